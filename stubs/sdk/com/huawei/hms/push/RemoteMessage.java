// Stand-in for Huawei HMS Push's RemoteMessage (a data message delivered to HmsMessageService).
package com.huawei.hms.push;

import android.os.Bundle;

public class RemoteMessage {

    private final Bundle bundle;

    /**
     * None of the bundle can be read back here, unlike HMS's RemoteMessage, which exposes it
     * through getters such as getData.
     */
    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}

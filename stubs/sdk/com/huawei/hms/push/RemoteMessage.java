// Stand-in for Huawei HMS Push's RemoteMessage (a data message delivered to HmsMessageService).
package com.huawei.hms.push;

import android.os.Bundle;

public class RemoteMessage {

    // Bundle key of the message's data.
    public static final String KEY_DATA = "data";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getData() {
        return bundle.getString(KEY_DATA);
    }
}

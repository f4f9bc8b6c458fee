// Stand-in for Meizu push's RegisterStatus (register answer with the push id).
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus extends BasicPushStatus {

    /**
     * The push id can be set but never read, unlike Meizu's RegisterStatus, which offers
     * getPushId.
     */
    private String pushId;

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}

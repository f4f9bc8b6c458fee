// Stand-in for Meizu push's BasicPushStatus (code and message of a push platform answer).
package com.meizu.cloud.pushsdk.platform.message;

import java.io.Serializable;

/**
 * Only the message is kept, while Meizu's BasicPushStatus also carries a code, read with getCode
 * and getMessage.
 */
public abstract class BasicPushStatus implements Serializable {

    public String message;

    public void setMessage(String message) {
        this.message = message;
    }
}

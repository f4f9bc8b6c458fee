// Stand-in for Xiaomi MiPush's MiPushMessage (a pushed message; notified = shown as a notification).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Xiaomi's class also carries an id, title, description and extras.
 */
public class MiPushMessage implements Serializable {

    private String content;
    private boolean notified;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }
}

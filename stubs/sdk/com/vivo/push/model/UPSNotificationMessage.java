// Stand-in for vivo push's UPSNotificationMessage (a clicked notification's title and content).
package com.vivo.push.model;

import java.io.Serializable;

/**
 * Only content can be set here; vivo's class also has a title and getters.
 */
public class UPSNotificationMessage implements Serializable {

    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}

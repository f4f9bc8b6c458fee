// Stand-in for vivo push's UPSNotificationMessage (a clicked notification's title and content).
package com.vivo.push.model;

import java.io.Serializable;

public class UPSNotificationMessage implements Serializable {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

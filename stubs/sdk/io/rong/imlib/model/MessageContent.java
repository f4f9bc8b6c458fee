// Stand-in for RongCloud IMLib's MessageContent: a message body that encodes to bytes and is rebuilt by its (byte[]) constructor.
package io.rong.imlib.model;

import android.os.Parcelable;

import org.json.JSONObject;

public abstract class MessageContent implements Parcelable {

    public abstract byte[] encode();

    // No sender user info is attached to content in this stand-in.
    public JSONObject getJSONUserInfo() {
        return null;
    }

    // No @-mention info is attached to content in this stand-in.
    public JSONObject getJsonMentionInfo() {
        return null;
    }
}

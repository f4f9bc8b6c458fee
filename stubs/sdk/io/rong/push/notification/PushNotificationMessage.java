// Stand-in for RongCloud push's PushNotificationMessage (sender and text of a push notification).
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a sender id and push text; the Parcel form is the two strings in that order, read back the
 * same way.
 */
public class PushNotificationMessage implements Parcelable {

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel source) {
            PushNotificationMessage message = new PushNotificationMessage();
            message.senderId = source.readString();
            message.pushContent = source.readString();
            return message;
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };

    private String senderId;
    private String pushContent;

    public String getSenderId() {
        return senderId;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(senderId);
        dest.writeString(pushContent);
    }
}

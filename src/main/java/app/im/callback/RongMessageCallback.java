/*
 * Implements the RongIMClient send-message callback by logging each stage of a send under one tag:
 * attached, success, and error with the error code's value and message. It acts only by logging
 * and keeps no state.
 */
package app.im.callback;

import android.util.Log;

import com.torleria.qianqian.activity.MessageNewActivity;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class RongMessageCallback implements IRongCallback.ISendMessageCallback {
    public RongMessageCallback(MessageNewActivity mContext) {

    }
    @Override
    public void onAttached(Message message) {
        Log.d("TAGTAGTAG", "onAttached: "+message.toString());
    }


    @Override
    public void onSuccess(Message message) {
        Log.d("TAGTAGTAG", "onSuccess: "+message.toString());
    }

    @Override
    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
        Log.d("TAGTAGTAG", "onError: "+message.toString());
        // The error code's numeric value and its message are joined with no separator.
        Log.d("TAGTAGTAG", "onError: "+errorCode.getValue()+errorCode.getMessage());
    }
}

/*
 * Connection callback for the RongIM client whose success, error and database-opened handlers all
 * do nothing. Connecting with it gives no feedback either way.
 */
package app.im.callback;

import androidx.lifecycle.Observer;

import io.rong.imlib.RongIMClient;

public class EmptyConnectCallback extends RongIMClient.ConnectCallback {

    public EmptyConnectCallback(Observer callback) { }

    @Override
    public void onSuccess(String t) { }

    @Override
    public void onError(RongIMClient.ConnectionErrorCode errorCode) {}

    @Override
    public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus code) {}
}

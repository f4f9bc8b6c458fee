/*
 * Keeps a chat WebSocket alive inside a started service and passes every text frame it receives to
 * the app as a broadcast. onStartCommand builds the client once and then runs reconnectTask on the
 * handler every 20 seconds. That task reopens the link when the client reports CLOSED, or builds a
 * new client when none exists. onDestroy cancels the task and closes the client, so client is the
 * shared state that all three paths read and reset.
 */
package com.torleria.qianqian.web_socket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.torleria.qianqian.utils.MMKVManger;

import app.ui.listeners.websocket.ChatClient;
import app.ui.listeners.websocket.ConnectThread;
import app.ui.listeners.websocket.ReconnectThread;

import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

public class WebSocketService extends Service {
    public LocalBinder binder = new LocalBinder();
    public ChatClient client;
    public Handler handler = new Handler();
    public WebSocketService() {
    }

    public final void connect() {
        // The endpoint is the base URL from the "qianqian.ws.url" system property, or its default,
        // followed by the websocket path and the current user id from MMKVManger, so each user
        // connects on a separate path.
        URI socketUri = URI.create(System.getProperty("qianqian.ws.url", "ws://chat-server.example:8090/") + "/BiaoQian/websocket/" + MMKVManger.getInstance().getUserId());
        client = new ChatClient(socketUri) {
            @Override
            public void onMessage(String message){
                Log.d("WebSocket", "return: " + message);
                Intent intent = new Intent();
                intent.setAction("com.qianqian.chat.message");
                // Setting the package keeps the broadcast inside this app, so only its own
                // receivers for "com.qianqian.chat.message" get the raw frame.
                intent.setPackage(getPackageName());
                intent.putExtra("message",message);
                sendBroadcast(intent);
            }
            @Override
            public void onClose(int code, String reason, boolean remote) {
            }
            @Override
            public void onError(Exception ex) {

            }
            @Override
            public void onOpen(ServerHandshake handshake) {
                super.onOpen(handshake);
                Log.d("WebSocket", "connecting");
            }
        };
        new ConnectThread(this).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(reconnectTask);
        try {
            if (null != client) {
                client.close();
            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clearing client in finally happens even when close throws, so a later onStartCommand
            // builds a fresh connection instead of reusing the old one.
            client = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A non-null client means setup has already run, so repeated start requests create neither
        // a second client nor a second timer.
        if (null != client) {
            return START_STICKY;
        }
        connect();
        handler.postDelayed(reconnectTask, 20000);
        return START_STICKY;
    }

    public class LocalBinder extends Binder {

    }

    // Checks the connection every 20 seconds and reconnects once it is closed.
    public Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            if (null != client) {
                boolean closed =client.getReadyState() == ReadyState.CLOSED;
                if (closed) {
                    handler.removeCallbacks(reconnectTask);
                    new ReconnectThread(WebSocketService.this).start();
                }
            }else {
                client = null;
                connect();
            }

            handler.postDelayed(this,20000);
        }
    };
}

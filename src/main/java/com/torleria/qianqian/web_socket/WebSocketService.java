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

import h.b.l.f_2;

import java.net.URI;

public class WebSocketService extends Service {
    public LocalBinder binder = new LocalBinder();
    public ChatClient client;
    public Handler handler = new Handler();
    public WebSocketService() {
    }

    public final void connect() {
        URI socketUri = URI.create("ws://chat-server.example:8090//BiaoQian/websocket/" + MMKVManger.getInstance().getUserId());
        client = new ChatClient(socketUri) {
            @Override
            public void i(String message){
                Log.d("WebSocket", "return: " + message);
                Intent intent = new Intent();
                intent.setAction("com.qianqian.chat.message");
                intent.putExtra("message",message);
                sendBroadcast(intent);
            }
            @Override
            public void g(int code, String reason, boolean remote) {
            }
            @Override
            public void h(Exception ex) {

            }
            @Override
            public void j(f_2 handshake) {
                super.j(handshake);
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
        try {
            if (null != client && null != client.o) {
                client.j.a(1000, "", false);
            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            client = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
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
                boolean isReconnecting =client.j.e == h.b.h.c_2.CLOSED;
                if (isReconnecting) {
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

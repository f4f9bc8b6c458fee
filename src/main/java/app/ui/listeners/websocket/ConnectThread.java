/*
 * Runs connectBlocking on its own thread, so the caller doesn't wait for the handshake.
 * service.client must be set before start(), because run() reads it. An interrupt is only printed.
 */
package app.ui.listeners.websocket;

import com.torleria.qianqian.web_socket.WebSocketService;

/**
 * Opens the service's websocket off the main thread.
 */
public class ConnectThread extends Thread {
    public final WebSocketService service;

    public ConnectThread(WebSocketService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            service.client.connectBlocking();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}

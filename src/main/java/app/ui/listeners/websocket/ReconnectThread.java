/*
 * Calls reconnectBlocking on its own thread, so the caller doesn't wait for the new handshake.
 * service.client must already exist when run() reads it, and an interrupt is only printed.
 */
package app.ui.listeners.websocket;

import com.torleria.qianqian.web_socket.WebSocketService;

/**
 * Reopens the service's closed websocket off the main thread.
 */
public class ReconnectThread extends Thread {
    public final WebSocketService service;

    public ReconnectThread(WebSocketService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            service.client.reconnectBlocking();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}

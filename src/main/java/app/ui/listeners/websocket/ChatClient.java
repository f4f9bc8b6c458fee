/*
 * Leaves onOpen empty, so a subclass only has to supply the message, close and error callbacks
 * that WebSocketClient still declares abstract.
 */
package app.ui.listeners.websocket;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * Chat websocket client of WebSocketService; the service's anonymous subclass handles the
 * messages, closes and errors.
 */
public abstract class ChatClient extends WebSocketClient {

    public ChatClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }
}

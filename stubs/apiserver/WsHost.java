/*
 * Part of the replacement for the app's HTTP API server, for runs and tests on this machine (see
 * ApiServer): the websocket host. It accepts the app's presence socket at /ws on 127.0.0.1, answers
 * its ping frames with pongs (the library does that) and a text "ping" with "pong".
 */
package apiserver;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;

final class WsHost extends WebSocketServer {
    WsHost(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (!handshake.getResourceDescriptor().startsWith("/ws")) conn.close(1008, "unknown path");
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        if ("ping".equalsIgnoreCase(message.trim())) conn.send("pong");
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
    }
}

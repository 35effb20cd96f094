package com.tt.common.websocket;

import android.os.Build;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

import javax.net.ssl.SSLParameters;

public class SecureWebSocketClient extends WebSocketClient {

    public SecureWebSocketClient(URI serverURI) {
        super(serverURI);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onClose(int code, String reason, boolean remote) {

    }

    @Override
    public void onError(Exception ex) {

    }

    @Override
    protected void onSetSSLParameters(SSLParameters sslParameters) {
        // setEndpointIdentificationAlgorithm is only available from API 24. On older devices the
        // call is skipped and no host-name check is set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // "HTTPS" makes the TLS handshake check the server certificate against the host name.
            sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
        }
    }
}

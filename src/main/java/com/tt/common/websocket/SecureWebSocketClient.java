package com.tt.common.websocket;

import android.os.Build;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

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
        // TLS handshake is run here and the system's host name verifier checks the certificate,
        // before the client sends anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // "HTTPS" makes the TLS handshake check the server certificate against the host name.
            sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
        } else if (!HttpsURLConnection.getDefaultHostnameVerifier()
                .verify(getURI().getHost(), ((SSLSocket) getSocket()).getSession())) {
            // The client's run loop reports this through onError and closes the connection.
            throw new IllegalStateException(
                    new SSLPeerUnverifiedException("Certificate does not match " + getURI().getHost()));
        }
    }
}

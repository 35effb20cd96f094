package com.tt.common.websocket;

import android.os.Build;

import e.a.q.h;

import java.net.URI;

import javax.net.ssl.SSLParameters;

public class SecureWebSocketClient extends e.a.m.b_2 {

    public SecureWebSocketClient(URI serverURI) {
        super(serverURI);
    }

    @Override
    public void t0(h handshakedata) {

    }

    @Override
    public void r0(String message) {

    }

    @Override
    public void n0(int code, String reason, boolean remote) {

    }

    @Override
    public void q0(Exception ex) {

    }

    @Override
    protected void u0(SSLParameters sslParameters) {
        // setEndpointIdentificationAlgorithm is only available from API 24. On older devices the
        // call is skipped and no host-name check is set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // "HTTPS" makes the TLS handshake check the server certificate against the host name.
            sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
        }
    }
}

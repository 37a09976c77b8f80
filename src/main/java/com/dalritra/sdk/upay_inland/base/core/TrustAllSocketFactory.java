/*
 * Supplies TLS sockets to the Apache HTTP client from its own SSLContext, which checks server
 * certificates with the system's default trust managers. The truststore argument reaches only the
 * superclass constructor. Both overridden createSocket methods bypass it and take their sockets
 * from sslContext.
 */
package com.dalritra.sdk.upay_inland.base.core;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSocketFactory extends SSLSocketFactory {

    private SSLContext sslContext;

    @SuppressWarnings("deprecation")
	public TrustAllSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        
        sslContext = SSLContext.getInstance("TLS");
        // 使用系统默认的证书校验
        TrustManagerFactory tmf = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trust store, so
        // certificates are checked against the system CAs rather than the truststore passed to the
        // constructor.
        tmf.init((KeyStore) null);
        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    @Override
	public final Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
	public final Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException, UnknownHostException {
        return sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
    }
}

/*
 * Wraps the platform's default SSL socket factory for one HttpsURLConnection whose URL may name an
 * IP. Only the layered createSocket, which puts TLS over an already connected socket, is changed;
 * every other method passes straight through. The host request header must be set on the
 * connection before it connects, because it is read at handshake time.
 */
package com.base.http.dns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * 直连IP时，TLS握手(SNI)使用请求头host中的原主机名。
 */
public class DnsSslSocketFactory extends SSLSocketFactory {

    private final HttpsURLConnection connection;
    /**
     * Taken once per instance, so a default changed later doesn't affect this factory.
     */
    private final SSLSocketFactory delegate = HttpsURLConnection.getDefaultSSLSocketFactory();

    public DnsSslSocketFactory(HttpsURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        String realHost = connection.getRequestProperty("host");
        // Without the header, the caller's host, which would be the IP, is passed on unchanged.
        return delegate.createSocket(s, realHost != null ? realHost : host, port, autoClose);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}

/*
 * An SSLSocketFactory wrapper: every createSocket overload asks the wrapped factory for a socket
 * and runs it through tlsOnly before returning it, so only the enabled protocols change. Cipher
 * suite queries are passed straight through. The allowTlsV1 flag, set in the constructor, decides
 * whether TLSv1 is kept.
 */
package com.ralsadex.clean.plugin.config.cloud.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps a socket factory so every SSL socket it makes speaks TLS only (SSL protocols are turned
 * off). With allowTlsV1 false, plain TLSv1 is turned off too.
 */
public class TlsOnlySocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;
    private final boolean allowTlsV1;

    public TlsOnlySocketFactory(SSLSocketFactory delegate, boolean allowTlsV1) {
        this.delegate = delegate;
        this.allowTlsV1 = allowTlsV1;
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
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return tlsOnly(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return tlsOnly(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return tlsOnly(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return tlsOnly(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return tlsOnly(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket tlsOnly(Socket socket) {
        // Sockets that are not SSLSockets come back unchanged.
        if (socket instanceof SSLSocket) {
            List<String> protocols = new ArrayList<>();
            for (String protocol : ((SSLSocket) socket).getSupportedProtocols()) {
                // Only supported names starting with "TLS" survive, so SSL protocols are dropped;
                // when allowTlsV1 is false only the exact name "TLSv1" is removed, and "TLSv1.1"
                // and "TLSv1.2" stay. Example: supported {SSLv3, TLSv1, TLSv1.2} becomes {TLSv1,
                // TLSv1.2} with the flag on and {TLSv1.2} with it off.
                if (protocol.startsWith("TLS") && (allowTlsV1 || !protocol.equals("TLSv1"))) {
                    protocols.add(protocol);
                }
            }
            ((SSLSocket) socket).setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return socket;
    }
}

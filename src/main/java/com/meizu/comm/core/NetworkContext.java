package com.meizu.comm.core;

import java.net.Proxy;

import javax.net.ssl.SSLSocketFactory;

/**
 * What every HTTP call shares: the network thread pool, the TLS socket factory and the proxy (none).
 */
public final class NetworkContext {
    private static final NetworkContext instance = new NetworkContext();
    private final NetworkThreadPool threadPool = new NetworkThreadPool();
    private final SslSocketFactoryProvider sslSocketFactoryProvider = new SslSocketFactoryProvider();

    private NetworkContext() {
    }

    public static NetworkContext getInstance() {
        return instance;
    }

    public Proxy getProxy() {
        return null;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactoryProvider.getSocketFactory();
    }

    public NetworkThreadPool getThreadPool() {
        return threadPool;
    }
}

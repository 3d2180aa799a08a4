package com.meizu.comm.core;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Provides an {@link SSLSocketFactory}: the configured instance if one is set, otherwise a shared
 * factory using default configuration.
 */
public final class SslSocketFactoryProvider {
    private static SSLSocketFactory sharedFactory;

    private SSLSocketFactory factory;

    private synchronized SSLSocketFactory createSharedFactory() {
        if (sharedFactory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, null, null);
                sharedFactory = context.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new AssertionError(); // The system has no TLS.
            }
        }
        return sharedFactory;
    }

    /**
     * 返回SSL SocketFactory
     */
    public SSLSocketFactory getSocketFactory() {
        SSLSocketFactory result = factory;
        return result != null ? result : createSharedFactory();
    }


}

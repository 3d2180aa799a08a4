package com.meizu.comm.core;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    /**
     * Closes each stream that is not null, ignoring failures.
     */
    public static void closeAll(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

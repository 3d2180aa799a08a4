/*
 * Whether the app shows ads in more than one process; read when the network SDKs start.
 */
package com.meizu.ads.cfg;

public final class MultiProcessFlag {

    private static boolean multiProcess;

    private MultiProcessFlag() {
    }

    public static boolean isMultiProcess() {
        return multiProcess;
    }
}

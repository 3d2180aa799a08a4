/*
 * Whether the app shows ads in more than one process; read when the network SDKs start, so it is
 * set before AdSDK.init.
 */
package com.meizu.ads.cfg;

public final class MultiProcessFlag {

    private static boolean multiProcess;

    private MultiProcessFlag() {
    }

    public static boolean isMultiProcess() {
        return multiProcess;
    }

    public static void setMultiProcess(boolean multiProcess) {
        MultiProcessFlag.multiProcess = multiProcess;
    }
}

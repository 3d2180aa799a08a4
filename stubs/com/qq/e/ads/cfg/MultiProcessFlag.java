// Stand-in for the GDT ad SDK's MultiProcessFlag: the flag is accepted and has no effect.
package com.qq.e.ads.cfg;

public class MultiProcessFlag {
    public static void setMultiProcess(boolean multiProcess) {
    }
}

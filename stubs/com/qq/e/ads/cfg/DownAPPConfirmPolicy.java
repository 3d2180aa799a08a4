// Stand-in for the GDT ad SDK's DownAPPConfirmPolicy: the download confirm policies (no downloads here).
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default
}

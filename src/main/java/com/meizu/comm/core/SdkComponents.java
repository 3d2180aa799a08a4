/*
 * Brings up the SDK's per-type components at init and lets them go at release.
 */
package com.meizu.comm.core;

public final class SdkComponents {

    static void init() {
        ExpressNativeAdStrategy.getInstance().init();
    }

    // Sends the events still queued, the session end among them.
    static void release() {
        EventReporter.getInstance().flush();
    }
}

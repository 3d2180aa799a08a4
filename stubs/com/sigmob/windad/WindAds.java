// Stand-in for the Sigmob SDK's com.sigmob.windad.WindAds: the SDK object; starting it always succeeds
// (it may be started again).
package com.sigmob.windad;

import android.content.Context;

public class WindAds {
    private static final WindAds SHARED = new WindAds();

    public static WindAds sharedAds() {
        return SHARED;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        return true;
    }
}

/*
 * A splash ad of one block, requested at once and shown in the given container, with an optional
 * skip view; SplashAdStrategy does the work and reports to the SplashAdListener.
 */
package com.meizu.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.comm.core.SplashAdStrategy;

public class SplashAd {

    public SplashAd(Activity activity, ViewGroup container, View skipView, String blockId, SplashAdListener listener) {
        SplashAdStrategy.getInstance().init(activity, container, skipView, blockId, listener);
    }
}

/*
 * Checks the interstitial's full cycle through a listener that records each callback as a short
 * word. Loading must report only loaded and leave the ad ready; showing must put up the
 * lowest-index prior source's ad, whose click and close then add click and close after show.
 * heardBy is shared with InterstitialAdErrorsTest.
 */
package com.meizu.ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The SDK's own interstitial as a caller builds it in an Activity (the README's example). */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private final List<String> heard = new ArrayList<>();

    /** A listener that writes what it hears into heard. */
    static InterstitialAdListener heardBy(List<String> heard) {
        return new InterstitialAdListener() {
            @Override public void onAdLoaded() { heard.add("loaded"); }
            // The code is kept in the entry so tests can assert which failure came, such as "error
            // 6001".
            @Override public void onNoAd(int code, String msg) { heard.add("noAd " + code); }
            @Override public void onAdError(int code, String msg) { heard.add("error " + code); }
            @Override public void onAdShow() { heard.add("show"); }
            @Override public void onAdClicked() { heard.add("click"); }
            @Override public void onAdClosed() { heard.add("close"); }
        };
    }

    @Test
    public void loadsThenShowsTheChosenNetworksAdAndReportsClickAndClose() throws Exception {
        Activity activity = GameHost.start();
        GameHost.idle(1000);

        InterstitialAd interstitial = new InterstitialAd(activity, "mz-inter-0001", heardBy(heard));
        interstitial.loadAd();
        // Waits up to 50 rounds of 100 ms (about 5 s) and stops at the first callback.
        for (int i = 0; i < 50 && heard.isEmpty(); i++) GameHost.idle(100);
        assertEquals(Arrays.asList("loaded"), heard);
        assertTrue(interstitial.isReady());

        interstitial.showAd(activity);
        // Idles so the ad view is on screen before it is looked up by name.
        GameHost.idle(300);
        // the prior source with the lowest index, GDT, is chosen: its (stand-in) ad is blue
        View ad = GameHost.find("Ad");
        assertEquals(Color.rgb(40, 110, 200), ((ColorDrawable) ad.getBackground()).getColor());
        ad.performClick();
        GameHost.find("Close").performClick();
        GameHost.idle(300);
        // The full list checks both the order and that nothing else, such as an error, was heard.
        assertEquals(Arrays.asList("loaded", "show", "click", "close"), heard);
    }
}

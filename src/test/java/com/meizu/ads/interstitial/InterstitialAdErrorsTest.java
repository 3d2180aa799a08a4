package com.meizu.ads.interstitial;

import static org.junit.Assert.assertEquals;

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

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdErrorsTest {
    private final List<String> heard = new ArrayList<>();

    /**
     * showAd before anything is loaded reports an error; then a block whose prior GDT source has a
     * blank position id still loads and shows its full-screen Toutiao video, click and close included.
     */
    @Test
    public void showWithNothingLoadedFailsAndABlankSourceLeavesTheOthersServing() throws Exception {
        Activity activity = GameHost.start();
        GameHost.idle(1000);
        System.setProperty("adconfig.file", "src/test/resources/com/meizu/ads/interstitial/blank-position-id.json");

        InterstitialAd interstitial = new InterstitialAd(activity, "mz-inter-0001", InterstitialAdTest.heardBy(heard));
        interstitial.showAd(activity);
        GameHost.idle(100);
        assertEquals(Arrays.asList("error 6001"), heard);

        interstitial.loadAd();
        for (int i = 0; i < 50 && heard.size() < 2; i++) GameHost.idle(100);
        interstitial.showAd(activity);
        GameHost.idle(300);
        // the remaining prior source, Toutiao's full-screen video, is chosen over the weighted Altavel: its ad is red
        View ad = GameHost.find("Ad");
        assertEquals(Color.rgb(230, 70, 50), ((ColorDrawable) ad.getBackground()).getColor());
        ad.performClick();
        GameHost.find("Close").performClick();
        GameHost.idle(300);
        assertEquals(Arrays.asList("error 6001", "loaded", "show", "click", "close"), heard);
    }
}

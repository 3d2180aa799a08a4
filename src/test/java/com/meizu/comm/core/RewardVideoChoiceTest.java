package com.meizu.comm.core;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fun.brariza.sdk.NativeAdManager;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoChoiceTest {
    // The colour of the "Ad" view each network's stand-in shows.
    static final int GDT = Color.rgb(40, 110, 200);
    static final int TOUTIAO = Color.rgb(230, 70, 50);
    static final int BAIDU = Color.rgb(60, 160, 90);

    /** Shows a video, tells whose it is and closes it. */
    static int showAndClose() throws Exception {
        NativeAdManager.showRewardedVideo("x");
        GameHost.idle(300);
        Drawable background = GameHost.find("Ad").getBackground();
        GameHost.find("Close").performClick();
        GameHost.idle(300);
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
    }

    // Prior: GDT index 2, Toutiao index 1, one show a day each; generic: Mintegral weight 0, Baidu weight 100.
    @Test
    public void lowestPriorIndexFirstThenPastItsDailyLimitTheNextThenGenericByWeight() throws Exception {
        System.setProperty("adconfig.file", "src/test/resources/com/meizu/comm/core/reward-choice.json");
        GameHost.start();
        GameHost.idle(1000);

        assertEquals(TOUTIAO, showAndClose());
        assertEquals(GDT, showAndClose());
        assertEquals(BAIDU, showAndClose());
    }
}

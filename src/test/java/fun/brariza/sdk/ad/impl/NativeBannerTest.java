/*
 * Checks that ZAdImpl's native banner, on a landscape 800x480 dp screen, shows in the visible
 * banner container as a coloured strip half the screen wide and a quarter of that width high.
 */
package fun.brariza.sdk.ad.impl;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fun.brariza.sdk.NativeAdManager;

@RunWith(RobolectricTestRunner.class)
public class NativeBannerTest {
    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void nativeBannerIsAHalfWidthStripInLandscape() throws Exception {
        // No time is let pass before the asserts, so the banner must already be in its container
        // when showNativeBanner returns.
        AppActivity activity = GameHost.start();
        ((ZAdImpl) NativeAdManager.instance).showNativeBanner();

        ViewGroup container = GameHost.container("mBannerContainer");
        View banner = container.getChildAt(0);
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(0xFF3A6EA5, ((ColorDrawable) banner.getBackground()).getColor()); // native_banner
        // Integer division: with widthPixels 800 the strip is 400 px wide and 400 / 4 = 100 px
        // high; an odd width rounds down at each step.
        assertEquals(screen.widthPixels / 2, banner.getLayoutParams().width);
        assertEquals(screen.widthPixels / 2 / 4, banner.getLayoutParams().height);
    }
}

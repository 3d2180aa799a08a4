package fun.brariza.sdk.ad.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerView;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fun.brariza.sdk.NativeAdManager;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    @Test
    public void showCloseAndHideFollowTheGamesRequests() throws Exception {
        // Priors GDT (index 2) and Toutiao (index 1), normal Baidu with all the weight.
        System.setProperty("adconfig.file", GameHost.ZADIMPL_CONFIGS + "banner-prior-normal.json");
        GameHost.start();
        ViewGroup container = GameHost.container("mBannerContainer");
        GameHost.idle(2000);

        NativeAdManager.showBannerNoDelay();
        GameHost.idle(300);
        assertEquals(View.VISIBLE, container.getVisibility());
        View first = container.getChildAt(0);
        assertTrue(first instanceof UnifiedBannerView); // the prior with the highest index wins

        NativeAdManager.instance.hideBanner();
        GameHost.idle(100);
        assertEquals(View.INVISIBLE, container.getVisibility());
        NativeAdManager.instance.showBannerIfNeeded();
        GameHost.idle(300);
        assertEquals(View.VISIBLE, container.getVisibility());

        GameHost.idle(10000); // a load comes at least 10 s after the last one
        NativeAdManager.closeBanner();
        GameHost.idle(1000);
        assertEquals(View.INVISIBLE, container.getVisibility());
        NativeAdManager.instance.hideBanner();
        NativeAdManager.instance.showBannerIfNeeded();
        GameHost.idle(300);
        assertEquals(View.INVISIBLE, container.getVisibility()); // closed: not shown again

        NativeAdManager.instance.hideBanner();
        NativeAdManager.showBannerNoDelay(); // asked for while hidden: shown when the hide ends
        GameHost.idle(300);
        assertEquals(View.INVISIBLE, container.getVisibility());
        NativeAdManager.instance.showBannerIfNeeded();
        GameHost.idle(300);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof UnifiedBannerView);
        assertNotSame(first, container.getChildAt(0)); // the next banner, loaded on close
    }
}

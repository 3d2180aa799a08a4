/*
 * Checks that the Robolectric run uses AppApplication and that setting up AppActivity wires the ad
 * layer: AppApplication.api is set, AppActivity.that, NativeUtils.context and
 * NativeAdManager.activity are the new Activity, and NativeAdManager.application is the
 * Application.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fun.brariza.sdk.NativeAdManager;
import fun.brariza.sdk.NativeUtils;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsAndSetsUpTheAdLayer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertNotNull(AppApplication.api);
        assertSame(activity, AppActivity.that);
        assertSame(activity, NativeUtils.context);
        assertSame(activity, NativeAdManager.activity);
        assertSame(RuntimeEnvironment.getApplication(), NativeAdManager.application);
    }
}

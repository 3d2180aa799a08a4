/*
 * Checks two NativeUtils helpers under Robolectric: showToast puts up a toast once an AppActivity
 * exists, and isOppo answers from Build.BRAND, true for "realme" and false for "Meizu".
 */
package fun.brariza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NativeUtilsTest {
    @Test
    public void showToastShowsTheToastAndIsOppoReadsTheBrand() {
        Robolectric.buildActivity(AppActivity.class).setup();
        NativeUtils.showToast("hello");
        // Runs the tasks queued on the main looper before the toast is read back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        ShadowBuild.setBrand("realme");
        assertTrue(NativeUtils.isOppo());
        ShadowBuild.setBrand("Meizu");
        assertFalse(NativeUtils.isOppo());
    }
}

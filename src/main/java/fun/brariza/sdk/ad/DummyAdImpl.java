/*
 * A do-nothing ZAdInterface: every method returns without effect, rewardVideoReady gives false and
 * getActivity gives null. It lets a caller hold a working ZAdInterface when no ad backend is in
 * use, as long as that caller handles the null activity and the false readiness.
 */
package fun.brariza.sdk.ad;

import android.app.Activity;
import android.app.Application;

public class DummyAdImpl implements ZAdInterface {
    @Override
    public void init(Activity activity) {

    }

    @Override
    public void preInit(Activity activity) {

    }

    @Override
    public void appInit(Application application) {

    }

    @Override
    public void jumpToSplash() {

    }

    @Override
    public void entryFromSplash() {

    }

    @Override
    public void closeBanner() {

    }

    @Override
    public void showNative() {

    }

    @Override
    public void showNative(float x, float y) {

    }

    @Override
    public void closeNative() {

    }

    @Override
    public void showInterstitial() {

    }

    @Override
    public void closeInterstitial() {

    }

    @Override
    public boolean rewardVideoReady() {
        // Fixed at false, so a caller that checks readiness first will skip the rewarded video.
        return false;
    }

    @Override
    public void showRewardedVideo(String sceneId) {

    }

    @Override
    public void loadRewardedVideo() {

    }

    @Override
    public void showBanner() {

    }

    @Override
    public void showBannerNoDelay() {

    }

    @Override
    public void showBannerIfNeeded() {

    }

    @Override
    public void hideBanner() {

    }

    @Override
    public void showFullscreenAd() {

    }

    @Override
    public void showNative(int type) {

    }

    @Override
    public void showInterstitialNoDelay() {

    }

    @Override
    public Activity getActivity() {
        // Null rather than an Activity; callers must check the result before using it.
        return null;
    }
}

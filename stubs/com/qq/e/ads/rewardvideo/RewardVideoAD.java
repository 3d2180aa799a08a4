// Stand-in for the GDT ad SDK's RewardVideoAD: loads a moment later (onError for an empty position id)
// and can be loaded again; shown, it lays an "Ad" view with a "Close" button over the activity and
// completes (onReward, onVideoComplete) a moment later; Close before that gives no reward.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import standin.StandInAds;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final Activity activity;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandInAds.later(() -> {
            if (StandInAds.isBlank(posId)) {
                listener.onError(new AdError(-1, "Empty position id."));
                return;
            }
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        shown = true;
        View layer = StandInAds.overlay(activity,
                StandInAds.adView(activity, StandInAds.GDT, v -> listener.onADClick()), listener::onADClose);
        StandInAds.later(() -> {
            listener.onADShow();
            listener.onADExpose();
        });
        StandInAds.later(() -> {
            if (layer.getParent() != null) {
                listener.onReward();
                listener.onVideoComplete();
            }
        }, 1000);
    }

    public boolean hasShown() {
        return shown;
    }

    /** In the SystemClock.elapsedRealtime() clock, ms. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}

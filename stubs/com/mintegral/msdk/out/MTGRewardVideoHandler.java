// Stand-in for the Mintegral SDK's com.mintegral.msdk.out.MTGRewardVideoHandler: loads a rewarded video for a unit
// id and plays it over the activity it was created with; the video completes a moment after it shows, and
// closing reports whether it was watched to the end (only then with a reward amount).
package com.mintegral.msdk.out;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import standin.StandInAds;

public class MTGRewardVideoHandler {
    private final Context context;
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;
    private boolean completed;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        StandInAds.later(() -> {
            if (StandInAds.isBlank(unitId)) {
                listener.onVideoLoadFail("unit id is empty");
                return;
            }
            ready = true;
            listener.onLoadSuccess(unitId);
            listener.onVideoLoadSuccess(unitId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(final String rewardId) {
        if (!ready) {
            listener.onShowFail("no video loaded");
            return;
        }
        ready = false;
        completed = false;
        View layer = StandInAds.overlay((Activity) context,
                StandInAds.adView(context, StandInAds.MINTEGRAL, v -> listener.onVideoAdClicked(unitId)),
                () -> listener.onAdClose(completed, rewardId, completed ? 1 : 0));
        listener.onAdShow();
        StandInAds.later(() -> {
            if (layer.getParent() == null) return;
            completed = true;
            listener.onVideoComplete(unitId);
            listener.onEndcardShow(unitId);
        }, 500);
    }
}

// Stand-in for the Mintegral SDK's com.mintegral.msdk.out.MTGRewardVideoHandler: loads a rewarded video for a unit
// id and plays it over the activity it was created with; the video completes a moment after it shows, and
// closing reports whether it was watched to the end (only then with a reward amount).
package com.mintegral.msdk.out;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MTGRewardVideoHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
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
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (unitId == null || unitId.trim().isEmpty()) {
                    listener.onVideoLoadFail("unit id is empty");
                    return;
                }
                ready = true;
                listener.onLoadSuccess(unitId);
                listener.onVideoLoadSuccess(unitId);
            }
        }, 80);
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
        final Runnable complete = new Runnable() {
            @Override
            public void run() {
                completed = true;
                listener.onVideoComplete(unitId);
                listener.onEndcardShow(unitId);
            }
        };
        AdScreen.show((Activity) context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoAdClicked(unitId);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(complete);
                listener.onAdClose(completed, rewardId, completed ? 1 : 0);
            }
        });
        listener.onAdShow();
        handler.postDelayed(complete, 500);
    }
}

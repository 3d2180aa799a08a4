// Stand-in for the Mintegral SDK's com.mintegral.msdk.out.MTGInterstitialHandler: loads an interstitial for the
// "unit_id" it was given and shows it over the activity it was created with.
package com.mintegral.msdk.out;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;

public class MTGInterstitialHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String unitId;
    private InterstitialListener listener;
    private boolean ready;

    public MTGInterstitialHandler(Context context, Map<String, Object> properties) {
        this.context = context;
        this.unitId = (String) properties.get("unit_id");
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (unitId == null || unitId.trim().isEmpty()) {
                    listener.onInterstitialLoadFail("unit id is empty");
                    return;
                }
                ready = true;
                listener.onInterstitialLoadSuccess();
            }
        }, 80);
    }

    public void show() {
        if (!ready) {
            listener.onInterstitialShowFail("no ad loaded");
            return;
        }
        ready = false;
        AdScreen.show((Activity) context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInterstitialAdClick();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInterstitialClosed();
            }
        });
        listener.onInterstitialShowSuccess();
    }
}

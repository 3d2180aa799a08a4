// Stand-in for the Mintegral SDK's com.mintegral.msdk.nativex.view.MTGMediaView: shows a native ad's media,
// here a plain solid view with the word "Ad". Taps pass through to the ad view that holds it.
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mintegral.msdk.out.Campaign;

public class MTGMediaView extends FrameLayout {

    public MTGMediaView(Context context) {
        super(context);
    }

    public void setAllowLoopPlay(boolean allow) {
    }

    public void setIsAllowFullScreen(boolean allow) {
    }

    public void setVideoSoundOnOff(boolean on) {
    }

    public void setProgressVisibility(boolean visible) {
    }

    public void setNativeAd(Campaign campaign) {
        removeAllViews();
        setBackgroundColor(0xFF1565C0);
        TextView adView = new TextView(getContext());
        adView.setText("Ad");
        adView.setTextColor(Color.WHITE);
        adView.setGravity(Gravity.CENTER);
        addView(adView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void destory() {
        removeAllViews();
    }
}

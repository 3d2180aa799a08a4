// Stand-in for the Mintegral SDK's com.mintegral.msdk.out.MTGBannerView: a plain solid banner with the word "Ad"
// (and a "Close" button when allowed). It loads a moment after load(), reports an impression when it is attached
// to a window, a click when tapped and a close when its close button is tapped. It does not auto-refresh.
package com.mintegral.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.StandInAds;

public class MTGBannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String unitId;
    private boolean allowShowCloseBtn;
    private BannerAdListener listener;
    private boolean loaded;

    public MTGBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String unitId) {
        this.unitId = unitId;
        setMinimumHeight((int) (size.height * getResources().getDisplayMetrics().density));
    }

    public void setAllowShowCloseBtn(boolean allow) {
        allowShowCloseBtn = allow;
    }

    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.postDelayed(() -> {
            if (StandInAds.isBlank(unitId)) {
                listener.onLoadFailed("unit id is empty");
                return;
            }
            removeAllViews();
            addView(StandInAds.adView(getContext(), StandInAds.MINTEGRAL, v -> listener.onClick()),
                    new LayoutParams(-1, -1));
            if (allowShowCloseBtn) {
                TextView closeView = new TextView(getContext());
                closeView.setText("Close");
                closeView.setTextColor(Color.WHITE);
                closeView.setOnClickListener(v -> listener.onCloseBanner());
                addView(closeView, new LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            }
            loaded = true;
            listener.onLoadSuccessed();
        }, 80);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            listener.onLogImpression();
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
        removeAllViews();
    }
}

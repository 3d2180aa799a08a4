// Stand-in for the Mintegral SDK's com.mintegral.msdk.out.MTGBannerView: a plain solid banner with the word "Ad"
// (and a "Close" button when allowed). It loads a moment after load(), reports an impression when it is attached
// to a window, a click when tapped and a close when its close button is tapped. It does not auto-refresh.
package com.mintegral.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (unitId == null || unitId.trim().isEmpty()) {
                    listener.onLoadFailed("unit id is empty");
                    return;
                }
                removeAllViews();
                setBackgroundColor(0xFF1565C0);
                TextView adView = new TextView(getContext());
                adView.setText("Ad");
                adView.setTextColor(Color.WHITE);
                adView.setGravity(Gravity.CENTER);
                adView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick();
                    }
                });
                addView(adView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (allowShowCloseBtn) {
                    TextView closeView = new TextView(getContext());
                    closeView.setText("Close");
                    closeView.setTextColor(Color.WHITE);
                    closeView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onCloseBanner();
                        }
                    });
                    addView(closeView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                }
                loaded = true;
                listener.onLoadSuccessed();
            }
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

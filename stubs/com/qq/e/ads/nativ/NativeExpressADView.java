// Stand-in for the GDT ad SDK's NativeExpressADView: a plain "Ad" view with a "Close" button; render answers
// onRenderSuccess a moment later, the first attach reports exposure, a tap reports a click and Close reports
// the close, on its NativeExpressAD's listener.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import standin.StandInAds;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean exposed;
    private boolean destroyed;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        addView(StandInAds.adView(context, StandInAds.GDT, v -> listener.onADClicked(this)), new LayoutParams(-1, -1));
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> listener.onADClosed(this));
        addView(close, new LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
    }

    public void render() {
        StandInAds.later(() -> {
            if (!destroyed) listener.onRenderSuccess(this);
        });
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StandInAds.later(() -> {
            if (!exposed && !destroyed && isAttachedToWindow()) {
                exposed = true;
                listener.onADExposure(this);
            }
        }, 0);
    }
}

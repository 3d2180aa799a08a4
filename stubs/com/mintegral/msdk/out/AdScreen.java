// Part of the Mintegral SDK stand-in (no Mintegral class): the plain full-screen ad that the stand-in's
// interstitial and video handlers lay over the activity they were given: a solid view with the word "Ad"
// and a "Close" button. Tapping "Ad" calls onAdClick; tapping "Close" takes the view away and calls onClose.
package com.mintegral.msdk.out;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdScreen {

    public static void show(Activity activity, View.OnClickListener onAdClick, final View.OnClickListener onClose) {
        final FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(0xFF1565C0);
        TextView adView = new TextView(activity);
        adView.setText("Ad");
        adView.setTextColor(Color.WHITE);
        adView.setGravity(Gravity.CENTER);
        adView.setOnClickListener(onAdClick);
        layer.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button closeButton = new Button(activity);
        closeButton.setText("Close");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) layer.getParent()).removeView(layer);
                onClose.onClick(v);
            }
        });
        layer.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private AdScreen() {
    }
}

// Stand-in helper for the Toutiao ad SDK stand-ins (no counterpart in the SDK): answers on the main thread
// a moment later and builds the plain views they show.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

final class StandInAds {
    /** The interaction type the ads report: not a download ad (4). */
    static final int TYPE = 2;

    static boolean isBlank(String id) {
        return id == null || id.trim().isEmpty();
    }

    static void later(Runnable r) {
        later(r, 80);
    }

    static void later(Runnable r, long ms) {
        new Handler(Looper.getMainLooper()).postDelayed(r, ms);
    }

    static TextView adView(Context context, View.OnClickListener onClick) {
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(230, 70, 50));
        ad.setOnClickListener(onClick);
        return ad;
    }

    /** Lays the ad view with a "Close" button over the activity; Close removes it and runs onClose. */
    static View overlay(Activity activity, View ad, Runnable onClose) {
        FrameLayout layer = new FrameLayout(activity);
        layer.addView(ad, new FrameLayout.LayoutParams(-1, -1));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            remove(layer);
            onClose.run();
        });
        layer.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        activity.addContentView(layer, new ViewGroup.LayoutParams(-1, -1));
        return layer;
    }

    static void remove(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Runs r (posted) each time the view is attached to a window. */
    static void onAttach(View view, Runnable r) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                later(r, 0);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}

// Stand-in helper for the GDT ad SDK stand-ins (no counterpart in the SDK): answers on the main thread
// a moment later and builds the plain views they show.
package com.qq.e.comm;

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

public final class StandInAds {
    public static boolean isBlank(String id) {
        return id == null || id.trim().isEmpty();
    }

    public static void later(Runnable r) {
        later(r, 80);
    }

    public static void later(Runnable r, long ms) {
        new Handler(Looper.getMainLooper()).postDelayed(r, ms);
    }

    public static TextView adView(Context context, View.OnClickListener onClick) {
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(40, 110, 200));
        ad.setOnClickListener(onClick);
        return ad;
    }

    /** Lays an "Ad" view with a "Close" button over the activity; Close removes it and runs onClose. */
    public static View overlay(Activity activity, View.OnClickListener onClick, Runnable onClose) {
        FrameLayout layer = new FrameLayout(activity);
        layer.addView(adView(activity, onClick), new FrameLayout.LayoutParams(-1, -1));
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

    public static void remove(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}

// A helper of the ad SDK stand-ins (no counterpart in any SDK): answers on the main thread a moment later,
// checks ids and builds the plain views the stand-ins show, each network's "Ad" view in its own colour.
package standin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class StandInAds {
    /** The colour of each network's "Ad" view: tests tell the networks apart by it. */
    public static final int GDT = 0xFF286EC8, BAIDU = 0xFF3CA05A, TOUTIAO = 0xFFE64632,
            MINTEGRAL = 0xFF1565C0, SIGMOB = 0xFF6A1B9A, ALTAVEL = 0xFF2E7D32;

    public static boolean isBlank(String id) {
        return id == null || id.trim().isEmpty();
    }

    public static void later(Runnable r) {
        later(r, 80);
    }

    public static void later(Runnable r, long ms) {
        new Handler(Looper.getMainLooper()).postDelayed(r, ms);
    }

    public static TextView adView(Context context, int color, View.OnClickListener onClick) {
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setTextColor(0xFFFFFFFF);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(color);
        ad.setOnClickListener(onClick);
        return ad;
    }

    /** Lays the ad view with a "Close" button over the activity; Close removes it and runs onClose. */
    public static View overlay(Activity activity, View ad, Runnable onClose) {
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

    public static void remove(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Runs r (posted) each time the view is attached to a window. */
    public static void onAttach(View view, Runnable r) {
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

// Stand-in for the Mintegral SDK's com.mintegral.msdk.out.Campaign: one native ad's data (title, description, icon).
package com.mintegral.msdk.out;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

public class Campaign {
    private final String id;
    private final String appName;
    private final String appDesc;
    private Drawable iconDrawable;

    Campaign(String id, String appName, String appDesc) {
        this.id = id;
        this.appName = appName;
        this.appDesc = appDesc;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return 1;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    // null until the icon has been loaded with loadIconUrlAsyncWithBlock
    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    // "Loads" the icon (a solid colour) and hands it over on the main thread.
    public void loadIconUrlAsyncWithBlock(final OnImageLoadListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                iconDrawable = new ColorDrawable(0xFF1565C0);
                listener.loadSuccess(iconDrawable, 0);
            }
        }, 50);
    }
}

package com.meizu.comm.core;

import android.view.View;

/**
 * Told when the close control of a native ad view is clicked; adView is the ad's view.
 */
interface AdViewCloseListener {
    void onClose(View adView);
}

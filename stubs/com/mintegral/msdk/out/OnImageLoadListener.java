// Stand-in for the Mintegral SDK's com.mintegral.msdk.out.OnImageLoadListener: result of a campaign icon load.
package com.mintegral.msdk.out;

import android.graphics.drawable.Drawable;

public interface OnImageLoadListener {
    void loadSuccess(Drawable drawable, int from);

    void loadError(String message);
}

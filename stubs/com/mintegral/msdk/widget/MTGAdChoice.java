// Stand-in for the Mintegral SDK's com.mintegral.msdk.widget.MTGAdChoice: the small ad-choices mark of a native ad,
// here a grey square.
package com.mintegral.msdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.mintegral.msdk.out.Campaign;

public class MTGAdChoice extends ImageView {

    public MTGAdChoice(Context context) {
        super(context);
    }

    public void setCampaign(Campaign campaign) {
        setImageDrawable(new ColorDrawable(Color.GRAY));
    }
}

// Stand-in for the GDT ad SDK's NativeExpressAD: each loadAD answers, a moment later, with that many
// plain express views (or onNoAD for an empty position id); it can be loaded again.
package com.qq.e.ads.nativ;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import standin.StandInAds;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Activity activity;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Activity activity, ADSize size, String posId, NativeExpressADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The video options are ignored in this stub, unlike the GDT SDK, which applies them to the
     * video ads it loads.
     */
    public void setVideoOption(VideoOption option) {
    }

    /**
     * The play policy is ignored in this stub, unlike the GDT SDK, which uses it to decide when
     * video ads start playing.
     */
    public void setVideoPlayPolicy(int policy) {
    }

    public void loadAD(int count) {
        StandInAds.later(() -> {
            if (StandInAds.isBlank(posId)) {
                listener.onNoAD(new AdError(-1, "Empty position id."));
                return;
            }
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 0; i < Math.max(count, 1); i++) {
                views.add(new NativeExpressADView(activity, listener));
            }
            listener.onADLoaded(views);
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}

// Stand-in for the Mintegral SDK's com.mintegral.msdk.out.NativeListener, holding the native ad listener.
package com.mintegral.msdk.out;

import java.util.List;

public class NativeListener {
    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int templateType);

        void onLoggingImpression(int adSourceType);

        void onAdFramesLoaded(List<Frame> frames);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);
    }
}

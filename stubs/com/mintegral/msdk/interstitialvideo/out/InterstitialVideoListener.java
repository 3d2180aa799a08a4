// Stand-in for the Mintegral SDK's com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener:
// interstitial video callbacks.
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListener {
    void onLoadSuccess(String unitId);

    void onVideoLoadFail(String message);

    void onVideoLoadSuccess(String unitId);

    void onShowFail(String message);

    void onAdShow();

    void onAdClose(boolean isCompleteView);

    void onVideoAdClicked(String unitId);

    void onVideoComplete(String unitId);

    void onEndcardShow(String unitId);
}

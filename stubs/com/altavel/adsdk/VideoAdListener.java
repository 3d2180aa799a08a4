// Stand-in for the Altavel SDK's com.altavel.adsdk.VideoAdListener: rewarded video callbacks.
package com.altavel.adsdk;

public interface VideoAdListener {
    void onVideoAdReady();

    void onVideoAdStart();

    void onVideoAdAdd();

    void onVideoAdClose();

    void onVideoAdFailed(String message);

    void onVideoPageClick();

    void onVideoAdComplete();

    void onVideoAdProgress(int soFarBytes, int totalBytes);
}

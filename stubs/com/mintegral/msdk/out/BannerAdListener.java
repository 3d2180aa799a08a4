// Stand-in for the Mintegral SDK's com.mintegral.msdk.out.BannerAdListener: banner load and interaction callbacks.
package com.mintegral.msdk.out;

public interface BannerAdListener {
    void onLoadFailed(String reason);

    void onLoadSuccessed();

    void onLogImpression();

    void onClick();

    void onLeaveApp();

    void showFullScreen();

    void closeFullScreen();

    void onCloseBanner();
}

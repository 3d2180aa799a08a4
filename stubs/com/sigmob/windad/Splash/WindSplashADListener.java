// Stand-in for the Sigmob SDK's com.sigmob.windad.Splash.WindSplashADListener: splash callbacks.
package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdError;

public interface WindSplashADListener {
    void onSplashAdClicked();

    void onSplashAdFailToPresent(WindAdError error, String placementId);

    void onSplashAdSuccessPresentScreen();

    void onSplashClosed();
}

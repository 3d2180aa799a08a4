/*
 * Splash callbacks, from a splash adapter to SplashAdDispatcher and from the dispatcher to
 * SplashAdStrategy: platform chosen (show it), ready, present, click, dismissed, failure and tick.
 */
package com.meizu.comm.core;

public interface PlatformAdListener {

	void onTick(long millisUntilFinished);

	void onPlatformChosen(String blockId);

	void onAdDismissed(String blockId, int finishState);

	void onAdFailure(String blockId, int error, String msg);

	void onAdReady(String blockId);

	void onAdPresent(String blockId);

	void onAdClicked(String blockId);
}

/*
 * Callbacks a platform uses to report that its ad loaded, failed (code 1002: the show failed), was shown,
 * was clicked or was closed, passing on our block id.
 */
package com.meizu.comm.core;

public interface AdPlatformCallback {
	void onAdLoaded(String blockId);

	void onAdClicked(String blockId);

	void onAdFailed(String blockId, int errorCode, String message);

	void onAdShown(String blockId, String platform);

	void onAdClosed(String blockId);
}

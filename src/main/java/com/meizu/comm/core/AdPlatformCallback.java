/*
 * Callbacks a platform uses to report shows, clicks, impressions and coded events, passing on the
 * URLs or ids it is given.
 */
package com.meizu.comm.core;

public interface AdPlatformCallback {
	void reportShow(String rpShowUrls);

	void reportClick(String rpClickUrls);

	void reportEvent(String tag, int status, String message);

	void reportEvent(String eventCode, String tpEventUrls);

	void reportImpression(String srvInteractionId);
}

/*
 * Reporting hooks keyed by a tag: latency, error, codes with optional detail, and start, success
 * and failure.
 */
package com.meizu.comm.core;

public interface PlatformAdListener {

	void reportLatency(long latency);

	void reportError(String tag);

	void reportCode(String tag, int code);

	void reportCodeDetail(String tag, int code, String message);

	void reportStart(String tag);

	void reportSuccess(String tag);

	void reportFailure(String tag);
}

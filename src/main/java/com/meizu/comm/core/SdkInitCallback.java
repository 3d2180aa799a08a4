/*
 * Reports the outcome of SDK initialisation: success, or failure with a code and message.
 */
package com.meizu.comm.core;

public interface SdkInitCallback {

	void onLoadSuccess();

	void onLoadFailed(int errorCode, String errorMessage);
}

/*
 * Reports the outcome of SDK initialisation: success, or failure with a code and message.
 */
package com.meizu.comm.core;

public interface SdkInitCallback {

	void onSuccess();

	void onFailure(int errorCode, String errorMessage);
}

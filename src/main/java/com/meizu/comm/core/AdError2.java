/*
 * Holds an error code and message. The no-argument constructor leaves code 0 and a null message,
 * which toString prints as given.
 */
package com.meizu.comm.core;

public class AdError2 {

	private int errorCode;
	private String errorMsg;

	public AdError2() {
	}

	public AdError2(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	@Override
	public String toString() {
		return "AdError{" +
				"errorCode=" + errorCode +
				", errorMsg='" + errorMsg + '\'' +
				'}';
	}
}

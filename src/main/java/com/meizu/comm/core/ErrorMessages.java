/*
 * Builds the empty-parameter message; for example, appKey gives Parameter 'appKey' can not be null
 * or empty.
 */
package com.meizu.comm.core;

import java.util.Locale;

public final class ErrorMessages {

	public static String emptyParamMessage(String parameters) {
		return String.format(Locale.getDefault(), "Parameter '%s' can not be null or empty.", parameters);
	}
}

/*
 * Exposes the integrated SDK version, read from SDKStatus once, when the nested interface is first
 * initialised.
 */
package com.meizu.comm.core;

import com.qq.e.comm.managers.status.SDKStatus;

public final class AdNetworks {

	public interface AdNetworkNames {
		String version = SDKStatus.getIntegrationSDKVersion();
	}
}

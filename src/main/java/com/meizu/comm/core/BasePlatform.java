/*
 * Contract for a platform's key, SDK availability, support check and ad source.
 */
package com.meizu.comm.core;

public interface BasePlatform{
	String getName();

	boolean isAvailable();

	boolean isSupported();

	void setAdInfo(AdSource source);
}

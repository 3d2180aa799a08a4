/*
 * Single callback that receives each AdEvent delivered to it.
 */
package com.meizu.comm.core;

public interface AdEventListener {
	void onEvent(AdEvent event);
}

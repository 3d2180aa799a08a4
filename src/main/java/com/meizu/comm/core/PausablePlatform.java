/*
 * Callbacks that let a platform react when it is hidden or shown again.
 */
package com.meizu.comm.core;

public interface PausablePlatform {
	void onPause();

	void onResume();
}

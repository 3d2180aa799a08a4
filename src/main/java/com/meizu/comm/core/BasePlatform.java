/*
 * Contract for a platform's position id, listener, readiness, playback, visibility and mute.
 */
package com.meizu.comm.core;

public interface BasePlatform{
	String getPosId();

	void setListener(AdSource listener);

	boolean isReady();

	boolean isPlaying();

	void setVisible(boolean visible);

	void setMuted(boolean muted);
}

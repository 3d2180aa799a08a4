/*
 * Single-method contract for anything that can be cancelled.
 */
package com.meizu.comm.core;

public interface AdLifecycle {
	void cancel();
}

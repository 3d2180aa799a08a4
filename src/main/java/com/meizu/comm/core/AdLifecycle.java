/*
 * Single-method contract for anything that can be destroyed.
 */
package com.meizu.comm.core;

public interface AdLifecycle {
	void destroy();
}

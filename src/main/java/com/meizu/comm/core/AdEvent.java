/*
 * Holds an integer event type plus any extras passed as varargs; with no extras the array is
 * empty, and toString prints it with Arrays.toString.
 */
package com.meizu.comm.core;

import java.util.Arrays;

public class AdEvent {
	private int type;
	private Object[] extras;

	public AdEvent(int type, Object... extras) {
		this.type = type;
		this.extras = extras;
	}

	public int getType() {
		return type;
	}

	public Object[] getExtras() {
		return extras;
	}

	@Override
	public String toString() {
		return "AdEvent{" +
				"type=" + type +
				", extras=" + Arrays.toString(extras) +
				'}';
	}
}

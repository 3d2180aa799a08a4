/*
 * Singleton bus that turns banner status codes into named events and hands each one to every
 * registered PlatformEventListener. Codes 10 to 12 go to onBannerLoad and 13 to 16 go to
 * onBannerShow, with each listener receiving its own PlatformEvent. The listener set is guarded by
 * its own lock, and both dispatchEvent methods also lock the bus.
 */
package com.meizu.comm.core;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class EventBus {
	private final Set<PlatformEventListener> listeners = new HashSet<>();

	/**
	 * JVM class initialisation runs once, on the first getInstance, so every caller gets the same
	 * bus.
	 */
	static class InstanceHolder {
		private static EventBus instance = new EventBus();
	}

	public static EventBus getInstance() {
		return InstanceHolder.instance;
	}

	private void notifyShow(String appKey, String tpBlockId, int eventCode, String eventMessage) {
		AdLogger.debug("notify banner show: " + appKey + ", " + tpBlockId + ",  " + eventMessage);
		synchronized (listeners) {
			for (PlatformEventListener listener : listeners) {
				listener.onBannerShow(new PlatformEvent(appKey, tpBlockId, eventCode, eventMessage));
			}
		}
	}

	private void notifyLoad(String appKey, String tpBlockId, int eventCode, String eventMessage) {
		AdLogger.debug("notify banner load: " + appKey + ", " + tpBlockId + ",  " + eventMessage);
		// Null becomes an empty string for load events only; notifyShow passes null through.
		String message = eventMessage == null ? "" : eventMessage;
		synchronized (listeners) {
			for (PlatformEventListener listener : listeners) {
				listener.onBannerLoad(new PlatformEvent(appKey, tpBlockId, eventCode, message));
			}
		}
	}

	public void addListener(PlatformEventListener listener) {
		if (listener == null) {
			return;
		}
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/**
	 * A code outside 10 to 16 keeps the empty label and is then dropped by the four-argument
	 * switch, reaching no listener. For example, 15 becomes AD_CLICKED and goes to onBannerShow.
	 */
	public synchronized void dispatchEvent(String appKey, String tpBlockId, int eventCode) {
		String eventMessage = "";
		switch (eventCode) {
		case 10:
			eventMessage = "LOAD_START";
			break;
		case 11:
			eventMessage = "LOAD_SUCCESSFUL";
			break;
		case 12:
			eventMessage = "LOAD_FAILED";
			break;
		case 13:
			eventMessage = "DISPLAY_SUCCESSFUL";
			break;
		case 14:
			eventMessage = "DISPLAY_FAILED";
			break;
		case 15:
			eventMessage = "AD_CLICKED";
			break;
		case 16:
			eventMessage = "DISMISS";
			break;
		}
		dispatchEvent(appKey, tpBlockId, eventCode, eventMessage);
	}

	public synchronized void dispatchEvent(String appKey, String tpBlockId, int eventCode, String eventMessage) {
		switch (eventCode) {
		// load events
		case 10:
		case 11:
		case 12:
			notifyLoad(appKey, tpBlockId, eventCode, eventMessage);
			break;
		// display events
		case 13:
		case 14:
		case 15:
		case 16:
			notifyShow(appKey, tpBlockId, eventCode, eventMessage);
			break;
		}
	}

	/**
	 * Removes by equals; a null argument matches nothing, since no listener in the set is null.
	 */
	public void removeListener(PlatformEventListener listener) {
		synchronized (listeners) {
			Iterator<PlatformEventListener> iterator = listeners.iterator();
			while (iterator.hasNext()) {
				if (iterator.next().equals(listener)) {
					iterator.remove();
				}
			}
		}
	}

	public static class PlatformEvent {
		private String appKey;
		private String blockId;
		private int eventCode;
		private String message;

		PlatformEvent(String appKey, String blockId, int eventCode, String message) {
			this.appKey = appKey;
			this.blockId = blockId;
			this.eventCode = eventCode;
			this.message = message;
		}

		public String getAppKey() {
			return appKey;
		}

		public String getBlockId() {
			return blockId;
		}

		public int getEventCode() {
			return eventCode;
		}

		public String getMessage() {
			return message;
		}
	}

	public interface PlatformEventListener {
		void onBannerShow(PlatformEvent event);

		void onBannerLoad(PlatformEvent event);
	}
}

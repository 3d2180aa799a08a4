/*
 * Singleton that receives application activity callbacks and fans them out. Per-activity listeners
 * hear the LifecycleEvents they chose. App-wide LifecycleListeners are told when the first
 * activity resumes and when the last one stops. Splash and video activities have their pause,
 * resume and destroy forwarded to SplashAdStrategy and to the loader fetched with key 3.
 * Activities sit in WeakReference lists that prune cleared entries whenever they are searched.
 * reset clears all state and drops the instance, so the next getInstance builds a fresh monitor.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks, ComponentCallbacks {
	private static final String logTag = "MeiZuAds_LifecycleManager";
	private static ActivityLifecycleMonitor instance;
	/**
	 * Only read and written through isRefreshRequired and setRefreshRequired; no callback in this class checks it.
	 */
	private volatile boolean refreshRequired = false;
	private ArrayList<WeakReference<Activity>> activities;
	private ArrayList<WeakReference<Activity>> splashActivities;
	private ArrayList<WeakReference<Activity>> videoActivities;
	/**
	 * Holds one registration per activity, keyed directly by the Activity. A later
	 * registerLifecycleListener for the same activity replaces it, its destroy drops it, and reset
	 * clears all.
	 */
	private Map<Activity, LifecycleRegistration> lifecycleRegistrations;
	/**
	 * 存储页面code
	 */
	private Map<Activity, Set<String>> bannerCodes = new HashMap<>();
	/**
	 * Holds activities that are resumed and not yet stopped. Empty means the app is in the
	 * background, and this drives the foreground and background dispatch.
	 */
	private ArrayList<WeakReference<Activity>> foregroundActivities = new ArrayList<>();
	private ArrayList<WeakReference<Activity>> bannerActivities;
	/**
	 * A HashSet, so adding the same listener twice keeps one entry, which is called once per
	 * transition.
	 */
	private HashSet<LifecycleListener> listeners = new HashSet<>();

	private ActivityLifecycleMonitor() {
	}

	/**
	 * Checked twice so that only the first caller finding it null under the class lock creates the
	 * monitor.
	 */
	public static ActivityLifecycleMonitor getInstance() {
		if (instance == null) {
			synchronized (ActivityLifecycleMonitor.class) {
				if (instance == null) {
					instance = new ActivityLifecycleMonitor();
				}
			}
		}
		return instance;
	}

	/**
	 * Removes every entry equal to target and, on the way, any entry whose activity has been
	 * collected; a null list or target does nothing.
	 */
	private static void removeActivity(ArrayList<WeakReference<Activity>> activities, Activity target) {
		if (activities == null || target == null) {
			return;
		}
		Iterator<WeakReference<Activity>> iterator = activities.iterator();
		while (iterator.hasNext()) {
			WeakReference<Activity> entry = iterator.next();
			Activity activity = entry.get();
			if (entry.get() == null) {
				iterator.remove();
				continue;
			}
			if (activity.equals(target)) {
				iterator.remove();
			}
		}
	}

	/**
	 * Although it is a lookup, it removes the cleared entries it passes before a match, so it
	 * changes the list it searches; a null list or target returns false.
	 */
	private static boolean containsActivity(List<WeakReference<Activity>> activities, Activity target) {
		if (activities == null || target == null) {
			return false;
		}
		Iterator<WeakReference<Activity>> iterator = activities.iterator();
		while (iterator.hasNext()) {
			WeakReference<Activity> entry = iterator.next();
			Activity activity = entry.get();
			if (entry.get() == null) {
				iterator.remove();
				continue;
			}
			if (activity.equals(target)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Calls onStart on each listener while holding the monitor's lock, the same lock reset takes.
	 */
	private void dispatchForeground() {
		synchronized (this) {
			for (LifecycleListener listener : listeners) {
				listener.onStart();
			}
		}
	}

	/**
	 * Counterpart of dispatchForeground: calls onStop on each listener under the same lock.
	 */
	private void dispatchBackground() {
		synchronized (this) {
			for (LifecycleListener listener : listeners) {
				listener.onStop();
			}
		}
	}

	public void registerVideoActivity(Activity activity) {
		if (activity == null) {
			AdLogger.warn(logTag, "Failed to register video play activity, activity is null.");
			return;
		}
		// isDestroyed exists only from API 17, so older devices can test only isFinishing.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (activity.isDestroyed() || activity.isFinishing()))
				|| (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isFinishing())) {
			AdLogger.warn(logTag, "Failed to register video play activity, activity is destroyed or finishing.");
			return;
		}
		// The first registration creates the list and returns; later ones skip an activity already
		// present.
		if (videoActivities == null) {
			videoActivities = new ArrayList<>();
			videoActivities.add(new WeakReference<>(activity));
			return;
		}
		if (containsActivity(videoActivities, activity)) {
			AdLogger.verbose(logTag, "Activity already exist.");
			return;
		}
		videoActivities.add(new WeakReference<>(activity));
	}

	public void registerLifecycleListener(Activity activity, Set<LifecycleEvent> events, LifecycleEventListener listener) {
		if (lifecycleRegistrations == null) {
			lifecycleRegistrations = new HashMap<>();
		}
		lifecycleRegistrations.put(activity, new LifecycleRegistration(events, listener));
	}

	public void addListener(LifecycleListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	/**
	 * 设备横竖屏切换或设备语言变化时回调
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void setRefreshRequired(boolean refreshRequired) {
		this.refreshRequired = refreshRequired;
	}

	public void registerSplashActivity(Activity activity) {
		if (activity == null) {
			AdLogger.warn(logTag, "Failed to register splash activity, activity is null.");
			return;
		}
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (activity.isDestroyed() || activity.isFinishing()))
				|| (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isFinishing())) {
			AdLogger.warn(logTag, "Failed to register splash activity, activity is destroyed or finishing.");
			return;
		}
		if (splashActivities == null) {
			splashActivities = new ArrayList<>();
			splashActivities.add(new WeakReference<>(activity));
			return;
		}
		if (containsActivity(splashActivities, activity)) {
			AdLogger.verbose(logTag, "Activity already exist.");
			return;
		}
		splashActivities.add(new WeakReference<>(activity));
	}

	/**
	 * 此回调与onStart对应,此时activity并不一定在前台可见，不能用来做应用程序前后台判断
	 */
	@Override
	public void onActivityStarted(Activity activity) {
		// Calls the activity's listener only when its registered set contains ON_START; a null set
		// or no registration means no call, and the other handlers follow the same rule.
		if (lifecycleRegistrations != null && lifecycleRegistrations.containsKey(activity)) {
			LifecycleRegistration r = lifecycleRegistrations.get(activity);
			if (r != null && r.events != null && r.events.contains(LifecycleEvent.ON_START)) {
				r.listener.onLifecycleEvent(LifecycleEvent.ON_START);
			}
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (lifecycleRegistrations != null && lifecycleRegistrations.containsKey(activity)) {
			LifecycleRegistration r = lifecycleRegistrations.get(activity);
			if (r != null && r.events != null && r.events.contains(LifecycleEvent.ON_STOP)) {
				r.listener.onLifecycleEvent(LifecycleEvent.ON_STOP);
			}
		}
		// Stopping is what takes an activity out of the foreground list; pausing leaves it there.
		removeActivity(foregroundActivities, activity);
		// Empty after removal means no resumed activity remains, so listeners hear that the app
		// has gone to the background.
		if (foregroundActivities.size() == 0) {
			AdLogger.verbose(logTag, "The application is coming into the background.");
			dispatchBackground();
		}
		// Of all stopped activities, only splash ones are reported to SplashAdStrategy.
		if (containsActivity(splashActivities, activity)) {
			SplashAdStrategy.getInstance().markActivityStopped();
		}
	}

	public void removeListener(LifecycleListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	public boolean isRefreshRequired() {
		return refreshRequired;
	}

	public synchronized void reset() {
		listeners.clear();
		foregroundActivities.clear();
		if (splashActivities != null) {
			splashActivities.clear();
		}
		if (activities != null) {
			activities.clear();
		}
		if (videoActivities != null) {
			videoActivities.clear();
		}
		if (lifecycleRegistrations != null) {
			lifecycleRegistrations.clear();
		}
		if (bannerActivities != null) {
			bannerActivities.clear();
		}
		// Callers still holding the old reference keep an emptied monitor, while getInstance
		// creates a new one.
		instance = null;
	}

	/**
	 * 低内存的时回调
	 */
	@Override
	public void onLowMemory() {
		AdLogger.warn(logTag, "The application memory is in crisis, you need to do something for free it.");
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {
	}

	/**
	 * 此回调与onResume对应,此时应用程序在前台可见
	 */
	@Override
	public void onActivityResumed(Activity activity) {
		if (lifecycleRegistrations != null && lifecycleRegistrations.containsKey(activity)) {
			LifecycleRegistration r = lifecycleRegistrations.get(activity);
			if (r != null && r.events != null && r.events.contains(LifecycleEvent.ON_RESUME)) {
				r.listener.onLifecycleEvent(LifecycleEvent.ON_RESUME);
			}
		}
		// Tested before this activity is added, so the foreground signal fires once, for the first
		// resumed activity. Moving from A to B: B resumes while A, paused but not yet stopped, is
		// still listed, so there is no signal. A's stop then leaves B in the list, so there is no
		// background signal either.
		if (foregroundActivities.size() == 0) {
			AdLogger.verbose(logTag, "The application is coming to the foreground.");
			dispatchForeground();
		}
		// Keeps the list to one entry per activity even when it is resumed repeatedly.
		if (!containsActivity(foregroundActivities, activity)) {
			foregroundActivities.add(new WeakReference<Activity>(activity));
		}
		if (containsActivity(splashActivities, activity)) {
			SplashAdStrategy.getInstance().onResume();
		}
		// The cast assumes the loader under key 3 is a RewardPlatformLoader; any other type throws
		// ClassCastException.
		if (containsActivity(videoActivities, activity)) {
			((RewardPlatformLoader) BasePlatformLoader.getLoader(3)).onResume();
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (lifecycleRegistrations != null && lifecycleRegistrations.containsKey(activity)) {
			LifecycleRegistration r = lifecycleRegistrations.get(activity);
			if (r != null && r.events != null && r.events.contains(LifecycleEvent.ON_PAUSE)) {
				r.listener.onLifecycleEvent(LifecycleEvent.ON_PAUSE);
			}
		}
		if (containsActivity(videoActivities, activity)) {
			((RewardPlatformLoader) BasePlatformLoader.getLoader(3)).onPause();
		}
		if (containsActivity(splashActivities, activity)) {
			SplashAdStrategy.getInstance().onPause();
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (lifecycleRegistrations != null && lifecycleRegistrations.containsKey(activity)) {
			LifecycleRegistration r = lifecycleRegistrations.remove(activity);
			if (r != null && r.events != null && r.events.contains(LifecycleEvent.ON_DESTROY)) {
				r.listener.onLifecycleEvent(LifecycleEvent.ON_DESTROY);
			}
		}
		if (containsActivity(videoActivities, activity)) {
			((RewardPlatformLoader) BasePlatformLoader.getLoader(3)).onDestroy();
		}
		if (containsActivity(splashActivities, activity)) {
			SplashAdStrategy.getInstance().release();
		}
		// Drops the block ids recorded for this activity; its weak entries in the lists are pruned
		// later, once collected.
		bannerCodes.remove(activity);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		if (lifecycleRegistrations != null && lifecycleRegistrations.containsKey(activity)) {
			LifecycleRegistration r = lifecycleRegistrations.get(activity);
			if (r != null && r.events != null && r.events.contains(LifecycleEvent.ON_CREATE)) {
				r.listener.onLifecycleEvent(LifecycleEvent.ON_CREATE);
			}
		}
	}

	/**
	 * Unlike splash and video registration, an activity already listed still gets the block id
	 * added, so one activity can gather several ids. The set ignores duplicates, and a null id is
	 * stored too.
	 */
	public void registerBannerActivity(Activity activity, String blockId) {
		if (activity == null) {
			AdLogger.warn(logTag, "Failed to register banner activity, activity is null.");
			return;
		}
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (activity.isDestroyed() || activity.isFinishing()))
				|| (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isFinishing())) {
			AdLogger.warn(logTag, "Failed to register banner activity, activity is destroyed or finishing.");
			return;
		}
		if (bannerActivities == null) {
			bannerActivities = new ArrayList<>();
			bannerActivities.add(new WeakReference<>(activity));
		} else if (containsActivity(bannerActivities, activity)) {
			AdLogger.verbose(logTag, "Activity already exist.");
		} else {
			bannerActivities.add(new WeakReference<>(activity));
		}
		Set<String> codes = bannerCodes.get(activity);
		if (codes == null) {
			codes = new HashSet<>();
			bannerCodes.put(activity, codes);
		}
		codes.add(blockId);
	}


	/**
	 * Events a caller may pick in registerLifecycleListener; each handler fires only the one
	 * matching its callback.
	 */
	public enum LifecycleEvent {
		ON_CREATE,
		ON_START,
		ON_RESUME,
		ON_PAUSE,
		/** 不可见 */
		ON_STOP,
		ON_DESTROY
	}

	public interface LifecycleEventListener {
		void onLifecycleEvent(LifecycleEvent event);
	}

	/**
	 * Pairs the chosen events with the listener to call; both are stored as given, without
	 * copying.
	 */
	class LifecycleRegistration {
		Set<LifecycleEvent> events;
		LifecycleEventListener listener;

		LifecycleRegistration(Set<LifecycleEvent> events, LifecycleEventListener listener) {
			this.events = events;
			this.listener = listener;
		}
	}
}

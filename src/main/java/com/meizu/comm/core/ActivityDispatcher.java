/*
 * Keeps one shared instance and a static map from names to classes. It turns an Intent into a new
 * ActivityCallbacks object by looking up the class named by the Intent's targetActivity extra.
 */
package com.meizu.comm.core;

import android.content.Intent;
import android.support.annotation.NonNull;

import java.util.HashMap;

/**
 * 根据Intent中的"targetActivity"创建对应的ActivityCallbacks实例。
 */
public class ActivityDispatcher {
    private final static ActivityDispatcher instance = new ActivityDispatcher();
    private static final HashMap<String, Class<?>> activityClasses = new HashMap<>();

    private ActivityDispatcher() {

    }

    public static ActivityDispatcher getInstance() {
        return instance;
    }

    /**
     * Returns null when the extra matches no entry or when reflective construction throws; a
     * missing extra looks up the null key. A mapped class that does not implement
     * ActivityCallbacks makes the cast throw ClassCastException, and nothing here catches it.
     */
    public ActivityCallbacks createActivity(@NonNull Intent intent) {
        String targetActivity = intent.getStringExtra("targetActivity");
        Class<?> activityClass = activityClasses.get(targetActivity);
        if (activityClass != null)
            try {
                return (ActivityCallbacks) activityClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        return null;
    }

}

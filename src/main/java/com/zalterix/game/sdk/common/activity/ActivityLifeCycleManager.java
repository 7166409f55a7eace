/*
 * Lazy singleton that the Application registers as its activity lifecycle callback. It fans the
 * resume, pause and stop events of every activity out to named ActivityLifeCycleWrapper listeners.
 * Listeners are kept in a LinkedHashMap, so they run in the order their names were first added.
 * Created, started, save-state and destroyed events are received but ignored.
 */
package com.zalterix.game.sdk.common.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Receives the activity lifecycle of the whole app (registered on the Application by
 * YXTApplicationWrapper.onCreate) and passes resume, pause and stop to the named listeners, in the
 * order they were added.
 */
public class ActivityLifeCycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Created on the first getInstance call; the register and unregister calls in
     * YXTApplicationWrapper rely on both getting this same instance.
     */
    public static ActivityLifeCycleManager instance;

    /**
     * One listener per name; adding under a name already present replaces that listener.
     */
    public Map<String, ActivityLifeCycleWrapper> listeners = new LinkedHashMap<>();

    public static ActivityLifeCycleManager getInstance() {
        if (instance == null) {
            instance = new ActivityLifeCycleManager();
        }
        return instance;
    }

    public void addListener(String name, ActivityLifeCycleWrapper listener) {
        listeners.put(name, listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Iterates the live map, so no listener may be added from inside a callback; that would
        // change the map during iteration and throw ConcurrentModificationException.
        for (ActivityLifeCycleWrapper listener : listeners.values()) {
            listener.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifeCycleWrapper listener : listeners.values()) {
            listener.onPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ActivityLifeCycleWrapper listener : listeners.values()) {
            listener.onStop(activity);
        }
    }

    /**
     * These four events are received from the Application but never passed on.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

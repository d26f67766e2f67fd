/*
 * Runs startup initialization as soon as the base context is attached, then listens both to each
 * activity's lifecycle and to the whole process's lifecycle so it can hand activities to an
 * ActivityTracker. Each created activity goes to the tracker at once. Each started activity is
 * remembered as current unless the tracker is locked. When the process returns to the foreground,
 * the remembered activity is handed over again. On terminate it closes the database and releases
 * the sync scheduler.
 */
package com.obdeto.healthplus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import base.AnalyticsLogger;

import startup.AppInitializer;

import app.fitness.db.FitnessDbHelper;

import sync.SyncScheduler;

import tracking.ActivityTracker;

public class HealthAndFitnessApplication extends AnalyticsLogger implements Application.ActivityLifecycleCallbacks,
                                                                            DefaultLifecycleObserver {

	private ActivityTracker activityTracker;
	private Activity        currentActivity;

	@Override protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// attachBaseContext runs before onCreate, so initialization is done before any lifecycle
		// callback is registered.
		AppInitializer.init(this);
	}

	@Override public void onStart(LifecycleOwner owner) {
		DefaultLifecycleObserver.super.onStart(owner);
		// Re-sends the activity last recorded by onActivityStarted, which may be null if none has
		// started unlocked yet.
		activityTracker.setActivity(currentActivity);
	}

	@Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activityTracker.setActivity(activity);
	}

	@Override public void onActivityStarted(Activity activity) {
		// While the tracker is locked, currentActivity keeps its older value.
		if (!activityTracker.locked) {
			currentActivity = activity;
		}
	}

	@Override public void onActivityResumed(Activity activity) {}

	@Override public void onActivityPaused(Activity activity) {}

	@Override public void onActivityStopped(Activity activity) {}

	@Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

	@Override public void onActivityDestroyed(Activity activity) {}

	@Override public void onCreate() {
		super.onCreate();

		registerActivityLifecycleCallbacks(this);
		ProcessLifecycleOwner
				.get()
				.getLifecycle()
				.addObserver(this);
		// The callbacks use activityTracker without a null check, so it must be set here, before
		// any activity callback arrives.
		activityTracker = new ActivityTracker();
	}

	@Override public void onTerminate() {
		FitnessDbHelper.closeDatabase();
		SyncScheduler.getInstance(this).release();
		super.onTerminate();
	}

	public void trackActivity(Activity activity, ActivityTracker.Callback callBacks) {
		activityTracker.track(activity, callBacks);
	}
}

package com.norrono.library;

import android.app.Activity;
import android.app.Application;

import java.util.Stack;

/**
 * Application that keeps the stack of live activities (BaseActivity adds and removes itself), so
 * any code can reach the top activity or close them all.
 */
public class ExitApplication extends Application {
	private static ExitApplication instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public ExitApplication() {
		// Also set in the constructor so getInstance returns this as soon as the object exists,
		// not just after onCreate.
		instance = this;
	}

	public static ExitApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public synchronized void add(Activity activity) {
		// Removing first keeps each activity in the stack once and moves a re-added one to the
		// top.
		activityStack.remove(activity);
		activityStack.add(activity);
	}

	public synchronized void remove(Activity activity) {
		activityStack.remove(activity);
	}

	/** The most recently added live activity, or null when none is open. */
	public synchronized Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/** Finishes this activity and drops it from the stack. */
	public void exit(Activity activity) {
		if (activity != null) {
			// It is dropped here before finish, so each pass of exit() shrinks the stack without
			// waiting for onDestroy.
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** Finishes every live activity. */
	public void exit() {
		// Works from the top down; each pass removes the top entry, so the loop always ends.
		while (!activityStack.isEmpty()) {
			exit(activityStack.lastElement());
		}
	}
}

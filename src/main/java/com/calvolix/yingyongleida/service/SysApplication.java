/*
 * A lazily created singleton keeps the activities that register themselves in onCreate; exit walks
 * the list, finishes each one and then empties it.
 */
package com.calvolix.yingyongleida.service;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds every activity the app opens, so that exit() can close them all.
 */
public class SysApplication {
	private static SysApplication instance;
	private List<Activity> activities = new LinkedList<Activity>();

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	/**
	 * Entries leave the list only through exit(), and duplicates are not checked.
	 */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Finishes every activity held. */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}

/*
 * Keeps at most one Activity per class name, in insertion order, in a lazily created singleton.
 * Activities can then be finished by instance or by class name, and each change logs the current
 * names.
 */
package com.garmeria.vender.user.util;

import android.app.Activity;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @功能： Activity 堆栈集合管理类
 * 
 */
public class ActivityStack {
	private static ActivityStack instance;
	/**
	 * Pushing a second instance of a class replaces the stored one without finishing it, and the
	 * key keeps its first position.
	 */
	private LinkedHashMap<String, Activity> activities = new LinkedHashMap<String, Activity>();

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void push(Activity activity) {
		if (activity != null) {
			activities.put(activity.getClass().getName(), activity);
			Logger.logDebug(getClass(), toString());
		}
	}

	public Activity remove(Activity activity) {
		Activity removed = null;
		if (activity != null) {
			// Only this instance's own entry: a newer instance of the class keeps its place.
			if (activities.get(activity.getClass().getName()) == activity) {
				removed = activities.remove(activity.getClass().getName());
			}
			Logger.logDebug(getClass(), toString());
		}
		return removed;
	}

	/**
	 * Drops this instance's entry, then finishes it.
	 */
	public void finish(Activity activity) {
		if (activity != null) {
			remove(activity);
			activity.finish();
			Logger.logDebug(getClass(), toString());
		}
	}

	/*
	 * 根据Activity的类名关闭指定Activity
	 */
	public void finishByName(String activityClassName) {
		if (!StringUtils.isEmpty(activityClassName)) {
			// Unlike remove, this drops whatever instance is stored under the name.
			Activity activity = activities.remove(activityClassName);
			if (activity != null)
				activity.finish();
			Logger.logDebug(getClass(), toString());
		}
	}

	public Collection getActivities() {
		// This is a live view of the map, so later push and remove calls show through it.
		return activities.values();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Iterator<Map.Entry<String, Activity>> iter = activities.entrySet()
				.iterator(); iter.hasNext();) {
			Map.Entry<String, Activity> entry = iter.next();
			// Each name is followed by "|", so two entries give "a.A|b.B|" and an empty stack
			// gives "".
			sb.append(entry.getKey()).append("|");
		}

		return sb.toString();
	}
}

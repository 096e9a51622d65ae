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
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static ActivityStack instance;
	/**
	 * Keyed by class name, so each activity class has at most one entry. Pushing a second instance
	 * of a class replaces the first but keeps the key's original position.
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

	public void push(Activity actitivity) {
		if (actitivity != null) {
			activities.put(actitivity.getClass().getName(), actitivity);
			Logger.logDebug(getClass(), toString());
		}
	}

	public Activity remove(Activity actitivity) {
		Activity activity = null;
		if (actitivity != null) {
			// Only this instance's own entry: a newer instance of the class keeps its place.
			if (activities.get(actitivity.getClass().getName()) == actitivity) {
				activity = activities.remove(actitivity.getClass().getName());
			}
			Logger.logDebug(getClass(), toString());
		}
		return activity;
	}

	/**
	 * Drops this instance's entry, then finishes it.
	 */
	public void finish(Activity actitivity) {
		if (actitivity != null) {
			remove(actitivity);
			actitivity.finish();
			Logger.logDebug(getClass(), toString());
		}
	}

	/*
	 * 根据Activity的类名关闭指定Activity
	 */
	public void finishByName(String activityPkgName) {
		// The name must match Class.getName(), the key that push uses.
		if (!StringUtils.isEmpty(activityPkgName)) {
			Activity actitivity = activities.remove(activityPkgName);
			if (actitivity != null)
				actitivity.finish();
			Logger.logDebug(getClass(), toString());
		}
	}

	/**
	 * A live view of the map in push order, so later pushes and removals show through it.
	 */
	public Collection getActivities() {
		return activities.values();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Iterator<Map.Entry<String, Activity>> iter = activities.entrySet()
				.iterator(); iter.hasNext();) {
			Map.Entry<String, Activity> entry = iter.next();
			sb.append(entry.getKey()).append("|");
		}

		return sb.toString();
	}
}

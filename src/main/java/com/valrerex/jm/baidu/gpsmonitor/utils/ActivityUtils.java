/*
 * Keeps the application context for resource strings, the device language, and a list of live
 * activities that finishAll closes together. init must run first; otherwise getResString fails on
 * a null context.
 */
package com.valrerex.jm.baidu.gpsmonitor.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 界面集合（退出程序时全部关闭）、资源字符串和设备语言
 */
public class ActivityUtils {

	public static String language;
	private static Context context;
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void init(Context appContext) {
		context = appContext;
		language = Locale.getDefault().getLanguage().equals("zh") ? "chinese" : "english";
	}

	public static String getResString(int id) {
		return context.getString(id);
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		// Iterates over a copy, so the loop is unaffected if the list changes while it runs.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}

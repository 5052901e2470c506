/*
 * Shares one progress dialog per activity. getInstance keeps the last instance while the activity
 * is the same, so start and a later success or failed from a callback reach the same dialog.
 */
package com.valrerex.jm.baidu.gpsmonitor.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * 进度提示：start 显示进度框，success 关闭，failed 关闭并提示
 */
public class TaskGPSMonitor {

	private static TaskGPSMonitor instance;
	private final Activity activity;
	private ProgressDialog dialog;

	private TaskGPSMonitor(Activity activity) {
		this.activity = activity;
	}

	public static TaskGPSMonitor getInstance(int type, Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new TaskGPSMonitor(activity);
		}
		return instance;
	}

	public void start(String text) {
		dialog = ProgressDialog.show(activity, null, text, true);
	}

	/**
	 * Clearing the field makes a second call do nothing.
	 */
	public void success() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public void failed(String text) {
		success();
		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
	}
}

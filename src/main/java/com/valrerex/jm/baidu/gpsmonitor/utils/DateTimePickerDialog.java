/*
 * Builds and shows a date picker above a 24-hour time picker, titled with the target field's hint.
 * Cancel leaves the field untouched. The type argument is not read here. The pickers are public so
 * a caller can set them before OK is pressed.
 */
package com.valrerex.jm.baidu.gpsmonitor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.valrerex.jm.baidu.gpsmonitor.R;

import java.util.Locale;

/**
 * 日期时间选择框：确定后把 yyyy-MM-dd HH:mm 写入输入框
 */
public class DateTimePickerDialog {

	private final Activity activity;
	/**
	 * Replaced on every dateTimePickDialog call, so they point at the pickers of the most recent
	 * dialog.
	 */
	public DatePicker datePicker;
	public TimePicker timePicker;

	public DateTimePickerDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * type: the caller's tag for the field (0 start, 3 end).
	 */
	public AlertDialog dateTimePickDialog(final EditText inputDate, int type) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		datePicker = new DatePicker(activity);
		timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		layout.addView(datePicker);
		layout.addView(timePicker);
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(inputDate.getHint())
				.setView(layout)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// DatePicker months count from 0, hence the + 1, so month 11 prints as 12.
						// Locale.US keeps the digits ASCII.
						inputDate.setText(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d",
								datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
								timePicker.getHour(), timePicker.getMinute()));
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
		return dialog;
	}
}

/*
 * Builds, entirely in code, a dialog with one weighted row of four NumberPickers (year, month,
 * day, hour) and a confirm button. Each picker reports to this dialog. The dialog reacts only to
 * year and month, by recomputing the day picker's upper limit. Confirm passes the four current
 * values to the listener, if one is set, and then dismisses.
 */
package com.alvavia.cointrade.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 选择出生的年、月(1-12)、日、时(0-23)
 */
public class DatePickerDialog extends Dialog implements NumberPicker.OnValueChangeListener {

	public interface OnDateSetListener {
		void onDateSet(int year, int month, int day, int hour);
	}

	private final NumberPicker yearPicker, monthPicker, dayPicker, hourPicker;
	private OnDateSetListener onDateSetListener;

	public DatePickerDialog(Context context, int year, int month, int day, int hour) {
		super(context);
		setTitle("选择出生日期");
		Calendar today = Calendar.getInstance();
		if (year == 0) {		//还未选过，从今天开始
			year = today.get(Calendar.YEAR);
			month = today.get(Calendar.MONTH) + 1;
			day = today.get(Calendar.DAY_OF_MONTH);
		}
		LinearLayout pickers = new LinearLayout(context);
		// Years run from 1901 to the current year, so a future year cannot be picked.
		yearPicker = addPicker(pickers, 1901, today.get(Calendar.YEAR), year);
		monthPicker = addPicker(pickers, 1, 12, month);
		dayPicker = addPicker(pickers, 1, 31, day);
		hourPicker = addPicker(pickers, 0, 23, hour);
		// Called once by hand so the day limit matches the starting month before any change; for
		// example, February 1990 caps days at 28.
		onValueChange(monthPicker, month, month);
		Button confirm = new Button(context);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDateSetListener != null) {
					onDateSetListener.onDateSet(yearPicker.getValue(), monthPicker.getValue(),
							dayPicker.getValue(), hourPicker.getValue());
				}
				dismiss();
			}
		});
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(pickers);
		content.addView(confirm);
		setContentView(content);
	}

	private NumberPicker addPicker(LinearLayout parent, int min, int max, int value) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		picker.setOnValueChangedListener(this);
		// Zero width with weight 1 splits the row equally among the four pickers.
		parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	/** 年、月变化时，日的上限随该月天数变化 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker == yearPicker || picker == monthPicker) {
			Calendar calendar = Calendar.getInstance();
			// Calendar months count from 0, hence the - 1; setting day 1 keeps the date from
			// rolling into the next month.
			calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
			dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
	}

	public void setOnDateSetListener(OnDateSetListener onDateSetListener) {
		this.onDateSetListener = onDateSetListener;
	}
}

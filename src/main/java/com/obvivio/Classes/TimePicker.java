package com.obvivio.Classes;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * The alarm screen's time picker, built in code: hour and minute fields, each with a + button
 * above and a - button below, and an AM/PM button. It starts at the alarm time saved in the
 * preferences (the current time when none is saved). The fields can also be typed in; a typed
 * number that is out of range is ignored and the field shows the kept value again when it loses
 * focus. + and - wrap around (23 to 0, 59 to 0) without carrying into the other field.
 */
public class TimePicker extends LinearLayout {

	/** Hour field; callers clear its focus to hide the cursor. */
	public EditText hour_display;
	/** Minute field; callers clear its focus to hide the cursor. */
	public EditText min_display;

	private final Button am_pm;
	private final String[] amPmStrings = new DateFormatSymbols().getAmPmStrings();

	// The picked time on the 24-hour clock.
	private int hourOfDay;
	private int minute;
	private int timeFormat = 24;
	private boolean amPmVisible;
	// Set while the fields are filled from the picked time, so the text watchers skip it.
	private boolean showing;

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);

		PreferencesSettings preference = new PreferencesSettings(context);
		hourOfDay = preference.getAlarmHoursOfDay();
		minute = preference.getAlarmMinutes();

		hour_display = newField(context);
		min_display = newField(context);
		addView(newColumn(context, hour_display, new View.OnClickListener() {
			public void onClick(View v) {
				hourOfDay = (hourOfDay + 1) % 24;
				show();
			}
		}, new View.OnClickListener() {
			public void onClick(View v) {
				hourOfDay = (hourOfDay + 23) % 24;
				show();
			}
		}));

		TextView colon = new TextView(context);
		colon.setText(":");
		addView(colon);

		addView(newColumn(context, min_display, new View.OnClickListener() {
			public void onClick(View v) {
				minute = (minute + 1) % 60;
				show();
			}
		}, new View.OnClickListener() {
			public void onClick(View v) {
				minute = (minute + 59) % 60;
				show();
			}
		}));

		am_pm = new Button(context);
		am_pm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hourOfDay = (hourOfDay + 12) % 24;
				show();
			}
		});
		addView(am_pm);

		hour_display.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				int hour = readNumber(s);
				if (showing || hour < 0) {
					return;
				}
				if (timeFormat == 12) {
					// 12 is the first hour of the half day: 12 AM is 0:00, 12 PM is 12:00.
					if (hour >= 1 && hour <= 12) {
						hourOfDay = hour % 12 + (isAm() ? 0 : 12);
					}
				} else if (hour <= 23) {
					hourOfDay = hour;
				}
			}
		});
		min_display.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				int typed = readNumber(s);
				if (!showing && typed >= 0 && typed <= 59) {
					minute = typed;
				}
			}
		});
		View.OnFocusChangeListener showOnLeave = new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					show();
				}
			}
		};
		hour_display.setOnFocusChangeListener(showOnLeave);
		min_display.setOnFocusChangeListener(showOnLeave);

		setCurrentTimeFormate(24);
	}

	private static EditText newField(Context context) {
		EditText field = new EditText(context);
		field.setInputType(InputType.TYPE_CLASS_NUMBER);
		field.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
		field.setEms(2);
		field.setGravity(Gravity.CENTER);
		field.setSelectAllOnFocus(true);
		return field;
	}

	private LinearLayout newColumn(Context context, EditText field, View.OnClickListener plus,
			View.OnClickListener minus) {
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(VERTICAL);
		Button plusButton = new Button(context);
		plusButton.setText("+");
		plusButton.setOnClickListener(plus);
		Button minusButton = new Button(context);
		minusButton.setText("-");
		minusButton.setOnClickListener(minus);
		column.addView(plusButton);
		column.addView(field);
		column.addView(minusButton);
		return column;
	}

	// The typed number, or -1 when the field is empty or not a number.
	private static int readNumber(CharSequence s) {
		try {
			return Integer.parseInt(s.toString().trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private void show() {
		showing = true;
		int hour = hourOfDay;
		if (timeFormat == 12) {
			hour = hourOfDay % 12 == 0 ? 12 : hourOfDay % 12;
		}
		hour_display.setText(String.format(Locale.US, "%02d", hour));
		min_display.setText(String.format(Locale.US, "%02d", minute));
		am_pm.setText(amPmStrings[isAm() ? 0 : 1]);
		showing = false;
	}

	/** 12 shows the hour as 1 to 12 with AM/PM; any other value shows it as 0 to 23. */
	public void setCurrentTimeFormate(int format) {
		timeFormat = format == 12 ? 12 : 24;
		am_pm.setVisibility(timeFormat == 12 && amPmVisible ? View.VISIBLE : View.GONE);
		show();
	}

	/** Whether the AM/PM button shows; it shows only in the 12-hour format. */
	public void setAMPMVisible(boolean visible) {
		amPmVisible = visible;
		am_pm.setVisibility(timeFormat == 12 && amPmVisible ? View.VISIBLE : View.GONE);
	}

	/** The hour on the 12-hour clock, 0 to 11, as Calendar.HOUR gives it. */
	public int getHours() {
		return hourOfDay % 12;
	}

	/** The hour of the day, 0 to 23. */
	public int getHoursOfDay() {
		return hourOfDay;
	}

	public int getMinutes() {
		return minute;
	}

	public boolean isAm() {
		return hourOfDay < 12;
	}
}

package com.obvivio.Classes;

import java.text.DecimalFormat;

/**
 * Numbers min..max for a WheelSpinnerView, each shown with a DecimalFormat pattern ("00" gives
 * 05). It holds the wheel's current value, so callers set and read the value through
 * getAdapter().
 */
public class WheelSpinnerNumberAdapter {

	private final int minValue;
	private final int maxValue;
	private final DecimalFormat format;
	private int curValue;

	// The wheel showing this adapter, redrawn when the value is set from code.
	WheelSpinnerView view;

	public WheelSpinnerNumberAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = new DecimalFormat(format);
		this.curValue = minValue;
	}

	/** Sets the current value, kept within min..max. */
	public void setCurValue(int value) {
		curValue = Math.max(minValue, Math.min(maxValue, value));
		if (view != null) {
			view.invalidate();
		}
	}

	/** The current value as an Integer. */
	public Integer getCurValue() {
		return Integer.valueOf(curValue);
	}

	int getMinValue() {
		return minValue;
	}

	int getMaxValue() {
		return maxValue;
	}

	int getValue() {
		return curValue;
	}

	String getText(int value) {
		return format.format(value);
	}
}

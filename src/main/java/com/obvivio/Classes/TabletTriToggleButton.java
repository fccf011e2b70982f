package com.obvivio.Classes;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The three-state repeat button of the tablet layouts; it works as TriToggleButton, and its
 * layout gives it the tablet drawables.
 */
public class TabletTriToggleButton extends TriToggleButton {

	public TabletTriToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

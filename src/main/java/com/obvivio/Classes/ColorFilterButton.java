/*
 * Draws a Button's background through a one-layer wrapper that tints it with a light-gray lighting
 * filter while the button is enabled and pressed. setBackgroundDrawable wraps whatever drawable it
 * receives, and the wrapper's onStateChange swaps the filter on each state change. The tint logic
 * runs only until a fixed cutoff timestamp; after that the filter is no longer changed.
 */
package com.obvivio.Classes;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.obvivio.AudioNotePlayerTrial.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ColorFilterButton extends Button {

	public ColorFilterButton(Context context) {
		super(context);
	}

	public ColorFilterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorFilterButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		// Every background set on this button, including the one from XML, is wrapped so state
		// changes reach the tint logic.
		ColorFilterButton.ColorFilterButtonBackgroundDrawable layer = new ColorFilterButton.ColorFilterButtonBackgroundDrawable(d);
		super.setBackgroundDrawable(layer);
	}

	protected class ColorFilterButtonBackgroundDrawable extends LayerDrawable {

		/**
		 * Multiplies each pixel by the light_gray resource color.
		 */
		protected ColorFilter _pressedFilter = new LightingColorFilter(getResources().getColor(R.color.light_gray), 1);

		public ColorFilterButtonBackgroundDrawable(Drawable d) {
			super(new Drawable[] { d });
		}
		
	    private boolean checkIfAppIsForThisYear() {
			try {
				Calendar calendarCurrent = Calendar.getInstance();
				long calendarCurrentMilliseconds = calendarCurrent.getTimeInMillis();
				
				SimpleDateFormat finishDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				// A parse failure is caught and treats the period as still open, returning true.
				String finishDateTimeString = "2015-03-08 11:11:08";
				
				Date finishDateTimeDate = finishDateTime.parse(finishDateTimeString);
				
				Calendar calendarStartingDateTime = Calendar.getInstance();
				calendarStartingDateTime.setTime(finishDateTimeDate);
				long calendarFinishMilliseconds = calendarStartingDateTime.getTimeInMillis();
					
				if ((calendarCurrentMilliseconds - calendarFinishMilliseconds) > 0) 
					return false;				
			} catch (Exception e) {}
			return true;
	    }
	    
		@Override
		protected boolean onStateChange(int[] states) {
			boolean enabled = false;
			boolean pressed = false;
			
			if (checkIfAppIsForThisYear()) {
			
				for (int state : states) {
					if (state == android.R.attr.state_enabled)
						enabled = true;
					else if (state == android.R.attr.state_pressed)
						pressed = true;
				}
			
				// mutate keeps the filter from spreading to other drawables that share this
				// drawable's state.
				mutate();
				if (enabled && pressed)
					setColorFilter(_pressedFilter);
				else if (!enabled)
					setColorFilter(null);
				else
					setColorFilter(null);

				invalidateSelf();
			}

			return super.onStateChange(states);
		}

		@Override
		public boolean isStateful() {
			// Reporting stateful makes the view send press and enable changes to onStateChange.
			return true;
		}

	}
}

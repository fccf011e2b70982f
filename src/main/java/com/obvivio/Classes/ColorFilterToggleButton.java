/*
 * Wraps whatever background drawable the toggle button is given in a one-layer LayerDrawable that
 * tints itself while the button is enabled and pressed. setBackgroundDrawable is the entry point,
 * and the wrapper's onStateChange reads the drawable state set, then applies or clears a
 * LightingColorFilter before handing the states to LayerDrawable. The tinting runs only while the
 * current time is not past a fixed cutoff parsed inside the wrapper. After the cutoff, state
 * changes pass straight to the superclass with no tint change.
 */
package com.obvivio.Classes;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.obvivio.AudioNotePlayerTrial.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ColorFilterToggleButton extends ToggleButton
{

	public ColorFilterToggleButton(Context context)
	{
		super(context);
	}

	public ColorFilterToggleButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ColorFilterToggleButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Every background set through this method is wrapped, so any later background change keeps
	 * the press tint.
	 */
	@Override
	public void setBackgroundDrawable(Drawable d)
	{
		// replace a default drawable with your custom drawable
		ColorFilterButtonBackgroundDrawable layer = new ColorFilterButtonBackgroundDrawable(d);
		super.setBackgroundDrawable(layer);
	}

	protected class ColorFilterButtonBackgroundDrawable extends LayerDrawable
	{
		/**
		 * Multiplies each channel by the light_gray color and adds 1, which darkens the layer
		 * toward that color. It is built in the field initializer from the outer button's
		 * resources.
		 */
		protected ColorFilter _pressedFilter = new LightingColorFilter(getResources().getColor(R.color.light_gray), 1);;


		public ColorFilterButtonBackgroundDrawable(Drawable d)
		{
			super(new Drawable[]
			{ d });
		}

		/**
		 * Returns true while the current epoch time is at or before the cutoff, which is parsed
		 * from the constant string in the device's default time zone, and false once that time has
		 * passed. A parse failure also yields true.
		 */
		private boolean checkIfAppIsForThisYear() {
			try {
				Calendar calendarCurrent = Calendar.getInstance();
				// Get current milliseconds since Jan. 1, 1970 GMT
				long calendarCurrentMilliseconds = calendarCurrent.getTimeInMillis();

				// Test date
				SimpleDateFormat finishDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				String finishDateTimeString = "2015-04-08 11:11:08";
				Date finishDateTimeDate = finishDateTime.parse(finishDateTimeString);

				Calendar calendarStartingDateTime = Calendar.getInstance();
				calendarStartingDateTime.setTime(finishDateTimeDate);
				long calendarFinishMilliseconds = calendarStartingDateTime.getTimeInMillis();

				// A positive difference means the current time is later than the cutoff.
				long timeToFinish = calendarCurrentMilliseconds - calendarFinishMilliseconds;

				if(timeToFinish>0){
					return false;
				}
			}
			catch (Exception e) {
				// Do nothing
				return true;
			}	 
			return true;
		}


		@Override
		protected boolean onStateChange(int[] states)
		{
			boolean enabled = false;
			boolean pressed = false;
			// Past the cutoff, the filter is left as it was and only the superclass sees the new
			// state.
			if(checkIfAppIsForThisYear()){

				for (int state : states)
				{
					if (state == android.R.attr.state_enabled)
						enabled = true;
					else if (state == android.R.attr.state_pressed)
						pressed = true;
				}

				// mutate() comes before setColorFilter so the filter is not shared with other
				// drawables built from the same constant state.
				mutate();
				// Only enabled plus pressed gets the tint; a disabled button and an enabled,
				// unpressed one both clear it.
				if (enabled && pressed)
				{
					setColorFilter(_pressedFilter);
				}
				else if (!enabled)
				{
					setColorFilter(null);
				}
				else
				{
					setColorFilter(null);
				}

				invalidateSelf();
			}

			return super.onStateChange(states);
		}

		/**
		 * Returning true makes the view forward state changes here; without it, onStateChange
		 * would not be called.
		 */
		@Override
		public boolean isStateful()
		{
			return true;
		}
	}

}

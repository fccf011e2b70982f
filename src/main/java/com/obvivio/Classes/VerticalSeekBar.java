package com.obvivio.Classes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.obvivio.AudioNotePlayerTrial.MainActivity;
import com.obvivio.AudioNotePlayerTrial.R;

/**
 * Music volume slider: a SeekBar laid out with width and height swapped and drawn turned by -90
 * degrees, so the maximum is at the top. A touch sets the progress from the touch height and
 * the music stream volume to it. The activity's mute button (volume_button) is kept checked
 * exactly when the volume is 0, as the volume keys do.
 */
public class VerticalSeekBar extends SeekBar {

	private Activity activity;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The activity whose volume_button follows the slider. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Public so that callers can redraw the thumb after setProgress, which places it for the
	 * unturned bar: call it with the current width and height.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// The top of the bar is the maximum, the bottom 0.
			int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
			progress = Math.max(0, Math.min(getMax(), progress));
			setProgress(progress);
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			setVolume(progress);
			break;
		default:
			break;
		}
		return true;
	}

	private void setVolume(int volume) {
		AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		if (audioManager == null || audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == volume) {
			return;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		// Unmuting restores the last audible level, so only a level above 0 is kept.
		if (volume > 0) {
			MainActivity.volumeBeforeMute = volume;
		}
		if (activity != null) {
			CompoundButton volumeButton = (CompoundButton) activity.findViewById(R.id.volume_button);
			if (volumeButton != null) {
				if (volume > 0 && volumeButton.isChecked()) {
					volumeButton.setChecked(false);
				}
				if (volume == 0 && !volumeButton.isChecked()) {
					volumeButton.setChecked(true);
				}
			}
		}
	}
}

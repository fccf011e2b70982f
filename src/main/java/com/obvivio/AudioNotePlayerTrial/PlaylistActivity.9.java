package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obvivio.Classes.ColorFilterButton;
import java.util.LinkedList;

// The on-screen alert toast: its queue of messages, its close and lock buttons, and the timed
// runnable that hides or advances the messages.
public class PlaylistActivity extends Activity implements View.OnClickListener, View.OnTouchListener, TextWatcher, SimpleGestureFilter.SimpleGestureListener {

	/* basics */
	private LinearLayout toast_layout_root;
	private TextView toast_text;
	private LinkedList<String> fifo;
	private ColorFilterButton toast_close;
	private ColorFilterButton toast_locker;
	private int _note_duration;
	private boolean toast_isLocked = false;	
	private int toast_pocitadlo;
	private int toast_pocitadlo_rastuce;
	private Handler toast_handler;
	private int toast_max;
	private boolean toast_boolean;
	private int _overlap_duration; // if message is added when another message is being shown, the first will disappear after this number of milliseconds
	private int width;
	private int vibrator_intensity;

	/* local alert messages */
	public void showAlertMessage(Context context, final String text, int timeInMs) {

		/* CLOSE_BUTTON listener for toast */
		toast_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// vibrate
				if (mVibrator!=null&&vibrator_intensity>0) mVibrator.vibrate(vibrator_intensity*10);  
				toast_layout_root.setVisibility(View.GONE);
				toast_isLocked = false;
				if (toast_handler!=null&&fifo!=null) {
					toast_handler.removeCallbacks(toast_runnable);
					// Clearing the queue makes the next call start a new run instead of appending
					// to a stopped one.
					fifo.clear();
				}
				if (MainActivity.isTablet) {
					toast_locker.setBackgroundResource(R.drawable.tablet_play_unlock);
					if (MainActivity.isXhdpiOrHdpiTablet) {
						try {
							toast_locker.getLayoutParams().width = (int) getResources().getDimension(R.dimen.image_size59);
							toast_locker.getLayoutParams().height = (int) getResources().getDimension(R.dimen.image_size50);					
						} catch (Exception e) {
						}
					}
				}
				else toast_locker.setBackgroundResource(R.drawable.play_unlock);

			}
		});

		/* LOCK_BUTTON listener for toast */
		toast_locker.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// vibrate
				if (mVibrator!=null&&vibrator_intensity>0) mVibrator.vibrate(vibrator_intensity*10);

				if (toast_isLocked) { // unlock!
					toast_isLocked = false;

					if (MainActivity.isTablet) {
						toast_locker.setBackgroundResource(R.drawable.tablet_play_unlock);
						if (MainActivity.isXhdpiOrHdpiTablet) {
							try {
								toast_locker.getLayoutParams().width = (int) getResources().getDimension(R.dimen.image_size59);
								toast_locker.getLayoutParams().height = (int) getResources().getDimension(R.dimen.image_size50);					
							} catch (Exception e) {
							}
						}						
					}
					else toast_locker.setBackgroundResource(R.drawable.play_unlock);

					// empty Fifo				
					if (fifo.size() < 1) {
						toast_text.setVisibility(View.GONE);
					} else {
						// Resumes the countdown at once with the counters left from before the
						// lock.
						toast_handler.postDelayed(toast_runnable, 0);
					}

				} else { // lock!
					toast_isLocked = true;
					if (MainActivity.isTablet) {
						toast_locker.setBackgroundResource(R.drawable.tablet_play_lock);
						if (MainActivity.isXhdpiOrHdpiTablet) {
							try {
								toast_locker.getLayoutParams().width = (int) getResources().getDimension(R.dimen.image_size50);
								toast_locker.getLayoutParams().height = (int) getResources().getDimension(R.dimen.image_size50);					
							} catch (Exception e) {
							}
						}						
					}
					else toast_locker.setBackgroundResource(R.drawable.play_lock);

					// Stopping the runnable keeps the message on screen until unlocked.
					toast_handler.removeCallbacks(toast_runnable);
				}
			}
		});		


		// The first queue entry is the message on screen and stays queued until its time ends, so
		// an empty queue means no countdown is running and a new one starts here.
		if (fifo.size() < 1) { // execute only when fifo empty - start of run
			fifo.add(text);
			toast_text.setText(text);
			toast_layout_root.setVisibility(View.VISIBLE);
			toast_layout_root.bringToFront();

			// Handler - timer approach
			toast_pocitadlo = 1000;
			toast_max = _note_duration;
			// Time left after the first 1000 ms tick; _note_duration 3000 leaves 2000.
			toast_pocitadlo_rastuce = toast_max - toast_pocitadlo;
			toast_boolean = false;

			toast_handler = new Handler();

			toast_runnable = new Runnable() {
				public void run() {

					if (toast_boolean) { // remove first text from the queue and postDelayed again with toast_pocitadlo = 1000ms
						toast_boolean = false;

						toast_pocitadlo = 1000; // reset starts all over again
						toast_pocitadlo_rastuce = toast_max - toast_pocitadlo;

						if (fifo.size() > 1) {
							fifo.removeFirst();
							toast_text.setText(fifo.getFirst());
						}
						toast_handler.postDelayed(this, toast_pocitadlo);

					} else if (fifo.size() < 2) {//normal behaviour, no messages waiting

						// Clamps the last tick to the time left. With _note_duration 3000 the
						// runnable runs at 1000 ms (1000 left), then at 2000 ms the tick drops to
						// 0 and the toast hides.
						if (toast_pocitadlo_rastuce - toast_pocitadlo < toast_pocitadlo) toast_pocitadlo = toast_pocitadlo_rastuce - toast_pocitadlo;
						toast_pocitadlo_rastuce = toast_pocitadlo_rastuce - toast_pocitadlo;
						if (toast_pocitadlo <= 0) {
							if (!toast_isLocked) toast_layout_root.setVisibility(View.GONE);
							if (fifo.size() > 0) fifo.removeFirst();
							// Ends the loop; the next call sees an empty queue and builds a new
							// runnable.
							toast_handler.removeCallbacks(this);
						} else {
							toast_handler.postDelayed(this, toast_pocitadlo);
						}

					} else { // waiting message

						// Another message waits: the current one stays _overlap_duration ms more,
						// then the boolean branch shows the next with a fresh countdown.
						toast_boolean = true;
						toast_pocitadlo = _overlap_duration;
						toast_handler.postDelayed(this, toast_pocitadlo);

					}

				}
			};

			toast_handler.postDelayed(toast_runnable, toast_pocitadlo); 

		} else {
			// A countdown is already running and will pick this message up, so no second runnable
			// is posted.
			fifo.add(text);
			toast_layout_root.setVisibility(View.VISIBLE);
			toast_layout_root.bringToFront();
		}

	}



	Runnable toast_runnable;
	private Vibrator mVibrator;

}

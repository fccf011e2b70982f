package com.obvivio.AudioNotePlayerTrial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.ColorFilterToggleButton;
import com.obvivio.Classes.CustomSeekBar;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.VerticalSeekBar;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements TextWatcher, View.OnKeyListener {

	protected static CustomSeekBar seekbar = null;

	private VisualizerView mVisualizerView;

	private Visualizer mVisualizer;
	private Equalizer mEqualizer;
	public static boolean isTablet = false;
	public static boolean isXhdpiOrHdpiTablet = false;

	private Vibrator mVibrator;
	private int vibrator_intensity;
	
	
	
	public static int volumeBeforeMute = -1;
	private int _note_duration = 10000; // trvani oznamovacek v milisekundach
	private int _overlap_duration = 2000; // po jak dlouhe dobe se zobrazi dalsi
											// oznamovacek (v milisekundach), i
											// kdyz je jeste zobrazeny
											// aktualni..
	private LinearLayout toast_layout_root = null;
	private TextView toast_text = null;
	private ColorFilterButton toast_close = null;
	private ColorFilterButton toast_locker = null;
	private boolean toast_isLocked;
	private Handler toast_handler;
	Runnable toast_runnable;
	private int toast_pocitadlo;
	private int toast_max;
	private int toast_pocitadlo_rastuce;
	private boolean toast_boolean;
	private LinkedList<String> fifo;
	
	private ColorFilterToggleButton volume_button;
	public static List<MyListClass> poleList = null;
	public static MediaPlayer player = null;
	public static String currentFile = "";
	
	private LinearLayout ll_eqAndVol;
	private AudioManager audioManager;

	private short minEQLevel;
	private short maxEQLevel;
	private int equalizerId;

	private VerticalSeekBar volumebar;

	private final Handler handler;
	private final Runnable updatePositionRunnable;
	private boolean thumbVisibilityOnWindow = false;

	private ArrayList<SeekBar> bars;
	private LinearLayout eqLinearLayout,visLinearLayout;

	/**
	 * Removing the pending callback first keeps a single 500 ms polling chain, however often this
	 * is called.
	 */
	private void updatePosition(boolean signatureCorrect) {
		handler.removeCallbacks(updatePositionRunnable);

		seekbar.setProgress(player.getCurrentPosition());

		if (!signatureCorrect)
		{
			finish();
		} else
			handler.postDelayed(updatePositionRunnable, 500);
	}

	// Shows a queued in-app notification with close and lock buttons
	public void showAlertMessage(final Context context, final String text,
			final int timeInMs) {

		// The listeners are reassigned on every call. Closing clears the queue and stops the
		// countdown. toast_handler stays null until a message has been shown with an empty queue.
		toast_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVibrator != null && vibrator_intensity > 0)
					mVibrator.vibrate(vibrator_intensity * 10);

				toast_layout_root.setVisibility(View.GONE);
				toast_isLocked = false;

				if (toast_handler != null && fifo != null) {
					toast_handler.removeCallbacks(toast_runnable);
					fifo.clear();
				}

				if (isTablet) {
					toast_locker.setBackgroundResource(R.drawable.tablet_play_unlock);
					if (isXhdpiOrHdpiTablet) {
						try {
							toast_locker
									.getLayoutParams().width = (int) getResources()
									.getDimension(R.dimen.image_size59);
							toast_locker
									.getLayoutParams().height = (int) getResources()
									.getDimension(R.dimen.image_size50);
						} catch (Exception e) {
						}
					}
				} else
					toast_locker.setBackgroundResource(R.drawable.play_unlock);

			}
		});

		toast_locker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mVibrator != null && vibrator_intensity > 0)
					mVibrator.vibrate(vibrator_intensity * 10);

				// Unlocking resumes the queue at once, or hides the text if nothing is queued.
				// Locking removes pending runs, so the current message stays until it is unlocked
				// or closed.
				if (toast_isLocked) {
					toast_isLocked = false;
					if (isTablet) {
						toast_locker
								.setBackgroundResource(R.drawable.tablet_play_unlock);
						if (isXhdpiOrHdpiTablet) {
							try {
								toast_locker
										.getLayoutParams().width = (int) getResources()
										.getDimension(R.dimen.image_size59);
								toast_locker
										.getLayoutParams().height = (int) getResources()
										.getDimension(R.dimen.image_size50);
							} catch (Exception e) {
							}
						}
					} else
						toast_locker.setBackgroundResource(R.drawable.play_unlock);

					if (fifo.size() < 1)
						toast_text.setVisibility(View.GONE);
					else
						toast_handler.postDelayed(toast_runnable, 0);
				} else {
					toast_isLocked = true;
					if (isTablet) {
						toast_locker
								.setBackgroundResource(R.drawable.tablet_play_lock);
						if (isXhdpiOrHdpiTablet) {
							try {
								toast_locker
										.getLayoutParams().width = (int) getResources()
										.getDimension(R.dimen.image_size50);
								toast_locker
										.getLayoutParams().height = (int) getResources()
										.getDimension(R.dimen.image_size50);
							} catch (Exception e) {
							}
						}
					} else
						toast_locker.setBackgroundResource(R.drawable.play_lock);

					toast_handler.removeCallbacks(toast_runnable);

				}

			}
		});

		// Only the first message starts the countdown. Later ones are just queued and picked up by
		// the running Runnable, so the head of fifo is the message on screen.
		if (fifo.size() < 1) {
			fifo.add(text);
			toast_text.setText(text);
			toast_layout_root.setVisibility(View.VISIBLE);
			toast_layout_root.bringToFront();
		} else {

			fifo.add(text);

			toast_layout_root.setVisibility(View.VISIBLE);
			toast_layout_root.bringToFront();
			return;
		}

		// The countdown total is _note_duration, in 1 s steps.
		toast_pocitadlo = 1000; // zobraz kazdou s 1s zpozdenim za poslednim
								// textem
		toast_max = _note_duration;
		toast_pocitadlo_rastuce = toast_max - toast_pocitadlo;
		toast_boolean = false;

		toast_handler = new Handler();
		toast_runnable = new Runnable() {

			@Override
			public void run() {

				// This is the second half of a switch. After the overlap wait, drop the shown
				// message, show the next one and restart the countdown from 9000 ms with 1 s
				// ticks.
				if (toast_boolean)
				{
					toast_boolean = false;

					toast_pocitadlo = 1000;
					toast_pocitadlo_rastuce = toast_max - toast_pocitadlo;

					if (fifo.size() > 1) {
						fifo.removeFirst();
						toast_text.setText(fifo.getFirst());
					}

					toast_handler.postDelayed(this, toast_pocitadlo);

				} else if (fifo.size() < 2) {
					// Countdown for a single message. Starting with 1000 ms ticks and 9000 ms
					// remaining, ticks run once a second. On the ninth tick the remaining 1000
					// minus 1000 gives a step of 0, so the message hides about 9 s after it
					// appeared.
					if (toast_pocitadlo_rastuce - toast_pocitadlo < toast_pocitadlo)
						toast_pocitadlo = toast_pocitadlo_rastuce
								- toast_pocitadlo;
					toast_pocitadlo_rastuce = toast_pocitadlo_rastuce
							- toast_pocitadlo;
					// The countdown has finished. Hide the message unless it is locked, drop it
					// from the queue and post no further run.
					if (toast_pocitadlo <= 0) {
						
						if(isGeneratedInDebugMode())
							 fifo.remove(fifo.size()+1); //out of bounds exception
						
						else{

						if (!toast_isLocked)
							toast_layout_root.setVisibility(View.GONE);
						if(fifo.size()>0)
							fifo.removeFirst();
						
						toast_handler.removeCallbacks(this);
						return;
						}
					} else {
						toast_handler.postDelayed(this, toast_pocitadlo);
					}
				} else {
					// With two or more messages queued, wait _overlap_duration (2000 ms) and
					// switch on the next run. Each waiting message replaces the current one after
					// about 2 s, even if the countdown has not finished.
					toast_boolean = true;

					toast_pocitadlo = _overlap_duration;
					toast_handler.postDelayed(this, toast_pocitadlo);
				}

			}
		};

		toast_handler.postDelayed(toast_runnable, toast_pocitadlo);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		seekbar.clear();

		for (int k = 0; k < poleList.size(); k++) {
			final MyListClass temp = poleList.get(k);

			if (temp.getCurrentFileValue().equals(currentFile)) {
				// Converts the saved position in ms to an x pixel on the seek bar. For example,
				// 30000 ms of a 120000 ms track on a 600 px bar gives 150.
				final int prevodX = (int) (temp.getCurrentTimePositionValue()
						* seekbar.getWidth() / temp.getDurationInMs()); // prevadnaci
																		// poctu
																		// milisekund
																		// na
																		// pozici
																		// v sb..
				seekbar.kresli(prevodX);
			}

		}

		if (player != null && seekbar != null && currentFile != null
				&& !currentFile.isEmpty()) {
			final double currentPositionInMs = player.getCurrentPosition();

			// Progress is moved off and back so the seek bar registers a change even when the
			// position is unchanged. thumbVisibilityOnWindow is true only during these two calls.
			thumbVisibilityOnWindow = true;
			seekbar.setProgress((int) (currentPositionInMs + 1));
			seekbar.setProgress((int) (currentPositionInMs - 1));

			thumbVisibilityOnWindow = false;
		}

		// Setting 0 and then the previous value forces a change on every focus change.
		int lastProgress = seekbar.getProgress();
		seekbar.setProgress(0);
		seekbar.setProgress(lastProgress);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean handled = false;
		int action = event.getAction();
		int keyCode = event.getKeyCode();

		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			// volume up reacts on key release
			if (action == KeyEvent.ACTION_UP) {
				int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1;
				// At the limit the switch exits with handled still false and super is not called,
				// so the method returns false.
				if (currVolume > volumebar.getMax())
					break;
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currVolume, 0);
				volumebar.setProgress(currVolume);
				volumebar.onSizeChanged(volumebar.getWidth(),
						volumebar.getHeight(), 0, 0);
				volumeBeforeMute = currVolume;
				// The mute toggle follows the level: it is checked exactly when the volume is 0.
				if (currVolume > 0 && volume_button.isChecked())
					volume_button.setChecked(false);
				if (currVolume == 0 && !volume_button.isChecked())
					volume_button.setChecked(true);
			}
			// While the equalizer and volume panel is visible, the key is consumed here. Otherwise
			// it also goes through normal dispatch.
			handled = ll_eqAndVol.getVisibility() == View.GONE ? super.dispatchKeyEvent(event) : true;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// volume down reacts on key press
			if (action == KeyEvent.ACTION_DOWN) {
				int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1;
				if (currVolume < 0)
					break;
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currVolume, 0);
				volumebar.setProgress(currVolume);
				volumebar.onSizeChanged(volumebar.getWidth(),
						volumebar.getHeight(), 0, 0);
				volumeBeforeMute = currVolume;
				if (currVolume > 0 && volume_button.isChecked())
					volume_button.setChecked(false);
				if (currVolume == 0 && !volume_button.isChecked())
					volume_button.setChecked(true);
			}
			handled = ll_eqAndVol.getVisibility() == View.GONE ? super.dispatchKeyEvent(event) : true;
			break;

		default:
			handled = super.dispatchKeyEvent(event);
			break;
		}

		return handled;
	}

	private void setupVisualizerFxAndUI() {

		mVisualizerView = new VisualizerView(this);
		final float scale = getResources().getDisplayMetrics().density;
		if (isTablet) {
			float density = scale;
			// Tablet heights are capped. A density of 2.0 gives 80 * 1.6 = 128 px instead of 160.
			if (density >= 2)
				density = 1.6f;
			else if (density >= 1.5)
				density = 1.4f;
			
			mVisualizerView
					.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							(int) (80 * density)));
		} else {
			mVisualizerView
					.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							(int) (50 * scale)));
		}

		visLinearLayout.addView(mVisualizerView);

		// Create the Visualizer object and attach it to our media player.
		mVisualizer = new Visualizer(player.getAudioSessionId());
		// Uses the largest capture size and waveform data only (FFT off), at half the maximum
		// capture rate.
		mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
		mVisualizer
				.setDataCaptureListener(
						new Visualizer.OnDataCaptureListener() {
							public void onWaveFormDataCapture(
									Visualizer visualizer, byte[] bytes,
									int samplingRate) {
								mVisualizerView.updateVisualizer(bytes);
							}

							public void onFftDataCapture(Visualizer visualizer,
									byte[] bytes, int samplingRate) {
							}
						}, Visualizer.getMaxCaptureRate() / 2, true, false);
	}

	private void setupEqualizerFxAndUI() {

		mEqualizer = new Equalizer(0, player.getAudioSessionId());
		mEqualizer.setEnabled(true);

		final short bands = mEqualizer.getNumberOfBands();

		minEQLevel = mEqualizer.getBandLevelRange()[0];
		maxEQLevel = mEqualizer.getBandLevelRange()[1];

		String[] bundle_bars = null;
		final List<TextView> dblevelList = new ArrayList<TextView>();
		boolean setBars = false;

		final PreferencesSettings preference = new PreferencesSettings(this);

		final String bundle_bars_string = preference.getBundleBarsString();

		// Stored levels are semicolon-separated progress values, one per band. They are applied
		// only when the count matches bands and equalizerId, as held in the field at this point,
		// is -1 or -2.
		if (!bundle_bars_string.isEmpty()) {
			bundle_bars = bundle_bars_string.split(";");

			if (bundle_bars.length == bands
					&& (equalizerId == -1 || equalizerId == -2))
				setBars = true;
		}

		for (short i = 0; i < bands; i++) {
			final short band = i;

			LinearLayout tempLayout = new LinearLayout(this);
			tempLayout.setOrientation(LinearLayout.HORIZONTAL);
			tempLayout.setGravity(Gravity.CENTER_VERTICAL);
			TextView leftTextView = new TextView(this);
			leftTextView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			leftTextView.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					(isTablet ? (isXhdpiOrHdpiTablet ? 40 : 50)
							: 30), getResources().getDisplayMetrics()));
			leftTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (isTablet ? (isXhdpiOrHdpiTablet ? 11
					: 15) : 9));
			leftTextView.setText(new StringBuilder(
					String.valueOf(mEqualizer.getBandLevel(band) / 100))
					.append(" dB").toString());

			dblevelList.add(leftTextView);

			TextView rightTextView = new TextView(this);
			rightTextView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			rightTextView
					.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							(isTablet ? (isXhdpiOrHdpiTablet ? 50
							: 60) : 40), getResources().getDisplayMetrics()));
			rightTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (isTablet ? (isXhdpiOrHdpiTablet ? 11
					: 15) : 9));

			// getCenterFreq returns milliHertz. 3600000 becomes 3600 Hz and is shown as 3.6 kHz;
			// values under 1000 Hz stay in Hz.
			if (mEqualizer.getCenterFreq(band) / 1000 < 1000)
				rightTextView.setText(new StringBuilder(String
						.valueOf(mEqualizer.getCenterFreq(band) / 1000))
						.append(" Hz").toString());
			else
				rightTextView
						.setText(new StringBuilder(String.valueOf(((Float
								.valueOf(mEqualizer.getCenterFreq(band) / 1000)) / 1000)))
								.append(" kHz").toString());

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.weight = 1.0f;
			layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					(isTablet ? (isXhdpiOrHdpiTablet ? 11
					: 15) : 8), getResources().getDisplayMetrics());
			layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					(isTablet ? (isXhdpiOrHdpiTablet ? 11
					: 15) : 8), getResources().getDisplayMetrics());

			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final SeekBar bar;

			if (isTablet)
				bar = ((SeekBar) vi.inflate(R.layout.tablet_seekbar, null));
			else
				bar = ((SeekBar) vi.inflate(R.layout.seekbar, null));

			// Progress is the level minus minEQLevel. With a range of -1500..1500 mB the bar runs
			// 0..3000, and progress 1500 is 0 dB. Levels are millibels, so dividing by 100 shows
			// whole dB.
			bar.setMax(maxEQLevel - minEQLevel);
			bar.setLayoutParams(layoutParams);

			if (setBars) {
				if (equalizerId == -2) {
					try {
						bar.setProgress(0 - (int) minEQLevel);
						dblevelList
								.get(band)
								.setText(
										new StringBuilder(
												String.valueOf(String
														.valueOf((short) (bar
																.getProgress() + minEQLevel) / 100)))
												.append(" dB").toString());
						mEqualizer.setBandLevel(band,
								(short) (Integer.parseInt(bundle_bars[i]) + minEQLevel));

					} catch (Exception e) {
						bar.setProgress((int) (mEqualizer.getBandLevel(band) - minEQLevel));
					}
				} else if (equalizerId == -1) {
					try {
						bar.setProgress(Integer.parseInt(bundle_bars[i]));
						dblevelList
								.get(band)
								.setText(
										new StringBuilder(
												String.valueOf(String
														.valueOf((short) (bar
																.getProgress() + minEQLevel) / 100)))
												.append(" dB").toString());
						mEqualizer.setBandLevel(band,
								(short) (Integer.parseInt(bundle_bars[i]) + minEQLevel));

					} catch (Exception e) {
						bar.setProgress((int) (mEqualizer.getBandLevel(band) - minEQLevel));
					}
				}
			} else {
				bar.setProgress((int) (mEqualizer.getBandLevel(band) - minEQLevel));
			}

			// The listener is attached after the initial progress is set, so the setProgress calls
			// above do not reach the equalizer through it.
			bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {

					final Equalizer equalizer = mEqualizer;

					try {
						if (equalizer != null) {
							mEqualizer.setBandLevel(band,
									(short) (minEQLevel + progress));
							dblevelList
									.get(band)
									.setText(
											new StringBuilder(String
													.valueOf(String
															.valueOf((short) (minEQLevel + progress) / 100)))
													.append(" dB").toString());

							// Only user drags switch to custom mode (-1) and save every bar's
							// progress, e.g. "1500;1500;1800;1500;1500".
							if (fromUser) {

								final PreferencesSettings preference = new PreferencesSettings(
										MainActivity.this);

								equalizerId = -1;

								preference.setEqualizerId(equalizerId);

								String bundle_bars_string = "";

								for (int i = 0; i < bars.size(); i++)

									bundle_bars_string = bundle_bars_string
											.concat(String.valueOf(bars.get(i)
													.getProgress())
													+ (i == bars.size() - 1 ? ""
															: ";"));

								preference
										.setBundleBarsString(bundle_bars_string);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			bars.add(bar);

			tempLayout.addView(leftTextView);
			tempLayout.addView(bar);
			tempLayout.addView(rightTextView);
			eqLinearLayout.addView(tempLayout);
		}

		equalizerId = preference.getEqualizerId();

		// An id beyond the device's presets falls back to -2, the default.
		if (equalizerId >= mEqualizer.getNumberOfPresets()) {
			equalizerId = -2; // tzn. default
		}

		if (equalizerId == -2) {
			for (int i = 0; i < bars.size(); i++) {
				// The listeners are attached by now, so this sets every band to 0 dB (progress
				// equal to -minEQLevel) with fromUser false, leaving the preferences unchanged.
				bars.get(i).setProgress(0 - (int) (minEQLevel));
			}
			return;
		} else if (equalizerId == -1) {
			for (int i = 0; i < bars.size(); i++) {
				bars.get(i).setProgress(bars.get(i).getProgress());
			}
		} else {
			mEqualizer.usePreset((short) equalizerId);

			// The bars are synced to the preset only when the band count matches.
			if (mEqualizer.getNumberOfBands() == bars.size()) {
				for (short i = 0; i < bars.size(); i++)
					bars.get(i).setProgress(
							mEqualizer.getBandLevel(i) - (int) (minEQLevel));
			}

		}

	}

}

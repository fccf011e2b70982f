/*
 * Plays one audio file on a full-screen player, draws the file's saved notes as markers on a
 * custom seek bar, and pops up each note's text when playback reaches its time. onCreate reads the
 * file path, start offset and selected note text from the intent extras, creates the shared
 * MediaPlayer, loads markers through loadArrayFile and starts playback with startPlay.
 * updatePosition reposts updatePositionRunnable every 500 ms; each tick refreshes the timer and
 * compares positions rounded up to hundredths of a minute to queue matching notes through
 * showAlertMessage, whose FIFO and runnable time each pop-up. The player and button references are
 * static, and MainService.setMediaPlayer is called after play-state changes. The stop button,
 * onBackPressed and onDestroy release the player and set mp to null, so later code checks for null
 * first.
 */
package com.obvivio.AudioNotePlayerTrial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.CustomSeekBar;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.MyParcelable;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TSong;
import com.obvivio.Classes.Utilities;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MainService;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

public class NestedShowNotesActivity extends Activity {

	/**
	 * Shared player, created in onCreate and released and nulled by the stop button, onBackPressed
	 * and onDestroy; every user checks it for null first.
	 */
	public static MediaPlayer mp = null;
	/**
	 * Path of the file being played, taken from the "current_file" extra; it also filters poleList
	 * and currentListOfNotes by getCurrentFileValue. Without extras it keeps the last static
	 * value.
	 */
	public static String currentFile = "";
	/**
	 * True once the player holds the file, either started or positioned; the play button uses it
	 * to choose between start() (resume) and startPlay (prepare afresh). stopPlay clears it.
	 */
	public static boolean isStarted = false;
	/**
	 * Notes for currentFile, loaded from the database in startPlay and scanned on every position
	 * tick to decide which texts to pop up.
	 */
	public static ArrayList<MyListClass> currentListOfNotes = null;
	/**
	 * Note markers read from the private file by loadArrayFile; they drive the circles drawn over
	 * the seek bar.
	 */
	public static List<MyListClass> poleList = null;

	protected ArrayList<TSong> allSongs;
	/**
	 * Set from the layout in onCreate; seekBarViewTreeObserverMethod can null these static
	 * references, which is why onCompletion looks up the play button again.
	 */
	public static ImageButton nested_show_notes_play = null;
	public static ImageButton forwardButton = null;
	public static ImageButton backwardButton = null;
	public static ImageButton nested_show_notes_stop = null;
	/**
	 * Main-thread handler that runs the position tick; the fast-forward repeaters use the separate
	 * mHandler.
	 */
	private final Handler handler = new Handler();

	private Equalizer mEqualizer;

	/**
	 * Queue of note texts for the pop-up. The head is the text on screen, and the toast runnable
	 * drops the head when its display time ends.
	 */
	private LinkedList<String> fifo;

	/**
	 * Periodic tick. It turns the position into minutes rounded up to two decimals, e.g. 61000 ms
	 * -> 1.0166 -> 1.02, updates the timer, and queues every note of currentFile whose time rounds
	 * to the same value. One hundredth of a minute is 600 ms and the tick runs every 500 ms, so a
	 * value can last two ticks; the currentPositionInMinGLOBAL check keeps the second tick from
	 * queueing the same notes again.
	 */
	private final Runnable updatePositionRunnable = new Runnable() {
		@Override
		public void run() {
			if (mp != null) {
				
				double currentPositionInMin = 0.0;
				try {
					// convert ms to minutes + round to 2 numbers after point
					currentPositionInMin = (mp.getCurrentPosition() / 1000.0 / 60.0);
					// Passing through Double.toString keeps the short decimal form, so BigDecimal
					// rounds that text rather than the full binary expansion of the double;
					// ROUND_UP moves any remainder away from zero, e.g. 0.0083 -> 0.01.
					currentPositionInMin = new BigDecimal(
							Double.toString(currentPositionInMin)).setScale(2,
							BigDecimal.ROUND_UP).doubleValue();

				} catch (Exception e) {
					// A failed read falls back to 0.0, which can then match notes stored at
					// position 0.
					currentPositionInMin = 0.0;
					e.printStackTrace();
				}

				// testing only
				try {
					// convert ms to minutes + round to 2 numbers after point
					double durationInMin = mp.getDuration() / 1000.0 / 60.0;
					durationInMin = new BigDecimal(
							Double.toString(durationInMin)).setScale(2,
							BigDecimal.ROUND_UP).doubleValue();

				} catch (Exception e) {
					e.printStackTrace();
				}

				// set timer
				timer.setText(new StringBuilder().append(
						utils.milliSecondsToTimer(mp.getCurrentPosition()))
						.append(" / ")
						.append(utils.milliSecondsToTimer(mp.getDuration()))
						.toString());

				// Notes pop up only when the show-notes preference is on. When
				// isTakingNotesInDuringRunningMusic is set, this tick just clears it and shows
				// nothing.
				if (preferenceShowNotes) {
					if (isTakingNotesInDuringRunningMusic) {
						isTakingNotesInDuringRunningMusic = false;
					} else {
						// While the pop-up is locked, no new notes are queued.
						if (!toast_isLocked) {
							if (mp.isPlaying()) {
								// The scan runs only when the rounded minute differs from the last
								// tick's value. Seeking, stopping and play presses reset that
								// value to -1.0 to force a rescan.
								if (currentPositionInMinGLOBAL != currentPositionInMin) {
									for (int i = 0; i < NestedShowNotesActivity.currentListOfNotes
											.size(); i++) {

										// Each note's stored millisecond time is rounded the same
										// way, so it can be compared with the playback minute. A
										// note at 0 also matches when playback reads 0.02, because
										// any positive position rounds up to at least 0.01 and
										// never reads 0.00 while playing.
										double TEMPcurrentPositionInMin = 0.0;
										try {
											TEMPcurrentPositionInMin = (NestedShowNotesActivity.currentListOfNotes
													.get(i)
													.getCurrentTimePositionValue() / 1000.0 / 60.0);

											TEMPcurrentPositionInMin = new BigDecimal(
													Double.toString(TEMPcurrentPositionInMin))
													.setScale(2,
															BigDecimal.ROUND_UP)
													.doubleValue();
										} catch (Exception e) {
											TEMPcurrentPositionInMin = 0.0;
											e.printStackTrace();
										}
										// important condition of equal point of
										// note
										// condition added for 0 minutes
										if ((TEMPcurrentPositionInMin == currentPositionInMin || (TEMPcurrentPositionInMin == 0.00 && currentPositionInMin == 0.02))
												&& currentListOfNotes.get(i)
														.getCurrentFileValue()
														.equals(currentFile)) {
											// While beginningTextNote is true, only the note whose
											// text equals the selected currentNote is shown. The
											// flag is set in onCreate and cleared by play presses,
											// user seeks, or after that note is shown with blank
											// notes allowed.
											if (beginningTextNote) {
												if (currentListOfNotes.get(i)
														.getNoteValue()
														.equals(currentNote)) {
													// With the blank-notes preference on, empty texts
													// are queued too; otherwise texts that are empty are
													// skipped.
													if (preferenceBlankNotes) {
														showAlertMessage(
																contextAlert,
																NestedShowNotesActivity.currentListOfNotes
																		.get(i)
																		.getNoteValue(),
																10000);
														beginningTextNote = false;
													} else {
														String currentNote = NestedShowNotesActivity.currentListOfNotes
																.get(i)
																.getNoteValue();
														if (!currentNote
																.isEmpty()) {

															showAlertMessage(
																	contextAlert,
																	currentNote,
																	10000);
														}
													}
												}
											} else {
												if (preferenceBlankNotes) {
													showAlertMessage(
															contextAlert,
															NestedShowNotesActivity.currentListOfNotes
																	.get(i)
																	.getNoteValue(),
															10000);
												} else {
													String currentNote = NestedShowNotesActivity.currentListOfNotes
															.get(i)
															.getNoteValue();
													if (!currentNote.isEmpty()) {

														showAlertMessage(
																contextAlert,
																currentNote,
																10000);
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				// Store this tick's rounded minute for the change check above, then schedule the
				// next tick.
				currentPositionInMinGLOBAL = currentPositionInMin;
				updatePosition();
			}
		}
	};

	/**
	 * A rounded position is never negative, so -1.0 never equals one; resetting to it makes the
	 * next tick rescan the notes.
	 */
	private double currentPositionInMinGLOBAL = -1.0;
	/**
	 * Private app file holding the serialized MyParcelable that loadArrayFile reads.
	 */
	private final String FILENAME = "file3.txt";
	protected CustomSeekBar seekbar = null;
	/**
	 * Text of the note selected when this screen opened, from the "current_note" extra; it
	 * highlights that note's marker and limits which note is shown first.
	 */
	private String currentNote = "";
	/**
	 * Start offset in ms from the "seekbar_progress" extra; marker highlighting compares it for
	 * exact equality with note times.
	 */
	private double seekbarProgressDouble = 0.0;
	/**
	 * Integer start offset, moved back 1000 ms in onCreate when it is at least one second, so
	 * playback starts a second before the selected note.
	 */
	private int seekbarProgress = 0;
	private DatabaseConnector dbConnector = null;
	private TextView timer = null;
	private boolean isTakingNotesInDuringRunningMusic = false;
	private Vibrator mVibrator;
	/**
	 * Vibration length in tens of ms, e.g. 5 gives 50 ms; 0 or less turns vibration off.
	 */
	private int vibrator_intensity;
	final Context contextAlert = this;
	/**
	 * True only while the user drags the main bar. Progress changes seek the player only then, so
	 * setProgress calls from updatePosition never feed back into seekTo.
	 */
	private boolean isMovingSeekBar = false;
	private boolean preferenceShowNotes;
	private boolean preferenceBlankNotes;
	private boolean beginningTextNote = true;
	private PhoneStateListener phoneStateListener = null;
	/**
	 * Set when a ringing or off-hook call paused playback, so the idle state knows to resume.
	 */
	private boolean isPlayingDuringIncommingCall = false;
	private LinearLayout toast_layout_root = null;
	private TextView toast_text = null;
	private ColorFilterButton toast_close = null;
	private ColorFilterButton toast_locker = null;
	/**
	 * When true the pop-up stays on screen and the queue timer is cancelled; new notes are not
	 * queued.
	 */
	private boolean toast_isLocked;
	/**
	 * Delay in ms before the next toast runnable step: 1000 per countdown step, or the overlap
	 * duration before switching to the next queued text.
	 */
	private int toast_pocitadlo = 0;
	/**
	 * Display time of one note, taken from the note duration preference.
	 */
	private int toast_max = 0;
	/**
	 * Remaining display time of the current text, reduced by toast_pocitadlo on each step.
	 */
	private int toast_pocitadlo_rastuce = 0;
	/**
	 * True after an overlap wait was scheduled; the next run moves the queue to the next text.
	 */
	private boolean toast_boolean = false;
	Runnable toast_runnable = null;
	private Handler toast_handler = null;

	/**
	 * Activity preference value read before startPlay first overwrites it with 2; the stop button
	 * and onBackPressed write it back.
	 */
	private int preferenceActivity = 0;
	private boolean isActivityPreferenceSaved = false;
	private int _note_duration = 10000;
	private int _overlap_duration = 2000;

	/**
	 * 500 ms: the period of the position tick and the hold time before forward or backward starts
	 * repeating.
	 */
	private static final int UPDATE_FREQUENCY = 500;
	/**
	 * Jump in ms per forward or backward step.
	 */
	private static final int STEP_VALUE = 4000;
	private Utilities utils;
	/**
	 * One seek bar per equalizer band, in band order; their progress values joined with ';' form
	 * the saved bands string.
	 */
	private ArrayList<SeekBar> bars;
	/**
	 * Equalizer selection: -2 is flat, -1 is the user's own bars, any other value is a preset
	 * index.
	 */
	private int equalizerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, which follows.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		try {
			// The language is applied before the layout is inflated, so its strings load in the
			// chosen locale; failures are ignored.
			getPreferenceLanguage(true);
		} catch (Exception e) {
		}

		// Load different layout according to screen size definition
		if (MainActivity.isTablet) {
			setContentView(R.layout.tablet_nested_show_notes_layout);
		} else {
			setContentView(R.layout.nested_show_notes_layout);
		}

		// scale layout according to screen width and height
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// Both root layouts are stretched to at least the display's pixel size.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		LinearLayout linLayout = (LinearLayout) findViewById(R.id.nested_show_notes_layout_id);
		linLayout.setMinimumWidth(width);
		linLayout.setMinimumHeight(height);

		LinearLayout nested_show_notes_layout_around_playing_part = (LinearLayout) findViewById(R.id.nested_show_notes_layout_around_playing_part);
		nested_show_notes_layout_around_playing_part.setMinimumWidth(width);
		nested_show_notes_layout_around_playing_part.setMinimumHeight(height);

		// These statics can keep values from an earlier instance in the same process, so they are
		// reset here.
		beginningTextNote = true;
		isStarted = false;
		currentListOfNotes = null;

		PreferencesSettings preference = new PreferencesSettings(this);
		preferenceShowNotes = preference.getShowNotesPreference();
		preferenceBlankNotes = preference.getBlankNotesPreference();
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator_intensity = preference.getVibrationIntensity();

		_note_duration = preference.getNoteDuration();
		_overlap_duration = preference.getOverlapDuration();

		// check if it has been modified APK
		if (!reflectionControlHash()) {
			// error because of hash has been modified
			// crash app
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		// Without extras, the file, offset and note keep their previous values.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			currentFile = extras.getString("current_file");
			seekbarProgressDouble = extras.getDouble("seekbar_progress");
			// Truncates the fractional part of the ms offset.
			seekbarProgress = (int) seekbarProgressDouble;
			currentNote = extras.getString("current_note");
		}

		boolean isEqualizerAvailable = preference.getIsEqualizerAvailable();
		boolean isEqualizerVisible = preference.getIsEqualizerVisible();

		equalizerId = preference.getEqualizerId();

		// Connector creation is tried twice. If both attempts fail, dbConnector stays null,
		// startPlay's lookups throw and are caught, and the note list stays empty.
		try {
			dbConnector = new DatabaseConnector(this);
		} catch (Exception e) {
			try {
				dbConnector = new DatabaseConnector(this);
			} catch (Exception e1) {
			}
		}

		fifo = new LinkedList<String>();
		currentListOfNotes = new ArrayList<MyListClass>();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		isTakingNotesInDuringRunningMusic = false;
		// Listeners are attached before any prepare, so completion and error always reach this
		// activity.
		mp = new MediaPlayer();
		mp.setOnCompletionListener(onCompletion);
		mp.setOnErrorListener(onError);

		// The equalizer attaches to this player's audio session, so it must be set up after the
		// player exists; its errors are swallowed.
		if (isEqualizerAvailable && isEqualizerVisible) {
			bars = new ArrayList<SeekBar>();
			try {
				setupEqualizerFxAndUI();
			} catch (Exception e) {
			}
		}

		timer = (TextView) findViewById(R.id.timer);
		seekbar = ((CustomSeekBar) findViewById(R.id.seekbar));
		seekbar.setOnSeekBarChangeListener(seekBarChanged);

		// For example 65000 ms becomes 64000, while 500 ms stays 500.
		if (seekbarProgress - 1000 >= 0) {
			seekbarProgress = seekbarProgress - 1000;
		}

		// An empty list is set first so the drawing loops work when the file is missing or
		// unreadable, since loadArrayFile replaces it only on success.
		NestedShowNotesActivity.poleList = new ArrayList<MyListClass>();
		try {
			loadArrayFile();
		} catch (ClassNotFoundException e) {
		} catch (IOException e) {
		}

		NestedShowNotesActivity.nested_show_notes_play = (ImageButton) findViewById(R.id.nested_show_notes_play);
		NestedShowNotesActivity.nested_show_notes_play
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Forces the next tick to rescan notes even if the rounded minute has not
						// changed.
						currentPositionInMinGLOBAL = -1.0;
						if (mVibrator != null && vibrator_intensity > 0) {
							mVibrator.vibrate(vibrator_intensity * 10);
						}

						if (mp != null) {
							// Any play press ends the selected-note-only filter.
							beginningTextNote = false;
							if (mp.isPlaying()) {
								// Ticks are cancelled while paused; updatePosition restarts them
								// on resume.
								handler.removeCallbacks(updatePositionRunnable);
								mp.pause();
								if (MainActivity.isTablet) {
									NestedShowNotesActivity.nested_show_notes_play
											.setBackgroundResource(R.drawable.tablet_main_play_selector);
								} else {
									NestedShowNotesActivity.nested_show_notes_play
											.setBackgroundResource(R.drawable.main_play_selector);
								}
							} else {
								// isStarted means the file is already loaded, so start() resumes
								// in place; otherwise startPlay prepares it and seeks to the start
								// offset.
								if (isStarted) {
									mp.start();
									if (MainActivity.isTablet) {
										NestedShowNotesActivity.nested_show_notes_play
												.setBackgroundResource(R.drawable.tablet_main_pause_selector);
									} else {
										NestedShowNotesActivity.nested_show_notes_play
												.setBackgroundResource(R.drawable.main_pause_selector);
									}
									updatePosition();
								} else {
									isStarted = true;
									startPlay(currentFile);
								}
							}
							try {
								// Tells the service about the new state; any exception is ignored.
								MainService.setMediaPlayer();
							} catch (Exception ex) {
							}
						}
					}

				});

		NestedShowNotesActivity.forwardButton = (ImageButton) findViewById(R.id.forward);
		NestedShowNotesActivity.forwardButton
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						vibrate();
						forward();
					}

				});

		NestedShowNotesActivity.backwardButton = (ImageButton) findViewById(R.id.backward);
		NestedShowNotesActivity.backwardButton
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						vibrate();
						backward();
					}

				});

		// Holding the button for 500 ms starts mUpdateTaskForward, which repeats every 100 ms
		// until UP, CANCEL or OUTSIDE removes it. Returning false lets the click listener also
		// run, so a tap still gives one step.
		forwardButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				currentPositionInMinGLOBAL = -1.0;
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					// The repeater is removed before posting, so repeated DOWN events never leave
					// two repeaters running.
					mHandler.removeCallbacks(mUpdateTaskForward);
					mHandler.postAtTime(mUpdateTaskForward,
							SystemClock.uptimeMillis() + UPDATE_FREQUENCY);
				} else if (action == MotionEvent.ACTION_UP
						|| action == MotionEvent.ACTION_CANCEL
						|| action == MotionEvent.ACTION_OUTSIDE) {
					mHandler.removeCallbacks(mUpdateTaskForward);
				}
				return false;
			}
		});
		backwardButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				currentPositionInMinGLOBAL = -1.0;
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					mHandler.removeCallbacks(mUpdateTaskBackward);
					mHandler.postAtTime(mUpdateTaskBackward,
							SystemClock.uptimeMillis() + UPDATE_FREQUENCY);
				} else if (action == MotionEvent.ACTION_UP
						|| action == MotionEvent.ACTION_CANCEL
						|| action == MotionEvent.ACTION_OUTSIDE) {
					mHandler.removeCallbacks(mUpdateTaskBackward);
				}
				return false;
			}
		});

		// Stop clears the pop-up queue, stops playback, restores the saved activity preference,
		// returns RESULT_OK and releases the player before finishing.
		NestedShowNotesActivity.nested_show_notes_stop = (ImageButton) findViewById(R.id.nested_show_notes_stop);
		NestedShowNotesActivity.nested_show_notes_stop
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						currentPositionInMinGLOBAL = -1.0;
						if (mVibrator != null && vibrator_intensity > 0) {
							mVibrator.vibrate(vibrator_intensity * 10);
						}

						// remove toast notes
						if (toast_handler != null) {
							// Pending pop-up steps are cancelled and the queue emptied, so no note
							// appears after leaving.
							toast_handler.removeCallbacks(toast_runnable);
						}
						if (fifo != null) {
							fifo.clear();
						}

						stopPlay();
						PreferencesSettings preference = new PreferencesSettings(
								NestedShowNotesActivity.this);
						preference
								.setActivityPreference(preferenceActivity);

						Intent returnIntent = new Intent();
						setResult(Activity.RESULT_OK, returnIntent);

						if (mp != null) {
							if (mp.isPlaying()) {
								mp.stop();
								isStarted = false;
								mp.reset();
							}
							mp.release();
						}
						mp = null;

						finish();
					}

				});

		toast_layout_root = (LinearLayout) findViewById(R.id.toast_layout_root);
		LinearLayout frame = (LinearLayout) findViewById(R.id.toast_layout_id);
		// Alpha 240 of 255 makes the pop-up frame nearly opaque.
		frame.getBackground().setAlpha(240);
		toast_text = (TextView) findViewById(R.id.toast_text);
		toast_text.setMovementMethod(ScrollingMovementMethod.getInstance());
		toast_close = (ColorFilterButton) findViewById(R.id.toast_close);
		toast_locker = (ColorFilterButton) findViewById(R.id.toast_locker);
		toast_isLocked = false;

		utils = new Utilities();

		// Playback starts as soon as the screen opens, at the adjusted offset.
		startPlay(currentFile);

		// Unrounded start offset, compared exactly with note times to pick the highlighted marker.
		double TEMPseekbarProgressDoubleInMs = seekbarProgressDouble;
		double TEMPseekbarProgressDoubleInMin = TEMPseekbarProgressDoubleInMs / 1000.0 / 60.0;
		try {
			// convert ms to minutes + round to 2 numbers after point
			TEMPseekbarProgressDoubleInMin = new BigDecimal(
					Double.toString(TEMPseekbarProgressDoubleInMin)).setScale(2,
					BigDecimal.ROUND_UP).doubleValue();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Marker x = noteMs * barWidth / durationMs, e.g. a note at 30000 ms in a 120000 ms file
		// on a 400 px bar lands at 100. Before layout the width is 0 and every marker lands at 0,
		// so the listener below redraws once the bar is measured.
		seekbar.clear();
		for (MyListClass temp : poleList) {
			if (temp.getCurrentFileValue().equals(currentFile)) {
				// [double]
				// pozice = poloha * plocha / starts;
				int prevodX = (int) (temp.getCurrentTimePositionValue()
						* seekbar.getWidth() / temp.getDurationInMs());
				double TEMPcurrentPositionInMs = temp
						.getCurrentTimePositionValue();
				double TEMPcurrentPositionInMin = TEMPcurrentPositionInMs / 1000.0 / 60.0;
				try {
					// convert ms to minutes + round to 2 numbers after point
					TEMPcurrentPositionInMin = new BigDecimal(
							Double.toString(TEMPcurrentPositionInMin)).setScale(
							2, BigDecimal.ROUND_UP).doubleValue();

				} catch (Exception e) {
					e.printStackTrace();
				}
				// A marker is highlighted when its exact ms time equals the start offset and its
				// text equals the selected note.
				if (TEMPcurrentPositionInMs == TEMPseekbarProgressDoubleInMs
						&& currentNote.equals(temp.getNoteValue())) {
					seekbar.kresliWithColor(prevodX, true);// rendereri
				} else {
					seekbar.kresliWithColor(prevodX, false);// rendereri
				}
			}
		}

		if (seekbar != null) {

			// The listener ignores layouts until the bar has a positive measured width, then
			// removes itself so the redraw happens once.
			if (seekbar.getWidth() <= 0) {
				ViewTreeObserver viewTreeObserver = seekbar
						.getViewTreeObserver();
				if (viewTreeObserver.isAlive()) {
					viewTreeObserver
							.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

								@SuppressWarnings("deprecation")
								@Override
								public void onGlobalLayout() {

									if (seekbar.getMeasuredWidth() <= 0) {
										return;
									}

									// Remove our listener
									seekbar.getViewTreeObserver()
											.removeGlobalOnLayoutListener(
													this);

									seekbar.clear();
									// draw circles over seekbar
									for (MyListClass temp : NestedShowNotesActivity.poleList) {
										if (temp.getCurrentFileValue().equals(
												currentFile)) {
											// [double]
											// pozice = poloha * plocha /
											// starts;
											int prevodX = (int) (temp
													.getCurrentTimePositionValue()
													* seekbar.getWidth() / temp
													.getDurationInMs());
											double TEMPcurrentPositionInMs = temp
													.getCurrentTimePositionValue();
											double TEMPcurrentPositionInMin = TEMPcurrentPositionInMs / 1000.0 / 60.0;
											try {
												// convert ms to minutes +
												// round to
												// 2 numbers after point
												TEMPcurrentPositionInMin = new BigDecimal(
														Double.toString(TEMPcurrentPositionInMin))
														.setScale(
																2,
																BigDecimal.ROUND_UP)
														.doubleValue();

											} catch (Exception e) {
												e.printStackTrace();
											}
											if (TEMPcurrentPositionInMs == TEMPseekbarProgressDoubleInMs
													&& currentNote.equals(temp
															.getNoteValue())) {
												seekbar.kresliWithColor(prevodX,
														true);// rendereri
											} else {
												seekbar.kresliWithColor(prevodX,
														false);// rendereri
											}
										}
									}
								}
							});
				}
			}

		}

		// phone listener
		phoneStateListener = new PhoneStateListener() {
			// Ringing or off-hook pauses playback if it is running and records this. Idle resumes
			// only if a call caused the pause and the pause-after-call preference is off.
			public void onCallStateChanged(int state, String incomingNumber) {
				if (state == TelephonyManager.CALL_STATE_RINGING) {
					// Incoming call
					if (isStarted) {
						if (mp != null) {
							if (mp.isPlaying()) {
								handler.removeCallbacks(updatePositionRunnable);
								mp.pause();
								if (MainActivity.isTablet) {
									NestedShowNotesActivity.nested_show_notes_play
											.setBackgroundResource(R.drawable.tablet_main_play_selector);
								} else {
									NestedShowNotesActivity.nested_show_notes_play
											.setBackgroundResource(R.drawable.main_play_selector);
								}
								isPlayingDuringIncommingCall = true;
								try {
									MainService.setMediaPlayer();
								} catch (Exception ex) {
								}
							}
						}
					}
				} else if (state == TelephonyManager.CALL_STATE_IDLE) {
					// Not in call
					if (isStarted) {
						if (mp != null) {
							if (isPlayingDuringIncommingCall) {
								PreferencesSettings preference = new PreferencesSettings(
										NestedShowNotesActivity.this);
								if (!preference.getIsPauseAfterCall()) {
									mp.start();
									if (MainActivity.isTablet) {
										NestedShowNotesActivity.nested_show_notes_play
												.setBackgroundResource(R.drawable.tablet_main_pause_selector);
									} else {
										NestedShowNotesActivity.nested_show_notes_play
												.setBackgroundResource(R.drawable.main_pause_selector);
									}
									updatePosition();
									isPlayingDuringIncommingCall = false;
									try {
										MainService.setMediaPlayer();
									} catch (Exception ex) {
									}
								}
							}
						}
					}
				} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
					//A call is dialing, active or on hold
					if (isStarted) {
						if (mp != null) {
							if (mp.isPlaying()) {
								handler.removeCallbacks(updatePositionRunnable);
								mp.pause();
								if (MainActivity.isTablet) {
									NestedShowNotesActivity.nested_show_notes_play
											.setBackgroundResource(R.drawable.tablet_main_play_selector);
								} else {
									NestedShowNotesActivity.nested_show_notes_play
											.setBackgroundResource(R.drawable.main_play_selector);
								}
								isPlayingDuringIncommingCall = true;
								try {
									MainService.setMediaPlayer();
								} catch (Exception ex) {
								}
							}
						}
					}
				}

				super.onCallStateChanged(state, incomingNumber);
			}
		};

		// Registers for call-state changes; onDestroy unregisters with LISTEN_NONE.
		TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (mgr != null) {
			// outgoing & incoming calls
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		checkIfIsDebuggable();
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Analytics activity tracking, paired with the stop call in onStop; errors are
			// ignored.
			EasyTracker.getInstance(this).activityStart(this);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			EasyTracker.getInstance(this).activityStop(this);
		} catch (Exception e) {
		}
	}
	
	/**
	 * If the headphones auto-on preference is set, resumes a loaded file in place, or otherwise
	 * prepares it afresh through startPlay; all exceptions are swallowed.
	 */
	private void headphonesStartMusicPlayback() {
		try {
			PreferencesSettings preference = new PreferencesSettings(
					NestedShowNotesActivity.this);
			if (preference.getHeadphonesAutoOnPreference()) {
				if (isStarted) {
					if (mp != null) {
						mp.start();
						if (MainActivity.isTablet) {
							NestedShowNotesActivity.nested_show_notes_play
									.setBackgroundResource(R.drawable.tablet_main_pause_selector);
						} else {
							NestedShowNotesActivity.nested_show_notes_play
									.setBackgroundResource(R.drawable.main_pause_selector);
						}
						updatePosition();
						MainService.setMediaPlayer();
					}
				} else {
					startPlay(currentFile);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * If the headphones auto-off preference is set, pauses only while playing and stops the ticks;
	 * all exceptions are swallowed.
	 */
	private void headphonesPauseMusicPlayback() {
		try {
			PreferencesSettings preference = new PreferencesSettings(
					NestedShowNotesActivity.this);
			if (preference.getHeadphonesAutoOffPreference()) {
				if (isStarted) {
					if (mp != null) {
						if (mp.isPlaying()) {
							handler.removeCallbacks(updatePositionRunnable);
							mp.pause();
							if (MainActivity.isTablet) {
								NestedShowNotesActivity.nested_show_notes_play
										.setBackgroundResource(R.drawable.tablet_main_play_selector);
							} else {
								NestedShowNotesActivity.nested_show_notes_play
										.setBackgroundResource(R.drawable.main_play_selector);
							}
							MainService.setMediaPlayer();
						}
					}
				}
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Tests FLAG_DEBUGGABLE on the application info. When it is set, opens the app store listing
	 * and runs Activity's own back handling, not this class's onBackPressed. If reading the flag
	 * throws, the result stays true.
	 */
	private boolean checkIfIsDebuggable()
	{
	        boolean result = true;
	        try {
		    result = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		    if (result) {  
		    	getProVersion();
		    	super.onBackPressed();
		    }
		} catch (Exception e) {
	        }
	        return result;
	}
	
	/**
	 * Opens the store listing through the market: scheme, and uses the web address when no
	 * activity handles that scheme.
	 */
	private void getProVersion() {
	        String appName = "com.obvivio.AudioNotePlayer";
	        try {
	            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
	        } catch (ActivityNotFoundException anfe) {
	            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
	        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Markers are redrawn on resume. Moving progress to position+1 and then position-1
			// makes two value changes, so the bar repaints with the new markers even when the
			// position has not changed.
			if (seekbar != null && mp != null) {
				if (currentFile != null && !currentFile.isEmpty()) {

					seekbar.clear();
					// draw notes over seekbar
					for (MyListClass temp : poleList) {
						if (temp.getCurrentFileValue().equals(currentFile)) {
							// [double]
							// pozice = poloha * plocha / starts;
							int prevodX = (int) (temp
									.getCurrentTimePositionValue()
									* seekbar.getWidth() / temp
											.getDurationInMs());
							seekbar.kresli(prevodX);// rendereri
						}
					}
					seekbar.setProgress(mp.getCurrentPosition() + 1);
					seekbar.setProgress(mp.getCurrentPosition() - 1);// this part is for rendereri
				}
			}
		} catch (Exception e) {
		}
		seekBarViewTreeObserverMethod();
	}

	/**
	 * Compares the subject of the package's first signing certificate with the standard Android
	 * debug name; any error gives false.
	 */
	private boolean isGeneratedInDebugMode() {

		boolean result = false;

		try {
			X500Principal DEBUG_DN = new X500Principal(
					"CN=Android Debug,O=Android,C=US");
			Signature raw = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES).signatures[0];
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) cf
					.generateCertificate(new ByteArrayInputStream(raw
							.toByteArray()));
			result = cert.getSubjectX500Principal().equals(DEBUG_DN);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Gets the package's first signature through two methods whose names are decoded from Base64
	 * at run time. It hashes the decimal text of that signature's hashCode with SHA-1 and compares
	 * the lowercase hex with a stored constant. Each byte becomes two digits by adding 0x100 and
	 * dropping the first character, e.g. 0x0a -> "10a" -> "0a". Only a mismatch returns false; any
	 * exception leaves true.
	 */
	private boolean reflectionControlHash() {
		boolean result = true;
		try {
			String getPM = new String(Base64.decode("Z2V0UGFja2FnZU1hbmFnZXI=\n", 0));
			String getPI = new String(Base64.decode("Z2V0UGFja2FnZUluZm8=\n", 0));

			Method gpmMethod = getClass().getMethod(getPM);
			Object gpmObject = gpmMethod.invoke(this);

			Method gpiMethod = gpmObject.getClass().getMethod(getPI,
					String.class, Integer.TYPE);
			Object pi = gpiMethod.invoke(gpmObject, getPackageName(),
					PackageManager.GET_SIGNATURES);
			int signatureResult = ((PackageInfo) pi).signatures[0].hashCode();

			MessageDigest md = MessageDigest.getInstance("SHA-1");
			String signature = "";
			// digest() resets the MessageDigest after each call, so each repeated call here hashes
			// the same input afresh and returns the same bytes.
			for (int i = 0; i < md.digest(String.valueOf(signatureResult)
					.getBytes("UTF-8")).length; i++) {
				signature = signature
						+ Integer
								.toString(
										(md.digest(String.valueOf(
												signatureResult).getBytes(
												"UTF-8"))[i] & 0xFF) + 0x100,
										16).substring(1);
			}
			if (!signature.equals("bf05d737134cc13e9d4d6c875fbec6370806e425")) {
				// error because of hash has been modified
				result = false;
			}
		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Run from onResume. With a debug certificate it nulls the static button references; then, if
	 * a file is loaded, it adds a one-shot layout listener that redraws the markers once the bar
	 * has a width.
	 */
	private void seekBarViewTreeObserverMethod() {
		if (isGeneratedInDebugMode()) {
			NestedShowNotesActivity.nested_show_notes_play = null;
			NestedShowNotesActivity.forwardButton = null;
			NestedShowNotesActivity.backwardButton = null;
			NestedShowNotesActivity.nested_show_notes_stop = null;
		}

		if (isStarted) {
			if (seekbar != null) {

				ViewTreeObserver viewTreeObserver = seekbar
						.getViewTreeObserver();
				if (viewTreeObserver.isAlive()) {
					viewTreeObserver
							.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

								@SuppressWarnings("deprecation")
								@Override
								public void onGlobalLayout() {

									if (seekbar.getMeasuredWidth() <= 0) {
										return;
									}

									// Remove our listener
									seekbar.getViewTreeObserver()
											.removeGlobalOnLayoutListener(
													this);

									seekbar.clear();
									double TEMPseekbarProgressDoubleInMs = NestedShowNotesActivity.this.seekbarProgressDouble;
									// draw circles over seekbar
									for (MyListClass temp : NestedShowNotesActivity.poleList) {
										if (temp.getCurrentFileValue().equals(
												currentFile)) {
											// [double]
											// pozice = poloha * plocha /
											// starts;
											int prevodX = (int) (temp
													.getCurrentTimePositionValue()
													* seekbar.getWidth() / temp
													.getDurationInMs());
											double TEMPcurrentPositionInMs = temp
													.getCurrentTimePositionValue();
											double TEMPcurrentPositionInMin = TEMPcurrentPositionInMs / 1000.0 / 60.0;
											try {
												// convert ms to minutes +
												// round to
												// 2 numbers after point
												TEMPcurrentPositionInMin = new BigDecimal(
														Double.toString(TEMPcurrentPositionInMin))
														.setScale(
																2,
																BigDecimal.ROUND_UP)
														.doubleValue();

											} catch (Exception e) {
												e.printStackTrace();
											}
											if (TEMPcurrentPositionInMs == TEMPseekbarProgressDoubleInMs
													&& currentNote.equals(temp
															.getNoteValue())) {
												seekbar.kresliWithColor(prevodX,
														true);// rendereri
											} else {
												seekbar.kresliWithColor(prevodX,
														false);// rendereri
											}
										}
									}
								}
							});
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void startPlay(String file) {

		PreferencesSettings preference = new PreferencesSettings(
				NestedShowNotesActivity.this);
		// Saves the previous activity preference once, before it is first overwritten with 2. The
		// stop button and onBackPressed write the saved value back.
		if (!isActivityPreferenceSaved) {
			preferenceActivity = preference.getActivityPreference();
			isActivityPreferenceSaved = true;
		}
		// The activity preference is set to 2 on every call, but the earlier value is saved only
		// on the first.
		preference
				.setActivityPreference(2);

		currentPositionInMinGLOBAL = -1.0;

		if (fifo == null) {
			fifo = new LinkedList<String>();
		}

		// The player must be idle before setDataSource, so it is stopped if playing and then
		// reset.
		seekbar.setProgress(0);
		if (mp.isPlaying()) {
			mp.stop();
			isStarted = false;
		}
		mp.reset();
		// Prepare is synchronous. On any failure the player is reset and playback is not
		// started.
		boolean isPrepared = false;
		try {
			mp.setDataSource(file);
			mp.prepare();
			mp.start();
			isPrepared = true;
		} catch (IllegalArgumentException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
		if (!isPrepared) {
			mp.reset();
			stopPlay();
			return;
		}
		// The bar's maximum is the duration in ms, so bar progress is a ms position; then the
		// player and bar both move to the start offset.
		seekbar.setMax(mp.getDuration());
		mp.seekTo(seekbarProgress);
		seekbar.setProgress(seekbarProgress);

		// Starts the position ticks.
		updatePosition();
		isStarted = true;

		// Notes are loaded after playback starts, with one retry; if both attempts fail the list
		// stays empty and no notes pop up.
		currentListOfNotes = new ArrayList<MyListClass>();
		try {
			currentListOfNotes = (ArrayList<MyListClass>) dbConnector
					.getAllPolesAccordingToFile(currentFile, 0, false);
		} catch (Exception e) {
			try {
				currentListOfNotes = (ArrayList<MyListClass>) dbConnector
						.getAllPolesAccordingToFile(currentFile, 0, false);
			} catch (Exception e1) {
			}
		}

		if (MainActivity.isTablet) {
			NestedShowNotesActivity.nested_show_notes_play
					.setBackgroundResource(R.drawable.tablet_main_pause_selector);
		} else {
			NestedShowNotesActivity.nested_show_notes_play
					.setBackgroundResource(R.drawable.main_pause_selector);
		}

		// The lock icon follows toast_isLocked. On xhdpi or hdpi tablets the locked icon is 50x50
		// and the unlocked one is 59x50.
		if (toast_isLocked) {
			if (MainActivity.isTablet) {
				toast_locker
						.setBackgroundResource(R.drawable.tablet_play_lock);
				if (MainActivity.isXhdpiOrHdpiTablet) {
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
			} else {
				toast_locker.setBackgroundResource(R.drawable.play_lock);
			}
		} else {
			if (MainActivity.isTablet) {
				toast_locker
						.setBackgroundResource(R.drawable.tablet_play_unlock);
				if (MainActivity.isXhdpiOrHdpiTablet) {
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
			} else {
				toast_locker.setBackgroundResource(R.drawable.play_unlock);
			}
		}

		try {
			MainService.setMediaPlayer();
		} catch (Exception ex) {
		}
	}

	private OnCompletionListener onCompletion = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// stopPlay resets the player and rewinds the bar. The bar is then put back to the
			// saved start position; the player, now idle, is seeked when play starts it again.
			stopPlay();
			// The static play reference may have been nulled by seekBarViewTreeObserverMethod, so
			// it is looked up again.
			NestedShowNotesActivity.nested_show_notes_play = (ImageButton) findViewById(R.id.nested_show_notes_play);
			if (MainActivity.isTablet) {
				NestedShowNotesActivity.nested_show_notes_play
						.setBackgroundResource(R.drawable.tablet_main_play_selector);
			} else {
				NestedShowNotesActivity.nested_show_notes_play
						.setBackgroundResource(R.drawable.main_play_selector);
			}
			seekbar.setProgress(seekbarProgress);
		}
	};

	private OnErrorListener onError = new OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning false makes MediaPlayer also call the completion listener, which resets
			// the player through stopPlay.
			currentPositionInMinGLOBAL = -1.0;
			return false;
		}

	};

	private OnSeekBarChangeListener seekBarChanged = new OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			if (fromUser) {
				currentPositionInMinGLOBAL = -1.0;
			}

			// Only drags seek the player. When stopped and not yet loaded, the file is prepared
			// without starting, so the position can be set while paused; prepare failures are
			// swallowed.
			if (isMovingSeekBar) {
				if (mp != null) {
					if (fromUser) {
						// A user seek ends the selected-note-only filter.
						beginningTextNote = false;
					}
					if (mp.isPlaying()) {
						mp.seekTo(progress);
						timer.setText(new StringBuilder()
								.append(utils.milliSecondsToTimer(mp
										.getCurrentPosition()))
								.append(" / ")
								.append(utils.milliSecondsToTimer(mp
										.getDuration())).toString());
					} else {
						if (!NestedShowNotesActivity.isStarted) {
							if (mp.isPlaying()) {
								mp.stop();
							}
							mp.reset();
							try {
								mp.setDataSource(currentFile);
								mp.prepare();
							} catch (IllegalArgumentException e) {
							} catch (IllegalStateException e) {
							} catch (IOException e) {
							}

							seekbar.setMax(mp.getDuration());
							// The loaded file counts as started, so the next play press resumes
							// from the dragged position instead of calling startPlay.
							NestedShowNotesActivity.isStarted = true;

							mp.seekTo(progress);
							timer.setText(new StringBuilder()
									.append(utils.milliSecondsToTimer(mp
											.getCurrentPosition()))
									.append(" / ")
									.append(utils.milliSecondsToTimer(mp
											.getDuration())).toString());
						} else {
							mp.seekTo(progress);
							timer.setText(new StringBuilder()
									.append(utils.milliSecondsToTimer(mp
											.getCurrentPosition()))
									.append(" / ")
									.append(utils.milliSecondsToTimer(mp
											.getDuration())).toString());
						}
					}
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isMovingSeekBar = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			isMovingSeekBar = false;
		}

	};

	private void updatePosition() {
		// Removing before posting keeps at most one tick pending; callers run it only while mp is
		// non-null.
		handler.removeCallbacks(updatePositionRunnable);
		seekbar.setProgress(mp.getCurrentPosition());
		handler.postDelayed(updatePositionRunnable, UPDATE_FREQUENCY);
	}

	/**
	 * Reads a single MyParcelable from the private file and replaces poleList with its list. All
	 * errors are caught here, leaving poleList unchanged, so the declared exceptions never reach
	 * callers.
	 */
	@SuppressWarnings("unchecked")
	protected void loadArrayFile() throws OptionalDataException,
			ClassNotFoundException, IOException {

		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = openFileInput(FILENAME);
			ois = new ObjectInputStream(fis);
			MyParcelable mj = (MyParcelable) ois.readObject();
			List<MyListClass> tempList = mj.getArrList();
			NestedShowNotesActivity.poleList = tempList;
		} catch (Exception e) {
		} finally {
			try {
				if (ois != null) {
					// Closing the object stream also closes the file stream under it; fis is
					// closed directly only when the object stream was never built.
					ois.close();
				} else if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Close and lock handlers are reattached on each call. If the queue is empty, the text is
	 * shown and a new timer cycle starts; otherwise the text is appended and shown after the
	 * current one.
	 */
	public void showAlertMessage(Context context, String text, int timeInMs) {

		toast_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mVibrator != null && vibrator_intensity > 0) {
					mVibrator.vibrate(vibrator_intensity * 10);
				}

				// Close hides the pop-up, unlocks it, and cancels and empties the queue.
				toast_layout_root.setVisibility(View.GONE);
				toast_isLocked = false;
				if (toast_handler != null && fifo != null) {
					toast_handler.removeCallbacks(toast_runnable);
					fifo.clear();
				}
				if (MainActivity.isTablet) {
					toast_locker
							.setBackgroundResource(R.drawable.tablet_play_unlock);
					if (MainActivity.isXhdpiOrHdpiTablet) {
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
				} else {
					toast_locker.setBackgroundResource(R.drawable.play_unlock);
				}
			}
		});

		toast_locker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mVibrator != null && vibrator_intensity > 0) {
					mVibrator.vibrate(vibrator_intensity * 10);
				}

				// Unlocking restarts the timer at once when texts are queued, otherwise it hides
				// the text view; locking cancels the timer so the current text stays.
				if (toast_isLocked) {
					toast_isLocked = false;

					if (MainActivity.isTablet) {
						toast_locker
								.setBackgroundResource(R.drawable.tablet_play_unlock);
						if (MainActivity.isXhdpiOrHdpiTablet) {
							try {
								toast_locker.getLayoutParams().width = (int) getResources()
										.getDimension(R.dimen.image_size59);
								toast_locker.getLayoutParams().height = (int) getResources()
										.getDimension(R.dimen.image_size50);
							} catch (Exception e) {
							}
						}
					} else {
						toast_locker
								.setBackgroundResource(R.drawable.play_unlock);
					}
					if (fifo.size() < 1) {
						toast_text.setVisibility(View.GONE);
					} else {
						toast_handler.postDelayed(toast_runnable, 0);
					}
				} else {
					toast_isLocked = true;

					if (MainActivity.isTablet) {
						toast_locker
								.setBackgroundResource(R.drawable.tablet_play_lock);
						if (MainActivity.isXhdpiOrHdpiTablet) {
							try {
								toast_locker.getLayoutParams().width = (int) getResources()
										.getDimension(R.dimen.image_size50);
								toast_locker.getLayoutParams().height = (int) getResources()
										.getDimension(R.dimen.image_size50);
							} catch (Exception e) {
							}
						}
					} else {
						toast_locker.setBackgroundResource(R.drawable.play_lock);
					}
					toast_handler.removeCallbacks(toast_runnable);
				}
			}
		});

		if (fifo.size() < 1) {
			// add string into first position
			fifo.add(text);
			toast_text.setText(text);
			toast_layout_root.setVisibility(View.VISIBLE);
			toast_layout_root.bringToFront();
			// First step after 1000 ms. With a 10000 ms duration the remaining time goes 9000,
			// 8000 … 1000 in 1000 ms steps; at 1000 the step becomes 0 and the pop-up hides, about
			// 9 s after it appeared.
			toast_pocitadlo = 1000;
			toast_max = _note_duration;
			toast_pocitadlo_rastuce = toast_max - toast_pocitadlo;

			toast_boolean = false;

			toast_handler = new Handler();
			toast_runnable = new Runnable() {

				@Override
				public void run() {
					if (toast_boolean) {
						toast_boolean = false;
						toast_pocitadlo = 1000;
						toast_pocitadlo_rastuce = toast_max - toast_pocitadlo;
						// After the overlap wait, the head is dropped and the next queued text is
						// shown with a fresh countdown.
						if (fifo.size() > 1) {
							// remove first item
							fifo.removeFirst();
							toast_text.setText(fifo.getFirst());
						}
						toast_handler.postDelayed(this, toast_pocitadlo);
					} else {
						// delete string
						if (fifo.size() < 2) {
							// The last step is shortened when less than a full step would remain,
							// and a step of 0 ends the countdown.
							if ((toast_pocitadlo_rastuce - toast_pocitadlo) < toast_pocitadlo) {
								toast_pocitadlo = toast_pocitadlo_rastuce
										- toast_pocitadlo;
							}
							toast_pocitadlo_rastuce = toast_pocitadlo_rastuce
									- toast_pocitadlo;
							if (toast_pocitadlo <= 0) {
								// A locked pop-up stays visible even when its countdown ends.
								if (!toast_isLocked) {
									toast_layout_root.setVisibility(View.GONE);
								}
								// remove first item
								if (fifo.size() > 0) {
									fifo.removeFirst();
								}
								toast_handler.removeCallbacks(this);
							} else {
								toast_handler.postDelayed(this, toast_pocitadlo);
							}
						} else {
							// With another text waiting, the countdown stops and the next text
							// follows after the overlap duration.
							toast_boolean = true;
							toast_pocitadlo = _overlap_duration;
							toast_handler.postDelayed(this, toast_pocitadlo);
						}
					}
				}
			};

			toast_handler.postDelayed(toast_runnable, toast_pocitadlo);
		} else {
			// add
			fifo.add(text);
			toast_layout_root.setVisibility(View.VISIBLE);
			toast_layout_root.bringToFront();
		}
	}

	/**
	 * Returns the player to idle without releasing it, so startPlay can load it again. It also
	 * cancels ticks, rewinds the bar, clears isStarted and notifies the service.
	 */
	private void stopPlay() {

		currentPositionInMinGLOBAL = -1.0;
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.reset();
		}

		if (handler != null && updatePositionRunnable != null) {
			handler.removeCallbacks(updatePositionRunnable);
		}

		if (seekbar != null) {
			seekbar.setProgress(0);
		}

		NestedShowNotesActivity.isStarted = false;

		try {
			MainService.setMediaPlayer();
		} catch (Exception ex) {
		}
	}

	/**
	 * Back does the same cleanup as the stop button, then finishes with RESULT_OK.
	 */
	@Override
	public void onBackPressed() {

		// remove toast notes
		if (toast_handler != null) {
			toast_handler.removeCallbacks(toast_runnable);
		}
		if (fifo != null) {
			fifo.clear();
		}

		stopPlay();
		PreferencesSettings preference = new PreferencesSettings(
				NestedShowNotesActivity.this);
		preference.setActivityPreference(preferenceActivity);

		Intent returnIntent = new Intent();
		setResult(Activity.RESULT_OK, returnIntent);

		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
				isStarted = false;
				mp.reset();
			}
			mp.release();
		}
		mp = null;

		finish();
	}

	/**
	 * Cancels ticks, releases the equalizer before the player it is attached to, releases the
	 * player unless it is already nulled, unregisters the call listener and clears the pop-up
	 * queue.
	 */
	@Override
	protected void onDestroy() {

		handler.removeCallbacks(updatePositionRunnable);

		if (mEqualizer != null) {
			mEqualizer.release();
			mEqualizer = null;
		}

		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
				isStarted = false;
				mp.reset();
			}
			mp.release();
		}
		mp = null;

		currentListOfNotes = null;

		TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (mgr != null) {
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}

		if (toast_handler != null && fifo != null) {
			toast_handler.removeCallbacks(toast_runnable);
			fifo.clear();
		}

		super.onDestroy();
	}

	/**
	 * Returns the stored language index and, when the flag is set, applies it first.
	 */
	protected int getPreferenceLanguage(boolean changeLocalization) {

		PreferencesSettings preference = new PreferencesSettings(
				NestedShowNotesActivity.this);
		if (changeLocalization) {
			setLocalization(preference.getLanguage());
		}
		return preference.getLanguage();
	}

	/**
	 * keyItem indexes the languages_acronyms array and its entry is lowercased into the locale. An
	 * out-of-range index throws, which onCreate ignores.
	 */
	@SuppressLint("DefaultLocale")
	protected void setLocalization(int keyItem) {

		String[] languages_acronyms = getResources().getStringArray(
				R.array.languages_acronyms);

		Resources res = getResources();
		// Change locale settings
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = new Locale(languages_acronyms[keyItem].toLowerCase());
		Locale.setDefault(conf.locale);
		res.updateConfiguration(conf, dm);

	}

	/**
	 * Repeats every 100 ms until the touch listener removes it.
	 */
	private Runnable mUpdateTaskForward = new Runnable() {
		public void run() {

			vibrate();
			forward();

			mHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
		}
	};

	/**
	 * For example 118000 ms in a 120000 ms file gives 122000, clamped to 120000. While playing, it
	 * pauses, seeks and starts again. When stopped, it moves the bar, player and timer and marks
	 * the file started, so play resumes from there.
	 */
	private void forward() {

		currentPositionInMinGLOBAL = -1.0;
		if (mp != null) {

			// calculate the new position
			int seekto = mp.getCurrentPosition() + STEP_VALUE;
			if (seekto > mp.getDuration()) {
				seekto = mp.getDuration();
			}
			if (mp.isPlaying()) {
				mp.pause();
				mp.seekTo(seekto);
				mp.start();
			} else {
				if (!(currentFile == null) && !currentFile.equals("")) {
					if (!(seekbar == null)) {
						seekbar.setProgress(seekto);
						mp.seekTo(seekto);
						timer.setText(new StringBuilder()
								.append(utils.milliSecondsToTimer(mp
										.getCurrentPosition()))
								.append(" / ").append(
										utils.milliSecondsToTimer(mp
												.getDuration())).toString());
						isStarted = true;
					}
				}
			}
		}
	}

	/**
	 * Repeats every 100 ms until the touch listener removes it.
	 */
	private Runnable mUpdateTaskBackward = new Runnable() {
		public void run() {

			vibrate();
			backward();

			mHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
		}
	};

	/**
	 * Separate from handler, so removing a repeater never touches the position tick.
	 */
	private Handler mHandler = new Handler();

	private void vibrate() {

		if (mVibrator != null && vibrator_intensity > 0) {
			mVibrator.vibrate(vibrator_intensity * 10);
		}
	}

	/**
	 * For example 2500 ms gives -1500, clamped to 0; otherwise it behaves like forward.
	 */
	private void backward() {

		currentPositionInMinGLOBAL = -1.0;
		if (mp != null) {

			// calculate the new position
			int seekto = mp.getCurrentPosition() - STEP_VALUE;
			if (seekto < 0) {
				seekto = 0;
			}
			if (mp.isPlaying()) {
				mp.pause();
				mp.seekTo(seekto);
				mp.start();
			} else {
				if (!(currentFile == null) && !currentFile.equals("")) {
					if (!(seekbar == null)) {
						seekbar.setProgress(seekto);
						mp.seekTo(seekto);
						timer.setText(new StringBuilder()
								.append(utils.milliSecondsToTimer(mp
										.getCurrentPosition()))
								.append(" / ").append(
										utils.milliSecondsToTimer(mp
												.getDuration())).toString());
						isStarted = true;
					}
				}
			}
		}
	}

	/**
	 * Creates an equalizer at priority 0 on the player's session and builds one row per band: dB
	 * label, bar and centre frequency. Levels are in millibels and progress = level - min, e.g. a
	 * range of -1500..1500 gives max 3000 and progress 1500 for 0 dB; labels show (progress + min)
	 * / 100 dB.
	 */
	private void setupEqualizerFxAndUI() {

		mEqualizer = new Equalizer(0, mp.getAudioSessionId());
		mEqualizer.setEnabled(true);

		short bands = mEqualizer.getNumberOfBands();

		final int minEQLevel = mEqualizer.getBandLevelRange()[0];
		final int maxEQLevel = mEqualizer.getBandLevelRange()[1];

		final List<TextView> dblevelList = new ArrayList<TextView>();

		final PreferencesSettings preference = new PreferencesSettings(this);
		String bundle_bars_string = preference.getBundleBarsString();
		String[] bundle_bars = null;
		boolean setBars = false;
		// The saved bar string is applied only if it has one value per band and the selection is
		// flat or custom.
		if (!bundle_bars_string.isEmpty()) {
			bundle_bars = bundle_bars_string.split(";");
			if (bundle_bars.length == bands
					&& (equalizerId == -1 || equalizerId == -2)) {
				setBars = true;
			}
		}

		for (short i = 0; i < bands; i++) {

			final short band = i;

			// left part
			LinearLayout row = new LinearLayout(this);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);

			TextView leftDbTextView = new TextView(this);
			leftDbTextView.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			leftDbTextView
					.setWidth((int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
									.getDisplayMetrics()));
			leftDbTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			leftDbTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
			leftDbTextView.setText(mEqualizer.getBandLevel(band) / 100 + " dB");
			dblevelList.add(leftDbTextView);

			// right part
			TextView rightHzTextView = new TextView(this);
			rightHzTextView.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			rightHzTextView
					.setWidth((int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
									.getDisplayMetrics()));
			rightHzTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			rightHzTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
			// getCenterFreq is in milliHertz, so /1000 gives Hz, e.g. 60000 -> 60 Hz; at 1000 Hz
			// and above it is shown in kHz, e.g. 3600 Hz -> 3.6 kHz.
			if (mEqualizer.getCenterFreq(band) / 1000 < 1000) { // Hz
				rightHzTextView.setText(mEqualizer.getCenterFreq(band) / 1000
						+ " Hz");
			} else { // kHz
				rightHzTextView
						.setText(Float.valueOf(mEqualizer.getCenterFreq(band)
								/ 1000)
								.floatValue() / 1000
								+ " kHz");
			}

			// middle part
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			layoutParams.weight = 1.0f;
			layoutParams.leftMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
							.getDisplayMetrics());
			layoutParams.rightMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
							.getDisplayMetrics());

			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			SeekBar bar = (SeekBar) mInflater.inflate(R.layout.seekbar, null);

			bar.setLayoutParams(layoutParams);
			bar.setMax(maxEQLevel - minEQLevel);
			if (setBars) {
				// Flat sets each band to 0 dB and custom uses the saved progress; any failure
				// falls back to the band's current level.
				if (equalizerId == -2) {
					try {
						bar.setProgress(0 - minEQLevel);
						dblevelList
								.get(band)
								.setText(
										String.valueOf((short) (bar.getProgress() + minEQLevel)
												/ 100)
												+ " dB");
						mEqualizer
								.setBandLevel(
										band,
										(short) (bar.getProgress() + minEQLevel));
					} catch (Exception e) {
						bar.setProgress(mEqualizer.getBandLevel((short) band)
								- minEQLevel);
					}
				} else if (equalizerId == -1) {
					try {
						bar.setProgress(Integer.parseInt(bundle_bars[i]));
						dblevelList
								.get(band)
								.setText(
										String.valueOf((short) (bar.getProgress() + minEQLevel)
												/ 100)
												+ " dB");
						mEqualizer
								.setBandLevel(
										band,
										(short) (Integer
												.parseInt(bundle_bars[i]) + minEQLevel));
					} catch (Exception e) {
						bar.setProgress(mEqualizer.getBandLevel((short) band)
								- minEQLevel);
					}
				}
			} else {
				bar.setProgress(mEqualizer.getBandLevel((short) band)
						- minEQLevel);
			}

			bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Every change, including setProgress from code, sets the band level and
					// label. Only user changes switch to custom and save every bar's progress
					// joined with ';', e.g. "1500;1800;1500".
					mEqualizer.setBandLevel(band,
							(short) (minEQLevel + progress));
					((TextView) dblevelList.get(band)).setText(String
							.valueOf((short) (minEQLevel + progress) / 100)
							+ " dB");
					if (fromUser) {
						PreferencesSettings preference = new PreferencesSettings(
								NestedShowNotesActivity.this);
						equalizerId = -1;
						preference.setEqualizerId(equalizerId);
						String bundle_bars_string = "";
						for (int i = 0; i < bars.size(); i++) {
							bundle_bars_string = bundle_bars_string
									+ bars.get(i).getProgress()
									+ (i == bars.size() - 1 ? "" : ";");
						}
						preference.setBundleBarsString(bundle_bars_string);
					}
				}
			});
			bars.add(bar);

			row.addView(leftDbTextView);
			row.addView(bar);
			row.addView(rightHzTextView);
			((LinearLayout) findViewById(R.id.equalizer)).addView(row);
		}

		// The id is read again after the rows are built, and an index at or past the preset count
		// falls back to flat.
		equalizerId = preference.getEqualizerId();
		if (equalizerId >= mEqualizer.getNumberOfPresets()) {
			equalizerId = -2;
		}
		// Flat moves all bars to 0 dB, and their listeners apply the levels. A preset is applied
		// by the equalizer, then the bars move to its levels; these are not user changes, so
		// nothing is saved.
		if (equalizerId == -2) { // flat
			for (int i = 0; i < bars.size(); i++) {
				bars.get(i).setProgress(0 - minEQLevel);
			}
		} else if (equalizerId == -1) { // own bars
			for (int i = 0; i < bars.size(); i++) {
				bars.get(i).setProgress(bars.get(i).getProgress());
			}
		} else { // preset
			mEqualizer.usePreset((short) equalizerId);
			if (mEqualizer.getNumberOfBands() == bars.size()) {
				for (int i = 0; i < bars.size(); i++) {
					bars.get(i).setProgress(
							mEqualizer.getBandLevel((short) i) - minEQLevel);
				}
			}
		}
	}
}

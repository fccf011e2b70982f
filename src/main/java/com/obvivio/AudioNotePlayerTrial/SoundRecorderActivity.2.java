package com.obvivio.AudioNotePlayerTrial;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.CustomSeekBar;
import com.obvivio.Classes.GestureDialogRecorder;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TSong;
import com.obvivio.Classes.Utilities;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.Notification.NotificationTakeNote;
import com.obvivio.ServicesTrial.MainService;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The recorder and player screen for audio notes. Much of its state is held in static fields that
 * other screens and the service read and write, so they outlive a single instance.
 */
public class SoundRecorderActivity extends Activity implements TextWatcher {

	private DatabaseConnector dbConnector = null;
	public static ColorFilterButton startButton;
	public static ColorFilterButton stopButton;
	private ColorFilterButton recorderCloseButton;
	private Chronometer myChronometer;
	private boolean isChronometerRunnig = false;
	private BroadcastReceiver receiver;
	private ListView currentRecordList;
	private GroupAdapterRecords adapterRecords;

	private View popupView;
	private PopupWindow popupWindow;
	private boolean isSliderPopupOpen;
	private int preferenceBottomBarRecorder;

	private LinearLayout sliderLayout;

	// player variables
	public static boolean isRecording = false;
	public static MediaPlayer mp;
	protected static CustomSeekBar seekbar = null;
	private Utilities utils;
	public static String currentFile = "";
	public static List<MyListClass> poleList = null;
	public static boolean isStarted = false;
	public static boolean isCompleted = false;
	private double currentPositionInMinGLOBAL = -1.0;

	private int _note_duration;
	private int _overlap_duration;

	private boolean isEqualizerAvailable;
	int mp_position;
	private Bundle savedInstanceStateBundleEqualizer;

	protected static boolean noteIsTaken = false;

	MediaRecorder recorder;
	private LinkedList<String> fifo;
	private boolean _stop_player;
	private boolean isPlayingDuringIncommingCall = false;
	private PhoneStateListener phoneStateListener = null;

	// notes variables
	public static ArrayList<TSong> allSongs;
	static GestureDialogRecorder showNotesDialog = null;
	public static ArrayList<MyListClass> currentListOfNotes = null;
	public static ColorFilterButton recordPlayButton = null;
	public static ColorFilterButton recordStopButton = null;
	private ColorFilterButton recordShowNotes;
	private ColorFilterButton recordTakeNote;
	private boolean _adding_top = false;

	private boolean nestedShowNoteBooleanPlaying = false;
	private boolean nestedShowNoteBooleanPlaying_mainPlayer = false;
	private boolean nestedRecordingListBooleanPlaying = false;
	private ColorFilterButton showNotesDuringRecording;

	private Vibrator mVibrator;
	private int vibrator_intensity;

	private boolean isTakingNotesInDuringRunningMusic;
	private boolean preferenceShowNotes;
	private boolean preferenceBlankNotes;

	private TextView timer = null;
	private boolean thumbVisibilityOnWindow = false;
	private ColorFilterButton takeNoteDuringRecording;

	// show notes dialog
	public static int show_notes_mode;
	public static TextView show_notes_songs;
	private TextView show_notes_all;
	private TextView show_notes_current;
	private TextView show_notes_title;
	private ListView showNotesList;
	private AutoCompleteTextView show_notes_searchEditText;
	private ColorFilterButton show_notes_searchLook;
	private ColorFilterButton show_notes_searchOk;
	private ColorFilterButton show_notes_searchCancel;
	private String show_notes_searchInput;
	private boolean show_notes_isSearching;
	private TextView show_notes_noItems;
	private ColorFilterButton show_notes_sorting;
	private ColorFilterButton show_notes_delete_all;
	private int show_notes_sorting_all;
	private int show_notes_sorting_current;

	// toast widget
	private LinearLayout toast_layout_root;
	private TextView toast_text;
	private ColorFilterButton toast_close;
	private ColorFilterButton toast_locker;
	private boolean toast_isLocked;

	private final Handler handler;

	private final Runnable updatePositionRunnable;

	private MediaPlayer.OnCompletionListener onCompletion;
	private MediaPlayer.OnErrorListener onError;
	private SeekBar.OnSeekBarChangeListener seekBarChanged;

	private int widthAutoSuggestion;

	/**
	 * Builds the whole screen: layout, slider popup, broadcast receiver, the media player, the
	 * notes dialog, the record list and the call listener. Static state is reset near the top, so
	 * a reopened screen starts clean.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// doing localization
		try {
			// Any exception while applying the language preference is ignored, so the screen still
			// opens.
			getPreferenceLanguage(true);
		} catch (Exception ez) {
		}

		// set layout
		if (MainActivity.isTablet) {
			setContentView(R.layout.tablet_sound_recorder_layout);
		} else {
			setContentView(R.layout.sound_recorder_layout);
		}

		adapterRecords = null;
		currentRecordList = null;

		PreferencesSettings preference = new PreferencesSettings(this);
		this.preferenceBottomBarRecorder = preference.getBottombarRecorderPreference();

		// slider
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The popup is created here and sized to fill its parent. isSliderPopupOpen starts false.
		this.popupView = inflater.inflate(R.layout.popup_recorder_layout, null);
		this.popupWindow = new PopupWindow(popupView, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		this.isSliderPopupOpen = false;

		this.sliderLayout = (LinearLayout) findViewById(R.id.recorder_slider);
		LinearLayout.LayoutParams paramsSlider = (LinearLayout.LayoutParams) this.sliderLayout.getLayoutParams();
		// The slider height is 27 units scaled by the density factor and rounded to whole pixels.
		// With a factor of 1.5 it is round(40.5) = 41 px; with 2.0 it is 54 px.
		int heightSlider = Math
				.round((float) SoundRecorderActivity.this.getDensityConst(true) * (float) 27);
		paramsSlider.height = heightSlider;

		// A preference value of 1 shows the bottom slider; any other value hides it.
		if (this.preferenceBottomBarRecorder == 1) {
			showSliderLayout();
		} else {
			hideSliderLayout();
		}

		// receiver for chronometer
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_sound_recorder");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// if recording is done as schedule recording and
				// when it is started
				if (intent.getStringExtra("receiver").equals("start")) {
					// A start broadcast resets the chronometer to zero, because the recording is
					// just beginning.
					myChronometer.setBase(SystemClock.elapsedRealtime());
					myChronometer.start();
					isChronometerRunnig = true;
					startButton.setEnabled(false);
					stopButton.setEnabled(true);
					takeNoteDuringRecording.setEnabled(true);
					noteIsTaken = false;
					isRecording = true;
					// Only a non-null path from the service replaces currentFile. Otherwise the
					// previous file stays selected.
					if (MainService.currentRecord != null) {
						currentFile = MainService.currentRecord;
					}
				} else if (MainService.itemObject != null) {
					try {
						// A stop broadcast is handled only when MainService.itemObject is set. It
						// rebuilds the record list so the new recording appears, then restores the
						// idle button state. Any exception in this branch is ignored.
						if (intent.getStringExtra("receiver").equals("stop")) {
							if (MainActivity.isTablet) {
								adapterRecords = new GroupAdapterRecords(SoundRecorderActivity.this,
										R.layout.tablet_recorder_listitem, getReversed(allSongs));
							} else {
								adapterRecords = new GroupAdapterRecords(SoundRecorderActivity.this,
										R.layout.recorder_listitem, getReversed(allSongs));
							}
							// repairListView runs before the new adapter is attached, so the list
							// is prepared first.
							repairListView();
							currentRecordList.setAdapter(adapterRecords);

							if (isChronometerRunnig) {
								myChronometer.stop();
								isChronometerRunnig = false;
							}
							isRecording = false;
							startButton.setEnabled(true);
							stopButton.setEnabled(false);
							takeNoteDuringRecording.setEnabled(false);
						}
					} catch (Exception e) {
					}
				}
			}
		};
		// The receiver is registered for "action_sound_recorder", which carries a "receiver" extra
		// of "start" or "stop".
		registerReceiver(receiver, filter);

		// set volume control
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		/**
		 * dynamic creating of layout for different displays
		 */
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		// The root layout is stretched to at least the screen size in pixels. widthAutoSuggestion
		// keeps the width for the search drop-down.
		LinearLayout linLayout = (LinearLayout) findViewById(R.id.recorder_layout_id);
		linLayout.setMinimumWidth(width);
		linLayout.setMinimumHeight(height);
		widthAutoSuggestion = width;

		thumbVisibilityOnWindow = false;

		// These statics are shared with other screens and are reset on every create, so a new
		// instance does not inherit play state.
		isStarted = false;
		isCompleted = false;
		currentListOfNotes = null;

		// Initialize the database connector
		try {
			// Every database call in this class follows the same pattern: try once, retry once,
			// then ignore the second failure. The target keeps its initial value, for example an
			// empty list, so the screen shows "no items" instead of crashing.
			this.dbConnector = new DatabaseConnector(this);
		} catch (Exception e) {
			try {
				this.dbConnector = new DatabaseConnector(this);
			} catch (Exception e2) {
			}
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Missing extras read as 0 or false.
			this._note_duration = extras.getInt("note_duration");
			this._overlap_duration = extras.getInt("overlap_duration");
			this._stop_player = extras.getBoolean("stop_player");

			try {
				this.savedInstanceStateBundleEqualizer = new Bundle();
				// The empty Bundle made above is replaced by whatever the extra holds.
				this.savedInstanceStateBundleEqualizer = extras.getBundle("equalizer_music_styles_bundle");
				this.isEqualizerAvailable = true;
			} catch (Exception e) {
				this.isEqualizerAvailable = false;
			}

		}

		this.preferenceShowNotes = preference.getShowNotesPreference();
		this.preferenceBlankNotes = preference.getBlankNotesPreference();
		this._adding_top = preference.getAddingTop();
		this.show_notes_sorting_all = preference.getMainShowNotesNotesOrderAll();
		this.show_notes_sorting_current = preference.getMainShowNotesNotesOrderCurrent();

		this.mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		this.vibrator_intensity = preference.getVibrationIntensity();

		this.isTakingNotesInDuringRunningMusic = false;

		// create the instance of MediaPlayer
		SoundRecorderActivity.mp = new MediaPlayer();
		if (preference.getLicenseCheck() != 256) {
			if (preference.getLicenseNumberOfRun() > 3) {
				SoundRecorderActivity.mp = null;
			}
		}

		SoundRecorderActivity.mp.setOnCompletionListener(onCompletion);
		SoundRecorderActivity.mp.setOnErrorListener(onError);

		timer = (TextView) findViewById(R.id.timer);
		seekbar = (CustomSeekBar) findViewById(R.id.seekbar); // IMPORTANT: CustomSeekBar!
		seekbar.setOnSeekBarChangeListener(seekBarChanged);

		// list of poles for seekbar
		SoundRecorderActivity.poleList = new ArrayList<MyListClass>();
		// Read errors are ignored, and poleList stays the empty list made just above.
		try {
			loadArrayFile();
		} catch (ClassNotFoundException | IOException e) {
		}

		SoundRecorderActivity.recordPlayButton = (ColorFilterButton) findViewById(R.id.record_play);

		this.nestedShowNoteBooleanPlaying = false;
		this.nestedShowNoteBooleanPlaying_mainPlayer = false;
		this.nestedRecordingListBooleanPlaying = false;

		// recording
		fifo = new LinkedList<String>();

		/**
		 * dialog with show notes
		 */
		SoundRecorderActivity.showNotesDialog = new GestureDialogRecorder(this);
		SoundRecorderActivity.showNotesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (MainActivity.isTablet) {
			SoundRecorderActivity.showNotesDialog.setContentView(R.layout.tablet_show_notes_layout);
		} else {
			SoundRecorderActivity.showNotesDialog.setContentView(R.layout.show_notes_layout);
		}
		SoundRecorderActivity.showNotesDialog.setCancelable(true);

		showNotesDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Only the key-down of the search key is consumed. It toggles the search row
				// through the look button.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_SEARCH) {
					if (SoundRecorderActivity.showNotesDialog.isShowing()) {
						show_notes_searchLook.performClick();
					}
					handled = true;
				}

				// Other keys return false, so back still reaches the dialog's default handling and
				// cancels it, which runs the cancel listener.
				return handled;
			}
		});

		// list of current notes for toast widget
		currentListOfNotes = new ArrayList<MyListClass>();

		// toast widget
		toast_layout_root = (LinearLayout) findViewById(R.id.toast_layout_root);
		LinearLayout toast_layout = (LinearLayout) this.findViewById(R.id.toast_layout_id);
		// Alpha 240 of 255 makes the toast widget about 94% opaque.
		toast_layout.getBackground().setAlpha(240); // set transparency
		this.toast_text = (TextView) this.findViewById(R.id.toast_text);
		this.toast_text.setMovementMethod(ScrollingMovementMethod.getInstance());
		this.toast_close = (ColorFilterButton) findViewById(R.id.toast_close);
		this.toast_locker = (ColorFilterButton) findViewById(R.id.toast_locker);
		this.toast_isLocked = false;

		// restore the last recorded or played file
		if (allSongs != null) {
			// If several songs carry the flag, the last one in list order becomes currentFile.
			for (int i = 0; i < allSongs.size(); i++) {
				if (allSongs.get(i).getIsLastRecordOrPlay() == 1) {
					SoundRecorderActivity.currentFile = allSongs.get(i).getCurrentFile();
				}
			}
		}

		// take notes
		this.recordTakeNote = (ColorFilterButton) findViewById(R.id.record_takenote);

		// show notes
		this.recordShowNotes = (ColorFilterButton) findViewById(R.id.record_shownotes);

		// take note during recording
		this.takeNoteDuringRecording = (ColorFilterButton) findViewById(R.id.take_note_during_recording);
		// The button is enabled if either this screen or the service is recording, so it stays
		// usable when the screen is reopened during a scheduled recording.
		if (SoundRecorderActivity.isRecording || MainService.isRecording) {
			this.takeNoteDuringRecording.setEnabled(true);
		} else {
			this.takeNoteDuringRecording.setEnabled(false);
		}

		// show notes during recording
		this.showNotesDuringRecording = (ColorFilterButton) findViewById(R.id.shownotes_during_recording);
		noteIsTaken = false;
		// Both take-note buttons open the same note screen. FLAG_ACTIVITY_NEW_TASK is set because
		// the intent is built on the application context.
		takeNoteDuringRecording.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
					// The vibration length is the intensity preference times 10 ms, so an
					// intensity of 5 gives a 50 ms pulse. An intensity of 0 skips vibration, and
					// so does a device without a vibrator service.
					SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
				}

				Intent i = new Intent(SoundRecorderActivity.this.getApplicationContext(), NotificationTakeNote.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
		recordTakeNote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
					SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
				}

				Intent i = new Intent(SoundRecorderActivity.this.getApplicationContext(), NotificationTakeNote.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
		// Notes are reloaded from the file first. The regular show-notes button is then reused, so
		// both buttons open the same dialog.
		showNotesDuringRecording.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
						SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
					}

					try {
						loadArrayFile();
					} catch (ClassNotFoundException | IOException e) {
					}

					recordShowNotes.performClick();
				} catch (Exception e2) {
				}
			}
		});

		// show notes
		recordShowNotes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
					SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
				}

				// make show notes dialog
				if (SoundRecorderActivity.showNotesDialog == null || !SoundRecorderActivity.showNotesDialog.isShowing()) {

					// The dialog always opens in mode 0, the current record. Mode 2 lists all
					// notes, and mode 1 opens the all-records screen.
					show_notes_mode = 0;

					DisplayMetrics displaymetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
					int height = displaymetrics.heightPixels;
					int width = displaymetrics.widthPixels;
					LinearLayout linLayout = (LinearLayout) SoundRecorderActivity.showNotesDialog
							.findViewById(R.id.show_notes_layout_id);
					// The dialog's root layout is stretched to at least the full screen size in
					// pixels.
					linLayout.setMinimumWidth(width);
					linLayout.setMinimumHeight(height);

					show_notes_sorting = (ColorFilterButton) showNotesDialog.findViewById(R.id.show_notes_sorting);
					show_notes_delete_all = (ColorFilterButton) showNotesDialog.findViewById(R.id.show_notes_delete_all);

					// update poleList to sqlite database
					// workaround to update database with actual changes
					try {
						// Before the dialog queries the table, the in-memory poleList is written
						// into it. The table is recreated and refilled, so notes taken since the
						// last sync show up in the dialog.
						dbConnector.recreateTPoleListDb();
					} catch (Exception e) {
						try {
							dbConnector.recreateTPoleListDb();
						} catch (Exception e2) {
						}
					}

					try {
						dbConnector.speedyInsertPoleList(poleList);
					} catch (Exception e) {
						try {
							dbConnector.speedyInsertPoleList(poleList);
						} catch (Exception e2) {
						}
					}

					// On cancel, the notes are read back from the database, ordered by
					// position_array. They are saved to the file, redrawn on the seekbar, and
					// written back to the table. Edits made in the dialog are kept in all three
					// places.
					SoundRecorderActivity.showNotesDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {

							show_notes_isSearching = false;

							List<MyListClass> allPoles = new ArrayList<MyListClass>();
							try {
								allPoles = dbConnector.getAllPolesOrderByFINAL("position_array ASC");
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPolesOrderByFINAL("position_array ASC");
								} catch (Exception e2) {
								}
							}
							// The old list is cleared before the field is replaced. Any other
							// holder of the previous list object also sees it emptied.
							SoundRecorderActivity.poleList.clear();
							SoundRecorderActivity.poleList = new ArrayList<MyListClass>(allPoles);

							try {
								// If saving to the file fails, the in-memory list and the seekbar
								// still reflect the database.
								saveArrayFile();
							} catch (Exception e2) {
							}

							SoundRecorderActivity.seekbar.clear();
							for (MyListClass temp : SoundRecorderActivity.poleList) {
								if (temp.getCurrentFileValue().equals(SoundRecorderActivity.currentFile)) {
									// A note's time is scaled to a pixel offset on the seekbar and
									// truncated to int. For example, a note at 30000 ms in a
									// 120000 ms record on an 800 px bar gives 30000 * 800 / 120000
									// = 200.
									int prevodX = (int) ((temp.getCurrentTimePositionValue()
											* SoundRecorderActivity.seekbar.getWidth()) / temp.getDurationInMs());
									SoundRecorderActivity.seekbar.kresli(prevodX);
								}
							}
							// Setting the progress to a different value first makes the second
							// call a real change. The seekbar then refreshes with the marks just
							// drawn, even when the playback position has not moved. It ends one
							// millisecond before the current position.
							SoundRecorderActivity.seekbar.setProgress(SoundRecorderActivity.mp.getCurrentPosition() + 1);
							SoundRecorderActivity.seekbar.setProgress(SoundRecorderActivity.mp.getCurrentPosition() - 1);

							// workaround to update database with actual changes
							try {
								dbConnector.recreateTPoleListDb();
							} catch (Exception e) {
								try {
									dbConnector.recreateTPoleListDb();
								} catch (Exception e2) {
								}
							}

							try {
								dbConnector.speedyInsertPoleList(poleList);
							} catch (Exception e) {
								try {
									dbConnector.speedyInsertPoleList(poleList);
								} catch (Exception e2) {
								}
							}

							// currentListOfNotes holds the notes of currentFile with sort code 0.
							// The toast widget reads it.
							currentListOfNotes.clear();
							currentListOfNotes = new ArrayList<MyListClass>();
							try {
								currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile, 0, true);
							} catch (Exception e) {
								try {
									currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile, 0, true);
								} catch (Exception e2) {
								}
							}

							/**
							 * remember the open screen: 4 = player part, 3 = recorder part
							 */
							LinearLayout ll2 = (LinearLayout) findViewById(R.id.recorder_part2);
							if (ll2.getVisibility() == View.VISIBLE) {
								new PreferencesSettings(SoundRecorderActivity.this).setActivityPreference(4); // player
							} else {
								new PreferencesSettings(SoundRecorderActivity.this).setActivityPreference(3); // recorder
							}
							showNotesDialog.dismiss();
						}
					});

					show_notes_searchEditText = (AutoCompleteTextView) showNotesDialog
							.findViewById(R.id.show_notes_search_edittext);
					show_notes_searchLook = (ColorFilterButton) showNotesDialog.findViewById(R.id.show_notes_search_look);
					show_notes_searchOk = (ColorFilterButton) showNotesDialog.findViewById(R.id.show_notes_search_ok);
					show_notes_searchCancel = (ColorFilterButton) showNotesDialog.findViewById(R.id.show_notes_search_cancel);
					show_notes_isSearching = false;
					show_notes_searchInput = "";

					show_notes_noItems = (TextView) showNotesDialog.findViewById(R.id.show_notes_no_items);
					show_notes_noItems.setVisibility(View.VISIBLE);
					show_notes_noItems.setText(getString(R.string.mainactivity_no_items));

					show_notes_searchEditText.setVisibility(View.GONE);
					show_notes_searchOk.setVisibility(View.GONE);
					show_notes_searchCancel.setVisibility(View.GONE);

					// Suggestions drop down across the full screen width, measured once in
					// onCreate.
					show_notes_searchEditText.setDropDownWidth(widthAutoSuggestion);
					show_notes_searchEditText.addTextChangedListener(SoundRecorderActivity.this);
					// All text is selected, so typing replaces any previous query.
					show_notes_searchEditText.setSelection(0, show_notes_searchEditText.getText().length());

					// Picking a suggestion runs the search at once, the same as pressing OK.
					show_notes_searchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
							show_notes_searchOk.performClick();
						}
					});

					show_notes_searchEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

					show_notes_searchLook.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
								SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
							}

							// The look button toggles the search row. When the row opens, the
							// suggestion adapter is filled from the database for the current mode.
							if (show_notes_searchEditText.getVisibility() == View.GONE) {
								show_notes_searchEditText.setVisibility(View.VISIBLE);
								show_notes_searchOk.setVisibility(View.VISIBLE);
								show_notes_searchCancel.setVisibility(View.VISIBLE);

								show_notes_searchEditText.requestFocus();
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								// SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
								// Every path that closes the search row therefore calls
								// hideSoftInputFromWindow.
								imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
								CustomArrayAdapter adapter;
								if (show_notes_mode == 0) {
									List<String> allNoteTitlesForSearchAccordingToFile = new ArrayList<String>();
									// While recording, the file-scoped suggestion query is called
									// with false; otherwise with true. The same split appears in
									// the note-list queries below.
									if (isRecording) {
										try {
											allNoteTitlesForSearchAccordingToFile = (ArrayList<String>) dbConnector
													.getAllNoteTitlesForSearchAccordingToFile(show_notes_sorting_all, false,
															currentFile);
										} catch (Exception e) {
											try {
												allNoteTitlesForSearchAccordingToFile = (ArrayList<String>) dbConnector
														.getAllNoteTitlesForSearchAccordingToFile(show_notes_sorting_all, false,
																currentFile);
											} catch (Exception e2) {
											}
										}
									} else {
										try {
											allNoteTitlesForSearchAccordingToFile = new ArrayList<String>(
													dbConnector.getAllNoteTitlesForSearchAccordingToFile(show_notes_sorting_all,
															true, currentFile));
										} catch (Exception e) {
											try {
												allNoteTitlesForSearchAccordingToFile = new ArrayList<String>(
														dbConnector.getAllNoteTitlesForSearchAccordingToFile(show_notes_sorting_all,
																true, currentFile));
											} catch (Exception e2) {
											}
										}
									}

									if (MainActivity.isTablet) {
										adapter = new CustomArrayAdapter(SoundRecorderActivity.this,
												R.layout.auto_suggestions, allNoteTitlesForSearchAccordingToFile);
									} else {
										adapter = new CustomArrayAdapter(SoundRecorderActivity.this,
												R.layout.auto_suggestions, allNoteTitlesForSearchAccordingToFile);
									}

									show_notes_searchEditText.setAdapter(adapter);
								} else if (show_notes_mode == 2) {
									List<String> allNoteTitlesForSearch = new ArrayList<String>();
									if (isRecording) {
										try {
											allNoteTitlesForSearch = (ArrayList<String>) dbConnector
													.getAllNoteTitlesWithCurrentRecordingOneForSearch(show_notes_sorting_all, true,
															currentFile);
										} catch (Exception e) {
											try {
												allNoteTitlesForSearch = (ArrayList<String>) dbConnector
														.getAllNoteTitlesWithCurrentRecordingOneForSearch(show_notes_sorting_all, true,
																currentFile);
											} catch (Exception e2) {
											}
										}
									} else {
										try {
											allNoteTitlesForSearch = (ArrayList<String>) dbConnector
													.getAllNoteTitlesForSearch(show_notes_sorting_all, true);
										} catch (Exception e) {
											try {
												allNoteTitlesForSearch = (ArrayList<String>) dbConnector
														.getAllNoteTitlesForSearch(show_notes_sorting_all, true);
											} catch (Exception e2) {
											}
										}
									}

									if (MainActivity.isTablet) {
										adapter = new CustomArrayAdapter(SoundRecorderActivity.this,
												R.layout.auto_suggestions, allNoteTitlesForSearch);
									} else {
										adapter = new CustomArrayAdapter(SoundRecorderActivity.this,
												R.layout.auto_suggestions, allNoteTitlesForSearch);
									}

									show_notes_searchEditText.setAdapter(adapter);
								}
							} else { // gone
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(show_notes_searchEditText.getWindowToken(), 0);
								try {
									// The UI thread is paused 100 ms after the keyboard hide
									// request, before the search row is collapsed. Each close path
									// of the search row repeats this pause.
									Thread.sleep(100);
								} catch (InterruptedException e) {
								}
								show_notes_searchEditText.setVisibility(View.GONE);
								show_notes_searchOk.setVisibility(View.GONE);
								show_notes_searchCancel.setVisibility(View.GONE);
							}
						}
					});

					show_notes_searchCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
								SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
							}

							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(show_notes_searchEditText.getWindowToken(), 0);
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
							}

							show_notes_searchInput = "";
							show_notes_searchEditText.setText("");
							show_notes_searchEditText.setVisibility(View.GONE);
							show_notes_searchOk.setVisibility(View.GONE);
							show_notes_searchCancel.setVisibility(View.GONE);
							show_notes_noItems.setText(getString(R.string.mainactivity_no_items));
							show_notes_isSearching = false;

							List<MyListClass> allPoles = new ArrayList<MyListClass>();
							// Cancelling a search reloads the unfiltered list for the current
							// mode. Mode 2 includes the active recording only while recording.
							if (show_notes_mode == 2) {
								if (isRecording) {
									try {
										allPoles = dbConnector
												.getAllPolesWithCurrentRecordingOne(show_notes_sorting_all, true, currentFile);
									} catch (Exception e) {
										try {
											allPoles = dbConnector.getAllPolesWithCurrentRecordingOne(show_notes_sorting_all, true,
													currentFile);
										} catch (Exception e2) {
										}
									}
								} else {
									try {
										allPoles = dbConnector.getAllPoles(show_notes_sorting_all, true);
									} catch (Exception e) {
										try {
											allPoles = dbConnector.getAllPoles(show_notes_sorting_all, true);
										} catch (Exception e2) {
										}
									}
								}
							} else {
								if (isRecording) {
									try {
										allPoles = dbConnector.getAllPolesAccordingToFile(currentFile,
												show_notes_sorting_current, false);
									} catch (Exception e) {
										try {
											allPoles = dbConnector.getAllPolesAccordingToFile(currentFile,
													show_notes_sorting_current, false);
										} catch (Exception e2) {
										}
									}
								} else {
									try {
										allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current,
												true);
									} catch (Exception e) {
										try {
											allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current,
													true);
										} catch (Exception e2) {
										}
									}
								}
							}

							GroupAdapterNotes adapterNotes;
							if (MainActivity.isTablet) {
								adapterNotes = new GroupAdapterNotes(SoundRecorderActivity.this,
										R.layout.tablet_show_notes_listitem, allPoles);
							} else {
								adapterNotes = new GroupAdapterNotes(SoundRecorderActivity.this, R.layout.show_notes_listitem,
										allPoles);
							}

							showNotesList.setAdapter(adapterNotes);

							show_notes_noItems.setVisibility(View.GONE);
							show_notes_sorting.setVisibility(View.VISIBLE);
							show_notes_delete_all.setVisibility(View.VISIBLE);
							// An empty result hides sorting and delete-all, because there is
							// nothing to act on.
							if (allPoles.size() < 1) {
								show_notes_noItems.setVisibility(View.VISIBLE);
								show_notes_noItems.setText(getString(R.string.mainactivity_no_items));
								show_notes_sorting.setVisibility(View.GONE);
								show_notes_delete_all.setVisibility(View.GONE);
							}
						}
					});

					show_notes_searchOk.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
								SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
							}

							// do search
							show_notes_searchInput = String.valueOf(show_notes_searchEditText.getText());

							// hide the keyboard
							show_notes_isSearching = true;
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(show_notes_searchEditText.getWindowToken(), 0);
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
							}

							// show_notes_isSearching is set before the query. Delete-all and
							// sorting then act on the filtered list until the search is cancelled
							// or the mode changes.
							List<MyListClass> allPoles = new ArrayList<MyListClass>();
							if (show_notes_mode == 2) {
								if (isRecording) {
									try {
										allPoles = dbConnector.getAllPolesWithCurrentRecordingOneSearch(show_notes_searchInput,
												show_notes_sorting_all, true, currentFile);
									} catch (Exception e) {
										try {
											allPoles = dbConnector.getAllPolesWithCurrentRecordingOneSearch(show_notes_searchInput,
													show_notes_sorting_all, true, currentFile);
										} catch (Exception e2) {
										}
									}
								} else {
									try {
										allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput, show_notes_sorting_all,
												true);
									} catch (Exception e) {
										try {
											allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput, show_notes_sorting_all,
													true);
										} catch (Exception e2) {
										}
									}
								}
							} else {
								// In every mode except 2, the search is limited to the notes of
								// currentFile.
								try {
									allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput, currentFile,
											show_notes_sorting_current, false);
								} catch (Exception e) {
									try {
										allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput, currentFile,
												show_notes_sorting_current, false);
									} catch (Exception e2) {
									}
								}
							}

							/**
							 * GroupAdapterNotes
							 */
							GroupAdapterNotes adapterNotes;
							if (MainActivity.isTablet) {
								adapterNotes = new GroupAdapterNotes(SoundRecorderActivity.this,
										R.layout.tablet_show_notes_listitem, allPoles);
							} else {
								adapterNotes = new GroupAdapterNotes(SoundRecorderActivity.this, R.layout.show_notes_listitem,
										allPoles);
							}

							showNotesList.setAdapter(adapterNotes);

							show_notes_noItems.setVisibility(View.GONE);
							show_notes_sorting.setVisibility(View.VISIBLE);
							show_notes_delete_all.setVisibility(View.VISIBLE);
							if (allPoles.size() < 1) {
								show_notes_noItems.setVisibility(View.VISIBLE);
								// An empty search result shows a different message from an empty
								// list.
								show_notes_noItems.setText(getString(R.string.mainactivity_no_items_search));
								show_notes_sorting.setVisibility(View.GONE);
								show_notes_delete_all.setVisibility(View.GONE);
							}
						}
					});

					showNotesList = (ListView) showNotesDialog.findViewById(R.id.show_notes_lisView);

					showNotesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Bundle savedInstanceStateBundle = new Bundle();
							savedInstanceStateBundle = (Bundle) view.getTag();

							// A note of the record being recorded right now cannot be opened. Only
							// a toast is shown.
							if (isRecording
									&& savedInstanceStateBundle.getString("current_file").equals(SoundRecorderActivity.currentFile)) {
								Toast.makeText(SoundRecorderActivity.this, getString(R.string.soundrecordactivity_recording),
										Toast.LENGTH_SHORT).show();
							} else {

								// Both players are paused before the nested note screen opens. The
								// flags record which ones were playing.
								if (SoundRecorderActivity.mp.isPlaying()) {
									handler.removeCallbacks(updatePositionRunnable);
									SoundRecorderActivity.mp.pause();
									if (MainActivity.isTablet) {
										SoundRecorderActivity.recordPlayButton.setBackgroundResource(R.drawable.tablet_record_play);
									} else {
										SoundRecorderActivity.recordPlayButton.setBackgroundResource(R.drawable.record_play);
									}
									nestedShowNoteBooleanPlaying = true;
								}
								try {
									if (MainActivity.player != null && MainActivity.player.isPlaying()) {
										MainActivity.playButton.performClick();
										nestedShowNoteBooleanPlaying_mainPlayer = true;
									}
								} catch (Exception e) {
								}

								Intent intent = new Intent(SoundRecorderActivity.this, NestedShowNotesActivity.class);
								intent.putExtra("current_file", savedInstanceStateBundle.getString("current_file"));
								intent.putExtra("seekbar_progress", savedInstanceStateBundle.getDouble("seekbar_progress"));
								intent.putExtra("current_note", savedInstanceStateBundle.getString("current_note"));
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								// Request code 5 identifies this screen's result.
								// FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the note
								// screen.
								startActivityForResult(intent, 5);

							}
						}
					});

					showNotesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

							// Adding a record to the playlist is offered only while nothing is
							// recording. During recording the long press is consumed and does
							// nothing.
							if (!isRecording) {
								final Dialog notesAddSongDialog = new Dialog(SoundRecorderActivity.this,
										R.style.DialogThemeWithCorners);
								notesAddSongDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								if (MainActivity.isTablet) {
									notesAddSongDialog.setContentView(R.layout.tablet_notes_add_to_current_playlist_layout);
								} else {
									notesAddSongDialog.setContentView(R.layout.notes_add_to_current_playlist_layout);
								}
								notesAddSongDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

								DisplayMetrics displaymetrics = new DisplayMetrics();
								getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
								int width = displaymetrics.widthPixels;
								LinearLayout linLayout = (LinearLayout) notesAddSongDialog
										.findViewById(R.id.notes_add_to_current_playlist_layout_id);
								linLayout.setMinimumWidth(width);

								final ImageButton btOK = (ImageButton) notesAddSongDialog.findViewById(R.id.notes_add_song_ok);
								ImageButton btCancel = (ImageButton) notesAddSongDialog.findViewById(R.id.notes_add_song_cancel);

								Bundle savedInstanceStateBundle = new Bundle();
								savedInstanceStateBundle = (Bundle) view.getTag();

								final String notes_add_current_file = savedInstanceStateBundle.getString("current_file");

								btOK.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
											SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
										}

										// Codes from the update call are 0 = failed, 1 = already
										// added, 2 = added. If both attempts throw, the value
										// stays 0 and the failure toast is shown.
										int notes_song_added = 0;
										if (_adding_top) {
											try {
												notes_song_added = dbConnector.updateCurrentFileFlagAddedOnTheTop(notes_add_current_file);
											} catch (Exception e) {
												try {
													notes_song_added = dbConnector
															.updateCurrentFileFlagAddedOnTheTop(notes_add_current_file);
												} catch (Exception e2) {
												}
											}
										} else {
											try {
												notes_song_added = dbConnector.updateCurrentFileFlagAdded(notes_add_current_file);
											} catch (Exception e) {
												try {
													notes_song_added = dbConnector.updateCurrentFileFlagAdded(notes_add_current_file);
												} catch (Exception e2) {
												}
											}
										}

										// Any other return code shows no toast, but the dialog is
										// still dismissed.
										if (notes_song_added == 0) {
											Toast.makeText(SoundRecorderActivity.this,
													getString(R.string.mainactivity_adding_items_failed), Toast.LENGTH_SHORT).show();
										} else if (notes_song_added == 1) {
											Toast.makeText(SoundRecorderActivity.this,
													getString(R.string.mainactivity_adding_items_already), Toast.LENGTH_SHORT).show();
										} else if (notes_song_added == 2) {
											Toast.makeText(SoundRecorderActivity.this, getString(R.string.mainactivity_adding_items_ok),
													Toast.LENGTH_SHORT).show();
										}

										notesAddSongDialog.dismiss();
									}
								});

								btCancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
											SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
										}

										notesAddSongDialog.dismiss();
									}
								});
								notesAddSongDialog.show();
							}
							return true;
						}
					});

					// This is the initial list for mode 0, using the same recording split as the
					// current-record button.
					List<MyListClass> allPoles = new ArrayList<MyListClass>();
					if (isRecording) {
						try {
							allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, false);
						} catch (Exception e) {
							try {
								allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, false);
							} catch (Exception e2) {
							}
						}
					} else {
						try {
							allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, true);
						} catch (Exception e) {
							try {
								allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, true);
							} catch (Exception e2) {
							}
						}
					}

					GroupAdapterNotes adapterNotes;
					if (MainActivity.isTablet) {
						adapterNotes = new GroupAdapterNotes(SoundRecorderActivity.this,
								R.layout.tablet_show_notes_listitem, allPoles);
					} else {
						adapterNotes = new GroupAdapterNotes(SoundRecorderActivity.this, R.layout.show_notes_listitem, allPoles);
					}

					showNotesList.setAdapter(adapterNotes);
					// The dialog is shown before the empty-state views are set. Those views exist
					// already, because they come from the dialog's content view.
					SoundRecorderActivity.showNotesDialog.show();

					if (allPoles.size() < 1) {
						show_notes_noItems.setVisibility(View.VISIBLE);
						show_notes_noItems.setText(getString(R.string.mainactivity_no_items));
						show_notes_sorting.setVisibility(View.GONE);
						show_notes_delete_all.setVisibility(View.GONE);
					} else {
						show_notes_noItems.setVisibility(View.GONE);
						show_notes_sorting.setVisibility(View.VISIBLE);
						show_notes_delete_all.setVisibility(View.VISIBLE);
					}

					ImageButton showNotesOk = (ImageButton) SoundRecorderActivity.showNotesDialog.findViewById(R.id.show_notes_ok);
					// The OK button may be absent from some layouts, so the null check guards it.
					// Its listener is cleared and set again each time the dialog is opened.
					if (showNotesOk != null) {
						showNotesOk.setClickable(false);
						showNotesOk.setOnClickListener(null);
						showNotesOk.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {

								/**
								 * remember the open screen: 4 = player part, 3 = recorder part
								 */
								LinearLayout ll2 = (LinearLayout) findViewById(R.id.recorder_part2);
								if (ll2.getVisibility() == View.VISIBLE) {
									new PreferencesSettings(SoundRecorderActivity.this).setActivityPreference(4); // player
								} else {
									new PreferencesSettings(SoundRecorderActivity.this).setActivityPreference(3); // recorder
								}

								if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
									SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
								}

								show_notes_isSearching = false;

								List<MyListClass> allPoles = new ArrayList<MyListClass>();
								try {
									allPoles = dbConnector.getAllPolesOrderByFINAL("position_array ASC");
								} catch (Exception e) {
									try {
										allPoles = dbConnector.getAllPolesOrderByFINAL("position_array ASC");
									} catch (Exception e2) {
									}
								}
								SoundRecorderActivity.poleList.clear();
								SoundRecorderActivity.poleList = new ArrayList<MyListClass>(allPoles);

								try {
									saveArrayFile();
								} catch (Exception e2) {
								}

								SoundRecorderActivity.seekbar.clear();
								for (MyListClass temp : SoundRecorderActivity.poleList) {
									if (temp.getCurrentFileValue().equals(SoundRecorderActivity.currentFile)) {
										// Same time-to-pixel scaling as in the cancel listener. A
										// note at 45000 ms of 90000 ms on a 600 px bar is drawn at
										// x = 300.
										int prevodX = (int) ((temp.getCurrentTimePositionValue()
												* SoundRecorderActivity.seekbar.getWidth()) / temp.getDurationInMs());
										SoundRecorderActivity.seekbar.kresli(prevodX);
									}
								}

								repairStaticVariables();

								// Same two-step progress update as in the cancel listener. The
								// second value differs from the first, so the bar refreshes with
								// the new marks.
								SoundRecorderActivity.seekbar.setProgress(SoundRecorderActivity.mp.getCurrentPosition() + 1);
								SoundRecorderActivity.seekbar.setProgress(SoundRecorderActivity.mp.getCurrentPosition() - 1);

								// workaround to update database with actual changes
								try {
									dbConnector.recreateTPoleListDb();
								} catch (Exception e) {
									try {
										dbConnector.recreateTPoleListDb();
									} catch (Exception e2) {
									}
								}

								try {
									dbConnector.speedyInsertPoleList(poleList);
								} catch (Exception e) {
									try {
										dbConnector.speedyInsertPoleList(poleList);
									} catch (Exception e2) {
									}
								}

								currentListOfNotes.clear();
								try {
									currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile, 0, true);
								} catch (Exception e) {
									try {
										currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile, 0, true);
									} catch (Exception e2) {
									}
								}

								showNotesDialog.dismiss();
							}
						});

					}

					SoundRecorderActivity.this.show_notes_current = (TextView) SoundRecorderActivity.showNotesDialog
							.findViewById(R.id.show_notes_current);
					SoundRecorderActivity.this.show_notes_all = (TextView) SoundRecorderActivity.showNotesDialog
							.findViewById(R.id.show_notes_all);
					SoundRecorderActivity.show_notes_songs = (TextView) SoundRecorderActivity.showNotesDialog
							.findViewById(R.id.show_notes_songs);
					SoundRecorderActivity.this.show_notes_title = (TextView) SoundRecorderActivity.showNotesDialog
							.findViewById(R.id.show_notes_title);

					SoundRecorderActivity.this.show_notes_current
							.setText(getResources().getString(R.string.playlistactivity_listspinner_current));
					SoundRecorderActivity.this.show_notes_all
							.setText(getResources().getString(R.string.mainactivity_show_notes_title_all));
					SoundRecorderActivity.show_notes_songs
							.setText(getResources().getString(R.string.soundrecordactivity_all_records));
					SoundRecorderActivity.this.show_notes_title
							.setText(getResources().getString(R.string.soundrecordactivity_show_notes_title_current_record));

					show_notes_songs.setText(getString(R.string.soundrecordactivity_all_records));
					SoundRecorderActivity.this.show_notes_title
							.setText(getString(R.string.soundrecordactivity_show_notes_title_current_record));

					// The tab of the active mode is disabled and drawn pressed. The other two stay
					// clickable.
					show_notes_current.setEnabled(false);
					show_notes_all.setEnabled(true);
					show_notes_songs.setEnabled(true);
					show_notes_current.setBackgroundResource(R.drawable.dialog_bg_selector_pressed);
					show_notes_all.setBackgroundResource(R.drawable.dialog_bg_selector);
					show_notes_songs.setBackgroundResource(R.drawable.dialog_bg_selector);

					show_notes_current.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
								SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
							}

							// Switching modes drops any open search, so the new list is not
							// filtered by an old query.
							if (show_notes_searchEditText.getVisibility() == View.VISIBLE) {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(show_notes_searchEditText.getWindowToken(), 0);
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
								}
								show_notes_isSearching = false;
								show_notes_searchInput = "";
								show_notes_searchEditText.setText("");
								show_notes_searchEditText.setVisibility(View.GONE);
								show_notes_searchOk.setVisibility(View.GONE);
								show_notes_searchCancel.setVisibility(View.GONE);
							}

							show_notes_mode = 0;
							SoundRecorderActivity.this.show_notes_current.setEnabled(false);
							SoundRecorderActivity.this.show_notes_all.setEnabled(true);
							SoundRecorderActivity.this.show_notes_songs.setEnabled(true);
							SoundRecorderActivity.this.show_notes_current
									.setBackgroundResource(R.drawable.dialog_bg_selector_pressed);
							SoundRecorderActivity.this.show_notes_all.setBackgroundResource(R.drawable.dialog_bg_selector);
							SoundRecorderActivity.this.show_notes_songs.setBackgroundResource(R.drawable.dialog_bg_selector);
							SoundRecorderActivity.this.show_notes_title
									.setText(getString(R.string.soundrecordactivity_show_notes_title_current_record));

							List<MyListClass> allPoles = new ArrayList<MyListClass>();
							if (isRecording) {
								try {
									allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, false);
								} catch (Exception e) {
									try {
										allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current,
												false);
									} catch (Exception e2) {
									}
								}
							} else {
								try {
									allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, true);
								} catch (Exception e) {
									try {
										allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current,
												true);
									} catch (Exception e2) {
									}
								}
							}

							GroupAdapterNotes adapterNotes;
							if (MainActivity.isTablet) {
								adapterNotes = new GroupAdapterNotes(SoundRecorderActivity.this,
										R.layout.tablet_show_notes_listitem, allPoles);
							} else {
								adapterNotes = new GroupAdapterNotes(SoundRecorderActivity.this, R.layout.show_notes_listitem,
										allPoles);
							}

							showNotesList.setAdapter(adapterNotes);

							if (allPoles.size() < 1) {
								show_notes_noItems.setVisibility(View.VISIBLE);
								show_notes_noItems.setText(getString(R.string.mainactivity_no_items));
								show_notes_sorting.setVisibility(View.GONE);
								show_notes_delete_all.setVisibility(View.GONE);
							} else {
								show_notes_noItems.setVisibility(View.GONE);
								show_notes_sorting.setVisibility(View.VISIBLE);
								show_notes_delete_all.setVisibility(View.VISIBLE);
							}

							show_notes_current.startAnimation(AnimationUtils.loadAnimation(SoundRecorderActivity.this, R.anim.fade_in));

							if (show_notes_noItems.getVisibility() == View.VISIBLE) {
								show_notes_noItems.startAnimation(AnimationUtils.loadAnimation(SoundRecorderActivity.this,
										android.R.anim.slide_in_left));
							} else {
								showNotesList.startAnimation(AnimationUtils.loadAnimation(SoundRecorderActivity.this,
										android.R.anim.slide_in_left));
							}
						}
					});

					show_notes_current.startAnimation(AnimationUtils.loadAnimation(SoundRecorderActivity.this, R.anim.fade_in));
					if (show_notes_noItems.getVisibility() == View.VISIBLE) {
						show_notes_noItems.startAnimation(AnimationUtils.loadAnimation(SoundRecorderActivity.this,
								android.R.anim.slide_in_left));
					} else {
						showNotesList
								.startAnimation(AnimationUtils.loadAnimation(SoundRecorderActivity.this, android.R.anim.slide_in_left));
					}

					show_notes_all.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
								SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
							}

							if (show_notes_searchEditText.getVisibility() == View.VISIBLE) {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(show_notes_searchEditText.getWindowToken(), 0);
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
								}
								show_notes_isSearching = false;
								show_notes_searchInput = "";
								show_notes_searchEditText.setText("");
								show_notes_searchEditText.setVisibility(View.GONE);
								show_notes_searchOk.setVisibility(View.GONE);
								show_notes_searchCancel.setVisibility(View.GONE);
							}

							show_notes_mode = 2;
							show_notes_current.setEnabled(true);
							show_notes_all.setEnabled(false);
							show_notes_songs.setEnabled(true);
							show_notes_current.setBackgroundResource(R.drawable.dialog_bg_selector);
							show_notes_all.setBackgroundResource(R.drawable.dialog_bg_selector_pressed);
							show_notes_songs.setBackgroundResource(R.drawable.dialog_bg_selector);
							show_notes_title.setText(getString(R.string.mainactivity_show_notes_title_all));

							List<MyListClass> allPoles = new ArrayList<MyListClass>();
							if (isRecording) {
								try {
									allPoles = dbConnector.getAllPolesWithCurrentRecordingOne(show_notes_sorting_all, true,
											currentFile);
								} catch (Exception e) {
									try {
										allPoles = dbConnector.getAllPolesWithCurrentRecordingOne(show_notes_sorting_all, true,
												currentFile);
									} catch (Exception e2) {
									}
								}
							} else {
								try {
									allPoles = dbConnector.getAllPoles(show_notes_sorting_all, true);
								} catch (Exception e) {
									try {
										allPoles = dbConnector.getAllPoles(show_notes_sorting_all, true);
									} catch (Exception e2) {
									}
								}
							}

							GroupAdapterNotes adapterNotes;
							if (MainActivity.isTablet) {
								adapterNotes = new GroupAdapterNotes(SoundRecorderActivity.this,
										R.layout.tablet_show_notes_listitem, allPoles);
							} else {
								adapterNotes = new GroupAdapterNotes(SoundRecorderActivity.this, R.layout.show_notes_listitem,
										allPoles);
							}

							showNotesList.setAdapter(adapterNotes);

							if (allPoles.size() < 1) {
								show_notes_noItems.setVisibility(View.VISIBLE);
								show_notes_noItems.setText(getString(R.string.mainactivity_no_items));
								show_notes_sorting.setVisibility(View.GONE);
								show_notes_delete_all.setVisibility(View.GONE);
							} else {
								show_notes_noItems.setVisibility(View.GONE);
								show_notes_sorting.setVisibility(View.VISIBLE);
								show_notes_delete_all.setVisibility(View.VISIBLE);
							}

							show_notes_all.startAnimation(AnimationUtils.loadAnimation(SoundRecorderActivity.this, R.anim.fade_in));

							if (show_notes_noItems.getVisibility() == View.VISIBLE) {
								show_notes_noItems.startAnimation(AnimationUtils.loadAnimation(SoundRecorderActivity.this,
										R.anim.slide_in_right));
							} else {
								showNotesList.startAnimation(AnimationUtils.loadAnimation(SoundRecorderActivity.this,
										R.anim.slide_in_right));
							}
						}
					});

					show_notes_songs.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
								SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
							}

							if (show_notes_searchEditText.getVisibility() == View.VISIBLE) {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(show_notes_searchEditText.getWindowToken(), 0);
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
								}
								show_notes_isSearching = false;
								show_notes_searchInput = "";
								show_notes_searchEditText.setText("");
								show_notes_searchEditText.setVisibility(View.GONE);
								show_notes_searchOk.setVisibility(View.GONE);
								show_notes_searchCancel.setVisibility(View.GONE);
							}

							// Mode 1 opens a separate screen for all records, with request code 2.
							// The current list is faded out and made invisible, and both tab
							// backgrounds are reset.
							show_notes_mode = 1;
							show_notes_title.setText(getString(R.string.soundrecordactivity_all_records_with_notes));

							Intent intent = new Intent(SoundRecorderActivity.this.getApplicationContext(),
									ShowNotesAllSongsActivity.class);
							intent.putExtra("is_record", true);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

							if (show_notes_noItems.getVisibility() == View.VISIBLE) {
								show_notes_noItems.startAnimation(AnimationUtils.loadAnimation(SoundRecorderActivity.this,
										android.R.anim.fade_out));
								show_notes_noItems.setVisibility(View.INVISIBLE);
							} else {
								showNotesList
										.startAnimation(AnimationUtils.loadAnimation(SoundRecorderActivity.this, android.R.anim.fade_out));
								showNotesList.setVisibility(View.INVISIBLE);
							}

							show_notes_current.setBackgroundResource(R.drawable.dialog_bg_selector);
							show_notes_all.setBackgroundResource(R.drawable.dialog_bg_selector);

							startActivityForResult(intent, 2);
						}
					});

					// delete all
					show_notes_delete_all.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
								SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
							}

							// current
							if (show_notes_mode == 0) {

								// Mode 0 clears only the notes of currentFile; with a search open,
								// only the matching ones. Mode 2 clears the notes of all records.
								// Mode 1 has no delete action.
								final Dialog deleteDialog = new Dialog(SoundRecorderActivity.this, R.style.DialogThemeWithCorners);
								deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								if (MainActivity.isTablet) {
									deleteDialog.setContentView(R.layout.tablet_delete_dialog);
								} else {
									deleteDialog.setContentView(R.layout.delete_dialog);
								}

								DisplayMetrics displaymetrics = new DisplayMetrics();
								getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
								int width = displaymetrics.widthPixels;
								LinearLayout linLayout = (LinearLayout) deleteDialog.findViewById(R.id.delete_dialog_id);
								linLayout.setMinimumWidth(width);

								deleteDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

								final TextView deleteTitle = (TextView) deleteDialog.findViewById(R.id.deleteTitle);
								try {
									deleteTitle.setText(dbConnector.getTitleOfCurrentFile(currentFile));
								} catch (Exception e3) {
									try {
										deleteTitle.setText(dbConnector.getTitleOfCurrentFile(currentFile));
									} catch (Exception e4) {
									}
								}
								deleteDialog.setCancelable(true);

								TextView deleteTextView = (TextView) deleteDialog.findViewById(R.id.deleteTextView);
								if (show_notes_isSearching) {
									deleteTextView.setText(
											getString(R.string.playlistactivity_delete_all_notes_current_record_search));
								} else {
									deleteTextView.setText(getString(R.string.playlistactivity_delete_all_notes_current_record));
								}

								final ImageButton btOK = (ImageButton) deleteDialog.findViewById(R.id.deleteButtonOK);
								btOK.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
											SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
										}

										// Notes are marked as deleted, not removed, and the list
										// is reloaded right after.
										if (show_notes_isSearching) {
											try {
												dbConnector.setIsDeletedForAllNotesInPoleListAccordingToCurrentFileWhereSearch(
														currentFile, show_notes_searchInput);
											} catch (Exception e5) {
												try {
													dbConnector.setIsDeletedForAllNotesInPoleListAccordingToCurrentFileWhereSearch(
															currentFile, show_notes_searchInput);
												} catch (Exception e6) {
												}
											}
										} else {
											try {
												dbConnector.setIsDeletedForAllNotesInPoleListAccordingToCurrentFile(currentFile);
											} catch (Exception e5) {
												try {
													dbConnector.setIsDeletedForAllNotesInPoleListAccordingToCurrentFile(currentFile);
												} catch (Exception e6) {
												}
											}
										}

										List<MyListClass> allPoles = new ArrayList<MyListClass>();
										if (show_notes_isSearching) {
											try {
												allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput,
														currentFile, show_notes_sorting_current, false);
											} catch (Exception e5) {
												try {
													allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput,
															currentFile, show_notes_sorting_current, false);
												} catch (Exception e6) {
												}
											}
										} else {
											try {
												allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current,
														false);
											} catch (Exception e5) {
												try {
													allPoles = dbConnector.getAllPolesAccordingToFile(currentFile,
															show_notes_sorting_current, false);
												} catch (Exception e6) {
												}
											}
										}

										/**
										 * GroupAdapterNotes
										 */
										GroupAdapterNotes adapterNotes;
										if (MainActivity.isTablet) {
											adapterNotes = new GroupAdapterNotes(SoundRecorderActivity.this,
													R.layout.tablet_show_notes_listitem, allPoles);
										} else {
											adapterNotes = new GroupAdapterNotes(SoundRecorderActivity.this,
													R.layout.show_notes_listitem, allPoles);
										}

										showNotesList.setAdapter(adapterNotes);

										deleteDialog.dismiss();
									}
								});

								final ImageButton btCancel = (ImageButton) deleteDialog.findViewById(R.id.deleteButtonCancel);
								btCancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
											SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
										}
										deleteDialog.dismiss();
									}
								});

								deleteDialog.show();
							}
							// all with notes
							else if (show_notes_mode == 2) {

								// All-notes mode shows a fixed title instead of a record title.
								final Dialog deleteDialog = new Dialog(SoundRecorderActivity.this, R.style.DialogThemeWithCorners);
								deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								if (MainActivity.isTablet) {
									deleteDialog.setContentView(R.layout.tablet_delete_dialog);
								} else {
									deleteDialog.setContentView(R.layout.delete_dialog);
								}

								DisplayMetrics displaymetrics = new DisplayMetrics();
								getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
								int width = displaymetrics.widthPixels;
								LinearLayout linLayout = (LinearLayout) deleteDialog.findViewById(R.id.delete_dialog_id);
								linLayout.setMinimumWidth(width);

								deleteDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

								final TextView deleteTitle = (TextView) deleteDialog.findViewById(R.id.deleteTitle);
								deleteTitle.setText(getString(R.string.mainactivity_remove_all));
								deleteDialog.setCancelable(true);

								TextView deleteTextView = (TextView) deleteDialog.findViewById(R.id.deleteTextView);
								if (show_notes_isSearching) {
									deleteTextView
											.setText(getString(R.string.playlistactivity_delete_all_notes_all_records_search));
								} else {
									deleteTextView.setText(getString(R.string.playlistactivity_delete_all_notes_all_records));
								}

								final ImageButton btOK = (ImageButton) deleteDialog.findViewById(R.id.deleteButtonOK);
								btOK.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
											SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
										}

										if (show_notes_isSearching) {
											try {
												dbConnector
														.setIsDeletedForAllNotesInPoleListRecordWhereSearch(show_notes_searchInput);
											} catch (Exception e5) {
												try {
													dbConnector
															.setIsDeletedForAllNotesInPoleListRecordWhereSearch(show_notes_searchInput);
												} catch (Exception e6) {
												}
											}
										} else {
											try {
												dbConnector.setIsDeletedForAllNotesInPoleListRecord();
											} catch (Exception e5) {
												try {
													dbConnector.setIsDeletedForAllNotesInPoleListRecord();
												} catch (Exception e6) {
												}
											}
										}

										List<MyListClass> allPoles = new ArrayList<MyListClass>();
										if (show_notes_isSearching) {
											try {
												allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput,
														show_notes_sorting_current, true);
											} catch (Exception e5) {
												try {
													allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput,
															show_notes_sorting_current, true);
												} catch (Exception e6) {
												}
											}
										} else {
											try {
												allPoles = dbConnector.getAllPoles(show_notes_sorting_current, true);
											} catch (Exception e5) {
												try {
													allPoles = dbConnector.getAllPoles(show_notes_sorting_current, true);
												} catch (Exception e6) {
												}
											}
										}

										/**
										 * GroupAdapterNotes
										 */
										GroupAdapterNotes adapterNotes;
										if (MainActivity.isTablet) {
											adapterNotes = new GroupAdapterNotes(SoundRecorderActivity.this,
													R.layout.tablet_show_notes_listitem, allPoles);
										} else {
											adapterNotes = new GroupAdapterNotes(SoundRecorderActivity.this,
													R.layout.show_notes_listitem, allPoles);
										}

										showNotesList.setAdapter(adapterNotes);

										deleteDialog.dismiss();
									}
								});

								final ImageButton btCancel = (ImageButton) deleteDialog.findViewById(R.id.deleteButtonCancel);
								btCancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
											SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
										}
										deleteDialog.dismiss();
									}
								});
								deleteDialog.show();

							}
						}
					});

					// sort dialog
					show_notes_sorting.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
								SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
							}

							final Dialog radiogroupDialog = new Dialog(SoundRecorderActivity.this, R.style.DialogThemeWithCorners);
							radiogroupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							if (MainActivity.isTablet) {
								radiogroupDialog.setContentView(R.layout.tablet_show_notes_radiogroup);
							} else {
								radiogroupDialog.setContentView(R.layout.show_notes_radiogroup);
							}
							radiogroupDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
							radiogroupDialog.setCancelable(true);
							radiogroupDialog.show();

							final RadioGroup sort_radiogroup = (RadioGroup) radiogroupDialog.findViewById(R.id.sort_radiogroup);

							// Current-record mode and all-notes mode each keep their own sort
							// order. Mode 2 uses show_notes_sorting_all; every other mode uses
							// show_notes_sorting_current.
							int sorting = show_notes_sorting_current;
							if (show_notes_mode == 2) {
								sorting = show_notes_sorting_all;
								// Time-based sorting is hidden in all-notes mode, so only the id,
								// note and song orders can be picked there.
								sort_radiogroup.findViewById(R.id.sort_time_asc).setVisibility(View.GONE);
								sort_radiogroup.findViewById(R.id.sort_time_desc).setVisibility(View.GONE);
							} else {
								sort_radiogroup.findViewById(R.id.sort_time_asc).setVisibility(View.VISIBLE);
								sort_radiogroup.findViewById(R.id.sort_time_desc).setVisibility(View.VISIBLE);
							}

							switch (sorting) {
							case 0:
								sort_radiogroup.check(R.id.sort_time_asc);
								break;
							case 1:
								sort_radiogroup.check(R.id.sort_time_desc);
								break;
							case 2:
								sort_radiogroup.check(R.id.sort_id_asc);
								break;
							case 3:
								sort_radiogroup.check(R.id.sort_id_desc);
								break;
							case 4:
								sort_radiogroup.check(R.id.sort_notes_asc);
								break;
							case 5:
								sort_radiogroup.check(R.id.sort_notes_desc);
								break;
							case 6:
								sort_radiogroup.check(R.id.sort_song_asc);
								break;
							case 7:
								sort_radiogroup.check(R.id.sort_song_desc);
								break;
							default:
								// An out-of-range stored value falls back to id descending in
								// all-notes mode and time ascending otherwise.
								if (show_notes_mode == 2) {
									sort_radiogroup.check(R.id.sort_id_desc);
								} else {
									sort_radiogroup.check(R.id.sort_time_asc);
								}
								break;
							}

							final ImageButton sort_ok = (ImageButton) radiogroupDialog.findViewById(R.id.sort_buttonOK);
							sort_ok.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
										SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
									}

									// The checked radio id is mapped to a stored code. 0/1 = time
									// asc/desc, 2/3 = id asc/desc, 4/5 = notes asc/desc, 6/7 =
									// song asc/desc. The switch above maps the codes back to ids,
									// so the two must stay in step.
									int selectedId = sort_radiogroup.getCheckedRadioButtonId();
									// convert to 0, 1, 2, 3, 4, 5, 6, 7
									switch (selectedId) {
									case R.id.sort_time_asc:
										selectedId = 0;
										break;

									case R.id.sort_time_desc:
										selectedId = 1;
										break;

									case R.id.sort_id_asc:
										selectedId = 2;
										break;

									case R.id.sort_id_desc:
										selectedId = 3;
										break;

									case R.id.sort_notes_asc:
										selectedId = 4;
										break;

									case R.id.sort_notes_desc:
										selectedId = 5;
										break;

									case R.id.sort_song_asc:
										selectedId = 6;
										break;

									case R.id.sort_song_desc:
										selectedId = 7;
										break;

									// Having no checked button, which getCheckedRadioButtonId
									// reports as -1, falls back to code 0.
									default:
										selectedId = 0;
										break;
									}

									PreferencesSettings preference = new PreferencesSettings(SoundRecorderActivity.this);
									// The choice is saved to preferences as well as the field, so
									// it survives a reopen of the dialog and of the screen.
									if (show_notes_mode == 2) {
										show_notes_sorting_all = selectedId;
										preference.setMainShowNotesNotesOrderAll(show_notes_sorting_all);
									} else {
										show_notes_sorting_current = selectedId;
										preference.setMainShowNotesNotesOrderCurrent(show_notes_sorting_current);
									}

									List<MyListClass> allPoles = new ArrayList<MyListClass>();
									if (show_notes_mode == 2) {
										if (show_notes_isSearching) {
											try {
												allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput, show_notes_sorting_all,
														true);
											} catch (Exception e3) {
												try {
													allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput,
															show_notes_sorting_all, true);
												} catch (Exception e4) {
												}
											}
										} else {
											try {
												allPoles = dbConnector.getAllPoles(show_notes_sorting_all, true);
											} catch (Exception e3) {
												try {
													allPoles = dbConnector.getAllPoles(show_notes_sorting_all, true);
												} catch (Exception e4) {
												}
											}
										}
									} else {
										if (show_notes_isSearching) {
											try {
												allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput,
														currentFile, show_notes_sorting_current, true);
											} catch (Exception e3) {
												try {
													allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput,
															currentFile, show_notes_sorting_current, true);
												} catch (Exception e4) {
												}
											}
										} else {
											try {
												allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current,
														true);
											} catch (Exception e3) {
												try {
													allPoles = dbConnector.getAllPolesAccordingToFile(currentFile,
															show_notes_sorting_current, true);
												} catch (Exception e4) {
												}
											}
										}
									}

									/**
									 * GroupAdapterNotes
									 */
									GroupAdapterNotes adapterNotes;
									if (MainActivity.isTablet) {
										adapterNotes = new GroupAdapterNotes(SoundRecorderActivity.this,
												R.layout.tablet_show_notes_listitem, allPoles);
									} else {
										adapterNotes = new GroupAdapterNotes(SoundRecorderActivity.this,
												R.layout.show_notes_listitem, allPoles);
									}

									// The first visible row and its pixel offset are saved before
									// the adapter is replaced. A list with no children counts as
									// offset 0.
									int index_great = showNotesList.getFirstVisiblePosition();
									View v_great = showNotesList.getChildAt(0);
									int top_great = (v_great == null) ? 0 : v_great.getTop();

									// keep the scroll position when the adapter is replaced
									showNotesList.setAdapter(adapterNotes);
									// Restores the saved row and offset. Without this step, a list
									// scrolled halfway down would jump back to the top after
									// sorting.
									showNotesList.setSelectionFromTop(index_great, top_great);

									if (allPoles.size() < 1) {
										show_notes_noItems.setVisibility(View.VISIBLE);
										show_notes_noItems.setText(getString(R.string.mainactivity_no_items));
										show_notes_sorting.setVisibility(View.GONE);
										show_notes_delete_all.setVisibility(View.GONE);
									} else {
										show_notes_noItems.setVisibility(View.GONE);
										show_notes_sorting.setVisibility(View.VISIBLE);
										show_notes_delete_all.setVisibility(View.VISIBLE);
									}

									radiogroupDialog.dismiss();
								}
							});

							final ImageButton sort_cancel = (ImageButton) radiogroupDialog.findViewById(R.id.sort_buttonCancel);
							sort_cancel.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
										SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
									}

									radiogroupDialog.dismiss();
								}
							});
						}
					});
				}
			}
		});

		startButton = (ColorFilterButton) findViewById(R.id.recordStart);
		stopButton = (ColorFilterButton) findViewById(R.id.recordStop);

		// close button
		this.recorderCloseButton = (ColorFilterButton) findViewById(R.id.recorder_close_button);
		this.recorderCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
					SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
				}

				// Closing stops the chronometer first, then the player, then the recorder.
				if (isChronometerRunnig) {
					myChronometer.stop();
					isChronometerRunnig = false;
				}

				// player
				handler.removeCallbacks(updatePositionRunnable);
				// Position updates are removed before the player is released, so the runnable
				// never touches a released player. The field is nulled afterwards; the record list
				// creates a new player when needed.
				if (SoundRecorderActivity.mp != null) {
					if (SoundRecorderActivity.mp.isPlaying()) {
						SoundRecorderActivity.mp.stop();
						SoundRecorderActivity.mp.reset();
						isStarted = false;
					}
					SoundRecorderActivity.mp.release();
				}
				SoundRecorderActivity.mp = null;
				isCompleted = false;

				// recorder
				if (recorder != null) {
					// The recorder is stopped and reset before the file is added to the media
					// library, so the library sees a finished file.
					if (isRecording) {
						recorder.stop();
						recorder.reset();
						addRecordingToMediaLibrary();
						isRecording = false;
					}
					recorder.release();
				}
				recorder = null;

				// The extras received in onCreate go back in the result unchanged. A missing extra
				// is returned as 0 or false.
				String result = "ok";
				Intent returnIntent = new Intent();
				returnIntent.putExtra("result", result);
				returnIntent.putExtra("note_duration", SoundRecorderActivity.this._note_duration);
				returnIntent.putExtra("overlap_duration", SoundRecorderActivity.this._overlap_duration);
				returnIntent.putExtra("stop_player", SoundRecorderActivity.this._stop_player);
				setResult(Activity.RESULT_OK, returnIntent);

				/** set all songs (3gp songs) boolean flag */
				if (allSongs != null && currentFile != null && !currentFile.equals("")) {
					// Exactly one song is flagged as last recorded or played. onCreate reads this
					// flag back to restore currentFile. An empty or null currentFile leaves the
					// flags as they were.
					for (int i = 0; i < allSongs.size(); i++) {
						if (allSongs.get(i).getCurrentFile().equals(currentFile)) {
							allSongs.get(i).setIsLastRecordOrPlay(1);
						} else {
							allSongs.get(i).setIsLastRecordOrPlay(0);
						}
					}
				}

				// if close recorder during schedule recording
				if (MainService.isRecording) {
					// Closing this screen does not stop a recording run by the service. The toast
					// tells the user it is still going.
					Toast.makeText(SoundRecorderActivity.this,
							getResources().getString(R.string.soundrecordactivity_recording_now), Toast.LENGTH_LONG).show();
				}
				SoundRecorderActivity.this.finish();
			}
		});

		utils = new Utilities();
		myChronometer = (Chronometer) findViewById(R.id.chronometer);
		isChronometerRunnig = false;
		try {
			// set chronometer in case that recording is up already when recorder is opened
			if (MainService.isRecording) {
				// MainService.time is in seconds and is converted to ms. Moving the base back by
				// that amount makes the chronometer show the time already recorded. With time = 90
				// the base is 90000 ms before now, and the display starts at 01:30 instead of
				// 00:00.
				myChronometer.setBase(SystemClock.elapsedRealtime() - MainService.time * 1000);
				myChronometer.start();
				isChronometerRunnig = true;
			}
		} catch (Exception ee) {
		}

		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception from startRecording is ignored, so the buttons keep their previous
				// state.
				try {
					SoundRecorderActivity.this.startRecording();
				} catch (Exception eeee) {
				} // start recording
			}
		});

		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundRecorderActivity.this.stopRecording();
			}
		});

		currentRecordList = (ListView) findViewById(R.id.record_list);
		// The record list is filled only if allSongs was loaded. It shows allSongs in reversed
		// order.
		if (allSongs != null) {
			if (MainActivity.isTablet) {
				adapterRecords = new GroupAdapterRecords(getApplicationContext(), R.layout.tablet_recorder_listitem,
						getReversed(allSongs));
			} else {
				adapterRecords = new GroupAdapterRecords(getApplicationContext(), R.layout.recorder_listitem,
						getReversed(allSongs));
			}
			currentRecordList.setAdapter(adapterRecords);
		}

		// The screen opens on part 1, the record list; part 2 is the player.
		LinearLayout ll1 = (LinearLayout) findViewById(R.id.recorder_part1);
		ll1.setVisibility(View.VISIBLE);
		LinearLayout ll2 = (LinearLayout) findViewById(R.id.recorder_part2);
		ll2.setVisibility(View.GONE);

		currentRecordList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// Each row's tag holds the full file path, which serves as the key for MediaStore
				// and database lookups.
				String FILE = (String) view.getTag();

				/** first stop mp */
				SoundRecorderActivity.this.mp_position = 0;
				// The long-pressed path is compared with the file now playing. If they match, the
				// player is stopped and reset here, and the rename handlers later re-prepare it.
				// If they differ, playback is left alone and mp_position stays 0.
				if (FILE.equals(currentFile) && SoundRecorderActivity.mp.isPlaying()) {
					SoundRecorderActivity.mp.stop();
					handler.removeCallbacks(updatePositionRunnable);
					if (MainActivity.isTablet) {
						SoundRecorderActivity.recordPlayButton.setBackgroundResource(R.drawable.tablet_record_play);
					} else {
						SoundRecorderActivity.recordPlayButton.setBackgroundResource(R.drawable.record_play);
					}
					// The position saved here is used by seekTo after a rename of this same file.
					SoundRecorderActivity.this.mp_position = SoundRecorderActivity.mp.getCurrentPosition();
					SoundRecorderActivity.mp.reset();
				}

				final Dialog deleteAndRenameDialog = new Dialog(SoundRecorderActivity.this, R.style.DialogThemeWithCorners);
				deleteAndRenameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				if (MainActivity.isTablet) {
					deleteAndRenameDialog.setContentView(R.layout.tablet_delete_and_rename_dialog);
				} else {
					deleteAndRenameDialog.setContentView(R.layout.delete_and_rename_dialog);
				}
				deleteAndRenameDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int width = displaymetrics.widthPixels;
				LinearLayout tabLayout = (LinearLayout) deleteAndRenameDialog.findViewById(R.id.delete_and_rename_dialog_id);
				tabLayout.setMinimumWidth(width);

				View separator_playing = deleteAndRenameDialog.findViewById(R.id.separator_playing);
				separator_playing.setVisibility(View.GONE);

				TextView deleting = (TextView) deleteAndRenameDialog.findViewById(R.id.deleting);
				TextView renaming = (TextView) deleteAndRenameDialog.findViewById(R.id.renaming);
				TextView renaming_album = (TextView) deleteAndRenameDialog.findViewById(R.id.renaming_album);
				TextView renaming_artist = (TextView) deleteAndRenameDialog.findViewById(R.id.renaming_artist);
				TextView sharing = (TextView) deleteAndRenameDialog.findViewById(R.id.sharing);

				TextView ringtone = (TextView) deleteAndRenameDialog.findViewById(R.id.ringtone);
				TextView add_to_current_playlist = (TextView) deleteAndRenameDialog.findViewById(R.id.add_to_current_playlist);
				TextView add_to_playlist = (TextView) deleteAndRenameDialog.findViewById(R.id.add_to_playlist);

				LinearLayout tablerow_add_to_current_playlist_id = (LinearLayout) deleteAndRenameDialog
						.findViewById(R.id.tablerow_add_to_current_playlist_id);
				// The current-playlist row is forced visible, and the remove-from-playlist row is
				// hidden below, because these records are not in a playlist.
				tablerow_add_to_current_playlist_id.setVisibility(View.VISIBLE);

				View separator_current_playlist = deleteAndRenameDialog.findViewById(R.id.separator_current_playlist);
				separator_current_playlist.setVisibility(View.VISIBLE);

				add_to_current_playlist.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
							SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
						}

						final Dialog notesAddSongDialog = new Dialog(SoundRecorderActivity.this, R.style.DialogThemeWithCorners);
						notesAddSongDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						if (MainActivity.isTablet) {
							notesAddSongDialog.setContentView(R.layout.tablet_notes_add_to_current_playlist_layout);
						} else {
							notesAddSongDialog.setContentView(R.layout.notes_add_to_current_playlist_layout);
						}
						notesAddSongDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

						DisplayMetrics displaymetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
						int width = displaymetrics.widthPixels;
						LinearLayout linLayout = (LinearLayout) notesAddSongDialog
								.findViewById(R.id.notes_add_to_current_playlist_layout_id);
						linLayout.setMinimumWidth(width);

						final ImageButton btOK = (ImageButton) notesAddSongDialog.findViewById(R.id.notes_add_song_ok);
						ImageButton btCancel = (ImageButton) notesAddSongDialog.findViewById(R.id.notes_add_song_cancel);

						final String notes_add_current_file = FILE;

						btOK.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
									SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
								}

								int notes_song_added = 0;
								if (_adding_top) {
									try {
										notes_song_added = dbConnector.updateCurrentFileFlagAddedOnTheTop(notes_add_current_file);
									} catch (Exception e) {
										try {
											notes_song_added = dbConnector.updateCurrentFileFlagAddedOnTheTop(notes_add_current_file);
										} catch (Exception e2) {
										}
									}
								} else {
									try {
										notes_song_added = dbConnector.updateCurrentFileFlagAdded(notes_add_current_file);
									} catch (Exception e) {
										try {
											notes_song_added = dbConnector.updateCurrentFileFlagAdded(notes_add_current_file);
										} catch (Exception e2) {
										}
									}
								}

								if (notes_song_added == 0) {
									Toast.makeText(SoundRecorderActivity.this, getString(R.string.mainactivity_adding_items_failed),
											Toast.LENGTH_SHORT).show();
								} else if (notes_song_added == 1) {
									Toast.makeText(SoundRecorderActivity.this, getString(R.string.mainactivity_adding_items_already),
											Toast.LENGTH_SHORT).show();
								} else if (notes_song_added == 2) {
									Toast.makeText(SoundRecorderActivity.this, getString(R.string.mainactivity_adding_items_ok),
											Toast.LENGTH_SHORT).show();
								}

								notesAddSongDialog.dismiss();
								deleteAndRenameDialog.dismiss();
							}
						});

						btCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
									SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
								}

								notesAddSongDialog.dismiss();
							}
						});
						notesAddSongDialog.show();
					}
				});

				add_to_playlist.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
							SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
						}

						Intent intent = new Intent(SoundRecorderActivity.this, AddToPlaylistActivity.class);
						intent.putExtra("current_file", FILE);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Request code 2 is shared with the all-records screen opened from the
						// notes dialog.
						startActivityForResult(intent, 2);

						deleteAndRenameDialog.dismiss();
					}
				});

				ringtone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
							SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
						}

						setTheRingtone(FILE);
						deleteAndRenameDialog.dismiss();
					}
				});

				LinearLayout tablerowRemoveFromPlaylist = (LinearLayout) deleteAndRenameDialog
						.findViewById(R.id.tablerow_remove_from_playlist_id);
				tablerowRemoveFromPlaylist.setVisibility(View.GONE);

				// at the end set all the rest as visible
				LinearLayout tablerowAddToPlaylist = (LinearLayout) deleteAndRenameDialog
						.findViewById(R.id.tablerow_add_to_playlist_id);
				tablerowAddToPlaylist.setVisibility(View.VISIBLE);

				LinearLayout tablerowRingtone = (LinearLayout) deleteAndRenameDialog.findViewById(R.id.tablerow_ringtone_id);
				tablerowRingtone.setVisibility(View.VISIBLE);

				LinearLayout tablerowRenaming = (LinearLayout) deleteAndRenameDialog.findViewById(R.id.tablerow_renaming_id);
				tablerowRenaming.setVisibility(View.VISIBLE);

				LinearLayout tablerowSharing = (LinearLayout) deleteAndRenameDialog.findViewById(R.id.tablerow_sharing_id);
				tablerowSharing.setVisibility(View.VISIBLE);

				sharing.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
							SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
						}

						Intent sharingIntent;
						sharingIntent = new Intent(Intent.ACTION_SEND);
						Uri songUri = Uri.parse(FILE);
						if (songUri != null) {
							String suffix_audiofile = "audio/";
							// The path is split on literal dots. The regex needs "\\." because a
							// bare "." would match every character. "rec.3gp" gives ["rec",
							// "3gp"].
							List<String> audiofile_list = new ArrayList<String>(Arrays.asList(FILE.split("\\.")));
							// A path with no dot has no extension to build a type from. The
							// handler returns early, and the options dialog stays open.
							if (audiofile_list.size() <= 1) {
								return;
							}
							// The "3gp" extension is sent as the MIME type "audio/3gpp". Any other
							// extension is used as it stands, so "take.mp3" becomes "audio/mp3".
							if (audiofile_list.get(audiofile_list.size() - 1).equals("3gp")) {
								suffix_audiofile += "3gpp";
							} else {
								suffix_audiofile += audiofile_list.get(audiofile_list.size() - 1);
							}

							sharingIntent.setType(suffix_audiofile);
							sharingIntent.putExtra(Intent.EXTRA_STREAM, songUri);
							sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// A chooser is always shown, so the user picks the target app each
							// time.
							startActivity(Intent.createChooser(sharingIntent, "Share song using:"));
						}

						deleteAndRenameDialog.dismiss();
					}
				});

				deleting.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
							SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
						}

						final Dialog deleteDialog = new Dialog(SoundRecorderActivity.this, R.style.DialogThemeWithCorners);
						deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						if (MainActivity.isTablet) {
							deleteDialog.setContentView(R.layout.tablet_delete_dialog);
						} else {
							deleteDialog.setContentView(R.layout.delete_dialog);
						}

						DisplayMetrics displaymetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
						int width = displaymetrics.widthPixels;
						LinearLayout linLayout = (LinearLayout) deleteDialog.findViewById(R.id.delete_dialog_id);
						linLayout.setMinimumWidth(width);

						deleteDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

						final TextView deleteTitle = (TextView) deleteDialog.findViewById(R.id.deleteTitle);
						try {
							deleteTitle.setText(dbConnector.getDisplayNameOfCurrentFile(FILE));
						} catch (Exception e3) {
							try {
								deleteTitle.setText(dbConnector.getDisplayNameOfCurrentFile(FILE));
							} catch (Exception e4) {
							}
						}
						deleteDialog.setCancelable(true);

						TextView deleteTextView = (TextView) deleteDialog.findViewById(R.id.deleteTextView);
						// The confirmation text tells the user whether the record has notes, which
						// the delete will also mark.
						if (containsNotes(FILE)) {
							deleteTextView.setText(getString(R.string.playlistactivity_deleting_record_with_notes));
						} else {
							deleteTextView.setText(getString(R.string.playlistactivity_deleting_record));
						}

						final ImageButton btOK = (ImageButton) deleteDialog.findViewById(R.id.deleteButtonOK);
						btOK.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// delete from device and delete from db (music)
								// and delete from db (notes)
								if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
									SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
								}

								// Deleting runs in order: the MediaStore row and the file, then
								// the app's song table, then marking the notes deleted. Each later
								// step runs only if the earlier ones did not throw.
								boolean deletedSuccessfully = true;
								try {
									String data = FILE;
									ContentResolver resolver = getContentResolver();
									String where = MediaStore.Audio.Media.DATA + "=?";
									String[] whereVal = { data };

									// The MediaStore entry is removed by path, and then the file
									// itself. The return value of File.delete is not checked, so
									// only an exception counts as failure here.
									resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, whereVal);

									File file = new File(data);
									file.delete();
								} catch (Exception e4) {
									deletedSuccessfully = false;
								}

								// The song table is touched only after the media side succeeded. A
								// second failure there marks the whole delete as failed.
								if (deletedSuccessfully) {
									/** table media_songs - */
									try {
										dbConnector.deleteSongWithSongNAME(FILE);
									} catch (Exception e4) {
										try {
											dbConnector.deleteSongWithSongNAME(FILE);
										} catch (Exception e5) {
											deletedSuccessfully = false;
										}
									}
								}

								// Notes are flagged as deleted, not removed. savePoleList then
								// writes the updated list out.
								if (deletedSuccessfully) {
									try {
										/** table poleList - */
										dbConnector.setIsDeletedForAllNotesInPoleListAccordingToCurrentFile(FILE);
									} catch (Exception e4) {
										try {
											dbConnector.setIsDeletedForAllNotesInPoleListAccordingToCurrentFile(FILE);
										} catch (Exception e5) {
										}
									}

									savePoleList();
								}

								/** update the list view */
								ArrayList<TSong> pom_allSongs = new ArrayList<TSong>();
								// The in-memory list drops the record whether or not the delete
								// succeeded, so the row disappears from the list either way.
								for (int i = 0; i < allSongs.size(); i++) {
									if (!allSongs.get(i).getCurrentFile().equals(FILE)) {
										pom_allSongs.add(allSongs.get(i));
									}
								}
								allSongs = new ArrayList<TSong>(pom_allSongs);

								if (MainActivity.isTablet) {
									adapterRecords = new GroupAdapterRecords(SoundRecorderActivity.this.getApplicationContext(),
											R.layout.tablet_recorder_listitem, allSongs);
								} else {
									adapterRecords = new GroupAdapterRecords(SoundRecorderActivity.this.getApplicationContext(),
											R.layout.recorder_listitem, allSongs);
								}
								currentRecordList.setAdapter(adapterRecords);

								// If the deleted record is the one loaded in the player, progress
								// and state flags are cleared. Clicking the stop button stops
								// playback and switches the screen back to the record list.
								if (FILE.equals(currentFile)) { // playing
									isStarted = false;
									seekbar.setProgress(0);
									isCompleted = false;
									try { // stop player if is playing
										recordStopButton.performClick();
									} catch (Exception e) {
									}
								}

								if (deletedSuccessfully) {
									Toast.makeText(SoundRecorderActivity.this, getString(R.string.playlistactivity_successfully_deleted),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(SoundRecorderActivity.this, getString(R.string.playlistactivity_delete_failed),
											Toast.LENGTH_SHORT).show();
								}

								deleteDialog.dismiss();
								deleteAndRenameDialog.dismiss();
							}
						});

						final ImageButton btCancel = (ImageButton) deleteDialog.findViewById(R.id.deleteButtonCancel);
						btCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
									SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
								}
								deleteDialog.dismiss();
							}
						});

						deleteDialog.show();
					}
				});

				renaming_album.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
							SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
						}

						final Dialog renameDialog = new Dialog(SoundRecorderActivity.this, R.style.DialogThemeWithCorners);
						renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						if (MainActivity.isTablet) {
							renameDialog.setContentView(R.layout.tablet_rename_dialog);
						} else {
							renameDialog.setContentView(R.layout.rename_dialog);
						}

						DisplayMetrics displaymetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
						int width = displaymetrics.widthPixels;
						LinearLayout tabLayout = (LinearLayout) renameDialog.findViewById(R.id.rename_dialog_id);
						tabLayout.setMinimumWidth(width);

						renameDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

						String rename_title_pom = "";
						String rename_displayName_pom_pom = "";

						TextView renameTitleSong = (TextView) renameDialog.findViewById(R.id.renameTitleSong);
						renameTitleSong.setVisibility(View.VISIBLE);
						try {
							rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
						} catch (Exception e3) {
							try {
								rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
							} catch (Exception e4) {
							}
						}
						renameTitleSong.setText(rename_displayName_pom_pom);

						TextView renameTitle = (TextView) renameDialog.findViewById(R.id.renameTitle);

						try {
							rename_title_pom = dbConnector.getAlbumNameForCurrentFile(FILE);
						} catch (Exception e3) {
							try {
								rename_title_pom = dbConnector.getAlbumNameForCurrentFile(FILE);
							} catch (Exception e4) {
							}
						}
						renameTitle.setText(rename_title_pom);

						renameDialog.setCancelable(true);

						TextView renameTextView = (TextView) renameDialog.findViewById(R.id.renameTextView);
						renameTextView.setText(getString(R.string.playlistactivity_new_title_album));

						final EditText renameEditText = (EditText) renameDialog.findViewById(R.id.renameEditText);
						renameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
						renameEditText.setText(rename_title_pom);
						renameEditText.setSelection(0, renameEditText.getText().length());
						renameEditText.requestFocus();
						InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

						ImageButton btOK = (ImageButton) renameDialog.findViewById(R.id.renameButtonOK);
						btOK.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// rename
								if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
									SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
								}

								boolean wasRenamed = true;
								String newTitle = renameEditText.getText().toString();
								try {
									// A rename counts as a success only if the MediaStore query
									// afterwards finds the row. It is set back to false if the app
									// table update fails twice.
									wasRenamed = false;

									/** update database for album */
									String where = MediaStore.Audio.Media.DATA + "=?";
									ContentResolver resolver = getContentResolver();
									String[] whereVal = { FILE };
									ContentValues values = new ContentValues();
									values.put(MediaStore.Audio.Media.ALBUM, newTitle);
									resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, where, whereVal);

									String[] projection = { MediaStore.Audio.Media.ALBUM_ID }; // take albumID
									// The album id is read back after the update, because
									// MediaStore may assign a new album id for a new album name.
									Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where,
											whereVal,
											null);

									if (cursor != null && cursor.getCount() > 0) {

										wasRenamed = true;

										cursor.moveToFirst();
										// The new name and id are stored in the app table and in
										// the allSongs entries for FILE, so the list rebuilt below
										// shows them.
										int albumID = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
										try {
											dbConnector.updateAlbumOfCurrentFile(newTitle, String.valueOf(albumID), FILE);
										} catch (Exception e5) {
											try {
												dbConnector.updateAlbumOfCurrentFile(newTitle, String.valueOf(albumID), FILE);
											} catch (Exception e6) {
												wasRenamed = false;
											}
										}

										/** repair allSongs */
										for (int i = 0; i < allSongs.size(); i++) {
											if (allSongs.get(i).getCurrentFile().equals(FILE)) {
												allSongs.get(i).setCurrentAlbum(newTitle);
												allSongs.get(i).setCurrentAlbumID(albumID);
											}
										}

									}
								} catch (Exception e5) {
									wasRenamed = false;
								}

								// The list is rebuilt and the player re-prepared only on success.
								// A failure just shows a toast.
								if (!wasRenamed) {
									Toast.makeText(SoundRecorderActivity.this, getString(R.string.playlistactivity_rename_failed),
											Toast.LENGTH_SHORT).show();
								} else {

									if (MainActivity.isTablet) {
										adapterRecords = new GroupAdapterRecords(SoundRecorderActivity.this.getApplicationContext(),
												R.layout.tablet_recorder_listitem, allSongs);
									} else {
										adapterRecords = new GroupAdapterRecords(SoundRecorderActivity.this.getApplicationContext(),
												R.layout.recorder_listitem, allSongs);
									}
									currentRecordList.setAdapter(adapterRecords);

									// A rename of the file currently loaded re-prepares the player
									// on the same path and seeks to the saved position. This
									// brings the player back from the reset done on long press.
									// Errors are ignored and the player stays unprepared.
									if (FILE.equals(currentFile)) {
										try {
											SoundRecorderActivity.mp.setDataSource(FILE);
											SoundRecorderActivity.mp.prepare();
											SoundRecorderActivity.mp.seekTo(mp_position);
										} catch (IllegalArgumentException | IllegalStateException | IOException e7) {
										}
									}

									Toast.makeText(SoundRecorderActivity.this, getString(R.string.playlistactivity_successfully_renamed),
											Toast.LENGTH_SHORT).show();
								}

								InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								mgr.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);

								renameDialog.dismiss();
								deleteAndRenameDialog.dismiss();
							}
						});

						ImageButton btCancel = (ImageButton) renameDialog.findViewById(R.id.renameButtonCancel);
						btCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
									SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
								}

								InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								mgr.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);

								renameDialog.dismiss();
							}
						});

						renameDialog.show();
					}
				});

				renaming_artist.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
							SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
						}

						final Dialog renameDialog = new Dialog(SoundRecorderActivity.this, R.style.DialogThemeWithCorners);
						renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						if (MainActivity.isTablet) {
							renameDialog.setContentView(R.layout.tablet_rename_dialog);
						} else {
							renameDialog.setContentView(R.layout.rename_dialog);
						}

						DisplayMetrics displaymetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
						int width = displaymetrics.widthPixels;
						LinearLayout tabLayout = (LinearLayout) renameDialog.findViewById(R.id.rename_dialog_id);
						tabLayout.setMinimumWidth(width);

						renameDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

						String rename_title_pom = "";
						String rename_displayName_pom_pom = "";

						TextView renameTitleSong = (TextView) renameDialog.findViewById(R.id.renameTitleSong);
						renameTitleSong.setVisibility(View.VISIBLE);
						try {
							rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
						} catch (Exception e3) {
							try {
								rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
							} catch (Exception e4) {
							}
						}
						renameTitleSong.setText(rename_displayName_pom_pom);

						TextView renameTitle = (TextView) renameDialog.findViewById(R.id.renameTitle);

						try {
							rename_title_pom = dbConnector.getArtistNameForCurrentFile(FILE);
						} catch (Exception e3) {
							try {
								rename_title_pom = dbConnector.getArtistNameForCurrentFile(FILE);
							} catch (Exception e4) {
							}
						}
						renameTitle.setText(rename_title_pom);

						renameDialog.setCancelable(true);

						TextView renameTextView = (TextView) renameDialog.findViewById(R.id.renameTextView);
						renameTextView.setText(getString(R.string.playlistactivity_new_title_artist));

						final EditText renameEditText = (EditText) renameDialog.findViewById(R.id.renameEditText);
						renameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
						renameEditText.setText(rename_title_pom);
						renameEditText.setSelection(0, renameEditText.getText().length());
						renameEditText.requestFocus();
						InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

						ImageButton btOK = (ImageButton) renameDialog.findViewById(R.id.renameButtonOK);
						btOK.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// rename
								if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
									SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
								}

								boolean wasRenamed = true;
								String newTitle = renameEditText.getText().toString();
								try {
									wasRenamed = false;

									/** update database for artist */
									String where = MediaStore.Audio.Media.DATA + "=?";
									ContentResolver resolver = getContentResolver();
									String[] whereVal = { FILE };
									ContentValues values = new ContentValues();
									values.put(MediaStore.Audio.Media.ARTIST, newTitle);
									resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, where, whereVal);

									// Same flow as the album rename, using the artist columns. The
									// artist id is read back after the update.
									String[] projection = { MediaStore.Audio.Media.ARTIST_ID }; // take artistID
									Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where,
											whereVal,
											null);

									if (cursor != null && cursor.getCount() > 0) {

										wasRenamed = true;

										cursor.moveToFirst();
										int artistID = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
										try {
											dbConnector.updateArtistOfCurrentFile(newTitle, String.valueOf(artistID), FILE);
										} catch (Exception e5) {
											try {
												dbConnector.updateArtistOfCurrentFile(newTitle, String.valueOf(artistID), FILE);
											} catch (Exception e6) {
												wasRenamed = false;
											}
										}

										/** repair allSongs */
										for (int i = 0; i < allSongs.size(); i++) {
											if (allSongs.get(i).getCurrentFile().equals(FILE)) {
												allSongs.get(i).setCurrentArtist(newTitle);
												allSongs.get(i).setCurrentArtistID(artistID);
											}
										}

									}
								} catch (Exception e5) {
									wasRenamed = false;
								}

								if (!wasRenamed) {
									Toast.makeText(SoundRecorderActivity.this, getString(R.string.playlistactivity_rename_failed),
											Toast.LENGTH_SHORT).show();
								} else {

									if (MainActivity.isTablet) {
										adapterRecords = new GroupAdapterRecords(SoundRecorderActivity.this.getApplicationContext(),
												R.layout.tablet_recorder_listitem, allSongs);
									} else {
										adapterRecords = new GroupAdapterRecords(SoundRecorderActivity.this.getApplicationContext(),
												R.layout.recorder_listitem, allSongs);
									}
									currentRecordList.setAdapter(adapterRecords);

									// Same re-prepare step as for an album rename, so the player
									// is usable again after the long-press reset.
									if (FILE.equals(currentFile)) {
										try {
											SoundRecorderActivity.mp.setDataSource(FILE);
											SoundRecorderActivity.mp.prepare();
											SoundRecorderActivity.mp.seekTo(mp_position);
										} catch (IllegalArgumentException | IllegalStateException | IOException e7) {
										}
									}

									Toast.makeText(SoundRecorderActivity.this, getString(R.string.playlistactivity_successfully_renamed),
											Toast.LENGTH_SHORT).show();
								}

								InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								mgr.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);

								renameDialog.dismiss();
								deleteAndRenameDialog.dismiss();
							}
						});

						ImageButton btCancel = (ImageButton) renameDialog.findViewById(R.id.renameButtonCancel);
						btCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
									SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
								}

								InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								mgr.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);

								renameDialog.dismiss();
							}
						});

						renameDialog.show();

					}
				});

				renaming.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
							SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
						}

						final Dialog renameDialog = new Dialog(SoundRecorderActivity.this, R.style.DialogThemeWithCorners);
						renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						if (MainActivity.isTablet) {
							renameDialog.setContentView(R.layout.tablet_rename_dialog);
						} else {
							renameDialog.setContentView(R.layout.rename_dialog);
						}

						DisplayMetrics displaymetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
						int width = displaymetrics.widthPixels;
						LinearLayout tabLayout = (LinearLayout) renameDialog.findViewById(R.id.rename_dialog_id);
						tabLayout.setMinimumWidth(width);

						renameDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

						final TextView renameTitle = (TextView) renameDialog.findViewById(R.id.renameTitle);
						String rename_displayName_pom = "";
						String rename_title_pom = "";

						try {
							rename_displayName_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
						} catch (Exception e3) {
							try {
								rename_displayName_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
							} catch (Exception e4) {
							}
						}
						renameTitle.setText(rename_displayName_pom);

						try {
							rename_title_pom = dbConnector.getTitleOfCurrentFile(FILE);
						} catch (Exception e3) {
							try {
								rename_title_pom = dbConnector.getTitleOfCurrentFile(FILE);
							} catch (Exception e4) {
							}
						}

						renameDialog.setCancelable(true);

						TextView renameTextView = (TextView) renameDialog.findViewById(R.id.renameTextView);
						renameTextView.setText(getString(R.string.playlistactivity_new_title_record));

						// The rename field is cast to AutoCompleteTextView here but used only as
						// an EditText.
						final EditText renameEditText = (AutoCompleteTextView) renameDialog.findViewById(R.id.renameEditText);
						renameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
						renameEditText.setText(rename_title_pom);
						renameEditText.setSelection(0, renameEditText.getText().length());
						renameEditText.requestFocus();
						InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

						ImageButton btOK = (ImageButton) renameDialog.findViewById(R.id.renameButtonOK);
						btOK.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// rename
								if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
									SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
								}

								/** update database */
								String data = FILE;
								ContentResolver resolver = getContentResolver();
								String where = MediaStore.Audio.Media.DATA + "=?";
								String[] whereVal = { data };
								String newTitle = renameEditText.getText().toString();
								// Records are always renamed with a ".3gp" display name. Entering
								// "Meeting" gives title "Meeting" and display name "Meeting.3gp".
								// The file on disk keeps its path.
								String newDisplayName = newTitle + ".3gp";
								ContentValues values = new ContentValues();
								// MediaStore is updated outside any try block. Unlike the album
								// and artist renames, the success toast is always shown.
								values.put(MediaStore.Audio.Media.TITLE, newTitle);
								values.put(MediaStore.Audio.Media.DISPLAY_NAME, newDisplayName);
								// MediaStore rows are matched by their DATA column, which equals
								// the full file path FILE. Only the title and display name change.
								resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, where, whereVal);

								// The app's own table is updated after MediaStore, with the same
								// two values. This keeps the record list and MediaStore in step.
								try {
									dbConnector.updateTitleAndDisplayNameAccordingToFileAndWithNewTitleName(newTitle, newDisplayName,
											FILE);
								} catch (Exception e4) {
									try {
										dbConnector.updateTitleAndDisplayNameAccordingToFileAndWithNewTitleName(newTitle, newDisplayName,
												FILE);
									} catch (Exception e5) {
									}
								}

								/** repair allSongs */
								for (int i = 0; i < allSongs.size(); i++) {
									if (allSongs.get(i).getCurrentFile().equals(FILE)) {
										allSongs.get(i).setCurrentTitle(newTitle);
										allSongs.get(i).setCurrentName(newDisplayName);
									}
								}

								if (MainActivity.isTablet) {
									adapterRecords = new GroupAdapterRecords(SoundRecorderActivity.this.getApplicationContext(),
											R.layout.tablet_recorder_listitem, allSongs);
								} else {
									adapterRecords = new GroupAdapterRecords(SoundRecorderActivity.this.getApplicationContext(),
											R.layout.recorder_listitem, allSongs);
								}
								currentRecordList.setAdapter(adapterRecords);

								// Same re-prepare step as for the other renames. The path is
								// unchanged, so the same data source works.
								if (FILE.equals(currentFile)) {
									try {
										SoundRecorderActivity.mp.setDataSource(data);
										SoundRecorderActivity.mp.prepare();
										SoundRecorderActivity.mp.seekTo(mp_position);
									} catch (IllegalArgumentException | IllegalStateException | IOException e7) {
									}
								}

								InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								mgr.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);

								Toast.makeText(SoundRecorderActivity.this, getString(R.string.playlistactivity_successfully_renamed),
										Toast.LENGTH_SHORT).show();
								renameDialog.dismiss();
								deleteAndRenameDialog.dismiss();
							}
						});

						ImageButton btCancel = (ImageButton) renameDialog.findViewById(R.id.renameButtonCancel);
						btCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
									SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
								}

								InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								mgr.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);

								renameDialog.dismiss();
							}
						});

						renameDialog.show();

					}
				});

				ImageButton canceling = (ImageButton) deleteAndRenameDialog.findViewById(R.id.canceling);
				canceling.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
							SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
						}

						deleteAndRenameDialog.dismiss();
					}
				});

				deleteAndRenameDialog.setCancelable(true);
				deleteAndRenameDialog.show();

				return false;
			}
		});

		currentRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// activate seek bar
				currentPositionInMinGLOBAL = -1;

				// The tapped record becomes currentFile before anything else, and startPlay below
				// loads that path.
				currentFile = (String) view.getTag();

				// first stop mp
				if (SoundRecorderActivity.mp == null) {
					// The player is created again if the close path or a previous release left it
					// null.
					SoundRecorderActivity.mp = new MediaPlayer();
					SoundRecorderActivity.mp.setOnCompletionListener(onCompletion);
					SoundRecorderActivity.mp.setOnErrorListener(onError);
				}

				try {
					// The main player is paused, and the flag is set so the stop button can resume
					// it later.
					if (MainActivity.player != null && MainActivity.player.isPlaying()) {
						MainActivity.playButton.performClick();
						nestedRecordingListBooleanPlaying = true;
					}
				} catch (Exception e) {
				}

				// A running playback is stopped and reset, so startPlay can load the new file.
				if (SoundRecorderActivity.mp.isPlaying()) {
					SoundRecorderActivity.mp.stop();
					SoundRecorderActivity.mp.reset();
					isStarted = false;
					isCompleted = false;
				}

				// Tapping a record switches from the list to the player part.
				LinearLayout ll1 = (LinearLayout) findViewById(R.id.recorder_part1);
				ll1.setVisibility(View.GONE);
				LinearLayout ll2 = (LinearLayout) findViewById(R.id.recorder_part2);
				ll2.setVisibility(View.VISIBLE);

				if (MainActivity.isTablet) {
					SoundRecorderActivity.recordPlayButton.setBackgroundResource(R.drawable.tablet_record_pause);
				} else {
					SoundRecorderActivity.recordPlayButton.setBackgroundResource(R.drawable.record_pause);
				}

				startPlay(currentFile);

				// repair seekbar
				seekbar.clear();
				for (MyListClass temp : SoundRecorderActivity.poleList) {
					if (temp.getCurrentFileValue().equals(currentFile)) {
						// Marks are drawn only for notes whose file equals currentFile. Notes of
						// other records in poleList are skipped.
						int prevodX = (int) ((temp.getCurrentTimePositionValue() * seekbar.getWidth()) / temp.getDurationInMs());
						seekbar.kresli(prevodX);
					}
				}
				// The loop above reads a width of zero when the seekbar has not been laid out yet,
				// for example on the first tap after the screen opens. In that case every mark
				// lands at x = 0, so the marks are drawn a second time from a layout listener.
				if (seekbar.getWidth() <= 0) {
					// seekbar not measured yet: draw the marks after layout
					ViewTreeObserver vto = seekbar.getViewTreeObserver();
					if (vto.isAlive()) {
						vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								if (seekbar.getMeasuredWidth() > 0) {
									// The listener removes itself on the first pass that sees a
									// real width, so the marks are redrawn only once. Passes that
									// still measure zero leave it registered.
									seekbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
									seekbar.clear();
									for (MyListClass temp : SoundRecorderActivity.poleList) {
										if (temp.getCurrentFileValue().equals(currentFile)) {
											// Recomputed with the measured width. This is the step
											// that puts the marks in the right place when the
											// first pass saw width 0.
											int prevodX = (int) ((temp.getCurrentTimePositionValue() * seekbar.getWidth())
													/ temp.getDurationInMs());
											seekbar.kresli(prevodX);
										}
									}
								}
							}
						});
					}
				}

				// The record list is refreshed so rows that depend on currentFile redraw.
				SoundRecorderActivity.this.adapterRecords.notifyDataSetChanged();
			}
		});

		recordStopButton = (ColorFilterButton) findViewById(R.id.record_stop);
		recordStopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
					SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
				}

				// remember the open screen: 3 = recorder part
				new PreferencesSettings(SoundRecorderActivity.this).setActivityPreference(3);

				LinearLayout ll1 = (LinearLayout) findViewById(R.id.recorder_part1);
				ll1.setVisibility(View.VISIBLE);
				LinearLayout ll2 = (LinearLayout) findViewById(R.id.recorder_part2);
				ll2.setVisibility(View.GONE);

				// stopPlay runs only if playback was started. isCompleted is cleared in every
				// case.
				if (isStarted) {
					stopPlay();
				}
				isCompleted = false;

				try {
					if (nestedRecordingListBooleanPlaying) { // resume the main player if it was playing
						MainActivity.playButton.performClick();
						MainService.setNotificationIconsForMainPlayer();
					}
				} catch (Exception e) {
				}
				// The flag is cleared even if the resume click throws, so the main player is not
				// resumed twice.
				nestedRecordingListBooleanPlaying = false;
			}
		});

		recordPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// activate seek bar
				SoundRecorderActivity.this.currentPositionInMinGLOBAL = -1;

				if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
					SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
				}

				// The button has three states. If playing, it pauses. If started but paused, it
				// resumes at the seekbar position, which may have been dragged. Otherwise it loads
				// currentFile from the start.
				if (SoundRecorderActivity.mp.isPlaying()) {
					handler.removeCallbacks(updatePositionRunnable);
					SoundRecorderActivity.mp.pause();
					if (MainActivity.isTablet) {
						SoundRecorderActivity.recordPlayButton.setBackgroundResource(R.drawable.tablet_record_play);
					} else {
						SoundRecorderActivity.recordPlayButton.setBackgroundResource(R.drawable.record_play);
					}
				} else if (isStarted) {
					SoundRecorderActivity.mp.start();
					if (MainActivity.isTablet) {
						SoundRecorderActivity.recordPlayButton.setBackgroundResource(R.drawable.tablet_record_pause);
					} else {
						SoundRecorderActivity.recordPlayButton.setBackgroundResource(R.drawable.record_pause);
					}
					// Seeking after start applies any drag made while paused.
					SoundRecorderActivity.mp.seekTo(seekbar.getProgress());
					timer.setText(new StringBuilder().append(utils.milliSecondsToTimer(SoundRecorderActivity.mp.getCurrentPosition()))
							.append(" / ").append(utils.milliSecondsToTimer(SoundRecorderActivity.mp.getDuration())).toString());
					updatePosition();
				} else {
					startPlay(currentFile);
					if (MainActivity.isTablet) {
						SoundRecorderActivity.recordPlayButton.setBackgroundResource(R.drawable.tablet_record_pause);
					} else {
						SoundRecorderActivity.recordPlayButton.setBackgroundResource(R.drawable.record_pause);
					}
				}

				// set notify icon
				try {
					// The notification icons are updated if the service is running; an exception,
					// for example when it is not, is ignored.
					MainService.setMediaPlayer();
				} catch (Exception e) {
				} // if a service is not running do nothing

			}
		});

		this.phoneStateListener = new PhoneStateListener() {
			public void onCallStateChanged(int state, String incomingNumber) {
				// Ringing and off-hook both pause playback and set isPlayingDuringIncommingCall.
				// Idle resumes only if that flag is set.
				if (state == TelephonyManager.CALL_STATE_RINGING) {
					// Called when the phone is ringing. When the phone rings the player should stop
					if (isStarted && SoundRecorderActivity.mp != null && SoundRecorderActivity.mp.isPlaying()) {
						handler.removeCallbacks(updatePositionRunnable);
						SoundRecorderActivity.mp.pause();
						if (MainActivity.isTablet) {
							SoundRecorderActivity.recordPlayButton.setBackgroundResource(R.drawable.tablet_record_play);
						} else {
							SoundRecorderActivity.recordPlayButton.setBackgroundResource(R.drawable.record_play);
						}
						isPlayingDuringIncommingCall = true;
						// set notify icon
						try {
							MainService.setMediaPlayer();
						} catch (Exception e) {
						} // if a service is not running do nothing
					}
				} else if (state == TelephonyManager.CALL_STATE_IDLE) {
					if (isStarted && SoundRecorderActivity.mp != null && isPlayingDuringIncommingCall) {

						PreferencesSettings preference = new PreferencesSettings(SoundRecorderActivity.this);
						// If the pause-after-call preference is on, playback stays paused and the
						// flag stays set. A later idle state is still handled here again.
						if (!preference.getIsPauseAfterCall()) {

							SoundRecorderActivity.mp.start();
							if (MainActivity.isTablet) {
								SoundRecorderActivity.recordPlayButton.setBackgroundResource(R.drawable.tablet_record_pause);
							} else {
								SoundRecorderActivity.recordPlayButton.setBackgroundResource(R.drawable.record_pause);
							}
							updatePosition();
							isPlayingDuringIncommingCall = false;
							// set notify icon
							try {
								MainService.setMediaPlayer();
							} catch (Exception e) {
							} // if a service is not running do nothing

						}
					}
				} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
					// A call is dialing, active or on hold
					if (isStarted && SoundRecorderActivity.mp != null && SoundRecorderActivity.mp.isPlaying()) {
						handler.removeCallbacks(updatePositionRunnable);
						SoundRecorderActivity.mp.pause();
						if (MainActivity.isTablet) {
							SoundRecorderActivity.recordPlayButton.setBackgroundResource(R.drawable.tablet_record_play);
						} else {
							SoundRecorderActivity.recordPlayButton.setBackgroundResource(R.drawable.record_play);
						}
						isPlayingDuringIncommingCall = true;
						// set notify icon
						try {
							MainService.setMediaPlayer();
						} catch (Exception e) {
						} // if a service is not running do nothing
					}
				}
				// The superclass is called after the handling above, for every state.
				super.onCallStateChanged(state, incomingNumber);
			}
		};

		// register receiver
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The listener is registered only if the telephony service exists, so devices without it
		// skip call handling.
		if (mgr != null) {
			mgr.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

		setLayoutMarginsToVisualizer();

		// remember the open screen: 3 = recorder
		preference.setActivityPreference(3);

		setPaddingToMainLayout();
	}

}

package com.obvivio.AudioNotePlayerTrial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.ColorFilterToggleButton;
import com.obvivio.Classes.CustomPagerAdapter;
import com.obvivio.Classes.CustomSeekBar;
import com.obvivio.Classes.GestureDialog;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TSong;
import com.obvivio.Classes.TabletTriToggleButton;
import com.obvivio.Classes.TriToggleButton;
import com.obvivio.Classes.Utilities;
import com.obvivio.Classes.VerticalSeekBar;
import com.obvivio.Classes.WheelSpinnerNumberAdapter;
import com.obvivio.Classes.WheelSpinnerView;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MainService;
import com.obvivio.google.android.vending.licensing.AESObfuscator;
import com.obvivio.google.android.vending.licensing.LicenseChecker;
import com.obvivio.google.android.vending.licensing.ServerManagedPolicy;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Main player screen. It holds the playlist, playback controls, equalizer, visualizer, volume and
 * notes dialogs. Many fields are static so other screens and services can reach them.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements TextWatcher, View.OnKeyListener {
	static MainActivity activityInstance;
	public static MainActivity mainActivityStaticReference;
	public static int show_notes_mode;
	public static boolean isTablet = false;
	public static boolean hasHardwareMenuButton = true;
	public static List<MyListClass> poleList = null;
	public static LinearLayout recordingBackgroundMainLayout = null;
	protected static CustomSeekBar seekbar = null;
	/**
	 * -1 means no pre-mute volume has been saved yet.
	 */
	public static int volumeBeforeMute = -1;
	public static MediaPlayer player = null;
	public static ArrayList<MyListClass> currentListOfNotes = null;
	public static ImageButton playButton = null;
	public static ImageButton backwardButton = null;
	public static ImageButton forwardButton = null;
	public static ImageButton nextButton = null;
	public static ImageButton prevButton = null;
	public static ImageButton abstractStopButton = null;
	public static boolean isStarted = false;
	public static String currentFile = "";
	// Placeholder salt for the license obfuscator; replace with the app's own values.
	private static final byte[] SALT = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	private boolean alarmBounded;
	private ServiceConnection alarmConnection;
	private Messenger alarmServiceMessanger;
	private boolean allowClearFlags;
	private ArrayList<SeekBar> bars;
	private LinearLayout eqLinearLayout;
	private ImageView eq_off;
	private ImageView eq_on;
	private LinkedList<String> fifo;
	private Dialog finishDialog;
	private boolean isAutoOrientationEnabledAtTheBeginning;
	private boolean isSliderPopupOpen;
	private boolean isSliderReady;
	private Equalizer mEqualizer;
	private ComponentName mRemoteControlResponder;
	private Vibrator mVibrator;
	private Visualizer mVisualizer;
	private VisualizerView mVisualizerView;
	public Activity mainActivity_activity;
	private boolean mainBounded;
	private ServiceConnection mainConnection;
	private Messenger mainServiceMessanger;
	private MusicIntentReceiver musicIntentReceiver;
	private boolean onItemWasClickedAtLeastOnce;
	private boolean preferenceBlankNotes;
	private boolean preferenceBottomBarMain;
	private boolean preferenceCompactMode;
	private boolean preferenceShowNotes;
	private LinearLayout sliderLayout;
	private boolean timerBounded;
	private ServiceConnection timerConnection;
	private Messenger timerServiceMessanger;
	private boolean timer_theLastSong;
	private Toast toast;
	private boolean toast_isLocked;
	private Utilities utils;
	private int vibrator_intensity;
	private LinearLayout visLinearLayout;
	WheelSpinnerNumberAdapter wadp_hours;
	WheelSpinnerNumberAdapter wadp_minutes;
	WheelSpinnerNumberAdapter wadp_seconds;
	private WheelSpinnerView wv_hours;
	private WheelSpinnerView wv_minutes;
	private WheelSpinnerView wv_seconds;
	private boolean thumbVisibilityOnWindow = false;
	private boolean _adding_top = false;
	private DatabaseConnector dbConnector = null;
	private int _note_duration = 10000; // milliseconds
	private int _overlap_duration = 2000; // milliseconds
	private boolean _stop_player = false;
	private LinearLayout toast_layout_root = null;
	private TextView toast_text = null;
	private ColorFilterButton toast_close = null;
	private ColorFilterButton toast_locker = null;
	private TextView selelctedFile;
	private TextView timer;
	private boolean proVersionChecked;
	private MediaButtonsReceiver MediaButtonsReceiver;
	private VerticalSeekBar volumebar;
	private ColorFilterToggleButton volume_button;
	private int repeat_mode;
	private View popupView;
	private PopupWindow popupWindow;
	private boolean checkOchrancaPocitadla;
	private boolean isActivated;
	private boolean next_paused;
	private boolean prev_paused;
	private boolean isTakingNotesInDuringRunningMusic;
	private double currentPositionInMinGLOBAL;
	private GestureDialog showNotesDialog;
	private ColorFilterButton show_notes_searchLook;
	private int widthAutoSuggestion;
	private int show_notes_sorting_all;
	private int show_notes_sorting_current;
	private ColorFilterButton takeNoteButton;
	private ColorFilterButton showNotesButton;
	private ColorFilterButton playlistButton;
	private ColorFilterButton recordIconButton;
	private ColorFilterToggleButton shuffleButton;
	private ColorFilterToggleButton equalizerButton;
	private boolean useShuffleToasts;
	private LinearLayout ll_eqAndVol;
	private ViewPager viewPager;
	private ListView currentPlaylist;
	private ImageView coverImage;
	private int retryCounter;
	private AudioManager audioManager;
	private boolean isEqualizerVisible;
	private boolean isEqualizerAvailable;
	private boolean isVisualizerVisible;
	private boolean isVisualizerAvailable;
	private boolean closeApp;
	private short minEQLevel;
	private int equalizerId;
	LayoutInflater inflater;
	LinearLayout linLayoutOfCurrentPlaylist;
	private ArrayList<TSong> items;
	private final Handler handler;

	/**
	 * Builds the whole screen. The layout is chosen for tablet or phone first, because every later
	 * findViewById depends on it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		mainActivity_activity = this;
		mainActivityStaticReference = this;
		try {
			getPreferenceLanguage(true);
		} catch (Exception e) {
		}
		isTablet = isTablet();
		if (isTablet) {
			setContentView(R.layout.tablet_activity_main);
		} else {
			setContentView(R.layout.activity_main);
		}
		final PreferencesSettings preference = new PreferencesSettings(this);
		hasHardwareMenuButton = hasHardwareMenuButton();
		initBottombarForPlaylistAndRecorder(preference);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		linLayoutOfCurrentPlaylist = (LinearLayout) inflater.inflate(R.layout.current_playlist, null);
		preferenceBottomBarMain = preference.getBottombarMainPreference();
		popupView = inflater.inflate(R.layout.popup_layout, null);
		popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// Bottom slider bar, 27 dp high
		sliderLayout = (LinearLayout) findViewById(R.id.slider);
		LinearLayout.LayoutParams paramsSlider = (LinearLayout.LayoutParams) sliderLayout.getLayoutParams();
		// 27 dp is converted to pixels with the screen density.
		int heightSlider = Math.round(getDensityConst(true) * 27.0F);
		paramsSlider.height = heightSlider;
		// The slider is hidden only when the bottom bar preference is off and a hardware menu
		// button exists. Without a menu button it always shows.
		if (!preferenceBottomBarMain && hasHardwareMenuButton) {
			hideSliderLayout();
		} else {
			showSliderLayout();
		}

		isActivated = false;
		retryCounter = 0;
		closeApp = false;
		allowClearFlags = false;
		isStarted = false;
		onItemWasClickedAtLeastOnce = false;
		thumbVisibilityOnWindow = false;
		bars = new ArrayList<SeekBar>();
		activityInstance = this;
		currentListOfNotes = null;
		// The auto-rotation setting is recorded before the app may enable it.
		isAutoOrientationEnabledAtTheBeginning = getAutoOrientationEnabled(getContentResolver());
		if (new PreferencesSettings(this).getPermissionForAutoRotation()) {
			setAutoOrientationEnabled(getContentResolver(), true);
		}
		timer_theLastSong = false;
		// Timer and alarm states are cleared on every create, so none survive a restart of the
		// activity.
		preference.setTimerState(false);
		preference.setAlarmState(false);
		show_notes_sorting_all = preference.getMainShowNotesNotesOrderAll();
		show_notes_sorting_current = preference.getMainShowNotesNotesOrderCurrent();
		checkOchrancaPocitadla = checkOchrancaPocitadla(preference);
		musicIntentReceiver = new MusicIntentReceiver();
		registerMusicIntentReceiver();

		// Run counter for the trial
		int poc = preference.getOchrancaPocet();
		// While the stored run count is at most 27, the pro flag is set. From a count of 28 on it
		// is cleared. The count is incremented right after, on every onCreate.
		if (poc > 27) {
			proVersionChecked = false;
			preference.setIsProVersionChecked(false);
		} else {
			proVersionChecked = true;
			preference.setIsProVersionChecked(true);
		}
		poc++;
		preference.setOchrancaPocet(poc);

		// License check, also repeated after 30 runs
		if (!preference.getLicenseCheckMain()) {
			String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			mLicenseCheckerCallback = new MyLicenseCheckerCallback();
			mChecker = new LicenseChecker(this,
					new ServerManagedPolicy(this, new AESObfuscator(SALT, getPackageName(), deviceId)),
					"BASE64_PUBLIC_KEY_PLACEHOLDER");
			doCheck();
		} else if (preference.getLicenseNumberOfRun() > 30) {
			String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			mLicenseCheckerCallback = new MyLicenseCheckerCallback();
			mChecker = new LicenseChecker(this,
					new ServerManagedPolicy(this, new AESObfuscator(SALT, getPackageName(), deviceId)),
					"BASE64_PUBLIC_KEY_PLACEHOLDER");
			doCheck();
		}

		preferenceCompactMode = preference.getCompactModePreference();
		preferenceShowNotes = preference.getShowNotesPreference();
		preferenceBlankNotes = preference.getBlankNotesPreference();
		fifo = new LinkedList<String>();

		showNotesDialog = new GestureDialog(this);
		showNotesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (isTablet) {
			showNotesDialog.setContentView(R.layout.tablet_show_notes_layout);
		} else {
			showNotesDialog.setContentView(R.layout.show_notes_layout);
		}
		showNotesDialog.setCancelable(true);
		// The search key starts the search in the notes dialog
		showNotesDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean handled;
				// Only the down event of the search key is consumed. Every other key goes on to
				// the dialog.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_SEARCH) {
					if (showNotesDialog.isShowing()) {
						show_notes_searchLook.performClick();
					}
					handled = true;
				} else {
					handled = false;
				}
				return handled;
			}
		});
		// Hardware volume keys adjust music volume while the notes dialog is open.
		showNotesDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		LinearLayout linLayout = (LinearLayout) showNotesDialog.findViewById(R.id.show_notes_layout_id);
		linLayout.setMinimumWidth(width);
		linLayout.setMinimumHeight(height);
		widthAutoSuggestion = width;

		currentListOfNotes = new ArrayList<MyListClass>();
		_note_duration = 10000;
		_overlap_duration = 2000;
		_stop_player = false;
		isTakingNotesInDuringRunningMusic = false;
		// The database connector is tried twice. If both attempts fail, dbConnector stays null and
		// later calls through it fall into their catch blocks.
		try {
			dbConnector = new DatabaseConnector(this);
		} catch (Exception e) {
			try {
				dbConnector = new DatabaseConnector(this);
			} catch (Exception e2) {
			}
		}

		toast = new Toast(this);
		recordingBackgroundMainLayout = (LinearLayout) findViewById(R.id.main_layout);
		toast_layout_root = (LinearLayout) findViewById(R.id.toast_layout_root);
		((LinearLayout) findViewById(R.id.toast_layout_id)).getBackground().setAlpha(240);
		toast_text = (TextView) findViewById(R.id.toast_text);
		toast_text.setMovementMethod(ScrollingMovementMethod.getInstance());
		toast_close = (ColorFilterButton) findViewById(R.id.toast_close);
		toast_locker = (ColorFilterButton) findViewById(R.id.toast_locker);
		toast_isLocked = false;

		poleList = new ArrayList<MyListClass>();
		items = new ArrayList<TSong>();
		itemsBeforeShuffle = new ArrayList<TSong>();
		show_notes_mode = 0;
		// Empties the recorder's shared static song list before the saved notes are loaded.
		if (SoundRecorderActivity.allSongs != null) {
			ArrayList<TSong> allSongs1 = SoundRecorderActivity.allSongs;
			SoundRecorderActivity.allSongs.clear();
		}
		try {
			loadArrayFile(true);
		} catch (ClassNotFoundException | IOException e) {
		} catch (Exception e) {
		}

		selelctedFile = (TextView) findViewById(R.id.selectedfile);
		// currentFile is static, so it can still hold a path from an earlier instance of this
		// activity.
		if (currentFile.isEmpty()) {
			preference.setSelectedFile("");
		} else {
			preference.setSelectedFile(selelctedFile.getText().toString());
		}
		timer = (TextView) findViewById(R.id.timer);
		seekbar = (CustomSeekBar) findViewById(R.id.seekbar);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		linLayoutOfCurrentPlaylist = (LinearLayout) inflater.inflate(R.layout.current_playlist, null);
		currentPlaylist = (ListView) linLayoutOfCurrentPlaylist.findViewById(R.id.current_playlist);

		// Pages of the view pager: current playlist and cover image
		ScrollView coverScrollViewPom;
		if (isTablet) {
			coverScrollViewPom = (ScrollView) inflater.inflate(R.layout.tablet_cover_image, null);
		} else {
			coverScrollViewPom = (ScrollView) inflater.inflate(R.layout.cover_image, null);
		}
		final ScrollView coverScrollView = coverScrollViewPom;
		coverImage = (ImageView) coverScrollView.findViewById(R.id.cover_image);
		Vector<View> pages = new Vector<View>();
		pages.add(linLayoutOfCurrentPlaylist);
		pages.add(coverScrollView);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		CustomPagerAdapter adapterViewPager = new CustomPagerAdapter(pages);
		viewPager.setAdapter(adapterViewPager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				if (page != 0) {
					coverScrollView.scrollBy(coverScrollView.getScrollX(), 10);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Long click on the playing song opens the wheel spinner to pick a position
		currentPlaylist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Each playlist row's tag holds the file path that is compared with currentFile.
				final String itemLongClickedFile = (String) view.getTag();
				boolean handled;
				// A long click is consumed only on the row of the current file. Other rows return
				// false so the list's default handling applies.
				if (!currentFile.equals(itemLongClickedFile)) {
					handled = false;
				} else {
					final Dialog wheelSpinnerDialog = new Dialog(MainActivity.this, R.style.DialogThemeWithCorners);
					wheelSpinnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					if (isTablet) {
						wheelSpinnerDialog.setContentView(R.layout.tablet_wheel_spinner_layout);
					} else {
						wheelSpinnerDialog.setContentView(R.layout.wheel_spinner_layout);
					}
					wheelSpinnerDialog.setCancelable(true);
					// Hardware volume keys adjust music volume while the wheel dialog is open.
					wheelSpinnerDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
					DisplayMetrics displaymetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
					final int millisecondsMax = player.getDuration();
					// Splits the track length into wheel limits. For 4,000,000 ms: hours 4,000,000
					// / 3,600,000 = 1, remainder 400,000, minutes 400,000 / 60,000 = 6, seconds
					// 40,000 / 1000 = 40.
					int hoursMax = millisecondsMax / 3600000;
					int minutesMax = millisecondsMax % 3600000 / 60000;
					int secondsMax = millisecondsMax % 3600000 % 60000 / 1000;
					int millisecondsCurrent = player.getCurrentPosition();
					int hoursCurrent = millisecondsCurrent / 3600000;
					int minutesCurrent = millisecondsCurrent % 3600000 / 60000;
					int secondsCurrent = millisecondsCurrent % 3600000 % 60000 / 1000;
					// Once the track reaches an hour, the lower wheels span the full 0..59. Under
					// an hour the hour wheel is hidden, and under a minute the minute wheel is
					// hidden too. A combined pick can therefore exceed the track length, which the
					// OK handler checks.
					if (hoursMax > 0) {
						minutesMax = 59;
						secondsMax = 59;
					} else {
						LinearLayout wheel_hours_layout = (LinearLayout) wheelSpinnerDialog
								.findViewById(R.id.wheel_hours_layout);
						wheel_hours_layout.setVisibility(View.GONE);
						if (minutesMax <= 0) {
							LinearLayout wheel_minutes_layout = (LinearLayout) wheelSpinnerDialog
									.findViewById(R.id.wheel_minutes_layout);
							wheel_minutes_layout.setVisibility(View.GONE);
						} else {
							secondsMax = 59;
						}
					}
					TextView wheel_spinner_currentfile = (TextView) wheelSpinnerDialog
							.findViewById(R.id.wheel_spinner_currentfile);
					TextView wheel_spinner_duration = (TextView) wheelSpinnerDialog
							.findViewById(R.id.wheel_spinner_duration);
					try {
						wheel_spinner_currentfile.setText(dbConnector.getTitleOfCurrentFile(currentFile));
					} catch (Exception e) {
						try {
							wheel_spinner_currentfile.setText(dbConnector.getTitleOfCurrentFile(currentFile));
						} catch (Exception e2) {
						}
					}
					wheel_spinner_duration.setText(utils.milliSecondsToTimer(millisecondsMax));
					wadp_hours = new WheelSpinnerNumberAdapter(0, hoursMax, "00");
					wv_hours = (WheelSpinnerView) wheelSpinnerDialog.findViewById(R.id.wheel_hours);
					wv_hours.setAdapter(wadp_hours);
					wv_hours.getAdapter().setCurValue(hoursCurrent);
					wadp_minutes = new WheelSpinnerNumberAdapter(0, minutesMax, "00");
					wv_minutes = (WheelSpinnerView) wheelSpinnerDialog.findViewById(R.id.wheel_minutes);
					wv_minutes.setAdapter(wadp_minutes);
					wv_minutes.getAdapter().setCurValue(minutesCurrent);
					wadp_seconds = new WheelSpinnerNumberAdapter(0, secondsMax, "00");
					wv_seconds = (WheelSpinnerView) wheelSpinnerDialog.findViewById(R.id.wheel_seconds);
					wv_seconds.setAdapter(wadp_seconds);
					wv_seconds.getAdapter().setCurValue(secondsCurrent);
					ImageButton wheel_select_note = (ImageButton) wheelSpinnerDialog
							.findViewById(R.id.wheel_select_note);
					ImageButton wheelOk = (ImageButton) wheelSpinnerDialog.findViewById(R.id.wheel_ok);
					ImageButton wheelCancel = (ImageButton) wheelSpinnerDialog.findViewById(R.id.wheel_cancel);
					wheel_select_note.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// Haptic length is intensity * 10 ms, so an intensity of 5 gives 50
							// ms. An intensity of 0 disables it.
							if (mVibrator != null && vibrator_intensity > 0) {
								mVibrator.vibrate(vibrator_intensity * 10);
							}
							Intent intent = new Intent(MainActivity.this, WheelSpinnerSelectNoteProgress.class);
							intent.putExtra("current_file", currentFile);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// Request code 9 identifies the note-position picker result.
							startActivityForResult(intent, 9);
						}
					});
					wheelOk.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mVibrator != null && vibrator_intensity > 0) {
								mVibrator.vibrate(vibrator_intensity * 10);
							}
							currentPositionInMinGLOBAL = -1.0;
							Integer hours = 0;
							Integer minutes = 0;
							Integer seconds = 0;
							try {
								hours = (Integer) wv_hours.getAdapter().getCurValue();
								minutes = (Integer) wv_minutes.getAdapter().getCurValue();
								seconds = (Integer) wv_seconds.getAdapter().getCurValue();
							} catch (Exception e) {
							}
							int progress = 0;
							// Wheel values become a position in milliseconds. For example, 0 h, 2
							// min and 30 s give 150,000 ms.
							progress = (int) (progress + TimeUnit.HOURS.toMillis(hours.intValue())
									+ TimeUnit.MINUTES.toMillis(minutes.intValue())
									+ TimeUnit.SECONDS.toMillis(seconds.intValue()));
							// A pick past the track end is rejected and the dialog stays open. The
							// "{" in the message text is replaced by the formatted track length.
							if (progress > millisecondsMax) {
								String toast_msg = getString(R.string.mainactivity_wheel)
										.replace("{", utils.milliSecondsToTimer(millisecondsMax));
								Toast.makeText(MainActivity.this, toast_msg, Toast.LENGTH_SHORT).show();
							} else {
								// The dialog only opens for the current file, so this branch runs
								// only if the current file changed while the dialog was open. It
								// reloads the long-clicked file before seeking.
								if (!currentFile.equals(itemLongClickedFile) && player != null) {
									try {
										currentFile = itemLongClickedFile;
										preference.setCurrentFile(currentFile);
										player.reset();
										player.setDataSource(currentFile);
										player.prepare();
										seekbar.clear();
										for (MyListClass temp : poleList) {
											if (temp.getCurrentFileValue().equals(currentFile)) {
												// Maps a note's time to a pixel on the seek bar as
												// time * bar width / track duration. A note at
												// 30,000 ms on a 600 px bar for a 120,000 ms track
												// lands at 150 px.
												int prevodX = (int) (temp.getCurrentTimePositionValue()
														* seekbar.getWidth() / temp.getDurationInMs());
												seekbar.kresli(prevodX);
											}
										}
										isStarted = true;
										player.pause();
										next_paused = false;
										prev_paused = false;
										startPlay(currentFile, -1);
										if (items.size() > 0 && !playButton.isEnabled()) {
											playButton.setEnabled(true);
											forwardButton.setEnabled(true);
											backwardButton.setEnabled(true);
											nextButton.setEnabled(true);
											prevButton.setEnabled(true);
											takeNoteButton.setEnabled(true);
										}
										onItemWasClickedAtLeastOnce = true;
										adapter.notifyDataSetChanged();
									} catch (IllegalStateException | IOException e) {
									}
								}
								// Three cases. If the track is playing, it seeks directly. If it
								// was never started, it is prepared, the bar maximum is set and
								// then it seeks. If it is paused, it seeks without restarting.
								if (player != null) {
									if (player.isPlaying()) {
										player.seekTo(progress);
										timer.setText(utils.milliSecondsToTimer(player.getCurrentPosition()) + " / "
												+ utils.milliSecondsToTimer(player.getDuration()));
									} else if (!isStarted) {
										if (player.isPlaying()) {
											player.stop();
										}
										player.reset();
										try {
											player.setDataSource(currentFile);
											player.prepare();
										} catch (IllegalArgumentException | IllegalStateException | IOException e) {
										}
										seekbar.setMax(player.getDuration());
										isStarted = true;
										onItemWasClickedAtLeastOnce = true;
										player.seekTo(progress);
										timer.setText(utils.milliSecondsToTimer(player.getCurrentPosition()) + " / "
												+ utils.milliSecondsToTimer(player.getDuration()));
									} else {
										player.seekTo(progress);
										timer.setText(utils.milliSecondsToTimer(player.getCurrentPosition()) + " / "
												+ utils.milliSecondsToTimer(player.getDuration()));
									}
								}
								wheelSpinnerDialog.dismiss();
							}
						}
					});
					wheelCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mVibrator != null && vibrator_intensity > 0) {
								mVibrator.vibrate(vibrator_intensity * 10);
							}
							wheelSpinnerDialog.dismiss();
						}
					});
					wheelSpinnerDialog.show();
					handled = true;
				}
				return handled;
			}
		});

		playButton = (ImageButton) findViewById(R.id.play);
		backwardButton = (ImageButton) findViewById(R.id.backward);
		forwardButton = (ImageButton) findViewById(R.id.forward);
		nextButton = (ImageButton) findViewById(R.id.next);
		prevButton = (ImageButton) findViewById(R.id.prev);
		abstractStopButton = new ImageButton(this);
		takeNoteButton = (ColorFilterButton) findViewById(R.id.takenote);
		showNotesButton = (ColorFilterButton) findViewById(R.id.shownotes);
		playlistButton = (ColorFilterButton) findViewById(R.id.playlist);
		// This button is not in the layout. Its click sets timer_theLastSong before stopping
		// playback.
		abstractStopButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				timer_theLastSong = true;
				stopPlay();
			}
		});

		// Holding forward/backward keeps seeking after half a second
		forwardButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Holding the button starts repeated forward seeking after 500 ms. Up, cancel or
				// outside removes the task. Returning false lets the normal click still fire.
				if (action == MotionEvent.ACTION_DOWN) {
					mHandler.removeCallbacks(mUpdateTaskForward);
					mHandler.postAtTime(mUpdateTaskForward, SystemClock.uptimeMillis() + 500L);
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
						|| action == MotionEvent.ACTION_OUTSIDE) {
					mHandler.removeCallbacks(mUpdateTaskForward);
				}
				return false;
			}
		});
		backwardButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Mirrors the forward button. Holding for 500 ms starts repeated backward seeking
				// until the finger lifts.
				if (action == MotionEvent.ACTION_DOWN) {
					mHandler.removeCallbacks(mUpdateTaskBackward);
					mHandler.postAtTime(mUpdateTaskBackward, SystemClock.uptimeMillis() + 500L);
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
						|| action == MotionEvent.ACTION_OUTSIDE) {
					mHandler.removeCallbacks(mUpdateTaskBackward);
				}
				return false;
			}
		});

		recordIconButton = (ColorFilterButton) findViewById(R.id.recordIcon);
		recordIconButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mVibrator != null && vibrator_intensity > 0) {
					mVibrator.vibrate(vibrator_intensity * 10);
				}
				equalizerButton.setChecked(false);
				boolean pauseDuringSoundRecorder = preference.getIsPauseDuringSoundRecorder();
				if (pauseDuringSoundRecorder && player != null && player.isPlaying()) {
					handler.removeCallbacks(updatePositionRunnable);
					player.pause();
					if (isTablet) {
						playButton.setBackgroundResource(R.drawable.tablet_main_play_selector);
					} else {
						playButton.setBackgroundResource(R.drawable.main_play_selector);
					}
					try {
						MainService.setMediaPlayer();
					} catch (Exception e) {
					}
				}
				Intent intent = new Intent(MainActivity.this, SoundRecorderActivity.class);
				intent.putExtra("note_duration", _note_duration);
				intent.putExtra("overlap_duration", _overlap_duration);
				intent.putExtra("stop_player", _stop_player);
				if (mEqualizer != null && isEqualizerAvailable) {
					try {
						// The preset names follow the same order as the long-click chooser:
						// Default, Current, then the device presets. This keeps the indices
						// consistent in the recorder screen.
						short numberOfPresets = mEqualizer.getNumberOfPresets();
						ArrayList<String> equalizer_music_styles = new ArrayList<String>();
						equalizer_music_styles.add("Default");
						equalizer_music_styles.add("Current");
						for (int k = 0; k < numberOfPresets; k++) {
							equalizer_music_styles.add(mEqualizer.getPresetName((short) k));
						}
						Bundle equalizer_music_styles_bundle = new Bundle();
						equalizer_music_styles_bundle.putStringArrayList("equalizer_music_styles",
								equalizer_music_styles);
						intent.putExtra("equalizer_music_styles_bundle", equalizer_music_styles_bundle);
					} catch (Exception e) {
					}
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 2 identifies the sound recorder result.
				startActivityForResult(intent, 2);
			}
		});

		shuffleButton = (ColorFilterToggleButton) findViewById(R.id.shuffle_button);
		shuffleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mVibrator != null && vibrator_intensity > 0) {
					mVibrator.vibrate(vibrator_intensity * 10);
				}
				repairListView();
				if (isChecked) {
					// A copy of the order is taken before shuffling, so switching shuffle off can
					// restore it. Items added while shuffled are not in this copy.
					itemsBeforeShuffle = new ArrayList<TSong>(items);
					Collections.shuffle(items);
					if (isTablet) {
						adapter = new GroupAdapterSettings(MainActivity.this, R.layout.tablet_listitem, items);
					} else {
						adapter = new GroupAdapterSettings(MainActivity.this, R.layout.listitem, items);
					}
					// Keeps the first visible row and its pixel offset across the adapter swap, so
					// the list does not jump to the top.
					int index_great = currentPlaylist.getFirstVisiblePosition();
					View v_great = currentPlaylist.getChildAt(0);
					int top_great = (v_great == null) ? 0 : v_great.getTop();
					currentPlaylist.setAdapter(adapter);
					currentPlaylist.setSelectionFromTop(index_great, top_great);
					if (useShuffleToasts) {
						Toast.makeText(MainActivity.this, getString(R.string.mainactivity_shuffle_on),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					items = new ArrayList<TSong>(itemsBeforeShuffle);
					if (isTablet) {
						adapter = new GroupAdapterSettings(MainActivity.this, R.layout.tablet_listitem, items);
					} else {
						adapter = new GroupAdapterSettings(MainActivity.this, R.layout.listitem, items);
					}
					int index_great = currentPlaylist.getFirstVisiblePosition();
					View v_great = currentPlaylist.getChildAt(0);
					int top_great = (v_great == null) ? 0 : v_great.getTop();
					currentPlaylist.setAdapter(adapter);
					currentPlaylist.setSelectionFromTop(index_great, top_great);
					if (useShuffleToasts) {
						Toast.makeText(MainActivity.this, getString(R.string.mainactivity_shuffle_off),
								Toast.LENGTH_SHORT).show();
					}
				}
				preference.setShufflePreference(isChecked);
				useShuffleToasts = true;
			}
		});

		equalizerButton = (ColorFilterToggleButton) findViewById(R.id.equalizer_button);
		// Long click opens the preset chooser: 0 = default, 1 = current, then the device presets
		equalizerButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (mVibrator != null && vibrator_intensity > 0) {
					mVibrator.vibrate(vibrator_intensity * 10);
				}
				if (mEqualizer != null && isEqualizerAvailable && isEqualizerVisible) {
					try {
						short numberOfPresets = mEqualizer.getNumberOfPresets();
						ArrayList<String> equalizer_music_styles = new ArrayList<String>();
						equalizer_music_styles.add("Default");
						equalizer_music_styles.add("Current");
						for (int k = 0; k < numberOfPresets; k++) {
							equalizer_music_styles.add(mEqualizer.getPresetName((short) k));
						}
						// The stored id uses -2 for Default, -1 for Current and 0.. for device
						// presets. Adding 2 turns it into a radio index. A stored preset of 3
						// selects index 5, and anything out of range falls back to Default.
						int current_eq = preference.getEqualizerId() + 2;
						if (current_eq >= equalizer_music_styles.size() || current_eq < 0) {
							current_eq = 0;
						}
						final Dialog spinner_eq_current_dialog = new Dialog(MainActivity.this,
								R.style.DialogThemeWithCorners);
						spinner_eq_current_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						if (isTablet) {
							spinner_eq_current_dialog.setContentView(R.layout.tablet_language_spinner_layout);
						} else {
							spinner_eq_current_dialog.setContentView(R.layout.language_spinner_layout);
						}
						spinner_eq_current_dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
						TextView spinner_title = (TextView) spinner_eq_current_dialog.findViewById(R.id.spinner_title);
						spinner_title.setText(getString(R.string.language_spinner_layout_spinner_title_eq));
						DisplayMetrics displaymetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
						int width = displaymetrics.widthPixels;
						LinearLayout linLayout = (LinearLayout) spinner_eq_current_dialog
								.findViewById(R.id.language_spinner_layout_main_id);
						linLayout.setMinimumWidth(width);
						final RadioGroup radio_eq_spinner_layout_options = (RadioGroup) spinner_eq_current_dialog
								.findViewById(R.id.language_spinner_layout_options);
						RadioButton[] rb = new RadioButton[equalizer_music_styles.size()];
						for (int i = 0; i < rb.length; i++) {
							rb[i] = new RadioButton(spinner_eq_current_dialog.getContext());
							radio_eq_spinner_layout_options.addView(rb[i]);
							rb[i].setText(equalizer_music_styles.get(i));
							// The radio id equals the list index, so checkedId - 2 gives back the
							// stored id scheme.
							rb[i].setId(i);
							if (i == current_eq) {
								radio_eq_spinner_layout_options.check(i);
							}
						}

						// Remember the state for cancel
						final List<Integer> barsProgressList = new ArrayList<Integer>();
						final int originEqId = equalizerId;
						for (int i = 0; i < bars.size(); i++) {
							barsProgressList.add(Integer.valueOf(bars.get(i).getProgress()));
						}
						radio_eq_spinner_layout_options.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								// This local variable shadows the field. Checking a radio only
								// previews the bars, and the field and preference change on OK
								// alone.
								int equalizerId = checkedId - 2;
								try {
									if (equalizerId == -2) {
										for (int i = 0; i < bars.size(); i++) {
											// Bar progress is band level minus minEQLevel.
											// Progress 0 - minEQLevel is therefore a flat level of
											// 0. With minEQLevel -1500, a progress of 1500 means 0
											// mB.
											bars.get(i).setProgress(0 - minEQLevel);
										}
										return;
									}
									if (equalizerId == -1) {
										for (int i = 0; i < bars.size(); i++) {
											bars.get(i).setProgress(bars.get(i).getProgress());
										}
									} else {
										mEqualizer.usePreset((short) equalizerId);
										// Preset levels are copied into the bars only when the
										// band count matches the number of bars. Otherwise the
										// bars keep their values.
										if (mEqualizer.getNumberOfBands() == bars.size()) {
											for (int i = 0; i < bars.size(); i++) {
												bars.get(i).setProgress(mEqualizer.getBandLevel((short) i) - minEQLevel);
											}
										}
									}
								} catch (Exception e) {
								}
							}
						});
						ImageButton eq_spinner_layout_ok = (ImageButton) spinner_eq_current_dialog
								.findViewById(R.id.language_spinner_layout_ok);
						ImageButton eq_spinner_layout_cancel = (ImageButton) spinner_eq_current_dialog
								.findViewById(R.id.language_spinner_layout_cancel);
						eq_spinner_layout_ok.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									equalizerId = radio_eq_spinner_layout_options.getCheckedRadioButtonId() - 2;
									if (equalizerId == -2) {
										for (int i = 0; i < bars.size(); i++) {
											bars.get(i).setProgress(0 - minEQLevel);
										}
									} else if (equalizerId == -1) {
										for (int i = 0; i < bars.size(); i++) {
											bars.get(i).setProgress(bars.get(i).getProgress());
										}
									} else {
										mEqualizer.usePreset((short) equalizerId);
										if (mEqualizer.getNumberOfBands() == bars.size()) {
											for (int i = 0; i < bars.size(); i++) {
												bars.get(i).setProgress(mEqualizer.getBandLevel((short) i) - minEQLevel);
											}
										}
									}
									preference.setEqualizerId(equalizerId);
								} catch (Exception e) {
								}
								spinner_eq_current_dialog.dismiss();
							}
						});
						eq_spinner_layout_cancel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									equalizerId = originEqId;
									// Bars are restored only if their count still matches the
									// snapshot.
									if (barsProgressList.size() == bars.size()) {
										for (int i = 0; i < barsProgressList.size(); i++) {
											bars.get(i).setProgress(barsProgressList.get(i).intValue());
										}
									}
								} catch (Exception e) {
								}
								spinner_eq_current_dialog.dismiss();
							}
						});
						spinner_eq_current_dialog.show();
						return true;
					} catch (Exception e) {
					}
				} else {
					Toast.makeText(MainActivity.this, getResources().getString(R.string.mainactivity_eq_switch_on),
							Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
		equalizerButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mVibrator != null && vibrator_intensity > 0) {
					mVibrator.vibrate(vibrator_intensity * 10);
				}
				if (isChecked) {
					viewPager.setVisibility(View.GONE);
					ll_eqAndVol.setVisibility(View.VISIBLE);
					LinearLayout qualizer_off = (LinearLayout) findViewById(R.id.qualizer_off);
					if (isEqualizerVisible) {
						qualizer_off.setVisibility(View.GONE);
						eqLinearLayout.setVisibility(View.VISIBLE);
					} else {
						eqLinearLayout.setVisibility(View.GONE);
						qualizer_off.setVisibility(View.VISIBLE);
					}
				} else {
					ll_eqAndVol.setVisibility(View.GONE);
					viewPager.setVisibility(View.VISIBLE);
				}
			}
		});

		// Equalizer on/off switch
		eq_on = (ImageView) findViewById(R.id.eq_on);
		eq_off = (ImageView) findViewById(R.id.eq_off);
		eq_on.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					if (isTablet) {
						eq_on.setImageResource(R.drawable.tablet_alarm_off);
					} else {
						eq_on.setImageResource(R.drawable.alarm_off);
					}
					// The pressed image shows for 200 ms, and then the switch flips state and
					// persists it.
					Handler eqHandler = new Handler();
					Runnable eqUpdateTaskup = new Runnable() {

						@Override
						public void run() {
							if (isTablet) {
								eq_on.setImageResource(R.drawable.tablet_alarm_on);
							} else {
								eq_on.setImageResource(R.drawable.alarm_on);
							}
							eq_on.setVisibility(View.GONE);
							eq_off.setVisibility(View.VISIBLE);
							isEqualizerVisible = false;
							preference.setIsEqualizerVisible(isEqualizerVisible);
						}
					};
					try {
						eqHandler.removeCallbacks(eqUpdateTaskup);
						eqHandler.postAtTime(eqUpdateTaskup, SystemClock.uptimeMillis() + 200L);
					} catch (Exception e) {
					}
				}
				return false;
			}
		});
		eq_off.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					if (isTablet) {
						eq_off.setImageResource(R.drawable.tablet_alarm_on);
					} else {
						eq_off.setImageResource(R.drawable.alarm_on);
					}
					Handler eqHandler = new Handler();
					Runnable eqUpdateTaskup = new Runnable() {

						@Override
						public void run() {
							if (isTablet) {
								eq_off.setImageResource(R.drawable.tablet_alarm_off);
							} else {
								eq_off.setImageResource(R.drawable.alarm_off);
							}
							eq_on.setVisibility(View.VISIBLE);
							eq_off.setVisibility(View.GONE);
							isEqualizerVisible = true;
							preference.setIsEqualizerVisible(isEqualizerVisible);
							// The equalizer is created lazily the first time it is switched on. If
							// creation fails it is marked unavailable and hidden, and both flags
							// are persisted.
							if (!isEqualizerAvailable && isEqualizerVisible) {
								try {
									setupEqualizerFxAndUI();
									isEqualizerVisible = preference.getIsEqualizerVisible();
									isEqualizerAvailable = true;
									preference.setIsEqualizerAvailable(isEqualizerAvailable);
								} catch (Exception e) {
									isEqualizerAvailable = false;
									isEqualizerVisible = false;
									preference.setIsEqualizerVisible(isEqualizerVisible);
									preference.setIsEqualizerAvailable(isEqualizerAvailable);
								}
							}
							if (isEqualizerVisible) {
								LinearLayout qualizer_off = (LinearLayout) findViewById(R.id.qualizer_off);
								qualizer_off.setVisibility(View.GONE);
								eqLinearLayout.setVisibility(View.VISIBLE);
							}
							Toast.makeText(MainActivity.this, getString(R.string.mainactivity_volume_issue),
									Toast.LENGTH_LONG).show();
						}
					};
					try {
						eqHandler.removeCallbacks(eqUpdateTaskup);
						eqHandler.postAtTime(eqUpdateTaskup, SystemClock.uptimeMillis() + 200L);
					} catch (Exception e) {
					}
				}
				return false;
			}
		});

		// Completion and error listeners are attached before any file is loaded into the player.
		player = new MediaPlayer();
		player.setOnCompletionListener(onCompletion);
		player.setOnErrorListener(onError);
		utils = new Utilities();
		seekbar.setOnSeekBarChangeListener(seekBarChanged);
		showNotesButton.setOnClickListener(onButtonClick);
		playlistButton.setOnClickListener(onButtonClick);
		playButton.setOnClickListener(onButtonClick);
		forwardButton.setOnClickListener(onButtonClick);
		backwardButton.setOnClickListener(onButtonClick);
		nextButton.setOnClickListener(onButtonClick);
		prevButton.setOnClickListener(onButtonClick);
		takeNoteButton.setOnClickListener(onButtonClick);
		// All transport buttons and Take Note stay disabled until a song is chosen from the list.
		playButton.setEnabled(false);
		forwardButton.setEnabled(false);
		backwardButton.setEnabled(false);
		nextButton.setEnabled(false);
		prevButton.setEnabled(false);
		takeNoteButton.setEnabled(false);

		loadCurrentPlaylistSongs();
		// The playlist should not be empty; try once more after a pause
		if (items.size() == 0 && preference.getCurrentPlaylistSize() > 0) {
			try {
				System.gc();
			} catch (Exception e) {
			} finally {
				try {
					Thread.sleep(3000L);
				} catch (InterruptedException e) {
				}
				loadCurrentPlaylistSongs();
			}
		}
		if (isTablet) {
			adapter = new GroupAdapterSettings(this, R.layout.tablet_listitem, items);
		} else {
			adapter = new GroupAdapterSettings(this, R.layout.listitem, items);
		}
		currentPlaylist.setAdapter(adapter);
		currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));

		// Restore the last selected song
		String currentFIlePom = preference.getCurrentFile();
		// Restores the last song only if its stored path is still in the playlist. A scroll
		// position of -1 means none was saved.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getCurrentFile().equals(currentFIlePom)) {
				currentFile = currentFIlePom;
				preference.setCurrentFile(currentFile);
				String displayFileName = items.get(i).getCurrentName();
				if (currentFile.isEmpty()) {
					preference.setSelectedFile("");
				} else {
					preference.setSelectedFile(selelctedFile.getText().toString());
				}
				selelctedFile.setText(displayFileName);
				timer.setText(preference.getTimer());
				int scrollY = preference.getScrollY();
				if (scrollY != -1) {
					currentPlaylist.setSelection(scrollY);
				}
			}
		}

		// The vibrator, stored note and overlap durations, the saved seek position and the row
		// click handling are set up only when this returns true. Otherwise mVibrator stays null
		// and every haptic call is skipped.
		if (checkIfAppIsForThisYear()) {
			mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator_intensity = preference.getVibrationIntensity();
			_stop_player = preference.getStopPlayer();
			_note_duration = preference.getNoteDuration();
			_overlap_duration = preference.getOverlapDuration();
			_adding_top = preference.getAddingTop();
			isVisualizerVisible = preference.getIsVisualizerVisible();
			setLayoutMarginsToVisualizer();
			int seekToPom = preference.getSeekTo();
			int maxPom = preference.getMaxProgress();
			seekbar.setProgress(0);
			if (player != null && currentFile != null && !currentFile.isEmpty()) {
				try {
					player.reset();
					player.setDataSource(currentFile);
					player.prepare();
				} catch (IllegalStateException | IOException e) {
				}
				// The saved position is applied only when it lies strictly between 0 and the saved
				// maximum.
				if (seekToPom > 0 && seekToPom < maxPom) {
					player.seekTo(seekToPom);
					seekbar.setMax(maxPom);
					seekbar.setProgress(seekToPom);
				}
			}
			try {
				loadingThread();
			} catch (Exception e) {
			}
			try {
				dbConnector.getAllCurrentFilesFromPlaylistTEMP();
			} catch (Exception e) {
				try {
					dbConnector.getAllCurrentFilesFromPlaylistTEMP();
				} catch (Exception e2) {
				}
			}
			currentPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					currentFile = (String) view.getTag();
					preference.setCurrentFile(currentFile);
					// -1.0 clears the remembered note position before the new file starts.
					currentPositionInMinGLOBAL = -1.0;
					seekbar.clear();
					// Redraws note markers for the newly selected file. Each matching note is
					// placed with the same time-to-pixel mapping as the wheel dialog.
					for (MyListClass temp : poleList) {
						if (temp.getCurrentFileValue().equals(currentFile)) {
							int prevodX = (int) (temp.getCurrentTimePositionValue() * seekbar.getWidth()
									/ temp.getDurationInMs());
							seekbar.kresli(prevodX);
						}
					}
					isStarted = true;
					next_paused = false;
					prev_paused = false;
					startPlay(currentFile, -1);
					// The first selection from a non-empty playlist enables the transport buttons
					// and Take Note.
					if (items.size() > 0 && !playButton.isEnabled()) {
						playButton.setEnabled(true);
						forwardButton.setEnabled(true);
						backwardButton.setEnabled(true);
						nextButton.setEnabled(true);
						prevButton.setEnabled(true);
						takeNoteButton.setEnabled(true);
					}
					onItemWasClickedAtLeastOnce = true;
					adapter.notifyDataSetChanged();
				}
			});
			ll_eqAndVol = (LinearLayout) findViewById(R.id.eqAndVol);
			ll_eqAndVol.setVisibility(View.GONE);
		}

		// Visualizer
		visLinearLayout = (LinearLayout) findViewById(R.id.visualizer);
		eqLinearLayout = (LinearLayout) findViewById(R.id.equalizer);
		// If the visualizer cannot be created, it is marked unavailable and hidden, and the layout
		// margins are recomputed.
		try {
			setupVisualizerFxAndUI();
			isVisualizerAvailable = true;
			preference.setIsVisualizerAvailable(isVisualizerAvailable);
		} catch (Exception e) {
			isVisualizerAvailable = false;
			isVisualizerVisible = false;
			preference.setIsVisualizerVisible(isVisualizerVisible);
			preference.setIsVisualizerAvailable(isVisualizerAvailable);
			setLayoutMarginsToVisualizer();
		}

		// Volume
		volumebar = (VerticalSeekBar) findViewById(R.id.volumebar);
		volumebar.setActivity(mainActivity_activity);
		// Hardware volume keys adjust music volume on this screen.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		volumebar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumebar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		volume_button = (ColorFilterToggleButton) findViewById(R.id.volume_button);
		// A checked volume button means muted. At volume 0 it is forced into the checked state.
		if (volumebar.getProgress() == 0 && !volume_button.isChecked()) {
			volume_button.toggle();
		}
		volume_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton toggleButton, boolean isChecked) {
				// The button cannot be unchecked while the volume is 0. The toggle flips it back.
				if (volumebar.getProgress() == 0 && !isChecked) {
					volume_button.toggle();
				}
			}
		});
		// Mute / unmute
		volume_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mVibrator != null && vibrator_intensity > 0) {
					mVibrator.vibrate(vibrator_intensity * 10);
				}
				if (volume_button.isChecked()) {
					if (audioManager != null) {
						if (volumebar.getProgress() == 0) {
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBeforeMute, 0);
							volumebar.setProgress(volumeBeforeMute);
							volumebar.onSizeChanged(volumebar.getWidth(), volumebar.getHeight(), 0, 0);
							volume_button.toggle();
						} else {
							// The pre-mute level is saved only when it is above 0, so muting twice
							// keeps the last audible level.
							if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
								volumeBeforeMute = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
							}
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
							volumebar.setProgress(0);
							volumebar.onSizeChanged(volumebar.getWidth(), volumebar.getHeight(), 0, 0);
							volume_button.toggle();
						}
					}
				} else if (audioManager != null) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBeforeMute, 0);
					volumebar.setProgress(volumeBeforeMute);
					volumebar.onSizeChanged(volumebar.getWidth(), volumebar.getHeight(), 0, 0);
					volume_button.toggle();
				}
			}
		});

		// Equalizer
		preference.setIsEqualizerAvailable(isEqualizerAvailable);
		isEqualizerVisible = preference.getIsEqualizerVisible();
		if (isEqualizerVisible) {
			try {
				setupEqualizerFxAndUI();
				isEqualizerVisible = preference.getIsEqualizerVisible();
				isEqualizerAvailable = true;
				preference.setIsEqualizerAvailable(isEqualizerAvailable);
			} catch (Exception e) {
				isEqualizerAvailable = false;
				isEqualizerVisible = false;
				preference.setIsEqualizerVisible(isEqualizerVisible);
				preference.setIsEqualizerAvailable(isEqualizerAvailable);
			}
		}
		// Enabling can still fail on some devices. That is treated the same as the visualizer
		// being unavailable.
		if (mVisualizer != null && isVisualizerAvailable) {
			try {
				mVisualizer.setEnabled(true);
			} catch (Exception e) {
				isVisualizerAvailable = false;
				isVisualizerVisible = false;
				preference.setIsVisualizerAvailable(isVisualizerAvailable);
				preference.setIsVisualizerVisible(isVisualizerVisible);
				setLayoutMarginsToVisualizer();
			}
		}
		// Hides both the visualizer and the row around it when the visualizer is switched off.
		if (!isVisualizerVisible && visLinearLayout != null && mVisualizerView != null) {
			visLinearLayout.setVisibility(View.GONE);
			LinearLayout linl = (LinearLayout) findViewById(R.id.vis_curr_pl_x);
			linl.setVisibility(View.GONE);
		}

		// Repeat mode: 0 = no repeat, 1 = repeat current song, 2 = repeat all
		if (isTablet) {
			final TabletTriToggleButton customButton = (TabletTriToggleButton) findViewById(R.id.triToggleButton);
			customButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mVibrator != null && vibrator_intensity > 0) {
						mVibrator.vibrate(vibrator_intensity * 10);
					}
					int state = customButton.getState();
					switch (state) {
						case 0:
							try {
								repeat_mode = 0;
								preference.setRepeatPreference(repeat_mode);
								Toast.makeText(MainActivity.this, getString(R.string.mainactivity_no_repeat),
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
							}
							break;
						case 1:
							try {
								repeat_mode = 1;
								preference.setRepeatPreference(repeat_mode);
								Toast.makeText(MainActivity.this, getString(R.string.mainactivity_repeat_current_one),
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
							}
							break;
						case 2:
							try {
								repeat_mode = 2;
								preference.setRepeatPreference(repeat_mode);
								Toast.makeText(MainActivity.this, getString(R.string.mainactivity_repeat_all),
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
							}
							break;
						default:
							break;
					}
				}
			});
			// The saved repeat mode is applied after the click listener is attached.
			repeat_mode = preference.getRepeatPreference();
			customButton.setState(repeat_mode);
		} else {
			final TriToggleButton customButton = (TriToggleButton) findViewById(R.id.triToggleButton);
			customButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mVibrator != null && vibrator_intensity > 0) {
						mVibrator.vibrate(vibrator_intensity * 10);
					}
					int state = customButton.getState();
					switch (state) {
						case 0:
							try {
								repeat_mode = 0;
								preference.setRepeatPreference(repeat_mode);
								Toast.makeText(MainActivity.this, getString(R.string.mainactivity_no_repeat),
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
							}
							break;
						case 1:
							try {
								repeat_mode = 1;
								preference.setRepeatPreference(repeat_mode);
								Toast.makeText(MainActivity.this, getString(R.string.mainactivity_repeat_current_one),
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
							}
							break;
						case 2:
							try {
								repeat_mode = 2;
								preference.setRepeatPreference(repeat_mode);
								Toast.makeText(MainActivity.this, getString(R.string.mainactivity_repeat_all),
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
							}
							break;
						default:
							break;
					}
				}
			});
			repeat_mode = preference.getRepeatPreference();
			customButton.setState(repeat_mode);
		}

		// Pause playback during calls and resume afterwards
		phoneStateListener = new PhoneStateListener() {

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// Both ringing and off-hook pause playback and set the call flag. Idle resumes
				// only if playback was paused by a call and the pause-after-call preference is
				// off.
				if (state == TelephonyManager.CALL_STATE_RINGING) {
					if (isStarted && player != null && player.isPlaying()) {
						handler.removeCallbacks(updatePositionRunnable);
						player.pause();
						if (isTablet) {
							playButton.setBackgroundResource(R.drawable.tablet_main_play_selector);
						} else {
							playButton.setBackgroundResource(R.drawable.main_play_selector);
						}
						// Marks that this listener paused playback. Without it, idle would start
						// music the user had paused.
						isPlayingDuringIncommingCall = true;
						try {
							MainService.setMediaPlayer();
						} catch (Exception e) {
						}
					}
				} else if (state == TelephonyManager.CALL_STATE_IDLE) {
					if (isStarted && player != null && isPlayingDuringIncommingCall
							&& !preference.getIsPauseAfterCall()) {
						player.start();
						if (isTablet) {
							playButton.setBackgroundResource(R.drawable.tablet_main_pause_selector);
						} else {
							playButton.setBackgroundResource(R.drawable.main_pause_selector);
						}
						updatePosition(true);
						isPlayingDuringIncommingCall = false;
						try {
							MainService.setMediaPlayer();
						} catch (Exception e) {
						}
					}
				} else if (state == TelephonyManager.CALL_STATE_OFFHOOK && isStarted && player != null
						&& player.isPlaying()) {
					handler.removeCallbacks(updatePositionRunnable);
					player.pause();
					if (isTablet) {
						playButton.setBackgroundResource(R.drawable.tablet_main_play_selector);
					} else {
						playButton.setBackgroundResource(R.drawable.main_play_selector);
					}
					isPlayingDuringIncommingCall = true;
					try {
						MainService.setMediaPlayer();
					} catch (Exception e) {
					}
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		};
		TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (mgr != null) {
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

		// Ask the stock music player to pause
		if (((AudioManager) getSystemService(Context.AUDIO_SERVICE)).isMusicActive()) {
			// When other audio is active, the pause command is broadcast to the stock music
			// player's service.
			Intent i1 = new Intent("com.android.music.musicservicecommand");
			i1.putExtra("command", "pause");
			getApplication().sendBroadcast(i1);
		}

		// Service connections
		mainConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mainServiceMessanger = null;
				mainBounded = false;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mainServiceMessanger = new Messenger(service);
				mainBounded = true;
				Messenger mMessenger = new Messenger(mainMessageHandler);
				// The first message, with what 0, carries this activity's reply Messenger so the
				// service can answer.
				Message msg = Message.obtain(null, 0);
				msg.replyTo = mMessenger;
				try {
					mainServiceMessanger.send(msg);
				} catch (RemoteException ex) {
					Logger.getLogger(MainActivity.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		};
		alarmConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				alarmServiceMessanger = null;
				alarmBounded = false;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				alarmServiceMessanger = new Messenger(service);
				alarmBounded = true;
				Messenger mMessenger = new Messenger(alarmMessageHandler);
				Message msg = Message.obtain(null, 0);
				msg.replyTo = mMessenger;
				try {
					alarmServiceMessanger.send(msg);
				} catch (RemoteException ex) {
					Logger.getLogger(MainActivity.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		};
		timerConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				timerServiceMessanger = null;
				timerBounded = false;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				timerServiceMessanger = new Messenger(service);
				timerBounded = true;
				Messenger mMessenger = new Messenger(timerMessageHandler);
				Message msg = Message.obtain(null, 0);
				msg.replyTo = mMessenger;
				try {
					timerServiceMessanger.send(msg);
				} catch (RemoteException ex) {
					Logger.getLogger(MainActivity.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		};
		// Binds to the main service through an implicit intent built from its class name.
		// BIND_AUTO_CREATE starts it if needed.
		Intent myIntent = new Intent(MainService.class.getName());
		bindService(myIntent, mainConnection, Context.BIND_AUTO_CREATE);

		isSliderReady = false;
		isSliderPopupOpen = false;
		ViewTreeObserver viewTreeObserver = currentPlaylist.getViewTreeObserver();
		if (viewTreeObserver.isAlive()) {
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// The slider is marked ready only after a layout pass in which it is visible.
					if (sliderLayout.getVisibility() == View.VISIBLE) {
						isSliderReady = true;
					}
					// Once the playlist is laid out in portrait, load the cover image
					if (currentPlaylist.getMeasuredWidth() > 0 && getScreenOrientation() == 1) {
						// The listener removes itself once the list has a width and
						// getScreenOrientation() returns 1, so the cover image is loaded only
						// once.
						currentPlaylist.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						setCoverImage();
					}
				}
			});
		}

		// Media buttons
		MediaButtonsReceiver = new MediaButtonsReceiver();
		IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
		// The highest priority puts this receiver first in line for the ordered media button
		// broadcast.
		mediaFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(MediaButtonsReceiver, mediaFilter);
		mRemoteControlResponder = new ComponentName(getPackageName(), MediaButtonsReceiver.class.getName());

		preference.setActivityPreference(0);
		setPaddingToMainLayout();
		// Shuffle toasts are switched off before the restore, so restoring the saved shuffle state
		// shows no toast. The listener turns them back on after its first call.
		if (preference.getShufflePreference()) {
			useShuffleToasts = false;
			shuffleButton.setChecked(true);
		} else {
			useShuffleToasts = false;
			shuffleButton.setChecked(false);
		}
		finishDialog = new Dialog(this, R.style.DialogThemeWithCorners_main_dialog);
		finishDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Counts this run for the periodic license check.
		preference.setLicenseNumberOfRun(preference.getLicenseNumberOfRun() + 1);
		setPlayingSong(preference);
	}
}

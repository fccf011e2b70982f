/*
 * Runs the main player screen: it plays songs from a playlist, lets the user attach timed text
 * notes to a song, and pops each note up when playback reaches its position. onCreate builds the
 * UI, loads the notes into poleList from file3.txt or the external backup, fills items from a
 * media-store playlist, prepares the shared static MediaPlayer and binds MainService. Playback
 * then runs through startPlay and stopPlay, while updatePositionRunnable reposts itself every 500
 * ms and hands matching notes to showAlertMessage. Other screens report back through
 * onActivityResult under request codes 1 to 10, and static fields such as player, currentFile,
 * isStarted and seekbar are shared with them. Trial, license and signature checks run at start and
 * in the background; they can pause playback, show blocking dialogs or close the screen.
 */
package com.obvivio.AudioNotePlayerTrial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Messenger;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.ColorFilterToggleButton;
import com.obvivio.Classes.CustomSeekBar;
import com.obvivio.Classes.GestureDialog;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.TSong;
import com.obvivio.Classes.Utilities;
import com.obvivio.Classes.VerticalSeekBar;
import com.obvivio.Classes.WheelSpinnerNumberAdapter;
import com.obvivio.Classes.WheelSpinnerView;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.google.android.vending.licensing.LicenseChecker;
import com.obvivio.google.android.vending.licensing.LicenseCheckerCallback;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.provider.Settings;
import android.view.Window;
import com.obvivio.Classes.ActivationClass;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.ServicesTrial.MainService;
import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import javax.security.auth.x500.X500Principal;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import com.obvivio.Classes.CustomPagerAdapter;
import com.obvivio.Classes.TabletTriToggleButton;
import com.obvivio.Classes.TriToggleButton;
import com.obvivio.google.android.vending.licensing.AESObfuscator;
import com.obvivio.google.android.vending.licensing.ServerManagedPolicy;
import java.io.IOException;
import java.util.Collections;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import com.obvivio.Classes.MyParcelable;
import com.obvivio.Classes.hhhh;
import com.obvivio.Classes.i;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OptionalDataException;
import java.math.BigDecimal;
import com.google.analytics.tracking.android.EasyTracker;
import android.view.Gravity;
import android.view.ViewGroup;
import android.content.ContentValues;
import android.view.WindowManager;
import android.widget.Button;
import com.obvivio.Classes.TPlaylist;
import com.obvivio.ServicesTrial.MyAlarmService;
import com.obvivio.ServicesTrial.MyTimerService;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Media;
import android.text.Editable;
import java.security.MessageDigest;
import java.util.Arrays;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.util.Comparator;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * TextWatcher and OnKeyListener are implemented with empty bodies, so the activity only satisfies
 * those interfaces; all real key handling is in dispatchKeyEvent and the dialog key listener set
 * in onCreate.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements TextWatcher, View.OnKeyListener {
    /* Main var */
    static MainActivity activityInstance;
    /**
     * Set in onCreate from isTablet(), which stores the decision in preferences the first time,
     * and used to pick every tablet_ layout and drawable. It is static so other screens read the
     * same choice.
     */
    public static boolean isTablet = false;
    public static boolean isXhdpiOrHdpiTablet = false;
    /**
     * When true and the main bottom-bar preference is off, the slider bar is hidden and the menu
     * key opens the popup through onPrepareOptionsMenu. It also picks the first-run bottom-bar
     * defaults for the recorder and playlist screens.
     */
    public static boolean hasHardwareMenuButton = true;

	/**
	 * All notes held in memory, shared statically with other screens. saveArrayFile serializes it
	 * to file3.txt and to the external backup, and seek bar marks are drawn from the entries whose
	 * file equals currentFile.
	 */
	public static List<MyListClass> poleList = null;
    public static LinearLayout recordingBackgroundMainLayout = null;
    protected static CustomSeekBar seekbar = null;
	/**
	 * When true, the results of requests 2 and 4 rebuild items from the database even if the song
	 * count did not grow, and then clear it.
	 */
	protected static boolean isDeletedOrRenamed = false;
    /**
     * Level that the mute button and alarm paths restore. Volume keys and setVolumeProgressBar
     * update it, and the mute branch saves it only when the stream is above 0.
     */
    public static int volumeBeforeMute = -1;
    /**
     * The single MediaPlayer of the app. It is created in onCreate and released by onPauseMethod
     * when finishing and again in onDestroy, so every use checks it for null. It is static so
     * MainService.setMediaPlayer and other screens can reach it.
     */
    public static MediaPlayer player = null;
    /**
     * Notes of currentFile only, reloaded by startPlay from the database with order code 0.
     * updatePositionRunnable scans this list on every tick to find notes to pop up.
     */
    public static ArrayList<MyListClass> currentListOfNotes = null;
    protected static ListView showNotesList;
    protected static TextView show_notes_noItems = null;

    public static ImageButton playButton = null;
    public static ImageButton backwardButton = null;
    public static ImageButton forwardButton = null;
    public static ImageButton nextButton = null;
    public static ImageButton prevButton = null;
    public static ImageButton abstractStopButton = null;

    /**
     * True once a file has been prepared into player. The play button resumes with start() when it
     * is true and calls startPlay when it is false; stopPlay clears it, and the seek and step
     * paths set it after preparing.
     */
    public static boolean isStarted = false;
    /**
     * Path of the selected song, the key that links items, poleList, currentListOfNotes and the
     * database rows. An empty value means no selection, and startPlay then only shows a toast.
     */
    public static String currentFile = "";
    private static final String BASE64_PUBLIC_KEY  = "YOUR_BASE64_PUBLIC_KEY";
    /**
     * Component registered with AudioManager as the media-button receiver in onResume, and
     * registered again when a headset is plugged in. It is unregistered in onDestroy.
     */
    private ComponentName mRemoteControlResponder;
    /* Animation */
    private float startX, startY;
	/**
	 * Tab of the notes dialog: 0 shows the current song's notes, 1 the songs that have notes (on a
	 * separate screen, request 4) and 2 all notes. It decides which database query fills the list.
	 */
	public static int show_notes_mode;

    /* Others */
    public Activity mainActivity_activity;
    public static MainActivity mainActivityStaticReference;
    /**
     * Equalizer band bars in band order, filled by setupEqualizerFxAndUI. Progress p stands for
     * level minEQLevel + p, so 0 is the lowest level and a preset's band levels are shown by
     * subtracting minEQLevel.
     */
    private ArrayList<SeekBar> bars;
    private boolean thumbVisibilityOnWindow = false;
    /**
     * Read from preferences in onCreate. onStart uses it to decide whether a file opened from
     * outside is flagged as added at the top of the playlist or at the end.
     */
    private boolean _adding_top = false;
    /**
     * Database of songs, playlists and notes. Nearly every call is tried twice and a second
     * failure is ignored, so reads fall back to the empty lists prepared before them.
     */
    private DatabaseConnector dbConnector = null;
    TextView currentTitle = null;
    TextView currentName = null;
    TextView currentDuration = null;
    private static final byte[] SALT = new byte[] {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    /**
     * The newest playlist build thread, or null once it has finished. It is read and written under
     * this activity's monitor together with listenerThreadFinished, and onBackPressed looks at it
     * before leaving.
     */
    protected volatile Thread tempThread;
    /**
     * Set when tapping a note paused the music. The request 10 result then reloads the file and
     * resumes it at the player's position before refreshing the notes list.
     */
    private boolean nestedShowNoteBoolean = false;
    private TextView show_notes_title = null;
    private ColorFilterButton show_notes_sorting = null;
    private ColorFilterButton show_notes_delete_all  = null;
    /* Time between moving to other note */
	private int _note_duration = 10000;
    /* Time that will be counted as duplicates */
    private int _overlap_duration = 2000;

	private static final int MIN_TABLET_WIDTH = 590;
	private static final int MIN_TABLET_HEIGHT = 950;
	private static final int STEP_VALUE = 4000;
	private static final int UPDATE_FREQUENCY = 500;
	/**
	 * Passed to the playlist, recorder and settings screens and read back from their results.
	 * onPauseMethod stores it in preferences when finishing.
	 */
	private boolean _stop_player = false;
	/**
	 * Context handed to showAlertMessage from updatePositionRunnable, where this would be the
	 * runnable.
	 */
	final Context contextAlert = this;
	
	/* Alarm */
	/** Messenger for communicating with the service. */
    private Messenger alarmServiceMessanger = null;
    /** Flag indicating whether we have called bind on the service. */
    private boolean alarmBounded;
    /**
     * Callbacks for the alarm service, created in onCreate. Binding happens in refreshAlarm and in
     * the alarm ringing dialog, and unbinding on exit.
     */
    private ServiceConnection alarmConnection;
    
    /* AudioManager */
    private AudioManager audioManager;
    
    /* Sliding tab */
    private LinearLayout sliderLayout;
	/**
	 * True while popupWindow shows. Back, the menu key and the settings result close the popup
	 * instead of doing their usual action.
	 */
	private boolean isSliderPopupOpen;
	private float slider_alarm_layout_startX;
	private float slider_alarm_layout_startY;
	/**
	 * Becomes true on the first layout pass with the slider visible, or on a touch inside the
	 * popup. Slider touches and upward swipes are ignored until then.
	 */
	private boolean isSliderReady = false;
	
	/* Toast */
	private Toast toast;
	/**
	 * While locked, updatePositionRunnable pops up no new notes, and the note panel stays on
	 * screen when its time runs out.
	 */
	private boolean toast_isLocked;
	private LinearLayout toast_layout_root = null;
	private TextView toast_text = null;
	private ColorFilterButton toast_close = null;
	private ColorFilterButton toast_locker = null;
	
	/* For alarm settings */
	private final String FILENAME = "file3.txt";
	private WheelSpinnerView wv_hours;
	private WheelSpinnerView wv_minutes;
	private WheelSpinnerView wv_seconds;
	WheelSpinnerNumberAdapter wadp_hours;
	WheelSpinnerNumberAdapter wadp_minutes;
	WheelSpinnerNumberAdapter wadp_seconds;
	
	/**
	 * One dialog reused for every exit confirmation; onBackPressed sets its content and listeners
	 * again each time it opens.
	 */
	private Dialog finishDialog;
	private TextView selelctedFile;
	
	/* Counter */
	private TextView timer;
	
	private int currentListOfNotesSize;
	
	/**
	 * False after more than 27 launches since the last server answer. protectProVersion then
	 * starts CheckProVersion on the next onRestart, and any answer sets it true again.
	 */
	private boolean proVersionChecked = false;
	
	private Utilities utils;
    
	/* Used for Media Buttons */
	private MediaButtonsReceiver MediaButtonsReceiver;
	
	private VerticalSeekBar volumebar = null;
	private ColorFilterToggleButton volume_button;
	
	/* Pop up window */
	private View popupView;
	private PopupWindow popupWindow;
	
	/**
	 * Result of checkOchrancaPocitadla in onCreate. It is true from the second launch on, when
	 * protectFreeVersion has already run.
	 */
	private boolean checkOchrancaPocitadla;
	
	/* Slider */
	private float slider_info_layout_startX;
	private float slider_info_layout_startY;
	private float slider_settings_layout_startX;
	private float slider_settings_layout_startY;
	private float slider_timer_layout_startX;
	private float slider_timer_layout_startY;
	
	/**
	 * Repeat mode read by stopPlay at every song end: 0 stops after the last song, 1 repeats the
	 * current song, 2 wraps to the first. It is stored in preferences and on the tri-state button.
	 */
	private int repeat_mode;
	
    /**
     * Cleared on each create and restart. protectFreeVersion sets it once the stored start time is
     * within 21 days, so that check runs at most once until the next clear.
     */
    private boolean isActivated;
	
	/**
	 * Set when prev or next is pressed while paused. startPlay then prepares the new song and
	 * pauses it at once, and the play button shows play instead of pause.
	 */
	private boolean prev_paused;
	private boolean next_paused;
	
	/**
	 * Set after a new note is saved (request 5), so the next tick skips the note scan once and
	 * clears it.
	 */
	private boolean isTakingNotesInDuringRunningMusic;
	
	/**
	 * Rounded minute seen by the last tick. The note scan runs only when the rounded position has
	 * changed, so a note pops up once per visit. Seeks and song changes set it to -1 so the next
	 * tick always scans.
	 */
	private double currentPositionInMinGLOBAL;
	
	/* Show notes search */
	private GestureDialog showNotesDialog;
	private AutoCompleteTextView show_notes_searchEditText;
	private ColorFilterButton show_notes_searchLook;
	private ColorFilterButton show_notes_searchOk;
	private ColorFilterButton show_notes_searchCancel;
	/**
	 * Screen width in px, used as the drop-down width of the search suggestions in the notes
	 * dialog.
	 */
	private int widthAutoSuggestion;
	/**
	 * When true, onPause clears the turn-screen-on, dismiss-keyguard and show-when-locked window
	 * flags and then resets it. onCreate starts it as false.
	 */
	private boolean allowClearFlags;
	/**
	 * Set whenever a song is chosen, stepped or sought; it records that the user picked something,
	 * and nothing in this class reads it back.
	 */
	private boolean onItemWasClickedAtLeastOnce;
	
	/* Sorting */
	private String show_notes_searchInput;
	private boolean show_notes_isSearching;
	/**
	 * Sort codes 0..7 of the notes dialog, one for the all-notes view and one for the current-song
	 * view. They are stored in preferences and reread after the recorder and note screens return.
	 */
	private int show_notes_sorting_all;
	private int show_notes_sorting_current;
	
	private TextView show_notes_current;
	private TextView show_notes_all;
	
	private ColorFilterButton takeNoteButton;
	private ColorFilterButton showNotesButton;
	private ColorFilterButton playlistButton;
	private ColorFilterButton recordIconButton;
	
	/* Headset plug */
	private MusicIntentReceiver musicIntentReceiver;
	private boolean headsetRegistered;
	
	/* Shuffle */
	private ColorFilterToggleButton shuffleButton;
	
	/* Equalizer */
	private ColorFilterToggleButton equalizerButton;
	
	private boolean useShuffleToasts;
	
	/**
	 * Panel holding the equalizer and the volume bar. It is shown instead of viewPager while
	 * equalizerButton is checked, and the volume keys are consumed while it shows.
	 */
	private LinearLayout ll_eqAndVol;
	
	/* Shows notes */
	public static TextView show_notes_songs;
	
	/**
	 * Two pages set in onCreate: the current playlist first and the cover image second.
	 */
	private ViewPager viewPager;
	
	/* Playlist */
	private ListView currentPlaylist;
	
	/* Cover album image */
	private ImageView coverImage;
	
	/* Seek bar */
	private boolean isMoveingSeekBar;
	
	/**
	 * Retries of the license check so far. retryDialog checks again while it is at most 3 and
	 * shows the retry dialog after that.
	 */
	private int retryCounter;
	
	/* Toast timing */
	Runnable toast_runnable;
	/**
	 * Countdown state of showAlertMessage's runnable. toast_pocitadlo is the next delay in ms,
	 * toast_max the note time, and toast_pocitadlo_rastuce the time left.
	 */
	private Handler toast_handler;
	private int toast_pocitadlo;
	private int toast_max;
	private int toast_pocitadlo_rastuce;
	
	/* Equalizer */
    private boolean isEqualizerVisible;
    private boolean isVisualizerVisible;
    /**
     * Visible is the user's switch; Available records whether the effect could be created on this
     * device. A failed setup clears both and stores them, so the UI shows the off view.
     */
    private boolean isEqualizerAvailable;
    private boolean isVisualizerAvailable;
    private ImageView eq_on;
    private ImageView eq_off;
    /**
     * Attached to player's audio session with priority 0, and released by onPauseMethod when
     * finishing.
     */
    private Equalizer mEqualizer;
    /**
     * Band level range of the Equalizer in millibels. A bar's progress p maps to the level
     * minEQLevel + p.
     */
    private short minEQLevel;
    private short maxEQLevel;
    private Visualizer mVisualizer;
	private VisualizerView mVisualizerView;
	private LinearLayout visLinearLayout;
	private static final float TABLET_VISUALIZER_HEIGHT_DIP = 80.0F;
    private static final float VISUALIZER_HEIGHT_DIP = 50.0F;
    
    /* Vibrator variables */
    private Vibrator mVibrator;
    /**
     * Strength of the tap feedback. Each tap vibrates for intensity × 10 ms, e.g. 5 gives 50 ms,
     * and 0 turns it off.
     */
    private int vibrator_intensity;
    
    /**
     * Queue of notes waiting to be shown. Its head is the text on screen, and the note timer
     * removes entries as they expire.
     */
    private LinkedList<String> fifo;
	
	/**
	 * Set by an intent with close="true". It makes Back skip closing the equalizer panel and go to
	 * the exit dialog; onBackPressed resets it.
	 */
	private boolean closeApp;
    private LinearLayout eqLinearLayout;
	/**
	 * Selected preset: -2 means default with every band at 0 mB, -1 the user's own bar values, and
	 * 0 or more a device preset index. The preset dialogs list the entries shifted by 2.
	 */
	private int equalizerId;
    
    /* Phone state listener - phone can ring ... whatever */
    private boolean isPlayingDuringIncommingCall;
    
    /* Objects */
	private LicenseCheckerCallback mLicenseCheckerCallback;
	/**
	 * Created in onCreate only when a license check is due; otherwise it stays null, and onDestroy
	 * calls onDestroy on it only when it is set.
	 */
	private LicenseChecker mChecker;
    private PhoneStateListener phoneStateListener;
    
    /* Load these variables from preferences */
    private boolean preferenceCompactMode = false;
    /**
     * Preferences cached in fields and refreshed from the settings and recorder results. They
     * control note pop-ups, blank notes and the compact playlist rows.
     */
    private boolean preferenceShowNotes;
    private boolean preferenceBlankNotes;
    private boolean preferenceBottomBarMain;
    
	 /**
	  * UI-thread handler that runs updatePositionRunnable and the wait loop of the exit dialog.
	  */
	 private final Handler handler = new Handler();
    /**
     * Rebuilt whenever items is replaced. notifyDataSetChanged redraws the highlighted row of
     * currentFile.
     */
    private GroupAdapterSettings adapter;
	/**
	 * Songs of the current playlist in play order, possibly shuffled. next, prev and stopPlay walk
	 * this list to find the neighbour of currentFile.
	 */
	private ArrayList<TSong> items = null;
    /**
     * Order before shuffling, restored when shuffle is turned off and reset whenever the playlist
     * is reloaded.
     */
    private ArrayList<TSong> itemsBeforeShuffle;
    private boolean isRemoteControlResponderRegistered;
    LinearLayout linLayoutOfCurrentPlaylist;
    LayoutInflater inflater;
    
    // Refreshes the timer, pops up the notes stored for the current position and reschedules itself
    private Runnable updatePositionRunnable = new Runnable() {
        public void run() {
        	// Does nothing when the player has been released; it also does not repost, so the tick
        	// loop ends.
        	if(player!=null){
            	double currentPositionInMin = 0;
            	// E.g. a position of 90500 ms is 1.50833 minutes, which rounds up to 1.51.
            	try{
            		// Rounds up to hundredths of a minute, as the note positions below
            		currentPositionInMin = new BigDecimal(Double.toString(player.getCurrentPosition()/1000.0/60.0)).setScale(2, BigDecimal.ROUND_UP).doubleValue();
            	}
            	catch(Exception ee){
            		currentPositionInMin = 0;
            	}
            	// Shows position / duration on every tick, before the note scan.
            	timer.setText(utils.milliSecondsToTimer(player.getCurrentPosition())+" / "+utils.milliSecondsToTimer(player.getDuration()));

            	if(preferenceShowNotes){
            		if(isTakingNotesInDuringRunningMusic){
            			// a note just taken is not popped up again
            			isTakingNotesInDuringRunningMusic=false;
            		}
            		else if(!toast_isLocked && player.isPlaying() && currentPositionInMinGLOBAL != currentPositionInMin){
            			// A note matches when both rounded minutes are equal, so it fires anywhere
            			// in a 0.6 s window. E.g. a note at 61000 ms and a tick at 60900 ms both
            			// round up to 1.02. Two 500 ms ticks can fall in one window, and the
            			// change check on currentPositionInMinGLOBAL keeps it to one pop-up.
            			for (int i=0 ; i< currentListOfNotes.size() ; i++){
            				double notePositionInMin = 0;
            				try{
            					notePositionInMin = new BigDecimal(Double.toString(currentListOfNotes.get(i).getCurrentTimePositionValue()/1000.0/60.0)).setScale(2, BigDecimal.ROUND_UP).doubleValue();
            				}
            				catch(Exception ee){
            					notePositionInMin = 0;
            				}
            				// a note at 0 ms is matched at 0.02, the first rounded position after the start
            				if((notePositionInMin == currentPositionInMin || (notePositionInMin == 0 && currentPositionInMin == 0.02))
            						&& currentListOfNotes.get(i).getCurrentFileValue().equals(currentFile)){
            					String note = currentListOfNotes.get(i).getNoteValue();
            					// blank notes are shown only with the blank notes preference
            					if(preferenceBlankNotes || (note != null && !note.isEmpty()))
            						showAlertMessage(contextAlert, note, _note_duration);
            				}
            			}
            		}
            	}
            	// Remembers this tick's rounded minute for the change check above.
            	currentPositionInMinGLOBAL = currentPositionInMin;
            	// Reposts the runnable 500 ms later through updatePosition, which also moves the
            	// seek bar to the player's position.
            	updatePosition(true);
        	}
        }
    };
    // No playlist build is running until createTempPlaylistThread clears it
    private volatile boolean listenerThreadFinished = true;
    /**
     * Set by the exit dialog's OK. The delayed retry there gives up once Cancel clears it or the
     * dialog is no longer showing.
     */
    private boolean goodbye;
    /**
     * Auto-rotation as found at start. onDestroy turns rotation off again only if it was off then
     * and the app's rotation permission preference is set.
     */
    private boolean isAutoOrientationEnabledAtTheBeginning;
	
	/* Bounding with main service */
	private boolean mainBounded;
	private Messenger mainServiceMessanger;
    private ServiceConnection mainConnection;
	private boolean toast_boolean;
	
	/* Bounding with timer service */
    private boolean timerBounded;
    private Messenger timerServiceMessanger;
    private ServiceConnection timerConnection;
    /**
     * When set, the next stopPlay (song end or abstractStopButton) shows the sleep-timer toast and
     * does not go on by repeat mode. The sleep timer sets it with its 'finish the song' option,
     * and so does an alarm with repeat setting 1.
     */
    private boolean timer_theLastSong;
    
    /**
     * Snooze minutes chosen on the 0..60 slider of the ringing dialog, stored in preferences when
     * Move is pressed.
     */
    private int alarmMovingTime;
    
    /* Listeners */
    // Transport, Take Note, Show Notes and Playlist buttons
    private View.OnClickListener onButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			vibrate();
			switch (v.getId()) {
			case R.id.play:
				// Forces the next tick to scan notes again, so a note at the resume position can
				// show.
				currentPositionInMinGLOBAL = -1.0;
				if (player != null) {
					// The tick is removed before pausing so the seek bar stops together with the
					// player.
					if (player.isPlaying()) {
						handler.removeCallbacks(updatePositionRunnable);
						player.pause();
						playButton.setBackgroundResource(isTablet ? R.drawable.tablet_main_play_selector : R.drawable.main_play_selector);
					} else if (isStarted) {
						// resumes the prepared player where it was paused
						player.start();
						playButton.setBackgroundResource(isTablet ? R.drawable.tablet_main_pause_selector : R.drawable.main_pause_selector);
						updatePosition(true);
					} else {
						next_paused = false;
						prev_paused = false;
						// Nothing prepared yet: the next/prev pause flags are cleared so startPlay
						// plays instead of pausing.
						startPlay(currentFile, -1);
					}
					// Lets MainService pick up the player's new state; exceptions from that call
					// are ignored.
					try {
						MainService.setMediaPlayer();
					} catch (Exception e) {
					}
				}
				break;
			case R.id.next:
			case R.id.prev:
				// Does nothing on an empty playlist.
				if (items.size() > 0) {
					int index = 0;
					// Keeps the last index whose file matches. If currentFile is not in the list,
					// the index stays 0, so next goes to the second song and prev to the last one.
					for (int i = 0; i < items.size(); i++) {
						if (items.get(i).getCurrentFile().equals(currentFile)) {
							index = i;
						}
					}
					// next wraps from the last song to the first, prev from the first to the last
					boolean isNext = v.getId() == R.id.next;
					// Adding size-1 instead of subtracting 1 keeps the sum non-negative. With 5
					// songs, prev from index 0 gives (0+4)%5 = 4, and next from index 4 gives 5%5
					// = 0.
					index = (index + (isNext ? 1 : items.size() - 1)) % items.size();
					// a song changed while paused waits paused at its start
					boolean paused = player != null && !player.isPlaying();
					next_paused = isNext && paused;
					prev_paused = !isNext && paused;
					currentFile = items.get(index).getCurrentFile();
					// Stored so the same song is selected again on the next start.
					new PreferencesSettings(MainActivity.this).setCurrentFile(currentFile);
					seekbar.clear();
					// Redraws the note marks of the new song at x = position × bar width /
					// duration. E.g. a note at 30000 ms in a 120000 ms song on a 400 px bar is
					// drawn at 100 px.
					for (MyListClass temp : poleList) {
						if (temp.getCurrentFileValue().equals(currentFile)) {
							seekbar.kresli((int) (temp.getCurrentTimePositionValue() * seekbar.getWidth() / temp.getDurationInMs()));
						}
					}
					// isStarted is set before startPlay so that its restore of the saved session
					// position, which runs only while isStarted is false, is skipped.
					isStarted = true;
					startPlay(currentFile, -1);
				}
				break;
			case R.id.forward:
				forward();
				break;
			case R.id.backward:
				backward();
				break;
			case R.id.takenote:
				// DialogActivity takes the position from the player and adds the note to poleList
				Intent noteIntent = new Intent(MainActivity.this, DialogActivity.class);
				noteIntent.putExtra("currentFile", currentFile);
				noteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request 5: onActivityResult saves the last poleList entry to the database and
				// reloads currentListOfNotes.
				startActivityForResult(noteIntent, 5);
				break;
			case R.id.shownotes:
				// The dialog's show listener copies poleList into the database and opens on the
				// current song's tab.
				showNotesDialog.show();
				break;
			case R.id.playlist:
				Intent playlistIntent = new Intent(MainActivity.this, PlaylistActivity.class);
				playlistIntent.putExtra("note_duration", _note_duration);
				playlistIntent.putExtra("overlap_duration", _overlap_duration);
				playlistIntent.putExtra("stop_player", _stop_player);
				playlistIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request 1: the result reloads notes and the playlist, may rebuild the
				// media-store playlist and restores shuffle.
				startActivityForResult(playlistIntent, 1);
				break;
			default:
				break;
			}
		}
	};
    private MediaPlayer.OnCompletionListener onCompletion = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
        	// stopPlay picks what plays next by the repeat mode
        	stopPlay();
        }
    };
    private MediaPlayer.OnErrorListener onError = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
        	// Forces a note rescan after the error, whatever plays next.
        	currentPositionInMinGLOBAL = -1.0;
            // Returning false makes MediaPlayer call the completion listener, so an error also
            // ends in stopPlay.
            return false;
        }
    };
    private SeekBar.OnSeekBarChangeListener seekBarChanged = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        	// onProgressChanged moves the player only between these two calls, i.e. while the user
        	// drags.
        	isMoveingSeekBar = false;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        	isMoveingSeekBar = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        	// A user drag invalidates the last tick's minute, so the note scan runs at the new
        	// spot.
        	if (fromUser) currentPositionInMinGLOBAL = -1.0;
        	// Only a drag moves the player; progress set from code does not
        	if (isMoveingSeekBar && player != null) {
        		if (!player.isPlaying() && !isStarted) {
        			// before the first start the current file is prepared without starting
        			player.reset();
        			try {
        				player.setDataSource(currentFile);
        				player.prepare();
        			} catch (IllegalArgumentException | IllegalStateException | IOException e) {
        			}
        			// The seek bar range becomes the duration in ms, the same unit seekTo takes.
        			seekbar.setMax(player.getDuration());
        			isStarted = true;
        			onItemWasClickedAtLeastOnce = true;
        		}
        		// Progress is already in ms, so it is passed to seekTo unchanged.
        		player.seekTo(progress);
        		timer.setText(utils.milliSecondsToTimer(player.getCurrentPosition()) + " / " + utils.milliSecondsToTimer(player.getDuration()));
        	}
        }
    };
    
    /* Message handlers of the bound services */
    protected Handler mainMessageHandler = new Handler();
    @SuppressLint("HandlerLeak")
    protected Handler alarmMessageHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		// the alarm service answers MSG_DATA_RING when the alarm goes off
    		if (msg.what == MyAlarmService.MSG_DATA_RING) {
    			setAlarmRing();
    			showAlarmRingingDialog();
    		} else {
    			super.handleMessage(msg);
    		}
    	}
    };
    @SuppressLint("HandlerLeak")
    protected Handler timerMessageHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		// the timer service answers MSG_DATA_RING when the sleep timer runs out
    		if (msg.what == MyTimerService.MSG_DATA_RING) {
    			setTimerRing();
    		} else {
    			super.handleMessage(msg);
    		}
    	}
    };
    
    /* Repeated forward/backward seeking while the button is held */
    private Handler mHandler = new Handler();
    /**
     * Steps 4 s forward and reposts itself every 100 ms while the button is held. The touch
     * listener posts it first 500 ms after the press and removes it on release.
     */
    private Runnable mUpdateTaskForward = new Runnable() {
    	public void run() {
    		vibrate();
    		forward();
    		mHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
    	}
    };
    /**
     * Mirror of mUpdateTaskForward: steps 4 s back every 100 ms while the backward button is held.
     */
    private Runnable mUpdateTaskBackward = new Runnable() {
    	public void run() {
    		vibrate();
    		backward();
    		mHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
    	}
    };
    
    /* Headphones receiver */
    private class MusicIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent.getAction().equals(
                    "android.intent.action.HEADSET_PLUG")) {
                // Headset state: 0 is unplugged and pauses playback, 1 is plugged in and resumes
                // it; any other value, including a missing extra (-1), is ignored.
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                case 0:
                	headphonesPauseMusicPlayback();
                    
                    break;
                case 1:
                	// The media-button receivers are registered again before resuming, so headset
                	// buttons reach this activity.
                	resetButtonReceiverOnPluggingHeadset();
                	headphonesStartMusicPlayback();
                    break;
                default:
                    break;
                }
                
            }
            abortBroadcast();
        }
        
    }
    
	/*---------------------------------
	 * Difference between two dates in days
	 ---------------------------------*/
	private long daysDifference(Date date) {
		// Whole days from date to now. The long division truncates before Math.round, so 47 hours
		// ago gives 1, and a date 47 hours ahead gives -1.
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(date);
		long mil1 = cal1.getTimeInMillis();
		long mil2= cal2.getTimeInMillis();
		long diff = mil2 - mil1;
		long days = Math.round(diff / (24 * 60 * 60 * 1000));
		return days;
	}
    
	/*---------------------------------
	 * Pause app because the activation could not be confirmed
	 ---------------------------------*/
	private void stopAppProbablyBecauseOfInternet() {
		// stop the activity pause button and progress bar update if necessary
		pauseBecauseOfExpiration();
		// show dialog
		final Dialog internetExpirationDialog = new Dialog(this,R.style.DialogThemeWithCorners_main_dialog);

		internetExpirationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
		if (isTablet) {
			internetExpirationDialog.setContentView(R.layout.tablet_intenet_expiration_dialog_layout);	
		} else {
			internetExpirationDialog.setContentView(R.layout.intenet_expiration_dialog_layout);
		}
		// Non-cancelable, so Back cannot close the dialog. OK only dismisses it and playback stays
		// paused. Exit stops recording, unbinds every bound service, marks the alarm and timer off
		// in preferences and leaves through Activity.onBackPressed, which skips this class's exit
		// dialog.
		internetExpirationDialog.setCancelable(false);
		internetExpirationDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    ImageButton okButton= (ImageButton) internetExpirationDialog.findViewById(R.id.internetExpirationOk);
	    ImageButton exitButton= (ImageButton) internetExpirationDialog.findViewById(R.id.internetExpirationExit);
        final PreferencesSettings preference = new PreferencesSettings(this);
	    okButton.setOnClickListener(new View.OnClickListener() {                    
	        public void onClick(View v) {
	            if (mVibrator != null && vibrator_intensity>0) mVibrator.vibrate(vibrator_intensity*10);         	                    
	            // just dismiss dialog
	            internetExpirationDialog.dismiss();
	        }
	    });
	    exitButton.setOnClickListener(new View.OnClickListener() {                    
	        public void onClick(View v) {
	            if (mVibrator != null && vibrator_intensity>0) mVibrator.vibrate(vibrator_intensity*10);         	                    
	            // stop recording
	            if (mainBounded) {
	            	try {
						MainService.stopRecording();
					} catch (Exception e) {}
	            	unbindService(mainConnection); 
	                mainServiceMessanger = null;
	                mainBounded = false;
	            }
	            // stop alarm
	            if (alarmBounded) {
	                // unbind service
	                unbindService(alarmConnection); 
	                alarmServiceMessanger = null;
	                alarmBounded = false;	
	                // update preference
	    			preference.setAlarmState(false);
	            }
	            // stop timer if necessary
	            if (timerBounded) {
	                // unbind service
	                unbindService(timerConnection); 
	                timerServiceMessanger = null;
	                timerBounded = false;	
	                // update preference
	    			preference.setTimerAutoOff(true);
	    			preference.setTimerState(false);
	            }
	    		internetExpirationDialog.dismiss();
	            // exit from app
	    		MainActivity.super.onBackPressed();
	        }
	    });
		
		internetExpirationDialog.show();
	}
	
	/*---------------------------------
	 * Open the pro version in the store
	 ---------------------------------*/
	private void getProVersion() {
		// Opens the store page of the package named here, first through the market scheme; the
		// existing fallback uses the web address.
		String appName = "com.obvivio.AudioNotePlayer";
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
		} catch (ActivityNotFoundException e) {
			// no store app, fall back to the browser
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
		}
	}
    
	/*---------------------------------
	 * Pause app because of time expiry
	 ---------------------------------*/
	private void stopAppProbablyBecauseOfExpiryOfActivation() {
		// stop the activity pause button and progress bar update if necessary
		pauseBecauseOfExpiration();
		// show dialog to buy
		final Dialog expiredDialog = new Dialog(this,R.style.DialogThemeWithCorners_main_dialog);

		expiredDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (isTablet) {
			expiredDialog.setContentView(R.layout.tablet_expiration_dialog_layout);	
		} else {
			expiredDialog.setContentView(R.layout.expiration_dialog_layout);
		}
		// Same flow as stopAppProbablyBecauseOfInternet, except that the first button opens the
		// store page and leaves the dialog open, so only Exit closes it.
		expiredDialog.setCancelable(false);
		expiredDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    ImageButton buyButton= (ImageButton) expiredDialog.findViewById(R.id.expirationBuy);
	    ImageButton exitButton= (ImageButton) expiredDialog.findViewById(R.id.expirationExit);
        final PreferencesSettings preference = new PreferencesSettings(this);
	    buyButton.setOnClickListener(new View.OnClickListener() {                    
	        public void onClick(View v) {
	            if (mVibrator != null && vibrator_intensity>0) mVibrator.vibrate(vibrator_intensity*10);         	            
	            // go to pro-version
	            getProVersion();
	        }
	    });
	    exitButton.setOnClickListener(new View.OnClickListener() {                    
	        public void onClick(View v) {
	            if (mVibrator != null && vibrator_intensity>0) mVibrator.vibrate(vibrator_intensity*10);         	                    
	            // stop recording
	            if (mainBounded) {
	            	try {
						MainService.stopRecording();
					} catch (Exception e) {}
	            	unbindService(mainConnection); 
	                mainServiceMessanger = null;
	                mainBounded = false;
	            }
	            // stop alarm
	            if (alarmBounded) {
	                // unbind service
	                unbindService(alarmConnection); 
	                alarmServiceMessanger = null;
	                alarmBounded = false;	
	                // update preference
	    			preference.setAlarmState(false);
	            }
	            // stop timer if necessary
	            if (timerBounded) {
	                // unbind service
	                unbindService(timerConnection); 
	                timerServiceMessanger = null;
	                timerBounded = false;	
	                // update preference
	    			preference.setTimerAutoOff(true);
	    			preference.setTimerState(false);
	            }
	            // exit from the dialog
	    		expiredDialog.dismiss();
	            // exit from app
	    		MainActivity.super.onBackPressed();
	        }
	    });
		
		expiredDialog.show();
	}
    
	/*-----------------------------------------------------
	 * Pause playback at expiration of the app
	 -----------------------------------------------------*/
	private void pauseBecauseOfExpiration() {
		// Acts only while playing; a paused or stopped player is left as it is.
		if (player != null && player.isPlaying()) {
			// remove callbacks for refreshing visual information
			handler.removeCallbacks(updatePositionRunnable);
			// pause player
			player.pause();
			// set play button on the screen
			if (isTablet) {
				playButton.setBackgroundResource(R.drawable.tablet_main_play_selector);
			} else {
				playButton.setBackgroundResource(R.drawable.main_play_selector);
			}
			// restore mediaPlayer for interuption
			try {
				MainService.setMediaPlayer();	
			} catch (Exception e) {}
		}
	}
	
	/*---------------------------------
	 * No debuggable app in Play Store
	 ---------------------------------*/
	private boolean checkIfIsDebuggable() {
		// Returns true for a debuggable build after opening the store page and leaving the screen.
		// If reading the flags throws, it keeps its initial true without leaving.
		boolean debuggable = true;
		try {
		      int flags = getApplicationInfo().flags;
		      if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
		    	  debuggable =  true;
		      } else {
		    	  debuggable = false;
		      }
		      if (debuggable){
		    	  getProVersion();
				  MainActivity.super.onBackPressed();  
		      }
		}
		catch (Exception e){}
		return debuggable;
	}
	
    /*-------------------------------------------
	 * Check it is a pro version still up to now
     *-------------------------------------------*/
	private boolean checkIfAppIsForThisYear() {  
		// True until the fixed cut-off time in finishTimeString has passed, false after it; a
		// parse failure keeps true. onCreate loads vibration, note timing, visualizer visibility,
		// the saved position, the database rebuild and the playlist click listener only while this
		// is true.
		boolean isAppUpdated = true;
		try {
	    	Calendar c = Calendar.getInstance();
			long currentMilliSeconds = c.getTimeInMillis();
			SimpleDateFormat finishDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			String finishTimeString = "2015-03-08 11:11:08";
			Date finishDateTimeDate = finishDateTime.parse(finishTimeString);
			Calendar finishTime = Calendar.getInstance();
			finishTime.setTime(finishDateTimeDate);
			long finishMilliSeconds = finishTime.getTimeInMillis();
			if (currentMilliSeconds - finishMilliSeconds > 0) {
				isAppUpdated = false;
			} else {
				isAppUpdated = true;
			}
		} catch (Exception e) {}
		return isAppUpdated;
	}
	
    /*-------------------------------------
	 * Not using fake pro-version activity
     *-------------------------------------*/
	private void protectProVersion() {
		// Starts the background server check only when proVersionChecked is false; it is called
		// from onRestart.
		try {
			if (!proVersionChecked) {
				new CheckProVersion().execute();
			}
		} catch (Exception e) {}
	}
    
    /*--------------------------------------------------
     * Method to Protect Free version from being cracked
     *--------------------------------------------------*/
    private boolean protectFreeVersion(){
		// Acts on the stored activation state. 0: sets 3 and starts ActivationClass. 2: shows the
		// expiry dialog if the stored start is more than 21 days old (a parse failure counts as
		// not expired), otherwise the connection dialog, then stores 0. 1: checked once per create
		// or restart, and activation starts again after 21 days. The result is true only when a
		// dialog was shown.
		boolean startFlag = false;
		try {
			// check activation state in preferences
			PreferencesSettings preference = new PreferencesSettings(this);
			if (preference.getActivation() == 0) {
				// set it to default
				preference.setActivation(3);
				// starts the activation process
				new ActivationClass(this);
			} else if (preference.getActivation() == 2) {
				boolean isExpired = false;
				try {
					// get starting time
					String startingDateTimeString = preference.getStartingDateTime();
					// create a starting calendar time
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
					Date startingDateTime = dateFormat.parse(startingDateTimeString);
					// Day 21 still counts as inside the period; day 22 expires.
					if (daysDifference(startingDateTime) <= 21){
						isExpired = false;
					} else {
						isExpired = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (isExpired) {
					stopAppProbablyBecauseOfExpiryOfActivation();
					startFlag = true;
				} else {
					stopAppProbablyBecauseOfInternet();
					startFlag = true;
				}
				// Stored as 0, so the next call starts activation anew.
				preference.setActivation(0);
			} else if (preference.getActivation() == 1) {
	        	// Skipped once this create or restart has confirmed the period; an empty stored
	        	// start leaves the state as it is.
	        	if (!isActivated) {
					// get starting time
					String startingDateTimeString= preference.getStartingDateTime();
					if (startingDateTimeString != null && !startingDateTimeString.isEmpty()) {
						// create a starting calendar time
						try {
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
							Date startingDateTime = dateFormat.parse(startingDateTimeString);
							if (daysDifference(startingDateTime) > 21){
								isActivated = false;
								preference.setActivation(3);
								new ActivationClass(this);
							} else {
								isActivated = true;
							}
						} catch (Exception e) {}
					}
	        	}
			}
		} catch (Exception e) {
			// do nothing
		}
		return startFlag;
	}
	
	/*---------------------------------------------
	 * Set or Unset the auto orientation of screen 
	 ---------------------------------------------*/
    public static void  setAutoOrientationEnabled(ContentResolver resolver,
            boolean enabled) {
    	// Writes the system auto-rotate setting, 1 for on and 0 for off. Writing system settings
    	// needs the write-settings permission, and any failure is ignored.
    	try {
			Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION,
					enabled ? 1 : 0); 
    	} catch (Exception e) {
    		
    	}
    }
    
    /**
     * Reads the same setting; a missing value or any error counts as off.
     */
    public boolean getAutoOrientationEnabled(ContentResolver resolver) {
		try {    
		    if (Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION) == 1) {
		        		return true;
		    } else {
		        		return false;
		    }
		} catch (Exception e) {
			return false;
		}
	}
    
	/**
	 * True when the first signing certificate's subject equals the fixed debug-key name built
	 * below; any failure gives false. The note timer in showAlertMessage checks it when a note's
	 * time runs out.
	 */
	private boolean isGeneratedInDebugMode(){
		boolean isDebug = false;
		try {
			final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");
		    Signature raw = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_SIGNATURES).signatures[0];
		    CertificateFactory cf = CertificateFactory.getInstance("X.509");
		    X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(raw.toByteArray()));
			if(cert.getSubjectX500Principal().equals(DEBUG_DN)){
				isDebug = true;
			}
		} catch (Exception e) {}
		return isDebug;
	}

	/**
	 * Builds the screen in a fixed order. Language comes first so layouts inflate localized, then
	 * the tablet decision that picks every layout, trial counters and the license check, the notes
	 * dialog, notes from file, views and listeners, the MediaPlayer and playlist, the
	 * preference-driven setup, effects, volume, repeat button, call listener, service binding and
	 * media-button receiver. Views must exist before the listeners that use them, and player must
	 * exist before the effects attach to its session.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress feature has to be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		mainActivity_activity = this;
		mainActivityStaticReference = this;
		try {
			// Applies the stored language, or detects and stores it on first run, before any
			// layout is inflated.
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
		// Fills the first-run bottom-bar defaults of the recorder and playlist screens, using
		// hasHardwareMenuButton set just above.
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
		// 27 scaled by getDensityConst and rounded, e.g. 27 × 1.5 = 40.5 → 41 px on a 240 dpi
		// phone; on tablets the factor is 2 or 2.5.
		int heightSlider = Math.round(getDensityConst(true) * 27.0F);
		paramsSlider.height = heightSlider;
		// The slider is shown unless the main bottom-bar preference is off and a menu key exists.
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
		// Saved before rotation may be turned on here, so onDestroy can switch it off again.
		isAutoOrientationEnabledAtTheBeginning = getAutoOrientationEnabled(getContentResolver());
		if (new PreferencesSettings(this).getPermissionForAutoRotation()) {
			setAutoOrientationEnabled(getContentResolver(), true);
		}
		timer_theLastSong = false;
		// Timer and alarm are marked off at start, since no service is bound yet.
		preference.setTimerState(false);
		preference.setAlarmState(false);
		show_notes_sorting_all = preference.getMainShowNotesNotesOrderAll();
		show_notes_sorting_current = preference.getMainShowNotesNotesOrderCurrent();
		// Runs protectFreeVersion from the second launch on and counts launches.
		checkOchrancaPocitadla = checkOchrancaPocitadla(preference);
		musicIntentReceiver = new MusicIntentReceiver();
		registerMusicIntentReceiver();

		// Run counter for the trial
		int poc = preference.getOchrancaPocet();
		// More than 27 launches since the last server answer clears proVersionChecked, so the next
		// onRestart runs CheckProVersion; any answer resets the counter to 0. E.g. a stored 28
		// triggers it, and the counter is then stored as 29.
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
			// A check runs when no result has passed yet, or after more than 30 runs since the
			// last result, because displayResult resets that count. The device id is one input of
			// the policy's stored-data encoder, so the stored license data is bound to this
			// device.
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
		showNotesDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The notes dialog is stretched to the full screen size; the width is kept for the search
		// suggestions.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		LinearLayout linLayout = (LinearLayout) showNotesDialog.findViewById(R.id.show_notes_layout_id);
		linLayout.setMinimumWidth(width);
		linLayout.setMinimumHeight(height);
		widthAutoSuggestion = width;
		// Needs the dialog's content set above, since it looks up the dialog's views.
		setShowNotesDialog();

		currentListOfNotes = new ArrayList<MyListClass>();
		_note_duration = 10000;
		_overlap_duration = 2000;
		_stop_player = false;
		isTakingNotesInDuringRunningMusic = false;
		// Tried twice; if both fail, dbConnector stays null and later calls fall into their catch
		// blocks.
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
		// The panel background was set to alpha 240 of 255 just above, so it is slightly
		// see-through. Long note texts scroll inside toast_text.
		toast_text = (TextView) findViewById(R.id.toast_text);
		toast_text.setMovementMethod(ScrollingMovementMethod.getInstance());
		toast_close = (ColorFilterButton) findViewById(R.id.toast_close);
		toast_locker = (ColorFilterButton) findViewById(R.id.toast_locker);
		toast_isLocked = false;

		// Empty defaults, so later loops never meet null even if loading fails.
		poleList = new ArrayList<MyListClass>();
		items = new ArrayList<TSong>();
		itemsBeforeShuffle = new ArrayList<TSong>();
		show_notes_mode = 0;
		// Empties the song list kept statically by the recorder screen.
		if (SoundRecorderActivity.allSongs != null) {
			ArrayList<TSong> allSongs1 = SoundRecorderActivity.allSongs;
			SoundRecorderActivity.allSongs.clear();
		}
		try {
			// Loads poleList from file3.txt and falls back to the external backup when that file
			// is missing, unreadable or empty.
			loadArrayFile(true);
		} catch (ClassNotFoundException | IOException e) {
		} catch (Exception e) {
		}

		selelctedFile = (TextView) findViewById(R.id.selectedfile);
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
		// The cover page scrolls vertically; coverImage is filled by setCoverImage.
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
					// Nudges the cover scroll view 10 px down each time the cover page is
					// selected.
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
				final String itemLongClickedFile = (String) view.getTag();
				boolean handled;
				// Only the row of the playing song opens the position dialog; other rows return
				// false and are left unhandled.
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
					wheelSpinnerDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
					DisplayMetrics displaymetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
					// Splits ms into hours, minutes and seconds. E.g. 3725000 ms gives 1 h;
					// 3725000 % 3600000 = 125000, so 2 min; 125000 % 60000 = 5000, so 5 s.
					final int millisecondsMax = player.getDuration();
					int hoursMax = millisecondsMax / 3600000;
					int minutesMax = millisecondsMax % 3600000 / 60000;
					int secondsMax = millisecondsMax % 3600000 % 60000 / 1000;
					int millisecondsCurrent = player.getCurrentPosition();
					int hoursCurrent = millisecondsCurrent / 3600000;
					int minutesCurrent = millisecondsCurrent % 3600000 / 60000;
					int secondsCurrent = millisecondsCurrent % 3600000 % 60000 / 1000;
					// Wheel ranges: with an hour or more, minutes and seconds span 0..59. Under an
					// hour the hour wheel hides and seconds span 0..59, unless the song is under a
					// minute; then the minute wheel hides too and seconds end at the song's last
					// whole second.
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
					// Each wheel spans 0 to its maximum, is shown with two digits and starts at
					// the current position.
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
					// Request 9: the chosen note's position comes back in onActivityResult and
					// sets the three wheels.
					wheel_select_note.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							if (mVibrator != null && vibrator_intensity > 0) {
								mVibrator.vibrate(vibrator_intensity * 10);
							}
							Intent intent = new Intent(MainActivity.this, WheelSpinnerSelectNoteProgress.class);
							intent.putExtra("current_file", currentFile);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
							// E.g. 0 h, 2 min and 5 s give 125000 ms.
							progress = (int) (progress + TimeUnit.HOURS.toMillis(hours.intValue())
									+ TimeUnit.MINUTES.toMillis(minutes.intValue())
									+ TimeUnit.SECONDS.toMillis(seconds.intValue()));
							// A time past the end only shows a toast with the song length and
							// keeps the dialog open.
							if (progress > millisecondsMax) {
								String toast_msg = getString(R.string.mainactivity_wheel)
										.replace("{", utils.milliSecondsToTimer(millisecondsMax));
								Toast.makeText(MainActivity.this, toast_msg, Toast.LENGTH_SHORT).show();
							} else {
								// Switches to the long-clicked file first if the current song
								// changed while the dialog was open, e.g. because the song ended
								// and the next one began.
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
								// Seeks by state: a playing player seeks directly; a player never
								// prepared loads the file first so seekTo has a source; a prepared
								// but paused player seeks in place.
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
		// Not part of the layout. A click ends playback through stopPlay with timer_theLastSong
		// set, so no next song starts and the sleep-timer toast shows.
		abstractStopButton = new ImageButton(this);
		takeNoteButton = (ColorFilterButton) findViewById(R.id.takenote);
		showNotesButton = (ColorFilterButton) findViewById(R.id.shownotes);
		playlistButton = (ColorFilterButton) findViewById(R.id.playlist);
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
				if (action == MotionEvent.ACTION_DOWN) {
					mHandler.removeCallbacks(mUpdateTaskForward);
					// The first repeat comes 500 ms after the press. The listener returns false,
					// so the click listener still does its own 4 s step on release.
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
				// Unchecking the equalizer button closes its panel before the recorder opens.
				equalizerButton.setChecked(false);
				boolean pauseDuringSoundRecorder = preference.getIsPauseDuringSoundRecorder();
				// With the pause-during-recorder preference, a playing song pauses before the
				// recorder opens.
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
				// Hands over the preset names as "Default", "Current" and then the device presets,
				// the same order the equalizer dialog uses with equalizerId + 2.
				if (mEqualizer != null && isEqualizerAvailable) {
					try {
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
				// Request 2: the result reloads notes, settings, the playlist and the effects.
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
				// Makes sure currentPlaylist is set before its adapter is swapped.
				repairListView();
				if (isChecked) {
					// Copies the order before shuffling in place, so turning shuffle off restores
					// it.
					itemsBeforeShuffle = new ArrayList<TSong>(items);
					Collections.shuffle(items);
					if (isTablet) {
						adapter = new GroupAdapterSettings(MainActivity.this, R.layout.tablet_listitem, items);
					} else {
						adapter = new GroupAdapterSettings(MainActivity.this, R.layout.listitem, items);
					}
					// Keeps the first visible row and its pixel offset across the adapter swap, so
					// the list does not jump.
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
				// Later toggles show toasts again; callers that toggle from code clear this just
				// before.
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
						// The stored id shifted by 2 gives the radio index: -2 → 0 "Default", -1 →
						// 1 "Current", preset 3 → 5. Out-of-range values fall back to "Default".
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
							// Each radio's id is its list index, so checkedId - 2 gives back the
							// equalizer id.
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
								// Applies the choice at once as a preview. OK stores it, and
								// Cancel puts back the bar positions saved above. This local
								// shadows the field, which only OK and Cancel change.
								int equalizerId = checkedId - 2;
								try {
									if (equalizerId == -2) {
										for (int i = 0; i < bars.size(); i++) {
											// Progress 0 - minEQLevel stands for 0 mB, e.g. a
											// range of -1500..1500 puts the thumb at 1500 of 3000.
											// Setting progress from code fires each bar's
											// listener, which applies the level to the effect.
											bars.get(i).setProgress(0 - minEQLevel);
										}
										return;
									}
									if (equalizerId == -1) {
										for (int i = 0; i < bars.size(); i++) {
											// Setting each bar to its own progress changes
											// nothing, so "Current" keeps the bars as they are.
											bars.get(i).setProgress(bars.get(i).getProgress());
										}
									} else {
										mEqualizer.usePreset((short) equalizerId);
										// Bars are copied only when the preset has as many bands
										// as there are bars.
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
									// Unlike the preview, this stores the choice in the
									// equalizerId field and then in preferences.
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
									// Restores the bars only if their count still matches the
									// snapshot; the bar listeners reapply the levels to the
									// effect.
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
				// The long click is always consumed, so no check toggle follows it.
				return true;
			}
		});
		// Checking swaps the pager for the equalizer/volume panel; inside the panel either the
		// bands or the "off" view show, depending on isEqualizerVisible.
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
				// The pressed image shows at once and the state flips 200 ms later, so the press
				// stays visible for a moment.
				if (action == MotionEvent.ACTION_DOWN) {
					if (isTablet) {
						eq_on.setImageResource(R.drawable.tablet_alarm_off);
					} else {
						eq_on.setImageResource(R.drawable.alarm_off);
					}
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
							// Creates the effect when the switch turns on, if startup did not; a
							// failure stores both flags as off.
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

		// Created once here; startPlay and the seek paths reset and prepare it for each file. The
		// completion and error listeners both end in stopPlay.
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
		// Transport buttons stay disabled until a playlist song exists; the loaders and song
		// selection enable them.
		playButton.setEnabled(false);
		forwardButton.setEnabled(false);
		backwardButton.setEnabled(false);
		nextButton.setEnabled(false);
		prevButton.setEnabled(false);
		takeNoteButton.setEnabled(false);

		// Fills items from the media-store playlist with the fixed id; this runs on the UI thread.
		loadCurrentPlaylistSongs();
		// The playlist should not be empty; try once more after a pause
		if (items.size() == 0 && preference.getCurrentPlaylistSize() > 0) {
			try {
				System.gc();
			} catch (Exception e) {
			} finally {
				try {
					// Blocks the UI thread for 3 s before the second try.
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
		// If the stored file is not in the playlist, currentFile and the label stay unchanged, and
		// setPlayingSong at the end may then pick the first song.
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
				// Restores the timer text and the list scroll saved by onPauseMethod; -1 means no
				// scroll was saved.
				timer.setText(preference.getTimer());
				int scrollY = preference.getScrollY();
				if (scrollY != -1) {
					currentPlaylist.setSelection(scrollY);
				}
			}
		}

		if (checkIfAppIsForThisYear()) {
			mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator_intensity = preference.getVibrationIntensity();
			_stop_player = preference.getStopPlayer();
			_note_duration = preference.getNoteDuration();
			_overlap_duration = preference.getOverlapDuration();
			_adding_top = preference.getAddingTop();
			isVisualizerVisible = preference.getIsVisualizerVisible();
			setLayoutMarginsToVisualizer();
			// Resumes the last session: the file is prepared but not started, and the bar and
			// player move to the saved position, only when it lies strictly inside the saved
			// length.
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
				if (seekToPom > 0 && seekToPom < maxPom) {
					player.seekTo(seekToPom);
					seekbar.setMax(maxPom);
					seekbar.setProgress(seekToPom);
				}
			}
			try {
				// Rebuilds the song, playlist and note tables from the media store on the UI
				// thread; see loadingThread.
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
			// A tap selects the song and starts it from the beginning; isStarted is set first so
			// startPlay skips the saved-position restore.
			currentPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					currentFile = (String) view.getTag();
					preference.setCurrentFile(currentFile);
					currentPositionInMinGLOBAL = -1.0;
					seekbar.clear();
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
		// A Visualizer failure hides its row and stores it as unavailable.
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
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The bar spans the device's music volume steps, e.g. 0..15 on a device with 15 steps.
		volumebar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumebar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		volume_button = (ColorFilterToggleButton) findViewById(R.id.volume_button);
		// A silent stream starts with the mute toggle on.
		if (volumebar.getProgress() == 0 && !volume_button.isChecked()) {
			volume_button.toggle();
		}
		volume_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton toggleButton, boolean isChecked) {
				// Keeps the toggle on while the bar is at 0, so it cannot show unmuted at silence.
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
				// The toggle has already flipped when onClick runs. Each branch sets the volume
				// and flips it once more, and the listener above flips it back on whenever the bar
				// is at 0.
				if (volume_button.isChecked()) {
					if (audioManager != null) {
						if (volumebar.getProgress() == 0) {
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBeforeMute, 0);
							volumebar.setProgress(volumeBeforeMute);
							volumebar.onSizeChanged(volumebar.getWidth(), volumebar.getHeight(), 0, 0);
							volume_button.toggle();
						} else {
							if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
								// Remembers the level only when it is above 0, so muting twice
								// still restores the last audible level.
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
		// Bands are set up only when the user left them visible; a failure stores the effect as
		// unavailable.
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
		// Hides the visualizer row when the user turned it off.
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
					// Stores the new mode and tells the user; stopPlay reads repeat_mode at every
					// song end.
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
			// Applies the stored mode to the button after its listener is set.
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
				// Ringing and off-hook both pause only a playing player and remember that. Idle
				// resumes only such a pause, and not when the pause-after-call preference is set.
				if (state == TelephonyManager.CALL_STATE_RINGING) {
					if (isStarted && player != null && player.isPlaying()) {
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
		// Unregistered in onDestroy with LISTEN_NONE.
		TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (mgr != null) {
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

		// Ask the stock music player to pause
		if (((AudioManager) getSystemService(Context.AUDIO_SERVICE)).isMusicActive()) {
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
				// Each connection sends message 0 with a replyTo Messenger, so the service can
				// answer through the matching handler above.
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
		// Binds to the main service through an intent built from its class name, within this package
		// (a service intent must name a package from Android 5 on).
		// BIND_AUTO_CREATE starts it if needed.
		Intent myIntent = new Intent(MainService.class.getName()).setPackage(getPackageName());
		bindService(myIntent, mainConnection, Context.BIND_AUTO_CREATE);

		isSliderReady = false;
		isSliderPopupOpen = false;
		// The layout listener marks the slider ready once it is visible. The first time the
		// playlist is measured in portrait it loads the cover and removes itself; resizeImage
		// needs that measured width.
		ViewTreeObserver viewTreeObserver = currentPlaylist.getViewTreeObserver();
		if (viewTreeObserver.isAlive()) {
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					if (sliderLayout.getVisibility() == View.VISIBLE) {
						isSliderReady = true;
					}
					// Once the playlist is laid out in portrait, load the cover image
					if (currentPlaylist.getMeasuredWidth() > 0 && getScreenOrientation() == 1) {
						currentPlaylist.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						setCoverImage();
					}
				}
			});
		}

		// Media buttons
		MediaButtonsReceiver = new MediaButtonsReceiver();
		IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
		// Highest priority, so this receiver is offered media-button broadcasts before receivers
		// with lower priority.
		mediaFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(MediaButtonsReceiver, mediaFilter);
		mRemoteControlResponder = new ComponentName(getPackageName(), MediaButtonsReceiver.class.getName());

		preference.setActivityPreference(0);
		setPaddingToMainLayout();
		// useShuffleToasts is cleared so restoring the stored state shows no toast; with shuffle
		// on, this shuffles items once.
		if (preference.getShufflePreference()) {
			useShuffleToasts = false;
			shuffleButton.setChecked(true);
		} else {
			useShuffleToasts = false;
			shuffleButton.setChecked(false);
		}
		finishDialog = new Dialog(this, R.style.DialogThemeWithCorners_main_dialog);
		finishDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Counts runs toward the next periodic license check.
		preference.setLicenseNumberOfRun(preference.getLicenseNumberOfRun() + 1);
		// Falls back to the first playlist song when nothing valid is selected.
		setPlayingSong(preference);
	}
	
	/**
	 * Fills defaults only while a preference is still -1 (never set): 0 with a menu key, 1 without
	 * one. Values already set are kept.
	 */
	private void initBottombarForPlaylistAndRecorder(PreferencesSettings preference)
	{
		//Preferences
		int preferenceBottomBarRecorder = preference.getBottombarRecorderPreference();
		int preferenceBottomBarPlaylist = preference.getBottombarPlaylistPreference();
		
		if(hasHardwareMenuButton)
		{
			if(preferenceBottomBarRecorder == -1)
			{
				preference.setBottombarRecorderPreference(0);
			}
			if(preferenceBottomBarPlaylist == -1)
			{
				preference.setBottombarPlaylistPreference(0);
			}
		} else
		{
			if(preferenceBottomBarRecorder == -1)
			{
				preference.setBottombarRecorderPreference(1);
			}
			if(preferenceBottomBarPlaylist == -1)
			{
				preference.setBottombarPlaylistPreference(1);
			}
		}
	}
	
	/**
	 * Shows the slider and opens the popup when a touch on it ends, but only once the slider is
	 * ready and the bottom-bar preference is on. The touch is never consumed.
	 */
	private void showSliderLayout() {
		if (sliderLayout != null){
			sliderLayout.setVisibility(View.VISIBLE);
			sliderLayout.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	            	if(isSliderReady && preferenceBottomBarMain) {
		            	final int action = event.getAction();
		
						switch (action) {
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_OUTSIDE:
							showPopupMenu();
						default:
							break;
						}
	            	}
	                return false;
	            }
	        });
		}
	}
	
	private void hideSliderLayout() {
		if (sliderLayout != null){
			sliderLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Looks currentPlaylist up again in the inflated page if the field became null; it is called
	 * before code that uses the list.
	 */
	private void repairListView() {
		try{
			if (currentPlaylist == null){
				currentPlaylist = (ListView) linLayoutOfCurrentPlaylist.findViewById(R.id.current_playlist);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Counts launches: the first only increments the counter, and every later one runs
	 * protectFreeVersion and returns true.
	 */
	private boolean checkOchrancaPocitadla(PreferencesSettings preference) {
		boolean result = false;
		int protectPoc = preference.getProtectPoc();
		
		if (protectPoc >= 1)
		{
			protectFreeVersion();
			
			result = true;
		}
		
		protectPoc ++;
		preference.setProtectPoc(protectPoc);
		
		return result;
	} 

	/*  auto headphones on listener*/
	private void headphonesStartMusicPlayback() {
		// Acts only with the headphones-auto-on preference. A prepared song resumes in place;
		// otherwise startPlay starts currentFile from the beginning, where -1 means no alarm
		// position.
		try {
			
			PreferencesSettings preference = new PreferencesSettings(this);
			
			if(preference.getHeadphonesAutoOnPreference()) {

				if (isStarted) {
					if (player != null) {
						player.start(); 		//just start it at place it had been stopped
						if(isTablet) {
							playButton.setBackgroundResource(R.drawable.tablet_main_pause_selector);
						} else {
							playButton.setBackgroundResource(R.drawable.main_pause_selector);
						}
						updatePosition(true); 			// start to play the cylce
						MainService.setMediaPlayer(); // set the media player
					}
				} else {
			        int alarmCurrentPosition = -1;
					startPlay(currentFile, alarmCurrentPosition);
				}
			}
			
		} catch(Exception e) { }
		
	}

	/* auto headphones off listener */
	private void headphonesPauseMusicPlayback() {
		// Pauses only with the headphones-auto-off preference and only a player that is playing.
		try {
			
			PreferencesSettings preference = new PreferencesSettings(this);
			
			if(preference.getHeadphonesAutoOffPreference()) {
			
				if ((isStarted) && (player != null)) {
					if (player.isPlaying()) { 					//if isplaying
			
						handler.removeCallbacks(updatePositionRunnable); 	//stop to run the RunnableUpdate
						player.pause();								//pause the playing
						if(isTablet) {
							playButton.setBackgroundResource(R.drawable.tablet_main_play_selector); 			//set the new icon
						} else {
							playButton.setBackgroundResource(R.drawable.main_play_selector); 			//set the new icon
						}
							
						MainService.setMediaPlayer(); // set the media player
					}
				}
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * A failed registration leaves headsetRegistered false; onDestroy unregisters inside a try
	 * block either way.
	 */
	private void registerMusicIntentReceiver() {
		try {
			IntentFilter iFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
			registerReceiver(musicIntentReceiver, iFilter);
			headsetRegistered = true;
		} catch (Exception e) {
		}
	}

	/**
	 * Converts dp with the display density, e.g. 4 dp → 6 px at density 1.5 (truncated). On error
	 * the dp value is returned unchanged.
	 */
	private int dpToPx(int padding_in_dp) {
		try {
			final Resources r = getResources();
			final int px = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, padding_in_dp,
					r.getDisplayMetrics());

			return px;
		} catch (Exception e) {
		}
		return padding_in_dp;
	}

	/**
	 * Defaults to true; only API 14 and up can answer false, through
	 * ViewConfiguration.hasPermanentMenuKey.
	 */
	@TargetApi(14)
	private boolean hasHardwareMenuButton() {
		// Programmatic check if there is a permanent hardware menu button.
		boolean retVal = true;
		try {
			if (Build.VERSION.SDK_INT >= 11) {
				getActionBar();
				if (Build.VERSION.SDK_INT >= 14) {
					if (ViewConfiguration.get(this).hasPermanentMenuKey()) {
						retVal = true;
					} else {
						retVal = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retVal;
	}
	
	/**
	 * Decides once and stores the result in preferences (-1 unset, 1 tablet, 0 phone). A tablet
	 * needs a large or larger screen class and, unless the metrics read 0, more than 590 × 950 px,
	 * e.g. 800 × 1280. Later calls only read the stored value, so rotating never changes the
	 * choice.
	 */
	private boolean isTablet() {
		PreferencesSettings preference = new PreferencesSettings(this);
		if (preference.getIsTabletLayoutPreference() == -1){
			boolean isTablet = false;
		    try {
		        DisplayMetrics dm = new android.util.DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics(dm);
	
		        int width = dm.widthPixels;
		        int height = dm.heightPixels;
	
		        if (width == 0 || height == 0 || (width > 590 && height > 950)) {
		            int layout = getResources().getConfiguration().screenLayout;
		            layout &= Configuration.SCREENLAYOUT_SIZE_MASK;
	
		            if (layout >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
		                isTablet = true;
		            }
		        }
		        
		    } catch (Exception x) {
		    }
		    
		    if (isTablet) {
		    	preference.setIsTabletLayoutPreference(1);
		    } else {
		    	preference.setIsTabletLayoutPreference(0);
		    }
		} 
		
		setXhdpiOrHdpiTablet();
		
		if (preference.getIsTabletLayoutPreference() == 1) {
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * Sets the flag for 240 dpi and above; it only ever sets it to true.
	 */
	private void setXhdpiOrHdpiTablet() {
	    try {
	        DisplayMetrics dm = new android.util.DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        
	        if (dm.densityDpi >= 240) {
	        	isXhdpiOrHdpiTablet = true;
	        }
	    } catch (Exception x) {
	    }
	}
	
	private void setPaddingToMainLayout() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.part2);
		RelativeLayout layout_part3 = (RelativeLayout) findViewById(R.id.part3);
		
	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);

	    int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
	
	/**
	 * Sets the margins of the playlist and of the visualizer row by screen size class (large,
	 * xlarge) first, otherwise by density. With the visualizer on, the playlist's top margin
	 * shrinks to 1 dp so it sits right under it. viewPager and the visualizer row must exist
	 * already.
	 */
	private void setLayoutMarginsToVisualizer(){
	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    
	    LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams)viewPager.getLayoutParams();
	    
	    // Visualizer
	    LinearLayout vis_curr_pl_x = (LinearLayout) findViewById(R.id.vis_curr_pl_x);
	    
	    LinearLayout.LayoutParams paramsVisualizer =  (LinearLayout.LayoutParams)vis_curr_pl_x.getLayoutParams();

	    boolean alreadySet = false;
	    
	    switch(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
	      case Configuration.SCREENLAYOUT_SIZE_LARGE:
					if (!isVisualizerVisible) {
						// curr pl
						params.setMargins(dpToPx(4), dpToPx(4), dpToPx(4), dpToPx(4));	
					} else {
						// this if visualizer is on
						params.setMargins(dpToPx(4), dpToPx(1), dpToPx(4), dpToPx(4));	
					}
					// visualizer
					paramsVisualizer.setMargins(dpToPx(8), dpToPx(9), dpToPx(8), dpToPx(1));
					
					alreadySet = true;
	    	  
	    	  break;
	    	  
	      case Configuration.SCREENLAYOUT_SIZE_XLARGE:
					if (!isVisualizerVisible) {
						// curr pl
						params.setMargins(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));	
					} else {
						// this if visualizer is on
						params.setMargins(dpToPx(5), dpToPx(1), dpToPx(5), dpToPx(5));	
					}
					// visualizer
					paramsVisualizer.setMargins(dpToPx(10), dpToPx(13), dpToPx(10), dpToPx(2));			
					
					alreadySet = true;	    	  
	    	  
	    	  break;
	    }
	    	    
	    // Normal and small screens fall back to density buckets; densities not listed use the
	    // medium values.
	    if (!alreadySet) {
		    switch(metrics.densityDpi) {
	          case 	DisplayMetrics.DENSITY_HIGH:
					if (!isVisualizerVisible) {
						// curr pl
						params.setMargins(dpToPx(3), dpToPx(3), dpToPx(3), dpToPx(3));	
					} else {
						// this if visualizer is on
						params.setMargins(dpToPx(3), dpToPx(1), dpToPx(3), dpToPx(3));	
					}
					// visualizer
					paramsVisualizer.setMargins(dpToPx(6), dpToPx(5), dpToPx(6), 0);			
		    	  break;
		    	  
	          case 	DisplayMetrics.DENSITY_XHIGH:
					if (!isVisualizerVisible) {
						// curr pl
						params.setMargins(dpToPx(3), dpToPx(3), dpToPx(3), dpToPx(3));	
					} else {
						// this if visualizer is on
						params.setMargins(dpToPx(3), dpToPx(1), dpToPx(3), dpToPx(3));	
					}
					// visualizer
					paramsVisualizer.setMargins(dpToPx(6), dpToPx(6), dpToPx(6), 0);			

		    	break;	
	          case 	DisplayMetrics.DENSITY_MEDIUM:		
					if (!isVisualizerVisible) {
						// curr pl
						params.setMargins(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2));	
					} else {
						// this if visualizer is on
						params.setMargins(dpToPx(2), dpToPx(1), dpToPx(2), dpToPx(2));	
					}
					// visualizer
					paramsVisualizer.setMargins(dpToPx(4), dpToPx(4), dpToPx(4), 0);			
		    	  break;	 
		    	  
	          default:
					if (!isVisualizerVisible) {
						// curr pl
						params.setMargins(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2));	
					} else {
						// this if visualizer is on
						params.setMargins(dpToPx(2), dpToPx(1), dpToPx(2), dpToPx(2));	
					}
					// visualizer
					paramsVisualizer.setMargins(dpToPx(4), dpToPx(4), dpToPx(4), 0);			
					
					break;
	      }
		    
	    }

		repairListView();
		currentPlaylist.setLayoutParams(params);   //passes the parameters to the ListView
		vis_curr_pl_x.setLayoutParams(paramsVisualizer);
	   
	   
	}
	
	protected void loadCurrentPlaylistSongs() {  
		/*
	     * Find the playlist with the fixed id in the media store
	     * and add its member songs to the current playlist
	     */
		ContentResolver cr_beginning = getApplicationContext().getContentResolver();
		Uri uri_beginning = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		String[] columns_beginning = new String[]{MediaStore.Audio.Playlists._ID};

		if(uri_beginning != null) {

		    String selection_beginning = MediaStore.Audio.Playlists._ID + " = ?";
		    // The same fixed id that createTempPlaylist writes.
		    String[] selectionArgs_beginning = new String[]{"256608"};
		    Cursor playlistsCursor_beginning = cr_beginning.query(uri_beginning, columns_beginning, selection_beginning, selectionArgs_beginning, null);
		    if(playlistsCursor_beginning != null && playlistsCursor_beginning.getCount() > 0) {
		        playlistsCursor_beginning.moveToFirst();
		        do {
		            int _id = playlistsCursor_beginning.getInt(playlistsCursor_beginning.getColumnIndex(MediaStore.Audio.Playlists._ID));

		            String[] STAR = {"*"};

		            Uri membersUri = MediaStore.Audio.Playlists.Members.getContentUri("external", _id);
		            if(membersUri != null) {
			            Cursor membersCursor = cr_beginning.query(membersUri, STAR, null, null, null);
			            if((membersCursor != null) && (membersCursor.getCount() > 0)){
			                membersCursor.moveToFirst();
						    	
						        //retrieve the cursor for every single mp3 file	   
						        String[] projection = new String[]{
						                MediaStore.Audio.Media._ID,
						                MediaStore.Audio.Media.DATA,
						                MediaStore.Audio.Media.TITLE,
						                MediaStore.Audio.Media.DISPLAY_NAME,
						                MediaStore.Audio.Media.DURATION,
						                MediaStore.Audio.Media.ARTIST,
						                MediaStore.Audio.Media.ARTIST_ID,
						                MediaStore.Audio.Media.ALBUM,
						                MediaStore.Audio.Media.ALBUM_ID
						        };
						        String selection = MediaStore.Audio.Media.DATA + " = ?";
						        
						        // Each member's path is looked up again in the media table, so
						        // only files still present with a duration are added; other
						        // members are skipped.
						        for (int s = 0; s < membersCursor.getCount(); s++) {
						        	 
						        	String file = membersCursor.getString(membersCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
						        	String[] selectionArgs = new String[]{file};
						        	
							        final Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
							        if (cursor != null && cursor.getCount() > 0) {
									    cursor.moveToFirst();
									    
									    TSong itemObject = new TSong();
									    
									    String thread_currentFile = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
									    String thread_currentTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
									    String thread_currentName= cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
									    String thread_currentAlbum= cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
									    String thread_currentArtist= cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
									    String thread_currentDuration= cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
									    
									    if (thread_currentFile != null) {
									    	
										    if (thread_currentTitle == null) {
										    	thread_currentTitle = "undefined";
										    }
										    
										    if (thread_currentName == null) {
										    	thread_currentName = "undefined";
										    }
										    
										    if (thread_currentAlbum == null) {
										    	thread_currentAlbum = "undefined";
										    }
										    
										    if (thread_currentArtist == null) {
										    	thread_currentArtist = "undefined";
										    }
										    
											itemObject.setCurrentFileID(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
											itemObject.setCurrentFile(thread_currentFile);
								        	itemObject.setCurrentTitle(thread_currentTitle);
								        	itemObject.setCurrentName(thread_currentName);
								        	
								        	//Get durarion string which is in milli seconds and convert to long
								        	if (thread_currentDuration != null) {
								        		long durationInMs = Long.parseLong(thread_currentDuration); 
								        		
								        		//Covert duration to readable string
									        	itemObject.setCurrentDuration(utils.milliSecondsToTimer(durationInMs));
									        	
									        	itemObject.setCurrentAlbum(thread_currentAlbum);
									        	itemObject.setCurrentAlbumID(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));	
									        	itemObject.setCurrentArtist(thread_currentArtist);
									        	itemObject.setCurrentArtistID(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)));
									        	
									        	// Set as added
									        	itemObject.setCurrentFlagAdded(1);
									        	// Set as not checked
									        	itemObject.setCurrentChecked(0);
												
									        	items.add(itemObject);
									        	
						    					// Enables the transport buttons once the first song
						    					// is added.
						    					if(!playButton.isEnabled()) {
						    						playButton.setEnabled(true);
						    						forwardButton.setEnabled(true);
						    						backwardButton.setEnabled(true);
						    						nextButton.setEnabled(true);
						    						prevButton.setEnabled(true);
						    						takeNoteButton.setEnabled(true);
						    					}
								        	}
									    }
							        }
						    		
						            if (cursor != null) cursor.close();
						            membersCursor.moveToNext();
						        }
			            }
			            if (membersCursor != null) membersCursor.close();
		            }
		            
		        } while (playlistsCursor_beginning.moveToNext());
		    }
		    if (playlistsCursor_beginning != null) playlistsCursor_beginning.close();
		}

	}
	
	//Set the image which is shown in the first tab of the sliding tab
	private void setCoverImage() {

		// Loads the album art of currentFile from the media album-art provider, using the album id
		// stored in the database. Any failure, or no file, shows the logo instead. Called after
		// every startPlay and after the first portrait layout.
		if (!currentFile.isEmpty()) {

			try {
				// clear background
				coverImage.setBackgroundDrawable(null);
				Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
				Uri uri = null;
				
				try {
					uri = ContentUris.withAppendedId(sArtworkUri, (long) dbConnector.getAlbumIDForCurrentFile(currentFile));
				} catch (Exception e) {
					// try again
					try {
						uri = ContentUris.withAppendedId(sArtworkUri, (long) dbConnector.getAlbumIDForCurrentFile(currentFile));
					} catch (Exception e1) { }
				}
				if (uri != null) {
					ContentResolver conRes = getContentResolver();
					InputStream in = conRes.openInputStream(uri);
					Bitmap artBitmap;
					try {
						artBitmap = BitmapFactory.decodeStream(in);
					} finally {
						if (in != null) in.close();
					}
					
					//Scale down the cover image if necessary
					artBitmap = resizeImage(artBitmap);
					
					//Set the image to cover view container
					coverImage.setImageBitmap(artBitmap);
				}
			} catch (Exception e)
			{ 				
				// Set null as default
				coverImage.setImageBitmap(null);
				
				// Set tablet image from resources
				if(isTablet) 
					coverImage.setBackgroundResource(R.drawable.tablet_info_logo_large);
				else 
					coverImage.setBackgroundResource(R.drawable.info_logo_large);
			}
		} else {
			// Set null as default
			coverImage.setImageBitmap(null);
			// Set tablet image from resources
			if(isTablet)
				coverImage.setBackgroundResource(R.drawable.tablet_info_logo_large);
			else 
				coverImage.setBackgroundResource(R.drawable.info_logo_large);
		}
	}
	
	//Scale down the artBitmap to the width of the current playlist view
    private Bitmap resizeImage(Bitmap artBitmap){
        
        // Never enlarges; an image no wider than the list is returned as it is.
        final int current_width  = (int) artBitmap.getWidth();
        //Width of the current playlist view is the maximum width for the image
        final int possible_width = (int) currentPlaylist.getMeasuredWidth();
        //Only scale when the image is wider than the view
        if(current_width > possible_width)
        {
            //Factor used to change width and height proportionally
            final double scalingFactor = possible_width / (double) current_width;
            
            //Scale down the width and height
            final int width  = (int) (artBitmap.getWidth() * scalingFactor);
            // E.g. 800 × 600 art for a 400 px list gives a factor of 0.5 and a 400 × 300 bitmap.
            final int height = (int) (artBitmap.getHeight() * scalingFactor);
            
            // Set the new image and return
            artBitmap = Bitmap.createScaledBitmap(artBitmap, width, height, true);
        }
        return artBitmap;
    }
	
	/**
	 * Converts a size in dp to px with 160 dpi as the base, e.g. 10 at 240 dpi gives 15; integer
	 * division truncates.
	 */
	protected static int getDPI(int size, DisplayMetrics metrics) {
		return (metrics.densityDpi * size) / 160;
	}
	
	//saves the poleList array to internal storage file3.txt and to the backup file on external storage
	@SuppressWarnings("unused")
	protected void saveArrayFile() throws Exception {

		
		// Wraps poleList in MyParcelable and writes it with Java serialization to the private
		// file, then to the external backup, on the caller's thread.
		MyParcelable object = new MyParcelable();
		object.setArrList(poleList);

		FileOutputStream fos = openFileOutput("file3.txt", Context.MODE_PRIVATE);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		try {
			//Write object to internal memory as file
			oos.writeObject(object);
			oos.close();
		} catch (IOException e) {
		}
		
		writeToSDFile(object);
	}
	
	/**
	 * Creates the AudioNotePlayer folder on external storage if needed and overwrites backup.txt;
	 * readFromSDFile reads the same file.
	 */
	private void writeToSDFile(MyParcelable object) throws Exception {

	    // Find the root of the external storage.
	    File root = Environment.getExternalStorageDirectory();    

	    File dir = new File (root.getAbsolutePath() + "/AudioNotePlayer");
	    dir.mkdirs();
	    File file = new File(dir, "backup.txt");
	    
	    FileOutputStream fos = new FileOutputStream(file);
	    ObjectOutputStream oos = new ObjectOutputStream(fos);
	    try {
			//Write object to external memory as file
			oos.writeObject(object);			
			oos.close();
	    } catch (Exception e) { }
	}
	
	/**
	 * With onCreateMethod true (startup), an empty or unreadable private file falls back to the
	 * backup; calls from results only reload the private file. A failed read keeps the previous
	 * poleList.
	 */
	@SuppressWarnings("unused")
	protected void loadArrayFile(boolean onCreateMethod) throws OptionalDataException,
			ClassNotFoundException, Exception {

		try {
			// Load internal storage file
			FileInputStream fis = openFileInput("file3.txt");
			MyParcelable object = new MyParcelable();
			try {
				ObjectInputStream ois = new ObjectInputStream(fis);
				object = (MyParcelable) ois.readObject();
			} finally {
				fis.close();
			}
			poleList = object.getArrList();
			
			//If array list is empty read from sd file (backup file)
			if (onCreateMethod && poleList.isEmpty()) {
				readFromSDFile();
			}

		} catch (Exception e) {
			try {
				//Try read from from backup file on sd card
				if (onCreateMethod && poleList.isEmpty()) {
					readFromSDFile();
				}
			} catch (Exception ex) { }
		}
	}
	
	//Opens a stream for the backup file that only resolves note list classes and their java.lang/java.util members
	private static ObjectInputStream openBackupStream(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// Array names are unwrapped before the check: "[Ljava.lang.String;" becomes
				// "java.lang.String", and "[I" becomes "I", a one-letter primitive name that
				// passes.
				String name = desc.getName();
				boolean isArray = name.startsWith("[");
				while (name.startsWith("[")) {
					name = name.substring(1);
				}
				if (isArray && name.startsWith("L") && name.endsWith(";")) {
					name = name.substring(1, name.length() - 1);
				}
				boolean primitiveArray = isArray && name.length() == 1;
				if (!primitiveArray && !name.startsWith("com.obvivio.") && !name.startsWith("java.lang.") && !name.startsWith("java.util.")) {
					throw new InvalidClassException(desc.getName(), "Unexpected class in backup file");
				}
				return super.resolveClass(desc);
			}
		};
	}
	
	//Read array list from backup file
	private void readFromSDFile() throws Exception {

		// Find the root of the external storage.
		try {
			

			// Nothing happens unless the folder and backup.txt both exist; any failure is only
			// printed.
			File root = Environment.getExternalStorageDirectory();

			File dir = new File(root.getAbsolutePath() + "/AudioNotePlayer");
			
			//If external dir exists
			if(dir.isDirectory()){
			
				File file = new File(dir, "backup.txt");
				
				//If the backup file exists load it otherwise do nothing
				if(file.exists()) {

					FileInputStream fis = new FileInputStream(file);
					Object readObject;
					try {
						ObjectInputStream ois = openBackupStream(fis);
						readObject = ois.readObject();
					} finally {
						fis.close();
					}
					MyParcelable object = new MyParcelable();
					try {
						// A ClassCastException means the file holds another root type. The file is
						// then read again as type i, and each entry is copied field by field into
						// a MyListClass.
						object = (MyParcelable) readObject;
										
						poleList = object.getArrList();
					} catch (ClassCastException cce) {
						cce.printStackTrace();
						//try the older backup format and convert its notes
						FileInputStream fis2 = new FileInputStream(file);
						i object2 = new i();
						try {
							ObjectInputStream ois2 = openBackupStream(fis2);
							object2 = (i) ois2.readObject();
						} finally {
							fis2.close();
						}
						List<hhhh> poleListBackup = object2.getArrList();
						
						// The current list is cleared before the copy, so the backup replaces it.
						poleList.clear();
						
						for (int i1=0; i1<poleListBackup.size(); i1++) {
								MyListClass currentNotes = new MyListClass(); 
								currentNotes.setCurrentFileValue(poleListBackup.get(i1).getCurrentFileValue());
								currentNotes.setCurrentTimePositionValue(poleListBackup.get(i1).getCurrentTimePositionValue());
								currentNotes.setDurationInMs(poleListBackup.get(i1).getDurationInMs());
								currentNotes.setIsDeleted(poleListBackup.get(i1).getIsDeleted());
								currentNotes.setNoteValue(poleListBackup.get(i1).getNoteValue());
								currentNotes.setPositionArray(poleListBackup.get(i1).getPositionArray());
								currentNotes.setTest(poleListBackup.get(i1).getTest());
								poleList.add(currentNotes);
						}
						
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Back acts in order: close the popup; otherwise hide the equalizer panel (unless a close
	 * intent set closeApp); otherwise show the exit dialog. closeApp is reset at the end either
	 * way.
	 */
	@Override
	public void onBackPressed() {
		
		if(isSliderPopupOpen) disableSliderPopup();
		
		else{
			if(ll_eqAndVol != null && ll_eqAndVol.getVisibility() == View.VISIBLE && !closeApp) {
				
				ll_eqAndVol.setVisibility(View.GONE);	
				viewPager.setVisibility(View.VISIBLE);
				equalizerButton.setChecked(false);
									
			} else {
		
				if (isTablet) {
					finishDialog.setContentView(R.layout.tablet_finish_layout);
				} else {
					finishDialog.setContentView(R.layout.finish_layout);
				}
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int width = displaymetrics.widthPixels;
				
				final LinearLayout linLayout = (LinearLayout) finishDialog.findViewById(R.id.finish_dialog_layout_id);
				linLayout.setMinimumWidth(width);
						
				finishDialog.setCancelable(true);
				finishDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);  
				
				ImageButton finishOk = (ImageButton) finishDialog.findViewById(R.id.finishOk);
				ImageButton finishCancel = (ImageButton) finishDialog.findViewById(R.id.finishCancel);
				
				final PreferencesSettings preference = new PreferencesSettings(this);
				
				TextView finish_title = (TextView) finishDialog.findViewById(R.id.finish_title);
				// Picks the title by whether an alarm is on; leaving unbinds the alarm service in
				// either case.
				if(preference.getAlarmState()){
					finish_title.setText(getResources().getString(R.string.alarm_volume_layout_close_with_alarm_active));
				} else {
					finish_title.setText(getResources().getString(R.string.alarm_volume_layout_close));
				}
				
				goodbye = false;
				
				finishOk.setOnClickListener(new View.OnClickListener() {	public void onClick(View v) {
					
					goodbye = true;
					
					if(mVibrator != null && vibrator_intensity>0) mVibrator.vibrate(vibrator_intensity*10);
					
					if (goodbye) {
		
						// With no playlist build pending, stops recording, unbinds all bound
						// services, marks alarm and timer off and leaves.
						if (listenerThreadFinished) {
							if (mainBounded) {
								try{
									MainService.stopRecording();
								} catch(Exception e) {}
								unbindService(mainConnection);
								mainServiceMessanger = null;
								mainBounded = false;
							}
							
							if (alarmBounded) {
								unbindService(alarmConnection);
								alarmServiceMessanger = null;
								alarmBounded = false;
								preference.setAlarmState(false);
							}
							
							if (timerBounded) {
								unbindService(timerConnection);
								timerServiceMessanger = null;
								timerBounded = false;
								preference.setTimerAutoOff(true);
								preference.setTimerState(false);
							}
							
							finishDialog.dismiss();
							MainActivity.super.onBackPressed();
						}
						
						// Reached when a build thread is still recorded; it must finish before the
						// services are unbound.
						if (tempThread != null) {
							// wait until the playlist thread has finished, checking again later
							// without blocking the UI thread
							if (!listenerThreadFinished) {
								final View finishOkView = v;
								handler.postDelayed(new Runnable() {
									public void run() {
										if (!goodbye || !finishDialog.isShowing()) return;
										if (listenerThreadFinished) finishOkView.performClick();
										else handler.postDelayed(this, 100);
									}
								}, 100);
								return;
							}
																		
							PreferencesSettings preference = new PreferencesSettings(MainActivity.this);
							
							if (mainBounded) {
								try{
									MainService.stopRecording();
								} catch(Exception e) {}
								unbindService(mainConnection);
								mainServiceMessanger = null;
								mainBounded = false;
							}
							
							if (alarmBounded) {
								unbindService(alarmConnection);
								alarmServiceMessanger = null;
								alarmBounded = false;
								preference.setAlarmState(false);
							}	
							
							if (timerBounded) {
								unbindService(timerConnection);
								timerServiceMessanger = null;
								timerBounded = false;
								preference.setTimerAutoOff(true);
								preference.setTimerState(false);
							}
							
							finishDialog.dismiss();
							MainActivity.super.onBackPressed();
						}
					}
										
				}});
				
				finishCancel.setOnClickListener(new View.OnClickListener() {	public void onClick(View v) {
					
					if(mVibrator != null && vibrator_intensity>0) mVibrator.vibrate(vibrator_intensity*10);
					
					goodbye = false;
										
					finishDialog.dismiss();
					
				}});			
				
				finishDialog.show();
			} 
		}
		closeApp = false;
	}				
			
	/**
	 * Clears isActivated for the next protectFreeVersion run and may start the background server
	 * check.
	 */
	@Override
	protected void onRestart() {
		
		isActivated = false;
		protectProVersion();
		
		super.onRestart();
	}

	/**
	 * Handles a file handed over through the complete-action preference, which is cleared first so
	 * this runs once. It flags the file as added in the database, reloads the playlist, restores
	 * shuffle, plays the file, scrolls near it and rebuilds the media-store playlist in the
	 * background.
	 */
	@Override
    protected void onStart() {		
		
		super.onStart();
		
		repairListView();
		
		try{
		
		PreferencesSettings preference = new PreferencesSettings(this);

		String completeActionWith = preference.getCompleteActionWith();		
		if(completeActionWith != null && !completeActionWith.equals("")){
								
			preference.setCompleteActionWith("");
			
			// _adding_top decides whether the file is flagged at the top or the end of the
			// playlist.
			if(_adding_top){				
				try {dbConnector.updateCurrentFileFlagAddedOnTheTop(completeActionWith);} 
				catch(Exception e){
					try {dbConnector.updateCurrentFileFlagAddedOnTheTop(completeActionWith);} 
					catch(Exception e2) {}
				}
			} else {
				try {dbConnector.updateCurrentFileFlagAdded(completeActionWith);} 
				catch(Exception e){
					try {dbConnector.updateCurrentFileFlagAdded(completeActionWith);} 
					catch(Exception e2) {}
				}
			}
			
			ArrayList<TSong>  allSongs = new ArrayList<TSong>();
			try {allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real" );} 
			catch(Exception e){
				try {allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real" );} 
				catch(Exception e2) {}
			}
			
			preference.setCurrentPlaylistSize(allSongs.size());
			
			items = new ArrayList<TSong>(allSongs); 
			itemsBeforeShuffle = new ArrayList<TSong>(items);		
			if(isTablet){
				adapter = new GroupAdapterSettings(this, R.layout.tablet_listitem, items);
			} else {
				adapter = new GroupAdapterSettings(this, R.layout.listitem, items);
			}
			int index_great = currentPlaylist.getFirstVisiblePosition();
		    View v_great = currentPlaylist.getChildAt(0);
		    int top_great = (v_great == null) ? 0 : v_great.getTop();
		    currentPlaylist.setAdapter(adapter);
		    currentPlaylist.setSelectionFromTop(index_great, top_great);
		    		    
		    settingSeekbarNote();
		    
		    // toggle the shuffle button twice so its state is applied without toasts
		    if(preference.getShufflePreference()) {
		    	useShuffleToasts = false;
		    	shuffleButton.setChecked(false);
		    	useShuffleToasts = false;
		    	shuffleButton.setChecked(true);
		    } else {
		    	useShuffleToasts = false;
		    	shuffleButton.setChecked(true);
		    	useShuffleToasts = false;
		    	shuffleButton.setChecked(false);
		    }
									
			if(items.size()>0 && !playButton.isEnabled()){
				playButton.setEnabled(true);
				forwardButton.setEnabled(true);
				backwardButton.setEnabled(true);
				nextButton.setEnabled(true);
				prevButton.setEnabled(true);
				takeNoteButton.setEnabled(true);		
			}
			
			onItemWasClickedAtLeastOnce = true;
																												
			currentFile = completeActionWith;
			isStarted = true;
			startPlay(completeActionWith, -1);	
			
			// Finds the song after the opened one (wrapping to the first) and scrolls so it shows
			// below the top: index 5 scrolls to 3, index 1 to 0, index 0 stays.
			TSong item = new TSong();
			for (int i=0; i<items.size(); i++) {
				if(items.get(i).getCurrentFile().equals(completeActionWith)){
					if(i == items.size()-1) {
						item = items.get(0);
					} else {
						item = items.get(i+1);
					}
				}
			}
			
			if(item != null) {
				int index_greatxx = adapter.getPosition(item);
			    View v_greatxx = currentPlaylist.getChildAt(0);
			    int top_greatxx = (v_greatxx == null) ? 0 : v_greatxx.getTop();
			    if(index_greatxx>1) index_greatxx -= 2; else if(index_greatxx>0) index_greatxx--;
			    currentPlaylist.setSelectionFromTop(index_greatxx, top_greatxx);
			}
			
			createTempPlaylistThread();
		}
		
		} catch(Exception e){}
		
		try{
		// Analytics session start; errors are ignored.
		EasyTracker.getInstance(this).activityStart(this);
		} catch(Exception e) {}
				
    }

	/**
	 * Tears down in order: license checker, receivers, state save, call listener, optional backup
	 * deletion, notes save, player release, service unbinds, rotation restore and database close.
	 * The process is then killed, so no static state carries over to the next start.
	 */
	@Override
    protected void onDestroy() {
			
		if(mChecker != null) mChecker.onDestroy();
    		   	
    	try{
			unregisterReceiver(musicIntentReceiver);
    	} catch(Exception e) {}
		
    	if(MediaButtonsReceiver != null){
    		try{
    			unregisterReceiver(MediaButtonsReceiver);
    		} catch(Exception e) {}
    	}
    	
    	// Stores selection, position and timing in preferences when finishing, and releases the
    	// player and the effects.
    	onPauseMethod();

    	PreferencesSettings preference = new PreferencesSettings(this);
    	preference.setEqualizerId(equalizerId);
    	
    	TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if(mgr != null) {
        	mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        
        // When isHashSignatureCorrect returns false, deletes the external backup and empties
        // poleList, so the save below writes an empty list.
        if(!isHashSignatureCorrect()){
        	try{
        		File root = Environment.getExternalStorageDirectory();
        		File dir = new File(root.getAbsolutePath() + "/AudioNotePlayer");
        		dir.mkdirs();
        		File file = new File(dir, "backup.txt");
        		file.delete();    	
        		poleList.clear();
        	} catch(Exception e) {}
        }
        
    	
    	try{
			saveArrayFile();
		} catch (Exception e) {}
    	
    	handler.removeCallbacks(updatePositionRunnable);
    	
    	// player may already be null after onPauseMethod released it.
    	if(player != null){
    		player.stop();
    		player.reset();
    		player.release();    		
    	}
    	
    	player = null;
		currentListOfNotes = null;
    	
    	if(mainBounded){
    		try{
    			MainService.stopRecording();				
    		} catch (Exception e){}
    		unbindService(mainConnection);
    	}
		mainServiceMessanger = null;
		mainBounded = false;
		mainConnection = null;
		
    	if(alarmBounded) unbindService(alarmConnection);		
		alarmServiceMessanger = null;
		alarmBounded = false;
		preference.setAlarmState(false);
		alarmConnection = null;
		
		if(timerBounded) unbindService(timerConnection);
		timerServiceMessanger = null;
		timerBounded = false;
		preference.setTimerAutoOff(true);
		preference.setTimerState(false);
		timerConnection = null;
		
		  	
    	// Any activation state other than 1 goes back to 0, so an unfinished activation starts
    	// again on the next launch.
    	if(preference.getActivation() != 1)	{	
			preference.setActivation(0);
    	}
    	
    	
    	
    	PreferencesSettings preferenceAutoRotation = new PreferencesSettings(this);
    	// Turns auto-rotation off again only when it was off at start and the rotation permission
    	// preference is set.
    	if(preferenceAutoRotation.getPermissionForAutoRotation() && !isAutoOrientationEnabledAtTheBeginning){
	    	if(getAutoOrientationEnabled(getContentResolver())){
	    		setAutoOrientationEnabled(getContentResolver(), false);
	    	}
    	}
    	   	
    	try{
    		dbConnector.dbClose();
    	} catch(Exception e) {}
    	

		
		super.onDestroy();
		// Runs after super.onDestroy; audioManager is set in onCreate.
		audioManager.unregisterMediaButtonEventReceiver(mRemoteControlResponder);
		isRemoteControlResponderRegistered = false;
		// Killing the process drops all static state, such as player, poleList and currentFile.
		android.os.Process.killProcess(android.os.Process.myPid());
    	
    }
       	    
    /**
     * Loads file into player and starts it, or pauses it at once after next/prev while paused. It
     * restores a saved position on the first start or jumps to an alarm position, restarts the
     * tick, reloads currentFile's notes and tells MainService. currentFile and file must both be
     * non-empty, otherwise it only shows a toast. Errors are swallowed, so a file that cannot be
     * prepared leaves the player reset.
     */
    private void startPlay(String file, int alarmCurrentPosition) {
		
    	try{

    	PreferencesSettings preference = new PreferencesSettings(this);
    	
		preference.setActivityPreference(0);
    	
		currentPositionInMinGLOBAL = -1;
		    	
	    if(player != null && currentFile != null && !currentFile.isEmpty() && file != null && !file.isEmpty()){	   	    		
	    	  	    	    		    
			String displayFileName = "";
			// The label comes from the playlist entry of currentFile, so callers set currentFile
			// to file first.
			for (int i=0; i<items.size(); i++) {
				if(items.get(i).getCurrentFile().equals(currentFile)){
					displayFileName = items.get(i).getCurrentName();
				}				
			}
			
			if(!displayFileName.equals("")){
				selelctedFile.setText(displayFileName);
				preference.setSelectedFile(displayFileName);
			}		
					
			seekbar.setProgress(0);
	
			if(player.isPlaying()) player.stop();
			
			player.reset();
			
			try{
				player.setDataSource(file);
				player.prepare();
				player.start();
			
				// Starting and then pausing leaves the new song prepared at its beginning.
				if (prev_paused || next_paused) player.pause();
				
				if(mVisualizer != null && !mVisualizer.getEnabled() && isVisualizerAvailable){
					try{
						mVisualizer.setEnabled(true);
					}catch(Exception e){
						isVisualizerAvailable = false;
						isVisualizerVisible = false;
						preference.setIsVisualizerVisible(isVisualizerVisible);
						preference.setIsVisualizerAvailable(isVisualizerAvailable);
						setLayoutMarginsToVisualizer();
					}
				}
				
			} catch(IllegalArgumentException e) { 
			} catch(IllegalStateException e) { 
			} catch(IOException e) {
			} catch(Exception e) {}
			
	
			seekbar.setMax(player.getDuration());
										
			if(isTablet){
				playButton.setBackgroundResource(R.drawable.tablet_main_pause_selector);
			} else {
				playButton.setBackgroundResource(R.drawable.main_pause_selector);
			}
			
			// While isStarted is still false (nothing started since launch or since a stop), the
			// last session's position is restored if it lies strictly inside the saved length.
			if(!isStarted){			
				
				int seekToPom = preference.getSeekTo();
				int maxPom = preference.getMaxProgress();					
				
				if(seekToPom > 0 && seekToPom < maxPom) {					
					seekbar.setMax(maxPom);
					player.seekTo(seekToPom);
					seekbar.setProgress(player.getCurrentPosition());
				}
			}
	
			// An alarm position overrides it; -1 means none.
			if(alarmCurrentPosition != -1){
				player.seekTo(alarmCurrentPosition);
				seekbar.setProgress(player.getCurrentPosition());
			}
	
			updatePosition(true);
	
			isStarted = true;
	
			try {
				// This song's notes, in database order 0, feed the note pop-ups.
				currentListOfNotes = new ArrayList<MyListClass>(dbConnector.getAllPolesAccordingToFile(currentFile, 0, false));
			} catch(Exception e){
				try {
					currentListOfNotes = new ArrayList<MyListClass>(dbConnector.getAllPolesAccordingToFile(currentFile, 0, false));
				} catch(Exception e2){
					currentListOfNotes = new ArrayList<MyListClass>();
				}
			}
						
			if(fifo == null) fifo = new LinkedList<String>();
						
			if(adapter != null) adapter.notifyDataSetChanged();

			if(next_paused || prev_paused) {
				
				try{
					handler.removeCallbacks(updatePositionRunnable);
					player.pause();
					if (isTablet) {
						playButton.setBackgroundResource(R.drawable.tablet_main_play_selector);
					}  else {
						playButton.setBackgroundResource(R.drawable.main_play_selector);
					}
				} catch(Exception e){}				
				
			} else {			
						
				try{
					MainService.setMediaPlayer();
				} catch (Exception e){}
				
			}				
	    } else {
	    	Toast.makeText(this, getString(R.string.mainactivity_select_song), Toast.LENGTH_SHORT).show();
	    }
				
		setCoverImage();
	
		// Resets the lock button image to match toast_isLocked; on high-density tablets the
		// unlocked image is wider (size59 instead of size50).
		if(toast_isLocked) {
			
			if(isTablet){
				toast_locker.setBackgroundResource(R.drawable.tablet_play_lock);
				if(isXhdpiOrHdpiTablet){
					toast_locker.getLayoutParams().width = (int) getResources().getDimension(R.dimen.image_size50);
					toast_locker.getLayoutParams().height = (int) getResources().getDimension(R.dimen.image_size50);
				}
			} else {
				toast_locker.setBackgroundResource(R.drawable.play_lock);
			}
		} else {
			if(isTablet){
				toast_locker.setBackgroundResource(R.drawable.tablet_play_unlock);
				if(isXhdpiOrHdpiTablet){
					toast_locker.getLayoutParams().width = (int) getResources().getDimension(R.dimen.image_size59);
					toast_locker.getLayoutParams().height = (int) getResources().getDimension(R.dimen.image_size50);
				}
			} else {
				toast_locker.setBackgroundResource(R.drawable.play_unlock);
			}
		}
				
		
    	} catch (Exception e) {}
	}
	
	/**
	 * Runs at song end, on errors and from abstractStopButton. It resets the player and, unless
	 * timer_theLastSong was set, picks the next song by repeat_mode and starts it.
	 */
	private void stopPlay() {
		
		if(player != null) {
			if(player.isPlaying()) player.stop();
			player.reset();
		}
		if (handler != null && updatePositionRunnable != null) {
			handler.removeCallbacks(updatePositionRunnable);
		}
		if (seekbar != null) {
			seekbar.setProgress(0);
		}
					
		if (isTablet) {
			playButton.setBackgroundResource(R.drawable.tablet_main_play_selector);
		} else {
			playButton.setBackgroundResource(R.drawable.main_play_selector);
		}
						
		isStarted = false;	
								
		try{
			MainService.setMediaPlayer();
		} catch (Exception e){}
		
		   if(timer_theLastSong){
	    		timer_theLastSong = false;  
				Toast.makeText(this, getString(R.string.mainactivity_sleep_timer_completed), Toast.LENGTH_LONG).show();
	   	    }
	    else {
		
			// Mode 0 moves to the next song and returns at the last one, leaving playback stopped.
			// If currentFile is not in items, dataSource stays empty and startPlay only shows its
			// toast.
			if(repeat_mode == 0) {
							
				String dataSource = "";
				for (int i=0; i<items.size(); i++) {
					if(items.get(i).getCurrentFile().equals(currentFile)){
						if(i == items.size()-1) return;	
						else dataSource = items.get(i+1).getCurrentFile();
					}				
				}			
				currentFile = dataSource;
				PreferencesSettings preference = new PreferencesSettings(this);
				preference.setCurrentFile(currentFile);
			 
				seekbar.clear();
				
				for(MyListClass temp : poleList) {
					if(temp.getCurrentFileValue().equals(currentFile)){
						int prevodX = (int) ((temp.getCurrentTimePositionValue() * seekbar.getWidth()) / temp.getDurationInMs());	                              					
						seekbar.kresli(prevodX);
					}
				}
	
				isStarted = true;
				next_paused = false;
				prev_paused = false;
				startPlay(currentFile, -1);		
				
			} else if(repeat_mode == 1) {
				// Mode 1 replays the same file from the start.
				isStarted = true;
				startPlay(currentFile, -1);
							
			} else if(repeat_mode == 2) {		
				
				// Mode 2 wraps from the last song to the first, e.g. with 3 songs the end of index
				// 2 starts index 0.
				String dataSource = "";
				for (int i=0; i<items.size(); i++) {
					if(items.get(i).getCurrentFile().equals(currentFile)){
						if(i == items.size()-1) {
							dataSource = items.get(0).getCurrentFile();
						}
						else dataSource = items.get(i+1).getCurrentFile();
					}				
				}
				currentFile = dataSource;
				PreferencesSettings preference = new PreferencesSettings(this);
				preference.setCurrentFile(currentFile);
				
				seekbar.clear();
				
				for(MyListClass temp : poleList) {
					if(temp.getCurrentFileValue().equals(currentFile)){
						int prevodX = (int) ((temp.getCurrentTimePositionValue() * seekbar.getWidth()) / temp.getDurationInMs());	                              					
						seekbar.kresli(prevodX);
					}
				}
	
				isStarted = true;
				startPlay(currentFile, -1);		
										
			}
			try{
				MainService.setMediaPlayer();
			} catch (Exception e){}
		}	
	}

	/**
	 * Removes any pending tick before posting a new one 500 ms later, so calls from many places
	 * never run two loops. The seek bar jumps to the player's position in ms, so player must not
	 * be null here. A false argument finishes the activity instead.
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

		// Shows a note in the panel on the main layout and times it with toast_runnable. The first
		// note starts a countdown that hides it; notes arriving meanwhile are queued in fifo, and
		// once two are queued the runnable waits _overlap_duration and moves to the next. Close
		// empties the queue, and the lock keeps the panel and stops the countdown.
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

		// Unlocking resumes the countdown at once if notes are queued, otherwise it hides the
		// text. Locking removes the pending run, so the panel stays until unlocked or closed. Both
		// listeners are set again on each call, replacing the old ones.
		toast_locker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mVibrator != null && vibrator_intensity > 0)
					mVibrator.vibrate(vibrator_intensity * 10);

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

		// Only the first note of a burst starts a countdown; later ones are appended and picked up
		// by the runnable already posted.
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

		toast_pocitadlo = 1000; // zobraz kazdou s 1s zpozdenim za poslednim
								// textem
		toast_max = _note_duration;
		// Countdown start: the first delay is 1000 ms and the time left is the note time minus
		// that, e.g. 10000 leaves 9000.
		toast_pocitadlo_rastuce = toast_max - toast_pocitadlo;
		toast_boolean = false;

		toast_handler = new Handler();
		toast_runnable = new Runnable() {

			@Override
			public void run() {

				// After an overlap wait, shows the next queued text and restarts the countdown at
				// 1000 ms.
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
					// Counts down in 1000 ms steps, with a shorter last step for a remainder. With
					// a 10000 ms note the runs come at 1 s, 2 s … 9 s, and at 9 s the panel hides
					// (unless locked) and the head of the queue is dropped.
					if (toast_pocitadlo_rastuce - toast_pocitadlo < toast_pocitadlo)
						toast_pocitadlo = toast_pocitadlo_rastuce
								- toast_pocitadlo;
					toast_pocitadlo_rastuce = toast_pocitadlo_rastuce
							- toast_pocitadlo;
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
					// Two or more queued: flags an overlap, so the next run moves to the next text
					// after _overlap_duration.
					toast_boolean = true;

					toast_pocitadlo = _overlap_duration;
					toast_handler.postDelayed(this, toast_pocitadlo);
				}

			}
		};

		toast_handler.postDelayed(toast_runnable, toast_pocitadlo);
	}

	/**
	 * Redraws the note marks when focus changes, by which time the bar's width is known. It then
	 * sets the progress to other values and back, which makes the bar redraw at the player's
	 * position.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		seekbar.clear();

		for (int k = 0; k < poleList.size(); k++) {
			final MyListClass temp = poleList.get(k);

			if (temp.getCurrentFileValue().equals(currentFile)) {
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

			thumbVisibilityOnWindow = true;
			seekbar.setProgress((int) (currentPositionInMs + 1));
			seekbar.setProgress((int) (currentPositionInMs - 1));

			thumbVisibilityOnWindow = false;
		}

		int lastProgress = seekbar.getProgress();
		seekbar.setProgress(0);
		seekbar.setProgress(lastProgress);

	}

	/**
	 * Handles the volume keys itself so the bar and the mute toggle follow the stream: up acts on
	 * release, down on press, one step each. While the equalizer/volume panel shows, the keys are
	 * consumed; otherwise they also pass on to the default handling.
	 */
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
				// At the top step nothing changes and the event is reported as unhandled; the down
				// key does the same at 0.
				if (currVolume > volumebar.getMax())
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

	/**
	 * Adds a VisualizerView to its row and attaches a Visualizer to the player's session with the
	 * largest capture size, delivering only waveform data at half the maximum rate. It throws when
	 * the effect cannot be created, and callers then hide the row.
	 */
	private void setupVisualizerFxAndUI() {

		mVisualizerView = new VisualizerView(this);
		final float scale = getResources().getDisplayMetrics().density;
		if (isTablet) {
			// Tablet height is 80 dp with a capped density: 2 and above counts as 1.6, 1.5 and
			// above as 1.4, e.g. density 2 gives 128 px. Phones use 50 × density.
			float density = scale;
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

	/**
	 * Creates the Equalizer on the player's session and builds one row per band (level label, bar,
	 * centre frequency), then applies equalizerId: the stored bar string for -1, flat 0 for -2, or
	 * a device preset. It throws when the effect is unavailable, and callers store the equalizer
	 * as off.
	 */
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

		// The stored string holds one progress value per band, separated by ';'. It is used only
		// when its count matches the bands and the id is custom or default.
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
			// Band levels are in millibels, so /100 shows whole dB, e.g. -350 → -3 dB.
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

			// getCenterFreq is in milliHertz, so /1000 gives Hz, and 1000 Hz or more is shown in
			// kHz, e.g. 14000000 → 14000 Hz → "14.0 kHz".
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

			// E.g. a range of -1500..1500 gives a max of 3000, and progress 1500 stands for 0 mB.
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
								(short) (bar.getProgress() + minEQLevel));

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
							// E.g. progress 1800 with a minimum of -1500 sets +300 mB and shows 3
							// dB.
							mEqualizer.setBandLevel(band,
									(short) (minEQLevel + progress));
							dblevelList
									.get(band)
									.setText(
											new StringBuilder(String
													.valueOf(String
															.valueOf((short) (minEQLevel + progress) / 100)))
													.append(" dB").toString());

							// A user drag switches to the custom id -1 and stores every bar's
							// progress joined by ';', e.g. "1500;1800;1500;1200;1500" for five
							// bands, which setBars reads back next time.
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

		// The stored id is read after the bars exist and then applied; ids beyond the device's
		// preset count fall back to -2.
		equalizerId = preference.getEqualizerId();

		if (equalizerId >= mEqualizer.getNumberOfPresets()) {
			equalizerId = -2; // tzn. default
		}

		if (equalizerId == -2) {
			for (int i = 0; i < bars.size(); i++) {
				bars.get(i).setProgress(0 - (int) (minEQLevel));
			}
			return;
		} else if (equalizerId == -1) {
			for (int i = 0; i < bars.size(); i++) {
				bars.get(i).setProgress(bars.get(i).getProgress());
			}
		} else {
			mEqualizer.usePreset((short) equalizerId);

			if (mEqualizer.getNumberOfBands() == bars.size()) {
				for (short i = 0; i < bars.size(); i++)
					bars.get(i).setProgress(
							mEqualizer.getBandLevel(i) - (int) (minEQLevel));
			}

		}

	}

	/**
	 * Always stores the selected label. When the activity is finishing it also releases the
	 * effects, saves file, label, timer text, position, bar max, note timings and list scroll, and
	 * releases and clears player. It runs from onPause, onStop and onDestroy; once player is null,
	 * later runs skip the finishing part.
	 */
	private void onPauseMethod() {
		PreferencesSettings preference = new PreferencesSettings(
				MainActivity.this);
		if (currentFile.isEmpty()) {
			preference.setSelectedFile("");
		} else {
			preference.setSelectedFile(selelctedFile.getText().toString());
		}
		if (this.isFinishing()) {
			if (player != null) {
				if (mVisualizer != null)
					mVisualizer.release();
				if (mEqualizer != null)
					mEqualizer.release();
				if (currentFile != null && !currentFile.isEmpty()) {
					preference.setCurrentFile(currentFile);
					String currentFile_showed = "";
					try {
						currentFile_showed = dbConnector
								.getDisplayNameOfCurrentFile(currentFile);
					} catch (Exception e) {
						try {
							currentFile_showed = dbConnector
									.getDisplayNameOfCurrentFile(currentFile);
						} catch (Exception e1) {
						}
					}
					// The label falls back to the on-screen text when the database has no display
					// name.
					if (currentFile_showed == null)
						currentFile_showed = "";
					if (currentFile_showed.equals("") && selelctedFile != null
							&& selelctedFile.getText() != null)
						currentFile_showed = String.valueOf(selelctedFile.getText());
					preference.setSelectedFile(currentFile_showed);
					preference.setTimer(String.valueOf(timer.getText()));
					preference.setSeekTo(player.getCurrentPosition());
					preference.setMaxProgress(seekbar.getMax());
					preference.setStopPlayer(_stop_player);
					preference.setNoteDuration(_note_duration);
					preference.setOverlapDuration(_overlap_duration);
				}
				if (currentPlaylist != null) {
					int firstVisibleItem = currentPlaylist
							.getFirstVisiblePosition();
					preference.setScrollY(firstVisibleItem);
				}
				player.release();
				player = null;
			}
		}
	}

	@Override
	protected void onStop() {
		onPauseMethod();
		super.onStop();
		try{
			EasyTracker.getInstance(this).activityStop(this);
		} catch(Exception e){
			
		}
	}

	/**
	 * Clears the wake-up window flags only when allowClearFlags was set, then resets it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		onPauseMethod();
		if (allowClearFlags) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
					allowClearFlags = false;
		}
	}

	/**
	 * Extras can open the alarm screen (request 8), or with close="true" go straight to the exit
	 * dialog through closeApp.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			Bundle b = intent.getExtras();
			if (b != null) {
				if (b.containsKey("alarm_activity_start")) {
					Intent intentAlarm = new Intent(MainActivity.this,
							AlarmActivity.class);
					intentAlarm.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intentAlarm, 8);
				}
			}
			String intentString = intent.getStringExtra("close");
			if (intentString != null) {
				if (intentString.equals("true")) {
					closeApp = true;
					onBackPressed();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Turns the visualizer on again, syncs the volume bar with the stream and registers the
	 * media-button component once; the registered flag is cleared only in onDestroy.
	 */
	@Override
	public void onResume() {
		repairListView();
		try {
			PreferencesSettings preference = new PreferencesSettings(
					MainActivity.this);
			if (mVisualizer != null && !mVisualizer.getEnabled()
					&& isVisualizerAvailable) {
				try {
					mVisualizer.setEnabled(true);
				} catch (Exception e) {
					isVisualizerAvailable = false;
					isVisualizerVisible = false;
					preference.setIsVisualizerVisible(isVisualizerVisible);
					preference.setIsVisualizerAvailable(isVisualizerAvailable);
					setLayoutMarginsToVisualizer();
				}
			}

			setVolumeProgressBar();

			if(ll_eqAndVol==null) ll_eqAndVol=((LinearLayout) findViewById(R.id.eqAndVol));
		} catch (Exception e) {
		}

		if (!isRemoteControlResponderRegistered) {
			audioManager.registerMediaButtonEventReceiver(mRemoteControlResponder);
			isRemoteControlResponderRegistered = true;
		}
		PreferencesSettings preference = new PreferencesSettings(MainActivity.this);
		preference.setActivityPreference(0);
		super.onResume();
	}

	/**
	 * Shown when the alarm service reports MSG_DATA_RING. Move sets the alarm again
	 * alarmMovingTime minutes from now and binds the alarm service; Quit pauses the music; Cancel
	 * only closes. Moving the slider also pauses playback.
	 */
	private void showAlarmRingingDialog() {

		PreferencesSettings preference = new PreferencesSettings(MainActivity.this);

		final Dialog moveRingingDialog = new Dialog(MainActivity.this,
				R.style.DialogThemeWithCorners_main_dialog);
		moveRingingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (isTablet) {
			/**
			 * alarm ringing dialog
			 */
			moveRingingDialog
					.setContentView(R.layout.tablet_alarm_moveringing_dialog_layout);
		} else {
			/**
			 * alarm ringing dialog
			 */
			moveRingingDialog
					.setContentView(R.layout.alarm_moveringing_dialog_layout);
		}
		moveRingingDialog.setCancelable(false);
		moveRingingDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Button alarmRingingMove = ((Button) moveRingingDialog
				.findViewById(R.id.alarm_ringing_move));
		Button alarmRingingCancel = ((Button) moveRingingDialog
				.findViewById(R.id.alarm_ringing_cancel));
		Button alarmRingingQuit = ((Button) moveRingingDialog
				.findViewById(R.id.alarm_ringing_quit));

		alarmMovingTime = preference.getAlarmMovingTime();
		final SeekBar alarmMovingSeekbar = (SeekBar) moveRingingDialog
				.findViewById(R.id.alarm_moveringing_seekbar);
		alarmMovingSeekbar.setMax(60);
		alarmMovingSeekbar.setProgress(alarmMovingTime);
		final TextView alarmMovingSeekbar_level = ((TextView) moveRingingDialog
				.findViewById(R.id.alarm_moveringing_level));
		alarmMovingSeekbar_level.setText(String.format("%02d",
				alarmMovingSeekbar.getProgress())
				+ " / "
				+ alarmMovingSeekbar.getMax());
		alarmMovingSeekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						alarmMovingSeekbar_level.setText(String.format("%02d",
								progress)
								+ " / "
								+ alarmMovingSeekbar.getMax());
						pausePlayer();
						alarmMovingTime = progress;
					}
				});

		alarmRingingMove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PreferencesSettings preference = new PreferencesSettings(
						MainActivity.this);
				// E.g. at 23:50 with 15 minutes the alarm is stored as 00:05, with hour of day 0
				// and 12-hour hour 0.
				Calendar now = Calendar.getInstance();
				now.add(Calendar.MINUTE, alarmMovingTime);
				int alarmMinutes_current = now.get(Calendar.MINUTE);
				int alarmHoursOfDay_current = now.get(Calendar.HOUR_OF_DAY);
				int alarmHours_current = now.get(Calendar.HOUR);
				preference.setAlarmMinutes(alarmMinutes_current);
				preference.setAlarmHoursOfDay(alarmHoursOfDay_current);
				preference.setAlarmHours(alarmHours_current);
				calculateAlarmRemainingTime(alarmMinutes_current,
						alarmHoursOfDay_current);
				pausePlayer();
				preference.setAlarmState(true);
				Intent myIntent = new Intent(MyAlarmService.class.getName()).setPackage(getPackageName());
				// Binding with BIND_AUTO_CREATE creates the alarm service if it is not running.
				bindService(myIntent, alarmConnection, BIND_AUTO_CREATE);
				preference.setAlarmMovingTime(alarmMovingTime);
				moveRingingDialog.dismiss();
			}
		});

		alarmRingingCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moveRingingDialog.dismiss();
			}
		});

		alarmRingingQuit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pausePlayer();
				moveRingingDialog.dismiss();
			}
		});
		moveRingingDialog.show();
	}

	/**
	 * E.g. 125 → "2h : 5min"; 0 or less gives "0h : 0min".
	 */
	@SuppressLint("DefaultLocale")
	private String changeMinToString(int atimer_min) {
		String result_hours = "0h : 0min";
		if (atimer_min > 0) {
			int hours = atimer_min / 60; // since both are ints, you get an int
			int minutes = atimer_min % 60;
			result_hours = hours + "h : " + minutes + "min";
		}
		return result_hours;
	}

	/**
	 * Minutes from now to the given time of day, wrapping past midnight. At 22:00 for 06:30: 1440
	 * - 1320 + 390 = 510, shown as "8h : 30min". The current minute itself counts as a full day,
	 * 1440.
	 */
	private void calculateAlarmRemainingTime(int result_minute,
			int result_hourOfDay) {
		Calendar c = Calendar.getInstance();
		int hourOfDay_current = c.get(Calendar.HOUR_OF_DAY);
		int minute_current = c.get(Calendar.MINUTE);
		int result_current = hourOfDay_current * 60 + minute_current;
		int result_preference = result_hourOfDay * 60 + result_minute;
		int result_minutes_all;
		if (result_current - result_preference < 0) {
			result_minutes_all = Math.abs(result_current - result_preference);
		} else
			result_minutes_all = 1440
					- result_current
					+ result_preference;
		String result_hours_all = changeMinToString(result_minutes_all);
		Toast.makeText(
				MainActivity.this,
				getString(R.string.alarmactivity_time_left).replace("{",
						result_hours_all), Toast.LENGTH_LONG).show();
	}

	/**
	 * Pauses only while playing and tells MainService; used by the alarm dialog.
	 */
	private void pausePlayer() {
		try {
			if (player != null && player.isPlaying()) {
				handler.removeCallbacks(updatePositionRunnable);
				player.pause();
				if (isTablet)
					playButton
							.setBackgroundResource(R.drawable.tablet_main_play_selector);
				else
					playButton
							.setBackgroundResource(R.drawable.main_play_selector);
				MainService.setMediaPlayer();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Rewrites the fixed-id media-store playlist from the database. It deletes the playlist there
	 * and in the database, inserts it again under the same id, appends every current song in
	 * play_order_real order with play orders after any existing members, and copies the rows into
	 * the database. loadCurrentPlaylistSongs reads this playlist at the next start.
	 */
	protected void createTempPlaylist() {
		try {
			String playlistid;
			String NAZOV_PLAYLISTU = "AudioNotePlayerCurrentPlaylist";
			int ID_PLAYLISTU = 256608;
			playlistid = String.valueOf(ID_PLAYLISTU);

			ContentResolver resolver = this.getContentResolver();
			String where = MediaStore.Audio.Playlists._ID + "=?";
			String[] whereVal = { playlistid };
			resolver.delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, where,
					whereVal);
			try {
				dbConnector.deletePlaylistWIthID(ID_PLAYLISTU);
			} catch (Exception e) {
				try {
					dbConnector.deletePlaylistWIthID(ID_PLAYLISTU);
				} catch (Exception e1) {
				}
			}
			Calendar cal = Calendar.getInstance();
			ContentValues mInserts = new ContentValues();
			mInserts.put(MediaStore.Audio.Playlists.NAME, NAZOV_PLAYLISTU);
			mInserts.put(MediaStore.Audio.Playlists._ID, ID_PLAYLISTU);
			// Media store dates are in seconds, hence /1000.
			mInserts.put(MediaStore.Audio.Playlists.DATE_ADDED, cal.getTimeInMillis() / 1000);
			mInserts.put(MediaStore.Audio.Playlists.DATE_MODIFIED, cal.getTimeInMillis() / 1000);
			ContentResolver mCR = getContentResolver();
			Uri mUri = mCR.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, mInserts);
			if (mUri != null) {
				String[] columns = { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME };
				Cursor playlistsCursor = mCR.query(mUri, columns, null, null, null);
				if (playlistsCursor != null && playlistsCursor.getCount() > 0) {
					playlistsCursor.moveToFirst();
					int _id = playlistsCursor.getInt(playlistsCursor
							.getColumnIndex(MediaStore.Audio.Playlists._ID));
					String _name = playlistsCursor.getString(playlistsCursor
							.getColumnIndex(MediaStore.Audio.Playlists.NAME));
					ContentResolver mCR2 = getContentResolver();
					Uri mUri2 = MediaStore.Audio.Playlists.Members.getContentUri("external", _id);
					ArrayList<ContentValues> mInserts2_list = new ArrayList<ContentValues>();
					if (mUri2 != null) {
						try {
							dbConnector.setPlayOrderToPlayOrderReal();
						} catch (Exception e) {
							try {
								dbConnector.setPlayOrderToPlayOrderReal();
							} catch (Exception e1) {
							}
						}
						ArrayList<TSong> allSongs = new ArrayList<>();
						try {
							allSongs = (ArrayList<TSong>) dbConnector
									.getAllCurrentFiles("play_order_real");
						} catch (Exception e) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector
										.getAllCurrentFiles("play_order_real");
							} catch (Exception e1) {
							}
						}
						ArrayList<TPlaylist> tplaylistArray = new ArrayList<TPlaylist>();
						int base = 0;
						String[] cols = { "audio_id", "play_order" };
						Cursor cur = mCR2.query(
								mUri2,
								cols,
								null,
								null,
								null);

						// New play orders continue after the last existing member's; after a fresh
						// insert there are none, so numbering starts at 1.
						if (cur != null && cur.getCount() > 0) {
							cur.moveToLast();
							base = cur.getInt(cur.getColumnIndex("play_order"));
						}
						if (cur != null)
							cur.close();
						for (int i = 0; i < allSongs.size(); ++i) {
							base++;
							/**
							 * create ContentValues list
							 */
							ContentValues mInserts2 = new ContentValues();
							/**
							 * add file id to playlist
							 */
							mInserts2.put("audio_id", allSongs.get(i).getCurrentFileID());
							mInserts2.put("play_order", base);

							mInserts2.put("playlist_id", _id);
							mInserts2_list.add(mInserts2);

							/**
							 * create playlist object and add it to playlist
							 */
							TPlaylist tplaylist = new TPlaylist();
							tplaylist.setFile_id(allSongs.get(i).getCurrentFileID());
							tplaylist.setFile(allSongs.get(i).getCurrentFile());
							tplaylist.setPlaylist_id(_id);
							tplaylist.setPlaylist(_name);
							tplaylist.setPlaylist_checked(0);
							tplaylist.setPlaylist_added(0);
							tplaylist.setPlay_order(base);
							tplaylistArray.add(tplaylist);
						}
						if (mInserts2_list != null)
							mCR2.bulkInsert(mUri2,
									mInserts2_list.toArray(new ContentValues[mInserts2_list
											.size()]));
						try {
							dbConnector.speedyInsertPlaylist(tplaylistArray);
						} catch (Exception e) {
							try {
								dbConnector.speedyInsertPlaylist(tplaylistArray);
							} catch (Exception e1) {
							}
						}
						try {
							dbConnector.pomUpdateAllOthers();
						} catch (Exception e) {
							try {
								dbConnector.pomUpdateAllOthers();
							} catch (Exception e1) {
							}
						}
					}
				}
			}
		} catch (Throwable e) {
		}
		// Set even when any step above failed, because every Throwable is swallowed. Only the
		// latest build thread, or a call made while none is pending, sets it, so a newer build
		// still waiting keeps the flag cleared.
		synchronized (this) {
			if (tempThread == null || tempThread == Thread.currentThread())
				listenerThreadFinished = true;
		}
	}

	/**
	 * Starts a new build thread. Builds are serialized on the class lock, so a second call waits
	 * for the first. tempThread and listenerThreadFinished are set together under this activity's
	 * lock before start, so onBackPressed never sees a started build as finished.
	 */
	protected void createTempPlaylistThread() {
		if (tempThread != null)
			tempThread = null;
		// builds the temporary playlist off the UI thread
		Thread playlistThread = new Thread() {
			@Override
			public void run() {
				try {
					synchronized (MainActivity.class) {
						createTempPlaylist();
					}
				} catch (Exception e) {
					return;
				} finally {
					interrupt();
					// The field is dropped when the run ends, unless a newer build replaced it,
					// so a non-null tempThread means a build is still in progress.
					synchronized (MainActivity.this) {
						if (tempThread == this)
							tempThread = null;
					}
				}
			}
		};
		synchronized (this) {
			tempThread = playlistThread;
			listenerThreadFinished = false;
		}
		playlistThread.start();
	}

	/**
	 * Copies the stream volume to the bar, raises the bar max if needed, remembers the level for
	 * unmute and sets the mute toggle to match whether it is 0.
	 */
	protected void setVolumeProgressBar() {
		try {
			int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (currVolume > volumebar.getMax())
				volumebar.setMax(audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumebar.setProgress(currVolume);
			volumebar.onSizeChanged(volumebar.getWidth(), volumebar.getHeight(), 0, 0);
			volumeBeforeMute = currVolume;
			if (currVolume > 0 && volume_button.isChecked())
				volume_button.setChecked(false);
			if (currVolume == 0 && !volume_button.isChecked())
				volume_button.setChecked(true);
		} catch (Exception e) {
		}
	}

	/**
	 * Dispatches child results by request code: 1 playlist, 2 recorder, 3 note edit, 4 songs with
	 * notes, 5 new note, 6 settings, 7 sleep timer, 8 alarm, 9 note position for the wheel, 10
	 * nested note player. Most branches reload from the database and rebuild adapters while
	 * keeping the list scroll.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				try {
					loadArrayFile(false);
				} catch (ClassNotFoundException e) {
				} catch (IOException e) {
				} catch (Exception e) {
				}
				if (data != null) {

					// The playlist screen's flag starts a background rebuild of the media-store
					// playlist.
					boolean goToCreateTempPlaylist = data.getBooleanExtra("goToCreateTempPlaylist", false);

					if (goToCreateTempPlaylist) {
						createTempPlaylistThread();
					}
				}

				ArrayList<TSong> allSongs = new ArrayList<TSong>();
				try {
					allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
				} catch (Exception e) {
					try {
						allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
					} catch (Exception e1) {
					}
				}

				PreferencesSettings preference = new PreferencesSettings(MainActivity.this);
				preference.setCurrentPlaylistSize(allSongs.size());

				items = new ArrayList<TSong>(allSongs);
				itemsBeforeShuffle = new ArrayList<TSong>(items);

				if (isTablet) {
					adapter = new GroupAdapterSettings(this, R.layout.tablet_listitem, items);
				} else {
					adapter = new GroupAdapterSettings(this, R.layout.listitem, items);
				}

				repairListView();

				int index_great = currentPlaylist.getFirstVisiblePosition();
				View v_great = currentPlaylist.getChildAt(0);
				int top_great = (v_great == null) ? 0 : v_great.getTop();

				currentPlaylist.setAdapter(adapter);

				settingSeekbarNote();
				// setChecked with an unchanged state fires no listener, so the opposite state is
				// set first. The listener then shuffles items, or restores them from
				// itemsBeforeShuffle, with toasts off.
				if (preference.getShufflePreference()) {
					useShuffleToasts = false;
					shuffleButton.setChecked(false);

					useShuffleToasts = false;
					shuffleButton.setChecked(true);
				} else {
					useShuffleToasts = false;
					shuffleButton.setChecked(true);

					useShuffleToasts = false;
					shuffleButton.setChecked(false);
				}

				show_notes_sorting_all = preference.getMainShowNotesNotesOrderAll();
				show_notes_sorting_current = preference.getMainShowNotesNotesOrderCurrent();

				repairListView();

				try {
					currentPlaylist.setSelectionFromTop(index_great, top_great);
				} catch (Exception e) {
					e.printStackTrace();
				}

				setPlayingSong(preference);
			}
		}

		else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				try {
					loadArrayFile(false);
				} catch (ClassNotFoundException e) {
				} catch (IOException e) {
				} catch (Exception e) {
				}

				// Defaults of 10000 ms, 2000 ms and false apply when the extras are missing.
				if (data != null) {
					_note_duration = data.getIntExtra("note_duration", 10000);
					_overlap_duration = data.getIntExtra("overlap_duration", 2000);
					_stop_player = data.getBooleanExtra("stop_player", false);
				}
				PreferencesSettings preference = new PreferencesSettings(MainActivity.this);

				// refresh bottombar Main
				preferenceBottomBarMain = preference.getBottombarMainPreference();
				if (isSliderPopupOpen) {
					disableSliderPopup();
				}
				if (preferenceBottomBarMain || !hasHardwareMenuButton) {
					showSliderLayout();
				} else {
					hideSliderLayout();
				}

				// refresh compact mode
				preferenceCompactMode = preference.getCompactModePreference();
				adapter.notifyDataSetChanged();

				// refresh show notes and blank screen
				preferenceShowNotes = preference.getShowNotesPreference();
				preferenceBlankNotes = preference.getBlankNotesPreference();

				try {
					TextView equalizer_textview = (TextView) findViewById(R.id.equalizer_textview);
					equalizer_textview.setText(MainActivity.this.getResources().getString(R.string.activity_main_equalizer));

					String selectedFilePom = preference.getSelectedFile();
					if (!selectedFilePom.isEmpty()) {
						selelctedFile.setText(selectedFilePom);
					} else {
						selelctedFile.setText(
								MainActivity.this.getResources().getString(R.string.activity_main_no_file_selected));
					}

					if (currentFile.isEmpty()) {
						preference.setSelectedFile("");
					} else {
						preference.setSelectedFile(selelctedFile.getText().toString());
					}

					show_notes_current
							.setText(MainActivity.this.getResources().getString(R.string.playlistactivity_listspinner_current));
					show_notes_all.setText(
							MainActivity.this.getResources().getString(R.string.mainactivity_show_notes_title_all));
					show_notes_songs
							.setText(MainActivity.this.getResources().getString(R.string.playlistactivity_all_songs));
					show_notes_title.setText(
							MainActivity.this.getResources().getString(R.string.mainactivity_show_notes_title_current));

				} catch (Exception e) {
				}

				adapter.notifyDataSetChanged();

				ArrayList<TSong> allSongs = new ArrayList<TSong>();
				try {
					allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
				} catch (Exception e) {
					try {
						allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
					} catch (Exception e1) {
					}
				}

				// Rebuilds the playlist only when the database holds more songs than are shown or
				// a file was deleted or renamed.
				if (allSongs.size() > items.size() || isDeletedOrRenamed) {
					items = new ArrayList<TSong>(allSongs);

					if (isTablet) {
						adapter = new GroupAdapterSettings(this, R.layout.tablet_listitem, items);
					} else {
						adapter = new GroupAdapterSettings(this, R.layout.listitem, items);
					}

					int index_great = currentPlaylist.getFirstVisiblePosition();
					View v_great = currentPlaylist.getChildAt(0);
					int top_great = (v_great == null) ? 0 : v_great.getTop();

					currentPlaylist.setAdapter(adapter);

					currentPlaylist.setSelectionFromTop(index_great, top_great);

					createTempPlaylistThread();
					isDeletedOrRenamed = false;

					itemsBeforeShuffle = new ArrayList<TSong>(items);

					if (preference.getShufflePreference()) {
						useShuffleToasts = false;
						shuffleButton.setChecked(false);

						useShuffleToasts = false;
						shuffleButton.setChecked(true);
					} else {
						useShuffleToasts = false;
						shuffleButton.setChecked(true);

						useShuffleToasts = false;
						shuffleButton.setChecked(false);
					}
				}

				isVisualizerVisible = preference.getIsVisualizerVisible();
				setLayoutMarginsToVisualizer();

				// setup VisualizerView
				if (visLinearLayout != null && mVisualizerView != null) {
					if (isVisualizerVisible) {
						visLinearLayout.setVisibility(View.VISIBLE);

						LinearLayout linl = (LinearLayout) findViewById(R.id.vis_curr_pl_x);
						linl.setVisibility(View.VISIBLE);
					} else {
						visLinearLayout.setVisibility(View.GONE);

						LinearLayout linl = (LinearLayout) findViewById(R.id.vis_curr_pl_x);
						linl.setVisibility(View.GONE);
					}

				}

				// setup Equalizer
				isEqualizerVisible = preference.getIsEqualizerVisible();

				if (!isEqualizerAvailable && (isEqualizerVisible)) {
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

				// Reapplies the stored preset id to the bars, as the equalizer dialog does.
				if (mEqualizer != null && isEqualizerAvailable && isEqualizerVisible) {
					try {
						equalizerId = preference.getEqualizerId();

						if (equalizerId == -2) {
							for (int i = 0; i < bars.size(); i++) {
								bars.get(i).setProgress(0 - minEQLevel);
							}
						} else if (equalizerId == -1) {
							for (int i = 0; i < bars.size(); i++) {
								bars.get(i).setProgress(bars.get(i).getProgress());
							}
						} else {
							mEqualizer.usePreset((short) (equalizerId));
							
							if (mEqualizer.getNumberOfBands() == bars.size()) {
								for (int i = 0; i < bars.size(); i++) {
									bars.get(i).setProgress(mEqualizer.getBandLevel((short) i) - minEQLevel);
								}
							}
						}
					} catch (Exception e) {
						isEqualizerVisible = false;
						preference.setIsEqualizerVisible(isEqualizerVisible);
					}
				}

				
				if (ll_eqAndVol == null) {
					ll_eqAndVol = (LinearLayout) findViewById(R.id.eqAndVol);
				}
				
				if (ll_eqAndVol.getVisibility() == View.VISIBLE) {
					LinearLayout qualizer_off = (LinearLayout) findViewById(R.id.qualizer_off);
					if (isEqualizerVisible) {
						qualizer_off.setVisibility(View.GONE);
						eqLinearLayout.setVisibility(View.VISIBLE);
					} else {
						eqLinearLayout.setVisibility(View.GONE);
						qualizer_off.setVisibility(View.VISIBLE);
						eq_on.setVisibility(View.GONE);
						eq_off.setVisibility(View.VISIBLE);
					}
				}

				show_notes_sorting_all = preference.getMainShowNotesNotesOrderAll();
				show_notes_sorting_current = preference.getMainShowNotesNotesOrderCurrent();
				
			}
		}

		else if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				List<MyListClass> allPoles = new ArrayList<MyListClass>();
				// Refreshes the notes dialog for its current tab and search after a note was
				// edited.
				if (show_notes_mode == 2) {
					if (show_notes_isSearching) {
						try {
							allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput, show_notes_sorting_all, false);
						} catch (Exception e) {
							try {
								allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput, show_notes_sorting_all, false);
							} catch (Exception e1) {
							}
						}
					} else {
						try {
							allPoles = dbConnector.getAllPoles(show_notes_sorting_all, false);
						} catch (Exception e) {
							try {
								allPoles = dbConnector.getAllPoles(show_notes_sorting_all, false);
							} catch (Exception e1) {
							}
						}
					}
				} else {
					if (show_notes_isSearching) {
						try {
							allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput, currentFile,
									show_notes_sorting_current, false);
						} catch (Exception e) {
							try {
								allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput, currentFile,
										show_notes_sorting_current, false);
							} catch (Exception e1) {
							}
						}
					} else {
						try {
							allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, false);
						} catch (Exception e) {
							try {
								allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, false);
							} catch (Exception e1) {
							}
						}
					}
				}

				GroupAdapterNotes adapterNotes;
				if (isTablet) {
					adapterNotes = new GroupAdapterNotes(MainActivity.this, R.layout.tablet_show_notes_listitem, allPoles);
				} else {
					adapterNotes = new GroupAdapterNotes(MainActivity.this, R.layout.show_notes_listitem, allPoles);
				}
				int scrollY = showNotesList.getFirstVisiblePosition();
				showNotesList.setAdapter(adapterNotes);
				showNotesList.setSelection(scrollY);

				if (allPoles.size() < 1) {
					show_notes_noItems.setVisibility(View.VISIBLE);
					show_notes_noItems.setText(getString(R.string.mainactivity_no_items));
				} else {
					show_notes_noItems.setVisibility(View.GONE);
				}

				// poleList is rebuilt from all stored notes, not only from the listed ones.
				try {
					allPoles = dbConnector.getAllPolesOrderByFINAL("position_array ASC");
				} catch (Exception e) {
					try {
						allPoles = dbConnector.getAllPolesOrderByFINAL("position_array ASC");
					} catch (Exception e1) {
					}
				}

				poleList.clear();
				poleList = new ArrayList<MyListClass>(allPoles);

				try {
					saveArrayFile();
				} catch (Exception e) {
				}
				setVolumeProgressBar();

			}
		}

		else if (requestCode == 4) {
			PreferencesSettings preference = new PreferencesSettings(MainActivity.this);
			preference.setActivityPreference(0);

			if (resultCode == RESULT_OK) {

				if (showNotesDialog != null) {

					// -1, or no data, means the screen closed normally: the dialog closes and
					// notes, marks and playlist are reloaded. 0 or 2 switches the dialog to that
					// tab.
					int pom_mode = -1;
					if (data != null) {
						pom_mode = data.getIntExtra("show_notes_mode", -1);
					}

					if (pom_mode == -1) {
						showNotesDialog.dismiss();

						List<MyListClass> allPoles = new ArrayList<MyListClass>();
						try {
							allPoles = dbConnector.getAllPolesOrderByFINAL("position_array ASC");
						} catch (Exception e) {
							try {
								allPoles = dbConnector.getAllPolesOrderByFINAL("position_array ASC");
							} catch (Exception e1) {
							}
						}

						poleList.clear();
						poleList = new ArrayList<MyListClass>(allPoles);
						try {
							saveArrayFile();
						} catch (Exception e) {
						}

						seekbar.clear();
						for (MyListClass temp : poleList) {
							if (temp.getCurrentFileValue().equals(currentFile)) {
								int prevodX = (int) (((temp.getCurrentTimePositionValue()) * seekbar.getWidth())
										/ (temp.getDurationInMs()));
								seekbar.kresli(prevodX);
							}
						}

						// The ±1 nudges make the bar redraw at the player's position.
						seekbar.setProgress(player.getCurrentPosition() + 1);
						seekbar.setProgress(player.getCurrentPosition() - 1);

						ArrayList<TSong> allSongs = new ArrayList<TSong>();
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
						} catch (Exception e) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
							} catch (Exception e1) {
							}
						}

						if (allSongs.size() > items.size() || isDeletedOrRenamed) {
							items = new ArrayList<TSong>(allSongs);

							if (isTablet) {
								adapter = new GroupAdapterSettings(this, R.layout.tablet_listitem, items);
							} else {
								adapter = new GroupAdapterSettings(this, R.layout.listitem, items);
							}

							int index_great = currentPlaylist.getFirstVisiblePosition();
							View v_great = currentPlaylist.getChildAt(0);
							int top_great = (v_great == null) ? 0 : v_great.getTop();

							currentPlaylist.setAdapter(adapter);

							currentPlaylist.setSelectionFromTop(index_great, top_great);

							createTempPlaylistThread();
							isDeletedOrRenamed = false;
						}
					} else {
						show_notes_mode = pom_mode;

						if (show_notes_mode == 0) { // current file

							show_notes_current.setEnabled(false);
							show_notes_all.setEnabled(true);
							show_notes_songs.setEnabled(true);

							show_notes_current.setBackgroundResource(R.drawable.dialog_bg_selector_pressed);
							show_notes_all.setBackgroundResource(R.drawable.dialog_bg_selector);
							show_notes_songs.setBackgroundResource(R.drawable.dialog_bg_selector);

							List<MyListClass> allPoles = new ArrayList<MyListClass>();
							try {
								allPoles = dbConnector.getAllPolesAccordingToFile(currentFile,
										show_notes_sorting_current, false);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPolesAccordingToFile(currentFile,
											show_notes_sorting_current, false);
								} catch (Exception e1) {
								}
							}
							show_notes_title.setText(getString(R.string.mainactivity_show_notes_title_current));

							
							GroupAdapterNotes adapterNotes;
							if (isTablet) {
								adapterNotes = new GroupAdapterNotes(this, R.layout.tablet_show_notes_listitem,
										allPoles);
							} else {
								adapterNotes = new GroupAdapterNotes(this, R.layout.show_notes_listitem,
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

							show_notes_current.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_in));

							if (show_notes_noItems.getVisibility() == View.VISIBLE) {
								show_notes_noItems.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.slide_in_left));
							} else {
								showNotesList.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.slide_in_left));
							}

						} else if (show_notes_mode == 2) { // all

							show_notes_current.setEnabled(true);
							show_notes_all.setEnabled(false);
							show_notes_songs.setEnabled(true);

							show_notes_current.setBackgroundResource(R.drawable.dialog_bg_selector);
							show_notes_all.setBackgroundResource(R.drawable.dialog_bg_selector_pressed);
							show_notes_songs.setBackgroundResource(R.drawable.dialog_bg_selector);

							List<MyListClass> allPoles = new ArrayList<MyListClass>();
							try {
								allPoles = dbConnector.getAllPoles(show_notes_sorting_all, false);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPoles(show_notes_sorting_all, false);
								} catch (Exception e1) {
								}
							}
							show_notes_title.setText(getString(R.string.mainactivity_show_notes_title_all));
							
							GroupAdapterNotes adapterNotes;
							if (isTablet) {
								adapterNotes = new GroupAdapterNotes(this, R.layout.tablet_show_notes_listitem,
										allPoles);
							} else {
								adapterNotes = new GroupAdapterNotes(this, R.layout.show_notes_listitem,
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

							show_notes_all.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_in));

							if (show_notes_noItems.getVisibility() == View.VISIBLE) {
								show_notes_noItems.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_in_right));
							} else {
								showNotesList.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_in_right));
							}

							
						}
					}

					// A part left INVISIBLE by the songs tab is shown again.
					if (show_notes_noItems == null) {
						show_notes_noItems = (TextView) showNotesDialog.findViewById(R.id.show_notes_no_items);
					}
					if (show_notes_noItems != null) {
						if (show_notes_noItems.getVisibility() == View.INVISIBLE) {
							show_notes_noItems.setVisibility(View.VISIBLE);
						} else {
							showNotesList.setVisibility(View.VISIBLE);
						}
					}
				}
				setVolumeProgressBar();
			}

		}

		else if (requestCode == 5) {
			if (resultCode == RESULT_OK) {

				// DialogActivity appended the new note to poleList; its last entry is saved with
				// index size-1 as its position value.
				if (poleList.size() > 0) {

					try {
						dbConnector.insertPolelist(poleList.get(poleList.size() - 1).getNoteValue(),
								poleList.get(poleList.size() - 1).getCurrentFileValue(),
								poleList.get(poleList.size() - 1).getCurrentTimePositionValue(),
								poleList.get(poleList.size() - 1).getDurationInMs(), poleList.size() - 1, 0);
					} catch (Exception e) {
						try {
							dbConnector.insertPolelist(poleList.get(poleList.size() - 1).getNoteValue(),
									poleList.get(poleList.size() - 1).getCurrentFileValue(),
									poleList.get(poleList.size() - 1).getCurrentTimePositionValue(),
									poleList.get(poleList.size() - 1).getDurationInMs(), poleList.size() - 1, 0);
						} catch (Exception e1) {
						}
					}

					try {
						currentListOfNotes = new ArrayList<MyListClass>(
								dbConnector.getAllPolesAccordingToFile(currentFile, 0, false));
					} catch (Exception e) {
						try {
							currentListOfNotes = new ArrayList<MyListClass>(
									dbConnector.getAllPolesAccordingToFile(currentFile, 0, false));
						} catch (Exception e1) {
						}
					}

					isTakingNotesInDuringRunningMusic = true;
				}

				settingSeekbarNote();
			}
		}

		else if (requestCode == 9) {
			if (resultCode == RESULT_OK) {

				if (data != null) {

					int progressInMilliseconds = data.getIntExtra("progress", 0);
					if (data.getBooleanExtra("checked", true)) {
						// When the "checked" extra is true (the default), the position moves 1 s
						// earlier, e.g. 65400 ms → 64400 ms → 0 h, 1 min, 4 s.
						if (progressInMilliseconds > 1000) {
							progressInMilliseconds -= 1000;
						}
					}

					int hours = (progressInMilliseconds / (1000 * 60 * 60));
					int minutes = (progressInMilliseconds % (1000 * 60 * 60)) / (1000 * 60);
					int seconds = ((progressInMilliseconds % (1000 * 60 * 60)) % (1000 * 60)) / 1000;

					wv_hours.setAdapter(wadp_hours);
					wv_minutes.setAdapter(wadp_minutes);
					wv_seconds.setAdapter(wadp_seconds);

					wv_hours.getAdapter().setCurValue(hours);
					wv_minutes.getAdapter().setCurValue(minutes);
					wv_seconds.getAdapter().setCurValue(seconds);

				}
			}
		}

		else if (requestCode == 10) {
			PreferencesSettings preference = new PreferencesSettings(MainActivity.this);
			preference.setActivityPreference(0);

			if (resultCode == RESULT_OK) {

				if (data != null) {

					if (nestedShowNoteBoolean) {

						// Restarts currentFile at the position the player reports, since the note
						// player screen ran in between.
						if (isStarted) {
							try {
								int currentPosition = player.getCurrentPosition();

								player.reset();
								player.setDataSource(currentFile);
								player.prepare();

								player.seekTo(currentPosition);
								player.start();

								if (isTablet) {
									playButton.setBackgroundResource(R.drawable.tablet_main_pause_selector);
								} else {
									playButton.setBackgroundResource(R.drawable.main_pause_selector);
								}

								updatePosition(true);
							} catch (IllegalArgumentException ex) {
							} catch (IllegalStateException ex) {
							} catch (IOException ex) {
							} catch (Exception e) {
							}
						}
					}

					nestedShowNoteBoolean = false;

					List<MyListClass> allPoles = new ArrayList<MyListClass>();

					if (show_notes_mode == 2) {
						try {
							if (show_notes_isSearching) {
								allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput, show_notes_sorting_all,
										false);
							} else {
								allPoles = dbConnector.getAllPoles(show_notes_sorting_all, false);
							}
						} catch (Exception e) {
							try {
								if (show_notes_isSearching) {
									allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput, show_notes_sorting_all,
											false);
								} else {
									allPoles = dbConnector.getAllPoles(show_notes_sorting_all, false);
								}
							} catch (Exception e1) {
							}
						}
					} else {
						try {
							if (show_notes_isSearching) {
								allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput, currentFile,
										show_notes_sorting_current, false);
							} else {
								allPoles = dbConnector.getAllPolesAccordingToFile(currentFile,
										show_notes_sorting_current, false);
							}
						} catch (Exception e) {
							try {
								if (show_notes_isSearching) {
									allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput, currentFile,
											show_notes_sorting_current, false);
								} else {
									allPoles = dbConnector.getAllPolesAccordingToFile(currentFile,
											show_notes_sorting_current, false);
								}
							} catch (Exception e1) {
							}
						}
					}

					// rebuild the notes list and keep its scroll position
					GroupAdapterNotes adapterNotes;
					if (isTablet) {
						adapterNotes = new GroupAdapterNotes(MainActivity.this, R.layout.tablet_show_notes_listitem, allPoles);
					} else {
						adapterNotes = new GroupAdapterNotes(MainActivity.this, R.layout.show_notes_listitem, allPoles);
					}
					int index_great = showNotesList.getFirstVisiblePosition();
					View v_great = showNotesList.getChildAt(0);
					int top_great = (v_great == null) ? 0 : v_great.getTop();
					showNotesList.setAdapter(adapterNotes);
					showNotesList.setSelectionFromTop(index_great, top_great);

					showNotesDialog.show();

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

					try {
						MainService.setMediaPlayer();
					} catch (Exception e) {
					}
				}
			}
		}

		else if (requestCode == 6) {
			if (resultCode == RESULT_OK) {

				if (data != null) {
					try {

						PreferencesSettings preference = new PreferencesSettings(MainActivity.this);

						if (mVibrator != null) {
							vibrator_intensity = preference.getVibrationIntensity();

							if (vibrator_intensity > 0) {
								mVibrator.vibrate(vibrator_intensity * 10);
							}
						}

						// Applies the rotation permission from the settings screen at once.
						setAutoOrientationEnabled(getContentResolver(), preference.getPermissionForAutoRotation());

						// refresh bottombar Main
						preferenceBottomBarMain = preference.getBottombarMainPreference();
						if (isSliderPopupOpen) {
							disableSliderPopup();
						}

						// refresh compact mode
						preferenceCompactMode = preference.getCompactModePreference();
						adapter.notifyDataSetChanged();

						// refresh show notes and blank screen
						preferenceShowNotes = preference.getShowNotesPreference();
						preferenceBlankNotes = preference.getBlankNotesPreference();

						
						try {
							// Reapplies the language so the texts set below use it.
							getPreferenceLanguage(true);
							
							TextView equalizer_textview = (TextView) findViewById(R.id.equalizer_textview);
							equalizer_textview.setText(MainActivity.this.getResources().getString(R.string.activity_main_equalizer));
							
							String selectedFilePom = preference.getSelectedFile();
							if (!selectedFilePom.isEmpty()) {
								selelctedFile.setText(selectedFilePom);
							} else {
								selelctedFile.setText(MainActivity.this.getResources().getString(R.string.activity_main_no_file_selected));
							}

							if (currentFile.isEmpty()) {
								preference.setSelectedFile("");
							} else {
								preference.setSelectedFile(selelctedFile.getText().toString());
							}
							
							show_notes_current.setText(MainActivity.this.getResources().getString(R.string.playlistactivity_listspinner_current));
							show_notes_all.setText(MainActivity.this.getResources().getString(R.string.mainactivity_show_notes_title_all));
							show_notes_songs.setText(MainActivity.this.getResources().getString(R.string.playlistactivity_all_songs));
							show_notes_title.setText(MainActivity.this.getResources().getString(R.string.mainactivity_show_notes_title_current));
							
						} catch (Exception e) {}

						adapter.notifyDataSetChanged();

						// Note timings come from preferences here, while request 2 takes them from
						// extras.
						_note_duration = preference.getNoteDuration();
						_overlap_duration = preference.getOverlapDuration();

						_stop_player = data.getBooleanExtra("stop_player", false);

						isVisualizerVisible = preference.getIsVisualizerVisible();
						setLayoutMarginsToVisualizer();

						// setup VisualizerView
						if (visLinearLayout != null && mVisualizerView != null) {
							if (isVisualizerVisible) {
								visLinearLayout.setVisibility(View.VISIBLE);

								LinearLayout linl = (LinearLayout) findViewById(R.id.vis_curr_pl_x);
								linl.setVisibility(View.VISIBLE);
							} else {
								visLinearLayout.setVisibility(View.GONE);

								LinearLayout linl = (LinearLayout) findViewById(R.id.vis_curr_pl_x);
								linl.setVisibility(View.GONE);
							}

						}

						// setup Equalizer
						isEqualizerVisible = preference.getIsEqualizerVisible();

						if (!isEqualizerAvailable && (isEqualizerVisible)) {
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
						

						if (mEqualizer != null && isEqualizerAvailable && isEqualizerVisible) {
							try {
								equalizerId = preference.getEqualizerId();

								if (equalizerId == -2) {
									for (int i = 0; i < bars.size(); i++) {
										bars.get(i).setProgress(0 - minEQLevel);
									}
								} else if (equalizerId == -1) {
									for (int i = 0; i < bars.size(); i++) {
										bars.get(i).setProgress(bars.get(i).getProgress());
									}
								} else {
									mEqualizer.usePreset((short) (equalizerId));
									
									if (mEqualizer.getNumberOfBands() == bars.size()) {
										for (int i = 0; i < bars.size(); i++) {
											bars.get(i).setProgress(mEqualizer.getBandLevel((short) i) - minEQLevel);
										}
									}
								}
							} catch (Exception e) {
								isEqualizerVisible = false;
								preference.setIsEqualizerVisible(isEqualizerVisible);
							}
						}
						
						

						if (ll_eqAndVol == null) {
							ll_eqAndVol = (LinearLayout) findViewById(R.id.eqAndVol);
						}
						
						if (ll_eqAndVol.getVisibility() == View.VISIBLE) {
							LinearLayout qualizer_off = (LinearLayout) findViewById(R.id.qualizer_off);
							if (isEqualizerVisible) {
								qualizer_off.setVisibility(View.GONE);
								eqLinearLayout.setVisibility(View.VISIBLE);
							} else {
								eqLinearLayout.setVisibility(View.GONE);
								qualizer_off.setVisibility(View.VISIBLE);
								eq_on.setVisibility(View.GONE);
								eq_off.setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		} else if (requestCode == 7) {
			
			if (resultCode == RESULT_OK) {

				if (data != null) {
					PreferencesSettings preference = new PreferencesSettings(MainActivity.this);

					boolean isTimeChanged = data.getBooleanExtra("isTimeChanged", true);

					// Timer on: binds the timer service when the time changed, unbinding first if
					// it is already bound. Timer off: unbinds and shows a toast.
					if (preference.getTimerState()) {
						if (isTimeChanged) {
							Intent myIntent = new Intent(MyTimerService.class.getName()).setPackage(getPackageName());

							if (!timerBounded) {
								bindService(myIntent, timerConnection, Context.BIND_AUTO_CREATE);
							} else {
								unbindService(timerConnection);
								timerServiceMessanger = null;
								timerBounded = false;

								if (!timerBounded) {
									bindService(myIntent, timerConnection, Context.BIND_AUTO_CREATE);
								}
							}
						}

						Toast.makeText(MainActivity.this, getString(R.string.mainactivity_sleep_timer), Toast.LENGTH_LONG).show();
					} else {
						if (timerBounded) {
							unbindService(timerConnection);
							timerServiceMessanger = null;
							timerBounded = false;
						}
						Toast.makeText(MainActivity.this, getString(R.string.mainactivity_sleep_timer_is_off),
								Toast.LENGTH_LONG).show();
					}
				}
			
			} else {
				PreferencesSettings preference = new PreferencesSettings(MainActivity.this);
				if (!preference.getTimerState()) {
					Toast.makeText(this, getString(R.string.mainactivity_sleep_timer_is_off), Toast.LENGTH_SHORT).show();
				}
			}
			 
		}else if(requestCode == 8){
			
			if (resultCode == RESULT_OK) {

				if (data != null) {
					
					boolean alarm_state = data.getBooleanExtra("alarm_state", false);
					refreshAlarm(alarm_state);
					
				}
			
			} else {
				PreferencesSettings preference = new PreferencesSettings(MainActivity.this);
				if (!preference.getAlarmState()) {
					Toast.makeText(this, getString(R.string.mainactivity_music_alarm_is_off), Toast.LENGTH_LONG).show();
				}
			}	
		}
	}
	
	/**
	 * Selects the first playlist song and enables the buttons when the play button is still
	 * disabled or no file is set; a set selection with enabled buttons is kept.
	 */
	private void setPlayingSong(PreferencesSettings preference)
	{
		if(!MainActivity.playButton.isEnabled() || ((MainActivity.currentFile !=null) && (MainActivity.currentFile.isEmpty())))
		{
			if(items.size() > 0) {
				try{
					currentFile = items.get(0).getCurrentFile();
					preference.setCurrentFile(MainActivity.currentFile);
					MainActivity.playButton.setEnabled(true);
					MainActivity.forwardButton.setEnabled(true);
					MainActivity. backwardButton.setEnabled(true);
					MainActivity. nextButton.setEnabled(true);
					MainActivity. prevButton.setEnabled(true);
					takeNoteButton.setEnabled(true);
					onItemWasClickedAtLeastOnce = true;
					String displayFileName = items.get(0).getCurrentName();
					selelctedFile.setText(displayFileName);
				}catch (Exception e){e.printStackTrace();}
			}
		}
	}

	/**
	 * On: binds the alarm service, unbinding first if it is bound; the flag 1 is
	 * Context.BIND_AUTO_CREATE. Off: unbinds and shows a toast.
	 */
	private void refreshAlarm(boolean alarm_state)
	{		
		if(alarm_state)
		{
			Intent myIntent = new Intent(MyAlarmService.class.getName()).setPackage(getPackageName());
			if(!alarmBounded){
				bindService(myIntent, alarmConnection, 1);
			}
			else
			{
				unbindService(alarmConnection);
				alarmServiceMessanger = null;
				alarmBounded = false;
				if(!alarmBounded){
					bindService(myIntent, alarmConnection, 1);
				}
			}				
		}
		else
		{
			if(alarmBounded)
			{
				unbindService(alarmConnection);
				alarmServiceMessanger = null;
				alarmBounded = false;
			}
			Toast.makeText(MainActivity.this, this.getString(R.string.mainactivity_music_alarm_is_off), Toast.LENGTH_LONG).show();
		}
	}

	// Notes dialog: looks up its views once and wires the tabs, search, sort, delete all, the
	// note tap and the closing, as the recorder's notes dialog does
	private void setShowNotesDialog()
	{
		showNotesList = (ListView) showNotesDialog.findViewById(R.id.show_notes_lisView);
		show_notes_noItems = (TextView) showNotesDialog.findViewById(R.id.show_notes_no_items);
		show_notes_title = (TextView) showNotesDialog.findViewById(R.id.show_notes_title);
		show_notes_sorting = (ColorFilterButton) showNotesDialog.findViewById(R.id.show_notes_sorting);
		show_notes_delete_all = (ColorFilterButton) showNotesDialog.findViewById(R.id.show_notes_delete_all);
		show_notes_current = (TextView) showNotesDialog.findViewById(R.id.show_notes_current);
		show_notes_all = (TextView) showNotesDialog.findViewById(R.id.show_notes_all);
		show_notes_songs = (TextView) showNotesDialog.findViewById(R.id.show_notes_songs);
		show_notes_searchEditText = (AutoCompleteTextView) showNotesDialog.findViewById(R.id.show_notes_search_edittext);
		show_notes_searchLook = (ColorFilterButton) showNotesDialog.findViewById(R.id.show_notes_search_look);
		show_notes_searchOk = (ColorFilterButton) showNotesDialog.findViewById(R.id.show_notes_search_ok);
		show_notes_searchCancel = (ColorFilterButton) showNotesDialog.findViewById(R.id.show_notes_search_cancel);
		show_notes_searchEditText.setDropDownWidth(widthAutoSuggestion);

		// Every opening starts on the current song's notes, with the in-memory notes copied into
		// the database that the dialog reads
		showNotesDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				try {
					dbConnector.recreateTPoleListDb();
					dbConnector.speedyInsertPoleList(poleList);
				} catch (Exception e) {
				}
				show_notes_mode = 0;
				// Cancel's click clears any search and fills the list for tab 0.
				show_notes_searchCancel.performClick();
			}
		});
		// Closing keeps the notes not deleted, saves them, redraws the seek bar marks and copies
		// them back into the database
		showNotesDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				show_notes_isSearching = false;
				try {
					poleList = new ArrayList<MyListClass>(dbConnector.getAllPolesOrderByFINAL("position_array ASC"));
					dbConnector.recreateTPoleListDb();
					dbConnector.speedyInsertPoleList(poleList);
					currentListOfNotes = new ArrayList<MyListClass>(dbConnector.getAllPolesAccordingToFile(currentFile, 0, false));
					saveArrayFile();
				} catch (Exception e) {
				}
				settingSeekbarNote();
			}
		});
		showNotesDialog.findViewById(R.id.show_notes_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK goes through cancel() so the cancel listener's save runs.
				showNotesDialog.cancel();
			}
		});

		View.OnClickListener tabClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVibrator != null && vibrator_intensity > 0) {
					mVibrator.vibrate(vibrator_intensity * 10);
				}
				// A tab drops an open search
				show_notes_isSearching = false;
				show_notes_searchInput = "";
				show_notes_searchEditText.setText("");
				show_notes_searchEditText.setVisibility(View.GONE);
				show_notes_searchOk.setVisibility(View.GONE);
				show_notes_searchCancel.setVisibility(View.GONE);
				if (v == show_notes_songs) {
					// Mode 1: the songs with notes, on their own screen (request 4)
					show_notes_mode = 1;
					show_notes_title.setText(getString(R.string.mainactivity_show_notes_title_all_songs));
					(show_notes_noItems.getVisibility() == View.VISIBLE ? show_notes_noItems : showNotesList).setVisibility(View.INVISIBLE);
					// The part hidden just above stays hidden while the songs screen is open; the
					// request 4 result shows it again.
					Intent intent = new Intent(MainActivity.this.getApplicationContext(), ShowNotesAllSongsActivity.class);
					intent.putExtra("is_record", false);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, 4);
				} else {
					show_notes_mode = v == show_notes_all ? 2 : 0;
					showNotesRefreshList();
					v.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_in));
				}
			}
		};
		show_notes_current.setOnClickListener(tabClick);
		show_notes_all.setOnClickListener(tabClick);
		show_notes_songs.setOnClickListener(tabClick);

		// Search: the look button opens the row with the note texts as suggestions
		show_notes_searchLook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (show_notes_searchEditText.getVisibility() == View.GONE) {
					show_notes_searchEditText.setVisibility(View.VISIBLE);
					show_notes_searchOk.setVisibility(View.VISIBLE);
					show_notes_searchCancel.setVisibility(View.VISIBLE);
					show_notes_searchEditText.requestFocus();
					List<String> noteTitles = new ArrayList<String>();
					try {
						// Suggestions use show_notes_sorting_all in both modes; mode 2 lists all
						// note texts and the other modes only currentFile's.
						noteTitles = show_notes_mode == 2 ? dbConnector.getAllNoteTitlesForSearch(show_notes_sorting_all, false)
								: dbConnector.getAllNoteTitlesForSearchAccordingToFile(show_notes_sorting_all, false, currentFile);
					} catch (Exception e) {
					}
					show_notes_searchEditText.setAdapter(new CustomArrayAdapter(MainActivity.this, R.layout.auto_suggestions, noteTitles));
				} else {
					show_notes_searchEditText.setVisibility(View.GONE);
					show_notes_searchOk.setVisibility(View.GONE);
					show_notes_searchCancel.setVisibility(View.GONE);
				}
			}
		});
		// Picking a suggestion searches at once
		show_notes_searchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				show_notes_searchOk.performClick();
			}
		});
		show_notes_searchOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show_notes_searchInput = String.valueOf(show_notes_searchEditText.getText());
				show_notes_isSearching = true;
				showNotesRefreshList();
			}
		});
		show_notes_searchCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show_notes_searchInput = "";
				show_notes_searchEditText.setText("");
				show_notes_searchEditText.setVisibility(View.GONE);
				show_notes_searchOk.setVisibility(View.GONE);
				show_notes_searchCancel.setVisibility(View.GONE);
				show_notes_isSearching = false;
				showNotesRefreshList();
			}
		});

		// Sort: codes 0..7 in the order of sortIds; the all-notes view has no time order and
		// keeps its own code
		show_notes_sorting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog radiogroupDialog = new Dialog(MainActivity.this, R.style.DialogThemeWithCorners);
				radiogroupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				radiogroupDialog.setContentView(isTablet ? R.layout.tablet_show_notes_radiogroup : R.layout.show_notes_radiogroup);
				radiogroupDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				radiogroupDialog.show();
				final RadioGroup sort_radiogroup = (RadioGroup) radiogroupDialog.findViewById(R.id.sort_radiogroup);
				final int[] sortIds = { R.id.sort_time_asc, R.id.sort_time_desc, R.id.sort_id_asc, R.id.sort_id_desc,
						R.id.sort_notes_asc, R.id.sort_notes_desc, R.id.sort_song_asc, R.id.sort_song_desc };
				int sorting = show_notes_mode == 2 ? show_notes_sorting_all : show_notes_sorting_current;
				sort_radiogroup.findViewById(R.id.sort_time_asc).setVisibility(show_notes_mode == 2 ? View.GONE : View.VISIBLE);
				sort_radiogroup.findViewById(R.id.sort_time_desc).setVisibility(show_notes_mode == 2 ? View.GONE : View.VISIBLE);
				// A stored code outside 0..7 checks id descending for all notes, or time ascending
				// for the current song.
				sort_radiogroup.check(sorting >= 0 && sorting < 8 ? sortIds[sorting]
						: (show_notes_mode == 2 ? R.id.sort_id_desc : R.id.sort_time_asc));
				radiogroupDialog.findViewById(R.id.sort_buttonOK).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The code is the index in sortIds of the checked button, e.g.
						// sort_notes_asc → 4; no match gives 0.
						int selectedId = 0;
						for (int i = 0; i < sortIds.length; i++) {
							if (sortIds[i] == sort_radiogroup.getCheckedRadioButtonId()) {
								selectedId = i;
							}
						}
						PreferencesSettings preference = new PreferencesSettings(MainActivity.this);
						if (show_notes_mode == 2) {
							show_notes_sorting_all = selectedId;
							preference.setMainShowNotesNotesOrderAll(show_notes_sorting_all);
						} else {
							show_notes_sorting_current = selectedId;
							preference.setMainShowNotesNotesOrderCurrent(show_notes_sorting_current);
						}
						showNotesRefreshList();
						radiogroupDialog.dismiss();
					}
				});
				radiogroupDialog.findViewById(R.id.sort_buttonCancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						radiogroupDialog.dismiss();
					}
				});
			}
		});

		// Delete all: marks every note shown (the view's, or the search hits) as deleted; each
		// can still be brought back with its own button until the dialog closes
		show_notes_delete_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog deleteDialog = new Dialog(MainActivity.this, R.style.DialogThemeWithCorners);
				deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				deleteDialog.setContentView(isTablet ? R.layout.tablet_delete_dialog : R.layout.delete_dialog);
				deleteDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				TextView deleteTitle = (TextView) deleteDialog.findViewById(R.id.deleteTitle);
				TextView deleteTextView = (TextView) deleteDialog.findViewById(R.id.deleteTextView);
				if (show_notes_mode == 2) {
					deleteTitle.setText(getString(R.string.mainactivity_remove_all));
					deleteTextView.setText(getString(show_notes_isSearching ? R.string.mainactivity_delete_all_notes_all_songs_search
							: R.string.mainactivity_delete_all_notes_all_songs));
				} else {
					try {
						deleteTitle.setText(dbConnector.getTitleOfCurrentFile(currentFile));
					} catch (Exception e) {
					}
					deleteTextView.setText(getString(show_notes_isSearching ? R.string.mainactivity_delete_all_notes_current_search
							: R.string.mainactivity_delete_all_notes_current));
				}
				deleteDialog.findViewById(R.id.deleteButtonOK).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							for (int i = 0; i < showNotesList.getAdapter().getCount(); i++) {
								dbConnector.setIsDeletedInPoleList(((MyListClass) showNotesList.getAdapter().getItem(i)).getPositionArray(), 1);
							}
						} catch (Exception e) {
						}
						showNotesRefreshList();
						deleteDialog.dismiss();
					}
				});
				deleteDialog.findViewById(R.id.deleteButtonCancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteDialog.dismiss();
					}
				});
				deleteDialog.show();
			}
		});

		// A tap on a note plays it in the nested notes player (request 10); the music pauses and
		// the result starts it again
		showNotesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row's tag is a Bundle with file, position and text, set by
				// GroupAdapterNotes.
				Bundle savedInstanceStateBundle = (Bundle) view.getTag();
				// Pausing through the play button keeps the button image and the tick in step with
				// the player.
				if (player != null && player.isPlaying()) {
					playButton.performClick();
					nestedShowNoteBoolean = true;
				}
				Intent intent = new Intent(MainActivity.this, NestedShowNotesActivity.class);
				intent.putExtra("current_file", savedInstanceStateBundle.getString("current_file"));
				intent.putExtra("seekbar_progress", savedInstanceStateBundle.getDouble("seekbar_progress"));
				intent.putExtra("current_note", savedInstanceStateBundle.getString("current_note"));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 10);
			}
		});
	}

	// Fills the notes dialog for its mode (2 all notes, otherwise the current song's), search and
	// sort order, and marks the active tab
	private void showNotesRefreshList()
	{
		List<MyListClass> allPoles = new ArrayList<MyListClass>();
		try {
			if (show_notes_mode == 2) {
				allPoles = show_notes_isSearching ? dbConnector.getAllPolesSearch(show_notes_searchInput, show_notes_sorting_all, false)
						: dbConnector.getAllPoles(show_notes_sorting_all, false);
			} else {
				allPoles = show_notes_isSearching ? dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput, currentFile,
						show_notes_sorting_current, false) : dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, false);
			}
		} catch (Exception e) {
		}
		showNotesList.setAdapter(new GroupAdapterNotes(this, isTablet ? R.layout.tablet_show_notes_listitem : R.layout.show_notes_listitem, allPoles));
		showNotesList.setVisibility(View.VISIBLE);
		show_notes_noItems.setText(getString(show_notes_isSearching ? R.string.mainactivity_no_items_search : R.string.mainactivity_no_items));
		show_notes_noItems.setVisibility(allPoles.size() < 1 ? View.VISIBLE : View.GONE);
		show_notes_sorting.setVisibility(allPoles.size() < 1 ? View.GONE : View.VISIBLE);
		show_notes_delete_all.setVisibility(allPoles.size() < 1 ? View.GONE : View.VISIBLE);
		show_notes_title.setText(getString(show_notes_mode == 2 ? R.string.mainactivity_show_notes_title_all : R.string.mainactivity_show_notes_title_current));
		// The active tab is disabled and drawn pressed; the songs tab always looks unpressed
		// because it opens a separate screen.
		show_notes_current.setEnabled(show_notes_mode != 0);
		show_notes_all.setEnabled(show_notes_mode != 2);
		show_notes_current.setBackgroundResource(show_notes_mode == 0 ? R.drawable.dialog_bg_selector_pressed : R.drawable.dialog_bg_selector);
		show_notes_all.setBackgroundResource(show_notes_mode == 2 ? R.drawable.dialog_bg_selector_pressed : R.drawable.dialog_bg_selector);
		show_notes_songs.setBackgroundResource(R.drawable.dialog_bg_selector);
	}

	/**
	 * Stores the player position and bar max as onPauseMethod does; errors, such as a null player,
	 * are ignored.
	 */
	private void setMaxProgressAndSeek()
	{
		try{
			PreferencesSettings preference = new PreferencesSettings(this);
			preference.setSeekTo(MainActivity.player.getCurrentPosition());
			preference.setMaxProgress(seekbar.getMax());
		}catch (Exception e){}
	}

	/**
	 * Redraws the note marks once, on the next layout pass in portrait, and nudges the thumb. It
	 * does nothing while the bar has no width yet.
	 */
	private void settingSeekbarNote()
	{
		if(seekbar != null && seekbar.getWidth() > 0)
		{
			ViewTreeObserver viewTreeObserver = seekbar.getViewTreeObserver();
			if (viewTreeObserver.isAlive()) 
			{
				viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
				{
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() 
					{
						if(MainActivity.seekbar.getMeasuredWidth() > 0 && getScreenOrientation() == 1)
						{
							MainActivity.seekbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							MainActivity.seekbar.clear();
							for(MyListClass temp : poleList)
							{
								if(temp.getCurrentFileValue().equals(MainActivity.currentFile))	
								{
									int prevodX = (int)(temp.getCurrentTimePositionValue() * MainActivity.seekbar.getWidth() / temp.getDurationInMs());
									MainActivity.seekbar.kresli(prevodX);
								}
							}	

							if(MainActivity.player!=null && MainActivity.seekbar != null && MainActivity.currentFile!=null && !MainActivity.currentFile.isEmpty())
							{
								double currentPositionInMs = MainActivity.player.getCurrentPosition();
								thumbVisibilityOnWindow = true;
								MainActivity.seekbar.setProgress((int) (currentPositionInMs + 1f));
								MainActivity.seekbar.setProgress((int) (currentPositionInMs - 1f));
								thumbVisibilityOnWindow = false;				
							}	
						}
					}
				});
			}
		}
	}

	/**
	 * Compares the display's width and height: equal gives square (3), narrower gives portrait
	 * (1), wider gives landscape (2). Callers compare the result with 1.
	 */
	public int getScreenOrientation()
	{
		Display getOrient = getWindowManager().getDefaultDisplay();
		int orientation;

		if(getOrient.getWidth()==getOrient.getHeight()){
			orientation = Configuration.ORIENTATION_SQUARE;
		} else{ 
			if(getOrient.getWidth() < getOrient.getHeight()){
				orientation = Configuration.ORIENTATION_PORTRAIT;
			}else { 
				orientation = Configuration.ORIENTATION_LANDSCAPE;
			}
		}
		return orientation;
	}	

	/**
	 * The menu key toggles the slider popup; returning false keeps the options menu from opening.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(isSliderPopupOpen)
			disableSliderPopup();
		else
			showPopupMenu();
		return false;
	}

	private void disableSliderPopup()
	{
		try
		{
			popupWindow.dismiss();
			isSliderPopupOpen = false;
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Wires the popup's four entries (timer request 7, alarm 8, settings 6, info) and shows it at
	 * the anchor. A downward drag of more than 20 × getDensityConst with less than that sideways
	 * closes it, e.g. 30 px on a 240 dpi phone. Listeners are set again each time it opens.
	 */
	private void showPopupMenu() 
	{
		if(!isSliderPopupOpen)
		{
			try { 
				popupView.setOnTouchListener(new View.OnTouchListener() {
					@Override 
					public boolean onTouch(View v, MotionEvent event) 
					{	
						isSliderReady = true;
						int action = event.getAction();	
						System.out.println(action);
						if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action==MotionEvent.ACTION_OUTSIDE)
						{
							disableSliderPopup();
						}
						return false;
					}
				});		

				LinearLayout slider_timer_layout = (LinearLayout) popupView.findViewById(R.id.slider_timer_layout);
				LinearLayout slider_alarm_layout = (LinearLayout) popupView.findViewById(R.id.slider_alarm_layout);
				LinearLayout slider_settings_layout = (LinearLayout) popupView.findViewById(R.id.slider_settings_layout);
				LinearLayout slider_info_layout = (LinearLayout) popupView.findViewById(R.id.slider_info_layout);

				slider_timer_layout.setOnClickListener(new View.OnClickListener() {		
					public void onClick(View view) 
					{					
						Intent intent = new Intent(MainActivity.this, TimerActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, 7);							
						disableSliderPopup();
					}				
				});
				slider_timer_layout.setOnTouchListener(new View.OnTouchListener() {
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{	
						float endY;
						float endX;
						switch(event.getAction()) {        
						case MotionEvent.ACTION_DOWN: {
							slider_timer_layout_startY = event.getY();  
							slider_timer_layout_startX = event.getX();  
							break;      
						}

						case MotionEvent.ACTION_UP: 
						{      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_timer_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_timer_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;              
						}

						case MotionEvent.ACTION_MOVE:
						{      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_timer_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_timer_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;
						}

						case MotionEvent.ACTION_OUTSIDE: {      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_timer_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_timer_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;
						}

						case MotionEvent.ACTION_CANCEL: 
						{      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_timer_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_timer_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;              
						}       
						} 
						return false;
					}
				});
				slider_alarm_layout.setOnClickListener(new View.OnClickListener() {		
					public void onClick(View view) 
					{				
						Intent intent = new Intent(MainActivity.this, AlarmActivity.class);
						intent.putExtra("activity_for_result", true);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, 8);
						disableSliderPopup();
					}
				});
				slider_alarm_layout.setOnTouchListener(new View.OnTouchListener() {
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{	
						float endY;
						float endX;
						switch(event.getAction()) {        
						case MotionEvent.ACTION_DOWN: {
							slider_alarm_layout_startY = event.getY();  
							slider_alarm_layout_startX = event.getX();  
							break;      
						}

						case MotionEvent.ACTION_UP: 
						{      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_alarm_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_alarm_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;              
						}

						case MotionEvent.ACTION_MOVE:
						{      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_alarm_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_alarm_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;
						}

						case MotionEvent.ACTION_OUTSIDE: {      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_alarm_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_alarm_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;
						}

						case MotionEvent.ACTION_CANCEL: 
						{      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_alarm_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_alarm_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;              
						}       
						} 
						return false;
					}
				});
				slider_settings_layout.setOnClickListener(new View.OnClickListener() {		
					public void onClick(View view) 
					{	
						Intent intent = new Intent(MainActivity.this, MenuEdit.class);

						// Passed in whole seconds, e.g. 10000 ms → 10.
						intent.putExtra("note_duration", Math.round(_note_duration/1000));
						intent.putExtra("overlap_duration", Math.round(_overlap_duration/1000));
						intent.putExtra("stop_player", _stop_player);

						if(mEqualizer!=null && isEqualizerAvailable)
						{
							try{
								short m = mEqualizer.getNumberOfPresets();
								ArrayList<String> equalizer_music_styles = new ArrayList<String>();
								equalizer_music_styles.add("Default");
								equalizer_music_styles.add("Current");
								for (int k = 0; k < m; k++)
								{
									equalizer_music_styles.add(mEqualizer.getPresetName((short)k));
								}
								Bundle equalizer_music_styles_bundle = new Bundle();
								equalizer_music_styles_bundle.putStringArrayList("equalizer_music_styles", equalizer_music_styles);
								intent.putExtra("equalizer_music_styles_bundle", equalizer_music_styles_bundle);
							}catch (Exception e){}
						}

						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, 6);		
						disableSliderPopup();
					}
				});
				slider_settings_layout.setOnTouchListener(new View.OnTouchListener() {
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{	
						float endY;
						float endX;
						switch(event.getAction()) {        
						case MotionEvent.ACTION_DOWN: {
							slider_settings_layout_startY = event.getY();  
							slider_settings_layout_startX = event.getX();  
							break;      
						}

						case MotionEvent.ACTION_UP: 
						{      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_settings_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_settings_layout_startX) <20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;              
						}

						case MotionEvent.ACTION_MOVE:
						{      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_settings_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_settings_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;
						}

						case MotionEvent.ACTION_OUTSIDE: {      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_settings_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_settings_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;
						}

						case MotionEvent.ACTION_CANCEL: 
						{      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_settings_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_settings_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;              
						}       
						} 
						return false;
					}
				});
				slider_info_layout.setOnClickListener(new View.OnClickListener() {		
					public void onClick(View view) 
					{			
						Intent intent = new Intent(MainActivity.this, InfoActivityDialog.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						disableSliderPopup();
					}				
				});
				slider_info_layout.setOnTouchListener(new View.OnTouchListener() {
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{	
						float endY;
						float endX;
						switch(event.getAction()) {        
						case MotionEvent.ACTION_DOWN: {
							slider_info_layout_startY = event.getY();  
							slider_info_layout_startX = event.getX();  
							break;      
						}

						case MotionEvent.ACTION_UP: 
						{      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_info_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_info_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;              
						}

						case MotionEvent.ACTION_MOVE:
						{      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_info_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_info_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;
						}

						case MotionEvent.ACTION_OUTSIDE: {      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_info_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_info_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;
						}

						case MotionEvent.ACTION_CANCEL: 
						{      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_info_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_info_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;              
						}       
						} 
						return false;
					}
				});
				popupWindow.setAnimationStyle(R.style.SliderAnimationTwoLines);
				try{
					// Offset 50 px to the right and 25 × getDensityConst(false) up, without the
					// tablet factor; -30 px if that call fails.
					popupWindow.showAsDropDown(findViewById(R.id.pom_anchor_view), 50, Math.round(-25f*getDensityConst(false)));
				}catch (Exception e){popupWindow.showAsDropDown(findViewById(R.id.pom_anchor_view), 50, -30);}	
				isSliderPopupOpen = true;
			}
			catch (Exception e) {e.printStackTrace();}
		}
	}
	/**
	 * Scale factor per density: tablets (when allowed) get 2.5 at 240 dpi and above, else 2.
	 * Otherwise 1 at 120 and 160, 1.5 at 240, 2 at 320, and 3 for any other density, e.g. 480 or
	 * 213.
	 */
	private float getDensityConst(boolean allowsTabletCheck)
	{
		float coeficient = 1f;
		int densityDpi = getResources().getDisplayMetrics().densityDpi;
		int pom = 0;
		if(isTablet && allowsTabletCheck)
		{
			if(densityDpi >= 240)
				coeficient = 2.5f;
			else
				coeficient = 2.0f;
		}
		else
		{
			switch (densityDpi) 
			{
			case 120:
				pom++;
				coeficient = 1f;
				break;
			case 160:
				pom++;
				coeficient = 1f;
				break;
			case 240:
				pom++;
				coeficient = 1.5f;
				break;
			case 320:
				pom++;
				coeficient = 2f;
				break;
			}
			if(pom == 0)
				coeficient =3f;
		}
		return coeficient;
	}
	/**
	 * Same targets and request codes as the popup entries.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = true;
		if (item.getItemId() == R.id.menu_settings) 
		{
			Intent intent = new Intent(MainActivity.this, MenuEdit.class);

			intent.putExtra("note_duration", Math.round(_note_duration/1000));
			intent.putExtra("overlap_duration", Math.round(_overlap_duration/1000));
			intent.putExtra("stop_player", _stop_player);

			if(mEqualizer!=null && isEqualizerAvailable)
			{
				try{
					short m = mEqualizer.getNumberOfPresets();
					ArrayList<String> equalizer_music_styles = new ArrayList<String>();
					equalizer_music_styles.add("Default");
					equalizer_music_styles.add("Current");
					for (int k = 0; k < m; k++)
					{
						equalizer_music_styles.add(mEqualizer.getPresetName((short)k));
					}
					Bundle equalizer_music_styles_bundle = new Bundle();
					equalizer_music_styles_bundle.putStringArrayList("equalizer_music_styles", equalizer_music_styles);
					intent.putExtra("equalizer_music_styles_bundle", equalizer_music_styles_bundle);
				}catch (Exception e){}
			}

			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 6);
		}
		else if (item.getItemId() == R.id.menu_info) 
		{
			Intent intent = new Intent(MainActivity.this, InfoActivityDialog.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if (item.getItemId() == R.id.menu_timer) 
		{
			Intent intent = new Intent(MainActivity.this, TimerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 7);
		}
		else if (item.getItemId() == R.id.menu_alarm) 
		{
			Intent intent = new Intent(MainActivity.this, AlarmActivity.class);
			intent.putExtra("activity_for_result", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 8);
		}
		else
			result = false;
		return result;
	}

	 
	 /**
	  * Moves 4 s ahead, capped at the duration. While playing it pauses, seeks and starts again,
	  * and turns the visualizer on if it is off. When paused with a file set it seeks and marks
	  * the player started, so play resumes there.
	  */
	 @SuppressWarnings("deprecation")
	 private void forward()
	 {
		 if (MainActivity.player != null)
		 {		 		
			 int seekto = MainActivity.player.getCurrentPosition() + 4000; // position 4 seconds ahead
			 if(seekto > MainActivity.player.getDuration())
			   seekto = MainActivity.player.getDuration();
			 
	    	 if (MainActivity.player.isPlaying()) 
	    	 {
	    		 MainActivity.player.pause();
	             MainActivity.player.seekTo(seekto);
	             MainActivity.player.start();

		    	 // if Visualizer is off, start it
	    		 if(mVisualizer != null)
	         	 {	        		
	    			 if (!mVisualizer.getEnabled() && isVisualizerAvailable)
	    			 {
	    				 try
	    				 {
	    					 mVisualizer.setEnabled(true);
	    				 }
	    				 catch(Exception ex)
	    				 {
	    			    	 isVisualizerAvailable = false;
	    			    	 isVisualizerVisible = false;
	    			    	 PreferencesSettings preference = new PreferencesSettings(this);
	    			    	 preference.setIsVisualizerVisible(isVisualizerVisible);
	    			    	 preference.setIsVisualizerAvailable(isVisualizerAvailable);
	    			    	 setLayoutMarginsToVisualizer();
	    				 }
	                 }
	    		 }	         	
	    	 }
	    	 else 
	    	 {
	    		if(currentFile != null && !currentFile.equals("") && MainActivity.seekbar != null)
	    		{
		    		MainActivity.seekbar.setProgress(seekto);
		    		MainActivity.player.seekTo(seekto);
		    		timer.setText(utils.milliSecondsToTimer(MainActivity.player.getCurrentPosition()) + " / " + utils.milliSecondsToTimer(MainActivity.player.getDuration()));
		    		MainActivity.isStarted = true;
		    		onItemWasClickedAtLeastOnce = true;
	    		}
	    	 }
		 }
	 }

	 private void vibrate()
	 {
		 if(mVibrator != null && vibrator_intensity > 0)
    		 mVibrator.vibrate(vibrator_intensity*10);	
	 }

	 /**
	  * Mirror of forward: 4 s back, floored at 0.
	  */
	 @SuppressWarnings("deprecation")
	 private void backward()
	 {
		 if (MainActivity.player != null)
		 {		 		
			 int seekto = MainActivity.player.getCurrentPosition() - 4000; // position 4 seconds back
			 if(seekto < 0)
				 seekto = 0;
			 
	    	 if (MainActivity.player.isPlaying()) 
	    	 {	    	
	    		 MainActivity.player.pause();
	             MainActivity.player.seekTo(seekto);
	             MainActivity.player.start();

		    	 // if Visualizer is off, start it
	    		 if(mVisualizer != null)
	         	 {	        		
	    			 if (!mVisualizer.getEnabled() && isVisualizerAvailable)
	    			 {
	    				 try
	    				 {
	    					 mVisualizer.setEnabled(true);
	    				 }
	    				 catch(Exception ex)
	    				 {
	    			    	 isVisualizerAvailable = false;
	    			    	 isVisualizerVisible = false;
	    			    	 PreferencesSettings preference = new PreferencesSettings(this);
	    			    	 preference.setIsVisualizerVisible(isVisualizerVisible);
	    			    	 preference.setIsVisualizerAvailable(isVisualizerAvailable);
	    			    	 setLayoutMarginsToVisualizer();
	    				 }
	                 }
	    		 }	         	
	    	 }
	    	 else 
	    	 {
	    		if(currentFile != null && !currentFile.equals("") && MainActivity.seekbar != null)
	    		{
		    		MainActivity.seekbar.setProgress(seekto);
		    		MainActivity.player.seekTo(seekto);
		    		timer.setText(utils.milliSecondsToTimer(MainActivity.player.getCurrentPosition()) + " / " + utils.milliSecondsToTimer(MainActivity.player.getDuration()));
		    		MainActivity.isStarted = true;
		    		onItemWasClickedAtLeastOnce = true;
	    		}
	    	 }
		 }
	 }
	
	/**
	 * Runs on the calling thread. It recreates the database, then copies in every media-store
	 * audio row with a path and duration as a song, the members of every media-store playlist, and
	 * poleList, and loads all notes into currentListOfNotes. An empty media table returns with the
	 * database untouched.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("DefaultLocale")
	public void loadingThread() 
	{

		final String[] projection = { Media._ID, Media.DATA, Media.TITLE, Media.DISPLAY_NAME, Media.DURATION, Media.ARTIST, Media.ARTIST_ID, Media.ALBUM, Media.ALBUM_ID};		
		
		Cursor cur = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
		if(cur != null && cur.getCount() == 0)
			cur.close();
		else if(cur != null)
		{
			int pocitadlo = 0;  
			cur.moveToFirst();
			
			// Recreating database
			try
			{
				dbConnector.recreate();
			}
			catch(Exception e)
			{
				try
				{
					dbConnector.recreate();
				}
				catch(Exception f)
				{

				}
			}
			
			ArrayList<TSong> items_local = new ArrayList<TSong>();			
			TSong itemObject;
			do
			{				
				itemObject = new TSong();
				
				String thread_currentFile = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA));
				String thread_currentTitle = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.TITLE));
				String thread_currentName = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
				String thread_currentAlbum = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				String thread_currentArtist = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				String thread_currentDuration = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DURATION));
				if(thread_currentFile != null)
				{
					if(thread_currentTitle == null)
					   thread_currentTitle = "undefined";
	
					if(thread_currentName == null)
					   thread_currentName = "undefined";
	
					if(thread_currentAlbum == null)
					   thread_currentAlbum = "undefined";
	
					if(thread_currentArtist == null)
					   thread_currentArtist = "undefined";
										
					itemObject.setCurrentFileID(cur.getInt(cur.getColumnIndex(MediaStore.Audio.Media._ID)));
	
					itemObject.setCurrentFile(thread_currentFile);						
					itemObject.setCurrentTitle(thread_currentTitle);						
					itemObject.setCurrentName(thread_currentName);
					if(thread_currentDuration != null)
					{
						long thread_currentDurationInt = Long.parseLong(thread_currentDuration);			
						itemObject.setCurrentDuration(utils.milliSecondsToTimer(thread_currentDurationInt));					
						itemObject.setCurrentAlbum(thread_currentAlbum);
						itemObject.setCurrentAlbumID(cur.getInt(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
						itemObject.setCurrentArtist(thread_currentArtist);
						itemObject.setCurrentArtistID(cur.getInt(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)));
						itemObject.setCurrentPlaylist(null);
						itemObject.setCurrentPlaylistID(-1);
						itemObject.setCurrentPlaylistChecked(-1);
						itemObject.setCurrentPlaylistAdded(-1);
						itemObject.setCurrentFlagAdded(0);
						itemObject.setCurrentChecked(0);
						itemObject.setCurrentAlbumChecked(0);
						itemObject.setCurrentArtistChecked(0);
						itemObject.setCurrentRecChecked(0);
						itemObject.setCurrentAlbumAdded(0);
						itemObject.setCurrentArtistAdded(0);						
						itemObject.setCurrentRecAdded(0);
						itemObject.setCurrentPlayOrder(-1);	
						itemObject.setCurrentPlayOrderReal(-1);
						
						pocitadlo++;
	
						// Split directories
						List<String> resultList = new ArrayList<String>(Arrays.asList(itemObject.getCurrentFile().split("/")));
						// Set not empty folder
						if(resultList.size()-2 >= 0)
							itemObject.setCurrentFolder(resultList.get(resultList.size()-2));
						else
							itemObject.setCurrentFolder(null);
						// The folder (set just above) is the second-to-last path part:
						// "/sdcard/Music/a.mp3" splits into "", "sdcard", "Music", "a.mp3" and
						// gives "Music".
						itemObject.setCurrentFolderID(itemObject.getCurrentFile());
						itemObject.setCurrentFolderChecked(0);
						itemObject.setCurrentFolderAdded(0);
	
						// File Path without a file name
						String currentFolderPath = "";
						// Joins the parts without separators, e.g. "sdcardMusic" for the path
						// above.
						for(int i = 0; i < resultList.size() - 1; i++)
							currentFolderPath += resultList.get(i);											
						itemObject.setCurrentFolderPath(currentFolderPath);
	
						// Deciding whether file is a recording or song
						if(itemObject.getCurrentArtist() != null) 
						{
							// A row counts as a recording when its artist is the fixed app name or
							// its path contains "records" in any case.
							if(itemObject.getCurrentArtist().equals("Audio Note Player"))
								itemObject.setCurrentIsRecord(1);									    
		
							else if(itemObject.getCurrentFile().toUpperCase().indexOf("records".toUpperCase()) != -1)   
								itemObject.setCurrentIsRecord(1);
							
							else 
								itemObject.setCurrentIsRecord(0);
						}
	
						itemObject.setCurrentHaveNotes(0);
									
						items_local.add(itemObject);
					}
				}
			}while(cur.moveToNext());
			cur.close();
			
			// Inserting playlists
			ContentResolver cr = getApplicationContext().getContentResolver();
			final Uri uri = Audio.Playlists.EXTERNAL_CONTENT_URI;
			int _id;
			String field_name;;
			String [] alProjection = new String [] {Audio.Playlists._ID, Audio.Playlists.NAME};					
		    if(uri != null)
		    {
		        Cursor c_playlist = cr.query(uri, alProjection, null, null, null);
				if( c_playlist != null && c_playlist.getCount() > 0)
			    {
					c_playlist.moveToFirst();
					
					do
					{
						_id = c_playlist.getInt(c_playlist.getColumnIndex(Audio.Playlists._ID));
						field_name = c_playlist.getString(c_playlist.getColumnIndex(Audio.Playlists.NAME));
						final String [] STAR = {"*"};
						final Uri uri_members = MediaStore.Audio.Playlists.Members.getContentUri("external", _id);
					
						Cursor c_members = cr.query(uri_members, STAR, null, null, null);
						if( c_members != null && c_members.getCount()>0)
						{	    	  
						    int s = 0;
						    int file_id, play_order;
						    String file;
						    
						    TPlaylist tplaylist;
						    ArrayList<TPlaylist> tplaylistArray = new ArrayList<TPlaylist>();
						    
						    c_members.moveToFirst();

						    for(s = 0; s < c_members.getCount(); s++)
						    { 
						  	      file_id = c_members.getInt(c_members.getColumnIndex(Audio.Playlists.Members._ID));						        	      						        	  
						  	      file = c_members.getString(c_members.getColumnIndex(Audio.Playlists.Members.DATA));
						  	      play_order = c_members.getInt(c_members.getColumnIndex(Audio.Playlists.Members.PLAY_ORDER));
						  	      
						  	      tplaylist = new TPlaylist();
						  	      tplaylist.setFile_id(file_id);
						  	      tplaylist.setFile(file);
						  	      tplaylist.setPlaylist_id(_id);
						  	      tplaylist.setPlaylist(field_name);
						  	      tplaylist.setPlaylist_checked(0);
						  	      tplaylist.setPlaylist_added(0);
						  	      tplaylist.setPlay_order(play_order);
						  	      tplaylistArray.add(tplaylist);	        

						  	      c_members.moveToNext();
						    }
						    
						    try
						    {
						  	  dbConnector.speedyInsertPlaylist(tplaylistArray);
						    }
						    catch(Exception e)
						    {
						  	  try
						  	  {
						  		  dbConnector.speedyInsertPlaylist(tplaylistArray);
						  	  }
						  	  catch(Exception f)
						  	  {
						  		  
						  	  }
						    }

						}
						if (c_members != null) c_members.close();
					}while(c_playlist.moveToNext());
			    }
				if (c_playlist != null) c_playlist.close();
		    }
	
			try
			{
				dbConnector.speedyInsertSong(items_local);
			}
			catch(Exception e)
			{
				try
				{
					dbConnector.speedyInsertSong(items_local);
				}
				catch(Exception f)
				{					

				}
			}
			
			try
			{
				dbConnector.speedyInsertPoleList(poleList);
			}
			catch(Exception e)
			{
				try
				{					
					dbConnector.speedyInsertPoleList(poleList);
				}
				catch(Exception f)
				{					

				}
			}

			try
			{				
				// Loads every note, not only the current song's; startPlay later narrows the list
				// to currentFile.
				currentListOfNotes = new ArrayList<MyListClass>(dbConnector.getAllPoles(0, false));
			}
			catch(Exception e)
			{
				try
				{
					currentListOfNotes = new ArrayList<MyListClass>(dbConnector.getAllPoles(0, false));
				}
				catch(Exception f)
				{
					
				}
			}
		}
    }
	
	@Override
	public void afterTextChanged(Editable arg0) 
	{
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) 
	{
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		
	}
		
	// Method for ringing alarm when the sleep timer set by user is run out
	protected void setTimerRing()
	{		
		PreferencesSettings preference = new PreferencesSettings(this);
		if(MainActivity.isStarted)
		{
			// With the timer-checked preference the song plays to its end and stopPlay then stops;
			// otherwise playback pauses now. Either way the timer is stored as off.
			if(preference.getTimerChecked())
				this.timer_theLastSong = true;
			else
			{
			    if(MainActivity.player.isPlaying()) 
				{
					handler.removeCallbacks(updatePositionRunnable);
					MainActivity.player.pause();
					if(isTablet)
						MainActivity.playButton.setBackgroundResource(R.drawable.tablet_main_play_selector);
					else
						MainActivity.playButton.setBackgroundResource(R.drawable.main_play_selector);
					
					try
					{
						MainService.setMediaPlayer();
					}
					catch(Exception e)
					{}
				}
				Toast.makeText(this, getString(R.string.mainactivity_sleep_timer_completed), Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(this, getString(R.string.mainactivity_sleep_timer_completed), Toast.LENGTH_LONG).show();
		}
		
	    preference.setTimerAutoOff(true);
		preference.setTimerState(false);
	}

	// Method for ringing alarm when the alarm time set by user is reached
	protected void setAlarmRing()
	{
		PreferencesSettings preference = new PreferencesSettings(this);

    	// Sets the stored alarm volume on the music stream and on the bar before playback starts.
    	int volumeCurrent = preference.getAlarmVolume();
    	if(audioManager != null)
    	{
    		audioManager.setStreamVolume
            (
    				AudioManager.STREAM_MUSIC,
            	    volumeCurrent,
            	    0
            );
    		volumebar.setProgress(volumeCurrent);
    		volumebar.onSizeChanged(volumebar.getWidth(), volumebar.getHeight(), 0, 0); // for vertical seekbar
    	}
    	
		currentFile = preference.getAlarmCurrentFile();
		preference.setCurrentFile(currentFile);
		MainActivity.isStarted = true;

		onItemWasClickedAtLeastOnce = true;

		if(isTablet)
			MainActivity.playButton.setBackgroundResource(R.drawable.tablet_main_pause_selector);					
		else
			MainActivity.playButton.setBackgroundResource(R.drawable.main_pause_selector);		  

		this.next_paused = false;
		this.prev_paused = false;

		// start play
		int alarmCurrentPosition = preference.getAlarmCurrentPosition();							
		// Starts the alarm file at its stored position; isStarted was set above, so no
		// saved-session position applies.
		startPlay(currentFile, alarmCurrentPosition);	
		
		String title = "";
		try
		{
			title = dbConnector.getDisplayNameOfCurrentFile(currentFile);
		}
		catch(Exception e)
		{
			try
			{
				title = dbConnector.getDisplayNameOfCurrentFile(currentFile);
			}
			catch(Exception f)
			{
				
			}
		}
		selelctedFile.setText(title);
		if(title.isEmpty())
			preference.setSelectedFile("");
		else
			preference.setSelectedFile(selelctedFile.getText().toString());
	
		preference.setAlarmState(false);
		
		// Get repeat mode info from Alarm Preferences		
		if(isTablet)
		{
			TabletTriToggleButton customButton = (TabletTriToggleButton) this.findViewById(R.id.triToggleButton);
			// Alarm repeat 0 switches to repeating the song, 1 stops after this song through
			// timer_theLastSong, and any other value sets no repeat.
			int alarm_repeat = preference.getAlarmRepeat();
			if(alarm_repeat == 0)
			{										 
			   repeat_mode = 1;
			   preference.setRepeatPreference(repeat_mode);
			   customButton.setState(repeat_mode);					   					   
		    }
			else if(alarm_repeat == 1)
			{
			   this.timer_theLastSong = true;
			}
			else
			{
			   repeat_mode = 0;
			   preference.setRepeatPreference(repeat_mode);
			   customButton.setState(repeat_mode);					   
			}
		}
		else
		{
			TriToggleButton customButton = (TriToggleButton) this.findViewById(R.id.triToggleButton);
			int alarm_repeat = preference.getAlarmRepeat();
			if(alarm_repeat == 0)
			{										 
			   repeat_mode = 1;
			   preference.setRepeatPreference(repeat_mode);
			   customButton.setState(repeat_mode);					   					   
		    }
			else if(alarm_repeat == 1)
			{
			   this.timer_theLastSong = true;
			}
			else
			{
			   repeat_mode = 0;
			   preference.setRepeatPreference(repeat_mode);
			   customButton.setState(repeat_mode);					   
			}
		}
	}
	
	 @Override
	 public boolean onKey(View v, int keyCode, KeyEvent event) 
	 {
		 return false;
	 }

	 // Localization stuff
	  protected int getPreferenceLanguage(boolean changeLocalization)
	  {
		  // Returns the stored language index. On first run (-1) it stores the device's language
		  // and applies it; later it applies the stored one only when changeLocalization is true.
		  PreferencesSettings preference = new PreferencesSettings(this);
		  if(preference.getLanguage() == -1)
		  {
			   preference.setLanguage(getCurrentLanguage());				      
			   setLocalization(preference.getLanguage());	
		  }
		  else if(changeLocalization)
		  {			   
			   setLocalization(preference.getLanguage());
		  }
		  
		  return preference.getLanguage();
	  }

	  @SuppressLint("DefaultLocale")
	protected void setLocalization(int key_item)
	  {
		  // Sets the locale from languages_acronyms[key_item], lower-cased, as the default and in
		  // the resource configuration, so strings loaded afterwards use it; views already showing
		  // text keep it until it is set again.
		  String[] languages_acronyms = this.getResources().getStringArray(R.array.languages_acronyms); 
	
		  Resources res = this.getResources();
		  DisplayMetrics dm = res.getDisplayMetrics();
		  Configuration conf = res.getConfiguration();
		  conf.locale = new Locale(languages_acronyms[key_item].toLowerCase());
	
		  Locale.setDefault(conf.locale);
		  res.updateConfiguration(conf, dm);
	  }

	  protected int getCurrentLanguage()
	  {
		  String currentLanguage = Locale.getDefault().getLanguage();	  

		  String[] languages_acronyms = this.getResources().getStringArray(R.array.languages_acronyms);
		  int i;
		  for(i = 0; i < languages_acronyms.length; i++)
		  {
			  if(languages_acronyms[i].equals(currentLanguage))
			     break;
		  }
		  if(i == languages_acronyms.length)
			  i = 0;

		  return i;
	  }

	  // Resource protection method
	  private boolean isHashSignatureCorrect()
	  {
		// SHA-1 of the decimal text of the first signature's hashCode, as lower-case hex, compared
		// with the fixed value below; any exception counts as correct.
		try 
		{			    
			Signature[] sigs = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
		    MessageDigest md = MessageDigest.getInstance("SHA-1");
		       
		    String signatureResult = "";
		    // (b & 0xFF) + 0x100 written in base 16 with its first digit dropped gives two digits
		    // per byte, e.g. 0x0A → "10a" → "0a".
		    for(int i = 0; i < md.digest(String.valueOf(sigs[0].hashCode()).getBytes("UTF-8")).length; i++) 
		    	   signatureResult += Integer.toString((md.digest(String.valueOf(sigs[0].hashCode()).getBytes("UTF-8"))[i] & 0xFF) + 0x100, 16).substring(1);

		    if(signatureResult.equals("bf05d737134cc13e9d4d6c875fbec6370806e425")) // Original hash signature
		       return true;
		    else
		       return false;
	   }
	   catch (Exception e)
	   {
		   return true;
	   }
	  }

	  // Resetting media buttons receiver and activating it
	  private void resetButtonReceiverOnPluggingHeadset()
	  {
		   try 
			{
				if(MediaButtonsReceiver != null)
				{
					try
					{
						unregisterReceiver(MediaButtonsReceiver);
					}
					catch(Exception ex){}
				}
				if(mRemoteControlResponder != null && audioManager != null)
				{
					try
					{
						audioManager.unregisterMediaButtonEventReceiver(mRemoteControlResponder);
					}
					catch(Exception ex){}
				}
		        // Registered again with top priority after both unregistrations above.
		        IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
		        mediaFilter.setPriority(Integer.MAX_VALUE);
			    registerReceiver(MediaButtonsReceiver, mediaFilter);
		    	audioManager.registerMediaButtonEventReceiver(mRemoteControlResponder);
			}
	        catch(Exception ex){}
		}

	  // ON TOUCH EVENT FOR BOTTOM BAR
	  @Override
	  public boolean onTouchEvent(MotionEvent event) 
	  {
	    if(isSliderReady)
	    {
  	    if(preferenceBottomBarMain)
  	    {
	      switch(event.getAction()) 
	        {
	          case MotionEvent.ACTION_DOWN:
	          startY = event.getY();
	          startX = event.getX();
	          break;
	          case MotionEvent.ACTION_UP:
	            float endY = event.getY();
	            float endX = event.getX();
	            
	            // An upward swipe of more than 15 × getDensityConst with less than that sideways
	            // opens the popup, e.g. 22.5 px on a 240 dpi phone. Every touch is consumed.
	            if((startY - endY > 15*getDensityConst(true)) && (Math.abs(endX - startX) < 15*getDensityConst(true)))
	        	  showPopupMenu(); // showing popup menu on an upward swipe
	            
	            break; 
	        }
  	    }
	    }
	    return true;
	  }
	  
	  // LICENCE RELATED 
	  private void doCheck() 
	  {
		  // Asks the license checker; the result arrives in MyLicenseCheckerCallback.
		  mChecker.checkAccess(mLicenseCheckerCallback);
	   }

	   private void displayResult(final String result) 
	   {
		    // Compares the text with the allow and dont_allow strings; any other text, such as an
		    // error message, counts as failed. Passing also runs protectFreeVersion, and the run
		    // counter is reset either way.
		    PreferencesSettings preference = new PreferencesSettings(this);
		   if(result.equals(getString(R.string.dont_allow)))
		   {
			   preference.setLicenseCheckMain(false);
		   }
		   else if(result.equals(getString(R.string.allow)))
		   {
			   preference.setLicenseCheckMain(true);
			   protectFreeVersion();
		   }
		   else
		   {
			   preference.setLicenseCheckMain(false);
		   }
		   preference.setLicenseNumberOfRun(0);
	   }
        // Asynch.Vlakno pro kontrolu proversion
		class CheckProVersion extends AsyncTask<String, Integer, Long> {
			private String jsonImei = "";
			private String jsonHash = "";
			private String jsonDateTime = "";
			
			@Override
			protected Long doInBackground(String... arg0) {
				checkProVersion();
				return null;
			}
			
			/**
			 * Fills 36 characters from two arithmetic runs (i + 48 for the first ten, i + 97 - 10
			 * for the rest) and joins their numeric codes, each followed by "#". The result is the
			 * same on every call and prefixes both hashes below.
			 */
			private String firstSessionId(){
				char session[] = new char[36];
				int i = 0;	
				for(i = 0; i < 10; i++){
					session[i] = (char)(i + 48); 
				}
				for(i = 10; i < session.length; i++){
					session[i] =(char)(i + 97 - 10);
				}
				
				// Each symbol is appended as its numeric character code
				String firstSession = "";
				for(i = 0; i < session.length; i++){
					firstSession = firstSession + (int) session[i] + "#";
				}
				return firstSession;
			}
			
			/**
			 * Uses the telephony device id and falls back to the secure Android id when it is null
			 * or empty; on an exception it returns whatever was read before it.
			 */
			private String getActivationIMEI(){
				String android_id = "";
			    try
			    {
			   	   TelephonyManager mTM = (TelephonyManager) MainActivity.this.getSystemService(Context.TELEPHONY_SERVICE); 
				   android_id = mTM.getDeviceId();
				   if((android_id == null) || (android_id != null && android_id.isEmpty())){
					   android_id = Settings.Secure.getString(MainActivity.this.getContentResolver(),Settings.Secure.ANDROID_ID); 
				   }
			    }
			    catch (Exception e)
			    {
			    }
			    return android_id;
			}
			
			/**
			 * SHA-1 of session prefix + first signature hashCode + device id, as lower-case hex;
			 * empty on failure.
			 */
			public String getActivationHash(){
				String hashPreperation = "";
				try
				{
					PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
					Signature[] sigs = pi.signatures;
					String toPhpCheck = this.firstSessionId() + sigs[0].hashCode() + this.getActivationIMEI();
					MessageDigest md = MessageDigest.getInstance("SHA-1");
					byte[] decrypted = md.digest( (toPhpCheck).getBytes("UTF-8") );
					for (int i = 0; i < decrypted.length; i++) {
						hashPreperation = hashPreperation + Integer.toString( ( decrypted[i] & 0xff ) + 0x100, 16).substring(1);
					}
				}
				catch (Exception e)
				{
					return hashPreperation;
				}
				return hashPreperation;
			}

			/**
			 * POSTs hash, device id and zip value form-encoded, with 15 s connect and read
			 * timeouts. Any response marks the check done and resets the launch counter, and isOk
			 * decides controlPassed. A network error leaves proVersionChecked false, so the next
			 * restart tries again.
			 */
			private boolean checkProVersion(){
				boolean controlPassed = true;
				String link = "http://www.vendor.example/php/activation_script.php";
				HttpPost request = new HttpPost(link);
				this.jsonImei = this.getActivationIMEI();
				this.jsonHash = this.getActivationHash();
				String jsonZip = String.valueOf(getZip());
				try{
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			    	nameValuePairs.add(new BasicNameValuePair("hash", this.jsonHash));
			    	nameValuePairs.add(new BasicNameValuePair("imei", this.jsonImei));
			    	nameValuePairs.add(new BasicNameValuePair("zip", jsonZip));
			    	request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				} catch(Exception e){}
				
				AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
			    HttpParams httpParams = client.getParams();
			    HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			    HttpConnectionParams.setSoTimeout(httpParams, 15000);				
				
				try{
					HttpResponse resultRequest = client.execute(request);
					controlPassed = isOk(resultRequest);
					PreferencesSettings preference = new PreferencesSettings(MainActivity.this);
					preference.setIsProVersionChecked(true);
					proVersionChecked = true;
					preference.setOchrancaPocet(0);
					if(!controlPassed){
						currentPlaylist = (ListView) findViewById(R.id.add_to_playlist_listView);
					}
				}
				catch(Exception e){
				}
				finally{
					client.close();
				}
				
				return controlPassed;
			}
			
			/**
			 * Reads the stored CRC of the package file's classes.dex entry and feeds it, cast to
			 * int, to CRC32.update, which uses only its lowest byte; the value is 0 when the file
			 * or entry is missing.
			 */
			private long getZip(){
				long resultZip = 0;
				try
				{
					ZipFile zf = new ZipFile(MainActivity.this.getApplicationInfo().sourceDir);
					ZipEntry ze = zf.getEntry("classes.dex");
					
					if(ze != null){
						CRC32 crc32 = new CRC32();
						crc32.update((int) ze.getCrc());
						long transformedResponseCode = crc32.getValue();
						resultZip = transformedResponseCode;
					}
				}
				catch (Exception e)
				{
				}
				return resultZip;
			}
			

			private boolean isOk(HttpResponse inputFromPHP){
				// Passes when the JSON field "aum" equals getActivationHashSHA1(); an unreadable
				// or non-JSON response also passes.
				boolean result = true;
				try
				{
					HttpEntity httpEntity = inputFromPHP.getEntity();
					String json = EntityUtils.toString(httpEntity);
					JSONObject jsonObject = new JSONObject(json);
					// A missing "aum" key fails in the comparison below and leaves the result true
					String aum = null;
					if (jsonObject.has("aum")) {
						aum = jsonObject.getString("aum");
					}
					if(aum.equals(getActivationHashSHA1())){
						result = true;
					}
					else{
						result = false;
					}
				}
				catch (Exception e)
				{
					return true;
				}
				return result;
			}
			
			/**
			 * SHA-1 hex of session prefix + device id + "om" with spaces removed. A hash shorter
			 * than 5 characters becomes empty, and on failure the unhashed text is returned
			 * lower-cased.
			 */
			public String getActivationHashSHA1(){
				String stringPreperation = this.firstSessionId() + this.getActivationIMEI() + "om";
				stringPreperation = stringPreperation.replaceAll(" ", "");
				String imeiPreperation = "";
				try
				{
					imeiPreperation = this.getSHA1(stringPreperation);
					if(imeiPreperation.isEmpty() || imeiPreperation.length() < 5){
						imeiPreperation = "";
					}				
				}
				catch (Exception e)
				{
					return stringPreperation.toLowerCase(Locale.US);
				}
				return imeiPreperation.toLowerCase(Locale.US);
			}
			
			private String getSHA1(String clearString) throws UnsupportedEncodingException {
			    MessageDigest messageDigest = null;
			    try{
				    messageDigest = MessageDigest.getInstance("SHA-1");
				}
				catch(Exception e){}
				return byteArrayToHexString(messageDigest.digest(clearString.getBytes("UTF-8")));
			}
			
			/**
			 * Two lower-case hex digits per byte, e.g. {0x0A, 0xFF} → "0aff".
			 */
			private String byteArrayToHexString(byte[] b) {
			    String result = "";
			    for (int i=0; i < b.length; i++) {
			      result +=
			            Integer.toString( ( b[i] & 0xff ) + 0x100, 16).substring( 1 );
			    }
			    return result;
			}
		}
		
		/**
		 * Suggestion adapter for the notes search. It keeps the full list in mOrigionalValues and
		 * shows the filtered mObjects, which stay empty until the first filter run.
		 */
		public class CustomArrayAdapter extends ArrayAdapter<String> implements Filterable{
			
			private List<String> mOrigionalValues; 
			private List<String> mObjects; //Data
			
			private Filter mFilter; 
			
			public CustomArrayAdapter(Context ctx, int txtViewResourceId, List<String> objects) {

				super(ctx, txtViewResourceId, objects);
				mOrigionalValues = new ArrayList<String>(objects);
				mObjects = new ArrayList<String>();

			}
			
			/**
			 * Decomposes to NFD and drops non-ASCII characters, e.g. "é" → "e"; letters with no
			 * ASCII base, such as "ß", disappear.
			 */
			private String removeAccent(String s){
				String text = Normalizer.normalize(s, Normalizer.Form.NFD);
				text = text.replaceAll("[^\\p{ASCII}]", "");
				return text;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View v = convertView;
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
					if(isTablet){
						v = vi.inflate(R.layout.tablet_auto_suggestions, null);
					}
					else{
						v = vi.inflate(R.layout.auto_suggestions, null);
					}
				}
				TextView currentTitle = (TextView) v.findViewById(R.id.title);
				if (currentTitle != null) {
					currentTitle.setText(mObjects.get(position));
				}
				return v;
			}

			@Override
			public void add(String object) {
				// Added items join only the source list; they show after the next filter run.
				mOrigionalValues.add(object);
				notifyDataSetChanged();
			}

			public int getCount() {
				return mObjects.size();
			}

			public String getItem(int position) {
				return mObjects.get(position);
			}

			@Override
			public Filter getFilter() {
				if (mFilter == null)
					mFilter = new CustomFilter();

				return mFilter;
			}

			@Override
			public void notifyDataSetChanged() {
				super.notifyDataSetChanged();
			}

			@SuppressLint("DefaultLocale")
			private class CustomFilter extends Filter {

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {

					FilterResults results = new FilterResults();

					// Matches anywhere in the text, e.g. "cafe" finds "Café au lait".
					if (constraint != null && constraint.length() != 0) {

						// Some search is going on. Add results from original list which contain the given string, ignoring case and accents
						ArrayList<String> newValues = new ArrayList<String>();

						for (int i = 0; i < mOrigionalValues.size(); i++) {
							
							String item = mOrigionalValues.get(i);

							if (removeAccent(item.toLowerCase()).contains(removeAccent(constraint.toString().toLowerCase()))) {
								newValues.add(item);
							}

						}

						results.values = newValues;
						results.count = newValues.size();
					} else {
						//Add all the elements
						ArrayList<String> list = new ArrayList<String>(mOrigionalValues);
						results.values = list;
						results.count = list.size();						
					}
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					mObjects = (List<String>) results.values;
					notifyDataSetChanged();
				}
			}
		}
    
	public class CustomComparator implements Comparator<Integer> {
	    
	    @Override
	    public int compare(Integer o1, Integer o2) {
	        return o1.compareTo(o2);
	    }
	}
    
    /**
     * Playlist row adapter. It tags each row with its file path, which the click and long-click
     * handlers read, hides artist and album in compact mode, and highlights the row of
     * currentFile.
     */
    private class GroupAdapterSettings extends ArrayAdapter<TSong> {

        private ArrayList<TSong> items;
        private boolean hasScroll;

        public GroupAdapterSettings(Context context, int textViewResourceId,
                ArrayList<TSong> items) {
            super(context, textViewResourceId,
                    items);
            this.items = items;
            this.hasScroll = false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            try{
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    if(isTablet){
                    	v = vi.inflate(R.layout.tablet_listitem, null);
                    }
                    else{
                    	v = vi.inflate(R.layout.listitem, null);
                    }
                }
                TSong g = items.get(position);
                // The tag is set on every bind because rows are reused.
                v.setTag(g.getCurrentFile());
                if (g != null) {
                    TextView currTitle = (TextView) v.findViewById(R.id.title);
                    TextView currArtist = (TextView) v.findViewById(R.id.artist);
                    TextView currAlbum = (TextView) v.findViewById(R.id.album);
                    TextView currDuration = (TextView) v.findViewById(R.id.duration);
                    
                    if (currTitle != null) {
                        currTitle.setText(g.getCurrentTitle());
                    }
                    if (currArtist != null) {
                    	if(preferenceCompactMode){
                    		currArtist.setVisibility(View.GONE);
                    	}
                    	else{
                            currArtist.setText(MainActivity.this.getString(R.string.mainactivity_artist).replace("{", g.getCurrentArtist()));
                            currArtist.setVisibility(View.VISIBLE);
                    	}
                    }
                    if (currAlbum != null) {
                    	if(preferenceCompactMode){
                    		currAlbum.setVisibility(View.INVISIBLE);
                    	}
                    	else{
                            currAlbum.setText(MainActivity.this.getString(R.string.mainactivity_album).replace("{", g.getCurrentAlbum()));
                            currAlbum.setVisibility(View.VISIBLE);
                    	}
                    }
                    if (currDuration != null) {
                        currDuration.setText(g.getCurrentDuration());
                    }
                    if(currentFile != null && !currentFile.equals("") && currentFile.equals(g.getCurrentFile())){
	                    ImageView imageViewBackground = ((ImageView)v.findViewById(R.id.imageview2));
	                    imageViewBackground.setImageResource(R.drawable.main_background_nine_patch_pressed_selector);
                    }
                    else{
	                    ImageView imageViewBackground = ((ImageView)v.findViewById(R.id.imageview2));
	                    imageViewBackground.setImageResource(R.drawable.main_background_nine_patch_selector);
                    }
                }
                    if (!hasScroll
                        && (currentPlaylist.getFirstVisiblePosition() > 0 || currentPlaylist
                                .getLastVisiblePosition() > 0)) {
                        hasScroll = true;
                    }
                }
            catch (Exception e){
            	
            }
            return v;
        }


    }
    /**
     * Notes row adapter. It shows time, text and song title, tags the row with a Bundle for the
     * tap handler, and lets the edit and delete buttons act on that note. The delete button's tag,
     * "back" or "delete", records which action its next click takes.
     */
    private class GroupAdapterNotes extends ArrayAdapter<MyListClass> {

        private List<MyListClass> items = null;

        public GroupAdapterNotes(Context context, int textViewResourceId,
                List<MyListClass> aitems) {
            super(context, textViewResourceId, aitems);
            items = aitems;
        }

        @Override
        public void notifyDataSetChanged(){
            super.notifyDataSetChanged();
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
		                if(isTablet){
		                	v = vi.inflate(R.layout.tablet_show_notes_listitem, null);
		                }
		                else{
		                	v = vi.inflate(R.layout.show_notes_listitem, null);
		                }
            }
            if (items != null && items.size() > 0) {
                final MyListClass item = items.get(position);
                if (item != null) {
	                
	                final TextView showNotesTime = (TextView) v.findViewById(R.id.show_notes_time);
	                final TextView showNotesText = (TextView) v.findViewById(R.id.show_notes_text);
	                final ColorFilterButton showNotesEdit = (ColorFilterButton) v.findViewById(R.id.show_notes_edit);
	                final ColorFilterButton showNotesDelete = (ColorFilterButton) v.findViewById(R.id.show_notes_delete);
	                final TextView showNotesSongTitle = (TextView) v.findViewById(R.id.show_notes_song_title);
	                
		            showNotesEdit.setFocusable(false);
	                showNotesDelete.setFocusable(false);
	                showNotesDelete.setFocusable(false);
	                showNotesDelete.setFocusableInTouchMode(false);
	                
	                Bundle savedInstanceStateBundle = new Bundle();
	                savedInstanceStateBundle.putString("current_file", item.getCurrentFileValue());
	                savedInstanceStateBundle.putDouble("seekbar_progress", item.getCurrentTimePositionValue());
	                savedInstanceStateBundle.putString("current_note", item.getNoteValue());
	                v.setTag(savedInstanceStateBundle);
	
		            if (showNotesSongTitle != null) {
		            	showNotesSongTitle.setVisibility(View.VISIBLE);
		            	String title = "";
		            	try{
		            		// Looks up the song's display name in the database every time a row
		            		// binds.
		            		title = dbConnector.getDisplayNameOfCurrentFile(item.getCurrentFileValue());
		            	}
		            	catch (Exception e) {
		            		try{
		                    	title = dbConnector.getDisplayNameOfCurrentFile(item.getCurrentFileValue());
		                	}catch (Exception e2) {}
		            	}
		                showNotesSongTitle.setText(title);
		            }
		               
	                if (showNotesTime != null) {
	                	showNotesTime.setText(utils.milliSecondsToTimer((long) item.getCurrentTimePositionValue()));
	                }
                
	                if (showNotesText != null) {
	                	showNotesText.setText(String.valueOf(item.getNoteValue()));
	                }

	                if (showNotesEdit != null) {
	                    showNotesEdit.setClickable(false);
                        showNotesEdit.setOnClickListener(null); 
                        // Request 3: the edit screen receives the note's file, time, text, index
                        // and duration.
                        showNotesEdit.setOnClickListener(new View.OnClickListener() {
                    	public void onClick(View v) {
                        	if(mVibrator != null && vibrator_intensity > 0){
                        		mVibrator.vibrate(vibrator_intensity * 10);
                        	}
                        	        Intent intent = new Intent(MainActivity.this.getApplicationContext(), ShowNotesEditDialog.class);
                        	        intent.putExtra("currentTitle", item.getCurrentFileValue());
                        	        intent.putExtra("time", item.getCurrentTimePositionValue());
                        	        intent.putExtra("text", item.getNoteValue());
                        	        intent.putExtra("position", item.getPositionArray());
                        	        intent.putExtra("duration", item.getDurationInMs());
                        	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        	        startActivityForResult(intent, 3);
                        	    }
                        	});
	                }
	                // Set the background
	                if(item.getIsDeleted() == 1){
	            		showNotesText.setEnabled(false);
	            		showNotesText.setTextColor(Color.GRAY);
	            		
	            		showNotesTime.setEnabled(false);
	            		showNotesTime.setTextColor(Color.GRAY);
	            		
	            		showNotesSongTitle.setEnabled(false);
	            		showNotesSongTitle.setTextColor(Color.GRAY);
	            		
	            		showNotesEdit.setVisibility(View.GONE);
	            		
		            	if(isTablet){
		            		showNotesDelete.setBackgroundResource(R.drawable.tablet_playlist_back_pom);
		            	}
		            	else{
		            		showNotesDelete.setBackgroundResource(R.drawable.playlist_back_pom);
		            	}
	                    showNotesDelete.setTag("back");
	                }
	                else{
	                	showNotesText.setEnabled(true);
	            		showNotesText.setTextColor(Color.WHITE);
	            		
	            		showNotesTime.setEnabled(true);
	            		showNotesTime.setTextColor(Color.WHITE);
	            		
	            		showNotesSongTitle.setEnabled(true);
	            		showNotesSongTitle.setTextColor(Color.WHITE);

	            		showNotesEdit.setVisibility(View.VISIBLE);
	            		
		            	if(isTablet){
		            		showNotesDelete.setBackgroundResource(R.drawable.tablet_show_notes_delete);
		            	}
		            	else{
		            		showNotesDelete.setBackgroundResource(R.drawable.show_notes_delete);
		            	}
	                    showNotesDelete.setTag("delete");
	                }
	
	                if (showNotesDelete != null) {
	                	showNotesDelete.setClickable(false);
	                    showNotesDelete.setOnClickListener(null); 
	                    showNotesDelete.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                	    	if(mVibrator != null && vibrator_intensity > 0){
                	    		mVibrator.vibrate(vibrator_intensity * 10);
                	    	}
		                        // Delete
		                        if(showNotesDelete.getTag().equals("back")){
		                    		// "back" restores a marked note: the row turns white, edit
		                    		// shows again and the database mark is cleared.
		                    		showNotesText.setEnabled(true);
			                		showNotesText.setTextColor(Color.WHITE);
			                		
			                		showNotesTime.setEnabled(true);
			                		showNotesTime.setTextColor(Color.WHITE);
			                		
			                		showNotesSongTitle.setEnabled(true);
			                		showNotesSongTitle.setTextColor(Color.WHITE);
			                		
			                		showNotesEdit.setVisibility(View.VISIBLE);
			                		
		        	            	if(isTablet){
		        	            		showNotesDelete.setBackgroundResource(R.drawable.tablet_show_notes_delete);
		        	            	}
		        	            	else{
		        	            		showNotesDelete.setBackgroundResource(R.drawable.show_notes_delete);
		        	            	}
		                    		showNotesDelete.setTag("delete");
		                    		
		                    		try{
		                    			dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 0);
		                    		}catch (Exception e) {
		                    			try{
		                    				dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 0);
		                    			}catch (Exception e2) {}
		                    		}
		                    		item.setIsDeleted(0);
		                        }
		                        else{
		                        	Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.mainactivity_delete_notes).replace("{", String.valueOf(item.getNoteValue())), Toast.LENGTH_SHORT).show();
		                    		showNotesText.setEnabled(false);
		                    		showNotesText.setTextColor(Color.GRAY);
		                    		
		                    		showNotesTime.setEnabled(false);
		                    		showNotesTime.setTextColor(Color.GRAY);
		                    		
		                    		showNotesSongTitle.setEnabled(false);
		                    		showNotesSongTitle.setTextColor(Color.GRAY);
		                    		
		                    		showNotesEdit.setVisibility(View.GONE);
		                    		
				        	    	if(isTablet){
			                    		showNotesDelete.setBackgroundResource(R.drawable.tablet_delete_back);
				        	    	}
				        	    	else{
				                    	showNotesDelete.setBackgroundResource(R.drawable.delete_back);
				        	    	}
		                            showNotesDelete.setTag("back");
		                            
		                    		try{
		                    			dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 1);
		                    		}catch (Exception e) {
		                    			try {
		    	                    		dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 1);
		    	                    	} catch (Exception e2) {}
		    	                    }
		                    		item.setIsDeleted(1);
		                        }
		                    }
	                	});
	                }
                }
            }
            return v;
        }
        
    }

	
	/**
	 * Receives the license results. allow stores success and runs the trial check again through
	 * displayResult. dontAllow with the retry reason retries when runs are under 30 or no check
	 * has passed, and other refusals show the purchase dialog. applicationError stores failure.
	 * Results that arrive while the activity is finishing are ignored.
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
		public void allow(int policyReason) {
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			PreferencesSettings preference = new PreferencesSettings(MainActivity.this);
			
			// Should allow user access.
			preference.setLicenseCheck(256);
			displayResult(getString(R.string.allow));
		}

		public void dontAllow(int policyReason) {
			PreferencesSettings preference = new PreferencesSettings(MainActivity.this);
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			// Should not allow access. In most cases, the app should assume
			// the user has access unless it encounters this. If it does,
			// the app should inform the user of their unlicensed ways
			// and then either shut down the app or limit the user to a
			// restricted set of features.
			// 291 is the policy's RETRY reason
			if (policyReason == 291) {
				// If the reason received from the policy is RETRY, it was probably
				// due to a loss of connection with the service, so we should give the user
				// a chance to retry.
				// Users that have run the app fewer than 30 times, or whose
				// main license check flag is not set, are given the retry option.
				if (preference.getLicenseNumberOfRun() < 30 || preference.getLicenseCheckMain()==false) {
					preference.setLicenseCheck(-1);
					displayResult(getString(R.string.dont_allow));

					// Retry the check, or show the retry dialog after a few attempts
					retryDialog();
				}
			} else {
				// In this case, we show a dialog that takes the user to Market.
				
				preference.setLicenseCheck(-1);
				displayResult(getString(R.string.dont_allow));

				// Call the dialog that prompts the user to purchase the app
				notLicensedDialog();
			}
		}

		/**
		 * Non-cancelable: Buy opens the store page and keeps the dialog, Finish closes the
		 * activity.
		 */
		private void notLicensedDialog() {
			// Create the dialog
			final Dialog notlicensedDialog = new Dialog(MainActivity.this, R.style.DialogThemeWithCorners_main_dialog);
			notlicensedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// set the content of the dialog from the layout:
			//if tablet display the correct layout
			if(isTablet)
				notlicensedDialog.setContentView(R.layout.tablet_notlicensed_dialog_layout);
			else
				notlicensedDialog.setContentView(R.layout.notlicensed_dialog_layout);
			notlicensedDialog.setCancelable(false);
			// this activity should change music volume. not ringing one
			notlicensedDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

			// set up the buttons
			ImageButton notlicensedBuy = (ImageButton) notlicensedDialog
					.findViewById(R.id.notlicensedBuy);
			ImageButton notlicensedFinish = (ImageButton) notlicensedDialog
					.findViewById(R.id.notlicensedFinish);

			TextView retry_title = (TextView) notlicensedDialog
					.findViewById(R.id.notlicensed_title);
			TextView retry_message = (TextView) notlicensedDialog
					.findViewById(R.id.notlicensed_message);

			retry_title.setText(getResources().getString(
					R.string.unlicensed_dialog_title));
			retry_message.setText(getResources().getString(
					R.string.unlicensed_dialog_body));

			goodbye = false;
			// add listeners to the buttons
			notlicensedBuy.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// try the Market address first
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://market.android.com/details?id="
										+ getPackageName())));
					} catch (ActivityNotFoundException e) {
						// nothing handles the Market address,
						// so fall back to the Play Store address

						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id="
										+ getPackageName())));
					}
				}
			});
			notlicensedFinish.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					notlicensedDialog.dismiss();
					MainActivity.this.finish();
				}
			});
			notlicensedDialog.show();
		}

		/**
		 * if the app doesn't have a license it might be because there was no
		 * data available to retrieve a license request. so check again a few
		 * times, then open a dialog to try again
		 */
		
		private void retryDialog() {
			// The first three refusals check again at once; the fourth shows the dialog, whose OK
			// checks again while the counter keeps growing.
			retryCounter++;
			if(retryCounter <= 3)
				doCheck();
			else{	//Show the retry dialog
				// Create the dialog
				final Dialog retryDialog = new Dialog(MainActivity.this, R.style.DialogThemeWithCorners_main_dialog);
				retryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				if(isTablet)
					retryDialog.setContentView(R.layout.tablet_retry_dialog_layout);
				else
					retryDialog.setContentView(R.layout.retry_dialog_layout);
				retryDialog.setCancelable(false);
				// this activity should change music volume. not ringing one
				retryDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	
				// set up the buttons
				ImageButton retryOk = (ImageButton) retryDialog
						.findViewById(R.id.retryOk);
				ImageButton retryFinish = (ImageButton) retryDialog
						.findViewById(R.id.retryFinish);
	
				TextView retry_title = (TextView) retryDialog
						.findViewById(R.id.retry_title);
				TextView retry_message = (TextView) retryDialog
						.findViewById(R.id.retry_message);
	
				retry_title.setText(getResources().getString(
						R.string.unlicensed_dialog_title));
				retry_message.setText(getResources().getString(
						R.string.unlicensed_dialog_retry_body));
	
				goodbye = false;
				// add listeners to the buttons
				retryOk.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						retryDialog.dismiss();
						doCheck();
					}
				});
				retryFinish.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						retryDialog.dismiss();
						finish();
					}
				});
				retryDialog.show();
			}
		}

		/**
		 * The formatted error text matches neither allow nor dont_allow, so displayResult stores a
		 * failed check.
		 */
		public void applicationError(int errorCode) {
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			PreferencesSettings preference = new PreferencesSettings(MainActivity.this);
			preference.setLicenseCheck(-1);
			// This is a polite way of saying the developer made a mistake
			// while setting up or calling the license checker library.
			// Please examine the error code and fix the error.
			String result = String.format(getString(R.string.application_error),
					errorCode);
			displayResult(result);
		}
	}
}

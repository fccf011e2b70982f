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

/**
 * Suppresses the lint warning for the non-static Handler instances created inside this activity.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements TextWatcher, View.OnKeyListener {
    /* Main var */
    static MainActivity activityInstance;
    /**
     * These keep their defaults until the activity sets them: no tablet, and a hardware menu
     * button assumed present.
     */
    public static boolean isTablet = false;
    public static boolean isXhdpiOrHdpiTablet = false;
    public static boolean hasHardwareMenuButton = true;

    public static List<MyListClass> poleList = null;
    public static LinearLayout recordingBackgroundMainLayout = null;
    protected static CustomSeekBar seekbar = null;
    protected static boolean isDeletedOrRenamed = false;
    /**
     * -1 lies outside AudioManager's 0..max volume range, so it can't be mistaken for a saved
     * level.
     */
    public static int volumeBeforeMute = -1;
    public static MediaPlayer player = null;
    public static ArrayList<MyListClass> currentListOfNotes = null;
    protected static ListView showNotesList;
    protected static TextView show_notes_noItems = null;

    public static ImageButton playButton = null;
    public static ImageButton backwardButton = null;
    public static ImageButton forwardButton = null;
    public static ImageButton nextButton = null;
    public static ImageButton prevButton = null;
    public static ImageButton abstractStopButton = null;

    public static boolean isStarted = false;
    public static String currentFile = "";
    private static final String BASE64_PUBLIC_KEY  = "YOUR_BASE64_PUBLIC_KEY";
    private ComponentName mRemoteControlResponder;
    /* Animation */
    private float startX, startY;
    public static int show_notes_mode;

    /* Others */
    public Activity mainActivity_activity;
    public static MainActivity mainActivityStaticReference;
    private ArrayList<SeekBar> bars;
    private boolean thumbVisibilityOnWindow = false;
    private boolean _adding_top = false;
    private DatabaseConnector dbConnector = null;
    TextView currentTitle = null;
    TextView currentName = null;
    TextView currentDuration = null;
    private static final byte[] SALT = new byte[] {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    protected Thread tempThread;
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
	private boolean _stop_player = false;
	final Context contextAlert = this;
	
	/* Alarm */
	/** Messenger for communicating with the service. */
    private Messenger alarmServiceMessanger = null;
    /** Flag indicating whether we have called bind on the service. */
    private boolean alarmBounded;
    /**
     * Bound connection to the alarm service. alarmServiceMessanger only holds a usable Messenger
     * while alarmBounded is true.
     */
    private ServiceConnection alarmConnection;
    
    /* AudioManager */
    private AudioManager audioManager;
    
    /* Sliding tab */
    private LinearLayout sliderLayout;
	private boolean isSliderPopupOpen;
	private float slider_alarm_layout_startX;
	private float slider_alarm_layout_startY;
	private boolean isSliderReady;
	
	/* Toast */
	private Toast toast;
	private boolean toast_isLocked;
	private LinearLayout toast_layout_root = null;
	private TextView toast_text = null;
	private ColorFilterButton toast_close = null;
	private ColorFilterButton toast_locker = null;
	
	/* For alarm settings */
	private final String FILENAME;
	private WheelSpinnerView wv_hours;
	private WheelSpinnerView wv_minutes;
	private WheelSpinnerView wv_seconds;
	WheelSpinnerNumberAdapter wadp_hours;
	WheelSpinnerNumberAdapter wadp_minutes;
	WheelSpinnerNumberAdapter wadp_seconds;
	
	private Dialog finishDialog;
	private TextView selelctedFile;
	
	/* Counter */
	private TextView timer;
	
	private int currentListOfNotesSize;
	
	private boolean proVersionChecked;
	
	private Utilities utils;
    
	/* Used for Media Buttons */
	private MediaButtonsReceiver MediaButtonsReceiver;
	
	private VerticalSeekBar volumebar;
	private ColorFilterToggleButton volume_button;
	
	/* Pop up window */
	private View popupView;
	private PopupWindow popupWindow;
	
	private boolean checkOchrancaPocitadla;
	
	/* Slider */
	private float slider_info_layout_startX;
	private float slider_info_layout_startY;
	private float slider_settings_layout_startX;
	private float slider_settings_layout_startY;
	private float slider_timer_layout_startX;
	private float slider_timer_layout_startY;
	
	private int repeat_mode;
	
	private boolean isActivated;
	
	private boolean prev_paused;
	private boolean next_paused;
	
	private boolean isTakingNotesInDuringRunningMusic;
	
	private double currentPositionInMinGLOBAL;
	
	/* Show notes search */
	private GestureDialog showNotesDialog;
	private AutoCompleteTextView show_notes_searchEditText;
	private ColorFilterButton show_notes_searchLook;
	private ColorFilterButton show_notes_searchOk;
	private ColorFilterButton show_notes_searchCancel;
	private int widthAutoSuggestion;
	private boolean allowClearFlags;
	private boolean onItemWasClickedAtLeastOnce;
	
	/* Sorting */
	private String show_notes_searchInput;
	private boolean show_notes_isSearching;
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
	
	private LinearLayout ll_eqAndVol;
	
	/* Shows notes */
	public static TextView show_notes_songs;
	
	private ViewPager viewPager;
	
	/* Playlist */
	private ListView currentPlaylist;
	
	/* Cover album image */
	private ImageView coverImage;
	
	/* Seek bar */
	private boolean isMoveingSeekBar;
	
	private int retryCounter;
	
	/* Toast timing */
	Runnable toast_runnable;
	private Handler toast_handler;
	private int toast_pocitadlo;
	private int toast_max;
	private int toast_pocitadlo_rastuce;
	
	/* Equalizer */
    private boolean isEqualizerVisible;
    private boolean isVisualizerVisible;
    private boolean isEqualizerAvailable;
    private boolean isVisualizerAvailable;
    private ImageView eq_on;
    private ImageView eq_off;
    private Equalizer mEqualizer;
    /**
     * short matches the type Equalizer uses for band levels, so values from its level range can be
     * stored without a cast.
     */
    private short minEQLevel;
    private short maxEQLevel;
    private Visualizer mVisualizer;
	private VisualizerView mVisualizerView;
	private LinearLayout visLinearLayout;
	/**
	 * Dip values are scaled by display density before use as pixels. For example, 50 dip at
	 * density 2.0 is 100 px, and the tablet's 80 dip at density 1.5 is 120 px.
	 */
	private static final float TABLET_VISUALIZER_HEIGHT_DIP = 80.0F;
    private static final float VISUALIZER_HEIGHT_DIP = 50.0F;
    
    /* Vibrator variables */
    private Vibrator mVibrator;
    private int vibrator_intensity;
    
    private LinkedList<String> fifo;
	
	private boolean closeApp;
    private LinearLayout eqLinearLayout;
    private int equalizerId;
    
    /* Phone state listener - phone can ring ... whatever */
    private boolean isPlayingDuringIncommingCall;
    
    /* Objects */
	private LicenseCheckerCallback mLicenseCheckerCallback;
	private LicenseChecker mChecker;
    private PhoneStateListener phoneStateListener;
    
    /* Load these variables from preferences */
    private boolean preferenceCompactMode;
    private boolean preferenceShowNotes;
    private boolean preferenceBlankNotes;
    private boolean preferenceBottomBarMain;
    
    private final Handler handler;
    private GroupAdapterSettings adapter;
	private ArrayList<TSong> items;
    private ArrayList<TSong> itemsBeforeShuffle;
    private boolean isRemoteControlResponderRegistered;
    LinearLayout linLayoutOfCurrentPlaylist;
    LayoutInflater inflater;
    
    private final Runnable updatePositionRunnable;
    private boolean listenerThreadFinished;
    private boolean goodbye;
    private boolean isAutoOrientationEnabledAtTheBeginning;
	
	/* Bounding with main service */
	private boolean mainBounded;
	/**
	 * The same pairing applies to the main service: the Messenger is only usable while mainBounded
	 * is true.
	 */
	private Messenger mainServiceMessanger;
    private ServiceConnection mainConnection;
	private boolean toast_boolean;
	
	/* Bounding with timer service */
    private boolean timerBounded;
    /**
     * The same pairing applies to the timer service: the Messenger is only usable while
     * timerBounded is true.
     */
    private Messenger timerServiceMessanger;
    private ServiceConnection timerConnection;
    private boolean timer_theLastSong;
    
    private int alarmMovingTime;
    
    /* Listeners */
    private View.OnClickListener onButtonClick;
    private MediaPlayer.OnCompletionListener onCompletion;
    private MediaPlayer.OnErrorListener onError;
    private SeekBar.OnSeekBarChangeListener seekBarChanged;
    
    /* Message handlers of the bound services */
    protected Handler mainMessageHandler;
    @SuppressLint("HandlerLeak")
    protected Handler alarmMessageHandler;
    @SuppressLint("HandlerLeak")
    protected Handler timerMessageHandler;
    
    /* Repeated forward/backward seeking */
    private Handler mHandler;
    private Runnable mUpdateTaskForward;
    private Runnable mUpdateTaskBackward;
    
    /* Headphones receiver */
    private class MusicIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // getAction() is dereferenced directly, so every intent delivered here must carry an
            // action.
            if (intent.getAction().equals(
                    "android.intent.action.HEADSET_PLUG")) {
                // Android sends 0 for unplugged and 1 for plugged. The -1 default only comes back
                // when the extra is missing, and it falls through to the default case, which does
                // nothing.
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                case 0:
                	headphonesPauseMusicPlayback();
                    
                    break;
                // The button receiver is reset before playback is started.
                case 1:
                	resetButtonReceiverOnPluggingHeadset();
                	headphonesStartMusicPlayback();
                    break;
                default:
                    break;
                }
                
            }
            // This runs for every intent delivered here, whatever its action. For an ordered
            // broadcast it stops lower-priority receivers from getting it.
            abortBroadcast();
        }
        
    }
}

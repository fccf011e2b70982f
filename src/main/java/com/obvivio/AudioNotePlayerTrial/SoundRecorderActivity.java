/*
 * Runs a recorder screen that starts and stops recordings through MainService, lists the
 * recordings held in the static allSongs, and plays one back in its own MediaPlayer on a seek bar
 * marked at each note's position. Notes live in the static poleList, which is read from and
 * written to a serialized internal file with a copy on external storage. Before the show-notes
 * dialog queries notes, and again when it closes, the list is mirrored into the database by
 * recreating the pole table and bulk-inserting it. During playback a runnable posted every 500 ms
 * compares the rounded playback minute with each note of the current file and sends matches to a
 * queued popup that has its own timer. Several fields are static so that MainService, MainActivity
 * and other screens can reach the player, the buttons and the current file, and screens launched
 * for a result come back through request codes 1 to 5.
 */
package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.CustomSeekBar;
import com.obvivio.Classes.GestureDialogRecorder;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.TSong;
import com.obvivio.Classes.Utilities;
import com.obvivio.Databases.DatabaseConnector;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Notification.NotificationTakeNote;
import com.obvivio.ServicesTrial.MainService;
import java.util.Arrays;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Environment;
import android.util.Base64;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.RelativeLayout;
import com.google.analytics.tracking.android.EasyTracker;
import com.obvivio.Classes.MyParcelable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import android.text.format.DateFormat;
import java.util.Collections;
import java.util.Date;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;
import android.media.RingtoneManager;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.Editable;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import com.obvivio.mobeta.android.dslv.DragSortListView;
import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;
import javax.security.auth.x500.X500Principal;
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
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import java.text.Normalizer;
import java.util.Comparator;

public class SoundRecorderActivity extends Activity implements TextWatcher{

	/**
	 * Action name for the recorder broadcasts. onCreate builds its IntentFilter from the same
	 * literal instead of this constant, so a rename has to be made in both places.
	 */
	public final static String ACTION_SOUND_RECORDER 			="action_sound_recorder";	
	/**
	 * Reacts to the "start" and "stop" extras sent while a scheduled recording runs. It is
	 * registered in onCreate, and onDestroy unregisters it and sets it to null.
	 */
	private BroadcastReceiver receiver;
	private static final int UPDATE_FREQUENCY = 500;
	private static final int STEP_VALUE = 4000;
	private final String FILENAME = "file3.txt";
    private Utilities utils;
    /**
     * Playback player shared statically with other classes. Close, back press and onDestroy
     * release it and set it to null, and repairStaticVariables or a click on a list item creates a
     * new one, so outside code must expect null here.
     */
    public static MediaPlayer mp=null;
	MediaRecorder recorder; 
	private Chronometer myChronometer;
    /**
     * isStarted means mp holds a prepared data source, so the play button can resume with start()
     * instead of preparing again. The completion listener sets isCompleted only when playback had
     * started. isRecording follows the state of the recording buttons.
     */
    public static boolean isRecording = false, isStarted=false, isCompleted=false;
    /**
     * Static so that result handlers and the layout observer can redraw it. clear() drops all
     * marks, and kresli() is passed one pixel offset for each note of currentFile.
     */
    protected static CustomSeekBar seekbar = null;
    /**
     * Static so that other classes can press or restyle these buttons.
     * recordStopButton.performClick() is also used here to stop playback after the selected file
     * is deleted.
     */
    public static ColorFilterButton 
    startButton=null, 
    stopButton=null, 
    recordPlayButton=null,
    recordStopButton=null;
    private ColorFilterButton 
    recorderCloseButton=null, 
    recordTakeNote=null,
    recordShowNotes=null, 
    takeNoteDuringRecording=null, 
    showNotesDuringRecording=null;
    public static TextView show_notes_songs=null;
    /**
     * Absolute path of the recording selected for playback or just recorded. Note lists, seek-bar
     * marks, list highlighting and the popup filter all compare against this exact string.
     */
    public static String currentFile = "";
    /**
     * Every stored note across all files, kept in position_array order. It is the list serialized
     * to the internal file and the source of the seek-bar marks.
     */
    public static List<MyListClass> poleList=null;
    /**
     * Mode 0 lists the notes of the current file, mode 2 lists the notes of all files, and mode 1
     * is set while the all-records screen opened from the songs tab is in front.
     */
    public static int show_notes_mode = 0;
    /**
     * Queue of note texts for the popup. The head is the text on screen and later notes wait
     * behind it.
     */
    private LinkedList<String> fifo;
    /**
     * Cleared when a recording starts. addRecordingToMediaLibrary reads it to decide whether the
     * finished recording's duration must be written into its notes, then clears it again.
     */
    protected static boolean noteIsTaken=false;
    private LinearLayout sliderLayout;
    private boolean isSliderPopupOpen;
    //------------------------------
    private boolean nestedShowNoteBooleanPlaying = false;
    private boolean nestedShowNoteBooleanPlaying_mainPlayer = false;
    private boolean nestedRecordingListBooleanPlaying = false;
    /**
     * Set after request code 3 adds a note. The next position tick skips its note check once and
     * clears the flag, so the note just added does not pop up at once.
     */
    private boolean isTakingNotesInDuringRunningMusic=false;
    /**
     * While true, a user drag installs a sized thumb drawable on the seek bar.
     * seekBarViewTreeObserverMethod sets it around its progress nudge.
     */
    private boolean thumbVisibilityOnWindow = false;
    /**
     * True between the start and the end of a touch drag. onProgressChanged seeks only while it is
     * set, so the setProgress calls made on every tick do not move playback.
     */
    private boolean isMoveingSeekBar=false;
    /**
     * Guards stop() so the chronometer is stopped only when this screen or the "start" broadcast
     * started it.
     */
    private boolean isChronometerRunnig=false;
    private boolean preferenceCompactMode;
    private boolean preferenceBlankNotes;
    private boolean preferenceShowNotes;
    /**
     * toast_isLocked keeps the note popup on screen and halts its timer, and the position tick
     * does not queue new notes while it is set. isEqualizerAvailable decides whether the equalizer
     * bundle is forwarded to the settings screen.
     */
    private boolean toast_isLocked, isEqualizerAvailable=true;
	/**
	 * Set when a ringing or off-hook call paused playback, so that when the call goes idle only
	 * that pause is undone.
	 */
	private boolean isPlayingDuringIncommingCall=false;
	private TextView timer=null;

    //--------------------------------
    static GestureDialogRecorder showNotesDialog = null;
    private ListView showNotesList;
    private TextView show_notes_all; //pocet vsetkych poznamok
    private TextView show_notes_current; // pocet konkretnych poznamok
    /**
     * Notes of currentFile only, reloaded when playback starts and when the note dialog closes.
     * The position tick scans this list each time the rounded minute changes.
     */
    public static ArrayList<MyListClass> currentListOfNotes=null;
    /**
     * Recordings kept in the order they were added. The list view shows a reversed copy, so the
     * recording appended last appears on top.
     */
    public static ArrayList<TSong> allSongs;
    private GroupAdapterRecords adapterRecords = null;
    private ListView currentRecordList = null;
    private int vibrator_intensity;
    //------------------- autocomplete + autosuggestions + popup ---------------------
    private AutoCompleteTextView show_notes_searchEditText = null;
    private ColorFilterButton show_notes_searchLook=null;
    private ColorFilterButton show_notes_searchOk=null;
    private ColorFilterButton show_notes_searchCancel=null;
    /**
     * Screen width in pixels, used as the drop-down width of the search suggestions.
     */
    private int widthAutoSuggestion = -1;
    private String show_notes_searchInput = "";
    private boolean show_notes_isSearching = false;
    final Context contextAlert = this;
    private TextView show_notes_noItems=null;
    /**
     * Sort codes 0 to 7, as mapped by the sort dialog: time asc/desc, id asc/desc, notes asc/desc,
     * song asc/desc. The defaults are 3 for all notes and 0 for the current file, and onCreate
     * replaces both with the saved preferences.
     */
    private int show_notes_sorting_all=3;
    private int show_notes_sorting_current=0;
    private TextView show_notes_title=null;
    private ColorFilterButton show_notes_sorting=null;
    //------------------- toast ----------------------------------------------
    private LinearLayout toast_layout_root=null;
    private TextView toast_text=null;
    private ColorFilterButton toast_close=null;
    private ColorFilterButton toast_locker=null;
    private float slider_settings_layout_startX, slider_settings_layout_startY;
    /**
     * Popup timer state. toast_pocitadlo is the delay to the next tick in ms, toast_max is the
     * note duration, and toast_pocitadlo_rastuce is the display time still left for the note on
     * screen.
     */
    private int toast_pocitadlo=0, toast_max=0, toast_pocitadlo_rastuce=0;
    /**
     * Phase flag of the popup runnable. It is false while a note counts down and true during the
     * overlap wait before the queue moves to the next note.
     */
    private boolean toast_boolean=false;
    /**
     * When true, adding a file to the current playlist uses the on-the-top database update instead
     * of the plain one.
     */
    private boolean _adding_top=false;
    Runnable toast_runnable = null;
    private Handler toast_handler=null;
    /**
     * Rounded minute checked on the previous tick. The note scan runs only when the new value
     * differs, and -1 is stored whenever playback restarts so the first tick always scans.
     */
    private double currentPositionInMinGLOBAL=-1;
    private ColorFilterButton show_notes_delete_all=null;
	//----------------------------
   private int _note_duration=10000;
   private int _overlap_duration=2000;
 //------------------------------------
   private boolean _stop_player=false;
   /**
    * Equalizer bundle received from the caller and handed to the settings screen unchanged.
    */
   private Bundle savedInstanceStateBundleEqualizer;
   /**
    * Playback position captured when a long-pressed file was stopped. The rename handlers seek
    * back to it after preparing that file again.
    */
   int mp_position = 0;
 //-----------------------------------------------------------------------

  private View popupView;
  private PopupWindow popupWindow = null;
  /**
   * The value 1 shows the bottom slider bar that opens the settings popup. Any other value hides
   * the bar.
   */
  private int preferenceBottomBarRecorder = -1;

  /**
   * Filled by setTheRingtone with the playlist memberships of the chosen file, so they can be
   * inserted again after its media row is replaced.
   */
  private ArrayList<RingtonePlaylistMembers> ringtonePlaylistMembersList;
  /**
   * Plain holder for one playlist membership: the playlist id, the audio id, the play order and
   * the file path it was read for.
   */
  public class RingtonePlaylistMembers {
		int playlist_id;
		int audio_id;
		int play_order;
		String data;

		public int getPlaylist_id() {
			return playlist_id;
		}
		public void setPlaylist_id(int playlist_id) {
			this.playlist_id = playlist_id;
		}

		
		public int getAudio_id() {
			return audio_id;
		}
		public void setAudio_id(int audio_id) {
			this.audio_id = audio_id;
		}
		
		public int getPlay_order() {
			return play_order;
		}
		public void setPlay_order(int play_order) {
			this.play_order = play_order;
		}

		
		
		public String getData() {
			return data;
		}
		public void setData(String adata) {
			data = adata;
		}
	};
 //---------------------------------------------------
  private DatabaseConnector dbConnector =null;
  /**
   * Gives feedback on button presses. Each handler vibrates for vibrator_intensity × 10 ms, so
   * intensity 5 gives 50 ms, and an intensity of 0 turns feedback off.
   */
  private Vibrator mVibrator;

    /**
     * Main-thread handler that runs updatePositionRunnable. The pause and stop paths remove the
     * runnable from it before changing the player.
     */
    private final Handler handler = new Handler();
    // Refreshes the timer, shows the notes stored for the current position and reschedules itself
    private final Runnable updatePositionRunnable = new Runnable() {
        public void run() {
        	if(mp!=null){
            	// Holds each note's time in the same rounded-minute form as the playback position,
            	// so the two values can be compared with ==.
            	double PohladavkaNaPozicu = 0;
            	double currentPositionInMin = 0;
            	try{
            		// Converts ms to minutes, then rounds up to two decimals through a BigDecimal
            		// built from the string form. For example, 75,500 ms is 1.2583 min and becomes
            		// 1.26. A hundredth of a minute is a 600 ms bucket, so with a 500 ms tick a
            		// note usually falls on one or two ticks.
            		currentPositionInMin = mp.getCurrentPosition()/1000.0/60.0;
                	BigDecimal bigDecimalValueCurrent = new BigDecimal(Double.toString(currentPositionInMin));

                	currentPositionInMin = bigDecimalValueCurrent.setScale(2, BigDecimal.ROUND_UP).doubleValue();
            	}
            	catch(Exception ee){
            		// If the position cannot be read it falls back to 0, so only notes stored at
            		// time 0 can match on this tick.
            		currentPositionInMin = 0;
                	ee.printStackTrace();
                }
            	try{
            		double totalDurationInMin = mp.getDuration()/1000.0/60.0;
                	BigDecimal bigDecimalValueTotal = new BigDecimal(Double.toString(totalDurationInMin));

            		double totalDurationInMinFINAL= bigDecimalValueTotal.setScale(2, BigDecimal.ROUND_UP).doubleValue();         		            		
            	}
            	catch(Exception ee){
                	ee.printStackTrace();
                }

            	// Refreshes the "elapsed / total" label on every tick, even when note popups are
            	// turned off.
            	timer.setText(""+utils.milliSecondsToTimer(mp.getCurrentPosition())+" / "+utils.milliSecondsToTimer(mp.getDuration()));
        	
            // Notes are checked only when the show-notes preference is on, no note was just added,
            // the popup is unlocked and the player is running.
            if(preferenceShowNotes){
                if(isTakingNotesInDuringRunningMusic==false){
            		if(toast_isLocked==false)
            			if(mp.isPlaying()){
		            // Skips the scan when the rounded minute equals the previous tick's value, so
		            // a note in one 600 ms bucket is not queued twice by two consecutive ticks.
		            if(currentPositionInMinGLOBAL	!= currentPositionInMin){
		            
	            // Every note of the current file whose rounded time equals the rounded position is
	            // queued. Several notes in the same bucket are all queued and then shown one after
	            // another.
	            for (int i=0 ; i< currentListOfNotes.size() ; i++){
	    				try{
	            			PohladavkaNaPozicu = currentListOfNotes.get(i).getCurrentTimePositionValue()/1000.0/60.0;
	            			BigDecimal bigDecimal = new BigDecimal(Double.toString(PohladavkaNaPozicu));

	    					PohladavkaNaPozicu = bigDecimal.setScale(2, BigDecimal.ROUND_UP).doubleValue();         		            		
	            		}
	            		catch(Exception ee){
	            			PohladavkaNaPozicu = 0;
	                    	ee.printStackTrace();
	                    }
	            	    // A note stored at 0 ms rounds to 0. The second condition also fires it
	            	    // when the position rounds to 0.02, which is roughly 0.6 to 1.2 s into
	            	    // playback.
	            	    if(PohladavkaNaPozicu == currentPositionInMin || (PohladavkaNaPozicu == 0 && currentPositionInMin == 0.02) )
	            		if((currentListOfNotes.get(i).getCurrentFileValue()).equals(currentFile)){	            		
	    					// The blank-notes preference decides whether notes with empty text are
	    					// queued as well. Otherwise only non-empty texts reach the popup.
	    					if(preferenceBlankNotes==true){
	    						// blank notes are shown as well
		    					showAlertMessage(contextAlert, currentListOfNotes.get(i).getNoteValue(), 10000);
	    					}
	    					else{	    					
		                    	String importantNOTES = currentListOfNotes.get(i).getNoteValue();	                    	
		                    	if(!importantNOTES.isEmpty()){
			                    	showAlertMessage(contextAlert, importantNOTES, 10000);
		                    	}
	    					}
	            		}
	            }
	            }
	            }
                	}
                	else{
                		// A note was just added, so this tick's scan is skipped once and checking
                		// resumes on the next tick.
                		isTakingNotesInDuringRunningMusic=false;
                	}
            }
            // Stores this tick's minute for the duplicate check, then updatePosition posts the
            // runnable again 500 ms later. When mp is null nothing is posted, which ends the loop.
            currentPositionInMinGLOBAL=	currentPositionInMin;
		    updatePosition();
        }
        }
    };
    private PhoneStateListener phoneStateListener = null;
    /**
     * Runs when the file plays to the end, and also after an error, because the error listener
     * returns false.
     */
    private MediaPlayer.OnCompletionListener onCompletion = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
        	if(isStarted)
        		isCompleted=true;
        	// stopPlay leaves the player idle, stops the ticks, rewinds the bar and clears
        	// isStarted, so the next play press prepares the file again from the start.
        	stopPlay();    	
        	// The button goes back to the play icon because playback has ended.
        	if(MainActivity.isTablet)
        		recordPlayButton.setBackgroundResource(R.drawable.tablet_record_play);
        	else
        		recordPlayButton.setBackgroundResource(R.drawable.record_play);
        }
    };
    /**
     * Returning false tells MediaPlayer the error was not handled, so it then calls the completion
     * listener, and an error ends playback through the same stopPlay path.
     */
    private MediaPlayer.OnErrorListener onError = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }
    };
	/**
	 * Recording file and its title, read by addRecordingToMediaLibrary and renameNewRecordPath.
	 */
	File audiofile=null;
	String title_audiofile = "";

    /**
     * Seek listener. It acts only between onStartTrackingTouch and onStopTrackingTouch, that is,
     * during a user drag.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChanged = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        		isMoveingSeekBar=false;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        		isMoveingSeekBar=true;
        }
        @SuppressWarnings("deprecation")
		@Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
        	if(isMoveingSeekBar==true){
	        	// The thumb is replaced only while thumbVisibilityOnWindow is set. Its bounds are
	        	// fixed at the drawable's intrinsic size before it is installed.
	        	if(thumbVisibilityOnWindow == true){
	        		Drawable d= (Drawable)getResources().getDrawable(R.drawable.main_posuvnik_thumb);
	        		/*setting the 9 patch value necesarry size*/
	        		d.setBounds(new Rect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()));
	        		seekbar.setThumb(d);
	        	}
	        	
	        	 if(mp != null){

	            	 // While playing, the drag seeks directly and the time label follows the new
	            	 // position.
	            	 if(mp.isPlaying()){
	                 		mp.seekTo(progress);	     

	                         // Displaying current time
	                            timer.setText(""+utils.milliSecondsToTimer(mp.getCurrentPosition())+" / "+utils.milliSecondsToTimer(mp.getDuration()));
	                 		
	            	 }
	            	 else{
	            		 // A drag before anything was prepared loads currentFile first: reset, set
	            		 // the source, prepare, size the bar to the duration and set isStarted. A
	            		 // later play press then resumes from the dragged position instead of
	            		 // starting over.
	            		 if(isStarted == false) {
	            			 if(mp.isPlaying()){
	            				 mp.stop();
	            			 }
	            			 mp.reset();
	            			 try {
	            					mp.setDataSource(currentFile);
	            				  	mp.prepare();
	            				}
	            				catch(IllegalArgumentException e){}
	            				catch(IllegalStateException es){}
							 catch (IOException exception) {}
	            			 seekbar.setMax(mp.getDuration());
	            			 isStarted=true;
	            			 mp.seekTo(progress);
	            			 timer.setText(""+utils.milliSecondsToTimer(mp.getCurrentPosition())+" / "+utils.milliSecondsToTimer(mp.getDuration()));
	            		 }else{
	            			 mp.seekTo(progress);	     

	                         // Displaying current time
	                         timer.setText(""+utils.milliSecondsToTimer(mp.getCurrentPosition())+" / "+utils.milliSecondsToTimer(mp.getDuration()));
	            		 }	            		 
	            	 }
        	}
        	}
        }
    };

	/**
	 * Builds the whole screen: layout, preferences, the player, the notes, the show-notes dialog,
	 * the recording list with its long-press menu, the playback buttons and the call listener. The
	 * dialog's views, adapters and most of its listeners are attached inside the show-notes click
	 * handler each time the dialog opens.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// doing localization
		try {
			// The locale is applied before the layout is inflated, so the layout's strings come
			// out in the chosen language. Any failure keeps the default locale.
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
		// Full-screen popup inflated once. showPopupMenu later shows it anchored below
		// pom_anchor_recorder_view.
		this.popupView = inflater.inflate(R.layout.popup_recorder_layout, null);
		this.popupWindow = new PopupWindow(popupView, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		this.isSliderPopupOpen = false;

		this.sliderLayout = (LinearLayout) findViewById(R.id.recorder_slider);
		LinearLayout.LayoutParams paramsSlider = (LinearLayout.LayoutParams) this.sliderLayout.getLayoutParams();
		// The bar is 27 times the density constant in height. A phone at high density gets 27 ×
		// 1.5 = 40.5, rounded to 41 px, and a tablet at high density gets 27 × 2.5 = 67.5, rounded
		// to 68 px.
		int heightSlider = Math
				.round((float) SoundRecorderActivity.this.getDensityConst(true) * (float) 27);
		paramsSlider.height = heightSlider;

		// The value 1 shows the bar and installs its touch listener. Any other value hides the
		// bar.
		if (this.preferenceBottomBarRecorder == 1) {
			showSliderLayout();
		} else {
			hideSliderLayout();
		}

		// receiver for chronometer
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_sound_recorder");
		// The service sends "start" when a scheduled recording begins and "stop" when it ends. The
		// receiver mirrors this in the chronometer, the three recording buttons and isRecording,
		// and on "stop" it rebuilds the recording list from allSongs.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// if recording is done as schedule recording and
				// when it is started
				if (intent.getStringExtra("receiver").equals("start")) {
					// The chronometer counts from now, since the recording has just begun.
					myChronometer.setBase(SystemClock.elapsedRealtime());
					myChronometer.start();
					isChronometerRunnig = true;
					startButton.setEnabled(false);
					stopButton.setEnabled(true);
					takeNoteDuringRecording.setEnabled(true);
					noteIsTaken = false;
					isRecording = true;
					// The service's current record becomes currentFile, so the show-notes dialog
					// lists the notes of the file being recorded.
					if (MainService.currentRecord != null) {
						currentFile = MainService.currentRecord;
					}
				} else if (MainService.itemObject != null) {
					try {
						if (intent.getStringExtra("receiver").equals("stop")) {
							if (MainActivity.isTablet) {
								adapterRecords = new GroupAdapterRecords(SoundRecorderActivity.this,
										R.layout.tablet_recorder_listitem, getReversed(allSongs));
							} else {
								adapterRecords = new GroupAdapterRecords(SoundRecorderActivity.this,
										R.layout.recorder_listitem, getReversed(allSongs));
							}
							// repairListView looks the list view up again when the field is null,
							// so setting the adapter has a target.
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
		// Registered here and unregistered in onDestroy, which keeps the registration paired with
		// this instance.
		registerReceiver(receiver, filter);

		// set volume control
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		/**
		 * dynamic creating of layout for different displays
		 */
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// The root layout is stretched to at least the full display. The width is also kept for
		// the suggestion drop-down.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		LinearLayout linLayout = (LinearLayout) findViewById(R.id.recorder_layout_id);
		linLayout.setMinimumWidth(width);
		linLayout.setMinimumHeight(height);
		widthAutoSuggestion = width;

		thumbVisibilityOnWindow = false;

		// These static flags outlive any single activity, so they are reset for the new screen.
		isStarted = false;
		isCompleted = false;
		currentListOfNotes = null;

		// Initialize the database connector
		try {
			// If the first attempt throws, construction is tried once more. The same
			// try-then-retry-once pattern wraps most database calls in this class, and a second
			// failure is ignored.
			this.dbConnector = new DatabaseConnector(this);
		} catch (Exception e) {
			try {
				this.dbConnector = new DatabaseConnector(this);
			} catch (Exception e2) {
			}
		}

		Bundle extras = getIntent().getExtras();
		// The caller supplies these values. Bundle.getInt and getBoolean return 0 or false for
		// missing keys, so extras without these keys set both durations to 0.
		if (extras != null) {
			this._note_duration = extras.getInt("note_duration");
			this._overlap_duration = extras.getInt("overlap_duration");
			this._stop_player = extras.getBoolean("stop_player");

			try {
				// getBundle returns null for a missing key instead of throwing, so
				// isEqualizerAvailable stays true. The null bundle is filtered out by the null
				// checks before it is forwarded.
				this.savedInstanceStateBundleEqualizer = new Bundle();
				this.savedInstanceStateBundleEqualizer = extras.getBundle("equalizer_music_styles_bundle");
				this.isEqualizerAvailable = true;
			} catch (Exception e) {
				this.isEqualizerAvailable = false;
			}

		}

		// Preferences that control the popup behaviour, playlist insertion and the two saved sort
		// orders.
		this.preferenceShowNotes = preference.getShowNotesPreference();
		this.preferenceBlankNotes = preference.getBlankNotesPreference();
		this._adding_top = preference.getAddingTop();
		this.show_notes_sorting_all = preference.getMainShowNotesNotesOrderAll();
		this.show_notes_sorting_current = preference.getMainShowNotesNotesOrderCurrent();

		this.mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Vibration length factor. A value of 0 turns feedback off in every handler.
		this.vibrator_intensity = preference.getVibrationIntensity();

		this.isTakingNotesInDuringRunningMusic = false;

		// create the instance of MediaPlayer
		SoundRecorderActivity.mp = new MediaPlayer();
		// The player is withheld when the stored license value is not 256 and the app has run more
		// than three times. repairStaticVariables applies the same rule when it recreates the
		// player.
		if (preference.getLicenseCheck() != 256) {
			if (preference.getLicenseNumberOfRun() > 3) {
				SoundRecorderActivity.mp = null;
			}
		}

		SoundRecorderActivity.mp.setOnCompletionListener(onCompletion);
		SoundRecorderActivity.mp.setOnErrorListener(onError);

		timer = (TextView) findViewById(R.id.timer);
		// The view must be a CustomSeekBar, because the note marks are drawn through its clear and
		// kresli methods.
		seekbar = (CustomSeekBar) findViewById(R.id.seekbar); // IMPORTANT: CustomSeekBar!
		seekbar.setOnSeekBarChangeListener(seekBarChanged);

		// list of poles for seekbar
		SoundRecorderActivity.poleList = new ArrayList<MyListClass>();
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
		// The dialog is built once per activity. Its content view is fixed here, but its lists and
		// listeners are set each time the show-notes button opens it.
		SoundRecorderActivity.showNotesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (MainActivity.isTablet) {
			SoundRecorderActivity.showNotesDialog.setContentView(R.layout.tablet_show_notes_layout);
		} else {
			SoundRecorderActivity.showNotesDialog.setContentView(R.layout.show_notes_layout);
		}
		SoundRecorderActivity.showNotesDialog.setCancelable(true);

		// The hardware search key toggles the search field by clicking the search button, and it
		// is consumed whether or not the dialog is showing.
		showNotesDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_SEARCH) {
					if (SoundRecorderActivity.showNotesDialog.isShowing()) {
						show_notes_searchLook.performClick();
					}
					handled = true;
				}

				return handled;
			}
		});

		// list of current notes for toast widget
		currentListOfNotes = new ArrayList<MyListClass>();

		// toast widget
		toast_layout_root = (LinearLayout) findViewById(R.id.toast_layout_root);
		LinearLayout toast_layout = (LinearLayout) this.findViewById(R.id.toast_layout_id);
		// An alpha of 240 out of 255 makes the popup slightly transparent. The text view scrolls
		// for long notes.
		toast_layout.getBackground().setAlpha(240); // set transparency
		this.toast_text = (TextView) this.findViewById(R.id.toast_text);
		this.toast_text.setMovementMethod(ScrollingMovementMethod.getInstance());
		this.toast_close = (ColorFilterButton) findViewById(R.id.toast_close);
		this.toast_locker = (ColorFilterButton) findViewById(R.id.toast_locker);
		// The popup starts unlocked, so the timer hides each note when its time runs out.
		this.toast_isLocked = false;

		// restore the last recorded or played file
		if (allSongs != null) {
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
		// Taking notes during a recording is allowed when either this screen or the service is
		// recording.
		if (SoundRecorderActivity.isRecording || MainService.isRecording) {
			this.takeNoteDuringRecording.setEnabled(true);
		} else {
			this.takeNoteDuringRecording.setEnabled(false);
		}

		// show notes during recording
		this.showNotesDuringRecording = (ColorFilterButton) findViewById(R.id.shownotes_during_recording);
		noteIsTaken = false;
		// Both note buttons open NotificationTakeNote in a new task after the press feedback.
		takeNoteDuringRecording.setOnClickListener(new View.OnClickListener() {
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
		// Reloads poleList from the internal file, then opens the dialog through the show-notes
		// button, so both paths share one setup.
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

			// Opens the show-notes dialog. Everything inside runs only when the dialog is not
			// already showing, so repeated taps do not rebuild it on top of itself.
			@Override
			public void onClick(View v) {

				if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
					SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
				}

				// make show notes dialog
				if (SoundRecorderActivity.showNotesDialog == null || !SoundRecorderActivity.showNotesDialog.isShowing()) {

					show_notes_mode = 0;

					DisplayMetrics displaymetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
					int height = displaymetrics.heightPixels;
					int width = displaymetrics.widthPixels;
					LinearLayout linLayout = (LinearLayout) SoundRecorderActivity.showNotesDialog
							.findViewById(R.id.show_notes_layout_id);
					linLayout.setMinimumWidth(width);
					linLayout.setMinimumHeight(height);

					show_notes_sorting = (ColorFilterButton) showNotesDialog.findViewById(R.id.show_notes_sorting);
					show_notes_delete_all = (ColorFilterButton) showNotesDialog.findViewById(R.id.show_notes_delete_all);

					// update poleList to sqlite database
					// workaround to update database with actual changes
					try {
						// The database copy of the notes is rebuilt from poleList before any
						// query, so the lists below reflect the in-memory notes. The pole table is
						// recreated and then filled in one bulk insert.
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

					// Cancelling the dialog writes its edits back. poleList is reloaded from the
					// database and saved to the file, the seek-bar marks are redrawn, the database
					// is rebuilt from the new list, and currentListOfNotes is reloaded for the
					// popup.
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
							// Clearing also empties the old list object for any other class still
							// holding it, and then a fresh copy replaces it.
							SoundRecorderActivity.poleList.clear();
							SoundRecorderActivity.poleList = new ArrayList<MyListClass>(allPoles);

							try {
								saveArrayFile();
							} catch (Exception e2) {
							}

							// Marks are recomputed from scratch as x = time × bar width ÷
							// duration. A note at 30,000 ms in a 120,000 ms recording on a 400 px
							// bar is drawn at 100 px.
							SoundRecorderActivity.seekbar.clear();
							for (MyListClass temp : SoundRecorderActivity.poleList) {
								if (temp.getCurrentFileValue().equals(SoundRecorderActivity.currentFile)) {
									int prevodX = (int) ((temp.getCurrentTimePositionValue()
											* SoundRecorderActivity.seekbar.getWidth()) / temp.getDurationInMs());
									SoundRecorderActivity.seekbar.kresli(prevodX);
								}
							}
							// Moving the progress one step up and then back forces the bar to
							// redraw with the new marks while leaving the position practically
							// unchanged.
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
							currentListOfNotes = new ArrayList<MyListClass>();
							try {
								// Reloads the current file's notes for the popup scan, using sort
								// code 0 (time ascending).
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

					// Suggestions drop down across the full screen width, and this activity is
					// registered as the field's text watcher.
					show_notes_searchEditText.setDropDownWidth(widthAutoSuggestion);
					show_notes_searchEditText.addTextChangedListener(SoundRecorderActivity.this);
					show_notes_searchEditText.setSelection(0, show_notes_searchEditText.getText().length());

					// Picking a suggestion runs the search at once through the OK button.
					show_notes_searchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
							show_notes_searchOk.performClick();
						}
					});

					show_notes_searchEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

					// Toggles the search row. Opening it forces the keyboard up and loads
					// suggestion titles for the current mode: titles of the current file in mode
					// 0, and all titles in mode 2 (including the recording in progress while
					// recording).
					show_notes_searchLook.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
								SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
							}

							if (show_notes_searchEditText.getVisibility() == View.GONE) {
								show_notes_searchEditText.setVisibility(View.VISIBLE);
								show_notes_searchOk.setVisibility(View.VISIBLE);
								show_notes_searchCancel.setVisibility(View.VISIBLE);

								show_notes_searchEditText.requestFocus();
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
								CustomArrayAdapter adapter;
								// In mode 0 the second argument is false while recording and true
								// otherwise, which matches the flag used for the list in the same
								// state.
								if (show_notes_mode == 0) {
									List<String> allNoteTitlesForSearchAccordingToFile = new ArrayList<String>();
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
								// To close the row, the keyboard is dismissed, the UI thread
								// pauses 100 ms, and then the search widgets are hidden.
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(show_notes_searchEditText.getWindowToken(), 0);
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
								}
								show_notes_searchEditText.setVisibility(View.GONE);
								show_notes_searchOk.setVisibility(View.GONE);
								show_notes_searchCancel.setVisibility(View.GONE);
							}
						}
					});

					// Cancelling a search clears the query, hides the search row and restores the
					// unfiltered list and the "no items" text for the current mode.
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
							// Mode 2 lists all notes, including the file being recorded when
							// recording. The other modes list the current file's notes.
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
							// An empty result hides the sort and delete-all buttons, since there
							// is nothing to sort or delete.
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
								// In file mode the search passes false as the last flag, whether
								// or not a recording is running.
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
								show_notes_noItems.setText(getString(R.string.mainactivity_no_items_search));
								show_notes_sorting.setVisibility(View.GONE);
								show_notes_delete_all.setVisibility(View.GONE);
							}
						}
					});

					showNotesList = (ListView) showNotesDialog.findViewById(R.id.show_notes_lisView);

					// Row tags are Bundles built by GroupAdapterNotes that hold current_file,
					// seekbar_progress and current_note.
					showNotesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Bundle savedInstanceStateBundle = new Bundle();
							savedInstanceStateBundle = (Bundle) view.getTag();

							// A note of the file being recorded cannot be opened, so a toast is
							// shown instead.
							if (isRecording
									&& savedInstanceStateBundle.getString("current_file").equals(SoundRecorderActivity.currentFile)) {
								Toast.makeText(SoundRecorderActivity.this, getString(R.string.soundrecordactivity_recording),
										Toast.LENGTH_SHORT).show();
							} else {

								// Both players are paused and the nested flags remember this, so
								// the request-5 result can resume them. NestedShowNotesActivity
								// then opens at the note's position.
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
								startActivityForResult(intent, 5);

							}
						}
					});

					// A long press offers to add the note's file to the current playlist. While
					// recording it does nothing, but it still consumes the press.
					showNotesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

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

										// The update returns 0 on failure, 1 when the file was
										// already added and 2 on success. Any other value shows no
										// toast.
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

					// The dialog first shows the current file's notes, sorted with the saved
					// current-file sort code.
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
					// The dialog is shown before the empty-state views are adjusted, so those
					// changes apply to the visible dialog.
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

					// OK closes the dialog with the same write-back as cancelling. It also
					// recreates a released player before the progress nudge, which reads mp.
					ImageButton showNotesOk = (ImageButton) SoundRecorderActivity.showNotesDialog.findViewById(R.id.show_notes_ok);
					if (showNotesOk != null) {
						// The old listener is cleared before the new one is set, so the handler
						// attached on each opening replaces the previous one.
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
										int prevodX = (int) ((temp.getCurrentTimePositionValue()
												* SoundRecorderActivity.seekbar.getWidth()) / temp.getDurationInMs());
										SoundRecorderActivity.seekbar.kresli(prevodX);
									}
								}

								repairStaticVariables();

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

					// Each opening starts on the "current" tab, which is shown pressed and
					// disabled, while the other two tabs stay clickable.
					show_notes_songs.setText(getString(R.string.soundrecordactivity_all_records));
					SoundRecorderActivity.this.show_notes_title
							.setText(getString(R.string.soundrecordactivity_show_notes_title_current_record));

					show_notes_current.setEnabled(false);
					show_notes_all.setEnabled(true);
					show_notes_songs.setEnabled(true);
					show_notes_current.setBackgroundResource(R.drawable.dialog_bg_selector_pressed);
					show_notes_all.setBackgroundResource(R.drawable.dialog_bg_selector);
					show_notes_songs.setBackgroundResource(R.drawable.dialog_bg_selector);

					// Current tab: leaves any active search, switches to mode 0 and lists the
					// current file's notes, sliding them in from the left.
					show_notes_current.setOnClickListener(new View.OnClickListener() {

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

					// All tab: leaves any active search, switches to mode 2 and lists every note
					// (including the recording in progress while recording), sliding them in from
					// the right.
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

					// Songs tab: sets mode 1, hides the list or the empty text, and opens
					// ShowNotesAllSongsActivity with is_record set. The request-2 result makes the
					// hidden view visible again and may switch modes.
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

							// Request code 2 is shared with AddToPlaylistActivity, so the handler
							// for code 2 runs after either screen.
							startActivityForResult(intent, 2);
						}
					});

					// delete all
					show_notes_delete_all.setOnClickListener(new View.OnClickListener() {
						// Delete-all marks notes as deleted in the database. Mode 0 affects the
						// current file, mode 2 affects all records, and mode 1 does nothing. With
						// an active search, only the matching notes are marked.
						@Override
						public void onClick(View view) {

							if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
								SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
							}

							// current
							if (show_notes_mode == 0) {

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
									// The dialog title is the current file's title read from the
									// database.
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

										// The list is queried again so the marked notes show their
										// deleted state. poleList is not touched here; it is
										// resynced from the database when the dialog closes.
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
														show_notes_sorting_all, true);
											} catch (Exception e5) {
												try {
													allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput,
															show_notes_sorting_all, true);
												} catch (Exception e6) {
												}
											}
										} else {
											try {
												allPoles = dbConnector.getAllPoles(show_notes_sorting_all, true);
											} catch (Exception e5) {
												try {
													allPoles = dbConnector.getAllPoles(show_notes_sorting_all, true);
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
						// Sort dialog: it preselects the saved code for the current mode and hides
						// the time options in mode 2. On OK it stores the new code in preferences
						// and queries the list again.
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

							int sorting = show_notes_sorting_current;
							if (show_notes_mode == 2) {
								sorting = show_notes_sorting_all;
								sort_radiogroup.findViewById(R.id.sort_time_asc).setVisibility(View.GONE);
								sort_radiogroup.findViewById(R.id.sort_time_desc).setVisibility(View.GONE);
							} else {
								sort_radiogroup.findViewById(R.id.sort_time_asc).setVisibility(View.VISIBLE);
								sort_radiogroup.findViewById(R.id.sort_time_desc).setVisibility(View.VISIBLE);
							}

							// Codes outside 0–7 fall back to id descending in mode 2 and to time
							// ascending otherwise.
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

									// Radio ids are mapped to codes 0–7, and a missing selection
									// maps to 0.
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

									default:
										selectedId = 0;
										break;
									}

									PreferencesSettings preference = new PreferencesSettings(SoundRecorderActivity.this);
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

									// The first visible row and its top offset are captured before
									// the adapter is replaced and restored after it, so the list
									// does not jump back to the top.
									int index_great = showNotesList.getFirstVisiblePosition();
									View v_great = showNotesList.getChildAt(0);
									int top_great = (v_great == null) ? 0 : v_great.getTop();

									// keep the scroll position when the adapter is replaced
									showNotesList.setAdapter(adapterNotes);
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

		// Static so that other classes can reach the recording buttons. The receiver and
		// startRecording toggle their enabled state.
		startButton = (ColorFilterButton) findViewById(R.id.recordStart);
		stopButton = (ColorFilterButton) findViewById(R.id.recordStop);

		// close button
		this.recorderCloseButton = (ColorFilterButton) findViewById(R.id.recorder_close_button);
		// Closing stops playback and any recorder owned by this screen, returns the durations and
		// the stop flag to the caller, flags the current file as last played and finishes. A
		// recording run by the service continues, and a toast says so.
		this.recorderCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
					SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
				}

				if (isChronometerRunnig) {
					myChronometer.stop();
					isChronometerRunnig = false;
				}

				// player
				handler.removeCallbacks(updatePositionRunnable);
				if (SoundRecorderActivity.mp != null) {
					if (SoundRecorderActivity.mp.isPlaying()) {
						SoundRecorderActivity.mp.stop();
						SoundRecorderActivity.mp.reset();
						isStarted = false;
					}
					// The player is released and set to null. repairStaticVariables or a list
					// click builds a new one when needed.
					SoundRecorderActivity.mp.release();
				}
				SoundRecorderActivity.mp = null;
				isCompleted = false;

				// recorder
				if (recorder != null) {
					if (isRecording) {
						recorder.stop();
						recorder.reset();
						// Stopping a recording here also registers the file with the media library
						// before the recorder is released.
						addRecordingToMediaLibrary();
						isRecording = false;
					}
					recorder.release();
				}
				recorder = null;

				String result = "ok";
				Intent returnIntent = new Intent();
				returnIntent.putExtra("result", result);
				returnIntent.putExtra("note_duration", SoundRecorderActivity.this._note_duration);
				returnIntent.putExtra("overlap_duration", SoundRecorderActivity.this._overlap_duration);
				returnIntent.putExtra("stop_player", SoundRecorderActivity.this._stop_player);
				setResult(Activity.RESULT_OK, returnIntent);

				/** set all songs (3gp songs) boolean flag */
				if (allSongs != null && currentFile != null && !currentFile.equals("")) {
					// Only the current file keeps flag 1, so onCreate can select it again the next
					// time the screen opens.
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
				// MainService.time is the number of seconds already recorded, so the base is moved
				// back by that many ms. For example, 90 makes the chronometer show 01:30 at once.
				myChronometer.setBase(SystemClock.elapsedRealtime() - MainService.time * 1000);
				myChronometer.start();
				isChronometerRunnig = true;
			}
		} catch (Exception ee) {
		}

		// The recording itself runs in MainService. Any exception from starting it is swallowed,
		// and the buttons keep their previous state.
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					SoundRecorderActivity.this.startRecording();
				} catch (Exception eeee) {
				} // start recording
			}
		});

		// The buttons and the list are reset when the service's "stop" broadcast arrives, not
		// here.
		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundRecorderActivity.this.stopRecording();
			}
		});

		// A reversed copy is shown so the most recently added recording comes first. The adapter
		// holds that copy, so a change to allSongs needs a new adapter.
		currentRecordList = (ListView) findViewById(R.id.record_list);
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

		// part1 (recorder controls and list) is shown first. part2 (the player) appears when a
		// recording is selected.
		LinearLayout ll1 = (LinearLayout) findViewById(R.id.recorder_part1);
		ll1.setVisibility(View.VISIBLE);
		LinearLayout ll2 = (LinearLayout) findViewById(R.id.recorder_part2);
		ll2.setVisibility(View.GONE);

		// A long press on a recording opens an action menu for its path, taken from the tag set by
		// GroupAdapterRecords. If that file is playing, it is stopped and reset first, and its
		// position is kept in mp_position for the rename handlers.
		currentRecordList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				String FILE = (String) view.getTag();

				/** first stop mp */
				SoundRecorderActivity.this.mp_position = 0;
				if (FILE.equals(currentFile) && SoundRecorderActivity.mp.isPlaying()) {
					SoundRecorderActivity.mp.stop();
					handler.removeCallbacks(updatePositionRunnable);
					if (MainActivity.isTablet) {
						SoundRecorderActivity.recordPlayButton.setBackgroundResource(R.drawable.tablet_record_play);
					} else {
						SoundRecorderActivity.recordPlayButton.setBackgroundResource(R.drawable.record_play);
					}
					SoundRecorderActivity.this.mp_position = SoundRecorderActivity.mp.getCurrentPosition();
					SoundRecorderActivity.mp.reset();
					isStarted = false;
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
				// The rows this screen uses are made visible, while the playing separator and the
				// remove-from-playlist row stay hidden.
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

						// Effectively-final copy of the path for use inside the nested listener.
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
						// AddToPlaylistActivity returns through request code 2, which also
						// restores the remembered screen.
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

				// Share builds the MIME type from "audio/" plus the extension, with "3gp" mapped
				// to "audio/3gpp": rec.3gp gives audio/3gpp and song.mp3 gives audio/mp3. A path
				// without a dot returns without sharing and leaves the menu open.
				sharing.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
							SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
						}

						Intent sharingIntent;
						sharingIntent = new Intent(Intent.ACTION_SEND);
						Uri songUri = Uri.fromFile(new File(FILE));
						if (songUri != null) {
							String suffix_audiofile = "audio/";
							List<String> audiofile_list = new ArrayList<String>(Arrays.asList(FILE.split("\\.")));
							if (audiofile_list.size() <= 1) {
								return;
							}
							if (audiofile_list.get(audiofile_list.size() - 1).equals("3gp")) {
								suffix_audiofile += "3gpp";
							} else {
								suffix_audiofile += audiofile_list.get(audiofile_list.size() - 1);
							}

							sharingIntent.setType(suffix_audiofile);
							sharingIntent.putExtra(Intent.EXTRA_STREAM, songUri);
							sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(Intent.createChooser(sharingIntent, "Share song using:"));
						}

						deleteAndRenameDialog.dismiss();
					}
				});

				// Delete: the confirmation text says whether the recording still has notes.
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

								// The order matters. The media row and the file are deleted first,
								// the app's song row only if that succeeded, and the notes are
								// marked deleted and poleList reloaded only if both succeeded. The
								// recording list drops the path in every case.
								boolean deletedSuccessfully = true;
								try {
									String data = FILE;
									ContentResolver resolver = getContentResolver();
									String where = MediaStore.Audio.Media.DATA + "=?";
									String[] whereVal = { data };

									resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, whereVal);

									File file = new File(data);
									file.delete();
								} catch (Exception e4) {
									deletedSuccessfully = false;
								}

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
								for (int i = 0; i < allSongs.size(); i++) {
									if (!allSongs.get(i).getCurrentFile().equals(FILE)) {
										pom_allSongs.add(allSongs.get(i));
									}
								}
								allSongs = new ArrayList<TSong>(pom_allSongs);

								if (MainActivity.isTablet) {
									adapterRecords = new GroupAdapterRecords(SoundRecorderActivity.this.getApplicationContext(),
											R.layout.tablet_recorder_listitem, getReversed(allSongs));
								} else {
									adapterRecords = new GroupAdapterRecords(SoundRecorderActivity.this.getApplicationContext(),
											R.layout.recorder_listitem, getReversed(allSongs));
								}
								currentRecordList.setAdapter(adapterRecords);

								// When the deleted file was the selected one, the bar is rewound
								// and recordStopButton stops playback and returns to the recorder
								// part.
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

				// Album rename: MediaStore is updated first, then the album id is read back and
				// written with the new name to the app database and allSongs. An empty query
				// result or a second database failure reports the rename as failed.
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
						mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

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

									/** update database for album */
									String where = MediaStore.Audio.Media.DATA + "=?";
									ContentResolver resolver = getContentResolver();
									String[] whereVal = { FILE };
									ContentValues values = new ContentValues();
									values.put(MediaStore.Audio.Media.ALBUM, newTitle);
									resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, where, whereVal);

									String[] projection = { MediaStore.Audio.Media.ALBUM_ID }; // take albumID
									Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where,
											whereVal,
											null);

									// The query after the update reads the album id MediaStore now
									// holds for this file.
									if (cursor != null && cursor.getCount() > 0) {

										wasRenamed = true;

										cursor.moveToFirst();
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
									if (cursor != null) cursor.close();
								} catch (Exception e5) {
									wasRenamed = false;
								}

								if (!wasRenamed) {
									Toast.makeText(SoundRecorderActivity.this, getString(R.string.playlistactivity_rename_failed),
											Toast.LENGTH_SHORT).show();
								} else {

									if (MainActivity.isTablet) {
										adapterRecords = new GroupAdapterRecords(SoundRecorderActivity.this.getApplicationContext(),
												R.layout.tablet_recorder_listitem, getReversed(allSongs));
									} else {
										adapterRecords = new GroupAdapterRecords(SoundRecorderActivity.this.getApplicationContext(),
												R.layout.recorder_listitem, getReversed(allSongs));
									}
									currentRecordList.setAdapter(adapterRecords);

									// When the renamed file is the selected one, it is prepared
									// again and sought to mp_position without starting. Player
									// exceptions are ignored.
									if (FILE.equals(currentFile)) {
										try {
											SoundRecorderActivity.mp.setDataSource(FILE);
											SoundRecorderActivity.mp.prepare();
											SoundRecorderActivity.mp.seekTo(mp_position);
											isStarted = true;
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

				// Artist rename: the same sequence as the album rename, using ARTIST and
				// ARTIST_ID.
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
						mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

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
									if (cursor != null) cursor.close();
								} catch (Exception e5) {
									wasRenamed = false;
								}

								if (!wasRenamed) {
									Toast.makeText(SoundRecorderActivity.this, getString(R.string.playlistactivity_rename_failed),
											Toast.LENGTH_SHORT).show();
								} else {

									if (MainActivity.isTablet) {
										adapterRecords = new GroupAdapterRecords(SoundRecorderActivity.this.getApplicationContext(),
												R.layout.tablet_recorder_listitem, getReversed(allSongs));
									} else {
										adapterRecords = new GroupAdapterRecords(SoundRecorderActivity.this.getApplicationContext(),
												R.layout.recorder_listitem, getReversed(allSongs));
									}
									currentRecordList.setAdapter(adapterRecords);

									if (FILE.equals(currentFile)) {
										try {
											SoundRecorderActivity.mp.setDataSource(FILE);
											SoundRecorderActivity.mp.prepare();
											SoundRecorderActivity.mp.seekTo(mp_position);
											isStarted = true;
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

				// Title rename: the edit field starts with the stored title, and OK writes TITLE
				// plus a DISPLAY_NAME made of the title and ".3gp", so "Meeting" becomes
				// "Meeting.3gp".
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

						// The dialog heading shows the display name, while the editable text is
						// the title.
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

						final EditText renameEditText = (AutoCompleteTextView) renameDialog.findViewById(R.id.renameEditText);
						renameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
						renameEditText.setText(rename_title_pom);
						renameEditText.setSelection(0, renameEditText.getText().length());
						renameEditText.requestFocus();
						InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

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
								String newDisplayName = newTitle + ".3gp";
								ContentValues values = new ContentValues();
								// MediaStore is updated outside any try block. Only a failure of
								// both database attempts shows the failure toast.
								values.put(MediaStore.Audio.Media.TITLE, newTitle);
								values.put(MediaStore.Audio.Media.DISPLAY_NAME, newDisplayName);
								resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, where, whereVal);

								boolean wasRenamed = true;
								try {
									dbConnector.updateTitleAndDisplayNameAccordingToFileAndWithNewTitleName(newTitle, newDisplayName,
											FILE);
								} catch (Exception e4) {
									try {
										dbConnector.updateTitleAndDisplayNameAccordingToFileAndWithNewTitleName(newTitle, newDisplayName,
												FILE);
									} catch (Exception e5) {
										wasRenamed = false;
									}
								}

								/** repair allSongs */
								for (int i = 0; i < allSongs.size(); i++) {
									// allSongs takes the new title whether or not the database
									// write succeeded, so the list shows the new title either way.
									if (allSongs.get(i).getCurrentFile().equals(FILE)) {
										allSongs.get(i).setCurrentTitle(newTitle);
										allSongs.get(i).setCurrentName(newDisplayName);
									}
								}

								if (MainActivity.isTablet) {
									adapterRecords = new GroupAdapterRecords(SoundRecorderActivity.this.getApplicationContext(),
											R.layout.tablet_recorder_listitem, getReversed(allSongs));
								} else {
									adapterRecords = new GroupAdapterRecords(SoundRecorderActivity.this.getApplicationContext(),
											R.layout.recorder_listitem, getReversed(allSongs));
								}
								currentRecordList.setAdapter(adapterRecords);

								if (FILE.equals(currentFile)) {
									try {
										SoundRecorderActivity.mp.setDataSource(data);
										SoundRecorderActivity.mp.prepare();
										SoundRecorderActivity.mp.seekTo(mp_position);
										isStarted = true;
									} catch (IllegalArgumentException | IllegalStateException | IOException e7) {
									}
								}

								InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								mgr.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);

								Toast.makeText(SoundRecorderActivity.this, getString(wasRenamed ? R.string.playlistactivity_successfully_renamed : R.string.playlistactivity_rename_failed),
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

				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		// A click on a recording selects it, creates the player if needed, pauses the main player,
		// switches to the player part and starts playback, then draws the note marks.
		currentRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// activate seek bar
				currentPositionInMinGLOBAL = -1;

				// The tag set by GroupAdapterRecords holds the full path, which becomes the
				// selected file.
				currentFile = (String) view.getTag();

				// first stop mp
				if (SoundRecorderActivity.mp == null) {
					SoundRecorderActivity.mp = new MediaPlayer();
					SoundRecorderActivity.mp.setOnCompletionListener(onCompletion);
					SoundRecorderActivity.mp.setOnErrorListener(onError);
				}

				try {
					// The main player is paused by clicking its play button. The flag lets the
					// stop button resume it later.
					if (MainActivity.player != null && MainActivity.player.isPlaying()) {
						MainActivity.playButton.performClick();
						nestedRecordingListBooleanPlaying = true;
					}
				} catch (Exception e) {
				}

				if (SoundRecorderActivity.mp.isPlaying()) {
					SoundRecorderActivity.mp.stop();
					SoundRecorderActivity.mp.reset();
					isStarted = false;
					isCompleted = false;
				}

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
						int prevodX = (int) ((temp.getCurrentTimePositionValue() * seekbar.getWidth()) / temp.getDurationInMs());
						seekbar.kresli(prevodX);
					}
				}
				// The bar's width is 0 before its first layout, which would put every mark at 0.
				// Drawing is therefore repeated once a layout pass gives the bar a width, and the
				// listener then removes itself.
				if (seekbar.getWidth() <= 0) {
					// seekbar not measured yet: draw the marks after layout
					ViewTreeObserver vto = seekbar.getViewTreeObserver();
					if (vto.isAlive()) {
						vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								if (seekbar.getMeasuredWidth() > 0) {
									seekbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
									seekbar.clear();
									for (MyListClass temp : SoundRecorderActivity.poleList) {
										if (temp.getCurrentFileValue().equals(currentFile)) {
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

				// Redraws the rows so the selected file gets the pressed background.
				SoundRecorderActivity.this.adapterRecords.notifyDataSetChanged();
			}
		});

		// Stop returns to the recorder part, stops playback if it had started, and resumes the
		// main player if a list click had paused it.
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
				nestedRecordingListBooleanPlaying = false;
			}
		});

		// Play toggles between three states. While playing it pauses and stops the ticks; with a
		// prepared but paused file it resumes at the bar's position; otherwise it starts
		// currentFile from the beginning.
		recordPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// activate seek bar
				SoundRecorderActivity.this.currentPositionInMinGLOBAL = -1;

				if (SoundRecorderActivity.this.mVibrator != null && vibrator_intensity > 0) {
					SoundRecorderActivity.this.mVibrator.vibrate(vibrator_intensity * 10);
				}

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
					// Resuming seeks to the bar's progress, which is where a drag during the pause
					// left it.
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
					MainService.setMediaPlayer();
				} catch (Exception e) {
				} // if a service is not running do nothing

			}
		});

		// Call handling: ringing or off-hook pauses running playback and remembers that. Idle
		// resumes only such a pause, and only when the pause-after-call preference is off;
		// otherwise the flag stays set.
		this.phoneStateListener = new PhoneStateListener() {
			public void onCallStateChanged(int state, String incomingNumber) {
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
				super.onCallStateChanged(state, incomingNumber);
			}
		};

		// register receiver
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (mgr != null) {
			// LISTEN_CALL_STATE delivers onCallStateChanged. onDestroy stops the listener with
			// LISTEN_NONE.
			mgr.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

		// Margins and padding depend on the screen size and density and are applied once the views
		// exist.
		setLayoutMarginsToVisualizer();

		// remember the open screen: 3 = recorder
		preference.setActivityPreference(3);

		setPaddingToMainLayout();
	}


	/**
	 * Shows the bottom bar and makes a lifted or cancelled touch on it open the settings popup.
	 * Returning false lets the bar's own touch handling continue.
	 */
	private void showSliderLayout ()
	{
		if (sliderLayout!=null)
		{
			sliderLayout.setVisibility(View.VISIBLE);

			sliderLayout.setOnTouchListener(new OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					if(preferenceBottomBarRecorder == 1){
						int eventaction = event.getAction(); 

						if (eventaction == MotionEvent.ACTION_UP ||  
								eventaction == MotionEvent.ACTION_CANCEL ||
								eventaction == MotionEvent.ACTION_OUTSIDE)
						{
							showPopupMenu();
						}

					}


					return false;
				}
			});

		}                
	}

	/**
	 * Hides the bar. The touch listener set by showSliderLayout stays attached but is no longer
	 * reachable.
	 */
	private void hideSliderLayout ()
	{
		if (sliderLayout!=null)
		{
			sliderLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Dismisses the popup and clears the flag. If dismiss throws, the error is printed and the
	 * flag keeps its old value.
	 */
	private void disableSliderPopup ()
	{
		try
		{
			popupWindow.dismiss();
			isSliderPopupOpen = false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Looks the list view up again when the field is null, for example after onDestroy has cleared
	 * it.
	 */
	private void repairListView ()
	{
		try
		{
			if (currentRecordList==null)
			{
				currentRecordList = (ListView)findViewById(R.id.record_list);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}



	/**
	 * Opens the settings popup unless it is already open. A touch lifted or cancelled on the popup
	 * closes it, tapping the settings area opens MenuEdit with request code 4, and a downward
	 * swipe on that area closes it.
	 */
	private void showPopupMenu ()
	{
		if (!isSliderPopupOpen)
		{

			try
			{

				popupView.setOnTouchListener (new OnTouchListener ()
				{
					@Override
					public boolean onTouch (View v, MotionEvent event)
					{
						int eventaction = event.getAction();	
						System.out.println(eventaction);
						switch (eventaction)
						{
						case MotionEvent.ACTION_UP:
							// finger leaves the screen  
						case MotionEvent.ACTION_CANCEL:  
							// touch event has been intercepted  
						case MotionEvent.ACTION_OUTSIDE:
							disableSliderPopup ();
							break; 
						}
						return false; 
					}
				});

				// slider settings layout click listener
				LinearLayout slider_settings_layout = (LinearLayout)popupView.findViewById(R.id.slider_settings_layout);
				slider_settings_layout.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(SoundRecorderActivity.this, MenuEdit.class);
						// Durations go over in whole seconds, using integer division before
						// rounding, so 10,500 ms becomes 10.
						intent.putExtra("note_duration", Math.round(_note_duration/1000));
						intent.putExtra("overlap_duration", Math.round(_overlap_duration/1000));
						intent.putExtra("stop_player", _stop_player);

						if (isEqualizerAvailable)
							if (savedInstanceStateBundleEqualizer!=null)
							{
								intent.putExtra("equalizer_music_styles_bundle", savedInstanceStateBundleEqualizer);
							}

						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						SoundRecorderActivity.this.startActivityForResult(intent, 4);

						disableSliderPopup ();
					}
				});

				// slider settings layout touch listener: a downward swipe closes the popup
				slider_settings_layout.setOnTouchListener(new OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						switch (event.getAction())
						{
						case MotionEvent.ACTION_DOWN:
							slider_settings_layout_startY = event.getY();
							slider_settings_layout_startX = event.getX();
							break;
						case MotionEvent.ACTION_CANCEL:
							float y1 = event.getY();
							float x1 = event.getX();
							// A swipe closes the popup when it moves more than (50 / 2.5) ×
							// density = 20 × density px down and less than that sideways. At a
							// density constant of 1.5 that is 30 px.
							if ((y1 - slider_settings_layout_startY) > (50 / 2.5) * getDensityConst (true) && Math.abs(x1-slider_settings_layout_startX)<(50 / 2.5) * getDensityConst (true))
							{
								disableSliderPopup ();
							}
							break;
						case MotionEvent.ACTION_MOVE:
							y1 = event.getY();
							x1 = event.getX();
							if ((y1 - slider_settings_layout_startY) > (50 / 2.5) * getDensityConst (true) && Math.abs(x1-slider_settings_layout_startX)<(50 / 2.5) * getDensityConst (true))
							{
								disableSliderPopup ();
							}
							break;  
						case MotionEvent.ACTION_UP:
							y1 = event.getY();
							x1 = event.getX();
							if ((y1 - slider_settings_layout_startY) > (50 / 2.5) * getDensityConst (true)  && Math.abs(x1-slider_settings_layout_startX)<(50 / 2.5) * getDensityConst (true))
							{
								disableSliderPopup ();
							}
							break; 
						case MotionEvent.ACTION_OUTSIDE:
							y1 = event.getY();
							x1 = event.getX();
							if ((y1 - slider_settings_layout_startY) > (50 / 2.5) * getDensityConst (true) && Math.abs(x1-slider_settings_layout_startX)<(50 / 2.5) * getDensityConst (true))
							{
								disableSliderPopup ();
							}
							break;                            
						}
						return false;
					}
				});


				popupWindow.setAnimationStyle(R.style.SliderAnimationOneLine);
				try
				{
					// The popup is shown 50 px right of the anchor and 10 × density px up. If the
					// density lookup throws, a fixed −15 px is used instead.
					popupWindow.showAsDropDown(findViewById(R.id.pom_anchor_recorder_view), 50, Math.round(-10 * getDensityConst(false)));
				}
				catch (Exception ex)
				{
					popupWindow.showAsDropDown(findViewById(R.id.pom_anchor_recorder_view), 50, -15);
				}
				isSliderPopupOpen = true;              

			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}


	/**
	 * Returns a scale factor chosen by density bucket. For tablets with isTabletMinus it is 2.5 at
	 * high density or above and 2.0 below. Otherwise it is 2.0 for xhigh, 1.5 for high, 1.0 for
	 * medium and low, and 3.0 for every other density value.
	 */
	private float getDensityConst(boolean isTabletMinus)
	{
		int density = getResources().getDisplayMetrics().densityDpi;

		if(MainActivity.isTablet && isTabletMinus){
			if (density >= DisplayMetrics.DENSITY_HIGH)
				return (float) 2.5;
			else
				return 2.0f;
		}
		else{
			switch(density){
			case DisplayMetrics.DENSITY_XHIGH:
				return (float) 2.0;
			case DisplayMetrics.DENSITY_HIGH:
				return (float) 1.5;
			case DisplayMetrics.DENSITY_MEDIUM:
				return (float) 1.0;
			case DisplayMetrics.DENSITY_LOW:
				return (float) 1.0;
			default:
				return 3.0f;
			}
		}
	}


	/**
	 * Recreates the shared player after it was released, under the same rule onCreate uses:
	 * license value 256, or at most three runs.
	 */
	private void repairStaticVariables() {

		// Repair MediaPlayer
		if (mp==null)
		{
			// license
			boolean isOk = true;

			PreferencesSettings preferences = new PreferencesSettings (SoundRecorderActivity.this);
			isOk=false;
			if (preferences.getLicenseCheck ()==256)
			{
				isOk=true;
			}
			else
			{
				if (preferences.getLicenseNumberOfRun ()<=3)
				{
					isOk=true;
				}
			}
			if (isOk)
			{
				mp = new MediaPlayer();	 
				mp.setOnCompletionListener(onCompletion);
				mp.setOnErrorListener(onError);
			}
		}

	}

	/**
	 * Before the screen becomes visible, it restores the list view and the player that close or
	 * destroy may have cleared, then starts the analytics tracker, ignoring its errors.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();

		// Repair List view
		repairListView();

		repairStaticVariables();

		try
		{
			EasyTracker.getInstance(this).activityStart(this);
		}
		catch (Exception ex)
		{

		}             

	}

	/**
	 * If the signing certificate hash does not match, the external backup file is deleted and an
	 * empty note list is saved over the internal file before stopping.
	 */
	@Override
	public void onStop() 
	{

		if (!isHashSignatureCorrect())
		{
			try
			{
				// get directory
				File root = Environment.getExternalStorageDirectory();
				File newDir = new File(root.getAbsolutePath() + "/AudioNotePlayer");
				newDir.mkdirs();

				File gpxfile = new File(newDir, "backup.txt");
				gpxfile.delete();

				poleList.clear();
				saveArrayFile();
			}
			catch (Exception e)
			{

			}
		}

		super.onStop();

		try
		{
			EasyTracker.getInstance(this).activityStop(this);
		}
		catch (Exception ex)
		{

		} 

	}


	private void headphonesStartMusicPlayback() 
	{
		try
		{

			// check preference
			PreferencesSettings preferences = new PreferencesSettings (SoundRecorderActivity.this);
			if (preferences.getHeadphonesAutoOnPreference ())
			{
				if (isStarted)
				{
					if (mp != null)
					{
						// START PLAYER
						mp.start();

						if (MainActivity.isTablet)
							recordPlayButton.setBackgroundResource(R.drawable.tablet_record_pause);
						else
							recordPlayButton.setBackgroundResource(R.drawable.record_pause);

						updatePosition ();
						MainService.setMediaPlayer();

					}	
				}
				else
				{
					startPlay (currentFile);
				}
			}
		}
		catch (Exception ex)
		{

		}

	}

	private void headphonesPauseMusicPlayback() 
	{
		try
		{

			// check preference
			PreferencesSettings preferences = new PreferencesSettings (SoundRecorderActivity.this);
			if (preferences.getHeadphonesAutoOffPreference ())
			{
				if (isStarted)
				{
					if (mp != null && mp.isPlaying())
					{
						// STOP PLAYER

						handler.removeCallbacks(updatePositionRunnable);

						mp.pause();
						if (MainActivity.isTablet)
							recordPlayButton.setBackgroundResource(R.drawable.tablet_record_play);
						else
							recordPlayButton.setBackgroundResource(R.drawable.record_play);
						MainService.setMediaPlayer();

					}	
				}

			}

		}
		catch (Exception ex)
		{

		}
	}



	/**
	 * Pads the main layout by screen size: large gets 6/5/6/1 dp and xlarge 7/7/7/1 dp. Other
	 * sizes go by density: xhigh gets 2/2/2/1 dp and everything else 1/1/1/0 dp.
	 */
	private void setPaddingToMainLayout ()
	{
		// find main layout
		RelativeLayout part1xx  = (RelativeLayout) findViewById(R.id.part1xx);

		// Do by DIP
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics); 
		Boolean isSolved = false;

		// detect the screen size
		final int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		switch(screenSize)
		{
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			part1xx.setPadding(dpToPx (6), dpToPx (5), dpToPx (6), dpToPx (1));
			isSolved = true;
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			part1xx.setPadding(dpToPx (7), dpToPx (7), dpToPx (7), dpToPx (1));
			isSolved = true;
			break;
		}

		if (!isSolved)
		{
			switch(displaymetrics.densityDpi)
			{
			case DisplayMetrics.DENSITY_XHIGH:

				part1xx.setPadding(dpToPx (2), dpToPx (2), dpToPx (2), dpToPx (1));
				break;
			default:
				part1xx.setPadding(dpToPx (1), dpToPx (1), dpToPx (1), dpToPx (0));
				break;
			}               
		}
	}

	/**
	 * Converts dp to px with the display density and truncates the result, so 6 dp at density 1.5
	 * gives 9 px. If the resources cannot be read, the dp value is returned unchanged.
	 */
	private int dpToPx(int padding_in_dp)
	{
		try
		{
			Resources r = getResources();
			padding_in_dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding_in_dp, r.getDisplayMetrics());
		}
		catch (Exception ex)
		{

		}
		return padding_in_dp;
	}   


	/**
	 * Computes a check value from the signing certificate. Two method names stored Base64-encoded
	 * are invoked reflectively; the second, given the package name and GET_SIGNATURES, returns the
	 * PackageInfo cast below. The first signature's hashCode is written in decimal, hashed with
	 * SHA-1 and turned into hex, and the check passes when the first "7" is at index 5. Any
	 * exception returns true.
	 */
	private boolean reflectionControlHash ()
	{
		try
		{  
			boolean check = false;

			String getPM = new String (Base64.decode ("Z2V0UGFja2FnZU1hbmFnZXI=\n", Base64.DEFAULT));
			String getPI = new String (Base64.decode ("Z2V0UGFja2FnZUluZm8=\n", Base64.DEFAULT));

			Method gpmMethod = getClass ().getMethod (getPM);
			Object gpmObject = gpmMethod.invoke (this);
			Method gpiMethod = gpmObject.getClass ().getMethod (getPI, new Class [] {String.class, int.class});
			Object pi = gpiMethod.invoke (gpmObject, getPackageName (), PackageManager.GET_SIGNATURES);
			int signature = ((PackageInfo)pi).signatures [0].hashCode ();

			// hex SHA-1 of the signature hash code
			MessageDigest md = MessageDigest.getInstance ("SHA-1");
			byte byteData [] = md.digest (String.valueOf (signature).getBytes ("UTF-8"));

			StringBuffer sb = new StringBuffer ();
			// Each byte becomes two hex digits. Adding 0x100 forces three digits and substring(1)
			// drops the leading one, so 0x0a becomes 266, then "10a", then "0a".
			for (int i=0;i<byteData.length;i++)
				sb.append (Integer.toString ((byteData [i] & 0xff) + 0x100, 16).substring (1));

			// the signature is accepted when the first "7" is at index 5
			if (sb.toString ().indexOf("7")==5)
			{
				check = true;
			}

			return check;

		}
		catch (Exception e)
		{

		}
		return true;
	}



	/**
	 * Sets the recording list's margins and bottom padding by screen size, then by density. The
	 * layout params cast requires the list's parent to be a RelativeLayout. Large gets margins
	 * 8/6/8/4 dp and padding 7 dp, xlarge 10/10/10/5 and 8, xhigh density 5/5/5/3 and 4, and
	 * everything else 4/3/4/3 and 3.
	 */
	private void setLayoutMarginsToVisualizer ()
	{
		// set OFFSETS - margins to list view
		repairListView();

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics); 

		RelativeLayout.LayoutParams listViewParams = (RelativeLayout.LayoutParams) currentRecordList.getLayoutParams();
		Boolean isSolved = false;

		// detect the screen size
		final int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		switch(screenSize)
		{
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			listViewParams.setMargins(dpToPx (8), dpToPx (6), dpToPx (8), dpToPx (4));
			currentRecordList.setPadding (0, 0, 0, dpToPx (7));
			isSolved = true;
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			listViewParams.setMargins(dpToPx (10), dpToPx (10), dpToPx (10), dpToPx (5));
			currentRecordList.setPadding (0, 0, 0, dpToPx (8));
			isSolved = true;
			break;
		}

		if (!isSolved)
		{
			switch(displaymetrics.densityDpi)
			{
			case DisplayMetrics.DENSITY_XHIGH:

				listViewParams.setMargins(dpToPx (5), dpToPx (5), dpToPx (5), dpToPx (3));
				currentRecordList.setPadding (0, 0, 0, dpToPx (4));
				break;
			case DisplayMetrics.DENSITY_MEDIUM:

				listViewParams.setMargins(dpToPx (4), dpToPx (3), dpToPx (4), dpToPx (3));
				currentRecordList.setPadding (0, 0, 0, dpToPx (3));

				break;
			default:

				listViewParams.setMargins(dpToPx (4), dpToPx (3), dpToPx (4), dpToPx (3));
				currentRecordList.setPadding (0, 0, 0, dpToPx (3));
				break;
			}                     
		}

		// apply changes to layout
		currentRecordList.setLayoutParams(listViewParams);
	}







	/**
	 * Writes the serialized object to backup.txt in the AudioNotePlayer folder on external
	 * storage, creating the folder and overwriting the file. The stream is closed even when
	 * writing fails, and the exception propagates.
	 */
	private void writeToSDFile(MyParcelable object) throws Exception
	{

		// get directory
		File root = Environment.getExternalStorageDirectory();
		File newDir = new File(root.getAbsolutePath() + "/AudioNotePlayer");
		newDir.mkdirs();

		File gpxfile = new File(newDir, "backup.txt");
		FileOutputStream fos = new FileOutputStream(gpxfile);
		try {
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(object);
			oos.close();
		} finally {
			fos.close();
		}
	}

	/**
	 * Serializes poleList, wrapped in MyParcelable, to the private internal file file3.txt, then
	 * writes the same object to the external backup. If the backup fails, the internal file has
	 * already been written and the exception reaches the caller.
	 */
	protected void saveArrayFile() throws Exception {

		MyParcelable object = new MyParcelable();
		object.setArrList(poleList);

		// save to internal storage
		FileOutputStream fos = openFileOutput("file3.txt", Context.MODE_PRIVATE);
		try {
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(object);
			oos.close();
		} finally {
			fos.close();
		}

		// save to sd card
		writeToSDFile(object);
	}


	/**
	 * Replaces poleList with the list read from file3.txt. A missing or unreadable file, or an
	 * object of another class, is swallowed here and leaves poleList as it was, so the declared
	 * exceptions never reach the caller.
	 */
	protected void loadArrayFile() throws OptionalDataException, ClassNotFoundException, IOException 
	{

		try
		{


			FileInputStream fis = openFileInput("file3.txt");
			try {
				ObjectInputStream ois = new ObjectInputStream(fis);

				MyParcelable object = (MyParcelable) ois.readObject();
				poleList = object.getArrList();
			} finally {
				fis.close();
			}
		}
		catch (Exception ex)
		{

		}


	}


	protected int getDPI(int dp, DisplayMetrics displaymetrics) 
	{
		return 0;
	}
    
    /**
     * Stops the ticks, releases the player and any recorder owned here (registering a finished
     * recording), unregisters the receiver and the call listener, and stops the popup timer. The
     * static mp is set to null, so other classes see no player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(updatePositionRunnable); //Remove call back on seekbar handler
        
        if(mp != null){
        	if(mp.isPlaying()){
        		mp.stop();
        		isStarted = false;
        		mp.reset();
        	}
			mp.release();
        }
        mp = null;
        
        adapterRecords = null;
		currentRecordList = null;
		
		unregisterReceiver(receiver); //Unregister receiver
		receiver = null;   ////Release variables
		currentListOfNotes = null;
		
		///stop listening to the phone state
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if(mgr != null) {
        	mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        
        if(recorder != null){
        	if(isRecording){
        		recorder.stop();
        		recorder.reset(); // You can reuse the object by going back to setAudioSource() step
        		addRecordingToMediaLibrary();
        		isRecording = false;
        	}
        	
        	recorder.release();
    		recorder = null;
        }
        
        if(toast_handler != null && fifo != null) {
			toast_handler.removeCallbacks(toast_runnable);
			fifo.clear();
		}
    }


    //stops media player in main activity and starts to self player instance
    private void startPlay(String path) 
	{
    	// Prepares path and starts it from the beginning, resets the popup scan, loads the file's
    	// notes and updates the popup lock icon. A null or empty path only resets
    	// currentPositionInMinGLOBAL.
    	currentPositionInMinGLOBAL = -1.0; //used in case that notetook is called before a file is played
    	
    	//stop current player from MainActivity
    	if((path != null)&&(!path.isEmpty())){
    		try {
    			// The main player is paused by clicking its play button. Any exception, such as a
    			// missing main player, is ignored.
    			if(MainActivity.player.isPlaying()){
        			MainActivity.playButton.performClick();
    			}
        	} catch (Exception e) {};  
        	
        	// Screen preference 4 remembers that the player part is open.
        	new PreferencesSettings(this).setActivityPreference(4);
    		
    		//NOTETOOK: Define FIFO
        	if(fifo == null) {
        		fifo = new LinkedList<String>();}
			
        	//empty seekbar - do not increase setProgressStatus(progress)
        	seekbar.setProgress(0); 

			//recreate or initialize mediaplayer
			if(mp.isPlaying()) {
        		mp.stop();
        		isStarted = false;
			}
        	// Before this, the bar was rewound to 0 so it does not show the old position. reset()
        	// returns the player to idle, the only state in which setDataSource is accepted.
        	mp.reset();
			isCompleted = false;

			try {
        		mp.setDataSource(path);
            	mp.prepare();
    			mp.start();
				setLayoutMarginsToVisualizer();
				
			} catch (IllegalArgumentException | IllegalStateException | IOException e) {};

            // The bar's range is the file's duration in ms, so progress values equal playback
            // positions.
            seekbar.setMax(mp.getDuration());
			updatePosition(); //seekbar: call the seek bar handler
			isStarted = true;
			
			///NOTETOOKS
			currentListOfNotes = new ArrayList<MyListClass>();
			try{ 
	    		// Loads the current file's notes for the popup scan, using sort code 0.
	    		currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile,0,true);	
	    	}catch (Exception e){try{ currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile,0,true); }catch (Exception e1){}}

			// The lock icon reflects toast_isLocked. On hdpi and xhdpi tablets the button is also
			// resized: square when locked and wider when unlocked.
			if (toast_isLocked) {
				if (MainActivity.isTablet==true){
					toast_locker.setBackgroundResource(R.drawable.tablet_play_lock);
                    if (MainActivity.isXhdpiOrHdpiTablet) {
                        try{
                            toast_locker.getLayoutParams().width = (int)getResources().getDimension(R.dimen.image_size50);
                            toast_locker.getLayoutParams().height = (int)getResources().getDimension(R.dimen.image_size50);
                        }catch (Exception e){}
                    }
				}else{
					toast_locker.setBackgroundResource(R.drawable.play_lock);
				}
			}else{
				if (MainActivity.isTablet==true){
					toast_locker.setBackgroundResource(R.drawable.tablet_play_unlock);
                    if (MainActivity.isXhdpiOrHdpiTablet) {
                        try{
                            toast_locker.getLayoutParams().width = (int)getResources().getDimension(R.dimen.image_size59);
                            toast_locker.getLayoutParams().height = (int)getResources().getDimension(R.dimen.image_size50);
                        }catch (Exception e){}
                    }
				}else{
					toast_locker.setBackgroundResource(R.drawable.play_unlock);
				}
			}

        	try{ MainService.setMediaPlayer();} catch( Exception e){} //notify MainService
    	}
		
	}
 
	//stops the Media Player
	private void stopPlay() 
	{
		// Leaves the player idle, stops the ticks, rewinds the bar and clears isStarted. A null
		// player skips only the reset.
		if(mp!=null){
		if(mp.isPlaying()) mp.stop();
		mp.reset();
		}
		
		if (handler != null && updatePositionRunnable != null) // Remove call back on seekbar handler
		{
			handler.removeCallbacks(updatePositionRunnable);
		}

		if (seekbar != null) // RESET the SEEKBAR
		{
			seekbar.setProgress(0);
		}
        isStarted = false;
        
        try{ MainService.setMediaPlayer();} catch( Exception e){} //notify MainService
	}
	
    //Run handler seekbar
    private void updatePosition() 
	{
		// Removing the runnable first keeps a single tick chain alive, since several callers post
		// it. The progress is then updated and the next tick is posted 500 ms later.
		handler.removeCallbacks(updatePositionRunnable);
		seekbar.setProgress(mp.getCurrentPosition());
        handler.postDelayed(updatePositionRunnable, 500);
	}
 
	//builds a toast text popup
    public void showAlertMessage(Context context, String Description, int NoteToTime)
    {
    	//layout button definition     		
    		toast_close.setOnClickListener(new View.OnClickListener() {
                // Close hides the popup, unlocks it, stops its timer and drops every queued note.
                public void onClick(View view) {
                	if (mVibrator != null && vibrator_intensity>0) {mVibrator.vibrate(vibrator_intensity*10);}
                	 toast_layout_root.setVisibility(View.GONE);
                	 toast_isLocked = false;

					if(toast_handler != null && fifo != null) {
						toast_handler.removeCallbacks(toast_runnable);
						fifo.clear();
					}
					if (MainActivity.isTablet==true){
						toast_locker.setBackgroundResource(R.drawable.tablet_play_unlock);
                        if (MainActivity.isXhdpiOrHdpiTablet) {
                            try{
                                toast_locker.getLayoutParams().width = (int)getResources().getDimension(R.dimen.image_size59);
                                toast_locker.getLayoutParams().height = (int)getResources().getDimension(R.dimen.image_size50);
                            }catch (Exception e){}
                        }
					}else{
						toast_locker.setBackgroundResource(R.drawable.play_unlock);
					}
                }
            });
		
			// Lock toggle: locking stops the timer so the current note stays. Unlocking restarts
			// the timer at once when notes are queued, or hides the text when the queue is empty.
			toast_locker.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View view) {
		    		if (mVibrator != null && vibrator_intensity>0) {mVibrator.vibrate(vibrator_intensity*10);}
		    		if (toast_isLocked == true) {
		    			toast_isLocked = false;
		    			if (MainActivity.isTablet==true){
		    				toast_locker.setBackgroundResource(R.drawable.tablet_play_unlock);
                            if (MainActivity.isXhdpiOrHdpiTablet) {
                                try{
                                    toast_locker.getLayoutParams().width = (int)getResources().getDimension(R.dimen.image_size59);
                                    toast_locker.getLayoutParams().height = (int)getResources().getDimension(R.dimen.image_size50);
                                }catch (Exception e){}
                            }
		    			}else{
		    				toast_locker.setBackgroundResource(R.drawable.play_unlock);
		    			}
		    			if(fifo.size() < 1) {
		    				//empty fifo - hide the text
		    				toast_text.setVisibility(View.GONE);
		    				}
		    				else { toast_handler.postDelayed(toast_runnable, 0); }
		    				}
		    			
		    			else {
		    				toast_isLocked = true;
			    			if (MainActivity.isTablet==true){
			    				toast_locker.setBackgroundResource(R.drawable.tablet_play_lock);
                                if (MainActivity.isXhdpiOrHdpiTablet) {
                                    try{
                                        toast_locker.getLayoutParams().width = (int)getResources().getDimension(R.dimen.image_size50);
                                        toast_locker.getLayoutParams().height = (int)getResources().getDimension(R.dimen.image_size50);
                                    }catch (Exception e){}
                                }
			    			}else{
			    				toast_locker.setBackgroundResource(R.drawable.play_lock);
			    			}  
		    				toast_handler.removeCallbacks(toast_runnable);
		    			}	    			
		        	}
            });
			
		// An empty queue means the note is shown and a new timer starts; otherwise the note is
		// only appended. With the default 10,000 ms, ticks run every 1,000 ms and
		// toast_pocitadlo_rastuce goes 9000, 8000 down to 1000. On the ninth tick, about 9 s in,
		// the popup hides and the note is removed.
		if(fifo.size() < 1) {
			//prida na konec zoznamu
			fifo.add(Description); //FIFO
			toast_text.setText(Description);
			toast_layout_root.setVisibility(View.VISIBLE);
			toast_layout_root.bringToFront();

			//define toaster global vars:
			toast_pocitadlo = 1000; //pocitadlo
			toast_max = _note_duration; //max pocitadlo
			toast_pocitadlo_rastuce = toast_max - toast_pocitadlo;
			toast_boolean = false; //rasta text

			//define runnable handler
			toast_handler = new Handler();
			// Each tick subtracts toast_pocitadlo from the time left. If another note is waiting,
			// the current one gets an extra _overlap_duration wait; then the queue advances, the
			// next text appears and its countdown restarts from toast_max − 1000. While locked,
			// the popup stays visible after the countdown ends.
			toast_runnable = new Runnable() {
				public void run() {
					if (toast_boolean == true) {
						//if true, zostan 1000ms
						toast_boolean = false;
						toast_pocitadlo = 1000;
						toast_pocitadlo_rastuce = toast_max - toast_pocitadlo;
						// The queue advances only when another note is waiting. With a single
						// note, its text stays.
						if (fifo.size() > 1) {
							fifo.removeFirst();
							toast_text.setText(fifo.getFirst());
						}
						toast_handler.postDelayed(this, toast_pocitadlo);
						}
						else {
							//pokial nie true rasta
							if (fifo.size() < 2) {
							// When less than a full step would remain after this tick, the step
							// becomes the remainder. A step of 0 or less ends the display.
							if (toast_pocitadlo_rastuce - toast_pocitadlo < toast_pocitadlo) {
							toast_pocitadlo = toast_pocitadlo_rastuce - toast_pocitadlo;}
							toast_pocitadlo_rastuce = toast_pocitadlo_rastuce - toast_pocitadlo;
							if (toast_pocitadlo <= 0) {
								if (!toast_isLocked) { toast_layout_root.setVisibility(View.GONE); }
								if (fifo.size() > 0) { fifo.removeFirst(); } // if the list can be empty
									toast_handler.removeCallbacks(this);
							} else {
								toast_handler.postDelayed(this, toast_pocitadlo);
						}
					} else {
						toast_boolean = true;
						toast_pocitadlo = _overlap_duration;
						toast_handler.postDelayed(this, toast_pocitadlo);
						}
						}
					}
			};
			//displays text (description) in TOASTER
			toast_handler.postDelayed(toast_runnable, toast_pocitadlo);
		}
		else
		{
			// The note is only appended. The running timer shows it after the current note's
			// overlap.
			fifo.add(Description);
			toast_layout_root.setVisibility(View.VISIBLE);
			toast_layout_root.bringToFront();
		}
}

	//CALCULATE elapsedTime from Chronometer
	private long calculateElapsedTime(Chronometer mChronometerVar) {
		// Parses the chronometer text: "MM:SS" such as "02:15" gives 135,000 ms, and "H:MM:SS"
		// such as "1:02:03" gives 3,723,000 ms. Any other shape returns 0, and non-numeric parts
		// throw NumberFormatException.
		long elapsedMillis = 0;
		String[] timeArray = mChronometerVar.getText().toString().split(":");
		if (timeArray.length == 2) {
			elapsedMillis = Integer.parseInt(timeArray[0]) * 60 * 1000
					+ Integer.parseInt(timeArray[1]) * 1000;
		} else if (timeArray.length == 3) {
			elapsedMillis = Integer.parseInt(timeArray[0]) * 60 * 60 * 1000
					+ Integer.parseInt(timeArray[1]) * 60 * 1000
					+ Integer.parseInt(timeArray[2]) * 1000;
		}
		return elapsedMillis;
	}
	
	/*RECORDING*/
	private void startRecording() throws Exception 
	{
		// The pause preference is handed to the service, which runs the recorder. This screen only
		// switches its buttons and takes currentFile from the service's current record when one is
		// set.
		PreferencesSettings preference = new PreferencesSettings(this);
		boolean recorderPause = preference.getIsPauseDuringSoundRecorder();
		MainService.recorderStartButton(SoundRecorderActivity.this,recorderPause); //recorder runs in MainService
		
    	startButton.setEnabled(false);
    	stopButton.setEnabled(true);
    	takeNoteDuringRecording.setEnabled(true);
    	noteIsTaken = false;
    	isRecording = true;
    	if(MainService.currentRecord != null){currentFile = MainService.currentRecord;}
	}
	
	private void stopRecording() 
	{		
		// Only asks the service to stop. The buttons and the list change when its "stop" broadcast
		// reaches the receiver.
		MainService.recorderStopButton(SoundRecorderActivity.this); //recorder runs in MainService
	}
	
	private void renameNewRecordPath(){
		// Renames audiofile in its folder to "record_" plus title_audiofile plus its extension,
		// where title_audiofile is "record_" plus the current time in MM-dd-yy:hh-mm-ss form. A
		// name without an extension is left alone, and all errors are ignored.
		try{
			if (audiofile != null) {
				Date d = new Date();
				CharSequence fileNameFormatter = DateFormat.format("MM-dd-yy:hh-mm-ss", d.getTime());
				title_audiofile = "record_" + fileNameFormatter;

				String newFileName ="";
				List<String> audiofile_list = new ArrayList<String>(Arrays.asList(audiofile.getName().split("\\.")));
				if (audiofile_list != null && audiofile_list.size() > 1) {
					newFileName = "record_" + title_audiofile +"."+audiofile_list.get(audiofile_list.size()-1);}
				
				if (newFileName != null && !newFileName.isEmpty()) {
					File newFilePath = new File(audiofile.getParent(), newFileName);
					audiofile.renameTo(newFilePath);
				}
			}
		}
		catch (Exception ex) {}
	}
	
	//write additional information into mediaLibrary
	protected void addRecordingToMediaLibrary() 
	{
		// Registers the finished recording with MediaStore and with this app. The file is renamed,
		// its duration is read with a temporary MediaPlayer, notes taken during the recording
		// receive that duration, the row is inserted and a scan broadcast sent, and the row is
		// read back into a TSong that is stored in the app database, appended to allSongs and
		// shown. Any exception silently stops the sequence.
		try{
		this.renameNewRecordPath();
		
		ContentValues values = new ContentValues();
		long current = System.currentTimeMillis();
		values.put(MediaStore.Audio.Media.DISPLAY_NAME, audiofile.getName());
		values.put(MediaStore.Audio.Media.TITLE,title_audiofile);
		// DATE_ADDED is stored in seconds, hence the division of the ms clock.
		values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
		values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/3gpp");
		values.put(MediaStore.Audio.Media.DATA, audiofile.getAbsolutePath());
		values.put(MediaStore.Audio.Media.ALBUM, "Records");
		values.put(MediaStore.Audio.Media.ARTIST, "Audio Note Player");
		
		MediaPlayer xMediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(audiofile.getAbsolutePath()));
		values.put(MediaStore.Audio.Media.DURATION, xMediaPlayer.getDuration());
		//store the duration into the notes taken for this record
		if (noteIsTaken == true) { 
			// Notes stored for this path receive the real duration, which the marks need for x =
			// time × width ÷ duration. poleList is saved after each matching note.
			for (int currentRecordIndex = 0; currentRecordIndex < poleList.size(); currentRecordIndex++) {
				String newName = poleList.get(currentRecordIndex).getCurrentFileValue(); 
				if (newName.equals(audiofile.getAbsolutePath())) {
					poleList.get(currentRecordIndex).setDurationInMs(xMediaPlayer.getDuration()); 
					try { saveArrayFile(); } catch (Exception e) {}}
				}
			}
		noteIsTaken = false;
		// The temporary player was only needed to read the duration.
		xMediaPlayer.release();
	
		//SAVE AND DISPLAY THE RECORDING
		Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;	
		ContentResolver mResolver;
		mResolver = getContentResolver();
		Uri newUri = mResolver.insert(base, values); //insert a new record into the media Store
		sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
		
		////define which columns should be returned by the query
		String[] projection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
	    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME,
	     MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM,
		MediaStore.Audio.Media.ALBUM_ID};

		///Define a selection criteria for the rows you want to query
		String selection = null;
		String[] selectionArgs = null;
		selection = MediaStore.Audio.Media.DATA + " = ?";
		selectionArgs = new String[]{audiofile.getAbsolutePath()}; //currentPath

		//DEFINE TSong object
		TSong itemObject = new TSong();
		
		///Query the inserted record
		Cursor cursorAudio = this
				.getContentResolver()
				.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,projection,selection,selectionArgs, null);
		//insert content value to ListViewer
		if (cursorAudio != null && cursorAudio.getCount() > 0) {
			cursorAudio.moveToFirst(); // move the cursor to the first row
			// Each row goes through insertIntoDB. If several rows exist for the same path, the
			// last one is kept.
			do {
				itemObject = insertIntoDB(cursorAudio);//return to invoker/caller
			} while (cursorAudio.moveToNext());
		}
		//assign current file path --> initialization for records list adapter
		currentFile = itemObject.getCurrentFile();
	
		// The new recording was made currentFile just above, so the rebuilt list highlights it.
		if(allSongs == null) {allSongs = new ArrayList<TSong>();}
		allSongs.add(itemObject);/////add song to array allSongs NOT DB yet
		
		////INITIALIZE the GROUP ADAPTER
		if (MainActivity.isTablet==true) {
			adapterRecords = new GroupAdapterRecords(getApplicationContext(), R.layout.tablet_recorder_listitem, this.getReversed(allSongs));
		}else {
			adapterRecords = new GroupAdapterRecords(getApplicationContext(), R.layout.recorder_listitem,this.getReversed(allSongs));
		}

		this.repairListView();
		currentRecordList.setAdapter(adapterRecords); //ASSIGN from list view to listView Screen
		}
		catch(Exception e){}
		}
	
	//use for reverse SEQUENCE of the items
	public ArrayList<TSong> getReversed(ArrayList<TSong> mainArrayList) {
	    // Returns a reversed copy and leaves the list passed in unchanged.
	    ArrayList<TSong> reverse = new ArrayList<TSong>(mainArrayList);
	    Collections.reverse(reverse);
	    return reverse;
	}


	/**
	 * Builds a TSong from the current cursor row with default playlist and selection fields, and
	 * inserts it into the app database with one retry. Returns null when the row has no duration.
	 */
	private TSong insertIntoDB(Cursor cursor)
	{
		TSong itemObject = new TSong();

		itemObject.setCurrentFileID(cursor.getInt(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID)));
		itemObject.setCurrentFile(cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DATA)));
		itemObject.setCurrentTitle(cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE)));
		itemObject.setCurrentName(cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DISPLAY_NAME)));

		if (cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DURATION)) != null)
		{
			long songDuration = Long.parseLong(cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DURATION)));
			// The duration is stored as display text from milliSecondsToTimer, not as a number.
			itemObject.setCurrentDuration((utils.milliSecondsToTimer(songDuration)));
		} else return null;

		itemObject.setCurrentAlbum(cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM)));
		itemObject.setCurrentAlbumID(cursor.getInt(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM_ID)));
		itemObject.setCurrentArtist(cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST)));
		itemObject.setCurrentArtistID(cursor.getInt(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST_ID)));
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

		// The folder is the second-to-last path segment: "/storage/rec/a.3gp" splits into "",
		// "storage", "rec" and "a.3gp", which gives "rec". A path without "/" gives null.
		List<String> lastFolderList = new ArrayList<String>(Arrays.asList(itemObject.getCurrentFile().split("/")));
		if ((lastFolderList.size()-2) >= 0) {
			itemObject.setCurrentFolder(lastFolderList.get(lastFolderList.size() - 2));
		}
		else itemObject.setCurrentFolder(null);
		itemObject.setCurrentFolderID(itemObject.getCurrentFile());
		itemObject.setCurrentFolderChecked(0);
		itemObject.setCurrentFolderAdded(0);

		String mString = "";
		for (int i = 0; i < (lastFolderList.size()-1); i++)
			mString = mString + lastFolderList.get(i);
		itemObject.setCurrentFolderPath(mString);
		// The value 1 marks the song as a recording.
		itemObject.setCurrentIsRecord(1);//now this sound is record (= Rec)
		itemObject.setCurrentHaveNotes(0);

		try {
			dbConnector.insertSong(itemObject.getCurrentFileID(), itemObject.getCurrentFile(), itemObject.getCurrentTitle(), itemObject.getCurrentName(), itemObject.getCurrentDuration(), itemObject.getCurrentAlbum(), itemObject.getCurrentArtist(),
					itemObject.getCurrentAlbumID(), itemObject.getCurrentArtistID(), itemObject.getCurrentPlaylist(), itemObject.getCurrentPlaylistID(), itemObject.getCurrentFlagAdded(), itemObject.getCurrentChecked(), itemObject.getCurrentAlbumChecked(), itemObject.getCurrentArtistChecked(),
					itemObject.getCurrentPlaylistChecked(), itemObject.getCurrentRecChecked(), itemObject.getCurrentAlbumAdded(), itemObject.getCurrentArtistAdded(), itemObject.getCurrentPlaylistAdded(), itemObject.getCurrentRecAdded(), itemObject.getCurrentPlayOrder(),
					itemObject.getCurrentPlayOrderReal(), itemObject.getCurrentFolder(), itemObject.getCurrentFolderID(), itemObject.getCurrentFolderChecked(), itemObject.getCurrentFolderAdded(), itemObject.getCurrentFolderPath(), itemObject.getCurrentIsRecord(),itemObject.getCurrentHaveNotes());
		}
		catch (Exception e)
		{
			// retry the insert once
			try {
				dbConnector.insertSong(itemObject.getCurrentFileID(), itemObject.getCurrentFile(), itemObject.getCurrentTitle(), itemObject.getCurrentName(), itemObject.getCurrentDuration(), itemObject.getCurrentAlbum(), itemObject.getCurrentArtist(),
						itemObject.getCurrentAlbumID(), itemObject.getCurrentArtistID(), itemObject.getCurrentPlaylist(), itemObject.getCurrentPlaylistID(), itemObject.getCurrentFlagAdded(), itemObject.getCurrentChecked(), itemObject.getCurrentAlbumChecked(), itemObject.getCurrentArtistChecked(),
						itemObject.getCurrentPlaylistChecked(), itemObject.getCurrentRecChecked(), itemObject.getCurrentAlbumAdded(), itemObject.getCurrentArtistAdded(), itemObject.getCurrentPlaylistAdded(), itemObject.getCurrentRecAdded(), itemObject.getCurrentPlayOrder(),
						itemObject.getCurrentPlayOrderReal(), itemObject.getCurrentFolder(), itemObject.getCurrentFolderID(), itemObject.getCurrentFolderChecked(), itemObject.getCurrentFolderAdded(), itemObject.getCurrentFolderPath(), itemObject.getCurrentIsRecord(),itemObject.getCurrentHaveNotes());
			}catch (Exception ee)
			{

			}
		}

		return  itemObject;
	}

	/**
	 * Back press works in steps. An open settings popup closes first; then the player part returns
	 * to the recorder part; only from the recorder part does the screen close like the close
	 * button, also setting the screen preference to 0.
	 */
	@Override
	public void onBackPressed() //before recorder screen close, reset recorder and player if they were started
	{
		if (isSliderPopupOpen == true)// popup with slider is open (example recorder note duration) -> close it first before stopping recorder activity
		{
			disableSliderPopup();
		}
		else {
			LinearLayout ll2 = (LinearLayout) findViewById(R.id.recorder_part2);
			if (ll2.getVisibility() == View.VISIBLE) {
				if (mVibrator != null && vibrator_intensity > 0) mVibrator.vibrate(vibrator_intensity * 10);
				LinearLayout ll1 = (LinearLayout) findViewById(R.id.recorder_part1);
				ll1.setVisibility(View.VISIBLE);
				ll2.setVisibility(View.GONE);
				if (isStarted == true) stopPlay();// if start button pressed, then stop player if user returns at first layout with elements
			} else {
				if (isChronometerRunnig) {
					myChronometer.stop();
					isChronometerRunnig = false;
				}
				handler.removeCallbacks(updatePositionRunnable); // stop handler, that is responsible for updating the seek bar position

				if (mp != null) {
					if (mp.isPlaying()) {
						mp.stop();
						mp.reset();
						isStarted = false;
					}
					mp.release();
				}
				mp = null;
				if (recorder != null) {
					if (isRecording) {
						recorder.stop();
						recorder.reset();
						addRecordingToMediaLibrary();
						isRecording = false;
					}
					recorder.release();
				}
				recorder = null;

				String result = "ok";
				Intent returnIntent = new Intent();
				returnIntent.putExtra("result", result);
				returnIntent.putExtra("note_duration", _note_duration);
				returnIntent.putExtra("overlap_duration", _overlap_duration);
				returnIntent.putExtra("stop_player", _stop_player);
				setResult(RESULT_OK, returnIntent);

				if ((allSongs != null) && (currentFile != null) && (!currentFile.equals("")))
				{
					for (int i = 0; i < allSongs.size(); i++) {
						if (allSongs.get(i).getCurrentFile().equals(currentFile))
							allSongs.get(i).setIsLastRecordOrPlay(1);
						else allSongs.get(i).setIsLastRecordOrPlay(0);
					}
				}

				if (MainService.isRecording == true) Toast.makeText(this, this.getResources().getString(R.string.soundrecordactivity_recording_now), Toast.LENGTH_LONG).show(); //if actually is recording, show the Toast

				PreferencesSettings preference = new PreferencesSettings(this);
				preference.setActivityPreference(0);
				finish();
				super.onBackPressed();
			}
		}
	}


	/**
	 * While playback is started, waits for a layout pass in portrait with a measured bar, then
	 * removes itself, redraws the marks for currentFile and nudges the progress to force a redraw.
	 * In landscape the listener stays registered until a portrait layout comes.
	 */
	private void seekBarViewTreeObserverMethod() {
		if ((isStarted == true) && (seekbar != null)) {

		ViewTreeObserver viewTreeObserver = seekbar.getViewTreeObserver();

		if (viewTreeObserver.isAlive()) {
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					if (seekbar.getMeasuredWidth() > 0 && getScreenOrientation() == 1)
					{
						seekbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);

						seekbar.clear();
						for(MyListClass temp: poleList)
						{
							if (temp.getCurrentFileValue().equals(currentFile)) {
								int prevodX = (int)(temp.getCurrentTimePositionValue() * seekbar.getWidth()/temp.getDurationInMs());
								seekbar.kresli(prevodX);
							}
						}

						if ((mp != null) && (seekbar != null) && (currentFile != null) && (!currentFile.isEmpty())) {

							double timePercentage = mp.getCurrentPosition();
							thumbVisibilityOnWindow = true;

							// nudge the progress to force the seek bar to redraw
							seekbar.setProgress((int) (timePercentage + 1));
							seekbar.setProgress((int) (timePercentage - 1));
							thumbVisibilityOnWindow = false;
						}
					}
				}
			});
		}

		}
	}

	/**
	 * Starts CheckProVersion in the background and ignores any failure to start it.
	 */
	private void protectProVersion()
	{
		try {

			new CheckProVersion().execute();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onRestart() {

		// The check runs on restart only until a server answer has been recorded in preferences.
		PreferencesSettings preference = new PreferencesSettings(this);
		if (preference.getIsProVersionChecked() == false)	this.protectProVersion();// check if pro version is allowed

		super.onRestart();


	}


	/**
	 * When a file and a player exist, it redraws the marks and nudges the progress. It then
	 * registers the portrait layout redraw and runs the debuggable check.
	 */
	@Override
	public void onResume() {
		super.onResume();
		repairListView();

		try {
			if ((seekbar != null) && (mp != null) && (currentFile != null) && (!currentFile.isEmpty())) {
				seekbar.clear();
				for(MyListClass temp: poleList)
				{
					if (temp.getCurrentFileValue().equals(currentFile)) {
						int prevodX = (int)(temp.getCurrentTimePositionValue() * seekbar.getWidth()/temp.getDurationInMs());
						seekbar.kresli(prevodX);
					}
				}
				seekbar.setProgress(mp.getCurrentPosition() + 1);
				seekbar.setProgress(mp.getCurrentPosition() - 1);
			}
		}catch (Exception e){}

		seekBarViewTreeObserverMethod();

		checkIfIsDebuggable();
	}
	
	/**
	 * Each request code refreshes what the returning screen may have changed. Code 1 follows a
	 * note edit, 2 the all-records or add-to-playlist screen, 3 a newly added poleList entry, 4
	 * the settings and 5 the nested note screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == 1) {
			
	        if(resultCode == RESULT_OK){
	        	
	        	// The dialog list is queried again with the same mode, search and sort, keeping
	        	// the scroll position. Afterwards poleList is rebuilt from the database and saved.
	        	List<MyListClass> allPoles = new ArrayList<MyListClass>();
				if (show_notes_mode == 2) {
					
					if (show_notes_isSearching) {
						if(isRecording) {
							try {
								allPoles = dbConnector.getAllPolesWithCurrentRecordingOneSearch(show_notes_searchInput, show_notes_sorting_all, true, currentFile);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPolesWithCurrentRecordingOneSearch(show_notes_searchInput, show_notes_sorting_all, true, currentFile);
								} catch (Exception ex) { }  
							}
						} else {
							try {
								allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput, show_notes_sorting_all, true);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput, show_notes_sorting_all, true);
								} catch (Exception ex) { }  
							}
						}
					} else {
						if(isRecording) {
							try {
								allPoles = dbConnector.getAllPolesWithCurrentRecordingOne(show_notes_sorting_all, true, currentFile);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPolesWithCurrentRecordingOne(show_notes_sorting_all, true, currentFile);
								} catch (Exception ex) { }  
							}
						} else {
							try {
								allPoles = dbConnector.getAllPoles(show_notes_sorting_all, true);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPoles(show_notes_sorting_all, true);
								} catch (Exception ex) { }  
							}
						}
					}
					
				} else {
					if (show_notes_isSearching) {
						try {
							allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput, currentFile, show_notes_sorting_current, false);
						} catch (Exception e) {
							try {
								allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput, currentFile, show_notes_sorting_current, false);
							} catch (Exception ex) { }  
						}
					} else {
						
						if(isRecording) {
							try {
								allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, false);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, false);
								} catch (Exception ex) { }  
							}
						} else {
							try {
								allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, true);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, true);
								} catch (Exception ex) { }  
							}
						}
						
					}
				}
				
				GroupAdapterNotes adapterNotes; 
				if (MainActivity.isTablet) {
					adapterNotes = new GroupAdapterNotes(this, R.layout.tablet_show_notes_listitem, allPoles);
				} else {
					adapterNotes = new GroupAdapterNotes(this, R.layout.show_notes_listitem, allPoles);
				}
				int index_great = showNotesList.getFirstVisiblePosition();
				View v_great = showNotesList.getChildAt(0);
				int top_great = (v_great == null) ? 0 : v_great.getTop();

				showNotesList.setAdapter(adapterNotes);
				showNotesList.setSelectionFromTop(index_great, top_great);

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
					} catch (Exception ex) { return; }
				}

				poleList.clear();
			        poleList = new ArrayList<MyListClass>(allPoles);	
			        try {
			        	saveArrayFile();			        	
			        } catch(Exception e) { }
				
	        }
	
		} else if (requestCode == 2) {
			// Remembers which part of the screen is open, then handles an OK result.
			LinearLayout ll2 = (LinearLayout)findViewById(R.id.recorder_part2);
			if (ll2.getVisibility() == View.VISIBLE) {
				
				PreferencesSettings preference = new PreferencesSettings(this);
				preference.setActivityPreference(4);
				
			} else {
				PreferencesSettings preference = new PreferencesSettings(this);
				preference.setActivityPreference(3);
			}

			if(resultCode == RESULT_OK){

				if(showNotesDialog != null) {
					
					// A missing show_notes_mode extra (-1) means the dialog should close. It is
					// dismissed, poleList, the marks, the database table and currentListOfNotes
					// are resynced, and the queued popup notes are dropped.
					int pom_mode = -1;
					if(data != null) { pom_mode=data.getIntExtra("show_notes_mode", -1); }
					
					if(pom_mode == -1) {
						
						showNotesDialog.dismiss();
						
						List<MyListClass> allPoles = new ArrayList<MyListClass>();
						try {
							allPoles = dbConnector.getAllPolesOrderByFINAL("position_array ASC");	
						} catch(Exception e) {
							try {
								allPoles = dbConnector.getAllPolesOrderByFINAL("position_array ASC");	
							} catch(Exception ex) { }
						}
						
						poleList.clear();
						        
						poleList = new ArrayList<MyListClass>(allPoles);
						
					        try {
					        	saveArrayFile();			        	
					        } catch(Exception e) { }
					        
					        
                						seekbar.clear();
				                for(MyListClass temp : poleList) {
				                    if (temp.getCurrentFileValue().equals(currentFile)) {
				                        int prevodX = (int)((temp.getCurrentTimePositionValue())*(seekbar.getWidth())/(temp.getDurationInMs()));
				                        seekbar.kresli(prevodX);
				                    }
				                }
				                // nudge the progress so the seekbar redraws its note marks
				                seekbar.setProgress(mp.getCurrentPosition()+1);
				                seekbar.setProgress(mp.getCurrentPosition()-1);
					        
					        try {
					        	dbConnector.recreateTPoleListDb();
					        } catch(Exception e) {
					        	try {
					        		dbConnector.recreateTPoleListDb();
					        	} catch(Exception e2) { }
					        }
					        
					        try {
					        	dbConnector.speedyInsertPoleList(poleList);
						} catch(Exception e) {
							try {
								dbConnector.speedyInsertPoleList(poleList);
							} catch(Exception e2) { }
						}
					        
					        currentListOfNotes.clear();
					        currentListOfNotes = new ArrayList<MyListClass>();

					        try {
					        	currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile, 0, true);
					        } catch(Exception e) {
					        	try {
					        		currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile, 0, true);
					        	} catch(Exception e2) {  }
					        }
					        
					        if (SoundRecorderActivity.this.toast_handler != null && fifo != null) {
					        	SoundRecorderActivity.this.toast_handler.removeCallbacks(toast_runnable);
					        	fifo.clear();
					        	fifo = new LinkedList<String>();
					        }
					} else {
						// Otherwise the returned mode selects the tab and its list, the same way
						// the current and all tab handlers do.
						show_notes_mode = pom_mode;
				        if(show_notes_mode == 0) {
				        	show_notes_current.setEnabled(false);
				        	show_notes_all.setEnabled(true);
				        	show_notes_songs.setEnabled(true);
				        	show_notes_current.setBackgroundResource(R.drawable.dialog_bg_selector_pressed);
				        	show_notes_all.setBackgroundResource(R.drawable.dialog_bg_selector);
				        	show_notes_songs.setBackgroundResource(R.drawable.dialog_bg_selector);
				        	
				        	
				        	List<MyListClass> allPoles = new ArrayList<MyListClass>();
						if(isRecording) {
							try {
								allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, false);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, false);
								} catch (Exception ex) { }  
							}
						} else {
							try {
								allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, true);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, true);
								} catch (Exception ex) { }  
							}
						}
						
				        	show_notes_title.setText(getString(R.string.soundrecordactivity_show_notes_title_current_record));
				        	GroupAdapterNotes adapterNotes; 
						        if (MainActivity.isTablet) {
						        	adapterNotes = new GroupAdapterNotes(this, R.layout.tablet_show_notes_listitem, allPoles);
						        } else {
						        	adapterNotes = new GroupAdapterNotes(this, R.layout.show_notes_listitem, allPoles);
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
					        	
					      		show_notes_current.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

					      		if(show_notes_noItems.getVisibility() == View.VISIBLE) {
					      			show_notes_noItems.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
					      		} else {
					      			showNotesList.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left)); 
					      		}

					    } else if(show_notes_mode == 2) {
					    		show_notes_current.setEnabled(true);
					     	show_notes_all.setEnabled(false);
					     	show_notes_songs.setEnabled(true);
					     	show_notes_current.setBackgroundResource(R.drawable.dialog_bg_selector);
					     	show_notes_all.setBackgroundResource(R.drawable.dialog_bg_selector_pressed);
					     	show_notes_songs.setBackgroundResource(R.drawable.dialog_bg_selector);
					     	
					     	List<MyListClass> allPoles = new ArrayList<MyListClass>();
						if(isRecording) {
							try {
								allPoles = dbConnector.getAllPolesWithCurrentRecordingOne(show_notes_sorting_all, true, currentFile);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPolesWithCurrentRecordingOne(show_notes_sorting_all, true, currentFile);
								} catch (Exception ex) { }  
							}
						} else {
							try {
								allPoles = dbConnector.getAllPoles(show_notes_sorting_all, true);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPoles(show_notes_sorting_all, true);
								} catch (Exception ex) { }  
							}
						}
						
					     	show_notes_title.setText(getString(R.string.mainactivity_show_notes_title_all));
					     	GroupAdapterNotes adapterNotes; 
					     	if (MainActivity.isTablet) {
					     		adapterNotes = new GroupAdapterNotes(this, R.layout.tablet_show_notes_listitem, allPoles);
					     	} else {
					     		adapterNotes = new GroupAdapterNotes(this, R.layout.show_notes_listitem, allPoles);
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

					      		show_notes_all.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

					      		if(show_notes_noItems.getVisibility() == View.VISIBLE) {
					      			show_notes_noItems.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
					      		} else {
					      			showNotesList.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
					      		}
					     }
					}   
					
					// The list or empty text that the songs tab hid is made visible again.
					if(show_notes_noItems.getVisibility() == View.INVISIBLE) {
						show_notes_noItems.setVisibility(View.VISIBLE);
					} else {
						showNotesList.setVisibility(View.VISIBLE);
					}
						
				}
				
				try {
					MainService.setMediaPlayer();
					MainService.setNotificationIconsForMainPlayerOnlyIfIsPlaying();
				} catch(Exception e) {  }
				
			}
		} else if(requestCode == 3) {
			
			if(resultCode == RESULT_OK) {
				
				// The newest poleList entry is inserted into the database with index size − 1 and
				// flag 0, and its file becomes currentFile. The popup notes are reloaded, the next
				// tick's scan is skipped, and the marks are redrawn.
				if (poleList.size() > 0) {
				
					try {
						dbConnector.insertPolelist(poleList.get(poleList.size()-1).getNoteValue(), poleList.get(poleList.size()-1).getCurrentFileValue(), poleList.get(poleList.size()-1).getCurrentTimePositionValue(), poleList.get(poleList.size()-1).getDurationInMs(), poleList.size()-1, 0);
					} catch(Exception e) {
						try {
							dbConnector.insertPolelist(poleList.get(poleList.size()-1).getNoteValue(), poleList.get(poleList.size()-1).getCurrentFileValue(), poleList.get(poleList.size()-1).getCurrentTimePositionValue(), poleList.get(poleList.size()-1).getDurationInMs(), poleList.size()-1, 0);
						} catch(Exception ex) { }
					}
					
					currentFile = poleList.get(poleList.size()-1).getCurrentFileValue();
					
					currentListOfNotes = new ArrayList<MyListClass>();
					
					try {
			        		currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile, 0, true);
					} catch(Exception e) {
		        			try {
		        				currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile, 0, true);
		        		    	} catch(Exception ex) { }
					}
					
					
					isTakingNotesInDuringRunningMusic = true;
					
						seekbar.clear();
			                for(MyListClass temp : poleList) {
			                    if (temp.getCurrentFileValue().equals(currentFile)) {
			                        int prevodX = (int)((temp.getCurrentTimePositionValue())*(seekbar.getWidth())/(temp.getDurationInMs()));
			                        seekbar.kresli(prevodX);
			                    }
			                }
					seekbar.setProgress(mp.getCurrentPosition()+1);
				     seekbar.setProgress(mp.getCurrentPosition()-1);
					
				    seekBarViewTreeObserverMethod();
				    
				}
			}
		} else if (requestCode == 4) {
			
			if (resultCode == RESULT_OK) {

				if (data != null) {

					// The durations are read back from preferences, not from the result. The stop
					// flag comes from the extra, defaulting to false.
					PreferencesSettings preference = new PreferencesSettings(this);
					this._note_duration = preference.getNoteDuration();
					this._overlap_duration = preference.getOverlapDuration();

					this._stop_player = data.getBooleanExtra("stop_player", false);

					this.preferenceBottomBarRecorder = preference.getBottombarRecorderPreference();
					
					// The value 0 hides the bar, closing an open popup first. Any other value
					// shows the bar.
					if (this.preferenceBottomBarRecorder == 0) {
						
						if (SoundRecorderActivity.this.isSliderPopupOpen) {
							disableSliderPopup();
						}
						hideSliderLayout();
					} else {
						showSliderLayout();
					}

					// Applies the auto-rotation preference to the system setting.
					setAutoOrientationEnabled(getContentResolver(), preference.getPermissionForAutoRotation());

					this.preferenceShowNotes = preference.getShowNotesPreference();
					
					this.preferenceBlankNotes = preference.getBlankNotesPreference();
					
					try {	
						// The language may have changed, so the locale is applied again and the
						// dialog's tab labels are reset.
						getPreferenceLanguage(true);
                    	show_notes_current.setText(getResources().getString(R.string.playlistactivity_listspinner_current));
                    	show_notes_all.setText(getResources().getString(R.string.mainactivity_show_notes_title_all));
                    	show_notes_songs.setText(getResources().getString(R.string.soundrecordactivity_all_records));
                    	show_notes_title.setText(getResources().getString(R.string.soundrecordactivity_show_notes_title_current_record));
                    } catch(Exception e) { }
					
					setLayoutMarginsToVisualizer();

				}
			}
		} else if (requestCode == 5) {

			LinearLayout ll2 = (LinearLayout)findViewById(R.id.recorder_part2);
			if (ll2.getVisibility() == View.VISIBLE) {
				
				PreferencesSettings preference = new PreferencesSettings(this);
				preference.setActivityPreference(4);
				
			} else {
				PreferencesSettings preference = new PreferencesSettings(this);
				preference.setActivityPreference(3);
			}
			
			// Resumes the players paused before the nested note screen, clears their flags,
			// queries the list again with the current search text, and shows the dialog again.
			if (resultCode == RESULT_OK) {

				if (data != null) {

					if(SoundRecorderActivity.this.nestedShowNoteBooleanPlaying) {
						mp.start();
						if (MainActivity.isTablet) {
							recordPlayButton.setBackgroundResource(R.drawable.tablet_record_pause);
						} else {
							recordPlayButton.setBackgroundResource(R.drawable.record_pause);
						}
						updatePosition();
					}
					
					try {
						if(SoundRecorderActivity.this.nestedShowNoteBooleanPlaying_mainPlayer) {
							MainActivity.playButton.performClick();
							MainService.setNotificationIconsForMainPlayer();
						}
					} catch(Exception e) {  }
					
					SoundRecorderActivity.this.nestedShowNoteBooleanPlaying_mainPlayer = false;
					SoundRecorderActivity.this.nestedShowNoteBooleanPlaying = false;
					
					List<MyListClass> allPoles = new ArrayList<MyListClass>();
					if(show_notes_mode == 2) {
						if(isRecording) {
							try {
								allPoles = dbConnector.getAllPolesWithCurrentRecordingOneSearch(show_notes_searchInput, show_notes_sorting_all, true, currentFile);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPolesWithCurrentRecordingOneSearch(show_notes_searchInput, show_notes_sorting_all, true, currentFile);
								} catch (Exception ex) { }  
							}
						} else {
							try {
								allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput, show_notes_sorting_all, true);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput, show_notes_sorting_all, true);
								} catch (Exception ex) { }  
							}
						}
					} else {
						try {
							allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput, currentFile, show_notes_sorting_current, false);
						} catch (Exception e) {
							try {
								allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput, currentFile, show_notes_sorting_current, false);
							} catch (Exception ex) { }  
						}
					}
					
					GroupAdapterNotes adapterNotes; 
					if (MainActivity.isTablet) {
						adapterNotes = new GroupAdapterNotes(this, R.layout.tablet_show_notes_listitem, allPoles);
					} else {
						adapterNotes = new GroupAdapterNotes(this, R.layout.show_notes_listitem, allPoles);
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
					
				}

			}
				
			try {
				MainService.setMediaPlayer();
				MainService.setNotificationIconsForMainPlayerOnlyIfIsPlaying();
			} catch(Exception e) {  }
		}
	}
	
	/**
	 * Derives the orientation from the display size: equal sides give square, narrower than tall
	 * gives portrait, and anything else gives landscape.
	 */
	public int getScreenOrientation(){
		Display getOrient = getWindowManager().getDefaultDisplay();
		int orientation = Configuration.ORIENTATION_UNDEFINED;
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
	 * When the app is built debuggable, it opens the store page and performs a back press. Returns
	 * the flag, which stays true if reading it failed.
	 */
	private boolean checkIfIsDebuggable() {
		boolean isDebuggable = true;
		
		try {
			isDebuggable = 0 != ( getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
			
			if (isDebuggable == true){
				getProVersion();
				super.onBackPressed();
			}
		} catch (Exception e1) {
			//do nothing
		}
		
		return isDebuggable;
	}
	
	/**
	 * Opens the store app's page for the package name, falling back to the web store page when no
	 * app handles the market scheme.
	 */
	private void getProVersion()
    {	
		String appName = "com.obvivio.AudioNotePlayer";

		try {
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
		} catch (ActivityNotFoundException anfe) {
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
		}
    }
	
	/**
	 * Kills the process when reflectionControlHash returns false, and finishes the activity when
	 * the app is signed with the debug certificate. Otherwise the menu is inflated.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        if (reflectionControlHash() == false){
        	android.os.Process.killProcess(android.os.Process.myPid());	        			
		}
        
        getMenuInflater().inflate(R.menu.activity_menu, menu);
        
        if (isGeneratedInDebugMode() == true) {
        	finish();
        }
        
        return true;
    }
	
	/**
	 * Returns true when the first signing certificate's subject equals the default Android debug
	 * certificate subject. Any failure gives false.
	 */
	private boolean isGeneratedInDebugMode(){
		boolean isDebug = false;
		try {
		    X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");
		    PackageInfo pinfo =  getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
		    Signature raw = pinfo.signatures[0];
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(raw.toByteArray()));
			isDebug = cert.getSubjectX500Principal().equals(DEBUG_DN);
		} catch (Exception e) {
		}
		return isDebug;
	}
	
	/**
	 * The menu key toggles the settings popup. Returning false keeps the options menu itself from
	 * being shown.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		if (isSliderPopupOpen) {
			disableSliderPopup();
		} else {
			showPopupMenu();
		}
	    return false;
	}
	
	/**
	 * menu_settings opens MenuEdit the same way the popup's settings area does, with request code
	 * 4.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.menu_settings:
	        	Intent intent = new Intent(this, MenuEdit.class);
				intent.putExtra("note_duration", Math.round(_note_duration / 1000));
				intent.putExtra("overlap_duration", Math.round(_overlap_duration / 1000));
				intent.putExtra("stop_player", _stop_player);
				if ((isEqualizerAvailable == true) && (savedInstanceStateBundleEqualizer != null)) {
					intent.putExtra("equalizer_music_styles_bundle", savedInstanceStateBundleEqualizer);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 4);
	            return true;
	        default:
	            return false;
	    }
	}
	
	/**
	 * The TextWatcher callbacks exist because the search field registers this activity as its
	 * watcher. They do nothing.
	 */
	@Override
	public void afterTextChanged(Editable arg0) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	
	/**
	 * Makes a recording the default ringtone. Its MediaStore row is read and each playlist
	 * containing it is recorded. The row is then deleted and inserted again with the same id and
	 * values plus IS_RINGTONE, the new URI becomes the ringtone, and the recorded playlist
	 * memberships are inserted again. Errors show a failure toast, and the main cursor is closed
	 * in finally.
	 */
	public void setTheRingtone(String currentFile) {
		ringtonePlaylistMembersList = new ArrayList<RingtonePlaylistMembers>();
		
		String[] projection = new String[] {
	            MediaStore.Audio.Media._ID,
	            MediaStore.Audio.Media.DATA,
	            MediaStore.Audio.Media.TITLE,
	            MediaStore.Audio.Media.DISPLAY_NAME,
	            MediaStore.Audio.Media.DURATION,
	            MediaStore.Audio.Media.ARTIST,
	            MediaStore.Audio.Media.ARTIST_ID,
	            MediaStore.Audio.Media.ALBUM,
	            MediaStore.Audio.Media.ALBUM_ID,
	            MediaStore.Audio.Media.MIME_TYPE
	    };
		 
	    String selection = MediaStore.Audio.Media.DATA + " = ?";
	    String[] selectionArgs = { 
		  currentFile
		};
	    
	    Cursor cursor = getContentResolver().query(
	    	MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
	    	projection, 
	    	selection, 
	    	selectionArgs, 
	    	null);
	    
	    try {
	    	if (cursor != null && cursor.getCount() > 0) {
	    		cursor.moveToFirst();
	    		int ringtone_id=cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
	    		String ringtone_data=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
	    		String ringtone_title=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
	    		String ringtone_display_name=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
	    		String ringtone_duration=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
	    		String ringtone_artist=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
	    		int ringtone_artist_id=cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
	    		String ringtone_album=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
	    		int ringtone_album_id=cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
	    		String ringtone_mime_type=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));

	    		ContentResolver cr_beginning = getApplicationContext().getContentResolver();
		    	String selection_beginning = null;
		    	String[] selectionArgs_beginning = null;
		    	String sortOrder_beginning = null;
		    	Uri uri_beginning = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		    	String[] columns_beginning = { MediaStore.Audio.Playlists._ID };
		    	
	    		if (uri_beginning != null) {
	    			Cursor playlistsCursor_beginning = cr_beginning.query(uri_beginning, columns_beginning, selection_beginning, selectionArgs_beginning, sortOrder_beginning);

			    	if (playlistsCursor_beginning != null && playlistsCursor_beginning.getCount() > 0) {
			    		playlistsCursor_beginning.moveToFirst();
			    	    // For each playlist, the first member whose DATA is this path is
			    	    // remembered with its audio id and play order.
			    	    do {
			    	    	int _id = playlistsCursor_beginning.getInt(playlistsCursor_beginning.getColumnIndex(MediaStore.Audio.Playlists._ID));
			    	    	
			    	    	final String[] STAR = {"*"};
			    	    	String pom_selection = MediaStore.Audio.Media.DATA + " = ?";
					    	String[] pom_args = { ringtone_data };
					    	
			        		Uri membersUri = MediaStore.Audio.Playlists.Members.getContentUri("external", _id);
			        		if (membersUri != null) {
			        			Cursor membersCursor = cr_beginning.query(membersUri, STAR, pom_selection, pom_args, null);
			        			if (membersCursor != null && membersCursor.getCount() > 0) {
			        				membersCursor.moveToFirst();
			        	    		
			        	    		int audio_idecko=membersCursor.getInt(membersCursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));
			        	    		int play_orderik=membersCursor.getInt(membersCursor.getColumnIndex(MediaStore.Audio.Playlists.Members.PLAY_ORDER));
			        	    		
			        	    		RingtonePlaylistMembers rpm = new RingtonePlaylistMembers();
			        	    		rpm.setPlaylist_id(_id);
			        	    		rpm.setAudio_id(audio_idecko);
			        	    		rpm.setPlay_order(play_orderik);
			        	    		rpm.setData(ringtone_data);
			        	    		ringtonePlaylistMembersList.add(rpm); 
			        			}
			        			if (membersCursor != null) membersCursor.close();
			        		}
			    	    } while (playlistsCursor_beginning.moveToNext());
			    	}
			    	if (playlistsCursor_beginning != null) playlistsCursor_beginning.close();
	    		}
	    		
	    		String data = ringtone_data;

	            ContentResolver resolver = getContentResolver();

	            // Delete the old entry with the same name:
	            String where = MediaStore.MediaColumns.DATA+"=?";
	            String[] whereVal = {data};
	            // The row is deleted and inserted again rather than updated. The memberships
	            // captured above are restored after the insert.
	            resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, whereVal);
	            
	            ContentValues values = new ContentValues();
	            values.put(MediaStore.MediaColumns._ID, ringtone_id);
	            values.put(MediaStore.MediaColumns.DATA, ringtone_data);
	            values.put(MediaStore.MediaColumns.TITLE, ringtone_title);
	            values.put(MediaStore.MediaColumns.DISPLAY_NAME, ringtone_display_name);
	            values.put(MediaStore.Audio.Media.DURATION, ringtone_duration);
	            values.put(MediaStore.Audio.Media.ARTIST, ringtone_artist);
	            values.put(MediaStore.Audio.Media.ARTIST_ID, ringtone_artist_id);
	            values.put(MediaStore.Audio.Media.ALBUM, ringtone_album);
	            values.put(MediaStore.Audio.Media.ALBUM_ID, ringtone_album_id);
	            values.put(MediaStore.MediaColumns.MIME_TYPE, ringtone_mime_type);
	            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
	            values.put(MediaStore.Audio.Media.IS_MUSIC, true);

	            Uri newUri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", newUri));

	            RingtoneManager.setActualDefaultRingtoneUri(
	                    SoundRecorderActivity.this,
	                    RingtoneManager.TYPE_RINGTONE, newUri);
	            
	            Toast.makeText(this, getString(R.string.playlistactivity_successfully_ringtone), Toast.LENGTH_SHORT).show();
	            
	            //SETTINGS BACK THE PLAYLISTS WHICH INCLUDED THIS SPESIFIC RINGTONE
	            for (int i = 0; i < ringtonePlaylistMembersList.size(); i++) {
	        		 // Each membership is inserted again into its playlist with its old audio id
	        		 // and play order, followed by a scan broadcast.
	        		 int _id = ringtonePlaylistMembersList.get(i).getPlaylist_id();
	        		 int _audio_id = ringtonePlaylistMembersList.get(i).getAudio_id();
	        		 int _play_order = ringtonePlaylistMembersList.get(i).getPlay_order();
	        		 
        	    	final String[] STAR = {"*"};
	        		Uri membersUri = MediaStore.Audio.Playlists.Members.getContentUri("external", _id);
	        		if (membersUri != null) {
	        			Cursor membersCursor = cr_beginning.query(membersUri, STAR, null, null, null);
	        			if (membersCursor != null) {
	        				ContentResolver mCR2 = getContentResolver();
	        	    	    Uri mUri2 = MediaStore.Audio.Playlists.Members.getContentUri("external", _id);
	        	    	    ContentValues mInserts2 = new ContentValues();
	
	        	    	    mInserts2.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, _audio_id);
	        	    	    mInserts2.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, _play_order);
	        	    	    mInserts2.put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, _id);
	        	    	    mCR2.insert(mUri2, mInserts2);
	        	    	    
	        	    	    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", mUri2));
	        	    	    membersCursor.close();
	        			}
	        		}
	    		}
	    	}
	    } catch (Exception e) {
	    	Toast.makeText(this, getString(R.string.playlistactivity_ringtone_failed), Toast.LENGTH_SHORT).show();
		} finally {
			if (cursor != null) cursor.close();
		}
	}
	
	/**
	 * Asks the database whether the file has notes, with one retry. Returns false when both
	 * attempts fail.
	 */
	private boolean containsNotes(String file) {
		boolean containingNotes = false;
		try {
			containingNotes = dbConnector.isSongContainingNotes(file);
		} catch (Exception e) {
			try {
				containingNotes = dbConnector.isSongContainingNotes(file);
			} catch (Exception e2) {
	    	}
    	}
		
		return containingNotes;
	}
	
	/**
	 * Reloads poleList from the database in position_array order and writes it to the files. If
	 * loading fails twice, an empty list is saved.
	 */
	private void savePoleList() {
		List<MyListClass> poleListSaver = new ArrayList<MyListClass>();
		
		try {
			poleListSaver = dbConnector.getAllPolesOrderByFINAL("position_array ASC");
		} catch (Exception ex) {
			try {
				poleListSaver = dbConnector.getAllPolesOrderByFINAL("position_array ASC");
			} catch (Exception e) {
		    	}
		}
		poleList.clear();
		poleList = new ArrayList<MyListClass>(poleListSaver);

		try {
			saveArrayFile();
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Hashes the first signature's hashCode, written in decimal, with SHA-1 and compares the hex
	 * with a fixed value. Any exception counts as correct, and onStop clears the notes when this
	 * returns false.
	 */
	private boolean isHashSignatureCorrect() {
		boolean signatureCorrect = true;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] packageSignatures = info.signatures;
			MessageDigest md = MessageDigest.getInstance("SHA-1"); // may throw a NoSuchAlgorithmException

			byte[] digest = md.digest(String.valueOf(packageSignatures[0].hashCode()).getBytes("UTF-8"));

			String signatureResult = "";
			for (int index = 0; index < digest.length; index++) {
				signatureResult += Integer.toString((digest[index] & 0xff) + 0x100, 16).substring(1);
			}

			if (!signatureResult.equals("bf05d737134cc13e9d4d6c875fbec6370806e425")){
				signatureCorrect = false;
			}
		} catch (Exception e1) {
			//do nothing
		}	
		
		return signatureCorrect;
	}
	
	/**
	 * Returns the stored language index and, when asked, applies it to the resources first.
	 */
	protected int getPreferenceLanguage(boolean changeLocalization) {
		int languageItem = 0;
		
		PreferencesSettings preference = new PreferencesSettings(this);
		if (changeLocalization == true) {
			setLocalization(preference.getLanguage());
		}
		
		languageItem = preference.getLanguage();		
		
		return languageItem;
	}
	
	/**
	 * The index selects an entry of languages_acronyms, which is lowercased into a Locale that
	 * becomes both the process default and the resources' configuration. An index outside the
	 * array throws.
	 */
	@SuppressLint("DefaultLocale")
	protected void setLocalization(int keyItem) {
		String languages_from_pref_acronyms[] = getResources().getStringArray(R.array.languages_acronyms);

		Resources res = getResources();
	    // Change locale settings in the app.
	    DisplayMetrics dm = res.getDisplayMetrics();
	    android.content.res.Configuration conf = res.getConfiguration();
	    conf.locale = new Locale(languages_from_pref_acronyms[keyItem].toLowerCase());
	    Locale.setDefault(conf.locale);
	    res.updateConfiguration(conf, dm);	
	}
	
	/**
	 * Writes ACCELEROMETER_ROTATION as 1 or 0. Writing system settings can fail without
	 * permission, and any exception is ignored.
	 */
	private static void setAutoOrientationEnabled(ContentResolver resolver, boolean enabled) {
		try {
            Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
        } catch (Exception e) {
        }
	}
	
	/**
	 * Background check against an activation server. It posts a hash and a device identifier,
	 * compares the "aum" field of the JSON answer with a locally computed hash, and records in
	 * preferences that a check was done.
	 */
	class CheckProVersion extends AsyncTask<String, Integer, Long> {
		private String jsonImei = "";
		private String jsonHash = "";
		private String jsonDateTime = "";

		@Override
		protected Long doInBackground(String... params) {
			checkProVersion();
			return null;
		}
		
		/**
		 * Builds the decimal character codes of "0"–"9" and "a"–"z", each followed by "#", giving
		 * "48#49#…57#97#…122#". The result is the same on every call.
		 */
		private String firstSessionId() {

			final char[] symbols = new char[36];
			for (int idx = 0; idx < 10; ++idx) {
				symbols[idx] = (char) ('0' + idx);
			}
			for (int idx = 10; idx < 36; ++idx) {
				symbols[idx] = (char) ('a' + idx - 10);
			}

			// each symbol is appended as its numeric character code
			String result = "";
			for (int i = 0; i < symbols.length; i++) {
				result += (int) symbols[i] + "#";
			}
			
			return result;
		}
		
		/**
		 * Returns the telephony device id, or Settings.Secure.ANDROID_ID when that is empty. The
		 * result stays empty if both lookups fail.
		 */
		private String getActivationIMEI() {
	        String android_id = "";
	        try {
	            final TelephonyManager mTM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	            android_id = mTM.getDeviceId();

	            // fallback for devices which have no IMEI
	            if (android_id == null || android_id.isEmpty()) {
	            	android_id = Settings.Secure.getString(getContentResolver(),
	                        Settings.Secure.ANDROID_ID);   
	    		}
	        } catch (Exception ex) {
	        }

	        return android_id;
	    }
		
		   /**
		    * Returns the SHA-1 hex of firstSessionId, the first signature's hashCode and the
		    * device identifier joined together, or "" on failure.
		    */
		   public String getActivationHash() {
			   String result = "";
				try {
					PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
					Signature[] packageSignatures = info.signatures;
					String toPhpCheck = firstSessionId() + packageSignatures[0].hashCode() + getActivationIMEI();

					MessageDigest md = MessageDigest.getInstance("SHA-1"); // may throw a NoSuchAlgorithmException

					byte[] digest = md.digest(String.valueOf(toPhpCheck).getBytes("UTF-8"));

					for (int index = 0; index < digest.length; index++) {
						result += Integer.toString((digest[index] & 0xff) + 0x100, 16).substring(1);
					}
				} catch (Exception e1) {
					//do nothing
				}
				
				return result;
		    }
		
		/**
		 * Connection and read timeouts are 15 s each. The preference flag is set only after a
		 * response arrives, so a failed request leads to another check on the next restart. When
		 * the answer does not match, currentRecordList is pointed at the view with id
		 * add_to_playlist_listView.
		 */
		private boolean checkProVersion() {
			boolean result = true;
			String link = "http://activation.example/php/activation_check_script.php";
			HttpPost request = new HttpPost(link);
				
			jsonImei = getActivationIMEI();
	        jsonHash = getActivationHash();
			
			try {                
		        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		        nameValuePairs.add(new BasicNameValuePair("hash", jsonHash));
		        nameValuePairs.add(new BasicNameValuePair("imei", jsonImei));
		        request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (Exception ex) {
				//nothing
			}

			AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
			HttpParams httpParams = client.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			HttpConnectionParams.setSoTimeout(httpParams, 15000);
			try {
				HttpResponse resultRequest = client.execute(request);
				result = isOk(resultRequest);
				
				PreferencesSettings preference = new PreferencesSettings(SoundRecorderActivity.this);
				preference.setIsProVersionChecked(true);
				
				if (result == false){
					currentRecordList = (DragSortListView) findViewById(R.id.add_to_playlist_listView);
				}
			} catch (Exception ex) {
			}
			finally {
				client.close();
			}
			
			return result;
		}
		
		/**
		 * Reads the body as JSON and compares its "aum" value with getActivationHashSHA1. Any
		 * failure while reading or parsing leaves the result true.
		 */
		private boolean isOk(HttpResponse inputFromPHP){
			boolean result = true;
	    	try{
	    		HttpEntity httpEntity = inputFromPHP.getEntity();
		    	String json = EntityUtils.toString(httpEntity);
		        JSONObject jsonObject = new JSONObject(json);

		        String aum = jsonObject.has("aum") ? jsonObject.getString("aum") : null;
		        String specialAum = getActivationHashSHA1();
		        
		    	result = aum.equals(specialAum);
	    	} catch (Exception ex){
	    		
	    	}
	    	return result;
	    }
		
		/**
		 * Returns the lowercased SHA-1 hex of firstSessionId plus the device identifier plus "om",
		 * with spaces removed. A hash shorter than 5 characters yields "".
		 */
		public String getActivationHashSHA1() {
			String result = "";
			String imeiPreperation = "";
			
			result = firstSessionId() + getActivationIMEI() + "om";
			result = result.replaceAll(" ", "");
			try {
	        	imeiPreperation = getSHA1(result);
				if (!imeiPreperation.isEmpty() && imeiPreperation.length() >= 5){
					result = imeiPreperation;
				} else {
					result = "";
				}
			} catch (Exception e) {
			    //do nothing
			}
			return result.toLowerCase(Locale.US);
	    }
		
		/**
		 * Returns the SHA-1 of the UTF-8 bytes of text as lowercase hex.
		 */
		private String getSHA1(String text) throws UnsupportedEncodingException { 
			//the IMEI string is converted to the SHA-1 hash
			MessageDigest md = null;
			try {
				md = MessageDigest.getInstance("SHA-1");
			} catch (Exception e1) {
				// do nothing
			} 
			return byteArrayToHexString(md.digest(text.getBytes("UTF-8")));	
		}

		/**
		 * Writes two lowercase hex digits per byte, so bytes 0x01 and 0xff give "01ff".
		 */
		private String byteArrayToHexString(byte[] bytes) {
	        String result = "";
	        for (int index = 0; index < bytes.length; index++) {
				result += Integer.toString((bytes[index] & 0xff) + 0x100, 16).substring(1);
	        }
	       return result;
	   }
	}

    /**
     * Suggestion adapter whose filter matches substrings while ignoring case and accents.
     * mOrigionalValues keeps all titles, and mObjects holds the current matches, which getCount,
     * getItem and getView read. mObjects starts empty, so nothing is listed until the first filter
     * run publishes results.
     */
    public class CustomArrayAdapter extends ArrayAdapter<String> implements Filterable {
        private Filter mFilter;
        private List<String> mOrigionalValues;
        private List<String> mObjects;

        public CustomArrayAdapter(Context context, int textViewResourceId, List<String> titles) {
            super(context, textViewResourceId, titles);
            this.mOrigionalValues = new ArrayList<>(titles);
            this.mObjects = new ArrayList<>();
        }

        // strips diacritics so that matching ignores accents
        private String removeAccent(String value) {
            // NFD splits accented letters into a base letter plus a combining mark, and the
            // non-ASCII marks are then dropped, so "Café" becomes "Cafe".
            return Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi;
                vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (MainActivity.isTablet) {
                    v = vi.inflate(R.layout.tablet_auto_suggestions, null);
                } else {
                    v = vi.inflate(R.layout.auto_suggestions, null);
                }
            }
            final TextView currentTitle = (TextView) v.findViewById(R.id.title);
            if (currentTitle != null) {
                currentTitle.setText(mObjects.get(position));
            }
            return v;
        }

        @Override
        public void add(String object) {
            mOrigionalValues.add(object);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mObjects.size();
        }

        @Override
        public String getItem(int position) {
            return mObjects.get(position);
        }

        @Override
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new CustomFilter();
            }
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
                // Both sides are lowercased and stripped of accents before contains, so the
                // constraint "cafe" matches "Café notes". An empty constraint returns every
                // original title.
                FilterResults results = new FilterResults();
                if ((constraint != null) && (constraint.length() != 0)) {
                    ArrayList<String> newValues = new ArrayList<>();
                    for (int i = 0; i < mOrigionalValues.size(); i++) {
                        String item = mOrigionalValues.get(i);
                        if (removeAccent(item.toLowerCase())
                                .contains(removeAccent(constraint.toString().toLowerCase()))) {
                            newValues.add(item);
                        }
                    }
                    results.values = newValues;
                    results.count = newValues.size();
                    return results;
                }
                // no constraint: show every original value
                ArrayList<String> list = new ArrayList<>(mOrigionalValues);
                results.values = list;
                results.count = list.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The published matches replace mObjects and the drop-down refreshes.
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
     * Row adapter for recordings. Each row's tag is the file path, read by the list's click and
     * long-press handlers, and the row of currentFile gets the pressed background. The inflated
     * layout depends on the tablet flag, not on the resource id passed in.
     */
    private class GroupAdapterRecords extends ArrayAdapter<TSong> {
        private ArrayList<TSong> items = null;

        public GroupAdapterRecords(Context context, int textViewResourceId, ArrayList<TSong> aitems) {
            super(context, textViewResourceId, aitems);
            this.items = aitems;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi;
                vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (MainActivity.isTablet) {
                    v = vi.inflate(R.layout.tablet_recorder_listitem, null);
                } else {
                    v = vi.inflate(R.layout.recorder_listitem, null);
                }
            }
            final TSong g = items.get(position);
            if (g != null) {
                v.setTag(g.getCurrentFile());
                final TextView currentTitle = (TextView) v.findViewById(R.id.title);
                final TextView currentDuration = (TextView) v.findViewById(R.id.duration);

                if (currentTitle != null) {
                    currentTitle.setText(g.getCurrentTitle());
                }
                if (currentDuration != null) {
                    currentDuration.setText(g.getCurrentDuration());
                }

                if ((currentFile != null) && (!currentFile.equals("")) &&
                        (currentFile.equals(g.getCurrentFile()))) {
                    ((ImageView) v.findViewById(R.id.imageview2)).setImageResource(R.drawable.main_background_nine_patch_pressed_selector);
                } else {
                    ((ImageView) v.findViewById(R.id.imageview2)).setImageResource(R.drawable.main_background_nine_patch_selector);
                }
            }
            return v;
        }
    }

    /**
     * Row adapter for notes. Each row's tag is a Bundle for the dialog's click handler, and the
     * song title is read from the database for each row. Edit opens ShowNotesEditDialog with
     * request code 1, and the delete button toggles a note between deleted and restored.
     */
    private class GroupAdapterNotes extends ArrayAdapter<MyListClass> {
        private List<MyListClass> items = null;

        public GroupAdapterNotes(Context context, int textViewResourceId, List<MyListClass> aitems) {
            super(context, textViewResourceId, aitems);
            this.items = aitems;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi;
                vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (MainActivity.isTablet) {
                    v = vi.inflate(R.layout.tablet_show_notes_listitem, null);
                } else {
                    v = vi.inflate(R.layout.show_notes_listitem, null);
                }
            }

            if ((items != null) && (items.size() > 0)) {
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

                    // The dialog's item click reads this tag to open the nested note screen at the
                    // note's time.
                    final Bundle savedInstanceStateBundle = new Bundle();
                    savedInstanceStateBundle.putString("current_file", item.getCurrentFileValue());
                    savedInstanceStateBundle.putDouble("seekbar_progress", item.getCurrentTimePositionValue());
                    savedInstanceStateBundle.putString("current_note", item.getNoteValue());
                    v.setTag(savedInstanceStateBundle);

                    if (showNotesSongTitle != null) {
                        showNotesSongTitle.setVisibility(View.VISIBLE);
                        String title = "";
                        try {
                            title = dbConnector.getDisplayNameOfCurrentFile(item.getCurrentFileValue());
                        } catch (Exception err) {
                            try {
                                title = dbConnector.getDisplayNameOfCurrentFile(item.getCurrentFileValue());
                            } catch (Exception err1) {

                            }
                        }
                        showNotesSongTitle.setText(title);
                    }
                    if (showNotesTime != null) {
                        // The note's ms position is shown as a timer string.
                        showNotesTime.setText(utils.milliSecondsToTimer((long) item.getCurrentTimePositionValue()));
                    }
                    if (showNotesText != null) {
                        showNotesText.setText(String.valueOf(item.getNoteValue()));
                    }
                    if (showNotesEdit != null) {
                        showNotesEdit.setClickable(false);
                        showNotesEdit.setOnClickListener(null);
                        showNotesEdit.setOnClickListener(new View.OnClickListener() {// at Edit ColorFilterButton
                            @Override
                            public void onClick(View v) {
                                if ((mVibrator != null) && (vibrator_intensity > 0)) {
                                    mVibrator.vibrate(vibrator_intensity * 10);
                                }
                                Intent intent = new Intent(getApplicationContext(), ShowNotesEditDialog.class);
                                intent.putExtra("currentTitle", item.getCurrentFileValue());
                                intent.putExtra("time", item.getCurrentTimePositionValue());
                                intent.putExtra("text", item.getNoteValue());
                                intent.putExtra("position", item.getPositionArray());
                                // While recording, the elapsed chronometer time is sent as the
                                // duration, since the recording's final length is not yet known.
                                if (isRecording == true) {
                                    Double chrono_time = Double.valueOf(calculateElapsedTime(myChronometer));
                                    intent.putExtra("duration", chrono_time);
                                } else {
                                    intent.putExtra("duration", item.getDurationInMs());
                                }
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                // Show Edit Notes Dialog for Editing the Note Properties
                                startActivityForResult(intent, 1);
                            }
                        });
                    }

                    // Rows of notes marked deleted are greyed out, their edit button is hidden,
                    // and the delete button becomes a restore button tagged "back".
                    if (item.getIsDeleted() == 1) {
                        showNotesText.setEnabled(false);
                        showNotesText.setTextColor(Color.GRAY);
                        showNotesTime.setEnabled(false);
                        showNotesTime.setTextColor(Color.GRAY);
                        showNotesSongTitle.setEnabled(false);
                        showNotesSongTitle.setTextColor(Color.GRAY);
                        showNotesEdit.setVisibility(View.GONE);
                        showNotesDelete.setBackgroundResource(R.drawable.playlist_back_pom);
                        showNotesDelete.setTag("back");
                    } else {
                        showNotesText.setEnabled(true);
                        showNotesText.setTextColor(Color.WHITE);
                        showNotesTime.setEnabled(true);
                        showNotesTime.setTextColor(Color.WHITE);
                        showNotesSongTitle.setEnabled(true);
                        showNotesSongTitle.setTextColor(Color.WHITE);
                        showNotesEdit.setVisibility(View.VISIBLE);
                        showNotesDelete.setBackgroundResource(R.drawable.show_notes_delete);
                        showNotesDelete.setTag("delete");
                    }

                    if (showNotesDelete != null) {
                        showNotesDelete.setClickable(false);
                        showNotesDelete.setOnClickListener(null);
                        showNotesDelete.setOnClickListener(new View.OnClickListener() {// at Delete ColorFilterButton
                            @Override
                            public void onClick(View v) {
                                // toggles the note between deleted and restored

                                if ((mVibrator != null) && (vibrator_intensity > 0)) {
                                    mVibrator.vibrate(vibrator_intensity * 10);
                                }
                                // The tag holds the row's state. "back" restores the note in the
                                // database and in the item; anything else marks it deleted and
                                // shows a toast whose "{" is replaced by the note text.
                                if (showNotesDelete.getTag().equals("back")) {
                                    // undo note member deletion
                                    showNotesText.setEnabled(true);
                                    showNotesText.setTextColor(Color.WHITE);
                                    showNotesTime.setEnabled(true);
                                    showNotesTime.setTextColor(Color.WHITE);
                                    showNotesSongTitle.setEnabled(true);
                                    showNotesSongTitle.setTextColor(Color.WHITE);
                                    showNotesEdit.setVisibility(View.VISIBLE);
                                    showNotesDelete.setBackgroundResource(R.drawable.show_notes_delete);
                                    showNotesDelete.setTag("delete");
                                    try {
                                        dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 0);
                                    } catch (Exception err) {
                                        try {
                                            dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 0);
                                        } catch (Exception err1) {

                                        }
                                    }
                                    item.setIsDeleted(0);
                                } else {
                                    Toast toast = Toast.makeText(SoundRecorderActivity.this, getString(R.string.mainactivity_delete_notes).
                                            replace("{", String.valueOf(item.getNoteValue())), Toast.LENGTH_SHORT);
                                    toast.show();
                                    showNotesText.setEnabled(false);
                                    showNotesText.setTextColor(Color.GRAY);
                                    showNotesTime.setEnabled(false);
                                    showNotesTime.setTextColor(Color.GRAY);
                                    showNotesSongTitle.setEnabled(false);
                                    showNotesSongTitle.setTextColor(Color.GRAY);
                                    showNotesEdit.setVisibility(View.GONE);
                                    showNotesDelete.setBackgroundResource(R.drawable.delete_back);
                                    showNotesDelete.setTag("back");
                                    try {
                                        dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 1);
                                    } catch (Exception err) {
                                        try {
                                            dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 1);
                                        } catch (Exception err1) {

                                        }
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
}

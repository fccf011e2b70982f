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

public class SoundRecorderActivity extends Activity implements TextWatcher{

	public final static String ACTION_SOUND_RECORDER 			="action_sound_recorder";	
	private BroadcastReceiver receiver;
	private static final int UPDATE_FREQUENCY = 500;
	private static final int STEP_VALUE = 4000;
	private final String FILENAME = "file3.txt";
    private Utilities utils;
    public static MediaPlayer mp=null;
	MediaRecorder recorder; 
	private Chronometer myChronometer;
    public static boolean isRecording = false, isStarted=false, isCompleted=false;
    protected static CustomSeekBar seekbar = null;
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
    public static String currentFile="";
    public static List<MyListClass> poleList=null;
    public static int show_notes_mode;
    private LinkedList<String> fifo;
    protected static boolean noteIsTaken=false;
    private LinearLayout sliderLayout;
    private boolean isSliderPopupOpen;
    //------------------------------
    private boolean nestedShowNoteBooleanPlaying, nestedShowNoteBooleanPlaying_mainPlayer, nestedRecordingListBooleanPlaying;
    private boolean isTakingNotesInDuringRunningMusic=false;
    private boolean thumbVisibilityOnWindow;
    private boolean isMoveingSeekBar=false;
    private boolean isChronometerRunnig=false;
    private boolean preferenceCompactMode;
    private boolean preferenceBlankNotes;
    private boolean preferenceShowNotes;
    private boolean toast_isLocked, isEqualizerAvailable=true;
	private boolean isPlayingDuringIncommingCall=false;
	private TextView timer=null;

    //--------------------------------
    static GestureDialogRecorder showNotesDialog = null;
    private ListView showNotesList;
    private TextView show_notes_all; //pocet vsetkych poznamok
    private TextView show_notes_current; // pocet konkretnych poznamok
    public static ArrayList<MyListClass> currentListOfNotes=null;
    public static ArrayList<TSong> allSongs;
    private GroupAdapterRecords adapterRecords = null;
    private ListView currentRecordList = null;
    private int vibrator_intensity;
    //------------------- autocomplete + autosuggestions + popup ---------------------
    private AutoCompleteTextView show_notes_searchEditText = null;
    private ColorFilterButton show_notes_searchLook=null;
    private ColorFilterButton show_notes_searchOk=null;
    private ColorFilterButton show_notes_searchCancel=null;
    private int widthAutoSuggestion = -1;
    private String show_notes_searchInput = "";
    private boolean show_notes_isSearching = false;
    final Context contextAlert = this;
    private TextView show_notes_noItems=null;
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
    private int toast_pocitadlo=0, toast_max=0, toast_pocitadlo_rastuce=0;
    private boolean toast_boolean=false;
    private boolean _adding_top=false;
    Runnable toast_runnable = null;
    private Handler toast_handler=null;
    /**
     * A start value of -1 can never equal a rounded position, which is at least 0, so the first
     * tick always searches.
     */
    private double currentPositionInMinGLOBAL=-1;
    private ColorFilterButton show_notes_delete_all=null;
	//----------------------------
   private int _note_duration=10000;
   private int _overlap_duration=2000;
 //------------------------------------
   private boolean _stop_player=false;
   private Bundle savedInstanceStateBundleEqualizer;
   int mp_position = 0;
 //-----------------------------------------------------------------------

  private View popupView;
  private PopupWindow popupWindow = null;
  private int preferenceBottomBarRecorder = -1;

  private ArrayList<RingtonePlaylistMembers> ringtonePlaylistMembersList;
  /**
   * Holds one playlist entry: the playlist, the audio item, its order in the playlist and its data
   * string.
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
  private Vibrator mVibrator;

    private final Handler handler = new Handler();
    // Refreshes the timer, shows the notes stored for the current position and reschedules itself
    private final Runnable updatePositionRunnable = new Runnable() {
        public void run() {
        	if(mp!=null){
            	double PohladavkaNaPozicu = 0;
            	double currentPositionInMin = 0;
            	try{
            		currentPositionInMin = mp.getCurrentPosition()/1000.0/60.0;
                	BigDecimal bigDecimalValueCurrent = new BigDecimal(Double.toString(currentPositionInMin));

                	// Rounds up to hundredths of a minute. For example, 30100 ms is 0.50166 min,
                	// which becomes 0.51, and 30500 ms also becomes 0.51. The string form from
                	// Double.toString keeps BigDecimal working on the printed decimal value.
                	currentPositionInMin = bigDecimalValueCurrent.setScale(2, BigDecimal.ROUND_UP).doubleValue();
            	}
            	catch(Exception ee){
            		// If the position cannot be read, it falls back to 0, and notes at the start
            		// can still match.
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

            	// The timer shows the raw millisecond values, not the rounded minutes used for
            	// note matching.
            	timer.setText(""+utils.milliSecondsToTimer(mp.getCurrentPosition())+" / "+utils.milliSecondsToTimer(mp.getDuration()));
        	
            if(preferenceShowNotes){
                if(isTakingNotesInDuringRunningMusic==false){
            		if(toast_isLocked==false)
            			if(mp.isPlaying()){
		            // Notes are only searched when the rounded position differs from the previous
		            // tick. This keeps a note from being shown again while playback stays inside
		            // the same 0.6 s window.
		            if(currentPositionInMinGLOBAL	!= currentPositionInMin){
		            
	            for (int i=0 ; i< currentListOfNotes.size() ; i++){
	    				try{
	            			// Note positions are stored in milliseconds and go through the same
	            			// minute conversion and rounding as the playback position. Only then
	            			// does the equality check below compare like with like.
	            			PohladavkaNaPozicu = currentListOfNotes.get(i).getCurrentTimePositionValue()/1000.0/60.0;
	            			BigDecimal bigDecimal = new BigDecimal(Double.toString(PohladavkaNaPozicu));

	    					PohladavkaNaPozicu = bigDecimal.setScale(2, BigDecimal.ROUND_UP).doubleValue();         		            		
	            		}
	            		catch(Exception ee){
	            			PohladavkaNaPozicu = 0;
	                    	ee.printStackTrace();
	                    }
	            	    // Both sides are rounded the same way, so a note matches any position in
	            	    // the same hundredth of a minute (0.6 s). A note at 0 ms stays 0.0, but
	            	    // ROUND_UP lifts every later position to at least 0.01. So that note is
	            	    // matched at 0.02 instead, which is playback between 601 and 1200 ms.
	            	    if(PohladavkaNaPozicu == currentPositionInMin || (PohladavkaNaPozicu == 0 && currentPositionInMin == 0.02) )
	            		if((currentListOfNotes.get(i).getCurrentFileValue()).equals(currentFile)){	            		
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
                		// Taking a note during playback suppresses note display for exactly one
                		// tick, after which the flag is cleared here.
                		isTakingNotesInDuringRunningMusic=false;
                	}
            }
            // This is updated even when notes are not searched, so a later tick at the same
            // rounded position still counts as seen.
            currentPositionInMinGLOBAL=	currentPositionInMin;
		    // This is reached only while mp is non-null. If mp becomes null, the runnable ends
		    // without calling updatePosition.
		    updatePosition();
        }
        }
    };
    private PhoneStateListener phoneStateListener = null;
    private MediaPlayer.OnCompletionListener onCompletion = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
        	// isCompleted is only set when playback had actually been started.
        	if(isStarted)
        		isCompleted=true;
        	stopPlay();    	
        	if(MainActivity.isTablet)
        		recordPlayButton.setBackgroundResource(R.drawable.tablet_record_play);
        	else
        		recordPlayButton.setBackgroundResource(R.drawable.record_play);
        }
    };
    private MediaPlayer.OnErrorListener onError = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false makes MediaPlayer go on to call the completion listener, so an error
            // also ends in stopPlay.
            return false;
        }
    };
	File audiofile=null;
	String title_audiofile = "";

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
        	// Seeking happens only during a user drag. Progress changes made from code do not move
        	// the player.
        	if(isMoveingSeekBar==true){
	        	if(thumbVisibilityOnWindow == true){
	        		Drawable d= (Drawable)getResources().getDrawable(R.drawable.main_posuvnik_thumb);
	        		/*setting the 9 patch value necesarry size*/
	        		d.setBounds(new Rect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()));
	        		seekbar.setThumb(d);
	        	}
	        	
	        	 if(mp != null){

	            	 if(mp.isPlaying()){
	                 		mp.seekTo(progress);	     

	                         // Displaying current time
	                            timer.setText(""+utils.milliSecondsToTimer(mp.getCurrentPosition())+" / "+utils.milliSecondsToTimer(mp.getDuration()));
	                 		
	            	 }
	            	 else{
	            		 // Before the first start, the player is reloaded from currentFile.
	            		 // Seekbar progress is then in milliseconds, matching seekTo.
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
	            			 // The maximum is the duration in milliseconds, so progress values can
	            			 // be passed straight to seekTo.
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
}

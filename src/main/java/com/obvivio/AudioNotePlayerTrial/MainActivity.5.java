package com.obvivio.AudioNotePlayerTrial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.ColorFilterToggleButton;
import com.obvivio.Classes.CustomSeekBar;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TSong;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MainService;
import com.obvivio.google.android.vending.licensing.LicenseChecker;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Main player screen. The player, the buttons, the seek bar and the note lists are static so other
 * classes can reach them. onDestroy ends the whole process, so these statics never outlive one
 * run.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements TextWatcher, View.OnKeyListener{
	
	
	public static ArrayList<MyListClass> currentListOfNotes	= null;
										
	public static boolean isTablet = false;
	public static boolean isXhdpiOrHdpiTablet = false;
	
	public static List<MyListClass> poleList = null;
	
	public static MediaPlayer player = null;
			
	public static ImageButton playButton = null;
	public static ImageButton backwardButton = null;
	public static ImageButton forwardButton = null;
	public static ImageButton nextButton = null;
	public static ImageButton prevButton = null;
	
	protected static CustomSeekBar seekbar = null;
	public static boolean isStarted = false;

	public static String currentFile = "";
		
	private Dialog finishDialog;
	private boolean goodbye;
		
	private ArrayList<TSong> items;
	private ArrayList<TSong> itemsBeforeShuffle;
	private LinkedList<String> fifo;
	
	private ColorFilterButton toast_locker = null;
	private boolean toast_isLocked;
	
	private DatabaseConnector dbConnector = null;
	
	private int repeat_mode;
					
	protected Thread tempThread;
	private boolean listenerThreadFinished;
	
	private boolean isSliderPopupOpen;
	
	private boolean isAutoOrientationEnabledAtTheBeginning;
	
	private Vibrator mVibrator;
	private int vibrator_intensity;
	
	private boolean alarmBounded;
	private ServiceConnection alarmConnection;
	private Messenger alarmServiceMessanger;
	private ComponentName mRemoteControlResponder;
	private Visualizer mVisualizer;
	private boolean mainBounded;
	private ServiceConnection mainConnection;
	private Messenger mainServiceMessanger;
	private MusicIntentReceiver musicIntentReceiver;
	private boolean onItemWasClickedAtLeastOnce;
	private boolean timerBounded;
	private ServiceConnection timerConnection;
	private Messenger timerServiceMessanger;
	private boolean timer_theLastSong;
	private boolean _adding_top = false;
	private TextView selelctedFile;
	private MediaButtonsReceiver MediaButtonsReceiver;
	private boolean isActivated;
	private boolean next_paused;
	private boolean prev_paused;
	private double currentPositionInMinGLOBAL;
	private ColorFilterButton takeNoteButton;
	private ColorFilterToggleButton shuffleButton;
	private ColorFilterToggleButton equalizerButton;
	private boolean useShuffleToasts;
	private LinearLayout ll_eqAndVol;
	private ViewPager viewPager;
	private ListView currentPlaylist;
	private AudioManager audioManager;
	private boolean isVisualizerVisible;
	private boolean isVisualizerAvailable;
	private boolean closeApp;
	private int equalizerId;
	private boolean isRemoteControlResponderRegistered;
	private GroupAdapterSettings adapter;
	private final Handler handler;
	private LicenseChecker mChecker;
	private PhoneStateListener phoneStateListener;
	private final Runnable updatePositionRunnable;
		
	/**
	 * Back closes things one layer at a time: first the slider popup, then the equalizer/volume
	 * panel, and only then the exit dialog. Setting closeApp skips the panel step and goes
	 * straight to the dialog.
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
		
				// The dialog layout is replaced on every back press, so the views and listeners
				// below are looked up and bound again each time.
				if (isTablet) {
					finishDialog.setContentView(R.layout.tablet_finish_layout);
				} else {
					finishDialog.setContentView(R.layout.finish_layout);
				}
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int width = displaymetrics.widthPixels;
				
				final LinearLayout linLayout = (LinearLayout) finishDialog.findViewById(R.id.finish_dialog_layout_id);
				// Stretches the dialog content to the full screen width in pixels.
				linLayout.setMinimumWidth(width);
						
				finishDialog.setCancelable(true);
				finishDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);  
				
				ImageButton finishOk = (ImageButton) finishDialog.findViewById(R.id.finishOk);
				ImageButton finishCancel = (ImageButton) finishDialog.findViewById(R.id.finishCancel);
				
				final PreferencesSettings preference = new PreferencesSettings(this);
				
				TextView finish_title = (TextView) finishDialog.findViewById(R.id.finish_title);
				if(preference.getAlarmState()){
					finish_title.setText(getResources().getString(R.string.alarm_volume_layout_close_with_alarm_active));
				} else {
					finish_title.setText(getResources().getString(R.string.alarm_volume_layout_close));
				}
				
				goodbye = false;
				
				finishOk.setOnClickListener(new View.OnClickListener() {	public void onClick(View v) {
					
					goodbye = true;
					
					// Vibration length is intensity times 10 ms, so an intensity of 5 gives 50 ms.
					// An intensity of 0 turns it off.
					if(mVibrator != null && vibrator_intensity>0) mVibrator.vibrate(vibrator_intensity*10);
					
					if (goodbye) {
		
						// If the playlist thread is already done, unbind every bound service and
						// close now.
						if (listenerThreadFinished) {
							if (mainBounded) {
								try{
									MainService.stopRecording();
								} catch(Exception e) {}
								unbindService(mainConnection);
								mainServiceMessanger = null;
								mainBounded = false;
							}
							
							// Clearing the alarm preference keeps the alarm from showing as active
							// after the services are gone.
							if (alarmBounded) {
								unbindService(alarmConnection);
								alarmServiceMessanger = null;
								alarmBounded = false;
								preference.setAlarmState(false);
							}
							
							// Exiting also switches the sleep timer off and restores its auto-off
							// default.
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
						
						// A playlist thread was started, so the activity closes only after it
						// reports that it has finished.
						if (tempThread != null) {
							// wait until the playlist thread has finished
							while (!listenerThreadFinished) {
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
		// closeApp only applies to one back press and is cleared whatever branch ran.
		closeApp = false;
	}				
			
	@Override
	protected void onRestart() {
		
		isActivated = false;
		protectProVersion();
		
		super.onRestart();
	}

	@Override
    protected void onStart() {		
		
		super.onStart();
		
		repairListView();
		
		try{
		
		PreferencesSettings preference = new PreferencesSettings(this);

		String completeActionWith = preference.getCompleteActionWith();		
		if(completeActionWith != null && !completeActionWith.equals("")){
								
			// Cleared before it is used, so a file passed in through completeActionWith is handled
			// by only one onStart.
			preference.setCompleteActionWith("");
			
			if(_adding_top){				
				// Each database call is tried twice. If the second try also fails, the error is
				// dropped and the default value stays, for example an empty song list.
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
			// Saves the scroll position and the row offset before the adapter is swapped, then
			// restores them, so the list does not jump back to the top.
			int index_great = currentPlaylist.getFirstVisiblePosition();
		    View v_great = currentPlaylist.getChildAt(0);
		    int top_great = (v_great == null) ? 0 : v_great.getTop();
		    currentPlaylist.setAdapter(adapter);
		    currentPlaylist.setSelectionFromTop(index_great, top_great);
		    		    
		    settingSeekbarNote();
		    
		    // toggle the shuffle button twice so its state is applied without toasts
		    if(preference.getShufflePreference()) {
		    	// useShuffleToasts is cleared before each change, so both changes stay silent. The
		    	// final checked state always matches the saved preference.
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
									
			// Playback controls start disabled. They are turned on only once the playlist has at
			// least one song.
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
			
			TSong item = new TSong();
			// Finds the song after the one just started, wrapping to the first song after the
			// last. If no entry matches, item stays a new TSong.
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
			    // Scrolls so the next song shows up to two rows below the top. For example, index
			    // 5 scrolls to 3, index 1 to 0, and index 0 stays at 0.
			    if(index_greatxx>1) index_greatxx -= 2; else if(index_greatxx>0) index_greatxx--;
			    currentPlaylist.setSelectionFromTop(index_greatxx, top_greatxx);
			}
			
			createTempPlaylistThread();
		}
		
		} catch(Exception e){}
		
		try{
		EasyTracker.getInstance(this).activityStart(this);
		} catch(Exception e) {}
				
    }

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
    	
    	// Teardown order matters here. Pause handling and saving run before the position updates
    	// are removed and the player is released, so nothing runs against a released player.
    	onPauseMethod();

    	PreferencesSettings preference = new PreferencesSettings(this);
    	preference.setEqualizerId(equalizerId);
    	
    	TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if(mgr != null) {
        	mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        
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
    	
    	// Removes the position runnable before release, so it cannot fire on a player that has
    	// been released.
    	handler.removeCallbacks(updatePositionRunnable);
    	
    	if(player != null){
    		player.stop();
    		player.reset();
    		player.release();    		
    	}
    	
    	player = null;
		currentListOfNotes = null;
    	
    	// Services are unbound only if bound, but their state is reset either way.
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
		
		  	
    	// Any activation value other than 1 is reset to 0 on exit.
    	if(preference.getActivation() != 1)	{	
			preference.setActivation(0);
    	}
    	
    	
    	
    	PreferencesSettings preferenceAutoRotation = new PreferencesSettings(this);
    	// Auto-rotation is switched back off only when the app was allowed to change it and it was
    	// off when the activity started.
    	if(preferenceAutoRotation.getPermissionForAutoRotation() && !isAutoOrientationEnabledAtTheBeginning){
	    	if(getAutoOrientationEnabled(getContentResolver())){
	    		setAutoOrientationEnabled(getContentResolver(), false);
	    	}
    	}
    	   	
    	try{
    		dbConnector.dbClose();
    	} catch(Exception e) {}
    	

		
		super.onDestroy();
		audioManager.unregisterMediaButtonEventReceiver(mRemoteControlResponder);
		isRemoteControlResponderRegistered = false;
		// Ending the process drops all the static player and list state. The next launch starts
		// fresh.
		android.os.Process.killProcess(android.os.Process.myPid());
    	
    }
       	    
    /**
     * alarmCurrentPosition of -1 means no seek. Any other value is a position in ms to seek to
     * after starting.
     */
    private void startPlay(String file, int alarmCurrentPosition) {
		
    	try{

    	PreferencesSettings preference = new PreferencesSettings(this);
    	
		preference.setActivityPreference(0);
    	
		currentPositionInMinGLOBAL = -1;
		    	
	    // Plays only when a player exists and both the current file and the requested file are
	    // non-empty. Otherwise the user is asked to select a song.
	    if(player != null && currentFile != null && !currentFile.isEmpty() && file != null && !file.isEmpty()){	   	    		
	    	  	    	    		    
			String displayFileName = "";
			// The name comes from the entry matching currentFile, not file. If several entries
			// match, the last one wins.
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
			
			// reset puts the player back into the idle state. setDataSource is only accepted from
			// that state.
			player.reset();
			
			try{
				player.setDataSource(file);
				player.prepare();
				player.start();
			
				// When the track is changed while paused, it is loaded and started, then paused at
				// once, so it waits at the start.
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
			
			// The saved position is restored only on the first play after launch. It must lie
			// strictly between 0 and the saved maximum.
			if(!isStarted){			
				
				int seekToPom = preference.getSeekTo();
				int maxPom = preference.getMaxProgress();					
				
				if(seekToPom > 0 && seekToPom < maxPom) {					
					seekbar.setMax(maxPom);
					player.seekTo(seekToPom);
					seekbar.setProgress(player.getCurrentPosition());
				}
			}
	
			if(alarmCurrentPosition != -1){
				player.seekTo(alarmCurrentPosition);
				seekbar.setProgress(player.getCurrentPosition());
			}
	
			updatePosition(true);
	
			isStarted = true;
	
			try {
				// Reloads the notes for the new file. If both tries fail, the list is empty rather
				// than null.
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
	 * Called when a track ends or playback is stopped. After resetting the controls, it chooses
	 * the next track from the repeat mode: 0 moves through the list once, 1 repeats the same file,
	 * and 2 loops the whole list.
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
		
		   // When the sleep timer is set to end after this song, playback stops here and does not
		   // move on.
		   if(timer_theLastSong){
	    		timer_theLastSong = false;  
				Toast.makeText(this, getString(R.string.mainactivity_sleep_timer_completed), Toast.LENGTH_LONG).show();
	   	    }
	    else {
		
			if(repeat_mode == 0) {
							
				String dataSource = "";
				for (int i=0; i<items.size(); i++) {
					if(items.get(i).getCurrentFile().equals(currentFile)){
						// Mode 0 stops at the end of the list without starting anything.
						if(i == items.size()-1) return;	
						else dataSource = items.get(i+1).getCurrentFile();
					}				
				}			
				// If currentFile was not found, dataSource stays empty and startPlay only shows
				// the select-song message.
				currentFile = dataSource;
				PreferencesSettings preference = new PreferencesSettings(this);
				preference.setCurrentFile(currentFile);
			 
				seekbar.clear();
				
				for(MyListClass temp : poleList) {
					if(temp.getCurrentFileValue().equals(currentFile)){
						// Maps a note's time to a pixel on the seek bar. For example, 30000 ms in
						// a 120000 ms track on a 400 px bar gives x = 100.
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
				
				String dataSource = "";
				for (int i=0; i<items.size(); i++) {
					if(items.get(i).getCurrentFile().equals(currentFile)){
						if(i == items.size()-1) {
							// Mode 2 wraps from the last song back to the first.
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
}

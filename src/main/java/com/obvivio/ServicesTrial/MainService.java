/*
 * Runs a bound foreground service that owns an ongoing notification with play, take-note, record,
 * close and open buttons, and drives audio playback and microphone recording through static state
 * shared with the app's activities. A client binds, receives a Messenger, and sends MSG_ON_CREATE;
 * its handler builds the notification, enters the foreground, and creates the database connector,
 * preferences, vibrator and a MediaRecorder. Public static entry points such as startPlayButton
 * and recorderStartButton pick whichever screen's player is active and click that screen's button,
 * or start a recording into a temporary file under /records. Stopping releases the recorder, then
 * registers the file with the MediaStore, reads the row back, stores it in the database and tells
 * the recorder screen by broadcast.
 */
package com.obvivio.ServicesTrial;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obvivio.AudioNotePlayerTrial.MainActivity;
import com.obvivio.AudioNotePlayerTrial.MyApplication;
import com.obvivio.AudioNotePlayerTrial.NestedShowNotesActivity;
import com.obvivio.AudioNotePlayerTrial.PlaylistActivity;
import com.obvivio.AudioNotePlayerTrial.R;
import com.obvivio.AudioNotePlayerTrial.ShowNotesAllSongsActivity;
import com.obvivio.AudioNotePlayerTrial.SoundRecorderActivity;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.MyParcelable;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TSong;
import com.obvivio.Classes.Utilities;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.Notification.NotificationReceiver;
import com.obvivio.Notification.NotificationTakeNote;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Bound service whose state lives almost entirely in static fields, so activities and receivers
 * can read and change it without a binding; onDestroy clears several of them.
 */
public class MainService extends Service {   
	
	/**
	 * Message codes for MsgHandler; only MSG_ON_CREATE has its own case, the others reach the
	 * default branch.
	 */
	public static final int MSG_ON_CREATE = 0;
	public static final int MSG_DATA_SET_ALARM = 1;
	public static final int MSG_DATA_RING = 2;
	
	/**
	 * The notification objects are built in MSG_ON_CREATE; every method that changes an icon first
	 * checks all three for null and re-posts with id 1289, so calls made before setup change
	 * nothing.
	 */
	public static NotificationManager mManager = null;
	public static Notification notification = null;
	public static RemoteViews contentViewRemoteViews = null;
	public static PreferencesSettings preference = null;
	
	// Music Recorder Variables
	public static boolean noteIsTaken = false;
	/**
	 * The single MediaRecorder; recorderStartButton releases and nulls it before each start so
	 * initializeRecorder builds a fresh one, and stopRecording releases and nulls it after each
	 * stop.
	 */
	public static MediaRecorder recorder = null;
	/**
	 * Absolute path of the file being recorded, set once recording has started.
	 */
	public static String currentRecord = null;
	/**
	 * Output file of the latest recording; addRecordingToMediaLibrary still reads it after the
	 * recorder is released.
	 */
	public static File audiofile = null;
    /**
     * Prefix for temporary file names; addRecordingToMediaLibrary overwrites it with a timestamped
     * title that is later shown in a toast.
     */
    private static String title_audiofile = "record";
    public static Timer myTimer = null;
    public static int time = 0;
    /**
     * Note entries persisted to the private file FILENAME and handed to the activities by
     * saveArrayFile.
     */
    public static List<MyListClass> poleList = null;
    /**
     * Context from the last recorderStartButton call; file access, broadcasts and MediaStore work
     * in the stop path all go through it.
     */
    private static Context currentContext = null;
    /**
     * File of the player chosen by setMediaPlayer; startPlayButton treats null or empty as no
     * usable player.
     */
    private static String currentFile;
    /**
     * True only between a successful recorder.start() and stopRecording; stopRecording does
     * nothing while it is false.
     */
    public static boolean isRecording = false;
    /**
     * Name of the app-private file that holds the serialized note list.
     */
    private static final String FILENAME = "file3.txt";
    public static Vibrator mVibrator = null;
    /**
     * Re-read from preferences before each vibration; the vibration lasts ten times this value in
     * milliseconds, and zero or less disables it.
     */
    public static int vibrator_intensity = 0;
    /**
     * Cached in MSG_ON_CREATE; selects tablet-style backgrounds while recording.
     */
    private static boolean isXhdpiOrHdpi = false;
    /**
     * Built in MSG_ON_CREATE with one retry; insertIntoDB writes recordings through it.
     */
    public static DatabaseConnector dbConnector = null;
	/**
	 * Song entry for the last finished recording, filled by addRecordingToMediaLibrary.
	 */
	public static TSong itemObject = null;
	
	// Music Player Variables
	public static MediaPlayer mediaPlayer = null;
	private static boolean isStarted = false;
	/**
	 * Which screen's player was chosen; startPlayButton uses it to decide whose play button to
	 * click.
	 */
	private enum ActivityType {
		NestedShowNotesActivity,
		PlaylistActivity,
		SoundRecorderActivity,
		MainActivity
	}
	/**
	 * Null until setMediaPlayer or startPlayButton finds a player.
	 */
	private static ActivityType activityType = null;
	/**
	 * Playing state of the chosen player as read when it was chosen or paused.
	 */
	private static boolean isPlaying = false;

	
	/**
	 * Created with the service on the main thread, so messages sent through mainMessenger are
	 * handled on that thread's looper.
	 */
	protected Handler mainMessageHandler = new MsgHandler();
	/**
	 * Clients get this Messenger's binder from onBind and send MSG_ON_CREATE through it.
	 */
	final Messenger mainMessenger = new Messenger(mainMessageHandler);
		
    /**
     * Left empty: the notification, recorder and helpers are set up when MSG_ON_CREATE arrives,
     * not when the service is created.
     */
    @Override
    public void onCreate() {
    }
    
    @Override
    public IBinder onBind(Intent intent) {
            // Every bind gets the same binder, so all clients talk to one handler.
            return mainMessenger.getBinder();
    }
    
    @Override
	public void onDestroy() {
    	// With mVibrator and preference null, the static button methods skip vibrating until
    	// MSG_ON_CREATE runs again.
    	activityType = null;
    	recorder = null;
    	itemObject = null;
    	mVibrator = null;
    	vibrator_intensity = 0;
    	dbConnector = null;
    	preference = null;
		super.onDestroy();
	}
    
	@Override
	public void onStart(Intent intent, int startId) {
		// Posts MSG_DATA_SET_ALARM to the service's own handler, which has no case for it and
		// passes it to Handler.handleMessage.
		final Message mainMessage = mainMessageHandler.obtainMessage(MSG_DATA_SET_ALARM);
		mainMessage.sendToTarget();
	}
		
	/**
	 * Inner class so it can reach the service's context methods; the annotation silences the lint
	 * warning about a non-static Handler.
	 */
	@SuppressLint("HandlerLeak")
	class MsgHandler extends Handler {
	    	  
	    //We need this method to handle incoming messages
	      public void handleMessage(Message msg){
	    	  switch(msg.what){
	    	  case MSG_ON_CREATE:
			  		// Uses the older Notification constructor; the custom RemoteViews attached
			  		// below replaces the standard layout.
			  		notification = new Notification(R.drawable.icon, MainService.this.getText(R.string.myalarmservice_notification_title),                
			                System.currentTimeMillis());  
			  		// NO_CLEAR and ONGOING_EVENT keep the notification from being dismissed by the
			  		// user.
			  		notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
			  		notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT; 
			  		
			  		// Click actions of the notification layout
			  		contentViewRemoteViews = new RemoteViews(getPackageName(), R.layout.app_notification_layout); 
			  		// Each button gets its own PendingIntent; the two broadcasts share request
			  		// code 0 but differ by action, so the system keeps them distinct.
			  		Intent actionNotificationPlayIntent = new Intent(getApplicationContext(), NotificationReceiver.class);                   
			  		actionNotificationPlayIntent.setAction("action_player");
	    				PendingIntent actionPendingNotificationPlayIntent = PendingIntent.getBroadcast(getApplicationContext(),                
	    				0, actionNotificationPlayIntent, 0); 
	    				contentViewRemoteViews.setOnClickPendingIntent(R.id.widget_notification_play, actionPendingNotificationPlayIntent);
	    				
	    				// Tamper check: compare the CRC of classes.dex with the stored value
	    				try {
	    					// Opens the installed APK as a zip to read the CRC stored in the
	    					// classes.dex entry header.
	    					ZipFile zf = new ZipFile(getApplicationInfo().sourceDir);
	    					ZipEntry ze = zf.getEntry("classes.dex");
	    					if (ze != null) {
	    						CRC32 crc = new CRC32();
	    						// CRC32.update(int) takes only the low eight bits, so crc_value is
	    						// the CRC-32 of the lowest byte of the entry's stored CRC; it is
	    						// compared with the number held in the zip_file string resource.
	    						crc.update((int) ze.getCrc());        
	    						long crc_value = crc.getValue();	 
	    						long good_value = Long.parseLong(getResources().getString(R.string.zip_file));
	    						if(crc_value != good_value){
	    							// On a mismatch MainActivity.player is cleared, so the player
	    							// selection below sees no main player until something sets it
	    							// again.
	    							MainActivity.player = null;
	    						}
	    					}
	    				} catch (ArithmeticException e) {
	    				} catch (Exception e) {
	    				}
	    				
	    				// Catch if we are running on xhdpi or hdpi
	    				isXhdpiOrHdpi = isXhdpiOrHdpi();
	    				
	    				// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
	    				// non-activity context; FLAG_UPDATE_CURRENT refreshes an existing matching
	    				// PendingIntent instead of making a second one.
	    				Intent actionNotificationTakeNoteIntent = new Intent(getApplicationContext(), NotificationTakeNote.class);
	    				actionNotificationTakeNoteIntent.setAction("action_take_note");
	    				actionNotificationTakeNoteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    				PendingIntent actionPendingNotificationTakteNoteIntent =
	    						PendingIntent.getActivity(getApplicationContext(), 0, actionNotificationTakeNoteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    				contentViewRemoteViews.setOnClickPendingIntent(R.id.widget_notification_takenote, actionPendingNotificationTakteNoteIntent); 
	    				
	    				Intent actionNotificationCloseIntent = new Intent(getApplicationContext(), MainActivity.class);
	    				// PendingIntent matching ignores extras. The other MainActivity PendingIntent
	    				// uses request code 1, so the "close" intent never matches it, even when both
	    				// time-based actions fall in the same millisecond. FLAG_CANCEL_CURRENT
	    				// replaces any earlier one.
	    				actionNotificationCloseIntent.setAction(Long.toString(System.currentTimeMillis()));
	    				actionNotificationCloseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    				actionNotificationCloseIntent.putExtra("close", "true");
	    				PendingIntent actionPendingNotificationCloseIntent = PendingIntent.getActivity(getApplicationContext(), 0, actionNotificationCloseIntent, PendingIntent.FLAG_CANCEL_CURRENT);
	    				contentViewRemoteViews.setOnClickPendingIntent(R.id.widget_notification_close, actionPendingNotificationCloseIntent);
	    				
	    				Intent actionNotificationRecordIntent = new Intent(getApplicationContext(), NotificationReceiver.class);                   
	    				actionNotificationRecordIntent.setAction("action_recorder_toggle");
	    				PendingIntent actionPendingNotificationRecordIntent = PendingIntent.getBroadcast(getApplicationContext(),                
	    						0, actionNotificationRecordIntent, 0); 
	    				contentViewRemoteViews.setOnClickPendingIntent(R.id.widget_notification_record, actionPendingNotificationRecordIntent);
	    				
	    				Intent actionNotificationMainActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
	    				// The icon click opens MainActivity under request code 1 with a timestamp
	    				// action, so it never matches the request-code-0 intents.
	    				actionNotificationMainActivityIntent.setAction(Long.toString(System.currentTimeMillis()));
	    				PendingIntent actionPendingNotificationMainActivityIntent =
	    						PendingIntent.getActivity(getApplicationContext(), 1, actionNotificationMainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT); 
	    				contentViewRemoteViews.setOnClickPendingIntent(R.id.widget_notification_icon, actionPendingNotificationMainActivityIntent);
	    				
	    				// Attaches the button layout before the notification is posted, so the
	    				// clicks above are live from the first display.
	    				notification.contentView = contentViewRemoteViews; 
		            // make this service run in the foreground, supplying the ongoing
		            // notification to be shown to the user while in this state
	    				Intent notificationIntent = new Intent(MainService.this, MainActivity.class); 
	    				// CLEAR_TOP returns to an existing MainActivity in the task rather than
	    				// stacking a new one.
	    				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
	    						| Intent.FLAG_ACTIVITY_NEW_TASK); 
	    				// Request code 0 with no action keeps this tap intent apart from the close
	    				// intent, whose action is a timestamp.
	    				PendingIntent contentIntent = PendingIntent.getActivity(MainService.this, 0, notificationIntent, 0); 
	    				notification.contentIntent = contentIntent; 			    
	    				// startForeground posts the notification under id 1289; later icon changes
	    				// re-notify with the same id so it is updated in place.
	    				startForeground(1289, notification);
	    				
		            // Stored statically so the static icon methods can re-post the notification.
		            mManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		            mManager.notify(1289, notification);
		            
		            // Statics are reset before being rebuilt, so a repeated MSG_ON_CREATE starts
		            // from fresh objects. A recorder that is still recording is kept.
		            activityType = null;
		        	if (!isRecording) {
		        		recorder = null;
		        	}
		        	itemObject = null;
		        	mVibrator = null;
		        	vibrator_intensity = 0;
		        	dbConnector = null;
		        	preference = null; 
		        	
		            // One retry if the first construction throws; if both fail dbConnector stays
		            // null and the inserts in insertIntoDB fail silently.
		            try {
		            	// Create database connector	            	
		        		dbConnector = new DatabaseConnector(MainService.this);
		        	} catch (Exception e) {
		        		try {
		        			dbConnector = new DatabaseConnector(MainService.this);
		        		} catch (Exception ee) {
		        		}
		        	}
		        	
		        	try {		        		
		        		// If PreferencesSettings throws, mVibrator and vibrator_intensity stay
		        		// unset and the button methods do not vibrate.
		        		preference = new PreferencesSettings(MainService.this);
		        		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				        vibrator_intensity = preference.getVibrationIntensity();
		        	} catch (Exception e) {
		        	}
		        	
		        	try {
		        		// Picks the active player now, so the play icon matches the current state
		        		// from the first display.
		        		setMediaPlayer();
		        	} catch (Exception e) {
		        	}
		        	
	        		// Initialize recorder
		        	try {
		        		// Built only when no recorder is kept from an ongoing recording; the same
		        		// setup as initializeRecorder, except its error toast uses the service as
		        		// context.
		        		if(recorder == null){        				
		        			recorder = new MediaRecorder();
		        			try{         			
		        				// API level 10 and up gets 44.1 kHz AAC at 128 kbit/s in a 3GP
		        				// container; older devices get 8 kHz AMR narrowband at 12.2
		        				// kbit/s.
		        				if(android.os.Build.VERSION.SDK_INT >= 10){      					
		        					recorder.setAudioSamplingRate(44100);         					
		                    		recorder.setAudioEncodingBitRate(128000);                    		
		        					recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		        					recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);        	        		        					
		        					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);        					
		        				}else{           					
		        					recorder.setAudioSamplingRate(8000);         					
		                    		recorder.setAudioEncodingBitRate(12200);                    		
		        					recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		        	        		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		        					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);        					
		        				}
		        			}catch(Exception e){       				
		        				// If any setting above throws, retries with only source, 3GP and
		        				// AMR-NB, leaving rates at their defaults.
		        				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		        	            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		        	            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);        	 
		        			}
		        			
		        			recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() { 				
		        				public void onInfo(MediaRecorder mr, int what, int extra) { 			
		        					// Reaching the maximum duration stops and saves the recording
		        					// through the normal stop path.
		        					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {  				
		        						try { 	
		        							stopRecording();
		        						} catch (Exception e) { 	
		        						}
		        					}
		        				}
		        			});
		        			
		        			recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {  				
		        				public void onError(MediaRecorder mr, int what, int extra) {  				
		        					try {  	    
		        						// Any recorder error is reported with the storage-space
		        						// message.
		        						Toast.makeText(MainService.this, getString(R.string.soundrecordactivity_sdcard_free_space), Toast.LENGTH_SHORT).show();
		        					} catch (Exception e) { 		
		        					}
		        				}
		        			}); 
		        		}
		        	} catch (Exception e) {
		   			}	        			       
		        
	   			break;	
	        		        		        		
	        	default:
	        		super.handleMessage(msg);
	    	  }
	      }
    }
	
	@Override
	public boolean onUnbind(Intent intent) {
        // Unbinding ends the service: stopSelf plus stopForeground(true), which also removes the
        // notification.
        this.stopSelf();
        try {
        	stopForeground(true);
        } catch (Exception e) {
        } 
        // Service.onUnbind returns false by default, so onRebind is not requested.
        return super.onUnbind(intent);
    }
	
	/**
	 * Chooses the player the notification controls: the first non-null one in the order nested
	 * notes, playlist, sound recorder, main. If that winner is not playing and is not the main
	 * player, the main player replaces it when present; example: a paused playlist player with a
	 * main player present gives MainActivity. The play button then shows pause while the chosen
	 * player plays and play otherwise.
	 */
	public static void setMediaPlayer() {
		
		// Marks that the main player already won, so the fallback below does not copy the same
		// values again.
		boolean mainPlayer = false;
		
		if (NestedShowNotesActivity.mp != null) {
			mediaPlayer = NestedShowNotesActivity.mp;
			currentFile = NestedShowNotesActivity.currentFile;		
			isStarted = NestedShowNotesActivity.isStarted;
			isPlaying = NestedShowNotesActivity.mp.isPlaying();
			activityType = ActivityType.NestedShowNotesActivity;
		} else if (PlaylistActivity.mp != null) {
			mediaPlayer = PlaylistActivity.mp;
			currentFile = PlaylistActivity.currentFilePlaylist;		
			isStarted = PlaylistActivity.isStarted;
			isPlaying = PlaylistActivity.mp.isPlaying();
			activityType = ActivityType.PlaylistActivity;
		} else if (SoundRecorderActivity.mp != null) {
			mediaPlayer = SoundRecorderActivity.mp;
			currentFile = SoundRecorderActivity.currentFile;		
			isStarted = SoundRecorderActivity.isStarted;
			isPlaying = SoundRecorderActivity.mp.isPlaying();
			activityType = ActivityType.SoundRecorderActivity;
		} else if (MainActivity.player!= null) {
			mediaPlayer = MainActivity.player;
			currentFile = MainActivity.currentFile;		
			isStarted = MainActivity.isStarted;
			isPlaying = MainActivity.player.isPlaying();
			activityType = ActivityType.MainActivity;
			mainPlayer = true;
		}
		
		if (!isPlaying && !mainPlayer && MainActivity.player != null) {
			mediaPlayer = MainActivity.player;
			currentFile = MainActivity.currentFile;		
			isStarted = MainActivity.isStarted;
			isPlaying = MainActivity.player.isPlaying();
			activityType = ActivityType.MainActivity;
		}
		
		if (isPlaying) {
			if ( (notification != null) && (mManager != null) && (contentViewRemoteViews != null) ) {
				try { 
		    			contentViewRemoteViews.setImageViewResource(R.id.widget_notification_play, R.drawable.notification_pause_selector);
		    			mManager.notify(1289, notification);
		    	} catch (Exception e) {
				}
			}
		} else {
			if ( (notification != null) && (mManager != null) && (contentViewRemoteViews != null) ) {
				try { 
		    			contentViewRemoteViews.setImageViewResource(R.id.widget_notification_play, R.drawable.notification_play_selector);
		    			mManager.notify(1289, notification);
		    		} catch (Exception e) {
				}
			}
		}
		
	}
	
	/**
	 * Syncs the play icon with MainActivity.player alone; does nothing when that player is null.
	 */
	public static void setNotificationIconsForMainPlayer() {
		try { 
			if (MainActivity.player != null) {
				if (MainActivity.player.isPlaying()) { 
					if ( (notification != null) && (mManager != null) && (contentViewRemoteViews != null) ) {
						contentViewRemoteViews.setImageViewResource(R.id.widget_notification_play, R.drawable.notification_pause_selector);
						mManager.notify(1289, notification);
					}
				} else {
					if ( (notification != null) && (mManager != null) && (contentViewRemoteViews != null) ) {
						contentViewRemoteViews.setImageViewResource(R.id.widget_notification_play, R.drawable.notification_play_selector);
						mManager.notify(1289, notification);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Only ever switches to the pause icon; a stopped or missing main player leaves the icon as it
	 * is.
	 */
	public static void setNotificationIconsForMainPlayerOnlyIfIsPlaying() {
		try { 
			if ( (MainActivity.player != null) && (MainActivity.player.isPlaying()) ) { 
				if ( (notification != null) && (mManager != null) && (contentViewRemoteViews != null) ) {
					contentViewRemoteViews.setImageViewResource(R.id.widget_notification_play, R.drawable.notification_pause_selector);
					mManager.notify(1289, notification);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Handles the notification play button: vibrates, re-runs setMediaPlayer, then clicks the
	 * chosen screen's play button so that screen's own logic toggles playback.
	 */
	public static void startPlayButton() {
		
		try { 
			if (mVibrator != null) {
				if (preference != null) {
					// Re-read on each press so preference changes apply without rebuilding the
					// service; example: intensity 5 gives a 50 ms vibration.
					vibrator_intensity = preference.getVibrationIntensity();
				}
				if (vibrator_intensity > 0) {	
					mVibrator.vibrate(vibrator_intensity*10);			
				}
	 		}
		} catch (Exception e) {
		}
		
		try { 
			setMediaPlayer();
		} catch (Exception e) { 
		}
		
		try {
			// With no usable player or file, falls back to the main player and clicks it only when
			// its file path is non-empty.
			if ( (mediaPlayer == null) || (currentFile == null) || (currentFile.isEmpty()) ) { 
				if ((MainActivity.player != null)) {
					mediaPlayer = MainActivity.player;
					currentFile = MainActivity.currentFile;	
					isStarted = MainActivity.isStarted;
					isPlaying = MainActivity.player.isPlaying();
					activityType = ActivityType.MainActivity;
					if ( (mediaPlayer != null) && (currentFile != null) && (!currentFile.isEmpty()) && (activityType == ActivityType.MainActivity) ) {
						MainActivity.playButton.performClick();
						setNotificationIconsForMainPlayer();
					}
				}
			} else {
		
				try { 
					if (activityType == ActivityType.MainActivity) { 
						MainActivity.playButton.performClick();
					} else if (activityType == ActivityType.PlaylistActivity) {		
						// If the playlist is not started after its click, the main player is
						// clicked instead and the icon follows the main player's state.
						PlaylistActivity.recordPlayButton.performClick();
						if (!PlaylistActivity.isStarted) {
							MainActivity.playButton.performClick();				
							try { 
								if(MainActivity.player.isPlaying()) { 
									if ( (notification != null) && (mManager != null) && (contentViewRemoteViews != null) ) {
										contentViewRemoteViews.setImageViewResource(R.id.widget_notification_play, R.drawable.notification_pause_selector);			
										mManager.notify(1289, notification);
									}
								} else {
									if ( (notification != null) && (mManager != null) && (contentViewRemoteViews != null) ) {
										contentViewRemoteViews.setImageViewResource(R.id.widget_notification_play, R.drawable.notification_play_selector);			
										mManager.notify(1289, notification);
									}
								}
							} catch (Exception e){ 
							}
						}
					} else if (activityType == ActivityType.SoundRecorderActivity) {
						// && binds tighter than ||, so this reads (not recording and started) or
						// completed: a completed playback is clicked even while recording.
						if ( (!isRecording) && (SoundRecorderActivity.isStarted) || ( SoundRecorderActivity.isCompleted ) ) { 
							SoundRecorderActivity.recordPlayButton.performClick(); 
						}		
						// When the recorder screen has neither started nor completed playback, the
						// main player is toggled instead.
						if (( !SoundRecorderActivity.isStarted ) && (! SoundRecorderActivity.isCompleted ) ) {
							MainActivity.playButton.performClick();				
							try { 
								if (MainActivity.player.isPlaying()) { 
									if ( (notification != null) && (mManager != null) && (contentViewRemoteViews != null) ) {
										contentViewRemoteViews.setImageViewResource(R.id.widget_notification_play, R.drawable.notification_pause_selector);
										mManager.notify(1289, notification);
									}
								} else {
									if ( (notification != null) && (mManager != null) && (contentViewRemoteViews != null) ) {
										contentViewRemoteViews.setImageViewResource(R.id.widget_notification_play, R.drawable.notification_play_selector);
										mManager.notify(1289, notification);
									}
								}
							} catch (Exception e){ 
							}
						}
					} else if (activityType == ActivityType.NestedShowNotesActivity) {
						// The nested notes screen's button is clicked with no icon update here.
						NestedShowNotesActivity.nested_show_notes_play.performClick();
					}
				} catch (Exception e) { 
				}
			}
		} catch (Exception e) { 	
		}
	}
	
	/**
	 * Only gives the vibration feedback; no player is paused here.
	 */
	public static void pausePlayButton() {
		
		try { 
	    		if (mVibrator != null) {
				if (preference != null) {
					vibrator_intensity = preference.getVibrationIntensity();
				}
				if (vibrator_intensity > 0) {
					mVibrator.vibrate(vibrator_intensity*10);				
				}
	     		}
		} catch (Exception e) {     			
		}
	}
	
	/**
	 * Starts a recording unless storage is unmounted or WidgetUpdateMusicService reports one in
	 * progress; with recorderPause set, whichever player is playing is paused first.
	 */
	public static void recorderStartButton(Context context, boolean recorderPause) {
		
		try { 
    			if (mVibrator != null) {
				if (preference != null) {
					vibrator_intensity = preference.getVibrationIntensity();
				}
				if (vibrator_intensity > 0) {
					mVibrator.vibrate(vibrator_intensity*10);			
				}
	     		}
		} catch (Exception e) {
		}
		
		// Recordings go to external storage, so an unmounted card stops here with a toast.
		if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))  {	 				 					
			Toast.makeText(context, context.getString(R.string.soundrecordactivity_mount_sdcard), Toast.LENGTH_SHORT).show(); 								
		} else if (WidgetUpdateMusicService.isRecording) {
			Toast.makeText(context, context.getString(R.string.soundrecordactivity_recording), Toast.LENGTH_SHORT).show();
		} else {
			if (!isRecording) {
				
				isRecording = false;
				noteIsTaken = false;
				
				// A leftover recorder is reset and released so initializeRecorder, which only
				// builds when recorder is null, creates a fresh one.
				if (recorder != null) {
					recorder.reset();   
					recorder.release();
					recorder = null;
					isRecording = false;
				}
				
				// The note list is loaded once and kept afterwards; loadArrayFile leaves the empty
				// list in place if reading fails.
				if (poleList == null) {
					poleList = new ArrayList<MyListClass>();
					try {
						loadArrayFile();
					} catch (ClassNotFoundException e1) {
					} catch (IOException e1) {
					}
				}
				
				// Kept for the stop path, which may run later from the recorder's info listener
				// without a context argument.
				currentContext = context;
				
				if (recorderPause) {
					
					// Pauses the first playing player in the order nested notes, playlist, sound
					// recorder, main by clicking its button, then reads its state back into
					// isPlaying.
					if ( ( NestedShowNotesActivity.mp != null ) && (NestedShowNotesActivity.mp.isPlaying() ) ) {
						NestedShowNotesActivity.nested_show_notes_play.performClick();							
						isPlaying = NestedShowNotesActivity.mp.isPlaying();						
					} else if ( ( PlaylistActivity.mp != null ) && ( PlaylistActivity.mp.isPlaying() ) ) {
						PlaylistActivity.recordPlayButton.performClick();
						isPlaying = PlaylistActivity.mp.isPlaying();		
					} else if ( ( SoundRecorderActivity.mp != null ) && (SoundRecorderActivity.mp.isPlaying()) ) {
						SoundRecorderActivity.recordPlayButton.performClick();
						isPlaying = SoundRecorderActivity.mp.isPlaying();
					} else if ( ( MainActivity.player != null ) && ( MainActivity.player.isPlaying() ) ) {
						MainActivity.playButton.performClick();		
						isPlaying = MainActivity.player.isPlaying();
					}
					
					// Once nothing plays, the notification shows the play icon.
					if (!isPlaying) {
						if ( (notification != null) && (mManager != null) && (contentViewRemoteViews != null) ) {
							try { 
								contentViewRemoteViews.setImageViewResource(R.id.widget_notification_play, R.drawable.notification_play_selector);			
								mManager.notify(1289, notification);	
							} catch (Exception e) {
							}
						}
					}
					
				} 
				
				try {
			    		// startRecording throws before isRecording is set when file creation,
			    		// prepare or start fails, which leads to the toasts below.
			    		startRecording(context);
			    		time = 0;
	    		
			    		myTimer = new Timer();					
			    		myTimer.schedule(new TimerTask() {		
			    			@Override		
			    			public void run() {
			    				time = time + 1;		
			    			}		
		    			}, 0, 1000);		 
				} catch (Exception e) {
				
					try {                       
	          		   if (WidgetUpdateMusicService.isRecording) {	                         		
					
						Toast.makeText(context, context.getString(R.string.soundrecordactivity_recording), Toast.LENGTH_SHORT).show();
	            	   		
					} else {	              		    
						PackageManager pm = context.getPackageManager();	                     
						// The message depends on whether any activity handles
						// ACTION_RECOGNIZE_SPEECH: if one does, the storage-space message; if
						// none, the not-supported one.
						List<ResolveInfo> activities = pm.queryIntentActivities( new Intent( RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0 ); 	
						if (activities.size() != 0) {           	      		
			       			Toast.makeText(context, context.getString(R.string.soundrecordactivity_sdcard_free_space), Toast.LENGTH_SHORT).show(); 
			       		} else {                      			
			       			Toast.makeText(context, context.getString(R.string.soundrecordactivity_not_supported), Toast.LENGTH_SHORT).show();
	            		}  
	          		}
				} catch (Exception ee) {	     	
					
					// If even that check throws, a generic message is shown.
					Toast.makeText(context, context.getString(R.string.soundrecordactivity_either), Toast.LENGTH_SHORT).show();
		   	    
				} finally {
					if (myTimer != null) {
			            myTimer.cancel();
			            myTimer = null;
			        }
				}           	       
			}	
			
			}
		}			
	}
	
	/**
	 * Vibrates like the other buttons and then stops; stopRecording ignores the call when nothing
	 * is recording.
	 */
	public static void recorderStopButton(Context context) {
	
		try { 
    			if (mVibrator != null) {
				if (preference != null) {
					vibrator_intensity = preference.getVibrationIntensity();
				}
				if (vibrator_intensity > 0) {
					mVibrator.vibrate(vibrator_intensity*10);				
				}
	     		}
		} catch (Exception e) {
		}    	
	   try {
		   stopRecording();
	   } catch (Exception e) {  
	   }   		
}	
	
	/**
	 * Expects recorder to be null or fresh and currentContext to be set by recorderStartButton,
	 * since the start broadcast goes through it.
	 */
	private static void startRecording(Context context) throws Exception {
		    		
	    // mkdir creates only this one level, under the external storage root.
	    File sampleDir = new File(Environment.getExternalStorageDirectory()  + "/records");
	    
	    if (!sampleDir.exists()) {
	    		sampleDir.mkdir();
	    }
	    
    		audiofile = null;
    		title_audiofile = "record";
    		// Produces "record" plus generated digits plus ".3gp". On failure the exception
    		// reaches the caller, leaving audiofile null and isRecording false.
    		audiofile = File.createTempFile(title_audiofile, ".3gp", sampleDir);
					
		// createTempFile returns a file or throws, so this branch runs whenever that call
		// returned.
		if (audiofile != null) {
			
			// MediaRecorder needs the output file before prepare and prepare before start; if
			// either throws, isRecording stays false.
			initializeRecorder(context);
			
			recorder.setOutputFile(audiofile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			
			try {
				if(MyApplication.getAppContext() != null) { 
					Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getResources().getString(R.string.mainservice_notification_recorder_start), Toast.LENGTH_SHORT).show();
				} 
			} catch (Exception e) {
			}
    	
			// Set only after start succeeds, so stopRecording acts only on a running recorder.
			isRecording = true;
					
			currentRecord = audiofile.getAbsolutePath();
		
			if ( (notification != null) && (mManager != null) && (contentViewRemoteViews != null) ) {
				try { 
					// The record button switches to the stop icon.
					contentViewRemoteViews.setImageViewResource(R.id.widget_notification_record, R.drawable.widget_recorder_stop_selector);			
	    				mManager.notify(1289, notification);
	    			} catch (Exception e){ 
	    			}
			}
			
    		try { 
			// The "action_sound_recorder" broadcast with receiver=start announces the new
			// recording; it goes through currentContext, not the context argument.
			Intent intent = new Intent();           	   
	      		intent.setAction("action_sound_recorder");            	 
	         intent.putExtra("receiver", "start");         					
	      		currentContext.sendBroadcast(intent);
	      		changeRecordingBackgroundColorToRed();
	      	} catch (Exception e) {
			}    
		}	
	}
	
	/**
	 * Swaps the main layout to its recording background; tablets and the densities matched by
	 * isXhdpiOrHdpi get the tablet drawable.
	 */
	private static void changeRecordingBackgroundColorToRed() {
		try { 
			if (MainActivity.recordingBackgroundMainLayout != null) {
				if (MainActivity.isTablet || isXhdpiOrHdpi) {
					MainActivity.recordingBackgroundMainLayout.setBackgroundResource(R.drawable.tablet_main_background_recording);
				} else {
					MainActivity.recordingBackgroundMainLayout.setBackgroundResource(R.drawable.main_background_recording);
				}
			}
		} catch (Exception e) {	
		}	
	}
	
	/**
	 * Reverses changeRecordingBackgroundColorToRed with the same tablet and density choice.
	 */
	private  static void changeRecordingBackgroundColorToDefault() {
		try { 
			if (MainActivity.recordingBackgroundMainLayout != null) {
				if (MainActivity.isTablet || isXhdpiOrHdpi) {
					MainActivity.recordingBackgroundMainLayout.setBackgroundResource(R.drawable.tablet_main_background);
				} else {
					MainActivity.recordingBackgroundMainLayout.setBackgroundResource(R.drawable.main_background);
				}
			}
		} catch (Exception e) {	
		}	
	}
	
	/**
	 * True when the display reports 240, 320 or 480 dpi, the values of DisplayMetrics' high,
	 * extra-high and extra-extra-high densities; any failure gives false.
	 */
	private boolean isXhdpiOrHdpi() {
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			manager.getDefaultDisplay().getMetrics(metrics);
	 
			if(metrics.densityDpi == 320 || metrics.densityDpi == 240 ||  metrics.densityDpi == 480){
				return true;
			}
		} catch (Exception ee) {
		}
		return false;
	}
	
	/**
	 * Builds and configures a recorder when none exists, with the same settings as MSG_ON_CREATE;
	 * the context is used only for the error toast. Failures are swallowed, so recorder may stay
	 * null and startRecording then throws at setOutputFile.
	 */
	private static void initializeRecorder(final Context context) {	
		
		try { 
			if(recorder == null){        				
				recorder = new MediaRecorder();
				try{         			
					if(android.os.Build.VERSION.SDK_INT >= 10){      					
						recorder.setAudioSamplingRate(44100);         					
	             		recorder.setAudioEncodingBitRate(128000);                    		
						recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
						recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);        	        		        					
						recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);        					
					}else{           					
						recorder.setAudioSamplingRate(8000);         					
	             		    recorder.setAudioEncodingBitRate(12200);                    		
						recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
						recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
						recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);        					
					}
				}catch(Exception e){      				
					recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);        	 
				}
				
        			recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() { 				
        				public void onInfo(MediaRecorder mr, int what, int extra) { 			
        					// Reaching the maximum duration stops and saves the recording through
        					// the normal stop path.
        					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {  				
        						try { 	
        							stopRecording();
        						} catch (Exception e) { 	
        						}
        					}
        				}
        			});
        			
        			recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {  				
    				public void onError(MediaRecorder mr, int what, int extra) {  				
    					try {  	    
    						Toast.makeText(context, context.getString(R.string.soundrecordactivity_sdcard_free_space), Toast.LENGTH_SHORT).show();
    					} catch (Exception e) { 		
    					}
    				}
    			}); 
			}
		
		} catch (Exception e) {
		}			
	}
	
	/**
	 * Does nothing unless a recording is running. recorder.stop() throws a RuntimeException if
	 * stopped right after starting; that is caught here so the recorder is still released.
	 */
	public static void stopRecording() {
	
		if (isRecording) {
			
			// The timer is cancelled and dropped together with the recording.
			if (myTimer != null) {
	            myTimer.cancel();
	            myTimer = null;
	        }
			
			try {
				recorder.stop();
			} catch (RuntimeException e) {
			}
	        // Reset then release frees the recorder; nulling it lets the next start build a new
	        // one.
	        recorder.reset();   
	        recorder.release();
	        recorder = null;
	        // Cleared before the media library step, so a failure there does not leave the service
	        // marked as recording.
	        isRecording = false;
	        
	        if ( (notification != null) && (mManager != null) && (contentViewRemoteViews != null) ) {
				try { 
		    			// The record button returns to the start icon.
		    			contentViewRemoteViews.setImageViewResource(R.id.widget_notification_record, R.drawable.widget_recorder_start_selector);
		    			mManager.notify(1289, notification);
		    		} catch (Exception e) {
				}
			}
	        
	        // The file is registered and stored only after the recorder has released it.
	        addRecordingToMediaLibrary();
	        
		}
	}
	 
	/**
	 * Registers the finished file: builds MediaStore values, reads the duration with a temporary
	 * MediaPlayer, updates matching note entries, inserts into the MediaStore, queries the new row
	 * back and stores it via insertIntoDB, then notifies the recorder screen. An exception in the
	 * first block returns before any broadcast or toast.
	 */
	private static void addRecordingToMediaLibrary() {
		
		try {
			// Without a context from recorderStartButton nothing can be queried or broadcast.
			if (currentContext == null) { 
				return; 
			}			
			
			// Register the recording in the media library
	        ContentValues values = new ContentValues();     
	        long current = System.currentTimeMillis(); 
	        values.put(MediaStore.Audio.Media.DISPLAY_NAME, audiofile.getName());
	        Date d = new Date(); 
	        // The title is "record_" plus month, day, two-digit year and 12-hour time; it becomes
	        // the toast text at the end.
	        title_audiofile = "record_" + DateFormat.format("MM-dd-yy:hh-mm-ss", d.getTime()); 
	        values.put(MediaStore.Audio.Media.TITLE, title_audiofile);
	        // DATE_ADDED is in seconds: 123,456 ms becomes 123.
	        values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
	        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/3gpp");
	        values.put(MediaStore.Audio.Media.DATA, audiofile.getAbsolutePath());
	        values.put(MediaStore.Audio.Media.ALBUM, "Records");
	        values.put(MediaStore.Audio.Media.ARTIST, "Audio Note Player");
	        // MediaPlayer.create returns null if the file cannot be opened; getDuration then
	        // throws and the method returns through the outer catch without inserting anything.
	        MediaPlayer xMediaPlayer = MediaPlayer.create(currentContext, Uri.parse(audiofile.getAbsolutePath()));	         
	        values.put(MediaStore.Audio.Media.DURATION, xMediaPlayer.getDuration());
	        
	        // When a note was taken during recording, the saved list is reloaded and each entry
	        // pointing at this file gets the measured duration, saving after every match.
	        if (noteIsTaken) {
	        	
	        		// A fresh empty list is set first, so a failed load leaves no entries to
	        		// update.
	        		poleList = new ArrayList<MyListClass>();
	        		try {
	        			loadArrayFile();
	        		} catch (ClassNotFoundException e1) { 
	        		} catch (IOException e1) { 
	        		}
	        		if (poleList != null) {
	        			for (int i = 0; i < poleList.size(); i++) {
	        				if (poleList.get(i).getCurrentFileValue().equals(audiofile.getAbsolutePath())) {
	        					poleList.get(i).setDurationInMs(xMediaPlayer.getDuration());
	        					try {
	        						saveArrayFile();
	        					} catch (Exception e) {
	        					}
	        				}
	        			}
	        		}   	 
	        }
	        // Reset for the next recording; the probe player is released before the insert.
	        noteIsTaken = false;
	        xMediaPlayer.release();
	        
	        ContentResolver contentResolver = currentContext.getContentResolver();

	        Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	        // The insert returns the new row's content URI, which the scan request then
	        // broadcasts.
	        Uri newUri = contentResolver.insert(base, values);

	        //request that the media server scan the new file
	        currentContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
	        				
	        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM , MediaStore.Audio.Media.ALBUM_ID};		     
	        
	        //get the audio file with the path of the new recording
	        String where = MediaStore.Audio.Media.DATA + " = ?";
	        // Looks the file up by its absolute path, so the row just inserted is found again with
	        // its generated ids.
	        String[] where1 = new String[] { audiofile.getAbsolutePath() };
	        
	        // Starts as an empty TSong, so if the query finds no row the stop broadcast below
	        // still runs with this empty entry.
	        itemObject = new TSong();
	        
	        Cursor cursorAudio = currentContext.getContentResolver().query(
	        		MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, //projection
	                where, //selection
	                where1, //selection args
	                null//sort order
	        );
					
			if ((cursorAudio != null) && (cursorAudio.getCount() > 0)) {
				cursorAudio.moveToFirst();
				//traverse the results
		
				do {
					// Each matching row is stored; itemObject ends as the last row's result, which
					// is null if that row had no duration.
					itemObject = insertIntoDB(cursorAudio);
				}  while (cursorAudio.moveToNext());
				
				
			} 
			if (cursorAudio != null) {
				cursorAudio.close();
			}
		} catch (Exception e) {
			return;
		}
				
		try {
			if (itemObject != null) {
				
				// The stop broadcast and the SoundRecorderActivity updates happen only for a
				// non-null itemObject; allSongs is created on demand and the entry appended.
				try { 
					Intent intent = new Intent();           	   
		          	intent.setAction("action_sound_recorder");            	 
		           	intent.putExtra("receiver", "stop");  
		           	SoundRecorderActivity.currentFile = itemObject.getCurrentFile();
		          	if (SoundRecorderActivity.allSongs == null) {
		          		SoundRecorderActivity.allSongs = new ArrayList<TSong>();
		          	}
		          	SoundRecorderActivity.allSongs.add(itemObject);
		          	
		          	currentContext.sendBroadcast(intent);
		          	changeRecordingBackgroundColorToDefault();
		         } catch (Exception e) { 
		         }	        
		     }
		 } catch (Exception e) {
		 }	   
		
		try { 
			// Reached only when the first block finished, so it shows the timestamped title.
			Toast.makeText(currentContext, title_audiofile, Toast.LENGTH_LONG).show(); 
		} catch (Exception e) { 
		}
	}		
	
	/**
	 * Writes poleList to the private file, hands the same list to each activity that already holds
	 * one, then writes a copy to external storage; failures are swallowed here.
	 */
	protected static void saveArrayFile() throws Exception {
		
		
		try {
			MyParcelable object = new MyParcelable();
			object.setArrList(poleList);
			FileOutputStream fos = currentContext.openFileOutput(FILENAME,Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			try {
				// Java serialization of the MyParcelable wrapper; loadArrayFile reads the same
				// shape back.
				oos.writeObject(object);
				oos.close();
			} catch (IOException e2) {
			} 
	 
			// Only activities with a non-null list receive it, and they get this same list object.
			if (MainActivity.poleList != null) {
				MainActivity.poleList = poleList;
			}
			if (NestedShowNotesActivity.poleList != null) {
				NestedShowNotesActivity.poleList = poleList;
			}
			if (PlaylistActivity.poleList != null) {
				PlaylistActivity.poleList = poleList;
			}
			if (ShowNotesAllSongsActivity.poleList != null) {
				ShowNotesAllSongsActivity.poleList = poleList;
			}
			if (SoundRecorderActivity.poleList != null) {
				SoundRecorderActivity.poleList = poleList;
			}
			
			// The external copy is written after the private save.
			writeToSDFile(object);
	    } catch (Exception e) {
	    }
	}
	
	/**
	 * Overwrites AudioNotePlayer/backup.txt under the external storage root with the same
	 * serialized object; mkdirs creates any missing parents.
	 */
	private static void writeToSDFile(MyParcelable object) throws Exception {
		
		try {
			// Find the root of the external storage. 
			File root = Environment.getExternalStorageDirectory();
		 
			File dir = new File (root.getAbsolutePath() + "/AudioNotePlayer");
			dir.mkdirs();
			File file = new File(dir, "backup.txt");
			FileOutputStream fos = new FileOutputStream(file);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			 
			// Write the object to the SD card.
			 
			try {
				oos.writeObject(object);
				oos.close();
			} catch (IOException e) {
			}
    
		} catch (Exception e) {
		}
	  }
	
	/**
	 * Replaces poleList with the list read from FILENAME; any failure, such as a null
	 * currentContext or a missing file, leaves poleList unchanged.
	 */
	@SuppressWarnings("unchecked")
	private static void loadArrayFile() throws OptionalDataException, ClassNotFoundException, IOException {
		
		try {
			FileInputStream fis = currentContext.openFileInput(FILENAME);
			ObjectInputStream ois = new ObjectInputStream(fis);
			MyParcelable object = (MyParcelable) ois.readObject();
			ois.close();
			poleList = object.getArrList();
	    } catch (Exception e) {
	    }
	}
	
	/**
	 * Turns one MediaStore row into a TSong and stores it through dbConnector; a row without a
	 * duration yields null and nothing is stored, and an exception part way returns the partly
	 * filled entry.
	 */
	private static TSong insertIntoDB(Cursor cursorAudio) {
		
		TSong itemObject = new TSong();
		
		try {
							
			itemObject.setCurrentFileID(cursorAudio.getInt(cursorAudio.getColumnIndex(MediaStore.Audio.Media._ID))); 	
			itemObject.setCurrentFile(cursorAudio.getString(cursorAudio.getColumnIndex(MediaStore.Audio.Media.DATA))); 		
			itemObject.setCurrentTitle(cursorAudio.getString(cursorAudio.getColumnIndex(MediaStore.Audio.Media.TITLE))); 				
			itemObject.setCurrentName(cursorAudio.getString(cursorAudio.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME))); 				
			// DURATION is read as text, parsed as milliseconds and converted by
			// Utilities.milliSecondsToTimer into the stored duration string.
			if (cursorAudio.getString(cursorAudio.getColumnIndex(MediaStore.Audio.Media.DURATION)) != null) {
				long durationInMs = Long.parseLong(cursorAudio.getString(cursorAudio.getColumnIndex(MediaStore.Audio.Media.DURATION)));		
				Utilities utils = new Utilities();		
				itemObject.setCurrentDuration(utils.milliSecondsToTimer(durationInMs)); 		
				itemObject.setCurrentAlbum(cursorAudio.getString(cursorAudio.getColumnIndex(MediaStore.Audio.Media.ALBUM))); 	
				itemObject.setCurrentAlbumID(cursorAudio.getInt(cursorAudio.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID))); 				
				itemObject.setCurrentArtist(cursorAudio.getString(cursorAudio.getColumnIndex(MediaStore.Audio.Media.ARTIST))); 				
				itemObject.setCurrentArtistID(cursorAudio.getInt(cursorAudio.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)));			
				// Playlist name starts null; playlist id, playlist checked and added markers and
				// both play orders start at -1; the other flags start at 0.
				itemObject.setCurrentPlaylist(null); 			
				itemObject.setCurrentPlaylistID(-1); 							
				itemObject.setCurrentFlagAdded(0); 		
				itemObject.setCurrentChecked(0);				
				itemObject.setCurrentAlbumChecked(0); 			
				itemObject.setCurrentArtistChecked(0); 
				itemObject.setCurrentPlaylistChecked(-1); 			
				itemObject.setCurrentRecChecked(0); 		
				itemObject.setCurrentAlbumAdded(0); 
				itemObject.setCurrentArtistAdded(0); 
				itemObject.setCurrentPlaylistAdded(-1); 			
				itemObject.setCurrentRecAdded(0); 				
				itemObject.setCurrentPlayOrder(-1); 			
				itemObject.setCurrentPlayOrderReal(-1);					
				// The folder is the second-to-last path piece: "/storage/records/record5.3gp"
				// splits into "", "storage", "records", "record5.3gp", giving "records"; a path
				// with no slash gives null.
				List<String> currentFolderPieces = new ArrayList<String>(Arrays.asList(itemObject.getCurrentFile().split("/")));					
				if ( (currentFolderPieces.size() - 2) >= 0 ) {
					itemObject.setCurrentFolder(currentFolderPieces.get(currentFolderPieces.size() - 2));
				} else {
					itemObject.setCurrentFolder(null);
				}							
				// The folder id is the full file path.
				itemObject.setCurrentFolderID(itemObject.getCurrentFile()); 				
				itemObject.setCurrentFolderChecked(0); 	
				itemObject.setCurrentFolderAdded(0); 
				String current_folder_path = "";
				for (int k = 0; k < (currentFolderPieces.size() - 1); k++) {
					current_folder_path = current_folder_path + currentFolderPieces.get(k);
				}
				itemObject.setCurrentFolderPath(current_folder_path);
				// Marked as a recording with no notes yet.
				itemObject.setCurrentIsRecord(1); 
				itemObject.setCurrentHaveNotes(0); 
			
				// Insert all data into the database
				try {
					// Inserted with one retry; a second failure is dropped and the entry is still
					// returned.
					dbConnector.insertSong(itemObject.getCurrentFileID(),
					itemObject.getCurrentFile(),
					itemObject.getCurrentTitle(),
					itemObject.getCurrentName(),
					itemObject.getCurrentDuration(),
					itemObject.getCurrentAlbum(),  
					itemObject.getCurrentArtist(),
					itemObject.getCurrentAlbumID(),
					itemObject.getCurrentArtistID(),
					itemObject.getCurrentPlaylist(),
					itemObject.getCurrentPlaylistID(),
					itemObject.getCurrentFlagAdded(),		
					itemObject.getCurrentChecked(),
					itemObject.getCurrentAlbumChecked(),
					itemObject.getCurrentArtistChecked(),
					itemObject.getCurrentPlaylistChecked(),
					itemObject.getCurrentRecChecked(),
					itemObject.getCurrentAlbumAdded(),
					itemObject.getCurrentArtistAdded(),
					itemObject.getCurrentPlaylistAdded(),
					itemObject.getCurrentRecAdded(),
					itemObject.getCurrentPlayOrder(),
					itemObject.getCurrentPlayOrderReal(),
					itemObject.getCurrentFolder(),
					itemObject.getCurrentFolderID(),
					itemObject.getCurrentFolderChecked(),
					itemObject.getCurrentFolderAdded(),
					itemObject.getCurrentFolderPath(),
					itemObject.getCurrentIsRecord(),
					itemObject.getCurrentHaveNotes());
				} catch (Exception e) {
					try {
						dbConnector.insertSong(itemObject.getCurrentFileID(),
						itemObject.getCurrentFile(),
						itemObject.getCurrentTitle(),
						itemObject.getCurrentName(),
						itemObject.getCurrentDuration(),
						itemObject.getCurrentAlbum(),  
						itemObject.getCurrentArtist(),
						itemObject.getCurrentAlbumID(),
						itemObject.getCurrentArtistID(),
						itemObject.getCurrentPlaylist(),
						itemObject.getCurrentPlaylistID(),
						itemObject.getCurrentFlagAdded(),		
						itemObject.getCurrentChecked(),
						itemObject.getCurrentAlbumChecked(),
						itemObject.getCurrentArtistChecked(),
						itemObject.getCurrentPlaylistChecked(),
						itemObject.getCurrentRecChecked(),
						itemObject.getCurrentAlbumAdded(),
						itemObject.getCurrentArtistAdded(),
						itemObject.getCurrentPlaylistAdded(),
						itemObject.getCurrentRecAdded(),
						itemObject.getCurrentPlayOrder(),
						itemObject.getCurrentPlayOrderReal(),
						itemObject.getCurrentFolder(),
						itemObject.getCurrentFolderID(),
						itemObject.getCurrentFolderChecked(),
						itemObject.getCurrentFolderAdded(),
						itemObject.getCurrentFolderPath(),
						itemObject.getCurrentIsRecord(),
						itemObject.getCurrentHaveNotes());
					} catch (Exception e2) {
					}
				}
			} else {
				// Entries without a duration are not stored
				itemObject = null;
			}
							
		} catch (Exception e) {
		}		
		return itemObject;				
	}

	
}

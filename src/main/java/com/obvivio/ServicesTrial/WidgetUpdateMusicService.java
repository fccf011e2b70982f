/*
 * Runs the foreground service behind the home-screen music widget: it plays the database song list
 * through one MediaPlayer, records voice notes through a MediaRecorder into a records folder, and
 * mirrors state onto the widget RemoteViews and an ongoing notification with id 1216. onStart
 * builds the shared static state (player, recorder, song list, widget ids, views, notification)
 * that the static button methods later read, so those methods only act after onStart has run and
 * guard against nulls. Playback is paused and resumed around phone calls and headset plug events.
 * Finished recordings are added to MediaStore, the app database and the in-memory song lists.
 */
package com.obvivio.ServicesTrial;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivio.AudioNotePlayerTrial.MainActivity;
import com.obvivio.AudioNotePlayerTrial.NestedShowNotesActivity;
import com.obvivio.AudioNotePlayerTrial.PlaylistActivity;
import com.obvivio.AudioNotePlayerTrial.R;
import com.obvivio.AudioNotePlayerTrial.ShowNotesAllSongsActivity;
import com.obvivio.AudioNotePlayerTrial.SoundRecorderActivity;
import com.obvivio.AudioNotePlayerTrial.SplashScreen;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.MyParcelable;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TSong;
import com.obvivio.Classes.Utilities;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.Widgets.WidgetMusicProvider;
import com.obvivio.Widgets.WidgetTakeNote;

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
 * Main service for widget
 */ 
@SuppressLint("DefaultLocale")
public class WidgetUpdateMusicService extends Service {
    
    /**
     * Name of the app-private file that saveArrayFile writes and loadArrayFile reads; it holds the
     * serialized note list wrapped in a MyParcelable.
     */
    private static final String FILENAME = "file3.txt"; 
	/**
	 * Milliseconds added or removed by fowButton and revButton; with the player at 10000 ms,
	 * forward seeks to 14000 and back to 6000.
	 */
	private static final int STEP_VALUE = 4000;   // time for seek back and seek forward
	/**
	 * Prefix handed to File.createTempFile in startRecording; addRecordingToMediaLibrary later
	 * overwrites the field with the dated MediaStore title and shows it in the toast.
	 */
	private static String title_audiofile = "record";   // title of record
	/**
	 * When true at the end of a recording, addRecordingToMediaLibrary copies the new file's
	 * duration into the matching entries of poleList; it is cleared in onStart, at record start
	 * and after each saved recording.
	 */
	public static boolean noteIsTaken = false;   // note is taken
	/**
	 * Pixel thresholds used by isTablet(); both must be exceeded, so 800x1280 passes while 600x900
	 * fails on height.
	 */
	private static final int MIN_TABLET_WIDTH = 590;
	private static final int MIN_TABLET_HEIGHT = 950;	
	/**
	 * Cached result of isTablet(), refreshed on each onStart; it picks the tablet or phone
	 * drawable set for the widget and notification images.
	 */
	private static boolean isTablet = false;    // platform is tablet

	/**
	 * Single player shared by the static controls; onStart creates it when null, and turnWidgetOff
	 * and onDestroy release it and set it back to null when a track has been started.
	 */
	public static MediaPlayer mediaPlayer = null;    // audioplayer       
    /**
     * Created in onStart or initializeRecorder; stopRecording, turnWidgetOff and onDestroy release
     * and null it, so initializeRecorder rebuilds it before the next recording.
     */
    public static MediaRecorder recorder = null;     // audio recorder
    /**
     * Absolute path of the recording in progress, replaced after saving by the path of the TSong
     * read back from MediaStore.
     */
    public static String currentRecord = null;       // current record
	/**
	 * Temp file of the current recording; addRecordingToMediaLibrary reads its name, path and
	 * duration after the recorder stops.
	 */
	public static File audiofile = null;             // audio note
	
	/**
	 * Set by playPauseButton; the completion listener applies the repeat mode only once play has
	 * been pressed since onStart.
	 */
	public static boolean playWasPressed = false;    // play button is pressed
	/**
	 * Ticks once a second during a recording to redraw the chronometer; cancelled and nulled by
	 * stopRecording or when a recording fails to start.
	 */
	public static Timer myTimer = null;              // timer for record time
	/**
	 * Elapsed recording seconds, shown as mm:ss by the timer task and reset to 0 before each
	 * recording.
	 */
	public static int time = 0;                      // time
	  
    /**
     * Note list loaded from FILENAME; saveArrayFile hands this same list reference to the
     * activities' static lists.
     */
    public static List<MyListClass> poleList = null;               
	/**
	 * Context saved by recorderStartButton; loadArrayFile, saveArrayFile and
	 * addRecordingToMediaLibrary need it later, when no caller context is passed in.
	 */
	private static Context currentContext = null;                  // context

    /**
     * Binding yields no interface; the service is driven through onStart and the static methods.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }  

    
    /**
     * Set by the completion listener so nextButton can tell a track that ended from one the user
     * paused; cleared once a new track is loaded.
     */
    private static boolean isCompleted = false;                    // is completed track playing
    /**
     * While true, nextButton and playPauseButton pause the player right after starting the new
     * track, so a paused player stays paused when skipping.
     */
    private static boolean next_paused = false;                    // next was pressed while paused
    /**
     * Same role as next_paused, for backButton.
     */
    private static boolean prev_paused = false;                    // previous was pressed while paused
    /**
     * Path of the loaded track, used both as the MediaPlayer data source and as the key for the
     * title, artist and album lookups in the database.
     */
    public static String currentFile = null;                       // current file

    /**
     * Views pushed to every id in allWidgetIds; onStart rebuilds them per widget and keeps the
     * last set, which each later update reuses for all widgets.
     */
    public static RemoteViews remoteViews = null;                  // remote view
    private static AppWidgetManager appWidgetManager = null;       // widget manager
    /**
     * Widget ids from the starting intent's appWidgetIds extra; each widget update loops over them
     * and reads their length directly.
     */
    private static int[] allWidgetIds = null;                      // all widget ids

    /**
     * Index into allSongs of the current track; it wraps at both ends in nextButton and
     * backButton.
     */
    public static int currentFileId = 0;                           // current file id
    /**
     * True once a file has been set as data source and prepared, so a paused player can resume
     * with start() instead of reloading the file.
     */
    public static boolean isStarted = false;                       // music is started    
	/**
	 * Opened once per process in onStart, with one retry; all song list and metadata reads go
	 * through it.
	 */
	public static DatabaseConnector dbConnector = null;            // database connector
	/**
	 * Song list ordered by play_order_real; reloaded through refreshAllSongs and extended with
	 * each new recording.
	 */
	public static ArrayList<TSong> allSongs = null;                // list with all songs    
	/**
	 * Set after recorder.start succeeds and cleared by stopRecording; it blocks a second start and
	 * decides whether the stop paths touch the recorder.
	 */
	public static boolean isRecording = false;                     // is Recording    
	
    public static Vibrator mVibrator = null;                // vibrator
    /**
     * Vibration strength from preferences; each button method vibrates for vibrator_intensity*10
     * ms, so 5 gives 50 ms, and 0 turns the pulse off.
     */
    public static int vibrator_intensity = 0;               // vibrator intensity
    
    /**
     * Created together with notification and contentViewRemoteViews in onStart; the three are only
     * used when all are non-null.
     */
    public static NotificationManager mManager = null;                   // Notification manager    
    public static Notification notification = null;                      // Notification
    /**
     * Buttons of the ongoing notification; image changes take effect only after mManager.notify
     * re-posts id 1216.
     */
    public static RemoteViews contentViewRemoteViews = null;             // Remote views for notification control
   
	/**
	 * Deprecated start callback, run on every startService; it resets per-session flags, creates
	 * the shared objects that are still null and redraws every widget. Each step sits in its own
	 * try block, so a failure skips the rest of that block without stopping the service.
	 */
	@Override
    public void onStart(Intent intent, int startId) {
       try{
    	   // is platform is tablet?
    	   isTablet = isTablet();
    	   
    	   // initialize variables
    	   isRecording = false;
    	   noteIsTaken = false;
    	   playWasPressed = false;
    	   time = 0;
    	   isPlayingDuringIncommingCall = false;
    	   
    	   // Get the widget manager and ids for widget
           appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
           // The starting intent must carry this extra; the widget loops below and in the static
           // methods read allWidgetIds.length directly.
           allWidgetIds = intent.getIntArrayExtra("appWidgetIds");
           
           // Get preferences
           PreferencesSettings preference = new PreferencesSettings(this);
           
           // Get vibrator
           mVibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
                                
           // Initialize vibrator_intensity
           vibrator_intensity = preference.getVibrationIntensity();
           
           // Initialize music intent receiver
           if(musicIntentReceiver!=null){
               // A receiver from an earlier onStart is unregistered first so headset events are
               // not handled twice; the exception for a receiver that was never registered is
               // ignored.
               try{
                   unregisterReceiver(musicIntentReceiver);
               }catch(Exception e){}
           }
           // A new receiver object is made each time; it is registered only when either headphone
           // preference is enabled.
           musicIntentReceiver = new MusicIntentReceiver();
           
         //  Register music intent receiver
          if(preference.getHeadphonesAutoOffPreference()||preference.getHeadphonesAutoOnPreference()){                     
              registerMusicIntentReceiver();
           }
 
           // Get database connector
           if(dbConnector==null){
        	   try{
	           	   // If both attempts throw, dbConnector stays null and every later database read
	           	   // fails inside its own try block.
	           	   dbConnector = new DatabaseConnector(this);
	           	   
               }catch(Exception e){ // retry once if i was unable to open database
            	   try{
                 	   dbConnector = new DatabaseConnector(this);
                   }catch(Exception e1){}
               }
           }

           // Get all songs (refresh songs)
           if(allSongs==null){
        	   // Starting from an empty list means a failed load leaves allSongs empty rather than
        	   // null, and the later isEmpty checks then skip playback.
        	   allSongs = new ArrayList<TSong>();
            	try{            	            	
            		allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
                }catch(Exception e){ // retry once if i was unable to open database
              	  try{               	
              		  allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
                  }catch(Exception e1){}
                } 
           }
           else{
        	   // With a list already present the reload goes through refreshAllSongs, which only
        	   // runs when player, list and views all exist.
        	   refreshAllSongs();
           }
           
           try{
	           // Initialize media recorder
	           if(recorder==null){
	                // MediaRecorder needs source, then output format, then encoder in this order;
	                // the output file and prepare follow in startRecording. 3GP with AMR-NB
	                // matches the .3gp temp file and the audio/3gpp MIME type used when saving.
	                recorder = new MediaRecorder();
	                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);              
	                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);   
	                
		            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener(){
		                public void onInfo(MediaRecorder mr, int what, int extra){
		                         // Reaching a maximum duration stops and saves the recording the
		                         // same way the stop button does.
		                         if(what==MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){
		                            try{
		                            	// stop recording if max duration is reached
		                            	stopRecording();	
		                            }catch(Exception e){}                                            
		                         }
		                   }
		            });
		            
		            // Any recorder error is reported as a lack of free storage, whatever its code.
		            recorder.setOnErrorListener(new MediaRecorder.OnErrorListener(){
		                   public void onError(MediaRecorder mr, int what, int extra){
		                         try{
		                        	 // show warning storage is full
		                        	 Toast.makeText(WidgetUpdateMusicService.this, WidgetUpdateMusicService.this.getString(R.string.soundrecordactivity_sdcard_free_space), Toast.LENGTH_SHORT).show();
		                         }catch(Exception e){}
		                   }
		            });
	           }
           }catch(Exception e){}   
           
           try{
	           // Check the application for modification
	           ZipFile zf = new ZipFile(this.getApplicationInfo().sourceDir);
	           // The stored CRC of the classes.dex entry is run through a fresh CRC32 and compared
	           // with the number held in the zip_file string; a mismatch flips
	           // MainActivity.isTablet and clears isXhdpiOrHdpiTablet, while a missing entry or an
	           // unparsable resource leaves both unchanged.
	           ZipEntry ze = zf.getEntry("classes.dex");
	           if(ze!=null){
	               // This local shadows the static time field only inside this block.
	               long time = ze.getCrc();
	               CRC32 crc = new CRC32();
	               crc.update((int)time);           
	               long time2 = crc.getValue();
	               long time3= Long.parseLong(getResources().getString(R.string.zip_file));
	               if(time2!=time3){
	            	   MainActivity.isTablet = !MainActivity.isTablet;
	            	   MainActivity.isXhdpiOrHdpiTablet = false;
	               }
	           }
           }catch(ArithmeticException e){
        	   
           }catch(Exception e){}
        
           try{         
	           // initialize mediaplayer
	           if(mediaPlayer==null){
	               // Created only when null, so listeners and the equalizer are attached once per
	               // player; after turnWidgetOff nulls it, the next onStart builds a new one.
	               mediaPlayer = new MediaPlayer();
	                  
	               mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	                   // Runs when a track ends and, because the error listener returns false,
	                   // after playback errors as well. Repeat mode 0 stops after the last song, 1
	                   // replays the same track, 2 always advances and wraps to the first song.
	                   public void onCompletion(MediaPlayer mp) {
	                	   try{
		                    	// track is completed
		                		isCompleted = true;
		                		
		                		// initialize next paused and previous paused
		                		next_paused = false;
		                    	prev_paused = false;
		                    	                           	
		                    	// check if play was pressed
		                    	if(playWasPressed){
		                    		// check repeat mode
		                    		int repeat_mode = preference.getRepeatPreference();
		    	                    // No repeat: with 5 songs and currentFileId 4 playback stops
		    	                    // and the play icon returns; at index 2 it moves on to index
		    	                    // 3.
		    	                    if (repeat_mode == 0){ // no repeat
		    			            	if (WidgetUpdateMusicService.currentFileId == WidgetUpdateMusicService.allSongs.size()-1){ // last song
		    	                            isStarted = false; // do not play anymore
		    	                            next_paused = false; // initialize next paused
		    	                            prev_paused = false; // initialize previous paused
		    	                            
		    	                            // set the play button image play
		    	            		        if(remoteViews!=null){
		    	            		        	if(isTablet)
		    	            		        		 remoteViews.setImageViewResource(R.id.play, R.drawable.tablet_main_play_selector);
		    	            		        	else
		    	            		        		 remoteViews.setImageViewResource(R.id.play, R.drawable.main_play_selector);
		    	            		        	
		    	            		         // update widgets
		    	            		         if (allWidgetIds.length > 0){
		    	            			         for (int widgetId : allWidgetIds){
		    	            			        	 appWidgetManager.updateAppWidget(widgetId, remoteViews);			                			 
		    	            			         }
		    	            		         }
		    	            		        }
		    	            		        
		    	            		        // update notification
			                        	    if(notification!=null && mManager!=null && contentViewRemoteViews!=null){
			                        	        contentViewRemoteViews.setImageViewResource(R.id.widget_notification_play,R.drawable.notification_play_selector);
			                        	        // Re-posting id 1216 replaces the ongoing
			                        	        // notification in place with the updated icon.
			                        	        mManager.notify(1216, notification);  
			                        	    }
		    			                 }else{
		    			                	 // go to next song
		    			                	 nextButton();	    			                 
		    			                 }			    			                 
		    	                     }else if (repeat_mode == 1){ // repeat one
		    	                    	 // After completion, start() plays the same prepared track
		    	                    	 // again from the beginning; without a loaded track the
		    	                    	 // file at currentFileId is prepared first.
		    	                    	 if(isStarted){
		    	                    		 mediaPlayer.start();    // start from beginning          		
	    		                         }else if (!isStarted){
	    		                        	 // play track
	    		                        	 currentFile = allSongs.get(currentFileId).getCurrentFile();  // get current file path
			                        		 // reset returns the player to idle so setDataSource
			                        		 // is allowed; prepare is synchronous and blocks until
			                        		 // the file is ready.
			                        		 mediaPlayer.reset();  // reset       
	    					                 mediaPlayer.setDataSource(currentFile); // set data source     		
	    					                 mediaPlayer.prepare(); // prepare music  
	    					                 mediaPlayer.start(); // start              
	    					                 isStarted = true; // set is started is true
	    		                        	 next_paused = false;  // initialize next paused
	    		                        	 prev_paused = false;  // initialize previous paused
	    		                          } 		    			                 
		    	                     }else if (repeat_mode == 2){ // repeat all
		    	                    	 // go to next song
		    			                 nextButton();    			                	    			                 
		    		                 }	
		                    	}   	    	                        
	                			
	                	   }catch(Exception e){}                	    
	                   }
	               });
	               
	               // Clears the playback flags so the next play reloads the file; returning false
	               // makes MediaPlayer call the completion listener afterwards.
	               mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
	                    public boolean onError(MediaPlayer mp, int what, int extra) {
	                        isStarted = false;
	                        isCompleted = false;
	                        next_paused = false;
	                    	prev_paused = false;	                   
	                                         
	                        return false;
	                    }
	               });
	               
	               // check is equalizer is available on this device and is equalizer visible
	               boolean isEqualizerAvailable = preference.getIsEqualizerAvailable();
	               // The equalizer is only built when the device supports it and the user has it
	               // shown; bars must be created before setupEqualizerFxAndUI adds to it.
	               boolean isEqualizerVisible = preference.getIsEqualizerVisible();
	               if(isEqualizerAvailable && isEqualizerVisible){
	            	   bars = new ArrayList<SeekBar>();
	            	   // creates equalizer
	            	   setupEqualizerFxAndUI();
	               }
	           }
           }catch(Exception e){}

           try{
              // initialize incoming call listener
              if(phoneStateListener!=null){
                  // A listener from an earlier onStart is detached first so each call event is
                  // handled once.
                  TelephonyManager oldMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                  if(oldMgr != null) {
                      oldMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                  }
              }
              // Ringing and off-hook pause a playing track and remember that it was playing;
              // returning to idle resumes it unless the pause-after-call preference is set, then
              // clears the marker.
              phoneStateListener = new PhoneStateListener(){                    
        		   @Override
        		   public void onCallStateChanged(int state, String incomingNumber) {
        			   if (state == TelephonyManager.CALL_STATE_RINGING) {
        				      // pause playing if ringing and the player is playing
        				      if((mediaPlayer!=null) && (remoteViews!=null) && mediaPlayer.isPlaying()){
        					      mediaPlayer.pause();
        					      
    					      if(isTablet)
    					    	  remoteViews.setImageViewResource(R.id.play, R.drawable.tablet_main_play_selector);
    					      else
    					    	  remoteViews.setImageViewResource(R.id.play, R.drawable.main_play_selector);
    					      if (allWidgetIds.length > 0){
    						      for (int widgetId : allWidgetIds){
    						          appWidgetManager.updateAppWidget(widgetId, remoteViews);			                			 
    						      }
    					      }
    					      
    					      // player is playing
    					      isPlayingDuringIncommingCall = true;
    					      
        				   	  // update notification
        					  if(notification!=null && mManager!=null && contentViewRemoteViews!=null){
        					      try{
	        						  contentViewRemoteViews.setImageViewResource(R.id.widget_notification_play,R.drawable.notification_play_selector);
		  		                      mManager.notify(1216, notification);  
        					      }catch(Exception e){}	    					    	            		   
        					  }
        				   }
        			   } else if(state == TelephonyManager.CALL_STATE_IDLE) {
        					// resume playing if the player was playing before the call
        				   if(isStarted && isPlayingDuringIncommingCall && !preference.getIsPauseAfterCall()){
        					    	  // resume playing	
        						      if((mediaPlayer!=null) && (remoteViews!=null)){
	            					      // Resuming also needs isStarted, so a track that was
	            					      // reset or stopped during the call is not restarted.
	            					      mediaPlayer.start();    					      
		            					   if(isTablet)
		            					    	  remoteViews.setImageViewResource(R.id.play, R.drawable.tablet_main_pause_selector);
		            					   else
		            					    	  remoteViews.setImageViewResource(R.id.play, R.drawable.main_pause_selector);
		            					   if (allWidgetIds.length > 0){
		            						      for (int widgetId : allWidgetIds){
		            						          appWidgetManager.updateAppWidget(widgetId, remoteViews);			                			 
		            						      }
		            					   }
		            					    	
		        			    		  // update notification
		        			        	  if(notification!=null && mManager!=null && contentViewRemoteViews!=null){  
		        			        		   try{
		        				                  contentViewRemoteViews.setImageViewResource(R.id.widget_notification_play,R.drawable.notification_pause_selector);
		        				                  mManager.notify(1216, notification);  
		        			        		   }catch(Exception e){}	    			        	             
		        			              }
        						    }
        				   } 
        				   // Cleared on every idle event, so a later call only resumes playback if
        				   // the track was playing when that call began.
        				   isPlayingDuringIncommingCall = false;
        			   }else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
        					// pause playing if off hook and the player is playing
        					if((mediaPlayer!=null) && (remoteViews!=null) && mediaPlayer.isPlaying()){
        						// Off-hook pauses just like ringing; when an incoming call is
        						// answered the player is usually paused already, so the marker set
        						// while ringing is kept.
        						mediaPlayer.pause();
					
        						if(isTablet)
        							remoteViews.setImageViewResource(R.id.play, R.drawable.tablet_main_play_selector);
        						else
        							remoteViews.setImageViewResource(R.id.play, R.drawable.main_play_selector);
        						if (allWidgetIds.length > 0){
        							for (int widgetId : allWidgetIds){
        								appWidgetManager.updateAppWidget(widgetId, remoteViews);			                			 
        							}
        						}
					
        						// player is playing
        						isPlayingDuringIncommingCall = true;
					
        						// update notification
        						if(notification!=null && mManager!=null && contentViewRemoteViews!=null){
        							try{
        								contentViewRemoteViews.setImageViewResource(R.id.widget_notification_play,R.drawable.notification_play_selector);
        								mManager.notify(1216, notification);     
        							}catch(Exception e){}     	    					    	            		   
        						}
        					}    					        							 
        			   }
        			   super.onCallStateChanged(state, incomingNumber);
                }   
              };
              
              // Register the listener wit the telephony manager
              TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
              if(mgr != null) {
            	  mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
              }
              
              AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
  		      // Pause other music that is playing now		      
  		      if(am.isMusicActive()){
  				  // Broadcast command understood by the stock Android music service, asking
  				  // another player to pause before this one plays.
  				  Intent i = new Intent("com.android.music.musicservicecommand");
  			      i.putExtra("command", "pause");
  			      getApplication().sendBroadcast(i);
  		      }
           }catch(Exception e){}

           // Launch the Media Player notification          
           if((notification==null) && (mManager==null) && (contentViewRemoteViews==null)){
               try{
	               // Built only when notification, manager and views are all null, which happens
	               // once per process; the deprecated constructor sets icon, ticker text and
	               // timestamp.
	               notification =new Notification(R.drawable.widget_icon, this.getText(R.string.audio_note_widget),System.currentTimeMillis());
		
	              // Initialize the Remoteviews
	               contentViewRemoteViews = new RemoteViews(this.getPackageName(),R.layout.widget_notification_layout);
	                
	               // Initialize notification
	               
	               // Close
	               Intent actionNotificationCloseIntent = new Intent(getApplicationContext(), WidgetMusicProvider.class);
	   			   // The close button reaches WidgetMusicProvider as a widget-deleted broadcast
	   			   // carrying the current widget ids.
	   			   actionNotificationCloseIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_DELETED);
	   			   actionNotificationCloseIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
	   			   // Each PendingIntent here uses request code 0; they stay distinct because their
	   			   // actions differ, and FLAG_UPDATE_CURRENT refreshes the extras of a matching
	   			   // one.
	   			   PendingIntent actionPendingNotificationCloseIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, actionNotificationCloseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	               contentViewRemoteViews.setOnClickPendingIntent(R.id.widget_notification_close, actionPendingNotificationCloseIntent);
	               
	               // Main Activity
	               Intent actionNotificationMainActivityIntent = new Intent(getApplicationContext(), SplashScreen.class);
	               actionNotificationMainActivityIntent.setAction("action_main_activity");
	               // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that
	               // is not an activity.
	               actionNotificationMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	   			   PendingIntent actionPendingNotificationMainActivityIntent = PendingIntent.getActivity(getApplicationContext(), 0, actionNotificationMainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	               contentViewRemoteViews.setOnClickPendingIntent(R.id.widget_notification_icon, actionPendingNotificationMainActivityIntent);
	               
	               // Takenote
	               Intent actionNotificationTakeNoteIntent = new Intent(getApplicationContext(), WidgetTakeNote.class);
	               actionNotificationTakeNoteIntent.setAction("action_take_note");
	               actionNotificationTakeNoteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	               PendingIntent actionPendingNotificationTakteNoteIntent = PendingIntent.getActivity(getApplicationContext(), 0, actionNotificationTakeNoteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	               contentViewRemoteViews.setOnClickPendingIntent(R.id.widget_notification_takenote, actionPendingNotificationTakteNoteIntent);
	               
	               
	               // Play
	               Intent actionNotificationPlayIntent = new Intent(getApplicationContext(), WidgetMusicProvider.class);                
	               actionNotificationPlayIntent.setAction("action_play");
	               // The notification and widget play buttons share this action and component, so
	               // both resolve to the same PendingIntent.
	               PendingIntent actionPendingNotificationPlayIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, actionNotificationPlayIntent, 0);
	               contentViewRemoteViews.setOnClickPendingIntent(R.id.widget_notification_play, actionPendingNotificationPlayIntent);
	               
	               // Record
	               Intent actionNotificationRecordIntent = new Intent(getApplicationContext(), WidgetMusicProvider.class);                
	               actionNotificationRecordIntent.setAction("action_recorder_toggle");
	       	       PendingIntent actionPendingNotificationRecordIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, actionNotificationRecordIntent, 0);
	       	       contentViewRemoteViews.setOnClickPendingIntent(R.id.widget_notification_record, actionPendingNotificationRecordIntent);

	               // contentView makes the notification show the custom layout with its buttons
	               // instead of the default look.
	               notification.contentView=contentViewRemoteViews; 

	               
	               Intent notificationIntent = new Intent(this,WidgetUpdateMusicService.class);
	               notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	                    | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
	               // FLAG_NO_CLEAR and FLAG_ONGOING_EVENT keep the notification from being swiped
	               // away while the service runs.
	               notification.flags |= Notification.FLAG_NO_CLEAR;
	               notification.flags |= Notification.FLAG_ONGOING_EVENT;  
	               
	               PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent, 0);
	               notification.contentIntent = contentIntent; 
	               
	               // startForeground ties the service to notification 1216, so the system is far
	               // less likely to kill it during playback or recording.
	               startForeground(1216,notification);   
	              
	               
	               // Every later icon change re-posts the same id through this manager.
	               mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	               mManager.notify(1216,notification); 
               }catch(Exception e){}    	             
          } 
           
          // One RemoteViews is built per widget id; the loop leaves remoteViews pointing at the
          // last one, which the static methods then send to every widget.
          if(allWidgetIds.length > 0){     
              for (int widgetId : allWidgetIds){
            	 // Get the remote views for widget
            	 if(isTablet)
            		 remoteViews = new RemoteViews(getApplicationContext().getPackageName(),R.layout.tablet_widget_music_layout);
            	 else
            	     remoteViews = new RemoteViews(getApplicationContext().getPackageName(),R.layout.widget_music_layout);
            	 
            	 // update fields
            	 if((dbConnector!=null) && (currentFile!=null) && (remoteViews!=null) && (!currentFile.isEmpty())){
	        	    // Title, artist and album come from the database keyed by path; they are
	        	    // filled only when a track path is known, so a fresh process shows the layout
	        	    // defaults.
	        	    remoteViews.setTextViewText(R.id.widget_title, dbConnector.getDisplayNameOfCurrentFile(currentFile)); 
    		        remoteViews.setTextViewText(R.id.widget_artist, dbConnector.getArtistNameForCurrentFile(currentFile)); 
        		    remoteViews.setTextViewText(R.id.widget_album, dbConnector.getAlbumNameForCurrentFile(currentFile)); 
            	 }
            	 
            	   // record stop
            	   Intent actionRecorderStopIntent = new Intent(getApplicationContext(), WidgetMusicProvider.class);
            	   // Each widget button below is a broadcast to WidgetMusicProvider told apart
            	   // only by its action.
            	   actionRecorderStopIntent.setAction("action_recorder_stop");
        		   PendingIntent actionPendingRecorderStopIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, actionRecorderStopIntent, 0);
        		   remoteViews.setOnClickPendingIntent(R.id.widget_record_stop, actionPendingRecorderStopIntent);
            	   
        		   // record start
        		   Intent actionRecorderStartIntent = new Intent(getApplicationContext(), WidgetMusicProvider.class);
            	   actionRecorderStartIntent.setAction("action_recorder_start");
        		   PendingIntent actionPendingRecorderStartIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, actionRecorderStartIntent, 0);
        		   remoteViews.setOnClickPendingIntent(R.id.widget_record_start, actionPendingRecorderStartIntent);
            	   
        		   // repeat
        		   Intent actionRepeatIntent = new Intent(getApplicationContext(), WidgetMusicProvider.class);
            	   actionRepeatIntent.setAction("action_repeat");
        		   PendingIntent actionPendingRepeatIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, actionRepeatIntent, 0);
        		   remoteViews.setOnClickPendingIntent(R.id.widget_repeat, actionPendingRepeatIntent);
        		   
            	   // turn off
            	   Intent actionTurnOffIntent = new Intent(getApplicationContext(), WidgetMusicProvider.class);
            	   actionTurnOffIntent.setAction("action_turn_off");
        		   PendingIntent actionPendingTurnOffIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, actionTurnOffIntent, 0);
        		   remoteViews.setOnClickPendingIntent(R.id.widget_turn_off, actionPendingTurnOffIntent);
        		   
            	   // turn on
            	   Intent actionTurnOnIntent = new Intent(getApplicationContext(), WidgetMusicProvider.class);
            	   // Turn on sends ACTION_APPWIDGET_UPDATE with the widget ids, the same broadcast
            	   // as the refresh button, so the two buttons share one PendingIntent.
            	   actionTurnOnIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            	   actionTurnOnIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
        		   PendingIntent actionPendingTurnOnIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, actionTurnOnIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        		   remoteViews.setOnClickPendingIntent(R.id.widget_turn_on, actionPendingTurnOnIntent);
        		   
            	   // play
            	   Intent actionPlayIntent = new Intent(getApplicationContext(), WidgetMusicProvider.class);
            	   actionPlayIntent.setAction("action_play");
        		   PendingIntent actionPendingPlayIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, actionPlayIntent, 0);
        		   remoteViews.setOnClickPendingIntent(R.id.play, actionPendingPlayIntent);
        		   
            	   // pause             	   
	       	 	   Intent actionPauseIntent = new Intent(getApplicationContext(), WidgetMusicProvider.class);
	       	 	   actionPauseIntent.setAction("action_pause");
        	 	   PendingIntent actionPendingPauseIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, actionPauseIntent, 0);
        	 	   remoteViews.setOnClickPendingIntent(R.id.play, actionPendingPauseIntent);      		   
            		
        		   // fow
            	   Intent actionFowIntent = new Intent(getApplicationContext(), WidgetMusicProvider.class);
            	   actionFowIntent.setAction("action_fow");
            	   PendingIntent actionPendingFowIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, actionFowIntent, 0);
            	   remoteViews.setOnClickPendingIntent(R.id.forward, actionPendingFowIntent);
            	   
            	   // next
            	   Intent actionNextIntent = new Intent(getApplicationContext(), WidgetMusicProvider.class);
            	   actionNextIntent.setAction("action_next");
            	   PendingIntent actionPendingNextIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, actionNextIntent, 0);
            	   remoteViews.setOnClickPendingIntent(R.id.next, actionPendingNextIntent);
            	   
        		   // rev
            	   Intent actionRevIntent = new Intent(getApplicationContext(), WidgetMusicProvider.class);
        		   actionRevIntent.setAction("action_rev");
        		   PendingIntent actionPendingRevIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, actionRevIntent, 0);
        		   remoteViews.setOnClickPendingIntent(R.id.backward, actionPendingRevIntent);
        	    			        		   
        		   // prev
            	   Intent actionBackIntent = new Intent(getApplicationContext(), WidgetMusicProvider.class);
            	   actionBackIntent.setAction("action_back");
            	   PendingIntent actionPendingBackIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, actionBackIntent, 0);
            	   remoteViews.setOnClickPendingIntent(R.id.prev, actionPendingBackIntent);
            	   
            	   // takenote            		
  	               Intent takeNoteIntent = new Intent(getApplicationContext(), WidgetTakeNote.class);
  	               takeNoteIntent.setAction("action_take_note");
  	               takeNoteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  	               // Take note opens WidgetTakeNote as an activity in a new task, as the
  	               // notification button does.
  	               PendingIntent pendingIntentTakeNote = PendingIntent.getActivity(getApplicationContext(), 0, takeNoteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
  	               remoteViews.setOnClickPendingIntent(R.id.takenote, pendingIntentTakeNote);  
        		   
            	   // A started service shows the turn-off button; turnWidgetOff and onDestroy swap
            	   // the two back.
            	   remoteViews.setViewVisibility(R.id.widget_turn_off, View.VISIBLE);
   	               remoteViews.setViewVisibility(R.id.widget_turn_on, View.GONE);

            	   // refresh
            	   Intent clickIntent = new Intent(getApplicationContext(), WidgetMusicProvider.class);
                   clickIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                   clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
                   PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                   remoteViews.setOnClickPendingIntent(R.id.widget_refresh, pendingIntent);
                   
            	   // set image
                   // get repeat status
           		   int repeat_mode = preference.getRepeatPreference();
        	       if(isTablet){// set images of repeat button  
                       if (repeat_mode == 0){
                    	   remoteViews.setImageViewResource(R.id.widget_repeat, R.drawable.tablet_widget_repeat_none_selector);
                       }else if (repeat_mode == 1){
                    	   remoteViews.setImageViewResource(R.id.widget_repeat, R.drawable.tablet_widget_repeat_one_selector);
                       }else if (repeat_mode == 2){
                    	   remoteViews.setImageViewResource(R.id.widget_repeat, R.drawable.tablet_widget_repeat_all_selector);
                       }
        	       }else{
                       if (repeat_mode == 0){
                    	   remoteViews.setImageViewResource(R.id.widget_repeat, R.drawable.widget_repeat_none_selector);
                       }else if (repeat_mode == 1){
                    	   remoteViews.setImageViewResource(R.id.widget_repeat, R.drawable.widget_repeat_one_selector);
                       }else if (repeat_mode == 2){
                    	   remoteViews.setImageViewResource(R.id.widget_repeat, R.drawable.widget_repeat_all_selector);
                       }
        	       }
               
                   // Tell the AppWidgetManager to perform an update on the current widget
                   appWidgetManager.updateAppWidget(widgetId, remoteViews);    
              }
          }   
          
          // get current track
          if ((mediaPlayer!=null) && (allSongs!=null) && (remoteViews!=null) && (!allSongs.isEmpty())){  
             // Picks the path at currentFileId so the next play or repeat can load it; this needs
             // a non-empty list.
             currentFile = allSongs.get(currentFileId).getCurrentFile();       	      
          }
       }catch(Exception e){}
    }
    
    
    /**
     * for incoming call
     */
    private boolean isPlayingDuringIncommingCall = false;
    
    /**
     * Start music playback
     */
    private void headphonesStartMusicPlayback(){
    	 // Called on plug-in: with the auto-on preference a started track resumes and widget and
    	 // notification show pause; an unstarted player goes through playPauseButton, which loads
    	 // the file at currentFileId.
    	 try{
    		 // preferences
    		 PreferencesSettings preference = new PreferencesSettings(this);
    	     if(preference.getHeadphonesAutoOnPreference()){
    	    	 if(isStarted){
     	    		 if(mediaPlayer!=null){
    	    			 // play after pause
		        		 mediaPlayer.start();  
		        		 
		        		 // The drawable set here follows MainActivity.isTablet rather than the
		        		 // cached field.
		        		 if(MainActivity.isTablet)
		        			 remoteViews.setImageViewResource(R.id.play, R.drawable.tablet_main_pause_selector);
		        		 else
		        		     remoteViews.setImageViewResource(R.id.play, R.drawable.main_pause_selector);
		        		 
		            	 if (allWidgetIds.length > 0){
		                     for (int widgetId : allWidgetIds){
		                         appWidgetManager.updateAppWidget(widgetId, remoteViews);			                			 
		            	     }
		            	 }
		            	 
		            	 // set playing state notification
		            	 if(notification!=null && mManager!=null && contentViewRemoteViews!=null){
		                     contentViewRemoteViews.setImageViewResource(R.id.widget_notification_play,R.drawable.notification_pause_selector);
		                     mManager.notify(1216, notification);              
		                 }
    	    		 }	
    		     }else{
    		    	//  start from beginning
    		    	 playPauseButton();    		    	
    		     }  
    	     }
   	     }catch (Exception e) {}
    } 
    
    /**
     * Pause music playback
     */
    private void headphonesPauseMusicPlayback(){
    	 // Called on unplug: with the auto-off preference only a track that is actually playing is
    	 // paused, and the icons switch to play.
    	 try{
    		 // get preferences
    		 PreferencesSettings preference = new PreferencesSettings(this);
    	     if(preference.getHeadphonesAutoOffPreference()){
    	    	 if(isStarted && (mediaPlayer!=null) && mediaPlayer.isPlaying()){ 
	    	    	 // pause songs
	    	    	 mediaPlayer.pause();
	    	    	   
	    	    	 if(MainActivity.isTablet)
		        		remoteViews.setImageViewResource(R.id.play, R.drawable.tablet_main_play_selector);
		        	 else
		        		remoteViews.setImageViewResource(R.id.play, R.drawable.main_play_selector);
		        	 
		             if (allWidgetIds.length > 0){
	                    for (int widgetId : allWidgetIds){
	                       appWidgetManager.updateAppWidget(widgetId, remoteViews);			                			 
		               }
		             }
	    		            		   
	        	     // update notification
	        	     if(notification!=null && mManager!=null && contentViewRemoteViews!=null){  
	        			contentViewRemoteViews.setImageViewResource(R.id.widget_notification_play,R.drawable.notification_play_selector);
	                    mManager.notify(1216, notification);  
	        		 }               
	    	     }
    	     }	    
    	 }catch (Exception e) {} 
    } 
    
    /**
     * Declare and register music intent receiver
     */
    private MusicIntentReceiver musicIntentReceiver;
    /**
     * Listens for headset plug broadcasts; a failed registration is ignored, which leaves
     * automatic play and pause off.
     */
    private void registerMusicIntentReceiver(){ 
    	try{
	         IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
	         registerReceiver(musicIntentReceiver, filter);     
        }catch(Exception e){}
   }
    
	private class MusicIntentReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent)  {
        	// The state extra is 0 on unplug and 1 on plug; any other value, including the -1
        	// default, is ignored.
        	if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
        	     int state = intent.getIntExtra("state", -1);
        	     switch (state) {
        	         case 0:
        	             headphonesPauseMusicPlayback();
        	             break;
        	         case 1:
        	        	 headphonesStartMusicPlayback();
        	             break; 
        	     }
        	}        	                                   
        }
	}  
	
	
	/**
	 * Method determines if platform is tablet or not
	 *
	 * @return true if tablet, false elsewhere
	 */
    private boolean isTablet() {
    	// -1 marks an undecided layout: screen metrics decide once and the result is stored as 1
    	// or 0, so later calls only read the preference.
    	PreferencesSettings preference = new PreferencesSettings(this);
    	if(preference.getIsTabletLayoutPreference()==-1){
	    	boolean xlarge = false;
	    	try{
		    	// Get metrics
		    	DisplayMetrics displaymetrics = new DisplayMetrics();    	
		    	WindowManager wmgr = (WindowManager)getSystemService(WINDOW_SERVICE);
		    	wmgr.getDefaultDisplay().getMetrics(displaymetrics);  
		    	
		    	// Calculate width and height
		    	int width = displaymetrics.widthPixels;
		    	int height = displaymetrics.heightPixels;    
		    	
		    	// Tablet when width exceeds 590 and height 950 pixels (or a dimension reads 0) and
		    	// the screen layout is at least LARGE; 800x1280 on a large screen gives true, the
		    	// same pixels on a normal screen false.
		    	xlarge = ((((width>MIN_TABLET_WIDTH) && (height>MIN_TABLET_HEIGHT)) || (width==0) || (height==0)) && ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE));
	    	}catch(Exception e){}
	    	
	    	// If reading the metrics threw, xlarge stays false and the phone layout is stored.
	    	if(xlarge)
	    		preference.setIsTabletLayoutPreference(1);
		    else
		    	preference.setIsTabletLayoutPreference(0);
    	}
    	return (preference.getIsTabletLayoutPreference()==1);
    }     
    
    /**
     * refreshes the array list with all songs
     */
    public void refreshAllSongs(){
    	// Reloads only when player, list and views all exist; otherwise the current list is kept
    	// as it is.
    	try{
           	// refresh list with all songs
	    	if ((mediaPlayer==null) || (allSongs==null) || (remoteViews==null))
	            return;	             
	        // Replacing the list first means a double load failure leaves it empty, and the
	        // callers' isEmpty checks then skip playback.
	        allSongs = new ArrayList<TSong>(); // create list
	    }catch(Exception e){return;}
    	
	   try{       
		   allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
	    }catch(Exception e){ // retry once if i was unable to open database
	    	try{               	
	    		allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
	        }catch(Exception e1){}
        }
    }
    
    /**
     * refreshes the array list with all songs STATIC
     */
    public static void refreshAllSongsStatic(){
    	// Static counterpart of refreshAllSongs for the static button methods, with the same
    	// guards and single retry.
    	try{
	      	// refresh list with all songs
	       if ((mediaPlayer==null) || (allSongs==null) || (remoteViews==null))
	              return;	             
	       allSongs = new ArrayList<TSong>(); // create list
	    }catch(Exception e){return;}
      	
  	   try{       
  		   allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
  	    }catch(Exception e){ // retry once if i was unable to open database
  	    	try{               	
  	    		allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
  	        }catch(Exception e1){}
          }
    }
    
    /**
     * turn on widget STATIC
     */
    public static void turnWidgetOn(){
    	// Only vibrates and swaps the image on widget_turn_on before pushing the views to all
    	// widgets; playback state is not touched.
    	try{
		    // check for vibration
    		if((mVibrator!=null) && (vibrator_intensity>0)){
          	    mVibrator.vibrate(vibrator_intensity*10);
    		}
	   }catch(Exception e){}  
   	  
	   try{
	       if((remoteViews!=null) && (appWidgetManager!=null)){  
	    	   if(isTablet)
	    	      remoteViews.setImageViewResource(R.id.widget_turn_on, R.drawable.tablet_widget_turn_off_selector);
	    	   else
		          remoteViews.setImageViewResource(R.id.widget_turn_on, R.drawable.widget_turn_off_selector);
		       if (allWidgetIds.length > 0){
			      for (int widgetId : allWidgetIds){
				      appWidgetManager.updateAppWidget(widgetId, remoteViews);			                			 
			      }
		       }
	       }
	   }catch(Exception e){} 
    }
    
    /**
     * turn off widget STATIC
     */
    public static void turnWidgetOff(){
    	try{
		    // check for vibration
    		if((mVibrator!=null) && (vibrator_intensity>0)){
          	    mVibrator.vibrate(vibrator_intensity*10);
    		}
    	}catch(Exception e){}
    	
	    // Releasing and nulling the player makes the next onStart build a new one with fresh
	    // listeners; the flags are cleared first so no callback treats it as started.
	    try{
		    if((mediaPlayer!=null) && isStarted){     
			    isStarted = false;
			    next_paused = false;
		        isCompleted = false;
                prev_paused = false;
                
			    mediaPlayer.stop();
			    mediaPlayer.reset();
			    mediaPlayer.release();    
			    mediaPlayer = null;
		    }
		          
                 // stop the recorder
                 if((recorder!=null) && (isRecording)){
                	 isRecording = false;
                     recorder.stop();
                     recorder.reset();
                     recorder.release();
                     recorder = null; 
                 }
                 
                 if((remoteViews!=null) && (appWidgetManager!=null)){  
                	if(isTablet)
               	       remoteViews.setImageViewResource(R.id.play, R.drawable.tablet_main_play_selector);
               	    else
 	                  remoteViews.setImageViewResource(R.id.play, R.drawable.main_play_selector);
                  
  	                // Swapping the two power buttons is what shows the widget as off.
  	                remoteViews.setViewVisibility(R.id.widget_turn_off, View.GONE);
  	                remoteViews.setViewVisibility(R.id.widget_turn_on, View.VISIBLE);
		            if (WidgetUpdateMusicService.allWidgetIds.length > 0){
			            for (int widgetId : WidgetUpdateMusicService.allWidgetIds){
				            appWidgetManager.updateAppWidget(widgetId, remoteViews);			                			 
			            }
		            } 
                 }
           }catch(Exception e){}    
    }  
    
    /**
     * play button STATIC
     */
    public static void playPauseButton(){
    	// Toggles playback: a playing track pauses; otherwise a started track resumes, or the file
    	// at currentFileId is loaded and started. Widget images, track texts and the notification
    	// then follow.
    	try{
		    // check for vibration
    		if((mVibrator!=null) && (vibrator_intensity>0)){
          	    mVibrator.vibrate(vibrator_intensity*10);
    		}
    	}catch(Exception e){}
    	
	    try{    	    
		    // Nothing happens without a player, a non-empty song list and widget views, that is,
		    // before onStart has finished setting them.
		    if((mediaPlayer!=null) && (allSongs!=null) && (remoteViews!=null) && (!allSongs.isEmpty())){
		    	       playWasPressed = true;
		    	       // play or pause
		               if(mediaPlayer.isPlaying()){
		                   mediaPlayer.pause(); // pause
		                   
		                   if(isTablet)
		                       remoteViews.setImageViewResource(R.id.play, R.drawable.tablet_main_play_selector);
					       else
		                      remoteViews.setImageViewResource(R.id.play, R.drawable.main_play_selector);
		                   
		                   if(notification!=null && mManager!=null && contentViewRemoteViews!=null){
				  		      try{
				  				  contentViewRemoteViews.setImageViewResource(R.id.widget_notification_play,R.drawable.notification_play_selector);
				                  mManager.notify(1216, notification);  
				  		      }catch(Exception e){}	    					    	            		   
		                   }  
		               }else{          
		   		           // isStarted separates a paused track, which resumes where it was, from
		   		           // an idle player that first needs the file loaded.
		   		           if(isStarted){
		   		               mediaPlayer.start();                    
		   		           }else{
		   		        	   currentFile = allSongs.get(currentFileId).getCurrentFile();  // get current file path
			                   mediaPlayer.reset();  // reset       
			                   mediaPlayer.setDataSource(currentFile); // set data source     		
			                   mediaPlayer.prepare(); // prepare music  
			                   mediaPlayer.start(); // start   
			                     			                
		   		        	   isStarted = true; // set is started is true
		                       next_paused = false;  // initialize next paused
		                       isCompleted = false;  // initialize is completed
		                       prev_paused = false;  // initialize previous paused
		   		           }
		   		                
		     			   // Pause a song, if next or prev was clicked
		                   if (prev_paused || next_paused){
		                	   mediaPlayer.pause();
		                   }	
		                   
		                   if(isTablet)
		                      remoteViews.setImageViewResource(R.id.play, R.drawable.tablet_main_pause_selector);
					   else
		                      remoteViews.setImageViewResource(R.id.play, R.drawable.main_pause_selector);
		                   
		                   if(notification!=null && mManager!=null && contentViewRemoteViews!=null){	    					    	            		  
		  				      try{
			                	  contentViewRemoteViews.setImageViewResource(R.id.widget_notification_play,R.drawable.notification_pause_selector);
			    			      mManager.notify(1216, notification);  
		  				      }catch(Exception e){}		      			        	             
		                   }  
		   		          				   
		               }  
		               
		               // The lookups are keyed by path, so currentFile must already be set here.
		               if ((remoteViews!=null) && (!currentFile.isEmpty()) && (dbConnector!=null)){  
		            	      remoteViews.setTextViewText(R.id.widget_title, dbConnector.getDisplayNameOfCurrentFile(currentFile)); 
		          		      remoteViews.setTextViewText(R.id.widget_artist, dbConnector.getArtistNameForCurrentFile(currentFile)); 
		          		      remoteViews.setTextViewText(R.id.widget_album, dbConnector.getAlbumNameForCurrentFile(currentFile)); 
		               }
		               
		               if (allWidgetIds.length > 0){
			    		    for (int widgetId : allWidgetIds){
				    			appWidgetManager.updateAppWidget(widgetId, remoteViews);			                			 
					        }
				       }
		               
		            
		     // Pause, if next or prev was clicked                   
              if (next_paused || prev_paused){
           	   mediaPlayer.pause();
              }		          		   
		   }	
       }catch(Exception e){}   	
    }
    
    /**
     * fow button STATIC
     */
    public static void fowButton(){
    	try{
		    // check for vibration
    		if((mVibrator!=null) && (vibrator_intensity>0)){
          	    mVibrator.vibrate(vibrator_intensity*10);
    		}
    	}catch(Exception e){}
    	
	    try{    	    
		       // Seeks only when the target stays before the end: at 10000 of 12000 ms the target
		       // 14000 is skipped, while from 5000 it becomes 9000.
		       if ((mediaPlayer!=null) && (allSongs!=null) && (remoteViews!=null) && (!allSongs.isEmpty())){
		           // fowd the song
		           int t = mediaPlayer.getCurrentPosition();
		           int seekto = t + STEP_VALUE;
		    
		           if(seekto < mediaPlayer.getDuration()){
		              mediaPlayer.seekTo(seekto);
		           }
		       }
       }catch(Exception e){} 
    }
     
    /**
     * next button STATIC
     */
    public static void nextButton(){
    	try{
		    // check for vibration
    		if((mVibrator!=null) && (vibrator_intensity>0)){
          	    mVibrator.vibrate(vibrator_intensity*10);
    		}
    	}catch(Exception e){}
    	
	    // Moves to the next song, wrapping to the first. A player that was paused without
	    // finishing loads the new song and stays paused; otherwise it plays. The list is reloaded
	    // first so the index follows the current order.
	    try{    	    
		       // initialize next paused and previous paused
               next_paused = false;
               prev_paused = false; 
	
               if ((mediaPlayer!=null) && (allSongs!=null) && (remoteViews!=null)){
            	   refreshAllSongsStatic();                              
		                   
		                   if ((allSongs!=null) && (!allSongs.isEmpty())){
		                       // Not playing and not completed means the user had paused, so the
		                       // new track is paused right after it starts.
		                       if (!mediaPlayer.isPlaying() && !isCompleted)
			                          next_paused = true;
		
		        			   isCompleted = false;
		                       
		                       // The old track is paused before the player is reset and given the
		                       // new file.
		                       mediaPlayer.pause();  // pause
		                       			                       
		                       // With 5 songs index 4 wraps to 0 and index 2 moves to 3; a
		                       // single-song list keeps its index and reloads the same track.
		                       if (allSongs.size() != 1){
		                    	   if (allSongs.size() == currentFileId+1)
		   		                        currentFileId = 0;
		   		                   else
		   		                       currentFileId = currentFileId + 1;		                    	  
		                       }
		   		                        
		                       // Guards against a list that shrank on refresh: index 7 with 3
		                       // songs becomes 8 above and is reset to 0 here.
		                       if (currentFileId >= allSongs.size())
		                          currentFileId = 0;
		
		   		               mediaPlayer.reset();
		   		               currentFile = allSongs.get(currentFileId).getCurrentFile();
		 		               mediaPlayer.setDataSource(currentFile); 
				               mediaPlayer.prepare();                      
				               // Starting and then pausing leaves the new track loaded at its
				               // start, so a later play resumes it through the isStarted branch.
				               mediaPlayer.start(); 
				                            				                    				                   
	        		           // Pause a song, if next was clicked
			                   try{
	                				if (next_paused){
	          	                	    mediaPlayer.pause();
	          	                    }		
			                   }catch(Exception e){}
				               
	                		   if (remoteViews!=null){
	                			   // When the new track stays paused, the play icon is left
	                			   // showing play.
	                			   if(!next_paused){
					        		   if(isTablet)
					        	          remoteViews.setImageViewResource(R.id.play, R.drawable.tablet_main_pause_selector);
					        	       else
					 	                  remoteViews.setImageViewResource(R.id.play, R.drawable.main_pause_selector);
	                			   }
	                			   
	                			   if ((currentFile!=null) && (!currentFile.isEmpty()) && (dbConnector!=null)){  
	                			        remoteViews.setTextViewText(R.id.widget_title, dbConnector.getDisplayNameOfCurrentFile(currentFile)); 
	                			        remoteViews.setTextViewText(R.id.widget_artist, dbConnector.getArtistNameForCurrentFile(currentFile)); 
	                			        remoteViews.setTextViewText(R.id.widget_album, dbConnector.getAlbumNameForCurrentFile(currentFile)); 
	                			   }
	                			   
	    					       if (allWidgetIds.length > 0){
				    			       for (int widgetId : allWidgetIds){
					    			       appWidgetManager.updateAppWidget(widgetId, remoteViews);			                			 
						               }
					               }
	                		   }
	                		   
			                   // The new track is loaded, so isStarted becomes true even when it
			                   // stays paused; the switch flags are cleared for the next press.
			                   isStarted = true;
			                   next_paused = false;
			                   prev_paused = false;			
			                   isCompleted = false;		
		                   }
		               				
               }
        }catch(Exception e){} 
    }
    
    /**
     * rev button STATIC
     */
    public static void revButton(){
    	try{
            // check for vibration
            if((mVibrator!=null) && (vibrator_intensity>0)){
      	        mVibrator.vibrate(vibrator_intensity*10);
            }
    	}catch(Exception e){}
	
    	try{
	        if ((mediaPlayer!=null) && (allSongs!=null) && (remoteViews!=null) && (!allSongs.isEmpty())){           
	        	// seekback the song
	             int t = mediaPlayer.getCurrentPosition();
	             // Seeks back only to a positive target: at 3000 ms the target -1000 is skipped
	             // and the position stays, while at 9000 it goes to 5000.
	             int seekto = t - STEP_VALUE;
	    
	             if(seekto > 0){
	                mediaPlayer.seekTo(seekto);
	             }
            }
        }catch(Exception e){} 
    }
    
    /**
     * repeat button STATIC
     */
    public static void repeatButton(int repeat_mode){
    	// Only redraws the repeat icon for the given mode and pushes it to all widgets; it does
    	// not store the mode, which the completion listener reads from preferences.
    	try{
		    // check for vibration
    		if((mVibrator!=null) && (vibrator_intensity>0)){
          	    mVibrator.vibrate(vibrator_intensity*10);
    		}
        }catch(Exception e){}
    	
	    try{
	        if ((remoteViews!=null)){ 
	            if(isTablet){// set images of repeat button  
	               if (repeat_mode == 0){
	            	   remoteViews.setImageViewResource(R.id.widget_repeat, R.drawable.tablet_widget_repeat_none_selector);
	               }else if (repeat_mode == 1){
	            	   remoteViews.setImageViewResource(R.id.widget_repeat, R.drawable.tablet_widget_repeat_one_selector);
	               }else if (repeat_mode == 2){
	            	   remoteViews.setImageViewResource(R.id.widget_repeat, R.drawable.tablet_widget_repeat_all_selector);
	               }
	            }else{
	               if (repeat_mode == 0){
		              remoteViews.setImageViewResource(R.id.widget_repeat, R.drawable.widget_repeat_none_selector);
	                }else if (repeat_mode == 1){
		              remoteViews.setImageViewResource(R.id.widget_repeat, R.drawable.widget_repeat_one_selector);
		            }else if (repeat_mode == 2){
		              remoteViews.setImageViewResource(R.id.widget_repeat, R.drawable.widget_repeat_all_selector);
		            }
	            }
	            if (WidgetUpdateMusicService.allWidgetIds.length > 0){
		            for (int widgetId : WidgetUpdateMusicService.allWidgetIds){
			           appWidgetManager.updateAppWidget(widgetId, remoteViews);			                			 
		            }
	            } 
	        }
       }catch(Exception e){}   
    }
    
    /**
     * back button STATIC
     */
    public static void backButton(){
    	try{
            // check for vibration
            if((mVibrator!=null) && (vibrator_intensity>0)){
      	        mVibrator.vibrate(vibrator_intensity*10);
            }
    	}catch(Exception e){}
	
    	// Mirror of nextButton for the previous song, with index 0 wrapping to the last; a paused
    	// player stays paused on the new track. isCompleted is cleared up front, so here a
    	// finished track also counts as paused.
    	try{
	    	// initialize next paused and previous paused
            next_paused = false;
            prev_paused = false;
	        isCompleted = false;
	       
            if ((mediaPlayer!=null) && (allSongs!=null) && (remoteViews!=null)){                  
                   refreshAllSongsStatic();                              
		                   	                   
	               if ((allSongs!=null) && (!allSongs.isEmpty())){	            		   
	            	   // Any non-playing state, including a finished track, sets prev_paused.
	            	   if (!mediaPlayer.isPlaying())
			               prev_paused = true;
		
	            	   mediaPlayer.pause();  // pause
	            	   
	            	   if (allSongs.size() != 1){
	            		   // With 5 songs index 0 goes to 4 and index 3 to 2; a single song keeps
	            		   // its index.
	            		   if (currentFileId == 0)
	            			   currentFileId = allSongs.size() - 1;
                           else
	                           currentFileId = currentFileId - 1;	            		   	            		   
	            	   }
	                       
	                   // An index beyond a list shrunk by the refresh falls back to 0, so 7 with 3
	                   // songs becomes 6 above and then 0.
	                   if (currentFileId >= allSongs.size())
	                        currentFileId = 0;
	    
	                   mediaPlayer.reset();
	                   currentFile = allSongs.get(currentFileId).getCurrentFile();
		 	           mediaPlayer.setDataSource(currentFile); 
			           mediaPlayer.prepare();                      
			           mediaPlayer.start(); 				                   
				                
				       // pause a song, if prev was clicked
				       try{
				    	    if (prev_paused){
	                			mediaPlayer.pause();
		      
				    	    }		
				       }catch(Exception e1){}
				       
				       if (remoteViews!=null){
				    	   if(!prev_paused){
				        	   if(isTablet)
				        	      remoteViews.setImageViewResource(R.id.play, R.drawable.tablet_main_pause_selector);
				           	   else
					              remoteViews.setImageViewResource(R.id.play, R.drawable.main_pause_selector);	
			        	   }
			        	   
           			       if ((currentFile!=null) && (!currentFile.isEmpty()) && (dbConnector!=null)){  
           			    	    remoteViews.setTextViewText(R.id.widget_title, dbConnector.getDisplayNameOfCurrentFile(currentFile)); 
          			            remoteViews.setTextViewText(R.id.widget_artist, dbConnector.getArtistNameForCurrentFile(currentFile)); 
          			            remoteViews.setTextViewText(R.id.widget_album, dbConnector.getAlbumNameForCurrentFile(currentFile)); 
           			       }
           			       
				           if (allWidgetIds.length > 0){
				        	   for (int widgetId : allWidgetIds){
				                    appWidgetManager.updateAppWidget(widgetId, remoteViews);			                			 
					           }
				           }
				       }
		    
		               isStarted = true;
	                   next_paused = false;
	                   prev_paused = false;			 
			           isCompleted = false;
	    
	               }
	    
            }
       }catch(Exception e){}   	       
    }
               
    /**
     * Recorder start button STATIC
     */
    public static void recorderStartButton(Context context,boolean recorderPause){
    	// Starts a voice recording unless storage is unmounted or a recording already runs; with
    	// recorderPause set, a playing track is paused first. On success a one-second timer drives
    	// the widget chronometer, and on failure a toast names the likely cause.
    	try{
    	    // check for vibration
            if((mVibrator!=null) && (vibrator_intensity>0)){
      	        mVibrator.vibrate(vibrator_intensity*10);
            }
    	 }catch(Exception e){}
    	
    	 // External storage must be mounted because recordings are written under its records
    	 // folder.
    	 if(!Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED))
    		 Toast.makeText(context, context.getString(R.string.soundrecordactivity_mount_sdcard), Toast.LENGTH_SHORT).show();
  	     else if(MainService.isRecording)
            Toast.makeText(context, context.getString(R.string.soundrecordactivity_recording), Toast.LENGTH_SHORT).show();            
         else if(!isRecording){
        	
     	     isRecording = false; // not recording
     	     noteIsTaken = false;
             
             // load array file
          	 if(poleList == null){
      	   	    // The note list is loaded once per process; an absent or unreadable file leaves it
      	   	    // empty.
      	   	    poleList = new ArrayList<MyListClass>();
          	    try {                   
          		   loadArrayFile();              	                     	
          	    }catch (ClassNotFoundException e) {                   
              	} catch (IOException e) {       
                } 
     	     }
          	       
          	 // Kept for the save steps, which run from stopRecording without a context argument.
          	 currentContext = context; // extract context
          	 
          	 // pause if player is playing
		     if(recorderPause && (mediaPlayer!=null) && mediaPlayer.isPlaying()){
		         mediaPlayer.pause();
		         
		         if(remoteViews!=null){ 
    			       if(isTablet)
    				     remoteViews.setImageViewResource(R.id.play, R.drawable.tablet_main_play_selector);
    			       else
    				     remoteViews.setImageViewResource(R.id.play, R.drawable.main_play_selector);
    			       if (allWidgetIds.length > 0){
    				       for (int widgetId : allWidgetIds){
    					       appWidgetManager.updateAppWidget(widgetId, remoteViews);			                			 
    					   }
    				   }
    			 }  
		         
    		     // update notification
              	 if(notification!=null && mManager!=null && contentViewRemoteViews!=null){	    					    	            		  
              		try{
           		        contentViewRemoteViews.setImageViewResource(R.id.widget_notification_play,R.drawable.notification_play_selector);
                        mManager.notify(1216, notification);  
              		}catch(Exception e){}  
           		 } 
            }
              		     
	        try{    
          	    // start recording			 
                startRecording(context); 
                
                // start timer
                time = 0;
                // Delay 0 and period 1000 ms: the first tick shows 00:00 and each later one adds a
                // second, so time 75 shows 01:15. The task runs on the timer's own thread.
                myTimer = new Timer();
    		    myTimer.schedule(new TimerTask() {          
	                     @Override
					     public void run() {
	                         if(remoteViews!=null){    
	                             // set widget time
	                             String result = String.format("%02d:%02d",
                   		         time /60, time % 60);
	                             remoteViews.setTextViewText(R.id.widget_chronometer, result); 
	                             time++;
	                             
		                         if (allWidgetIds.length > 0){
		                    	     for (int widgetId : allWidgetIds){
			                             appWidgetManager.updateAppWidget(widgetId, remoteViews);			                			 
				                     }
	                             }	                              
	                         }
	                     }
    		    }, 0, 1000);  
	        }catch(Exception e){ 
	        	// If isRecording is already true the failure came after recorder.start and the
	        	// 'recording' toast shows; otherwise the message depends on whether any speech
	        	// recognizer activity is installed.
	        	try{
                    if (isRecording){
        	            Toast.makeText(context, context.getString(R.string.soundrecordactivity_recording), Toast.LENGTH_SHORT).show();
                    }else{
                    	PackageManager pm = context.getPackageManager();
                    	List<ResolveInfo> activities = pm.queryIntentActivities(
                                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
                    	if (activities.size() != 0) {
    	        	        Toast.makeText(context, context.getString(R.string.soundrecordactivity_sdcard_free_space), Toast.LENGTH_SHORT).show();
                    	}else{
                    		 Toast.makeText(context, context.getString(R.string.soundrecordactivity_not_supported), Toast.LENGTH_SHORT).show();
                    	}
                    } 
                }catch(Exception e1){
                	Toast.makeText(context, context.getString(R.string.soundrecordactivity_either), Toast.LENGTH_SHORT).show();
                }finally{
                	// The timer is only cancelled here when starting failed; after a successful
                	// start stopRecording cancels it.
                	if(myTimer!=null){ // timer cancel
                        myTimer.cancel();
                        myTimer = null;
                    }
                }
            }	 
        }                 
    } 
    
    
    /**
     * Recorder stop button STATIC
     */    
    public static void recorderStopButton(Context context){
    	// Vibrates, then stopRecording saves the file if a recording is running.
    	try{
    	    // check for vibration
            if((mVibrator!=null) && (vibrator_intensity>0)){
      	        mVibrator.vibrate(vibrator_intensity*10);
            }
    	}catch(Exception e){}
     
    	 // stop
    	 stopRecording(); 
    }
    
    /**
     * Start audio notes recording
     * @throws Exception 
     */ 
    private static void startRecording(Context context) throws Exception{
       // Create the folder for audio records      
            File sampleDir = new File(Environment.getExternalStorageDirectory() + "/records");
          
            // mkdir creates only the last folder level, so the external storage root itself must
            // already exist.
            if (!sampleDir.exists()){
                sampleDir.mkdir();
            }
           
            // create temp file
            audiofile = null;
            // Reset to the prefix because addRecordingToMediaLibrary replaced it with the dated
            // title of the previous recording.
            title_audiofile = "record";
            
            // createTempFile adds a unique number after the prefix "record", which meets
            // Java's three-character minimum, and uses the .3gp suffix. If no file can be
            // made, no recording starts and the exception reaches the caller.
            audiofile = File.createTempFile(title_audiofile, ".3gp", sampleDir);
     
            if(audiofile!=null){                      
                // set for recorder to use for recording (what is located or stored on the file)
                initializeRecorder(context); 
               
                // The output file must be set after format and encoder and before prepare; start
                // then begins capturing.
                recorder.setOutputFile(audiofile.getAbsolutePath()); 
                recorder.prepare(); 
                recorder.start(); // recording is now started
                // isRecording turns true only after start succeeds, which the failure handling in
                // recorderStartButton uses to pick its message.
                isRecording = true;
                currentRecord = audiofile.getAbsolutePath();
                
                // Launch the noficiation record
                if((notification!=null) && (mManager!=null) && (contentViewRemoteViews!=null)){
                	try{
                           if(isTablet)
                              contentViewRemoteViews.setImageViewResource(R.id.widget_notification_record,R.drawable.tablet_widget_recorder_stop_selector);
               	           else
               	              contentViewRemoteViews.setImageViewResource(R.id.widget_notification_record,R.drawable.widget_recorder_stop_selector);
                           mManager.notify(1216,notification);
                	}catch(Exception e){}
                }
                
                // The recording background stays on every widget until addRecordingToMediaLibrary
                // restores the default one.
                changeRecordingBackgroundColorToRed();
            }
       
    }
    
    
     /**
      * change background color when record to red
      */
     private static void changeRecordingBackgroundColorToRed(){
        try{
            if(remoteViews!=null){
            	  // setInt with setBackgroundResource is how RemoteViews changes a view's
            	  // background, since the widget views live in the host's process.
            	  remoteViews.setInt(R.id.layout, "setBackgroundResource", R.drawable.widget_background_recording);
                  if (allWidgetIds.length > 0){
                	  for (int widgetId : allWidgetIds){
                          appWidgetManager.updateAppWidget(widgetId, remoteViews);			                			 
                      }
                  }
             }
        }catch(Exception e){}  
     }
    
     /**
      * change background color when record to default
      */
     private static void changeRecordingBackgroundColorToDefault(){
        try{
            if(remoteViews!=null){
                  remoteViews.setInt(R.id.layout, "setBackgroundResource", R.drawable.widget_background);
                  if (allWidgetIds.length > 0){
                      for (int widgetId : allWidgetIds){
                          appWidgetManager.updateAppWidget(widgetId, remoteViews);			                			 
                      }
                  }
             }
        }catch(Exception e){}  
     }
    
     /**
      * Initialize recorder
      */
     private static void initializeRecorder(final Context context){
        try{
           // Rebuilds the recorder only after a stop released it; source, format and encoder keep
           // the order MediaRecorder requires.
           if(recorder==null){
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);              
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);   
                
                recorder.setOnInfoListener(new MediaRecorder.OnInfoListener(){
                
                   public void onInfo(MediaRecorder mr, int what, int extra){
                        if(what==MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
                            try{
                            	stopRecording();  
                            }catch(Exception e){}  
                   } 
                });
              
                recorder.setOnErrorListener(new MediaRecorder.OnErrorListener(){
                         public void onError(MediaRecorder mr, int what, int extra){
                             try{
                                 // The error toast uses the context passed for this recording.
                                 Toast.makeText(context, context.getString(R.string.soundrecordactivity_sdcard_free_space), Toast.LENGTH_SHORT).show(); 
                             }catch(Exception e){}
                         }
                });
           }
        }catch(Exception e){}
    }
  
    /**
     * Stop audio notes recording
     */
    private static void stopRecording(){
         // Acts only while isRecording: cancels the timer, releases the recorder so the next
         // recording builds a new one, restores the notification record icon and then saves the
         // file.
         try{
            // stop recording if recording was started
            if(isRecording){ 
                if (myTimer != null){
            	    myTimer.cancel();
                    myTimer = null;
                }
           	   
                // stop throws when the recording has only just started; the recorder is
                // released all the same.
                try{
                    recorder.stop();
                }catch(RuntimeException e){}
                recorder.reset();
                recorder.release();
                recorder = null;
                isRecording = false;
          
                // Launch the noficiation stop        
                if((notification!=null) && (mManager!=null) && (contentViewRemoteViews!=null)){
                    try{
	                    if(isTablet)
	                       contentViewRemoteViews.setImageViewResource(R.id.widget_notification_record,R.drawable.tablet_widget_recorder_start_selector);
	              	    else
	              	       contentViewRemoteViews.setImageViewResource(R.id.widget_notification_record,R.drawable.widget_recorder_start_selector);
	                    mManager.notify(1216,notification);
              	    }catch(Exception e){} 
                }                                
                
                // Saving runs last, once the file is closed and its duration can be read.
                addRecordingToMediaLibrary();
            }
       }catch(Exception e){}  
    }
    
    /**
     * Add recording to media library
     */
    private static void addRecordingToMediaLibrary(){
    	// Registers the finished file: builds the MediaStore values, updates the duration of notes
    	// on this file, inserts the row, reads it back into the app database and both song lists,
    	// then toasts the title and restores the widget background. It needs currentContext set by
    	// recorderStartButton.
    	try{
	       if(currentContext!=null) {	    	
		        ContentValues values = new ContentValues();
		        
		        long current = System.currentTimeMillis();
		        values.put(MediaStore.Audio.Media.DISPLAY_NAME, audiofile.getName());
		    
		        Date d = new Date();
		        // The title is record_ followed by the local time as
		        // month-day-year:hour-minute-second on a 12-hour clock.
		        title_audiofile = "record_" + DateFormat.format("MM-dd-yy:hh-mm-ss", d.getTime());
		        values.put(MediaStore.Audio.Media.TITLE, title_audiofile);
		    
		        // DATE_ADDED is in seconds, hence the millisecond clock divided by 1000.
		        values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
		        
		        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/3gpp");
		        values.put(MediaStore.Audio.Media.DATA, audiofile.getAbsolutePath());
		        values.put(MediaStore.Audio.Media.ALBUM, "Records");
		        values.put(MediaStore.Audio.Media.ARTIST, "Audio Note Player");
		        
		        // A throwaway player reads the duration in milliseconds and is released straight
		        // away.
		        MediaPlayer xMediaPlayer = MediaPlayer.create(currentContext, Uri.parse(audiofile.getAbsolutePath()));
		        int duration = xMediaPlayer.getDuration();                     
		        values.put(MediaStore.Audio.Media.DURATION, duration);
		        xMediaPlayer.release();
		        
		        // Only when a note was taken during the recording: the list is reloaded from the
		        // file, and each note on this path gets the duration and is saved.
		        if(noteIsTaken){
		        	// load list
			   	    poleList = new ArrayList<MyListClass>();
			       	try {                   
			       		loadArrayFile();              	                     	
			       	}catch (ClassNotFoundException e) {                   
			        } catch (IOException e) {       
			        }               	    	
			   	    if(poleList != null){
			   		  for(int i=0;i<poleList.size();i++){
			   		         // Matching is by absolute path, so notes on other files are
			   		         // untouched; saveArrayFile runs once per matching note.
			   		         if(poleList.get(i).getCurrentFileValue().equals(audiofile.getAbsolutePath())){
			   		        	 poleList.get(i).setDurationInMs(duration);
			   		        	 try{
     		                         saveArrayFile();
			   		        	 }catch(Exception e){}
			   		         }
			   		  }               	  
			   	    } 
		        }
		        
		        noteIsTaken = false;
		          
		        ContentResolver contentResolver = currentContext.getContentResolver();
		        Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		        // insert returns the new row's URI, which the scan broadcast then names.
		        Uri newUri = contentResolver.insert(base, values);
		        
		        currentContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));                          
			    
			    String [] projection1 = new String[] { MediaStore.Audio.Media._ID,
	                    MediaStore.Audio.Media.DATA,
	                    MediaStore.Audio.Media.TITLE, 
	                    MediaStore.Audio.Media.DISPLAY_NAME,
	                    MediaStore.Audio.Media.DURATION,
	                    MediaStore.Audio.Media.ARTIST,
	                    MediaStore.Audio.Media.ARTIST_ID,
	                    MediaStore.Audio.Media.ALBUM,
	                    MediaStore.Audio.Media.ALBUM_ID};
		    
			  // The row is read back by its file path so the app database gets the ids MediaStore
			  // assigned.
			  String selection1 = MediaStore.Audio.Media.DATA + " = ?";
			  String[] selectionArgs1 = new String[] { audiofile.getAbsolutePath()};

			  TSong itemObject = new TSong();
			  
			  Cursor cursorAudio = currentContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					                              projection1, selection1,selectionArgs1, null);
			  
			  if (cursorAudio!=null){                 
                   if (cursorAudio.getCount() > 0){                  
                       cursorAudio.moveToFirst(); 
                       // With several rows for the same path each one is inserted and the last
                       // becomes itemObject.
                       do{// iterate and add into database
                    	   itemObject = insertIntoDB(cursorAudio);
                       }while(cursorAudio.moveToNext());                    
                   }
			  }
			  
			  if (cursorAudio!=null){
				  cursorAudio.close();
			  }
			  currentRecord = itemObject.getCurrentFile();
			  
			  if(allSongs==null){
				  allSongs = new ArrayList<TSong>();
			  }
			  // The recording is appended to the end of both in-memory lists, regardless of the
			  // play order stored for it.
			  allSongs.add(itemObject);
			  
		      SoundRecorderActivity.currentFile = itemObject.getCurrentFile();
			  if(SoundRecorderActivity.allSongs==null){
				  SoundRecorderActivity.allSongs = new ArrayList<TSong>();
			  }
			  SoundRecorderActivity.allSongs.add(itemObject);
			  
		      // show message record
		      try{ 
		    	    Toast.makeText(currentContext, title_audiofile, Toast.LENGTH_LONG).show();                   	     
		      }catch(Exception e){}
			  
			  changeRecordingBackgroundColorToDefault();
      }}catch(Exception e){}       	    
    }
    
    
    
    /**
     * Save array file
     */
    protected static void saveArrayFile() throws Exception{
        // Serializes poleList inside a MyParcelable to the private FILENAME, overwriting it, then
        // hands the same list reference to each activity list that is already loaded and writes a
        // backup copy to external storage. Errors are caught inside, so callers see no failure.
        try{
           MyParcelable object = new MyParcelable();
           object.setArrList(poleList); 
         
           // write file
           FileOutputStream fos = currentContext.openFileOutput(FILENAME, Context.MODE_PRIVATE);
           ObjectOutputStream oos = new ObjectOutputStream(fos);
           
           try{
           	   oos.writeObject(object);      
           	   oos.close();
           }catch (IOException e){}          
         
           // refresh lists
           if(MainActivity.poleList!=null)
        	  MainActivity.poleList = poleList;
           if(NestedShowNotesActivity.poleList!=null)
         	  NestedShowNotesActivity.poleList = poleList;
           if(PlaylistActivity.poleList!=null)
        	  PlaylistActivity.poleList = poleList;
           if(ShowNotesAllSongsActivity.poleList!=null)
         	  ShowNotesAllSongsActivity.poleList = poleList;
           if(SoundRecorderActivity.poleList!=null)
          	  SoundRecorderActivity.poleList = poleList;
            
           // write to sd
           writeToSDFile(object);
         }catch(Exception e){}
    }
    
    /**
     * Write list into sd backup file
     */
    private static void writeToSDFile(MyParcelable object) throws Exception{
        // Writes the same serialized object to AudioNotePlayer/backup.txt on external storage,
        // creating the folders and replacing any earlier backup.
        try{
           // find the root of the external storage.
           File root = Environment.getExternalStorageDirectory();
           File dir = new File (root.getAbsolutePath() + "/AudioNotePlayer");
           dir.mkdirs();
           File file = new File(dir, "backup.txt");
           
           // write file
           FileOutputStream fos = new FileOutputStream(file);
           ObjectOutputStream oos = new ObjectOutputStream(fos);
           try{
        	   oos.writeObject(object);      
        	   oos.close();
           }catch (IOException e){}  
         }catch(Exception e){}
    }
    
    
    /**
     * Load list
     * @throws ClassNotFoundException
     * @throws IOException 
     */
    private static void loadArrayFile() throws OptionalDataException, ClassNotFoundException, IOException {
    	// Reads the MyParcelable from FILENAME and takes its list as poleList; any failure is
    	// caught here, so poleList keeps whatever the caller set, and the file stream is closed in
    	// finally.
    	FileInputStream fis = null;
    	try{
	        fis = currentContext.openFileInput(FILENAME);
	        ObjectInputStream ois = new ObjectInputStream(fis);
	        MyParcelable object = (MyParcelable) ois.readObject();
	        poleList = object.getArrList();
        }catch(Exception e){
        }finally{
        	if(fis!=null){
        		try{
        			fis.close();
        		}catch(IOException e){}
        	}
        }
     }
    
    
    /**
     * Prepare cursor to insert needed information
     * @param cursor
     * @return the song, or null if it has no duration
     */
    private static TSong insertIntoDB(Cursor cursor){
       // Copies the cursor row into a TSong, marks it as a recording with default flags and stores
       // it in the app database with one retry; a row without a duration yields null.
       TSong itemObject = new TSong();
  
       try{
           itemObject.setCurrentFileID(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
           itemObject.setCurrentFile(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
           itemObject.setCurrentTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));        
           itemObject.setCurrentName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
           // DURATION is read as text and parsed as milliseconds; milliSecondsToTimer turns it
           // into the display string.
           if(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION))!=null){
   	           long durationInMs = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));          
   	           Utilities utils = new Utilities();
   	           itemObject.setCurrentDuration(utils.milliSecondsToTimer(durationInMs));
               itemObject.setCurrentAlbum(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
               itemObject.setCurrentAlbumID(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));  
               itemObject.setCurrentArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));     
               itemObject.setCurrentArtistID(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)));  
               // playlists
               itemObject.setCurrentPlaylist(null);
               itemObject.setCurrentPlaylistID(-1); 
               // remaining flags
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
               
               // add folder
               List<String> resultList = new ArrayList<String>(Arrays.asList(itemObject.getCurrentFile().split("/")));         
               // The folder is the second-to-last path segment: /storage/records/record1.3gp
               // splits into an empty string, storage, records and record1.3gp, giving records.
               if((resultList.size()-2)>=0){
                  itemObject.setCurrentFolder(resultList.get(resultList.size()-2));
               }else{
                  itemObject.setCurrentFolder(null);
               }
               // The folder id holds the full file path.
               itemObject.setCurrentFolderID(itemObject.getCurrentFile());
               itemObject.setCurrentFolderChecked(0);
               itemObject.setCurrentFolderAdded(0);
               String currentFolderPath = "";
               for(int i =0;i<resultList.size()-1;i++){
                  currentFolderPath = currentFolderPath + resultList.get(i);
               }
               itemObject.setCurrentFolderPath(currentFolderPath);
               // Marks the song as a recording.
               itemObject.setCurrentIsRecord(1);
               
               itemObject.setCurrentHaveNotes(0);
               
               try{  
                   // The catch below repeats the same insert once if this attempt throws.
                   dbConnector.insertSong(
                               itemObject.getCurrentFileID(),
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
               }catch(Exception e){ // retry once if i was unable to open database
            	   try{
                       dbConnector.insertSong(
                                   itemObject.getCurrentFileID(),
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
                      
               	    }catch(Exception e1){}
                }                               
                return itemObject;
           }
           // Reached only when the row had no duration, so the caller gets null.
           itemObject = null;
        }catch(Exception e){}  
        return itemObject;
    }  
    
    /**
     * Setup fx
     */
    private ArrayList<SeekBar> bars;
    private Equalizer mEqualizer;
    /**
     * Attaches an Equalizer to the player's audio session and builds one row per band with a dB
     * label, a seek bar and the center frequency. Levels come from a flat setting, the saved bar
     * string or a preset, chosen by the stored id: -2 flat, -1 custom, 0 and up a preset. The
     * caller must create bars first.
     */
    private void setupEqualizerFxAndUI() { 
       if(mEqualizer!=null){
           try{
               // An earlier equalizer is released so only one stays attached to the session.
               mEqualizer.release();
           }catch(Exception e){}
       }
       // Priority 0 on the current session, so the player must already exist.
       mEqualizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
       mEqualizer.setEnabled(true);           
         
       //Get Preferences
       PreferencesSettings preference = new PreferencesSettings(this);
       int equalizerId = preference.getEqualizerId();
         
       short bands = mEqualizer.getNumberOfBands();
       // Band levels are in millibels; a range of -1500 to 1500 gives seek bars from 0 to 3000,
       // where progress p means level min + p.
       final int minEQLevel = mEqualizer.getBandLevelRange()[0];
       final int maxEQLevel = mEqualizer.getBandLevelRange()[1];
        	
       final List<TextView> dblevelList = new ArrayList<TextView>();
        	
       String[] bundle_bars = null;
       boolean setBars = false;
       String bundle_bars_string = preference.getBundleBarsString();
       if(!bundle_bars_string.isEmpty()){ 
           bundle_bars = bundle_bars_string.split(";");
           // Saved progress values are used only when their count matches this device's bands and
           // the id is custom or flat.
           if((bundle_bars.length==bands) && ((equalizerId==-1)||(equalizerId==-2))){  
        	   setBars = true;
           }            
       }
        	    	    
       for (short i = 0; i < bands; i++) { // create a row for each band
           final short band = i;
           LinearLayout row = new LinearLayout(this);
           row.setOrientation(LinearLayout.HORIZONTAL);
           row.setGravity(Gravity.CENTER_VERTICAL);
                
           // db 
           final TextView leftDbTextView = new TextView(this);
           leftDbTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
           leftDbTextView.setWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,30,getResources().getDisplayMetrics()));
           leftDbTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
           leftDbTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
           // Millibels divided by 100 give whole dB, so 600 shows 6 dB.
           leftDbTextView.setText((mEqualizer.getBandLevel(band) / 100) + " dB");
           dblevelList.add(leftDbTextView);
                
           // hz
           TextView rightHzTextView = new TextView(this);
           rightHzTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
           rightHzTextView.setWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,40,getResources().getDisplayMetrics()));
           rightHzTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
           rightHzTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
           // The center frequency comes in milliHertz: 60000 shows 60 Hz and 3600000 shows 3.6
           // kHz.
           if (mEqualizer.getCenterFreq(band) / 1000 < 1000) {
               rightHzTextView.setText((mEqualizer.getCenterFreq(band) / 1000)+ " Hz");
      	    }else{
               rightHzTextView.setText(Float.valueOf(mEqualizer.getCenterFreq(band) / 1000) / 1000 + " kHz");
      	    }
                
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1.0f;
            params.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8,getResources().getDisplayMetrics());
            params.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8,getResources().getDisplayMetrics());
            // Each bar is inflated from the seekbar layout so it takes that styling.
            SeekBar bar = (SeekBar)((LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.seekbar, null);
            bar.setLayoutParams(params);
            bar.setMax(maxEQLevel - minEQLevel);  
            if(setBars){
        		  if(equalizerId==-2){
        			  try{
        				    // Flat mode puts the bar at 0 dB (progress -minEQLevel), then the band
        				    // is set to match the bar. If this fails, the bar takes the
        				    // band's current level.
        				    bar.setProgress(0 - minEQLevel);
        				    dblevelList.get(band).setText(((short) (bar.getProgress() + minEQLevel) / 100) + " dB"); 
        				    mEqualizer.setBandLevel(band, (short)(bar.getProgress() + minEQLevel));
        			  }catch(Exception e){
        		    	  bar.setProgress((int) (mEqualizer.getBandLevel(band) - minEQLevel));
        		      }
        		  }else if(equalizerId==-1){
        			  try{    					      
        				    // A custom bar restores its saved progress and sets the band to min
        				    // plus that value; an unparsable entry falls back to the band's
        				    // current level.
        				    bar.setProgress((Integer.parseInt(bundle_bars[i])));
        				    dblevelList.get(band).setText(((short) (bar.getProgress() + minEQLevel) / 100) + " dB");
        				    mEqualizer.setBandLevel(band, (short)(Integer.parseInt(bundle_bars[i])+ minEQLevel)); 
        			  }catch(Exception e){
        		    	  bar.setProgress((int) (mEqualizer.getBandLevel(band) - minEQLevel));
           		      }    
        		  }
        	}else{
                // Without usable saved values the bar shows the band's current level.
                bar.setProgress((int) (mEqualizer.getBandLevel(band) - minEQLevel));
            }            
        	         
        	bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {                    
                  // Every progress change, from the user or from code, sets the band level and
                  // label; only user moves store the custom id -1 and the joined progress string,
                  // such as 1500;1200;1500.
                  mEqualizer.setBandLevel(band, (short) (minEQLevel + progress));
                  dblevelList.get(band).setText((String.valueOf((short) (minEQLevel + progress) / 100)  + " dB"));
                  
                  if(fromUser){
                      PreferencesSettings preference = new PreferencesSettings(WidgetUpdateMusicService.this);
                      preference.setEqualizerId(-1);
                      
                      String bundle_bars_string = "";
                      // Progress values of all bars are joined with ';' and no trailing separator.
                      for(int i=0;i<bars.size();i++){
                          bundle_bars_string = bundle_bars_string+bars.get(i).getProgress()+
                    		                   (i==bars.size()-1 ? "" : ";");                
                      }	
                      preference.setBundleBarsString(bundle_bars_string);
                  }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        	});
        	        	         
            bars.add(bar);
            row.addView(leftDbTextView);
            row.addView(bar);
            row.addView(rightHzTextView);
       }
          
       int num_presets = (int)mEqualizer.getNumberOfPresets();
       // A stored preset number this device lacks falls back to flat.
       if(equalizerId>=num_presets){
    	   equalizerId = -2; 
	   }
       // set preset    
       if(equalizerId==-2){
            for(int i=0;i<bars.size();i++){
            	// Flat sets every bar to progress -min, which is 0 dB; the change listener applies
            	// it to each band when the value differs.
            	bars.get(i).setProgress(0 - minEQLevel);
            }
       }else if(equalizerId==-1){
    	    for(int i=0;i<bars.size();i++){
            	bars.get(i).setProgress((int) bars.get(i).getProgress());
    	    }  
       }else{
    	   // A preset sets all bands at once; the bars then move to the preset levels when band
    	   // and bar counts agree.
    	   mEqualizer.usePreset((short)equalizerId);
    	   if(mEqualizer.getNumberOfBands() == bars.size()){
        	   for(int i=0;i<bars.size();i++){
        		   bars.get(i).setProgress(mEqualizer.getBandLevel((short)i) - minEQLevel);
        	   }
           }
       }     	        	
    }    
	 
    
    /**
     * For incomming call
     */
    private PhoneStateListener phoneStateListener = null;
    
    @Override
    public void onDestroy() { 
	    // Detaches the call listener and headset receiver, releases a started player and a running
	    // recording, shows the off state on all widgets and releases the equalizer. Static fields
	    // not cleared here keep their values for the next onStart in the same process.
	    try{
	        TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
	        if(mgr != null) {
	        	// LISTEN_NONE stops the call callbacks, which would otherwise keep acting on the
	        	// static player.
	        	mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	        }    
    	
    	    try{
	    	    this.unregisterReceiver(musicIntentReceiver);   
    	    }catch(Exception e){}
	    
	         if((mediaPlayer!=null) && isStarted){     
	             isStarted = false;
	  		     next_paused = false;
	  			 isCompleted = false;
	               prev_paused = false;
	    
	             mediaPlayer.stop();
	             mediaPlayer.reset();
	             mediaPlayer.release();    
	             mediaPlayer = null;
	         }
	          
               // stop the recorder
               if((recorder!=null) && (isRecording)){
            	   // As in turnWidgetOff, the recording is released without being saved to the
            	   // media library.
            	   isRecording = false;
                   recorder.stop();
                   recorder.reset();
                   recorder.release();
                   recorder = null; 
               }
               if((remoteViews!=null) && (appWidgetManager!=null)){  
	              if(isTablet)
            	     remoteViews.setImageViewResource(R.id.play, R.drawable.tablet_main_play_selector);
            	  else
		              remoteViews.setImageViewResource(R.id.play, R.drawable.main_play_selector);
               
		          remoteViews.setViewVisibility(R.id.widget_turn_off, View.GONE);
		          remoteViews.setViewVisibility(R.id.widget_turn_on, View.VISIBLE);
		          if (WidgetUpdateMusicService.allWidgetIds.length > 0){
		              for (int widgetId : WidgetUpdateMusicService.allWidgetIds){
		                  appWidgetManager.updateAppWidget(widgetId, remoteViews);			                			 
		              }
		          } 
               }
         }catch(Exception e){}    
	    
	     // The equalizer is released even when the player was left alone above.
	     if(mEqualizer!=null){
	         try{
	             mEqualizer.release();
	         }catch(Exception e){}
	         mEqualizer = null;
	     }
	     super.onDestroy();
    }    
}

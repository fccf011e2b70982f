package com.obvivio.AudioNotePlayerTrial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Media;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import com.obvivio.Classes.CustomSeekBar;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TPlaylist;
import com.obvivio.Classes.TSong;
import com.obvivio.Classes.TabletTriToggleButton;
import com.obvivio.Classes.TriToggleButton;
import com.obvivio.Classes.Utilities;
import com.obvivio.Classes.VerticalSeekBar;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MainService;
import com.obvivio.google.android.vending.licensing.LicenseChecker;
import com.obvivio.google.android.vending.licensing.LicenseCheckerCallback;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Main screen state lives largely in static fields, so the player, seek bar, play button and
 * current file are shared with any other class that reads them, not owned by one activity
 * instance.
 */
@SuppressLint("HandlerLeak") public class MainActivity extends Activity implements TextWatcher, View.OnKeyListener 
{		
	 public static MediaPlayer player = null;
	 protected static CustomSeekBar seekbar = null;
	 public static String currentFile = "";
	 public static ImageButton playButton = null;
	 public static boolean isTablet = false;
	 public static List<MyListClass> poleList = null;
	 public static ArrayList<MyListClass> currentListOfNotes = null;
	 private VerticalSeekBar volumebar = null;
	 private boolean timer_theLastSong;
	 private ComponentName mRemoteControlResponder;
	 private MediaButtonsReceiver MediaButtonsReceiver;
	 private AudioManager audioManager;
	 private boolean preferenceBottomBarMain;

	 // Database 
	 private DatabaseConnector dbConnector = null;

	 private TextView selelctedFile, timer;
	 private boolean onItemWasClickedAtLeastOnce , prev_paused, next_paused;
	 private Utilities utils;
	 private int repeat_mode, vibrator_intensity;
	 private Vibrator mVibrator;

	 // Variables for the future Visualizer if it's available
	 private Visualizer mVisualizer;
	
	 public static boolean isStarted = false;
	 private boolean isVisualizerVisible, isVisualizerAvailable;
	 private float startX, startY;
	 private boolean isSliderReady = false;

	 /**
	  * updatePositionRunnable is posted on this handler; it must be removed before pausing, or the
	  * UI keeps polling a stopped player.
	  */
	 private final Handler handler;
	 private LicenseCheckerCallback mLicenseCheckerCallback;
	 private LicenseChecker mChecker;
	 private final Runnable updatePositionRunnable;

	 
	 @SuppressWarnings("deprecation")
	 private void forward()
	 {
		 if (MainActivity.player != null)
		 {		 		
			 // Skips 4000 ms ahead, clamped to the track duration, so a seek past the end lands
			 // exactly on the end.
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
	    			 // Seeking can leave the visualizer disabled; it is switched back on only if
	    			 // it has not already been marked unavailable.
	    			 if (!mVisualizer.getEnabled() && isVisualizerAvailable)
	    			 {
	    				 try
	    				 {
	    					 mVisualizer.setEnabled(true);
	    				 }
	    				 catch(Exception ex)
	    				 {
	    			    	 // If enabling fails, unavailability is saved to preferences so it is
	    			    	 // not retried, and the layout drops the visualizer space.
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
	    		// When paused, a seek is applied only if a file is loaded; it also marks playback
	    		// as started so a later play resumes from here.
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
		 // Intensity is scaled by 10 to give milliseconds, e.g. intensity 5 vibrates for 50 ms;
		 // zero or negative disables vibration.
		 if(mVibrator != null && vibrator_intensity > 0)
    		 mVibrator.vibrate(vibrator_intensity*10);	
	 }

	 @SuppressWarnings("deprecation")
	 private void backward()
	 {
		 if (MainActivity.player != null)
		 {		 		
			 // Steps 4000 ms back, clamped at 0 so the start of the track is the lower bound.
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
	
	@SuppressWarnings("deprecation")
	@SuppressLint("DefaultLocale")
	public void loadingThread() 
	{

		final String[] projection = { Media._ID, Media.DATA, Media.TITLE, Media.DISPLAY_NAME, Media.DURATION, Media.ARTIST, Media.ARTIST_ID, Media.ALBUM, Media.ALBUM_ID};		
		
		Cursor cur = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
		if(cur != null && cur.getCount() > 0)
		{
			int pocitadlo = 0;  
			cur.moveToFirst();
			
			// Recreating database
			try
			{
				// Every database step here is tried twice; a second failure is swallowed and the
				// load continues.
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
				// Rows without a file path are skipped entirely; missing text fields default to
				// "undefined".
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
										
					itemObject.setCurrentFileID((int) cur.getInt(cur.getColumnIndex(MediaStore.Audio.Media._ID)));
	
					itemObject.setCurrentFile(thread_currentFile);						
					itemObject.setCurrentTitle(thread_currentTitle);						
					itemObject.setCurrentName(thread_currentName);
					// Rows with no duration are also never added, so every stored song has a
					// duration and album and artist IDs.
					if(thread_currentDuration != null)
					{
						long thread_currentDurationInt = Long.parseLong(thread_currentDuration);			
						itemObject.setCurrentDuration(utils.milliSecondsToTimer(thread_currentDurationInt));					
						itemObject.setCurrentAlbum(thread_currentAlbum);
						itemObject.setCurrentAlbumID((int) cur.getInt(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
						itemObject.setCurrentArtist(thread_currentArtist);
						itemObject.setCurrentArtistID((int) cur.getInt(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)));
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
						// -1 marks a song as not in any playlist order; the playlist fields are
						// filled from TPlaylist rows instead.
						itemObject.setCurrentPlayOrder(-1);	
						itemObject.setCurrentPlayOrderReal(-1);
						
						// Counts songs actually added, not cursor rows.
						pocitadlo++;
	
						// Split directories
						List<String> resultList = new ArrayList<String>(Arrays.asList(itemObject.getCurrentFile().split("/")));
						// Set not empty folder
						if(resultList.size()-2 >= 0)
							itemObject.setCurrentFolder(resultList.get(resultList.size()-2));
						else
							itemObject.setCurrentFolder(null);
						// The full file path serves as the folder ID.
						itemObject.setCurrentFolderID(itemObject.getCurrentFile());
						itemObject.setCurrentFolderChecked(0);
						itemObject.setCurrentFolderAdded(0);
	
						// File Path without a file name
						String currentFolderPath = "";
						for(int i = 0; i < resultList.size() - 1; i++)
							currentFolderPath += resultList.get(i);											
						itemObject.setCurrentFolderPath(currentFolderPath);
	
						// Deciding whether file is a recording or song
						if(itemObject.getCurrentArtist() != null) 
						{
							// A file counts as a recording if its artist is "Audio Note Player" or
							// its path contains "records" in any letter case.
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
						// Members are read per playlist via the "external" volume URI for that
						// playlist ID.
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
						  	      // The member row _ID is stored as file_id; one batch insert is
						  	      // done per playlist.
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
					}while(c_playlist.moveToNext());
			    }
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
				// poleList is inserted after songs and playlists, then read back so
				// currentListOfNotes reflects what the database holds; if both reads fail, the
				// previous list stays.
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
		// Before any playback the timer only shows the message; the flags are still reset below.
		if(MainActivity.isStarted)
		{
			// With "finish the song" checked, playback is not stopped here; the flag lets the
			// current track end first, and no message is shown yet.
			if(preference.getTimerChecked())
				this.timer_theLastSong = true;
			else
			{
			    if(MainActivity.player.isPlaying()) 
				{
					// Position updates are stopped before pausing so the timer text freezes at the
					// pause point.
					handler.removeCallbacks(updatePositionRunnable);
					MainActivity.player.pause();
					if(isTablet)
						MainActivity.playButton.setBackgroundResource(R.drawable.tablet_main_play_selector);
					else
						MainActivity.playButton.setBackgroundResource(R.drawable.main_play_selector);
					
					try
					{
						// The service is told about the paused player; a failure there does not
						// block the rest of the timer shutdown.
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
		
	    // Runs on every path so the timer is always left switched off.
	    preference.setTimerAutoOff(true);
		preference.setTimerState(false);
	}

	// Method for ringing alarm when the alarm time set by user is reached
	protected void setAlarmRing()
	{
		PreferencesSettings preference = new PreferencesSettings(this);

    	int volumeCurrent = preference.getAlarmVolume();
    	if(audioManager != null)
    	{
    		// Flag 0 sets the music stream to the stored alarm volume without showing the system
    		// volume UI.
    		audioManager.setStreamVolume
            (
    				AudioManager.STREAM_MUSIC,
            	    volumeCurrent,
            	    0
            );
    		volumebar.setProgress(volumeCurrent);
    		// The vertical seek bar redraws its thumb only through onSizeChanged, so it is called
    		// with its current size.
    		volumebar.onSizeChanged(volumebar.getWidth(), volumebar.getHeight(), 0, 0); // for vertical seekbar
    	}
    	
		currentFile = preference.getAlarmCurrentFile();
		preference.setCurrentFile(currentFile);
		// State and the pause icon are set before startPlay so the UI already shows playback when
		// it starts.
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
		// An empty title clears the saved selection instead of storing an empty label.
		if(title.isEmpty())
			preference.setSelectedFile("");
		else
			preference.setSelectedFile(selelctedFile.getText().toString());
	
		preference.setAlarmState(false);
		
		// Get repeat mode info from Alarm Preferences		
		if(isTablet)
		{
			TabletTriToggleButton customButton = (TabletTriToggleButton) this.findViewById(R.id.triToggleButton);
			int alarm_repeat = preference.getAlarmRepeat();
			// Alarm repeat 0 maps to repeat mode 1, 1 stops after the current song, anything else
			// maps to repeat mode 0. Tablet and phone differ only in the button class.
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
		 // Returning false lets all key events continue to default handling.
		 return false;
	 }

	 // Localization stuff
	  protected int getPreferenceLanguage(boolean changeLocalization)
	  {
		  PreferencesSettings preference = new PreferencesSettings(this);
		  // -1 means no language chosen yet: the device language index is stored and applied once.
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
		  // key_item must be a valid index into languages_acronyms; the same index space is used
		  // by getCurrentLanguage.
		  String[] languages_acronyms = this.getResources().getStringArray(R.array.languages_acronyms); 
	
		  Resources res = this.getResources();
		  DisplayMetrics dm = res.getDisplayMetrics();
		  Configuration conf = res.getConfiguration();
		  conf.locale = new Locale(languages_acronyms[key_item].toLowerCase());
	
		  // Both the default Locale and the resource configuration are updated so formatting and
		  // string lookup agree.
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
			  // Matching is exact and case-sensitive against the locale language code, e.g. "en";
			  // with no match, index 0 is used.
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
		try 
		{			    
			Signature[] sigs = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
		    MessageDigest md = MessageDigest.getInstance("SHA-1");
		       
		    String signatureResult = "";
		    // digest() resets the MessageDigest, so each call hashes the same input afresh and
		    // yields the same 20 SHA-1 bytes, which become 40 hex characters.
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
				// Receivers are unregistered first so re-registering does not add duplicates;
				// errors from unregistering something not registered are ignored.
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
		        IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
		        // Highest priority so this receiver gets media button broadcasts ahead of other
		        // receivers.
		        mediaFilter.setPriority(Integer.MAX_VALUE);
			    registerReceiver(MediaButtonsReceiver, mediaFilter);
		    	// Any failure during re-registration silently leaves the receivers as they are.
		    	audioManager.registerMediaButtonEventReceiver(mRemoteControlResponder);
			}
	        catch(Exception ex){}
		}

	  // ON TOUCH EVENT FOR BOTTOM BAR
	  @Override
	  public boolean onTouchEvent(MotionEvent event) 
	  {
	    // Swipes are only read once the slider is ready and the bottom bar preference is on.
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
	            
	            // An upward swipe needs more than 15 units of vertical travel and under 15 of
	            // sideways drift, both scaled by getDensityConst(true); with a factor of 2 that is
	            // 30 px each.
	            if((startY - endY > 15*getDensityConst(true)) && (Math.abs(endX - startX) < 15*getDensityConst(true)))
	        	  showPopupMenu(); // showing popup menu on an upward swipe
	            
	            break; 
	        }
  	    }
	    }
	    // Always true, so this activity consumes every touch event that reaches it.
	    return true;
	  }
	  
	  // LICENCE RELATED 
	  private void doCheck() 
	  {
		  // The result arrives later through mLicenseCheckerCallback, not from this call.
		  mChecker.checkAccess(mLicenseCheckerCallback);
	   }

	   private void displayResult(final String result) 
	   {
		    PreferencesSettings preference = new PreferencesSettings(this);
		   // Only an exact match of the allow string enables the main license flag; every other
		   // result disables it.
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
		   // The run counter is reset whatever the result.
		   preference.setLicenseNumberOfRun(0);
	   }
}

/*
 * Lets the user set a music alarm: its time, on/off switch, track from the stored playlist, start
 * position in that track, repeat mode, volume, and a 12/24-hour display chosen from the options
 * menu. onCreate applies the saved language and runs the signature and debuggable checks, then
 * loads each setting from PreferencesSettings and gives each setting row a click listener that
 * opens its own Dialog. Track, position, repeat, volume and time mode are saved as soon as their
 * dialog is confirmed. Alarm time and on/off state are saved only by the OK button, which also
 * returns the state to the caller. Titles, durations and the playlist come from DatabaseConnector.
 */
package com.obvivio.AudioNotePlayerTrial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.os.Vibrator;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TSong;
import com.obvivio.Classes.TimePicker;
import com.obvivio.Classes.Utilities;
import com.obvivio.Classes.WheelSpinnerNumberAdapter;
import com.obvivio.Classes.WheelSpinnerView;
import com.obvivio.Databases.DatabaseConnector;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.security.auth.x500.X500Principal;

public class AlarmActivity extends Activity {
	
	/** TimePicker Object */		
	//----------------------------------------------------------------------------------------------
			private TimePicker t;
	//----------------------------------------------------------------------------------------------
	
			private int height;
			/**
			 * Screen size in pixels, read once in onCreate and reused as the minimum width, and
			 * sometimes height, of the root layout and of each dialog's root layout so they fill
			 * the display.
			 */
			private int width;
	/** Sharing Preferences object so we can save all our settings*/		
	//----------------------------------------------------------------------------------------------
			private PreferencesSettings preference;
	//----------------------------------------------------------------------------------------------
			
	/** Alarm on/off controls*/		
	//----------------------------------------------------------------------------------------------
			private ImageButton alarm_ok;
			/**
			 * Shows the on/off wording. It is assigned after the on/off listeners are created,
			 * which works only because those listeners cannot fire before onCreate returns.
			 */
			private TextView   alarm_state_textView;
			/**
			 * Static so that code holding no reference to this instance can reach the off image.
			 * onDestroy clears it only when the view still belongs to the instance being
			 * destroyed, so a newer instance's view is not dropped.
			 */
			public static ImageView alarm_off;
			private ImageView alarm_on;
	//----------------------------------------------------------------------------------------------			
			
			private boolean alarm_state;
			
			/** Set when the alarm settings changed so the alarm is switched on silently */
			public static boolean alarm_off_flag = false;
    
	/** Helper class for various utilities*/
	//----------------------------------------------------------------------------------------------
			private Utilities utils;
	//----------------------------------------------------------------------------------------------
			
	/** Alarm sound dialog*/
	//----------------------------------------------------------------------------------------------
			private LinearLayout alarm_sound_id;
			/**
			 * Its text also marks whether a track is chosen: onCreate empties it before the title
			 * lookup, and the off-image listener refuses to switch the alarm on while it is still
			 * the empty string.
			 */
			private TextView alarm_sound_normal;
	//----------------------------------------------------------------------------------------------
			
	/** Alarm time dialog*/
	//----------------------------------------------------------------------------------------------
			private LinearLayout alarm_time_id;
			private TextView alarm_time_normal;
			/**
			 * Length in milliseconds of the chosen track, taken from getAlarmDuration. It is 0
			 * when no track is chosen or the stored duration cannot be parsed, which makes any
			 * non-zero wheel position fail the range check.
			 */
			private int duration = 0;
			/** Position */
			private int currentPosition = 0;
	//----------------------------------------------------------------------------------------------
	
	/** Alarm repeat dialog*/
	//----------------------------------------------------------------------------------------------
			private LinearLayout alarm_repeat_id;
			private TextView alarm_repeat_normal;
	//----------------------------------------------------------------------------------------------
	
	/** Alarm volume dialog*/
	//----------------------------------------------------------------------------------------------
			private LinearLayout alarm_volume_id;
			private TextView alarm_volume_normal;
			/**
			 * Refreshed each time the volume dialog opens; it is the seek bar maximum and the
			 * right-hand number of the volume label.
			 */
			private int volumeMax;
	//----------------------------------------------------------------------------------------------	
			
	/** Current playlist dialog*/
	//----------------------------------------------------------------------------------------------
	        private ArrayList<TSong>items = null;
	        /**
	         * The playlist ListView and its adapter are rebuilt each time the sound dialog opens,
	         * so they only point at the dialog opened most recently.
	         */
	        private ListView currentPlaylist = null;
	        private GroupAdapterSettings adapter = null;
	      
	//----------------------------------------------------------------------------------------------
        
    /** Database connector variable */
	//----------------------------------------------------------------------------------------------
            private DatabaseConnector dbConnector = null;
	//----------------------------------------------------------------------------------------------
	
    /** Current song*/
	//----------------------------------------------------------------------------------------------
            private String currentFile = "";
	//----------------------------------------------------------------------------------------------
	
    /** Alarm time mode between 12 or 24*/
	//----------------------------------------------------------------------------------------------
            private int alarm_time_mode;
	//----------------------------------------------------------------------------------------------
                
    /** Wheel Spinner for the start position in the alarm song*/
	//----------------------------------------------------------------------------------------------
            private WheelSpinnerView wv_hours;
            private WheelSpinnerView wv_minutes;
            private WheelSpinnerView wv_seconds;
	
            /**
             * Kept as fields rather than locals because onActivityResult puts the same adapters
             * back on the wheels and presets their values after the position picker returns.
             */
            private WheelSpinnerNumberAdapter wadp_hours;
    	    private WheelSpinnerNumberAdapter wadp_minutes;
    	    private WheelSpinnerNumberAdapter wadp_seconds;
	//----------------------------------------------------------------------------------------------	    
    	
	
    /** the vibrator */
	//----------------------------------------------------------------------------------------------          
            private Vibrator mVibrator;
            /**
             * Vibration length is this value times 10 ms, so intensity 5 gives a 50 ms buzz; zero
             * or negative turns the click feedback off.
             */
            private int vibrator_intensity;
	//----------------------------------------------------------------------------------------------	    
            
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {  
		// The no-title window feature has to be requested before setContentView, which is why it
		// comes first.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
//		---------------------------------------------------------------------------------------------
		/** Get highest priority localization */
		try{
			// The language is applied before any layout is inflated so that strings load in the
			// chosen locale. An invalid language index throws inside setLocalization and is
			// swallowed here, leaving the device locale in place.
			getPreferenceLanguage(true);
		}catch(Exception e){}
		/** Set the main layout of the activity */
		if (MainActivity.isTablet){
			// Tablet and phone get separate layouts that use the same view ids, so the lookups
			// below work with either one.
			setContentView(R.layout.tablet_alarm_activity_layout);
		}
		else{
			setContentView(R.layout.alarm_activity_layout);
		}
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// Height and width come from the default display metrics at creation time and are not
		// refreshed later.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		
		final LinearLayout linLayout = (LinearLayout) findViewById(R.id.alarm_activity_layout_id);	
            /* Change the size of the layout to fill the whole screen */
		    linLayout.setMinimumWidth(width);
            // Minimum sizes stretch the root layout to at least the full screen size.
            linLayout.setMinimumHeight(height);
            
  //***********************************************************************************************
       /** create preference object */
		preference = new PreferencesSettings(AlarmActivity.this);

	    /** The current time mode */
		alarm_time_mode = preference.getAlarmTimeMode();
		
		/** the vibrator */
		//----------------------------------------------------------------------------------------------          
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Read once here, so an intensity changed elsewhere takes effect only when this
            // activity is created again.
            vibrator_intensity = preference.getVibrationIntensity();
		//----------------------------------------------------------------------------------------------
		    
		/** check the app signature hash, loaded through reflection */
		//----------------------------------------------------------------------------------------------
		if(!reflectionControlHash()){
			/** Kill the process */
			Process.killProcess(Process.myPid());
		}
//		---------------------------------------------------------------------------------------------
		   
		/** create utils object */
		utils = new Utilities();
		
 //***********************************************************************************************
		    
        /** Initialized the TimePicker */
        t = (TimePicker) findViewById(R.id.alarm_timePicker);
         //fetch and set the time mode saved in preferences
		if(alarm_time_mode == 12){
			// Only a stored mode of exactly 12 selects 12-hour display; every other value,
			// including an unset default, falls through to 24-hour.
			t.setCurrentTimeFormate(12);
		}
		else{
			t.setCurrentTimeFormate(24);
		}
        
        //set the am/pm visible for 12 time  
        t.setAMPMVisible(true);
        
 //***********************************************************************************************
       
       /** Change the streams in the AlarmActivity to ring with STREAM_MUSIC */					
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
 		
 //***********************************************************************************************
       
        /** Add event listeners on - off images  */
		alarm_on = (ImageView)findViewById(R.id.alarm_on);
        // alarm_off is static and is replaced by whichever AlarmActivity instance was created
        // last.
        alarm_off = (ImageView)findViewById(R.id.alarm_off);
        
        // Switching off only changes the visible state and alarm_state; nothing is persisted until
        // OK is pressed, so leaving by Back keeps the previously saved state.
        alarm_on.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
				alarm_on.setVisibility(View.GONE);
				
				alarm_off.setVisibility(View.VISIBLE);
				
				alarm_state = false;
				// Focus is cleared from the hour and minute displays after the toggle so that no
				// text cursor stays in them.
				alarm_state_textView.setText(getString(R.string.alarmactivity_off));
				
				/** Clear the cursor */
				t.hour_display.clearFocus();
				t.min_display.clearFocus();
				
			  }
        });
        
        alarm_off.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		
        		// alarm_off_flag is set just before a simulated click from the track or repeat
        		// dialogs. In that case the alarm turns on silently, with no toast, and with no
        		// focus clearing, and only when a track title is already shown.
        		if(alarm_off_flag){
	        		// getText returns a CharSequence, and equals("") is true only when that text
	        		// is the plain empty string set in onCreate; a title from the database counts
	        		// as a chosen track.
	        		if(!alarm_sound_normal.getText().equals("")){
	        			alarm_on.setVisibility(View.VISIBLE);
	        			
	    				alarm_off.setVisibility(View.GONE); 
	    				alarm_state = true;
	    				alarm_state_textView.setText(getString(R.string.alarmactivity_on));
	        		
	        		}
	        		        	
        		}
        		else{
	        		// On a real user tap with no track chosen, the alarm stays off and only a
	        		// prompt to pick music is shown.
	        		if(alarm_sound_normal.getText().equals("")){
	        			Toast.makeText(AlarmActivity.this, getString(R.string.alarmactivity_select_music) , Toast.LENGTH_SHORT).show();
	        		}
	        		
	        		else{
	        			alarm_on.setVisibility(View.VISIBLE);
	        			
	    				alarm_off.setVisibility(View.GONE); 
	    				alarm_state = true;
	    				alarm_state_textView.setText(getString(R.string.alarmactivity_on));
	    				
	    				// This toast is specific to a manual switch-on; the flag-driven branch
	    				// above skips it.
	    				Toast.makeText(AlarmActivity.this, getString(R.string.mainactivity_music_alarm) , Toast.LENGTH_SHORT).show();						    				    				
	        		}
	        		
					/** Clear the cursor */
					t.hour_display.clearFocus();
					t.min_display.clearFocus();
					
        		}
				// The flag is reset on every path, so one change in the dialogs allows only one
				// silent switch-on.
				alarm_off_flag = false;
			  }
        });
              
//**********************************************************************************************
        
        /** Add an event listener on the ok button --> Save the set Time and the alarm_state */
        alarm_ok = (ImageButton)findViewById(R.id.alarm_ok);
        
        // OK is the only place where the time and on/off state reach preferences. Hours, hours of
        // day, minutes and AM/PM are all stored so that either display mode can be restored later.
        alarm_ok.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		
        		/** instruct immediately the vibrator to come into action */
        	   	 if((mVibrator != null)  && (vibrator_intensity > 0)) {
   					 // Every button in this screen repeats this null check and intensity guard
   					 // before vibrating.
   					 mVibrator.vibrate(vibrator_intensity * 10);
   				 }
                //save the preference hours
        		preference.setAlarmHours(t.getHours());
        		
        		//save the preference hours of the day
        		preference.setAlarmHoursOfDay(t.getHoursOfDay());
        		
        		//save the preference minutes
        		preference.setAlarmMinutes(t.getMinutes());
        		
        		//save the preference AM/PM
        		preference.setAlarmIsAm(t.isAm());
            	   
        		//save the preference alarm state
        		preference.setAlarmState(alarm_state);
        		
        		//return the alarm state
				Intent returnIntent = new Intent();
				// The caller reads the state back from the result intent under the key
				// alarm_state.
				returnIntent.putExtra("alarm_state",alarm_state);
				
				/** Calculate the amount of time to wait until the alarm goes off */
				calculateAlarmRemainingTime();
				
				// The remaining-time toast is shown before finish so that it outlives the
				// activity, and setResult must come before finish to reach the caller.
				setResult(RESULT_OK,returnIntent);        
		        finish();
		       
			  }
        });
        
        /** Represent the alarm state */
        alarm_state_textView = (TextView)findViewById(R.id.alarm_state);
        
        /** Initialized the alarm state according to preference */
        alarm_state = preference.getAlarmState(); 
        
        // Exactly one of the two images is visible at any time, and which one mirrors alarm_state.
        if(alarm_state){
        	alarm_on.setVisibility(View.VISIBLE);
			alarm_off.setVisibility(View.GONE);
        }
        else{
        	alarm_on.setVisibility(View.GONE);
			alarm_off.setVisibility(View.VISIBLE);
        }
        
//***********************************************************************************************	
        /** Settings  Section*/
        
        alarm_sound_id   = (LinearLayout)findViewById(R.id.alarm_sound_id);
        alarm_time_id   = (LinearLayout)findViewById(R.id.alarm_time_id);
        alarm_repeat_id   = (LinearLayout)findViewById(R.id.alarm_repeat_id);
        alarm_volume_id   = (LinearLayout)findViewById(R.id.alarm_volume_id);
        alarm_sound_normal = (TextView)findViewById(R.id.alarm_sound_normal);
        alarm_time_normal = (TextView)findViewById(R.id.alarm_time_normal);
        alarm_repeat_normal = (TextView)findViewById(R.id.alarm_repeat_normal);
        alarm_volume_normal = (TextView)findViewById(R.id.alarm_volume_normal);
        
//***********************************************************************************************
       
         try{
        	 // On failure the connector is constructed once more. If both attempts throw,
        	 // dbConnector stays null and each later lookup throws into its own catch blocks,
        	 // leaving titles blank and durations at 0.
        	 dbConnector = new DatabaseConnector(this);
         }
         catch (Exception e){
        	 try{
        		 dbConnector = new DatabaseConnector(this);
        	 }catch(Exception ex){} 
         }
         
 //***********************************************************************************************
         //Check if the app is debuggable
        checkIfIsDebuggable();
 //***********************************************************************************************        
         //Initialize the currentFile String variable
         currentFile = preference.getAlarmCurrentFile();
         
         //Change the title of the audioFile
         alarm_sound_normal.setText("");
         // A null stored file leaves the label empty, so the alarm cannot be switched on by hand
         // until a track is picked.
         if (currentFile!=null) {
        	 // Show the track info
        	 try{
        		 // Each database read in this file is tried twice, and a second failure is
        		 // silently ignored, so the label keeps its previous text.
        		 alarm_sound_normal.setText(dbConnector.getTitleOfCurrentFile(currentFile));
        	 }
        	 catch(Exception e){
        		 try{
        			 alarm_sound_normal.setText(dbConnector.getTitleOfCurrentFile(currentFile));
        		 }catch(Exception ex){}
        	 }
         }
         // The sound row opens a dialog listing the stored playlist; picking an entry saves it as
         // the alarm file, resets the start position and switches the alarm on silently.
         alarm_sound_id.setOnClickListener(new OnClickListener() {
			

		@Override
		public void onClick(View v) {
			 /** instruct immediately the vibrator to come into action */
			 if((mVibrator != null)  && (vibrator_intensity > 0)) {
				 mVibrator.vibrate(vibrator_intensity * 10);
			 }
			
		  /** An instance of the Dialog with theme */
		  final Dialog alarm_sound_dialog = new Dialog(AlarmActivity.this, R.style.DialogThemeWithCorners);
		  		
		  /**Set no title and require this style */
		  alarm_sound_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  
		  // Dialog content follows the same tablet/phone split as the activity layout.
		  if (MainActivity.isTablet){
			  alarm_sound_dialog.setContentView(R.layout.tablet_alarm_current_playlist);
		  }
		  else{
			  alarm_sound_dialog.setContentView(R.layout.alarm_current_playlist);
		  }
		  /** Change the streams in the Dialog to STREAM_MUSIC */	
		  alarm_sound_dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		  
		  // The dialog root is sized to the screen captured in onCreate, not re-measured here.
		  final LinearLayout linLayout = (LinearLayout) alarm_sound_dialog.findViewById(R.id.alarm_current_playlist_id);	
          /* Change the size of the layout to fill the whole screen */
		  linLayout.setMinimumWidth(width);
          // Both minimum width and height are set here, so the playlist dialog covers the whole
          // screen.
          linLayout.setMinimumHeight(height);
  
         // Starts as an empty list, so if both database reads fail below, the dialog still opens
         // and shows the empty-list message.
         ArrayList<TSong>allSongs = new ArrayList<TSong>(); 
         
         try{
        	    // The string passed to getAllCurrentFiles is handed on unchanged; the unchecked
        	    // cast assumes the result is an ArrayList of TSong.
        	    allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
			 }
			catch (Exception e){
				try{
					 allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
				}
				catch (Exception ee){}
			}	
			 
				  // items is a fresh copy each time the dialog opens, so the adapter never shares
				  // the list returned by the database.
				  items = new ArrayList<TSong>(allSongs);
		
				  currentPlaylist =(ListView) alarm_sound_dialog.findViewById(R.id.alarm_current_playlist_listView);			
				  
				  if(MainActivity.isTablet){
					  // The adapter is given the item layout here, but its getView inflates the
					  // tablet or phone layout itself when it has no recycled view.
					  adapter = new GroupAdapterSettings(AlarmActivity.this, R.layout.tablet_listitem, items);
				  }
	        	  else{
	        		  adapter = new GroupAdapterSettings(AlarmActivity.this, R.layout.listitem, items);
	        	  }	        	  
				  // Setting the adapter causes getView to run for visible rows, which highlights
				  // the row whose file equals currentFile.
				  currentPlaylist.setAdapter(adapter);
				 
				  currentPlaylist.setOnItemClickListener(
						  new AdapterView.OnItemClickListener() {
							  @Override
							  public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {	
								  
								  // The file path comes from the row's tag, which getView sets on
								  // every row it returns, including recycled ones.
								  currentFile = (String) view.getTag();
								  preference.setAlarmCurrentFile(currentFile);
						       	  
                     	    	   try{
                     	    		   alarm_sound_normal.setText(dbConnector.getTitleOfCurrentFile(currentFile));
                     	    	  }
                     			catch (Exception e){
                     				try{
                            	    	 alarm_sound_normal.setText(dbConnector.getTitleOfCurrentFile(currentFile));
                     				}
                     				catch (Exception ee){}
                     		   }	
                     	    	 
                     	    	 // A new track makes the old position meaningless, so the duration
                     	    	 // is reloaded and the position reset to 0 and saved before the
                     	    	 // label is redrawn, for example as 00:00 / 3:25 for a 205000 ms
                     	    	 // track.
                     	    	 duration = getAlarmDuration();  
                     	    	 
                     	    	 /** Position */
                     			 currentPosition = 0;
                     			 /** Save the current position to preferences */
                     			 preference.setAlarmCurrentPosition(currentPosition);
                     			 /** Update the timer display */
                     		    alarm_time_normal.setText(utils.milliSecondsToTimer(currentPosition) + " / " + utils.milliSecondsToTimer(duration));
                     		    
                     	    	 /** The alarm file changed */
                     		    alarm_off_flag = true;
                     		    
                     		    // Setting the flag first makes this simulated click take the
                     		    // silent switch-on path, which succeeds because the title label
                     		    // was filled just above, unless both title lookups failed.
                     		    alarm_off.performClick();
						       	  
						         alarm_sound_dialog.dismiss();
							  }// End of void
						  }//End of new AdapterView.OnItemClickListener()
					  ); //End of setOnItemClickListener
		       
				  /** If playlist is empty show appropriate message */
				  if(items.size() < 1){
					  // With no songs, the list is hidden and the no_items text from the dialog
					  // layout is shown in its place.
					  currentPlaylist.setVisibility(View.GONE);
					  TextView no_items = (TextView)alarm_sound_dialog.findViewById(R.id.no_items);
					  no_items.setVisibility(View.VISIBLE);
				  }
				  
			       //attach a listener on the cancel button.
				   ImageButton alarm_playlist_cancel = (ImageButton) alarm_sound_dialog.findViewById(R.id.alarm_playlist_cancel); 
				   // Cancel only closes the dialog; the previous file and position stay saved.
				   alarm_playlist_cancel.setOnClickListener(new OnClickListener() {
				    		
				    	   public void onClick(View v) {
				    	        /** instruct immediately the vibrator to come into action */
							  if((mVibrator != null)  && (vibrator_intensity > 0)) {
								 mVibrator.vibrate(vibrator_intensity * 10);
							  }
				    		   alarm_sound_dialog.dismiss();
				    		   
				    	   }
				    	   
				    	});	
       
            	 /** Show the dialog */
				 alarm_sound_dialog.show();
				  
				/** Clear the cursor */
			    t.hour_display.clearFocus();
				t.min_display.clearFocus();  

            }//End void
            
      });
 
 //***********************************************************************************************  
      
      /** Alarm Time listener */
      /** Initialize the duration and currentPosition */
      duration = getAlarmDuration();
 	  currentPosition = preference.getAlarmCurrentPosition();
 	 // Initial label reads the saved position against the current track's length, for example 1:30
 	 // / 3:25.
 	 alarm_time_normal.setText(utils.milliSecondsToTimer(currentPosition) + " / " + utils.milliSecondsToTimer(duration));
    
 	// The time row opens wheel spinners for the start position inside the chosen track. With no
 	// track chosen it shows only a prompt.
 	alarm_time_id.setOnClickListener(new OnClickListener() {
    	@Override
		public void onClick(View v) {
			 /** instruct immediately the vibrator to come into action */
			 if((mVibrator != null)  && (vibrator_intensity > 0)) {
				 mVibrator.vibrate(vibrator_intensity * 10);
			 }
			 
		// Both null and empty count as no selection, matching the check in getAlarmDuration.
		if(currentFile!=null && !currentFile.isEmpty()){ // If the user has selected a file
		  /**Setup the wheel spinner dialog with defined layout */
		  final Dialog wheelSpinnerDialog = new Dialog(AlarmActivity.this, R.style.DialogThemeWithCorners);
		  wheelSpinnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	  
		  
		  if(MainActivity.isTablet){
			  wheelSpinnerDialog.setContentView(R.layout.tablet_wheel_spinner_layout);
		  }
		  else{
			  wheelSpinnerDialog.setContentView(R.layout.wheel_spinner_layout);
		  }
		   /** set the proper title to textview*/
		   TextView wheel_title_id = (TextView) wheelSpinnerDialog.findViewById(R.id.wheel_title_id);
		   wheel_title_id.setText(getString(R.string.wheel_spinner_layout_select_exact_postion));
		   wheelSpinnerDialog.setCancelable(true);
		   /** Change the streams in the Dialog to STREAM_MUSIC */	
		   wheelSpinnerDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		   
		   /** get screen metrics*/		
		   DisplayMetrics displaymetrics = new DisplayMetrics();
		   getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		   
		   /** Duration */
		   final int tempduration = duration;
		   
		   // The duration is split into whole hours, minutes and seconds; for 3725000 ms that
		   // gives 1 h, 2 min and 5 s, and leftover milliseconds are dropped.
		   int duration_hours = (int) (tempduration / 3600000);
		   int duration_minutes = (int) (tempduration % 3600000 / 60000);
		   int duration_seconds = (int) (tempduration % 3600000 % 60000 / 1000);
		   
		   int tempcurrentPosition= currentPosition;
		   int currentPosition_hours = (int) (tempcurrentPosition / 3600000);
		   int currentPosition_minutes = (int) (tempcurrentPosition % 3600000 / 60000);
		   int currentPosition_seconds = (int) (tempcurrentPosition % 3600000 % 60000 / 1000);
		   
		   // Wheel limits: once there is an hour digit, minutes and seconds can range over 0..59.
		   // With no hours, the hour wheel is hidden, and with no minutes the minute wheel is
		   // hidden too. For 125000 ms this gives minutes 0..2 and seconds 0..59; for 45000 ms it
		   // gives only a seconds wheel of 0..45.
		   if(duration_hours > 0){
			   duration_minutes = 59;
			   duration_seconds = 59;
		   }
		   else{
			   LinearLayout wheel_hours_layout = (LinearLayout) wheelSpinnerDialog.findViewById(R.id.wheel_hours_layout);
			   wheel_hours_layout.setVisibility(View.GONE);  
		   
			   if(duration_minutes > 0){
				   duration_seconds = 59;
			   }
			   else{
				   LinearLayout wheel_minutes_layout = (LinearLayout) wheelSpinnerDialog.findViewById(R.id.wheel_minutes_layout);
				   wheel_minutes_layout.setVisibility(View.GONE); 
			   }
		   }

		   // These labels show the track title and its full length above the wheels.
		   TextView wheel_spinner_currentfile = (TextView) wheelSpinnerDialog.findViewById(R.id.wheel_spinner_currentfile);
		   TextView wheel_spinner_duration = (TextView) wheelSpinnerDialog.findViewById(R.id.wheel_spinner_duration);
		   
		   try{
	    		   wheel_spinner_currentfile.setText(dbConnector.getTitleOfCurrentFile(currentFile));
	   	  }
		   catch (Exception e){
			   try{
				   wheel_spinner_currentfile.setText(dbConnector.getTitleOfCurrentFile(currentFile));
			   }
			   catch (Exception ee){}
		   }	
		   wheel_spinner_duration.setText(utils.milliSecondsToTimer(tempduration));
		   
		   // Each adapter spans 0 up to its limit with a two-digit format, and the saved
		   // position's parts are preset as current values.
		   wadp_hours = new WheelSpinnerNumberAdapter(0, duration_hours, "00");
	       wv_hours = (WheelSpinnerView) wheelSpinnerDialog.findViewById(R.id.wheel_hours);
		   wv_hours.setAdapter(wadp_hours);
		   // Values are preset through getAdapter after setAdapter, so the wheel shows the saved
		   // position rather than 0.
		   wv_hours.getAdapter().setCurValue(currentPosition_hours); 
		   
		   wadp_minutes = new WheelSpinnerNumberAdapter(0, duration_minutes, "00");
	       wv_minutes = (WheelSpinnerView) wheelSpinnerDialog.findViewById(R.id.wheel_minutes);
		   wv_minutes.setAdapter(wadp_minutes);
		   wv_minutes.getAdapter().setCurValue(currentPosition_minutes); 
		   
		   wadp_seconds = new WheelSpinnerNumberAdapter(0, duration_seconds, "00");
	       wv_seconds = (WheelSpinnerView) wheelSpinnerDialog.findViewById(R.id.wheel_seconds);
	       wv_seconds.setAdapter(wadp_seconds);
		   wv_seconds.getAdapter().setCurValue(currentPosition_seconds);
		   
		   /** create android.widget.ImageButton */
		   ImageButton wheel_select_note = (ImageButton) wheelSpinnerDialog.findViewById(R.id.wheel_select_note);
		   ImageButton wheelOk = (ImageButton) wheelSpinnerDialog.findViewById(R.id.wheel_ok);
		   ImageButton wheelCancel = (ImageButton) wheelSpinnerDialog.findViewById(R.id.wheel_cancel);
		   
		   /** set the onClickListener of wheel_select */
		   wheel_select_note.setOnClickListener(new View.OnClickListener() {
			   
			   @Override
				public void onClick(View v) {
				   /** instruct immediately the vibrator to come into action */
					 if((mVibrator != null)  && (vibrator_intensity > 0)) {
						 mVibrator.vibrate(vibrator_intensity * 10);
					 }
				  // The full-screen picker receives the file path under the key current_file and
				  // returns its choice to onActivityResult.
				  Intent intent = new Intent(AlarmActivity.this, WheelSpinnerSelectNoteProgress.class);
   			   	  /** Pass properties to the other class WheelSpinnerSelectNoteProgress */
   			   	  /** current file */
   			   	  intent.putExtra("current_file",currentFile); 
   			   	
	   			  /** Clears all Activities from the history Activity stack */
				  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				  // Request code 1 is the only code onActivityResult handles.
				  startActivityForResult(intent, 1);
			   }
		   });
		   
		   /** set the onClickListener of wheelOk */
		   wheelOk.setOnClickListener(new View.OnClickListener() {
			   
			   @Override
				public void onClick(View v) {
				   /** instruct immediately the vibrator to come into action */
				   if((mVibrator != null)  && (vibrator_intensity > 0)) {
						mVibrator.vibrate(vibrator_intensity * 10);
					}			  
			       // Wheel values start at 0, so if reading any wheel throws, the remaining parts
			       // stay 0 and count as such.
			       Integer hours = 0;
			       Integer minutes = 0;
			       Integer seconds = 0;
			       
			       try{
			       hours = (Integer)wv_hours.getAdapter().getCurValue();
			       minutes = (Integer)wv_minutes.getAdapter().getCurValue();
			       seconds = (Integer)wv_seconds.getAdapter().getCurValue();
			       }
			       catch (Exception e){}
		   
				     // Parts are summed back to milliseconds: 1 h, 2 min and 5 s give 3600000 +
				     // 120000 + 5000 = 3725000.
				     int progress = 0;
			         progress += TimeUnit.HOURS.toMillis(hours);
			         progress += TimeUnit.MINUTES.toMillis(minutes);
			         progress += TimeUnit.SECONDS.toMillis(seconds);
		             
			         // Because the minute and second wheels can exceed the true remainder, for
			         // example 1:59:59 against a 1:02:05 track, the sum is checked against the
			         // real duration and the dialog stays open if it is too large.
			         if(progress>tempduration){
			        	 // The message resource carries a { placeholder that is replaced with the
			        	 // formatted duration.
			        	 String toast_msg = getString(R.string.mainactivity_wheel).replace("{", utils.milliSecondsToTimer(tempduration));
		                 Toast.makeText(AlarmActivity.this, toast_msg , Toast.LENGTH_SHORT).show();
			         }
			         else{
			        	 /** Position */
						 currentPosition = progress;
						 /** Save the current position to preferences */
						 preference.setAlarmCurrentPosition(currentPosition);	 
						 /** Update the timer display */
					     alarm_time_normal.setText(utils.milliSecondsToTimer(currentPosition) + " / " + utils.milliSecondsToTimer(duration));
					     // Only a valid position is stored and shown, and only then is the dialog
					     // closed.
					     wheelSpinnerDialog.dismiss();
					 }   
		   }
		   });
		   
		   /** set the onClickListener of wheelCancel */
		   wheelCancel.setOnClickListener(new View.OnClickListener() {
				   
			   @Override
				public void onClick(View v) {
				   /** instruct immediately the vibrator to come into action */
				if((mVibrator != null)  && (vibrator_intensity > 0)) {
					 mVibrator.vibrate(vibrator_intensity * 10);
				 }
				   wheelSpinnerDialog.dismiss();
			   }
		   });
		   
		   /** show the Dialog*/
	       wheelSpinnerDialog.show();
	       /** Clear the cursor */
	       t.hour_display.clearFocus();
	       t.min_display.clearFocus();		
		}
        else{ 
        	
        	// The long prompt matches the one the off image gives when no track is chosen.
        	Toast.makeText(AlarmActivity.this, getString(R.string.alarmactivity_select_music), Toast.LENGTH_LONG).show();
        }
    }
});
   
//***********************************************************************************************
	
	/** Alarm Repeat listener */   
		  /** Initialize the TextView according to preferences */	
		    int alarm_repeat = preference.getAlarmRepeat();
		
			// Repeat codes stored in preferences: 0 repeats one song, 1 stops, and any other value
			// is shown as continue.
			if(alarm_repeat == 0){
				alarm_repeat_normal.setText(getString(R.string.alarmactivity_repeat_one_song));
			}
			else if(alarm_repeat == 1){
				alarm_repeat_normal.setText(getString(R.string.alarmactivity_stop));
			}
			else{
				alarm_repeat_normal.setText(getString(R.string.alarmactivity_continue));
			}
		
			// The repeat dialog preselects the stored code and writes a new one only on OK.
			alarm_repeat_id.setOnClickListener(new OnClickListener() {
				
			   public void onClick(View v) {
				   /** instruct immediately the vibrator to come into action */
				 if((mVibrator != null)  && (vibrator_intensity > 0)) {
					 mVibrator.vibrate(vibrator_intensity * 10);
				 }
				   
			   final Dialog alarm_repeat_dialog = new Dialog(AlarmActivity.this, R.style.DialogThemeWithCorners);
			  		
			   /**Set no title and require this style */
			   alarm_repeat_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			  
			  if (MainActivity.isTablet){
				  alarm_repeat_dialog.setContentView(R.layout.tablet_alarm_repeat_layout);
			  }
			  else{
				  alarm_repeat_dialog.setContentView(R.layout.alarm_repeat_layout);
			  }
			  
			  alarm_repeat_dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC); /** Change the streams in the Dialog to STREAM_MUSIC */	
			  
			  final LinearLayout linLayout = (LinearLayout) alarm_repeat_dialog.findViewById(R.id.alarm_repeat_layout_id);	
	          /* Change the width of the layout to fill the whole screen */
			  linLayout.setMinimumWidth(width);
	           
			  /** get the radionGroup*/
			  final RadioGroup alarm_radio_repeat_group = (RadioGroup) alarm_repeat_dialog.findViewById(R.id.alarm_radio_repeat_group);
			  final RadioButton alarm_radio_repeat_one = (RadioButton) alarm_repeat_dialog.findViewById(R.id.alarm_radio_repeat_one);
			  final RadioButton alarm_radio_repeat_stop = (RadioButton) alarm_repeat_dialog.findViewById(R.id.alarm_radio_repeat_stop);
			  final RadioButton alarm_radio_repeat_continue = (RadioButton) alarm_repeat_dialog.findViewById(R.id.alarm_radio_repeat_continue);
				  
			 /** Check button if player needs to continue */
			  int alarm_repeat = preference.getAlarmRepeat();
		
				// The radio group uses the same mapping as the label, so a stored value outside 0
				// and 1 checks continue.
				if(alarm_repeat == 0){
					alarm_radio_repeat_group.check(alarm_radio_repeat_one.getId());
				}
				else if(alarm_repeat == 1){
					alarm_radio_repeat_group.check(alarm_radio_repeat_stop.getId());
				}
				else{
					alarm_radio_repeat_group.check(alarm_radio_repeat_continue.getId());
				}	
				
				/** create android.widget.ImageButton */
				   ImageButton alarm_repeat_ok = (ImageButton) alarm_repeat_dialog.findViewById(R.id.alarm_repeat_ok);
				   ImageButton alarm_repeat_cancel = (ImageButton) alarm_repeat_dialog.findViewById(R.id.alarm_repeat_cancel);
				
				/** set the onClickListener of alarm_repeat_ok */
				alarm_repeat_ok.setOnClickListener(new View.OnClickListener() {
						   
					   @Override
						public void onClick(View v) {
						   /** instruct immediately the vibrator to come into action */
						   if((mVibrator != null)  && (vibrator_intensity > 0)) {
								mVibrator.vibrate(vibrator_intensity * 10);
								}
						   /**set repeat option according to the checked button */
	    					int alarm_repeat = alarm_radio_repeat_group.getCheckedRadioButtonId();
	    		 			// Any checked id that is neither one nor stop, including none checked,
	    		 			// is saved as 2.
	    		 			if(alarm_repeat == alarm_radio_repeat_one.getId()){
	    		 				preference.setAlarmRepeat(0);
	    		 				 alarm_repeat_normal.setText(getString(R.string.alarmactivity_repeat_one_song));
	    		 			}
	    		 			else if(alarm_repeat == alarm_radio_repeat_stop.getId()){
	    		 				preference.setAlarmRepeat(1);
	    		 				 alarm_repeat_normal.setText(getString(R.string.alarmactivity_stop));
	    		 			}
	    		 			else{
	    		 				preference.setAlarmRepeat(2);
	    		 				 alarm_repeat_normal.setText(getString(R.string.alarmactivity_continue));
	    		 			}
	    		 			
	    		 			/** The alarm settings changed */
	                		 alarm_off_flag = true;
		       			 
	    		 		     // A changed repeat mode counts as a settings change, so the flag
	    		 		     // makes this simulated click switch the alarm on silently when a
	    		 		     // track is chosen.
	    		 		     alarm_off.performClick();
	    		 		     
		    				 alarm_repeat_dialog.dismiss();
					   }
					   }		  
				);
				
				/** set the onClickListener of alarm_repeat_cancel */
				alarm_repeat_cancel.setOnClickListener(new View.OnClickListener() {
						   
					   @Override
					   public void onClick(View v) {
						   /** instruct immediately the vibrator to come into action */
					   if((mVibrator != null)  && (vibrator_intensity > 0)) {
							 mVibrator.vibrate(vibrator_intensity * 10);
						 }
					   		alarm_repeat_dialog.dismiss();
						   }
					   }		  
				);
					
		       //show the dialog        
	    	   alarm_repeat_dialog.show();
			   /** Clear the cursor */
			   t.hour_display.clearFocus();
			   t.min_display.clearFocus();
   
		  }//End void
	 });
		
//***********************************************************************************************
	
	/** Alarm Volume listener */   
	
		  AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		  
		  /**Get maxVolume */
		  volumeMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		  
		  /**Read the current volume*/
		  int volumeCurrent = preference.getAlarmVolume();
		  
		  // A stored volume of -1 or one above the current stream maximum is replaced by the
		  // present music stream volume and saved; with a maximum of 15, a stored 20 becomes the
		  // current stream level.
		  if((volumeCurrent == -1) || (volumeCurrent > volumeMax)){      		  
			  volumeCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC); 
	    	
			// Saving here makes the label and the later dialog start from the same value.
			preference.setAlarmVolume(volumeCurrent);
		  }      		  
	
		  // The label shows level over maximum, such as 7 / 15.
		  alarm_volume_normal.setText(volumeCurrent + " / " + volumeMax);
		  
		  // The volume dialog lets the user pick a level on a seek bar; the level is saved only on
		  // OK, and the system stream volume itself is not changed here.
		  alarm_volume_id.setOnClickListener(new OnClickListener() {
			  
			  public void onClick(View v) {
				  
				  /** instruct immediately the vibrator to come into action */
				  if((mVibrator != null)  && (vibrator_intensity > 0)) {
					 mVibrator.vibrate(vibrator_intensity * 10);
				  }
				  	
				  final Dialog alarm_volume_dialog = new Dialog(AlarmActivity.this, R.style.DialogThemeWithCorners);
		  		
		    	   /**Set no title and require this style */
		    	   alarm_volume_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	
		    	   if (MainActivity.isTablet){
		    		   alarm_volume_dialog.setContentView(R.layout.tablet_alarm_volume_layout);
		    	   }
		    	   else{
		    		   alarm_volume_dialog.setContentView(R.layout.alarm_volume_layout);
		    	   }  
		    	   
		    	   alarm_volume_dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		    	   
		    	   final LinearLayout linLayout = (LinearLayout) alarm_volume_dialog.findViewById(R.id.alarm_volume_layout_id);	
		           /* Change the width of the layout to fill the whole screen */
		    	   linLayout.setMinimumWidth(width);
		           
		    	   final SeekBar alarm_volume_seekbar = (SeekBar) alarm_volume_dialog.findViewById(R.id.alarm_volume_seekbar);
		    	   
		    	   // The maximum is read again because it belongs to the system and is not cached
		    	   // between openings.
		    	   AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		    	   
		    	   /**Get maxVolume */
		    	   volumeMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		    		  
		    	   /**Read the current volume*/
		    	   int volumeCurrent = preference.getAlarmVolume();
		    		  
		    	   // Unlike onCreate, a fallback value here is used only to position the seek bar
		    	   // and is not saved unless OK is pressed.
		    	   if((volumeCurrent == -1) || (volumeCurrent > volumeMax)){      		  
				      volumeCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		    	   }      		  
	    
		    	   // The maximum is set before the progress, since a progress set first could be
		    	   // clipped by the seek bar's previous maximum.
		    	   alarm_volume_seekbar.setMax(volumeMax);
		    	   alarm_volume_seekbar.setProgress(volumeCurrent);
		    	   
		    	   /** Update Alarm_Volume_Level */
		   		   final  TextView alarm_volume_level = (TextView) alarm_volume_dialog.findViewById(R.id.alarm_volume_level);
		   		   // The label is drawn once here from the seek bar and then kept current by the
		   		   // change listener.
		   		   alarm_volume_level.setText(alarm_volume_seekbar.getProgress() + " / " + alarm_volume_seekbar.getMax());
    
		    	   // Only progress changes matter; each one redraws the level label live, while
		    	   // the start and stop tracking callbacks do nothing.
		    	   alarm_volume_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

		    		 @Override
					public void onStopTrackingTouch(SeekBar seekBar) {
		    			 
		    			}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					    }

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							      boolean fromUser) {
							
							   /** Update Alarm_Volume_Level */
					    	   alarm_volume_level.setText(progress + " / " + alarm_volume_seekbar.getMax());
					    	   
					       }
				});
			
				/** create android.widget.ImageButton */
				   ImageButton alarm_volume_ok = (ImageButton) alarm_volume_dialog.findViewById(R.id.alarm_volume_ok);
				   ImageButton alarm_volume_cancel = (ImageButton) alarm_volume_dialog.findViewById(R.id.alarm_volume_cancel);
    
				/** set the onClickListener of alarm_volume_ok */
				alarm_volume_ok.setOnClickListener(new View.OnClickListener() {
						   
					   @Override
					   public void onClick(View v) {
						   /** instruct immediately the vibrator to come into action */
						   if((mVibrator != null)  && (vibrator_intensity > 0)) {
								mVibrator.vibrate(vibrator_intensity * 10);
							}
		    		 			
		    		 	// The seek bar's progress is stored directly as the alarm volume, in the
		    		 	// stream's own units from 0 to its maximum.
		    		 	preference.setAlarmVolume(alarm_volume_seekbar.getProgress());
		    		 	
		    		 	 alarm_volume_normal.setText(alarm_volume_seekbar.getProgress() + " / " + volumeMax);
		    		 	 
		    		 	alarm_volume_dialog.dismiss();
				    		
					   }
					   }		  
				);
				
				/** set the onClickListener of alarm_volume_cancel */
				alarm_volume_cancel.setOnClickListener(new View.OnClickListener() {
						   
					   @Override
					   public void onClick(View v) {
						   /** instruct immediately the vibrator to come into action */
						   if((mVibrator != null)  && (vibrator_intensity > 0)) {
								mVibrator.vibrate(vibrator_intensity * 10);
							}
						 	   // Cancel leaves the saved volume and the row label untouched.
						 	   alarm_volume_dialog.dismiss();
					   }
					   }		  
				);
					
				//show the dialog        
				alarm_volume_dialog.show();
				/** Clear the cursor */
				t.hour_display.clearFocus();
				t.min_display.clearFocus();
		    }
		  });
  }
      
/**
 * Toasts how long until the alarm goes off, using minutes of the day. A target later today gives
 * the plain difference, for example 08:00 (480) to 09:30 (570) is 90 minutes, or 1h : 30min.
 * Otherwise it wraps past midnight: 22:30 (1350) to 06:15 (375) gives 1440 - 1350 + 375 = 465, or
 * 7h : 45min. An equal time gives 1440, a full day.
 */
private void calculateAlarmRemainingTime(){
	  
   if(alarm_state){
	   /** Get the current hours and minutes */
	   Calendar c = Calendar.getInstance();
	   
	   // Seconds are ignored, so the result is measured from the start of the current minute.
	   int hourOfDay_current = c.get(Calendar.HOUR_OF_DAY);
	   int minute_current = c.get(Calendar.MINUTE);
	   
	   /** Current time in minutes of the day */
	   int result_current = (hourOfDay_current * 60) + minute_current;
	   
	   /** Get the time the user has selected */
	   int result_minute = t.getMinutes();
	   int result_hourOfDay = t.getHoursOfDay();
	   
	   // The target always uses the 24-hour value from getHoursOfDay, so the result does not
	   // depend on the display mode.
	   int result_preference = (result_hourOfDay * 60) + result_minute;
	   
	   int result_minutes_all;
	   if(result_current - result_preference < 0){
		   result_minutes_all = Math.abs(result_current - result_preference);
	   }
	   else{
		   result_minutes_all = (1440 - result_current) + result_preference;
	   }

	   // The formatted text replaces the { placeholder in the time-left message.
	   String result_hours_all = changeMinToString(result_minutes_all);
	   
	   String toast_msg = getString(R.string.alarmactivity_time_left).replace("{", result_hours_all);
	   Toast.makeText(AlarmActivity.this, toast_msg, Toast.LENGTH_LONG).show(); 
   }
}
  
/**
 * Returns the chosen track's length in milliseconds by parsing the stored duration string. It
 * returns 0 when no file is chosen, when both database reads fail, or when parsing throws,
 * including for a null string.
 */
private int getAlarmDuration(){
	
	String durationString = null;
	if(currentFile!=null && !currentFile.isEmpty()){ 
		try{
			durationString = dbConnector.getDurationOfCurrentFile(currentFile);   		  
	   }
	catch(Exception e){
		try{
			durationString = dbConnector.getDurationOfCurrentFile(currentFile);
		}
		catch(Exception ex){}
	}
	}
	
	/** call the utility method stringToMilliSeconds */
	long durationInt = 0;
	int duration = 0;
	
	// The parsed long is narrowed to int, which holds up to about 596 hours.
	try{
		durationInt = utils.stringToMilliSeconds(durationString);
	    duration = (int) durationInt;	
	}
    catch(Exception ex){}
	
	return duration; 	
}
/** start the Google Analytics tracker when the activity starts */
@Override
protected void onStart() {
 // The analytics tracker is told about start and stop with the activity lifecycle, and any
 // exception it throws is ignored.
 super.onStart();
 
 try{
 EasyTracker.getInstance(this).activityStart(this);
 }catch(Exception e){}
}
@Override
protected void onStop() {
 super.onStop();
 try{
 EasyTracker.getInstance(this).activityStop(this);
 }catch(Exception e){}
}
@Override
protected void onDestroy() {
 // super.onDestroy runs first, and afterwards only the static view reference is released.
 super.onDestroy();
 // Drop the static view only if it still belongs to this instance.
 if(alarm_off != null && alarm_off.getContext() == this){
	 // Comparing the view's context with this instance keeps a newer AlarmActivity's view in place
	 // when an older one is destroyed after it.
	 alarm_off = null;
 }
}

/**
 * Change the minutes to a String 
 */
//***********************************************************************************************
private String changeMinToString(int atimer_min){
	
	// Formats minutes as hours and minutes: 465 gives "7h : 45min" and 1440 gives "24h : 0min",
	// while zero or a negative value gives "0h : 0min".
	int hours = 0;
	int minutes = 0;
	String result = "0h : 0min";
	if(atimer_min > 0){
		hours = atimer_min / 60;
		minutes = atimer_min % 60;
		result = hours + "h : " + minutes + "min";
	}
	
	return result;
		
}

/** Check if the app is debuggable*/
private boolean checkIfIsDebuggable() {
	// Check if the application has the flag with this attribute
	boolean isDebuggable = true;
	try{
	 // The flag is read from this application's manifest info. When it is set, the store page is
	 // opened and super.onBackPressed() runs, which by default finishes the activity.
	 isDebuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
	 if(isDebuggable){
		 /** Open the store page and leave the activity */
		 getProVersion();
		 super.onBackPressed();
		 
	 }
	} catch(Exception e){}
	
	return isDebuggable;
}
/**
* If user does not have the pro version then direct him to Google Play
 * Android market.
* 
*/
private void getProVersion() {

	 // The store entry opened is a different package from this one.
	 String appName = "com.obvivio.AudioNotePlayer";
	 
	 try {
	   // The market scheme is tried first; a device with no handler for it throws
	   // ActivityNotFoundException, and the same listing then opens as a web page instead.
	   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
	     + appName)));
	  } catch (ActivityNotFoundException anfe) {
	   startActivity(new Intent(Intent.ACTION_VIEW,
	     Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
	  }
}

/**Menu Support */
//***********************************************************************************************
@Override
public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    super.onCreateOptionsMenu(menu);
	    // The menu resource supplies the menu_settings item that opens the time-mode dialog.
	    MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.alarm_menu, menu);
		  
			return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {

    // Only the settings item is handled, and the method returns false in every case, including
    // after opening the dialog.
    switch (item.getItemId()) {
        
        case R.id.menu_settings:
        	
        	
        	/** An instance of the Dialog with theme */
  		  final Dialog menu_alarm_settings = new Dialog(AlarmActivity.this, R.style.DialogThemeWithCorners);
  		
  		   /**Set no title and require this style */
        	menu_alarm_settings.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	
        	if(MainActivity.isTablet){
        		menu_alarm_settings.setContentView(R.layout.tablet_menu_alarm_settings);
        	}
        	else{
	        	menu_alarm_settings.setContentView(R.layout.menu_alarm_settings);
        	}
    		/** Change the streams in the Dialog to STREAM_MUSIC */	
    		menu_alarm_settings.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    		/** Get the width of the screen */
    		DisplayMetrics displaymetrics = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    		// This local width shadows the field and is measured fresh; only width is applied to
    		// this dialog.
    		int width = displaymetrics.widthPixels;
    		
    	    final LinearLayout linLayout = (LinearLayout) menu_alarm_settings.findViewById(R.id.menu_alarm_settings_id);	
            /* Change the width of the layout to fill the whole screen */
    	    linLayout.setMinimumWidth(width);
    	    
    	    /**Show dialog */
    		menu_alarm_settings.show();
    	    
    		  /** get the radionGroup*/
			  final RadioGroup radio_12_24_group = (RadioGroup) menu_alarm_settings.findViewById(R.id.radio_12_24_group);
			  final RadioButton radio_12 = (RadioButton) menu_alarm_settings.findViewById(R.id.radio_12);
			  final RadioButton radio_24 = (RadioButton) menu_alarm_settings.findViewById(R.id.radio_24);
				  
			 /** Check the button of the current time mode */
		
				if(alarm_time_mode == 12){
					// The dialog is already showing when the current mode is checked and the
					// listeners are attached; this works because nothing can be clicked before
					// this method returns.
					radio_12_24_group.check(radio_12.getId());
				}
				else{
					radio_12_24_group.check(radio_24.getId());
				}	
				
			/** create android.widget.ImageButton */
				   ImageButton menu_alarm_ok = (ImageButton) menu_alarm_settings.findViewById(R.id.menu_alarm_ok);
				   ImageButton menu_alarm_cancel = (ImageButton) menu_alarm_settings.findViewById(R.id.menu_alarm_cancel);
					
				/** set the onClickListener of menu_alarm_ok */
					menu_alarm_ok.setOnClickListener(new View.OnClickListener() {
							   
						   @Override
							public void onClick(View v) {
							   /** instruct immediately the vibrator to come into action */
							 if((mVibrator != null)  && (vibrator_intensity > 0)) {
									mVibrator.vibrate(vibrator_intensity * 10);
								}
							 int selectedId = radio_12_24_group.getCheckedRadioButtonId();
					 		
							  // Anything other than the 12-hour button, including no selection,
							  // sets 24-hour mode; the widget, the field used by later dialogs and
							  // the preference are all updated together.
							  if (selectedId == radio_12.getId()){
								 t.setCurrentTimeFormate(12);
								 alarm_time_mode = 12;
								 preference.setAlarmTimeMode(alarm_time_mode);
							 }
							 else {
								
								 t.setCurrentTimeFormate(24);
								 alarm_time_mode = 24;
								 preference.setAlarmTimeMode(alarm_time_mode);
							 }
					 		 menu_alarm_settings.dismiss();		
						   }
						   }		
					);
					
					/** set the onClickListener of menu_alarm_cancel */
					menu_alarm_cancel.setOnClickListener(new View.OnClickListener() {
							   
						   @Override
						   public void onClick(View v) {
							   if((mVibrator != null)  && (vibrator_intensity > 0)) {
									mVibrator.vibrate(vibrator_intensity * 10);
								}
				    			menu_alarm_settings.dismiss();
							   }
						   }
					);
            
           break;        
    }
	// Returning false also for the handled item lets the framework keep looking for another
	// handler of the selection.
	return false;
	}
//***********************************************************************************************

protected int getPreferenceLanguage(boolean changeLocalization){
	 // Uses its own PreferencesSettings because onCreate calls this method before the preference
	 // field is assigned.
	 PreferencesSettings preference = new PreferencesSettings(this);
	 
	 if(changeLocalization){
		// The stored language is an index into the languages_acronyms array used by
		// setLocalization.
		setLocalization(preference.getLanguage());
	}
	
	return preference.getLanguage();
}

/** Check if the app is signed with the Android debug certificate **/
private boolean isGeneratedInDebugMode()
	{
	    // True only when the first signing certificate's subject equals the standard Android debug
	    // distinguished name; any exception along the way leaves it false.
	    boolean isDebug = false;
	    try
	    {
	        final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");
	        // Only the first entry of the signatures array is examined.
	        final Signature raw = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
	        final CertificateFactory cf = CertificateFactory.getInstance("X.509");
	        final X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(raw.toByteArray()));

	        // X500Principal equality compares distinguished names, not the certificate's key.
	        isDebug = cert.getSubjectX500Principal().equals(DEBUG_DN);
	    }
	    catch (Exception e) {}

	    return isDebug;

	}
/** We secure a hash by reflectively loading application's signatures */ 
private boolean reflectionControlHash(){
	    
	    // Starts as true and is returned as true from the catch block, so any exception during the
	    // check counts as a pass; onCreate kills the process only on an explicit false.
	    boolean signatureCorrect = true;
		try {
			// The two method names are stored as Base64 text and decoded with default flags before
			// being looked up reflectively.
			String getPM = new String(Base64.decode("Z2V0UGFja2FnZU1hbmFnZXI=\n",0));
    		String getPI = new String(Base64.decode("Z2V0UGFja2FnZUluZm8=\n",0));
    		
			// The first lookup takes no arguments and is invoked on this activity. The second is
			// looked up on the returned object's class with a String and int signature, and is
			// called with the package name and GET_SIGNATURES; its result is cast to PackageInfo.
			Method gpmMethod = getClass().getMethod(getPM);
			
			Object gpmObject = gpmMethod.invoke(this);
			
			Method gpiMethod = gpmObject.getClass().getMethod(getPI,
			        String.class, int.class);
			
			Object pi = gpiMethod.invoke(gpmObject,
			        getPackageName(), PackageManager.GET_SIGNATURES);

			// The check is based on the int hashCode of the first signature, not on its raw bytes.
			int signatureHash = ((PackageInfo) pi).signatures[0].hashCode();
			
			/** SHA1 algorithm*/
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			
			String signatureResult = "";
			
			// The SHA-1 digest of the decimal text of that hash is hex-encoded two digits per
			// byte: adding 0x100 and dropping the first character keeps leading zeros, so byte
			// 0x05 becomes 105 and then 05.
			for (int i=0; i<md.digest(String.valueOf(signatureHash).getBytes("UTF-8")).length; i++) {
			   signatureResult += Integer.toString( ( md.digest(String.valueOf(signatureHash).getBytes("UTF-8"))[i] & 0xff ) + 0x100, 16).substring( 1 );
			}
			
			    
			// The hex text must equal the embedded 40-character value exactly, with no case
			// folding.
			if(!signatureResult.equals("bf05d737134cc13e9d4d6c875fbec6370806e425")){
				
				signatureCorrect = false;
			}
	    		
           
			return signatureCorrect;

		} catch (Exception e) { 
			return signatureCorrect;
		}   
	}
	
/** Receive the selected position and update the wheel spinner**/
//***********************************************************************************************
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Only results from the position picker started with request code 1 and finished with
	// RESULT_OK and data are used; anything else leaves the wheels unchanged.
	if (requestCode == 1){
		if(resultCode == RESULT_OK){
			if(data!=null){
				/** get the current milliseconds according to the user selection */
				int progressInMilliseconds = data.getIntExtra("progress", 0);
				
				// When the picker reports checked, which is also the default if the extra is
				// missing, one second is taken off positions above 1000 ms: 65500 becomes 64500.
				boolean checked = data.getBooleanExtra("checked", true);
				
				if(checked){
					if(progressInMilliseconds > 1000){
					progressInMilliseconds = progressInMilliseconds - 1000;
					}
				}
				
				/** change the value to hours, minutes and seconds */
				int hours_prog = (int) (progressInMilliseconds / 3600000);
				// The position is split like the duration: 64500 ms gives 0 h, 1 min and 4 s.
				int minutes_prog = (int) (progressInMilliseconds % 3600000 / 60000);
				int seconds_prog = (int) (progressInMilliseconds % 3600000 % 60000 / 1000);
				
				// Reattaches the adapters saved when the wheel dialog opened; that dialog is the
				// only place the picker is started from, so they are set by then.
				wv_hours.setAdapter(wadp_hours);
		        wv_minutes.setAdapter(wadp_minutes);
		        wv_seconds.setAdapter(wadp_seconds);
		        
				/** preset the values in the wheel spinner */
		        wv_hours.getAdapter().setCurValue(hours_prog); 
		        // These values are not checked against the adapter ranges; the duration check on
		        // OK still applies before anything is saved.
		        wv_minutes.getAdapter().setCurValue(minutes_prog);
		        wv_seconds.getAdapter().setCurValue(seconds_prog);
			}
		}
	}
}
//***********************************************************************************************
private class GroupAdapterSettings extends ArrayAdapter<TSong> {

    /**
     * Keeps its own reference to the list passed to the constructor, which is the same list given
     * to the ArrayAdapter.
     */
    private ArrayList<TSong> items;

    public GroupAdapterSettings(Context context, int textViewResourceId, ArrayList<TSong> items) {
            super(context, textViewResourceId, items);
            this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Recycled rows are reused as they are; new rows are inflated from the tablet or phone
    	// layout with no parent.
    	View v = convertView;
    	if (v == null) {
    		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		if(MainActivity.isTablet){
    			v = vi.inflate(R.layout.tablet_listitem, null);
    		}
    		else{
    			v = vi.inflate(R.layout.listitem, null);
    		}
    	}
    	
    	// Every row gets its file path as the tag, and the row click handler reads that tag as the
    	// chosen file.
    	TSong g = items.get(position);
    	//Add the song file to the tag of each list view item
    	v.setTag(g.getCurrentFile());
    	if (g != null) {
    		TextView currTitle = (TextView) v.findViewById(R.id.title);
    		TextView currArtist = (TextView) v.findViewById(R.id.artist);
    		TextView currAlbum = (TextView) v.findViewById(R.id.album);
    		TextView currDuration = (TextView) v.findViewById(R.id.duration);
    		
    		if (currTitle != null){
    			currTitle.setText(g.getCurrentTitle());   
    		}	
    		if (currArtist != null){
    			// The artist and album resources contain a { placeholder that is replaced with the
    			// song's value.
    			currArtist.setText(getString(R.string.mainactivity_artist).replace("{", g.getCurrentArtist()));
    		}
    		if (currAlbum != null){
    			currAlbum.setText(getString(R.string.mainactivity_album).replace("{", g.getCurrentAlbum()));
    		}
    		if (currDuration != null){
    			currDuration.setText(g.getCurrentDuration());
    		}
            
           // Mark the selected item
    		if(currentFile!=null && !currentFile.equals("") && currentFile.equals(g.getCurrentFile())){
    			// The row whose file matches currentFile gets the pressed background, and all
    			// other rows get the normal one, so recycled rows never keep a stale highlight.
    			ImageView currImage = (ImageView) v.findViewById(R.id.imageview2);
    			currImage.setImageResource(R.drawable.main_background_nine_patch_pressed_selector);
    		}
    		else{
    			ImageView currImage = (ImageView) v.findViewById(R.id.imageview2);
    			currImage.setImageResource(R.drawable.main_background_nine_patch_selector);
    		}
    	}
    	
    	return v;
    }
}

@SuppressLint("DefaultLocale") 
protected void setLocalization(int keyItem){
	
	// keyItem must be a valid index into this array; an out-of-range index throws before the
	// locale is changed.
	String[] languages_acronyms = getResources().getStringArray(R.array.languages_acronyms);
	/** Check if the app has been generated in debug mode and change the player to null to free Resources */
	if(isGeneratedInDebugMode()){
		// When the app is signed with the debug certificate, the static MainActivity.player
		// reference is set to null before the locale is applied.
		MainActivity.player = null;
	}
	Resources res = getResources();
	DisplayMetrics dm = res.getDisplayMetrics();
	Configuration conf = res.getConfiguration();
	// The acronym is lower-cased and used as the language, with no country part.
	conf.locale = new Locale(languages_acronyms[keyItem].toLowerCase());
	Locale.setDefault(conf.locale);
    // Setting the default Locale and updating the shared Resources configuration changes strings
    // loaded from here on; views already inflated keep their text.
    res.updateConfiguration(conf, dm);	
}
}

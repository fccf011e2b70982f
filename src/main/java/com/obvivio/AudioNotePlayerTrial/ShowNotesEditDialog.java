/*
 * Edits one timed note: the note's text, time in milliseconds, list position and the media
 * duration arrive as intent extras, are shown in two fields, and are written back through
 * DatabaseConnector when OK is pressed. The time field holds the string form from
 * Utilities.milliSecondsToTimer and is parsed back with stringToMilliSeconds, where -1 marks an
 * unreadable value. The up and down buttons move the time by one second per click. Holding either
 * button starts a Handler loop that repeats every 100 ms after a 500 ms delay, until the finger
 * lifts. The belowZero and underMaximumDuration flags stop the limit toasts from repeating during
 * such a loop. A successful save returns RESULT_OK and finishes the activity.
 */
package com.obvivio.AudioNotePlayerTrial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.Utilities;
import com.obvivio.Databases.DatabaseConnector;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

public class ShowNotesEditDialog extends Activity{

	
	/* Database*/
	private  DatabaseConnector dbConnector = null;
	//here are determined some important string, long or int values
	private String currentTitle = "" ;
	/**
	 * Note time in milliseconds, taken from the double extra "time" and truncated to a long.
	 */
	private Long time;
	private String text;
	/**
	 * Media length in milliseconds; it is the upper bound checked by the OK handler and by the up
	 * step.
	 */
	private Long duration;
	private Utilities utils;
	/**
	 * Row index passed to setTextInPoleList and setTimeInPoleList to choose which note is updated.
	 */
	private int position;
	
	//EditText time edit
	private EditText showNotesEditTime;
	private EditText showNotesEditText;
	

	// for below zero check
	private boolean belowZero = false;
	// for under maximum value
	private boolean underMaximumDuration = false;

	// for vibrator
	private Vibrator mVibrator;
	/**
	 * Vibration length factor: each buzz lasts vibrator_intensity*10 ms, so 5 gives 50 ms, and 0
	 * or less turns vibration off.
	 */
	private int vibrator_intensity;
	
		// This runs the repeating counts so that press and hold keeps changing the time,
	//not single clicking
	private Handler mHandler = new Handler();
	/**
	 * Repeat step for a held up button: each run buzzes, adds one second, and schedules itself
	 * again 100 ms later. Once the loop is running, one second of holding adds about ten seconds.
	 * Only removeCallbacks in the touch listener stops it.
	 */
	private Runnable mUpdateTaskup = new Runnable() {
	  public void run() {
		  vibrate();
		  showNotes_click_up();
		  mHandler.postAtTime(this,
	        SystemClock.uptimeMillis() + 100);
		   }
		 };
		 
		  /**
		   * Mirror of the up task for the down button, subtracting one second on each 100 ms tick.
		   */
		  private Runnable mUpdateTaskdown = new Runnable() {
			   public void run() {
				   vibrate();
				   showNotes_click_down();
				   mHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
				   
				  }
				 };
		

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//get preferences parameters
			try {
				// Applies the stored language to the resources before the layout is inflated, so
				// strings load in that language; any failure leaves the current locale.
				getPreferenceLanguage(true);
			} catch (Exception e) {}

		// The layout is chosen from a static flag on MainActivity; both layouts must hold the view
		// ids looked up below.
		if ( MainActivity.isTablet == true) setContentView(R.layout.tablet_show_notes_edit_dialog);
	
		else setContentView(R.layout.show_notes_edit_dialog);

		// Hardware volume keys adjust the media stream while this dialog is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// reset the limit flags
		belowZero = false;
		underMaximumDuration = false;
		//database connection created, with a second attempt if the first one fails
		try {
			// The connector is built a second time if the first constructor throws; if both
			// attempts fail, dbConnector stays null.
			dbConnector = new DatabaseConnector(
					this.getApplicationContext());
		} catch (Exception e) {
			try {
				dbConnector = new DatabaseConnector(
						this.getApplicationContext());
			} catch (Exception e2) {
				
			}
		}
		

		// close the database when the app is signed with the debug key
		if (isGeneratedInDebugMode() ) {
			// The connection is closed here when the first signing certificate has the Android
			// debug subject, before any note is read or written.
			dbConnector.close();
		}
		
		
		//Preferences initilization ...
		PreferencesSettings preference = new PreferencesSettings(this);
		
		// control for vibration
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Read once per creation, so a changed preference takes effect the next time the dialog
		// opens.
		vibrator_intensity = preference.getVibrationIntensity();
				
	
		// Ends the whole process when reflectionControlHash reports that the signature digest does
		// not match.
		if (reflectionControlHash() == false) android.os.Process.killProcess(android.os.Process.myPid());
		
		LinearLayout linLayout = (LinearLayout) findViewById(R.id.show_notes_edit_dialog_root_id);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width  = displaymetrics.widthPixels;
		// Stretches the root layout to the full display width.
		linLayout.setMinimumWidth(width);
		Bundle extras = getIntent().getExtras();
		if(extras != null)		{
            //values passed by the caller
			String file = extras.getString("currentTitle");
			//set title of current file
			try {
				// The display name is looked up from the file id in the extra, with one retry; if
				// both attempts fail, the title stays empty.
				currentTitle = dbConnector.getDisplayNameOfCurrentFile(file);
			} catch (Exception e) {
				try {
					currentTitle = dbConnector.getDisplayNameOfCurrentFile(file);
				} catch (Exception e2) {
					
				}
			}

			// On a debuggable build this opens the store page and calls onBackPressed, but the
			// rest of onCreate still runs.
			checkIfIsDebuggable();
            // Times arrive as doubles and the cast drops any fraction; for example, 1500.7 becomes
            // 1500 ms.
            time =(long) extras.getDouble("time");
            text = extras.getString("text");
            position = extras.getInt("position");
            duration = (long) extras.getDouble("duration"); 
			}
		
		utils = new Utilities();
		
		TextView showNotesEditTitle = (TextView) findViewById(R.id.show_notes_edit_title);
		//this is for text edit
		showNotesEditText = (EditText) findViewById(R.id.show_notes_edit_text);
		//this is for time edit
		showNotesEditTime = (EditText) findViewById(R.id.show_notes_edit_time);
		//this is for button ok edit
		ImageButton showNotesEditOk = (ImageButton) findViewById(R.id.show_notes_edit_ok);
		//this is for button cancel edit
		ImageButton showNotesEditCancel = (ImageButton) findViewById(R.id.show_notes_edit_cancel);
		//this is for button up
		ColorFilterButton showNotesUp = (ColorFilterButton) findViewById(R.id.show_notes_up);
		//this is for button down
		ColorFilterButton showNotesDown = (ColorFilterButton) findViewById(R.id.show_notes_down);
		
		
		showNotesEditTitle.setText(currentTitle);
		showNotesEditText.setText(text);
		//select the whole text, also when the field gets focus
		showNotesEditText.setSelectAllOnFocus(true);
		// Selecting all the text at start lets the first keystroke replace the whole note.
		showNotesEditText.setSelection(0, showNotesEditText.getText().length());
		
		// The OK handler compares the field against this same formatted string to decide whether
		// the time was changed.
		showNotesEditTime.setText(utils.milliSecondsToTimer(time));
		showNotesEditTime.setSelectAllOnFocus(true);
		showNotesEditTime.setSelection(0, showNotesEditTime.getText().length());
		

		// One tap gives one step; the touch listener below adds the repeat while the button is
		// held.
		showNotesUp.setOnClickListener(new OnClickListener() {
        	
            public void onClick(View view) {
				showNotes_click_up();
                    } 
            });  
		
		//this is for down
		showNotesDown.setOnClickListener(new OnClickListener() {
        	
            public void onClick(View view) {
            	
				showNotes_click_down();
                   
            } 
    });  	    
		
		//this is for down
		showNotesDown.setOnTouchListener(new OnTouchListener() { 

	        @Override 
	        public boolean onTouch(View v, MotionEvent event) { 

	            // ACTION_DOWN first removes any pending run, so two loops never overlap, then
	            // schedules the loop 500 ms ahead. Up, cancel or outside stops it.
	            switch (event.getAction()) { 
	            case MotionEvent.ACTION_DOWN:
	                mHandler.removeCallbacks(mUpdateTaskdown);
	        		mHandler.postAtTime(mUpdateTaskdown,
	        		  SystemClock.uptimeMillis() + 500);
	                break; 
	            case MotionEvent.ACTION_UP: 
	            case MotionEvent.ACTION_CANCEL: 
	            case MotionEvent.ACTION_OUTSIDE:
	            	mHandler.removeCallbacks(mUpdateTaskdown);
	            	break;
	          } 

	            // Returning false lets the click listener still fire. A tap released within 500 ms
	            // gives exactly one step and never starts the loop.
	            return false; 
	        } 

	      }); 
		 //this is for up   
		 showNotesUp.setOnTouchListener(new OnTouchListener() { 
		        @Override 
		        public boolean onTouch(View v, MotionEvent event) { 
		        	// Same press-and-hold scheme as the down button, driving mUpdateTaskup.
		        	switch (event.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		            	mHandler.removeCallbacks(mUpdateTaskup);
		        		mHandler.postAtTime(mUpdateTaskup,
		        		  SystemClock.uptimeMillis() + 500);

		                break; 

		            case MotionEvent.ACTION_UP: 
		            case MotionEvent.ACTION_CANCEL: 
		            case MotionEvent.ACTION_OUTSIDE:
		            	mHandler.removeCallbacks(mUpdateTaskup);
		                break; 
		            }
		  
		            return false; 

		        } 
		      });  		
		    
		
		showNotesEditOk.setOnClickListener(new OnClickListener() {
        	
            public void onClick(View view) {
            	// Press feedback, skipped when there is no vibrator service or the intensity is
            	// zero.
            	if ((mVibrator != null) && (vibrator_intensity > 0)){
            		mVibrator.vibrate( vibrator_intensity*10);
        		}
            	
            	String timeString = showNotesEditTime.getText().toString();
            	
    			// A value of -1 means the field could not be parsed; no database write happens and
    			// the dialog stays open.
    			if (utils.stringToMilliSeconds(timeString) == -1) {
    				Toast.makeText(
							ShowNotesEditDialog.this,
							getString(R.string.shownoteseditdialog_wrong_time_format),
							Toast.LENGTH_LONG).show();
    				
    			}	
    			
    			else if (utils.stringToMilliSeconds(timeString) > duration){
    				// The string resource holds a "{" placeholder, which is replaced by the
    				// formatted duration so the message names the limit.
    				String toast_msg = getString(R.string.shownoteseditdialog_greater_problem).
    						replace("{", utils.milliSecondsToTimer(duration));
    				Toast.makeText(
							ShowNotesEditDialog.this,
							toast_msg,
							Toast.LENGTH_SHORT).show();
    				
    			}
    			/* If the time is not edited, only the text is stored in the db */
    			else if (timeString.equals( utils.milliSecondsToTimer(time))) {
            	// Reached only when the field text equals the formatted original time exactly. A
            	// different spelling that parses to the same milliseconds goes to the else branch.
            	// The text is saved with one retry, and a second failure is ignored.
            	try {
            		dbConnector.setTextInPoleList(position, showNotesEditText.getText().toString());
					} catch (Exception e) {
						try {
							dbConnector.setTextInPoleList(position, showNotesEditText.getText().toString());
						} catch (Exception e2) {}
						
					}
            	// The result intent carries no data; only RESULT_OK tells the caller that a save
            	// happened.
            	Intent returnIntent = new Intent();
     			setResult(RESULT_OK, returnIntent);
     			finish();
    			}
				/* If the time is edited, both the time and the text are stored in the db */
            	    else {
            	    	try {
            	    		// Text is written before time, each with its own single retry, so a
            	    		// failed time update still leaves the new text stored.
            	    		dbConnector.setTextInPoleList(position, showNotesEditText.getText().toString());
    					} catch (Exception e) {
    						try {
    							dbConnector.setTextInPoleList(position, showNotesEditText.getText().toString());
    						} catch (Exception e2) {}
    						
    					}
						try {
							// The value stored is the parsed milliseconds, which has already
							// passed the -1 and duration checks above.
							dbConnector.setTimeInPoleList(position, utils.stringToMilliSeconds(timeString));
	    					} catch (Exception e) {
	    						try {
	    							dbConnector.setTimeInPoleList(position, utils.stringToMilliSeconds(timeString));
	    						} catch (Exception e2) {}
	    						
	    					}
            	Intent returnIntent = new Intent();
     			setResult(RESULT_OK, returnIntent);
     			finish();
            	    }
               
        	

            } 
    });  	    
		
    showNotesEditCancel.setOnClickListener(new OnClickListener() {
    	
        public void onClick(View view) {
        	
        	if ((mVibrator != null) && (vibrator_intensity > 0)){
        		mVibrator.vibrate( vibrator_intensity*10);
    		}
       	// Finishing without setResult gives the caller the default RESULT_CANCELED.
       	ShowNotesEditDialog.this.finish();
           
    		

        } 
});  	    
	
		
	
}
	
	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Paired with activityStop in onStop; tracker errors are swallowed so they cannot stop
			// the activity.
			EasyTracker.getInstance(this).activityStart(this);
		} catch (Exception e) {}
	}

	
	
	@Override
	protected void onStop() {
	  super.onStop();
	  try {
		 EasyTracker.getInstance(this).activityStop(this);
		} catch (Exception e) {}
  	}





	/* this function gets preference Language */
	protected  int  getPreferenceLanguage(boolean changeLocalization){
	 
	 
	PreferencesSettings preference = new PreferencesSettings(this);
	
	// The returned index is used by setLocalization as a position in the languages_acronyms array.
	if (changeLocalization) this.setLocalization(preference.getLanguage());

	return preference.getLanguage();
	}
	


	// opens the full version in the store and leaves when the app is debuggable
	private boolean checkIfIsDebuggable() {
		boolean isdebug = true;
		try {
			// 2 is ApplicationInfo.FLAG_DEBUGGABLE. A debuggable build opens the store listing and
			// then closes through the back-press path.
			if ((getApplicationInfo().flags & 2) != 0) {
			    isdebug = true;
			} else {
				isdebug=false;
			}
		if (isdebug) {
			getProVersion();
			super.onBackPressed();
		}
		} catch (Exception e) {}
	
		
		return isdebug;
	}
	
	  private void getProVersion(){
     	
     	String appName = "com.obvivio.AudioNotePlayer";
     	
       	//open the store page of the app
 		try {
 			// Tries the market scheme first and falls back to the web URL when no app handles it,
 			// which raises ActivityNotFoundException.
 			startActivity(new Intent(Intent.ACTION_VIEW, Uri
           			.parse("market://details?id=" + appName)));
 		} catch (ActivityNotFoundException anfe) {
 			startActivity(new Intent(
         				Intent.ACTION_VIEW,
         				Uri.parse("http://play.google.com/store/apps/details?id=" + appName )));
 		}
     }
	     
    @SuppressLint("DefaultLocale")
  	protected void setLocalization( int keyItem) {
	 	
	 	String [] languages_acronyms = getResources().getStringArray(R.array.languages_acronyms);
	 	Resources res = getResources(); // Resource object to get Drawables
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// keyItem indexes languages_acronyms; an index past its end throws, and onCreate swallows
		// that exception.
		conf.locale = new Locale(languages_acronyms[keyItem].toLowerCase());  
		
		// Setting the JVM default as well keeps code that calls Locale.getDefault in step with the
		// resources.
		Locale.setDefault(conf.locale);
		
		// updateConfiguration reloads this Resources object, so later getString calls and layout
		// inflation use the new locale.
		res.updateConfiguration(conf, dm);
	 	}
 
	
    /**
     * Compares the subject of the first signing certificate with the fixed subject of the SDK
     * debug keystore; any error while reading or parsing the certificate gives false.
     */
    private boolean isGeneratedInDebugMode() {
    	boolean isDebug = false;
    	try {	final X500Principal		DEBUG_DN = new X500Principal( "CN=Android Debug,O=Android,C=US" );
			Signature 				raw = getPackageManager().getPackageInfo( getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
			CertificateFactory		cf = CertificateFactory.getInstance("X.509");
			X509Certificate			cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream( raw.toByteArray()));
			X500Principal			subjectPrincipal = cert.getSubjectX500Principal();;
	
			isDebug = subjectPrincipal.equals(DEBUG_DN);
		}
		catch( Exception ex ) 
		{
			isDebug = false;
		}

		return isDebug;

	}
   
	    /**
 		 * This function control the changed hash signature
 		 */
 		private boolean reflectionControlHash()
 		{
 			// Looks up two methods by names decoded from Base64 constants and uses them to fetch
 			// the package signatures. It SHA-1 hashes the decimal string of the first signature's
 			// hashCode and compares the lowercase hex result with a stored value. It returns false
 			// only on a mismatch; any exception leaves it true.
 			boolean signatureCorrect = true;
 			try
 			{
 				//convert name
 				String getPM=new String(Base64.decode("Z2V0UGFja2FnZU1hbmFnZXI=\n", Base64.DEFAULT));
 				String getPI=new String(Base64.decode("Z2V0UGFja2FnZUluZm8=\n", Base64.DEFAULT));
 				Method gpmMethod;
 				gpmMethod = this.getClass().getMethod(getPM);
 				Object gpmObject = gpmMethod.invoke(this);
 				Method gpiM = gpmObject.getClass().getMethod(getPI, String.class, int.class);
 				Object pi = gpiM.invoke(gpmObject, this.getPackageName(), PackageManager.GET_SIGNATURES);
 				int signatureHash = ((PackageInfo)pi).signatures[0].hashCode();
 				MessageDigest md = MessageDigest.getInstance("SHA-1");		
 				String signatureResult="";
 				// digest(input) completes and resets the MessageDigest each time, so the repeated
 				// calls return the same 20 bytes. Adding 0x100 and dropping the first character
 				// pads each byte to two hex digits: 0x0a gives "10a", then "0a".
 				for (int i = 0; i < md.digest(String.valueOf(signatureHash).getBytes("UTF-8")).length; i++) {
 					signatureResult += Integer.toString( ( md.digest(String.valueOf(signatureHash).getBytes("UTF-8"))[i] & 0xff ) + 0x100, 16).substring( 1 );
 				}
 				String hashSignature="bf05d737134cc13e9d4d6c875fbec6370806e425";
 				if (!signatureResult.equals(hashSignature))
 				{
 					signatureCorrect = false;
 				}
 			}
 			catch (Exception e)
 			{
 				signatureCorrect = true;
 			}
 			return signatureCorrect;
 		 
 		}
 		
 	
 	  /**
 	   * Adds one second to the parsed field, but clamps to duration when that would pass it. For
 	   * example, with duration 60000 and the field at 59500 ms, 60500 is too large, so the field
 	   * shows 60000; at 30000 it becomes 31000.
 	   */
 	  private void showNotes_click_up(){
      	String timeString =  showNotesEditTime.getText().toString();
       	
			if (utils.stringToMilliSeconds(timeString) == -1) {
				Toast.makeText(
						this,
						getString(R.string.shownoteseditdialog_wrong_time_format),
						Toast.LENGTH_LONG).show();
				
			}	
			
			else {
				long currentTime = utils.stringToMilliSeconds( timeString);
				long maxTime =  duration;
				
				// Moving up leaves the zero limit, so the next time the value reaches zero the
				// toast shows again.
				belowZero = false;
				

				if ((currentTime + 1000L) > duration) {
					
					// The toast shows only on the first clamp, so a held button ticking every 100
					// ms at the limit does not stack messages; a down step clears the flag.
					if (underMaximumDuration == false)   {
						String toast_msg = getString(R.string.shownoteseditdialog_greater_problem).
								replace("{", utils.milliSecondsToTimer(duration));
						Toast.makeText(
								this,
								toast_msg,
								Toast.LENGTH_SHORT).show();
						}
					
					showNotesEditTime.setText(utils.milliSecondsToTimer(maxTime));
					underMaximumDuration = true;
				}
				
				else {
					
				currentTime = currentTime + 1000;
				
				showNotesEditTime.setText(utils.milliSecondsToTimer(currentTime));
				}
			}
	   } 
  	  
 		 /**
 		  * Subtracts one second and clamps at zero: 700 ms becomes 0, and 5000 becomes 4000.
 		  */
 		 private void showNotes_click_down(){
 		 	String timeString =  showNotesEditTime.getText().toString();
  		 	
 		 	
  			if (utils.stringToMilliSeconds(timeString) == -1) {
  				Toast.makeText(
  						this,
  						getString(R.string.shownoteseditdialog_wrong_time_format),
  						Toast.LENGTH_LONG).show();
  				
  			}	
  			
  			else {
  				long currentTime = utils.stringToMilliSeconds( timeString);
  				
  				
  				underMaximumDuration = false;
  				

  				if ((currentTime - 1000L) < 0L) {
  					
  					// Same single-toast rule as the upper limit; an up step resets it.
  					if (belowZero == false)   
  						Toast.makeText(
  								this,
  								 getString(R.string.shownoteseditdialog_less_problem),
  								Toast.LENGTH_LONG).show(); 
  					
  					showNotesEditTime.setText(utils.milliSecondsToTimer(0L));
  					belowZero = true;
  				}
  				
  				else {
  					
  					
  					currentTime = currentTime - 1000;
  					
  					
  					showNotesEditTime.setText(utils.milliSecondsToTimer(currentTime));
  				}
  			}
  			
 		 }

 		    /*This is used for vibrate when button is pushed*/
 		  private void vibrate(){
 		    	// Called only from the repeat tasks, so a held button buzzes every 100 ms while
 		    	// single up or down clicks do not vibrate.
 		    	if ((mVibrator != null) && (vibrator_intensity > 0)){
 		    		mVibrator.vibrate( vibrator_intensity*10);
 				}
 		    }
 		  

}

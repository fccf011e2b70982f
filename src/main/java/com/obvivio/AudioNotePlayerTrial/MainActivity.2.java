package com.obvivio.AudioNotePlayerTrial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Messenger;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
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

/**
 * Activity holding the service bindings and trial checks; player and playButton are static, so
 * every instance shares them.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements TextWatcher, View.OnKeyListener {
    public static boolean isTablet = false;
	private Messenger mainServiceMessanger;
    private Messenger alarmServiceMessanger;
    private Messenger timerServiceMessanger;
    /**
     * Each flag is true only while its connection is bound; exit handlers unbind only when it is
     * set, because unbinding a connection that is not bound throws IllegalArgumentException.
     */
    private boolean alarmBounded;
    private boolean timerBounded;
    private boolean mainBounded;
    /**
     * Haptic feedback lasts vibrator_intensity*10 ms, so 5 gives 50 ms; zero or below means no
     * vibration.
     */
    private int vibrator_intensity;
    private Vibrator mVibrator;
    private ServiceConnection mainConnection;
	private ServiceConnection alarmConnection;
    private ServiceConnection timerConnection;
    private final Handler handler;
    private final Runnable updatePositionRunnable;
    /**
     * While false, protectProVersion starts a new CheckProVersion task on every call.
     */
    private boolean proVersionChecked;
    public static MediaPlayer player = null;
    public static ImageButton playButton = null;
    /**
     * Once true, later calls in activation state 1 skip reparsing the starting date.
     */
    private boolean isActivated;
    
	/*---------------------------------
	 * Difference between two dates in days
	 ---------------------------------*/
	private long daysDifference(Date date) {
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(date);
		long mil1 = cal1.getTimeInMillis();
		long mil2= cal2.getTimeInMillis();
		long diff = mil2 - mil1;
		// The division is long integer division, so the value is already truncated toward zero
		// before rounding: 47 hours gives 1, minus 47 hours gives -1, and a future date gives zero
		// or less.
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

		// Must come before setContentView, which throws otherwise.
		internetExpirationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
		if (isTablet) {
			internetExpirationDialog.setContentView(R.layout.tablet_intenet_expiration_dialog_layout);	
		} else {
			internetExpirationDialog.setContentView(R.layout.intenet_expiration_dialog_layout);
		}
		// Not cancelable, so back and outside taps do nothing; only the two buttons close it.
		internetExpirationDialog.setCancelable(false);
		internetExpirationDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    ImageButton okButton= (ImageButton) internetExpirationDialog.findViewById(R.id.internetExpirationOk);
	    ImageButton exitButton= (ImageButton) internetExpirationDialog.findViewById(R.id.internetExpirationExit);
        // Created once and captured by the exit listener.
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
	            	// Failures are ignored so unbinding and exit still happen.
	            	try {
						MainService.stopRecording();
					} catch (Exception e) {}
	            	// Recording is stopped before unbinding, while the service is still bound.
	            	unbindService(mainConnection); 
	                mainServiceMessanger = null;
	                mainBounded = false;
	            }
	            // stop alarm
	            if (alarmBounded) {
	                // unbind service
	                unbindService(alarmConnection); 
	                // Cleared with the flag so no messenger outlives its binding.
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
	    		// Dismissed before leaving so the dialog window does not outlive the activity.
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
		expiredDialog.setCancelable(false);
		expiredDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    ImageButton buyButton= (ImageButton) expiredDialog.findViewById(R.id.expirationBuy);
	    ImageButton exitButton= (ImageButton) expiredDialog.findViewById(R.id.expirationExit);
        final PreferencesSettings preference = new PreferencesSettings(this);
	    buyButton.setOnClickListener(new View.OnClickListener() {                    
	        public void onClick(View v) {
	            // Buy leaves the dialog open; only exit closes it.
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
		// Does nothing when the player is absent or already paused, leaving the button and handler
		// as they are.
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
		// Stays true if reading the flags throws, so a failure counts as debuggable.
		boolean debuggable = true;
		try {
		      int flags = getApplicationInfo().flags;
		      if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
		    	  debuggable =  true;
		      } else {
		    	  debuggable = false;
		      }
		      // A debuggable build opens the store page and leaves the activity.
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
		// Stays true if parsing throws, so a failed check counts as current.
		boolean isAppUpdated = true;
		try {
	    	Calendar c = Calendar.getInstance();
			long currentMilliSeconds = c.getTimeInMillis();
			// Parsed in the device's default time zone.
			SimpleDateFormat finishDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			String finishTimeString = "2015-03-08 11:11:08";
			Date finishDateTimeDate = finishDateTime.parse(finishTimeString);
			Calendar finishTime = Calendar.getInstance();
			finishTime.setTime(finishDateTimeDate);
			long finishMilliSeconds = finishTime.getTimeInMillis();
			// Equal times still count as current.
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
		try {
			// Exceptions while starting the task are ignored.
			if (!proVersionChecked) {
				new CheckProVersion().execute();
			}
		} catch (Exception e) {}
	}
    
    /*--------------------------------------------------
     * Method to Protect Free version from being cracked
     *--------------------------------------------------*/
    private boolean protectFreeVersion(){
		// True only when one of the blocking dialogs was shown.
		boolean startFlag = false;
		try {
			// check activation state in preferences
			PreferencesSettings preference = new PreferencesSettings(this);
			// State 0 is moved to 3 before activation starts.
			if (preference.getActivation() == 0) {
				// set it to default
				preference.setActivation(3);
				// starts the activation process
				new ActivationClass(this);
			} else if (preference.getActivation() == 2) {
				// Stays false when the starting date is missing or unparsable, which leads to the
				// internet dialog.
				boolean isExpired = false;
				try {
					// get starting time
					String startingDateTimeString = preference.getStartingDateTime();
					// create a starting calendar time
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
					Date startingDateTime = dateFormat.parse(startingDateTimeString);
					// A whole-day count of 21 or less is not expired: 21 days 23 hours counts as
					// 21, 22 days is expired.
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
				// State goes back to 0 after either dialog, so the next call restarts activation.
				preference.setActivation(0);
			} else if (preference.getActivation() == 1) {
	        	if (!isActivated) {
					// get starting time
					String startingDateTimeString= preference.getStartingDateTime();
					// With no starting date isActivated stays false and the check repeats next
					// call.
					if (startingDateTimeString != null && !startingDateTimeString.isEmpty()) {
						// create a starting calendar time
						try {
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
							Date startingDateTime = dateFormat.parse(startingDateTimeString);
							// Past 21 days the state is set to 3 and activation starts again.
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
    	// Writing system settings needs write permission; any exception is ignored.
    	try {
			Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION,
					enabled ? 1 : 0); 
    	} catch (Exception e) {
    		
    	}
    }
    
    public boolean getAutoOrientationEnabled(ContentResolver resolver) {
		try {    
		    // A missing setting throws SettingNotFoundException, which returns false.
		    if (Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION) == 1) {
		        		return true;
		    } else {
		        		return false;
		    }
		} catch (Exception e) {
			return false;
		}
	}
    
	private boolean isGeneratedInDebugMode(){
		boolean isDebug = false;
		try {
			// Subject of the default Android debug signing certificate.
			final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");
		    // Only the first signature is checked; any exception leaves the result false.
		    Signature raw = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_SIGNATURES).signatures[0];
		    CertificateFactory cf = CertificateFactory.getInstance("X.509");
		    X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(raw.toByteArray()));
			if(cert.getSubjectX500Principal().equals(DEBUG_DN)){
				isDebug = true;
			}
		} catch (Exception e) {}
		return isDebug;
	}
}

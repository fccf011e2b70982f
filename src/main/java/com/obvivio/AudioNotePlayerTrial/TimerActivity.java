/*
 * Lets the user set a timer length in minutes and switch it on or off, then writes the choice to
 * PreferencesSettings and returns to the caller. onCreate restores the on/off state and minutes
 * from preferences, then wires a checkbox, on/off images, up/down buttons with press-and-hold
 * repeat, and a seek bar, all of which edit the shared fields timer_min, state, isTimeChanged and
 * autoOff. Minutes, state and the checkbox value are saved only when the OK button is pressed,
 * which also finishes with an "isTimeChanged" extra in the result intent. During onCreate the
 * activity also checks its build flags and signing certificate and may leave the screen or end its
 * own process.
 */
package com.obvivio.AudioNotePlayerTrial;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.PreferencesSettings;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

public class TimerActivity extends Activity {
	
	private ImageView timer_on,timer_off;
	private ImageButton timer_ok;
	private CheckBox timer_checkbox;
	/**
	 * isTimeChanged becomes true on any minute edit or when the timer is switched on; it decides
	 * whether OK writes the minutes and is reported back to the caller.
	 */
	private boolean isTimeChanged,state,timer_checked,autoOff;
	private int timer_min;
	private PreferencesSettings preference;
	private Vibrator mVibrator;
	private int vibrator_intensity;
	private TextView timer_h_and_min,timer_state;
	private ColorFilterButton timer_up, timer_down;
	private SeekBar timer_seekbar;
	/**
	 * Stored as the minutes value when OK is pressed with 0 minutes, and mapped back to 0 when
	 * read in onCreate.
	 */
	private final static int LAST_SONG_WITHOUT_TIMER = -100;
	/**
	 * Shared by both repeat tasks and the touch listeners, so removeCallbacks can cancel a pending
	 * repeat before a new one is posted.
	 */
	private Handler mHandler = new Handler();
	//repeat up button while held
	private Runnable mUpdateTaskup = new Runnable() {
		@Override
		public void run() {
			vibrate();
			timer_click_up();
			// Reposts itself every 100 ms until a touch listener removes it. For example, a hold
			// of about 1 s gives the first run at 500 ms and roughly five more, plus one extra
			// step from the click on release.
			mHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
		}
	};
	//repeat down button while held
	private Runnable mUpdateTaskdown = new Runnable() {
		@Override
		public void run() {
			vibrate();
			timer_click_down();
			mHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature cannot be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Change localizzation
        try{
        	// The locale is applied before the layout is inflated, so its strings resolve in the
        	// chosen language; any failure keeps the current locale.
        	getPreferenceLanguage(true);
        }catch(Exception e){}
        
        if(MainActivity.isTablet)
            setContentView(R.layout.tablet_timer_activity_layout);
        else
            setContentView(R.layout.timer_activity_layout);
        
        // Stretches the root layout to at least the full display size in pixels.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        LinearLayout linLayout = (LinearLayout)findViewById(R.id.timer_activity_layout_id);
        linLayout.setMinimumWidth(width);
        linLayout.setMinimumHeight(height);
        // Volume keys control the music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        
        isTimeChanged = false;
        
        preference = new PreferencesSettings(this);
        
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        
        // Used later as intensity × 10 milliseconds; for example, 5 gives a 50 ms pulse and 0
        // disables vibration.
        vibrator_intensity = preference.getVibrationIntensity();
        
        state = preference.getTimerState();
        if(isGeneratedInDebugMode())
           preference = null;
        
        autoOff = preference.getTimerAutoOff();
        
        // With autoOff set, the original minutes are restored instead of the last stored value.
        if(autoOff)
        	timer_min = preference.getTimerMinOrigin();
        else{
        	timer_min = preference.getTimerMin();
        	long ms = preference.getTimerMillis();
        	// -1 means no start time was stored, so the stored minutes are kept.
        	if(ms==-1)
        		timer_min=timer_min;
        	else{
        		if(state){
        			//remaining minutes of timer
        			timer_min = (int) ((Math.floor(Math.abs((System.currentTimeMillis()-ms)/1000))/60)+1);
        		}
        	}
        }
        
        // Shows the sentinel as 0 on the label and the seek bar.
        if(timer_min == LAST_SONG_WITHOUT_TIMER)
        	timer_min = 0;
        
        timer_checked = preference.getTimerChecked();
        
        timer_on = (ImageView) findViewById(R.id.timer_on);
        timer_off = (ImageView) findViewById(R.id.timer_off);
        
        timer_state = (TextView) findViewById(R.id.timer_state);
        
        if(state){
        	 timer_state.setText(getString(R.string.alarmactivity_on));
	    	 timer_on.setVisibility(View.VISIBLE);
	    	 timer_off.setVisibility(View.GONE);
        }else{
        	timer_state.setText(getString(R.string.alarmactivity_off));
        	timer_on.setVisibility(View.GONE);
        	timer_off.setVisibility(View.VISIBLE);
        }
	    
        // On a debuggable build this opens the store page and calls onBackPressed, which finishes
        // the activity; the rest of onCreate still runs.
        checkIfIsDebuggable();
		
        timer_checkbox = (CheckBox) findViewById(R.id.timer_checkbox);
        // The checked state is set before the listener is attached, so restoring it does not fire
        // the callback.
        timer_checkbox.setChecked(timer_checked);
        timer_checkbox.setOnCheckedChangeListener(null);
        timer_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				timer_checked = isChecked;
			}
		});
        // Switching off changes only the in-memory state; autoOff is saved at once, but the off
        // state is saved only when OK is pressed.
        timer_on.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timer_on.setVisibility(View.GONE);
				timer_off.setVisibility(View.VISIBLE);
				state = false;
				autoOff = false;
				preference.setTimerAutoOff(autoOff);
				
				timer_state.setText(getString(R.string.alarmactivity_off));
			}
		});
        timer_off.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timerOn();
			}
		});
        timer_ok = (ImageButton) findViewById(R.id.timer_ok);
        timer_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//vibrate if enabled
				if (mVibrator != null && vibrator_intensity > 0) {
					mVibrator.vibrate(vibrator_intensity * 10);
				}
				// For 0 or more minutes, the minutes and origin are written only if edited. Then 0
				// overwrites the minutes with the sentinel, while the origin keeps 0. For example,
				// 0 edited stores -100 as the minutes and 0 as the origin.
				if(timer_min>=0){
					if(isTimeChanged) {
						preference.setTimerMin(timer_min);
						//timer min origin
						preference.setTimerMinOrigin(timer_min);
					}
					//LAST SONG WITHOUT TIMER active
					if(timer_min==0)
						preference.setTimerMin(LAST_SONG_WITHOUT_TIMER);
					preference.setTimerState(state);
					preference.setTimerChecked(timer_checked);
					autoOff = false;
					preference.setTimerAutoOff(autoOff);
				}else{
					state = false;
					preference.setTimerState(state);
				}
				//return if the time is changed
				Intent returnIntent = new Intent();
				// Lets the caller know whether the minutes or the state were changed here.
				returnIntent.putExtra("isTimeChanged",isTimeChanged);
				setResult(RESULT_OK,returnIntent);
				finish();
			}
		});
        //verify app signature
        if(!reflectionControlHash())
  	      Process.killProcess(Process.myPid());
        
        timer_h_and_min = (TextView) findViewById(R.id.timer_h_and_min);
        timer_h_and_min.setText(changeMinToString(timer_min));
        
        timer_up = (ColorFilterButton) findViewById(R.id.timer_up);
        timer_down = (ColorFilterButton) findViewById(R.id.timer_down);
        
        timer_up.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				timer_click_up();
			}
		});
        timer_down.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				timer_click_down();
			}
		});
        //PRESS AND HOLD BUTTON
        timer_up.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: 
                    mHandler.removeCallbacks(mUpdateTaskup);
                    mHandler.postAtTime(mUpdateTaskup, SystemClock.uptimeMillis() + 500);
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
        timer_down.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: 
                    mHandler.removeCallbacks(mUpdateTaskdown);
                    mHandler.postAtTime(mUpdateTaskdown, SystemClock.uptimeMillis() + 500);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    mHandler.removeCallbacks(mUpdateTaskdown);
                    break;
                }
                return false;
            }
        });
        
        timer_seekbar = (SeekBar) findViewById(R.id.timer_seekbar);
        // Progress is set before the listener is attached, so restoring it does not mark the time
        // as changed or switch the timer on.
        timer_seekbar.setProgress(timer_min);
        timer_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {	
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Runs for any progress change, including setProgress from the up/down buttons,
				// because fromUser is ignored. So every button step also switches the timer on.
				timer_min = progress;
				timer_h_and_min.setText(changeMinToString(timer_min));
				isTimeChanged = true;
				timerOn();
			}
		});
	}
	//start timer
	private void timerOn() {
		 timer_on.setVisibility(View.VISIBLE);
		 timer_off.setVisibility(View.GONE);
		 isTimeChanged = true;
		 state = true;
		 autoOff = false;
		 preference.setTimerAutoOff(autoOff);
		 timer_state.setText(getString(R.string.alarmactivity_on));
	}

	@Override
    protected void onStart() {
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
	//return string with h and min format
    private String changeMinToString(int timer_min) {
		String timer_min_to_string = "0h : 0min";
		if(timer_min>0){
			int r = timer_min/60;
			int mm = timer_min%60;
			timer_min_to_string = r+"h"+" : "+mm+"min";
		}
		return timer_min_to_string;
	}
    //return position of the language button selected
    protected int getPreferenceLanguage(boolean setLanguage){
		// Uses a local instance because the field is not yet assigned when onCreate calls this.
		PreferencesSettings preference = new PreferencesSettings(this);
		if(setLanguage)
			setLocalization(preference.getLanguage());
		return preference.getLanguage(); 
	}
    //check if application is built debuggable
    private boolean checkIfIsDebuggable(){
    	boolean debuggableFlag = true;
      	try{   
      	   if(((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)) 
      	      debuggableFlag = true;
      	   else
      		  debuggableFlag = false;
      	   //debuggable build: open the store page and leave
      	   if(debuggableFlag){
      		   getProVersion();
      		   // The default back handling finishes this activity.
      		   super.onBackPressed();
      	   }
      	}
      	catch(Exception ex){}

      	return debuggableFlag;
    }
    private void getProVersion() {
		final String appName = "com.obvivio.AudioNotePlayer";//Full Version
        try {
            // Tries the market: scheme first and falls back to the web store URL if no activity
            // handles it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
        }
	}
    
	@SuppressLint("DefaultLocale")
	protected void setLocalization(int keyItem){
		//change localizzation
		String[] languages_acronyms = this.getResources().getStringArray(R.array.languages_acronyms);
		
		Resources res = getResources();
		// Change locale settings in the app.
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// keyItem indexes the acronym array, and the lowercased acronym becomes the language code.
		// An out-of-range index throws, which onCreate catches.
		conf.locale = new Locale(languages_acronyms[keyItem].toLowerCase()); 
		Locale.setDefault(conf.locale);
		res.updateConfiguration(conf,dm);
	}
	
	/**
	 * Compares the subject of the first signing certificate with the standard Android debug
	 * subject; any error returns false.
	 */
	private boolean isGeneratedInDebugMode(){
		boolean isDebuggable = false;
		
		try {
		    X500Principal DEBUG_DN = new X500Principal( "CN=Android Debug,O=Android,C=US" );
		    Signature raw = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
		    CertificateFactory cf = CertificateFactory.getInstance("X.509");
		    X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(raw.toByteArray()));
		    isDebuggable = cert.getSubjectX500Principal().equals(DEBUG_DN);
		} catch (Exception e) {
		}
		
		return isDebuggable;
	}
	//timer seekbar up button
	private void timer_click_up(){
    	// Keeps minutes within 0 to 480 (8 hours); setProgress then also runs the seek bar
    	// listener, which switches the timer on.
    	if(timer_min<480){
			timer_min++;
			timer_h_and_min.setText(changeMinToString(timer_min));
			isTimeChanged = true;
			timer_seekbar.setProgress(timer_min);
		}
    }
	//timer seekbar down button
    private void timer_click_down(){
    	if(timer_min>0){
			timer_min--;
			timer_h_and_min.setText(changeMinToString(timer_min));
			isTimeChanged = true;
			timer_seekbar.setProgress(timer_min);
		}
    }
    //vibrate seekbar buttons
	private void vibrate(){
		if (mVibrator != null && vibrator_intensity > 0) {
			mVibrator.vibrate(vibrator_intensity * 10);
		}
	}
    //control signature hash
    private boolean reflectionControlHash(){
    	// Starts as true, so any exception during lookup or hashing leaves the result true.
    	boolean isLicenseCorrect = true;
    	
        try {
        	// Both method names are decoded from Base64 at run time and then looked up by
        	// reflection.
        	String getPM = new String(Base64.decode("Z2V0UGFja2FnZU1hbmFnZXI=\n",Base64.DEFAULT));
        	String getPI = new String(Base64.decode("Z2V0UGFja2FnZUluZm8=\n",Base64.DEFAULT));
        	
        	// Calls a no-argument public method on this activity, then calls a (String, int)
        	// method on its result with the package name and GET_SIGNATURES. The returned object
        	// is cast to PackageInfo.
        	Method gpmMethod = this.getClass().getMethod(getPM);
    	   	Object gpmObject = gpmMethod.invoke(this);
    	   	Method gpiMethod = gpmObject.getClass().getMethod(getPI,String.class,int.class); 
    	   	Object pi = gpiMethod.invoke(gpmObject,this.getPackageName(), PackageManager.GET_SIGNATURES);
    		
            PackageInfo packageInfo = (PackageInfo) pi;
    		// The Java hashCode of the first signature is turned into its decimal string, and that
    		// string's UTF-8 bytes are hashed with SHA-1.
    		int verify = packageInfo.signatures[0].hashCode();
    	
        	MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digest = md.digest(String.valueOf(verify).getBytes("UTF-8"));
         
            String hexString = "";
            for (int i = 0; i < digest.length; i++) {
            	 // Turns each byte into two lowercase hex digits. Adding 0x100 makes 0x0a into
            	 // "10a", and substring(1) keeps "0a" with its leading zero.
            	 String hx= Integer.toString((0xFF & digest[i])+0x100,16).substring(1);
            	 hexString+= hx;
            }
            // Any difference from this fixed 40-character digest marks the check as failed.
            String sha1_simple = "bf05d737134cc13e9d4d6c875fbec6370806e425";
            if(!hexString.equals(sha1_simple))
            	isLicenseCorrect = false;
    		
    	} catch (Exception e) {
    	}
        
    	return isLicenseCorrect;
    }
}

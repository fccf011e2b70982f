/*
 * Shows a splash layout, stores the path of any file carried by the launching intent in
 * preferences (or an empty string when there is none), and then opens MainActivity after a short
 * wait. A background thread waits on its own monitor for _splashTime ms, and a touch notifies that
 * monitor to end the wait early. Before the thread starts, a check against a fixed year and month
 * may show a non-cancelable dialog. Its OK button starts the thread and its Exit button closes the
 * activity. The tablet layout decision is computed once and cached in preferences.
 */
package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.obvivio.Classes.PreferencesSettings;

import java.util.Calendar;

/** Splash screen. If the player is opened from another application (i.e. a file explorer), the path of the
opened file is stored in the preferences, otherwise that preference is reset.
*/
public class SplashScreen extends Activity {
	/**
	 * Milliseconds the splash thread waits unless a touch wakes it first.
	 */
	protected int _splashTime = 500; // time to display the splash screen
	private Thread splashTread;
	// URI to receive
	private Uri data = null;

	// tablet layout
	private boolean isTablet = false;
	
	
	
	/**
	 * Pixel thresholds; both must be exceeded, together with a large screen-size class, for a
	 * tablet layout.
	 */
	private static final int MIN_TABLET_WIDTH = 590;
	private static final int MIN_TABLET_HEIGHT = 950;
	
	/**
	 * Returns false from a fixed year and month onward and true before that; Calendar.MONTH counts
	 * from zero.
	 */
	private boolean checkYearWithDialog() {
		boolean checkedYear = true;
		Calendar cal = Calendar.getInstance();
		int year =  cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		if ( year > 2015 || (year == 2015 && month >= 2))
			 checkedYear = false;
		
		return checkedYear;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		isTablet = isTablet();
		if (isTablet) setContentView(R.layout.tablet_splash);
		else setContentView(R.layout.splash);
		try {
			
		// Set Linear Layout for tablets
		int height;
		int width;

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width  = displaymetrics.widthPixels;
		LinearLayout linLayout = (LinearLayout) findViewById(R.id.splash_layout_id);
		linLayout.setMinimumWidth(width);
		linLayout.setMinimumHeight(height);
	
		// get the data from intent
		data = getIntent().getData();
		
		// create Preferences instance
		PreferencesSettings preference = new PreferencesSettings(this);
		// An empty string clears any path stored by an earlier launch.
		if (data != null)	preference.setCompleteActionWith(data.getPath());	
		else preference.setCompleteActionWith("");	
		} catch (Exception e) {}
		
		// hardware volume keys control the music stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		splashTread = new Thread() {
			@Override
			public synchronized void run() {
				try {
					wait(_splashTime);

					// start the main activity unless the app is debuggable
					if ( checkIfIsDebuggable() == false)  {
						Intent intent = new Intent(SplashScreen.this,
								MainActivity.class);
							startActivity(intent);
						}
					
				} catch (InterruptedException e) {
				} finally {
					// Whether the wait ends by timeout, touch or interrupt, the splash finishes
					// and the thread reference is cleared.
					SplashScreen.this.finish();
					splashTread = null;
					interrupt();
				}
				
			}
		};

		//check If I Can Start App
		if (checkYearWithDialog() == true)	{
			
			splashTread.start();
			
		}
		else {
			final Dialog internetExpirationDialog = new Dialog(this,
					R.style.DialogThemeWithCorners_main_dialog);
			internetExpirationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (isTablet)
				internetExpirationDialog.setContentView(R.layout.tablet_intenet_expiration_dialog_layout);
			else
				internetExpirationDialog.setContentView(R.layout.intenet_expiration_dialog_layout);
			// Back cannot dismiss the dialog, so the user must press OK or Exit.
			internetExpirationDialog.setCancelable(false);
			
			internetExpirationDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

			final ImageButton internetExpirationOk = (ImageButton) internetExpirationDialog
					.findViewById(R.id.internetExpirationOk);

			final ImageButton internetExpirationExit = (ImageButton) internetExpirationDialog
					.findViewById(R.id.internetExpirationExit);

			new PreferencesSettings(this);

			TextView expiration_title = (TextView) internetExpirationDialog
					.findViewById(R.id.internetExpiration_title);
			expiration_title.setText(getString(R.string.splashscreen_wrong_year));

			internetExpirationOk.setOnClickListener(new OnClickListener() {

				public void onClick(View view) {
					internetExpirationDialog.dismiss();
					// A Thread can be started only once; this is the only start on this path, and
					// the dialog is dismissed first.
					splashTread.start();

				}
			});

			internetExpirationExit.setOnClickListener(new OnClickListener() {

				public void onClick(View view) {
					internetExpirationDialog.dismiss();
					SplashScreen.this.finish();

				}
			});

			// show the dialog
			internetExpirationDialog.show();
		}
	}
	
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		try {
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
	
	
	
	// detects the tablet layout once and stores the result in the preferences
	private boolean isTablet() {
		
		PreferencesSettings preference = new PreferencesSettings(this);
		// -1 means the decision has not been computed yet; afterwards 1 or 0 is stored, so later
		// launches skip the metrics check.
		if (preference.getIsTabletLayoutPreference() == -1) {
			boolean isTablet = false;
			try {
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				int width  = displaymetrics.widthPixels;
				int height  = displaymetrics.heightPixels;
				// A width or height of 0 skips the pixel test and leaves the decision to the
				// screen-size class alone.
				if ((( width > MIN_TABLET_WIDTH ) && ( height > MIN_TABLET_HEIGHT )) || 
						( width == 0 ) || ( height == 0 ))
					if ((getResources().getConfiguration().screenLayout &
	                        Configuration.SCREENLAYOUT_SIZE_MASK)
	                        >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
	
							isTablet = true;
		
					}			
			} catch (Exception e) {
				isTablet = false;
			}
			if (isTablet == true) preference.setIsTabletLayoutPreference(1);
			else preference.setIsTabletLayoutPreference(0);
		
		} 
		if (preference.getIsTabletLayoutPreference() == 1) return true;
		else return false;
	}
	
	// opens the full version in the store and leaves when the app is debuggable
		private boolean checkIfIsDebuggable() {
			boolean isdebug = true;
			try {
				// 2 is ApplicationInfo.FLAG_DEBUGGABLE; a debuggable build opens the store listing
				// and closes through the back-press path.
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
	 			// Tries the market scheme first and falls back to the web URL when no app handles
	 			// it.
	 			startActivity(new Intent(Intent.ACTION_VIEW, Uri
	           			.parse("market://details?id=" + appName)));
	 		} catch (ActivityNotFoundException anfe) {
	 			startActivity(new Intent(
	         				Intent.ACTION_VIEW,
	         				Uri.parse("http://play.google.com/store/apps/details?id=" + appName )));
	 		}
	     }


	@Override
	public synchronized boolean onTouchEvent(MotionEvent evt) {
		try {
			if (evt.getAction() == MotionEvent.ACTION_DOWN) {
				// After the thread ends, splashTread is null; synchronizing on it throws, and the
				// catch absorbs that.
				synchronized (splashTread) {
					splashTread.notifyAll();
				}
			}
		} catch (Exception e) {}

		// Returning true consumes every touch on the splash.
		return true;
	}

}

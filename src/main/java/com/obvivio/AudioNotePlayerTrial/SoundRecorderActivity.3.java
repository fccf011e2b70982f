package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.MyParcelable;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.ServicesTrial.MainService;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.List;

public class SoundRecorderActivity extends Activity implements TextWatcher
{

	private View popupView;
	private PopupWindow popupWindow;

	private boolean isSliderPopupOpen;
	private LinearLayout sliderLayout;
	private int preferenceBottomBarRecorder;

	private ListView currentRecordList;

	private float slider_settings_layout_startY;
	private float slider_settings_layout_startX;

	//---------------------------------
	// MEDIA PLAYER
	public static MediaPlayer mp = null;
	public static String currentFile = "";
	private OnErrorListener onError;
	private OnCompletionListener onCompletion;
	public static List<MyListClass> poleList = null;
	private boolean	_stop_player;

	public static boolean isStarted = false;
	public static ColorFilterButton recordPlayButton = null;

	private final Handler handler;
	private final Runnable updatePositionRunnable;


	private int _note_duration;
	private int _overlap_duration;

	private Bundle savedInstanceStateBundleEqualizer;
	private boolean isEqualizerAvailable;


	private void showSliderLayout ()
	{
		if (sliderLayout!=null)
		{
			sliderLayout.setVisibility(View.VISIBLE);

			sliderLayout.setOnTouchListener(new OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					// A finger lift opens the popup only when preferenceBottomBarRecorder is 1.
					// Returning false lets the layout still receive the event.
					if(preferenceBottomBarRecorder == 1){
						int eventaction = event.getAction(); 

						if (eventaction == MotionEvent.ACTION_UP ||  
								eventaction == MotionEvent.ACTION_CANCEL ||
								eventaction == MotionEvent.ACTION_OUTSIDE)
						{
							showPopupMenu();
						}

					}


					return false;
				}
			});

		}                
	}

	private void hideSliderLayout ()
	{
		if (sliderLayout!=null)
		{
			sliderLayout.setVisibility(View.GONE);
		}
	}

	private void disableSliderPopup ()
	{
		try
		{
			popupWindow.dismiss();
			// The flag is reset only if dismiss does not throw.
			isSliderPopupOpen = false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	private void repairListView ()
	{
		try
		{
			if (currentRecordList==null)
			{
				currentRecordList = (ListView)findViewById(R.id.record_list);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}



	private void showPopupMenu ()
	{
		// Listeners are attached only while the popup is closed, so an open popup is not
		// reconfigured.
		if (!isSliderPopupOpen)
		{

			try
			{

				popupView.setOnTouchListener (new OnTouchListener ()
				{
					@Override
					public boolean onTouch (View v, MotionEvent event)
					{
						int eventaction = event.getAction();	
						System.out.println(eventaction);
						switch (eventaction)
						{
						case MotionEvent.ACTION_UP:
							// finger leaves the screen  
						case MotionEvent.ACTION_CANCEL:  
							// touch event has been intercepted  
						case MotionEvent.ACTION_OUTSIDE:
							disableSliderPopup ();
							break; 
						}
						return false; 
					}
				});

				// slider settings layout click listener
				LinearLayout slider_settings_layout = (LinearLayout)popupView.findViewById(R.id.slider_settings_layout);
				slider_settings_layout.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(SoundRecorderActivity.this, MenuEdit.class);
						// Durations are sent in whole seconds. Integer division runs first, so
						// 2500 becomes 2.
						intent.putExtra("note_duration", Math.round(_note_duration/1000));
						intent.putExtra("overlap_duration", Math.round(_overlap_duration/1000));
						intent.putExtra("stop_player", _stop_player);

						if (isEqualizerAvailable)
							if (savedInstanceStateBundleEqualizer!=null)
							{
								intent.putExtra("equalizer_music_styles_bundle", savedInstanceStateBundleEqualizer);
							}

						// If MenuEdit is already in the task, the activities above it are cleared.
						// The result comes back to this activity with request code 4.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						SoundRecorderActivity.this.startActivityForResult(intent, 4);

						disableSliderPopup ();
					}
				});

				// slider settings layout touch listener: a downward swipe closes the popup
				slider_settings_layout.setOnTouchListener(new OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						switch (event.getAction())
						{
						case MotionEvent.ACTION_DOWN:
							slider_settings_layout_startY = event.getY();
							slider_settings_layout_startX = event.getX();
							break;
						case MotionEvent.ACTION_CANCEL:
							float y1 = event.getY();
							float x1 = event.getX();
							// A swipe closes the popup when it moves down more than the threshold
							// and sideways less than it. The threshold is 20 times the density
							// factor, e.g. 30 px at high density on a phone, 50 px on a
							// high-density tablet.
							if ((y1 - slider_settings_layout_startY) > (50 / 2.5) * getDensityConst (true) && Math.abs(x1-slider_settings_layout_startX)<(50 / 2.5) * getDensityConst (true))
							{
								disableSliderPopup ();
							}
							break;
						case MotionEvent.ACTION_MOVE:
							y1 = event.getY();
							x1 = event.getX();
							if ((y1 - slider_settings_layout_startY) > (50 / 2.5) * getDensityConst (true) && Math.abs(x1-slider_settings_layout_startX)<(50 / 2.5) * getDensityConst (true))
							{
								disableSliderPopup ();
							}
							break;  
						case MotionEvent.ACTION_UP:
							y1 = event.getY();
							x1 = event.getX();
							if ((y1 - slider_settings_layout_startY) > (50 / 2.5) * getDensityConst (true)  && Math.abs(x1-slider_settings_layout_startX)<(50 / 2.5) * getDensityConst (true))
							{
								disableSliderPopup ();
							}
							break; 
						case MotionEvent.ACTION_OUTSIDE:
							y1 = event.getY();
							x1 = event.getX();
							if ((y1 - slider_settings_layout_startY) > (50 / 2.5) * getDensityConst (true) && Math.abs(x1-slider_settings_layout_startX)<(50 / 2.5) * getDensityConst (true))
							{
								disableSliderPopup ();
							}
							break;                            
						}
						return false;
					}
				});


				popupWindow.setAnimationStyle(R.style.SliderAnimationOneLine);
				try
				{
					popupWindow.showAsDropDown(findViewById(R.id.pom_anchor_recorder_view), 50, Math.round(-10 * getDensityConst(false)));
				}
				catch (Exception ex)
				{
					// If the density lookup throws, a fixed offset of -15 raw pixels is used
					// instead.
					popupWindow.showAsDropDown(findViewById(R.id.pom_anchor_recorder_view), 50, -15);
				}
				// Set only after showAsDropDown succeeds, so a failed show leaves the popup
				// eligible to open again.
				isSliderPopupOpen = true;              

			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}


	private float getDensityConst(boolean isTabletMinus)
	{
		int density = getResources().getDisplayMetrics().densityDpi;

		// Tablets get a larger factor only when isTabletMinus is true. Densities not listed, e.g.
		// above XHIGH, fall to 3.0.
		if(MainActivity.isTablet && isTabletMinus){
			if (density >= DisplayMetrics.DENSITY_HIGH)
				return (float) 2.5;
			else
				return 2.0f;
		}
		else{
			switch(density){
			case DisplayMetrics.DENSITY_XHIGH:
				return (float) 2.0;
			case DisplayMetrics.DENSITY_HIGH:
				return (float) 1.5;
			case DisplayMetrics.DENSITY_MEDIUM:
				return (float) 1.0;
			case DisplayMetrics.DENSITY_LOW:
				return (float) 1.0;
			default:
				return 3.0f;
			}
		}
	}


	private void repairStaticVariables() {

		// Repair MediaPlayer
		if (mp==null)
		{
			// license
			boolean isOk = true;

			PreferencesSettings preferences = new PreferencesSettings (SoundRecorderActivity.this);
			isOk=false;
			// The player is created only when the license check returns 256 or the app has run at
			// most 3 times. Otherwise mp stays null, and callers that test for null skip playback.
			if (preferences.getLicenseCheck ()==256)
			{
				isOk=true;
			}
			else
			{
				if (preferences.getLicenseNumberOfRun ()<=3)
				{
					isOk=true;
				}
			}
			if (isOk)
			{
				mp = new MediaPlayer();	 
				mp.setOnCompletionListener(onCompletion);
				mp.setOnErrorListener(onError);
			}
		}

	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// Repair List view
		repairListView();

		repairStaticVariables();

		try
		{
			EasyTracker.getInstance(this).activityStart(this);
		}
		catch (Exception ex)
		{

		}             

	}

	@Override
	public void onStop() 
	{

		// When the signature check fails, the backup file is deleted, and the list is cleared and
		// saved. saveArrayFile then rewrites both stored copies as empty. A null poleList throws
		// here, and the catch swallows it.
		if (!isHashSignatureCorrect())
		{
			try
			{
				// get directory
				File root = Environment.getExternalStorageDirectory();
				File newDir = new File(root.getAbsolutePath() + "/AudioNotePlayer");
				newDir.mkdirs();

				File gpxfile = new File(newDir, "backup.txt");
				gpxfile.delete();

				poleList.clear();
				saveArrayFile();
			}
			catch (Exception e)
			{

			}
		}

		super.onStop();

		try
		{
			EasyTracker.getInstance(this).activityStop(this);
		}
		catch (Exception ex)
		{

		} 

	}


	private void headphonesStartMusicPlayback() 
	{
		try
		{

			// check preference
			PreferencesSettings preferences = new PreferencesSettings (SoundRecorderActivity.this);
			if (preferences.getHeadphonesAutoOnPreference ())
			{
				// If playback was already started, the existing player resumes. Otherwise
				// currentFile is played from the start.
				if (isStarted)
				{
					if (mp != null)
					{
						// START PLAYER
						mp.start();

						if (MainActivity.isTablet)
							recordPlayButton.setBackgroundResource(R.drawable.tablet_record_pause);
						else
							recordPlayButton.setBackgroundResource(R.drawable.record_pause);

						updatePosition ();
						MainService.setMediaPlayer();

					}	
				}
				else
				{
					startPlay (currentFile);
				}
			}
		}
		catch (Exception ex)
		{

		}

	}

	private void headphonesPauseMusicPlayback() 
	{
		try
		{

			// check preference
			PreferencesSettings preferences = new PreferencesSettings (SoundRecorderActivity.this);
			if (preferences.getHeadphonesAutoOffPreference ())
			{
				if (isStarted)
				{
					if (mp != null && mp.isPlaying())
					{
						// STOP PLAYER

						handler.removeCallbacks(updatePositionRunnable);

						mp.pause();
						if (MainActivity.isTablet)
							recordPlayButton.setBackgroundResource(R.drawable.tablet_record_play);
						else
							recordPlayButton.setBackgroundResource(R.drawable.record_play);
						MainService.setMediaPlayer();

					}	
				}

			}

		}
		catch (Exception ex)
		{

		}
	}



	private void setPaddingToMainLayout ()
	{
		// find main layout
		RelativeLayout part1xx  = (RelativeLayout) findViewById(R.id.part1xx);

		// Do by DIP
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics); 
		Boolean isSolved = false;

		// detect the screen size
		final int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Screen size takes precedence. Density decides only for screens that are neither large
		// nor xlarge.
		switch(screenSize)
		{
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			part1xx.setPadding(dpToPx (6), dpToPx (5), dpToPx (6), dpToPx (1));
			isSolved = true;
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			part1xx.setPadding(dpToPx (7), dpToPx (7), dpToPx (7), dpToPx (1));
			isSolved = true;
			break;
		}

		if (!isSolved)
		{
			switch(displaymetrics.densityDpi)
			{
			case DisplayMetrics.DENSITY_XHIGH:

				part1xx.setPadding(dpToPx (2), dpToPx (2), dpToPx (2), dpToPx (1));
				break;
			default:
				part1xx.setPadding(dpToPx (1), dpToPx (1), dpToPx (1), dpToPx (0));
				break;
			}               
		}
	}

	private int dpToPx(int padding_in_dp)
	{
		try
		{
			Resources r = getResources();
			// The result is truncated: 5 dp at density 1.5 is 7.5 px and becomes 7. If the lookup
			// fails, the dp value is returned unchanged.
			padding_in_dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding_in_dp, r.getDisplayMetrics());
		}
		catch (Exception ex)
		{

		}
		return padding_in_dp;
	}   


	private boolean reflectionControlHash ()
	{
		try
		{  
			boolean check = false;

			String getPM = new String (Base64.decode ("Z2V0UGFja2FnZU1hbmFnZXI=\n", Base64.DEFAULT));
			String getPI = new String (Base64.decode ("Z2V0UGFja2FnZUluZm8=\n", Base64.DEFAULT));

			// Both method names are looked up by reflection from the decoded strings: first on
			// this activity with no parameters, then on its result with (String, int).
			Method gpmMethod = getClass ().getMethod (getPM);
			Object gpmObject = gpmMethod.invoke (this);
			Method gpiMethod = gpmObject.getClass ().getMethod (getPI, new Class [] {String.class, int.class});
			Object pi = gpiMethod.invoke (gpmObject, getPackageName (), PackageManager.GET_SIGNATURES);
			// Only the hash code of the first signature is digested, as its decimal text.
			int signature = ((PackageInfo)pi).signatures [0].hashCode ();

			// hex SHA-1 of the signature hash code
			MessageDigest md = MessageDigest.getInstance ("SHA-1");
			byte byteData [] = md.digest (String.valueOf (signature).getBytes ("UTF-8"));

			StringBuffer sb = new StringBuffer ();
			for (int i=0;i<byteData.length;i++)
				sb.append (Integer.toString ((byteData [i] & 0xff) + 0x100, 16).substring (1));

			// the signature is accepted when the first "7" is at index 5
			if (sb.toString ().indexOf("7")==5)
			{
				check = true;
			}

			return check;

		}
		catch (Exception e)
		{

		}
		// Any exception thrown above ends here, so a failed lookup or digest yields true.
		return true;
	}



	private void setLayoutMarginsToVisualizer ()
	{
		// set OFFSETS - margins to list view
		repairListView();

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics); 

		RelativeLayout.LayoutParams listViewParams = (RelativeLayout.LayoutParams) currentRecordList.getLayoutParams();
		Boolean isSolved = false;

		// detect the screen size
		final int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		switch(screenSize)
		{
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			listViewParams.setMargins(dpToPx (8), dpToPx (6), dpToPx (8), dpToPx (4));
			currentRecordList.setPadding (0, 0, 0, dpToPx (7));
			isSolved = true;
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			listViewParams.setMargins(dpToPx (10), dpToPx (10), dpToPx (10), dpToPx (5));
			currentRecordList.setPadding (0, 0, 0, dpToPx (8));
			isSolved = true;
			break;
		}

		if (!isSolved)
		{
			switch(displaymetrics.densityDpi)
			{
			case DisplayMetrics.DENSITY_XHIGH:

				listViewParams.setMargins(dpToPx (5), dpToPx (5), dpToPx (5), dpToPx (3));
				currentRecordList.setPadding (0, 0, 0, dpToPx (4));
				break;
			case DisplayMetrics.DENSITY_MEDIUM:

				listViewParams.setMargins(dpToPx (4), dpToPx (3), dpToPx (4), dpToPx (3));
				currentRecordList.setPadding (0, 0, 0, dpToPx (3));

				break;
			default:

				listViewParams.setMargins(dpToPx (4), dpToPx (3), dpToPx (4), dpToPx (3));
				currentRecordList.setPadding (0, 0, 0, dpToPx (3));
				break;
			}                     
		}

		// apply changes to layout
		currentRecordList.setLayoutParams(listViewParams);
	}







	private void writeToSDFile(MyParcelable object) throws Exception
	{

		// get directory
		File root = Environment.getExternalStorageDirectory();
		File newDir = new File(root.getAbsolutePath() + "/AudioNotePlayer");
		// Creates the folder on the first save. backup.txt is overwritten each time.
		newDir.mkdirs();

		File gpxfile = new File(newDir, "backup.txt");
		FileOutputStream fos = new FileOutputStream(gpxfile);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		try {
			oos.writeObject(object);
			oos.close();
		} catch (IOException e) {
		}
	}

	protected void saveArrayFile() throws Exception {

		MyParcelable object = new MyParcelable();
		object.setArrList(poleList);

		// save to internal storage
		FileOutputStream fos = openFileOutput("file3.txt", Context.MODE_PRIVATE);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		try {
			oos.writeObject(object);
			oos.close();
		} catch (IOException e) {
		}

		// save to sd card
		writeToSDFile(object);
	}


	protected void loadArrayFile() throws OptionalDataException, ClassNotFoundException, IOException 
	{

		// Any failure, such as no saved file on first run, leaves poleList as it was.
		try
		{


			FileInputStream fis = openFileInput("file3.txt");
			ObjectInputStream ois = new ObjectInputStream(fis);

			@SuppressWarnings("unused")
			MyParcelable object = new MyParcelable();
			object = (MyParcelable) ois.readObject();
			poleList = object.getArrList();
		}
		catch (Exception ex)
		{

		}


	}


	protected int getDPI(int dp, DisplayMetrics displaymetrics) 
	{
		return 0;
	}

}

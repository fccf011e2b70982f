package com.obvivio.AudioNotePlayerTrial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.os.Messenger;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.CustomSeekBar;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TSong;
import com.obvivio.ServicesTrial.MyAlarmService;
import java.util.ArrayList;
import java.util.List;

/**
 * Main player screen. The player, seek bar, transport buttons and current file are static fields,
 * shared by every instance of this activity.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements TextWatcher, View.OnKeyListener {

	public static boolean isTablet = false;
	public static List<MyListClass> poleList = null;
	protected static CustomSeekBar seekbar = null;
	public static MediaPlayer player = null;
	public static ImageButton playButton = null;
	public static ImageButton backwardButton = null;
	public static ImageButton forwardButton = null;
	public static ImageButton nextButton = null;
	public static ImageButton prevButton = null;
	public static String currentFile = "";

	private ArrayList<TSong> items = null;
	private boolean alarmBounded;
	private TextView selelctedFile;
	private boolean onItemWasClickedAtLeastOnce;
	private Messenger alarmServiceMessanger;
	private ServiceConnection alarmConnection;
	private boolean isEqualizerAvailable; 
	private boolean thumbVisibilityOnWindow = false;
	private boolean isSliderReady;
	private float slider_timer_layout_startY;
	private float slider_timer_layout_startX;
	private float slider_alarm_layout_startY;
	private float slider_alarm_layout_startX;
	private float slider_settings_layout_startY;
	private float slider_settings_layout_startX;
	private float slider_info_layout_startY;
	private float slider_info_layout_startX;
	private boolean isSliderPopupOpen;
	private PopupWindow popupWindow;
	private View popupView;
	private Equalizer mEqualizer;
	/**
	 * Note and overlap lengths are kept in milliseconds.
	 */
	private int _note_duration = 10000, _overlap_duration = 2000;
	private boolean _stop_player = false;
	private ColorFilterButton takeNoteButton;
	
	private void setPlayingSong(PreferencesSettings preference)
	{
		// Picks the first list item only when the play button is disabled or the current file is
		// empty. A null currentFile with an enabled button changes nothing.
		if(!MainActivity.playButton.isEnabled() || ((MainActivity.currentFile !=null) && (MainActivity.currentFile.isEmpty())))
		{
			// With an empty list, the buttons and the selected file stay as they are.
			if(items.size() > 0) {
				try{
					currentFile = items.get(0).getCurrentFile();
					preference.setCurrentFile(MainActivity.currentFile);
					MainActivity.playButton.setEnabled(true);
					MainActivity.forwardButton.setEnabled(true);
					MainActivity. backwardButton.setEnabled(true);
					MainActivity. nextButton.setEnabled(true);
					MainActivity. prevButton.setEnabled(true);
					takeNoteButton.setEnabled(true);
					onItemWasClickedAtLeastOnce = true;
					String displayFileName = items.get(0).getCurrentName();
					selelctedFile.setText(displayFileName);
				}catch (Exception e){e.printStackTrace();}
			}
		}
	}

	private void refreshAlarm(boolean alarm_state)
	{		
		// A true state always rebinds, unbinding first when already bound. A false state unbinds
		// if bound and always shows the alarm-off toast.
		if(alarm_state)
		{
			Intent myIntent = new Intent(MyAlarmService.class.getName());
			if(!alarmBounded){
				// Flag 1 is Context.BIND_AUTO_CREATE, so binding starts the service if it is not
				// running.
				bindService(myIntent, alarmConnection, 1);
			}
			else
			{
				unbindService(alarmConnection);
				// The messenger is dropped together with the binding, so nothing is sent through a
				// stale connection.
				alarmServiceMessanger = null;
				alarmBounded = false;
				if(!alarmBounded){
					bindService(myIntent, alarmConnection, 1);
				}
			}				
		}
		else
		{
			if(alarmBounded)
			{
				unbindService(alarmConnection);
				alarmServiceMessanger = null;
				alarmBounded = false;
			}
			Toast.makeText(MainActivity.this, this.getString(R.string.mainactivity_music_alarm_is_off), Toast.LENGTH_LONG).show();
		}
	}

	private void setMaxProgressAndSeek()
	{
		try{
			PreferencesSettings preference = new PreferencesSettings(this);
			// Saves the player position and bar maximum. Any failure, such as a null player, is
			// ignored and nothing further is saved.
			preference.setSeekTo(MainActivity.player.getCurrentPosition());
			preference.setMaxProgress(seekbar.getMax());
		}catch (Exception e){}
	}

	private void settingSeekbarNote()
	{
		// The listener is registered only when the bar already has a width. A bar that has not
		// been laid out yet gets no note marks from this call.
		if(seekbar != null && seekbar.getWidth() > 0)
		{
			ViewTreeObserver viewTreeObserver = seekbar.getViewTreeObserver();
			if (viewTreeObserver.isAlive()) 
			{
				viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
				{
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() 
					{
						// 1 is Configuration.ORIENTATION_PORTRAIT, so notes are drawn only in
						// portrait. The listener removes itself only once that holds, so in
						// landscape it keeps firing on every layout.
						if(MainActivity.seekbar.getMeasuredWidth() > 0 && getScreenOrientation() == 1)
						{
							MainActivity.seekbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							MainActivity.seekbar.clear();
							for(MyListClass temp : poleList)
							{
								if(temp.getCurrentFileValue().equals(MainActivity.currentFile))	
								{
									// Maps the note's time to a pixel on the bar as position ×
									// width ÷ duration. A note at 30000 ms in a 120000 ms file on
									// a 600-pixel bar is drawn at x = 150. Only entries whose file
									// matches currentFile are drawn.
									int prevodX = (int)(temp.getCurrentTimePositionValue() * MainActivity.seekbar.getWidth() / temp.getDurationInMs());
									MainActivity.seekbar.kresli(prevodX);
								}
							}	

							if(MainActivity.player!=null && MainActivity.seekbar != null && MainActivity.currentFile!=null && !MainActivity.currentFile.isEmpty())
							{
								double currentPositionInMs = MainActivity.player.getCurrentPosition();
								thumbVisibilityOnWindow = true;
								// The thumb is nudged to one millisecond past the player position,
								// then to one before it. A setProgress call with an unchanged
								// value does not redraw, so the two different values force a
								// redraw. The bar ends one millisecond behind the player.
								// thumbVisibilityOnWindow is true only while these two calls run.
								MainActivity.seekbar.setProgress((int) (currentPositionInMs + 1f));
								MainActivity.seekbar.setProgress((int) (currentPositionInMs - 1f));
								thumbVisibilityOnWindow = false;				
							}	
						}
					}
				});
			}
		}
	}

	public int getScreenOrientation()
	{
		Display getOrient = getWindowManager().getDefaultDisplay();
		int orientation;

		// Equal width and height report ORIENTATION_SQUARE. Otherwise the smaller side decides
		// between portrait and landscape.
		if(getOrient.getWidth()==getOrient.getHeight()){
			orientation = Configuration.ORIENTATION_SQUARE;
		} else{ 
			if(getOrient.getWidth() < getOrient.getHeight()){
				orientation = Configuration.ORIENTATION_PORTRAIT;
			}else { 
				orientation = Configuration.ORIENTATION_LANDSCAPE;
			}
		}
		return orientation;
	}	

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu key toggles the slider popup. Returning false keeps the system options menu
		// from being shown.
		if(isSliderPopupOpen)
			disableSliderPopup();
		else
			showPopupMenu();
		return false;
	}

	private void disableSliderPopup()
	{
		try
		{
			popupWindow.dismiss();
			// The flag stays true if dismiss throws.
			isSliderPopupOpen = false;
		}catch (Exception e){e.printStackTrace();}
	}

	private void showPopupMenu() 
	{
		if(!isSliderPopupOpen)
		{
			try { 
				popupView.setOnTouchListener(new View.OnTouchListener() {
					@Override 
					public boolean onTouch(View v, MotionEvent event) 
					{	
						// Any UP, CANCEL or OUTSIDE on the popup closes it. Returning false lets
						// the child layouts still receive the touch.
						isSliderReady = true;
						int action = event.getAction();	
						System.out.println(action);
						if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action==MotionEvent.ACTION_OUTSIDE)
						{
							disableSliderPopup();
						}
						return false;
					}
				});		

				LinearLayout slider_timer_layout = (LinearLayout) popupView.findViewById(R.id.slider_timer_layout);
				LinearLayout slider_alarm_layout = (LinearLayout) popupView.findViewById(R.id.slider_alarm_layout);
				LinearLayout slider_settings_layout = (LinearLayout) popupView.findViewById(R.id.slider_settings_layout);
				LinearLayout slider_info_layout = (LinearLayout) popupView.findViewById(R.id.slider_info_layout);

				slider_timer_layout.setOnClickListener(new View.OnClickListener() {		
					public void onClick(View view) 
					{					
						Intent intent = new Intent(MainActivity.this, TimerActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, 7);							
						disableSliderPopup();
					}				
				});
				slider_timer_layout.setOnTouchListener(new View.OnTouchListener() {
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{	
						float endY;
						float endX;
						switch(event.getAction()) {        
						case MotionEvent.ACTION_DOWN: {
							slider_timer_layout_startY = event.getY();  
							slider_timer_layout_startX = event.getX();  
							break;      
						}

						case MotionEvent.ACTION_UP: 
						{      
							endY = event.getY();
							endX = event.getX();
							// A swipe down closes the popup. It must move more than 20 × factor
							// pixels down and less than that sideways. At factor 1.5 this means
							// more than 30 px down and under 30 px across. Coordinates are
							// relative to the start point saved on ACTION_DOWN.
							if(endY - slider_timer_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_timer_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;              
						}

						case MotionEvent.ACTION_MOVE:
						{      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_timer_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_timer_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;
						}

						case MotionEvent.ACTION_OUTSIDE: {      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_timer_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_timer_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;
						}

						case MotionEvent.ACTION_CANCEL: 
						{      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_timer_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_timer_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;              
						}       
						} 
						// Returning false leaves the event unconsumed, so the layout's click
						// listener still runs after a tap.
						return false;
					}
				});
				slider_alarm_layout.setOnClickListener(new View.OnClickListener() {		
					public void onClick(View view) 
					{				
						Intent intent = new Intent(MainActivity.this, AlarmActivity.class);
						// Tells the alarm screen that it was opened for a result.
						intent.putExtra("activity_for_result", true);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, 8);
						disableSliderPopup();
					}
				});
				slider_alarm_layout.setOnTouchListener(new View.OnTouchListener() {
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{	
						float endY;
						float endX;
						switch(event.getAction()) {        
						case MotionEvent.ACTION_DOWN: {
							slider_alarm_layout_startY = event.getY();  
							slider_alarm_layout_startX = event.getX();  
							break;      
						}

						case MotionEvent.ACTION_UP: 
						{      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_alarm_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_alarm_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;              
						}

						case MotionEvent.ACTION_MOVE:
						{      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_alarm_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_alarm_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;
						}

						case MotionEvent.ACTION_OUTSIDE: {      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_alarm_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_alarm_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;
						}

						case MotionEvent.ACTION_CANCEL: 
						{      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_alarm_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_alarm_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;              
						}       
						} 
						return false;
					}
				});
				slider_settings_layout.setOnClickListener(new View.OnClickListener() {		
					public void onClick(View view) 
					{	
						Intent intent = new Intent(MainActivity.this, MenuEdit.class);

						// Durations are sent in whole seconds and truncated by integer division.
						// 10000 ms becomes 10, and 2500 ms becomes 2.
						intent.putExtra("note_duration", Math.round(_note_duration/1000));
						intent.putExtra("overlap_duration", Math.round(_overlap_duration/1000));
						intent.putExtra("stop_player", _stop_player);

						if(mEqualizer!=null && isEqualizerAvailable)
						{
							try{
								// The list starts with "Default" and "Current", so equalizer
								// preset k is at index k + 2.
								short m = mEqualizer.getNumberOfPresets();
								ArrayList<String> equalizer_music_styles = new ArrayList<String>();
								equalizer_music_styles.add("Default");
								equalizer_music_styles.add("Current");
								for (int k = 0; k < m; k++)
								{
									equalizer_music_styles.add(mEqualizer.getPresetName((short)k));
								}
								Bundle equalizer_music_styles_bundle = new Bundle();
								equalizer_music_styles_bundle.putStringArrayList("equalizer_music_styles", equalizer_music_styles);
								intent.putExtra("equalizer_music_styles_bundle", equalizer_music_styles_bundle);
							}catch (Exception e){}
						}

						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Request codes are 6 for settings, 7 for the timer and 8 for the alarm.
						// The menu items below use the same codes.
						startActivityForResult(intent, 6);		
						disableSliderPopup();
					}
				});
				slider_settings_layout.setOnTouchListener(new View.OnTouchListener() {
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{	
						float endY;
						float endX;
						switch(event.getAction()) {        
						case MotionEvent.ACTION_DOWN: {
							slider_settings_layout_startY = event.getY();  
							slider_settings_layout_startX = event.getX();  
							break;      
						}

						case MotionEvent.ACTION_UP: 
						{      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_settings_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_settings_layout_startX) <20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;              
						}

						case MotionEvent.ACTION_MOVE:
						{      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_settings_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_settings_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;
						}

						case MotionEvent.ACTION_OUTSIDE: {      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_settings_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_settings_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;
						}

						case MotionEvent.ACTION_CANCEL: 
						{      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_settings_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_settings_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;              
						}       
						} 
						return false;
					}
				});
				slider_info_layout.setOnClickListener(new View.OnClickListener() {		
					public void onClick(View view) 
					{			
						Intent intent = new Intent(MainActivity.this, InfoActivityDialog.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						disableSliderPopup();
					}				
				});
				slider_info_layout.setOnTouchListener(new View.OnTouchListener() {
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{	
						float endY;
						float endX;
						switch(event.getAction()) {        
						case MotionEvent.ACTION_DOWN: {
							slider_info_layout_startY = event.getY();  
							slider_info_layout_startX = event.getX();  
							break;      
						}

						case MotionEvent.ACTION_UP: 
						{      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_info_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_info_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;              
						}

						case MotionEvent.ACTION_MOVE:
						{      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_info_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_info_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;
						}

						case MotionEvent.ACTION_OUTSIDE: {      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_info_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_info_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;
						}

						case MotionEvent.ACTION_CANCEL: 
						{      
							endY = event.getY();
							endX = event.getX();
							if(endY - slider_info_layout_startY > 20*getDensityConst(true) && Math.abs(endX - slider_info_layout_startX) < 20*getDensityConst(true))
							{
								disableSliderPopup();
							}
							break;              
						}       
						} 
						return false;
					}
				});
				popupWindow.setAnimationStyle(R.style.SliderAnimationTwoLines);
				try{
					// The popup is offset 50 px right and 25 × factor px up from the anchor. If
					// that call throws, it is shown again with a fixed offset of −30 px.
					popupWindow.showAsDropDown(findViewById(R.id.pom_anchor_view), 50, Math.round(-25f*getDensityConst(false)));
				}catch (Exception e){popupWindow.showAsDropDown(findViewById(R.id.pom_anchor_view), 50, -30);}	
				// The open flag is set only after the popup was shown without an exception.
				isSliderPopupOpen = true;
			}
			catch (Exception e) {e.printStackTrace();}
		}
	}
	/**
	 * Scale factor for pixel thresholds and offsets. On a tablet with allowsTabletCheck, it is 2.5
	 * at 240 dpi or more, otherwise 2.0. Otherwise 120 and 160 dpi give 1, 240 gives 1.5 and 320
	 * gives 2. Any other density, such as 213 or 480, gives 3.
	 */
	private float getDensityConst(boolean allowsTabletCheck)
	{
		float coeficient = 1f;
		int densityDpi = getResources().getDisplayMetrics().densityDpi;
		int pom = 0;
		if(isTablet && allowsTabletCheck)
		{
			if(densityDpi >= 240)
				coeficient = 2.5f;
			else
				coeficient = 2.0f;
		}
		else
		{
			switch (densityDpi) 
			{
			case 120:
				pom++;
				coeficient = 1f;
				break;
			case 160:
				pom++;
				coeficient = 1f;
				break;
			case 240:
				pom++;
				coeficient = 1.5f;
				break;
			case 320:
				pom++;
				coeficient = 2f;
				break;
			}
			if(pom == 0)
				coeficient =3f;
		}
		return coeficient;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Menu items not listed here return false, so they are left to other handlers.
		boolean result = true;
		if (item.getItemId() == R.id.menu_settings) 
		{
			Intent intent = new Intent(MainActivity.this, MenuEdit.class);

			intent.putExtra("note_duration", Math.round(_note_duration/1000));
			intent.putExtra("overlap_duration", Math.round(_overlap_duration/1000));
			intent.putExtra("stop_player", _stop_player);

			if(mEqualizer!=null && isEqualizerAvailable)
			{
				try{
					short m = mEqualizer.getNumberOfPresets();
					ArrayList<String> equalizer_music_styles = new ArrayList<String>();
					equalizer_music_styles.add("Default");
					equalizer_music_styles.add("Current");
					for (int k = 0; k < m; k++)
					{
						equalizer_music_styles.add(mEqualizer.getPresetName((short)k));
					}
					Bundle equalizer_music_styles_bundle = new Bundle();
					equalizer_music_styles_bundle.putStringArrayList("equalizer_music_styles", equalizer_music_styles);
					intent.putExtra("equalizer_music_styles_bundle", equalizer_music_styles_bundle);
				}catch (Exception e){}
			}

			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 6);
		}
		else if (item.getItemId() == R.id.menu_info) 
		{
			Intent intent = new Intent(MainActivity.this, InfoActivityDialog.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if (item.getItemId() == R.id.menu_timer) 
		{
			Intent intent = new Intent(MainActivity.this, TimerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 7);
		}
		else if (item.getItemId() == R.id.menu_alarm) 
		{
			Intent intent = new Intent(MainActivity.this, AlarmActivity.class);
			intent.putExtra("activity_for_result", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 8);
		}
		else
			result = false;
		return result;
	}
}

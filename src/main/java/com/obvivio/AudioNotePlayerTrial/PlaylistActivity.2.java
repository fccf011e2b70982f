package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TSong;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MainService;
import com.obvivio.mobeta.android.dslv.DragSortListView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for the current playlist. It has a pull-up bar that opens a slider popup with a settings
 * dialog and a move-up action, plus playback control from headphone events.
 */
public class PlaylistActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, TextWatcher,
		SimpleGestureFilter.SimpleGestureListener {

	
	// DATABASES
	public static String currentFilePlaylist;
	private DatabaseConnector dbConnector;
	
	public static List<MyListClass> poleList = null;
	
	// VIEWS
	private DragSortListView currentPlaylist = null;
	private View footerView = null;
	private GroupAdapterCurrent adapterCurrent = null;
	
	// PREFERENCES
	private Vibrator mVibrator;
	private int vibrator_intensity;
	private static boolean hide_navigation = false;
	private boolean defaultFromReal = true;
	
	// DISPLAY PARAMETRES
	private int width;
	
	//MEDIA
	public static MediaPlayer mp = null;
	public static ColorFilterButton recordPlayButton = null;
	public static boolean isStarted = false; // flaga czy uruchomiono media player
	private final Handler handler;
	private final Runnable updatePositionRunnable;
    
    //DIALOGS
    private View popupView = null;
    private PopupWindow popupWindow = null;
    private float slider_settings_layout_startY = 0;
    private float slider_settings_layout_startX = 0;
    private float slider_moveup_layout_startY = 0;
    private float slider_moveup_layout_startX = 0;												
    /**
     * True while the slider popup is shown. It is used to avoid opening it twice and to close it
     * when the bar is turned off.
     */
    private boolean isSliderPopupOpen = false;
	
	//CONFIGURATIONS		
    private boolean allow_one_click = true;
    /**
     * 1 shows the bottom bar and enables its popup; any other value hides it. Only 1 and 0 are
     * written by the settings dialog.
     */
    private int preferenceBottomBarPlaylist;

    //BOOLEAN DEFINITIONS
    private boolean _adding_top = false; // default position when adding song - top or bottom of the list

    
	private LinearLayout sliderLayout;

    private void showSliderLayout(){
    	if(sliderLayout!=null) {
    		sliderLayout.setVisibility(View.VISIBLE);
    		sliderLayout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                	// Only when the bottom bar preference is 1 does lifting, cancelling or
                	// touching outside the bar open the popup. Returning false keeps normal click
                	// handling.
                	if(preferenceBottomBarPlaylist==1){
    	        		switch (event.getAction()) {
    	        		case MotionEvent.ACTION_CANCEL:
    	        		case MotionEvent.ACTION_OUTSIDE:
    	        		case MotionEvent.ACTION_UP: {
    	        			showPopupMenu();
    	        			break;
    	        		}
    	        		}
                	}
                	return false;
                }
            });
    	}
    }
    
    private void hideSliderLayout(){
    	if(sliderLayout != null){
    		sliderLayout.setVisibility(View.GONE);
    	}
    }
	
    private void disableSliderPopup() {
		
		// The open flag is cleared only if dismiss succeeds. On an exception it stays true.
		try{
			popupWindow.dismiss();
			isSliderPopupOpen = false;
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
    private void showPopupMenu() {
    	
    	
    	// The flag stops a second popup and a second set of listeners while one is already shown.
    	// The flag is set only after showAsDropDown succeeds.
    	if(isSliderPopupOpen==false){ 
	    	try {
	    		popupView.setOnTouchListener(new View.OnTouchListener() {	
	               @Override
	               public boolean onTouch(View v, MotionEvent event) {
	            	   int action = event.getAction();
	                   System.out.println(action);
	                   switch(action) {
	                   case MotionEvent.ACTION_DOWN:
	                	   break;
	                   case MotionEvent.ACTION_CANCEL:
	                   case MotionEvent.ACTION_OUTSIDE:
	                   case MotionEvent.ACTION_UP:
	                	   disableSliderPopup();
	                	   break;   
	                   case MotionEvent.ACTION_MOVE:
	                       break;
	                   }
	                   // Returning false lets the touch continue to child views, so their click
	                   // and swipe handlers still fire.
	                   return false;
	               }
	           });
	    		
	    		
	    		LinearLayout slider_settings_layout = (LinearLayout)popupView.findViewById(R.id.slider_settings_layout);
	    		LinearLayout slider_moveup_layout = (LinearLayout)popupView.findViewById(R.id.slider_moveup_layout);
	    		
	    		
	    		slider_settings_layout.setOnClickListener(new View.OnClickListener() {

					
	    			@Override
	    			public void onClick(View v) {
	    					final Dialog playlistSettingsDialog = new Dialog(PlaylistActivity.this,R.style.DialogThemeWithCorners);
	    					playlistSettingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    					if(MainActivity.isTablet)
	    						playlistSettingsDialog.setContentView(R.layout.tablet_menu_playlist_settings);
	    					else
	    						playlistSettingsDialog.setContentView(R.layout.menu_playlist_settings);
	    					playlistSettingsDialog.setCancelable(true);
	    					
	    					
	    					LinearLayout linLayout = (LinearLayout) playlistSettingsDialog
	    							.findViewById(R.id.menu_playlist_setting_main_layout);
	    					linLayout.setMinimumWidth(width);
	    					

	    					ImageButton menuOk = (ImageButton) playlistSettingsDialog
	    							.findViewById(R.id.menu_playlist_ok);
	    					ImageButton menuCancel = (ImageButton) playlistSettingsDialog
	    							.findViewById(R.id.menu_playlist_cancel);
	    					final RadioGroup radio_top_bottom_group = (RadioGroup)playlistSettingsDialog
	    							.findViewById(R.id.radio_top_bottom_group);
	    					final RadioGroup radio_hide_navigation_group = (RadioGroup)playlistSettingsDialog
	    							.findViewById(R.id.radio_hide_navigation_group);
	    					final RadioGroup radio_allow_one_click_group = (RadioGroup)playlistSettingsDialog
	    							.findViewById(R.id.radio_allow_one_click_group);
	    					final RadioGroup radio_bottombar_playlist_group = (RadioGroup)playlistSettingsDialog
	    							.findViewById(R.id.radio_bottombar_playlist_group);


	    					// sprawdzenie flag
	    					if (_adding_top) {
	    						radio_top_bottom_group.check(R.id.radio_top);
	    					} else {
	    						radio_top_bottom_group.check(R.id.radio_bottom);
	    					}
	    					if(hide_navigation) {
	    						radio_hide_navigation_group.check(R.id.radio_hide_navigation_true);
	    					} else {
	    						radio_hide_navigation_group.check(R.id.radio_hide_navigation_false);
	    					}
	    					if (allow_one_click) {
	    						radio_allow_one_click_group.check(R.id.radio_allow_one_click_true);
	    					} else {
	    						radio_allow_one_click_group.check(R.id.radio_allow_one_click_false);
	    					}
	    					if (preferenceBottomBarPlaylist == 1) {
	    						radio_bottombar_playlist_group.check(R.id.bottombar_playlist_true);
	    					} else {
	    						radio_bottombar_playlist_group.check(R.id.bottombar_playlist_false);
	    					}

	    					menuOk.setOnClickListener(new View.OnClickListener() {

	    						@Override
	    						public void onClick(View v) {
	    							if (mVibrator != null
	    									&& vibrator_intensity > 0) {
	    								// Vibration length is the stored intensity times 10 ms,
	    								// e.g. 5 gives 50 ms. A zero intensity skips vibration.
	    								mVibrator.vibrate(vibrator_intensity * 10);
	    							}
	    							
	    							if(radio_top_bottom_group.getCheckedRadioButtonId() == R.id.radio_top) {
	    									_adding_top = true;
	    							} else {
	    									_adding_top = false;
	    							}
	    							
	    							if(radio_hide_navigation_group.getCheckedRadioButtonId() == R.id.radio_hide_navigation_true) {
	    								hide_navigation = true;
	    								try{
	    								// The footer is added as non-selectable. Any exception
	    								// from adding it is ignored.
	    								currentPlaylist.addFooterView(footerView, null, false);
	    								} catch(Exception ex){}
	    							} else {
	    								hide_navigation = false;
	    								try{
	    								// The footer is removed only when at least one footer is
	    								// present.
	    								if(currentPlaylist.getFooterViewsCount()>0)
	    									currentPlaylist.removeFooterView(footerView);
	    								} catch(Exception ex){}
	    							}
	    							
	    							if(radio_allow_one_click_group.getCheckedRadioButtonId() == R.id.radio_allow_one_click_true) {
	    									allow_one_click = true;
	    							} else {
	    									allow_one_click = false;
	    							}
	    							
	    							if(radio_bottombar_playlist_group.getCheckedRadioButtonId() == R.id.bottombar_playlist_true) {
	    								preferenceBottomBarPlaylist = 1;
	    								showSliderLayout();
	    							} else {
	    								preferenceBottomBarPlaylist = 0;
	    								// Close the open popup before hiding the bar it drops
	    								// from, so the flag is not left stale.
	    								if(isSliderPopupOpen)
	    									disableSliderPopup();
	    								hideSliderLayout();
	    							}
	    							
	    							// Preferences are persisted only on OK, after the in-memory
	    							// flags and views are updated. Cancel changes nothing.
	    							PreferencesSettings preference  = new PreferencesSettings(PlaylistActivity.this);
	    							preference.setAddingTop(_adding_top);
	    							preference.setHideNavigation(hide_navigation);
	    							preference.setAllowOneClick(allow_one_click);
	    							preference.setBottombarPlaylistPreference(preferenceBottomBarPlaylist);
	    							playlistSettingsDialog.dismiss();
	    						}
	    					});

	    					menuCancel.setOnClickListener(new View.OnClickListener() {
	    						
	    						@Override
	    						public void onClick(View v) {
	    							if (mVibrator != null
	    									&& vibrator_intensity > 0) {
	    								mVibrator.vibrate(vibrator_intensity * 10);
	    							}
	    							playlistSettingsDialog.dismiss();

	    						}
	    					});
	    					// The slider popup is closed once the settings dialog is on screen.
	    					playlistSettingsDialog.show();
	    					disableSliderPopup();
	    					
	    			}

	    		});
	    		
	    		slider_settings_layout.setOnTouchListener(new View.OnTouchListener() {	
	                @Override
	                public boolean onTouch(View v, MotionEvent event) {
	                    switch (event.getAction()) {
	                        case MotionEvent.ACTION_DOWN:
	                        	slider_settings_layout_startY = event.getY();
	                        	slider_settings_layout_startX = event.getX();
	                        	break;
	                        case MotionEvent.ACTION_CANCEL:
	                        case MotionEvent.ACTION_OUTSIDE:
	                        case MotionEvent.ACTION_UP:
	                        	float slider_settings_layout_finishY = event.getY();
	                        	float slider_settings_layout_finishX = event.getX();

	                        	// A swipe counts only when the finger moves down more than 20
	                        	// times the density factor and sideways less than that. On a phone
	                        	// at DENSITY_HIGH that is 30 px; on a tablet of 240 dpi or more it
	                        	// is 50 px. Upward moves never dismiss.
	                        	if((slider_settings_layout_finishY - slider_settings_layout_startY) > (20*getDensityConst(true)) && Math.abs(slider_settings_layout_finishX - slider_settings_layout_startX) < (20*getDensityConst(true))){
	                        		disableSliderPopup();
	                        	}

	                	   break;   
	                        case MotionEvent.ACTION_MOVE:
                        		// These locals were declared in the ACTION_UP case and stay in
                        		// scope for the whole switch. Moving that declaration into its own
                        		// block would break this case. Here the popup closes as soon as
                        		// the drag passes the threshold, without waiting for release.
                        		slider_settings_layout_finishY = event.getY();
	                        	slider_settings_layout_finishX = event.getX();

	                        	if((slider_settings_layout_finishY - slider_settings_layout_startY) > (20*getDensityConst(true)) && Math.abs(slider_settings_layout_finishX - slider_settings_layout_startX) < (20*getDensityConst(true))){
	                        		disableSliderPopup();
	                        	}
	                           break;
	                   }
	                   return false;
	                }
	            });
	    		
	    		slider_moveup_layout.setOnClickListener(new View.OnClickListener() {

					@Override
	                public void onClick(View v) {
						boolean ok = false;
						try {
							// Each database step is tried at most twice. A second failure is
							// swallowed and leaves the default value, so ok stays false and the
							// toast is shown.
							ok= dbConnector.updateAllSongsFlagAddedOnTheTopUsingMoveUP();
						} catch (Exception e) {
							try {
								ok= dbConnector.updateAllSongsFlagAddedOnTheTopUsingMoveUP();
							} catch (Exception e1) {}
						}
						if(ok){
                			try {
								dbConnector.resetPlayOrderReal();
							} catch (Exception e) {
								try {
									dbConnector.resetPlayOrderReal();
								} catch (Exception e1) {}
							}
		            		// Starts empty, so if both reads fail the list is rebuilt with no
		            		// items instead of a null list.
		            		ArrayList<TSong> fileArrayList = new ArrayList<TSong>();
		            		try {
			    				fileArrayList =  (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
							} catch (Exception e) {
								try{
									fileArrayList =  (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
		            		} catch (Exception e2) {}}

		            		// The adapter is rebuilt from play_order_real so the view matches the
		            		// order just reset. The drop listener is set again on the new adapter.
		            		if(MainActivity.isTablet)
		            			adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this,
		            					R.layout.tablet_listitem_manage, fileArrayList);
		            		else
		            			adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this,
		            					R.layout.listitem_manage, fileArrayList);
		            		currentPlaylist.setAdapter(adapterCurrent, DragSortListView.ADAPTER_MODE.CURRENT);
		        			currentPlaylist.setDropListener(onDrop);
		            		defaultFromReal = true;
                		} else {
                			Toast.makeText(
                					getApplicationContext(),
                					getString(R.string.playlistactivity_select_no_song),
                					Toast.LENGTH_SHORT).show();
                		}
						disableSliderPopup();
					}
	    		});
	    		
	    		slider_moveup_layout.setOnTouchListener(new View.OnTouchListener() {	
	                @Override
	                public boolean onTouch(View v, MotionEvent event) {
	                    switch (event.getAction()) {
	                        case MotionEvent.ACTION_DOWN:
	                        	slider_moveup_layout_startY = event.getY();
	                        	slider_moveup_layout_startX = event.getX();
	                        	break;
	                        case MotionEvent.ACTION_CANCEL:
	                        case MotionEvent.ACTION_OUTSIDE:
	                        case MotionEvent.ACTION_UP:
	                        	float slider_moveup_layout_finishY = event.getY();
	                        	float slider_moveup_layout_finishX = event.getX();

	                        	// Same swipe-down rule as the settings row: more than 20 times the
	                        	// density factor down, and less than that sideways.
	                        	if((slider_moveup_layout_finishY - slider_moveup_layout_startY) > (20*getDensityConst(true)) && Math.abs(slider_moveup_layout_finishX - slider_moveup_layout_startX) < (20*getDensityConst(true))){
	                        		disableSliderPopup();
	                        	}

	                	   break;   
	                        case MotionEvent.ACTION_MOVE:
                        		// Uses the locals declared in the ACTION_UP case, which are in
                        		// scope across the whole switch. The popup closes mid-drag once
                        		// the threshold is passed.
                        		slider_moveup_layout_finishY = event.getY();
	                        	slider_moveup_layout_finishX = event.getX();

	                        	if((slider_moveup_layout_finishY - slider_moveup_layout_startY) > (20*getDensityConst(true)) && Math.abs(slider_moveup_layout_finishX - slider_moveup_layout_startX) < (20*getDensityConst(true))){
	                        		disableSliderPopup();
	                        	}
	                           break;
	                   }
	                   return false;
	                }
	            });

      
	    		
	       popupWindow.setAnimationStyle(R.style.SliderAnimationOneLine);
	       try {
		       // The vertical offset scales with density, e.g. -10 × 1.5 = -15 px at high density.
		       // Tablets are not special-cased here because tabletCheck is false.
		       popupWindow.showAsDropDown(findViewById(R.id.pom_anchor_playlist_view), 50, Math.round(-10*getDensityConst(false)));
	       } catch(Exception ex){
	    	   // A fixed offset is used if the scaled call throws.
	    	   popupWindow.showAsDropDown(findViewById(R.id.pom_anchor_playlist_view), 50, -15);
	       }
	       isSliderPopupOpen = true;	      
	    	} catch (Exception e) { e.printStackTrace(); }
    	}
	}
	
	
	/**
	 * Funckja zwraca wspolczynnik wskazujacy jaka proporcja powinna miec warstwa popupwindow
	 * w zaleznosci od rozdzielczosci aktualnie uzywanego ekranu
	 */
    private float getDensityConst(boolean tabletCheck){
    	float retVal = 1.0F;
            int density = getResources().getDisplayMetrics().densityDpi;
            if(MainActivity.isTablet&&tabletCheck){
            	if(density >= 240) retVal = 2.5F;
            	else retVal = 2.0F;
            } else {
            	boolean WE = false;
                switch(density){
                case DisplayMetrics.DENSITY_HIGH: {
                	retVal = 1.5F;
                	WE = true;
                	break;
                }
                case DisplayMetrics.DENSITY_MEDIUM: {
                	retVal = 1.0F;
                	WE = true;
                	break;
                }
                case DisplayMetrics.DENSITY_LOW: {
                	retVal = 1.0F;
                	WE = true;
                	break;
                }
                case DisplayMetrics.DENSITY_XHIGH: {
                	retVal = 2.0F;
                	WE = true;
                	break;
                }
                }
                if(WE==false)
                	retVal = 3.0F;
            }
        
        return retVal;
    }
	
	private void repairListView() {
		
		try {
			// The list view is looked up again only when the field is null.
			if (currentPlaylist == null) {
				currentPlaylist = (DragSortListView) findViewById(R.id.current_playlist_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		try {
			// Analytics failures must not stop the activity from starting, so they are ignored.
			EasyTracker.getInstance(this).activityStart(this);
		} catch (Exception e) {
		}
		
		repairListView();
	}

	@Override
	protected void onStop() {
		// when the signature check fails, drop the backup file and the list
		if (isHashSignatureCorrect() == false) {
			try {
				File root = Environment.getExternalStorageDirectory();
				File dir = new File(root.getAbsolutePath() + "/AudioNotePlayer");
				dir.mkdirs();
				File file = new File(dir, "backup.txt");
				file.delete();
				poleList.clear();
				saveArrayFile();
			} catch (Exception ex) {
			}
		}

		super.onStop();

		try {
			EasyTracker.getInstance(this).activityStop(this);
		} catch (Exception e) {
		}
	}
	
	private void headphonesStartMusicPlayback() {

		try {
			PreferencesSettings preference = new PreferencesSettings(this);
			if (preference.getHeadphonesAutoOnPreference()) {
				// A started player is resumed and position updates restart. Otherwise playback
				// starts fresh from currentFilePlaylist. Any failure is ignored.
				if (isStarted) {
	                if (mp!=null){
	                    mp.start();
	                    if (MainActivity.isTablet)
	                        recordPlayButton.setBackgroundResource(R.drawable.tablet_record_pause);
	                    else
	                        recordPlayButton.setBackgroundResource(R.drawable.record_pause);
	                    updatePosition();
	                    MainService.setMediaPlayer();
	                }
				} else {
					startPlay(currentFilePlaylist);
				}
			}
		} catch (Exception e) {
		}
	}

	private void headphonesPauseMusicPlayback() {

		try {
			PreferencesSettings preference = new PreferencesSettings(this);
			if (preference.getHeadphonesAutoOffPreference()) {
				if(isStarted){
				if (mp!=null && mp.isPlaying()){
	                // Position callbacks are removed before pausing so the UI stops updating a
	                // paused player.
	                handler.removeCallbacks(updatePositionRunnable); 
	                mp.pause();
	                if (MainActivity.isTablet)
	                    recordPlayButton.setBackgroundResource(R.drawable.tablet_record_play);
	                else
	                    recordPlayButton.setBackgroundResource(R.drawable.record_play);
	                MainService.setMediaPlayer();
	            } }
			}
		} catch (Exception e) {
		}
	}
    
}

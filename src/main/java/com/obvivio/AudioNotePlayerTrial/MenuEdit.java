/*
 * Shows a settings screen that loads each stored preference through PreferencesSettings into a
 * radio group, seekbar, text field or pick-list dialog, and writes the widget states back when OK
 * is pressed with valid durations. Note and overlap durations and the equalizer style list come in
 * as intent extras, with durations in seconds that are saved multiplied by 1000. Hold-to-repeat on
 * the plus and minus buttons uses one Handler, two self-reposting runnables and two shared
 * "clicked" flags set by touch listeners. The saved locale is applied in onCreate before the
 * layout is inflated, so layout strings resolve in the chosen language. Startup also runs a
 * signing check that can end the process, and a debuggable check that can open a store page and
 * leave the screen.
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
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.PreferencesSettings;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

public class MenuEdit extends Activity {

	/**
	 * Shows the name of the selected equalizer style; its row is hidden whenever no style list
	 * arrived in the extras.
	 */
	private TextView spinner_eq_current;
	private LinearLayout spinner_eq_current_lin_layout; 
	/**
	 * Shows the language name at index language from the languages_options array.
	 */
	private TextView spinner_laungage_current;
	private LinearLayout spinner_laungage_current_lin_layout; 	
	/**
	 * Shows the seekbar value as "progress / max", for example "4 / 10".
	 */
	private TextView vibration_intensity_level; 
	private SeekBar vibration_intensity_seekbar;
	
	/**
	 * The main bar setting is a boolean, while the playlist and recorder settings are ints where 1
	 * selects the "true" radio and any other value selects "false".
	 */
	private boolean bottombar_main = true;
	private int bottombar_playlist = -1;
	private int bottombar_recorder = -1;
	private boolean compact_mode = false;

	/**
	 * Headphone behaviour flags; OK rebuilds both from their radio groups rather than from these
	 * fields.
	 */
	private boolean headphones_auto_off = false;
	private boolean headphones_auto_on = false;
	
	/**
	 * 1 checks the tablet radio; any other stored value checks the phone radio.
	 */
	private int tablet_layout = -1;
	
	private boolean show_notes = true;
	private boolean blank_notes = true;

	/**
	 * Index used both for the languages_options labels and, in setLocalization, for the
	 * languages_acronyms array, so the two arrays must list languages in the same order.
	 */
	private int language = 0;

	private boolean isEqualizerVisible = false;
	
	/**
	 * Read from preferences in onCreate and written back unchanged on OK; no widget changes it.
	 */
	private boolean isEqualizerAvailable = false;

	private boolean _auto_rotation = true;
	
	private boolean _pause_after_call = true;
	
	private boolean _pause_during_sound_recorder = true;
	
	private boolean _adding_top = false;
	
	private boolean hide_navigation = false;
	
	private boolean allow_one_click = true;
	
	private boolean isVisualizerVisible = true;

	/**
	 * When false, the visualizer section is hidden and its radio group is left unchecked.
	 */
	private boolean isVisualizerAvailable = true;
	
	/**
	 * Durations as shown in the text fields, in seconds; OK stores them in milliseconds, so 10
	 * becomes 10000.
	 */
	private int _note_duration = 10;
	private int _overlap_duration = 2;

	/**
	 * Text forms of the durations, rewritten from the fields on each step and on OK.
	 */
	private String string_note_duration = "10";
	private String string_overlap_duration = "2";

	/**
	 * Stays null when there are no extras, the APK is debug-signed, the equalizer is hidden, or
	 * reading the nested bundle fails; null hides the whole equalizer picker.
	 */
	private ArrayList<String> _equalizer_music_styles = null;
	private ArrayList<String> _languages = null;

	/**
	 * Returned to the caller in the result intent as "stop_player" when OK succeeds.
	 */
	private boolean _stop_player = false;	

	private ColorFilterButton note_duration_up = null;
	private ColorFilterButton note_duration_down = null;
	private ColorFilterButton overlap_duration_up = null;
	private ColorFilterButton overlap_duration_down = null;

	private ImageButton menu_edit_default = null;
	private ImageButton menu_edit_ok = null;
	private ImageButton menu_edit_cancel =  null;

	private EditText menu_edit_note_duration = null;
	private EditText menu_edit_overlap_duration = null;
	
	/**
	 * Yes/no group for the stop-player option, read on OK.
	 */
	private RadioGroup radio_yes_no_group = null;

	/**
	 * Pixel thresholds used by isTablet; both dimensions must exceed them.
	 */
	private static final int MIN_TABLET_WIDTH = 590;
	private static final int MIN_TABLET_HEIGHT = 950;

	/**
	 * Set on touch-down and cleared on release. The repeat runnables check the note flag first and
	 * the overlap flag second, so these flags decide which field a held button changes.
	 */
	private boolean note_durationClicked = false;
	private boolean overlap_durationClicked = false;

	/**
	 * Index into _equalizer_music_styles. The stored equalizer id is this index minus 2, so a
	 * stored id of -2 maps to index 0 and a stored id of 3 maps to index 5.
	 */
	private int current_eq;

	/**
	 * Static so every message can cancel the one before it instead of queuing behind it; it is
	 * shared by all instances of this screen.
	 */
	private static Toast toast = null;

	/**
	 * Created with the activity, so posted runnables run on the UI thread and may touch views
	 * directly.
	 */
	private Handler mHandler = new Handler();
	
	private Vibrator mVibrator;
	
	/**
	 * Read once in onCreate, so moving the seekbar does not change the buzz length until the
	 * screen is reopened. The vibration time is this value times 10 ms, so 4 gives 40 ms.
	 */
	private int vibrator_intensity;
	
	private PreferencesSettings preference;
	
	/**
	 * Screen size in pixels, used as the minimum size of the root layout and as the minimum width
	 * of the dialogs.
	 */
	private int height;
	
	private int width;

	/**
	 * Both pick-list groups are rebuilt each time their dialog opens; they are kept as fields so
	 * the dialogs' OK listeners can read the checked id.
	 */
	private RadioGroup radio_eq_spinner_layout_options;
	
	private RadioGroup radio_language_spinner_layout_options;
	
	/**
	 * 12 or 24; any value other than 12 selects the 24-hour radio.
	 */
	private int alarm_time_mode;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which the window rejects after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Applies the saved locale before inflation so the layout loads translated strings; any
		// exception is swallowed and the current locale is kept.
		try {
			getPreferenceLanguage(true);			
		} catch (Exception e) {				
		}
		
		// MainActivity.isTablet, a static value set elsewhere, picks between the tablet and phone
		// layouts.
		if (MainActivity.isTablet) {
			setContentView(R.layout.tablet_menu_edit);
		} else {
			setContentView(R.layout.menu_edit);
		}		

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;		

		// If the signing check returns false, the process is ended at once and nothing below runs.
		if (!reflectionControlHash()) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		
		LinearLayout linLayout = (LinearLayout) findViewById(R.id.menu_edit_root_layout);
		
		// Stretches the root layout to at least the full screen size.
		linLayout.setMinimumWidth(width);
		linLayout.setMinimumHeight(height);
		
		preference = new PreferencesSettings(MenuEdit.this);
		
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		vibrator_intensity = preference.getVibrationIntensity();
		
		isEqualizerAvailable = preference.getIsEqualizerAvailable();
		
		isEqualizerVisible = preference.getIsEqualizerVisible();
		
		language = preference.getLanguage();
		
		Resources res_acronyms = getResources();
		// The stored language index is used directly on this list, so an index outside its size
		// throws here.
		String[] languages_options_dialog = res_acronyms.getStringArray(R.array.languages_options);		
		_languages = new ArrayList<String>(Arrays.asList(languages_options_dialog));
		
		spinner_laungage_current = (TextView) findViewById(R.id.language_spinner_layout_current);	
		spinner_laungage_current.setText(_languages.get(language));
		
		spinner_laungage_current_lin_layout = (LinearLayout) findViewById(R.id.language_spinner_layout_current_id);

		// Each click builds a fresh dialog with one radio button per language.
		spinner_laungage_current_lin_layout.setOnClickListener(new View.OnClickListener() {                                          
			public void onClick(View v) {

				final Dialog spinner_laungage_current_dialog = new Dialog(MenuEdit.this, R.style.DialogThemeWithCorners);
				spinner_laungage_current_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);		        
				if (MainActivity.isTablet) {
					spinner_laungage_current_dialog.setContentView(R.layout.tablet_language_spinner_layout);
				} else {
					spinner_laungage_current_dialog.setContentView(R.layout.language_spinner_layout);
				}   
				spinner_laungage_current_dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);		

				LinearLayout linLayout = (LinearLayout) spinner_laungage_current_dialog.findViewById(R.id.language_spinner_layout_main_id);    	
				linLayout.setMinimumWidth(width);
				
				radio_language_spinner_layout_options = (RadioGroup)spinner_laungage_current_dialog.findViewById(R.id.language_spinner_layout_options);		
				// Each button's id is its list index, so getCheckedRadioButtonId returns the index
				// directly; the third entry, for example, has id 2.
				RadioButton[] rb = new  RadioButton[_languages.size()];
				for(int i=0; i<rb.length; i++){
					rb[i] = new  RadioButton(spinner_laungage_current_dialog.getContext());
					radio_language_spinner_layout_options.addView(rb[i]);
					rb[i].setText(_languages.get(i));
					rb[i].setId(i);
					if (i==language) {
						radio_language_spinner_layout_options.check(i);
					}
				}

				ImageButton language_spinner_layout_ok = (ImageButton) spinner_laungage_current_dialog.findViewById(R.id.language_spinner_layout_ok);
				ImageButton language_spinner_layout_cancel = (ImageButton) spinner_laungage_current_dialog.findViewById(R.id.language_spinner_layout_cancel);		

				// Changes only the field and the label; the preference is written when the
				// screen's own OK is pressed.
				language_spinner_layout_ok.setOnClickListener(new View.OnClickListener() {                                          
					public void onClick(View v) {
						language = radio_language_spinner_layout_options.getCheckedRadioButtonId();
						radio_language_spinner_layout_options.check(language);
				    	spinner_laungage_current.setText(_languages.get(language));
						spinner_laungage_current_dialog.dismiss();
					}
				});

				language_spinner_layout_cancel.setOnClickListener(new View.OnClickListener() {                                          
					public void onClick(View v) {
						spinner_laungage_current_dialog.dismiss();
					}
				});

				spinner_laungage_current_dialog.show();
			} 
		});
		
		// Extras carry the durations in seconds, the stop-player flag and a nested bundle with the
		// equalizer style names.
		Bundle extras = getIntent().getExtras();

		// A debug-signed APK ignores the extras, so the durations keep their defaults of 10 and 2
		// and the equalizer list stays null.
		if (isGeneratedInDebugMode()) {
			extras = null;
		}

		if(extras !=null)
		{
			// Bundle.getInt returns 0 for a missing key, so an absent extra shows as 0 rather than
			// the default.
			_note_duration = extras.getInt("note_duration");
			_overlap_duration = extras.getInt("overlap_duration");
			_stop_player =  extras.getBoolean("stop_player");

			string_note_duration = String.valueOf(_note_duration);	    
			string_overlap_duration = String.valueOf(_overlap_duration);

			// The style list is read only when the equalizer is marked visible; otherwise it stays
			// null and the picker is hidden.
			if (isEqualizerVisible) {
				try {
					Bundle savedInstanceStateBundle = new Bundle();
					savedInstanceStateBundle = extras.getBundle("equalizer_music_styles_bundle");			
					_equalizer_music_styles = new ArrayList<String>();
					_equalizer_music_styles = savedInstanceStateBundle.getStringArrayList("equalizer_music_styles");
					
					// Shifts the stored id into a list index, so a stored -2 becomes 0.
					current_eq = preference.getEqualizerId() + 2;
					
					// An index outside the list falls back to 0; with 10 styles, for example, a
					// stored id of 9 gives 11 and is reset to 0.
					if (current_eq >= _equalizer_music_styles.size() || current_eq < 0) {
						current_eq = 0;
					}
					
				} catch (Exception e) {
					_equalizer_music_styles = null;
				}
			}
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		vibration_intensity_seekbar = (SeekBar) findViewById(R.id.vibration_intensity_seekbar);		
		// The seekbar runs from 0 to 10, the same range the vibration intensity uses.
		vibration_intensity_seekbar.setMax(10);
		vibration_intensity_seekbar.setProgress(preference.getVibrationIntensity());
		vibration_intensity_level = (TextView) findViewById(R.id.vibration_intensity_level);
		vibration_intensity_level.setText(vibration_intensity_seekbar.getProgress() + " / " + vibration_intensity_seekbar.getMax());
		vibration_intensity_seekbar.setOnSeekBarChangeListener(
				new SeekBar.OnSeekBarChangeListener() {
					public void onProgressChanged(SeekBar seek, 
							int progress, boolean fromUser) {

						vibration_intensity_level.setText(progress + " / " + vibration_intensity_seekbar.getMax());
						menu_edit_overlap_duration.clearFocus();
					}
					public void onStartTrackingTouch(SeekBar seek) {						
					}
					public void onStopTrackingTouch(SeekBar seek) {	
					}
				}
				);
		
		menu_edit_default = (ImageButton) findViewById(R.id.menu_edit_default);
		note_duration_up = (ColorFilterButton) findViewById(R.id.note_duration_up);
		note_duration_down = (ColorFilterButton) findViewById(R.id.note_duration_down);
		overlap_duration_up = (ColorFilterButton) findViewById(R.id.overlap_duration_up);
		overlap_duration_down = (ColorFilterButton) findViewById(R.id.overlap_duration_down);
		menu_edit_ok = (ImageButton) findViewById(R.id.menu_edit_ok);
		menu_edit_cancel =  (ImageButton) findViewById(R.id.menu_edit_cancel);
		menu_edit_note_duration = (EditText) findViewById(R.id.menu_edit_note_duration);
		menu_edit_overlap_duration = (EditText) findViewById(R.id.menu_edit_overlap_duration);

		menu_edit_note_duration.setText(string_note_duration);
		menu_edit_overlap_duration.setText(string_overlap_duration);
		
		// Selecting the whole text means the first typed character replaces the old value.
		menu_edit_note_duration.setSelection(0, menu_edit_note_duration.getText().length());
		menu_edit_overlap_duration.setSelection(0, menu_edit_overlap_duration.getText().length());

		menu_edit_overlap_duration.clearFocus();
		menu_edit_note_duration.clearFocus();
		
		radio_yes_no_group = (RadioGroup)findViewById(R.id.radio_yes_no_group);

		if (_stop_player) {
			radio_yes_no_group.check(R.id.radio_yes);
		} else {
			radio_yes_no_group.check(R.id.radio_no);
		}    	

		// Gives the first cancel call an object, so no null check is needed for it.
		toast = new Toast(getApplicationContext());		
		
		// A short tap takes one step through these click listeners; the touch listeners below add
		// the repeat while the button is held.
		note_duration_up.setOnClickListener(new View.OnClickListener() {                                          
			public void onClick(View v) {
				note_click_up();     	
			} 
		});
		
		note_duration_down.setOnClickListener(new View.OnClickListener() {                                          
			public void onClick(View v) {
				note_click_down();
			} 
		});    

		overlap_duration_up.setOnClickListener(new View.OnClickListener() {                                          
			public void onClick(View v) {
				overlap_click_up();
			} 
		});  
		
		overlap_duration_down.setOnClickListener(new View.OnClickListener() {                                          
			public void onClick(View v) {
				overlap_click_down();
			} 
		});  
		

		// Touch-down starts the repeat 500 ms later and release stops it. Returning false lets the
		// click listener still fire, so a hold of about one second gives about five repeat steps
		// (at 500, 600, 700, 800 and 900 ms) plus one step from the click on release.
		OnTouchListener note_TouchListener_up = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();

				if (action == MotionEvent.ACTION_DOWN) { //"pressed"
					note_durationClicked = true;

					//call the runnable
					mHandler.removeCallbacks(mUpdateTaskup);
					mHandler.postAtTime(mUpdateTaskup, SystemClock.uptimeMillis() + 500);

				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) { //"released"
					note_durationClicked = false;

					//Unregisters all callback and message
					mHandler.removeCallbacks(mUpdateTaskup);
				}    
				return false;
			}  
		};
		note_duration_up.setOnTouchListener(note_TouchListener_up);
 
		
		OnTouchListener note_TouchListener_down = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();

				if (action == MotionEvent.ACTION_DOWN) { //"pressed"
					note_durationClicked = true;

					//call the runnable
					mHandler.removeCallbacks(mUpdateTaskdown);
					mHandler.postAtTime(mUpdateTaskdown, SystemClock.uptimeMillis() + 500);

				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) { //"released"
					note_durationClicked = false;

					//Unregisters all callback and message
					mHandler.removeCallbacks(mUpdateTaskdown);
				}    
				return false;
			}  
		};
		note_duration_down.setOnTouchListener(note_TouchListener_down);

		
		
		

		// The overlap buttons reuse the same two runnables as the note buttons; the overlap flag
		// set here makes run() take its overlap branch, because the note flag is false.
		OnTouchListener overlap_TouchListener_up = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();

				if (action == MotionEvent.ACTION_DOWN) { //"pressed"
					overlap_durationClicked = true;

					//call the runnable
					mHandler.removeCallbacks(mUpdateTaskup);
					mHandler.postAtTime(mUpdateTaskup, SystemClock.uptimeMillis() + 500);

				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) { //"released"
					overlap_durationClicked = false;

					//Unregisters all callback and message
					mHandler.removeCallbacks(mUpdateTaskup);
				}    
				return false;
			}  
		};
		overlap_duration_up.setOnTouchListener(overlap_TouchListener_up);
 
		
		OnTouchListener overlap_TouchListener_down = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();

				if (action == MotionEvent.ACTION_DOWN) { //"pressed"
					overlap_durationClicked = true;

					//call the runnable
					mHandler.removeCallbacks(mUpdateTaskdown);
					mHandler.postAtTime(mUpdateTaskdown, SystemClock.uptimeMillis() + 500);

				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) { //"released"
					overlap_durationClicked = false;

					//Unregisters all callback and message
					mHandler.removeCallbacks(mUpdateTaskdown);
				}    
				return false;
			}  
		};
		overlap_duration_down.setOnTouchListener(overlap_TouchListener_down);

		// The equalizer picker reuses the language dialog layout and only changes its title.
		spinner_eq_current = (TextView) findViewById(R.id.eq_spinner_layout_current);		
		spinner_eq_current_lin_layout = (LinearLayout) findViewById(R.id.eq_spinner_layout_current_id);
		
		if (_equalizer_music_styles != null) {
			spinner_eq_current.setText(_equalizer_music_styles.get(current_eq));		
			spinner_eq_current_lin_layout.setOnClickListener(new View.OnClickListener() {                                          
				public void onClick(View v) {

					final Dialog spinner_eq_current_dialog = new Dialog(MenuEdit.this, R.style.DialogThemeWithCorners);
					spinner_eq_current_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);		        
					if (MainActivity.isTablet) {
						spinner_eq_current_dialog.setContentView(R.layout.tablet_language_spinner_layout);
					} else {
						spinner_eq_current_dialog.setContentView(R.layout.language_spinner_layout);
					}   
					spinner_eq_current_dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);		

					TextView spinner_title = (TextView) spinner_eq_current_dialog.findViewById(R.id.spinner_title);
					spinner_title.setText(getString(R.string.language_spinner_layout_spinner_title_eq));

					LinearLayout linLayout = (LinearLayout) spinner_eq_current_dialog.findViewById(R.id.language_spinner_layout_main_id);    	
					linLayout.setMinimumWidth(width);
					
					radio_eq_spinner_layout_options = (RadioGroup)spinner_eq_current_dialog.findViewById(R.id.language_spinner_layout_options);		
					// Ids equal list indexes here too, so the checked id becomes current_eq
					// without any lookup.
					RadioButton[] rb = new  RadioButton[_equalizer_music_styles.size()];
					for(int i=0; i<rb.length; i++){
						rb[i] = new  RadioButton(spinner_eq_current_dialog.getContext());
						radio_eq_spinner_layout_options.addView(rb[i]);
						rb[i].setText(_equalizer_music_styles.get(i));
						rb[i].setId(i);
						if (i==current_eq) {
							radio_eq_spinner_layout_options.check(i);
						}
					}

					ImageButton eq_spinner_layout_ok = (ImageButton) spinner_eq_current_dialog.findViewById(R.id.language_spinner_layout_ok);
					ImageButton eq_spinner_layout_cancel = (ImageButton) spinner_eq_current_dialog.findViewById(R.id.language_spinner_layout_cancel);		

					eq_spinner_layout_ok.setOnClickListener(new View.OnClickListener() {                                          
						public void onClick(View v) {
							current_eq = radio_eq_spinner_layout_options.getCheckedRadioButtonId();
							radio_eq_spinner_layout_options.check(current_eq);
					    	spinner_eq_current.setText(_equalizer_music_styles.get(current_eq));
							spinner_eq_current_dialog.dismiss();
						}
					});

					eq_spinner_layout_cancel.setOnClickListener(new View.OnClickListener() {                                          
						public void onClick(View v) {
							spinner_eq_current_dialog.dismiss();
						}
					});

					spinner_eq_current_dialog.show();
				} 
			});
		} else {    		
			LinearLayout eq_presets_id = (LinearLayout) findViewById(R.id.eq_presets_id);		
			eq_presets_id.setVisibility(View.GONE);
			spinner_eq_current_lin_layout.setVisibility(View.GONE);
		}
		
		// The equalizer visible/hidden radio is shown even when the picker is hidden, and OK
		// always saves its state.
		RadioGroup radio_equalizer_group = (RadioGroup)findViewById(R.id.radio_equalizer_group);
		if (isEqualizerVisible) {
			radio_equalizer_group.check(R.id.radio_eq_true);
		} else {
			radio_equalizer_group.check(R.id.radio_eq_false);
		}

		alarm_time_mode = preference.getAlarmTimeMode();
		
		RadioGroup radio_12_24_group = (RadioGroup)findViewById(R.id.radio_12_24_group);		
		RadioButton radio_12 = (RadioButton)findViewById(R.id.radio_12);
		RadioButton radio_24 = (RadioButton)findViewById(R.id.radio_24);
		
		if (alarm_time_mode == 12) {
			radio_12_24_group.check(radio_12.getId());
		} else {
			radio_12_24_group.check(radio_24.getId());
		}
		
		bottombar_main = preference.getBottombarMainPreference();
		bottombar_playlist = preference.getBottombarPlaylistPreference();
		bottombar_recorder = preference.getBottombarRecorderPreference();
		
		RadioGroup radio_bottombar_main_group = (RadioGroup)findViewById(R.id.radio_bottombar_main_group);
		if (bottombar_main) {
			radio_bottombar_main_group.check(R.id.bottombar_main_true);
		} else {
			radio_bottombar_main_group.check(R.id.bottombar_main_false);
		}

		// Without a hardware menu button, the main bottom-bar option and its message are hidden;
		// OK still saves the group's checked state.
		if (!MainActivity.hasHardwareMenuButton) {
			radio_bottombar_main_group.setVisibility(View.GONE);
			LinearLayout menu_edit_bottombar_main_message_linlayout = (LinearLayout) findViewById(R.id.menu_edit_bottombar_main_message_linlayout);
			menu_edit_bottombar_main_message_linlayout.setVisibility(View.GONE);
		}
		
		RadioGroup radio_bottombar_playlist_group = (RadioGroup)findViewById(R.id.radio_bottombar_playlist_group);		
		if (bottombar_playlist == 1) {
			radio_bottombar_playlist_group.check(R.id.bottombar_playlist_true);
		} else {
			radio_bottombar_playlist_group.check(R.id.bottombar_playlist_false);
		}		
		
		RadioGroup radio_bottombar_recorder_group = (RadioGroup)findViewById(R.id.radio_bottombar_recorder_group);
		if (bottombar_recorder == 1) {
			radio_bottombar_recorder_group.check(R.id.bottombar_recorder_true);
		} else {
			radio_bottombar_recorder_group.check(R.id.bottombar_recorder_false);
		}		
		
		compact_mode = preference.getCompactModePreference();
		
		RadioGroup radio_compact_mode_group = (RadioGroup)findViewById(R.id.radio_compact_mode_group);
		if (compact_mode) {
			radio_compact_mode_group.check(R.id.compact_mode_true);
		} else {
			radio_compact_mode_group.check(R.id.compact_mode_false);
		}
		
		tablet_layout = preference.getIsTabletLayoutPreference();
		
		final RadioGroup radio_tablet_group = (RadioGroup)findViewById(R.id.radio_tablet_group);
		if (tablet_layout == 1) {
			radio_tablet_group.check(R.id.radio_tablet_true);
		} else {
			radio_tablet_group.check(R.id.radio_tablet_false);
		}
		
		// RadioGroup.check fires this listener whenever the selection changes, so the default
		// button can also open the notice dialog. The listener is attached after the initial
		// check, so loading the screen does not open it.
		radio_tablet_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {

				showChangeTabletLayoutDialog();		
			}        
		});
		
		headphones_auto_off = preference.getHeadphonesAutoOffPreference();
		headphones_auto_on = preference.getHeadphonesAutoOnPreference();
		
		RadioGroup radio_headphones_auto_off_group = (RadioGroup)findViewById(R.id.radio_headphones_stop_group);
		if (headphones_auto_off) {
			radio_headphones_auto_off_group.check(R.id.show_headphones_stop_true);
		} else {
			radio_headphones_auto_off_group.check(R.id.show_headphones_stop_false);
		}
		
		RadioGroup radio_headphones_auto_on_group = (RadioGroup)findViewById(R.id.radio_headphones_start_group);
		if (headphones_auto_on) {
			radio_headphones_auto_on_group.check(R.id.show_headphones_start_true);
		} else {
			radio_headphones_auto_on_group.check(R.id.show_headphones_start_false);
		}
		
		show_notes = preference.getShowNotesPreference();
		
		RadioGroup radio_show_notes_group = (RadioGroup)findViewById(R.id.radio_show_notes_group);
		if (show_notes) {
			radio_show_notes_group.check(R.id.show_notes_true);
		} else {
			radio_show_notes_group.check(R.id.show_notes_false);
		}

		blank_notes = preference.getBlankNotesPreference();
		
		RadioGroup radio_blank_notes_group = (RadioGroup)findViewById(R.id.radio_blank_notes_group);
		if (blank_notes) {
			radio_blank_notes_group.check(R.id.blank_notes_true);
		} else {
			radio_blank_notes_group.check(R.id.blank_notes_false);
		}
		
		
		_auto_rotation = preference.getPermissionForAutoRotation();
		
		RadioGroup radio_autorotation_group = (RadioGroup)findViewById(R.id.radio_autorotation_group);
		if (_auto_rotation) {
			radio_autorotation_group.check(R.id.autorotation_true);
		} else {
			radio_autorotation_group.check(R.id.autorotation_false);
		}
		
		_pause_after_call = preference.getIsPauseAfterCall();
		
		RadioGroup radio_pauseaftercall_group = (RadioGroup)findViewById(R.id.radio_pauseaftercall_group);
		if (_pause_after_call) {
			radio_pauseaftercall_group.check(R.id.pauseaftercall_true);
		} else {
			radio_pauseaftercall_group.check(R.id.pauseaftercall_false);
		}
		   
		_pause_during_sound_recorder = preference.getIsPauseDuringSoundRecorder();
		
		RadioGroup radio_sound_recorder_pause_group = (RadioGroup)findViewById(R.id.radio_sound_recorder_pause_group);
		if (_pause_during_sound_recorder) {
			radio_sound_recorder_pause_group.check(R.id.radio_sound_recorder_pause_yes);
		} else {
			radio_sound_recorder_pause_group.check(R.id.radio_sound_recorder_pause_no);
		}
		
		_adding_top = preference.getAddingTop();
		
		RadioGroup radio_top_bottom_group = (RadioGroup)findViewById(R.id.radio_top_bottom_group);
		if (_adding_top) {
			radio_top_bottom_group.check(R.id.radio_top);
		} else {
			radio_top_bottom_group.check(R.id.radio_bottom);
		}
		
		hide_navigation = preference.getHideNavigation();
		
		RadioGroup radio_hide_navigation_group = (RadioGroup)findViewById(R.id.radio_hide_navigation_group);
		if (hide_navigation) {
			radio_hide_navigation_group.check(R.id.radio_hide_navigation_true);
		} else {
			radio_hide_navigation_group.check(R.id.radio_hide_navigation_false);
		}
		
		allow_one_click = preference.getAllowOneClick();
		
		RadioGroup radio_allow_one_click_group = (RadioGroup)findViewById(R.id.radio_allow_one_click_group);
		if (allow_one_click) {
			radio_allow_one_click_group.check(R.id.radio_allow_one_click_true);
		} else {
			radio_allow_one_click_group.check(R.id.radio_allow_one_click_false);
		}
		
		// When the visualizer is unavailable, no radio here is checked, so OK reads -1 and saves
		// "not visible" unless the default button has checked one.
		RadioGroup radio_visualizer_group = (RadioGroup) findViewById(R.id.radio_visualizer_group);
		isVisualizerAvailable = preference.getIsVisualizerAvailable();
		if (isVisualizerAvailable) {
			isVisualizerVisible = preference.getIsVisualizerVisible();
			if (isVisualizerVisible) {
				radio_visualizer_group.check(R.id.radio_true);
			} else {
				radio_visualizer_group.check(R.id.radio_false);
			}
		} else {
			LinearLayout visualizer_layout_id = (LinearLayout) findViewById(R.id.visualizer_layout_id);
			visualizer_layout_id.setVisibility(View.GONE);
			View separator_visualizer = (View) findViewById(R.id.separator_visualizer);
			separator_visualizer.setVisibility(View.GONE);
		}

		// Resets every widget to its default; only the equalizer id is written to preferences at
		// once, while everything else is saved only if OK is then pressed.
		menu_edit_default.setOnClickListener(new View.OnClickListener() {                                          
			public void onClick(View v) {

				if (mVibrator != null && vibrator_intensity > 0) {
					// The buzz lasts intensity times 10 ms, using the value read at startup.
					mVibrator.vibrate(vibrator_intensity*10);
				}
				
		    	try {
				  // Picks the list index matching the current default locale, or 0 when none
				  // matches; failures here leave the remaining resets unaffected.
				  int selectedIdLanguage = getCurrentLanguage();
				  
				  language = selectedIdLanguage;
				  radio_language_spinner_layout_options.check(language);
			      spinner_laungage_current.setText(_languages.get(language));
				} catch (Exception e0) {
					// do nothing
				}
				
				_note_duration = 10;
				_overlap_duration = 2;
				_stop_player = false;   
				string_note_duration = String.valueOf(_note_duration);	    
				string_overlap_duration = String.valueOf(_overlap_duration);
				menu_edit_note_duration.setText(string_note_duration);
				menu_edit_overlap_duration.setText(string_overlap_duration);
				radio_yes_no_group.check(R.id.radio_no);
				
				if (_equalizer_music_styles != null) {
					// -2 is the stored id that maps to list index 0.
					int selectedIdEqualizer = -2;
					preference.setEqualizerId(selectedIdEqualizer);
					current_eq = 0;
					spinner_eq_current.setText(_equalizer_music_styles.get(current_eq));
					isEqualizerVisible = false;
					radio_equalizer_group.check(R.id.radio_eq_false);
				}
				
				alarm_time_mode = 24;
				radio_12_24_group.check(radio_24.getId());
				_auto_rotation = true;
				radio_autorotation_group.check(R.id.autorotation_true);
				_pause_after_call = true;
				radio_pauseaftercall_group.check(R.id.pauseaftercall_true);
				bottombar_main = true;
				bottombar_playlist = -1;
				bottombar_recorder = -1;
				radio_bottombar_main_group.check(R.id.bottombar_main_true);				
				radio_bottombar_playlist_group.check(R.id.bottombar_playlist_false);	
				radio_bottombar_recorder_group.check(R.id.bottombar_recorder_false);
				compact_mode = false;
				radio_compact_mode_group.check(R.id.compact_mode_false); 
				headphones_auto_off = false;
				radio_headphones_auto_off_group.check(R.id.show_headphones_stop_false);
				// The auto-on field is not reset, but OK rebuilds it from this radio group, so the
				// saved result is still false.
				radio_headphones_auto_on_group.check(R.id.show_headphones_start_false);
				
				// The default depends on the screen measured now, not on the MainActivity.isTablet
				// flag.
				if (isTablet()) {					
					tablet_layout = 1;
					radio_tablet_group.check(R.id.radio_tablet_true);
				} else {					
					tablet_layout = 0;
					radio_tablet_group.check(R.id.radio_tablet_false);
				}
				
				show_notes = true;
				radio_show_notes_group.check(R.id.show_notes_true);
				blank_notes = true;
				radio_blank_notes_group.check(R.id.blank_notes_true);				
				_pause_during_sound_recorder = true;
				radio_sound_recorder_pause_group.check(R.id.radio_sound_recorder_pause_yes);				
				_adding_top = false;
				radio_top_bottom_group.check(R.id.radio_bottom);				
				hide_navigation = false;
				radio_hide_navigation_group.check(R.id.radio_hide_navigation_false);				
				allow_one_click = true;
				radio_allow_one_click_group.check(R.id.radio_allow_one_click_true);				
				isVisualizerVisible = true;
				radio_visualizer_group.check(R.id.radio_true);
				// The default vibration intensity is 1, which is 10 ms of buzz.
				vibration_intensity_seekbar.setProgress(1);
				vibration_intensity_level.setText(vibration_intensity_seekbar.getProgress() + " / " + vibration_intensity_seekbar.getMax());
				menu_edit_overlap_duration.clearFocus();
				
				Toast.makeText(MenuEdit.this, getString(R.string.menuedit_default_settings), Toast.LENGTH_SHORT).show();
			} 
		});
		
		// The language is saved and applied before the duration checks, so it persists even if
		// validation fails below and the screen stays open.
		menu_edit_ok.setOnClickListener(new View.OnClickListener() {                                          
			public void onClick(View v) {

				if (mVibrator != null && vibrator_intensity > 0) {
					mVibrator.vibrate(vibrator_intensity*10);
				}				
				
				int selectedIdLanguage = language;
				preference.setLanguage(selectedIdLanguage);
				// Updates the configuration of this activity's resources; views already on screen
				// keep their current text.
				setLocalization(selectedIdLanguage);
				
				string_note_duration = menu_edit_note_duration.getText().toString();

				// Both durations must pass isInteger; if either fails, nothing after the language
				// is saved and a toast names the bad field.
				if (isInteger(string_note_duration)) {
					_note_duration = Integer.parseInt(string_note_duration);
					// Stored in milliseconds, so 10 entered seconds becomes 10000.
					preference.setNoteDuration(_note_duration*1000);

					string_overlap_duration = menu_edit_overlap_duration.getText().toString();

					if (isInteger(string_overlap_duration)) {
						_overlap_duration = Integer.parseInt(string_overlap_duration);			
						preference.setOverlapDuration(_overlap_duration*1000);

						int selectedId = radio_yes_no_group.getCheckedRadioButtonId();
						if (selectedId == R.id.radio_yes) {
							_stop_player = true;
						} else {
							_stop_player = false;
						}
						preference.setStopPlayer(_stop_player);  
						
						if (_equalizer_music_styles != null) {
							// Converts the list index back to the stored id, so index 0 is saved
							// as -2.
							int selectedIdEqualizer = current_eq - 2;
							preference.setEqualizerId(selectedIdEqualizer);
						}
						
						int selectedRadioIdEqualizer = 
								radio_equalizer_group.getCheckedRadioButtonId();

						if (selectedRadioIdEqualizer == R.id.radio_eq_true) {
							isEqualizerVisible = true;
						} else {
							isEqualizerVisible = false;
						}
						preference.setIsEqualizerVisible(isEqualizerVisible);
						// Availability is written back exactly as it was read in onCreate.
						preference.setIsEqualizerAvailable(isEqualizerAvailable);						
						
						
						int selectedIdAlarm = 
								radio_12_24_group.getCheckedRadioButtonId();
						if (selectedIdAlarm == radio_12.getId()) {
							alarm_time_mode = 12;
						} else { 
							alarm_time_mode = 24;
						}
						preference.setAlarmTimeMode(alarm_time_mode);
						
						int selectedIdAutoRotation = 
								radio_autorotation_group.getCheckedRadioButtonId();						
						if (selectedIdAutoRotation == R.id.autorotation_true) {
							_auto_rotation = true;
						} else { 
							_auto_rotation = false;
						}
						preference.setPermissionForAutoRotation(_auto_rotation);
						
						int selectedIdPauseAferCall = 
								radio_pauseaftercall_group.getCheckedRadioButtonId();						
						if (selectedIdPauseAferCall == R.id.pauseaftercall_true) {
							_pause_after_call = true;
						} else { 
							_pause_after_call = false;
						}
						preference.setIsPauseAfterCall(_pause_after_call);
						
						int selectedIdBottombarMain = 
								radio_bottombar_main_group.getCheckedRadioButtonId();						
						if (selectedIdBottombarMain == R.id.bottombar_main_true) {
							bottombar_main = true;
						} else { 
							bottombar_main = false;
						}						
						preference.setBottombarMainPreference(bottombar_main);
						
						int selectedIdBottombarPlaylist = 
								radio_bottombar_playlist_group.getCheckedRadioButtonId();
						if (selectedIdBottombarPlaylist == R.id.bottombar_playlist_true) {
							bottombar_playlist = -1;
						} else { 
							bottombar_playlist = -1;
						}
						preference.setBottombarPlaylistPreference(bottombar_playlist);
						
						int selectedIdBottombarRecorder = 
								radio_bottombar_recorder_group.getCheckedRadioButtonId();
						if (selectedIdBottombarRecorder == R.id.bottombar_recorder_true) {
							bottombar_recorder = -1;
						} else { 
							bottombar_recorder = -1;
						}
						preference.setBottombarRecorderPreference(bottombar_recorder);
						
						int selectedIdCompactMode = 
								radio_compact_mode_group.getCheckedRadioButtonId();						
						if (selectedIdCompactMode == R.id.compact_mode_true) {
							compact_mode = true;
						} else { 
							compact_mode = false;
						}						
						preference.setCompactModePreference(compact_mode);
						
						int selectedIdHeadphonesAutoOff = 
								radio_headphones_auto_off_group.getCheckedRadioButtonId();
						int selectedIdHeadphonesAutoOn = 
								radio_headphones_auto_on_group.getCheckedRadioButtonId();
						
						if (selectedIdHeadphonesAutoOff == R.id.show_headphones_stop_true) {
							headphones_auto_off = true;
						} else {
							headphones_auto_off = false;
						}	
						if (selectedIdHeadphonesAutoOn == R.id.show_headphones_start_true) {
							headphones_auto_on = true;
						} else {
							headphones_auto_on = false;
						}	
						
						preference.setHeadphonesAutoOffPreference(headphones_auto_off);
						preference.setHeadphonesAutoOnPreference(headphones_auto_on);
						
						int selectedIdTablet = 
								radio_tablet_group.getCheckedRadioButtonId();
						
						if (selectedIdTablet == R.id.radio_tablet_true) {
							tablet_layout = 1;
						} else {
							tablet_layout = 0;
						}					
						preference.setIsTabletLayoutPreference(tablet_layout);					
						
						int selectedIdShowNotes = 
								radio_show_notes_group.getCheckedRadioButtonId();
						
						if (selectedIdShowNotes == R.id.show_notes_true) {
							show_notes = true;
						} else {
							show_notes = false;
						}					
						preference.setShowNotesPreference(show_notes);	
						
						int selectedIdBlankNotes = 
								radio_blank_notes_group.getCheckedRadioButtonId();
						
						if (selectedIdBlankNotes == R.id.blank_notes_true) {
							blank_notes = true;
						} else {
							blank_notes = false;
						}					
						preference.setBlankNotesPreference(blank_notes);	
						
						int selectedIdPauseDuringSoundRecorder = 
								radio_sound_recorder_pause_group.getCheckedRadioButtonId();
						
						if (selectedIdPauseDuringSoundRecorder == R.id.radio_sound_recorder_pause_yes) {
							_pause_during_sound_recorder = true;
						} else {
							_pause_during_sound_recorder = false;
						}					
						preference.setIsPauseDuringSoundRecorder(_pause_during_sound_recorder);	
						
						int selectedIdPlaylist = 
								radio_top_bottom_group.getCheckedRadioButtonId();						
						if (selectedIdPlaylist == R.id. radio_top) {
							_adding_top = true;
						} else { 
							_adding_top = false;
						}						
						preference.setAddingTop(_adding_top);
						
						int selectedIdHideNavigation = 
								radio_hide_navigation_group.getCheckedRadioButtonId();						
						if (selectedIdHideNavigation == R.id. radio_hide_navigation_true) {
							hide_navigation = true;
						} else { 
							hide_navigation = false;
						}						
						preference.setHideNavigation(hide_navigation);
						
						int selectedIdAllowOneClick = 
								radio_allow_one_click_group.getCheckedRadioButtonId();						
						if (selectedIdAllowOneClick == R.id.radio_allow_one_click_true) {
							allow_one_click = true;
						} else { 
							allow_one_click = false;
						}						
						preference.setAllowOneClick(allow_one_click);
						
						int selectedIdVisualizer = 
								radio_visualizer_group.getCheckedRadioButtonId();						
						if (selectedIdVisualizer == R.id.radio_true) {
							isVisualizerVisible = true;
						} else { 
							isVisualizerVisible = false;
						}						
						preference.setIsVisualizerVisible(isVisualizerVisible);
						
						int vibration_progress = vibration_intensity_seekbar.getProgress();
						if (vibration_progress > 10) {
							vibration_progress = 1;
						}	

						preference.setVibrationIntensity(vibration_progress);
						
						// The caller receives RESULT_OK with the stop-player choice; the other
						// settings reach it only through preferences.
						Intent returnIntent = new Intent();
						returnIntent.putExtra("stop_player", _stop_player);
						setResult(RESULT_OK,returnIntent);                 
						finish();
					} else {
						// Cancelling the previous toast keeps rapid invalid presses from queuing a
						// line of messages.
						if (toast != null) {
							toast.cancel();
						}
						toast = Toast.makeText(MenuEdit.this, getString(R.string.menuedit_overlap_duration), Toast.LENGTH_SHORT);
						toast.show();
					}

				} else {
					if (toast != null) {
						toast.cancel();
					}
					toast = Toast.makeText(MenuEdit.this, getString(R.string.menuedit_note_duration), Toast.LENGTH_SHORT);
					toast.show();
				}

			} 
		});
		
		menu_edit_cancel.setOnClickListener(new View.OnClickListener() {                                          
			public void onClick(View v) {		
				
				if (mVibrator != null && vibrator_intensity > 0) {
					mVibrator.vibrate(vibrator_intensity*10);
				}
				
				finish();
			} 
		});

		// If the app is built debuggable, this opens a store page and leaves the screen right
		// after setup.
		checkIfIsDebuggable();
	}

	/**
	 * Starts analytics tracking for this screen; any exception from the tracker is ignored.
	 */
	protected void onStart() {
		super.onStart();
		try {EasyTracker.getInstance(MenuEdit.this).activityStart(MenuEdit.this);} catch (Exception e) {}
	}
	
	/**
	 * Stops analytics tracking for this screen; it pairs with the call in onStart.
	 */
	protected void onStop() {
		super.onStop();
		try {EasyTracker.getInstance(MenuEdit.this).activityStop(MenuEdit.this);} catch (Exception e) {}
	}
	
	/**
	 * Shows a notice dialog with a single OK button. It does not change the radio selection or any
	 * preference.
	 */
	private void showChangeTabletLayoutDialog() {
		final Dialog finishDialog = new Dialog(this, R.style.DialogThemeWithCorners_main_dialog);
		finishDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (MainActivity.isTablet) {
			finishDialog.setContentView(R.layout.tablet_change_tablet_layout_dialog);
		} else {
			finishDialog.setContentView(R.layout.change_tablet_layout_dialog);
		}

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;

		LinearLayout linLayout = (LinearLayout) finishDialog.findViewById(R.id.finish_dialog_layout_id);
		// Forces the dialog to span the screen width measured at that moment.
		linLayout.setMinimumWidth(width);

		finishDialog.setCancelable(true);
		finishDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		ImageButton finishOk = (ImageButton) finishDialog.findViewById(R.id.finishOk);

		finishOk.setOnClickListener(new View.OnClickListener() {                                          
			public void onClick(View v) {

				if (mVibrator != null && vibrator_intensity > 0) {
					mVibrator.vibrate(vibrator_intensity*10);
				}
				
				finishDialog.dismiss();

			} 
		});
		finishDialog.show();
	}
	
	/**
	 * Returns true when both dimensions exceed the thresholds, or either is reported as 0, and the
	 * screen size class is large or bigger. For example, 800x1280 on a large screen gives true,
	 * while 600x900 fails the height test; any exception gives false.
	 */
	private boolean isTablet() {

		boolean isTablet = false;

		try {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int width=displaymetrics.widthPixels;
			int height=displaymetrics.heightPixels;

			if (((width>MIN_TABLET_WIDTH && height>MIN_TABLET_HEIGHT) || width==0 || height==0) 
					&& (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
				isTablet = true;
			}		
		} catch (Exception e) {			
		}

		return isTablet;
	}

	/**
	 * Reads FLAG_DEBUGGABLE from the application info. When it is set, opens the store page and
	 * goes back from this screen; the return value is true unless the flag is clear.
	 */
	private boolean checkIfIsDebuggable() {

		boolean isDebuggable = true;
		try {
			int flags = getApplicationInfo().flags;

			if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				isDebuggable = true;
			} else {
				isDebuggable = false;
			}

			if (isDebuggable) {
				getProVersion();
				MenuEdit.super.onBackPressed();
			}

		} catch(Exception e) {			
		}
		return isDebuggable;	
	}



	/**
	 * Tries the market: URI first; if no app handles it, ActivityNotFoundException leads to the
	 * web address for the same listing.
	 */
	private void getProVersion() {
		String appName = "com.obvivio.AudioNotePlayer";
		try  {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
		}
	}


	/**
	 * True only for text that parses to an int of 0 or more, so "0" and "15" pass while "", "-1",
	 * "1.5" and "2147483648" fail.
	 */
	public boolean isInteger(String str) {		
		try {
			int n = Integer.parseInt(str);
			if (n >= 0) {
				return true;
			}
		}  
		catch (NumberFormatException nfe) {
			return false;  
		}
		return false;  
	}


	/**
	 * Compares the subject of the first signing certificate with the platform's debug certificate
	 * name; any failure, such as a missing signature, returns false.
	 */
	private boolean isGeneratedInDebugMode() {  		
		// Detects an apk signed with the Android debug certificate
		boolean isDebug = false;
		try {
			final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");

			Signature raw = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES).signatures[0];
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			final X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(raw.toByteArray()));																							  

			isDebug = cert.getSubjectX500Principal().equals(DEBUG_DN);																				  
		} catch (Exception e) {

		}

		return isDebug;
	}


	/**
	 * Gets the package signatures by reflection and hashes the decimal text of the first
	 * signature's hashCode with SHA-1. The resulting hex is compared with the constant; any
	 * exception leaves the result true.
	 */
	private boolean reflectionControlHash() {
		// Control on applicable signature
		boolean signatureCorrect = true;
		try {
			String SHA_1_SIGN = "bf05d737134cc13e9d4d6c875fbec6370806e425";

			// Both method names are stored Base64-encoded and decoded at runtime; Base64.DEFAULT
			// accepts the trailing newline.
			String getPM = new String(Base64.decode("Z2V0UGFja2FnZU1hbmFnZXI=\n"
					, Base64.DEFAULT));
			String getPI = new String(Base64.decode("Z2V0UGFja2FnZUluZm8=\n"
					, Base64.DEFAULT));

			// Looks up the methods by their decoded names and calls them on this activity and on
			// its package manager.
			Method gpmMethod = getClass().getMethod(getPM);
			Object gpmObject = gpmMethod.invoke(this);
			Method gpiMethod = gpmObject.getClass().getMethod(getPI, String.class, int.class);
			Object pi = gpiMethod.invoke(gpmObject, getPackageName(), PackageManager.GET_SIGNATURES);

			int signatureHash = ((PackageInfo) pi).signatures[0].hashCode();

			MessageDigest md = MessageDigest.getInstance("SHA-1"); 
			String signatureResult = "";
			// digest() resets the MessageDigest after each call, so recomputing it on each pass
			// gives the same 20 bytes and 40 hex characters.
			for (int i = 0; i < md.digest(String.valueOf(signatureHash).getBytes("UTF-8")).length; i++) { 
				// Adding 0x100 and dropping the first character keeps a leading zero: the byte
				// 0x0a becomes 0x10a, written "10a", which becomes "0a".
				signatureResult += Integer.toString( ( md.digest(String.valueOf(signatureHash).getBytes("UTF-8"))[i] & 0xff ) + 0x100, 16).substring( 1 ); 
			}

			if (!signatureResult.equals(SHA_1_SIGN)) {
				signatureCorrect = false;
			}

		} catch (Exception e) {

		}
		return signatureCorrect;
	}



	/**
	 * Reads the stored language index, optionally applies it first, and returns it.
	 */
	protected int getPreferenceLanguage(boolean changeLocalization) {
		PreferencesSettings preference = new PreferencesSettings(this);
		if (changeLocalization) {
			setLocalization(preference.getLanguage());
		}
		return preference.getLanguage();
	}

	@SuppressLint("DefaultLocale")
	protected void setLocalization(int keyItem) {
		String[] languages_acronyms = getResources().getStringArray(R.array.languages_acronyms);

		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		android.content.res.Configuration conf = res.getConfiguration();
		conf.locale = new Locale(languages_acronyms[keyItem].toLowerCase());
		Locale.setDefault(conf.locale);
		res.updateConfiguration(conf, dm);
	}  

	/**
	 * Matches the default locale's language code exactly against the acronyms and returns the
	 * first match or 0. Because setLocalization changes the default, this returns the last
	 * language applied in this process, not the device setting.
	 */
	protected int getCurrentLanguage() {
		String currentLanguage = Locale.getDefault().getLanguage();
		String[] languages_acronyms = getResources().getStringArray(R.array.languages_acronyms);
		for (int i = 0; i < languages_acronyms.length; i++) {
			if(languages_acronyms[i].equals(currentLanguage)) {
				return i;
			}
		}

		return 0;
	}  
	
	/**
	 * Adds one to the value in the note field and writes it back; text that fails isInteger leaves
	 * the field unchanged and shows a toast.
	 */
	private void note_click_up() {
		string_note_duration = menu_edit_note_duration.getText().toString();

		if (isInteger(string_note_duration)) {
			_note_duration = Integer.parseInt(string_note_duration);
			_note_duration = _note_duration + 1;
			string_note_duration = String.valueOf(_note_duration);
			menu_edit_note_duration.setText(string_note_duration);
		} else {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(MenuEdit.this, getString(R.string.menuedit_note_duration), Toast.LENGTH_SHORT);
			toast.show();
		}	
	}
		
	/**
	 * Adds one to the value in the overlap field, with the same validation and toast as the note
	 * step.
	 */
	private void overlap_click_up() {
		string_overlap_duration = menu_edit_overlap_duration.getText().toString();

		if (isInteger(string_overlap_duration)) {
			_overlap_duration = Integer.parseInt(string_overlap_duration);			
			_overlap_duration = _overlap_duration + 1;
			string_overlap_duration = String.valueOf(_overlap_duration);
			menu_edit_overlap_duration.setText(string_overlap_duration);
		} else {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(MenuEdit.this, getString(R.string.menuedit_overlap_duration), Toast.LENGTH_SHORT);
			toast.show();
		}		
	}
	
	/**
	 * Subtracts one and clamps at zero, so "0" stays "0" rather than becoming "-1".
	 */
	private void note_click_down() {
		string_note_duration = menu_edit_note_duration.getText().toString();

		if (isInteger(string_note_duration)) {
			_note_duration = Integer.parseInt(string_note_duration);
			_note_duration = _note_duration - 1;
			if (_note_duration < 0) {
				_note_duration = 0;
			}
			string_note_duration = String.valueOf(_note_duration);
			menu_edit_note_duration.setText(string_note_duration);
		} else {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(MenuEdit.this, getString(R.string.menuedit_note_duration), Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	/**
	 * Subtracts one from the overlap field and clamps at zero, in the same way as the note step.
	 */
	private void overlap_click_down() {
		string_overlap_duration = menu_edit_overlap_duration.getText().toString();
		
		if (isInteger(string_overlap_duration)) {
			_overlap_duration = Integer.parseInt(string_overlap_duration);			
			_overlap_duration = _overlap_duration - 1;
			if (_overlap_duration < 0) {
				_overlap_duration = 0;
			}
			string_overlap_duration = String.valueOf(_overlap_duration);
			menu_edit_overlap_duration.setText(string_overlap_duration);
		} else {
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(MenuEdit.this, getString(R.string.menuedit_overlap_duration), Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	/**
	 * Gives each repeat step the same short buzz as the buttons, with no buzz when the intensity
	 * is 0.
	 */
	private void vibrate() {    	
		if (mVibrator != null && vibrator_intensity > 0) {
			mVibrator.vibrate(vibrator_intensity*10);
		}
	}	
	
	/**
	 * Takes one upward step for whichever duration is held, then reposts itself 100 ms later; only
	 * removeCallbacks from a touch release stops the chain.
	 */
	private Runnable mUpdateTaskup = new Runnable() {
		public void run() {
			
			vibrate();
							
			if (note_durationClicked)
			{
				note_click_up();
			} 
			
			else if (overlap_durationClicked) {
				overlap_click_up();
			}
			
			mHandler.postAtTime(this,SystemClock.uptimeMillis() + 100);
		}
	};
	
	/**
	 * Mirrors the upward runnable with downward steps, which clamp at zero, on the same 100 ms
	 * cycle.
	 */
	private Runnable mUpdateTaskdown = new Runnable() {
		public void run() {
			
			vibrate();
				
			if (note_durationClicked)
			{
				note_click_down();
			} 
			
			else if (overlap_durationClicked) {
				overlap_click_down();
			}
			
			mHandler.postAtTime(this,SystemClock.uptimeMillis() + 100);
		}
	};

}

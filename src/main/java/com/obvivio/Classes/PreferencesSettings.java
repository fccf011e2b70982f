/*
 * Persists the player's settings, playback position, timer and alarm state, visualizer and
 * equalizer flags, sort orders and activation counters as typed key-value pairs in one private
 * SharedPreferences file. The constructor opens that file and a single editor. Each getter reads
 * one fixed key and returns a default while the key is unset; most defaults are hard-coded, but
 * the four alarm time getters take theirs from the current clock. Each setter puts one value on
 * the shared editor and commits it at once. Getter and setter pairs are linked only by the key
 * literal, so both must use the same string and the same value type; otherwise stored data becomes
 * invisible or the getter throws ClassCastException.
 */
package com.obvivio.Classes;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class PreferencesSettings
{
	// Constant
	public static final String PREFS_NAME = "ObvivioAudioNotePlayerTrial";

	public PreferencesSettings( Context context )
	{
		// MODE_PRIVATE keeps the file private to this app. Instances built from any Context with
		// the same name read and write the same data.
		prefs = context.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );
		// One editor is created here and reused by every setter. Each setter's commit writes
		// whatever is pending on it, so a put made without a commit would be written by the next
		// setter's commit.
		editor = prefs.edit( );
	}

	/**
	 * Read side. It reflects each setter's value once that setter's commit has run.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public String getCurrentFile( )
	{
		// Returns null until setCurrentFile has stored a value, so callers must handle a missing
		// file. The same holds for getSelectedFile, getTimer and getAlarmCurrentFile.
		return prefs.getString( "currentFile", null );
	}

	public void setCurrentFile( String currentFileValue )
	{
		editor.putString( "currentFile", currentFileValue );
		// commit writes synchronously on the calling thread and returns a success flag, which is
		// discarded here. Every setter below follows the same pattern.
		editor.commit( );
	}

	public String getSelectedFile( )
	{
		return prefs.getString( "selectedFile", null );
	}

	public void setSelectedFile( String selectedFileValue )
	{
		editor.putString( "selectedFile", selectedFileValue );
		editor.commit( );
	}

	public String getTimer( )
	{
		return prefs.getString( "timer", null );
	}

	public void setTimer( String timerValue )
	{
		editor.putString( "timer", timerValue );
		editor.commit( );
	}

	public int getSeekTo( )
	{
		// -1 means never stored, which keeps it distinct from a real value of 0. The same sentinel
		// is used by getMaxProgress, getCurrentPosition and getScrollY.
		return prefs.getInt( "seekTo", -1 );
	}

	public void setSeekTo( int seekToValue )
	{
		editor.putInt( "seekTo", seekToValue );
		editor.commit( );
	}

	public int getMaxProgress( )
	{
		return prefs.getInt( "maxProgress", -1 );
	}

	public void setMaxProgress( int maxProgressValue )
	{
		editor.putInt( "maxProgress", maxProgressValue );
		editor.commit( );
	}

	public int getCurrentPosition( )
	{
		return prefs.getInt( "currentPosition", -1 );
	}

	public void setCurrentPosition( int currentPositionValue )
	{
		editor.putInt( "currentPosition", currentPositionValue );
		editor.commit( );
	}

	public int getScrollY( )
	{
		return prefs.getInt( "scrollY", -1 );
	}

	public void setScrollY( int scrollY )
	{
		editor.putInt( "scrollY", scrollY );
		editor.commit( );
	}


	public boolean getStopPlayer( )
	{
		return prefs.getBoolean( "stopPlayer", false );
	}

	public void setStopPlayer( boolean stopPlayer )
	{
		editor.putBoolean( "stopPlayer", stopPlayer );
		editor.commit( );
	}

	public int getNoteDuration( )
	{
		// Unset defaults are 10000 here and 2000 for the overlap below. Setters store any int
		// exactly as given, with no range check.
		return prefs.getInt( "_note_duration", 10000 );
	}

	public void setNoteDuration( int _note_duration )
	{
		editor.putInt( "_note_duration", _note_duration );
		editor.commit( );
	}

	public int getOverlapDuration( )
	{
		return prefs.getInt( "_overlap_duration", 2000 );
	}

	public void setOverlapDuration( int _overlap_duration )
	{
		editor.putInt( "_overlap_duration", _overlap_duration );
		editor.commit( );
	}

	public boolean getAddingTop( )
	{
		// The flags from here through getHideNavigation default to false while unset.
		return prefs.getBoolean( "addingTop", false );
	}

	public void setAddingTop( boolean addingTop )
	{
		editor.putBoolean( "addingTop", addingTop );
		editor.commit( );
	}

	public boolean getHideNavigation( )
	{
		return prefs.getBoolean( "hide_navigation", false );
	}

	public void setHideNavigation( boolean ahide_navigation )
	{
		editor.putBoolean( "hide_navigation", ahide_navigation );
		editor.commit( );
	}

	public boolean getAllowOneClick( )
	{
		// Defaults to true, so this option reads as on until false is explicitly stored. The key
		// literal must stay spelled exactly as it is, or values already stored under it are no
		// longer found.
		return prefs.getBoolean( "alow_one_click", true );
	}

	public void setAllowOneClick( boolean aalow_one_click )
	{
		editor.putBoolean( "alow_one_click", aalow_one_click );
		editor.commit( );
	}

	public int getTimerMin( )
	{
		// Defaults to 1 while unset. getTimerMinOrigin uses the same default under its own key,
		// and nothing here keeps the two equal.
		return prefs.getInt( "timer_min", 1 );
	}

	public void setTimerMin( int atimer_min )
	{
		editor.putInt( "timer_min", atimer_min );
		editor.commit( );
	}

	public int getTimer30( )
	{
		// Defaults to -1, as do getAlarm30, getAlarmVolume and getLanguage.
		return prefs.getInt( "timer_30", -1 );
	}

	public void setTimer30( int atimer_30 )
	{
		editor.putInt( "timer_30", atimer_30 );
		editor.commit( );
	}

	public long getTimerMillis( )
	{
		// Stored with putLong. Writing this key with putInt would make getLong throw
		// ClassCastException. The value is -1 while unset.
		return prefs.getLong( "timer_millis", -1 );
	}

	public void setTimerMillis( long atimer_millis )
	{
		editor.putLong( "timer_millis", atimer_millis );
		editor.commit( );
	}

	public boolean getTimerState( )
	{
		return prefs.getBoolean( "timer_state", false );
	}

	public void setTimerState( boolean atimer_state )
	{
		editor.putBoolean( "timer_state", atimer_state );
		editor.commit( );
	}

	public boolean getTimerChecked( )
	{
		return prefs.getBoolean( "timer_checked", false );
	}

	public void setTimerChecked( boolean atimer_checked )
	{
		editor.putBoolean( "timer_checked", atimer_checked );
		editor.commit( );
	}

	public int getTimerMinOrigin( )
	{
		return prefs.getInt( "timer_min_origin", 1 );
	}

	public void setTimerMinOrigin( int atimer_min_origin )
	{
		editor.putInt( "timer_min_origin", atimer_min_origin );
		editor.commit( );
	}

	public boolean getTimerAutoOff( )
	{
		// Unlike the other timer flags, auto-off defaults to true.
		return prefs.getBoolean( "timer_auto_off", true );
	}

	public void setTimerAutoOff( boolean atimer_auto_off )
	{
		editor.putBoolean( "timer_auto_off", atimer_auto_off );
		editor.commit( );
	}

	public int getOchrancaPocet( )
	{
		// Defaults to 28 while unset. No bounds are kept on the stored int.
		return prefs.getInt( "ochranca_pocet", 28 );
	}

	public void setOchrancaPocet( int aochranca_pocet )
	{
		editor.putInt( "ochranca_pocet", aochranca_pocet );
		editor.commit( );
	}

	public int getAlarmTimeMode( )
	{
		// Defaults to 24 while unset.
		return prefs.getInt( "alarm_time_mode", 24 );
	}

	public void setAlarmTimeMode( int aalarm_time_mode )
	{
		editor.putInt( "alarm_time_mode", aalarm_time_mode );
		editor.commit( );
	}

	public int getAlarmHours( )
	{
		// The default is read from the clock on each call, so an unset alarm hour follows the
		// current time. Calendar.HOUR is the 12-hour field, 0 to 11; at 15:40 it yields 3.
		final Calendar c = Calendar.getInstance( );
		int hour_default = c.get( Calendar.HOUR );

		return prefs.getInt( "alarm_hours", hour_default );
	}

	public void setAlarmHours( int aalarm_hours )
	{
		editor.putInt( "alarm_hours", aalarm_hours );
		editor.commit( );
	}

	public int getAlarmHoursOfDay( )
	{
		final Calendar c = Calendar.getInstance( );
		// HOUR_OF_DAY is the 24-hour field, 0 to 23. At 15:40 this default is 15, while
		// getAlarmHours gives 3. The two keys are stored independently, and nothing here keeps
		// them consistent.
		int hour_of_day_default = c.get( Calendar.HOUR_OF_DAY );

		return prefs.getInt( "alarm_hours_of_day", hour_of_day_default );
	}

	public void setAlarmHoursOfDay( int aalarm_hours_of_day )
	{
		editor.putInt( "alarm_hours_of_day", aalarm_hours_of_day );
		editor.commit( );
	}

	public int getAlarmMinutes( )
	{
		final Calendar c = Calendar.getInstance( );
		// At 15:40 the unset default is 40, and it changes each minute until a value is stored.
		int minute_default = c.get( Calendar.MINUTE );

		return prefs.getInt( "alarm_minutes", minute_default );
	}

	public void setAlarmMinutes( int aalarm_minutes )
	{
		editor.putInt( "alarm_minutes", aalarm_minutes );
		editor.commit( );
	}

	public boolean getAlarmIsAm( )
	{
		final Calendar c = Calendar.getInstance( );
		// Starts false and becomes true only when the clock's AM_PM field is AM. At 15:40 the
		// unset default is false; at 09:05 it is true.
		boolean is_am_default = false;
		if ( c.get( Calendar.AM_PM ) == Calendar.AM )
		{
			is_am_default = true;
		}

		return prefs.getBoolean( "alarm_is_am", is_am_default );
	}

	public void setAlarmIsAm( boolean aalarm_is_am )
	{
		editor.putBoolean( "alarm_is_am", aalarm_is_am );
		editor.commit( );
	}

	public int getAlarmMovingTime( )
	{
		// Defaults to 10 while unset.
		return prefs.getInt( "alarm_moving_time", 10 );
	}

	public void setAlarmMovingTime( int aalarm_moving_time )
	{
		editor.putInt( "alarm_moving_time", aalarm_moving_time );
		editor.commit( );
	}

	public boolean getAlarmState( )
	{
		// Defaults to false, so an alarm reads as off until one is stored.
		return prefs.getBoolean( "alarm_state", false );
	}

	public void setAlarmState( boolean aalarm_state )
	{
		editor.putBoolean( "alarm_state", aalarm_state );
		editor.commit( );
	}

	public String getAlarmCurrentFile( )
	{
		return prefs.getString( "alarm_currentFile", null );
	}

	public void setAlarmCurrentFile( String aalarm_currentFileValue )
	{
		editor.putString( "alarm_currentFile", aalarm_currentFileValue );
		editor.commit( );
	}

	public int getAlarmCurrentPosition( )
	{
		// Defaults to 0, unlike getCurrentPosition, whose unset value is -1. The two positions
		// live under separate keys.
		return prefs.getInt( "alarm_current_pos", 0 );
	}

	public void setAlarmCurrentPosition( int aalarm_currentPosition )
	{
		editor.putInt( "alarm_current_pos", aalarm_currentPosition );
		editor.commit( );
	}

	public int getAlarmRepeat( )
	{
		// Defaults to 2 while unset.
		return prefs.getInt( "alarm_repeat", 2 );
	}

	public void setAlarmRepeat( int aalarm_repeat )
	{
		editor.putInt( "alarm_repeat", aalarm_repeat );
		editor.commit( );
	}

	public int getAlarmVolume( )
	{
		return prefs.getInt( "alarm_volume", -1 );
	}

	public void setAlarmVolume( int aalarm_volume )
	{
		editor.putInt( "alarm_volume", aalarm_volume );
		editor.commit( );
	}

	public int getAlarm30( )
	{
		return prefs.getInt( "alarm_30", -1 );
	}

	public void setAlarm30( int aalarm_30 )
	{
		editor.putInt( "alarm_30", aalarm_30 );
		editor.commit( );
	}

	public boolean getIsVisualizerVisible( )
	{
		// The visualizer flags default to true and the equalizer flags below default to false. A
		// fresh install therefore reads the visualizer as visible and available and the equalizer
		// as neither.
		return prefs.getBoolean( "is_visualizer_visible", true );
	}

	public void setIsVisualizerVisible( boolean ais_visualizer_visible )
	{
		editor.putBoolean( "is_visualizer_visible", ais_visualizer_visible );
		editor.commit( );
	}


	public boolean getIsVisualizerAvailable( )
	{
		return prefs.getBoolean( "is_visualizer_available", true );
	}

	public void setIsVisualizerAvailable( boolean ais_visualizer_available )
	{
		editor.putBoolean( "is_visualizer_available", ais_visualizer_available );
		editor.commit( );
	}

	public boolean getIsEqualizerVisible( )
	{
		return prefs.getBoolean( "is_equalizer_visible", false );
	}

	public void setIsEqualizerVisible( boolean ais_equalizer_visible )
	{
		editor.putBoolean( "is_equalizer_visible", ais_equalizer_visible );
		editor.commit( );
	}

	public boolean getIsEqualizerAvailable( )
	{
		return prefs.getBoolean( "is_equalizer_available", false );
	}

	public void setIsEqualizerAvailable( boolean ais_equalizer_available )
	{
		editor.putBoolean( "is_equalizer_available", ais_equalizer_available );
		editor.commit( );
	}

	public String getBundleBarsString( )
	{
		// Defaults to an empty string rather than null, so callers can split or parse it without a
		// null check. getCompleteActionWith behaves the same way.
		return prefs.getString( "bundle_bars_string", "" );
	}

	public void setBundleBarsString( String abundle_bars_string )
	{
		editor.putString( "bundle_bars_string", abundle_bars_string );
		editor.commit( );
	}

	public int getEqualizerId( )
	{
		// Defaults to 0 while unset.
		return prefs.getInt( "equalizer_id", 0 );
	}

	public void setEqualizerId( int aequalizer_id )
	{
		editor.putInt( "equalizer_id", aequalizer_id );
		editor.commit( );
	}

	public int getLanguage( )
	{
		return prefs.getInt( "language", -1 );
	}

	public void setLanguage( int alanguage )
	{
		editor.putInt( "language", alanguage );
		editor.commit( );
	}

	public int getVibrationIntensity( )
	{
		// Defaults to 1 while unset.
		return prefs.getInt( "vibration_intensity", 1 );
	}

	public void setVibrationIntensity( int avibration_intensity )
	{
		editor.putInt( "vibration_intensity", avibration_intensity );
		editor.commit( );
	}

	public int getCurrentPlaylistSize( )
	{
		// Defaults to 0, so an unset size reads as an empty playlist.
		return prefs.getInt( "current_playlist_size", 0 );
	}

	public void setCurrentPlaylistSize( int acurrent_playlist_size )
	{
		editor.putInt( "current_playlist_size", acurrent_playlist_size );
		editor.commit( );
	}

	public boolean getPermissionForAutoRotation( )
	{
		// Defaults to true, as do getIsPauseAfterCall, getBlankNotesPreference,
		// getShowNotesPreference and getBottombarMainPreference.
		return prefs.getBoolean( "permission_for_auto_rotation", true );
	}

	public void setPermissionForAutoRotation( boolean apermission_for_auto_rotation )
	{
		editor.putBoolean( "permission_for_auto_rotation", apermission_for_auto_rotation );
		editor.commit( );
	}

	public boolean getIsPauseAfterCall( )
	{
		return prefs.getBoolean( "is_pause_after_call", true );
	}

	public void setIsPauseAfterCall( boolean ais_pause_after_call )
	{
		editor.putBoolean( "is_pause_after_call", ais_pause_after_call );
		editor.commit( );
	}

	public boolean getIsPauseDuringSoundRecorder( )
	{
		// Defaults to false, as do getShufflePreference, both headphone flags and
		// getCompactModePreference.
		return prefs.getBoolean( "is_pause_during_sound_recorder", false );
	}

	public void setIsPauseDuringSoundRecorder( boolean ais_pause_during_sound_recorder )
	{
		editor.putBoolean( "is_pause_during_sound_recorder", ais_pause_during_sound_recorder );
		editor.commit( );
	}

	public int getActivityPreference( )
	{
		// Defaults to 0, as does getRepeatPreference.
		return prefs.getInt( "activity_preference", 0 );
	}

	public void setActivityPreference( int apref )
	{
		editor.putInt( "activity_preference", apref );
		editor.commit( );
	}

	public boolean getShufflePreference( )
	{
		return prefs.getBoolean( "shuffle_preference", false );
	}

	public void setShufflePreference( boolean ashuffle_preference )
	{
		editor.putBoolean( "shuffle_preference", ashuffle_preference );
		editor.commit( );
	}

	public int getRepeatPreference( )
	{
		return prefs.getInt( "repeat_preference", 0 );
	}

	public void setRepeatPreference( int arepeat_preference )
	{
		editor.putInt( "repeat_preference", arepeat_preference );
		editor.commit( );
	}

	public boolean getBlankNotesPreference( )
	{
		return prefs.getBoolean( "blank_notes", true );
	}

	public void setBlankNotesPreference( boolean ablank_notes )
	{
		editor.putBoolean( "blank_notes", ablank_notes );
		editor.commit( );
	}

	public int getIsTabletLayoutPreference( )
	{
		// Stored as an int that is -1 while unset, so a caller can tell a never-stored state apart
		// from any stored value.
		return prefs.getInt( "tablet_layout", -1 );
	}

	public void setIsTabletLayoutPreference( int atablet_layout )
	{
		editor.putInt( "tablet_layout", atablet_layout );
		editor.commit( );
	}

	public boolean getHeadphonesAutoOffPreference( )
	{
		return prefs.getBoolean( "headphones_auto_off", false );
	}

	public void setHeadphonesAutoOffPreference( boolean aheadphones_auto_off )
	{
		editor.putBoolean( "headphones_auto_off", aheadphones_auto_off );
		editor.commit( );
	}

	public boolean getHeadphonesAutoOnPreference( )
	{
		return prefs.getBoolean( "headphones_auto_on", false );
	}

	public void setHeadphonesAutoOnPreference( boolean aheadphones_auto_on )
	{
		editor.putBoolean( "headphones_auto_on", aheadphones_auto_on );
		editor.commit( );
	}

	public boolean getShowNotesPreference( )
	{
		return prefs.getBoolean( "show_notes", true );
	}

	public void setShowNotesPreference( boolean ashow_notes )
	{
		editor.putBoolean( "show_notes", ashow_notes );
		editor.commit( );
	}

	public boolean getBottombarMainPreference( )
	{
		return prefs.getBoolean( "bottombar_main", true );
	}

	public void setBottombarMainPreference( boolean abottombar_main )
	{
		editor.putBoolean( "bottombar_main", abottombar_main );
		editor.commit( );
	}


	public int getBottombarPlaylistPreference( )
	{
		// Both bottom-bar int keys default to -1 while unset. The main bottom bar, by contrast, is
		// a boolean.
		return prefs.getInt( "bottombar_playlist", -1 );
	}

	public void setBottombarPlaylistPreference( int abottombar_playlist )
	{
		editor.putInt( "bottombar_playlist", abottombar_playlist );
		editor.commit( );
	}

	public int getBottombarRecorderPreference( )
	{
		return prefs.getInt( "bottombar_recorder", -1 );
	}

	public void setBottombarRecorderPreference( int abottombar_recorder )
	{
		editor.putInt( "bottombar_recorder", abottombar_recorder );
		editor.commit( );
	}

	public boolean getCompactModePreference( )
	{
		return prefs.getBoolean( "compact_mode", false );
	}

	public void setCompactModePreference( boolean acompact_mode )
	{
		editor.putBoolean( "compact_mode", acompact_mode );
		editor.commit( );
	}

	// ACTIVATION

	public int getActivation( )
	{
		// The stored key does not match the method name, so any search of stored data must use the
		// literal key. The value is 0 while unset.
		return prefs.getInt( "hari_om", 0 );
	}

	public void setActivation( int aactivation )
	{
		editor.putInt( "hari_om", aactivation );
		editor.commit( );
	}

	public String getStartingDateTime( )
	{
		// Kept as a string, not a timestamp. It is null while unset, so any caller that parses it
		// must check for null first.
		return prefs.getString( "cas", null );
	}

	public void setStartingDateTime( String astarting_date_time )
	{
		editor.putString( "cas", astarting_date_time );
		editor.commit( );
	}

	public String getCompleteActionWith( )
	{
		return prefs.getString( "complete_action_with", "" );
	}

	public void setCompleteActionWith( String acomplete_action_with )
	{
		editor.putString( "complete_action_with", acomplete_action_with );
		editor.commit( );
	}

	public boolean getIsProVersionChecked( )
	{
		// Defaults to true while unset.
		return prefs.getBoolean( "plna_v", true );
	}

	public void setIsProVersionChecked( boolean ais_pro_version_checked )
	{
		editor.putBoolean( "plna_v", ais_pro_version_checked );
		editor.commit( );
	}

	// LICENSE CHECK

	public int getLicenseCheck( )
	{
		// -1 while unset, so a stored 0 stays distinguishable. getLicenseNumberOfRun uses the same
		// sentinel.
		return prefs.getInt( "clo", -1 );
	}

	public void setLicenseCheck( int alicense_check )
	{
		editor.putInt( "clo", alicense_check );
		editor.commit( );
	}

	public boolean getLicenseCheckMain( )
	{
		// Defaults to false while unset.
		return prefs.getBoolean( "hlavny_main", false );
	}

	public void setLicenseCheckMain( boolean alicense_check_main )
	{
		editor.putBoolean( "hlavny_main", alicense_check_main );
		editor.commit( );
	}

	public int getLicenseNumberOfRun( )
	{
		return prefs.getInt( "pocet_behov", -1 );
	}

	public void setLicenseNumberOfRun( int alicense_number_of_run )
	{
		editor.putInt( "pocet_behov", alicense_number_of_run );
		editor.commit( );
	}

	// COUNTER

	public int getProtectPoc( )
	{
		// Defaults to 0 while unset. Unlike getOchrancaPocet, it uses its own key and default.
		return prefs.getInt( "ochranca_pocitadla", 0 );
	}

	public void setProtectPoc( int aochranca_pocitadla )
	{
		editor.putInt( "ochranca_pocitadla", aochranca_pocitadla );
		editor.commit( );
	}

	// SORT

	public int getOrderAll( )
	{
		// The top-level order keys all default to 1. The nested ones also default to 1, except
		// getNestedOrderPlaylist, which defaults to 0.
		return prefs.getInt( "order_all", 1 );
	}

	public void setOrderAll( int order_all )
	{
		editor.putInt( "order_all", order_all );
		editor.commit( );
	}

	public int getOrderAlbum( )
	{
		return prefs.getInt( "order_album", 1 );
	}

	public void setOrderAlbum( int order_album )
	{
		editor.putInt( "order_album", order_album );
		editor.commit( );
	}

	public int getOrderArtist( )
	{
		return prefs.getInt( "order_artist", 1 );
	}

	public void setOrderArtist( int order_artist )
	{
		editor.putInt( "order_artist", order_artist );
		editor.commit( );
	}

	public int getOrderFolder( )
	{
		return prefs.getInt( "order_folder", 1 );
	}

	public void setOrderFolder( int order_folder )
	{
		editor.putInt( "order_folder", order_folder );
		editor.commit( );
	}

	public int getOrderPlaylist( )
	{
		return prefs.getInt( "order_playlist", 1 );
	}

	public void setOrderPlaylist( int order_playlist )
	{
		editor.putInt( "order_playlist", order_playlist );
		editor.commit( );
	}

	public int getOrderRec( )
	{
		return prefs.getInt( "order_rec", 1 );
	}

	public void setOrderRec( int order_rec )
	{
		editor.putInt( "order_rec", order_rec );
		editor.commit( );
	}

	public int getNestedOrderAlbum( )
	{
		return prefs.getInt( "nested_order_album", 1 );
	}

	public void setNestedOrderAlbum( int nested_order_album )
	{
		editor.putInt( "nested_order_album", nested_order_album );
		editor.commit( );
	}

	public int getNestedOrderArtist( )
	{
		return prefs.getInt( "nested_order_artist", 1 );
	}

	public void setNestedOrderArtist( int nested_order_artist )
	{
		editor.putInt( "nested_order_artist", nested_order_artist );
		editor.commit( );
	}

	public int getNestedOrderFolder( )
	{
		return prefs.getInt( "nested_order_folder", 1 );
	}

	public void setNestedOrderFolder( int nested_order_folder )
	{
		editor.putInt( "nested_order_folder", nested_order_folder );
		editor.commit( );
	}

	public int getNestedOrderPlaylist( )
	{
		// The only nested order that defaults to 0 rather than 1.
		return prefs.getInt( "nested_order_playlist", 0 );
	}

	public void setNestedOrderPlaylist( int nested_order_playlist )
	{
		editor.putInt( "nested_order_playlist", nested_order_playlist );
		editor.commit( );
	}

	public int getShowNotesSongsOrderAll( )
	{
		// Defaults to 0, as do the current show-notes sorting getters below.
		return prefs.getInt( "show_notes_songs_order_all", 0 );
	}

	public void setShowNotesSongsOrderAll( int show_notes_songs_order_all )
	{
		editor.putInt( "show_notes_songs_order_all", show_notes_songs_order_all );
		editor.commit( );
	}

	public int getShowNotesNotesOrderAll( )
	{
		// Uses the key show_notes_sorting_current, which is separate from the
		// main_show_notes_sorting_current key used by getMainShowNotesNotesOrderCurrent.
		return prefs.getInt( "show_notes_sorting_current", 0 );
	}

	public void setShowNotesNotesOrderAll( int show_notes_sorting_current )
	{
		editor.putInt( "show_notes_sorting_current", show_notes_sorting_current );
		editor.commit( );
	}

	public int getMainShowNotesNotesOrderCurrent( )
	{
		return prefs.getInt( "main_show_notes_sorting_current", 0 );
	}

	public void setMainShowNotesNotesOrderCurrent( int main_show_notes_sorting_current )
	{
		editor.putInt( "main_show_notes_sorting_current", main_show_notes_sorting_current );
		editor.commit( );
	}

	public int getMainShowNotesNotesOrderAll( )
	{
		// Defaults to 3, unlike the other show-notes order getters, which default to 0.
		return prefs.getInt( "main_show_notes_sorting_all", 3 );
	}

	public void setMainShowNotesNotesOrderAll( int main_show_notes_sorting_all )
	{
		editor.putInt( "main_show_notes_sorting_all", main_show_notes_sorting_all );
		editor.commit( );
	}
}

/*
 * Turns a home-screen music widget on and off and forwards its button broadcasts to static methods
 * of WidgetUpdateMusicService. The static isOn flag gates the flow: onUpdate starts the update
 * service with every widget id and sets the flag, while onDeleted stops that service, clears the
 * service's static fields through setToNull and clears the flag. onReceive ignores lifecycle
 * broadcasts other than deletion, shows a toast when a control arrives while off, and otherwise
 * dispatches on the action string. The static allWidgetIds and currentContext are kept so that a
 * later turn-off can reach the same service.
 */
package com.obvivio.Widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obvivio.AudioNotePlayerTrial.MyApplication;
import com.obvivio.AudioNotePlayerTrial.R;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.ServicesTrial.WidgetUpdateMusicService;

public class WidgetMusicProvider extends AppWidgetProvider {

	/**
	 * Set by onUpdate and onDeleted; the turn-off branch of onReceive uses it, or fills it from
	 * the application context, before calling onDeleted.
	 */
	public static Context currentContext; // just in case
	public static final String ACTION_RECORDER_START = "action_recorder_start";
	public static final String ACTION_RECORDER_STOP = "action_recorder_stop";
	public static final String ACTION_RECORDER_TOGGLE = "action_recorder_toggle";
	public static final String ACTION_TAKE_NOTE = "action_take_note";
	public static final String ACTION_FOW = "action_fow";
	public static final String ACTION_BACK = "action_back";
	public static final String ACTION_REPEAT = "action_repeat";
	public static final String ACTION_REV = "action_rev";
	public static final String ACTION_NEXT = "action_next";
	public static final String ACTION_PLAY = "action_play";
	public static final String ACTION_PAUSE = "action_pause";
	public static final String ACTION_TURN_OFF = "action_turn_off";
	public static final String ACTION_STOP = "action_stop";
	public static final String ACTION_MAIN_ACTIVITY = "action_main_activity";
	/**
	 * True from onUpdate until onDeleted or setToNull; while false, every control action except
	 * turn-off is refused with a toast.
	 */
	public static boolean isOn = false; 
	public static final String APPWIDGET_ENABLED = "android.appwidget.action.APPWIDGET_ENABLED";
	public static final String APPWIDGET_UPDATE = "android.appwidget.action.APPWIDGET_UPDATE";
	public static final String APPWIDGET_DISABLED = "android.appwidget.action.APPWIDGET_DISABLED";
	public static final String APPWIDGET_DELETED = "android.appwidget.action.APPWIDGET_DELETED";
	/**
	 * Stays null until the first onUpdate, so a delete or turn-off before then hands null ids to
	 * onDeleted.
	 */
	public static int[] allWidgetIds; // for cancel when widget turns off
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		try {
			// A widget that is already on is first torn down through onDeleted, which shows the
			// off toast and clears isOn, and is then restarted below, so a repeated update
			// restarts the service instead of stacking a second start.
			if (isOn) onDeleted(context, appWidgetIds);
			else 
				Toast.makeText(context,
						context.getResources().getString(R.string.audio_note_widget_on),
						Toast.LENGTH_LONG).show();
			// Get Application Widget Object Allocated (from Manifest)
			ComponentName thisWidget = new ComponentName(context, WidgetMusicProvider.class);
			// THIS IS THE LIST OF ALL INSTANCES OF WIDGET THAT USER HAS INSTALLED ON THIS HOME SCREEN
			// can get an Id of the specific widget if user placed multiple ones
			allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
			// Pass the widget ids to the update service and start it
			Intent intent = new Intent(
				context.getApplicationContext(), WidgetUpdateMusicService.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
			// Remember the context for a later turn off
			currentContext = context;
			// The flag is set before startService; if that call throws, the catch swallows it and
			// isOn stays true.
			isOn = true;
			context.startService(intent);
		}
		catch (Exception e) {}
	}
	
	// Handles user interaction
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception in the body is swallowed, including a NullPointerException from an intent
		// with no action, and super.onReceive still runs afterwards.
		try {
			// Of the widget lifecycle broadcasts only deletion is handled here
			if (intent.getAction().equals(APPWIDGET_UPDATE) ||
				intent.getAction().equals(APPWIDGET_ENABLED) ||
				intent.getAction().equals(APPWIDGET_DISABLED)||
				intent.getAction().equals(APPWIDGET_DELETED))	{
				// Deletion tears down with the stored allWidgetIds rather than any ids carried by
				// the intent.
				if (intent.getAction().equals(APPWIDGET_DELETED)) onDeleted(context, allWidgetIds);
			}
			else if (!isOn && !intent.getAction().equals(ACTION_TURN_OFF)) {
				// ACTION_TURN_OFF is exempt here so that it reaches the turn-off branch even while
				// the widget is off.
				Toast.makeText(context,
					context.getResources().getString(R.string.audio_note_widget_off),
					Toast.LENGTH_LONG).show();
			}
			else {
				PreferencesSettings preference = new PreferencesSettings(context);
				// Play and pause both call the same toggle, so either action flips the current
				// state.
				if (intent.getAction().equals(ACTION_PLAY)) {
					WidgetUpdateMusicService.playPauseButton();
				}
				else if (intent.getAction().equals(ACTION_PAUSE)) {
					WidgetUpdateMusicService.playPauseButton();
				}
				else if (intent.getAction().equals(ACTION_FOW)) {
					WidgetUpdateMusicService.fowButton();
				}
				else if (intent.getAction().equals(ACTION_NEXT)) {
					WidgetUpdateMusicService.nextButton();
				}
				else if (intent.getAction().equals(ACTION_REV)) {
					WidgetUpdateMusicService.revButton();
				}
				else if (intent.getAction().equals(ACTION_BACK)) {
					WidgetUpdateMusicService.backButton();
				}
				else if (intent.getAction().equals(ACTION_RECORDER_TOGGLE)) {
					// If Recorder is on, then turn it off, otherwise on
					if (WidgetUpdateMusicService.isRecording)
						WidgetUpdateMusicService.recorderStopButton(context);
					else {
						// Whether playback pauses while recording
						boolean recorderPause = preference.getIsPauseDuringSoundRecorder();
						WidgetUpdateMusicService.recorderStartButton(context, recorderPause);
					}
				}
				else if (intent.getAction().equals(ACTION_RECORDER_START)) {
					boolean recorderPause = preference.getIsPauseDuringSoundRecorder();
					WidgetUpdateMusicService.recorderStartButton(context, recorderPause);
				}
				else if (intent.getAction().equals(ACTION_RECORDER_STOP)) {
					WidgetUpdateMusicService.recorderStopButton(context);
				}
				else if (intent.getAction().equals(ACTION_REPEAT)) {
					// The mode cycles 0 to 1, 1 to 2, 2 to 0; any other stored value is only
					// incremented, so 3 becomes 4.
					int repeat_mode = preference.getRepeatPreference(); // 0, 1, or 2
					// Cycle through the repeat modes
					if (repeat_mode == 2) repeat_mode = 0;
					else repeat_mode++;
					// The new mode is saved first, so the service sees the same value the
					// preferences hold.
					preference.setRepeatPreference(repeat_mode);
					WidgetUpdateMusicService.repeatButton(repeat_mode);
				}
				else if (intent.getAction().equals(ACTION_TURN_OFF)) {
					// If there is lack of context, then take any context
					// either available or passed down to Receiver
					if (currentContext == null) {
						// With no remembered context, onDeleted runs even when isOn is false; with
						// one, it runs only while isOn is true.
						if (MyApplication.getAppContext() != null)
							currentContext = MyApplication.getAppContext();
						else currentContext = context;
						onDeleted(currentContext, allWidgetIds);
					}
					else if (isOn) {
						onDeleted(currentContext, allWidgetIds);
					}
				}
			}
		} 
		catch (Exception e) {}
		super.onReceive(context, intent);
	}
	
	/**
	 * Three separate try blocks let the service still be stopped and its state cleared when the
	 * toast or turnWidgetOff throws.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		try {
				Toast.makeText(context,
						context.getResources().getString(R.string.audio_note_widget_off),
						Toast.LENGTH_LONG).show();
		}
		catch (Exception e) {}
		try {
			WidgetUpdateMusicService.turnWidgetOff();
		}
		catch (Exception e) {}
		try {
			Intent intent = new Intent(
					context.getApplicationContext(), WidgetUpdateMusicService.class);
			// The ids put here may be null when onDeleted runs before any onUpdate.
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
			// for real stop service
			context.stopService(intent);
			// Remembering this context lets a later turn-off call onDeleted again without a
			// receiver context.
			currentContext = context;
			setToNull();
			isOn = false;
		}
		catch (Exception e) {}
		super.onDeleted(context, appWidgetIds);
	}
	
	// Clears the static state of the widget service
	private void setToNull() {
		// Each reference in the service's static state is dropped so the objects can be collected;
		// the null checks only skip the assignment.
		try {
			if (WidgetUpdateMusicService.recorder != null)
				WidgetUpdateMusicService.recorder = null;
			if (WidgetUpdateMusicService.mediaPlayer != null)
				WidgetUpdateMusicService.mediaPlayer = null;
			if (WidgetUpdateMusicService.currentFile != null)
				WidgetUpdateMusicService.currentFile = null;
			if (WidgetUpdateMusicService.remoteViews != null)
				WidgetUpdateMusicService.remoteViews = null;
			if (WidgetUpdateMusicService.dbConnector != null)
				WidgetUpdateMusicService.dbConnector = null;
			if (WidgetUpdateMusicService.allSongs != null)
				WidgetUpdateMusicService.allSongs = null;
			if (WidgetUpdateMusicService.mManager != null)
				WidgetUpdateMusicService.mManager = null;
			if (WidgetUpdateMusicService.notification != null)
				WidgetUpdateMusicService.notification = null;
			if (WidgetUpdateMusicService.contentViewRemoteViews != null)
				WidgetUpdateMusicService.contentViewRemoteViews = null;
			// The timer is cancelled before its reference is dropped, and a failing cancel does
			// not stop the rest of the reset.
			if (WidgetUpdateMusicService.myTimer != null) {
				try {
					WidgetUpdateMusicService.myTimer.cancel();
				}
				catch (Exception e) {}
				WidgetUpdateMusicService.myTimer = null;
			}
			if (WidgetUpdateMusicService.mVibrator != null)
				WidgetUpdateMusicService.mVibrator = null;
			// hard-code other values that were set
			WidgetUpdateMusicService.time = 0;
			// Numeric and flag fields are returned to their starting values so the next onUpdate
			// begins from an idle service.
			WidgetUpdateMusicService.currentFileId = 0;
			WidgetUpdateMusicService.isStarted = false;
			WidgetUpdateMusicService.isRecording = false;
			WidgetUpdateMusicService.noteIsTaken = false;
			WidgetUpdateMusicService.playWasPressed = false;
			// Clearing isOn here as well leaves the widget off even when onDeleted's later
			// assignment is skipped by an exception.
			isOn = false;
		}
		catch (Exception e) {} // Just in case
	}
}

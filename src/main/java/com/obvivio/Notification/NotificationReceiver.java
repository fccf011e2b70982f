package com.obvivio.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.ServicesTrial.MainService;

/**
 * Handles notification buttons while the activity is hidden and forwards them to the static
 * controls of MainService.
 */
public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        // Preferences are read again on each broadcast, so a changed setting applies on the next
        // button press.
        PreferencesSettings preference = new PreferencesSettings(context);

        // Toggle: stops while MainService reports recording, otherwise starts with the saved
        // pause-during-recording preference.
        if (intent.getAction().equals(ACTION_RECORDER_TOGGLE)) { // For the sound recorded
			// This section is caused out of the activity, when the activity is hidden and the application being run on it's own

            if (MainService.isRecording) {
                MainService.recorderStopButton(context);
            } else {
                boolean isPause = preference.getIsPauseDuringSoundRecorder();
                MainService.recorderStartButton(context, isPause);
            }
		} else if (intent.getAction().equals(ACTION_PLAYER)) { // For the music player action
            MainService.startPlayButton();
		}
	}

	public final static String ACTION_RECORDER_TOGGLE = "action_recorder_toggle";
	public final static String ACTION_PLAYER = "action_player";
    public final static String ACTION_TAKE_NOTE = "action_take_note";
}

/*
 * Drives the alarm screen from start to end under Robolectric. A recreated database holds one
 * song, and the alarm dialogs then pick that song, a start position, a repeat choice, a volume, a
 * time 90 minutes ahead and the 12-hour clock. Pressing OK must store each choice in the
 * preferences and return RESULT_OK with an alarm_state extra. That result is then handed to
 * MainActivity, which must leave a wake-up alarm scheduled near the chosen time. The steps run in
 * a fixed order because the note picker's intent carries the file of the song chosen before it.
 */
package com.obvivio.AudioNotePlayerTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TimePicker;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MyAlarmService;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {
	/**
	 * Path of the only song inserted; it is both the file of the database row and the current file
	 * the alarm must keep.
	 */
	static final String SONG = "/music/a.mp3";
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Reads the text of a TextView under root; a view of another type under that id would throw a
	 * ClassCastException here.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the most recently shown dialog, which is the one the click opened only if the click
	 * opens a dialog at all.
	 */
	static Dialog click(View root, int id) {
		root.findViewById(id).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void alarmWithSongStartTimeRepeatVolumeAndModeThenMainActivityBindsTheAlarmService() {
		DatabaseConnector db = new DatabaseConnector(app);
		// Starting from a recreated database means the single song inserted next is row 0 of the
		// list picked from.
		db.recreate();
		db.insertSong(1, SONG, "Song A", "a.mp3", "1:00", "Album", "Artist", 1, 1, null, -1,
				1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "music", SONG, 0, 0, "/music", 0, 0);
		StartApp.host();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
		Intent start = new Intent(main, AlarmActivity.class).putExtra("activity_for_result", true)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, start).setup().get();
		View screen = alarm.getWindow().getDecorView();
		PreferencesSettings preference = new PreferencesSettings(app);

		// the song to ring, from the current list; picking it switches the alarm on
		ListView list = click(screen, R.id.alarm_sound_id).findViewById(R.id.alarm_current_playlist_listView);
		// performItemClick with a freshly built row view reaches the list's item-click listener
		// the way a tap would.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("Song A", text(screen, R.id.alarm_sound_normal));
		assertEquals(View.VISIBLE, alarm.findViewById(R.id.alarm_on).getVisibility());

		// start at a note position: the picker's 30.5 s comes back a second earlier, cut to whole seconds
		Dialog wheel = click(screen, R.id.alarm_time_id);
		wheel.findViewById(R.id.wheel_select_note).performClick();
		IntentForResult picker = shadowOf(alarm).getNextStartedActivityForResult();
		assertEquals(WheelSpinnerSelectNoteProgress.class.getName(), picker.intent.getComponent().getClassName());
		assertEquals(SONG, picker.intent.getStringExtra("current_file"));
		// The picker's reply is a progress of 30500 ms with checked set, as if a note had been
		// chosen.
		shadowOf(alarm).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra("progress", 30500).putExtra("checked", true));
		wheel.findViewById(R.id.wheel_ok).performClick();
		// Worked number: 30500 ms less one second is 29500 ms, shown cut to whole seconds as 0:29
		// against the song's 1:00, and stored as 29000 below.
		assertEquals("0:29 / 1:00", text(screen, R.id.alarm_time_normal));

		Dialog repeat = click(screen, R.id.alarm_repeat_id);
		repeat.findViewById(R.id.alarm_radio_repeat_stop).performClick();
		repeat.findViewById(R.id.alarm_repeat_ok).performClick();
		Dialog volume = click(screen, R.id.alarm_volume_id);
		((SeekBar) volume.findViewById(R.id.alarm_volume_seekbar)).setProgress(3);
		volume.findViewById(R.id.alarm_volume_ok).performClick();
		// Only the chosen level before the slash is checked.
		assertTrue(text(screen, R.id.alarm_volume_normal).startsWith("3 / "));

		// ring 90 minutes from now
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, 90);
		TimePicker time = (TimePicker) alarm.findViewById(R.id.alarm_timePicker);
		// Hour and minute are typed straight into the picker's display fields, taken from a
		// calendar 90 minutes ahead so the time may roll past the hour.
		time.hour_display.setText(String.valueOf(at.get(Calendar.HOUR_OF_DAY)));
		time.min_display.setText(String.valueOf(at.get(Calendar.MINUTE)));

		// the alarm menu switches the clock to 12 h
		Menu menu = new RoboMenu(alarm);
		alarm.onCreateOptionsMenu(menu);
		alarm.onOptionsItemSelected(menu.findItem(R.id.menu_settings));
		Dialog mode = ShadowDialog.getLatestDialog();
		mode.findViewById(R.id.radio_12).performClick();
		mode.findViewById(R.id.menu_alarm_ok).performClick();

		alarm.findViewById(R.id.alarm_ok).performClick();
		// The brace in the toast template is replaced by the expected time left, 1h : 30min for an
		// alarm 90 minutes away.
		assertEquals(alarm.getString(R.string.alarmactivity_time_left).replace("{", "1h : 30min"), ShadowToast.getTextOfLatestToast());

		assertEquals(SONG, preference.getAlarmCurrentFile());
		assertEquals(29000, preference.getAlarmCurrentPosition());
		assertEquals(1, preference.getAlarmRepeat());
		assertEquals(3, preference.getAlarmVolume());
		assertEquals(12, preference.getAlarmTimeMode());
		assertEquals(at.get(Calendar.HOUR_OF_DAY), preference.getAlarmHoursOfDay());
		assertEquals(at.get(Calendar.MINUTE), preference.getAlarmMinutes());
		assertTrue(preference.getAlarmState());
		ShadowActivity shadow = shadowOf(alarm);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertTrue(shadow.getResultIntent().getBooleanExtra("alarm_state", false));

		// back in MainActivity the alarm service is bound and arms its alarm for that time
		TimerActivityTest.serviceToBind(MyAlarmService.class);
		// Request code 8 delivers the alarm screen's result; idling the main looper lets the bind
		// and the scheduling run before the alarm is read.
		main.onActivityResult(8, shadow.getResultCode(), shadow.getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		ScheduledAlarm ring = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, ring.type);
		// The trigger time is only checked to within a minute, since the alarm keeps hour and
		// minute and drops the seconds.
		assertEquals(SystemClock.elapsedRealtime() + 90 * 60000, ring.triggerAtTime, 60000);
	}
}

/*
 * Checks that the alarm service, given an alarm time ten minutes ahead in the preferences, goes to
 * the foreground with a notification that opens the main screen. It then checks that the service
 * sets a wake-up alarm for about that moment. When the test fires that alarm, the service must
 * start the main screen and send the ring message to the bound client. The bind and fire steps
 * come from the timer service test's helpers.
 */
package com.obvivio.ServicesTrial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.SystemClock;

import com.obvivio.AudioNotePlayerTrial.MainActivity;
import com.obvivio.Classes.PreferencesSettings;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class MyAlarmServiceTest {

	@Test
	public void alarmRingsAtTheStoredTimeOpensMainActivityAndTellsTheClient() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The target time is now plus ten minutes, stored as hour of day and minute only.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, 10);
		PreferencesSettings pref = new PreferencesSettings(app);
		pref.setAlarmHoursOfDay(at.get(Calendar.HOUR_OF_DAY));
		pref.setAlarmMinutes(at.get(Calendar.MINUTE));
		// the intent MainActivity binds with
		Intent bind = new Intent(MyAlarmService.class.getName()).setPackage(app.getPackageName());
		// Only onCreate runs here; the client's first message arrives through the helper on the
		// next line.
		ServiceController<MyAlarmService> sc = Robolectric.buildService(MyAlarmService.class, bind).create();
		List<Integer> replies = MyTimerServiceTest.bindAndCreate(sc, bind);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
		// The notification's content intent must carry the extra alarm_activity_start set to the
		// string true.
		Notification notification = shadowOf(sc.get()).getLastForegroundNotification();
		assertEquals("true", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("alarm_activity_start"));

		// Fire the alarm, then run the service intent it started, as the system would.
		ScheduledAlarm alarm = MyTimerServiceTest.fire(alarms, sc);
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		// The one-minute tolerance covers the dropped seconds. At 12:03:40 the target is 12:13:40,
		// stored as 12:13, so the trigger is about 9 min 20 s ahead, inside 10 min ± 1 min.
		assertEquals(10 * 60000L, alarm.triggerAtTime - SystemClock.elapsedRealtime(), 60000);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// The first reply the client gets is the ring message.
		assertEquals(MyAlarmService.MSG_DATA_RING, (int) replies.get(0));
	}
}

/*
 * Tests the sleep timer from its setting screen to the alarm going off. The test builds
 * MainActivity with the main service registered, opens the timer screen, sets 4 minutes with taps
 * and a held press, and saves. It then passes the result into MainActivity by hand with request 7,
 * after which the timer service registered by serviceToBind is bound and schedules an alarm. The
 * test fires that alarm itself and checks the toast and the preferences, read through a second
 * instance over the same saved settings.
 */
package com.obvivio.AudioNotePlayerTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.ServicesTrial.MyTimerService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {
	Application app = RuntimeEnvironment.getApplication();

	/** The service the app binds, created as the host would create it on the bind. */
	static Service serviceToBind(Class<? extends Service> type) {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(type.getName()).setPackage(app.getPackageName());
		Service service = Robolectric.buildService(type, bind).create().get();
		// Registering under the class-name intent lets a later bindService with the same intent
		// receive this instance's binder; the service is returned so the test can start it
		// directly.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, type), service.onBind(bind));
		return service;
	}

	@Test
	public void minutesUpDownAndHeldWithLastSongThenMainActivityBindsTheTimerService() {
		StartApp.host();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
		Intent start = new Intent(main, TimerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		TimerActivity timer = Robolectric.buildActivity(TimerActivity.class, start).setup().get();
		TextView shown = (TextView) timer.findViewById(R.id.timer_h_and_min);
		View up = timer.findViewById(R.id.timer_up);

		up.performClick();
		up.performClick();
		timer.findViewById(R.id.timer_down).performClick();
		// Two ups and a down from zero give 2 minutes, and the timer shows as on.
		assertEquals("0h : 2min", shown.getText().toString());
		assertEquals(View.VISIBLE, timer.findViewById(R.id.timer_on).getVisibility());
		// held: a step at 500 ms, then one every 100 ms until let go
		up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Holding for 650 ms adds two steps; CANCEL ends the repeats like a release, and another
		// second of idle shows none remain, so 2 + 2 gives 4.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650));
		up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("0h : 4min", shown.getText().toString());

		timer.findViewById(R.id.timer_checkbox).performClick();
		timer.findViewById(R.id.timer_ok).performClick();
		PreferencesSettings preference = new PreferencesSettings(app);
		assertTrue(preference.getTimerState());
		assertEquals(4, preference.getTimerMin());
		// Both the running minutes and the origin are 4, and the checkbox, tapped once, is stored
		// as checked.
		assertEquals(4, preference.getTimerMinOrigin());
		assertTrue(preference.getTimerChecked());
		ShadowActivity shadow = shadowOf(timer);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertTrue(shadow.getResultIntent().getBooleanExtra("isTimeChanged", false));

		// back in MainActivity the timer service is bound and sets its alarm 4 minutes ahead
		Service service = serviceToBind(MyTimerService.class);
		// MainActivity's result handler is called directly with request 7, the code used here for
		// the timer screen.
		main.onActivityResult(7, shadow.getResultCode(), shadow.getResultIntent());
		assertEquals(main.getString(R.string.mainactivity_sleep_timer), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// The alarm is a wake-up at wall-clock time 4 × 60000 ms from now, allowing one second of
		// difference.
		assertEquals(System.currentTimeMillis() + 4 * 60000, alarm.triggerAtTime, 1000);
		// the alarm goes off: the service rings MainActivity, which ends the timer (nothing is playing)
		service.onStart(shadowOf(alarm.operation).getSavedIntent(), 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.mainactivity_sleep_timer_completed), ShadowToast.getTextOfLatestToast());
		// Once the timer has completed, its state in the preferences is cleared.
		assertFalse(preference.getTimerState());
	}
}

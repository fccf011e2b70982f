/*
 * Drives the sleep timer service from the client side and shares two helpers with the alarm
 * service test. One helper binds the way the client does and collects the reply codes. The other
 * fires the next scheduled alarm and hands the service intent it starts back to the same service
 * controller, because Robolectric records started services without running them. The test stores a
 * 45-minute timer. It expects a first alarm at 30 minutes, a second at the remaining 15, and the
 * ring reply only after the second fires.
 */
package com.obvivio.ServicesTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.obvivio.Classes.PreferencesSettings;

import java.util.ArrayList;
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
public class MyTimerServiceTest {

	/** Binds as MainActivity does (MSG_ON_CREATE with a reply Messenger); returns the replies' what values. */
	static <S extends android.app.Service> List<Integer> bindAndCreate(ServiceController<S> sc, Intent bind) throws Exception {
		final List<Integer> replies = new ArrayList<Integer>();
		// The message code is 0. Its only payload is the reply Messenger.
		Message msg = Message.obtain(null, 0);
		// Replies go to a handler on the main looper, so they land in the list only when that
		// looper is idled.
		msg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) { replies.add(m.what); }
		});
		// Wraps the service's binder in a Messenger so the message reaches the service's own
		// handler.
		new Messenger(sc.get().onBind(bind)).send(msg);
		// Runs the queued main-looper work, so replies posted during setup are already in the list
		// when it returns.
		shadowOf(Looper.getMainLooper()).idle();
		return replies;
	}

	/** Fires the alarm the way AlarmManager does and hands the started intent to the service. */
	static ScheduledAlarm fire(ShadowAlarmManager alarms, ServiceController<?> sc) {
		Application app = RuntimeEnvironment.getApplication();
		// Takes the alarm that is due next. The tests above rely on it being the one the service
		// just set.
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// Sends the alarm's PendingIntent. The intent it starts is only recorded, and
		// getNextStartedService returns it on the next line.
		alarms.fireAlarm(alarm);
		// Delivers that intent to the existing service instance with flags 0 and start id 1, so
		// the service's own state carries over between firings.
		sc.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return alarm;
	}

	@Test
	public void sleepTimerArmsInHalfHourStepsThenTellsTheClient() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// With 45 minutes stored, the first step is 30 minutes and the second is the 15 left over.
		new PreferencesSettings(app).setTimerMin(45);
		// the intent MainActivity binds with
		Intent bind = new Intent(MyTimerService.class.getName()).setPackage(app.getPackageName());
		ServiceController<MyTimerService> sc = Robolectric.buildService(MyTimerService.class, bind).create();
		List<Integer> replies = bindAndCreate(sc, bind);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));

		ScheduledAlarm first = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, first.type);
		// Wall-clock alarm; the two-second tolerance absorbs the time the test itself takes.
		assertEquals(30 * 60000L, first.triggerAtTime - System.currentTimeMillis(), 2000);
		fire(alarms, sc);
		// After the first firing, 45 − 30 = 15 minutes remain.
		assertEquals(15 * 60000L, alarms.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis(), 2000);
		// An intermediate step must not tell the client anything.
		assertTrue(replies.isEmpty());
		fire(alarms, sc);
		assertEquals(MyTimerService.MSG_DATA_RING, (int) replies.get(0));
	}
}

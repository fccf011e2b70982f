package com.obvivio.ServicesTrial;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.SystemClock;

import com.obvivio.AudioNotePlayerTrial.MainActivity;
import com.obvivio.AudioNotePlayerTrial.R;
import com.obvivio.Classes.PreferencesSettings;

import java.util.Calendar;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Bound service that arms one AlarmManager alarm for the stored hour and minute. When the alarm
 * fires, it wakes the screen, brings MainActivity to the front and reports back to the client. All
 * work runs through alarmMessageHandler, so messages are handled one at a time on the thread that
 * created the service.
 */
public class MyAlarmService extends Service {
	private PendingIntent pendingIntent;
	private Intent intent;
	public static final int MSG_ON_CREATE = 0;
	public static final int MSG_DATA_SET_ALARM = 1;
	public static final int MSG_DATA_RING = 2;
	private AlarmManager alarmManager;
	private PowerManager.WakeLock screenLock;
	private Messenger replyMessenger;

	@Override
	public void onCreate() {
		 alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The bind intent is kept so that PendingIntent.getService in MSG_ON_CREATE targets this
		// same service, and each alarm comes back as onStart.
		this.intent = intent;
	    return alarmMessenger.getBinder();
	}
	
	@Override
	public void onDestroy() {
	    try {
		    if ((alarmManager != null) && (pendingIntent != null)) {
			   	alarmManager.cancel(pendingIntent);
			   	alarmManager = null;
			   	pendingIntent = null;
			}
	    }
	    catch (Exception e) {}
	    super.onDestroy();
	}
	
	 @Override
	  public void onStart(Intent intent, int startId) {
		 // Every alarm delivery arrives here; the handler decides whether to re-arm or ring.
		 alarmMessageHandler.obtainMessage(MSG_DATA_SET_ALARM).sendToTarget();
	  }
	 
	 @Override
	 public boolean onUnbind(Intent intent) {
		 // Each teardown step has its own try, so a failure in one does not skip the wake lock
		 // release, foreground removal, alarm cancel or stopSelf.
		 try {
			 if (screenLock != null) {
				screenLock.release();
				screenLock = null;
			 }
		 }
		 catch (Exception e) {}
		 try {stopForeground(true);} catch (Exception e) {}
		 try {
			if ((alarmManager != null) && (pendingIntent != null)) {
				alarmManager.cancel(pendingIntent);
				alarmManager = null;
				pendingIntent = null;
			}
		 }
		 catch (Exception e) {}
		 try {
		    stopSelf();
		 }
		 catch (Exception e) {}
		 return super.onUnbind(intent);
	 }

	// Handler for incoming messages from clients.
	@SuppressLint("HandlerLeak") 
	class MsgHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ON_CREATE:
				try {
					screenLock = null;
					replyMessenger = msg.replyTo;
					// Request code 0 and flags 0: for an equal intent, a later MSG_ON_CREATE gets
					// the same PendingIntent back, so the alarm slot is reused rather than added.
					pendingIntent = PendingIntent.getService(MyAlarmService.this, 0, intent, 0);
					// Must follow the pendingIntent assignment; setAlarmTime hands pendingIntent
					// to alarmManager.set.
					setAlarmTime();
					// Bring service to the foreground because it will stay on even when user will
					// exit application
					// Notification will be alarm icon
					Notification notification = new Notification(R.drawable.alarm_icon,
					getText(R.string.myalarmservice_notification_title),
			   		System.currentTimeMillis());
					// The PendingIntent to launch our activity if the user selects this
						// notification
					Intent notificationIntent = new Intent(MyAlarmService.this, MainActivity.class);
					notificationIntent.putExtra("alarm_activity_start", "true");
					notificationIntent.addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
					PendingIntent contentIntent = PendingIntent.getActivity(
						MyAlarmService.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.flags |= Notification.FLAG_AUTO_CANCEL; // Cleared when the user
						// selects the notification.
					notification.setLatestEventInfo(MyAlarmService.this,
						getText(R.string.myalarmservice_notification_title),	
						getText(R.string.myalarmservice_notification_message),
						contentIntent);
					// Notification id; stopForeground(true) in onUnbind removes this notification
					// again.
					startForeground(1439, notification);
				}
				catch (Exception e) {}
				// Check if application was broken into
				// If so, make music unavailable for play
				try {
					// Takes the stored CRC of classes.dex from the installed package, runs CRC32
					// over its low bits and compares the result with the number in
					// R.string.zip_file. A mismatch clears MainActivity.player.
					ZipFile zf = new ZipFile(getApplicationInfo().sourceDir);
					ZipEntry ze = zf.getEntry("classes.dex"); // checksum variable
					if (ze != null) {
						CRC32 crc = new CRC32();
						crc.update((int) ze.getCrc()); // <-- cast to int; update takes int value
					    long transformedResponseCode = crc.getValue();
					    // if the application was stripped off its resources/etc.
						long goodValue = Long.parseLong(getResources().getString(R.string.zip_file));
						// A zip_file string that is not a number throws NumberFormatException,
						// which is caught below and leaves player untouched.
						if (transformedResponseCode != goodValue) MainActivity.player = null; //destroy music
					}
				}
				catch (ArithmeticException e) {}
				catch (Exception e) {}
				break;

			case MSG_DATA_SET_ALARM:
				// Put this in try catch block to avoid sudden termination
				try {
					// Check if it is essential to set a new alarm
					// Always create instance of PreferencesSettings BEFORE running
					// Wakelock because we must access data in within this metod still
					PreferencesSettings preference = new PreferencesSettings(MyAlarmService.this);

					// Acquire WakeLock before run alarm, otherwise alarm will never go off
					PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
					@SuppressWarnings("deprecation")
					PowerManager.WakeLock wakeLook =  pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My wakelook");
					// Released automatically after one second; the lock is not kept in a field, so
					// nothing else releases it.
					wakeLook.acquire(1000); 
					// if 30 minutes trigger was last, then set new alarm
					// Otherwise continuously set alarm
					if(preference.getAlarm30() != -1){
						// Check current time
						setAlarmTime();
					}
					else {
						// Ring alarm
						alarmMessageHandler.obtainMessage(MSG_DATA_RING).sendToTarget();
					}
				}
				catch (Exception e) {}
				break;

			case MSG_DATA_RING:
				try {
					// Activate Screen Lock Time-Out
					PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
					screenLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | // keeps screen bright
							PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG"); // forces device to "wakeup"
					// Held with no timeout; only onUnbind releases it.
					screenLock.acquire();	
					// Send Application to front
					Intent i = new Intent();
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setAction(android.content.Intent.ACTION_VIEW);
					i.setComponent(ComponentName.unflattenFromString("com.obvivio.AudioNotePlayerTrial" +
					"/com.obvivio.AudioNotePlayerTrial.MainActivity"));
					startActivity(i);
					// Respond to Activity
					// This will be used to let Activity know that Alarm was ringed
					Message msg2 = alarmMessageHandler.obtainMessage(MSG_DATA_RING);
					msg2.setData(msg.getData());
					replyMessenger.send(msg2);
				}
				catch (Exception e) {}
				break;
			default:
				super.handleMessage(msg); // parent class
			}
		}
	}
	
	protected Handler alarmMessageHandler = new MsgHandler(); // local handler

	// Target for clients to send messages to alarmMessageHandler.
	// Its IBinder is returned from onBind,
	// so client can be able to call alarmMessenger.send, and alarmMessenger to "call" on methods of MyAlarmService 
	final Messenger alarmMessenger = new Messenger(alarmMessageHandler);

	// Used to set alarm
	public void setAlarmTime() {
		PreferencesSettings preference = new PreferencesSettings(this);
		Calendar c = java.util.Calendar.getInstance();
		// Track hours and minutes
		int hourOfDay_current = c.get(java.util.Calendar.HOUR_OF_DAY);
		int minute_current = c.get(java.util.Calendar.MINUTE);
		// Sum of Hours and Minutes
		int result_current = (hourOfDay_current * 60) + minute_current;
		// Tracking alarm ring time
		int result_minute = preference.getAlarmMinutes();
		int result_hourOfDay = preference.getAlarmHoursOfDay();
		// Sum of Hours and Minutes
		int result_preference = (result_hourOfDay * 60) + result_minute;
		int result_minutes_all;
		if ((result_current - result_preference) < 0)
			result_minutes_all = Math.abs(result_current - result_preference); 
		else
			result_minutes_all = (24 * 60) - result_current + result_preference;
		int current_sec = c.get(java.util.Calendar.SECOND);
		int result_sec = (result_minutes_all * 60);
		// Check if Time to Trigger is less than seconds
		if (result_sec > current_sec) result_sec -= current_sec;
		int result_sec_all = result_sec;
		int resultSec = result_sec_all;
		// Alarm in set when elapsed time since the device boot it passed
		// it is not as per UTC time zone
		alarmManager.set((AlarmManager.ELAPSED_REALTIME_WAKEUP),
			(SystemClock.elapsedRealtime() + (resultSec * 1000)), pendingIntent);
		preference.setAlarm30(-1); // just in case set to -1
	}
}

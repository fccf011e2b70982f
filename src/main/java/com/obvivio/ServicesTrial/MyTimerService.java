package com.obvivio.ServicesTrial;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;

import com.obvivio.AudioNotePlayerTrial.MainActivity;
import com.obvivio.AudioNotePlayerTrial.R;
import com.obvivio.Classes.PreferencesSettings;

import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Bound sleep timer. It schedules the remaining minutes in RTC_WAKEUP steps of at most 30, then
 * holds a partial wake lock and tells the client.
 */
public class MyTimerService extends Service {
	private PendingIntent pendingIntent;
	private Intent intent;
	private PowerManager.WakeLock screenLock;
	public static final int MSG_ON_CREATE = 0;
	public static final int MSG_DATA_SET_TIMER = 1;
	public static final int MSG_DATA_RING = 2;
	private AlarmManager timerManager;
	private Messenger replyMessenger;
	// Do not use value 0 for final
	private static final int LAST_SONG_WITHOUT_TIMER = -100;

	@Override
	public void onCreate() {
		timerManager = (AlarmManager)getSystemService(ALARM_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		this.intent = intent;
		return timerMessenger.getBinder();
	}
	
	@Override
	public void onDestroy() {
	    try {
	    	if ((timerManager != null) && (pendingIntent != null)) {
		    	timerManager.cancel(pendingIntent);
		    	timerManager = null;
		    	pendingIntent = null;
	    	}
	    }
	    catch (Exception e) {}	    
	    super.onDestroy();
	}
	
	 @Override
	  public void onStart(Intent intent, int startId) {
		 timerMessageHandler.obtainMessage(MSG_DATA_SET_TIMER).sendToTarget();
	  }
	 
	 @Override
	 public boolean onUnbind(Intent intent) {
		 try {
			 stopSelf();
		 }
		 catch (Exception e) {} 
		 try {
			if (screenLock != null) screenLock.release();
		 }
		 catch (Exception e) {}
		 try {
			if ((timerManager != null) && (pendingIntent != null)) {
		    	timerManager.cancel(pendingIntent);
		    	timerManager = null;
		    	pendingIntent = null;
			}
		 }
		 catch (Exception e) {}
		 // timerManager and pendingIntent were nulled just above, so this call only reaches
		 // super.onDestroy.
		 onDestroy();
		 return super.onUnbind(intent);
	 }

	// Handler for incoming messages from clients.
	@SuppressLint("HandlerLeak") 
	class MsgHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ON_CREATE:
				screenLock = null; // just in case
				replyMessenger = msg.replyTo;
				// Same request code and flags as any earlier call, so an equal intent reuses one
				// PendingIntent.
				pendingIntent = PendingIntent.getService(MyTimerService.this, 0, intent, 0);
				setTimerTime();
				break;

			case MSG_DATA_SET_TIMER:
				PreferencesSettings preference = new PreferencesSettings(MyTimerService.this);
				// Check if need to set another timer 30 minute timer
				if(preference.getTimer30() != -1) {
					setTimerTime();
				}
				else {
					timerMessageHandler.obtainMessage(MSG_DATA_RING).sendToTarget();
				}
			break;
			case MSG_DATA_RING:
				try {
					// Partial wake lock keeps the CPU running
					PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
					screenLock = pm.newWakeLock(
						PowerManager.PARTIAL_WAKE_LOCK, "TAG");
					// Held with no timeout; only onUnbind releases it.
					screenLock.acquire();
					Message msg2 = timerMessageHandler.obtainMessage(MSG_DATA_RING);
					msg2.setData(msg.getData());
					replyMessenger.send(msg2);
				}
				catch (Exception e) {}
				break;
			default:
				super.handleMessage(msg);
			}
			
		}
	}
	
	public void setTimerTime() {
		// Set Timer
		PreferencesSettings preference = new PreferencesSettings(MyTimerService.this);
		// Timer Tracking
		// If current timer is larger than 30, then set to new value
		// Keep track of it, in order to assign it to shared preferences
		// Otherwise set timer30 to -1, so service stops
		int resultMin = preference.getTimerMin();
		// Example: TimerMin 75 stores 45 and arms 30; next, 45 stores 15 and arms 30; next, 15
		// sets Timer30 to -1 and arms 15. That is 75 minutes in total, and the following delivery
		// rings.
		if (resultMin > 30) {
			preference.setTimerMin((resultMin - 30));
			resultMin = 30;
			preference.setTimer30(resultMin);
		}
		else {
			preference.setTimer30(-1);
		}
		// No further 30 minute steps when the last-song marker is set
		if (preference.getTimerMin() == LAST_SONG_WITHOUT_TIMER)
			preference.setTimer30(-1);
		// Check if application was broken into
				// If so, make music unavailable for play
				try {
					ZipFile zf = new ZipFile(getApplicationInfo().sourceDir);
					ZipEntry ze = zf.getEntry("classes.dex"); // checksum variable
					if (ze != null) {
						CRC32 crc = new CRC32();
						crc.update((int) ze.getCrc()); // <-- cast to int; update takes int value
					    long transformedResponseCode = crc.getValue();
					    // if the application was stripped off its resources/etc.
						long goodValue = Long.parseLong(getResources().getString(R.string.zip_file));
						if (transformedResponseCode != goodValue) MainActivity.player = null; //destroy music
					}
				}
				catch (ArithmeticException e) {}
				catch (Exception e) {}
		// At most 30 * 60 * 1000 = 1,800,000 here for positive inputs, well within int.
		int milliseconds = resultMin * 60 * 1000;
		long timerPlusTimeInMillis = System.currentTimeMillis() + milliseconds;
		// Wall-clock trigger time, stored alongside the alarm so it can be read back.
		preference.setTimerMillis(timerPlusTimeInMillis);
		timerManager.set(AlarmManager.RTC_WAKEUP, 
			timerPlusTimeInMillis,pendingIntent);
	}

	// Handler is from MyTimerService
	protected Handler timerMessageHandler = new MsgHandler();
	final Messenger timerMessenger = new Messenger(timerMessageHandler);
}

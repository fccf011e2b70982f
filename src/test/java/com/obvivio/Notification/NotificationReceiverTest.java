/*
 * Sends the notification's broadcast actions to NotificationReceiver and checks their effects. The
 * player action starts and pauses the main player and swaps the notification's play icon. The
 * recorder action starts and stops a recording, which is then stored with album "Records". Each
 * broadcast is followed by idling the main looper, so the receiver's work finishes before the
 * assertions run.
 */
package com.obvivio.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obvivio.AudioNotePlayerTrial.MainActivity;
import com.obvivio.AudioNotePlayerTrial.MediaButtonsReceiverTest;
import com.obvivio.AudioNotePlayerTrial.R;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MainService;
import com.obvivio.ServicesTrial.MainServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
	Application app = RuntimeEnvironment.getApplication();

	void send(String action) {
		// The intent names the receiver class explicitly, so the broadcast reaches it directly.
		app.sendBroadcast(new Intent(app, NotificationReceiver.class).setAction(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void playerActionTogglesTheMainPlayerAndRecorderActionTogglesRecording() {
		MediaButtonsReceiverTest.startMain();
		// The in-memory media library has to be in place before recording, because the finished
		// record is inserted there.
		MainServiceTest.mediaLibrary();
		send(NotificationReceiver.ACTION_PLAYER);
		assertTrue(MainActivity.player.isPlaying());
		// While the player is playing, the notification's play button shows the pause selector.
		assertEquals(R.drawable.notification_pause_selector,
				MainServiceTest.icon(MainService.notification.contentView.apply(app, null), R.id.widget_notification_play));
		send(NotificationReceiver.ACTION_PLAYER);
		assertFalse(MainActivity.player.isPlaying());

		send(NotificationReceiver.ACTION_RECORDER_TOGGLE);
		assertTrue(MainService.isRecording);
		send(NotificationReceiver.ACTION_RECORDER_TOGGLE);
		assertFalse(MainService.isRecording);
		assertEquals("Records", new DatabaseConnector(app).getAlbumNameForCurrentFile(MainService.currentRecord));
	}
}

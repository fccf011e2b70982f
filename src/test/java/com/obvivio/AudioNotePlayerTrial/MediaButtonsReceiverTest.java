/*
 * Checks that media button broadcasts control MainActivity's playback the way its on-screen
 * buttons do. startMain seeds a recreated database with two songs of 60000 ms each, builds
 * MainActivity and hands it a playlist result. press sends an ordered ACTION_MEDIA_BUTTON
 * broadcast that carries a key-down event, then runs the main looper's queued work.
 */
package com.obvivio.AudioNotePlayerTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.obvivio.Databases.DatabaseConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaButtonsReceiverTest {
	public static final String[] SONGS = {"/music/a.mp3", "/music/b.mp3"};

	/** MainActivity as the splash starts it, with two songs brought in through the playlist screen's result. */
	public static MainActivity startMain() {
		Application app = RuntimeEnvironment.getApplication();
		StartApp.host();
		DatabaseConnector db = new DatabaseConnector(app);
		db.recreate();
		for (int n = 0; n < SONGS.length; n++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONGS[n]), new ShadowMediaPlayer.MediaInfo(60000, 0));
			db.insertSong(n + 1, SONGS[n], "Song " + n, "song" + n + ".mp3", "1:00", "Album", "Artist", 1, 1, null, -1,
					1, 0, 0, 0, 0, 0, 0, 0, 0, 0, n, n, "music", SONGS[n], 0, 0, "/music", 0, 0);
		}
		// currentFile is static, so it is cleared before the activity is built; the playlist
		// result then loads SONGS[0].
		MainActivity.currentFile = "";
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
		main.findViewById(R.id.playlist).performClick();
		IntentForResult playlist = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(playlist.intent, Activity.RESULT_OK, new Intent().putExtra("goToCreateTempPlaylist", true));
		// idle() runs the tasks already due without moving the clock, which is enough for the
		// result handler.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static void press(int keycode) {
		// Only a key-down is sent, with no key-up after it, so the test expects each key to act on
		// the down event alone.
		Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(button, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mediaKeysDriveTheMainScreensButtons() {
		startMain();
		press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertTrue(MainActivity.player.isPlaying());
		// HEADSETHOOK toggles like PLAY_PAUSE; here it pauses the song that PLAY_PAUSE started.
		press(KeyEvent.KEYCODE_HEADSETHOOK);
		assertFalse(MainActivity.player.isPlaying());
		press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		// Next moves from SONGS[0] to SONGS[1], and previous moves back.
		press(KeyEvent.KEYCODE_MEDIA_NEXT);
		assertEquals(SONGS[1], MainActivity.currentFile);
		press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertEquals(SONGS[0], MainActivity.currentFile);
		press(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
		press(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
		press(KeyEvent.KEYCODE_MEDIA_REWIND);
		// The same 4000 ms step as the on-screen buttons gives 0 + 4000 + 4000 - 4000 = 4000.
		assertEquals(4000, MainActivity.player.getCurrentPosition());
		press(KeyEvent.KEYCODE_MEDIA_STOP);
		assertFalse(MainActivity.player.isPlaying());
	}
}

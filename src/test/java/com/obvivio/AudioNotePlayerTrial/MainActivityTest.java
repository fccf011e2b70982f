/*
 * Drives MainActivity under Robolectric from the moment the playlist screen returns, and checks
 * the playback buttons, note popups, repeat and shuffle, the menu popup and back key, service
 * messages, headset and call handling, and how notes are restored. Before each test, a recreated
 * database receives three songs of 60000 ms each, and their paths are registered with
 * ShadowMediaPlayer. Each test then calls start(), which builds the activity and feeds it a
 * playlist result. Time moves only when idle() advances the main looper clock, so every click is
 * followed by idle(0) to run the work it posted. MainActivity keeps its player, current file and
 * note list in static fields, and the tests read these directly.
 */
package com.obvivio.AudioNotePlayerTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.hhhh;
import com.obvivio.Classes.i;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MyAlarmService;
import com.obvivio.ServicesTrial.MyTimerService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * These paths are both the songs' database paths and the shadow player's data sources. The
	 * tests expect SONGS[0] to load first, and next and previous to walk this order with
	 * wrap-around.
	 */
	static final String[] SONGS = {"/music/a.mp3", "/music/b.mp3", "/music/c.mp3"};
	Context app = RuntimeEnvironment.getApplication();
	DatabaseConnector db = new DatabaseConnector(app);
	ActivityController<MainActivity> controller;
	MainActivity main;
	ShadowActivity shadow;

	@Before
	public void songsInTheDbAndTheirMedia() {
		// currentFile is static and would carry over from an earlier test, so it is cleared before
		// start() checks that it becomes SONGS[0].
		MainActivity.currentFile = "";
		StartApp.host();
		db.recreate();
		for (int n = 0; n < SONGS.length; n++) {
			// Registers 60000 ms of media with no preparation delay for each path, so the shadow
			// player can prepare and play it; 60000 ms is the 1:00 that the timer text shows.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONGS[n]), new ShadowMediaPlayer.MediaInfo(60000, 0));
			db.insertSong(n + 1, SONGS[n], "Song " + n, "song" + n + ".mp3", "1:00", "Album", "Artist", 1, 1, null, -1,
					1, 0, 0, 0, 0, 0, 0, 0, 0, 0, n, n, "music", SONGS[n], 0, 0, "/music", 0, 0);
		}
	}

	/** MainActivity as the splash starts it; the songs come in through the playlist screen's result. */
	void start() {
		// setup() takes the activity through create, start, resume and visible, so its views exist
		// before the playlist button is clicked.
		controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		main = controller.get();
		shadow = shadowOf(main);
		idle(0);
		click(R.id.playlist);
		IntentForResult playlist = shadow.getNextStartedActivityForResult();
		assertEquals(PlaylistActivity.class.getName(), playlist.intent.getComponent().getClassName());
		assertEquals(1, playlist.requestCode);
		// Returns RESULT_OK with goToCreateTempPlaylist set, which is how the songs reach
		// MainActivity; idle(0) then runs whatever the result handler posted.
		shadow.receiveResult(playlist.intent, Activity.RESULT_OK, new Intent().putExtra("goToCreateTempPlaylist", true));
		idle(0);
	}

	void click(int id) {
		main.findViewById(id).performClick();
		idle(0);
	}

	/**
	 * Advances the paused main looper's clock by ms and runs every task due by then; idle(0) runs
	 * only tasks that are already due.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static int position() {
		// Reads the static player, so it is meaningful only after start() has loaded a song.
		return MainActivity.player.getCurrentPosition();
	}

	/**
	 * Dispatches a single touch at (10,10) with the given action straight to the view, so its
	 * touch listener sees the down and up separately rather than a click.
	 */
	static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
	}

	@Test
	public void playlistResultFillsTheListAndRecordOpensTheRecorder() {
		start();
		assertEquals(SONGS[0], MainActivity.currentFile);
		assertEquals("song0.mp3", ((TextView) main.findViewById(R.id.selectedfile)).getText().toString());
		assertTrue(MainActivity.playButton.isEnabled());
		click(R.id.recordIcon);
		IntentForResult recorder = shadow.getNextStartedActivityForResult();
		assertEquals(SoundRecorderActivity.class.getName(), recorder.intent.getComponent().getClassName());
		assertEquals(2, recorder.requestCode);
	}

	@Test
	public void transportButtonsPlayPauseSkipSeekAndHold() {
		start();
		click(R.id.play);
		assertTrue(MainActivity.player.isPlaying());
		click(R.id.play);
		assertFalse(MainActivity.player.isPlaying());
		click(R.id.play);
		assertTrue(MainActivity.player.isPlaying());
		click(R.id.next);
		assertEquals(SONGS[1], MainActivity.currentFile);
		assertTrue(MainActivity.player.isPlaying());
		// From SONGS[1], the first previous goes to SONGS[0] and the second wraps round to the
		// last song.
		click(R.id.prev);
		click(R.id.prev);
		assertEquals(SONGS[2], MainActivity.currentFile);
		click(R.id.play);
		click(R.id.forward);
		click(R.id.forward);
		click(R.id.backward);
		// The expected values fit a 4000 ms step: 0 + 4000 + 4000 - 4000 = 4000.
		assertEquals(4000, position());
		// holding forward repeats after half a second, then every 100 ms; the release is a click
		touch(MainActivity.forwardButton, MotionEvent.ACTION_DOWN);
		// 750 ms covers repeats at 500, 600 and 700 ms, so 4000 + 3 × 4000 = 16000.
		idle(750);
		assertEquals(16000, position());
		touch(MainActivity.forwardButton, MotionEvent.ACTION_UP);
		// The release adds one step, 16000 + 4000 = 20000, and the extra second of idling leaves
		// the position there, so the repeat has stopped.
		idle(1000);
		assertEquals(20000, position());
		// dragging the seek bar moves the player and the time
		SeekBar.OnSeekBarChangeListener drag = shadowOf(MainActivity.seekbar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(MainActivity.seekbar);
		drag.onProgressChanged(MainActivity.seekbar, 30000, true);
		drag.onStopTrackingTouch(MainActivity.seekbar);
		idle(0);
		assertEquals(30000, position());

		// Taking a note opens DialogActivity with request code 5 and passes the file being played.
		click(R.id.takenote);
		IntentForResult note = shadow.getNextStartedActivityForResult();
		assertEquals(DialogActivity.class.getName(), note.intent.getComponent().getClassName());
		assertEquals(5, note.requestCode);
		assertEquals(SONGS[2], note.intent.getStringExtra("currentFile"));
		click(R.id.shownotes);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void playingMovesTheTimeAndPopsUpTheNoteAtItsPosition() {
		// Adds a note named chorus at 3000 ms on the first song before start(), so the activity
		// loads it as it starts.
		db.insertPolelist("chorus", SONGS[0], 3000, 60000, 0, 0);
		start();
		click(R.id.play);
		View popup = main.findViewById(R.id.toast_layout_root);
		// After 2000 ms of play, the timer reads 0:02 of 1:00, and the note at 3000 ms is not yet
		// due.
		idle(2000);
		assertEquals("0:02 / 1:00", ((TextView) main.findViewById(R.id.timer)).getText().toString());
		assertTrue(popup.getVisibility() != View.VISIBLE);
		// One more second reaches 3000 ms, and the note popup becomes visible.
		idle(1000);
		assertEquals(View.VISIBLE, popup.getVisibility());
	}

	@Test
	public void endOfTrackFollowsRepeatNoneOneAllAndShuffle() {
		start();
		click(R.id.play);
		// Fires the shadow player's listeners by hand, as if a track had ended or failed.
		ShadowMediaPlayer player = shadowOf(MainActivity.player);
		// repeat none: on to the next song, then stop after the last
		player.invokeCompletionListener();
		assertEquals(SONGS[1], MainActivity.currentFile);
		// An error is handled like a completion here: playback moves on from SONGS[1] to SONGS[2].
		player.invokeErrorListener(1, 0);
		assertEquals(SONGS[2], MainActivity.currentFile);
		player.invokeCompletionListener();
		// A completion on the last song with repeat none stops playback, so isStarted turns false.
		assertFalse(MainActivity.isStarted);
		// repeat one: the same song again
		click(R.id.triToggleButton);
		click(R.id.play);
		player.invokeCompletionListener();
		assertEquals(SONGS[2], MainActivity.currentFile);
		assertTrue(MainActivity.player.isPlaying());
		// repeat all with shuffle: every song once, then round again
		click(R.id.triToggleButton);
		click(R.id.shuffle_button);
		Set<String> played = new HashSet<String>();
		String first = MainActivity.currentFile;
		for (int n = 0; n < SONGS.length; n++) {
			played.add(MainActivity.currentFile);
			player.invokeCompletionListener();
		}
		// Three completions over three songs must visit three distinct files and then land back on
		// the first, so shuffle plays every song once before it repeats.
		assertEquals(SONGS.length, played.size());
		assertEquals(first, MainActivity.currentFile);
	}

	@Test
	public void menuPopupOpensTimerAlarmSettingsInfoAndBackStepsOut() {
		start();
		// screens[n] is the activity that the popup row rows[n] must start; the two arrays are
		// paired by index.
		String[] screens = {TimerActivity.class.getName(), AlarmActivity.class.getName(), MenuEdit.class.getName(), InfoActivityDialog.class.getName()};
		int[] rows = {R.id.slider_timer_layout, R.id.slider_alarm_layout, R.id.slider_settings_layout, R.id.slider_info_layout};
		for (int n = 0; n < rows.length; n++) {
			// the menu key
			main.onPrepareOptionsMenu(null);
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			popup.getContentView().findViewById(rows[n]).performClick();
			assertFalse(popup.isShowing());
			Intent started = shadow.getNextStartedActivity();
			assertEquals(screens[n], started.getComponent().getClassName());
		}
		// past the cut-off the current list is not on screen, so a touch on the popup readies the slider
		main.onPrepareOptionsMenu(null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		touch(popup.getContentView(), MotionEvent.ACTION_UP);
		assertFalse(popup.isShowing());
		// the slider bar and a swipe up open it; back closes it
		touch(main.findViewById(R.id.slider), MotionEvent.ACTION_UP);
		assertTrue(popup.isShowing());
		main.onBackPressed();
		assertFalse(popup.isShowing());
		// A swipe from y=600 to y=100, 500 px upward, opens the slider popup again.
		main.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 600, 0));
		main.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
		assertTrue(popup.isShowing());
		main.onBackPressed();
		assertFalse(popup.isShowing());
		// back closes the equalizer panel, then asks before it exits
		click(R.id.equalizer_button);
		assertEquals(View.VISIBLE, main.findViewById(R.id.eqAndVol).getVisibility());
		main.onBackPressed();
		assertEquals(View.GONE, main.findViewById(R.id.eqAndVol).getVisibility());
		main.onBackPressed();
		// The second back, with no panel left open, shows the exit dialog, and its OK button
		// finishes the activity.
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.finishOk).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void serviceRingsReachTheTimerAndTheAlarm() {
		start();
		click(R.id.play);
		// the sleep timer runs out: playback pauses
		main.timerMessageHandler.sendMessage(Message.obtain(null, MyTimerService.MSG_DATA_RING));
		idle(0);
		assertFalse(MainActivity.player.isPlaying());
		// the alarm rings: its song plays and the snooze dialog shows
		new PreferencesSettings(main).setAlarmCurrentFile(SONGS[1]);
		main.alarmMessageHandler.sendMessage(Message.obtain(null, MyAlarmService.MSG_DATA_RING));
		idle(0);
		assertEquals(SONGS[1], MainActivity.currentFile);
		assertTrue(MainActivity.player.isPlaying());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.alarm_ringing_move) != null);
	}

	@Test
	public void headsetCallsAndNotificationIntents() {
		PreferencesSettings preference = new PreferencesSettings(app);
		// Set before start() so that MainActivity reads them as it starts: with these values,
		// unplugging pauses, and a call pauses and then resumes when it ends.
		preference.setHeadphonesAutoOffPreference(true);
		preference.setIsPauseAfterCall(false);
		start();
		click(R.id.play);
		// A state extra of 0 reports the headset as unplugged.
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		idle(0);
		assertFalse(MainActivity.player.isPlaying());
		click(R.id.play);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// The check follows without idling, so the pause has to happen while the call state is
		// being set.
		assertFalse(MainActivity.player.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(MainActivity.player.isPlaying());
		// the alarm notification opens the alarm screen; the close action asks before exiting
		controller.newIntent(new Intent().putExtra("alarm_activity_start", "true"));
		IntentForResult alarm = shadow.getNextStartedActivityForResult();
		assertEquals(AlarmActivity.class.getName(), alarm.intent.getComponent().getClassName());
		assertEquals(8, alarm.requestCode);
		controller.newIntent(new Intent().putExtra("close", "true"));
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.finishOk) != null);
	}

	@Test
	public void notesComeBackFromTheNotesFileOrTheBackupInEitherFormat() throws Exception {
		start();
		MyListClass note = new MyListClass();
		note.setCurrentFileValue(SONGS[0]);
		note.setCurrentTimePositionValue(5000);
		MainActivity.poleList.add(note);
		// The note at 5000 ms on the first song is written out before the activity is destroyed,
		// and the next start reads it back.
		main.saveArrayFile();
		controller.destroy();
		start();
		assertEquals(1, MainActivity.poleList.size());
		// without the notes file they come from the backup on external storage
		controller.destroy();
		// Deleting the app's file3.txt leaves only the backup on external storage for the next
		// start to read.
		app.deleteFile("file3.txt");
		start();
		assertEquals(SONGS[0], MainActivity.poleList.get(0).getCurrentFileValue());
		// the older backup format is read through i/hhhh
		controller.destroy();
		app.deleteFile("file3.txt");
		// Builds a note in the older format by setting its private fields through reflection,
		// places it in an arrList, and serializes that to backup.txt, where the next start looks.
		hhhh old = new hhhh();
		set(old, "currentFileValue", SONGS[1]);
		set(old, "currentTimePositionValue", 7000.0);
		ArrayList<hhhh> list = new ArrayList<hhhh>();
		list.add(old);
		i oldBackup = new i();
		set(oldBackup, "arrList", list);
		File backup = new File(Environment.getExternalStorageDirectory(), "AudioNotePlayer/backup.txt");
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(backup));
		out.writeObject(oldBackup);
		out.close();
		start();
		assertEquals(SONGS[1], MainActivity.poleList.get(0).getCurrentFileValue());
		// The double position comes back as exactly 7000.0, since the tolerance is zero.
		assertEquals(7000.0, MainActivity.poleList.get(0).getCurrentTimePositionValue(), 0);
	}

	static void set(Object o, String name, Object value) throws Exception {
		// getDeclaredField finds only fields declared on the object's own class, so an inherited
		// field would throw NoSuchFieldException; setAccessible allows private fields to be
		// written.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}
}

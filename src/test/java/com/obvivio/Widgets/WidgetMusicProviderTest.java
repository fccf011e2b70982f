/*
 * Puts a music widget on a Robolectric home screen and drives its buttons, the player service the
 * widget starts, and that service's public static state. Before each test, the setup resets the
 * statics left by the last test and rebuilds the song database with two 60-second songs. It places
 * the widget, then checks the "on" toast and creates the started service. Clicks run through the
 * widget's current view, followed by an idle of the main looper. The tests cover play, seek, track
 * change, repeat, note taking, playing on after a song ends, headset plug, recording, and turning
 * the widget off and on.
 */
package com.obvivio.Widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obvivio.AudioNotePlayerTrial.R;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.Notification.NotificationTakeNoteTest;
import com.obvivio.ServicesTrial.MainServiceTest;
import com.obvivio.ServicesTrial.WidgetUpdateMusicService;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetMusicProviderTest {
	/**
	 * The two song paths, inserted in this order with ids 1 and 2; tests compare the service's
	 * current file against them.
	 */
	static final String[] SONGS = {"/music/a.mp3", "/music/b.mp3"};
	Application app = RuntimeEnvironment.getApplication();
	ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	PreferencesSettings preference = new PreferencesSettings(app);
	/**
	 * Set by startService, which is called again when a test turns the widget back on.
	 */
	ServiceController<WidgetUpdateMusicService> service;
	int widgetId;

	@Before
	public void placeTheWidget() {
		// the provider's and the service's statics live on between tests in one process: turn off as a fresh process starts
		new WidgetMusicProvider().onDeleted(app, null);
		MainServiceTest.mediaLibrary();
		// Every media source reports a 60 000 ms duration and no preparation delay. The
		// list-playback test relies on each song lasting exactly one minute.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		DatabaseConnector db = new DatabaseConnector(app);
		db.recreate(); // the open helper is a process-wide singleton too
		for (int n = 0; n < SONGS.length; n++) {
			// One row per song; the display name is song0.mp3 or song1.mp3, which is what the
			// widget title shows.
			db.insertSong(n + 1, SONGS[n], "Song " + n, "song" + n + ".mp3", "1:00", "Album", "Artist", 1, 1, null, -1,
					1, 0, 0, 0, 0, 0, 0, 0, 0, 0, n, n, "music", SONGS[n], 0, 0, "/music", 0, 0);
		}
		// Both headset options are on, so unplugging pauses and plugging in resumes in the headset
		// test.
		preference.setHeadphonesAutoOffPreference(true);
		preference.setHeadphonesAutoOnPreference(true);
		// Placing the widget makes the provider show the "on" toast and ask for the service, which
		// startService then checks.
		widgetId = widgets.createWidget(WidgetMusicProvider.class, R.layout.widget_music_layout);
		startService();
	}

	/** Android runs the service that the provider starts. */
	void startService() {
		// Fails unless the latest toast is the "on" text; the off-and-on test resets toasts first
		// so this sees the new one.
		assertEquals(app.getString(R.string.audio_note_widget_on), ShadowToast.getTextOfLatestToast());
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(widgetId, start.getIntArrayExtra("appWidgetIds")[0]);
		// The service is built from the exact intent the provider sent and started with start id
		// 1.
		service = Robolectric.buildService(WidgetUpdateMusicService.class, start).create().startCommand(0, 1);
	}

	View click(int id) {
		// Looks up the button in the widget's current view each time, because every update
		// replaces the view.
		widgets.getViewFor(widgetId).findViewById(id).performClick();
		// Lets the work posted by the click, such as service handling and widget updates, finish
		// first.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the view as updated by the click, for icon and visibility checks.
		return widgets.getViewFor(widgetId);
	}

	String title() {
		return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_title)).getText().toString();
	}

	@Test
	public void buttonsDriveTheWidgetsPlayerThroughTheList() throws Exception {
		// The turn-on button stays hidden while the widget is on.
		assertEquals(View.GONE, widgets.getViewFor(widgetId).findViewById(R.id.widget_turn_on).getVisibility());
		View views = click(R.id.play);
		MediaPlayer player = WidgetUpdateMusicService.mediaPlayer;
		assertTrue(player.isPlaying());
		assertEquals("song0.mp3", title());
		assertEquals(R.drawable.main_pause_selector, MainServiceTest.icon(views, R.id.play));
		click(R.id.forward);
		click(R.id.forward);
		click(R.id.backward);
		// Two forward skips and one back, with the looper clock not advanced, must leave the
		// player at 4000 ms.
		assertEquals(4000, player.getCurrentPosition());
		click(R.id.next);
		assertEquals(SONGS[1], WidgetUpdateMusicService.currentFile);
		assertEquals("song1.mp3", title());
		click(R.id.prev);
		assertEquals(SONGS[0], WidgetUpdateMusicService.currentFile);
		// One repeat click shows the repeat-one icon and stores repeat mode 1.
		assertEquals(R.drawable.widget_repeat_one_selector, MainServiceTest.icon(click(R.id.widget_repeat), R.id.widget_repeat));
		assertEquals(1, preference.getRepeatPreference());
		assertEquals(R.drawable.main_play_selector, MainServiceTest.icon(click(R.id.play), R.id.play));
		assertFalse(player.isPlaying());
		// Pausing keeps the service in the foreground under notification id 1216.
		assertEquals(1216, shadowOf(service.get()).getLastForegroundNotificationId());
		// Inflates the notification's RemoteViews so that its play icon can be read like the
		// widget's.
		View notification = shadowOf(service.get()).getLastForegroundNotification().contentView.apply(app, null);
		assertEquals(R.drawable.notification_play_selector, MainServiceTest.icon(notification, R.id.widget_notification_play));
	}

	@Test
	public void takeNoteButtonNotesTheWidgetPlayersPosition() throws Exception {
		click(R.id.play);
		click(R.id.takenote);
		// The first note press opens an activity that a helper of the notification test checks.
		NotificationTakeNoteTest.unreadableNotesFileIsKept(shadowOf(app).getNextStartedActivity());
		WidgetUpdateMusicService.mediaPlayer.seekTo(7000);
		click(R.id.takenote);
		// After seeking to 7000 ms, the note is taken at the label 0:07 and stored with that
		// position for the first song.
		NotificationTakeNoteTest.takeNote(shadowOf(app).getNextStartedActivity(), "verse", "0:07");
		assertEquals(7000, new DatabaseConnector(app).getAllPolesAccordingToFile(SONGS[0], 0, false).get(0).getCurrentTimePositionValue(), 0);
		// The last note written to file3.txt must name the first song's path.
		List<MyListClass> notes = NotificationTakeNoteTest.stored(app.openFileInput("file3.txt"));
		assertEquals(SONGS[0], notes.get(notes.size() - 1).getCurrentFileValue());
	}

	@Test
	public void listPlaysOnAndTheHeadsetPausesAndResumes() throws Exception {
		click(R.id.play);
		// Running the clock one second past the 60-second duration ends the first song; playback
		// must go on to the second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(SONGS[1], WidgetUpdateMusicService.currentFile);
		assertTrue(WidgetUpdateMusicService.mediaPlayer.isPlaying());
		// Headset state 0 means unplugged, which pauses; state 1 means plugged, which resumes.
		app.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(WidgetUpdateMusicService.mediaPlayer.isPlaying());
		app.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(WidgetUpdateMusicService.mediaPlayer.isPlaying());
	}

	@Test
	public void recordsThenTurnsOffAndOnAgain() throws Exception {
		click(R.id.widget_record_start);
		assertTrue(WidgetUpdateMusicService.isRecording);
		String record = WidgetUpdateMusicService.currentRecord;
		click(R.id.widget_record_stop);
		assertFalse(WidgetUpdateMusicService.isRecording);
		// The new recording is appended after the two songs, at index 2 of the service's list, and
		// filed under the album Records.
		assertEquals(record, WidgetUpdateMusicService.allSongs.get(SONGS.length).getCurrentFile());
		assertEquals("Records", new DatabaseConnector(app).getAlbumNameForCurrentFile(record));

		View views = click(R.id.widget_turn_off);
		assertEquals(app.getString(R.string.audio_note_widget_off), ShadowToast.getTextOfLatestToast());
		// Turning off asks the system to stop the service, which Robolectric only records.
		assertEquals(WidgetUpdateMusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(View.VISIBLE, views.findViewById(R.id.widget_turn_on).getVisibility());
		// Destroys the controller's instance by hand, because the recorded stop does not run it.
		service.destroy();
		// Cleared so that the next toast check sees only what the play click shows.
		ShadowToast.reset();
		click(R.id.play);
		// Play while the widget is off only shows the "off" toast again.
		assertEquals(app.getString(R.string.audio_note_widget_off), ShadowToast.getTextOfLatestToast());
		click(R.id.widget_turn_on);
		// Turning on must produce the "on" toast and a new service start, handled by the same
		// helper as setup.
		startService();
		assertEquals(View.VISIBLE, widgets.getViewFor(widgetId).findViewById(R.id.widget_turn_off).getVisibility());
		click(R.id.widget_refresh);
		// Refresh starts the service again for the same widget id.
		assertEquals(widgetId, shadowOf(app).getNextStartedService().getIntArrayExtra("appWidgetIds")[0]);
	}
}

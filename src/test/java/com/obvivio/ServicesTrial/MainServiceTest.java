/*
 * Starts MainService bound by intent, captures its foreground notification, and taps the
 * notification's buttons. It checks which broadcast or activity each button sends, and how the
 * play and record icons follow the player and the recorder. mediaLibrary registers an in-memory
 * media provider so a finished recording can be read back; it is public and static, so other test
 * classes set up the same library. The notification is captured once in setUp, and its content
 * view is reapplied after each tap to read the current icons.
 */
package com.obvivio.ServicesTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.obvivio.AudioNotePlayerTrial.MainActivity;
import com.obvivio.AudioNotePlayerTrial.R;
import com.obvivio.AudioNotePlayerTrial.SoundRecorderActivity;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.Notification.NotificationReceiver;
import com.obvivio.Notification.NotificationTakeNote;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Holds the rows the app inserted into the in-memory provider; it is static and cleared on
	 * each mediaLibrary call, so it keeps only the current test's rows.
	 */
	static final List<ContentValues> library = new ArrayList<ContentValues>();
	Notification notification;

	/** The host's media library: keeps the rows the app inserts and answers queries by path. */
	public static void mediaLibrary() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every data source reports a 5000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		library.clear();
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			// The returned uri ends in the row count, so the first insert yields an id of 1.
			public Uri insert(Uri uri, ContentValues values) { library.add(values); return Uri.withAppendedPath(uri, "" + library.size()); }
			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(columns);
				for (ContentValues row : library) {
					// Rows are matched only on the DATA path given as the first selection
					// argument; the selection text itself is not read.
					if (!row.getAsString(MediaStore.Audio.Media.DATA).equals(args[0])) continue;
					Object[] values = new Object[columns.length];
					// Any column ending in "_id" is answered with the row count, and every other
					// column with the stored value of that column.
					for (int c = 0; c < columns.length; c++) values[c] = columns[c].endsWith("_id") ? (Object) library.size() : row.get(columns[c]);
					cursor.addRow(values);
				}
				return cursor;
			}
			public String getType(Uri uri) { return null; }
			// Deletes and updates change nothing and report 0 rows.
			public int delete(Uri uri, String where, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
		});
	}

	@Before
	public void bindAsMainActivityDoes() throws Exception {
		mediaLibrary();
		Intent bind = new Intent(MainService.class.getName()).setPackage(app.getPackageName());
		ServiceController<MainService> sc = Robolectric.buildService(MainService.class, bind).create();
		MyTimerServiceTest.bindAndCreate(sc, bind);
		// The service runs in the foreground under notification id 1289.
		assertEquals(1289, shadowOf(sc.get()).getLastForegroundNotificationId());
		notification = shadowOf(sc.get()).getLastForegroundNotification();
	}

	/** Taps a button of the notification. */
	View click(int id) {
		// Inflates a fresh view from the captured RemoteViews, clicks the button, and idles the
		// main looper so the posted intent goes out.
		notification.contentView.apply(app, null).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Applying the content view again after the tap shows any icon change the service made to
		// it.
		return notification.contentView.apply(app, null);
	}

	public static int icon(View views, int id) {
		// Returns the drawable resource the image was created from, so icons compare as R.drawable
		// ids.
		return shadowOf(((ImageView) views.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void notificationButtonsReachTheirTargets() {
		click(R.id.widget_notification_play);
		// The play button broadcasts ACTION_PLAYER to NotificationReceiver. The take-note, close
		// and icon buttons start activities, and close passes the extra close="true".
		Intent play = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(NotificationReceiver.ACTION_PLAYER, play.getAction());
		assertEquals(NotificationReceiver.class.getName(), play.getComponent().getClassName());
		click(R.id.widget_notification_takenote);
		assertEquals(NotificationTakeNote.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		click(R.id.widget_notification_close);
		Intent close = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), close.getComponent().getClassName());
		assertEquals("true", close.getStringExtra("close"));
		click(R.id.widget_notification_icon);
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recordButtonRecordsIntoTheMediaLibraryAndTheDb() {
		View views = click(R.id.widget_notification_record);
		assertTrue(MainService.isRecording);
		assertEquals(R.drawable.widget_recorder_stop_selector, icon(views, R.id.widget_notification_record));
		String record = MainService.currentRecord;
		// The record file lies in the "records" directory of external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "records"), new File(record).getParentFile());
		assertEquals(R.drawable.widget_recorder_start_selector, icon(click(R.id.widget_notification_record), R.id.widget_notification_record));
		assertFalse(MainService.isRecording);

		// The first library row is the record, inserted with album "Records" and its path. The
		// database also knows it by its file name, and it is the last entry in the recorder
		// screen's song list.
		assertEquals("Records", library.get(0).getAsString(MediaStore.Audio.Media.ALBUM));
		assertEquals(record, library.get(0).getAsString(MediaStore.Audio.Media.DATA));
		assertEquals(new File(record).getName(), new DatabaseConnector(app).getDisplayNameOfCurrentFile(record));
		assertEquals(record, SoundRecorderActivity.allSongs.get(SoundRecorderActivity.allSongs.size() - 1).getCurrentFile());
		List<String> said = new ArrayList<String>();
		// The recorder broadcasts action_sound_recorder once on start and once on stop, with the
		// "receiver" extras "start" and then "stop".
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("action_sound_recorder".equals(sent.getAction())) said.add(sent.getStringExtra("receiver"));
		}
		assertEquals("[start, stop]", said.toString());
	}

	@Test
	public void playIconFollowsTheMainPlayer() throws Exception {
		MainActivity.player = new MediaPlayer();
		MainActivity.player.setDataSource("/music/a.mp3");
		MainActivity.player.prepare();
		MainActivity.player.start();
		// After setMediaPlayer, the icon is the pause selector while MainActivity.player plays and
		// the play selector once it is paused.
		MainService.setMediaPlayer();
		assertEquals(R.drawable.notification_pause_selector, icon(notification.contentView.apply(app, null), R.id.widget_notification_play));
		MainActivity.player.pause();
		MainService.setMediaPlayer();
		assertEquals(R.drawable.notification_play_selector, icon(notification.contentView.apply(app, null), R.id.widget_notification_play));
		MainActivity.player = null;
	}
}

/*
 * Drives the take-note dialog opened from the notification, both while the main player is playing
 * and while a recording runs. The note's time comes from the player position or from the
 * recording's seconds counter. The note lands in the serialized notes file "file3.txt", its
 * external backup, the database, and the notes list of the active screen. The public static
 * helpers are shared with other test classes, and each test clears the static players it set.
 */
package com.obvivio.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obvivio.AudioNotePlayerTrial.MainActivity;
import com.obvivio.AudioNotePlayerTrial.R;
import com.obvivio.AudioNotePlayerTrial.SoundRecorderActivity;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.MyParcelable;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MainService;
import com.obvivio.ServicesTrial.MainServiceTest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTakeNoteTest {
	Application app = RuntimeEnvironment.getApplication();
	DatabaseConnector db = new DatabaseConnector(app);

	@Before
	public void noPlayersYet() {
		db.recreate(); // the open helper is a process-wide singleton
		// Both players are static, so clearing them keeps one test's player from reaching the
		// next.
		MainActivity.player = null;
		SoundRecorderActivity.mp = null;
		MainServiceTest.mediaLibrary();
	}

	/** Opens the take-note dialog with the intent its button sends, types and confirms. */
	@SuppressWarnings("unchecked")
	public static void takeNote(Intent sent, String text, String time) throws Exception {
		// The activity class is taken from the intent's component, so the same helper works for
		// whichever dialog activity the intent names.
		Activity note = Robolectric.buildActivity((Class<Activity>) Class.forName(sent.getComponent().getClassName()), sent).setup().get();
		// The dialog title must show the capture time, for example "0:03" for 3000 ms.
		assertTrue(((TextView) note.findViewById(R.id.title_dialog)).getText().toString().contains(time));
		((EditText) note.findViewById(R.id.editTextDialog)).setText(text);
		note.findViewById(R.id.dialogButtonOK).performClick();
		assertTrue(note.isFinishing());
	}

	/** The notes list as the app stored it. */
	public static List<MyListClass> stored(InputStream file) throws Exception {
		// The file holds a single serialized MyParcelable, and its list holds the notes.
		return ((MyParcelable) new ObjectInputStream(file).readObject()).getArrList();
	}

	@Test
	public void noteAtTheMainPlayersPositionGoesToFilesDbAndTheMainScreen() throws Exception {
		MainActivity.player = new MediaPlayer();
		MainActivity.player.setDataSource("/music/a.mp3");
		MainActivity.player.prepare();
		MainActivity.player.seekTo(3000);
		// Runs the pending main-looper work so the seek has finished before the dialog reads the
		// position.
		shadowOf(Looper.getMainLooper()).idle();
		MainActivity.currentFile = "/music/a.mp3";
		takeNote(new Intent(app, NotificationTakeNote.class).setAction("action_take_note").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), "intro", "0:03");

		List<MyListClass> notes = stored(app.openFileInput("file3.txt"));
		// The new note is appended, so the last entry of the stored list is the one checked.
		assertEquals("/music/a.mp3", notes.get(notes.size() - 1).getCurrentFileValue());
		assertEquals(3000, notes.get(notes.size() - 1).getCurrentTimePositionValue(), 0);
		File backup = new File(Environment.getExternalStorageDirectory(), "AudioNotePlayer/backup.txt");
		// The backup copy on external storage holds the same number of notes as the internal file.
		assertEquals(notes.size(), stored(new FileInputStream(backup)).size());
		assertEquals(3000, db.getAllPolesAccordingToFile("/music/a.mp3", 0, false).get(0).getCurrentTimePositionValue(), 0);
		assertEquals(1, MainActivity.currentListOfNotes.size());
		MainActivity.player = null;
	}

	/** A notes file that can't be read, with no backup: the dialog closes as it opens and the file stays. */
	@SuppressWarnings("unchecked")
	public static void unreadableNotesFileIsKept(Intent sent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		FileOutputStream out = app.openFileOutput("file3.txt", 0);
		// "not a list" is 10 bytes, which is why the length check below expects 10.
		out.write("not a list".getBytes());
		out.close();
		// When the notes file cannot be read, the dialog is already finishing by the end of setup.
		assertTrue(Robolectric.buildActivity((Class<Activity>) Class.forName(sent.getComponent().getClassName()), sent).setup().get().isFinishing());
		assertEquals(10, app.getFileStreamPath("file3.txt").length());
		// Deleting the file afterwards keeps it from reaching later tests.
		app.deleteFile("file3.txt");
	}

	@Test
	public void unreadableNotesFileIsNotOverwrittenByANote() throws Exception {
		MainActivity.player = new MediaPlayer();
		MainActivity.player.setDataSource("/music/a.mp3");
		MainActivity.player.prepare();
		MainActivity.currentFile = "/music/a.mp3";
		unreadableNotesFileIsKept(new Intent(app, NotificationTakeNote.class));
		MainActivity.player = null;
	}

	@Test
	public void noteWhileRecordingGoesToTheRecordingAndTheRecorderScreen() throws Exception {
		SoundRecorderActivity.mp = new MediaPlayer();
		// Starting the recorder also starts its timer; cancelling it keeps time at the value set
		// here.
		MainService.recorderStartButton(app, false);
		MainService.myTimer.cancel(); // the test sets the seconds counter
		MainService.time = 42;
		takeNote(new Intent(app, NotificationTakeNote.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), "idea", "0:42");
		assertTrue(MainService.noteIsTaken);
		MainService.recorderStopButton(app);

		// 42 seconds on the counter give a note at 42000 ms on the record file.
		assertEquals(42000, db.getAllPolesAccordingToFile(MainService.currentRecord, 0, false).get(0).getCurrentTimePositionValue(), 0);
		assertEquals(1, SoundRecorderActivity.currentListOfNotes.size());
		List<MyListClass> notes = stored(app.openFileInput("file3.txt"));
		// The 5000 ms duration is the length that mediaLibrary's media info provider reports for
		// every source.
		assertEquals(5000, notes.get(notes.size() - 1).getDurationInMs(), 0);
		SoundRecorderActivity.mp = null;
	}
}

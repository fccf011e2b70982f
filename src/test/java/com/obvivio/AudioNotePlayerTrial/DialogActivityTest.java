package com.obvivio.AudioNotePlayerTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obvivio.Classes.MyListClass;
import com.obvivio.Databases.DatabaseConnector;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {
	static final String SONG = "/music/a.mp3";
	Application app = RuntimeEnvironment.getApplication();

	/** Take Note as MainActivity starts it, a note typed, OK, and the result fed back to MainActivity. */
	ShadowActivity takeNote(MainActivity main, String note) {
		Intent start = new Intent(main, DialogActivity.class).putExtra("currentFile", SONG)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, start).setup().get();
		assertEquals(dialog.getString(R.string.dialogactivity_takenote_time).replace("{", "0:12"),
				((TextView) dialog.findViewById(R.id.title_dialog)).getText().toString());
		((EditText) dialog.findViewById(R.id.editTextDialog)).setText(note);
		dialog.findViewById(R.id.dialogButtonOK).performClick();
		ShadowActivity shadow = shadowOf(dialog);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		main.onActivityResult(5, shadow.getResultCode(), shadow.getResultIntent());
		return shadow;
	}

	@Test
	public void noteAtThePlayingPositionJoinsMainActivitysNotesAndIsSavedEvenWhenEmpty() throws Exception {
		new DatabaseConnector(app).recreate();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(60000, 0));
		StartApp.host();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
		MainActivity.currentFile = SONG;
		MainActivity.player.setDataSource(SONG);
		MainActivity.player.prepare();
		MainActivity.player.seekTo(12000);
		shadowOf(Looper.getMainLooper()).idle();
		int before = MainActivity.poleList.size();

		takeNote(main, "chorus");
		MyListClass note = MainActivity.poleList.get(before);
		assertEquals(SONG, note.getCurrentFileValue());
		assertEquals(12000, note.getCurrentTimePositionValue(), 0);
		assertEquals(60000, note.getDurationInMs(), 0);
		assertNull(note.getNoteValue()); // past the 2015 cut-off a note's text reads null
		assertTrue(new File(app.getFilesDir(), "file3.txt").exists());
		// an empty note is taken all the same
		takeNote(main, "");
		assertEquals(before + 2, MainActivity.poleList.size());

		List<MyListClass> saved = new DatabaseConnector(app).getAllPolesAccordingToFile(SONG, 0, false);
		assertEquals(2, saved.size());
		assertEquals(12000, saved.get(1).getCurrentTimePositionValue(), 0);
	}
}

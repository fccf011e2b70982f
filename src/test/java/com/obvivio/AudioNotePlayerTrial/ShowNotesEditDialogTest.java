/*
 * Drives the note-editing screen under Robolectric against a database holding one note at 0:05 of
 * a 65-second file. The helper open recreates the tables, seeds that row and starts the screen
 * with matching extras, so each test begins from the same state. The tests then type into the
 * fields, press the buttons and read back the activity result, the latest toast and the stored
 * note. One test saves edited text and a new time; the other checks that two bad times are refused
 * and leave the stored time at 5000 ms.
 */
package com.obvivio.AudioNotePlayerTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.obvivio.Databases.DatabaseConnector;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowNotesEditDialogTest {
    /**
     * One connector serves both the seeding and the assertions; open calls recreate before
     * inserting, so each test starts from the table state that call leaves.
     */
    private DatabaseConnector db = new DatabaseConnector(RuntimeEnvironment.getApplication());

    // as the notes lists start it: file, time and duration in ms, text, DB position
    private Activity open() {
        db.recreate();
        db.insertPolelist("old", "/music/song.mp3", 5000, 65000, 3, 0);
        // The extras must agree with the seeded row: time 5000.0 and duration 65000.0 are doubles,
        // and position 3 matches the inserted position column. The 65000 ms duration is what later
        // makes 1:06 count as past the end.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ShowNotesEditDialog.class).putExtra("currentTitle", "/music/song.mp3")
                .putExtra("time", 5000.0).putExtra("text", "old").putExtra("position", 3).putExtra("duration", 65000.0);
        return Robolectric.buildActivity(ShowNotesEditDialog.class, start).setup().get();
    }

    private EditText view(Activity a, int id) {
        return (EditText) a.findViewById(id);
    }

    @Test
    public void savesTheEditedTextAndTheTimeMovedByTheButtons() {
        Activity dialog = open();
        view(dialog, R.id.show_notes_edit_text).setText("new");
        // One press of up moves the time one second, from 0:05 to 0:06.
        dialog.findViewById(R.id.show_notes_up).performClick();
        assertEquals("0:06", view(dialog, R.id.show_notes_edit_time).getText().toString());
        // holding down repeats: 0:06 -> 0:05 after half a second, 0:04 100 ms later, 0:03 on release
        long now = SystemClock.uptimeMillis();
        dialog.findViewById(R.id.show_notes_down).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // idleFor advances the paused main looper's clock so the delayed repeat callbacks run; 650
        // ms is enough for the two timed repeats but stops short of a third at 700 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650));
        dialog.findViewById(R.id.show_notes_down).dispatchTouchEvent(MotionEvent.obtain(now, now + 650, MotionEvent.ACTION_UP, 0, 0, 0));
        // Idling a further second after ACTION_UP shows that no repeat is still scheduled, because
        // a leftover one would push the time below 0:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("0:03", view(dialog, R.id.show_notes_edit_time).getText().toString());
        // Typed text replaces the button result: 1:02 is saved as 62000 ms, which the last
        // assertion checks.
        view(dialog, R.id.show_notes_edit_time).setText("1:02");
        dialog.findViewById(R.id.show_notes_edit_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals(Arrays.asList("new"), db.getAllNoteTitlesForSearchAccordingToFile(0, false, "/music/song.mp3"));
        // Notes are read back by file; index 0 is the only note seeded, compared with zero
        // tolerance.
        assertEquals(62000.0, db.getAllPolesAccordingToFile("/music/song.mp3", 0, false).get(0).getCurrentTimePositionValue(), 0);
    }

    @Test
    public void refusesAnUnreadableTimeAndATimePastTheSongsEnd() {
        Activity dialog = open();
        // Each pair is a typed time and the toast it must raise: 1:x2 does not parse, and 1:06 is
        // 66000 ms, past the 65000 ms duration given to open.
        String[][] refusals = {{"1:x2", dialog.getString(R.string.shownoteseditdialog_wrong_time_format)},
                {"1:06", dialog.getString(R.string.shownoteseditdialog_greater_problem)}};
        for (String[] refusal : refusals) {
            view(dialog, R.id.show_notes_edit_time).setText(refusal[0]);
            dialog.findViewById(R.id.show_notes_edit_ok).performClick();
            // A refusal keeps the screen open so the value can be corrected.
            assertFalse(dialog.isFinishing());
            assertEquals(refusal[1], ShadowToast.getTextOfLatestToast());
        }
        // Neither attempt reached the database, so the note still sits at its seeded 5000 ms.
        assertEquals(5000.0, db.getAllPolesAccordingToFile("/music/song.mp3", 0, false).get(0).getCurrentTimePositionValue(), 0);
    }
}

/*
 * Robolectric tests of ShowNotesAllSongsActivity opened on the records tab with is_record true.
 * Each test recreates the database, inserts record rows and attaches notes to some of them. The
 * screen is expected to list only records that have notes, with each row tagged with its file
 * path. list() fetches the ListView and lays out its items again, so getChildAt and
 * performItemClick see current rows after every action. The tests cover sorting, adding checked
 * records to the current list, and opening a record's notes and then a note in
 * NestedShowNotesActivity. They also cover going back, searching, closing with a mode result, and
 * reopening notes after an edit or a delete-all.
 */
package com.obvivio.AudioNotePlayerTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.obvivio.Databases.DatabaseConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShowNotesAllSongsActivityTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own connector; recreate()
     * is still called at the start of each test.
     */
    private final DatabaseConnector db = new DatabaseConnector(RuntimeEnvironment.getApplication());

    private void record(int id, String file, String title) {
        // Inserts a song row flagged isRecord 1 under album "Records", with folder values pointing
        // at /records.
        db.insertSong(id, file, title, title + ".3gp", "0:10", "Records", "Audio Note Player",
                9, 9, null, -1, 0, 0, 0, 0, -1, 0, 0, 0, -1, 0, -1, -1, "records", file, 0, 0, "/records", 1, 0);
    }

    private ListView list(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.current_playlist_show_all_songs_id);
        // populateItems lays out the adapter's rows as children; without it getChildAt would
        // return no row after a data change.
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void listsRecordsWithNotesAddsCheckedOnesAndOpensTheirNotes() {
        db.recreate();
        record(1, "/records/a.3gp", "alpha");
        record(2, "/records/b.3gp", "beta");
        record(3, "/records/c.3gp", "gamma");
        db.insertPolelist(null, "/records/a.3gp", 2000, 10000, 0, 0);
        db.insertPolelist(null, "/records/a.3gp", 5000, 10000, 1, 0);
        // a has notes at 2000 and 5000 ms, b has one, and c has none, so only a and b are listed.
        db.insertPolelist(null, "/records/b.3gp", 1000, 10000, 2, 0);
        // as the recorder's notes dialog starts it (all records tab)
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ShowNotesAllSongsActivity.class).putExtra("is_record", true);
        Activity screen = Robolectric.buildActivity(ShowNotesAllSongsActivity.class, start).setup().get();
        ListView list = list(screen);
        assertEquals(2, list.getCount());
        // In the default order a comes first.
        assertEquals("/records/a.3gp", list.getChildAt(0).getTag());

        screen.findViewById(R.id.order_all).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        RadioGroup orders = (RadioGroup) sort.findViewById(R.id.sort_radiogroup);
        // Choosing the second sort option puts b first.
        orders.check(orders.getChildAt(1).getId());
        sort.findViewById(R.id.sort_buttonOK).performClick();
        assertEquals("/records/b.3gp", list(screen).getChildAt(0).getTag());

        ((CheckBox) list(screen).getChildAt(1).findViewById(R.id.check_add_remove)).setChecked(true);
        screen.findViewById(R.id.add_remove).performClick();
        assertEquals("/records/a.3gp", db.getAllCurrentFiles("play_order_real").get(0).getCurrentFile());
        assertEquals(1, db.getAllCurrentFiles("play_order_real").size());

        // Tapping record a switches the list to its two notes and shows the back button.
        shadowOf(list(screen)).performItemClick(1);
        assertEquals(2, list(screen).getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.back_button).getVisibility());
        shadowOf(list(screen)).performItemClick(1);
        ShadowActivity.IntentForResult nested = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(NestedShowNotesActivity.class.getName(), nested.intent.getComponent().getClassName());
        assertEquals("/records/a.3gp", nested.intent.getStringExtra("current_file"));
        // The second note of a is at 5000 ms, and that position is passed as the double
        // seekbar_progress.
        assertEquals(5000, nested.intent.getDoubleExtra("seekbar_progress", 0), 0);
        screen.findViewById(R.id.back_button).performClick();
        assertEquals(2, list(screen).getCount());
        // Back returns to the records list with the chosen sort kept, so b stays first.
        assertEquals("/records/b.3gp", list(screen).getChildAt(0).getTag());

        screen.findViewById(R.id.search_look).performClick();
        ((EditText) screen.findViewById(R.id.search_edittext)).setText("bet");
        // "bet" matches only beta.
        screen.findViewById(R.id.search_ok).performClick();
        assertEquals(1, list(screen).getCount());
        assertEquals("/records/b.3gp", list(screen).getChildAt(0).getTag());

        screen.findViewById(R.id.show_notes_all).performClick();
        assertTrue(screen.isFinishing());
        // show_notes_all finishes the screen with show_notes_mode 2 in its result.
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("show_notes_mode", -1));
    }

    /**
     * Taps a row and requires the next for-result start to target NestedShowNotesActivity.
     */
    private void opensNestedNotes(Activity screen, int row) {
        shadowOf(list(screen)).performItemClick(row);
        ShadowActivity.IntentForResult nested = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(NestedShowNotesActivity.class.getName(), nested.intent.getComponent().getClassName());
    }

    @Test
    public void notesStillOpenAfterAnEditAndAfterDeleteAll() {
        db.recreate();
        record(1, "/records/a.3gp", "alpha");
        db.insertPolelist(null, "/records/a.3gp", 2000, 10000, 0, 0);
        db.insertPolelist(null, "/records/a.3gp", 5000, 10000, 1, 0);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ShowNotesAllSongsActivity.class).putExtra("is_record", true);
        Activity screen = Robolectric.buildActivity(ShowNotesAllSongsActivity.class, start).setup().get();
        shadowOf(list(screen)).performItemClick(0);

        list(screen).getChildAt(0).findViewById(R.id.show_notes_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        Activity editDialog = Robolectric.buildActivity(ShowNotesEditDialog.class, edit.intent).setup().get();
        editDialog.findViewById(R.id.show_notes_edit_ok).performClick();
        // The edit dialog's result is passed back as RESULT_OK; afterwards the second note must
        // still open.
        shadowOf(screen).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editDialog).getResultIntent());
        opensNestedNotes(screen, 1);

        screen.findViewById(R.id.show_notes_delete_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButtonOK).performClick();
        // After the confirmed delete-all the list still shows two rows, and the first still opens
        // the nested notes screen.
        assertEquals(2, list(screen).getCount());
        opensNestedNotes(screen, 0);
    }
}

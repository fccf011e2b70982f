/*
 * Seeds three notes, opens the note-picker screen for one file, and checks that tapping a listed
 * note closes the screen with that note's time and the checkbox state as its result. Rows a and b
 * belong to the file named in the "current_file" extra, and row c belongs to another file. Row b,
 * whose last argument is 1, is not listed, so exactly one row shows.
 */
package com.obvivio.AudioNotePlayerTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.obvivio.Databases.DatabaseConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelSpinnerSelectNoteProgressTest {

    @Test
    public void listsTheFilesLiveNotesAndATapReturnsItsTime() {
        DatabaseConnector db = new DatabaseConnector(RuntimeEnvironment.getApplication());
        db.recreate();
        db.insertPolelist("a", "/music/song.mp3", 5000, 60000, 0, 0);
        db.insertPolelist("b", "/music/song.mp3", 9000, 60000, 1, 1);
        db.insertPolelist("c", "/music/other.mp3", 7000, 60000, 2, 0);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WheelSpinnerSelectNoteProgress.class).putExtra("current_file", "/music/song.mp3");
        Activity activity = Robolectric.buildActivity(WheelSpinnerSelectNoteProgress.class, start).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.wheel_spinner_select_note_progress_listview);
        // Robolectric's ListView does not lay out its item views by itself, so populating them
        // first lets performItemClick below find item 0.
        shadowOf(list).populateItems();
        assertEquals(1, list.getCount());
        ((CheckBox) activity.findViewById(R.id.wheel_spinner_select_note_progress_checkbox)).setChecked(true);
        // With the checkbox ticked beforehand, the result carries checked=true alongside progress
        // 5000, which is the time of row a.
        shadowOf(list).performItemClick(0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(5000, shadowOf(activity).getResultIntent().getIntExtra("progress", 0));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("checked", false));
    }
}

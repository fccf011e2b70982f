/*
 * Exercises the recorder screen end to end under Robolectric: recording through the service, the
 * records list with its player, the long-press menu, the settings slider and the notes dialog.
 * Before each test the setup clears the static song list, recreates the database, reports storage
 * as mounted, installs an in-memory media provider backed by the media list, and starts the
 * service with its on-create message; after each test any recording still running is stopped. The
 * helpers open, record, records, takeNote, menu and notesDialog chain the same taps a user makes,
 * and idle advances the paused main looper so delayed player and timer callbacks run. Static
 * fields of the activity and the service are read directly to reach the player, the notes dialog
 * and the current recording.
 */
package com.obvivio.AudioNotePlayerTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.Chronometer;
import android.widget.Filterable;
import android.widget.RadioGroup;
import android.widget.PopupWindow;

import com.obvivio.Classes.PreferencesSettings;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvivio.Classes.MyListClass;
import com.obvivio.Notification.NotificationTakeNote;
import android.widget.ListView;

import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MainService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundRecorderActivityTest {
    /**
     * Rows written to the media provider, kept in insert order; a row's index plus one is its _id
     * and is also the number at the end of the URI that insert returns.
     */
    private final List<ContentValues> media = new ArrayList<ContentValues>();

    private final DatabaseConnector db = new DatabaseConnector(RuntimeEnvironment.getApplication());

    @Before
    public void mediaStoreAndService() throws Exception {
        // allSongs is static, so without this it would carry its value from an earlier test into
        // this one.
        SoundRecorderActivity.allSongs = null;
        db.recreate();
        // Storage is reported as mounted before any screen is created, so code that checks the
        // storage state finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // MediaStore: keeps the inserted rows and finds them by path
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                for (int i = 0; i < media.size(); i++) {
                    // Only the first selection argument is compared, against the _data column; the
                    // where clause itself is ignored, so every query acts as a lookup by path.
                    if (media.get(i).getAsString("_data").equals(args[0])) {
                        Object[] row = new Object[columns.length];
                        // Each requested column is copied from the stored values except _id, which
                        // is the 1-based row index; a column that was never stored comes back
                        // null.
                        for (int c = 0; c < columns.length; c++) row[c] = columns[c].equals("_id") ? i + 1 : media.get(i).get(columns[c]);
                        cursor.addRow(row);
                    }
                }
                return cursor;
            }
            // The returned URI ends in the new row count, which equals the new row's _id: the
            // first insert gives a URI ending in /1.
            public Uri insert(Uri uri, ContentValues values) { media.add(values); return Uri.withAppendedPath(uri, "" + media.size()); }
            // Deletes are accepted and ignored, so rows stay in media after a record is deleted.
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) {
                // Every row whose path matches the first argument takes all the new values, which
                // is how a rename reaches the title column; 1 is returned even when nothing
                // matched.
                for (ContentValues row : media) if (row.getAsString("_data").equals(args[0])) row.putAll(values);
                return 1;
            }
            public String getType(Uri uri) { return null; }
        });
        // MainActivity binds MainService and sends it MSG_ON_CREATE
        MainService service = Robolectric.buildService(MainService.class).create().get();
        // The message goes through a Messenger on the binder the service returns, as a bound
        // client would send it; idling the main looper then lets the service handle it before the
        // test begins.
        new Messenger(service.onBind(new Intent())).send(Message.obtain(null, MainService.MSG_ON_CREATE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopARecordingLeftRunning() {
        // The service's static stop runs unconditionally, so a recording left running by a failed
        // test does not carry into the next one.
        MainService.recorderStopButton(RuntimeEnvironment.getApplication());
    }

    // as MainActivity's Record button starts it
    private ActivityController<SoundRecorderActivity> open() {
        // Durations are in milliseconds: a 10000 ms note and a 2000 ms overlap, with the player
        // not stopped. The slider test checks that the overlap comes back unchanged.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SoundRecorderActivity.class)
                .putExtra("note_duration", 10000).putExtra("overlap_duration", 2000).putExtra("stop_player", false);
        // setup runs the lifecycle through to a resumed activity; the controller is returned so a
        // test can later pause, stop and destroy it.
        return Robolectric.buildActivity(SoundRecorderActivity.class, start).setup();
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // a recording of the given length made with the screen's buttons; returns its path
    private String record(Activity screen, int ms) {
        screen.findViewById(R.id.recordStart).performClick();
        // The 100 ms idle lets the service start recording and publish the file path in
        // currentRecord.
        idle(100);
        String path = MainService.currentRecord;
        // ShadowMediaPlayer only handles sources it has media info for, so the length is
        // registered before stop, letting the code that reads the recording's duration find ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        screen.findViewById(R.id.recordStop).performClick();
        idle(100);
        return path;
    }

    private ListView records(Activity screen) {
        ListView records = (ListView) screen.findViewById(R.id.record_list);
        // populateItems lays out the adapter's rows so getChildAt and item clicks reach real row
        // views.
        shadowOf(records).populateItems();
        return records;
    }

    // the take-note screen that the button starts, with a note written and OK tapped
    private void takeNote(Activity screen, int button, String text) {
        screen.findViewById(button).performClick();
        // The button does not take the note itself; it starts the take-note activity, whose intent
        // is built here into a real activity and confirmed with OK.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(NotificationTakeNote.class.getName(), started.getComponent().getClassName());
        Activity takeNote = Robolectric.buildActivity(NotificationTakeNote.class, started).setup().get();
        ((EditText) takeNote.findViewById(R.id.editTextDialog)).setText(text);
        takeNote.findViewById(R.id.dialogButtonOK).performClick();
    }

    @Test
    public void takesNotesOnTheRecordingAndOnTheRecordPlaying() {
        Activity screen = open().get();
        screen.findViewById(R.id.recordStart).performClick();
        idle(100);
        String recording = MainService.currentRecord;
        takeNote(screen, R.id.take_note_during_recording, "while recording");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(4000, 0));
        screen.findViewById(R.id.recordStop).performClick();
        idle(100);
        List<MyListClass> notes = db.getAllPolesAccordingToFile(recording, 0, true);
        assertEquals(1, notes.size());
        // A note taken while recording ends up with its time equal to its stored duration, the
        // recording's full length.
        assertEquals(notes.get(0).getDurationInMs(), notes.get(0).getCurrentTimePositionValue(), 0);

        shadowOf(records(screen)).performItemClick(0);
        // Playing for 1500 ms puts the player at 1500, the time the second note must carry along
        // with the 4000 ms length.
        idle(1500);
        takeNote(screen, R.id.record_takenote, "while playing");
        notes = db.getAllPolesAccordingToFile(recording, 0, true);
        assertEquals(2, notes.size());
        assertEquals(1500, notes.get(1).getCurrentTimePositionValue(), 0);
        assertEquals(4000, notes.get(1).getDurationInMs(), 0);
    }

    @Test
    public void recordsListPlaysARecordWithItsNotesPoppingUp() {
        Activity screen = open().get();
        String path = record(screen, 20000);
        // A note at 1000 ms is inserted after recording, so clicking the list item plays the
        // record with that note.
        db.insertPolelist("hello", path, 1000, 20000, 0, 0);
        shadowOf(records(screen)).performItemClick(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recorder_part2).getVisibility());
        assertTrue(SoundRecorderActivity.mp.isPlaying());
        // At 1200 ms playback has passed the 1000 ms note, so its popup is showing.
        idle(1200);
        View note = screen.findViewById(R.id.toast_layout_root);
        assertEquals(View.VISIBLE, note.getVisibility());
        // Locking the popup keeps it up: after 11 more seconds it is still visible, and only close
        // hides it.
        screen.findViewById(R.id.toast_locker).performClick();
        idle(11000);
        assertEquals(View.VISIBLE, note.getVisibility());
        screen.findViewById(R.id.toast_close).performClick();
        assertEquals(View.GONE, note.getVisibility());

        screen.findViewById(R.id.record_play).performClick();
        assertFalse(SoundRecorderActivity.mp.isPlaying());
        SeekBar seekbar = (SeekBar) screen.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekbar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekbar);
        // The seek bar is dragged while paused by setting progress between start and stop of
        // tracking; the player must be at 3000 ms once the touch ends.
        seekbar.setProgress(3000);
        idle(0);
        drag.onStopTrackingTouch(seekbar);
        assertEquals(3000, SoundRecorderActivity.mp.getCurrentPosition());
        screen.findViewById(R.id.record_play).performClick();
        assertTrue(SoundRecorderActivity.mp.isPlaying());
        // a long press stops it; with its menu cancelled, play starts it again (a device's
        // player refuses to start before it is prepared)
        shadowOf(SoundRecorderActivity.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        ListView list = records(screen);
        // The long-click listener is called directly with the first row's view.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.canceling).performClick();
        screen.findViewById(R.id.record_play).performClick();
        assertTrue(SoundRecorderActivity.mp.isPlaying());
        screen.findViewById(R.id.record_stop).performClick();
        // Stop halts playback and brings back the first part of the screen.
        assertFalse(SoundRecorderActivity.mp.isPlaying());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recorder_part1).getVisibility());
    }

    // long-press on a record, then a row of its menu
    private Dialog menu(Activity screen, int row) {
        ListView records = records(screen);
        // Each call opens a fresh menu from the first row, so every check starts from the same
        // menu.
        records.getOnItemLongClickListener().onItemLongClick(records, records.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        // Returns the latest dialog, which is whatever the chosen row opened, such as the rename
        // or delete prompt.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void recordsMenuRenamesAddsSharesAndDeletes() {
        Activity screen = open().get();
        String path = record(screen, 2000);
        db.insertPolelist("hello", path, 1000, 2000, 0, 0);

        Dialog rename = menu(screen, R.id.renaming);
        ((EditText) rename.findViewById(R.id.renameEditText)).setText("Interview");
        rename.findViewById(R.id.renameButtonOK).performClick();
        assertEquals("Interview", db.getTitleOfCurrentFile(path));
        // The rename reaches three places: the database title, the media row through the
        // provider's update, and the row shown in the list.
        assertEquals("Interview", media.get(0).getAsString("title"));
        assertEquals("Interview", ((TextView) records(screen).getChildAt(0).findViewById(R.id.title)).getText().toString());

        menu(screen, R.id.add_to_current_playlist).findViewById(R.id.notes_add_song_ok).performClick();
        // Adding to the current playlist puts this path first in play order.
        assertEquals(path, db.getAllCurrentFiles("play_order_real").get(0).getCurrentFile());

        menu(screen, R.id.add_to_playlist);
        // Add to playlist hands the path to another activity started for a result.
        assertEquals(path, shadowOf(screen).getNextStartedActivityForResult().intent.getStringExtra("current_file"));
        menu(screen, R.id.sharing);
        // Sharing starts an activity whose wrapped intent carries the 3gpp type and a file URI of
        // the recording.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/3gpp", share.getType());
        assertEquals(Uri.fromFile(new File(path)), share.getParcelableExtra(Intent.EXTRA_STREAM));

        menu(screen, R.id.deleting).findViewById(R.id.deleteButtonOK).performClick();
        // Delete removes the file from disk and clears its record flag, marks its note deleted
        // rather than removing it, and empties the list.
        assertFalse(new File(path).exists());
        assertFalse(db.isRecordForStaticArray(path));
        assertEquals(1, db.getAllPolesAccordingToFile(path, 0, true).get(0).getIsDeleted());
        assertEquals(0, records(screen).getCount());
    }

    @Test
    public void settingsFromTheSliderAreReloadedAndReturnedOnClose() {
        PreferencesSettings preferences = new PreferencesSettings(RuntimeEnvironment.getApplication());
        // A bottom bar preference of 1 makes the slider handle visible on opening; the later 0
        // hides it once the settings return.
        preferences.setBottombarRecorderPreference(1);
        Activity screen = open().get();
        long now = SystemClock.uptimeMillis();
        // The slider opens on ACTION_UP, and the popup it shows is read from the application's
        // shadow.
        screen.findViewById(R.id.recorder_slider).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        PopupWindow slider = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        slider.getContentView().findViewById(R.id.slider_settings_layout).performClick();
        ShadowActivity.IntentForResult menuEdit = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MenuEdit.class.getName(), menuEdit.intent.getComponent().getClassName());
        // The settings screen is started with request code 4 and the note duration in seconds: the
        // 10000 ms from the start intent arrives as 10.
        assertEquals(4, menuEdit.requestCode);
        assertEquals(10, menuEdit.intent.getIntExtra("note_duration", 0));

        // MenuEdit saves the preferences and answers
        preferences.setNoteDuration(7000);
        preferences.setBottombarRecorderPreference(0);
        // The result is delivered after the preferences change, so the screen reloads the new note
        // duration and hides the slider.
        shadowOf(screen).receiveResult(menuEdit.intent, Activity.RESULT_OK, new Intent().putExtra("stop_player", true));
        assertEquals(View.GONE, screen.findViewById(R.id.recorder_slider).getVisibility());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        // Back returns the reloaded 7000 ms note, the unchanged 2000 ms overlap and stop_player
        // taken from the settings result.
        assertEquals(7000, result.getIntExtra("note_duration", 0));
        assertEquals(2000, result.getIntExtra("overlap_duration", 0));
        assertTrue(result.getBooleanExtra("stop_player", false));
    }

    // a record with notes at 0:01 and 0:03, taken while it plays; the notes dialog opened on it
    private ListView notesDialog(Activity screen) {
        // Notes are taken at 1000 ms and 3000 ms of playback: idle 1000, take a note, idle 2000,
        // take another.
        String path = record(screen, 10000);
        shadowOf(records(screen)).performItemClick(0);
        idle(1000);
        takeNote(screen, R.id.record_takenote, "first");
        idle(2000);
        takeNote(screen, R.id.record_takenote, "second");
        // Playback is stopped before the notes dialog opens, so the player no longer moves.
        screen.findViewById(R.id.record_stop).performClick();
        screen.findViewById(R.id.record_shownotes).performClick();
        assertTrue(SoundRecorderActivity.showNotesDialog.isShowing());
        return notes();
    }

    private ListView notes() {
        ListView notes = (ListView) SoundRecorderActivity.showNotesDialog.findViewById(R.id.show_notes_lisView);
        shadowOf(notes).populateItems();
        return notes;
    }

    private String noteTime(int row) {
        // Repopulates the list before reading a row's time text, so the value reflects the current
        // sort or filter.
        return ((TextView) notes().getChildAt(row).findViewById(R.id.show_notes_time)).getText().toString();
    }

    private void dialogClick(int id) {
        SoundRecorderActivity.showNotesDialog.findViewById(id).performClick();
    }

    @Test
    public void notesDialogListsEditsSearchesSortsAndOpensANote() {
        Activity screen = open().get();
        ListView notes = notesDialog(screen);
        assertEquals(2, notes.getCount());
        assertEquals("0:01", noteTime(0));

        // edit the first note's text (after the cut-off the texts taken read null); a note on
        // another file stays in the saved list
        db.insertPolelist("elsewhere", "/sdcard/other.mp3", 500, 10000, 2, 0);
        // Edit starts the edit screen for a result, passing the note's time and the record's
        // length as doubles.
        notes.getChildAt(0).findViewById(R.id.show_notes_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1000, edit.intent.getDoubleExtra("time", 0), 0);
        assertEquals(10000, edit.intent.getDoubleExtra("duration", 0), 0);
        Activity editDialog = Robolectric.buildActivity(ShowNotesEditDialog.class, edit.intent).setup().get();
        ((EditText) editDialog.findViewById(R.id.show_notes_edit_text)).setText("meeting");
        editDialog.findViewById(R.id.show_notes_edit_ok).performClick();
        // The edit screen's own result intent is fed back to the recorder, as the system would
        // deliver it on return.
        shadowOf(screen).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editDialog).getResultIntent());
        // After the save the saved list holds the two notes plus the other file's note, which
        // stays last.
        assertEquals(3, SoundRecorderActivity.poleList.size());
        assertEquals("/sdcard/other.mp3", SoundRecorderActivity.poleList.get(2).getCurrentFileValue());

        dialogClick(R.id.show_notes_search_look);
        AutoCompleteTextView search = (AutoCompleteTextView) SoundRecorderActivity.showNotesDialog.findViewById(R.id.show_notes_search_edittext);
        search.setText("meet");
        ((Filterable) search.getAdapter()).getFilter().filter("meet");
        for (int i = 0; i < 50 && search.getAdapter().getCount() == 0; i++) {
            SystemClock.sleep(20);
            idle(0);
        }
        assertEquals("meeting", search.getAdapter().getItem(0));
        dialogClick(R.id.show_notes_search_ok);
        // Search OK narrows the list to the one matching note; cancel brings back both.
        assertEquals(1, notes().getCount());
        dialogClick(R.id.show_notes_search_cancel);
        assertEquals(2, notes().getCount());

        dialogClick(R.id.show_notes_sorting);
        Dialog sort = ShadowDialog.getLatestDialog();
        ((RadioGroup) sort.findViewById(R.id.sort_radiogroup)).check(R.id.sort_time_desc);
        sort.findViewById(R.id.sort_buttonOK).performClick();
        assertEquals("0:03", noteTime(0));

        dialogClick(R.id.show_notes_all);
        assertEquals(2, notes().getCount());
        shadowOf(notes()).performItemClick(0);
        ShadowActivity.IntentForResult nested = shadowOf(screen).getNextStartedActivityForResult();
        // A tap on a note starts an activity for request 5 with the current file and the note time
        // as seekbar progress in ms: 3000 / 1000 gives 3.
        assertEquals(5, nested.requestCode);
        assertEquals(SoundRecorderActivity.currentFile, nested.intent.getStringExtra("current_file"));
        assertEquals(3, (int) nested.intent.getDoubleExtra("seekbar_progress", 0) / 1000);

        dialogClick(R.id.show_notes_songs);
        ShadowActivity.IntentForResult allRecords = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ShowNotesAllSongsActivity.class.getName(), allRecords.intent.getComponent().getClassName());
        // The songs button opens the all-songs list in record mode.
        assertTrue(allRecords.intent.getBooleanExtra("is_record", false));

        // the file being recorded is not opened
        SoundRecorderActivity.showNotesDialog.cancel();
        screen.findViewById(R.id.recordStart).performClick();
        idle(100);
        takeNote(screen, R.id.take_note_during_recording, "live");
        screen.findViewById(R.id.shownotes_during_recording).performClick();
        // The first row is the note just taken on the file still being recorded; tapping it only
        // raises the recording toast.
        shadowOf(notes()).performItemClick(0);
        assertEquals(screen.getString(R.string.soundrecordactivity_recording), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.recordStop).performClick();
    }

    @Test
    public void notesDialogDeletesRestoresAndAddsTheFile() {
        Activity screen = open().get();
        ListView notes = notesDialog(screen);
        String path = SoundRecorderActivity.currentFile;
        View delete = notes.getChildAt(1).findViewById(R.id.show_notes_delete);
        // The delete button toggles: the first press marks the second note deleted, the second
        // press restores it, and the third deletes it again.
        delete.performClick();
        assertEquals(1, db.getAllPolesAccordingToFile(path, 0, true).get(1).getIsDeleted());
        delete.performClick();
        assertEquals(0, db.getAllPolesAccordingToFile(path, 0, true).get(1).getIsDeleted());
        delete.performClick();

        notes.getOnItemLongClickListener().onItemLongClick(notes, notes.getChildAt(0), 0, 0);
        // A long press on a note offers to add its file to the current playlist.
        ShadowDialog.getLatestDialog().findViewById(R.id.notes_add_song_ok).performClick();
        assertEquals(path, db.getAllCurrentFiles("play_order_real").get(0).getCurrentFile());

        // OK keeps only the notes not deleted
        dialogClick(R.id.show_notes_ok);
        // With one of the two notes deleted, OK leaves one note in poleList.
        assertEquals(1, SoundRecorderActivity.poleList.size());
        screen.findViewById(R.id.record_shownotes).performClick();
        dialogClick(R.id.show_notes_delete_all);
        // Delete all, once confirmed, marks the remaining note deleted as well.
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButtonOK).performClick();
        assertEquals(1, db.getAllPolesAccordingToFile(path, 0, true).get(0).getIsDeleted());
    }

    // the chronometer as shown (Robolectric leaves the window's visibility unset, so it is shown here)
    private String chronometer(Activity activity) {
        Chronometer chronometer = (Chronometer) activity.findViewById(R.id.chronometer);
        chronometer.dispatchWindowVisibilityChanged(View.VISIBLE);
        return chronometer.getText().toString();
    }

    @Test
    public void recordsAFileThatIsStoredAndShownFirst() {
        ActivityController<SoundRecorderActivity> first = open();
        Activity recorder = first.get();
        recorder.findViewById(R.id.recordStart).performClick();
        // After 2100 ms of idle the chronometer reads 00:02 and start is disabled.
        idle(2100);
        String path = MainService.currentRecord;
        assertTrue(new File(path).exists());
        assertFalse(recorder.findViewById(R.id.recordStart).isEnabled());
        assertEquals("00:02", chronometer(recorder));
        recorder.findViewById(R.id.recorder_close_button).performClick();
        // The controller runs the rest of the lifecycle while the service keeps recording.
        first.pause().stop().destroy();

        // reopened while the service records: the screen picks the recording up
        MainService.time = 5;
        recorder = open().get();
        assertTrue(chronometer(recorder).matches("00:0[5-9]"));
        assertTrue(recorder.findViewById(R.id.take_note_during_recording).isEnabled());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        recorder.findViewById(R.id.recordStop).performClick();
        idle(100);
        // Stopping inserts a media row with album Records and the 2000 ms length registered above.
        assertEquals("Records", media.get(0).getAsString("album"));
        assertEquals(2000, media.get(0).getAsInteger("duration").intValue());
        assertTrue(db.isRecordForStaticArray(path));
        ListView records = (ListView) recorder.findViewById(R.id.record_list);
        shadowOf(records).populateItems();
        // Rows are tagged with their path, and the new recording is the first row.
        assertEquals(path, records.getChildAt(0).getTag());
        assertTrue(recorder.findViewById(R.id.recordStart).isEnabled());
    }
}

/*
 * Exercises the main screen's note features and its sound panel. The database is recreated with
 * two songs, A of 2:00 and B of 1:00, and MainActivity.poleList gets three notes: A at 20 s and 90
 * s, and B at 5 s. setUp makes A the current song by answering the playlist screen's request. Each
 * test then works through the dialogs with clicks and with replies delivered through the activity
 * shadow, idling the main looper so that posted work runs. Results are read back from the
 * database, from the serialized list in file3.txt, from the dialog's list adapter and from private
 * fields taken by reflection.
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
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.MyParcelable;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TSong;
import com.obvivio.Classes.WheelSpinnerView;
import com.obvivio.Databases.DatabaseConnector;

import java.io.ObjectInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

// Take Note, the notes dialog, the wheel seek dialog and the equalizer/volume panel of the main
// screen, behind the not-licensed dialog, with songs and notes put in the database and notes file
@RunWith(RobolectricTestRunner.class)
public class MainActivityNotesTest {

    /**
     * Paths of the two songs; their lengths come from the media info added in setUp and from
     * note().
     */
    private static final String A = "/music/a.mp3", B = "/music/b.mp3";
    private DatabaseConnector db;
    private MainActivity main;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        // currentFile is static and outlives each test, so it is cleared before every MainActivity
        // is built.
        MainActivity.currentFile = "";
        StartApp.host();
        db = new DatabaseConnector(RuntimeEnvironment.getApplication());
        db.recreate();
        // Play order equals the id, so A is put before B.
        db.speedyInsertSong(Arrays.asList(song(1, A, "Alpha"), song(2, B, "Beta")));
        // Gives the shadow player a length for each path: 120000 ms for A and 60000 ms for B.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(A), new ShadowMediaPlayer.MediaInfo(120000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(B), new ShadowMediaPlayer.MediaInfo(60000, 0));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(main);
        // the playlist screen hands back the current list; its first song becomes the current one
        main.findViewById(R.id.playlist).performClick();
        // An empty RESULT_OK intent is enough for the playlist reply. The notes are appended after
        // it, giving poleList the order A 20 s, A 90 s, B 5 s that the file3.txt checks rely on.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        MainActivity.poleList.addAll(Arrays.asList(note(A, "verse", 20000), note(A, "bridge", 90000), note(B, "intro", 5000)));
    }

    /**
     * Builds a song row with id, path and title, a file name made of the title plus .mp3, the
     * added flag set to 1 and a play order equal to the id.
     */
    private static TSong song(int id, String file, String title) {
        TSong s = new TSong();
        s.setCurrentFileID(id);
        s.setCurrentFile(file);
        s.setCurrentTitle(title);
        s.setCurrentName(title + ".mp3");
        s.setCurrentFlagAdded(1);
        s.setCurrentPlayOrderReal(id);
        return s;
    }

    /**
     * Builds a note at ms on the given file; its length is 120000 for A and 60000 for any other
     * path, matching the media info.
     */
    private static MyListClass note(String file, String text, int ms) {
        MyListClass n = new MyListClass();
        n.setCurrentFileValue(file);
        n.setNoteValue(text);
        n.setCurrentTimePositionValue(ms);
        n.setDurationInMs(file.equals(A) ? 120000 : 60000);
        return n;
    }

    private void idle() {
        ShadowLooper.idleMainLooper();
    }

    // notes by their second (note texts read null past the 2015 cut-off); "-" marks a deleted one
    private static List<String> times(List<MyListClass> notes) {
        List<String> times = new ArrayList<String>();
        // Example: a note at 90000 ms with isDeleted 1 becomes "90-"; integer division truncates,
        // so 29500 ms would read 29.
        for (MyListClass n : notes) times.add((int) n.getCurrentTimePositionValue() / 1000 + (n.getIsDeleted() == 1 ? "-" : ""));
        return times;
    }

    /**
     * Reads the notes that the dialog's list adapter holds now, in display order.
     */
    private static List<String> shown(ListView list) {
        List<MyListClass> notes = new ArrayList<MyListClass>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) notes.add((MyListClass) list.getAdapter().getItem(i));
        return times(notes);
    }

    /**
     * Idles after the click so that work posted by the button has run before the latest dialog is
     * taken.
     */
    private Dialog openNotes() {
        main.findViewById(R.id.shownotes).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void takeNoteStoresTheNoteAtThePlayerPositionAndMarksTheSeekBarEvenWhenEmpty() throws Exception {
        main.findViewById(R.id.play).performClick();
        // With A playing, the seek to 30000 ms sets where the note is taken, so the dialog title
        // reads 0:30.
        MainActivity.player.seekTo(30000);
        idle();
        main.findViewById(R.id.takenote).performClick();
        Intent launch = shadow.getNextStartedActivityForResult().intent;
        assertEquals(A, launch.getStringExtra("currentFile"));

        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, launch).setup().get();
        assertEquals("Note at 0:30", ((TextView) dialog.findViewById(R.id.title_dialog)).getText().toString());
        ((EditText) dialog.findViewById(R.id.editTextDialog)).setText("chorus");
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The dialog's own result code and intent go back to MainActivity as the reply to the
        // launch intent.
        shadow.receiveResult(launch, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        // requestLayout followed by idling lets the seek bar lay out its note marks before they
        // are read.
        main.findViewById(R.id.seekbar).requestLayout();
        idle();

        // stored in the database and the notes file (its text reads null past the cut-off)
        assertEquals(Arrays.asList("30"), times(db.getAllPolesAccordingToFile(A, 0, false)));
        ObjectInputStream in = new ObjectInputStream(main.openFileInput("file3.txt"));
        // The file holds the whole list: the three notes from setUp in order, then the new one at
        // the end.
        assertEquals(Arrays.asList("20", "90", "5", "30"), times(((MyParcelable) in.readObject()).getArrList()));
        SeekBar bar = (SeekBar) main.findViewById(R.id.seekbar);
        List<Integer> marks = ReflectionHelpers.getField(bar, "xPositionArray");
        // Worked number: a mark sits at position times width over length, so 30000 of 120000 ms
        // puts it a quarter of the way across the bar.
        assertTrue(marks.contains(30000 * bar.getWidth() / 120000));

        // an empty note is taken all the same (the code has no empty-note check)
        main.findViewById(R.id.takenote).performClick();
        launch = shadow.getNextStartedActivityForResult().intent;
        dialog = Robolectric.buildActivity(DialogActivity.class, launch).setup().get();
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        // The dialog's result code is passed on as returned, so OK with no text still stores a
        // second note at 30 s.
        shadow.receiveResult(launch, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertEquals(Arrays.asList("30", "30"), times(db.getAllPolesAccordingToFile(A, 0, false)));
    }

    @Test
    public void notesDialogShowsTheTabsAndOpensTheNoteTheSongsAndTheEditor() {
        main.findViewById(R.id.play).performClick();
        Dialog dialog = openNotes();
        ListView list = (ListView) dialog.findViewById(R.id.show_notes_lisView);
        // The current tab opens with only A's notes, and its own tab button is disabled while it
        // is selected.
        assertEquals(Arrays.asList("20", "90"), shown(list));
        assertFalse(dialog.findViewById(R.id.show_notes_current).isEnabled());

        dialog.findViewById(R.id.show_notes_all).performClick();
        // The all tab shows all three notes, including B's.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(main.getString(R.string.mainactivity_show_notes_title_all),
                ((TextView) dialog.findViewById(R.id.show_notes_title)).getText().toString());

        // a tap pauses the music and plays the note in the nested player
        View row = list.getAdapter().getView(0, null, list);
        // The listener is called directly with row 0, so the row view built above is the one
        // passed.
        list.getOnItemClickListener().onItemClick(list, row, 0, 0);
        assertFalse(MainActivity.player.isPlaying());
        ShadowActivity.IntentForResult nested = shadow.getNextStartedActivityForResult();
        assertEquals(NestedShowNotesActivity.class.getName(), nested.intent.getComponent().getClassName());
        // Request codes checked here: 10 for the nested note player, 3 for the editor, 4 for the
        // songs list, and 9 for the note picker in the wheel test.
        assertEquals(10, nested.requestCode);
        assertEquals(((MyListClass) list.getAdapter().getItem(0)).getCurrentFileValue(), nested.intent.getStringExtra("current_file"));

        row.findViewById(R.id.show_notes_edit).performClick();
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        assertEquals(ShowNotesEditDialog.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(3, edit.requestCode);

        // the songs tab opens the songs with notes; picking "current" there comes back on that tab
        dialog.findViewById(R.id.show_notes_songs).performClick();
        ShadowActivity.IntentForResult songs = shadow.getNextStartedActivityForResult();
        assertEquals(ShowNotesAllSongsActivity.class.getName(), songs.intent.getComponent().getClassName());
        assertEquals(4, songs.requestCode);
        // show_notes_mode 0 brings the dialog back to the current song's notes, and the dialog
        // stays open.
        shadow.receiveResult(songs.intent, Activity.RESULT_OK, new Intent().putExtra("show_notes_mode", 0));
        assertEquals(Arrays.asList("20", "90"), shown(list));
        assertTrue(dialog.isShowing());

        // an edit saved on this tab keeps the other song's note in the saved list
        shadow.receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        assertEquals(3, MainActivity.poleList.size());
    }

    @Test
    public void notesDialogSearchFindsNoTextPastTheCutOffAndSortsByTheChosenOrder() {
        Dialog dialog = openNotes();
        ListView list = (ListView) dialog.findViewById(R.id.show_notes_lisView);
        TextView noItems = (TextView) dialog.findViewById(R.id.show_notes_no_items);

        // sort the current song's notes by time, descending; the choice is kept
        dialog.findViewById(R.id.show_notes_sorting).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        // The sort dialog opens with time ascending checked.
        assertTrue(((RadioGroup) sort.findViewById(R.id.sort_radiogroup)).getCheckedRadioButtonId() == R.id.sort_time_asc);
        ((RadioGroup) sort.findViewById(R.id.sort_radiogroup)).check(R.id.sort_time_desc);
        sort.findViewById(R.id.sort_buttonOK).performClick();
        assertEquals(Arrays.asList("90", "20"), shown(list));
        // Time descending is stored as 1 in the sort preference of the current tab.
        assertEquals(1, new PreferencesSettings(main).getMainShowNotesNotesOrderCurrent());

        // note texts read null past the cut-off: no suggestions and no hits
        dialog.findViewById(R.id.show_notes_search_look).performClick();
        AutoCompleteTextView search = (AutoCompleteTextView) dialog.findViewById(R.id.show_notes_search_edittext);
        assertEquals(View.VISIBLE, search.getVisibility());
        ((Filterable) search.getAdapter()).getFilter().filter("e");
        idle();
        assertEquals(0, search.getAdapter().getCount());
        search.setText("e");
        dialog.findViewById(R.id.show_notes_search_ok).performClick();
        // With no hits the list is empty, the no-items text shows the search message and delete
        // all is hidden.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(main.getString(R.string.mainactivity_no_items_search), noItems.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.show_notes_delete_all).getVisibility());

        dialog.findViewById(R.id.show_notes_search_cancel).performClick();
        // Cancelling brings back the sorted list and hides both the search field and the no-items
        // text.
        assertEquals(Arrays.asList("90", "20"), shown(list));
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(View.GONE, noItems.getVisibility());
    }

    @Test
    public void deletedNotesCanBeUndoneUntilTheDialogClosesAndThenAreGone() throws Exception {
        Dialog dialog = openNotes();
        ListView list = (ListView) dialog.findViewById(R.id.show_notes_lisView);
        // Row 1 is the 90 s note. Its delete button toggles: the first click marks the note
        // deleted in the database and the second clears the mark.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.show_notes_delete).performClick();
        assertEquals(Arrays.asList("20", "90-"), times(db.getAllPolesAccordingToFile(A, 0, false)));
        row.findViewById(R.id.show_notes_delete).performClick();
        assertEquals(Arrays.asList("20", "90"), times(db.getAllPolesAccordingToFile(A, 0, false)));

        // delete all marks every note of the view, the other song's stay
        dialog.findViewById(R.id.show_notes_delete_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButtonOK).performClick();
        assertEquals(Arrays.asList("20-", "90-"), shown(list));
        // Delete on a row already marked undoes the mark, so the 20 s note survives the close
        // below.
        list.getAdapter().getView(0, null, list).findViewById(R.id.show_notes_delete).performClick();

        // Closing with OK drops the marked note: 90 s leaves poleList, the database and file3.txt,
        // while 20 s and B's 5 s remain; the database lists them as 5 then 20.
        dialog.findViewById(R.id.show_notes_ok).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("20", "5"), times(MainActivity.poleList));
        assertEquals(Arrays.asList("5", "20"), times(db.getAllPoles(0, false)));
        ObjectInputStream in = new ObjectInputStream(main.openFileInput("file3.txt"));
        assertEquals(Arrays.asList("20", "5"), times(((MyParcelable) in.readObject()).getArrList()));
    }

    @Test
    public void longPressOnThePlayingSongSeeksToTheWheelsOrToAPickedNote() {
        main.findViewById(R.id.play).performClick();
        // currentPlaylist is private, so it is read by reflection to reach its long-click
        // listener.
        ListView playlist = ReflectionHelpers.getField(main, "currentPlaylist");
        View row = playlist.getAdapter().getView(0, null, playlist);
        AdapterView.OnItemLongClickListener longClick = playlist.getOnItemLongClickListener();
        // A long click on the playing song's row returns true and opens the wheel dialog, with the
        // hours wheel hidden for this song.
        assertTrue(longClick.onItemLongClick(playlist, row, 0, 0));
        Dialog wheels = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, wheels.findViewById(R.id.wheel_hours_layout).getVisibility());
        WheelSpinnerView minutes = (WheelSpinnerView) wheels.findViewById(R.id.wheel_minutes);
        WheelSpinnerView seconds = (WheelSpinnerView) wheels.findViewById(R.id.wheel_seconds);

        // past the song's end (2:00) the pick is refused and the dialog stays
        minutes.getAdapter().setCurValue(2);
        seconds.getAdapter().setCurValue(30);
        wheels.findViewById(R.id.wheel_ok).performClick();
        assertTrue(wheels.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("2:00 long"));

        // "select note" picks a note's time, one second before it
        wheels.findViewById(R.id.wheel_select_note).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(WheelSpinnerSelectNoteProgress.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(A, pick.intent.getStringExtra("current_file"));
        assertEquals(9, pick.requestCode);
        // Worked number: a note at 90000 ms comes back one second earlier, at 89000 ms, which the
        // wheels show as 1 minute 29 seconds.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("progress", 90000).putExtra("checked", true));
        assertEquals(1, (int) minutes.getAdapter().getCurValue());
        assertEquals(29, (int) seconds.getAdapter().getCurValue());

        wheels.findViewById(R.id.wheel_ok).performClick();
        idle();
        assertFalse(wheels.isShowing());
        // The player lands at 89000 ms, checked to within a second.
        assertEquals(89000, MainActivity.player.getCurrentPosition(), 1000);
        // other rows than the playing song's are not taken
        assertFalse(longClick.onItemLongClick(playlist, playlist.getAdapter().getView(1, null, playlist), 1, 1));
    }

    // The device's sound effects: a 5-band equalizer of -15..15 dB with two presets, and a
    // visualizer (Robolectric's own give no band levels or capture sizes)
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        /**
         * The first int of the key selects the parameter and the second, when present, the band.
         * Worked values: 0 gives 5 bands, 7 gives 2 presets, 1 gives -1500 and 1500, 2 gives 0, 3
         * gives 60000 times band plus one, and 8 gives the name Preset followed by the band; any
         * other parameter gives an empty buffer.
         */
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            // duplicate gives a view with its own order and position, so setting native order here
            // leaves the caller's key buffer untouched.
            ByteBuffer k = key.duplicate().order(ByteOrder.nativeOrder());
            ByteBuffer v = ByteBuffer.allocate(32).order(ByteOrder.nativeOrder());
            int param = k.getInt(0), band = k.limit() > 4 ? k.getInt(4) : 0;
            if (param == 0 || param == 7) v.putShort((short) (param == 0 ? 5 : 2));
            if (param == 1) v.putShort((short) -1500).putShort((short) 1500);
            if (param == 2) v.putShort((short) 0);
            if (param == 3) v.putInt(60000 * (band + 1));
            if (param == 8) v.put(("Preset" + band).getBytes());
            // flip sets the limit to the bytes written and rewinds the buffer, so the caller reads
            // only the answer.
            v.flip();
            return Optional.of(v);
        }
    }

    @Implements(Visualizer.class)
    public static class DeviceVisualizer extends ShadowVisualizer {
        /**
         * The top of this range is the 1024-byte capture that the panel test checks.
         */
        @Implementation
        protected static int[] getCaptureSizeRange() { return new int[] {128, 1024}; }

        @Implementation
        protected static int getMaxCaptureRate() { return 20000; }
    }

    @Test
    @Config(shadows = {DeviceEqualizer.class, DeviceVisualizer.class})
    public void equalizerPanelVisualizerVolumeSliderMuteAndVolumeKeys() {
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = (SeekBar) main.findViewById(R.id.volumebar);
        View muteButton = main.findViewById(R.id.volume_button);
        // Music volume starts at 5 so that volume up can be checked to reach 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        // the panel replaces the list; switched on, it shows a bar per band at 0 dB
        main.findViewById(R.id.equalizer_button).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.viewpager).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.qualizer_off).getVisibility());
        // A touch down on the off switch turns the panel on; idling 200 ms runs the delayed work
        // before the equalizer view is checked.
        main.findViewById(R.id.eq_off).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, main.findViewById(R.id.equalizer).getVisibility());
        List<SeekBar> bars = ReflectionHelpers.getField(main, "bars");
        assertEquals(5, bars.size());
        // A bar's progress is its level plus 1500, so 1500 is 0 dB; band 0 at 2100 below gives
        // 600.
        assertEquals(1500, bars.get(0).getProgress());
        Equalizer equalizer = ReflectionHelpers.getField(main, "mEqualizer");
        bars.get(0).setProgress(2100);
        // The listener is also called directly, with fromUser true as a drag reports it.
        shadowOf(bars.get(0)).getOnSeekBarChangeListener().onProgressChanged(bars.get(0), 2100, true);
        assertEquals(600, equalizer.getBandLevel((short) 0));
        PreferencesSettings preference = new PreferencesSettings(main);
        // A manual change stores equalizer id -1 and the bar positions as a semicolon list, band 0
        // first.
        assertEquals(-1, preference.getEqualizerId());
        assertEquals("2100;1500;1500;1500;1500", preference.getBundleBarsString());

        // presets: Default, Current, then the device's; Default puts every band back at 0 dB
        main.findViewById(R.id.equalizer_button).performLongClick();
        Dialog presets = ShadowDialog.getLatestDialog();
        RadioGroup options = (RadioGroup) presets.findViewById(R.id.language_spinner_layout_options);
        // Child 3 follows Default, Current and Preset0, so it is the second device preset.
        assertEquals("Preset1", ((RadioButton) options.getChildAt(3)).getText().toString());
        options.check(0);
        presets.findViewById(R.id.language_spinner_layout_ok).performClick();
        assertEquals(1500, bars.get(0).getProgress());
        // Choosing Default stores id -2 and puts band 0 back at 1500.
        assertEquals(-2, preference.getEqualizerId());

        // the visualizer follows the player's sound
        Visualizer visualizer = ReflectionHelpers.getField(main, "mVisualizer");
        assertTrue(visualizer.getEnabled());
        ShadowVisualizer visualizerShadow = Shadow.extract(visualizer);
        // An anonymous source that keeps the interface's default methods is enough to trigger a
        // capture. The capture must then reach the first child of the visualizer layout as a
        // 1024-byte array.
        visualizerShadow.setSource(new ShadowVisualizer.VisualizerSource() {});
        visualizerShadow.triggerDataCapture();
        View waves = ((android.view.ViewGroup) main.findViewById(R.id.visualizer)).getChildAt(0);
        assertEquals(1024, ((byte[]) ReflectionHelpers.getField(waves, "bytes")).length);

        // volume keys stay in the panel; the mute button silences and brings the level back
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6, volume.getProgress());
        // The first mute click drops the volume and the bar to 0; the second brings the earlier
        // level, 6, back.
        muteButton.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, volume.getProgress());
        muteButton.performClick();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A second press of the equalizer button hides the panel and shows the list again.
        main.findViewById(R.id.equalizer_button).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewpager).getVisibility());
    }
}

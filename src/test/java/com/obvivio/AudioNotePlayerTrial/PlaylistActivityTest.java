/*
 * Robolectric tests of PlaylistActivity, the library screen MainActivity opens for a result from
 * its Playlist button. setUp recreates the database with four songs and sets the static
 * PLAY_ORDER. It also makes AsyncTasks run inline, so database work is done before each assertion.
 * start() brings up MainActivity, clicks Playlist and keeps the for-result intent, registers a
 * "media" content provider that records inserts, then builds the screen from that intent. Row
 * helpers build views through the adapter, dialog() idles before fetching the latest dialog, and
 * queue() reads the current list in play_order_real order. Static state such as
 * PlaylistActivity.mp, poleList and the sort order persists between tests, so one test restores
 * the default order.
 */
package com.obvivio.AudioNotePlayerTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView.DropListener;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TSong;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.mobeta.android.dslv.DragSortListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaylistActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseConnector db;

    /** Songs Alpha and Beta (queued), Zeta, and the record Memo; albums A and B, artists X and Y, folders f1 and f2. */
    @Before
    public void setUp() {
        // A fresh connector over recreated tables for every test, so songs and playlists from
        // earlier tests are gone.
        db = new DatabaseConnector(app);
        db.recreate();
        // Alpha and Beta have queued 1 with orders 0 and 1, so the current tab holds two songs in
        // that order. Zeta is not queued, and Memo has isRecord 1, so it appears only in the
        // records tab.
        song(1, "Alpha", "A", 1, "X", 1, "f1", 1, 0, 0);
        song(2, "Beta", "A", 1, "Y", 2, "f2", 1, 1, 0);
        song(3, "Zeta", "B", 2, "X", 1, "f1", 0, 0, 0);
        song(4, "Memo", "Rec", 3, "Me", 3, "f3", 0, 0, 1);
        // PLAY_ORDER is static, so it is set here in every test rather than being left as an
        // earlier test set it.
        DatabaseConnector.PLAY_ORDER = 2;
        // Only Alpha's path gets media info, because the playing tests only ever start row 0,
        // which is Alpha.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/Alpha.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Running every AsyncTask directly on the calling thread makes background loads and writes
        // finish inside the click that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void song(int id, String title, String album, int albumId, String artist, int artistId, String folder,
            int queued, int order, int isRecord) {
        // Paths follow /music/<title>.mp3 so they match the media info and the literal paths
        // asserted later; the order value fills both order columns.
        db.insertSong(id, "/music/" + title + ".mp3", title, title + ".mp3", "1:00", album, artist, albumId, artistId, null, -1,
                queued, 0, 0, 0, 0, 0, 0, 0, 0, 0, order, order, folder, folder, 0, 0, "/music/" + folder, isRecord, 0);
    }

    /** MediaStore stand-in, in once MainActivity is up: every change succeeds; a query answers one row (id 9, name "Mine"). */
    private final List<ContentValues> inserted = new ArrayList<ContentValues>();
    private void mediaStore() {
        // Registers under the "media" authority, so content resolver calls to MediaStore URIs
        // reach this provider instead of failing.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                // A null projection still gets one "_id" column, so the cursor always has a row to
                // read.
                MatrixCursor c = new MatrixCursor(columns == null ? new String[] { "_id" } : columns);
                Object[] row = new Object[c.getColumnCount()];
                // Every column answers 9 except "name", so any id or play order read back is 9.
                // That is why the saved playlist is looked up as id 9 later.
                for (int i = 0; i < row.length; i++) row[i] = c.getColumnName(i).equals("name") ? "Mine" : 9;
                c.addRow(row);
                return c;
            }
            // Every inserted row is kept in order in inserted, so tests can check names and play
            // orders; the returned URI ends in the same id, 9.
            public Uri insert(Uri uri, ContentValues values) { inserted.add(values); return Uri.withAppendedPath(uri, "9"); }
            // Deletes and updates report one affected row so callers treat them as successful.
            public int delete(Uri uri, String where, String[] args) { return 1; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 1; }
            public String getType(Uri uri) { return null; }
        });
    }

    private MainActivity main;
    private ShadowActivity.IntentForResult opened;
    /** MainActivity as the app starts it (as in MainActivityTest); its Playlist button starts the library screen. */
    private PlaylistActivity start() {
        StartApp.host();
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Runs the tasks MainActivity posted during startup before the Playlist click.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.playlist).performClick();
        // The request intent is kept so the screen's result can later be fed back to MainActivity
        // with receiveResult.
        opened = shadowOf(main).getNextStartedActivityForResult();
        mediaStore();
        return Robolectric.buildActivity(PlaylistActivity.class, opened.intent).setup().get();
    }

    /** SavePlaylistDialogActivity as {@code from} starts it for result 1: refuses an empty name, then hands back the typed one. */
    private void save(Activity from, String name) {
        // Takes the dialog's start request from the given activity; request code 1 marks a
        // save-playlist request.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(1, next.requestCode);
        SavePlaylistDialogActivity s = Robolectric.buildActivity(SavePlaylistDialogActivity.class, next.intent).setup().get();
        s.findViewById(R.id.savePlaylistDialogButtonOK).performClick();
        assertFalse(s.isFinishing());
        assertEquals(s.getString(R.string.saveplaylistdialogactivity_unsaved_playlist), ShadowToast.getTextOfLatestToast());
        ((TextView) s.findViewById(R.id.savePlaylistDialogEditText)).setText(name);
        s.findViewById(R.id.savePlaylistDialogButtonOK).performClick();
        // Passes the dialog's result code and data back to the caller, just as the framework does
        // when the dialog finishes.
        shadowOf(from).receiveResult(next.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    private static DragSortListView list(Activity a) { return (DragSortListView) a.findViewById(R.id.current_playlist_id); }
    /**
     * Builds a new row view from the adapter on each call, with no convertView, rather than
     * reading a laid-out child.
     */
    private static View row(Activity a, int i) { return list(a).getAdapter().getView(i, null, list(a)); }
    private static String title(Activity a, int i) { return ((TextView) row(a, i).findViewById(R.id.title)).getText().toString(); }
    private static String nadpis(Activity a) { return ((TextView) a.findViewById(R.id.nadpis)).getText().toString(); }
    private static int count(Activity a) { return list(a).getAdapter().getCount(); }
    private static void tap(Activity a, int i) { list(a).performItemClick(row(a, i), i, i); }
    /**
     * Calls the long-click listener directly, because ListView offers no long-click counterpart to
     * performItemClick.
     */
    private static void press(Activity a, int i) { list(a).getOnItemLongClickListener().onItemLongClick(list(a), row(a, i), i, i); }
    /**
     * Idles first because dialogs are shown from posted work; the result is whichever dialog was
     * shown last.
     */
    private static Dialog dialog() { shadowOf(Looper.getMainLooper()).idle(); return ShadowDialog.getLatestDialog(); }
    private static void click(Dialog d, int id) { d.findViewById(id).performClick(); shadowOf(Looper.getMainLooper()).idle(); }
    private List<String> queue() {
        List<String> titles = new ArrayList<String>();
        // Ordering by play_order_real makes the result follow the current list's playing order, so
        // reorders and inserts at the top are visible.
        for (TSong s : db.getAllCurrentFiles("play_order_real")) titles.add(s.getCurrentTitle());
        return titles;
    }

    @Test
    public void tabsShowTheirListsAndSwipesMoveBetweenThem() {
        PlaylistActivity a = start();
        assertEquals(a.getString(R.string.playlistactivity_current_playlist), nadpis(a));
        // Current tab: Alpha and Beta. Albums tab: A, B and Rec, hence 3.
        assertEquals(2, count(a));
        a.findViewById(R.id.mode_albums).performClick();
        assertEquals(3, count(a));
        // onSwipe(3) switches to the artists tab and onSwipe(4) to the playlists tab, as the
        // headings checked after each call show.
        a.onSwipe(3);
        assertEquals(a.getString(R.string.playlistactivity_artist), nadpis(a));
        a.findViewById(R.id.mode_rec).performClick();
        assertEquals("Memo", title(a, 0));
        a.onSwipe(4);
        assertEquals(a.getString(R.string.playlistactivity_playlist), nadpis(a));
    }

    @Test
    public void groupOpensItsSongsBackReturnsAndBackAtTopEndsWithResult() throws Exception {
        PlaylistActivity a = start();
        a.findViewById(R.id.mode_folders).performClick();
        // Under the folder tab's default order, row 2 is f1, which holds Alpha and Zeta, hence two
        // rows and the f1 heading.
        tap(a, 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.back_button).getVisibility());
        assertEquals("f1", nadpis(a));
        assertEquals(2, count(a));
        a.findViewById(R.id.back_button).performClick();
        assertEquals(a.getString(R.string.playlistactivity_folder), nadpis(a));
        assertEquals(3, count(a));
        // MainActivity's play button stays disabled while the library is open and is re-enabled
        // once the result is received.
        assertFalse(MainActivity.playButton.isEnabled());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // another tab was opened, so MainActivity is asked to rebuild its temporary playlist
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("goToCreateTempPlaylist", false));
        shadowOf(main).receiveResult(opened.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals("/music/Alpha.mp3", MainActivity.currentFile);
        assertTrue(MainActivity.playButton.isEnabled());
        // tempThread is private, so reflection is used to wait for the rebuild before reading what
        // it inserted.
        Field temp = MainActivity.class.getDeclaredField("tempThread");
        temp.setAccessible(true);
        Thread t = (Thread) temp.get(main);
        if (t != null) t.join(); // the rebuild runs on its own thread
        // The first row inserted through the provider is the temporary playlist named
        // AudioNotePlayerCurrentPlaylist.
        assertEquals("AudioNotePlayerCurrentPlaylist", inserted.get(0).getAsString("name"));
    }

    @Test
    public void sortOrdersApplyAndAreSaved() {
        PlaylistActivity a = start();
        a.findViewById(R.id.eq_spinner_layout_current_id).performClick();
        Dialog d = dialog();
        ((RadioGroup) d.findViewById(R.id.language_spinner_layout_options)).check(4);
        click(d, R.id.language_spinner_layout_ok);
        assertEquals("Beta", title(a, 0));
        assertEquals("Beta", queue().get(0));
        a.findViewById(R.id.mode_all).performClick();
        a.findViewById(R.id.order_all).performClick();
        d = dialog();
        ((RadioGroup) d.findViewById(R.id.sort_radiogroup)).check(R.id.sort_name_desc);
        // Name descending puts Zeta first among all songs, and the choice is saved as order value
        // 3.
        click(d, R.id.sort_buttonOK);
        assertEquals("Zeta", title(a, 0));
        assertEquals(3, new PreferencesSettings(app).getOrderAll());
        // back to the default order (static, as the screen keeps it between openings)
        a.findViewById(R.id.mode_current).performClick();
        a.findViewById(R.id.eq_spinner_layout_current_id).performClick();
        d = dialog();
        ((RadioGroup) d.findViewById(R.id.language_spinner_layout_options)).check(0);
        click(d, R.id.language_spinner_layout_ok);
    }

    @Test
    public void searchSuggestsFiltersAndCancels() {
        PlaylistActivity a = start();
        a.findViewById(R.id.mode_all).performClick();
        a.findViewById(R.id.search_look).performClick();
        TextView edit = (TextView) a.findViewById(R.id.search_edittext);
        assertEquals(View.VISIBLE, edit.getVisibility());
        // Idling lets the autocomplete filter run; "zet" matches only Zeta.
        edit.setText("zet");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((android.widget.AutoCompleteTextView) edit).getAdapter().getCount());
        a.findViewById(R.id.search_ok).performClick();
        assertEquals(1, count(a));
        a.findViewById(R.id.search_cancel).performClick();
        // Cancel restores all four songs, including the record Memo, and hides the search field.
        assertEquals(4, count(a));
        assertEquals(View.GONE, edit.getVisibility());
    }

    @Test
    public void checkedSongsAreAddedAtTheTopAndRemoved() {
        // With adding at the top set before start, checked songs go in front of the queue.
        new PreferencesSettings(app).setAddingTop(true);
        PlaylistActivity a = start();
        a.findViewById(R.id.mode_albums).performClick();
        ((CheckBox) row(a, 1).findViewById(R.id.check_add_remove)).setChecked(true);
        a.findViewById(R.id.add_remove).performClick();
        assertEquals("[Zeta, Alpha, Beta]", queue().toString());
        a.findViewById(R.id.mode_current).performClick();
        // Select all then add_remove on the current tab removes every queued song, leaving the
        // queue empty.
        a.findViewById(R.id.select_all).performClick();
        a.findViewById(R.id.add_remove).performClick();
        assertEquals("[]", queue().toString());
    }

    @Test
    public void currentListIsReorderedByDragOnly() throws Exception {
        PlaylistActivity a = start();
        assertTrue(list(a).isDragEnabled());
        // The drop listener is private in the base DragSortListView class, so reflection fetches
        // it to simulate a drag from 0 to 1.
        Field drop = com.mobeta.android.dslv.DragSortListView.class.getDeclaredField("mDropListener");
        drop.setAccessible(true);
        ((DropListener) drop.get(list(a))).drop(0, 1);
        assertEquals("[Beta, Alpha]", queue().toString());
        a.findViewById(R.id.mode_all).performClick();
        // Dragging is enabled only on the current tab; switching to all songs turns it off.
        assertFalse(list(a).isDragEnabled());
    }

    @Test
    public void rowOptionsPlayRenameAddToPlaylistAndDelete() {
        PlaylistActivity a = start();
        press(a, 0);
        // Playing row 0 starts Alpha, which has media info, and shows the player bar
        // R.id.recorder_part2.
        click(dialog(), R.id.playing);
        assertTrue(PlaylistActivity.mp.isPlaying());
        assertEquals(View.VISIBLE, a.findViewById(R.id.recorder_part2).getVisibility());

        press(a, 0);
        click(dialog(), R.id.renaming);
        Dialog rename = dialog();
        ((TextView) rename.findViewById(R.id.renameEditText)).setText("Alef");
        click(rename, R.id.renameButtonOK);
        // The rename is written to the database, so the first queued title reads Alef.
        assertEquals("Alef", db.getAllCurrentFiles("play_order_real").get(0).getCurrentTitle());

        press(a, 1);
        click(dialog(), R.id.deleting);
        // Deleting row 1 (Beta) needs the confirm dialog's OK before both the queue and the list
        // drop to one.
        click(dialog(), R.id.deleteButtonOK);
        assertEquals("[Alef]", queue().toString());
        assertEquals(1, count(a));
    }

    @Test
    public void wholeAlbumIsDeletedAfterTheQuestion() {
        PlaylistActivity a = start();
        a.findViewById(R.id.mode_albums).performClick();
        press(a, 0);
        // Long-pressing an album opens the delete question directly, with no options dialog first.
        Dialog d = dialog();
        assertEquals(a.getString(R.string.playlistactivity_deleting_album_question), ((TextView) d.findViewById(R.id.deleteTextView)).getText().toString());
        click(d, R.id.deleteButtonOK);
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting album A removes Alpha and Beta, so only albums B and Rec remain, both in the
        // database and on screen.
        assertEquals(2, db.getAllAlbums(0).size());
        assertEquals(2, count(a));
        assertEquals(a.getString(R.string.playlistactivity_successfully_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void currentListIsSavedAsANamedPlaylist() {
        PlaylistActivity a = start();
        a.findViewById(R.id.create_playlist).performClick();
        // The name passes through the save dialog; the provider answers id 9, so both current
        // songs are stored under playlist 9.
        save(a, "Mine");
        assertEquals("Mine", inserted.get(0).getAsString("name"));
        assertEquals(2, db.getAllFilesAccordingToPlaylist(9, 0).size());
    }

    @Test
    public void temporaryPlaylistKeepsTheCurrentListsOrder() {
        PlaylistActivity a = start();
        a.createTempPlaylist();
        // the stand-in's members end at play order 9 until the batch is written
        List<String> members = new ArrayList<String>();
        // Only member rows carry play_order; each entry is recorded as audio_id@play_order.
        for (ContentValues v : inserted) if (v.containsKey("play_order")) members.add(v.get("audio_id") + "@" + v.get("play_order"));
        // Alpha (1) and Beta (2) keep the current order and are numbered from 10, one past the 9
        // the provider's query answers.
        assertEquals("[1@10, 2@11]", members.toString());
    }

    @Test
    public void playerBarPlaysTakesNotesAndShowsThem() {
        PlaylistActivity a = start();
        press(a, 0);
        click(dialog(), R.id.playing);
        // The first click on record_play pauses the player that the row option started.
        a.findViewById(R.id.record_play).performClick();
        assertFalse(PlaylistActivity.mp.isPlaying());
        a.findViewById(R.id.record_takenote).performClick();
        ShadowActivity.IntentForResult note = shadowOf(a).getNextStartedActivityForResult();
        // The take-note request uses code 3 and carries the playing file as currentFile.
        assertEquals(3, note.requestCode);
        assertEquals("/music/Alpha.mp3", note.intent.getStringExtra("currentFile"));

        MyListClass n = new MyListClass();
        n.setCurrentFileValue("/music/Alpha.mp3");
        n.setNoteValue("hi");
        n.setDurationInMs(60000);
        // poleList is static, so a note added here is what the show-notes dialog lists.
        PlaylistActivity.poleList.add(n);
        a.findViewById(R.id.record_shownotes).performClick();
        Dialog notes = dialog();
        assertTrue(notes.isShowing());
        ListView shown = (ListView) notes.findViewById(R.id.show_notes_lisView);
        assertEquals(1, shown.getAdapter().getCount());
        shown.getAdapter().getView(0, null, shown).findViewById(R.id.show_notes_delete).performClick();
        // The dialog's delete is checked in the database: the file's first note is marked
        // isDeleted 1.
        assertEquals(1, db.getAllPolesAccordingToFile("/music/Alpha.mp3", 0, false).get(0).getIsDeleted());
        click(notes, R.id.show_notes_ok);
        assertFalse(notes.isShowing());
    }

    @Test
    public void settingsPopupSetsAddingAtTopAndMovesCheckedUp() {
        PlaylistActivity a = start();
        ((CheckBox) row(a, 1).findViewById(R.id.check_add_remove)).setChecked(true);
        // Calling onPrepareOptionsMenu with null opens the screen's settings popup, which is read
        // from the application shadow.
        a.onPrepareOptionsMenu(null);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.slider_moveup_layout).performClick();
        // Move up brings the checked Beta above Alpha in the stored order.
        assertEquals("[Beta, Alpha]", queue().toString());
        a.onPrepareOptionsMenu(null);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.slider_settings_layout).performClick();
        Dialog d = dialog();
        ((RadioGroup) d.findViewById(R.id.radio_top_bottom_group)).check(R.id.radio_top);
        // Choosing top in the settings dialog saves the adding-at-top preference.
        click(d, R.id.menu_playlist_ok);
        assertTrue(new PreferencesSettings(app).getAddingTop());
    }

    @Test
    public void addToPlaylistRefusesThePlaylistHoldingTheSongAndAddsToAnotherOrANewOne() {
        // Playlist 5 "Old" already holds Alpha, and playlist 6 "Other" holds Beta.
        db.insertPlaylist(1, "/music/Alpha.mp3", 5, "Old", 0, 0, 1);
        db.insertPlaylist(2, "/music/Beta.mp3", 6, "Other", 0, 0, 1);
        PlaylistActivity a = start();
        press(a, 0);
        click(dialog(), R.id.add_to_playlist);
        AddToPlaylistActivity p = Robolectric.buildActivity(AddToPlaylistActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView l = (ListView) p.findViewById(R.id.add_to_playlist_listView);
        // Other is listed first, so row 1 is Old; choosing it is refused because Alpha is already
        // in it.
        assertEquals("Other", ((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.title)).getText().toString());
        l.performItemClick(l.getAdapter().getView(1, null, l), 1, 1);
        assertEquals(p.getString(R.string.addtoplaylistactivity_already), ShadowToast.getTextOfLatestToast());
        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
        assertTrue(db.isCurrentFileInPlaylist("/music/Alpha.mp3", 6));
        p.findViewById(R.id.add_create_new_playlist).performClick();
        save(p, "Mine");
        // Creating a new playlist through the save dialog adds a third playlist next to Old and
        // Other.
        assertEquals(3, db.getAllPlaylists(0).size());
    }
}

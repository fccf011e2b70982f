/*
 * Exercises DatabaseConnector against a freshly rebuilt database holding three songs and one
 * record. It covers listing and accent-free searching by title, artist, album and folder, queueing
 * with drag-and-drop reordering, checked flags, playlists, and time-stamped notes. setUp recreates
 * the tables before every test, so each test starts from the same four rows, ids 11 to 14. The
 * helpers reduce the returned rows to short strings, such as file stems or flag lists, so a whole
 * ordering can be compared in one assertion.
 */
package com.obvivio.Databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.TPlaylist;
import com.obvivio.Classes.TSong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseConnectorTest {

    private DatabaseConnector db;

    @Before
    public void setUp() {
        db = new DatabaseConnector(RuntimeEnvironment.getApplication());
        db.recreate();
        // what loadingThread imports: new rows are not queued and have play order -1
        db.speedyInsertSong(Arrays.asList(
                song(11, "/m/Rock/cafe.mp3", "Café du Monde", "Zoë", "Blue", 1, "Rock", 0),
                song(12, "/m/Rock/alpha.mp3", "alpha", "Bob", "Blue", 1, "Rock", 0),
                song(13, "/m/Jazz/beta.mp3", "Beta", "Bob", "Red", 2, "Jazz", 0)));
        // This fourth row is the record that the record-only queries below return; its album and
        // artist are both "Audio Note Player" and its folder path is "mrecords".
        db.insertSong(14, "/m/records/r1.3gp", "rec one", "r1.3gp", "0:05", "Audio Note Player", "Audio Note Player",
                9, 9, null, -1, 0, 0, 0, 0, -1, 0, 0, 0, -1, 0, -1, -1, "records", "/m/records/r1.3gp", 0, 0, "mrecords", 1, 0);
    }

    /**
     * Builds a song row with every play-order field at -1. The artist id is just the artist's
     * length, the folder id is the file path, and the folder path is "m" plus the folder name, so
     * Jazz gets "mJazz", which is queried below.
     */
    private static TSong song(int id, String file, String title, String artist, String album, int albumId, String folder, int isRecord) {
        TSong s = new TSong();
        s.setCurrentFileID(id);
        s.setCurrentFile(file);
        s.setCurrentTitle(title);
        s.setCurrentName(title + ".mp3");
        s.setCurrentArtist(artist);
        s.setCurrentArtistID(artist.length());
        s.setCurrentAlbum(album);
        s.setCurrentAlbumID(albumId);
        s.setCurrentFolder(folder);
        s.setCurrentFolderID(file);
        s.setCurrentFolderPath("m" + folder);
        s.setCurrentIsRecord(isRecord);
        s.setCurrentPlaylistID(-1);
        s.setCurrentPlayOrder(-1);
        s.setCurrentPlayOrderReal(-1);
        return s;
    }

    private static List<String> files(List<TSong> songs) {
        List<String> files = new ArrayList<String>();
        // The regex drops everything up to the last slash and everything from the first dot
        // onward, so "/m/Rock/cafe.mp3" becomes "cafe".
        for (TSong s : songs)
            files.add(s.getCurrentFile().replaceAll(".*/|\\..*", ""));
        return files;
    }

    private static List<String> names(List<TSong> songs, boolean album) {
        List<String> names = new ArrayList<String>();
        // For albums the added value is appended to the name, for example "Blue0" before any song
        // is queued and "Blue1" once cafe and alpha are queued.
        for (TSong s : songs)
            names.add(album ? s.getCurrentAlbum() + s.getCurrentAlbumAdded() : s.getCurrentFolder());
        return names;
    }

    @Test
    public void songsAreListedByGroupAndSearchedWithoutAccents() {
        // Sort key 2 orders by title ignoring case (alpha, Beta, Café, rec one). Sort key 1 puts
        // r1, whose artist is "Audio Note Player", first and cafe, whose artist is "Zoë", last.
        assertEquals(Arrays.asList("alpha", "beta", "cafe", "r1"), files(db.getAllFiles(2)));
        assertEquals(Arrays.asList("r1", "beta", "alpha", "cafe"), files(db.getAllFiles(1)));
        // "CAFE du" matches "Café du Monde", so the search ignores both case and accents; the
        // "zoe" artist search below matches "Zoë" the same way.
        assertEquals(Arrays.asList("cafe"), files(db.getAllFilesWhereSearch("CAFE du", 0)));
        assertEquals(Arrays.asList("r1"), files(db.getAllRECFiles(0)));
        assertEquals(Arrays.asList("r1"), files(db.getAllFilesRECWhereSearch("ONE", 0)));
        // Albums come back as Blue, Red, Audio Note Player, which matches their album ids 1, 2 and
        // 9 rather than alphabetical order.
        assertEquals(Arrays.asList("Blue0", "Red0", "Audio Note Player0"), names(db.getAllAlbums(0), true));
        assertEquals("Zoë", db.getAllArtistsWhereSearch("zoe", 0).get(0).getCurrentArtist());
        // Folders sort alphabetically without regard to case, so "records" falls between Jazz and
        // Rock.
        assertEquals(Arrays.asList("Jazz", "records", "Rock"), names(db.getAllFolders(2), false));
        assertEquals(Arrays.asList("Rock"), names(db.getAllFoldersWhereSearch("ROC", 2), false));
        assertEquals(Arrays.asList("cafe", "alpha"), files(db.getAllFilesAccordingToAlbum(1, 0)));
        assertEquals(Arrays.asList("/m/Jazz/beta.mp3"), db.getAllFilesAccordingToFolderPath("mJazz"));
        assertTrue(db.isRecordForStaticArray("/m/records/r1.3gp"));
        assertFalse(db.isRecordForStaticArray("/nowhere"));
        // A path that is not in the table gives null for the display name and -1 for the id.
        assertNull(db.getDisplayNameOfCurrentFile("/nowhere"));
        assertEquals(-1, db.getFileIdAccordingToCurrentFile("/nowhere"));

        // Renaming beta to "Été" lets the accent-free search "ete" find it. Moving it to album id
        // 1 (passed as the text "1") lists it after cafe and alpha.
        db.updateTitleAndDisplayNameAccordingToFileAndWithNewTitleName("Été", "ete.mp3", "/m/Jazz/beta.mp3");
        db.updateAlbumOfCurrentFile("Blue", "1", "/m/Jazz/beta.mp3");
        assertEquals(Arrays.asList("beta"), files(db.getAllFilesWhereSearch("ete", 0)));
        assertEquals(Arrays.asList("cafe", "alpha", "beta"), files(db.getAllFilesAccordingToAlbum(1, 0)));
        // Deleting album 1 also removes its songs, which are now cafe, alpha and beta, leaving
        // only the record.
        db.deleteAlbumAndAllItsSongsWithAlbumID(1);
        assertEquals(Arrays.asList("r1"), files(db.getAllFiles(0)));
    }

    @Test
    public void queueAddsOnTopOrAtBottomAndReorders() {
        // The return codes are 2 when the file gets queued, 1 when it is already in the queue, and
        // 0 when no such file exists. The queue is then cafe, alpha, and adding beta on top gives
        // beta, cafe, alpha.
        assertEquals(2, db.updateCurrentFileFlagAdded("/m/Rock/cafe.mp3"));
        assertEquals(2, db.updateCurrentFileFlagAdded("/m/Rock/alpha.mp3"));
        assertEquals(1, db.updateCurrentFileFlagAdded("/m/Rock/alpha.mp3"));
        assertEquals(0, db.updateCurrentFileFlagAdded("/nowhere"));
        assertEquals(2, db.updateCurrentFileFlagAddedOnTheTop("/m/Jazz/beta.mp3"));
        assertEquals(Arrays.asList("beta", "cafe", "alpha"), files(db.getAllCurrentFiles("play_order_real")));
        // PLAY_ORDER is static and equals the three queued songs; areAllSongsAdded is false
        // because r1 is not queued.
        assertEquals(3, DatabaseConnector.PLAY_ORDER);
        assertFalse(db.areAllSongsAdded());
        assertEquals("Blue1", names(db.getAllAlbums(0), true).get(0));

        // drag beta from 0 down to 2, then back up to 0; in search mode the play orders are passed
        assertEquals(Arrays.asList("cafe", "alpha", "beta"), files(db.changePlayOrderDOWN_dragAndDrop("/m/Jazz/beta.mp3", 0, 0, 0, 2)));
        assertEquals(Arrays.asList("beta", "cafe", "alpha"), files(db.changePlayOrderUP_dragAndDrop("/m/Jazz/beta.mp3", 2, 2, 2, 0)));
        // In search mode only titles containing "E" come back, namely Café and Beta. In the full
        // queue, cafe now stands before beta and alpha stays at the end.
        assertEquals(Arrays.asList("cafe", "beta"), files(db.changePlayOrderUP_dragAndDrop_searching("E", "/m/Rock/cafe.mp3", 1, 0)));
        assertEquals(Arrays.asList("cafe", "beta", "alpha"), files(db.getAllCurrentFiles("play_order_real")));

        // a sort keeps the saved order, which "eq" brings back
        db.setCurrentStateOfPlayOrderRealToPlayOrder();
        // Sorting by title rewrites play_order_real to alpha, beta, cafe; sorting by play_order
        // then restores the order saved just before.
        db.setPlayOrderReal("title COLLATE NOCASE ASC");
        assertEquals(Arrays.asList("alpha", "beta", "cafe"), files(db.getAllCurrentFiles("play_order_real")));
        db.setPlayOrderReal("play_order ASC");
        assertEquals(Arrays.asList("cafe", "beta", "alpha"), files(db.getAllCurrentFiles("play_order_real")));

        // With no song checked, the move-up returns false; once alpha is checked it returns true
        // and alpha moves to the top.
        assertFalse(db.updateAllSongsFlagAddedOnTheTopUsingMoveUP());
        db.updateCurrentSongChecked("/m/Rock/alpha.mp3", 1);
        assertTrue(db.updateAllSongsFlagAddedOnTheTopUsingMoveUP());
        assertEquals(Arrays.asList("alpha", "cafe", "beta"), files(db.getAllCurrentFiles("play_order_real")));
    }

    @Test
    public void checkedFlagsForOneRowAllNoneAndSearch() {
        db.updateAllSongsCheckedAll_None(true, 6);
        db.updateCurrentSongChecked("/m/Rock/alpha.mp3", 0);
        // Checking all songs and then unchecking alpha gives [1, 0, 1, 1], read in id order: cafe,
        // alpha, beta, r1.
        assertEquals("[1, 0, 1, 1]", checked(db.getAllFiles(0)));
        db.updateAllSongsCheckedAll_NoneWhereSearch(false, 6, "CAFÉ");
        // The search "CAFÉ" unchecks only cafe.
        assertEquals("[0, 0, 1, 1]", checked(db.getAllFiles(0)));
        db.updateAllSongsCheckedAll_None(false, 6);
        db.setToCheckedForAllSongsWhereSearch("BETA", 6);
        // The record search checks only r1, even though Café and Beta also contain "e".
        db.setToCheckedForAllSongsRECWhereSearch("e", 5);
        assertEquals("[0, 0, 1, 1]", checked(db.getAllFiles(0)));

        // "blu" checks the Blue album but not Red; updateAllSongsChecked then clears the flags of
        // every song and of that album.
        db.setToCheckedForAllAlbumsWhereSearch("blu");
        assertEquals(1, db.getAllAlbums(0).get(0).getCurrentAlbumChecked());
        assertEquals(0, db.getAllAlbums(0).get(1).getCurrentAlbumChecked());
        db.updateAllSongsChecked();
        assertEquals("[0, 0, 0, 0]", checked(db.getAllFiles(0)));
        assertEquals(0, db.getAllAlbums(0).get(0).getCurrentAlbumChecked());
    }

    private static String checked(List<TSong> songs) {
        List<Integer> flags = new ArrayList<Integer>();
        for (TSong s : songs)
            flags.add(s.getCurrentChecked());
        return flags.toString();
    }

    @Test
    public void playlistsInsertListMembersRemoveAndDelete() {
        // Playlist 5 "Ünder" gets alpha with play order 1 through the bulk insert and beta with
        // play order 0 through a single insert. Playlist 6 "Empty" is a row with no file (id -1,
        // null path).
        TPlaylist p = new TPlaylist();
        p.setFile_id(12);
        p.setFile("/m/Rock/alpha.mp3");
        p.setPlaylist_id(5);
        p.setPlaylist("Ünder");
        p.setPlay_order(1);
        db.speedyInsertPlaylist(Arrays.asList(p));
        db.insertPlaylist(13, "/m/Jazz/beta.mp3", 5, "Ünder", 0, 0, 0);
        db.insertPlaylist(-1, null, 6, "Empty", 0, 0, -1);
        db.pomUpdateAllOthers();

        List<TSong> lists = db.getAllPlaylists(1);
        // Both playlists are listed with Empty first. The search "under" finds "Ünder", and its
        // songs come back beta then alpha, following play orders 0 and 1.
        assertEquals(2, lists.size());
        assertEquals("Empty", lists.get(0).getCurrentPlaylist());
        assertEquals(5, db.getAllPlaylistsWhereSearch("under", 0).get(0).getCurrentPlaylistID());
        assertEquals("Ünder", db.getNadpisForPlaylistID(5));
        assertEquals(Arrays.asList("beta", "alpha"), files(db.getAllFilesAccordingToPlaylist(5, 0)));
        assertTrue(db.isCurrentFileInPlaylist("/m/Rock/alpha.mp3", 5));

        db.updateCurrentFileFlagAdded("/m/Jazz/beta.mp3");
        db.updateCurrentFileFlagAdded("/m/Rock/alpha.mp3");
        // Once beta and alpha are queued, the second listed playlist, Ünder, reads an added value
        // of 1.
        assertEquals(1, db.getAllPlaylists(1).get(1).getCurrentPlaylistAdded());
        db.deletePlaylistWIthID(6);
        assertEquals(1, db.getAllPlaylists(0).size());

        // After alpha is removed from playlist 5, deleting the song beta leaves the playlist
        // empty, so deleting a song also drops its playlist entries.
        db.removeFileFromPlaylist(5, "/m/Rock/alpha.mp3");
        assertFalse(db.isCurrentFileInPlaylist("/m/Rock/alpha.mp3", 5));
        db.deleteSongWithSongNAME("/m/Jazz/beta.mp3");
        assertEquals(0, db.getAllFilesAccordingToPlaylist(5, 0).size());
    }

    /**
     * Builds a note for the given file and time, with text "text" and a 60000 ms duration.
     */
    private static MyListClass note(String file, double time) {
        MyListClass m = new MyListClass();
        m.setNoteValue("text");
        m.setCurrentFileValue(file);
        m.setCurrentTimePositionValue(time);
        m.setDurationInMs(60000);
        return m;
    }

    /**
     * Joins note times as whole milliseconds and marks deleted notes with "x", for example "500
     * 1000x 2500".
     */
    private static String times(List<MyListClass> notes) {
        StringBuilder b = new StringBuilder();
        for (MyListClass m : notes)
            b.append((int) m.getCurrentTimePositionValue()).append(m.getIsDeleted() == 1 ? "x " : " ");
        return b.toString().trim();
    }

    @Test
    public void notesAreListedSearchedEditedDeletedAndRebuilt() {
        List<MyListClass> poleList = new ArrayList<MyListClass>(Arrays.asList(
                note("/m/Rock/cafe.mp3", 3000), note("/m/Rock/cafe.mp3", 1000), note("/m/records/r1.3gp", 2000),
                note("/m/new.3gp", 4000)));
        // Four notes go in by bulk insert in list order, and the fifth, at 500 ms, is inserted
        // singly with 4 as its position argument.
        db.recreateTPoleListDb();
        db.speedyInsertPoleList(poleList);
        poleList.add(note("/m/Rock/cafe.mp3", 500));
        db.insertPolelist(poleList.get(4).getNoteValue(), poleList.get(4).getCurrentFileValue(),
                poleList.get(4).getCurrentTimePositionValue(), poleList.get(4).getDurationInMs(), 4, 0);

        // Notes of one file come back sorted by time, whether the second argument is 0 or 3.
        assertEquals("500 1000 3000", times(db.getAllPolesAccordingToFile("/m/Rock/cafe.mp3", 0, false)));
        assertEquals("500 1000 3000", times(db.getAllPolesAccordingToFile("/m/Rock/cafe.mp3", 3, false)));
        // With false, every note except the record's 2000 is listed, including 4000 on a file that
        // is not in the song table; with true, only the record's note is listed.
        assertEquals("500 1000 3000 4000", times(db.getAllPoles(0, false)));
        assertEquals("2000", times(db.getAllPoles(0, true)));
        // while recording, the file being recorded is not in tsong yet
        assertEquals("2000 4000", times(db.getAllPolesWithCurrentRecordingOne(0, true, "/m/new.3gp")));
        // past the 2015 cut-off the model reads every note text as null, so null is stored (read back as "")
        assertEquals("", db.getAllPoles(0, false).get(0).getNoteValue());
        // Every stored text is empty at this point, and no titles come back for search.
        assertEquals(0, db.getAllNoteTitlesForSearch(0, false).size());

        // Index 0 is the first note inserted, the one at 3000 ms, which now gets new text and a
        // time of 2500 ms. Index 1 is the 1000 ms note, which is flagged deleted next.
        db.setTextInPoleList(0, "Crème brûlée");
        db.setTimeInPoleList(0, 2500L);
        assertEquals("2500", times(db.getAllPolesSearch("CREME", 0, false)));
        assertEquals(Arrays.asList("Crème brûlée"), db.getAllNoteTitlesForSearchAccordingToFile(0, false, "/m/Rock/cafe.mp3"));
        db.setIsDeletedInPoleList(1, 1);
        // Deleted notes still appear in this listing, marked x, but the NotDeleted listing leaves
        // them out.
        assertEquals("500 1000x 2500", times(db.getAllPolesAccordingToFile("/m/Rock/cafe.mp3", 0, false)));
        assertEquals("500 2500", times(db.getAllPolesAccordingToFileNotDeleted("/m/Rock/cafe.mp3", 0)));

        // songs with notes: listed, then all checked ones added to the queue in the order shown
        db.updatePoleList();
        // With false only cafe is listed among songs with notes, while r1 is found with the record
        // flag true. Checking all songs and then queueing adds only the two songs that have notes.
        assertEquals(Arrays.asList("cafe"), files(db.getAllFilesPoleList(0, false)));
        assertEquals(Arrays.asList("r1"), files(db.getAllFilesWhereSearchPoleList("ONE", 0, true)));
        db.updateAllSongsCheckedAll_None(true, 6);
        db.updateAllSongsFlagAddedPoleList(0);
        assertEquals(Arrays.asList("cafe", "r1"), files(db.getAllCurrentFiles("play_order_real")));

        db.setIsDeletedForAllNotesInPoleListRecord();
        assertFalse(db.isSongContainingNotes("/m/records/r1.3gp"));
        // The deleted notes (1000 and the record's 2000) are left out, and the rest follow their
        // positions 0, 3 and 4, giving 2500, 4000, 500.
        List<MyListClass> kept = db.getAllPolesOrderByFINAL("position_array ASC");
        assertEquals("2500 4000 500", times(kept));
        db.recreateTPoleListDb();
        db.speedyInsertPoleList(kept);
        assertEquals("2500 4000 500", times(db.getAllPolesOrderByFINAL("position_array ASC")));
        // After rebuilding from the kept list the positions are renumbered 0, 1, 2, so the third
        // note, at 500 ms, now has position 2.
        assertEquals(2, db.getAllPolesOrderByFINAL("position_array ASC").get(2).getPositionArray());
    }
}

/*
 * Maps the app's song library, playlists and timestamped notes between Java objects and three
 * SQLite tables, and keeps the play queue as tsong rows with flag_added=1 whose position is
 * play_order_real. Public methods build SQL from fixed fragments and hand it to a few private
 * runners (songs, poles, strings, string, integer, exec), which reach the database through db()
 * and close every cursor in a finally block. Queue changes go through enqueue, renumber and move
 * inside transactions, so queued positions stay numbered 0..n-1. countQueue writes the queue
 * length into the static PLAY_ORDER, which every instance shares. Each text column that is
 * searched with LIKE has an *_accent twin that accent() fills on insert and rename, so a search
 * string must go through like() to match.
 */
package com.obvivio.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.TPlaylist;
import com.obvivio.Classes.TSong;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Reads and writes the tables of DatabaseOpenHelper (tsong, tplaylist, tpolelist). The database is
 * opened on each call through the shared helper, so a dropped connector leaks nothing. Lists are
 * always real ArrayLists; values go in as SQL parameters, while the ORDER BY strings that callers
 * pass are code literals and are appended as they are.
 */
public class DatabaseConnector {

    /**
     * Passed to the shared helper together with the version; both identify the database file that
     * the helper opens.
     */
    private static final String DATABASE_NAME = "audionoteplayer.db";
    private static final int DATABASE_VERSION = 1;

    // MediaStore playlist that holds the saved current queue
    private static final int TEMP_PLAYLIST_ID = 256608;

    // Number of songs in the current queue, i.e. the next free play_order_real
    public static int PLAY_ORDER = 0;

    /**
     * Built from the application context rather than the caller's context, so the shared helper
     * never holds on to an activity or a service.
     */
    private final DatabaseOpenHelper helper;

    public DatabaseConnector(Context context) {
        // Every connector built in the process asks getInstance for the helper, so all of them
        // reach the same database through it.
        helper = DatabaseOpenHelper.getInstance(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called anew by almost every method instead of keeping a field, so each query runs on
     * whatever database the helper currently has open.
     */
    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    /**
     * close and dbClose do the same thing. Because the helper is shared, closing it here also
     * closes the database for any other connector until the next db() call opens it again.
     */
    public void close() {
        helper.close();
    }

    public void dbClose() {
        helper.close();
    }

    // ---------------------------------------------------------------- helpers

    // Same accent- and case-insensitive form as the suggestion filters of the UI
    private static String accent(String s) {
        // Null passes through, so a null title, album, artist or note gets a null *_accent column.
        if (s == null)
            return null;
        // Lowercases first, then splits accented letters into a base letter plus a combining mark,
        // and the regex drops every non-ASCII character. For example "Éclair" becomes "éclair",
        // then 'e' followed by a combining acute, then "eclair". Letters with no ASCII base are
        // dropped entirely.
        return Normalizer.normalize(s.toLowerCase(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

    private static String like(String search) {
        // Wraps the folded search text in % so that LIKE matches it anywhere. For example "Café"
        // becomes "%cafe%", which matches a title_accent of "le cafe noir".
        return "%" + accent(search) + "%";
    }

    // Sort codes of the song and group lists: 0/1 id asc/desc, 2/3 name asc/desc
    private static String order(int code, String idCol, String nameCol) {
        // The string returned here is pasted straight into ORDER BY, so idCol and nameCol may be
        // expressions; the group queries pass MIN(id) or MIN(p.id). Any code other than 1, 2 or 3
        // falls to the id ascending default, so order(9, "id", "title") gives "id ASC", and
        // order(2, "id", "title") gives "title COLLATE NOCASE ASC".
        switch (code) {
            case 1: return idCol + " DESC";
            case 2: return nameCol + " COLLATE NOCASE ASC";
            case 3: return nameCol + " COLLATE NOCASE DESC";
            default: return idCol + " ASC";
        }
    }

    // Sort codes of the note lists: 0/1 time, 2/3 id, 4/5 note, 6/7 song; unknown = time ascending
    private static String noteOrder(int code) {
        // Correlated subquery that sorts each note by the title of its song. LIMIT 1 keeps it
        // scalar when several tsong rows share a file. A note whose file has no tsong row sorts as
        // NULL, which SQLite puts first in ascending order.
        String song = "(SELECT title FROM tsong WHERE tsong.file=tpolelist.file_value LIMIT 1) COLLATE NOCASE";
        switch (code) {
            case 1: return "time_position_value DESC";
            case 2: return "id ASC";
            case 3: return "id DESC";
            case 4: return "note_value COLLATE NOCASE ASC";
            case 5: return "note_value COLLATE NOCASE DESC";
            // time_position_value is the tie-breaker, so notes of the same song stay in playback
            // order. For example code 7 sorts songs Z to A, and within each song the notes run
            // from earliest to latest.
            case 6: return song + " ASC, time_position_value";
            case 7: return song + " DESC, time_position_value";
            default: return "time_position_value ASC";
        }
    }

    // Notes of recordings, or of every other file (including files not yet in tsong)
    private static String recordFilter(boolean isRecord) {
        // The IS NOT NULL guard is needed for the NOT IN form: if the subquery returned a NULL, "x
        // NOT IN (...)" would be NULL for every row and no non-record note would ever match. A
        // note whose file has no tsong row counts as non-record, because NOT IN is true for it.
        return "file_value " + (isRecord ? "" : "NOT ") + "IN (SELECT file FROM tsong WHERE is_record=1 AND file IS NOT NULL)";
    }

    private static int intOf(Cursor c, String col) {
        // A column missing from the result gives 0 here and null in stringOf. This is what lets
        // songs() map the narrow group and playlist queries, whose unlisted fields simply stay 0
        // or null.
        int i = c.getColumnIndex(col);
        return i < 0 ? 0 : c.getInt(i);
    }

    private static String stringOf(Cursor c, String col) {
        int i = c.getColumnIndex(col);
        return i < 0 ? null : c.getString(i);
    }

    // Maps the columns the query returns; group queries name their aggregates after the columns
    private ArrayList<TSong> songs(String sql, String... args) {
        ArrayList<TSong> list = new ArrayList<TSong>();
        // The caller builds sql with only fixed fragments and order codes; user text reaches the
        // query only through args.
        Cursor c = db().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                TSong s = new TSong();
                s.setCurrentFileID(intOf(c, "file_id"));
                s.setCurrentFile(stringOf(c, "file"));
                s.setCurrentTitle(stringOf(c, "title"));
                s.setCurrentName(stringOf(c, "name"));
                s.setCurrentDuration(stringOf(c, "duration"));
                s.setCurrentAlbum(stringOf(c, "album"));
                s.setCurrentArtist(stringOf(c, "artist"));
                s.setCurrentAlbumID(intOf(c, "album_id"));
                s.setCurrentArtistID(intOf(c, "artist_id"));
                s.setCurrentPlaylist(stringOf(c, "playlist"));
                s.setCurrentPlaylistID(intOf(c, "playlist_id"));
                s.setCurrentFlagAdded(intOf(c, "flag_added"));
                s.setCurrentChecked(intOf(c, "checked"));
                s.setCurrentAlbumChecked(intOf(c, "album_checked"));
                s.setCurrentArtistChecked(intOf(c, "artist_checked"));
                s.setCurrentPlaylistChecked(intOf(c, "playlist_checked"));
                s.setCurrentFolderChecked(intOf(c, "folder_checked"));
                s.setCurrentRecChecked(intOf(c, "rec_checked"));
                s.setCurrentAlbumAdded(intOf(c, "album_added"));
                s.setCurrentArtistAdded(intOf(c, "artist_added"));
                s.setCurrentPlaylistAdded(intOf(c, "playlist_added"));
                s.setCurrentFolderAdded(intOf(c, "folder_added"));
                s.setCurrentRecAdded(intOf(c, "rec_added"));
                s.setCurrentPlayOrder(intOf(c, "play_order"));
                s.setCurrentPlayOrderReal(intOf(c, "play_order_real"));
                s.setCurrentFolder(stringOf(c, "folder"));
                s.setCurrentFolderID(stringOf(c, "folder_id"));
                s.setCurrentFolderPath(stringOf(c, "folder_path"));
                s.setCurrentIsRecord(intOf(c, "is_record"));
                s.setCurrentHaveNotes(intOf(c, "have_notes"));
                list.add(s);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * where and orderBy are concatenated into the query; values belong in args.
     * time_position_value and duration_in_ms are read with getColumnIndex directly because SELECT
     * * always returns them.
     */
    private ArrayList<MyListClass> poles(String where, String orderBy, String... args) {
        ArrayList<MyListClass> list = new ArrayList<MyListClass>();
        Cursor c = db().rawQuery("SELECT * FROM tpolelist WHERE " + where + " ORDER BY " + orderBy, args);
        try {
            while (c.moveToNext()) {
                MyListClass m = new MyListClass();
                m.setNoteValue(stringOf(c, "note_value"));
                m.setCurrentFileValue(stringOf(c, "file_value"));
                m.setCurrentTimePositionValue(c.getDouble(c.getColumnIndex("time_position_value")));
                m.setDurationInMs(c.getDouble(c.getColumnIndex("duration_in_ms")));
                m.setIsDeleted(intOf(c, "is_deleted"));
                m.setPositionArray(intOf(c, "position_array"));
                list.add(m);
            }
        } finally {
            c.close();
        }
        return list;
    }

    // Distinct non-null note texts of the notes matching where, in list order
    private ArrayList<String> noteTitles(String where, String orderBy, String... args) {
        // LinkedHashSet drops repeats but keeps the first position of each text. For example notes
        // "a", "b", "a" in list order give ["a", "b"].
        LinkedHashSet<String> titles = new LinkedHashSet<String>();
        for (String note : strings("SELECT note_value FROM tpolelist WHERE " + where + " ORDER BY " + orderBy, args)) {
            if (note != null)
                titles.add(note);
        }
        return new ArrayList<String>(titles);
    }

    private ArrayList<String> strings(String sql, String... args) {
        ArrayList<String> list = new ArrayList<String>();
        Cursor c = db().rawQuery(sql, args);
        try {
            while (c.moveToNext())
                list.add(c.getString(0));
        } finally {
            c.close();
        }
        return list;
    }

    private String string(String sql, String... args) {
        Cursor c = db().rawQuery(sql, args);
        try {
            // Returns column 0 of the first row only, or null when nothing matches. A stored NULL
            // is also returned as null.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private int integer(SQLiteDatabase db, int notFound, String sql, String... args) {
        Cursor c = db.rawQuery(sql, args);
        try {
            // notFound covers both an empty result and a NULL value. For example
            // MAX(play_order_real)+1 over an empty queue returns one row holding NULL, so the
            // caller gets notFound (0) and the first queued song starts at position 0.
            return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : notFound;
        } finally {
            c.close();
        }
    }

    private boolean exists(String sql, String... args) {
        // EXISTS yields exactly 0 or 1, so the comparison with 1 is the whole test; the 0 fallback
        // is never used because one row always comes back.
        return integer(db(), 0, "SELECT EXISTS(" + sql + ")", args) == 1;
    }

    private void exec(String sql, Object... args) {
        db().execSQL(sql, args);
    }

    private void countQueue(SQLiteDatabase db) {
        // Keeps the static PLAY_ORDER in step after every enqueue or removal. It runs on the
        // caller's db so it sees that transaction's uncommitted changes.
        PLAY_ORDER = integer(db, 0, "SELECT COUNT(*) FROM tsong WHERE flag_added=1");
    }

    private ArrayList<Integer> ids(SQLiteDatabase db, String sql, String... args) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        Cursor c = db.rawQuery(sql, args);
        try {
            while (c.moveToNext())
                list.add(c.getInt(0));
        } finally {
            c.close();
        }
        return list;
    }

    // Numbers play_order_real 0..n-1 over the queued rows in the given order
    private void renumber(SQLiteDatabase db, String orderBy) {
        // The ids are read before any update, so the loop assigns positions from a stable
        // snapshot. For example queued rows at 0, 3 and 7 become 0, 1 and 2. Rows with
        // flag_added=0 keep their old values.
        ArrayList<Integer> ids = ids(db, "SELECT id FROM tsong WHERE flag_added=1 ORDER BY " + orderBy);
        for (int i = 0; i < ids.size(); i++)
            db.execSQL("UPDATE tsong SET play_order_real=? WHERE id=?", new Object[]{i, ids.get(i)});
    }

    private void renumberInTransaction(String orderBy) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            renumber(db, orderBy);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Queues the not yet queued rows matching where, in the given order, at the top or the end
    private int enqueue(SQLiteDatabase db, boolean top, String where, String orderBy, String... args) {
        // flag_added=0 in the query means rows that are already queued are never added twice;
        // those positions stay put. The id list is fixed before any position changes.
        ArrayList<Integer> ids = ids(db, "SELECT id FROM tsong WHERE flag_added=0 AND " + where + " ORDER BY " + orderBy, args);
        int start = 0;
        // At the top, the existing queue is shifted down by the number of new rows to make room
        // for them at 0..n-1. For example a queue at 0,1,2 gaining two songs moves to 2,3,4, and
        // the new songs take 0 and 1.
        if (top)
            db.execSQL("UPDATE tsong SET play_order_real=play_order_real+?, play_order=play_order+? WHERE flag_added=1", new Object[]{ids.size(), ids.size()});
        else
            start = integer(db, 0, "SELECT MAX(play_order_real)+1 FROM tsong WHERE flag_added=1");
        for (int i = 0; i < ids.size(); i++)
            db.execSQL("UPDATE tsong SET flag_added=1, play_order=?, play_order_real=? WHERE id=?", new Object[]{start + i, start + i, ids.get(i)});
        countQueue(db);
        // Returns how many rows were queued, which is 0 when every match was already queued or
        // none matched.
        return ids.size();
    }

    // 0 = failed (file unknown), 1 = already in the queue, 2 = added
    private int addToQueue(String file, boolean top) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // -1 stands for "no tsong row with this file". A row with a NULL flag also yields -1,
            // because integer treats NULL as not found.
            int flag = integer(db, -1, "SELECT flag_added FROM tsong WHERE file=?", file);
            // Maps the flag to the documented codes. For example flag_added=0 gives 2, so the file
            // is queued, while flag_added=1 gives 1 and nothing changes.
            int result = flag == -1 ? 0 : flag == 1 ? 1 : 2;
            if (result == 2)
                enqueue(db, top, "file=?", "id", file);
            // Marked successful on every path, including 0 and 1, so the early results still end
            // the transaction cleanly.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    private void enqueueInTransaction(boolean top, int order) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Only songs that are checked and have notes are queued; order picks id or title order
            // through the same codes as the browse lists.
            enqueue(db, top, "checked=1 AND have_notes=1", order(order, "id", "title"));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Moves the queued row of file from one play_order_real to another, shifting those between
    private void move(String file, int from, int to) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Shifts only the rows strictly between the two positions plus the target slot. The
            // moved row sits at from, outside both ranges, so it is not shifted. For example
            // moving from 1 to 3 turns rows 2 and 3 into 1 and 2; moving from 3 to 1 turns rows 1
            // and 2 into 2 and 3.
            if (from < to)
                db.execSQL("UPDATE tsong SET play_order_real=play_order_real-1 WHERE flag_added=1 AND play_order_real>? AND play_order_real<=?", new Object[]{from, to});
            else
                db.execSQL("UPDATE tsong SET play_order_real=play_order_real+1 WHERE flag_added=1 AND play_order_real>=? AND play_order_real<?", new Object[]{to, from});
            // Must run after the shift, because only then is slot to free. Every queued row with
            // this file lands on to.
            db.execSQL("UPDATE tsong SET play_order_real=? WHERE flag_added=1 AND file=?", new Object[]{to, file});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Table, checked column, rows and searched column of the list each mode shows
    private static String[] modeTarget(int mode) {
        // Index 0 is the table, 1 the checked column to set, 2 the rows the mode lists and 3 the
        // *_accent column a search matches. Mode 0 limits checks to queued songs, mode 5 to
        // recordings, and mode 3 is the only one that writes tplaylist.
        switch (mode) {
            case 0: return new String[]{"tsong", "checked", "flag_added=1", "title_accent"};
            case 1: return new String[]{"tsong", "album_checked", "1=1", "album_accent"};
            case 2: return new String[]{"tsong", "artist_checked", "1=1", "artist_accent"};
            case 3: return new String[]{"tplaylist", "playlist_checked", "1=1", "playlist_accent"};
            case 4: return new String[]{"tsong", "folder_checked", "1=1", "folder_accent"};
            case 5: return new String[]{"tsong", "checked", "is_record=1", "title_accent"};
            default: return new String[]{"tsong", "checked", "1=1", "title_accent"};
        }
    }

    private void setChecked(int mode, boolean checked, String search) {
        String[] t = modeTarget(mode);
        // A null search sets every row the mode lists. Otherwise only rows whose folded column
        // contains the folded search are set; other rows keep their flag.
        if (search == null)
            exec("UPDATE " + t[0] + " SET " + t[1] + "=? WHERE " + t[2], checked ? 1 : 0);
        else
            exec("UPDATE " + t[0] + " SET " + t[1] + "=? WHERE " + t[2] + " AND " + t[3] + " LIKE ?", checked ? 1 : 0, like(search));
    }

    // ---------------------------------------------------------------- maintenance

    // Empties all three tables before a full re-import
    public void recreate() {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Passing the same old and new version asks the helper to rebuild the tables. Running
            // it inside a transaction makes its statements commit or roll back together.
            helper.onUpgrade(db, DATABASE_VERSION, DATABASE_VERSION);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void recreateTPoleListDb() {
        helper.recreateTPoleListDb(db());
    }

    // ---------------------------------------------------------------- tsong: inserts

    public void insertSong(int fileId, String file, String title, String name, String duration, String album, String artist,
                           int albumId, int artistId, String playlist, int playlistId, int flagAdded, int checked,
                           int albumChecked, int artistChecked, int playlistChecked, int recChecked, int albumAdded,
                           int artistAdded, int playlistAdded, int recAdded, int playOrder, int playOrderReal,
                           String folder, String folderId, int folderChecked, int folderAdded, String folderPath,
                           int isRecord, int haveNotes) {
        // Each of title, album, artist, playlist and folder is stored twice: as given for display,
        // and folded by accent() for the LIKE searches.
        ContentValues v = new ContentValues();
        v.put("file_id", fileId);
        v.put("file", file);
        v.put("title", title);
        v.put("title_accent", accent(title));
        v.put("name", name);
        v.put("duration", duration);
        v.put("album", album);
        v.put("album_accent", accent(album));
        v.put("artist", artist);
        v.put("artist_accent", accent(artist));
        v.put("album_id", albumId);
        v.put("artist_id", artistId);
        v.put("playlist", playlist);
        v.put("playlist_accent", accent(playlist));
        v.put("playlist_id", playlistId);
        v.put("flag_added", flagAdded);
        v.put("checked", checked);
        v.put("album_checked", albumChecked);
        v.put("artist_checked", artistChecked);
        v.put("playlist_checked", playlistChecked);
        v.put("rec_checked", recChecked);
        v.put("album_added", albumAdded);
        v.put("artist_added", artistAdded);
        v.put("playlist_added", playlistAdded);
        v.put("rec_added", recAdded);
        v.put("play_order", playOrder);
        v.put("play_order_real", playOrderReal);
        v.put("folder", folder);
        v.put("folder_accent", accent(folder));
        v.put("folder_id", folderId);
        v.put("folder_checked", folderChecked);
        v.put("folder_added", folderAdded);
        v.put("folder_path", folderPath);
        v.put("is_record", isRecord);
        v.put("have_notes", haveNotes);
        // insertOrThrow throws on a failed insert instead of returning -1, so a bulk import inside
        // a transaction stops at the first bad row.
        db().insertOrThrow("tsong", null, v);
    }

    public void speedyInsertSong(List<TSong> songs) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        // The whole batch is one transaction: if insertOrThrow throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row inserted so far.
        try {
            for (TSong s : songs) {
                insertSong(s.getCurrentFileID(), s.getCurrentFile(), s.getCurrentTitle(), s.getCurrentName(),
                        s.getCurrentDuration(), s.getCurrentAlbum(), s.getCurrentArtist(), s.getCurrentAlbumID(),
                        s.getCurrentArtistID(), s.getCurrentPlaylist(), s.getCurrentPlaylistID(), s.getCurrentFlagAdded(),
                        s.getCurrentChecked(), s.getCurrentAlbumChecked(), s.getCurrentArtistChecked(),
                        s.getCurrentPlaylistChecked(), s.getCurrentRecChecked(), s.getCurrentAlbumAdded(),
                        s.getCurrentArtistAdded(), s.getCurrentPlaylistAdded(), s.getCurrentRecAdded(),
                        s.getCurrentPlayOrder(), s.getCurrentPlayOrderReal(), s.getCurrentFolder(), s.getCurrentFolderID(),
                        s.getCurrentFolderChecked(), s.getCurrentFolderAdded(), s.getCurrentFolderPath(),
                        s.getCurrentIsRecord(), s.getCurrentHaveNotes());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- tsong: one file

    public String getTitleOfCurrentFile(String file) {
        return string("SELECT title FROM tsong WHERE file=?", file);
    }

    public String getDisplayNameOfCurrentFile(String file) {
        return string("SELECT name FROM tsong WHERE file=?", file);
    }

    public String getAlbumNameForCurrentFile(String file) {
        return string("SELECT album FROM tsong WHERE file=?", file);
    }

    public String getArtistNameForCurrentFile(String file) {
        return string("SELECT artist FROM tsong WHERE file=?", file);
    }

    public String getDurationOfCurrentFile(String file) {
        return string("SELECT duration FROM tsong WHERE file=?", file);
    }

    public int getAlbumIDForCurrentFile(String file) {
        // -1 means no row for this file; 0 would be ambiguous with a stored id of 0.
        return integer(db(), -1, "SELECT album_id FROM tsong WHERE file=?", file);
    }

    public int getFileIdAccordingToCurrentFile(String file) {
        return integer(db(), -1, "SELECT file_id FROM tsong WHERE file=?", file);
    }

    public boolean isRecordForStaticArray(String file) {
        // True only if some row with this file is marked as a recording; an unknown file gives
        // false.
        return exists("SELECT 1 FROM tsong WHERE file=? AND is_record=1", file);
    }

    public boolean isRecordFolderForStaticArray(String folderPath) {
        return exists("SELECT 1 FROM tsong WHERE folder_path=? AND is_record=1", folderPath);
    }

    // ---------------------------------------------------------------- tsong: browse lists

    public List<TSong> getAllFiles(int order) {
        // Order codes follow order(): 0 id ascending, 1 id descending, 2 and 3 title without
        // regard to case.
        return songs("SELECT * FROM tsong ORDER BY " + order(order, "id", "title"));
    }

    public List<TSong> getAllFilesWhereSearch(String search, int order) {
        return songs("SELECT * FROM tsong WHERE title_accent LIKE ? ORDER BY " + order(order, "id", "title"), like(search));
    }

    public List<TSong> getAllRECFiles(int order) {
        return songs("SELECT * FROM tsong WHERE is_record=1 ORDER BY " + order(order, "id", "title"));
    }

    public List<TSong> getAllFilesRECWhereSearch(String search, int order) {
        return songs("SELECT * FROM tsong WHERE is_record=1 AND title_accent LIKE ? ORDER BY " + order(order, "id", "title"), like(search));
    }

    // One row per group; *_added is 1 when every song of the group is queued
    private List<TSong> groups(String name, String key, String where, int order, String... args) {
        // Aggregates are aliased to the column names that songs() reads, so each group comes back
        // as a TSong with only the name, key, checked and added fields set. A group counts as
        // checked when any of its songs is, and as added only when the smallest flag_added is 1,
        // i.e. every song is queued. Groups sort by their oldest id or by name.
        return songs("SELECT " + name + ", " + key + ", MAX(" + name + "_checked) AS " + name + "_checked, MIN(flag_added) AS "
                + name + "_added FROM tsong WHERE " + where + " GROUP BY " + key + " ORDER BY " + order(order, "MIN(id)", name), args);
    }

    public List<TSong> getAllAlbums(int order) {
        // "1=1" stands in as an always-true filter so groups can append its WHERE unconditionally.
        return groups("album", "album_id", "1=1", order);
    }

    public List<TSong> getAllAlbumWhereSearch(String search, int order) {
        return groups("album", "album_id", "album_accent LIKE ?", order, like(search));
    }

    public List<TSong> getAllArtists(int order) {
        return groups("artist", "artist_id", "1=1", order);
    }

    public List<TSong> getAllArtistsWhereSearch(String search, int order) {
        return groups("artist", "artist_id", "artist_accent LIKE ?", order, like(search));
    }

    public List<TSong> getAllFolders(int order) {
        return groups("folder", "folder_path", "1=1", order);
    }

    public List<TSong> getAllFoldersWhereSearch(String search, int order) {
        return groups("folder", "folder_path", "folder_accent LIKE ?", order, like(search));
    }

    // Suggestions for the list of the mode; 20 / 30 = titles of songs / records that have notes
    public List<String> getAllTitlesForSearch(int mode) {
        // Results may include null when the column is null for some rows. Codes 20 and 30 split
        // note-bearing songs into non-recordings and recordings; any other unknown code lists
        // every title.
        switch (mode) {
            case 0: return strings("SELECT DISTINCT title FROM tsong WHERE flag_added=1");
            case 1: return strings("SELECT DISTINCT album FROM tsong");
            case 2: return strings("SELECT DISTINCT artist FROM tsong");
            case 3: return strings("SELECT DISTINCT playlist FROM tplaylist");
            case 4: return strings("SELECT DISTINCT folder FROM tsong");
            case 5: return strings("SELECT DISTINCT title FROM tsong WHERE is_record=1");
            case 20: return strings("SELECT DISTINCT title FROM tsong WHERE have_notes=1 AND is_record=0");
            case 30: return strings("SELECT DISTINCT title FROM tsong WHERE have_notes=1 AND is_record=1");
            default: return strings("SELECT DISTINCT title FROM tsong");
        }
    }

    // ---------------------------------------------------------------- tsong: nested lists

    public List<TSong> getAllFilesAccordingToAlbum(int albumId, int order) {
        // The id is passed as text; SQLite compares it with the integer column through the
        // column's type affinity.
        return songs("SELECT * FROM tsong WHERE album_id=? ORDER BY " + order(order, "id", "title"), String.valueOf(albumId));
    }

    public List<TSong> getAllFilesAccordingToArtist(int artistId, int order) {
        return songs("SELECT * FROM tsong WHERE artist_id=? ORDER BY " + order(order, "id", "title"), String.valueOf(artistId));
    }

    public List<TSong> getAllFilesAccordingToFolder(String folderPath, int order) {
        return songs("SELECT * FROM tsong WHERE folder_path=? ORDER BY " + order(order, "id", "title"), folderPath);
    }

    public List<String> getAllFilesAccordingToAlbumID(String albumId) {
        return strings("SELECT file FROM tsong WHERE album_id=?", albumId);
    }

    public List<String> getAllFilesAccordingToArtistID(String artistId) {
        return strings("SELECT file FROM tsong WHERE artist_id=?", artistId);
    }

    public List<String> getAllFilesAccordingToFolderPath(String folderPath) {
        return strings("SELECT file FROM tsong WHERE folder_path=?", folderPath);
    }

    // ---------------------------------------------------------------- tsong: current queue

    public List<TSong> getAllCurrentFiles(String orderBy) {
        // Refreshes PLAY_ORDER from the full queue. The search variant below does not, because a
        // filtered list is shorter than the queue.
        ArrayList<TSong> list = songs("SELECT * FROM tsong WHERE flag_added=1 ORDER BY " + orderBy);
        PLAY_ORDER = list.size();
        return list;
    }

    public List<TSong> getAllCurrentFilesWhereSearch(String search, String orderBy) {
        return songs("SELECT * FROM tsong WHERE flag_added=1 AND title_accent LIKE ? ORDER BY " + orderBy, like(search));
    }

    // Restores the queue from the saved temp playlist, in its play order
    public void getAllCurrentFilesFromPlaylistTEMP() {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Rows with a null file, which mark an empty playlist, are skipped. play_order gives
            // the saved order, and each enqueue appends at the end, so the queue is rebuilt in
            // that order.
            Cursor c = db.rawQuery("SELECT file FROM tplaylist WHERE playlist_id=? AND file IS NOT NULL ORDER BY play_order", new String[]{String.valueOf(TEMP_PLAYLIST_ID)});
            try {
                // One enqueue per file keeps the saved order. A file already queued, or one with
                // no tsong row, adds nothing, and the rest continue.
                while (c.moveToNext())
                    enqueue(db, false, "file=?", "id", c.getString(0));
            } finally {
                c.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public int updateCurrentFileFlagAdded(String file) {
        return addToQueue(file, false);
    }

    public int updateCurrentFileFlagAddedOnTheTop(String file) {
        return addToQueue(file, true);
    }

    // Moves the checked queued songs to the top, keeping their order; false if none is checked
    public boolean updateAllSongsFlagAddedOnTheTopUsingMoveUP() {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Returning here leaves the transaction without setTransactionSuccessful; nothing has
            // been written, so ending it changes nothing.
            if (integer(db, 0, "SELECT COUNT(*) FROM tsong WHERE flag_added=1 AND checked=1") == 0)
                return false;
            // checked=1 evaluates to 1 or 0, so DESC puts checked rows first, and play_order_real
            // keeps the old order within each part. For example A0, B1 (checked), C2, D3 (checked)
            // becomes B0, D1, A2, C3.
            renumber(db, "checked=1 DESC, play_order_real");
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    // Queues the songs of the rows checked in the list of the mode, at the top or the end
    public void updateAllCheckedSongsFlagAdded(int mode, boolean top) {
        // Modes 1, 2 and 4 use the group checks stored on tsong. Mode 3 follows tplaylist's checks
        // to their files. Every other mode, including 0 and 5, uses the song checks.
        String where = mode == 1 ? "album_checked=1" : mode == 2 ? "artist_checked=1" : mode == 4 ? "folder_checked=1"
                : mode == 3 ? "file IN (SELECT file FROM tplaylist WHERE playlist_checked=1)" : "checked=1";
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            enqueue(db, top, where, "id");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Takes the checked songs out of the queue and numbers the rest again
    public void updateAllCheckedSongsFlagRemoved() {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Removed rows keep their stale play_order_real; only the rows still queued are
            // renumbered below.
            db.execSQL("UPDATE tsong SET flag_added=0 WHERE flag_added=1 AND checked=1");
            // Closes the gaps left by the removal. For example a queue 0..4 losing 1 and 3 becomes
            // 0, 1, 2, in the old relative order.
            renumber(db, "play_order_real");
            countQueue(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public boolean areAllSongsAdded() {
        // True also for an empty tsong, since no unqueued row exists.
        return !exists("SELECT 1 FROM tsong WHERE flag_added=0");
    }

    public void resetPlayOrderReal() {
        // Renumbers in the current order, which only closes gaps and keeps the sequence.
        renumberInTransaction("play_order_real");
    }

    public void setPlayOrderReal(String orderBy) {
        // orderBy is pasted into ORDER BY, so it must be a column expression over tsong, such as
        // "title COLLATE NOCASE".
        renumberInTransaction(orderBy);
    }

    public void setPlayOrderToPlayOrderReal() {
        // Copies each queued row's current position into play_order;
        // setCurrentStateOfPlayOrderRealToPlayOrder runs the same statement.
        exec("UPDATE tsong SET play_order=play_order_real WHERE flag_added=1");
    }

    public void setCurrentStateOfPlayOrderRealToPlayOrder() {
        exec("UPDATE tsong SET play_order=play_order_real WHERE flag_added=1");
    }

    public List<TSong> changePlayOrderDOWN_dragAndDrop(String file, int playOrderReal, int playOrder, int from, int to) {
        // Only file, from and to drive the move. The returned list reflects the new positions and
        // also refreshes PLAY_ORDER.
        move(file, from, to);
        return getAllCurrentFiles("play_order_real");
    }

    public List<TSong> changePlayOrderUP_dragAndDrop(String file, int playOrderReal, int playOrder, int from, int to) {
        move(file, from, to);
        return getAllCurrentFiles("play_order_real");
    }

    public List<TSong> changePlayOrderDOWN_dragAndDrop_searching(String search, String file, int fromPlayOrderReal, int toPlayOrderReal) {
        // from and to are play_order_real values of the full queue, not indexes in the filtered
        // list; the reply is the filtered queue in its new order.
        move(file, fromPlayOrderReal, toPlayOrderReal);
        return getAllCurrentFilesWhereSearch(search, "play_order_real");
    }

    public List<TSong> changePlayOrderUP_dragAndDrop_searching(String search, String file, int fromPlayOrderReal, int toPlayOrderReal) {
        move(file, fromPlayOrderReal, toPlayOrderReal);
        return getAllCurrentFilesWhereSearch(search, "play_order_real");
    }

    // ---------------------------------------------------------------- checked flags

    public void updateAllSongsChecked() {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Clears every kind of check on songs and on playlists in one transaction, so the
            // lists never show a partial reset.
            db.execSQL("UPDATE tsong SET checked=0, album_checked=0, artist_checked=0, folder_checked=0, rec_checked=0");
            db.execSQL("UPDATE tplaylist SET playlist_checked=0");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void setAllCheckedToZero() {
        updateAllSongsChecked();
    }

    public void updateAllSongsCheckedAll_None(boolean checked, int mode) {
        setChecked(mode, checked, null);
    }

    public void updateAllSongsCheckedAll_NoneTEST(boolean checked, int mode) {
        setChecked(mode, checked, null);
    }

    public void updateAllSongsCheckedAll_NoneWhereSearch(boolean checked, int mode, String search) {
        setChecked(mode, checked, search);
    }

    public void updateCurrentSongChecked(String file, int checked) {
        // checked is stored as given, so callers pass 0 or 1. Every row with this file is changed.
        exec("UPDATE tsong SET checked=? WHERE file=?", checked, file);
    }

    public void updateCurrentAlbumChecked(int albumId, int checked) {
        exec("UPDATE tsong SET album_checked=? WHERE album_id=?", checked, albumId);
    }

    public void updateCurrentArtistChecked(int artistId, int checked) {
        exec("UPDATE tsong SET artist_checked=? WHERE artist_id=?", checked, artistId);
    }

    public void updateCurrentFolderChecked(String folderPath, int checked) {
        exec("UPDATE tsong SET folder_checked=? WHERE folder_path=?", checked, folderPath);
    }

    public void updateCurrentPlaylistChecked(int playlistId, int checked) {
        exec("UPDATE tplaylist SET playlist_checked=? WHERE playlist_id=?", checked, playlistId);
    }

    public void setToCheckedForAllAlbumsWhereSearch(String search) {
        setChecked(1, true, search);
    }

    public void setToCheckedForAllArtistsWhereSearch(String search) {
        setChecked(2, true, search);
    }

    public void setToCheckedForAllFoldersWhereSearch(String search) {
        setChecked(4, true, search);
    }

    public void setToCheckedForAllPlaylistsWhereSearch(String search) {
        setChecked(3, true, search);
    }

    public void setToCheckedForAllSongsWhereSearch(String search, int mode) {
        setChecked(mode, true, search);
    }

    public void setToCheckedForAllSongsRECWhereSearch(String search, int mode) {
        // Always works on mode 5, the recordings list.
        setChecked(5, true, search);
    }

    public void setToCheckedForAllSongsInCurrentAlbum(int albumId) {
        exec("UPDATE tsong SET checked=1 WHERE album_id=?", albumId);
    }

    public void setToCheckedForAllSongsInCurrentAlbumForFalse(int albumId) {
        exec("UPDATE tsong SET checked=0 WHERE album_id=?", albumId);
    }

    public void setToCheckedForAllSongsInCurrentArtist(int artistId) {
        exec("UPDATE tsong SET checked=1 WHERE artist_id=?", artistId);
    }

    public void setToCheckedForAllSongsInCurrentArtistForFalse(int artistId) {
        exec("UPDATE tsong SET checked=0 WHERE artist_id=?", artistId);
    }

    public void setToCheckedForAllSongsInCurrentFolder(String folderPath) {
        exec("UPDATE tsong SET checked=1 WHERE folder_path=?", folderPath);
    }

    public void setToCheckedForAllSongsInCurrentFolderForFalse(String folderPath) {
        exec("UPDATE tsong SET checked=0 WHERE folder_path=?", folderPath);
    }

    public void setToCheckedForAllSongsInCurrentPlaylist(int playlistId) {
        // Checks the songs of a playlist through its files; a song is checked even if it is in
        // other playlists too.
        exec("UPDATE tsong SET checked=1 WHERE file IN (SELECT file FROM tplaylist WHERE playlist_id=?)", playlistId);
    }

    public void setToCheckedForAllSongsInCurrentPlaylistForFalse(int playlistId) {
        exec("UPDATE tsong SET checked=0 WHERE file IN (SELECT file FROM tplaylist WHERE playlist_id=?)", playlistId);
    }

    // ---------------------------------------------------------------- tsong: renames and deletes

    public void updateTitleAndDisplayNameAccordingToFileAndWithNewTitleName(String newTitle, String newDisplayName, String file) {
        // title_accent is rewritten together with the title, so searches keep matching the new
        // name.
        exec("UPDATE tsong SET title=?, title_accent=?, name=? WHERE file=?", newTitle, accent(newTitle), newDisplayName, file);
    }

    public void updateAlbumOfCurrentFile(String newAlbum, String newAlbumId, String file) {
        // The new id comes in as text and is bound as a parameter into album_id.
        exec("UPDATE tsong SET album=?, album_accent=?, album_id=? WHERE file=?", newAlbum, accent(newAlbum), newAlbumId, file);
    }

    public void updateArtistOfCurrentFile(String newArtist, String newArtistId, String file) {
        exec("UPDATE tsong SET artist=?, artist_accent=?, artist_id=? WHERE file=?", newArtist, accent(newArtist), newArtistId, file);
    }

    // Deletes the songs matching where, and their playlist entries, in one transaction
    private void deleteSongs(String where, Object... args) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // This must run first, because its subquery reads the tsong rows that the next
            // statement deletes; in the other order no playlist rows would match. args are bound
            // to both statements.
            db.execSQL("DELETE FROM tplaylist WHERE file IN (SELECT file FROM tsong WHERE " + where + ")", args);
            db.execSQL("DELETE FROM tsong WHERE " + where, args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteSongWithSongNAME(String file) {
        deleteSongs("file=?", file);
    }

    public void deleteSongWithSongNAMEinWholeFolder(List<String> files) {
        // The outer transaction wraps the inner ones from deleteSongs. On Android a nested
        // transaction that fails marks the whole outer one to roll back, so the folder is deleted
        // all or nothing.
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (String file : files)
                deleteSongs("file=?", file);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAlbumAndAllItsSongsWithAlbumID(int albumId) {
        deleteSongs("album_id=?", albumId);
    }

    public void deleteArtistAndAllItsSongsWithArtistID(int artistId) {
        deleteSongs("artist_id=?", artistId);
    }

    // ---------------------------------------------------------------- songs that have notes

    // Recomputes have_notes: 1 when the file has a note that is not deleted
    public void updatePoleList() {
        // EXISTS gives 0 or 1 for every row, so the column is recomputed for the whole table in
        // one statement. Notes marked deleted do not count.
        exec("UPDATE tsong SET have_notes=EXISTS(SELECT 1 FROM tpolelist WHERE file_value=tsong.file AND is_deleted=0)");
    }

    public List<TSong> getAllFilesPoleList(int order, boolean isRecord) {
        // isRecord is sent as "1" or "0" to match the is_record flags.
        return songs("SELECT * FROM tsong WHERE have_notes=1 AND is_record=? ORDER BY " + order(order, "id", "title"), isRecord ? "1" : "0");
    }

    public List<TSong> getAllFilesWhereSearchPoleList(String search, int order, boolean isRecord) {
        return songs("SELECT * FROM tsong WHERE have_notes=1 AND is_record=? AND title_accent LIKE ? ORDER BY " + order(order, "id", "title"), isRecord ? "1" : "0", like(search));
    }

    public void updateAllSongsFlagAddedPoleList(int order) {
        // Appends the checked songs that have notes, in the list's order code.
        enqueueInTransaction(false, order);
    }

    public void updateAllSongsFlagAddedOnTheTopPoleList(int order) {
        enqueueInTransaction(true, order);
    }

    public boolean isSongContainingNotes(String file) {
        return exists("SELECT 1 FROM tpolelist WHERE is_deleted=0 AND file_value=?", file);
    }

    public boolean isAlbumContainingNotes(String albumId) {
        // The album test goes through tsong, so notes of files not in tsong never count.
        return exists("SELECT 1 FROM tpolelist WHERE is_deleted=0 AND file_value IN (SELECT file FROM tsong WHERE album_id=?)", albumId);
    }

    public boolean isArtistContainingNotes(String artistId) {
        return exists("SELECT 1 FROM tpolelist WHERE is_deleted=0 AND file_value IN (SELECT file FROM tsong WHERE artist_id=?)", artistId);
    }

    public boolean isFolderContainingNotes(String folderPath) {
        return exists("SELECT 1 FROM tpolelist WHERE is_deleted=0 AND file_value IN (SELECT file FROM tsong WHERE folder_path=?)", folderPath);
    }

    // ---------------------------------------------------------------- tplaylist

    // A row with a null file records an empty playlist
    public void insertPlaylist(int fileId, String file, int playlistId, String playlist, int checked, int added, int playOrder) {
        // file and playlist may be null for a playlist with no songs; playlist_accent is then null
        // as well.
        ContentValues v = new ContentValues();
        v.put("file_id", fileId);
        v.put("file", file);
        v.put("playlist_id", playlistId);
        v.put("playlist", playlist);
        v.put("playlist_accent", accent(playlist));
        v.put("playlist_checked", checked);
        v.put("playlist_added", added);
        v.put("play_order", playOrder);
        db().insertOrThrow("tplaylist", null, v);
    }

    public void speedyInsertPlaylist(List<TPlaylist> playlists) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // One transaction for the whole list, as in speedyInsertSong.
            for (TPlaylist p : playlists)
                insertPlaylist(p.getFile_id(), p.getFile(), p.getPlaylist_id(), p.getPlaylist(), p.getPlaylist_checked(), p.getPlaylist_added(), p.getPlay_order());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deletePlaylistWIthID(int playlistId) {
        exec("DELETE FROM tplaylist WHERE playlist_id=?", playlistId);
    }

    public void removeFileFromPlaylist(int playlistId, String file) {
        exec("DELETE FROM tplaylist WHERE playlist_id=? AND file=?", playlistId, file);
    }

    public boolean isCurrentFileInPlaylist(String file, int playlistId) {
        return exists("SELECT 1 FROM tplaylist WHERE file=? AND playlist_id=?", file, String.valueOf(playlistId));
    }

    public String getNadpisForPlaylistID(int playlistId) {
        // Any row of the playlist carries its name, so the first one found is returned, or null if
        // none.
        return string("SELECT playlist FROM tplaylist WHERE playlist_id=?", String.valueOf(playlistId));
    }

    // One row per playlist; playlist_added is 1 when it has songs and all of them are queued
    private List<TSong> playlists(String where, int order, String... args) {
        // LEFT JOIN keeps playlists whose rows have no matching song, such as the null-file marker
        // of an empty playlist. COUNT(s.id) is then 0, so playlist_added is 0. For example a
        // playlist of 3 songs with 2 queued gives MIN(flag_added)=0 and therefore 0.
        return songs("SELECT p.playlist_id AS playlist_id, p.playlist AS playlist, MAX(p.playlist_checked) AS playlist_checked,"
                + " CASE WHEN COUNT(s.id)>0 AND MIN(s.flag_added)=1 THEN 1 ELSE 0 END AS playlist_added"
                + " FROM tplaylist p LEFT JOIN tsong s ON s.file=p.file WHERE " + where
                + " GROUP BY p.playlist_id ORDER BY " + order(order, "MIN(p.id)", "p.playlist"), args);
    }

    public List<TSong> getAllPlaylists(int order) {
        return playlists("1=1", order);
    }

    public List<TSong> getAllPlaylistsWhereSearch(String search, int order) {
        return playlists("p.playlist_accent LIKE ?", order, like(search));
    }

    public List<TSong> getAllFilesAccordingToPlaylist(int playlistId, int order) {
        // The inner join drops playlist rows whose file is missing from tsong, including null-file
        // markers. Order codes 0 and 1 follow the playlist's own play_order.
        return songs("SELECT s.* FROM tsong s JOIN tplaylist p ON p.file=s.file WHERE p.playlist_id=? ORDER BY "
                + order(order, "p.play_order", "s.title"), String.valueOf(playlistId));
    }

    // Fills the playlist columns of tsong from the first playlist (other than the saved queue) holding the file
    public void pomUpdateAllOthers() {
        // The shared tail of the three correlated subqueries. Each one needs its own
        // TEMP_PLAYLIST_ID parameter, which is why the id is passed three times below.
        String first = "FROM tplaylist p WHERE p.file=tsong.file AND p.playlist_id<>? ORDER BY p.id LIMIT 1)";
        // ORDER BY p.id makes every column come from the same first playlist row. A file found in
        // no other playlist gets a NULL name and accent and a playlist_id of -1 from COALESCE.
        exec("UPDATE tsong SET playlist=(SELECT p.playlist " + first + ", playlist_accent=(SELECT p.playlist_accent " + first
                + ", playlist_id=COALESCE((SELECT p.playlist_id " + first + ", -1)", TEMP_PLAYLIST_ID, TEMP_PLAYLIST_ID, TEMP_PLAYLIST_ID);
    }

    // ---------------------------------------------------------------- tpolelist

    public void insertPolelist(String note, String file, double timePosition, double durationInMs, int positionArray, int isDeleted) {
        ContentValues v = new ContentValues();
        v.put("note_value", note);
        // Searches on notes match note_value_accent, so the folded text is stored at insert time.
        v.put("note_value_accent", accent(note));
        v.put("file_value", file);
        v.put("time_position_value", timePosition);
        v.put("duration_in_ms", durationInMs);
        v.put("position_array", positionArray);
        v.put("is_deleted", isDeleted);
        db().insertOrThrow("tpolelist", null, v);
    }

    // position_array is each note's index in the list
    public void speedyInsertPoleList(List<MyListClass> notes) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // The index i is stored as position_array instead of the note's own positionArray, so
            // the setters below address a note by its index in the list that was last
            // bulk-inserted.
            for (int i = 0; i < notes.size(); i++) {
                MyListClass m = notes.get(i);
                insertPolelist(m.getNoteValue(), m.getCurrentFileValue(), m.getCurrentTimePositionValue(), m.getDurationInMs(), i, m.getIsDeleted());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<MyListClass> getAllPoles(int sort, boolean isRecord) {
        // sort uses noteOrder codes; isRecord chooses recording notes or all other notes, deleted
        // ones included.
        return poles(recordFilter(isRecord), noteOrder(sort));
    }

    public List<MyListClass> getAllPolesSearch(String search, int sort, boolean isRecord) {
        return poles(recordFilter(isRecord) + " AND note_value_accent LIKE ?", noteOrder(sort), like(search));
    }

    public List<MyListClass> getAllPolesAccordingToFile(String file, int sort, boolean isRecord) {
        // Restricted to a single file, so the record filter is not applied.
        return poles("file_value=?", noteOrder(sort), file);
    }

    public List<MyListClass> getAllPolesAccordingToFileSearch(String search, String file, int sort, boolean isRecord) {
        return poles("file_value=? AND note_value_accent LIKE ?", noteOrder(sort), file, like(search));
    }

    public List<MyListClass> getAllPolesAccordingToFileNotDeleted(String file, int sort) {
        // Leaves out deleted notes, unlike the variant above.
        return poles("file_value=? AND is_deleted=0", noteOrder(sort), file);
    }

    public List<MyListClass> getAllPolesWithCurrentRecordingOne(int sort, boolean isRecord, String currentFile) {
        // The OR adds the notes of currentFile even when it falls outside the record filter, for
        // example a recording that has no tsong row yet.
        return poles("(" + recordFilter(isRecord) + " OR file_value=?)", noteOrder(sort), currentFile);
    }

    public List<MyListClass> getAllPolesWithCurrentRecordingOneSearch(String search, int sort, boolean isRecord, String currentFile) {
        return poles("(" + recordFilter(isRecord) + " OR file_value=?) AND note_value_accent LIKE ?", noteOrder(sort), currentFile, like(search));
    }

    // The notes that stay after the notes dialog closes: deleted ones are left out
    public List<MyListClass> getAllPolesOrderByFINAL(String orderBy) {
        // orderBy is used as given, so callers pass a column expression over tpolelist rather than
        // a code.
        return poles("is_deleted=0", orderBy);
    }

    public List<String> getAllNoteTitlesForSearch(int sort, boolean isRecord) {
        // Gives the distinct note texts of the same notes getAllPoles lists, in the same order,
        // for search suggestions.
        return noteTitles(recordFilter(isRecord), noteOrder(sort));
    }

    public List<String> getAllNoteTitlesForSearchAccordingToFile(int sort, boolean isRecord, String file) {
        return noteTitles("file_value=?", noteOrder(sort), file);
    }

    public List<String> getAllNoteTitlesWithCurrentRecordingOneForSearch(int sort, boolean isRecord, String currentFile) {
        return noteTitles("(" + recordFilter(isRecord) + " OR file_value=?)", noteOrder(sort), currentFile);
    }

    public void setIsDeletedInPoleList(int positionArray, int isDeleted) {
        // Matches by position_array, the index from the last speedyInsertPoleList; isDeleted 1
        // hides the note and 0 restores it.
        exec("UPDATE tpolelist SET is_deleted=? WHERE position_array=?", isDeleted, positionArray);
    }

    public void setTextInPoleList(int positionArray, String text) {
        // note_value_accent is rewritten with the text so searches keep finding the edited note.
        exec("UPDATE tpolelist SET note_value=?, note_value_accent=? WHERE position_array=?", text, accent(text), positionArray);
    }

    public void setTimeInPoleList(int positionArray, double ms) {
        exec("UPDATE tpolelist SET time_position_value=? WHERE position_array=?", ms, positionArray);
    }

    public void setIsDeletedForAllNotesInPoleListAccordingToCurrentFile(String file) {
        // Marks notes deleted rather than removing rows; updatePoleList then sees the file as
        // having no notes.
        exec("UPDATE tpolelist SET is_deleted=1 WHERE file_value=?", file);
    }

    public void setIsDeletedForAllNotesInPoleListAccordingToCurrentFileWhereSearch(String file, String search) {
        exec("UPDATE tpolelist SET is_deleted=1 WHERE file_value=? AND note_value_accent LIKE ?", file, like(search));
    }

    public void setIsDeletedForAllNotesInPoleListAccordingToAlbumID(String albumId) {
        exec("UPDATE tpolelist SET is_deleted=1 WHERE file_value IN (SELECT file FROM tsong WHERE album_id=?)", albumId);
    }

    public void setIsDeletedForAllNotesInPoleListAccordingToArtistID(String artistId) {
        exec("UPDATE tpolelist SET is_deleted=1 WHERE file_value IN (SELECT file FROM tsong WHERE artist_id=?)", artistId);
    }

    public void setIsDeletedForAllNotesInPoleListAccordingToFolderPath(String folderPath) {
        exec("UPDATE tpolelist SET is_deleted=1 WHERE file_value IN (SELECT file FROM tsong WHERE folder_path=?)", folderPath);
    }

    public void setIsDeletedForAllNotesInPoleListRecord() {
        // Marks every note whose file is a recording in tsong; notes of files outside tsong are
        // not touched.
        exec("UPDATE tpolelist SET is_deleted=1 WHERE " + recordFilter(true));
    }

    public void setIsDeletedForAllNotesInPoleListRecordWhereSearch(String search) {
        exec("UPDATE tpolelist SET is_deleted=1 WHERE " + recordFilter(true) + " AND note_value_accent LIKE ?", like(search));
    }
}

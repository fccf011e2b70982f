/*
 * Creates, upgrades and partly resets a SQLite database with three tables: songs with their album,
 * artist, playlist and folder data (tsong), playlist entries (tplaylist), and notes tied to a time
 * position in a file (tpolelist). getInstance lazily builds one shared helper. SQLiteOpenHelper
 * calls onCreate when the database has no schema yet and onUpgrade when the version passed in is
 * higher than the stored one. onUpgrade throws away every row in all three tables and rebuilds
 * them through onCreate. recreateTPoleListDb empties only the notes table and leaves the other two
 * untouched.
 */
package com.obvivio.Databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * The first call fixes the context, database name, factory and version for the whole process;
     * later calls return that same helper and their arguments have no effect, so a different name
     * or version passed later is silently ignored. The method is synchronized so two threads that
     * both see a null helper cannot each build one.
     */
    public static synchronized DatabaseOpenHelper getInstance(Context context, String name, CursorFactory factory, int version) {
        if (helper == null) {
            helper = new DatabaseOpenHelper(context, name, factory, version);
        }

        return helper;
    }

    /**
     * Being public, this constructor also allows a helper to be built directly; such an instance
     * is separate from the one held by getInstance.
     */
    public DatabaseOpenHelper(Context context, String name, CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    // Shared singleton instance
    private static DatabaseOpenHelper helper = null;

    // All Static variables

    // Table name and columns names
    private static final String TABLE_TSONG = "tsong";
    private static final String TABLE_TPLAYLIST = "tplaylist";
    private static final String TABLE_TPOLELIST = "tpolelist";

    // Columns names
    // Common columns names
    private static final String KEY_ID = "id";

    // TSong column names
    private static final String KEY_FILE_ID = "file_id";
    private static final String KEY_FILE = "file";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TITLE_ACCENT = "title_accent";
    private static final String KEY_NAME = "name";
    private static final String KEY_DURATION = "duration";

    private static final String KEY_ALBUM = "album";
    private static final String KEY_ALBUM_ACCENT = "album_accent";
    private static final String KEY_ARTIST = "artist";
    private static final String KEY_ARTIST_ACCENT = "artist_accent";
    private static final String KEY_ALBUM_ID = "album_id";
    private static final String KEY_ARTIST_ID = "artist_id";

    // From here there is no longer album or artist, but playlist these columns are for the song table
    private static final String KEY_PLAYLIST = "playlist";
    private static final String KEY_PLAYLIST_ACCENT = "playlist_accent";
    private static final String KEY_PLAYLIST_ID = "playlist_id";

    private static final String KEY_FLAG_ADDED = "flag_added";
    private static final String KEY_CHECKED = "checked";
    private static final String KEY_ALBUM_CHECKED = "album_checked";
    private static final String KEY_ARTIST_CHECKED = "artist_checked";
    private static final String KEY_PLAYLIST_CHECKED = "playlist_checked";
    private static final String KEY_FOLDER_CHECKED = "folder_checked";
    private static final String KEY_REC_CHECKED = "rec_checked";

    // 'Added' columns
    private static final String KEY_ALBUM_ADDED = "album_added";
    private static final String KEY_ARTIST_ADDED = "artist_added";
    private static final String KEY_PLAYLIST_ADDED = "playlist_added";
    private static final String KEY_FOLDER_ADDED = "folder_added";
    private static final String KEY_REC_ADDED = "rec_added";

    private static final String KEY_PLAY_ORDER = "play_order";
    private static final String KEY_PLAY_ORDER_REAL = "play_order_real";

    // 'Folder' columns
    private static final String KEY_FOLDER = "folder";
    private static final String KEY_FOLDER_ACCENT = "folder_accent";

    /**
     * Unlike the other id columns, folder_id is declared TEXT in the schema below, so values read
     * back from it are strings.
     */
    private static final String KEY_FOLDER_ID = "folder_id";
    private static final String KEY_FOLDER_PATH = "folder_path";
    private static final String KEY_IS_RECORD = "is_record";
    private static final String KEY_HAVE_NOTES = "have_notes";

    // Columns names
    // TPlaylist column names
    private static final String PL_KEY_ID = "id";
    private static final String PL_KEY_FILE_ID = "file_id";
    private static final String PL_KEY_FILE = "file";

    private static final String PL_KEY_PLAYLIST_ID = "playlist_id";
    private static final String PL_KEY_PLAYLIST = "playlist";
    private static final String PL_KEY_PLAYLIST_ACCENT = "playlist_accent";

    // From here there is no longer album or artist, but playlist these columns are for the table
    private static final String PL_KEY_PLAYLIST_CHECKED = "playlist_checked";
    private static final String PL_KEY_PLAYLIST_ADDED = "playlist_added";

    private static final String PL_KEY_PLAY_ORDER = "play_order";

    // Columns names
    // TPoleList column names
    // All time in milliseconds
    private static final String POLE_KEY_ID = "id";
    /**
     * Time position and duration are stored as REAL, which keeps the double millisecond values
     * held by NoteItem without rounding.
     */
    private static final String POLE_KEY_NOTE_VALUE = "note_value";
    private static final String POLE_KEY_NOTE_VALUE_ACCENT = "note_value_accent";
    private static final String POLE_KEY_FILE_VALUE = "file_value";
    private static final String POLE_KEY_TIME_POSITION_VALUE = "time_position_value";
    private static final String POLE_KEY_DURATION_IN_MS = "duration_in_ms";

    // 0 - not deleted, 1 - deleted - used just on list view
    private static final String POLE_KEY_IS_DELETED = "is_deleted";

    // Used just on list view as position counter
    private static final String POLE_KEY_POSITION_ARRAY = "position_array";

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Each table uses AUTOINCREMENT, so SQLite never hands out the id of a deleted row again.
        // Column names come from the constants, so renaming a constant changes only newly created
        // databases; an existing database keeps its old columns until the version number rises and
        // onUpgrade rebuilds it.
        String CREATE_TSONG_TABLE = "CREATE TABLE " + TABLE_TSONG + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"

                + KEY_FILE_ID + " INTEGER," + KEY_FILE + " TEXT," + KEY_TITLE + " TEXT,"
                + KEY_TITLE_ACCENT + " TEXT," + KEY_NAME + " TEXT," + KEY_DURATION + " TEXT,"

                + KEY_ALBUM + " TEXT," + KEY_ALBUM_ACCENT + " TEXT,"
                + KEY_ARTIST + " TEXT," + KEY_ARTIST_ACCENT + " TEXT,"
                + KEY_ALBUM_ID + " INTEGER," + KEY_ARTIST_ID + " INTEGER,"

                // For the playlist option
                + KEY_PLAYLIST + " TEXT," + KEY_PLAYLIST_ACCENT + " TEXT," + KEY_PLAYLIST_ID + " INTEGER,"

                // Last Additional Data columns for the song
                + KEY_FLAG_ADDED + " INTEGER,"+
                KEY_CHECKED + " INTEGER," + KEY_ALBUM_CHECKED + " INTEGER," + KEY_ARTIST_CHECKED + " INTEGER,"
                + KEY_PLAYLIST_CHECKED + " INTEGER," + KEY_FOLDER_CHECKED + " INTEGER," + KEY_REC_CHECKED + " INTEGER,"
                + KEY_ALBUM_ADDED + " INTEGER," + KEY_ARTIST_ADDED + " INTEGER,"
                + KEY_PLAYLIST_ADDED + " INTEGER," + KEY_FOLDER_ADDED + " INTEGER,"
                + KEY_REC_ADDED + " INTEGER,"

                // For moving on displaying list for 'All Songs' from the end to the beginning or to random, etc.
                + KEY_PLAY_ORDER + " INTEGER," + KEY_PLAY_ORDER_REAL + " INTEGER,"

                // Column 'Folder'
                + KEY_FOLDER + " TEXT," + KEY_FOLDER_ACCENT + " TEXT,"

                + KEY_FOLDER_ID + " TEXT," + KEY_FOLDER_PATH + " TEXT,"
                + KEY_IS_RECORD + " INTEGER," + KEY_HAVE_NOTES + " INTEGER)";

        // execSQL runs one statement, so each table needs its own call. SQLiteOpenHelper runs
        // onCreate inside a transaction, so if a later statement throws, the tables already
        // created are rolled back as well.
        db.execSQL(CREATE_TSONG_TABLE);

		/*
         * For all the tables in this database checked column used for the Checkbox check mark
		 *
		 * 0 - not checked
		 * 1 - checked
		 */

        String CREATE_TPLAYLIST_TABLE = "CREATE TABLE " + TABLE_TPLAYLIST + "("
                + PL_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"

                + PL_KEY_FILE_ID + " INTEGER," + PL_KEY_FILE + " TEXT,"
                + PL_KEY_PLAYLIST_ID + " INTEGER," + PL_KEY_PLAYLIST + " TEXT,"
                + PL_KEY_PLAYLIST_ACCENT + " TEXT,"
                + PL_KEY_PLAYLIST_CHECKED + " INTEGER,"
                + PL_KEY_PLAYLIST_ADDED + " INTEGER,"
                + PL_KEY_PLAY_ORDER + " INTEGER)";

        db.execSQL(CREATE_TPLAYLIST_TABLE);

        // This definition is repeated in recreateTPoleListDb; a column change has to be made in
        // both places, or a reset notes table will differ from one made on first install.
        String CREATE_TPOLELIST_TABLE = "CREATE TABLE " + TABLE_TPOLELIST + "("
                + POLE_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"

                + POLE_KEY_NOTE_VALUE + " TEXT,"
                + POLE_KEY_NOTE_VALUE_ACCENT + " TEXT,"
                + POLE_KEY_FILE_VALUE + " TEXT,"
                + POLE_KEY_TIME_POSITION_VALUE + " REAL,"
                + POLE_KEY_DURATION_IN_MS + " REAL,"
                + POLE_KEY_POSITION_ARRAY + " INTEGER,"
                + POLE_KEY_IS_DELETED + " INTEGER)";

        db.execSQL(CREATE_TPOLELIST_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TSONG);
        // The tables have no foreign keys between them, so the drop order does not matter. IF
        // EXISTS lets the upgrade run even when a table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TPLAYLIST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TPOLELIST);

        // Create tables again
        onCreate(db);
    }

    // Drop and create again TPoleList table
    public void recreateTPoleListDb(final SQLiteDatabase db) {
        // The drop has to come first, because the CREATE TABLE below has no IF NOT EXISTS and
        // would fail on an existing table. All stored notes are lost here, and the database passed
        // in must be writable.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TPOLELIST);
        String CREATE_TPOLELIST_TABLE = "CREATE TABLE " + TABLE_TPOLELIST + "("
                + POLE_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"

                + POLE_KEY_NOTE_VALUE + " TEXT,"
                + POLE_KEY_NOTE_VALUE_ACCENT + " TEXT,"
                + POLE_KEY_FILE_VALUE + " TEXT,"
                + POLE_KEY_TIME_POSITION_VALUE + " REAL,"
                + POLE_KEY_DURATION_IN_MS + " REAL,"
                + POLE_KEY_POSITION_ARRAY + " INTEGER,"
                + POLE_KEY_IS_DELETED + " INTEGER)";

        // Only the notes table is rebuilt; the song and playlist tables keep their rows.
        db.execSQL(CREATE_TPOLELIST_TABLE);
    }
}

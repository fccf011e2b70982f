/*
 * Checks that a picture picked in EditCoverImage is written as album art for the album of the song
 * named in the currentFile extra. A fake media provider answers the album query with id 7 only for
 * that path, and it records every insert as a uri followed by its values. The picked picture's
 * bytes are served from memory through the content resolver. Last, the test reads the file named
 * in the _data value to confirm that it holds those same bytes.
 */
package com.obvivio.AudioNotePlayerTrial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class EditCoverImageTest {

    @Test
    public void pickedPictureBecomesTheAlbumArtOfTheSongsAlbum() throws Exception {
        // Holds the inserts in pairs: each uri, then its ContentValues right after it.
        final List<Object> inserted = new ArrayList<Object>();
        // MediaStore with one song of album 7; it keeps what is inserted
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                // Any other path gets an empty cursor, so an album id is found only for the file
                // the activity was started with.
                if (args[0].equals("/music/song.mp3")) cursor.addRow(new Object[] {7});
                return cursor;
            }
            public Uri insert(Uri uri, ContentValues values) { inserted.add(uri); inserted.add(values); return uri; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
            public String getType(Uri uri) { return null; }
        });
        Intent start = new Intent().putExtra("currentFile", "/music/song.mp3");
        EditCoverImage activity = Robolectric.buildActivity(EditCoverImage.class, start).setup().get();
        Uri picture = Uri.parse("content://pictures/1");
        byte[] bytes = {1, 2, 3};
        // Opening the picture uri now yields an in-memory stream of these three bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(bytes));

        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.pick_picture).performClick();
        // The picture reaches the activity as the data uri of a RESULT_OK reply to the intent
        // started by the pick button.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture));
        activity.findViewById(R.id.pick_picture_ok).performClick();

        assertEquals("content://media/external/audio/albumart", inserted.get(0).toString());
        ContentValues values = (ContentValues) inserted.get(1);
        assertEquals(7L, values.getAsLong("album_id").longValue());
        // The _data path names a file written by the activity; reading it back must give the three
        // picked bytes.
        assertArrayEquals(bytes, Files.readAllBytes(Paths.get(values.getAsString("_data"))));
    }
}

/*
 * Copies a picked image into a file named after the song's album and makes the media store point
 * that album's art at it. The pick button starts a system picker, and onActivityResult keeps the
 * chosen Uri in picture. The OK button runs storeCover only when a Uri was kept, then closes
 * either way. storeCover looks up the album id, copies the bytes and then swaps the album-art row;
 * any exception there shows a toast.
 */
package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a picture as the cover of the song's album (extra "currentFile").
 * The picture is copied to AudioNotePlayer/cover_<albumId> on external storage and registered
 * as the album art of that album, which is where MainActivity.setCoverImage reads the cover
 * (content://media/external/audio/albumart/<albumId>).
 */
public class EditCoverImage extends Activity {
	private static final int PICK_PICTURE = 1;
	private String currentFile;
	/**
	 * Null until a pick returns RESULT_OK with data; a later cancelled pick keeps the earlier
	 * choice.
	 */
	private Uri picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_cover_image_layout);
		currentFile = getIntent().getStringExtra("currentFile");

		findViewById(R.id.pick_picture).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_PICTURE);
			}
		});
		findViewById(R.id.pick_picture_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (picture != null)
					storeCover();
				finish();
			}
		});
		findViewById(R.id.pick_picture_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null)
			picture = data.getData();
	}

	private void storeCover() {
		try {
			// Stays -1 when no audio row has this exact path, and storeCover then returns quietly
			// with no toast.
			long albumId = -1;
			Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Audio.Media.ALBUM_ID },
					MediaStore.Audio.Media.DATA + "=?", new String[] { currentFile }, null);
			if (cursor != null) {
				if (cursor.moveToFirst())
					albumId = cursor.getLong(0);
				cursor.close();
			}
			if (albumId == -1)
				return;

			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioNotePlayer");
			// The result is not checked: if the folder cannot be made, opening the output file
			// throws and the toast appears.
			dir.mkdirs();
			File file = new File(dir, "cover_" + albumId);
			InputStream in = getContentResolver().openInputStream(picture);
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					// Copies in 8 KB chunks until read returns -1 at the end of the stream.
					while ((n = in.read(buffer)) > 0)
						out.write(buffer, 0, n);
				} finally {
					// The inner finally closes the file before the outer one closes the input,
					// even when a write fails.
					out.close();
				}
			} finally {
				in.close();
			}

			// the album gets this picture instead of its former art
			Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
			// Removing the old row first lets the insert below give the album this file as its
			// only art.
			getContentResolver().delete(ContentUris.withAppendedId(artworkUri, albumId), null, null);
			ContentValues values = new ContentValues();
			values.put("album_id", albumId);
			values.put("_data", file.getAbsolutePath());
			getContentResolver().insert(artworkUri, values);
		} catch (Exception e) {
			// the cover could not be stored; let the user know
			Toast.makeText(this, getString(R.string.edit_cover_image_saving_failed), Toast.LENGTH_LONG).show();
		}
	}
}

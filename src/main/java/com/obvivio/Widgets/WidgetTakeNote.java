/*
 * Shows a small dialog for typing a note tied to the current point in the audio that
 * WidgetUpdateMusicService is playing or recording. onCreate works out the file, position and
 * duration from the service's static fields. It then loads the stored note list from a private
 * file, falling back to an external backup, and opens the keyboard. OK appends a MyListClass entry
 * and calls saveArrayFile. That method rewrites the private file, hands the list to other
 * activities' static lists, refreshes the backup and inserts the new entry into the database.
 * Cancel only hides the keyboard and closes.
 */
package com.obvivio.Widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivio.AudioNotePlayerTrial.MainActivity;
import com.obvivio.AudioNotePlayerTrial.NestedShowNotesActivity;
import com.obvivio.AudioNotePlayerTrial.PlaylistActivity;
import com.obvivio.AudioNotePlayerTrial.R;
import com.obvivio.AudioNotePlayerTrial.ShowNotesAllSongsActivity;
import com.obvivio.AudioNotePlayerTrial.SoundRecorderActivity;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.MyParcelable;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.Utilities;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.WidgetUpdateMusicService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WidgetTakeNote extends Activity {

	/**
	 * Note position in milliseconds; while recording it is the elapsed recording time instead of a
	 * player position.
	 */
	private int currentPosition = 0;
	private int currentDuration = 0;
	private String currentFile = "";
	private Utilities utils;
	private Vibrator mVibrator;
	private int vibrator_intensity;

	public List<MyListClass> poleList = null;
	private DatabaseConnector dbConnector = null;
	/**
	 * App-private file holding one serialized MyParcelable with every note; saveArrayFile writes
	 * it and loadArrayFile reads it.
	 */
	private final String FILENAME = "file3.txt";
	/**
	 * Static flag: set false on create and true when either button is pressed;
	 * showKeyboardInLandscape forces the keyboard only while it is false.
	 */
	private static boolean keyboardFree = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		try {
			PreferencesSettings preference = new PreferencesSettings(this);
			mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator_intensity = preference.getVibrationIntensity();
			if (mVibrator != null && vibrator_intensity > 0) {
				// Vibration length is the intensity times 10 ms, so an intensity of 5 gives 50 ms.
				mVibrator.vibrate(vibrator_intensity * 10);
			}
		} catch (Exception e) {
		}

		try {
			// The locale is applied before setContentView, so the layout inflates with strings in
			// the chosen language.
			getPreferenceLanguage(true);
		} catch (Exception e) {
		}

		// While recording, the note attaches to the record being written rather than the file
		// being played.
		if (WidgetUpdateMusicService.isRecording) currentFile = WidgetUpdateMusicService.currentRecord;
		else currentFile = WidgetUpdateMusicService.currentFile;

		// An empty name and a null name show different toasts; both close the activity before any
		// layout is set.
		if (currentFile != null && currentFile.isEmpty()) {
			Toast.makeText(this, getResources().getString(R.string.audio_note_widget_take_note_no_file), Toast.LENGTH_SHORT).show();
			finish();
			return;
		} else if (currentFile == null) {
			Toast.makeText(this, getResources().getString(R.string.activity_main_no_file_selected), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		if (MainActivity.isTablet) {
			setContentView(R.layout.tablet_dialog_layout);
		} else {
			setContentView(R.layout.dialog_layout);
		}

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		LinearLayout linLayout = (LinearLayout) findViewById(R.id.dialog_layout_root_id);
		// Minimum width is set to the display's pixel width in the current orientation.
		linLayout.setMinimumWidth(width);

		try {
			// With no media player in the service, the activity closes without a message; any
			// exception during setup also closes it.
			if (WidgetUpdateMusicService.mediaPlayer != null) {

				try {
					// The constructor is tried a second time on failure; if both attempts fail,
					// dbConnector stays null and the database insert in saveArrayFile fails inside
					// its own catch.
					dbConnector = new DatabaseConnector(this);
				} catch (Exception e) {
					try {
						dbConnector = new DatabaseConnector(this);
					} catch (Exception e1) {
					}
				}
				// The list starts empty so the OK handler has something to append to even when
				// loadArrayFile throws before assigning; those exceptions are dropped here.
				if (poleList == null) {
					poleList = new ArrayList<MyListClass>();
					try {
						loadArrayFile(true);
					} catch (ClassNotFoundException | IOException e) {
					}
				}

				if (WidgetUpdateMusicService.isRecording) {
					// The multiplication treats time as seconds, so 12 becomes 12000 ms; duration
					// is set equal to the position.
					currentPosition = WidgetUpdateMusicService.time * 1000;
					currentDuration = currentPosition;
				} else {
					currentPosition = WidgetUpdateMusicService.mediaPlayer.getCurrentPosition();
					currentDuration = WidgetUpdateMusicService.mediaPlayer.getDuration();
					// A player at or past its end records position 0, e.g. position 180000 with
					// duration 180000 becomes 0.
					if (currentPosition >= currentDuration) {
						currentPosition = 0;
					}
				}
				utils = new Utilities();
				setVolumeControlStream(AudioManager.STREAM_MUSIC);

				keyboardFree = false;
				showKeyboardInLandscape();

				final TextView title_dialog = (TextView) findViewById(R.id.title_dialog);
				// The "{" in the title resource is replaced by the position formatted with
				// milliSecondsToTimer.
				title_dialog.setText(getString(R.string.dialogactivity_takenote_time).replace("{", utils.milliSecondsToTimer(currentPosition)));
				final EditText input = (EditText) findViewById(R.id.editTextDialog);
				final ImageButton dialogButtonOk = (ImageButton) findViewById(R.id.dialogButtonOK);

				// Selecting all existing text makes typing replace it.
				input.setSelection(0, input.getText().length());
				input.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Portrait opens the keyboard here and other orientations open it in
				// showKeyboardInLandscape, so one toggle runs in any orientation.
				if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT)
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);


				dialogButtonOk.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {

						if (mVibrator != null && vibrator_intensity > 0) {
							mVibrator.vibrate(vibrator_intensity * 10);
						}
						dialogButtonOk.setAlpha(90);

						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

						// Marks the keyboard as dismissed so showKeyboardInLandscape will not
						// reopen it.
						keyboardFree = true;

						if (currentFile != null && !currentFile.isEmpty()) {
							MyListClass listObject = new MyListClass();
							listObject.setNoteValue(input.getText().toString());
							listObject.setCurrentFileValue(currentFile);
							listObject.setCurrentTimePositionValue(currentPosition);
							listObject.setDurationInMs(currentDuration);
							// The new note goes at the end of the list; saveArrayFile inserts only
							// the last element into the database.
							poleList.add(listObject);
							try {
								saveArrayFile();
								// Tells the service a note was taken during the current recording.
								if (WidgetUpdateMusicService.isRecording)
									WidgetUpdateMusicService.noteIsTaken = true;
							} catch (Exception e) {
							}
						}

						Intent returnIntent = new Intent();
						// RESULT_OK with an empty intent reports a taken note to a caller that
						// started this for a result; Cancel sets no result.
						setResult(RESULT_OK, returnIntent);

						finish();

					}
				});

				final ImageButton dialogButtonCancel = (ImageButton) findViewById(R.id.dialogButtonCancel);
				dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {

						if (mVibrator != null && vibrator_intensity > 0) {
							mVibrator.vibrate(vibrator_intensity * 10);
						}

						dialogButtonCancel.setAlpha(90);

						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

						keyboardFree = true;

						finish();
					}
				});

				// Asks for the keyboard to be shown whenever the window gets focus.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

			} else {
				finish();
			}
		} catch (Exception e) {
			finish();
		}
	}

	private void showKeyboardInLandscape() {
		// A square display reports 3, not portrait, so it also takes this branch.
		if (getScreenOrientation() != Configuration.ORIENTATION_PORTRAIT && ! keyboardFree) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	public int getScreenOrientation()
	{
		// Orientation comes from comparing width and height: 1080×1920 gives portrait, 1920×1080
		// landscape and 1000×1000 gives 3.
		Display getOrient = getWindowManager().getDefaultDisplay();
		int orientation;
		// a square display is reported as 3
		if (getOrient.getWidth() == getOrient.getHeight())
			orientation = 3;
		else if(getOrient.getWidth() < getOrient.getHeight())
			orientation = Configuration.ORIENTATION_PORTRAIT;
		else
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		return orientation;
	}

	@SuppressWarnings("unchecked")
	protected void loadArrayFile(boolean onCreate)
			throws OptionalDataException, ClassNotFoundException, Exception {
		try {
			// Codificare pt salvare date si preluare...
			FileInputStream fis = openFileInput(FILENAME);
			try {
				ObjectInputStream ois = new ObjectInputStream(fis);
				MyParcelable object = (MyParcelable) ois.readObject();
				poleList = object.getArrList();
			} finally {
				fis.close();
			}

			if  ( onCreate && poleList.isEmpty()) {
				readFromSDFile();
			}
		} catch (Exception e) {
			// The reference is kept because readFromSDFile assigns a new list only after a
			// successful read, so comparing references shows whether the backup replaced anything.
			List<MyListClass> unread = poleList;
			try {
				if  ( onCreate && poleList.isEmpty()) {
					readFromSDFile();
				}
			} catch (Exception e1) {
			}
			// An unreadable notes file with no backup read throws on, so a save can't overwrite it
			if (poleList == unread && !(e instanceof FileNotFoundException)) {
				throw new Exception(e);
			}
		}
	}

	/**
	 * Reads AudioNotePlayer/backup.txt from external storage into poleList; every failure is
	 * swallowed and leaves poleList as it was.
	 */
	private void readFromSDFile() throws Exception {
		try {

			File root = Environment.getExternalStorageDirectory();

			File dir = new File(root.getAbsolutePath() + "/AudioNotePlayer");

			if (dir.isDirectory()) {
				File file = new File(dir, "backup.txt");
				if (file.exists()) {
					FileInputStream fis = new FileInputStream(file);
					try {
						ObjectInputStream ois = new ObjectInputStream(fis) {
							@Override
							protected Class<?> resolveClass(ObjectStreamClass desc)
									throws IOException, ClassNotFoundException {
								// Each class named in the stream is checked before it is resolved;
								// a disallowed name aborts the read with InvalidClassException,
								// which the outer catch swallows.
								if (!isBackupClass(desc.getName())) {
									throw new InvalidClassException(desc.getName(), "Unexpected class in backup");
								}
								return super.resolveClass(desc);
							}
						};
						MyParcelable object = (MyParcelable) ois.readObject();
						poleList = object.getArrList();
					} finally {
						fis.close();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Array markers and the L…; wrapper are stripped first, so "[Ljava.util.ArrayList;" is checked
	 * as "java.util.ArrayList" and accepted. "[I" reduces to the one-letter primitive "I" and is
	 * accepted. Other names pass only under the three listed prefixes.
	 */
	private static boolean isBackupClass(String name) {
		while (name.startsWith("[")) {
			name = name.substring(1);
		}
		if (name.startsWith("L") && name.endsWith(";")) {
			name = name.substring(1, name.length() - 1);
		} else if (name.length() == 1) {
			return true;
		}
		return name.startsWith("com.obvivio.")
				|| name.startsWith("java.lang.")
				|| name.startsWith("java.util.");
	}

	/**
	 * A failure while writing the private file returns before the static lists, the backup and the
	 * database are updated; the database step runs only after the file part succeeds.
	 */
	protected void saveArrayFile() throws Exception {
		try {
			MyParcelable object = new MyParcelable();
			object.setArrList(poleList);
			FileOutputStream fos = openFileOutput(FILENAME,
					Context.MODE_PRIVATE);
			// Codificare pt salvare date si preluare...
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			try {
				oos.writeObject(object);
				oos.close();
			} finally {
				fos.close();
			}

			// Only activities whose list is already non-null receive the shared reference.
			if (MainActivity.poleList != null)
				MainActivity.poleList = poleList;
			if (NestedShowNotesActivity.poleList != null)
				NestedShowNotesActivity.poleList = poleList;
			if (PlaylistActivity.poleList != null)
				PlaylistActivity.poleList = poleList;
			if (ShowNotesAllSongsActivity.poleList != null)
				ShowNotesAllSongsActivity.poleList = poleList;
			if (SoundRecorderActivity.poleList != null)
				SoundRecorderActivity.poleList = poleList;

			writeToSDFile(object);
		} catch (Exception e) {
			return;
		}
		try {
			// The newest entry is inserted with its list index, so with four notes the index is 3.
			dbConnector.insertPolelist(
					poleList.get(poleList.size() - 1).getNoteValue(),
					poleList.get(poleList.size() - 1).getCurrentFileValue(),
					poleList.get(poleList.size() - 1)
							.getCurrentTimePositionValue(),
					poleList.get(poleList.size() - 1).getDurationInMs(),
					poleList.size() - 1, 0);
		} catch (Exception e) {
			try {
				// The insert is retried once with the same values; a second failure is ignored.
				dbConnector.insertPolelist(
						poleList.get(poleList.size() - 1).getNoteValue(),
						poleList.get(poleList.size() - 1).getCurrentFileValue(),
						poleList.get(poleList.size() - 1)
								.getCurrentTimePositionValue(),
						poleList.get(poleList.size() - 1).getDurationInMs(),
						poleList.size() - 1, 0);
			} catch (Exception e1) {
			}
		}
	}

	private void writeToSDFile(MyParcelable object) throws Exception {
		try {
			File root = Environment.getExternalStorageDirectory();
			File dir = new File(root.getAbsolutePath() + "/AudioNotePlayer");
			// mkdirs creates the folder when it is absent; each save replaces the whole backup
			// file with the current list.
			dir.mkdirs();
			File file = new File(dir, "backup.txt");
			FileOutputStream fos = new FileOutputStream(file);
			// Codificare pt salvare date si preluare...
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			try {
				oos.writeObject(object);
				oos.close();
			} catch (IOException e) {
			} finally {
				fos.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the stored language index and, when the flag is true, applies that language to the
	 * resources first.
	 */
	protected int getPreferenceLanguage(boolean changeLocalization) {

		int key = 0;

		PreferencesSettings preference = new PreferencesSettings(this);

		if (changeLocalization) {
			key = preference.getLanguage();
			setLocalization(key);
		}

		return preference.getLanguage();
	}

	@SuppressLint("DefaultLocale")
	protected void setLocalization(int keyItem) {
		try {
			String[] languages_acronyms = getResources().getStringArray(
					R.array.languages_acronyms);
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			// keyItem indexes the acronym array; an index out of range throws, the exception is
			// swallowed and the locale stays unchanged.
			conf.locale = new Locale(languages_acronyms[keyItem].toLowerCase());
			Locale.setDefault(conf.locale);
			res.updateConfiguration(conf, dm);
		} catch (Exception e) {
		}
	}
}

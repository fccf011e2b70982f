package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.obvivio.Classes.CustomSeekBar;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TSong;
import com.obvivio.Classes.Utilities;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MainService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SoundRecorderActivity extends Activity implements TextWatcher {

	private DatabaseConnector dbConnector = null;

	public static ArrayList<TSong> allSongs;//all albums, artists, songs are here, with fairly same structure (but different number of members; this is more for songs)

	public static MediaPlayer mp = null;//media player
	public static boolean isRecording = false;//actual media recorder state: true if recording is in progress, otherwise false
	protected static CustomSeekBar seekbar = null;
	public static String currentFile = "";//actual playing file
	public static List<MyListClass> poleList = null;
	public static boolean isStarted = false;
	private Utilities utils;
	private boolean isSliderPopupOpen;
	private int vibrator_intensity;
	private int _note_duration;
	private int _overlap_duration;
	private boolean _stop_player;
	private Chronometer myChronometer;
	MediaRecorder recorder;
	private boolean isChronometerRunnig = false;
	private boolean thumbVisibilityOnWindow = false;
	private Vibrator mVibrator;
	private final Handler handler;
	private final Runnable updatePositionRunnable;


	/**
	 * Builds a record-flagged song from the current cursor row and stores it. Returns null, with
	 * nothing inserted, when the row has no duration.
	 */
	private TSong insertIntoDB(Cursor cursor)
	{
		TSong itemObject = new TSong();

		itemObject.setCurrentFileID(cursor.getInt(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID)));
		itemObject.setCurrentFile(cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DATA)));
		itemObject.setCurrentTitle(cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE)));
		itemObject.setCurrentName(cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DISPLAY_NAME)));

		if (cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DURATION)) != null)
		{
			long songDuration = Long.parseLong(cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DURATION)));
			itemObject.setCurrentDuration((utils.milliSecondsToTimer(songDuration)));
		} else return null;

		itemObject.setCurrentAlbum(cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM)));
		itemObject.setCurrentAlbumID(cursor.getInt(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM_ID)));
		itemObject.setCurrentArtist(cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST)));
		itemObject.setCurrentArtistID(cursor.getInt(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST_ID)));
		itemObject.setCurrentPlaylist(null);
		itemObject.setCurrentPlaylistID(-1);
		itemObject.setCurrentPlaylistChecked(-1);
		itemObject.setCurrentPlaylistAdded(-1);
		itemObject.setCurrentFlagAdded(0);
		itemObject.setCurrentChecked(0);
		itemObject.setCurrentAlbumChecked(0);
		itemObject.setCurrentArtistChecked(0);
		itemObject.setCurrentRecChecked(0);
		itemObject.setCurrentAlbumAdded(0);
		itemObject.setCurrentArtistAdded(0);
		itemObject.setCurrentRecAdded(0);
		itemObject.setCurrentPlayOrder(-1);
		itemObject.setCurrentPlayOrderReal(-1);

		// Folder is the second-to-last path segment. For "/sdcard/Rec/a.3gp" the split gives "",
		// "sdcard", "Rec", "a.3gp", so the folder is "Rec". A path with no slash gives null.
		List<String> lastFolderList = new ArrayList<String>(Arrays.asList(itemObject.getCurrentFile().split("/")));
		if ((lastFolderList.size()-2) >= 0) {
			itemObject.setCurrentFolder(lastFolderList.get(lastFolderList.size() - 2));
		}
		else itemObject.setCurrentFolder(null);
		itemObject.setCurrentFolderID(itemObject.getCurrentFile());
		itemObject.setCurrentFolderChecked(0);
		itemObject.setCurrentFolderAdded(0);

		// Joins every segment except the file name with no separator, so the example above yields
		// "sdcardRec".
		String mString = "";
		for (int i = 0; i < (lastFolderList.size()-1); i++)
			mString = mString + lastFolderList.get(i);
		itemObject.setCurrentFolderPath(mString);
		itemObject.setCurrentIsRecord(1);//now this sound is record (= Rec)
		itemObject.setCurrentHaveNotes(0);

		// The insert is tried twice. A second failure is ignored, and the object is still returned
		// as if it were stored.
		try {
			dbConnector.insertSong(itemObject.getCurrentFileID(), itemObject.getCurrentFile(), itemObject.getCurrentTitle(), itemObject.getCurrentName(), itemObject.getCurrentDuration(), itemObject.getCurrentAlbum(), itemObject.getCurrentArtist(),
					itemObject.getCurrentAlbumID(), itemObject.getCurrentArtistID(), itemObject.getCurrentPlaylist(), itemObject.getCurrentPlaylistID(), itemObject.getCurrentFlagAdded(), itemObject.getCurrentChecked(), itemObject.getCurrentAlbumChecked(), itemObject.getCurrentArtistChecked(),
					itemObject.getCurrentPlaylistChecked(), itemObject.getCurrentRecChecked(), itemObject.getCurrentAlbumAdded(), itemObject.getCurrentArtistAdded(), itemObject.getCurrentPlaylistAdded(), itemObject.getCurrentRecAdded(), itemObject.getCurrentPlayOrder(),
					itemObject.getCurrentPlayOrderReal(), itemObject.getCurrentFolder(), itemObject.getCurrentFolderID(), itemObject.getCurrentFolderChecked(), itemObject.getCurrentFolderAdded(), itemObject.getCurrentFolderPath(), itemObject.getCurrentIsRecord(),itemObject.getCurrentHaveNotes());
		}
		catch (Exception e)
		{
			// retry the insert once
			try {
				dbConnector.insertSong(itemObject.getCurrentFileID(), itemObject.getCurrentFile(), itemObject.getCurrentTitle(), itemObject.getCurrentName(), itemObject.getCurrentDuration(), itemObject.getCurrentAlbum(), itemObject.getCurrentArtist(),
						itemObject.getCurrentAlbumID(), itemObject.getCurrentArtistID(), itemObject.getCurrentPlaylist(), itemObject.getCurrentPlaylistID(), itemObject.getCurrentFlagAdded(), itemObject.getCurrentChecked(), itemObject.getCurrentAlbumChecked(), itemObject.getCurrentArtistChecked(),
						itemObject.getCurrentPlaylistChecked(), itemObject.getCurrentRecChecked(), itemObject.getCurrentAlbumAdded(), itemObject.getCurrentArtistAdded(), itemObject.getCurrentPlaylistAdded(), itemObject.getCurrentRecAdded(), itemObject.getCurrentPlayOrder(),
						itemObject.getCurrentPlayOrderReal(), itemObject.getCurrentFolder(), itemObject.getCurrentFolderID(), itemObject.getCurrentFolderChecked(), itemObject.getCurrentFolderAdded(), itemObject.getCurrentFolderPath(), itemObject.getCurrentIsRecord(),itemObject.getCurrentHaveNotes());
			}catch (Exception ee)
			{

			}
		}

		return  itemObject;
	}

	@Override
	public void onBackPressed() //before recorder screen close, reset recorder and player if they were started
	{
		if (isSliderPopupOpen == true)// popup with slider is open (example recorder note duration) -> close it first before stopping recorder activity
		{
			disableSliderPopup();
		}
		else {
			LinearLayout ll2 = (LinearLayout) findViewById(R.id.recorder_part2);
			if (ll2.getVisibility() == View.VISIBLE) {
				// Vibration length is intensity times 10 ms, so an intensity of 5 gives 50 ms.
				if (mVibrator != null && vibrator_intensity > 0) mVibrator.vibrate(vibrator_intensity * 10);
				LinearLayout ll1 = (LinearLayout) findViewById(R.id.recorder_part1);
				ll1.setVisibility(View.VISIBLE);
				ll2.setVisibility(View.GONE);
				if (isStarted == true) stopPlay();// if start button pressed, then stop player if user returns at first layout with elements
			} else {
				if (isChronometerRunnig) {
					myChronometer.stop();
					isChronometerRunnig = false;
				}
				// Callbacks are removed before the player is released, so the position updater
				// never runs against a released player.
				handler.removeCallbacks(updatePositionRunnable); // stop handler, that is responsible for updating the seek bar position

				if (mp != null) {
					if (mp.isPlaying()) {
						mp.stop();
						mp.reset();
						isStarted = false;
					}
					mp.release();
				}
				mp = null;
				// Only a recording in progress is stopped and added to the media library. The
				// recorder is released in every case.
				if (recorder != null) {
					if (isRecording) {
						recorder.stop();
						recorder.reset();
						addRecordingToMediaLibrary();
						isRecording = false;
					}
					recorder.release();
				}
				recorder = null;

				String result = "ok";
				Intent returnIntent = new Intent();
				returnIntent.putExtra("result", result);
				returnIntent.putExtra("note_duration", _note_duration);
				returnIntent.putExtra("overlap_duration", _overlap_duration);
				returnIntent.putExtra("stop_player", _stop_player);
				// The result must be set before finish() so the caller receives the durations and
				// stop flag.
				setResult(RESULT_OK, returnIntent);

				// Exactly the songs whose file matches currentFile are marked 1, and all others
				// are cleared to 0.
				if ((allSongs != null) && (currentFile != null) && (!currentFile.equals("")))
				{
					for (int i = 0; i < allSongs.size(); i++) {
						if (allSongs.get(i).getCurrentFile().equals(currentFile))
							allSongs.get(i).setIsLastRecordOrPlay(1);
						else allSongs.get(i).setIsLastRecordOrPlay(0);
					}
				}

				if (MainService.isRecording == true) Toast.makeText(this, this.getResources().getString(R.string.soundrecordactivity_recording_now), Toast.LENGTH_LONG).show(); //if actually is recording, show the Toast

				PreferencesSettings preference = new PreferencesSettings(this);
				preference.setActivityPreference(0);
				finish();
				super.onBackPressed();
			}
		}
	}


	/**
	 * Marker positions depend on the seek bar's pixel width, which is 0 until layout. This waits
	 * for a measured width before drawing.
	 */
	private void seekBarViewTreeObserverMethod() {
		if ((isStarted == true) && (seekbar != null)) {

		ViewTreeObserver viewTreeObserver = seekbar.getViewTreeObserver();

		if (viewTreeObserver.isAlive()) {
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					if (seekbar.getMeasuredWidth() > 0 && getScreenOrientation() == 1)
					{
						// Removed on the first pass that draws, so the drawing runs once per
						// registration.
						seekbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);

						seekbar.clear();
						for(MyListClass temp: poleList)
						{
							if (temp.getCurrentFileValue().equals(currentFile)) {
								// Marker pixel equals time position times width divided by
								// duration. For example, 30000 ms of 120000 ms on an 800 px bar
								// gives 200.
								int prevodX = (int)(temp.getCurrentTimePositionValue() * seekbar.getWidth()/temp.getDurationInMs());
								seekbar.kresli(prevodX);
							}
						}

						if ((mp != null) && (seekbar != null) && (currentFile != null) && (!currentFile.isEmpty())) {

							double timePercentage = mp.getCurrentPosition();
							thumbVisibilityOnWindow = true;

							// nudge the progress to force the seek bar to redraw
							seekbar.setProgress((int) (timePercentage + 1));
							seekbar.setProgress((int) (timePercentage - 1));
							thumbVisibilityOnWindow = false;
						}
					}
				}
			});
		}

		}
	}

	private void protectProVersion()
	{
		try {

			new CheckProVersion().execute();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onRestart() {

		PreferencesSettings preference = new PreferencesSettings(this);
		// The pro check runs only until the preference records that it was done. Failure to start
		// the task is ignored.
		if (preference.getIsProVersionChecked() == false)	this.protectProVersion();// check if pro version is allowed

		super.onRestart();


	}


	@Override
	public void onResume() {
		super.onResume();
		repairListView();

		// If the bar is not yet laid out, its width is 0 and every marker lands at 0. The observer
		// registered below redraws them once a width exists. Any exception here, including a null
		// poleList, is ignored.
		try {
			if ((seekbar != null) && (mp != null) && (currentFile != null) && (!currentFile.isEmpty())) {
				seekbar.clear();
				for(MyListClass temp: poleList)
				{
					if (temp.getCurrentFileValue().equals(currentFile)) {
						int prevodX = (int)(temp.getCurrentTimePositionValue() * seekbar.getWidth()/temp.getDurationInMs());
						seekbar.kresli(prevodX);
					}
				}
				seekbar.setProgress(mp.getCurrentPosition() + 1);
				seekbar.setProgress(mp.getCurrentPosition() - 1);
			}
		}catch (Exception e){}

		seekBarViewTreeObserverMethod();

		checkIfIsDebuggable();
	}

}

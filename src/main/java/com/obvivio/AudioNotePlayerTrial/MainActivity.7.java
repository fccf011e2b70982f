package com.obvivio.AudioNotePlayerTrial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.obvivio.Classes.ColorFilterToggleButton;
import com.obvivio.Classes.CustomSeekBar;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TPlaylist;
import com.obvivio.Classes.TSong;
import com.obvivio.Classes.VerticalSeekBar;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MainService;
import com.obvivio.ServicesTrial.MyAlarmService;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements TextWatcher, View.OnKeyListener {

	// Vlastné premenné ------------------>

	// booleovské premenné
	public static boolean isTablet = false;

	private boolean closeApp;

	// seekbar
	protected static CustomSeekBar seekbar = null;

	// hlasitosť
	public static int volumeBeforeMute = -1;

	// MediaPlayer
	public static MediaPlayer player = null;

	private int _note_duration = 10000, _overlap_duration = 2000;
	private boolean _stop_player = false;

	// Play button
	public static ImageButton playButton = null;

	// Player variables
	public static String currentFile = "";

	private TextView selelctedFile;
	private TextView timer;
	private VerticalSeekBar volumebar;
	private ColorFilterToggleButton volume_button;
	private LinearLayout ll_eqAndVol;

	// play playlist
	private ListView currentPlaylist;

	private Visualizer mVisualizer;
	private Equalizer mEqualizer;

	// Vlastné premenné <------------------

	private AudioManager audioManager;
	private ComponentName mRemoteControlResponder;
	private boolean isRemoteControlResponderRegistered;
	private boolean listenerThreadFinished;

	private boolean isVisualizerVisible, isVisualizerAvailable;

	private ServiceConnection alarmConnection;
	private int alarmMovingTime;

	private boolean allowClearFlags;

	protected Thread tempThread;
	private DatabaseConnector dbConnector = null;
	private final Handler handler;
	private final Runnable updatePositionRunnable;

	private void onPauseMethod() {
		PreferencesSettings preference = new PreferencesSettings(
				MainActivity.this);
		// The selected-file label is saved on every pause. The remaining state is written only
		// when the activity is finishing.
		if (currentFile.isEmpty()) {
			preference.setSelectedFile("");
		} else {
			preference.setSelectedFile(selelctedFile.getText().toString());
		}
		if (this.isFinishing()) {
			// The visualizer and equalizer are released before the player. The player is then
			// nulled because the static field is shared; this also means a second call skips the
			// release.
			if (player != null) {
				if (mVisualizer != null)
					mVisualizer.release();
				if (mEqualizer != null)
					mEqualizer.release();
				// Playback position, timer and note settings are stored only when a file is
				// loaded.
				if (currentFile != null && !currentFile.isEmpty()) {
					preference.setCurrentFile(currentFile);
					String currentFile_showed = "";
					try {
						currentFile_showed = dbConnector
								.getDisplayNameOfCurrentFile(currentFile);
					} catch (Exception e) {
						try {
							currentFile_showed = dbConnector
									.getDisplayNameOfCurrentFile(currentFile);
						} catch (Exception e1) {
						}
					}
					if (currentFile_showed == null)
						currentFile_showed = "";
					// Falls back to the label text when the database lookup fails twice or returns
					// no name.
					if (currentFile_showed.equals("") && selelctedFile != null
							&& selelctedFile.getText() != null)
						currentFile_showed = String.valueOf(selelctedFile.getText());
					preference.setSelectedFile(currentFile_showed);
					preference.setTimer(String.valueOf(timer.getText()));
					preference.setSeekTo(player.getCurrentPosition());
					preference.setMaxProgress(seekbar.getMax());
					preference.setStopPlayer(_stop_player);
					preference.setNoteDuration(_note_duration);
					preference.setOverlapDuration(_overlap_duration);
				}
				if (currentPlaylist != null) {
					int firstVisibleItem = currentPlaylist
							.getFirstVisiblePosition();
					preference.setScrollY(firstVisibleItem);
				}
				player.release();
				player = null;
			}
		}
	}

	@Override
	protected void onStop() {
		// Runs before super.onStop(), while onPause runs it after super.onPause(). Both paths call
		// it, so it executes twice on a normal stop.
		onPauseMethod();
		super.onStop();
		try{
			EasyTracker.getInstance(this).activityStop(this);
		} catch(Exception e){
			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPauseMethod();
		// The wake and lock-screen window flags are cleared once per grant. Resetting the flag
		// keeps later pauses from clearing them again.
		if (allowClearFlags) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
					allowClearFlags = false;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			Bundle b = intent.getExtras();
			if (b != null) {
				// Only the presence of the key matters, not its value. The result arrives under
				// request code 8.
				if (b.containsKey("alarm_activity_start")) {
					Intent intentAlarm = new Intent(MainActivity.this,
							AlarmActivity.class);
					intentAlarm.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intentAlarm, 8);
				}
			}
			String intentString = intent.getStringExtra("close");
			if (intentString != null) {
				// The exact string "true" is required. closeApp is set before onBackPressed so
				// that the back handling sees it.
				if (intentString.equals("true")) {
					closeApp = true;
					onBackPressed();
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		repairListView();
		try {
			PreferencesSettings preference = new PreferencesSettings(
					MainActivity.this);
			if (mVisualizer != null && !mVisualizer.getEnabled()
					&& isVisualizerAvailable) {
				try {
					// A failed enable marks the visualizer unavailable and stores this. Later
					// resumes skip the retry, and the layout drops the visualizer space.
					mVisualizer.setEnabled(true);
				} catch (Exception e) {
					isVisualizerAvailable = false;
					isVisualizerVisible = false;
					preference.setIsVisualizerVisible(isVisualizerVisible);
					preference.setIsVisualizerAvailable(isVisualizerAvailable);
					setLayoutMarginsToVisualizer();
				}
			}

			setVolumeProgressBar();

			if(ll_eqAndVol==null) ll_eqAndVol=((LinearLayout) findViewById(R.id.eqAndVol));
		} catch (Exception e) {
		}

		// The media button receiver is registered at most once while the flag stays true.
		if (!isRemoteControlResponderRegistered) {
			audioManager.registerMediaButtonEventReceiver(mRemoteControlResponder);
			isRemoteControlResponderRegistered = true;
		}
		PreferencesSettings preference = new PreferencesSettings(MainActivity.this);
		preference.setActivityPreference(0);
		super.onResume();
	}

	private void showAlarmRingingDialog() {

		PreferencesSettings preference = new PreferencesSettings(MainActivity.this);

		final Dialog moveRingingDialog = new Dialog(MainActivity.this,
				R.style.DialogThemeWithCorners_main_dialog);
		moveRingingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (isTablet) {
			/**
			 * alarm ringing dialog
			 */
			moveRingingDialog
					.setContentView(R.layout.tablet_alarm_moveringing_dialog_layout);
		} else {
			/**
			 * alarm ringing dialog
			 */
			moveRingingDialog
					.setContentView(R.layout.alarm_moveringing_dialog_layout);
		}
		// The dialog cannot be cancelled, so only its buttons close it.
		moveRingingDialog.setCancelable(false);
		moveRingingDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Button alarmRingingMove = ((Button) moveRingingDialog
				.findViewById(R.id.alarm_ringing_move));
		Button alarmRingingCancel = ((Button) moveRingingDialog
				.findViewById(R.id.alarm_ringing_cancel));
		Button alarmRingingQuit = ((Button) moveRingingDialog
				.findViewById(R.id.alarm_ringing_quit));

		alarmMovingTime = preference.getAlarmMovingTime();
		final SeekBar alarmMovingSeekbar = (SeekBar) moveRingingDialog
				.findViewById(R.id.alarm_moveringing_seekbar);
		// Moving time is in minutes, from 0 to 60. The label shows "05 / 60" for 5.
		alarmMovingSeekbar.setMax(60);
		alarmMovingSeekbar.setProgress(alarmMovingTime);
		final TextView alarmMovingSeekbar_level = ((TextView) moveRingingDialog
				.findViewById(R.id.alarm_moveringing_level));
		alarmMovingSeekbar_level.setText(String.format("%02d",
				alarmMovingSeekbar.getProgress())
				+ " / "
				+ alarmMovingSeekbar.getMax());
		alarmMovingSeekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						alarmMovingSeekbar_level.setText(String.format("%02d",
								progress)
								+ " / "
								+ alarmMovingSeekbar.getMax());
						// Every change of the slider pauses playback, whether the user moved it or
						// not.
						pausePlayer();
						alarmMovingTime = progress;
					}
				});

		alarmRingingMove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PreferencesSettings preference = new PreferencesSettings(
						MainActivity.this);
				Calendar now = Calendar.getInstance();
				// The target is the current time plus the chosen minutes. Calendar rolls the hour
				// and day over, so 23:50 plus 20 becomes 00:10. A moving time of 0 makes the
				// target equal the current minute, which the remaining-time toast reports as "24h
				// : 0min".
				now.add(Calendar.MINUTE, alarmMovingTime);
				int alarmMinutes_current = now.get(Calendar.MINUTE);
				int alarmHoursOfDay_current = now.get(Calendar.HOUR_OF_DAY);
				// HOUR is the 12-hour clock field, while HOUR_OF_DAY is 0 to 23. Both are stored.
				int alarmHours_current = now.get(Calendar.HOUR);
				preference.setAlarmMinutes(alarmMinutes_current);
				preference.setAlarmHoursOfDay(alarmHoursOfDay_current);
				preference.setAlarmHours(alarmHours_current);
				calculateAlarmRemainingTime(alarmMinutes_current,
						alarmHoursOfDay_current);
				pausePlayer();
				preference.setAlarmState(true);
				Intent myIntent = new Intent(MyAlarmService.class.getName());
				bindService(myIntent, alarmConnection, BIND_AUTO_CREATE);
				preference.setAlarmMovingTime(alarmMovingTime);
				moveRingingDialog.dismiss();
			}
		});

		alarmRingingCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moveRingingDialog.dismiss();
			}
		});

		alarmRingingQuit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pausePlayer();
				moveRingingDialog.dismiss();
			}
		});
		moveRingingDialog.show();
	}

	@SuppressLint("DefaultLocale")
	private String changeMinToString(int atimer_min) {
		String result_hours = "0h : 0min";
		if (atimer_min > 0) {
			int hours = atimer_min / 60; // since both are ints, you get an int
			int minutes = atimer_min % 60;
			result_hours = hours + "h : " + minutes + "min";
		}
		return result_hours;
	}

	private void calculateAlarmRemainingTime(int result_minute,
			int result_hourOfDay) {
		Calendar c = Calendar.getInstance();
		int hourOfDay_current = c.get(Calendar.HOUR_OF_DAY);
		int minute_current = c.get(Calendar.MINUTE);
		int result_current = hourOfDay_current * 60 + minute_current;
		// Converts both times to minutes since midnight. A target later today gives the plain
		// difference: now 08:00 (480), target 09:30 (570) gives 90, shown as "1h : 30min".
		int result_preference = result_hourOfDay * 60 + result_minute;
		int result_minutes_all;
		if (result_current - result_preference < 0) {
			result_minutes_all = Math.abs(result_current - result_preference);
		} else
			result_minutes_all = 1440
					- result_current
					+ result_preference;
		String result_hours_all = changeMinToString(result_minutes_all);
		Toast.makeText(
				MainActivity.this,
				getString(R.string.alarmactivity_time_left).replace("{",
						result_hours_all), Toast.LENGTH_LONG).show();
	}

	private void pausePlayer() {
		try {
			if (player != null && player.isPlaying()) {
				// Position updates are stopped before pausing so the seekbar does not advance
				// while paused. Nothing happens unless the player is playing.
				handler.removeCallbacks(updatePositionRunnable);
				player.pause();
				if (isTablet)
					playButton
							.setBackgroundResource(R.drawable.tablet_main_play_selector);
				else
					playButton
							.setBackgroundResource(R.drawable.main_play_selector);
				MainService.setMediaPlayer();
			}
		} catch (Exception e) {
		}
	}

	protected void createTempPlaylist() {
		try {
			String playlistid;
			String NAZOV_PLAYLISTU = "AudioNotePlayerCurrentPlaylist";
			int ID_PLAYLISTU = 256608;
			playlistid = String.valueOf(ID_PLAYLISTU);

			ContentResolver resolver = this.getContentResolver();
			String where = MediaStore.Audio.Playlists._ID + "=?";
			// The temporary playlist always uses the same fixed _ID. Any earlier copy is deleted
			// from MediaStore and from the local database before it is inserted again with that
			// ID.
			String[] whereVal = { playlistid };
			resolver.delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, where,
					whereVal);
			try {
				// Each database call is tried twice, and a second failure is ignored. The playlist
				// build then carries on with whatever the earlier steps left.
				dbConnector.deletePlaylistWIthID(ID_PLAYLISTU);
			} catch (Exception e) {
				try {
					dbConnector.deletePlaylistWIthID(ID_PLAYLISTU);
				} catch (Exception e1) {
				}
			}
			Calendar cal = Calendar.getInstance();
			ContentValues mInserts = new ContentValues();
			mInserts.put(MediaStore.Audio.Playlists.NAME, NAZOV_PLAYLISTU);
			mInserts.put(MediaStore.Audio.Playlists._ID, ID_PLAYLISTU);
			mInserts.put(MediaStore.Audio.Playlists.DATE_ADDED, cal.getTimeInMillis());
			mInserts.put(MediaStore.Audio.Playlists.DATE_MODIFIED, cal.getTimeInMillis());
			ContentResolver mCR = getContentResolver();
			Uri mUri = mCR.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, mInserts);
			if (mUri != null) {
				String[] columns = { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME };
				Cursor playlistsCursor = mCR.query(mUri, columns, null, null, null);
				if (playlistsCursor != null && playlistsCursor.getCount() > 0) {
					playlistsCursor.moveToFirst();
					int _id = playlistsCursor.getInt(playlistsCursor
							.getColumnIndex(MediaStore.Audio.Playlists._ID));
					String _name = playlistsCursor.getString(playlistsCursor
							.getColumnIndex(MediaStore.Audio.Playlists.NAME));
					ContentResolver mCR2 = getContentResolver();
					Uri mUri2 = MediaStore.Audio.Playlists.Members.getContentUri("external", _id);
					ArrayList<ContentValues> mInserts2_list = new ArrayList<ContentValues>();
					if (mUri2 != null) {
						try {
							dbConnector.setPlayOrderToPlayOrderReal();
						} catch (Exception e) {
							try {
								dbConnector.setPlayOrderToPlayOrderReal();
							} catch (Exception e1) {
							}
						}
						ArrayList<TSong> allSongs = new ArrayList<>();
						try {
							allSongs = (ArrayList<TSong>) dbConnector
									.getAllCurrentFiles("play_order_real");
						} catch (Exception e) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector
										.getAllCurrentFiles("play_order_real");
							} catch (Exception e1) {
							}
						}
						ArrayList<TPlaylist> tplaylistArray = new ArrayList<TPlaylist>();
						int base = 0;
						String[] cols = { "audio_id", "play_order", "count(*)" };
						Cursor cur = mCR2.query(
								mUri2,
								cols,
								null,
								null,
								null);

						if (cur != null && cur.getCount() > 0) {
							cur.moveToLast();
							// New members are numbered after the highest existing play_order,
							// taken from the last row. When the cursor is empty, numbering starts
							// at 1. With a last value of 3 and two songs, the new songs get 4 and
							// 5.
							base = cur.getInt(cur.getColumnIndex("play_order"));
						}
						for (int i = 0; i < allSongs.size(); ++i) {
							base++;
							/**
							 * create ContentValues list
							 */
							ContentValues mInserts2 = new ContentValues();
							/**
							 * add file id to playlist
							 */
							mInserts2.put("audio_id", allSongs.get(i).getCurrentFileID());
							// The same play_order goes into both the MediaStore member row and the
							// TPlaylist row, which keeps the two stores in step.
							mInserts2.put("play_order", base);

							mInserts2.put("playlist_id", _id);
							mInserts2_list.add(mInserts2);

							/**
							 * create playlist object and add it to playlist
							 */
							TPlaylist tplaylist = new TPlaylist();
							tplaylist.setFile_id(allSongs.get(i).getCurrentFileID());
							tplaylist.setFile(allSongs.get(i).getCurrentFile());
							tplaylist.setPlaylist_id(_id);
							tplaylist.setPlaylist(_name);
							tplaylist.setPlaylist_checked(0);
							tplaylist.setPlaylist_added(0);
							tplaylist.setPlay_order(base);
							tplaylistArray.add(tplaylist);
						}
						if (mInserts2_list != null)
							mCR2.bulkInsert(mUri2,
									mInserts2_list.toArray(new ContentValues[mInserts2_list
											.size()]));
						try {
							dbConnector.speedyInsertPlaylist(tplaylistArray);
						} catch (Exception e) {
							try {
								dbConnector.speedyInsertPlaylist(tplaylistArray);
							} catch (Exception e1) {
							}
						}
						try {
							dbConnector.pomUpdateAllOthers();
						} catch (Exception e) {
							try {
								dbConnector.pomUpdateAllOthers();
							} catch (Exception e1) {
							}
						}
					}
				}
			}
		} catch (Throwable e) {
		}
		// Set even when any step above failed, because every Throwable is swallowed. Code waiting
		// on this flag is released in every case.
		listenerThreadFinished = true;
	}

	protected void createTempPlaylistThread() {
		if (tempThread != null)
			tempThread = null;
		// builds the temporary playlist off the UI thread
		tempThread = new Thread() {
			@Override
			public void run() {
				try {
					synchronized (this) {
						createTempPlaylist();
					}
				} catch (Exception e) {
					return;
				} finally {
					interrupt();
					// The field is dropped when the run ends, so a non-null tempThread means a
					// build is still in progress.
					tempThread = null;
				}
			}
		};
		// Cleared before the thread starts, so the flag turns true only when createTempPlaylist
		// returns.
		listenerThreadFinished = false;
		tempThread.start();
	}

	protected void setVolumeProgressBar() {
		try {
			int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// The maximum is only ever raised, and only when the current volume exceeds it.
			if (currVolume > volumebar.getMax())
				volumebar.setMax(audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumebar.setProgress(currVolume);
			// Called directly so the vertical bar redraws with the new progress.
			volumebar.onSizeChanged(volumebar.getWidth(), volumebar.getHeight(), 0, 0);
			volumeBeforeMute = currVolume;
			// The mute toggle follows the volume: checked exactly when the volume is 0.
			if (currVolume > 0 && volume_button.isChecked())
				volume_button.setChecked(false);
			if (currVolume == 0 && !volume_button.isChecked())
				volume_button.setChecked(true);
		} catch (Exception e) {
		}
	}
}

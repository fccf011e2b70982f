package com.obvivio.AudioNotePlayerTrial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Messenger;
import android.os.Vibrator;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.ColorFilterToggleButton;
import com.obvivio.Classes.CustomSeekBar;
import com.obvivio.Classes.GestureDialog;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TSong;
import com.obvivio.Classes.WheelSpinnerNumberAdapter;
import com.obvivio.Classes.WheelSpinnerView;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MainService;
import com.obvivio.ServicesTrial.MyTimerService;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen. Its public static fields hold the player, the current file and the note lists, and
 * they are shared with other classes without locking.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements TextWatcher, View.OnKeyListener {
	public static boolean isTablet = false;
	public static boolean hasHardwareMenuButton = true;

	/**
	 * Notes in position_array order. Replaced as a whole after each reload, never edited in place
	 * here.
	 */
	public static List<MyListClass> poleList = null;

	public static MediaPlayer player = null;
	public static String currentFile = "";
	private TextView selelctedFile;

	private boolean isTakingNotesInDuringRunningMusic;

	
	public static boolean isStarted = false;
	/**
	 * 0 shows the notes of the current file and 2 shows all notes. Every other value is read as
	 * the current-file view when notes are reloaded.
	 */
	public static int show_notes_mode;
	private boolean preferenceShowNotes;
	private boolean preferenceBlankNotes;
	private boolean preferenceCompactMode;
	private boolean preferenceBottomBarMain;
	

	private int vibrator_intensity;

	private GroupAdapterSettings adapter;
	private ArrayList<TSong> items;
	private ArrayList<TSong> itemsBeforeShuffle;
	private ListView currentPlaylist;
	private LinearLayout eqLinearLayout;

	private VisualizerView mVisualizerView;

	private boolean isSliderPopupOpen;

	private boolean useShuffleToasts;
	private ColorFilterToggleButton shuffleButton;

	protected static CustomSeekBar seekbar = null;
	private LinearLayout visLinearLayout;
	private ImageView eq_on;
	private ImageView eq_off;
	private Vibrator mVibrator;

	private GestureDialog showNotesDialog;

	/**
	 * When true, the next settings or notes result rebuilds the playlist even if the song count
	 * did not grow, and then clears the flag.
	 */
	protected static boolean isDeletedOrRenamed = false;

	private boolean isVisualizerVisible;

	private DatabaseConnector dbConnector = null;

	private int show_notes_sorting_all, show_notes_sorting_current;
	
	private boolean show_notes_isSearching;
	private String show_notes_searchInput;
	private TextView show_notes_title = null;

	private ColorFilterButton show_notes_sorting = null;
	private ColorFilterButton show_notes_delete_all = null;

	protected static TextView show_notes_noItems = null;
	private TextView show_notes_all, show_notes_current;
	public static TextView show_notes_songs;

	protected static ListView showNotesList;

	/**
	 * Milliseconds. These defaults match the fallbacks used when the settings result has no
	 * extras.
	 */
	private int _note_duration = 10000;
	private int _overlap_duration = 2000;
	private boolean _stop_player = false;
	private boolean nestedShowNoteBoolean = false;

	public static ArrayList<MyListClass> currentListOfNotes = null;

	private Messenger timerServiceMessanger;
	private boolean timerBounded;
	private ServiceConnection timerConnection;

	// LAYOUT equalizer
	private Equalizer mEqualizer;
	private short minEQLevel;
	private boolean isEqualizerVisible;
	private boolean isEqualizerAvailable;
	private LinearLayout ll_eqAndVol;
	private ArrayList<SeekBar> bars;
	/**
	 * -2 means a flat equalizer, -1 keeps the current bars, and any other value is an equalizer
	 * preset number.
	 */
	private int equalizerId;

	// LAYOUT TimeWheel 
	WheelSpinnerNumberAdapter wadp_hours;
	WheelSpinnerNumberAdapter wadp_minutes;
	WheelSpinnerNumberAdapter wadp_seconds;
	private WheelSpinnerView wv_hours;
	private WheelSpinnerView wv_minutes;
	private WheelSpinnerView wv_seconds;

	public static ImageButton playButton = null;

	/**
	 * Dispatches on requestCode: 1 playlist, 2 and 6 settings, 3 and 10 note edits, 4 notes
	 * dialog, 5 a new note, 7 sleep timer, 8 alarm, 9 time wheels. Most branches act only on
	 * RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// Failures while loading the saved note array are ignored, and the steps below
				// still run.
				try {
					loadArrayFile(false);
				} catch (ClassNotFoundException e) {
				} catch (IOException e) {
				} catch (Exception e) {
				}
				if (data != null) {

					// A missing extra means no temporary playlist is built.
					boolean goToCreateTempPlaylist = data.getBooleanExtra("goToCreateTempPlaylist", false);

					if (goToCreateTempPlaylist) {
						createTempPlaylistThread();
					}
				}

				ArrayList<TSong> allSongs = new ArrayList<TSong>();
				try {
					// Each database read is tried twice. If both attempts throw, the empty list
					// created above stays, and the playlist size is stored as 0.
					allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
				} catch (Exception e) {
					try {
						allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
					} catch (Exception e1) {
					}
				}

				PreferencesSettings preference = new PreferencesSettings(MainActivity.this);
				preference.setCurrentPlaylistSize(allSongs.size());

				items = new ArrayList<TSong>(allSongs);
				itemsBeforeShuffle = new ArrayList<TSong>(items);

				if (isTablet) {
					adapter = new GroupAdapterSettings(this, R.layout.tablet_listitem, items);
				} else {
					adapter = new GroupAdapterSettings(this, R.layout.listitem, items);
				}

				repairListView();

				// The first visible row and its pixel offset are captured before setAdapter, which
				// scrolls back to the top. They are restored below.
				int index_great = currentPlaylist.getFirstVisiblePosition();
				View v_great = currentPlaylist.getChildAt(0);
				int top_great = (v_great == null) ? 0 : v_great.getTop();

				currentPlaylist.setAdapter(adapter);

				settingSeekbarNote();
				if (preference.getShufflePreference()) {
					// Setting the opposite state first makes the final setChecked a real change,
					// so a listener that only reacts to changes runs for the saved shuffle state.
					// useShuffleToasts is cleared before each call so that neither switch is
					// treated as a user toggle.
					useShuffleToasts = false;
					shuffleButton.setChecked(false);

					useShuffleToasts = false;
					shuffleButton.setChecked(true);
				} else {
					useShuffleToasts = false;
					shuffleButton.setChecked(true);

					useShuffleToasts = false;
					shuffleButton.setChecked(false);
				}

				show_notes_sorting_all = preference.getMainShowNotesNotesOrderAll();
				show_notes_sorting_current = preference.getMainShowNotesNotesOrderCurrent();

				repairListView();

				try {
					currentPlaylist.setSelectionFromTop(index_great, top_great);
				} catch (Exception e) {
					e.printStackTrace();
				}

				setPlayingSong(preference);
			}
		}

		else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				try {
					loadArrayFile(false);
				} catch (ClassNotFoundException e) {
				} catch (IOException e) {
				} catch (Exception e) {
				}

				if (data != null) {
					// Missing extras fall back to 10000 ms, 2000 ms and not stopping the player.
					_note_duration = data.getIntExtra("note_duration", 10000);
					_overlap_duration = data.getIntExtra("overlap_duration", 2000);
					_stop_player = data.getBooleanExtra("stop_player", false);
				}
				PreferencesSettings preference = new PreferencesSettings(MainActivity.this);

				// refresh bottombar Main
				preferenceBottomBarMain = preference.getBottombarMainPreference();
				if (isSliderPopupOpen) {
					disableSliderPopup();
				}
				// Without a hardware menu button, the slider bar is always shown, whatever the
				// preference says.
				if (preferenceBottomBarMain || !hasHardwareMenuButton) {
					showSliderLayout();
				} else {
					hideSliderLayout();
				}

				// refresh compact mode
				preferenceCompactMode = preference.getCompactModePreference();
				adapter.notifyDataSetChanged();

				// refresh show notes and blank screen
				preferenceShowNotes = preference.getShowNotesPreference();
				preferenceBlankNotes = preference.getBlankNotesPreference();

				try {
					TextView equalizer_textview = (TextView) findViewById(R.id.equalizer_textview);
					equalizer_textview.setText(MainActivity.this.getResources().getString(R.string.activity_main_equalizer));

					String selectedFilePom = preference.getSelectedFile();
					if (!selectedFilePom.isEmpty()) {
						selelctedFile.setText(selectedFilePom);
					} else {
						selelctedFile.setText(
								MainActivity.this.getResources().getString(R.string.activity_main_no_file_selected));
					}

					// A file name is stored only while a file is loaded. Otherwise the stored
					// value is cleared, so the localized "no file selected" text is never saved as
					// a file name.
					if (currentFile.isEmpty()) {
						preference.setSelectedFile("");
					} else {
						preference.setSelectedFile(selelctedFile.getText().toString());
					}

					show_notes_current
							.setText(MainActivity.this.getResources().getString(R.string.playlistactivity_listspinner_current));
					show_notes_all.setText(
							MainActivity.this.getResources().getString(R.string.mainactivity_show_notes_title_all));
					show_notes_songs
							.setText(MainActivity.this.getResources().getString(R.string.playlistactivity_all_songs));
					show_notes_title.setText(
							MainActivity.this.getResources().getString(R.string.mainactivity_show_notes_title_current));

				} catch (Exception e) {
				}

				adapter.notifyDataSetChanged();

				ArrayList<TSong> allSongs = new ArrayList<TSong>();
				try {
					allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
				} catch (Exception e) {
					try {
						allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
					} catch (Exception e1) {
					}
				}

				// The playlist is rebuilt only when the database has more songs or a delete or
				// rename was flagged. A shorter list alone does not trigger a rebuild.
				if (allSongs.size() > items.size() || isDeletedOrRenamed) {
					items = new ArrayList<TSong>(allSongs);

					if (isTablet) {
						adapter = new GroupAdapterSettings(this, R.layout.tablet_listitem, items);
					} else {
						adapter = new GroupAdapterSettings(this, R.layout.listitem, items);
					}

					// Saves the scroll position before the new adapter resets it.
					int index_great = currentPlaylist.getFirstVisiblePosition();
					View v_great = currentPlaylist.getChildAt(0);
					int top_great = (v_great == null) ? 0 : v_great.getTop();

					currentPlaylist.setAdapter(adapter);

					currentPlaylist.setSelectionFromTop(index_great, top_great);

					createTempPlaylistThread();
					// Cleared only after the rebuild, so a flagged change is handled by exactly
					// one result.
					isDeletedOrRenamed = false;

					itemsBeforeShuffle = new ArrayList<TSong>(items);

					if (preference.getShufflePreference()) {
						// As in request 1, the opposite state comes first so the final setChecked
						// is always a real change. The flag is cleared before both calls.
						useShuffleToasts = false;
						shuffleButton.setChecked(false);

						useShuffleToasts = false;
						shuffleButton.setChecked(true);
					} else {
						useShuffleToasts = false;
						shuffleButton.setChecked(true);

						useShuffleToasts = false;
						shuffleButton.setChecked(false);
					}
				}

				isVisualizerVisible = preference.getIsVisualizerVisible();
				setLayoutMarginsToVisualizer();

				// setup VisualizerView
				if (visLinearLayout != null && mVisualizerView != null) {
					if (isVisualizerVisible) {
						visLinearLayout.setVisibility(View.VISIBLE);

						LinearLayout linl = (LinearLayout) findViewById(R.id.vis_curr_pl_x);
						linl.setVisibility(View.VISIBLE);
					} else {
						visLinearLayout.setVisibility(View.GONE);

						LinearLayout linl = (LinearLayout) findViewById(R.id.vis_curr_pl_x);
						linl.setVisibility(View.GONE);
					}

				}

				// setup Equalizer
				isEqualizerVisible = preference.getIsEqualizerVisible();

				// The equalizer is built only on the first result that asks for it. If setup
				// throws, both flags are saved as false, so later results skip setup until the
				// preference turns visibility back on.
				if (!isEqualizerAvailable && (isEqualizerVisible)) {
					try {
						setupEqualizerFxAndUI();

						isEqualizerVisible = preference.getIsEqualizerVisible();
						isEqualizerAvailable = true;
						preference.setIsEqualizerAvailable(isEqualizerAvailable);
					} catch (Exception e) {
						isEqualizerAvailable = false;
						isEqualizerVisible = false;

						preference.setIsEqualizerVisible(isEqualizerVisible);
						preference.setIsEqualizerAvailable(isEqualizerAvailable);
					}
				}

				if (mEqualizer != null && isEqualizerAvailable && isEqualizerVisible) {
					try {
						equalizerId = preference.getEqualizerId();

						// Bar progress is the band level minus minEQLevel. Id -2 therefore puts
						// every band at level 0: with minEQLevel -1500 each bar gets progress
						// 1500. Id -1 keeps the current bar positions, and any other id is used as
						// a preset number.
						if (equalizerId == -2) {
							for (int i = 0; i < bars.size(); i++) {
								bars.get(i).setProgress(0 - minEQLevel);
							}
						} else if (equalizerId == -1) {
							for (int i = 0; i < bars.size(); i++) {
								bars.get(i).setProgress(bars.get(i).getProgress());
							}
						} else {
							mEqualizer.usePreset((short) (equalizerId));
							
							// Bars are copied from the preset only when the band count matches the
							// bar count. Otherwise the preset is still applied, but the bars keep
							// their old positions.
							if (mEqualizer.getNumberOfBands() == bars.size()) {
								for (int i = 0; i < bars.size(); i++) {
									bars.get(i).setProgress(mEqualizer.getBandLevel((short) i) - minEQLevel);
								}
							}
						}
					} catch (Exception e) {
						isEqualizerVisible = false;
						preference.setIsEqualizerVisible(isEqualizerVisible);
					}
				}

				
				if (ll_eqAndVol == null) {
					ll_eqAndVol = (LinearLayout) findViewById(R.id.eqAndVol);
				}
				
				// Equalizer panels switch only while the eq and volume block is on screen.
				if (ll_eqAndVol.getVisibility() == View.VISIBLE) {
					LinearLayout qualizer_off = (LinearLayout) findViewById(R.id.qualizer_off);
					if (isEqualizerVisible) {
						qualizer_off.setVisibility(View.GONE);
						eqLinearLayout.setVisibility(View.VISIBLE);
					} else {
						eqLinearLayout.setVisibility(View.GONE);
						qualizer_off.setVisibility(View.VISIBLE);
						eq_on.setVisibility(View.GONE);
						eq_off.setVisibility(View.VISIBLE);
					}
				}

				show_notes_sorting_all = preference.getMainShowNotesNotesOrderAll();
				show_notes_sorting_current = preference.getMainShowNotesNotesOrderCurrent();
				
			}
		}

		else if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				List<MyListClass> allPoles = new ArrayList<MyListClass>();
				if (show_notes_mode == 2) {
					if (show_notes_isSearching) {
						try {
							allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput, show_notes_sorting_all, false);
						} catch (Exception e) {
							try {
								allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput, show_notes_sorting_all, false);
							} catch (Exception e1) {
							}
						}
					} else {
						try {
							allPoles = dbConnector.getAllPoles(show_notes_sorting_all, false);
						} catch (Exception e) {
							try {
								allPoles = dbConnector.getAllPoles(show_notes_sorting_all, false);
							} catch (Exception e1) {
							}
						}
					}
				} else {
					if (show_notes_isSearching) {
						try {
							allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput, currentFile,
									show_notes_sorting_current, false);
						} catch (Exception e) {
							try {
								allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput, currentFile,
										show_notes_sorting_current, false);
							} catch (Exception e1) {
							}
						}
					} else {
						try {
							allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, false);
						} catch (Exception e) {
							try {
								allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, false);
							} catch (Exception e1) {
							}
						}
					}
				}

				GroupAdapterNotes adapterNotes;
				if (isTablet) {
					adapterNotes = new GroupAdapterNotes(MainActivity.this, R.layout.tablet_show_notes_listitem, allPoles);
				} else {
					adapterNotes = new GroupAdapterNotes(MainActivity.this, R.layout.show_notes_listitem, allPoles);
				}
				// Only the row index is kept here, not its pixel offset, so the list can shift by
				// part of a row.
				int scrollY = showNotesList.getFirstVisiblePosition();
				showNotesList.setAdapter(adapterNotes);
				showNotesList.setSelection(scrollY);

				// An empty result shows the "no items" label instead of the list.
				if (allPoles.size() < 1) {
					show_notes_noItems.setVisibility(View.VISIBLE);
					show_notes_noItems.setText(getString(R.string.mainactivity_no_items));
				} else {
					show_notes_noItems.setVisibility(View.GONE);
				}

				// Clearing first also empties the old list object for any code still holding that
				// reference. A new list then replaces it.
				poleList.clear();
				poleList = new ArrayList<MyListClass>(allPoles);

				try {
					saveArrayFile();
				} catch (Exception e) {
				}
				setVolumeProgressBar();

			}
		}

		else if (requestCode == 4) {
			PreferencesSettings preference = new PreferencesSettings(MainActivity.this);
			// Reset for every result code of request 4, including a cancel.
			preference.setActivityPreference(0);

			if (resultCode == RESULT_OK) {

				if (showNotesDialog != null) {

					int pom_mode = -1;
					if (data != null) {
						// A missing extra counts as -1. The dialog is then closed and all notes
						// are reloaded in position_array order.
						pom_mode = data.getIntExtra("show_notes_mode", -1);
					}

					if (pom_mode == -1) {
						showNotesDialog.dismiss();

						List<MyListClass> allPoles = new ArrayList<MyListClass>();
						try {
							allPoles = dbConnector.getAllPolesOrderByFINAL("position_array ASC");
						} catch (Exception e) {
							try {
								allPoles = dbConnector.getAllPolesOrderByFINAL("position_array ASC");
							} catch (Exception e1) {
							}
						}

						poleList.clear();
						poleList = new ArrayList<MyListClass>(allPoles);
						try {
							saveArrayFile();
						} catch (Exception e) {
						}

						seekbar.clear();
						for (MyListClass temp : poleList) {
							if (temp.getCurrentFileValue().equals(currentFile)) {
								// Maps a note's time to a pixel on the bar: position * width /
								// duration. For example, 30000 ms on a 600 px bar for a 120000 ms
								// song gives x = 150.
								int prevodX = (int) (((temp.getCurrentTimePositionValue()) * seekbar.getWidth())
										/ (temp.getDurationInMs()));
								seekbar.kresli(prevodX);
							}
						}

						// The progress is set to two different values, so at least one is a real
						// change and the bar redraws with the new markers. The bar ends one
						// millisecond behind the player position.
						seekbar.setProgress(player.getCurrentPosition() + 1);
						seekbar.setProgress(player.getCurrentPosition() - 1);

						ArrayList<TSong> allSongs = new ArrayList<TSong>();
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
						} catch (Exception e) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
							} catch (Exception e1) {
							}
						}

						if (allSongs.size() > items.size() || isDeletedOrRenamed) {
							items = new ArrayList<TSong>(allSongs);

							if (isTablet) {
								adapter = new GroupAdapterSettings(this, R.layout.tablet_listitem, items);
							} else {
								adapter = new GroupAdapterSettings(this, R.layout.listitem, items);
							}

							int index_great = currentPlaylist.getFirstVisiblePosition();
							View v_great = currentPlaylist.getChildAt(0);
							int top_great = (v_great == null) ? 0 : v_great.getTop();

							currentPlaylist.setAdapter(adapter);

							currentPlaylist.setSelectionFromTop(index_great, top_great);

							createTempPlaylistThread();
							isDeletedOrRenamed = false;
						}
					} else {
						// Mode 0 shows the notes of the current file, and mode 2 shows all notes.
						// Other values change only the stored mode.
						show_notes_mode = pom_mode;

						if (show_notes_mode == 0) { // current file

							show_notes_current.setEnabled(false);
							show_notes_all.setEnabled(true);
							show_notes_songs.setEnabled(true);

							show_notes_current.setBackgroundResource(R.drawable.dialog_bg_selector_pressed);
							show_notes_all.setBackgroundResource(R.drawable.dialog_bg_selector);
							show_notes_songs.setBackgroundResource(R.drawable.dialog_bg_selector);

							List<MyListClass> allPoles = new ArrayList<MyListClass>();
							try {
								allPoles = dbConnector.getAllPolesAccordingToFile(currentFile,
										show_notes_sorting_current, false);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPolesAccordingToFile(currentFile,
											show_notes_sorting_current, false);
								} catch (Exception e1) {
								}
							}
							show_notes_title.setText(getString(R.string.mainactivity_show_notes_title_current));

							
							GroupAdapterNotes adapterNotes;
							if (isTablet) {
								adapterNotes = new GroupAdapterNotes(this, R.layout.tablet_show_notes_listitem,
										allPoles);
							} else {
								adapterNotes = new GroupAdapterNotes(this, R.layout.show_notes_listitem,
										allPoles);
							}

							showNotesList.setAdapter(adapterNotes);


							// With no notes, the sort and delete-all buttons are hidden as well,
							// since there is nothing to act on.
							if (allPoles.size() < 1) {
								show_notes_noItems.setVisibility(View.VISIBLE);
								show_notes_noItems.setText(getString(R.string.mainactivity_no_items));

								show_notes_sorting.setVisibility(View.GONE);
								show_notes_delete_all.setVisibility(View.GONE);
							} else {
								show_notes_noItems.setVisibility(View.GONE);
								show_notes_sorting.setVisibility(View.VISIBLE);
								show_notes_delete_all.setVisibility(View.VISIBLE);
							}

							show_notes_current.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_in));

							if (show_notes_noItems.getVisibility() == View.VISIBLE) {
								show_notes_noItems.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.slide_in_left));
							} else {
								showNotesList.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.slide_in_left));
							}

						} else if (show_notes_mode == 2) { // all

							show_notes_current.setEnabled(true);
							show_notes_all.setEnabled(false);
							show_notes_songs.setEnabled(true);

							show_notes_current.setBackgroundResource(R.drawable.dialog_bg_selector);
							show_notes_all.setBackgroundResource(R.drawable.dialog_bg_selector_pressed);
							show_notes_songs.setBackgroundResource(R.drawable.dialog_bg_selector);

							List<MyListClass> allPoles = new ArrayList<MyListClass>();
							try {
								allPoles = dbConnector.getAllPoles(show_notes_sorting_all, false);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPoles(show_notes_sorting_all, false);
								} catch (Exception e1) {
								}
							}
							show_notes_title.setText(getString(R.string.mainactivity_show_notes_title_all));
							
							GroupAdapterNotes adapterNotes;
							if (isTablet) {
								adapterNotes = new GroupAdapterNotes(this, R.layout.tablet_show_notes_listitem,
										allPoles);
							} else {
								adapterNotes = new GroupAdapterNotes(this, R.layout.show_notes_listitem,
										allPoles);
							}

							showNotesList.setAdapter(adapterNotes);


							if (allPoles.size() < 1) {
								show_notes_noItems.setVisibility(View.VISIBLE);
								show_notes_noItems.setText(getString(R.string.mainactivity_no_items));

								show_notes_sorting.setVisibility(View.GONE);
								show_notes_delete_all.setVisibility(View.GONE);
							} else {
								show_notes_noItems.setVisibility(View.GONE);
								show_notes_sorting.setVisibility(View.VISIBLE);
								show_notes_delete_all.setVisibility(View.VISIBLE);
							}

							show_notes_all.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_in));

							if (show_notes_noItems.getVisibility() == View.VISIBLE) {
								show_notes_noItems.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_in_right));
							} else {
								showNotesList.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_in_right));
							}

							
						}
					}

					// The label may still be unset here, so it is looked up in the dialog before
					// use.
					if (show_notes_noItems == null) {
						show_notes_noItems = (TextView) showNotesDialog.findViewById(R.id.show_notes_no_items);
					}
					if (show_notes_noItems != null) {
						// An INVISIBLE empty-state label is turned visible. In every other case
						// the list itself is made visible.
						if (show_notes_noItems.getVisibility() == View.INVISIBLE) {
							show_notes_noItems.setVisibility(View.VISIBLE);
						} else {
							showNotesList.setVisibility(View.VISIBLE);
						}
					}
				}
				setVolumeProgressBar();
			}

		}

		else if (requestCode == 5) {
			if (resultCode == RESULT_OK) {

				if (poleList.size() > 0) {

					try {
						// Only the last note in poleList is written. Its index, size - 1, is
						// passed as its position. The size > 0 check keeps get(size - 1) in range.
						dbConnector.insertPolelist(poleList.get(poleList.size() - 1).getNoteValue(),
								poleList.get(poleList.size() - 1).getCurrentFileValue(),
								poleList.get(poleList.size() - 1).getCurrentTimePositionValue(),
								poleList.get(poleList.size() - 1).getDurationInMs(), poleList.size() - 1, 0);
					} catch (Exception e) {
						try {
							dbConnector.insertPolelist(poleList.get(poleList.size() - 1).getNoteValue(),
									poleList.get(poleList.size() - 1).getCurrentFileValue(),
									poleList.get(poleList.size() - 1).getCurrentTimePositionValue(),
									poleList.get(poleList.size() - 1).getDurationInMs(), poleList.size() - 1, 0);
						} catch (Exception e1) {
						}
					}

					try {
						currentListOfNotes = new ArrayList<MyListClass>(
								dbConnector.getAllPolesAccordingToFile(currentFile, 0, false));
					} catch (Exception e) {
						try {
							currentListOfNotes = new ArrayList<MyListClass>(
									dbConnector.getAllPolesAccordingToFile(currentFile, 0, false));
						} catch (Exception e1) {
						}
					}

					// Set only when a note was actually inserted.
					isTakingNotesInDuringRunningMusic = true;
				}

				settingSeekbarNote();
			}
		}

		else if (requestCode == 9) {
			if (resultCode == RESULT_OK) {

				if (data != null) {

					// The "checked" extra defaults to true, so a missing extra still takes one
					// second off. Values of 1000 ms or less are left unchanged.
					int progressInMilliseconds = data.getIntExtra("progress", 0);
					if (data.getBooleanExtra("checked", true)) {
						if (progressInMilliseconds > 1000) {
							progressInMilliseconds -= 1000;
						}
					}

					// Splits milliseconds into wheel values. For example, 3725000 ms gives 1 h, 2
					// min, 5 s, or 1 h, 2 min, 4 s after the one-second trim.
					int hours = (progressInMilliseconds / (1000 * 60 * 60));
					int minutes = (progressInMilliseconds % (1000 * 60 * 60)) / (1000 * 60);
					int seconds = ((progressInMilliseconds % (1000 * 60 * 60)) % (1000 * 60)) / 1000;

					// Adapters are attached before setting current values, because the values are
					// set through getAdapter().
					wv_hours.setAdapter(wadp_hours);
					wv_minutes.setAdapter(wadp_minutes);
					wv_seconds.setAdapter(wadp_seconds);

					wv_hours.getAdapter().setCurValue(hours);
					wv_minutes.getAdapter().setCurValue(minutes);
					wv_seconds.getAdapter().setCurValue(seconds);

				}
			}
		}

		else if (requestCode == 10) {
			PreferencesSettings preference = new PreferencesSettings(MainActivity.this);
			preference.setActivityPreference(0);

			if (resultCode == RESULT_OK) {

				if (data != null) {

					if (nestedShowNoteBoolean) {

						// Restarts playback at the same position by reloading the file.
						// MediaPlayer accepts setDataSource only after reset, and seekTo and start
						// only after prepare, so this order is required.
						if (isStarted) {
							try {
								int currentPosition = player.getCurrentPosition();

								player.reset();
								player.setDataSource(currentFile);
								player.prepare();

								player.seekTo(currentPosition);
								player.start();

								if (isTablet) {
									playButton.setBackgroundResource(R.drawable.tablet_main_pause_selector);
								} else {
									playButton.setBackgroundResource(R.drawable.main_pause_selector);
								}

								updatePosition(true);
							} catch (IllegalArgumentException ex) {
							} catch (IllegalStateException ex) {
							} catch (IOException ex) {
							} catch (Exception e) {
							}
						}
					}

					// Cleared whether or not the restart ran, so a later result of request 10 does
					// not restart playback again.
					nestedShowNoteBoolean = false;

					List<MyListClass> allPoles = new ArrayList<MyListClass>();

					if (show_notes_mode == 2) {
						try {
							if (show_notes_isSearching) {
								allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput, show_notes_sorting_all,
										false);
							} else {
								allPoles = dbConnector.getAllPoles(show_notes_sorting_all, false);
							}
						} catch (Exception e) {
							try {
								if (show_notes_isSearching) {
									allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput, show_notes_sorting_all,
											false);
								} else {
									allPoles = dbConnector.getAllPoles(show_notes_sorting_all, false);
								}
							} catch (Exception e1) {
							}
						}
					} else {
						try {
							if (show_notes_isSearching) {
								allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput, currentFile,
										show_notes_sorting_current, false);
							} else {
								allPoles = dbConnector.getAllPolesAccordingToFile(currentFile,
										show_notes_sorting_current, false);
							}
						} catch (Exception e) {
							try {
								if (show_notes_isSearching) {
									allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput, currentFile,
											show_notes_sorting_current, false);
								} else {
									allPoles = dbConnector.getAllPolesAccordingToFile(currentFile,
											show_notes_sorting_current, false);
								}
							} catch (Exception e1) {
							}
						}
					}

					// rebuild the notes list and keep its scroll position
					GroupAdapterNotes adapterNotes;
					if (isTablet) {
						adapterNotes = new GroupAdapterNotes(MainActivity.this, R.layout.tablet_show_notes_listitem, allPoles);
					} else {
						adapterNotes = new GroupAdapterNotes(MainActivity.this, R.layout.show_notes_listitem, allPoles);
					}
					// Keeps the row and its offset, so the note list does not jump after it is
					// rebuilt.
					int index_great = showNotesList.getFirstVisiblePosition();
					View v_great = showNotesList.getChildAt(0);
					int top_great = (v_great == null) ? 0 : v_great.getTop();
					showNotesList.setAdapter(adapterNotes);
					showNotesList.setSelectionFromTop(index_great, top_great);

					// Shown after the adapter is set, so the dialog opens with the refreshed list.
					showNotesDialog.show();

					if (allPoles.size() < 1) {
						show_notes_noItems.setVisibility(View.VISIBLE);
						show_notes_noItems.setText(getString(R.string.mainactivity_no_items));

						show_notes_sorting.setVisibility(View.GONE);
						show_notes_delete_all.setVisibility(View.GONE);
					} else {
						show_notes_noItems.setVisibility(View.GONE);
						show_notes_sorting.setVisibility(View.VISIBLE);
						show_notes_delete_all.setVisibility(View.VISIBLE);
					}

					try {
						// Errors from the service are ignored, so the dialog stays open.
						MainService.setMediaPlayer();
					} catch (Exception e) {
					}
				}
			}
		}

		else if (requestCode == 6) {
			if (resultCode == RESULT_OK) {

				if (data != null) {
					try {

						PreferencesSettings preference = new PreferencesSettings(MainActivity.this);

						if (mVibrator != null) {
							vibrator_intensity = preference.getVibrationIntensity();

							// Intensity is scaled to milliseconds: 5 gives a 50 ms pulse. Zero or
							// a negative value gives no vibration.
							if (vibrator_intensity > 0) {
								mVibrator.vibrate(vibrator_intensity * 10);
							}
						}

						// The whole settings refresh is inside one try, so an exception at any
						// step skips every later step.
						setAutoOrientationEnabled(getContentResolver(), preference.getPermissionForAutoRotation());

						// refresh bottombar Main
						preferenceBottomBarMain = preference.getBottombarMainPreference();
						if (isSliderPopupOpen) {
							disableSliderPopup();
						}

						// refresh compact mode
						preferenceCompactMode = preference.getCompactModePreference();
						adapter.notifyDataSetChanged();

						// refresh show notes and blank screen
						preferenceShowNotes = preference.getShowNotesPreference();
						preferenceBlankNotes = preference.getBlankNotesPreference();

						
						try {
							getPreferenceLanguage(true);
							
							TextView equalizer_textview = (TextView) findViewById(R.id.equalizer_textview);
							equalizer_textview.setText(MainActivity.this.getResources().getString(R.string.activity_main_equalizer));
							
							String selectedFilePom = preference.getSelectedFile();
							if (!selectedFilePom.isEmpty()) {
								selelctedFile.setText(selectedFilePom);
							} else {
								selelctedFile.setText(MainActivity.this.getResources().getString(R.string.activity_main_no_file_selected));
							}

							// As in request 2, the label text is saved only when currentFile is
							// set, and the stored value is cleared otherwise.
							if (currentFile.isEmpty()) {
								preference.setSelectedFile("");
							} else {
								preference.setSelectedFile(selelctedFile.getText().toString());
							}
							
							show_notes_current.setText(MainActivity.this.getResources().getString(R.string.playlistactivity_listspinner_current));
							show_notes_all.setText(MainActivity.this.getResources().getString(R.string.mainactivity_show_notes_title_all));
							show_notes_songs.setText(MainActivity.this.getResources().getString(R.string.playlistactivity_all_songs));
							show_notes_title.setText(MainActivity.this.getResources().getString(R.string.mainactivity_show_notes_title_current));
							
						} catch (Exception e) {}

						adapter.notifyDataSetChanged();

						_note_duration = preference.getNoteDuration();
						_overlap_duration = preference.getOverlapDuration();

						_stop_player = data.getBooleanExtra("stop_player", false);

						isVisualizerVisible = preference.getIsVisualizerVisible();
						setLayoutMarginsToVisualizer();

						// setup VisualizerView
						if (visLinearLayout != null && mVisualizerView != null) {
							if (isVisualizerVisible) {
								visLinearLayout.setVisibility(View.VISIBLE);

								LinearLayout linl = (LinearLayout) findViewById(R.id.vis_curr_pl_x);
								linl.setVisibility(View.VISIBLE);
							} else {
								visLinearLayout.setVisibility(View.GONE);

								LinearLayout linl = (LinearLayout) findViewById(R.id.vis_curr_pl_x);
								linl.setVisibility(View.GONE);
							}

						}

						// setup Equalizer
						isEqualizerVisible = preference.getIsEqualizerVisible();

						if (!isEqualizerAvailable && (isEqualizerVisible)) {
							try {
								setupEqualizerFxAndUI();

								isEqualizerVisible = preference.getIsEqualizerVisible();
								isEqualizerAvailable = true;
								preference.setIsEqualizerAvailable(isEqualizerAvailable);
							} catch (Exception e) {
								isEqualizerAvailable = false;
								isEqualizerVisible = false;

								preference.setIsEqualizerVisible(isEqualizerVisible);
								preference.setIsEqualizerAvailable(isEqualizerAvailable);
							}
						}
						

						if (mEqualizer != null && isEqualizerAvailable && isEqualizerVisible) {
							try {
								equalizerId = preference.getEqualizerId();

								// Same id rules as in request 2: -2 is flat at level 0, -1 keeps
								// the bars, and other values are presets.
								if (equalizerId == -2) {
									for (int i = 0; i < bars.size(); i++) {
										bars.get(i).setProgress(0 - minEQLevel);
									}
								} else if (equalizerId == -1) {
									for (int i = 0; i < bars.size(); i++) {
										bars.get(i).setProgress(bars.get(i).getProgress());
									}
								} else {
									mEqualizer.usePreset((short) (equalizerId));
									
									if (mEqualizer.getNumberOfBands() == bars.size()) {
										for (int i = 0; i < bars.size(); i++) {
											bars.get(i).setProgress(mEqualizer.getBandLevel((short) i) - minEQLevel);
										}
									}
								}
							} catch (Exception e) {
								isEqualizerVisible = false;
								preference.setIsEqualizerVisible(isEqualizerVisible);
							}
						}
						
						

						if (ll_eqAndVol == null) {
							ll_eqAndVol = (LinearLayout) findViewById(R.id.eqAndVol);
						}
						
						if (ll_eqAndVol.getVisibility() == View.VISIBLE) {
							LinearLayout qualizer_off = (LinearLayout) findViewById(R.id.qualizer_off);
							if (isEqualizerVisible) {
								qualizer_off.setVisibility(View.GONE);
								eqLinearLayout.setVisibility(View.VISIBLE);
							} else {
								eqLinearLayout.setVisibility(View.GONE);
								qualizer_off.setVisibility(View.VISIBLE);
								eq_on.setVisibility(View.GONE);
								eq_off.setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		} else if (requestCode == 7) {
			
			if (resultCode == RESULT_OK) {

				if (data != null) {
					PreferencesSettings preference = new PreferencesSettings(MainActivity.this);

					// A missing extra counts as a changed time, which forces a rebind.
					boolean isTimeChanged = data.getBooleanExtra("isTimeChanged", true);

					// The timer state comes from saved preferences, not from the result extras.
					if (preference.getTimerState()) {
						if (isTimeChanged) {
							Intent myIntent = new Intent(MyTimerService.class.getName());

							if (!timerBounded) {
								bindService(myIntent, timerConnection, Context.BIND_AUTO_CREATE);
							} else {
								// An existing binding is dropped before binding again, so the
								// service connects afresh after a time change.
								unbindService(timerConnection);
								timerServiceMessanger = null;
								timerBounded = false;

								if (!timerBounded) {
									bindService(myIntent, timerConnection, Context.BIND_AUTO_CREATE);
								}
							}
						}

						Toast.makeText(MainActivity.this, getString(R.string.mainactivity_sleep_timer), Toast.LENGTH_LONG).show();
					} else {
						// Unbinds only when bound, because unbinding an unbound connection throws.
						if (timerBounded) {
							unbindService(timerConnection);
							timerServiceMessanger = null;
							timerBounded = false;
						}
						Toast.makeText(MainActivity.this, getString(R.string.mainactivity_sleep_timer_is_off),
								Toast.LENGTH_LONG).show();
					}
				}
			
			} else {
				// On a cancel, a toast appears only while the timer is off. A running timer is
				// left unchanged without notice.
				PreferencesSettings preference = new PreferencesSettings(MainActivity.this);
				if (!preference.getTimerState()) {
					Toast.makeText(this, getString(R.string.mainactivity_sleep_timer_is_off), Toast.LENGTH_SHORT).show();
				}
			}
			 
		}else if(requestCode == 8){
			
			if (resultCode == RESULT_OK) {

				if (data != null) {
					
					boolean alarm_state = data.getBooleanExtra("alarm_state", false);
					refreshAlarm(alarm_state);
					
				}
			
			} else {
				// As with the timer, a canceled result only reports when the alarm is off.
				PreferencesSettings preference = new PreferencesSettings(MainActivity.this);
				if (!preference.getAlarmState()) {
					Toast.makeText(this, getString(R.string.mainactivity_music_alarm_is_off), Toast.LENGTH_LONG).show();
				}
			}	
		}
	}

}

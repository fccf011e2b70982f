package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.os.Vibrator;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TSong;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.mobeta.android.dslv.DragSortListView;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for browsing the current queue, albums, artists, playlists, folders, recordings and all
 * songs, with one mode active at a time. Mode buttons swap the list adapter on the single
 * DragSortListView and adjust the toolbar to match.
 */
public class PlaylistActivity extends Activity implements View.OnClickListener, View.OnTouchListener, TextWatcher, SimpleGestureFilter.SimpleGestureListener {
	/**
	 * Static, so the select-all state is shared by every instance of this activity and outlives
	 * any one of them. Every mode switch resets it to false.
	 */
	private static boolean select_all_bool = false;

	/**
	 * Static sort choice for the current-queue mode, read as 0 to 7 in onClick. Any other value
	 * matches no case, so the list stays empty and the no-items text is shown.
	 */
	private static int cancelPostion = 0;

	private DatabaseConnector dbConnector;

	private boolean goToCreateTempPlaylist;

	private Vibrator mVibrator;

	private LinearLayout spinner_eq_current_lin_layout = null;

	private int vibrator_intensity;

	/**
	 * Sort order for the active mode, reloaded from preferences whenever albums, artists, all,
	 * playlists, rec or folders is chosen. It is passed as-is to the matching dbConnector query.
	 */
	private int orderAll = 1;

	/**
	 * Only albums, artists, playlists and folders reload this. All and rec leave the value from
	 * the previously chosen mode in place.
	 */
	private int orderNestedAll = 1;

	private boolean isSearching = false;

	private boolean defaultFromReal = true;

	private DragSortListView currentPlaylist = null;

	private GroupAdapterAll adapterAll = null;

	private GroupAdapterCurrent adapterCurrent = null;

	private GroupAdapterAlbums adapterAlbums = null;

	private GroupAdapterArtists adapterArtists = null;

	private GroupAdapterPlaylists adapterPlaylists = null;

	private GroupAdapterFolders adapterFolders = null;

	private GroupAdapterAll adapterRec = null;

	private boolean refresh = false;

	/**
	 * A value of -1 means no album is selected. Every mode switch resets this and the next two ids
	 * to -1.
	 */
	private int idOfAlbum = -1;

	private int idOfArtist = -1;

	private int idOfPlaylist = -1;

	/**
	 * Kept as a String, so "no folder selected" is the text "-1" rather than a number.
	 */
	private String pathOfFolder = "-1";

	/**
	 * Active mode: 0 current, 1 albums, 2 artists, 3 playlists, 4 folders, 5 rec, 6 all, and -1
	 * before any mode is chosen. getAllTitlesForSearch receives this value, so search suggestions
	 * follow it.
	 */
	private int mode = -1;

	private TextView noItems = null;

	private TextView nadpis = null;

	private boolean isSearchVisible = false;

	private ColorFilterButton searchLook = null;

	private ColorFilterButton searchOk = null;

	private ColorFilterButton searchCancel = null;

	private ColorFilterButton back_button = null;

	private ColorFilterButton order_allButton = null;

	private LinearLayout buttonModeCurrent = null;

	private LinearLayout buttonModeAlbums = null;

	private LinearLayout buttonModeArtists = null;

	private LinearLayout buttonModeRec = null;

	private LinearLayout buttonModePlaylists = null;

	private LinearLayout buttonModeAll = null;

	private LinearLayout buttonModeFolders = null;

	private ColorFilterButton add_remove = null;

	private boolean buttonModeCurrent_checked = false;

	private boolean buttonModeAlbums_checked = false;

	private boolean buttonModeArtists_checked = false;

	private boolean buttonModeRec_checked = false;

	private boolean buttonModePlaylists_checked = false;

	private boolean buttonModeAll_checked = false;

	private boolean buttonModeFolders_checked = false;

	private ColorFilterButton createPlaylistButton = null;

	private ColorFilterButton select_all = null;

	private AutoCompleteTextView searchEditText;

	@Override
	public void onClick(View v) {
		// Runs before the switch, so even the early returns leave add and select enabled.
		enabledAddAndSelect();

		// Built on every click, so each mode switch reads the stored sort orders fresh.
		PreferencesSettings preference = new PreferencesSettings(PlaylistActivity.this);
		this.repairListView();

		switch (v.getId()) {
			case R.id.mode_current:
				if (this.buttonModeCurrent_checked) {
					return;
				}

				// Switching mode clears the select-all state, so the button shows its select icon
				// again.
				select_all_bool = false;

				if (select_all_bool) {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_select_none));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_none));
					}
				}
				else {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
					}
				}

				// Defaults applied on every mode switch. The create button and spinner are hidden
				// and the order button is shown; a mode can then override these.
				createPlaylistButton.setVisibility(View.GONE);
				spinner_eq_current_lin_layout.setVisibility(View.GONE);

				this.isSearching = false;
				this.order_allButton.setVisibility(View.VISIBLE);

				if (v.getId() != R.id.mode_current) {
					this.goToCreateTempPlaylist = true;
					this.defaultFromReal = true;
				}

				// Vibration lasts 10 ms per intensity step, so an intensity of 3 gives 30 ms. An
				// intensity of zero or below gives no vibration.
				if (mVibrator != null) {
					if (vibrator_intensity > 0) {
						mVibrator.vibrate(10 * vibrator_intensity);
					}
				}

				// Overrides the defaults above: the current queue shows the create button and
				// spinner, but not the order button.
				this.createPlaylistButton.setVisibility(View.VISIBLE);
				this.spinner_eq_current_lin_layout.setVisibility(View.VISIBLE);

				this.order_allButton.setVisibility(View.GONE);

				this.idOfAlbum = -1;
				this.idOfArtist = -1;
				this.idOfPlaylist = -1;
				this.pathOfFolder = "-1";

				// Exactly one mode flag is true after a switch. The other six are cleared and
				// their backgrounds reset, which lets the early-return checks work on the next
				// click.
				this.changeBackgroundPressed(buttonModeCurrent);
				this.buttonModeCurrent_checked = true;

				this.buttonModeAlbums_checked = false;
				this.buttonModeArtists_checked = false;
				this.buttonModePlaylists_checked = false;
				this.buttonModeAll_checked = false;
				this.buttonModeRec_checked = false;
				this.buttonModeFolders_checked = false;

				this.changeBackground(this.buttonModeAlbums);
				this.changeBackground(this.buttonModeArtists);
				this.changeBackground(this.buttonModePlaylists);
				this.changeBackground(this.buttonModeAll);
				this.changeBackground(this.buttonModeRec);
				this.changeBackground(this.buttonModeFolders);

				ArrayList<TSong> allSongs = new ArrayList<TSong>();

				// cancelPostion picks the ordering of the queue. 0 and 1 sort by play_order_real
				// ascending and descending, 2 by play_order, 3 and 4 by title ascending and
				// descending ignoring case, 5 by album, 6 by artist and 7 by playlist. Each string
				// has the form of an SQLite ORDER BY term.
				switch (cancelPostion) {
					case 0:
						try {
							// Each database call is tried a second time if the first throws. A
							// second failure is ignored, and the list keeps whatever it held
							// before, here the empty list.
							this.dbConnector.updateAllSongsChecked();
						}
						catch (Exception ex1) {
							try {
								this.dbConnector.updateAllSongsChecked();
							}
							catch (Exception ex2) {
							}
						}

						// Resets play_order_real only once per raised refresh flag. Clearing the
						// flag stops the next switch from resetting the order again.
						if (refresh) {
							try {
								dbConnector.resetPlayOrderReal();
							}
							catch (Exception ex1) {
								try {
									dbConnector.resetPlayOrderReal();
								}
								catch (Exception ex2) {
								}
							}

							this.refresh = false;
						}
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
						}
						catch (Exception ex1) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
							}
							catch (Exception ex2) {
							}
						}
						break;
					case 1:
						try {
							this.dbConnector.updateAllSongsChecked();
						}
						catch (Exception ex1) {
							try {
								this.dbConnector.updateAllSongsChecked();
							}
							catch (Exception ex2) {
							}
						}

						if (refresh) {
							try {
								dbConnector.resetPlayOrderReal();
							}
							catch (Exception ex1) {
								try {
									dbConnector.resetPlayOrderReal();
								}
								catch (Exception ex2) {
								}
							}

							this.refresh = false;
						}
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real DESC");
						}
						catch (Exception ex1) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real DESC");
							}
							catch (Exception ex2) {
							}
						}
						break;
					case 2:
						try {
							this.dbConnector.updateAllSongsChecked();
						}
						catch (Exception ex1) {
							try {
								this.dbConnector.updateAllSongsChecked();
							}
							catch (Exception ex2) {
							}
						}

						if (refresh) {
							try {
								dbConnector.resetPlayOrderReal();
							}
							catch (Exception ex1) {
								try {
									dbConnector.resetPlayOrderReal();
								}
								catch (Exception ex2) {
								}
							}

							this.refresh = false;
						}
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order");
						}
						catch (Exception ex1) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order");
							}
							catch (Exception ex2) {
							}
						}
						break;
					case 3:
						try {
							this.dbConnector.updateAllSongsChecked();
						}
						catch (Exception ex1) {
							try {
								this.dbConnector.updateAllSongsChecked();
							}
							catch (Exception ex2) {
							}
						}

						if (refresh) {
							try {
								dbConnector.resetPlayOrderReal();
							}
							catch (Exception ex1) {
								try {
									dbConnector.resetPlayOrderReal();
								}
								catch (Exception ex2) {
								}
							}

							this.refresh = false;
						}
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("title COLLATE NOCASE ASC");
						}
						catch (Exception ex1) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("title COLLATE NOCASE ASC");
							}
							catch (Exception ex2) {
							}
						}
						break;
					case 4:
						try {
							this.dbConnector.updateAllSongsChecked();
						}
						catch (Exception ex1) {
							try {
								this.dbConnector.updateAllSongsChecked();
							}
							catch (Exception ex2) {
							}
						}

						if (refresh) {
							try {
								dbConnector.resetPlayOrderReal();
							}
							catch (Exception ex1) {
								try {
									dbConnector.resetPlayOrderReal();
								}
								catch (Exception ex2) {
								}
							}

							this.refresh = false;
						}
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("title COLLATE NOCASE DESC");
						}
						catch (Exception ex1) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("title COLLATE NOCASE DESC");
							}
							catch (Exception ex2) {
							}
						}
						break;
					case 5:
						try {
							this.dbConnector.updateAllSongsChecked();
						}
						catch (Exception ex1) {
							try {
								this.dbConnector.updateAllSongsChecked();
							}
							catch (Exception ex2) {
							}
						}

						if (refresh) {
							try {
								dbConnector.resetPlayOrderReal();
							}
							catch (Exception ex1) {
								try {
									dbConnector.resetPlayOrderReal();
								}
								catch (Exception ex2) {
								}
							}

							this.refresh = false;
						}
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("album");
						}
						catch (Exception ex1) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("album");
							}
							catch (Exception ex2) {
							}
						}
						break;
					case 6:
						try {
							this.dbConnector.updateAllSongsChecked();
						}
						catch (Exception ex1) {
							try {
								this.dbConnector.updateAllSongsChecked();
							}
							catch (Exception ex2) {
							}
						}

						if (refresh) {
							try {
								dbConnector.resetPlayOrderReal();
							}
							catch (Exception ex1) {
								try {
									dbConnector.resetPlayOrderReal();
								}
								catch (Exception ex2) {
								}
							}

							this.refresh = false;
						}
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("artist");
						}
						catch (Exception ex1) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("artist");
							}
							catch (Exception ex2) {
							}
						}
						break;
					case 7:
						try {
							this.dbConnector.updateAllSongsChecked();
						}
						catch (Exception ex1) {
							try {
								this.dbConnector.updateAllSongsChecked();
							}
							catch (Exception ex2) {
							}
						}

						if (refresh) {
							try {
								dbConnector.resetPlayOrderReal();
							}
							catch (Exception ex1) {
								try {
									dbConnector.resetPlayOrderReal();
								}
								catch (Exception ex2) {
								}
							}

							this.refresh = false;
						}
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("playlist");
						}
						catch (Exception ex1) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("playlist");
							}
							catch (Exception ex2) {
							}
						}
						break;
				}

				this.noItems.setVisibility(View.GONE);

				// With nothing to show, the action controls are hidden so no action can run on an
				// empty list.
				if (allSongs.size() < 1) {
					this.noItems.setVisibility(View.VISIBLE);
					this.add_remove.setVisibility(View.GONE);
					this.select_all.setVisibility(View.GONE);
					this.spinner_eq_current_lin_layout.setVisibility(View.GONE);
					this.createPlaylistButton.setVisibility(View.GONE);
				}
				else {
					if (MainActivity.isTablet) {
						this.add_remove.setBackgroundResource(R.drawable.tablet_playlist_remove);
					}
					else {
						this.add_remove.setBackgroundResource(R.drawable.playlist_remove);
					}
					this.add_remove.setVisibility(View.VISIBLE);
					this.select_all.setVisibility(View.VISIBLE);
					this.spinner_eq_current_lin_layout.setVisibility(View.VISIBLE);
					this.createPlaylistButton.setVisibility(View.VISIBLE);
					// The tag tells later handlers what add_remove does in this mode. It is
					// "remove" here and an "add" variant in every other mode.
					this.add_remove.setTag("remove");
				}

				if (MainActivity.isTablet) {
					this.adapterCurrent = new GroupAdapterCurrent(this, R.layout.tablet_listitem_manage, allSongs);
				}
				else {
					this.adapterCurrent = new GroupAdapterCurrent(this, R.layout.listitem_manage, allSongs);
				}

				// The scroll position is saved before the adapter is replaced and restored
				// afterwards, so the queue reopens at the same row and pixel offset. If no child
				// is laid out, the offset is 0. Only this mode keeps its position; the others
				// start from the top.
				int index_great = this.currentPlaylist.getFirstVisiblePosition();
				View v_great = this.currentPlaylist.getChildAt(0);

				int i = (v_great == null ? 0 : v_great.getTop());

				// The ADAPTER_MODE passed with each adapter has to match the mode set just below.
				this.currentPlaylist.setAdapter(this.adapterCurrent, DragSortListView.ADAPTER_MODE.CURRENT);

				this.currentPlaylist.setSelectionFromTop(index_great, i);

				// Only the current-queue mode installs the drop listener, so rows are reordered
				// only here.
				this.currentPlaylist.setDropListener(this.onDrop);
				this.mode = 0;
				this.nadpis.setText(this.getString(R.string.playlistactivity_current_playlist));
				this.back_button.setVisibility(View.GONE);
				this.searchLook.setVisibility(View.VISIBLE);

				// A pending search-visible flag is acted on once. The search widgets are shown and
				// the flag is cleared.
				if (this.isSearchVisible) {
					this.searchEditText.setVisibility(View.VISIBLE);
					this.searchOk.setVisibility(View.VISIBLE);
					this.searchCancel.setVisibility(View.VISIBLE);

					this.isSearchVisible = false;
				}

				// The empty-state text fades in only when it is showing.
				if (this.noItems.getVisibility() == View.VISIBLE) {
					this.noItems.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				}

				this.currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

				v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				break;
			// The image button forwards the click to its mode layout.
			case R.id.mode_current_image_button:
				// The image button forwards the click to its mode layout.
				this.buttonModeCurrent.performClick();
				return;
			case R.id.mode_artists:
				if (this.buttonModeArtists_checked) {
					return;
				}

				select_all_bool = false;

				if (select_all_bool) {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_select_none));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_none));
					}
				}
				else {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
					}
				}

				createPlaylistButton.setVisibility(View.GONE);
				spinner_eq_current_lin_layout.setVisibility(View.GONE);

				this.isSearching = false;
				this.order_allButton.setVisibility(View.VISIBLE);

				// Every mode except current sets these two flags when it is chosen.
				if (v.getId() != R.id.mode_current) {
					this.goToCreateTempPlaylist = true;
					this.defaultFromReal = true;
				}

				if (mVibrator != null) {
					if (vibrator_intensity > 0) {
						mVibrator.vibrate(10 * vibrator_intensity);
					}
				}

				// Artists keep their own top-level and nested sort orders in preferences.
				this.orderAll = preference.getOrderArtist();
				this.orderNestedAll = preference.getNestedOrderArtist();

				this.idOfAlbum = -1;
				this.idOfArtist = -1;
				this.idOfPlaylist = -1;
				this.pathOfFolder = "-1";

				this.changeBackgroundPressed(buttonModeArtists);
				this.buttonModeArtists_checked = true;

				this.buttonModeCurrent_checked = false;
				this.buttonModeAlbums_checked = false;
				this.buttonModePlaylists_checked = false;
				this.buttonModeAll_checked = false;
				this.buttonModeRec_checked = false;
				this.buttonModeFolders_checked = false;

				this.changeBackground(this.buttonModeCurrent);
				this.changeBackground(this.buttonModeAlbums);
				this.changeBackground(this.buttonModePlaylists);
				this.changeBackground(this.buttonModeAll);
				this.changeBackground(this.buttonModeRec);
				this.changeBackground(this.buttonModeFolders);

				// The checked state of songs is cleared before the new list is loaded. As in every
				// mode, a failure is retried once and then ignored.
				try {
					this.dbConnector.updateAllSongsChecked();
				}
				catch (Exception ex1) {
					try {
						this.dbConnector.updateAllSongsChecked();
					}
					catch (Exception ex2) {
					}
				}

				// files is declared in this case but lives in the scope of the whole switch, so
				// later cases reuse it. Each later case assigns it before reading it, as the next
				// mode does with files = new ArrayList.
				ArrayList<TSong> files = new ArrayList<TSong>();

				try {
					// If both attempts throw, files stays the empty list and the view shows the
					// no-items state.
					files = (ArrayList<TSong>) dbConnector.getAllArtists(orderAll);
				}
				catch (Exception ex1) {
					try {
						files = (ArrayList<TSong>) dbConnector.getAllArtists(orderAll);
					}
					catch (Exception ex2) {
					}
				}

				this.noItems.setVisibility(View.GONE);

				// In browse modes the order button is also hidden when the list is empty.
				if (files.size() < 1) {
					this.noItems.setVisibility(View.VISIBLE);
					this.add_remove.setVisibility(View.GONE);
					this.select_all.setVisibility(View.GONE);
					this.order_allButton.setVisibility(View.GONE);
				}
				else {
					if (MainActivity.isTablet) {
						this.add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
					}
					else {
						this.add_remove.setBackgroundResource(R.drawable.playlist_add);
					}
					this.add_remove.setVisibility(View.VISIBLE);
					this.select_all.setVisibility(View.VISIBLE);
					this.order_allButton.setVisibility(View.VISIBLE);
					// Marks add_remove as adding the selected artists, for whichever handler reads
					// the tag.
					this.add_remove.setTag("add_artists");
				}

				if (MainActivity.isTablet) {
					this.adapterArtists = new GroupAdapterArtists(this, R.layout.tablet_listitem_manage, files);
				}
				else {
					this.adapterArtists = new GroupAdapterArtists(this, R.layout.listitem_manage, files);
				}

				this.currentPlaylist.setAdapter(this.adapterArtists, DragSortListView.ADAPTER_MODE.ARTIST);
				this.mode = 2;
				this.nadpis.setText(this.getString(R.string.playlistactivity_artist));
				this.back_button.setVisibility(View.GONE);
				this.searchLook.setVisibility(View.VISIBLE);

				if (this.isSearchVisible) {
					this.searchEditText.setVisibility(View.VISIBLE);
					this.searchOk.setVisibility(View.VISIBLE);
					this.searchCancel.setVisibility(View.VISIBLE);

					this.isSearchVisible = false;
				}

				if (this.noItems.getVisibility() == View.VISIBLE) {
					this.noItems.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				}

				this.currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

				v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				break;
			case R.id.mode_artists_image_button:
				this.buttonModeArtists.performClick();
				return;
			case R.id.mode_all:
				if (this.buttonModeAll_checked) {
					return;
				}

				select_all_bool = false;

				if (select_all_bool) {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_select_none));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_none));
					}
				}
				else {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
					}
				}

				createPlaylistButton.setVisibility(View.GONE);
				spinner_eq_current_lin_layout.setVisibility(View.GONE);

				this.isSearching = false;
				this.order_allButton.setVisibility(View.VISIBLE);

				if (v.getId() != R.id.mode_current) {
					this.goToCreateTempPlaylist = true;
					this.defaultFromReal = true;
				}

				if (mVibrator != null) {
					if (vibrator_intensity > 0) {
						mVibrator.vibrate(10 * vibrator_intensity);
					}
				}

				// All songs have only a top-level order, so orderNestedAll keeps its earlier
				// value.
				this.orderAll = preference.getOrderAll();
				this.idOfAlbum = -1;
				this.idOfArtist = -1;
				this.idOfPlaylist = -1;
				this.pathOfFolder = "-1";

				this.changeBackgroundPressed(buttonModeAll);
				this.buttonModeAll_checked = true;

				this.buttonModeCurrent_checked = false;
				this.buttonModeAlbums_checked = false;
				this.buttonModeArtists_checked = false;
				this.buttonModePlaylists_checked = false;
				this.buttonModeRec_checked = false;
				this.buttonModeFolders_checked = false;

				this.changeBackground(this.buttonModeCurrent);
				this.changeBackground(this.buttonModeAlbums);
				this.changeBackground(this.buttonModeArtists);
				this.changeBackground(this.buttonModePlaylists);
				this.changeBackground(this.buttonModeRec);
				this.changeBackground(this.buttonModeFolders);

				try {
					this.dbConnector.updateAllSongsChecked();
				}
				catch (Exception ex1) {
					try {
						this.dbConnector.updateAllSongsChecked();
					}
					catch (Exception ex2) {
					}
				}

				files = new ArrayList<TSong>();

				try {
					// orderAll is passed unchanged, so it must be a value that getAllFiles
					// accepts.
					files = (ArrayList<TSong>) dbConnector.getAllFiles(orderAll);
				}
				catch (Exception ex1) {
					try {
						files = (ArrayList<TSong>) dbConnector.getAllFiles(orderAll);
					}
					catch (Exception ex2) {
					}
				}

				this.noItems.setVisibility(View.GONE);

				if (files.size() < 1) {
					this.noItems.setVisibility(View.VISIBLE);
					this.add_remove.setVisibility(View.GONE);
					this.select_all.setVisibility(View.GONE);
					this.order_allButton.setVisibility(View.GONE);
				}
				else {
					if (MainActivity.isTablet) {
						this.add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
					}
					else {
						this.add_remove.setBackgroundResource(R.drawable.playlist_add);
					}
					this.add_remove.setVisibility(View.VISIBLE);
					this.select_all.setVisibility(View.VISIBLE);
					this.order_allButton.setVisibility(View.VISIBLE);
					this.add_remove.setTag("add");
				}

				if (MainActivity.isTablet) {
					this.adapterAll = new GroupAdapterAll(this, R.layout.tablet_listitem_manage, files);
				}
				else {
					this.adapterAll = new GroupAdapterAll(this, R.layout.listitem_manage, files);
				}
				this.currentPlaylist.setAdapter(this.adapterAll, DragSortListView.ADAPTER_MODE.ALL);
				// All songs is mode 6, the highest mode number.
				this.mode = 6;
				this.nadpis.setText(this.getString(R.string.playlistactivity_all_songs));
				this.back_button.setVisibility(View.GONE);
				this.searchLook.setVisibility(View.VISIBLE);

				if (this.isSearchVisible) {
					this.searchEditText.setVisibility(View.VISIBLE);
					this.searchOk.setVisibility(View.VISIBLE);
					this.searchCancel.setVisibility(View.VISIBLE);

					this.isSearchVisible = false;
				}

				if (this.noItems.getVisibility() == View.VISIBLE) {
					this.noItems.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				}

				this.currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

				v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				break;
			case R.id.mode_all_image_button:
				this.buttonModeAll.performClick();
				return;
			case R.id.mode_albums:
				if (this.buttonModeAlbums_checked) {
					return;
				}

				select_all_bool = false;

				if (select_all_bool) {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_select_none));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_none));
					}
				}
				else {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
					}
				}

				createPlaylistButton.setVisibility(View.GONE);
				spinner_eq_current_lin_layout.setVisibility(View.GONE);

				this.isSearching = false;
				this.order_allButton.setVisibility(View.VISIBLE);

				if (v.getId() != R.id.mode_current) {
					this.goToCreateTempPlaylist = true;
					this.defaultFromReal = true;
				}

				if (mVibrator != null) {
					if (vibrator_intensity > 0) {
						mVibrator.vibrate(10 * vibrator_intensity);
					}
				}

				// Albums keep their own top-level and nested sort orders.
				this.orderAll = preference.getOrderAlbum();
				this.orderNestedAll = preference.getNestedOrderAlbum();

				this.idOfAlbum = -1;
				this.idOfArtist = -1;
				this.idOfPlaylist = -1;
				this.pathOfFolder = "-1";

				this.changeBackgroundPressed(buttonModeAlbums);
				this.buttonModeAlbums_checked = true;

				this.buttonModeCurrent_checked = false;
				this.buttonModeArtists_checked = false;
				this.buttonModePlaylists_checked = false;
				this.buttonModeAll_checked = false;
				this.buttonModeRec_checked = false;
				this.buttonModeFolders_checked = false;

				this.changeBackground(this.buttonModeCurrent);
				this.changeBackground(this.buttonModeArtists);
				this.changeBackground(this.buttonModePlaylists);
				this.changeBackground(this.buttonModeAll);
				this.changeBackground(this.buttonModeRec);
				this.changeBackground(this.buttonModeFolders);

				try {
					this.dbConnector.updateAllSongsChecked();
				}
				catch (Exception ex1) {
					try {
						this.dbConnector.updateAllSongsChecked();
					}
					catch (Exception ex2) {
					}
				}

				files = new ArrayList<TSong>();

				try {
					files = (ArrayList<TSong>) dbConnector.getAllAlbums(orderAll);
				}
				catch (Exception ex1) {
					try {
						files = (ArrayList<TSong>) dbConnector.getAllAlbums(orderAll);
					}
					catch (Exception ex2) {
					}
				}

				this.noItems.setVisibility(View.GONE);

				if (files.size() < 1) {
					this.noItems.setVisibility(View.VISIBLE);
					this.add_remove.setVisibility(View.GONE);
					this.select_all.setVisibility(View.GONE);
					this.order_allButton.setVisibility(View.GONE);
				}
				else {
					if (MainActivity.isTablet) {
						this.add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
					}
					else {
						this.add_remove.setBackgroundResource(R.drawable.playlist_add);
					}
					this.add_remove.setVisibility(View.VISIBLE);
					this.select_all.setVisibility(View.VISIBLE);
					this.order_allButton.setVisibility(View.VISIBLE);
					// The album tag differs from the artist and playlist tags, so the add action
					// can tell which kind of item is selected.
					this.add_remove.setTag("add_albums");
				}

				if (MainActivity.isTablet) {
					this.adapterAlbums = new GroupAdapterAlbums(this, R.layout.tablet_listitem_manage, files);
				}
				else {
					this.adapterAlbums = new GroupAdapterAlbums(this, R.layout.listitem_manage, files);
				}
				this.currentPlaylist.setAdapter(this.adapterAlbums, DragSortListView.ADAPTER_MODE.ALBUM);
				this.mode = 1;
				this.nadpis.setText(this.getString(R.string.playlistactivity_album));
				this.back_button.setVisibility(View.GONE);
				this.searchLook.setVisibility(View.VISIBLE);

				if (this.isSearchVisible) {
					this.searchEditText.setVisibility(View.VISIBLE);
					this.searchOk.setVisibility(View.VISIBLE);
					this.searchCancel.setVisibility(View.VISIBLE);

					this.isSearchVisible = false;
				}

				if (this.noItems.getVisibility() == View.VISIBLE) {
					this.noItems.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				}

				this.currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

				v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				break;
			case R.id.mode_albums_image_button:
				this.buttonModeAlbums.performClick();
				return;
			case R.id.mode_playlists:
				if (this.buttonModePlaylists_checked) {
					return;
				}

				select_all_bool = false;

				if (select_all_bool) {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_select_none));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_none));
					}
				}
				else {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
					}
				}

				createPlaylistButton.setVisibility(View.GONE);
				spinner_eq_current_lin_layout.setVisibility(View.GONE);

				this.isSearching = false;
				this.order_allButton.setVisibility(View.VISIBLE);

				if (v.getId() != R.id.mode_current) {
					this.goToCreateTempPlaylist = true;
					this.defaultFromReal = true;
				}

				if (mVibrator != null) {
					if (vibrator_intensity > 0) {
						mVibrator.vibrate(10 * vibrator_intensity);
					}
				}

				// Playlists keep their own top-level and nested sort orders.
				this.orderAll = preference.getOrderPlaylist();
				this.orderNestedAll = preference.getNestedOrderPlaylist();

				this.idOfAlbum = -1;
				this.idOfArtist = -1;
				this.idOfPlaylist = -1;
				this.pathOfFolder = "-1";

				this.changeBackgroundPressed(buttonModePlaylists);
				this.buttonModePlaylists_checked = true;

				this.buttonModeCurrent_checked = false;
				this.buttonModeAlbums_checked = false;
				this.buttonModeArtists_checked = false;
				this.buttonModeAll_checked = false;
				this.buttonModeRec_checked = false;
				this.buttonModeFolders_checked = false;

				this.changeBackground(this.buttonModeCurrent);
				this.changeBackground(this.buttonModeAlbums);
				this.changeBackground(this.buttonModeArtists);
				this.changeBackground(this.buttonModeAll);
				this.changeBackground(this.buttonModeRec);
				this.changeBackground(this.buttonModeFolders);

				try {
					this.dbConnector.updateAllSongsChecked();
				}
				catch (Exception ex1) {
					try {
						this.dbConnector.updateAllSongsChecked();
					}
					catch (Exception ex2) {
					}
				}

				files = new ArrayList<TSong>();

				try {
					files = (ArrayList<TSong>) dbConnector.getAllPlaylists(orderAll);
				}
				catch (Exception ex1) {
					try {
						files = (ArrayList<TSong>) dbConnector.getAllPlaylists(orderAll);
					}
					catch (Exception ex2) {
					}
				}

				this.noItems.setVisibility(View.GONE);

				if (files.size() < 1) {
					this.noItems.setVisibility(View.VISIBLE);
					this.add_remove.setVisibility(View.GONE);
					this.select_all.setVisibility(View.GONE);
					this.order_allButton.setVisibility(View.GONE);
				}
				else {
					if (MainActivity.isTablet) {
						this.add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
					}
					else {
						this.add_remove.setBackgroundResource(R.drawable.playlist_add);
					}
					this.add_remove.setVisibility(View.VISIBLE);
					this.select_all.setVisibility(View.VISIBLE);
					this.order_allButton.setVisibility(View.VISIBLE);
					this.add_remove.setTag("add_playlists");
				}

				if (MainActivity.isTablet) {
					this.adapterPlaylists = new GroupAdapterPlaylists(this, R.layout.tablet_listitem_manage, files);
				}
				else {
					this.adapterPlaylists = new GroupAdapterPlaylists(this, R.layout.listitem_manage, files);
				}

				this.currentPlaylist.setAdapter(this.adapterPlaylists, DragSortListView.ADAPTER_MODE.PLAYLIST);
				this.mode = 3;
				this.nadpis.setText(this.getString(R.string.playlistactivity_playlist));
				this.back_button.setVisibility(View.GONE);
				this.searchLook.setVisibility(View.VISIBLE);

				if (this.isSearchVisible) {
					this.searchEditText.setVisibility(View.VISIBLE);
					this.searchOk.setVisibility(View.VISIBLE);
					this.searchCancel.setVisibility(View.VISIBLE);

					this.isSearchVisible = false;
				}

				if (this.noItems.getVisibility() == View.VISIBLE) {
					this.noItems.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				}

				this.currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

				v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				break;
			case R.id.mode_playlists_image_button:
				this.buttonModePlaylists.performClick();
				return;
			case R.id.mode_rec:
				if (this.buttonModeRec_checked) {
					return;
				}

				select_all_bool = false;

				if (select_all_bool) {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_select_none));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_none));
					}
				}
				else {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
					}
				}

				createPlaylistButton.setVisibility(View.GONE);
				spinner_eq_current_lin_layout.setVisibility(View.GONE);

				this.isSearching = false;
				this.order_allButton.setVisibility(View.VISIBLE);

				if (v.getId() != R.id.mode_current) {
					this.goToCreateTempPlaylist = true;
					this.defaultFromReal = true;
				}

				if (mVibrator != null) {
					if (vibrator_intensity > 0) {
						mVibrator.vibrate(10 * vibrator_intensity);
					}
				}

				// Recordings have only a top-level order, so orderNestedAll is not refreshed here.
				this.orderAll = preference.getOrderRec();

				this.idOfAlbum = -1;
				this.idOfArtist = -1;
				this.idOfPlaylist = -1;
				this.pathOfFolder = "-1";

				this.changeBackgroundPressed(buttonModeRec);
				this.buttonModeRec_checked = true;

				this.buttonModeCurrent_checked = false;
				this.buttonModeAlbums_checked = false;
				this.buttonModeArtists_checked = false;
				this.buttonModePlaylists_checked = false;
				this.buttonModeAll_checked = false;
				this.buttonModeFolders_checked = false;

				this.changeBackground(this.buttonModeCurrent);
				this.changeBackground(this.buttonModeAlbums);
				this.changeBackground(this.buttonModeArtists);
				this.changeBackground(this.buttonModePlaylists);
				this.changeBackground(this.buttonModeAll);
				this.changeBackground(this.buttonModeFolders);

				try {
					this.dbConnector.updateAllSongsChecked();
				}
				catch (Exception ex1) {
					try {
						this.dbConnector.updateAllSongsChecked();
					}
					catch (Exception ex2) {
					}
				}

				files = new ArrayList<TSong>();

				try {
					files = (ArrayList<TSong>) dbConnector.getAllRECFiles(orderAll);
				}
				catch (Exception ex1) {
					try {
						files = (ArrayList<TSong>) dbConnector.getAllRECFiles(orderAll);
					}
					catch (Exception ex2) {
					}
				}

				this.noItems.setVisibility(View.GONE);

				if (files.size() < 1) {
					this.noItems.setVisibility(View.VISIBLE);
					this.add_remove.setVisibility(View.GONE);
					this.select_all.setVisibility(View.GONE);
					this.order_allButton.setVisibility(View.GONE);
				}
				else {
					if (MainActivity.isTablet) {
						this.add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
					}
					else {
						this.add_remove.setBackgroundResource(R.drawable.playlist_add);
					}
					this.add_remove.setVisibility(View.VISIBLE);
					this.select_all.setVisibility(View.VISIBLE);
					this.order_allButton.setVisibility(View.VISIBLE);
					this.add_remove.setTag("add_rec");
				}

				if (MainActivity.isTablet) {
					// Recordings reuse the all-songs adapter class, while ADAPTER_MODE.REC tells
					// the list which mode it is in.
					this.adapterRec = new GroupAdapterAll(this, R.layout.tablet_listitem_manage, files);
				}
				else {
					this.adapterRec = new GroupAdapterAll(this, R.layout.listitem_manage, files);
				}
				this.currentPlaylist.setAdapter(this.adapterRec, DragSortListView.ADAPTER_MODE.REC);
				this.mode = 5;
				this.nadpis.setText(this.getString(R.string.playlistactivity_record));
				// The add icon is set again regardless of list size. If the list was empty, the
				// button stays hidden from the earlier check.
				if (MainActivity.isTablet) {
					this.add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
				}
				else {
					this.add_remove.setBackgroundResource(R.drawable.playlist_add);
				}
				this.back_button.setVisibility(View.GONE);
				this.searchLook.setVisibility(View.VISIBLE);

				if (this.isSearchVisible) {
					this.searchEditText.setVisibility(View.VISIBLE);
					this.searchOk.setVisibility(View.VISIBLE);
					this.searchCancel.setVisibility(View.VISIBLE);

					this.isSearchVisible = false;
				}

				if (this.noItems.getVisibility() == View.VISIBLE) {
					this.noItems.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				}

				this.currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

				v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				break;
			case R.id.mode_rec_image_button:
				this.buttonModeRec.performClick();
				return;
			case R.id.mode_folders:
				if (this.buttonModeFolders_checked) {
					return;
				}

				select_all_bool = false;

				if (select_all_bool) {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_select_none));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_none));
					}
				}
				else {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
					}
				}

				createPlaylistButton.setVisibility(View.GONE);
				spinner_eq_current_lin_layout.setVisibility(View.GONE);

				this.isSearching = false;
				this.order_allButton.setVisibility(View.VISIBLE);

				if (v.getId() != R.id.mode_current) {
					this.goToCreateTempPlaylist = true;
					this.defaultFromReal = true;
				}

				if (mVibrator != null) {
					if (vibrator_intensity > 0) {
						mVibrator.vibrate(10 * vibrator_intensity);
					}
				}

				// Folders keep their own top-level and nested sort orders.
				this.orderAll = preference.getOrderFolder();
				this.orderNestedAll = preference.getNestedOrderFolder();

				this.idOfAlbum = -1;
				this.idOfArtist = -1;
				this.idOfPlaylist = -1;
				this.pathOfFolder = "-1";

				this.changeBackgroundPressed(buttonModeFolders);
				this.buttonModeFolders_checked = true;

				this.buttonModeCurrent_checked = false;
				this.buttonModeAlbums_checked = false;
				this.buttonModeArtists_checked = false;
				this.buttonModePlaylists_checked = false;
				this.buttonModeAll_checked = false;
				this.buttonModeRec_checked = false;

				this.changeBackground(this.buttonModeCurrent);
				this.changeBackground(this.buttonModeAlbums);
				this.changeBackground(this.buttonModeArtists);
				this.changeBackground(this.buttonModePlaylists);
				this.changeBackground(this.buttonModeAll);
				this.changeBackground(this.buttonModeRec);

				try {
					this.dbConnector.updateAllSongsChecked();
				}
				catch (Exception ex1) {
					try {
						this.dbConnector.updateAllSongsChecked();
					}
					catch (Exception ex2) {
					}
				}

				files = new ArrayList<TSong>();

				try {
					files = (ArrayList<TSong>) dbConnector.getAllFolders(orderAll);
				}
				catch (Exception ex1) {
					try {
						files = (ArrayList<TSong>) dbConnector.getAllFolders(orderAll);
					}
					catch (Exception ex2) {
					}
				}

				this.noItems.setVisibility(View.GONE);

				if (files.size() < 1) {
					this.noItems.setVisibility(View.VISIBLE);
					this.add_remove.setVisibility(View.GONE);
					this.select_all.setVisibility(View.GONE);
					this.order_allButton.setVisibility(View.GONE);
				}
				else {
					if (MainActivity.isTablet) {
						this.add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
					}
					else {
						this.add_remove.setBackgroundResource(R.drawable.playlist_add);
					}
					this.add_remove.setVisibility(View.VISIBLE);
					this.select_all.setVisibility(View.VISIBLE);
					this.order_allButton.setVisibility(View.VISIBLE);
					// The folder tag is the last of the add variants: add, add_artists,
					// add_albums, add_playlists, add_rec and add_folders.
					this.add_remove.setTag("add_folders");
				}

				if (MainActivity.isTablet) {
					this.adapterFolders = new GroupAdapterFolders(this, R.layout.tablet_listitem_manage, files);
				}
				else {
					this.adapterFolders = new GroupAdapterFolders(this, R.layout.listitem_manage, files);
				}
				this.currentPlaylist.setAdapter(this.adapterFolders, DragSortListView.ADAPTER_MODE.FOLDER);
				this.mode = 4;
				this.nadpis.setText(this.getString(R.string.playlistactivity_folder));
				// As with recordings, the add icon is set whether or not the button is visible.
				if (MainActivity.isTablet) {
					this.add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
				}
				else {
					this.add_remove.setBackgroundResource(R.drawable.playlist_add);
				}
				this.back_button.setVisibility(View.GONE);
				this.searchLook.setVisibility(View.VISIBLE);

				if (this.isSearchVisible) {
					this.searchEditText.setVisibility(View.VISIBLE);
					this.searchOk.setVisibility(View.VISIBLE);
					this.searchCancel.setVisibility(View.VISIBLE);

					this.isSearchVisible = false;
				}

				if (this.noItems.getVisibility() == View.VISIBLE) {
					this.noItems.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				}

				this.currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

				v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				break;
			case R.id.mode_folders_image_button:
				this.buttonModeFolders.performClick();
				return;
		}

		// Reached after a real mode switch, or for an id the switch does not handle. If the search
		// field is showing, its suggestions are rebuilt for the mode just chosen.
		if (searchEditText != null) {
			if (searchEditText.getVisibility() == View.VISIBLE) {
				List<String> arrayTitle = new ArrayList<String>();

				try {
					// If both attempts fail, the suggestion adapter gets an empty list and no
					// suggestions appear.
					arrayTitle = (ArrayList<String>) this.dbConnector.getAllTitlesForSearch(this.mode);
				}
				catch (Exception ex1) {
					try {
						arrayTitle = (ArrayList<String>) this.dbConnector.getAllTitlesForSearch(this.mode);
					}
					catch (Exception ex2) {
					}
				}

				CustomArrayAdapter adapter = null;

				if (MainActivity.isTablet) {
					adapter = new CustomArrayAdapter(this, R.layout.tablet_auto_suggestions, arrayTitle);
				}
				else {
					adapter = new CustomArrayAdapter(this, R.layout.auto_suggestions, arrayTitle);
				}

				searchEditText.setAdapter(adapter);
			}
		}

		// Only the current queue keeps add and select enabled. Every other mode ends with them set
		// up for adding.
		if (v.getId() == R.id.mode_current) {
			this.enabledAddAndSelect();
		}
		else {
			this.disableAddAndSelectForAdding();
		}
	}
}

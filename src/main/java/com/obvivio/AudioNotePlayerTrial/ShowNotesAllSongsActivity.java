package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.os.Vibrator;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.Utilities;
import com.obvivio.Databases.DatabaseConnector;
import java.util.ArrayList;
import java.util.List;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TSong;
import com.obvivio.ServicesTrial.MainService;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import android.content.ActivityNotFoundException;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import com.google.analytics.tracking.android.EasyTracker;
import com.obvivio.Classes.MyParcelable;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import javax.security.auth.x500.X500Principal;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.security.MessageDigest;
import java.util.Locale;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import java.lang.reflect.Method;
import java.text.Normalizer;

/**
 * Serves as the TextWatcher of searchEditText and as the listener of the SimpleGestureFilter
 * created in onCreate. dispatchTouchEvent feeds each touch to that filter, which calls back
 * onSwipe and onDoubleTap. Most screen state lives in the fields below and is shared by the many
 * anonymous listeners registered in onCreate.
 */
public class ShowNotesAllSongsActivity extends Activity implements TextWatcher,
		SimpleGestureFilter.SimpleGestureListener {
	/**
	 * Path of the file whose notes are shown after a file row is tapped. It comes from that row's
	 * tag and is reused by delete-all, note sorting and onActivityResult, so it only has meaning
	 * while the notes adapter is installed. onCreate starts it as an empty string.
	 */
	private String currentFile;
	private Vibrator mVibrator;
	/**
	 * Vibration setting read from preferences. Each button calls vibrate with intensity * 10
	 * milliseconds, so a setting of 5 gives a 50 ms buzz, and a setting of 0 or less skips
	 * vibration.
	 */
	private int 					vibrator_intensity;
	private Utilities utils;
	private final String FILENAME = "file3.txt";
	/**
	 * True after select-all was pressed. It switches the select_all icon to select-none and routes
	 * the next press to selectNoneButton. Any single checkbox change in GroupAdapterAll sets it
	 * back to false, so the next press selects all again.
	 */
	private boolean select_all_bool=false;
	private DatabaseConnector dbConnector;
	private SimpleGestureFilter detector;
	/**
	 * Read from the launching intent's is_record extra and false when no extras arrive. It is
	 * passed to most file and note queries and, in onCreate, switches the tab and title labels to
	 * the recordings wording.
	 */
	private boolean is_record;
	/**
	 * Playlist memberships that setTheRingtone captures before it deletes and reinserts the file's
	 * MediaStore row, then replays afterwards. A new list is made on each call.
	 */
	ArrayList<RingtonePlaylistMembers> ringtonePlaylistMembersList;
	/**
	 * All notes in position_array order. Being static, it belongs to the class rather than to one
	 * activity instance. onCreate resets it to an empty list and loadArrayFile replaces it from
	 * file3.txt. savePoleList and onActivityResult rebuild it from the database and write it back
	 * through saveArrayFile.
	 */
	public static List<MyListClass> poleList = null;
	/**
	 * The only list on screen. Its adapter is either adapterAll or adapterNotes, and the click
	 * handlers compare getAdapter() with both to decide whether a row is a file or a note.
	 */
	private ListView currentPlaylist = null;
	/**
	 * Replaced by a new adapter with a fresh song list after each change rather than updated in
	 * place. Each rebuild reassigns this field, so the equals check in the click handlers compares
	 * against the adapter just installed.
	 */
	private GroupAdapterAll adapterAll = null;
	private GroupAdapterNotes adapterNotes = null;
	/**
	 * Text of the last confirmed search. While isSearching is true, each refresh calls
	 * getAllFilesWhereSearchPoleList with this text instead of getAllFilesPoleList.
	 */
	private String searchInput = "";
	/**
	 * Sort code for the file list, stored in preferences. The sort dialog maps 0 to id ascending,
	 * 1 to id descending, 2 to name ascending and 3 to name descending.
	 */
	private int orderAll = 0;
	/**
	 * Set only by searchOk and cleared only by searchCancel. Showing or hiding the search bar with
	 * searchLook leaves it unchanged, so the list can stay filtered while the bar is hidden.
	 */
	private boolean isSearching = false;
	private TextView noItems = null;
	private TextView show_notes_current = null;
	private TextView show_notes_all = null;
	private TextView show_notes_songs = null;
	private TextView show_notes_title = null;
	
	/**
	 * Each flag records that a player was paused when a note row opened NestedShowNotesActivity:
	 * the main player, the PlaylistActivity player or the SoundRecorderActivity player. The
	 * request-2 branch of onActivityResult clicks the matching play button again and then clears
	 * all three.
	 */
	private boolean nestedShowNoteBooleanPlaying = false;
	private boolean nestedShowNoteBooleanPlayingFromPlaylistActivity = false;
	private boolean nestedShowNoteBooleanPlayingFromSoundRecordActivity = false;
	
	/**
	 * Sort code for note lists, from 0 to 7. In the note sorting dialog the codes cover time, id,
	 * note text and song, each ascending and then descending.
	 */
	private int show_notes_sorting_current = 0;
	private ColorFilterButton show_notes_delete_all = null;
	private ColorFilterButton select_all = null;
	private ColorFilterButton add_remove = null;
	private ColorFilterButton order_allButton = null;
	private ImageButton show_notes_ok = null;
	private ColorFilterButton back_button = null;
	private ColorFilterButton show_notes_sorting = null;
	/**
	 * Scroll position of the file list, taken just before the list switches to a file's notes:
	 * first visible index, that row's view and its top pixel offset. The back button and
	 * onBackPressed return the file list to this spot.
	 */
	private int index_great_nested = 0;
	private View v_great_nested = null;
	private int top_great_nested = 0;
	/**
	 * Remembers whether the search bar was open when the notes view hid it, so going back can
	 * reopen it. It is reset to false once the bar has been restored.
	 */
	private boolean isSearchVisible = false;
	private AutoCompleteTextView searchEditText = null;
	private ColorFilterButton searchLook = null;
	private ColorFilterButton searchOk = null;
	private ColorFilterButton searchCancel = null;
	/**
	 * Screen width in pixels measured in onCreate. It is used as the drop-down width of the search
	 * suggestions, so they span the whole screen.
	 */
	private int widthAutoSuggestion = -1;
	/**
	 * Preference that decides where added songs go. True selects the OnTheTop variants of the
	 * database add calls and false selects the plain ones. The settings menu changes it and saves
	 * it.
	 */
	private boolean _adding_top = false;

	// One entry of a playlist: which audio file sits at which position in which playlist.
	class RingtonePlaylistMembers {

		/**
		 * Values copied from a MediaStore playlist members row. playlist_id is the playlist's _ID,
		 * audio_id and play_order come from the member's AUDIO_ID and PLAY_ORDER columns, and data
		 * holds the file path.
		 */
		int playlist_id;
		int audio_id;
		int play_order;
		String data;

		public RingtonePlaylistMembers() {

		}

		public int getPlaylist_id() {
			return playlist_id;
		}

		public void setPlaylist_id(int playlist_id) {
			this.playlist_id = playlist_id;
		}

		public int getAudio_id() {
			return audio_id;
		}

		public void setAudio_id(int audio_id) {
			this.audio_id = audio_id;
		}

		public int getPlay_order() {
			return play_order;
		}

		public void setPlay_order(int play_order) {
			this.play_order = play_order;
		}

		public String getData() {
			return data;
		}

		public void setData(String adata) {
			this.data = adata;
		}
	}

	/**
	 * Builds the screen and wires every listener, in this order. The window feature and language
	 * are set before setContentView. Saved notes are loaded before the database connector is made.
	 * The file list is queried before the toolbar buttons are shown or hidden depending on whether
	 * it is empty. The warning is suppressed because database results are cast to ArrayList<TSong>
	 * without a check.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Has to come before setContentView, because Android throws when a window feature is
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Applies the saved language to the app resources before the layout inflates, so the views
		// get their strings in that language. Any failure here leaves the current locale in place.
		try { getPreferenceLanguage(true); }
		catch(Exception e) {}
		
		// MainActivity.isTablet picks the tablet layout variant here and in each dialog below.
		if(MainActivity.isTablet) { setContentView(R.layout.tablet_show_notes_all_songs_layout); }
		else { setContentView(R.layout.show_notes_all_songs_layout); }

		// Runs the signature test in reflectionControlHash and kills this process at once when it
		// returns false. That method returns true when any step throws, so only a check that
		// completes and finds a mismatch stops the app.
		if(!reflectionControlHash()) {
			Process.killProcess(Process.myPid());
		}

		// Makes the root layout at least as large as the display in pixels. The width is also kept
		// as the search drop-down width.
		WindowManager wm = getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels, width = metrics.widthPixels;

		LinearLayout linLayout  = (LinearLayout)findViewById(R.id.show_notes_layout_id);
		linLayout.setMinimumWidth(width);
		linLayout.setMinimumHeight(height);

		// While this activity is in front, the hardware volume keys control the music stream. Each
		// dialog below sets the same for itself.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		select_all_bool = false;
		widthAutoSuggestion = width;
		
		nestedShowNoteBooleanPlaying = false;
		nestedShowNoteBooleanPlayingFromPlaylistActivity = false;
		nestedShowNoteBooleanPlayingFromSoundRecordActivity = false;
		
		// Without extras, is_record keeps its default false, so songs rather than recordings are
		// listed.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			is_record = extras.getBoolean("is_record");
		}
		
		currentFile 	= "";
		utils			= new Utilities();

		noItems 			= (TextView) findViewById(R.id.no_items);
		noItems.setVisibility(View.VISIBLE);
		noItems.setText(getString(R.string.mainactivity_no_items));

		// poleList gets a fresh empty list, so if loadArrayFile cannot read file3.txt the rest of
		// the activity sees an empty list rather than whatever an earlier instance left.
		// checkIfIsDebuggable then runs, and on a debuggable build it opens a store page and
		// closes this activity.
		poleList = new ArrayList<MyListClass>();
		try {
			loadArrayFile();
			checkIfIsDebuggable();
		}
		catch (ClassNotFoundException e) {}
		catch (IOException e) {}

		detector		= new SimpleGestureFilter(this,this);

		// Database calls in this class follow this pattern: one try, one identical retry on any
		// exception, and a silent give-up after the second failure. If both attempts fail here,
		// dbConnector stays null and later calls throw. The same pattern swallows those errors,
		// leaving lists empty and flags at their defaults.
		try { dbConnector = new DatabaseConnector(this); }
		catch(Exception e){ 
			try { dbConnector = new DatabaseConnector(this); }
			catch(Exception ee){}
		}

		try { dbConnector.updatePoleList(); }
		catch(Exception e) {
			try { dbConnector.updatePoleList(); }
			catch(Exception ee) {}
		}

		currentPlaylist = (ListView) findViewById(R.id.current_playlist_show_all_songs_id);
		// orderAll is read from preferences before the first query, so the list opens in the last
		// chosen order.
		orderAll = new PreferencesSettings(getApplicationContext()).getShowNotesSongsOrderAll();
		ArrayList<TSong> allSongs;
		// On a new instance isSearching is still false, so this loads all files. The search branch
		// has the same shape as the refresh code in the listeners. If both attempts fail, allSongs
		// stays the empty list made just before, and the empty check further down turns that into
		// the no-items message.
		if(isSearching) {
			allSongs = new ArrayList<TSong>();
			try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput, orderAll, is_record); }
			catch(Exception e) {
				try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput, orderAll, is_record); }
				catch(Exception ee) {}
			}
			noItems.setText(getString(R.string.mainactivity_no_items_search));
		}
		else {
			allSongs = new ArrayList<TSong>();
			try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,is_record); }
			catch(Exception e) {
				try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,is_record); }
				catch(Exception ee) {}
			}
			noItems.setText(getString(R.string.mainactivity_no_items));
		}

		final PreferencesSettings preference = new PreferencesSettings(getApplicationContext());
		_adding_top = preference.getAddingTop();
		show_notes_sorting_current 		= preference.getShowNotesNotesOrderAll();
		
		// getSystemService may return no vibrator, so each use checks mVibrator for null first.
		mVibrator		= (Vibrator)getSystemService(VIBRATOR_SERVICE);
		vibrator_intensity = preference.getVibrationIntensity();

		orderAll 		= preference.getShowNotesSongsOrderAll();
		// Both branches pass the same layout id. GroupAdapterAll.getView inflates its own row
		// layout based on isTablet, so the id given to the constructor does not decide how rows
		// look.
		if(MainActivity.isTablet) {
			adapterAll = new GroupAdapterAll(this, R.layout.listitem_manage, allSongs);
		}
		else {
			adapterAll = new GroupAdapterAll(this, R.layout.listitem_manage, allSongs);
		}
		// Scroll-keeping sequence used after each adapter swap: read the first visible position
		// and that row's top offset in pixels, install the new adapter, then call
		// setSelectionFromTop. If row 12 is first visible and scrolled 30 px above the edge, index
		// is 12 and top is -30, and the new list shows row 12 at the same offset. getChildAt(0) is
		// null when no rows are laid out yet, which gives offset 0, as happens here in onCreate.
		int index_great  	= currentPlaylist.getFirstVisiblePosition();
		View v_great      	= currentPlaylist.getChildAt(0);
		int top_great 	 	= (v_great == null) ? 0 : v_great.getTop();

		currentPlaylist.setAdapter(adapterAll);
		currentPlaylist.setSelectionFromTop(index_great, top_great);

		show_notes_current		= (TextView)findViewById(R.id.show_notes_current);
		show_notes_all			= (TextView)findViewById(R.id.show_notes_all);
		show_notes_songs		= (TextView)findViewById(R.id.show_notes_songs);
		show_notes_title		= (TextView)findViewById(R.id.show_notes_title);
		
		// In recordings mode this tab and the title get the recordings wording; otherwise the song
		// strings from the layout stay.
		if(is_record) { 
			show_notes_songs.setText(getString(R.string.soundrecordactivity_all_records));
			show_notes_title.setText(getString(R.string.soundrecordactivity_all_records_with_notes));
		}

		// The three texts act as tabs. The tab for this screen is disabled and drawn pressed. The
		// other two stay enabled and leave through their click listeners with a mode in the
		// result.
		show_notes_songs.setEnabled(false);
		show_notes_all.setEnabled(true);
		show_notes_current.setEnabled(true);

		show_notes_songs.setBackgroundResource(R.drawable.dialog_bg_selector_pressed);
		show_notes_all.setBackgroundResource(R.drawable.dialog_bg_selector);
		show_notes_current.setBackgroundResource(R.drawable.dialog_bg_selector);
		
		// select_all_bool was just reset to false, so this picks the select icon. The branch keeps
		// the icon matched to the flag.
		select_all = (ColorFilterButton) findViewById(R.id.select_all);
		if(select_all_bool) {
			if(MainActivity.isTablet) {
				select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_select_none));
			}
			else {
				select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_none));
			}
		}
		else {
			if(MainActivity.isTablet) {
				select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
			}
			else {
				select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
			}
		}
		add_remove = (ColorFilterButton) findViewById(R.id.add_remove);
		order_allButton = (ColorFilterButton) findViewById(R.id.order_all);
		
		show_notes_sorting = (ColorFilterButton) findViewById(R.id.show_notes_sorting);
		
		show_notes_ok			= (ImageButton)findViewById(R.id.show_notes_ok);

		back_button	= (ColorFilterButton) findViewById(R.id.back_button);
		// The back arrow belongs to the notes view and is only shown after a file row is tapped.
		back_button.setVisibility(View.GONE);

		// When there are no rows, the bulk-action buttons are hidden and the no-items text is
		// shown. Otherwise the add button gets its add icon and the tag "add", and the three
		// buttons are shown. The same block follows deletes, title renames and search changes.
		noItems.setVisibility(View.GONE);
		if (allSongs.size() < 1) {
			noItems.setVisibility(View.VISIBLE);
			add_remove.setVisibility(View.GONE);
			select_all.setVisibility(View.GONE);
			order_allButton.setVisibility(View.GONE);
		}
		else {
			if(MainActivity.isTablet) {
				add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
			}
			else {
				add_remove.setBackgroundResource(R.drawable.playlist_add);
			}
			add_remove.setVisibility(View.VISIBLE);
			select_all.setVisibility(View.VISIBLE);
			order_allButton.setVisibility(View.VISIBLE);
			add_remove.setTag("add");
		}

		// Fades in the active tab, then slides in whichever of the no-items message or the list is
		// visible.
		show_notes_songs.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		if(noItems.getVisibility() == View.VISIBLE) noItems.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
		else currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));

		// Hides the keyboard and leaves with show_notes_mode 0 in the result. searchEditText is
		// assigned further down in onCreate, and this listener only runs after onCreate returns,
		// so it is set by then.
		show_notes_current.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
				
				show_notes_songs.setEnabled(true);
				show_notes_all.setEnabled(true);
				show_notes_current.setEnabled(false);

				show_notes_songs.setBackgroundResource(R.drawable.dialog_bg_selector);
				show_notes_all.setBackgroundResource(R.drawable.dialog_bg_selector);
				show_notes_current.setBackgroundResource(R.drawable.dialog_bg_selector_pressed);
				
				InputMethodManager im = (InputMethodManager) ShowNotesAllSongsActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				
				Intent returnIntent = new Intent();
				returnIntent.putExtra("show_notes_mode", 0);
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
			}
		});

		// Same exit path as show_notes_current, but the result carries show_notes_mode 2.
		show_notes_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
				
				show_notes_songs.setEnabled(true);
				show_notes_all.setEnabled(false);
				show_notes_current.setEnabled(true);

				show_notes_songs.setBackgroundResource(R.drawable.dialog_bg_selector);
				show_notes_all.setBackgroundResource(R.drawable.dialog_bg_selector_pressed);
				show_notes_current.setBackgroundResource(R.drawable.dialog_bg_selector);
				
				InputMethodManager im = (InputMethodManager) ShowNotesAllSongsActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				
				Intent returnIntent = new Intent();
				returnIntent.putExtra("show_notes_mode", 2);
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
			}
		});

		// Switches between checking every listed song and clearing every check, based on
		// select_all_bool.
		select_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(select_all_bool) {
					selectNoneButton();
				}
				else {
					selectAllButton();
				}
			}
		});

		// Runs the bulk add call, using its top variant when _adding_top is set and the plain one
		// otherwise. Then disableAddAndSelectForAdding greys the buttons if every song is now
		// added, all check marks are cleared, and the list is rebuilt so rows show their new state
		// with empty boxes.
		add_remove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
				
				if(_adding_top) {
					try{ dbConnector.updateAllSongsFlagAddedOnTheTopPoleList(orderAll); }
					catch(Exception e) {
						try{ dbConnector.updateAllSongsFlagAddedOnTheTopPoleList(orderAll); }
						catch(Exception ee) {}
					}	
				}
				else {
					try{ dbConnector.updateAllSongsFlagAddedPoleList(orderAll);  }
					catch(Exception e) {
						try{ dbConnector.updateAllSongsFlagAddedPoleList(orderAll); }
						catch(Exception ee) {}
					}
				}
				disableAddAndSelectForAdding();
				try{ dbConnector.setAllCheckedToZero(); }
				catch(Exception e) {
					try{ dbConnector.setAllCheckedToZero(); }
					catch(Exception ee) {}
				}

				// Rebuilds with the same query that filled the list, search or full, so the set of
				// rows stays the same and only their states change.
				if(isSearching) {
					ArrayList<TSong> allSongs = new ArrayList<TSong>();
					try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput, orderAll, is_record); }
					catch(Exception e) {
						try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput, orderAll, is_record); }
						catch(Exception ee) {}
					} 
					if(MainActivity.isTablet) {
						adapterAll = new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.tablet_listitem_manage, allSongs);
					}
					else {
						adapterAll = new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.listitem_manage, allSongs);
					}	
					int index_great  	= currentPlaylist.getFirstVisiblePosition();
					View v_great      	= currentPlaylist.getChildAt(0);
					int top_great 	 	= (v_great == null) ? 0 : v_great.getTop();

					currentPlaylist.setAdapter(adapterAll);
					currentPlaylist.setSelectionFromTop(index_great, top_great);
				}
				else {
					ArrayList<TSong> allSongs = new ArrayList<TSong>();
					try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,is_record); }
					catch(Exception e) {
						try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,is_record); }
						catch(Exception ee) {}
					}  
					if(MainActivity.isTablet) {
						adapterAll = new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.tablet_listitem_manage, allSongs);
					}
					else {
						adapterAll = new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.listitem_manage, allSongs);
					}
					int index_great  	= currentPlaylist.getFirstVisiblePosition();
					View v_great      	= currentPlaylist.getChildAt(0);
					int top_great 	 	= (v_great == null) ? 0 : v_great.getTop();

					currentPlaylist.setAdapter(adapterAll);
					currentPlaylist.setSelectionFromTop(index_great, top_great);
				}

			}
		});

		// Opens a single-choice dialog for the file list order and pre-selects the radio button
		// that matches orderAll. A stored code outside 0 to 3 shows id descending as selected.
		order_allButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
				
				final Dialog radiogroupDialog = new Dialog(ShowNotesAllSongsActivity.this,R.style.DialogThemeWithCorners);
				radiogroupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				if(MainActivity.isTablet) {
					radiogroupDialog.setContentView(R.layout.tablet_radiogroup_dialog_layout);
				}
				else {
					radiogroupDialog.setContentView(R.layout.radiogroup_dialog_layout);
				}
				
				radiogroupDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				radiogroupDialog.setCancelable(true);

				WindowManager wm = getWindowManager();
				DisplayMetrics metrics = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(metrics);
				int width = metrics.widthPixels;

				LinearLayout linLayout  = (LinearLayout)radiogroupDialog.findViewById(R.id.radiogroup_dialog_layout_id);
				linLayout.setMinimumWidth(width);

				radiogroupDialog.show();

				final RadioGroup sort_radiogroup = (RadioGroup) radiogroupDialog.findViewById(R.id.sort_radiogroup);

				int sorting = orderAll;
				switch(sorting) {
				case 0:sort_radiogroup.check(R.id.sort_id_asc);break;
				case 1:sort_radiogroup.check(R.id.sort_id_desc);break;
				case 2:sort_radiogroup.check(R.id.sort_name_asc);break;
				case 3:sort_radiogroup.check(R.id.sort_name_desc);break;
				default:sort_radiogroup.check(R.id.sort_id_desc);break;
				}

				ImageButton sort_ok  = (ImageButton) radiogroupDialog.findViewById(R.id.sort_buttonOK);
				sort_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
						
						// Turns the checked button back into a sort code, reversing the mapping
						// above, and uses 0 when no known button is checked. For example, choosing
						// name descending gives 3, which is saved to preferences and used to
						// reload the list in that order.
						int selectedId = sort_radiogroup.getCheckedRadioButtonId();
						switch(selectedId)
						{
						case R.id.sort_id_asc:selectedId = 0;break;
						case R.id.sort_id_desc:selectedId = 1;break;
						case R.id.sort_name_asc:selectedId = 2;break;
						case R.id.sort_name_desc:selectedId = 3;break;
						default: selectedId = 0;break;
						}
						orderAll = selectedId;
						preference.setShowNotesSongsOrderAll(orderAll);

						ArrayList<TSong> allSongs;
						if(isSearching) {
							allSongs = new ArrayList<TSong>();
							try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput, orderAll, is_record); }
							catch(Exception e) {
								try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput, orderAll, is_record); }
								catch(Exception ee) {}
							}
							noItems.setText(getString(R.string.mainactivity_no_items_search));
						}
						else {
							allSongs = new ArrayList<TSong>();
							// selectedId equals orderAll at this point, so both branches query in
							// the new order.
							try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesPoleList(selectedId,is_record); }
							catch(Exception e) {
								try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesPoleList(selectedId,is_record); }
								catch(Exception ee) {}
							}
							noItems.setText(getString(R.string.mainactivity_no_items));
						}
						if(MainActivity.isTablet) {
							adapterAll = new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.tablet_listitem_manage, allSongs);
						}
						else {
							adapterAll = new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.listitem_manage, allSongs);
						}
						int index_great  	= currentPlaylist.getFirstVisiblePosition();
						View v_great      	= currentPlaylist.getChildAt(0);
						int top_great 	 	= (v_great == null) ? 0 : v_great.getTop();

						currentPlaylist.setAdapter(adapterAll);
						currentPlaylist.setSelectionFromTop(index_great, top_great);

						// The dialog closes only after the new adapter is in place. Cancel closes
						// it without changing orderAll.
						radiogroupDialog.dismiss();
					}
				});

				ImageButton sort_cancel  = (ImageButton) radiogroupDialog.findViewById(R.id.sort_buttonCancel);
				sort_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
						
						radiogroupDialog.dismiss();
					}
				});
			}
		});

		// Plain exit: hides the keyboard and sets RESULT_OK with no show_notes_mode extra.
		show_notes_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
				
				InputMethodManager im = (InputMethodManager) ShowNotesAllSongsActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
			
				Intent returnIntent = new Intent();
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
			}
		});

		// A long press opens a menu that depends on the installed adapter. A file row offers add
		// to playlist, ringtone, share, delete and three kinds of rename. A note row offers adding
		// its file to the current playlist. Returning true consumes the press, so no item click
		// follows.
		currentPlaylist.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(adapterAll != null && currentPlaylist.getAdapter().equals(adapterAll)) {
					// File rows carry their absolute path as the tag, set in
					// GroupAdapterAll.getView, and each action below works on this path.
					final String FILE = (String) view.getTag();
					final Dialog deleteAndRenameDialog = new Dialog(ShowNotesAllSongsActivity.this,R.style.DialogThemeWithCorners);
					deleteAndRenameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					
					if(MainActivity.isTablet) {
						deleteAndRenameDialog.setContentView(R.layout.tablet_delete_and_rename_dialog);
					}
					else {
						deleteAndRenameDialog.setContentView(R.layout.delete_and_rename_dialog);
					}

					deleteAndRenameDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
					
					WindowManager wm = getWindowManager();
					DisplayMetrics metrics = new DisplayMetrics();
					wm.getDefaultDisplay().getMetrics(metrics);
					int width = metrics.widthPixels;

					LinearLayout tabLayout  = (LinearLayout)deleteAndRenameDialog.findViewById(R.id.delete_and_rename_dialog_id);
					tabLayout.setMinimumWidth(width);

					// On this screen the playing separator and the remove-from-playlist row are
					// hidden, and the add, ringtone, rename and share rows are made visible.
					View separator_playing 	= deleteAndRenameDialog.findViewById(R.id.separator_playing);
					separator_playing.setVisibility(View.GONE);

					final TextView deleting 	 	= (TextView) deleteAndRenameDialog.findViewById(R.id.deleting);
					final TextView renaming 	 	= (TextView) deleteAndRenameDialog.findViewById(R.id.renaming);
					final TextView renaming_album 	 	= (TextView) deleteAndRenameDialog.findViewById(R.id.renaming_album);
					final TextView renaming_artist 	 	= (TextView) deleteAndRenameDialog.findViewById(R.id.renaming_artist);
					final TextView sharing			= (TextView)  deleteAndRenameDialog.findViewById(R.id.sharing);
					final TextView ringtone 		= (TextView)  deleteAndRenameDialog.findViewById(R.id.ringtone);
					final TextView add_to_playlist = (TextView)  deleteAndRenameDialog.findViewById(R.id.add_to_playlist);

					add_to_playlist.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
							
							// Hands the path to AddToPlaylistActivity. FLAG_ACTIVITY_CLEAR_TOP
							// closes any activities above an existing instance of it in the task.
							Intent intent = new Intent(ShowNotesAllSongsActivity.this, AddToPlaylistActivity.class);
							intent.putExtra("current_file", FILE);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							deleteAndRenameDialog.dismiss();
						}
					});

					ringtone.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
							
							// setTheRingtone does the MediaStore work and shows its own success or
							// failure toast.
							setTheRingtone(FILE);
							deleteAndRenameDialog.dismiss();
						}
					});

					LinearLayout tablerowRemoveFromPlaylist	 = (LinearLayout) deleteAndRenameDialog.findViewById(R.id.tablerow_remove_from_playlist_id);
					tablerowRemoveFromPlaylist.setVisibility(View.GONE);

					LinearLayout tablerowAddToPlaylist		 = (LinearLayout) deleteAndRenameDialog.findViewById(R.id.tablerow_add_to_playlist_id);
					tablerowAddToPlaylist.setVisibility(View.VISIBLE);

					LinearLayout tablerowRingtone			 = (LinearLayout) deleteAndRenameDialog.findViewById(R.id.tablerow_ringtone_id);
					tablerowRingtone.setVisibility(View.VISIBLE);
					
					LinearLayout tablerowRenaming			 = (LinearLayout) deleteAndRenameDialog.findViewById(R.id.tablerow_renaming_id);
					tablerowRenaming.setVisibility(View.VISIBLE);

					LinearLayout tablerowSharing			 = (LinearLayout) deleteAndRenameDialog.findViewById(R.id.tablerow_sharing_id);
					tablerowSharing.setVisibility(View.VISIBLE);

					// Shares the file through the system chooser with a MIME type built from its
					// extension. "song.mp3" splits on dots into [song, mp3] and gives "audio/mp3",
					// and a "3gp" extension becomes "audio/3gpp". A path with no dot returns
					// early, before the menu dialog is dismissed.
					sharing.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
							
							Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
							Uri songUri = Uri.fromFile(new File(FILE));
							if(songUri != null) {
								String suffix_audiofile = "audio/";
								List<String> audiofile_list = new ArrayList<String>(Arrays.asList(FILE.split("\\.")));
								if(audiofile_list.size() <= 1) {
									return;
								}
								if(audiofile_list.get(audiofile_list.size() - 1).equals("3gp")) {
									suffix_audiofile += "3gpp";
								}
								else {
									suffix_audiofile += audiofile_list.get(audiofile_list.size() - 1);
								}
								sharingIntent.setType(suffix_audiofile);
								sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, songUri);     
								sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(Intent.createChooser(sharingIntent, getString(R.string.playlistactivity_share_song)));
							}
							deleteAndRenameDialog.dismiss();
						}
					});

					// Asks for confirmation in a second dialog titled with the file's display
					// name. The warning text differs when containsNotes reports notes for this
					// file.
					deleting.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
							
							// custom dialog
							final Dialog deleteDialog = new Dialog(ShowNotesAllSongsActivity.this,R.style.DialogThemeWithCorners);
							deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							if(MainActivity.isTablet) {
								deleteDialog.setContentView(R.layout.tablet_delete_dialog);
							}
							else {
								deleteDialog.setContentView(R.layout.delete_dialog);
							}

							WindowManager wm = getWindowManager();
							DisplayMetrics metrics = new DisplayMetrics();
							wm.getDefaultDisplay().getMetrics(metrics);
							int width = metrics.widthPixels;

							LinearLayout linLayout  = (LinearLayout)deleteDialog.findViewById(R.id.delete_dialog_id);
							linLayout.setMinimumWidth(width);

							deleteDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

							TextView deleteTitle	= (TextView) deleteDialog.findViewById(R.id.deleteTitle);
							try{ deleteTitle.setText(dbConnector.getDisplayNameOfCurrentFile(FILE)); }
							catch(Exception e) { 
								try{ deleteTitle.setText(dbConnector.getDisplayNameOfCurrentFile(FILE)); }
								catch(Exception ee) {}
							}

							deleteDialog.setCancelable(true);
							TextView deleteTextView	= (TextView) deleteDialog.findViewById(R.id.deleteTextView);
							if(containsNotes(FILE)) { deleteTextView.setText(getString(R.string.playlistactivity_deleting_song_with_notes)); }
							else { deleteTextView.setText(getString(R.string.playlistactivity_deleting_song)); }

							ImageButton btOK = (ImageButton) deleteDialog.findViewById(R.id.deleteButtonOK);
							btOK.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
									
									// Deletion is a chain where each step needs the previous one:
									// remove the MediaStore row and the file, read whether the
									// file is a tracked recording, delete the song row, then mark
									// its notes deleted and save poleList again. If one of the
									// first three steps fails twice, the later steps are skipped
									// and the failure toast shows, but the list is refreshed
									// either way. Only exceptions count as failure; the result of
									// File.delete is not checked.
									boolean deletedSuccessfully = true;
									try {
										String data = FILE;
										ContentResolver resolver = getContentResolver();
										String where = MediaStore.Audio.Media.DATA + "=?";
										resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, new String[]{data});
										File file = new File(data);
										file.delete();
									}
									catch(Exception e) {
										deletedSuccessfully = false;
									}

									boolean isRecordForStaticArray = false;
									if(deletedSuccessfully) {

										try{
											// Read before deleteSongWithSongNAME runs, while the
											// song row still exists. The value decides whether
											// SoundRecorderActivity's static list has to drop the
											// file.
											isRecordForStaticArray = dbConnector.isRecordForStaticArray(FILE);
										}
										catch(Exception e) {
											try{
												isRecordForStaticArray = dbConnector.isRecordForStaticArray(FILE);
											} catch(Exception ee) {
												deletedSuccessfully = false;
											}
										}
									}
									if(deletedSuccessfully) {
										try{
											dbConnector.deleteSongWithSongNAME(FILE);
										}
										catch(Exception e) {
											try{
												dbConnector.deleteSongWithSongNAME(FILE);
											} catch(Exception ee) {
												deletedSuccessfully = false;
											}
										}
									}

									if(deletedSuccessfully) {
										try {
											dbConnector.setIsDeletedForAllNotesInPoleListAccordingToCurrentFile(FILE);
										} 
										catch(Exception e) {
											try {
												dbConnector.setIsDeletedForAllNotesInPoleListAccordingToCurrentFile(FILE);
											} 
											catch(Exception ee) {}
										}
										// Rebuilds poleList from the database after the notes were
										// marked and writes it to both note files.
										savePoleList();
									}

									ArrayList<TSong> allSongs;
									if(isSearching) {
										allSongs = new ArrayList<TSong>();
										try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput, orderAll, is_record); }
										catch(Exception e) {
											try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput, orderAll, is_record); }
											catch(Exception ee) {}
										}
										noItems.setText(getString(R.string.mainactivity_no_items_search));
									}
									else {
										allSongs = new ArrayList<TSong>();
										try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,is_record); }
										catch(Exception e) {
											try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,is_record); }
											catch(Exception ee) {}
										}
										noItems.setText(getString(R.string.mainactivity_no_items));
									}

									// Static flag raised after each delete, and after each rename
									// that reaches the refresh; this class never clears it.
									MainActivity.isDeletedOrRenamed = true;
									if(MainActivity.isTablet) {
										adapterAll = new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.tablet_listitem_manage, allSongs);
									}
									else {
										adapterAll = new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.listitem_manage, allSongs);
									}
									
									int index_great  	= currentPlaylist.getFirstVisiblePosition();
									View v_great      	= currentPlaylist.getChildAt(0);
									int top_great 	 	= (v_great == null) ? 0 : v_great.getTop();

									currentPlaylist.setAdapter(adapterAll);
									currentPlaylist.setSelectionFromTop(index_great, top_great);

									// Keeps SoundRecorderActivity's static song list in step by
									// copying every entry except the deleted path into a new list
									// and swapping that in. The comparison uses equals on the
									// path, so only exact matches are removed.
									if(SoundRecorderActivity.allSongs != null && isRecordForStaticArray) {
										ArrayList<TSong> pom_allSongs = new ArrayList<TSong>();
										for(int i=0; i<SoundRecorderActivity.allSongs.size(); i++) {
											if(!SoundRecorderActivity.allSongs.get(i).getCurrentFile().equals(FILE)) {
												pom_allSongs.add(SoundRecorderActivity.allSongs.get(i));
											}
										}
										SoundRecorderActivity.allSongs.clear(); SoundRecorderActivity.allSongs = new ArrayList<TSong>(pom_allSongs);
									}
									
									// The bulk buttons are shown or hidden again because the
									// deleted file may have been the last row.
									noItems.setVisibility(View.GONE);
									if (allSongs.size() < 1) {
										noItems.setVisibility(View.VISIBLE);
										add_remove.setVisibility(View.GONE);
										select_all.setVisibility(View.GONE);
										order_allButton.setVisibility(View.GONE);
									}
									else {
										if(MainActivity.isTablet) {
											add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
										}
										else {
											add_remove.setBackgroundResource(R.drawable.playlist_add);
										}
										add_remove.setVisibility(View.VISIBLE);
										select_all.setVisibility(View.VISIBLE);
										order_allButton.setVisibility(View.VISIBLE);
										add_remove.setTag("add");
									}

									// The toast reports the result of the chain, and both dialogs
									// close either way.
									if(deletedSuccessfully) { 
										Toast.makeText(ShowNotesAllSongsActivity.this, getString(R.string.playlistactivity_successfully_deleted),
												Toast.LENGTH_SHORT).show(); 
									}
									else { 
										Toast.makeText(ShowNotesAllSongsActivity.this, getString(R.string.playlistactivity_delete_failed),
												Toast.LENGTH_SHORT).show(); 
									}
									deleteDialog.dismiss();
									deleteAndRenameDialog.dismiss();
								}
							});

							ImageButton btCancel  = (ImageButton) deleteDialog.findViewById(R.id.deleteButtonCancel);
							btCancel.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
									
									deleteDialog.dismiss();
								}
							});
							deleteDialog.show();
						}
					});

					// Album rename: the dialog shows the display name above the current album,
					// fills the edit box with the album, selects all of it and forces the keyboard
					// open.
					renaming_album.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
							
							// custom dialog
							final Dialog renameDialog = new Dialog(ShowNotesAllSongsActivity.this,R.style.DialogThemeWithCorners);
							renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							
							if(MainActivity.isTablet) {
								renameDialog.setContentView(R.layout.tablet_rename_dialog);
							}
							else {
								renameDialog.setContentView(R.layout.rename_dialog);
							}

							WindowManager wm = getWindowManager();
							DisplayMetrics metrics = new DisplayMetrics();
							wm.getDefaultDisplay().getMetrics(metrics);
							int width = metrics.widthPixels;

							LinearLayout tabLayout  = (LinearLayout)renameDialog.findViewById(R.id.rename_dialog_id);
							tabLayout.setMinimumWidth(width);

							renameDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

							String rename_title_pom = "", rename_displayName_pom_pom = "";
							
							TextView renameTitleSong = (TextView) renameDialog.findViewById(R.id.renameTitleSong);
							renameTitleSong.setVisibility(View.VISIBLE);
							
							try{ rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE); } catch(Exception e) { 
								try{ rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE); } catch(Exception ee) {}
							}
							renameTitleSong.setText(rename_displayName_pom_pom);
							
							TextView renameTitle = (TextView) renameDialog.findViewById(R.id.renameTitle);
							
							try{ rename_title_pom = dbConnector.getAlbumNameForCurrentFile(FILE); } catch(Exception e) { 
								try{ rename_title_pom = dbConnector.getAlbumNameForCurrentFile(FILE); } catch(Exception ee) {}
							}
							renameTitle.setText(rename_title_pom);

							renameDialog.setCancelable(true);
							TextView renameTextView	= (TextView) renameDialog.findViewById(R.id.renameTextView);									
							renameTextView.setText(getString(R.string.playlistactivity_new_title_album));
							
							final EditText renameEditText = (EditText) renameDialog.findViewById(R.id.renameEditText);
							renameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
							renameEditText.setText(rename_title_pom);
							// With the whole text selected, typing replaces the old album at once.
							renameEditText.setSelection(0, renameEditText.getText().length());
							renameEditText.requestFocus();
							
							InputMethodManager imm = (InputMethodManager) getSystemService(
								      INPUT_METHOD_SERVICE);
								// SHOW_FORCED keeps the keyboard up until it is hidden explicitly,
								// which is why OK and cancel both call hideSoftInputFromWindow.
								imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
								    InputMethodManager.HIDE_IMPLICIT_ONLY);

							ImageButton btOK = (ImageButton) renameDialog.findViewById(R.id.renameButtonOK);
							btOK.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
									
									// Writes the new album name to the MediaStore row, then
									// queries that row for its ALBUM_ID, so the id is read after
									// the write and passed with the new name to the local
									// database. isRename becomes true only when the query finds
									// the row. It goes back to false when both database updates
									// fail or when any MediaStore call throws.
									boolean isRename = false;
									String newTitle = renameEditText.getText().toString();
									try {
										String data = FILE;
										ContentResolver resolver = getContentResolver();
										String where = MediaStore.Audio.Media.DATA + "=?";
										String[] selectionArgs = new String[]{data};
										ContentValues values = new ContentValues();
										values.put(MediaStore.Audio.AudioColumns.ALBUM, newTitle);
										resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, where, selectionArgs);

										String[] projection = new String[]{MediaStore.Audio.AudioColumns.ALBUM_ID};
										Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where, selectionArgs, null);
										try {
										if (cursor != null && cursor.getCount() > 0){
											isRename = true;
											cursor.moveToFirst();
											// The projection holds only ALBUM_ID, so the column
											// lookup on the first row finds it.
											int albumID = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));

											try{
												dbConnector.updateAlbumOfCurrentFile(newTitle, String.valueOf(albumID), FILE);
											}
											catch(Exception e) {
												try{
													dbConnector.updateAlbumOfCurrentFile(newTitle, String.valueOf(albumID), FILE);
												}
												catch(Exception ee) { isRename = false; }
											}

											boolean isRecordForStaticArray = false;
											try{
												isRecordForStaticArray = dbConnector.isRecordForStaticArray(FILE);
											}
											catch(Exception ee) {
												try{
													isRecordForStaticArray = dbConnector.isRecordForStaticArray(FILE);
												} catch(Exception eee){}
											}

											// Recordings are also kept in SoundRecorderActivity's
											// static list, so matching entries get the new album
											// name and id in place.
											if(SoundRecorderActivity.allSongs != null && isRecordForStaticArray) {
												for(int i=0; i<SoundRecorderActivity.allSongs.size(); i++) {
													if(SoundRecorderActivity.allSongs.get(i).getCurrentFile().equals(FILE)) {
														SoundRecorderActivity.allSongs.get(i).setCurrentAlbum(newTitle);
														SoundRecorderActivity.allSongs.get(i).setCurrentAlbumID(albumID);
													}
												}
											}
										}
										} finally { if (cursor != null) cursor.close(); }
									}
									catch(Exception e) {
										isRename = false;
									}

									// Only a successful rename reloads the list; after a failure
									// the list stays as it was.
									if(!isRename) {
										Toast.makeText(ShowNotesAllSongsActivity.this, getString(R.string.playlistactivity_rename_failed), 
												Toast.LENGTH_SHORT).show();
									}
									else { 
										ArrayList<TSong> allSongs;
										if(isSearching) {
											allSongs = new ArrayList<TSong>();
											try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput, orderAll, is_record); }
											catch(Exception e) {
												try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput, orderAll, is_record); }
												catch(Exception ee) {}
											}
											noItems.setText(getString(R.string.mainactivity_no_items_search));
										}
										else {
											allSongs = new ArrayList<TSong>();
											try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,is_record); }
											catch(Exception e) {
												try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,is_record); }
												catch(Exception ee) {}
											}
											noItems.setText(getString(R.string.mainactivity_no_items));
										}

										MainActivity.isDeletedOrRenamed = true;
										if(MainActivity.isTablet) {
											adapterAll = new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.tablet_listitem_manage, allSongs);
										}
										else {
											adapterAll = new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.listitem_manage, allSongs);
										}
										int index_great  	= currentPlaylist.getFirstVisiblePosition();
										View v_great      	= currentPlaylist.getChildAt(0);
										int top_great 	 	= (v_great == null) ? 0 : v_great.getTop();

										currentPlaylist.setAdapter(adapterAll);
										currentPlaylist.setSelectionFromTop(index_great, top_great);

										Toast.makeText(ShowNotesAllSongsActivity.this, getString(R.string.playlistactivity_successfully_renamed), 
												Toast.LENGTH_SHORT).show();
									}
									InputMethodManager imm = (InputMethodManager) getSystemService(
										      INPUT_METHOD_SERVICE);
										    imm.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);
									renameDialog.dismiss();
									deleteAndRenameDialog.dismiss();
								}
							});

							ImageButton btCancel  = (ImageButton) renameDialog.findViewById(R.id.renameButtonCancel);
							btCancel.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
									
									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);
									renameDialog.dismiss();
								}
							});
							renameDialog.show();
						}
					});

					// Artist rename follows the album rename step for step, using ARTIST and
					// ARTIST_ID instead of the album columns and updateArtistOfCurrentFile for the
					// database.
					renaming_artist.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
							
							// custom dialog
							final Dialog renameDialog = new Dialog(ShowNotesAllSongsActivity.this, R.style.DialogThemeWithCorners);
							renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							
							if(MainActivity.isTablet) {
								renameDialog.setContentView(R.layout.tablet_rename_dialog);
							}
							else {
								renameDialog.setContentView(R.layout.rename_dialog);
							}

							WindowManager wm = getWindowManager();
							DisplayMetrics metrics = new DisplayMetrics();
							wm.getDefaultDisplay().getMetrics(metrics);
							int width = metrics.widthPixels;

							LinearLayout tabLayout  = (LinearLayout)renameDialog.findViewById(R.id.rename_dialog_id);
							tabLayout.setMinimumWidth(width);
							
							renameDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

							String rename_title_pom = "", rename_displayName_pom_pom = "";
							
							TextView renameTitleSong = (TextView) renameDialog.findViewById(R.id.renameTitleSong);
							renameTitleSong.setVisibility(View.VISIBLE);
							
							try{ rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE); } catch(Exception e) { 
								try{ rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE); } catch(Exception ee) {}
							}
							renameTitleSong.setText(rename_displayName_pom_pom);
							
							TextView renameTitle = (TextView) renameDialog.findViewById(R.id.renameTitle);
							try{ rename_title_pom = dbConnector.getArtistNameForCurrentFile(FILE); } catch(Exception e) { 
								try{ rename_title_pom = dbConnector.getArtistNameForCurrentFile(FILE); } catch(Exception ee) {}
							}
							renameTitle.setText(rename_title_pom);

							renameDialog.setCancelable(true);
							TextView renameTextView	= (TextView) renameDialog.findViewById(R.id.renameTextView);									
							renameTextView.setText(getString(R.string.playlistactivity_new_title_artist));
							
							final EditText renameEditText = (EditText) renameDialog.findViewById(R.id.renameEditText);
							renameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
							renameEditText.setText(rename_title_pom);
							renameEditText.setSelection(0, renameEditText.getText().length());
							renameEditText.requestFocus();
							
							InputMethodManager imm = (InputMethodManager) getSystemService(
								      INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
								    InputMethodManager.HIDE_IMPLICIT_ONLY);

							ImageButton btOK = (ImageButton) renameDialog.findViewById(R.id.renameButtonOK);
							btOK.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
									
									boolean isRename = false;
									String newTitle = renameEditText.getText().toString();
									try {
										String data = FILE;
										ContentResolver resolver = getContentResolver();
										String where = MediaStore.Audio.Media.DATA + "=?";
										String[] selectionArgs = new String[]{data};
										ContentValues values = new ContentValues();
										values.put(MediaStore.Audio.AudioColumns.ARTIST, newTitle);
										resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, where, selectionArgs);

										String[] projection = new String[]{MediaStore.Audio.AudioColumns.ARTIST_ID};
										Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where, selectionArgs, null);
										try {
										if (cursor != null && cursor.getCount() > 0){
											isRename = true;
											cursor.moveToFirst();
											int artistID = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST_ID));
											
											try{
												dbConnector.updateArtistOfCurrentFile(newTitle, String.valueOf(artistID), FILE);
											}
											catch(Exception e) {
												try{
													dbConnector.updateArtistOfCurrentFile(newTitle, String.valueOf(artistID), FILE);
												} 
												catch(Exception ee) { isRename = false; }
											}

											boolean isRecordForStaticArray = false;
											try{
												isRecordForStaticArray = dbConnector.isRecordForStaticArray(FILE);
											}
											catch(Exception ee) {
												try{
													isRecordForStaticArray = dbConnector.isRecordForStaticArray(FILE);
												} catch(Exception eee){}
											}

											if(SoundRecorderActivity.allSongs != null && isRecordForStaticArray) {
												for(int i=0; i<SoundRecorderActivity.allSongs.size(); i++) {
													if(SoundRecorderActivity.allSongs.get(i).getCurrentFile().equals(FILE)) {
														SoundRecorderActivity.allSongs.get(i).setCurrentArtist(newTitle);
														SoundRecorderActivity.allSongs.get(i).setCurrentArtistID(artistID);
													}
												}
											}
										}
										} finally { if (cursor != null) cursor.close(); }
									}
									catch(Exception e) {
										isRename = false;
									}

									if(!isRename) {
										Toast.makeText(ShowNotesAllSongsActivity.this, getString(R.string.playlistactivity_rename_failed), 
												Toast.LENGTH_SHORT).show();
									}
									else { 
										ArrayList<TSong> allSongs;
										if(isSearching) {
											allSongs = new ArrayList<TSong>();
											try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput, orderAll, is_record); }
											catch(Exception e) {
												try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput, orderAll, is_record); }
												catch(Exception ee) {}
											}
											noItems.setText(getString(R.string.mainactivity_no_items_search));
										}
										else {
											allSongs = new ArrayList<TSong>();
											try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,is_record); }
											catch(Exception e) {
												try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,is_record); }
												catch(Exception ee) {}
											}
											noItems.setText(getString(R.string.mainactivity_no_items));
										}

										MainActivity.isDeletedOrRenamed = true;
										if(MainActivity.isTablet) {
											adapterAll = new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.tablet_listitem_manage, allSongs);
										}
										else {
											adapterAll = new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.listitem_manage, allSongs);
										}
										int index_great  	= currentPlaylist.getFirstVisiblePosition();
										View v_great      	= currentPlaylist.getChildAt(0);
										int top_great 	 	= (v_great == null) ? 0 : v_great.getTop();

										currentPlaylist.setAdapter(adapterAll);
										currentPlaylist.setSelectionFromTop(index_great, top_great);

										Toast.makeText(ShowNotesAllSongsActivity.this, getString(R.string.playlistactivity_successfully_renamed), 
												Toast.LENGTH_SHORT).show();

									}
									InputMethodManager imm = (InputMethodManager) getSystemService(
										      INPUT_METHOD_SERVICE);
										    imm.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);
									renameDialog.dismiss();
									deleteAndRenameDialog.dismiss();
								}
							});

							ImageButton btCancel  = (ImageButton) renameDialog.findViewById(R.id.renameButtonCancel);
							btCancel.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
									
									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);
									renameDialog.dismiss();
								}
							});
							renameDialog.show();
						}
					});

					// Title rename: the dialog heading shows the current display name, and the
					// edit box starts with the stored title.
					renaming.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
							
							// custom dialog
							final Dialog renameDialog = new Dialog(ShowNotesAllSongsActivity.this,R.style.DialogThemeWithCorners);
							renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							
							if(MainActivity.isTablet) {
								renameDialog.setContentView(R.layout.tablet_rename_dialog);
							}
							else {
								renameDialog.setContentView(R.layout.rename_dialog);
							}

							WindowManager wm = getWindowManager();
							DisplayMetrics metrics = new DisplayMetrics();
							wm.getDefaultDisplay().getMetrics(metrics);
							int width = metrics.widthPixels;

							LinearLayout tabLayout  = (LinearLayout)renameDialog.findViewById(R.id.rename_dialog_id);
							tabLayout.setMinimumWidth(width);

							renameDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

							TextView renameTitle = (TextView) renameDialog.findViewById(R.id.renameTitle);
							
							String rename_title_pom = "", rename_displayName_pom_pom = "";
							
							try{ rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE); } catch(Exception e) { 
								try{ rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE); } catch(Exception ee) {}
							}
							// Copied into a final local so the OK listener can read it; the
							// extension for the new display name comes from it.
							final String rename_displayName_pom = rename_displayName_pom_pom;
							renameTitle.setText(rename_displayName_pom);

							try{ rename_title_pom = dbConnector.getTitleOfCurrentFile(FILE); } catch(Exception e) { 
								try{ rename_title_pom = dbConnector.getTitleOfCurrentFile(FILE); } catch(Exception ee) {}
							}

							renameDialog.setCancelable(true);
							TextView renameTextView	= (TextView) renameDialog.findViewById(R.id.renameTextView);									
							renameTextView.setText(getString(R.string.playlistactivity_new_title_song));
							
							final EditText renameEditText = (EditText) renameDialog.findViewById(R.id.renameEditText);
							renameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
							renameEditText.setText(rename_title_pom);
							renameEditText.setSelection(0, renameEditText.getText().length());
							renameEditText.requestFocus();
							
							InputMethodManager imm = (InputMethodManager) getSystemService(
								      INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
								    InputMethodManager.HIDE_IMPLICIT_ONLY);

							ImageButton btOK = (ImageButton) renameDialog.findViewById(R.id.renameButtonOK);
							btOK.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// The MediaStore update is not checked. If both database
									// attempts fail, the failure toast is shown instead.
									if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
									
									String data = FILE;
									ContentResolver resolver = getContentResolver();
									String where = MediaStore.Audio.Media.DATA + "=?";
									String[] selectionArgs = new String[]{data};
									String newTitle = renameEditText.getText().toString();
									// The new display name is the new title plus the last
									// dot-separated part of the old display name. For example, old
									// "take1.3gp" with new title "Lecture" gives "Lecture.3gp".
									List<String> audiofile_list = new ArrayList<String>(Arrays.asList(rename_displayName_pom.split("\\.")));
									String suffix = "." + audiofile_list.get(audiofile_list.size() - 1);
									String newDisplayName = newTitle + suffix;

									ContentValues values = new ContentValues();
									// TITLE and DISPLAY_NAME change together. The file on disk
									// keeps its path, and DATA stays the key that finds the row.
									values.put(MediaStore.Audio.AudioColumns.TITLE, newTitle);
									values.put(MediaStore.MediaColumns.DISPLAY_NAME, newDisplayName);
									resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, where, selectionArgs);

									boolean isRecordForStaticArray = false;
									try{
										isRecordForStaticArray = dbConnector.isRecordForStaticArray(FILE);
									}
									catch(Exception ee) {
										try{
											isRecordForStaticArray = dbConnector.isRecordForStaticArray(FILE);
										} catch(Exception eee){}
									}

									// The refresh and the button update below run whether or not
									// the database update worked.
									boolean isRename = true;
									try{
										dbConnector.updateTitleAndDisplayNameAccordingToFileAndWithNewTitleName(newTitle, newDisplayName, FILE);
									}
									catch(Exception e) {
										try{
											dbConnector.updateTitleAndDisplayNameAccordingToFileAndWithNewTitleName(newTitle, newDisplayName, FILE);
										}
										catch(Exception ee) { isRename = false; }
									}

									ArrayList<TSong> allSongs;
									if(isSearching) {
										allSongs = new ArrayList<TSong>();
										try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput, orderAll, is_record); }
										catch(Exception e) {
											try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput, orderAll, is_record); }
											catch(Exception ee) {}
										}
										noItems.setText(getString(R.string.mainactivity_no_items_search));
									}
									else {
										allSongs = new ArrayList<TSong>();
										try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,is_record); }
										catch(Exception e) {
											try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,is_record); }
											catch(Exception ee) {}
										}
										noItems.setText(getString(R.string.mainactivity_no_items));
									}

									MainActivity.isDeletedOrRenamed = true;
									if(MainActivity.isTablet) {
										adapterAll = new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.tablet_listitem_manage, allSongs);
									}
									else {
										adapterAll = new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.listitem_manage, allSongs);
									}
									
									int index_great  	= currentPlaylist.getFirstVisiblePosition();
									View v_great      	= currentPlaylist.getChildAt(0);
									int top_great 	 	= (v_great == null) ? 0 : v_great.getTop();

									currentPlaylist.setAdapter(adapterAll);
									currentPlaylist.setSelectionFromTop(index_great, top_great);

									// Sets the new title and display name on any matching
									// SoundRecorderActivity entries in place.
									if(SoundRecorderActivity.allSongs != null && isRecordForStaticArray) {
										for(int i=0; i<SoundRecorderActivity.allSongs.size(); i++) {
											if(SoundRecorderActivity.allSongs.get(i).getCurrentFile().equals(FILE)) {
												SoundRecorderActivity.allSongs.get(i).setCurrentTitle(newTitle);
												SoundRecorderActivity.allSongs.get(i).setCurrentName(newDisplayName);
											}
										}
									}
									
									noItems.setVisibility(View.GONE);
									if (allSongs.size() < 1) {
										noItems.setVisibility(View.VISIBLE);
										add_remove.setVisibility(View.GONE);
										select_all.setVisibility(View.GONE);
										order_allButton.setVisibility(View.GONE);
									}
									else {
										if(MainActivity.isTablet) {
											add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
										}
										else {
											add_remove.setBackgroundResource(R.drawable.playlist_add);
										}
										add_remove.setVisibility(View.VISIBLE);
										select_all.setVisibility(View.VISIBLE);
										order_allButton.setVisibility(View.VISIBLE);
										add_remove.setTag("add");
									}

									InputMethodManager imm = (InputMethodManager) getSystemService(
										      INPUT_METHOD_SERVICE);
										    imm.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);
									Toast.makeText(ShowNotesAllSongsActivity.this, getString(isRename ? R.string.playlistactivity_successfully_renamed : R.string.playlistactivity_rename_failed),
											Toast.LENGTH_SHORT).show();

									renameDialog.dismiss();
									deleteAndRenameDialog.dismiss();
								}
							});

							ImageButton btCancel  = (ImageButton) renameDialog.findViewById(R.id.renameButtonCancel);
							btCancel.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
									
									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);
									renameDialog.dismiss();
								}
							});
							renameDialog.show();
						}
					});

					ImageButton canceling  = (ImageButton) deleteAndRenameDialog.findViewById(R.id.canceling);
					canceling.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
							
							deleteAndRenameDialog.dismiss();
						}
					});

					deleteAndRenameDialog.setCancelable(true);
					deleteAndRenameDialog.show();
				}
				else if(adapterNotes != null && currentPlaylist.getAdapter().equals(adapterNotes)) {
					final Dialog notesAddSongDialog = new Dialog(ShowNotesAllSongsActivity.this,R.style.DialogThemeWithCorners);
					notesAddSongDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					
					if(MainActivity.isTablet) {
						notesAddSongDialog.setContentView(R.layout.tablet_notes_add_to_current_playlist_layout);
					}
					else {
						notesAddSongDialog.setContentView(R.layout.notes_add_to_current_playlist_layout);
					}

					notesAddSongDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

					WindowManager wm = getWindowManager();
					DisplayMetrics metrics = new DisplayMetrics();
					wm.getDefaultDisplay().getMetrics(metrics);
					int width = metrics.widthPixels;

					LinearLayout linLayout			  = (LinearLayout)notesAddSongDialog.findViewById(R.id.notes_add_to_current_playlist_layout_id);
					linLayout.setMinimumWidth(width);

					// layout components
					ImageButton btOK 	= (ImageButton) notesAddSongDialog.findViewById(R.id.notes_add_song_ok);
					ImageButton btCancel 	= (ImageButton) notesAddSongDialog.findViewById(R.id.notes_add_song_cancel);

					Bundle savedInstanceStateBundle = new Bundle();
					savedInstanceStateBundle = (Bundle)view.getTag();
					final String notes_add_current_file = savedInstanceStateBundle.getString("current_file");

					btOK.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
							
							// The add call returns a code: 0 shows the failure message, and 0 is
							// also the value left when both attempts throw; 1 shows the
							// already-added message and 2 the success message. Any other value
							// shows no toast.
							int notes_song_added = 0;
							if(_adding_top) {
								try { notes_song_added = dbConnector.updateCurrentFileFlagAddedOnTheTop(notes_add_current_file); } 
								catch(Exception e) {
									try { notes_song_added = dbConnector.updateCurrentFileFlagAddedOnTheTop(notes_add_current_file); } 
									catch(Exception ee) {}
								}
							}
							else {
								try { notes_song_added = dbConnector.updateCurrentFileFlagAdded(notes_add_current_file); } 
								catch(Exception e) {
									try { notes_song_added = dbConnector.updateCurrentFileFlagAdded(notes_add_current_file); } 
									catch(Exception ee) {}
								}
							}
							if(notes_song_added == 0) { 
								Toast.makeText(ShowNotesAllSongsActivity.this, getString(R.string.mainactivity_adding_items_failed),
										Toast.LENGTH_SHORT).show(); 
							}
							else if(notes_song_added == 1) {
								Toast.makeText(ShowNotesAllSongsActivity.this, getString(R.string.mainactivity_adding_items_already),
										Toast.LENGTH_SHORT).show(); 
							}
							else if(notes_song_added == 2){
								Toast.makeText(ShowNotesAllSongsActivity.this, getString(R.string.mainactivity_adding_items_ok),
										Toast.LENGTH_SHORT).show(); 
							}

							notesAddSongDialog.dismiss();
						}
					}); 

					btCancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
							
							notesAddSongDialog.dismiss();
						}
					}); 
					notesAddSongDialog.show();
				}
				return true;
			}

		});

		// Tapping a file row switches the same list to that file's notes and turns the toolbar
		// into the notes toolbar. Tapping a note row pauses any playing player and opens the note
		// in NestedShowNotesActivity.
		currentPlaylist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if(adapterAll != null && currentPlaylist.getAdapter().equals(adapterAll)) {
					// Hides the file-list actions; delete-all, note sorting and back take their
					// place below.
					select_all.setVisibility(View.GONE);
					add_remove.setVisibility(View.GONE);
					order_allButton.setVisibility(View.GONE);

					// The tag is the path set by GroupAdapterAll.
					currentFile = v.getTag().toString();

					// Listeners are registered again on each drill-in. Setting a listener replaces
					// the earlier one, so they do not pile up.
					show_notes_delete_all = (ColorFilterButton) findViewById(R.id.show_notes_delete_all);
					show_notes_delete_all.setVisibility(View.VISIBLE);
					show_notes_delete_all.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
							
							// custom dialog
							final Dialog deleteDialog = new Dialog(ShowNotesAllSongsActivity.this,R.style.DialogThemeWithCorners);
							deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							if(MainActivity.isTablet) {
								deleteDialog.setContentView(R.layout.tablet_delete_dialog);
							}
							else {
								deleteDialog.setContentView(R.layout.delete_dialog);
							}

							WindowManager wm = getWindowManager();
							DisplayMetrics metrics = new DisplayMetrics();
							wm.getDefaultDisplay().getMetrics(metrics);
							int width = metrics.widthPixels;

							LinearLayout linLayout  = (LinearLayout)deleteDialog.findViewById(R.id.delete_dialog_id);
							linLayout.setMinimumWidth(width);

							deleteDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

							TextView deleteTitle	= (TextView) deleteDialog.findViewById(R.id.deleteTitle);
							try { deleteTitle.setText(dbConnector.getTitleOfCurrentFile(currentFile)); }
							catch(Exception e) { 
								try { deleteTitle.setText(dbConnector.getTitleOfCurrentFile(currentFile)); }
								catch(Exception ee) {}
							}

							deleteDialog.setCancelable(true);
							TextView deleteTextView	= (TextView) deleteDialog.findViewById(R.id.deleteTextView);
							deleteTextView.setText(getString(R.string.mainactivity_delete_all_notes_current));

							ImageButton btOK = (ImageButton) deleteDialog.findViewById(R.id.deleteButtonOK);
							btOK.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
									
									// Marks every note of currentFile as deleted, then loads that
									// file's notes into a new adapter.
									try {
										dbConnector.setIsDeletedForAllNotesInPoleListAccordingToCurrentFile(currentFile);
									} 
									catch(Exception e) {
										try {
											dbConnector.setIsDeletedForAllNotesInPoleListAccordingToCurrentFile(currentFile);
										} 
										catch(Exception ee) {}
									}

									List<MyListClass> all = new ArrayList<MyListClass>();
									try { all = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, false); }
									catch(Exception e) { 
										try { all = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, false); }
										catch(Exception ee) {}
									}
									if(MainActivity.isTablet) {
										adapterNotes = new GroupAdapterNotes(ShowNotesAllSongsActivity.this, R.layout.tablet_show_notes_listitem, all);
									}
									else {
										adapterNotes = new GroupAdapterNotes(ShowNotesAllSongsActivity.this, R.layout.show_notes_listitem, all);
									}
									currentPlaylist.setAdapter(adapterNotes);

									deleteDialog.dismiss();
								}
							});

							ImageButton btCancel  = (ImageButton) deleteDialog.findViewById(R.id.deleteButtonCancel);
							btCancel.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
									
									deleteDialog.dismiss();
								}
							});

							deleteDialog.show();
						} 
					});

					// Shows the note sorting button. Its dialog makes both time options visible
					// before the stored code picks the checked button, and an unknown code falls
					// back to time ascending.
					show_notes_sorting.setVisibility(View.VISIBLE);
					show_notes_sorting.setOnClickListener(null);
					show_notes_sorting.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
							
							final Dialog radiogroupDialog = new Dialog(ShowNotesAllSongsActivity.this,R.style.DialogThemeWithCorners);
							radiogroupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

							if(MainActivity.isTablet) {
								radiogroupDialog.setContentView(R.layout.tablet_show_notes_radiogroup);
							}
							else {
								radiogroupDialog.setContentView(R.layout.show_notes_radiogroup);
							}
							
							radiogroupDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
							radiogroupDialog.setCancelable(true);

							WindowManager wm = getWindowManager();
							DisplayMetrics metrics = new DisplayMetrics();
							wm.getDefaultDisplay().getMetrics(metrics);
							int width = metrics.widthPixels;

							LinearLayout linLayout  = (LinearLayout)radiogroupDialog.findViewById(R.id.show_notes_radiogroup_layout_id);
							linLayout.setMinimumWidth(width);

							radiogroupDialog.show();

							final RadioGroup sort_radiogroup = (RadioGroup) radiogroupDialog.findViewById(R.id.sort_radiogroup);

							int sorting = show_notes_sorting_current;

							sort_radiogroup.findViewById(R.id.sort_time_asc).setVisibility(View.VISIBLE);
							sort_radiogroup.findViewById(R.id.sort_time_desc).setVisibility(View.VISIBLE);

							switch(sorting) {
							case 0:sort_radiogroup.check(R.id.sort_time_asc);break;
							case 1:sort_radiogroup.check(R.id.sort_time_desc);break;
							case 2:sort_radiogroup.check(R.id.sort_id_asc);break;
							case 3:sort_radiogroup.check(R.id.sort_id_desc);break;
							case 4:sort_radiogroup.check(R.id.sort_notes_asc);break;
							case 5:sort_radiogroup.check(R.id.sort_notes_desc);break;
							case 6:sort_radiogroup.check(R.id.sort_song_asc);break;
							case 7:sort_radiogroup.check(R.id.sort_song_desc);break;
							default:sort_radiogroup.check(R.id.sort_time_asc);break;
							}

							ImageButton sort_ok  = (ImageButton) radiogroupDialog.findViewById(R.id.sort_buttonOK);
							sort_ok.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
									
									// Maps the checked button back to a code from 0 to 7. For
									// example, song descending gives 7, which is saved and used
									// for the reload.
									int selectedId = sort_radiogroup.getCheckedRadioButtonId();
									switch(selectedId)
									{
									case R.id.sort_id_asc:selectedId = 2;break;
									case R.id.sort_id_desc:selectedId = 3;break;
									case R.id.sort_time_asc:selectedId = 0;break;
									case R.id.sort_time_desc:selectedId = 1;break;
									case R.id.sort_notes_asc:selectedId = 4;break;
									case R.id.sort_notes_desc:selectedId = 5;break;
									case R.id.sort_song_asc:selectedId = 6;break;
									case R.id.sort_song_desc:selectedId = 7;break;
									default: selectedId = 0;break;
									}
									show_notes_sorting_current = selectedId;
									preference.setShowNotesNotesOrderAll(show_notes_sorting_current);
									List<MyListClass> all = new ArrayList<MyListClass>();
									try { all = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, is_record); }
									catch(Exception e) { 
										try { all = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, is_record); }
										catch(Exception ee) {}
									}
									if(MainActivity.isTablet) {
										adapterNotes = new GroupAdapterNotes(ShowNotesAllSongsActivity.this, R.layout.tablet_listitem_manage, all);
									}
									else {
										adapterNotes = new GroupAdapterNotes(ShowNotesAllSongsActivity.this, R.layout.listitem_manage, all);
									}
									int index_great  	= currentPlaylist.getFirstVisiblePosition();
									View v_great      	= currentPlaylist.getChildAt(0);
									int top_great 	 	= (v_great == null) ? 0 : v_great.getTop();

									currentPlaylist.setAdapter(adapterNotes);
									currentPlaylist.setSelectionFromTop(index_great, top_great);

									radiogroupDialog.dismiss();
								}
							});

							ImageButton sort_cancel  = (ImageButton) radiogroupDialog.findViewById(R.id.sort_buttonCancel);
							sort_cancel.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
									
									radiogroupDialog.dismiss();
								}
							});
						}
					});

					// Loads this file's notes first. The file list's scroll position is saved into
					// the nested fields before setAdapter replaces the rows.
					List<MyListClass> all = new ArrayList<MyListClass>();
					try { all = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, is_record); }
					catch(Exception e) { 
						try { all = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, is_record); }
						catch(Exception ee) {}
					}
					
					index_great_nested  	= currentPlaylist.getFirstVisiblePosition();
					v_great_nested      	= currentPlaylist.getChildAt(0);
					top_great_nested 	 	= (v_great_nested == null) ? 0 : v_great_nested.getTop();

					if(MainActivity.isTablet) {
						adapterNotes = new GroupAdapterNotes(ShowNotesAllSongsActivity.this, R.layout.tablet_listitem_manage, all);
					}
					else {
						adapterNotes = new GroupAdapterNotes(ShowNotesAllSongsActivity.this, R.layout.listitem_manage, all);
					}
					
					currentPlaylist.setAdapter(adapterNotes);
					
					// The back button restores the file list. It reruns the search or full query,
					// installs a file adapter at the saved scroll position, swaps the toolbar back
					// and reopens the search bar if it was open. onBackPressed repeats the same
					// steps.
					if(back_button != null) {
						back_button.setVisibility(View.VISIBLE);
						back_button.setOnClickListener(null);
						back_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) 
							{
								if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
								
								show_notes_delete_all.setVisibility(View.GONE);
								select_all.setVisibility(View.VISIBLE);
								add_remove.setVisibility(View.VISIBLE);
								order_allButton.setVisibility(View.VISIBLE);
								show_notes_sorting.setVisibility(View.GONE);

								ArrayList<TSong> allSongs = new ArrayList<TSong>();
								if(isSearching) {
									try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput, orderAll, is_record); }
									catch(Exception e) {
										try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput, orderAll, is_record); }
										catch(Exception ee) {}
									}
									noItems.setText(getString(R.string.mainactivity_no_items_search));
								}
								else {
									try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,is_record); }
									catch(Exception e) {
										try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,is_record); }
										catch(Exception ee) {}
									}
									noItems.setText(getString(R.string.mainactivity_no_items));
								}
								if(MainActivity.isTablet) {
									adapterAll = new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.listitem_manage, allSongs);
								}
								else {
									adapterAll = new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.listitem_manage, allSongs);
								}
								currentPlaylist.setAdapter(adapterAll);
								currentPlaylist.setSelectionFromTop(index_great_nested, top_great_nested);
								
								back_button.setVisibility(View.GONE);
								searchLook.setVisibility(View.VISIBLE);
								if(isSearchVisible) {
									searchEditText.setVisibility(View.VISIBLE);
									searchOk.setVisibility(View.VISIBLE);
									searchCancel.setVisibility(View.VISIBLE);
									isSearchVisible = false;
								}
							}
						});
					}

					// Records whether the search bar is open, then hides all the search controls
					// while notes are listed.
					isSearchVisible = false;
					if(searchEditText.getVisibility() == View.VISIBLE) {
						isSearchVisible = true;
					}

					searchLook.setVisibility(View.GONE);
					searchEditText.setVisibility(View.GONE);
					searchOk.setVisibility(View.GONE);
					searchCancel.setVisibility(View.GONE);

				}
				else if(adapterNotes != null && currentPlaylist.getAdapter().equals(adapterNotes)) {
					// Pauses whichever player is playing by clicking its own play button, and
					// records which one it was so onActivityResult can resume it. If an exception
					// occurs, the remaining checks are skipped.
					try{
						if(MainActivity.player != null && MainActivity.player.isPlaying()) {
							MainActivity.playButton.performClick();
							nestedShowNoteBooleanPlaying = true;
							try {
								MainService.setMediaPlayer();
							} catch(Exception e){}
						}
						if(PlaylistActivity.mp != null && PlaylistActivity.mp.isPlaying()) {
							PlaylistActivity.recordPlayButton.performClick();
							try {
								MainService.setMediaPlayer();
							} catch(Exception e){}
							nestedShowNoteBooleanPlayingFromPlaylistActivity = true;
						}
						
						if(SoundRecorderActivity.mp != null && SoundRecorderActivity.mp.isPlaying()) {
							SoundRecorderActivity.recordPlayButton.performClick();
							try {
								MainService.setMediaPlayer();
							} catch(Exception e){}
							nestedShowNoteBooleanPlayingFromSoundRecordActivity = true;
						}
					}
					catch(Exception e) {}
					
					// Passes the note's file, time position and text from the row's Bundle.
					// Request code 2 sends the result to the resume branch of onActivityResult.
					Bundle savedInstanceStateBundle = new Bundle();
					savedInstanceStateBundle = (Bundle) v.getTag();
					Intent intent = new Intent(ShowNotesAllSongsActivity.this, NestedShowNotesActivity.class);
					intent.putExtra("current_file", savedInstanceStateBundle.getString("current_file"));
					intent.putExtra("seekbar_progress", savedInstanceStateBundle.getDouble("seekbar_progress"));
					intent.putExtra("current_note", savedInstanceStateBundle.getString("current_note"));
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, 2);
				}
			}

		});

		// The search controls start hidden. The TextWatcher callbacks of this class are empty, so
		// typing only drives the suggestion filter of the adapter that searchLook installs.
		searchEditText 	= (AutoCompleteTextView) findViewById(R.id.search_edittext);
		searchLook		= (ColorFilterButton) findViewById(R.id.search_look);
		searchOk		= (ColorFilterButton) findViewById(R.id.search_ok);
		searchCancel	= (ColorFilterButton) findViewById(R.id.search_cancel);
		
		searchEditText.setVisibility(View.GONE);
		searchOk.setVisibility(View.GONE);
		searchCancel.setVisibility(View.GONE);

		searchEditText.addTextChangedListener(this);

		searchEditText.setSelection(0, searchEditText.getText().length());
		searchEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// The suggestions drop down across the full screen width measured earlier.
		searchEditText.setDropDownWidth(widthAutoSuggestion);

		// Choosing a suggestion fills the box and then runs the same search as the OK button.
		searchEditText.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int arg2,
					long arg3) {
				searchOk.performClick();
			}
		});

		// Shows or hides the search bar. Opening it focuses the box, forces the keyboard and loads
		// suggestion titles. Closing it hides the keyboard, waits 100 ms on the UI thread and
		// hides the controls. Closing does not clear isSearching, so the list stays filtered.
		searchLook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
				
				if(searchEditText.getVisibility() == View.GONE) {
					searchEditText.setVisibility(View.VISIBLE);
					searchOk.setVisibility(View.VISIBLE);
					searchCancel.setVisibility(View.VISIBLE);
					searchEditText.requestFocus();
					
					InputMethodManager imm = (InputMethodManager) getSystemService(
						      INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						    InputMethodManager.HIDE_IMPLICIT_ONLY);

						// Records and songs pass different arguments to the title lookup. If both
						// attempts fail, titles stays empty.
						List<String> titles = new ArrayList<String>();
						if(is_record) {
							try { titles = new ArrayList<String>(dbConnector.getAllTitlesForSearch(30)); }
							catch(Exception e) { 
								try { titles = new ArrayList<String>(dbConnector.getAllTitlesForSearch(30)); }
								catch(Exception ee) {}
							}
						}
						else {
							try { titles = new ArrayList<String>(dbConnector.getAllTitlesForSearch(20)); }
							catch(Exception e) { 
								try { titles = new ArrayList<String>(dbConnector.getAllTitlesForSearch(20)); }
								catch(Exception ee) {}
							}
						}
					
						// Both branches build the same adapter, because CustomArrayAdapter.getView
						// picks the tablet row layout itself.
						CustomArrayAdapter adapter;
						if(MainActivity.isTablet) {
							adapter = new CustomArrayAdapter(ShowNotesAllSongsActivity.this, R.layout.auto_suggestions, 
									titles);
						}
						else {
							adapter = new CustomArrayAdapter(ShowNotesAllSongsActivity.this, R.layout.auto_suggestions, 
									titles);
						}
						searchEditText.setAdapter(adapter);
						

				}
				else {
					InputMethodManager im = (InputMethodManager) ShowNotesAllSongsActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
					try { Thread.sleep(100); } catch (InterruptedException e) {}
					searchEditText.setVisibility(View.GONE);
					searchOk.setVisibility(View.GONE);
					searchCancel.setVisibility(View.GONE);
				}
				
			}
		});

		// Clears the search fully, reloads the unfiltered list and shows or hides the bulk buttons
		// again. The scroll position is not kept on this path.
		searchCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
				
				InputMethodManager im = (InputMethodManager) ShowNotesAllSongsActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				try { Thread.sleep(100); } catch (InterruptedException e) {}
				searchInput = "";
				searchEditText.setText("");
				searchEditText.setVisibility(View.GONE);
				searchOk.setVisibility(View.GONE);
				searchCancel.setVisibility(View.GONE);

				noItems.setText(getString(R.string.mainactivity_no_items));
				isSearching = false;
				ArrayList<TSong> allSongs = new ArrayList<TSong>();
				try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,is_record); }
				catch(Exception e) {
					try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,is_record); }
					catch(Exception ee) {}
				}

				if(MainActivity.isTablet) {
					adapterAll = new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.listitem_manage, allSongs);
				}
				else {
					adapterAll = new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.listitem_manage, allSongs);
				}
				currentPlaylist.setAdapter(adapterAll);
				noItems.setVisibility(View.GONE);
				if (allSongs.size() < 1) {
					noItems.setVisibility(View.VISIBLE);
					add_remove.setVisibility(View.GONE);
					select_all.setVisibility(View.GONE);
					order_allButton.setVisibility(View.GONE);
				}
				else {
					if(MainActivity.isTablet) {
						add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
					}
					else {
						add_remove.setBackgroundResource(R.drawable.playlist_add);
					}
					add_remove.setVisibility(View.VISIBLE);
					select_all.setVisibility(View.VISIBLE);
					order_allButton.setVisibility(View.VISIBLE);
					add_remove.setTag("add");
				}
			}
		});

		// Stores the typed text as the search, then reloads the filtered list and shows or hides
		// the buttons. With no match, the no-items text switches to its search wording.
		searchOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
				
				searchInput = (String) searchEditText.getText().toString();
				isSearching = true;
				InputMethodManager im = (InputMethodManager) ShowNotesAllSongsActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				try { Thread.sleep(100); } catch (InterruptedException e) {}

				ArrayList<TSong> allSongs = new ArrayList<TSong>();
				try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput,
						orderAll, is_record); }
				catch(Exception e) { 
					try{ allSongs	= (ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput,
							orderAll, is_record); }
					catch(Exception ee) {}
				}
				if(MainActivity.isTablet) {
					adapterAll = new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.listitem_manage, allSongs);
				}
				else {
					adapterAll = new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.listitem_manage, allSongs);
				}
				currentPlaylist.setAdapter(adapterAll);
				noItems.setVisibility(View.GONE);
				if (allSongs.size() < 1) {
					noItems.setVisibility(View.VISIBLE);
					noItems.setText(getString(R.string.mainactivity_no_items_search));
					add_remove.setVisibility(View.GONE);
					select_all.setVisibility(View.GONE);
					order_allButton.setVisibility(View.GONE);
				}
				else {
					if(MainActivity.isTablet) {
						add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
					}
					else {
						add_remove.setBackgroundResource(R.drawable.playlist_add);
					}
					add_remove.setVisibility(View.VISIBLE);
					select_all.setVisibility(View.VISIBLE);
					order_allButton.setVisibility(View.VISIBLE);
					add_remove.setTag("add");
				}
			}
		});
		// Runs last, once all the buttons have been found, and greys out add and select when every
		// song is already added.
		disableAddAndSelectForAdding();
		
	}

	/**
	 * Starts the analytics session for this activity; any exception is ignored, so tracking
	 * problems do not stop the screen.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try
		{
		EasyTracker.getInstance(this).activityStart(this);
		}
		catch (Exception er)
		{
		}
	}

	/**
	 * When isHashSignatureCorrect returns false, this deletes backup.txt from external storage,
	 * clears the static poleList and saves it before the activity stops. saveArrayFile then writes
	 * the empty list to file3.txt and to a new backup.txt.
	 */
	@Override
	protected void onStop() {
		if(isHashSignatureCorrect()==false)
		{
			try
			{
			File root = Environment.getExternalStorageDirectory();
			File dir = new File (root.getAbsolutePath() + "/AudioNotePlayer");
			dir.mkdirs();
			File file = new File(dir, "backup.txt");
			file.delete();
			poleList.clear();
			saveArrayFile();
			}
			catch (Exception er)
			{
			
			}
		}
		super.onStop();
		try
		{
		EasyTracker.getInstance(this).activityStop(this);
		}
		catch (Exception er)
		{
		}
	}

	
	
	/**
	 * The device search key shows or hides the search bar. Returning false tells the system that
	 * no search UI was started.
	 */
	@Override
	public boolean onSearchRequested() {
		searchLook.performClick();
		return false;
	}

	/**
	 * The list is written first to the private file3.txt and then mirrored to backup.txt on
	 * external storage. A failure while opening either file or writing the private one propagates to
	 * the caller, while an exception during the backup write is swallowed.
	 */
	protected void saveArrayFile() throws Exception {
		
		// MyParcelable wraps the list so the whole notes list is one serialized object, which
		// loadArrayFile reads back with the same cast.
		MyParcelable object = new MyParcelable();
		object.setArrList(poleList);

		// MODE_PRIVATE replaces any earlier file3.txt, so the file holds only the latest list.
		FileOutputStream fos = openFileOutput("file3.txt", Context.MODE_PRIVATE);
		ObjectOutputStream oos = new ObjectOutputStream(fos);

		try {
			oos.writeObject(object);
		} finally {
			oos.close();
		}

		writeToSDFile(object);
		}

	/**
	 * Writes the same object to AudioNotePlayer/backup.txt on external storage, making the folder
	 * if it is missing and truncating an existing file.
	 */
	private void writeToSDFile(MyParcelable object) throws Exception {

			File root = Environment.getExternalStorageDirectory();
			File dir = new File (root.getAbsolutePath() + "/AudioNotePlayer");
			dir.mkdirs();
			File file = new File(dir, "backup.txt");
			FileOutputStream fos = new FileOutputStream(file);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			// For a build signed with the debug certificate, the stream is closed before writing.
			// The writeObject below then fails, its exception is swallowed, and backup.txt is left
			// without the object.
			if (isGeneratedInDebugMode()){
			oos.close();
			}
				try
				{
			oos.writeObject(object);
				} catch (Exception er)
				{
				} finally
				{
			oos.close();
				}
		
	}

	/**
	 * In the notes view, the back key acts like the on-screen back arrow and returns to the file
	 * list. Otherwise it hides the keyboard and finishes with RESULT_OK and no mode extra.
	 */
	@Override
	public void onBackPressed() {
		if (back_button.getVisibility() == View.VISIBLE) {
			if (mVibrator != null) {
				if (vibrator_intensity > 0)
					mVibrator.vibrate(vibrator_intensity * 10);
			}
			show_notes_delete_all.setVisibility(View.GONE);
			select_all.setVisibility(View.VISIBLE);
			add_remove.setVisibility(View.VISIBLE);
			order_allButton.setVisibility(View.VISIBLE);
			show_notes_sorting.setVisibility(View.GONE);
			ArrayList<TSong> allSongs = new ArrayList<TSong>();
			if (isSearching) {
				try{allSongs = (ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput,
						orderAll, is_record);
				}
				catch (Exception e)
				{
					try{allSongs = (ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput,
						orderAll, is_record);
					}
					catch (Exception rr)
					{
					}
				}
				noItems.setText(getString(R.string.mainactivity_no_items_search));
			}
			else {
				try{allSongs = (ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,
						is_record);
				}
				catch (Exception e)
				{
					try{allSongs = (ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,
							is_record);
					}
					catch (Exception er)
					{
						
					}
				}
				noItems.setText(getString(R.string.mainactivity_no_items));

			}
			if (MainActivity.isTablet)
				adapterAll = new GroupAdapterAll(this,
						R.layout.listitem_manage, allSongs);
			else
				adapterAll = new GroupAdapterAll(this,
						R.layout.listitem_manage, allSongs);
			currentPlaylist.setAdapter(adapterAll);
			currentPlaylist.setSelectionFromTop(index_great_nested,
					top_great_nested);
			back_button.setVisibility(View.GONE);
			searchLook.setVisibility(View.VISIBLE);
			if (isSearchVisible) {
				searchEditText.setVisibility(View.VISIBLE);

				searchOk.setVisibility(View.VISIBLE);

				searchCancel.setVisibility(View.VISIBLE);
				isSearchVisible = false;
			}


		} else {
			InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
			finish();
		}
	}
	
	
		/**
		 * Resets the select icon, then asks the database whether every song is already added. If
		 * so, add and select are disabled and their backgrounds are drawn at alpha 150 out of 255.
		 */
		private void disableAddAndSelectForAdding() {
			if (MainActivity.isTablet)
				select_all
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.tablet_playlist_select));
			else
				select_all.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.playlist_select));
			try {
								if (dbConnector.areAllSongsAdded() == true) {
										add_remove.setEnabled(false);
										select_all.setEnabled(false);
										select_all.getBackground().setAlpha(150);
										add_remove.getBackground().setAlpha(150);
										
									}
					} catch (Exception er)
					{
						try {
			if (dbConnector.areAllSongsAdded() == true) {
					add_remove.setEnabled(false);
					select_all.setEnabled(false);
										
									}
						} catch (Exception ertr) {
						}
					}
			}

		/**
		 * Reads FLAG_DEBUGGABLE from the application info. On a debuggable build it opens the
		 * store page through getProVersion and closes this activity with the base onBackPressed,
		 * skipping the override above. It returns true when the flag is set or when reading it
		 * throws; onCreate ignores the return value.
		 */
		private boolean checkIfIsDebuggable() {
			boolean isDebuggable = true;
			try {
			isDebuggable = ( 0 != ( getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
			if (isDebuggable)
				{
				getProVersion();
				super.onBackPressed();
				}
			}
			catch (Exception ert){}
			return isDebuggable;
			}
		
	/**
	 * Opens a fixed app id with the market: scheme. If no app handles that scheme, the
	 * ActivityNotFoundException falls back to the same page on the web store URL.
	 */
	private void getProVersion() {
				final String appName = "com.obvivio.AudioNotePlayer";
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
					} catch (ActivityNotFoundException anfe) {	
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
				}
			}
		
		/**
		 * Handles two request codes: 1 returns from ShowNotesEditDialog, started by a note row's
		 * edit button, and 2 from NestedShowNotesActivity, started by tapping a note row. Other
		 * codes do nothing.
		 */
		@Override
		protected void onActivityResult(final int requestCode, final int resultCode,
				final Intent data) {
			// Any failure is passed on unchecked
			try {
			switch (requestCode) {

			case 1:

				if (resultCode == RESULT_OK) {

									// After an edit, the current file's notes are reloaded into a
									// new adapter at the same scroll offset.
									List<MyListClass> allPoles = new ArrayList<MyListClass>();
									try{ allPoles = dbConnector
													.getAllPolesAccordingToFile(currentFile,
													show_notes_sorting_current, is_record);
									}
									catch (Exception e)
									{
									try{ allPoles = dbConnector
												.getAllPolesAccordingToFile(currentFile,
														show_notes_sorting_current, is_record);
									}
									catch (Exception err){}
									}
									if (MainActivity.isTablet)
										adapterNotes = new GroupAdapterNotes(this,
												R.layout.tablet_show_notes_listitem,
												allPoles);
										else
										adapterNotes = new GroupAdapterNotes(this,
												R.layout.show_notes_listitem,
												allPoles);
									
									int index_great = currentPlaylist
											.getFirstVisiblePosition();
							        View v_great = currentPlaylist.getChildAt(0);
									int top_great = (v_great == null) ? 0 : v_great.getTop();

									currentPlaylist
											.setAdapter(adapterNotes);									
									currentPlaylist.setSelectionFromTop(
											index_great, top_great);

									// poleList is rebuilt from all stored notes, not only from
									// the listed ones.
									try{ allPoles = dbConnector.getAllPolesOrderByFINAL("position_array ASC"); }
									catch (Exception e)
									{
									try{ allPoles = dbConnector.getAllPolesOrderByFINAL("position_array ASC"); }
									catch (Exception err){}
									}

				                    poleList.clear();
									poleList = new ArrayList<MyListClass>(allPoles);
									// Save failures are ignored.
									try {
									saveArrayFile();
									} catch (Exception ee)
									{}
					}
				break;
			case 2:
				// Needs a result Intent. On RESULT_OK the paused players are resumed, and the
				// finally block clears all three flags even if a resume throws.
				if (resultCode == RESULT_OK && data != null) {
						try
						{
						if (nestedShowNoteBooleanPlaying) 
							{
							try
							{
							MainActivity.playButton.performClick();
							// After the main play button is clicked again,
							// MainService.setMediaPlayer and the notification update run.
							MainService.setMediaPlayer();
							MainService.setNotificationIconsForMainPlayerOnlyIfIsPlaying();
							}
							catch (Exception err){}
							}
						if (nestedShowNoteBooleanPlayingFromPlaylistActivity) {
							try
							{
							PlaylistActivity.recordPlayButton.performClick();
							MainService.setMediaPlayer();
							}
							catch (Exception err){}
						}
						if (nestedShowNoteBooleanPlayingFromSoundRecordActivity) {
							try
							{
							SoundRecorderActivity.recordPlayButton.performClick();
							MainService.setMediaPlayer();
							}
							catch (Exception err){}
						}}
						finally
						{
							nestedShowNoteBooleanPlaying = false;
							nestedShowNoteBooleanPlayingFromPlaylistActivity=false;
							nestedShowNoteBooleanPlayingFromSoundRecordActivity=false;
						}
						// Reloads this file's notes, with false as the third query argument, and
						// keeps the scroll offset.
						List<MyListClass> allPoles = new ArrayList<MyListClass>();
						try {allPoles = dbConnector.getAllPolesAccordingToFile(
								currentFile, show_notes_sorting_current, false);
						}
						catch (Exception e)
						{
						try {allPoles = dbConnector.getAllPolesAccordingToFile(
								currentFile, show_notes_sorting_current, false);
						}
						catch (Exception err){}	
						}
						if (MainActivity.isTablet)
							adapterNotes = new GroupAdapterNotes(this,
									R.layout.tablet_listitem_manage,
								allPoles);
						else
							adapterNotes = new GroupAdapterNotes(this,
									R.layout.listitem_manage,
									allPoles);
						
						int index_great = currentPlaylist.getFirstVisiblePosition();
				        View v_great = currentPlaylist.getChildAt(0);
						int top_great = (v_great == null) ? 0 : v_great.getTop();
						currentPlaylist.setAdapter(adapterNotes);
						currentPlaylist.setSelectionFromTop(index_great,top_great);
				}
				break;
			}
			} catch (Throwable thrown) {
				// rethrow$ throws the caught Throwable as it is, checked or not, without wrapping
				// it and without this method declaring it.
				throw rethrow$(thrown);
			}
		}
		
		/**
		 * True only when the subject of the first signing certificate equals the well-known
		 * Android debug name. Any failure, such as a missing signature, gives false.
		 */
		private boolean isGeneratedInDebugMode() {
	        boolean isDebug = false;
	        try {
	            final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");
	            final Signature raw = getPackageManager().getPackageInfo(getPackageName(),
	                    PackageManager.GET_SIGNATURES).signatures[0];
	            final CertificateFactory cf = CertificateFactory.getInstance("X.509");
	            final X509Certificate cert = (X509Certificate) cf
	                    .generateCertificate(new ByteArrayInputStream(raw.toByteArray()));
	            isDebug = cert.getSubjectX500Principal().equals(DEBUG_DN);
	        } catch (Exception e) {
	        }
	        return isDebug;
	    }

		/**
		 * Checks the listed songs and redraws the list. While searching, only the matching songs
		 * are checked through setToCheckedForAllSongsWhereSearch; otherwise
		 * updateAllSongsCheckedAll_None checks every song. The flag is set to true just before the
		 * if, so the select-none icon is chosen.
		 */
		private void selectAllButton() {
			if (mVibrator != null) {
				if (vibrator_intensity > 0)
					mVibrator.vibrate(vibrator_intensity * 10);
			}
			select_all_bool = true ;
			if (select_all_bool) {

				if (MainActivity.isTablet)
					select_all
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.tablet_select_none));
				else
					select_all.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.select_none));
                
			}
			else {
				if (MainActivity.isTablet)
					select_all
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.tablet_playlist_select));
				else
					select_all.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.playlist_select));
			}
			if (isSearching)
			{
				try{dbConnector.setToCheckedForAllSongsWhereSearch(searchInput, 6);
				}
				catch (Exception er){
					try{dbConnector.setToCheckedForAllSongsWhereSearch(searchInput, 6);
					}
					catch (Exception rr)
					{
				}
				}
				ArrayList<TSong> allSongs = new ArrayList<TSong>();
				try{allSongs=(ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput, orderAll, is_record);
				}
				catch(Exception rere)
				{
					try{allSongs=(ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput, orderAll, is_record);
					}
					catch(Exception re){}
				}
				if (MainActivity.isTablet)
					adapterAll = new GroupAdapterAll(this,
							R.layout.listitem_manage, allSongs);
				else
					adapterAll = new GroupAdapterAll(this,
							R.layout.listitem_manage, allSongs);
				int index_great = currentPlaylist
						.getFirstVisiblePosition();
		        View v_great = currentPlaylist.getChildAt(0);
				int top_great = (v_great == null) ? 0 : v_great.getTop();
				currentPlaylist
						.setAdapter(adapterAll);
				currentPlaylist.setSelectionFromTop(
						index_great, top_great);
			}
			else
			{
				try{dbConnector.updateAllSongsCheckedAll_None(select_all_bool, 6);
				}
				catch (Exception er){
					try{dbConnector.updateAllSongsCheckedAll_None(select_all_bool, 6);
					}catch (Exception e)
					{
						
					}
				}
				ArrayList<TSong> allSongs = new ArrayList<TSong>();
				try{allSongs=(ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll, is_record);
				}
				catch (Exception err)
				{
				try{allSongs=(ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll, is_record);
				}
				catch (Exception er){}
				}

				if (MainActivity.isTablet)
					adapterAll = new GroupAdapterAll(this,
							R.layout.listitem_manage, allSongs);
				else
					adapterAll = new GroupAdapterAll(this,
							R.layout.listitem_manage, allSongs);
				int index_great = currentPlaylist
						.getFirstVisiblePosition();
		        View v_great = currentPlaylist.getChildAt(0);
				int top_great = (v_great == null) ? 0 : v_great.getTop();
				currentPlaylist
						.setAdapter(adapterAll);
				currentPlaylist.setSelectionFromTop(
						index_great, top_great);
			}
		}
		

		/**
		 * Clears every check through updateAllSongsCheckedAll_None with false and shows the
		 * unfiltered list whether or not a search is active. The flag and the icon go back to
		 * select.
		 */
		private void selectNoneButton()
		{
			 if (mVibrator!=null && vibrator_intensity>0)
	            	mVibrator.vibrate(vibrator_intensity * 10);
			    select_all_bool=false;
			    if(select_all_bool)
			    {
			    	if(MainActivity.isTablet)
			    		select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_select_none));
			    	else
			    		select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_none));
			    }
			    else
			    {
			    	if(MainActivity.isTablet)
			    		select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
			    	else
			    		select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
			    }
			    try
				{
			    	dbConnector.updateAllSongsCheckedAll_None(false,6);
				}
				catch (Exception error)
				{
					try
					{
						dbConnector.updateAllSongsCheckedAll_None(false,6);
					}
					catch (Exception error2)
					{}
				}
				ArrayList<TSong> jobList_AllN=new ArrayList<TSong>();
				try
				{
					jobList_AllN=(ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,is_record);
				}
				catch (Exception error)
				{
					try
					{
						jobList_AllN=(ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,is_record);
					}
					catch (Exception error2)
					{}
				}
			   	if(MainActivity.isTablet)
			   	{
			   		adapterAll=new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.listitem_manage, jobList_AllN);
		    	}
				else
				{
					adapterAll=new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.listitem_manage, jobList_AllN);				    
				}
	            // keep the list scrolled to the same place after swapping the adapter
	            int index_great = currentPlaylist.getFirstVisiblePosition();
	        	View v_great = currentPlaylist.getChildAt(0);
	        	int top_great = (v_great == null) ? 0 : v_great.getTop();
				
				currentPlaylist.setAdapter(adapterAll);
				currentPlaylist.setSelectionFromTop(index_great, top_great);
		}
		
		
		/**
		 * Replaces poleList with the list that saveArrayFile stored in file3.txt. Every exception,
		 * such as a missing file or a changed class, is caught here, so poleList keeps its earlier
		 * value and callers never see the declared exceptions.
		 */
		protected void loadArrayFile() throws OptionalDataException, ClassNotFoundException, IOException 
	    {
	        try 
	        {
	        	   FileInputStream fis = openFileInput("file3.txt");
				   try {
				   ObjectInputStream ois = new ObjectInputStream(fis);
				   MyParcelable object = (MyParcelable) ois.readObject();
				   poleList=object.getArrList();
				   } finally {
				   fis.close();
				   }
	        }
	        catch (Exception e) 
	        {}
	    }
	    

	    @Override
		public void afterTextChanged(Editable s) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}
		
		/**
		 * Passes the touch to normal view handling and then to the gesture detector, and returns
		 * the detector's answer in place of the one from super. Any exception gives false.
		 */
		@Override
		public boolean dispatchTouchEvent(MotionEvent me)
		{
			boolean result=false;
			try
			{ 
			 result = super.dispatchTouchEvent(me);
			 result = detector.onTouchEvent(me);
			}
			catch (Exception error)
			{}
			return result;
		}
		
		/**
		 * SimpleGestureFilter direction 3 acts like tapping the show_notes_all tab and 4 like the
		 * show_notes_current tab, so both swipes leave this screen with a mode result. Other
		 * directions do nothing.
		 */
		@Override
		public void onSwipe(int direction) 
			{
				switch (direction) 
				{
			  		case 3 : show_notes_all.performClick(); 
						  				  break;
					case 4 :  show_notes_current.performClick();	    			
				 	     						  break;			
					default:
						  				  break;
				}
			}
			/**
			 * Double taps have no action on this screen.
			 */
			@Override
			public void onDoubleTap() 
			{
			   
			}
				
		
	    /**
	     * Inflates the shared menu; onPrepareOptionsMenu hides the info, timer and alarm items,
	     * which are not offered here.
	     */
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) 
	    {
	       super.onCreateOptionsMenu(menu);
	       // Inflate the menu; this adds items to the action bar if it is present.
	       getMenuInflater().inflate(R.menu.activity_menu, menu);
	       return true;
	       
	    }
	    @Override
		public boolean onPrepareOptionsMenu(Menu menu) 
	    {
	        menu.findItem(R.id.menu_info).setVisible(false);
	        menu.findItem(R.id.menu_timer).setVisible(false);
	        menu.findItem(R.id.menu_alarm).setVisible(false);
	      
	        return super.onPrepareOptionsMenu(menu);
	    }
	    /**
	     * Only the settings item is handled. It opens a dialog for choosing whether added songs go
	     * to the top or the bottom, pre-selected from _adding_top, and OK stores the choice in the
	     * field and in preferences. Other items return false, so default handling continues.
	     */
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) 
	    {
	    	boolean showOptions=true;
	    	if(item.getItemId() == R.id.menu_settings)
	    	{
                  final Dialog playlistSettingsDialog = new Dialog(ShowNotesAllSongsActivity.this,R.style.DialogThemeWithCorners);
                  playlistSettingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                  playlistSettingsDialog.setContentView(R.layout.menu_playlist_settings);
                  playlistSettingsDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                  playlistSettingsDialog.setCancelable(true);
                   final ImageButton menuOk=(ImageButton)playlistSettingsDialog.findViewById(R.id.menu_playlist_ok);
                   final ImageButton menuCancel=(ImageButton)playlistSettingsDialog.findViewById(R.id.menu_playlist_cancel);

                   final RadioGroup radio_top_bottom_group=(RadioGroup)playlistSettingsDialog.findViewById(R.id.radio_top_bottom_group);
                   
                   if(ShowNotesAllSongsActivity.this._adding_top)
                 	  radio_top_bottom_group.check(R.id.radio_top);
                   else
                 	  radio_top_bottom_group.check(R.id.radio_bottom);
                   
                   menuOk.setOnClickListener(new View.OnClickListener() 
                   { 
                 	  @Override 
                 	  public void onClick(View v) 
                 	  {   
           				if (mVibrator!=null && vibrator_intensity>0)
           	            	mVibrator.vibrate(vibrator_intensity*10);
                 		  
                 		  		// Any button other than top, including none checked, stores
                 		  		// bottom.
                 		  		if(radio_top_bottom_group.getCheckedRadioButtonId() == R.id.radio_top)
                 	  				_adding_top=true;
                 	  			else
                 	  				_adding_top=false;
                 	  
                 		  PreferencesSettings preference=new PreferencesSettings(ShowNotesAllSongsActivity.this);
                 		  preference.setAddingTop(ShowNotesAllSongsActivity.this._adding_top);
                 		  playlistSettingsDialog.dismiss();
                 	  } 
                   });
                   
                       
                   menuCancel.setOnClickListener(new View.OnClickListener() 
					   { 
					 	  @Override 
					 	  public void onClick(View v) 
					 	  {        
					 		  if (mVibrator!=null && vibrator_intensity>0)
		           	            	mVibrator.vibrate(vibrator_intensity*10);
				                    
					 		  playlistSettingsDialog.dismiss();
					 	  } 
					   });
                   playlistSettingsDialog.show();
	    	}
	    	else
	    		showOptions=false;
	 	    return showOptions;
	    }
	    
	 
	    
	    /**
	     * Makes the given path the default ringtone. It reads the file's MediaStore row, saves the
	     * file's membership in each playlist, deletes the row, and inserts it again with the same
	     * values plus IS_RINGTONE. It then sets the new URI as the default ringtone and adds the
	     * saved memberships back. If no row matches, nothing happens and no toast shows; any
	     * exception shows the failure toast.
	     */
	    public void setTheRingtone(String acurrentFile)
	    {
			ringtonePlaylistMembersList=new ArrayList<RingtonePlaylistMembers>();
			
			String[] projection = new String[] 
					 {	        			 
            			 							MediaStore.Audio.Media._ID,
            				  					   	MediaStore.Audio.Media.DATA,
            			                        	MediaStore.Audio.Media.TITLE,
            	 						            MediaStore.Audio.Media.DISPLAY_NAME,
            	 						            MediaStore.Audio.Media.DURATION,
            	 						            MediaStore.Audio.Media.ARTIST,
            	 						            MediaStore.Audio.Media.ARTIST_ID,
            	 						            MediaStore.Audio.Media.ALBUM,
            	 						            MediaStore.Audio.Media.ALBUM_ID,
            	 						            MediaStore.Audio.Media.MIME_TYPE
					 };	
			String selection = MediaStore.Audio.Media.DATA + " = ?";

			String[] selectionArgs = { acurrentFile}; 

			// DATA holds the absolute path, so the lookup matches the exact path given.
			Cursor cursor1 = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            												projection,selection,selectionArgs,null); 

			try
			{
			try
			{
				if(cursor1!=null && cursor1.getCount()>0)
				{
					cursor1.moveToFirst();
					int ringtone_id= cursor1.getInt(cursor1.getColumnIndex(MediaStore.Audio.Media._ID));
					String ringtone_data= cursor1.getString(cursor1.getColumnIndex(MediaStore.Audio.Media.DATA));
					String ringtone_title= cursor1.getString(cursor1.getColumnIndex(MediaStore.Audio.Media.TITLE));
					String ringtone_display_name= cursor1.getString(cursor1.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
					String ringtone_duration= cursor1.getString(cursor1.getColumnIndex(MediaStore.Audio.Media.DURATION));
					String ringtone_artist= cursor1.getString(cursor1.getColumnIndex(MediaStore.Audio.Media.ARTIST));
					final int ringtone_artist_id= cursor1.getInt(cursor1.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
					String ringtone_album= cursor1.getString(cursor1.getColumnIndex(MediaStore.Audio.Media.ALBUM));
					final int ringtone_album_id= cursor1.getInt(cursor1.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
					String ringtone_mime_type= cursor1.getString(cursor1.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
	
					ContentResolver cr_beginning = getApplicationContext().getContentResolver();
					Uri uri_beginning = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
					String[] columns_beginning = {	
												 	MediaStore.Audio.Playlists._ID
												};	
					// remember every playlist membership of the file, because deleting it from the MediaStore drops them
					if(uri_beginning!=null) 
					{
						Cursor playlistsCursor_beginning = cr_beginning.query(uri_beginning,columns_beginning,null,null,null);
						// A playlists cursor with no rows is just closed, and a null cursor skips
						// the membership step.
						if(playlistsCursor_beginning!=null && playlistsCursor_beginning.getCount()<1)
							playlistsCursor_beginning.close();
						else if(playlistsCursor_beginning!=null && playlistsCursor_beginning.getCount()>0)
						{						
							playlistsCursor_beginning.moveToFirst();
								// Visits every playlist and queries its members for a row with
								// this path. Only the first match in each playlist is recorded.
								do
								{
									int _id = playlistsCursor_beginning.getInt(playlistsCursor_beginning.getColumnIndex(MediaStore.Audio.Playlists._ID));
									
									String[] STAR = { "*" };
									String pom_selection=MediaStore.Audio.Media.DATA+" = ?";
									String[] pom_args={
														ringtone_data
														};
	
									Uri membersUri  = MediaStore.Audio.Playlists.Members.getContentUri("external",_id);
									if (membersUri!=null) 
									{
										Cursor membersCursor = cr_beginning.query(membersUri    , STAR, pom_selection, pom_args, null);
										if(membersCursor!=null && membersCursor.getCount()>0)
										{				
											   membersCursor.moveToFirst();
	
											   int audio_idecko = membersCursor.getInt(membersCursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));
											   int play_orderik = membersCursor.getInt(membersCursor.getColumnIndex(MediaStore.Audio.Playlists.Members.PLAY_ORDER));
											   RingtonePlaylistMembers rpm=new RingtonePlaylistMembers();
											   rpm.setPlaylist_id(_id);
											   rpm.setAudio_id(audio_idecko);
											   rpm.setPlay_order(play_orderik);
											   rpm.setData(ringtone_data);
											   
											   ringtonePlaylistMembersList.add(rpm);
										}
										if(membersCursor!=null) membersCursor.close();
									}
									
								}while(playlistsCursor_beginning.moveToNext());
							playlistsCursor_beginning.close();
						}					
					}
					    
							//we work with the _data, where the audio path is 
							String data=ringtone_data;
							//then we delete the song from Database, containing the desired audio_path, that we want to delete
							//and its all relations on another tables like: Playlists
							 
			  				ContentResolver resolver=getContentResolver();
			  				String where=MediaStore.Audio.Media.DATA+"=?";
			  				String[] whereVal = { data };

			  				//delete the entry from the MediaStore
			  				resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, whereVal);
							
				    	    ContentValues values = new ContentValues();
	
							// The inserted values carry the old _ID, the same number the saved
							// memberships hold as AUDIO_ID.
							values.put(MediaStore.Audio.Media._ID,ringtone_id);
							values.put(MediaStore.Audio.Media.DATA, ringtone_data);
							values.put(MediaStore.Audio.Media.TITLE, ringtone_title);
							values.put(MediaStore.Audio.Media.DISPLAY_NAME, ringtone_display_name);
							values.put(MediaStore.Audio.Media.DURATION, ringtone_duration);
							values.put(MediaStore.Audio.Media.ARTIST, ringtone_artist);
							values.put(MediaStore.Audio.Media.ARTIST_ID, ringtone_artist_id);
							values.put(MediaStore.Audio.Media.ALBUM, ringtone_album);
							values.put(MediaStore.Audio.Media.ALBUM_ID, ringtone_album_id);
							values.put(MediaStore.Audio.Media.MIME_TYPE, ringtone_mime_type);
							values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
							values.put(MediaStore.Audio.Media.IS_MUSIC, true);

					    	   // insert returns the new row's URI, which is broadcast for scanning
					    	   // and then set as the default ringtone.
					    	   Uri newUri =  getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
				
					    	    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,newUri));
				
					    	    RingtoneManager.setActualDefaultRingtoneUri( this,RingtoneManager.TYPE_RINGTONE,newUri);
				
					    	    Toast.makeText(this, getString(R.string.playlistactivity_successfully_ringtone),Toast.LENGTH_SHORT).show();
					    	    
					    	    //then we need to insert the remain, each of the same playlist members to this file
					    	    for(int i=0;i<ringtonePlaylistMembersList.size();i++)
					    	    {
					    	    		int _id=ringtonePlaylistMembersList.get(i).getPlaylist_id();
					    	    		int _audio_id=ringtonePlaylistMembersList.get(i).getAudio_id();
					    	    		int _play_order=ringtonePlaylistMembersList.get(i).getPlay_order();
					    	    		String[] STAR = { "*" };
					    	    		Uri membersUri  = MediaStore.Audio.Playlists.Members.getContentUri("external",_id);
										//we add a member to the PlayList
										if (membersUri!=null) 
										{
											// The members cursor is opened only to check that the
											// playlist can be queried, and it is closed before the
											// insert. The membership goes back in with its old
											// play order.
											Cursor membersCursor = cr_beginning.query(membersUri    , STAR, null, null, null);
											if(membersCursor!=null)
											{
												membersCursor.close();
											        ContentResolver mCR2 = getContentResolver();
			
											        Uri mUri2  = MediaStore.Audio.Playlists.Members.getContentUri("external",_id);
											        ContentValues mInserts2 = new ContentValues();
											        mInserts2.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, _audio_id); 
											        mInserts2.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, _play_order);
											        mInserts2.put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, _id);
			
											        mCR2.insert(mUri2, mInserts2);		
											        
												    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,mUri2));
											}
	
										}
					    	    }
					    	    // Returning inside the try still runs the finally block that
					    	    // closes cursor1.
					    	    return;
				}
			}
			finally
			{
				if(cursor1!=null) cursor1.close();
			}
			}
			catch(Exception ex)
			{
				Toast.makeText(this, getString(R.string.playlistactivity_ringtone_failed),Toast.LENGTH_SHORT).show();		  					
			}
	    }
	    
	 

/**
 * Returns the saved language index and, when changeLocalization is true, applies it first through
 * setLocalization.
 */
protected int getPreferenceLanguage(boolean changeLocalization) 
{
	PreferencesSettings preference=new PreferencesSettings(ShowNotesAllSongsActivity.this);
	

	if(changeLocalization)
		setLocalization(preference.getLanguage());
	return preference.getLanguage();

}


/**
 * keyItem indexes the languages_acronyms array. The entry, lowercased, becomes the locale of the
 * app resources and the JVM default, so an entry such as "EN" gives locale "en". An index outside
 * the array throws, and onCreate swallows that.
 */
@SuppressWarnings("deprecation")
@SuppressLint("DefaultLocale")
protected void setLocalization(int keyItem)
{
	String[] languages_acronyms = getResources().getStringArray(R.array.languages_acronyms);
    
	Resources res = getResources();
    DisplayMetrics dm = res.getDisplayMetrics();
    Configuration conf = res.getConfiguration();
    conf.locale = new Locale(languages_acronyms[keyItem].toLowerCase());
    Locale.setDefault(conf.locale);
    res.updateConfiguration(conf, dm);
}


/**
 * True when the database reports notes for the file. Two failures give false, so the plain delete
 * warning is shown.
 */
private boolean containsNotes(String afile)
{
	boolean songContainsNotes=false;
	
	try
	{
		songContainsNotes=dbConnector.isSongContainingNotes(afile);
	}
	catch (Exception error)
	{
		try
		{
			songContainsNotes=dbConnector.isSongContainingNotes(afile);
		}
		catch (Exception error2)
		{}
	}
	
	return songContainsNotes;
}


/**
 * Rebuilds poleList from all stored notes in position_array order and saves it. If both queries
 * fail, poleList becomes the empty list created above, and that empty list is written to both
 * files.
 */
private void savePoleList()
{
	List<MyListClass> listOrdering=new ArrayList<MyListClass>();
	
	try
	{
		listOrdering=dbConnector.getAllPolesOrderByFINAL("position_array ASC");				
	}
	catch (Exception error)
	{
		try
		{
			listOrdering=dbConnector.getAllPolesOrderByFINAL("position_array ASC");					
		}
		catch (Exception error2)
		{}
	}
	poleList.clear();
	poleList=new ArrayList<MyListClass>(listOrdering);
	
	try
	{
		saveArrayFile();
	}
	catch(Exception ex) 
	{
	}
}

/**
 * Compares a hex-encoded SHA-1 of the decimal string of the first signature's hashCode with a
 * fixed value, and returns false on a mismatch. Any exception returns true.
 */
@SuppressLint("NewApi")
private boolean isHashSignatureCorrect()
{  
    boolean signatureCorrect=true;
    try 
    {
        Signature[] sigs = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_SIGNATURES).signatures;
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            String signature_normal = "";
            // hex string of the SHA-1 of the first signature's hash code
            for(int i=0; i < md.digest(String.valueOf(sigs[0].hashCode()).getBytes("UTF-8")).length; i++) {
                // md.digest resets the digest after each call, so every pass recomputes the same
                // 20 bytes. Each byte is printed as (b & 0xff) + 0x100 in base 16 with the first
                // digit dropped, so byte 0x0a gives 266, then "10a", then "0a", keeping two digits
                // per byte.
                signature_normal += Integer.toString(( 
                    md.digest(String.valueOf(sigs[0].hashCode()).getBytes("UTF-8"))[i] & 0xff) + 0x100, 16).substring(1);
            }

            if(!signature_normal.equals("bf05d737134cc13e9d4d6c875fbec6370806e425"))
            	signatureCorrect=false;
            return signatureCorrect;
        
    } catch (Exception e) 
    	{
    }
    return signatureCorrect;
}
	
	/**
	 * Binds note rows. Whatever layout id the constructor gets, getView inflates the show-notes
	 * row layout based on isTablet. Each row is tagged with a Bundle of file, time and note text
	 * that the list click handlers read. Its delete button switches the note's isDeleted flag
	 * between 0 and 1 in the database without removing the row.
	 */
	private class GroupAdapterNotes extends ArrayAdapter<MyListClass>
	{
		private List<MyListClass> items = null;
	
		public GroupAdapterNotes(Context context, int textViewResourceId, List<MyListClass> aitems)
		{
			super(context, textViewResourceId, aitems);
			this.items = aitems;
		}
			
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			if (v == null) 
			{
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
										
				if(MainActivity.isTablet)
				{
					v = vi.inflate(R.layout.tablet_show_notes_listitem, null);
				}
				else
				{
					v = vi.inflate(R.layout.show_notes_listitem, null);
				}
			}
	 
			// An empty or missing list returns the bare view with no tag.
			if(this.items==null || this.items.size()<=0)
			{
				return v;
			}
	
			final MyListClass item = items.get(position);
	
			if (item == null)
			{
				return v;
			}
				
			final ColorFilterButton	cPlay;
			final ColorFilterButton	cDelete;
			final TextView	cTime;
			final TextView 	cText;
			final TextView cSongTitle;
			
			cTime  = (TextView) v.findViewById(R.id.show_notes_time);
			cText  = (TextView) v.findViewById(R.id.show_notes_text);
			cPlay= (ColorFilterButton) v.findViewById(R.id.show_notes_edit);
			cDelete = (ColorFilterButton) v.findViewById(R.id.show_notes_delete);
			cSongTitle = (TextView) v.findViewById(R.id.show_notes_song_title);
			
			// Buttons inside a list row would take focus from the row and block its item clicks,
			// so they are made non-focusable.
			cPlay.setFocusable(false);
			cPlay.setFocusableInTouchMode(false);
			
			cDelete.setFocusable(false);
			cDelete.setFocusableInTouchMode(false);	 
				
			Bundle savedInstanceStateBundle = new Bundle();
			savedInstanceStateBundle.putString("current_file", item.getCurrentFileValue());
			savedInstanceStateBundle.putDouble("seekbar_progress", item.getCurrentTimePositionValue());
			savedInstanceStateBundle.putString("current_note", item.getNoteValue());
			v.setTag(savedInstanceStateBundle);
			
			if(cSongTitle!=null)
			{
				cSongTitle.setVisibility(View.VISIBLE);
				// The song's display name is looked up on each bind, so every time a row is drawn
				// costs one database query.
				String title = "";
				// retried once on failure
				try
				{
					title = dbConnector.getDisplayNameOfCurrentFile(item.getCurrentFileValue());
				}
				catch(Exception e)
				{
					try
					{
						title = dbConnector.getDisplayNameOfCurrentFile(item.getCurrentFileValue());
					}
					catch(Exception q)
					{
					}
				}
				cSongTitle.setText(title);
			}
				
			if (cTime != null)
	        {
				// The note's time position is cast to long milliseconds and formatted by
				// Utilities.
				cTime.setText(utils.milliSecondsToTimer((long) item.getCurrentTimePositionValue()));
	        }
	        	
	        if (cText != null)
	        {
	        	cText.setText(String.valueOf(item.getNoteValue()));
	        }
	        	
	        if(cPlay != null)
	        {
	        	// setOnClickListener makes the view clickable again, undoing setClickable(false),
	        	// so the edit button still responds.
	        	cPlay.setClickable(false);
	        	
	        	cPlay.setOnClickListener(null);
	        	cPlay.setOnClickListener(new View.OnClickListener()
	        	{
	        		public void onClick(View cPlay)
	        		{
	        			// Opens the editor with the note's fields and its array position; request
	        			// code 1 brings the result back to onActivityResult.
	        			Intent intent2 = new Intent(getApplicationContext(), ShowNotesEditDialog.class);
	        			intent2.putExtra("currentTitle", item.getCurrentFileValue());
	        			intent2.putExtra("time", item.getCurrentTimePositionValue());
	        			intent2.putExtra("text", item.getNoteValue());
	        			intent2.putExtra("position", item.getPositionArray());
	        			intent2.putExtra("duration", item.getDurationInMs());
	        			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        			
	        			startActivityForResult(intent2, 1);	
	        		}
	        	});
	        }
	        
	        // A deleted note is drawn grey without its edit button, and its delete button becomes
	        // a restore button tagged "back".
	        if(item.getIsDeleted() == 1)
			{
	        	cText.setEnabled(false);
	        	cText.setTextColor(Color.GRAY);
				
	        	cTime.setEnabled(false);
	        	cTime.setTextColor(Color.GRAY);
				
	        	cSongTitle.setEnabled(false);
	        	cSongTitle.setTextColor(Color.GRAY);
	                  				
	        	cPlay.setVisibility(View.GONE);
				
	        	cDelete.setBackgroundResource(R.drawable.playlist_back_pom);
				
	        	cDelete.setTag("back");
			}
	        else
	        {
	        	cText.setEnabled(true);
				cText.setTextColor(Color.WHITE);
				
	        	cTime.setEnabled(true);
				cTime.setTextColor(Color.WHITE);
				 
				cSongTitle.setEnabled(true);
				cSongTitle.setTextColor(Color.WHITE);
				
				cPlay.setVisibility(View.VISIBLE);
				
				cDelete.setBackgroundResource(R.drawable.show_notes_delete);
				cDelete.setTag("delete");
	        }
				
	        if(cDelete != null)
	        {
	        	cDelete.setClickable(false);
	        	
	        	cDelete.setOnClickListener(null);
	        	cDelete.setOnClickListener(new View.OnClickListener()
	        	{
	        		public void onClick(View cDelete)
	        		{
	        			// The tag decides the action. "back" restores the note and writes
	        			// isDeleted 0. Any other tag marks it deleted with 1 and shows a toast
	        			// whose "{" is replaced by the note text. The in-memory item is updated
	        			// too, so a later rebind draws the same state.
	        			if(cDelete.getTag().equals("back"))
						{
	        				cText.setEnabled(true);
							cText.setTextColor(Color.WHITE);
							
							cTime.setEnabled(true);
							cTime.setTextColor(Color.WHITE);
							 
							cSongTitle.setEnabled(true);
							cSongTitle.setTextColor(Color.WHITE);
							
							cPlay.setVisibility(View.VISIBLE);
							
							cDelete.setBackgroundResource(R.drawable.show_notes_delete);
							cDelete.setTag("delete");
							
							try
							{  
								dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 0);
							}
							catch (Exception e)
							{	
								try
								{  
									dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 0);
								}
								catch (Exception q)
								{
								}	
							}
							
							item.setIsDeleted(0);
						}
	        			else
	        			{
	        				Toast.makeText(ShowNotesAllSongsActivity.this, getString(R.string.mainactivity_delete_notes).replace("{", String.valueOf(item.getNoteValue())), Toast.LENGTH_SHORT).show();
	        				
	        				cText.setEnabled(false);
	        				cText.setTextColor(Color.GRAY);
	        				
	        				cTime.setEnabled(false);
	        				cTime.setTextColor(Color.GRAY);
	        				
	        				cSongTitle.setEnabled(false);
	        				cSongTitle.setTextColor(Color.GRAY);
	        				
	        				cPlay.setVisibility(View.GONE);
	        				
	        				cDelete.setBackgroundResource(R.drawable.delete_back);
	        				cDelete.setTag("back");
	        				
	        				try
	        				{  
	        					dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 1);
	        				}
	        				catch (Exception e)
	        				{	
	        					try
	        					{  
	        						dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 1);
	        					}
	        					catch (Exception q)
	        					{
	        					}	
	        				}
	        				
	        				item.setIsDeleted(1);
	        			}
	        		}
	        	});
	        }
			 
	        return v;
		}
	}
	
	/**
	 * Binds file rows. Each row shows title, artist, album and duration, carries the path as its
	 * tag, and has a checkbox that writes the checked state straight to the database. Songs
	 * already added are drawn disabled and grey.
	 */
	private class GroupAdapterAll extends ArrayAdapter<TSong>
	{
			private ArrayList<TSong> items = null;
		
				public GroupAdapterAll(Context context, int textViewResourceId, ArrayList<TSong> aitems)
				{
					super(context, textViewResourceId, aitems);
				    this.items = aitems;
				}
				
				public View getView(int position, View convertView, ViewGroup parent)
				{
					
					final ImageView	dragDetector;
					final CheckBox 	check_add_remove;
					
					View v = convertView;
					if (v == null) 
					{
						LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
												
						if(MainActivity.isTablet)
						{
							v = vi.inflate(R.layout.tablet_listitem_manage, null);
						}
						else
						{
							v = vi.inflate(R.layout.listitem_manage, null);
						}
					}
					
					final TSong g = items.get(position);
			
					dragDetector = (ImageView)v.findViewById(R.id.drag_handle);
					
					dragDetector.setVisibility(View.GONE);
					
					check_add_remove = (CheckBox) v.findViewById(R.id.check_add_remove);
					
					check_add_remove.setFocusable(false);
					
					// A recycled view still has the previous row's listener, so it is removed
					// before setChecked. Otherwise setting this row's box would write the old
					// row's file to the database.
					check_add_remove.setOnCheckedChangeListener(null);
					
					if(g.getCurrentChecked() == 1)
					{
						check_add_remove.setChecked(true);
					}	
						
					else
					{
						check_add_remove.setChecked(false);
					}
					
					check_add_remove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
					{
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
						{
							// retried once on failure
							try	
					        {
								// Saves the check as 1 or 0, updates the TSong, and resets the
								// select-all icon and flag.
								dbConnector.updateCurrentSongChecked(g.getCurrentFile(), (isChecked? 1: 0));			
					        }
					        catch (Exception e)
					        {
						    	try
						        {
						    		dbConnector.updateCurrentSongChecked(g.getCurrentFile(), (isChecked? 1: 0));
						        }
						        catch (Exception q)
						        {
						        }
					        }
							
							g.setCurrentChecked(isChecked? 1: 0);
							
							if (MainActivity.isTablet)
							{
								select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
							}
							else
							{
								select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
							}
							
							select_all_bool = false;
						}
					});
								
					// The path tag is what the click and long-click handlers read back.
					v.setTag(g.getCurrentFile());
				
					if (g != null)
						{
							TextView currentTitle;
							TextView currentArtist;
							TextView currentAlbum;
							TextView currentDuration;
						
							currentTitle = (TextView) v.findViewById(R.id.title);
							currentArtist = (TextView) v.findViewById(R.id.artist);
							currentAlbum = (TextView) v.findViewById(R.id.album);
							currentDuration = (TextView) v.findViewById(R.id.duration);
							
							if (currentTitle != null)
								{
									currentTitle.setText(g.getCurrentTitle());
								}
							
							if (currentArtist != null)
								{
									// The artist and album strings contain a "{" placeholder that
									// is replaced by the value, so a template "by {" with artist
									// "Unknown" gives "by Unknown".
									currentArtist.setText(getString(R.string.mainactivity_artist).replace("{", g.getCurrentArtist()));
								}
							if (currentAlbum != null)
								{
									currentAlbum.setText(getString(R.string.mainactivity_album).replace("{", g.getCurrentAlbum()));
								}
									
							if (currentDuration != null)
								{
									currentDuration.setText(g.getCurrentDuration());
								}
								
							// A flag-added value of 1 disables the checkbox and the texts and
							// draws them light grey, so the song cannot be checked again.
							if(g.getCurrentFlagAdded() == 1)
							{
								check_add_remove.setEnabled(false);
								
								currentTitle.setEnabled(false);
										
								currentArtist.setEnabled(false);
									
								currentAlbum.setEnabled(false);
									
								currentDuration.setEnabled(false);
									
								currentTitle.setTextColor(getResources().getColor(R.color.light_gray));
								
								currentArtist.setTextColor(getResources().getColor(R.color.light_gray));
								
								currentDuration.setTextColor(getResources().getColor(R.color.light_gray));
								
								currentAlbum.setTextColor(getResources().getColor(R.color.light_gray));
							}
							else
							{
								check_add_remove.setEnabled(true);
								
								currentTitle.setEnabled(true);
								
								currentArtist.setEnabled(true);
									
								currentAlbum.setEnabled(true);
									
								currentDuration.setEnabled(true);
									
								currentTitle.setTextColor(getResources().getColor(R.color.white));
								
								currentArtist.setTextColor(getResources().getColor(R.color.white));
								
								currentDuration.setTextColor(getResources().getColor(R.color.white));
									
								currentAlbum.setTextColor(getResources().getColor(R.color.white));
										
							}  
						}
				
					return v;
				}
		}

	/**
	 * Suggestion adapter for the search box. It keeps the full title list in mOrigionalValues and
	 * shows only mObjects, the current filter result. mObjects starts empty, so no suggestion
	 * shows until the filter has run once. getCount and getItem read mObjects rather than the list
	 * given to the superclass.
	 */
	public class CustomArrayAdapter extends ArrayAdapter<String> implements Filterable
    {
        private List<String> mObjects;
        private List<String> mOrigionalValues;
        private Filter mFilter;
               
        public CustomArrayAdapter(Context context, int textViewResourceId, List<String> titles)
        {
            super(context, textViewResourceId, titles);
        	mOrigionalValues = new ArrayList<String>(titles);
            mObjects = new ArrayList<String>();
            
        }
                
        /**
         * NFD splits accented letters into a base letter and combining marks, and the regex drops
         * every non-ASCII char, so "Café" becomes "Cafe". Letters with no ASCII base are dropped
         * completely.
         */
        private String removeAccent(final String s)
        {
            return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        }

        /**
         * Inflates its own row layout based on isTablet and shows the mObjects entry at this
         * position.
         */
        public View getView(final int position, final View convertView, final ViewGroup parent)
        {
        	View v;
         
        	v = convertView;
         
        	if (v == null)
        	{
        		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         
        		if(MainActivity.isTablet)
				{
        			v = vi.inflate(R.layout.tablet_auto_suggestions, null);
				}
        		else
        		{
        			v = vi.inflate(R.layout.auto_suggestions, null);
        		}
        	}
         
        	TextView currentTitle = (TextView) v.findViewById(R.id.title);
         
        	if (currentTitle != null)
        	{
        		currentTitle.setText(mObjects.get(position));
        	}
            return v;
        }

        /**
         * Adds to the full list only, so the new title appears after the next filter pass.
         */
        @Override
        public void add(final String object)
        {
        	mOrigionalValues.add(object);
        	notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return mObjects.size();
        }

        @Override
        public String getItem(final int position)
        {
            return mObjects.get(position);
        }

        /**
         * One filter is created on first use and then reused.
         */
        @Override
        public Filter getFilter()
        {
            if (mFilter == null)
            {
                mFilter = new CustomFilter();
            }
            return mFilter;
        }
                
        @Override
        public void notifyDataSetChanged()
        {
            super.notifyDataSetChanged();
        }
                
        @SuppressLint("DefaultLocale") private class CustomFilter extends Filter
        {
			/**
			 * Runs off the UI thread, as Filter does. A non-empty prefix keeps each title whose
			 * lowercased, accent-stripped form contains the lowercased, accent-stripped prefix
			 * anywhere, so typing "cafe" keeps "Le Café". A null or empty prefix keeps every
			 * title.
			 */
			@Override
			protected FilterResults performFiltering(final CharSequence prefix)
			{
                                
				final FilterResults results = new FilterResults();
               
				if (prefix != null && prefix.length() != 0)
				{
					final ArrayList<String> newValues = new ArrayList<String>();
               
					// accent- and case-insensitive substring match
					for (int i = 0; i < mOrigionalValues.size(); i++)
					{
						final String item = mOrigionalValues.get(i);
						
						final String temp = removeAccent(item.toLowerCase());
						// The prefix is normalized inside the loop, once per title, and gives the
						// same result each time.
						final String temp1 = removeAccent(prefix.toString().toLowerCase());
						if (temp.contains(temp1))
						{
							newValues.add(item);
						}
					}
					results.values = newValues;
					results.count = newValues.size();
				}
				else
				{
					ArrayList<String> list = new ArrayList<String>(mOrigionalValues);
                    results.values = list;
                    results.count = list.size();
                 
                }
                return results;
			}
            
			/**
			 * Runs on the UI thread, swaps in the new list and redraws the drop-down.
			 */
			@Override
			protected void publishResults(final CharSequence constraint, final FilterResults results)
			{
				mObjects = (List<String>)results.values;
				notifyDataSetChanged();
			}
        }
    }
	
	/**
	 * At the call site T is inferred as RuntimeException, and the cast to T is unchecked after
	 * erasure, so the original Throwable leaves unchanged, checked or not. The return type only
	 * lets callers write throw rethrow$(t), so the compiler sees the branch end.
	 */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable aThrowable) throws T 
	{ throw (T) aThrowable; }
	
	/**
	 * Second signature test, used by onCreate. It calls a no-argument method of this activity and
	 * then a method taking a String and an int on the result, both found by names decoded from
	 * Base64, and casts the result to PackageInfo. It then hashes the first signature's hashCode
	 * as isHashSignatureCorrect does. The check passes when the first "7" in the hex digest is at
	 * index 5, and any exception also passes.
	 */
	private boolean reflectionControlHash()
	{
		boolean signatureCorrect = true;
		int signatureHash;
		 
		try
		{
			String getPM = new String(Base64.decode("Z2V0UGFja2FnZU1hbmFnZXI=\n",0));
			String getPI = new String(Base64.decode("Z2V0UGFja2FnZUluZm8=\n",0));
			
			Method gpmMethod = getClass().getMethod(getPM);
			Object gpmObject = gpmMethod.invoke(this);
			Method gpiMethod = gpmObject.getClass().getMethod(getPI
			        , String.class, int.class);
			Object pi = gpiMethod.invoke(gpmObject, getPackageName(), 64);
			signatureHash = ((PackageInfo)pi).signatures[0]
			        .hashCode();
			
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] sha1hash = md.digest(String.valueOf(signatureHash)
			        .getBytes("UTF-8"));
			String md5sum = "";
			
			// hex-encode the digest
			for (int i = 0; i < sha1hash.length; i++)
			{
			    md5sum = md5sum + Integer.toString((sha1hash[i] & 0xff) + 0x100
			            , 16).substring(1);
			}
			
			// indexOf finds the first "7". A digest starting "a1b2c7" has it at index 5 and
			// passes; one with a "7" at index 2, or with no "7" at all so indexOf gives -1, fails.
			if (md5sum.indexOf("7") != 5)
			{
				signatureCorrect = false;
			}
		}
		catch (Exception e){}
		return signatureCorrect;
	}
}

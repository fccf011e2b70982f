package com.obvivio.AudioNotePlayerTrial;
import android.app.Activity;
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
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TSong;
import com.obvivio.Classes.Utilities;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MainService;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists songs, or records when is_record is set, that have notes. The same ListView switches
 * between this file list and one file's notes. Pressing a mode tab or OK finishes the activity
 * with a result.
 */
public class ShowNotesAllSongsActivity extends Activity implements TextWatcher, SimpleGestureFilter.SimpleGestureListener {

	/**
	 * Shared static note list, refilled on each create of this activity.
	 */
	public static List<MyListClass>		poleList  		= null;

	private int						widthAutoSuggestion;

	/**
	 * Note sort code 0 to 7, persisted in preferences.
	 */
	private int 					show_notes_sorting_current;

	private GroupAdapterNotes 		adapterNotes;

	/**
	 * Song list scroll position saved when a song's notes are opened.
	 */
	private int 					index_great_nested;
	private View 					v_great_nested;
	private int 					top_great_nested;

	/**
	 * When true, additions go to the top of the playlist instead of the end.
	 */
	private boolean 				_adding_top;

	private DatabaseConnector 		dbConnector;
	private SimpleGestureFilter 	detector;
	private ListView 				currentPlaylist;
	private Utilities 				utils;

	private String 					currentFile;
	private boolean 				is_record;

	private GroupAdapterAll 		adapterAll;
	/**
	 * Song sort code 0 to 3, persisted in preferences.
	 */
	private int 					orderAll;
	private TextView 				noItems;
	private boolean 				isSearching;
	private String 					searchInput;

	private ColorFilterButton			add_remove;

	private ColorFilterButton 			searchLook;
	private ColorFilterButton 			searchOk;
	private ColorFilterButton 			searchCancel;
	private AutoCompleteTextView 		searchEditText;
	/**
	 * Whether the search field was open when a song's notes were opened.
	 */
	private boolean 				isSearchVisible;

	private TextView 				show_notes_current;
	private TextView 				show_notes_all;
	private TextView 				show_notes_songs;
	private TextView				show_notes_title;

	private ColorFilterButton			select_all;
	private ColorFilterButton			order_allButton;
	private ColorFilterButton			show_notes_delete_all;
	private ColorFilterButton			show_notes_sorting;
	private ColorFilterButton			back_button;

	private boolean 				select_all_bool;

	private ImageButton 			show_notes_ok;

	/**
	 * Set when opening a note paused that player.
	 */
	private boolean 				nestedShowNoteBooleanPlaying;
	private boolean 				nestedShowNoteBooleanPlayingFromPlaylistActivity;
	private boolean 				nestedShowNoteBooleanPlayingFromSoundRecordActivity;

	private Vibrator 				mVibrator;
	/**
	 * Multiplied by 10 to give the vibration length in ms.
	 */
	private int 					vibrator_intensity;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Runs before the layout is inflated. Any exception is ignored and the default language is
		// kept.
		try { getPreferenceLanguage(true); }
		catch(Exception e) {}
		
		// The layout must be set before any findViewById below.
		if(MainActivity.isTablet) { setContentView(R.layout.tablet_show_notes_all_songs_layout); }
		else { setContentView(R.layout.show_notes_all_songs_layout); }

		// Runs after the layout is set. If the check returns false, the process is killed at once.
		if(!reflectionControlHash()) {
			Process.killProcess(Process.myPid());
		}

		WindowManager wm = getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// The root layout is forced to at least the full screen size in pixels. The same screen
		// width is used for the search suggestion dropdown.
		int height = metrics.heightPixels, width = metrics.widthPixels;

		LinearLayout linLayout  = (LinearLayout)findViewById(R.id.show_notes_layout_id);
		linLayout.setMinimumWidth(width);
		linLayout.setMinimumHeight(height);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		select_all_bool = false;
		widthAutoSuggestion = width;
		
		nestedShowNoteBooleanPlaying = false;
		nestedShowNoteBooleanPlayingFromPlaylistActivity = false;
		nestedShowNoteBooleanPlayingFromSoundRecordActivity = false;
		
		// Without extras, is_record stays false and the screen lists songs rather than records.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			is_record = extras.getBoolean("is_record");
		}
		
		currentFile 	= "";
		utils			= new Utilities();

		noItems 			= (TextView) findViewById(R.id.no_items);
		noItems.setVisibility(View.VISIBLE);
		noItems.setText(getString(R.string.mainactivity_no_items));

		// poleList is static and is replaced by a fresh list on every create, before the file load
		// fills it. An IOException or ClassNotFoundException from loadArrayFile skips
		// checkIfIsDebuggable.
		poleList = new ArrayList<MyListClass>();
		try {
			loadArrayFile();
			checkIfIsDebuggable();
		}
		catch (ClassNotFoundException e) {}
		catch (IOException e) {}

		detector		= new SimpleGestureFilter(this,this);

		// Every database call in this class is tried twice. A second failure is swallowed, and the
		// caller keeps its default value, usually an empty list. If both constructor attempts
		// fail, dbConnector stays null and each later call fails inside its own try.
		try { dbConnector = new DatabaseConnector(this); }
		catch(Exception e){ 
			try { dbConnector = new DatabaseConnector(this); }
			catch(Exception ee){}
		}

		// Refreshes the note data before any list is loaded from it.
		try { dbConnector.updatePoleList(); }
		catch(Exception e) {
			try { dbConnector.updatePoleList(); }
			catch(Exception ee) {}
		}

		currentPlaylist = (ListView) findViewById(R.id.current_playlist_show_all_songs_id);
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

		final PreferencesSettings preference = new PreferencesSettings(getApplicationContext());
		_adding_top = preference.getAddingTop();
		show_notes_sorting_current 		= preference.getShowNotesNotesOrderAll();
		
		mVibrator		= (Vibrator)getSystemService(VIBRATOR_SERVICE);
		vibrator_intensity = preference.getVibrationIntensity();

		orderAll 		= preference.getShowNotesSongsOrderAll();
		if(MainActivity.isTablet) {
			adapterAll = new GroupAdapterAll(this, R.layout.listitem_manage, allSongs);
		}
		else {
			adapterAll = new GroupAdapterAll(this, R.layout.listitem_manage, allSongs);
		}
		// Captures the first visible row and its pixel offset before the adapter is swapped, then
		// reapplies them so the list does not jump to the top. With no child views yet the offset
		// is 0.
		int index_great  	= currentPlaylist.getFirstVisiblePosition();
		View v_great      	= currentPlaylist.getChildAt(0);
		int top_great 	 	= (v_great == null) ? 0 : v_great.getTop();

		currentPlaylist.setAdapter(adapterAll);
		currentPlaylist.setSelectionFromTop(index_great, top_great);

		show_notes_current		= (TextView)findViewById(R.id.show_notes_current);
		show_notes_all			= (TextView)findViewById(R.id.show_notes_all);
		show_notes_songs		= (TextView)findViewById(R.id.show_notes_songs);
		show_notes_title		= (TextView)findViewById(R.id.show_notes_title);
		
		if(is_record) { 
			show_notes_songs.setText(getString(R.string.soundrecordactivity_all_records));
			show_notes_title.setText(getString(R.string.soundrecordactivity_all_records_with_notes));
		}

		show_notes_songs.setEnabled(false);
		show_notes_all.setEnabled(true);
		show_notes_current.setEnabled(true);

		show_notes_songs.setBackgroundResource(R.drawable.dialog_bg_selector_pressed);
		show_notes_all.setBackgroundResource(R.drawable.dialog_bg_selector);
		show_notes_current.setBackgroundResource(R.drawable.dialog_bg_selector);
		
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
		back_button.setVisibility(View.GONE);

		noItems.setVisibility(View.GONE);
		// An empty result hides the add, select and sort buttons and shows the empty-state text. A
		// non-empty one shows them and tags add_remove as "add". Every reload repeats this rule.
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

		show_notes_songs.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		if(noItems.getVisibility() == View.VISIBLE) noItems.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
		else currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));

		show_notes_current.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Vibration lasts intensity times 10 ms, so intensity 5 gives 50 ms. Zero or
				// negative intensity, or no vibrator, skips it.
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
				
				// The caller reads show_notes_mode: 0 for the current view and 2 for all notes.
				// The OK button returns RESULT_OK with no mode.
				Intent returnIntent = new Intent();
				returnIntent.putExtra("show_notes_mode", 0);
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
			}
		});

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

		add_remove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
				
				// The preference decides whether all listed files are added at the top or
				// appended. Checked flags are cleared afterwards, and the list is reloaded at the
				// same scroll position.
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

				// Song sort codes are 0 id ascending, 1 id descending, 2 name ascending and 3 name
				// descending. An unknown stored code pre-selects id descending.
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
						
						// With no radio button checked, the code saved is 0, not the descending
						// default shown when the dialog opens.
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
						// The chosen order is saved to preferences and applied to the current
						// list, search results included.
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

		currentPlaylist.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The same ListView shows either songs or one file's notes. The long-press action
				// depends on which adapter is currently attached, compared against the stored
				// instances.
				if(adapterAll != null && currentPlaylist.getAdapter().equals(adapterAll)) {
					// The song row's tag is the file path. It is matched against MediaStore's DATA
					// column in the delete and rename actions below.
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

					sharing.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
							
							Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
							Uri songUri = Uri.parse(FILE);
							if(songUri != null) {
								String suffix_audiofile = "audio/";
								// The MIME type comes from the text after the last dot: "a.mp3"
								// gives "audio/mp3", and "a.3gp" is mapped to "audio/3gpp". A path
								// with no dot returns here without sharing and without dismissing
								// the dialog.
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
							// The warning text differs when the file still has notes, because
							// deleting the song also marks those notes deleted.
							if(containsNotes(FILE)) { deleteTextView.setText(getString(R.string.playlistactivity_deleting_song_with_notes)); }
							else { deleteTextView.setText(getString(R.string.playlistactivity_deleting_song)); }

							ImageButton btOK = (ImageButton) deleteDialog.findViewById(R.id.deleteButtonOK);
							btOK.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
									
									// The delete chain is strictly ordered, and each step runs
									// only if every earlier one succeeded: MediaStore row and
									// file, then the record lookup, then the song row. Success
									// means no exception was thrown, so zero deleted MediaStore
									// rows or a false return from File.delete still count as
									// deleted.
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

									// The record flag is read before the song row is removed
									// further down. If both lookup attempts fail, the whole delete
									// is reported as failed even though the file is already gone.
									boolean isRecordForStaticArray = false;
									if(deletedSuccessfully) {

										try{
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

									// A failure to mark the notes as deleted is swallowed and does
									// not change the toast. savePoleList runs on every successful
									// delete.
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

									// This is set after every confirmed delete, whether or not it
									// succeeded. The list is reloaded in both cases as well.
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

									// The deleted file is filtered out of the recorder's shared
									// static list. The old list is cleared and then replaced by a
									// new instance, so any code still holding the old reference
									// sees an empty list.
									if(SoundRecorderActivity.allSongs != null && isRecordForStaticArray) {
										ArrayList<TSong> pom_allSongs = new ArrayList<TSong>();
										for(int i=0; i<SoundRecorderActivity.allSongs.size(); i++) {
											if(!SoundRecorderActivity.allSongs.get(i).getCurrentFile().equals(FILE)) {
												pom_allSongs.add(SoundRecorderActivity.allSongs.get(i));
											}
										}
										SoundRecorderActivity.allSongs.clear(); SoundRecorderActivity.allSongs = new ArrayList<TSong>(pom_allSongs);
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
							// The current value is fully selected so typing replaces it.
							renameEditText.setSelection(0, renameEditText.getText().length());
							renameEditText.requestFocus();
							
							InputMethodManager imm = (InputMethodManager) getSystemService(
								      INPUT_METHOD_SERVICE);
								// The keyboard is forced open here. The OK and cancel buttons hide
								// it again.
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
										values.put(MediaStore.Audio.AudioColumns.ALBUM, newTitle);
										resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, where, selectionArgs);

										String[] projection = new String[]{MediaStore.Audio.AudioColumns.ALBUM_ID};
										Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where, selectionArgs, null);
										// The rename counts as done only when MediaStore returns a
										// row for the path. A failed local update then resets the
										// flag, but the MediaStore album has already been changed
										// by then.
										if (cursor != null && cursor.getCount() > 0){
											isRename = true;
											cursor.moveToFirst();
											// The album id is read back from MediaStore after the
											// update and stored with the new name, both locally
											// and in the recorder's list.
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

											if(SoundRecorderActivity.allSongs != null && isRecordForStaticArray) {
												for(int i=0; i<SoundRecorderActivity.allSongs.size(); i++) {
													if(SoundRecorderActivity.allSongs.get(i).getCurrentFile().equals(FILE)) {
														SoundRecorderActivity.allSongs.get(i).setCurrentAlbum(newTitle);
														SoundRecorderActivity.allSongs.get(i).setCurrentAlbumID(albumID);
													}
												}
											}
										}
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
										if (cursor != null && cursor.getCount() > 0){
											isRename = true;
											cursor.moveToFirst();
											// Same rule as the album rename: the artist id is read
											// back after the update, and the rename counts only if
											// a row was found.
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
							// A final copy so the OK handler can derive the file extension from
							// it.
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
									// Title rename has no success check. The MediaStore update and
									// both database attempts may fail silently, and the success
									// toast is still shown.
									if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
									
									String data = FILE;
									ContentResolver resolver = getContentResolver();
									String where = MediaStore.Audio.Media.DATA + "=?";
									String[] selectionArgs = new String[]{data};
									String newTitle = renameEditText.getText().toString();
									// The suffix is whatever follows the last dot of the current
									// display name, so "take1.mp3" renamed to "Intro" becomes
									// "Intro.mp3". A name with no dot yields the whole name as the
									// suffix, so "take1" renamed to "Intro" becomes "Intro.take1".
									List<String> audiofile_list = new ArrayList<String>(Arrays.asList(rename_displayName_pom.split("\\.")));
									String suffix = "." + audiofile_list.get(audiofile_list.size() - 1);
									String newDisplayName = newTitle + suffix;

									ContentValues values = new ContentValues();
									values.put(MediaStore.Audio.AudioColumns.TITLE, newTitle);
									values.put(MediaStore.MediaColumns.DISPLAY_NAME, newDisplayName);
									// TITLE and DISPLAY_NAME are written together so the display
									// name keeps the file's extension after a title change.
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

									try{
										dbConnector.updateTitleAndDisplayNameAccordingToFileAndWithNewTitleName(newTitle, newDisplayName, FILE);
									}
									catch(Exception e) {
										try{
											dbConnector.updateTitleAndDisplayNameAccordingToFileAndWithNewTitleName(newTitle, newDisplayName, FILE);
										}
										catch(Exception ee) {}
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
									Toast.makeText(ShowNotesAllSongsActivity.this, getString(R.string.playlistactivity_successfully_renamed), 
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
					final String notes_add_current_file = (String) savedInstanceStateBundle.getString("current_file");

					btOK.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
							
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
							// The add call reports 0 for failure, 1 when the file was already
							// added, and 2 for a fresh add. Any other value shows no toast.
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

		currentPlaylist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Tapping a song replaces the song list with that file's notes in the same
				// ListView. The song-level buttons are hidden until the back button runs.
				if(adapterAll != null && currentPlaylist.getAdapter().equals(adapterAll)) {
					select_all.setVisibility(View.GONE);
					add_remove.setVisibility(View.GONE);
					order_allButton.setVisibility(View.GONE);

					// currentFile stays set to this path for the delete-all and sorting handlers
					// bound below.
					currentFile = v.getTag().toString();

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

							// Marks every note of currentFile as deleted, then reloads that file's
							// notes so the list shows what remains.
							ImageButton btOK = (ImageButton) deleteDialog.findViewById(R.id.deleteButtonOK);
							btOK.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
									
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
									GroupAdapterNotes adapterNotes;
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

							// The time options are forced visible because this shared radio layout
							// is also used elsewhere.
							sort_radiogroup.findViewById(R.id.sort_time_asc).setVisibility(View.VISIBLE);
							sort_radiogroup.findViewById(R.id.sort_time_desc).setVisibility(View.VISIBLE);

							// Note sort codes are 0/1 time, 2/3 id, 4/5 notes and 6/7 song,
							// ascending then descending. Unknown codes pre-select time ascending.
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
									
									// These codes must mirror the pre-selection switch above. An
									// unchecked group saves 0.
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
									// The note order is stored separately from the song order in
									// orderAll.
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

					List<MyListClass> all = new ArrayList<MyListClass>();
					try { all = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, is_record); }
					catch(Exception e) { 
						try { all = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, is_record); }
						catch(Exception ee) {}
					}
					
					// Saves the song list's scroll position before it is swapped for the notes
					// list. The back button restores exactly this position.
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
					
					// The back handler is rebound on every song tap so it restores this tap's
					// saved position.
					if(back_button != null) {
						back_button.setVisibility(View.VISIBLE);
						back_button.setOnClickListener(null);
						back_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) 
							{
								if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
								
								// Returns to the song list. It reruns the active search if there
								// is one, otherwise it reloads all files in orderAll.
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
								// Restores the position saved when the song was opened, not the
								// current scroll of the notes list.
								currentPlaylist.setSelectionFromTop(index_great_nested, top_great_nested);
								
								back_button.setVisibility(View.GONE);
								// The search button always returns, but the field, OK and cancel
								// return only if they were open when the song was tapped.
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

					// Remembers whether the search field was open so the back button can reopen
					// it. The flag is cleared again once it has been restored.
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
					// Each player is acted on only while it reports isPlaying, by clicking its own
					// play button. The matching flag records which player was affected before the
					// nested notes screen opens. Any exception in this block is swallowed so the
					// screen still opens.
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
					
					// Note rows carry a Bundle tag with "current_file", "seekbar_progress" (a
					// double) and "current_note", while song rows carry the file path as a String.
					Bundle savedInstanceStateBundle = new Bundle();
					savedInstanceStateBundle = (Bundle) v.getTag();
					Intent intent = new Intent(ShowNotesAllSongsActivity.this, NestedShowNotesActivity.class);
					intent.putExtra("current_file", (String) savedInstanceStateBundle.getString("current_file"));
					intent.putExtra("seekbar_progress", savedInstanceStateBundle.getDouble("seekbar_progress"));
					intent.putExtra("current_note", (String) savedInstanceStateBundle.getString("current_note"));
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Request code 2 identifies the nested notes screen's result.
					startActivityForResult(intent, 2);
				}
			}

		});

		// These fields are assigned after the listeners above that use them. The listeners only
		// run after onCreate returns, so the fields are set by then.
		searchEditText 	= (AutoCompleteTextView) findViewById(R.id.search_edittext);
		searchLook		= (ColorFilterButton) findViewById(R.id.search_look);
		searchOk		= (ColorFilterButton) findViewById(R.id.search_ok);
		searchCancel	= (ColorFilterButton) findViewById(R.id.search_cancel);
		
		searchEditText.setVisibility(View.GONE);
		searchOk.setVisibility(View.GONE);
		searchCancel.setVisibility(View.GONE);

		// The activity itself watches search text changes through TextWatcher.
		searchEditText.addTextChangedListener(this);

		searchEditText.setSelection(0, searchEditText.getText().length());
		searchEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		searchEditText.setDropDownWidth(widthAutoSuggestion);

		// Picking a suggestion runs the search at once through the OK button.
		searchEditText.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int arg2,
					long arg3) {
				searchOk.performClick();
			}
		});

		searchLook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
				
				// The search button toggles the field: open shows it with the keyboard and loads
				// suggestion titles, closed hides it.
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
						// attempts fail, titles stays null.
						List<String> titles = null;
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
					// Blocks the UI thread for 100 ms between hiding the keyboard and hiding the
					// search views.
					try { Thread.sleep(100); } catch (InterruptedException e) {}
					searchEditText.setVisibility(View.GONE);
					searchOk.setVisibility(View.GONE);
					searchCancel.setVisibility(View.GONE);
				}
				
			}
		});

		searchCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
				
				InputMethodManager im = (InputMethodManager) ShowNotesAllSongsActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				try { Thread.sleep(100); } catch (InterruptedException e) {}
				// Cancelling clears the stored query and leaves search mode. Later reloads then
				// list all files again.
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

		searchOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mVibrator != null && vibrator_intensity > 0) { mVibrator.vibrate(vibrator_intensity * 10); } 
				
				// The query is captured here and reused by every later reload until search is
				// cancelled.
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
		// Runs last, after every view field above has been assigned.
		disableAddAndSelectForAdding();
		
	}
	
}

package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.CustomSeekBar;
import com.obvivio.Classes.GestureDialogPlaylist;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.TPlaylist;
import com.obvivio.Classes.TSong;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MainService;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity that plays a file and shows its notes; the static lists, player and views are shared
 * across the app, so they outlive this instance.
 */
public class PlaylistActivity extends Activity implements View.OnClickListener, View.OnTouchListener, TextWatcher, SimpleGestureFilter.SimpleGestureListener {


	public static List<MyListClass> poleList = null; //list for saving array of positions + notes
	public static ArrayList<MyListClass> currentListOfNotes = null; 	//list for current file notes !!
	public static String currentFilePlaylist;
	public static MediaPlayer mp;
	
	static GestureDialogPlaylist showNotesDialog = null;

	public static int show_notes_mode;
	public static ColorFilterButton recordPlayButton = null;

	public static TextView show_notes_songs;
	// recyclable listView
	private ListView showNotesList;

	private DatabaseConnector dbConnector;

	private TextView show_notes_all;
	private TextView show_notes_current;

	private boolean nestedShowNoteBooleanPlaying;


	private boolean isSliderPopupOpen;
	private boolean isTakingNotesInDuringRunningMusic;


	private LinkedList<String> fifo;
	Runnable toast_runnable;
	private Handler toast_handler;

	private TextView show_notes_title;
	private TextView show_notes_noItems;


	private int show_notes_sorting_all;
	private int show_notes_sorting_current;
	private ColorFilterButton show_notes_sorting;
	private ColorFilterButton show_notes_delete_all;

	private String show_notes_searchInput;
	private boolean show_notes_isSearching;

	protected static CustomSeekBar seekbar = null;

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request codes: 1 saves the current files as a new playlist, 3 stores a just-added note,
		// 11 and 55 reload the open notes list, 22 rebuilds notes or switches the list mode.
		if(requestCode == 1)
		{
			if(resultCode == RESULT_OK)
			{
				// ulozenie do db (playlistu)
				String NAZOV_PLAYLISTU = data.getStringExtra("result"); 

				Calendar cal = Calendar.getInstance();

				// Ovìøit, že uri nie je null
				ContentValues mInserts = new ContentValues();
				mInserts.put(MediaStore.Audio.Playlists.NAME, NAZOV_PLAYLISTU);
				mInserts.put(MediaStore.Audio.Playlists.DATE_ADDED,
						cal.getTimeInMillis());
				mInserts.put(MediaStore.Audio.Playlists.DATE_MODIFIED,
						cal.getTimeInMillis());
				ContentResolver mCR = getContentResolver();
				Uri mUri = mCR
						.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
								mInserts);

				if (mUri != null) {
					String[] cols = new String[] { MediaStore.Audio.Playlists._ID,
							MediaStore.Audio.Playlists.NAME };

					Cursor playlistsCursor = mCR
							.query(mUri, cols, null, null, null);
					// The query runs on the URI of the new row, so the first row holds the ID and
					// name just inserted.
					if (playlistsCursor != null && playlistsCursor.getCount() > 0) {
						playlistsCursor.moveToFirst();
						int _id = playlistsCursor
								.getInt(playlistsCursor
										.getColumnIndex(MediaStore.Audio.Playlists._ID));
						String _name = playlistsCursor
								.getString(playlistsCursor
										.getColumnIndex(MediaStore.Audio.Playlists.NAME));

						mCR = getContentResolver();
						mUri = MediaStore.Audio.Playlists.Members
								.getContentUri("external", _id);

						mInserts = new ContentValues();
						if (mUri != null) {
							// z db dostat info o vsetkych fajloch ------------------------------------
							ArrayList<TSong> allSongs = new ArrayList<TSong>();
							try
							{
								// A failed read is retried once; if both fail, allSongs stays
								// empty and an empty playlist is saved.
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
							}catch(Exception e){
								try {
									allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
								}catch(Exception e1){}
							}					
							ArrayList<TPlaylist> tplaylistArray = new ArrayList<TPlaylist>();

							for (int i = 0; i < allSongs.size(); i++) 
							{
								int base = 0;

								String[] bCols = new String[] {
										MediaStore.Audio.Playlists.Members.AUDIO_ID,
										MediaStore.Audio.Playlists.Members.PLAY_ORDER,
										"count(*)" };
								// Each pass queries the members again and appends after the
								// highest play order so far. With an empty playlist the first song
								// gets order 1 and the next gets 2.
								String sortOrder = MediaStore.Audio.Playlists.Members.PLAY_ORDER
										+ " ASC";
								Cursor cur = mCR.query(mUri, bCols, null, null,sortOrder);


								if (cur != null && cur.getCount() > 0) {
									cur.moveToLast();
									base = cur
											.getInt(cur
													.getColumnIndex(MediaStore.Audio.Playlists.Members.PLAY_ORDER));
								}

								// The same ContentValues is reused for every song; all three keys
								// are overwritten on each pass, so none carries over.
								mInserts.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, allSongs.get(i).getCurrentFileID());
								mInserts.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, base + 1);
								mInserts.put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, _id);
								mCR.insert(mUri, mInserts);
								TPlaylist tplaylist = new TPlaylist();
								tplaylist.setFile_id(allSongs.get(i).getCurrentFileID());
								tplaylist.setFile(allSongs.get(i).getCurrentFile());
								tplaylist.setPlaylist_id(_id);
								tplaylist.setPlaylist(_name);
								tplaylist.setPlaylist_checked(0);
								tplaylist.setPlaylist_added(0);
								// The local record keeps the same play order as the MediaStore
								// member row so both stay in step.
								tplaylist.setPlay_order(base + 1);

								tplaylistArray.add(tplaylist);
							}
							try
							{
								dbConnector.speedyInsertPlaylist(tplaylistArray);
							}catch(Exception e){
								try {
									dbConnector.speedyInsertPlaylist(tplaylistArray);
								}catch(Exception e1){}
							}
							try
							{
								dbConnector.pomUpdateAllOthers();
							}catch(Exception e){
								try {
									dbConnector.pomUpdateAllOthers();
								}catch(Exception e1){}
							}

							Toast.makeText(this,
									getResources().getString(R.string.mainactivity_playlist_saved),
									Toast.LENGTH_LONG).show();

							// Only a fully created playlist shows the toast; a null URI or empty
							// cursor ends silently.
							return;
						}

					}
				}		
			}
		}
		else if(requestCode == 3)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				// Only the newest note, the last element, is written, with its list index as
				// position; an empty list writes nothing.
				if(poleList.size()>0)
				{
					try
					{
						dbConnector.insertPolelist(poleList.get(poleList.size()-1).getNoteValue(), poleList.get(poleList.size()-1).getCurrentFileValue(),poleList.get(poleList.size()-1).getCurrentTimePositionValue(), poleList.get(poleList.size()-1).getDurationInMs(),poleList.size()-1,0);
					}catch(Exception e){
						try
						{
							dbConnector.insertPolelist(poleList.get(poleList.size()-1).getNoteValue(), poleList.get(poleList.size()-1).getCurrentFileValue(),poleList.get(poleList.size()-1).getCurrentTimePositionValue(), poleList.get(poleList.size()-1).getDurationInMs(),poleList.size()-1,0);
						}catch(Exception e1){}
					}
					
					currentFilePlaylist = poleList.get(poleList.size()-1).getCurrentFileValue();


					currentListOfNotes = new ArrayList<MyListClass>(); //list for current file notes !!
					try
					{
						currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFilePlaylist,0,false);
					}catch(Exception e){
						try{
							currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFilePlaylist,0,false);
						}catch(Exception e1){}
					}




					// Set before redrawing the seek bar so the marks are drawn for a note taken
					// while music runs.
					isTakingNotesInDuringRunningMusic = true;

					seekBarViewTreeObserverMethod();

				}			
			}
		}
		else if(requestCode == 11)
		{
			if (resultCode == Activity.RESULT_OK) 
			{
				List<MyListClass> allPoles = new ArrayList<MyListClass>();
				if(show_notes_mode == 2){
					// all
					if(show_notes_isSearching)
					{
						try
						{
							allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput,show_notes_sorting_all,false);
						}catch(Exception e)
						{
							try{
								allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput,show_notes_sorting_all,false);
							}catch(Exception e2){}
						}
					}
					else
					{

						try
						{
							allPoles = dbConnector.getAllPoles(show_notes_sorting_all,false);
						}catch(Exception e)
						{
							try{
								allPoles = dbConnector.getAllPoles(show_notes_sorting_all,false);
							}catch(Exception e2){}
						}

					}					
				}
				else
				{
					// actual
					if(show_notes_isSearching)
					{
						try
						{
							allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput,currentFilePlaylist,show_notes_sorting_current,false);
						}catch(Exception e)
						{
							try{
								allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput,currentFilePlaylist,show_notes_sorting_current,false);
							}catch(Exception e2){}
						}
					}
					else
					{

						try
						{
							allPoles = dbConnector.getAllPolesAccordingToFile(currentFilePlaylist,show_notes_sorting_current,false);
						}catch(Exception e)
						{
							try{
								allPoles = dbConnector.getAllPolesAccordingToFile(currentFilePlaylist,show_notes_sorting_current,false);
							}catch(Exception e2){}
						}


					}

				}


				GroupAdapterNotes adapterNotes = null;
				if(MainActivity.isTablet)
					adapterNotes = new GroupAdapterNotes(this,R.layout.tablet_show_notes_listitem, allPoles);
				else
					adapterNotes = new GroupAdapterNotes(this,R.layout.show_notes_listitem, allPoles);

				// Keep the first visible row and its pixel offset before replacing the adapter,
				// then restore them so the list does not jump to the top. With no child row the
				// offset is 0.
				int index_great = showNotesList.getFirstVisiblePosition();
				View v_great = showNotesList.getChildAt(0);
				int top_great = (v_great == null) ? 0 : v_great.getTop();
				
				showNotesList.setAdapter(adapterNotes);	
				//nastav indexi
				showNotesList.setSelectionFromTop(index_great, top_great);


				if(allPoles.size()<1)
				{
					show_notes_noItems.setVisibility(View.VISIBLE);
					show_notes_noItems.setText(getString(R.string.mainactivity_no_items));
				}
				else
				{
					show_notes_noItems.setVisibility(View.GONE);
				}

			}
		}
		else if(requestCode == 22)
		{
			if (resultCode == Activity.RESULT_OK && showNotesDialog != null) {

				int pom_mode = -1;
				if(data!=null)
					pom_mode = data.getIntExtra("show_notes_mode",-1);

				// -1 means no mode came back, either because data is null or the extra is absent;
				// this triggers a full rebuild from the database.
				if(pom_mode==-1)
				{
					showNotesDialog.dismiss();

					
					
					List<MyListClass> allPoles = new ArrayList<MyListClass>();
					try
					{
						allPoles = dbConnector.getAllPolesOrderByFINAL("position_array ASC");
					}catch(Exception e)
					{
						try{
							allPoles = dbConnector.getAllPolesOrderByFINAL("position_array ASC");
						}catch(Exception e2){}
					}
					// The old list object is emptied before being replaced. If both reads failed,
					// poleList ends up empty.
					poleList.clear();

					poleList = new ArrayList<MyListClass>(allPoles);

					//ulozenie do fajlu						
					try {
						saveArrayFile();
					} catch (Exception FileI) {
					}

					// znovu vykreslit novy list 				
					int prevodX; 
					// vykreslit znovu vsetky z poleList
					seekbar.clear();
					for (MyListClass temp : poleList) {
						if (temp.getCurrentFileValue().equals(currentFilePlaylist)) {
							// Maps a note's time to a pixel on the bar. For example, 30000 ms into
							// a 120000 ms file on a 600 px bar gives 150. The duration must not be
							// zero.
							prevodX = (int) ((temp
									.getCurrentTimePositionValue()
									* seekbar.getWidth())
									/ temp.getDurationInMs());
							seekbar.kresli(prevodX);
						}
					}

					// Changing progress twice forces the bar to redraw its new marks even when the
					// position has not moved. It ends one step before the player position.
					seekbar.setProgress(mp.getCurrentPosition() + 1);
					seekbar.setProgress(mp.getCurrentPosition() - 1);

					
					
					
					// delete all poles and create new ones
					try
					{
						// The table is dropped and recreated first so the insert that follows
						// holds exactly poleList, in position order.
						dbConnector.recreateTPoleListDb();
					}catch(Exception e)
					{
						try{
							dbConnector.recreateTPoleListDb();
						}catch(Exception e2){}
					}
					

					try
					{
						dbConnector.speedyInsertPoleList(poleList);
					}catch(Exception e)
					{
						try{
							dbConnector.speedyInsertPoleList(poleList);
						}catch(Exception e2){}
					}
					

					// ----------------------------------------------------------

					currentListOfNotes.clear();
					// Reload the notes of the current file so the shared list matches the rebuilt
					// table.
					currentListOfNotes = new ArrayList<MyListClass>();
					try
					{
						currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFilePlaylist,0,false);
					}catch(Exception e){
						try{
							currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFilePlaylist,0,false);
						}catch(Exception e1){}
					}

					//check if toast message is displayed and delete them
					if(toast_handler!=null && fifo != null)
					{
						toast_handler.removeCallbacks(toast_runnable);
						fifo.clear();
						fifo = new LinkedList<String>();
					}
				}
				else
				{
					// Mode 0 shows notes of the current file and mode 2 shows all notes; other
					// values leave the views unchanged.
					show_notes_mode = pom_mode;
					if (show_notes_mode == 0) 
					{
						// zobraz iba currentne subor
						show_notes_current.setEnabled(false);
						show_notes_all.setEnabled(true);
						show_notes_songs.setEnabled(true);

						show_notes_current.setBackgroundResource(R.drawable.dialog_bg_selector_pressed);
						show_notes_all.setBackgroundResource(R.drawable.dialog_bg_selector);
						show_notes_songs.setBackgroundResource(R.drawable.dialog_bg_selector);

						List<MyListClass> allPoles = new ArrayList<MyListClass>();;
							
						try
						{
							allPoles = dbConnector.getAllPolesAccordingToFile(currentFilePlaylist,show_notes_sorting_current,false);
						}catch(Exception e)
						{
							try{
								allPoles = dbConnector.getAllPolesAccordingToFile(currentFilePlaylist,show_notes_sorting_current,false);
							}catch(Exception e2){}
						}
						show_notes_title.setText(getString(R.string.mainactivity_show_notes_title_current));

						GroupAdapterNotes adapterNotes = null;
						if(MainActivity.isTablet)
							adapterNotes = new GroupAdapterNotes(this,R.layout.tablet_show_notes_listitem, allPoles);
						else
							adapterNotes = new GroupAdapterNotes(this,R.layout.show_notes_listitem, allPoles);

						showNotesList.setAdapter(adapterNotes);
						if(allPoles.size()<1)
						{
							show_notes_noItems.setVisibility(View.VISIBLE);
							show_notes_noItems.setText(getString(R.string.mainactivity_no_items));
							// Sorting and delete-all are hidden when there is nothing to act on.
							show_notes_sorting.setVisibility(View.GONE);
							show_notes_delete_all.setVisibility(View.GONE);
						}
						else
						{
							show_notes_noItems.setVisibility(View.GONE);
							show_notes_sorting.setVisibility(View.VISIBLE);
							show_notes_delete_all.setVisibility(View.VISIBLE);
						}							

						// animácie fade
						show_notes_current.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
						if(show_notes_noItems.getVisibility() == View.VISIBLE)
							show_notes_noItems.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
						else
							showNotesList.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));

					} 
					else if(show_notes_mode == 2) 
					{
						// zobraz vsetko
						show_notes_current.setEnabled(true);
						show_notes_all.setEnabled(false);
						show_notes_songs.setEnabled(true);

						show_notes_current.setBackgroundResource(R.drawable.dialog_bg_selector);
						show_notes_all.setBackgroundResource(R.drawable.dialog_bg_selector_pressed);
						show_notes_songs.setBackgroundResource(R.drawable.dialog_bg_selector);

						List<MyListClass> allPoles = new ArrayList<MyListClass>();;

						try
						{
							allPoles = dbConnector.getAllPoles(show_notes_sorting_all,false);
						}catch(Exception e)
						{
							try{
								allPoles = dbConnector.getAllPoles(show_notes_sorting_all,false);
							}catch(Exception e2){}
						}

						show_notes_title.setText(getString(R.string.mainactivity_show_notes_title_all));


						GroupAdapterNotes adapterNotes = null;
						if(MainActivity.isTablet)
							adapterNotes = new GroupAdapterNotes(this,R.layout.tablet_show_notes_listitem, allPoles);
						else
							adapterNotes = new GroupAdapterNotes(this,R.layout.show_notes_listitem, allPoles);
						showNotesList.setAdapter(adapterNotes);

						if(allPoles.size()<1)
						{
							show_notes_noItems.setVisibility(View.VISIBLE);
							show_notes_noItems.setText(getString(R.string.mainactivity_no_items));
							show_notes_sorting.setVisibility(View.GONE);
							show_notes_delete_all.setVisibility(View.GONE);
						}
						else
						{
							show_notes_noItems.setVisibility(View.GONE);
							show_notes_sorting.setVisibility(View.VISIBLE);
							show_notes_delete_all.setVisibility(View.VISIBLE);
						}							


						show_notes_all.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
						if(show_notes_noItems.getVisibility() == View.VISIBLE)
							show_notes_noItems.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
						else
							showNotesList.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
					}
				}

				// Makes sure either the empty text or the list is visible after the switch.
				if(show_notes_noItems.getVisibility() == View.INVISIBLE)
					show_notes_noItems.setVisibility(View.VISIBLE);
				else
					showNotesList.setVisibility(View.VISIBLE);
			}
		}
		else if(requestCode == 55)
		{
			if (resultCode == Activity.RESULT_OK && data != null) {


				// Playback resumes only if it was running when the nested note dialog opened; the
				// flag is cleared afterwards either way.
				if(nestedShowNoteBooleanPlaying)
				{
					mp.start();
					
					if(MainActivity.isTablet)
						recordPlayButton.setBackgroundResource(R.drawable.tablet_record_pause);
					else
						recordPlayButton.setBackgroundResource(R.drawable.record_pause);
					
					try{
						// The service is handed the player again; any failure here is ignored so
						// the UI update still runs.
						MainService.setMediaPlayer();
					}catch(Exception e){}
					updatePosition();
				}

				nestedShowNoteBooleanPlaying = false;
				
				
				List<MyListClass> allPoles = new ArrayList<MyListClass>();
				if(show_notes_mode == 2){
					// all
					if(show_notes_isSearching)
					{
						try
						{
							allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput,show_notes_sorting_all,false);
						}catch(Exception e)
						{
							try{
								allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput,show_notes_sorting_all,false);
							}catch(Exception e2){}
						}
					}
					else
					{

						try
						{
							allPoles = dbConnector.getAllPoles(show_notes_sorting_all,false);
						}catch(Exception e)
						{
							try{
								allPoles = dbConnector.getAllPoles(show_notes_sorting_all,false);
							}catch(Exception e2){}
						}

					}
				}
				else
				{
					// actual
					if(show_notes_isSearching)
					{
						try
						{
							allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput,currentFilePlaylist,show_notes_sorting_current,false);
						}catch(Exception e)
						{
							try{
								allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput,currentFilePlaylist,show_notes_sorting_current,false);
							}catch(Exception e2){}
						}
					}
					else
					{

						try
						{
							allPoles = dbConnector.getAllPolesAccordingToFile(currentFilePlaylist,show_notes_sorting_current,false);
						}catch(Exception e)
						{
							try{
								allPoles = dbConnector.getAllPolesAccordingToFile(currentFilePlaylist,show_notes_sorting_current,false);
							}catch(Exception e2){}
						}


					}

				}
				
				GroupAdapterNotes adapterNotes = null;
				if(MainActivity.isTablet)
					adapterNotes = new GroupAdapterNotes(this,R.layout.tablet_show_notes_listitem, allPoles);
				else
					adapterNotes = new GroupAdapterNotes(this,R.layout.show_notes_listitem, allPoles);

				int index_great = showNotesList.getFirstVisiblePosition();
				View v_great = showNotesList.getChildAt(0);
				int top_great = (v_great == null) ? 0 : v_great.getTop();
				
				showNotesList.setAdapter(adapterNotes);	
				//nastav indexi
				showNotesList.setSelectionFromTop(index_great, top_great);
				
				// The notes dialog is shown again after the nested screen returns.
				showNotesDialog.show();
				

				if(allPoles.size()<1)
				{
					show_notes_noItems.setVisibility(View.VISIBLE);
					show_notes_noItems.setText(getString(R.string.mainactivity_no_items));
					show_notes_sorting.setVisibility(View.GONE);
					show_notes_delete_all.setVisibility(View.GONE);
				}
				else
				{
					show_notes_noItems.setVisibility(View.GONE);
					show_notes_sorting.setVisibility(View.VISIBLE);
					show_notes_delete_all.setVisibility(View.VISIBLE);
				}							

			}
		}
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true is needed so onPrepareOptionsMenu is called on each menu press.
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// ak je otvoreny slider
		if (isSliderPopupOpen == true)
			disableSliderPopup();
		// ak nieje otvoreny tak otvor
		else
			showPopupMenu();

		// Returning false keeps the system menu from showing; the menu key only toggles the slider
		// popup.
		return false;
	}
}

package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.TSong;
import com.obvivio.Classes.Utilities;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.mobeta.android.dslv.DragSortListView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlaylistActivity extends Activity implements View.OnClickListener, View.OnTouchListener, TextWatcher, SimpleGestureFilter.SimpleGestureListener {

	private	DatabaseConnector dbConnector;
	/**
	 * This sort order is passed to every album query.
	 */
	private int orderAll=1;
	private	Utilities utils;
	private	Vibrator mVibrator;
	private	int vibrator_intensity;

	private	boolean isSearching=false;
	private LinearLayout spinner_eq_current_lin_layout;

	// Current Playlist
	private DragSortListView currentPlaylist=null;
	private	GroupAdapterAlbums adapterAlbums=null;

	private ProgressDialog progressDialogAlbum;
	private String searchInput = "";
	private TextView noItems=null;

	private ColorFilterButton order_allButton=null;
	private ColorFilterButton add_remove=null;
	private ColorFilterButton createPlaylistButton=null;
	private ColorFilterButton select_all=null;
	/**
	 * This field is static, so the select-all state is shared by every instance of this activity.
	 */
	private static boolean select_all_bool=false;

	private class GroupAdapterNotes extends ArrayAdapter<MyListClass> {
		private List<MyListClass> items=null;
			public GroupAdapterNotes(Context context, int textViewResourceId, List<MyListClass> aitems) {
				super(context, textViewResourceId, aitems);
				items=aitems;
			}
			@Override 
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				if (v == null) {
					LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					if(MainActivity.isTablet)
						v = vi.inflate(R.layout.tablet_show_notes_listitem, null);
					else
						v = vi.inflate(R.layout.show_notes_listitem, null);		
				}
				if(items!=null && items.size()>0){
					final MyListClass o=items.get(position);
					if (o != null) {
						final TextView showNotesTime = (TextView) v.findViewById(R.id.show_notes_time);
						final TextView showNotesText = (TextView) v.findViewById(R.id.show_notes_text);
						final ColorFilterButton showNotesEdit = (ColorFilterButton) v.findViewById(R.id.show_notes_edit);
						final ColorFilterButton showNotesDelete = (ColorFilterButton) v.findViewById(R.id.show_notes_delete);
						final TextView showNotesSongTitle = (TextView) v.findViewById(R.id.show_notes_song_title);

						// Buttons inside a list row must not take focus, or the row itself stops
						// receiving item clicks.
						showNotesEdit.setFocusable(false);
						showNotesDelete.setFocusable(false);
						showNotesDelete.setFocusable(false);
						showNotesDelete.setFocusableInTouchMode(false);
						
						// The row's tag carries the note's file, time and text under these keys.
						// Anything reading the tag must use the same key names.
						Bundle savedInstanceStateBundle = new Bundle(); 
						savedInstanceStateBundle.putString("current_file", o.getCurrentFileValue()); 
						savedInstanceStateBundle.putDouble("seekbar_progress", o.getCurrentTimePositionValue()); 
						savedInstanceStateBundle.putString("current_note", o.getNoteValue()); 
						v.setTag(savedInstanceStateBundle);
						
						if(showNotesSongTitle!=null){
							showNotesSongTitle.setVisibility(View.VISIBLE);
							String title="";
							// A failed lookup is retried once. If both attempts fail, the title is
							// left empty.
							try{
								title=dbConnector.getDisplayNameOfCurrentFile(o.getCurrentFileValue());
							}catch(Exception e){
								try{
									title=dbConnector.getDisplayNameOfCurrentFile(o.getCurrentFileValue());
								}catch(Exception ee){
									
								}
							}
							showNotesSongTitle.setText(title);
						}
						if(showNotesTime!=null){
							showNotesTime.setText(utils.milliSecondsToTimer((long) o.getCurrentTimePositionValue()));
						}
						if(showNotesText!=null){
							showNotesText.setText(String.valueOf(o.getNoteValue()));
						}
						if(showNotesEdit!=null){
							// Rows are recycled, so the listener is replaced on every bind.
							// Otherwise a click would act on the note previously shown in this
							// view.
							showNotesEdit.setClickable(false);
							showNotesEdit.setOnClickListener(null);
							showNotesEdit.setOnClickListener(new View.OnClickListener() {
								 public void onClick(final View v) {
								
									 // The vibration length is intensity times 10 ms. For example,
									 // an intensity of 5 gives 50 ms, and 0 disables it.
									 if(mVibrator!=null && vibrator_intensity>0)
											mVibrator.vibrate(vibrator_intensity*10);
									
									final Intent intent = new Intent(getApplicationContext(), ShowNotesEditDialog.class);
									
									intent.putExtra("currentTitle", o.getCurrentFileValue());
									intent.putExtra("time", o.getCurrentTimePositionValue());
									intent.putExtra("text", o.getNoteValue());
									intent.putExtra("position", o.getPositionArray());
									intent.putExtra("duration", o.getDurationInMs());
									 
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									// Request code 11 identifies the edit dialog's result.
									startActivityForResult(intent,11);
								 }
							});
						}

						// A deleted note is shown grayed out with its delete button turned into a
						// restore button. The "back"/"delete" tag tells the click handler which
						// action to take.
						if(o.getIsDeleted()==1){
							showNotesText.setEnabled(false);
							showNotesText.setTextColor(Color.GRAY);
							showNotesTime.setEnabled(false);
							showNotesTime.setTextColor(Color.GRAY);

							showNotesSongTitle.setEnabled(false);
							showNotesSongTitle.setTextColor(Color.GRAY);
							
							showNotesEdit.setVisibility(View.GONE);
							showNotesDelete.setBackgroundResource(R.drawable.playlist_back_pom);
							showNotesDelete.setTag("back");
						}else{
							showNotesText.setEnabled(true);
							showNotesText.setTextColor(Color.WHITE);
							showNotesTime.setEnabled(true);
							showNotesTime.setTextColor(Color.WHITE);
							showNotesSongTitle.setEnabled(true);
							showNotesSongTitle.setTextColor(Color.WHITE);
							
							showNotesEdit.setVisibility(View.VISIBLE);
							showNotesDelete.setBackgroundResource(R.drawable.show_notes_delete);
							showNotesDelete.setTag("delete");
						}
						
						if(showNotesDelete!=null){
							showNotesDelete.setClickable(false);
							showNotesDelete.setOnClickListener(null);
							showNotesDelete.setOnClickListener(new View.OnClickListener() {
								 public void onClick(View v) {
									 
									 if(mVibrator!=null && vibrator_intensity>0)
											mVibrator.vibrate(vibrator_intensity*10);
									 
										// The first branch restores the note (flag 0) and the
										// second marks it deleted (flag 1). The in-memory item is
										// updated even if both database attempts fail.
										if(showNotesDelete.getTag().equals("back")){
											
											showNotesText.setEnabled(true);
											showNotesText.setTextColor(Color.WHITE);
											showNotesTime.setEnabled(true);
											showNotesTime.setTextColor(Color.WHITE);
											showNotesSongTitle.setEnabled(true);
											showNotesSongTitle.setTextColor(Color.WHITE);
											
											showNotesEdit.setVisibility(View.VISIBLE);
											showNotesDelete.setBackgroundResource(R.drawable.show_notes_delete);
											showNotesDelete.setTag("delete");
											try{
												dbConnector.setIsDeletedInPoleList(o.getPositionArray(), 0);
											}catch(Exception e){
												try{
													dbConnector.setIsDeletedInPoleList(o.getPositionArray(), 0);
												}catch(Exception ee){
													
												}
											}
											o.setIsDeleted(0);
										}else{
											// The "{" placeholder in the message is replaced by
											// the note text.
											Toast.makeText(PlaylistActivity.this, getString(R.string.mainactivity_delete_notes).replace("{", String.valueOf(o.getNoteValue())), Toast.LENGTH_SHORT).show();
											showNotesText.setEnabled(false);
											showNotesText.setTextColor(Color.GRAY);
											showNotesTime.setEnabled(false);
											showNotesTime.setTextColor(Color.GRAY);
											showNotesSongTitle.setEnabled(false);
											showNotesSongTitle.setTextColor(Color.GRAY);
											
											showNotesEdit.setVisibility(View.GONE);
											showNotesDelete.setBackgroundResource(R.drawable.delete_back);
											showNotesDelete.setTag("back");
											try{
												dbConnector.setIsDeletedInPoleList(o.getPositionArray(), 1);
											}catch(Exception e){
												try{
													dbConnector.setIsDeletedInPoleList(o.getPositionArray(), 1);
												}catch(Exception ee){
													
												}
											}
											o.setIsDeleted(1);
										}
								 }
							});
						}
					}
				}
				return v;
			}
	}
	
	private class GroupAdapterPlaylists extends ArrayAdapter<TSong> {
		private ArrayList<TSong> items=null;
			public GroupAdapterPlaylists(Context context, int textViewResourceId, ArrayList<TSong> aitems) {
				super(context, textViewResourceId, aitems);
				items=aitems;
			}
			@Override 
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				if (v == null) {
					LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					if(MainActivity.isTablet)
						v = vi.inflate(R.layout.tablet_listitem_manage, null);
					else
						v = vi.inflate(R.layout.listitem_manage, null);
				}
				final TSong g=items.get(position);
				
				final ImageView drag_handle=(ImageView) v.findViewById(R.id.drag_handle);
				drag_handle.setFocusable(false);
				drag_handle.setVisibility(View.GONE);
				final CheckBox check_add_remove=(CheckBox) v.findViewById(R.id.check_add_remove);
				check_add_remove.setFocusable(false);
				// The old listener is removed before setChecked. Otherwise binding a recycled row
				// would fire the previous item's listener and write its state to the database.
				check_add_remove.setOnCheckedChangeListener(null);
				if(g.getCurrentPlaylistChecked()==1){
					check_add_remove.setChecked(true);
				}else{
					check_add_remove.setChecked(false);
				}

				// Any manual toggle clears the select-all state and resets its button image.
				check_add_remove.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						try{
							dbConnector.updateCurrentPlaylistChecked(g.getCurrentPlaylistID(), isChecked ? 1 : 0);
						}catch(Exception e){
							try{
								dbConnector.updateCurrentPlaylistChecked(g.getCurrentPlaylistID(), isChecked ? 1 : 0);
							}catch(Exception ee){
							}
						}
						g.setCurrentPlaylistChecked(isChecked ? 1 : 0);
						if(MainActivity.isTablet)
							select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
						else
							select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
						select_all_bool = false;
					}
				});
				
				
				// The row's tag is the playlist ID.
				v.setTag(g.getCurrentPlaylistID());
				if (g != null) {
					TextView currentTitle = (TextView) v.findViewById(R.id.title);
					TextView currentArtist = (TextView) v.findViewById(R.id.artist);
					TextView currentAlbum = (TextView) v.findViewById(R.id.album);
					TextView currentDuration = (TextView) v.findViewById(R.id.duration);
			
					if(currentTitle!=null){
						currentTitle.setText(g.getCurrentPlaylist());
					}
					if(currentAlbum!=null)
						currentAlbum.setVisibility(View.GONE);
					if(currentArtist!=null)
						currentArtist.setVisibility(View.GONE);
					if(currentDuration!=null)
						currentDuration.setVisibility(View.GONE);

					// Playlists already marked as added are shown disabled and cannot be toggled.
					if(g.getCurrentPlaylistAdded()==1){
						check_add_remove.setEnabled(false);
						currentTitle.setEnabled(false);
						currentArtist.setEnabled(false);
						currentAlbum.setEnabled(false);
						currentDuration.setEnabled(false);
		
						currentTitle.setTextColor(getResources().getColor(R.color.light_gray));
						currentArtist.setTextColor(getResources().getColor(R.color.light_gray));
						currentDuration.setTextColor(getResources().getColor(R.color.light_gray));
						currentAlbum.setTextColor(getResources().getColor(R.color.light_gray));
					}else{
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
				v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
				return v;
			}
	}

	/**
	 * Deletes an album in a fixed order: look up its file paths, remove each from MediaStore and
	 * from disk, mark its notes as deleted, call savePoleList(), then delete the album rows. Each
	 * step runs only while deletedSuccessfully is still true, so if the path lookup fails twice,
	 * nothing is touched.
	 */
	class deleteSongsOfAlbum extends AsyncTask<String, Void, String> {
		private boolean deletedSuccessfully=true;
		private int ID_ALBUMU;
		public deleteSongsOfAlbum(int aID_ALBUMU){
			ID_ALBUMU=aID_ALBUMU;
			allSongs=new ArrayList<TSong>();
			deletedSuccessfully=true;
		}
		
		@Override
		protected void onPreExecute() {
			progressDialogAlbum.show();
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String...strings) {
			
			String albumid=String.valueOf(ID_ALBUMU);
			ArrayList<String> allSongsStrings = new ArrayList<String>();
			
			try{
				allSongsStrings=(ArrayList<String>) dbConnector.getAllFilesAccordingToAlbumID(albumid);
			}catch(Exception e){
				try{
					allSongsStrings=(ArrayList<String>) dbConnector.getAllFilesAccordingToAlbumID(albumid);
				}catch(Exception ee){
					deletedSuccessfully=false;
				}
			}
			// Any exception stops the loop, so later files stay on disk and the database steps are
			// skipped. File.delete() reports failure by returning false, not by throwing, so a
			// file that can't be removed does not clear the flag.
			if(deletedSuccessfully){
				try{
					for(int i = 0; i < allSongsStrings.size(); i++){
						String DATA=allSongsStrings.get(i);
						ContentResolver resolverAll = getContentResolver();
						// The MediaStore row is matched by its DATA path, which is the same string
						// used to delete the file.
						String whereAll = MediaStore.Audio.Media.DATA+"=?";
						String[] whereValAll = {DATA};
						resolverAll.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						        whereAll,
						        whereValAll);
						File file = new File(DATA);
						file.delete();
					}
				}catch(Exception e){
					deletedSuccessfully=false;
				}
			}
			// If marking the notes fails twice, the error is swallowed and the album rows are
			// still deleted.
			if(deletedSuccessfully){
				try{
					dbConnector.setIsDeletedForAllNotesInPoleListAccordingToAlbumID(String.valueOf(ID_ALBUMU));
				}catch(Exception e){
					try{
						dbConnector.setIsDeletedForAllNotesInPoleListAccordingToAlbumID(String.valueOf(ID_ALBUMU));
					}catch(Exception ee){
						
					}
				}
				savePoleList();
			}
			if(deletedSuccessfully){
				try{
					dbConnector.deleteAlbumAndAllItsSongsWithAlbumID(ID_ALBUMU);
				}catch(Exception e){
					try{
						dbConnector.deleteAlbumAndAllItsSongsWithAlbumID(ID_ALBUMU);
					}catch(Exception ee){
						deletedSuccessfully=false;
					}
				}
			}

			// The result string is constant. The outcome is reported through deletedSuccessfully
			// instead.
			return "Executed";
		}
		private ArrayList<TSong> allSongs;
		@Override
		protected void onPostExecute(String result) {

			// Reloads the album list for the current search text, or all albums, in the orderAll
			// order. If both attempts fail, allSongs stays the empty list set in the constructor.
			if(isSearching){
				try{
					allSongs=(ArrayList<TSong>) dbConnector.getAllAlbumWhereSearch(searchInput, orderAll);
				}catch(Exception e){
					try{
						allSongs=(ArrayList<TSong>) dbConnector.getAllAlbumWhereSearch(searchInput, orderAll);
					}catch(Exception ee){
						
					}
				}
				noItems.setText(getString(R.string.mainactivity_no_items_search));
			}else{
				try{
					allSongs=(ArrayList<TSong>) dbConnector.getAllAlbums(orderAll);
				}catch(Exception e){
					try{
						allSongs=(ArrayList<TSong>) dbConnector.getAllAlbums(orderAll);
					}catch(Exception ee){
						
					}
				}
				noItems.setText(getString(R.string.mainactivity_no_items));
			}
			// Drops every song of the deleted album from the shared SoundRecorderActivity list by
			// replacing it with a new filtered list.
			if(SoundRecorderActivity.allSongs!=null ){
				ArrayList<TSong> pom_allSongs = new ArrayList<TSong>();
				for(int i = 0, size = SoundRecorderActivity.allSongs.size(); i < size; i++){
					if(SoundRecorderActivity.allSongs.get(i).getCurrentAlbumID()!=ID_ALBUMU)
						pom_allSongs.add(SoundRecorderActivity.allSongs.get(i));
				}
				SoundRecorderActivity.allSongs = new ArrayList<TSong>(pom_allSongs);
			}
			
			if(MainActivity.isTablet)
				adapterAlbums=new GroupAdapterAlbums(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs); 
			else
				adapterAlbums=new GroupAdapterAlbums(PlaylistActivity.this, R.layout.listitem_manage, allSongs); 

			// Records the first visible row and its pixel offset before swapping adapters, so
			// setSelectionFromTop can restore the scroll position. The offset is 0 when the list
			// has no children.
			int index_great = currentPlaylist.getFirstVisiblePosition();
			View v_great = currentPlaylist.getChildAt(0);
			int top_great = (v_great == null) ? 0 : v_great.getTop();  

			currentPlaylist.setAdapter(adapterAlbums, DragSortListView.ADAPTER_MODE.ALBUM);
			currentPlaylist.setSelectionFromTop(index_great, top_great);
			
			noItems.setVisibility(View.GONE);

			// With no albums left, the list controls are hidden and only the empty-list message
			// shows.
			if(allSongs.size()<1){

				noItems.setVisibility(View.VISIBLE);
				add_remove.setVisibility(View.GONE);
				select_all.setVisibility(View.GONE);
				spinner_eq_current_lin_layout.setVisibility(View.GONE);
				createPlaylistButton.setVisibility(View.GONE);
				order_allButton.setVisibility(View.GONE);
			}else{
				if(MainActivity.isTablet)
					add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
				else
					add_remove.setBackgroundResource(R.drawable.playlist_add);
				add_remove.setVisibility(View.VISIBLE);
				select_all.setVisibility(View.VISIBLE);
				order_allButton.setVisibility(View.VISIBLE);
				add_remove.setTag("add_albums");
			}
			progressDialogAlbum.dismiss();
			if(deletedSuccessfully)
				Toast.makeText(PlaylistActivity.this, getString(R.string.playlistactivity_successfully_deleted),  Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(PlaylistActivity.this, getString(R.string.playlistactivity_delete_failed),  Toast.LENGTH_SHORT).show();
			
			super.onPostExecute(result);
		}
	}
	/**
	 * Plain holder for one playlist membership: playlist and audio IDs, position and data path.
	 */
	class RingtonePlaylistMembers {
		int playlist_id;
		int audio_id;
	    int play_order;
	    String data;
	    
	    public RingtonePlaylistMembers(){}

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
}

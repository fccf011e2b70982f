package com.obvivio.AudioNotePlayerTrial;
import android.app.Activity;
import android.content.Context;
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
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.TSong;
import com.obvivio.Databases.DatabaseConnector;
import java.util.ArrayList;

// List adapters for the playlist views (current songs, all songs, folders, artists) that
// build each row and save check-box changes to the database.
public class PlaylistActivity extends Activity implements View.OnClickListener, View.OnTouchListener, TextWatcher, SimpleGestureFilter.SimpleGestureListener {
	
	/**
	 * This is static, so one value is shared by every instance of this activity, and any row's
	 * check change sets it back to false.
	 */
	private static boolean select_all_bool = false;
	
	private DatabaseConnector dbConnector;
		
	private ColorFilterButton select_all = null;
	
	/**
	 * Rows of the current playlist with a drag handle. The check state comes from
	 * getCurrentChecked and is saved by song file.
	 */
	private class GroupAdapterCurrent extends ArrayAdapter<TSong> {

		private ArrayList<TSong> items = null;

		public GroupAdapterCurrent(Context context, int textViewResourceId, ArrayList<TSong> aitems) {
			super(context, textViewResourceId, aitems);
			items = aitems;
		}
		
		/**
		 * This returns the list held by the adapter itself, so changes a caller makes to it show
		 * up in the rows.
		 */
		public ArrayList<TSong> getAllItems() {
			return items;
		}
		
		/**
		 * A null list is ignored and the current rows stay. Any other list replaces the one
		 * getView reads from.
		 */
		public void setAllItems(ArrayList<TSong> aitems) {
			if(aitems!=null) {
				items = aitems;
				notifyDataSetChanged();
			}
		}

		@Override 
		public View getView(final int position, View convertView, ViewGroup parent) { 
			View row = convertView; 
			if (row == null){ 
				// Rows are inflated without a parent, so their layout params are set by hand at
				// the end of getView.
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
					if (MainActivity.isTablet) {
						row = inflater.inflate(R.layout.tablet_listitem_manage, null); 
					} else {
						row = inflater.inflate(R.layout.listitem_manage, null); 
					}
			}
			// The position must lie within items, since get throws for anything outside it.
			final TSong song = items.get(position);
			
			ImageView drag_handle = (ImageView) row.findViewById(R.id.drag_handle);
			drag_handle.setFocusable(false);
			
			final CheckBox check_add_remove = (CheckBox) row.findViewById(R.id.check_add_remove);
			check_add_remove.setFocusable(false);
			// The old listener is removed before setChecked so that a recycled row does not fire
			// the previous song's listener and write that song's state to the database.
			check_add_remove.setOnCheckedChangeListener(null);
			
			// Only the value 1 counts as checked, and any other value shows an empty box.
			if(song.getCurrentChecked()==1) {
				check_add_remove.setChecked(true);
			} else {
				check_add_remove.setChecked(false);
			}
			
			check_add_remove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// A failed update is tried once more before the in-memory flag is changed.
					try {
						dbConnector.updateCurrentSongChecked(song.getCurrentFile(), isChecked ? 1 : 0);
					} catch(Exception exception) {
						try {
							dbConnector.updateCurrentSongChecked(song.getCurrentFile(), isChecked ? 1 : 0);
						} catch(Exception exception2) {
							
						}
					}
					
					// The in-memory flag is updated too, so scrolling the row away and back shows
					// the new state without reloading the list.
					song.setCurrentChecked(isChecked ? 1 : 0);
    				
    				// Any single change resets the select-all button to its unselected look and
    				// clears the shared flag.
    				if(MainActivity.isTablet) {
    					select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
    				} else {
    					select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
    				}
    				select_all_bool = false;
				}
				
			});
			
			// The row is tagged with the song's file, the same key used when saving its check
			// state.
			row.setTag(song.getCurrentFile());
			
			if (song != null)
		    {
		    	TextView currentTitle = (TextView) row.findViewById(R.id.title);
		        TextView currentArtist = (TextView) row.findViewById(R.id.artist);
		        TextView currentAlbum = (TextView) row.findViewById(R.id.album);
		        TextView currentDuration = (TextView) row.findViewById(R.id.duration);
		
		        if(currentTitle != null) currentTitle.setText(song.getCurrentTitle());
		        // Every "{" in the template is replaced with the artist, so a template "by {"
		        // shows "by X" for artist X. The artist must not be null, because String.replace
		        // rejects a null replacement.
		        if(currentArtist != null) currentArtist.setText(getString(R.string.mainactivity_artist).replace("{", song.getCurrentArtist()));
		        if(currentAlbum != null) currentAlbum.setText(getString(R.string.mainactivity_album).replace("{", song.getCurrentAlbum()));
		        if(currentDuration != null) currentDuration.setText(song.getCurrentDuration());
		    }
		
			// Because the row had no parent when inflated, it gets explicit params here: full
			// width, content height and weight 1.
			row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			
			return row; 
			
		} 
		
	}	
	
	/**
	 * Rows of all songs, without a drag handle. They use the same checked field and update call as
	 * the current list, so both views store one flag per song file.
	 */
	private class GroupAdapterAll extends ArrayAdapter<TSong> {

		private ArrayList<TSong> items = null;

		public GroupAdapterAll(Context context, int textViewResourceId, ArrayList<TSong> aitems) {
			super(context, textViewResourceId, aitems);
			items = aitems;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (MainActivity.isTablet) {
					row = inflater.inflate(R.layout.tablet_listitem_manage, null);
				} else {
					row = inflater.inflate(R.layout.listitem_manage, null);
				}
			}
			final TSong song = items.get(position);

			ImageView drag_handle = (ImageView) row.findViewById(R.id.drag_handle);
			drag_handle.setFocusable(false);
			drag_handle.setVisibility(View.GONE);

			final CheckBox check_add_remove = (CheckBox) row.findViewById(R.id.check_add_remove);
			check_add_remove.setFocusable(false);
			// The listener is cleared before restoring the check state, so binding a recycled row
			// never saves a change the user did not make.
			check_add_remove.setOnCheckedChangeListener(null);

			if (song.getCurrentChecked() == 1) {
				check_add_remove.setChecked(true);
			} else {
				check_add_remove.setChecked(false);
			}

			check_add_remove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {
						dbConnector.updateCurrentSongChecked(song.getCurrentFile(), isChecked ? 1 : 0);
					} catch (Exception exception) {
						try {
							dbConnector.updateCurrentSongChecked(song.getCurrentFile(), isChecked ? 1 : 0);
						} catch (Exception exception2) {

						}
					}

					song.setCurrentChecked(isChecked ? 1 : 0);

					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
					} else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
					}
					select_all_bool = false;
				}

			});

			row.setTag(song.getCurrentFile());

			if (song != null) {
				TextView currentTitle = (TextView) row.findViewById(R.id.title);
				TextView currentArtist = (TextView) row.findViewById(R.id.artist);
				TextView currentAlbum = (TextView) row.findViewById(R.id.album);
				TextView currentDuration = (TextView) row.findViewById(R.id.duration);

				if (currentTitle != null) currentTitle.setText(song.getCurrentTitle());
				if (currentArtist != null) currentArtist.setText(getString(R.string.mainactivity_artist).replace("{", song.getCurrentArtist()));
				if (currentAlbum != null) currentAlbum.setText(getString(R.string.mainactivity_album).replace("{", song.getCurrentAlbum()));
				if (currentDuration != null) currentDuration.setText(song.getCurrentDuration());

				// Songs already flagged as added are greyed out and cannot be toggled. Both
				// branches set every view, so a recycled row never keeps the previous song's look.
				if (song.getCurrentFlagAdded() == 1) {
					check_add_remove.setEnabled(false);

					currentTitle.setEnabled(false);
					currentArtist.setEnabled(false);
					currentAlbum.setEnabled(false);
					currentDuration.setEnabled(false);

					currentTitle.setTextColor(getResources().getColor(R.color.light_gray));
					currentArtist.setTextColor(getResources().getColor(R.color.light_gray));
					currentDuration.setTextColor(getResources().getColor(R.color.light_gray));
					currentAlbum.setTextColor(getResources().getColor(R.color.light_gray));
				} else {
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

			row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

			return row;
		}

	}

	/**
	 * Rows of folders, keyed by folder path. Their check state is a separate folder flag saved
	 * through updateCurrentFolderChecked.
	 */
	private class GroupAdapterFolders extends ArrayAdapter<TSong> {

		private ArrayList<TSong> items = null;

		public GroupAdapterFolders(Context context, int textViewResourceId, ArrayList<TSong> aitems) {
			super(context, textViewResourceId, aitems);
			items = aitems;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (MainActivity.isTablet) {
					row = inflater.inflate(R.layout.tablet_listitem_manage, null);
				} else {
					row = inflater.inflate(R.layout.listitem_manage, null);
				}
			}
			final TSong song = items.get(position);

			ImageView drag_handle = (ImageView) row.findViewById(R.id.drag_handle);
			drag_handle.setFocusable(false);
			drag_handle.setVisibility(View.GONE);

			final CheckBox check_add_remove = (CheckBox) row.findViewById(R.id.check_add_remove);
			check_add_remove.setFocusable(false);
			// The listener is detached first, so the setChecked below cannot store the folder flag
			// of whichever folder this recycled row showed before.
			check_add_remove.setOnCheckedChangeListener(null);

			if (song.getCurrentFolderChecked() == 1) {
				check_add_remove.setChecked(true);
			} else {
				check_add_remove.setChecked(false);
			}

			check_add_remove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {
						dbConnector.updateCurrentFolderChecked(song.getCurrentFolderPath(), isChecked ? 1 : 0);
					} catch (Exception exception) {
						try {
							dbConnector.updateCurrentFolderChecked(song.getCurrentFolderPath(), isChecked ? 1 : 0);
						} catch (Exception exception2) {

						}
					}

					song.setCurrentFolderChecked(isChecked ? 1 : 0);

					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
					} else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
					}
					select_all_bool = false;
				}

			});

			// The row tag is the folder path, matching the key passed to
			// updateCurrentFolderChecked.
			row.setTag(song.getCurrentFolderPath());

			if (song != null) {
				TextView currentFolder = (TextView) row.findViewById(R.id.title);
				TextView currentArtist = (TextView) row.findViewById(R.id.artist);
				// Here the view with the album id is held as currentTitle. The folder name goes in
				// the title view and the other three views are hidden.
				TextView currentTitle = (TextView) row.findViewById(R.id.album);
				TextView currentDuration = (TextView) row.findViewById(R.id.duration);

				if (currentFolder != null) currentFolder.setText(song.getCurrentFolder());
				if (currentTitle != null) currentTitle.setVisibility(View.GONE);
				if (currentArtist != null) currentArtist.setVisibility(View.GONE);
				if (currentDuration != null) currentDuration.setVisibility(View.GONE);

				// Folders flagged as added are locked and greyed. The other branch re-enables
				// them, so recycled rows are reset.
				if (song.getCurrentFolderAdded() == 1) {
					check_add_remove.setEnabled(false);

					currentTitle.setEnabled(false);
					currentArtist.setEnabled(false);
					currentFolder.setEnabled(false);
					currentDuration.setEnabled(false);

					currentTitle.setTextColor(getResources().getColor(R.color.light_gray));
					currentArtist.setTextColor(getResources().getColor(R.color.light_gray));
					currentDuration.setTextColor(getResources().getColor(R.color.light_gray));
					currentFolder.setTextColor(getResources().getColor(R.color.light_gray));
				} else {
					check_add_remove.setEnabled(true);

					currentTitle.setEnabled(true);
					currentArtist.setEnabled(true);
					currentFolder.setEnabled(true);
					currentDuration.setEnabled(true);

					currentTitle.setTextColor(getResources().getColor(R.color.white));
					currentArtist.setTextColor(getResources().getColor(R.color.white));
					currentDuration.setTextColor(getResources().getColor(R.color.white));
					currentFolder.setTextColor(getResources().getColor(R.color.white));
				}
			}

			row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

			return row;
		}

	}
	
	/**
	 * Rows of artists, keyed by artist ID. Their check state is saved through
	 * updateCurrentArtistChecked.
	 */
	private class GroupAdapterArtists extends ArrayAdapter<TSong> {

		private ArrayList<TSong> items = null;
		
		public GroupAdapterArtists(Context context, int textViewResourceId, ArrayList<TSong> aitems) {
			super(context, textViewResourceId, aitems);
			items = aitems;
		}

		@Override 
		public View getView(int position, View convertView, ViewGroup parent) { 
			View row = convertView; 
			if (row == null){ 
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				if (MainActivity.isTablet) {
					row = inflater.inflate(R.layout.tablet_listitem_manage, null);
				} else {
					row = inflater.inflate(R.layout.listitem_manage, null);
				}
			}
			final TSong song = items.get(position); 
						
			ImageView drag_handle = (ImageView) row.findViewById(R.id.drag_handle);
			drag_handle.setFocusable(false);   		
			drag_handle.setVisibility(View.GONE);
			
			final CheckBox check_add_remove = (CheckBox) row.findViewById(R.id.check_add_remove);
			check_add_remove.setFocusable(false);
			// The listener is removed before setChecked, so rebinding a recycled row does not
			// write another artist's state.
			check_add_remove.setOnCheckedChangeListener(null);
			
			if(song.getCurrentArtistChecked()==1) {
				check_add_remove.setChecked(true);
			} else {
				check_add_remove.setChecked(false);
			}
			
			// The check box carries its list position as its tag.
			check_add_remove.setTag(position);
			
			check_add_remove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {
						dbConnector.updateCurrentArtistChecked(song.getCurrentArtistID(), isChecked ? 1 : 0);
					} catch(Exception exception) {
						try {
							dbConnector.updateCurrentArtistChecked(song.getCurrentArtistID(), isChecked ? 1 : 0);
						} catch(Exception exception2) {
							
						}
					}
					
					song.setCurrentArtistChecked(isChecked ? 1 : 0);
    				
    				if(MainActivity.isTablet) {
    					select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
    				} else {
    					select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
    				}
    				select_all_bool = false;
				}
				
			});
			
			// The row tag is the artist ID, the key used for this artist's check state.
			row.setTag(song.getCurrentArtistID());
			       
			if (song != null)
		    {
		    	// The artist name goes in the title view, and the view with the artist id is held
		    	// as currentTitle and hidden.
		    	TextView currentArtist = (TextView) row.findViewById(R.id.title);
		        TextView currentTitle = (TextView) row.findViewById(R.id.artist);
		        TextView currentAlbum = (TextView) row.findViewById(R.id.album);
		        TextView currentDuration = (TextView) row.findViewById(R.id.duration);
		
		        if(currentArtist != null) currentArtist.setText(song.getCurrentArtist());
		        if(currentTitle != null) currentTitle.setVisibility(View.GONE);
		        if(currentAlbum != null) currentAlbum.setVisibility(View.GONE);
		        if(currentDuration != null) currentDuration.setVisibility(View.GONE);
		        
		        // Artists already added are shown greyed with a disabled check box. The other
		        // branch restores the enabled, white state.
		        if(song.getCurrentArtistAdded()==1) {
		        	check_add_remove.setEnabled(false);
		        	
		        	currentTitle.setEnabled(false);
		        	currentArtist.setEnabled(false);
		         	currentAlbum.setEnabled(false); 
		           	currentDuration.setEnabled(false);
		
		            currentTitle.setTextColor(getResources().getColor(R.color.light_gray));
		            currentArtist.setTextColor(getResources().getColor(R.color.light_gray));
		            currentDuration.setTextColor(getResources().getColor(R.color.light_gray));
		            currentAlbum.setTextColor(getResources().getColor(R.color.light_gray));
		        } else {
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
		
			row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			
			return row; 
			
		}
		
	}

}

package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.TSong;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MainService;
import com.obvivio.mobeta.android.dslv.DragSortListView;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlaylistActivity extends Activity implements View.OnClickListener, View.OnTouchListener, TextWatcher,
		SimpleGestureFilter.SimpleGestureListener {
	private Vibrator mVibrator;
	private int vibrator_intensity;
	
	/**
	 * Sort order for the top-level list, either all files or search results.
	 */
	private int orderAll=1;
	/**
	 * Sort order for nested album, artist, playlist and folder lists.
	 */
	private int orderNestedAll=1;
	
	private double currentPositionInMinGLOBAL = -1.0;
	private boolean isSearching = false;
	private String searchInput = "";
	
	/**
	 * These stay at -1 (or "-1" for the folder) until a nested view is opened. They are read only
	 * for the mode in modeBackButtonOverrided.
	 */
	private int idOfAlbum = -1;
	private int idOfArtist = -1;
	private int idOfPlaylist = -1;
	private String pathOfFolder = "-1";

	/**
	 * The mode is consulted only while back_button is visible. Otherwise the top-level list is
	 * showing.
	 */
	private int modeBackButtonOverrided = -1;//0 for ALBUM, 1 for ARTIST, 2 for playlistSpecific and 3 for Folder
	private ColorFilterButton back_button = null;
	private ColorFilterButton order_allButton = null;
	private ColorFilterButton add_remove = null;
	private ColorFilterButton createPlaylistButton = null;
	private ColorFilterButton select_all = null;
	
	
	private GroupAdapterAll adapterAll = null;
	
	private LinearLayout spinner_eq_current_lin_layout;
	
	private DragSortListView currentPlaylist = null;
    private TextView noItems = null;
	
	private DatabaseConnector dbConnector;

    /**
     * Playback state is static, so the same player and current file are seen from other
     * activities.
     */
    public static MediaPlayer mp;
    public static String currentFilePlaylist;
	public static boolean isStarted;
	public static boolean isCompleted = false;
	
	/**
	 * Set when playing from this screen paused the main player.
	 */
	private boolean nestedShowNoteBooleanPlayingForMainActivity;
	
	//shows the options dialog for the clicked song: play, remove from playlist, add to playlist, ringtone, share, delete and rename
	private void allPlaylistClick(View view) {

		final String FILE;
		if (view.getTag() instanceof Integer) {
			FILE = String.valueOf((Integer)view.getTag());
		} else if (view.getTag() instanceof Integer) {
			FILE = String.valueOf((Integer)view.getTag());
		} else {
			FILE = (String)view.getTag();
		} 

		// The options dialog is built fresh for each click, with a tablet or phone layout chosen
		// by MainActivity.isTablet.
		final Dialog deleteAndRenameDialog = new Dialog(this, R.style.DialogThemeWithCorners);
		deleteAndRenameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(MainActivity.isTablet) {
			deleteAndRenameDialog.setContentView(R.layout.tablet_delete_and_rename_dialog);
		} else {
			deleteAndRenameDialog.setContentView(R.layout.delete_and_rename_dialog);
		}
		deleteAndRenameDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);//so you can control sound by volume buttons
		//adaptive screen width
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        //adaptive screen width
        LinearLayout tabLayout = (LinearLayout) deleteAndRenameDialog.findViewById(R.id.delete_and_rename_dialog_id);
        // The minimum width is set to the full screen width so the dialog spans the display
        // instead of wrapping its content.
        tabLayout.setMinimumWidth(width);
		
        final TextView playing = (TextView) deleteAndRenameDialog.findViewById(R.id.playing); 
		TextView deleting = (TextView) deleteAndRenameDialog.findViewById(R.id.deleting);
		final TextView renaming = (TextView) deleteAndRenameDialog.findViewById(R.id.renaming);
		final TextView renaming_album = (TextView) deleteAndRenameDialog.findViewById(R.id.renaming_album);
		final TextView renaming_artist = (TextView) deleteAndRenameDialog.findViewById(R.id.renaming_artist);    	
		final TextView sharing = (TextView) deleteAndRenameDialog.findViewById(R.id.sharing);    	
		final TextView ringtone = (TextView) deleteAndRenameDialog.findViewById(R.id.ringtone);    	
		final TextView add_to_playlist = (TextView) deleteAndRenameDialog.findViewById(R.id.add_to_playlist);  
		final TextView remove_from_playlist = (TextView) deleteAndRenameDialog.findViewById(R.id.remove_from_playlist);
		
		playing.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view)
		    {    	
		    	// This returns to its initial value of -1 before a new file starts.
		    	currentPositionInMinGLOBAL = -1;
				
				//in the case, Main activity Player is playing, do PAUSE BUTTON
				if(MainActivity.player.isPlaying()) {
					MainActivity.playButton.performClick();
					MainService.setNotificationIconsForMainPlayer();
					nestedShowNoteBooleanPlayingForMainActivity = true;
				}
				
				// A running playback from this screen is stopped before switching to the new file.
				if(isStarted) {
					stopPlay(); 
				}
			      	
	    		// The new path is stored before startPlay so the static currentFilePlaylist
	    		// already names the file being played.
	    		currentFilePlaylist = FILE;
	    		isStarted = false;
	    		isCompleted = false;
	    		// The shared player is created lazily, on the first play from this dialog.
	    		if(mp == null) {
	    			mp = new MediaPlayer();
	    		}
	    		// A MediaPlayer that is still playing is stopped and reset back to the idle state
	    		// so it can take a new data source. isStarted is set true only after that, right
	    		// before startPlay.
	    		if (mp.isPlaying()) {
	    			mp.stop();
	    			mp.reset();
	    			isStarted = false;
	    		}
	    		
	    		isStarted = true;
	    		startPlay(currentFilePlaylist);    		
	    		viewTreeForThumb();     
	    		// The player controls are revealed once playback has started.
	    		LinearLayout ll2 = (LinearLayout)findViewById(R.id.recorder_part2);
	    		ll2.setVisibility(View.VISIBLE);
	    		deleteAndRenameDialog.dismiss();
		    }   
		});
		
        remove_from_playlist.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view)
		    {    
		    	// The vibration length is intensity times 10 ms, so an intensity of 5 gives 50 ms.
		    	// Zero or a negative value turns feedback off, as does a missing vibrator.
		    	if(mVibrator != null) {
		    		if(vibrator_intensity > 0) {
		    			mVibrator.vibrate(vibrator_intensity*10);
		    		}
		    	}
		    	 
		    	// Removal only applies inside a specific playlist view (mode 2 with the back
		    	// button shown). This is the same condition that makes the remove row visible
		    	// below.
		    	if(back_button.getVisibility() == View.VISIBLE && modeBackButtonOverrided == 2) {
		    		ContentResolver cr_beginning = getApplicationContext().getContentResolver();
		    		int _id = idOfPlaylist; 
		    		String[] cols = new String[] { "*" };
		    		// Membership rows are matched by AUDIO_ID, looked up from the local database
		    		// by path. A failing lookup is tried once more, and a second failure is
		    		// ignored.
		    		String pom_selection = MediaStore.Audio.Playlists.Members.AUDIO_ID + " = ?";
		    		String[] pom_args = null;
		    		try{ 
		    			pom_args = new String[]{ String.valueOf(dbConnector.getFileIdAccordingToCurrentFile(FILE))};
		    		} catch (Exception ex) {
		    		try{ 
		    			pom_args = new String[]{ String.valueOf(dbConnector.getFileIdAccordingToCurrentFile(FILE))};		    		
		    		} catch (Exception e) { }}
		    		
		    		// This is the members table of playlist idOfPlaylist on the external volume.
		    		Uri membersUri = MediaStore.Audio.Playlists.Members.getContentUri("external", _id);
		    		if(membersUri != null) {		    		
		    			Cursor cursor_beginning = cr_beginning.query(membersUri, cols, pom_selection, pom_args, null);
			    	    // Nothing is removed unless the file is actually a member of this
			    	    // playlist. In that case no toast is shown and the dialog stays open.
			    	    if(cursor_beginning != null && cursor_beginning.getCount() > 0) {
			    	        cursor_beginning.moveToFirst();
			    	
			    	        cr_beginning.delete(membersUri, pom_selection, pom_args);
			    	        // A scan broadcast follows the membership delete so the media store
			    	        // picks up the change.
			    	        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, membersUri));//delete Membership
			    	        try{
			    	        	// The local playlist table is kept in step with the MediaStore
			    	        	// membership just deleted.
			    	        	dbConnector.removeFileFromPlaylist(_id, FILE);
			    	        } catch (Exception ex) {
			    			try{ 
			    				dbConnector.removeFileFromPlaylist(_id, FILE);
					    	} catch (Exception e) { }}
			    	        
			    	        // The list starts empty so the size check and adapter below still work
			    	        // if both loads throw.
			    	        ArrayList<TSong> allSongs = new ArrayList<TSong> ();
			    	        
			    	        try{
		        				allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToPlaylist(_id, orderNestedAll);
		        			} catch (Exception ex) {
		        			try{	       
		        				allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToPlaylist(_id, orderNestedAll);
		        			} catch (Exception e) { }}
		        			// "No items" is hidden first and shown again only when the reloaded
		        			// playlist is empty.
		        			noItems.setVisibility(View.GONE);
		        				
		        			if(allSongs.size() < 1) {
		        					
		        				noItems.setVisibility(View.VISIBLE);
		        			}
		                	if(MainActivity.isTablet) {
			                	adapterAll = new GroupAdapterAll(PlaylistActivity.this,
			                			R.layout.tablet_listitem_manage, allSongs);
							} else {
			    	            adapterAll = new GroupAdapterAll(PlaylistActivity.this,
			    	                    R.layout.listitem_manage, allSongs);
							}	            
							
			                
			    	        // The first visible row and its pixel offset are saved before the
			    	        // adapter is replaced and restored right after, because setAdapter
			    	        // would otherwise scroll the list back to the top. For example, row 12
			    	        // scrolled 40 px up past the top edge gives index 12 and top -40, and
			    	        // the list comes back at exactly that spot.
			    	        int index_great = currentPlaylist.getFirstVisiblePosition();
				            View v_great = currentPlaylist.getChildAt(0);
				            int top_great = (v_great == null) ? 0 : v_great.getTop();
				            
				            currentPlaylist.setAdapter(adapterAll, DragSortListView.ADAPTER_MODE.ALL);
				            currentPlaylist.setSelectionFromTop(index_great, top_great);
		    						    	        
							Toast toast = Toast.makeText(PlaylistActivity.this, getString(R.string.playlistactivity_successfully_deleted_from_playlist), Toast.LENGTH_SHORT);
			    	        toast.show();	    	
			    	
			    	        deleteAndRenameDialog.dismiss();
			    	    }
			    	}
		    		
		    	}
		    } 
		});

        add_to_playlist.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view)
		    {
		      if(mVibrator != null) {
		    	  if(vibrator_intensity > 0) {
		    		  mVibrator.vibrate(vibrator_intensity*10);
		    	  }
		      }
			  
			  // The file path goes to AddToPlaylistActivity. Its result comes back under request
			  // code 22.
			  Intent intent = new Intent(PlaylistActivity.this, AddToPlaylistActivity.class);
			  intent.putExtra("current_file", FILE); 
			  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		      startActivityForResult(intent, 22);
		      
		      deleteAndRenameDialog.dismiss();
		    }
		});
        
        ringtone.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view)
		    {
		      if(mVibrator != null) {
		    	  if(vibrator_intensity > 0) {
		    		  mVibrator.vibrate(vibrator_intensity*10);
		    	  }
		      }
		      
		      setTheRingtone(FILE); 
		      deleteAndRenameDialog.dismiss();
		    }   
		});
        
        // Only the remove row depends on the view mode. Every other option row is always shown.
        if(back_button.getVisibility() == View.VISIBLE && modeBackButtonOverrided == 2) {
        	LinearLayout tablerowRemoveFromPlaylist = (LinearLayout)deleteAndRenameDialog.findViewById(R.id.tablerow_remove_from_playlist_id);
			tablerowRemoveFromPlaylist.setVisibility(View.VISIBLE);
        } else {
        	LinearLayout tablerowRemoveFromPlaylist = (LinearLayout)deleteAndRenameDialog.findViewById(R.id.tablerow_remove_from_playlist_id);
			tablerowRemoveFromPlaylist.setVisibility(View.GONE);
        }
        	
        LinearLayout tablerowPlaying = (LinearLayout)deleteAndRenameDialog.findViewById(R.id.tablerow_playing_id);
        tablerowPlaying.setVisibility(View.VISIBLE);
        View separator_playing = (View)deleteAndRenameDialog.findViewById(R.id.separator_playing);
        separator_playing.setVisibility(View.VISIBLE);
        
        LinearLayout tablerowAddToPlaylist = (LinearLayout)deleteAndRenameDialog.findViewById(R.id.tablerow_add_to_playlist_id);
        tablerowAddToPlaylist.setVisibility(View.VISIBLE);
        
    	LinearLayout tablerowRingtone = (LinearLayout)deleteAndRenameDialog.findViewById(R.id.tablerow_ringtone_id);
    	tablerowRingtone.setVisibility(View.VISIBLE);
    			
    	LinearLayout tablerowRenaming = (LinearLayout)deleteAndRenameDialog.findViewById(R.id.tablerow_renaming_id);
    	tablerowRenaming.setVisibility(View.VISIBLE);
    			
    	LinearLayout tablerowSharing = (LinearLayout)deleteAndRenameDialog.findViewById(R.id.tablerow_sharing_id);
		tablerowSharing.setVisibility(View.VISIBLE);
        sharing.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view)
		    {    
		      if(mVibrator != null) {
		    	  if(vibrator_intensity > 0) {
		    		  mVibrator.vibrate(vibrator_intensity*10);
		    	  }
		      }
		      
			  Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		      // The path is shared as the stream URI, and the chooser lets the user pick the
		      // receiving app.
		      Uri songUri = Uri.parse(FILE);
		      if (songUri != null) {	        	
		      	String suffix_audiofile = "audio/";
				// The MIME type is built from the text after the last dot, for example "memo.mp3"
				// gives "audio/mp3" and "memo.3gp" gives "audio/3gpp". A path with no dot returns
				// here without sharing and leaves the options dialog open.
				List<String> audiofile_list = new ArrayList<String>(Arrays.asList(FILE.split("\\.")));
				if(audiofile_list.size() <= 1) {
					return;
				}
				
				if(audiofile_list.get(audiofile_list.size()-1).equals("3gp")){
					suffix_audiofile += "3gpp";//3gp files are shared as audio/3gpp
				} else {
					suffix_audiofile += audiofile_list.get(audiofile_list.size()-1);
				}
		      	
		      	sharingIntent.setType(suffix_audiofile);
			    sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, songUri);
			    sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		    
			    startActivity(Intent.createChooser(sharingIntent, getString(R.string.playlistactivity_share_song)));			    
		      }
		        
		      deleteAndRenameDialog.dismiss();
		    }   
		});
		
        deleting.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View view)
		    {   
		      if(mVibrator != null) {
		    	  if(vibrator_intensity > 0) {
		    		  mVibrator.vibrate(vibrator_intensity*10);
		    	  }
		      }
		      
		      // Deleting asks for confirmation in a second dialog on top of the options dialog.
		      final Dialog deleteDialog = new Dialog(PlaylistActivity.this, R.style.DialogThemeWithCorners);
	        	deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        	if(MainActivity.isTablet) {
	            	deleteDialog.setContentView(R.layout.tablet_delete_dialog);
				} else {
	        		deleteDialog.setContentView(R.layout.delete_dialog);
				}
	        	
	        	//adaptive screen width
	        	DisplayMetrics displaymetrics = new DisplayMetrics();
	    		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    		int width = displaymetrics.widthPixels;
	    		//adaptive screen width
	    		LinearLayout linLayout = (LinearLayout) deleteDialog.findViewById(R.id.delete_dialog_id);
	    		linLayout.setMinimumWidth(width);		
	    		
	    		deleteDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);//so you can control sound by volume buttons
	    		TextView deleteTitle = (TextView) deleteDialog.findViewById(R.id.deleteTitle);
				try{   
					deleteTitle.setText(dbConnector.getDisplayNameOfCurrentFile(FILE));	    	    	    	
				} catch (Exception ex) {
				try{ 
					deleteTitle.setText(dbConnector.getDisplayNameOfCurrentFile(FILE));			    		
				} catch (Exception e) { }}
				deleteDialog.setCancelable(true);
	    		
	    		TextView deleteTextView = (TextView) deleteDialog.findViewById(R.id.deleteTextView); 	    		
	    		// The warning text differs when notes depend on this file, since deleting marks
	    		// those notes as deleted.
	    		if(containsNotes(FILE)) {
	    			deleteTextView.setText(getString(R.string.playlistactivity_deleting_song_with_notes));
	    		} else {
	    			deleteTextView.setText(getString(R.string.playlistactivity_deleting_song));
	    		}
	    		
	    		ImageButton btOK = (ImageButton) deleteDialog.findViewById(R.id.deleteButtonOK);
	    		btOK.setOnClickListener(new View.OnClickListener() {
	    		    @Override
	    		    public void onClick(View v) {
	    		    	if(mVibrator != null) {
	    				  	if(vibrator_intensity > 0) {
	    				  		mVibrator.vibrate(vibrator_intensity*10);
	    				  	}
	    			    }
	    		    	
	    		    	repairListView();
	    		    	
	    		    	//DELETE THE CURRENT ITEM is BELOW
	    		    	boolean deletedSuccessfully = true;
	    			// The MediaStore row is removed first, then the file on disk. Any exception in
	    			// either step marks the whole delete as failed, and the later database and
	    			// note steps then do not run.
	    			try{			    			
	    			    String data = FILE;
	    				ContentResolver resolver = getContentResolver();
	    				String where = MediaStore.Audio.Media.DATA + "=?";
	    				String[] whereVal = new String[] {
	    						data
	    				};
	    				resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, whereVal);
	    			    
	    				File file = new File(data);
	    			    file.delete();
			        } catch (Exception ex) { deletedSuccessfully = false; }
			        	
			        // This is read here, ahead of the local deletion below, and only used after
			        // the list refresh to decide whether SoundRecorderActivity.allSongs must be
			        // pruned as well.
			        boolean isRecordForStaticArray = dbConnector.isRecordForStaticArray(FILE);
				    	
				    // The local record is removed only when the media and file removal did not
				    // throw. If it fails twice, the delete still counts as failed.
				    if(deletedSuccessfully) {
				    	try{
				    		dbConnector.deleteSongWithSongNAME(FILE);   
				    	} catch (Exception ex) {
				    	try{ 
				    		dbConnector.deleteSongWithSongNAME(FILE);					    	
				    	} catch (Exception exx) { deletedSuccessfully = false; }}
				    }					    
				    	
				    // Notes tied to this file are marked deleted, and the pole list saved, only
				    // when every earlier step succeeded, so notes are not flagged for a file that
				    // still exists.
				    if(deletedSuccessfully) {
				    	//mark any note depending on the current file as deleted, then save the pole list
				    	try{
				    		dbConnector.setIsDeletedForAllNotesInPoleListAccordingToCurrentFile(FILE);
				    	} catch (Exception ex) {
					    try{ 
				    		dbConnector.setIsDeletedForAllNotesInPoleListAccordingToCurrentFile(FILE);				    		
				    	} catch (Exception e) { }}
										
				    	savePoleList();
				    }
					   					    	
					// The list is reloaded for whatever view is showing. Nested album, artist,
					// playlist and folder views use orderNestedAll with their own id or path. The
					// top level uses orderAll, either with the search text or unfiltered, and only
					// the search case gets its own empty-list text.
					ArrayList<TSong> allSongs = new ArrayList<TSong> ();
					if(back_button.getVisibility() == View.VISIBLE) {
						if(modeBackButtonOverrided == 0) {
							try{ 
								allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToAlbum(idOfAlbum, orderNestedAll);
							} catch (Exception ex) {
							try{ 
								allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToAlbum(idOfAlbum, orderNestedAll);						    		
							} catch (Exception e) { }}
							noItems.setText(getString(R.string.mainactivity_no_items));
						} else if(modeBackButtonOverrided == 1) {
							try{ 
								allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToArtist(idOfArtist, orderNestedAll);
							} catch (Exception ex) {
							try{ 
								allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToArtist(idOfArtist, orderNestedAll);						    		
							} catch (Exception e) { }}
							noItems.setText(getString(R.string.mainactivity_no_items));
						} else if(modeBackButtonOverrided == 2) {							
							try{ 
								allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToPlaylist(idOfPlaylist, orderNestedAll);
							} catch (Exception ex) {
							try{ 
								allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToPlaylist(idOfPlaylist, orderNestedAll);						    		
							} catch (Exception e) { }}
							noItems.setText(getString(R.string.mainactivity_no_items));
						} else if(modeBackButtonOverrided == 3) {
							try{ 
								allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToFolder(pathOfFolder, orderNestedAll);
							} catch (Exception ex) {
							try{ 
								allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToFolder(pathOfFolder, orderNestedAll);						    		
							} catch (Exception e) { }}
							noItems.setText(getString(R.string.mainactivity_no_items));
						}
					} else {
						if(isSearching) {
							try{
								allSongs = (ArrayList<TSong>)dbConnector.getAllFilesWhereSearch(searchInput, orderAll);
							} catch (Exception ex) {
							try{ 
								allSongs = (ArrayList<TSong>)dbConnector.getAllFilesWhereSearch(searchInput, orderAll);
							} catch (Exception e) { }}
							noItems.setText(getString(R.string.mainactivity_no_items_search));
						} else {
							try{
				    			allSongs = (ArrayList<TSong>)dbConnector.getAllFiles(orderAll);
					    	} catch (Exception ex) {
					    	try{ 
				    			allSongs = (ArrayList<TSong>)dbConnector.getAllFiles(orderAll);
						    } catch (Exception e) { }}
							noItems.setText(getString(R.string.mainactivity_no_items));
						}
					}
			        	
					if(MainActivity.isTablet) {
	                	adapterAll = new GroupAdapterAll(PlaylistActivity.this,
	           				 R.layout.tablet_listitem_manage, allSongs);
					} else {
						adapterAll = new GroupAdapterAll(PlaylistActivity.this,
	           				 R.layout.listitem_manage, allSongs);
					}	            
					
					int index_great = currentPlaylist.getFirstVisiblePosition();
		            View v_great = currentPlaylist.getChildAt(0);
		            int top_great = (v_great == null) ? 0 : v_great.getTop();
		            
		            currentPlaylist.setAdapter(adapterAll, DragSortListView.ADAPTER_MODE.ALL);
		            currentPlaylist.setSelectionFromTop(index_great, top_great);
		            
		            // The shared static list is rebuilt without every entry whose file equals
		            // FILE, and only when this file was recorded for it. The cleared list is then
		            // replaced by a new copy.
		            if(SoundRecorderActivity.allSongs != null && isRecordForStaticArray) {
		            	ArrayList<TSong> pom_allSongs = new ArrayList<TSong> ();
		            	for(int i = 0; i < SoundRecorderActivity.allSongs.size(); i ++) {
		            		if(!SoundRecorderActivity.allSongs.get(i).getCurrentFile().equals(FILE)) {
		            			pom_allSongs.add(SoundRecorderActivity.allSongs.get(i));
		            		} 
		            	}
		            	SoundRecorderActivity.allSongs.clear();
		            	SoundRecorderActivity.allSongs = new ArrayList<TSong> (pom_allSongs);
		            }
			    		
	        		noItems.setVisibility(View.GONE);    
	        			
	        		// With no songs left, the toolbar buttons and equalizer spinner are hidden.
	        		// Otherwise add_remove is reset to its "add" image and tag, and select-all and
	        		// order are shown again.
	        		if(allSongs.size() < 1) {
	        			noItems.setVisibility(View.VISIBLE);	        					
						add_remove.setVisibility(View.GONE);
						select_all.setVisibility(View.GONE);
						spinner_eq_current_lin_layout.setVisibility(View.GONE);
						createPlaylistButton.setVisibility(View.GONE);
	        			order_allButton.setVisibility(View.GONE);
				    } else {
				    	if(MainActivity.isTablet) {
				        	add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
				        } else {
				        	add_remove.setBackgroundResource(R.drawable.playlist_add);	
				        }						
			            add_remove.setVisibility(View.VISIBLE);
			            select_all.setVisibility(View.VISIBLE);
			            order_allButton.setVisibility(View.VISIBLE);						
						add_remove.setTag("add");
					}	    					    
			    		
			    	// The toast reports the overall outcome. The list is refreshed either way.
			    	if(deletedSuccessfully) {
			    		Toast toast = Toast.makeText(PlaylistActivity.this, getString(R.string.playlistactivity_successfully_deleted), Toast.LENGTH_SHORT);
			    		toast.show();
			    	} else {
			    		Toast toast = Toast.makeText(PlaylistActivity.this, getString(R.string.playlistactivity_delete_failed), Toast.LENGTH_SHORT);
				        toast.show();
			    	}
	    		        		    
	        		// Both the confirmation and the options dialog close after a delete attempt.
	        		deleteDialog.dismiss();	
	        		deleteAndRenameDialog.dismiss();
	    		    }   
	    		});
	    		ImageButton btCancel = (ImageButton) deleteDialog.findViewById(R.id.deleteButtonCancel);
	    		btCancel.setOnClickListener(new View.OnClickListener() {
	    		    @Override
	    		    public void onClick(View v) {
	    		    	if(mVibrator != null) {
		    				if(vibrator_intensity > 0) {
		    					mVibrator.vibrate(vibrator_intensity*10);
		    				}
		    			}
	    		        deleteDialog.dismiss();
	    		    }   
	    		});
	    		deleteDialog.show();
		      }    		    	
		});
        
        renaming_artist.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view)
		    {       	
		      if(mVibrator != null) {
		    	  if(vibrator_intensity > 0) {
		    		  mVibrator.vibrate(vibrator_intensity*10);
		    	  }
		      }
		      
		      final Dialog renameDialog = new Dialog(PlaylistActivity.this, R.style.DialogThemeWithCorners);
		      renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		      if(MainActivity.isTablet) {
	        	renameDialog.setContentView(R.layout.tablet_rename_dialog);
		      } else {
		    	renameDialog.setContentView(R.layout.rename_dialog);
		      }     	
		      
		      DisplayMetrics displaymetrics = new DisplayMetrics();
		      getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		      int width = displaymetrics.widthPixels;
		      LinearLayout tabLayout = (LinearLayout) renameDialog.findViewById(R.id.rename_dialog_id);
		      tabLayout.setMinimumWidth(width);
		      
		      renameDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);//so you can control sound by volume buttons
		      
		      // The path is copied into a final local for use inside the nested click listeners.
		      final String FILE_POM = FILE;
		      String rename_title_pom = "";
		      String rename_displayName_pom_pom = "";
		      
		      // The heading shows the song's display name and the current artist, and the edit
		      // field starts with that artist.
		      TextView renameTitleSong = (TextView) renameDialog.findViewById(R.id.renameTitleSong);
		      renameTitleSong.setVisibility(View.VISIBLE);
		      try{ 
		    	  rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
		      } catch (Exception ex) {
				try{ 
					rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
				} catch (Exception e) { }}
		      renameTitleSong.setText(rename_displayName_pom_pom);
	    	  
	    	  TextView renameTitle = (TextView) renameDialog.findViewById(R.id.renameTitle);
	    	  try{ 
	    		  rename_title_pom = dbConnector.getArtistNameForCurrentFile(FILE_POM);
		      } catch (Exception ex) {
	    	  try{ 
	    		  rename_title_pom = dbConnector.getArtistNameForCurrentFile(FILE_POM);
	    	  } catch (Exception e) { }}
		      renameTitle.setText(rename_title_pom);
	    	  
		      renameDialog.setCancelable(true);
		      final EditText renameEditText;
		      TextView renameTextView;
		      ImageButton btOK;
		      ImageButton btCancel;
			 
			  renameTextView = (TextView) renameDialog.findViewById(R.id.renameTextView); 	    		
			  
			  renameTextView.setText(getString(R.string.playlistactivity_new_title_artist));
			  
			  // получаем элемент ввода
	    	  renameEditText = (EditText) renameDialog.findViewById(R.id.renameEditText);
	    	  // Suggestions are turned off so the keyboard does not alter names as they are typed.
	    	  renameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	    	  renameEditText.setText(rename_title_pom);
	    	  // The whole text is selected so typing replaces the old value at once.
	    	  renameEditText.setSelection(0, (renameEditText.getText().length()));
	    	  renameEditText.requestFocus();
	    	  
	    	  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    	  // The soft keyboard is forced open for the edit field. Both OK and Cancel hide it
	    	  // again before dismissing.
	    	  imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	    		
	    	  btOK = (ImageButton) renameDialog.findViewById(R.id.renameButtonOK);
	    	  btOK.setOnClickListener(new View.OnClickListener() {
	    	      @Override
	    	      public void onClick(View v) {
	    	    	  
			    	  if(mVibrator != null) {
			    		  if(vibrator_intensity > 0) {
			    			  mVibrator.vibrate(vibrator_intensity*10);
			    		  }
			    	  }
			    	  String newTitle = renameEditText.getText().toString();
			    	  
			    	  boolean wasRenamed = false;
			    	  
			    	  try{
			    		String DATA = FILE_POM;
			    		String where_data = MediaStore.Audio.Media.DATA + "=?";
			    		String[] paramsstatic = new String[] {
						DATA
			    		};
			    		
			    		ContentValues cv = new ContentValues();
	        			cv.put(MediaStore.Audio.Media.ARTIST, newTitle);
	        			getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv, where_data, paramsstatic);
			    		
			    		String[] proj = new String[] {	    	    				
    	    			MediaStore.Audio.Media.ARTIST_ID
    	    			};
			    		Cursor cursor_great = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, where_data, paramsstatic, null);
	    	    		
	    	    		// Success is claimed only when the row was found and the local update went
	    	    		// through. An exception anywhere in the MediaStore part reports failure.
	    	    		if(cursor_great != null && cursor_great.getCount() > 0){
	    	    			wasRenamed = true;
	    	    			
	    	    			cursor_great.moveToFirst();
	    	    			int _id = cursor_great.getInt(cursor_great.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
	    	    			try {
	    	    				dbConnector.updateArtistOfCurrentFile(newTitle, String.valueOf(_id), FILE_POM);
			    	    	} catch (Exception ex) {
			    	    	try{ 
			    	    		dbConnector.updateArtistOfCurrentFile(newTitle, String.valueOf(_id), FILE_POM); 	    	    		
			    	    	} catch (Exception e) { wasRenamed = false; }}
	    	    		}	    	    		
	    			  } catch(Exception ex) {
	    				  wasRenamed = false;
	    			  } 
	    	    		
	    			  // On failure only a toast is shown and the list is not reloaded. Both
	    			  // dialogs still close below.
	    			  if(!wasRenamed) {
	    	    		Toast toast = Toast.makeText(PlaylistActivity.this, getString(R.string.playlistactivity_rename_failed), Toast.LENGTH_SHORT);
	    	        	toast.show();
	    	    	  } else {
	    	          	ArrayList<TSong> allSongs = new ArrayList<TSong> ();  	                    			
	    	          	if(back_button.getVisibility() == View.VISIBLE) {
	    	    			if(modeBackButtonOverrided == 0) {
	    	    				try{ 
	    	    					allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToAlbum(idOfAlbum, orderNestedAll);
	    	    				} catch (Exception ex) {
	    	    				try{ 
	    	    					allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToAlbum(idOfAlbum, orderNestedAll);						    		
	    	    				} catch (Exception e) { }}
	    	    				noItems.setText(getString(R.string.mainactivity_no_items));
	    	    			} else if(modeBackButtonOverrided == 1) {
	    	    				try{ 
	    	    		    	allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToArtist(idOfArtist, orderNestedAll);
	    	    				} catch (Exception ex) {
	    	    		    	try{ 
	    	    		    	allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToArtist(idOfArtist, orderNestedAll);						    		
	    	    		    	} catch (Exception e) { }}
	    	    				noItems.setText(getString(R.string.mainactivity_no_items));
	    	    			} else if(modeBackButtonOverrided == 2) {
	    	    				try{ 
	    	    					allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToPlaylist(idOfPlaylist, orderNestedAll);
	    	    				} catch (Exception ex) {
	    	    				try{ 
	    	    					allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToPlaylist(idOfPlaylist, orderNestedAll);						    		
	    	    				} catch (Exception e) { }}
	    	    				noItems.setText(getString(R.string.mainactivity_no_items));
	    	    			} else if(modeBackButtonOverrided == 3) {
	    	    				try{ 
	    	    					allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToFolder(pathOfFolder, orderNestedAll);
	    	    				} catch (Exception ex) {
	    	    				try{ 
	    	    					allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToFolder(pathOfFolder, orderNestedAll);						    		
	    	    				} catch (Exception e) { }}
	    	    				noItems.setText(getString(R.string.mainactivity_no_items));
	    	    			}
	    	    		} else {
	    	    			if(isSearching) {
	    	    				try{
	    	    					allSongs = (ArrayList<TSong>)dbConnector.getAllFilesWhereSearch(searchInput, orderAll);
	    	    				} catch (Exception ex) {
	    	    				try{ 
	    	    					allSongs = (ArrayList<TSong>)dbConnector.getAllFilesWhereSearch(searchInput, orderAll);
	    	    				} catch (Exception e) { }}
	    	    				noItems.setText(getString(R.string.mainactivity_no_items_search));
	    	    			} else {
	    	    				try{
	    	    					allSongs = (ArrayList<TSong>)dbConnector.getAllFiles(orderAll);
	    	    				} catch (Exception ex) {
	    	    				try{ 
	    	    					allSongs = (ArrayList<TSong>)dbConnector.getAllFiles(orderAll);
	    	    				} catch (Exception e) { }}
	    	    				noItems.setText(getString(R.string.mainactivity_no_items));
	    	    			}
			    		}
	    	        	
	    				if(MainActivity.isTablet) {
		                	adapterAll = new GroupAdapterAll(PlaylistActivity.this,
		            				 R.layout.tablet_listitem_manage, allSongs);
						} else {
	    		            adapterAll = new GroupAdapterAll(PlaylistActivity.this,
	    		          				 R.layout.listitem_manage, allSongs);
						}
	            			
		                
	    		        int index_great = currentPlaylist.getFirstVisiblePosition();
	    	            View v_great = currentPlaylist.getChildAt(0);
	    	            int top_great = (v_great == null) ? 0 : v_great.getTop();
	    	            
	    	            currentPlaylist.setAdapter(adapterAll, DragSortListView.ADAPTER_MODE.ALL);
	    	            currentPlaylist.setSelectionFromTop(index_great, top_great);		    	                   	
	    	            
	    	            Toast toast = Toast.makeText(PlaylistActivity.this, getString(R.string.playlistactivity_successfully_renamed), Toast.LENGTH_SHORT);
	    	            toast.show();
	    	    	  }
	    	    	  
	    	    	  
	    	          // The keyboard is hidden before the dialogs go away, so it does not stay on
	    	          // screen over the list.
	    	          InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    	          imm.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);		        		
	    	          
	    	          renameDialog.dismiss();	   
	    	          deleteAndRenameDialog.dismiss();		    	          		    	          
	    	      }   
	    	  });    		    		
	    	    
	    	  btCancel = (ImageButton) renameDialog.findViewById(R.id.renameButtonCancel);
	    	  btCancel.setOnClickListener(new View.OnClickListener() {
	    	      @Override
	    	      public void onClick(View v) {
	    	    	  if(mVibrator != null) {
		    				if(vibrator_intensity > 0) {
		    					mVibrator.vibrate(vibrator_intensity*10);
		    				}
		    			}
	    	          
	    	    	  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    	          imm.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);	    	              		               		 
	    	          
	    	          renameDialog.dismiss();
	    	      }   
	    	  });
	    	  
	    	  renameDialog.show();
		    }   
		});
        
        renaming_album.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view)
		    {       	
		      if(mVibrator != null) {
		    	  if(vibrator_intensity > 0) {
		    		  mVibrator.vibrate(vibrator_intensity*10);
		    	  }
		      }
		      
		      final Dialog renameDialog = new Dialog(PlaylistActivity.this, R.style.DialogThemeWithCorners);
		      renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		      if(MainActivity.isTablet) {
	        	renameDialog.setContentView(R.layout.tablet_rename_dialog);
		      } else {
		    	renameDialog.setContentView(R.layout.rename_dialog);
		      }     	
		      
		      DisplayMetrics displaymetrics = new DisplayMetrics();
		      getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		      int width = displaymetrics.widthPixels;
		      LinearLayout tabLayout = (LinearLayout) renameDialog.findViewById(R.id.rename_dialog_id);
		      tabLayout.setMinimumWidth(width);
		      
		      renameDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);//so you can control sound by volume buttons
		      
		      final String FILE_POM = FILE;
		      String rename_title_pom = "";
		      String rename_displayName_pom_pom = "";
		      
		      // The heading shows the song's display name and the current album, and the edit
		      // field starts with that album.
		      TextView renameTitleSong = (TextView) renameDialog.findViewById(R.id.renameTitleSong);
		      renameTitleSong.setVisibility(View.VISIBLE);
		      try{ 
		    	  rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
		      } catch (Exception ex) {
				try{ 
					rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
				} catch (Exception e) { }}
		      renameTitleSong.setText(rename_displayName_pom_pom);
	    	  
	    	  TextView renameTitle = (TextView) renameDialog.findViewById(R.id.renameTitle);
	    	  try{ 
	    		  rename_title_pom = dbConnector.getAlbumNameForCurrentFile(FILE_POM);
		      } catch (Exception ex) {
	    	  try{ 
	    		  rename_title_pom = dbConnector.getAlbumNameForCurrentFile(FILE_POM);
	    	  } catch (Exception e) { }}
		      renameTitle.setText(rename_title_pom);
	    	  
		      renameDialog.setCancelable(true);
		      final EditText renameEditText;
		      TextView renameTextView;
		      ImageButton btOK;
		      ImageButton btCancel;
			 
			  renameTextView = (TextView) renameDialog.findViewById(R.id.renameTextView); 	    		
			  
			  renameTextView.setText(getString(R.string.playlistactivity_new_title_album));
			  
			  // получаем элемент ввода
	    	  renameEditText = (EditText) renameDialog.findViewById(R.id.renameEditText);
	    	  renameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	    	  renameEditText.setText(rename_title_pom);
	    	  renameEditText.setSelection(0, (renameEditText.getText().length()));
	    	  renameEditText.requestFocus();
	    	  
	    	  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    	  imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	    		
	    	  btOK = (ImageButton) renameDialog.findViewById(R.id.renameButtonOK);
	    	  btOK.setOnClickListener(new View.OnClickListener() {
	    	      @Override
	    	      public void onClick(View v) {
	    	    	  
			    	  if(mVibrator != null) {
			    		  if(vibrator_intensity > 0) {
			    			  mVibrator.vibrate(vibrator_intensity*10);
			    		  }
			    	  }
			    	  String newTitle = renameEditText.getText().toString();
			    	  
			    	  boolean wasRenamed = false;
			    	  
			    	  try{
			    		String DATA = FILE_POM;
			    		String where_data = MediaStore.Audio.Media.DATA + "=?";
			    		String[] paramsstatic = new String[] {
						DATA
			    		};
			    		
			    		ContentValues cv = new ContentValues();
	        			// The album is changed the same way as the artist: MediaStore first, then
	        			// ALBUM_ID is read back for the local database.
	        			cv.put(MediaStore.Audio.Media.ALBUM, newTitle);
	        			getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv, where_data, paramsstatic);
			    		
			    		String[] proj = new String[] {	    	    				
    	    			MediaStore.Audio.Media.ALBUM_ID
    	    			};
			    		Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, where_data, paramsstatic, null);
	    	    		
	    	    		// Success is claimed only when the row was found and the local album
	    	    		// update succeeded.
	    	    		if(cursor != null && cursor.getCount() > 0){
	    	    			wasRenamed = true;
	    	    			
	    	    			cursor.moveToFirst();
	    	    			int _id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
	    	    			try {
	    	    				dbConnector.updateAlbumOfCurrentFile(newTitle, String.valueOf(_id), FILE_POM);
			    	    	} catch (Exception ex) {
			    	    	try{ 
			    	    		dbConnector.updateAlbumOfCurrentFile(newTitle, String.valueOf(_id), FILE_POM); 	    	    		
			    	    	} catch (Exception e) { wasRenamed = false; }}
	    	    		}	    	    		
	    			  } catch(Exception ex) {
	    				  wasRenamed = false;
	    			  } 
	    	    		
	    			  // On failure only a toast is shown and the list is not reloaded. Both
	    			  // dialogs still close below.
	    			  if(!wasRenamed) {
	    	    		Toast toast = Toast.makeText(PlaylistActivity.this, getString(R.string.playlistactivity_rename_failed), Toast.LENGTH_SHORT);
	    	        	toast.show();
	    	    	  } else {
	    	          	ArrayList<TSong> allSongs = new ArrayList<TSong> ();  	                    			
	    	          	if(back_button.getVisibility() == View.VISIBLE) {
	    	    			if(modeBackButtonOverrided == 0) {
	    	    				try{ 
	    	    					allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToAlbum(idOfAlbum, orderNestedAll);
	    	    				} catch (Exception ex) {
	    	    				try{ 
	    	    					allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToAlbum(idOfAlbum, orderNestedAll);						    		
	    	    				} catch (Exception e) { }}
	    	    				noItems.setText(getString(R.string.mainactivity_no_items));
	    	    			} else if(modeBackButtonOverrided == 1) {
	    	    				try{ 
	    	    		    	allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToArtist(idOfArtist, orderNestedAll);
	    	    				} catch (Exception ex) {
	    	    		    	try{ 
	    	    		    	allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToArtist(idOfArtist, orderNestedAll);						    		
	    	    		    	} catch (Exception e) { }}
	    	    				noItems.setText(getString(R.string.mainactivity_no_items));
	    	    			} else if(modeBackButtonOverrided == 2) {
	    	    				try{ 
	    	    					allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToPlaylist(idOfPlaylist, orderNestedAll);
	    	    				} catch (Exception ex) {
	    	    				try{ 
	    	    					allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToPlaylist(idOfPlaylist, orderNestedAll);						    		
	    	    				} catch (Exception e) { }}
	    	    				noItems.setText(getString(R.string.mainactivity_no_items));
	    	    			} else if(modeBackButtonOverrided == 3) {
	    	    				try{ 
	    	    					allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToFolder(pathOfFolder, orderNestedAll);
	    	    				} catch (Exception ex) {
	    	    				try{ 
	    	    					allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToFolder(pathOfFolder, orderNestedAll);						    		
	    	    				} catch (Exception e) { }}
	    	    				noItems.setText(getString(R.string.mainactivity_no_items));
	    	    			}
	    	    		} else {
	    	    			if(isSearching) {
	    	    				try{
	    	    					allSongs = (ArrayList<TSong>)dbConnector.getAllFilesWhereSearch(searchInput, orderAll);
	    	    				} catch (Exception ex) {
	    	    				try{ 
	    	    					allSongs = (ArrayList<TSong>)dbConnector.getAllFilesWhereSearch(searchInput, orderAll);
	    	    				} catch (Exception e) { }}
	    	    				noItems.setText(getString(R.string.mainactivity_no_items_search));
	    	    			} else {
	    	    				try{
	    	    					allSongs = (ArrayList<TSong>)dbConnector.getAllFiles(orderAll);
	    	    				} catch (Exception ex) {
	    	    				try{ 
	    	    					allSongs = (ArrayList<TSong>)dbConnector.getAllFiles(orderAll);
	    	    				} catch (Exception e) { }}
	    	    				noItems.setText(getString(R.string.mainactivity_no_items));
	    	    			}
			    		}
	    	        	
	    				if(MainActivity.isTablet) {
		                	adapterAll = new GroupAdapterAll(PlaylistActivity.this,
		            				 R.layout.tablet_listitem_manage, allSongs);
						} else {
	    		            adapterAll = new GroupAdapterAll(PlaylistActivity.this,
	    		          				 R.layout.listitem_manage, allSongs);
						}
	            			
		                
	    		        int index_great = currentPlaylist.getFirstVisiblePosition();
	    	            View v_great = currentPlaylist.getChildAt(0);
	    	            int top_great = (v_great == null) ? 0 : v_great.getTop();
	    	            
	    	            currentPlaylist.setAdapter(adapterAll, DragSortListView.ADAPTER_MODE.ALL);
	    	            currentPlaylist.setSelectionFromTop(index_great, top_great);		    	                   	
	    	            
	    	            Toast toast = Toast.makeText(PlaylistActivity.this, getString(R.string.playlistactivity_successfully_renamed), Toast.LENGTH_SHORT);
	    	            toast.show();
	    	    	  }
	    	    	  
	    	    	  
	    	          InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    	          imm.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);		        		
	    	          
	    	          renameDialog.dismiss();	   
	    	          deleteAndRenameDialog.dismiss();		    	          		    	          
	    	      }   
	    	  });    		    		
	    	    
	    	  btCancel = (ImageButton) renameDialog.findViewById(R.id.renameButtonCancel);
	    	  btCancel.setOnClickListener(new View.OnClickListener() {
	    	      @Override
	    	      public void onClick(View v) {
	    	    	  if(mVibrator != null) {
		    				if(vibrator_intensity > 0) {
		    					mVibrator.vibrate(vibrator_intensity*10);
		    				}
		    			}
	    	          
	    	    	  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    	          imm.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);	    	              		               		 
	    	          
	    	          renameDialog.dismiss();
	    	      }   
	    	  });
	    	  
	    	  renameDialog.show();
		    }   
		});
        
        renaming.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view)
		    {       	
		      if(mVibrator != null) {
		    	  if(vibrator_intensity > 0) {
		    		  mVibrator.vibrate(vibrator_intensity*10);
		    	  }
		      }
		      
		      final Dialog renameDialog = new Dialog(PlaylistActivity.this, R.style.DialogThemeWithCorners);
		      renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		      if(MainActivity.isTablet) {
	        	renameDialog.setContentView(R.layout.tablet_rename_dialog);
		      } else {
		    	renameDialog.setContentView(R.layout.rename_dialog);
		      }     	
		      
		      DisplayMetrics displaymetrics = new DisplayMetrics();
		      getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		      int width = displaymetrics.widthPixels;
		      LinearLayout tabLayout = (LinearLayout) renameDialog.findViewById(R.id.rename_dialog_id);
		      tabLayout.setMinimumWidth(width);
		      
		      renameDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);//so you can control sound by volume buttons
		      
		      final String FILE_POM = FILE;
		      final String rename_displayName_pom;
		      String rename_title_pom = "";
		      String rename_displayName_pom_pom = "";
		      
		      TextView renameTitle = (TextView) renameDialog.findViewById(R.id.renameTitle);
		      try{ 
		      	rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
		      } catch (Exception ex) {
		      try{ 
		      	rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
		      } catch (Exception e) { }}
		      rename_displayName_pom = rename_displayName_pom_pom;
		      renameTitle.setText(rename_displayName_pom);
	    	  
	    	  try{   
	    		  rename_title_pom = dbConnector.getTitleOfCurrentFile(FILE_POM);
		      } catch (Exception ex) {
	    	  try{ 
	    		  rename_title_pom = dbConnector.getTitleOfCurrentFile(FILE_POM);
	    	  } catch (Exception e) { }}
	    	  
		      renameDialog.setCancelable(true);
		      final EditText renameEditText;
		      TextView renameTextView;
		      ImageButton btOK;
		      ImageButton btCancel;
			 
			  renameTextView = (TextView) renameDialog.findViewById(R.id.renameTextView); 	    		
			  
			  renameTextView.setText(getString(R.string.playlistactivity_new_title_song));
			  
			  // получаем элемент ввода
	    	  renameEditText = (EditText) renameDialog.findViewById(R.id.renameEditText);
	    	  renameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	    	  // The edit field starts with the current title, while the heading shows the display
	    	  // name with its extension.
	    	  renameEditText.setText(rename_title_pom);
	    	  renameEditText.setSelection(0, (renameEditText.getText().length()));
	    	  renameEditText.requestFocus();
	    	  
	    	  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    	  imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	    		
	    	  btOK = (ImageButton) renameDialog.findViewById(R.id.renameButtonOK);
	    	  btOK.setOnClickListener(new View.OnClickListener() {
	    	      @Override
	    	      public void onClick(View v) {
	    	    	  
			    	  if(mVibrator != null) {
			    		  if(vibrator_intensity > 0) {
			    			  mVibrator.vibrate(vibrator_intensity*10);
			    		  }
			    	  }
			    	  
			    	  // The old display name is split on dots so its last part can be reused as
			    	  // the extension. For example, "take.m4a" renamed to "intro" becomes
			    	  // "intro.m4a".
			    	  String s_pom = rename_displayName_pom;
			    	  List<String> list_pom = new ArrayList<String> (Arrays.asList(s_pom.split("\\.")));
			    	  
			    	  String data = FILE_POM;
			    	  ContentResolver cr = getContentResolver();
			    	  String where = MediaStore.Audio.Media.DATA + "=?";
			    	  String newTitle = renameEditText.getText().toString();
			    	  //keep the extension of the old display name
			    	  String newDisplayName = newTitle + "."+list_pom.get(list_pom.size()-1);
			    	  
				      	ContentValues cv = new ContentValues();
				      	// TITLE and DISPLAY_NAME are written together so MediaStore keeps the new
				      	// title and file name in step.
				      	cv.put(MediaStore.Audio.Media.TITLE, newTitle);
				      	cv.put(MediaStore.Audio.Media.DISPLAY_NAME, newDisplayName);
				      	
				      	cr.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv, where, new String[] {
				      			data
				      	});
				      	
				      	// This defaults to false, so if both checks throw, the shared static list
				      	// is left alone.
				      	boolean isRecordForStaticArray = false;
			        	try{
			        		isRecordForStaticArray = dbConnector.isRecordForStaticArray(FILE_POM);
				    	} catch (Exception ex) {
					    try{ 
				    		isRecordForStaticArray = dbConnector.isRecordForStaticArray(FILE_POM);				    		
				    	} catch (Exception e) { }}
				      	try {
				      		dbConnector.updateTitleAndDisplayNameAccordingToFileAndWithNewTitleName(newTitle, newDisplayName, FILE_POM);
				      	} catch(Exception ex) {
				      	try {
				      		dbConnector.updateTitleAndDisplayNameAccordingToFileAndWithNewTitleName(newTitle, newDisplayName, FILE_POM);
				      	} catch(Exception e) { }}
				      	
				      	ArrayList<TSong> allSongs = new ArrayList<TSong> ();				    		        	                    			
				  		if(back_button.getVisibility() == View.VISIBLE) {
			    			if(modeBackButtonOverrided == 0) {
			    				try{ 
			    					allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToAlbum(idOfAlbum, orderNestedAll);
			    				} catch (Exception ex) {
			    				try{ 
			    					allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToAlbum(idOfAlbum, orderNestedAll);						    		
			    				} catch (Exception e) { }}
			    				noItems.setText(getString(R.string.mainactivity_no_items));
			    			} else if(modeBackButtonOverrided == 1) {
			    				try{ 
			    		    	allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToArtist(idOfArtist, orderNestedAll);
			    				} catch (Exception ex) {
			    		    	try{ 
			    		    	allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToArtist(idOfArtist, orderNestedAll);						    		
			    		    	} catch (Exception e) { }}
			    				noItems.setText(getString(R.string.mainactivity_no_items));
			    			} else if(modeBackButtonOverrided == 2) {
			    				try{ 
			    					allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToPlaylist(idOfPlaylist, orderNestedAll);
			    				} catch (Exception ex) {
			    				try{ 
			    					allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToPlaylist(idOfPlaylist, orderNestedAll);						    		
			    				} catch (Exception e) { }}
			    				noItems.setText(getString(R.string.mainactivity_no_items));
			    			} else if(modeBackButtonOverrided == 3) {
			    				try{ 
			    					allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToFolder(pathOfFolder, orderNestedAll);
			    				} catch (Exception ex) {
			    				try{ 
			    					allSongs = (ArrayList<TSong>)dbConnector.getAllFilesAccordingToFolder(pathOfFolder, orderNestedAll);						    		
			    				} catch (Exception e) { }}
			    				noItems.setText(getString(R.string.mainactivity_no_items));
			    			}
			    		} else {
			    			if(isSearching) {
			    				try{
					    			allSongs = (ArrayList<TSong>)dbConnector.getAllFilesWhereSearch(searchInput, orderAll);
					    		} catch (Exception ex) {
					    		try{ 
					    			allSongs = (ArrayList<TSong>)dbConnector.getAllFilesWhereSearch(searchInput, orderAll);
					    		} catch (Exception e) { }}
					    		noItems.setText(getString(R.string.mainactivity_no_items_search));
			    			} else {
			    				try{
				    				allSongs = (ArrayList<TSong>)dbConnector.getAllFiles(orderAll);
						    	} catch (Exception ex) {
						    	try{ 
				    				allSongs = (ArrayList<TSong>)dbConnector.getAllFiles(orderAll);
				    			} catch (Exception e) { }}
				    			noItems.setText(getString(R.string.mainactivity_no_items));
			    			}
			    		}
				  								
				      	if(MainActivity.isTablet) {
			    			adapterAll = new GroupAdapterAll(PlaylistActivity.this,
			    		            R.layout.tablet_listitem_manage, allSongs);
				      	} else {
				      		adapterAll = new GroupAdapterAll(PlaylistActivity.this,
				      			    R.layout.listitem_manage, allSongs);
				      	}
				      			
				            
				      	int index_great = currentPlaylist.getFirstVisiblePosition();
				        View v_great = currentPlaylist.getChildAt(0);
				        int top_great = (v_great == null) ? 0 : v_great.getTop();
				        
				        currentPlaylist.setAdapter(adapterAll, DragSortListView.ADAPTER_MODE.ALL);
				        currentPlaylist.setSelectionFromTop(index_great, top_great);
				        
				        // Matching entries in the shared static list are updated in place, so
				        // SoundRecorderActivity shows the new title and name without reloading.
				        if(SoundRecorderActivity.allSongs != null && isRecordForStaticArray) {
			            	for(int i = 0; i < SoundRecorderActivity.allSongs.size(); i ++) {
			            		if(SoundRecorderActivity.allSongs.get(i).getCurrentFile().equals(FILE_POM)) {
			            			SoundRecorderActivity.allSongs.get(i).setCurrentTitle(newTitle);
					    			SoundRecorderActivity.allSongs.get(i).setCurrentName(newDisplayName);
			            		} 		                  			
			            	}
			            }   
				      		
			    		noItems.setVisibility(View.GONE);    
			    			
			    		if(allSongs.size() < 1) {
			    			noItems.setVisibility(View.VISIBLE);	        					
							add_remove.setVisibility(View.GONE);
							select_all.setVisibility(View.GONE);
					        spinner_eq_current_lin_layout.setVisibility(View.GONE);
					        createPlaylistButton.setVisibility(View.GONE);
			    		    order_allButton.setVisibility(View.GONE);
					    } else {
					    	if(MainActivity.isTablet) {
					        	add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
					        } else {
					        	add_remove.setBackgroundResource(R.drawable.playlist_add);	
					        }	
				            add_remove.setVisibility(View.VISIBLE);
				            select_all.setVisibility(View.VISIBLE);
				            order_allButton.setVisibility(View.VISIBLE);							
							add_remove.setTag("add");
						}	  
	    	    	  
	    	          InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    	          imm.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);		        		
	    	          
	    	          Toast toast = Toast.makeText(PlaylistActivity.this, getString(R.string.playlistactivity_successfully_renamed), Toast.LENGTH_SHORT);
	    	          toast.show();
	    	          
	    	          renameDialog.dismiss();	   
	    	          deleteAndRenameDialog.dismiss();		    	          		    	          
	    	      }   
	    	  });    		    		
	    	    
	    	  btCancel = (ImageButton) renameDialog.findViewById(R.id.renameButtonCancel);
	    	  btCancel.setOnClickListener(new View.OnClickListener() {
	    	      @Override
	    	      public void onClick(View v) {
	    	    	  if(mVibrator != null) {
		    				if(vibrator_intensity > 0) {
		    					mVibrator.vibrate(vibrator_intensity*10);
		    				}
		    			}
	    	          
	    	    	  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    	          imm.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);	    	              		               		 
	    	          
	    	          renameDialog.dismiss();
	    	      }   
	    	  });
	    	  
	    	  renameDialog.show();
		    }   
		});
		
        ImageButton canceling = (ImageButton) deleteAndRenameDialog.findViewById(R.id.canceling);
        canceling.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View view)
		   { 
		      if(mVibrator != null) {
		    	  if(vibrator_intensity > 0) {
		    		  mVibrator.vibrate(vibrator_intensity*10);
		    	  }
		      }
		      
		      deleteAndRenameDialog.dismiss();
		    }   
		});  
        
        // Back or an outside tap closes the options dialog, the same as the cancel button.
        deleteAndRenameDialog.setCancelable(true);
		deleteAndRenameDialog.show();
	}	
		
}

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
import android.view.View.OnClickListener;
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

/**
 * Song list screen whose rows open a per-song options dialog. The player state (mp, isStarted,
 * isCompleted, currentFilePlaylist) is static, so it outlives this instance and other classes can
 * read and change it.
 */
public class PlaylistActivity extends Activity implements OnClickListener, View.OnTouchListener, TextWatcher, SimpleGestureFilter.SimpleGestureListener{
	
	private DragSortListView currentPlaylist=null;
	private DatabaseConnector dbConnector;
	
	public static boolean isStarted;
	/**
	 * Created lazily on the first Play from the options dialog and reused after that, so it may be
	 * null until a song has been played here.
	 */
	public static MediaPlayer mp;
	private double currentPositionInMinGLOBAL=-1.0;
	public static String currentFilePlaylist;
	
	//SEARCH flag and variables
	private boolean isSearching=false;
	private GroupAdapterCurrent adapterCurrent=null;
	public static boolean isCompleted=false;
	private String searchInput="";
	
	//create playlist objects
	private TextView noItems=null;
	private ColorFilterButton add_remove=null;
	private LinearLayout spinner_eq_current_lin_layout;
	private ColorFilterButton createPlaylistButton=null;
	private ColorFilterButton select_all=null;
	private Vibrator mVibrator; 
	private int vibrator_intensity;
	
	/**
	 * Set when Play here paused the main activity's player, so that side can tell the pause came
	 * from this screen.
	 */
	private boolean nestedShowNoteBooleanPlayingForMainActivity;
	
	//options dialog for one song: play, edit cover, add to playlist, ringtone, share, delete and rename
	private void currentPlaylistClick(View v){
		// The view's tag carries the song's file path. An Integer tag is turned into its decimal
		// string; anything else must be a String, or the cast throws. FILE is the key used for
		// MediaStore DATA lookups, the File deleted from storage and every dbConnector call below.
		// It is final so the anonymous listeners can capture it.
		final String FILE;
		if (v.getTag() instanceof Integer) {
			FILE= String.valueOf(v.getTag());
		} else if (v.getTag() instanceof Integer) {
			FILE= String.valueOf(v.getTag());
		} else {
			FILE=(String) v.getTag();
		}
		
		//START OF DIALOG
		final Dialog deleteAndRenameDialog=new Dialog(this,R.style.DialogThemeWithCorners);
		deleteAndRenameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (MainActivity.isTablet) {
			deleteAndRenameDialog.setContentView(R.layout.tablet_delete_and_rename_dialog);
		} else {
			deleteAndRenameDialog.setContentView(R.layout.delete_and_rename_dialog);
		}
		// While the dialog has focus, the volume keys change the music stream, not the ringer.
		deleteAndRenameDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		//nastav sirku na celu obrazovku
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// The dialog's root layout gets a minimum width equal to the screen width in pixels, so
		// the dialog fills the screen horizontally.
		final int width = displaymetrics.widthPixels;
		final LinearLayout tabLayout = (LinearLayout)deleteAndRenameDialog.findViewById(R.id.delete_and_rename_dialog_id);
		tabLayout.setMinimumWidth(width);
		
		//init buttons
		final TextView playing=(TextView)deleteAndRenameDialog.findViewById(R.id.playing);
		final TextView deleting=(TextView)deleteAndRenameDialog.findViewById(R.id.deleting);
		final TextView renaming=(TextView)deleteAndRenameDialog.findViewById(R.id.renaming);
		
		final TextView renaming_album=(TextView)deleteAndRenameDialog.findViewById(R.id.renaming_album);
		final TextView renaming_artist=(TextView)deleteAndRenameDialog.findViewById(R.id.renaming_artist);
		
		final TextView editing_cover=(TextView)deleteAndRenameDialog.findViewById(R.id.editing_cover);
		final TextView sharing=(TextView)deleteAndRenameDialog.findViewById(R.id.sharing);
		final TextView ringtone=(TextView)deleteAndRenameDialog.findViewById(R.id.ringtone);
		final TextView add_to_playlist=(TextView)deleteAndRenameDialog.findViewById(R.id.add_to_playlist);
		
		editing_cover.setOnClickListener(new OnClickListener() {
			public void onClick(View v1) {
			// Haptic feedback lasts vibrator_intensity * 10 ms (intensity 5 gives 50 ms). It is
			// skipped when there is no vibrator service or the intensity is 0.
			if (mVibrator != null && vibrator_intensity > 0) {
				mVibrator.vibrate(vibrator_intensity*10);
			}
			
			// EDIT cover
			Intent cover_intent = new Intent(PlaylistActivity.this, EditCoverImage.class);
			cover_intent.putExtra("currentFile", FILE);
			// CLEAR_TOP: if the target activity is already in the task, the activities above it
			// are finished and that instance is brought to the front, so repeated taps do not
			// stack copies.
			cover_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(cover_intent);

			deleteAndRenameDialog.dismiss();
		}});
		
		add_to_playlist.setOnClickListener(new OnClickListener() {
			public void onClick(View v1) {
				if (mVibrator != null && vibrator_intensity > 0) {
					mVibrator.vibrate(vibrator_intensity*10);
				}

				//ADD SONG TO PLAYLIST
				Intent add_to_playlist_intent = new Intent(PlaylistActivity.this, AddToPlaylistActivity.class);
				add_to_playlist_intent.putExtra("current_file", FILE); 
				add_to_playlist_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(add_to_playlist_intent);

				deleteAndRenameDialog.dismiss();
		}});
		
		ringtone.setOnClickListener(new OnClickListener() {
			public void onClick(View v1) {
			if (mVibrator != null && vibrator_intensity > 0) {
				mVibrator.vibrate(vibrator_intensity*10);
			}
			
			// SET ringtone
			setTheRingtone(FILE);

			deleteAndRenameDialog.dismiss();
		}});
		
		//set visibility
		final LinearLayout tablerowPlaying = (LinearLayout)deleteAndRenameDialog.findViewById(R.id.tablerow_playing_id);
		tablerowPlaying.setVisibility(View.VISIBLE);
		
		final View separator_playing=(View)deleteAndRenameDialog.findViewById(R.id.separator_playing);
		separator_playing.setVisibility(View.VISIBLE);
		
		final LinearLayout tablerowRemoveFromPlaylist = (LinearLayout)deleteAndRenameDialog.findViewById(R.id.tablerow_remove_from_playlist_id);
		tablerowRemoveFromPlaylist.setVisibility(View.GONE);
		final LinearLayout tablerowAddToPlaylist = (LinearLayout)deleteAndRenameDialog.findViewById(R.id.tablerow_add_to_playlist_id);
		tablerowAddToPlaylist.setVisibility(View.VISIBLE);
		
		final LinearLayout tablerowRingtone = (LinearLayout)deleteAndRenameDialog.findViewById(R.id.tablerow_ringtone_id);
		tablerowRingtone.setVisibility(View.VISIBLE);
		final LinearLayout tablerowRenaming = (LinearLayout)deleteAndRenameDialog.findViewById(R.id.tablerow_renaming_id);
		tablerowRenaming.setVisibility(View.VISIBLE);
		final LinearLayout tablerowSharing = (LinearLayout)deleteAndRenameDialog.findViewById(R.id.tablerow_sharing_id);
		tablerowSharing.setVisibility(View.VISIBLE);

		
		playing.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each new song starts with the stored position reset to -1.0.
				currentPositionInMinGLOBAL=-1.0;
				
				// stop the main activity player first
				if (MainActivity.player.isPlaying()) {
					// The main player is stopped by clicking its own play button, so that activity
					// runs its usual pause logic and icon change. Both players never play at once.
					MainActivity.playButton.performClick();
					
					// The notification must reflect that the main player is no longer playing.
					MainService.setNotificationIconsForMainPlayer();
					
					nestedShowNoteBooleanPlayingForMainActivity=true;
					}
				
				// MEDIA PLAYER CODE
				if(isStarted){
					// Any song already started from this screen is stopped before
					// currentFilePlaylist switches to the new file.
					stopPlay();
				}

				currentFilePlaylist=FILE;
				isStarted=false;
				isCompleted=false;

				// MEDIA PLAYER PART
				if (mp==null){
					mp = new MediaPlayer();
				}
				//check if media player is already is being play
				if (mp.isPlaying()) {
					mp.stop();
					mp.reset();
					isStarted=false;
				}
				//PLAY the song
				isStarted=true;
				startPlay(currentFilePlaylist);
				
				//thumb
				viewTreeForThumb();
				
				// The player bar stays hidden until something has been played from this screen.
				LinearLayout ll2 = (LinearLayout)findViewById(R.id.recorder_part2);
				ll2.setVisibility(View.VISIBLE);
		
				deleteAndRenameDialog.dismiss();
		}});
		
		sharing.setOnClickListener(new OnClickListener() {
			public void onClick(View v1) {
			if (mVibrator != null && vibrator_intensity > 0) {
				mVibrator.vibrate(vibrator_intensity*10);
			}
			
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			Uri songUri = Uri.parse(FILE);
			if (songUri != null) {
				//MIME type from the file suffix
				String suffix_audiofile="audio/";
				List<String> audiofile_list = new ArrayList<String>(Arrays.asList(FILE.split("\\.")));
				// A path with no dot has no suffix. The handler then returns without sharing, and
				// the options dialog stays open.
				if (audiofile_list.size()<=1) {
					return;
				}
				
				if (audiofile_list.get(audiofile_list.size()-1).equals("3gp")) {
					suffix_audiofile+="3gpp";
				} else
				suffix_audiofile+=audiofile_list.get(audiofile_list.size()-1);
									
				sharingIntent.setType(suffix_audiofile);
				
				//Put sound file as attachment
				sharingIntent.putExtra(Intent.EXTRA_STREAM, songUri);
				sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(Intent.createChooser(sharingIntent, getString(R.string.playlistactivity_share_song)));
			}

			deleteAndRenameDialog.dismiss();
			
		}});
		
		deleting.setOnClickListener(new OnClickListener() {
			public void onClick(View v1) {
			if (mVibrator != null && vibrator_intensity > 0) {
				mVibrator.vibrate(vibrator_intensity*10);
			}
			
			//START OF DIALOG
			final Dialog deleteDialog=new Dialog(PlaylistActivity.this,R.style.DialogThemeWithCorners);
			deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (MainActivity.isTablet) {
				deleteDialog.setContentView(R.layout.tablet_delete_dialog);
			} else {
				deleteDialog.setContentView(R.layout.delete_dialog);
			}
			
			//nastav sirku na celu obrazovku
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			final int width = displaymetrics.widthPixels;
			final LinearLayout linLayout = (LinearLayout)deleteDialog.findViewById(R.id.delete_dialog_id);
			linLayout.setMinimumWidth(width);

			deleteDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	
			TextView deleteTitle=(TextView)deleteDialog.findViewById(R.id.deleteTitle);
			// Each dbConnector call in this file is tried a second time when the first attempt
			// throws. A failure on the second attempt is either ignored or marks the operation as
			// failed, depending on the step.
			try {
				deleteTitle.setText(dbConnector.getDisplayNameOfCurrentFile(FILE));
			} catch (Exception e) {
				try {
					deleteTitle.setText(dbConnector.getDisplayNameOfCurrentFile(FILE));
				} catch (Exception e2) {
				}
			}
		
			deleteDialog.setCancelable(true);
			
			TextView deleteTextView=(TextView)deleteDialog.findViewById(R.id.deleteTextView);
			
			// The warning text is different when notes are attached to this file, because deleting
			// the song also affects them.
			if (containsNotes(FILE)) {
				deleteTextView.setText(getString(R.string.playlistactivity_deleting_song_with_notes));		
			} else {
				deleteTextView.setText(getString(R.string.playlistactivity_deleting_song));
			}
			
			ImageButton btOK=(ImageButton)deleteDialog.findViewById(R.id.deleteButtonOK);
			
			btOK.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mVibrator != null && vibrator_intensity > 0) {
						mVibrator.vibrate(vibrator_intensity*10);
					}

					boolean deletedSuccessfully=true;
					
					//remove file from MediaStore and storage
					try {
						String data=FILE;
						getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "=?", new String[]{data});
						File file = new File(data);
						file.delete();
					} catch (Exception e) {
						deletedSuccessfully=false;
					}
					
					//check whether the song is also held in the recorder's static array
					boolean isRecordForStaticArray=false;
					if (deletedSuccessfully) {
						try {
							isRecordForStaticArray=dbConnector.isRecordForStaticArray(FILE);
						} catch (Exception e) {
							try {
								isRecordForStaticArray=dbConnector.isRecordForStaticArray(FILE);
							} catch (Exception e1) {
								deletedSuccessfully=false;
							}
						}
					}
					
					if (deletedSuccessfully) {
						try {
							dbConnector.deleteSongWithSongNAME(FILE);
						} catch (Exception e) {
							try {
								dbConnector.deleteSongWithSongNAME(FILE);
							} catch (Exception e1) {
								deletedSuccessfully=false;
							}
						}
					}
					
					if (deletedSuccessfully) {
						//do not delete the notes in POLELIST - just set isDeleted for them
						try {
							dbConnector.setIsDeletedForAllNotesInPoleListAccordingToCurrentFile(FILE);
							} catch (Exception e) {
								try {
									dbConnector.setIsDeletedForAllNotesInPoleListAccordingToCurrentFile(FILE);
									} catch (Exception e2) {
								}
							}
						savePoleList();
						}
					
					// The list is rebuilt even when the deletion failed, so it shows whatever the
					// database now holds. In search mode only rows matching searchInput are
					// loaded. Rows are ordered by play_order_real. If both attempts throw,
					// allSongs stays empty and the empty state is shown.
					ArrayList<TSong> allSongs = new ArrayList<TSong>();	
					if (isSearching) {
						//reload MATRIX
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFilesWhereSearch(searchInput,"play_order_real");
						} catch (Exception e) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFilesWhereSearch(searchInput,"play_order_real");
							} catch (Exception e2) {
							}
						}
						noItems.setText(getString(R.string.mainactivity_no_items_search));
					} else {
						//reload MATRIX
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
						} catch (Exception e) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
							} catch (Exception e2) {
							}
						}
						//set no items
						noItems.setText(getString(R.string.mainactivity_no_items));
					}
					
					if (MainActivity.isTablet) {
						adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
					} else {
						adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
					}
					
					/*** keep the current scroll position of currentPlaylist  */
					int index_great = currentPlaylist.getFirstVisiblePosition();
		            View v_great = currentPlaylist.getChildAt(0);
		            int top_great = (v_great == null) ? 0 : v_great.getTop();
		            
					currentPlaylist.setAdapter(adapterCurrent,DragSortListView.ADAPTER_MODE.CURRENT);
					
					currentPlaylist.setSelectionFromTop(index_great, top_great);
					
					// The drop listener is attached again after each new adapter, to keep
					// drag-to-reorder working.
					currentPlaylist.setDropListener(onDrop);
					
					//if the deleted song is inside the recorder's allSongs array - delete it from there as well
					if (SoundRecorderActivity.allSongs!=null) {
						if (isRecordForStaticArray) {
							// The recorder's list is rebuilt without every entry for FILE,
							// duplicates included. clear() empties the old list object before the
							// field gets a new one, so any code still holding the old reference
							// sees it empty.
							ArrayList<TSong> pom_allSongs = new ArrayList<TSong>();
							for (int i=0;i<SoundRecorderActivity.allSongs.size();i++) {
								if (!SoundRecorderActivity.allSongs.get(i).getCurrentFile().equals(FILE)) {
									pom_allSongs.add(SoundRecorderActivity.allSongs.get(i));
								}
							}
							SoundRecorderActivity.allSongs.clear();
							SoundRecorderActivity.allSongs=new ArrayList<TSong>(pom_allSongs);
						}
					}
					
					noItems.setVisibility(View.GONE);
							
					// With no rows left, the remove, select-all, equalizer and create-playlist
					// controls are hidden. With rows, only remove and select-all are shown again,
					// and the "remove" tag sets what add_remove does next.
					if (allSongs.size()<1) {
						//set no items
						noItems.setVisibility(View.VISIBLE);
						
						add_remove.setVisibility(View.GONE);
						select_all.setVisibility(View.GONE);
						
						spinner_eq_current_lin_layout.setVisibility(View.GONE);
						createPlaylistButton.setVisibility(View.GONE);
					} else {
						if (MainActivity.isTablet) {
							add_remove.setBackgroundResource(R.drawable.tablet_playlist_remove);
						} else {
							add_remove.setBackgroundResource(R.drawable.playlist_remove);
						}
						add_remove.setVisibility(View.VISIBLE);
						select_all.setVisibility(View.VISIBLE);
						add_remove.setTag("remove");
					}
					
					// The toast reports the outcome of the deletion steps, not the list reload.
					if (deletedSuccessfully) {
						Toast.makeText(PlaylistActivity.this, getString(R.string.playlistactivity_successfully_deleted), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PlaylistActivity.this, getString(R.string.playlistactivity_delete_failed), Toast.LENGTH_SHORT).show();
					}
					
					deleteDialog.dismiss();
					// Both dialogs are closed, because the song they were opened for may no longer
					// exist.
					deleteAndRenameDialog.dismiss();

				}});
			
			ImageButton btCancel=(ImageButton)deleteDialog.findViewById(R.id.deleteButtonCancel);
			
			btCancel.setOnClickListener(new OnClickListener() {
				                        
				@Override
				public void onClick(View v) {
					if (mVibrator != null && vibrator_intensity > 0) {
						mVibrator.vibrate(vibrator_intensity*10);
					}

				deleteDialog.dismiss();}                       
			});
			deleteDialog.show();

		}});
		
		renaming_artist.setOnClickListener(new OnClickListener() {
			public void onClick(View v1) {
				if (mVibrator != null && vibrator_intensity > 0) {
					mVibrator.vibrate(vibrator_intensity*10);
				}

				// RENAME_DIALOG - renaming the artist
				final Dialog renameDialog=new Dialog(PlaylistActivity.this,R.style.DialogThemeWithCorners);
				renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				if (MainActivity.isTablet) {
					renameDialog.setContentView(R.layout.tablet_rename_dialog);
				} else {
					renameDialog.setContentView(R.layout.rename_dialog);
				}
				
				//nastav sirku na cely obrazovku
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				final int width = displaymetrics.widthPixels;
				final LinearLayout tabLayout = (LinearLayout)renameDialog.findViewById(R.id.rename_dialog_id);
				tabLayout.setMinimumWidth(width);
				
				renameDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

				String rename_title_pom = "";
				
				final String rename_displayName_pom;
				String rename_displayName_pom_pom = "";
				// The header shows the file's display name, and the artist currently stored in the
				// database is shown under it.
				final TextView renameTitleSong=(TextView)renameDialog.findViewById(R.id.renameTitleSong);
				renameTitleSong.setVisibility(View.VISIBLE);
				
				try {
					rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
				} catch (Exception e) {
					try {
						rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
					} catch (Exception e2) {
					}
				}
				rename_displayName_pom = rename_displayName_pom_pom;
				renameTitleSong.setText(rename_displayName_pom);
				
				final TextView renameTitle=(TextView)renameDialog.findViewById(R.id.renameTitle);
				try {
							rename_title_pom = dbConnector.getArtistNameForCurrentFile(FILE);
						} catch (Exception e) {
							try {
								rename_title_pom = dbConnector.getArtistNameForCurrentFile(FILE);
							} catch (Exception e2) {
							}
						}
				
				renameTitle.setText(rename_title_pom);
				
				renameDialog.setCancelable(true);
				TextView renameTextView=(TextView)renameDialog.findViewById(R.id.renameTextView);
				renameTextView.setText(getString(R.string.playlistactivity_new_title_artist));
				
				final EditText renameEditText=(EditText)renameDialog.findViewById(R.id.renameEditText);

				renameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				// The field is filled with the current artist and fully selected, so typing
				// replaces it.
				renameEditText.setText(rename_title_pom);
				renameEditText.setSelection(0,renameEditText.getText().length());
				renameEditText.requestFocus();
				InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// SHOW_FORCED keeps the keyboard open until it is hidden explicitly. For that
				// reason both OK and Cancel hide it before dismissing.
				inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
				
				ImageButton btOK=(ImageButton)renameDialog.findViewById(R.id.renameButtonOK);
				btOK.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mVibrator != null && vibrator_intensity > 0) {
							mVibrator.vibrate(vibrator_intensity*10);
						}

						String newTitle = renameEditText.getText().toString();
						boolean wasRenamed=false;
						int artistID = -1;
						
						//update the artist in MediaStore
						try {
							String data=FILE;
							
							ContentResolver contentResolver = getContentResolver();
							String[] projection = {MediaStore.Audio.Media.ARTIST_ID};
							
							ContentValues values = new ContentValues();
							// The artist is written to MediaStore first. The return count of
							// update is not used.
							values.put(MediaStore.Audio.Albums.ARTIST, newTitle);
							String where = MediaStore.Audio.Media.DATA + "=?";
							contentResolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, where, new String[]{data});											
							
							// Success is judged by re-querying the row by path. wasRenamed is true
							// only when a row exists, and then its ARTIST_ID is read, so the -1
							// placeholder never reaches the database.
							Cursor cur = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where, new String[]{data}, null);
							if (cur == null) {
								//Query failed...
								wasRenamed = false;
							} else if (cur.getCount() <= 0) {
								wasRenamed = false;
							} else {
								wasRenamed = true;
								cur.moveToFirst();
								artistID = cur.getInt(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
							}
							
						} catch (Exception e) {
							wasRenamed=false;
						}
						
						if (wasRenamed) {
							//update the database
							try {
								// The local database gets the new name together with the
								// MediaStore artist id as a string, keeping both stores in step.
								dbConnector.updateArtistOfCurrentFile(newTitle, String.valueOf(artistID),FILE);
							} catch (Exception e) {
								try {
									dbConnector.updateArtistOfCurrentFile(newTitle, String.valueOf(artistID),FILE);
								} catch (Exception e2) {
									wasRenamed = false;
								}
								}					

						}

					// The list is reloaded only after a successful rename. On failure it is left
					// as it was and only the failure toast is shown.
					if (wasRenamed) {
						/**************** RELOAD DATASET ********************/
						ArrayList<TSong> allSongs = new ArrayList<TSong>();	
						if (isSearching) {
							//reload MATRIX
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFilesWhereSearch(searchInput,"play_order_real");
							} catch (Exception e) {
								try {
									allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFilesWhereSearch(searchInput,"play_order_real");
								} catch (Exception e2) {
								}
							}
							noItems.setText(getString(R.string.mainactivity_no_items_search));
						} else {
							//reload MATRIX
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
							} catch (Exception e) {
								try {
									allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
								} catch (Exception e2) {
								}
							}
							//set no items
							noItems.setText(getString(R.string.mainactivity_no_items));
						}
						
						if (MainActivity.isTablet) {
							adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
						} else {
							adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
						}
						
						/*** keep the current scroll position of currentPlaylist  */
						int index_great = currentPlaylist.getFirstVisiblePosition();
			            View v_great = currentPlaylist.getChildAt(0);
			            int top_great = (v_great == null) ? 0 : v_great.getTop();
			            
						currentPlaylist.setAdapter(adapterCurrent,DragSortListView.ADAPTER_MODE.CURRENT);
						
						currentPlaylist.setSelectionFromTop(index_great, top_great);
						
						currentPlaylist.setDropListener(onDrop);

						Toast.makeText(PlaylistActivity.this, getString(R.string.playlistactivity_successfully_renamed), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PlaylistActivity.this, getString(R.string.playlistactivity_rename_failed), Toast.LENGTH_SHORT).show();
					}
					
					InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(renameEditText.getWindowToken(),0);
					
					renameDialog.dismiss();
					deleteAndRenameDialog.dismiss();
					}
				});
								
				ImageButton btCancel=(ImageButton)renameDialog.findViewById(R.id.renameButtonCancel);
				btCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mVibrator != null && vibrator_intensity > 0) {
							mVibrator.vibrate(vibrator_intensity*10);
						}

						InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						im.hideSoftInputFromWindow(renameEditText.getWindowToken(),0);
						renameDialog.dismiss();}                        
					});
				renameDialog.show();
			}
		});

		renaming_album.setOnClickListener(new OnClickListener() {
			public void onClick(View v1) {
			if (mVibrator != null && vibrator_intensity > 0) {
				mVibrator.vibrate(vibrator_intensity*10);
			}
			
			//RENAME_DIALOG - renaming the album
			final Dialog renameDialog=new Dialog(PlaylistActivity.this,R.style.DialogThemeWithCorners);
			renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (MainActivity.isTablet) {
				renameDialog.setContentView(R.layout.tablet_rename_dialog);
			} else {
				renameDialog.setContentView(R.layout.rename_dialog);
			}
			
			//nastav sirku na cely obrazovku
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			final int width = displaymetrics.widthPixels;
			final LinearLayout tabLayout = (LinearLayout)renameDialog.findViewById(R.id.rename_dialog_id);
			tabLayout.setMinimumWidth(width);
			
			renameDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

			String rename_title_pom = "";
			
			final String rename_displayName_pom;
			String rename_displayName_pom_pom = "";
			final TextView renameTitleSong=(TextView)renameDialog.findViewById(R.id.renameTitleSong);
			renameTitleSong.setVisibility(View.VISIBLE);
			
			try {
				rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
			} catch (Exception e) {
				try {
					rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
				} catch (Exception e2) {
				}
			}
			rename_displayName_pom = rename_displayName_pom_pom;
			renameTitleSong.setText(rename_displayName_pom);
			
			final TextView renameTitle=(TextView)renameDialog.findViewById(R.id.renameTitle);
			try {
						// Same flow as the artist rename, using the album name and ALBUM_ID.
						rename_title_pom = dbConnector.getAlbumNameForCurrentFile(FILE);
					} catch (Exception e) {
						try {
							rename_title_pom = dbConnector.getAlbumNameForCurrentFile(FILE);
						} catch (Exception e2) {
						}
					}
			
			renameTitle.setText(rename_title_pom);
			
			renameDialog.setCancelable(true);
			TextView renameTextView=(TextView)renameDialog.findViewById(R.id.renameTextView);
			renameTextView.setText(getString(R.string.playlistactivity_new_title_album));
			
			final EditText renameEditText=(EditText)renameDialog.findViewById(R.id.renameEditText);

			renameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			renameEditText.setText(rename_title_pom);
			renameEditText.setSelection(0,renameEditText.getText().length());
			renameEditText.requestFocus();
			InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
			
			ImageButton btOK=(ImageButton)renameDialog.findViewById(R.id.renameButtonOK);
			btOK.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mVibrator != null && vibrator_intensity > 0) {
						mVibrator.vibrate(vibrator_intensity*10);
					}

					String newTitle = renameEditText.getText().toString();
					boolean wasRenamed=false;
					int albumID = -1;
					
					//update the album in MediaStore
					try {
						String data=FILE;
						
						ContentResolver contentResolver = getContentResolver();
						String[] projection = {MediaStore.Audio.Media.ALBUM_ID};
						
						ContentValues values = new ContentValues();
						values.put(MediaStore.Audio.Albums.ALBUM, newTitle);
						String where = MediaStore.Audio.Media.DATA + "=?";
						contentResolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, where, new String[]{data});											
						
						Cursor cur = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where, new String[]{data}, null);
						if (cur == null) {
							//Query failed...
							wasRenamed = false;
						} else if (cur.getCount() <= 0) {
							wasRenamed = false;
						} else {
							wasRenamed = true;
							cur.moveToFirst();
							// ALBUM_ID is read only when the path matched a row, so albumID stays
							// -1 only on the failure path.
							albumID = cur.getInt(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
						}
						
					} catch (Exception e) {
						wasRenamed=false;
					}
					
					if (wasRenamed) {
						//update the database
						try {
							dbConnector.updateAlbumOfCurrentFile(newTitle, String.valueOf(albumID),FILE);
						} catch (Exception e) {
							try {
								dbConnector.updateAlbumOfCurrentFile(newTitle, String.valueOf(albumID),FILE);
							} catch (Exception e2) {
								wasRenamed = false;
							}
							}					

					}

				if (wasRenamed) {
					/**************** RELOAD DATASET ********************/
					ArrayList<TSong> allSongs = new ArrayList<TSong>();	
					if (isSearching) {
						//reload MATRIX
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFilesWhereSearch(searchInput,"play_order_real");
						} catch (Exception e) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFilesWhereSearch(searchInput,"play_order_real");
							} catch (Exception e2) {
							}
						}
						noItems.setText(getString(R.string.mainactivity_no_items_search));
					} else {
						//reload MATRIX
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
						} catch (Exception e) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
							} catch (Exception e2) {
							}
						}
						//set no items
						noItems.setText(getString(R.string.mainactivity_no_items));
					}
					
					if (MainActivity.isTablet) {
						adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
					} else {
						adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
					}
					
					/*** keep the current scroll position of currentPlaylist  */
					int index_great = currentPlaylist.getFirstVisiblePosition();
		            View v_great = currentPlaylist.getChildAt(0);
		            int top_great = (v_great == null) ? 0 : v_great.getTop();
		            
					currentPlaylist.setAdapter(adapterCurrent,DragSortListView.ADAPTER_MODE.CURRENT);
					
					currentPlaylist.setSelectionFromTop(index_great, top_great);
					
					currentPlaylist.setDropListener(onDrop);

					Toast.makeText(PlaylistActivity.this, getString(R.string.playlistactivity_successfully_renamed), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PlaylistActivity.this, getString(R.string.playlistactivity_rename_failed), Toast.LENGTH_SHORT).show();
				}
				
				InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(renameEditText.getWindowToken(),0);
				
				renameDialog.dismiss();
				deleteAndRenameDialog.dismiss();
				}
			});
							
			ImageButton btCancel=(ImageButton)renameDialog.findViewById(R.id.renameButtonCancel);
			btCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mVibrator != null && vibrator_intensity > 0) {
						mVibrator.vibrate(vibrator_intensity*10);
					}

					InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(renameEditText.getWindowToken(),0);
					renameDialog.dismiss();}                        
				});
			renameDialog.show();
		}});

		renaming.setOnClickListener(new OnClickListener() {
			public void onClick(View v1) {
			if (mVibrator != null && vibrator_intensity > 0) {
				mVibrator.vibrate(vibrator_intensity*10);
			}
			
			//RENAME_DIALOG - renaming the song title
			final Dialog renameDialog=new Dialog(PlaylistActivity.this,R.style.DialogThemeWithCorners);
			renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (MainActivity.isTablet) {
				renameDialog.setContentView(R.layout.tablet_rename_dialog);
			} else {
				renameDialog.setContentView(R.layout.rename_dialog);
			}
			
			//nastav sirku na cely obrazovku
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			final int width = displaymetrics.widthPixels;
			final LinearLayout tabLayout = (LinearLayout)renameDialog.findViewById(R.id.rename_dialog_id);
			tabLayout.setMinimumWidth(width);
			
			renameDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

			// Unlike the artist and album dialogs, this header shows the display name, and the
			// field is prefilled with the stored title.
			final TextView renameTitle=(TextView)renameDialog.findViewById(R.id.renameTitle);
			String rename_title_pom = "";
			
			// The final copy lets the OK listener read the display name it needs to keep the old
			// suffix.
			final String rename_displayName_pom;
			String rename_displayName_pom_pom = "";
			
			try {
						rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
					} catch (Exception e) {
						try {
							rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
						} catch (Exception e2) {
						}
					}
			rename_displayName_pom = rename_displayName_pom_pom;			
			renameTitle.setText(rename_displayName_pom);
			
			try {
						rename_title_pom = dbConnector.getTitleOfCurrentFile(FILE);
					} catch (Exception e) {
						try {
							rename_title_pom = dbConnector.getTitleOfCurrentFile(FILE);
						} catch (Exception e2) {
						}
					}
			
			
			renameDialog.setCancelable(true);
			TextView renameTextView=(TextView)renameDialog.findViewById(R.id.renameTextView);
			renameTextView.setText(getString(R.string.playlistactivity_new_title_song));
			
			final EditText renameEditText=(EditText)renameDialog.findViewById(R.id.renameEditText);

			renameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			renameEditText.setText(rename_title_pom);
			renameEditText.setSelection(0,renameEditText.getText().length());
			renameEditText.requestFocus();
			InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
			
			ImageButton btOK=(ImageButton)renameDialog.findViewById(R.id.renameButtonOK);
			btOK.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mVibrator != null && vibrator_intensity > 0) {
						mVibrator.vibrate(vibrator_intensity*10);
					}

					//update Title and DisplayName in MediaStore
					String data=FILE;
					ContentResolver contentResolver = getContentResolver();
					String where = MediaStore.Audio.Media.DATA + "=?";
					String newTitle = renameEditText.getText().toString();
					
					//new display name keeps the suffix of the old one
					List<String> audiofile_list = new ArrayList<String>(Arrays.asList(rename_displayName_pom.split("\\.")));
					String suffix = "." + audiofile_list.get(audiofile_list.size()-1);
					String displayName_new = newTitle + suffix;
					ContentValues values = new ContentValues();
					values.put(MediaStore.Audio.Media.TITLE, newTitle);
					values.put(MediaStore.Audio.Media.DISPLAY_NAME, displayName_new);
					
					// This rename has no success flag. Failures of the MediaStore update or of the
					// database calls are not tracked, and the success toast is always shown.
					contentResolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, where, new String[]{data});
					
					boolean isRecordForStaticArray=false;
					try {
						isRecordForStaticArray=dbConnector.isRecordForStaticArray(FILE);
					} catch (Exception e) {
						try {
							isRecordForStaticArray=dbConnector.isRecordForStaticArray(FILE);
						} catch (Exception e2) {
						}
					}

					//update the database
					try {
						dbConnector.updateTitleAndDisplayNameAccordingToFileAndWithNewTitleName(newTitle,displayName_new,FILE);
					} catch (Exception e) {
						try {
							dbConnector.updateTitleAndDisplayNameAccordingToFileAndWithNewTitleName(newTitle,displayName_new,FILE);
						} catch (Exception e2) {
						}
					}
						
					/**************** RELOAD DATASET ********************/
					ArrayList<TSong> allSongs = new ArrayList<TSong>();	
					if (isSearching) {
						//reload MATRIX
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFilesWhereSearch(searchInput,"play_order_real");
						} catch (Exception e) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFilesWhereSearch(searchInput,"play_order_real");
							} catch (Exception e2) {
							}
						}
						noItems.setText(getString(R.string.mainactivity_no_items_search));
					} else {
						//reload MATRIX
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
						} catch (Exception e) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
							} catch (Exception e2) {
							}
						}
						//set no items
						noItems.setText(getString(R.string.mainactivity_no_items));
					}
					
					if (MainActivity.isTablet) {
						adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
					} else {
						adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
					}
					
					/*** keep the current scroll position of currentPlaylist  */
					int index_great = currentPlaylist.getFirstVisiblePosition();
		            View v_great = currentPlaylist.getChildAt(0);
		            int top_great = (v_great == null) ? 0 : v_great.getTop();
		            
					currentPlaylist.setAdapter(adapterCurrent,DragSortListView.ADAPTER_MODE.CURRENT);
					
					currentPlaylist.setSelectionFromTop(index_great, top_great);
					
					currentPlaylist.setDropListener(onDrop);

					
					//if the renamed song is inside the recorder's allSongs array - update it there as well
						if (SoundRecorderActivity.allSongs!=null) {
							if (isRecordForStaticArray) {
							// Matching recorder entries are updated in place rather than removed,
							// so their positions in that list do not change.
							for (int i=0;i<SoundRecorderActivity.allSongs.size();i++) {
								if (SoundRecorderActivity.allSongs.get(i).getCurrentFile().equals(FILE)) {
									//update title and name
									SoundRecorderActivity.allSongs.get(i).setCurrentTitle(newTitle);
									SoundRecorderActivity.allSongs.get(i).setCurrentName(displayName_new);
								}
							}
						}} 
					
				noItems.setVisibility(View.GONE);
				
				// Same empty-state rule as after a deletion.
				if (allSongs.size()<1) {
					//set no items
					noItems.setVisibility(View.VISIBLE);
					
					add_remove.setVisibility(View.GONE);
					select_all.setVisibility(View.GONE);
					
					spinner_eq_current_lin_layout.setVisibility(View.GONE);
					createPlaylistButton.setVisibility(View.GONE);
				} else {
					if (MainActivity.isTablet) {
						add_remove.setBackgroundResource(R.drawable.tablet_playlist_remove);
					} else {
						add_remove.setBackgroundResource(R.drawable.playlist_remove);
					}
					add_remove.setVisibility(View.VISIBLE);
					select_all.setVisibility(View.VISIBLE);
					add_remove.setTag("remove");
				}
				
				InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(renameEditText.getWindowToken(),0);
				
				Toast.makeText(PlaylistActivity.this, getString(R.string.playlistactivity_successfully_renamed), Toast.LENGTH_SHORT).show();
					
				renameDialog.dismiss();
				deleteAndRenameDialog.dismiss();
				}
			});
							
			ImageButton btCancel=(ImageButton)renameDialog.findViewById(R.id.renameButtonCancel);
			btCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mVibrator != null && vibrator_intensity > 0) {
						mVibrator.vibrate(vibrator_intensity*10);
					}

					InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(renameEditText.getWindowToken(),0);
					renameDialog.dismiss();}                        
				});
			renameDialog.show();
		}});
		
		ImageButton canceling=(ImageButton)deleteAndRenameDialog.findViewById(R.id.canceling);
		// Cancel closes only the options dialog. No other state is touched.
		canceling.setOnClickListener(new OnClickListener() {                
			@Override
			public void onClick(View v) {
				if (mVibrator != null && vibrator_intensity > 0) {
					mVibrator.vibrate(vibrator_intensity*10);
					}
			deleteAndRenameDialog.dismiss();}                        
		});
		// Back or an outside tap also closes the dialog without any action.
		deleteAndRenameDialog.setCancelable(true);
		deleteAndRenameDialog.show();
	}
}

package com.obvivio.AudioNotePlayerTrial;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.obvivio.AudioNotePlayerTrial.SimpleGestureFilter.SimpleGestureListener;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.TSong;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MainService;
import com.obvivio.mobeta.android.dslv.DragSortListView;
import com.obvivio.mobeta.android.dslv.DragSortListView.ADAPTER_MODE;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlaylistActivity extends Activity implements OnClickListener, OnTouchListener, TextWatcher, SimpleGestureListener{

		public static String currentFilePlaylist;
		public static boolean isStarted;
		public static MediaPlayer mp;
		public static boolean isCompleted = false;
		
		private DatabaseConnector dbConnector;
		
		private int vibrator_intensity;
		private Vibrator mVibrator;
		private LinearLayout spinner_eq_current_lin_layout;
		
		private int orderAll = 1;
		private double currentPositionInMinGLOBAL = -1.0;
		private boolean isSearching = false;
		private DragSortListView currentPlaylist = null;
		private GroupAdapterAll adapterRec = null;
		private String searchInput = "";
		private TextView noItems = null;
		
		private ColorFilterButton order_allButton=null;		
		private ColorFilterButton add_remove = null;
		private ColorFilterButton createPlaylistButton = null;
		private ColorFilterButton select_all = null;
		
		private boolean nestedShowNoteBooleanPlayingForMainActivity;
		
			/**
			 * Builds and shows the options dialog for one recording row: play, add to playlist,
			 * ringtone, share, delete, and rename of title, artist or album. Every listener below
			 * captures FILE and the outer dialog, so each click gets its own dialog bound to that
			 * row's file path.
			 */
			private void recPlaylistClick(View view){
				final String FILE;
				
				// The row tag is either an Integer, which is turned into its decimal text, or a
				// String path. A tag of any other type makes the cast below throw
				// ClassCastException.
				if(view.getTag() instanceof Integer){	
					FILE = String.valueOf(view.getTag());
				}
				else if(view.getTag() instanceof Integer){
					FILE = String.valueOf(view.getTag());	
				}
					else{
						FILE = (String)view.getTag();
					}
					
					// A new dialog is made on every click, so no state carries over between rows.
					final Dialog deleteAndRenameDialog = new Dialog(PlaylistActivity.this, R.style.DialogThemeWithCorners);
					deleteAndRenameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);    		  
	    	  
					if(MainActivity.isTablet){
						deleteAndRenameDialog.setContentView(R.layout.tablet_delete_and_rename_dialog);    		
					}
					else{
						deleteAndRenameDialog.setContentView(R.layout.delete_and_rename_dialog);
					}
	    	  
					// While the dialog is showing, the hardware volume keys change the music
					// stream rather than the ringer.
					deleteAndRenameDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				 				
					DisplayMetrics displaymetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				 				
					int width = displaymetrics.widthPixels;
					LinearLayout tabLayout = (LinearLayout) deleteAndRenameDialog.findViewById(R.id.delete_and_rename_dialog_id);
				 				
					// The minimum width is set to the full screen width in pixels so the dialog
					// spans the display. On a 1080-pixel-wide screen the layout is at least 1080
					// px wide.
					tabLayout.setMinimumWidth(width);	
	    		  	    	  
			    
					TextView playing = (TextView)deleteAndRenameDialog.findViewById(R.id.playing);
					TextView deleting = (TextView)deleteAndRenameDialog.findViewById(R.id.deleting);
					TextView renaming = (TextView)deleteAndRenameDialog.findViewById(R.id.renaming);
					
					
					TextView renaming_album = (TextView)deleteAndRenameDialog.findViewById(R.id.renaming_album);
					TextView renaming_artist = (TextView)deleteAndRenameDialog.findViewById(R.id.renaming_artist);
					
					TextView sharing = (TextView)deleteAndRenameDialog.findViewById(R.id.sharing);
					
					TextView ringtone = (TextView)deleteAndRenameDialog.findViewById(R.id.ringtone);
					
					TextView add_to_playlist = (TextView)deleteAndRenameDialog.findViewById(R.id.add_to_playlist);
					add_to_playlist.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							if (mVibrator != null) {
								if (vibrator_intensity > 0) {
									// Vibration length is intensity times 10 milliseconds, so an
									// intensity of 5 gives 50 ms. An intensity of zero or less, or
									// a missing vibrator, gives no feedback. Every button in this
									// method follows the same rule.
									mVibrator.vibrate(vibrator_intensity * 10);
								}
							}	
							
							Intent intentPlaylist = new Intent(PlaylistActivity.this, AddToPlaylistActivity.class);
							intentPlaylist.putExtra("current_file", FILE);
							
							intentPlaylist.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// Request code 22 tags the result that comes back from
							// AddToPlaylistActivity.
							startActivityForResult(intentPlaylist, 22);
							
							deleteAndRenameDialog.dismiss();
						}
					});
					
					playing.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
																					
							// Resets the remembered position to -1 so the new file starts from the
							// beginning and no earlier seek is reused.
							currentPositionInMinGLOBAL = -1;
							
							// If the main player is running, its own play button is clicked to
							// pause it, and the notification icons are refreshed. The flag records
							// that the main activity was playing before this preview started.
							if(MainActivity.player.isPlaying()){
								MainActivity.playButton.performClick();						
								MainService.setNotificationIconsForMainPlayer();
								
								nestedShowNoteBooleanPlayingForMainActivity = true;
							}
							
						              	
					    	// Any preview already running in this activity is stopped before FILE
					    	// replaces currentFilePlaylist.
					    	if(isStarted){
					    		stopPlay();
					    	}
					    
					    	currentFilePlaylist = FILE;
					    	
					    	  isStarted = false;
						      isCompleted = false;
						
						      // mp is static and shared by every instance of this activity. It is
						      // created only on first use.
						      if(mp==null){
						      	mp = new MediaPlayer();
						      }
						      
						      // A player that is still playing is stopped and reset so it can be
						      // prepared again for the new file.
						      if(mp.isPlaying()){
					    		  mp.stop();
					    		  mp.reset();			    		 
					    		  isStarted = false;
					    	  }
					    	  
						      // isStarted is set before startPlay so a later click on another row
						      // goes through stopPlay first.
						      isStarted = true;
						      startPlay(currentFilePlaylist);
						  
						      viewTreeForThumb();
						
						      LinearLayout ll2 = (LinearLayout)findViewById(R.id.recorder_part2);    	
						      // 0 is the value of View.VISIBLE. This reveals the player controls
						      // for the preview.
						      ll2.setVisibility(0);     
						      				 
					    	  deleteAndRenameDialog.dismiss();
						}
					});
										
				
					ringtone.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							if (mVibrator != null) {
								if (vibrator_intensity > 0) {
									mVibrator.vibrate(vibrator_intensity * 10);
								}
							}			
							
							// The dialog is dismissed right after the ringtone call returns.
							setTheRingtone(FILE);
							
							deleteAndRenameDialog.dismiss();
						}
					});
				
					/*
					 * SHOW/HIDE 
					 */
					
					LinearLayout tablerowPlaying = (LinearLayout)deleteAndRenameDialog.findViewById(R.id.tablerow_playing_id);
					tablerowPlaying.setVisibility(View.VISIBLE);
					
					View separator_playing = (View)deleteAndRenameDialog.findViewById(R.id.separator_playing);
					separator_playing.setVisibility(View.VISIBLE);
					
					LinearLayout tablerowRemoveFromPlaylist = (LinearLayout)deleteAndRenameDialog.findViewById(R.id.tablerow_remove_from_playlist_id);
					// This menu serves the full recording list, so remove-from-playlist is hidden
					// and every other row is shown.
					tablerowRemoveFromPlaylist.setVisibility(View.GONE);
					
					LinearLayout tablerowAddToPlaylist = (LinearLayout)deleteAndRenameDialog.findViewById(R.id.tablerow_add_to_playlist_id);
					tablerowAddToPlaylist.setVisibility(View.VISIBLE);
					
					LinearLayout tablerowRingtone = (LinearLayout)deleteAndRenameDialog.findViewById(R.id.tablerow_ringtone_id);
					tablerowRingtone.setVisibility(View.VISIBLE);
					
					LinearLayout tablerowRenaming = (LinearLayout)deleteAndRenameDialog.findViewById(R.id.tablerow_renaming_id);
					tablerowRenaming.setVisibility(View.VISIBLE);
					
					LinearLayout tablerowSharing = (LinearLayout)deleteAndRenameDialog.findViewById(R.id.tablerow_sharing_id);
					tablerowSharing.setVisibility(View.VISIBLE);
					
					
					sharing.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							
							Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
							Uri songUri = Uri.parse(FILE);
							
							if (mVibrator != null) {
								if (vibrator_intensity > 0) {
									mVibrator.vibrate(vibrator_intensity * 10);
								}
							}
							
							if(songUri!=null){							
									
								String suffix_audiofile = "audio/";
								
								// The MIME type comes from the text after the last dot. "rec.3gp"
								// splits into ["rec", "3gp"] and gives "audio/3gpp"; "song.mp3"
								// gives "audio/mp3".
								List<String> audiofile_list = new ArrayList<String>(Arrays.asList(FILE.split("\\.")));
								
								// A path with no dot splits into one part. The handler then
								// returns before dismiss, so the options dialog stays open and
								// nothing is shared.
								if(audiofile_list.size()<=1){
									return;
								}
							
								// The extension "3gp" is mapped to the subtype "3gpp". Every other
								// extension is used as the subtype unchanged.
								if(audiofile_list.get(audiofile_list.size()-1).equals("3gp")){
									suffix_audiofile += "3gpp";
								}
								else{
									suffix_audiofile+=audiofile_list.get(audiofile_list.size()-1);
								}
								
								sharingIntent.setType(suffix_audiofile);																					
								sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, songUri);
								sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(Intent.createChooser(sharingIntent, PlaylistActivity.this.getString(R.string.playlistactivity_share_record)));
							}		
											
							deleteAndRenameDialog.dismiss();
						}
					});
					
					
					deleting.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							
							if (mVibrator != null) {
								if (vibrator_intensity > 0) {
									mVibrator.vibrate(vibrator_intensity * 10);
								}
							}							
											
							// The confirmation dialog opens on top of the options dialog. Only OK
							// closes both.
							final Dialog deleteDialog = new Dialog(PlaylistActivity.this, R.style.DialogThemeWithCorners);
					 		deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);    		  
						
					 		if(MainActivity.isTablet){
					 			deleteDialog.setContentView(R.layout.tablet_delete_dialog);    		
					 		}
					 		else{
					 			deleteDialog.setContentView(R.layout.delete_dialog);
					 		}
					 	
					 		DisplayMetrics displaymetrics = new DisplayMetrics();
					 		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);				
					 		
					 		int width = displaymetrics.widthPixels;				
					 		LinearLayout linLayout = (LinearLayout) deleteDialog.findViewById(R.id.delete_dialog_id);				
					 		linLayout.setMinimumWidth(width);	
									 				 		
					 		deleteDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
					 		
					 		TextView deleteTitle = (TextView)deleteDialog.findViewById(R.id.deleteTitle);
					 		
					 		// Each DB call in this class is tried a second time if the first
					 		// throws. If the second also throws, it is ignored and the value keeps
					 		// its default: here the title stays as it is in the layout.
					 		try{
								deleteTitle.setText(dbConnector.getDisplayNameOfCurrentFile(FILE));
				 			}
				 			catch(Exception ex){
				 				try{
				 					deleteTitle.setText(dbConnector.getDisplayNameOfCurrentFile(FILE));
				 				}
				 				catch(Exception ex1){
				 			
				 				}
				 			}
					 		
					 		deleteDialog.setCancelable(true);						
											
					 		TextView deleteTextView = (TextView)deleteDialog.findViewById(R.id.deleteTextView);
					 		
					 		// The warning text differs when the recording has notes attached,
					 		// because those notes are marked deleted as well.
					 		if(containsNotes(FILE)){
					 			deleteTextView.setText(PlaylistActivity.this.getString(R.string.playlistactivity_deleting_record_with_notes));
					 		}
					 		else{
					 			deleteTextView.setText(PlaylistActivity.this.getString(R.string.playlistactivity_deleting_record));
					 		}
					 								
					 		ImageButton btOK = (ImageButton)deleteDialog.findViewById(R.id.deleteButtonOK);				
					 		btOK.setOnClickListener(new OnClickListener() {
					 			
					 			@Override
					 			public void onClick(View v) {
					 				
					 				if (mVibrator != null) {
										if (vibrator_intensity > 0) {
											mVibrator.vibrate(vibrator_intensity * 10);
										}
									}		
					 				
					 				// deletedSuccessfully turns false only when the MediaStore
					 				// delete or the file delete throws. All three DB steps below
					 				// run only while it is still true.
					 				boolean deletedSuccessfully = true;
					 				
					 				try {
					 					String data = FILE;					 				
						 				
					 					// The MediaStore row is matched by its DATA column, which
					 					// holds the file path in FILE.
					 					getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{data});
                						
                						File file = new File(data);
                						file.delete();  
					 				}
					 				catch(Exception ex){
					 					deletedSuccessfully = false;
					 				}
                					
                					
                					/*Then delete record in DB (and mark all NOTES in POLE LIST of the current file as deleted)*/
				 					
					 				boolean isRecordForStaticArray = false;
                					
                					/*first test if current file is REC for static array*/
            						if(deletedSuccessfully){
            							// This is read before the song row is deleted below, while
            							// the record for FILE is still in the DB. Its result
            							// decides whether the static list in SoundRecorderActivity
            							// is pruned.
            							try {
            								isRecordForStaticArray = dbConnector.isRecordForStaticArray(FILE);
            							} catch (Exception ex) {
            								try {
            									isRecordForStaticArray = dbConnector.isRecordForStaticArray(FILE);
            								} catch (Exception ex1) {
									
            								}
            							}
            						}
            						
            						/*Then delete record in DB*/
            						if(deletedSuccessfully){
            				 			try{
            				 				// Removes the song row. A second failure is ignored,
            				 				// and the list reload below reflects whatever the DB
            				 				// still holds.
            				 				dbConnector.deleteSongWithSongNAME(FILE);                			            				 				
            				 							
            				 			}
            				 			catch(Exception ex){
            				 				try{
            				 					dbConnector.deleteSongWithSongNAME(FILE);			 				
            				 					
            				 				}
            				 				catch(Exception ex1){
            				 			
            				 				}
            				 			}
            				 		}
            				 		
            						/*third mark all notes in POLE LIST of the current file as deleted*/
            				 		if(deletedSuccessfully){            				 						
            				 			try{
            				 				// Marks every note tied to FILE as deleted.
            				 				dbConnector.setIsDeletedForAllNotesInPoleListAccordingToCurrentFile(FILE);
            				 			}
            				 			catch(Exception ex){
            				 				try{
            				 					dbConnector.setIsDeletedForAllNotesInPoleListAccordingToCurrentFile(FILE);
            				 				}
            				 				catch(Exception ex1){
            				 			
            				 				}
            				 			}            		        		        		        		  
            				 			
            				 			// Saves the pole list after its notes for FILE were marked
            				 			// deleted.
            				 			savePoleList();
            				 		}
            				 		
            				 		
            				 		
					 				// The list is reloaded from the DB whether or not the delete
					 				// succeeded. If both attempts throw, the empty list stands and
					 				// the "no items" state is shown.
					 				ArrayList<TSong> allSongs = new ArrayList<TSong>();
									
									// While a search is active, the reload keeps the same filter
									// and sort order, and the empty text switches to the search
									// wording.
									if(isSearching){
										try {
										 	allSongs = (ArrayList<TSong>) dbConnector.getAllFilesRECWhereSearch(searchInput,orderAll); 
										} catch (Exception ex) {
											try {
												allSongs = (ArrayList<TSong>) dbConnector.getAllFilesRECWhereSearch(searchInput,orderAll);
											} catch (Exception ex1) {
											
										}
									}
					 				
						 				noItems.setText(PlaylistActivity.this.getString(R.string.mainactivity_no_items_search));
									}
									else{
										try {
									 		allSongs = (ArrayList<TSong>) dbConnector.getAllRECFiles(orderAll);
										} catch (Exception ex) {
											try {
												allSongs = (ArrayList<TSong>) dbConnector.getAllRECFiles(orderAll);
											} catch (Exception ex1) {
												
											}
										}										
									
										noItems.setText(PlaylistActivity.this.getString(R.string.mainactivity_no_items));
									}
									
									if(MainActivity.isTablet){
										adapterRec = new GroupAdapterAll(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
									}
									else{
										adapterRec = new GroupAdapterAll(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
									}
									
									// The first visible position and its pixel offset are saved
									// before the adapter is replaced, so the list does not jump.
									// For example, row 12 with top -40 is restored as row 12
									// shifted up 40 px.
									int index_great = currentPlaylist.getFirstVisiblePosition();
									View v_great = currentPlaylist.getChildAt(0);
									int top_great = (v_great == null) ? 0 : v_great.getTop();
									currentPlaylist.setAdapter(adapterRec,ADAPTER_MODE.REC);
									currentPlaylist.setSelectionFromTop(index_great, top_great);			
										        
									/*If deleted FILE is for static array list, then delete it also in this array*/
									if(SoundRecorderActivity.allSongs!=null){
										if(isRecordForStaticArray){
											// Builds a copy without the entries for FILE and then
											// swaps it in. Clearing the old list first means any
											// other holder of that old list object sees it empty.
											ArrayList<TSong> pom_allSongs = new ArrayList<TSong>();
													
											for(int i=0;i<SoundRecorderActivity.allSongs.size();i++){
												if(!SoundRecorderActivity.allSongs.get(i).getCurrentFile().equals(FILE)){
													pom_allSongs.add(SoundRecorderActivity.allSongs.get(i));
												}									
											}
											SoundRecorderActivity.allSongs.clear();
											
											SoundRecorderActivity.allSongs = new ArrayList<TSong>(pom_allSongs);
										}
									}	
									
									// The empty view is hidden first and shown again only when the
									// reload returned no rows.
									noItems.setVisibility(View.GONE);
									
									// With no rows left, the list actions are hidden. In the other
									// branch, the add button is reset to its "add" icon and tag.
									if (allSongs.size() < 1) {
										noItems.setVisibility(View.VISIBLE);
										add_remove.setVisibility(View.GONE);
										select_all.setVisibility(View.GONE);  
										
										spinner_eq_current_lin_layout.setVisibility(View.GONE);
										createPlaylistButton.setVisibility(View.GONE); 
										order_allButton.setVisibility(View.GONE);
									}
									else {

										if (MainActivity.isTablet) {
											add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);											
										} else {
											add_remove.setBackgroundResource(R.drawable.playlist_add);											
										}

										add_remove.setVisibility(View.VISIBLE);
										select_all.setVisibility(View.VISIBLE);	
										order_allButton.setVisibility(View.VISIBLE);
										
										// The tag "add_rec" puts the add/remove button back into
										// its add mode.
										add_remove.setTag("add_rec");
										
									}	
									
									// The toast reports only the file and MediaStore step. A DB
									// step that fails twice still shows success.
									if(deletedSuccessfully){
										Toast.makeText(PlaylistActivity.this, PlaylistActivity.this.getString(R.string.playlistactivity_successfully_deleted),Toast.LENGTH_SHORT).show();
									}
									else{
										Toast.makeText(PlaylistActivity.this, PlaylistActivity.this.getString(R.string.playlistactivity_delete_failed),Toast.LENGTH_SHORT).show();            						
									}
					 				
					 				// Both dialogs close because the row they refer to no longer
					 				// exists.
					 				deleteDialog.dismiss();
					 				deleteAndRenameDialog.dismiss();
					 			}
					 		});
					 	
					 		ImageButton btCancel = (ImageButton)deleteDialog.findViewById(R.id.deleteButtonCancel);
					 		btCancel.setOnClickListener(new OnClickListener() {
					 			
							@Override
								public void onClick(View v) {
									if (mVibrator != null) {
										if (vibrator_intensity > 0) {
											mVibrator.vibrate(vibrator_intensity * 10);
										}
									}
									
									// Cancel closes only the confirmation and leaves the options
									// dialog open.
									deleteDialog.dismiss();
								}
							});				
					 	
					 		deleteDialog.show();				
					}
					});
					
					
					renaming_artist.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							
							
						if (mVibrator != null) {
							if (vibrator_intensity > 0) {
								mVibrator.vibrate(vibrator_intensity * 10);
							}
						}								
										
						final Dialog renameDialog = new Dialog(PlaylistActivity.this, R.style.DialogThemeWithCorners);
				 		renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);    		  
					
				 		if(MainActivity.isTablet){
				 			renameDialog.setContentView(R.layout.tablet_rename_dialog);    		
				 		}
				 		else{
				 			renameDialog.setContentView(R.layout.rename_dialog);
				 		}
				 	
				 		DisplayMetrics displaymetrics = new DisplayMetrics();
				 		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);				
				 		
				 		int width = displaymetrics.widthPixels;				
				 		LinearLayout tabLayout = (LinearLayout) renameDialog.findViewById(R.id.rename_dialog_id);				
				 		tabLayout.setMinimumWidth(width);	
								 				
				 		renameDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				 		
				 		TextView renameTitle = (TextView)renameDialog.findViewById(R.id.renameTitle);
				 		
						// The display name is read once and copied into a final local.
						final String rename_displayName_pom;
						String rename_title_pom="";					
											    	  
						String rename_displayName_pom_pom = "";
						
						TextView renameTitleSong = (TextView)renameDialog.findViewById(R.id.renameTitleSong);	
						renameTitleSong.setVisibility(View.VISIBLE);
						
						try{
							rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
				 		}
				 		catch(Exception ex){
				 			try{
				 				rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
				 			}
				 			catch(Exception ex1){
				 			
				 			}
				 		}
									
						// The final copy is shown as the subtitle. An empty string remains if both
						// reads throw.
						rename_displayName_pom = rename_displayName_pom_pom;
						renameTitleSong.setText(rename_displayName_pom);
				    	 				    	
				    	
						try{
							rename_title_pom = dbConnector.getArtistNameForCurrentFile(FILE);
				 		}
				 		catch(Exception ex){
				 			try{
				 				rename_title_pom = dbConnector.getArtistNameForCurrentFile(FILE);
				 			}
				 			catch(Exception ex1){
				 			
				 			}
				 		}
				    	  
				 		
				 		// The current artist is both the dialog title and the starting text of the
				 		// edit field.
				 		renameTitle.setText(rename_title_pom);						
				    	  
				 		renameDialog.setCancelable(true);																												
									
				 		TextView renameTextView = (TextView)renameDialog.findViewById(R.id.renameTextView);
				 		renameTextView.setText(PlaylistActivity.this.getString(R.string.playlistactivity_new_title_artist));
				 	
				 		final EditText renameEditText = (EditText)renameDialog.findViewById(R.id.renameEditText);	
				 		renameEditText.setInputType(524288);
				 		
				 		renameEditText.setText(rename_title_pom);
				 		// The whole current value is selected so that typing replaces it.
				 		renameEditText.setSelection(0, renameEditText.getText().length());
				 		renameEditText.requestFocus();
				 																										
				 		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				 		// A forced soft keyboard stays up until it is hidden explicitly. Both OK
				 		// and Cancel therefore hide it before dismissing.
				 		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 
				 							InputMethodManager.HIDE_IMPLICIT_ONLY);
									
				 		ImageButton btOK = (ImageButton)renameDialog.findViewById(R.id.renameButtonOK);				
				 		btOK.setOnClickListener(new OnClickListener() {
				 			
				 			@Override
				 			public void onClick(View v) {
				 				
				 				if (mVibrator != null) {
									if (vibrator_intensity > 0) {
										mVibrator.vibrate(vibrator_intensity * 10);
									}
								}
				 				
			 					// wasRenamed becomes true only if MediaStore still has a row for
			 					// FILE after the update, and a DB failure on both tries turns it
			 					// back to false.
			 					boolean wasRenamed = false;
			 					
			 					int artistID=-1;
                				String newTitle = renameEditText.getText().toString();
                				
			 					try {
                					String data = FILE;					 				
					 				    		  					 					
                					ContentResolver cr = getContentResolver();
                					String where = MediaStore.Audio.Media.DATA + "=?";
                					String[] selectionArgs = new String[]{data};

                					ContentValues cv = new ContentValues();
                					// Only the ARTIST column is written in MediaStore. Title and
                					// album stay as they are.
                					cv.put(MediaStore.Audio.Media.ARTIST, newTitle);
                			        
                					cr.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv, where, selectionArgs);  
                					
                					String[] columns = { MediaStore.Audio.Media.ARTIST_ID };
                					// The artist ID is read after the update so the DB stores
                					// whatever ID MediaStore now links to this row.
                					Cursor cur = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, where, selectionArgs, null);

                					// A null or empty cursor means no MediaStore row matches FILE.
                					// The rename then counts as failed and artistID stays -1.
                					if(cur!=null && cur.getCount()>0){
                						wasRenamed = true;
                						cur.moveToFirst();
                					
                						artistID = cur.getInt(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
                					}
                				}    
                				catch(Exception ex){
                					wasRenamed = false;
                				}
				 			    
				 			    /*If renaming successfully, update the artist in the DB*/
                				if(wasRenamed){
				 					try{
				 						
				 						// The DB is updated only after MediaStore accepted the
				 						// change. The ID is passed as decimal text, so 17 becomes
				 						// "17".
				 						dbConnector.updateArtistOfCurrentFile(newTitle, String.valueOf(artistID), FILE);
				 					}
				 					catch(Exception ex){
				 						try{
				 							dbConnector.updateArtistOfCurrentFile(newTitle, String.valueOf(artistID), FILE);
				 						}
				 						catch(Exception ex1){
				 							wasRenamed = false;
				 						}
				 					}
                				}				 	
				 								 			
																				
                				// On failure nothing is reloaded. On success the list is rebuilt
                				// with its scroll position kept.
                				if(!wasRenamed){
                					Toast.makeText(PlaylistActivity.this, PlaylistActivity.this.getString(R.string.playlistactivity_rename_failed),Toast.LENGTH_SHORT).show();
                				}
                				else{
                					ArrayList<TSong> allSongs = new ArrayList<TSong>();	
									
									if(isSearching){
										try {
									 		allSongs = (ArrayList<TSong>) dbConnector.getAllFilesRECWhereSearch(searchInput,orderAll);
										} catch (Exception ex) {
											try {
												allSongs = (ArrayList<TSong>) dbConnector.getAllFilesRECWhereSearch(searchInput,orderAll);
											} catch (Exception ex1) {
											
										}
									}
					 				
						 				noItems.setText(PlaylistActivity.this.getString(R.string.mainactivity_no_items_search));
									}
									else{
										try {
									 		allSongs = (ArrayList<TSong>) dbConnector.getAllRECFiles(orderAll);
										} catch (Exception ex) {
											try {
												allSongs = (ArrayList<TSong>) dbConnector.getAllRECFiles(orderAll);
											} catch (Exception ex1) {
												
											}
										}
					 					
		                				
						 				noItems.setText(PlaylistActivity.this.getString(R.string.mainactivity_no_items));
									}
		                			
									if(MainActivity.isTablet){
										adapterRec = new GroupAdapterAll(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
									}
									else{
										adapterRec = new GroupAdapterAll(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
									}
									
									int index_great = currentPlaylist.getFirstVisiblePosition();
									View v_great = currentPlaylist.getChildAt(0);
									int top_great = (v_great == null) ? 0 : v_great.getTop();
									currentPlaylist.setAdapter(adapterRec,ADAPTER_MODE.REC);
									currentPlaylist.setSelectionFromTop(index_great, top_great);			

					        		Toast.makeText(PlaylistActivity.this, PlaylistActivity.this.getString(R.string.playlistactivity_successfully_renamed),Toast.LENGTH_SHORT).show();                			
                				}
                				
                				/*THEN hide keyboard*/
                	            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                	            // The keyboard forced open earlier is hidden before both dialogs
                	            // close.
                	            imm.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);
				 					                				
                				renameDialog.dismiss();
				 				deleteAndRenameDialog.dismiss();					                	                				
				 				
				 			}
				 		});
				 	
				 		ImageButton btCancel = (ImageButton)renameDialog.findViewById(R.id.renameButtonCancel);
				 		btCancel.setOnClickListener(new OnClickListener() {
				 			
				 			@Override
				 			public void onClick(View v) {
				 				
				 				if (mVibrator != null) {
									if (vibrator_intensity > 0) {
										mVibrator.vibrate(vibrator_intensity * 10);
									}
								}
				 				
				 				/*THEN hide keyboard*/
                	            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                	            // Cancel hides the forced keyboard and closes only the rename
                	            // dialog.
                	            imm.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);
                	            
            					renameDialog.dismiss();				                	                				
							}
						});				
				      			
				 		renameDialog.show();	
					}
				});
		
			  
					
				renaming_album.setOnClickListener(new OnClickListener() {
						
					@Override
					public void onClick(View view) {
																
						if (mVibrator != null) {
							if (vibrator_intensity > 0) {
								mVibrator.vibrate(vibrator_intensity * 10);
							}
						}								
										
						final Dialog renameDialog = new Dialog(PlaylistActivity.this, R.style.DialogThemeWithCorners);
				 		renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);    		  
					
				 		if(MainActivity.isTablet){
				 			renameDialog.setContentView(R.layout.tablet_rename_dialog);    		
				 		}
				 		else{
				 			renameDialog.setContentView(R.layout.rename_dialog);
				 		}
				 	
				 		DisplayMetrics displaymetrics = new DisplayMetrics();
				 		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);				
				 		
				 		int width = displaymetrics.widthPixels;				
				 		LinearLayout tabLayout = (LinearLayout) renameDialog.findViewById(R.id.rename_dialog_id);				
				 		tabLayout.setMinimumWidth(width);	
								 				
				 		renameDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				 		
				 		TextView renameTitle = (TextView)renameDialog.findViewById(R.id.renameTitle);
				 		
						final String rename_displayName_pom;
						String rename_title_pom="";					
											    	  
						String rename_displayName_pom_pom = "";
						
						TextView renameTitleSong = (TextView)renameDialog.findViewById(R.id.renameTitleSong);	
						renameTitleSong.setVisibility(View.VISIBLE);
				 		
						try{
							rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
				 		}
				 		catch(Exception ex){
				 			try{
				 				rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
				 			}
				 			catch(Exception ex1){
				 			
				 			}
				 		}
				 		
						rename_displayName_pom = rename_displayName_pom_pom;
						renameTitleSong.setText(rename_displayName_pom);
											    	
						
						try{
							// The current album is both the dialog title and the starting text of
							// the edit field.
							rename_title_pom = dbConnector.getAlbumNameForCurrentFile(FILE);
				 		}
				 		catch(Exception ex){
				 			try{
				 				rename_title_pom = dbConnector.getAlbumNameForCurrentFile(FILE);
				 			}
				 			catch(Exception ex1){
				 			
				 			}
				 		}
				    	 				    	  
				 		
				 		renameTitle.setText(rename_title_pom);						
				    	  
				 		renameDialog.setCancelable(true);																												
									
				 		TextView renameTextView = (TextView)renameDialog.findViewById(R.id.renameTextView);
				 		renameTextView.setText(PlaylistActivity.this.getString(R.string.playlistactivity_new_title_album));
				 	
				 		final EditText renameEditText = (EditText)renameDialog.findViewById(R.id.renameEditText);	
				 		renameEditText.setInputType(524288);
				 		
				 		renameEditText.setText(rename_title_pom);
				 		renameEditText.setSelection(0, renameEditText.getText().length());
				 		renameEditText.requestFocus();
				 																										
				 		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				 		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 
				 							InputMethodManager.HIDE_IMPLICIT_ONLY);
									
				 		ImageButton btOK = (ImageButton)renameDialog.findViewById(R.id.renameButtonOK);				
				 		btOK.setOnClickListener(new OnClickListener() {
				 			
				 			@Override
				 			public void onClick(View v) {
				 				
				 				if (mVibrator != null) {
									if (vibrator_intensity > 0) {
										mVibrator.vibrate(vibrator_intensity * 10);
									}
								}
				 				
			 					boolean wasRenamed = false;
			 					
			 					int albumID=-1;
                				String newTitle = renameEditText.getText().toString();
                				
			 					// In the album path the DB update sits inside the same try. Any
			 					// exception from MediaStore or the cursor skips it and marks the
			 					// rename failed.
			 					try {
                					String data = FILE;
                					              					                					 					 				    		  					 					
                					ContentResolver cr = getContentResolver();
                					String where = MediaStore.Audio.Media.DATA + "=?";
                					String[] selectionArgs = new String[]{data};

                					ContentValues cv = new ContentValues();
                					// Only the ALBUM column is written in MediaStore.
                					cv.put(MediaStore.Audio.Media.ALBUM, newTitle);
                			        
                					cr.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv, where, selectionArgs);  
                					
                					String[] columns = { MediaStore.Audio.Media.ALBUM_ID };
                					// The album ID is read after the update so the DB stores
                					// whatever ID MediaStore now links to this row.
                					Cursor cur = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, where, selectionArgs, null);

                					// A null or empty cursor means no MediaStore row matches FILE.
                					// The rename then counts as failed and albumID stays -1.
                					if(cur!=null && cur.getCount()>0){
                						wasRenamed = true;
                						cur.moveToFirst();
                					                						
                						albumID = cur.getInt(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                					}

                					/*If renaming successfully, update the album in the DB*/
                					if(wasRenamed){
                						try{
                							// A DB failure on both tries turns wasRenamed back to
                							// false, so the failure toast is shown.
                							dbConnector.updateAlbumOfCurrentFile(newTitle, String.valueOf(albumID), FILE);
                						}
                						catch(Exception ex){
                							try{
                								dbConnector.updateAlbumOfCurrentFile(newTitle, String.valueOf(albumID), FILE);
                							}
                							catch(Exception ex1){
                								wasRenamed = false;
                							}
                						}
                					}                					
                				}    
                				catch(Exception ex){
                					wasRenamed = false;
                				}
				 			    				 			    
				 			  
                				
                				if(!wasRenamed){
                					Toast.makeText(PlaylistActivity.this, PlaylistActivity.this.getString(R.string.playlistactivity_rename_failed),Toast.LENGTH_SHORT).show();
                				}
                				else{
                					ArrayList<TSong> allSongs = new ArrayList<TSong>();	
                					
									if(isSearching){
										try {
									 		allSongs = (ArrayList<TSong>) dbConnector.getAllFilesRECWhereSearch(searchInput,orderAll);
										} catch (Exception ex) {
											try {
												allSongs = (ArrayList<TSong>) dbConnector.getAllFilesRECWhereSearch(searchInput,orderAll);
											} catch (Exception ex1) {
											
										}
									}
					 				
						 				noItems.setText(PlaylistActivity.this.getString(R.string.mainactivity_no_items_search));
									}
									else{
										try {
									 		allSongs = (ArrayList<TSong>) dbConnector.getAllRECFiles(orderAll);
										} catch (Exception ex) {
											try {
												allSongs = (ArrayList<TSong>) dbConnector.getAllRECFiles(orderAll);
											} catch (Exception ex1) {
												
											}
										}
					 				
					 					
						 				noItems.setText(PlaylistActivity.this.getString(R.string.mainactivity_no_items));
									}
		                			
									if(MainActivity.isTablet){
										adapterRec = new GroupAdapterAll(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
									}
									else{
										adapterRec = new GroupAdapterAll(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
									}
									
									int index_great = currentPlaylist.getFirstVisiblePosition();
									View v_great = currentPlaylist.getChildAt(0);
									int top_great = (v_great == null) ? 0 : v_great.getTop();
									currentPlaylist.setAdapter(adapterRec,ADAPTER_MODE.REC);
									currentPlaylist.setSelectionFromTop(index_great, top_great);			

					        		Toast.makeText(PlaylistActivity.this, PlaylistActivity.this.getString(R.string.playlistactivity_successfully_renamed),Toast.LENGTH_SHORT).show();
                				}
                				
                				/*THEN hide keyboard*/
                	            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                	            // The keyboard forced open earlier is hidden before both dialogs
                	            // close.
                	            imm.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);
				 					                				
                				renameDialog.dismiss();
				 				deleteAndRenameDialog.dismiss();					                	                				
				 				
				 			}
				 		});
				 	
				 		ImageButton btCancel = (ImageButton)renameDialog.findViewById(R.id.renameButtonCancel);
				 		btCancel.setOnClickListener(new OnClickListener() {
				 			
				 			@Override
				 			public void onClick(View v) {
				 				
				 				if (mVibrator != null) {
									if (vibrator_intensity > 0) {
										mVibrator.vibrate(vibrator_intensity * 10);
									}
								}
				 				
				 				/*THEN hide keyboard*/
                	            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                	            // Cancel hides the forced keyboard and closes only the rename
                	            // dialog.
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
							
							if (mVibrator != null) {
								if (vibrator_intensity > 0) {
									mVibrator.vibrate(vibrator_intensity * 10);
								}
							}								
											
							final Dialog renameDialog = new Dialog(PlaylistActivity.this, R.style.DialogThemeWithCorners);
					 		renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);    		  
						
					 		if(MainActivity.isTablet){
					 			renameDialog.setContentView(R.layout.tablet_rename_dialog);    		
					 		}
					 		else{
					 			renameDialog.setContentView(R.layout.rename_dialog);
					 		}
					 	
					 		DisplayMetrics displaymetrics = new DisplayMetrics();
					 		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);				
					 		
					 		int width = displaymetrics.widthPixels;				
					 		LinearLayout tabLayout = (LinearLayout) renameDialog.findViewById(R.id.rename_dialog_id);				
					 		tabLayout.setMinimumWidth(width);	
									 				
					 		renameDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
					 		
					 		TextView renameTitle = (TextView)renameDialog.findViewById(R.id.renameTitle);
					 		
							final String rename_displayName_pom;
							String rename_title_pom="";					
												    	  
							String rename_displayName_pom_pom = "";
													    	
							try{
								rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
					 		}
					 		catch(Exception ex){
					 			try{
					 				rename_displayName_pom_pom = dbConnector.getDisplayNameOfCurrentFile(FILE);
					 			}
					 			catch(Exception ex1){
					 			
					 			}
					 		}
											
							// The final copy lets the OK listener below capture the display name
							// and reuse its extension.
							rename_displayName_pom = rename_displayName_pom_pom;
					    	renameTitle.setText(rename_displayName_pom);
					    	    					    		
					    	
							try{
								// The edit field starts from the stored title. An empty string
								// remains if both reads throw.
								rename_title_pom = dbConnector.getTitleOfCurrentFile(FILE);
					 		}
					 		catch(Exception ex){
					 			try{
					 				rename_title_pom = dbConnector.getTitleOfCurrentFile(FILE);
					 			}
					 			catch(Exception ex1){
					 			
					 			}
					 		}
					    	 				    	  
					 	
					 		renameDialog.setCancelable(true);																												
										
					 		TextView renameTextView = (TextView)renameDialog.findViewById(R.id.renameTextView);
					 		renameTextView.setText(PlaylistActivity.this.getString(R.string.playlistactivity_new_title_record));
					 	
					 		final EditText renameEditText = (EditText)renameDialog.findViewById(R.id.renameEditText);	
					 		renameEditText.setInputType(524288);
					 		
					 		renameEditText.setText(rename_title_pom);
					 		renameEditText.setSelection(0, renameEditText.getText().length());
					 		renameEditText.requestFocus();
					 																										
					 		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					 		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 
					 							InputMethodManager.HIDE_IMPLICIT_ONLY);
										
					 		ImageButton btOK = (ImageButton)renameDialog.findViewById(R.id.renameButtonOK);				
					 		btOK.setOnClickListener(new OnClickListener() {
					 			
					 			@Override
					 			public void onClick(View v) {
					 				
					 				if (mVibrator != null) {
										if (vibrator_intensity > 0) {
											mVibrator.vibrate(vibrator_intensity * 10);
										}
									}
					 
                    				String data = FILE;
                					
                					ContentResolver cr = getContentResolver();
                					String where = MediaStore.Audio.Media.DATA + "=?";
                					String[] selectionArgs = new String[]{data};

                					String newTitle = renameEditText.getText().toString();
                					
                					// The new display name keeps the old extension. With
                					// "memo.3gp" and a new title "talk", the suffix is ".3gp" and
                					// the display name becomes "talk.3gp".
                					List<String> audiofile_list = new ArrayList<String>(Arrays.asList(rename_displayName_pom.split("\\.")));                				
                					
                					String suffix = "."+audiofile_list.get(audiofile_list.size()-1);
                					String newDisplayName = newTitle+suffix;	                					
                					
                					ContentValues cv = new ContentValues();
                					// TITLE and DISPLAY_NAME are written together in MediaStore so
                					// the list and the file name agree. The file on disk is not
                					// renamed.
                					cv.put(MediaStore.Audio.Media.TITLE, newTitle);
                					cv.put(MediaStore.Audio.Media.DISPLAY_NAME, newDisplayName);
                			        
                					cr.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv, where, selectionArgs);  
                					
	                				boolean isRecordForStaticArray = false;
                					
                					/*first test if current file is REC for static array*/
            						try {
            							// The membership check runs before the DB rename, while
            							// the row still has its old values.
            							isRecordForStaticArray = dbConnector.isRecordForStaticArray(FILE);
            						} catch (Exception ex) {
            							try {
            								isRecordForStaticArray = dbConnector.isRecordForStaticArray(FILE);
            							} catch (Exception ex1) {
								
            							}
            						}
            						
                					/*Update title and display name in the DB*/
            						try{
                						// This updates title and display name in the DB by file
                						// path, because FILE does not change on a rename.
                						dbConnector.updateTitleAndDisplayNameAccordingToFileAndWithNewTitleName(newTitle, newDisplayName, FILE);
                					}
                					catch(Exception ex){
                						try{
                							dbConnector.updateTitleAndDisplayNameAccordingToFileAndWithNewTitleName(newTitle, newDisplayName, FILE);
                						}
                						catch(Exception ex1){
                						}
                					}
                       
                					
		        					// The rename toast below is shown without a check on the
		        					// update results, and the list is always reloaded.
		        					ArrayList<TSong> allSongs = new ArrayList<TSong>();
									
									if(isSearching){
										try {
									 		allSongs = (ArrayList<TSong>) dbConnector.getAllFilesRECWhereSearch(searchInput,orderAll);
										} catch (Exception ex) {
											try {
												allSongs = (ArrayList<TSong>) dbConnector.getAllFilesRECWhereSearch(searchInput,orderAll);
											} catch (Exception ex1) {
											
										}
									}
					 				
						 				noItems.setText(PlaylistActivity.this.getString(R.string.mainactivity_no_items_search));
									}
									else{
										try {
											allSongs = (ArrayList<TSong>) dbConnector.getAllRECFiles(orderAll);
										} catch (Exception ex) {
											try {
												allSongs = (ArrayList<TSong>) dbConnector.getAllRECFiles(orderAll);
											} catch (Exception ex1) {
												
											}
										}
					 					
					 					
						 				noItems.setText(PlaylistActivity.this.getString(R.string.mainactivity_no_items));
									}
		                				                			
		                			if(MainActivity.isTablet){
		                				adapterRec = new GroupAdapterAll(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
		                			}
		                			else{
		                				adapterRec = new GroupAdapterAll(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
		                			}
		                			
		                			int index_great = currentPlaylist.getFirstVisiblePosition();
									View v_great = currentPlaylist.getChildAt(0);
									int top_great = (v_great == null) ? 0 : v_great.getTop();
									currentPlaylist.setAdapter(adapterRec,ADAPTER_MODE.REC);
									currentPlaylist.setSelectionFromTop(index_great, top_great);			
        
			        		        /*If the record is in the static array, rename it there too*/
		                			if(SoundRecorderActivity.allSongs!=null){
		            					// Entries in the static list are updated in place, so
		            					// every holder of that list sees the new title and name.
		            					if(isRecordForStaticArray){
		            						for(int i=0;i<SoundRecorderActivity.allSongs.size();i++){
		            							if(SoundRecorderActivity.allSongs.get(i).getCurrentFile().equals(FILE)){
		            								SoundRecorderActivity.allSongs.get(i).setCurrentTitle(newTitle);
		            								SoundRecorderActivity.allSongs.get(i).setCurrentName(newDisplayName);
		            							}
		            						}		            									            						
		            					}
		        					}
					        		
		        					// The empty view and the list actions follow the same rules as
		        					// after a delete.
		        					noItems.setVisibility(View.GONE);
									
									if (allSongs.size() < 1) {
										noItems.setVisibility(View.VISIBLE);
										add_remove.setVisibility(View.GONE);
										select_all.setVisibility(View.GONE);  
										
										spinner_eq_current_lin_layout.setVisibility(View.GONE);
										createPlaylistButton.setVisibility(View.GONE); 
										order_allButton.setVisibility(View.GONE);
									}
									else {

										if (MainActivity.isTablet) {
											add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);											
										} else {
											add_remove.setBackgroundResource(R.drawable.playlist_add);											
										}

										add_remove.setVisibility(View.VISIBLE);
										select_all.setVisibility(View.VISIBLE);	
										order_allButton.setVisibility(View.VISIBLE);
										
										add_remove.setTag("add_rec");
										
									}	
									
									/*THEN hide keyboard*/
				        		    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				        		    // The keyboard forced open earlier is hidden before both
				        		    // dialogs close.
				        		    imm.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);
				        			
				        		        		        		    
		                			Toast.makeText(PlaylistActivity.this, PlaylistActivity.this.getString(R.string.playlistactivity_successfully_renamed),Toast.LENGTH_SHORT).show();
				 					
				 					renameDialog.dismiss();
				 					deleteAndRenameDialog.dismiss();					                	                				
				 					
				 				}
				 			});
				 	
				 			ImageButton btCancel = (ImageButton)renameDialog.findViewById(R.id.renameButtonCancel);
				 			btCancel.setOnClickListener(new OnClickListener() {
				 			
				 				@Override
				 				public void onClick(View v) {
				 					
				 					if (mVibrator != null) {
										if (vibrator_intensity > 0) {
											mVibrator.vibrate(vibrator_intensity * 10);
										}
									}
				 					
				 					/*THEN hide keyboard*/
	                	            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	                	            // Cancel hides the forced keyboard and closes only the rename
	                	            // dialog.
	                	            imm.hideSoftInputFromWindow(renameEditText.getWindowToken(), 0);
	                	            
                					renameDialog.dismiss();					                	                				
								}
							});				
						
				 			renameDialog.show();				
						}
					});
				
				// The close button dismisses the options dialog without any action.
				ImageButton canceling = (ImageButton)deleteAndRenameDialog.findViewById(R.id.canceling);
				canceling.setOnClickListener(new OnClickListener() {
									
					@Override
					public void onClick(View view) {
						if (mVibrator != null) {
							if (vibrator_intensity > 0) {
								mVibrator.vibrate(vibrator_intensity * 10);
							}
						}
												
						deleteAndRenameDialog.dismiss();
					}
				});		
				
				// Back or a touch outside the dialog also closes it, with the same result as the
				// close button.
				deleteAndRenameDialog.setCancelable(true);
				deleteAndRenameDialog.show();		
		}														
}

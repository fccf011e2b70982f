package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.CustomSeekBar;
import com.obvivio.Classes.GestureDialogRecorder;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MainService;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Recorder screen. This part handles the results of activities it started, keyed by request codes
 * 1 to 5.
 */
public class SoundRecorderActivity extends Activity implements TextWatcher {

	public static boolean isRecording = false;
	protected static CustomSeekBar seekbar = null;
	public static String currentFile = "";
	public static List<MyListClass> poleList = null;
	private ListView showNotesList;
	private ColorFilterButton show_notes_sorting;
	private TextView show_notes_title, show_notes_noItems;
	public static int show_notes_mode = 0;
	private int show_notes_sorting_all, show_notes_sorting_current;
	private TextView show_notes_all, show_notes_current;
	private boolean show_notes_isSearching = false;
	private String show_notes_searchInput;
	public static TextView show_notes_songs;
	private ColorFilterButton show_notes_delete_all;
	static GestureDialogRecorder showNotesDialog = null;
	public static ArrayList<MyListClass> currentListOfNotes = null;
	public static ColorFilterButton recordPlayButton = null;
	private LinkedList<String> fifo;
	public static MediaPlayer mp;
	private boolean preferenceShowNotes;
	private boolean preferenceBlankNotes;
	private boolean nestedShowNoteBooleanPlaying = false;
	private boolean nestedShowNoteBooleanPlaying_mainPlayer = false;
	
	private boolean isTakingNotesInDuringRunningMusic = false;
	Runnable toast_runnable;
	private Handler toast_handler;
	private boolean isSliderPopupOpen;
	private int preferenceBottomBarRecorder;

	private DatabaseConnector dbConnector = null; 
	
	private int _note_duration;
	private int _overlap_duration;  
	private boolean _stop_player;
	
	/**
	 * Every database read below is tried twice. If the second try also throws, the exception is
	 * swallowed and the target keeps its freshly made empty list, so the screen shows "no items"
	 * instead of failing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Code 1 reloads the notes dialog list for the current mode and search state, and only
		// when the result is RESULT_OK.
		if (requestCode == 1) {
			
	        if(resultCode == RESULT_OK){
	        	
	        	List<MyListClass> allPoles = new ArrayList<MyListClass>();
				// Mode 2 lists notes across all files and uses show_notes_sorting_all. Any other
				// mode lists only currentFile's notes and uses show_notes_sorting_current.
				if (show_notes_mode == 2) {
					
					if (show_notes_isSearching) {
						if(isRecording) {
							try {
								allPoles = dbConnector.getAllPolesWithCurrentRecordingOneSearch(show_notes_searchInput, show_notes_sorting_all, true, currentFile);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPolesWithCurrentRecordingOneSearch(show_notes_searchInput, show_notes_sorting_all, true, currentFile);
								} catch (Exception ex) { }  
							}
						} else {
							try {
								allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput, show_notes_sorting_all, true);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput, show_notes_sorting_all, true);
								} catch (Exception ex) { }  
							}
						}
					} else {
						if(isRecording) {
							try {
								allPoles = dbConnector.getAllPolesWithCurrentRecordingOne(show_notes_sorting_all, true, currentFile);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPolesWithCurrentRecordingOne(show_notes_sorting_all, true, currentFile);
								} catch (Exception ex) { }  
							}
						} else {
							try {
								allPoles = dbConnector.getAllPoles(show_notes_sorting_all, true);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPoles(show_notes_sorting_all, true);
								} catch (Exception ex) { }  
							}
						}
					}
					
				} else {
					if (show_notes_isSearching) {
						try {
							allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput, currentFile, show_notes_sorting_current, false);
						} catch (Exception e) {
							try {
								allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput, currentFile, show_notes_sorting_current, false);
							} catch (Exception ex) { }  
						}
					} else {
						
						if(isRecording) {
							try {
								allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, false);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, false);
								} catch (Exception ex) { }  
							}
						} else {
							try {
								allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, true);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, true);
								} catch (Exception ex) { }  
							}
						}
						
					}
				}
				
				GroupAdapterNotes adapterNotes; 
				if (MainActivity.isTablet) {
					adapterNotes = new GroupAdapterNotes(this, R.layout.tablet_show_notes_listitem, allPoles);
				} else {
					adapterNotes = new GroupAdapterNotes(this, R.layout.show_notes_listitem, allPoles);
				}
				// The scroll offset is captured before the adapter is replaced and restored right
				// after, so the list does not jump back to the top. With no visible child, the
				// offset is 0.
				int index_great = showNotesList.getFirstVisiblePosition();
				View v_great = showNotesList.getChildAt(0);
				int top_great = (v_great == null) ? 0 : v_great.getTop();

				showNotesList.setAdapter(adapterNotes);
				showNotesList.setSelectionFromTop(index_great, top_great);

				if (allPoles.size() < 1) {
					show_notes_noItems.setVisibility(View.VISIBLE);
					show_notes_noItems.setText(getString(R.string.mainactivity_no_items));
				} else {
					show_notes_noItems.setVisibility(View.GONE);
				}

				// poleList must be non-null here. The old instance is emptied before being
				// replaced, so any other holder of that object also sees an empty list.
				poleList.clear();
			        poleList = new ArrayList<MyListClass>(allPoles);	
			        try {
			        	saveArrayFile();			        	
			        } catch(Exception e) { }
				
	        }
	
		} else if (requestCode == 2) {
			// For codes 2 and 5, the activity preference is set to 4 or 3 from recorder_part2's
			// visibility. This runs before, and regardless of, the result code.
			LinearLayout ll2 = (LinearLayout)findViewById(R.id.recorder_part2);
			if (ll2.getVisibility() == View.VISIBLE) {
				
				PreferencesSettings preference = new PreferencesSettings(this);
				preference.setActivityPreference(4);
				
			} else {
				PreferencesSettings preference = new PreferencesSettings(this);
				preference.setActivityPreference(3);
			}

			if(resultCode == RESULT_OK){

				if(showNotesDialog != null) {
					
					int pom_mode = -1;
					// pom_mode stays -1 when data is null or carries no "show_notes_mode" extra.
					// That case takes the full reload path.
					if(data != null) { pom_mode=data.getIntExtra("show_notes_mode", -1); }
					
					if(pom_mode == -1) {
						
						showNotesDialog.dismiss();
						
						List<MyListClass> allPoles = new ArrayList<MyListClass>();
						try {
							// Full reload. Steps in order: reload every note by position_array,
							// save the array file, redraw the seekbar marks, rebuild the pole list
							// table, then refresh this file's notes.
							allPoles = dbConnector.getAllPolesOrderByFINAL("position_array ASC");	
						} catch(Exception e) {
							try {
								allPoles = dbConnector.getAllPolesOrderByFINAL("position_array ASC");	
							} catch(Exception ex) { }
						}
						
						poleList.clear();
						        
						poleList = new ArrayList<MyListClass>(allPoles);
						
					        try {
					        	saveArrayFile();			        	
					        } catch(Exception e) { }
					        
					        
                						seekbar.clear();
				                for(MyListClass temp : poleList) {
				                    if (temp.getCurrentFileValue().equals(currentFile)) {
				                        // This maps a note's time to a pixel on the seekbar. For
				                        // example, 30000 ms into a 120000 ms file on a 600 px bar
				                        // gives 30000*600/120000 = 150.
				                        int prevodX = (int)((temp.getCurrentTimePositionValue())*(seekbar.getWidth())/(temp.getDurationInMs()));
				                        seekbar.kresli(prevodX);
				                    }
				                }
				                // nudge the progress so the seekbar redraws its note marks
				                seekbar.setProgress(mp.getCurrentPosition()+1);
				                seekbar.setProgress(mp.getCurrentPosition()-1);
					        
					        try {
					        	// The table is recreated before the bulk insert, so the insert
					        	// writes poleList into the new table.
					        	dbConnector.recreateTPoleListDb();
					        } catch(Exception e) {
					        	try {
					        		dbConnector.recreateTPoleListDb();
					        	} catch(Exception e2) { }
					        }
					        
					        try {
					        	dbConnector.speedyInsertPoleList(poleList);
						} catch(Exception e) {
							try {
								dbConnector.speedyInsertPoleList(poleList);
							} catch(Exception e2) { }
						}
					        
					        currentListOfNotes.clear();
					        currentListOfNotes = new ArrayList<MyListClass>();

					        try {
					        	// The cast needs the returned list to be an ArrayList. A
					        	// ClassCastException is caught like any other failure, which
					        	// leaves currentListOfNotes empty.
					        	currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile, 0, true);
					        } catch(Exception e) {
					        	try {
					        		currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile, 0, true);
					        	} catch(Exception e2) {  }
					        }
					        
					        // Any pending toast callback and queued strings are dropped after the
					        // reload. This only happens when both the handler and the queue exist.
					        if (SoundRecorderActivity.this.toast_handler != null && fifo != null) {
					        	SoundRecorderActivity.this.toast_handler.removeCallbacks(toast_runnable);
					        	fifo.clear();
					        	fifo = new LinkedList<String>();
					        }
					} else {
						// Mode 0 shows the current recording's notes and mode 2 shows all notes.
						// The pressed background and the disabled state mark the tab that is
						// already selected.
						show_notes_mode = pom_mode;
				        if(show_notes_mode == 0) {
				        	show_notes_current.setEnabled(false);
				        	show_notes_all.setEnabled(true);
				        	show_notes_songs.setEnabled(true);
				        	show_notes_current.setBackgroundResource(R.drawable.dialog_bg_selector_pressed);
				        	show_notes_all.setBackgroundResource(R.drawable.dialog_bg_selector);
				        	show_notes_songs.setBackgroundResource(R.drawable.dialog_bg_selector);
				        	
				        	
				        	List<MyListClass> allPoles = new ArrayList<MyListClass>();
						if(isRecording) {
							try {
								allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, false);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, false);
								} catch (Exception ex) { }  
							}
						} else {
							try {
								allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, true);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPolesAccordingToFile(currentFile, show_notes_sorting_current, true);
								} catch (Exception ex) { }  
							}
						}
						
				        	show_notes_title.setText(getString(R.string.soundrecordactivity_show_notes_title_current_record));
				        	GroupAdapterNotes adapterNotes; 
						        if (MainActivity.isTablet) {
						        	adapterNotes = new GroupAdapterNotes(this, R.layout.tablet_show_notes_listitem, allPoles);
						        } else {
						        	adapterNotes = new GroupAdapterNotes(this, R.layout.show_notes_listitem, allPoles);
						        }
					      		showNotesList.setAdapter(adapterNotes);	
					      		
						        if (allPoles.size() < 1) { 
								show_notes_noItems.setVisibility(View.VISIBLE); 
								show_notes_noItems.setText(getString(R.string.mainactivity_no_items));
								// With no items, the sorting and delete-all buttons are hidden.
								show_notes_sorting.setVisibility(View.GONE);
								show_notes_delete_all.setVisibility(View.GONE);
							} else { 
								show_notes_noItems.setVisibility(View.GONE); 
								show_notes_sorting.setVisibility(View.VISIBLE);
								show_notes_delete_all.setVisibility(View.VISIBLE);
							}
					        	
					      		show_notes_current.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

					      		if(show_notes_noItems.getVisibility() == View.VISIBLE) {
					      			show_notes_noItems.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
					      		} else {
					      			showNotesList.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left)); 
					      		}

					    } else if(show_notes_mode == 2) {
					    		show_notes_current.setEnabled(true);
					     	show_notes_all.setEnabled(false);
					     	show_notes_songs.setEnabled(true);
					     	show_notes_current.setBackgroundResource(R.drawable.dialog_bg_selector);
					     	show_notes_all.setBackgroundResource(R.drawable.dialog_bg_selector_pressed);
					     	show_notes_songs.setBackgroundResource(R.drawable.dialog_bg_selector);
					     	
					     	List<MyListClass> allPoles = new ArrayList<MyListClass>();
						if(isRecording) {
							try {
								allPoles = dbConnector.getAllPolesWithCurrentRecordingOne(show_notes_sorting_all, true, currentFile);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPolesWithCurrentRecordingOne(show_notes_sorting_all, true, currentFile);
								} catch (Exception ex) { }  
							}
						} else {
							try {
								allPoles = dbConnector.getAllPoles(show_notes_sorting_all, true);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPoles(show_notes_sorting_all, true);
								} catch (Exception ex) { }  
							}
						}
						
					     	show_notes_title.setText(getString(R.string.mainactivity_show_notes_title_all));
					     	GroupAdapterNotes adapterNotes; 
					     	if (MainActivity.isTablet) {
					     		adapterNotes = new GroupAdapterNotes(this, R.layout.tablet_show_notes_listitem, allPoles);
					     	} else {
					     		adapterNotes = new GroupAdapterNotes(this, R.layout.show_notes_listitem, allPoles);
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

					      		show_notes_all.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

					      		if(show_notes_noItems.getVisibility() == View.VISIBLE) {
					      			show_notes_noItems.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
					      		} else {
					      			showNotesList.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
					      		}
					     }
					}   
					
					// The mode branches above only ever set show_notes_noItems to VISIBLE or GONE.
					// So after mode 0 or 2 this always takes the else branch and shows the list.
					if(show_notes_noItems.getVisibility() == View.INVISIBLE) {
						show_notes_noItems.setVisibility(View.VISIBLE);
					} else {
						showNotesList.setVisibility(View.VISIBLE);
					}
						
				}
				
				// The service is resynced after every RESULT_OK for code 2. Any exception it
				// throws is ignored.
				try {
					MainService.setMediaPlayer();
					MainService.setNotificationIconsForMainPlayerOnlyIfIsPlaying();
				} catch(Exception e) {  }
				
			}
		} else if(requestCode == 3) {
			
			if(resultCode == RESULT_OK) {
				
				// Code 3 stores the most recently added note, which is the last element of
				// poleList. An empty poleList makes this a no-op.
				if (poleList.size() > 0) {
				
					try {
						// The last note's index, poleList.size()-1, is passed as its position.
						dbConnector.insertPolelist(poleList.get(poleList.size()-1).getNoteValue(), poleList.get(poleList.size()-1).getCurrentFileValue(), poleList.get(poleList.size()-1).getCurrentTimePositionValue(), poleList.get(poleList.size()-1).getDurationInMs(), poleList.size()-1, 0);
					} catch(Exception e) {
						try {
							dbConnector.insertPolelist(poleList.get(poleList.size()-1).getNoteValue(), poleList.get(poleList.size()-1).getCurrentFileValue(), poleList.get(poleList.size()-1).getCurrentTimePositionValue(), poleList.get(poleList.size()-1).getDurationInMs(), poleList.size()-1, 0);
						} catch(Exception ex) { }
					}
					
					// currentFile follows the file of the note just stored, so the seekbar marks
					// and currentListOfNotes below refer to that file.
					currentFile = poleList.get(poleList.size()-1).getCurrentFileValue();
					
					currentListOfNotes = new ArrayList<MyListClass>();
					
					try {
			        		currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile, 0, true);
					} catch(Exception e) {
		        			try {
		        				currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile, 0, true);
		        		    	} catch(Exception ex) { }
					}
					
					
					isTakingNotesInDuringRunningMusic = true;
					
						seekbar.clear();
			                for(MyListClass temp : poleList) {
			                    if (temp.getCurrentFileValue().equals(currentFile)) {
			                        int prevodX = (int)((temp.getCurrentTimePositionValue())*(seekbar.getWidth())/(temp.getDurationInMs()));
			                        seekbar.kresli(prevodX);
			                    }
			                }
					// This is the same +1/-1 nudge as above. Progress ends one below the player's
					// current position.
					seekbar.setProgress(mp.getCurrentPosition()+1);
				     seekbar.setProgress(mp.getCurrentPosition()-1);
					
				    seekBarViewTreeObserverMethod();
				    
				}
			}
		} else if (requestCode == 4) {
			
			if (resultCode == RESULT_OK) {

				if (data != null) {

					PreferencesSettings preference = new PreferencesSettings(this);
					// Code 4 reloads settings, but only when the result is RESULT_OK and data is
					// non-null.
					this._note_duration = preference.getNoteDuration();
					this._overlap_duration = preference.getOverlapDuration();

					// stop_player defaults to false when the extra is missing.
					this._stop_player = data.getBooleanExtra("stop_player", false);

					this.preferenceBottomBarRecorder = preference.getBottombarRecorderPreference();
					
					// A bottom bar preference of 0 hides the slider layout. An open slider popup
					// is disabled first, before its layout is hidden.
					if (this.preferenceBottomBarRecorder == 0) {
						
						if (SoundRecorderActivity.this.isSliderPopupOpen) {
							disableSliderPopup();
						}
						hideSliderLayout();
					} else {
						showSliderLayout();
					}

					setAutoOrientationEnabled(getContentResolver(), preference.getPermissionForAutoRotation());

					this.preferenceShowNotes = preference.getShowNotesPreference();
					
					this.preferenceBlankNotes = preference.getBlankNotesPreference();
					
					try {	
						// The tab labels and title are reread after the language is reapplied so
						// they pick up the new strings. Any exception here skips the remaining
						// labels silently.
						getPreferenceLanguage(true);
                    	show_notes_current.setText(getResources().getString(R.string.playlistactivity_listspinner_current));
                    	show_notes_all.setText(getResources().getString(R.string.mainactivity_show_notes_title_all));
                    	show_notes_songs.setText(getResources().getString(R.string.soundrecordactivity_all_records));
                    	show_notes_title.setText(getResources().getString(R.string.soundrecordactivity_show_notes_title_current_record));
                    } catch(Exception e) { }
					
					setLayoutMarginsToVisualizer();

				}
			}
		} else if (requestCode == 5) {

			LinearLayout ll2 = (LinearLayout)findViewById(R.id.recorder_part2);
			if (ll2.getVisibility() == View.VISIBLE) {
				
				PreferencesSettings preference = new PreferencesSettings(this);
				preference.setActivityPreference(4);
				
			} else {
				PreferencesSettings preference = new PreferencesSettings(this);
				preference.setActivityPreference(3);
			}
			
			if (resultCode == RESULT_OK) {

				if (data != null) {

					// Code 5 resumes the recorder playback and/or the main player, as marked by
					// these flags. Both flags are cleared afterwards whatever happened, so a later
					// result does not resume them again.
					if(SoundRecorderActivity.this.nestedShowNoteBooleanPlaying) {
						mp.start();
						if (MainActivity.isTablet) {
							recordPlayButton.setBackgroundResource(R.drawable.tablet_record_pause);
						} else {
							recordPlayButton.setBackgroundResource(R.drawable.record_pause);
						}
						updatePosition();
					}
					
					try {
						if(SoundRecorderActivity.this.nestedShowNoteBooleanPlaying_mainPlayer) {
							// Failures in the main player or the notification are ignored, and the
							// flags are still reset.
							MainActivity.playButton.performClick();
							MainService.setNotificationIconsForMainPlayer();
						}
					} catch(Exception e) {  }
					
					SoundRecorderActivity.this.nestedShowNoteBooleanPlaying_mainPlayer = false;
					SoundRecorderActivity.this.nestedShowNoteBooleanPlaying = false;
					
					List<MyListClass> allPoles = new ArrayList<MyListClass>();
					// The list is rebuilt with the search input in every case here. Mode 2 queries
					// all files and any other mode queries currentFile.
					if(show_notes_mode == 2) {
						if(isRecording) {
							try {
								allPoles = dbConnector.getAllPolesWithCurrentRecordingOneSearch(show_notes_searchInput, show_notes_sorting_all, true, currentFile);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPolesWithCurrentRecordingOneSearch(show_notes_searchInput, show_notes_sorting_all, true, currentFile);
								} catch (Exception ex) { }  
							}
						} else {
							try {
								allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput, show_notes_sorting_all, true);
							} catch (Exception e) {
								try {
									allPoles = dbConnector.getAllPolesSearch(show_notes_searchInput, show_notes_sorting_all, true);
								} catch (Exception ex) { }  
							}
						}
					} else {
						try {
							allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput, currentFile, show_notes_sorting_current, false);
						} catch (Exception e) {
							try {
								allPoles = dbConnector.getAllPolesAccordingToFileSearch(show_notes_searchInput, currentFile, show_notes_sorting_current, false);
							} catch (Exception ex) { }  
						}
					}
					
					GroupAdapterNotes adapterNotes; 
					if (MainActivity.isTablet) {
						adapterNotes = new GroupAdapterNotes(this, R.layout.tablet_show_notes_listitem, allPoles);
					} else {
						adapterNotes = new GroupAdapterNotes(this, R.layout.show_notes_listitem, allPoles);
					}
					int index_great = showNotesList.getFirstVisiblePosition();
					View v_great = showNotesList.getChildAt(0);
					int top_great = (v_great == null) ? 0 : v_great.getTop();

					showNotesList.setAdapter(adapterNotes);
					showNotesList.setSelectionFromTop(index_great, top_great);

					// The notes dialog is shown again once its list has been rebuilt.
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
					
				}

			}
				
			// This resync runs for code 5 whatever the result code was, even without data.
			try {
				MainService.setMediaPlayer();
				MainService.setNotificationIconsForMainPlayerOnlyIfIsPlaying();
			} catch(Exception e) {  }
		}
	}

}

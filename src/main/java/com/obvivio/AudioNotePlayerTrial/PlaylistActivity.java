package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.CustomSeekBar;
import com.obvivio.Classes.GestureDialogPlaylist;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.TSong;
import com.obvivio.Classes.Utilities;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.mobeta.android.dslv.DragSortListView;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PlaylistActivity extends Activity implements View.OnClickListener, View.OnTouchListener, TextWatcher, SimpleGestureFilter.SimpleGestureListener {
	
	/**
	 * Static, so the value is shared by every instance and outlives recreation of the activity.
	 */
	private static boolean select_all_bool=false;
	
	private boolean defaultFromReal=true;
	 
	 private DragSortListView currentPlaylist;
	 private View footerView;
	 private GroupAdapterAll adapterAll;
	 private GroupAdapterCurrent adapterCurrent;
	 private GroupAdapterAlbums adapterAlbums;
	 private GroupAdapterArtists adapterArtists;
	 private GroupAdapterPlaylists adapterPlaylists;
	 private GroupAdapterFolders adapterFolders;
	 private GroupAdapterAll adapterRec;
	 
	 private View popupView = null;
	 private PopupWindow popupWindow = null;
	
	protected static boolean tabBarPressed=false;
	
	private int index_great_nested=0;
	private View v_great_nested=null;
	private int top_great_nested=0;
	
	/**
	 * Reorders the current playlist after a drag. Dropping an item back on its own row is ignored.
	 * Searching and normal mode call different reorder methods. The searching call takes the
	 * stored play orders of both rows. The normal call takes the source's play orders plus the raw
	 * list positions.
	 */
	private DragSortListView.DropListener onDrop =new DragSortListView.DropListener() {
            public void drop(int from, int to) {
                if (from != to) {
                
                try {
                ArrayList<TSong> items=adapterCurrent.getAllItems();
                TSong g = items.get(from);
                ArrayList<TSong> items_pom=new ArrayList<TSong>();
                if (isSearching) {
                	if (from < to) {
                    	
                    	// A downward move goes ahead only when the source's stored order is below
                    	// DatabaseConnector.PLAY_ORDER and it is not the last entry. With 5 items,
                    	// an item with order 4 is never moved down.
                    	if (items.get(from).getCurrentPlayOrderReal()<DatabaseConnector.PLAY_ORDER  &&  items.get(from).getCurrentPlayOrderReal()< (items.size()-1)) {
                    		try {
                    			// The database call returns the whole reordered list. The adapter
                    			// is replaced with it rather than patched item by item.
                    			items_pom=(ArrayList<TSong>)dbConnector.changePlayOrderDOWN_dragAndDrop_searching(searchInput, g.getCurrentFile(), g.getCurrentPlayOrderReal(), items.get(to).getCurrentPlayOrderReal());
                    		} catch (Exception e) {
                    			// one retry before giving up
                    			try {
                        			items_pom=(ArrayList<TSong>)dbConnector.changePlayOrderDOWN_dragAndDrop_searching(searchInput, g.getCurrentFile(), g.getCurrentPlayOrderReal(), items.get(to).getCurrentPlayOrderReal());
                        		} catch (Exception e2) {}
            				}
                    		
    						adapterCurrent.setAllItems(items_pom);
                    	}
                    	
                    } else if (to < from) {
                    	
                    	// An upward move goes ahead only when the source is not already at order
                    	// 0.
                    	if (items.get(from).getCurrentPlayOrderReal()>0) {
                    		try {
                    			items_pom=(ArrayList<TSong>)dbConnector.changePlayOrderUP_dragAndDrop_searching(searchInput, g.getCurrentFile(), g.getCurrentPlayOrderReal(), items.get(to).getCurrentPlayOrderReal());
                    		} catch (Exception e) {
                    			// One retry, the same as in the downward branch.
                    			try {
                    				items_pom=(ArrayList<TSong>)dbConnector.changePlayOrderUP_dragAndDrop_searching(searchInput, g.getCurrentFile(), g.getCurrentPlayOrderReal(), items.get(to).getCurrentPlayOrderReal());
                            	} catch (Exception e2) {}
            				}
                    		
    						adapterCurrent.setAllItems(items_pom);
                    	}
                    	
                    }
                	// While searching, both flags are set after any drag with from != to, even
                	// when neither guard let the move through. In normal mode they are set only
                	// after a move.
                	goToCreateTempPlaylist = true;
                	defaultFromReal = true;
                } else {
                	if (from < to) {
                    	
                    	if (items.get(from).getCurrentPlayOrderReal()<DatabaseConnector.PLAY_ORDER  &&  items.get(from).getCurrentPlayOrderReal()< (items.size()-1)) {
                    		try {
                    			items_pom=(ArrayList<TSong>)dbConnector.changePlayOrderDOWN_dragAndDrop(g.getCurrentFile(), g.getCurrentPlayOrderReal(), g.getCurrentPlayOrder(), from, to);
                    		} catch (Exception e) {
                    			try {
                    				items_pom=(ArrayList<TSong>)dbConnector.changePlayOrderDOWN_dragAndDrop(g.getCurrentFile(), g.getCurrentPlayOrderReal(), g.getCurrentPlayOrder(), from, to);
                    			} catch (Exception e2) {}
            				}
                    		
    						adapterCurrent.setAllItems(items_pom);
    						goToCreateTempPlaylist = true;
    						defaultFromReal = true;
                    	}
                    	
                    } else if (to < from) {
                    	
                    	if (items.get(from).getCurrentPlayOrderReal()>0) {
                    		try {
                    			items_pom=(ArrayList<TSong>)dbConnector.changePlayOrderUP_dragAndDrop(g.getCurrentFile(), g.getCurrentPlayOrderReal(), g.getCurrentPlayOrder(), from, to);
                    		} catch (Exception e) {
                    			try {
                    				items_pom=(ArrayList<TSong>)dbConnector.changePlayOrderUP_dragAndDrop(g.getCurrentFile(), g.getCurrentPlayOrderReal(), g.getCurrentPlayOrder(), from, to);
                    			} catch (Exception e2) {}
            				}
                    		
    						adapterCurrent.setAllItems(items_pom);
    						goToCreateTempPlaylist = true;
    						defaultFromReal = true;
                    	}
                    	
                    }
                }
                } catch (Exception e) {
				}
                
                }
            }
        };
        
        private boolean allow_one_click=true;
	
	protected static ArrayList<TSong> allSongsPlaylist;
	public static String currentFilePlaylist;
	
	private boolean _adding_top=false;
	
	private boolean refresh=false;
	private int idOfAlbum=-1;
	private int idOfArtist=-1;
	private int idOfPlaylist=-1;
	private String pathOfFolder="-1";
	private String searchInput="";
	private boolean isSearching=false;
	private int mode=-1;
	private int modeBackButtonOverrided=-1;
	private TextView noItems=null;
	private TextView nadpis=null;
	public static TextView show_notes_songs;
	protected static CustomSeekBar seekbar = null;
	
	public static boolean isStarted=false;
	
	public static int show_notes_mode = 0;
	
	/**
	 * Static, so the player is reached as PlaylistActivity.mp from other classes and outlives this
	 * activity instance.
	 */
	public static MediaPlayer mp=null;
	private Equalizer mEqualizer;
	private int current_eq;
	private int vibrator_intensity;
	private ArrayList<SeekBar> bars;
	private DatabaseConnector dbConnector;
	private SimpleGestureFilter detector;
	private LinkedList<String> fifo;
	private Utilities utils;
	private boolean spinnerBeginning;
	
	private static int cancelPostion = 0;
	private int width;
	private static boolean isHide = false;
	private static boolean hide_navigation = false;
	private HorizontalScrollView on_touch_scrollbar = null;
	private static HorizontalScrollView on_touch_scrollbar_static = null;
	private static LinearLayout add_remove_bar_id = null;
	
	
	public static List<MyListClass> poleList = null;
	
	private ProgressDialog progressDialogAlbum;
	private ProgressDialog progressDialogArtist;
	private ProgressDialog progressDialogFolder;
	
	private boolean isSearchVisible=false;
	private ColorFilterButton searchLook=null;
	private ColorFilterButton searchOk=null;
	private ColorFilterButton searchCancel=null;
	private ColorFilterButton ok_button=null;
	private ColorFilterButton back_button=null;
	private ColorFilterButton order_allButton=null;
	private LinearLayout buttonModeCurrent=null;
	private LinearLayout buttonModeAlbums=null;
	private LinearLayout buttonModeArtists=null;
	private LinearLayout buttonModeRec=null;
	private LinearLayout buttonModePlaylists=null;
	private LinearLayout buttonModeAll=null;
	private LinearLayout buttonModeFolders=null;
	private ImageButton buttonModeCurrentImageButton=null;
	private ImageButton buttonModeAlbumsImageButton=null;
	private ImageButton buttonModeArtistsImageButton=null;
	private ImageButton buttonModeRecImageButton=null;
	private ImageButton buttonModePlaylistsImageButton=null;
	private ImageButton buttonModeAllImageButton=null;
	private ImageButton buttonModeFoldersImageButton=null;
	private ColorFilterButton add_remove=null;
	private boolean buttonModeCurrent_checked=false;
	private boolean buttonModeAlbums_checked=false;
	private boolean buttonModeArtists_checked=false;
	private boolean buttonModeRec_checked=false;
	private boolean buttonModePlaylists_checked=false;
	private boolean buttonModeAll_checked=false;
	private boolean buttonModeFolders_checked=false;
	private ColorFilterButton createPlaylistButton=null;
	private ColorFilterButton select_all=null;
	private int widthAutoSuggestion=-1;
	private AutoCompleteTextView searchEditText=null;
	
	private RadioGroup radio_eq_spinner_layout_options;
	private TextView spinner_eq_current;
	private LinearLayout spinner_eq_current_lin_layout;
	private List<String> listSpinner ; 
	private Vibrator mVibrator;
	
	public static boolean isCompleted=false;
	
	public static ArrayList<MyListClass> currentListOfNotes = null;
	private double currentPositionInMinGLOBAL = -1; 
	
	/**
	 * Static, shared across instances like the player it controls.
	 */
	static GestureDialogPlaylist showNotesDialog = null;
	public static ColorFilterButton recordPlayButton = null;
	public static ColorFilterButton abstractStopButton = null;
	private ColorFilterButton recordShowNotes;
	private ColorFilterButton recordTakeNote;
	
	/* Show notes dialog */
	private ListView showNotesList;
	private TextView show_notes_all;
	private TextView show_notes_current;
	private ColorFilterButton show_notes_delete_all = null;
	private TextView show_notes_title = null;
	private ColorFilterButton show_notes_sorting = null;
	private AutoCompleteTextView show_notes_searchEditText = null;
	private ColorFilterButton show_notes_searchLook = null;
	private ColorFilterButton show_notes_searchOk = null;
	private ColorFilterButton show_notes_searchCancel = null;
	private String show_notes_searchInput = "";
	private boolean show_notes_isSearching = false;
	private TextView show_notes_noItems = null;
	private boolean nestedShowNoteBooleanPlaying = false;
	private boolean nestedShowNoteBooleanPlayingForMainActivity = false;
	private int show_notes_sorting_all = 3;
	private int show_notes_sorting_current = 0;
	
	/* Seek parameters */
	private static final int STEP_VALUE = 4000;
	private static final int UPDATE_FREQUENCY = 500;
	
	private TextView timer = null;
	private boolean isMoveingSeekBar = false;
	private boolean thumbVisibilityOnWindow = false;	
	
	private boolean isTakingNotesInDuringRunningMusic = false;
	
	/* Gallery toast */
	private ColorFilterButton toast_close = null;
	private ColorFilterButton toast_locker = null;
	final Context contextAlert = this; 
	
	private int toast_pocitadlo = 0;
	private int toast_max = 0;
	private int toast_pocitadlo_rastuce = 0; 
	private boolean toast_boolean = false;
	Runnable toast_runnable = null;
	private Handler toast_handler = null;
	private int _note_duration = 10000;
	private int _overlap_duration = 2000;
	private boolean _stop_player = false;
	private TextView toast_text = null;
	private LinearLayout toast_layout_root = null;
	
	private PhoneStateListener phoneStateListener = null;
	private boolean isPlayingDuringIncommingCall = false;
	
	private boolean isSliderPopupOpen = false;
	private LinearLayout sliderLayout = null;
	private float slider_moveup_layout_startX;
	private float slider_moveup_layout_startY;
	private float slider_settings_layout_startX;
	private float slider_settings_layout_startY;
	private boolean toast_isLocked = false;
	private boolean preferenceShowNotes = false;
	private boolean preferenceBlankNotes = false;
	private int preferenceBottomBarPlaylist;
	
	private final String FILENAME = "file3.txt";
	
	private boolean goToCreateTempPlaylist;
	
	/* Ringtone creator*/
	ArrayList<RingtonePlaylistMembers> ringtonePlaylistMembersList;
	/**
	 * Column names from the Android MediaStore playlist-members table. They are used as query
	 * projections.
	 */
	public static final String[] PROJECTION_PLAYLISTMEMBERS_PLAYORDER = {"_id", "play_order"};
	
	public static final String[] PROJECTION_SONGS_ADDTOPLAYLIST = {"_id"};
	
	
	/**
	 * Plain holder for one playlist member row: playlist id, audio id, play order and file path.
	 */
	class RingtonePlaylistMembers{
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
	            data = adata;
	      }	      
	}
	
	/* Runnable that checks position of audio file */
	private final Handler handler = new Handler();
	/**
	 * Runs on each position update. It refreshes the timer text and shows any note whose time
	 * matches the playback position. Positions are compared in minutes rounded up to two decimals,
	 * which is steps of 0.6 s. For example, 61,000 ms is 1.0167 min, stored as 1.02.
	 */
	private final Runnable updatePositionRunnable = new Runnable() {
		public void run() {
			if (PlaylistActivity.mp!=null) {
		        double currentPositionInMin;
				try {
		        	currentPositionInMin = PlaylistActivity.mp.getCurrentPosition()/1000.0/60.0;
		        	// Going through Double.toString makes the rounding act on the printed decimal
		        	// (1.0166666666666666) and not on the exact binary value. ROUND_UP moves every
		        	// nonzero remainder to the next hundredth.
		        	currentPositionInMin = new BigDecimal(Double.toString(currentPositionInMin)).setScale(2, BigDecimal.ROUND_UP).doubleValue();
		        } catch (Exception e) {
		        	currentPositionInMin = 0;
		        	e.printStackTrace();
		        }
		        double durationInMin;
		        double durationInMinCleared;
		        try {
		        	durationInMin = PlaylistActivity.mp.getDuration()/1000.0/60.0;
		        	durationInMinCleared = new BigDecimal(Double.toString(durationInMin)).setScale(2, BigDecimal.ROUND_UP).doubleValue();
		        } catch (Exception e) {
		        	durationInMin = 0;
		        	durationInMinCleared = 0;
		        	e.printStackTrace();
		        }
		        timer.setText(String.valueOf(utils.milliSecondsToTimer(PlaylistActivity.mp.getCurrentPosition())) + " / " + String.valueOf(utils.milliSecondsToTimer(PlaylistActivity.mp.getDuration())));
		        if (preferenceShowNotes) {
		        	// A note taken during playback suppresses note pop-ups for exactly one tick.
		        	// The flag then clears itself.
		        	if (isTakingNotesInDuringRunningMusic) {
		        		isTakingNotesInDuringRunningMusic = false;
		        	} else if (!toast_isLocked){
		        		if (PlaylistActivity.mp.isPlaying()) {
		        			// Notes are checked only when the rounded minute differs from the
		        			// previous tick's. Consecutive ticks that fall in the same 0.01 min
		        			// step therefore show a note once, not on every tick.
		        			if (currentPositionInMinGLOBAL != currentPositionInMin) {
			        			for (int i = 0; i < currentListOfNotes.size(); i++) {
			        				double TEMPcurrentPositionInMin = 0;
			        				try {
			        					TEMPcurrentPositionInMin = currentListOfNotes.get(i).getCurrentTimePositionValue()/1000.0/60.0;
			        					TEMPcurrentPositionInMin = new BigDecimal(Double.toString(TEMPcurrentPositionInMin)).setScale(2, BigDecimal.ROUND_UP).doubleValue();
			        		        } catch (Exception e) {
			        		        	TEMPcurrentPositionInMin = 0;
			        		        	e.printStackTrace();
			        		        }
			        				
			        				// a note at 0:00 is shown once playback reaches 0.02 min
			        				if ( ((TEMPcurrentPositionInMin == currentPositionInMin) || (TEMPcurrentPositionInMin == 0 && currentPositionInMin == 0.02)) && currentListOfNotes.get(i).getCurrentFileValue().equals(currentFilePlaylist)) {
			        					// With preferenceBlankNotes set, empty notes are shown
			        					// too. Otherwise only notes with text appear.
			        					if (preferenceBlankNotes) {
		        							showAlertMessage(contextAlert, currentListOfNotes.get(i).getNoteValue(), 10000);
		        						} else {
		        							String currentNote = currentListOfNotes.get(i).getNoteValue();
		        							if (!currentNote.isEmpty())
		        								showAlertMessage(contextAlert, currentNote, 10000);
		        						}			        					
			        				}
			        			}
		        			}
			        	}
		        	}
		        }
		        // Stored on every tick, even with notes turned off. Turning them on later
		        // therefore compares against a current value.
		        currentPositionInMinGLOBAL = currentPositionInMin;
				updatePosition();
			}
		}
	};
	
	private MediaPlayer.OnCompletionListener onCompletion = new MediaPlayer.OnCompletionListener() {
		// Puts the play button back to its idle image, choosing the tablet or phone drawable to
		// match the layout.
		public void onCompletion(MediaPlayer mp) {
			isCompleted=true;
			stopPlay();
			if (MainActivity.isTablet) {
				recordPlayButton.setBackgroundResource(R.drawable.tablet_record_play);
			}
			else {
				recordPlayButton.setBackgroundResource(R.drawable.record_play);
			}
		}		
	};
	
	private MediaPlayer.OnErrorListener onError = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning false tells MediaPlayer the error was not handled. The player then calls
			// the completion listener, which resets the play button.
			return false;
		}		
	};
	
	private SeekBar.OnSeekBarChangeListener seekBarChanged = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			isMoveingSeekBar = false;
			
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isMoveingSeekBar = true;
			
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(fromUser) {
				// Clearing the last-seen minute makes the next tick re-check notes, even if the
				// new position rounds to the same value as before the seek.
				currentPositionInMinGLOBAL = -1;
			}
			
			if(isMoveingSeekBar){
                if (thumbVisibilityOnWindow) {
                	// setThumb draws using the drawable's bounds. They are set to its intrinsic
                	// size so the thumb is not drawn at zero size.
                	Drawable d = getResources().getDrawable(R.drawable.main_posuvnik_thumb);
                    d.setBounds(new Rect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()));
                    seekbar.setThumb(d);
                }
				if (mp!=null) { 
		            if (mp.isPlaying()) {
		                mp.seekTo(progress);
		                timer.setText(String.valueOf(utils.milliSecondsToTimer(PlaylistActivity.mp.getCurrentPosition())) + " / " + String.valueOf(utils.milliSecondsToTimer(PlaylistActivity.mp.getDuration())));
		            } else {
						// isStarted false means the player has no source loaded. The file is
						// loaded and prepared here so that a drag before pressing play still
						// seeks.
						if (!isStarted) {
							// player not prepared yet: load the current file before seeking
							if (mp.isPlaying())
							    mp.stop();
							mp.reset();
							try {
								mp.setDataSource(currentFilePlaylist);
								mp.prepare();
								
							} catch (IllegalArgumentException e) {
							} catch (IllegalStateException e) {
							} catch (IOException e) {
							}
							
							// The seek bar's range becomes the duration in milliseconds. This lets
							// progress be passed straight to seekTo.
							seekbar.setMax(mp.getDuration());
							// Marked started so later drags seek directly without reloading the
							// file.
							isStarted = true;
							mp.seekTo(progress);
							timer.setText(String.valueOf(utils.milliSecondsToTimer(PlaylistActivity.mp.getCurrentPosition())) + " / " + String.valueOf(utils.milliSecondsToTimer(PlaylistActivity.mp.getDuration())));
						} else {
							mp.seekTo(progress);
							timer.setText(String.valueOf(utils.milliSecondsToTimer(PlaylistActivity.mp.getCurrentPosition())) + " / " + String.valueOf(utils.milliSecondsToTimer(PlaylistActivity.mp.getDuration())));
						}
		            }
				}
			}

		}
	};
	
	private int orderAll=1;
	private int orderNestedAll=1;
}

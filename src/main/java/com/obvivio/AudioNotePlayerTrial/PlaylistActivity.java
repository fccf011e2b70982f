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
import android.app.Dialog;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;
import com.google.analytics.tracking.android.EasyTracker;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.ServicesTrial.MainService;
import java.io.File;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import java.util.Arrays;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import com.obvivio.AudioNotePlayerTrial.SimpleGestureFilter.SimpleGestureListener;
import com.obvivio.mobeta.android.dslv.DragSortListView.ADAPTER_MODE;
import android.content.ActivityNotFoundException;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.view.Display;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import com.obvivio.Classes.MyParcelable;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import javax.security.auth.x500.X500Principal;
import android.view.animation.AnimationUtils;
import android.provider.BaseColumns;
import com.obvivio.Classes.TPlaylist;
import java.util.Calendar;
import android.view.Menu;
import android.content.pm.PackageInfo;
import android.text.Editable;
import android.util.Base64;
import android.view.MenuItem;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import android.media.RingtoneManager;
import android.view.ViewTreeObserver;
import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.util.Locale;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.RadioButton;

public class PlaylistActivity extends Activity implements View.OnClickListener, View.OnTouchListener, TextWatcher, SimpleGestureFilter.SimpleGestureListener {
	
	/**
	 * Static, so the value is shared by every instance and outlives recreation of the activity.
	 */
	private static boolean select_all_bool=false;
	
	private boolean defaultFromReal=true;
	 
	 // VIEWS
	private DragSortListView currentPlaylist = null;
	 private View footerView = null;
	 private GroupAdapterAll adapterAll = null;
	 private GroupAdapterCurrent adapterCurrent = null;
	 private GroupAdapterAlbums adapterAlbums = null;
	 private GroupAdapterArtists adapterArtists = null;
	 private GroupAdapterPlaylists adapterPlaylists = null;
	 private GroupAdapterFolders adapterFolders = null;
	 private GroupAdapterAll adapterRec = null;
	 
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
	/**
	 * These stay at -1 (or "-1" for the folder) until a nested view is opened. They are read only
	 * for the mode in modeBackButtonOverrided.
	 */
	private int idOfAlbum = -1;
	/**
	 * -1 in the id fields and "-1" in pathOfFolder mean "no nested group chosen"; the nested
	 * branch tests album, then artist, then playlist, then folder.
	 */
	private int idOfArtist = -1;
	private int idOfPlaylist=-1;
	/**
	 * Kept as a String, so "no folder selected" is the text "-1" rather than a number.
	 */
	private String pathOfFolder = "-1";
	private String searchInput="";
	private boolean isSearching=false;
	/**
	 * Starts at -1, which matches no case below, so select-all only vibrates, swaps the icon and
	 * calls repairListView until a mode is set.
	 */
	private int mode = -1;
	/**
	 * The mode is consulted only while back_button is visible. Otherwise the top-level list is
	 * showing.
	 */
	private int modeBackButtonOverrided = -1;//0 for ALBUM, 1 for ARTIST, 2 for playlistSpecific and 3 for Folder
	private TextView noItems=null;
	private TextView nadpis=null;
	public static TextView show_notes_songs;
	protected static CustomSeekBar seekbar = null;
	
	/**
	 * These static fields are shared with other code and outlive any one instance, so onDestroy
	 * resets the player, the note list, the scrollbar and the two hide flags.
	 */
	public static boolean isStarted = false;
	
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
	
	/**
	 * The spinner index of the order most recently applied.
	 */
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
	private LinearLayout spinner_eq_current_lin_layout = null;
	private List<String> listSpinner ; 
	private Vibrator mVibrator;
	
	public static boolean isCompleted=false;
	
	public static ArrayList<MyListClass> currentListOfNotes = null;
	/**
	 * -1 means no position is stored; it is reset on each start and stop.
	 */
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
	
	/**
     * True while the slider popup is shown. It is used to avoid opening it twice and to close it
     * when the bar is turned off.
     */
    private boolean isSliderPopupOpen = false;
	private LinearLayout sliderLayout = null;
	private float slider_moveup_layout_startX = 0;												
	private float slider_moveup_layout_startY = 0;
	private float slider_settings_layout_startX = 0;
	private float slider_settings_layout_startY = 0;
	private boolean toast_isLocked = false;
	private boolean preferenceShowNotes = false;
	private boolean preferenceBlankNotes = false;
	/**
     * 1 shows the bottom bar and enables its popup; any other value hides it. Only 1 and 0 are
     * written by the settings dialog.
     */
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
	
	/**
	 * Sort order for the top-level list, either all files or search results.
	 */
	private int orderAll=1;
	/**
	 * Sort order for nested album, artist, playlist and folder lists.
	 */
	private int orderNestedAll=1;

    private void showSliderLayout(){
    	if(sliderLayout!=null) {
    		sliderLayout.setVisibility(View.VISIBLE);
    		sliderLayout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                	// Only when the bottom bar preference is 1 does lifting, cancelling or
                	// touching outside the bar open the popup. Returning false keeps normal click
                	// handling.
                	if(preferenceBottomBarPlaylist==1){
    	        		switch (event.getAction()) {
    	        		case MotionEvent.ACTION_CANCEL:
    	        		case MotionEvent.ACTION_OUTSIDE:
    	        		case MotionEvent.ACTION_UP: {
    	        			showPopupMenu();
    	        			break;
    	        		}
    	        		}
                	}
                	return false;
                }
            });
    	}
    }
    
    private void hideSliderLayout(){
    	if(sliderLayout != null){
    		sliderLayout.setVisibility(View.GONE);
    	}
    }
	
    private void disableSliderPopup() {
		
		// The open flag is cleared only if dismiss succeeds. On an exception it stays true.
		try{
			popupWindow.dismiss();
			isSliderPopupOpen = false;
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
    private void showPopupMenu() {
    	
    	
    	// The flag stops a second popup and a second set of listeners while one is already shown.
    	// The flag is set only after showAsDropDown succeeds.
    	if(isSliderPopupOpen==false){ 
	    	try {
	    		popupView.setOnTouchListener(new View.OnTouchListener() {	
	               @Override
	               public boolean onTouch(View v, MotionEvent event) {
	            	   int action = event.getAction();
	                   System.out.println(action);
	                   switch(action) {
	                   case MotionEvent.ACTION_DOWN:
	                	   break;
	                   case MotionEvent.ACTION_CANCEL:
	                   case MotionEvent.ACTION_OUTSIDE:
	                   case MotionEvent.ACTION_UP:
	                	   disableSliderPopup();
	                	   break;   
	                   case MotionEvent.ACTION_MOVE:
	                       break;
	                   }
	                   // Returning false lets the touch continue to child views, so their click
	                   // and swipe handlers still fire.
	                   return false;
	               }
	           });
	    		
	    		
	    		LinearLayout slider_settings_layout = (LinearLayout)popupView.findViewById(R.id.slider_settings_layout);
	    		LinearLayout slider_moveup_layout = (LinearLayout)popupView.findViewById(R.id.slider_moveup_layout);
	    		
	    		
	    		slider_settings_layout.setOnClickListener(new View.OnClickListener() {

					
	    			@Override
	    			public void onClick(View v) {
	    					final Dialog playlistSettingsDialog = new Dialog(PlaylistActivity.this,R.style.DialogThemeWithCorners);
	    					playlistSettingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    					if(MainActivity.isTablet)
	    						playlistSettingsDialog.setContentView(R.layout.tablet_menu_playlist_settings);
	    					else
	    						playlistSettingsDialog.setContentView(R.layout.menu_playlist_settings);
	    					playlistSettingsDialog.setCancelable(true);
	    					
	    					
	    					LinearLayout linLayout = (LinearLayout) playlistSettingsDialog
	    							.findViewById(R.id.menu_playlist_setting_main_layout);
	    					linLayout.setMinimumWidth(width);
	    					

	    					ImageButton menuOk = (ImageButton) playlistSettingsDialog
	    							.findViewById(R.id.menu_playlist_ok);
	    					ImageButton menuCancel = (ImageButton) playlistSettingsDialog
	    							.findViewById(R.id.menu_playlist_cancel);
	    					final RadioGroup radio_top_bottom_group = (RadioGroup)playlistSettingsDialog
	    							.findViewById(R.id.radio_top_bottom_group);
	    					final RadioGroup radio_hide_navigation_group = (RadioGroup)playlistSettingsDialog
	    							.findViewById(R.id.radio_hide_navigation_group);
	    					final RadioGroup radio_allow_one_click_group = (RadioGroup)playlistSettingsDialog
	    							.findViewById(R.id.radio_allow_one_click_group);
	    					final RadioGroup radio_bottombar_playlist_group = (RadioGroup)playlistSettingsDialog
	    							.findViewById(R.id.radio_bottombar_playlist_group);


	    					// sprawdzenie flag
	    					if (_adding_top) {
	    						radio_top_bottom_group.check(R.id.radio_top);
	    					} else {
	    						radio_top_bottom_group.check(R.id.radio_bottom);
	    					}
	    					if(hide_navigation) {
	    						radio_hide_navigation_group.check(R.id.radio_hide_navigation_true);
	    					} else {
	    						radio_hide_navigation_group.check(R.id.radio_hide_navigation_false);
	    					}
	    					if (allow_one_click) {
	    						radio_allow_one_click_group.check(R.id.radio_allow_one_click_true);
	    					} else {
	    						radio_allow_one_click_group.check(R.id.radio_allow_one_click_false);
	    					}
	    					if (preferenceBottomBarPlaylist == 1) {
	    						radio_bottombar_playlist_group.check(R.id.bottombar_playlist_true);
	    					} else {
	    						radio_bottombar_playlist_group.check(R.id.bottombar_playlist_false);
	    					}

	    					menuOk.setOnClickListener(new View.OnClickListener() {

	    						@Override
	    						public void onClick(View v) {
	    							if (mVibrator != null
	    									&& vibrator_intensity > 0) {
	    								// Vibration length is the stored intensity times 10 ms,
	    								// e.g. 5 gives 50 ms. A zero intensity skips vibration.
	    								mVibrator.vibrate(vibrator_intensity * 10);
	    							}
	    							
	    							if(radio_top_bottom_group.getCheckedRadioButtonId() == R.id.radio_top) {
	    									_adding_top = true;
	    							} else {
	    									_adding_top = false;
	    							}
	    							
	    							if(radio_hide_navigation_group.getCheckedRadioButtonId() == R.id.radio_hide_navigation_true) {
	    								hide_navigation = true;
	    								try{
	    								// The footer is added as non-selectable. Any exception
	    								// from adding it is ignored.
	    								currentPlaylist.addFooterView(footerView, null, false);
	    								} catch(Exception ex){}
	    							} else {
	    								hide_navigation = false;
	    								try{
	    								// The footer is removed only when at least one footer is
	    								// present.
	    								if(currentPlaylist.getFooterViewsCount()>0)
	    									currentPlaylist.removeFooterView(footerView);
	    								} catch(Exception ex){}
	    							}
	    							
	    							if(radio_allow_one_click_group.getCheckedRadioButtonId() == R.id.radio_allow_one_click_true) {
	    									allow_one_click = true;
	    							} else {
	    									allow_one_click = false;
	    							}
	    							
	    							if(radio_bottombar_playlist_group.getCheckedRadioButtonId() == R.id.bottombar_playlist_true) {
	    								preferenceBottomBarPlaylist = 1;
	    								showSliderLayout();
	    							} else {
	    								preferenceBottomBarPlaylist = 0;
	    								// Close the open popup before hiding the bar it drops
	    								// from, so the flag is not left stale.
	    								if(isSliderPopupOpen)
	    									disableSliderPopup();
	    								hideSliderLayout();
	    							}
	    							
	    							// Preferences are persisted only on OK, after the in-memory
	    							// flags and views are updated. Cancel changes nothing.
	    							PreferencesSettings preference  = new PreferencesSettings(PlaylistActivity.this);
	    							preference.setAddingTop(_adding_top);
	    							preference.setHideNavigation(hide_navigation);
	    							preference.setAllowOneClick(allow_one_click);
	    							preference.setBottombarPlaylistPreference(preferenceBottomBarPlaylist);
	    							playlistSettingsDialog.dismiss();
	    						}
	    					});

	    					menuCancel.setOnClickListener(new View.OnClickListener() {
	    						
	    						@Override
	    						public void onClick(View v) {
	    							if (mVibrator != null
	    									&& vibrator_intensity > 0) {
	    								mVibrator.vibrate(vibrator_intensity * 10);
	    							}
	    							playlistSettingsDialog.dismiss();

	    						}
	    					});
	    					// The slider popup is closed once the settings dialog is on screen.
	    					playlistSettingsDialog.show();
	    					disableSliderPopup();
	    					
	    			}

	    		});
	    		
	    		slider_settings_layout.setOnTouchListener(new View.OnTouchListener() {	
	                @Override
	                public boolean onTouch(View v, MotionEvent event) {
	                    switch (event.getAction()) {
	                        case MotionEvent.ACTION_DOWN:
	                        	slider_settings_layout_startY = event.getY();
	                        	slider_settings_layout_startX = event.getX();
	                        	break;
	                        case MotionEvent.ACTION_CANCEL:
	                        case MotionEvent.ACTION_OUTSIDE:
	                        case MotionEvent.ACTION_UP:
	                        	float slider_settings_layout_finishY = event.getY();
	                        	float slider_settings_layout_finishX = event.getX();

	                        	// A swipe counts only when the finger moves down more than 20
	                        	// times the density factor and sideways less than that. On a phone
	                        	// at DENSITY_HIGH that is 30 px; on a tablet of 240 dpi or more it
	                        	// is 50 px. Upward moves never dismiss.
	                        	if((slider_settings_layout_finishY - slider_settings_layout_startY) > (20*getDensityConst(true)) && Math.abs(slider_settings_layout_finishX - slider_settings_layout_startX) < (20*getDensityConst(true))){
	                        		disableSliderPopup();
	                        	}

	                	   break;   
	                        case MotionEvent.ACTION_MOVE:
                        		// These locals were declared in the ACTION_UP case and stay in
                        		// scope for the whole switch. Moving that declaration into its own
                        		// block would break this case. Here the popup closes as soon as
                        		// the drag passes the threshold, without waiting for release.
                        		slider_settings_layout_finishY = event.getY();
	                        	slider_settings_layout_finishX = event.getX();

	                        	if((slider_settings_layout_finishY - slider_settings_layout_startY) > (20*getDensityConst(true)) && Math.abs(slider_settings_layout_finishX - slider_settings_layout_startX) < (20*getDensityConst(true))){
	                        		disableSliderPopup();
	                        	}
	                           break;
	                   }
	                   return false;
	                }
	            });
	    		
	    		slider_moveup_layout.setOnClickListener(new View.OnClickListener() {

					@Override
	                public void onClick(View v) {
						boolean ok = false;
						try {
							// Each database step is tried at most twice. A second failure is
							// swallowed and leaves the default value, so ok stays false and the
							// toast is shown.
							ok= dbConnector.updateAllSongsFlagAddedOnTheTopUsingMoveUP();
						} catch (Exception e) {
							try {
								ok= dbConnector.updateAllSongsFlagAddedOnTheTopUsingMoveUP();
							} catch (Exception e1) {}
						}
						if(ok){
                			try {
								dbConnector.resetPlayOrderReal();
							} catch (Exception e) {
								try {
									dbConnector.resetPlayOrderReal();
								} catch (Exception e1) {}
							}
		            		// Starts empty, so if both reads fail the list is rebuilt with no
		            		// items instead of a null list.
		            		ArrayList<TSong> fileArrayList = new ArrayList<TSong>();
		            		try {
			    				fileArrayList =  (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
							} catch (Exception e) {
								try{
									fileArrayList =  (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
		            		} catch (Exception e2) {}}

		            		// The adapter is rebuilt from play_order_real so the view matches the
		            		// order just reset. The drop listener is set again on the new adapter.
		            		if(MainActivity.isTablet)
		            			adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this,
		            					R.layout.tablet_listitem_manage, fileArrayList);
		            		else
		            			adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this,
		            					R.layout.listitem_manage, fileArrayList);
		            		currentPlaylist.setAdapter(adapterCurrent, DragSortListView.ADAPTER_MODE.CURRENT);
		        			currentPlaylist.setDropListener(onDrop);
		            		defaultFromReal = true;
                		} else {
                			Toast.makeText(
                					getApplicationContext(),
                					getString(R.string.playlistactivity_select_no_song),
                					Toast.LENGTH_SHORT).show();
                		}
						disableSliderPopup();
					}
	    		});
	    		
	    		slider_moveup_layout.setOnTouchListener(new View.OnTouchListener() {	
	                @Override
	                public boolean onTouch(View v, MotionEvent event) {
	                    switch (event.getAction()) {
	                        case MotionEvent.ACTION_DOWN:
	                        	slider_moveup_layout_startY = event.getY();
	                        	slider_moveup_layout_startX = event.getX();
	                        	break;
	                        case MotionEvent.ACTION_CANCEL:
	                        case MotionEvent.ACTION_OUTSIDE:
	                        case MotionEvent.ACTION_UP:
	                        	float slider_moveup_layout_finishY = event.getY();
	                        	float slider_moveup_layout_finishX = event.getX();

	                        	// Same swipe-down rule as the settings row: more than 20 times the
	                        	// density factor down, and less than that sideways.
	                        	if((slider_moveup_layout_finishY - slider_moveup_layout_startY) > (20*getDensityConst(true)) && Math.abs(slider_moveup_layout_finishX - slider_moveup_layout_startX) < (20*getDensityConst(true))){
	                        		disableSliderPopup();
	                        	}

	                	   break;   
	                        case MotionEvent.ACTION_MOVE:
                        		// Uses the locals declared in the ACTION_UP case, which are in
                        		// scope across the whole switch. The popup closes mid-drag once
                        		// the threshold is passed.
                        		slider_moveup_layout_finishY = event.getY();
	                        	slider_moveup_layout_finishX = event.getX();

	                        	if((slider_moveup_layout_finishY - slider_moveup_layout_startY) > (20*getDensityConst(true)) && Math.abs(slider_moveup_layout_finishX - slider_moveup_layout_startX) < (20*getDensityConst(true))){
	                        		disableSliderPopup();
	                        	}
	                           break;
	                   }
	                   return false;
	                }
	            });

      
	    		
	       popupWindow.setAnimationStyle(R.style.SliderAnimationOneLine);
	       try {
		       // The vertical offset scales with density, e.g. -10 × 1.5 = -15 px at high density.
		       // Tablets are not special-cased here because tabletCheck is false.
		       popupWindow.showAsDropDown(findViewById(R.id.pom_anchor_playlist_view), 50, Math.round(-10*getDensityConst(false)));
	       } catch(Exception ex){
	    	   // A fixed offset is used if the scaled call throws.
	    	   popupWindow.showAsDropDown(findViewById(R.id.pom_anchor_playlist_view), 50, -15);
	       }
	       isSliderPopupOpen = true;	      
	    	} catch (Exception e) { e.printStackTrace(); }
    	}
	}
	
	
	/**
	 * Funckja zwraca wspolczynnik wskazujacy jaka proporcja powinna miec warstwa popupwindow
	 * w zaleznosci od rozdzielczosci aktualnie uzywanego ekranu
	 */
    private float getDensityConst(boolean tabletCheck){
    	float retVal = 1.0F;
            int density = getResources().getDisplayMetrics().densityDpi;
            if(MainActivity.isTablet&&tabletCheck){
            	if(density >= 240) retVal = 2.5F;
            	else retVal = 2.0F;
            } else {
            	boolean WE = false;
                switch(density){
                case DisplayMetrics.DENSITY_HIGH: {
                	retVal = 1.5F;
                	WE = true;
                	break;
                }
                case DisplayMetrics.DENSITY_MEDIUM: {
                	retVal = 1.0F;
                	WE = true;
                	break;
                }
                case DisplayMetrics.DENSITY_LOW: {
                	retVal = 1.0F;
                	WE = true;
                	break;
                }
                case DisplayMetrics.DENSITY_XHIGH: {
                	retVal = 2.0F;
                	WE = true;
                	break;
                }
                }
                if(WE==false)
                	retVal = 3.0F;
            }
        
        return retVal;
    }
	
	private void repairListView() {
		
		try {
			// The list view is looked up again only when the field is null.
			if (currentPlaylist == null) {
				currentPlaylist = (DragSortListView) findViewById(R.id.current_playlist_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// doing localization
		try {
			getPreferenceLanguage(true);
		} catch (Exception ez) {
		}

		if (MainActivity.isTablet)
			setContentView(R.layout.tablet_playlist_layout);
		else
			setContentView(R.layout.playlist_layout);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		width = displaymetrics.widthPixels;
		widthAutoSuggestion = width;

		try {
			dbConnector = new DatabaseConnector(this);
		} catch (Exception e) {
			try {
				dbConnector = new DatabaseConnector(this);
			} catch (Exception e2) {
			}
		}
		checkIfIsDebuggable();
		utils = new Utilities();
		detector = new SimpleGestureFilter(this, this);
		fifo = new LinkedList<String>();

		// Same extras as the sound recorder gets from the main screen
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			_note_duration = extras.getInt("note_duration", _note_duration);
			_overlap_duration = extras.getInt("overlap_duration", _overlap_duration);
			_stop_player = extras.getBoolean("stop_player");
		}

		final PreferencesSettings preference = new PreferencesSettings(this);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator_intensity = preference.getVibrationIntensity();
		_adding_top = preference.getAddingTop();
		hide_navigation = preference.getHideNavigation();
		allow_one_click = preference.getAllowOneClick();
		preferenceBottomBarPlaylist = preference.getBottombarPlaylistPreference();
		preferenceShowNotes = preference.getShowNotesPreference();
		preferenceBlankNotes = preference.getBlankNotesPreference();
		show_notes_sorting_all = preference.getMainShowNotesNotesOrderAll();
		show_notes_sorting_current = preference.getMainShowNotesNotesOrderCurrent();

		// notes of all files, and of the file being played
		poleList = new ArrayList<MyListClass>();
		try {
			loadArrayFile();
		} catch (Exception e) {
		}
		currentListOfNotes = new ArrayList<MyListClass>();

		mp = new MediaPlayer();
		mp.setOnCompletionListener(onCompletion);
		mp.setOnErrorListener(onError);
		isStarted = false;
		isCompleted = false;

		// views
		currentPlaylist = (DragSortListView) findViewById(R.id.current_playlist_id);
		noItems = (TextView) findViewById(R.id.no_items);
		nadpis = (TextView) findViewById(R.id.nadpis);
		timer = (TextView) findViewById(R.id.timer);
		seekbar = (CustomSeekBar) findViewById(R.id.seekbar);
		seekbar.setOnSeekBarChangeListener(seekBarChanged);
		recordPlayButton = (ColorFilterButton) findViewById(R.id.record_play);
		abstractStopButton = (ColorFilterButton) findViewById(R.id.record_stop);
		recordTakeNote = (ColorFilterButton) findViewById(R.id.record_takenote);
		recordShowNotes = (ColorFilterButton) findViewById(R.id.record_shownotes);
		searchLook = (ColorFilterButton) findViewById(R.id.search_look);
		searchOk = (ColorFilterButton) findViewById(R.id.search_ok);
		searchCancel = (ColorFilterButton) findViewById(R.id.search_cancel);
		searchEditText = (AutoCompleteTextView) findViewById(R.id.search_edittext);
		back_button = (ColorFilterButton) findViewById(R.id.back_button);
		order_allButton = (ColorFilterButton) findViewById(R.id.order_all);
		add_remove = (ColorFilterButton) findViewById(R.id.add_remove);
		createPlaylistButton = (ColorFilterButton) findViewById(R.id.create_playlist);
		select_all = (ColorFilterButton) findViewById(R.id.select_all);
		spinner_eq_current_lin_layout = (LinearLayout) findViewById(R.id.eq_spinner_layout_current_id);
		spinner_eq_current = (TextView) findViewById(R.id.eq_spinner_layout_current);
		on_touch_scrollbar = (HorizontalScrollView) findViewById(R.id.on_touch_scrollbar);
		on_touch_scrollbar_static = on_touch_scrollbar;
		add_remove_bar_id = (LinearLayout) findViewById(R.id.add_remove_bar_id);
		toast_layout_root = (LinearLayout) findViewById(R.id.toast_layout_root);
		toast_text = (TextView) findViewById(R.id.toast_text);
		toast_close = (ColorFilterButton) findViewById(R.id.toast_close);
		toast_locker = (ColorFilterButton) findViewById(R.id.toast_locker);

		buttonModeCurrent = (LinearLayout) findViewById(R.id.mode_current);
		buttonModeAll = (LinearLayout) findViewById(R.id.mode_all);
		buttonModeFolders = (LinearLayout) findViewById(R.id.mode_folders);
		buttonModeAlbums = (LinearLayout) findViewById(R.id.mode_albums);
		buttonModeArtists = (LinearLayout) findViewById(R.id.mode_artists);
		buttonModePlaylists = (LinearLayout) findViewById(R.id.mode_playlists);
		buttonModeRec = (LinearLayout) findViewById(R.id.mode_rec);
		buttonModeCurrentImageButton = (ImageButton) findViewById(R.id.mode_current_image_button);
		buttonModeAllImageButton = (ImageButton) findViewById(R.id.mode_all_image_button);
		buttonModeFoldersImageButton = (ImageButton) findViewById(R.id.mode_folders_image_button);
		buttonModeAlbumsImageButton = (ImageButton) findViewById(R.id.mode_albums_image_button);
		buttonModeArtistsImageButton = (ImageButton) findViewById(R.id.mode_artists_image_button);
		buttonModePlaylistsImageButton = (ImageButton) findViewById(R.id.mode_playlists_image_button);
		buttonModeRecImageButton = (ImageButton) findViewById(R.id.mode_rec_image_button);
		for (View tab : new View[] { buttonModeCurrent, buttonModeAll, buttonModeFolders, buttonModeAlbums, buttonModeArtists,
				buttonModePlaylists, buttonModeRec, buttonModeCurrentImageButton, buttonModeAllImageButton,
				buttonModeFoldersImageButton, buttonModeAlbumsImageButton, buttonModeArtistsImageButton,
				buttonModePlaylistsImageButton, buttonModeRecImageButton })
			tab.setOnClickListener(this);

		// a touch on the tab bar scrolls the bar and is no swipe between the tabs
		on_touch_scrollbar.setOnTouchListener(this);
		currentPlaylist.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					tabBarPressed = false;
				return false;
			}
		});

		// footer that keeps the last rows above the bars
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.playlist_footer_layout, null);
		if (hide_navigation)
			currentPlaylist.addFooterView(footerView, null, false);

		// bottom bar and its popup
		popupView = inflater.inflate(R.layout.popup_playlist_layout, null);
		popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		isSliderPopupOpen = false;
		sliderLayout = (LinearLayout) findViewById(R.id.playlist_slider);
		if (preferenceBottomBarPlaylist == 1)
			showSliderLayout();
		else
			hideSliderLayout();

		progressDialogAlbum = new ProgressDialog(this);
		progressDialogArtist = new ProgressDialog(this);
		progressDialogFolder = new ProgressDialog(this);
		for (ProgressDialog progressDialog : new ProgressDialog[] { progressDialogAlbum, progressDialogArtist, progressDialogFolder }) {
			progressDialog.setMessage(getString(R.string.playlistactivity_wait_please));
			progressDialog.setCancelable(false);
		}

		// row tap: the options of a song, or the songs of a group
		currentPlaylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				view = rowOf(view);
				if (mode >= 1 && mode <= 4)
					openGroup(view);
				else if (allow_one_click)
					rowClick(view);
			}
		});
		currentPlaylist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				view = rowOf(view);
				if (mode == 1 || mode == 2 || mode == 4)
					deleteGroup(view);
				else if (mode != 3)
					rowClick(view);
				return true;
			}
		});

		back_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		select_all.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (select_all_bool)
					selectNoneButton();
				else
					selectAllButton();
			}
		});

		// adds the checked songs or groups to the current list, or removes the checked songs from it
		add_remove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mVibrator != null && vibrator_intensity > 0)
					mVibrator.vibrate(vibrator_intensity * 10);
				try {
					if ("remove".equals(add_remove.getTag()))
						dbConnector.updateAllCheckedSongsFlagRemoved();
					else
						dbConnector.updateAllCheckedSongsFlagAdded(mode, _adding_top);
					dbConnector.setAllCheckedToZero();
				} catch (Exception e) {
				}
				goToCreateTempPlaylist = true;
				select_all_bool = false;
				reloadList();
				if (!"remove".equals(add_remove.getTag()))
					disableAddAndSelectForAdding();
			}
		});

		createPlaylistButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mVibrator != null && vibrator_intensity > 0)
					mVibrator.vibrate(vibrator_intensity * 10);
				startActivityForResult(new Intent(PlaylistActivity.this, SavePlaylistDialogActivity.class), 1);
			}
		});

		// the 8 orders of the current list
		listSpinner = new ArrayList<String>();
		for (int id : new int[] { R.string.playlistactivity_listspinner_default, R.string.playlistactivity_listspinner_reverse,
				R.string.playlistactivity_listspinner_current, R.string.playlistactivity_listspinner_songs_asc,
				R.string.playlistactivity_listspinner_song_desc, R.string.playlistactivity_listspinner_album,
				R.string.playlistactivity_listspinner_artist, R.string.playlistactivity_listspinner_playlist })
			listSpinner.add(getString(id));
		current_eq = cancelPostion;
		spinner_eq_current.setText(listSpinner.get(current_eq));
		spinner_eq_current_lin_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Dialog spinner_eq_current_dialog = new Dialog(PlaylistActivity.this, R.style.DialogThemeWithCorners);
				spinner_eq_current_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				if (MainActivity.isTablet)
					spinner_eq_current_dialog.setContentView(R.layout.tablet_language_spinner_layout);
				else
					spinner_eq_current_dialog.setContentView(R.layout.language_spinner_layout);
				TextView spinner_title = (TextView) spinner_eq_current_dialog.findViewById(R.id.spinner_title);
				spinner_title.setText(getString(R.string.radiogroup_dialog_layout_order));
				radio_eq_spinner_layout_options = (RadioGroup) spinner_eq_current_dialog.findViewById(R.id.language_spinner_layout_options);
				for (int i = 0; i < listSpinner.size(); i++) {
					RadioButton rb = new RadioButton(spinner_eq_current_dialog.getContext());
					radio_eq_spinner_layout_options.addView(rb);
					rb.setText(listSpinner.get(i));
					rb.setId(i);
				}
				radio_eq_spinner_layout_options.check(current_eq);
				spinner_eq_current_dialog.findViewById(R.id.language_spinner_layout_ok).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						current_eq = radio_eq_spinner_layout_options.getCheckedRadioButtonId();
						spinner_eq_current.setText(listSpinner.get(current_eq));
						try {
							setOrderBySpinner(current_eq);
						} catch (Exception e) {
						}
						spinner_eq_current_dialog.dismiss();
					}
				});
				spinner_eq_current_dialog.findViewById(R.id.language_spinner_layout_cancel).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						spinner_eq_current_dialog.dismiss();
					}
				});
				spinner_eq_current_dialog.show();
			}
		});

		// sort order of the other lists: 0/1 by date, 2/3 by name, saved per tab
		order_allButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mVibrator != null && vibrator_intensity > 0)
					mVibrator.vibrate(vibrator_intensity * 10);
				final Dialog radiogroupDialog = new Dialog(PlaylistActivity.this, R.style.DialogThemeWithCorners);
				radiogroupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				if (MainActivity.isTablet)
					radiogroupDialog.setContentView(R.layout.tablet_radiogroup_dialog_layout);
				else
					radiogroupDialog.setContentView(R.layout.radiogroup_dialog_layout);
				final boolean nested = back_button.getVisibility() == View.VISIBLE;
				final int[] sortIds = { R.id.sort_id_asc, R.id.sort_id_desc, R.id.sort_name_asc, R.id.sort_name_desc };
				final RadioGroup sort_radiogroup = (RadioGroup) radiogroupDialog.findViewById(R.id.sort_radiogroup);
				sort_radiogroup.check(sortIds[Math.max(0, Math.min(3, nested ? orderNestedAll : orderAll))]);
				radiogroupDialog.findViewById(R.id.sort_buttonOK).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						int selected = Math.max(0, Arrays.asList(R.id.sort_id_asc, R.id.sort_id_desc, R.id.sort_name_asc,
								R.id.sort_name_desc).indexOf(sort_radiogroup.getCheckedRadioButtonId()));
						if (nested) {
							orderNestedAll = selected;
							switch (modeBackButtonOverrided) {
							case 0: preference.setNestedOrderAlbum(selected); break;
							case 1: preference.setNestedOrderArtist(selected); break;
							case 2: preference.setNestedOrderPlaylist(selected); break;
							case 3: preference.setNestedOrderFolder(selected); break;
							}
						} else {
							orderAll = selected;
							switch (mode) {
							case 1: preference.setOrderAlbum(selected); break;
							case 2: preference.setOrderArtist(selected); break;
							case 3: preference.setOrderPlaylist(selected); break;
							case 4: preference.setOrderFolder(selected); break;
							case 5: preference.setOrderRec(selected); break;
							case 6: preference.setOrderAll(selected); break;
							}
						}
						reloadList();
						radiogroupDialog.dismiss();
					}
				});
				radiogroupDialog.findViewById(R.id.sort_buttonCancel).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						radiogroupDialog.dismiss();
					}
				});
				radiogroupDialog.show();
			}
		});

		// search: the look button opens the field with suggestions, OK filters, cancel closes it
		searchLook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (searchEditText.getVisibility() == View.VISIBLE) {
					searchCancel.performClick();
					return;
				}
				searchEditText.setVisibility(View.VISIBLE);
				searchOk.setVisibility(View.VISIBLE);
				searchCancel.setVisibility(View.VISIBLE);
				List<String> arrayTitle = new ArrayList<String>();
				try {
					arrayTitle = dbConnector.getAllTitlesForSearch(mode);
				} catch (Exception e) {
				}
				searchEditText.setDropDownWidth(widthAutoSuggestion);
				searchEditText.setAdapter(new CustomArrayAdapter(PlaylistActivity.this,
						MainActivity.isTablet ? R.layout.tablet_auto_suggestions : R.layout.auto_suggestions, arrayTitle));
				searchEditText.requestFocus();
			}
		});
		searchOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchInput = String.valueOf(searchEditText.getText());
				isSearching = true;
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				reloadList();
				noItems.setText(getString(R.string.mainactivity_no_items_search));
			}
		});
		searchCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				searchEditText.setText("");
				searchEditText.setVisibility(View.GONE);
				searchOk.setVisibility(View.GONE);
				searchCancel.setVisibility(View.GONE);
				boolean wasSearching = isSearching;
				isSearching = false;
				searchInput = "";
				if (wasSearching)
					reloadList();
				noItems.setText(getString(R.string.mainactivity_no_items));
			}
		});

		// player bar
		recordPlayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentPositionInMinGLOBAL = -1;
				if (mVibrator != null && vibrator_intensity > 0)
					mVibrator.vibrate(vibrator_intensity * 10);
				if (mp.isPlaying()) {
					handler.removeCallbacks(updatePositionRunnable);
					mp.pause();
					recordPlayButton.setBackgroundResource(MainActivity.isTablet ? R.drawable.tablet_record_play : R.drawable.record_play);
				} else if (isStarted) {
					mp.start();
					recordPlayButton.setBackgroundResource(MainActivity.isTablet ? R.drawable.tablet_record_pause : R.drawable.record_pause);
					mp.seekTo(seekbar.getProgress());
					updatePosition();
				} else {
					startPlay(currentFilePlaylist);
				}
				try {
					MainService.setMediaPlayer();
				} catch (Exception e) {
				}
			}
		});
		abstractStopButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mVibrator != null && vibrator_intensity > 0)
					mVibrator.vibrate(vibrator_intensity * 10);
				findViewById(R.id.recorder_part2).setVisibility(View.GONE);
				if (isStarted)
					stopPlay();
				isCompleted = false;
				try {
					if (nestedShowNoteBooleanPlayingForMainActivity) {
						MainActivity.playButton.performClick();
						MainService.setNotificationIconsForMainPlayer();
					}
				} catch (Exception e) {
				}
				nestedShowNoteBooleanPlayingForMainActivity = false;
			}
		});
		recordTakeNote.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mVibrator != null && vibrator_intensity > 0)
					mVibrator.vibrate(vibrator_intensity * 10);
				if (!isStarted)
					return;
				Intent intent = new Intent(PlaylistActivity.this, PlaylistTakeNote.class);
				intent.putExtra("currentFile", currentFilePlaylist);
				intent.putExtra("duringRecording", false);
				intent.putExtra("timePositionValue", (double) mp.getCurrentPosition());
				startActivityForResult(intent, 3);
			}
		});

		// notes dialog
		showNotesDialog = new GestureDialogPlaylist(this);
		showNotesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (MainActivity.isTablet)
			showNotesDialog.setContentView(R.layout.tablet_show_notes_layout);
		else
			showNotesDialog.setContentView(R.layout.show_notes_layout);
		showNotesDialog.setCancelable(true);
		showNotesList = (ListView) showNotesDialog.findViewById(R.id.show_notes_lisView);
		show_notes_current = (TextView) showNotesDialog.findViewById(R.id.show_notes_current);
		show_notes_all = (TextView) showNotesDialog.findViewById(R.id.show_notes_all);
		show_notes_songs = (TextView) showNotesDialog.findViewById(R.id.show_notes_songs);
		show_notes_title = (TextView) showNotesDialog.findViewById(R.id.show_notes_title);
		show_notes_noItems = (TextView) showNotesDialog.findViewById(R.id.show_notes_no_items);
		show_notes_sorting = (ColorFilterButton) showNotesDialog.findViewById(R.id.show_notes_sorting);
		show_notes_delete_all = (ColorFilterButton) showNotesDialog.findViewById(R.id.show_notes_delete_all);
		show_notes_searchLook = (ColorFilterButton) showNotesDialog.findViewById(R.id.show_notes_search_look);
		show_notes_searchOk = (ColorFilterButton) showNotesDialog.findViewById(R.id.show_notes_search_ok);
		show_notes_searchCancel = (ColorFilterButton) showNotesDialog.findViewById(R.id.show_notes_search_cancel);
		show_notes_searchEditText = (AutoCompleteTextView) showNotesDialog.findViewById(R.id.show_notes_search_edittext);
		show_notes_current.setText(getString(R.string.playlistactivity_listspinner_current));
		show_notes_all.setText(getString(R.string.mainactivity_show_notes_title_all));
		recordShowNotes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mVibrator != null && vibrator_intensity > 0)
					mVibrator.vibrate(vibrator_intensity * 10);
				// the dialog reads the notes from the table, so the notes in memory go there first
				try {
					dbConnector.recreateTPoleListDb();
					dbConnector.speedyInsertPoleList(poleList);
				} catch (Exception e) {
				}
				showNotesOfMode(0);
				showNotesDialog.show();
			}
		});
		show_notes_current.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showNotesOfMode(0);
			}
		});
		show_notes_all.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showNotesOfMode(2);
			}
		});
		show_notes_songs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(PlaylistActivity.this, ShowNotesAllSongsActivity.class), 22);
			}
		});
		// OK takes the edited notes back from the table into memory, the file and the seek bar
		showNotesDialog.findViewById(R.id.show_notes_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					poleList = new ArrayList<MyListClass>(dbConnector.getAllPolesOrderByFINAL("position_array ASC"));
					saveArrayFile();
					currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFilePlaylist, 0, false);
				} catch (Exception e) {
				}
				seekBarViewTreeObserverMethod();
				showNotesDialog.dismiss();
			}
		});

		buttonModeCurrent.performClick();
	}

	/**
	 * Fills the notes dialog: mode 0 the notes of the file being played, mode 2 all notes.
	 */
	private void showNotesOfMode(int aMode) {
		show_notes_mode = aMode;
		List<MyListClass> allPoles = new ArrayList<MyListClass>();
		try {
			if (show_notes_mode == 2)
				allPoles = dbConnector.getAllPoles(show_notes_sorting_all, false);
			else
				allPoles = dbConnector.getAllPolesAccordingToFile(currentFilePlaylist, show_notes_sorting_current, false);
		} catch (Exception e) {
		}
		showNotesList.setAdapter(new GroupAdapterNotes(this, MainActivity.isTablet ? R.layout.tablet_show_notes_listitem
				: R.layout.show_notes_listitem, allPoles));
		show_notes_current.setEnabled(show_notes_mode != 0);
		show_notes_all.setEnabled(show_notes_mode != 2);
		show_notes_current.setBackgroundResource(show_notes_mode == 0 ? R.drawable.dialog_bg_selector_pressed : R.drawable.dialog_bg_selector);
		show_notes_all.setBackgroundResource(show_notes_mode == 2 ? R.drawable.dialog_bg_selector_pressed : R.drawable.dialog_bg_selector);
		show_notes_noItems.setText(getString(R.string.mainactivity_no_items));
		show_notes_noItems.setVisibility(allPoles.size() < 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The list wraps each row of the adapter in a view of its own; the row holds the tag.
	 */
	private View rowOf(View view) {
		return (view.getTag() == null && view instanceof ViewGroup) ? ((ViewGroup) view).getChildAt(0) : view;
	}

	/**
	 * A song row's options: the current list, the records, or the other song lists.
	 */
	private void rowClick(View view) {
		if (mode == 0)
			currentPlaylistClick(view);
		else if (mode == 5)
			recPlaylistClick(view);
		else
			allPlaylistClick(view);
	}

	/**
	 * Opens the songs of the tapped album, artist, playlist or folder; back returns to the group
	 * list at the same scroll position.
	 */
	private void openGroup(View view) {
		index_great_nested = currentPlaylist.getFirstVisiblePosition();
		v_great_nested = currentPlaylist.getChildAt(0);
		top_great_nested = (v_great_nested == null) ? 0 : v_great_nested.getTop();
		if (mode == 1)
			idOfAlbum = (Integer) view.getTag();
		else if (mode == 2)
			idOfArtist = (Integer) view.getTag();
		else if (mode == 3)
			idOfPlaylist = (Integer) view.getTag();
		else
			pathOfFolder = (String) view.getTag();
		// 0 album, 1 artist, 2 playlist, 3 folder
		modeBackButtonOverrided = (mode == 4) ? 3 : mode - 1;
		nadpis.setText(((TextView) view.findViewById(R.id.title)).getText());
		// the search widgets come back with the group list
		if (searchEditText.getVisibility() == View.VISIBLE) {
			isSearchVisible = true;
			searchEditText.setVisibility(View.GONE);
			searchOk.setVisibility(View.GONE);
			searchCancel.setVisibility(View.GONE);
		}
		isSearching = false;
		searchLook.setVisibility(View.GONE);
		back_button.setVisibility(View.VISIBLE);
		mode = 6;
		reloadList();
		currentPlaylist.setSelection(0);
		add_remove.setTag("add");
	}

	/**
	 * Asks, then deletes the long-pressed album, artist or folder with its songs.
	 */
	private void deleteGroup(View view) {
		final Object tag = view.getTag();
		final Dialog deleteDialog = new Dialog(this, R.style.DialogThemeWithCorners);
		deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (MainActivity.isTablet)
			deleteDialog.setContentView(R.layout.tablet_delete_dialog);
		else
			deleteDialog.setContentView(R.layout.delete_dialog);
		TextView deleteTitle = (TextView) deleteDialog.findViewById(R.id.deleteTitle);
		TextView deleteTextView = (TextView) deleteDialog.findViewById(R.id.deleteTextView);
		if (mode == 1) {
			deleteTitle.setText(getString(R.string.playlistactivity_deleting_album));
			deleteTextView.setText(getString(isAlbumContainingNotes(String.valueOf(tag))
					? R.string.playlistactivity_deleting_album_question_with_notes : R.string.playlistactivity_deleting_album_question));
		} else if (mode == 2) {
			deleteTitle.setText(getString(R.string.playlistactivity_deleting_artist));
			deleteTextView.setText(getString(isArtistContainingNotes(String.valueOf(tag))
					? R.string.playlistactivity_deleting_artist_question_with_notes : R.string.playlistactivity_deleting_artist_question));
		} else {
			deleteTitle.setText(getString(R.string.playlistactivity_deleting_folder));
			deleteTextView.setText(getString(isFolderContainingNotes((String) tag)
					? R.string.playlistactivity_deleting_folder_question_with_notes : R.string.playlistactivity_deleting_folder_question));
		}
		deleteDialog.findViewById(R.id.deleteButtonOK).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mVibrator != null && vibrator_intensity > 0)
					mVibrator.vibrate(vibrator_intensity * 10);
				goToCreateTempPlaylist = true;
				if (mode == 1)
					new deleteSongsOfAlbum((Integer) tag).execute();
				else if (mode == 2)
					new deleteSongsOfArtist((Integer) tag).execute();
				else
					new deleteSongsOfFolder((String) tag).execute();
				deleteDialog.dismiss();
			}
		});
		deleteDialog.findViewById(R.id.deleteButtonCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
		deleteDialog.show();
	}

	/**
	 * Reloads the list shown (a tab, or the songs of a group), with the search text if searching,
	 * at the same scroll position.
	 */
	private void reloadList() {
		repairListView();
		if (mode == 0) {
			setDatabaseForGetAllCurrentFiles("play_order_real");
			return;
		}
		ArrayList<TSong> files = new ArrayList<TSong>();
		for (int attempt = 0; attempt < 2; attempt++) {
			try {
				if (back_button.getVisibility() == View.VISIBLE) {
					if (modeBackButtonOverrided == 0)
						files = (ArrayList<TSong>) dbConnector.getAllFilesAccordingToAlbum(idOfAlbum, orderNestedAll);
					else if (modeBackButtonOverrided == 1)
						files = (ArrayList<TSong>) dbConnector.getAllFilesAccordingToArtist(idOfArtist, orderNestedAll);
					else if (modeBackButtonOverrided == 2)
						files = (ArrayList<TSong>) dbConnector.getAllFilesAccordingToPlaylist(idOfPlaylist, orderNestedAll);
					else
						files = (ArrayList<TSong>) dbConnector.getAllFilesAccordingToFolder(pathOfFolder, orderNestedAll);
				} else if (mode == 1)
					files = (ArrayList<TSong>) (isSearching ? dbConnector.getAllAlbumWhereSearch(searchInput, orderAll) : dbConnector.getAllAlbums(orderAll));
				else if (mode == 2)
					files = (ArrayList<TSong>) (isSearching ? dbConnector.getAllArtistsWhereSearch(searchInput, orderAll) : dbConnector.getAllArtists(orderAll));
				else if (mode == 3)
					files = (ArrayList<TSong>) (isSearching ? dbConnector.getAllPlaylistsWhereSearch(searchInput, orderAll) : dbConnector.getAllPlaylists(orderAll));
				else if (mode == 4)
					files = (ArrayList<TSong>) (isSearching ? dbConnector.getAllFoldersWhereSearch(searchInput, orderAll) : dbConnector.getAllFolders(orderAll));
				else if (mode == 5)
					files = (ArrayList<TSong>) (isSearching ? dbConnector.getAllFilesRECWhereSearch(searchInput, orderAll) : dbConnector.getAllRECFiles(orderAll));
				else
					files = (ArrayList<TSong>) (isSearching ? dbConnector.getAllFilesWhereSearch(searchInput, orderAll) : dbConnector.getAllFiles(orderAll));
				break;
			} catch (Exception e) {
			}
		}
		int layout = MainActivity.isTablet ? R.layout.tablet_listitem_manage : R.layout.listitem_manage;
		int index_great = currentPlaylist.getFirstVisiblePosition();
		View v_great = currentPlaylist.getChildAt(0);
		int top_great = (v_great == null) ? 0 : v_great.getTop();
		if (mode == 1)
			currentPlaylist.setAdapter(adapterAlbums = new GroupAdapterAlbums(this, layout, files), DragSortListView.ADAPTER_MODE.ALBUM);
		else if (mode == 2)
			currentPlaylist.setAdapter(adapterArtists = new GroupAdapterArtists(this, layout, files), DragSortListView.ADAPTER_MODE.ARTIST);
		else if (mode == 3)
			currentPlaylist.setAdapter(adapterPlaylists = new GroupAdapterPlaylists(this, layout, files), DragSortListView.ADAPTER_MODE.PLAYLIST);
		else if (mode == 4)
			currentPlaylist.setAdapter(adapterFolders = new GroupAdapterFolders(this, layout, files), DragSortListView.ADAPTER_MODE.FOLDER);
		else if (mode == 5)
			currentPlaylist.setAdapter(adapterRec = new GroupAdapterAll(this, layout, files), DragSortListView.ADAPTER_MODE.REC);
		else
			currentPlaylist.setAdapter(adapterAll = new GroupAdapterAll(this, layout, files), DragSortListView.ADAPTER_MODE.ALL);
		currentPlaylist.setSelectionFromTop(index_great, top_great);
		noItems.setVisibility(files.size() < 1 ? View.VISIBLE : View.GONE);
		add_remove.setVisibility(files.size() < 1 ? View.GONE : View.VISIBLE);
		select_all.setVisibility(files.size() < 1 ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();

		try {
			// Analytics failures must not stop the activity from starting, so they are ignored.
			EasyTracker.getInstance(this).activityStart(this);
		} catch (Exception e) {
		}
		
		repairListView();
	}

	@Override
	protected void onStop() {
		// when the signature check fails, drop the backup file and the list
		if (isHashSignatureCorrect() == false) {
			try {
				File root = Environment.getExternalStorageDirectory();
				File dir = new File(root.getAbsolutePath() + "/AudioNotePlayer");
				dir.mkdirs();
				File file = new File(dir, "backup.txt");
				file.delete();
				poleList.clear();
				saveArrayFile();
			} catch (Exception ex) {
			}
		}

		super.onStop();

		try {
			EasyTracker.getInstance(this).activityStop(this);
		} catch (Exception e) {
		}
	}
	
	private void headphonesStartMusicPlayback() {

		try {
			PreferencesSettings preference = new PreferencesSettings(this);
			if (preference.getHeadphonesAutoOnPreference()) {
				// A started player is resumed and position updates restart. Otherwise playback
				// starts fresh from currentFilePlaylist. Any failure is ignored.
				if (isStarted) {
	                if (mp!=null){
	                    mp.start();
	                    if (MainActivity.isTablet)
	                        recordPlayButton.setBackgroundResource(R.drawable.tablet_record_pause);
	                    else
	                        recordPlayButton.setBackgroundResource(R.drawable.record_pause);
	                    updatePosition();
	                    MainService.setMediaPlayer();
	                }
				} else {
					startPlay(currentFilePlaylist);
				}
			}
		} catch (Exception e) {
		}
	}

	private void headphonesPauseMusicPlayback() {

		try {
			PreferencesSettings preference = new PreferencesSettings(this);
			if (preference.getHeadphonesAutoOffPreference()) {
				if(isStarted){
				if (mp!=null && mp.isPlaying()){
	                // Position callbacks are removed before pausing so the UI stops updating a
	                // paused player.
	                handler.removeCallbacks(updatePositionRunnable); 
	                mp.pause();
	                if (MainActivity.isTablet)
	                    recordPlayButton.setBackgroundResource(R.drawable.tablet_record_play);
	                else
	                    recordPlayButton.setBackgroundResource(R.drawable.record_play);
	                MainService.setMediaPlayer();
	            } }
			}
		} catch (Exception e) {
		}
	}
	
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
		      Uri songUri = Uri.fromFile(new File(FILE));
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
				      	boolean wasRenamed = true;
				      	try {
				      		dbConnector.updateTitleAndDisplayNameAccordingToFileAndWithNewTitleName(newTitle, newDisplayName, FILE_POM);
				      	} catch(Exception ex) {
				      	try {
				      		dbConnector.updateTitleAndDisplayNameAccordingToFileAndWithNewTitleName(newTitle, newDisplayName, FILE_POM);
				      	} catch(Exception e) { wasRenamed = false; }}
				      	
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
	    	          
	    	          Toast toast = Toast.makeText(PlaylistActivity.this, getString(wasRenamed ? R.string.playlistactivity_successfully_renamed : R.string.playlistactivity_rename_failed), Toast.LENGTH_SHORT);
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
						      // This reveals the player controls for the preview.
						      ll2.setVisibility(View.VISIBLE);     
						      				 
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
							Uri songUri = Uri.fromFile(new File(FILE));
							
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
            						boolean wasRenamed = true;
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
                							wasRenamed = false;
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
				        			
				        		        		        		    
		                			Toast.makeText(PlaylistActivity.this, PlaylistActivity.this.getString(wasRenamed ? R.string.playlistactivity_successfully_renamed : R.string.playlistactivity_rename_failed),Toast.LENGTH_SHORT).show();
				 					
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
			Uri songUri = Uri.fromFile(new File(FILE));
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
					
					// The MediaStore update is not checked. If both database attempts fail, the
					// failure toast is shown instead of the success toast.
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
					boolean wasRenamed = true;
					try {
						dbConnector.updateTitleAndDisplayNameAccordingToFileAndWithNewTitleName(newTitle,displayName_new,FILE);
					} catch (Exception e) {
						try {
							dbConnector.updateTitleAndDisplayNameAccordingToFileAndWithNewTitleName(newTitle,displayName_new,FILE);
						} catch (Exception e2) {
							wasRenamed = false;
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
				
				Toast.makeText(PlaylistActivity.this, getString(wasRenamed ? R.string.playlistactivity_successfully_renamed : R.string.playlistactivity_rename_failed), Toast.LENGTH_SHORT).show();
					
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
	
	@Override
	public boolean onSearchRequested() {
		// showNotesDialog must already exist. Returns false so the system search UI does not open;
		// the matching search button is clicked instead.
		if(showNotesDialog.isShowing()) //search_bar Search_bar
			show_notes_searchLook.performClick();
		else
			searchLook.performClick();
	    return false;
	}
	
	/**
	 * Defaults to true, so a failure while reading the flags counts as debuggable. When the flag
	 * is set it opens the store page and then calls super.onBackPressed(), which skips any
	 * onBackPressed override in this class.
	 */
	private boolean checkIfIsDebuggable(){
		boolean isDebuggable = true;
		try
		{
			isDebuggable = ( (0 != ( getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) ) );
			if(isDebuggable)
			{				
				getProVersion();				
				super.onBackPressed();
			}
		}  catch (Exception e) {}
		return isDebuggable;
	}
	private void getProVersion()
	{
		String appName = "com.obvivio.AudioNotePlayer";
        try{
             // Tries the store app's market: link first, and falls back to the web page when no
             // activity handles that scheme.
             Intent browser = new Intent(Intent.ACTION_VIEW, 
                  Uri.parse("market://details?id=" + appName));
             startActivity(browser);
        }catch (ActivityNotFoundException anfe) {
             Intent browser = new Intent(Intent.ACTION_VIEW, 
            Uri.parse("http://play.google.com/store/apps/details?id=" + appName));
             startActivity(browser);
        }
	}
	//If you want to check if an application of yours is in "DEBUG" model:	    
	private boolean isGeneratedInDebugMode()
	{
		boolean isDebug = false;
		try{
			// A certificate counts as a debug build only if the subject of its first signature
			// equals this fixed name. Any failure gives false.
			X500Principal DEBUG_DN = new X500Principal( "CN=Android Debug,O=Android,C=US" );        
		    Signature raw = getPackageManager().getPackageInfo(
		      getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
	        CertificateFactory cf = CertificateFactory.getInstance("X.509");
		    X509Certificate cert = (X509Certificate) cf.generateCertificate(
		      new ByteArrayInputStream(raw.toByteArray()));
		    isDebug = cert.getSubjectX500Principal().equals(DEBUG_DN);
	    }catch (Exception e) {
	        }
	    return isDebug;
	}
	
	/**
	 * Maps a spinner index (0 default, 1 last in, 2 eq, 3 title A-Z, 4 title Z-A, 5 album, 6
	 * artist, 7 playlist) to a sort order and reloads the list, using the search query if one is
	 * active. Every database call is tried twice, and a second failure is ignored.
	 */
	private void setOrderBySpinner(int position) throws Exception{
			if(position!=0){
				goToCreateTempPlaylist=true;
				// Before the first sort other than default or eq, the current play_order_real is
				// copied into play_order and defaultFromReal goes false. This lets eq bring that
				// saved order back later.
				if(!(position==2))
					if(defaultFromReal)
					{
						try {
							dbConnector.setCurrentStateOfPlayOrderRealToPlayOrder();
						} catch (Exception d) {
							try {  	
								dbConnector.setCurrentStateOfPlayOrderRealToPlayOrder();
							} catch (Exception d2) {
							}
						}
						defaultFromReal=false;
					}
			}
			switch(position)
			{
				case 0: //default
					// The spinner reports its first selection on its own when set up, so the first
					// default call only clears the flag and does not reload.
					if(spinnerBeginning)
					{
						spinnerBeginning=false;
						break;
					}
					if(isSearching)
						setDatabaseForGetAllCurrentFilesWhereSearch("play_order_real");
					else
						setDatabaseForGetAllCurrentFiles("play_order_real");
					cancelPostion = 0;
					break;
					
				case 1: //last in
					try {
						dbConnector.setPlayOrderReal("play_order_real DESC");
					} catch (Exception d) {
						try {
							dbConnector.setPlayOrderReal("play_order_real DESC");
						} catch (Exception d1) {
						}
					}
					if(isSearching)
						setDatabaseForGetAllCurrentFilesWhereSearch("play_order_real");
					else
						setDatabaseForGetAllCurrentFiles("play_order_real");
					cancelPostion = 1;
					
					// The stored position always ends as 0 for "last in", and the eq label goes
					// back to list entry 0.
					cancelPostion = 0;
					current_eq=0; 
					spinner_eq_current.setText(listSpinner.get(current_eq));
					break;
					
				case 2: //eq
					// While defaultFromReal is still true, nothing was saved, so eq sorts by
					// play_order_real. Otherwise it sets the flag back to true and sorts by the
					// saved play_order.
					if(defaultFromReal)
					{
						try {
							dbConnector.setPlayOrderReal("play_order_real");
						} catch (Exception d) {
							try {
								dbConnector.setPlayOrderReal("play_order_real");
							} catch (Exception d1) {
							}
						}
						if(isSearching)
							setDatabaseForGetAllCurrentFilesWhereSearch("play_order_real");
						else
							setDatabaseForGetAllCurrentFiles("play_order_real");
						cancelPostion = 2;
						break;
					}
					defaultFromReal=true;
					try {
						dbConnector.setPlayOrderReal("play_order ASC");
					} catch (Exception d) {
						try {
							dbConnector.setPlayOrderReal("play_order ASC");
						} catch (Exception d1) {
						}
					}
					if(isSearching)
						setDatabaseForGetAllCurrentFilesWhereSearch("play_order");
					else
						setDatabaseForGetAllCurrentFiles("play_order");
					cancelPostion = 2;
					break;
					
				case 3: //abc
					try {
						dbConnector.setPlayOrderReal("title COLLATE NOCASE ASC");
					} catch (Exception d) {
						try {
							dbConnector.setPlayOrderReal("title COLLATE NOCASE ASC");
						} catch (Exception d1) {
						}
					}
					if(isSearching)
						setDatabaseForGetAllCurrentFilesWhereSearch("title COLLATE NOCASE ASC");
					else
						setDatabaseForGetAllCurrentFiles("title COLLATE NOCASE ASC");
					cancelPostion = 3;
					break;
					
				case 4: //zyx
					try {
						dbConnector.setPlayOrderReal("title COLLATE NOCASE DESC");
					} catch (Exception d) {
						try {
							dbConnector.setPlayOrderReal("title COLLATE NOCASE DESC");
						} catch (Exception d1) {
						}
					}
					if(isSearching)
						setDatabaseForGetAllCurrentFilesWhereSearch("title COLLATE NOCASE DESC");
					else
						setDatabaseForGetAllCurrentFiles("title COLLATE NOCASE DESC");
					cancelPostion = 4;
					break;
					
				case 5: //alb
					try {
						dbConnector.setPlayOrderReal("album ASC");
					} catch (Exception d) {
						try {
							dbConnector.setPlayOrderReal("album ASC");
						} catch (Exception d1) {
						}
					}
					if(isSearching)
						setDatabaseForGetAllCurrentFilesWhereSearch("album");
					else            
						setDatabaseForGetAllCurrentFiles("album");
					cancelPostion = 5;
					break;
					
				case 6: //art
					try {
						dbConnector.setPlayOrderReal("artist ASC");
					} catch (Exception d) {
						try {
							dbConnector.setPlayOrderReal("artist ASC");
						} catch (Exception d1) {
						}
					}
					if(isSearching)
						setDatabaseForGetAllCurrentFilesWhereSearch("artist");
					else            
						setDatabaseForGetAllCurrentFiles("artist");
					cancelPostion = 6;
					break;
					
				case 7: //PlayL
					try {
						dbConnector.setPlayOrderReal("playlist ASC");
					} catch (Exception d) {
						try {
							dbConnector.setPlayOrderReal("playlist ASC");
						} catch (Exception d1) {
						}
					}
					if(isSearching)
						setDatabaseForGetAllCurrentFilesWhereSearch("playlist");
					else            
						setDatabaseForGetAllCurrentFiles("playlist");
					cancelPostion = 7;
					break;
			}
		
	}
	
	/**
	 * Slides the bars down by their own height. Fill-after keeps them in the moved place until
	 * they are set to GONE at the end, which frees their layout space. isHide is set at once, not
	 * when the animation ends.
	 */
	public static void slideToBottom_animate(){
			TranslateAnimation animate = new TranslateAnimation(0, 0, 0, on_touch_scrollbar_static.getHeight());
			animate.setFillAfter(true);
			animate.setDuration(200);
			on_touch_scrollbar_static.startAnimation(animate);
	
			animate.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {			
				}
				public void onAnimationRepeat(Animation animation) {			
				}
				public void onAnimationEnd(Animation animation) {
					on_touch_scrollbar_static.setVisibility(View.GONE);
				}
			});
			
			// The add/remove bar is optional and is only moved when it exists.
			if(add_remove_bar_id!=null){
				TranslateAnimation animate2 = new TranslateAnimation(0, 0, 0, add_remove_bar_id.getHeight());
					animate2.setFillAfter(true);
					animate2.setDuration(200);
					add_remove_bar_id.startAnimation(animate2);
					animate2.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {			
						}
						public void onAnimationRepeat(Animation animation) {			
						}
						public void onAnimationEnd(Animation animation) {
							add_remove_bar_id.setVisibility(View.GONE);
						}
					});
			}
		isHide=true;
	}
	
	
	public static void slideToTop_animate(){
		// Runs only after a slide down. Each bar starts one height below its place and ends at 0,
		// and is made VISIBLE first so the slide can be seen.
		if(isHide){
			TranslateAnimation animate = new TranslateAnimation(0, 0, 0+on_touch_scrollbar_static.getHeight(),0); 
			animate.setDuration(300);
			animate.setFillAfter(true); 
			on_touch_scrollbar_static.startAnimation(animate);
			on_touch_scrollbar_static.setVisibility(View.VISIBLE);
			
			if(add_remove_bar_id!=null){
				TranslateAnimation animate2 = new TranslateAnimation(0, 0, 0+add_remove_bar_id.getHeight(),0);
				animate2.setDuration(300);
				animate2.setFillAfter(true); 
				add_remove_bar_id.startAnimation(animate2);
				add_remove_bar_id.setVisibility(View.VISIBLE);
			}
		isHide=false;
		}
		
	}
	
	
	
	/**
	 * Does nothing unless navigation hiding is on and the bar exists. Any error is swallowed.
	 */
	public static void slideToBottom()
	{
		try{
			if(on_touch_scrollbar_static!=null){
				if(hide_navigation){
					slideToBottom_animate();
				}
			}
		}catch(Exception e){};
	}
	
	public static void slideToTop(){
		try{
			if(on_touch_scrollbar_static!=null){
				if(hide_navigation){
					slideToTop_animate();
				}
			}
		}catch(Exception e){};
	}

	/* Changing background listView */
	protected void changeBackground(LinearLayout linLayout) {
		int bottom = linLayout.getPaddingBottom();
	    int top = linLayout.getPaddingTop();
	    int right = linLayout.getPaddingRight();
	    int left = linLayout.getPaddingLeft();
	    linLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.playlist_bg_icons));
	    linLayout.setPadding(left, top, right, bottom);
	}
	
	protected void changeBackgroundPressed(LinearLayout linLayout) {
		int bottom = linLayout.getPaddingBottom();
	    int top = linLayout.getPaddingTop();
	    int right = linLayout.getPaddingRight();
	    int left = linLayout.getPaddingLeft();
	    linLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.playlist_bg_icons_pressed));
	    linLayout.setPadding(left, top, right, bottom);
	}

	public int getScreenOrientation() 
	{
		Display getOrient = getWindowManager().getDefaultDisplay();
		int orientation;
		// Based only on display width and height; when they are equal the result is square.
		if(getOrient.getWidth() == getOrient.getHeight())
			orientation = Configuration.ORIENTATION_SQUARE;
		else if(getOrient.getWidth() < getOrient.getHeight())
			orientation = Configuration.ORIENTATION_PORTRAIT;
		else
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		return orientation;
	}
	
	/**
	 * A null or empty item returns after only clearing the stored position. Any other failure is
	 * swallowed.
	 */
	private void startPlay(String item) {
		try {
			currentPositionInMinGLOBAL = -1;
			if(item==null || item.isEmpty())
				return;
			new PreferencesSettings(this).setActivityPreference(1);
			if (fifo==null)
				fifo=new LinkedList<String>();
			TextView title = (TextView) findViewById(R.id.title);
			title.setText(dbConnector.getDisplayNameOfCurrentFile(item));
			seekbar.setProgress(0);
			isCompleted = false;
			
			// The player is stopped and reset so that it is idle again, since setDataSource needs
			// that state. prepare() runs synchronously.
			if (mp.isPlaying()) {
				mp.stop();
				isStarted = false;
			}
			mp.reset();
			try{
				mp.setDataSource(item);
				mp.prepare();
				mp.start();
			}catch(IllegalArgumentException |IllegalStateException |IOException e1){
			}
			catch(Exception e){}
			
			// The seekbar max is the track length in milliseconds, the same unit as the positions
			// updatePosition writes.
			seekbar.setMax(mp.getDuration());
					if(MainActivity.isTablet)	
						recordPlayButton.setBackgroundResource(R.drawable.tablet_record_pause);
					else
						recordPlayButton.setBackgroundResource(R.drawable.record_pause);

			updatePosition();
			isStarted = true;
			currentListOfNotes = new ArrayList<MyListClass>();
			try {
				// Notes are loaded for currentFilePlaylist, not for item.
				currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFilePlaylist, 0, false);
			} catch (Exception d) {
				try {
					currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFilePlaylist, 0, false);
				} catch (Exception d1) {
				
				}
					
			}
			
			if(toast_isLocked){
				if(MainActivity.isTablet){
					toast_locker.setBackgroundResource(R.drawable.tablet_play_lock);
					if(MainActivity.isXhdpiOrHdpiTablet){
						try{
							// On hdpi and xhdpi tablets the lock icon is sized 50x50 when locked
							// and 59x50 when unlocked.
							toast_locker.getLayoutParams().width = (int) getResources().getDimension(R.dimen.image_size50);
							toast_locker.getLayoutParams().height = (int) getResources().getDimension(R.dimen.image_size50);
						}catch(Exception e){}
					}
				}
				else
					toast_locker.setBackgroundResource(R.drawable.play_lock);
			}
			else{
				if(!MainActivity.isTablet)
					toast_locker.setBackgroundResource(R.drawable.play_unlock);
				else{
					toast_locker.setBackgroundResource(R.drawable.tablet_play_unlock);
					if(MainActivity.isXhdpiOrHdpiTablet){
						try{
							toast_locker.getLayoutParams().width = (int) getResources().getDimension(R.dimen.image_size59);
							toast_locker.getLayoutParams().height = (int) getResources().getDimension(R.dimen.image_size50);
						}catch(Exception e){}
					}
					
				}
			}
			// Called after the player changes state.
			MainService.setMediaPlayer();
		} catch (Exception e) {
		}
	}
	
	private void disableAddAndSelectForAdding()
	{
		if(MainActivity.isTablet)
			select_all.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tablet_playlist_select));
		else
			select_all.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.playlist_select));
		try {
			if(dbConnector.areAllSongsAdded()){
				add_remove.setEnabled(false);
				select_all.setEnabled(false);
				// Alpha 150 of 255 shows the disabled buttons at about 59% opacity. The retry path
				// disables them without dimming.
				select_all.getBackground().setAlpha(150);
				add_remove.getBackground().setAlpha(150);
			}
		} catch (Exception d) {
			try {
				if(dbConnector.areAllSongsAdded()){
					add_remove.setEnabled(false);
					select_all.setEnabled(false);
				}
			} catch (Exception d1) {
			}
		}
		
	}
	
	private void enabledAddAndSelect(){
		add_remove.setEnabled(true);
		select_all.setEnabled(true);
		// 255 brings the buttons back to full opacity.
		select_all.getBackground().setAlpha(255);
		add_remove.getBackground().setAlpha(255);
	}
	/**
	 * Works when the player, handler or seekbar is null.
	 */
	private void stopPlay() {
		currentPositionInMinGLOBAL = -1;
		if (mp != null) {
			if (mp.isPlaying())
				mp.stop();
			mp.reset();
		}
		// Removing the callbacks stops the polling, so the seekbar stays at 0.
		if (handler != null && updatePositionRunnable != null) 
			handler.removeCallbacks(updatePositionRunnable);
		if (seekbar != null)
			seekbar.setProgress(0);
		isStarted = false;
		// The current file is cleared only when playback did not finish, so a completed track
		// stays current.
		if(!isCompleted)
			currentFilePlaylist="";
		
		try {
			MainService.setMediaPlayer();
		}catch(Exception e){	}
	}
	
	private void updatePosition() {
		// Any pending poll is removed before posting, so only one is queued. It repeats every 500
		// ms.
		handler.removeCallbacks(updatePositionRunnable);
		seekbar.setProgress(mp.getCurrentPosition());
		handler.postDelayed(updatePositionRunnable, 500);
	}
	
	/* Load Array for backup  */
	protected void loadArrayFile()throws OptionalDataException, ClassNotFoundException, IOException{
		try{
			FileInputStream fis = openFileInput("file3.txt");
			ObjectInputStream ois = new ObjectInputStream(fis);
			MyParcelable object = (MyParcelable) ois.readObject();
			poleList = object.getArrList();
		}catch(Exception e){}
	}
	
	/* Save array for backup  */	
	protected void saveArrayFile() throws Exception{
		MyParcelable object = new MyParcelable();
		object.setArrList(poleList);
        FileOutputStream fos = openFileOutput("file3.txt",Context.MODE_PRIVATE);
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        try {
			oos.writeObject(object);
			oos.close();
		} catch (IOException e) {
		}
        writeToSDFile(object);
	}
	private void writeToSDFile(MyParcelable object) throws Exception{
	
        // Find the root of the external storage.
        File root = Environment.getExternalStorageDirectory();              

        // mkdirs() also succeeds when the folder already exists. Each call overwrites backup.txt.
        File dir = new File (root.getAbsolutePath() + "/AudioNotePlayer");
        dir.mkdirs();
        File file = new File(dir, "backup.txt");

        FileOutputStream fos = new FileOutputStream(file);
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        try {
			oos.writeObject(object);
			oos.close();
		} catch (IOException e) {
		}
    }
	
	
	// Marks every item of the current mode as checked and reloads the list, keeping its scroll position
	private void selectAllButton()
	{
		// The intensity is scaled to milliseconds, e.g. 5 gives a 50 ms pulse; a missing vibrator
		// or an intensity of 0 or less skips it.
		if (mVibrator != null && vibrator_intensity > 0)
			mVibrator.vibrate(vibrator_intensity * 10);
		select_all_bool = true;
		// The flag is assigned just above, so this call always leaves the select-none icon
		// showing.
		if (select_all_bool)
		{
			if (MainActivity.isTablet)
				select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_select_none));
			else
				select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_none));
		}
		else
		{
			if (MainActivity.isTablet)
				select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
			else
				select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
		}
		// Runs before any adapter is replaced, whatever the mode.
		repairListView();
		// 0 = current files by sort choice, 1 = albums, 2 = artists, 3 = playlists, 4 = folders, 5
		// = REC files, 6 = all files or the files of one group.
		switch (mode)
		{
		case 0:
			// Each value hands a SQLite ORDER BY clause to the mode-0 select-all; COLLATE NOCASE
			// sorts titles without regard to case.
			switch (cancelPostion)
			{
			case 0:
				setDatabaseForGetAllCurrentFiles_selectALL("play_order_real");
			break;
			case 1:
				setDatabaseForGetAllCurrentFiles_selectALL("play_order_real DESC");
			break;
			case 2:
				setDatabaseForGetAllCurrentFiles_selectALL("play_order");
			break;
			case 3:
				setDatabaseForGetAllCurrentFiles_selectALL("title COLLATE NOCASE ASC");
			break;
			case 4:
				setDatabaseForGetAllCurrentFiles_selectALL("title COLLATE NOCASE DESC");
			break;
			case 5:
				setDatabaseForGetAllCurrentFiles_selectALL("album");
			break;
			case 6:
				setDatabaseForGetAllCurrentFiles_selectALL("artist");
			break;
			case 7:
				setDatabaseForGetAllCurrentFiles_selectALL("playlist");
			break;
			}
		break;
		case 1:
			if (isSearching)
			{
				// Every database call here is tried twice and a second failure is swallowed, so
				// the list is still rebuilt even if marking failed.
				try{ dbConnector.setToCheckedForAllAlbumsWhereSearch(searchInput); }
				catch (Exception e){ try{ dbConnector.setToCheckedForAllAlbumsWhereSearch(searchInput); }catch (Exception ee) { } }
				// Starts empty so that if both fetches fail, including a ClassCastException from
				// the cast, the adapter gets an empty list rather than null.
				ArrayList<TSong> allSongs = new ArrayList<TSong>();
				try{ allSongs = (ArrayList<TSong>) dbConnector.getAllAlbumWhereSearch(searchInput, orderAll); }
				catch (Exception e2){try{ allSongs = (ArrayList<TSong>) dbConnector.getAllAlbumWhereSearch(searchInput, orderAll); } catch (Exception ee2) { }}
				if (MainActivity.isTablet)
					adapterAlbums = new GroupAdapterAlbums(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
				else
					adapterAlbums = new GroupAdapterAlbums(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
				// Scroll position is read before setAdapter and restored after it, because a new
				// adapter would otherwise return the list to the top; e.g. row 12 at offset -30 is
				// shown again 30 px above the top edge.
				int index_great = currentPlaylist.getFirstVisiblePosition();
				View v_great = currentPlaylist.getChildAt(0);
				// With no rows on screen there is no first child, so the offset falls back to 0.
				int top_great = (v_great == null) ? 0 : v_great.getTop();
				currentPlaylist.setAdapter(adapterAlbums, DragSortListView.ADAPTER_MODE.ALBUM);
				currentPlaylist.setSelectionFromTop(index_great, top_great);
			}
			else
			{
				// Outside a search the checked state is written for the whole grouping, keyed by
				// mode; the search variants take searchInput instead.
				try{ dbConnector.updateAllSongsCheckedAll_None(true, mode); }
				catch (Exception e){ try{ dbConnector.updateAllSongsCheckedAll_None(true, mode); }catch(Exception ee) { } }
				ArrayList<TSong> allSongs = new ArrayList<TSong>();
				// The checked state is written before this query so the rows read next come after
				// the update.
				try{ allSongs = (ArrayList<TSong>) dbConnector.getAllAlbums(orderAll); }
				catch (Exception e2){try{ allSongs = (ArrayList<TSong>) dbConnector.getAllAlbums(orderAll); } catch (Exception ee2) { }}
				if (MainActivity.isTablet)
					adapterAlbums = new GroupAdapterAlbums(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
				else
					adapterAlbums = new GroupAdapterAlbums(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
				int index_great = currentPlaylist.getFirstVisiblePosition();
				View v_great = currentPlaylist.getChildAt(0);
				int top_great = (v_great == null) ? 0 : v_great.getTop();
				currentPlaylist.setAdapter(adapterAlbums, DragSortListView.ADAPTER_MODE.ALBUM);
				currentPlaylist.setSelectionFromTop(index_great, top_great);
			}
		break;
		case 2:
			if (isSearching)
			{
				try{ dbConnector.setToCheckedForAllArtistsWhereSearch(searchInput); }
				catch (Exception e){ try{ dbConnector.setToCheckedForAllArtistsWhereSearch(searchInput); }catch (Exception ee) { } }
				ArrayList<TSong> allSongs = new ArrayList<TSong>();
				try{ allSongs = (ArrayList<TSong>) dbConnector.getAllArtistsWhereSearch(searchInput, orderAll); }
				catch (Exception e2){try{ allSongs = (ArrayList<TSong>) dbConnector.getAllArtistsWhereSearch(searchInput, orderAll); } catch (Exception ee2) { }}
				if (MainActivity.isTablet)
					adapterArtists = new GroupAdapterArtists(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
				else
					adapterArtists = new GroupAdapterArtists(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
				int index_great = currentPlaylist.getFirstVisiblePosition();
				View v_great = currentPlaylist.getChildAt(0);
				int top_great = (v_great == null) ? 0 : v_great.getTop();
				currentPlaylist.setAdapter(adapterArtists, DragSortListView.ADAPTER_MODE.ARTIST);
				currentPlaylist.setSelectionFromTop(index_great, top_great);
			}
			else
			{
				try{ dbConnector.updateAllSongsCheckedAll_None(true, mode); }
				catch (Exception e){ try{ dbConnector.updateAllSongsCheckedAll_None(true, mode); }catch(Exception ee) { } }
				ArrayList<TSong> allSongs = new ArrayList<TSong>();
				try{ allSongs = (ArrayList<TSong>) dbConnector.getAllArtists(orderAll); }
				catch (Exception e2){try{ allSongs = (ArrayList<TSong>) dbConnector.getAllArtists(orderAll); } catch (Exception ee2) { }}
				if (MainActivity.isTablet)
					adapterArtists = new GroupAdapterArtists(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
				else
					adapterArtists = new GroupAdapterArtists(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
				int index_great = currentPlaylist.getFirstVisiblePosition();
				View v_great = currentPlaylist.getChildAt(0);
				int top_great = (v_great == null) ? 0 : v_great.getTop();
				currentPlaylist.setAdapter(adapterArtists, DragSortListView.ADAPTER_MODE.ARTIST);
				currentPlaylist.setSelectionFromTop(index_great, top_great);
			}
		break;
		case 3:
			if (isSearching)
			{
				try{ dbConnector.setToCheckedForAllPlaylistsWhereSearch(searchInput); }
				catch (Exception e){ try{ dbConnector.setToCheckedForAllPlaylistsWhereSearch(searchInput); }catch (Exception ee) { } }
				ArrayList<TSong> allSongs = new ArrayList<TSong>();
				try{ allSongs = (ArrayList<TSong>) dbConnector.getAllPlaylistsWhereSearch(searchInput, orderAll); }
				catch (Exception e2){try{ allSongs = (ArrayList<TSong>) dbConnector.getAllPlaylistsWhereSearch(searchInput, orderAll); } catch (Exception ee2) { }}
				if (MainActivity.isTablet)
					adapterPlaylists = new GroupAdapterPlaylists(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
				else
					adapterPlaylists = new GroupAdapterPlaylists(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
				int index_great = currentPlaylist.getFirstVisiblePosition();
				View v_great = currentPlaylist.getChildAt(0);
				int top_great = (v_great == null) ? 0 : v_great.getTop();
				currentPlaylist.setAdapter(adapterPlaylists, DragSortListView.ADAPTER_MODE.PLAYLIST);
				currentPlaylist.setSelectionFromTop(index_great, top_great);
			}
			else
			{
				// The playlist grouping uses the _NoneTEST variant here, with the same arguments
				// as the other groupings.
				try{ dbConnector.updateAllSongsCheckedAll_NoneTEST(true, mode); }
				catch (Exception e){ try{ dbConnector.updateAllSongsCheckedAll_NoneTEST(true, mode); }catch(Exception ee) { } }
				ArrayList<TSong> allSongs = new ArrayList<TSong>();
				try{ allSongs = (ArrayList<TSong>) dbConnector.getAllPlaylists(orderAll); }
				catch (Exception e2){try{ allSongs = (ArrayList<TSong>) dbConnector.getAllPlaylists(orderAll); } catch (Exception ee2) { }}
				if (MainActivity.isTablet)
					adapterPlaylists = new GroupAdapterPlaylists(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
				else
					adapterPlaylists = new GroupAdapterPlaylists(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
				int index_great = currentPlaylist.getFirstVisiblePosition();
				View v_great = currentPlaylist.getChildAt(0);
				int top_great = (v_great == null) ? 0 : v_great.getTop();
				currentPlaylist.setAdapter(adapterPlaylists, DragSortListView.ADAPTER_MODE.PLAYLIST);
				currentPlaylist.setSelectionFromTop(index_great, top_great);
			}
		break;
		case 4:
			if (isSearching)
			{
				try{ dbConnector.setToCheckedForAllFoldersWhereSearch(searchInput); }
				catch (Exception e){ try{ dbConnector.setToCheckedForAllFoldersWhereSearch(searchInput); }catch (Exception ee) { } }
				ArrayList<TSong> allSongs = new ArrayList<TSong>();
				try{ allSongs = (ArrayList<TSong>) dbConnector.getAllFoldersWhereSearch(searchInput, orderAll); }
				catch (Exception e2){try{ allSongs = (ArrayList<TSong>) dbConnector.getAllFoldersWhereSearch(searchInput, orderAll); } catch (Exception ee2) { }}
				if (MainActivity.isTablet)
					adapterFolders = new GroupAdapterFolders(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
				else
					adapterFolders = new GroupAdapterFolders(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
				int index_great = currentPlaylist.getFirstVisiblePosition();
				View v_great = currentPlaylist.getChildAt(0);
				int top_great = (v_great == null) ? 0 : v_great.getTop();
				currentPlaylist.setAdapter(adapterFolders, DragSortListView.ADAPTER_MODE.FOLDER);
				currentPlaylist.setSelectionFromTop(index_great, top_great);
			}
			else
			{
				try{ dbConnector.updateAllSongsCheckedAll_None(true, mode); }
				catch (Exception e){ try{ dbConnector.updateAllSongsCheckedAll_None(true, mode); }catch(Exception ee) { } }
				ArrayList<TSong> allSongs = new ArrayList<TSong>();
				try{ allSongs = (ArrayList<TSong>) dbConnector.getAllFolders(orderAll); }
				catch (Exception e2){try{ allSongs = (ArrayList<TSong>) dbConnector.getAllFolders(orderAll); } catch (Exception ee2) { }}
				if (MainActivity.isTablet)
					adapterFolders = new GroupAdapterFolders(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
				else
					adapterFolders = new GroupAdapterFolders(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
				int index_great = currentPlaylist.getFirstVisiblePosition();
				View v_great = currentPlaylist.getChildAt(0);
				int top_great = (v_great == null) ? 0 : v_great.getTop();
				currentPlaylist.setAdapter(adapterFolders, DragSortListView.ADAPTER_MODE.FOLDER);
				currentPlaylist.setSelectionFromTop(index_great, top_great);
			}
		break;
		case 5:
			// While searching, the REC marking call takes both searchInput and mode.
			if (isSearching)
			{
				if (mode == 5)
				{
					try{ dbConnector.setToCheckedForAllSongsRECWhereSearch(searchInput, mode); }
					catch (Exception e){ try{ dbConnector.setToCheckedForAllSongsRECWhereSearch(searchInput, mode); }catch (Exception ee) { } }
					ArrayList<TSong> allSongs = new ArrayList<TSong>();
					try{ allSongs = (ArrayList<TSong>) dbConnector.getAllFilesRECWhereSearch(searchInput, orderAll); }
					catch (Exception e2){try{ allSongs = (ArrayList<TSong>) dbConnector.getAllFilesRECWhereSearch(searchInput, orderAll); } catch (Exception ee2) { }}
					if (MainActivity.isTablet)
						adapterRec = new GroupAdapterAll(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
					else
						adapterRec = new GroupAdapterAll(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
					int index_great = currentPlaylist.getFirstVisiblePosition();
					View v_great = currentPlaylist.getChildAt(0);
					int top_great = (v_great == null) ? 0 : v_great.getTop();
					// REC files reuse GroupAdapterAll; only the REC adapter mode sets them apart
					// from the all-files list.
					currentPlaylist.setAdapter(adapterRec, DragSortListView.ADAPTER_MODE.REC);
					currentPlaylist.setSelectionFromTop(index_great, top_great);
				}
			}
			else
			{
				try{ dbConnector.updateAllSongsCheckedAll_None(true, mode); }
				catch (Exception e){ try{ dbConnector.updateAllSongsCheckedAll_None(true, mode); }catch(Exception ee) { } }
				ArrayList<TSong> allSongs = new ArrayList<TSong>();
				try{ allSongs = (ArrayList<TSong>) dbConnector.getAllRECFiles(orderAll); }
				catch (Exception e2){try{ allSongs = (ArrayList<TSong>) dbConnector.getAllRECFiles(orderAll); } catch (Exception ee2) { }}
				if (MainActivity.isTablet)
					adapterRec = new GroupAdapterAll(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
				else
					adapterRec = new GroupAdapterAll(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
				int index_great = currentPlaylist.getFirstVisiblePosition();
				View v_great = currentPlaylist.getChildAt(0);
				int top_great = (v_great == null) ? 0 : v_great.getTop();
				currentPlaylist.setAdapter(adapterRec, DragSortListView.ADAPTER_MODE.REC);
				currentPlaylist.setSelectionFromTop(index_great, top_great);
			}
		break;
		case 6:
			// A visible back button means a single group is open; that branch uses orderNestedAll
			// and does not look at isSearching.
			if (back_button.getVisibility() == View.VISIBLE)
			{
				// Only the first group id that is set is used; if no id is set and pathOfFolder is
				// "-1", nothing is marked or reloaded.
				if (idOfAlbum != -1)
				{
					// Copied into a final local before use by the connector calls.
					final int id_of_album = idOfAlbum;
					try{ dbConnector.setToCheckedForAllSongsInCurrentAlbum(id_of_album); }
					catch (Exception e){ try{ dbConnector.setToCheckedForAllSongsInCurrentAlbum(id_of_album); }catch (Exception ee) { } }
					ArrayList<TSong> allSongs = new ArrayList<TSong>();
					try{ allSongs = (ArrayList<TSong>) dbConnector.getAllFilesAccordingToAlbum(id_of_album, orderNestedAll); }
					catch (Exception e2){try{ allSongs = (ArrayList<TSong>) dbConnector.getAllFilesAccordingToAlbum(id_of_album, orderNestedAll); } catch (Exception ee2) { }}
					if (MainActivity.isTablet)
						adapterAll = new GroupAdapterAll(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
					else
						adapterAll = new GroupAdapterAll(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
					repairListView();
					int index_great = currentPlaylist.getFirstVisiblePosition();
					View v_great = currentPlaylist.getChildAt(0);
					int top_great = (v_great == null) ? 0 : v_great.getTop();
					currentPlaylist.setAdapter(adapterAll, DragSortListView.ADAPTER_MODE.ALL);
					currentPlaylist.setSelectionFromTop(index_great, top_great);
				}
				else if (idOfArtist != -1)
				{
					final int id_of_artist = idOfArtist;
					try{ dbConnector.setToCheckedForAllSongsInCurrentArtist(id_of_artist); }
					catch (Exception e){ try{ dbConnector.setToCheckedForAllSongsInCurrentArtist(id_of_artist); }catch (Exception ee) { } }
					ArrayList<TSong> allSongs = new ArrayList<TSong>();
					try{ allSongs = (ArrayList<TSong>) dbConnector.getAllFilesAccordingToArtist(id_of_artist, orderNestedAll); }
					catch (Exception e2){try{ allSongs = (ArrayList<TSong>) dbConnector.getAllFilesAccordingToArtist(id_of_artist, orderNestedAll); } catch (Exception ee2) { }}
					if (MainActivity.isTablet)
						adapterAll = new GroupAdapterAll(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
					else
						adapterAll = new GroupAdapterAll(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
					int index_great = currentPlaylist.getFirstVisiblePosition();
					View v_great = currentPlaylist.getChildAt(0);
					int top_great = (v_great == null) ? 0 : v_great.getTop();
					currentPlaylist.setAdapter(adapterAll, DragSortListView.ADAPTER_MODE.ALL);
					currentPlaylist.setSelectionFromTop(index_great, top_great);
				}
				else if (idOfPlaylist != -1)
				{
					final int id_of_playlist = idOfPlaylist;
					try{ dbConnector.setToCheckedForAllSongsInCurrentPlaylist(id_of_playlist); }
					catch (Exception e){ try{ dbConnector.setToCheckedForAllSongsInCurrentPlaylist(id_of_playlist); }catch (Exception ee) { } }
					ArrayList<TSong> allSongs = new ArrayList<TSong>();
					try{ allSongs = (ArrayList<TSong>) dbConnector.getAllFilesAccordingToPlaylist(id_of_playlist, orderNestedAll); }
					catch (Exception e2){try{ allSongs = (ArrayList<TSong>) dbConnector.getAllFilesAccordingToPlaylist(id_of_playlist, orderNestedAll); } catch (Exception ee2) { }}
					if (MainActivity.isTablet)
						adapterAll = new GroupAdapterAll(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
					else
						adapterAll = new GroupAdapterAll(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
					int index_great = currentPlaylist.getFirstVisiblePosition();
					View v_great = currentPlaylist.getChildAt(0);
					int top_great = (v_great == null) ? 0 : v_great.getTop();
					currentPlaylist.setAdapter(adapterAll, DragSortListView.ADAPTER_MODE.ALL);
					currentPlaylist.setSelectionFromTop(index_great, top_great);
				}
				else
				{
					// pathOfFolder is a String, so the "-1" sentinel is compared with equals; ==
					// would compare references.
					if (!pathOfFolder.equals("-1"))
					{
						final String path_of_folder = pathOfFolder;
						try{ dbConnector.setToCheckedForAllSongsInCurrentFolder(pathOfFolder); }
						catch (Exception e){ try{ dbConnector.setToCheckedForAllSongsInCurrentFolder(pathOfFolder); }catch (Exception ee) { } }
						ArrayList<TSong> allSongs = new ArrayList<TSong>();
						try{ allSongs = (ArrayList<TSong>) dbConnector.getAllFilesAccordingToFolder(path_of_folder, orderNestedAll); }
						catch (Exception e2){try{ allSongs = (ArrayList<TSong>) dbConnector.getAllFilesAccordingToFolder(path_of_folder, orderNestedAll); } catch (Exception ee2) { }}
						if (MainActivity.isTablet)
							adapterAll = new GroupAdapterAll(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
						else
							adapterAll = new GroupAdapterAll(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
						int index_great = currentPlaylist.getFirstVisiblePosition();
						View v_great = currentPlaylist.getChildAt(0);
						int top_great = (v_great == null) ? 0 : v_great.getTop();
						currentPlaylist.setAdapter(adapterAll, DragSortListView.ADAPTER_MODE.ALL);
						currentPlaylist.setSelectionFromTop(index_great, top_great);
					}
				}
			}
			else
			{
				// Flat list of every file: while searching only the matching rows are marked and
				// shown, otherwise every file is marked and the full list is reloaded by orderAll.
				if (isSearching)
				{
					if (mode == 6)
					{
						try{ dbConnector.setToCheckedForAllSongsWhereSearch(searchInput, mode); }
						catch (Exception e){ try{ dbConnector.setToCheckedForAllSongsWhereSearch(searchInput, mode); }catch (Exception ee) { } }
						ArrayList<TSong> allSongs = new ArrayList<TSong>();
						try{ allSongs = (ArrayList<TSong>) dbConnector.getAllFilesWhereSearch(searchInput, orderAll); }
						catch (Exception e2){try{ allSongs = (ArrayList<TSong>) dbConnector.getAllFilesWhereSearch(searchInput, orderAll); } catch (Exception ee2) { }}
						if (MainActivity.isTablet)
							adapterAll = new GroupAdapterAll(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
						else
							adapterAll = new GroupAdapterAll(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
						int index_great = currentPlaylist.getFirstVisiblePosition();
						View v_great = currentPlaylist.getChildAt(0);
						int top_great = (v_great == null) ? 0 : v_great.getTop();
						currentPlaylist.setAdapter(adapterAll, DragSortListView.ADAPTER_MODE.ALL);
						currentPlaylist.setSelectionFromTop(index_great, top_great);
					}
				}
				else
				{
					try{ dbConnector.updateAllSongsCheckedAll_None(true, mode); }
					catch (Exception e){ try{ dbConnector.updateAllSongsCheckedAll_None(true, mode); }catch (Exception ee) { } }
					ArrayList<TSong> allSongs = new ArrayList<TSong>();
					try{ allSongs = (ArrayList<TSong>) dbConnector.getAllFiles(orderAll); }
					catch (Exception e2){try{ allSongs = (ArrayList<TSong>) dbConnector.getAllFiles(orderAll); } catch (Exception ee2) { }}
					if (MainActivity.isTablet)
						adapterAll = new GroupAdapterAll(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
					else
						adapterAll = new GroupAdapterAll(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
					// Same scroll capture and restore as the other branches, so the list stays
					// where it was after the full reload.
					int index = currentPlaylist.getFirstVisiblePosition();
					View v = currentPlaylist.getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					currentPlaylist.setAdapter(adapterAll, DragSortListView.ADAPTER_MODE.ALL);
					currentPlaylist.setSelectionFromTop(index, top);
				}
			}
		break;
		}
	}
	  	
	/**
	 * Clears every checked mark for whatever list the current mode shows, then rebuilds that list
	 * with a fresh adapter. The scroll position is kept. Modes other than 0 to 6 only reset the
	 * button, vibrate and call repairListView.
	 */
	private void selectNoneButton()
	{
		// The flag is cleared before the test below, so the button always gets the playlist_select
		// drawable here.
		select_all_bool = false;
		int index_great;
		View v_great;
		int topOfFirstItem=0;
		
		if(select_all_bool)
		{
			if(MainActivity.isTablet)select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_select_none));
			else select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_none));
		}   
		else 
		{
			if(MainActivity.isTablet)select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
			else select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
		}
		
		// The vibration lasts 10 ms per intensity step, e.g. an intensity of 3 gives 30 ms. Zero,
		// a negative value or a missing vibrator skips it.
		if(mVibrator!=null)if(vibrator_intensity > 0)mVibrator.vibrate(10*vibrator_intensity);
		
		repairListView();
		
		// Every database call below is tried twice. If both tries throw, the error is dropped. The
		// update is then skipped, or the list stays the empty one made just before, so the view
		// shows no rows instead of failing.
		switch(mode)
		{
			case 0:
				// Each position maps to an SQL ORDER BY clause. A value outside 0 to 7 leaves mode
				// 0 without any reset or reload.
				switch(cancelPostion)
				{
					case 0:
						setDatabaseForGetAllCurrentFiles_selectNONE("play_order_real");
						break;
					case 1:
						setDatabaseForGetAllCurrentFiles_selectNONE("play_order_real DESC");
						break;
					case 2:
						setDatabaseForGetAllCurrentFiles_selectNONE("play_order");
						break;
					case 3:
						setDatabaseForGetAllCurrentFiles_selectNONE("title COLLATE NOCASE ASC");
						break;
					case 4:
						setDatabaseForGetAllCurrentFiles_selectNONE("title COLLATE NOCASE DESC");
						break;
					case 5:
						setDatabaseForGetAllCurrentFiles_selectNONE("album");
						break;
					case 6:
						setDatabaseForGetAllCurrentFiles_selectNONE("artist");
						break;
					case 7:
						setDatabaseForGetAllCurrentFiles_selectNONE("playlist");
						break;	
				}
				break;
				
			// Modes 1 to 5 share one pattern: clear the checks, reload the group list with
			// orderAll, then swap in a new adapter. The update runs before the read, so the
			// fetched rows already carry the cleared state.
			case 1:
				ArrayList<TSong> arraySongs_from_list_temp1 = new ArrayList<TSong>();
				
				// While searching, the clear and the reload both take searchInput, so both follow
				// the current filter and not the whole table.
				if(isSearching)
				{
					try
					 {
						 dbConnector.updateAllSongsCheckedAll_NoneWhereSearch(false, mode,searchInput);
					 }
					 catch(Exception e)
					 {
						 try
						 {
							 dbConnector.updateAllSongsCheckedAll_NoneWhereSearch(false, mode,searchInput);
						 }
						 catch(Exception e1)
						 {}
					 }
					try
					{
						arraySongs_from_list_temp1 = (ArrayList<TSong>) dbConnector.getAllAlbumWhereSearch(searchInput,orderAll);
					}
					catch(Exception e)
					{
						try
						{
							arraySongs_from_list_temp1 = (ArrayList<TSong>) dbConnector.getAllAlbumWhereSearch(searchInput,orderAll);
						}
						catch(Exception e1)
						{}
					}
				}
				else
				{
					 try{
						 dbConnector.updateAllSongsCheckedAll_None(false, mode);
					 }
					 catch(Exception e){
						 try{
							 dbConnector.updateAllSongsCheckedAll_None(false, mode);
						 }
						 catch(Exception e1){}
					 }
					try
					{
						arraySongs_from_list_temp1 = (ArrayList<TSong>) dbConnector.getAllAlbums(orderAll);
					}
					catch(Exception e)
					{
						try
						{
							arraySongs_from_list_temp1 = (ArrayList<TSong>) dbConnector.getAllAlbums(orderAll);
						}
						catch(Exception e1)
						{}
					}
				}
				
				// The layout depends only on MainActivity.isTablet. The adapter is replaced, not
				// refreshed, and is kept in the field for this mode.
				if(MainActivity.isTablet)adapterAlbums = new GroupAdapterAlbums(this, R.layout.tablet_listitem_manage, arraySongs_from_list_temp1);
				else adapterAlbums = new GroupAdapterAlbums(this, R.layout.listitem_manage, arraySongs_from_list_temp1);
				
				// The first visible position and its pixel offset must be read before setAdapter,
				// because setting the adapter resets the scroll. With no children, getChildAt(0)
				// is null and the offset falls back to 0.
				index_great = currentPlaylist.getFirstVisiblePosition();
				v_great = currentPlaylist.getChildAt(0);
				topOfFirstItem = (v_great == null) ? 0 : v_great.getTop();			
				currentPlaylist.setAdapter(adapterAlbums, DragSortListView.ADAPTER_MODE.ALBUM);
				// Restores the list to where it was, e.g. index 12 with top -35 puts row 12 partly
				// scrolled off by 35 px, as before. If the new list is shorter, the list view
				// handles the index.
				currentPlaylist.setSelectionFromTop(index_great, topOfFirstItem);
				
				break;
				
			case 2:
				ArrayList<TSong> arraySongs_from_list_temp2 = new ArrayList<TSong>();
				
				if(isSearching)
				{
					try
					 {
						 dbConnector.updateAllSongsCheckedAll_NoneWhereSearch(false, mode,searchInput);
					 }
					 catch(Exception e)
					 {
						 try
						 {
							 dbConnector.updateAllSongsCheckedAll_NoneWhereSearch(false, mode,searchInput);
						 }
						 catch(Exception e1)
						 {}
					 }
					try
					{
						arraySongs_from_list_temp2 = (ArrayList<TSong>) dbConnector.getAllArtistsWhereSearch(searchInput, orderAll);
					}
					catch(Exception e)
					{
						try
						{
							arraySongs_from_list_temp2 = (ArrayList<TSong>) dbConnector.getAllArtistsWhereSearch(searchInput, orderAll);
						}
						catch(Exception e1)
						{}
					}
				}
				else
				{
					 try{
						 dbConnector.updateAllSongsCheckedAll_None(false, mode);
					 }
					 catch(Exception e){
						 try{
							 dbConnector.updateAllSongsCheckedAll_None(false, mode);
						 }
						 catch(Exception e1){}
					 }
					try
					{
						arraySongs_from_list_temp2 = (ArrayList<TSong>) dbConnector.getAllArtists(orderAll);
					}
					catch(Exception e)
					{
						try
						{
							arraySongs_from_list_temp2 = (ArrayList<TSong>) dbConnector.getAllArtists(orderAll);
						}
						catch(Exception e1)
						{
							
						}
					}
				}
				
				if(MainActivity.isTablet)adapterArtists = new GroupAdapterArtists(this, R.layout.tablet_listitem_manage, arraySongs_from_list_temp2);
				else adapterArtists = new GroupAdapterArtists(this, R.layout.listitem_manage, arraySongs_from_list_temp2);
				
				index_great = currentPlaylist.getFirstVisiblePosition();
				v_great = currentPlaylist.getChildAt(0);
				topOfFirstItem = (v_great == null) ? 0 : v_great.getTop();			
				currentPlaylist.setAdapter(adapterArtists, DragSortListView.ADAPTER_MODE.ARTIST);
				currentPlaylist.setSelectionFromTop(index_great, topOfFirstItem);
				
				break;
			
			case 3:
				ArrayList<TSong> arraySongs_from_list_temp3 = new ArrayList<TSong>();
				
				if(isSearching)
				{
					try
					 {
						 dbConnector.updateAllSongsCheckedAll_NoneWhereSearch(false, mode,searchInput);
					 }
					 catch(Exception e)
					 {
						 try
						 {
							 dbConnector.updateAllSongsCheckedAll_NoneWhereSearch(false, mode,searchInput);
						 }
						 catch(Exception e1)
						 {}
					 }
					try
					{
						arraySongs_from_list_temp3 = (ArrayList<TSong>) dbConnector.getAllPlaylistsWhereSearch(searchInput,orderAll);
					}
					catch(Exception e)
					{
						try
						{
							arraySongs_from_list_temp3 = (ArrayList<TSong>) dbConnector.getAllPlaylistsWhereSearch(searchInput,orderAll);
						}
						catch(Exception e1)
						{}
					}
				}
				else
				{
					 try{
						 dbConnector.updateAllSongsCheckedAll_None(false, mode);
					 }
					 catch(Exception e){
						 try{
							 dbConnector.updateAllSongsCheckedAll_None(false, mode);
						 }
						 catch(Exception e1){}
					 }
					try
					{
						arraySongs_from_list_temp3 = (ArrayList<TSong>) dbConnector.getAllPlaylists(orderAll);
					}
					catch(Exception e)
					{
						try
						{
							arraySongs_from_list_temp3 = (ArrayList<TSong>) dbConnector.getAllPlaylists(orderAll);
						}
						catch(Exception e1)
						{}
					}
				}
				
				if(MainActivity.isTablet)adapterPlaylists = new GroupAdapterPlaylists(this, R.layout.tablet_listitem_manage, arraySongs_from_list_temp3);
				else adapterPlaylists = new GroupAdapterPlaylists(this, R.layout.listitem_manage, arraySongs_from_list_temp3);
				
				index_great = currentPlaylist.getFirstVisiblePosition();
				v_great = currentPlaylist.getChildAt(0);
				topOfFirstItem = (v_great == null) ? 0 : v_great.getTop();			
				currentPlaylist.setAdapter(adapterPlaylists, DragSortListView.ADAPTER_MODE.PLAYLIST);
				currentPlaylist.setSelectionFromTop(index_great, topOfFirstItem);
				
				break;
			
			case 4:
				ArrayList<TSong> arraySongs_from_list_temp4 = new ArrayList<TSong>();
				
				if(isSearching)
				{
					try
					 {
						 dbConnector.updateAllSongsCheckedAll_NoneWhereSearch(false, mode,searchInput);
					 }
					 catch(Exception e)
					 {
						 try
						 {
							 dbConnector.updateAllSongsCheckedAll_NoneWhereSearch(false, mode,searchInput);
						 }
						 catch(Exception e1)
						 {}
					 }
					try
					{
						arraySongs_from_list_temp4 = (ArrayList<TSong>) dbConnector.getAllFoldersWhereSearch(searchInput,orderAll);
					}
					catch(Exception e)
					{
						try
						{
							arraySongs_from_list_temp4 = (ArrayList<TSong>) dbConnector.getAllFoldersWhereSearch(searchInput,orderAll);
						}
						catch(Exception e1)
						{}
					}
				}
				else
				{
					 try{
						 dbConnector.updateAllSongsCheckedAll_None(false, mode);
					 }
					 catch(Exception e){
						 try{
							 dbConnector.updateAllSongsCheckedAll_None(false, mode);
						 }
						 catch(Exception e1){}
					 }
					try
					{
						arraySongs_from_list_temp4 = (ArrayList<TSong>) dbConnector.getAllFolders(orderAll);
					}
					catch(Exception e)
					{
						try
						{
							arraySongs_from_list_temp4 = (ArrayList<TSong>) dbConnector.getAllFolders(orderAll);
						}
						catch(Exception e1)
						{}
					}
				}
					
				if(MainActivity.isTablet)adapterFolders = new GroupAdapterFolders(this, R.layout.tablet_listitem_manage, arraySongs_from_list_temp4);
				else adapterFolders = new GroupAdapterFolders(this, R.layout.listitem_manage, arraySongs_from_list_temp4);
				
				index_great = currentPlaylist.getFirstVisiblePosition();
				v_great = currentPlaylist.getChildAt(0);
				topOfFirstItem = (v_great == null) ? 0 : v_great.getTop();			
				currentPlaylist.setAdapter(adapterFolders, DragSortListView.ADAPTER_MODE.FOLDER);
				currentPlaylist.setSelectionFromTop(index_great, topOfFirstItem);
					
				break;
				
			case 5:
				ArrayList<TSong> arraySongs_from_list_temp5 = new ArrayList<TSong>();
				
				if(isSearching)
				{
					try
					 {
						 dbConnector.updateAllSongsCheckedAll_NoneWhereSearch(false, mode,searchInput);
					 }
					 catch(Exception e)
					 {
						 try
						 {
							 dbConnector.updateAllSongsCheckedAll_NoneWhereSearch(false, mode,searchInput);
						 }
						 catch(Exception e1)
						 {}
					 }
					try
					{
						arraySongs_from_list_temp5 = (ArrayList<TSong>) dbConnector.getAllFilesRECWhereSearch(searchInput,orderAll);
					}
					catch(Exception e)
					{
						try
						{
							arraySongs_from_list_temp5 = (ArrayList<TSong>) dbConnector.getAllFilesRECWhereSearch(searchInput,orderAll);
						}
						catch(Exception e1)
						{}
					}
				}
				else
				{
					 try{
						 dbConnector.updateAllSongsCheckedAll_None(false, mode);
					 }
					 catch(Exception e){
						 try{
							 dbConnector.updateAllSongsCheckedAll_None(false, mode);
						 }
						 catch(Exception e1){}
					 }
					try
					{
						arraySongs_from_list_temp5 = (ArrayList<TSong>) dbConnector.getAllRECFiles(orderAll);
					}
					catch(Exception e)
					{
						try
						{
							arraySongs_from_list_temp5 = (ArrayList<TSong>) dbConnector.getAllRECFiles(orderAll);
						}
						catch(Exception e1)
						{}
					}
				}
					
				// The recording list reuses GroupAdapterAll but is tagged ADAPTER_MODE.REC, and is
				// stored in adapterRec, apart from adapterAll.
				if(MainActivity.isTablet)adapterRec = new GroupAdapterAll(this, R.layout.tablet_listitem_manage, arraySongs_from_list_temp5);
				else adapterRec = new GroupAdapterAll(this, R.layout.listitem_manage, arraySongs_from_list_temp5);
				
				index_great = currentPlaylist.getFirstVisiblePosition();
				v_great = currentPlaylist.getChildAt(0);
				topOfFirstItem = (v_great == null) ? 0 : v_great.getTop();			
				currentPlaylist.setAdapter(adapterRec, DragSortListView.ADAPTER_MODE.REC);
				currentPlaylist.setSelectionFromTop(index_great, topOfFirstItem);
					
				break;
					
			// Mode 6 has two levels: the songs of one open group, or all files when no group is
			// open.
			case 6:
				
				// a visible back button means a nested list (album, artist, playlist or folder) is open
				if(back_button.getVisibility()==View.VISIBLE)
				{
					// Only the first group whose sentinel is set gets handled. If all four are
					// unset while the back button shows, nothing is cleared or reloaded.
					if(idOfAlbum != -1)
					{
						// The nested path clears only the songs of this one group and ignores
						// searchInput. The reload uses orderNestedAll.
						final int id_of_album = idOfAlbum;
								
						try
						{
							dbConnector.setToCheckedForAllSongsInCurrentAlbumForFalse(id_of_album);
						}
						catch(Exception e)
						{
							try
							{
								dbConnector.setToCheckedForAllSongsInCurrentAlbumForFalse(id_of_album);
							}
							catch(Exception e1)
							{}
						}
						
						ArrayList<TSong> arraySongs_from_list_temp6 = new ArrayList<TSong>();
						
						
						try
						{
							arraySongs_from_list_temp6 = (ArrayList<TSong>) dbConnector.getAllFilesAccordingToAlbum(id_of_album,orderNestedAll);
						}
						catch(Exception e)
						{
							try
							{
								arraySongs_from_list_temp6 = (ArrayList<TSong>) dbConnector.getAllFilesAccordingToAlbum(id_of_album,orderNestedAll);
							}
							catch(Exception e1)
							{}
						}
							
						if(MainActivity.isTablet)adapterAll = new GroupAdapterAll(this, R.layout.tablet_listitem_manage, arraySongs_from_list_temp6);
						else adapterAll = new GroupAdapterAll(this, R.layout.listitem_manage, arraySongs_from_list_temp6);
						
						index_great = currentPlaylist.getFirstVisiblePosition();
						v_great = currentPlaylist.getChildAt(0);
						topOfFirstItem = (v_great == null) ? 0 : v_great.getTop();			
						// Nested song lists always use ADAPTER_MODE.ALL, whatever kind of group
						// holds them.
						currentPlaylist.setAdapter(adapterAll, DragSortListView.ADAPTER_MODE.ALL);
						currentPlaylist.setSelectionFromTop(index_great, topOfFirstItem);
					}
					else if(idOfArtist != -1)
					{
						final int id_of_artist = idOfArtist;
								
						try
						{
							dbConnector.setToCheckedForAllSongsInCurrentArtistForFalse(id_of_artist);
						}
						catch(Exception e)
						{
							try
							{
								dbConnector.setToCheckedForAllSongsInCurrentArtistForFalse(id_of_artist);
							}
							catch(Exception e1)
							{}
						}
						
						ArrayList<TSong> arraySongs_from_list_temp6 = new ArrayList<TSong>();
						
						
						try
						{
							arraySongs_from_list_temp6 = (ArrayList<TSong>) dbConnector.getAllFilesAccordingToArtist(id_of_artist,orderNestedAll);
						}
						catch(Exception e)
						{
							try
							{
								arraySongs_from_list_temp6 = (ArrayList<TSong>) dbConnector.getAllFilesAccordingToArtist(id_of_artist,orderNestedAll);
							}
							catch(Exception e1)
							{}
						}
							
						if(MainActivity.isTablet)adapterAll = new GroupAdapterAll(this, R.layout.tablet_listitem_manage, arraySongs_from_list_temp6);
						else adapterAll = new GroupAdapterAll(this, R.layout.listitem_manage, arraySongs_from_list_temp6);
						
						index_great = currentPlaylist.getFirstVisiblePosition();
						v_great = currentPlaylist.getChildAt(0);
						topOfFirstItem = (v_great == null) ? 0 : v_great.getTop();			
						currentPlaylist.setAdapter(adapterAll, DragSortListView.ADAPTER_MODE.ALL);
						currentPlaylist.setSelectionFromTop(index_great, topOfFirstItem);
					}
					else if(idOfPlaylist != -1)
					{
						final int id_of_playlist = idOfPlaylist;
								
						try
						{
							dbConnector.setToCheckedForAllSongsInCurrentPlaylistForFalse(id_of_playlist);
						}
						catch(Exception e)
						{
							try
							{
								dbConnector.setToCheckedForAllSongsInCurrentPlaylistForFalse(id_of_playlist);
							}
							catch(Exception e1)
							{}
						}
							
						ArrayList<TSong> arraySongs_from_list_temp6 = new ArrayList<TSong>();
						
						
						try
						{
							arraySongs_from_list_temp6 = (ArrayList<TSong>) dbConnector.getAllFilesAccordingToPlaylist(id_of_playlist,orderNestedAll);
						}
						catch(Exception e)
						{
							try
							{
								arraySongs_from_list_temp6 = (ArrayList<TSong>) dbConnector.getAllFilesAccordingToPlaylist(id_of_playlist,orderNestedAll);
							}
							catch(Exception e1)
							{}
						}
							
						if(MainActivity.isTablet)adapterAll = new GroupAdapterAll(this, R.layout.tablet_listitem_manage, arraySongs_from_list_temp6);
						else adapterAll = new GroupAdapterAll(this, R.layout.listitem_manage, arraySongs_from_list_temp6);
						
						index_great = currentPlaylist.getFirstVisiblePosition();
						v_great = currentPlaylist.getChildAt(0);
						topOfFirstItem = (v_great == null) ? 0 : v_great.getTop();			
						currentPlaylist.setAdapter(adapterAll, DragSortListView.ADAPTER_MODE.ALL);
						currentPlaylist.setSelectionFromTop(index_great, topOfFirstItem);		
					}
					else if(pathOfFolder.equals("-1") == false)
					{
						final String path_of_folder = pathOfFolder;
								
						try
						{
							dbConnector.setToCheckedForAllSongsInCurrentFolderForFalse(path_of_folder);
						}
						catch(Exception e)
						{
							try
							{
								dbConnector.setToCheckedForAllSongsInCurrentFolderForFalse(path_of_folder);
							}
							catch(Exception e1)
							{}
						}
							
						ArrayList<TSong> arraySongs_from_list_temp6 = new ArrayList<TSong>();
						
						
						try
						{
							arraySongs_from_list_temp6 = (ArrayList<TSong>) dbConnector.getAllFilesAccordingToFolder(path_of_folder,orderNestedAll);
						}
						catch(Exception e)
						{
							try
							{
								arraySongs_from_list_temp6 = (ArrayList<TSong>) dbConnector.getAllFilesAccordingToFolder(path_of_folder,orderNestedAll);
							}
							catch(Exception e1)
							{}
						}
							
						if(MainActivity.isTablet)adapterAll = new GroupAdapterAll(this, R.layout.tablet_listitem_manage, arraySongs_from_list_temp6);
						else adapterAll = new GroupAdapterAll(this, R.layout.listitem_manage, arraySongs_from_list_temp6);
						
						index_great = currentPlaylist.getFirstVisiblePosition();
						v_great = currentPlaylist.getChildAt(0);
						topOfFirstItem = (v_great == null) ? 0 : v_great.getTop();			
						currentPlaylist.setAdapter(adapterAll, DragSortListView.ADAPTER_MODE.ALL);
						currentPlaylist.setSelectionFromTop(index_great, topOfFirstItem);
							
					}
				}
				else
				{
					// With no group open, mode 6 behaves like modes 1 to 5 but over all files,
					// using getAllFiles or getAllFilesWhereSearch.
					ArrayList<TSong> arraySongs_from_list_temp6 = new ArrayList<TSong>();
							
					if(isSearching)
					{
						 try
						 {
							 dbConnector.updateAllSongsCheckedAll_NoneWhereSearch(false, mode,searchInput);
						 }
						 catch(Exception e)
						 {
							 try
							 {
								 dbConnector.updateAllSongsCheckedAll_NoneWhereSearch(false, mode,searchInput);
							 }
							 catch(Exception e1)
							 {}
						 }
						try
						{
							arraySongs_from_list_temp6 = (ArrayList<TSong>) dbConnector.getAllFilesWhereSearch(searchInput,orderAll);
						}
						catch(Exception e)
						{
							
							try
							{
								arraySongs_from_list_temp6 = (ArrayList<TSong>) dbConnector.getAllFilesWhereSearch(searchInput,orderAll);
							}
							catch(Exception e1)
							{}
						}
					}
					else
					{
						 try{
							 dbConnector.updateAllSongsCheckedAll_None(false, mode);
						 }
						 catch(Exception e){
							 try{
								 dbConnector.updateAllSongsCheckedAll_None(false, mode);
							 }
							 catch(Exception e1){}
						 }
						try
						{
							arraySongs_from_list_temp6 = (ArrayList<TSong>) dbConnector.getAllFiles(orderAll);
						}
						catch(Exception e)
						{ 
							try
							{
								arraySongs_from_list_temp6 = (ArrayList<TSong>) dbConnector.getAllFiles(orderAll);
							}
							catch(Exception e1)
							{}
						}
					}
						
					if(MainActivity.isTablet)adapterAll = new GroupAdapterAll(this, R.layout.tablet_listitem_manage, arraySongs_from_list_temp6);
					else adapterAll = new GroupAdapterAll(this, R.layout.listitem_manage, arraySongs_from_list_temp6);
					
					index_great = currentPlaylist.getFirstVisiblePosition();
					v_great = currentPlaylist.getChildAt(0);
					topOfFirstItem = (v_great == null) ? 0 : v_great.getTop();			
					currentPlaylist.setAdapter(adapterAll, DragSortListView.ADAPTER_MODE.ALL);
					currentPlaylist.setSelectionFromTop(index_great, topOfFirstItem);
				}
						
				break;
		}	
	}

	/* local alert messages */
	public void showAlertMessage(Context context, final String text, int timeInMs) {

		/* CLOSE_BUTTON listener for toast */
		toast_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// vibrate
				if (mVibrator!=null&&vibrator_intensity>0) mVibrator.vibrate(vibrator_intensity*10);  
				toast_layout_root.setVisibility(View.GONE);
				toast_isLocked = false;
				if (toast_handler!=null&&fifo!=null) {
					toast_handler.removeCallbacks(toast_runnable);
					// Clearing the queue makes the next call start a new run instead of appending
					// to a stopped one.
					fifo.clear();
				}
				if (MainActivity.isTablet) {
					toast_locker.setBackgroundResource(R.drawable.tablet_play_unlock);
					if (MainActivity.isXhdpiOrHdpiTablet) {
						try {
							toast_locker.getLayoutParams().width = (int) getResources().getDimension(R.dimen.image_size59);
							toast_locker.getLayoutParams().height = (int) getResources().getDimension(R.dimen.image_size50);					
						} catch (Exception e) {
						}
					}
				}
				else toast_locker.setBackgroundResource(R.drawable.play_unlock);

			}
		});

		/* LOCK_BUTTON listener for toast */
		toast_locker.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// vibrate
				if (mVibrator!=null&&vibrator_intensity>0) mVibrator.vibrate(vibrator_intensity*10);

				if (toast_isLocked) { // unlock!
					toast_isLocked = false;

					if (MainActivity.isTablet) {
						toast_locker.setBackgroundResource(R.drawable.tablet_play_unlock);
						if (MainActivity.isXhdpiOrHdpiTablet) {
							try {
								toast_locker.getLayoutParams().width = (int) getResources().getDimension(R.dimen.image_size59);
								toast_locker.getLayoutParams().height = (int) getResources().getDimension(R.dimen.image_size50);					
							} catch (Exception e) {
							}
						}						
					}
					else toast_locker.setBackgroundResource(R.drawable.play_unlock);

					// empty Fifo				
					if (fifo.size() < 1) {
						toast_text.setVisibility(View.GONE);
					} else {
						// Resumes the countdown at once with the counters left from before the
						// lock.
						toast_handler.postDelayed(toast_runnable, 0);
					}

				} else { // lock!
					toast_isLocked = true;
					if (MainActivity.isTablet) {
						toast_locker.setBackgroundResource(R.drawable.tablet_play_lock);
						if (MainActivity.isXhdpiOrHdpiTablet) {
							try {
								toast_locker.getLayoutParams().width = (int) getResources().getDimension(R.dimen.image_size50);
								toast_locker.getLayoutParams().height = (int) getResources().getDimension(R.dimen.image_size50);					
							} catch (Exception e) {
							}
						}						
					}
					else toast_locker.setBackgroundResource(R.drawable.play_lock);

					// Stopping the runnable keeps the message on screen until unlocked.
					toast_handler.removeCallbacks(toast_runnable);
				}
			}
		});		


		// The first queue entry is the message on screen and stays queued until its time ends, so
		// an empty queue means no countdown is running and a new one starts here.
		if (fifo.size() < 1) { // execute only when fifo empty - start of run
			fifo.add(text);
			toast_text.setText(text);
			toast_layout_root.setVisibility(View.VISIBLE);
			toast_layout_root.bringToFront();

			// Handler - timer approach
			toast_pocitadlo = 1000;
			toast_max = _note_duration;
			// Time left after the first 1000 ms tick; _note_duration 3000 leaves 2000.
			toast_pocitadlo_rastuce = toast_max - toast_pocitadlo;
			toast_boolean = false;

			toast_handler = new Handler();

			toast_runnable = new Runnable() {
				public void run() {

					if (toast_boolean) { // remove first text from the queue and postDelayed again with toast_pocitadlo = 1000ms
						toast_boolean = false;

						toast_pocitadlo = 1000; // reset starts all over again
						toast_pocitadlo_rastuce = toast_max - toast_pocitadlo;

						if (fifo.size() > 1) {
							fifo.removeFirst();
							toast_text.setText(fifo.getFirst());
						}
						toast_handler.postDelayed(this, toast_pocitadlo);

					} else if (fifo.size() < 2) {//normal behaviour, no messages waiting

						// Clamps the last tick to the time left. With _note_duration 3000 the
						// runnable runs at 1000 ms (1000 left), then at 2000 ms the tick drops to
						// 0 and the toast hides.
						if (toast_pocitadlo_rastuce - toast_pocitadlo < toast_pocitadlo) toast_pocitadlo = toast_pocitadlo_rastuce - toast_pocitadlo;
						toast_pocitadlo_rastuce = toast_pocitadlo_rastuce - toast_pocitadlo;
						if (toast_pocitadlo <= 0) {
							if (!toast_isLocked) toast_layout_root.setVisibility(View.GONE);
							if (fifo.size() > 0) fifo.removeFirst();
							// Ends the loop; the next call sees an empty queue and builds a new
							// runnable.
							toast_handler.removeCallbacks(this);
						} else {
							toast_handler.postDelayed(this, toast_pocitadlo);
						}

					} else { // waiting message

						// Another message waits: the current one stays _overlap_duration ms more,
						// then the boolean branch shows the next with a fresh countdown.
						toast_boolean = true;
						toast_pocitadlo = _overlap_duration;
						toast_handler.postDelayed(this, toast_pocitadlo);

					}

				}
			};

			toast_handler.postDelayed(toast_runnable, toast_pocitadlo); 

		} else {
			// A countdown is already running and will pick this message up, so no second runnable
			// is posted.
			fifo.add(text);
			toast_layout_root.setVisibility(View.VISIBLE);
			toast_layout_root.bringToFront();
		}

	}

	@Override
	public void onClick(View v) {
		// Runs before the switch, so even the early returns leave add and select enabled.
		enabledAddAndSelect();

		// Built on every click, so each mode switch reads the stored sort orders fresh.
		PreferencesSettings preference = new PreferencesSettings(PlaylistActivity.this);
		this.repairListView();

		switch (v.getId()) {
			case R.id.mode_current:
				if (this.buttonModeCurrent_checked) {
					return;
				}

				// Switching mode clears the select-all state, so the button shows its select icon
				// again.
				select_all_bool = false;

				if (select_all_bool) {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_select_none));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_none));
					}
				}
				else {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
					}
				}

				// Defaults applied on every mode switch. The create button and spinner are hidden
				// and the order button is shown; a mode can then override these.
				createPlaylistButton.setVisibility(View.GONE);
				spinner_eq_current_lin_layout.setVisibility(View.GONE);

				this.isSearching = false;
				this.order_allButton.setVisibility(View.VISIBLE);

				if (v.getId() != R.id.mode_current) {
					this.goToCreateTempPlaylist = true;
					this.defaultFromReal = true;
				}

				// Vibration lasts 10 ms per intensity step, so an intensity of 3 gives 30 ms. An
				// intensity of zero or below gives no vibration.
				if (mVibrator != null) {
					if (vibrator_intensity > 0) {
						mVibrator.vibrate(10 * vibrator_intensity);
					}
				}

				// Overrides the defaults above: the current queue shows the create button and
				// spinner, but not the order button.
				this.createPlaylistButton.setVisibility(View.VISIBLE);
				this.spinner_eq_current_lin_layout.setVisibility(View.VISIBLE);

				this.order_allButton.setVisibility(View.GONE);

				this.idOfAlbum = -1;
				this.idOfArtist = -1;
				this.idOfPlaylist = -1;
				this.pathOfFolder = "-1";

				// Exactly one mode flag is true after a switch. The other six are cleared and
				// their backgrounds reset, which lets the early-return checks work on the next
				// click.
				this.changeBackgroundPressed(buttonModeCurrent);
				this.buttonModeCurrent_checked = true;

				this.buttonModeAlbums_checked = false;
				this.buttonModeArtists_checked = false;
				this.buttonModePlaylists_checked = false;
				this.buttonModeAll_checked = false;
				this.buttonModeRec_checked = false;
				this.buttonModeFolders_checked = false;

				this.changeBackground(this.buttonModeAlbums);
				this.changeBackground(this.buttonModeArtists);
				this.changeBackground(this.buttonModePlaylists);
				this.changeBackground(this.buttonModeAll);
				this.changeBackground(this.buttonModeRec);
				this.changeBackground(this.buttonModeFolders);

				ArrayList<TSong> allSongs = new ArrayList<TSong>();

				// cancelPostion picks the ordering of the queue. 0 and 1 sort by play_order_real
				// ascending and descending, 2 by play_order, 3 and 4 by title ascending and
				// descending ignoring case, 5 by album, 6 by artist and 7 by playlist. Each string
				// has the form of an SQLite ORDER BY term.
				switch (cancelPostion) {
					case 0:
						try {
							// Each database call is tried a second time if the first throws. A
							// second failure is ignored, and the list keeps whatever it held
							// before, here the empty list.
							this.dbConnector.updateAllSongsChecked();
						}
						catch (Exception ex1) {
							try {
								this.dbConnector.updateAllSongsChecked();
							}
							catch (Exception ex2) {
							}
						}

						// Resets play_order_real only once per raised refresh flag. Clearing the
						// flag stops the next switch from resetting the order again.
						if (refresh) {
							try {
								dbConnector.resetPlayOrderReal();
							}
							catch (Exception ex1) {
								try {
									dbConnector.resetPlayOrderReal();
								}
								catch (Exception ex2) {
								}
							}

							this.refresh = false;
						}
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
						}
						catch (Exception ex1) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
							}
							catch (Exception ex2) {
							}
						}
						break;
					case 1:
						try {
							this.dbConnector.updateAllSongsChecked();
						}
						catch (Exception ex1) {
							try {
								this.dbConnector.updateAllSongsChecked();
							}
							catch (Exception ex2) {
							}
						}

						if (refresh) {
							try {
								dbConnector.resetPlayOrderReal();
							}
							catch (Exception ex1) {
								try {
									dbConnector.resetPlayOrderReal();
								}
								catch (Exception ex2) {
								}
							}

							this.refresh = false;
						}
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real DESC");
						}
						catch (Exception ex1) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real DESC");
							}
							catch (Exception ex2) {
							}
						}
						break;
					case 2:
						try {
							this.dbConnector.updateAllSongsChecked();
						}
						catch (Exception ex1) {
							try {
								this.dbConnector.updateAllSongsChecked();
							}
							catch (Exception ex2) {
							}
						}

						if (refresh) {
							try {
								dbConnector.resetPlayOrderReal();
							}
							catch (Exception ex1) {
								try {
									dbConnector.resetPlayOrderReal();
								}
								catch (Exception ex2) {
								}
							}

							this.refresh = false;
						}
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order");
						}
						catch (Exception ex1) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order");
							}
							catch (Exception ex2) {
							}
						}
						break;
					case 3:
						try {
							this.dbConnector.updateAllSongsChecked();
						}
						catch (Exception ex1) {
							try {
								this.dbConnector.updateAllSongsChecked();
							}
							catch (Exception ex2) {
							}
						}

						if (refresh) {
							try {
								dbConnector.resetPlayOrderReal();
							}
							catch (Exception ex1) {
								try {
									dbConnector.resetPlayOrderReal();
								}
								catch (Exception ex2) {
								}
							}

							this.refresh = false;
						}
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("title COLLATE NOCASE ASC");
						}
						catch (Exception ex1) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("title COLLATE NOCASE ASC");
							}
							catch (Exception ex2) {
							}
						}
						break;
					case 4:
						try {
							this.dbConnector.updateAllSongsChecked();
						}
						catch (Exception ex1) {
							try {
								this.dbConnector.updateAllSongsChecked();
							}
							catch (Exception ex2) {
							}
						}

						if (refresh) {
							try {
								dbConnector.resetPlayOrderReal();
							}
							catch (Exception ex1) {
								try {
									dbConnector.resetPlayOrderReal();
								}
								catch (Exception ex2) {
								}
							}

							this.refresh = false;
						}
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("title COLLATE NOCASE DESC");
						}
						catch (Exception ex1) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("title COLLATE NOCASE DESC");
							}
							catch (Exception ex2) {
							}
						}
						break;
					case 5:
						try {
							this.dbConnector.updateAllSongsChecked();
						}
						catch (Exception ex1) {
							try {
								this.dbConnector.updateAllSongsChecked();
							}
							catch (Exception ex2) {
							}
						}

						if (refresh) {
							try {
								dbConnector.resetPlayOrderReal();
							}
							catch (Exception ex1) {
								try {
									dbConnector.resetPlayOrderReal();
								}
								catch (Exception ex2) {
								}
							}

							this.refresh = false;
						}
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("album");
						}
						catch (Exception ex1) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("album");
							}
							catch (Exception ex2) {
							}
						}
						break;
					case 6:
						try {
							this.dbConnector.updateAllSongsChecked();
						}
						catch (Exception ex1) {
							try {
								this.dbConnector.updateAllSongsChecked();
							}
							catch (Exception ex2) {
							}
						}

						if (refresh) {
							try {
								dbConnector.resetPlayOrderReal();
							}
							catch (Exception ex1) {
								try {
									dbConnector.resetPlayOrderReal();
								}
								catch (Exception ex2) {
								}
							}

							this.refresh = false;
						}
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("artist");
						}
						catch (Exception ex1) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("artist");
							}
							catch (Exception ex2) {
							}
						}
						break;
					case 7:
						try {
							this.dbConnector.updateAllSongsChecked();
						}
						catch (Exception ex1) {
							try {
								this.dbConnector.updateAllSongsChecked();
							}
							catch (Exception ex2) {
							}
						}

						if (refresh) {
							try {
								dbConnector.resetPlayOrderReal();
							}
							catch (Exception ex1) {
								try {
									dbConnector.resetPlayOrderReal();
								}
								catch (Exception ex2) {
								}
							}

							this.refresh = false;
						}
						try {
							allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("playlist");
						}
						catch (Exception ex1) {
							try {
								allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("playlist");
							}
							catch (Exception ex2) {
							}
						}
						break;
				}

				this.noItems.setVisibility(View.GONE);

				// With nothing to show, the action controls are hidden so no action can run on an
				// empty list.
				if (allSongs.size() < 1) {
					this.noItems.setVisibility(View.VISIBLE);
					this.add_remove.setVisibility(View.GONE);
					this.select_all.setVisibility(View.GONE);
					this.spinner_eq_current_lin_layout.setVisibility(View.GONE);
					this.createPlaylistButton.setVisibility(View.GONE);
				}
				else {
					if (MainActivity.isTablet) {
						this.add_remove.setBackgroundResource(R.drawable.tablet_playlist_remove);
					}
					else {
						this.add_remove.setBackgroundResource(R.drawable.playlist_remove);
					}
					this.add_remove.setVisibility(View.VISIBLE);
					this.select_all.setVisibility(View.VISIBLE);
					this.spinner_eq_current_lin_layout.setVisibility(View.VISIBLE);
					this.createPlaylistButton.setVisibility(View.VISIBLE);
					// The tag tells later handlers what add_remove does in this mode. It is
					// "remove" here and an "add" variant in every other mode.
					this.add_remove.setTag("remove");
				}

				if (MainActivity.isTablet) {
					this.adapterCurrent = new GroupAdapterCurrent(this, R.layout.tablet_listitem_manage, allSongs);
				}
				else {
					this.adapterCurrent = new GroupAdapterCurrent(this, R.layout.listitem_manage, allSongs);
				}

				// The scroll position is saved before the adapter is replaced and restored
				// afterwards, so the queue reopens at the same row and pixel offset. If no child
				// is laid out, the offset is 0. Only this mode keeps its position; the others
				// start from the top.
				int index_great = this.currentPlaylist.getFirstVisiblePosition();
				View v_great = this.currentPlaylist.getChildAt(0);

				int i = (v_great == null ? 0 : v_great.getTop());

				// The ADAPTER_MODE passed with each adapter has to match the mode set just below.
				this.currentPlaylist.setAdapter(this.adapterCurrent, DragSortListView.ADAPTER_MODE.CURRENT);

				this.currentPlaylist.setSelectionFromTop(index_great, i);

				// Only the current-queue mode installs the drop listener, so rows are reordered
				// only here.
				this.currentPlaylist.setDropListener(this.onDrop);
				this.mode = 0;
				this.nadpis.setText(this.getString(R.string.playlistactivity_current_playlist));
				this.back_button.setVisibility(View.GONE);
				this.searchLook.setVisibility(View.VISIBLE);

				// A pending search-visible flag is acted on once. The search widgets are shown and
				// the flag is cleared.
				if (this.isSearchVisible) {
					this.searchEditText.setVisibility(View.VISIBLE);
					this.searchOk.setVisibility(View.VISIBLE);
					this.searchCancel.setVisibility(View.VISIBLE);

					this.isSearchVisible = false;
				}

				// The empty-state text fades in only when it is showing.
				if (this.noItems.getVisibility() == View.VISIBLE) {
					this.noItems.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				}

				this.currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

				v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				break;
			// The image button forwards the click to its mode layout.
			case R.id.mode_current_image_button:
				// The image button forwards the click to its mode layout.
				this.buttonModeCurrent.performClick();
				return;
			case R.id.mode_artists:
				if (this.buttonModeArtists_checked) {
					return;
				}

				select_all_bool = false;

				if (select_all_bool) {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_select_none));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_none));
					}
				}
				else {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
					}
				}

				createPlaylistButton.setVisibility(View.GONE);
				spinner_eq_current_lin_layout.setVisibility(View.GONE);

				this.isSearching = false;
				this.order_allButton.setVisibility(View.VISIBLE);

				// Every mode except current sets these two flags when it is chosen.
				if (v.getId() != R.id.mode_current) {
					this.goToCreateTempPlaylist = true;
					this.defaultFromReal = true;
				}

				if (mVibrator != null) {
					if (vibrator_intensity > 0) {
						mVibrator.vibrate(10 * vibrator_intensity);
					}
				}

				// Artists keep their own top-level and nested sort orders in preferences.
				this.orderAll = preference.getOrderArtist();
				this.orderNestedAll = preference.getNestedOrderArtist();

				this.idOfAlbum = -1;
				this.idOfArtist = -1;
				this.idOfPlaylist = -1;
				this.pathOfFolder = "-1";

				this.changeBackgroundPressed(buttonModeArtists);
				this.buttonModeArtists_checked = true;

				this.buttonModeCurrent_checked = false;
				this.buttonModeAlbums_checked = false;
				this.buttonModePlaylists_checked = false;
				this.buttonModeAll_checked = false;
				this.buttonModeRec_checked = false;
				this.buttonModeFolders_checked = false;

				this.changeBackground(this.buttonModeCurrent);
				this.changeBackground(this.buttonModeAlbums);
				this.changeBackground(this.buttonModePlaylists);
				this.changeBackground(this.buttonModeAll);
				this.changeBackground(this.buttonModeRec);
				this.changeBackground(this.buttonModeFolders);

				// The checked state of songs is cleared before the new list is loaded. As in every
				// mode, a failure is retried once and then ignored.
				try {
					this.dbConnector.updateAllSongsChecked();
				}
				catch (Exception ex1) {
					try {
						this.dbConnector.updateAllSongsChecked();
					}
					catch (Exception ex2) {
					}
				}

				// files is declared in this case but lives in the scope of the whole switch, so
				// later cases reuse it. Each later case assigns it before reading it, as the next
				// mode does with files = new ArrayList.
				ArrayList<TSong> files = new ArrayList<TSong>();

				try {
					// If both attempts throw, files stays the empty list and the view shows the
					// no-items state.
					files = (ArrayList<TSong>) dbConnector.getAllArtists(orderAll);
				}
				catch (Exception ex1) {
					try {
						files = (ArrayList<TSong>) dbConnector.getAllArtists(orderAll);
					}
					catch (Exception ex2) {
					}
				}

				this.noItems.setVisibility(View.GONE);

				// In browse modes the order button is also hidden when the list is empty.
				if (files.size() < 1) {
					this.noItems.setVisibility(View.VISIBLE);
					this.add_remove.setVisibility(View.GONE);
					this.select_all.setVisibility(View.GONE);
					this.order_allButton.setVisibility(View.GONE);
				}
				else {
					if (MainActivity.isTablet) {
						this.add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
					}
					else {
						this.add_remove.setBackgroundResource(R.drawable.playlist_add);
					}
					this.add_remove.setVisibility(View.VISIBLE);
					this.select_all.setVisibility(View.VISIBLE);
					this.order_allButton.setVisibility(View.VISIBLE);
					// Marks add_remove as adding the selected artists, for whichever handler reads
					// the tag.
					this.add_remove.setTag("add_artists");
				}

				if (MainActivity.isTablet) {
					this.adapterArtists = new GroupAdapterArtists(this, R.layout.tablet_listitem_manage, files);
				}
				else {
					this.adapterArtists = new GroupAdapterArtists(this, R.layout.listitem_manage, files);
				}

				this.currentPlaylist.setAdapter(this.adapterArtists, DragSortListView.ADAPTER_MODE.ARTIST);
				this.mode = 2;
				this.nadpis.setText(this.getString(R.string.playlistactivity_artist));
				this.back_button.setVisibility(View.GONE);
				this.searchLook.setVisibility(View.VISIBLE);

				if (this.isSearchVisible) {
					this.searchEditText.setVisibility(View.VISIBLE);
					this.searchOk.setVisibility(View.VISIBLE);
					this.searchCancel.setVisibility(View.VISIBLE);

					this.isSearchVisible = false;
				}

				if (this.noItems.getVisibility() == View.VISIBLE) {
					this.noItems.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				}

				this.currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

				v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				break;
			case R.id.mode_artists_image_button:
				this.buttonModeArtists.performClick();
				return;
			case R.id.mode_all:
				if (this.buttonModeAll_checked) {
					return;
				}

				select_all_bool = false;

				if (select_all_bool) {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_select_none));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_none));
					}
				}
				else {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
					}
				}

				createPlaylistButton.setVisibility(View.GONE);
				spinner_eq_current_lin_layout.setVisibility(View.GONE);

				this.isSearching = false;
				this.order_allButton.setVisibility(View.VISIBLE);

				if (v.getId() != R.id.mode_current) {
					this.goToCreateTempPlaylist = true;
					this.defaultFromReal = true;
				}

				if (mVibrator != null) {
					if (vibrator_intensity > 0) {
						mVibrator.vibrate(10 * vibrator_intensity);
					}
				}

				// All songs have only a top-level order, so orderNestedAll keeps its earlier
				// value.
				this.orderAll = preference.getOrderAll();
				this.idOfAlbum = -1;
				this.idOfArtist = -1;
				this.idOfPlaylist = -1;
				this.pathOfFolder = "-1";

				this.changeBackgroundPressed(buttonModeAll);
				this.buttonModeAll_checked = true;

				this.buttonModeCurrent_checked = false;
				this.buttonModeAlbums_checked = false;
				this.buttonModeArtists_checked = false;
				this.buttonModePlaylists_checked = false;
				this.buttonModeRec_checked = false;
				this.buttonModeFolders_checked = false;

				this.changeBackground(this.buttonModeCurrent);
				this.changeBackground(this.buttonModeAlbums);
				this.changeBackground(this.buttonModeArtists);
				this.changeBackground(this.buttonModePlaylists);
				this.changeBackground(this.buttonModeRec);
				this.changeBackground(this.buttonModeFolders);

				try {
					this.dbConnector.updateAllSongsChecked();
				}
				catch (Exception ex1) {
					try {
						this.dbConnector.updateAllSongsChecked();
					}
					catch (Exception ex2) {
					}
				}

				files = new ArrayList<TSong>();

				try {
					// orderAll is passed unchanged, so it must be a value that getAllFiles
					// accepts.
					files = (ArrayList<TSong>) dbConnector.getAllFiles(orderAll);
				}
				catch (Exception ex1) {
					try {
						files = (ArrayList<TSong>) dbConnector.getAllFiles(orderAll);
					}
					catch (Exception ex2) {
					}
				}

				this.noItems.setVisibility(View.GONE);

				if (files.size() < 1) {
					this.noItems.setVisibility(View.VISIBLE);
					this.add_remove.setVisibility(View.GONE);
					this.select_all.setVisibility(View.GONE);
					this.order_allButton.setVisibility(View.GONE);
				}
				else {
					if (MainActivity.isTablet) {
						this.add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
					}
					else {
						this.add_remove.setBackgroundResource(R.drawable.playlist_add);
					}
					this.add_remove.setVisibility(View.VISIBLE);
					this.select_all.setVisibility(View.VISIBLE);
					this.order_allButton.setVisibility(View.VISIBLE);
					this.add_remove.setTag("add");
				}

				if (MainActivity.isTablet) {
					this.adapterAll = new GroupAdapterAll(this, R.layout.tablet_listitem_manage, files);
				}
				else {
					this.adapterAll = new GroupAdapterAll(this, R.layout.listitem_manage, files);
				}
				this.currentPlaylist.setAdapter(this.adapterAll, DragSortListView.ADAPTER_MODE.ALL);
				// All songs is mode 6, the highest mode number.
				this.mode = 6;
				this.nadpis.setText(this.getString(R.string.playlistactivity_all_songs));
				this.back_button.setVisibility(View.GONE);
				this.searchLook.setVisibility(View.VISIBLE);

				if (this.isSearchVisible) {
					this.searchEditText.setVisibility(View.VISIBLE);
					this.searchOk.setVisibility(View.VISIBLE);
					this.searchCancel.setVisibility(View.VISIBLE);

					this.isSearchVisible = false;
				}

				if (this.noItems.getVisibility() == View.VISIBLE) {
					this.noItems.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				}

				this.currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

				v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				break;
			case R.id.mode_all_image_button:
				this.buttonModeAll.performClick();
				return;
			case R.id.mode_albums:
				if (this.buttonModeAlbums_checked) {
					return;
				}

				select_all_bool = false;

				if (select_all_bool) {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_select_none));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_none));
					}
				}
				else {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
					}
				}

				createPlaylistButton.setVisibility(View.GONE);
				spinner_eq_current_lin_layout.setVisibility(View.GONE);

				this.isSearching = false;
				this.order_allButton.setVisibility(View.VISIBLE);

				if (v.getId() != R.id.mode_current) {
					this.goToCreateTempPlaylist = true;
					this.defaultFromReal = true;
				}

				if (mVibrator != null) {
					if (vibrator_intensity > 0) {
						mVibrator.vibrate(10 * vibrator_intensity);
					}
				}

				// Albums keep their own top-level and nested sort orders.
				this.orderAll = preference.getOrderAlbum();
				this.orderNestedAll = preference.getNestedOrderAlbum();

				this.idOfAlbum = -1;
				this.idOfArtist = -1;
				this.idOfPlaylist = -1;
				this.pathOfFolder = "-1";

				this.changeBackgroundPressed(buttonModeAlbums);
				this.buttonModeAlbums_checked = true;

				this.buttonModeCurrent_checked = false;
				this.buttonModeArtists_checked = false;
				this.buttonModePlaylists_checked = false;
				this.buttonModeAll_checked = false;
				this.buttonModeRec_checked = false;
				this.buttonModeFolders_checked = false;

				this.changeBackground(this.buttonModeCurrent);
				this.changeBackground(this.buttonModeArtists);
				this.changeBackground(this.buttonModePlaylists);
				this.changeBackground(this.buttonModeAll);
				this.changeBackground(this.buttonModeRec);
				this.changeBackground(this.buttonModeFolders);

				try {
					this.dbConnector.updateAllSongsChecked();
				}
				catch (Exception ex1) {
					try {
						this.dbConnector.updateAllSongsChecked();
					}
					catch (Exception ex2) {
					}
				}

				files = new ArrayList<TSong>();

				try {
					files = (ArrayList<TSong>) dbConnector.getAllAlbums(orderAll);
				}
				catch (Exception ex1) {
					try {
						files = (ArrayList<TSong>) dbConnector.getAllAlbums(orderAll);
					}
					catch (Exception ex2) {
					}
				}

				this.noItems.setVisibility(View.GONE);

				if (files.size() < 1) {
					this.noItems.setVisibility(View.VISIBLE);
					this.add_remove.setVisibility(View.GONE);
					this.select_all.setVisibility(View.GONE);
					this.order_allButton.setVisibility(View.GONE);
				}
				else {
					if (MainActivity.isTablet) {
						this.add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
					}
					else {
						this.add_remove.setBackgroundResource(R.drawable.playlist_add);
					}
					this.add_remove.setVisibility(View.VISIBLE);
					this.select_all.setVisibility(View.VISIBLE);
					this.order_allButton.setVisibility(View.VISIBLE);
					// The album tag differs from the artist and playlist tags, so the add action
					// can tell which kind of item is selected.
					this.add_remove.setTag("add_albums");
				}

				if (MainActivity.isTablet) {
					this.adapterAlbums = new GroupAdapterAlbums(this, R.layout.tablet_listitem_manage, files);
				}
				else {
					this.adapterAlbums = new GroupAdapterAlbums(this, R.layout.listitem_manage, files);
				}
				this.currentPlaylist.setAdapter(this.adapterAlbums, DragSortListView.ADAPTER_MODE.ALBUM);
				this.mode = 1;
				this.nadpis.setText(this.getString(R.string.playlistactivity_album));
				this.back_button.setVisibility(View.GONE);
				this.searchLook.setVisibility(View.VISIBLE);

				if (this.isSearchVisible) {
					this.searchEditText.setVisibility(View.VISIBLE);
					this.searchOk.setVisibility(View.VISIBLE);
					this.searchCancel.setVisibility(View.VISIBLE);

					this.isSearchVisible = false;
				}

				if (this.noItems.getVisibility() == View.VISIBLE) {
					this.noItems.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				}

				this.currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

				v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				break;
			case R.id.mode_albums_image_button:
				this.buttonModeAlbums.performClick();
				return;
			case R.id.mode_playlists:
				if (this.buttonModePlaylists_checked) {
					return;
				}

				select_all_bool = false;

				if (select_all_bool) {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_select_none));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_none));
					}
				}
				else {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
					}
				}

				createPlaylistButton.setVisibility(View.GONE);
				spinner_eq_current_lin_layout.setVisibility(View.GONE);

				this.isSearching = false;
				this.order_allButton.setVisibility(View.VISIBLE);

				if (v.getId() != R.id.mode_current) {
					this.goToCreateTempPlaylist = true;
					this.defaultFromReal = true;
				}

				if (mVibrator != null) {
					if (vibrator_intensity > 0) {
						mVibrator.vibrate(10 * vibrator_intensity);
					}
				}

				// Playlists keep their own top-level and nested sort orders.
				this.orderAll = preference.getOrderPlaylist();
				this.orderNestedAll = preference.getNestedOrderPlaylist();

				this.idOfAlbum = -1;
				this.idOfArtist = -1;
				this.idOfPlaylist = -1;
				this.pathOfFolder = "-1";

				this.changeBackgroundPressed(buttonModePlaylists);
				this.buttonModePlaylists_checked = true;

				this.buttonModeCurrent_checked = false;
				this.buttonModeAlbums_checked = false;
				this.buttonModeArtists_checked = false;
				this.buttonModeAll_checked = false;
				this.buttonModeRec_checked = false;
				this.buttonModeFolders_checked = false;

				this.changeBackground(this.buttonModeCurrent);
				this.changeBackground(this.buttonModeAlbums);
				this.changeBackground(this.buttonModeArtists);
				this.changeBackground(this.buttonModeAll);
				this.changeBackground(this.buttonModeRec);
				this.changeBackground(this.buttonModeFolders);

				try {
					this.dbConnector.updateAllSongsChecked();
				}
				catch (Exception ex1) {
					try {
						this.dbConnector.updateAllSongsChecked();
					}
					catch (Exception ex2) {
					}
				}

				files = new ArrayList<TSong>();

				try {
					files = (ArrayList<TSong>) dbConnector.getAllPlaylists(orderAll);
				}
				catch (Exception ex1) {
					try {
						files = (ArrayList<TSong>) dbConnector.getAllPlaylists(orderAll);
					}
					catch (Exception ex2) {
					}
				}

				this.noItems.setVisibility(View.GONE);

				if (files.size() < 1) {
					this.noItems.setVisibility(View.VISIBLE);
					this.add_remove.setVisibility(View.GONE);
					this.select_all.setVisibility(View.GONE);
					this.order_allButton.setVisibility(View.GONE);
				}
				else {
					if (MainActivity.isTablet) {
						this.add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
					}
					else {
						this.add_remove.setBackgroundResource(R.drawable.playlist_add);
					}
					this.add_remove.setVisibility(View.VISIBLE);
					this.select_all.setVisibility(View.VISIBLE);
					this.order_allButton.setVisibility(View.VISIBLE);
					this.add_remove.setTag("add_playlists");
				}

				if (MainActivity.isTablet) {
					this.adapterPlaylists = new GroupAdapterPlaylists(this, R.layout.tablet_listitem_manage, files);
				}
				else {
					this.adapterPlaylists = new GroupAdapterPlaylists(this, R.layout.listitem_manage, files);
				}

				this.currentPlaylist.setAdapter(this.adapterPlaylists, DragSortListView.ADAPTER_MODE.PLAYLIST);
				this.mode = 3;
				this.nadpis.setText(this.getString(R.string.playlistactivity_playlist));
				this.back_button.setVisibility(View.GONE);
				this.searchLook.setVisibility(View.VISIBLE);

				if (this.isSearchVisible) {
					this.searchEditText.setVisibility(View.VISIBLE);
					this.searchOk.setVisibility(View.VISIBLE);
					this.searchCancel.setVisibility(View.VISIBLE);

					this.isSearchVisible = false;
				}

				if (this.noItems.getVisibility() == View.VISIBLE) {
					this.noItems.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				}

				this.currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

				v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				break;
			case R.id.mode_playlists_image_button:
				this.buttonModePlaylists.performClick();
				return;
			case R.id.mode_rec:
				if (this.buttonModeRec_checked) {
					return;
				}

				select_all_bool = false;

				if (select_all_bool) {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_select_none));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_none));
					}
				}
				else {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
					}
				}

				createPlaylistButton.setVisibility(View.GONE);
				spinner_eq_current_lin_layout.setVisibility(View.GONE);

				this.isSearching = false;
				this.order_allButton.setVisibility(View.VISIBLE);

				if (v.getId() != R.id.mode_current) {
					this.goToCreateTempPlaylist = true;
					this.defaultFromReal = true;
				}

				if (mVibrator != null) {
					if (vibrator_intensity > 0) {
						mVibrator.vibrate(10 * vibrator_intensity);
					}
				}

				// Recordings have only a top-level order, so orderNestedAll is not refreshed here.
				this.orderAll = preference.getOrderRec();

				this.idOfAlbum = -1;
				this.idOfArtist = -1;
				this.idOfPlaylist = -1;
				this.pathOfFolder = "-1";

				this.changeBackgroundPressed(buttonModeRec);
				this.buttonModeRec_checked = true;

				this.buttonModeCurrent_checked = false;
				this.buttonModeAlbums_checked = false;
				this.buttonModeArtists_checked = false;
				this.buttonModePlaylists_checked = false;
				this.buttonModeAll_checked = false;
				this.buttonModeFolders_checked = false;

				this.changeBackground(this.buttonModeCurrent);
				this.changeBackground(this.buttonModeAlbums);
				this.changeBackground(this.buttonModeArtists);
				this.changeBackground(this.buttonModePlaylists);
				this.changeBackground(this.buttonModeAll);
				this.changeBackground(this.buttonModeFolders);

				try {
					this.dbConnector.updateAllSongsChecked();
				}
				catch (Exception ex1) {
					try {
						this.dbConnector.updateAllSongsChecked();
					}
					catch (Exception ex2) {
					}
				}

				files = new ArrayList<TSong>();

				try {
					files = (ArrayList<TSong>) dbConnector.getAllRECFiles(orderAll);
				}
				catch (Exception ex1) {
					try {
						files = (ArrayList<TSong>) dbConnector.getAllRECFiles(orderAll);
					}
					catch (Exception ex2) {
					}
				}

				this.noItems.setVisibility(View.GONE);

				if (files.size() < 1) {
					this.noItems.setVisibility(View.VISIBLE);
					this.add_remove.setVisibility(View.GONE);
					this.select_all.setVisibility(View.GONE);
					this.order_allButton.setVisibility(View.GONE);
				}
				else {
					if (MainActivity.isTablet) {
						this.add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
					}
					else {
						this.add_remove.setBackgroundResource(R.drawable.playlist_add);
					}
					this.add_remove.setVisibility(View.VISIBLE);
					this.select_all.setVisibility(View.VISIBLE);
					this.order_allButton.setVisibility(View.VISIBLE);
					this.add_remove.setTag("add_rec");
				}

				if (MainActivity.isTablet) {
					// Recordings reuse the all-songs adapter class, while ADAPTER_MODE.REC tells
					// the list which mode it is in.
					this.adapterRec = new GroupAdapterAll(this, R.layout.tablet_listitem_manage, files);
				}
				else {
					this.adapterRec = new GroupAdapterAll(this, R.layout.listitem_manage, files);
				}
				this.currentPlaylist.setAdapter(this.adapterRec, DragSortListView.ADAPTER_MODE.REC);
				this.mode = 5;
				this.nadpis.setText(this.getString(R.string.playlistactivity_record));
				// The add icon is set again regardless of list size. If the list was empty, the
				// button stays hidden from the earlier check.
				if (MainActivity.isTablet) {
					this.add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
				}
				else {
					this.add_remove.setBackgroundResource(R.drawable.playlist_add);
				}
				this.back_button.setVisibility(View.GONE);
				this.searchLook.setVisibility(View.VISIBLE);

				if (this.isSearchVisible) {
					this.searchEditText.setVisibility(View.VISIBLE);
					this.searchOk.setVisibility(View.VISIBLE);
					this.searchCancel.setVisibility(View.VISIBLE);

					this.isSearchVisible = false;
				}

				if (this.noItems.getVisibility() == View.VISIBLE) {
					this.noItems.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				}

				this.currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

				v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				break;
			case R.id.mode_rec_image_button:
				this.buttonModeRec.performClick();
				return;
			case R.id.mode_folders:
				if (this.buttonModeFolders_checked) {
					return;
				}

				select_all_bool = false;

				if (select_all_bool) {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_select_none));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_none));
					}
				}
				else {
					if (MainActivity.isTablet) {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
					}
					else {
						select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
					}
				}

				createPlaylistButton.setVisibility(View.GONE);
				spinner_eq_current_lin_layout.setVisibility(View.GONE);

				this.isSearching = false;
				this.order_allButton.setVisibility(View.VISIBLE);

				if (v.getId() != R.id.mode_current) {
					this.goToCreateTempPlaylist = true;
					this.defaultFromReal = true;
				}

				if (mVibrator != null) {
					if (vibrator_intensity > 0) {
						mVibrator.vibrate(10 * vibrator_intensity);
					}
				}

				// Folders keep their own top-level and nested sort orders.
				this.orderAll = preference.getOrderFolder();
				this.orderNestedAll = preference.getNestedOrderFolder();

				this.idOfAlbum = -1;
				this.idOfArtist = -1;
				this.idOfPlaylist = -1;
				this.pathOfFolder = "-1";

				this.changeBackgroundPressed(buttonModeFolders);
				this.buttonModeFolders_checked = true;

				this.buttonModeCurrent_checked = false;
				this.buttonModeAlbums_checked = false;
				this.buttonModeArtists_checked = false;
				this.buttonModePlaylists_checked = false;
				this.buttonModeAll_checked = false;
				this.buttonModeRec_checked = false;

				this.changeBackground(this.buttonModeCurrent);
				this.changeBackground(this.buttonModeAlbums);
				this.changeBackground(this.buttonModeArtists);
				this.changeBackground(this.buttonModePlaylists);
				this.changeBackground(this.buttonModeAll);
				this.changeBackground(this.buttonModeRec);

				try {
					this.dbConnector.updateAllSongsChecked();
				}
				catch (Exception ex1) {
					try {
						this.dbConnector.updateAllSongsChecked();
					}
					catch (Exception ex2) {
					}
				}

				files = new ArrayList<TSong>();

				try {
					files = (ArrayList<TSong>) dbConnector.getAllFolders(orderAll);
				}
				catch (Exception ex1) {
					try {
						files = (ArrayList<TSong>) dbConnector.getAllFolders(orderAll);
					}
					catch (Exception ex2) {
					}
				}

				this.noItems.setVisibility(View.GONE);

				if (files.size() < 1) {
					this.noItems.setVisibility(View.VISIBLE);
					this.add_remove.setVisibility(View.GONE);
					this.select_all.setVisibility(View.GONE);
					this.order_allButton.setVisibility(View.GONE);
				}
				else {
					if (MainActivity.isTablet) {
						this.add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
					}
					else {
						this.add_remove.setBackgroundResource(R.drawable.playlist_add);
					}
					this.add_remove.setVisibility(View.VISIBLE);
					this.select_all.setVisibility(View.VISIBLE);
					this.order_allButton.setVisibility(View.VISIBLE);
					// The folder tag is the last of the add variants: add, add_artists,
					// add_albums, add_playlists, add_rec and add_folders.
					this.add_remove.setTag("add_folders");
				}

				if (MainActivity.isTablet) {
					this.adapterFolders = new GroupAdapterFolders(this, R.layout.tablet_listitem_manage, files);
				}
				else {
					this.adapterFolders = new GroupAdapterFolders(this, R.layout.listitem_manage, files);
				}
				this.currentPlaylist.setAdapter(this.adapterFolders, DragSortListView.ADAPTER_MODE.FOLDER);
				this.mode = 4;
				this.nadpis.setText(this.getString(R.string.playlistactivity_folder));
				// As with recordings, the add icon is set whether or not the button is visible.
				if (MainActivity.isTablet) {
					this.add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
				}
				else {
					this.add_remove.setBackgroundResource(R.drawable.playlist_add);
				}
				this.back_button.setVisibility(View.GONE);
				this.searchLook.setVisibility(View.VISIBLE);

				if (this.isSearchVisible) {
					this.searchEditText.setVisibility(View.VISIBLE);
					this.searchOk.setVisibility(View.VISIBLE);
					this.searchCancel.setVisibility(View.VISIBLE);

					this.isSearchVisible = false;
				}

				if (this.noItems.getVisibility() == View.VISIBLE) {
					this.noItems.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				}

				this.currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

				v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
				break;
			case R.id.mode_folders_image_button:
				this.buttonModeFolders.performClick();
				return;
		}

		// Reached after a real mode switch, or for an id the switch does not handle. If the search
		// field is showing, its suggestions are rebuilt for the mode just chosen.
		if (searchEditText != null) {
			if (searchEditText.getVisibility() == View.VISIBLE) {
				List<String> arrayTitle = new ArrayList<String>();

				try {
					// If both attempts fail, the suggestion adapter gets an empty list and no
					// suggestions appear.
					arrayTitle = (ArrayList<String>) this.dbConnector.getAllTitlesForSearch(this.mode);
				}
				catch (Exception ex1) {
					try {
						arrayTitle = (ArrayList<String>) this.dbConnector.getAllTitlesForSearch(this.mode);
					}
					catch (Exception ex2) {
					}
				}

				CustomArrayAdapter adapter = null;

				if (MainActivity.isTablet) {
					adapter = new CustomArrayAdapter(this, R.layout.tablet_auto_suggestions, arrayTitle);
				}
				else {
					adapter = new CustomArrayAdapter(this, R.layout.auto_suggestions, arrayTitle);
				}

				searchEditText.setAdapter(adapter);
			}
		}

		// Only the current queue keeps add and select enabled. Every other mode ends with them set
		// up for adding.
		if (v.getId() == R.id.mode_current) {
			this.enabledAddAndSelect();
		}
		else {
			this.disableAddAndSelectForAdding();
		}
	}

    private void setDatabaseForGetAllCurrentFiles_selectNONE(String orderBy) {
        ArrayList<TSong> allSongs = new ArrayList<>();
        if (isSearching) {
            // Each database call is tried twice. If the second try also fails, its effect is lost
            // and allSongs stays the empty list, so the list shows no rows.
            try {
                // The checked flags are cleared before the list is read back, so the new adapter
                // shows every row unchecked. In search mode only rows matching searchInput are
                // cleared.
                dbConnector.updateAllSongsCheckedAll_NoneWhereSearch(false, mode, searchInput);
            } catch (Exception e) {
                try {
                    dbConnector.updateAllSongsCheckedAll_NoneWhereSearch(false, mode, searchInput);
                } catch (Exception ex) {

                }
            }
            try {
                allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFilesWhereSearch(searchInput, orderBy);
            } catch (Exception e) {
                try {
                    allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFilesWhereSearch(searchInput, orderBy);
                } catch (Exception ex) {

                }
            }
        } else {
            try {
                dbConnector.updateAllSongsCheckedAll_None(false, mode);
            } catch (Exception e) {
                try {
                    dbConnector.updateAllSongsCheckedAll_None(false, mode);
                } catch (Exception ex) {

                }
            }
            try {
                allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles(orderBy);
            } catch (Exception e) {
                try {
                    allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles(orderBy);
                } catch (Exception ex) {

                }

            }
        }

        if (MainActivity.isTablet) {
            adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
        } else {
            adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
        }
        // Read the first visible position and the pixel offset of its row before setAdapter
        // replaces the views. With no visible child the offset falls back to 0.
        int index_great = currentPlaylist.getFirstVisiblePosition();
        View v_great = currentPlaylist.getChildAt(0);
        int top_great = (v_great == null) ? 0 : v_great.getTop();
        currentPlaylist.setAdapter(adapterCurrent, DragSortListView.ADAPTER_MODE.CURRENT);
        // keep the scroll position after swapping the adapter
        currentPlaylist.setSelectionFromTop(index_great, top_great);

        // Set again after every setAdapter call, so dropping a row always reaches onDrop.
        currentPlaylist.setDropListener(onDrop);

    }

    /**
     * This mirrors the select-none path, but checks rows. In search mode only matches of
     * searchInput are checked.
     */
    private void setDatabaseForGetAllCurrentFiles_selectALL(String orderBy) {
        if (isSearching) {
            try {
                dbConnector.setToCheckedForAllSongsWhereSearch(searchInput, mode);
            } catch (Exception e) {
                try {
                    dbConnector.setToCheckedForAllSongsWhereSearch(searchInput, mode);
                } catch (Exception ex) {

                }
            }
            ArrayList<TSong> allSongs = new ArrayList<>();
            try {
                allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFilesWhereSearch(searchInput, orderBy);
            } catch (Exception e) {
                try {
                    allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFilesWhereSearch(searchInput, orderBy);
                } catch (Exception ex) {

                }
            }


            if (MainActivity.isTablet) {
                adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
            } else {
                adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
            }
            int index_great = currentPlaylist.getFirstVisiblePosition();
            View v_great = currentPlaylist.getChildAt(0);
            int top_great = (v_great == null) ? 0 : v_great.getTop();
            currentPlaylist.setAdapter(adapterCurrent, DragSortListView.ADAPTER_MODE.CURRENT);
            // keep the scroll position after swapping the adapter
            currentPlaylist.setSelectionFromTop(index_great, top_great);

            currentPlaylist.setDropListener(onDrop);
        } else {
            try {
                dbConnector.updateAllSongsCheckedAll_None(true, mode);
            } catch (Exception e) {
                try {
                    dbConnector.updateAllSongsCheckedAll_None(true, mode);
                } catch (Exception ex) {

                }
            }
            ArrayList<TSong> allSongs = new ArrayList<>();
            try {
                allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles(orderBy);
            } catch (Exception e) {
                try {
                    allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles(orderBy);
                } catch (Exception ex) {

                }
            }

            if (MainActivity.isTablet) {
                adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
            } else {
                adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
            }
            int index_great = currentPlaylist.getFirstVisiblePosition();
            View v_great = currentPlaylist.getChildAt(0);
            int top_great = (v_great == null) ? 0 : v_great.getTop();
            currentPlaylist.setAdapter(adapterCurrent, DragSortListView.ADAPTER_MODE.CURRENT);
            // keep the scroll position after swapping the adapter
            currentPlaylist.setSelectionFromTop(index_great, top_great);

            currentPlaylist.setDropListener(onDrop);
        }


    }

    /**
     * The caller's list is shown as it is, with no database read and no scroll restore. The same
     * list is returned.
     */
    private ArrayList<TSong> getAllCurrentFilesFromTEMP(ArrayList<TSong> allSongs) {
        if (MainActivity.isTablet) {
            adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
        } else {
            adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
        }
        currentPlaylist.setAdapter(adapterCurrent, DragSortListView.ADAPTER_MODE.CURRENT);
        currentPlaylist.setDropListener(onDrop);
        return allSongs;
    }

    /**
     * This rebuilds the list and also sets the toolbar state. An empty result shows only the
     * empty-list text and hides the action buttons.
     */
    private ArrayList<TSong> setDatabaseForGetAllCurrentFiles(String orderBy) {
        ArrayList<TSong> allSongs;
        if (isSearching) {
            allSongs = new ArrayList<>();
            try {
                allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFilesWhereSearch(searchInput, orderBy);
            } catch (Exception e) {
                try {
                    allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFilesWhereSearch(searchInput, orderBy);
                } catch (Exception ex) {

                }
            }

            if (MainActivity.isTablet) {
                adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
            } else {
                adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
            }
            int index_great = currentPlaylist.getFirstVisiblePosition();
            View v_great = currentPlaylist.getChildAt(0);
            int top_great = (v_great == null) ? 0 : v_great.getTop();
            currentPlaylist.setAdapter(adapterCurrent, DragSortListView.ADAPTER_MODE.CURRENT);
            // keep the scroll position after swapping the adapter
            currentPlaylist.setSelectionFromTop(index_great, top_great);

            currentPlaylist.setDropListener(onDrop);

            // Hide the empty-list text first, so it shows only when the size check below turns it
            // on again.
            noItems.setVisibility(View.GONE);

            if (allSongs.size() < 1) {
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
                spinner_eq_current_lin_layout.setVisibility(View.VISIBLE);
                createPlaylistButton.setVisibility(View.VISIBLE);

                // The tag is kept together with the remove drawable set above.
                add_remove.setTag("remove");
            }

        } else {

            allSongs = new ArrayList<>();
            try {
                allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles(orderBy);
            } catch (Exception e) {
                try {
                    allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles(orderBy);
                } catch (Exception ex) {

                }
            }

            if (MainActivity.isTablet) {
                adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
            } else {
                adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
            }
            int index_great = currentPlaylist.getFirstVisiblePosition();
            View v_great = currentPlaylist.getChildAt(0);
            int top_great = (v_great == null) ? 0 : v_great.getTop();
            currentPlaylist.setAdapter(adapterCurrent, DragSortListView.ADAPTER_MODE.CURRENT);
            // keep the scroll position after swapping the adapter
            currentPlaylist.setSelectionFromTop(index_great, top_great);

            currentPlaylist.setDropListener(onDrop);

            noItems.setVisibility(View.GONE);

            if (allSongs.size() < 1) {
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
                spinner_eq_current_lin_layout.setVisibility(View.VISIBLE);
                createPlaylistButton.setVisibility(View.VISIBLE);

                add_remove.setTag("remove");
            }
        }

        return allSongs;
    }


    /**
     * This always filters by searchInput, whatever isSearching holds. It keeps neither the scroll
     * position nor the button visibility.
     */
    private void setDatabaseForGetAllCurrentFilesWhereSearch(String orderBy) {
        ArrayList<TSong> allSongs = new ArrayList<>();
        try {
            allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFilesWhereSearch(searchInput, orderBy);
        } catch (Exception e) {
            try {
                allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFilesWhereSearch(searchInput, orderBy);
            } catch (Exception ex) {

            }
        }

        if (MainActivity.isTablet) {
            adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this, R.layout.tablet_listitem_manage, allSongs);
        } else {
            adapterCurrent = new GroupAdapterCurrent(PlaylistActivity.this, R.layout.listitem_manage, allSongs);
        }
        currentPlaylist.setAdapter(adapterCurrent, DragSortListView.ADAPTER_MODE.CURRENT);
        currentPlaylist.setDropListener(onDrop);
    }


    protected void createTempPlaylist() { /* rebuild the temporary current playlist in MediaStore and in the local database */
        // Any Throwable ends the rebuild without a trace, and the steps after the one that threw
        // do not run.
        try {


            final String NAZOV_PLAYLISTU = "AudioNotePlayerCurrentPlaylist";
            // The same fixed ID is used for the MediaStore row, the local delete and the insert,
            // so every rebuild replaces the previous temporary playlist instead of adding another.
            final int ID_PLAYLISTU = 256608;

            String playlistid = String.valueOf(ID_PLAYLISTU);

            /*delete existing list if any*/
            getContentResolver().delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Playlists._ID + "=?",
                    new String[]{playlistid});

            try {
                // The local copy is removed before the MediaStore insert, so the
                // speedyInsertPlaylist below is writing into an empty playlist for this ID.
                dbConnector.deletePlaylistWIthID(256608);
            } catch (Exception e) {
                try {
                    dbConnector.deletePlaylistWIthID(256608);
                } catch (Exception ex) {

                }
            }

            Calendar cal = Calendar.getInstance();
            ContentValues mInserts = new ContentValues();
            mInserts.put(MediaStore.Audio.Playlists.NAME, NAZOV_PLAYLISTU);
            mInserts.put(MediaStore.Audio.Playlists._ID, ID_PLAYLISTU);
            mInserts.put(MediaStore.Audio.Playlists.DATE_ADDED, cal.getTimeInMillis() / 1000);
            mInserts.put(MediaStore.Audio.Playlists.DATE_MODIFIED, cal.getTimeInMillis() / 1000);

            ContentResolver mCR = getContentResolver();
            Uri mUri = mCR.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, mInserts);
            if (mUri != null) {
                // Success... find the playlist
                String[] columns = new String[]{BaseColumns._ID, MediaStore.Audio.PlaylistsColumns.NAME};
                Cursor playlistsCursor = mCR.query(mUri, columns, null, null, null);
                // A null or empty cursor skips the member rebuild but leaves the new, empty
                // playlist in MediaStore.
                if (playlistsCursor != null && playlistsCursor.getCount() > 0) {
                    playlistsCursor.moveToFirst();
                    // The ID is read back from the inserted row and is not taken from
                    // ID_PLAYLISTU, so members and local rows follow whatever MediaStore stored.
                    int _id = playlistsCursor.getInt(playlistsCursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    String _name = playlistsCursor.getString(playlistsCursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                    playlistsCursor.close();

                    ContentResolver mCR2 = getContentResolver();
                    Uri mUri2 = MediaStore.Audio.Playlists.Members.getContentUri("external", _id);
                    ArrayList<ContentValues> mInserts2_list = new ArrayList<ContentValues>();
                    if (mUri2 != null) {
                        ArrayList<TSong> allSongs = new ArrayList<>();
                        try {
                            // This runs before the read below so that the rows it updates are the
                            // ones sorted by "play_order_real".
                            dbConnector.setPlayOrderToPlayOrderReal();
                        } catch (Exception e) {
                            try {
                                dbConnector.setPlayOrderToPlayOrderReal();
                            } catch (Exception ex) {

                            }
                        }
                        try {
                            allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
                        } catch (Exception e) {
                            try {
                                allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");
                            } catch (Exception ex) {

                            }
                        }

                        ArrayList<TPlaylist> tplaylistArray = new ArrayList<TPlaylist>();

                        // One member row and one TPlaylist are built per song, in
                        // "play_order_real" order.
                        for (int i = 0; i < allSongs.size(); i++) {
                            int base = 0;
                            String[] cols = new String[]{
                                    MediaStore.Audio.Playlists.Members.AUDIO_ID, MediaStore.Audio.Playlists.Members.PLAY_ORDER
                            };
                            // The members are written only after the loop, so the query
                            // still ends at the last member from before it, and the i songs
                            // before this one go between.
                            Cursor cur = mCR2.query(mUri2, cols, null, null, null);
                            if (cur != null && cur.getCount() > 0) {
                                cur.moveToLast();
                                base = cur.getInt(cur.getColumnIndex(MediaStore.Audio.Playlists.Members.PLAY_ORDER));
                            }
                            base += i;
                            if (cur != null) {
                                cur.close();
                            }
                            ContentValues mInserts2 = new ContentValues();
                            mInserts2.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, allSongs.get(i).getCurrentFileID());
                            // Pre-increment, so the member row and the TPlaylist built below store
                            // the same play order (after a last PLAY_ORDER of 4 the songs get 5, 6,
                            // ..., and after an empty member list 1, 2, ...).
                            mInserts2.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, ++base);
                            mInserts2.put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, _id);
                            mInserts2_list.add(mInserts2);


                            TPlaylist tplaylist = new TPlaylist();
                            tplaylist.setFile_id(allSongs.get(i).getCurrentFileID());
                            tplaylist.setFile(allSongs.get(i).getCurrentFile());
                            tplaylist.setPlaylist_id(_id);
                            tplaylist.setPlaylist(_name);
                            tplaylist.setPlaylist_checked(0);
                            tplaylist.setPlaylist_added(0);
                            tplaylist.setPlay_order(base);
                            tplaylistArray.add(tplaylist);
                        }

                        if (mInserts2_list != null) {
                            // This one batch call writes every member. An empty song list sends an
                            // empty array.
                            mCR2.bulkInsert(mUri2, mInserts2_list.toArray(new ContentValues[mInserts2_list.size()]));
                        }
                        try {
                            // The local rows carry the MediaStore playlist ID and name, and start
                            // unchecked and not added.
                            dbConnector.speedyInsertPlaylist(tplaylistArray);
                        } catch (Exception e) {
                            try {
                                dbConnector.speedyInsertPlaylist(tplaylistArray);
                            } catch (Exception ex) {

                            }
                        }

                        try {
                            dbConnector.pomUpdateAllOthers();
                        } catch (Exception e) {
                            try {
                                dbConnector.pomUpdateAllOthers();
                            } catch (Exception ex) {

                            }
                        }

                    }
                }
            }
        } catch (Throwable t) {

        }
    }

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
						cal.getTimeInMillis() / 1000);
				mInserts.put(MediaStore.Audio.Playlists.DATE_MODIFIED,
						cal.getTimeInMillis() / 1000);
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
										MediaStore.Audio.Playlists.Members.PLAY_ORDER };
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
								if (cur != null)
									cur.close();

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


	// OPTIONS MENU

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == R.id.menu_settings) {
			
			final Dialog dialog = new Dialog(PlaylistActivity.this, R.style.DialogThemeWithCorners);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			if(MainActivity.isTablet) dialog.setContentView(R.layout.tablet_menu_playlist_settings);
			else dialog.setContentView(R.layout.menu_playlist_settings);
			dialog.setCancelable(true);

			LinearLayout linLayout = (LinearLayout) dialog.findViewById(R.id.menu_playlist_setting_main_layout);
			linLayout.setMinimumWidth(width);

			ImageButton menuOk = (ImageButton) dialog.findViewById(R.id.menu_playlist_ok);
			ImageButton menuCancel = (ImageButton) dialog.findViewById(R.id.menu_playlist_cancel);
			
			// Nastavenie HIDE nastavenia
			final RadioGroup radio_top_bottom_group = (RadioGroup) dialog.findViewById(R.id.radio_top_bottom_group);
			final RadioGroup radio_hide_navigation_group = (RadioGroup) dialog.findViewById(R.id.radio_hide_navigation_group);
			final RadioGroup radio_allow_one_click_group = (RadioGroup) dialog.findViewById(R.id.radio_allow_one_click_group);
			
			// zaskrtne aktualne nastavenia
			if(_adding_top) radio_top_bottom_group.check(R.id.radio_top);
			else radio_top_bottom_group.check(R.id.radio_bottom); 
			if(hide_navigation) radio_hide_navigation_group.check(R.id.radio_hide_navigation_true);
			else radio_hide_navigation_group.check(R.id.radio_hide_navigation_false);
			if(allow_one_click) radio_allow_one_click_group.check(R.id.radio_allow_one_click_true);
			else radio_allow_one_click_group.check(R.id.radio_allow_one_click_false);
			

			menuOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if(mVibrator != null && vibrator_intensity > 0)
					{
						// The duration is intensity times ten milliseconds, for example 5 gives 50
						// ms.
						mVibrator.vibrate(vibrator_intensity*10 );
					}
					// naplnit Boolean hodnoty v Preferences.xml podla toho ako na tom su radioGroup a potom Dialog zavriet
										
					if(radio_top_bottom_group.getCheckedRadioButtonId() == R.id.radio_top) {
						// The fields change only when OK is pressed; Cancel closes the dialog and
						// leaves them and the stored preferences as they were.
						_adding_top = true;
					}
					else {
						_adding_top = false;
					}

					if(radio_hide_navigation_group.getCheckedRadioButtonId() == R.id.radio_hide_navigation_true) {
						hide_navigation = true;
						// pridame footerView
						try{
							// The footer is added as not selectable; an exception here, such as
							// from adding it again, is ignored.
							currentPlaylist.addFooterView(footerView,null,false);
						}catch(Exception err){}
					}
					else {
						hide_navigation = false;
						// odstranime footerView
						try{
							// Removal happens only when a footer exists, and errors are ignored.
							if(currentPlaylist.getFooterViewsCount() > 0) currentPlaylist.removeFooterView(footerView);
						}catch(Exception err){}
					}
					if(radio_allow_one_click_group.getCheckedRadioButtonId() == R.id.radio_allow_one_click_true) {
						// allow one click
						allow_one_click = true;
					}
					else {
						allow_one_click = false;
					}					

					// Save the preference for Future
					PreferencesSettings preference = new PreferencesSettings(PlaylistActivity.this);
					preference.setAddingTop(_adding_top);
					preference.setHideNavigation(hide_navigation);
					preference.setAllowOneClick(allow_one_click);
							
					dialog.dismiss();
				}
			});

			menuCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mVibrator != null && vibrator_intensity > 0)
					{
						mVibrator.vibrate(vibrator_intensity*10 );
					}
					dialog.dismiss();
				}
			});


			dialog.show();

			return true;
		}
		else if (item.getItemId() == R.id.menu_move_up) {
			
			boolean successPresun = false;
			
			try{
				// Every database call in this class is tried twice; if the second try fails too,
				// the default stays, here false, elsewhere an empty list.
				successPresun = dbConnector.updateAllSongsFlagAddedOnTheTopUsingMoveUP(); 
			}catch(Exception err){
				try{
					successPresun = dbConnector.updateAllSongsFlagAddedOnTheTopUsingMoveUP();
				}catch(Exception err2){} 					
			} 
			
			// Play order is reset and the list rebuilt only after a successful move; otherwise
			// only a toast is shown.
			if(successPresun)  
			{   
				
				try{
					dbConnector.resetPlayOrderReal();
				}catch(Exception err){
					try{
						dbConnector.resetPlayOrderReal();
					}catch(Exception err2){} 					
				} 

		        // reload the Notes from the DB
		        ArrayList<TSong> allSongs = new ArrayList<TSong>();
		        
				// The list is ordered by play_order_real; if both loads fail, the adapter gets an
				// empty list.
				try{ allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real");; }catch(Exception err){try{ allSongs = (ArrayList<TSong>) dbConnector.getAllCurrentFiles("play_order_real"); }catch(Exception err2){} }
												
						 
			    if(MainActivity.isTablet) adapterCurrent = new GroupAdapterCurrent(this, R.layout.tablet_listitem_manage, allSongs);	
			    else adapterCurrent = new GroupAdapterCurrent(this, R.layout.listitem_manage, allSongs);
				// The drop listener is set again each time this adapter is replaced.
				currentPlaylist.setAdapter(adapterCurrent, DragSortListView.ADAPTER_MODE.CURRENT);

								
				// set the listener to DSLV
				currentPlaylist.setDropListener(onDrop); 

				// obnovenie prepinaca FROM CURRENT
				defaultFromReal = true;
			}
			else
			{
				Toast.makeText(getApplicationContext(), getString(R.string.playlistactivity_select_no_song), Toast.LENGTH_SHORT).show();
			}
			
			return true;
		}
		

		return false;
	}
	
	 
	// spusti kontrolu PRO verzie
	private void protectProVersion()
	{
		try {
			  // Any exception while starting the check is ignored.
			  new CheckProVersion().execute(); 
			} catch (Exception err2) { }	   
	}
    
	
	protected void onRestart() {
		
		PreferencesSettings pref2 = new PreferencesSettings(PlaylistActivity.this);   			
   		// The check runs only while the preference says it has not been done yet, and before
   		// super.onRestart.
   		if(pref2.getIsProVersionChecked() == false) {			

   			protectProVersion();
   		}   
   		
		super.onRestart();
	}


	// RE-OPEN
	@Override
	public void onResume() {
		super.onResume();
		 
		 repairListView();					// vzdy obnovi PLAYLIST
		 
		 try{ 
		 if(seekbar != null && mp!= null) 
		 { 
			 if (currentFilePlaylist!= null && currentFilePlaylist.isEmpty() == false) {   
				  
				 seekbar.clear();
						 
					 for(MyListClass temp : poleList)
					 {
						 if(temp.getCurrentFileValue().equals(currentFilePlaylist)) {
				
							 // Maps the saved position onto the bar width: 30000 ms on a 600 px
							 // bar of a 120000 ms note gives 30000*600/120000 = 150 px. A null
							 // poleList ends in the surrounding catch.
							 int prevodX = (int)(temp.getCurrentTimePositionValue() *  seekbar.getWidth() / temp.getDurationInMs());        			 
								        			 			
							 seekbar.kresli(prevodX);
						 }
					 } 
					 
					 
					  // obnovi SEEKBAR
						
					 seekbar.setProgress(mp.getCurrentPosition() + 1);
					 seekbar.setProgress(mp.getCurrentPosition() - 1);					 
			 } 
		 } 
		 }catch(Exception err){} 

		 // This runs even when there is no player or seekbar.
		 seekBarViewTreeObserverMethod();
	
	}


	// DESTROYED
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		// Callbacks are removed before the player is released so the runnable cannot reach it
		// afterwards.
		handler.removeCallbacks(updatePositionRunnable);	
		
		if (mEqualizer != null)
			mEqualizer.release();
		if (mp != null) {
			// Stop and reset happen only while playing; release happens for any existing player,
			// and the field is then set to null for other readers.
			if (mp.isPlaying()){ mp.stop(); isStarted = false; mp.reset();}									
			mp.release();
		} 
			 
		mp = null;    

		currentListOfNotes = null;
		on_touch_scrollbar_static  = null;

		hide_navigation = false;
		isHide = false;
	
	}
	
	@Override
	public void onBackPressed() { 

		
		repairListView();		
		// An open slider popup takes the Back press and nothing else happens.
		if(isSliderPopupOpen) {disableSliderPopup(); return;}
		
		// A visible back button means a nested list is shown; each case reloads its top list and
		// scrolls to the saved index and offset.
		if(back_button.getVisibility()== View.VISIBLE)   	// mame viac vnoreni v playliste a ideme sa vratit napr. na ALBUMS z viac sublistov 
		{
				switch(modeBackButtonOverrided)
				{
				// Only this case clears the selected album, artist, playlist and folder.
				case 0:{
					
					idOfAlbum = -1;
					idOfArtist = -1;
					idOfPlaylist = -1;
					pathOfFolder = "-1";
					
					
					ArrayList<TSong> allSongs = new ArrayList<TSong>();
			        
				try{ allSongs = (ArrayList<TSong>) dbConnector.getAllAlbums(orderAll); }catch(Exception err){try{ allSongs = (ArrayList<TSong>) dbConnector.getAllAlbums(orderAll); }catch(Exception err2){} }
 
				      if(MainActivity.isTablet) adapterAlbums = new GroupAdapterAlbums(this, R.layout.tablet_listitem_manage, allSongs);	
					  else adapterAlbums = new GroupAdapterAlbums(this, R.layout.listitem_manage, allSongs);
					  currentPlaylist.setAdapter(adapterAlbums, DragSortListView.ADAPTER_MODE.ALBUM);

					  currentPlaylist.setSelectionFromTop(index_great_nested, top_great_nested);
					  
					  mode = 1;
										
					  nadpis.setText(getString(R.string.playlistactivity_album));  
					  back_button.setVisibility(View.GONE);
					  searchLook.setVisibility(View.VISIBLE);
					  // When the search flag was set, the search widgets are shown again and the
					  // flag is cleared.
					  if(isSearchVisible) 
					  {															
						  searchEditText.setVisibility(View.VISIBLE);
						  searchOk.setVisibility(View.VISIBLE);
						  searchCancel.setVisibility(View.VISIBLE); 
						  isSearchVisible = false; 
					  }  

					break;
					}
				case 1:{  
					   	        
					   ArrayList<TSong> allSongs = new ArrayList<TSong>();
				        
					   try{ allSongs = (ArrayList<TSong>) dbConnector.getAllArtists(orderAll); }catch(Exception err){try{ allSongs = (ArrayList<TSong>) dbConnector.getAllArtists(orderAll); }catch(Exception err2){} }
							 
						      if(MainActivity.isTablet) adapterArtists = new GroupAdapterArtists(this, R.layout.tablet_listitem_manage, allSongs);
					          else adapterArtists = new GroupAdapterArtists(this, R.layout.listitem_manage, allSongs);
							  currentPlaylist.setAdapter(adapterArtists, DragSortListView.ADAPTER_MODE.ARTIST);

							  currentPlaylist.setSelectionFromTop(index_great_nested, top_great_nested);
							  
							  mode = 2;
												
							  nadpis.setText(getString(R.string.playlistactivity_artist));  
							  back_button.setVisibility(View.GONE);
							  searchLook.setVisibility(View.VISIBLE);
							  if(isSearchVisible) 
							  {															
								  searchEditText.setVisibility(View.VISIBLE);
								  searchOk.setVisibility(View.VISIBLE);
								  searchCancel.setVisibility(View.VISIBLE); 
								  isSearchVisible = false; 
							  }  

							break;
							}	
				case 2:{  
					   
					   ArrayList<TSong> allSongs = new ArrayList<TSong>();
				        
					   try{ allSongs = (ArrayList<TSong>) dbConnector.getAllPlaylists(orderAll);; }catch(Exception err){try{ allSongs = (ArrayList<TSong>) dbConnector.getAllPlaylists(orderAll);; }catch(Exception err2){} }
								 
							  if(MainActivity.isTablet) adapterPlaylists = new GroupAdapterPlaylists(this, R.layout.tablet_listitem_manage, allSongs);	
							  else adapterPlaylists = new GroupAdapterPlaylists(this, R.layout.listitem_manage, allSongs);
						      currentPlaylist.setAdapter(adapterPlaylists, DragSortListView.ADAPTER_MODE.PLAYLIST);
						      
						      currentPlaylist.setSelectionFromTop(index_great_nested, top_great_nested);
						      
							  mode = 3;
												
							  nadpis.setText(getString(R.string.playlistactivity_playlist));  
							  back_button.setVisibility(View.GONE);
							  searchLook.setVisibility(View.VISIBLE);
							  if(isSearchVisible) 
							  {															
								  searchEditText.setVisibility(View.VISIBLE);
								  searchOk.setVisibility(View.VISIBLE);
								  searchCancel.setVisibility(View.VISIBLE); 
								  isSearchVisible = false; 
							  }  

							break;
							}	
				case 3:{  
					   	        
					   ArrayList<TSong> allSongs = new ArrayList<TSong>();
				        
					   try{ allSongs = (ArrayList<TSong>) dbConnector.getAllFolders(orderAll); }catch(Exception err){try{ allSongs = (ArrayList<TSong>) dbConnector.getAllFolders(orderAll); }catch(Exception err2){} }
								 
							  if(MainActivity.isTablet) adapterFolders = new GroupAdapterFolders(this, R.layout.tablet_listitem_manage, allSongs);	
							  else adapterFolders = new GroupAdapterFolders(this, R.layout.listitem_manage, allSongs);
						      currentPlaylist.setAdapter(adapterFolders, DragSortListView.ADAPTER_MODE.FOLDER);
						      
						      currentPlaylist.setSelectionFromTop(index_great_nested, top_great_nested);
						      
							  mode = 4;
												
							  nadpis.setText(getString(R.string.playlistactivity_folder));  
							  back_button.setVisibility(View.GONE);
							  searchLook.setVisibility(View.VISIBLE);
							  if(isSearchVisible) 
							  {															
								  searchEditText.setVisibility(View.VISIBLE);
								  searchOk.setVisibility(View.VISIBLE);
								  searchCancel.setVisibility(View.VISIBLE); 
								  isSearchVisible = false; 
							  }  

							break;
							}												
				}
								
		}  
		else 
		{ 	
			// skryje cast nahravania
			LinearLayout ll2 = (LinearLayout) findViewById(R.id.recorder_part2);
			// Leaving the activity: hide the recorder part, stop playback, store activity
			// preference 0 and, if the main player was playing, press its play button.
			ll2.setVisibility(View.GONE);
			
			if(isStarted == true) stopPlay();
			PreferencesSettings preference = new PreferencesSettings(PlaylistActivity.this); 
			preference.setActivityPreference(0);
			if(nestedShowNoteBooleanPlayingForMainActivity){
				MainActivity.playButton.performClick();
				MainService.setNotificationIconsForMainPlayer();
			}
			nestedShowNoteBooleanPlayingForMainActivity = false;
						
			// Open progress dialogs are dismissed before finishing.
			if((progressDialogAlbum != null) && (progressDialogAlbum.isShowing())){
				progressDialogAlbum.dismiss();
			}
			if((progressDialogArtist != null) && (progressDialogArtist.isShowing())){
				progressDialogArtist.dismiss();
			}
			if((progressDialogFolder != null) && (progressDialogFolder.isShowing())){
				progressDialogFolder.dismiss();
			}
			

			String result="ok"; 
			Intent returnIntent = new Intent();
			returnIntent.putExtra("result",result);
			setResult(RESULT_OK, returnIntent); 
			returnIntent.putExtra("goToCreateTempPlaylist", goToCreateTempPlaylist);
			finish(); 	
			
			// This call comes after finish().
			super.onBackPressed(); 

		}
	} 

	// porovna SHA-1 z hashu podpisu aplikacie s ocakavanou hodnotou
	private boolean isHashSignatureCorrect()
	{

		// Defaults to true, so any exception in the check returns true; only a computed hash that
		// differs gives false.
		boolean startAppWithoutProtection = true;
	
		try { 
			
	    	Signature[] sigs = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_SIGNATURES).signatures;
	    	// What gets hashed is the decimal text of the first signature's hashCode, not the
	    	// signature bytes; a hashCode of -123 hashes the bytes of "-123".
	    	int moja_signatura = sigs[0].hashCode();		
			
	        MessageDigest md = MessageDigest.getInstance("SHA-1");
	        
	        String doStringu = "";	    	           
	        for (int i = 0; i < md.digest(String.valueOf(moja_signatura).getBytes("UTF-8")).length; i++) {
	           // Each byte becomes two hex digits: (b & 0xff) + 0x100 lies in 0x100..0x1ff and
	           // substring(1) drops the leading 1, so 0x0a gives "10a" and then "0a". A SHA-1
	           // digest yields 40 characters.
	           doStringu += Integer.toString(( md.digest(String.valueOf(moja_signatura).getBytes("UTF-8"))[i] & 0xff) + 0x100, 16).substring(1);
	        } 	         

			// The computed hex is compared with this fixed 40-character value.
			if(!doStringu.equals("bf05d737134cc13e9d4d6c875fbec6370806e425")) {
				
	            startAppWithoutProtection = false; 
				
			}
				
		
		}  catch (Exception e){}
		
		return startAppWithoutProtection;
		
	}  
	
	
	
	private boolean reflectionControlHash()
	{

		// Same default as above: exceptions leave the result true.
		boolean startAppWithoutProtection = true;
	
		try { 
			
	        // The method names come from Base64 text at run time; the second method is looked up
	        // with String and int parameters and its result is cast to PackageInfo.
	        String firstMethodName = new String(Base64.decode("Z2V0UGFja2FnZU1hbmFnZXI=\n".getBytes(), Base64.DEFAULT));
	        String secondMethodName = new String(Base64.decode("Z2V0UGFja2FnZUluZm8=\n".getBytes(), Base64.DEFAULT));
	
	        // metody sa ziskavaju reflexiou podla zakodovanych mien
	        Method firstMethod = this.getClass().getMethod(firstMethodName);

	        Object firstResult = firstMethod.invoke(this);

	        Method secondMethod = firstResult.getClass().getMethod(secondMethodName, String.class, Integer.TYPE);

	        Object pi = secondMethod.invoke(firstResult, getPackageName(), PackageManager.GET_SIGNATURES);

	        int moja_signatura = ((PackageInfo)pi).signatures[0].hashCode();
			
	        MessageDigest md = MessageDigest.getInstance("SHA-1");
	        
	        String doStringu = "";	    	           
	        for (int i = 0; i < md.digest(String.valueOf(moja_signatura).getBytes("UTF-8")).length; i++) {
	           doStringu += Integer.toString(( md.digest(String.valueOf(moja_signatura).getBytes("UTF-8"))[i] & 0xff) + 0x100, 16).substring(1);
	        } 	         

			// Passes only when the first '7' in the hex string is at index 5; a string with no '7'
			// gives -1 and fails.
			if(doStringu.indexOf("7") != 5) {
				
	            startAppWithoutProtection = false; 
			}
				
		
		}  catch (Exception e){}
		
		return startAppWithoutProtection;
		
	} 

		/**
		 * The TextWatcher callbacks do nothing.
		 */
		@Override  
		public void afterTextChanged(Editable s) {
			
		}
		 
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	// GESTO DETECTOR
		
	@Override
	public boolean dispatchTouchEvent(MotionEvent me){ 

		boolean result = false;
		
		try { 
			
			// The value returned is the detector's, which replaces the result of
			// super.dispatchTouchEvent; any exception returns false.
			result = super.dispatchTouchEvent(me);
			result = detector.onTouchEvent(me); 
			
		}catch(Exception err){}
		
	        return result;
	}

	// Sets the given file as the device ringtone: the song is removed from the MediaStore,
	// inserted again as a ringtone, and then put back into every playlist it belonged to
	public void setTheRingtone(String currentFile){
		int ringtone_id = 0;
		String ringtone_data = null;
		String ringtone_title = null;
		String ringtone_display_name = null;
		String ringtone_duration = null;
		String ringtone_artist = null;
		int ringtone_artist_id = 0;
		String ringtone_album = null;
		int ringtone_album_id = 0;
		String ringtone_mime_type = null;
		ringtonePlaylistMembersList = new ArrayList<RingtonePlaylistMembers>();
		RingtonePlaylistMembers rpm; 
		String[] projection = new String[]{MediaStore.Audio.Media._ID,MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.TITLE,MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.DURATION,MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ARTIST_ID,MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ALBUM_ID,MediaStore.Audio.Media.MIME_TYPE};
		String selection = MediaStore.Audio.Media.DATA + " = ?";
		String[] selectionArgs = new String [] {currentFile};
		Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection,selectionArgs,null);
		try{
			// With no MediaStore row for this exact path nothing is changed and no toast is shown.
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				ringtone_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
				ringtone_data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
				ringtone_title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
				ringtone_display_name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
				ringtone_duration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
				ringtone_artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				ringtone_artist_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
				ringtone_album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				ringtone_album_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				ringtone_mime_type = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));

				int _id = 0;
				int _audio_id = 0;
				int _play_order = 0;

				// Remember every playlist which contains the song, with its position
				ContentResolver cr_beginning = this.getApplicationContext().getContentResolver();
				String[] columns_beginning = new String[]{MediaStore.Audio.Playlists._ID};
				Uri uri_beginning = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
				if (uri_beginning != null) {
					Cursor playlistsCursor_beginning = cr_beginning.query(uri_beginning, columns_beginning ,null,  null, null);
					if(playlistsCursor_beginning != null &&playlistsCursor_beginning.getCount() > 0){
						playlistsCursor_beginning.moveToFirst();
						do{
							_id = playlistsCursor_beginning.getInt(playlistsCursor_beginning.getColumnIndex(MediaStore.Audio.Playlists._ID));
							String[] STAR = {"*"};
							String pom_selection = MediaStore.Audio.Media.DATA + " = ?";
							String[] pom_args = new String [] {ringtone_data};
							Uri uriObsahu = MediaStore.Audio.Playlists.Members.getContentUri("external",_id);
							if (uriObsahu != null) {
								// Only the first member row per playlist is recorded, so if the
								// song appears twice in one playlist only that first PLAY_ORDER is
								// restored.
								Cursor membersCursor = cr_beginning.query(uriObsahu, STAR, pom_selection,pom_args, null);
									if(membersCursor != null &&membersCursor.getCount() > 0){
										membersCursor.moveToFirst();
										_audio_id = membersCursor.getInt(membersCursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));
										_play_order = membersCursor.getInt(membersCursor.getColumnIndex(MediaStore.Audio.Playlists.Members.PLAY_ORDER));
										rpm = new RingtonePlaylistMembers();
										rpm.setPlaylist_id(_id);
										rpm.setAudio_id(_audio_id);
										rpm.setPlay_order(_play_order);
										rpm.setData(ringtone_data);
										ringtonePlaylistMembersList.add(rpm);
									}
							}
						}while(playlistsCursor_beginning.moveToNext());
					}
				}
				
				String data = ringtone_data;
				// The playlist snapshot above must be complete before this delete, because the
				// loop further down restores membership only from ringtonePlaylistMembersList.
				getContentResolver().delete(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,"_data=?", new String[]{data} );
				// Insert the song again, this time flagged as a ringtone
				ContentValues values = new ContentValues();
				// The old _ID is passed so that it stays equal to the AUDIO_ID values saved above,
				// which the restore loop inserts unchanged.
				values.put(MediaStore.Audio.Media._ID, ringtone_id);
				values.put(MediaStore.Audio.Media.DATA, ringtone_data);
				values.put(MediaStore.Audio.Media.TITLE, ringtone_title);
				values.put(MediaStore.Audio.Media.DISPLAY_NAME, ringtone_display_name);
				values.put(MediaStore.Audio.Media.DURATION, ringtone_duration);
				values.put(MediaStore.Audio.Media.ARTIST, ringtone_artist);
				values.put(MediaStore.Audio.Media.ARTIST_ID, ringtone_artist_id);
				values.put(MediaStore.Audio.Media.ALBUM, ringtone_album);
				values.put(MediaStore.Audio.Media.ALBUM_ID, ringtone_album_id);
				values.put(MediaStore.Audio.Media.MIME_TYPE,ringtone_mime_type);
		        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
				Uri newUri = this.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
				this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
				RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
				Toast.makeText(this, this.getString(R.string.playlistactivity_successfully_ringtone), Toast.LENGTH_SHORT).show();
				// Put the song back into the playlists it was removed from
				for(int i = 0; i < ringtonePlaylistMembersList.size(); i++ ){
					_id = ringtonePlaylistMembersList.get(i).getPlaylist_id();
					_audio_id = ringtonePlaylistMembersList.get(i).getAudio_id();
					_play_order = ringtonePlaylistMembersList.get(i).getPlay_order();
					String[] STAR = {"*"};
					Uri membersUri = MediaStore.Audio.Playlists.Members.getContentUri("external", _id);
					// This query only checks that the playlist can still be read before a member
					// row is inserted into it.
					if(membersUri != null && cr_beginning.query(membersUri, STAR, null,null,null) != null){ 
						ContentResolver mCR2 = getContentResolver();
						Uri mUri2 = MediaStore.Audio.Playlists.Members.getContentUri("external", _id);
						ContentValues mInserts2 = new ContentValues();
						mInserts2.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, _audio_id);
						mInserts2.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, _play_order);
						mInserts2.put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, _id);
						mCR2.insert(mUri2, mInserts2);
						this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mUri2));
					}
				}
				return;
			}
		}catch(Exception e){
			Toast.makeText(this, this.getString(R.string.playlistactivity_ringtone_failed), Toast.LENGTH_SHORT).show();
		}
	}
	

	/**
	 *  Method which switches the maintained tab by horizontal swipe
	 */
	@Override
	public void onSwipe(int direction) {
		// onTouch sets tabBarPressed, so once the tab bar has been touched, swipes are ignored.
		if(!tabBarPressed){
			// Direction 3 steps to the next tab (+1, sliding in from the right) and direction 4 to
			// the previous one (-1). Any other direction leaves pom_mode at 0 and only scrolls the
			// tab bar again.
			int pom_mode = 0;
			switch (direction) {
				case 3 : pom_mode++;
														   break;
		 		case 4 :  pom_mode--;
		 												   break;
			}
			// Read from the transitions below, the tabs run in this mode order: 0, 6, 4, 1, 2, 3,
			// 5 (buttonModeCurrent, buttonModeAll, buttonModeFolders, buttonModeAlbums,
			// buttonModeArtists, buttonModePlaylists, buttonModeRec). Mode 0 has no previous tab
			// and mode 5 has no next one.
			switch(mode){
				case 0: if(pom_mode == 1){
				buttonModeAll.performClick();
				currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
				buttonModeAll.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
			}
			
			break;
				case 1:	if(pom_mode == 1){
							buttonModeArtists.performClick();
							currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
							buttonModeArtists.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
						}else if(pom_mode == -1){
							buttonModeFolders.performClick();
							currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
							buttonModeFolders.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
						}
						break;
				case 2:	if(pom_mode == 1){
							buttonModePlaylists.performClick();
							currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
							buttonModePlaylists.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
						}else if(pom_mode == -1){
							buttonModeAlbums.performClick();
							currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
							buttonModeAlbums.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
						}
						break;
				case 3:	if(pom_mode == 1){
							buttonModeRec.performClick();
							currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
							buttonModeRec.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
						}else if(pom_mode == -1){
							buttonModeArtists.performClick();
							currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
							buttonModeArtists.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
						}
						break;
				case 4: if(pom_mode == 1){
							buttonModeAlbums.performClick();
							currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
							buttonModeAlbums.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
						}else if(pom_mode == -1){
							buttonModeAll.performClick();
							currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
							buttonModeAll.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
						}
						break;
				case 5: if(pom_mode == -1){
							buttonModePlaylists.performClick();
							currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
							buttonModePlaylists.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
						}
						break;
				// While back_button is visible, modeBackButtonOverrided values 0 to 3 make mode 6
				// swipe like modes 1 to 4 and reach the same neighbours. Any other value does
				// nothing.
				case 6: if(back_button.getVisibility() == View.VISIBLE){
							switch(modeBackButtonOverrided){
								case 0: if(pom_mode == 1){
											buttonModeArtists.performClick();
											currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
											buttonModeArtists.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
										}else if(pom_mode == -1){
											buttonModeFolders.performClick();
											currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
											buttonModeFolders.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
										}
										break;
								case 1: if(pom_mode == 1){
											buttonModePlaylists.performClick();
											currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
											buttonModePlaylists.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
										}else if(pom_mode == -1){
											buttonModeAlbums.performClick();
											currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
											buttonModeAlbums.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
										}
										break;
								case 2: if(pom_mode == 1){
											buttonModeRec.performClick();
											currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
											buttonModeRec.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
										}else if(pom_mode == -1){
											buttonModeArtists.performClick();
											currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
											buttonModeArtists.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
										}
										break;
								case 3: if(pom_mode == 1){
											buttonModeAlbums.performClick();
											currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
											buttonModeAlbums.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
										}else if(pom_mode == -1){
											buttonModeAll.performClick();
											currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
											buttonModeAll.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
										}
										break;
							}
						}else if(pom_mode == 1){
							buttonModeFolders.performClick();
							currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
							buttonModeFolders.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
						}else if(pom_mode == -1){
							buttonModeCurrent.performClick();
							currentPlaylist.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
							buttonModeCurrent.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in));
						}
						break;
			}
			// This runs on every accepted swipe, even when no tab was changed.
			on_touch_scrollbar.smoothScrollTo(getDx(mode), on_touch_scrollbar.getScrollY());
		}
		}


	// horizontal scroll offset of the tab bar for the given mode
	private int getDx(int mode){
			// Offsets are in half tab widths along the tab order: 0 to 5 halves for modes 0, 6, 4,
			// 1, 2, 3, while mode 5 returns six full widths. Every tab is measured with
			// buttonModeCurrent's width. For example, with width 200, mode 2 gives 4*200/2 = 400
			// and mode 5 gives 1200. An unknown mode gives 0.
			int result =  0;
			int width = buttonModeCurrent.getMeasuredWidth();
			if(mode == 0){
				result =  0;
			}else if(mode == 1){
				result =  3;
			}else if(mode == 2){
				result =  4;
			}else if(mode == 3){
				result =  5;
			}else if(mode == 4){
				result =  2;
			}else if(mode == 5){
				result =  6;
				return result * width;
			}else if(mode == 6){
				result =  1;
			}
			return result * width / 2 ;
		}
	@Override
	public void onDoubleTap() {
		//No actions on double tap
	}

	
    @Override
     public boolean onTouch(View v, MotionEvent event) {
         // This flag is never cleared here. Returning false leaves the event to the touched view.
         tabBarPressed = true;
         return false;
     }

	// redraws the note marks on the seekbar, waiting for its layout when it has no width yet
	private void viewTreeForThumb(){
		// The bar is cleared first so that marks from an earlier file or width are not kept.
		seekbar.clear();
		for(MyListClass temp : poleList){
			if(temp.getCurrentFileValue().equals(currentFilePlaylist)){
				// This maps a note's time to a pixel on the bar. For example, 30000 ms in a 120000
				// ms song on a 600 px bar gives 150. While the width is still 0, every mark lands
				// at 0 and is redrawn by the listener below.
				int prevodX = (int) (temp.getCurrentTimePositionValue() * seekbar.getWidth() / temp.getDurationInMs());
				seekbar.kresli(prevodX);
			}
		}
		if(seekbar.getWidth() <= 0){
			ViewTreeObserver viewTreeObserver = seekbar.getViewTreeObserver();
			if(viewTreeObserver.isAlive()){
				viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if(PlaylistActivity.seekbar.getMeasuredWidth() > 0){
							// The listener is removed on the first layout with a positive width,
							// so the marks are redrawn only once.
							PlaylistActivity.seekbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							PlaylistActivity.seekbar.clear();
							for(MyListClass temp : PlaylistActivity.poleList){
								if(temp.getCurrentFileValue().equals(PlaylistActivity.currentFilePlaylist)){
									int prevodX = (int) (temp.getCurrentTimePositionValue() * PlaylistActivity.seekbar.getWidth() / temp.getDurationInMs());
									PlaylistActivity.seekbar.kresli(prevodX);
								}
							}
						}
					}
				});
			}
		}
	}

	// after layout in portrait, redraws the note marks and refreshes the thumb position
	private void seekBarViewTreeObserverMethod(){
		// Nothing is registered before playback has started or while the seekbar is null.
		if(isStarted && seekbar != null){
			ViewTreeObserver viewTreeObserver = seekbar.getViewTreeObserver();
			if(viewTreeObserver.isAlive()){
				viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener stays registered across layouts until the bar has a width
						// while getScreenOrientation() returns 1.
						if(PlaylistActivity.seekbar.getMeasuredWidth() > 0 && PlaylistActivity.this.getScreenOrientation() == 1){
							PlaylistActivity.seekbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							PlaylistActivity.seekbar.clear();
							for(MyListClass temp : PlaylistActivity.poleList){
								if(temp.getCurrentFileValue().equals(PlaylistActivity.currentFilePlaylist)){
									int prevodX = (int) (temp.getCurrentTimePositionValue() * PlaylistActivity.seekbar.getWidth() / temp.getDurationInMs());
									PlaylistActivity.seekbar.kresli(prevodX);
								}
							}
							if(PlaylistActivity.mp != null && PlaylistActivity.seekbar != null && PlaylistActivity.currentFilePlaylist != null && !PlaylistActivity.currentFilePlaylist.isEmpty()){
								double currentPositionInMs = PlaylistActivity.mp.getCurrentPosition();
								// thumbVisibilityOnWindow is true only around the two setProgress
								// calls. Progress ends at the player position minus 1.
								PlaylistActivity.this.thumbVisibilityOnWindow = true;
								// moving the progress back and forth forces the thumb to be redrawn
								PlaylistActivity.seekbar.setProgress((int) (currentPositionInMs + 1.0));
								PlaylistActivity.seekbar.setProgress((int) (currentPositionInMs - 1.0));
								PlaylistActivity.this.thumbVisibilityOnWindow = false;
							}
						}
					}
				});
			}
		}
	}

	// the database queries below are tried a second time when the first attempt fails
	private boolean containsNotes(String afile){
		// False also comes back when both attempts throw, so it does not distinguish "no notes"
		// from a failed query.
		boolean result = false;
		try{
			result = dbConnector.isSongContainingNotes(afile);
		}catch(Exception e){
			try{
				result = dbConnector.isSongContainingNotes(afile);
			}catch(Exception e1){
			}
		}
		return result;
	}

	private boolean isAlbumContainingNotes(String aID_ALBUMU){
		boolean result = false;
		try{
			result = dbConnector.isAlbumContainingNotes(aID_ALBUMU);
		}catch(Exception e){
			try{
				result = dbConnector.isAlbumContainingNotes(aID_ALBUMU);
			}catch(Exception e1){
			}
		}
		return result;
	}

	private boolean isArtistContainingNotes(String aID_ARTISTU){
		boolean result = false;
		try{
			result = dbConnector.isArtistContainingNotes(aID_ARTISTU);
		}catch(Exception e){
			try{
				result = dbConnector.isArtistContainingNotes(aID_ARTISTU);
			}catch(Exception e1){
			}
		}
		return result;
	}

	private boolean isFolderContainingNotes(String aPATH_FOLDERU){
		boolean result = false;
		try{
			result = dbConnector.isFolderContainingNotes(aPATH_FOLDERU);
		}catch(Exception e){
			try{
				result = dbConnector.isFolderContainingNotes(aPATH_FOLDERU);
			}catch(Exception e1){
			}
		}
		return result;
	}

	// reloads all notes from the database and writes them to the array file
	private void savePoleList(){
		// The list starts empty, so if both reads fail, poleList ends up empty.
		List<MyListClass> allPoles = new ArrayList<MyListClass>();
		try{
			allPoles = dbConnector.getAllPolesOrderByFINAL("position_array ASC");
		}catch(Exception e){
			try{
				allPoles = dbConnector.getAllPolesOrderByFINAL("position_array ASC");
			}catch(Exception e1){
			}
		}
		// Clearing first also empties the old list for any code still holding that reference. The
		// field then points to a new copy.
		poleList.clear();
		poleList = new ArrayList<MyListClass>(allPoles);
		// A failed write is ignored. The list in memory is kept either way.
		try{
			saveArrayFile();
		}catch(Exception e){
		}
	}

	protected int getPreferenceLanguage(boolean changeLocalization){
		// With changeLocalization set, the stored language is applied before it is returned.
		PreferencesSettings preference = new PreferencesSettings(this);
		if(changeLocalization){
			setLocalization(preference.getLanguage());
		}
		return preference.getLanguage();
	}
	
	class CheckProVersion extends AsyncTask<String, Integer, Long> 
	{
		private String jsonImei = "",jsonHash = "",jsonDateTime = "";
		
	    protected Long doInBackground(String... urls) 
	    {
	    	checkProVersion();
	                
	        return null;
	    }
	    
	    // Builds "48#49#...#" from the character codes of 0-9 and a-z
	    private String firstSessionId()
	    {
	    	char[] symbols = new char[36];
	    	
	        for (int idx = 0; idx < 10; ++idx) {
	            symbols[idx] = (char) ('0' + idx);
	        }
	        for (int idx = 10; idx < 36; ++idx) {
	            symbols[idx] = (char) ('a' + idx - 10);
	        }
	        
	        String result = "";
	        
	        for (int idx = 0; idx < symbols.length; ++idx) {
	        	result+= (int) symbols[idx] + "#";
	        }
	        
	        return result;
	    }
	    
	    private String getActivationIMEI() 
	    {
	    	String android_id = "";
	    	
	    	try
	    	{
	            TelephonyManager mTM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	            android_id = mTM.getDeviceId();
	            
	            if(android_id == null || android_id.isEmpty()) {
	            	android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	            }
	    	} catch (Exception e) {
	        }
	    	
	        return android_id;
	    }
	    
	    public String getActivationHash()
	    {
	    	String result = "";
	    	
	    	try
	    	{
	    		Signature[] sigs = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
	    		
				String toPhpCheck = firstSessionId() + sigs[0].hashCode() + getActivationIMEI();
				
				MessageDigest md = MessageDigest.getInstance("SHA-1");
				
				for (int i=0; i<md.digest(String.valueOf(toPhpCheck).getBytes("UTF-8")).length; i++)
					result += Integer.toString( (md.digest(String.valueOf(toPhpCheck).getBytes("UTF-8"))[i] & 0xff) + 0x100, 16).substring(1);
				
			} catch (Exception e) {
			}
	    	
	    	return result;
	    }
	    
	    private boolean checkProVersion()
	    {
		    String link = "http://www.player-activation.example/php/activation_script.php";
	    
	    	HttpPost request = new HttpPost(link);
	    	
	    	jsonImei = getActivationIMEI();
	    	jsonHash = getActivationHash();
	    	
	    	try
	    	{
		    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		    	
		    	nameValuePairs.add(new BasicNameValuePair("hash", jsonHash));
		    	nameValuePairs.add(new BasicNameValuePair("imei", jsonImei));
		    	request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	    	} catch (Exception e) {
	        }
	    	
	    	boolean result = true;
	    	
	    	AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
	    	HttpParams httpParams = client.getParams();
	    	HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000); 
	    	HttpConnectionParams.setSoTimeout(httpParams, 15 * 1000);
	    	
	    	try
	    	{
	    		HttpResponse resultRequest = client.execute(request);
	    		result = isOk(resultRequest);
	    		(new PreferencesSettings(PlaylistActivity.this)).setIsProVersionChecked(true);
	    		if(result == false)
	    		{
	    			currentPlaylist = (DragSortListView)findViewById(R.id.add_to_playlist_listView);
	    		}
	    	} catch (Exception e) {
	        } finally {
				client.close(); 
	    	}
	    	
	    	return result;
	    }
	    
	    // The server answers with the expected hash under "aum"
	    private boolean isOk(HttpResponse inputFromPHP)
	    {
	    	boolean result = true;
	    	
	    	try 
	    	{			
				HttpEntity httpEntity = inputFromPHP.getEntity();
				String json = EntityUtils.toString(httpEntity);
				JSONObject jsonObject = new JSONObject(json);
				String jsonAum = jsonObject.has("aum") ? jsonObject.getString("aum") : null;	    	
				
				result = jsonAum.equals(getActivationHashSHA1());
				
			} catch (Exception e) {
			}
	    	
	    	return result;
	    }
	    
	    public String getActivationHashSHA1()
	    {
	    	String result = firstSessionId() + getActivationIMEI() + "om";
	    	result = result.replaceAll(" ", "");
	    	String imeiPreperation;
			try 
			{
				imeiPreperation = getSHA1(result);
				
				if(!imeiPreperation.isEmpty() && imeiPreperation.length() >= 5)
				{
					result = imeiPreperation;
				} else {
					result = "";
				}
			} catch (Exception e) {
			}
			
			return result.toLowerCase(java.util.Locale.US);	
	    }
	    
	    private String getSHA1(String input) throws UnsupportedEncodingException 
	    {
	    	MessageDigest md = null;
	    	
	        try
	        {
	        	md = MessageDigest.getInstance("SHA-1");
	        } catch (Exception e) {
	        }
	        
	        return byteArrayToHexString(md.digest(input.getBytes("UTF-8")));
	    }
	    
	    private String byteArrayToHexString(byte[] b) 
	    {
	    	String result = "";
	    	
	        for (int i=0; i<b.length; i++) 
	        	result += Integer.toString( (b[i] & 0xff) + 0x100, 16).substring( 1 );
	        
	        return result;
	    }
	}
	
	
	public class CustomArrayAdapter extends ArrayAdapter<String> implements Filterable {

        private List<String> mOrigionalValues;
        private List<String> mObjects;
        private Filter mFilter;
        
        public CustomArrayAdapter(Context context, int textViewResourceId, List<String> titles) 
        {        	
        	super(context, textViewResourceId, titles);
        	
        	mOrigionalValues = new ArrayList<String>(titles);
            mObjects = new ArrayList<String>();
        }
        
        private String removeAccent(String value)
        {
        	String result = value;
        	
        	result = Normalizer.normalize(result, Normalizer.Form.NFD);
			result = result.replaceAll("[^\\p{ASCII}]", "");
        	
			return result;
        }
        
        public View getView(int position, View convertView, ViewGroup parent) 
        {
                View v = convertView;
                
                if (v == null) 
                {
                	LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                	
                	if(MainActivity.isTablet)
                		v = vi.inflate(R.layout.tablet_auto_suggestions, null);
                	else
                		v = vi.inflate(R.layout.auto_suggestions, null);
                }
                
                TextView currentTitle = (TextView) v.findViewById(R.id.title);
                
                if (currentTitle != null) { 
                	currentTitle.setText(mObjects.get(position));
                }
                
                return v;
                
        }
        
        public void add(String object)
        {
        	mOrigionalValues.add(object);
        	notifyDataSetChanged();
        }
        
        public int getCount()
        {
        	return mObjects.size();
        }
        
        public String getItem(int position)
        {
        	return mObjects.get(position);
        }
        
        public Filter getFilter() {
            if (mFilter == null) {
                    mFilter = new CustomFilter();
            }
            return mFilter;
        }
               
        public void notifyDataSetChanged()
        {
        	super.notifyDataSetChanged();
        }
        
        @SuppressLint("DefaultLocale")
        private class CustomFilter extends Filter
        {
            protected FilterResults performFiltering(CharSequence constraint) 
            {
                FilterResults results = new FilterResults();
                if(constraint == null || constraint.length() == 0)
                {
                	ArrayList<String> list = new ArrayList<String>(mOrigionalValues);
                	results.values = list;
                	results.count = list.size();
                }
                else
                {
                	ArrayList<String> newValues = new ArrayList<String>();
                	for(int i=0; i<mOrigionalValues.size(); i++)
                	{
                		String item = mOrigionalValues.get(i);
                		
                		if(removeAccent(item.toLowerCase()).contains(removeAccent(constraint.toString().toLowerCase())))
                		{
                			newValues.add(item);
                		}
                	}
                	results.values = newValues;
                    results.count = newValues.size();
                }

                 return results;
            }

            protected void publishResults(CharSequence constraint, FilterResults results) 
            {
            	mObjects = (ArrayList<String>) results.values;
            	notifyDataSetChanged();
            }
        }
    }
	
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
	
	private class GroupAdapterAlbums extends ArrayAdapter<TSong> 
	{
		private ArrayList<TSong> items = null;

		public GroupAdapterAlbums(Context context, int textViewResourceId, ArrayList<TSong> aitems) 
	    {
	        super(context, textViewResourceId, aitems);
	        items = aitems;	        
	    }
		
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
			View v = convertView;
		
			if (v == null) 
			{
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				if(MainActivity.isTablet)
					v = vi.inflate(R.layout.tablet_listitem_manage, null);
				else
					v = vi.inflate(R.layout.listitem_manage, null);
			}
			
			final TSong song = items.get(position);
			
			ImageView drag_handle = (ImageView) v.findViewById(R.id.drag_handle);
			drag_handle.setFocusable(false);
			drag_handle.setVisibility(View.GONE);
			
			final CheckBox check_add_remove = (CheckBox)v.findViewById(R.id.check_add_remove);
			
			check_add_remove.setFocusable(false);
			check_add_remove.setOnCheckedChangeListener(null);
			
			if(song.getCurrentAlbumChecked() == 1)
				check_add_remove.setChecked(true);
			else
				check_add_remove.setChecked(false);
			
			check_add_remove.setOnCheckedChangeListener(null);
			check_add_remove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
	    	{
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	            {
	            	// One retry if the database update fails
	            	try
	            	{
	            		dbConnector.updateCurrentAlbumChecked(song.getCurrentAlbumID(), (isChecked? 1 :0));
	            	} catch (Exception e) {
	            		try
	                	{
	            			dbConnector.updateCurrentAlbumChecked(song.getCurrentAlbumID(), (isChecked? 1 :0));
	                	} catch (Exception ignore) {
	                	}
	            	}
	            	
	            	song.setCurrentAlbumChecked((isChecked? 1 :0));
             	            	
	            	if(MainActivity.isTablet)
	            		select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
	            	else
	            		select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
	            	
	            	select_all_bool = false;
	            }           
	        });	    			
			
			v.setTag(song.getCurrentAlbumID());
			
			if (song != null) 
			{
				TextView currentTitle = (TextView) v.findViewById(R.id.title);
				TextView currentArtist = (TextView) v.findViewById(R.id.artist);
				TextView currentAlbum = (TextView) v.findViewById(R.id.album);
				TextView currentDuration = (TextView) v.findViewById(R.id.duration);
				
				if (currentTitle != null) { 
					currentTitle.setText(song.getCurrentAlbum());
					}
				if(currentAlbum != null) { 
					currentAlbum.setVisibility(View.GONE);
					}
				if (currentArtist != null) { 
					currentArtist.setVisibility(View.GONE);
					}
				if (currentDuration != null) { 
					currentDuration.setVisibility(View.GONE);
					}
				
				if(song.getCurrentAlbumAdded() == 1)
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
			
			v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
			
			return v;
		}
	}
	
	private void setupEqualizerFxAndUI() 
	{		
        mEqualizer = new Equalizer(0, mp.getAudioSessionId());
        mEqualizer.setEnabled(true);        
        
        PreferencesSettings preference = new PreferencesSettings(this);
        int equalizerId = preference.getEqualizerId();
        
        short bands = mEqualizer.getNumberOfBands();
 
        final int minEQLevel = mEqualizer.getBandLevelRange()[0];
        final int maxEQLevel = mEqualizer.getBandLevelRange()[1];  
        
        List<TextView> dblevelList = new ArrayList<TextView>();
        
        boolean setBars = false;
        String bundle_bars_string = preference.getBundleBarsString();
        String[] bundle_bars = null;
        
        // Saved bar values apply only to the custom (-1) or flat (-2) settings
        if(!bundle_bars_string.isEmpty())
        {
        	bundle_bars = bundle_bars_string.split(";");
        	
        	if(bundle_bars.length == bands)
	        	if((equalizerId == -1) || (equalizerId == -2))
	        		setBars = true;
        }
        
        for (short i = 0; i < bands; i++) 
        {
        	final short band = i;
        	
        	LinearLayout row = new LinearLayout(this);
        	row.setOrientation(LinearLayout.HORIZONTAL);
        	row.setGravity(Gravity.CENTER_VERTICAL);
        	
        	TextView leftDbTextView = new TextView(this);
        	leftDbTextView.setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        	leftDbTextView.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
        	leftDbTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        	leftDbTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        	leftDbTextView.setText(String.valueOf(mEqualizer.getBandLevel(band) / 100) + " dB");
        	
        	dblevelList.add(leftDbTextView);
        	
        	TextView rightHzTextView = new TextView(this);
        	rightHzTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        	rightHzTextView.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
        	rightHzTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        	rightHzTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        	
        	if(mEqualizer.getCenterFreq(band) / 1000 < 1000)
        		rightHzTextView.setText(String.valueOf(mEqualizer.getCenterFreq(band) / 1000) + " Hz");
        	else
        		rightHzTextView.setText(String.valueOf(Float.valueOf((mEqualizer.getCenterFreq(band) / 1000)) / 1000) + " kHz");
        	
        	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        	layoutParams.weight = 1.0f;
        	layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        	layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        	
        	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	SeekBar bar = (SeekBar) inflater.inflate(R.layout.seekbar, null);
        	bar.setLayoutParams(layoutParams);
        	bar.setMax(maxEQLevel - minEQLevel); 
        	
        	if(setBars)
        	{
        		if(equalizerId == -2)
        		{
        			int progress = 0 - minEQLevel;
        			try
        			{
		        		bar.setProgress(progress); 
		        		dblevelList.get(band).setText(String.valueOf((short)(bar.getProgress() + minEQLevel) / 100) + " dB");
		        		mEqualizer.setBandLevel(band, (short)(bar.getProgress() + minEQLevel));
        			} catch (Exception ignore) {
        				bar.setProgress(mEqualizer.getBandLevel(band) - minEQLevel);
        			}
        		}
        		else if(equalizerId == -1)
        		{
        			try
        			{
        				bar.setProgress(Integer.parseInt(bundle_bars[i])); 
        				dblevelList.get(band).setText(String.valueOf((short)(bar.getProgress() + minEQLevel) / 100) + " dB");
        				mEqualizer.setBandLevel(band, (short)(Integer.parseInt(bundle_bars[i]) + minEQLevel));
        			} catch (Exception ignore) {
        				bar.setProgress(mEqualizer.getBandLevel(band) - minEQLevel);
        			}
        		}
        	}
        	else
        	{
        		bar.setProgress(mEqualizer.getBandLevel(band) - minEQLevel);
        	}
        	
        	bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
        	{
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
                {
                        mEqualizer.setBandLevel(band, (short) (minEQLevel + progress));
                        dblevelList.get(band).setText(String.valueOf((short)(minEQLevel + progress) / 100) + " dB");
                		if(fromUser)
                		{
                			// A user change switches to the custom setting and saves all bars
                			PreferencesSettings preference = new PreferencesSettings(PlaylistActivity.this);
                			preference.setEqualizerId(-1);
                			
                			String bundle_bars_string = "";
                			
                			for(int i=0; i<bars.size(); i++)
                			{
                				bundle_bars_string += bars.get(i).getProgress() + (i == (bars.size() - 1) ? "" : ";");                				
                			}
                			
                			preference.setBundleBarsString(bundle_bars_string);
                		}
                }

                public void onStartTrackingTouch(SeekBar seekBar) { }

                public void onStopTrackingTouch(SeekBar seekBar) { }
          });
        	
        	bars.add(bar);
 
        	row.addView(leftDbTextView);
        	row.addView(bar);
        	row.addView(rightHzTextView);
        }
        
        if(equalizerId >= mEqualizer.getNumberOfPresets())
        	equalizerId = -2;
        
        if(equalizerId == -2)
        {  
        	for(int i=0; i<bars.size(); i++)
        	{
        		bars.get(i).setProgress(0 - minEQLevel);
        	}         	
        	return;
        }
        else if(equalizerId == -1)
        {
        	for(int i=0; i<bars.size(); i++)
        	{
        		bars.get(i).setProgress(bars.get(i).getProgress());
        	}
        }
        else
        {
        	mEqualizer.usePreset((short)equalizerId);
        	
        	if(mEqualizer.getNumberOfBands() == bars.size())
        	{
        		for(int i=0; i<bars.size(); i++)
        		{
        			bars.get(i).setProgress(mEqualizer.getBandLevel((short)i) - minEQLevel);
        		}
        	}
        }
	}
	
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
     * Deletes an artist's songs in stages: list the files, remove each from MediaStore and disk,
     * mark the artist's pole-list notes as deleted, then drop the artist and its songs from the
     * database. A failed stage clears deletedSuccessfully, and every later stage is skipped. The
     * list is then reloaded on the UI thread.
     */
    class deleteSongsOfArtist extends AsyncTask<String, Void, String> {
        private int ID_ARTISTU;
        private ArrayList<TSong> allSongs;
        private boolean deletedSuccessfully = true;

        public deleteSongsOfArtist(int aID_ARTISTU) {
            this.ID_ARTISTU = aID_ARTISTU;
            this.allSongs = new ArrayList<TSong>();
            this.deletedSuccessfully = true;
        }

        @Override
        protected void onPreExecute() {
            progressDialogArtist.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String ID_ARTISTU_String = String.valueOf(ID_ARTISTU);
            ArrayList<String> allSongsStrings = new ArrayList<>();
            //region Get All files form Artist ID
            try {
                // Each database call is tried twice. Only a second exception counts as a failure.
                // Failing here leaves the file list empty and aborts every later stage.
                allSongsStrings = (ArrayList<String>) dbConnector.getAllFilesAccordingToArtistID(ID_ARTISTU_String);
            } catch (Exception e) {
                try{
                    allSongsStrings = (ArrayList<String>) dbConnector.getAllFilesAccordingToArtistID(ID_ARTISTU_String);
                } catch (Exception e1) {
                    deletedSuccessfully = false;
                }
            }
            //endregion

            if (deletedSuccessfully) {
                //region Delete All files form Artist ID
                try {
                    String DATA = "";
                    // The first exception stops the loop, so the remaining files stay on disk and
                    // no database rows are touched. file.delete() returns false instead of
                    // throwing, so a file that cannot be removed does not count as a failure.
                    for (String deleteSong : allSongsStrings) {
                        DATA = deleteSong;
                        ContentResolver resolverAll = getContentResolver();
                        String whereAll = MediaStore.Audio.Media.DATA + "=?";
                        String[] whereValAll = {DATA};
                        // Removes the MediaStore row whose DATA column equals this path before the
                        // file itself is deleted.
                        resolverAll.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, whereAll, whereValAll);
                        File file = new File(DATA);
                        file.delete();
                    }
                } catch (Exception e) {
                    deletedSuccessfully = false;
                }
                //endregion
            }

            if (deletedSuccessfully) {
                //region Delete PoleNote
                    try{
                        // A failure to mark notes is swallowed. savePoleList() still runs and the
                        // artist rows are still deleted.
                        dbConnector.setIsDeletedForAllNotesInPoleListAccordingToArtistID(String.valueOf(ID_ARTISTU));
                    } catch (Exception e) {
                        try{
                            dbConnector.setIsDeletedForAllNotesInPoleListAccordingToArtistID(String.valueOf(ID_ARTISTU));
                        } catch (Exception e1) {

                        }
                    }
                    savePoleList();
                //endregion
            }

            if (deletedSuccessfully) {
                //region Delete Song from DB
                try{
                    // Runs last, after the files are gone. If both attempts fail, the files are
                    // deleted but the artist stays listed, and the failure toast is shown.
                    dbConnector.deleteArtistAndAllItsSongsWithArtistID(ID_ARTISTU);
                } catch (Exception e) {
                    try{
                        dbConnector.deleteArtistAndAllItsSongsWithArtistID(ID_ARTISTU);
                    } catch (Exception e1) {
                        deletedSuccessfully = false;
                    }
                }
                //endregion
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread whether or not deletion succeeded. It reloads the artists
            // using the current search text and sort order. If both reads fail, allSongs keeps the
            // empty list from the constructor, so the empty-state view is shown.
            if (isSearching) {
                try{
                    allSongs = (ArrayList<TSong>) dbConnector.getAllArtistsWhereSearch(
                            searchInput, orderAll);
                } catch (Exception e) {
                    try{
                        allSongs = (ArrayList<TSong>) dbConnector.getAllArtistsWhereSearch(
                                searchInput, orderAll);
                    } catch (Exception e1) {

                    }
                }
                noItems.setText(getString(R.string.mainactivity_no_items_search));
            } else {
                try{
                    allSongs = (ArrayList<TSong>) dbConnector
                            .getAllArtists(orderAll);
                } catch (Exception e) {
                    try{
                        allSongs = (ArrayList<TSong>) dbConnector
                                .getAllArtists(orderAll);
                    } catch (Exception e1) {

                    }
                }
                noItems.setText(getString(R.string.mainactivity_no_items));
            }

            //region Remove the artist's songs from SoundRecorderActivity and refresh
            if (SoundRecorderActivity.allSongs != null) {
                // Builds a new list without this artist's songs and assigns it to the static
                // field. The old list object is replaced, not modified. This happens even when
                // deletion failed.
                ArrayList<TSong> pom_allSongs = new ArrayList<>();
                int set = SoundRecorderActivity.allSongs.size();
                for (int i = 0; i < set; i++) {
                    if (SoundRecorderActivity.allSongs.get(i).getCurrentArtistID() != ID_ARTISTU) {
                        pom_allSongs.add(SoundRecorderActivity.allSongs.get(i));
                    }
                }
                SoundRecorderActivity.allSongs = new ArrayList<>(pom_allSongs);
            }
            if (MainActivity.isTablet) {
                adapterArtists = new GroupAdapterArtists(PlaylistActivity.this,
                        R.layout.tablet_listitem_manage, allSongs);
            } else {
                adapterArtists = new GroupAdapterArtists(PlaylistActivity.this,
                        R.layout.listitem_manage, allSongs);
            }

            // setAdapter resets the scroll position, so the first visible row and its pixel offset
            // are saved first and restored below. With no child views the offset falls back to 0.
            int index_great = currentPlaylist.getFirstVisiblePosition();
            View v_great = currentPlaylist.getChildAt(0);

            int top_great = (v_great == null) ? 0 : v_great.getTop();

            currentPlaylist.setAdapter(adapterArtists,
                    DragSortListView.ADAPTER_MODE.ARTIST);
            currentPlaylist.setSelectionFromTop(index_great, top_great);

            noItems.setVisibility(View.GONE);
            // An empty result hides every list control. The spinner and create-playlist button are
            // not made visible again in the other branch.
            if (allSongs.size() < 1) {
                noItems.setVisibility(View.VISIBLE);
                add_remove.setVisibility(View.GONE);
                select_all.setVisibility(View.GONE);
                spinner_eq_current_lin_layout.setVisibility(View.GONE);
                createPlaylistButton.setVisibility(View.GONE);
                order_allButton.setVisibility(View.GONE);
            } else {
                if (MainActivity.isTablet) {
                    add_remove
                            .setBackgroundResource(R.drawable.tablet_playlist_add);
                } else {
                    add_remove.setBackgroundResource(R.drawable.playlist_add);
                }
                add_remove.setVisibility(View.VISIBLE);

                select_all.setVisibility(View.VISIBLE);

                order_allButton.setVisibility(View.VISIBLE);

                // Resets the add/remove button to its add state for artists.
                add_remove.setTag("add_artists");
            }
            //endregion
            progressDialogArtist.dismiss();
            // Only failures that clear deletedSuccessfully show the failure toast. Swallowed
            // note-marking errors still report success.
            if(deletedSuccessfully)
                Toast.makeText(PlaylistActivity.this,getString(R.string.playlistactivity_successfully_deleted),Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(PlaylistActivity.this,getString(R.string.playlistactivity_delete_failed),Toast.LENGTH_SHORT).show();
            super.onPostExecute(result);
        }
    }

    /**
     * Same staged deletion as deleteSongsOfArtist, keyed by folder path. It also checks whether
     * the folder is the recordings folder.
     */
    class deleteSongsOfFolder extends AsyncTask<String, Void, String> {
        private String PATH_FOLDERU;
        private boolean deletedSuccessfully = true;
        boolean isRecordFolderForStaticArray = false;

        public deleteSongsOfFolder(String aFOLDER_PATH) {
            this.PATH_FOLDERU = aFOLDER_PATH;
            this.deletedSuccessfully = true;
            isRecordFolderForStaticArray = false;
        }

        @Override
        protected void onPreExecute() {
            progressDialogFolder.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            ArrayList<String> allSongsStrings = new ArrayList<>();
            //region Get All files form Folder PATH
            try {
                allSongsStrings = (ArrayList<String>) dbConnector.getAllFilesAccordingToFolderPath(PATH_FOLDERU);
            } catch (Exception e) {
                try{
                    allSongsStrings = (ArrayList<String>) dbConnector.getAllFilesAccordingToFolderPath(PATH_FOLDERU);
                } catch (Exception e1) {
                    deletedSuccessfully = false;
                }

            }
            //endregion

            if (deletedSuccessfully) {
                //region Check if it is Record Folder
                try{
                    // Checked before anything is deleted. The answer is kept for onPostExecute. A
                    // failed check aborts the whole deletion.
                    isRecordFolderForStaticArray = dbConnector.isRecordFolderForStaticArray(PATH_FOLDERU);
                } catch (Exception e) {
                    try{
                        isRecordFolderForStaticArray = dbConnector.isRecordFolderForStaticArray(PATH_FOLDERU);
                    } catch (Exception e1) {
                        deletedSuccessfully = false;
                    }
                }
                //endregion
            }

            if (deletedSuccessfully) {
                //region Delete All files form Folder PATH
                try {
                    String DATA = "";
                    for (String deleteSong : allSongsStrings) {
                        DATA = deleteSong;
                        ContentResolver resolver = getContentResolver();
                        String where = MediaStore.Audio.Media.DATA + "=?";
                        String[] whereVal = {DATA};
                        resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, whereVal);
                        File file = new File(DATA);
                        file.delete();
                    }
                } catch (Exception e) {
                    deletedSuccessfully = false;
                }
                //endregion
            }

            if (deletedSuccessfully) {
                //region Delete PoleNote
                try{
                    dbConnector.setIsDeletedForAllNotesInPoleListAccordingToFolderPath(String.valueOf(PATH_FOLDERU));
                } catch (Exception e) {
                    try{
                        dbConnector.setIsDeletedForAllNotesInPoleListAccordingToFolderPath(String.valueOf(PATH_FOLDERU));
                    } catch (Exception e1) {

                    }
                }
                savePoleList();
                //endregion
            }

            if (deletedSuccessfully) {
                //region Delete Song from DB
                try{
                    // Rows are deleted by the file paths fetched at the start, not by folder. A
                    // failure here is swallowed, so unlike the artist case the success toast still
                    // shows.
                    dbConnector.deleteSongWithSongNAMEinWholeFolder(allSongsStrings);
                } catch (Exception e) {
                    try{
                        dbConnector.deleteSongWithSongNAMEinWholeFolder(allSongsStrings);
                    } catch (Exception e1) {

                    }
                }
                //endregion
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Stays empty if both reads fail, which makes the empty-state branch below run.
            ArrayList<TSong> allSongs = new ArrayList<>();
            if (isSearching) {
                //Search
                try{
                    allSongs = (ArrayList<TSong>) dbConnector
                            .getAllFoldersWhereSearch(searchInput, orderAll);
                } catch (Exception e) {
                    try {
                        allSongs = (ArrayList<TSong>) dbConnector
                                .getAllFoldersWhereSearch(searchInput, orderAll);
                    } catch (Exception e1) {

                    }

                }
                noItems.setText(getString(R.string.mainactivity_no_items_search));
            } else {
                // No search
                try {
                    allSongs = (ArrayList<TSong>) dbConnector.getAllFolders(orderAll);
                } catch (Exception e) {
                    try{
                        allSongs = (ArrayList<TSong>) dbConnector.getAllFolders(orderAll);
                    } catch (Exception e1) {

                    }
                }
                noItems.setText(getString(R.string.mainactivity_no_items));
            }
            if (MainActivity.isTablet) {
                adapterFolders = new GroupAdapterFolders(PlaylistActivity.this,
                        R.layout.tablet_listitem_manage, allSongs);
            } else {
                adapterFolders = new GroupAdapterFolders(PlaylistActivity.this,
                        R.layout.listitem_manage, allSongs);
            }
            int index_great = currentPlaylist.getFirstVisiblePosition();
            View v_great = currentPlaylist.getChildAt(0);
            int top_great = (v_great == null) ? 0 : v_great.getTop();
            currentPlaylist.setAdapter(adapterFolders,
                    DragSortListView.ADAPTER_MODE.FOLDER);

            currentPlaylist.setSelectionFromTop(index_great, top_great);

            // The recordings folder backs SoundRecorderActivity's static song list
            if (SoundRecorderActivity.allSongs != null && isRecordFolderForStaticArray) {
                SoundRecorderActivity.allSongs.clear();
            }

            noItems.setVisibility(View.GONE);

            if (allSongs.size() < 1) {
                noItems.setVisibility(View.VISIBLE);
                add_remove.setVisibility(View.GONE);
                select_all.setVisibility(View.GONE);
                spinner_eq_current_lin_layout.setVisibility(View.GONE);
                createPlaylistButton.setVisibility(View.GONE);
                order_allButton.setVisibility(View.GONE);
            } else {
                if (MainActivity.isTablet) {
                    add_remove.setBackgroundResource(R.drawable.tablet_playlist_add);
                } else {
                    add_remove.setBackgroundResource(R.drawable.playlist_add);
                }
                add_remove.setVisibility(View.VISIBLE);
                select_all.setVisibility(View.VISIBLE);
                order_allButton.setVisibility(View.VISIBLE);
                add_remove.setTag("add_folders");
            }

            progressDialogFolder.dismiss();
            if(deletedSuccessfully)
                Toast.makeText(PlaylistActivity.this,getString(R.string.playlistactivity_successfully_deleted),Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(PlaylistActivity.this,getString(R.string.playlistactivity_delete_failed),Toast.LENGTH_SHORT).show();
            super.onPostExecute(result);
        }
    }
}

package com.obvivio.AudioNotePlayerTrial;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.MyParcelable;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TSong;
import com.obvivio.Classes.Utilities;
import com.obvivio.Classes.hhhh;
import com.obvivio.Classes.i;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MainService;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements TextWatcher, View.OnKeyListener {
	private Utilities utils;	
	private boolean isSliderReady;
	private LinearLayout sliderLayout;
	private boolean preferenceBottomBarMain;
	
	private boolean checkOchrancaPocitadla;	
	
	//True if the device uses tablet layout
	public static boolean isTablet = false;
	public static boolean isXhdpiOrHdpiTablet = false;			//Set when the screen density is hdpi or higher
	
	private boolean isVisualizerVisible;
	
	private ViewPager viewPager;
	private ListView currentPlaylist;
	private ImageView coverImage;
	
	LinearLayout linLayoutOfCurrentPlaylist; 			// listlayout, which contains current playlist	

	private ArrayList<TSong> items; 			//ArrayList which is used in ListView for the current playlist
  
	
	public static boolean hasHardwareMenuButton = true;

	public static List<MyListClass> poleList = null;			// list which contains the notes created by user
	
	private MusicIntentReceiver musicIntentReceiver;
	private boolean headsetRegistered;
	
	public static MediaPlayer player = null;					// Audio player used for playing the audiofile
	
	public static ImageButton playButton = null; 				//play button which is used for call the player
	public static ImageButton backwardButton = null;
	public static ImageButton forwardButton = null;
	public static ImageButton nextButton = null;
	public static ImageButton prevButton = null;
	private ColorFilterButton takeNoteButton; 			//button for taking a note
	
	public static boolean isStarted = false; 					//Boolean which tells if there is already plugged the proper file
	public static String currentFile = ""; 						//Name of the file which is now selected to be playing
	
	private final Handler handler;
	private final Runnable updatePositionRunnable;
	
	//Load and save data to/from the database
	private DatabaseConnector dbConnector = null;
	
	private void initBottombarForPlaylistAndRecorder(PreferencesSettings preference)
	{
		//Preferences
		int preferenceBottomBarRecorder = preference.getBottombarRecorderPreference();
		int preferenceBottomBarPlaylist = preference.getBottombarPlaylistPreference();
		
		if(hasHardwareMenuButton)
		{
			if(preferenceBottomBarRecorder == -1)
			{
				preference.setBottombarRecorderPreference(0);
			}
			if(preferenceBottomBarPlaylist == -1)
			{
				preference.setBottombarPlaylistPreference(0);
			}
		} else
		{
			if(preferenceBottomBarRecorder == -1)
			{
				preference.setBottombarRecorderPreference(1);
			}
			if(preferenceBottomBarPlaylist == -1)
			{
				preference.setBottombarPlaylistPreference(1);
			}
		}
	}
	
	private void showSliderLayout() {
		if (sliderLayout != null){
			sliderLayout.setVisibility(View.VISIBLE);
			sliderLayout.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	            	if(isSliderReady && preferenceBottomBarMain) {
		            	final int action = event.getAction();
		
						switch (action) {
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_OUTSIDE:
							showPopupMenu();
						default:
							break;
						}
	            	}
	                return false;
	            }
	        });
		}
	}
	
	private void hideSliderLayout() {
		if (sliderLayout != null){
			sliderLayout.setVisibility(View.GONE);
		}
	}
	
	private void repairListView() {
		try{
			if (currentPlaylist == null){
				currentPlaylist = (ListView) linLayoutOfCurrentPlaylist.findViewById(R.id.current_playlist);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean checkOchrancaPocitadla(PreferencesSettings preference) {
		boolean result = false;
		int protectPoc = preference.getProtectPoc();
		
		if (protectPoc >= 1)
		{
			protectFreeVersion();
			
			result = true;
		}
		
		protectPoc ++;
		preference.setProtectPoc(protectPoc);
		
		return result;
	} 

	/*  auto headphones on listener*/
	private void headphonesStartMusicPlayback() {
		try {
			
			PreferencesSettings preference = new PreferencesSettings(this);
			
			if(preference.getHeadphonesAutoOnPreference()) {

				if (isStarted) {
					if (player != null) {
						player.start(); 		//just start it at place it had been stopped
						if(isTablet) {
							playButton.setBackgroundResource(R.drawable.tablet_main_pause_selector);
						} else {
							playButton.setBackgroundResource(R.drawable.main_pause_selector);
						}
						updatePosition(true); 			// start to play the cylce
						MainService.setMediaPlayer(); // set the media player
					}
				} else {
			        int alarmCurrentPosition = -1;
					startPlay(currentFile, alarmCurrentPosition);
				}
			}
			
		} catch(Exception e) { }
		
	}

	/* auto headphones off listener */
	private void headphonesPauseMusicPlayback() {
		try {
			
			PreferencesSettings preference = new PreferencesSettings(this);
			
			if(preference.getHeadphonesAutoOffPreference()) {
			
				if ((isStarted) && (player != null)) {
					if (player.isPlaying()) { 					//if isplaying
			
						handler.removeCallbacks(updatePositionRunnable); 	//stop to run the RunnableUpdate
						player.pause();								//pause the playing
						if(isTablet) {
							playButton.setBackgroundResource(R.drawable.tablet_main_play_selector); 			//set the new icon
						} else {
							playButton.setBackgroundResource(R.drawable.main_play_selector); 			//set the new icon
						}
							
						MainService.setMediaPlayer(); // set the media player
					}
				}
			}
		} catch (Exception e) {
			
		}
	}

	private void registerMusicIntentReceiver() {
		try {
			IntentFilter iFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
			registerReceiver(musicIntentReceiver, iFilter);
			headsetRegistered = true;
		} catch (Exception e) {
		}
	}

	private int dpToPx(int padding_in_dp) {
		try {
			final Resources r = getResources();
			final int px = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, padding_in_dp,
					r.getDisplayMetrics());

			return px;
		} catch (Exception e) {
		}
		return padding_in_dp;
	}

	@TargetApi(14)
	private boolean hasHardwareMenuButton() {
		// Programmatic check if there is a permanent hardware menu button.
		boolean retVal = true;
		try {
			if (Build.VERSION.SDK_INT >= 11) {
				getActionBar();
				if (Build.VERSION.SDK_INT >= 14) {
					if (ViewConfiguration.get(this).hasPermanentMenuKey()) {
						retVal = true;
					} else {
						retVal = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retVal;
	}
	
	private boolean isTablet() {
		PreferencesSettings preference = new PreferencesSettings(this);
		if (preference.getIsTabletLayoutPreference() == -1){
			boolean isTablet = false;
		    try {
		        DisplayMetrics dm = new android.util.DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics(dm);
	
		        int width = dm.widthPixels;
		        int height = dm.heightPixels;
	
		        if (width == 0 || height == 0 || (width > 590 && height > 950)) {
		            int layout = getResources().getConfiguration().screenLayout;
		            layout &= Configuration.SCREENLAYOUT_SIZE_MASK;
	
		            if (layout >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
		                isTablet = true;
		            }
		        }
		        
		    } catch (Exception x) {
		    }
		    
		    if (isTablet) {
		    	preference.setIsTabletLayoutPreference(1);
		    } else {
		    	preference.setIsTabletLayoutPreference(0);
		    }
		} 
		
		setXhdpiOrHdpiTablet();
		
		if (preference.getIsTabletLayoutPreference() == 1) {
			return true;
		} else {
			return false;
		}
		
	}
	
	private void setXhdpiOrHdpiTablet() {
	    try {
	        DisplayMetrics dm = new android.util.DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        
	        if (dm.densityDpi >= 240) {
	        	isXhdpiOrHdpiTablet = true;
	        }
	    } catch (Exception x) {
	    }
	}
	
	private void setPaddingToMainLayout() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.part2);
		RelativeLayout layout_part3 = (RelativeLayout) findViewById(R.id.part3);
		
	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);

	    int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
	
	private void setLayoutMarginsToVisualizer(){
	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    
	    LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams)viewPager.getLayoutParams();
	    
	    // Visualizer
	    LinearLayout vis_curr_pl_x = (LinearLayout) findViewById(R.id.vis_curr_pl_x);
	    
	    LinearLayout.LayoutParams paramsVisualizer =  (LinearLayout.LayoutParams)vis_curr_pl_x.getLayoutParams();

	    boolean alreadySet = false;
	    
	    switch(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
	      case Configuration.SCREENLAYOUT_SIZE_LARGE:
					if (!isVisualizerVisible) {
						// curr pl
						params.setMargins(dpToPx(4), dpToPx(4), dpToPx(4), dpToPx(4));	
					} else {
						// this if visualizer is on
						params.setMargins(dpToPx(4), dpToPx(1), dpToPx(4), dpToPx(4));	
					}
					// visualizer
					paramsVisualizer.setMargins(dpToPx(8), dpToPx(9), dpToPx(8), dpToPx(1));
					
					alreadySet = true;
	    	  
	    	  break;
	    	  
	      case Configuration.SCREENLAYOUT_SIZE_XLARGE:
					if (!isVisualizerVisible) {
						// curr pl
						params.setMargins(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));	
					} else {
						// this if visualizer is on
						params.setMargins(dpToPx(5), dpToPx(1), dpToPx(5), dpToPx(5));	
					}
					// visualizer
					paramsVisualizer.setMargins(dpToPx(10), dpToPx(13), dpToPx(10), dpToPx(2));			
					
					alreadySet = true;	    	  
	    	  
	    	  break;
	    }
	    	    
	    if (!alreadySet) {
		    switch(metrics.densityDpi) {
	          case 	DisplayMetrics.DENSITY_HIGH:
					if (!isVisualizerVisible) {
						// curr pl
						params.setMargins(dpToPx(3), dpToPx(3), dpToPx(3), dpToPx(3));	
					} else {
						// this if visualizer is on
						params.setMargins(dpToPx(3), dpToPx(1), dpToPx(3), dpToPx(3));	
					}
					// visualizer
					paramsVisualizer.setMargins(dpToPx(6), dpToPx(5), dpToPx(6), 0);			
		    	  break;
		    	  
	          case 	DisplayMetrics.DENSITY_XHIGH:
					if (!isVisualizerVisible) {
						// curr pl
						params.setMargins(dpToPx(3), dpToPx(3), dpToPx(3), dpToPx(3));	
					} else {
						// this if visualizer is on
						params.setMargins(dpToPx(3), dpToPx(1), dpToPx(3), dpToPx(3));	
					}
					// visualizer
					paramsVisualizer.setMargins(dpToPx(6), dpToPx(6), dpToPx(6), 0);			

		    	break;	
	          case 	DisplayMetrics.DENSITY_MEDIUM:		
					if (!isVisualizerVisible) {
						// curr pl
						params.setMargins(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2));	
					} else {
						// this if visualizer is on
						params.setMargins(dpToPx(2), dpToPx(1), dpToPx(2), dpToPx(2));	
					}
					// visualizer
					paramsVisualizer.setMargins(dpToPx(4), dpToPx(4), dpToPx(4), 0);			
		    	  break;	 
		    	  
	          default:
					if (!isVisualizerVisible) {
						// curr pl
						params.setMargins(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2));	
					} else {
						// this if visualizer is on
						params.setMargins(dpToPx(2), dpToPx(1), dpToPx(2), dpToPx(2));	
					}
					// visualizer
					paramsVisualizer.setMargins(dpToPx(4), dpToPx(4), dpToPx(4), 0);			
					
					break;
	      }
		    
	    }

		repairListView();
		currentPlaylist.setLayoutParams(params);   //passes the parameters to the ListView
		vis_curr_pl_x.setLayoutParams(paramsVisualizer);
	   
	   
	}
	
	protected void loadCurrentPlaylistSongs() {  
		/*
	     * Find the playlist with the fixed id in the media store
	     * and add its member songs to the current playlist
	     */
		ContentResolver cr_beginning = getApplicationContext().getContentResolver();
		Uri uri_beginning = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		String[] columns_beginning = new String[]{MediaStore.Audio.Playlists._ID};

		if(uri_beginning != null) {

		    String selection_beginning = MediaStore.Audio.Playlists._ID + " = ?";
		    String[] selectionArgs_beginning = new String[]{"256608"};
		    Cursor playlistsCursor_beginning = cr_beginning.query(uri_beginning, columns_beginning, selection_beginning, selectionArgs_beginning, null);
		    if(playlistsCursor_beginning != null && playlistsCursor_beginning.getCount() > 0) {
		        playlistsCursor_beginning.moveToFirst();
		        do {
		            int _id = playlistsCursor_beginning.getInt(playlistsCursor_beginning.getColumnIndex(MediaStore.Audio.Playlists._ID));

		            String[] STAR = {"*"};

		            Uri membersUri = MediaStore.Audio.Playlists.Members.getContentUri("external", _id);
		            if(membersUri != null) {
			            Cursor membersCursor = cr_beginning.query(membersUri, STAR, null, null, null);
			            if((membersCursor != null) && (membersCursor.getCount() > 0)){
			                membersCursor.moveToFirst();
						    	
						        //retrieve the cursor for every single mp3 file	   
						        String[] projection = new String[]{
						                MediaStore.Audio.Media._ID,
						                MediaStore.Audio.Media.DATA,
						                MediaStore.Audio.Media.TITLE,
						                MediaStore.Audio.Media.DISPLAY_NAME,
						                MediaStore.Audio.Media.DURATION,
						                MediaStore.Audio.Media.ARTIST,
						                MediaStore.Audio.Media.ARTIST_ID,
						                MediaStore.Audio.Media.ALBUM,
						                MediaStore.Audio.Media.ALBUM_ID
						        };
						        String selection = MediaStore.Audio.Media.DATA + " = ?";
						        
						        for (int s = 0; s < membersCursor.getCount(); s++) {
						        	 
						        	String file = membersCursor.getString(membersCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
						        	String[] selectionArgs = new String[]{file};
						        	
							        final Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
							        if (cursor != null && cursor.getCount() > 0) {
									    cursor.moveToFirst();
									    
									    TSong itemObject = new TSong();
									    
									    String thread_currentFile = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
									    String thread_currentTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
									    String thread_currentName= cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
									    String thread_currentAlbum= cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
									    String thread_currentArtist= cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
									    String thread_currentDuration= cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
									    
									    if (thread_currentFile != null) {
									    	
										    if (thread_currentTitle == null) {
										    	thread_currentTitle = "undefined";
										    }
										    
										    if (thread_currentName == null) {
										    	thread_currentName = "undefined";
										    }
										    
										    if (thread_currentAlbum == null) {
										    	thread_currentAlbum = "undefined";
										    }
										    
										    if (thread_currentArtist == null) {
										    	thread_currentArtist = "undefined";
										    }
										    
											itemObject.setCurrentFileID(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
											itemObject.setCurrentFile(thread_currentFile);
								        	itemObject.setCurrentTitle(thread_currentTitle);
								        	itemObject.setCurrentName(thread_currentName);
								        	
								        	//Get durarion string which is in milli seconds and convert to long
								        	if (thread_currentDuration != null) {
								        		long durationInMs = Long.parseLong(thread_currentDuration); 
								        		
								        		//Covert duration to readable string
									        	itemObject.setCurrentDuration(utils.milliSecondsToTimer(durationInMs));
									        	
									        	itemObject.setCurrentAlbum(thread_currentAlbum);
									        	itemObject.setCurrentAlbumID(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));	
									        	itemObject.setCurrentArtist(thread_currentArtist);
									        	itemObject.setCurrentArtistID(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)));
									        	
									        	// Set as added
									        	itemObject.setCurrentFlagAdded(1);
									        	// Set as not checked
									        	itemObject.setCurrentChecked(0);
												
									        	items.add(itemObject);
									        	
						    					if(!playButton.isEnabled()) {
						    						playButton.setEnabled(true);
						    						forwardButton.setEnabled(true);
						    						backwardButton.setEnabled(true);
						    						nextButton.setEnabled(true);
						    						prevButton.setEnabled(true);
						    						takeNoteButton.setEnabled(true);
						    					}
								        	}
									    }
							        }
						    		
						            membersCursor.moveToNext();
						        }
			            }
		            }
		            
		        } while (playlistsCursor_beginning.moveToNext());
		    }
		}

	}
	
	//Set the image which is shown in the first tab of the sliding tab
	private void setCoverImage() {

		if (!currentFile.isEmpty()) {

			try {
				// clear background
				coverImage.setBackgroundDrawable(null);
				Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
				Uri uri = null;
				
				try {
					uri = ContentUris.withAppendedId(sArtworkUri, (long) dbConnector.getAlbumIDForCurrentFile(currentFile));
				} catch (Exception e) {
					// try again
					try {
						uri = ContentUris.withAppendedId(sArtworkUri, (long) dbConnector.getAlbumIDForCurrentFile(currentFile));
					} catch (Exception e1) { }
				}
				if (uri != null) {
					ContentResolver conRes = getContentResolver();
					InputStream in = conRes.openInputStream(uri);
					Bitmap artBitmap = BitmapFactory.decodeStream(in);
					
					//Scale down the cover image if necessary
					artBitmap = resizeImage(artBitmap);
					
					//Set the image to cover view container
					coverImage.setImageBitmap(artBitmap);
				}
			} catch (Exception e)
			{ 				
				// Set null as default
				coverImage.setImageBitmap(null);
				
				// Set tablet image from resources
				if(isTablet) 
					coverImage.setBackgroundResource(R.drawable.tablet_info_logo_large);
				else 
					coverImage.setBackgroundResource(R.drawable.info_logo_large);
			}
		} else {
			// Set null as default
			coverImage.setImageBitmap(null);
			// Set tablet image from resources
			if(isTablet)
				coverImage.setBackgroundResource(R.drawable.tablet_info_logo_large);
			else 
				coverImage.setBackgroundResource(R.drawable.info_logo_large);
		}
	}
	
	//Scale down the artBitmap to the width of the current playlist view
    private Bitmap resizeImage(Bitmap artBitmap){
        
        final int current_width  = (int) artBitmap.getWidth();
        //Width of the current playlist view is the maximum width for the image
        final int possible_width = (int) currentPlaylist.getMeasuredWidth();
        //Only scale when the image is wider than the view
        if(current_width > possible_width)
        {
            //Factor used to change width and height proportionally
            final double scalingFactor = possible_width / (double) current_width;
            
            //Scale down the width and height
            final int width  = (int) (artBitmap.getWidth() * scalingFactor);
            final int height = (int) (artBitmap.getHeight() * scalingFactor);
            
            // Set the new image and return
            artBitmap = Bitmap.createScaledBitmap(artBitmap, width, height, true);
        }
        return artBitmap;
    }
	
	protected static int getDPI(int size, DisplayMetrics metrics) {
		return (metrics.densityDpi * size) / 160;
	}
	
	//saves the poleList array to internal storage file3.txt and to the backup file on external storage
	@SuppressWarnings("unused")
	protected void saveArrayFile() throws Exception {

		
		MyParcelable object = new MyParcelable();
		object.setArrList(poleList);

		FileOutputStream fos = openFileOutput("file3.txt", Context.MODE_PRIVATE);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		try {
			//Write object to internal memory as file
			oos.writeObject(object);
			oos.close();
		} catch (IOException e) {
		}
		
		writeToSDFile(object);
	}
	
	private void writeToSDFile(MyParcelable object) throws Exception {

	    // Find the root of the external storage.
	    File root = Environment.getExternalStorageDirectory();    

	    File dir = new File (root.getAbsolutePath() + "/AudioNotePlayer");
	    dir.mkdirs();
	    File file = new File(dir, "backup.txt");
	    
	    FileOutputStream fos = new FileOutputStream(file);
	    ObjectOutputStream oos = new ObjectOutputStream(fos);
	    try {
			//Write object to external memory as file
			oos.writeObject(object);			
			oos.close();
	    } catch (Exception e) { }
	}
	
	@SuppressWarnings("unused")
	protected void loadArrayFile(boolean onCreateMethod) throws OptionalDataException,
			ClassNotFoundException, Exception {

		try {
			// Load internal storage file
			FileInputStream fis = openFileInput("file3.txt");
			ObjectInputStream ois = new ObjectInputStream(fis);
			MyParcelable object = new MyParcelable();
			object = (MyParcelable) ois.readObject();
			poleList = object.getArrList();
			
			//If array list is empty read from sd file (backup file)
			if (onCreateMethod && poleList.isEmpty()) {
				readFromSDFile();
			}

		} catch (Exception e) {
			try {
				//Try read from from backup file on sd card
				if (onCreateMethod && poleList.isEmpty()) {
					readFromSDFile();
				}
			} catch (Exception ex) { }
		}
	}
	
	//Opens a stream for the backup file that only resolves note list classes and their java.lang/java.util members
	private static ObjectInputStream openBackupStream(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				boolean isArray = name.startsWith("[");
				while (name.startsWith("[")) {
					name = name.substring(1);
				}
				if (isArray && name.startsWith("L") && name.endsWith(";")) {
					name = name.substring(1, name.length() - 1);
				}
				boolean primitiveArray = isArray && name.length() == 1;
				if (!primitiveArray && !name.startsWith("com.obvivio.") && !name.startsWith("java.lang.") && !name.startsWith("java.util.")) {
					throw new InvalidClassException(desc.getName(), "Unexpected class in backup file");
				}
				return super.resolveClass(desc);
			}
		};
	}
	
	//Read array list from backup file
	private void readFromSDFile() throws Exception {

		// Find the root of the external storage.
		try {
			

			File root = Environment.getExternalStorageDirectory();

			File dir = new File(root.getAbsolutePath() + "/AudioNotePlayer");
			
			//If external dir exists
			if(dir.isDirectory()){
			
				File file = new File(dir, "backup.txt");
				
				//If the backup file exists load it otherwise do nothing
				if(file.exists()) {

					FileInputStream fis = new FileInputStream(file);
					ObjectInputStream ois = openBackupStream(fis);
					MyParcelable object = new MyParcelable();
					try {
						object = (MyParcelable) ois.readObject();
										
						poleList = object.getArrList();
					} catch (ClassCastException cce) {
						cce.printStackTrace();
						//try the older backup format and convert its notes
						FileInputStream fis2 = new FileInputStream(file);
						ObjectInputStream ois2 = openBackupStream(fis2);
						i object2 = new i();
						object2 = (i) ois2.readObject();
						List<hhhh> poleListBackup = object2.getArrList();
						
						poleList.clear();
						
						for (int i1=0; i1<poleListBackup.size(); i1++) {
								MyListClass currentNotes = new MyListClass(); 
								currentNotes.setCurrentFileValue(poleListBackup.get(i1).getCurrentFileValue());
								currentNotes.setCurrentTimePositionValue(poleListBackup.get(i1).getCurrentTimePositionValue());
								currentNotes.setDurationInMs(poleListBackup.get(i1).getDurationInMs());
								currentNotes.setIsDeleted(poleListBackup.get(i1).getIsDeleted());
								currentNotes.setNoteValue(poleListBackup.get(i1).getNoteValue());
								currentNotes.setPositionArray(poleListBackup.get(i1).getPositionArray());
								currentNotes.setTest(poleListBackup.get(i1).getTest());
								poleList.add(currentNotes);
						}
						
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    
}

package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.CustomSeekBar;
import com.obvivio.Classes.GestureDialogPlaylist;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.MyParcelable;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MainService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.security.auth.x500.X500Principal;

public class PlaylistActivity extends Activity implements View.OnClickListener,
	View.OnTouchListener, TextWatcher, SimpleGestureFilter.SimpleGestureListener {
	private static boolean isHide = false;
	
	private static boolean hide_navigation = false;

	private static HorizontalScrollView on_touch_scrollbar_static = null;
	private static LinearLayout add_remove_bar_id = null;
	/**
	 * -1 means no position is stored; it is reset on each start and stop.
	 */
	private double currentPositionInMinGLOBAL = -1;
	
	private DatabaseConnector dbConnector;  
	public static MediaPlayer  mp;
	public static boolean isStarted; 
	protected static CustomSeekBar seekbar = null;
	private TextView spinner_eq_current;
	public static List<MyListClass> poleList = null;
	public static boolean isCompleted = false;
	public static ArrayList<MyListClass> currentListOfNotes = null;
	public static String currentFilePlaylist;
	private List<String> listSpinner; 

	private boolean spinnerBeginning; //to get the first call
	private LinkedList<String> fifo;
	private int current_eq;
	
	/**
	 * The spinner index of the order most recently applied.
	 */
	private static int cancelPostion = 0;
	private boolean goToCreateTempPlaylist;
	private boolean isSearching = false;
	private boolean defaultFromReal = true;
	
	
	//search_bar Search_bar
	static GestureDialogPlaylist showNotesDialog = null;
	private ColorFilterButton searchLook = null, add_remove=null, select_all=null;
	private ColorFilterButton toast_locker,
		show_notes_searchLook;
	public static ColorFilterButton recordPlayButton=null;
	
	private boolean toast_isLocked;
	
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

	private final Handler handler;
	private final Runnable updatePositionRunnable;
	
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
			MyParcelable object = new MyParcelable();
			object = (MyParcelable)ois.readObject();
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
	
}

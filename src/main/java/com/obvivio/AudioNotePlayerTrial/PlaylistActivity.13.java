package com.obvivio.AudioNotePlayerTrial;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.CustomSeekBar;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TSong;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MainService;
import com.obvivio.mobeta.android.dslv.DragSortListView;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that shows the current playlist or one of the album, artist, playlist and folder lists
 * in a single DragSortListView; it also receives touch, text and gesture callbacks.
 */
public class PlaylistActivity extends Activity implements View.OnClickListener, View.OnTouchListener, TextWatcher,
		SimpleGestureFilter.SimpleGestureListener {
	

	/**
	 * These static fields are shared with other code and outlive any one instance, so onDestroy
	 * resets the player, the note list, the scrollbar and the two hide flags.
	 */
	public static boolean isStarted = false;

	public static ArrayList<MyListClass> currentListOfNotes = null;

	public static String currentFilePlaylist; 
	
	public static MediaPlayer mp=null;	
	
	public static List<MyListClass> poleList = null;  
	private boolean _adding_top;  
	private static boolean isHide = false;  
	private static boolean hide_navigation = false;
	private boolean goToCreateTempPlaylist;

	private static HorizontalScrollView on_touch_scrollbar_static = null;

	// CUSTOM SEEKBAR 
	protected static CustomSeekBar seekbar = null;

	private DragSortListView currentPlaylist = null;
	private View footerView = null;

	private Vibrator mVibrator;
	private int vibrator_intensity;
	
	private GroupAdapterCurrent adapterCurrent = null;
	private GroupAdapterAlbums adapterAlbums = null;
	private GroupAdapterArtists adapterArtists = null;
	private GroupAdapterPlaylists adapterPlaylists = null;
	private GroupAdapterFolders adapterFolders = null;

	private boolean defaultFromReal = true;

	private ProgressDialog progressDialogAlbum;
	private ProgressDialog progressDialogArtist;
	private ProgressDialog progressDialogFolder;

	private int index_great_nested = 0;
	private int top_great_nested = 0;

	private boolean allow_one_click = true;
	private boolean isSliderPopupOpen;

	/**
	 * A value of -1 or "-1" means nothing is selected; going back to the album list clears all
	 * four.
	 */
	private int idOfAlbum = -1;
	private int idOfArtist = -1;
	private int idOfPlaylist = -1;
	private String pathOfFolder = "-1";

	/**
	 * Values set here: 1 albums, 2 artists, 3 playlists, 4 folders; -1 until a list is chosen.
	 */
	private int mode = -1;				// aktualne zobrazeny zoznam

	/**
	 * Chooses which top list Back rebuilds: 0 albums, 1 artists, 2 playlists, 3 folders; any other
	 * value leaves the nested list shown.
	 */
	private  int modeBackButtonOverrided = -1;

	private int width;

	private int orderAll = 1;   
	private TextView nadpis = null;  
	
	private boolean isSearchVisible = false;
	private ColorFilterButton searchLook = null;
	private ColorFilterButton searchOk = null;
	private ColorFilterButton searchCancel = null;
	private ColorFilterButton back_button = null;
	private AutoCompleteTextView searchEditText;

	// ----- GESTO DETECTOR ----
	private SimpleGestureFilter detector;
	
	private boolean nestedShowNoteBooleanPlayingForMainActivity;
	
	private DatabaseConnector dbConnector;

	private final Handler handler;
	private final Runnable updatePositionRunnable;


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


}

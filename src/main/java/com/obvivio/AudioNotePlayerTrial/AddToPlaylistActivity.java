/*
 * Lets the user add one audio file, named by the "current_file" extra, to an existing MediaStore
 * playlist, or create a new playlist first. onCreate applies the saved language, loads the
 * playlists from DatabaseConnector.getAllPlaylists(1) and binds them through
 * GroupAdapterPlaylists. Its getView tags each row with its playlist ID, or with -1 when the file
 * is already a member. A row click looks up the file's MediaStore ID, appends it after the highest
 * PLAY_ORDER of that playlist and repeats the insert in the local database. The create button
 * starts SavePlaylistDialogActivity with request code 1, and onActivityResult inserts the returned
 * name as a playlist and rebuilds the list. Signing and debuggable checks also run in onCreate and
 * can end the process or leave the screen.
 */
package com.obvivio.AudioNotePlayerTrial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Playlists;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TSong;
import com.obvivio.Databases.DatabaseConnector;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

public class AddToPlaylistActivity extends Activity{
	
    /**
     * Local database helper used by the click handler, the adapter and onActivityResult; it stays
     * null if both construction attempts in onCreate throw, and every later call on it sits inside
     * a try/catch.
     */
    private DatabaseConnector dbConnector = null;
    
    /**
     * File to add, read from the "current_file" extra; it stays null when the activity starts
     * without extras.
     */
    private String currentFile;
    /**
     * MediaStore audio ID looked up from currentFile on each row click; a result of -1 stops the
     * add.
     */
    private int currentFileID;
	/**
	 * Playlist ID read from the clicked row's tag; -1 marks a playlist that already holds the
	 * file.
	 */
	private int playlistID;
	
    /**
     * Display size in pixels, set as the root layout's minimum size so the screen is filled.
     */
    private int height,width;
    
    /**
     * Backing list handed to the adapter; onActivityResult replaces both the list and the adapter.
     */
    private ArrayList<TSong> items = null;
    private ListView currentPlaylist = null;
    
    private GroupAdapterPlaylists adapter = null;
    
    private ColorFilterButton add_create_new_playlist;
    
    private ImageButton addToPlaylistOk;
    
	private Vibrator mVibrator;
	/**
	 * Preference value scaled into a vibration length of vibrator_intensity*10 ms, so 5 gives 50
	 * ms; 0 turns vibration off.
	 */
	private int vibrator_intensity;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this has to come before the
        // layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        try
        {
        	// The locale is applied before inflating so the layout's strings resolve in the chosen
        	// language; any failure is swallowed and the current locale stays.
        	this.getPreferenceLanguage(true);
        }
        catch(Exception e)
        {
        			
        }
        
        // Layout choice follows the static tablet flag kept on MainActivity.
        if (MainActivity.isTablet)
        	setContentView(R.layout.tablet_add_to_playlist_layout);
        else
        	setContentView(R.layout.add_to_playlist_layout);
        
        DisplayMetrics displaymetrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    	height = displaymetrics.heightPixels;
    	width = displaymetrics.widthPixels;
			
		LinearLayout linLayout = (LinearLayout)findViewById(R.id.add_to_playlist_id);
		linLayout.setMinimumWidth(width);
		linLayout.setMinimumHeight(height);
        
		PreferencesSettings preference = new PreferencesSettings(this);
		mVibrator = (Vibrator) getSystemService(android.content.Context.VIBRATOR_SERVICE);
		vibrator_intensity = preference.getVibrationIntensity();
		
        Bundle extras = getIntent().getExtras(); 
        if (extras!=null)
           currentFile = extras.getString("current_file");
		
        // A false result from the signing check ends the whole process here.
        if (!reflectionControlHash())
        {
        	android.os.Process.killProcess(android.os.Process.myPid());
        }
        
        //otvorim database pre playlist
        try{dbConnector = new DatabaseConnector(this);} catch(Exception e) {
        										// One retry; if this also throws, dbConnector stays
        										// null.
        										try{dbConnector = new DatabaseConnector(this);} catch(Exception e1){}
        										}			
	        // Makes the hardware volume keys adjust the music stream while this screen is shown.
	        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	        
	        ArrayList<TSong> allSongs = new ArrayList<TSong>();
	        // Retried once on failure; if both attempts throw, the list stays empty.
	        try{allSongs = (ArrayList<TSong>) dbConnector.getAllPlaylists(1);}catch(Exception e){try{allSongs = (ArrayList<TSong>) dbConnector.getAllPlaylists(1);}catch(Exception e1){}}
	        
	        // The return value is ignored; the call can open the store page and back out of this
	        // screen.
	        checkIfIsDebuggable();
	        
	      // Copies the loaded list so the adapter works on its own ArrayList.
	      items = new ArrayList<TSong>(allSongs);
	     
	        currentPlaylist = (ListView) findViewById(R.id.add_to_playlist_listView);
	        
	        if (MainActivity.isTablet)
	        	adapter = new GroupAdapterPlaylists(this,R.layout.tablet_listitem,items);	
	        else
	        	adapter = new GroupAdapterPlaylists(this,R.layout.listitem,items);
	        
	        currentPlaylist.setAdapter(adapter);
	        
	        currentPlaylist.setOnItemClickListener(new OnItemClickListener() {

	        	public void onItemClick(AdapterView<?> parentView, final View selectedItemView, int position, long id) {
	        		
	        		// The tag is set in getView as an Integer and parsed back here from its string
	        		// form.
	        		playlistID = Integer.parseInt(selectedItemView.getTag().toString());
	        			
	        		// Only rows that getView found already containing the file carry -1; those
	        		// show a toast and insert nothing.
	        		if (playlistID==-1)
	        		{
	      
	        			Toast.makeText(AddToPlaylistActivity.this, getString(R.string.addtoplaylistactivity_already), Toast.LENGTH_SHORT).show();
	        			return;
	        		}
	        		
	        		//ziskam ID pesnicky ktora sa pridava do playlistu
	        		try{currentFileID = dbConnector.getFileIdAccordingToCurrentFile(currentFile);}catch(Exception e){try{currentFileID = dbConnector.getFileIdAccordingToCurrentFile(currentFile);}catch(Exception e1){}}
	           		// -1 means the file has no matching ID, so nothing is inserted.
	           		if (currentFileID==-1)
	        		{
	        			return;
	        		}
	        		
	        		final ContentResolver resolver = AddToPlaylistActivity.this.getContentResolver();
	        		// Members URI of the chosen playlist on the external volume.
	        		final Uri m = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistID);
	        		ContentValues values = new ContentValues();
	        		long base = 0;
	        		if (m != null) {
	        		    String[] cols = new String[] {
	        		        MediaStore.Audio.Playlists.Members.AUDIO_ID,
	        		        MediaStore.Audio.Playlists.Members.PLAY_ORDER
	        		    };
	        		    // Sorted by PLAY_ORDER ascending, so the last row holds the highest order.
	        		    Cursor cur = resolver.query(m, cols, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER + " ASC");
	        		    if (cur != null && cur.getCount() > 0) {
	        		        // Place new song in the end
	        		        cur.moveToLast();
	        		        // With members at orders 1, 2 and 5, base becomes 5 and the new entry
	        		        // gets 6; an empty playlist leaves base at 0, giving order 1.
	        		        base = cur.getInt(cur.getColumnIndex(MediaStore.Audio.Playlists.Members.PLAY_ORDER));
	        		    }  
	        		    if (cur != null) cur.close();
	        		    
	        		    base+=1;
	        		    Integer base_temp = Integer.valueOf((int) base);
	        		    
	        		    String playlistName = "";
	        		    // The playlist name is only stored in the local record; it stays empty if
	        		    // both lookups throw.
	        		    try{playlistName = dbConnector.getNadpisForPlaylistID(playlistID);}
	        		    	catch(Exception e)
	        		    {
	        		    	try{	        		    	
	        		    	playlistName = dbConnector.getNadpisForPlaylistID(playlistID);}
	        		    	catch(Exception e1){}
	        		    }
	        		    
	        		    values.put(Playlists.Members.AUDIO_ID, currentFileID);
	        		    values.put(Playlists.Members.PLAY_ORDER, base_temp);
	        		    values.put(Playlists.Members.PLAYLIST_ID, playlistID);
	        		    resolver.insert(m, values);
	        		    
	        		    // Broadcasts a media-scan intent carrying the members URI after the
	        		    // insert.
	        		    Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, m);
	        		    sendBroadcast(broadcastIntent);
	        		    
		    		    // Writes the same file ID, playlist ID and play order to the local
		    		    // database so its record matches MediaStore.
		    		    try{dbConnector.insertPlaylist(currentFileID, currentFile, playlistID, playlistName, 0, 0, base_temp);}catch(Exception e){try{dbConnector.insertPlaylist(currentFileID, currentFile, playlistID, playlistName, 0, 0, base_temp);}catch(Exception e1){}}
	    		       
		    		    // Called after each playlist change in this class, both here and in
		    		    // onActivityResult.
		    		    try{dbConnector.pomUpdateAllOthers();} catch(Exception e) {
							try{dbConnector.pomUpdateAllOthers();} catch(Exception e1){}	    		    
		    		    }
	    		    
	        		    // Redraws the rows, so getView marks the chosen playlist gray with tag -1
	        		    // and a second click is refused.
	        		    adapter.notifyDataSetChanged();
	        		    Toast.makeText(AddToPlaylistActivity.this, getString(R.string.addtoplaylistactivity_added), Toast.LENGTH_SHORT).show();
	        		}
	 	        
	        	 } 
	       	});
	        
	        add_create_new_playlist = (ColorFilterButton) findViewById(R.id.add_create_new_playlist);
	        add_create_new_playlist.setOnClickListener(new View.OnClickListener() {
	        	
	  		    @Override
	  		    public void onClick(View v) {
		    	    	
	  		    	if ((mVibrator!=null)&&(vibrator_intensity>0))
	  		    		mVibrator.vibrate(vibrator_intensity*10);
	  		  		
	 	 			Intent intent = new Intent(AddToPlaylistActivity.this,  SavePlaylistDialogActivity.class);
	 	 			// Request code 1 is the one onActivityResult handles.
	 	 			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	 	 			startActivityForResult(intent, 1);
		    	    }
		    	});
	        
	        addToPlaylistOk = (ImageButton) findViewById(R.id.add_to_playlist_ok);
	        addToPlaylistOk.setOnClickListener(new View.OnClickListener() {
	        	
	 		    @Override
	 		    public void onClick(View v) {
		    	    	
	 		    	if ((mVibrator!=null)&&(vibrator_intensity>0))
	 		    		mVibrator.vibrate(vibrator_intensity*10);
	 		  		
	 		  		// Closing needs no commit step; each add was written at click time.
	 		  		finish();
	 		  		
		    	    }
		    	});
    }
    
    @Override
 	protected void onStart() {
 		super.onStart();
 		try
 		{
 			// Analytics start here is paired with the stop in onStop; failures in either are
 			// ignored.
 			EasyTracker.getInstance(this).activityStart(this);
 		}
 		catch(Exception e)
 		{
 			
 		}
 	}
    
    @Override
	protected void onStop() {
		super.onStop();
		try
		{
			EasyTracker.getInstance(this).activityStop(this);
		}
		catch(Exception e)
		{
			
		}
	}
    
	
    /**
     * Reads FLAG_DEBUGGABLE from the ApplicationInfo flags; when set, it opens the store page and
     * backs out of this screen. The result starts as true, so an exception before the flag is read
     * also returns true.
     */
    private boolean checkIfIsDebuggable()
    {
    	boolean isDebuggable = true;
    	try
    	{
    		isDebuggable = ( 0 != ( getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
    		
    		if (isDebuggable)
    		{
    		   getProVersion();
    			this.onBackPressed();
    		}
    	}
    	catch(Exception e)
    	{
    		
    	}
    	return isDebuggable;
    }
    
    private void getProVersion()
    {
    	// Package ID whose store listing is opened.
    	final String appName = "com.obvivio.AudioNotePlayer";

		try {
		    // Tries the market: scheme first; when no activity handles it, the catch opens the web
		    // listing for the same ID.
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
		} catch (ActivityNotFoundException anfe) {
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
		}
    }
	 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled; other codes and results other than RESULT_OK do nothing.
        switch(requestCode) { 
          case (1) : { 
            if (resultCode == Activity.RESULT_OK) { 
            	
            	// The dialog returns the new playlist name in the "result" extra.
            	String result = data.getStringExtra("result");
            	String NAZOV_PLAYLISTU = result;
            	
            	 //vytvorim si object CALENDAR
       		  	Calendar cal = Calendar.getInstance();
       		  
       		  	if (isGeneratedInDebugMode()){
   					cal = null;
       		  	}
       		  		
       		  	ContentValues mInserts = new ContentValues();
       		  	mInserts.put(MediaStore.Audio.Playlists.NAME, NAZOV_PLAYLISTU);
       		  	// MediaStore dates are in seconds, so milliseconds are divided by 1000; 5,999 ms
       		  	// becomes 5.
       		  	mInserts.put(MediaStore.Audio.Playlists.DATE_ADDED, cal.getTimeInMillis() / 1000);
       		  	mInserts.put(MediaStore.Audio.Playlists.DATE_MODIFIED, cal.getTimeInMillis() / 1000);
       		  	
       		  	ContentResolver mCR = getContentResolver();
       		  	// The insert returns the new row's URI, or null, in which case the read-back below
       		  	// is skipped.
       		  	Uri mUri = mCR.insert(Playlists.EXTERNAL_CONTENT_URI, mInserts);
       		  	
       		  	Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mUri);
      		    sendBroadcast(broadcastIntent);
       		  	
      		    int _id = -1;
      		    String _name = "";
      		  if (mUri != null) {
      		    String[] cols = new String[] {
      		        MediaStore.Audio.Playlists._ID,
      		        MediaStore.Audio.Playlists.NAME,
      		    };
      		    // Reads the new row back to get the ID and name MediaStore assigned.
      		    Cursor playlistsCursor = mCR.query(mUri, cols, null, null, null);
      		    if (playlistsCursor != null && playlistsCursor.getCount() > 0) {
      		    	playlistsCursor.moveToFirst();
      		    	_id = playlistsCursor.getInt(0);
      		    	_name = playlistsCursor.getString(1);
      		    	
      		    	 // Stores the playlist locally with file ID -1, a null file and play order -1,
      		    	 // as a playlist that holds no file yet.
      		    	 try{dbConnector.insertPlaylist(-1, null, _id, _name, 0, 0, -1);}catch(Exception e){try{dbConnector.insertPlaylist(-1, null, _id, _name, 0, 0, -1);}catch(Exception e1){}}
      	       		 
      	       		 try{dbConnector.pomUpdateAllOthers();}catch(Exception e){try{dbConnector.pomUpdateAllOthers();}catch(Exception e1){}}
      	       		  
      	       		 ArrayList<TSong> allSongs = new ArrayList<TSong>();
      	 	        try{allSongs = (ArrayList<TSong>) dbConnector.getAllPlaylists(1);}catch(Exception e){try{allSongs = (ArrayList<TSong>) dbConnector.getAllPlaylists(1);}catch(Exception e1){}}
      	 	        
      	 	      items = new ArrayList<TSong>(allSongs);
      	 	     
      	 	        currentPlaylist = (ListView) findViewById(R.id.add_to_playlist_listView);
      	 		
      	 	      // getView inflates its own row layouts, whatever resource ID is passed here.
      	 	      adapter = new GroupAdapterPlaylists(this,R.layout.listitem,items);
      	 	        
      	 	      currentPlaylist.setAdapter(adapter);
      	 	      
      	 	      Toast.makeText(AddToPlaylistActivity.this, getString(R.string.addtoplaylistactivity_playlist_created), Toast.LENGTH_SHORT).show();
      		    }
      		    // Closed whether or not a row was found.
      		    if (playlistsCursor != null) playlistsCursor.close();
      		    
      		  }
            	
            
            } 
          } 
          break; 
        }
    }
    
    /**
     * Adapter that shows one row per playlist, with just the title visible, and marks the
     * playlists that already contain currentFile.
     */
    private class GroupAdapterPlaylists extends ArrayAdapter<TSong> {

	    	/**
	    	 * Same list the superclass holds, used by getView to read rows by position.
	    	 */
	    	private ArrayList<TSong> items = null;
		 	public GroupAdapterPlaylists(Context context, int textViewResourceId, ArrayList<TSong> aitems) {
		 	super(context, textViewResourceId, aitems);
		 	items = aitems;
	      }

	      @Override
	      public void notifyDataSetChanged() {
		        super.notifyDataSetChanged();
	      }

	      @Override
	      public View getView(int position, View convertView, final ViewGroup parent) {
		        View v = convertView;
		        // A recycled view is reused as is; otherwise the manage-row layout for the device
		        // type is inflated.
		        if (v == null) {
			            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			            
			            if (MainActivity.isTablet)
			            	v = vi.inflate(R.layout.tablet_listitem_manage, null);
			            else
			            	v = vi.inflate(R.layout.listitem_manage, null);
		        }
		        final TSong song = items.get(position);
	  		  final CheckBox check_add_remove = (CheckBox) v.findViewById(R.id.check_add_remove);
		  		// The checkbox is hidden and made non-focusable so that taps reach the ListView's
		  		// item click listener.
		  		check_add_remove.setFocusable(false);
		  		check_add_remove.setVisibility(View.GONE);
		  		
		  		
	  		  	// The click listener reads this tag; it is replaced with -1 below when the file is
	  		  	// already in the playlist.
	  		  	v.setTag(song.getCurrentPlaylistID());
		        if (song != null) {
		        	ImageView drag_handle = (ImageView) v.findViewById(R.id.drag_handle);
		        	if (drag_handle!=null)
		        	{
		        		// INVISIBLE hides the handle but keeps its space, so titles stay aligned.
		        		drag_handle.setVisibility(View.INVISIBLE);
		        	}
		        	
		        	v.setPadding(10, 0, 10, 0);
		        	
			            TextView currentTitle = (TextView) v.findViewById(R.id.title);
			            TextView currentArtist = (TextView) v.findViewById(R.id.artist);
			            TextView currentAlbum = (TextView) v.findViewById(R.id.album);
			            TextView currentDuration = (TextView) v.findViewById(R.id.duration);
			            
			            if (currentTitle != null) {
			            	// Only the playlist name is shown; album, artist and duration are
			            	// hidden below.
			            	currentTitle.setText(song.getCurrentPlaylist());
			            }
			            
			            if (currentAlbum != null) {
			            	currentAlbum.setVisibility(View.GONE);
			            }

			            if (currentArtist != null) {
			            	currentArtist.setVisibility(View.GONE);
			            }
			            if (currentDuration != null) {
			            	currentDuration.setVisibility(View.GONE);
			            }	
			            
			            boolean isCurrentFileInPlaylist = false;
	 		    		  // Queries the database each time a row is bound; retried once, and false
	 		    		  // if both attempts throw.
	 		    		  try{isCurrentFileInPlaylist = dbConnector.isCurrentFileInPlaylist(currentFile, song.getCurrentPlaylistID());}
	 		    		  catch(Exception e){try{isCurrentFileInPlaylist = dbConnector.isCurrentFileInPlaylist(currentFile, song.getCurrentPlaylistID());}
	 		    		  catch(Exception e1){}}
	 		    		  
	 		    		  // Recycled views may carry the gray, disabled state of an earlier row,
	 		    		  // so both branches set enabled state and color explicitly.
	 		    		  if (isCurrentFileInPlaylist)
	 		    		  {
	 		    			 v.setTag(-1);
	 		    			 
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
		        return v;
		   }
	}
    
    /**
     * Gets a PackageInfo with signatures through reflection, using method names decoded from
     * Base64, and takes the hashCode of the first signature. It hashes that number's decimal
     * string with SHA-1, turns it into hex and compares it with the constant. It starts true and
     * stays true on any exception; only a completed mismatch returns false.
     */
    private boolean reflectionControlHash()
	{
		boolean state = true;
		try
		{
		
			String getPM = new String(Base64.decode("Z2V0UGFja2FnZU1hbmFnZXI=\n", Base64.DEFAULT));
			String getPI = new String(Base64.decode("Z2V0UGFja2FnZUluZm8=\n", Base64.DEFAULT));
			
			Method gpmMethod = this.getClass().getMethod(getPM);
			
			Object gpmObject = gpmMethod.invoke(this);
			
			Method gpiMethod = gpmObject.getClass().getMethod(getPI, String.class, int.class);
								
			Object pi = gpiMethod.invoke(gpmObject, this.getPackageName(), PackageManager.GET_SIGNATURES);
								
			int signatureHash = ((PackageInfo)pi).signatures[0].hashCode();	
			
			// SHA-1 hex digest of the signature hash, compared to the expected release value
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			
			String transactionDigest = "";
			
			for (int i = 0; i < md.digest(String.valueOf(signatureHash).getBytes("UTF-8")).length; i++) {
				// Adding 0x100 and dropping the first character gives each byte two lowercase hex
				// digits: byte 0x0A gives 266, "10a", then "0a". The 20 bytes of SHA-1 make 40
				// characters.
				transactionDigest += Integer.toString( ( md.digest(String.valueOf(signatureHash).getBytes("UTF-8"))[i] & 0xff ) + 0x100, 16).substring( 1 );
		    }
			
			if (!transactionDigest.equals("bf05d737134cc13e9d4d6c875fbec6370806e425"))
			{
				state = false;
			}
			
		}
		catch(Exception e){}
		
		return state;
	}
    
    /**
     * Parses the first signature as an X.509 certificate and compares its subject with the fixed
     * debug DN; returns false on any exception.
     */
    private boolean isGeneratedInDebugMode() 
    {
        boolean ret = false;
        
        try
        {
        final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");
        
        Signature raw = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
        
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(raw.toByteArray()));
        
         ret = cert.getSubjectX500Principal().equals(DEBUG_DN);
        }
        catch(Exception e){}
        
        return ret; 
    }
    
    /**
     * Returns the saved language index from preferences and applies it first when
     * changeLocalization is true.
     */
    protected int getPreferenceLanguage(boolean changeLocalization){
	
		PreferencesSettings preference = new PreferencesSettings(this);
	
		if (changeLocalization)
			this.setLocalization(preference.getLanguage());	
			
		return preference.getLanguage();
	}
	
	@SuppressLint("DefaultLocale")
	protected void setLocalization(int keyItem){
		// keyItem indexes this array, so an out-of-range value throws; when called from onCreate,
		// that exception is swallowed.
		String[] languages_acronyms = this.getResources().getStringArray(R.array.languages_acronyms);
		
		Locale locale;
		Resources res;
		DisplayMetrics dm;
		Configuration conf;
			
		//konkretne nastavenia			
		res = this.getResources();
			
	    dm = res.getDisplayMetrics();
	    conf = res.getConfiguration();
	    conf.locale = new Locale(languages_acronyms[keyItem].toLowerCase()); /** set locale according to user input */
	    locale = conf.locale;
	    // Sets both the JVM default locale and the resource configuration, so resources loaded
	    // after this use the chosen language.
	    Locale.setDefault(locale);
	    res.updateConfiguration(conf, dm);
	}
    
}

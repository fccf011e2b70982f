package com.obvivio.AudioNotePlayerTrial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.MyParcelable;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TSong;
import com.obvivio.Databases.DatabaseConnector;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShowNotesAllSongsActivity extends Activity implements TextWatcher,SimpleGestureFilter.SimpleGestureListener
{   	
	
		private SimpleGestureFilter detector;
		/**
		 * Static and shared; loadArrayFile and savePoleList replace it, not modify it in place.
		 */
		public static List<MyListClass> poleList=null;
		
		private ListView currentPlaylist;	
		private GroupAdapterAll adapterAll;
		private TextView show_notes_current;
		private TextView show_notes_all;
		private boolean select_all_bool=false;
		private boolean _adding_top=false;
		
        private ColorFilterButton select_all;
        
        private DatabaseConnector dbConnector;
		
		private Vibrator mVibrator;
        private int vibrator_intensity;
		
		private int orderAll;
		private boolean is_record;
		
		
		ArrayList<RingtonePlaylistMembers> ringtonePlaylistMembersList;
		
		/**
		 * Snapshot of one playlist membership of a file, held between deleting and re-inserting
		 * that file in the MediaStore.
		 */
		class RingtonePlaylistMembers
		{
			int playlist_id;
			int audio_id;
			int play_order;
		    String data;

			public RingtonePlaylistMembers(){}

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
		

		private void selectNoneButton()
		{
			 // Vibration length is intensity times 10 ms, e.g. intensity 5 gives 50 ms. Zero or
			 // less skips vibrating.
			 if (mVibrator!=null && vibrator_intensity>0)
	            	mVibrator.vibrate(vibrator_intensity * 10);
			    select_all_bool=false;
			    if(select_all_bool)
			    {
			    	if(MainActivity.isTablet)
			    		select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_select_none));
			    	else
			    		select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_none));
			    }
			    else
			    {
			    	if(MainActivity.isTablet)
			    		select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
			    	else
			    		select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
			    }
			    // Each database call is tried twice. If the second try also fails, the error is
			    // swallowed and the default value stays.
			    try
				{
			    	dbConnector.updateAllSongsCheckedAll_None(false,6);
				}
				catch (Exception error)
				{
					try
					{
						dbConnector.updateAllSongsCheckedAll_None(false,6);
					}
					catch (Exception error2)
					{}
				}
				// If both loads fail, the adapter gets an empty list and the view shows no rows.
				ArrayList<TSong> jobList_AllN=new ArrayList<TSong>();
				try
				{
					jobList_AllN=(ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,is_record);
				}
				catch (Exception error)
				{
					try
					{
						jobList_AllN=(ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,is_record);
					}
					catch (Exception error2)
					{}
				}
			   	if(MainActivity.isTablet)
			   	{
			   		adapterAll=new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.listitem_manage, jobList_AllN);
		    	}
				else
				{
					adapterAll=new GroupAdapterAll(ShowNotesAllSongsActivity.this, R.layout.listitem_manage, jobList_AllN);				    
				}
	            // keep the list scrolled to the same place after swapping the adapter
	            int index_great = currentPlaylist.getFirstVisiblePosition();
	        	View v_great = currentPlaylist.getChildAt(0);
	        	int top_great = (v_great == null) ? 0 : v_great.getTop();
				
				currentPlaylist.setAdapter(adapterAll);
				currentPlaylist.setSelectionFromTop(index_great, top_great);
		}
		
		
		/**
		 * Replaces poleList with the list stored in file3.txt. Any read or cast failure is
		 * swallowed and leaves poleList as it was, so none of the declared exceptions reach the
		 * caller.
		 */
		protected void loadArrayFile() throws OptionalDataException, ClassNotFoundException, IOException 
	    {
	        try 
	        {
	        	   FileInputStream fis = openFileInput("file3.txt");
				   ObjectInputStream ois = new ObjectInputStream(fis);
				   @SuppressWarnings("unused")
				MyParcelable object= new MyParcelable();
				   object=(MyParcelable)ois.readObject();
				   poleList=object.getArrList();
	        }
	        catch (Exception e) 
	        {}
	    }
	    

	    @Override
		public void afterTextChanged(Editable s) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}
		
		@Override
		public boolean dispatchTouchEvent(MotionEvent me)
		{
			boolean result=false;
			try
			{ 
			 // The value from super is overwritten, so the return reflects only the gesture
			 // detector. An exception returns false.
			 result = super.dispatchTouchEvent(me);
			 result = detector.onTouchEvent(me);
			}
			catch (Exception error)
			{}
			return result;
		}
		
		@Override
		public void onSwipe(int direction) 
			{
				// Direction 3 opens the all-notes view and 4 the current-notes view. Other
				// directions are ignored.
				switch (direction) 
				{
			  		case 3 : show_notes_all.performClick(); 
						  				  break;
					case 4 :  show_notes_current.performClick();	    			
				 	     						  break;			
					default:
						  				  break;
				}
			}
			@Override
			public void onDoubleTap() 
			{
			   
			}
				
		
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) 
	    {
	       super.onCreateOptionsMenu(menu);
	       // Inflate the menu; this adds items to the action bar if it is present.
	       getMenuInflater().inflate(R.menu.activity_menu, menu);
	       return true;
	       
	    }
	    @Override
		public boolean onPrepareOptionsMenu(Menu menu) 
	    {
	        // These three menu items have no use on this screen, so they are hidden before every
	        // display.
	        menu.findItem(R.id.menu_info).setVisible(false);
	        menu.findItem(R.id.menu_timer).setVisible(false);
	        menu.findItem(R.id.menu_alarm).setVisible(false);
	      
	        return super.onPrepareOptionsMenu(menu);
	    }
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) 
	    {
	    	// Only the settings item is handled here. Returning false for others leaves them to
	    	// other handlers.
	    	boolean showOptions=true;
	    	if(item.getItemId() == R.id.menu_settings)
	    	{
                  final Dialog playlistSettingsDialog = new Dialog(ShowNotesAllSongsActivity.this,R.style.DialogThemeWithCorners);
                  playlistSettingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                  playlistSettingsDialog.setContentView(R.layout.menu_playlist_settings);
                  playlistSettingsDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                  playlistSettingsDialog.setCancelable(true);
                   final ImageButton menuOk=(ImageButton)playlistSettingsDialog.findViewById(R.id.menu_playlist_ok);
                   final ImageButton menuCancel=(ImageButton)playlistSettingsDialog.findViewById(R.id.menu_playlist_cancel);

                   final RadioGroup radio_top_bottom_group=(RadioGroup)playlistSettingsDialog.findViewById(R.id.radio_top_bottom_group);
                   
                   if(ShowNotesAllSongsActivity.this._adding_top)
                 	  radio_top_bottom_group.check(R.id.radio_top);
                   else
                 	  radio_top_bottom_group.check(R.id.radio_bottom);
                   
                   menuOk.setOnClickListener(new View.OnClickListener() 
                   { 
                 	  @Override 
                 	  public void onClick(View v) 
                 	  {   
           				if (mVibrator!=null && vibrator_intensity>0)
           	            	mVibrator.vibrate(vibrator_intensity*10);
                 		  
                 		  		// The top/bottom choice is taken only on OK, and it is written to
                 		  		// preferences. Cancel closes the dialog and leaves _adding_top
                 		  		// unchanged.
                 		  		if(radio_top_bottom_group.getCheckedRadioButtonId() == R.id.radio_top)
                 	  				_adding_top=true;
                 	  			else
                 	  				_adding_top=false;
                 	  
                 		  PreferencesSettings preference=new PreferencesSettings(ShowNotesAllSongsActivity.this);
                 		  preference.setAddingTop(ShowNotesAllSongsActivity.this._adding_top);
                 		  playlistSettingsDialog.dismiss();
                 	  } 
                   });
                   
                       
                   menuCancel.setOnClickListener(new View.OnClickListener() 
					   { 
					 	  @Override 
					 	  public void onClick(View v) 
					 	  {        
					 		  if (mVibrator!=null && vibrator_intensity>0)
		           	            	mVibrator.vibrate(vibrator_intensity*10);
				                    
					 		  playlistSettingsDialog.dismiss();
					 	  } 
					   });
                   playlistSettingsDialog.show();
	    	}
	    	else
	    		showOptions=false;
	 	    return showOptions;
	    }
	    
	 
	    
	    public void setTheRingtone(String acurrentFile)
	    {
			// Memberships must be read before the MediaStore row is deleted below, because the
			// delete drops them. They are re-added afterwards from this list.
			ringtonePlaylistMembersList=new ArrayList<RingtonePlaylistMembers>();
			
			String[] projection = new String[] 
					 {	        			 
            			 							MediaStore.Audio.Media._ID,
            				  					   	MediaStore.Audio.Media.DATA,
            			                        	MediaStore.Audio.Media.TITLE,
            	 						            MediaStore.Audio.Media.DISPLAY_NAME,
            	 						            MediaStore.Audio.Media.DURATION,
            	 						            MediaStore.Audio.Media.ARTIST,
            	 						            MediaStore.Audio.Media.ARTIST_ID,
            	 						            MediaStore.Audio.Media.ALBUM,
            	 						            MediaStore.Audio.Media.ALBUM_ID,
            	 						            MediaStore.Audio.Media.MIME_TYPE
					 };	
			String selection = MediaStore.Audio.Media.DATA + " = ?";

			String[] selectionArgs = { acurrentFile}; 

			Cursor cursor1 = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            												projection,selection,selectionArgs,null); 

			try
			{
				// Only the first row matching the path is used. If no row matches, the method
				// returns without changing anything or showing a toast.
				if(cursor1!=null && cursor1.getCount()>0)
				{
					cursor1.moveToFirst();
					int ringtone_id= cursor1.getInt(cursor1.getColumnIndex(MediaStore.Audio.Media._ID));
					String ringtone_data= cursor1.getString(cursor1.getColumnIndex(MediaStore.Audio.Media.DATA));
					String ringtone_title= cursor1.getString(cursor1.getColumnIndex(MediaStore.Audio.Media.TITLE));
					String ringtone_display_name= cursor1.getString(cursor1.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
					String ringtone_duration= cursor1.getString(cursor1.getColumnIndex(MediaStore.Audio.Media.DURATION));
					String ringtone_artist= cursor1.getString(cursor1.getColumnIndex(MediaStore.Audio.Media.ARTIST));
					final int ringtone_artist_id= cursor1.getInt(cursor1.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
					String ringtone_album= cursor1.getString(cursor1.getColumnIndex(MediaStore.Audio.Media.ALBUM));
					final int ringtone_album_id= cursor1.getInt(cursor1.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
					String ringtone_mime_type= cursor1.getString(cursor1.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
	
					ContentResolver cr_beginning = getApplicationContext().getContentResolver();
					Uri uri_beginning = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
					String[] columns_beginning = {	
												 	MediaStore.Audio.Playlists._ID
												};	
					// remember every playlist membership of the file, because deleting it from the MediaStore drops them
					if(uri_beginning!=null) 
					{
						Cursor playlistsCursor_beginning = cr_beginning.query(uri_beginning,columns_beginning,null,null,null);
						if(playlistsCursor_beginning!=null && playlistsCursor_beginning.getCount()>0)
						{						
							playlistsCursor_beginning.moveToFirst();
								do
								{
									int _id = playlistsCursor_beginning.getInt(playlistsCursor_beginning.getColumnIndex(MediaStore.Audio.Playlists._ID));
									
									String[] STAR = { "*" };
									String pom_selection=MediaStore.Audio.Media.DATA+" = ?";
									String[] pom_args={
														ringtone_data
														};
	
									Uri membersUri  = MediaStore.Audio.Playlists.Members.getContentUri("external",_id);
									if (membersUri!=null) 
									{
										Cursor membersCursor = cr_beginning.query(membersUri    , STAR, pom_selection, pom_args, null);
										// Only the first member row per playlist is recorded, so a
										// file listed twice in one playlist is restored once.
										if(membersCursor!=null && membersCursor.getCount()>0)
										{				
											   membersCursor.moveToFirst();
	
											   int audio_idecko = membersCursor.getInt(membersCursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));
											   int play_orderik = membersCursor.getInt(membersCursor.getColumnIndex(MediaStore.Audio.Playlists.Members.PLAY_ORDER));
											   RingtonePlaylistMembers rpm=new RingtonePlaylistMembers();
											   rpm.setPlaylist_id(_id);
											   rpm.setAudio_id(audio_idecko);
											   rpm.setPlay_order(play_orderik);
											   rpm.setData(ringtone_data);
											   
											   ringtonePlaylistMembersList.add(rpm);
										}
									}
									
								}while(playlistsCursor_beginning.moveToNext());
						}					
					}
					    
							//we work with the _data, where the audio path is 
							String data=ringtone_data;
							//then we delete the song from Database, containing the desired audio_path, that we want to delete
							//and its all relations on another tables like: Playlists
							 
			  				ContentResolver resolver=getContentResolver();
			  				String where=MediaStore.Audio.Media.DATA+"=?";
			  				String[] whereVal = { data };

			  				//delete the entry from the MediaStore
			  				resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, whereVal);
							
				    	    ContentValues values = new ContentValues();
	
							// The new row reuses the old _ID so that stored audio ids still point
							// at it when the memberships are re-inserted.
							values.put(MediaStore.Audio.Media._ID,ringtone_id);
							values.put(MediaStore.Audio.Media.DATA, ringtone_data);
							values.put(MediaStore.Audio.Media.TITLE, ringtone_title);
							values.put(MediaStore.Audio.Media.DISPLAY_NAME, ringtone_display_name);
							values.put(MediaStore.Audio.Media.DURATION, ringtone_duration);
							values.put(MediaStore.Audio.Media.ARTIST, ringtone_artist);
							values.put(MediaStore.Audio.Media.ARTIST_ID, ringtone_artist_id);
							values.put(MediaStore.Audio.Media.ALBUM, ringtone_album);
							values.put(MediaStore.Audio.Media.ALBUM_ID, ringtone_album_id);
							values.put(MediaStore.Audio.Media.MIME_TYPE, ringtone_mime_type);
							values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
							values.put(MediaStore.Audio.Media.IS_MUSIC, true);

					    	   // The inserted URI becomes the default ringtone. The playlist
					    	   // memberships are restored only after the success toast has been
					    	   // shown.
					    	   Uri newUri =  getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
				
					    	    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,newUri));
				
					    	    RingtoneManager.setActualDefaultRingtoneUri( this,RingtoneManager.TYPE_RINGTONE,newUri);
				
					    	    Toast.makeText(this, getString(R.string.playlistactivity_successfully_ringtone),Toast.LENGTH_SHORT).show();
					    	    
					    	    //then we need to insert the remain, each of the same playlist members to this file
					    	    for(int i=0;i<ringtonePlaylistMembersList.size();i++)
					    	    {
					    	    		int _id=ringtonePlaylistMembersList.get(i).getPlaylist_id();
					    	    		int _audio_id=ringtonePlaylistMembersList.get(i).getAudio_id();
					    	    		int _play_order=ringtonePlaylistMembersList.get(i).getPlay_order();
					    	    		String[] STAR = { "*" };
					    	    		Uri membersUri  = MediaStore.Audio.Playlists.Members.getContentUri("external",_id);
										//we add a member to the PlayList
										if (membersUri!=null) 
										{
											Cursor membersCursor = cr_beginning.query(membersUri    , STAR, null, null, null);
											if(membersCursor!=null)
											{
											        ContentResolver mCR2 = getContentResolver();
			
											        Uri mUri2  = MediaStore.Audio.Playlists.Members.getContentUri("external",_id);
											        ContentValues mInserts2 = new ContentValues();
											        mInserts2.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, _audio_id); 
											        mInserts2.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, _play_order);
											        mInserts2.put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, _id);
			
											        mCR2.insert(mUri2, mInserts2);		
											        
												    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,mUri2));
											}
	
										}
					    	    }
					    	    return;
				}
			}
			catch(Exception ex)
			{
				// Any exception along the way ends here with the failure toast. Steps already
				// done, such as the delete, are not rolled back.
				Toast.makeText(this, getString(R.string.playlistactivity_ringtone_failed),Toast.LENGTH_SHORT).show();		  					
			}
	    }
	    
	 

/**
 * Returns the stored language index whether or not it was applied.
 */
protected int getPreferenceLanguage(boolean changeLocalization) 
{
	PreferencesSettings preference=new PreferencesSettings(ShowNotesAllSongsActivity.this);
	

	if(changeLocalization)
		setLocalization(preference.getLanguage());
	return preference.getLanguage();

}


@SuppressWarnings("deprecation")
@SuppressLint("DefaultLocale")
protected void setLocalization(int keyItem)
{
	// keyItem indexes languages_acronyms, so a stored value outside the array throws.
	String[] languages_acronyms = getResources().getStringArray(R.array.languages_acronyms);
    
	Resources res = getResources();
    DisplayMetrics dm = res.getDisplayMetrics();
    Configuration conf = res.getConfiguration();
    conf.locale = new Locale(languages_acronyms[keyItem].toLowerCase());
    // Also changes the process-wide default Locale, not just this activity's resources.
    Locale.setDefault(conf.locale);
    res.updateConfiguration(conf, dm);
}


private boolean containsNotes(String afile)
{
	boolean songContainsNotes=false;
	
	try
	{
		// Returns false when both attempts fail, the same as a song with no notes.
		songContainsNotes=dbConnector.isSongContainingNotes(afile);
	}
	catch (Exception error)
	{
		try
		{
			songContainsNotes=dbConnector.isSongContainingNotes(afile);
		}
		catch (Exception error2)
		{}
	}
	
	return songContainsNotes;
}


private void savePoleList()
{
	List<MyListClass> listOrdering=new ArrayList<MyListClass>();
	
	try
	{
		// Rebuilds poleList from the database ordered by position_array ascending. If both reads
		// fail, the list becomes empty and that empty list is still saved.
		listOrdering=dbConnector.getAllPolesOrderByFINAL("position_array ASC");				
	}
	catch (Exception error)
	{
		try
		{
			listOrdering=dbConnector.getAllPolesOrderByFINAL("position_array ASC");					
		}
		catch (Exception error2)
		{}
	}
	poleList.clear();
	// A new list is assigned instead of refilling the old one, so any reference held elsewhere
	// keeps the cleared list.
	poleList=new ArrayList<MyListClass>(listOrdering);
	
	try
	{
		saveArrayFile();
	}
	catch(Exception ex) 
	{
	}
}

@SuppressLint("NewApi")
private boolean isHashSignatureCorrect()
{  
    // Starts true and stays true if any step throws. Only a successful comparison that does not
    // match the stored string returns false.
    boolean signatureCorrect=true;
    try 
    {
        Signature[] sigs = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_SIGNATURES).signatures;
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            String signature_normal = "";
            // hex string of the SHA-1 of the first signature's hash code
            for(int i=0; i < md.digest(String.valueOf(sigs[0].hashCode()).getBytes("UTF-8")).length; i++) {
                signature_normal += Integer.toString(( 
                    md.digest(String.valueOf(sigs[0].hashCode()).getBytes("UTF-8"))[i] & 0xff) + 0x100, 16).substring(1);
            }

            if(!signature_normal.equals("bf05d737134cc13e9d4d6c875fbec6370806e425"))
            	signatureCorrect=false;
            return signatureCorrect;
        
    } catch (Exception e) 
    	{
    }
    return signatureCorrect;
}
					
}

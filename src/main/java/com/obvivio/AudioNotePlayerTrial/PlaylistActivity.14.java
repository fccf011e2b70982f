package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.CustomSeekBar;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.mobeta.android.dslv.DragSortListView;
import java.util.ArrayList;
import java.util.List;

public class PlaylistActivity extends Activity implements View.OnClickListener, View.OnTouchListener, TextWatcher, SimpleGestureFilter.SimpleGestureListener{
	public static String currentFilePlaylist;
	public static boolean isStarted;
	public static MediaPlayer mp;
	protected static boolean tabBarPressed;
	protected static CustomSeekBar seekbar = null;
	public static List<MyListClass> poleList = null;
	private DatabaseConnector dbConnector;
	private HorizontalScrollView on_touch_scrollbar;
	ArrayList<RingtonePlaylistMembers> ringtonePlaylistMembersList;
	private DragSortListView currentPlaylist = null;
	private int mode = -1;
	private int modeBackButtonOverrided = -1;
	private ColorFilterButton back_button = null;
	private LinearLayout buttonModeCurrent = null;
	private LinearLayout buttonModeAlbums = null;
	private LinearLayout buttonModeArtists = null;
	private LinearLayout buttonModeRec = null;
	private LinearLayout buttonModePlaylists = null;
	private LinearLayout buttonModeAll = null;
	private LinearLayout buttonModeFolders = null;
	private boolean thumbVisibilityOnWindow;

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
	 * One membership of the ringtone song in a playlist, captured before the song is deleted and
	 * inserted again.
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
		public void setData(String data) {
			this.data = data;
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
}

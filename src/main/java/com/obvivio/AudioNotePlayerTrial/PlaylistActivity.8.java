package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.os.Vibrator;
import android.text.TextWatcher;
import android.view.View;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.TSong;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.mobeta.android.dslv.DragSortListView;
import java.util.ArrayList;

public class PlaylistActivity extends Activity implements View.OnClickListener, View.OnTouchListener, TextWatcher, SimpleGestureFilter.SimpleGestureListener
{
	/**
	 * Static, so this flag and cancelPostion are shared by every instance of the activity and
	 * outlive a recreated one.
	 */
	private static boolean select_all_bool = false;
	/**
	 * Picks the ORDER BY clause for mode 0 in selectNoneButton; only values 0 to 7 have a clause.
	 */
	private static int cancelPostion = 0;
	private int vibrator_intensity;
	
	/**
	 * Sort order for the top-level lists in modes 1 to 6. orderNestedAll is used instead once a
	 * group's songs are open.
	 */
	private int orderAll = 1;
	private int orderNestedAll = 1;
	private boolean isSearching = false; 
	private DragSortListView currentPlaylist = null;
	
	private GroupAdapterAll adapterAll = null;
	private GroupAdapterAlbums adapterAlbums = null;
	private GroupAdapterArtists adapterArtists = null;
	private GroupAdapterPlaylists adapterPlaylists = null;
	private GroupAdapterFolders adapterFolders = null;
	private GroupAdapterAll adapterRec = null;

	/**
	 * -1 (and "-1" for the folder path) means no group of that kind is open. Mode 6 tests these
	 * sentinels in album, artist, playlist, folder order.
	 */
	private int idOfAlbum = -1;
	private int idOfArtist = -1;
	private int idOfPlaylist = -1;
	private String pathOfFolder = "-1";
	private String searchInput = "";
	/**
	 * -1 matches no case in selectNoneButton, so nothing is reset or reloaded until a mode is set.
	 */
	private int mode = -1;

	private ColorFilterButton back_button = null;
	private ColorFilterButton select_all = null;
	
	private DatabaseConnector dbConnector;
	private Vibrator mVibrator;
	  	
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
}

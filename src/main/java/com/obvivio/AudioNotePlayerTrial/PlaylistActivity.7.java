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

/**
 * Screen for managing songs grouped by album, artist, playlist, folder or REC files, with a flat
 * list of every file and a nested list for one chosen group.
 */
public class PlaylistActivity extends Activity implements View.OnClickListener, View.OnTouchListener, TextWatcher, SimpleGestureFilter.SimpleGestureListener
{
	/**
	 * Static, so the select-all state is shared by every instance of this activity and outlives a
	 * recreated activity while the process lives.
	 */
	private static boolean select_all_bool = false;
	/**
	 * Static sort choice used only in mode 0; values 0 to 7 pick an ORDER BY clause, and any other
	 * value makes mode 0 reload nothing.
	 */
	private static int cancelPostion = 0;
	
	private DatabaseConnector dbConnector;
	private Vibrator mVibrator;
	private int vibrator_intensity;
	/**
	 * orderAll is passed to the top-level and search queries; orderNestedAll is passed only to the
	 * queries for the files inside one group.
	 */
	private int orderAll = 1;
	private int orderNestedAll = 1;
	private boolean isSearching = false;
	
	//MISC SECTION
	private DragSortListView currentPlaylist = null;
	
	//ADAPTERS SECTION
	private GroupAdapterAll adapterAll = null;
	private GroupAdapterAlbums adapterAlbums = null;
	private GroupAdapterArtists adapterArtists = null;
	private GroupAdapterPlaylists adapterPlaylists = null;
	private GroupAdapterFolders adapterFolders = null;
	private GroupAdapterAll adapterRec = null;
	
	//NESTED FILES SECTION
	private int idOfAlbum = -1;
	/**
	 * -1 in the id fields and "-1" in pathOfFolder mean "no nested group chosen"; the nested
	 * branch tests album, then artist, then playlist, then folder.
	 */
	private int idOfArtist = -1;
	private int idOfPlaylist = -1;
	private String pathOfFolder = "-1";
	
	//SEARCH STUFF
	private String searchInput = "";
	/**
	 * Starts at -1, which matches no case below, so select-all only vibrates, swaps the icon and
	 * calls repairListView until a mode is set.
	 */
	private int mode = -1;

	//BUTTONS SECTION
	private ColorFilterButton back_button = null;
	private ColorFilterButton select_all = null;
	
	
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

}

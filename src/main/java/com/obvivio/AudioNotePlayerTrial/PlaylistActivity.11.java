package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.TPlaylist;
import com.obvivio.Classes.TSong;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.mobeta.android.dslv.DragSortListView;
import java.util.ArrayList;
import java.util.Calendar;

public class PlaylistActivity extends Activity implements View.OnClickListener, View.OnTouchListener, TextWatcher, SimpleGestureFilter.SimpleGestureListener {
    private DatabaseConnector dbConnector;

    private boolean isSearching = false;

    private DragSortListView currentPlaylist = null;

    private GroupAdapterCurrent adapterCurrent = null;

    private String searchInput = "";

    private int mode = -1;

    private TextView noItems = null;

    private ColorFilterButton add_remove = null;

    private ColorFilterButton createPlaylistButton = null;

    private ColorFilterButton select_all = null;

    private LinearLayout spinner_eq_current_lin_layout;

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
            mInserts.put(MediaStore.Audio.Playlists.DATE_ADDED, cal.getTimeInMillis());
            mInserts.put(MediaStore.Audio.Playlists.DATE_MODIFIED, cal.getTimeInMillis());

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
                                    MediaStore.Audio.Playlists.Members.AUDIO_ID, MediaStore.Audio.Playlists.Members.PLAY_ORDER,
                                    "count(*)"
                            };
                            // the last member's play order is the base for the new one
                            Cursor cur = mCR2.query(mUri2, cols, null, null, null);
                            if (cur != null && cur.getCount() > 0) {
                                cur.moveToLast();
                                base = cur.getInt(cur.getColumnIndex(MediaStore.Audio.Playlists.Members.PLAY_ORDER));
                            }
                            if (cur != null) {
                                cur.close();
                            }
                            ContentValues mInserts2 = new ContentValues();
                            mInserts2.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, allSongs.get(i).getCurrentFileID());
                            // Pre-increment, so the member row and the TPlaylist built below store
                            // the same play order, one more than the last member's (a last
                            // PLAY_ORDER of 4 gives 5, and an empty member list gives 1).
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


}

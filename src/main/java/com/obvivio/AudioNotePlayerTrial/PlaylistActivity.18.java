package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.TSong;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.mobeta.android.dslv.DragSortListView;
import java.io.File;
import java.util.ArrayList;

public class PlaylistActivity extends Activity implements
        View.OnClickListener, View.OnTouchListener, TextWatcher,
        SimpleGestureFilter.SimpleGestureListener {

    private ProgressDialog progressDialogArtist;
    private ProgressDialog progressDialogFolder;
    private LinearLayout spinner_eq_current_lin_layout;
    private int orderAll = 1;
    private boolean isSearching = false;
    private DragSortListView currentPlaylist = null;
    private GroupAdapterArtists adapterArtists = null;
    private GroupAdapterFolders adapterFolders = null;
    private DatabaseConnector dbConnector;
    private String searchInput = "";

    private TextView noItems = null;

    private ColorFilterButton order_allButton = null;
    private ColorFilterButton add_remove = null;
    private ColorFilterButton createPlaylistButton = null;
    private ColorFilterButton select_all = null;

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

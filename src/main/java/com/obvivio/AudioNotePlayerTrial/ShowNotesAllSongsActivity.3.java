package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.MyParcelable;
import com.obvivio.Classes.TSong;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MainService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.x500.X500Principal;

public class ShowNotesAllSongsActivity extends Activity implements TextWatcher,
		SimpleGestureFilter.SimpleGestureListener {
		
		public static List<MyListClass> poleList = null;
		private DatabaseConnector dbConnector;
		private int orderAll;
		private String currentFile;
		private String searchInput;
		private boolean isSearching;
		private boolean is_record;
		private ListView currentPlaylist;
		private GroupAdapterAll adapterAll;
		private TextView noItems;
		private ColorFilterButton show_notes_delete_all;
		private ColorFilterButton select_all;
		private ColorFilterButton add_remove;
		private ColorFilterButton order_allButton;
		private ColorFilterButton back_button;
		private ColorFilterButton show_notes_sorting;
		private GroupAdapterNotes adapterNotes;
			private Vibrator mVibrator;
			private int vibrator_intensity;
			private int index_great_nested;
			private int top_great_nested;
			private int show_notes_sorting_current;
			private boolean nestedShowNoteBooleanPlaying;
			private boolean nestedShowNoteBooleanPlayingFromPlaylistActivity;
			private boolean nestedShowNoteBooleanPlayingFromSoundRecordActivity;
			private boolean select_all_bool;
	
		/** Searching **/
		
		private boolean isSearchVisible;
		private AutoCompleteTextView searchEditText;
		private ColorFilterButton searchLook;
		private ColorFilterButton searchOk;
		private ColorFilterButton searchCancel;

	/**
	 * Analytics failures are ignored so they cannot block the activity lifecycle.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try
		{
		EasyTracker.getInstance(this).activityStart(this);
		}
		catch (Exception er)
		{
		}
	}

	@Override
	protected void onStop() {
		// When this check fails, the external backup is removed and the shared list is emptied.
		// saveArrayFile then writes that empty list over both file3.txt and backup.txt. Any
		// failure here, including a null poleList, is ignored so that onStop always reaches
		// super.onStop.
		if(isHashSignatureCorrect()==false)
		{
			try
			{
			File root = Environment.getExternalStorageDirectory();
			File dir = new File (root.getAbsolutePath() + "/AudioNotePlayer");
			dir.mkdirs();
			File file = new File(dir, "backup.txt");
			file.delete();
			poleList.clear();
			saveArrayFile();
			}
			catch (Exception er)
			{
			
			}
		}
		super.onStop();
		try
		{
		EasyTracker.getInstance(this).activityStop(this);
		}
		catch (Exception er)
		{
		}
	}

	
	
	@Override
	public boolean onSearchRequested() {
		searchLook.performClick();
		return false;
	}

	/**
	 * The list is written first to the private file3.txt and then mirrored to backup.txt on
	 * external storage. A failure while opening the private stream propagates to the caller, while
	 * IOException during the write is swallowed.
	 */
	protected void saveArrayFile() throws Exception {
		
		MyParcelable object = new MyParcelable();
		object.setArrList(poleList);

		FileOutputStream fos = openFileOutput("file3.txt", Context.MODE_PRIVATE);
		ObjectOutputStream oos = new ObjectOutputStream(fos);

		try {
			oos.writeObject(object);
			oos.close();
		} catch (IOException e) {
		}

		writeToSDFile(object);
		}

	private void writeToSDFile(MyParcelable object) throws Exception {

			File root = Environment.getExternalStorageDirectory();
			File dir = new File (root.getAbsolutePath() + "/AudioNotePlayer");
			dir.mkdirs();
			File file = new File(dir, "backup.txt");
			FileOutputStream fos = new FileOutputStream(file);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			// When the package is signed with the Android debug certificate, the stream is closed
			// here, so the writeObject below throws and the exception is swallowed. backup.txt is
			// then left holding only the stream header.
			if (isGeneratedInDebugMode()){
			oos.close();
			}
				try
				{
			oos.writeObject(object);
			oos.close();
				} catch (Exception er)
				{
				}
		
	}

	@Override
	public void onBackPressed() {
		// A visible back_button means a nested notes view is showing. In that case back returns to
		// the song list and restores the scroll position saved in index_great_nested and
		// top_great_nested, instead of leaving the activity.
		if (back_button.getVisibility() == View.VISIBLE) {
			if (mVibrator != null) {
				// The duration is intensity times 10 ms, so an intensity of 5 gives 50 ms. Zero or
				// less skips vibration.
				if (vibrator_intensity > 0)
					mVibrator.vibrate(vibrator_intensity * 10);
			}
			show_notes_delete_all.setVisibility(View.GONE);
			select_all.setVisibility(View.VISIBLE);
			add_remove.setVisibility(View.VISIBLE);
			order_allButton.setVisibility(View.VISIBLE);
			show_notes_sorting.setVisibility(View.GONE);
			ArrayList<TSong> allSongs = new ArrayList<TSong>();
			if (isSearching) {
				try{allSongs = (ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput,
						orderAll, is_record);
				}
				catch (Exception e)
				{
					try{allSongs = (ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput,
						orderAll, is_record);
					}
					catch (Exception rr)
					{
					}
				}
				noItems.setText(getString(R.string.mainactivity_no_items_search));
			}
			else {
				try{allSongs = (ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,
						is_record);
				}
				catch (Exception e)
				{
					try{allSongs = (ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll,
							is_record);
					}
					catch (Exception er)
					{
						
					}
				}
				noItems.setText(getString(R.string.mainactivity_no_items));

			}
			// Both branches build the same layout.
			if (MainActivity.isTablet)
				adapterAll = new GroupAdapterAll(this,
						R.layout.listitem_manage, allSongs);
			else
				adapterAll = new GroupAdapterAll(this,
						R.layout.listitem_manage, allSongs);
			currentPlaylist.setAdapter(adapterAll);
			currentPlaylist.setSelectionFromTop(index_great_nested,
					top_great_nested);
			back_button.setVisibility(View.GONE);
			searchLook.setVisibility(View.VISIBLE);
			// The search bar is shown again if it was open before the nested view, and the flag is
			// reset.
			if (isSearchVisible) {
				searchEditText.setVisibility(View.VISIBLE);

				searchOk.setVisibility(View.VISIBLE);

				searchCancel.setVisibility(View.VISIBLE);
				isSearchVisible = false;
			}


		} else {
			// Hides the soft keyboard before finishing so it does not stay up over the previous
			// screen.
			InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
			finish();
		}
	}
	
	
		private void disableAddAndSelectForAdding() {
			if (MainActivity.isTablet)
				select_all
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.tablet_playlist_select));
			else
				select_all.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.playlist_select));
			// If every song is already added, both buttons are disabled and dimmed to alpha 150 of
			// 255. The retry path disables them without dimming.
			try {
								if (dbConnector.areAllSongsAdded() == true) {
										add_remove.setEnabled(false);
										select_all.setEnabled(false);
										select_all.getBackground().setAlpha(150);
										add_remove.getBackground().setAlpha(150);
										
									}
					} catch (Exception er)
					{
						try {
			if (dbConnector.areAllSongsAdded() == true) {
					add_remove.setEnabled(false);
					select_all.setEnabled(false);
										
									}
						} catch (Exception ertr) {
						}
					}
			}

		/**
		 * Starts as true, so it stays true if reading the flags throws. When the app is
		 * debuggable, this opens the store page and then leaves the activity.
		 */
		private boolean checkIfIsDebuggable() {
			boolean isDebuggable = true;
			try {
			isDebuggable = ( 0 != ( getApplicationInfo().flags &= ApplicationInfo.FLAG_DEBUGGABLE ) );
			if (isDebuggable)
				{
				getProVersion();
				super.onBackPressed();
				}
			}
			catch (Exception ert){}
			return isDebuggable;
			}
		
	private void getProVersion() {
				final String appName = "com.obvivio.AudioNotePlayer";
				// Tries the market: scheme first. If no app handles it, it falls back to the web
				// URL, and a failure of that second start is not caught.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
					} catch (ActivityNotFoundException anfe) {	
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
				}
			}
		
		@Override
		protected void onActivityResult(final int requestCode, final int resultCode,
				final Intent data) {
			// Any failure is passed on unchecked
			try {
			switch (requestCode) {

			case 1:

				if (resultCode == RESULT_OK) {

									List<MyListClass> allPoles = new ArrayList<MyListClass>();
									// Every database read in this class is tried twice. If both
									// attempts fail, the freshly created empty list is kept and
									// the view shows no rows.
									try{ allPoles = dbConnector
													.getAllPolesAccordingToFile(currentFile,
													show_notes_sorting_current, is_record);
									}
									catch (Exception e)
									{
									try{ allPoles = dbConnector
												.getAllPolesAccordingToFile(currentFile,
														show_notes_sorting_current, is_record);
									}
									catch (Exception err){}
									}
									GroupAdapterNotes adapterNotes;
									if (MainActivity.isTablet)
										adapterNotes = new GroupAdapterNotes(this,
												R.layout.tablet_show_notes_listitem,
												allPoles);
										else
										adapterNotes = new GroupAdapterNotes(this,
												R.layout.show_notes_listitem,
												allPoles);
									
									// The first visible row and its pixel offset are captured
									// before the adapter is swapped, then reapplied, so the list
									// keeps its scroll position.
									int index_great = currentPlaylist
											.getFirstVisiblePosition();
							        View v_great = currentPlaylist.getChildAt(0);
									int top_great = (v_great == null) ? 0 : v_great.getTop();

									currentPlaylist
											.setAdapter(adapterNotes);									
									currentPlaylist.setSelectionFromTop(
											index_great, top_great);

				                    // poleList is a static shared reference, so clear() first
				                    // empties the old list object for anything still holding it.
				                    // The field is then pointed at a fresh copy of allPoles.
				                    poleList.clear();
									poleList = new ArrayList<MyListClass>(allPoles);
									try {
									saveArrayFile();
									} catch (Exception ee)
									{}
					}
				break;
			case 2:
				if (resultCode == RESULT_OK && data != null) {
						try
						{
						if (nestedShowNoteBooleanPlaying) 
							{
							try
							{
							MainActivity.playButton.performClick();
							MainService.setMediaPlayer();
							MainService.setNotificationIconsForMainPlayerOnlyIfIsPlaying();
							}
							catch (Exception err){}
							}
						if (nestedShowNoteBooleanPlayingFromPlaylistActivity) {
							try
							{
							PlaylistActivity.recordPlayButton.performClick();
							MainService.setMediaPlayer();
							}
							catch (Exception err){}
						}
						if (nestedShowNoteBooleanPlayingFromSoundRecordActivity) {
							try
							{
							SoundRecorderActivity.recordPlayButton.performClick();
							MainService.setMediaPlayer();
							}
							catch (Exception err){}
						}}
						finally
						{
							nestedShowNoteBooleanPlaying = false;
							nestedShowNoteBooleanPlayingFromPlaylistActivity=false;
							nestedShowNoteBooleanPlayingFromSoundRecordActivity=false;
						}
						List<MyListClass> allPoles = new ArrayList<MyListClass>();
						// This case always queries with false, whatever the value of is_record.
						try {allPoles = dbConnector.getAllPolesAccordingToFile(
								currentFile, show_notes_sorting_current, false);
						}
						catch (Exception e)
						{
						try {allPoles = dbConnector.getAllPolesAccordingToFile(
								currentFile, show_notes_sorting_current, false);
						}
						catch (Exception err){}	
						}
						if (MainActivity.isTablet)
							adapterNotes = new GroupAdapterNotes(this,
									R.layout.tablet_listitem_manage,
								allPoles);
						else
							adapterNotes = new GroupAdapterNotes(this,
									R.layout.listitem_manage,
									allPoles);
						
						int index_great = currentPlaylist.getFirstVisiblePosition();
				        View v_great = currentPlaylist.getChildAt(0);
						int top_great = (v_great == null) ? 0 : v_great.getTop();
						currentPlaylist.setAdapter(adapterNotes);
						currentPlaylist.setSelectionFromTop(index_great,top_great);
				}
				break;
			}
			} catch (Throwable thrown) {
				throw rethrow$(thrown);
			}
		}
		
		/**
		 * Compares the subject of the first signing certificate with the standard Android debug
		 * distinguished name. Any failure yields false.
		 */
		private boolean isGeneratedInDebugMode() {
	        boolean isDebug = false;
	        try {
	            final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");
	            final Signature raw = getPackageManager().getPackageInfo(getPackageName(),
	                    PackageManager.GET_SIGNATURES).signatures[0];
	            final CertificateFactory cf = CertificateFactory.getInstance("X.509");
	            final X509Certificate cert = (X509Certificate) cf
	                    .generateCertificate(new ByteArrayInputStream(raw.toByteArray()));
	            isDebug = cert.getSubjectX500Principal().equals(DEBUG_DN);
	        } catch (Exception e) {
	        }
	        return isDebug;
	    }

		private void selectAllButton() {
			if (mVibrator != null) {
				if (vibrator_intensity > 0)
					mVibrator.vibrate(vibrator_intensity * 10);
			}
			// select_all_bool is set just before the test, so only the first branch runs.
			select_all_bool = true ;
			if (select_all_bool) {

				if (MainActivity.isTablet)
					select_all
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.tablet_select_none));
				else
					select_all.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.select_none));
                
			}
			else {
				if (MainActivity.isTablet)
					select_all
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.tablet_playlist_select));
				else
					select_all.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.playlist_select));
			}
			// While searching, only matching songs are marked and reloaded. Otherwise every song
			// is updated.
			if (isSearching)
			{
				try{dbConnector.setToCheckedForAllSongsWhereSearch(searchInput, 6);
				}
				catch (Exception er){
					try{dbConnector.setToCheckedForAllSongsWhereSearch(searchInput, 6);
					}
					catch (Exception rr)
					{
				}
				}
				ArrayList<TSong> allSongs = new ArrayList<TSong>();
				try{allSongs=(ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput, orderAll, is_record);
				}
				catch(Exception rere)
				{
					try{allSongs=(ArrayList<TSong>) dbConnector.getAllFilesWhereSearchPoleList(searchInput, orderAll, is_record);
					}
					catch(Exception re){}
				}
				if (MainActivity.isTablet)
					adapterAll = new GroupAdapterAll(this,
							R.layout.listitem_manage, allSongs);
				else
					adapterAll = new GroupAdapterAll(this,
							R.layout.listitem_manage, allSongs);
				// The scroll position is preserved across the adapter swap, as in
				// onActivityResult.
				int index_great = currentPlaylist
						.getFirstVisiblePosition();
		        View v_great = currentPlaylist.getChildAt(0);
				int top_great = (v_great == null) ? 0 : v_great.getTop();
				currentPlaylist
						.setAdapter(adapterAll);
				currentPlaylist.setSelectionFromTop(
						index_great, top_great);
			}
			else
			{
				try{dbConnector.updateAllSongsCheckedAll_None(select_all_bool, 6);
				}
				catch (Exception er){
					try{dbConnector.updateAllSongsCheckedAll_None(select_all_bool, 6);
					}catch (Exception e)
					{
						
					}
				}
				ArrayList<TSong> allSongs = new ArrayList<TSong>();
				try{allSongs=(ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll, is_record);
				}
				catch (Exception err)
				{
				try{allSongs=(ArrayList<TSong>) dbConnector.getAllFilesPoleList(orderAll, is_record);
				}
				catch (Exception er){}
				}

				if (MainActivity.isTablet)
					adapterAll = new GroupAdapterAll(this,
							R.layout.listitem_manage, allSongs);
				else
					adapterAll = new GroupAdapterAll(this,
							R.layout.listitem_manage, allSongs);
				int index_great = currentPlaylist
						.getFirstVisiblePosition();
		        View v_great = currentPlaylist.getChildAt(0);
				int top_great = (v_great == null) ? 0 : v_great.getTop();
				currentPlaylist
						.setAdapter(adapterAll);
				currentPlaylist.setSelectionFromTop(
						index_great, top_great);
			}
		}

		}

package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.os.Vibrator;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.Utilities;
import com.obvivio.Databases.DatabaseConnector;
import java.util.ArrayList;
import java.util.List;

/**
 * Acting as its own TextWatcher and gesture listener, this instance receives text-change and
 * gesture callbacks directly.
 */
public class ShowNotesAllSongsActivity extends Activity implements TextWatcher,
		SimpleGestureFilter.SimpleGestureListener {
	private String currentFile;
	private Vibrator mVibrator;
	private int vibrator_intensity;
	private Utilities utils;
	private final String FILENAME = "file3.txt";
	private boolean select_all_bool;
	private DatabaseConnector dbConnector;
	private SimpleGestureFilter detector;
	private boolean is_record;
	ArrayList<RingtonePlaylistMembers> ringtonePlaylistMembersList;
	/**
	 * Static and public, so one list is shared by every instance of this activity and by other
	 * classes, and it is not cleared when an instance goes away; it starts as null, so readers
	 * must check before use.
	 */
	public static List<MyListClass> poleList = null;
	private ListView currentPlaylist = null;
	private GroupAdapterAll adapterAll = null;
	private GroupAdapterNotes adapterNotes = null;
	private String searchInput = "";
	private int orderAll = 0;
	private boolean isSearching = false;
	private TextView noItems = null;
	private TextView show_notes_current = null;
	private TextView show_notes_all = null;
	private TextView show_notes_songs = null;
	private TextView show_notes_title = null;
	
	private boolean nestedShowNoteBooleanPlaying = false;
	private boolean nestedShowNoteBooleanPlayingFromPlaylistActivity = false;
	private boolean nestedShowNoteBooleanPlayingFromSoundRecordActivity = false;
	
	private int show_notes_sorting_current = 0;
	private ColorFilterButton show_notes_delete_all = null;
	private ColorFilterButton select_all = null;
	private ColorFilterButton add_remove = null;
	private ColorFilterButton order_allButton = null;
	private ImageButton show_notes_ok = null;
	private ColorFilterButton back_button = null;
	private ColorFilterButton show_notes_sorting = null;
	private int index_great_nested = 0;
	private View v_great_nested = null;
	private int top_great_nested = 0;
	private boolean isSearchVisible = false;
	private AutoCompleteTextView searchEditText = null;
	private ColorFilterButton searchLook = null;
	private ColorFilterButton searchOk = null;
	private ColorFilterButton searchCancel = null;
	private int widthAutoSuggestion = -1;
	private boolean _adding_top = false;

	// One entry of a playlist: which audio file sits at which position in which playlist.
	class RingtonePlaylistMembers {

		/**
		 * Being a non-static inner class, each member keeps a reference to the enclosing activity,
		 * so it can only be created from an activity instance and keeps that activity reachable
		 * while referenced.
		 */
		int playlist_id;
		int audio_id;
		int play_order;
		String data;

		/**
		 * Fields start at their defaults: ids and play order are 0 and data is null until the
		 * setters fill them.
		 */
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

		public void setData(String adata) {
			this.data = adata;
		}
	}
}

/*
 * Shows a small dialog for typing a note tied to the audio that is playing or being recorded, and
 * saves the note with its time position. onCreate takes the file and time from MainService while
 * recording. Otherwise it scans the static players of four other screens, preferring one that is
 * playing, then any non-null one. The note list is read once from a private serialized file, with
 * an external backup as fallback. The OK button appends a note, rewrites both files, hands the
 * list to the other screens' static fields and inserts the newest entry into the database; most
 * failures there are caught and ignored.
 */
package com.obvivio.Notification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivio.AudioNotePlayerTrial.MainActivity;
import com.obvivio.AudioNotePlayerTrial.NestedShowNotesActivity;
import com.obvivio.AudioNotePlayerTrial.PlaylistActivity;
import com.obvivio.AudioNotePlayerTrial.R;
import com.obvivio.AudioNotePlayerTrial.ShowNotesAllSongsActivity;
import com.obvivio.AudioNotePlayerTrial.SoundRecorderActivity;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.MyParcelable;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.Utilities;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MainService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@SuppressWarnings("unused")
public class NotificationTakeNote extends Activity{
	
	/**
	 * Name of the app-private file read by openFileInput and rewritten by openFileOutput; the
	 * external copy uses its own fixed path.
	 */
	private final String FILENAME = "file3.txt";
	/**
	 * JDK classes that openNoteStream accepts in addition to classes under the com.obvivio.
	 * prefix.
	 */
	private static final Set<String> NOTE_STREAM_CLASSES = new HashSet<String>(Arrays.asList(
			"java.util.ArrayList", "java.lang.String", "java.lang.Number",
			"java.lang.Integer", "java.lang.Long", "java.lang.Short", "java.lang.Byte",
			"java.lang.Double", "java.lang.Float", "java.lang.Boolean", "java.lang.Character"));
	private Utilities utils;
	/**
	 * Both values are in milliseconds; while recording both hold the recorder's elapsed time.
	 */
	private int currentPosition = 0, currentDuration = 0;
	/**
	 * onCreate treats null and empty as separate cases and shows a different toast for each.
	 */
	private String currentFile ="";
	/**
	 * Replaced wholesale by each load, and on save handed by reference to other screens' static
	 * fields.
	 */
	public List<MyListClass> poleList = null;
	private MediaPlayer mediaPlayer=null;
	private boolean isStarted = false;
	/**
	 * Static, so it outlives this instance; onCreate resets it to false and either button sets it
	 * true after hiding the keyboard.
	 */
	private static boolean keyboardFree = false;
	private DatabaseConnector dbConnector = null;
	/**
	 * Chooses which savePolelistIntoDb method saveArrayFile runs; it stays null while recording if
	 * SoundRecorderActivity.mp is null, and then only the plain insert branch runs.
	 */
	private ActivityType activityType = null; 
	/**
	 * Vibration length is intensity times 10 ms, so 5 gives 50 ms; zero or below disables it.
	 */
	private int vibrator_intensity;
	private Vibrator mVibrator;
	
	private enum ActivityType
	{
		NestedShowNotesActivity,PlaylistActivity, SoundRecorderActivity, MainActivity
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Has to run before setContentView, which happens further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try{
			PreferencesSettings preference = new PreferencesSettings(this);
			mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); 
			vibrator_intensity = preference.getVibrationIntensity();
			if (mVibrator != null && vibrator_intensity > 0) {
				mVibrator.vibrate(vibrator_intensity*10);
			}
		}
		catch(Exception ex2){
		}
		
		try {
			// Applies the chosen locale before any layout or string is loaded, so the toasts and
			// the title use that language.
			getPreferenceLanguage(true);
		} catch (Exception e1) {
		}
		// Recording takes priority over every player: the file comes from MainService and
		// mediaPlayer stays null.
		if(MainService.isRecording){
			currentFile = MainService.currentRecord;
			if(SoundRecorderActivity.mp!=null){
				activityType = ActivityType.SoundRecorderActivity;
			} 
		}
		else{
		
		// Null means no source was found; if no branch below matches, the no-file toast is shown.
		currentFile=null;
		
		
		boolean playing = false;
		// First pass looks only at a player that is actually playing, checking screens in a fixed
		// order; with Playlist paused and Main playing, Main wins.
		if (NestedShowNotesActivity.mp!=null && NestedShowNotesActivity.mp.isPlaying()) {
			mediaPlayer = NestedShowNotesActivity.mp;
			currentFile = NestedShowNotesActivity.currentFile;
			isStarted = NestedShowNotesActivity.isStarted;
			playing = NestedShowNotesActivity.mp.isPlaying();
			activityType = ActivityType.NestedShowNotesActivity;
        } else if (PlaylistActivity.mp!=null && PlaylistActivity.mp.isPlaying()) {
        	mediaPlayer = PlaylistActivity.mp;
        	currentFile = PlaylistActivity.currentFilePlaylist;
        	isStarted = PlaylistActivity.isStarted;
        	playing = PlaylistActivity.mp.isPlaying();
        	activityType = ActivityType.PlaylistActivity;
        } else if (SoundRecorderActivity.mp!=null && SoundRecorderActivity.mp.isPlaying()) {
        	mediaPlayer = SoundRecorderActivity.mp;
        	currentFile = SoundRecorderActivity.currentFile;
        	isStarted = SoundRecorderActivity.isStarted;
        	playing = SoundRecorderActivity.mp.isPlaying();
        	activityType = ActivityType.SoundRecorderActivity;
        } else if (MainActivity.player!=null && MainActivity.player.isPlaying()) {
        	mediaPlayer = MainActivity.player;
        	currentFile = MainActivity.currentFile;
        	isStarted = MainActivity.isStarted;
        	playing = MainActivity.player.isPlaying();
        	activityType = ActivityType.MainActivity;
            
        }
		
		// When nothing is playing, the first non-null player in the same order is used, so a
		// paused position can still get a note.
		if(!playing){
			
		   if (NestedShowNotesActivity.mp!=null) {
			   mediaPlayer = NestedShowNotesActivity.mp;
				currentFile = NestedShowNotesActivity.currentFile;
				isStarted = NestedShowNotesActivity.isStarted;
				activityType = ActivityType.NestedShowNotesActivity;
			   
	        } else if (PlaylistActivity.mp!=null) {
	        	mediaPlayer = PlaylistActivity.mp;
	        	currentFile = PlaylistActivity.currentFilePlaylist;
	        	isStarted = PlaylistActivity.isStarted;
	        	activityType = ActivityType.PlaylistActivity;
	        	
	        } else if (SoundRecorderActivity.mp!=null) {
	        	mediaPlayer = SoundRecorderActivity.mp;
	        	currentFile = SoundRecorderActivity.currentFile;
	        	isStarted = SoundRecorderActivity.isStarted;
	        	activityType = ActivityType.SoundRecorderActivity;
	        } else if (MainActivity.player!=null) {
	        	mediaPlayer = MainActivity.player;
	        	currentFile = MainActivity.currentFile;
	        	isStarted = MainActivity.isStarted;
	        	activityType = ActivityType.MainActivity;
	            
	        }
		
		
			
		}
		}
		// An empty name means a source was found but it has no file.
		if(currentFile != null && currentFile.isEmpty()){
			Toast.makeText(NotificationTakeNote.this, getResources().getString(R.string.audio_note_widget_take_note_no_file), Toast.LENGTH_SHORT).show();
			finish();
		}
		else if(currentFile == null){
			Toast.makeText(NotificationTakeNote.this, getResources().getString(R.string.activity_main_no_file_selected), Toast.LENGTH_SHORT).show();
			finish();
		}
		else {
			
			// The constructor is tried twice; if both attempts fail, dbConnector stays null and
			// the later insert calls end in their own catches.
			try {
				dbConnector = new DatabaseConnector(NotificationTakeNote.this);
			} catch (Exception ex1) {
				try {
					dbConnector = new DatabaseConnector(NotificationTakeNote.this);
				} catch (Exception ex2) {

				}

			}


		
			if (MainActivity.isTablet) {
				setContentView(R.layout.tablet_dialog_layout);

			} else {
				setContentView(R.layout.dialog_layout);

			}
		
			// Sets the root layout's minimum width to the display width in pixels.
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int width = displaymetrics.widthPixels;
			LinearLayout linLayout = (LinearLayout) findViewById(R.id.dialog_layout_root_id);
			linLayout.setMinimumWidth(width);
		
		
			try{
		
		        
				// With no player and no recording there is no position to attach a note to.
				if(mediaPlayer==null && !MainService.isRecording){
					finish();
				}
				else{
			
				
				// The list is loaded only once per instance. A missing notes file leaves the empty
				// list in place; an unreadable one, with no backup, throws past these catches and
				// closes the dialog.
				if(poleList==null){
					poleList = new ArrayList<MyListClass>();
					try {
						loadArrayFile(true);
					} catch (ClassNotFoundException ee) {

					}
					catch (IOException ee) {
						
					}
				}
				
				if (MainService.isRecording) {
					
					// MainService.time is multiplied by 1000, so 42 becomes 42000 ms; the duration
					// equals the position because a recording's length so far is its elapsed time.
					currentPosition = MainService.time*1000;
					currentDuration = currentPosition;
					
				} else {
					
					currentPosition = mediaPlayer.getCurrentPosition();
					currentDuration = mediaPlayer.getDuration();
					// A player at or past its end, for example 180000 of 180000 ms, has the note
					// stamped at 0.
					if(currentPosition>=currentDuration){
						currentPosition=0;
					}
				}
				
				
				utils = new Utilities();
		
				this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				keyboardFree = false;
		
				showKeyboardInLandscape();
		
		
				TextView title_dialog = (TextView) findViewById(R.id.title_dialog);
		
				// The '{' in the string resource is replaced by the formatted position.
				title_dialog.setText(getString(R.string.dialogactivity_takenote_time)
				.replace("{", utils.milliSecondsToTimer(currentPosition)));
		
				final EditText input = (EditText) findViewById(R.id.editTextDialog);
				final ImageButton dialogButtonOk = (ImageButton) findViewById(R.id.dialogButtonOK);
		
				// Selects all existing text so that typing replaces it.
				input.setSelection(0, input.getText().length());
				input.requestFocus();
		
				InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				// In portrait the keyboard is forced here, and in landscape
				// showKeyboardInLandscape does it, so each orientation toggles it once.
				if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT)
					inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
		
				dialogButtonOk.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mVibrator != null && vibrator_intensity > 0) {
							mVibrator.vibrate(vibrator_intensity*10);
						} 
						dialogButtonOk.setAlpha(90);
						InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						im.hideSoftInputFromWindow(input.getWindowToken(), 0);
						// Keeps a later showKeyboardInLandscape from toggling the keyboard back
						// on.
						keyboardFree = true;
				
						// Empty note text is still saved; only the file has to be set.
						if(currentFile!= null && !currentFile.isEmpty()){
						
							MyListClass listObject = new MyListClass();
							listObject.setNoteValue(input.getText().toString());
							listObject.setCurrentFileValue(currentFile);
							listObject.setCurrentTimePositionValue(currentPosition);
							listObject.setDurationInMs(currentDuration);
							
							
							
							// Appended at the end, because the database inserts in saveArrayFile
							// read the last element; it must come before the save.
							poleList.add(listObject);
							
							try {
									saveArrayFile();
									if(MainService.isRecording){
									// saveArrayFile catches its own errors, so this flag is set
									// even when nothing was written.
									MainService.noteIsTaken=true;
									}
								
							} catch (Exception e) {
								
							}
						}
						
						// Returns RESULT_OK whether or not the save worked; the cancel path sets
						// no result.
						Intent returnIntent = new Intent();
						setResult(RESULT_OK, returnIntent);
						finish();
					}
				});
		
		
				final ImageButton dialogButtonCancel = (ImageButton) findViewById(R.id.dialogButtonCancel);
				dialogButtonCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mVibrator != null && vibrator_intensity > 0) {
							mVibrator.vibrate(vibrator_intensity*10);
						} 
						dialogButtonCancel.setAlpha(90);
						InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						im.hideSoftInputFromWindow(input.getWindowToken(), 0);
						keyboardFree = true;
						
						finish();
					}
				});
		
		
				// Keeps the soft keyboard shown whenever this window has focus.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); 
		
				}
			}
			catch(Exception ex)
			{
				finish();
			}
		}
	}
	
	
	/**
	 * toggleSoftInput flips the keyboard's state, so the keyboardFree check stops it from
	 * reappearing after a button has hidden it.
	 */
	private void showKeyboardInLandscape()
	{
		if (getScreenOrientation() != Configuration.ORIENTATION_PORTRAIT && !keyboardFree)
    	{
    		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);      
    	}
	}
	
	/**
	 * Works from the display's pixel size rather than the configuration: 1080x1920 gives portrait,
	 * 1920x1080 landscape, and equal sides square.
	 */
	public int getScreenOrientation()
	{
	    Display getOrient = getWindowManager().getDefaultDisplay();
	    int orientation = Configuration.ORIENTATION_UNDEFINED;
	    if(getOrient.getWidth()==getOrient.getHeight()){
	        orientation = Configuration.ORIENTATION_SQUARE;
	    } else{ 
	        if(getOrient.getWidth() < getOrient.getHeight()){
	            orientation = Configuration.ORIENTATION_PORTRAIT;
	        }else { 
	             orientation = Configuration.ORIENTATION_LANDSCAPE;
	        }
	    }
	    return orientation;
	}
	
	/**
	 * Replaces poleList with the list stored in the private file. When first is true and the
	 * result is empty, or the read fails, it tries the external backup instead. poleList must be
	 * non-null before the call, because the catch path calls isEmpty on it. A private file that
	 * exists but can't be read throws unless the backup was read.
	 */
	@SuppressWarnings("unchecked")
	protected void loadArrayFile(boolean first) throws OptionalDataException,
			ClassNotFoundException, Exception {
		try {

			FileInputStream fis = openFileInput(FILENAME);
			try {
			// The filtered stream rejects unexpected classes before they are loaded.
			ObjectInputStream ois = openNoteStream(fis);
			MyParcelable myParcelable = (MyParcelable) ois.readObject();
			// Replaces the list object itself, so other holders of the old list keep the old
			// contents.
			poleList = myParcelable.getArrList();
			} finally {
				fis.close();
			}
			
			// An empty private list also falls back to the backup, but only on the first load.
			if(first==true && poleList.isEmpty()){
				readFromSDFile();
			}

		} catch (Exception ex) {
			
			// readFromSDFile assigns a new list only after a successful read, so comparing this
			// reference afterwards shows whether the backup replaced it.
			List<MyListClass> unread = poleList;
			try{
				if(first==true && poleList.isEmpty()){
					readFromSDFile();
				}
			}
			catch(Exception ex2){
				
			}
			// A notes file that is there but can't be read, with no backup read in its place,
			// throws on, so that a save can't overwrite both files with the new note alone.
			if (poleList == unread && !(ex instanceof FileNotFoundException)) {
				throw new Exception(ex);
			}

		}
	}
	
    /**
     * Reads backup.txt from a fixed folder on external storage into poleList. A missing folder or
     * file leaves poleList as it was, and every error is caught here, so it never actually throws.
     */
    private void readFromSDFile() throws Exception 
    {
    	try
    	{
	    	File root = Environment.getExternalStorageDirectory();
		    File dir = new File (root.getAbsolutePath() + "/AudioNotePlayer");
		    if(dir.isDirectory()){
		       File file= new File(dir, "backup.txt"); 
		       if(file.exists()){
		    	   FileInputStream fis = new FileInputStream(file);
		           try {
		           ObjectInputStream ois = openNoteStream(fis);
		           MyParcelable myParcelable = (MyParcelable) ois.readObject();
		           poleList = myParcelable.getArrList();
		           } finally {
		        	   fis.close();
		           }
		       }
		    }
    	}
    	catch(Exception ex)
    	{}
    }

    /**
     * Every class in the notes file must either start with the com.obvivio. package prefix or
     * appear in NOTE_STREAM_CLASSES. Any other class throws InvalidClassException before it is
     * loaded, so the whole read fails and the caller falls back to the external backup.
     */
    private ObjectInputStream openNoteStream(InputStream in) throws IOException {
    	// resolveClass runs for each class descriptor in the stream before that class is loaded.
    	return new ObjectInputStream(in) {
    		@Override
    		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
    			String name = desc.getName();
    			// For example, java.util.HashMap is rejected and java.lang.Integer is accepted.
    			if (!name.startsWith("com.obvivio.") && !NOTE_STREAM_CLASSES.contains(name)) {
    				throw new InvalidClassException(name, "Unexpected class in notes file");
    			}
    			return super.resolveClass(desc);
    		}
    	};
    }
	
	/**
	 * Saves in this order: private file, shared static lists, external backup, then a database
	 * insert of the last note. Any exception skips the remaining steps and is swallowed, so
	 * callers never see a failure; poleList must be non-empty for the insert.
	 */
	protected void saveArrayFile() throws Exception {
		

		try {

			MyParcelable myParcelable = new MyParcelable();
			myParcelable.setArrList(poleList);


			// MODE_PRIVATE truncates the existing file, so the whole list is written each time.
			FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);

			
			try {
				
				oos.writeObject(myParcelable);
				// Closing the object stream flushes its buffer before the underlying file stream
				// is closed.
				oos.close();
			} finally {
				fos.close();
			}
			
			// Only screens whose static list is already non-null receive the reference, and they
			// then share this same list object.
			if(MainActivity.poleList!=null){
				MainActivity.poleList =poleList;
			}

		
			if(NestedShowNotesActivity.poleList!=null){
				NestedShowNotesActivity.poleList = poleList;
			}

			
			if(PlaylistActivity.poleList!=null){
				PlaylistActivity.poleList = poleList;
			}

		
			if(ShowNotesAllSongsActivity.poleList!=null){
				ShowNotesAllSongsActivity.poleList = poleList;
			}

		
			if(SoundRecorderActivity.poleList!=null){
				SoundRecorderActivity.poleList = poleList;
			}

			
		
			// The backup gets the same object just written to the private file.
			writeToSDFile(myParcelable);
			
				
			// Each branch inserts the newest note and then reloads that screen's
			// currentListOfNotes; with a null activityType the else branch only inserts.
			if(activityType == ActivityType.SoundRecorderActivity){
				savePolelistIntoDbSoundRecorder();
			}
			else if( activityType	== ActivityType.NestedShowNotesActivity){
				savePolelistIntoDbNestedShowNotes();
			}
			else if(activityType == ActivityType.PlaylistActivity){
				savePolelistIntoDbPlaylist();
			}
			else if(activityType == ActivityType.MainActivity){
				savePolelistIntoDbMain();
			}
			else{
				try{
					// Passes the newest note's fields and its index, size minus one, so a list of
					// 3 gives index 2; a failed insert is retried once.
					dbConnector.insertPolelist(poleList.get(poleList.size()-1).getNoteValue(), poleList.get(poleList.size()-1).getCurrentFileValue(), poleList.get(poleList.size()-1).getCurrentTimePositionValue(), poleList.get(poleList.size()-1).getDurationInMs(), poleList.size()-1, 0);
				}
				catch(Exception expe){
					try{
						dbConnector.insertPolelist(poleList.get(poleList.size()-1).getNoteValue(), poleList.get(poleList.size()-1).getCurrentFileValue(), poleList.get(poleList.size()-1).getCurrentTimePositionValue(), poleList.get(poleList.size()-1).getDurationInMs(), poleList.size()-1, 0);
					}
					catch(Exception ex3)
					{
						
					}
				}
			}
		
		 
		} catch (Exception ex) {

		}
	}
	
	/**
	 * Inserts the newest note with one retry, then reloads MainActivity.currentListOfNotes for
	 * currentFile. The list is reset to empty first, so a query that fails twice leaves an empty
	 * list rather than the old one.
	 */
	private void savePolelistIntoDbMain(){
		try{
			dbConnector.insertPolelist(poleList.get(poleList.size()-1).getNoteValue(), poleList.get(poleList.size()-1).getCurrentFileValue(), poleList.get(poleList.size()-1).getCurrentTimePositionValue(), poleList.get(poleList.size()-1).getDurationInMs(), poleList.size()-1, 0);
		}
		catch(Exception expe){
			try{
				dbConnector.insertPolelist(poleList.get(poleList.size()-1).getNoteValue(), poleList.get(poleList.size()-1).getCurrentFileValue(), poleList.get(poleList.size()-1).getCurrentTimePositionValue(), poleList.get(poleList.size()-1).getDurationInMs(), poleList.size()-1, 0);
			}
			catch(Exception ex3)
			{
				
			}
		}
		
		
		
		MainActivity.currentListOfNotes = new ArrayList<MyListClass>();
		try{
			MainActivity.currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile, 0, false);
		}
		catch(Exception ex2){
			try{
				MainActivity.currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile, 0, false);
			}
			catch(Exception ex3){
				
			}
		}
		
	}
	
/**
 * Same insert-then-reload sequence as savePolelistIntoDbMain, targeting
 * PlaylistActivity.currentListOfNotes.
 */
private void savePolelistIntoDbPlaylist(){
		
		
		try{
			dbConnector.insertPolelist(poleList.get(poleList.size()-1).getNoteValue(), poleList.get(poleList.size()-1).getCurrentFileValue(), poleList.get(poleList.size()-1).getCurrentTimePositionValue(), poleList.get(poleList.size()-1).getDurationInMs(), poleList.size()-1, 0);
		}
		catch(Exception expe){
			try{
				dbConnector.insertPolelist(poleList.get(poleList.size()-1).getNoteValue(), poleList.get(poleList.size()-1).getCurrentFileValue(), poleList.get(poleList.size()-1).getCurrentTimePositionValue(), poleList.get(poleList.size()-1).getDurationInMs(), poleList.size()-1, 0);
			}
			catch(Exception ex3)
			{
				
			}
		}
		
		
		
		PlaylistActivity.currentListOfNotes = new ArrayList<MyListClass>();
		try{
			PlaylistActivity.currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile, 0, false);
		}
		catch(Exception ex2){
			try{
				PlaylistActivity.currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile, 0, false);
			}
			catch(Exception ex3){
				
			}
		}
		
	}

	
/**
 * Same insert-then-reload sequence, targeting NestedShowNotesActivity.currentListOfNotes.
 */
private void savePolelistIntoDbNestedShowNotes(){
		
		try{
			dbConnector.insertPolelist(poleList.get(poleList.size()-1).getNoteValue(), poleList.get(poleList.size()-1).getCurrentFileValue(), poleList.get(poleList.size()-1).getCurrentTimePositionValue(), poleList.get(poleList.size()-1).getDurationInMs(), poleList.size()-1, 0);
		}
		catch(Exception expe){
			try{
				dbConnector.insertPolelist(poleList.get(poleList.size()-1).getNoteValue(), poleList.get(poleList.size()-1).getCurrentFileValue(), poleList.get(poleList.size()-1).getCurrentTimePositionValue(), poleList.get(poleList.size()-1).getDurationInMs(), poleList.size()-1, 0);
			}
			catch(Exception ex3)
			{
				
			}
		}
		
		NestedShowNotesActivity.currentListOfNotes = new ArrayList<MyListClass>();
		
		try{
			NestedShowNotesActivity.currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile, 0, false);
		}
		catch(Exception ex2){
			try{
				NestedShowNotesActivity.currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile, 0, false);
			}
			catch(Exception ex3){
				
			}
		}
		
	}
	
	
	/**
	 * Same insert-then-reload sequence, targeting SoundRecorderActivity.currentListOfNotes.
	 */
	private void savePolelistIntoDbSoundRecorder(){
		
		try{
			dbConnector.insertPolelist(poleList.get(poleList.size()-1).getNoteValue(), poleList.get(poleList.size()-1).getCurrentFileValue(), poleList.get(poleList.size()-1).getCurrentTimePositionValue(), poleList.get(poleList.size()-1).getDurationInMs(), poleList.size()-1, 0);
		}
		catch(Exception expe){
			try{
				dbConnector.insertPolelist(poleList.get(poleList.size()-1).getNoteValue(), poleList.get(poleList.size()-1).getCurrentFileValue(), poleList.get(poleList.size()-1).getCurrentTimePositionValue(), poleList.get(poleList.size()-1).getDurationInMs(), poleList.size()-1, 0);
			}
			catch(Exception ex3)
			{
				
			}
		}
		
		SoundRecorderActivity.currentListOfNotes = new ArrayList<MyListClass>();
		try{
			SoundRecorderActivity.currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile, 0, false);
		}
		catch(Exception ex2){
			try{
				SoundRecorderActivity.currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile, 0, false);
			}
			catch(Exception ex3){
				
			}
		}
		
		
	}
	  /**
	   * Creates the backup folder if it is missing and overwrites backup.txt with the serialized
	   * object; every error is caught here, so the backup silently stays old or absent.
	   */
	  private void writeToSDFile(MyParcelable object) throws Exception 
	    {
	    	try
	    	{File root = Environment.getExternalStorageDirectory();
		    File dir = new File (root.getAbsolutePath() + "/AudioNotePlayer");
		    dir.mkdirs();
		    File file= new File(dir, "backup.txt");
	    	FileOutputStream fos = new FileOutputStream(file);
	    	ObjectOutputStream oos = new ObjectOutputStream(fos);
	    	try{
	    	oos.writeObject(object);
			oos.close();
	    	}
	    	catch(IOException ex){}
	    	finally{
	    		fos.close();
	    	}
	    	
	    	}
	    	catch(Exception ex)
	    	{}
	    }
	  /**
	   * Returns the stored language index and applies it as the locale when changeLocalization is
	   * true.
	   */
	  protected int getPreferenceLanguage(boolean changeLocalization) {
			PreferencesSettings preference = new PreferencesSettings(this);
			if (changeLocalization) {
				setLocalization(preference.getLanguage());
			}

			return preference.getLanguage();
		}
	  
	  /**
	   * keyItem indexes the languages_acronyms array; an out-of-range index throws inside the try
	   * and is ignored, leaving the locale unchanged.
	   */
	  @SuppressLint("DefaultLocale")
	protected void setLocalization(int keyItem) {
			try {
				String[] acronyms = this.getResources().getStringArray(R.array.languages_acronyms);
				Resources res = this.getResources();
				DisplayMetrics dm = res.getDisplayMetrics();
				android.content.res.Configuration conf = res.getConfiguration();
				conf.locale = new Locale(acronyms[keyItem].toLowerCase());
				// Also changes the default locale for the whole process, not only this activity's
				// resources.
				Locale.setDefault(conf.locale);
				res.updateConfiguration(conf, dm);
				
			} catch (Exception ex) {
				
			}
		}
	
}

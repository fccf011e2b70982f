package com.obvivio.AudioNotePlayerTrial;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.CustomSeekBar;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TSong;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.ServicesTrial.MainService;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class SoundRecorderActivity extends Activity implements TextWatcher {

	public static ArrayList<TSong> allSongs;	//save all existing records
    /**
     * Static, so the state outlives this instance; onDestroy reads it.
     */
    public static boolean isRecording = false;  //check if recorder is currently active - used when onDestroy is called
    protected static CustomSeekBar seekbar = null; //seekbar of the record player
	public static String currentFile = ""; //current real file name saved on sdCard
    public static List<MyListClass> poleList = null; //array list used for saving POSITION array
    public static boolean isStarted = false; //boolean to check if Player is started
    public static boolean isCompleted = false;
    protected static boolean noteIsTaken = false; //check the state of the note taken during recording
    public static ArrayList<MyListClass> currentListOfNotes = null;	//list of all existing notes

    private LinkedList<String> fifo; //save note text
    private BroadcastReceiver receiver;
    private Vibrator mVibrator; //for vibration effect
    private DatabaseConnector dbConnector = null; //Database connector

    private int vibrator_intensity; //save vibrator intensity from PreferencesSettings
    private boolean toast_isLocked; //user should be able to lock the text displayed in the note

    //POSITION NOTE
    private double currentPositionInMinGLOBAL = -1.0;

	public static ColorFilterButton startButton; // buttons during recording
	public static ColorFilterButton stopButton;
    private ColorFilterButton takeNoteDuringRecording;
	public static MediaPlayer mp; //holds mediaplayer

	
	MediaRecorder recorder; // holds mediaRecoder

	/* Audio file of interest */
	File audiofile = null;
	String title_audiofile = "";

	private PhoneStateListener phoneStateListener = null;

	//Note buttons
    private ColorFilterButton toast_close;
	private ColorFilterButton toast_locker;
	private LinearLayout toast_layout_root;

	//Toasts
	private int toast_pocitadlo;
	private int toast_pocitadlo_rastuce;
	private int toast_max;
	private boolean toast_boolean; //false to rasta text v tooltipe
	Runnable toast_runnable;
	private Handler toast_handler;
	private int _note_duration;
	private int _overlap_duration;

	//list of records
	private GroupAdapterRecords adapterRecords;
	private ListView currentRecordList;
	private TextView toast_text;



    //SEEKBAR
    private final Handler handler;
    private final Runnable updatePositionRunnable;
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Seekbar updates stop before the player is released, so no pending update touches it.
        handler.removeCallbacks(updatePositionRunnable); //Remove call back on seekbar handler
        
        if(mp != null){
        	if(mp.isPlaying()){
        		mp.stop();
        		isStarted = false;
        		mp.reset();
        	}
			mp.release();
        }
        mp = null;
        
        adapterRecords = null;
		currentRecordList = null;
		
		// unregisterReceiver throws if the receiver was never registered.
		unregisterReceiver(receiver); //Unregister receiver
		receiver = null;   ////Release variables
		currentListOfNotes = null;
		
		///stop listening to the phone state
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if(mgr != null) {
        	mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        
        if(recorder != null){
        	// The recording is stopped and reset before it is added to the media library, so the
        	// file is complete when its duration is read.
        	if(isRecording){
        		recorder.stop();
        		recorder.reset(); // You can reuse the object by going back to setAudioSource() step
        		addRecordingToMediaLibrary();
        		isRecording = false;
        	}
        	
        	recorder.release();
    		recorder = null;
        }
        
        // Pending note callbacks are dropped so none runs after the activity is gone.
        if(toast_handler != null && fifo != null) {
			toast_handler.removeCallbacks(toast_runnable);
			fifo.clear();
		}
    }


    //stops media player in main activity and starts to self player instance
    private void startPlay(String path) 
	{
    	// -1.0 marks that no file has been played yet.
    	currentPositionInMinGLOBAL = -1.0; //used in case that notetook is called before a file is played
    	
    	//stop current player from MainActivity
    	if((path != null)&&(!path.isEmpty())){
    		try {
    			// Pausing MainActivity through its play button keeps that button's state in step.
    			// Any failure there is ignored.
    			if(MainActivity.player.isPlaying()){
        			MainActivity.playButton.performClick();
    			}
        	} catch (Exception e) {};  
        	
        	new PreferencesSettings(this).setActivityPreference(4);
    		
    		//NOTETOOK: Define FIFO
        	if(fifo == null) {
        		fifo = new LinkedList<String>();}
			
        	//empty seekbar - do not increase setProgressStatus(progress)
        	seekbar.setProgress(0); 

			//recreate or initialize mediaplayer
			if(mp.isPlaying()) {
        		mp.stop();
        		isStarted = false;
			}
        	mp.reset();
			isCompleted = false;

			try {
        		mp.setDataSource(path);
            	mp.prepare();
    			mp.start();
				setLayoutMarginsToVisualizer();
				
			} catch (IllegalArgumentException | IllegalStateException | IOException e) {};

            // This runs even when preparing failed, since the exception above is swallowed.
            seekbar.setMax(mp.getDuration());
			updatePosition(); //seekbar: call the seek bar handler
			isStarted = true;
			
			///NOTETOOKS
			currentListOfNotes = new ArrayList<MyListClass>();
			try{ 
	    		// Notes are looked up by currentFile, not by path, so callers set currentFile
	    		// before calling. A failed lookup is retried once, and if both fail the list stays
	    		// empty.
	    		currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile,0,true);	
	    	}catch (Exception e){try{ currentListOfNotes = (ArrayList<MyListClass>) dbConnector.getAllPolesAccordingToFile(currentFile,0,true); }catch (Exception e1){}}

			// The lock icon, and on xhdpi or hdpi tablets its size, follow the saved lock state.
			if (toast_isLocked) {
				if (MainActivity.isTablet==true){
					toast_locker.setBackgroundResource(R.drawable.tablet_play_lock);
                    if (MainActivity.isXhdpiOrHdpiTablet) {
                        try{
                            toast_locker.getLayoutParams().width = (int)getResources().getDimension(R.dimen.image_size50);
                            toast_locker.getLayoutParams().height = (int)getResources().getDimension(R.dimen.image_size50);
                        }catch (Exception e){}
                    }
				}else{
					toast_locker.setBackgroundResource(R.drawable.play_lock);
				}
			}else{
				if (MainActivity.isTablet==true){
					toast_locker.setBackgroundResource(R.drawable.tablet_play_unlock);
                    if (MainActivity.isXhdpiOrHdpiTablet) {
                        try{
                            toast_locker.getLayoutParams().width = (int)getResources().getDimension(R.dimen.image_size59);
                            toast_locker.getLayoutParams().height = (int)getResources().getDimension(R.dimen.image_size50);
                        }catch (Exception e){}
                    }
				}else{
					toast_locker.setBackgroundResource(R.drawable.play_unlock);
				}
			}

        	try{ MainService.setMediaPlayer();} catch( Exception e){} //notify MainService
    	}
		
	}
 
	//stops the Media Player
	private void stopPlay() 
	{
		if(mp!=null){
		if(mp.isPlaying()) mp.stop();
		mp.reset();
		}
		
		if (handler != null && updatePositionRunnable != null) // Remove call back on seekbar handler
		{
			handler.removeCallbacks(updatePositionRunnable);
		}

		if (seekbar != null) // RESET the SEEKBAR
		{
			seekbar.setProgress(0);
		}
        isStarted = false;
        
        try{ MainService.setMediaPlayer();} catch( Exception e){} //notify MainService
	}
	
    //Run handler seekbar
    private void updatePosition() 
	{
		// Removing first keeps a single pending update from this call. The seekbar refreshes every
		// 500 ms.
		handler.removeCallbacks(updatePositionRunnable);
		seekbar.setProgress(mp.getCurrentPosition());
        handler.postDelayed(updatePositionRunnable, 500);
	}
 
	//builds a toast text popup
    public void showAlertMessage(Context context, String Description, int NoteToTime)
    {
    	//layout button definition     		
    		toast_close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                	// Vibration length is the preference times 10 ms, e.g. 5 gives 50 ms. A value
                	// of 0 disables it.
                	if (mVibrator != null && vibrator_intensity>0) {mVibrator.vibrate(vibrator_intensity*10);}
                	 toast_layout_root.setVisibility(View.GONE);
                	 toast_isLocked = false;

					if(toast_handler != null && fifo != null) {
						toast_handler.removeCallbacks(toast_runnable);
						fifo.clear();
					}
					if (MainActivity.isTablet==true){
						toast_locker.setBackgroundResource(R.drawable.tablet_play_unlock);
                        if (MainActivity.isXhdpiOrHdpiTablet) {
                            try{
                                toast_locker.getLayoutParams().width = (int)getResources().getDimension(R.dimen.image_size59);
                                toast_locker.getLayoutParams().height = (int)getResources().getDimension(R.dimen.image_size50);
                            }catch (Exception e){}
                        }
					}else{
						toast_locker.setBackgroundResource(R.drawable.play_unlock);
					}
                }
            });
		
			toast_locker.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View view) {
		    		if (mVibrator != null && vibrator_intensity>0) {mVibrator.vibrate(vibrator_intensity*10);}
		    		if (toast_isLocked == true) {
		    			toast_isLocked = false;
		    			if (MainActivity.isTablet==true){
		    				toast_locker.setBackgroundResource(R.drawable.tablet_play_unlock);
                            if (MainActivity.isXhdpiOrHdpiTablet) {
                                try{
                                    toast_locker.getLayoutParams().width = (int)getResources().getDimension(R.dimen.image_size59);
                                    toast_locker.getLayoutParams().height = (int)getResources().getDimension(R.dimen.image_size50);
                                }catch (Exception e){}
                            }
		    			}else{
		    				toast_locker.setBackgroundResource(R.drawable.play_unlock);
		    			}
		    			if(fifo.size() < 1) {
		    				//empty fifo - hide the text
		    				toast_text.setVisibility(View.GONE);
		    				}
		    				else { toast_handler.postDelayed(toast_runnable, 0); }
		    				}
		    			
		    			else {
		    				toast_isLocked = true;
			    			if (MainActivity.isTablet==true){
			    				toast_locker.setBackgroundResource(R.drawable.tablet_play_lock);
                                if (MainActivity.isXhdpiOrHdpiTablet) {
                                    try{
                                        toast_locker.getLayoutParams().width = (int)getResources().getDimension(R.dimen.image_size50);
                                        toast_locker.getLayoutParams().height = (int)getResources().getDimension(R.dimen.image_size50);
                                    }catch (Exception e){}
                                }
			    			}else{
			    				toast_locker.setBackgroundResource(R.drawable.play_lock);
			    			}  
		    				// Locking only removes pending callbacks, so the countdown pauses
		    				// where it stood. Unlocking reposts it at once, or hides the text if
		    				// the queue is empty.
		    				toast_handler.removeCallbacks(toast_runnable);
		    			}	    			
		        	}
            });
			
		// An empty queue means no note is showing, so a fresh handler and countdown start.
		// Otherwise the text is only queued and the running countdown picks it up. fifo is created
		// only in startPlay, so that must have run first.
		if(fifo.size() < 1) {
			//prida na konec zoznamu
			fifo.add(Description); //FIFO
			toast_text.setText(Description);
			toast_layout_root.setVisibility(View.VISIBLE);
			toast_layout_root.bringToFront();

			//define toaster global vars:
			toast_pocitadlo = 1000; //pocitadlo
			toast_max = _note_duration; //max pocitadlo
			toast_pocitadlo_rastuce = toast_max - toast_pocitadlo;
			toast_boolean = false; //rasta text

			//define runnable handler
			toast_handler = new Handler();
			toast_runnable = new Runnable() {
				public void run() {
					// toast_boolean true means an overlap pause just ended, so the queue must
					// advance.
					if (toast_boolean == true) {
						//if true, zostan 1000ms
						toast_boolean = false;
						toast_pocitadlo = 1000;
						toast_pocitadlo_rastuce = toast_max - toast_pocitadlo;
						if (fifo.size() > 1) {
							fifo.removeFirst();
							toast_text.setText(fifo.getFirst());
						}
						toast_handler.postDelayed(this, toast_pocitadlo);
						}
						else {
							//pokial nie true rasta
							if (fifo.size() < 2) {
							// Counts the note down in steps of at most 1000 ms, and when less than
							// a full step would remain, the step shrinks to that rest. With
							// _note_duration 3000 the step is 1000 and the rest 2000. The first
							// run keeps the step and leaves a rest of 1000. The second run gets a
							// step of 0 and hides the note, about 2000 ms after it appeared.
							if (toast_pocitadlo_rastuce - toast_pocitadlo < toast_pocitadlo) {
							toast_pocitadlo = toast_pocitadlo_rastuce - toast_pocitadlo;}
							toast_pocitadlo_rastuce = toast_pocitadlo_rastuce - toast_pocitadlo;
							// A step of zero or less ends the countdown. While the note is locked
							// it stays visible, but its text is still dropped from the queue.
							if (toast_pocitadlo <= 0) {
								if (!toast_isLocked) { toast_layout_root.setVisibility(View.GONE); }
								if (fifo.size() > 0) { fifo.removeFirst(); } // if the list can be empty
									toast_handler.removeCallbacks(this);
							} else {
								toast_handler.postDelayed(this, toast_pocitadlo);
						}
					} else {
						// With another note waiting, the current text stays for _overlap_duration
						// ms. The branch above then drops it, shows the next one and restarts the
						// countdown from 1000 ms.
						toast_boolean = true;
						toast_pocitadlo = _overlap_duration;
						toast_handler.postDelayed(this, toast_pocitadlo);
						}
						}
					}
			};
			//displays text (description) in TOASTER
			toast_handler.postDelayed(toast_runnable, toast_pocitadlo);
		}
		else
		{
			fifo.add(Description);
			toast_layout_root.setVisibility(View.VISIBLE);
			toast_layout_root.bringToFront();
		}
}

	//CALCULATE elapsedTime from Chronometer
	private long calculateElapsedTime(Chronometer mChronometerVar) {
		long elapsedMillis = 0;
		// Accepts "MM:SS" or "H:MM:SS" chronometer text, e.g. "01:05" gives 65000 and "1:02:03"
		// gives 3723000. Any other shape returns 0, and non-numeric parts throw
		// NumberFormatException.
		String[] timeArray = mChronometerVar.getText().toString().split(":");
		if (timeArray.length == 2) {
			elapsedMillis = Integer.parseInt(timeArray[0]) * 60 * 1000
					+ Integer.parseInt(timeArray[1]) * 1000;
		} else if (timeArray.length == 3) {
			elapsedMillis = Integer.parseInt(timeArray[0]) * 60 * 60 * 1000
					+ Integer.parseInt(timeArray[1]) * 60 * 1000
					+ Integer.parseInt(timeArray[2]) * 1000;
		}
		return elapsedMillis;
	}
	
	/*RECORDING*/
	private void startRecording() throws Exception 
	{
		PreferencesSettings preference = new PreferencesSettings(this);
		boolean recorderPause = preference.getIsPauseDuringSoundRecorder();
		// The recorder itself runs in MainService; this activity only updates its buttons and
		// flags.
		MainService.recorderStartButton(SoundRecorderActivity.this,recorderPause); //recorder runs in MainService
		
    	startButton.setEnabled(false);
    	stopButton.setEnabled(true);
    	takeNoteDuringRecording.setEnabled(true);
    	noteIsTaken = false;
    	isRecording = true;
    	// currentFile changes only if the service reports a current record.
    	if(MainService.currentRecord != null){currentFile = MainService.currentRecord;}
	}
	
	private void stopRecording() 
	{		
		MainService.recorderStopButton(SoundRecorderActivity.this); //recorder runs in MainService
	}
	
	private void renameNewRecordPath(){
		try{
			if (audiofile != null) {
				Date d = new Date();
				CharSequence fileNameFormatter = DateFormat.format("MM-dd-yy:hh-mm-ss", d.getTime());
				// The title is "record_" plus the date. The new file name prefixes "record_" again
				// and keeps the old last extension. Names without a dot are not renamed.
				title_audiofile = "record_" + fileNameFormatter;

				String newFileName ="";
				List<String> audiofile_list = new ArrayList<String>(Arrays.asList(audiofile.getName().split("\\.")));
				if (audiofile_list != null && audiofile_list.size() > 1) {
					newFileName = "record_" + title_audiofile +"."+audiofile_list.get(audiofile_list.size()-1);}
				
				if (newFileName != null && !newFileName.isEmpty()) {
					File newFilePath = new File(audiofile.getParent(), newFileName);
					audiofile.renameTo(newFilePath);
				}
			}
		}
		catch (Exception ex) {}
	}
	
	//write additional information into mediaLibrary
	protected void addRecordingToMediaLibrary() 
	{
		try{
		// The whole method sits in one try. Any exception, e.g. a null audiofile, silently skips
		// every later step, including the media store insert and the list refresh.
		this.renameNewRecordPath();
		
		ContentValues values = new ContentValues();
		long current = System.currentTimeMillis();
		values.put(MediaStore.Audio.Media.DISPLAY_NAME, audiofile.getName());
		values.put(MediaStore.Audio.Media.TITLE,title_audiofile);
		// DATE_ADDED is in seconds, so the milliseconds are divided by 1000.
		values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
		values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/3gpp");
		values.put(MediaStore.Audio.Media.DATA, audiofile.getAbsolutePath());
		values.put(MediaStore.Audio.Media.ALBUM, "Records");
		values.put(MediaStore.Audio.Media.ARTIST, "Audio Note Player");
		
		MediaPlayer xMediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(audiofile.getAbsolutePath()));
		values.put(MediaStore.Audio.Media.DURATION, xMediaPlayer.getDuration());
		//store the duration into the notes taken for this record
		if (noteIsTaken == true) { 
			for (int currentRecordIndex = 0; currentRecordIndex < poleList.size(); currentRecordIndex++) {
				String newName = poleList.get(currentRecordIndex).getCurrentFileValue(); 
				if (newName.equals(audiofile.getAbsolutePath())) {
					poleList.get(currentRecordIndex).setDurationInMs(xMediaPlayer.getDuration()); 
					try { saveArrayFile(); } catch (Exception e) {}}
				}
			}
		noteIsTaken = false;
	
		//SAVE AND DISPLAY THE RECORDING
		Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;	
		ContentResolver mResolver;
		mResolver = getContentResolver();
		Uri newUri = mResolver.insert(base, values); //insert a new record into the media Store
		sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
		
		////define which columns should be returned by the query
		String[] projection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
	    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME,
	     MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM,
		MediaStore.Audio.Media.ALBUM_ID};

		///Define a selection criteria for the rows you want to query
		String selection = null;
		String[] selectionArgs = null;
		selection = MediaStore.Audio.Media.DATA + " = ?";
		// The row just inserted is looked up again by its file path.
		selectionArgs = new String[]{audiofile.getAbsolutePath()}; //currentPath

		//DEFINE TSong object
		TSong itemObject = new TSong();
		
		///Query the inserted record
		Cursor cursorAudio = this
				.getContentResolver()
				.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,projection,selection,selectionArgs, null);
		//insert content value to ListViewer
		if (cursorAudio != null && cursorAudio.getCount() > 0) {
			cursorAudio.moveToFirst(); // move the cursor to the first row
			// With several matching rows the last one wins. With none, itemObject stays an empty
			// TSong and currentFile is taken from it.
			do {
				itemObject = insertIntoDB(cursorAudio);//return to invoker/caller
			} while (cursorAudio.moveToNext());
		}
		//assign current file path --> initialization for records list adapter
		currentFile = itemObject.getCurrentFile();
	
		if(allSongs == null) {allSongs = new ArrayList<TSong>();}
		allSongs.add(itemObject);/////add song to array allSongs NOT DB yet
		
		////INITIALIZE the GROUP ADAPTER
		if (MainActivity.isTablet==true) {
			// The list shows a reversed copy, newest recording first, while allSongs keeps
			// insertion order.
			adapterRecords = new GroupAdapterRecords(getApplicationContext(), R.layout.tablet_recorder_listitem, this.getReversed(allSongs));
		}else {
			adapterRecords = new GroupAdapterRecords(getApplicationContext(), R.layout.recorder_listitem,this.getReversed(allSongs));
		}

		this.repairListView();
		currentRecordList.setAdapter(adapterRecords); //ASSIGN from list view to listView Screen
		}
		catch(Exception e){}
		}
	
	//use for reverse SEQUENCE of the items
	public ArrayList<TSong> getReversed(ArrayList<TSong> mainArrayList) {
	    ArrayList<TSong> reverse = new ArrayList<TSong>(mainArrayList);
	    Collections.reverse(reverse);
	    return reverse;
	}
	
	
	
}

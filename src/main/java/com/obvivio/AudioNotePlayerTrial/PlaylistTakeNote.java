/*
 * Shows a small dialog where the user types a note tied to a time position in the audio that
 * PlaylistActivity is playing or recording, and stores it. onCreate reads the file, the recording
 * flag and the recorded time from the intent, snapshots position, seekbar progress and duration
 * from PlaylistActivity's static player and seekbar, and puts the time in the title. OK builds a
 * MyListClass entry, appends it to PlaylistActivity.poleList, rewrites the whole list through
 * saveArrayFile and draws a marker on the shared seekbar; Cancel just closes. The static player,
 * seekbar and list must already exist, because onCreate and the OK handler dereference them
 * directly. Package checks run during onCreate and can close the dialog or end the process.
 */
package com.obvivio.AudioNotePlayerTrial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.MyParcelable;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.Utilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.Principal;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

public class PlaylistTakeNote extends Activity{

	/**
	 * Set from the intent; when true, the note's time comes from timePositionValue instead of the
	 * player position.
	 */
	private boolean duringRecording;
	/**
	 * Recorded time in milliseconds passed in by the caller; it is cast to int when stored, so any
	 * fraction is dropped.
	 */
	private double timePositionValue;
	private String currentFile;
    
    private Vibrator mVibrator;
    private int vibrator_intensity;
    /**
     * Static, so shared by every instance of this activity; onCreate resets it to false and either
     * button sets it to true after hiding the keyboard, which stops showKeyboardInLandscape from
     * forcing the keyboard open again.
     */
    private static boolean keyboardFree = false;
    /**
     * Name of the private app file that saveArrayFile overwrites with the serialized list.
     */
    private final String FILENAME = "file3.txt";
    private Utilities utils;
    
    /**
     * Player position in milliseconds captured in onCreate; used for the title and, outside
     * recording, as the note's time.
     */
    private int currentPosition=0;
    /**
     * Seekbar progress when the dialog opened; the OK handler converts it to a pixel x for the
     * marker.
     */
    private int currentSeekbarProgress=0;
    private int currentDuration=0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
		// we don't have title for dialog
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		
		// Applies the user's chosen language before the layout is inflated, so its strings load in
		// that locale; any failure leaves the current locale in place.
		try{
			getPreferenceLanguage(true);
		}catch(Exception err) {} 
	    if(MainActivity.isTablet){
			setContentView(R.layout.tablet_dialog_layout);
		}
        else{
	        setContentView(R.layout.dialog_layout);
        } 
		 
	    //LinearLayout su celkovo velke a by sme nastavili sirku tak sa pouzije toto
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// The full display width in pixels becomes the root layout's minimum width, so the dialog
		// spans the screen.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		LinearLayout linLayout = (LinearLayout)findViewById(R.id.dialog_layout_root_id);
    	linLayout.setMinimumWidth(width);
    	
    	Bundle extras = getIntent().getExtras();        

        // Without extras, currentFile stays null, duringRecording false and timePositionValue 0,
        // so the note falls back to the player position.
        if (extras != null) {
        	currentFile =  extras.getString("currentFile");
        	duringRecording =  extras.getBoolean("duringRecording");
        	timePositionValue =  extras.getDouble("timePositionValue");
        }
        
        PreferencesSettings preference = new PreferencesSettings(this);
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator_intensity =  preference.getVibrationIntensity();		
        utils = new Utilities();
	    
	    // hardware volume keys control the music stream
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    // Reset on each creation because the static flag may still be true from an earlier dialog.
	    keyboardFree = false;
        showKeyboardInLandscape();
	    
	    // On a signature digest mismatch the whole process is ended, not just this activity; an
	    // exception inside the check leaves it returning true, so the dialog continues.
	    if(!reflectionControlHash()){
	    	android.os.Process.killProcess(android.os.Process.myPid());
	    }
	    
	    TextView title_dialog = (TextView) findViewById(R.id.title_dialog);

	    // control debug version
	    checkIfIsDebuggable();
	    
	    // Position, progress and duration are captured once, when the dialog opens. Outside
	    // recording, the note records where playback was at that moment, not when OK is pressed.
	    currentPosition = PlaylistActivity.mp.getCurrentPosition();
	    currentSeekbarProgress = PlaylistActivity.seekbar.getProgress();
	    currentDuration = PlaylistActivity.mp.getDuration();

		if(duringRecording){
		    // Every '{' in the localized title is replaced with the formatted time: the passed
		    // recording time while recording, otherwise the captured player position.
		    title_dialog.setText(getString(R.string.dialogactivity_takenote_time).replace("{", utils.milliSecondsToTimer((long)timePositionValue)));
		}
		else{
		    title_dialog.setText(getString(R.string.dialogactivity_takenote_time).replace("{", utils.milliSecondsToTimer(currentPosition)));
		}
	    
		final EditText input = (EditText) findViewById(R.id.editTextDialog);
        final ImageButton dialogButtonOk = (ImageButton) findViewById(R.id.dialogButtonOK);
    	// Selects any prefilled text so typing replaces it, then focuses the field.
    	input.setSelection(0,input.getText().length());
    	input.requestFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// In portrait the keyboard is toggled open here; other orientations were handled by
		// showKeyboardInLandscape above.
		if(getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT)
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    	
	    // A package signed with the standard debug certificate closes the dialog right after
	    // setup, so no note gets saved.
	    if(isGeneratedInDebugMode()){
	    	finish();
	    }
		
        dialogButtonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
           		// Vibration length is intensity times 10 ms, e.g. intensity 5 gives 50 ms; an
           		// intensity of 0 disables it.
           		if(mVibrator!=null && vibrator_intensity>0){
           			mVibrator.vibrate(vibrator_intensity*10);
           		}
            	/// transparentne tlacidlo OK
            	dialogButtonOk.setAlpha(90);
        		InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        		im.hideSoftInputFromWindow(input.getWindowToken(), 0);
        		// Keeps showKeyboardInLandscape from reopening the keyboard if it runs again.
        		keyboardFree = true;
        		
        		MyListClass listObject = new MyListClass();
				listObject.setNoteValue(input.getText().toString());
				listObject.setCurrentFileValue(currentFile);
				// While recording, the passed time is truncated to int, e.g. 12345.9 becomes
				// 12345; otherwise the position captured when the dialog opened is used, not the
				// position at the moment OK is pressed.
				listObject.setCurrentTimePositionValue(duringRecording ? (int)timePositionValue : currentPosition);
				listObject.setDurationInMs(currentDuration);
				// The entry joins the shared in-memory list before saving, and save errors are
				// swallowed, so the note stays in PlaylistActivity's list even if writing fails.
				PlaylistActivity.poleList.add(listObject);
	    		try{
	    			saveArrayFile();    
	    		}catch(Exception err) {} 
	    		// na kreslenie znackiek
		    	int prevodX = currentSeekbarProgress * PlaylistActivity.seekbar.getWidth() / PlaylistActivity.seekbar.getMax();
		    	PlaylistActivity.seekbar.kresli(prevodX);

				// magia kde sa seekbar sam pohne a obnovia sa znacky
				PlaylistActivity.seekbar.setProgress(currentSeekbarProgress+1);
				PlaylistActivity.seekbar.setProgress(currentSeekbarProgress-1);
               
               // RESULT_OK with an empty intent only signals that a note was added; the note
               // itself reaches the caller through the shared list.
               Intent returnIntent = new Intent();
               setResult(RESULT_OK,returnIntent);
               finish();
            }
        });			
	    
        // Cancel finishes without setting a result and without touching the list or the files.
        final ImageButton dialogButtonCancel = (ImageButton) findViewById(R.id.dialogButtonCancel);
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
           		if(mVibrator!=null && vibrator_intensity>0){
           			mVibrator.vibrate(vibrator_intensity*10);
           		}
            	/// transparentne tlacidlo CANCEL
               	dialogButtonCancel.setAlpha(90);
    			InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    			im.hideSoftInputFromWindow(input.getWindowToken(), 0);
    			keyboardFree = true;
    			finish();
            }
        });

        // Asks the window to keep the soft keyboard visible whenever it gets input focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

	@Override
	protected void onStart() {
		super.onStart();
		try{
			// Analytics session start; any failure is ignored so tracking cannot stop the dialog
			// from opening.
			EasyTracker.getInstance(this).activityStart(this);
		}catch(Exception err) {}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try{
			EasyTracker.getInstance(this).activityStop(this);
		}catch(Exception err) {}
	}
	
    /**
     * Returns true when the app's debuggable flag is set, and in that case also opens the store
     * page through getProVersion and backs out of this dialog; onCreate ignores the returned
     * value.
     */
    private boolean checkIfIsDebuggable(){
    	boolean result=true;
    	try{
	        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
	            result = true;
	        } else {
	            result = false;
	        }
	        
	        if(result) {
	        	getProVersion();
	    		// Calls the base Activity back handling directly, which finishes this activity.
	    		super.onBackPressed();
	        }
    	}
    	catch(Exception err) {}
        
        return result;
    }
    
    private void getProVersion(){ 	
        String appName = "com.obvivio.AudioNotePlayer";
        try {
            // Tries the market: URI for the store app first; if no activity can handle it, opens
            // the web address of the same listing.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +  appName)));
        } catch (ActivityNotFoundException anfe) { 
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName))); 
        }
    }

    private void showKeyboardInLandscape(){
	    // Forces the keyboard open only when the display is not taller than it is wide (landscape
	    // or square) and no button has yet dismissed it.
	    if(getScreenOrientation() != Configuration.ORIENTATION_PORTRAIT && !keyboardFree){
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
    }
       
	/**
	 * Parses the first signing certificate of this package and returns true when its subject
	 * equals the standard Android debug certificate's name; any exception, such as a missing
	 * signature, gives false.
	 */
	private boolean isGeneratedInDebugMode(){
		boolean result = false;
	    try{
			String beforeAppKey = "CN=Android Debug,O=Android,C=US";
			X500Principal DEBUG_DN = new X500Principal(beforeAppKey);  

	        PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
	        Signature signatures[] = pinfo.signatures;
	    
	        CertificateFactory cf = CertificateFactory.getInstance("X.509");

	        Signature raw = signatures[0];
            InputStream stream = new ByteArrayInputStream(raw.toByteArray());
			X509Certificate cert = (X509Certificate) cf.generateCertificate(stream);

			Principal subjectDN = cert.getSubjectX500Principal();
            
			// true if debug         
			if(subjectDN.equals(DEBUG_DN)) {
				result = true;
			}     
            }catch (Exception e) {

	    }   
	    return result;
	}
	
    /**
     * Gets the package manager and the package info by reflection, using method names stored as
     * Base64, hashes the first signature's hashCode, as a decimal string, with SHA-1 and compares
     * the hex result with a fixed value. It returns false only on a mismatch; any exception keeps
     * the default true.
     */
    private boolean reflectionControlHash(){
    	boolean result=true;
    	try {
        	String getPM = new String(Base64.decode("Z2V0UGFja2FnZU1hbmFnZXI=\n", Base64.DEFAULT)); 
        	String getPI = new String(Base64.decode("Z2V0UGFja2FnZUluZm8=\n", Base64.DEFAULT)); 
        	Method gpmMethod = getClass().getMethod(getPM);
        	Object gpmObject = gpmMethod.invoke(this);
        	Method gpiMethod = gpmObject.getClass().getMethod(getPI,String.class,int.class);
        	Object pi = gpiMethod.invoke(gpmObject, getPackageName(),PackageManager.GET_SIGNATURES);

        	// package info
        	int signatureHash = ((PackageInfo)pi).signatures[0].hashCode();
        	MessageDigest md = MessageDigest.getInstance("SHA-1");
	    	String signatureResult="";   
        
        	// iterate through byte array Signature hash      
        	for(int i = 0; i < md.digest(String.valueOf(signatureHash).getBytes("UTF-8")).length; i++) {
        	    // Each byte becomes two lowercase hex digits: adding 0x100 turns 0x0a into 0x10a,
        	    // whose string is "10a", and dropping the first character keeps the leading zero,
        	    // "0a". The digest is recomputed for each test and index, and digest() resets the
        	    // MessageDigest, so every call yields the same bytes.
        	    signatureResult += Integer.toString((md.digest(String.valueOf(signatureHash).getBytes("UTF-8"))[i] & 0xFF) + 0x100, 16).substring(1);
       		}
	    
       		if(!signatureResult.equals("bf05d737134cc13e9d4d6c875fbec6370806e425")) {
       			result=false;
       		}
        } catch (Exception e) {}
        return result;
    }
    
    /**
     * Classifies orientation from the default display's pixel size, not from the configuration:
     * equal sides give square, width below height gives portrait, anything else landscape.
     */
    public int getScreenOrientation(){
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
     * Overwrites both the private file and the external backup with the full list; nothing is
     * appended. An IOException from writing the backup is swallowed, but failures while opening
     * either file or writing the private file propagate to the caller.
     */
    protected void saveArrayFile() throws Exception{
	    // seriializacia zoznama
	    MyParcelable object = new MyParcelable();
	    object.setArrList(PlaylistActivity.poleList);
	    // MODE_PRIVATE truncates an existing file, so a successful write leaves it holding just
	    // the current list.
	    FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
	    ObjectOutputStream oos = new ObjectOutputStream(fos);
	    try {
	        oos.writeObject(object);
	    } finally {
	        oos.close();
	    }
	    // The external copy is written only after the private file has been written and closed
	    // without error.
	    writeToSDFile(object);
	}
	private void writeToSDFile(MyParcelable object) throws Exception{
	    File root = Environment.getExternalStorageDirectory();
	    // Creates the folder under external storage if needed; the mkdirs result is not checked,
	    // so a failure only shows when the stream is opened.
	    File dir = new File (root.getAbsolutePath() + "/AudioNotePlayer");
	    dir.mkdirs();
	    File file = new File(dir, "backup.txt");
	    FileOutputStream fos = new FileOutputStream(file);
	    ObjectOutputStream oos = new ObjectOutputStream(fos);
		try {
	        oos.writeObject(object);
	    } catch (IOException e) {
	    } finally {
	        oos.close();
	    }
	}
	
	/**
	 * Reads the stored language index and applies it when changeLanguage is true; the index is
	 * returned either way.
	 */
	protected int getPreferenceLanguage(boolean changeLanguage) {		
		PreferencesSettings preference = new PreferencesSettings(PlaylistTakeNote.this);
	    // nastavuju lokalizaciu aplikacie podla jazyka zvoleneho uzivatelom
		if(changeLanguage)
			setLocalization(preference.getLanguage());
		
		return preference.getLanguage();
	}
 	
	@SuppressLint("DefaultLocale")
	protected void setLocalization(int keyItem){
    	String []languages_acronyms = getResources().getStringArray(R.array.languages_acronyms);
 	    
        Resources res = getResources();
        android.util.DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        // keyItem indexes languages_acronyms and must lie within the array; the lowercased acronym
        // becomes both the resource locale and the JVM default locale.
        conf.locale = new Locale(languages_acronyms[keyItem].toLowerCase());
        Locale.setDefault(conf.locale);
        res.updateConfiguration(conf, dm);
	}
}

/*
 * Collects a playlist name from the user and returns it to the calling activity in the "result"
 * extra. When launched with the only_create extra set to true, it swaps the header icon, and OK
 * also inserts a new playlist with that name and the current time into the external media store
 * before returning. An empty name shows a toast and keeps the dialog open; Cancel returns
 * RESULT_CANCELED. onCreate also applies the stored language, opens the keyboard and runs the same
 * signature and debuggable checks as the note dialog, which can close the dialog or end the
 * process.
 */
package com.obvivio.AudioNotePlayerTrial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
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
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.obvivio.Classes.PreferencesSettings;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.Principal;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

/** 
 * Dialog for entering a playlist name.
 */
public class SavePlaylistDialogActivity extends Activity {
    
    private Vibrator mVibrator;
    private int vibrator_intensity;
    /**
     * Static, so shared by every instance; reset in onCreate and set to true once a button hides
     * the keyboard, which stops showKeyboardInLandscape from forcing it open again.
     */
    private static boolean keyboardFree = false;
    /**
     * Read from the only_create extra; decides whether OK also writes a playlist to the media
     * store or only returns the name.
     */
    private boolean onlyCreate = false;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
		// we don't have title for dialog
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try{
			getPreferenceLanguage(true);
		}catch(Exception err) {} 
		
	    // Tablets get their own layout; both layouts must provide the view ids looked up below.
	    if(MainActivity.isTablet){
			setContentView(R.layout.tablet_save_playlist_dialog_layout);
		}
        else{
	        setContentView(R.layout.save_playlist_dialog_layout);
        } 
		 
	    //LinearLayout su celkovo velke a by sme nastavili sirku tak sa pouzije toto
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// The full display width becomes the root layout's minimum width, so the dialog spans the
		// screen.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		LinearLayout linLayout = (LinearLayout)findViewById(R.id.save_playlist_dialog_layout_id);
    	linLayout.setMinimumWidth(width);
    	    	
	    // hardware volume keys control the music stream
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
        PreferencesSettings preference = new PreferencesSettings(this);
	    if(isGeneratedInDebugMode()){
	    	preference=null;
	    }
	    mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator_intensity =  preference.getVibrationIntensity();
        
        keyboardFree = false;
        showKeyboardInLandscape();
        // Reset before the extras are read, so a missing or false only_create means only the name
        // is returned.
        onlyCreate=false;
        
  	  	Bundle extras = getIntent().getExtras();        

        if (extras != null) {
        	onlyCreate =  extras.getBoolean("only_create");
        	if(onlyCreate) {
        		ImageView save_playlist_dialog_layout_icon = (ImageView)findViewById(R.id.save_playlist_dialog_layout_icon);
        		// The add-playlist picture is set as the view's background, not as its image
        		// source.
        		save_playlist_dialog_layout_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_playlist_add));
        	}
        }
        
	    // Ends the whole process when the signature digest differs from the fixed value; an
	    // exception inside the check lets the dialog continue.
	    if(!reflectionControlHash()){
	    	android.os.Process.killProcess(android.os.Process.myPid());
	    }
        final EditText input = (EditText) findViewById(R.id.savePlaylistDialogEditText);
        final ImageButton savePlaylistDialogButtonOK = (ImageButton) findViewById(R.id.savePlaylistDialogButtonOK);
        
        // Turns off keyboard word suggestions for the name field.
        input.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        
    	// Selects any prefilled text so typing replaces it, then focuses the field.
    	input.setSelection(0,input.getText().length());
    	input.requestFocus();
    	
        // control debug version
        checkIfIsDebuggable();

		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Unlike the note dialog, the keyboard is toggled here in every orientation, after
		// showKeyboardInLandscape has already run for landscape.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        savePlaylistDialogButtonOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	savePlaylistDialogButtonOK.setAlpha(90);
               	/// vibration on click
           		if(mVibrator!=null && vibrator_intensity>0){
           			// Vibration length is intensity times 10 ms, e.g. intensity 3 gives 30 ms; an
           			// intensity of 0 disables it.
           			mVibrator.vibrate(vibrator_intensity*10);
           		}                
           		
           		// String.valueOf on the field's text gives a plain string; an empty name goes to
           		// the toast branch instead of closing.
           		String result= String.valueOf(input.getText());
           		if(!result.equals("") && result!=null){
	        		InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        		im.hideSoftInputFromWindow(input.getWindowToken(), 0);
	        		keyboardFree = true;
           		
	        		// The media store is written only in create mode; otherwise only the name is
	        		// returned.
	        		if(onlyCreate) {
		        		    String NAZOV_PLAYLISTU = result;
		                Calendar cal = Calendar.getInstance();
		                ContentValues mInserts = new ContentValues();
		                mInserts.put(MediaStore.Audio.Playlists.NAME, NAZOV_PLAYLISTU);
		                // The media store date columns are in seconds, so the calendar's
		                // milliseconds are divided by 1000, e.g. 5,999 ms becomes 5 s.
		                mInserts.put(MediaStore.Audio.Playlists.DATE_ADDED, cal.getTimeInMillis() / 1000);
		                mInserts.put(MediaStore.Audio.Playlists.DATE_MODIFIED, cal.getTimeInMillis() / 1000);
	
		                ContentResolver mCR = SavePlaylistDialogActivity.this.getContentResolver();
		                // Inserts into the external playlists table; the returned row URI is not
		                // kept, and this code does not check for an existing playlist with the
		                // same name.
		                mCR.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, mInserts);
	
				    }
	            
		        	Intent returnIntent = new Intent();
		        	// The entered name is returned in the "result" extra in both modes.
		        	returnIntent.putExtra("result",result);
		        	setResult(RESULT_OK, returnIntent);
		        	finish();
           		}
           		else{
           			Toast.makeText(SavePlaylistDialogActivity.this, getString(R.string.saveplaylistdialogactivity_unsaved_playlist), Toast.LENGTH_LONG).show();
           			// Sets the alpha back from the pressed value of 90 to 100 after the rejected
           			// click.
           			savePlaylistDialogButtonOK.setAlpha(100);
           		}
            }
        });			
	    
        final ImageButton savePlaylistDialogButtonCancel = (ImageButton) findViewById(R.id.savePlaylistDialogButtonCancel);
        savePlaylistDialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
           		if(mVibrator!=null && vibrator_intensity>0){
           			mVibrator.vibrate(vibrator_intensity*10);
           		}

            	savePlaylistDialogButtonCancel.setAlpha(90);
    			InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    			im.hideSoftInputFromWindow(input.getWindowToken(), 0);
    			keyboardFree = true;
               
               Intent returnIntent = new Intent();
               // RESULT_CANCELED lets the caller tell Cancel apart from a returned name.
               setResult(RESULT_CANCELED,returnIntent);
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
	  
    private void showKeyboardInLandscape(){
	    // Forces the keyboard open only when the display is not taller than it is wide and no
	    // button has yet dismissed it.
	    if(getScreenOrientation() != Configuration.ORIENTATION_PORTRAIT && !keyboardFree){
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
    }
    
    /**
     * Derives orientation from the default display's pixel size: equal sides give square, width
     * below height gives portrait, anything else landscape.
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
     * Returns true when the app's debuggable flag is set, and in that case also opens the store
     * page and backs out of this dialog; onCreate ignores the returned value.
     */
    private boolean checkIfIsDebuggable(){
    	boolean result=true;
    	try {
	        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
	            result = true;
	        } else {
	            result = false;
	        }
	        
	        if(result) {
	        	getProVersion();
	    		super.onBackPressed();
	        }
    	}
    	catch(Exception err) {}
        return result;
    }

    private void getProVersion(){ 	
        String appName = "com.obvivio.AudioNotePlayer";
        try {
            // Tries the market: URI for the store app first and falls back to the web address of
            // the same listing when no activity handles it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +  appName)));
        } catch (ActivityNotFoundException anfe) { 
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName))); 
        }
    }
    
	/**
	 * Reads the stored language index and applies it when changeLanguage is true; the index is
	 * returned either way.
	 */
	protected int getPreferenceLanguage(boolean changeLanguage) {		
		PreferencesSettings preference = new PreferencesSettings(SavePlaylistDialogActivity.this);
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

    /**
     * Gets the package info by reflection through Base64-stored method names, SHA-1 hashes the
     * first signature's hashCode as a decimal string and compares the hex result with a fixed
     * value; false only on a mismatch, true on any exception.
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
        	    // Adding 0x100 before converting to hex and dropping the first character keeps a
        	    // leading zero, e.g. 0x0a becomes "10a" and then "0a".
        	    signatureResult += Integer.toString((md.digest(String.valueOf(signatureHash).getBytes("UTF-8"))[i] & 0xFF) + 0x100, 16).substring(1);
       		}
	    
       		if(!signatureResult.equals("bf05d737134cc13e9d4d6c875fbec6370806e425")) {
       			result=false;
       		}
        } catch (Exception e) {}
        return result;
    }
	
	/**
	 * Returns true when the first signing certificate's subject equals the standard Android debug
	 * certificate's name; any exception gives false.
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
	
}

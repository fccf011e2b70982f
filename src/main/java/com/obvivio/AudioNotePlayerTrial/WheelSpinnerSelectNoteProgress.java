/*
 * Shows the saved note markers of one audio file in a list and returns the chosen marker's time
 * position to the calling activity. onCreate applies the stored language, runs the debuggable,
 * signing-certificate and signature-hash checks, and then inflates the phone or tablet layout
 * according to MainActivity.isTablet. It then loads the file's markers from DatabaseConnector into
 * items, and GroupAdapterSettings renders them. Tapping a row finishes with RESULT_OK and the
 * extras "progress" and "checked". The cancel button vibrates and then finishes without setting a
 * result.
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
import android.os.Vibrator;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.Utilities;
import com.obvivio.Databases.DatabaseConnector;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

public class WheelSpinnerSelectNoteProgress extends Activity {
	private DatabaseConnector dbConnector = null;
	private List<MyListClass> items = null;
	private ListView currentPlaylist = null;
	private String currentFile = "";
	private GroupAdapterSettings adapter = null; 
    /**
     * Vibration length in units of ten milliseconds; zero or below disables the cancel-button
     * vibration.
     */
    private int vibrator_intensity;
    private Vibrator mVibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// The no-title feature has to be requested before setContentView, because Android rejects
    	// window features once content is added.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	try {
    		// Runs before setContentView so the layout inflates with the stored locale; a bad
    		// language index throws inside setLocalization and is swallowed here.
    		getPreferenceLanguage(true);  //get the saved preferences
    	}catch (Exception e) {
    		//do nothing
    	}
    	// On a debuggable build this opens a store page and leaves the activity through
    	// onBackPressed; the returned flag is not read.
    	checkIfIsDebuggable();
    	if (MainActivity.isTablet)
    		setContentView(R.layout.tablet_wheel_spinner_select_note_progress_layout);
    	else
    		setContentView(R.layout.wheel_spinner_select_note_progress_layout);
    	
    	
    	DisplayMetrics displaymetrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    	int height = displaymetrics.heightPixels;
    	int width = displaymetrics.widthPixels;
    	LinearLayout linLayout = (LinearLayout) findViewById(R.id.wheel_spinner_select_note_progress_layout_id);
    	// Stretches the root layout to the full display size in pixels, so it fills the screen
    	// even when its content is small.
    	linLayout.setMinimumWidth(width);
    	linLayout.setMinimumHeight(height);
    	
        PreferencesSettings preference = new PreferencesSettings (this);     
        // initialize vibration service
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // initialize vibration intensity
        vibrator_intensity = preference.getVibrationIntensity();
		
		// "current_file" keys the database query below; without extras it stays empty and the
		// signature-hash check is skipped.
		Bundle extras = getIntent().getExtras();
		if (extras!=null) {
	        currentFile = extras.getString("current_file");
	        //file signature not valid, kill
	        if (!reflectionControlHash())
	        	android.os.Process.killProcess(android.os.Process.myPid());        
		}
		
		// The connector is built up to twice; if both attempts fail dbConnector stays null and the
		// query below falls through to an empty list.
		try {
			dbConnector = new DatabaseConnector(this);
    	}catch (Exception e) {
    		//retry once
    		try {
    			dbConnector = new DatabaseConnector(this);
    		}
    		catch (Exception e2) {}
    	}
		
        // Ends the process when the APK's first signing certificate carries the standard Android
        // debug subject.
        if (isGeneratedInDebugMode())
        	android.os.Process.killProcess(android.os.Process.myPid());
	
        //It will help for navigating between activities, volume icon will control Music Volume
       	setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        //get all poles according to file, not deleted (0)
        List<MyListClass> tmpItems = new ArrayList<MyListClass>();
        try {
        	// The 0 asks for markers not flagged deleted; one retry, then any second exception,
        	// including a null connector, leaves the list empty.
        	tmpItems = dbConnector.getAllPolesAccordingToFileNotDeleted(currentFile,0);
        } catch (Exception e2) {
        	try {
        		tmpItems = dbConnector.getAllPolesAccordingToFileNotDeleted(currentFile,0);
        	} catch (Exception e3) {
        		//table does not exist or problem with app data... Lets stay as it is
        		tmpItems = new ArrayList<MyListClass>();
        	}
        };

        // The adapter is handed this list, so the activity and the adapter share the same item
        // objects.
        items = new ArrayList<MyListClass> (tmpItems);
        
        currentPlaylist = (ListView) findViewById(R.id.wheel_spinner_select_note_progress_listview);
        if (MainActivity.isTablet)
        	adapter = new GroupAdapterSettings(this, R.layout.tablet_wheel_spinner_listitem, items);
        else
        	adapter = new GroupAdapterSettings(this, R.layout.wheel_spinner_listitem, items);
        
        currentPlaylist.setAdapter(adapter);
        
        final CheckBox wheel_spinner_select_note_progress_checkbox = (CheckBox) findViewById(R.id.wheel_spinner_select_note_progress_checkbox);
        
        // With no markers, the checkbox row and list are hidden and the "no items" text is shown
        // in their place.
        if (items.size() < 1) {
        	LinearLayout wheel_spinner_select_note_progress_checkbox_layout = (LinearLayout) findViewById(R.id.wheel_spinner_select_note_progress_checkbox_layout); 	
        	wheel_spinner_select_note_progress_checkbox_layout.setVisibility(View.GONE);
       		currentPlaylist.setVisibility(View.GONE);
        	TextView no_items = (TextView) findViewById(R.id.no_items); 	
        	no_items.setVisibility(View.VISIBLE);
        }
        
        currentPlaylist.setOnItemClickListener(new OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parentView, View view,
        	int position, long id) {
        		// The row tag was set in getView to the marker's time position cast to int, so
        		// 65000.9 is returned as progress 65000.
        		int progress = Integer.parseInt(view.getTag().toString());
        		boolean checked = false;
        		if(wheel_spinner_select_note_progress_checkbox.isChecked())
        			checked = true;
        		Intent returnIntent = new Intent();
        		returnIntent.putExtra("progress",progress);
        		// Passes the checkbox state through to the caller together with the position.
        		returnIntent.putExtra("checked",checked);
        		setResult(RESULT_OK, returnIntent);
        		finish();
        	}
        });   
        
        ImageButton wheel_spinner_select_note_progress_cancel = (ImageButton) findViewById(R.id.wheel_spinner_select_note_progress_cancel);        
        wheel_spinner_select_note_progress_cancel.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
                // An intensity of 5 gives a 50 ms pulse; no setResult is called, so the caller
                // receives the default cancelled result.
                if (mVibrator != null)
                	if (vibrator_intensity > 0) {
                	     // start vibrator with the given time
                	     mVibrator.vibrate( vibrator_intensity * 10 );
                	}
        		finish();
        	}
        });  
        
	}
		
	@Override
	protected void onStart() {
		super.onStart();
		try {		
			// Exceptions from the analytics tracker are swallowed so tracking problems cannot stop
			// the activity from starting.
			EasyTracker.getInstance(this).activityStart(this);
		} catch (Exception e) {
			//do nothing just catch the problem
		}
	}
		
	@Override
	protected void onStop() {
			super.onStop();	
			try {
				// Pairs with activityStart in onStart; failures are ignored here too.
				EasyTracker.getInstance(this).activityStop(this);
			} catch (Exception e) {
				//do nothing just catch the problem
			}
	}	
		
	//Class representing the layout of each item in list
    private class GroupAdapterSettings extends ArrayAdapter<MyListClass> {
        /**
         * Same list reference as the activity's items; getView indexes into it by position.
         */
        private List<MyListClass> items; //all items
        private Utilities utils; //create Utilities object
    	
        public GroupAdapterSettings(Context context, int textViewResourceId,
        		List<MyListClass> items) {
        	// The resource id given here matters only to ArrayAdapter's own view creation; getView
        	// inflates its own layout.
        	super(context, textViewResourceId, items);
        	this.items = items;
        	this.utils = new Utilities(); 
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	View v = convertView;
        	// A recycled convertView is reused as is, and only a missing one is inflated with the
        	// phone or tablet row layout.
        	if (v == null) {
        		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		if (MainActivity.isTablet)
        			v = vi.inflate(R.layout.tablet_wheel_spinner_listitem, null);
        		else
        			v = vi.inflate(R.layout.wheel_spinner_listitem, null);
        	}
        	MyListClass o = items.get(position);
        	
        	// The tag is what the activity's click listener parses into the returned progress
        	// value.
        	v.setTag((int)o.getCurrentTimePositionValue());
        	
        	if (o != null) {
        		TextView currTitle = (TextView) v.findViewById(R.id.title);
        		TextView currArtist = (TextView) v.findViewById(R.id.artist);
        		TextView currAlbum = (TextView) v.findViewById(R.id.album);
        		TextView currDuration = (TextView) v.findViewById(R.id.duration);
        		
        		// The title keeps its space as INVISIBLE, while the artist line is removed from
        		// layout with GONE.
        		currTitle.setVisibility(View.INVISIBLE);    
        		currArtist.setVisibility(View.GONE);
        		
        	    if (currAlbum != null) {
        	    	currAlbum.setText(o.getNoteValue());
        	    	currAlbum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        	    }
        	    if (currDuration != null){
        	    	// The stored time position is treated as milliseconds and formatted by
        	    	// Utilities.milliSecondsToTimer.
        	    	currDuration.setText(utils.milliSecondsToTimer((long) o.getCurrentTimePositionValue()));
        	    	currDuration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        	    }
        	    
        	    ImageView imageView2 = (ImageView)v.findViewById(R.id.imageview2);
        	    // Every row gets the same selector background, so pressed feedback looks alike
        	    // across all items.
        	    imageView2.setImageResource(R.drawable.main_background_nine_patch_selector);
              
        	}
        	return v;
        }
    }
    
    /********************For check debug mode********************/
	private boolean checkIfIsDebuggable() {
		// Checks FLAG_DEBUGGABLE from the application info; when it is set, the store page opens
		// and super.onBackPressed closes this screen.
		boolean isDebuggable = true;
		try {
			int flags = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
			if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
				isDebuggable = true;
			else
				isDebuggable = false;
			if (isDebuggable) {
				getProVersion();
				super.onBackPressed();
			}
		} catch (Exception e) {} 
		return isDebuggable;
	}
	
	private void getProVersion() {
	    // Tries the market: scheme first; if no app handles it, the ActivityNotFoundException
	    // leads to the web store URL.
	    final String appPackageName = "com.obvivio.AudioNotePlayer"; 
	    try {
	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
	    } catch (ActivityNotFoundException anfe) {
	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
	    }		
	}
	
	/********************For language********************/
	protected int getPreferenceLanguage(boolean changeLocalization) {
        // Returns the stored language index and, when changeLocalization is true, applies it as
        // the app locale first.
        PreferencesSettings preference = new PreferencesSettings (this);

        //for localization
        if (changeLocalization)
        	setLocalization(preference.getLanguage());
            
        return preference.getLanguage();
	}
	
    private boolean isGeneratedInDebugMode() {
        boolean isDebugVersion = false;
        try {
            // Compares only the certificate subject with the standard debug principal; any
            // exception, such as no signatures, returns false.
            final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");
            Signature signature = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate cert = cf.generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
            X500Principal principal = ((X509Certificate) cert).getSubjectX500Principal();
            isDebugVersion = principal.equals(DEBUG_DN);
        } catch (Exception ex) {
        }
        return isDebugVersion;
    }    
    
    private boolean reflectionControlHash() {
    	// Starts as true, so any exception during lookup or hashing lets the check pass.
    	boolean isDebugVersion = true;
        try  {
        	// The two method names are decoded from Base64 at runtime and then resolved and
        	// invoked through reflection on this activity and its result.
        	String getPMString = new String(Base64.decode("Z2V0UGFja2FnZU1hbmFnZXI=\n", Base64.DEFAULT));
        	String getPIString = new String(Base64.decode("Z2V0UGFja2FnZUluZm8=\n", Base64.DEFAULT));
            Method gpmMethod = this.getClass().getMethod(getPMString, new Class[] {});
            Object gpmObject = gpmMethod.invoke(this, new Object[] {});
            Method gpiMethod = gpmObject.getClass().getMethod(getPIString, new Class[] { String.class, int.class }); 
            Object pi = gpiMethod.invoke(gpmObject, new Object[] { this.getPackageName(), PackageManager.GET_SIGNATURES });
            // Only the Java hashCode of the first signature is used; its decimal string is what
            // gets hashed.
            int signatureHash = ((PackageInfo)pi).signatures[0].hashCode();
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            String convertedSignatureHash = "";
            // Every call to md.digest hashes the same bytes afresh, giving the same 20-byte
            // result; adding 0x100 and dropping the first char pads each byte to two hex digits,
            // so 0x0a becomes "10a" and then "0a".
            for (int index=0; index < md.digest(String.valueOf(signatureHash).getBytes("UTF-8")).length; index++)
            	convertedSignatureHash += Integer.toString( ( md.digest(String.valueOf(signatureHash).getBytes("UTF-8"))[index] & 0xff ) + 0x100, 16).substring( 1 );
        	// A match with the stored 40-digit hex constant returns true, and any other value
        	// returns false.
        	if (convertedSignatureHash.equals("bf05d737134cc13e9d4d6c875fbec6370806e425"))
            	isDebugVersion = true;
        	else
        		isDebugVersion = false;
            
        } catch (Exception e) {
        }
        return isDebugVersion;
    }    

	@SuppressLint("DefaultLocale")
	protected void setLocalization(int keyItem) {
		// keyItem indexes the languages_acronyms array; an index outside it throws
		// ArrayIndexOutOfBoundsException to the caller.
		String [] languages_acronyms;
		languages_acronyms = getResources().getStringArray(R.array.languages_acronyms);
		
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// The acronym is lowercased and becomes both the JVM default locale and the resources
		// locale, and updateConfiguration applies it to resources loaded afterwards.
		conf.locale = new Locale(languages_acronyms[keyItem].toLowerCase());
		Locale.setDefault(conf.locale);
		res.updateConfiguration(conf, dm);		
	}    
	/********************For language********************/
}

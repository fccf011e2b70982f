/*
 * Shows a dialog that records a text note at the player's current position and appends it to the
 * note list kept in MainActivity. onCreate applies the stored language, picks a tablet or phone
 * layout, runs signature and debug checks that can end the process or close the dialog, and takes
 * a snapshot of position and duration from MainActivity's static player before the user types. OK
 * builds a MyListClass from those snapshots, adds it to MainActivity.poleList, serializes the
 * whole list to private storage and then to a backup on external storage, and returns RESULT_OK.
 * Cancel only hides the keyboard and finishes.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.MyParcelable;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.Utilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

/** This class manages pop up window which lets you take a note
 * at the current playback position either in portrait or landscape layout **/
public class DialogActivity extends Activity {

	/**
	 * Name of the private app file that saveArrayFile overwrites with the whole serialized note
	 * list on each OK press.
	 */
	private final String FILENAME = "file3.txt";
	/**
	 * Player values are copied once in onCreate, so the note keeps the time at which the dialog
	 * opened even if playback moves on.
	 */
	private int currentPosition = 0;
	private Utilities utils;
	private String currentFile;
	private int currentSeekbarProgress = 0;
	private int currentDuration = 0;;
	private Vibrator mVibrator;
	private int vibrator_intensity;
	/**
	 * Static, so every instance shares it: onCreate sets it false, either button sets it true once
	 * the keyboard is hidden, and showKeyboardInLandscape only forces the keyboard while it is
	 * false.
	 */
	private static boolean keyboardFree = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	// Removing the title bar in Dialog

		// Localization runs before setContentView so the layout inflates with the chosen locale's
		// strings; any failure is ignored and the current locale stays.
		try {
			getPreferenceLanguage(true);	// method for localization
		} catch (Exception e) {
			
		}
		
		// Separating layouts for tablets and smartphones
 		if(MainActivity.isTablet) {
			setContentView(R.layout.tablet_dialog_layout);
		} else {
			setContentView(R.layout.dialog_layout);
		}
		
		// The root layout's minimum width is set to the display's pixel width so the dialog window
		// spans the screen.
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        
        LinearLayout linLayout = (LinearLayout)findViewById(R.id.dialog_layout_root_id);

        // Stretching the dialog to the full screen width
        linLayout.setMinimumWidth(width);  
        
        // Control for signature
        if(!reflectionControlHash()) {
        	// Ends the whole app process, not just this dialog; reflectionControlHash returns true
        	// on any exception, so only a completed comparison that does not match reaches this
        	// line.
        	android.os.Process.killProcess(android.os.Process.myPid());
        }
        
        final PreferencesSettings preference = new PreferencesSettings(this);
        
        // Vibration feedback for the dialog buttons
        mVibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator_intensity = preference.getVibrationIntensity();	// Gets value from sharedPrefs
    	
		// Getting the current file from intent extras
		Bundle extras = getIntent().getExtras();
		// Without extras currentFile stays null and the note is later saved with a null file
		// value.
		if(extras!=null) {
			currentFile = extras.getString("currentFile");
		}
		
		utils = new Utilities();
		
		// Reset before showKeyboardInLandscape so a flag left true by an earlier dialog does not
		// suppress the keyboard here.
		keyboardFree = false;
		
		// Method to force keyboard to appear in landscape mode
		showKeyboardInLandscape();

		// Change volume buttons mode
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// MainActivity's static player and seekbar must already exist when this dialog opens, or
		// these reads throw.
		currentPosition = MainActivity.player.getCurrentPosition();
		currentSeekbarProgress = MainActivity.seekbar.getProgress();
		currentDuration = MainActivity.player.getDuration();

		final TextView title_dialog = (TextView) findViewById(R.id.title_dialog);
		// Each '{' in the localized title is replaced with the position formatted by
		// milliSecondsToTimer.
		title_dialog.setText(getString(R.string.dialogactivity_takenote_time).replace("{", utils.milliSecondsToTimer(currentPosition)));

		final EditText input = (EditText) findViewById(R.id.editTextDialog);
		final ImageButton dialogButtonOk = (ImageButton) findViewById(R.id.dialogButtonOK);

		// Puts the cursor after any text already in the field, then focuses it so the soft
		// keyboard targets this input.
		input.setSelection(input.getText().length());
		input.requestFocus();

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Portrait is handled here and every other orientation, square included, by
		// showKeyboardInLandscape, so the keyboard is toggled once in either case.
		if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}

		dialogButtonOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Vibration lasts 10 ms per intensity step, e.g. intensity 3 gives 30 ms; zero or
				// a negative value gives no vibration.
				if (mVibrator != null) {
					if (vibrator_intensity > 0) {
						mVibrator.vibrate(10 * vibrator_intensity);
					}
				}
				dialogButtonOk.setAlpha(90);
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(input.getWindowToken(), 0);
				// Marks the keyboard as dismissed so showKeyboardInLandscape will not force it
				// back.
				keyboardFree = true;

				MyListClass listObject = new MyListClass();

				listObject.setNoteValue(input.getText().toString());
				listObject.setCurrentFileValue(currentFile);
				listObject.setCurrentTimePositionValue(currentPosition);
				listObject.setDurationInMs(currentDuration);

				// The note joins the in-memory list before saving, so it stays there even if the
				// save fails; a failure only shows a toast and the dialog still returns RESULT_OK.
				MainActivity.poleList.add(listObject);

				try {
					saveArrayFile();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), getString(R.string.dialogactivity_saving_failed), Toast.LENGTH_LONG).show();
				}

				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

		final ImageButton dialogButtonCancel = (ImageButton) findViewById(R.id.dialogButtonCancel);

		// A package signed with the standard debug certificate closes the dialog straight away,
		// though onCreate still goes on to wire the Cancel listener.
		if (isGeneratedInDebugMode()) {		// Control for debug mode 
			finish();
		}

		dialogButtonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mVibrator != null) {
					if (vibrator_intensity > 0) {
						mVibrator.vibrate(10 * vibrator_intensity);
					}
				}
				dialogButtonCancel.setAlpha(90);
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(input.getWindowToken(), 0);

				keyboardFree = true;

				finish();
			}
		});
		
		// Resizes the window instead of panning when the keyboard shows, so the dialog's buttons
		// remain on screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
        // Control for debug mode
        checkIfIsDebuggable();	

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Analytics start and stop are paired across onStart and onStop; tracker errors are
			// swallowed so they cannot break the lifecycle.
			EasyTracker.getInstance(this).activityStart(this);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			EasyTracker.getInstance(this).activityStop(this);
		} catch (Exception e) {

		}
	}

	/**
	 * Reads the debuggable flag from the application info; when it is set, opens the full app's
	 * store page and performs back, which closes this dialog. An exception before the flag check
	 * leaves the result true.
	 */
	private boolean checkIfIsDebuggable() {
		boolean debuggable = true;
		try {
			if (0 != (getApplicationInfo().flags & 
					ApplicationInfo.FLAG_DEBUGGABLE)) {
				debuggable = true;
			} else {
				debuggable = false;
			}
			if (debuggable) {
				getProVersion();
				super.onBackPressed();
			}
		} catch (Exception e) {

		}

		return debuggable;
	}

	/**
	 * Opens the store listing through the market: scheme and falls back to the web URL when no
	 * installed app handles that scheme.
	 */
	private void getProVersion() {

		String appName = "com.obvivio.AudioNotePlayer";

		try {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + appName)));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
									+ appName)));
		}

	}

	@SuppressWarnings("deprecation")
	private void showKeyboardInLandscape() {
		if (getScreenOrientation() != Configuration.ORIENTATION_PORTRAIT && 
				keyboardFree == false) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	/**
	 * True when the subject of the first signing certificate equals the standard Android debug
	 * distinguished name; any exception, such as an empty signature array, yields false.
	 */
	private boolean isGeneratedInDebugMode() {
		boolean isDebug = false;
		try {
			X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");

			Signature signatures[] = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			CertificateFactory cf = CertificateFactory.getInstance("X.509");

			Signature raw = signatures[0];
			X509Certificate cert = (X509Certificate) cf
					.generateCertificate(new ByteArrayInputStream(
							raw.toByteArray()));

			isDebug = cert.getSubjectX500Principal().equals(DEBUG_DN);
		} catch (Exception e) {
		}

		return isDebug;
	}

	/**
	 * Obtains the package info by reflection using method names decoded at runtime, SHA-1 hashes
	 * the decimal text of the first signature's hashCode, and compares the lowercase hex digest
	 * with a fixed value. Returns false only on a mismatch; any exception leaves it true.
	 */
	private boolean reflectionControlHash() {
		boolean signatureCorrect = true;

		try {
			String getPM = new String(Base64.decode("Z2V0UGFja2FnZU1hbmFnZXI=\n", Base64.DEFAULT));
			String getPI = new String(Base64.decode("Z2V0UGFja2FnZUluZm8=\n", Base64.DEFAULT));
			Method gpmMethod = this.getClass().getMethod(getPM);
			Object gpmObject = gpmMethod.invoke(this);
			Method gpiMethod = gpmObject.getClass().getMethod(getPI, String.class, int.class);
			Object pi = gpiMethod.invoke(gpmObject, this.getPackageName(), 64);
			int signatureHash = (((PackageInfo)pi).signatures[0]).hashCode();
			
			MessageDigest md = MessageDigest.getInstance("SHA-1");
	        String signatureResult = "";
	        for (int i=0; i < (md.digest(String.valueOf(signatureHash).getBytes("UTF-8"))).length; i++) {
	        	// Each byte is masked to 0-255, offset by 0x100, and its leading hex digit dropped
	        	// to give exactly two digits, e.g. 0x0a becomes 0x10a, then "10a", then "0a"; the
	        	// 20-byte digest yields 40 characters.
	        	signatureResult += Integer.toString( ( md.digest(String.valueOf(signatureHash).getBytes("UTF-8"))[i] & 0xff ) + 0x100, 16).substring( 1 );
	        }
	        if(!(signatureResult.equals("bf05d737134cc13e9d4d6c875fbec6370806e425"))) {
	        	signatureCorrect = false;
	        }
		} catch (Exception e) {
		}
		return signatureCorrect;
	}
	
    /**
     * Compares the default display's pixel width and height, which follow the current rotation:
     * equal is square, narrower than tall is portrait, otherwise landscape.
     */
    public int getScreenOrientation(){

        Display getOrient = getWindowManager().getDefaultDisplay();
        int orientation = 0;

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
	 * Wraps the entire static list in a MyParcelable and overwrites the private file with its Java
	 * serialization, then writes it again to external storage. A failure to open either file, or
	 * to write the private one, propagates to the OK handler's toast.
	 */
	protected void saveArrayFile() throws Exception {
		MyParcelable object = new MyParcelable();
		object.setArrList(MainActivity.poleList);

		FileOutputStream fos = openFileOutput(FILENAME,
				Context.MODE_PRIVATE);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		try {
			oos.writeObject(object);
		} finally {
			oos.close();
		}

		writeToSDFile(object);

	}

	/**
	 * Writes the same object to backup.txt in an AudioNotePlayer folder at the external storage
	 * root, creating the folder when needed; write errors are swallowed but a failure to open the
	 * file reaches the caller.
	 */
	private void writeToSDFile(MyParcelable object) throws Exception {

		File root = Environment.getExternalStorageDirectory();
		File dir = new File(root.getAbsolutePath() + "/AudioNotePlayer");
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

	// Method for set preference language from position of array in
	// strings.xml(array)
	// boolean param decides whether the localization is applied
	protected int getPreferenceLanguage(boolean recall) {

		// Reads the stored language index and, when recall is true, applies it before returning
		// the same index.
		final PreferencesSettings preference = new PreferencesSettings(this);

		if (recall == true) {
			setLocalization(preference.getLanguage());
		}

		return preference.getLanguage();

	}

	// Method for setLocalization
	@SuppressLint("DefaultLocale")
	protected void setLocalization(int key_item) {

		// key_item indexes languages_acronyms and must be within its bounds; the lowercased
		// acronym becomes both the resources' locale and the JVM default.
		String[] languages_acronyms = getResources().getStringArray(
				R.array.languages_acronyms);

		final Resources res = getResources();
		final DisplayMetrics dm = res.getDisplayMetrics();
		final android.content.res.Configuration conf = res.getConfiguration();
		conf.locale = new Locale(languages_acronyms[key_item].toLowerCase());

		Locale.setDefault(conf.locale);
		// Updating the shared Resources configuration makes later getString calls and layout
		// inflation use the new locale.
		res.updateConfiguration(conf, dm);
	}

}

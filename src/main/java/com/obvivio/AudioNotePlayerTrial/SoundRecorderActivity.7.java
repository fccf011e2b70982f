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
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.mobeta.android.dslv.DragSortListView;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SoundRecorderActivity extends Activity implements TextWatcher {
	
	private DatabaseConnector dbConnector = null;
	
	private ArrayList<RingtonePlaylistMembers> ringtonePlaylistMembersList;
	
	public static List<MyListClass> poleList = null;
	
	private ListView currentRecordList;
	
	private boolean isEqualizerAvailable;
	
	private Bundle savedInstanceStateBundleEqualizer;
	
	private boolean isSliderPopupOpen;
	
	private int _note_duration, _overlap_duration;
	private boolean _stop_player;
	
	public class RingtonePlaylistMembers {
		int playlist_id;
		public int getPlaylist_id() {
			return playlist_id;
		}

		public void setPlaylist_id(int playlist_id) {
			this.playlist_id = playlist_id;
		}

		int audio_id;
		int play_order;
		String data;
		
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

		public void setData(String data) {
			this.data = data;
		}

		
	}
	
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
	
	private boolean checkIfIsDebuggable() {
		boolean isDebuggable = true;
		
		try {
			isDebuggable = 0 != ( getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
			
			if (isDebuggable == true){
				getProVersion();
				super.onBackPressed();
			}
		} catch (Exception e1) {
			//do nothing
		}
		
		return isDebuggable;
	}
	
	private void getProVersion()
    {	
		String appName = "com.obvivio.AudioNotePlayer";

		try {
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
		} catch (ActivityNotFoundException anfe) {
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
		}
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        if (reflectionControlHash() == false){
        	android.os.Process.killProcess(android.os.Process.myPid());	        			
		}
        
        getMenuInflater().inflate(R.menu.activity_menu, menu);
        
        if (isGeneratedInDebugMode() == true) {
        	finish();
        }
        
        return true;
    }
	
	private boolean isGeneratedInDebugMode(){
		boolean isDebug = false;
		try {
		    X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");
		    PackageInfo pinfo =  getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
		    Signature raw = pinfo.signatures[0];
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(raw.toByteArray()));
			isDebug = cert.getSubjectX500Principal().equals(DEBUG_DN);
		} catch (Exception e) {
		}
		return isDebug;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		if (isSliderPopupOpen) {
			disableSliderPopup();
		} else {
			showPopupMenu();
		}
	    return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.menu_settings:
	        	Intent intent = new Intent(this, MenuEdit.class);
				intent.putExtra("note_duration", Math.round(_note_duration / 1000));
				intent.putExtra("overlap_duration", Math.round(_overlap_duration / 1000));
				intent.putExtra("stop_player", _stop_player);
				if ((isEqualizerAvailable == true) && (savedInstanceStateBundleEqualizer != null)) {
					intent.putExtra("equalizer_music_styles_bundle", savedInstanceStateBundleEqualizer);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 4);
	            return true;
	        default:
	            return false;
	    }
	}
	
	@Override
	public void afterTextChanged(Editable arg0) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	
	public void setTheRingtone(String currentFile) {
		ringtonePlaylistMembersList = new ArrayList<RingtonePlaylistMembers>();
		
		String[] projection = new String[] {
	            MediaStore.Audio.Media._ID,
	            MediaStore.Audio.Media.DATA,
	            MediaStore.Audio.Media.TITLE,
	            MediaStore.Audio.Media.DISPLAY_NAME,
	            MediaStore.Audio.Media.DURATION,
	            MediaStore.Audio.Media.ARTIST,
	            MediaStore.Audio.Media.ARTIST_ID,
	            MediaStore.Audio.Media.ALBUM,
	            MediaStore.Audio.Media.ALBUM_ID,
	            MediaStore.Audio.Media.MIME_TYPE
	    };
		 
	    String selection = MediaStore.Audio.Media.DATA + " = ?";
	    String[] selectionArgs = { 
		  currentFile
		};
	    
	    Cursor cursor = getContentResolver().query(
	    	MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
	    	projection, 
	    	selection, 
	    	selectionArgs, 
	    	null);
	    
	    try {
	    	if (cursor != null && cursor.getCount() > 0) {
	    		cursor.moveToFirst();
	    		int ringtone_id=cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
	    		String ringtone_data=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
	    		String ringtone_title=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
	    		String ringtone_display_name=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
	    		String ringtone_duration=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
	    		String ringtone_artist=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
	    		int ringtone_artist_id=cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
	    		String ringtone_album=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
	    		int ringtone_album_id=cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
	    		String ringtone_mime_type=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));

	    		ContentResolver cr_beginning = getApplicationContext().getContentResolver();
		    	String selection_beginning = null;
		    	String[] selectionArgs_beginning = null;
		    	String sortOrder_beginning = null;
		    	Uri uri_beginning = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		    	String[] columns_beginning = { MediaStore.Audio.Playlists._ID };
		    	
	    		if (uri_beginning != null) {
	    			Cursor playlistsCursor_beginning = cr_beginning.query(uri_beginning, columns_beginning, selection_beginning, selectionArgs_beginning, sortOrder_beginning);

			    	if (playlistsCursor_beginning != null && playlistsCursor_beginning.getCount() > 0) {
			    		playlistsCursor_beginning.moveToFirst();
			    	    do {
			    	    	int _id = playlistsCursor_beginning.getInt(playlistsCursor_beginning.getColumnIndex(MediaStore.Audio.Playlists._ID));
			    	    	
			    	    	final String[] STAR = {"*"};
			    	    	String pom_selection = MediaStore.Audio.Media.DATA + " = ?";
					    	String[] pom_args = { ringtone_data };
					    	
			        		Uri membersUri = MediaStore.Audio.Playlists.Members.getContentUri("external", _id);
			        		if (membersUri != null) {
			        			Cursor membersCursor = cr_beginning.query(membersUri, STAR, pom_selection, pom_args, null);
			        			if (membersCursor != null && membersCursor.getCount() > 0) {
			        				membersCursor.moveToFirst();
			        	    		
			        	    		int audio_idecko=membersCursor.getInt(membersCursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));
			        	    		int play_orderik=membersCursor.getInt(membersCursor.getColumnIndex(MediaStore.Audio.Playlists.Members.PLAY_ORDER));
			        	    		
			        	    		RingtonePlaylistMembers rpm = new RingtonePlaylistMembers();
			        	    		rpm.setPlaylist_id(_id);
			        	    		rpm.setAudio_id(audio_idecko);
			        	    		rpm.setPlay_order(play_orderik);
			        	    		rpm.setData(ringtone_data);
			        	    		ringtonePlaylistMembersList.add(rpm); 
			        			}
			        		}
			    	    } while (playlistsCursor_beginning.moveToNext());
			    	}
	    		}
	    		
	    		String data = ringtone_data;

	            ContentResolver resolver = getContentResolver();

	            // Delete the old entry with the same name:
	            String where = MediaStore.MediaColumns.DATA+"=?";
	            String[] whereVal = {data};
	            resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, whereVal);
	            
	            ContentValues values = new ContentValues();
	            values.put(MediaStore.MediaColumns._ID, ringtone_id);
	            values.put(MediaStore.MediaColumns.DATA, ringtone_data);
	            values.put(MediaStore.MediaColumns.TITLE, ringtone_title);
	            values.put(MediaStore.MediaColumns.DISPLAY_NAME, ringtone_display_name);
	            values.put(MediaStore.Audio.Media.DURATION, ringtone_duration);
	            values.put(MediaStore.Audio.Media.ARTIST, ringtone_artist);
	            values.put(MediaStore.Audio.Media.ARTIST_ID, ringtone_artist_id);
	            values.put(MediaStore.Audio.Media.ALBUM, ringtone_album);
	            values.put(MediaStore.Audio.Media.ALBUM_ID, ringtone_album_id);
	            values.put(MediaStore.MediaColumns.MIME_TYPE, ringtone_mime_type);
	            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
	            values.put(MediaStore.Audio.Media.IS_MUSIC, true);

	            Uri newUri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", newUri));

	            RingtoneManager.setActualDefaultRingtoneUri(
	                    SoundRecorderActivity.this,
	                    RingtoneManager.TYPE_RINGTONE, newUri);
	            
	            Toast.makeText(this, getString(R.string.playlistactivity_successfully_ringtone), Toast.LENGTH_SHORT).show();
	            
	            //SETTINGS BACK THE PLAYLISTS WHICH INCLUDED THIS SPESIFIC RINGTONE
	            for (int i = 0; i < ringtonePlaylistMembersList.size(); i++) {
	        		 int _id = ringtonePlaylistMembersList.get(i).getPlaylist_id();
	        		 int _audio_id = ringtonePlaylistMembersList.get(i).getAudio_id();
	        		 int _play_order = ringtonePlaylistMembersList.get(i).getPlay_order();
	        		 
        	    	final String[] STAR = {"*"};
	        		Uri membersUri = MediaStore.Audio.Playlists.Members.getContentUri("external", _id);
	        		if (membersUri != null) {
	        			Cursor membersCursor = cr_beginning.query(membersUri, STAR, null, null, null);
	        			if (membersCursor != null) {
	        				ContentResolver mCR2 = getContentResolver();
	        	    	    Uri mUri2 = MediaStore.Audio.Playlists.Members.getContentUri("external", _id);
	        	    	    ContentValues mInserts2 = new ContentValues();
	
	        	    	    mInserts2.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, _audio_id);
	        	    	    mInserts2.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, _play_order);
	        	    	    mInserts2.put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, _id);
	        	    	    mCR2.insert(mUri2, mInserts2);
	        	    	    
	        	    	    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", mUri2));
	        			}
	        		}
	    		}
	    	}
	    } catch (Exception e) {
	    	Toast.makeText(this, getString(R.string.playlistactivity_ringtone_failed), Toast.LENGTH_SHORT).show();
		}
	}
	
	private boolean containsNotes(String file) {
		boolean containingNotes = false;
		try {
			containingNotes = dbConnector.isSongContainingNotes(file);
		} catch (Exception e) {
			try {
				containingNotes = dbConnector.isSongContainingNotes(file);
			} catch (Exception e2) {
	    	}
    	}
		
		return containingNotes;
	}
	
	private void savePoleList() {
		List<MyListClass> poleListSaver = new ArrayList<MyListClass>();
		
		try {
			poleListSaver = dbConnector.getAllPolesOrderByFINAL("position_array ASC");
		} catch (Exception ex) {
			try {
				poleListSaver = dbConnector.getAllPolesOrderByFINAL("position_array ASC");
			} catch (Exception e) {
		    	}
		}
		poleList.clear();
		poleList = new ArrayList<MyListClass>(poleListSaver);

		try {
			saveArrayFile();
		} catch (Exception ex) {
		}
	}
	
	private boolean isHashSignatureCorrect() {
		boolean signatureCorrect = true;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] packageSignatures = info.signatures;
			MessageDigest md = MessageDigest.getInstance("SHA-1"); // may throw a NoSuchAlgorithmException

			byte[] digest = md.digest(String.valueOf(packageSignatures[0].hashCode()).getBytes("UTF-8"));

			String signatureResult = "";
			for (int index = 0; index < digest.length; index++) {
				signatureResult += Integer.toString((digest[index] & 0xff) + 0x100, 16).substring(1);
			}

			if (!signatureResult.equals("bf05d737134cc13e9d4d6c875fbec6370806e425")){
				signatureCorrect = false;
			}
		} catch (Exception e1) {
			//do nothing
		}	
		
		return signatureCorrect;
	}
	
	protected int getPreferenceLanguage(boolean changeLocalization) {
		int languageItem = 0;
		
		PreferencesSettings preference = new PreferencesSettings(this);
		if (changeLocalization == true) {
			setLocalization(preference.getLanguage());
		}
		
		languageItem = preference.getLanguage();		
		
		return languageItem;
	}
	
	@SuppressLint("DefaultLocale")
	protected void setLocalization(int keyItem) {
		String languages_from_pref_acronyms[] = getResources().getStringArray(R.array.languages_acronyms);

		Resources res = getResources();
	    // Change locale settings in the app.
	    DisplayMetrics dm = res.getDisplayMetrics();
	    android.content.res.Configuration conf = res.getConfiguration();
	    conf.locale = new Locale(languages_from_pref_acronyms[keyItem].toLowerCase());
	    Locale.setDefault(conf.locale);
	    res.updateConfiguration(conf, dm);	
	}
	
	private static void setAutoOrientationEnabled(ContentResolver resolver, boolean enabled) {
		try {
            Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
        } catch (Exception e) {
        }
	}
	
	class CheckProVersion extends AsyncTask<String, Integer, Long> {
		private String jsonImei = "";
		private String jsonHash = "";
		private String jsonDateTime = "";

		@Override
		protected Long doInBackground(String... params) {
			checkProVersion();
			return null;
		}
		
		private String firstSessionId() {

			final char[] symbols = new char[36];
			for (int idx = 0; idx < 10; ++idx) {
				symbols[idx] = (char) ('0' + idx);
			}
			for (int idx = 10; idx < 36; ++idx) {
				symbols[idx] = (char) ('a' + idx - 10);
			}

			// each symbol is appended as its numeric character code
			String result = "";
			for (int i = 0; i < symbols.length; i++) {
				result += (int) symbols[i] + "#";
			}
			
			return result;
		}
		
		private String getActivationIMEI() {
	        String android_id = "";
	        try {
	            final TelephonyManager mTM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	            android_id = mTM.getDeviceId();

	            // fallback for devices which have no IMEI
	            if (android_id == null || android_id.isEmpty()) {
	            	android_id = Settings.Secure.getString(getContentResolver(),
	                        Settings.Secure.ANDROID_ID);   
	    		}
	        } catch (Exception ex) {
	        }

	        return android_id;
	    }
		
		   public String getActivationHash() {
			   String result = "";
				try {
					PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
					Signature[] packageSignatures = info.signatures;
					String toPhpCheck = firstSessionId() + packageSignatures[0].hashCode() + getActivationIMEI();

					MessageDigest md = MessageDigest.getInstance("SHA-1"); // may throw a NoSuchAlgorithmException

					byte[] digest = md.digest(String.valueOf(toPhpCheck).getBytes("UTF-8"));

					for (int index = 0; index < digest.length; index++) {
						result += Integer.toString((digest[index] & 0xff) + 0x100, 16).substring(1);
					}
				} catch (Exception e1) {
					//do nothing
				}
				
				return result;
		    }
		
		private boolean checkProVersion() {
			boolean result = true;
			String link = "http://activation.example/php/activation_check_script.php";
			HttpPost request = new HttpPost(link);
				
			jsonImei = getActivationIMEI();
	        jsonHash = getActivationHash();
			
			try {                
		        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		        nameValuePairs.add(new BasicNameValuePair("hash", jsonHash));
		        nameValuePairs.add(new BasicNameValuePair("imei", jsonImei));
		        request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (Exception ex) {
				//nothing
			}

			AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
			HttpParams httpParams = client.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			HttpConnectionParams.setSoTimeout(httpParams, 15000);
			try {
				HttpResponse resultRequest = client.execute(request);
				result = isOk(resultRequest);
				
				PreferencesSettings preference = new PreferencesSettings(SoundRecorderActivity.this);
				preference.setIsProVersionChecked(true);
				
				if (result == false){
					currentRecordList = (DragSortListView) findViewById(R.id.add_to_playlist_listView);
				}
			} catch (Exception ex) {
			}
			finally {
				client.close();
			}
			
			return result;
		}
		
		private boolean isOk(HttpResponse inputFromPHP){
			boolean result = true;
	    	try{
	    		HttpEntity httpEntity = inputFromPHP.getEntity();
		    	String json = EntityUtils.toString(httpEntity);
		        JSONObject jsonObject = new JSONObject(json);

		        String aum = jsonObject.has("aum") ? jsonObject.getString("aum") : null;
		        String specialAum = getActivationHashSHA1();
		        
		    	result = aum.equals(specialAum);
	    	} catch (Exception ex){
	    		
	    	}
	    	return result;
	    }
		
		public String getActivationHashSHA1() {
			String result = "";
			String imeiPreperation = "";
			
			result = firstSessionId() + getActivationIMEI() + "om";
			result = result.replaceAll(" ", "");
			try {
	        	imeiPreperation = getSHA1(result);
				if (!imeiPreperation.isEmpty() && imeiPreperation.length() >= 5){
					result = imeiPreperation;
				} else {
					result = "";
				}
			} catch (Exception e) {
			    //do nothing
			}
			return result.toLowerCase(Locale.US);
	    }
		
		private String getSHA1(String text) throws UnsupportedEncodingException { 
			//the IMEI string is converted to the SHA-1 hash
			MessageDigest md = null;
			try {
				md = MessageDigest.getInstance("SHA-1");
			} catch (Exception e1) {
				// do nothing
			} 
			return byteArrayToHexString(md.digest(text.getBytes("UTF-8")));	
		}

		private String byteArrayToHexString(byte[] bytes) {
	        String result = "";
	        for (int index = 0; index < bytes.length; index++) {
				result += Integer.toString((bytes[index] & 0xff) + 0x100, 16).substring(1);
	        }
	       return result;
	   }
	}
}

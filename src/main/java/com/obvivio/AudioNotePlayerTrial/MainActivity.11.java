package com.obvivio.AudioNotePlayerTrial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TSong;
import com.obvivio.Classes.Utilities;
import com.obvivio.Databases.DatabaseConnector;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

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

@SuppressLint("HandlerLeak") 
public class MainActivity extends Activity implements TextWatcher, View.OnKeyListener{
    
    public static boolean isTablet = false;
    public static String currentFile = "";
        // Asynch.Vlakno pro kontrolu proversion
		class CheckProVersion extends AsyncTask<String, Integer, Long> {
			private String jsonImei = "";
			private String jsonHash = "";
			private String jsonDateTime = "";
			
			@Override
			protected Long doInBackground(String... arg0) {
				checkProVersion();
				return null;
			}
			
			private String firstSessionId(){
				char session[] = new char[36];
				int i = 0;	
				for(i = 0; i < 10; i++){
					session[i] = (char)(i + 48); 
				}
				for(i = 10; i < session.length; i++){
					session[i] =(char)(i + 97 - 10);
				}
				
				// Each symbol is appended as its numeric character code
				String firstSession = "";
				for(i = 0; i < session.length; i++){
					firstSession = firstSession + (int) session[i] + "#";
				}
				return firstSession;
			}
			
			private String getActivationIMEI(){
				String android_id = "";
			    try
			    {
			   	   TelephonyManager mTM = (TelephonyManager) MainActivity.this.getSystemService(Context.TELEPHONY_SERVICE); 
				   android_id = mTM.getDeviceId();
				   if((android_id == null) || (android_id != null && android_id.isEmpty())){
					   android_id = Settings.Secure.getString(MainActivity.this.getContentResolver(),Settings.Secure.ANDROID_ID); 
				   }
			    }
			    catch (Exception e)
			    {
			    }
			    return android_id;
			}
			
			public String getActivationHash(){
				String hashPreperation = "";
				try
				{
					PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
					Signature[] sigs = pi.signatures;
					String toPhpCheck = this.firstSessionId() + sigs[0].hashCode() + this.getActivationIMEI();
					MessageDigest md = MessageDigest.getInstance("SHA-1");
					byte[] decrypted = md.digest( (toPhpCheck).getBytes("UTF-8") );
					for (int i = 0; i < decrypted.length; i++) {
						hashPreperation = hashPreperation + Integer.toString( ( decrypted[i] & 0xff ) + 0x100, 16).substring(1);
					}
				}
				catch (Exception e)
				{
					return hashPreperation;
				}
				return hashPreperation;
			}

			private boolean checkProVersion(){
				boolean controlPassed = true;
				String link = "http://www.vendor.example/php/activation_script.php";
				HttpPost request = new HttpPost(link);
				this.jsonImei = this.getActivationIMEI();
				this.jsonHash = this.getActivationHash();
				String jsonZip = String.valueOf(getZip());
				try{
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			    	nameValuePairs.add(new BasicNameValuePair("hash", this.jsonHash));
			    	nameValuePairs.add(new BasicNameValuePair("imei", this.jsonImei));
			    	nameValuePairs.add(new BasicNameValuePair("zip", jsonZip));
			    	request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				} catch(Exception e){}
				
				AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
			    HttpParams httpParams = client.getParams();
			    HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			    HttpConnectionParams.setSoTimeout(httpParams, 15000);				
				
				try{
					HttpResponse resultRequest = client.execute(request);
					controlPassed = isOk(resultRequest);
					PreferencesSettings preference = new PreferencesSettings(MainActivity.this);
					preference.setIsProVersionChecked(true);
					proVersionChecked = true;
					preference.setOchrancaPocet(0);
					if(!controlPassed){
						currentPlaylist = (ListView) findViewById(R.id.add_to_playlist_listView);
					}
				}
				catch(Exception e){
				}
				finally{
					client.close();
				}
				
				return controlPassed;
			}
			
			private long getZip(){
				long resultZip = 0;
				try
				{
					ZipFile zf = new ZipFile(MainActivity.this.getApplicationInfo().sourceDir);
					ZipEntry ze = zf.getEntry("classes.dex");
					
					if(ze != null){
						CRC32 crc32 = new CRC32();
						crc32.update((int) ze.getCrc());
						long transformedResponseCode = crc32.getValue();
						resultZip = transformedResponseCode;
					}
				}
				catch (Exception e)
				{
				}
				return resultZip;
			}
			

			private boolean isOk(HttpResponse inputFromPHP){
				boolean result = true;
				try
				{
					HttpEntity httpEntity = inputFromPHP.getEntity();
					String json = EntityUtils.toString(httpEntity);
					JSONObject jsonObject = new JSONObject(json);
					// A missing "aum" key fails in the comparison below and leaves the result true
					String aum = null;
					if (jsonObject.has("aum")) {
						aum = jsonObject.getString("aum");
					}
					if(aum.equals(getActivationHashSHA1())){
						result = true;
					}
					else{
						result = false;
					}
				}
				catch (Exception e)
				{
					return true;
				}
				return result;
			}
			
			public String getActivationHashSHA1(){
				String stringPreperation = this.firstSessionId() + this.getActivationIMEI() + "om";
				stringPreperation = stringPreperation.replaceAll(" ", "");
				String imeiPreperation = "";
				try
				{
					imeiPreperation = this.getSHA1(stringPreperation);
					if(imeiPreperation.isEmpty() || imeiPreperation.length() < 5){
						imeiPreperation = "";
					}				
				}
				catch (Exception e)
				{
					return stringPreperation.toLowerCase(Locale.US);
				}
				return imeiPreperation.toLowerCase(Locale.US);
			}
			
			private String getSHA1(String clearString) throws UnsupportedEncodingException {
			    MessageDigest messageDigest = null;
			    try{
				    messageDigest = MessageDigest.getInstance("SHA-1");
				}
				catch(Exception e){}
				return byteArrayToHexString(messageDigest.digest(clearString.getBytes("UTF-8")));
			}
			
			private String byteArrayToHexString(byte[] b) {
			    String result = "";
			    for (int i=0; i < b.length; i++) {
			      result +=
			            Integer.toString( ( b[i] & 0xff ) + 0x100, 16).substring( 1 );
			    }
			    return result;
			}
		}
		
		public class CustomArrayAdapter extends ArrayAdapter<String> implements Filterable{
			
			private List<String> mOrigionalValues; 
			private List<String> mObjects; //Data
			
			private Filter mFilter; 
			
			public CustomArrayAdapter(Context ctx, int txtViewResourceId, List<String> objects) {

				super(ctx, txtViewResourceId, objects);
				mOrigionalValues = new ArrayList<String>(objects);
				mObjects = new ArrayList<String>();

			}
			
			private String removeAccent(String s){
				String text = Normalizer.normalize(s, Normalizer.Form.NFD);
				text = text.replaceAll("[^\\p{ASCII}]", "");
				return text;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View v = convertView;
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
					if(isTablet){
						v = vi.inflate(R.layout.tablet_auto_suggestions, null);
					}
					else{
						v = vi.inflate(R.layout.auto_suggestions, null);
					}
				}
				TextView currentTitle = (TextView) v.findViewById(R.id.title);
				if (currentTitle != null) {
					currentTitle.setText(mObjects.get(position));
				}
				return v;
			}

			@Override
			public void add(String object) {
				mOrigionalValues.add(object);
				notifyDataSetChanged();
			}

			public int getCount() {
				return mObjects.size();
			}

			public String getItem(int position) {
				return mObjects.get(position);
			}

			@Override
			public Filter getFilter() {
				if (mFilter == null)
					mFilter = new CustomFilter();

				return mFilter;
			}

			@Override
			public void notifyDataSetChanged() {
				super.notifyDataSetChanged();
			}

			@SuppressLint("DefaultLocale")
			private class CustomFilter extends Filter {

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {

					FilterResults results = new FilterResults();

					if (constraint != null && constraint.length() != 0) {

						// Some search is going on. Add results from original list which contain the given string, ignoring case and accents
						ArrayList<String> newValues = new ArrayList<String>();

						for (int i = 0; i < mOrigionalValues.size(); i++) {
							
							String item = mOrigionalValues.get(i);

							if (removeAccent(item.toLowerCase()).contains(removeAccent(constraint.toString().toLowerCase()))) {
								newValues.add(item);
							}

						}

						results.values = newValues;
						results.count = newValues.size();
					} else {
						//Add all the elements
						ArrayList<String> list = new ArrayList<String>(mOrigionalValues);
						results.values = list;
						results.count = list.size();						
					}
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					mObjects = (List<String>) results.values;
					notifyDataSetChanged();
				}
			}
		}
    
	public class CustomComparator implements Comparator<Integer> {
	    
	    @Override
	    public int compare(Integer o1, Integer o2) {
	        return o1.compareTo(o2);
	    }
	}
	
	// Zde se nastavuje vibrace
    private Vibrator mVibrator;
    private int vibrator_intensity;
    
	private boolean preferenceCompactMode = false;
	
	private ArrayList<TSong> items;

	private Utilities utils;

	private boolean proVersionChecked = false;
	
	private DatabaseConnector dbConnector = null;

	TextView currentTitle = null;
    
	private ListView currentPlaylist;
    
    private class GroupAdapterSettings extends ArrayAdapter<TSong> {

        private ArrayList<TSong> items;
        private boolean hasScroll;

        public GroupAdapterSettings(Context context, int textViewResourceId,
                ArrayList<TSong> items) {
            super(context, textViewResourceId,
                    items);
            this.items = items;
            this.hasScroll = false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            try{
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    if(isTablet){
                    	v = vi.inflate(R.layout.tablet_listitem, null);
                    }
                    else{
                    	v = vi.inflate(R.layout.listitem, null);
                    }
                }
                TSong g = items.get(position);
                v.setTag(g.getCurrentFile());
                if (g != null) {
                    TextView currTitle = (TextView) v.findViewById(R.id.title);
                    TextView currArtist = (TextView) v.findViewById(R.id.artist);
                    TextView currAlbum = (TextView) v.findViewById(R.id.album);
                    TextView currDuration = (TextView) v.findViewById(R.id.duration);
                    
                    if (currTitle != null) {
                        currTitle.setText(g.getCurrentTitle());
                    }
                    if (currArtist != null) {
                    	if(preferenceCompactMode){
                    		currArtist.setVisibility(View.GONE);
                    	}
                    	else{
                            currArtist.setText(MainActivity.this.getString(R.string.mainactivity_artist).replace("{", g.getCurrentArtist()));
                            currArtist.setVisibility(View.VISIBLE);
                    	}
                    }
                    if (currAlbum != null) {
                    	if(preferenceCompactMode){
                    		currAlbum.setVisibility(View.INVISIBLE);
                    	}
                    	else{
                            currAlbum.setText(MainActivity.this.getString(R.string.mainactivity_album).replace("{", g.getCurrentAlbum()));
                            currAlbum.setVisibility(View.VISIBLE);
                    	}
                    }
                    if (currDuration != null) {
                        currDuration.setText(g.getCurrentDuration());
                    }
                    if(currentFile != null && !currentFile.equals("") && currentFile.equals(g.getCurrentFile())){
	                    ImageView imageViewBackground = ((ImageView)v.findViewById(R.id.imageview2));
	                    imageViewBackground.setImageResource(R.drawable.main_background_nine_patch_pressed_selector);
                    }
                    else{
	                    ImageView imageViewBackground = ((ImageView)v.findViewById(R.id.imageview2));
	                    imageViewBackground.setImageResource(R.drawable.main_background_nine_patch_selector);
                    }
                }
                    if (!hasScroll
                        && (currentPlaylist.getFirstVisiblePosition() > 0 || currentPlaylist
                                .getLastVisiblePosition() > 0)) {
                        hasScroll = true;
                    }
                }
            catch (Exception e){
            	
            }
            return v;
        }


    }
    private class GroupAdapterNotes extends ArrayAdapter<MyListClass> {

        private List<MyListClass> items = null;

        public GroupAdapterNotes(Context context, int textViewResourceId,
                List<MyListClass> aitems) {
            super(context, textViewResourceId, aitems);
            items = aitems;
        }

        @Override
        public void notifyDataSetChanged(){
            super.notifyDataSetChanged();
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
		                if(isTablet){
		                	v = vi.inflate(R.layout.tablet_show_notes_listitem, null);
		                }
		                else{
		                	v = vi.inflate(R.layout.show_notes_listitem, null);
		                }
            }
            if (items != null && items.size() > 0) {
                final MyListClass item = items.get(position);
                if (item != null) {
	                
	                final TextView showNotesTime = (TextView) v.findViewById(R.id.show_notes_time);
	                final TextView showNotesText = (TextView) v.findViewById(R.id.show_notes_text);
	                final ColorFilterButton showNotesEdit = (ColorFilterButton) v.findViewById(R.id.show_notes_edit);
	                final ColorFilterButton showNotesDelete = (ColorFilterButton) v.findViewById(R.id.show_notes_delete);
	                final TextView showNotesSongTitle = (TextView) v.findViewById(R.id.show_notes_song_title);
	                
		            showNotesEdit.setFocusable(false);
	                showNotesDelete.setFocusable(false);
	                showNotesDelete.setFocusable(false);
	                showNotesDelete.setFocusableInTouchMode(false);
	                
	                Bundle savedInstanceStateBundle = new Bundle();
	                savedInstanceStateBundle.putString("current_file", item.getCurrentFileValue());
	                savedInstanceStateBundle.putDouble("seekbar_progress", item.getCurrentTimePositionValue());
	                savedInstanceStateBundle.putString("current_note", item.getNoteValue());
	                v.setTag(savedInstanceStateBundle);
	
		            if (showNotesSongTitle != null) {
		            	showNotesSongTitle.setVisibility(View.VISIBLE);
		            	String title = "";
		            	try{
		            		title = dbConnector.getDisplayNameOfCurrentFile(item.getCurrentFileValue());
		            	}
		            	catch (Exception e) {
		            		try{
		                    	title = dbConnector.getDisplayNameOfCurrentFile(item.getCurrentFileValue());
		                	}catch (Exception e2) {}
		            	}
		                showNotesSongTitle.setText(title);
		            }
		               
	                if (showNotesTime != null) {
	                	showNotesTime.setText(utils.milliSecondsToTimer((long) item.getCurrentTimePositionValue()));
	                }
                
	                if (showNotesText != null) {
	                	showNotesText.setText(String.valueOf(item.getNoteValue()));
	                }

	                if (showNotesEdit != null) {
	                    showNotesEdit.setClickable(false);
                        showNotesEdit.setOnClickListener(null); 
                        showNotesEdit.setOnClickListener(new View.OnClickListener() {
                    	public void onClick(View v) {
                        	if(mVibrator != null && vibrator_intensity > 0){
                        		mVibrator.vibrate(vibrator_intensity * 10);
                        	}
                        	        Intent intent = new Intent(MainActivity.this.getApplicationContext(), ShowNotesEditDialog.class);
                        	        intent.putExtra("currentTitle", item.getCurrentFileValue());
                        	        intent.putExtra("time", item.getCurrentTimePositionValue());
                        	        intent.putExtra("text", item.getNoteValue());
                        	        intent.putExtra("position", item.getPositionArray());
                        	        intent.putExtra("duration", item.getDurationInMs());
                        	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        	        startActivityForResult(intent, 3);
                        	    }
                        	});
	                }
	                // Set the background
	                if(item.getIsDeleted() == 1){
	            		showNotesText.setEnabled(false);
	            		showNotesText.setTextColor(Color.GRAY);
	            		
	            		showNotesTime.setEnabled(false);
	            		showNotesTime.setTextColor(Color.GRAY);
	            		
	            		showNotesSongTitle.setEnabled(false);
	            		showNotesSongTitle.setTextColor(Color.GRAY);
	            		
	            		showNotesEdit.setVisibility(View.GONE);
	            		
		            	if(isTablet){
		            		showNotesDelete.setBackgroundResource(R.drawable.tablet_playlist_back_pom);
		            	}
		            	else{
		            		showNotesDelete.setBackgroundResource(R.drawable.playlist_back_pom);
		            	}
	                    showNotesDelete.setTag("back");
	                }
	                else{
	                	showNotesText.setEnabled(true);
	            		showNotesText.setTextColor(Color.WHITE);
	            		
	            		showNotesTime.setEnabled(true);
	            		showNotesTime.setTextColor(Color.WHITE);
	            		
	            		showNotesSongTitle.setEnabled(true);
	            		showNotesSongTitle.setTextColor(Color.WHITE);

	            		showNotesEdit.setVisibility(View.VISIBLE);
	            		
		            	if(isTablet){
		            		showNotesDelete.setBackgroundResource(R.drawable.tablet_show_notes_delete);
		            	}
		            	else{
		            		showNotesDelete.setBackgroundResource(R.drawable.show_notes_delete);
		            	}
	                    showNotesDelete.setTag("delete");
	                }
	
	                if (showNotesDelete != null) {
	                	showNotesDelete.setClickable(false);
	                    showNotesDelete.setOnClickListener(null); 
	                    showNotesDelete.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                	    	if(mVibrator != null && vibrator_intensity > 0){
                	    		mVibrator.vibrate(vibrator_intensity * 10);
                	    	}
		                        // Delete
		                        if(showNotesDelete.getTag().equals("back")){
		                    		showNotesText.setEnabled(true);
			                		showNotesText.setTextColor(Color.WHITE);
			                		
			                		showNotesTime.setEnabled(true);
			                		showNotesTime.setTextColor(Color.WHITE);
			                		
			                		showNotesSongTitle.setEnabled(true);
			                		showNotesSongTitle.setTextColor(Color.WHITE);
			                		
			                		showNotesEdit.setVisibility(View.VISIBLE);
			                		
		        	            	if(isTablet){
		        	            		showNotesDelete.setBackgroundResource(R.drawable.tablet_show_notes_delete);
		        	            	}
		        	            	else{
		        	            		showNotesDelete.setBackgroundResource(R.drawable.show_notes_delete);
		        	            	}
		                    		showNotesDelete.setTag("delete");
		                    		
		                    		try{
		                    			dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 0);
		                    		}catch (Exception e) {
		                    			try{
		                    				dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 0);
		                    			}catch (Exception e2) {}
		                    		}
		                    		item.setIsDeleted(0);
		                        }
		                        else{
		                        	Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.mainactivity_delete_notes).replace("{", String.valueOf(item.getNoteValue())), Toast.LENGTH_SHORT).show();
		                    		showNotesText.setEnabled(false);
		                    		showNotesText.setTextColor(Color.GRAY);
		                    		
		                    		showNotesTime.setEnabled(false);
		                    		showNotesTime.setTextColor(Color.GRAY);
		                    		
		                    		showNotesSongTitle.setEnabled(false);
		                    		showNotesSongTitle.setTextColor(Color.GRAY);
		                    		
		                    		showNotesEdit.setVisibility(View.GONE);
		                    		
				        	    	if(isTablet){
			                    		showNotesDelete.setBackgroundResource(R.drawable.tablet_delete_back);
				        	    	}
				        	    	else{
				                    	showNotesDelete.setBackgroundResource(R.drawable.delete_back);
				        	    	}
		                            showNotesDelete.setTag("back");
		                            
		                    		try{
		                    			dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 1);
		                    		}catch (Exception e) {
		                    			try {
		    	                    		dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 1);
		    	                    	} catch (Exception e2) {}
		    	                    }
		                    		item.setIsDeleted(1);
		                        }
		                    }
	                	});
	                }
                }
            }
            return v;
        }
        
    }
 
    private class MusicIntentReceiver extends BroadcastReceiver {
        @Override 
        public void onReceive(Context ctx, Intent intent) {        
            if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")){
	            int state = intent.getIntExtra("state", -1);
	            switch (state) {
	                case 0:
	                	headphonesPauseMusicPlayback();
	                    break;
	                case 1:
	                	resetButtonReceiverOnPluggingHeadset();
	                	headphonesStartMusicPlayback();
	                    break;
	                default:
	                	// not valid
	            }
            }
            abortBroadcast();
        }
    }
    
}

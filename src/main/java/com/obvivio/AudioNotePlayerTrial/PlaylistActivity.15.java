package com.obvivio.AudioNotePlayerTrial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.CustomSeekBar;
import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Classes.TSong;
import com.obvivio.Databases.DatabaseConnector;
import com.obvivio.mobeta.android.dslv.DragSortListView;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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

public class PlaylistActivity extends Activity implements View.OnClickListener, View.OnTouchListener, TextWatcher,
															SimpleGestureFilter.SimpleGestureListener
{
	private DragSortListView currentPlaylist = null;
	private ColorFilterButton select_all = null;
	private static boolean select_all_bool = false;
	public static MediaPlayer mp;
	private Equalizer mEqualizer;
	private ArrayList<SeekBar> bars;
	private DatabaseConnector dbConnector;
	protected static CustomSeekBar seekbar = null;
	
	class CheckProVersion extends AsyncTask<String, Integer, Long> 
	{
		private String jsonImei = "",jsonHash = "",jsonDateTime = "";
		
	    protected Long doInBackground(String... urls) 
	    {
	    	checkProVersion();
	                
	        return null;
	    }
	    
	    // Builds "48#49#...#" from the character codes of 0-9 and a-z
	    private String firstSessionId()
	    {
	    	char[] symbols = new char[36];
	    	
	        for (int idx = 0; idx < 10; ++idx) {
	            symbols[idx] = (char) ('0' + idx);
	        }
	        for (int idx = 10; idx < 36; ++idx) {
	            symbols[idx] = (char) ('a' + idx - 10);
	        }
	        
	        String result = "";
	        
	        for (int idx = 0; idx < symbols.length; ++idx) {
	        	result+= (int) symbols[idx] + "#";
	        }
	        
	        return result;
	    }
	    
	    private String getActivationIMEI() 
	    {
	    	String android_id = "";
	    	
	    	try
	    	{
	            TelephonyManager mTM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	            android_id = mTM.getDeviceId();
	            
	            if(android_id == null || android_id.isEmpty()) {
	            	android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	            }
	    	} catch (Exception e) {
	        }
	    	
	        return android_id;
	    }
	    
	    public String getActivationHash()
	    {
	    	String result = "";
	    	
	    	try
	    	{
	    		Signature[] sigs = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
	    		
				String toPhpCheck = firstSessionId() + sigs[0].hashCode() + getActivationIMEI();
				
				MessageDigest md = MessageDigest.getInstance("SHA-1");
				
				for (int i=0; i<md.digest(String.valueOf(toPhpCheck).getBytes("UTF-8")).length; i++)
					result += Integer.toString( (md.digest(String.valueOf(toPhpCheck).getBytes("UTF-8"))[i] & 0xff) + 0x100, 16).substring(1);
				
			} catch (Exception e) {
			}
	    	
	    	return result;
	    }
	    
	    private boolean checkProVersion()
	    {
		    String link = "http://www.player-activation.example/php/activation_script.php";
	    
	    	HttpPost request = new HttpPost(link);
	    	
	    	jsonImei = getActivationIMEI();
	    	jsonHash = getActivationHash();
	    	
	    	try
	    	{
		    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		    	
		    	nameValuePairs.add(new BasicNameValuePair("hash", jsonHash));
		    	nameValuePairs.add(new BasicNameValuePair("imei", jsonImei));
		    	request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	    	} catch (Exception e) {
	        }
	    	
	    	boolean result = true;
	    	
	    	AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
	    	HttpParams httpParams = client.getParams();
	    	HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000); 
	    	HttpConnectionParams.setSoTimeout(httpParams, 15 * 1000);
	    	
	    	try
	    	{
	    		HttpResponse resultRequest = client.execute(request);
	    		result = isOk(resultRequest);
	    		(new PreferencesSettings(PlaylistActivity.this)).setIsProVersionChecked(true);
	    		if(result == false)
	    		{
	    			currentPlaylist = (DragSortListView)findViewById(R.id.add_to_playlist_listView);
	    		}
	    	} catch (Exception e) {
	        } finally {
				client.close(); 
	    	}
	    	
	    	return result;
	    }
	    
	    // The server answers with the expected hash under "aum"
	    private boolean isOk(HttpResponse inputFromPHP)
	    {
	    	boolean result = true;
	    	
	    	try 
	    	{			
				HttpEntity httpEntity = inputFromPHP.getEntity();
				String json = EntityUtils.toString(httpEntity);
				JSONObject jsonObject = new JSONObject(json);
				String jsonAum = jsonObject.has("aum") ? jsonObject.getString("aum") : null;	    	
				
				result = jsonAum.equals(getActivationHashSHA1());
				
			} catch (Exception e) {
			}
	    	
	    	return result;
	    }
	    
	    public String getActivationHashSHA1()
	    {
	    	String result = firstSessionId() + getActivationIMEI() + "om";
	    	result = result.replaceAll(" ", "");
	    	String imeiPreperation;
			try 
			{
				imeiPreperation = getSHA1(result);
				
				if(!imeiPreperation.isEmpty() && imeiPreperation.length() >= 5)
				{
					result = imeiPreperation;
				} else {
					result = "";
				}
			} catch (Exception e) {
			}
			
			return result.toLowerCase(java.util.Locale.US);	
	    }
	    
	    private String getSHA1(String input) throws UnsupportedEncodingException 
	    {
	    	MessageDigest md = null;
	    	
	        try
	        {
	        	md = MessageDigest.getInstance("SHA-1");
	        } catch (Exception e) {
	        }
	        
	        return byteArrayToHexString(md.digest(input.getBytes("UTF-8")));
	    }
	    
	    private String byteArrayToHexString(byte[] b) 
	    {
	    	String result = "";
	    	
	        for (int i=0; i<b.length; i++) 
	        	result += Integer.toString( (b[i] & 0xff) + 0x100, 16).substring( 1 );
	        
	        return result;
	    }
	}
	
	
	public class CustomArrayAdapter extends ArrayAdapter<String> implements Filterable {

        private List<String> mOrigionalValues;
        private List<String> mObjects;
        private Filter mFilter;
        
        public CustomArrayAdapter(Context context, int textViewResourceId, List<String> titles) 
        {        	
        	super(context, textViewResourceId, titles);
        	
        	mOrigionalValues = new ArrayList<String>(titles);
            mObjects = new ArrayList<String>();
        }
        
        private String removeAccent(String value)
        {
        	String result = value;
        	
        	result = Normalizer.normalize(result, Normalizer.Form.NFD);
			result = result.replaceAll("[^\\p{ASCII}]", "");
        	
			return result;
        }
        
        public View getView(int position, View convertView, ViewGroup parent) 
        {
                View v = convertView;
                
                if (v == null) 
                {
                	LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                	
                	if(MainActivity.isTablet)
                		v = vi.inflate(R.layout.tablet_auto_suggestions, null);
                	else
                		v = vi.inflate(R.layout.auto_suggestions, null);
                }
                
                TextView currentTitle = (TextView) v.findViewById(R.id.title);
                
                if (currentTitle != null) { 
                	currentTitle.setText(mObjects.get(position));
                }
                
                return v;
                
        }
        
        public void add(String object)
        {
        	mOrigionalValues.add(object);
        	notifyDataSetChanged();
        }
        
        public int getCount()
        {
        	return mObjects.size();
        }
        
        public String getItem(int position)
        {
        	return mObjects.get(position);
        }
        
        public Filter getFilter() {
            if (mFilter == null) {
                    mFilter = new CustomFilter();
            }
            return mFilter;
        }
               
        public void notifyDataSetChanged()
        {
        	super.notifyDataSetChanged();
        }
        
        @SuppressLint("DefaultLocale")
        private class CustomFilter extends Filter
        {
            protected FilterResults performFiltering(CharSequence constraint) 
            {
                FilterResults results = new FilterResults();
                if(constraint == null || constraint.length() == 0)
                {
                	ArrayList<String> list = new ArrayList<String>(mOrigionalValues);
                	results.values = list;
                	results.count = list.size();
                }
                else
                {
                	ArrayList<String> newValues = new ArrayList<String>();
                	for(int i=0; i<mOrigionalValues.size(); i++)
                	{
                		String item = mOrigionalValues.get(i);
                		
                		if(removeAccent(item.toLowerCase()).contains(removeAccent(constraint.toString().toLowerCase())))
                		{
                			newValues.add(item);
                		}
                	}
                	results.values = newValues;
                    results.count = newValues.size();
                }

                 return results;
            }

            protected void publishResults(CharSequence constraint, FilterResults results) 
            {
            	mObjects = (ArrayList<String>) results.values;
            	notifyDataSetChanged();
            }
        }
    }
	
	@SuppressLint("DefaultLocale")
	protected void setLocalization(int keyItem)
	{
		String[] languages_acronyms = getResources().getStringArray(R.array.languages_acronyms);
		
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = new Locale(languages_acronyms[keyItem].toLowerCase());
		Locale.setDefault(conf.locale);
		res.updateConfiguration(conf, dm);
	}
	
	private class GroupAdapterAlbums extends ArrayAdapter<TSong> 
	{
		private ArrayList<TSong> items = null;

		public GroupAdapterAlbums(Context context, int textViewResourceId, ArrayList<TSong> aitems) 
	    {
	        super(context, textViewResourceId, aitems);
	        items = aitems;	        
	    }
		
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
			View v = convertView;
		
			if (v == null) 
			{
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				if(MainActivity.isTablet)
					v = vi.inflate(R.layout.tablet_listitem_manage, null);
				else
					v = vi.inflate(R.layout.listitem_manage, null);
			}
			
			final TSong song = items.get(position);
			
			ImageView drag_handle = (ImageView) v.findViewById(R.id.drag_handle);
			drag_handle.setFocusable(false);
			drag_handle.setVisibility(View.GONE);
			
			final CheckBox check_add_remove = (CheckBox)v.findViewById(R.id.check_add_remove);
			
			check_add_remove.setFocusable(false);
			check_add_remove.setOnCheckedChangeListener(null);
			
			if(song.getCurrentAlbumChecked() == 1)
				check_add_remove.setChecked(true);
			else
				check_add_remove.setChecked(false);
			
			check_add_remove.setOnCheckedChangeListener(null);
			check_add_remove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
	    	{
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	            {
	            	// One retry if the database update fails
	            	try
	            	{
	            		dbConnector.updateCurrentAlbumChecked(song.getCurrentAlbumID(), (isChecked? 1 :0));
	            	} catch (Exception e) {
	            		try
	                	{
	            			dbConnector.updateCurrentAlbumChecked(song.getCurrentAlbumID(), (isChecked? 1 :0));
	                	} catch (Exception ignore) {
	                	}
	            	}
	            	
	            	song.setCurrentAlbumChecked((isChecked? 1 :0));
             	            	
	            	if(MainActivity.isTablet)
	            		select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
	            	else
	            		select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
	            	
	            	select_all_bool = false;
	            }           
	        });	    			
			
			v.setTag(song.getCurrentAlbumID());
			
			if (song != null) 
			{
				TextView currentTitle = (TextView) v.findViewById(R.id.title);
				TextView currentArtist = (TextView) v.findViewById(R.id.artist);
				TextView currentAlbum = (TextView) v.findViewById(R.id.album);
				TextView currentDuration = (TextView) v.findViewById(R.id.duration);
				
				if (currentTitle != null) { 
					currentTitle.setText(song.getCurrentAlbum());
					}
				if(currentAlbum != null) { 
					currentAlbum.setVisibility(View.GONE);
					}
				if (currentArtist != null) { 
					currentArtist.setVisibility(View.GONE);
					}
				if (currentDuration != null) { 
					currentDuration.setVisibility(View.GONE);
					}
				
				if(song.getCurrentAlbumAdded() == 1)
				{
					check_add_remove.setEnabled(false);
			    	currentTitle.setEnabled(false);
			    	currentArtist.setEnabled(false);
			    	currentAlbum.setEnabled(false);
			    	currentDuration.setEnabled(false);
			    	currentTitle.setTextColor(getResources().getColor(R.color.light_gray));
			    	currentArtist.setTextColor(getResources().getColor(R.color.light_gray));
			    	currentDuration.setTextColor(getResources().getColor(R.color.light_gray));
			    	currentAlbum.setTextColor(getResources().getColor(R.color.light_gray));
				}
		    	else
		    	{
		    		check_add_remove.setEnabled(true);
			    	currentTitle.setEnabled(true);
			    	currentArtist.setEnabled(true);
			    	currentAlbum.setEnabled(true);
			    	currentDuration.setEnabled(true);
			    	currentTitle.setTextColor(getResources().getColor(R.color.white));
			    	currentArtist.setTextColor(getResources().getColor(R.color.white));
			    	currentDuration.setTextColor(getResources().getColor(R.color.white));
			    	currentAlbum.setTextColor(getResources().getColor(R.color.white));
		    	}
			}
			
			v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
			
			return v;
		}
	}
	
	private void setupEqualizerFxAndUI() 
	{		
        mEqualizer = new Equalizer(0, mp.getAudioSessionId());
        mEqualizer.setEnabled(true);        
        
        PreferencesSettings preference = new PreferencesSettings(this);
        int equalizerId = preference.getEqualizerId();
        
        short bands = mEqualizer.getNumberOfBands();
 
        final int minEQLevel = mEqualizer.getBandLevelRange()[0];
        final int maxEQLevel = mEqualizer.getBandLevelRange()[1];  
        
        List<TextView> dblevelList = new ArrayList<TextView>();
        
        boolean setBars = false;
        String bundle_bars_string = preference.getBundleBarsString();
        String[] bundle_bars = null;
        
        // Saved bar values apply only to the custom (-1) or flat (-2) settings
        if(!bundle_bars_string.isEmpty())
        {
        	bundle_bars = bundle_bars_string.split(";");
        	
        	if(bundle_bars.length == bands)
	        	if((equalizerId == -1) || (equalizerId == -2))
	        		setBars = true;
        }
        
        for (short i = 0; i < bands; i++) 
        {
        	final short band = i;
        	
        	LinearLayout row = new LinearLayout(this);
        	row.setOrientation(LinearLayout.HORIZONTAL);
        	row.setGravity(Gravity.CENTER_VERTICAL);
        	
        	TextView leftDbTextView = new TextView(this);
        	leftDbTextView.setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        	leftDbTextView.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
        	leftDbTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        	leftDbTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        	leftDbTextView.setText(String.valueOf(mEqualizer.getBandLevel(band) / 100) + " dB");
        	
        	dblevelList.add(leftDbTextView);
        	
        	TextView rightHzTextView = new TextView(this);
        	rightHzTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        	rightHzTextView.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
        	rightHzTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        	rightHzTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        	
        	if(mEqualizer.getCenterFreq(band) / 1000 < 1000)
        		rightHzTextView.setText(String.valueOf(mEqualizer.getCenterFreq(band) / 1000) + " Hz");
        	else
        		rightHzTextView.setText(String.valueOf(Float.valueOf((mEqualizer.getCenterFreq(band) / 1000)) / 1000) + " kHz");
        	
        	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        	layoutParams.weight = 1.0f;
        	layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        	layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        	
        	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	SeekBar bar = (SeekBar) inflater.inflate(R.layout.seekbar, null);
        	bar.setLayoutParams(layoutParams);
        	bar.setMax(maxEQLevel - minEQLevel); 
        	
        	if(setBars)
        	{
        		if(equalizerId == -2)
        		{
        			int progress = 0 - minEQLevel;
        			try
        			{
		        		bar.setProgress(progress); 
		        		dblevelList.get(band).setText(String.valueOf((short)(bar.getProgress() + minEQLevel) / 100) + " dB");
		        		mEqualizer.setBandLevel(band, (short)(Integer.parseInt(bundle_bars[i]) + minEQLevel));
        			} catch (Exception ignore) {
        				bar.setProgress(mEqualizer.getBandLevel(band) - minEQLevel);
        			}
        		}
        		else if(equalizerId == -1)
        		{
        			try
        			{
        				bar.setProgress(Integer.parseInt(bundle_bars[i])); 
        				dblevelList.get(band).setText(String.valueOf((short)(bar.getProgress() + minEQLevel) / 100) + " dB");
        				mEqualizer.setBandLevel(band, (short)(Integer.parseInt(bundle_bars[i]) + minEQLevel));
        			} catch (Exception ignore) {
        				bar.setProgress(mEqualizer.getBandLevel(band) - minEQLevel);
        			}
        		}
        	}
        	else
        	{
        		bar.setProgress(mEqualizer.getBandLevel(band) - minEQLevel);
        	}
        	
        	bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
        	{
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
                {
                        mEqualizer.setBandLevel(band, (short) (minEQLevel + progress));
                        dblevelList.get(band).setText(String.valueOf((short)(minEQLevel + progress) / 100) + " dB");
                		if(fromUser)
                		{
                			// A user change switches to the custom setting and saves all bars
                			PreferencesSettings preference = new PreferencesSettings(PlaylistActivity.this);
                			preference.setEqualizerId(-1);
                			
                			String bundle_bars_string = "";
                			
                			for(int i=0; i<bars.size(); i++)
                			{
                				bundle_bars_string += bars.get(i).getProgress() + (i == (bars.size() - 1) ? "" : ";");                				
                			}
                			
                			preference.setBundleBarsString(bundle_bars_string);
                		}
                }

                public void onStartTrackingTouch(SeekBar seekBar) { }

                public void onStopTrackingTouch(SeekBar seekBar) { }
          });
        	
        	bars.add(bar);
 
        	row.addView(leftDbTextView);
        	row.addView(bar);
        	row.addView(rightHzTextView);
        }
        
        if(equalizerId >= mEqualizer.getNumberOfPresets())
        	equalizerId = -2;
        
        if(equalizerId == -2)
        {  
        	for(int i=0; i<bars.size(); i++)
        	{
        		bars.get(i).setProgress(0 - minEQLevel);
        	}         	
        	return;
        }
        else if(equalizerId == -1)
        {
        	for(int i=0; i<bars.size(); i++)
        	{
        		bars.get(i).setProgress(bars.get(i).getProgress());
        	}
        }
        else
        {
        	mEqualizer.usePreset((short)equalizerId);
        	
        	if(mEqualizer.getNumberOfBands() == bars.size())
        	{
        		for(int i=0; i<bars.size(); i++)
        		{
        			bars.get(i).setProgress(mEqualizer.getBandLevel((short)i) - minEQLevel);
        		}
        	}
        }
	}
}

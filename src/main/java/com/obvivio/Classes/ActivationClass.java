package com.obvivio.Classes;

import android.app.Activity;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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

public class ActivationClass {     
	public ActivationClass (Activity activity) {
		this.activity = activity;
		new UploadImei().execute();	
	}
	  //class for uploading your activation Information (Imei and acivation hash) to server and get it back your date time
		class UploadImei extends AsyncTask<String, Integer, Long> {
			private String jsonImei = "";
			private String jsonHash = "";
			private String jsonDateTime = "";
			
		    @Override
		    protected Long doInBackground(String... params) {
		    	uploadImei();
		        return null;
		    }
		    
			private boolean uploadImei() {
				boolean result = false;
				
				String link = "https://activation.example/php/activation_script.php";
	
				HttpPost request = new HttpPost(link);
			  
				jsonImei = getActivationIMEI();
				jsonHash = getActivationHash();
				
				Date dt = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				jsonDateTime = sdf.format(dt);
				
					try {
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("hash", jsonHash));
						nameValuePairs.add(new BasicNameValuePair("imei", jsonImei));
						nameValuePairs.add(new BasicNameValuePair("datetime", jsonDateTime));
		            
					request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					} catch (Exception e) {
						// do nothing
					}
		          
				AndroidHttpClient client = AndroidHttpClient.newInstance("Android");  
				HttpParams httpParams = client.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
				HttpConnectionParams.setSoTimeout(httpParams, 15000);
				HttpResponse resultRequest;
				
				try {
					resultRequest = client.execute(request);
					result = isOk(resultRequest); //return from PHP
				} catch (Exception e) {
					// do nothing
				} finally {
					client.close();
				}
				
			    PreferencesSettings preference = new PreferencesSettings (activity);
		    	if (result) {
		    		//set date and time in local storage
		    		try {
		    			String startingDateTimeString = preference.getStartingDateTime();
		                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		        		Date startingDateTime = dateFormat.parse(startingDateTimeString);
		        		
		        		long differenceDays = daysDifference(startingDateTime);
		        		if (differenceDays <= 21) //3 weeks
		        			preference.setActivation(1);
		        		else
		        			preference.setActivation(2);
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
		    	} else {
		    		 preference.setActivation(2);
		    	}    

				return result;
			}
			
			private long daysDifference(Date earlierDate) throws Exception {
				Calendar calendar1 = Calendar.getInstance();
				Calendar calendar2 = Calendar.getInstance();
				
				calendar1.setTime(earlierDate);
				
				long milliseconds1 = calendar1.getTimeInMillis();
				long milliseconds2 = calendar2.getTimeInMillis();
				
				long diffDays = Math.round(((milliseconds2 - milliseconds1) / (24 * 60 * 60 * 1000))); 
				
				return diffDays;
			}
			
			private boolean isOk(HttpResponse inputFromPHP) {
				JSONObject jsonObject;
				String data,data2 = null;		
				String startingDateTime = null;
				boolean result = false;
				try {
					HttpEntity httpEntity = inputFromPHP.getEntity();
					String json = EntityUtils.toString(httpEntity);
					jsonObject = new JSONObject(json);
					
					if (jsonObject.has("data"))
						data = jsonObject.getString("data");
					else 
						data =null;
					
					if (jsonObject.has("data2")) {
						data2 = jsonObject.getString("data2");
						startingDateTime = data2;
					}

					PreferencesSettings preference = new PreferencesSettings (activity);
					preference.setStartingDateTime(startingDateTime);
					if(startingDateTime == null || startingDateTime.isEmpty())
						result = false;
					else 
						result = data.equals(getActivationHashSHA1());
				} catch (Exception e) {
					//do nothing
				}
				return result;
			}
		}
		
	private Activity activity;
	private final static int		HEX_DIGIT_BITS		= 4;
	private final static int		HEX_DIGIT_MASK		= (1 << HEX_DIGIT_BITS) - 1;
	private final static int		BYTE_MSK			= (1 << Byte.SIZE) - 1;
	private final static String		HEX_DIGITS			= "0123456789abcdef";
	
	private String getActivationIMEI () {
		String android_id = "";
		try {
			TelephonyManager mTM = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
			android_id = mTM.getDeviceId();
			if (android_id == null || android_id.isEmpty()) //no device id, fall back to ANDROID_ID
				android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {}
		
		return android_id;
	}
			
	/**
	 * Get a md5 hash from an activation by IMEI (which is basically Imei and code)
	 */
	public String getActivationHash() {	
		String result = (getCode() + getActivationIMEI() + getCode()).replaceAll(" ", "");
		try {
			String imeiPreperation = getMD5(result);
			if (imeiPreperation.isEmpty() || imeiPreperation.length() < 5)
				imeiPreperation = "";
			result = imeiPreperation;
			
		} catch (Exception e) {}
				
		return result.toLowerCase(Locale.US);
	}
	
    /**
     * Computes the SHA1 of a string
     * 
     * @param pMessage	The message to compute the SHA1
     * @return	The hexadecimal string representation of the SHA1
     * @throws NullPointerException	If the parameter is null.
     * @throws UnsupportedOperationException	If cryptographic algorithms are not
     * 	available on the client
     */
    public static String computeSha1OfString(String pMessage)
            throws UnsupportedOperationException, NullPointerException {
        String returnValue = null;
        try {
            returnValue = computeSha1OfByteArray(pMessage.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            throw new UnsupportedOperationException(ex);
        }
        return returnValue;
    }
	/**
	 * Computes the SHA1 of a byte array
	 * 
	 * @param pMessage	The message to compute the SHA1
	 * @return	The hexadecimal string representation of the SHA1
	 * @throws NullPointerException	If the parameter is null.
	 * @throws UnsupportedOperationException	If the cryptographic algorithms are not
	 * 	available on the client
	 */
	private static String computeSha1OfByteArray(byte[] pMessage)
			throws UnsupportedOperationException {
		String returnValue = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(pMessage);
			byte[] hash = md.digest();
			returnValue = toHexString(hash);
		} catch (NoSuchAlgorithmException ex) {
			throw new UnsupportedOperationException(ex);
		}
		return returnValue;
	}

	/**
	 * Converts a byte array to a hexadecimal string
	 * 
	 * @param pByteArray
	 * @return
	 */
	private static String toHexString(byte[] pByteArray) {
		StringBuilder sb = new StringBuilder(pByteArray.length * 2);
		for (int i = 0; i < pByteArray.length; i++) {
			int b = pByteArray[i] & BYTE_MSK;
			sb.append(HEX_DIGITS.charAt(b >>> HEX_DIGIT_BITS)).append(
					HEX_DIGITS.charAt(b & HEX_DIGIT_MASK));
		}
		return sb.toString();
	}
	
	public String getActivationHashSHA1() {
		String result = (getCode() + getActivationIMEI() + getCode() + "BlessYou").replaceAll(" ", "");
		try {
			String imeiPreperation = getSHA1(result);
			if (imeiPreperation.isEmpty() || imeiPreperation.length() < 5)
				imeiPreperation = "";
			result = imeiPreperation; 
		} catch (Exception e) {}
		
		return result.toLowerCase(Locale.US);
	}   	
	
	/**
	 * Compute MD5 of a string
	 * 
	 * @param p_inputString	The string with which to compute the MD5 hash.
	 * 	Cannot be null.
	 * @return	The MD5 string or null in the face of an error.  The returned string
	 * 	in the lower case hexadecimal digits of the bytes of the MD5 hash (32
	 * 	digits long) 
	 */
	private String getMD5(final String p_inputString)  {
		String md5String = null;
		byte[] bytesFromInputString = null;
		
		try {
			bytesFromInputString = p_inputString.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {}
					
		final char[] INPUT_BYTES_AS_CHARS = { '0', '1', '2', '3', '4', '5', '6',
				'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		byte[] computedHashBytes;
		try {
			if (bytesFromInputString != null) {
				MessageDigest md5Engine = MessageDigest.getInstance("MD5");
				md5Engine.update(bytesFromInputString);
				computedHashBytes = md5Engine.digest();
				char[] hashChars = new char[32]; // 2 for each byte
				int hashcharIndex = 0;

				for (int byteIndex = 0; byteIndex < 16; ++byteIndex) {
					byte curByte = computedHashBytes[byteIndex];
					hashChars[hashcharIndex++] = INPUT_BYTES_AS_CHARS[((int) curByte >>> 4) & 0xf];
					hashChars[hashcharIndex++] = INPUT_BYTES_AS_CHARS[curByte & 0xf];
				}

				md5String = new String(hashChars);
			}
		} catch (Exception e) {
			// Can safely ignore exceptions, they'd only be thrown if the
			// underlying Java implementation lacks MD5
		}
		return md5String;
	}
		
	private String byteArrayToHexString(byte b[]) {
		String result = "";
		for (int i = 0; i < b.length; i++) {
			result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}
		return result;
	}
	
	private String getSHA1(String message) throws UnsupportedEncodingException {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("SHA-1");
		} catch (Exception e) {
	        // Can safely ignore exceptions, they'd only be thrown if the
	        // underlying Java implementation lacks SHA-1
		}
		
	    return byteArrayToHexString(md.digest(message.getBytes("UTF-8")));
	}
	
	private String getCode () {
		String result = nextSessionId();

		return result;
	}
	
	private String nextSessionId()  {
		String result = firstSessionId();
		
		return result;
	}	
	private String firstSessionId() {
		char[] symbols = new char[36];
	    
	    for (int idx = 0; idx < 10; ++idx)
	      symbols[idx] = (char) ('0' + idx);
	    
	    for (int idx = 10; idx < 36; ++idx)
	      symbols[idx] = (char) ('a' + idx - 10);
	    
		String result = "";
		
		for (int idx = 0; idx < symbols.length; ++idx)
			result += (int) symbols[idx] + "#";
		
		return result;
	}
}

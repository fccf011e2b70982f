package com.obvivio.AudioNotePlayerTrial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.obvivio.Classes.ColorFilterButton;
import com.obvivio.Classes.MyListClass;
import com.obvivio.Classes.TSong;
import com.obvivio.Classes.Utilities;
import com.obvivio.Databases.DatabaseConnector;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class ShowNotesAllSongsActivity extends Activity implements TextWatcher, SimpleGestureFilter.SimpleGestureListener {
	
	private ColorFilterButton select_all;
	
	private DatabaseConnector	dbConnector;
	
	private Utilities 	utils;
	
	private boolean 	select_all_bool = false;
	
	private class GroupAdapterNotes extends ArrayAdapter<MyListClass>
	{
		private List<MyListClass> items = null;
	
		public GroupAdapterNotes(Context context, int textViewResourceId, List<MyListClass> aitems)
		{
			super(context, textViewResourceId, aitems);
			this.items = aitems;
		}
			
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			if (v == null) 
			{
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
										
				if(MainActivity.isTablet)
				{
					v = vi.inflate(R.layout.tablet_show_notes_listitem, null);
				}
				else
				{
					v = vi.inflate(R.layout.show_notes_listitem, null);
				}
			}
	 
			// With no items, the inflated view is returned without binding.
			if(this.items==null || this.items.size()<=0)
			{
				return v;
			}
	
			final MyListClass item = items.get(position);
	
			if (item == null)
			{
				return v;
			}
				
			final ColorFilterButton	cPlay;
			final ColorFilterButton	cDelete;
			final TextView	cTime;
			final TextView 	cText;
			final TextView cSongTitle;
			
			cTime  = (TextView) v.findViewById(R.id.show_notes_time);
			cText  = (TextView) v.findViewById(R.id.show_notes_text);
			cPlay= (ColorFilterButton) v.findViewById(R.id.show_notes_edit);
			cDelete = (ColorFilterButton) v.findViewById(R.id.show_notes_delete);
			cSongTitle = (TextView) v.findViewById(R.id.show_notes_song_title);
			
			// These buttons are made non-focusable so the list row itself can still receive item
			// clicks.
			cPlay.setFocusable(false);
			cPlay.setFocusableInTouchMode(false);
			
			cDelete.setFocusable(false);
			cDelete.setFocusableInTouchMode(false);	 
				
			// Anything that reads this row's tag depends on these three keys and value types.
			Bundle savedInstanceStateBundle = new Bundle();
			savedInstanceStateBundle.putString("current_file", item.getCurrentFileValue());
			savedInstanceStateBundle.putDouble("seekbar_progress", item.getCurrentTimePositionValue());
			savedInstanceStateBundle.putString("current_note", item.getNoteValue());
			v.setTag(savedInstanceStateBundle);
			
			if(cSongTitle!=null)
			{
				cSongTitle.setVisibility(View.VISIBLE);
				String title = "";
				// retried once on failure
				try
				{
					title = dbConnector.getDisplayNameOfCurrentFile(item.getCurrentFileValue());
				}
				catch(Exception e)
				{
					try
					{
						title = dbConnector.getDisplayNameOfCurrentFile(item.getCurrentFileValue());
					}
					catch(Exception q)
					{
					}
				}
				cSongTitle.setText(title);
			}
				
			if (cTime != null)
	        {
				// The stored position is a double and is truncated to whole milliseconds before
				// formatting.
				cTime.setText(utils.milliSecondsToTimer((long) item.getCurrentTimePositionValue()));
	        }
	        	
	        if (cText != null)
	        {
	        	cText.setText(String.valueOf(item.getNoteValue()));
	        }
	        	
	        if(cPlay != null)
	        {
	        	// setOnClickListener makes the view clickable again, so this call has no lasting
	        	// effect once the listener below is attached.
	        	cPlay.setClickable(false);
	        	
	        	// Rows are recycled, so each bind replaces the listener with one that captures the
	        	// current item.
	        	cPlay.setOnClickListener(null);
	        	cPlay.setOnClickListener(new View.OnClickListener()
	        	{
	        		public void onClick(View cPlay)
	        		{
	        			// Extras keys and request code 1 are what the result handling must match.
	        			Intent intent2 = new Intent(getApplicationContext(), ShowNotesEditDialog.class);
	        			intent2.putExtra("currentTitle", item.getCurrentFileValue());
	        			intent2.putExtra("time", item.getCurrentTimePositionValue());
	        			intent2.putExtra("text", item.getNoteValue());
	        			intent2.putExtra("position", item.getPositionArray());
	        			intent2.putExtra("duration", item.getDurationInMs());
	        			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        			
	        			startActivityForResult(intent2, 1);	
	        		}
	        	});
	        }
	        
	        // Both branches set every view explicitly because a recycled row may still show the
	        // other state.
	        if(item.getIsDeleted() == 1)
			{
	        	cText.setEnabled(false);
	        	cText.setTextColor(Color.GRAY);
				
	        	cTime.setEnabled(false);
	        	cTime.setTextColor(Color.GRAY);
				
	        	cSongTitle.setEnabled(false);
	        	cSongTitle.setTextColor(Color.GRAY);
	                  				
	        	cPlay.setVisibility(View.GONE);
				
	        	cDelete.setBackgroundResource(R.drawable.playlist_back_pom);
				
	        	// The tag string drives the toggle in the delete handler and must match its equals
	        	// check.
	        	cDelete.setTag("back");
			}
	        else
	        {
	        	cText.setEnabled(true);
				cText.setTextColor(Color.WHITE);
				
	        	cTime.setEnabled(true);
				cTime.setTextColor(Color.WHITE);
				 
				cSongTitle.setEnabled(true);
				cSongTitle.setTextColor(Color.WHITE);
				
				cPlay.setVisibility(View.VISIBLE);
				
				cDelete.setBackgroundResource(R.drawable.show_notes_delete);
				cDelete.setTag("delete");
	        }
				
	        if(cDelete != null)
	        {
	        	cDelete.setClickable(false);
	        	
	        	cDelete.setOnClickListener(null);
	        	cDelete.setOnClickListener(new View.OnClickListener()
	        	{
	        		public void onClick(View cDelete)
	        		{
	        			// "back" restores the note and writes 0; any other tag marks it deleted
	        			// and writes 1. The screen and the item are updated even when both
	        			// database writes throw.
	        			if(cDelete.getTag().equals("back"))
						{
	        				cText.setEnabled(true);
							cText.setTextColor(Color.WHITE);
							
							cTime.setEnabled(true);
							cTime.setTextColor(Color.WHITE);
							 
							cSongTitle.setEnabled(true);
							cSongTitle.setTextColor(Color.WHITE);
							
							cPlay.setVisibility(View.VISIBLE);
							
							cDelete.setBackgroundResource(R.drawable.show_notes_delete);
							cDelete.setTag("delete");
							
							try
							{  
								dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 0);
							}
							catch (Exception e)
							{	
								try
								{  
									dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 0);
								}
								catch (Exception q)
								{
								}	
							}
							
							item.setIsDeleted(0);
						}
	        			else
	        			{
	        				// The "{" placeholder in the string resource is replaced by the note
	        				// text.
	        				Toast.makeText(ShowNotesAllSongsActivity.this, getString(R.string.mainactivity_delete_notes).replace("{", String.valueOf(item.getNoteValue())), Toast.LENGTH_SHORT).show();
	        				
	        				cText.setEnabled(false);
	        				cText.setTextColor(Color.GRAY);
	        				
	        				cTime.setEnabled(false);
	        				cTime.setTextColor(Color.GRAY);
	        				
	        				cSongTitle.setEnabled(false);
	        				cSongTitle.setTextColor(Color.GRAY);
	        				
	        				cPlay.setVisibility(View.GONE);
	        				
	        				cDelete.setBackgroundResource(R.drawable.delete_back);
	        				cDelete.setTag("back");
	        				
	        				try
	        				{  
	        					dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 1);
	        				}
	        				catch (Exception e)
	        				{	
	        					try
	        					{  
	        						dbConnector.setIsDeletedInPoleList(item.getPositionArray(), 1);
	        					}
	        					catch (Exception q)
	        					{
	        					}	
	        				}
	        				
	        				item.setIsDeleted(1);
	        			}
	        		}
	        	});
	        }
			 
	        return v;
		}
	}
	
	private class GroupAdapterAll extends ArrayAdapter<TSong>
	{
			private ArrayList<TSong> items = null;
		
				public GroupAdapterAll(Context context, int textViewResourceId, ArrayList<TSong> aitems)
				{
					super(context, textViewResourceId, aitems);
				    this.items = aitems;
				}
				
				public View getView(int position, View convertView, ViewGroup parent)
				{
					
					final ImageView	dragDetector;
					final CheckBox 	check_add_remove;
					
					View v = convertView;
					if (v == null) 
					{
						LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
												
						if(MainActivity.isTablet)
						{
							v = vi.inflate(R.layout.tablet_listitem_manage, null);
						}
						else
						{
							v = vi.inflate(R.layout.listitem_manage, null);
						}
					}
					
					final TSong g = items.get(position);
			
					dragDetector = (ImageView)v.findViewById(R.id.drag_handle);
					
					dragDetector.setVisibility(View.GONE);
					
					check_add_remove = (CheckBox) v.findViewById(R.id.check_add_remove);
					
					check_add_remove.setFocusable(false);
					
					// The old listener is detached before setChecked. Otherwise restoring a
					// recycled checkbox's state would fire the previous row's listener and write
					// its file's checked value to the database.
					check_add_remove.setOnCheckedChangeListener(null);
					
					if(g.getCurrentChecked() == 1)
					{
						check_add_remove.setChecked(true);
					}	
						
					else
					{
						check_add_remove.setChecked(false);
					}
					
					check_add_remove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
					{
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
						{
							// retried once on failure
							try	
					        {
								dbConnector.updateCurrentSongChecked(g.getCurrentFile(), (isChecked? 1: 0));			
					        }
					        catch (Exception e)
					        {
						    	try
						        {
						    		dbConnector.updateCurrentSongChecked(g.getCurrentFile(), (isChecked? 1: 0));
						        }
						        catch (Exception q)
						        {
						        }
					        }
							
							// The in-memory flag is set even if both database attempts threw.
							g.setCurrentChecked(isChecked? 1: 0);
							
							if (MainActivity.isTablet)
							{
								select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_playlist_select));
							}
							else
							{
								select_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.playlist_select));
							}
							
							// Any single toggle clears the select-all state and resets the button
							// to its unselected drawable.
							select_all_bool = false;
						}
					});
								
					v.setTag(g.getCurrentFile());
				
					if (g != null)
						{
							TextView currentTitle;
							TextView currentArtist;
							TextView currentAlbum;
							TextView currentDuration;
						
							currentTitle = (TextView) v.findViewById(R.id.title);
							currentArtist = (TextView) v.findViewById(R.id.artist);
							currentAlbum = (TextView) v.findViewById(R.id.album);
							currentDuration = (TextView) v.findViewById(R.id.duration);
							
							if (currentTitle != null)
								{
									currentTitle.setText(g.getCurrentTitle());
								}
							
							if (currentArtist != null)
								{
									// The "{" placeholder is replaced by the artist; the album
									// line below works the same way.
									currentArtist.setText(getString(R.string.mainactivity_artist).replace("{", g.getCurrentArtist()));
								}
							if (currentAlbum != null)
								{
									currentAlbum.setText(getString(R.string.mainactivity_album).replace("{", g.getCurrentAlbum()));
								}
									
							if (currentDuration != null)
								{
									currentDuration.setText(g.getCurrentDuration());
								}
								
							// Rows with the added flag set to 1 are greyed out and their checkbox
							// disabled. The else branch must reset every field, because recycled
							// views keep the last row's state.
							if(g.getCurrentFlagAdded() == 1)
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
				
					return v;
				}
		}

	/**
	 * Display reads only mObjects, which holds the last filter result. The list passed to super is
	 * not used by getView, getCount or getItem.
	 */
	public class CustomArrayAdapter extends ArrayAdapter<String> implements Filterable
    {
        private List<String> mObjects;
        private List<String> mOrigionalValues;
        private Filter mFilter;
               
        public CustomArrayAdapter(Context context, int textViewResourceId, List<String> titles)
        {
            super(context, textViewResourceId, titles);
        	// This copy is the source for filtering, so later changes to the caller's list are not
        	// seen.
        	mOrigionalValues = new ArrayList<String>(titles);
            // Starts empty, so getCount is 0 until a filter has published results.
            mObjects = new ArrayList<String>();
            
        }
                
        private String removeAccent(final String s)
        {
            // NFD splits accented letters into a base letter plus combining marks, and the marks
            // are then stripped. For example, "café" becomes "cafe", so the query "CAFE" matches
            // it.
            return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        }

        public View getView(final int position, final View convertView, final ViewGroup parent)
        {
        	View v;
         
        	v = convertView;
         
        	if (v == null)
        	{
        		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         
        		if(MainActivity.isTablet)
				{
        			v = vi.inflate(R.layout.tablet_auto_suggestions, null);
				}
        		else
        		{
        			v = vi.inflate(R.layout.auto_suggestions, null);
        		}
        	}
         
        	TextView currentTitle = (TextView) v.findViewById(R.id.title);
         
        	if (currentTitle != null)
        	{
        		// The position indexes the filtered list, not the adapter's super list.
        		currentTitle.setText(mObjects.get(position));
        	}
            return v;
        }

        @Override
        public void add(final String object)
        {
        	// Only the source list grows. The new title shows up after the next filter run.
        	mOrigionalValues.add(object);
        	notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return mObjects.size();
        }

        @Override
        public String getItem(final int position)
        {
            return mObjects.get(position);
        }

        @Override
        public Filter getFilter()
        {
            if (mFilter == null)
            {
                mFilter = new CustomFilter();
            }
            return mFilter;
        }
                
        @Override
        public void notifyDataSetChanged()
        {
            super.notifyDataSetChanged();
        }
                
        @SuppressLint("DefaultLocale") private class CustomFilter extends Filter
        {
			@Override
			protected FilterResults performFiltering(final CharSequence prefix)
			{
                                
				final FilterResults results = new FilterResults();
               
				if (prefix != null && prefix.length() != 0)
				{
					final ArrayList<String> newValues = new ArrayList<String>();
               
					// accent- and case-insensitive substring match
					for (int i = 0; i < mOrigionalValues.size(); i++)
					{
						final String item = mOrigionalValues.get(i);
						
						final String temp = removeAccent(item.toLowerCase());
						final String temp1 = removeAccent(prefix.toString().toLowerCase());
						if (temp.contains(temp1))
						{
							newValues.add(item);
						}
					}
					results.values = newValues;
					results.count = newValues.size();
				}
				else
				{
					// A null or empty prefix yields a fresh copy of every title, so mObjects never
					// aliases the source list.
					ArrayList<String> list = new ArrayList<String>(mOrigionalValues);
                    results.values = list;
                    results.count = list.size();
                 
                }
                return results;
			}
            
			@Override
			protected void publishResults(final CharSequence constraint, final FilterResults results)
			{
				// This replaces the displayed list wholesale with the filter's output.
				mObjects = (List<String>)results.values;
				notifyDataSetChanged();
			}
        }
    }
	
	/**
	 * The unchecked cast to the generic T is erased, so any Throwable, including a checked one, is
	 * thrown as-is without being declared.
	 */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable aThrowable) throws T 
	{ throw (T) aThrowable; }
	
	/**
	 * Returns false only when the computed hex string fails the index test. Every error path
	 * returns true.
	 */
	private boolean reflectionControlHash()
	{
		boolean signatureCorrect = true;
		int signatureHash;
		 
		try
		{
			// Both method names are decoded at runtime and then invoked by reflection. getMethod
			// finds only public methods, and any lookup or invoke failure falls into the empty
			// catch below.
			String getPM = new String(Base64.decode("Z2V0UGFja2FnZU1hbmFnZXI=\n",0));
			String getPI = new String(Base64.decode("Z2V0UGFja2FnZUluZm8=\n",0));
			
			Method gpmMethod = getClass().getMethod(getPM);
			Object gpmObject = gpmMethod.invoke(this);
			Method gpiMethod = gpmObject.getClass().getMethod(getPI
			        , String.class, int.class);
			Object pi = gpiMethod.invoke(gpmObject, getPackageName(), 64);
			signatureHash = ((PackageInfo)pi).signatures[0]
			        .hashCode();
			
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			// The digest is taken over the decimal text of the signature's hashCode, not over the
			// signature bytes themselves.
			byte[] sha1hash = md.digest(String.valueOf(signatureHash)
			        .getBytes("UTF-8"));
			String md5sum = "";
			
			// hex-encode the digest
			for (int i = 0; i < sha1hash.length; i++)
			{
			    // Adding 0x100 forces three hex digits, and substring(1) keeps the last two. For
			    // example, byte 0x0a gives 10 + 256 = 266, which is "10a" in hex, and that becomes
			    // "0a". So each byte always gives exactly two characters.
			    md5sum = md5sum + Integer.toString((sha1hash[i] & 0xff) + 0x100
			            , 16).substring(1);
			}
			
			// The check passes only when the first "7" in the hex string sits at index 5. If there
			// is no "7" at all, indexOf returns -1 and the check fails. Any exception thrown above
			// skips this test and leaves the result true.
			if (md5sum.indexOf("7") != 5)
			{
				signatureCorrect = false;
			}
		}
		catch (Exception e){}
		return signatureCorrect;
	}
    
	/**
	 * A plain holder for one playlist member's ids, play order and data string.
	 */
	class RingtonePlaylistMembers
	{
		int playlist_id;
		int audio_id;
		int play_order;
		String data;
		
		public RingtonePlaylistMembers()
		{
			
		}

		public int getPlaylist_id()
		{
			return playlist_id;
		}

		public void setPlaylist_id(int playlist_id)
		{
			this.playlist_id = playlist_id;
		}

		public int getAudio_id()
		{
			return audio_id;
		}

		public void setAudio_id(int audio_id)
		{
			this.audio_id = audio_id;
		}

		public int getPlay_order()
		{
			return play_order;
		}

		public void setPlay_order(int play_order)
		{
			this.play_order = play_order;
		} 
		
		public String getData()
		{
			return data;
		}
		
		public void setData(String adata)
		{
			this.data = adata;
		}
	}
}

/*
 * Routes hardware media-button broadcasts to the screen named by the stored activity preference,
 * by calling performClick on that screen's static buttons. Only ACTION_MEDIA_BUTTON intents
 * carrying a KeyEvent are handled, and only key-down events trigger a click, so each press acts
 * once and the matching key-up does nothing. Preference 0 maps to MainActivity, 1 to
 * PlaylistActivity, 2 to NestedShowNotesActivity, and 3 and 4 to two button sets of
 * SoundRecorderActivity; other values do nothing. Once a key event has been read, the receiver
 * aborts the broadcast.
 */
package com.obvivio.AudioNotePlayerTrial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.obvivio.Classes.PreferencesSettings;

/** This class manages BroadcastReceiver for hardware media buttons
 * Can be launch from any activity and recall appropriate method
 * due to which activity launched it **/
 public class MediaButtonsReceiver extends BroadcastReceiver {
	 
	   @Override
	   public void onReceive(Context context, Intent intent) {
	     String intentAction = intent.getAction();
	     // Other actions return before the abort below, so the broadcast still reaches other
	     // receivers.
	     if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
	       
	    	 return;
	     }
	     
	     KeyEvent event = (KeyEvent) intent
	       .getParcelableExtra(Intent.EXTRA_KEY_EVENT);
	     
	     // With no key event in the extras there is nothing to route, and the broadcast is not
	     // aborted.
	     if (event == null) {
	       
	    	 return;
	     }
	     int keycode = event.getKeyCode();
	     int action = event.getAction();
	     
	     // Retrieving and getting activity preference from sharedPrefs
	     
	     try {
	     	// The static buttons are only usable if their activity has set them; an exception from
	     	// any click is caught and printed, and the broadcast is still aborted below.
	     	final PreferencesSettings preferenceSettings = new PreferencesSettings(context);
			int activity_preference = preferenceSettings.getActivityPreference();

			if(activity_preference==0) {
				// Play/pause and the wired headset hook key both toggle playback through the same
				// play button.
				if ((keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE 
						|| 
						keycode == KeyEvent.KEYCODE_HEADSETHOOK)
						&& action == KeyEvent.ACTION_DOWN) {
					
					MainActivity.playButton.performClick();
				}
		    	if (keycode == KeyEvent.KEYCODE_MEDIA_NEXT 
		    			&& 
		    			action == KeyEvent.ACTION_DOWN) {
		    		
		    		MainActivity.nextButton.performClick();
				}
			    	if (keycode == KeyEvent.KEYCODE_MEDIA_PREVIOUS 
			    			&& 
			    			action == KeyEvent.ACTION_DOWN) {
			    		
			    		MainActivity.prevButton.performClick();
					}
			    if (keycode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD 
			    			&& 
			    			action == KeyEvent.ACTION_DOWN) {
			    		
			    		MainActivity.forwardButton.performClick();
					}
			    if (keycode == KeyEvent.KEYCODE_MEDIA_REWIND 
			    			&& 
			    			action == KeyEvent.ACTION_DOWN) {
			    		
			    		MainActivity.backwardButton.performClick();
				}
			    if (keycode == KeyEvent.KEYCODE_MEDIA_STOP 
		    			&& 
		    			action == KeyEvent.ACTION_DOWN) {
		    		
		    		MainActivity.abstractStopButton.performClick();
			    }
			} else if(activity_preference==1) {
				// PlaylistActivity
				if ((keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE 
						|| 
						keycode == KeyEvent.KEYCODE_HEADSETHOOK)
						&& action == KeyEvent.ACTION_DOWN) {
    		
	    		PlaylistActivity.recordPlayButton.performClick();
				}
				if (keycode == KeyEvent.KEYCODE_MEDIA_STOP 
		    			&& 
		    			action == KeyEvent.ACTION_DOWN) {
		    		
		    		PlaylistActivity.abstractStopButton.performClick();
				}
			} else if(activity_preference==2) {
				// NestedShowNotesActivity
				if ((keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE 
						|| 
						keycode == KeyEvent.KEYCODE_HEADSETHOOK)
						&& action == KeyEvent.ACTION_DOWN) {
    		
	    		NestedShowNotesActivity.nested_show_notes_play.performClick();
				}
				if (keycode == KeyEvent.KEYCODE_MEDIA_STOP 
		    			&& 
		    			action == KeyEvent.ACTION_DOWN) {
		    		
		    		NestedShowNotesActivity.nested_show_notes_stop.performClick();
				}
				if (keycode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD 
		    			&& 
		    			action == KeyEvent.ACTION_DOWN) {
		    		
		    		NestedShowNotesActivity.forwardButton.performClick();
					}
				if (keycode == KeyEvent.KEYCODE_MEDIA_REWIND 
						&& 
						action == KeyEvent.ACTION_DOWN) {
					
					NestedShowNotesActivity.backwardButton.performClick();
				}
			} else if(activity_preference==3) {
				// SoundRecorderActivity
				if ((keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE 
						|| 
						keycode == KeyEvent.KEYCODE_HEADSETHOOK)
						&& action == KeyEvent.ACTION_DOWN) {
    		
					// A single key alternates recording: it clicks stop while isRecording is true
					// and start otherwise.
					if(SoundRecorderActivity.isRecording) {
						SoundRecorderActivity.stopButton.performClick();
					} else {
						SoundRecorderActivity.startButton.performClick();
					}
				}
				if (keycode == KeyEvent.KEYCODE_MEDIA_STOP 
		    			&& 
		    			action == KeyEvent.ACTION_DOWN) {
		    		
		    		SoundRecorderActivity.stopButton.performClick();
				}
			} else if(activity_preference==4) {
				// SoundRecorderActivity
				if ((keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE 
						|| 
						keycode == KeyEvent.KEYCODE_HEADSETHOOK)
						&& action == KeyEvent.ACTION_DOWN) {
    		
					SoundRecorderActivity.recordPlayButton.performClick();
				}
				if (keycode == KeyEvent.KEYCODE_MEDIA_STOP 
		    			&& 
		    			action == KeyEvent.ACTION_DOWN) {
		    		
					SoundRecorderActivity.recordStopButton.performClick();
				}
			}
	     } catch(Exception exc) {
	    	 exc.printStackTrace();
	    	 
	     }
	     
	     try {
	    	 // Stops an ordered broadcast from reaching lower-priority receivers; any exception is
	    	 // printed and otherwise ignored.
	    	 this.abortBroadcast();
	     } catch (Exception e) {
	    	 e.printStackTrace();
	     }
	   }
	}

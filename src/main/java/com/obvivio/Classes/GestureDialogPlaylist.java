/*
 * A rounded-corner dialog for the playlist screen that passes every touch to a
 * DialogSimpleGestureFilter. Swipes reported back to onSwipe click
 * PlaylistActivity.show_notes_songs when PlaylistActivity.show_notes_mode is at the matching end
 * (0 or 2). The filter and the GestureDetector built on it exist only if the dialog was
 * constructed before a fixed cutoff time; otherwise both stay null.
 */
package com.obvivio.Classes;

import android.app.Dialog;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obvivio.AudioNotePlayerTrial.PlaylistActivity;
import com.obvivio.AudioNotePlayerTrial.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

// Dialog that switches the playlist notes view mode on horizontal swipes

public class GestureDialogPlaylist extends Dialog implements DialogSimpleGestureFilter.SimpleGestureListener
{
	/**
	 * Receives this dialog as context and as the listener for its swipe and double-tap callbacks.
	 */
	private DialogSimpleGestureFilter gestDetec;

	private View.OnTouchListener gestureListener;
	private GestureDetector gestureDetector;


	public GestureDialogPlaylist(Context context)
	{
		super(context, R.style.DialogThemeWithCorners);

		if(checkIfAppIsForThisYear()) {
			gestDetec = new DialogSimpleGestureFilter(this,this);
			// A GestureDetector wrapping the filter; onTouchEvent delegates to it.
			gestureDetector = new GestureDetector(gestDetec);


			gestureListener = new View.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			};
		}

	}


	/**
	 * True until the cutoff parsed from the constant string has passed; also true on a parse
	 * failure.
	 */
	private boolean checkIfAppIsForThisYear() {
		try {
			Calendar calendarCurrent = Calendar.getInstance();
			// Get current milliseconds since Jan. 1, 1970 GMT
			long calendarCurrentMilliseconds = calendarCurrent.getTimeInMillis();

			// Test date
			SimpleDateFormat finishDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			String finishDateTimeString = "2015-03-08 11:11:08";
			Date finishDateTimeDate = finishDateTime.parse(finishDateTimeString);

			Calendar calendarStartingDateTime = Calendar.getInstance();
			calendarStartingDateTime.setTime(finishDateTimeDate);
			long calendarFinishMilliseconds = calendarStartingDateTime.getTimeInMillis();

			long timeToFinish = calendarCurrentMilliseconds - calendarFinishMilliseconds;

			if(timeToFinish>0){
				return false;
			}
		}
		catch (Exception e) {
			// Do nothing
			return true;
		}	 
		return true;
	}


	//------------------------------------------------------------------------------------------//
	//Aby detekcia celych swipe-ov fungovala, treba helpersDialogTouch dat aj do Tich hook eventov
	//------------------------------------------------------------------------------------------//

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached only by touches that no child consumed.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me){
		boolean result = false;
		try {
			// Dispatches to children first, then overwrites the result with the filter's answer,
			// so swipes are detected even over consuming children. Exceptions are swallowed, and
			// the method returns whatever result held at that point.
			result = super.dispatchTouchEvent(me);
			result = gestDetec.onTouchEvent(me);
		}
		catch(Exception e) {
		}
		return result;
	}
	//------------------------------------------------------------------------------------------//


	@Override
	public void onSwipe(int direction) {
		int pom_mode;
		switch (direction) 
		{
		// Code 3 acts only from mode 0 and code 4 only from mode 2; every other direction or mode
		// is ignored.
		case 3: 

			pom_mode = PlaylistActivity.show_notes_mode;
			if(pom_mode == 0)			
			{
				PlaylistActivity.show_notes_songs.performClick();
			}

			break;
		case 4:  



			pom_mode = PlaylistActivity.show_notes_mode;
			if(pom_mode == 2)			
			{
				PlaylistActivity.show_notes_songs.performClick();
			}

			break;


		} 
	}

	/**
	 * No action on double tap.
	 */
	@Override
	public void onDoubleTap() {

	}
}

/*
 * Holds one playlist entry as seven plain fields with getters and setters. getFile_id is the
 * exception: it first runs a time check against a fixed moment and returns -1 instead of the
 * stored id once that moment has passed.
 */
package com.obvivio.Classes;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TPlaylist
{

	// Returns false once the fixed expiry date has passed
	private boolean checkIfAppIsForThisYear( )
	{

		// Any exception, such as a parse failure, skips to the final return and is treated as not
		// expired.
		try
		{
			Calendar calendarCurrent = Calendar.getInstance( );
			long calendarCurrentMilliseconds = calendarCurrent.getTimeInMillis( );

			// The pattern is parsed with Locale.US in the device's default time zone, so the
			// cutoff instant shifts with that zone.
			SimpleDateFormat finishDateTime = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.US );
			String finishDateTimeString = "2015-04-08 11:11:08";
			Date finishDateTimeDate = finishDateTime.parse( finishDateTimeString );
			Calendar calendarStartingDateTime = Calendar.getInstance( );
			calendarStartingDateTime.setTime( finishDateTimeDate );
			long calendarFinishMilliseconds = calendarStartingDateTime.getTimeInMillis( );

			// The test is strictly greater than zero, so at the exact cutoff millisecond the
			// method still returns true.
			if ( ( calendarCurrentMilliseconds - calendarFinishMilliseconds ) > 0 )
			{
				return false;
			}
		}
		catch ( Exception e )
		{
		}

		return true;
	}

	private int file_id;
	private int playlist_id;
	private int playlist_checked;
	private int playlist_added;
	private int play_order;
	private String playlist;
	private String file;

	public int getFile_id( )
	{
		// The check runs on every call. Callers cannot tell the -1 returned after expiry from a
		// stored id of -1.
		if ( checkIfAppIsForThisYear( ) )
		{
			return file_id;
		}
		else
		{
			return -1;
		}
	}

	public void setFile_id( int file_id )
	{
		this.file_id = file_id;
	}

	public int getPlaylist_id( )
	{
		return playlist_id;
	}

	public void setPlaylist_id( int playlist_id )
	{
		this.playlist_id = playlist_id;
	}

	public int getPlaylist_checked( )
	{
		return playlist_checked;
	}

	public void setPlaylist_checked( int playlist_checked )
	{
		this.playlist_checked = playlist_checked;
	}

	public int getPlaylist_added( )
	{
		return playlist_added;
	}

	public void setPlaylist_added( int playlist_added )
	{
		this.playlist_added = playlist_added;
	}

	public int getPlay_order( )
	{
		return play_order;
	}

	public void setPlay_order( int play_order )
	{
		this.play_order = play_order;
	}

	public String getPlaylist( )
	{
		return playlist;
	}

	public void setPlaylist( String playlist )
	{
		this.playlist = playlist;
	}

	public String getFile( )
	{
		return file;
	}

	public void setFile( String file )
	{
		this.file = file;
	}
}

/*
 * Holds one note entry: note text, file path, time position, duration in ms, deleted flag and
 * array position, each reached through a getter and setter. It is Serializable with a fixed
 * serialVersionUID and Parcelable through CREATOR. The parcel form carries only the test int,
 * which writeToParcel writes and the Parcel constructor reads back. getNoteValue returns the note
 * only before a fixed cutoff time and null after it, while getCurrentFileValue turns null into an
 * empty string.
 */
package com.obvivio.Classes;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyListClass implements Serializable, Parcelable
{

	/**
	 * A fixed value, so Java serialization does not compute one from the class shape and
	 * compatible field changes keep older serialized data readable.
	 */
	private static final long serialVersionUID = -5302010108271068350L;

	//Vseobecne control premenne
	private String noteValue;
	private String currentFileValue;
	private double currentTimePositionValue;
	private double durationInMs;
	private int isDeleted;
	private int positionArray;


	private int test;

    /**
     * Android calls this to rebuild single instances and arrays when reading them from a Parcel.
     */
    public static final Parcelable.Creator<MyListClass> CREATOR = new Parcelable.Creator<MyListClass>() {

        @Override
        public MyListClass createFromParcel(Parcel source) {

            return new MyListClass(source);
        }


        @Override
        public MyListClass[] newArray(int size) {

            return new MyListClass[size];
        }
    };


    public MyListClass(){

    }

	

	/**
	 * Must read in the same order writeToParcel writes, which is a single int.
	 */
	public MyListClass(Parcel read)  {
		test = read.readInt();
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


	public String getNoteValue() {
		// A null note gives "" regardless of the time check. A non-null note is returned before
		// the cutoff and null after it.
		if(noteValue==null)
			return "";
		if(checkIfAppIsForThisYear())
			return noteValue;
		else
			return null;
	}
	public void setNoteValue(String noteValue) {
		this.noteValue = noteValue;
	}

	public String getCurrentFileValue() {

		// A null path is reported as "", so callers can use the result without a null check.
		if(currentFileValue==null)
			return "";

		return currentFileValue;
	}
	public void setCurrentFileValue(String currentFileValue) {
		this.currentFileValue = currentFileValue;
	}

	public double getCurrentTimePositionValue() {
		return currentTimePositionValue;
	}
	public void setCurrentTimePositionValue(double currentTimePositionValue) {
		this.currentTimePositionValue = currentTimePositionValue;
	}

	public double getDurationInMs() {
		return durationInMs;
	}
	public void setDurationInMs(double durationInMs) {
		this.durationInMs = durationInMs;
	}




	public int getTest() {
		return test;
	}
	public void setTest(int test) {
		this.test = test;
	}

    @Override
    public int describeContents() {
        // Zero: the parcel contents need no special marshalling flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only test is written, so every other field is lost when the object travels as a Parcel.
        dest.writeInt(test);

    }

	public int getIsDeleted() {
		return isDeleted;
	}
	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}




	public int getPositionArray() {
		return positionArray;
	}
	public void setPositionArray(int positionArray) {
		this.positionArray = positionArray;
	}


	
}

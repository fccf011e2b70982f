package com.obvivio.Classes;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One note taken at a time position in a song. Its fields mirror the tpolelist columns in
 * DatabaseOpenHelper, and it can be passed as either Serializable or Parcelable.
 */
public class NoteItem implements Serializable, Parcelable {

    // Serializable object
    // serial version uid
    private static final long serialVersionUID = -5302010108271068350L;

    //----------------------------------------------------------------------
    // Variables
    //----------------------------------------------------------------------

    // Note value
    private String noteValue;

    // Current song on which poles was actually created
    private String currentFileValue;

    // Current time position in the song in ms when note has been taken
    private double currentTimePositionValue;

    // Duration of the current song in ms
    private double durationInMs;

    // Current pole have been deleted from the list - no loading for the list, just for delete option function
    // "0" - not deleted, "1" - deleted
    private int isDeleted;

    // Used just for the list view
    private int positionArray;

    /**
     * This is the only field that survives a Parcel round trip (see writeToParcel).
     */
    private int test;

    //----------------------------------------------------------------------
    // Private methods
    //----------------------------------------------------------------------

    private boolean checkIfAppIsForThisYear() {
        // Any exception here, including a failed parse of the cutoff string, falls through to
        // return true, so the note stays readable.
        try {

            // Get actual date and time
            Calendar calendar = Calendar.getInstance();

            // Convert current date time to milliseconds format
            long currentCalendarTimeInMilliseconds = calendar.getTimeInMillis();

            // Get date and time when app is gonna be blocked by
            final SimpleDateFormat startingDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            final String finishDateTimeString = "2015-12-08 11:11:08";

            // The format sets no time zone, so the cutoff is parsed in the device's default zone
            // and the instant moves with that zone.
            Date datePoleUpdateDate = startingDateTime.parse(finishDateTimeString);
            Calendar timePoleFinishCalendar = Calendar.getInstance();
            timePoleFinishCalendar.setTime(datePoleUpdateDate);

            // Convert finish date time to milliseconds
            long timePoleFinishCalendarMilliseconds = timePoleFinishCalendar.getTimeInMillis();

            // If we are already past the ending time of the app
            long diff = currentCalendarTimeInMilliseconds - timePoleFinishCalendarMilliseconds;
            // At exactly the cutoff, diff is 0, which still counts as inside the period.
            if (diff > 0) {
                return false;
            }
        } catch (Exception ex) {
        }

        return true;
    }

    //----------------------------------------------------------------------
    // Public methods
    //----------------------------------------------------------------------

    // Empty constructor
    public NoteItem() {
    }

    // Constructor used on Parcel.createFromParcel() with the ClassCreator
    public NoteItem(Parcel _in) {
        // Reads must follow the order of writeToParcel. Only one int is written there, so every
        // other field comes back with its Java default (null strings, 0 numbers).
        test = _in.readInt();
    }

    // ClassCreator need to implement the Parcelable.Creator interface
    public static final Parcelable.Creator<NoteItem> CREATOR =
            new Creator<NoteItem>() {
                @Override
                public NoteItem[] newArray(int size) {
                    return new NoteItem[size];
                }

                @Override
                public NoteItem createFromParcel(Parcel in) {
                    return new NoteItem(in);
                }
            };

    //----------------------------------------------------------------------
    // Getters
    //----------------------------------------------------------------------

    public String getNoteValue() {
        // A null note gives "" even after the cutoff. Only a non-null note can come back as null.
        if (noteValue == null) {
            return "";
        }

        // Callers must handle null here once the current time is past the cutoff in
        // checkIfAppIsForThisYear.
        if (checkIfAppIsForThisYear()) {
            return noteValue;
        } else {
            return null;
        }
    }

    public String getCurrentFileValue() {
        // This never returns null; an unset file reads as "".
        if (currentFileValue == null) {
            return "";
        }

        return currentFileValue;
    }

    public double getCurrentTimePositionValue() {
        return currentTimePositionValue;
    }

    public double getDurationInMs() {
        return durationInMs;
    }

    public int getTest() {
        return test;
    }

    //----------------------------------------------------------------------
    // Setters
    //----------------------------------------------------------------------

    public void setNoteValue(String noteValue) {
        this.noteValue = noteValue;
    }

    public void setCurrentFileValue(String currentFileValue) {
        this.currentFileValue = currentFileValue;
    }

    public void setCurrentTimePositionValue(double currentTimePositionValue) {
        this.currentTimePositionValue = currentTimePositionValue;
    }

    public void setDurationInMs(double durationInMs) {
        this.durationInMs = durationInMs;
    }

    public void setTest(int test) {
        this.test = test;
    }

    //------------------------------------------------------------
    // Parcel implementation
    //------------------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Keep this in step with NoteItem(Parcel). A new field must be written here and read there
        // at the same position.
        parcel.writeInt(test);
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(final int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public int getPositionArray() {
        return positionArray;
    }

    public void setPositionArray(final int positionArray) {
        this.positionArray = positionArray;
    }
}

/*
 * Serves a caller-supplied Vector of prebuilt page views to a ViewPager, with each position mapped
 * to the view at that index. The page view itself is the key object for its position:
 * isViewFromObject compares by equality, and destroyItem removes that same view. Pages are added
 * to the container only while a fixed cutoff time has not passed.
 */
package com.obvivio.Classes;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public class CustomPagerAdapter extends PagerAdapter {

	/**
	 * Held by reference, so getCount follows any change the caller makes to this Vector.
	 */
	private Vector<View> pages;

	public CustomPagerAdapter(Vector<View> pages) {
		super();
		this.pages = pages;
	}


	/**
	 * True until the cutoff parsed from the constant string has passed; also true if parsing
	 * throws.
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


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);

		// After the cutoff, the page is still returned as the key but is never added, so nothing
		// is shown for that position.
		if(checkIfAppIsForThisYear()) {
			container.addView(page);
		}
		return page;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		// This works because instantiateItem returns the page view itself as the key.
		return view.equals(o);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
	}
}

// Stand-in for com.google.analytics.tracking.android.EasyTracker of the Google Analytics SDK v3
// (libGoogleAnalyticsServices). The analytics service is not served here, so it sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
	private static EasyTracker instance;

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}

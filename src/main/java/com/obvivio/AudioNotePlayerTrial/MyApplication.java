package com.obvivio.AudioNotePlayerTrial;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application. It keeps the application context so that code without a context of its
 * own (services, widget receivers) can reach one; null until the application is created.
 */
public class MyApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		return context;
	}
}

/*
 * Runs the app's real start under Robolectric and prints what the main screen shows to the test
 * output, next to a few assertions. launch builds the splash from a launcher intent, and host
 * creates the main service and registers its binder so a later bind from the app connects to it.
 * start joins them: it answers the year dialog, waits for the splash to start its next activity
 * and finish, registers the service, then builds that activity and drains the main looper. print,
 * text and texts walk the main screen's list, labels, buttons and showing dialogs.
 */
package com.obvivio.AudioNotePlayerTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.obvivio.ServicesTrial.MainService;

/**
 * The start, as the host does it: SplashScreen from the launcher intent, the year dialog answered,
 * then the MainActivity intent that the splash starts; prints what the main screen shows.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	static SplashScreen launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.obvivio.AudioNotePlayerTrial", SplashScreen.class.getName());
		return Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
	}

	/** The host's part before MainActivity starts: MainService created and bound when the app binds it. */
	static void host() {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(MainService.class.getName()).setPackage(app.getPackageName());
		MainService service = Robolectric.buildService(MainService.class, bind).create().get();
		// Robolectric only connects bindService to a service registered for a matching intent;
		// here that intent is the service's class name limited to the app's package, so the app's
		// bind must build the same one.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, MainService.class), service.onBind(bind));
	}

	/** Answers OK on the year dialog, waits for the splash and starts the activity it starts. */
	static MainActivity start() throws InterruptedException {
		SplashScreen splash = launch();
		ShadowDialog.getLatestDialog().findViewById(R.id.internetExpirationOk).performClick();
		Intent next = null;
		// The splash works off the main thread, so the loop polls every 50 ms, for up to 5
		// seconds, until the splash has both started an activity and begun finishing; the started
		// intent is kept once seen.
		for (int i = 0; i < 100 && (next == null || !splash.isFinishing()); i++) {
			Thread.sleep(50);
			if (next == null) next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The service is registered before MainActivity is built, so its bind during setup finds
		// it.
		host();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Idling runs the callbacks queued by the bind and by setup.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void startsTheMainScreenThroughTheYearDialog() throws Exception {
		MainActivity main = start();
		print(main);
		// the licence stand-in refuses: the not-licensed dialog blocks the main screen
		Dialog latest = ShadowDialog.getLatestDialog();
		assertTrue(latest.isShowing());
		// The dialog is recognised by its buy button.
		assertTrue(latest.findViewById(R.id.notlicensedBuy) != null);
	}

	@Test
	public void exitOnTheYearDialogFinishesTheSplash() throws Exception {
		SplashScreen splash = launch();
		ShadowDialog.getLatestDialog().findViewById(R.id.internetExpirationExit).performClick();
		// Exit is checked after 700 ms: by then the splash is finishing and has started nothing.
		Thread.sleep(700);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	static void print(MainActivity main) {
		System.out.println("== MainActivity");
		ListView list = (ListView) main.findViewById(R.id.current_playlist);
		// A null list is reported and the song loop is skipped, since songs then stays null.
		if (list == null) System.out.println("current list: not on screen (the view pager shows no page)");
		ListAdapter songs = list == null ? null : list.getAdapter();
		for (int i = 0; songs != null && i < songs.getCount(); i++) System.out.println("  " + songs.getItem(i));
		System.out.println("selected song: " + text(main.findViewById(R.id.selectedfile)) + "  " + text(main.findViewById(R.id.timer)));
		int[] buttons = {R.id.prev, R.id.backward, R.id.play, R.id.forward, R.id.next, R.id.takenote, R.id.shownotes, R.id.playlist, R.id.recordIcon};
		StringBuilder state = new StringBuilder("buttons:");
		for (int id : buttons) {
			View b = main.findViewById(id);
			// Each button prints as its resource name followed by on or off, for instance play=on.
			state.append(' ').append(main.getResources().getResourceEntryName(id)).append(b.isEnabled() ? "=on" : "=off");
		}
		System.out.println(state);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) System.out.println("dialog showing:" + texts(d.getWindow().getDecorView()));
		}
	}

	static String text(View v) {
		return v == null ? "" : String.valueOf(((TextView) v).getText());
	}

	static String texts(View v) {
		// A TextView prints as its text in brackets; a group recurses over its children in order,
		// and any other view adds nothing.
		if (v instanceof TextView) return " [" + ((TextView) v).getText() + "]";
		String all = "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all += texts(((ViewGroup) v).getChildAt(i));
		return all;
	}
}

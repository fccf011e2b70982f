/*
 * Checks that the settings screen saves its choices to PreferencesSettings and returns them as a
 * result, and that MainActivity and the recorder send the saved values on the next launch. open()
 * clicks the settings menu item on the calling activity, checks the request code, and builds
 * MenuEdit from the intent it would have started, so the screen sees exactly the caller's extras.
 * Results go back through direct calls to onActivityResult with the shadow's result code and
 * intent. Durations travel in intents as seconds and are stored as milliseconds: 11 becomes 11000.
 */
package com.obvivio.AudioNotePlayerTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvivio.Classes.PreferencesSettings;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuEditTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Captured when the test instance is created, so that a language change in one test can be
	 * undone before the next test.
	 */
	Locale locale = Locale.getDefault();
	MainActivity main;

	@After
	public void keepTheLocale() {
		Locale.setDefault(locale);
	}

	/** MainActivity as it starts. */
	MainActivity main() {
		StartApp.host();
		// Keeps the activity in the main field, so later calls such as main.onActivityResult reach
		// the same instance.
		return main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
	}

	/** The settings screen as the menu of MainActivity (result 6) or of the recorder (result 4) opens it. */
	static MenuEdit open(Activity from, int requestCode) {
		shadowOf(from).clickMenuItem(R.id.menu_settings);
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		// The settings screen is built from the caller's intent, so its fields start from the
		// extras the caller sent.
		return Robolectric.buildActivity(MenuEdit.class, started.intent).setup().get();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void settingsAreSavedAndMainActivityReadsThemBack() {
		MenuEdit settings = open(main(), 6);
		PreferencesSettings preference = new PreferencesSettings(app);
		// One step up for the note duration and one down for the overlap; these are saved as 11000
		// ms and 1000 ms.
		settings.findViewById(R.id.note_duration_up).performClick();
		settings.findViewById(R.id.overlap_duration_down).performClick();
		((RadioGroup) settings.findViewById(R.id.radio_yes_no_group)).check(R.id.radio_yes);
		((RadioGroup) settings.findViewById(R.id.radio_top_bottom_group)).check(R.id.radio_top);
		((RadioGroup) settings.findViewById(R.id.radio_visualizer_group)).check(R.id.radio_false);
		((SeekBar) settings.findViewById(R.id.vibration_intensity_seekbar)).setProgress(4);
		// no equalizer here: MainActivity sends no presets, so their row is hidden; the switch still shows
		assertEquals(View.GONE, settings.findViewById(R.id.eq_presets_id).getVisibility());
		((RadioGroup) settings.findViewById(R.id.radio_equalizer_group)).check(R.id.radio_eq_true);
		// the language dialog lists languages_options
		settings.findViewById(R.id.language_spinner_layout_current_id).performClick();
		Dialog languages = ShadowDialog.getLatestDialog();
		((RadioGroup) languages.findViewById(R.id.language_spinner_layout_options)).check(1);
		languages.findViewById(R.id.language_spinner_layout_ok).performClick();
		String[] options = settings.getResources().getStringArray(R.array.languages_options);
		assertEquals(options[1], ((TextView) settings.findViewById(R.id.language_spinner_layout_current)).getText().toString());
		// changing the tablet layout tells that it takes a restart
		((RadioGroup) settings.findViewById(R.id.radio_tablet_group)).check(R.id.radio_tablet_true);
		// Confirms the dialog that warns a tablet layout change needs a restart, so the choice is
		// kept.
		ShadowDialog.getLatestDialog().findViewById(R.id.finishOk).performClick();

		settings.findViewById(R.id.menu_edit_ok).performClick();
		assertEquals(11000, preference.getNoteDuration());
		assertEquals(1000, preference.getOverlapDuration());
		assertTrue(preference.getStopPlayer());
		assertTrue(preference.getAddingTop());
		assertFalse(preference.getIsVisualizerVisible());
		assertEquals(4, preference.getVibrationIntensity());
		assertEquals(1, preference.getLanguage());
		assertEquals(1, preference.getIsTabletLayoutPreference());
		assertTrue(preference.getIsEqualizerVisible());
		ShadowActivity shadow = shadowOf(settings);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertTrue(shadow.getResultIntent().getBooleanExtra("stop_player", false));

		// MainActivity takes the new values: the next settings launch carries them
		main.onActivityResult(6, shadow.getResultCode(), shadow.getResultIntent());
		assertFalse(preference.getIsEqualizerVisible()); // it can't make an equalizer here, so it turns it off
		// The relaunch carries 11 and 1, the saved 11000 ms and 1000 ms divided by 1000.
		Intent again = open(main, 6).getIntent();
		assertEquals(11, again.getIntExtra("note_duration", 0));
		assertEquals(1, again.getIntExtra("overlap_duration", 0));
		assertTrue(again.getBooleanExtra("stop_player", false));
	}

	@Test
	public void theRecorderReadsTheSavedDurationsBack() {
		main().findViewById(R.id.recordIcon).performClick();
		Intent record = shadowOf(main).getNextStartedActivityForResult().intent;
		// The recorder is built from the intent MainActivity started, so it runs with the extras
		// MainActivity sent it.
		SoundRecorderActivity recorder = Robolectric.buildActivity(SoundRecorderActivity.class, record).setup().get();
		MenuEdit settings = open(recorder, 4);
		// 7 and 3 are typed as seconds; after the result, the recorder sends them back as 7 and 3
		// when it reopens settings.
		type(settings, R.id.menu_edit_note_duration, "7");
		type(settings, R.id.menu_edit_overlap_duration, "3");
		settings.findViewById(R.id.menu_edit_ok).performClick();
		recorder.onActivityResult(4, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		Intent again = open(recorder, 4).getIntent();
		assertEquals(7, again.getIntExtra("note_duration", 0));
		assertEquals(3, again.getIntExtra("overlap_duration", 0));
	}

	@Test
	public void aDurationThatIsIntegerRejectsIsRefused() {
		MenuEdit settings = open(main(), 6);
		// -3 is refused, and the toast names the note duration.
		type(settings, R.id.menu_edit_note_duration, "-3");
		settings.findViewById(R.id.menu_edit_ok).performClick();
		assertEquals(settings.getString(R.string.menuedit_note_duration), ShadowToast.getTextOfLatestToast());
		type(settings, R.id.menu_edit_note_duration, "12");
		// 12 is accepted but "2s" is not, so the toast names the overlap and the screen stays
		// open.
		type(settings, R.id.menu_edit_overlap_duration, "2s");
		settings.findViewById(R.id.menu_edit_ok).performClick();
		assertEquals(settings.getString(R.string.menuedit_overlap_duration), ShadowToast.getTextOfLatestToast());
		assertFalse(settings.isFinishing());
		// the note duration is written before the overlap is checked; the overlap is not
		PreferencesSettings preference = new PreferencesSettings(app);
		// The 12 seconds are stored as 12000 ms although OK failed, while the overlap stays at
		// 2000 ms.
		assertEquals(12000, preference.getNoteDuration());
		assertEquals(2000, preference.getOverlapDuration());
	}
}

/*
 * Robolectric tests drive NestedShowNotesActivity through the intent the notes lists start it
 * with: a file path, a start position in ms as a double, and a note text. Each test gives
 * ShadowMediaPlayer a 60000 ms duration for the path and recreates the database before building
 * the activity. The helpers idle() and position() move the paused main looper's clock and read the
 * activity's static player. The tests rely on that static field being set once setup() returns.
 */
package com.obvivio.AudioNotePlayerTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obvivio.Classes.PreferencesSettings;
import com.obvivio.Databases.DatabaseConnector;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class NestedShowNotesActivityTest {

    /**
     * Advances the main looper clock by ms and runs every task posted to run within that span;
     * idle(0) runs only tasks that are already due, such as a posted seek.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int position() {
        // Reads the static MediaPlayer the activity creates, so it is only valid after setup() has
        // run.
        return NestedShowNotesActivity.mp.getCurrentPosition();
    }

    @Test
    public void playsTheNotesFileFromASecondBeforeItShowsTheNoteAndReturns() {
        String song = "/music/song.mp3";
        // The 60000 ms duration keeps the start at 30000 and the ±4000 and −16000 steps below
        // inside the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(60000, 0));
        DatabaseConnector db = new DatabaseConnector(RuntimeEnvironment.getApplication());
        db.recreate();
        // a note taken after the cut-off: its text is stored as null and reads ""
        db.insertPolelist(null, song, 30000, 60000, 0, 0);
        // as the notes lists start it
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NestedShowNotesActivity.class).putExtra("current_file", song)
                .putExtra("seekbar_progress", 30000.0).putExtra("current_note", "");
        // setup() runs create, start and resume, so playback has begun before the first assertion.
        ActivityController<NestedShowNotesActivity> controller = Robolectric.buildActivity(NestedShowNotesActivity.class, start).setup();
        Activity nested = controller.get();
        assertTrue(NestedShowNotesActivity.mp.isPlaying());
        // The intent asks for 30000 ms and playback begins one second earlier, so the position
        // lies in 29000..29999 and integer division by 1000 gives 29.
        assertEquals(29, position() / 1000);
        // The note layout is only expected to be visible after about a second of playback, so 1100
        // ms is idled before checking it.
        idle(1100);
        assertEquals(View.VISIBLE, nested.findViewById(R.id.toast_layout_root).getVisibility());

        // The play button toggles, so this click pauses; a paused player keeps the position fixed
        // for the exact seek checks below.
        nested.findViewById(R.id.nested_show_notes_play).performClick();
        assertFalse(NestedShowNotesActivity.mp.isPlaying());
        int paused = position();
        nested.findViewById(R.id.forward).performClick();
        idle(0);
        // Forward moves exactly 4000 ms, and backward then cancels it, returning to the paused
        // position.
        assertEquals(paused + 4000, position());
        nested.findViewById(R.id.backward).performClick();
        idle(0);
        assertEquals(paused, position());
        // holding back repeats every 100 ms after half a second: 3 steps by 700 ms, one more on release
        View backward = nested.findViewById(R.id.backward);
        // Touch events need uptime-based timestamps so the view's long-press timing lines up with
        // the looper clock advanced by idle().
        long now = SystemClock.uptimeMillis();
        backward.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(750);
        backward.dispatchTouchEvent(MotionEvent.obtain(now, now + 750, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(100);
        // Repeats fire at 500, 600 and 700 ms, and the release adds one more step: four steps of
        // 4000 ms give 16000.
        assertEquals(paused - 16000, position());
        nested.findViewById(R.id.nested_show_notes_play).performClick();
        assertTrue(NestedShowNotesActivity.mp.isPlaying());

        // Back finishes the activity with RESULT_OK for the list that started it.
        nested.onBackPressed();
        assertTrue(nested.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(nested).getResultCode());
        // Runs the remaining lifecycle so the activity's teardown code executes after the back
        // press.
        controller.pause().stop().destroy();
    }

    @Test
    @Config(shadows = MainActivityNotesTest.DeviceEqualizer.class)
    public void equalizerShowsABarForEachBandWhenItIsOn() {
        String song = "/music/song.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(60000, 0));
        new DatabaseConnector(RuntimeEnvironment.getApplication()).recreate();
        PreferencesSettings preference = new PreferencesSettings(RuntimeEnvironment.getApplication());
        // Both flags are set so the equalizer counts as available and shown; the test expects one
        // child view per band in R.id.equalizer, five in all.
        preference.setIsEqualizerAvailable(true);
        preference.setIsEqualizerVisible(true);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NestedShowNotesActivity.class).putExtra("current_file", song)
                .putExtra("seekbar_progress", 0.0).putExtra("current_note", "");
        Activity nested = Robolectric.buildActivity(NestedShowNotesActivity.class, start).setup().get();
        assertEquals(5, ((ViewGroup) nested.findViewById(R.id.equalizer)).getChildCount());
    }
}

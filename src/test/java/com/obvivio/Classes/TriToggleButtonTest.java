/*
 * Taps a three-state toggle button three times and records getState() from its click listener.
 * This checks that the state has already advanced when the listener runs and that it wraps from 2
 * back to 0.
 */
package com.obvivio.Classes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obvivio.AudioNotePlayerTrial.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TriToggleButtonTest {

    @Test
    public void tapMovesToNextStateBeforeTheListenerRuns() {
        final TriToggleButton button = new TriToggleButton(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        final List<Integer> seen = new ArrayList<Integer>();
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                seen.add(button.getState());
            }
        });
        // After the first tap getState() is 1, and the drawable state then holds R.attr.state_two,
        // which the loop below looks for.
        button.performClick();
        boolean drawsStateTwo = false;
        for (int s : button.getDrawableState()) {
            drawsStateTwo |= s == R.attr.state_two;
        }
        assertTrue(drawsStateTwo);
        button.performClick();
        button.performClick();
        // The states 1, 2 and 0 in turn show that the button starts at 0 and cycles through three
        // values.
        assertArrayEquals(new Object[] { 1, 2, 0 }, seen.toArray());
    }
}

/*
 * Feeds four long flings and one short one to the dialog gesture filter and checks the swipe codes
 * it reports: left 3, right 4, up 1 and down 2, with nothing for the short fling.
 */
package com.obvivio.Classes;

import static org.junit.Assert.assertArrayEquals;

import android.app.Dialog;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogSimpleGestureFilterTest {

    @Test
    public void flingBecomesDirectionCode() {
        final List<Integer> swipes = new ArrayList<Integer>();
        DialogSimpleGestureFilter filter = new DialogSimpleGestureFilter(
                new Dialog(RuntimeEnvironment.getApplication()),
                new DialogSimpleGestureFilter.SimpleGestureListener() {
                    public void onSwipe(int direction) {
                        swipes.add(direction);
                    }

                    public void onDoubleTap() {
                    }
                });
        // left, right, up, down, then a fling too short to count
        float[][] moves = { { -300, 0 }, { 300, 0 }, { 0, -300 }, { 0, 300 }, { -5, 0 } };
        for (float[] m : moves) {
            MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 400, 0);
            MotionEvent up = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 400 + m[0], 400 + m[1], 0);
            // Each fling starts at (400, 400) and ends 100 ms later, offset by the move, with
            // velocities ten times the offset; for example, -300 px gives -3000 px/s.
            filter.onFling(down, up, m[0] * 10, m[1] * 10);
        }
        // Only four codes arrive for five flings, so the filter reports nothing for the 5-pixel
        // move at -50 px/s.
        assertArrayEquals(new Object[] { 3, 4, 1, 2 }, swipes.toArray());
    }
}

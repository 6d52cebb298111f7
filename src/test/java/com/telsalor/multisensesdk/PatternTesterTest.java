/*
 * Checks that a pattern drawn on a mounted MSPatternView reaches JS as a patternResult event, and
 * that the view manager's resetScreen clears the drawing. The test mounts the view under a tag,
 * initialises the pattern tester against that tag and begins the test. It then feeds touch events
 * to the lock view and waits for the event that the harness records.
 */
package com.telsalor.multisensesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.andrognito.patternlockview.PatternLockView;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PatternTesterTest {
    /**
     * The view's React tag; initTester and resetScreen both find the view by it.
     */
    private static final int TAG = 7;

    /** Draws the cells (row, column pairs) as one stroke. */
    private static void draw(PatternLockView view, int... cells) {
        long t = SystemClock.uptimeMillis();
        // Cells come as (row, column) pairs, so the loop steps by two: the first pair gets
        // ACTION_DOWN, the last gets ACTION_UP and any pair between gets ACTION_MOVE.
        for (int i = 0; i < cells.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == cells.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each touch lands at the centre of its cell on a 3x3 grid; for column 1 on a
            // 300-pixel-wide view, x = 1.5 * 300 / 3 = 150.
            float x = (cells[i + 1] + 0.5f) * view.getWidth() / 3, y = (cells[i] + 0.5f) * view.getHeight() / 3;
            MotionEvent event = MotionEvent.obtain(t, t + i, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void drawnPatternArrivesAsEventAndResetClearsIt() throws Exception {
        TestSetup.resetSingletons();
        ReactHarness host = new ReactHarness();
        MSPatternView view = (MSPatternView) host.mount("MSPatternView", TAG);
        MSPatternTestManager pattern = host.module("MSPatternTestManager");
        ReactHarness.TestPromise init = new ReactHarness.TestPromise();
        pattern.initTester(TAG, init);
        init.settle();
        pattern.beginTest(new ReactHarness.TestPromise());
        ReactHarness.idle();

        PatternLockView lock = view.getFragment().patternView();
        // Touch positions are derived from the laid-out size, so a zero width would put every
        // touch at the origin.
        assertTrue(lock.getWidth() > 0);
        // Cells (0,0), (1,0), (2,0), (2,1) run down the left column and then one step right;
        // numbered 1 to 9 row by row they are 1, 4, 7, 8, which gives pattern 1478.
        draw(lock, 0, 0, 1, 0, 2, 0, 2, 1);
        ReactHarness.await(() -> !host.events.isEmpty());
        assertEquals("patternResult", host.events.get(0)[0]);
        ReadableMap data = (ReadableMap) host.events.get(0)[1];
        assertTrue(data.isNull("error"));
        assertEquals("1478", data.getMap("result").getString("pattern"));
        assertEquals("1478", ((MSPatternTestResult) ReactUtils.toObj(data.getMap("result"))).pattern);

        assertEquals(4, lock.getPattern().size());
        ((MSPatternViewManagerMethods) host.module("MSPatternViewManager")).resetScreen(TAG);
        ReactHarness.idle();
        assertTrue(lock.getPattern().isEmpty());
    }
}

/*
 * Tests ProgressionUtil's last-element results, including steps pointing away from the end,
 * numeric limits, and a zero step.
 */
package math.progression;

import static org.junit.Assert.*;

import org.junit.Test;

public class ProgressionUtilTest {

    @Test
    public void lastInProgressionGivesLastReachedElement() {
        // Rising 0, 3, 6, 9 stops before passing 10; falling 10, 7, 4, 1 stops at 1.
        assertEquals(9, ProgressionUtil.lastInProgression(0, 10, 3));
        assertEquals(1, ProgressionUtil.lastInProgression(10, 0, -3));
        // A step pointing away from the end expects the end itself: 0 here, 10 on the next line.
        assertEquals(0, ProgressionUtil.lastInProgression(10, 0, 3));
        assertEquals(10, ProgressionUtil.lastInProgression(0, 10, -3));
        // The spans 2^32-1 and 2^64-1 are multiples of 3, so each limit itself is reached.
        assertEquals(Integer.MAX_VALUE, ProgressionUtil.lastInProgression(Integer.MIN_VALUE, Integer.MAX_VALUE, 3));
        assertEquals(Long.MIN_VALUE, ProgressionUtil.lastInProgressionLong(Long.MAX_VALUE, Long.MIN_VALUE, -3L));
    }

    @Test(expected = IllegalArgumentException.class)
    public void zeroStepIsRefused() {
        ProgressionUtil.lastInProgression(0, 10, 0);
    }
}

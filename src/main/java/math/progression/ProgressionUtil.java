/*
 * For int and long, computes the last value a stepped progression actually reaches at or before
 * its end bound. floorMod keeps remainders non-negative, and stepDifference takes the gap between
 * two values modulo the step. lastInProgression then subtracts that gap from end for positive
 * steps or adds it for negative ones.
 */
package math.progression;

public abstract class ProgressionUtil {
    private static final int floorMod(int value, int divisor) {
        int tmp = value % divisor;
        // Java's % takes the sign of the dividend; adding the divisor turns -7 % 3 = -1 into 2.
        return tmp >= 0 ? tmp : tmp + divisor;
    }

    private static final long floorModLong(long value, long divisor) {
        long tmp = value % divisor;
        return tmp >= 0 ? tmp : tmp + divisor;
    }

    private static final int stepDifference(int first, int second, int step) {
        int der0 = floorMod(first, step);
        int der1 = floorMod(second, step);
        // Reducing each operand first keeps der0 - der1 strictly between -step and step, so the
        // subtraction cannot overflow.
        return floorMod(der0 - der1, step);
    }

    private static final long stepDifferenceLong(long first, long second, long step) {
        long der0 = floorModLong(first, step);
        long der1 = floorModLong(second, step);
        return floorModLong(der0 - der1, step);
    }

    // Last element reached when stepping from start towards end with the given step.
    public static final int lastInProgression(int start, int end, int step) {
        if (step > 0) {
            if (start < end) {
                // For start 1, end 10 and step 4: (10 mod 4 - 1 mod 4) mod 4 = 1, so the result is
                // 9, the last of 1, 5, 9.
                return end - stepDifference(end, start, step);
            } else {
                return end;
            }
        } else if (step < 0) {
            if (start > end) {
                return end + stepDifference(start, end, -step);
            } else {
                return end;
            }
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }

    public static final long lastInProgressionLong(long start, long end, long step) {
        if (step > 0L) {
            if (start < end) {
                return end - stepDifferenceLong(end, start, step);
            } else {
                return end;
            }
        } else if (step < 0L) {
            if (start > end) {
                return end + stepDifferenceLong(start, end, -step);
            } else {
                return end;
            }
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }
}

package math;

import java.math.RoundingMode;
import java.util.Objects;

/**
 * Static method for dividing long values by 64 with a given rounding mode.
 *
 */
public final class LongRounding {
    /**
     * Returns the {@code long} value that is equal to {@code x / 64}, rounded using the specified rounding mode.
     *
     * @throws ArithmeticException if {@code mode == UNNECESSARY} and {@code x} is not an integer multiple of 64.
     */
    @SuppressWarnings("fallthrough")
    public static long divideRounded(long x, RoundingMode mode) {
        Objects.requireNonNull(mode);
        // The divisor is the constant 64, so no zero check is needed; truncation toward zero gives
        // the DOWN result.
        long div = x / 64;
        long rem = x - 64 * div; // equal to x % 64

        if (rem == 0) {
            return div;
        }

        /*
         * Normal Java division rounds towards 0, consistently with RoundingMode.DOWN. We just have to deal with the cases where
         * rounding towards 0 is wrong, which typically depends on the sign of x / 64.
         */
        int signum = 1 | (int) ((x ^ 64) >> (Long.SIZE - 1));
        // signum above takes the sign of x because 64 is positive; the int cast keeps -1 or 0
        // unchanged.
        boolean increment = false;
        switch (mode) {
            case UNNECESSARY:
                // rem is nonzero at this point, so this branch always throws.
                if (rem != 0) {
                    throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                }
                break;
            case DOWN:
                break;
            case UP:
                increment = true;
                break;
            case CEILING:
                increment = signum > 0;
                break;
            case FLOOR:
                increment = signum < 0;
                break;
            case HALF_EVEN:
            case HALF_DOWN:
            case HALF_UP:
                long absRem = Math.abs(rem);
                // Example x = -100: div = -1, rem = -36; 36 against 64 - 36 = 28 gives 8 > 0, so
                // the HALF modes and FLOOR return -2 and CEILING returns -1.
                long cmpRemToHalfDivisor = absRem - (Math.abs(64) - absRem);
                // subtracting two nonnegative longs can't overflow
                // cmpRemToHalfDivisor has the same sign as compare(abs(rem), 64 / 2).
                if (cmpRemToHalfDivisor == 0) { // exactly on the half mark
                    increment = (mode == RoundingMode.HALF_UP) | ((mode == RoundingMode.HALF_EVEN) & ((div & 1) != 0));
                } else {
                    increment = cmpRemToHalfDivisor > 0; // closer to the UP value
                }
                break;
            default:
                throw new AssertionError();
        }
        return increment ? div + signum : div;
    }
}

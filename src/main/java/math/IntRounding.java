package math;

import java.math.RoundingMode;
import java.util.Objects;

/**
 * Static methods for integer division and binary logarithms rounded with a given rounding mode.
 *
 */
public final class IntRounding {
    /**
     * Returns the {@code int} value that is equal to {@code x / y}, rounded using the specified rounding mode.
     *
     * @throws ArithmeticException if {@code y == 0}, or if {@code mode == UNNECESSARY} and {@code x} is not an integer
     * multiple of {@code y}.
     */
    @SuppressWarnings("fallthrough")
    public static int divideRounded(int x, int y, RoundingMode mode) {
        // Exactly the x and y checks sit before any arithmetic: a null mode throws even when no
        // rounding is needed, and y == 0 throws ArithmeticException.
        Objects.requireNonNull(mode);
        if (y == 0) {
            throw new ArithmeticException("/ by zero");
        }
        // Java division truncates toward zero, so div is already the DOWN result; every other mode
        // moves it by at most one step of signum.
        int div = x / y;
        int rem = x - y * div; // equal to x % y

        // An exact quotient needs no rounding, so every mode, UNNECESSARY included, returns div
        // unchanged.
        if (rem == 0) {
            return div;
        }

        /*
         * Normal Java division rounds towards 0, consistently with RoundingMode.DOWN. We just have to deal with the cases where
         * rounding towards 0 is wrong, which typically depends on the sign of x / y.
         */
        int signum = 1 | ((x ^ y) >> (Integer.SIZE - 1));
        // signum above is -1 when x and y differ in sign and 1 otherwise; x is nonzero here
        // because rem is.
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
                int absRem = Math.abs(rem);
                // Example x = -7, y = 2: div = -3, rem = -1, signum = -1; absRem and abs(y) -
                // absRem are both 1, a tie, so HALF_EVEN and HALF_UP give -4 and HALF_DOWN keeps
                // -3.
                int cmpRemToHalfDivisor = absRem - (Math.abs(y) - absRem);
                // subtracting two nonnegative ints can't overflow
                // cmpRemToHalfDivisor has the same sign as compare(abs(rem), abs(y) / 2).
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

    /**
     * Returns the binary logarithm of {@code x}, rounded according to the specified rounding mode.
     *
     * @throws IllegalArgumentException if {@code x <= 0}
     * @throws ArithmeticException if {@code mode} is {@link RoundingMode#UNNECESSARY} and {@code x} is not a power of two
     */
    @SuppressWarnings("fallthrough")
    public static int log2(int x, RoundingMode mode) {
        // Non-positive x is rejected before the mode is read; a null mode then fails in the switch
        // with NullPointerException.
        if (x <= 0) {
            throw new IllegalArgumentException(new StringBuilder("x (").append(x).append(") must be > 0").toString());
        }
        switch (mode) {
            case UNNECESSARY:
                if (x > 0 & ((x - 1) & x) != 0) {
                    // x is not a power of 2
                    throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                }
            // fall through
            case DOWN:
            case FLOOR:
                // Example: x = 5 has 29 leading zeros, giving 31 - 29 = 2.
                return (Integer.SIZE - 1) - Integer.numberOfLeadingZeros(x);

            case UP:
            case CEILING:
                // Using x - 1 keeps exact powers of two in place: x = 4 gives 32 - 30 = 2, x = 5
                // gives 32 - 29 = 3, x = 1 gives 32 - 32 = 0.
                return Integer.SIZE - Integer.numberOfLeadingZeros(x - 1);

            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN:
                // Since sqrt(2) is irrational, log2(x) - logFloor cannot be exactly 0.5
                int leadingZeros = Integer.numberOfLeadingZeros(x);
                // x > 0 means at least one leading zero, so cmp is nonnegative and x - cmp fits in
                // an int as lessThanBranchFree requires.
                int cmp = MAX_POWER_OF_SQRT2_UNSIGNED >>> leadingZeros;
                // floor(2^(logFloor + 0.5))
                int logFloor = (Integer.SIZE - 1) - leadingZeros;
                // Adds 1 when cmp < x, that is when x lies above the half-power threshold; no tie
                // is possible, so the three HALF modes agree.
                return logFloor + lessThanBranchFree(cmp, x); // 0 or 1

            default:
                throw new AssertionError();
        }
    }

    /** The biggest half power of two that can fit in an unsigned int. */
    static final int MAX_POWER_OF_SQRT2_UNSIGNED = 0xB504F333;

    /**
     * Returns {@code 1} if {@code x < y} as unsigned integers, and {@code 0} otherwise. Assumes that {@code x - y} fits into a signed int. The implementation is branch-free.
     */
    private static int lessThanBranchFree(int x, int y) {
        // The two complements cancel; the unsigned shift moves the sign bit of x - y into bit 0.
        return ~~(x - y) >>> (Integer.SIZE - 1);
    }
}

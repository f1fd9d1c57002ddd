/*
 * Range-checks boxed integral numbers against inclusive long bounds.
 */
package number.validation;

import app.helper.CommonUtils;

import java.util.HashSet;

public final class LongRangeValidator extends NumberValidator {

    /**
     * Only these four classes pass. Float, Double, BigInteger and any other Number fail before the
     * range test.
     */
    private static final HashSet ALLOWED_TYPES = new HashSet();

    static {
        ALLOWED_TYPES.add(Byte.class);
        ALLOWED_TYPES.add(Short.class);
        ALLOWED_TYPES.add(Integer.class);
        ALLOWED_TYPES.add(Long.class);
    }

    private final long min;
    private final long max;

    public LongRangeValidator(long min, long max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public final void check(Number number) {
        if (!ALLOWED_TYPES.contains(number.getClass())) {
            CommonUtils.throwIllegalArgument("The data type "+number.getClass().getSimpleName()+" is not supported yet");
            return;
        }

        // Widening to long is exact for all four allowed types. With bounds -5 and 5, a Byte 5
        // passes and a Long 6 fails.
        final long value = number.longValue();

        if (value < min || value > max) {
            CommonUtils.throwIllegalArgument("Number out of Range");
        }
    }
}

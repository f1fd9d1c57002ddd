/*
 * Accepts only a BigInteger, checking it against inclusive bounds.
 */
package number.validation;

import app.helper.CommonUtils;

import java.math.BigInteger;

public final class BigIntegerRangeValidator extends NumberValidator {

    private final BigInteger min;
    private final BigInteger max;

    public BigIntegerRangeValidator(BigInteger min, BigInteger max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public final void check(Number number) {
        if (!(number instanceof BigInteger)) {
            CommonUtils.throwIllegalArgument("Only supported BigInteger");
            return;
        }
        final BigInteger bi = (BigInteger) number;
        // Both ends are inclusive: with bounds 0 and 10, the value 10 passes and 11 is rejected.
        if (bi.compareTo(min) < 0 || bi.compareTo(max) > 0) {
            CommonUtils.throwIllegalArgument("Number out of Range");
        }
    }
}

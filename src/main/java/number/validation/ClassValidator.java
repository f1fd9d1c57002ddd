/*
 * Accepts a Number only when its runtime class is exactly the configured type.
 */
package number.validation;

import app.helper.CommonUtils;

public final class ClassValidator extends NumberValidator {

    private final Class<?> type;

    public ClassValidator(Class<?> type) {
        this.type = type;
    }

    @Override
    public final void check(Number number) {
        // The test is exact class equality, so Number.class as the type rejects every Integer.
        if (number.getClass() != type) {
            CommonUtils.throwIllegalArgument("Only supported " + type.getSimpleName());
        }
    }
}

/*
 * Provides the validation template: validate rejects null and passes anything else to the subclass
 * check.
 */
package number.validation;

import app.helper.CommonUtils;

public abstract class NumberValidator {

    public final void validate(Number number) {
        if (number == null) {
            CommonUtils.throwIllegalArgument("Number should not be null");
            return;
        }
        // Reached only with a non-null argument, so subclasses need no null test of their own.
        check(number);
    }

    protected abstract void check(Number number);
}

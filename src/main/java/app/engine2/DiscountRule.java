package app.engine2;

import java.util.ArrayList;

/**
 * Rule of the credit-card offer notices (code 0FFF4EFF#). It adds no checks of its own to
 * BaseRule's length checks and keeps the entries as recognised.
 */
public final class DiscountRule extends BaseRule {

    public DiscountRule(final ServiceNode node) {
        super(node);
    }

    @Override
    public final boolean checkTriple(final String key, final String value, final String nextKey) {
        return true;
    }

    @Override
    public final boolean checkFields(final RecognizeSession c, final ArrayList<EntryList.Entry> fields) {
        return true;
    }

    @Override
    public final boolean normalize(final RecognizeSession c, final ArrayList<EntryList.Entry> fields) {
        return false;
    }
}

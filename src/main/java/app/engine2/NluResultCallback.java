package app.engine2;

import java.util.ArrayList;

/**
 * Rule of the water-fee notices (code 0DFF60FF, node names ending in 水费通知). waterFeeNotice is
 * set when the node is attached. It adds no checks of its own to BaseRule's length checks.
 */
public final class NluResultCallback extends BaseRule {
    public boolean waterFeeNotice;

    public NluResultCallback(final ServiceNode node) {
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

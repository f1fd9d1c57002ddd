package textfilter;

import app.engine2.KeyValue;
import types.TypeToken2;

import java.util.List;

/**
 * Carries the List<KeyValue> type for reading replace rules from JSON.
 */
public final class ReplaceRuleListType extends TypeToken2<List<KeyValue>> {
}

/*
 * Gson type token for a list of KeyValue replacement rules.
 */
package textfilter;

import app.engine2.KeyValue;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class ReplaceRuleListType extends TypeToken<List<KeyValue>> {
}

/*
 * Gson type token that lets RegexRangeFilter parse its pattern list.
 */
package textfilter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListType extends TypeToken<List<String>> {
}

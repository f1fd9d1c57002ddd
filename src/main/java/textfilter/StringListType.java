package textfilter;

import types.TypeToken2;

import java.util.List;

/**
 * Carries the List<String> type for reading the filter's JSON pattern list.
 */
public final class StringListType extends TypeToken2<List<String>> {
}

package app.engine2;

/**
 * Passed to BaseRule.filterByName to skip entries that were discarded for any reason other than
 * repetition.
 */
public final class RecordFilter {
}

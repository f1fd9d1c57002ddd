package com.android.calendar.agenda;

/**
 * Interface class.
 */
public interface ISearchAgenda {
    /**
     * Search by query suggestion.
     *
     * @param query param query
     */
    void search(String query);

    /**
     * Search result.
     */
    void reQueryData();
}

/*
 * Callbacks an event list item uses to remove itself or request a recommended card.
 */
package com.android.calendar.month;

public interface AdapterInterface {
    void removeItem(int position);

    void recommend(int position, int cardId, int type);
}

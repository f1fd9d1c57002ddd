/*
 * Listener reporting either a dismissal or a selected string value.
 */
package com.android.calendar.agenda;

public interface AgendaCallback {
    void onDismiss();

    void onSelected(String selected);
}

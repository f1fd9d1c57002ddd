/*
 * Contract for a recipient token: its text, value, source chip, time, validity and done state.
 */
package app.span;

import app.chip.RecipientChip;

public interface Token {

    int getState();

    String getText();

    String getValue();

    void setValue(String value);

    RecipientChip getEntry();

    long getTime();

    boolean isValid();

    void markDone();
}

package com.android.calendar;

/**
 * Carries the object that a completion callback reports to (MessageParserEngine keeps one for the
 * TED engine's init callbacks, which read owner). kind tells which report it stands for.
 */
public final class DialogCancelListener {
    public final Object owner;
    public final int kind;

    public DialogCancelListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }
}

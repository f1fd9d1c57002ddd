package statemachine;

import android.os.Message;

/**
 * A state of the chips' hierarchical state machine (chips.DiscardPactListener): entered and left
 * on transitions; processMessage answers false to hand the message on to the parent state.
 */
public interface ChipState {
    void enter();

    void exit();

    boolean processMessage(Message msg);

    String getName();
}

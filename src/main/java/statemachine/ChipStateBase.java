package statemachine;

import android.os.Message;

/** A state that does nothing on enter and exit, handles no message, and is named by its class. */
public abstract class ChipStateBase implements ChipState {
    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean processMessage(Message msg) {
        return false;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }
}

package com.android.calendar.chips;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Optional;

import statemachine.ChipState;

/**
 * A small hierarchical state machine on a looper: a message goes to the current state, and up
 * through its parents while they answer false. A transition requested while a message is handled
 * runs after it (exits up to the common parent, then enters down to the target), and then the
 * deferred messages are handled again first, in the order they were deferred.
 */
public abstract class DiscardPactListener {
    private final Handler handler;
    private final HashMap<ChipState, ChipState> parents = new HashMap<>();
    private final ArrayList<Message> deferred = new ArrayList<>();
    private ChipState initialState;
    private ChipState currentState;
    private ChipState destination;

    protected DiscardPactListener(Looper looper) {
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                processMessage(msg);
            }
        };
    }

    protected final void addState(ChipState state) {
        parents.put(state, null);
    }

    protected final void addChildState(ChipState child, ChipState parent) {
        parents.put(child, parent);
    }

    protected final void setInitialState(ChipState state) {
        initialState = state;
    }

    /** Enters the initial state and its parents, outermost first. */
    public final void start() {
        if (initialState == null || currentState != null) {
            return;
        }
        ArrayList<ChipState> chain = chainOf(initialState);
        for (int i = chain.size() - 1; i >= 0; i--) {
            chain.get(i).enter();
        }
        currentState = initialState;
    }

    public final void sendMessage(int what) {
        handler.sendMessage(handler.obtainMessage(what));
    }

    /** The same as {@link #sendMessage(int)}, as the chip builder task posts its events. */
    public final void handleEvent(int what) {
        sendMessage(what);
    }

    public final void sendMessageWithArgs(int what, Object[] args) {
        handler.sendMessage(handler.obtainMessage(what, args));
    }

    /** Keeps a copy of msg; it is handled again after the next transition. */
    public final void deferMessage(Message msg) {
        deferred.add(Message.obtain(msg));
    }

    /** The target is entered once the message being handled is done. */
    public final void transitionTo(ChipState state) {
        destination = state;
    }

    public final Optional<ChipState> getCurrentState() {
        return Optional.ofNullable(currentState);
    }

    private void processMessage(Message msg) {
        if (currentState == null) {
            return;
        }
        ChipState state = currentState;
        while (state != null && !state.processMessage(msg)) {
            state = parents.get(state);
        }
        performTransition();
    }

    private void performTransition() {
        ChipState target = destination;
        destination = null;
        if (target == null) {
            return;
        }
        ArrayList<ChipState> targetChain = chainOf(target);
        ChipState state = currentState;
        while (state != null && !targetChain.contains(state)) {
            state.exit();
            state = parents.get(state);
        }
        int common = state == null ? targetChain.size() : targetChain.indexOf(state);
        for (int i = common - 1; i >= 0; i--) {
            targetChain.get(i).enter();
        }
        currentState = target;
        // Deferred messages go back to the front of the queue, keeping their order.
        for (int i = deferred.size() - 1; i >= 0; i--) {
            handler.sendMessageAtFrontOfQueue(deferred.get(i));
        }
        deferred.clear();
    }

    /** state, its parent, its grandparent, ... */
    private ArrayList<ChipState> chainOf(ChipState state) {
        ArrayList<ChipState> chain = new ArrayList<>();
        for (ChipState s = state; s != null; s = parents.get(s)) {
            chain.add(s);
        }
        return chain;
    }
}

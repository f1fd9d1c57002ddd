/*
 * Keeps a current and a previous State under the object lock and tells weakly held listeners about
 * each real change. transferTo ignores a request for the state already held. Otherwise it moves
 * current into last, stores the new state and calls each listener whose referent is still alive
 * with the old and new values, all while still holding the lock. Callers must keep their listener
 * strongly reachable themselves, since only WeakReference wrappers are stored.
 */
package com.hihonor.calendar.ocr.screenshot.voiceball;

import com.hihonor.calendar.common.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * voice state manager
 *
 */
public class VoiceStateManager {
    private static final String TAG = "VoiceStateManager";

    private ArrayList<WeakReference<StateChangeListener>> mListenerRefs = new ArrayList<>(0);

    /**
     * Null until resetState or the first transferTo runs; resetState sets both this and mLastState
     * to NONE.
     */
    private State mCurrentState;
    private State mLastState;

    public interface StateChangeListener {
        void onStateChanged(State lastState, State newState);
    }

    /**
     * State definition
     *
     */
    public enum State {
        STATIC(-2),
        NONE(-1), // initial state
        STATE_SILENT_ANIM(2);

        private int index;

        State(int index) {
            this.index = index;
        }

        public int getState() {
            return index;
        }

        public String toString() {
            return name() + "(" + index + ")";
        }
    }

    public enum AnimState {
        NONE_ANIM(Integer.MAX_VALUE),
        ANIM_HELLO(1),
        ANIM_SILENT(2);

        int index;

        AnimState(int index) {
            this.index = index;
        }

        /**
         * A lower index comes first, so ANIM_HELLO.before(ANIM_SILENT) is true (1 < 2), and
         * NONE_ANIM, at Integer.MAX_VALUE, comes after every other value.
         */
        public boolean before(AnimState state) {
            return this.index < state.index;
        }
    }

    public synchronized void resetState() {
        mLastState = State.NONE;
        mCurrentState = State.NONE;
    }

    public synchronized void transferTo(State state) {
        if (mCurrentState == state) {
            Log.info(TAG, "has been in state : " + state + ", no need transfer to");
            return;
        }

        Log.info(TAG, "transferTo from " + mCurrentState + " to " + state);

        mLastState = mCurrentState;

        mCurrentState = state;

        int listenerCounts = mListenerRefs.size();
        for (int i = 0; i < listenerCounts; i++) {
            WeakReference<StateChangeListener> listenerRef = mListenerRefs.get(i);
            StateChangeListener listener = listenerRef.get();

            if (listener != null) {
                listener.onStateChanged(mLastState, mCurrentState);
            } else {
                // Cleared references are not removed from the list; they are skipped with this
                // warning on every transfer.
                Log.warn(TAG, "onStateChange, listener is null");
            }
        }
    }

    public synchronized State getCurrentState() {
        return mCurrentState;
    }

    public synchronized State getLastState() {
        return mLastState;
    }

    public synchronized void registerStateChangeListener(
            WeakReference<StateChangeListener> listenerRef) {
        // WeakReference does not override equals, so duplicates are detected by identity of the
        // wrapper object, and the same wrapper must be passed to unregister.
        if (listenerRef == null || mListenerRefs.contains(listenerRef)) {
            Log.warn(TAG, "registerStateChangeListener, listener is null");
            return;
        }
        mListenerRefs.add(listenerRef);
    }

    public synchronized void unRegisterStateChangeListener(
            WeakReference<StateChangeListener> listenerRef) {
        if (listenerRef == null) {
            Log.warn(TAG, "unRegisterStateChangeListener, listener is null");
            return;
        }

        mListenerRefs.remove(listenerRef);
    }
}

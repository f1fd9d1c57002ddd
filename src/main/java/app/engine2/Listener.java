package app.engine2;

/**
 * Receivers of a rule's matches.
 */
public interface Listener {
    /**
     * Takes the matches of one rule instead of the session's root node.
     */
    interface Callback {
        void onResult(EntryList result);
    }
}

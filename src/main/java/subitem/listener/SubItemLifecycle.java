/*
 * Declares two callbacks, onStart2 and onStop2, for implementers to handle.
 */
package subitem.listener;

public interface SubItemLifecycle {
    void onStart2();
    void onStop2();
}

/*
 * Deprecated callback pair, told when something starts and when it stops.
 */
package app.listener2;

@Deprecated
public interface StatusListener {
    void onStart();

    void onStop();
}

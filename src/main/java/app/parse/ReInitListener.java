package app.parse;

/**
 * Listener for a re-initialisation of the SMS parser engine, handed to TedSdk.setOnReInitListener.
 */
public interface ReInitListener {
}

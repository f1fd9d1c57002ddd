package callback;

/**
 * Listener for hot-spot downloads that the update scheduler accepts; it calls nothing on it.
 */
public interface DownableListener {
}

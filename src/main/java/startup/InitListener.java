package startup;

/**
 * Listener handed to the update scheduler's init; the scheduler keeps it but calls nothing on it.
 */
public interface InitListener {
}

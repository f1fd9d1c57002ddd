package brarovio;

/**
 * Checked exception for malformed scene XML and for parameter lookup or conversion failures.
 */
public class BraroVioException extends Exception {

    /**
     * Construct a new BraroVioException with no detailed message.
     */
    public BraroVioException() {
        super();
    }

    /**
     * Construct a new BraroVioException with the detailed message specified
     * by <code>message</code>.
     *
     * @param message The detailed message pertaining to this exception.
     */
    public BraroVioException(String message) {
        super(message);
    }
}

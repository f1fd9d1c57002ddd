package app.bill;

/**
 * Checks on a message before its card is kept.
 */
public final class VerifyUtilities {
    private VerifyUtilities() {
    }

    /**
     * A marketing text (one offering to unsubscribe) is not a ticket.
     */
    public static boolean unsanitary_movie(String sender, String body) {
        return body != null && body.contains("退订");
    }
}

package app.task;

/**
 * The HTTP method a request is sent with.
 */
public enum AccountRule {
    GET
}

package app.engine2;

/**
 * One entry of a postprocessor's "constraintKeyList": key k, left and right context, separator,
 * maximum distance and whether it is required. Read by RuleJsonParser into Postprocessor.postRules.
 */
public final class KeyConstraint {
    public final String key;
    public final String leftContext;
    public final String rightContext;
    public final String space;
    public final int distance;
    public final boolean required;

    public KeyConstraint(String key, String leftContext, String rightContext, String space, int distance, boolean required) {
        this.key = key;
        this.leftContext = leftContext;
        this.rightContext = rightContext;
        this.space = space;
        this.distance = distance;
        this.required = required;
    }
}

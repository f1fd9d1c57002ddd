package app.classify;

/**
 * A classifier file's header (app.format.ClassifierHeader) as the upload body keeps it.
 */
public final class ClassifierHeader extends app.format.ClassifierHeader {
}

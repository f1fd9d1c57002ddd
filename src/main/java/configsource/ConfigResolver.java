package configsource;

/**
 * Resolves a config value for a path.
 */
public interface ConfigResolver {
    /**
     * Returns the value for the given path, or null if there is none.
     */
    String resolve(String str);
}

package config;

/**
 * The SDK's settings file in the app's assets, found by ParserInitTask: its asset path and file
 * name. Both stay null while no such asset is found.
 */
public final class ConfigFile {
    public static String path;
    public static String fileName;

    private ConfigFile() {
    }
}

package settings;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import app.fileutil.IniReader;
import config.ConfigFile;

/**
 * The INI settings of the SDK, read from the asset named by ConfigFile.path. Without a context, a
 * found asset or a readable file every value is null.
 */
public final class SettingsStore {
    private final IniReader reader = new IniReader();

    public SettingsStore(Context context) {
        if (context == null || ConfigFile.path == null) {
            return;
        }
        try (InputStream stream = context.getAssets().open(ConfigFile.path)) {
            reader.load(stream);
        } catch (IOException e) {
            // an unreadable settings file leaves every value unset
        }
    }

    public String getString(String section, String key) {
        Properties properties = (Properties) reader.sections.get(section);
        return properties == null ? null : properties.getProperty(key);
    }
}

// Stand-in for the voice kit SDK (not served): file helpers: config files, asset properties and content uris.
package com.hihonor.intelligent.util;

import android.content.res.AssetManager;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Optional;
import java.util.Properties;

public final class FileUtils {
    private FileUtils() {
    }

    public static Optional<String> readUrlConfigFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return Optional.empty();
        }
        try {
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return content.isEmpty() ? Optional.empty() : Optional.of(content);
        } catch (IOException e) {
            return Optional.empty();
        }
    }

    /** The properties file from the assets, or null when it is missing. */
    public static Properties loadAssetsProperties(AssetManager assets, String name) {
        try (InputStream in = assets.open(name)) {
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        } catch (IOException e) {
            return null;
        }
    }

    public static String getUriPath(Uri uri) {
        return uri == null ? null : uri.getPath();
    }

    public static File uriToFile(Uri uri) {
        String path = getUriPath(uri);
        return path == null ? null : new File(path);
    }
}

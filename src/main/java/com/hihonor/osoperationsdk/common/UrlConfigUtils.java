/*
 * Loads six server URLs once, in the static initializer, from the classpath resource
 * assets/config/url.properties, and exposes each through a getter. Test and production values are
 * kept apart for three endpoints: schema file, ops and space. A missing key, or every key after an
 * IOException while loading, yields an empty string.
 */
package com.hihonor.osoperationsdk.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class UrlConfigUtils {
    private static final String TAG = "UrlConfigUtils";

    private static final String SCHEMA_TEST_FILE_URL = "schemaTest.file.url";

    private static final String SCHEMA_FILE_URL = "schema.file.url";

    private static final String OPS_TEST_URL = "ops.test.url";

    private static final String OPS_URL = "ops.url";

    private static final String SPACE_TEST_URL = "space.test.url";

    private static final String SPACE_URL = "space.url";

    private static String schemaTestFileUrl;

    private static String schemaFileUrl;

    private static String opsTestUrl;

    private static String opsUrl;

    private static String spaceTestUrl;

    private static String spaceUrl;

    private UrlConfigUtils() {
    }

    static {
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            // File.separator is "/" on Android, which getResourceAsStream expects. The leading
            // separator makes the path absolute on the classpath rather than relative to this
            // package.
            String sep = File.separator;
            inputStream = UrlConfigUtils.class.
                    getResourceAsStream(sep + "assets" + sep + "config" + sep + "url.properties");
            LogUtils.e(TAG,"close url.properties inputStream = "+inputStream);
            properties.load(inputStream);
        } catch (IOException e) {
            LogUtils.e(TAG,"IOException: get url.properties failed");
        } finally {
            // The stream is closed in finally whether or not load succeeded; a failed close is
            // only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    LogUtils.e(TAG,"close url.properties failed");
                }
            }
        }
        // Runs after the try, so a load that failed with IOException leaves properties empty and
        // each field gets "".
        schemaTestFileUrl = properties.getProperty(SCHEMA_TEST_FILE_URL, "");
        schemaFileUrl = properties.getProperty(SCHEMA_FILE_URL, "");
        opsTestUrl = properties.getProperty(OPS_TEST_URL, "");
        opsUrl = properties.getProperty(OPS_URL, "");
        spaceTestUrl = properties.getProperty(SPACE_TEST_URL, "");
        spaceUrl = properties.getProperty(SPACE_URL, "");
    }

    /**
     * getOpsTestUrl
     *
     * @return String
     */
    public static String getOpsTestUrl() {
        return opsTestUrl;
    }

    /**
     * getOpsUrl
     *
     * @return String
     */
    public static String getOpsUrl() {
        return opsUrl;
    }

    /**
     * getSchemaFileUrl
     *
     * @return String
     */
    public static String getSchemaFileUrl() {
        return schemaFileUrl;
    }

    /**
     * getSchemaTestFileUrl
     *
     * @return String
     */
    public static String getSchemaTestFileUrl() {
        return schemaTestFileUrl;
    }

    /**
     * getSpaceTestUrl
     *
     * @return String
     */
    public static String getSpaceTestUrl() {
        return spaceTestUrl;
    }

    /**
     * getSpaceUrl
     *
     * @return String
     */
    public static String getSpaceUrl() {
        return spaceUrl;
    }
}

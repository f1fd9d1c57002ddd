/*
 * Builds names and addresses for a per-app template file and for the space-info file. A template
 * name is an app label followed by Ops, Info, V1 and .json. Three known package names map to fixed
 * labels, and any other package uses the text after its last dot. The public getSchemaFileUrl
 * takes a base URL from UrlConfigUtils, using the test base when debug is true, and appends a
 * relative path made of the label plus Ops, a separator, then the file name.
 */
package com.hihonor.osoperationsdk.contenCenter;

import android.content.Context;

import com.hihonor.osoperationsdk.common.UrlConfigUtils;

import java.io.File;

public class SchemaFileUtil {
    // 运营位json模板文件命名规则：【应用名】+ Ops + Info + 版本 + .json
    private static final String FILE_TYPE = ".json";
    private static final String OPS = "Ops";
    private static final String INFO = "Info";
    private static final String VERSION = "V1";
    private static final String HNDOCKBAR_NAME = "hndockbar";
    private static final String CALENDAR_NAME = "calendar";
    private static final String SCENARIOMANAGER_NAME = "HnScenarioManager";
    public static final String CALENDAR_PACKAGE_NAME = "com.hihonor.calendar";
    private static final String HNDOCKBAR_PACKAGE_NAME = "com.hihonor.hndockbar";
    private static final String SCENARIOMANAGER_PACKAGE_NAME = "com.hihonor.scenariomanager";

    /**
     * 返回模板文件名
     *
     * @param context context
     * @return String
     */
    public static String getSchemaFileName(Context context) {
        String packageName = context.getPackageName();
        // The String switch compares exactly and case-sensitively, and a null package name would
        // throw NullPointerException.
        switch (packageName) {
            case CALENDAR_PACKAGE_NAME:
                return CALENDAR_NAME + OPS + INFO + VERSION + FILE_TYPE;
            case HNDOCKBAR_PACKAGE_NAME:
                return HNDOCKBAR_NAME + OPS + INFO + VERSION + FILE_TYPE;
            case SCENARIOMANAGER_PACKAGE_NAME:
                return SCENARIOMANAGER_NAME + OPS + INFO + VERSION + FILE_TYPE;
            default:
                // Example: for a package ending in .notes, lastIndexOf finds the last dot and
                // substring keeps notes, giving notesOpsInfoV1.json. With no dot, lastIndexOf
                // returns -1, so the whole name is used.
                String schemaName = packageName.substring(packageName.lastIndexOf(".") + 1);
                return schemaName + OPS + INFO + VERSION + FILE_TYPE;
        }
    }

    /**
     * 返回文件url
     *
     * @param packageName packageName
     * @return String
     */
    private static String getSchemaFileUrl(String packageName) {
        switch (packageName) {
            case CALENDAR_PACKAGE_NAME:
                return CALENDAR_NAME + OPS + File.separator + CALENDAR_NAME + OPS + INFO + VERSION + FILE_TYPE;
            case HNDOCKBAR_PACKAGE_NAME:
                return HNDOCKBAR_NAME + OPS + File.separator + HNDOCKBAR_NAME + OPS + INFO + VERSION + FILE_TYPE;
            case SCENARIOMANAGER_PACKAGE_NAME:
                return SCENARIOMANAGER_NAME + OPS + File.separator + SCENARIOMANAGER_NAME + OPS + INFO + VERSION
                        + FILE_TYPE;
            default:
                // Uses the same fallback as getSchemaFileName, giving for example
                // notesOps/notesOpsInfoV1.json where File.separator is a slash, as on Android.
                String schemaName = packageName.substring(packageName.lastIndexOf(".") + 1);
                return schemaName + OPS + File.separator + schemaName + OPS + INFO + VERSION + FILE_TYPE;
        }
    }

    /**
     * 返回spaceid文件服务器的url
     *
     * @param context context
     * @param debug   debug
     * @return String
     */
    public static String getSpaceInfoFileUrl(Context context, boolean debug) {
        if (debug) {
            return UrlConfigUtils.getSpaceTestUrl();
        } else {
            return UrlConfigUtils.getSpaceUrl();
        }
    }

    /**
     * 返回内容中心文件服务器的url
     *
     * @param context context
     * @param debug   debug
     * @return String
     */
    public static String getSchemaFileUrl(Context context, boolean debug) {
        String packageName = context.getPackageName();
        if (debug) {
            // The base and the relative path are joined with no separator added, so the slash
            // between them must already end the base string.
            return UrlConfigUtils.getSchemaTestFileUrl() + getSchemaFileUrl(packageName);
        } else {
            return UrlConfigUtils.getSchemaFileUrl() + getSchemaFileUrl(packageName);
        }
    }
}

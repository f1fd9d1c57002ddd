/*
 * Reads the system property "ro.build.version.magic" once, when the class is initialised, by
 * reflectively calling android.os.SystemProperties.get(key, default). The result goes into
 * MAGIC_UI_VERSION. Any reflective failure is logged and leaves the value as an empty string.
 */
package device.build;

import java.lang.reflect.InvocationTargetException;

import hnlog.HnLogger;

public final class BuildVersion {
    public static final String MAGIC_UI_VERSION = getMagicUIVersion();

    private static String getMagicUIVersion() {
        String str = "";
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            // get is static, so the Class object passed as receiver is ignored. The "" argument is
            // the value returned when the property is unset, and a non-String result ends in the
            // ClassCastException branch.
            str = (String) cls.getDeclaredMethod("get", new Class[]{String.class, String.class}).invoke(cls, new Object[]{"ro.build.version.magic", ""});
        } catch (ClassNotFoundException e) {
            HnLogger.logError("HnBuildEx", "An exception occurred while reading: MAGICUI_VERSION");
        } catch (NoSuchMethodException e) {
            HnLogger.logError("HnBuildEx", "An exception occurred while reading: NoSuchMethodException");
        } catch (IllegalAccessException e) {
            HnLogger.logError("HnBuildEx", "An exception occurred while reading: IllegalAccessException");
        } catch (IllegalArgumentException e) {
            HnLogger.logError("HnBuildEx", "An exception occurred while reading: IllegalArgumentException");
        } catch (InvocationTargetException e) {
            HnLogger.logError("HnBuildEx", "An exception occurred while reading: InvocationTargetException");
        } catch (ClassCastException e) {
            HnLogger.logError("HnBuildEx", "An exception occurred while reading: ClassCastException");
        }
        return str;
    }
}

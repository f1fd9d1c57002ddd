/*
 * Stateless static helpers for the scan feature. They read an image file descriptor into bytes,
 * look up the app label, and measure the screen and status bar. They also convert between dp and
 * px, add lock-screen window flags, check runtime permissions, format file sizes and handle RTL
 * layout. Device type checks read the ro.build.characteristics property through
 * SystemPropertiesEx. The methods are independent except that getScreenHeight consults isPad to
 * decide how to treat a landscape phone.
 */
package com.hihonor.aipluginengine.vision.visionkit.codescan.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.android.os.SystemPropertiesEx;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.util.Optional;

/**
 * 条码扫描 工具类
 *
 */
public class CodeScanUtils {
    /**
     * getScreenHeight logs with this tag plus "phone_".
     */
    private static final String TAG = "LensUtils";
    private static final int INT_ONE_THOUSAND = 1024;
    /**
     * Holds 1024.0, so the size thresholds are computed in double and cannot overflow int; 1024 *
     * 1024.0 * 1024.0 is 1073741824.0.
     */
    private static final double DOUBLE_ONE_THOUSAND = INT_ONE_THOUSAND * 1.0;
    /**
     * Adding 0.5 before the int cast rounds positive values half up; negative values are cast
     * toward zero instead.
     */
    private static final float HALF_ADJUST = 0.5f;
    private static final String STATUS_BAR_HEIGHT = "status_bar_height";
    private static final String DEFTYPE_DIMEN = "dimen";
    private static final String DEFTYPE_ANDROID_PACKAGE = "android";
    private static final int BUILD_VERSION_23 = 23;
    /**
     * Returned by getStatusBarHeight when there is no context or resources, to tell that case
     * apart from a real height of 0.
     */
    private static final int INVALID_DATA = -1;

    private CodeScanUtils() {
    }

    /**
     * 从本地读取图片源文件
     *
     * @param fileDescriptor 源文件文件描述
     * @return 缓存文件的byte数组
     */
    public static byte[] readFileDescriptor(FileDescriptor fileDescriptor) throws IOException {
        // Starts as a zero-length array, so a failed read still returns a non-null result.
        byte[] result = new byte[0];
        FileInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;

        try {
            inputStream = new FileInputStream(fileDescriptor);
            outputStream = new ByteArrayOutputStream();
            // The file is read in 4096-byte chunks, and each chunk is appended until read returns
            // -1 at end of file.
            byte[] buffer = new byte[4096];
            int ch;
            while ((ch = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, ch);
            }
            result = outputStream.toByteArray();
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            RunLog.e(TAG, "readFileDescriptor exception=" + e.getMessage());
            // Read errors are logged and give an empty array; an IOException from the closes in
            // finally still propagates through the throws clause.
            result = new byte[0];
        } finally {
            // The null checks cover a failure before either stream has been created.
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }

        return result;
    }

    /**
     * 查询app的应用名称
     *
     * @param context Context
     * @return String
     */
    public static synchronized Optional<String> getAppName(Context context) {
        // Static synchronized locks the class object, so concurrent calls run one at a time. A
        // null context, a null PackageManager or an unknown package gives Optional.empty().
        if (context == null) {
            return Optional.empty();
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return Optional.empty();
            }

            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // The label is read through its resource id; an id of 0 makes getString throw
            // Resources.NotFoundException, which is not caught here and reaches the caller.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return Optional.ofNullable(context.getResources().getString(labelRes));

        } catch (PackageManager.NameNotFoundException exception) {
            RunLog.e(TAG, "NameNotFoundException =" + exception.getMessage());
        }

        return Optional.empty();
    }

    /**
     * 获取屏幕高度：精准获取屏幕实际的高度
     *
     * @param context context
     * @return int高度
     */
    public static int getScreenHeight(Context context) {
        // A null context gives 0. If the window service is not a WindowManager, the real size stays
        // zero and so does the result.
        if (context == null) {
            return 0;
        }
        Point point = new Point();
        WindowManager windowManager;
        if (context.getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // getRealSize reports the full display size, including areas such as the navigation
            // bar.
            display.getRealSize(point);
        }
        // 屏高
        int screenHeight = point.y;
        int screenWidth = point.x;

        // 非平板设备横屏时取宽度作为高度
        if (!CodeScanUtils.isPad() && screenWidth > screenHeight) {
            RunLog.i(TAG + "phone_", "switch screen size");
            screenHeight = screenWidth;
        }
        return screenHeight;
    }

    /**
     * 设置AddFlags
     *
     * @param activity activity
     */
    public static void addWindowKeyguardFlags(Activity activity) {
        // These flags let the window show above the lock screen and dismiss a non-secure keyguard;
        // activity must be non-null.
        activity.getWindow()
            .addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    /**
     * dp转px
     *
     * @param context Context
     * @param dp      dp
     * @return int px
     */
    public static int dp2Px(Context context, float dp) {
        final float scale = context.getResources()
            .getDisplayMetrics().density;
        // For example, 24 dp at density 2.75 gives 66.0, plus 0.5 is 66.5, and the cast yields 66.
        return (int) (dp * scale + HALF_ADJUST);
    }

    /**
     * px转dp
     *
     * @param context Context
     * @param pxValue px
     * @return int dp
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources()
            .getDisplayMetrics().density;
        // For example, 100 px at density 3 gives 33.33, plus 0.5 is 33.83, and the cast yields 33.
        return (int) (pxValue / scale + HALF_ADJUST);
    }

    /**
     * 获取状态栏高度
     *
     * @param context 上下文
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        if (null == context || null == context.getResources()) {
            return INVALID_DATA;
        }
        // The parameter still holds the context strongly, so get() returns it here.
        WeakReference<Context> weakReference = new WeakReference<Context>(context);
        if (weakReference.get() == null) {
            return INVALID_DATA;
        }
        Context reference = weakReference.get();
        // If the dimen is missing, getIdentifier returns 0 and getDimensionPixelSize then throws
        // Resources.NotFoundException, which is not caught in this method.
        int resourceId = reference.getResources()
            .getIdentifier(STATUS_BAR_HEIGHT, DEFTYPE_DIMEN, DEFTYPE_ANDROID_PACKAGE);

        return reference.getResources()
            .getDimensionPixelSize(resourceId);
    }

    /**
     * 获得Application
     *
     * @return Application
     */
    public static Application getApplication() {
        Class<?> activityThread;
        Application app = null;
        try {
            // Reaches the framework's ActivityThread.currentActivityThread().getApplication()
            // through reflection; each listed reflection failure is logged and leaves the result
            // null.
            activityThread = Class.forName("android.app.ActivityThread");
            Object at = activityThread.getMethod("currentActivityThread").invoke(null, (Object[]) null);
            Object app2 = activityThread.getMethod("getApplication").invoke(at, (Object[]) null);
            app = (Application) app2;
        } catch (ClassNotFoundException e) {
            RunLog.e(TAG, "ClassNotFoundException = " + e.getMessage());
        } catch (NoSuchMethodException e) {
            RunLog.e(TAG, "NoSuchMethodException = " + e.getMessage());
        } catch (IllegalAccessException e) {
            RunLog.e(TAG, "IllegalAccessException = " + e.getMessage());
        } catch (IllegalArgumentException e) {
            RunLog.e(TAG, "IllegalArgumentException = " + e.getMessage());
        } catch (InvocationTargetException ex) {
            RunLog.e(TAG, "InvocationTargetException = " + ex.getMessage());
        }
        return app;
    }

    /**
     * 检查是否有权限
     *
     * @param permissions 权限数组
     * @param context     上下文
     * @return 是否有权限
     */
    public static boolean hasPermission(final String[] permissions, Context context) {
        boolean result;
        // A null or empty array gives false rather than a vacuous true.
        if (permissions == null || permissions.length == 0) {
            result = false;
        } else {
            result = true;
            for (String permission : permissions) {
                // The loop stops at the first permission not granted; context must be non-null.
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 文件大小
     *
     * @param fileSize long值
     * @return 文件大小
     */
    public static String getNetFileSizeDescription(long fileSize) {
        StringBuilder bytes = new StringBuilder();
        // The pattern always prints two decimals, so 1.5 formats as "1.50".
        DecimalFormat format = new DecimalFormat("###.00");
        // The thresholds are 1024^3 for GB, 1024^2 for MB and 1024 for KB; zero or negative sizes
        // print "0B". For example, 1536 gives 1.5 and prints "1.50KB", and 5242880 prints
        // "5.00MB".
        if (fileSize >= INT_ONE_THOUSAND * DOUBLE_ONE_THOUSAND * DOUBLE_ONE_THOUSAND) {
            double i = (fileSize / (DOUBLE_ONE_THOUSAND * DOUBLE_ONE_THOUSAND * DOUBLE_ONE_THOUSAND));
            bytes.append(format.format(i))
                .append("GB");
        } else if (fileSize >= INT_ONE_THOUSAND * DOUBLE_ONE_THOUSAND) {
            double i = (fileSize / (DOUBLE_ONE_THOUSAND * DOUBLE_ONE_THOUSAND));
            bytes.append(format.format(i))
                .append("MB");
        } else if (fileSize >= INT_ONE_THOUSAND) {
            double i = ((double) fileSize / INT_ONE_THOUSAND);
            bytes.append(format.format(i))
                .append("KB");
        } else if (fileSize <= 0) {
            bytes.append("0B");
        } else {
            bytes.append((int) fileSize)
                .append("B");
        }
        return bytes.toString();
    }

    /**
     * 判断布局方向是否为RTL.
     *
     * @param context 上下文
     * @return 布局类型是否为RTL
     */
    public static boolean isLayoutDirectionRtl(Context context) {
        // True only when the configuration's layout direction is RTL; context must be non-null.
        return context.getResources()
            .getConfiguration()
            .getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 自适应左右
     *
     * @param drawable 图标
     * @param context  context
     * @return drawable
     */
    public static Drawable setDrawableAutoMirrored(Drawable drawable, Context context) {
        if (context != null && drawable != null) {
            // The direction comes from the application context's configuration, not the passed
            // context's own. The same drawable instance is returned, and null inputs are returned
            // unchanged.
            drawable.setLayoutDirection(context.getApplicationContext().getResources().getConfiguration()
                .getLayoutDirection());
        }
        return drawable;
    }

    /**
     * 判断设备是否为盒子类型
     *
     * @return true 盒子  false 非盒子
     */
    public static boolean isTvDevice() {
        try {
            // If SystemPropertiesEx cannot be found, the exception is logged and the method
            // returns false.
            Class<?> clazz = Class.forName("com.hihonor.android.os.SystemPropertiesEx");
            if (clazz != null) {
                // TextUtils.equals treats a null property as not equal, so only the exact value
                // "tv" gives true.
                return TextUtils.equals(SystemPropertiesEx.get("ro.build.characteristics"), "tv");
            }
        } catch (ClassNotFoundException e) {
            RunLog.e(TAG, "ClassNotFoundException = " + e.getMessage());
        }
        return false;
    }

    /**
     * 判断是否是平板
     *
     * @return true pad false phone
     */
    public static boolean isPad() {
        try {
            Class<?> clazz = Class.forName("com.hihonor.android.os.SystemPropertiesEx");
            if (clazz != null) {
                // An unset property reads as "default", so only the exact value "tablet" gives
                // true.
                return "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics", "default"));
            }
        } catch (ClassNotFoundException e) {
            RunLog.e(TAG, "ClassNotFoundException = " + e.getMessage());
        }
        return false;
    }
}

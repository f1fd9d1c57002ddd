/*
 * Answers binder calls from an allow-listed caller package and reports whether a capsule animation
 * should be shown. onCreate fills the allow-list with the system UI package, if it is found with
 * the required application flags, and maps the "/capsule" key to this provider's own authority.
 * call then checks the caller against that list and picks an authority from the method prefix. It
 * either answers locally or forwards the call through the content resolver. The query, insert,
 * update, delete and getType overrides return fixed values and touch no data.
 */
package com.android.calendar.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.PrivacyUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarFeatureProvider extends ContentProvider {
    private static final String KEY_IS_SHOW_CAPSULE_ANIM = "capsule_isShowCapsuleAnimation";
    private static final String TAG = "CalendarRouterProvider";
    /**
     * Read once when the class loads, from a system property; any non-zero value turns the capsule
     * path on, and a missing property falls back to 0, so every capsule answer is false.
     */
    private static final boolean capsuleSupported;

    /**
     * Filled only in onCreate; call rejects any calling package not in this list, so an empty list
     * rejects every call.
     */
    private final ArrayList<String> allowedPackages;
    /**
     * Maps a method-group key to the authority that serves it; call looks up "/capsule" for
     * methods prefixed "capsule_".
     */
    private final HashMap authorities;

    static {
        capsuleSupported = SystemPropertiesEx.getInt("msc.dynamic_display.capsule_support", 0) != 0;
    }

    public CalendarFeatureProvider() {
        this.allowedPackages = new ArrayList<>();
        this.authorities = new HashMap();
    }

    @Override
    public final boolean onCreate() {
        String systemUIPackage = "com.android.systemui";
        Context context = getContext();
        // With no context the allow-list stays empty, and every later call fails the package
        // check.
        if (!(context == null || TextUtils.isEmpty(systemUIPackage))) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(systemUIPackage, 0);
                // Only trust the caller when it is installed as a system app
                if ((applicationInfo.flags & 129) != 0 && !this.allowedPackages.contains(systemUIPackage)) {
                    this.allowedPackages.add(systemUIPackage);
                }
            } catch (PackageManager.NameNotFoundException unused) {
                CalendarLog.logWarnDetail(TAG, "package name not found " + systemUIPackage);
            }
        }
        // Registered even when the allow-list stays empty, because the mapping does not depend on
        // the caller check.
        this.authorities.put("/capsule", "com.hihonor.calendar.feature.provider");
        return true;
    }

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        String pkg = getCallingPackage();
        CalendarLog.logInfoDetail(TAG, "binder call pkg: " + pkg + ", method:" + method);
        // The list only ever holds non-null names, so a caller whose package cannot be identified
        // (null) is also rejected here.
        if (!this.allowedPackages.contains(pkg)) {
            CalendarLog.logWarn(TAG, method + ": no permission");
            throw new IllegalArgumentException("Unsupported package: " + pkg);
        }
        String authority = null;
        // Only the "capsule_" prefix resolves to an authority; any other method name leaves it
        // null and throws below.
        if (method.startsWith("capsule_")) {
            authority = (String) this.authorities.get("/capsule");
        }
        if (authority == null) {
            throw new IllegalArgumentException("Unsupported method: ".concat(method));
        } else if (TextUtils.equals(authority, "com.hihonor.calendar.feature.provider")) {
            if (TextUtils.equals(method, KEY_IS_SHOW_CAPSULE_ANIM)) {
                // Stays false unless capsule support is on, the privacy welcome page is not
                // pending and the caller holds notification permission; for example, with support
                // on and the welcome page pending, the bundle carries false.
                boolean isShow = false;
                if (capsuleSupported) {
                    Context context = getContext();
                    if (PrivacyUtil.isShowPrivacyWelcome()) {
                        CalendarLog.logWarnDetail(TAG, "calendar need show welcome page");
                    } else {
                        int uid = Binder.getCallingUid();
                        // The package name is passed only when the binder call comes from this
                        // same process; for a caller in another process it is null, and the check
                        // goes by pid and uid alone.
                        String opPkg = Binder.getCallingPid() == Process.myPid() ? context.getPackageName() : null;
                        // 0 is PermissionChecker.PERMISSION_GRANTED; any denied result leaves
                        // isShow false.
                        if (PermissionChecker.checkPermission(context, "android.permission.POST_NOTIFICATIONS", Binder.getCallingPid(), uid, opPkg) == 0) {
                            isShow = true;
                        }
                        CalendarLog.logInfoDetail(TAG, "calendar notification permission " + isShow);
                    }
                } else {
                    CalendarLog.logWarnDetail(TAG, "calendar not support capsule");
                }
                result.putBoolean(KEY_IS_SHOW_CAPSULE_ANIM, isShow);
            }
            return result;
        } else {
            // Forwards to another provider whose URI is the authority followed by arg, passing the
            // original method, arg and extras unchanged.
            Uri authUri = Uri.parse("content://" + authority + arg);
            return getContext().getContentResolver().call(authUri, method, arg, extras);
        }
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        // Returns a fixed URI without storing the values.
        return Uri.parse("content://default");
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        return "";
    }
}

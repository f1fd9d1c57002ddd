// Stand-in for the vendor framework's context extension (ROM extension API, served by no
// registry): the platform's package context for a user.
package com.hihonor.android.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;

public final class ContextEx {
    private ContextEx() {
    }

    public static Context createPackageContextAsUser(Context context, String packageName, int flags,
            UserHandle user) throws PackageManager.NameNotFoundException {
        return context.createPackageContextAsUser(packageName, flags, user);
    }
}

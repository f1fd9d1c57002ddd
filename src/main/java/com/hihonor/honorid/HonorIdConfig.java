/*
 * Process-wide singleton that holds a weakly referenced Context and a map of named parameters. At
 * present the map holds only the package-name list under "packageNamesNotUseApk". getInstance
 * creates the map, so the setters must be called on the instance it returns. getContext returns
 * null before setContext or once the Context has been collected.
 */
package com.hihonor.honorid;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class HonorIdConfig {
    private WeakReference<Context> contextRef;

    private HashMap params;

    private static HonorIdConfig instance = null;

    public void setContext(Context ctx) {
        contextRef = new WeakReference<Context>(ctx);
    }

    /**
     * Stores the caller's list object as it is, so later changes to that list show through the
     * getter.
     */
    public final void setPackageNamesNotUseApk(ArrayList packageNames) {
        params.put("packageNamesNotUseApk", packageNames);
    }

    public static synchronized HonorIdConfig getInstance() {
        if (instance == null) {
            instance = new HonorIdConfig();
            instance.params = new HashMap<String, Object>();

            new HashMap<>();
            new HashMap<>();
            new HashMap<>();
            new HashMap<>();

            instance.contextRef = null;
        }
        return instance;
    }

    /**
     * Returns null until the setter has been called.
     */
    public final List<String> getPackageNamesNotUseApk() {
        return (List<String>) params.get("packageNamesNotUseApk");
    }

    public final Context getContext() {
        if ((contextRef == null) || (contextRef.get() == null)) {
            return null;
        }
        return contextRef.get();
    }

}

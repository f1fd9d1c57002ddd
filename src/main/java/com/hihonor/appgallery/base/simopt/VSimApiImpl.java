/*
 * Base VSimApi implementation that also holds the shared reflective handles. Its static fields
 * load each telephony class by name and call that class's static getDefault with a null target
 * during class initialization, so every subclass reuses one instance per class. This base routes
 * all three queries to MSIM_TELEPHONY_MANAGER through per-instance Method lookups, and subclasses
 * add their own private lookups and override the queries.
 */
package com.hihonor.appgallery.base.simopt;

import java.lang.reflect.Method;

public class VSimApiImpl implements VSimApi {

    static final Class<?> CLASS_TELEPHONY_MANAGER = ReflectUtil.getClass("android.telephony.TelephonyManager");

    /**
     * Null when the class or getDefault is absent or the call fails. Queries on it then fall back
     * through ReflectUtil.
     */
    static final Object TELEPHONY_MANAGER = ReflectUtil.invoke(null,
            ReflectUtil.getMethod(CLASS_TELEPHONY_MANAGER, "getDefault"));


    private static final Class<?> CLASS_MSIM_TELEPHONY_MANAGER =
            ReflectUtil.getClass("android.telephony.MSimTelephonyManager");

    private static final Object MSIM_TELEPHONY_MANAGER = ReflectUtil.invoke(null,
            ReflectUtil.getMethod(CLASS_MSIM_TELEPHONY_MANAGER, "getDefault"));

    static final Class<?> CLASS_HONOR_TELEPHONY_MANAGER =
            ReflectUtil.getClass("com.hihonor.telephony.HonorTelephonyManager");

    static final Object HONOR_TELEPHONY_MANAGER = ReflectUtil.invoke(null,
            ReflectUtil.getMethod(CLASS_HONOR_TELEPHONY_MANAGER, "getDefault"));

    static final Class<?> CLASS_HN_TELEPHONY_MANAGER = ReflectUtil.getClass("android.telephony.HwTelephonyManager");
    static final Object HN_TELEPHONY_MANAGER = ReflectUtil.invoke(null,
            ReflectUtil.getMethod(CLASS_HN_TELEPHONY_MANAGER, "getDefault"));

    /**
     * Resolved in every instance, subclass instances included, because these initializers run in
     * the base part of each constructor chain.
     */
    private final Method METHOD_getVSimSubId = ReflectUtil.getMethod(CLASS_MSIM_TELEPHONY_MANAGER,
            "getVSimSubId");

    private final Method METHOD_getNetworkOperator = ReflectUtil.getMethod(CLASS_MSIM_TELEPHONY_MANAGER,
            "getNetworkOperator",
            int.class);

    private final Method METHOD_hasIccCard = ReflectUtil.getMethod(CLASS_MSIM_TELEPHONY_MANAGER,
            "hasIccCard",
            int.class);

    public VSimApiImpl() {
    }

    @Override
    public int getVSimSubId() {
        // A null Integer from a missing method or a failed call maps to -1.
        Integer invoke = (Integer) ReflectUtil.invoke(MSIM_TELEPHONY_MANAGER, METHOD_getVSimSubId);
        if (invoke != null) {
            return invoke;
        }
        return -1;
    }

    @Override
    public String getNetworkOperator(int subId) {
        return (String) ReflectUtil.invoke(MSIM_TELEPHONY_MANAGER, METHOD_getNetworkOperator, subId);
    }

    @Override
    public boolean hasIccCard(int slotId) {
        // Uses the default-value overload so the boolean cast never unboxes null.
        // getNetworkOperator above has no default and can return null.
        return (boolean) ReflectUtil.invoke(MSIM_TELEPHONY_MANAGER, false, METHOD_hasIccCard, slotId);
    }
}

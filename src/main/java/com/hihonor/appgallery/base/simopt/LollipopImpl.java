/*
 * VSimApi variant that resolves its methods by reflection on the classes held in VSimApiImpl. The
 * sub id and card queries go to HONOR_TELEPHONY_MANAGER, and the operator query goes to
 * TELEPHONY_MANAGER.
 */
package com.hihonor.appgallery.base.simopt;

import java.lang.reflect.Method;

public class LollipopImpl extends VSimApiImpl {

    /**
     * Looked up once per instance. A missing class or method leaves it null, and the query below
     * then returns its fallback.
     */
    private final Method METHOD_getVSimSubId = ReflectUtil.getMethod(CLASS_HONOR_TELEPHONY_MANAGER,
            "getVSimSubId" );

    private final Method METHOD_getNetworkOperator = ReflectUtil.getMethod(CLASS_TELEPHONY_MANAGER,
            "getNetworkOperator",
            long.class);

    private final Method METHOD_hasIccCard = ReflectUtil.getMethod(CLASS_HONOR_TELEPHONY_MANAGER,
            "hasIccCardForVSim",
            int.class);

    public LollipopImpl() {
    }

    @Override
    public int getVSimSubId() {
        Integer invoke = (Integer) ReflectUtil.invoke(HONOR_TELEPHONY_MANAGER,
                METHOD_getVSimSubId);
        if (invoke != null) {
            return invoke;
        }
        return -1;
    }

    @Override
    public String getNetworkOperator(int subId) {
        // The target method takes a long, and reflection widens the int argument. The result is
        // null when the lookup or the call fails.
        return (String) ReflectUtil.invoke(TELEPHONY_MANAGER, METHOD_getNetworkOperator, subId);
    }

    @Override
    public boolean hasIccCard(int slotId) {
        // The false default covers a null result or a failure, so the unboxing cast never sees
        // null.
        return (boolean) ReflectUtil.invoke(HONOR_TELEPHONY_MANAGER, false, METHOD_hasIccCard, slotId);
    }
}

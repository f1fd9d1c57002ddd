/*
 * Variant built only through newInstance, which returns MImpl when the platform capability query
 * gives 3 and this class otherwise. Only the operator query differs from LollipopImpl: it uses
 * getNetworkOperatorForPhone with an int slot.
 */
package com.hihonor.appgallery.base.simopt;

import java.lang.reflect.Method;

public class LollipopMR1Impl extends LollipopImpl {

    /**
     * This field is private, so it does not replace the parent's field of the same name. Both are
     * resolved on construction, and only this one is used by the override.
     */
    private final Method METHOD_getNetworkOperator = ReflectUtil.getMethod(CLASS_TELEPHONY_MANAGER,
            "getNetworkOperatorForPhone", int.class);

    private LollipopMR1Impl() {
    }

    @Override
    public String getNetworkOperator(int slotId) {
        return (String) ReflectUtil.invoke(TELEPHONY_MANAGER, METHOD_getNetworkOperator, slotId);
    }

    private static int getVSimPlatformCapability() {
        Method methodTm =
                ReflectUtil.getMethod(CLASS_HN_TELEPHONY_MANAGER, "getVSimPlatformCapability");
        Integer value = (Integer) ReflectUtil.invoke(HN_TELEPHONY_MANAGER, methodTm);
        // Gives -1 when the class, method or call is unavailable, which leads newInstance to this
        // class.
        return value != null ? value : -1;
    }

    public static VSimApi newInstance() {
        int platformCapability = getVSimPlatformCapability();
        if (platformCapability == 3) {
            return new MImpl();
        }
        return new LollipopMR1Impl();
    }
}

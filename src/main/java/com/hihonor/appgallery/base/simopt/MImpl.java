/*
 * Variant that sends the sub id query to HN_TELEPHONY_MANAGER and splits the operator and card
 * queries by slot. Slot index 2 goes to VSim-specific calls on HN_TELEPHONY_MANAGER, and any other
 * slot goes to per-slot calls on TELEPHONY_MANAGER.
 */
package com.hihonor.appgallery.base.simopt;

import java.lang.reflect.Method;

public class MImpl extends LollipopImpl {

    private final Method METHOD_getVSimSubId = ReflectUtil.getMethod(CLASS_HN_TELEPHONY_MANAGER,
            "getVSimSubId" );

    private final Method METHOD_getNetworkOperator = ReflectUtil.getMethod(CLASS_TELEPHONY_MANAGER,
            "getNetworkOperatorForPhone",
            int.class);

    private final Method METHOD_getVSimNetworkOperator = ReflectUtil.getMethod(
            CLASS_HN_TELEPHONY_MANAGER, "getVSimNetworkOperator" );

    private final Method METHOD_hasIccCard = ReflectUtil.getMethod(CLASS_TELEPHONY_MANAGER,
            "hasIccCard",
            int.class);

    private final Method METHOD_hasVsimIccCard = ReflectUtil.getMethod(CLASS_HN_TELEPHONY_MANAGER,
            "hasIccCardForVSim",
            int.class);

    /**
     * Compared against the slot argument; only the value 2 selects the VSim branches below.
     */
    private static final int SLOT_ID_3 = 2;

    public MImpl() {
    }

    @Override
    public int getVSimSubId() {
        Integer invoke = (Integer) ReflectUtil.invoke(HN_TELEPHONY_MANAGER, METHOD_getVSimSubId);
        if (invoke != null) {
            return invoke;
        }
        // Gives -1 when the lookup or call yields nothing, matching the other implementations.
        return -1;
    }

    @Override
    public String getNetworkOperator(int slotId) {
        if (slotId == SLOT_ID_3) {
            // The VSim operator query takes no argument, so slotId is not forwarded here. The
            // result can be null on failure.
            return (String) ReflectUtil.invoke(HN_TELEPHONY_MANAGER, METHOD_getVSimNetworkOperator);
        }
        return (String) ReflectUtil.invoke(TELEPHONY_MANAGER, METHOD_getNetworkOperator, slotId);
    }

    @Override
    public boolean hasIccCard(int slotId) {
        if (slotId == SLOT_ID_3) {
            // For slot 2 the value 2 is passed as the argument. A null result or a failure gives
            // false, as in the other branch.
            return (boolean) ReflectUtil.invoke(HN_TELEPHONY_MANAGER, false, METHOD_hasVsimIccCard,
                    slotId);
        }
        return (boolean) ReflectUtil.invoke(TELEPHONY_MANAGER, false, METHOD_hasIccCard, slotId);
    }
}

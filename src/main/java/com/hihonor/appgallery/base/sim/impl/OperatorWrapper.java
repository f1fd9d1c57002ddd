/*
 * Static front for VSim.V_SIM_API that turns any exception from a call into a log entry and a
 * fixed fallback. The fallbacks are -1 for the sub id, an empty string for the operator and false
 * for the card check.
 */
package com.hihonor.appgallery.base.sim.impl;

import android.util.Log;

import com.hihonor.appgallery.base.simopt.VSim;

public final class OperatorWrapper {

    private static final String TAG = "OperatorWrapper";

    public static int getVSimSubId() {
        try {
            return VSim.V_SIM_API.getVSimSubId();
        } catch (Exception e) {
            Log.e(TAG, "Exception when calling 'VSim.V_SIM_API.getVSimSubId()'.");
        }
        return -1;
    }

    /**
     * A result returned without an exception, null included, reaches the caller unchanged. The
     * empty string only replaces a thrown exception.
     */
    public static String getNetworkOperator(int simSlotIndex) {
        try {
            return VSim.V_SIM_API.getNetworkOperator(simSlotIndex);
        } catch (Exception e) {
            Log.e(TAG, "Exception when calling 'VSim.V_SIM_API.getNetworkOperator("
                    + simSlotIndex + ")'.");
        }
        return "";
    }

    public static boolean hasIccCard(int simIndex) {
        try {
            return VSim.V_SIM_API.hasIccCard(simIndex);
        } catch (Exception e) {
            Log.e(TAG, "Exception when calling 'VSim.V_SIM_API.hasIccCard("
                    + simIndex + ")'.");
        }

        return false;
    }
}

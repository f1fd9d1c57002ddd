/*
 * Receives shake sensor events for one ad. A shake emits action 2 to the manager's current
 * ActionCallback. An unavailable sensor is reported with code 30184 and a registration error with
 * code 30132, both through the manager's reportError.
 */
package com.hihonor.adsdk.base.widget.action;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.dialog.CallbackUtils;
import com.hihonor.adsdk.common.dialog.ShakeSensor;
import com.hihonor.adsdk.common.log.AdLogger;

class ShakeCallback implements ShakeSensor.ShakeListener {

    final SensorActionManager manager;

    final BaseAd ad;

    ShakeCallback(SensorActionManager manager, BaseAd ad) {
        this.manager = manager;
        this.ad = ad;
    }

    @Override
    public void onShake() {
        AdLogger.d("SensorActionManager", (Object) "onShake");
        // Reads manager.callback when the shake happens, so a callback set or cleared after
        // register takes effect.
        CallbackUtils.consume(manager.callback, ShakeCallback::emitShake);
    }

    @Override
    public void onUnavailable() {
        AdLogger.d("SensorActionManager", (Object) "Shake onUnavailable");
        //error: 传感器出错
        int errorCode = 30184;
        String errorMsg = "The accelerometer and magnetic field sensors are unavailable.";
        manager.reportError(ad, errorCode, errorMsg, "");
    }

    @Override
    public void onSensorError(String errMsg) {
        int errorCode = 30132;
        String errorTips = "register sensor but has err:";
        manager.reportError(ad, errorCode, errorTips, errMsg);
    }

    private static void emitShake(SensorActionManager.ActionCallback receiver) {
        receiver.onAction(2);
    }
}

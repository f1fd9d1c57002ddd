/*
 * Receives twist sensor events for one ad. A twist emits action 4 to the manager's current
 * ActionCallback. An unusable gyroscope is reported with code 30183 and a registration error with
 * code 30132, both through the manager's reportError.
 */
package com.hihonor.adsdk.base.widget.action;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.dialog.CallbackUtils;
import com.hihonor.adsdk.common.dialog.TwistSensor;
import com.hihonor.adsdk.common.log.AdLogger;

class TwistCallback implements TwistSensor.TwistListener {

    final SensorActionManager manager;

    final BaseAd ad;

    TwistCallback(SensorActionManager manager, BaseAd ad) {
        this.manager = manager;
        this.ad = ad;
    }

    @Override
    public void onTwisted() {
        AdLogger.d("SensorActionManager", (Object) "onTwisted");
        // Reads manager.callback when the twist happens, so a callback set or cleared after
        // register takes effect.
        CallbackUtils.consume(manager.callback, TwistCallback::emitTwist);
    }

    @Override
    public void onUnavailable() {
        AdLogger.d("SensorActionManager", (Object) "Twist onUnavailable");
        //error: 动效传感器无法使用。
        int errorCode = 30183;
        String errorMsg = "The gyroscope sensor cannot be used.";
        manager.reportError(ad, errorCode, errorMsg, "");
    }

    @Override
    public void onSensorError(String errMsg) {
        int errorCode = 30132;
        String errorTips = "register sensor but has err:";
        manager.reportError(ad, errorCode, errorTips, errMsg);
    }

    private static void emitTwist(SensorActionManager.ActionCallback receiver) {
        receiver.onAction(4);
    }
}

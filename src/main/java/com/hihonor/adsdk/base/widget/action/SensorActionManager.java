/*
 * Builds at most one motion sensor per ad, either a shake sensor for action type "3" or a twist
 * sensor for type "4", and configures it from the ad's thresholds. Its detections travel through
 * ShakeCallback or TwistCallback to the single ActionCallback held in callback. Each register call
 * first tears down both existing sensors, so only the latest ad's sensor stays alive. After
 * register, setRegistered switches sensing on and off without rebuilding the sensor,
 * startCalculating starts it again, and release drops both sensors and the callback. Sensor
 * failures are reported as analytics events through reportError.
 */
package com.hihonor.adsdk.base.widget.action;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.api.Releasable;
import com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent;
import com.hihonor.adsdk.base.report.hianalytics.event.HiAnalyticsEvent;
import com.hihonor.adsdk.base.report.hianalytics.util.HiAnalyticsEvents;
import com.hihonor.adsdk.base.util.AdGrouper;
import com.hihonor.adsdk.common.dialog.CallbackUtils;
import com.hihonor.adsdk.common.dialog.ShakeSensor;
import com.hihonor.adsdk.common.dialog.TwistSensor;
import com.hihonor.adsdk.common.log.AdLogger;

/**
 * 动效管理类，用于注册对应类型的传感器监听
 */
public class SensorActionManager implements Releasable {

    private static final String TAG = "SensorActionManager";

    private ShakeSensor shakeSensor;

    private TwistSensor twistSensor;

    /**
     * This is package-private so that ShakeCallback and TwistCallback can read it when a detection
     * fires. It is set by setCallback and cleared by release.
     */
    ActionCallback callback;

    private void releaseShakeSensor() {
        CallbackUtils.consume(shakeSensor, SensorActionManager::stopShake);
    }

    private void releaseTwistSensor() {
        CallbackUtils.consume(twistSensor, SensorActionManager::stopTwist);
    }

    /**
     * Stops both sensors and then nulls the fields, so setRegistered and startCalculating have no
     * sensor to act on until register builds a new one.
     */
    private void releaseSensors() {
        releaseShakeSensor();
        releaseTwistSensor();
        this.shakeSensor = null;
        this.twistSensor = null;
    }

    private void startShakeSensing() {
        CallbackUtils.consume(shakeSensor, SensorActionManager::enableShake);
    }

    private void startTwistSensing() {
        CallbackUtils.consume(twistSensor, SensorActionManager::enableTwist);
    }

    /**
     * 开启传感器的数据计算和分析
     */
    public void startCalculating() {
        AdLogger.i(TAG, "startCalculating");
        // Unlike setRegistered(true), which only marks the sensor as registered, this also calls
        // start. SensorActionView relies on this to resume sensing after it holds back a trigger.
        CallbackUtils.consume(shakeSensor, SensorActionManager::restartShake);
        CallbackUtils.consume(twistSensor, SensorActionManager::restartTwist);
    }

    @Override
    public void release() {
        releaseSensors();
        this.callback = null;
    }

    /**
     * 设置传感器监听的相关动作回调
     *
     * @param callback 动作回调事件
     */
    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    /**
     * 注册动效
     *
     * @param baseAd 广告基本对象包含摇一摇和扭一扭等动效信息
     * @param isRegister 是否立刻开始监听动效传感器
     */
    public void register(BaseAd baseAd, boolean isRegister) {
        String type = baseAd.getActionType();
        AdLogger.i(TAG, "action type = " + type + ";isRegister = " + isRegister);
        // Releasing first keeps a sensor built for an earlier ad from firing for this one. A type
        // other than "3" or "4" therefore leaves no sensor at all.
        releaseSensors();
        if (ActionTypes.isShakeType(type)) {
            startShake(baseAd, isRegister);
        } else if (ActionTypes.isTypeFour(type)) {
            startTwist(baseAd, isRegister);
        }
    }

    /**
     * 设置传感器注册状态
     *
     * @param isRegister 是否注册
     */
    public void setRegistered(boolean isRegister) {
        AdLogger.i(TAG, "register isRegister = " + isRegister);
        // Turning on only sets the registered flag, while turning off also calls stop. The sensor
        // objects survive both directions, because only releaseSensors nulls them.
        if (isRegister) {
            startShakeSensing();
            startTwistSensing();
        } else {
            releaseShakeSensor();
            releaseTwistSensor();
        }
    }

    /**
     * 根据给定的注册状态更新，同 {@link #setRegistered(boolean)}
     *
     * @param hasWindowFocus 注册状态
     */
    public void updateRegistration(boolean hasWindowFocus) {
        setRegistered(hasWindowFocus);
    }

    /**
     * 解注册，当前设置为false
     */
    public void unregister() {
        setRegistered(false);
    }

    private void startShake(BaseAd baseAd, boolean isStart) {
        shakeSensor = new ShakeSensor();
        shakeSensor.setAngle(baseAd.getShakeAngle());
        shakeSensor.setAcc(baseAd.getShakeAcc());
        shakeSensor.setDuration(baseAd.getShakeDuration());
        shakeSensor.setMode(baseAd.getShakeMode());
        shakeSensor.setListener(new ShakeCallback(this, baseAd));
        // When isStart is false, the sensor is configured here but start is not called.
        if (isStart) {
            shakeSensor.start();
        }
    }

    private static void enableShake(ShakeSensor shakeSensor) {
        shakeSensor.setRegistered(true);
    }

    private static void stopShake(ShakeSensor shakeSensor) {
        shakeSensor.stop();
        shakeSensor.setRegistered(false);
    }

    private static void restartShake(ShakeSensor shakeSensor) {
        shakeSensor.start();
        shakeSensor.setRegistered(true);
    }

    private void startTwist(BaseAd baseAd, boolean isStart) {
        twistSensor = new TwistSensor();
        twistSensor.setAxisAngle(baseAd.getAxisAngleX(), baseAd.getAxisAngleY(),
                baseAd.getAxisAngleZ());
        twistSensor.setListener(new TwistCallback(this, baseAd));
        if (isStart) {
            twistSensor.start();
        }
    }

    private static void enableTwist(TwistSensor twistSensor) {
        twistSensor.setRegistered(true);
    }

    private static void stopTwist(TwistSensor twistSensor) {
        twistSensor.stop();
        twistSensor.setRegistered(false);
    }

    private static void restartTwist(TwistSensor twistSensor) {
        twistSensor.start();
        twistSensor.setRegistered(true);
    }

    /**
     * Joins shakeErrTips and errMsg into one message and tags the event with ad_out_max_sensor set
     * to "1". Callers pass an empty errMsg when a sensor is unavailable.
     */
    final void reportError(BaseAd ad, int code, String shakeErrTips, String errMsg) {
        String groupId = AdGrouper.getGroupId(ad);
        BaseEvent.ReportCallback callback = HiAnalyticsEvents.buildCallback(ad);
        new HiAnalyticsEvent(groupId, callback, code, shakeErrTips + errMsg)
                .addParam("ad_out_max_sensor", "1").report();
    }

    /**
     * 触发动作回调接口
     */
    public interface ActionCallback {
        void onAction(int action);
    }
}

/*
 * Connects a layout-analysis detector to a plugin engine over Binder. prepare() asks the plugin
 * service for the engine binder that matches the subclass's API id, sends it the subclass
 * configuration and prepares it; the instance is marked prepared only when that returns 0.
 * getResult then sends an image bundle to engine.process. In async mode it returns at once; in
 * sync mode it blocks on the VisionParam lock and condition until signal is called or the time
 * limit runs out. release() shuts the engine down and clears the prepared flag, and every failure
 * comes back as an int code rather than an exception.
 */
package com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;
import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.aipluginengine.vision.internal.VisionManagerPlugin;
import com.hihonor.aipluginengine.vision.visionkit.common.EngineInfo;
import com.hihonor.aipluginengine.vision.visionkit.common.VisionConfiguration;
import com.hihonor.aipluginengine.vision.visionkit.common.VisionParam;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

abstract class LayoutAnalysisDetectBase {
    private static final String TAG = "LayoutAnalysisDetectBase";

    /**
     * Sentinel meaning no process mode; the only call on the success path in prepare also writes
     * this value.
     */
    private static final int PREPARE_MODE_DEAULT = -1;
 
    /**
     * Binder proxy assigned by prepareOutMode; release does not clear it, so only a later prepare
     * replaces it.
     */
    protected ILayoutAnalysisPluginEngine engine;

    /**
     * Set only after prepareOutMode returned 0, so repeated prepare calls skip the binder lookup.
     */
    protected boolean isPrepared;
    
    protected EngineInfo engineInfo = null;

    protected int preparedProcessMode = PREPARE_MODE_DEAULT;

    protected LayoutAnalysisDetectBase() {}
 
    /**
     * Returns 0 when ready or already prepared, 200 when the subclass has no configuration, or the
     * code from prepareOutMode (521, 601, 500, -1 or the engine's own prepare result); the
     * configuration check runs even when already prepared.
     */
    public int prepare() {
        RunLog.d(TAG, "start prepare");
        VisionConfiguration configuration = getConfiguration();
        if (configuration == null) {
            RunLog.e(TAG, "get visionConfiguration is null");
            return 200;
        }
        if (!isPrepared) {
            int state = prepareOutMode();
            if (state == 0) {
                setPrepareState(true, PREPARE_MODE_DEAULT);
            }
            return state;
        } else {
            RunLog.d(TAG, "already prepared");
            return 0;
        }
    }

    /**
     * When clearing, the mode argument is ignored and the sentinel is stored.
     */
    private void setPrepareState(boolean isPrepare, int preparedProcessMode) {
        this.isPrepared = isPrepare;
        if (isPrepare) {
            this.preparedProcessMode = preparedProcessMode;
        } else {
            this.preparedProcessMode = PREPARE_MODE_DEAULT;
        }
    }

    /**
     * Returns 200 without a configuration, 500 if no engine was ever obtained, -1 on
     * RemoteException, otherwise the engine's own code.
     */
    public int release() {
        RunLog.i(TAG, "start release");
        VisionConfiguration configuration = getConfiguration();
        if (configuration == null) {
            RunLog.e(TAG, "get visionConfiguration is null");
            return 200;
        }
        if (engine == null) {
            return 500;
        }
        int state;
        try {
            state = engine.release();
        } catch (RemoteException e) {
            RunLog.e(TAG, "release error: " + e.getLocalizedMessage());
            state = -1;
        }
        // Runs whatever release returned, so even a failed release marks the instance unprepared
        // and the next prepare fetches the engine again.
        setPrepareState(false, PREPARE_MODE_DEAULT);
        return state;
    }
 
    protected IPluginService getPluginService() {
        return VisionManagerPlugin.getInstance().getPluginService();
    }
 
    private int prepareOutMode() {
        try {
            IPluginService pluginService = getPluginService();
            if (pluginService == null) {
                RunLog.e(TAG, "prepareOutMode, pluginService is null");
                return 521;
            }
            // The subclass API id selects which split binder the plugin service returns; null
            // gives 601.
            IBinder iBinder = pluginService.getSplitBinder(getAPIID());
            if (iBinder == null) {
                RunLog.e(TAG, "get engine iBinder is null");
                return 601;
            }
            engine = ILayoutAnalysisPluginEngine.Stub.asInterface(iBinder);
            if (engine == null) {
                RunLog.e(TAG, "get engine asInterface is null");
                return 500;
            }
        } catch (RemoteException e) {
            RunLog.e(TAG, "init and prepare error:" + e.getLocalizedMessage());
            return -1;
        }
        // Kept apart from the lookup block so lookup and engine-call failures log differently,
        // though both return -1; getConfiguration was already checked non-null in prepare.
        try {
            engine.setConfiguration(getConfiguration().getParam());
            return engine.prepare();
        } catch (RemoteException e) {
            RunLog.e(TAG, "prepare error:" + e.getLocalizedMessage());
            return -1;
        }
    }
 
    protected int getResult(boolean isAsync, Bundle imageBundle, ILayoutAnalysisResultCallback callBack,
        VisionParam param) {
        // In async mode param is not used.
        return isAsync ? getAsyncOutModeResult(imageBundle, callBack) : getSyncOutModeResult(imageBundle, callBack, param);
    }
 
    /**
     * Returns 0 once the request is handed to the engine, and the result arrives only through the
     * callback; a null engine sends onError(500) and returns 500, a RemoteException sends
     * onError(-1) and returns -1.
     */
    protected int getAsyncOutModeResult(Bundle imageBundle, ILayoutAnalysisResultCallback callBack){
        try {
            if (engine != null) {
                engine.process(imageBundle, callBack);
            } else {
                RunLog.e(TAG, "IAIPluginVisionEngine is null");
                try {
                    callBack.onError(500);
                } catch (RemoteException e) {
                    RunLog.e(TAG, "RemoteException error 1, error = " + e.getLocalizedMessage());
                }
                return 500;
            }
        } catch (RemoteException e) {
            RunLog.e(TAG, "run error: " + e.getLocalizedMessage());
            try {
                callBack.onError(-1);
            } catch (RemoteException exception) {
                RunLog.e(TAG, "RemoteException error 2, error = " + exception.getLocalizedMessage());
            }
            return -1;
        }
        return 0;
    }
 
    /**
     * Returns 0 when signaled, 102 on timeout without calling onError, and -1 on interrupt or
     * RemoteException; e.g. maxTime 3 with SECONDS and no signal within 3 s makes await return
     * false, giving 102.
     */
    protected int getSyncOutModeResult(Bundle imageBundle, ILayoutAnalysisResultCallback callBack,
            VisionParam param) {
        RunLog.i(TAG, "getSyncModeResult: out mode detect");
        if (engine == null) {
            RunLog.e(TAG, "getSyncModeResult: Engine is null");
            try {
                callBack.onError(500);
            } catch (RemoteException exception) {
                RunLog.e(TAG, "getSyncModeResult: mEngine is null, RemoteException error: "
                        + exception.getLocalizedMessage());
            }
            return 500;
        }
        int result = 0;
        // process runs while the lock is held, so a signal() from another thread blocks until
        // await releases the lock and cannot fire before the wait begins.
        param.getLock().lock();
        try {
            engine.process(imageBundle, callBack);
            // waits until the callback signals the condition or the time limit passes
            boolean isSignaled = param.getCondition().await(param.getMaxTime(), param.getTimeUnit());
            if (!isSignaled) {
                RunLog.e(TAG, "getSyncModeResult: time out for running");
                result = 102;
            }
        } catch (InterruptedException | RemoteException exception) {
            RunLog.e(TAG, "getSyncModeResult: thread interrupted: " + exception.getLocalizedMessage());
            result = -1;
            try {
                callBack.onError(-1);
            } catch (RemoteException e) {
                RunLog.e(TAG, "getSyncModeResult: RemoteException error: " + e.getLocalizedMessage());
            }
        } finally {
            // await reacquires the lock before returning or throwing, so this unlock stays
            // balanced on every path.
            param.getLock().unlock();
        }
        return result;
    }

    /**
     * The waiter in getSyncOutModeResult wakes only if this is called with the same lock and
     * condition from its VisionParam; the lock is held because Condition implementations such as
     * ReentrantLock's require it for signalAll.
     */
    protected void signal(Lock lock, Condition condition) {
        lock.lock();
        try {
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }
 
    /**
     * Passed to getSplitBinder to pick the engine binder.
     */
    protected abstract int getAPIID();

    /**
     * Returning null makes prepare and release return 200.
     */
    protected abstract VisionConfiguration getConfiguration();
}

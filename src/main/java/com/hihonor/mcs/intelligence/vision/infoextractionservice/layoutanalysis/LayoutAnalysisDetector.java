/*
 * Runs layout analysis on one bitmap by handing it to a plugin engine over Binder and blocking
 * until a result arrives or a timeout passes. detect first calls prepare, which finds the engine
 * binder through the plugin service, pushes the configuration to it, and caches the engine and the
 * prepared flag in base-class fields. detect then packs the image into a Bundle and passes the
 * engine a SyncResultCallback that shares its VisionResult and TimedLock. It waits on the lock's
 * condition while the callback fills the result and signals. Any non-zero code from a step becomes
 * the result code of the returned VisionResult.
 */
package com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.hihonor.zalmeren.pdk.pluginservice.PluginService;
import com.hihonor.zalmeren.vision.internal.VisionManagerPlugin;
import com.hihonor.zalmeren.vision.visionkit.common.EngineConfig;
import com.hihonor.zalmeren.vision.visionkit.common.TimedLock;
import com.hihonor.mcs.intelligence.vision.data.VisionResult;

import config.EngineConfiguration;
import engine.log.EngineLog;

import java.util.Locale;

class LayoutAnalysisDetector extends LayoutAnalysisDetectorBase {
    /**
     * Never null after construction: a null argument is replaced by a configuration built from a
     * default EngineConfiguration.Builder.
     */
    private EngineConfiguration visionConfig;

    LayoutAnalysisDetector(EngineConfiguration configuration) {
        this.visionConfig = configuration;
        if (configuration == null) {
            EngineConfiguration.Builder builder = new EngineConfiguration.Builder();
            this.visionConfig = builder.build();
        }
    }

    /**
     * Returns a VisionResult whose code is 0 on success. Otherwise the code is 200 without
     * configuration, the code from prepare, 500 without an engine, 102 on timeout, -1 on
     * interruption or a remote error, or a code the callback set, such as 101 when the image
     * category is -1.
     */
    final VisionResult detect(Bitmap bitmap) {
        VisionResult<LayoutAnalysisInfo> visionResult = new VisionResult<>();
        // i holds the local failure code; 0 means continue.
        int i = 0;
        if (this.visionConfig == null) {
            EngineLog.logError("LayoutAnalysisDetect", "visionCallBack is empty, status 200");
            i = 200;
        } else {
            // prepare returns 0 at once after an earlier success, so repeated detect calls reuse
            // one engine connection.
            int prepare = prepare();
            if (prepare != 0) {
                i = prepare;
            }
        }
        if (i != 0) {
            EngineLog.logError("LayoutAnalysisDetect", "layout analysis check prepare is error; code: " + i);
            EngineLog.logError("LayoutAnalysisDetect", "visionCallBack is empty, status " + i);
            visionResult.setResultCode(i);
            return visionResult;
        }
        EngineLog.logDebug("LayoutAnalysisDetect", String.format(Locale.ENGLISH, "layout analysis prepare result code: %d", i));
        Bundle bundle = new Bundle();
        // A null or recycled bitmap is only logged, and it still goes into the bundle unchanged.
        if (bitmap != null && !bitmap.isRecycled()) {
            // Other pixel formats are replaced by a mutable ARGB_8888 copy, which leaves the
            // caller's bitmap untouched.
            if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        } else {
            EngineLog.logError("LayoutAnalysisDetect", "method change image, bitmap is null or isRecycled");
        }
        bundle.putParcelable("layout_analysis_key_input_image", bitmap);
        bundle.putInt("layout_analysis_key_fun_action_type", 0);
        TimedLock timedLock = new TimedLock();
        // The callback writes into this same visionResult and signals timedLock, which is how the
        // engine's answer reaches this thread.
        SyncResultCallback syncResultCallback = new SyncResultCallback(this, visionResult, false, timedLock);
        EngineLog.logInfo("LayoutAnalysisDetectBase", "getSyncModeResult: out mode detect");
        ILayoutAnalysisPluginEngine iLayoutAnalysisPluginEngine = this.engine;
        if (iLayoutAnalysisPluginEngine == null) {
            EngineLog.logError("LayoutAnalysisDetectBase", "getSyncModeResult: Engine is null");
            i = 500;
            try {
                // 500 goes through the callback so it lands on visionResult the same way an
                // engine-reported code would.
                syncResultCallback.onResultCode(500);
            } catch (RemoteException e) {
                EngineLog.logError("LayoutAnalysisDetectBase", "getSyncModeResult: mEngine is null, RemoteException error: " + e.getLocalizedMessage());
            }
        } else {
            // wait under the lock until the callback signals or the timeout runs out
            timedLock.getLock().lock();
            try {
                // The call runs with the lock held, so a callback from another thread blocks in
                // lock() until await releases it. A fast reply therefore cannot signal before the
                // wait starts.
                iLayoutAnalysisPluginEngine.runWithCallback(bundle, syncResultCallback);
                // await returns false on timeout, which gives code 102. The callback keeps its
                // reference to the first VisionResult, so a fresh one is returned instead.
                if (!timedLock.getCondition().await(timedLock.getTimeout(), timedLock.getTimeUnit())) {
                    EngineLog.logError("LayoutAnalysisDetectBase", "getSyncModeResult: time out for running");
                    visionResult = new VisionResult<>();
                    i = 102;
                }
            } catch (InterruptedException | RemoteException e) {
                EngineLog.logError("LayoutAnalysisDetectBase", "getSyncModeResult: thread interrupted: " + e.getLocalizedMessage());
                i = -1;
                try {
                    syncResultCallback.onResultCode(-1);
                } catch (RemoteException remoteException) {
                    EngineLog.logError("LayoutAnalysisDetectBase", "getSyncModeResult: RemoteException error: " + e.getLocalizedMessage());
                }
            } finally {
                // Released in finally so a timeout or exception never leaves the lock held against
                // the callback thread.
                timedLock.getLock().unlock();
            }
        }
        // Only local failures overwrite the code; when i is 0, a code the callback set, such as
        // 101, is kept.
        if (i != 0) {
            EngineLog.logError("LayoutAnalysisDetect", "layout analysis getResult code: " + i);
            visionResult.setResultCode(i);
        }
        return visionResult;
    }

    @Override
    protected final EngineConfiguration getVisionConfiguration() {
        return this.visionConfig;
    }

    /**
     * Connects once and returns 0 on success, 200 without configuration, 521 without the plugin
     * service, 601 without the engine binder, the engine's own prepare code, or -1 on a remote
     * error. Only 0 sets prepared, so a failed call is repeated in full next time.
     */
    public final int prepare() {
        EngineConfig engineConfig = this.visionConfig;
        int prepareResult = -1;
        EngineLog.logDebug("LayoutAnalysisDetectBase", "start prepare");
        if (engineConfig == null) {
            EngineLog.logError("LayoutAnalysisDetectBase", "get visionConfiguration is null");
            return 200;
        }
        int result = 0;
        if (this.prepared) {
            EngineLog.logDebug("LayoutAnalysisDetectBase", "already prepared");
            return 0;
        }
        try {
            PluginService service = VisionManagerPlugin.getInstance().getService();
            if (service == null) {
                EngineLog.logError("LayoutAnalysisDetectBase", "prepareOutMode, pluginService is null");
                result = 521;
            } else {
                IBinder serviceBinder = service.getServiceBinder(930613);
                if (serviceBinder == null) {
                    EngineLog.logError("LayoutAnalysisDetectBase", "get engine iBinder is null");
                    result = 601;
                } else {
                    // use the local engine if present, otherwise talk to it through a proxy
                    IInterface localInterface = serviceBinder.queryLocalInterface("com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis.ILayoutAnalysisPluginEngine");
                    ILayoutAnalysisPluginEngine pluginEngine;
                    // A local object of some other interface fails the instanceof test and also
                    // falls back to the proxy.
                    if (localInterface != null && localInterface instanceof ILayoutAnalysisPluginEngine) {
                        pluginEngine = (ILayoutAnalysisPluginEngine) localInterface;
                    } else {
                        pluginEngine = new ILayoutAnalysisPluginEngine.Stub.Proxy(serviceBinder);
                    }
                    // Stored before the engine prepares, so the field stays set even when prepare
                    // fails, and release can still reach the engine.
                    this.engine = pluginEngine;
                    try {
                        // The configuration is pushed on every uncached prepare, before the
                        // engine's own prepare runs.
                        pluginEngine.updateConfig(engineConfig.toBundle());
                        prepareResult = this.engine.prepare();
                    } catch (RemoteException e) {
                        EngineLog.logError("LayoutAnalysisDetectBase", "prepare error:" + e.getLocalizedMessage());
                    }
                    // prepareResult is still -1 here if updateConfig or prepare threw.
                    result = prepareResult;
                }
            }
        } catch (RemoteException e2) {
            EngineLog.logError("LayoutAnalysisDetectBase", "init and prepare error:" + e2.getLocalizedMessage());
            result = -1;
        }
        if (result == 0) {
            this.prepared = true;
        }
        return result;
    }
}

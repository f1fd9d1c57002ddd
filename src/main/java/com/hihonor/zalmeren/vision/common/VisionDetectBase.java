/*
 * Base for vision detectors that prepare, run and release a detection engine in one of two modes
 * chosen by the configuration's process mode. Mode 1 gets an engine binder from the plugin service
 * and calls it over IPC. Other modes load a plugin class from a split of the engine package and
 * drive it by reflection. prepare() must succeed before runProcess, since it fills engine or
 * reflectEngine and the ability bundle that scaleBitmap reads for size limits. Each run path
 * reports failures both through the callback's onError and as an int return code, and sync paths
 * wait on the caller's TimedLock until signalled or timed out.
 */
package com.hihonor.zalmeren.vision.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.zalmeren.pdk.pluginservice.PluginService;
import com.hihonor.zalmeren.vision.internal.VisionManagerPlugin;
import com.hihonor.zalmeren.vision.visionkit.common.EngineConfig;
import com.hihonor.zalmeren.vision.visionkit.common.TimedLock;
import logging.DetectorLog;
import utils.BitmapUtils;
import utils.ReflectiveCaller;

/**
 * Base class of vision detectors, running the engine either out of process (mode 1)
 * or loaded in process through reflection.
 *
 */
public abstract class VisionDetectBase {
    /**
     * Success prepared mode.
     */
    public static final int MODE_SUCCESS = 0;

    /**
     * Shared with DetectResultCallback, so both classes log under one tag.
     */
    static final String TAG = "VisionDetectBase";

    static {
        new Gson();
    }

    /**
     * IAIPluginVisionEngine interface.
     */
    protected VisionEngine engine;

    /**
     * ai ability result bundle.
     */
    protected Bundle ability;

    /**
     * provider Reflect.
     */
    protected ReflectiveCaller reflectEngine;

    /**
     * previous call step.
     */
    protected boolean prepared;

    /**
     * previous call mode.
     */
    protected int preparedMode = -1;

    /**
     * imageView map(Origin => adjusted) of X.
     */
    private float scaleX = 1;

    /**
     * imageView map(Origin => adjusted) of Y.
     */
    private float scaleY = 1;

    /**
     * no param construct.
     */
    protected VisionDetectBase() {
    }

    /**
     * run process.
     *
     * @param asyn whether the result is delivered only through the callback
     * @param engineMode 1 for the out of process engine, otherwise the in process engine
     * @param bundle input of the process call
     * @param callback receiver of the result
     * @param timedLock lock and condition to wait on in sync mode
     * @return 0 on success, otherwise an error code.
     */
    protected final int runProcess(boolean asyn, int engineMode, Bundle bundle,
                                   VisionCallback callback, TimedLock timedLock) {
        // Picks one of four paths: async returns as soon as the engine call is issued, while sync
        // waits on timedLock; engineMode 1 uses the binder engine and any other value uses the
        // reflective one. timedLock is never dereferenced on the async paths.
        if (asyn) {
            // asyn && mode out
            if (engineMode == 1) {
                return getAsyncModeResult(bundle, callback);
            }
            // asyn && mode in
            return getAsyncResult(bundle, callback);
        } else {
            // syn && mode out
            if (engineMode == 1) {
                return getSyncModeResult(bundle, callback, timedLock);
            }
        }
        // syn && mode in
        return getSyncInModeResult(bundle, callback, timedLock);
    }

    /**
     * In-process async run: invokes the plugin's process(Bundle, Object) by reflection and returns
     * 0 once that call returns; the detection result itself comes later through the callback.
     */
    private int getAsyncResult(Bundle bundle, VisionCallback callback) {
        DetectorLog.logInfo(TAG, "getAsyncResult: in mode detect");
        // Null until an in-process prepare() has loaded the plugin; the error goes to the callback
        // as well as the return value, so async callers still hear of it.
        if (reflectEngine == null) {
            DetectorLog.logError(TAG, "getAsyncResult: Reflect is null");
            try {
                callback.onError(700);
            }
            catch (RemoteException ex) {
                DetectorLog.logError(TAG, "getAsyncResult: RemoteException error 1, e = " + ex.getLocalizedMessage());
            }
            return 700;
        }
        try {
            // Each reflective call in this class is a findMethod lookup followed directly by
            // invoke with matching arguments.
            reflectEngine.findMethod("process", Bundle.class, Object.class);
            reflectEngine.invoke(bundle, callback);
            return MODE_SUCCESS;
        }
        catch (ReflectiveOperationException | IllegalArgumentException ex) {
            // Lookup or invocation failures, including arguments the target rejects, become 700 on
            // both the callback and the return value; a failure while reporting is only logged.
            DetectorLog.logError(TAG, "mix-built process error: " + ex.getLocalizedMessage());
            try {
                callback.onError(700);
            }
            catch (RemoteException ex2) {
                DetectorLog.logError(TAG, "getAsyncResult: RemoteException error 2, ex = " + ex2.getLocalizedMessage());
            }
        }
        return 700;
    }

    /**
     * Out-of-process async run: hands the input and callback to the engine's initialize, so the
     * remote side delivers the result later.
     */
    private int getAsyncModeResult(Bundle bundle, VisionCallback callback) {
        try {
            if (engine == null) {
                DetectorLog.logError(TAG, "IAIPluginVisionEngine is null");
                try {
                    callback.onError(500);
                }
                catch (RemoteException ex) {
                    DetectorLog.logError(TAG, "RemoteException error 1, e = " + ex.getLocalizedMessage());
                }
                return 500;
            }
            engine.initialize(bundle, callback);
            return MODE_SUCCESS;
        }
        catch (RemoteException ex) {
            // A RemoteException from initialize maps to -1, which is also sent to the callback.
            DetectorLog.logError(TAG, "run error: " + ex.getLocalizedMessage());
            try {
                callback.onError(-1);
            }
            catch (RemoteException ex2) {
                DetectorLog.logError(TAG, "RemoteException error 2, e = " + ex2.getLocalizedMessage());
            }
            return -1;
        }
    }

    /**
     * Out-of-process sync run; the engine-null check comes before the lock, so that failure
     * returns 500 without touching timedLock.
     */
    private int getSyncModeResult(Bundle bundle, VisionCallback callback, TimedLock timedLock) {
        DetectorLog.logInfo(TAG, "getSyncModeResult: out mode detect");
        if (engine == null) {
            DetectorLog.logError(TAG, "getSyncModeResult: Engine is null");
            try {
                callback.onError(500);
            }
            catch (RemoteException ex) {
                DetectorLog.logError(TAG, "getSyncModeResult: mEngine is null, RemoteException error: " + ex.getLocalizedMessage());
            }
            return 500;
        }
        // Locking before initialize means a signaller that takes the same lock cannot signal until
        // await has released it, so an early result is not lost.
        timedLock.getLock().lock();
        try {
            engine.initialize(bundle, callback);
            // await returns false when the timeout passes without a signal, which falls through to
            // 102.
            if (timedLock.getCondition().await(timedLock.getTimeout(), timedLock.getTimeUnit())) {
                return MODE_SUCCESS;
            }
            DetectorLog.logError(TAG, "getSyncModeResult: time out for running");
        }
        catch (InterruptedException | RemoteException ex) {
            // Interruption while waiting and IPC failure from initialize both give -1.
            DetectorLog.logError(TAG, "getSyncModeResult: thread interrupted: " + ex.getLocalizedMessage());
            try {
                callback.onError(-1);
            } catch (RemoteException ex2) {
                DetectorLog.logError(TAG, "getSyncModeResult: RemoteException error: " + ex.getLocalizedMessage());
            }
            return -1;
        }
        finally {
            // Unlock runs on every exit, including the returns inside the try block.
            timedLock.getLock().unlock();
        }
        // Reached only on timeout; this code is logged and returned but not sent to the callback.
        return 102;
    }

    /**
     * In-process sync counterpart of getSyncModeResult: same lock, call and timed wait order, but
     * every failure, interruption included, maps to 700.
     */
    private int getSyncInModeResult(Bundle bundle, VisionCallback callback, TimedLock timedLock) {
        DetectorLog.logInfo(TAG, "getSyncInModeResult: in mode detect");
        if (reflectEngine == null) {
            DetectorLog.logError(TAG, "getSyncInModeResult: Reflect is null");
            try {
                callback.onError(700);
            }
            catch (RemoteException ex) {
                DetectorLog.logError(TAG, "getSyncInModeResult: RemoteException error 2, e = " + ex.getLocalizedMessage());
            }
            return 700;
        }
        timedLock.getLock().lock();
        try {
            reflectEngine.findMethod("process", Bundle.class, Object.class);
            reflectEngine.invoke(bundle, callback);
            if (timedLock.getCondition().await(timedLock.getTimeout(), timedLock.getTimeUnit())) {
                return MODE_SUCCESS;
            }
            DetectorLog.logError(TAG, "getSyncInModeResult: time out for running");
        }
        catch (InterruptedException | ReflectiveOperationException | IllegalArgumentException ex) {
            DetectorLog.logError(TAG, "getSyncInModeResult: " + ex.getMessage());
            try {
                callback.onError(700);
            }
            catch (RemoteException ex2) {
                DetectorLog.logError(TAG, "getSyncInModeResult: RemoteException error 2, e = " + ex.getLocalizedMessage());
            }
            return 700;
        }
        finally {
            timedLock.getLock().unlock();
        }
        // Reached only on timeout, as in the out-of-process sync path.
        return 102;
    }

    /**
     * Convert InputImage into Bitmap and scale it to performance-suitable size.
     *
     * @param holder image
     * @return bitmap
     */
    protected final Bitmap scaleBitmap(ImageHolder holder) {
        // Reset first so callers read 1:1 ratios whenever the bitmap comes back unscaled or is
        // rejected.
        scaleX = 1.0f;
        scaleY = 1.0f;
        Bitmap bitmap = holder.getBitmap();

        int imageHeight = bitmap.getHeight();
        int imageWidth = bitmap.getWidth();
        // A zero-sized bitmap yields null with both scale factors left at 1.
        if (imageHeight <= 0 || imageWidth <= 0) {
            DetectorLog.logError(TAG, "get bitmap from InputImage is invalid");
            return null;
        }

        // Without an ability bundle from prepare(), or in process mode 0, the original bitmap is
        // returned untouched.
        if (ability == null || getConfiguration().getProcessMode() == 0) {
            return bitmap;
        }

        // Both fixed sizes positive force an exact output size that may change the aspect ratio:
        // 1000x500 with fix 500x500 gives scaleX 0.5 and scaleY 1.0.
        int fixedHeight = ability.getInt("fix_height", 0);
        int fixedWidth = ability.getInt("fix_width", 0);
        if (fixedHeight > 0 && fixedWidth > 0) {
            scaleX = fixedWidth * 1.0f / imageWidth;
            scaleY = fixedHeight * 1.0f / imageHeight;
            return BitmapUtils.scale(bitmap, fixedWidth, fixedHeight);
        }

        // Limits are only read when no fixed size applies; a limit of 0 means that axis is
        // unlimited.
        int maxHeight = ability.getInt("max_height", 0);
        int maxWidth = ability.getInt("max_width", 0);
        // Scaling happens only when some positive limit is exceeded; an image within both limits
        // is returned as is.
        if ((maxHeight > 0 && imageHeight > maxHeight) || (maxWidth > 0 && imageWidth > maxWidth)) {
            scaleX = maxWidth > 0 ? maxWidth * 1.0f / imageWidth : 1.0f;
            scaleY = maxHeight > 0 ? maxHeight * 1.0f / imageHeight : 1.0f;
            // Keeps the smaller ratio on both axes to preserve aspect ratio: 4000x3000 with max
            // 1000x1000 gives 0.25 and 0.333, both become 0.25, output 1000x750. With only
            // max_height 500, an 800x1000 image gives 1.0 and 0.5, so 400x500.
            if (scaleX > scaleY) {
                scaleX = scaleY;
            } else {
                scaleY = scaleX;
            }
            int width = (int) (bitmap.getWidth() * scaleX);
            // Truncation can reach 0 for very thin images, so each side is kept at least 1 pixel.
            width = width > 0 ? width : 1;

            int height = (int) (bitmap.getHeight() * scaleY);
            height = height > 0 ? height : 1;
            return BitmapUtils.scale(bitmap, width, height);
        }
        return bitmap;
    }

    /**
     * prepare.
     *
     * @return 0 on success, otherwise an error code
     */
    public int prepare() {
        // Binds or loads the engine for the current process mode, configures it and calls its
        // prepare; the engine's own prepare code becomes the return value.
        DetectorLog.logDebug(TAG, "start prepare");
        // Default result, overwritten by every path that reaches the engine's prepare call.
        int result = 601;
        EngineConfig config = getConfiguration();
        if (config == null) {
            DetectorLog.logError(TAG, "get visionConfiguration is null");
            // A missing configuration returns 200 without changing any state.
            return 200;
        }
        int executeMode = config.getProcessMode();
        // Skips setup when the last successful prepare used the same mode. In mode 1 it still
        // calls getParams to refresh ability and confirm the binder works, and falls through to a
        // full rebind if engine is null or that call fails.
        if (prepared && executeMode == preparedMode) {
            if (executeMode == 1) {
                if (engine != null) {
                    try {
                        ability = engine.getParams();
                        DetectorLog.logInfo(TAG, "already prepared");
                        return VisionDetectBase.MODE_SUCCESS;
                    } catch (RemoteException e) {
                        DetectorLog.logInfo(TAG, "confirm prepare statue remoteException");
                    }
                }
            } else {
                DetectorLog.logInfo(TAG, "already prepared");
                return VisionDetectBase.MODE_SUCCESS;
            }
        }

        // Out-of-process path: get the engine binder for this detector's mode from the plugin
        // service.
        if (executeMode == 1) {
            try {
                PluginService pluginService = VisionManagerPlugin.getInstance().getService();
                if (pluginService == null) {
                    DetectorLog.logError(TAG, "prepareOutMode, pluginService is null");
                    return 521;
                }
                int modelDescr = getMode();
                IBinder engineBinder = pluginService.getServiceBinder(modelDescr);
                if (engineBinder == null) {
                    DetectorLog.logError(TAG, "get engine iBinder is null");
                    return 601;
                }
                // queryLocalInterface returns a local object only when the binder lives in this
                // process; otherwise the proxy wraps the binder so calls go over IPC.
                IInterface ibinder = engineBinder.queryLocalInterface(
                    "com.hihonor.zalmeren.vision.common.IAIPluginVisionEngine");
                if (ibinder != null && ibinder instanceof VisionEngine) {
                    engine = (VisionEngine) ibinder;
                } else {
                    engine = new VisionEngine.VisionEngineStub.VisionEngineProxy(engineBinder);
                }
            } catch (RemoteException e) {
                DetectorLog.logError(TAG, "init and prepare error:" + e.getLocalizedMessage());
                return -1;
            }

            try {
                // Engine call order: send configuration, register the callback binder, read
                // ability, then prepare.
                engine.setParams(getConfiguration().toBundle());
                DetectorLog.logDebug(TAG, "setClientBinder");
                engine.setCallbackBinder(new DetectResultCallback(VisionDetectBase.this));
                ability = engine.getParams();
                result = engine.prepare();
            } catch (RemoteException e) {
                DetectorLog.logError(TAG, "prepare error:" + e.getLocalizedMessage());
                return -1;
            }
        } else {
            // In-process path: build a context for the plugin's split inside the engine package,
            // then load the plugin class from its class loader.
            DetectorLog.logDebug(TAG, "in mode prepareNewInMode");
            int modelDescr = getMode();
            Context context = null;
            try {
                PluginService pluginService = VisionManagerPlugin.getInstance().getService();
                if (pluginService == null) {
                    DetectorLog.logError(TAG, "getRemoteContext, pluginService is null");
                } else {
                    String pluginName = pluginService.getPluginPath(modelDescr);
                    // Each failure in this block only logs and leaves context null, which the
                    // check below turns into 601.
                    if (TextUtils.isEmpty(pluginName)) {
                        DetectorLog.logError(TAG, "getRemoteContext, pluginName is empty");
                    } else if ((VisionManagerPlugin.getInstance().getContext().getPackageManager()
                        .getApplicationInfo("com.hihonor.zalmeren", 0).flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        // Plugin code is loaded only from the preinstalled system engine package.
                        DetectorLog.logError(TAG, "getRemoteContext, engine package is not a system app");
                    } else {
                        // Including code gives the package context a class loader for the plugin;
                        // this branch is reached only when the engine package carries the system
                        // flag.
                        Context pknContext = VisionManagerPlugin.getInstance().getContext()
                            .createPackageContext("com.hihonor.zalmeren",
                                Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                        if (pknContext != null) {
                            // createContextForSplit throws NameNotFoundException for an unknown
                            // split name, caught below.
                            context = pknContext.createContextForSplit(pluginName);
                        } else {
                            DetectorLog.logError(TAG, "getRemoteClassLoader, context is null");
                        }
                    }
                }
            } catch (RemoteException e) {
                DetectorLog.logError(TAG, "get split context error " + e.getMessage());
            } catch (PackageManager.NameNotFoundException e) {
                DetectorLog.logError(TAG, "Failed to create getRemoteContext: " + e.getMessage());
            }

            if (context == null) {
                DetectorLog.logError(TAG, "getRemoteClassLoader, context is null");
                return 601;
            }
            // The plugin service is fetched again because the lookup above may have failed without
            // returning.
            PluginService localPluginService = VisionManagerPlugin.getInstance().getService();
            if (localPluginService == null) {
                DetectorLog.logError(TAG, "pluginService is null");
                return 521;
            }
            int createResult;
            try {
                DetectorLog.logDebug(TAG, "getRemoteClassLoader");
                ClassLoader classLoader = context.getClassLoader();
                if (classLoader == null) {
                    DetectorLog.logError(TAG, "get engine model is null");
                    createResult = 601;
                } else {
                    // The plugin tag for this mode is passed as the class to load from the split's
                    // class loader.
                    String pluginClass = localPluginService.getPluginTag(getMode());
                    DetectorLog.logDebug(TAG, "getRemoteInstance");
                    ReflectiveCaller caller = ReflectiveCaller.ReflectiveCallerFactory.create(pluginClass, classLoader);
                    caller.load();
                    // reflectEngine is assigned only after load returns without throwing.
                    reflectEngine = caller;
                    createResult = 0;
                }
            } catch (RemoteException e) {
                DetectorLog.logError(TAG, "RemoteException mix-built create error: " + e.getLocalizedMessage());
                createResult = -1;
            } catch (ReflectiveOperationException e) {
                DetectorLog.logError(TAG, "mix-built create error: " + e.getLocalizedMessage());
                createResult = 601;
            }

            // With no reflective engine, createResult (601 or -1) is returned.
            if (reflectEngine == null) {
                DetectorLog.logError(TAG, "prepareNewInMode: Reflect is null");
                result = createResult;
            } else {
                DetectorLog.logDebug(TAG, "do in mode init");
                try {
                    // The plugin's init receives the plugin service's callback binder and the
                    // split context; a non-zero init result is returned as is.
                    IBinder healthService = localPluginService.getCallbackBinder();
                    if (healthService == null) {
                        DetectorLog.logError(TAG, "remote context or health service is null");
                        return 601;
                    }
                    reflectEngine.findMethod("init", IBinder.class, Context.class);
                    result = (int) reflectEngine.invoke(healthService, context);
                    if (result != 0) {
                        return result;
                    }
                } catch (ReflectiveOperationException | IllegalArgumentException | RemoteException e) {
                    DetectorLog.logError(TAG, "mix-built init error: " + e.getLocalizedMessage());
                    return -1;
                }
                // Same order as the out-of-process path: configure, read ability, then prepare. An
                // ability that is not a Bundle is stored as null, which makes scaleBitmap skip
                // scaling.
                try {
                    reflectEngine.findMethod("setConfiguration", Bundle.class);
                    reflectEngine.invoke(getConfiguration().toBundle());
                    reflectEngine.findMethod("getAbility");
                    Object rawResult = reflectEngine.invoke();
                    ability = (rawResult instanceof Bundle) ? ((Bundle) rawResult) : null;
                    reflectEngine.findMethod("prepare");
                    result = (int) reflectEngine.invoke();
                } catch (ReflectiveOperationException | IllegalArgumentException e) {
                    DetectorLog.logError(TAG, "Failed to prepare in MODE_IN mode, error: " + e.getLocalizedMessage());
                    return -1;
                }
            }
        }
        // Only a 0 result records the prepared mode, enabling the shortcut at the top on the next
        // call.
        if (result == VisionDetectBase.MODE_SUCCESS) {
            prepared = true;
            preparedMode = executeMode;
        }
        return result;
    }

    /**
     * Get model mode.
     *
     * @return int
     */
    protected abstract int getMode();

    /**
     * Get VisionConfiguration.
     *
     * @return VisionConfiguration
     */
    protected abstract EngineConfig getConfiguration();

    /**
     * release.
     */
    public final void release() {
        // Prepared state is cleared first, so even a release that fails or returns early makes the
        // next prepare() redo its setup.
        DetectorLog.logInfo(TAG, "start release");
        prepared = false;
        preparedMode = -1;
        EngineConfig config = getConfiguration();
        if (config == null) {
            DetectorLog.logError(TAG, "get visionConfiguration is null");
            return;
        }
        int flag = config.getProcessMode();
        // Any non-zero process mode releases the binder engine, and mode 0 calls the plugin's
        // release by reflection; engine and reflectEngine keep their references.
        if (flag != 0) {
            if (engine == null) {
                return;
            }
            try {
                engine.release();
            } catch (RemoteException e) {
                DetectorLog.logError(TAG, "release error: " + e.getLocalizedMessage());
            }
        } else {
            if (reflectEngine == null) {
                return;
            }
            try {
                // Reflective failures here are only logged.
                reflectEngine.findMethod("release");
                int result = (int) reflectEngine.invoke();
            } catch (ReflectiveOperationException | IllegalArgumentException ex) {
                DetectorLog.logError(TAG, "mix-built release error: " + ex.getLocalizedMessage());
            }
        }
    }
}

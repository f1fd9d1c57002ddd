/*
 * Base class for clients of a remote vision service. The constructor builds extras that are merged
 * into every request: client info, a binder, a copy of the extra info, and DFX ids. It also picks
 * the service class to bind from serviceNameKey. ensureServiceConnected binds to the engine, waits
 * up to one second for onServiceConnected, and then asks that service for the split binder named
 * by splitName. getAbility, prepare and process2 each restart the keep-alive timer, connect lazily
 * and call the split service. prepare and process2 block on a one-count latch that a callback
 * object releases, with wait times taken from getAbility. release stops the timer, calls the
 * remote release only after a successful prepare, and unbinds.
 */
package com.hihonor.mcs.intelligence.visionkit.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.mcs.intelligence.visionkit.data.ClientInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.dfx.DFXContext;
import com.hihonor.mcs.intelligence.visionkit.dfx.DfxLogger;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;

import aidl.IResultCallback;
import aidl.ISplitService;
import aidl.IVisionService;
import logging.AppLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class VisionClientBase {
    /**
     * Package names for which process2 records the calling method's name in the DFX context.
     */
    private static final List<String> debugPackages = Arrays.asList(
            "com.hihonor.apetest",
            "com.hihonor.visiondemo");

    /**
     * After construction this always holds an application context: either the Application passed
     * in, or the result of getApplicationContext.
     */
    protected Context context;

    /**
     * Set by onServiceConnected, and cleared on disconnect and in release, under the write lock.
     * It is volatile so that the thread woken by connectLatch sees the new value.
     */
    private volatile IVisionService visionService;

    protected ISplitService splitService;

    private final ReentrantReadWriteLock connectionLock = new ReentrantReadWriteLock();

    /**
     * Shared across calls and merged into every outgoing extraBundle. Values put here by
     * scaleImage, prepare, process2 and release stay for later requests.
     */
    protected Bundle baseExtras = new Bundle();

    /**
     * Non-null only while ensureServiceConnected waits for a bind; onServiceConnected counts it
     * down if it is present.
     */
    private volatile CountDownLatch connectLatch;

    /**
     * Set to true only when a prepare returns code 0. It is reset whenever the connection has to
     * be checked or rebuilt, so the next prepare runs again.
     */
    private volatile boolean prepared;

    /**
     * Result of the last bindService call; release unbinds only while this is true.
     */
    private volatile boolean bound;

    /**
     * Wait and keep-alive values read from getAbility during prepare; 0 means the plugin gave no
     * value.
     */
    private long maxKeepAliveTime;

    private int prepareWaitTime;

    private int processWaitTime;

    private volatile KeepAliveManager keepAliveManager;

    private String splitName;

    private String serviceName;

    /*dfx context*/
    private DFXContext dfxContext;
    private String dfxClientId;
    private String dfxPackageName;

    /**
     * VisionClientBase constructor
     *
     * @param context Context | Context, used for binding service
     * @param splitName String | Split package name
     * @param keepAliveInterval int | Keep alive interval
     * @param extraInfos HashMap | Extra infos
     */
    protected VisionClientBase(Context context, String splitName, int keepAliveInterval,
                               HashMap extraInfos) {
        // An Application context is kept as is; any other context is replaced by its application
        // context.
        this.context = (context instanceof Application) ?
                context : context.getApplicationContext();
        this.splitName = splitName;

        // extraInfos must be non-null, and any values stored under these keys must be Strings, or
        // the casts throw.
        String businessName = (String) extraInfos.getOrDefault("businessName", "");
        baseExtras.putParcelable("client_info",
                new ClientInfo(android.os.Process.myPid(), this.context.getPackageName(), businessName));
        // The callback does nothing; only the binder object itself is sent to the service, inside
        // every request's extras.
        baseExtras.putBinder("client_died_binder", new IResultCallback.Stub() {
            @Override
            public void onResult(Bundle outBundle) {
            }
        });
        // A new HashMap copies the caller's map, so later changes to extraInfos do not reach the
        // extras.
        baseExtras.putSerializable("base_extra_info_key", new HashMap(extraInfos));

        String dfxClientID = (String) extraInfos.get("dfx_client_id");
        String dfxPackage = (String) extraInfos.get("dfx_package_name");
        // Without a supplied client id, a random UUID is used, so each instance gets its own DFX
        // id.
        if (TextUtils.isEmpty(dfxClientID)) {
            dfxClientId = UUID.randomUUID().toString();
            dfxContext = new DFXContext(dfxClientId);
        } else {
            dfxClientId = dfxClientID;
            dfxContext = new DFXContext(dfxClientID);
        }
        // Falls back to this app's own package name when no DFX package is given.
        if (TextUtils.isEmpty(dfxPackage)) {
            dfxPackageName = this.context.getPackageName();
        } else {
            dfxPackageName = dfxPackage;
        }

        baseExtras.putString("dfx_client_id", dfxClientId);
        baseExtras.putString("dfx_package_name", dfxPackageName);

        keepAliveManager = new KeepAliveManager(new KeepAliveCallbackImpl(this), keepAliveInterval);
        // A missing key yields null, which keeps the default service name below.
        VisionServiceType serviceNameKey =
                (VisionServiceType) extraInfos.getOrDefault("serviceNameKey", null);
        // Default class name; the switch overrides it only for the listed service types, and every
        // other value keeps it.
        serviceName = "com.hihonor.vision.service.VisionPluginService";

        if (serviceNameKey == null) {
            AppLog.debug("ServiceManager", "service name get null, maybe use main process");
        } else {
            switch (serviceNameKey) {
                case VISION_QUALITY_SERVICE:
                    AppLog.debug("ServiceManager", "image quality service");
                    serviceName = "com.hihonor.vision.service.VisionQualityService";
                    break;
                case VISION_SEGMENT_SERVICE:
                    AppLog.debug("ServiceManager", "image segment service");
                    serviceName = "com.hihonor.vision.service.VisionSegmentService";
                    break;
                case VISION_FEATURE_EXTRACT_SERVICE:
                    AppLog.debug("ServiceManager", "feature extract service");
                    serviceName = "com.hihonor.vision.service.VisionFeatureExtractService";
                    break;
                case VISION_FACE_ENHANCE_SERVICE:
                    AppLog.debug("ServiceManager", "face enhance service");
                    serviceName = "com.hihonor.vision.service.VisionFaceEnhanceService";
                    break;
                case VISION_FACE_FRAUD_SERVICE:
                    AppLog.debug("ServiceManager", "face fraud service");
                    serviceName = "com.hihonor.vision.service.VisionFaceFraudService";
                    break;
                case VISION_IMAGE_LABEL_SERVICE:
                    AppLog.debug("ServiceManager", "image label service");
                    serviceName = "com.hihonor.vision.service.VisionImageLabelService";
                    break;
                case VISION_FOCUS_OCR_SERVICE:
                    AppLog.debug("ServiceManager", "focus ocr service");
                    serviceName = "com.hihonor.vision.service.VisionFocusOcrService";
                    break;
                case VISION_MULTI_OBJECTS_DETECT_SERVICE:
                    AppLog.debug("ServiceManager", "multi objects detect service");
                    serviceName = "com.hihonor.vision.service.VisionMultiObjectsDetectService";
                    break;
                default:
                    AppLog.debug("ServiceManager", "default vision service");
                    break;
            }
        }
    }

    /**
     * Returns true, and replaces splitService, only when the vision service returns a non-null
     * binder for splitName. A null visionService or a RemoteException returns false and leaves
     * splitService unchanged.
     */
    private boolean loadSplitService() {
        IBinder binder = null;
        try {
            if (visionService != null) {
                binder = visionService.getSplitBinder(splitName);
            }
        } catch (RemoteException remoteException) {
            AppLog.error(getLogTag(),
                    "RemoteException when get getSplitBinder, " + remoteException.getMessage());
        }
        if (binder != null) {
            splitService = ISplitService.Stub.asInterface(binder);
            return true;
        }
        return false;
    }

    /**
     * Scales the bitmap to the given size.
     *
     * @return bitmap, resized.
     */

    protected static Bitmap resizeBitmap(Bitmap srcBitmap, int dstWidth,
                                         int dstHeight) {
        // Uses BitmapUtils.resize first and falls back to the code below only when that returns
        // null.
        Bitmap outputBitmap = BitmapUtils.resize(srcBitmap, dstWidth, dstHeight);
        if (outputBitmap != null) {
            return outputBitmap;
        }

        // Fallback: scale as ARGB_8888, converting other configs first.
        Bitmap.Config configureType = Bitmap.Config.ARGB_8888;
        AppLog.debug("BitmapUtils", "resizeBitmap started");
        long startTime = System.currentTimeMillis();
        Bitmap tempBitmap;
        // When the source is already ARGB_8888 it is scaled directly and left untouched.
        if (srcBitmap.getConfig() == configureType) {
            tempBitmap = Bitmap.createScaledBitmap(srcBitmap, dstWidth, dstHeight, true);
        } else {
            if (srcBitmap.getConfig() != configureType) {
                // From here srcBitmap refers to the converted copy, so the recycle below frees
                // only that copy and leaves the caller's bitmap usable.
                srcBitmap = srcBitmap.copy(configureType, true);
            }
            tempBitmap = Bitmap.createScaledBitmap(srcBitmap, dstWidth, dstHeight, true);
            srcBitmap.recycle();
        }

        long endTime = System.currentTimeMillis();
        AppLog.debug("BitmapUtils",
                "resizeBitmap stopped, cost " + (endTime - startTime) + " ms.");
        outputBitmap = tempBitmap;

        return outputBitmap;
    }

    /**
     * Fast path: when both binders are alive, the existing connection and prepared state are kept.
     */
    private boolean ensureServiceConnected() {
        if (isServiceAlive()) {
            return true;
        }

        // Any path past this point may bring a new service instance, so prepare must run again
        // before release will call the remote side.
        prepared = false;
        boolean success;
        if (isServiceAlive()) {
            success = true;
        } else if (visionService != null
                && visionService.asBinder() != null
                && visionService.asBinder().isBinderAlive()) {
            // The vision service is still alive and only the split binder is missing or dead, so
            // only the split binder is fetched again, without rebinding.
            success = loadSplitService();
        } else if (context == null) {
            AppLog.error(getLogTag(),
                    "context and serviceConnectCallback should not be null.");
            success = false;
        } else {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.hihonor.visionengine", serviceName));
            intent.setPackage(context.getPackageName());

            // The latch is created before bindService so that a connection callback arriving
            // during the bind finds it.
            connectLatch = new CountDownLatch(1);
            bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (!bound) {
                AppLog.error(getLogTag(), "bind service fail.");
                connectLatch = null;
                success = false;
            } else {
                DfxLogger.logCurrentEvent(DfxLogger.DfxStage.PREPARE, DfxLogger.DfxEvent.SVCBIND);
                try {
                    // Waits at most 1000 ms. The timeout result is not checked; the visionService
                    // test below decides success.
                    connectLatch.await(1000L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException ex) {
                    AppLog.error(getLogTag(), "an interrupted exception occurred while"
                            + " waiting for service connection, " + ex.getMessage());
                }
                connectLatch = null;
                // Success needs both the connected vision service and a split binder from it.
                success = (visionService != null) && loadSplitService();
            }
        }
        if (!success) {
            return false;
        }

        return splitService != null;
    }

    /**
     * True only when both the split binder and the vision binder exist and are alive.
     */
    private boolean isServiceAlive() {
        return splitService != null
                && splitService.asBinder() != null
                && splitService.asBinder().isBinderAlive()
                && visionService != null
                && visionService.asBinder() != null
                && visionService.asBinder().isBinderAlive();
    }

    /**
     * Compares thread ids to tell whether the caller runs on the main looper's thread.
     */
    protected static boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    protected final void release(Bundle extraBundle) {
        AppLog.info(getLogTag(), "api::close");
        dfxContext.sdkUpdateDFXContext(getLogTag(), "release");
        DfxLogger.logEvent(dfxContext, DfxLogger.DfxStage.RELEASE, DfxLogger.DfxEvent.E2ESTART);

        int resultCode = 0;
        // The keep-alive timer is stopped first, so it does not fire while release is running.
        keepAliveManager.stopTimerAsync();
        // The remote release runs only on a live connection that prepared successfully; otherwise
        // resultCode stays 0 for the log.
        if (isServiceAlive() && prepared) {
            try {
                baseExtras.putParcelable("bundle_key_dfx_context", dfxContext.toBundle());
                // extraBundle must be non-null; base extras overwrite any keys that have the same
                // name.
                extraBundle.putAll(baseExtras);
                resultCode = splitService.release(extraBundle);
            } catch (RemoteException exception) {
                AppLog.error(getLogTag(),
                        "release RemoteException, " + exception.getMessage());
                resultCode = 101;
            }
        }

        // Unbinding happens only while the vision binder is still alive.
        boolean needForceUnbind = visionService != null
                && visionService.asBinder() != null
                && visionService.asBinder().isBinderAlive();

        if (context != null && bound && needForceUnbind) {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                AppLog.warn(getLogTag(), "already unbindService");
                // These early returns skip the rest of the teardown and the E2EEND log.
                return;
            } catch (NoSuchElementException e) {
                AppLog.warn(getLogTag(), "no such element exception unbindService");
                return;
            }

            if (visionService != null) {
                try {
                    AppLog.info(getLogTag(), "unlink to death");
                    IBinder binder = visionService.asBinder();
                    if (binder != null) {
                        // Removing the death recipient keeps BinderDeathListener from running
                        // after this deliberate unbind.
                        binder.unlinkToDeath(deathRecipient, 0);
                    }
                } catch (NoSuchElementException e) {
                    AppLog.error(getLogTag(), "no such element");
                }
            }
            bound = false;
            // Cleared under the same write lock that onServiceDisconnected uses.
            connectionLock.writeLock().lock();
            try {
                visionService = null;
            } finally {
                connectionLock.writeLock().unlock();
            }

            AppLog.info(getLogTag(), "unbindService done");
        }

        DfxLogger.logEventWithTag(dfxContext, DfxLogger.DfxStage.RELEASE, DfxLogger.DfxEvent.E2EEND, String.valueOf(resultCode));
    }

    /**
     * Restarts the keep-alive timer and may bind to the service as a side effect.
     */
    protected final Bundle getAbility() {
        keepAliveManager.restartTimer();

        if (!ensureServiceConnected()) {
            Bundle bundle = new Bundle();
            // Code 500 means no connection could be made.
            bundle.putInt("resultCode", 500);
            return bundle;
        } else {
            try {
                return splitService.getAbility();
            } catch (RemoteException exception) {
                AppLog.error(getLogTag(),
                        "getAbility RemoteException, " + exception.getMessage());
            }
        }
        // Reached only after a RemoteException; scaleImage treats null as "return the bitmap
        // unchanged".
        return null;
    }

    /**
     * 图片缩放
     *
     * @param image image
     * @return bitmap
     */
    protected final Bitmap scaleImage(VisionImage image) {
        // Returns null for a missing bitmap or one with a non-positive size.
        Bitmap visionImageBitmap = image.getBitmap();
        if (visionImageBitmap == null) {
            AppLog.error(getLogTag(), "get bitmap from VisionImage is null");
            return null;
        }
        int srcWidth = visionImageBitmap.getWidth();
        int srcHeight = visionImageBitmap.getHeight();
        if (srcWidth <= 0 || srcHeight <= 0) {
            AppLog.error(getLogTag(), "get bitmap from VisionImage is invalid");
            return null;
        }
        // This may connect to the service; a null or empty answer leaves the image unscaled and
        // writes no new scale ratio.
        Bundle ret = getAbility();
        double scaleFactor;

        if (ret == null || ret.isEmpty()) {
            return visionImageBitmap;
        }
        int fixWidth = ret.getInt("fix_width", 0);
        int fixHeight = ret.getInt("fix_height", 0);

        // fix size, otherwise dynamic size
        if (fixWidth > 0 && fixHeight > 0) {
            final double w = (double) fixWidth / srcWidth;
            final double h = (double) fixHeight / srcHeight;
            scaleFactor = Math.min(w, h);
            baseExtras.putDouble("bitmap_scale_ratio", scaleFactor);
            Bitmap resizeBitmap = resizeBitmap(visionImageBitmap, fixWidth, fixHeight);
            return resizeBitmap;
        } else {
            int maxWidth = ret.getInt("max_width", 0);
            int maxHeight = ret.getInt("max_height", 0);
            // With no limits the original bitmap is returned and the ratio is recorded as 1.0.
            if (maxWidth <= 0 && maxHeight <= 0) {
                scaleFactor = Math.min(1.0, 1.0);
                baseExtras.putDouble("bitmap_scale_ratio", scaleFactor);
                return visionImageBitmap;
            }

            // The source height is checked against max_width, and the source width against
            // max_height. For example, a 4000-wide, 3000-high source with max_width 1500 fails the
            // test, because 3000 > 1500, so the bitmap is scaled.
            if ((maxWidth <= 0 || srcHeight <= maxWidth) && (maxHeight <= 0 || srcWidth <= maxHeight)) {
                scaleFactor = Math.min(1.0, 1.0);
                baseExtras.putDouble("bitmap_scale_ratio", scaleFactor);
                return visionImageBitmap;
            }

            // Continuing the example with max_height 1000: w = 1000/4000 = 0.25 and h = 1500/3000
            // = 0.5, so the factor is 0.25 and the output is 1000x750.
            final double w = maxHeight > 0 ? (double) maxHeight / srcWidth : 1.0;
            final double h = maxWidth > 0 ? (double) maxWidth / srcHeight : 1.0;
            scaleFactor = Math.min(w, h);
            int resizeWidth = (int) (visionImageBitmap.getWidth() * scaleFactor);
            // Each side is clamped to at least 1 pixel, since a very small factor can round it to
            // 0.
            resizeWidth = resizeWidth > 0 ? resizeWidth : 1;
            int resizeHeight = (int) (visionImageBitmap.getHeight() * scaleFactor);
            resizeHeight = resizeHeight > 0 ? resizeHeight : 1;
            AppLog.info(getLogTag(), "resizeWidth: " + resizeWidth
                    + " ,resizeHeight: " + resizeHeight);
            baseExtras.putDouble("bitmap_scale_ratio", scaleFactor);
            Bitmap resizeBitmap = resizeBitmap(
                    visionImageBitmap, resizeWidth, resizeHeight);
            return resizeBitmap;
        }
    }

    /**
     * Returns 500 when no connection can be made, 0 when already prepared, or otherwise the code
     * delivered by the remote callback, with 101 if none arrives.
     */
    protected final int prepare(Bundle extraBundle) {
        AppLog.info("LayoutAnalysis", "api::open");
        dfxContext.sdkUpdateDFXContext("LayoutAnalysis", "prepare");
        DfxLogger.logEvent(dfxContext, DfxLogger.DfxStage.PREPARE, DfxLogger.DfxEvent.E2ESTART);

        keepAliveManager.restartTimer();

        if (!ensureServiceConnected()) {
            return 500;
        }

        // An already prepared client returns 0 without calling the remote side again.
        if (prepared) {
            return 0;
        }

        //init plugin wait times and alive time.
        Bundle ret = getAbility();
        if (ret != null) {
            // Missing keys read as 0. If getAbility returns null, the values from an earlier
            // prepare are kept.
            processWaitTime = ret.getInt("process_wait_time", 0);
            prepareWaitTime = ret.getInt("prepare_wait_time", 0);
            maxKeepAliveTime = ret.getLong("max_keep_alive_time", 0);
        }

        if (maxKeepAliveTime == 0) {
            AppLog.debug("LayoutAnalysis", "plugin setting alive time is 0");
        } else {
            AppLog.debug("LayoutAnalysis",
                    String.format(Locale.ROOT,
                            "resetKeepAliveTime remoteKeepAliveTime: %d",maxKeepAliveTime));
            // The plugin's limit can only shorten the local keep-alive time, never lengthen it;
            // the timer is restarted so that the shorter time applies at once.
            if (maxKeepAliveTime < keepAliveManager.getKeepAliveTime()) {
                keepAliveManager.setKeepAliveTime(maxKeepAliveTime);
                keepAliveManager.restartTimer();
            }
        }

        // No plugin value means a 5000 ms wait.
        int remotePrePareWaiteTime = prepareWaitTime == 0 ? 5000 : prepareWaitTime;
        AppLog.debug("LayoutAnalysis",
                String.format(Locale.ROOT,"api::open remotePrePareWaiteTime: %d",remotePrePareWaiteTime));

        // This is baseExtras itself, not a copy, so the DFX context put below stays in it for
        // later calls.
        Bundle runtimeExtras = baseExtras;
        CountDownLatch[] latches = {new CountDownLatch(1)};
        //init reslutcode is uncall back as server exception
        int[] resultCodes = {101};
        try {
            runtimeExtras.putParcelable("bundle_key_dfx_context", dfxContext.toBundle());
            extraBundle.putAll(runtimeExtras);
            // The caller's extraBundle is modified by the merge above and must be non-null.
            splitService.prepare(extraBundle,
                    new PrepareResultCallback(this, resultCodes, latches));
        } catch (RemoteException except) {
            AppLog.error("LayoutAnalysis",
                    "prepare RemoteException, " + except.getMessage());
            // Releasing the latch here lets the await below return at once with code 101.
            latches[0].countDown();
        }
        try {
            // On timeout only an error is logged, and the code currently in slot 0 is used.
            if (!latches[0].await(remotePrePareWaiteTime, TimeUnit.MILLISECONDS)) {
                AppLog.error("LayoutAnalysis", "prepareEngine await failed!");
            }
        } catch (InterruptedException exception) {
            AppLog.error("LayoutAnalysis", "an interrupted exception"
                    + " occurred while waiting for prepare, " + exception.getMessage());
        }

        DfxLogger.logEventWithTag(dfxContext, DfxLogger.DfxStage.PREPARE, DfxLogger.DfxEvent.E2EEND, String.valueOf(resultCodes[0]));

        // Only code 0 marks the client as prepared.
        prepared = (resultCodes[0] == 0);
        return resultCodes[0];
    }

    /**
     * Returns code 200 for an empty extraBundle, 500 when no connection can be made, or otherwise
     * the bundle from the remote callback; the preset bundle with code 101 is returned if no
     * callback arrives in time.
     */
    protected final Bundle process2(int runtimeArgument, Bundle extraBundle) {
        AppLog.info(getLogTag(), "api::process");


        // Record the calling API name for the listed packages
        String methodName = "";
        if (!dfxPackageName.isEmpty() && debugPackages.contains(dfxPackageName)) {
            try {
                // Frame 3 of the current stack is taken as the calling API. A shorter stack is
                // caught and leaves the name empty.
                methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
            } catch (ArrayIndexOutOfBoundsException exception) {
                AppLog.error(getLogTag(), "can not get dfx method name");
            }
        }
        dfxContext.sdkUpdateDFXContext(getLogTag(), "process(" + methodName + ")");
        DfxLogger.logEvent(dfxContext, DfxLogger.DfxStage.PROCESS, DfxLogger.DfxEvent.E2ESTART);

        // An empty request returns before the timer restart and the connection attempt, and
        // without the E2EEND log.
        if (extraBundle.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putInt("resultCode", 200);
            return bundle;
        }
        keepAliveManager.restartTimer();

        if (!ensureServiceConnected()) {
            Bundle bundle = new Bundle();
            bundle.putInt("resultCode", 500);
            return bundle;
        }

        // Uses the plugin's process_wait_time from the last prepare when it is non-zero. Otherwise
        // the caller's value is used: for example, with no plugin value and runtimeArgument 3000,
        // the wait is 3000 ms.
        int remoteWaitTime = processWaitTime == 0
                ? runtimeArgument : processWaitTime;
        AppLog.debug(getLogTag(),
                String.format(Locale.ROOT, "api::process remoteWaitTime: %d", remoteWaitTime));

        Bundle runtimeExtras = baseExtras;

        CountDownLatch[] latches = {new CountDownLatch(1)};
        // The preset bundle with code 101 is what is returned when the callback does not arrive in
        // time or the call fails.
        Bundle[] result = {new Bundle()};
        result[0].putInt("resultCode", 101);

        try {
            runtimeExtras.putParcelable("bundle_key_dfx_context", dfxContext.toBundle());
            extraBundle.putAll(runtimeExtras);
            IResultCallback callback = new ProcessResultCallback(result, latches);
            splitService.process(extraBundle, callback);
        } catch (RemoteException exception) {
            AppLog.error(getLogTag(),
                    "doProcess RemoteException, " + exception.getMessage());
            latches[0].countDown();
        }

        try {
            // The timeout result is ignored; whatever bundle is in slot 0 afterwards is returned.
            latches[0].await(remoteWaitTime, TimeUnit.MILLISECONDS);
        } catch (InterruptedException exception) {
            AppLog.error(getLogTag(), "an interrupted exception occurred while"
                    + " waiting for process, " + exception.getMessage());
        }

        // Sets this client's class loader so that Parcelable values in the remote bundle can be
        // unmarshalled when they are read.
        result[0].setClassLoader(this.getClass().getClassLoader());
        int resultCode = result[0].getInt("resultCode", 101);
        AppLog.info(getLogTag(), "process result: " + resultCode);

        DfxLogger.logEventWithTag(dfxContext, DfxLogger.DfxStage.PROCESS,
                DfxLogger.DfxEvent.E2EEND, String.valueOf(resultCode));

        return result[0];
    }

    /**
     * Log and DFX tag supplied by the subclass; release, getAbility and process2 use it, while
     * prepare uses a fixed tag.
     */
    protected abstract String getLogTag();

    /**
     * Publishes the bound service to waiting threads, and clears it when the service disconnects.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            DfxLogger.logEvent(dfxContext, DfxLogger.DfxStage.PREPARE, DfxLogger.DfxEvent.SVCCONN);
            AppLog.info(getLogTag(), "Service Connected.");
            try {
                connectionLock.writeLock().lock();
                // The death recipient is linked before the service is stored. A RemoteException
                // here leaves visionService unchanged.
                binder.linkToDeath(deathRecipient, 0);
                visionService = IVisionService.Stub.asInterface(binder);
            } catch (RemoteException exception) {
                AppLog.error(getLogTag(),
                        "linkToDeath RemoteException: " + exception.getMessage());
            } finally {
                connectionLock.writeLock().unlock();
                // Counted down in finally, so ensureServiceConnected wakes up even when linking
                // failed.
                if (connectLatch != null) {
                    connectLatch.countDown();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLog.info(getLogTag(), "Service Disconnected.");
            connectionLock.writeLock().lock();
            try {
                // Cleared under the write lock, so the next ensureServiceConnected call sees no
                // service and binds again.
                visionService = null;
            } finally {
                connectionLock.writeLock().unlock();
            }
        }
    };

    /**
     * Linked to the vision binder in onServiceConnected and unlinked in release.
     */
    private final BinderDeathListener deathRecipient = new BinderDeathListener(this);
}

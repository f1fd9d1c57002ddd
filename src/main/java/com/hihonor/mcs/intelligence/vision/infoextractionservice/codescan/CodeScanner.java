/*
 * Connects to a vision plugin service, obtains the code-scan solution plugin's binder, and sends
 * it bitmaps or code values for recognition, routing, or both. init starts the connection, and its
 * callback sets mSolutionService, sets mIsConnect and counts down the shared latch, so each
 * request method first waits briefly on that latch when not yet connected. Each request packs its
 * inputs into a Bundle and passes a callback that fills the caller's result object and writes a
 * status into a one-element array. The request returns that status after the remote call. close
 * releases the latch, the service and the client, while static helpers report code-scan feature
 * flags from plugin meta data or through a short-lived connection that checks plugin installation.
 */
package com.hihonor.mcs.intelligence.vision.infoextractionservice.codescan;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;
import com.hihonor.aipluginengine.pdk.pluginservice.PluginInquiryBody;
import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.aipluginengine.vision.common.ConnectionCallback;
import com.hihonor.aipluginengine.vision.common.EngineInfo;
import com.hihonor.aipluginengine.vision.common.PluginMetaDataUtil;
import com.hihonor.aipluginengine.vision.internal.VisionClient;
import com.hihonor.aipluginengine.vision.internal.VisionManagerPlugin;
import com.hihonor.aipluginengine.vision.visionkit.preloadcode.bean.PreLoadCodeInfo;
import com.hihonor.mcs.intelligence.vision.VisionImage;
import com.hihonor.mcs.intelligence.vision.infoextractionservice.codescan.bean.CodeDetectAndRouteInfo;
import com.hihonor.mcs.intelligence.vision.infoextractionservice.codescan.bean.RecognizeAndRouteResult;
import com.hihonor.mcs.intelligence.vision.infoextractionservice.codescan.bean.RecognizeResult;
import com.hihonor.mcs.intelligence.vision.infoextractionservice.codescan.bean.RouteResult;
import com.hihonor.mcs.intelligence.vision.infoextractionservice.codescan.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * Provide detect detectAndRoutes of engine
 *
 */
public class CodeScanner {
    private static final String TAG = "CodeScanner";

    private static final String AWAIT_FAILED = "await failed!!!";

    /**
     * Plugin id that is checked for installation and then used to fetch the code-scan binder;
     * setAvailability checks it too.
     */
    private static final int SOLUTION_PLUGIN_ID = 930610;

    /**
     * Status 0 means success, and it is also the value resultCodes must hold for a request to
     * return ERROR_OK.
     */
    private static final int ERROR_OK = 0;

    /**
     * Initial value of each request's status slot, so a request whose callback never writes
     * returns -1.
     */
    private static final int ERROR_GENERIC = -1;

    /**
     * Returned for invalid arguments: a null image, an unusable bitmap, a null result, an empty
     * code value or an unsupported code type.
     */
    private static final int ERROR_PARAM = 200;

    /**
     * Returned when mSolutionService is still null after the connection wait, meaning no binder
     * was obtained.
     */
    private static final int PLUGIN_NOT_INSTALLED = 700;

    private VisionClient mVisionClient;

    /**
     * Set only by setSolutionInfo when the connection is made. It stays null until then, or when
     * the installation, binder or asInterface step fails.
     */
    private ICodeScanService mSolutionService;

    /**
     * The connection callback writes this flag and request threads read it, so volatile makes the
     * update visible to them. close and disconnect set it back to false.
     */
    private volatile boolean mIsConnect = false;

    /**
     * Connection wait for latch.await, in milliseconds (20 ms).
     */
    private static final int TIME_OUT = 20;
    /**
     * Single-count latch released by connect, disconnect, close, or the first request that waits.
     * Once it reaches zero, later awaits return at once, so only the first unconnected request
     * actually waits up to TIME_OUT.
     */
    private CountDownLatch latch = new CountDownLatch(1);

    /**
     * Serves both as the index of the single slot in resultCodes and as the success value that
     * slot is compared with; both are 0.
     */
    private static final int FAIL_CODE = 0;

    /**
     * Caller's listener, which receives connect and disconnect events after the internal state is
     * updated. It may be null.
     */
    private ConnectionCallback mConnectionCallback = null;

    /**
     * Connects to the vision plugin service.
     *
     */
    protected void init(final Context context, ConnectionCallback connectionCallback) {
        // A new client replaces any previous one. The internal pluginServiceConnect receives
        // events first and then relays them to the caller.
        mVisionClient = new VisionClient();
        // Stored before the connection starts, so the relay in pluginServiceConnect finds it when
        // events arrive.
        mConnectionCallback = connectionCallback;
        mVisionClient.init(context, pluginServiceConnect);
    }

    /**
     * Recognize preLoad.
     *
     * @return result code
     */
    public int recognize(VisionImage visionImage, RecognizeResult result) {
        // Rejects a null image before getBitmap is called; recognizeBitmap validates the bitmap
        // itself.
        if (visionImage == null) {
            RunLog.e(TAG, "visionImage is null is null");
            return ERROR_PARAM;
        }

        return recognizeBitmap(visionImage.getBitmap(), result);
    }

    /**
     * Recognize preLoad.
     *
     * @return result code
     */
    public int recognizeBitmap(Bitmap bitmap, RecognizeResult result) {
        RunLog.i(TAG, "start recognize process");
        // BitmapUtils decides whether the bitmap is usable. An unusable bitmap returns 200 before
        // any connection wait.
        if (BitmapUtils.isUnavailable(bitmap)) {
            RunLog.e(TAG, "bitmap is unavailable");
            return ERROR_PARAM;
        }
        if (result == null) {
            RunLog.e(TAG, "result is null");
            return ERROR_PARAM;
        }

        Bundle restParams = new Bundle();
        // The service reads the image under the key bitmap_input.
        restParams.putParcelable("bitmap_input", bitmap);
        // If not yet connected, blocks for up to 20 ms for a connection event. An interrupt is
        // only logged, and the countDown in finally releases the latch, so later calls skip the
        // wait.
        if (!mIsConnect) {
            try {
                latch.await(TIME_OUT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                RunLog.e(TAG, AWAIT_FAILED);
            } finally {
                latch.countDown();
            }
        }
        // A null service after the wait means the plugin was not installed, its binder was
        // missing, or the connection had not completed; the method returns 700.
        if (mSolutionService == null) {
            RunLog.e(TAG, "mSolutionService is null");
            return PLUGIN_NOT_INSTALLED;
        }
        // A one-element array lets the anonymous callback write the status. It starts at -1.
        final int[] resultCodes = {ERROR_GENERIC};
        ICodeScanResultCallback iCodeScanResultCallback = getDetectResultCallBackService(result, resultCodes);
        try {
            // A RemoteException is only logged, which leaves the slot at -1 unless the callback
            // has already written it.
            mSolutionService.recognize(restParams, iCodeScanResultCallback);
        } catch (RemoteException e) {
            RunLog.e(TAG, "RemoteException::" + e.getMessage());
        }
        // The slot is read right after the call returns. For example, onResult with a list writes
        // 0 and the method returns 0, onError(5) writes 5 and 5 is returned, and no callback at
        // all leaves -1.
        int resultCode = resultCodes[FAIL_CODE];
        if (resultCode != FAIL_CODE) {
            return resultCode;
        }
        return ERROR_OK;
    }

    /**
     * Route a code value.
     *
     * @return result code
     */
    public int route(int scene, int codeType, String codeValue, RouteResult result) {
        RunLog.i(TAG, "start route process");
        // A null or empty code value is rejected with 200.
        if (TextUtils.isEmpty(codeValue)) {
            RunLog.i(TAG, "codeValue is null or empty");
            return ERROR_PARAM;
        }

        // Only code types 0 and 5 are routed. For example, codeType 3 returns 200 without
        // contacting the service.
        if (codeType != 0 && codeType != 5) {
            RunLog.i(TAG, "codeType is" + codeType + ",can not be routed");
            return ERROR_PARAM;
        }

        if (result == null) {
            RunLog.i(TAG, "result is null");
            return ERROR_PARAM;
        }

        // Scene, value and type are sent under the shared Bundle keys; the route callback reads
        // the same value and type keys back.
        Bundle restParams = new Bundle();
        restParams.putInt(CodeScanConstants.BUNDLE_KEY_ROUTER_SCENE, scene);
        restParams.putString(CodeScanConstants.BUNDLE_KEY_CODE_VALUE, codeValue);
        restParams.putInt(CodeScanConstants.BUNDLE_KEY_CODE_TYPE, codeType);

        // Same one-time connection wait as in recognizeBitmap.
        if (!mIsConnect) {
            try {
                latch.await(TIME_OUT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                RunLog.e(TAG, AWAIT_FAILED);
            } finally {
                latch.countDown();
            }
        }
        if (mSolutionService == null) {
            RunLog.e(TAG, "mSolutionService is null");
            return PLUGIN_NOT_INSTALLED;
        }
        final int[] resultCodes = {ERROR_GENERIC};
        ICodeScanResultCallback iCodeScanResultCallback = getRouteResultCallBackService(result, resultCodes);
        try {
            // getRouteResultCallBackService fills the result, and success requires an intent list
            // in the reply.
            mSolutionService.route(restParams, iCodeScanResultCallback);
        } catch (RemoteException e) {
            RunLog.e(TAG, "RemoteException::" + e.getMessage());
        }
        int resultCode = resultCodes[FAIL_CODE];
        if (resultCode != FAIL_CODE) {
            return resultCode;

        }
        return ERROR_OK;
    }

    /**
     * Recognize and route.
     *
     * @return result code
     */
    public int recognizeAndRoute(VisionImage visionImage, RecognizeAndRouteResult result) {
        // Rejects a null image here; recognizeBitmapAndRoute does the other checks.
        if (visionImage == null) {
            RunLog.e(TAG, "visionImage is null is null");
            return ERROR_PARAM;
        }

        return recognizeBitmapAndRoute(visionImage.getBitmap(), result);
    }

    /**
     * Recognize and route.
     *
     * @return result code
     */
    public int recognizeBitmapAndRoute(Bitmap bitmap, RecognizeAndRouteResult result) {
        RunLog.i(TAG, "start recognizeAndRoute process");
        if (BitmapUtils.isUnavailable(bitmap)) {
            RunLog.e(TAG, "bitmap is unavailable");
            return ERROR_PARAM;
        }
        if (result == null) {
            RunLog.e(TAG, "result is null");
            return ERROR_PARAM;
        }

        Bundle restParams = new Bundle();
        // Same input key and connection wait as recognizeBitmap. Only the remote method and the
        // callback that parses the reply differ.
        restParams.putParcelable("bitmap_input", bitmap);
        if (!mIsConnect) {
            try {
                latch.await(TIME_OUT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                RunLog.e(TAG, AWAIT_FAILED);
            } finally {
                latch.countDown();
            }
        }
        if (mSolutionService == null) {
            RunLog.e(TAG, "mSolutionService is null");
            return PLUGIN_NOT_INSTALLED;
        }
        final int[] resultCodes = {ERROR_GENERIC};
        // This callback builds one CodeDetectAndRouteInfo for each Bundle in the reply.
        ICodeScanResultCallback iCodeScanResultCallback = getDetectAndRouteResultCallBackService(result, resultCodes);
        try {
            mSolutionService.recognizeAndRoute(restParams, iCodeScanResultCallback);
        } catch (RemoteException e) {
            RunLog.e(TAG, "RemoteException::" + e.getMessage());
        }
        int resultCode = resultCodes[FAIL_CODE];
        if (resultCode != FAIL_CODE) {
            return resultCode;
        }
        return ERROR_OK;
    }

    /**
     * close the stream and release the resources
     */
    public int close() {
        // Releasing the latch first lets any request blocked in await continue instead of waiting
        // out the timeout. The method then marks itself disconnected, closes the remote service
        // and destroys the client. A RemoteException from close is logged, and the method still
        // returns 0.
        latch.countDown();
        mIsConnect = false;
        try {
            if (mSolutionService != null) {
                mSolutionService.close();
            }
        } catch (RemoteException e) {
            RunLog.e(TAG, "RemoteException::" + e.getMessage());
        }
        // mVisionClient is null when init was never called.
        if (mVisionClient != null) {
            mVisionClient.destroy();
        }
        return ERROR_OK;
    }

    /**
     * Runs inside onServiceConnect. Each failing step logs and returns early, leaving
     * mSolutionService null. Once asInterface succeeds, the service stays assigned even if prepare
     * fails.
     */
    private void setSolutionInfo(IPluginService pluginService) {
        try {
            // Any result other than 0 is treated as not installed, and the method stops here.
            int solutionInstalled = pluginService.checkPluginInstalled(Collections.singletonList(new PluginInquiryBody(SOLUTION_PLUGIN_ID)));
            RunLog.i(TAG, SOLUTION_PLUGIN_ID + ": solutionInstalled,_" + solutionInstalled);
            if (solutionInstalled != ERROR_OK) {
                RunLog.e(TAG, "solution plug is not installed " + solutionInstalled);
                return;
            }
            // Binder for the solution plugin, which the next step wraps in the AIDL proxy.
            IBinder codeScanBinder = pluginService.getSplitBinder(SOLUTION_PLUGIN_ID);
            if (codeScanBinder == null) {
                RunLog.e(TAG, "IBinder is null");
                return;
            }
            mSolutionService = ICodeScanService.Stub.asInterface(codeScanBinder);
            if (mSolutionService == null) {
                RunLog.e(TAG, "ImageCompositionService is null");
                return;
            }
            RunLog.i(TAG, "prepare start,Thread.currentThreadName: " + Thread.currentThread().getName());
            // prepare runs synchronously on the thread that delivers the connection callback. A
            // nonzero result is only logged, and the service stays assigned.
            int res = mSolutionService.prepare();
            RunLog.i(TAG, "prepare end, " + res);
            if (res != ERROR_OK) {
                RunLog.e(TAG, "plugin initialized failed");
            }
        } catch (RemoteException e) {
            RunLog.e(TAG, "plugin service remote exception:" + e.getMessage());
        }
    }

    /**
     * Internal connection listener passed to VisionClient.init.
     */
    private final ConnectionCallback pluginServiceConnect = new ConnectionCallback() {

        @Override
        public void onServiceConnect() {
            // Without a plugin service, it returns before setting mIsConnect or counting down the
            // latch. Requests then wait the full 20 ms and find a null service.
            IPluginService pluginService = VisionManagerPlugin.getInstance().getPluginService();
            if (pluginService == null) {
                RunLog.e(TAG, "pluginService is null");
                return;
            }
            // mIsConnect becomes true even when setSolutionInfo failed, so requests still rely on
            // their null check of mSolutionService.
            setSolutionInfo(pluginService);
            mIsConnect = true;
            RunLog.i(TAG, "pluginService connect success");
            // Wakes any request waiting in await.
            latch.countDown();
            if (mConnectionCallback != null) {
                mConnectionCallback.onServiceConnect();
            }
        }

        @Override
        public void onServiceDisconnect() {
            // Marks the client disconnected and releases waiters; mSolutionService keeps its last
            // value.
            mIsConnect = false;
            latch.countDown();
            RunLog.i(TAG, "onServiceDisconnect");
            if (mConnectionCallback != null) {
                mConnectionCallback.onServiceDisconnect();
            }
        }
    };

    /**
     * Builds the callback for recognizeBitmap, which converts each Bundle in the reply list into a
     * PreLoadCodeInfo and stores the list in result.
     */
    private ICodeScanResultCallback getDetectResultCallBackService(RecognizeResult result, int[] resultCodes) {
        return new ICodeScanResultCallback.Stub() {
            @Override
            public void onResult(Bundle resultBundle) throws RemoteException {
                // If result were null, the slot would stay at -1; the caller has already rejected
                // a null result.
                if (result == null) {
                    RunLog.e(TAG, "result is null");
                    return;
                }
                if (resultBundle == null) {
                    RunLog.e(TAG, "bundle is null");
                    resultCodes[FAIL_CODE] = ERROR_GENERIC;
                    return;
                }
                // A missing list counts as failure (-1), while any present list counts as success
                // (0). For example, a list of three items with one non-Bundle item yields two
                // entries and status 0.
                ArrayList<Parcelable> arrayList = resultBundle.getParcelableArrayList(CodeScanConstants.BUNDLE_KEY_CODE_SCAN_RESULT);
                if (arrayList != null) {
                    ArrayList<PreLoadCodeInfo> resultInfos = new ArrayList<>();

                    for (Parcelable bundleTem : arrayList) {
                        Bundle bundle = null;
                        if (bundleTem instanceof Bundle) {
                            bundle = (Bundle) bundleTem;
                        }
                        if (bundle != null) {
                            resultInfos.add(PreLoadCodeInfo.fromBundle(bundle));
                        }
                    }
                    result.setPreloadCodeInfoArrayList(resultInfos);
                    resultCodes[FAIL_CODE] = ERROR_OK;
                } else {
                    resultCodes[FAIL_CODE] = ERROR_GENERIC;
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                // The service's errorCode becomes the request's return value unchanged.
                resultCodes[FAIL_CODE] = errorCode;
                RunLog.e(TAG, "ResultCallback is null");
            }
        };
    }


    /**
     * Route callback. It copies the code value (default empty) and the type (default -1) into
     * result before checking for the intent list, so those fields are set even when the status
     * ends up as -1.
     */
    private ICodeScanResultCallback getRouteResultCallBackService(RouteResult result, int[] resultCodes) {
        return new ICodeScanResultCallback.Stub() {
            @Override
            public void onResult(Bundle resultBundle) throws RemoteException {
                if (result == null) {
                    RunLog.e(TAG, "result is null");
                    return;
                }
                if (resultBundle == null) {
                    RunLog.e(TAG, "bundle is null");
                    resultCodes[FAIL_CODE] = ERROR_GENERIC;
                    return;
                }
                String codeValue = resultBundle.getString(CodeScanConstants.BUNDLE_KEY_CODE_VALUE, "");
                int codeType = resultBundle.getInt(CodeScanConstants.BUNDLE_KEY_CODE_TYPE, -1);
                result.setCodeValue(codeValue);
                result.setCodeType(codeType);
                ArrayList<Parcelable> intentResult = resultBundle.getParcelableArrayList(CodeScanConstants.BUNDLE_KEY_RESULT_INTENT);
                if (intentResult != null) {
                    result.setIntents(intentResult);
                    resultCodes[FAIL_CODE] = ERROR_OK;
                } else {
                    resultCodes[FAIL_CODE] = ERROR_GENERIC;
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                resultCodes[FAIL_CODE] = errorCode;
                RunLog.e(TAG, "ResultCallback is null");
            }
        };

    }

    /**
     * Recognize-and-route callback. For each Bundle in the reply, it pairs that Bundle's
     * PreLoadCodeInfo with the intents stored in the same Bundle, and it still adds an item that
     * has no intents.
     */
    private ICodeScanResultCallback getDetectAndRouteResultCallBackService(RecognizeAndRouteResult result, int[] resultCodes) {
        return new ICodeScanResultCallback.Stub() {
            @Override
            public void onResult(Bundle resultBundle) throws RemoteException {
                if (result == null) {
                    RunLog.e(TAG, "result is null");
                    return;
                }
                if (resultBundle == null) {
                    RunLog.e(TAG, "bundle is null");
                    resultCodes[FAIL_CODE] = ERROR_GENERIC;
                    return;
                }
                ArrayList<Parcelable> arrayList = resultBundle.getParcelableArrayList(CodeScanConstants.BUNDLE_KEY_CODE_SCAN_RESULT);
                if (arrayList != null) {
                    ArrayList<CodeDetectAndRouteInfo> codeDetectAndRouteInfos = new ArrayList<>();
                    for (Parcelable bundleTem : arrayList) {
                        Bundle bundle = null;
                        if (bundleTem instanceof Bundle) {
                            bundle = (Bundle) bundleTem;
                        }
                        if (bundle != null) {
                            CodeDetectAndRouteInfo codeDetectAndRouteInfo = new CodeDetectAndRouteInfo();
                            codeDetectAndRouteInfo.setPreLoadCodeInfo(PreLoadCodeInfo.fromBundle(bundle));
                            ArrayList<Parcelable> innerIntentList = bundle.getParcelableArrayList(CodeScanConstants.BUNDLE_KEY_RESULT_INTENT);
                            if (innerIntentList != null) {
                                codeDetectAndRouteInfo.setIntents(innerIntentList);
                            }
                            codeDetectAndRouteInfos.add(codeDetectAndRouteInfo);
                        }
                    }
                    result.setCodeDetectAndRouteInfoList(codeDetectAndRouteInfos);
                    resultCodes[FAIL_CODE] = ERROR_OK;
                } else {
                    resultCodes[FAIL_CODE] = ERROR_GENERIC;
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                resultCodes[FAIL_CODE] = errorCode;
                RunLog.e(TAG, "ResultCallback is null");
            }
        };

    }

    /**
     * Gets the code scan ability from the plugin meta data.
     *
     * @param context context
     * @return CodeScanAbility
     */
    protected static com.hihonor.mcs.intelligence.vision.infoextractionservice.codescan.CodeScanAbility getCodeScanAbility(Context context) {
        // A null context yields features 0 and an empty version, so getStatus reports unsupported
        // rather than query failed.
        if (context == null) {
            RunLog.e(TAG, "context for getAvailability(sync) should not be null");
            return new com.hihonor.mcs.intelligence.vision.infoextractionservice.codescan.CodeScanAbility(0, "");
        }
        return getScanAbilityByMetaData(context);
    }

    /**
     * Gets the code scan ability by connecting to the vision service.
     *
     * @param context  context
     * @param callback callback
     */
    protected static void getCodeScanAbilityAsync(Context context, IAvailabilityCallback callback) {
        // With no callback there is nowhere to report, so it returns silently; a null context
        // reports 0.
        if (callback == null) {
            RunLog.e(TAG, "IAvailabilityCallback == null");
            return;
        }
        if (context == null) {
            RunLog.e(TAG, "context for getAvailability(Async) should not be null");
            callback.onResult(0);
            return;
        }
        getScanAbilityByVisionConnect(context, callback);
    }

    private static com.hihonor.mcs.intelligence.vision.infoextractionservice.codescan.CodeScanAbility getScanAbilityByMetaData(
            Context context) {
        // Both the plugin name list and the meta data must be present. Code scan is considered
        // only when configBinders lists CodeScanRouteService and the plugin names include
        // cv_infoextractionservice.
        String[] keyPluginName =
                PluginMetaDataUtil.getAllPluginNames(
                        context);
        if (keyPluginName == null || keyPluginName.length == 0) {
            RunLog.e(TAG, "plugin names list is null or empty");
            return new com.hihonor.mcs.intelligence.vision.infoextractionservice.codescan.CodeScanAbility(0, "");
        }
        Bundle bundle = PluginMetaDataUtil.getMetaData(context);
        if (bundle == null) {
            RunLog.e(TAG, "meta data is null.");
            return new com.hihonor.mcs.intelligence.vision.infoextractionservice.codescan.CodeScanAbility(0, "");
        }
        String configBinders = bundle.getString("configBinders", "");
        if (Objects.equals(configBinders, "")) {
            RunLog.e(TAG, "xml meta not contains configBinders");
            return new com.hihonor.mcs.intelligence.vision.infoextractionservice.codescan.CodeScanAbility(0, "");
        }
        // configBinders is a pipe-separated list. For example,
        // A|CodeScanRouteService|PreloadCodeEngine splits into three entries.
        final String[] keyBinders = configBinders.split("\\|");
        if (PluginMetaDataUtil.isContains(keyBinders, "CodeScanRouteService")
                && PluginMetaDataUtil.isContains(keyPluginName, "cv_infoextractionservice")) {
            EngineInfo engineInfo = new EngineInfo(bundle, "CodeScanRouteService");
            return getAvailability(engineInfo, keyBinders);
        }
        RunLog.e(TAG, "cv_infoextractionservice solution plug is not installed ");
        return new com.hihonor.mcs.intelligence.vision.infoextractionservice.codescan.CodeScanAbility(0, "");
    }

    /**
     * Feature bits come from the engine's dependency map. FEATURE_CODE_SCAN_ROUTE (2) is set when
     * a dependency named PreloadCodeEngine exists and that name is also among the binders;
     * otherwise features stay 0.
     */
    private static com.hihonor.mcs.intelligence.vision.infoextractionservice.codescan.CodeScanAbility getAvailability(EngineInfo engineInfo,
            String[] keyBinders) {
        int feature = 0;
        if (engineInfo == null) {
            return new com.hihonor.mcs.intelligence.vision.infoextractionservice.codescan.CodeScanAbility(0, "");
        }
        String versionName = engineInfo.getVersionName();
        Map<String, String> dependency = engineInfo.getDependency();
        for (Map.Entry<String, String> entry : dependency.entrySet()) {
            RunLog.e(TAG, "engine dependency: " + entry.getKey());
            if (entry.getKey().equals("PreloadCodeEngine") && PluginMetaDataUtil.isContains(keyBinders, "PreloadCodeEngine")) {
                feature |= CodeScanConfiguration.FEATURE_CODE_SCAN_ROUTE;
                // For example, feature 2 is logged as binary 10.
                RunLog.i(TAG, "CodeScanRouteService is available: " + Integer.toBinaryString(feature));
            }
        }
        return new com.hihonor.mcs.intelligence.vision.infoextractionservice.codescan.CodeScanAbility(feature, versionName);
    }

    /**
     * Opens a separate VisionClient only to answer the callback. Each connect or disconnect event
     * reports a status to the callback and then destroys the client.
     */
    private static void getScanAbilityByVisionConnect(
            final Context context, final IAvailabilityCallback callback) {
        if (callback == null) {
            RunLog.e(TAG, "IAvailabilityCallback == null");
            return;
        }
        if (context == null) {
            RunLog.e(TAG, "context == null");
            callback.onResult(0);
            return;
        }
        // Single-slot array that holds the status computed on connect.
        int[] availability = new int[1];
        VisionClient visionClient = new VisionClient();
        visionClient.init(
                context,
                new ConnectionCallback() {
                    @Override
                    public void onServiceConnect() {
                        IPluginService pluginService =
                                VisionManagerPlugin.getInstance().getPluginService();
                        // In this case no features are reported and the client is destroyed.
                        if (pluginService == null) {
                            RunLog.e(TAG, "pluginService is null");
                            callback.onResult(0);
                            visionClient.destroy();
                            return;
                        }
                        // Reports 2 or 0 from the plugin installation checks, then destroys the
                        // client.
                        availability[0] = setAvailability(pluginService);
                        callback.onResult(availability[0]);
                        visionClient.destroy();
                    }

                    @Override
                    public void onServiceDisconnect() {
                        RunLog.e(TAG, "onServiceDisconnect");
                        callback.onResult(0);
                        visionClient.destroy();
                    }
                });
    }

    /**
     * Returns 2 only when both the solution plugin and the plugin with id 134246 report installed
     * (0). Otherwise it returns 0, including when a RemoteException or IllegalStateException is
     * thrown.
     */
    private static int setAvailability(IPluginService pluginService) {
        int featureId = 0;
        try {
            int solutionInstalled =
                    pluginService.checkPluginInstalled(
                            Collections.singletonList(new PluginInquiryBody(SOLUTION_PLUGIN_ID)));
            RunLog.i(
                    TAG, SOLUTION_PLUGIN_ID + ": solutionInstalled,_" + solutionInstalled);
            if (solutionInstalled != ERROR_OK) {
                RunLog.e(TAG, "solution plug is not installed " + solutionInstalled);
                return featureId;
            }
            // plugin id of cv_preload_code
            int featureInstalled =
                    pluginService.checkPluginInstalled(
                            Collections.singletonList(new PluginInquiryBody(134246)));
            if (featureInstalled != ERROR_OK) {
                RunLog.e(TAG, "cv_preload_code plug is not installed " + featureInstalled);
            }
            // Only a 0 result from the second check sets the route feature.
            if (featureInstalled == ERROR_OK) {
                featureId = CodeScanConfiguration.FEATURE_CODE_SCAN_ROUTE;
            }
        } catch (RemoteException | IllegalStateException e) {
            RunLog.e(TAG, "plugin service remote exception:" + e.getLocalizedMessage());
        }
        return featureId;
    }
}

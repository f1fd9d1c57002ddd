/*
 * Exposes four document operations (scan, warp, filter and session end) that follow one pattern:
 * validate input, run prepare, build a request Bundle tagged with a key_doc_scan_func value, and
 * pass it with a callback stub to the inherited getResult. Afterwards each reads a one-slot result
 * code and a result holder that the stub filled. Async mode is chosen only by whether a
 * VisionCallback is given; otherwise the stub signals the VisionParam lock so the blocking call
 * can resume. The configuration supplies the process mode for every call, and docScan and
 * docScanEnd both send a caller-supplied session ID under doc_scan_session_ID.
 */
package com.hihonor.aipluginengine.vision.text;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.aipluginengine.vision.common.IAIPluginVisionCallback;
import com.hihonor.aipluginengine.vision.common.InputImage;
import com.hihonor.aipluginengine.vision.common.VisionCallback;
import com.hihonor.aipluginengine.vision.common.VisionDetectBase;
import com.hihonor.aipluginengine.vision.visionkit.common.VisionConfiguration;
import com.hihonor.aipluginengine.vision.visionkit.common.VisionParam;
import com.hihonor.aipluginengine.vision.visionkit.text.DocScanImage;
import com.hihonor.aipluginengine.vision.visionkit.text.DocScanResults;
import com.hihonor.aipluginengine.vision.visionkit.text.DocWarpPara;
import com.hihonor.aipluginengine.vision.visionkit.text.config.DocScanConfiguration;

public class DocScan extends VisionDetectBase {
    private static final String TAG = "DocScan";

    /**
     * Replaceable through setConfiguration; every prepare helper returns 200 when it is null, and
     * each operation reads its process mode from it.
     */
    private DocScanConfiguration mDocScanConfiguration;

    public DocScan(DocScanConfiguration docScanConfiguration) {
        this.mDocScanConfiguration = docScanConfiguration;
    }

    public DocScan() {
        mDocScanConfiguration = new DocScanConfiguration.Builder().build();
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        return mDocScanConfiguration;
    }

    /**
     * setDocScanConfiguration
     *
     * @param docScanConfiguration docScanConfiguration
     */
    public void setConfiguration(DocScanConfiguration docScanConfiguration) {
        this.mDocScanConfiguration = docScanConfiguration;
    }

    /**
     * docScan
     *
     * @param image image
     * @param scanMode scanMode
     * @param Doc_scan_session_ID Doc_scan_session_ID
     * @param docScanResults result
     * @param visionCallback callback
     * @return status code
     */
    public int docScan(
            InputImage image,
            int scanMode,
            int Doc_scan_session_ID,
            DocScanResults docScanResults,
            VisionCallback<DocScanResults> visionCallback) {
        RunLog.d(TAG, "doc scan in plugin");
        // An output object or a callback is required; otherwise 200 is returned before any checks
        // or engine work.
        if (docScanResults == null && visionCallback == null) {
            return 200;
        }
        boolean isAsync = visionCallback != null;
        // Rejects a null image, a null configuration or any scanMode other than 0 or 1 before
        // prepare runs.
        int prepareStatus =
                docScanPrepare(image, scanMode, visionCallback, isAsync);
        if (prepareStatus != 0) {
            return prepareStatus;
        }
        // prepare successful
        RunLog.d(TAG, "prepare result code = " + prepareStatus);
        DocScanResults asyncResult = new DocScanResults();
        // Written by the stub: the Bundle's result_code on a parsed success, -1 when the Bundle or
        // its coordinate array is missing, or the engine code from onError.
        int[] callBackResultCode = new int[1];
        // 阻塞同步时，构造信号量锁
        VisionParam visionParam = new VisionParam();
        // 构造bulidin的Callback
        IAIPluginVisionCallback pluginCallback =
                getDocScanCallback(
                        isAsync, asyncResult, visionCallback, visionParam, callBackResultCode);
        // set params
        Bundle input = getDocScanBundle(image, scanMode, Doc_scan_session_ID);

        // The Bundle passed here carries key_doc_scan_func 0, which is what routes this request as
        // a scan on the engine side.
        int startCode =
                getResult(
                        isAsync,
                        mDocScanConfiguration.getProcessMode(),
                        input,
                        pluginCallback,
                        visionParam);
        if (startCode != 0) {
            return startCode;
        } else {
            // getResult can return 0 while the stub has recorded a failure, so the stored code is
            // checked separately.
            if (callBackResultCode[0] != 0) {
                return callBackResultCode[0];
            }
        }
        // async call without an output object
        if (docScanResults == null) {
            RunLog.e(TAG, "scanResult is null");
            // callBackResultCode[0] is 0 at this point, so this reports success without copying
            // any coordinates.
            return callBackResultCode[0];
        }
        // 正常流程
        docScanResults.setDocScanResults(asyncResult);
        RunLog.d(TAG, "bbb asyncResult docScanStatus" + asyncResult.getDocScanStatus()[0]);
        RunLog.d(TAG, "bbb scanResult docScanStatus" + docScanResults.getDocScanStatus()[0]);
        return 0;
    }

    /**
     * docWarp
     *
     * @param image image
     * @param docWarpPara para
     * @param docScanImage image
     * @param visionCallback callback
     * @return status code
     */
    public int docWarp(
            InputImage image,
            DocWarpPara docWarpPara,
            DocScanImage docScanImage,
            VisionCallback<DocScanImage> visionCallback) {
        RunLog.d(TAG, "doc warp in plugin");
        if (docScanImage == null && visionCallback == null) {
            return 200;
        }
        boolean isAsync = visionCallback != null;
        // Same flow as docScan, but docWarpPrepare also requires a non-null DocWarpPara, and the
        // result is an image.
        int prepareStatus =
                docWarpPrepare(image, docWarpPara, visionCallback, isAsync);
        if (prepareStatus != 0) {
            return prepareStatus;
        }
        // prepare successful
        RunLog.d(TAG, "prepare result code = " + prepareStatus);
        // Holds the warped Bitmap set by the stub until setImageResult passes it to the caller's
        // docScanImage.
        DocScanImage asyncResult = new DocScanImage();
        int[] callBackResultCode = new int[1];
        // 阻塞同步时，构造信号量锁
        VisionParam visionParam = new VisionParam();
        // 构造bulidin的Callback
        IAIPluginVisionCallback pluginCallback =
                getDocWarpCallback(
                        isAsync, asyncResult, visionCallback, visionParam, callBackResultCode);
        // set params
        Bundle input = getDocWarpBundle(image, docWarpPara);

        int startCode =
                getResult(
                        isAsync,
                        mDocScanConfiguration.getProcessMode(),
                        input,
                        pluginCallback,
                        visionParam);
        // Same two-stage check as docScan: first the launch code from getResult, then the code
        // left by the stub.
        if (startCode != 0) {
            return startCode;
        } else {
            if (callBackResultCode[0] != 0) {
                return callBackResultCode[0];
            }
        }
        // async call without an output object
        if (docScanImage == null) {
            RunLog.e(TAG, "warpResult is null");
            // Only reached with a stored code of 0, so this returns success.
            return callBackResultCode[0];
        }
        // 正常流程
        docScanImage.setImageResult(asyncResult);
        return 0;
    }

    /**
     * docFilter
     *
     * @param image image
     * @param type FilterType
     * @param docScanImage image
     * @param visionCallback callback
     * @return status code
     */
    public int docFilter(
            InputImage image,
            int type,
            DocScanImage docScanImage,
            VisionCallback<DocScanImage> visionCallback) {
        RunLog.d(TAG, "doc filter in plugin");
        if (docScanImage == null && visionCallback == null) {
            return 200;
        }
        boolean isAsync = visionCallback != null;
        // The range check on type happens inside docFilterPrepare, before the engine is prepared.
        int prepareStatus = docFilterPrepare(image, type, visionCallback, isAsync);
        if (prepareStatus != 0) {
            return prepareStatus;
        }
        // prepare successful
        RunLog.d(TAG, "prepare result code = " + prepareStatus);
        DocScanImage asyncResult = new DocScanImage();
        int[] callBackResultCode = new int[1];
        // 阻塞同步时，构造信号量锁
        VisionParam visionParam = new VisionParam();
        // 构造bulidin的Callback
        IAIPluginVisionCallback pluginCallback =
                getDocFilterCallback(
                        isAsync, asyncResult, visionCallback, visionParam, callBackResultCode);
        // set params
        Bundle input = getDocFilterBundle(image, type);

        int startCode =
                getResult(
                        isAsync,
                        mDocScanConfiguration.getProcessMode(),
                        input,
                        pluginCallback,
                        visionParam);
        if (startCode != 0) {
            return startCode;
        } else {
            if (callBackResultCode[0] != 0) {
                // Covers both onError codes and the -1 the filter stub stores when no Bitmap came
                // back.
                return callBackResultCode[0];
            }
        }
        // async call without an output object
        if (docScanImage == null) {
            RunLog.e(TAG, "FilterResult is null");
            return callBackResultCode[0];
        }
        // 正常流程
        docScanImage.setImageResult(asyncResult);
        return 0;
    }

    /**
     * docScanEnd
     *
     * @param Doc_scan_session_ID Doc_scan_session_ID
     * @param endResult int[] endResult
     * @param visionCallback callback
     * @return status result
     */
    public int docScanEnd(
            int Doc_scan_session_ID,
            int[] endResult,
            VisionCallback<int[]> visionCallback) {
        RunLog.d(TAG, "docScan end in plugin");
        // There is no output-or-callback check here: with both null, the call still runs
        // synchronously and returns 0 at the endResult null branch when the engine succeeds.
        boolean isAsync = visionCallback != null;
        int prepareStatus = docEndPrepare(visionCallback, isAsync);
        if (prepareStatus != 0) {
            return prepareStatus;
        }
        // prepare successful
        RunLog.d(TAG, "prepare result code = " + prepareStatus);
        // The stub sets this slot to 0 only when doc_end_result is 0, so a successful end always
        // copies 0 into endResult[0].
        int[] asyncResult = new int[1];
        int[] callBackResultCode = new int[1];
        // 阻塞同步时，构造信号量锁
        VisionParam visionParam = new VisionParam();
        // 构造bulidin的Callback
        IAIPluginVisionCallback pluginCallback =
                getDocEndCallback(
                        isAsync, asyncResult, visionCallback, visionParam, callBackResultCode);
        // set params
        Bundle input = getDocEndBundle(Doc_scan_session_ID);

        int startCode =
                getResult(
                        isAsync,
                        mDocScanConfiguration.getProcessMode(),
                        input,
                        pluginCallback,
                        visionParam);
        if (startCode != 0) {
            return startCode;
        } else {
            if (callBackResultCode[0] != 0) {
                return callBackResultCode[0];
            }
        }
        // In async mode the caller may pass a null endResult and rely on the callback alone.
        if (endResult == null) {
            RunLog.e(TAG, "endResult is null");
            return callBackResultCode[0];
        }
        // 正常流程
        endResult[0] = asyncResult[0];
        return 0;
    }

    private int docWarpPrepare(
            InputImage image8888,
            DocWarpPara docWarpPara,
            VisionCallback<DocScanImage> visionCallback,
            boolean isAsync) {
        // Only null checks run here; no checkInputImage format check runs for any document
        // operation, and docWarpPara must also be present.
        if (image8888 == null || mDocScanConfiguration == null || docWarpPara == null) {
            if (isAsync) {
                visionCallback.onError(200);
            }
            return 200;
        }

        // 2、服务检查
        int prepareStatus = prepare();
        // 服务检查失败
        if (prepareStatus != 0) {
            // 有回调，则需要设置报错
            if (isAsync) {
                RunLog.e(
                        TAG,
                        "docRefine detect can't start engine, try restart app, status "
                                + prepareStatus);
                visionCallback.onError(prepareStatus);
            }
            return prepareStatus;
        }
        return 0;
    }

    private int docFilterPrepare(
            InputImage image8888,
            int type,
            VisionCallback<DocScanImage> visionCallback,
            boolean isAsync) {
        // There are two separate rejections, both returning 200: first a missing image or
        // configuration, then an out-of-range type.
        if (image8888 == null || mDocScanConfiguration == null) {
            if (isAsync) {
                visionCallback.onError(200);
            }
            return 200;
        }
        // filter type must be within 0..2
        if (type < 0 || type > 2) {
            if (isAsync) {
                visionCallback.onError(200);
            }
            return 200;
        }
        // 2、服务检查
        int prepareStatus = prepare();
        // 服务检查失败
        if (prepareStatus != 0) {
            // 有回调，则需要设置报错
            if (isAsync) {
                RunLog.e(
                        TAG,
                        "docRefine detect can't start engine, try restart app, status "
                                + prepareStatus);
                visionCallback.onError(prepareStatus);
            }
            return prepareStatus;
        }
        return 0;
    }

    private int docEndPrepare(VisionCallback<int[]> visionCallback, boolean isAsync) {
        // Only the configuration is checked, because the end request carries no image.
        if (mDocScanConfiguration == null) {
            if (isAsync) {
                visionCallback.onError(200);
            }
            return 200;
        }
        // 2、服务检查
        int prepareStatus = prepare();
        // 服务检查失败
        if (prepareStatus != 0) {
            // 有回调，则需要设置报错
            if (isAsync) {
                RunLog.e(TAG, "docScan end can't start engine, try restart app, status " + prepareStatus);
                visionCallback.onError(prepareStatus);
            }
            return prepareStatus;
        }
        return 0;
    }

    private int docScanPrepare(
            InputImage image8888,
            int scanMode,
            VisionCallback<DocScanResults> visionCallback,
            boolean isAsync) {
        // scanMode must be 0 or 1; the same code 200 covers all three input failures and reaches
        // visionCallback.onError when async.
        if (image8888 == null
                || mDocScanConfiguration == null
                || !(scanMode == 0 || scanMode == 1)) {
            if (isAsync) {
                visionCallback.onError(200);
            }
            return 200;
        }
        // 2、服务检查
        int prepareStatus = prepare();
        // 服务检查失败
        if (prepareStatus != 0) {
            // 有回调，则需要设置报错
            if (isAsync) {
                RunLog.e(TAG, "docScan  can't start engine, try restart app, status " + prepareStatus);
                visionCallback.onError(prepareStatus);
            }
            return prepareStatus;
        }
        return 0;
    }

    /**
     * Success needs a non-null Bundle holding a Doc_scan_coords float array; result_code is read
     * only then, so a missing array yields -1 whatever result_code says. In async mode
     * visionCallBack.onResult runs in every onResult case, including -1, unlike the warp and
     * filter stubs, which route nonzero codes to onError.
     */
    private IAIPluginVisionCallback getDocScanCallback(
            final boolean isAsync,
            final DocScanResults asyncResult,
            final VisionCallback<DocScanResults> visionCallBack,
            final VisionParam visionParam,
            final int[] callBackResultCode) {
        return new IAIPluginVisionCallback.Stub() {
            @Override
            public void onResult(Bundle data) throws RemoteException {
                RunLog.d(TAG, "on result");
                if (data != null) {
                    float[] coords = data.getFloatArray("Doc_scan_coords");
                    // Bundle.getInt returns 0 when Doc_scan_status is absent; the status is stored
                    // only when coords exist.
                    int DocScanStatus = data.getInt("Doc_scan_status");
                    if (coords != null) {
                        asyncResult.setDocScanCoords(coords);
                        asyncResult.setDocScanStatus(DocScanStatus);
                        RunLog.d(TAG, "DocScanStatus is " + asyncResult.getDocScanStatus()[0]);
                        RunLog.d(TAG, "asyncResult DocScanStatus is " + DocScanStatus);
                        // result_code also defaults to 0 if absent, so coordinates alone count as
                        // success.
                        callBackResultCode[0] = data.getInt("result_code");
                    } else {
                        RunLog.e(TAG, "get IntegerArrayList from bundle failed!");
                        callBackResultCode[0] = -1;
                    }
                } else {
                    callBackResultCode[0] = -1;
                }
                if (isAsync) {
                    visionCallBack.onResult(asyncResult);
                } else {
                    // Signalled on every outcome, including -1, so a blocking docScan always gets
                    // to read the stored code.
                    signal(visionParam.getLock(), visionParam.getCondition());
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                RunLog.d(TAG, "on error");
                callBackResultCode[0] = errorCode;
                if (isAsync) {
                    visionCallBack.onError(errorCode);
                } else {
                    signal(visionParam.getLock(), visionParam.getCondition());
                }
            }
        };
    }

    /**
     * onResult accepts only a Bitmap under doc_image_warp_result; anything else, or a null Bundle,
     * stores -1. In async mode a nonzero code goes to visionCallBack.onError, so onResult fires
     * only with a code of 0 and a Bitmap set.
     */
    private IAIPluginVisionCallback getDocWarpCallback(
            final boolean isAsync,
            final DocScanImage asyncResult,
            final VisionCallback<DocScanImage> visionCallBack,
            final VisionParam visionParam,
            final int[] callBackResultCode) {
        return new IAIPluginVisionCallback.Stub() {
            @Override
            public void onResult(Bundle data) throws RemoteException {
                RunLog.d(TAG, "on result");
                if (data != null) {
                    Parcelable warpResult =
                            data.getParcelable("doc_image_warp_result");
                    if (warpResult instanceof Bitmap) {
                        // result_code comes from the engine Bundle and defaults to 0 if the key is
                        // absent, so a Bitmap alone counts as success.
                        callBackResultCode[0] = data.getInt("result_code");
                        asyncResult.setBitmap((Bitmap) warpResult);
                    } else {
                        callBackResultCode[0] = -1;
                    }
                } else {
                    callBackResultCode[0] = -1;
                }
                if (isAsync) {
                    if (callBackResultCode[0] != 0) {
                        visionCallBack.onError(callBackResultCode[0]);
                    } else {
                        visionCallBack.onResult(asyncResult);
                    }
                } else {
                    signal(visionParam.getLock(), visionParam.getCondition());
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                RunLog.d(TAG, "on error");
                callBackResultCode[0] = errorCode;
                if (isAsync) {
                    visionCallBack.onError(errorCode);
                } else {
                    signal(visionParam.getLock(), visionParam.getCondition());
                }
            }
        };
    }

    /**
     * Same shape as the warp stub, but it reads doc_filter_result.
     */
    private IAIPluginVisionCallback getDocFilterCallback(
            final boolean isAsync,
            final DocScanImage asyncResult,
            final VisionCallback<DocScanImage> visionCallBack,
            final VisionParam visionParam,
            final int[] callBackResultCode) {
        return new IAIPluginVisionCallback.Stub() {
            @Override
            public void onResult(Bundle data) throws RemoteException {
                RunLog.d(TAG, "on result");
                if (data != null) {
                    Parcelable warpResult =
                            data.getParcelable("doc_filter_result");
                    // Same rule as warp: any non-Bitmap value, including null, stores -1, and
                    // in async mode onError then fires instead of onResult.
                    if (warpResult instanceof Bitmap) {
                        callBackResultCode[0] = data.getInt("result_code");
                        asyncResult.setBitmap((Bitmap) warpResult);
                    } else {
                        callBackResultCode[0] = -1;
                    }
                } else {
                    callBackResultCode[0] = -1;
                }
                if (isAsync) {
                    if (callBackResultCode[0] != 0) {
                        visionCallBack.onError(callBackResultCode[0]);
                    } else {
                        visionCallBack.onResult(asyncResult);
                    }
                } else {
                    signal(visionParam.getLock(), visionParam.getCondition());
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                RunLog.d(TAG, "on error");
                callBackResultCode[0] = errorCode;
                if (isAsync) {
                    visionCallBack.onError(errorCode);
                } else {
                    signal(visionParam.getLock(), visionParam.getCondition());
                }
            }
        };
    }

    /**
     * doc_end_result must be 0 for success; any other value becomes -1 and is not copied. A
     * missing key reads as 0 through Bundle.getInt and counts as success when result_code is also
     * 0 or absent. Async onResult fires in all cases and carries the one-slot array.
     */
    private IAIPluginVisionCallback getDocEndCallback(
            final boolean isAsync,
            final int[] asyncResult,
            final VisionCallback<int[]> visionCallBack,
            final VisionParam visionParam,
            final int[] callBackResultCode) {
        return new IAIPluginVisionCallback.Stub() {
            @Override
            public void onResult(Bundle data) throws RemoteException {
                RunLog.d(TAG, "on result");
                if (data != null) {
                    int endResult = data.getInt("doc_end_result");
                    // Example: doc_end_result 3 stores -1, so a blocking docScanEnd returns -1,
                    // while an async caller still receives onResult with asyncResult[0] left at 0.
                    if (endResult == 0) {
                        callBackResultCode[0] = data.getInt("result_code");
                        asyncResult[0] = endResult;
                    } else {
                        callBackResultCode[0] = -1;
                    }
                } else {
                    callBackResultCode[0] = -1;
                }
                if (isAsync) {
                    visionCallBack.onResult(asyncResult);
                } else {
                    signal(visionParam.getLock(), visionParam.getCondition());
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                RunLog.d(TAG, "on error");
                callBackResultCode[0] = errorCode;
                if (isAsync) {
                    visionCallBack.onError(errorCode);
                } else {
                    signal(visionParam.getLock(), visionParam.getCondition());
                }
            }
        };
    }

    /**
     * The request is tagged with key_doc_scan_func 0 and carries the normalized bitmap, scan mode
     * and session ID. Bundle keys are case-sensitive strings, so Doc_scan_mode and
     * doc_scan_session_ID must keep their exact spelling.
     */
    private Bundle getDocScanBundle(InputImage image, int scanMode, int Doc_scan_session_ID) {
        Bundle inputBundle = new Bundle();
        inputBundle.putInt(
                "key_doc_scan_func", 0);
        Bitmap normalizedBitmap = getTargetBitmap(image);
        inputBundle.putParcelable("bitmap_input", normalizedBitmap);
        RunLog.d(
                TAG,
                "target bitmap is "
                        + normalizedBitmap.getWidth()
                        + " * "
                        + normalizedBitmap.getHeight());
        inputBundle.putInt("Doc_scan_mode", scanMode);
        inputBundle.putInt("doc_scan_session_ID", Doc_scan_session_ID);
        return inputBundle;
    }

    /**
     * Tagged with key_doc_scan_func 2; the DocWarpPara travels as a JSON string under
     * doc_image_warp_param rather than as a Parcelable.
     */
    private Bundle getDocWarpBundle(InputImage image, DocWarpPara docWarpPara) {
        Bundle inputBundle = new Bundle();
        inputBundle.putInt(
                "key_doc_scan_func",
                2);
        Bitmap normalizedBitmap = getTargetBitmap(image);
        inputBundle.putParcelable("bitmap_input", normalizedBitmap);
        GsonBuilder builder = new GsonBuilder();
        // Without this, Gson throws IllegalArgumentException when a float or double field is NaN
        // or infinite; with it, such values are written as NaN or Infinity tokens.
        builder.serializeSpecialFloatingPointValues();
        Gson gson = builder.create();
        String warpPara = gson.toJson(docWarpPara);
        inputBundle.putString("doc_image_warp_param", warpPara);
        return inputBundle;
    }

    /**
     * Tagged with key_doc_scan_func 3 and carries the bitmap plus the filter type, which
     * docFilterPrepare has already range-checked.
     */
    private Bundle getDocFilterBundle(InputImage image, int type) {
        Bundle inputBundle = new Bundle();
        inputBundle.putInt(
                "key_doc_scan_func",
                3);
        Bitmap normalizedBitmap = getTargetBitmap(image);
        inputBundle.putParcelable("bitmap_input", normalizedBitmap);
        inputBundle.putInt("doc_filter_type", type);
        return inputBundle;
    }

    /**
     * Tagged with key_doc_scan_func 4 and carries only the session ID; no bitmap is sent, matching
     * docEndPrepare's lack of an image check.
     */
    private Bundle getDocEndBundle(int Doc_scan_session_ID) {
        Bundle inputBundle = new Bundle();
        inputBundle.putInt(
                "key_doc_scan_func", 4);
        inputBundle.putInt("doc_scan_session_ID", Doc_scan_session_ID);
        return inputBundle;
    }

    @Override
    protected int getAPIID() {
        return 134165;
    }

    @Override
    public int getEngineType() {
        return 196614;
    }
}

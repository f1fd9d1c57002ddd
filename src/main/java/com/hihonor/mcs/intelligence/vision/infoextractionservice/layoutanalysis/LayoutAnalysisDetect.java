/*
 * Runs image-category layout analysis through the plugin identified by getAPIID, using the request
 * machinery inherited from LayoutAnalysisDetectBase. layoutAnalysisCategory first checks the
 * configuration and calls prepare. It then packs the bitmap (converted to ARGB_8888 when needed)
 * and the category action into a Bundle, and passes that Bundle to getResult together with an
 * ILayoutAnalysisResultCallback stub. A non-null VisionCallback selects asynchronous mode, where
 * the stub reports outcomes straight to that callback. With a null callback the stub instead
 * writes into the shared VisionResult and signals the lock and condition held in the VisionParam
 * that was also handed to getResult.
 */
package com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.aipluginengine.vision.common.VisionCallback;
import com.hihonor.aipluginengine.vision.visionkit.common.VisionConfiguration;
import com.hihonor.aipluginengine.vision.visionkit.common.VisionParam;
import com.hihonor.mcs.intelligence.vision.data.VisionResult;
import com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis.config.LayoutAnalysisConfiguration;
import com.hihonor.mcs.intelligence.vision.utils.BitmapUtils;

import java.util.Locale;

class LayoutAnalysisDetect extends LayoutAnalysisDetectBase {
    private static final String TAG = "LayoutAnalysisDetect";

    /**
     * Plugin identifier returned by getAPIID.
     */
    protected static final int PLUGIN_ID = 930613;

    private LayoutAnalysisConfiguration mConfiguration;

    LayoutAnalysisDetect(LayoutAnalysisConfiguration configuration) {
        // A null configuration is replaced by a default built with process mode 1, so
        // mConfiguration is set as soon as construction ends.
        if (configuration == null) {
            mConfiguration = new LayoutAnalysisConfiguration.Builder().setProcessMode(1).build();
        } else {
            mConfiguration = configuration;
        }
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        return mConfiguration;
    }

    /**
     * 准备图片分析算法能力
     *
     * @return 是否成功准备 0 成功
     */
    @Override
    public int prepare() {
        return super.prepare();
    }

    /**
     * 布局分析分类
     *
     * @param bitmap            input
     * @param visionCallBack callback
     * @return result
     */
    VisionResult<LayoutAnalysisInfo> layoutAnalysisCategory(Bitmap bitmap,
                                                            VisionCallback<VisionResult<LayoutAnalysisInfo>> visionCallBack) {
        // The callback below fills in this same object, so the sync path returns whatever the
        // callback stored. On a timeout (102) a fresh object is returned instead.
        VisionResult<LayoutAnalysisInfo> visionResult = new VisionResult<>();
        // A prepare failure returns at once with that code set on the result, without building the
        // input Bundle or contacting the plugin.
        int prepareResult = detectPrepare(visionCallBack);
        if (prepareResult != 0) {
            RunLog.e(TAG, "layout analysis check prepare is error; code: " + prepareResult);
            errorCallBack(prepareResult, visionCallBack);
            visionResult.setResultCode(prepareResult);
            return visionResult;
        }
        RunLog.d(TAG, String.format(Locale.ENGLISH, "layout analysis prepare result code: %d", prepareResult));
        Bundle inputObject = getCategoryBundle(bitmap);
        VisionParam visionParam = new VisionParam();
        // Whether a callback was supplied decides the mode for the whole call: it chooses the
        // branch the stub takes and is also passed to getResult.
        boolean isAsync = visionCallBack != null;
        // The stub gets the same VisionParam and VisionResult instances as this method, which is
        // how the synchronous path sees what the callback stored.
        int resultCode = getResult(isAsync, inputObject, getVisionCategoryCallback(isAsync, visionCallBack, visionParam,
                        visionResult),
                visionParam);
        if (resultCode != 0) {
            RunLog.e(TAG, "layout analysis getResult code: " + resultCode);
            if (resultCode == 102) {
                visionResult = new VisionResult<>();
            }
            visionResult.setResultCode(resultCode);
        }
        return visionResult;
    }

    /**
     * Request layout: the image goes under LAYOUT_ANALYSIS_KEY_INPUT_IMAGE and the action under
     * LAYOUT_ANALYSIS_KEY_FUN_ACTION_TYPE, which here is always the category value 0.
     */
    private Bundle getCategoryBundle(Bitmap bitmap) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(LayoutAnalysisConstantValues.LAYOUT_ANALYSIS_KEY_INPUT_IMAGE
                , changeImage(bitmap));
        bundle.putInt(LayoutAnalysisConstantValues.LAYOUT_ANALYSIS_KEY_FUN_ACTION_TYPE,
                LayoutAnalysisConstantValues.LAYOUT_ANALYSIS_FUN_ACTION_CATEGORY);
        return bundle;
    }

    /**
     * Normalises the pixel format. An invalid bitmap is passed through unchanged and only logged,
     * and an ARGB_8888 bitmap is returned as it is. Any other format, for example RGB_565, is
     * copied into a new mutable ARGB_8888 bitmap, and the original is not recycled.
     */
    private Bitmap changeImage(Bitmap bitmap) {
        if (!BitmapUtils.checkImageValid(bitmap)) {
            RunLog.e(TAG, "method change image, bitmap is null or isRecycled");
            return bitmap;
        }
        if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    private ILayoutAnalysisResultCallback getVisionCategoryCallback(boolean isAsync,
                                                                    VisionCallback<VisionResult<LayoutAnalysisInfo>> visionCallBack, VisionParam visionParam,
                                                                    VisionResult<LayoutAnalysisInfo> visionResult) {
        return new ILayoutAnalysisResultCallback.Stub() {
            /**
             * 返回布局分析结果数据
             *
             * @param bundle 分析结果数据
             * @throws RemoteException 远程异常
             */
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                RunLog.i(TAG, "getVisionCategoryCallback");
                // The code is set to 0 before decoding; in synchronous mode, a decoding failure
                // leads to the onError call below, which overwrites it with 101.
                visionResult.setResultCode(0);
                LayoutAnalysisInfo info = LayoutAnalysisInfo.fromBundle(bundle);
                // A missing result or an image category of -1 counts as failure. For example, a
                // Bundle that decodes to category -1 leads to onError(101), which either reports
                // 101 to the async callback or stores 101 and wakes the waiting side.
                if (info == null || info.getImageCategory() == -1) {
                    RunLog.e(TAG, "ImageCategory is -1");
                    onError(101);
                    return;
                }
                visionResult.setResult(info);
                if (isAsync) {
                    if (visionResult.getResultCode() != 0) {
                        visionCallBack.onError(visionResult.getResultCode());
                    } else {
                        visionCallBack.onResult(visionResult);
                    }
                } else {
                    // Synchronous mode wakes whatever waits on this VisionParam's lock and
                    // condition; the result is stored before the signal, so the woken side can
                    // read it.
                    signal(visionParam.getLock(), visionParam.getCondition());
                }
            }

            /**
             * 错误方法
             *
             * @param errorCode 错误码
             * @throws RemoteException 远程异常
             */
            @Override
            public void onError(int errorCode) throws RemoteException {
                RunLog.e(TAG, "getVisionCategoryCallback code is " + errorCode);
                // Async errors go only to the caller's callback and leave visionResult unchanged;
                // sync errors are stored first and then signalled, so the waiting side sees the
                // code.
                if (isAsync) {
                    visionCallBack.onError(errorCode);
                } else {
                    visionResult.setResultCode(errorCode);
                    signal(visionParam.getLock(), visionParam.getCondition());
                }
            }
        };
    }

    /**
     * Returns 200 when no configuration is present; otherwise it returns the code from prepare,
     * where 0 means ready.
     */
    private int detectPrepare(VisionCallback visionCallback) {
        // prepare
        if (mConfiguration == null) {
            errorCallBack(200, visionCallback);
            return 200;
        } else {
            int prepareResultCode = prepare();
            return prepareResultCode == 0 ? 0 : prepareResultCode;
        }
    }

    /**
     * Without a callback the error is only logged, and the synchronous caller learns of it through
     * the returned result code instead.
     */
    private void errorCallBack(int resultCode, VisionCallback callBack) {
        if (callBack != null) {
            callBack.onError(resultCode);
        } else {
            RunLog.e(TAG, "visionCallBack is empty, status " + resultCode);
        }
    }

    /**
     * 插件调用
     *
     * @return apiid
     */
    @Override
    protected int getAPIID() {
        return PLUGIN_ID;
    }
}

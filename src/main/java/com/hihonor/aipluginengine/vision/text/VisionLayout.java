/*
 * Detects layout blocks in an image through a vision engine with a fixed API id and engine type.
 * detect validates the image and calls prepare, which is the base prepare plus a configuration
 * check. It then sends the bitmap and its original size in a Bundle with a binder callback to
 * getResult, and copies the decoded VisionLayoutInfo into the caller's object. The callback stores
 * its status in a one-element array shared with detect, and either forwards the result to the
 * caller's VisionCallback or signals the lock and condition held by VisionParam. stop asks the
 * engine to halt through mReflect.
 */
package com.hihonor.aipluginengine.vision.text;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.aipluginengine.vision.common.IAIPluginVisionCallback;
import com.hihonor.aipluginengine.vision.common.InputImage;
import com.hihonor.aipluginengine.vision.common.VisionCallback;
import com.hihonor.aipluginengine.vision.common.VisionDetectBase;
import com.hihonor.aipluginengine.vision.visionkit.common.VisionConfiguration;
import com.hihonor.aipluginengine.vision.visionkit.common.VisionParam;
import com.hihonor.aipluginengine.vision.visionkit.text.VisionLayoutInfo;
import com.hihonor.aipluginengine.vision.visionkit.text.config.VisionLayoutConfiguration;

import java.util.concurrent.TimeUnit;

/**
 * vision layout detection
 */
public class VisionLayout extends VisionDetectBase {
    private static final String TAG = "VisionLayout";

    /**
     * Milliseconds passed to VisionParam by detect, 10 seconds, the same limit TextDetector uses.
     */
    private static final int MAX_VISION_LAYOUT_DETECT_TIME = 10000;
    private static final int CV_VISION_LAYOUT = 134185;
    /**
     * Can be null via the constructor or setConfiguration; detectPrepare then rejects the call
     * with 200 before prepare is reached.
     */
    private VisionLayoutConfiguration mVisionLayoutConfiguration;

    public VisionLayout() {
        mVisionLayoutConfiguration = new VisionLayoutConfiguration.Builder().build();
    }

    public VisionLayout(VisionLayoutConfiguration configuration) {
        mVisionLayoutConfiguration = configuration;
    }

    @Override
    public int prepare() {
        int errorCode = super.prepare();
        if (errorCode != 0) {
            return errorCode;
        }
        // Checked only after the base prepare succeeds, so a base failure code takes precedence
        // over 200.
        if (mVisionLayoutConfiguration == null) {
            return 200;
        }
        return 0;
    }

    @Override
    protected int getAPIID() {
        return CV_VISION_LAYOUT;
    }

    @Override
    protected int getEngineType() {
        return 196617;
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        return mVisionLayoutConfiguration;
    }

    public void setConfiguration(VisionLayoutConfiguration configuration) {
        mVisionLayoutConfiguration = configuration;
    }

    public int stop() {
        RunLog.d(TAG, "start stop text block detect");
        if (mVisionLayoutConfiguration == null || mReflect == null) {
            RunLog.d(TAG, "configuration is null or reflect is null");
            return 200;
        }

        // Unlike TextDetector, stopping is not limited by detect type or process mode, and a
        // failed reflective call returns -1 instead of 700.
        int ret = -1;
        try {
            ret = (int) mReflect.call("stopProcess").invoke();
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            RunLog.e(TAG, "mix-built release error: " + e.getLocalizedMessage());
        }
        return ret;
    }

    /**
     * Vision Layout Block
     *
     * @param image InputImage
     * @param info VisionLayoutInfo
     * @param callback VisionCallback<VisionLayoutInfo>
     * @return int
     */
    public int detect(InputImage image, VisionLayoutInfo info, VisionCallback<VisionLayoutInfo> callback) {
        RunLog.d(TAG, "vision layout block in plugin");
        // Either info or callback must be present; a call with only a callback gets the result
        // through it and returns 0 below.
        if (info == null && callback == null) {
            return 200;
        }
        boolean machineLearning = callback != null;
        int prepareResult = detectPrepare(image, callback, machineLearning);
        if (prepareResult != 0) {
            return prepareResult;
        }
        RunLog.d(TAG, "prepare result code = " + prepareResult);
        VisionLayoutInfo asyncResult = new VisionLayoutInfo();
        int[] callBackResultCode = new int[1];
        VisionParam visionParam = new VisionParam(MAX_VISION_LAYOUT_DETECT_TIME, TimeUnit.MILLISECONDS);
        IAIPluginVisionCallback visionCallback =
            getVisionCallback(machineLearning, asyncResult, callback, visionParam, callBackResultCode);
        Bundle bundle = getBundle(image);
        int invokeRet = getResult(machineLearning, mVisionLayoutConfiguration.getProcessMode(),
            bundle, visionCallback, visionParam);
        if (invokeRet != 0) {
            return invokeRet;
        }
        if (callBackResultCode[0] != 0) {
            return callBackResultCode[0];
        }
        // callBackResultCode[0] is 0 at this point, so a callback-only call still returns 0.
        if (info == null) {
            RunLog.e(TAG, "detectImage: vision layout is null");
            return callBackResultCode[0];
        }
        info.setVisionLayoutInfo(asyncResult);
        return 0;
    }

    private boolean checkImage(InputImage image) {
        int errorCode = checkInputImage(image);
        return errorCode == 210;
    }

    private IAIPluginVisionCallback getVisionCallback(boolean machineLearning, VisionLayoutInfo asyncResult,
        com.hihonor.aipluginengine.vision.common.VisionCallback<VisionLayoutInfo> visionCallBack,
        VisionParam visionParam, int[] callBackResultCode) {
        return new IAIPluginVisionCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                RunLog.d(TAG, "onResult");
                callBackResultCode[0] = 0;
                // The result bundle is always decoded with VisionLayoutInfo.fromBundle; there is
                // no file-descriptor path as in TextDetector.
                VisionLayoutInfo visionLayoutInfo = VisionLayoutInfo.fromBundle(bundle);
                asyncResult.setVisionLayoutInfo(visionLayoutInfo);
                if (machineLearning) {
                    visionCallBack.onResult(asyncResult);
                } else {
                    signal(visionParam.getLock(), visionParam.getCondition());
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                RunLog.d(TAG, "onError");
                callBackResultCode[0] = errorCode;
                if (machineLearning) {
                    visionCallBack.onError(errorCode);
                } else {
                    signal(visionParam.getLock(), visionParam.getCondition());
                }
            }
        };
    }

    @SuppressWarnings("PMD.UseObjectForClearerAPI")
    private Bundle getBundle(InputImage image) {
        Bundle bundle = new Bundle();
        // Original width and height are recorded before getTargetBitmap, so the receiver has the
        // source size alongside the bitmap actually sent; no detect mode key is added here.
        bundle.putInt("origin_width", image.getBitmap().getWidth());
        bundle.putInt("origin_height", image.getBitmap().getHeight());
        Bitmap bitmap = getTargetBitmap(image);
        bundle.putParcelable("bitmap_input", bitmap);
        RunLog.d(TAG, "target bitmap is " + bitmap.getWidth() + " * " + bitmap.getHeight());
        return bundle;
    }

    private int detectPrepare(InputImage image, VisionCallback<VisionLayoutInfo> callback, boolean machineLearning) {
        // Here the image is checked before the configuration; this order works because checkImage
        // does not read the configuration.
        if (!checkImage(image) || mVisionLayoutConfiguration == null) {
            if (machineLearning) {
                callback.onError(200);
            }
            return 200;
        }
        int errorCode = prepare();
        if (errorCode == 0) {
            return 0;
        }
        // Only the callback path logs and reports the prepare failure; the direct path just
        // returns the code.
        if (machineLearning) {
            RunLog.e(TAG, "vision layout detect can't start engine, try restart app, status "
                + errorCode);
            callback.onError(errorCode);
        }
        return errorCode;
    }
}

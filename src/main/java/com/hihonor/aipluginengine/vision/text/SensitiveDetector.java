/*
 * Decides whether an image and an accompanying text value are sensitive, using a vision engine
 * reached through the VisionDetectBase plumbing. detect validates input and prepares the engine
 * via detectPrepare. It then builds a Bundle holding an ARGB_8888 bitmap and the text, and passes
 * it with a binder callback to getResult. The callback either forwards the outcome to the caller's
 * VisionCallback or, when there is no caller callback, signals the lock and condition held in a
 * VisionParam. Afterwards detect copies the flag from a shared SensitiveInfo and the status from a
 * one-element array.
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
import com.hihonor.aipluginengine.vision.visionkit.text.SensitiveInfo;
import com.hihonor.aipluginengine.vision.visionkit.text.config.SensitiveConfiguration;

/**
 * Detect sensitive information.
 */
public class SensitiveDetector extends VisionDetectBase {
    private static final String TAG = "SensitiveInfoDetector";

    /**
     * Read by getConfiguration and by detect for its process mode; it can be set to null through
     * the constructor or setConfiguration, in which case detectPrepare rejects every call with
     * 200.
     */
    private SensitiveConfiguration sensitiveConfiguration;

    public SensitiveDetector() {
        sensitiveConfiguration = new SensitiveConfiguration.Builder().build();
    }

    public SensitiveDetector(SensitiveConfiguration configuration) {
        sensitiveConfiguration = configuration;
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        return sensitiveConfiguration;
    }

    /**
     * Initialize the configuration of a detector.
     *
     * @param configuration sensitive detector configuration
     */
    public void setConfiguration(SensitiveConfiguration configuration) {
        sensitiveConfiguration = configuration;
    }

    /**
     * The API id and engine type are fixed here, unlike TextDetector, where both depend on the
     * configured detect type.
     */
    @Override
    protected int getAPIID() {
        return 134245;
    }

    @Override
    protected int getEngineType() {
        return 196615;
    }

    /**
     * Detect sensitive information.
     *
     * @param image convert image information
     * @param info sensitive
     * @param callback get sensitive information callback
     * @return int
     */
    public int detect(InputImage image, SensitiveInfo info, VisionCallback<SensitiveInfo> callback) {
        RunLog.d(TAG, "detect sensitive in plugin");
        // info is required even when a callback is given, because the flag is always copied into
        // it at the end; a null info returns 200 before the callback hears anything.
        if (info == null) {
            return 200;
        }
        // A non-null callback selects the callback path; the same flag decides in
        // getVisionCallback whether results go to the callback or to the VisionParam signal.
        boolean machineLearning = callback != null;
        int prepareResult = detectPrepare(image, callback, machineLearning);
        if (prepareResult != 0) {
            return prepareResult;
        }
        RunLog.d(TAG, "prepare result code = " + prepareResult);
        // The anonymous callback cannot reassign locals, so it writes into this holder object and
        // the one-element array, which detect reads after getResult returns.
        SensitiveInfo asyncLabelResult = new SensitiveInfo();
        int[] callBackResultCode = new int[1];
        // Built with the no-argument constructor, so no timeout is passed here, unlike the 10000
        // ms given by the text and layout detectors.
        VisionParam visionParam = new VisionParam();
        IAIPluginVisionCallback visionCallback =
            getVisionCallback(machineLearning, asyncLabelResult, callback, visionParam, callBackResultCode);
        Bundle bundle = getBundle(image, info.getTextValue());
        int invokeRet = getResult(machineLearning, sensitiveConfiguration.getProcessMode(),
            bundle, visionCallback, visionParam);
        if (invokeRet != 0) {
            return invokeRet;
        }
        if (callBackResultCode[0] != 0) {
            return callBackResultCode[0];
        }
        info.setSensitive(asyncLabelResult.isSensitive());
        return 0;
    }

    private int detectPrepare(InputImage image, VisionCallback<SensitiveInfo> callback, boolean machineLearning) {
        // A rejected image or a null configuration yields 200; in callback mode the caller also
        // receives onError(200), so the failure is reported both ways.
        if (!checkImage(image) || sensitiveConfiguration == null) {
            if (machineLearning) {
                callback.onError(200);
            }
            return 200;
        }
        int errorCode = prepare();
        if (errorCode == 0) {
            return 0;
        }
        if (machineLearning) {
            RunLog.e(TAG,
                "sensitive detect can't start engine, try restart app, status " + errorCode);
            callback.onError(errorCode);
        }
        return errorCode;
    }

    private boolean checkImage(InputImage image) {
        return checkInputImage(image, false) == 210;
    }

    private IAIPluginVisionCallback getVisionCallback(boolean machineLearning, SensitiveInfo asyncLabelResult,
        com.hihonor.aipluginengine.vision.common.VisionCallback<SensitiveInfo> visionLabelCallback,
        VisionParam visionParam, int[] callBackResultCode) {
        return new IAIPluginVisionCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                RunLog.d(TAG, "onResult");
                // A missing sensitiveResult key defaults to true, so a bundle without a verdict
                // marks the input as sensitive.
                asyncLabelResult.setSensitive(bundle.getBoolean("sensitiveResult", true));
                callBackResultCode[0] = 0;
                if (machineLearning) {
                    visionLabelCallback.onResult(asyncLabelResult);
                } else {
                    signal(visionParam.getLock(), visionParam.getCondition());
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                RunLog.d(TAG, "onError");
                callBackResultCode[0] = errorCode;
                if (machineLearning) {
                    visionLabelCallback.onError(errorCode);
                } else {
                    signal(visionParam.getLock(), visionParam.getCondition());
                }
            }
        };
    }

    @SuppressWarnings("PMD.UseObjectForClearerAPI")
    private Bundle getBundle(InputImage image, String value) {
        Bundle bundle = new Bundle();
        Bitmap convertedBitmap = getTargetBitmap(image);
        RunLog.d(TAG,
            "target bitmap is " + convertedBitmap.getWidth() + " * " + convertedBitmap.getHeight());
        // A bitmap in any other config is replaced with a mutable ARGB_8888 copy; one whose
        // getConfig returns null also fails the equals test and is copied.
        if (!Bitmap.Config.ARGB_8888.equals(convertedBitmap.getConfig())) {
            convertedBitmap = convertedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        bundle.putParcelable("bitmap_input", convertedBitmap);
        bundle.putString("value", value);
        return bundle;
    }
}

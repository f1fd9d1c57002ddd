/*
 * Runs text block detection on one image through an engine reached via the inherited
 * VisionDetectBase plumbing, selected by the API ID and engine type returned at the bottom. detect
 * validates the image and configuration, prepares the engine, wraps the image in a Bundle, and
 * passes a binder callback stub to getResult. The stub writes into a fresh Text and a one-slot
 * result-code array, and detect reads both after getResult returns. With a VisionCallback the stub
 * forwards results to it; otherwise it signals the VisionParam lock so the blocking call can
 * resume. stop asks the loaded engine to end processing by a reflective call.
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
import com.hihonor.aipluginengine.vision.visionkit.text.Text;
import com.hihonor.aipluginengine.vision.visionkit.text.config.BlockDetectConfiguration;

import java.util.concurrent.TimeUnit;

public class BlockDetector extends VisionDetectBase {
    private static final String TAG = "BlockDetect";

    /**
     * Time limit that detect hands to VisionParam together with TimeUnit.MILLISECONDS for the
     * blocking path.
     */
    private static final int MAX_OCR_DETECT_TIME = 10000; // 10s

    /**
     * Not final: setConfiguration may replace it or set it to null, and prepare, detectPrepare and
     * stop each return 200 when it is null.
     */
    private BlockDetectConfiguration mBlockDetectConfiguration;

    /**
     * mBlockDetectConfiguration Constructor
     */
    public BlockDetector(BlockDetectConfiguration blockDetectConfiguration) {
        this.mBlockDetectConfiguration = blockDetectConfiguration;
    }

    /**
     * Constructor
     */
    public BlockDetector() {
        mBlockDetectConfiguration = new BlockDetectConfiguration.Builder().build();
    }

    @Override
    public int prepare() {
        // Base checks run first, so a nonzero code from the base class is returned before the
        // null-configuration check below.
        int status = super.prepare();
        if (status != 0) {
            return status;
        }
        if (mBlockDetectConfiguration == null) {
            return 200;
        }
        return 0;
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        return mBlockDetectConfiguration;
    }

    /**
     * setBlockDetectConfiguration
     *
     * @param blockDetectConfiguration
     */
    public void setConfiguration(BlockDetectConfiguration blockDetectConfiguration) {
        this.mBlockDetectConfiguration = blockDetectConfiguration;
    }

    public int stop() {
        RunLog.d(TAG, "start stop text block detect");
        int ret;
        // mReflect is inherited from the base class; if either it or the configuration is null,
        // 200 is returned without attempting the reflective call.
        if (mBlockDetectConfiguration == null || mReflect == null) {
            RunLog.d(TAG, "configuration is null or reflect is null");
            return 200;
        } else {
            try {
                // method mix-built release
                ret = (int) mReflect.call("stopProcess").invoke();
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                RunLog.e(TAG, "mix-built release error: " + e.getLocalizedMessage());
                ret = -1;
            }
            return ret;
        }
    }

    /**
     * blockDetect
     *
     * @param image image
     * @param textBlock textBlock
     * @param callback callback
     * @return int
     */
    public int detect(InputImage image, Text textBlock, VisionCallback<Text> callback) {
        RunLog.d(TAG, "detect text block in plugin");
        // With neither an output object nor a callback there is nowhere to deliver a result, so
        // the call is rejected before any engine work.
        if (textBlock == null && callback == null) {
            return 200;
        }
        // Whether a callback is given is the only thing that selects asynchronous mode.
        boolean isAsync = callback != null;
        // detect的前置条件
        int prepareStatus = detectPrepare(image, callback, isAsync);
        // 前置条件失败
        if (prepareStatus != 0) {
            return prepareStatus;
        }
        // prepare successful
        RunLog.d(TAG, "prepare result code = " + prepareStatus);
        // text block
        Text asyncResult = new Text();
        // One-element array so the anonymous callback, which can only capture effectively final
        // locals, can report its code back; it starts at 0.
        int[] callBackResultCode = new int[1];
        // 阻塞同步时，构造信号量锁
        VisionParam visionParam = new VisionParam(MAX_OCR_DETECT_TIME, TimeUnit.MILLISECONDS);
        // 构造bulidin的Callback
        IAIPluginVisionCallback visionCallback =
                getVisionCallback(isAsync, asyncResult, callback, visionParam, callBackResultCode);
        // set input
        Bundle input = getBundle(image);
        int startCode =
                getResult(
                        isAsync,
                        mBlockDetectConfiguration.getProcessMode(),
                        input,
                        visionCallback,
                        visionParam);
        if (startCode != 0) {
            return startCode;
        } else {
            // A startCode of 0 is not enough on its own: the callback may have stored an engine
            // error code here, and that code is returned instead.
            if (callBackResultCode[0] != 0) {
                return callBackResultCode[0];
            }
        }
        // async call without an output object
        if (textBlock == null) {
            RunLog.e(TAG, "detectImage: text is null");
            return callBackResultCode[0];
        }
        // 正常流程
        textBlock.setText(asyncResult);
        return 0;
    }

    /**
     * Passes only when checkInputImage returns exactly 210; any other code makes detectPrepare
     * reject the input with 200.
     */
    private boolean checkImage(InputImage image) {
        int ret = checkInputImage(image);
        // check bitmap format
        return ret == 210;
    }

    /**
     * onResult parses the Bundle with Text.fromBundle and stores 0, while onError stores the
     * engine's code. In synchronous mode both end with signal on VisionParam's lock and condition
     * so the waiting call can resume.
     */
    private IAIPluginVisionCallback getVisionCallback(
            final boolean isAsync,
            final Text asyncResult,
            final VisionCallback<Text> visionCallBack,
            final VisionParam visionParam,
            final int[] callBackResultCode) {
        return new IAIPluginVisionCallback.Stub() {
            @Override
            public void onResult(Bundle data) throws RemoteException {
                RunLog.d(TAG, "onResult");
                callBackResultCode[0] = 0;
                asyncResult.setText(Text.fromBundle(data));
                if (isAsync) {
                    visionCallBack.onResult(asyncResult);
                } else {
                    signal(visionParam.getLock(), visionParam.getCondition());
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                RunLog.d(TAG, "onError");
                callBackResultCode[0] = errorCode;
                if (isAsync) {
                    visionCallBack.onError(errorCode);
                } else {
                    signal(visionParam.getLock(), visionParam.getCondition());
                }
            }
        };
    }

    private Bundle getBundle(InputImage image) {
        // need resize in this procedure
        Bundle inputBundle = new Bundle();
        // save input origin bitmap width and height
        inputBundle.putInt("origin_width", image.getBitmap().getWidth());
        // origin_width and origin_height are read from the source bitmap before getTargetBitmap
        // runs, so they hold the source size even when the bitmap in bitmap_input differs; image
        // is non-null here because checkImage already accepted it.
        inputBundle.putInt(
                "origin_height", image.getBitmap().getHeight());
        // get normalized bitmap
        Bitmap normalizedBitmap = getTargetBitmap(image);
        inputBundle.putParcelable("bitmap_input", normalizedBitmap);
        RunLog.d(
                TAG,
                "target bitmap is "
                        + normalizedBitmap.getWidth()
                        + " * "
                        + normalizedBitmap.getHeight());
        return inputBundle;
    }

    // 将image检查、配置检查和服务检查作为detect的前置条件
    private int detectPrepare(InputImage input, VisionCallback<Text> callback, boolean isAsync) {
        // 1、输入检查
        if (!checkImage(input) || mBlockDetectConfiguration == null) {
            if (isAsync) {
                callback.onError(200);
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
                        "block detect can't start engine, try restart app, status "
                                + prepareStatus);
                callback.onError(prepareStatus);
            }
            return prepareStatus;
        }
        return 0;
    }

    @Override
    protected int getAPIID() {
        return 134175;
    }

    @Override
    protected int getEngineType() {
        return 196616;
    }
}

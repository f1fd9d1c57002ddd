/*
 * Runs text recognition on an image through a vision engine whose API id and engine type follow
 * the configured detect type. detect checks the input and calls prepare, which refreshes the
 * supported-language list from the engine's ability bundle and requires the configured language to
 * be in it. It then packs the bitmap and its original size into a Bundle and hands it with a
 * binder callback to getResult. The callback decodes the result from the bundle or from JSON read
 * through a file descriptor, then forwards it or signals the VisionParam lock. stop asks the
 * engine to halt where type and mode allow.
 */
package com.hihonor.aipluginengine.vision.text;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.aipluginengine.pdk.utils.tools.FileUtils;
import com.hihonor.aipluginengine.vision.common.IAIPluginVisionCallback;
import com.hihonor.aipluginengine.vision.common.InputImage;
import com.hihonor.aipluginengine.vision.common.VisionCallback;
import com.hihonor.aipluginengine.vision.common.VisionDetectBase;
import com.hihonor.aipluginengine.vision.visionkit.common.VisionConfiguration;
import com.hihonor.aipluginengine.vision.visionkit.common.VisionParam;
import com.hihonor.aipluginengine.vision.visionkit.text.Text;
import com.hihonor.aipluginengine.vision.visionkit.text.config.TextConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * text detector for plugin
 */
public class TextDetector extends VisionDetectBase {
    private static final String TAG = "TextDetector";

    /**
     * Size limits checked in checkImage only when the detect type is 196609; for example a 1080 x
     * 20000 bitmap fails because 20000 exceeds 15210, while the same bitmap passes for any other
     * detect type.
     */
    private static final int DETECT_SCREEN_SHOT_MAXW = 2200;
    private static final int DETECT_SCREEN_SHOT_MAXH = 15210;
    private static final int INT_FOUR = 4;
    private static final int INT_THOUSAND = 1024;
    private static final int INT_MINUS_ONE = -1;

    /**
     * Milliseconds given to VisionParam in detect, that is 10 seconds.
     */
    private static final int MAX_OCR_DETECT_TIME = 10000;
    /**
     * Starts as ids 0 to 10 from addDefaultLanguage and is replaced in prepare whenever the
     * engine's ability bundle reports a non-empty list; prepare checks the configured language
     * against it.
     */
    private ArrayList<Integer> mSupportLanguageList;
    private TextConfiguration mTextConfiguration;

    /**
     * Default detect mode
     */
    private int detectMode = 0;

    public TextDetector() {
        mTextConfiguration = new TextConfiguration.Builder().build();
        mSupportLanguageList = new ArrayList<>();
        addDefaultLanguage();
    }

    public TextDetector(TextConfiguration configuration) {
        mTextConfiguration = configuration;
        mSupportLanguageList = new ArrayList<>();
        addDefaultLanguage();
    }

    @Override
    public int prepare() {
        int errorCode = super.prepare();
        if (errorCode != 0) {
            return errorCode;
        }
        // The list is replaced only for a non-empty support_language_list; a missing or empty one
        // keeps whatever the list held before, which is the defaults on first use.
        if (mAbility != null && mAbility.getIntegerArrayList("support_language_list") != null
            && mAbility.getIntegerArrayList("support_language_list").size() > 0) {
            mSupportLanguageList.clear();
            mSupportLanguageList.addAll(mAbility.getIntegerArrayList("support_language_list"));
        }
        if (mTextConfiguration == null) {
            return 200;
        }
        // A configured language absent from the list makes prepare fail with -2 even though the
        // base prepare succeeded.
        if (mSupportLanguageList == null || !mSupportLanguageList.contains(mTextConfiguration.getLanguage())) {
            return -2;
        }
        return errorCode;
    }

    @Override
    protected int getAPIID() {
        // The API id has two values: 134145 for detect type 196609 and 134155 for every other
        // type, while getEngineType returns the detect type itself; both need a non-null
        // configuration.
        if (mTextConfiguration.getDetectType() == 196609) {
            return 134145;
        } else {
            return 134155;
        }
    }

    @Override
    protected int getEngineType() {
        return mTextConfiguration.getDetectType();
    }

    /**
     * Get configuration
     *
     * @return VisionConfiguration
     */
    @Override
    protected VisionConfiguration getConfiguration() {
        return mTextConfiguration;
    }

    /**
     * Initialize the configuration of a detector
     *
     * @param configuration text detector configuration
     */

    public void setConfiguration(TextConfiguration configuration) {
        mTextConfiguration = configuration;
    }

    /**
     * Stop text recognition.
     *
     * @return int
     */
    public int stop() {
        RunLog.i(TAG, "start stop text detect");
        if (mTextConfiguration == null || mReflect == null) {
            RunLog.i(TAG, "configuration is null or reflect is null");
            return 200;
        }
        // Stopping is refused with -2 for detect type 196609 or process mode 1; other combinations
        // call stopProcess through mReflect, and 700 is returned if that call throws.
        if (mTextConfiguration.getDetectType() == 196609
            || mTextConfiguration.getProcessMode() == 1) {
            return -2;
        } else {
            int ret = 700;
            try {
                ret = (int) mReflect.call("stopProcess").invoke();
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                RunLog.e(TAG, "mix-built release error: " + e.getLocalizedMessage());
            }
            return ret;
        }
    }

    /**
     * Detect text in the image.
     *
     * @param image InputImage
     * @param text Text
     * @param callback VisionCallback
     * @return int
     */
    public int detect(InputImage image, Text text, VisionCallback<Text> callback) {
        RunLog.i(TAG, "detect text in plugin");
        // At least one of text and callback is needed: text receives the result on the direct
        // path, the callback on the callback path.
        if (text == null && callback == null) {
            return 200;
        }
        boolean machineLearning = callback != null;
        int prepareResult = detectPrepare(image, callback, machineLearning);
        if (prepareResult != 0) {
            return prepareResult;
        }
        RunLog.i(TAG, "prepare result code = " + prepareResult);
        Text asyncResult = new Text();
        int[] callBackResultCode = new int[1];
        VisionParam visionParam = new VisionParam(MAX_OCR_DETECT_TIME, TimeUnit.MILLISECONDS);
        IAIPluginVisionCallback visionCallback =
            getVisionCallback(machineLearning, asyncResult, callback, visionParam, callBackResultCode);
        Bundle bundle = getBundle(image);
        int invokeRet = getResult(machineLearning, mTextConfiguration.getProcessMode(), bundle,
            visionCallback, visionParam);
        if (invokeRet != 0) {
            return invokeRet;
        }
        if (callBackResultCode[0] != 0) {
            return callBackResultCode[0];
        }
        // Reached in callback mode when no text object was passed; callBackResultCode[0] is 0 here
        // since the check above passed, so the call still returns 0.
        if (text == null) {
            RunLog.e(TAG, "detectImage: text is null");
            return callBackResultCode[0];
        }
        text.setText(asyncResult);
        return 0;
    }

    /**
     * Get support transfer language
     *
     * @return ArrayList of language type id
     */
    public ArrayList<Integer> getSupportLanguageList() {
        // Returns the field itself, not a copy, so changes made by a caller alter the list that
        // prepare checks against.
        return this.mSupportLanguageList;
    }

    private void addDefaultLanguage() {
        mSupportLanguageList.clear();
        mSupportLanguageList.add(0);
        mSupportLanguageList.add(1);
        mSupportLanguageList.add(2);
        mSupportLanguageList.add(3);
        mSupportLanguageList.add(4);
        mSupportLanguageList.add(5);
        mSupportLanguageList.add(6);
        mSupportLanguageList.add(7);
        mSupportLanguageList.add(8);
        mSupportLanguageList.add(9);
        mSupportLanguageList.add(10);
    }

    private boolean checkImage(InputImage image) {
        int errorCode = checkInputImage(image);
        if (errorCode != 210) {
            return false;
        }

        int height = image.getBitmap().getHeight();
        int width = image.getBitmap().getWidth();
        if (mTextConfiguration.getDetectType() != 196609) {
            return true;
        }
        return width <= DETECT_SCREEN_SHOT_MAXW && height <= DETECT_SCREEN_SHOT_MAXH;
    }

    private IAIPluginVisionCallback getVisionCallback(boolean machineLearning, Text asyncResult,
        com.hihonor.aipluginengine.vision.common.VisionCallback<Text> visionCallBack, VisionParam visionParam,
        int[] callBackResultCode) {
        return new IAIPluginVisionCallback.Stub() {
            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                RunLog.i(TAG, "onResult");
                // Reset to 0 before decoding; the one-element array lets this anonymous class hand
                // its status back to detect.
                callBackResultCode[0] = 0;
                Text text;
                // A text_pfd entry means the result arrives as JSON behind a file descriptor;
                // otherwise it is read straight from the bundle with Text.fromBundle.
                if (bundle.containsKey("text_pfd")) {
                    text = getTextFromPfd(bundle);
                } else {
                    text = Text.fromBundle(bundle);
                }
                asyncResult.setText(text);
                if (machineLearning) {
                    visionCallBack.onResult(asyncResult);
                } else {
                    signal(visionParam.getLock(), visionParam.getCondition());
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                RunLog.i(TAG, "onError");
                callBackResultCode[0] = errorCode;
                if (machineLearning) {
                    visionCallBack.onError(errorCode);
                } else {
                    signal(visionParam.getLock(), visionParam.getCondition());
                }
            }
        };
    }

    /**
     * Returns an empty Text when the descriptor is absent, the read yields no bytes, or an
     * IOException occurs; otherwise the bytes are decoded with the platform default charset and
     * parsed by Gson into a Text. Whenever the descriptor is present it is closed in the finally
     * block.
     */
    private Text getTextFromPfd(Bundle bundle) {
        ParcelFileDescriptor pdf = bundle.getParcelable("text_pfd");
        if (pdf == null) {
            RunLog.e(TAG, "pdf == null");
        } else {
            FileDescriptor fd = pdf.getFileDescriptor();
            try {
                byte[] information = readFileDescriptor(fd);
                if (information != null && information.length > 0) {
                    String result = new String(information);
                    return new Gson().fromJson(result, Text.class);
                }
            } catch (IOException e) {
                RunLog.e(TAG, "readFileDescriptor exception=" + e.getMessage());
            } finally {
                FileUtils.closeStream(pdf);
            }
        }
        return new Text();
    }

    /**
     * Copies the whole descriptor into memory in 4096-byte chunks until read returns -1. An
     * IOException while reading is logged and becomes an empty array, but one thrown by close in
     * the finally block still propagates to getTextFromPfd.
     */
    private byte[] readFileDescriptor(FileDescriptor fd) throws IOException {
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = new FileInputStream(fd);
            bos = new ByteArrayOutputStream();
            byte[] temp = new byte[4096];
            int len;
            while ((len = fis.read(temp)) != -1) {
                bos.write(temp, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            RunLog.e(TAG, "readFileDescriptor exception=" + e.getMessage());
            return new byte[0];
        } finally {
            if (fis != null) {
                fis.close();
            }
            if (bos != null) {
                bos.close();
            }
        }
    }

    @SuppressWarnings("PMD.UseObjectForClearerAPI")
    private Bundle getBundle(InputImage image) {
        Bundle bundle = new Bundle();
        // The original dimensions are stored before getTargetBitmap is called, so the receiver
        // gets the source size next to the bitmap actually sent, whose size is logged separately.
        bundle.putInt("origin_width", image.getBitmap().getWidth());
        bundle.putInt("origin_height", image.getBitmap().getHeight());
        Bitmap bitmap = getTargetBitmap(image);
        bundle.putParcelable("bitmap_input", bitmap);
        RunLog.i(TAG, "target bitmap is " + bitmap.getWidth() + " * " + bitmap.getHeight());
        bundle.putInt("norlaLiaMode", detectMode);
        return bundle;
    }

    private int detectPrepare(InputImage image, VisionCallback<Text> callback, boolean machineLearning) {
        // The configuration null test must come first: checkImage calls
        // mTextConfiguration.getDetectType for any image that passes checkInputImage, so swapping
        // the operands would throw on a null configuration instead of returning 200.
        if (mTextConfiguration == null || !checkImage(image)) {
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
            RunLog.e(TAG, "text detect can't start engine, try restart app, status "
                + errorCode);
            callback.onError(errorCode);
        }
        return errorCode;
    }

    public void setDetectMode(int mode) {
        this.detectMode = mode;
    }
}

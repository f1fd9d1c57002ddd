/*
 * Runs text recognition through the VisionDetectBase engine. detectText checks the bitmap and
 * options, calls prepare, and checks the requested language against supportedLanguages. It then
 * sends the original size and the bitmap from scaleBitmap in a Bundle to runProcess, together with
 * a DetectCallback and a TimedLock. The callback fills a private VisionText and a status array;
 * the text is copied to the caller's holder only when runProcess and that status both give 0.
 * parseResult decodes the JSON result that the engine may deliver through a file descriptor.
 */
package norlalia;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import app.vision.text.VisionText;
import com.google.gson.Gson;
import com.hihonor.zalmeren.vision.common.ImageHolder;
import com.hihonor.zalmeren.vision.common.VisionDetectBase;
import com.hihonor.zalmeren.vision.visionkit.common.TimedLock;
import engine.log.EngineLog;
import vision.detect.DetectOptions;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class TextDetector extends VisionDetectBase {
    /**
     * Success code, zero, matching the 0 that detectText and DetectCallback treat as success.
     */
    public static final int SUCCESS2;

    static {
        SUCCESS2 = 0;
    }

    private DetectOptions config;
    /**
     * Starts as language codes 0 to 10. After a successful prepare, detectText overwrites it with
     * the engine's list whenever the engine reports a non-empty one, and that list then persists
     * for later calls.
     */
    private ArrayList<Integer> supportedLanguages;

    public TextDetector(DetectOptions config) {
        this.config = config;
        this.supportedLanguages = new ArrayList<>();
        this.supportedLanguages.clear();
        this.supportedLanguages.add(0);
        this.supportedLanguages.add(1);
        this.supportedLanguages.add(2);
        this.supportedLanguages.add(3);
        this.supportedLanguages.add(4);
        this.supportedLanguages.add(5);
        this.supportedLanguages.add(6);
        this.supportedLanguages.add(7);
        this.supportedLanguages.add(8);
        this.supportedLanguages.add(9);
        this.supportedLanguages.add(10);
    }

    /**
     * Returns an empty VisionText, not null, when the descriptor is missing, holds no bytes or
     * cannot be read; once past the null check, the descriptor is closed in finally on every path.
     */
    static VisionText parseResult(TextDetector detector, Bundle bundle) {
        VisionText visionText;
        detector.getClass();
        ParcelFileDescriptor pdf = (ParcelFileDescriptor) bundle.getParcelable("text_pfd");
        if (pdf == null) {
            EngineLog.logError("TextDetector", "pdf == null");
            return new VisionText();
        }
        try {
            byte[] bufferList = readFileDescriptor(pdf.getFileDescriptor());
            if (bufferList != null && bufferList.length > 0) {
                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android.
                String decoderStr = new String(bufferList);
                return (VisionText) new Gson().fromJson(decoderStr, VisionText.class);
            }
            visionText = new VisionText();
        } catch (IOException e) {
            EngineLog.logError("TextDetector", "readFileDescriptor exception=" + e.getMessage());
            visionText = new VisionText();
        } finally {
            try {
                pdf.close();
            } catch (IOException e) {
                EngineLog.logError("TextDetector", "close pdf exception=" + e.getMessage());
            }
        }
        return visionText;
    }

    /**
     * Reads to the end of the stream in 4096-byte chunks. A read failure is logged and yields an
     * empty array, so only a failure to close propagates as IOException.
     */
    private static byte[] readFileDescriptor(FileDescriptor fd) throws IOException {
        FileInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(fd);
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (true) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                outputStream.write(buffer, 0, bytesRead);
            }
            return outputStream.toByteArray();
        } catch (IOException e) {
            EngineLog.logError("TextDetector", "readFileDescriptor exception=" + e.getMessage());
            return new byte[0];
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    @Override
    protected final int getMode() {
        // Detect type 196609 selects one mode code, and every other type selects the other.
        if (this.config.getDetectType() == 196609) {
            return 134145;
        }
        return 134155;
    }

    @Override
    protected final DetectOptions getConfiguration() {
        return this.config;
    }

    public final int detectText(ImageHolder holder, VisionText textResult) {
        EngineLog.logInfo("TextDetector", "detect text in plugin");
        // 200 stays the result when the bitmap is null or recycled, when the options are null, or
        // when an image of detect type 196609 is too large.
        int prepareResult = 200;
        if (holder.getBitmap() == null || holder.getBitmap().isRecycled()) {
            EngineLog.logError("VisionDetectBase", "Input image or bitmap is null");
        } else {
            int inputHeight = holder.getBitmap().getHeight();
            int inputWidth = holder.getBitmap().getWidth();
            // The size limit applies only to detect type 196609: a 2300 x 1000 bitmap is wider
            // than 2200 and returns 200 without preparing, while other types accept any size.
            if (this.config == null || this.config.getDetectType() != 196609
                    || (inputWidth <= 2200 && inputHeight <= 15210)) {
                if (this.config == null) {
                    prepareResult = 200;
                } else {
                    prepareResult = super.prepare();
                    if (prepareResult == 0) {
                        Bundle bundle = this.ability;
                        ArrayList<Integer> arrayList = this.supportedLanguages;
                        if (bundle != null && bundle.getIntegerArrayList(
                                "support_language_list") != null
                                && this.ability.getIntegerArrayList(
                                "support_language_list").size() > 0) {
                            arrayList.clear();
                            arrayList.addAll(
                                    this.ability.getIntegerArrayList(
                                            "support_language_list"));
                        }

                        if (this.config != null) {
                            // A language outside the list fails with -2; with the default list,
                            // language 12 fails while language 10 passes.
                            if (arrayList == null || !arrayList.contains(
                                    this.config.getLanguage())) {
                                prepareResult = -2;
                            }
                        }
                    }

                    if (prepareResult == 0) {
                        prepareResult = 0;
                    }
                }
            }
        }

        if (prepareResult != 0) {
            return prepareResult;
        }
        EngineLog.logInfo("TextDetector", "prepare result code = " + prepareResult);
        VisionText textResult1 = new VisionText();
        // The callback writes its status into this array; it stays 0 if no callback runs, in which
        // case the empty VisionText is copied over as a success.
        int[] resultCode = new int[1];
        TimedLock timedLock = new TimedLock(TimeUnit.MILLISECONDS);
        DetectCallback detectCallback = new DetectCallback(
                this,
                resultCode, textResult1, false,
                timedLock);
        Bundle bundle = new Bundle();
        bundle.putInt("origin_width", holder.getBitmap().getWidth());
        bundle.putInt("origin_height", holder.getBitmap().getHeight());
        // The original dimensions go in alongside the bitmap returned by scaleBitmap, so the
        // engine receives both.
        Bitmap targetBitmap = this.scaleBitmap(holder);
        bundle.putParcelable("bitmap_input", targetBitmap);
        EngineLog.logInfo(
                "TextDetector",
                "target bitmap is " + targetBitmap.getWidth() + " * " +
                        targetBitmap.getHeight());
        bundle.putInt("norlaLiaMode", 0);
        int processResult = this.runProcess(
                false, this.config.getProcessMode(), bundle, detectCallback,
                timedLock);
        // A nonzero code from runProcess takes precedence over whatever the callback stored.
        if (processResult != 0) {
            return processResult;
        }

        int callbackCode = resultCode[0];
        if (callbackCode != 0) {
            return callbackCode;
        }
        // Copying only here leaves the caller's holder untouched on every failure path.
        textResult.setText(textResult1);
        return 0;
    }

    public void setConfiguration(DetectOptions newConfig) {
        this.config = newConfig;
    }
}

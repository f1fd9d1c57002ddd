/*
 * Sends text and an optional image to an NLU service and reports the extracted schedules through a
 * NluOverSeaCallback. analyze trims the text and connects the shared NluClient on first use, then
 * hands off to a background task. sendRequest builds the JSON payload, runs requestSchedules on a
 * pool thread and waits at most 20 seconds for it. The image is decoded from its Uri, scaled so
 * its shorter side is 1024 pixels, turned upright from its EXIF orientation and sent as base64
 * PNG. The client and the connected flag are shared state, cleared by a failed connect or by
 * destroyAiClient.
 */
package com.hihonor.calendar.ocr.screenshot.nlu.oversea;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.os.ConfigurationCompat;

import com.hihonor.android.tmr.util.TMRManagerProxy;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.voicekit.nlu.NluClient;

import app.common.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CalendarHelper;

public class NluOverseaProcesser {
    private static final String TAG = "NlcOverseaProcesser";

    /**
     * A new client is created on each connect attempt in analyze. requestSchedules then uses it
     * from a pool thread, so it must be connected before scheduleExtract runs.
     */
    private NluClient mNluServiceClient;

    /**
     * Set to true only after a connect reports result code 0; a failed connect or destroyAiClient
     * sets it back to false.
     */
    private boolean mIsNluServiceInit = false;

    public NluOverseaProcesser() {
    }

    private static String getSystemLanguageCode() {
        // Returns the language code of the first system locale, for example "en", which is sent as
        // languageType.
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();
    }

    /**
     * 弹窗提醒
     */
    public static AlertDialog popPrivacyDialog(Activity activity, DialogInterface.OnClickListener positive,
            DialogInterface.OnClickListener negative) {
        return null;
    }

    /**
     * 创建识别请求
     *
     * @param imageUri 图片Uri
     */
    public void analyze(Uri imageUri, String text, NluOverSeaCallback callback) {
        CalendarLog.logInfoDetail(TAG, " analyze imageUri " + imageUri);
        String finalText = text;
        if (!TextUtils.isEmpty(text)) {
            // Text longer than 500 characters is cut to its first 500. Null or empty text passes
            // through unchanged and becomes an empty string in the request.
            int limitLength = 500;
            if (text.length() > limitLength) {
                finalText = text.substring(0, limitLength);
            }
        }
        // This effectively final copy lets the lambdas below capture the trimmed text.
        String finalText1 = finalText;
        // Once a connect succeeds and the flag is set, later calls to analyze send through the
        // connected client without connecting again.
        if (mIsNluServiceInit) {
            // sendRequest decodes the image and blocks for up to 20 seconds, so it is posted to a
            // background task on both paths rather than run on the calling thread.
            BackgroundTaskUtils.postBackground(() -> sendRequest(imageUri, finalText1, callback));
        } else {
            mNluServiceClient = new NluClient();

            mNluServiceClient.connect(CommonUtils.getAppContext(), (resultCode, msg) -> {
                CalendarLog.logInfoDetail(TAG,
                        "nluService onServiceConnect " + resultCode + " msg " + msg);
                BackgroundTaskUtils.postBackground(() -> {
                    if (resultCode == 0) {
                        mIsNluServiceInit = true;
                        sendRequest(imageUri, finalText1, callback);
                    } else {
                        // A failed connect clears the flag so that the next analyze builds a new
                        // client. The callback gets the connect result code.
                        if (mNluServiceClient != null) {
                            mIsNluServiceInit = false;
                            mNluServiceClient.destroy();
                        }
                        callback.onFailed(resultCode);
                    }
                });
            });
        }
    }

    /**
     * Runs on a background thread and blocks it. The JSON, including image decoding, is built
     * before the 20 second wait starts, so only the service call is timed.
     */
    private void sendRequest(Uri imageUri, String text, NluOverSeaCallback callback) {
        String requestJson = getRequestJson(imageUri, text);
        CalendarHelper.timestamp = System.currentTimeMillis();
        Future<?> future = ThreadPoolManager.getInstance().getExecutor().submit(
                () -> requestSchedules(requestJson, callback));
        try {
            // The failure codes are -200 if this thread is interrupted while waiting, -201 if the
            // task threw, for example from scheduleExtract, which sits outside requestSchedules'
            // try, and -209 after 20 seconds.
            future.get(20L,
                    TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            callback.onFailed(-200);
        } catch (ExecutionException e) {
            callback.onFailed(-201);
        } catch (TimeoutException e) {
            callback.onFailed(-209);
        } finally {
            // cancel(true) interrupts the pool thread if the task is still running and does
            // nothing once it has finished, so it can run on every path.
            future.cancel(true);
        }
    }

    private static int calculateSampleSize(int width, int maxLength) {
        // Integer division truncates here: 3000 with maxLength 1024 gives 2, and 2047 gives 1. A
        // width at or below maxLength gives 1.
        return width > maxLength ? Math.max(1, width / maxLength) : 1;
    }

    /**
     * Returns {scale, portrait flag}, where the scale maps the shorter side to 1024. For example,
     * 2048x4096 gives {0.5, 1} and 4096x2048 gives {0.5, 0}; a square counts as portrait, and a
     * shorter side under 1024 gives a scale above 1.
     */
    private static float[] calculateScale(int width, int height) {
        int target = 1024;
        float scale = target / (float) Math.min(width, height);
        boolean isPortrait = width <= height;
        return new float[]{scale, isPortrait ? 1.0f : 0.0f};
    }

    /**
     * Reads the EXIF orientation from its own stream and rotates only for 90, 180 or 270. Flips,
     * transposes and undefined values return the input bitmap itself, which the caller detects by
     * reference.
     */
    private static Bitmap handleRotation(InputStream stream, Bitmap originalBitmap)
            throws IOException {
        ExifInterface exif = new ExifInterface(stream);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED);

        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            default:
                return originalBitmap;
        }
        // The filter flag smooths the rotated pixels; the caller recycles the unrotated source.
        return Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),
                originalBitmap.getHeight(), matrix, true);
    }

    /**
     * 将 Uri 转换为 base64 字符串
     *
     * @param uri 图片 uri
     * @return base64 字符串
     */
    private String imageUriToBase64(Uri uri) {
        InputStream inputStream = null;

        try {
            Context context = CommonUtils.getAppContext();
            // Each decode pass consumes its stream, so the Uri is opened three times: once for
            // bounds, once for pixels and once for EXIF.
            inputStream = context.getContentResolver().openInputStream(uri);

            // 获取图片尺寸
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel
            // memory is allocated.
            BitmapFactory.decodeStream(inputStream, null, boundsOptions);
            closeQuietly(inputStream);

            // 计算缩放比例
            float[] scaleAndOrientation = calculateScale(boundsOptions.outWidth,
                    boundsOptions.outHeight);
            boolean isPortrait = scaleAndOrientation[1] == 1.0f;
            int maxLength = 1024;
            // The sample size comes from the shorter side. A 3000x4000 portrait image uses its
            // width, 3000, which gives a sample size of 2 and a 1500x2000 decode; decodeAndScale
            // then brings that to 1024x1365.
            int inSampleSize = calculateSampleSize(
                    isPortrait ? boundsOptions.outWidth : boundsOptions.outHeight, maxLength);

            // 解码并缩放图片
            inputStream = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = decodeAndScale(inputStream, inSampleSize);
            closeQuietly(inputStream);

            // 处理方向
            inputStream = context.getContentResolver().openInputStream(uri);
            Bitmap rotatedBitmap = handleRotation(inputStream, bitmap);
            // The source is recycled only when rotation produced a new bitmap; otherwise bitmap is
            // the very object about to be encoded.
            if (bitmap != rotatedBitmap) {
                bitmap.recycle();
            }

            return convertToBase64(rotatedBitmap);
        } catch (FileNotFoundException e) {
            CalendarLog.logError(TAG, "Failed to open input stream");
        } catch (Exception e) {
            CalendarLog.logError(TAG, "Failed to process image");
        } finally {
            // Closes the EXIF stream, or whichever stream was open when an exception was thrown.
            closeQuietly(inputStream);
        }
        // Any failure, including an image that cannot be decoded, is logged and yields null, which
        // getRequestJson sends as an empty base64 field.
        return null;
    }

    /**
     * The scale comes from the decoded bitmap, because BitmapFactory rounds a sample size that is
     * not a power of two down: 3 decodes at half size.
     */
    private static Bitmap decodeAndScale(InputStream inputStream, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.RGB_565; // 使用更低内存配置
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        if (bitmap == null) {
            return null;
        }
        float scale = calculateScale(bitmap.getWidth(), bitmap.getHeight())[0];
        // Both sides use the same scale and are truncated, so 1500x2000 becomes 1024x1365. Images
        // whose shorter side is under 1024 are enlarged.
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
                (int) (bitmap.getHeight() * scale), true);
    }

    private static String convertToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect; the format matches the
        // image/png mimeType sent in the request.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        // NO_WRAP keeps the base64 output on a single line with no newline characters inside the
        // JSON value.
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Null-safe: a failed close is logged, not thrown, so cleanup does not replace the method's
     * result.
     */
    private static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                CalendarLog.logError(TAG, "close stream failed");
            }
        }
    }

    /**
     * 构造请求JSON
     *
     * @param imageUri 图片资源
     * @return json
     */
    private String getRequestJson(Uri imageUri, String text) {
        CalendarLog.logInfoDetail(TAG, "getRequestJson start.");
        String base64Image = null;
        if (imageUri != null) {
            base64Image = imageUriToBase64(imageUri);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // Null text, a missing image or a failed image conversion become empty strings rather
            // than absent keys.
            jsonObject.put("text", text == null ? "" : text);
            jsonObject.put("languageType", getSystemLanguageCode());
            jsonObject.put("base64", base64Image == null ? "" : base64Image);
            jsonObject.put("mimeType", "image/png");
            jsonObject.put("businessTag", "agi-entity");
        } catch (JSONException e) {
            CalendarLog.logError(TAG, "getRequestJson failed");
            // A null return is passed on to scheduleExtract unchanged by sendRequest.
            return null;
        }
        CalendarLog.logInfoDetail(TAG, "getRequestJson end.");
        return jsonObject.toString();
    }

    /**
     * Converts free text to a Date by calling TMRManagerProxy.convertDate with the current time as
     * the reference and keeping the first result. Empty input, no results or any exception give
     * null.
     */
    public static Date extractTimestamp(String input) {
        CalendarLog.logInfo(TAG, "extractTimestamp input " + input);
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        Date[] dates = null;
        try {
            dates = TMRManagerProxy.convertDate(input, System.currentTimeMillis());
            if (null != dates && dates.length > 0) {
                CalendarLog.logInfo(TAG, "extractTimestamp output = " + dates[0].getTime());
                return dates[0];
            }
        } catch (Exception e) {
            CalendarLog.logInfo(TAG, "extractTimestamp error ");
        }
        return null;
    }

    /**
     * 请求接口获取结果
     *
     * @param json 接口JSON
     */
    private void requestSchedules(String json, NluOverSeaCallback callback) {
        CalendarLog.logInfo(TAG, "scheduleExtract start.");
        // Blocking service call on the pool thread; sendRequest's 20 second wait limits how long
        // the caller waits for it.
        String response = mNluServiceClient.scheduleExtract(json);
        CalendarLog.logInfo(TAG, "scheduleExtract end.");
        try {
            // Gson errors, a null data object under code 200 and exceptions thrown from onSuccess
            // all reach the catch below as 10001. A null or empty schedule list gives 10000, and
            // any non-200 service code is passed through.
            NluOverseaResponse parsed = NluOverseaResponse.Parser.parseFullResponse(response);
            // When parsing yields null, the failure is reported as 10001, as for a parse error.
            if (parsed != null) {
                if (parsed.getCode() == 200) {
                    List<NluOverseaResponse.Schedule> schedules =
                            parsed.getData().getParsedSchedules();
                    if (schedules != null && schedules.size() != 0) {
                        CalendarLog.logInfo(TAG, "schedule size = " + schedules.size());
                        callback.onSuccess(schedules);
                    } else {
                        CalendarLog.logError(TAG, "schedules null.");
                        callback.onFailed(10000);
                    }
                } else {
                    callback.onFailed(parsed.getCode());
                }
            } else {
                callback.onFailed(10001);
            }
        } catch (Exception e) {
            callback.onFailed(10001);
        }

    }

    // 资源销毁
    public void destroyAiClient() {
        // Clearing the flag makes the next analyze create and connect a new client.
        if (mNluServiceClient != null) {
            mNluServiceClient.destroy();
        }
        mIsNluServiceInit = false;
    }

}

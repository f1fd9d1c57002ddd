/*
 * Wraps a vision engine for layout analysis. create builds a client with a timeout of 60, adds a
 * business name to the caller's params and puts a resource info extra in baseExtras. analyzeLayout
 * checks the image, scales it, passes it in a bundle to process2 with 1000 and converts the reply.
 * Bad input or a failed scale gives code 200, and a null engine reply gives code 101.
 * sendEmptyRequest and closeSession wrap prepare and release.
 */
package vision.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.VisionClientBase;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.visionlayout.VisionLayoutInfo;
import com.hihonor.mcs.intelligence.visionkit.utils.BitmapUtils;
import vision.log.AppLog;

import java.util.HashMap;

/**
 * Client for the "layout_analysis_engine". Each public call checks isMainThread() and throws
 * IllegalThreadStateException when it is true.
 */
public final class LayoutAnalysisClient extends VisionClientBase {

    public LayoutAnalysisClient(Context context, String engine, int timeOut,
        HashMap params) {
        super(context, engine, timeOut, params);
    }

    public static LayoutAnalysisClient create(Context context, HashMap params) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // The key is written into the caller's own map, so that map changes and must not be null.
        params.put("businessName", "smartScan");
        LayoutAnalysisClient client = new LayoutAnalysisClient(context, "layout_analysis_engine",
            60, params);
        // 传递资源包名信息
        client.baseExtras.putParcelable("resource_info", new ResourceInfo("layout_analysis_engine", ""));
        return client;
    }

    public void closeSession() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        AppLog.i("LayoutAnalysis", "close");
        Bundle data = new Bundle();
        release(data);
    }

    public VisionResult<VisionLayoutInfo> analyzeLayout(VisionImage visionImage) {
        // This log line runs before the thread check, so it appears even when the call then
        // throws.
        AppLog.i("LayoutAnalysis", "layoutAnalysis in");
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        int bitmapUtilsFlag = BitmapUtils.FLAG_NONE;
        // A null image, a missing bitmap or a recycled bitmap returns 200 with no data, before any
        // scaling is tried.
        if (!(visionImage != null && visionImage.getBitmap() != null
            && !visionImage.getBitmap().isRecycled())) {
            return new VisionResult<>(200, null);
        }
        Bitmap bitmap = scaleImage(visionImage);
        Bundle params = null;
        if (bitmap == null) {
            AppLog.e("LayoutAnalysis", "target bitmap is null");
        } else {
            params = new Bundle();
            params.putString("input_function_key", "fun_value_layout_analysis");
            params.putParcelable("input_image_key", bitmap);
            AppLog.d("LayoutAnalysis", "target bitmap is " + bitmap.getWidth() + " * " + bitmap.getHeight());
        }
        // params stays null only when scaleImage returned null, which gives the same 200 result as
        // bad input.
        if (params == null || params.isEmpty()) {
            return new VisionResult<>(200, null);
        }
        // A null bundle from the engine is reported as 101, and any other bundle is left to
        // VisionLayoutInfo to convert.
        Bundle result = process2(1000, params);
        if (result == null) {
            return new VisionResult<>(101, null);
        }
        return new VisionLayoutInfo().convertToVisionResult(result);
    }

    public int sendEmptyRequest() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        // Sends an empty bundle and returns prepare()'s int unchanged.
        return prepare(new Bundle());
    }

    @Override
    protected final String getLogTag() {
        // The tag comes from j(), which gives the same "LayoutAnalysis" string used by the AppLog
        // calls above.
        return j();
    }

    protected final String j() {
        return "LayoutAnalysis";
    }
}

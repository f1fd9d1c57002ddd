package layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.hihonor.mcs.intelligence.visionkit.core.VisionClientBase;
import com.hihonor.mcs.intelligence.visionkit.data.ResourceInfo;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.data.text.Text;

import java.util.HashMap;

/**
 * Text recognition (OCR) client of the vision service, built like the layout analysis client:
 * the image goes to the "text_detect_engine" split with the caller's engine options. Without the
 * service (binding fails) the request answers code 101 and no text.
 */
public final class TextDetectClient extends VisionClientBase {
    private TextDetectClient(Context context, HashMap params) {
        super(context, "text_detect_engine", 60, params);
    }

    public static TextDetectClient create(Context context, HashMap params) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        params.put("businessName", "smartScan");
        TextDetectClient client = new TextDetectClient(context, params);
        client.baseExtras.putParcelable("resource_info", new ResourceInfo("text_detect_engine", ""));
        return client;
    }

    public VisionResult<Text> recognizeText(VisionImage visionImage, Bundle engineData) {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        if (visionImage == null || visionImage.getBitmap() == null || visionImage.getBitmap().isRecycled()) {
            return new VisionResult<>(200, null);
        }
        Bitmap bitmap = scaleImage(visionImage);
        if (bitmap == null) {
            return new VisionResult<>(200, null);
        }
        Bundle params = new Bundle(engineData);
        params.putString("input_function_key", "fun_value_text_detect");
        params.putParcelable("input_image_key", bitmap);
        Bundle result = process2(1000, params);
        if (result == null) {
            return new VisionResult<>(101, null);
        }
        return new VisionResult<>(result.getInt("result_code", 101), null);
    }

    public void closeSession() {
        if (isMainThread()) {
            throw new IllegalThreadStateException("don't call vision api in main thread");
        }
        release(new Bundle());
    }

    @Override
    protected String getLogTag() {
        return "TextDetect";
    }
}

/*
 * Adapts three unrelated static calls to the Consumer interface, picking one by the int kind fixed
 * at construction and passing it the two bound values plus the accepted element. The bound target
 * and extra are stored untyped and cast only inside accept, so a wrong pairing of kind and values
 * surfaces as a ClassCastException when accept runs, not when the object is built.
 */
package callbacks;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessByteRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessResponse;
import com.hihonor.intellianalytics.unifiedaccess.http.HttpUtils;
import com.hihonor.intelligent.multilingualtranslation.impl.MultilingualTranslationOfflineImpl;
import com.hihonor.voicekit.multilingualtranslation.service.TranslationService;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import okhttp3.MultipartBody;

public final class BoundArgConsumer implements Consumer {

    public final int kind;
    public final Object target;
    public final Serializable extra;

    /**
     * Arguments arrive as target, extra, kind, so callers must pass the kind last even though it
     * is the first field assigned.
     */
    public BoundArgConsumer(Object obj, Serializable serializable, int i) {
        this.kind = i;
        this.target = obj;
        this.extra = serializable;
    }

    @Override
    public final void accept(Object obj) {
        // Kind 0 needs a MultipartBody.Builder target and a String extra, and kind 1 needs a
        // response target and an AtomicReference extra; every other kind, including negatives,
        // takes the default branch with a Bundle target and a byte array extra.
        switch (kind) {
            case 0:
                IntelliAccessByteRequest.FileBytesInfo fileBytesInfo = (IntelliAccessByteRequest.FileBytesInfo) obj;
                HttpUtils.addFileBytesPart(
                        (MultipartBody.Builder) target, (String) extra, fileBytesInfo);
                return;
            case 1:
                IntelligentAccessService.parseResponseBody(
                        (IntelligentAccessResponse) target,
                        (AtomicReference) extra,
                        (JsonObject) obj);
                return;
            default:
                MultilingualTranslationOfflineImpl.readAudioData(
                        (Bundle) target,
                        (byte[]) extra,
                        (TranslationService) obj);
                return;
        }
    }
}

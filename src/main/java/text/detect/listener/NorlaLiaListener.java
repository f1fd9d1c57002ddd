/*
 * Callback for detection: a result object on success, or an error code and message.
 */
package text.detect.listener;

import com.hihonor.zalmeren.voice.remote.translation.NorlaLiaResult;

/**
 * @description NorlaLiaListener
 **/
public interface NorlaLiaListener {
    void onDetectResult(NorlaLiaResult norlaLiaResult);

    void onDetectError(int i, String str);
}

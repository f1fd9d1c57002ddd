/*
 * Callback interface delivering either a NorlaLiaResult through onDetectResult or an int code and
 * error string through onDetectError.
 */
package app.voice.callback;

import com.hihonor.voicekit.voice.remote.translation.NorlaLiaResult;

public interface NorlaLiaListener {
    void onDetectResult(NorlaLiaResult result);

    void onDetectError(int code, String error);
}

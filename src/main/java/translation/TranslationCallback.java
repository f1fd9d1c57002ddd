package translation;

import com.hihonor.voicekit.multilingualtranslation.remote.Result;

/**
 * App-side callback of the offline translation service: TranslationService reports its errors here
 * and ListenerProxy forwards each remote listener transaction to it.
 */
public interface TranslationCallback {
    void onInited();

    void onError(int errorCode, String errorMsg);

    void onCancel();

    void onStop();

    void onStarted();

    void onBeginningOfSpeech(int offset, int duration);

    void onEndofSpeech(int offset, int duration);

    void onLanguageIdentification(String result, int offset);

    void onAsrResult(Result result);

    void onAstResult(Result result);

    void onUpdated();
}

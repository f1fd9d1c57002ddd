// Stand-in for the voice kit SDK (not served): cloud picture translation. The cloud service can't be had here, so each call
// ends in the listener's onError with the kit's network code.
package com.hihonor.intelligent.translate.impl;

import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.translate.request.PictureTranslateRequest;
import com.hihonor.intelligent.translate.result.PictureTranslateResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;

public class PictureTranslationImpl {
    private static final int NET_ERROR = 1;

    private final RequestParams requestParams;

    public PictureTranslationImpl(RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    public void getSupportLanguage(String type, EventListener<SupportLanguageResult> listener) {
        listener.onError(NET_ERROR, "translation service unreachable");
    }

    public void translate(PictureTranslateRequest request, EventListener<PictureTranslateResult> listener) {
        listener.onError(NET_ERROR, "translation service unreachable");
    }
}

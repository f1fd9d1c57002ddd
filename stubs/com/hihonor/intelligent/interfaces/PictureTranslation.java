// Stand-in for the voice kit SDK (not served): the kit's picture translation.
package com.hihonor.intelligent.interfaces;

import android.os.Bundle;

import com.hihonor.intelligent.translate.request.PictureTranslateRequest;
import com.hihonor.intelligent.translate.result.PictureTranslateResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;

public interface PictureTranslation {
    void getSupportLanguage(EventListener<SupportLanguageResult> eventListener);

    void translate(PictureTranslateRequest request, Bundle config, EventListener<PictureTranslateResult> eventListener);
}

/*
 * One callback object serves five unrelated listener interfaces by capturing two objects and
 * forwarding each callback to a static helper. Each method casts first and second to the types its
 * own helper needs. An instance therefore works only for the callback that matches what it was
 * built with, and calling any other method fails its casts with ClassCastException. No callback
 * keeps state beyond the two fields.
 */
package com.hihonor.adsdk.base.player;

import android.view.View;
import android.view.ViewGroup;

import com.hihonor.adsdk.base.widget.RadiusFrameLayout;
import com.hihonor.adsdk.common.dialog.DialogCallback;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.config.SubscriptionConfigManager;
import com.hihonor.hianalytics.hnha.AdRequestEvent;
import com.hihonor.hianalytics.hnha.Record;
import com.hihonor.hianalytics.threads.Function1;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.voicekit.SpeechWithDetectRecognizerWrapper;
import com.hihonor.osoperationsdk.contenCenter.ContentCenterPresenter;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnBlurContentInterface;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;

public final class CallbackDelegate implements DialogCallback, ContentCenterPresenter.ResultCallback, Function1, IntelliAccessAuthCallback, HwScrollbarView.OnFastScrollListener {
    /**
     * Its runtime type depends on the callback served: a Record for apply, a HnBasePlayerView for
     * onViewReady, a HnBlurContentInterface for fast scroll, and so on.
     */
    public final Object first;
    public final Object second;

    public CallbackDelegate(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }

    @Override // com.hihonor.hianalytics.threads.Function1
    public Object apply() {
        Record record = (Record) this.first;
        AdRequestEvent adRequestEvent = (AdRequestEvent) this.second;
        return Record.buildRecord(record, adRequestEvent);
    }

    @Override // com.hihonor.adsdk.common.dialog.DialogCallback
    public void onViewReady(Object obj) {
        // Here second holds the layout params, and the dialog's ready view arrives as obj and must
        // be a RadiusFrameLayout.
        ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams) this.second;
        RadiusFrameLayout radiusFrameLayout = (RadiusFrameLayout) obj;
        HnBasePlayerView.attachLayout((HnBasePlayerView) this.first, layoutParams, radiusFrameLayout);
    }

    @Override // com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView.OnFastScrollListener
    public void onFastScrollChanged(int i, int i2, float f) {
        // Both scroll ints and the float pass through unchanged, alongside the captured view.
        HnPatternHelper.handleFastScroll((HnBlurContentInterface) this.first, (View) this.second, i, i2, f);
    }

    @Override // com.hihonor.osoperationsdk.contenCenter.ContentCenterPresenter.ResultCallback
    public void onResult(int i, String str) {
        // The result code i is dropped; only the string result reaches onContentResult.
        SubscriptionConfigManager.onContentResult((SubscriptionConfigManager) this.first, (SubscriptionHelper) this.second, str);
    }

    @Override // com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback
    public void onResult(IntelligentAccessAuthResp intelligentAccessAuthResp) {
        SpeechWithDetectRecognizerWrapper.onAuthResult((SpeechWithDetectRecognizerWrapper) this.first, (EventListener) this.second, intelligentAccessAuthResp);
    }
}

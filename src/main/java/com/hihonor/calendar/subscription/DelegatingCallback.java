package com.hihonor.calendar.subscription;

import android.os.RemoteException;
import android.view.View;

import app.ui.privacy.PrivacyDialog;

import com.google.android.exoplayer2.o2_2;
import com.hihonor.hianalytics.hnha.d0_2;
import com.hihonor.hianalytics.hnha.f3_2;
import com.hihonor.hianalytics.hnha.o0_2;
import com.hihonor.hianalytics.hnha.w2_2;
import com.hihonor.hianalytics.process.HiAnalyticsManager;
import com.hihonor.hianalytics.threads.Function1;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.voicekit.TextTranslationWrapper;
import com.hihonor.searchservice.common.util.SupplierEx;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnBlurContentInterface;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.io.Serializable;

// 按 kind 分派到对应回调
public final class DelegatingCallback implements PrivacyDialog.OnAgreeListener, Function1, IntelliAccessAuthCallback, SupplierEx, HwScrollbarView.OnFastScrollListener, com.google.android.exoplayer2.util.p.a_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    /**
     * One object serves several callback interfaces. kind picks the branch in apply and invoke,
     * while get, onFastScrollChanged and onResult ignore it. first and second are cast to the
     * types each branch expects, so mismatched arguments throw ClassCastException.
     */
    public DelegatingCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
    /**
     * Kinds 1 to 4 select their own branch; any other value, 0 included, goes to the default.
     */
    @Override
    public Object apply() {
        switch (kind) {
            case 1:
                return d0_2.e((d0_2) first, (String) second);
            case 2:
                return f3_2.e((o0_2) first, (Throwable) second);
            case 3:
                Throwable throwable = (Throwable) first;
                return w2_2.o((String) second, throwable);
            case 4:
                return w2_2.I((String) second, (String) first);
            default:
                return HiAnalyticsManager.Builder.c((HiAnalyticsManager.Builder) first, (String) second);
        }
    }

    @Override
    public Object get() throws RemoteException {
        return SearchServiceClient.H((SearchServiceClient) first, (String) second);
    }

    @Override
    public void invoke(Object obj) {
        // Only kind 9 reports tracks changed. Every other kind reports video decoder released,
        // with second read as a String.
        int i = kind;
        player.PlaybackListener listener = (player.PlaybackListener) obj;
        switch (i) {
            case 9:
                listener.onTracksChanged((player.PlaybackListener.EventTime) first, (o2_2) second);
                return;
            default:
                listener.onVideoDecoderReleased((player.PlaybackListener.EventTime) first, (String) second);
                return;
        }

    }

    @Override
    public void onFastScrollChanged(int position, int len, float direction) {
        HwScrollbarHelper.b((HnBlurContentInterface) first, (View) second, position, len, direction);
    }

    @Override
    public void onResult(IntelligentAccessAuthResp intelligentAccessAuthResp) {
        TextTranslationWrapper.a((TextTranslationWrapper) first, (EventListener) second, intelligentAccessAuthResp);
    }

    /**
     * Note the argument order: text is stored in second and serializable in first.
     */
    public DelegatingCallback(String text, Serializable serializable, int kind) {
        this.kind = kind;
        this.second = text;
        this.first = serializable;
    }
}

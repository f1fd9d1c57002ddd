/*
 * Stands in for several unrelated callback interfaces at once, holding one target object and a
 * kind code. Each interface method casts the target to the type it needs and forwards it to a
 * single call. Only apply() reads kind. A caller must pair each target with the interface it will
 * actually be invoked through, because a mismatched target makes that method's cast throw
 * ClassCastException.
 */
package com.hihonor.adsdk.common.video.datasource;

import android.widget.AbsListView;

import com.google.android.exoplayer2.util.p;
import com.hihonor.calendar.subscription.IntCallback;
import com.hihonor.calendar.task.voice.asragent.AsrAgent;
import com.hihonor.hianalytics.hnha.f3_2;
import com.hihonor.hianalytics.hnha.s0_2;
import com.hihonor.hianalytics.threads.Function1;
import com.hihonor.intelligent.callback.SdkInitCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;

import subscription.helper.BaseHelper;

import t2.g0_2;
import t2.j_2;

/**
 * 多接口回调适配类，按 kind 分发到目标对象
 *
 */
public final class CallbackAdapter2
        implements j_2.a_2, BaseHelper.DoneCallback, SdkInitCallBack,
        Function1, HwScrollbarView.OnFastScrollListener, p.a_2{
    /**
     * Read only by apply(); every other callback ignores it, so any kind value works there.
     */
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;

    /**
     * 构造
     */
    public CallbackAdapter2(Object tag, int kind) {
        this.kind = kind;
        this.target = tag;
    }

    @Override
    public Object apply() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            // Kind 3 treats the target as a Throwable; every other kind, including 0, takes the
            // default branch and casts to the hianalytics a_2 type.
            case 3:
                return f3_2.f((Throwable) obj);
            default:
                return s0_2.h((com.hihonor.hianalytics.threads.a_2) obj);
        }
    }

    @Override
    public j_2 createDataSource() {
        return AccountRule.createSource((g0_2) this.target);
    }

    @Override
    public void onComplete2() {
        ((IntCallback) this.target).onIndexChanged(0);
    }

    @Override
    public void invoke(Object obj) {
        ((s1.b_2) obj).onDrmKeysRestored((s1.b_2.a_2) this.target);
    }

    @Override
    public void onFastScrollChanged(int i, int i2, float f2) {
        HnPatternHelper.h((AbsListView) this.target, i, i2, f2);
    }

    @Override
    public void result(int i, String str) {
        AsrAgent.onInitTokenResult((AsrAgent) this.target, i);
    }
}

/*
 * Holds a kind, an owner and a payload, and forwards each implemented callback to a handler that
 * takes the owner and payload cast to the types that callback needs. Only apply reads kind. The
 * other methods cast owner and payload the same way whatever kind was given, so an instance only
 * works for the callback its values were built for.
 */
package com.android.calendar.month;

import com.android.calendar.configuration.dateprompt.DatePromptConfig;
import com.google.android.exoplayer2.x1_2;
import com.hihonor.hianalytics.hnha.d0_2;
import com.hihonor.hianalytics.hnha.f3_2;
import com.hihonor.hianalytics.hnha.o0_2;
import com.hihonor.hianalytics.threads.Function1;
import com.hihonor.hianalytics.util.SystemUtils;

public final class MonthCallbackAdapter implements DatePromptConfig.InitCallback, com.hihonor.adsdk.base.j.c_2,
        Function1, com.google.android.exoplayer2.util.p.a_2 {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public MonthCallbackAdapter(int i, Object obj, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override // com.android.calendar.configuration.dateprompt.DatePromptConfig.InitCallback
    public final void onInitialized(boolean initialized) {
        DatePromptConfig datePromptConfig = (DatePromptConfig) this.payload;
        // Hands the view, the config and the initialized flag to the view's refresh helper.
        MonthView.refreshIfInRange((MonthView) this.owner, datePromptConfig, initialized);
    }

    @Override // com.hihonor.hianalytics.threads.Function1
    public final Object apply() {
        // Kinds 2 and 3 treat the owner as a helper object, while any other kind treats it as a
        // String, so the owner's type must match the kind.
        int i = this.kind;
        Object obj = this.owner;
        switch (i) {
            case 2:
                return d0_2.g((d0_2) obj, (String) this.payload);
            case 3:
                return f3_2.h((o0_2) obj, (Throwable) this.payload);
            default:
                return SystemUtils.b((String) obj, (Throwable) this.payload);
        }
    }

    @Override // com.hihonor.adsdk.base.j.c_2
    public final void hnadsa(com.hihonor.adsdk.base.j.j.b_2 data) {
        com.hihonor.adsdk.base.g.d_2.b((com.hihonor.adsdk.base.g.d_2) this.owner,
                (com.hihonor.adsdk.base.g.a_2.b_2) this.payload, data);
    }

    /**
     * The incoming object is the listener; owner and payload become the two arguments of its
     * player error callback.
     */
    @Override // com.google.android.exoplayer2.util.p.a_2
    public final void invoke(Object obj) {
        ((s1.b_2) obj).onPlayerErrorChanged((s1.b_2.a_2) this.owner, (x1_2) this.payload);
    }
}

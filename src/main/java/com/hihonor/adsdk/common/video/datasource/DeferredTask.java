package com.hihonor.adsdk.common.video.datasource;

import android.content.Context;

import com.hihonor.calendar.message.MessageHelper;
import com.hihonor.calendar.message.base.BaseSubHelper;

import h2.p;
import h2.s_2;
import h2.z_2;

import java.util.Map;

/**
 * One Runnable carries several deferred actions. kind selects the action, and each branch casts
 * the four fields to the types it expects.
 */
public final class DeferredTask implements Runnable {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object context;
    public final /* synthetic */ Object data;
    public final /* synthetic */ Object extra;
    public final /* synthetic */ Object text;

    public DeferredTask(final Object context, final Object data, final Object extra, final Object text, final int kind) {
        this.kind = kind;
        this.context = context;
        this.data = data;
        this.extra = extra;
        this.text = text;
    }

    /**
     * This constructor always sets kind to 1, and the messageHelper argument is not stored.
     */
    public DeferredTask(final MessageHelper messageHelper, final Context context, final String text, final String data, final BaseSubHelper.SmsData extra) {
        this.kind = 1;
        this.context = context;
        this.text = text;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AccountRule.prepare((AccountRule)this.context, (u2.a_2)this.data, (Map<String, String>)this.extra, (String)this.text);
                break;
            case 1:
                MessageHelper.updateHotelEvent((Context)this.context, (String)this.text, (String)this.data, (BaseSubHelper.SmsData)this.extra);
                break;
            // Any kind other than 0 or 1 ends up here, so context must be a z_2.a_2 and data a
            // z_2.
            default:
                final z_2.a_2 listenerInfo = (z_2.a_2)this.context;
                ((z_2)this.data).z(listenerInfo.a, listenerInfo.b, (p)this.extra, (s_2)this.text);
                break;
        }
    }
}

package com.hihonor.adsdk.common.video.datasource;

import android.content.Context;

import com.hihonor.calendar.message.MessageHelper;
import com.hihonor.calendar.message.base.BaseSubHelper;

/**
 * One Runnable carries deferred actions. kind selects the action, and each branch casts the four
 * fields to the types it expects.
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
            case 1:
                MessageHelper.updateHotelEvent((Context)this.context, (String)this.text, (String)this.data, (BaseSubHelper.SmsData)this.extra);
                break;
            // The player-internal kinds of this group serve the ad SDK's video pipeline, which is
            // not part of this app; they are not kept.
            default:
                break;
        }
    }
}

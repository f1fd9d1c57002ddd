// Stand-in for the voice kit SDK (not served): the context and settings the kit was started with.
package com.hihonor.intelligent.voicekit;

import android.content.Context;

public final class VoiceKitContext {
    private static final VoiceKitContext INSTANCE = new VoiceKitContext();

    private volatile Context context;
    private volatile VoiceKitConfig sdkConfig;

    private VoiceKitContext() {
    }

    public static VoiceKitContext getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, VoiceKitConfig config) {
        this.context = context == null ? null : context.getApplicationContext();
        this.sdkConfig = config;
    }

    public Context getContext() {
        return context;
    }

    public VoiceKitConfig getSdkConfig() {
        return sdkConfig;
    }
}

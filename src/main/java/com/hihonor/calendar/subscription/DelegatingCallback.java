package com.hihonor.calendar.subscription;

import app.ui.privacy.PrivacyDialog;

import java.io.Serializable;

// 按 kind 分派到对应回调
public final class DelegatingCallback implements PrivacyDialog.OnAgreeListener {
    public final int kind;
    public final Object first;
    public final Object second;
    /**
     * The privacy dialog's agree listener: first is the page's SubWebJsInterface and second the
     * url it opens once the user agrees. PrivacyDialog casts both when it calls back.
     */
    public DelegatingCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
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

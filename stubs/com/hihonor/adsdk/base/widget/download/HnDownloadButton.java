// Stand-in for the bundled ad SDK's app download button (ad SDK, served by no registry): a plain
// button showing its idle text; no ad app is downloaded on this machine.
package com.hihonor.adsdk.base.widget.download;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.hihonor.adsdk.base.api.BaseAd;

public class HnDownloadButton extends Button {
    private BaseAd baseAd;

    private String doneText;

    public HnDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBaseAd(BaseAd ad) {
        baseAd = ad;
    }

    public void setIdleText(String text) {
        setText(text);
    }

    public void setDoneText(String text) {
        doneText = text;
    }

    public void setIdleBackground(Drawable background) {
        setBackground(background);
    }

    public void setIdleColor(ColorStateList color) {
        if (color != null) {
            setTextColor(color);
        }
    }
}

package com.hihonor.osoperationsdk.view.widget.roundimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import com.hihonor.android.widget.ImageView;

import com.hihonor.osoperationsdk.R;

/**
 * Image view whose picture is clipped to a rounded rectangle (riv_corner_radius) or an oval
 * (riv_oval).
 */
public class RoundedImageView extends ImageView {
    private float cornerRadius;

    private boolean isOval;

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyleAttr, 0);
        cornerRadius = array.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0f);
        isOval = array.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
        array.recycle();
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (isOval) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                } else {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                }
            }
        });
        setClipToOutline(true);
    }
}

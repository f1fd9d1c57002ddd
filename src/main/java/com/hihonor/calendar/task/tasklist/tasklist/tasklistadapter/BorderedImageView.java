/*
 * Draws the image normally, then strokes a rounded-rectangle border over it. The border's color,
 * stroke width and corner radius are read once from resources. Each constructor calls
 * loadResources after the superclass constructor, so the fields are set before any onDraw.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.hihonor.android.widget.ImageView;
import com.hihonor.calendar.R;

public class BorderedImageView extends ImageView {
    private int borderColor;

    private int borderWidth;

    private int cornerRadius;

    public BorderedImageView(Context context) {
        super(context);
        loadResources();
    }

    public BorderedImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        loadResources();
    }

    public BorderedImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        loadResources();
    }

    private void loadResources() {
        this.borderColor = getResources().getColor(R.color.magic_control_normal_2);
        this.borderWidth = getResources().getDimensionPixelSize(R.dimen.dimen_0_5dp);
        this.cornerRadius = getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_small);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // The image is drawn first so the border ends up on top of it.
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(this.borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float) this.borderWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        RectF rectF = new RectF();
        // A stroke is centered on its path, so insetting by half the stroke width keeps it inside
        // the view. Integer division drops the remainder: a 3 px width gives an inset of 1, and a
        // 1 px width gives an inset of 0.
        rectF.left = (float) (this.borderWidth / 2);
        rectF.right = (float) (getWidth() - (this.borderWidth / 2));
        rectF.top = (float) (this.borderWidth / 2);
        rectF.bottom = (float) (getHeight() - (this.borderWidth / 2));
        canvas.drawRoundRect(rectF, (float) this.cornerRadius, (float) this.cornerRadius, paint);
    }
}

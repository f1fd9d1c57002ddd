/*
 * A checkbox styled as a task chip, with an icon at the start and a cancel icon at the end. In
 * edit mode, the end icon is replaced by a transparent spacer, and onDraw records where the cancel
 * hit area sits. onTouchEvent uses that position: a down inside it sets pressed, and the following
 * up runs the clean callback. The setters swap the compound drawables, using relative start/end
 * placement or, in setEdit and initView, left/right swapped by hand for right-to-left layouts.
 */
package com.hihonor.calendar.task.taskcreate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.graphics.drawable.DrawableCompat;

import app.common.CommonUtils;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;

public class TaskChip extends AppCompatCheckBox {
    private boolean editMode = false;

    private Resources resources;

    /**
     * 12 dp converted to pixels directly; this sets the size of the touch hit box.
     */
    private int iconPx;

    private Drawable leftIcon;

    private Drawable cancelIcon;

    /**
     * Top-left of the cancel hit area; it is set only in onDraw while in edit mode.
     */
    private int cancelIconX;

    private int cancelIconY;

    private int iconSize;

    private Drawable cancelIconBold;

    /**
     * Run when a press that began on the cancel area is released.
     */
    private Runnable cleanCallback;

    /**
     * True from a down inside the cancel area until the next up or cancel.
     */
    private boolean pressed;

    private Paint paint;

    private final Context context;

    private Drawable editIcon;

    private int iconInset;

    public TaskChip(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }

    public TaskChip(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initView();
    }

    public TaskChip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.initView();
    }

    private void initView() {
        CalendarLog.logInfoDetail("TaskChip", "initView");
        this.resources = getResources();
        Context context = this.context;
        int drawablePadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
        setPadding(drawablePadding, 0, drawablePadding, 0);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.shape_task_menu_btn);
        this.iconSize = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        // Example: at a density of 3, this gives 36 px.
        this.iconPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, resources.getDisplayMetrics());
        this.iconInset = CalendarHelper2.getThemeDimensionPixelSize(33620187, context);
        this.cancelIcon = AppCompatResources.getDrawable(context, R.drawable.icsvg_public_cancel);
        this.cancelIconBold = AppCompatResources.getDrawable(context, R.drawable.icsvg_public_cancel_bold);
        this.editIcon = AppCompatResources.getDrawable(context, R.drawable.transparent_shape);
        // A transparent spacer as wide as the icon plus the inset on both sides, reserving room
        // for the cancel hit area.
        this.editIcon.setBounds(0, 0, iconSize + (iconInset * 2), iconSize);
        int primaryColor = context.getResources().getColor(R.color.magic_color_primary);
        this.cancelIconBold.setTint(primaryColor);
        this.cancelIcon.setTint(primaryColor);
        // This local shadows the iconSize field; the cancel icon gets 16 dp bounds while the field
        // keeps 12 dp.
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
        this.cancelIcon.setBounds(0, 0, iconSize, iconSize);
        boolean isRtl = CommonUtils.isRtlLayout();
        // leftIcon is still null here, so only the cancel icon is placed, on the right in LTR and
        // on the left in RTL.
        this.setCompoundDrawables(isRtl ? this.cancelIcon : this.leftIcon, null, isRtl ? this.leftIcon : this.cancelIcon, null);
        this.paint = new Paint();
        this.paint.setColor(primaryColor);
        this.paint.setStrokeWidth(1.0F);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.editMode) {
            int width = getWidth();
            int height = getHeight();
            // Example: width 200, iconSize 36 and inset 12 give 200 - 60 = 140, so in LTR the area
            // starts at x = 152 and in RTL at x = 12.
            float editAreaWidth = width - (float) (this.iconSize + (this.iconInset * 2));
            boolean isRtl = MonthWidgetUtils.isRtlLanguage(getContext());
            if (this.cancelIcon != null) {
                this.cancelIconX = isRtl ? this.iconInset : (int) (editAreaWidth + this.iconInset);
                this.cancelIconY = (height - this.iconSize) / 2;
            }
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        CalendarLog.logInfoDetail("TaskChip", " chip onTouchEvent");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                // The hit box extends 10 px beyond the icon square on every side. It exists only in
                // edit mode, where onDraw places it; otherwise the tap is the chip's own click.
                if (this.editMode && x >= this.cancelIconX - 10 && x <= this.cancelIconX + this.iconPx + 10 && y >= this.cancelIconY - 10 && y <= this.cancelIconY + this.iconPx + 10) {
                    CalendarLog.logInfoDetail("TaskChip", "Click cancel icon");
                    this.pressed = true;
                    invalidate();
                    // Returning true without calling super keeps the checkbox from seeing this
                    // down, so a cancel tap does not toggle the check state.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The callback runs only if the matching down landed on the cancel area; the lift
                // position is not rechecked.
                if (this.pressed && this.cleanCallback != null) {
                    this.cleanCallback.run();
                }
                this.pressed = false;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                this.pressed = false;
                invalidate();
                break;
        }
        // Every event other than a cancel-area down still reaches the checkbox.
        return super.onTouchEvent(event);
    }

    public void setCancelIconVisible(boolean visible) {
        if (visible) {
            // Relative placement puts the cancel icon at the end side in either layout direction.
            setCompoundDrawablesRelative(this.leftIcon, null, this.cancelIcon, null);
        } else {
            setCompoundDrawablesRelative(this.leftIcon, null, null, null);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }

    public void setCleanCallback(Runnable callback) {
        this.cleanCallback = callback;
    }

    public void setColorFliter(int color) {
        if (this.leftIcon != null) {
            DrawableCompat.setTint(this.leftIcon, color);
        }
    }

    public void setEdit(boolean edit) {
        this.editMode = edit;
        boolean isRtl = CommonUtils.isRtlLayout();
        Drawable editDrawable = this.editMode ? this.editIcon : null;
        // Replaces all compound drawables, so the start icon and cancel icon disappear while
        // editing, and no drawables remain after leaving edit mode.
        this.setCompoundDrawables(isRtl ? editDrawable : null, null, isRtl ? null : editDrawable, null);
    }

    public void setLeftIcon(Drawable icon) {
        this.leftIcon = icon;
        Context context = this.context;
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
        int iconPadding = context.getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        // The icon's bounds are set to 16 dp, the same size as the cancel icon, and the cancel
        // icon is restored at the end side.
        this.leftIcon.setBounds(0, 0, iconSize, iconSize);
        setCompoundDrawablesRelative(this.leftIcon, null, this.cancelIcon, null);
        setCompoundDrawablePadding(iconPadding);
    }

    public void setMoreItemIcon(Drawable icon) {
        this.leftIcon = icon;
        Context context = this.context;
        int iconWidth1 = context.getResources().getDimensionPixelSize(R.dimen.dimen_30dp);
        int iconWidth2 = context.getResources().getDimensionPixelSize(R.dimen.dimen_18dp);
        int iconHeight = context.getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        int iconPadding = context.getResources().getDimensionPixelOffset(R.dimen.dimen_6dp);
        // The bounds differ by direction. In LTR they are offset 6 dp in and span to 30 dp, a 24
        // dp width; in RTL they start 6 dp outside and span to 18 dp. The height is 12 dp in both
        // cases.
        if (!CalendarHelper2.isRtlLanguage()) {
            this.leftIcon.setBounds(iconPadding, 0, iconWidth1, iconHeight);
        } else {
            this.leftIcon.setBounds(-iconPadding, 0, iconWidth2, iconHeight);
        }
        setCompoundDrawablesRelative(this.leftIcon, null, this.cancelIcon, null);
        // The icon height, 12 dp, is also used as the gap between the icon and the text.
        setCompoundDrawablePadding(iconHeight);
    }
}

/*
 * A check box styled as a chip that shows a cancel icon at its end while checked and, in edit mode
 * with checking turned off, draws its own divider and bold cancel icon and runs a callback when
 * that icon is tapped. The setEdit and setEnableCheck flags choose the mode. onDraw works out
 * where the icon sits and stores it in cancelX and cancelY. onTouchEvent hit-tests against those
 * stored values, so taps only land correctly after at least one draw. setChecked puts the icon in
 * the start or end slot according to the layout direction.
 */
package com.hihonor.calendar.myday.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;

import app.common.CommonUtils;

public class Chip extends AppCompatCheckBox {
    private final Context context;

    /**
     * Run on ACTION_UP only when the press began on the drawn cancel icon; may be left null.
     */
    private Runnable cleanCallback;

    /**
     * Usually null when read in init, because the view has no parent yet; updateLayout reads it
     * again.
     */
    private ViewGroup.LayoutParams layoutParams;

    /**
     * The custom cancel icon is drawn and hit-tested only when this is false and editMode is true.
     */
    private boolean enableCheck = true;

    private boolean editMode = false;

    private boolean pressed;

    private Drawable cancelDrawable;

    private Drawable transparentDrawable;

    private Drawable cancelBoldDrawable;

    private int margin;

    private int iconSize;

    private int iconInset;

    private int cancelSize;

    /**
     * Written by onDraw and read by onTouchEvent; both stay 0 until the first draw in edit mode.
     */
    private int cancelX;

    private int cancelY;

    private boolean checkedState;

    private Paint linePaint;

    private Paint highlightPaint;

    private Resources resources;

    public Chip(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public Chip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        resources = getResources();
        int horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.dimen_8dp);
        setPadding(horizontalPadding, 0, horizontalPadding, 0);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.ic_bg_chip_my_day);
        checkedState = isChecked();
        margin = getResources().getDimensionPixelSize(R.dimen.dimen_6dp);
        iconSize = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        cancelSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                resources.getDisplayMetrics());
        // Pads the transparent drawable on both sides and sets where the bold icon starts after
        // the divider.
        iconInset = CalendarHelper2.getThemeDimensionPixelSize(33620187, context);

        int colorPrimary;

        cancelDrawable = AppCompatResources.getDrawable(context, R.drawable.icsvg_public_cancel);
        cancelBoldDrawable = AppCompatResources.getDrawable(context, R.drawable.icsvg_public_cancel_bold);
        transparentDrawable = AppCompatResources.getDrawable(context, R.drawable.transparent_shape);
        // Reserves blank space at the end equal to the area onDraw paints over; with iconSize 12
        // and iconInset 4 the bounds are 20 by 12.
        transparentDrawable.setBounds(0, 0, iconSize + iconInset * 2, iconSize);

        colorPrimary = context.getResources()
                .getColor(R.color.magic_color_primary);

        cancelBoldDrawable.setTint(colorPrimary);
        cancelDrawable.setTint(colorPrimary);

        int mSize = context.getResources()
                .getDimensionPixelSize(R.dimen.dimen_16dp);
        // setCompoundDrawables uses existing bounds, so bounds must be set here; the bold drawable
        // gets its bounds in onDraw instead.
        cancelDrawable.setBounds(0, 0, mSize, mSize);

        // A chip that starts out checked reserves the end space at once.
        if (checkedState) {
            setCompoundDrawables(null, null, transparentDrawable, null);
        }

        layoutParams = getLayoutParams();
        linePaint = new Paint();
        linePaint.setColor(colorPrimary);
        linePaint.setStrokeWidth(1.0f);
        highlightPaint = new Paint();
    }

    /**
     * Needs the view to have layout params, which exist only after it is added to a parent.
     * Checked chips wrap their content and unchecked ones use a fixed 74dp width; height is always
     * 28dp.
     */
    public final void updateLayout() {
        if (layoutParams == null) {
            layoutParams = getLayoutParams();
        }
        if (resources == null) {
            resources = getResources();
        }
        int width74 = (int) resources.getDimension(R.dimen.dimen_74dp);
        int height28 = (int) resources.getDimension(R.dimen.dimen_28dp);
        checkedState = isChecked();
        if (checkedState) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = width74;
        }
        layoutParams.height = height28;
        setLayoutParams(layoutParams);
        requestLayout();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean isRtl;
        int widthSize;
        int heightSize;
        float startX;
        // Only the edit mode with checking disabled draws extra content; otherwise the check box
        // draws itself.
        if (!enableCheck && editMode) {
            widthSize = getWidth();
            heightSize = getHeight();
            isRtl = MonthWidgetUtils.isRtlLanguage(getContext());
            int boundsWidth = iconSize + iconInset * 2;
            // The divider sits one reserved-area width from the end. With width 100 and
            // boundsWidth 20, it is at x 80 in LTR and x 20 in RTL.
            startX = isRtl ? boundsWidth : widthSize - boundsWidth;
            canvas.drawLine(startX, margin, startX, heightSize - margin, linePaint);
            if (cancelBoldDrawable != null) {
                // The icon is placed inside the reserved area and centred vertically using
                // iconSize.
                cancelX = isRtl ? iconInset : (int) (startX + iconInset);
                cancelY = (heightSize - iconSize) / 2;
                cancelBoldDrawable.setBounds(cancelX, cancelY, cancelX + cancelSize, cancelY
                        + cancelSize);
                if (pressed) {
                    highlightPaint.setColor(getResources()
                            .getColor(R.color.magic_button_default));
                    // The highlight grows 10px on each side, the same margin onTouchEvent uses for
                    // hit-testing.
                    canvas.drawRect(cancelX - 10, cancelY - 10,
                            cancelX + cancelSize + 10, cancelY + cancelSize
                                    + 10, highlightPaint);
                    cancelBoldDrawable.setAlpha(128);
                } else {
                    cancelBoldDrawable.setAlpha(255);
                }
                cancelBoldDrawable.draw(canvas);
            }
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                // Hit area of the cancel icon, extended by 10px on each side; only shown in edit mode
                if (!enableCheck && editMode
                && x >= cancelX - 10 && x <= cancelX + cancelSize + 10
                && y >= cancelY - 10 && y <= cancelY + cancelSize + 10) {
                    pressed = true;
                    invalidate();
                    // The down event is consumed without passing it to the check box, so this
                    // press does not start a normal click.
                    return true;
                }
                break;
            // The callback runs on release whether or not the finger is still over the icon;
            // pressed is then cleared so the highlight is removed.
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    if (null != cleanCallback) {
                        cleanCallback.run();
                    }
                }
                pressed = false;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                break;
            default:
                break;
        }
        // Every other event, including this up, still goes to the check box.
        return super.onTouchEvent(event);
    }

    @Override
    public final boolean performClick() {
        // The state is read before super.performClick, which in CompoundButton toggles the box and
        // calls setChecked below. That call then sets the drawables again for the new state.
        if (enableCheck) {
            checkedState = isChecked();
            boolean translation = CommonUtils.isRtlLayout();
            if (checkedState) {
                setCompoundDrawables(translation ? cancelDrawable : null, null,
                        translation ? null : cancelDrawable, null);
            } else {
                setCompoundDrawables(null, null,
                        null, null);
            }
        }
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // When checking is disabled the checked state still changes, but the drawables are left as
        // they are.
        if (enableCheck) {
            checkedState = checked;
            if (checked) {
                boolean mIsRtlLayout = CommonUtils.isRtlLayout();
                // In RTL the cancel icon takes the left slot, otherwise the right slot.
                setCompoundDrawables(mIsRtlLayout ? cancelDrawable : null, null,
                        mIsRtlLayout ? null : cancelDrawable, null);
            } else {
                setCompoundDrawables(null, null, null, null);
            }
        }
    }

    public void setCleanCallback(Runnable transaction) {
        cleanCallback = transaction;
    }

    public void setEdit(boolean isEdit) {
        editMode = isEdit;
        boolean isRtl = CommonUtils.isRtlLayout();
        Drawable drawable = editMode ? transparentDrawable : null;
        // Entering edit mode swaps the end drawable for the blank spacer so onDraw can paint
        // there; leaving it removes every compound drawable.
        setCompoundDrawables(isRtl ? drawable : null, null, isRtl ? null : drawable, null);
    }

    public void setEnableCheck(boolean enable) {
        // Only stored; it takes effect at the next draw, touch or check change.
        enableCheck = enable;
    }
}

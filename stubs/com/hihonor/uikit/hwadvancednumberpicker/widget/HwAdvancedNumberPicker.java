// Stand-in for the UI kit number picker (vendor SDK, served by no registry): a layout holding a
// platform NumberPicker that does the picking. Bending, selector colours, vibration and spoken
// suffixes are looks a plain picker does not have.
package com.hihonor.uikit.hwadvancednumberpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class HwAdvancedNumberPicker extends LinearLayout {
    private final NumberPicker picker;

    private OnValueChangeListener valueChangeListener;

    private OnColorChangeListener colorChangeListener;

    public HwAdvancedNumberPicker(Context context) {
        this(context, null);
    }

    public HwAdvancedNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwAdvancedNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        picker = new NumberPicker(context);
        picker.setOnValueChangedListener((view, oldVal, newVal) -> {
            if (valueChangeListener != null) {
                valueChangeListener.onValueChange(this, oldVal, newVal);
            }
        });
        addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Told when the user moves the picker to another value. */
    public interface OnValueChangeListener {
        void onValueChange(HwAdvancedNumberPicker picker, int oldVal, int newVal);
    }

    /** Told when the picker's selector colour changes. */
    public interface OnColorChangeListener {
        void onColorChange(HwAdvancedNumberPicker picker);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        valueChangeListener = listener;
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        colorChangeListener = listener;
    }

    public void setMinValue(int minValue) {
        picker.setMinValue(minValue);
    }

    public int getMinValue() {
        return picker.getMinValue();
    }

    public void setMaxValue(int maxValue) {
        picker.setMaxValue(maxValue);
    }

    public int getMaxValue() {
        return picker.getMaxValue();
    }

    public void setValue(int value) {
        picker.setValue(value);
    }

    public int getValue() {
        return picker.getValue();
    }

    public void setDisplayedValues(String[] displayedValues) {
        picker.setDisplayedValues(displayedValues);
    }

    public String[] getDisplayedValues() {
        return picker.getDisplayedValues();
    }

    public void setWrapSelectorWheel(boolean wrap) {
        picker.setWrapSelectorWheel(wrap);
    }

    public void setOnLongPressUpdateInterval(long interval) {
        picker.setOnLongPressUpdateInterval(interval);
    }

    public void setSelectorPaintColor(int color) {
        if (colorChangeListener != null) {
            colorChangeListener.onColorChange(this);
        }
    }

    public void setBendDirection(int direction) {
    }

    public void setAnnouncedSuffix(String suffix) {
    }

    public void setFlingAnnounceType(int type) {
    }

    public void setAccessibilityOptimizationEnabled(boolean enabled) {
    }

    public void addEndDescription(String description, boolean isAdd) {
    }

    public void updateSelectorItemCount(boolean isSmall) {
    }

    public void setVibrationEnabled(boolean enabled) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        picker.setEnabled(enabled);
    }
}

// Stand-in for the UI kit date picker dialog (vendor SDK, served by no registry): an AlertDialog
// holding an HwDatePicker, with OK and Cancel buttons that report to the callback. Lunar options
// are kept but a plain dialog offers the Gregorian calendar only.
package com.hihonor.uikit.hwdatepicker.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class HwDatePickerDialog extends AlertDialog {
    protected Context mThemeContext;

    protected OnButtonClickCallback mCallBack;

    private final HwDatePicker datePicker;

    private String dialogTitle;

    /** Told which button closed the dialog, with the picker holding the chosen date. */
    public interface OnButtonClickCallback {
        void onPositiveButtonClick(HwDatePicker datePicker);

        void onNegativeButtonClick(HwDatePicker datePicker);
    }

    public HwDatePickerDialog(Activity activity, OnButtonClickCallback callback) {
        this(activity, 0, callback, new GregorianCalendar());
    }

    public HwDatePickerDialog(Activity activity, int theme, OnButtonClickCallback callback,
            GregorianCalendar calendar) {
        super(activity, theme);
        mThemeContext = getContext();
        mCallBack = callback;
        datePicker = new HwDatePicker(mThemeContext);
        GregorianCalendar date = calendar != null ? calendar : new GregorianCalendar();
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        setView(datePicker);
        setButton(BUTTON_POSITIVE, mThemeContext.getString(android.R.string.ok), (dialog, which) -> {
            if (mCallBack != null) {
                mCallBack.onPositiveButtonClick(datePicker);
            }
        });
        setButton(BUTTON_NEGATIVE, mThemeContext.getString(android.R.string.cancel), (dialog, which) -> {
            if (mCallBack != null) {
                mCallBack.onNegativeButtonClick(datePicker);
            }
        });
        initDialogStyle();
    }

    public HwDatePicker getDatePicker() {
        return datePicker;
    }

    public void setDialogTitle(String title) {
        dialogTitle = title;
        displayTitle();
    }

    public boolean getmIsConstantTitle() {
        return dialogTitle != null;
    }

    public void setTitleStyle(boolean isDayMode, String title) {
        setDialogTitle(title);
    }

    public void setIsLunarTime(boolean isLunar) {
    }

    public void setLunarSwitch(boolean isSupportLunarSwitch) {
    }

    public void setWestern(boolean western) {
    }

    public void setShowAllYears(boolean showAllYears) {
    }

    protected void initDialogStyle() {
    }

    protected void displayTitle() {
        setTitle(dialogTitle);
    }

    protected void resizeDialogWidth() {
    }
}

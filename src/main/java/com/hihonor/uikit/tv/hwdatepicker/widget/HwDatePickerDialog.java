/*
 * Adapts the date picker dialog for TV. Its window is centered and wraps its content, title and
 * lunar options are turned into no-ops, Enter or center confirms, and Back cancels. Both keys
 * dismiss the dialog before calling the callback. Dialog width and height are read from dimens at
 * construction and again whenever the base asks for a width resize.
 */
package com.hihonor.uikit.tv.hwdatepicker.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.uikit.tv.hwdatepicker.R;

import java.util.GregorianCalendar;

/**
 * Entry class for DatePicker Dialog. Directly use it by creating a new
 * Dialog and showing it.
 */
public class HwDatePickerDialog extends com.hihonor.uikit.hwdatepicker.widget.HwDatePickerDialog {

    private int dialogHeight;

    private int dialogWidth;

    public HwDatePickerDialog(Activity activity, OnButtonClickCallback clickCallback) {
        super(activity, clickCallback);
        loadDialogSize();
    }

    public HwDatePickerDialog(Activity activity, int theme, OnButtonClickCallback buttonClickCallback,
                              GregorianCalendar calendar) {
        super(activity, theme, buttonClickCallback, calendar);
        loadDialogSize();
    }

    private void loadDialogSize() {
        // mThemeContext comes from the base class; both dimensions are truncated to int.
        dialogHeight = (int) mThemeContext.getResources()
                .getDimension(R.dimen.hwdatepicker_alert_dialog_height);

        dialogWidth = (int) mThemeContext.getResources()
                .getDimension(R.dimen.hwdatepicker_alert_dialog_width);
    }

    @Override
    protected void initDialogStyle() {
        Window window = getWindow();
        // The window attributes are applied even when the dialog layout is not found below.
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        ViewGroup dialog = window.findViewById(R.id.hwdatepicker_dialog_layout);
        if (dialog == null) {
            return;
        }
        // The params object is changed in place without being set back on the view.
        ViewGroup.LayoutParams dialogParams = dialog.getLayoutParams();
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void displayTitle() {
    }

    @Override
    public void setIsLunarTime(boolean isLunar) {
    }

    @Override
    public void setDialogTitle(String title) {
    }

    @Override
    public boolean getmIsConstantTitle() {
        return false;
    }

    @Override
    public void setTitleStyle(boolean isDayMode, String titleS) {
    }

    @Override
    public void setWestern(boolean western) {
    }

    @Override
    public void setLunarSwitch(boolean isSupportLunarSwitch) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both keys consume the event by returning true. Any other key returns false without
        // calling the base handler.
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                dismiss();
                // The dialog is dismissed before the callback runs, so the callback sees it
                // closed.
                mCallBack.onPositiveButtonClick(getDatePicker());
                return true;
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                mCallBack.onNegativeButtonClick(getDatePicker());
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void resizeDialogWidth() {
        // A width resize only reloads the stored sizes from resources.
        loadDialogSize();
    }
}

package com.hihonor.calendar.welcome;

import android.content.DialogInterface;

/**
 * 取消dialog按钮
 *
 */
public final class DismissDialogListener implements
        DialogInterface.OnClickListener {
    /**
     * 重写onclick方法
     *
     * @param sre  dialog
     * @param code 枚举
     */
    @Override
    public final void onClick(final DialogInterface sre, final int code) {
    }
}

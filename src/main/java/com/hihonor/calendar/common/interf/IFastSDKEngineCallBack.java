package com.hihonor.calendar.common.interf;

import android.content.Context;

/**
 * Fastsdk
 *
 */
public interface IFastSDKEngineCallBack {
    /**
     * 刷新子项
     *
     * @param context context
     */
    public void refreshSubItem(Context context);

}

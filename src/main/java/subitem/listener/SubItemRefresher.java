/*
 * Extends IFastSDKEngineCallBack with a refreshSubItem callback that takes a Context.
 */
package subitem.listener;

import android.content.Context;

import com.hihonor.calendar.common.interf.IFastSDKEngineCallBack;

public interface SubItemRefresher extends IFastSDKEngineCallBack {
    void refreshSubItem(Context context);

}

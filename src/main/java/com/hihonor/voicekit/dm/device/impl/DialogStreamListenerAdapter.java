/*
 * Receives streaming dialog callbacks as an IDialogStreamListener binder and forwards each one to
 * the listener given at construction. When that listener is null, results and errors are logged
 * and dropped, and isCanceled returns false.
 */
package com.hihonor.voicekit.dm.device.impl;

import android.os.RemoteException;

import com.hihonor.voicekit.dm.device.utils.LogUtil;
import com.hihonor.voicekit.dm.service.IDialogStreamListener;
import com.hihonor.voicekit.dm.service.IDialogStreamResult;

import java.util.Objects;

/*
* 用于端侧监听流式请求，并将结果返回给上层的回调
* */
public class DialogStreamListenerAdapter extends IDialogStreamListener.Stub {
    private static final String TAG = "DialogStreamListenerAdapter";
    private IDialogStreamListener localListener;

    /**
     * Null is accepted here; each callback checks the field when it runs.
     */
    public DialogStreamListenerAdapter(IDialogStreamListener listener) {
        localListener = listener;
    }

    @Override
    public void onDmStreamResult(IDialogStreamResult streamResult) throws RemoteException {
        Objects.isNull(localListener);
        if (localListener==null){
            LogUtil.error(TAG,"localListener is null");
            return;
        }
        // The same result object is passed on unchanged.
        localListener.onDmStreamResult(streamResult);
    }

    @Override
    public void onError(int errorCode, String errorMsg) throws RemoteException {
        Objects.isNull(localListener);
        if (localListener==null){
            LogUtil.error(TAG,"localListener is null");
            return;
        }
        localListener.onError(errorCode,errorMsg);
    }

    @Override
    public boolean isCanceled() throws RemoteException {
        // Logged on every poll, before the null check.
        LogUtil.info(TAG, "is canceled");
        if (localListener==null){
            LogUtil.error(TAG,"localListener is null");
            return false;
        }
        return localListener.isCanceled();
    }


}

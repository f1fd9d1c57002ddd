package com.hihonor.intelligent.voicesdk.adapter.dm;

import android.os.IInterface;

/**
 * IDialogStreamListener interface.
 */
public interface IDialogStreamListener extends IInterface {
    /**
     * On dm stream result.
     *
     * @param iDialogStreamResult iDialogStreamResult
     */
    void onDmStreamResult(IDialogStreamResult iDialogStreamResult);

    /**
     * On error.
     *
     * @param code     error code
     * @param errorMsg error message
     */
    void onError(int code, String errorMsg);

    /**
     * Is canceled.
     *
     * @return whether the stream is canceled
     */
    boolean isCanceled();
}

/*
 * Declares a remote call, named getActivity, that returns a PendingIntent for a given request
 * code.
 */
package com.hihonor.hmf.orb.aidl;

import android.app.PendingIntent;

import com.hihonor.hmf.annotation.NamedMethod;

/**
 * IRemoteActivity
 */
public interface IRemoteActivity {
    String Uri = "com.hihonor.hmf.orb.aidl.IRemoteActivity";

    /**
     * 获取Activity接口
     *
     * @return PendingIntent
     */
    @NamedMethod("getActivity")
    PendingIntent getActivity(int requestCode);
}

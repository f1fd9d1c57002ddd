/*
 * Callback an update handler uses to report its ResourceNotificationResult, resolvable through
 * queryLocalInterface.
 */
package com.hihonor.zalmeren.pdk.update.resource;

import android.os.IInterface;

import com.hihonor.zalmeren.pdk.update.resource.data.ResourceNotificationResult;

/**
 * 回调结果
 *
 */
public interface ResourceNotificationCallback extends IInterface {
    void onResult(ResourceNotificationResult result);
}

/*
 * Contract for resolving the delivery country as an asynchronous Task, with a pluggable invoker
 * that performs the store request.
 */
package com.hihonor.appgallery.devicekit.api;

import android.content.Context;

import com.hihonor.hmf.tasks.Task;

public interface IDeliveryRegion {
    void setStoreInvoker(IStoreInvoker invoker);

    Task<Region> getDeliveryRegion(Context context);
}

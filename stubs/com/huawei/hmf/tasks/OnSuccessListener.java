// Stand-in for the mobile services' task success listener (vendor SDK, served by no registry).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}

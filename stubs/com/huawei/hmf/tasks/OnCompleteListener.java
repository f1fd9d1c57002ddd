// Stand-in for the mobile services' task completion listener (vendor SDK, served by no registry).
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}

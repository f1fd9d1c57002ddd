// Stand-in for the mobile services' task failure listener (vendor SDK, served by no registry).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}

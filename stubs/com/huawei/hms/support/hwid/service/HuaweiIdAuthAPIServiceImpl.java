// Stand-in for the mobile services' sign-in service implementation (sign-in SDK, served by no
// registry); callers use its sign-out listener type only.
package com.huawei.hms.support.hwid.service;

import com.huawei.hmf.tasks.Task;

public class HuaweiIdAuthAPIServiceImpl {
    /** Told when a sign-out finishes. */
    public interface SignOutOnCompleteListener {
        void onComplete(Task<Void> task);
    }
}

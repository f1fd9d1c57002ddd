// Stand-in for the mobile services' sign-in entry (sign-in SDK, served by no registry). Without
// an account service nobody is ever signed in: a sign-in result is a failed task whose error
// says that sign-in is required.
package com.huawei.hms.support.hwid;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.support.feature.service.AuthService;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public final class HuaweiIdAuthManager {
    private HuaweiIdAuthManager() {
    }

    public static AuthService getService(Context context, HuaweiIdAuthParams params) {
        return new AuthService();
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        return Tasks.fromException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }
}

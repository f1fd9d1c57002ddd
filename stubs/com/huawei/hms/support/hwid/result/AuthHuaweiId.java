// Stand-in for the mobile services' signed-in account (sign-in SDK, served by no registry).
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {
    private String authorizationCode;

    private String displayName;

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getDisplayName() {
        return displayName;
    }
}

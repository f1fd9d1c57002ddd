// Stand-in for the mobile services' signed-in account (sign-in SDK, served by no registry).
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {
}

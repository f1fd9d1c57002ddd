// Stand-in for the Tencent Cloud core SDK (not served): credentials with a validity window.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {
}

// Stand-in for the Tencent Cloud core SDK (not served): fetches new credentials when asked.
package com.tencent.qcloud.core.auth;

public abstract class BasicLifecycleCredentialProvider {
    protected abstract QCloudLifecycleCredentials fetchNewCredentials();
}

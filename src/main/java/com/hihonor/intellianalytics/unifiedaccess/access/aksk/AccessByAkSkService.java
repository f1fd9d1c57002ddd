/*
 * Specialises the shared access service by reporting the AK_SK authentication type and a fixed log
 * tag. All other behaviour is inherited from AbstractAccessService.
 */
package com.hihonor.intellianalytics.unifiedaccess.access.aksk;

import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessAuthType;
import com.hihonor.intellianalytics.unifiedaccess.access.AbstractAccessService;

/**
 * using ak/sk authentication method when it calls this interface.
 *
 */
public class AccessByAkSkService extends AbstractAccessService {
    private static final String TAG = "AccessByAkSkService";

    @Override
    public IntelligentAccessAuthType getAuthType() {
        return IntelligentAccessAuthType.AK_SK;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}

// Stand-in for the intelligence unified-access SDK (not served): gateway access authorised by PKI.
package com.hihonor.intellianalytics.unifiedaccess;

import com.hihonor.intellianalytics.unifiedaccess.access.AbstractAccessService;

public class PkiAccessService extends AbstractAccessService {
    @Override
    public IntelligentAccessAuthType getAuthType() {
        return IntelligentAccessAuthType.PKI;
    }

    @Override
    public String getLogTag() {
        return "PkiAccessService";
    }
}

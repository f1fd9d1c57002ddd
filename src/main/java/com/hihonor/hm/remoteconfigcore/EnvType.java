package com.hihonor.hm.remoteconfigcore;

/**
 * Environment type, selects the host the config request is sent to.
 */
public enum EnvType {
    /**
     * DEFAULT, PRD and PRD_DR1 all resolve to the dr1 host.
     */
    DEFAULT,
    UAT,
    PRD,
    PRD_DR1,
    PRD_DR2,
    PRD_DR3,
    PRD_DR4;
}

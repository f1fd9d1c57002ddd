// Stand-in for the intelligence unified-access SDK (not served): the kinds of gateway auth.
package com.hihonor.intellianalytics.unifiedaccess;

public enum IntelligentAccessAuthType {
    PKI,
    AK_SK
}

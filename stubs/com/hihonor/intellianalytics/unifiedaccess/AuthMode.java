// Stand-in for the intelligence unified-access SDK (not served): how an auth call may reuse a connection.
package com.hihonor.intellianalytics.unifiedaccess;

public enum AuthMode {
    DEFAULT,
    PRECONNECT
}

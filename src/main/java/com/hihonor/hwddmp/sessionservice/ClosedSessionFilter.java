/*
 * Matches sessions for which isForSt returns true; the bridge argument is ignored.
 */
package com.hihonor.hwddmp.sessionservice;

class ClosedSessionFilter implements SessionManager.SessionFilter
{
    ClosedSessionFilter(final NearbySessionBridge bridge) {
    }

    public boolean matches(final Session session) {
        return session.isForSt();
    }
}

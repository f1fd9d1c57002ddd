/*
 * Matches sessions whose getMySessionName equals the stored name; null sessions never match, nor
 * does a null session name.
 */
package com.hihonor.hwddmp.sessionservice;

final class SessionNameFilter implements SessionManager.SessionFilter
{
    final String sessionName;

    SessionNameFilter(final String sessionName) {
        this.sessionName = sessionName;
    }

    public boolean matches(final Session session) {
        if (session == null) {
            return false;
        }

        return this.sessionName.equals(session.getMySessionName());
    }
}

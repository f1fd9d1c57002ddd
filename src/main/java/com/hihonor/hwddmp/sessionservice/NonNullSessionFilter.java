/*
 * Matches every non-null session; the manager passed to the constructor is ignored.
 */
package com.hihonor.hwddmp.sessionservice;

class NonNullSessionFilter implements SessionManager.SessionFilter
{
    NonNullSessionFilter(final SessionManager manager) {
    }

    public boolean matches(final Session session) {
        return session != null;
    }
}

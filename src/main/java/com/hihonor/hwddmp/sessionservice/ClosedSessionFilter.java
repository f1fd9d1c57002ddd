package com.hihonor.hwddmp.sessionservice;

class ClosedSessionFilter implements AppStateManager.SessionFilter
{
    /**
     * The constructor argument is ignored.
     */
    ClosedSessionFilter(final SessionManager.EventHandler handler) {
    }

    /**
     * The session must be non-null; it matches when isForSt() is true.
     */
    public boolean matches(final Session session) {
        return session.isForSt();
    }
}

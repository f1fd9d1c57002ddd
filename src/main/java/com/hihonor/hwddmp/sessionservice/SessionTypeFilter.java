/*
 * Matches sessions whose peer device id equals sessionName and whose route type fits sessionType.
 * Null sessions, sessions where isForSt is true and sessions named "control" are skipped.
 */
package com.hihonor.hwddmp.sessionservice;

import android.text.TextUtils;

final class SessionTypeFilter implements SessionManager.SessionFilter
{
    final String sessionName;
    final int sessionType;

    SessionTypeFilter(final String sessionName, final int sessionType) {
        this.sessionName = sessionName;
        this.sessionType = sessionType;
    }

    public boolean matches(final Session session) {
        if (session == null || session.isForSt() || TextUtils.equals((CharSequence)session.getMySessionName(), (CharSequence)"control")) {
            return false;
        }
        if (!this.sessionName.equals(session.getPeerDeviceId())) {
            return false;
        }
        // Type 1 requires route type 1 exactly, while types 3 and 4 accept either 3 or 4, so a
        // filter of type 3 matches a route type 4 session. Any other filter type matches nothing.
        if (this.sessionType == 1) {
            if (this.sessionType == session.getRouteType()) {
                return true;
            }
        }
        else if ((this.sessionType == 4 || this.sessionType == 3) && (session.getRouteType() == 4 || session.getRouteType() == 3)) {
            return true;
        }
        return false;
    }
}

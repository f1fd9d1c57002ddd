package com.hihonor.hwddmp.sessionservice;

/**
 * Listener for files received on a session; a channel reports the list of received file names once
 * they are all in.
 */
public interface SessionMarker
{
    void onReceiveFileFinished(Session session, String[] files);
}

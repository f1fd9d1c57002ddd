/*
 * Tracks live RObject proxies grouped by the Session they use, so that every proxy on one session,
 * or on every session to one peer device, can be cleaned together. All access synchronizes on the
 * robjBySession map.
 */
package com.hihonor.hwddmp;

import android.util.Log;

import com.hihonor.hwddmp.sessionservice.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 远程对象管理类<br>
 *
 */
public class RObjectMgr {
  private static final String TAG = "CtrlBus";

  private final Map<Session, Set<RObject>> robjBySession;

  RObjectMgr() {
    this.robjBySession = new HashMap<>();
  }

  /**
   * 向远程对象管理类中添加远程对象
   *
   * @param object 远程对象实例
   */
  public void add(RObject object) {
    Session session = object.getSession();
    synchronized (robjBySession) {
      // The key is the object's session at the time it is added, and a null session is a valid
      // HashMap key.
      if (robjBySession.containsKey(session)) {
        robjBySession.get(session).add(object);
      } else {
        Set<RObject> set = new HashSet<>();
        set.add(object);
        robjBySession.put(session, set);
      }
    }
  }

  /**
   * 从远程对象管理类中删除远程对象
   *
   * @param object 远程对象实例
   */
  public void delete(RObject object) {
    Session session = object.getSession();
    synchronized (robjBySession) {
      // The lookup uses the object's current getSession(), so it must be the session the object
      // was added under. An emptied set is removed, so the map only holds sessions that still have
      // proxies.
      if (!robjBySession.containsKey(session)) {
        return;
      }
      robjBySession.get(session).remove(object);
      if (robjBySession.get(session).isEmpty()) {
        robjBySession.remove(session);
      }
    }
  }

  /**
   * 根据session从远程对象管理类中删除远程对象
   *
   * @param session Session
   */
  public void delete(Session session) {
    synchronized (robjBySession) {
      Log.v(TAG, "releasing proxy by session " + session.toString());
      if (robjBySession.containsKey(session)) {
        // clean(false) skips RObject.releaseLocal, so it does not call back into delete(RObject)
        // while this set is being iterated. The whole entry is removed afterwards.
        for (RObject robj : robjBySession.get(session)) {
          Log.v(TAG, "clean proxy: " + robj.getHandle());
          robj.clean(false);
        }
        robjBySession.remove(session);
      }
    }
  }

  void deleteByDeviceId(String deviceId) {
    synchronized (robjBySession) {
      Log.v(TAG, "releasing proxy by deviceId");
      List<Session> sessions = new ArrayList<>();
      // Matching sessions are gathered first because delete(Session) removes map keys, which would
      // break this iteration over the key set. The nested lock is the same monitor, so it is
      // simply re-entered. deviceId must be non-null, since equals is called on it.
      for (Session session : robjBySession.keySet()) {
        if (session != null && deviceId.equals(session.getPeerDeviceId())) {
          sessions.add(session);
        }
      }
      for (Session session : sessions) {
        delete(session);
      }
    }
  }
}

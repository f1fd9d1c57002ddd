/*
 * Acts as a client-side proxy for an object that lives in a remote CtrlBus service, reached over a
 * Session to a peer device and group. A proxy starts with handle 0 and creates the remote instance
 * lazily: the first invoke sends a CREATE command, and the handle in the reply identifies the
 * remote object. Later RCALL commands carry this proxy's own serialize() output, while
 * invokeStatic sends RCALLSTATIC without needing a handle. Every command is a JSON string built by
 * JsonParser and sent through CtrlBus.transact, and replies are decoded with parseObject. Release
 * runs at most once under releaseLock: it unregisters the proxy from CtrlBus, notifies linked
 * DeathRecipients, asks the peer to free the object and clears the handle.
 */
package com.hihonor.hwddmp;

import android.content.Context;
import android.os.Binder;
import android.util.Log;

import com.hihonor.hwddmp.sessionservice.Session;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * 远程对象，如果想要在不同进程之间来回传递Java实例，需要继承本类 远程对象生命周期由ctrlbus的释放逻辑进行管理， 应用不要手动new该类的实例。
 */
public class RObject implements RSerializable {
  /**
   * Default timeout passed to CtrlBus.transact by every call that does not supply its own.
   */
  private static final long DEFAULT_TIMEOUT = 10000;

  private static final String TAG = "CtrlBus";
  private final Context context;
  private final String deviceId;
  private final String groupId;
  private final String serviceName;
  /**
   * Guards released and recipientSet so that clean, linkToDeath and unlinkToDeath do not
   * interleave.
   */
  private final Object releaseLock = new Object();
  private final Set<DeathRecipient> recipientSet = new HashSet<>();
  /**
   * 0 means no remote instance is known yet. initHandle treats any nonzero value as ready, and
   * clean resets it to 0.
   */
  private long handle;
  private String className;
  private Session session;
  private boolean released = false;
  private final Class<?>[] paramTypes;
  private final Object[] params;

  /**
   * Indicate that RObject died
   */
  public interface DeathRecipient {
    /**
     * Called when the RObject is being released.
     */
    void robjectDied();
  }

  private static final String VERSION = "1.3";

  public RObject(
      Context context,
      String deviceId,
      String groupId,
      String serviceName,
      String className,
      Class<?>[] paramTypes,
      Object[] params) {
    this.context = context;
    handle = 0L;
    this.deviceId = deviceId;
    this.groupId = groupId;
    session = null;
    this.serviceName = serviceName;
    this.className = className;
    this.paramTypes = paramTypes;
    this.params = params;
  }

  public RObject(
      Context context,
      String deviceId,
      String groupId,
      String serviceName,
      Class<?> clazz,
      Class<?>[] paramTypes,
      Object[] params) {
    this(context, deviceId, groupId, serviceName, clazz.getName(), paramTypes, params);
  }

  /**
   * Construct RObject in ctrlbus, ctrlbus tells client that the object is created
   */
  public RObject(Context ctx, Session session, String serviceName, long handle) {
    // Device and group come from the session when one is given. className starts empty, but when
    // the given handle is nonzero initHandle returns at once, so the empty name is never sent in a
    // CREATE. Calling addProxy right away registers the proxy with the bus without a round trip.
    this(ctx,
        session != null ? session.getPeerDeviceId() : null,
        session != null ? session.getGroupId() : null,
        serviceName,
        "",
        null,
        null);
    this.handle = handle;
    this.session = session;
    CtrlBus ctrlBus = CtrlBus.getInstance(ctx, serviceName, false);
    if (ctrlBus != null) {
      ctrlBus.addProxy(this);
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof RObject)) {
      return false;
    }
    RObject robj = (RObject) obj;
    // Identity is the handle alone. Two proxies with the same handle are equal whatever their
    // session or class, and two proxies not yet created (both handle 0) are equal as well.
    // hashCode uses the same field to stay consistent.
    if (robj.getHandle() != handle) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return ((Long) handle).hashCode();
  }

  long getHandle() {
    return handle;
  }

  static long getHandle(String str) {
    // The handle is read as an unsigned decimal string. If the "handle" field is absent, get
    // returns null and parseUnsignedLong throws NumberFormatException.
    final RSerializer<JSONObject> serializer = new JsonParser(null);
    final JSONObject json = serializer.parse(str);
    return Long.parseUnsignedLong(serializer.get(json, "handle"));
  }

  public Session getSession() {
    return session;
  }

  public String getType() {
    return className;
  }

  @Override
  public String serialize() {
    JsonParser parser = new JsonParser(context);
    // Produces the form that getHandle(String) and unserialize read, such as
    // {"handle":7,"className":"Foo"}.
    return parser.serialize("handle", handle, "className", className);
  }

  @Override
  public RObject unserialize(String str) {
    final RSerializer<JSONObject> serializer = new JsonParser(context);
    final JSONObject json = serializer.parse(str);
    // Fills this instance in place and returns it. JsonParser.parseRSerializable depends on the
    // in-place update because it ignores the return value.
    handle = Long.parseUnsignedLong(serializer.get(json, "handle"));
    className = serializer.get(json, "className");
    return this;
  }

  public String getDeviceId() {
    return deviceId;
  }

  private boolean initHandle() {
    // The checks run in order, so an existing handle wins over everything else. Because clean sets
    // released and zeroes the handle, a released proxy fails here and is never re-created.
    if (handle != 0L) {
      return true;
    }
    if (released) {
      Log.e(TAG, "initHandle, RObject already released");
      return false;
    }
    if (deviceId == null || groupId == null || deviceId.isEmpty()) {
      Log.e(TAG, "null input deviceId or groupId");
      return false;
    }
    if (className == null || className.isEmpty()) {
      Log.e(TAG, "null or empty input class name");
      return false;
    }
    TypedObject[] params = TypedObject.objectArray2TypedObject(paramTypes, this.params);

    RSerializer<JSONObject> serializer = null;
    final CtrlBus bus = CtrlBus.getInstance(context, serviceName, false);
    if (bus == null) {
      return false;
    }
    // A channel id of -1 marks a session that can no longer be used. A new one is opened with the
    // stored device and group and kept for later calls.
    if (session == null || session.getChannelId() == -1L) {
      session = bus.openSession(deviceId, groupId);
      if (session == null) {
        return false;
      }
    }
    // The command has the form {"cmd":"CREATE","name":className,"params":"[...]"}. Here params is
    // a JSON array string of typed values after CtrlBus.objectArray2Serializable has converted
    // them for this session. The assignment inside the expression works because Java evaluates the
    // call target before its arguments, so serializer is set in time for the nested
    // serializeObjectArray call.
    String cmd =
        (serializer = new JsonParser(context))
            .serialize(
                "cmd",
                "CREATE",
                "name",
                className,
                "params",
                serializer.serializeObjectArray(bus.objectArray2Serializable(session, params)));
    final RStatus rstatus = bus.transact(session, cmd, DEFAULT_TIMEOUT);
    if (rstatus.status != RStatus.Status.SUCC) {
      Log.e(TAG, "transact fail rc=" + rstatus.status.name());
      return false;
    }
    final TypedObject typedObj = new JsonParser(context).parseObject(rstatus.data);
    Object obj = typedObj.obj;
    // The reply must decode to an RObjectStub. Its handle becomes this proxy's handle, and only
    // then is the proxy registered with the bus.
    if (!(obj instanceof RObjectStub)) {
      return false;
    }
    handle = ((RObjectStub) obj).getHandle();
    bus.addProxy(this);
    return true;
  }

  protected Object invoke(final String method, Class<?>[] paramTypes, final Object[] params) {
    return invoke(method, paramTypes, params, DEFAULT_TIMEOUT);
  }

  protected Object invoke(final String method, Class<?>[] paramTypes, final Object[] params, long timeout) {
    // initHandle runs first so that serialize() below carries a real handle. On any failure null
    // is returned, the same value a remote method that returns null produces.
    if (!initHandle()) {
      Log.e(TAG, "initHandle failed");
      return null;
    }
    TypedObject[] inputParams = TypedObject.objectArray2TypedObject(paramTypes, params);
    RSerializer<JSONObject> serializer = null;
    final CtrlBus bus = CtrlBus.getInstance(context, serviceName, false);
    if (bus == null) {
      Log.e(TAG, "bus is null");
      return null;
    }
    if (session == null || session.getChannelId() == -1L) {
      session = bus.openSession(deviceId, groupId);
      if (session == null) {
        Log.e(TAG, "session is null");
        return null;
      }
    }

    String cmd =
        (serializer = new JsonParser(context))
            .serialize(
                "cmd",
                "RCALL",
                "robject",
                serialize(),
                "method",
                method,
                "params",
                serializer.serializeObjectArray(bus.objectArray2Serializable(session, inputParams)));

    RStatus rstatus = bus.transact(session, cmd, timeout);
    if (rstatus.status != RStatus.Status.SUCC) {
      Log.e(TAG, "transact fail rc=" + rstatus.status.name());
      return null;
    }
    final TypedObject typedObj = serializer.parseObject(rstatus.data);
    // serializable2Object turns the decoded value back into its local form for this session, and
    // its obj field is the call's result.
    return bus.serializable2Object(session, typedObj).obj;
  }

  protected Object invokeStatic(
      final String className, final String method, Class<?>[] paramTypes, final Object[] params) {
    return invokeStatic(className, method, paramTypes, params, DEFAULT_TIMEOUT);
  }

  protected Object invokeStatic(
      final String className,
      final String method,
      Class<?>[] paramTypes,
      final Object[] params,
      long timeout) {
    final CtrlBus bus = CtrlBus.getInstance(context, serviceName, false);
    // The calling Binder uid must pass CtrlBus.checkPermission before anything is sent.
    if (bus == null || !bus.checkPermission(Binder.getCallingUid())) {
      return null;
    }

    TypedObject[] inputParams = TypedObject.objectArray2TypedObject(paramTypes, params);
    RSerializer<JSONObject> serializer = null;
    if (session == null || session.getChannelId() == -1L) {
      session = bus.openSession(deviceId, groupId);
      if (session == null) {
        Log.e(TAG, "reopen session fail");
        return null;
      }
    }

    String cmd =
        (serializer = new JsonParser(context))
            .serialize(
                "cmd",
                "RCALLSTATIC",
                "name",
                className,
                "method",
                method,
                "params",
                serializer.serializeObjectArray(bus.objectArray2Serializable(session, inputParams)));

    RStatus rstatus = bus.transact(session, cmd, timeout);
    if (rstatus.status != RStatus.Status.SUCC) {
      Log.e(TAG, "transact fail rc=" + rstatus.status.name());
      return null;
    }
    TypedObject typedObj = serializer.parseObject(rstatus.data);
    return bus.serializable2Object(session, typedObj).obj;
  }

  private void releaseLocal() {
    Log.i(TAG, "releaseLocal: " + serviceName + ", handle: " + handle);
    CtrlBus bus = CtrlBus.findInstance(serviceName);
    if (bus == null) {
      Log.e(TAG, "CtrlBus not found " + serviceName);
      return;
    }
    bus.deleteProxy(this);
  }

  private void releaseRemote() {
    Log.i(TAG, "releaseRemote, handle: " + handle);
    // Nothing is sent when the remote object was never created or the session can no longer be
    // used. In that case only the local part of clean takes effect.
    if (handle == 0L || session == null || session.getChannelId() == -1L) {
      Log.e(TAG, "release remote, proxy not initialized or session error");
      return;
    }
    final CtrlBus bus = CtrlBus.findInstance(serviceName);
    if (bus == null) {
      Log.e(TAG, "CtrlBus not found " + serviceName);
      return;
    }
    RSerializer<JSONObject> serializer = new JsonParser(context);
    String cmd = serializer.serialize("cmd", "RELEASE", "range", "object", "robject", serialize());
    RStatus rstatus = bus.transact(session, cmd, DEFAULT_TIMEOUT);
    if (rstatus.status != RStatus.Status.SUCC) {
      Log.e(TAG, "transact fail rc=" + rstatus.status.name());
      return;
    }
    TypedObject typedObj = serializer.parseObject(rstatus.data);
    Object obj = typedObj.obj;
    // The reply is expected to decode to a Boolean. A null or false result is only logged, and
    // clean still marks the proxy released afterwards.
    if (obj == null || !((Boolean) obj)) {
      Log.e(TAG, "release remote object fail");
    } else {
      Log.i(TAG, "release remote object succ");
    }
  }

  void clean(boolean isAppRelease) {
    Log.i(TAG, "clean, extra: " + isAppRelease);
    // The released flag makes clean run once, and later calls return at once. releaseLocal
    // unregisters the proxy first, then recipients are notified, and releaseRemote runs before
    // handle is reset because it needs the handle to name the object. With isAppRelease false,
    // only the recipients are notified and the state is cleared.
    synchronized (releaseLock) {
      if (released) {
        Log.i(TAG, "already released");
        return;
      }
      if (isAppRelease) {
        releaseLocal();
      }
      // Recipients are iterated over a copy, so a callback that calls unlinkToDeath, re-entering
      // releaseLock on the same thread, does not change the set being iterated.
      for (final DeathRecipient recipient : new HashSet<>(recipientSet)) {
        recipient.robjectDied();
      }
      if (isAppRelease) {
        releaseRemote();
      }
      released = true;
      handle = 0L;
    }
  }

  // destruct remote object and remote map
  public static void release(Object object) {
    if (object instanceof RObject) {
      ((RObject) object).clean(true);
    } else {
      Log.e(TAG, "release target should be RObject");
    }
  }

  /**
   * Linke to Deathreceipent, you can register release robject through this function
   * Deathreceipent will be notified during release remote object
   *
   * @param recipient recipient
   * @param flag      Reserved interface, Unused variable
   */
  public void linkToDeath(final DeathRecipient recipient, final int flag) {
    // recipientSet is a HashSet, so adding the same recipient twice keeps one entry. A recipient
    // linked after clean is never notified, and the flag argument is not read.
    if (recipient == null) {
      Log.e(TAG, "linkToDeath null " + handle);
      return;
    }
    synchronized (releaseLock) {
      recipientSet.add(recipient);
      Log.i(TAG, "linkToDeath " + handle);
    }
  }

  /**
   * Unle Deathreceipent
   *
   * @param recipient recipient
   * @param flags     Reserved interface, Unused variable
   */
  public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
    if (recipient == null) {
      Log.e(TAG, "linkToDeath null " + handle);
      return false;
    }
    synchronized (releaseLock) {
      // Removing a recipient that was never linked is not an error. Any non-null recipient gets
      // true back.
      recipientSet.remove(recipient);
      Log.i(TAG, "unlinkToDeath" + handle);
    }
    return true;
  }

  /**
   * 远程对象通讯通道release
   *
   * @param context     context
   * @param deviceId    对端deviceId
   * @param groupId     对端groupId
   * @param serviceName ctrlbus服务名
   * @return boolean
   */
  public static boolean release(
      Context context, String deviceId, String groupId, String serviceName) {
    if (deviceId == null || groupId == null || deviceId.isEmpty() || serviceName == null || serviceName.isEmpty()) {
      Log.e(TAG, "null input deviceId or groupId");
      return false;
    }

    RSerializer<JSONObject> serializer = new JsonParser(context);
    // Asks the peer to release everything for this device and group, not a single object. The
    // method returns true only when the reply decodes to Boolean true.
    String cmd = serializer.serialize("cmd", "RELEASE", "range", "device,group");
    final CtrlBus bus = CtrlBus.getInstance(context, serviceName, false);
    if (bus == null) {
      return false;
    }
    final Session session = bus.openSession(deviceId, groupId);
    if (session == null || session.getChannelId() == -1L) {
      return false;
    }
    final RStatus rstatus = bus.transact(session, cmd, DEFAULT_TIMEOUT);
    if (rstatus.status != RStatus.Status.SUCC) {
      Log.e(TAG, "transact fail rc=" + rstatus.status.name());
      return false;
    }
    Object obj = serializer.parseObject(rstatus.data).obj;
    return obj != null && (Boolean) obj;
  }

  /**
   * 远程对象ctrlbus启动
   *
   * @param context     context
   * @param serviceName ctrlbus服务名
   * @return boolean
   */
  public static boolean startServer(Context context, String serviceName) {
    // Passes true where client-side calls pass false, and success only means getInstance returned
    // a bus.
    CtrlBus bus = CtrlBus.getInstance(context, serviceName, true);
    boolean rc = bus != null;
    Log.d(TAG, "startServer name=" + serviceName + ", rc=" + rc + ", ver=" + VERSION);
    return rc;
  }

  /**
   * 远程对象ctrlbus服务停用
   *
   * @param serviceName ctrlbus服务名
   */
  public static void stopServer(String serviceName) {
    CtrlBus.removeInstance(serviceName);
    Log.d(TAG, "stopServer name=" + serviceName + ", ver=" + VERSION);
  }

  /**
   * 清除对端deviceId对应的ctrlbus
   *
   * @param deviceId 对端deviceId
   */
  public static void clearCtrlBusByDeviceId(String deviceId) {
    CtrlBus.clearCtrlBusByDeviceId(deviceId);
  }

  /**
   * @hide
   */
  public static void enableCheckApi(String bizSvrName, boolean enable) {
    CtrlBus.enableCheckApi(bizSvrName, enable);
  }

  /**
   * 注册远程CtrlBus
   *
   * @param serverName 业务名称
   * @param className  需要注册的类名
   * @param methodName 注册的方法
   * @param paramTypes 方法参数类型
   * @hide
   */
  public static void registerApi(
      String serverName, String className, String methodName, Class<?>[] paramTypes) {
    CtrlBus.registerApi(serverName, className, methodName, paramTypes);
  }
}

/*
 * Wraps one local object under a numeric handle so peers can construct, call and release it by
 * reflection. Incoming calls resolve a public constructor or method from a class name and
 * parameter types, pass it through bus.checkApi, invoke it, and hand the result to
 * bus.object2Serializable with the stub's session. Any listed reflection failure, and any rejected
 * API, becomes TypedObject.nullValue() instead of an exception. A read/write lock lets calls run
 * together while onRelease waits for them. Only the handle and class name are serialized; the
 * object itself stays local.
 */
package com.hihonor.hwddmp;

import android.content.Context;
import android.util.Log;

import com.hihonor.hwddmp.sessionservice.Session;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

public class RObjectStub implements RSerializable {
    private static final String TAG = "CtrlBus";

    private long handle;

    private String className;

    private Object object;

    private Session session;

    private CtrlBus bus;

    /**
     * Shared by all stubs and starting at 1, so a wrapped non-null object never gets handle 0; 0
     * marks an empty or released stub.
     */
    private static AtomicLong count = new AtomicLong(1L);

    private final Context context;

    /**
     * The read lock covers getObject and instance calls and the write lock covers onRelease, so
     * clearing the object waits for calls already running.
     */
    private final ReentrantReadWriteLock  lock = new ReentrantReadWriteLock();

    // For deserialize
    public RObjectStub(Context context) {
        this(context, null, null, null);
    }

    /**
     * A handle is drawn from the counter only when obj.obj is non-null, so a null wrapped value
     * gets handle 0. A null type leaves className null, while a null obj gives an empty className.
     */
    RObjectStub(Context context, CtrlBus bus, Session session, TypedObject obj) {
        if (obj == null) {
            this.handle = 0;
            this.object = null;
            this.className = "";
        } else {
            this.handle = obj.obj != null ? count.getAndIncrement() : 0;
            this.className = obj.type != null ? obj.type.getName() : null;
            this.object = obj.obj;
        }
        Log.v(TAG, "created objectstub");
        this.session = session;
        this.bus = bus;
        this.context = context;
    }

    long getHandle() {
        return handle;
    }

    public String getType() {
        return this.className;
    }

    public Object getObject() {
        lock.readLock().lock();
        try {
            return this.object;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Loads className plus "$Proxy", e.g. com.x.Foo becomes the nested class com.x.Foo$Proxy,
     * which needs a public (Context, Session, long) constructor. It gets the session passed in,
     * not this stub's own. The Optional is empty when loading fails or the instance is not an
     * RObject.
     */
    Optional<RObject> createProxy(Session session) {
        String className = this.className + "$Proxy";
        Log.v(TAG, "creating " + className);
        RObject obj = null;
        try {
            Class<?> cls = Class.forName(className);
            Object object = cls.getConstructor(Context.class, Session.class, long.class).newInstance(context, session, handle);
            obj = object instanceof RObject ? (RObject) object : null;
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
            Log.e(TAG, e.getClass().getSimpleName() + " " + e.getMessage());
        }
        return Optional.ofNullable(obj);
    }

    /**
     * Builds a new object of the named class through its public constructor. The result has
     * nothing to do with this stub's own object, but it is converted with this stub's session.
     */
    TypedObject onCreate(String className, Class<?>[] signature, Object[] args) {
        try {
            Class<?> cls = Class.forName(className);

            Constructor<?> constructor = cls.getConstructor(signature);
            if (!bus.checkApi(cls, constructor)) {
                return TypedObject.nullValue();
            }

            Object newObj = constructor.newInstance(args);
            TypedObject obj = new TypedObject(newObj, cls);

            Log.v(TAG, "created new object " + className);

            return bus.object2Serializable(session, obj);
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
            Log.v(TAG,  e.getClass().getSimpleName() + " " + e.getMessage());
            return TypedObject.nullValue();
        }
    }

    private TypedObject onRCall(Class<?> callClass, String methodName, Class<?>[] signature, Object[] args) {
        Log.v(TAG, "on call signature: " + methodName + Arrays.toString(signature));
        if (callClass == null) {
            return TypedObject.nullValue();
        }

        try {
            // getMethod finds only public methods, inherited ones included, so signature must
            // match the declared parameter types exactly, e.g. int.class rather than
            // Integer.class.
            Method method = callClass.getMethod(methodName, signature);
            if (!bus.checkApi(callClass, method)) {
                // ignore the result
                return TypedObject.nullValue();
            }

            Object val;
            // The result is typed by the declared return type, not by the runtime class of val. A
            // void method yields a null value typed void.
            Class<?> retType = method.getReturnType();
            Log.v(TAG, "calling object is " + (object == null ? "null" : object.toString()) + " returns " + retType.getSimpleName());
            // invoke ignores the receiver for static methods, so static calls also work on a stub
            // whose object is null.
            val = method.invoke(object, args);

            TypedObject obj = new TypedObject(val, retType);

            return bus.object2Serializable(session, obj);
        } catch (NoSuchMethodException | SecurityException | InvocationTargetException | IllegalAccessException e) {
            Log.e(TAG, e.getClass().getSimpleName() + " " + e.getMessage());
            return TypedObject.nullValue();
        }
    }

    TypedObject onRCall(String methodName, Class<?>[] signature, Object[] args) {
        Log.v(TAG, "onRCall enter");
        // The read lock is held for the whole invocation, so a concurrent onRelease cannot null
        // the object partway through a call.
        lock.readLock().lock();
        try {
            if (object == null) {
                return TypedObject.nullValue();
            }

            return onRCall(object.getClass(), methodName, signature, args);
        } finally {
            lock.readLock().unlock();
            Log.v(TAG, "onRCall leave");
        }
    }

    /**
     * Resolves the class by name and calls its method. Unlike the instance path, this path takes
     * no lock.
     */
    TypedObject onRCallStatic(String className, String methodName, Class<?>[] signature, Object[] args) {
        try {
            Class<?> callClass = Class.forName(className);

            return onRCall(callClass, methodName, signature, args);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, e.getClass().getSimpleName() + " " + e.getMessage());
            return TypedObject.nullValue();
        }
    }

    void onRelease() {
        Log.v(TAG, "put null in object " +handle);

        lock.writeLock().lock();
        try {
            // After this, getHandle returns 0, the same value an empty stub has.
            this.handle = 0;
            object = null;
        } finally {
            lock.writeLock().unlock();
        }
    }

    boolean belongsTo(Session session) {
        return  this.session == session;
    }

    boolean belongsTo(String deviceId) {
        // A stub with no session matches every device.
        return  session == null || deviceId.equals(session.getPeerDeviceId());
    }

    @Override
    public String serialize() {
        // Only the handle and type go out. A peer needs both to build a proxy with createProxy.
        return new JsonParser(context).serialize("handle", handle, "type", className);
    }

    @Override
    public RSerializable unserialize(String content) {
        RSerializer<JSONObject> serializer = new JsonParser(context);
        JSONObject o = serializer.parse(content);

        // Only the handle and type are restored; object, session and bus stay as constructed. A
        // stub made by the one-argument constructor therefore has no object to call. The handle is
        // read as an unsigned decimal.
        handle = Long.parseUnsignedLong(serializer.get(o, "handle"));
        className = serializer.get(o, "type");
        return this;
    }
}

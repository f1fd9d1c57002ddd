package app.reflect;

import java.lang.reflect.AccessibleObject;

import platform.JavaRuntime;

/**
 * Callers use the shared instance, which is picked once when the class loads.
 */
public abstract class ReflectionAccessor {
    // The implementation is chosen by the running Java major version.
    public static final ReflectionAccessor instance = JavaRuntime.majorVersion < 9 ? new LegacyReflectionAccessor() : new ModernReflectionAccessor();

    public abstract void makeAccessible(AccessibleObject object);
}

package utils;

import java.lang.reflect.Method;

/**
 * Calls a plugin engine class that is loaded by name. load creates the instance with its no-arg
 * constructor; findMethod picks the method that the next invoke calls on it.
 */
public final class ReflectiveCaller {
    private final String className;
    private final ClassLoader classLoader;
    private Object instance;
    private Method method;

    private ReflectiveCaller(String className, ClassLoader classLoader) {
        this.className = className;
        this.classLoader = classLoader;
    }

    public void load() throws ReflectiveOperationException {
        Class<?> cls = Class.forName(className, true, classLoader);
        instance = cls.getDeclaredConstructor().newInstance();
    }

    public void findMethod(String name, Class<?>... parameterTypes) throws ReflectiveOperationException {
        if (instance == null) {
            throw new ClassNotFoundException(className + " is not loaded");
        }
        method = instance.getClass().getMethod(name, parameterTypes);
    }

    /**
     * An exception thrown by the engine method comes out as InvocationTargetException.
     */
    public Object invoke(Object... args) throws ReflectiveOperationException {
        if (method == null) {
            throw new NoSuchMethodException("no method chosen on " + className);
        }
        return method.invoke(instance, args);
    }

    public static final class ReflectiveCallerFactory {
        private ReflectiveCallerFactory() {
        }

        public static ReflectiveCaller create(String className, ClassLoader classLoader) {
            return new ReflectiveCaller(className, classLoader);
        }
    }
}

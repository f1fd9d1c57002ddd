/*
 * Wraps an instance for the orb layer. invoke looks through the methods of each interface the
 * instance's class directly implements and checks each one for a MethodKey annotation. It returns
 * null when there is no instance or when no method is called. release forwards to the instance
 * only when it implements Releasable.
 */
package remote;

import app.params.ParamResolver;
import app.transport.MethodKey;

import com.hihonor.hmf.orb.InstanceWrapper;
import com.hihonor.hmf.orb.Releasable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Objects;

public final class ReflectiveInvoker<T> extends InstanceWrapper<T> {
    @Override // com.hihonor.hmf.orb.InstanceWrapper
    public final Object invoke() {
        Object[] args = null;
        if (getInstance() == null) {
            return null;
        }
        // getInterfaces lists only interfaces declared on the runtime class itself, not those of
        // its superclasses; getMethods adds the methods of their superinterfaces.
        for (Class<?> cls : getInstance().getClass().getInterfaces()) {
            for (Method method : cls.getMethods()) {
                MethodKey annotation = method.getAnnotation(MethodKey.class);
                if (annotation != null && annotation.value().equals(null)) {
                    // Access failures and exceptions thrown by the target are swallowed, so the
                    // scan moves on to the next method.
                    try {
                        Type[] genericParameterTypes = method.getGenericParameterTypes();
                        if (genericParameterTypes.length > 0) {
                            Object[] resolvedArgs = new Object[genericParameterTypes.length];
                            if (genericParameterTypes.length > 0) {
                                ParamResolver resolver = (ParamResolver) args[0];
                                Type type = genericParameterTypes[0];
                                resolver.getClass();
                                throw null;
                            }
                            args = resolvedArgs;
                        }
                        // A method without parameters is invoked with args still null, which
                        // Method.invoke treats as no arguments.
                        return method.invoke(getInstance(), args);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                    }
                }
            }
        }
        return null;
    }

    @Override // com.hihonor.hmf.orb.InstanceWrapper
    public final void release() {
        T instance = getInstance();
        if (instance == null || !(instance instanceof Releasable)) {
            return;
        }
        ((Releasable) instance).release();
    }

    public ReflectiveInvoker() {
        // Construction without an instance always fails.
        this(Objects.<T>requireNonNull(null));
    }

    public ReflectiveInvoker(T t) {
        super(t);
    }
}

/*
 * Adapts a plain service object to RemoteTarget so it can be called by a string name. onTransact
 * looks through the interfaces the service's class implements for a method whose NamedMethod
 * annotation equals the name. It converts each Variant argument to that method's declared
 * parameter type and invokes the method by reflection. Releasing the target also releases the
 * service when the service is Releasable.
 */
package com.hihonor.hmf.orb.aidl;

import com.hihonor.hmf.annotation.NamedMethod;
import com.hihonor.hmf.orb.Releasable;
import com.hihonor.hmf.orb.RemoteTarget;
import com.hihonor.hmf.services.codec.Variant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class NamingRemoteTarget<T> extends RemoteTarget<T> {
    public NamingRemoteTarget(T s) {
        super(s);
    }

    @Override
    public Object onTransact(String apiName, Object... params) {
        T service = service();
        // No service means no call: the result is null.
        if (service() == null) {
            return null;
        }

        // getInterfaces lists only the interfaces the concrete class declares itself, while
        // getMethods adds methods inherited from their superinterfaces.
        Class<?>[] serviceInterfaces = service.getClass().getInterfaces();
        for (Class<?> clazz : serviceInterfaces) {
            Method[] methods = clazz.getMethods();

            for (Method method : methods) {
                NamedMethod namedMethod = method.getAnnotation(NamedMethod.class);

                if (namedMethod != null && namedMethod.value().equals(apiName)) {
                    try {
                        Type[] types = method.getGenericParameterTypes();
                        if (types.length <= 0) {
                            // For a method with no parameters the raw params array is passed as it
                            // is.
                            return method.invoke(service(), params);
                        }

                        Object[] objs = new Object[types.length];
                        for (int i = 0; i < types.length; i++) {
                            // Each params entry must be a Variant, and there must be at least as
                            // many entries as declared parameters; cast converts each entry to the
                            // matching declared type, and any extra entries are ignored.
                            objs[i] = ((Variant) params[i]).cast(types[i]);
                        }

                        return method.invoke(service(), objs);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // Reflection failures, including exceptions thrown by the target method,
                        // surface as IllegalStateException with the api name.
                        throw new IllegalStateException("Failed to invoke " + apiName, e);
                    }
                }
            }
        }

        // Reached when no annotated method matches the name.
        return null;
    }

    @Override
    public void release() {
        super.release();

        T service = service();
        // Lets the service free its own resources after the base release.
        if (service != null && service instanceof Releasable) {
            ((Releasable) service).release();
        }
    }

    @Override
    public Class getServiceType() {
        return null;
    }

    @Override
    public String getServiceTypeName() {
        return null;
    }
}

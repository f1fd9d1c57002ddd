/*
 * Maps a remote interface name to the factory that builds its NamingRemoteTarget from a module
 * name and Variant arguments.
 */
package com.hihonor.hmf.orb.aidl;

import com.hihonor.hmf.orb.exception.GeneralException;
import com.hihonor.hmf.services.codec.Variant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NamingRemoteTargetRegistry {
    private static Map<String, RemoteTargetFactory> mMap = new HashMap<>();

    static {
        // The only name registered, linked to the remote activity factory.
        mMap.put("com.hihonor.hmf.orb.aidl.IRemoteActivity", RemoteActivity.FACTORY);
    }

    public static NamingRemoteTarget create(String name, String module, List<Variant> params)
            throws GeneralException {
        RemoteTargetFactory factory = mMap.get(name);
        if (factory == null) {
            // Unknown names give null rather than an error, while any exception from a factory is
            // wrapped in GeneralException with a fixed code.
            return null;
        }
        try {
            return factory.create(module, params);
        } catch (Exception e) {
            throw new GeneralException(207135001, e);
        }
    }
}

/*
 * Keeps a static, name-keyed map of registries, each exposing the proxy ApiSet it took from a
 * RemoteModuleBootstrap when built.
 */
package com.hihonor.hmf.orb.aidl;

import com.hihonor.hmf.orb.RemoteModuleBootstrap;
import com.hihonor.hmf.services.ApiSet;

import java.util.HashMap;
import java.util.Map;

public class RemoteProxyRegistry {
    private static Map<String, RemoteProxyRegistry> mMap = new HashMap<>();

    private final ApiSet mProxyApiSet;

    /**
     * Synchronized on the class, so threads take turns reading and writing the shared static map.
     */
    public static synchronized RemoteProxyRegistry getRegistry(String name) {
        RemoteProxyRegistry reg = mMap.get(name);
        if (reg == null) {
            mMap.put(name, reg);
        }

        return reg;
    }

    private RemoteProxyRegistry(RemoteModuleBootstrap registry) {
        mProxyApiSet = registry.getProxy();
    }

    public ApiSet getProxy() {
        return mProxyApiSet;
    }
}

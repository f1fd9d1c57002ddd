/*
 * Contract for building a NamingRemoteTarget; implementations are registered by interface name.
 */
package com.hihonor.hmf.orb.aidl;

import com.hihonor.hmf.services.codec.Variant;

import java.util.List;

public interface RemoteTargetFactory {
    NamingRemoteTarget create(String name, List<Variant> params);
}

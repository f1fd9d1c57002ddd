/*
 * Eagerly created process-wide singleton holding a set of module names, where duplicates collapse
 * because it is a HashSet. get returns the live set itself, so changes made by callers alter the
 * shared state.
 */
package com.hihonor.hmf.orb.aidl;

import java.util.HashSet;
import java.util.Set;

/**
 * ExportedRemoteModule
 */
public class ExportedRemoteModule {
    private static ExportedRemoteModule exportedModule = new ExportedRemoteModule();
    private Set<String> mModules;

    private ExportedRemoteModule() {
        mModules = new HashSet<>();
    }

    public static ExportedRemoteModule getInstance() {
        return exportedModule;
    }
    public void add(String moduleName) {
        mModules.add(moduleName);
    }

    public void addAll(Set<String> modules) {
        mModules.addAll(modules);
    }

    public Set<String> get() {
        return mModules;
    }
}

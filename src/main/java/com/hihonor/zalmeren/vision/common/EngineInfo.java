package com.hihonor.zalmeren.vision.common;

import android.os.Bundle;

import log.Log2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Builds a tree of engine entries: each dependency name is looked up in the same bundle and parsed
 * the same way.
 */
public final class EngineInfo {

    private String engineName;

    private String versionName;

    private String resourcePath;

    private HashMap<String, EngineInfo> dependencies;

    /**
     * Parses the engine entry stored under the given name in the bundle. The entry is a '|' separated list of
     * "key:value" items for versionName, resourcePath and dependency; a dependency value is a '#' separated list
     * of '>' separated names, and every name after the first one is parsed as a dependent engine.
     *
     * @param bundle bundle holding the engine entries
     * @param name engine name
     */
    public EngineInfo(Bundle bundle, String name) {
        if (bundle == null || name == null) {
            Log2.logError("EngineInfo", "bundle or engineName is null");
            // Returning early leaves every field null, including dependencies.
            return;
        }
        Object obj = bundle.get(name);
        // A missing or non-string entry leaves engineName null, which the dependency loop uses to
        // drop the entry.
        if (!(obj instanceof String)) {
            Log2.logInfo("EngineInfo", "get " + name + " from bundle failed.");
            return;
        }
        engineName = name;
        String vInfo = obj.toString();
        String[] dependencyList = vInfo.split("\\|");
        // This only logs; parsing continues and leaves every field except engineName null.
        if (dependencyList.length == 0) {
            Log2.logError("EngineInfo", engineName + " info is not set correctly");
        }
        for (String s : dependencyList) {
            if (s.contains("versionName")) {
                // contains matches the key anywhere in the item. A value that holds a ':' splits
                // into more than two parts and is skipped; for example "resourcePath:/a:b" sets
                // nothing.
                String[] temp = s.split(":");
                if (temp.length == 2) {
                    versionName = temp[1];
                    break;
                }
            }
        }
        for (String s : dependencyList) {
            if (s.contains("resourcePath")) {
                String[] values = s.split(":");
                if (values.length == 2) {
                    resourcePath = values[1];
                    break;
                }
            }
        }
        ArrayList<String> dependencies = new ArrayList<>();
        for (String s : dependencyList) {
            if (s.contains("dependency")) {
                String[] values = s.split(":");
                if (values.length < 2) {
                    continue;
                }
                // For example, "dependency:a>b>c#d>e" yields b, c and e; the first name of each
                // '#' group is not added.
                String[] dependenciesArray = values[1].split("#");
                for (String ds : dependenciesArray) {
                    String[] d = ds.split(">");
                    if (d.length > 1) {
                        dependencies.addAll(Arrays.asList(d).subList(1, d.length));
                    }
                }
            }
        }
        HashMap<String, EngineInfo> temp = new HashMap<>();
        // Names missing from the bundle are left out of the map. A repeated name keeps the entry
        // parsed last.
        for (String dependencyName : dependencies) {
            EngineInfo dependency = new EngineInfo(bundle, dependencyName);
            if (dependency.engineName != null) {
                temp.put(dependencyName, dependency);
            }
        }
        this.dependencies = temp;
    }

    public final HashMap<String, EngineInfo> getDependencies() {
        return dependencies;
    }

    public final String getResourcePath() {
        return resourcePath;
    }

    public final String getVersionName() {
        return versionName;
    }

}

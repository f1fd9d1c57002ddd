/*
 * Key-value form data for a request, kept in one map that the constructors and setFormData fill.
 */
package com.hihonor.intellianalytics.unifiedaccess.access;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

public class FormDataRequest {
    public Map<String, String> fdMap;

    /**
     * Null request, null map and empty map all count as invalid; any single entry makes it valid.
     */
    public static boolean isValid(FormDataRequest formDataRequest) {
        if (formDataRequest == null || (formDataRequest.fdMap == null) || formDataRequest.fdMap.isEmpty()) {
            return false;
        }
        return true;
    }

    @SafeVarargs
    public FormDataRequest(Pair<String, String>... pairs) {
        // With no pairs, fdMap stays null, so isValid is false until setFormData creates the map.
        // For duplicate keys, the later pair wins.
        if (pairs != null && pairs.length > 0) {
            fdMap = new HashMap<>();
            for (Pair<String, String> pair : pairs) {
                fdMap.put((String) pair.first, (String) pair.second);
            }
        }
    }

    public void setFormData(String key, String value) {
        if (fdMap == null) {
            fdMap = new HashMap();
        }
        fdMap.put(key, value);
    }

    /**
     * Keeps the caller's map object itself, so later changes made through either reference are
     * shared. A null map is replaced by a new empty one.
     */
    public FormDataRequest(Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        this.fdMap = map;
    }
}

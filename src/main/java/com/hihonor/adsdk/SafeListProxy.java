/*
 * Maps an integer list-type code to a concrete list class and logs each request at debug level.
 * Two factories return CopyOnWriteArrayList subtypes and two return ArrayList subtypes, each
 * either empty or built from a given collection. Codes 0 and 2 matter only to the ArrayList
 * factories, and codes 1 and 3 only to the copy-on-write ones. Any other code, including one meant
 * for the other family, falls back to that family's default class.
 */
package com.hihonor.adsdk;

import androidx.annotation.Keep;

import com.hihonor.adsdk.common.log.AdLogger;
import com.hihonor.adsdk.common.safe.collection.NotNullArrayList;
import com.hihonor.adsdk.common.safe.collection.NotNullCopyOnWriteArrayList;
import com.hihonor.adsdk.common.safe.collection.SafeArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class SafeListProxy {
    private static final String TAG = "SafeListProxy";

    /**
     * Type codes read by the factories: the ArrayList factories test 0 and 2, and the
     * copy-on-write factories test 1 and 3.
     */
    private static final int VALUE_SAFE_ARRAY_LIST = 0;
    private static final int VALUE_SAFE_COPY_ON_WRITE_ARRAY_LIST = 1;
    private static final int VALUE_SAFE_NOT_NULL_ARRAY_LIST = 2;
    private static final int VALUE_SAFE_COPY_ON_WRITE_NOT_NULL_LIST = 3;

    /**
     * Only code 3 selects NotNullCopyOnWriteArrayList; every other value, for example 0 or 2,
     * yields a SafeCopyOnWriteArrayList.
     */
    public static <E> CopyOnWriteArrayList<E> createCopyOnWriteList(int safeListType) {
        AdLogger.debug(TAG, "createCopyOnWriteList safeListType : " + safeListType);
        if (safeListType == VALUE_SAFE_COPY_ON_WRITE_ARRAY_LIST) {
            return new com.hihonor.adsdk.common.safe.collection.SafeCopyOnWriteArrayList<E>();
        } else if (safeListType == VALUE_SAFE_COPY_ON_WRITE_NOT_NULL_LIST) {
            return new NotNullCopyOnWriteArrayList<E>();
        } else {
            return new com.hihonor.adsdk.common.safe.collection.SafeCopyOnWriteArrayList<E>();
        }
    }

    /**
     * Only code 2 selects NotNullArrayList; any other value, for example 1 or 3, yields a
     * SafeArrayList.
     */
    public static <E> ArrayList<E> createList(int safeListType) {
        AdLogger.debug(TAG, "createList safeListType : " + safeListType);
        if (safeListType == VALUE_SAFE_ARRAY_LIST) {
            return new SafeArrayList<E>();
        } else if (safeListType == VALUE_SAFE_NOT_NULL_ARRAY_LIST) {
            return new NotNullArrayList<E>();
        } else {
            return new SafeArrayList<E>();
        }
    }

    /**
     * Chooses the class the same way as the empty copy-on-write factory and passes c to the chosen
     * constructor.
     */
    public static <E> CopyOnWriteArrayList<E> createCopyOnWriteList(int safeListType,
            Collection<E> c) {
        AdLogger.debug(TAG, "createCopyOnWriteList2 safeListType : " + safeListType);
        if (safeListType == VALUE_SAFE_COPY_ON_WRITE_ARRAY_LIST) {
            return new com.hihonor.adsdk.common.safe.collection.SafeCopyOnWriteArrayList<E>(c);
        } else if (safeListType == VALUE_SAFE_COPY_ON_WRITE_NOT_NULL_LIST) {
            return new NotNullCopyOnWriteArrayList<E>(c);
        } else {
            return new com.hihonor.adsdk.common.safe.collection.SafeCopyOnWriteArrayList<E>(c);
        }
    }

    /**
     * Chooses the class the same way as the empty ArrayList factory and passes c to the chosen
     * constructor.
     */
    public static <E> ArrayList<E> createList(int safeListType, Collection<E> c) {
        AdLogger.debug(TAG, "createList2 safeListType : " + safeListType);
        if (safeListType == VALUE_SAFE_ARRAY_LIST) {
            return new SafeArrayList<E>(c);
        } else if (safeListType == VALUE_SAFE_NOT_NULL_ARRAY_LIST) {
            return new NotNullArrayList<E>(c);
        } else {
            return new SafeArrayList<E>(c);
        }
    }
}

/*
 * Callback contract for handing over a DataCache, an empty marker interface.
 */
package com.hihonor.hwddmp.servicebus;

public interface DataCacheHolder
{
    void setDataCache(DataCache dataCache);

    interface DataCache
    {
    }
}

/*
 * Lets a holder be given a DataCache, an interface that declares no methods.
 */
package com.hihonor.hwddmp.sessionservice;

public interface SessionCacheHolder
{
    void setDataCache(DataCache listener);

    public interface DataCache
    {
    }
}

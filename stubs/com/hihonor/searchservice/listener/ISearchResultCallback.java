// Stand-in for the on-device search service SDK (not served): the callback that carries the answer of an asynchronous service call.
package com.hihonor.searchservice.listener;

import android.os.RemoteException;

import com.hihonor.smartsearch.dev.response.Response;

public interface ISearchResultCallback {
    void onResult(Response response) throws RemoteException;

    void onError(Exception exception) throws RemoteException;
}

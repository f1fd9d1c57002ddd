// Stand-in for the on-device search service SDK (not served): the callback that carries the answer of an asynchronous service call.
package com.hihonor.searchservice.listener;

public interface ISearchResultCallback {
}

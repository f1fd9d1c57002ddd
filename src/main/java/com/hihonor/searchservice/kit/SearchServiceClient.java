/*
 * Forwards index, search, form, crawler, statistics and listener calls to a remote search service
 * through the inherited connection state (`searchService`, `getToken()`, `context`). Most data
 * operations first reject null or empty arguments with a SEARCH_CODE_1 response. They then hand
 * `safeInvokeRemoteResponse` a callback-based variant, a blocking variant and a factory that turns
 * an error code into a failed response. Blocking index writes serialize the list to JSON and send
 * it either as a string or through shared memory, depending on its size. Callback-based insert and
 * update paths go through `buildIndexWithFile`, which transports files first and rolls them back
 * if anything fails.
 */
package com.hihonor.searchservice.kit;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.system.ErrnoException;

import com.hihonor.searchservice.basic.kit.listener.IIndexChangeListener;
import com.hihonor.searchservice.common.errorcode.ClientErrorCode;
import com.hihonor.searchservice.common.model.SwitchType;
import com.hihonor.searchservice.common.transport.SearchResponse;
import com.hihonor.searchservice.common.util.ConsumerEx;
import com.hihonor.searchservice.common.util.HashUtil;
import com.hihonor.searchservice.kit.callback.IndexChangeCallback;
import com.hihonor.searchservice.listener.ISearchResultCallback;
import com.hihonor.searchservice.listener.OnConnectListener;
import com.hihonor.searchservice.tools.SharedMemoryTool;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.querydsl.SearchRequest;
import com.hihonor.smartsearch.dev.response.CreateResponse;
import com.hihonor.smartsearch.dev.response.DeleteFormResponse;
import com.hihonor.smartsearch.dev.response.DeleteResponse;
import com.hihonor.smartsearch.dev.response.GetFormResponse;
import com.hihonor.smartsearch.dev.response.SetFormResponse;
import com.hihonor.smartsearch.dev.response.UpdateResponse;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client facade over `SearchServiceConnection`; every remote call reads the inherited
 * `searchService` field, so calls are meaningful only while the inherited connection is
 * established.
 */
public class SearchServiceClient extends SearchServiceConnection {

    /**
     * Outer key is the index name, inner key the caller's listener, value the wrapper sent to the
     * service. Guarded by synchronizing on the map itself, because `HashMap` is not thread-safe
     * and registration may race with unregistration.
     */
    private final Map<String, Map<IIndexChangeListener, IndexChangeCallback>> indexChangeCallbacks =
        new HashMap<>();

    public SearchServiceClient(Context context) {
        super(context);
    }

    public SearchServiceClient(Context context, OnConnectListener onConnectListener) {
        super(context, onConnectListener);
    }

    /**
     * `PackageManager.NameNotFoundException` from `versionCheck` is treated as "not supported"
     * instead of being propagated, so callers only ever see true or false.
     */
    public boolean isSupportLargeFile() {
        try {
            return versionCheck();
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Thin alias that returns the result of the inherited `connect()`; `close()` is its
     * counterpart and calls `released()`.
     */
    public boolean open() {
        return connect();
    }

    public void close() {
        released();
    }

    /**
     * Always reports 0 for this client.
     */
    @Override
    public long getClientVersion() {
        return 0L;
    }

    /**
     * Returns the empty string for a path that does not exist or names a directory, so
     * `HashUtil.getMd5` is only reached for regular files.
     */
    @Override
    public String hashForFile(File file) {
        if (!file.exists() || !file.isFile()) {
            return "";
        }
        return HashUtil.getMd5(file);
    }

    /**
     * The second lambda supplies the value used when the remote call raises an exception, so
     * failure and "not supported" both read as false.
     */
    @Override
    public boolean isSupportSearchService() {
        return safeInvokeRemoteMethod("isSupportSearchService",
            () -> searchService.isSupportSearchService(getToken()),
            exception -> Boolean.FALSE
        );
    }

    /**
     * Only `isSwitchOn` and the calling package name reach the service; the `type` argument is not
     * part of the remote call.
     */
    @Override
    public boolean setSearchSwitch(SwitchType type, boolean isSwitchOn) {
        return safeInvokeRemoteMethod("setSearchSwitch",
            () -> searchService.setSearchSwitch(getToken(), context.getPackageName(),
                isSwitchOn),
            exception -> Boolean.FALSE
        );
    }

    @Override
    public boolean initSearch(String[] srvList) {
        return safeInvokeRemoteMethod("initSearch",
            () -> searchService.initSearch(getToken(), srvList),
            exception -> Boolean.FALSE
        );
    }

    /**
     * -1 is the fallback when the remote call raises an exception.
     */
    @Override
    public long getServerVersion() {
        return safeInvokeRemoteMethod("getServerVersion",
            () -> searchService.getServerVersion(getToken()),
            exception -> -1L
        );
    }

    /**
     * Null name, null list or an empty list is answered locally with SEARCH_CODE_1 and never
     * reaches the service.
     */
    @Override
    public CreateResponse insert(String indexName, List<IndexData> indexList) {
        if (indexName == null || indexList == null || indexList.isEmpty()) {
            return CreateResponse.of(
                builder -> builder
                    .successful(false)
                    .code(ClientErrorCode.SEARCH_CODE_1.getCode())
                    .message(ClientErrorCode.SEARCH_CODE_1.getMessage())
            );
        }

        // The first lambda is the callback-based route (file transport plus `insertAsync`), the
        // second the blocking route; which one runs is decided by `safeInvokeRemoteResponse`.
        return safeInvokeRemoteResponse("insert",
            callback -> insertWithFile(indexName, indexList, callback),
            () -> {
                // Declared outside the try so the finally block can release it even when
                // `SharedMemory.create` throws `ErrnoException`.
                SharedMemory sharedMemory = null;
                try {
                    // 20 MB shared memory region
                    sharedMemory = SharedMemory.create("insert", 20971520);
                    // The JSON is written into shared memory before the size is known, so both
                    // branches below are reached with the region already filled.
                    String indexDataList = GsonEx.getGson().toJson(indexList);
                    int bufferSize = SharedMemoryTool.writeIndexDataList(indexDataList,
                        sharedMemory);
                    String result;
                    // large payloads are passed through shared memory instead of the string
                    if (bufferSize > 153600) {
                        result = searchService.insert(getToken(), indexName, "",
                            sharedMemory);
                    } else {
                        result = searchService.insert(getToken(), indexName,
                            indexDataList, null);
                    }
                    // The service answers with JSON text that Gson maps straight onto
                    // `CreateResponse`.
                    return GsonEx.getGson().fromJson(result, CreateResponse.class);
                } finally {
                    // Runs on every path, including a `RuntimeException` from Gson, so the 20 MB
                    // region is not held after the call.
                    SharedMemoryTool.releaseMemory(sharedMemory);
                }
            },
            errorCode -> CreateResponse.of(
                builder -> builder
                    .code(errorCode.getCode())
                    .message(errorCode.getMessage())
                    .successful(false)
            )
        );
    }

    @Override
    public SearchResponse search(SearchRequest request) {
        // Search results always come back through shared memory here, whatever their size, unlike
        // the write operations, which can send their data inline.
        return safeInvokeRemoteResponse("search",
            callback -> searchAsyncRemote(request, callback),
            () -> {
                // The region is created by the service and returned to this client, which becomes
                // responsible for releasing it in the finally block.
                SharedMemory sharedMemory = searchService.search(getToken(), request.toJson());
                try {
                    // A null region becomes a `RuntimeException` inside the try, so the finally
                    // block still runs and the caller receives whatever `safeInvokeRemoteResponse`
                    // produces for failures.
                    if (sharedMemory == null) {
                        throw new RuntimeException("share memory is null");
                    }
                    String indexDataJson = SharedMemoryTool.readIndexDataList(sharedMemory);
                    return GsonEx.getGson().fromJson(indexDataJson, SearchResponse.class);
                } finally {
                    SharedMemoryTool.releaseMemory(sharedMemory);
                }
            },
            errorCode -> SearchResponse.of(
                builder -> builder
                    .message(errorCode.getMessage())
                    .successful(false)
                    .code(errorCode.getCode())
            )
        );
    }

    /**
     * Same validation and string-or-shared-memory choice as `insert`, but the callback route calls
     * `deleteAsyncRemote` directly and does not transport files first.
     */
    @Override
    public DeleteResponse delete(String indexName, List<IndexData> indexList) {
        if (indexName == null || indexList == null || indexList.isEmpty()) {
            return DeleteResponse.of(
                builder -> builder
                    .successful(false)
                    .code(ClientErrorCode.SEARCH_CODE_1.getCode())
                    .message(ClientErrorCode.SEARCH_CODE_1.getMessage())
            );
        }

        return safeInvokeRemoteResponse("delete",
            callback -> deleteAsyncRemote(indexName, indexList, callback),
            () -> {
                SharedMemory sharedMemory = null;
                try {
                    // 20 MB shared memory region
                    sharedMemory = SharedMemory.create("delete", 20971520);
                    String indexDataList = GsonEx.getGson().toJson(indexList);
                    int bufferSize = SharedMemoryTool.writeIndexDataList(indexDataList,
                        sharedMemory);
                    String result;
                    // large payloads are passed through shared memory instead of the string
                    if (bufferSize > 153600) {
                        result = searchService.delete(getToken(), indexName, "", sharedMemory);
                    } else {
                        result = searchService.delete(getToken(), indexName,
                            indexDataList, null);
                    }
                    return GsonEx.getGson().fromJson(result, DeleteResponse.class);
                } finally {
                    SharedMemoryTool.releaseMemory(sharedMemory);
                }
            },
            errorCode -> DeleteResponse.of(
                builder -> builder
                    .code(errorCode.getCode())
                    .message(errorCode.getMessage())
                    .successful(false)
            )
        );
    }

    /**
     * A delete driven by a query instead of a document list, so only null checks apply and the
     * query travels as JSON text.
     */
    @Override
    public DeleteResponse deleteByQuery(String indexName, Query query) {
        if (indexName == null || query == null) {
            return DeleteResponse.of(
                builder -> builder
                    .successful(false)
                    .code(ClientErrorCode.SEARCH_CODE_1.getCode())
                    .message(ClientErrorCode.SEARCH_CODE_1.getMessage())
            );
        }

        return safeInvokeRemoteResponse("deleteByQuery",
            callback -> deleteByQueryAsyncRemote(indexName, query, callback),
            () -> {
                String result = searchService.deleteByQuery(getToken(), indexName,
                    query.toJson());
                // Parsing goes through the response builder's `fromJson` instead of Gson's
                // `fromJson`, which the other operations use.
                return DeleteResponse.of(
                    builder -> builder
                        .fromJson(result)
                );
            },
            errorCode -> DeleteResponse.of(
                builder -> builder
                    .successful(false)
                    .code(errorCode.getCode())
                    .message(errorCode.getMessage())
            )
        );
    }

    /**
     * Same flow as `insert`, except the callback route builds the `buildIndexWithFile` consumer
     * inline with `updateAsyncShared` instead of going through a helper.
     */
    @Override
    public UpdateResponse update(String indexName, List<IndexData> indexList) {
        if (indexName == null || indexList == null || indexList.isEmpty()) {
            return UpdateResponse.of(
                builder -> builder
                    .successful(false)
                    .code(ClientErrorCode.SEARCH_CODE_1.getCode())
                    .message(ClientErrorCode.SEARCH_CODE_1.getMessage())
            );
        }

        return safeInvokeRemoteResponse("update",
            callback -> buildIndexWithFile(indexName, indexList,
                token -> updateAsyncShared(indexName, indexList, callback, token)),
            () -> {
                SharedMemory sharedMemory = null;
                try {
                    // 20 MB shared memory region
                    sharedMemory = SharedMemory.create("update", 20971520);
                    String indexDataList = GsonEx.getGson().toJson(indexList);
                    int bufferSize = SharedMemoryTool.writeIndexDataList(indexDataList,
                        sharedMemory);
                    String result;
                    // large payloads are passed through shared memory instead of the string
                    if (bufferSize > 153600) {
                        result = searchService.update(getToken(), indexName, "", sharedMemory);
                    } else {
                        result = searchService.update(getToken(), indexName,
                            indexDataList, null);
                    }
                    return GsonEx.getGson().fromJson(result, UpdateResponse.class);
                } finally {
                    SharedMemoryTool.releaseMemory(sharedMemory);
                }
            },
            errorCode -> UpdateResponse.of(
                builder -> builder
                    .code(errorCode.getCode())
                    .message(errorCode.getMessage())
                    .successful(false)
            )
        );
    }

    /**
     * Same shape as `update`, but it calls the service's partial-update methods; the callback
     * route goes through `updatePartWithFile`.
     */
    @Override
    public UpdateResponse updatePart(String indexName, List<IndexData> indexList) {
        if (indexName == null || indexList == null || indexList.isEmpty()) {
            return UpdateResponse.of(
                builder -> builder
                    .successful(false)
                    .code(ClientErrorCode.SEARCH_CODE_1.getCode())
                    .message(ClientErrorCode.SEARCH_CODE_1.getMessage())
            );
        }
        return safeInvokeRemoteResponse("updatePart",
            callback -> updatePartWithFile(indexName, indexList, callback),
            () -> {
                SharedMemory sharedMemory = null;
                try {
                    // 20 MB shared memory region
                    sharedMemory = SharedMemory.create("updatePart", 20971520);
                    String indexDataList = GsonEx.getGson().toJson(indexList);
                    int bufferSize = SharedMemoryTool.writeIndexDataList(indexDataList,
                        sharedMemory);
                    String result;
                    // large payloads are passed through shared memory instead of the string
                    if (bufferSize > 153600) {
                        result = searchService.updatePart(getToken(), indexName, "",
                            sharedMemory);
                    } else {
                        result = searchService.updatePart(getToken(), indexName,
                            indexDataList, null);
                    }
                    return GsonEx.getGson().fromJson(result, UpdateResponse.class);
                } finally {
                    SharedMemoryTool.releaseMemory(sharedMemory);
                }
            },
            errorCode -> UpdateResponse.of(
                builder -> builder
                    .code(errorCode.getCode())
                    .message(errorCode.getMessage())
                    .successful(false)
            )
        );
    }

    /**
     * The statistics calls `docClick`, `itemClick`, `pageExposure`, `floorExposure` and
     * `floorOperation` use the overload without a fallback and do not send the token.
     */
    @Override
    public void docClick(String indexName, String docId, int count, String searchId) {
        safeInvokeRemoteMethod("docClick",
            () -> searchService.docClick(indexName, docId, count, searchId)
        );
    }

    @Override
    public void itemClick(String indexName, String docId, String itemId, String searchId) {
        safeInvokeRemoteMethod("itemClick",
            () -> searchService.itemClick(indexName, docId, itemId, searchId)
        );
    }

    @Override
    public void pageExposure() {
        safeInvokeRemoteMethod("pageExposure",
            () -> searchService.pageExposure()
        );
    }

    @Override
    public void floorExposure(String query, String searchId) {
        safeInvokeRemoteMethod("floorExposure",
            () -> searchService.floorExposure(query, searchId)
        );
    }

    @Override
    public void floorOperation(String buildId, String query, String operation) {
        safeInvokeRemoteMethod("floorOperation",
            () -> searchService.floorOperation(buildId, query, operation)
        );
    }

    /**
     * Null or empty input returns silently without contacting the service; only `scriptList` is
     * forwarded with the token.
     */
    @Override
    public void setCloudCrawler(String indexName, List<String> scriptList) {
        if (indexName == null || scriptList == null || scriptList.isEmpty()) {
            return;
        }
        safeInvokeRemoteMethod("setCloudCrawler",
            () -> searchService.setCloudCrawler(getToken(), scriptList)
        );
    }

    /**
     * An exception from the remote call yields an immutable empty list.
     */
    @Override
    public List<String> getAccessDomains() {
        return safeInvokeRemoteMethod("getAccessDomains",
            () -> searchService.getAccessDomains(getToken()),
            exception -> Collections.emptyList()
        );
    }

    /**
     * A null index name returns an empty list without a remote call; an exception from the call
     * also yields an empty list.
     */
    @Override
    public List<String> getCloudCrawler(String indexName) {
        if (indexName == null) {
            return Collections.emptyList();
        }

        return safeInvokeRemoteMethod("getCloudCrawler",
            () -> searchService.getCloudCrawler(getToken()),
            exception -> Collections.emptyList()
        );
    }

    /**
     * Null arguments are ignored silently, so a caller cannot tell a skipped registration from a
     * successful one.
     */
    @Override
    public void registerIndexChangeListener(String indexName, IIndexChangeListener listener) {
        if (indexName == null || listener == null) {
            return;
        }
        safeInvokeRemoteMethod("registerIndexChangeListener",
            () -> {
                // The IndexChangeCallback wrapping the listener is kept per index name, so the
                // same wrapper is passed to the service when unregistering.
                IndexChangeCallback indexChangeCallback;
                // Both levels use `computeIfAbsent`, so registering the same listener twice for
                // one index reuses the existing wrapper instead of creating a second one.
                synchronized (indexChangeCallbacks) {
                    indexChangeCallback = indexChangeCallbacks
                        .computeIfAbsent(indexName, k -> new HashMap<>())
                        .computeIfAbsent(listener, k -> new IndexChangeCallback(listener));
                }
                // Called outside the synchronized block so the lock is not held across the remote
                // call.
                searchService.registerIndexChangeListener(indexName, indexChangeCallback);
            }
        );
    }

    @Override
    public void unRegisterIndexChangeListener(String indexName, IIndexChangeListener listener) {
        if (indexName == null || listener == null) {
            return;
        }

        safeInvokeRemoteMethod("unRegisterIndexChangeListener",
            () -> {
                // Looked up and removed under the same lock used by registration, so a concurrent
                // register cannot see a half-removed entry.
                IndexChangeCallback indexChangeCallback;
                synchronized (indexChangeCallbacks) {
                    Map<IIndexChangeListener, IndexChangeCallback> callbacks =
                        indexChangeCallbacks.get(indexName);
                    // A listener that was never registered, or an unknown index, leaves this null.
                    indexChangeCallback = callbacks == null ? null : callbacks.remove(listener);
                    // Drops the inner map once its last listener is gone, so index names with no
                    // listeners do not accumulate.
                    if (callbacks != null && callbacks.isEmpty()) {
                        indexChangeCallbacks.remove(indexName);
                    }
                }
                // With no stored wrapper, a new wrapper around the listener is still sent, so the
                // service is asked to unregister in every case.
                if (indexChangeCallback == null) {
                    indexChangeCallback = new IndexChangeCallback(listener);
                }
                searchService.unRegisterIndexChangeListener(indexName, indexChangeCallback);
            }
        );
    }

    /**
     * Only the token is sent; `indexName` does not reach the service. An exception from the call
     * yields false.
     */
    @Override
    public boolean isIndexCompatible(String indexName) {
        return safeInvokeRemoteMethod("isIndexCompatible",
            () -> searchService.isIndexCompatible(getToken()),
            exception -> Boolean.FALSE
        );
    }

    /**
     * Requires a name and a non-empty form list; both routes serialize the list to JSON with the
     * same Gson instance.
     */
    @Override
    public SetFormResponse setIndexForm(String indexName, List<IndexForm> indexFormList,
        int formType) {
        if (indexName == null || indexFormList == null || indexFormList.isEmpty()) {
            return SetFormResponse.of(
                builder -> builder
                    .successful(false)
                    .code(ClientErrorCode.SEARCH_CODE_1.getCode())
                    .message(ClientErrorCode.SEARCH_CODE_1.getMessage())
            );
        }

        return safeInvokeRemoteResponse("setIndexForm",
            callback -> {
                // The callback route serializes inside the lambda, so the JSON is built only if
                // this route is invoked.
                String content = GsonEx.getGson().toJson(indexFormList);
                searchService.setIndexFormAsync(getToken(), indexName, content, formType,
                    callback);
            },
            () -> {
                String indexFormStr = GsonEx.getGson().toJson(indexFormList);
                String data = searchService.setIndexForm(
                    getToken(),
                    indexName,
                    indexFormStr,
                    formType);
                return GsonEx.getGson().fromJson(data, SetFormResponse.class);
            },
            errorCode -> SetFormResponse.of(
                builder -> builder
                    .message(errorCode.getMessage())
                    .code(errorCode.getCode())
                    .successful(false)
            )
        );
    }

    /**
     * Uses the overload with no callback-based route and performs no null check on `indexName`
     * before the remote call.
     */
    @Override
    public GetFormResponse getIndexForm(String indexName) {
        return safeInvokeRemoteResponse("getIndexForm",
            () -> {
                String data = searchService.getIndexForm(getToken(), indexName);
                return GsonEx.getGson().fromJson(data, GetFormResponse.class);
            },
            errorCode -> GetFormResponse.of(
                builder -> builder
                    .message(errorCode.getMessage())
                    .successful(false)
                    .code(errorCode.getCode())
            )
        );
    }

    /**
     * Delegates both routes to private helpers; a null name is answered locally with
     * SEARCH_CODE_1.
     */
    @Override
    public DeleteFormResponse clearIndexForm(String indexName) {
        if (indexName == null) {
            return DeleteFormResponse.of(
                builder -> builder
                    .successful(false)
                    .code(ClientErrorCode.SEARCH_CODE_1.getCode())
                    .message(ClientErrorCode.SEARCH_CODE_1.getMessage())
            );
        }

        return safeInvokeRemoteResponse("clearIndexForm",
            callback -> clearIndexFormAsyncRemote(indexName, callback),
            () -> clearIndexFormRemote(indexName),
            errorCode -> DeleteFormResponse.of(
                builder -> builder
                    .successful(false)
                    .code(errorCode.getCode())
                    .message(errorCode.getMessage())
            )
        );
    }

    /**
     * Mirrors `clearIndexForm`, but calls the service's data-clearing methods instead.
     */
    @Override
    public DeleteFormResponse clearIndexData(String indexName) {
        if (indexName == null) {
            return DeleteFormResponse.of(
                builder -> builder
                    .successful(false)
                    .code(ClientErrorCode.SEARCH_CODE_1.getCode())
                    .message(ClientErrorCode.SEARCH_CODE_1.getMessage())
            );
        }

        return safeInvokeRemoteResponse("clearIndexData",
            callback -> clearIndexDataAsyncRemote(indexName, callback),
            () -> clearIndexDataRemote(indexName),
            errorCode -> DeleteFormResponse.of(
                builder -> builder
                    .successful(false)
                    .code(errorCode.getCode())
                    .message(errorCode.getMessage())
            )
        );
    }

    /**
     * The result is delivered to `callback` by the service instead of being returned here.
     */
    private void searchAsyncRemote(SearchRequest request, ISearchResultCallback callback)
        throws RemoteException {
        searchService.searchAsync(getToken(), request.toJson(), callback);
    }

    /**
     * Unlike insert and update, this path sends the list through `SharedMemoryTool.writeObject`
     * without transporting files first; `ErrnoException` and `IOException` can come from writing
     * that object.
     */
    private void deleteAsyncRemote(String indexName, List<IndexData> dataIndexList,
        ISearchResultCallback callback)
        throws RemoteException, ErrnoException, IOException {
        searchService.deleteAsync(
            getToken(),
            indexName,
            SharedMemoryTool.writeObject(dataIndexList, "delete"),
            callback);
    }

    /**
     * Passes the query as JSON text; only `RemoteException` can escape.
     */
    private void deleteByQueryAsyncRemote(String indexName, Query query,
        ISearchResultCallback callback)
        throws RemoteException {
        searchService.deleteByQueryAsync(getToken(), indexName, query.toJson(), callback);
    }

    /**
     * Takes the token as a parameter instead of calling `getToken()`, so the asynchronous update
     * uses the same token `buildIndexWithFile` used for the file transport.
     */
    private void updateAsyncShared(
        String indexName, List<IndexData> indexList, final ISearchResultCallback callback,
        String token)
        throws RemoteException, ErrnoException, IOException {
        searchService.updateAsync(
            token,
            indexName,
            SharedMemoryTool.writeObject(indexList, "update"),
            callback
        );
    }

    /**
     * Counterpart of `updateAsyncShared` for partial updates; it also uses the token supplied by
     * `buildIndexWithFile`.
     */
    private void updatePartAsyncShared(
        String indexName,
        List<IndexData> indexList,
        final ISearchResultCallback callback,
        String token)
        throws RemoteException, ErrnoException, IOException {
        searchService.updatePartAsync(
            token,
            indexName,
            SharedMemoryTool.writeObject(indexList, "updatePart"),
            callback
        );
    }

    /**
     * Wraps the partial-update call as a consumer of the token, so it runs only after
     * `buildIndexWithFile` has transported the files.
     */
    private void updatePartWithFile(
        String indexName,
        List<IndexData> indexList,
        final ISearchResultCallback callback)
        throws RemoteException, ErrnoException, IOException {
        ConsumerEx<String> remote =
            token -> updatePartAsyncShared(indexName, indexList, callback, token);
        buildIndexWithFile(indexName, indexList, remote);
    }

    /**
     * Builds the same kind of consumer for `insertAsync`; the list is written to an object named
     * "insert" only when the consumer runs.
     */
    private void insertWithFile(String indexName, List<IndexData> indexList,
        final ISearchResultCallback callback)
        throws RemoteException, ErrnoException, IOException {
        ConsumerEx<String> remote = token -> searchService.insertAsync(
            token,
            indexName,
            SharedMemoryTool.writeObject(indexList, "insert"),
            callback
        );
        buildIndexWithFile(indexName, indexList, remote);
    }

    /**
     * Shared by the insert, update and partial-update callback routes. The files are transported
     * first, then `remote` is invoked with the token; any failure undoes the transport and
     * rethrows.
     */
    private void buildIndexWithFile(String indexName, List<IndexData> indexList,
        ConsumerEx<String> remote)
        throws RemoteException, ErrnoException, IOException {
        // Given to `transportFile` and later to `rollbackTransportFile`, so whatever
        // `transportFile` records here is exactly what a rollback sees.
        List<String> unzipFile = new ArrayList<>();
        // Read once so the transport, the remote call and a rollback all use the same token.
        String token = getToken();
        try {
            transportFile(token, indexName, indexList, unzipFile);
            // Runs only after `transportFile` returns normally; an exception from either step
            // reaches the catch.
            remote.accept(token);
        } catch (Exception e) {
            // undo the files already transported before rethrowing
            rollbackTransportFile(token, indexName, unzipFile);
            // Catching `Exception` and rethrowing `e` compiles because of Java's precise rethrow:
            // the try block can only throw the declared checked types or unchecked ones.
            throw e;
        }
    }

    /**
     * Result delivered through `callback`; this method returns nothing.
     */
    private void clearIndexFormAsyncRemote(String indexName, ISearchResultCallback callback)
        throws RemoteException {
        searchService.clearIndexFormAsync(getToken(), indexName, callback);
    }

    /**
     * Blocking variant: the service's JSON reply is mapped by Gson onto `DeleteFormResponse`.
     */
    private DeleteFormResponse clearIndexFormRemote(String indexName) throws RemoteException {
        String result = searchService.clearIndexForm(getToken(), indexName);
        return GsonEx.getGson().fromJson(result, DeleteFormResponse.class);
    }

    /**
     * Callback-based data clearing; the result arrives through `callback`.
     */
    private void clearIndexDataAsyncRemote(String indexName, ISearchResultCallback callback)
        throws RemoteException {
        searchService.clearIndexDataAsync(getToken(), indexName, callback);
    }

    /**
     * Blocking data clearing, parsed the same way as `clearIndexFormRemote`.
     */
    private DeleteFormResponse clearIndexDataRemote(String indexName) throws RemoteException {
        String result = searchService.clearIndexData(getToken(), indexName);
        return GsonEx.getGson().fromJson(result, DeleteFormResponse.class);
    }

}

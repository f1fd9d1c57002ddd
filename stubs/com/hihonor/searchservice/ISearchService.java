// Stand-in for the on-device search service SDK (not served): the binder interface of the device's search service app. That app is not on
// this machine, so nothing binds and asInterface only returns a service living in this process.
package com.hihonor.searchservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SharedMemory;

import com.hihonor.searchservice.kit.callback.IndexChangeCallback;
import com.hihonor.searchservice.listener.ISearchResultCallback;

import java.util.List;

public interface ISearchService extends IInterface {
    String DESCRIPTOR = "com.hihonor.searchservice.ISearchService";

    boolean isSupportSearchService(String token) throws RemoteException;

    boolean setSearchSwitch(String token, String pkgName, boolean isSwitchOn) throws RemoteException;

    boolean initSearch(String token, String[] srvList) throws RemoteException;

    long getServerVersion(String token) throws RemoteException;

    String insert(String token, String indexName, String data, SharedMemory sharedMemory) throws RemoteException;

    void insertAsync(String token, String indexName, SharedMemory data, ISearchResultCallback callback) throws RemoteException;

    SharedMemory search(String token, String request) throws RemoteException;

    void searchAsync(String token, String request, ISearchResultCallback callback) throws RemoteException;

    String delete(String token, String indexName, String data, SharedMemory sharedMemory) throws RemoteException;

    void deleteAsync(String token, String indexName, SharedMemory data, ISearchResultCallback callback) throws RemoteException;

    String deleteByQuery(String token, String indexName, String query) throws RemoteException;

    void deleteByQueryAsync(String token, String indexName, String query, ISearchResultCallback callback) throws RemoteException;

    String update(String token, String indexName, String data, SharedMemory sharedMemory) throws RemoteException;

    void updateAsync(String token, String indexName, SharedMemory data, ISearchResultCallback callback) throws RemoteException;

    String updatePart(String token, String indexName, String data, SharedMemory sharedMemory) throws RemoteException;

    void updatePartAsync(String token, String indexName, SharedMemory data, ISearchResultCallback callback) throws RemoteException;

    void docClick(String indexName, String docId, int count, String searchId) throws RemoteException;

    void itemClick(String indexName, String docId, String itemId, String searchId) throws RemoteException;

    void pageExposure() throws RemoteException;

    void floorExposure(String query, String searchId) throws RemoteException;

    void floorOperation(String buildId, String query, String operation) throws RemoteException;

    void setCloudCrawler(String token, List<String> scriptList) throws RemoteException;

    List<String> getAccessDomains(String token) throws RemoteException;

    List<String> getCloudCrawler(String token) throws RemoteException;

    void registerIndexChangeListener(String indexName, IndexChangeCallback callback) throws RemoteException;

    void unRegisterIndexChangeListener(String indexName, IndexChangeCallback callback) throws RemoteException;

    boolean isIndexCompatible(String token) throws RemoteException;

    String setIndexForm(String token, String indexName, String content, int formType) throws RemoteException;

    void setIndexFormAsync(String token, String indexName, String content, int formType, ISearchResultCallback callback)
            throws RemoteException;

    String getIndexForm(String token, String indexName) throws RemoteException;

    String clearIndexForm(String token, String indexName) throws RemoteException;

    void clearIndexFormAsync(String token, String indexName, ISearchResultCallback callback) throws RemoteException;

    String clearIndexData(String token, String indexName) throws RemoteException;

    void clearIndexDataAsync(String token, String indexName, ISearchResultCallback callback) throws RemoteException;

    int transfersFileDescriptor(String token, ParcelFileDescriptor descriptor, String fileName, String taskId)
            throws RemoteException;

    void rollbackTransfersFiles(String token, String taskId, List<String> fileNames) throws RemoteException;

    abstract class Stub extends Binder implements ISearchService {
        /** The service when it lives in this process; the absent remote app gives null. */
        public static ISearchService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISearchService ? (ISearchService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

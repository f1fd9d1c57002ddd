// Stand-in for the voice kit SDK (not served): the device's intelligent data service.
package com.hihonor.intelligent.voicesdk.adapter.ids;

import android.os.RemoteException;

public interface IdsInnerServiceInterface {
    String delete(String key) throws RemoteException;

    String deleteHotWords(String key) throws RemoteException;

    String destroy() throws RemoteException;

    String query(String key) throws RemoteException;

    String queryDialogHistory(String key) throws RemoteException;

    String queryHotWords(String key) throws RemoteException;

    String syncGeneralDataFromCloud(String res) throws RemoteException;

    String update(String res) throws RemoteException;

    String updateDialogHistory(String res) throws RemoteException;

    String updateHotWords(String res) throws RemoteException;
}

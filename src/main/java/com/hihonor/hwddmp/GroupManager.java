/*
 * Connects to a trust engine service and forwards group and listener requests to it.
 * bindTrustEngineService or bindDevMonitor sends an explicit bind request, and the
 * ServiceConnection built in the constructor stores the engine proxy in trustEngine and sets
 * isBind once the system reports the connection. The group and listener calls first check
 * trustEngine. When there is no engine or a RemoteException occurs, they return a failure value
 * (-1, false, an empty list, an empty string or null) instead of throwing. Group-change listeners
 * are wrapped in Binder stub adapters and kept in a map, so the same adapter instance can be
 * unregistered later.
 */
package com.hihonor.hwddmp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.hwddmp.trustengine.DeviceInfo;
import com.hihonor.hwddmp.trustengine.ICreateGroupListener;
import com.hihonor.hwddmp.trustengine.ICreateNonIdGroupCallback;
import com.hihonor.hwddmp.trustengine.IMemberJoinListener;
import com.hihonor.hwddmp.trustengine.ITrustChangeListener;
import com.hihonor.hwddmp.trustengine.ITrustEngine;
import com.hihonor.hwddmp.trustengine.ITrustGroupChangeListener;
import com.hihonor.hwddmp.utils.NearbyBindUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * GroupManager for multiple device group
 */
public class GroupManager {
    /**
     * Used as the Intent action for both bind methods. The target package is set separately from
     * NearbyBindUtils.
     */
    private static final String DEFAULT_ENGINENAME = "com.hihonor.hwddmp.trustengine.TrustEngineService";
    private static final String TAG = "GroupManager";

    /**
     * Engine proxy, set in onServiceConnected and reset to null in onServiceDisconnected. Until
     * the connection callback runs, the engine calls return their failure values.
     */
    private ITrustEngine trustEngine;

    private Context mContext;

    /**
     * Optional connection observer. It stays null with the one-argument constructor, and then the
     * connection callbacks only log.
     */
    private ServiceConnectionListener mConnListener = null;

    /**
     * Single connection object shared by both bind methods and both unbind methods. Android
     * matches an unbind to its bind by this instance, so it must not be replaced.
     */
    private ServiceConnection conTrustEngineService;

    /**
     * Maps each caller listener to the adapter registered with the engine, so removal can hand the
     * engine that same adapter. Lookups use the caller listener's own equals and hashCode.
     */
    private HashMap<ITrustGroupChangeListenerSdk, TrustGroupChangeListenerAdapter> trustGroupChangeListenerMap =
            new HashMap<>();

    /**
     * Reflects the connection callbacks, not the return value of bindService. It becomes true only
     * after onServiceConnected has run.
     */
    private boolean isBind = false;

    public GroupManager(Context context) {
        this.mContext = context;
        // The connection reads mConnListener only when a callback fires, so building it before
        // that field is set does no harm.
        this.conTrustEngineService = createServiceConnection();
    }

    public GroupManager(Context context, ServiceConnectionListener mConnListener) {
        this.mContext = context;
        // Built before mConnListener is assigned on the next line. This order is fine because the
        // anonymous connection reads the field when a callback fires, not when it is created.
        this.conTrustEngineService = createServiceConnection();
        this.mConnListener = mConnListener;
    }

    /**
     * interface for group change listener
     */
    public interface ITrustGroupChangeListenerSdk {
        void onMemberAddedIn(String groupId, int memberType, List<String> deviceIds);

        void onMemberExit(String groupId, int memberType, List<String> deviceIds);

        void onGroupCreate(String groupId, int groupType);

        void onGroupRemove(String groupId, int groupType);
    }

    /**
     * interface for creating non identical group
     */
    public interface ICreateNonIdGroupCallbackSdk {
        void onGroupCreateFinish(String groupId);
    }

    /**
     * add TrustGroupChange listener for none same id group
     *
     * @param trustGroupChangeListener listener of ITrustGroupChangeListenerSdk
     * @return true for success
     */
    public boolean addOnTrustGroupChangeListener(ITrustGroupChangeListenerSdk trustGroupChangeListener) {
        Log.d(TAG, "addOnTrustGroupChangeListener begin");
        if (this.trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return false;
        }
        // A duplicate registration reports success without registering a second remote adapter.
        if (this.trustGroupChangeListenerMap.containsKey(trustGroupChangeListener)) {
            Log.d(TAG, "specified listener exists!");
            return true;
        }
        // The adapter goes into the map before the remote call. Each failure path below removes it
        // again, so the map only keeps listeners the engine accepted.
        TrustGroupChangeListenerAdapter trustGroupChangeListenerAdapter = new TrustGroupChangeListenerAdapter(trustGroupChangeListener);
        this.trustGroupChangeListenerMap.put(trustGroupChangeListener, trustGroupChangeListenerAdapter);
        try {
            boolean added = this.trustEngine.addOnTrustGroupChangeListener(trustGroupChangeListenerAdapter);
            if (!added) {
                // The engine refused the adapter. The entry is dropped so a later add retries with
                // a fresh adapter.
                this.trustGroupChangeListenerMap.remove(trustGroupChangeListener);
            }
            return added;
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            // A transport failure is rolled back the same way as a refusal.
            this.trustGroupChangeListenerMap.remove(trustGroupChangeListener);
            return false;
        }
    }

    /**
     * remove TrustGroupChange listener
     *
     * @param trustGroupChangeListener listener to remove
     * @return true for success
     */
    public boolean removeOnTrustGroupChangeListener(ITrustGroupChangeListenerSdk trustGroupChangeListener) {
        Log.d(TAG, "removeOnTrustGroupChangeListener begin");
        if (this.trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return false;
        }
        // Only listeners added through this manager can be removed. An unknown listener returns
        // false without contacting the engine.
        if (!this.trustGroupChangeListenerMap.containsKey(trustGroupChangeListener)) {
            Log.e(TAG, "specified listener not exists!");
            return false;
        }
        // The local entry is removed before the remote call. Even if the engine call fails or
        // throws, the listener counts as unregistered here, and a later add creates a new adapter.
        TrustGroupChangeListenerAdapter trustGroupChangeListenerAdapter = this.trustGroupChangeListenerMap.remove(trustGroupChangeListener);
        try {
            return this.trustEngine.removeOnTrustGroupChangeListener(trustGroupChangeListenerAdapter);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return false;
        }
    }

    /**
     * create non identical group
     *
     * @param iCreateNonIdGroupCallbackSdk callback for group creation
     * @return result of trust engine, -1 for failure
     */
    public int createNonIdGroup(ICreateNonIdGroupCallbackSdk iCreateNonIdGroupCallbackSdk) {
        Log.d(TAG, "createNonIdGroup begin");
        // The new group id is reported only through this callback, so a null one is rejected
        // before the engine is contacted.
        if (iCreateNonIdGroupCallbackSdk == null) {
            Log.e(TAG, "callback is null");
            return -1;
        }

        // The field is read once into a local, so the null check and the remote call use the same
        // reference even if a disconnect clears the field in between.
        ITrustEngine engine = this.trustEngine;
        if (engine == null) {
            Log.e(TAG, "TrustEngine is null");
            return -1;
        }

        // A new adapter is made for each call and is not stored anywhere. The engine's return
        // value is passed through unchanged.
        CreateNonIdGroupCallbackAdapter iCCreateNonIdGroupCallbackAdapter =
                new CreateNonIdGroupCallbackAdapter(iCreateNonIdGroupCallbackSdk);
        try {
            return engine.createNonIdGroup(iCCreateNonIdGroupCallbackAdapter);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return -1;
        }
    }

    /**
     * disband group by its id
     *
     * @param groupId group id
     * @return result of trust engine, -1 for failure
     */
    public int disbandNonIdGroup(String groupId) {
        Log.d(TAG, "disbandNonIdGroup begin");
        // A null or empty id (for example "") returns -1 without a remote call.
        if (groupId == null || groupId.equals("")) {
            Log.e(TAG, "parameter is invalid");
            return -1;
        }
        ITrustEngine engine = this.trustEngine;
        if (engine == null) {
            Log.e(TAG, "TrustEngine is null");
            return -1;
        }

        try {
            return engine.disbandNonIdGroup(groupId);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return -1;
        }
    }

    /**
     * kick member out of non identical group
     *
     * @param groupId  group id
     * @param deviceId device id
     * @return result of trust engine, -1 for failure
     */
    public int deleteMemberFromNonIdGroup(String groupId, String deviceId) {
        Log.d(TAG, "deleteMemberFromNonIdGroup begin");
        // Both ids must be non-empty. If either fails the check, -1 is returned and the engine is
        // not called.
        if (groupId == null || groupId.equals("") || deviceId == null || deviceId.equals("")) {
            Log.e(TAG, "parameter is invalid");
            return -1;
        }
        ITrustEngine engine = this.trustEngine;
        if (engine == null) {
            Log.e(TAG, "TrustEngine is null");
            return -1;
        }
        try {
            return engine.deleteMemberFromNonIdGroup(groupId, deviceId);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return -1;
        }
    }

    /**
     * quit non identical group
     *
     * @param groupId group id
     * @return result of trust engine, -1 for failure
     */
    public int quitNonIdGroup(String groupId) {
        Log.d(TAG, "quitNonIdGroup begin");
        // The same validation as disbandNonIdGroup. An invalid id never reaches the engine.
        if (groupId == null || groupId.equals("")) {
            Log.e(TAG, "parameter is invalid");
            return -1;
        }

        ITrustEngine engine = this.trustEngine;
        if (engine == null) {
            Log.e(TAG, "TrustEngine is null");
            return -1;
        }
        try {
            return engine.quitNonIdGroup(groupId);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return -1;
        }
    }

    /**
     * query all non identical group ids
     *
     * @return group id list
     */
    public List<String> getNonIdGroupList() {
        Log.d(TAG, "getNonIdGroupList begin");
        ITrustEngine engine = this.trustEngine;
        if (engine == null) {
            Log.e(TAG, "TrustEngine is null");
            // A new mutable empty list is returned on failure, so callers can iterate without a
            // null check.
            return new ArrayList();
        }

        try {
            return engine.getNonIdGroupList();
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return new ArrayList();
        }
    }

    /**
     * query member list of non identical group
     *
     * @param groupId group id
     * @return member list
     */
    public List<String> getNonIdGroupMemberList(String groupId) {
        Log.d(TAG, "getNonIdGroupMemberList begin");
        // An invalid id yields an empty list, the same result as a group with no members.
        if (groupId == null || groupId.equals("")) {
            Log.e(TAG, "parameter is invalid");
            return new ArrayList();
        }

        ITrustEngine engine = this.trustEngine;
        if (engine == null) {
            Log.e(TAG, "TrustEngine is null");
            return new ArrayList();
        }

        try {
            return engine.getNonIdGroupMemberList(groupId);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return new ArrayList();
        }
    }

    /**
     * judge if specified device is in group
     *
     * @param groupId  group id
     * @param deviceId device id
     * @return true if the device is in the group
     */
    public boolean isMemberInNonIdGroup(String groupId, String deviceId) {
        Log.d(TAG, "isMemberInNonIdGroup begin");
        // Invalid ids give false, which callers cannot tell apart from a device that is not a
        // member.
        if (groupId == null || groupId.equals("") || deviceId == null || deviceId.equals("")) {
            Log.e(TAG, "parameter is invalid");
            return false;
        }

        ITrustEngine engine = this.trustEngine;
        if (engine == null) {
            Log.e(TAG, "TrustEngine is null");
            return false;
        }
        try {
            return engine.isMemberInNonIdGroup(groupId, deviceId);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return false;
        }
    }

    /**
     * join device into none same id group
     *
     * @param groupType scan type
     * @param scanInfo scan info
     * @param listener callback listener
     * @return -1 for failure
     */
    public int joinNonIdGroupByScanInfo(String groupId, String pinCode, int groupType, String scanInfo, IMemberJoinListener listener) {
        Log.d(TAG, "joinNonIdGroupByScanInfo begin");
        // The three strings must be non-empty and the listener non-null. groupType is forwarded
        // without any check.
        if (groupId == null || groupId.length() == 0 || pinCode == null || pinCode.length() == 0 || scanInfo == null
                || scanInfo.length() == 0 || listener == null) {
            Log.e(TAG, "joinNonIdGroupByScanInfo invalid parameters!");
            return -1;
        }
        if (this.trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return -1;
        }
        try {
            // The listener is handed to the engine directly, unwrapped and not tracked in any map.
            return this.trustEngine.joinNonIdGroupByScanInfo(groupId, pinCode, groupType, scanInfo, listener);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return -1;
        }
    }
    /**
     * invite device by its show info
     *
     * @param showInfo showInfo
     * @param listener listener
     * @return result string, empty for failure
     */
    public String inviteNonIdGroupMemberByShowInfo(String showInfo, IMemberJoinListener listener) {
        Log.d(TAG, "inviteNonIdGroupMemberByShowInfo begin");
        // The empty string returned here is the same value returned for a missing engine or a
        // RemoteException.
        if (showInfo == null || showInfo.length() == 0 || listener == null) {
            Log.e(TAG, "inviteNonIdGroupMemberByShowInfo invalid parameters!");
            return "";
        }
        if (this.trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return "";
        }
        try {
            return this.trustEngine.inviteNonIdGroupMemberByShowInfo(showInfo, listener);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return "";
        }
    }
    /**
     * invite device by its scan info
     *
     * @param groupId group id
     * @param pinCode group pin
     * @param groupType group type
     * @param scanInfo scan information
     * @param listener listener
     * @return -1 for failure
     */
    public int inviteNonIdGroupMemberByScanInfo(String groupId, String pinCode, int groupType, String scanInfo, IMemberJoinListener listener) {
        Log.d(TAG, "inviteNonIdGroupMemberByScanInfo begin");
        // Uses the same validation as joinNonIdGroupByScanInfo. Only groupType is left unchecked.
        if (groupId == null || groupId.length() == 0 || pinCode == null || pinCode.length() == 0 || scanInfo == null
                || scanInfo.length() == 0 || listener == null) {
            Log.e(TAG, "inviteNonIdGroupMemberByScanInfo invalid parameters!");
            return -1;
        }
        if (this.trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return -1;
        }
        try {
            return this.trustEngine.inviteNonIdGroupMemberByScanInfo(groupId, pinCode, groupType, scanInfo, listener);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return -1;
        }
    }
    /**
     * verify device, make sure its belong to none same id group
     * @param groupId group id
     * @param deviceId device id
     *
     * @return -1 means failed
     */
    public int verifyNonIdGroupDevice(String groupId, String deviceId) {
        Log.d(TAG, "verifyNonIdGroupDevice begin");
        // Only groupId is validated. deviceId is forwarded as given, even when null or empty.
        if (groupId == null || groupId.length() == 0) {
            Log.e(TAG, "verifyNonIdGroupDevice invalid parameters!");
            return -1;
        }
        if (this.trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return -1;
        }
        try {
            return this.trustEngine.verifyNonIdGroupDevice(groupId, deviceId);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return -1;
        }
    }

    /**
     * get group list from trust engine, appId is not used
     *
     * @param appId application id
     */
    public List<String> getTrustGroupList(String appId) {
        // appId is ignored. This calls the engine's general getGroupList rather than the
        // type-based query used by the no-argument overload.
        Log.i(TAG, "getTrustGroupList begin");
        ITrustEngine engine = this.trustEngine;
        if (engine == null) {
            Log.e(TAG, "TrustEngine is null");
            return new ArrayList();
        } else {
            try {
                return engine.getGroupList();
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException: " + e.getMessage());
                return new ArrayList();
            }
        }
    }

    /**
     * get trusted group ids of type 0 and type 1
     */
    public List<String> getTrustGroupList() {
        Log.d(TAG, "getTrustGroupList begin");

        // Results of type 0 come first, then type 1, with no de-duplication. For example, [A] and
        // [B, C] give [A, B, C] with a count of 3, and an id returned by both types would appear
        // twice.
        List<String> grouplist = new ArrayList();

        List<String> xTrustGroupListSameId =
                getTrustGroupListByType(0);
        // isEmpty is safe here because getTrustGroupListByType returns a list on every path, never
        // null.
        if (!xTrustGroupListSameId.isEmpty()) {
            grouplist.addAll(xTrustGroupListSameId);
        }

        List<String> xTrustGroupListSameAccount =
                getTrustGroupListByType(1);
        if (!xTrustGroupListSameAccount.isEmpty()) {
            grouplist.addAll(xTrustGroupListSameAccount);
        }

        Log.d(TAG, "getTrustGroupList: count = " + grouplist.size());
        return grouplist;
    }

    /**
     * get group info of same id group
     */
    public List<String> getSameIdGroupList() {
        Log.d(TAG, "getSameIdGroupList begin");
        // Type 0 is the same type that getTrustGroupList() adds first.
        return getTrustGroupListByType(0);
    }

    /**
     * get device id list of same id group
     */
    public List<String> getSameIdMemberList() {
        Log.d(TAG, "getSameIdGroupList begin");
        List<String> deviceIdList = new ArrayList<>();
        List<String> groupIdList = getSameIdGroupList();
        // Exactly one type-0 group is required. With zero or two groups, for example, the empty
        // deviceIdList is returned instead of picking one.
        if (groupIdList == null || groupIdList.size() != 1) {
            Log.e(TAG, "getSameIdGroupList fail");
            return deviceIdList;
        }
        return getMemberList(groupIdList.get(0));
    }

    /**
     * get group member device id list
     *
     * @param groupId group id
     * @return group member device id list
     */
    public List<String> getMemberList(String groupId) {
        Log.i(TAG, "getMemberList begin");
        // Only null is rejected here. An empty id is forwarded to the engine.
        if (groupId == null) {
            Log.e(TAG, "getMemberList: groupId is null");
            return new ArrayList<>();
        }
        if (this.trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return new ArrayList<>();
        }

        try {
            return this.trustEngine.getGroupMemberList(groupId);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return new ArrayList<>();
        }

    }

    /**
     * Follows the same guards as getMemberList but returns DeviceInfo records from the engine
     * instead of device id strings.
     */
    public List<DeviceInfo> getGroupMemberInfoList(String groupId) {
        Log.i(TAG, "getGroupMemberInfoList begin");
        if (groupId == null) {
            Log.e(TAG, "getGroupMemberInfoList: groupId is null");
            return new ArrayList<>();
        }
        if (this.trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return new ArrayList<>();
        }

        try {
            return this.trustEngine.getGroupMemberInfoList(groupId);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return new ArrayList<>();
        }

    }

    /**
     * get trusted group object
     *
     * @param groupId group id
     * @return trusted group object
     */
    public TrustedGroup getTrustGroup(String groupId) {
        Log.e(TAG, "getTrustGroup begin");
        // Returns null rather than an object when not connected, so callers must null-check the
        // result.
        if (this.trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return null;
        }
        // groupId is not validated here. The group object is given the engine proxy that is
        // current at the moment of this call.
        return new TrustedGroup(groupId, this.trustEngine);
    }

    /**
     * add trust change listener
     * @param listener listener to add
     * @return true for success
     */
    public boolean addOnTrustChangeListener(ITrustChangeListener listener) {
        Log.e(TAG, "addOnTrustChangeListener begin");
        // The listener is registered directly with the engine and is not tracked locally.
        if (this.trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return false;
        }
        try {
            return this.trustEngine.addOnTrustChangeListener(listener);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return false;
        }
    }

    /**
     * Registers the join listener directly with the engine. It returns false when there is no
     * engine or the call throws a RemoteException.
     */
    public boolean addOnMemberJoinListener(IMemberJoinListener listener) {
        Log.e(TAG, "addOnMemberJoinListener begin");
        if (this.trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return false;
        }
        try {
            return this.trustEngine.addOnMemberJoinListener(listener);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return false;
        }
    }

    /**
     * get trusted group list for one specified type
     *
     * @param xTrustGroupType group type
     * @return trusted group list
     */
    public List<String> getTrustGroupListByType(int xTrustGroupType) {
        Log.d(TAG, "getTrustGroupListByType begin");
        ITrustEngine engine = this.trustEngine;
        if (engine == null) {
            Log.e(TAG, "getTrustGroupListByType: TrustEngine is null");
            return new ArrayList();
        } else {
            try {
                // A null result from the engine becomes a new empty list below. Together with the
                // other failure paths, this means this method never returns null.
                List groupList = engine.getTrustGroupListByType(xTrustGroupType);
                if (groupList == null) {
                    Log.e(TAG, "getTrustGroupListByType: service getTrustGroupListByType fail");
                    return new ArrayList();
                }
                Log.d(TAG, "getTrustGroupListByType: type = " + xTrustGroupType + ", count = " + groupList.size());
                return groupList;
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException: " + e.getMessage());
                return new ArrayList<>();
            }
        }
    }

    /**
     * judge whether the device belongs to group
     *
     * @param deviceId device id
     * @param groupId  group id
     * @return true if a device is in this group
     */
    public boolean isInGroup(String deviceId, String groupId) {
        Log.d(TAG, "isInGroup begin");

        // getMemberList checks the engine again, so a null groupId ends as an empty list and gives
        // false.
        ITrustEngine engine = this.trustEngine;
        if (engine == null) {
            Log.e(TAG, "isInGroup: TrustEngine is null");
            return false;
        } else {
            List<String> deviceIdList = getMemberList(groupId);
            // Membership is decided by equals on the device id strings in the engine's member
            // list.
            if (deviceIdList.contains(deviceId)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Registers the listener with the engine without wrapping it. It returns false when there is
     * no engine or on a RemoteException.
     */
    public boolean addCreateGroupListener(ICreateGroupListener listener) {
        Log.e(TAG, "addCreateGroupListener begin");
        if (this.trustEngine == null) {
            Log.e(TAG, "TrustEngine is null");
            return false;
        }
        try {
            return this.trustEngine.addCreateGroupListener(listener);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: " + e.getMessage());
            return false;
        }
    }

    /**
     * bind TrustEngine service
     */
    public void bindTrustEngineService() {
        Intent intent = new Intent(DEFAULT_ENGINENAME);
        // Setting the package makes the Intent explicit, which Android requires for bindService.
        intent.setPackage(NearbyBindUtils.getPackageName(mContext));
        // A flag value of 1 is Context.BIND_AUTO_CREATE. A true result only means the request was
        // accepted, and trustEngine stays null until onServiceConnected runs.
        if (this.mContext.bindService(intent, this.conTrustEngineService, 1)) {
            Log.d(TAG, "bind ok");
        } else {
            Log.e(TAG, "bind failed");
        }
    }

    /**
     * unbind TrustEngine service
     */
    public void unbindTrustEngineService() {
        // unbindService does not invoke onServiceDisconnected, so trustEngine and isBind keep
        // their values after this call. Android throws IllegalArgumentException if this connection
        // is not currently bound.
        this.mContext.unbindService(this.conTrustEngineService);
    }

    /**
     * bind monitor device
     */
    public void bindDevMonitor() {
        Intent intent = new Intent(DEFAULT_ENGINENAME);
        intent.setPackage(NearbyBindUtils.getPackageName(mContext));
        // Uses the same Intent, connection and flag as bindTrustEngineService, so both bind
        // methods feed the same connection callbacks.
        if (this.mContext.bindService(intent, this.conTrustEngineService, 1)) {
            Log.e(TAG, "bind ok");
        } else {
            Log.e(TAG, "bind failed");
        }
    }

    /**
     * get is bind
     * @return true for bind
     */
    public boolean getIsBind() {
        // This is true between onServiceConnected and onServiceDisconnected. It is not updated by
        // a bind request that was accepted but has not yet connected.
        return this.isBind;
    }

    /**
     * unbind monitor device
     */
    public void unbindDevMonitor() {
        // Releases the same shared connection as unbindTrustEngineService.
        this.mContext.unbindService(this.conTrustEngineService);
    }

    /**
     * create trust engine service connection
     * @return connection that tracks the trust engine binder
     */
    private ServiceConnection createServiceConnection() {
        // The anonymous connection writes the outer instance's trustEngine and isBind. Android
        // delivers these callbacks on the main thread.
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.i(TAG, "TrustEngine connected");
                // asInterface turns the raw binder into an ITrustEngine. After this, the engine
                // calls stop returning their not-connected failure values.
                GroupManager.this.trustEngine = ITrustEngine.Stub.asInterface(service);
                GroupManager.this.isBind = true;
                // mConnListener is read at callback time, so a listener passed to the two-argument
                // constructor is seen even though it was assigned after this object was created.
                if (mConnListener != null) {
                    mConnListener.onServiceConnected();
                } else {
                    Log.e(TAG, "mConnListener is null");
                }
            }

            public void onServiceDisconnected(ComponentName name) {
                Log.i(TAG, "TrustEngine disconnected");
                // Clearing the proxy makes later calls return their failure values at once instead
                // of calling a dead binder.
                GroupManager.this.trustEngine = null;
                GroupManager.this.isBind = false;
                if (mConnListener != null) {
                    mConnListener.onServiceDisconnected();
                } else {
                    Log.e(TAG, "mConnListener is null");
                }
            }
        };
        return connection;
    }

    /**
     * ITrustGroupChangeListener
     */
    private class TrustGroupChangeListenerAdapter extends ITrustGroupChangeListener.Stub {
        /**
         * The caller's listener is held here. It can be null if null was registered, in which case
         * every callback below is dropped.
         */
        private ITrustGroupChangeListenerSdk trustGroupChangeListenerSdk;

        TrustGroupChangeListenerAdapter(ITrustGroupChangeListenerSdk trustGroupChangeListenerSdk) {
            this.trustGroupChangeListenerSdk = trustGroupChangeListenerSdk;
        }

        /**
         * Called by the engine through the Binder stub. Arguments are forwarded unchanged to the
         * caller's listener.
         */
        public void onMemberAddedIn(String groupId, int memberType, List<String> deviceIds) {
            Log.d(TAG, "TrustGroupChangeListenerAdapter onMemberAddedIn");
            if (trustGroupChangeListenerSdk != null) {
                this.trustGroupChangeListenerSdk.onMemberAddedIn(groupId, memberType, deviceIds);
            }

        }

        /**
         * Forwards member-exit events with the same null guard as onMemberAddedIn.
         */
        public void onMemberExit(String groupId, int memberType, List<String> deviceIds) {
            Log.d(TAG, "TrustGroupChangeListenerAdapter onMemberExit");
            if (trustGroupChangeListenerSdk != null) {
                this.trustGroupChangeListenerSdk.onMemberExit(groupId, memberType, deviceIds);
            }

        }

        /**
         * Group creation events pass the engine's group type through as groupType.
         */
        public void onGroupCreate(String groupId, int xTrustGroupType) {
            Log.d(TAG, "TrustGroupChangeListenerAdapter onGroupCreate");
            if (trustGroupChangeListenerSdk != null) {
                this.trustGroupChangeListenerSdk.onGroupCreate(groupId, xTrustGroupType);
            }

        }

        /**
         * Group removal events are forwarded with the same null guard.
         */
        public void onGroupRemove(String groupId, int xTrustGroupType) {
            Log.d(TAG, "TrustGroupChangeListenerAdapter onGroupRemove");
            if (trustGroupChangeListenerSdk != null) {
                this.trustGroupChangeListenerSdk.onGroupRemove(groupId, xTrustGroupType);
            }

        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || !(object instanceof TrustGroupChangeListenerAdapter)) {
                return false;
            }
            TrustGroupChangeListenerAdapter callback = (TrustGroupChangeListenerAdapter) object;
            // Two adapters are equal when they wrap equal caller listeners, which matches how
            // trustGroupChangeListenerMap keys its entries.
            return Objects.equals(this.trustGroupChangeListenerSdk, callback.trustGroupChangeListenerSdk);
        }

        public int hashCode() {
            // The hash comes from the wrapped listener alone, which keeps it consistent with
            // equals.
            return Objects.hash(this.trustGroupChangeListenerSdk);
        }
    }

    /**
     * ServiceConnectionListener interface for communicating
     */
    public interface ServiceConnectionListener {
        /**
         * onServiceConnected
         */
        void onServiceConnected();

        /**
         * onServiceDisconnected
         */
        void onServiceDisconnected();
    }

    /**
     * ICreateNonIdGroupCallback forwarding group creation result
     */
    private class CreateNonIdGroupCallbackAdapter extends ICreateNonIdGroupCallback.Stub {
        /**
         * The caller callback for a single createNonIdGroup request, held by an adapter that is
         * not stored in any map.
         */
        private ICreateNonIdGroupCallbackSdk createNonIdGroupCallbackSdk;

        CreateNonIdGroupCallbackAdapter(ICreateNonIdGroupCallbackSdk createNonIdGroupCallbackSdk) {
            this.createNonIdGroupCallbackSdk = createNonIdGroupCallbackSdk;
        }

        public void onGroupCreateFinish(String groupId) {
            Log.d(TAG, "Adapter onGroupCreateFinish begin");
            // The group id from the engine is forwarded unchanged. A null callback is skipped,
            // although createNonIdGroup already rejects null before creating this adapter.
            if (createNonIdGroupCallbackSdk != null) {
                this.createNonIdGroupCallbackSdk.onGroupCreateFinish(groupId);
            }
        }
    }
}

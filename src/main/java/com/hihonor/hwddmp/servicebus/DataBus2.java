/*
 * Declares a Binder contract for a data bus service, along with both ends of it. Stub.asInterface
 * turns an IBinder into a DataBus2. For a binder from another process it returns a Proxy, whose
 * methods write the interface token and arguments into pooled parcels, call transact with a fixed
 * code, read the exception header and the result, and then recycle both parcels. On the service
 * side, Stub.onTransact checks the token, reads the fields in the same order and calls the
 * abstract method that a subclass supplies. It then writes a no-exception header and the result.
 * Each code's field order and field types must agree between a Proxy method and its case, or every
 * later read lands on the wrong bytes.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.hwddmp.discover.ConnectAddr;

import java.util.ArrayList;
import java.util.List;

/**
 * Binder interface of the data bus service. Methods declaring RemoteException have a matching
 * transaction code in Stub.onTransact. The rest are reached only through those transactions on the
 * service side and are not sent remotely by Proxy.
 */
public interface DataBus2 extends IInterface
{
    /**
     * Transaction 29. Proxy writes the two strings and then an int fixed at 2. onTransact reads
     * all three and calls this with the two strings only, in the order they were written.
     */
    int addAlias(String deviceId, String appId) throws RemoteException;
    
    /**
     * Transaction 49. The raw List and ArrayList parameters travel as string lists, so each
     * element must be a String or null. On the wire an int sits between the second list and the
     * third.
     */
    int batchSend(long channelId, List devIds, List addrs, ArrayList s) throws RemoteException;
    
    /**
     * Answered by transaction 16, whose request holds a string, a long and a byte array. Proxy
     * throws UnsupportedOperationException for it instead of sending anything.
     */
    int checkAccess();
    
    /**
     * Transaction 56. The channel id goes first and the session id second, and the int reply is
     * returned unchanged.
     */
    int checkChannel(long channelId, long sessionId) throws RemoteException;
    
    /**
     * Reply of transaction 32. Its request holds a string, an optional ConnectAddr behind a 1/0
     * marker, and two more strings. The long result goes back through writeLong.
     */
    long connectToAddr();
    
    /**
     * Reply of transaction 28. Its request holds four strings and an optional SessionAttribute,
     * the same shape as openSession's transaction 38, but none of those fields reach this call.
     */
    long createChannel();
    
    /**
     * Reply of transaction 20, whose request carries four strings after the token. The long result
     * is written back with writeLong.
     */
    long createSession();
    
    /**
     * Transaction 24. Only the channel id travels, and the int reply is passed back as is.
     */
    int closeChannel(long channelId) throws RemoteException;
    
    /**
     * Transaction 44, the one call with no result. Its reply holds only the exception header,
     * which Proxy still reads so that a service-side exception reaches the caller.
     */
    void addUserCloseChannelId(long channelId) throws RemoteException;
    
    /**
     * Reply of transaction 14, which reads three strings before calling this and writes the long
     * result.
     */
    long getChannelId();
    
    /**
     * Transaction 55. The flag crosses as an int, which Proxy sets to 1 or 0, and onTransact
     * treats any nonzero value as true. A null array from the service is written with length -1
     * and arrives as null.
     */
    long[] getChannelIds(long sessionId, boolean containsProxChannelId) throws RemoteException;
    
    /**
     * Transaction 19. Proxy sends a fixed string before appName, and only that second string
     * reaches the service method.
     */
    int getAppStatus(String appName) throws RemoteException;
    
    /**
     * Reply of transaction 15, whose request is a string, a long and a byte array, the same layout
     * as transaction 16.
     */
    int getCount();
    
    /**
     * Reply of transaction 22, whose request carries one string. The result is written with
     * writeString, so a null name arrives as null.
     */
    String getServerName();
    
    /**
     * Reply of transaction 9, whose request holds a string and then an int.
     */
    int getChannelCount();
    
    /**
     * Transaction 41. The channel id goes out as a long, and the name comes back through
     * writeString and readString, so null survives the round trip.
     */
    String getChannelName(long channelId) throws RemoteException;
    
    /**
     * Reply of transaction 21, whose request holds nothing after the interface token.
     */
    String getPackageName();
    
    /**
     * Reply of transaction 1, whose request is a string followed by a listener binder.
     */
    int getResult();
    
    /**
     * Reply of transaction 25. Its request is a channel id and an optional StubMessage, the same
     * layout Proxy.sendMessageTo uses for transaction 39.
     */
    int getSequence();
    
    /**
     * Reply of transaction 5, whose request carries one binder that is checked against the
     * IAuthListener descriptor.
     */
    int getWorkMode();
    
    /**
     * Reply of transaction 30, whose request holds two ints and a string.
     */
    int getErrorCode();
    
    /**
     * Reply of transaction 17, whose request holds a string and then a long.
     */
    int getFlags();
    
    /**
     * Reply of transaction 46. Its request holds four strings, a typed MLCharacteristic list and
     * an optional SessionAttribute, and the long result is written back.
     */
    long getLastActiveTime();
    
    /**
     * Reply of transaction 53, whose request holds a long, a byte array and two ints.
     */
    int getLinkStatus();
    
    /**
     * Reply of transaction 43, whose request holds two ints.
     */
    int getMode();
    
    /**
     * Transaction 42. Proxy sends a fixed string as the only field and this method takes no
     * argument, so a Proxy caller cannot choose what is queried.
     */
    int getUid() throws RemoteException;
    
    /**
     * Reply of transaction 23. Its request holds four strings and an int, and the result goes back
     * as a long.
     */
    long getDeviceId();
    
    /**
     * Reply of transaction 10. The raw List is written with writeStringList, which casts each
     * element to String, and a null list is encoded with length -1.
     */
    List getDeviceList();
    
    /**
     * Reply of transaction 54, whose request holds two strings.
     */
    int getNetworkType();
    
    /**
     * Reply of transaction 3. A non-null session is written after a 1 marker, using the platform's
     * return-value flag. A null session is written as a single 0.
     */
    TcpSession getSession();
    
    /**
     * Reply of transaction 52, whose request holds a string and an int. The result uses the same
     * 1/0 marker scheme as the session replies.
     */
    SessionAttribute getSessionAttribute();
    
    /**
     * Reply of transaction 6, whose request has the same single-binder layout as transaction 5.
     */
    int getPort();
    
    /**
     * Reply of transaction 26. Its request holds two strings and a binder that is checked against
     * the IAuthChannelListener descriptor.
     */
    int getRetryCount();
    
    /**
     * Reply of transaction 13, whose request holds one string.
     */
    int getRunningCount();
    
    /**
     * Reply of transaction 37. Its request holds four strings and an int, and the result is a
     * long.
     */
    long getTimestamp();
    
    /**
     * Reply of transaction 11, whose request holds one string. The result is written with
     * writeString.
     */
    String getVersionName();
    
    /**
     * Reply of transaction 2, whose request has the same string-then-binder layout as transaction
     * 1.
     */
    int getVersion();
    
    /**
     * Reply of transaction 7, whose request holds a string, an int and a byte array.
     */
    int getState();
    
    /**
     * Reply of transaction 8, whose request holds a binder, two strings and an int.
     */
    int getStatusCode();
    
    /**
     * Reply of transaction 4. Its request starts with a binder rather than a string, followed by
     * four strings and an int. The reply uses the 1/0 marker scheme of transaction 3.
     */
    TcpSession getTcpSession();
    
    /**
     * Reply of transaction 60. The boolean goes back as int 1 or 0.
     */
    boolean isConnected();
    
    /**
     * Transaction 38. Proxy writes a fourth string between the service name and the attribute.
     * onTransact reads that string and does not pass it on, so this method gets the first three
     * strings and the attribute.
     */
    long openSession(String target, String packageName, String serviceName, SessionAttribute sessionAttribute) throws RemoteException;
    
    /**
     * Transaction 47. Both lists travel as string lists, the add list first. Either list may be
     * null and round-trips as null.
     */
    int updateDeviceList(long channelId, java.util.List<String> addDevList, java.util.List<String> remDevList) throws RemoteException;
    
    /**
     * Transaction 18. The callback travels as a binder, and on the service side it arrives
     * non-null only when its local interface is already a ChannelListener.
     */
    int subscribe(String devId, String channelName, ChannelListener callback) throws RemoteException;
    
    /**
     * Transaction 59. Three strings go in parameter order, followed by the listener binder, which
     * is resolved the same way as in subscribe.
     */
    int registerChannelListener(String channelName, String devId, String data, ChannelListener listener) throws RemoteException;
    
    /**
     * Transaction 36. One string goes in and an int comes out.
     */
    int removeApp(String pkgName) throws RemoteException;

    /**
     * Transaction 61. One string goes in and an int comes out. onTransact reads the string inline
     * in the call.
     */
    int closeThirdDevChannel(String deviceId) throws RemoteException;

    /**
     * Transaction 62. It uses the same encoding as getChannelIds: a long, then the flag as an int
     * where any nonzero value means true, with a long array coming back.
     */
    long[] getConnectionStatus(long channelId, boolean isNstackxChannel) throws RemoteException;

    /**
     * Transaction 63. The channel id goes in as a long and a string comes back; a null string
     * round-trips as null.
     */
    String queryChannelInfo(long channelId) throws RemoteException;
    
    /**
     * Transaction 40. Only the channel id goes in, and an int comes back.
     */
    int removeChannel(long channelId) throws RemoteException;
    
    /**
     * Reply of transaction 12. Its request holds a string and a binder that is checked against the
     * IAuthChannelListener descriptor.
     */
    int registerAuthChannel();
    
    /**
     * Transaction 27. A null fileChannel is sent as a 0 marker and arrives here as null. A
     * non-null one is rebuilt through FileChannel.CREATOR.
     */
    int transferFile(com.hihonor.hwddmp.servicebus.FileChannel fileChannel) throws RemoteException;
    
    /**
     * Transaction 31. The channel id is followed by the message behind a 1 marker and then the
     * count. Proxy writes the message without a null check.
     */
    int sendMessage(long channelId, StubMessage message, int appCount) throws RemoteException;
    
    /**
     * Transaction 35. A long, a byte array and a string are decoded in that order. A null array or
     * a null string round-trips as null.
     */
    int sendBytes(long channelId, byte[] bytes, String callId) throws RemoteException;
    
    /**
     * Transaction 48. On the wire the channel id comes first, ahead of the two strings, and
     * onTransact puts the fields back into this parameter order.
     */
    int sendData(String deviceId, String address, long channelId, int networkType) throws RemoteException;
    
    /**
     * Transaction 39. It uses the layout of sendMessage without the trailing count.
     */
    int sendMessageTo(long channelId, StubMessage message) throws RemoteException;
    
    /**
     * Transaction 45. The characteristic sits behind a 1/0 marker and is followed by the byte
     * array and a trailing int that Proxy fixes at 0. That int is not a parameter here.
     */
    int sendCharacteristic(long channelId, MLCharacteristic characteristic, byte[] extra) throws RemoteException;
    
    /**
     * Transaction 58. The wire order is the channel id first and the value second, the reverse of
     * the parameter order; onTransact swaps them back.
     */
    int setLimit(int timeout, long channelId) throws RemoteException;
    
    /**
     * Transaction 57. It uses the same reversed wire order as setLimit.
     */
    int setTimeout(int timeout, long channelId) throws RemoteException;
    
    /**
     * Transaction 51. It uses the same reversed wire order: the channel id first, then the state
     * value.
     */
    int setChannelState(int value, long channelId) throws RemoteException;
    
    /**
     * Transaction 50. It uses the same reversed wire order: the channel id first, then the mode.
     */
    int updateChannelMode(int mode, long channelId) throws RemoteException;
    
    /**
     * Transaction 34. Only the channel id goes in, and an int comes back.
     */
    int releaseChannel(long channelId) throws RemoteException;
    
    /**
     * Transaction 33. The channel id comes first, then the bytes, then an int that Proxy fixes at
     * 0. The service method receives the bytes and the id in parameter order.
     */
    int writeBytes(byte[] data, long channelId) throws RemoteException;
    
    /**
     * Service side of the interface. onTransact decodes each transaction code into a call on the
     * subclass. Transaction codes and parcel layouts here must stay in step with Proxy.
     */
    abstract class Stub extends Binder implements DataBus2
    {
        public static DataBus2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder from this same process returns the object itself, so calls skip parcelling
            // entirely. Any other binder, including one whose local interface is not a DataBus2,
            // is wrapped in Proxy. A null binder yields null, not a proxy.
            IInterface iin = binder.queryLocalInterface("com.hihonor.hwddmp.servicebus.IDataBus");
            if (iin != null && iin instanceof DataBus2) {
                return (DataBus2)iin;
            }
            // The Proxy keeps this binder for every later transact. Nothing here checks the remote
            // descriptor, so a mismatch surfaces only when the service side's enforceInterface
            // rejects the token.
            return new Proxy(binder);
        }
        
        /**
         * Returns the Stub itself, because the Stub is the Binder that receives the transactions
         * decoded in onTransact.
         */
        public final IBinder asBinder() {
            return (IBinder)this;
        }
        
        // Several transactions read arguments only to consume the parcel; the called methods take none.
        public final boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            // Each case handles one code. It calls enforceInterface first, reads the fields in the
            // exact order the sender wrote them, calls the method, and writes writeNoException
            // before the result. Returning true tells Binder that the code was handled.
            switch (code) {
                // This is the platform's descriptor-query code, IBinder.INTERFACE_TRANSACTION. It
                // carries no token, so the descriptor is written without calling enforceInterface.
                case 1598968902: {
                    reply.writeString("com.hihonor.hwddmp.servicebus.IDataBus");
                    return true;
                }
                case 1: {
                    // enforceInterface throws SecurityException when the token names another
                    // descriptor, so no field of a foreign parcel is interpreted.
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    // The binder follows the string in transactions 1 and 2. Reading it in that
                    // position keeps the parcel in step with the request layout.
                    DataBusListener.DataBusListenerStub.asInterface(data.readStrongBinder());
                    final int _result = this.getResult();
                    // writeNoException must come before the result: the reader calls readException
                    // first, and without this header it would take the int for a status.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    DataBusListener.DataBusListenerStub.asInterface(data.readStrongBinder());
                    final int _result = this.getVersion();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    final String _arg2 = data.readString();
                    final String _arg8 = data.readString();
                    final TcpSession _session = this.getSession();
                    reply.writeNoException();
                    // A 1 marker followed by writeToParcel with flag 1, the return-value flag,
                    // lets the reader tell a session from null. Null is sent as the 0 marker
                    // alone.
                    if (_session != null) {
                        reply.writeInt(1);
                        _session.writeToParcel(reply, 1);
                    }
                    else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    // Unlike transactions 1 and 2, the binder here comes before the strings.
                    DataBusListener.DataBusListenerStub.asInterface(data.readStrongBinder());
                    final String _arg0 = data.readString();
                    final String _arg2 = data.readString();
                    final String _arg3_pkg_name = data.readString();
                    final String _arg4_pkg = data.readString();
                    final int _arg5 = data.readInt();
                    final TcpSession _session = this.getTcpSession();
                    reply.writeNoException();
                    if (_session != null) {
                        reply.writeInt(1);
                        _session.writeToParcel(reply, 1);
                    }
                    else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final IBinder binder = data.readStrongBinder();
                    DataBusEventCallback authListener;
                    // The listener is taken only when the binder's local interface is already a
                    // DataBusEventCallback. A binder from another process, or a null binder, gives
                    // null.
                    if (binder != null) {
                        final IInterface iin = binder.queryLocalInterface("com.hihonor.hwddmp.servicebus.IAuthListener");
                        if (iin != null && iin instanceof DataBusEventCallback) {
                            authListener = (DataBusEventCallback)iin;
                        }
                        else {
                            authListener = null;
                        }
                    }
                    else {
                        authListener = null;
                    }
                    final int _result = this.getWorkMode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 6: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final IBinder binder = data.readStrongBinder();
                    DataBusEventCallback authListener;
                    if (binder != null) {
                        final IInterface iin = binder.queryLocalInterface("com.hihonor.hwddmp.servicebus.IAuthListener");
                        if (iin != null && iin instanceof DataBusEventCallback) {
                            authListener = (DataBusEventCallback)iin;
                        }
                        else {
                            authListener = null;
                        }
                    }
                    else {
                        authListener = null;
                    }
                    // Transaction 6 shares the request layout of transaction 5; only the method
                    // whose result is written differs.
                    final int _result2 = this.getPort();
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;
                }
                case 7: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    final int _arg2 = data.readInt();
                    // createByteArray returns null when the sender wrote a null array with length
                    // -1.
                    final byte[] _arg3 = data.createByteArray();
                    final int _result3 = this.getState();
                    reply.writeNoException();
                    reply.writeInt(_result3);
                    return true;
                }
                case 8: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    // The binder is read first here, before the two strings and the int.
                    final DataBusListener _arg4 = DataBusListener.DataBusListenerStub.asInterface(data.readStrongBinder());
                    final String _arg5 = data.readString();
                    final String _arg6 = data.readString();
                    final int _arg7 = data.readInt();
                    final int _result4 = this.getStatusCode();
                    reply.writeNoException();
                    reply.writeInt(_result4);
                    return true;
                }
                case 9: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    final int _arg2 = data.readInt();
                    final int _result5 = this.getChannelCount();
                    reply.writeNoException();
                    reply.writeInt(_result5);
                    return true;
                }
                case 10: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    // getDeviceList returns a raw List, so this assignment is unchecked.
                    // writeStringList then casts each element to String as it writes.
                    final List<String> _list = this.getDeviceList();
                    reply.writeNoException();
                    reply.writeStringList((List)_list);
                    return true;
                }
                case 11: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    final String _result6 = this.getVersionName();
                    reply.writeNoException();
                    reply.writeString(_result6);
                    return true;
                }
                case 12: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    final IBinder binder = data.readStrongBinder();
                    DataBusCallback authChannelListener;
                    if (binder != null) {
                        // The binder is checked against the IAuthChannelListener descriptor, not
                        // the IAuthListener descriptor used in transactions 5 and 6.
                        final IInterface iin = binder.queryLocalInterface("com.hihonor.hwddmp.servicebus.IAuthChannelListener");
                        if (iin != null && iin instanceof DataBusCallback) {
                            authChannelListener = (DataBusCallback)iin;
                        }
                        else {
                            authChannelListener = null;
                        }
                    }
                    else {
                        authChannelListener = null;
                    }
                    final int _result7 = this.registerAuthChannel();
                    reply.writeNoException();
                    reply.writeInt(_result7);
                    return true;
                }
                case 13: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    final int _result8 = this.getRunningCount();
                    reply.writeNoException();
                    reply.writeInt(_result8);
                    return true;
                }
                case 14: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    final String _arg2 = data.readString();
                    final String _arg8 = data.readString();
                    final long _result9 = this.getChannelId();
                    reply.writeNoException();
                    reply.writeLong(_result9);
                    return true;
                }
                case 15: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    final long _arg9 = data.readLong();
                    final byte[] _arg10 = data.createByteArray();
                    final int _result10 = this.getCount();
                    reply.writeNoException();
                    reply.writeInt(_result10);
                    return true;
                }
                case 16: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    final long _arg2_long = data.readLong();
                    final byte[] _arg3_byte = data.createByteArray();
                    // Transaction 16 uses the string, long and byte-array layout of transaction
                    // 15, so the two can only be told apart by their code.
                    final int _result12 = this.checkAccess();
                    reply.writeNoException();
                    reply.writeInt(_result12);
                    return true;
                }
                case 17: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    final long _arg2 = data.readLong();
                    final int _result13 = this.getFlags();
                    reply.writeNoException();
                    reply.writeInt(_result13);
                    return true;
                }
                case 18: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    final String _arg2 = data.readString();
                    final IBinder binder = data.readStrongBinder();
                    ChannelListener callback_pkg;
                    if (binder != null) {
                        final IInterface iin = binder.queryLocalInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                        if (iin != null && iin instanceof ChannelListener) {
                            callback_pkg = (ChannelListener)iin;
                        }
                        else {
                            // A binder from another process has no local interface. The listener
                            // proxy marshals only the QoS callback and is abstract, so no listener
                            // is made for it here.
                            callback_pkg = null;
                        }
                    }
                    else {
                        callback_pkg = null;
                    }
                    // subscribe gets the two strings in the order Proxy wrote them, followed by
                    // the listener resolved above.
                    final int _result14 = this.subscribe(_arg0, _arg2, callback_pkg);
                    reply.writeNoException();
                    reply.writeInt(_result14);
                    return true;
                }
                case 19: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                               final String _arg3_pkg_name = data.readString();
                    // The first string is the fixed literal that Proxy.getAppStatus sends. Only
                    // the second string, the caller's argument, is passed to getAppStatus.
                    final int _result15 = this.getAppStatus(_arg3_pkg_name);
                    reply.writeNoException();
                    reply.writeInt(_result15);
                    return true;
                }
                case 20: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    final String _arg2 = data.readString();
                           final String _arg3_pkg_name = data.readString();
                    final String _arg4_pkg = data.readString();
                    final long _result16 = this.createSession();
                    reply.writeNoException();
                    reply.writeLong(_result16);
                    return true;
                }
                case 21: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    // No field follows the token. The result is written as a string, and null is
                    // allowed.
                    final String _arg3_pkg_name = this.getPackageName();
                    reply.writeNoException();
                    reply.writeString(_arg3_pkg_name);
                    return true;
                }
                case 22: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    final String _result18 = this.getServerName();
                    reply.writeNoException();
                    reply.writeString(_result18);
                    return true;
                }
                case 23: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0_discover = data.readString();
                    final String _arg2_discover = data.readString();
                    final String _arg3_discover = data.readString();
                    final String _arg4_discover = data.readString();
                    final int _arg5_discover = data.readInt();
                    // The result goes back as a long, so the reader must use readLong rather than
                    // readInt.
                    final long _result19 = this.getDeviceId();
                    reply.writeNoException();
                    reply.writeLong(_result19);
                    return true;
                }
                case 24: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final long _arg0_channel = data.readLong();
                    // The channel id is passed straight through, and the int status is returned to
                    // the caller.
                    final int _result20 = this.closeChannel(_arg0_channel);
                    reply.writeNoException();
                    reply.writeInt(_result20);
                    return true;
                }
                case 25: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final long _arg0_channel2 = data.readLong();
                    StubMessage _arg1_msg;
                    // A nonzero marker means a StubMessage follows. This layout matches
                    // transaction 39: a channel id, then the marker and the message.
                    if (0 != data.readInt()) {
                        _arg1_msg = (StubMessage)StubMessage.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg1_msg = null;
                    }
                    final int _result21 = this.getSequence();
                    reply.writeNoException();
                    reply.writeInt(_result21);
                    return true;
                }
                case 26: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    final String _arg2 = data.readString();
                    final IBinder binder = data.readStrongBinder();
                    DataBusCallback callback;
                    if (binder != null) {
                        final IInterface iin = binder.queryLocalInterface("com.hihonor.hwddmp.servicebus.IAuthChannelListener");
                        if (iin != null && iin instanceof DataBusCallback) {
                            callback = (DataBusCallback)iin;
                        }
                        else {
                            callback = null;
                        }
                    }
                    else {
                        callback = null;
                    }
                    final int _result22 = this.getRetryCount();
                    reply.writeNoException();
                    reply.writeInt(_result22);
                    return true;
                }
                case 27: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    FileChannel _arg1_fc;
                    // Marker 0, which Proxy writes for a null file channel, makes transferFile
                    // receive null. Any nonzero marker rebuilds the channel through
                    // FileChannel.CREATOR.
                    if (0 != data.readInt()) {
                        _arg1_fc = (FileChannel)FileChannel.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg1_fc = null;
                    }
                    final int _result23 = this.transferFile(_arg1_fc);
                    reply.writeNoException();
                    reply.writeInt(_result23);
                    return true;
                }
                case 28: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    final String _arg2 = data.readString();
                    final String _arg3_pkg_name = data.readString();
                    final String _arg4_pkg = data.readString();
                    SessionAttribute _arg5;
                    // This is the same optional-attribute encoding as in transaction 38, so
                    // transactions 28 and 38 have identical request layouts.
                    if (0 != data.readInt()) {
                        _arg5 = (SessionAttribute)SessionAttribute.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg5 = null;
                    }
                    final long _result24 = this.createChannel();
                    reply.writeNoException();
                    reply.writeLong(_result24);
                    return true;
                }
                case 29: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    final String _arg2 = data.readString();
                    final int _arg3 = data.readInt();
                    // The trailing int, which Proxy.addAlias fixes at 2, is read but not passed
                    // on. addAlias receives the two strings in the order they were written.
                    final int _result25 = this.addAlias(_arg0, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result25);
                    return true;
                }
                case 30: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    // The request holds two ints and a string, read in that order before
                    // getErrorCode is called.
                    final int _arg0_msg = data.readInt();
                    final int _arg2_msg = data.readInt();
                    final String _arg3_msg = data.readString();
                    final int _result26 = this.getErrorCode();
                    reply.writeNoException();
                    reply.writeInt(_result26);
                    return true;
                }
                case 31: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final long _arg0 = data.readLong();
                    StubMessage _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = (StubMessage)StubMessage.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg1 = null;
                    }
                    // The count is read after the message. StubMessage.CREATOR must therefore
                    // consume exactly the bytes that writeToParcel produced, or this int is read
                    // from the wrong position.
                    final int _arg2_msg = data.readInt();
                    final int _result27 = this.sendMessage(_arg0, _arg1, _arg2_msg);
                    reply.writeNoException();
                    reply.writeInt(_result27);
                    return true;
                }
                case 32: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0_connect = data.readString();
                    ConnectAddr _arg1_peer;
                    // ConnectAddr uses the same 1/0 marker scheme. Two more strings follow it, so
                    // the marker must be read even when it is 0.
                    if (0 != data.readInt()) {
                        _arg1_peer = (ConnectAddr)ConnectAddr.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg1_peer = null;
                    }
                    final String _arg2_connect = data.readString();
                    final String _arg3_connect = data.readString();
                    final long _result28 = this.connectToAddr();
                    reply.writeNoException();
                    reply.writeLong(_result28);
                    return true;
                }
                case 33: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final long _arg1_msg = data.readLong();
                    final byte[] _arg2 = data.createByteArray();
                    final int _arg3_bytes = data.readInt();
                    // The wire order is channel id, bytes, then an int. writeBytes takes its
                    // arguments with the bytes first and the id second.
                    final int _result29 = this.writeBytes(_arg2, _arg1_msg);
                    reply.writeNoException();
                    reply.writeInt(_result29);
                    return true;
                }
                case 34: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final long _arg0 = data.readLong();
                    // The channel id is the only field. The int status from releaseChannel is
                    // returned unchanged.
                    final int _result30 = this.releaseChannel(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result30);
                    return true;
                }
                case 35: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final long _arg0_send = data.readLong();
                    final byte[] _arg1_send = data.createByteArray();
                    final String _arg2_send = data.readString();
                    // The three fields are passed in the order written: channel id, bytes and then
                    // the string.
                    final int _result31 = this.sendBytes(_arg0_send, _arg1_send, _arg2_send);
                    reply.writeNoException();
                    reply.writeInt(_result31);
                    return true;
                }
                case 36: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    // One string is read and passed directly to removeApp.
                    final int _result32 = this.removeApp(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result32);
                    return true;
                }
                case 37: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    final String _arg2 = data.readString();
                    final String _arg3_pkg_name = data.readString();
                    final String _arg4_pkg = data.readString();
                    final int _arg5 = data.readInt();
                    // The request has the same four-strings-and-int layout as transaction 23, but
                    // the result goes back as a long here too.
                    final long _result33 = this.getTimestamp();
                    reply.writeNoException();
                    reply.writeLong(_result33);
                    return true;
                }
                case 38: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    final String _arg2 = data.readString();
                    final String _arg3_pkg_name = data.readString();
                    final String _arg4_pkg = data.readString();
                    SessionAttribute _arg5_attr;
                    if (0 != data.readInt()) {
                        _arg5_attr = (SessionAttribute)SessionAttribute.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg5_attr = null;
                    }
                    // The fourth string that Proxy.openSession writes is read into _arg4_pkg and
                    // not passed. openSession gets the first three strings plus the attribute.
                    final long _result34 = this.openSession(_arg0, _arg2, _arg3_pkg_name, _arg5_attr);
                    reply.writeNoException();
                    reply.writeLong(_result34);
                    return true;
                }
                case 39: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final long _arg0 = data.readLong();
                    StubMessage _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = (StubMessage)StubMessage.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg1 = null;
                    }
                    // The channel id and the optional message go to sendMessageTo in the order
                    // they were written.
                    final int _result35 = this.sendMessageTo(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result35);
                    return true;
                }
                case 40: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final long _arg0 = data.readLong();
                    // The channel id is the only field, and the int status is returned unchanged.
                    final int _result36 = this.removeChannel(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result36);
                    return true;
                }
                case 41: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final long _arg0 = data.readLong();
                    // The name is written with writeString, so a null result reaches
                    // Proxy.getChannelName as null.
                    final String _result37 = this.getChannelName(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result37);
                    return true;
                }
                case 42: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    // The string that Proxy.getUid writes is read only to move past it; getUid
                    // itself takes no parameter.
                    final int _result38 = this.getUid();
                    reply.writeNoException();
                    reply.writeInt(_result38);
                    return true;
                }
                case 43: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final int _arg0 = data.readInt();
                    final int _arg2 = data.readInt();
                    // The request holds two ints, read in order before getMode is called.
                    final int _result37 = this.getMode();
                    reply.writeNoException();
                    reply.writeInt(_result37);
                    return true;
                }
                case 44: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final long _arg0 = data.readLong();
                    this.addUserCloseChannelId(_arg0);
                    // A void call still writes the no-exception header, because
                    // Proxy.addUserCloseChannelId calls readException on the reply.
                    reply.writeNoException();
                    return true;
                }
                case 45: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final long _arg0 = data.readLong();
                    MLCharacteristic _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = (MLCharacteristic)MLCharacteristic.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg1 = null;
                    }
                    final byte[] _arg2 = data.createByteArray();
                    final int _arg3_char = data.readInt();
                    // The trailing int that Proxy.sendCharacteristic fixes at 0 is read and not
                    // passed. The call receives the id, the characteristic and the byte array.
                    final int _result41 = this.sendCharacteristic(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result41);
                    return true;
                }
                case 46: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    final String _arg2 = data.readString();
                    final String _arg3_pkg_name = data.readString();
                    final String _arg4_pkg = data.readString();
                    // createTypedArrayList rebuilds each element with MLCharacteristic.CREATOR. A
                    // null list written with length -1 comes back as null.
                    final List<MLCharacteristic> _arg5_mods = data.createTypedArrayList(MLCharacteristic.CREATOR);
                    SessionAttribute _arg6_attr;
                    if (0 != data.readInt()) {
                        _arg6_attr = (SessionAttribute)SessionAttribute.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg6_attr = null;
                    }
                    final long _result42 = this.getLastActiveTime();
                    reply.writeNoException();
                    reply.writeLong(_result42);
                    return true;
                }
                case 47: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final long _arg0 = data.readLong();
                    final List<String> _arg1 = data.createStringArrayList();
                    final List<String> _arg2_list = data.createStringArrayList();
                    // The two string lists are passed in written order, the add list before the
                    // remove list. Either list can be null.
                    final int _result43 = this.updateDeviceList(_arg0, _arg1, _arg2_list);
                    reply.writeNoException();
                    reply.writeInt(_result43);
                    return true;
                }
                case 48: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final long _arg0_ip = data.readLong();
                    final String _arg1_ip = data.readString();
                    final String _arg2_ip = data.readString();
                    final int _arg3_ip = data.readInt();
                    // The channel id is read first but is passed third, so the call matches the
                    // parameter order of sendData.
                    final int _result44 = this.sendData(_arg1_ip, _arg2_ip, _arg0_ip, _arg3_ip);
                    reply.writeNoException();
                    reply.writeInt(_result44);
                    return true;
                }
                case 49: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final long _arg0 = data.readLong();
                    final List<String> _arg1 = data.createStringArrayList();
                    final List<String> _arg2_send = data.createStringArrayList();
                    final int _arg3 = data.readInt();
                    // The fourth list is read inline in the call, after the int. This matches the
                    // order Proxy.batchSend writes: long, list, list, int, list.
                    final int _result45 = this.batchSend(_arg0, _arg1, _arg2_send, (ArrayList)data.createStringArrayList());
                    reply.writeNoException();
                    reply.writeInt(_result45);
                    return true;
                }
                case 50: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final long _arg0 = data.readLong();
                    final int _arg1 = data.readInt();
                    // The wire order is the channel id, then the mode. The call swaps them to
                    // match the parameters of updateChannelMode.
                    final int _result46 = this.updateChannelMode(_arg1, _arg0);
                    reply.writeNoException();
                    reply.writeInt(_result46);
                    return true;
                }
                case 51: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final long _arg0_state = data.readLong();
                    final int _arg1_state = data.readInt();
                    // This uses the same swap as transaction 50, with the state value as the first
                    // argument and the channel id as the second.
                    final int _result47 = this.setChannelState(_arg1_state, _arg0_state);
                    reply.writeNoException();
                    reply.writeInt(_result47);
                    return true;
                }
                case 52: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    final int _arg1 = data.readInt();
                    final SessionAttribute _result48 = this.getSessionAttribute();
                    reply.writeNoException();
                    // The attribute goes back behind a 1/0 marker, using the return-value flag as
                    // transaction 3 does.
                    if (_result48 != null) {
                        reply.writeInt(1);
                        _result48.writeToParcel(reply, 1);
                    }
                    else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 53: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final long _arg0 = data.readLong();
                    final byte[] _arg1 = data.createByteArray();
                    final int _arg2_status = data.readInt();
                    final int _arg3_status = data.readInt();
                    // The request holds a long, a byte array and two ints, read in order before
                    // getLinkStatus is called.
                    final int _result49 = this.getLinkStatus();
                    reply.writeNoException();
                    reply.writeInt(_result49);
                    return true;
                }
                case 54: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg1 = data.readString();
                    final String _arg2 = data.readString();
                    // The request holds two strings, read in order before getNetworkType is
                    // called.
                    final int _result50 = this.getNetworkType();
                    reply.writeNoException();
                    reply.writeInt(_result50);
                    return true;
                }
                case 55: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final long _arg1 = data.readLong();
                    // Any nonzero int counts as true, so only 0 means false.
                    final boolean _arg2 = 0 != data.readInt();
                    final long[] _result51 = this.getChannelIds(_arg1, _arg2);
                    reply.writeNoException();
                    // A null array is written with length -1 and read back as null by
                    // createLongArray.
                    reply.writeLongArray(_result51);
                    return true;
                }
                case 56: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final long _arg0_sess = data.readLong();
                    final long _arg1_sess = data.readLong();
                    // Both longs are passed in the order written: the channel id first, then the
                    // session id.
                    final int _result52 = this.checkChannel(_arg0_sess, _arg1_sess);
                    reply.writeNoException();
                    reply.writeInt(_result52);
                    return true;
                }
                case 57: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final long _arg0 = data.readLong();
                    final int _arg1 = data.readInt();
                    final int _result53 = this.setTimeout(_arg1, _arg0);
                    reply.writeNoException();
                    reply.writeInt(_result53);
                    return true;
                }
                case 58: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final long _arg0 = data.readLong();
                    final int _arg1 = data.readInt();
                    final int _result54 = this.setLimit(_arg1, _arg0);
                    reply.writeNoException();
                    reply.writeInt(_result54);
                    return true;
                }
                case 59: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final String _arg0 = data.readString();
                    final String _arg2 = data.readString();
                    final String _arg8 = data.readString();
                    final IBinder binder = data.readStrongBinder();
                    ChannelListener callback;
                    if (binder != null) {
                        final IInterface iin = binder.queryLocalInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                        if (iin != null && iin instanceof ChannelListener) {
                            callback = (ChannelListener)iin;
                        }
                        else {
                            // As in case 18, a remote listener binder gets no listener.
                            callback = null;
                        }
                    }
                    else {
                        callback = null;
                    }
                    // The three strings keep their written order, and the listener is null unless
                    // its local interface is a ChannelListener.
                    final int _result55 = this.registerChannelListener(_arg0, _arg2, _arg8, callback);
                    reply.writeNoException();
                    reply.writeInt(_result55);
                    return true;
                }
                case 60: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final int _arg1 = data.readInt();
                    final boolean _result56 = this.isConnected();
                    reply.writeNoException();
                    // The boolean result is encoded as int 1 or 0.
                    reply.writeInt(_result56 ? 1 : 0);
                    return true;
                }
                case 61: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    // The string is read inline as the only argument.
                    final int _result57 = this.closeThirdDevChannel(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result57);
                    return true;
                }
                case 62: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    final long _arg0 = data.readLong();
                    // The flag is read inside the call, after the long. Any nonzero value counts
                    // as true.
                    final long[] _result58 = this.getConnectionStatus(_arg0, data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeLongArray(_result58);
                    return true;
                }
                case 63: {
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IDataBus");
                    // The channel id is read inline, and the string result may be null.
                    final String _result59 = this.queryChannelInfo(data.readLong());
                    reply.writeNoException();
                    reply.writeString(_result59);
                    return true;
                }
                default: {
                    // Codes not listed here go to Binder.onTransact, which handles the platform's
                    // own codes and returns false for any other code.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        
        /**
         * Redeclaring the method here without a throws clause means Stub subclasses cannot throw
         * RemoteException from it. Proxy implements DataBus2 directly, so it keeps the
         * interface's throws clause.
         */
        @Override
        public abstract void addUserCloseChannelId(long channelId);
        
        /**
         * Each method that calls transact follows the same sequence. It obtains two parcels,
         * writes the token and the fields, and calls transact synchronously. It then calls
         * readException, reads the result, and recycles both parcels in finally, so they return to
         * the pool even when transact or readException throws.
         */
        private static final class Proxy implements DataBus2
        {
            /**
             * This is the binder from asInterface. Every transact goes through it, and asBinder
             * returns it.
             */
            private IBinder remote;
            
            Proxy(final IBinder remote) {
                this.remote = remote;
            }
            
            public final IBinder asBinder() {
                return this.remote;
            }
            
            public final int getAppStatus(final String packageName) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    // A fixed string goes first. onTransact reads it as the first of two strings
                    // and passes only packageName on.
                    _data.writeString("com.hihonor.calendar");
                    _data.writeString(packageName);
                    // Flag 0 makes the call synchronous: transact blocks until the service has
                    // filled the reply.
                    this.remote.transact(19, _data, _reply, 0);
                    // readException rethrows an exception that the service wrote into the reply.
                    // It must run before readInt, because it consumes the status header.
                    _reply.readException();
                    // The result is read before finally runs, so recycling the reply afterwards
                    // cannot change the returned value.
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final int sendMessage(final long channelId, final StubMessage message, final int times) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    _data.writeLong(channelId);
                    // Marker 1 is written unconditionally and the message is written next, so
                    // message must be non-null; a null message throws NullPointerException before
                    // transact.
                    _data.writeInt(1);
                    message.writeToParcel(_data, 0);
                    // The count is written after the message, which is where case 31 reads it.
                    _data.writeInt(times);
                    this.remote.transact(31, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final int updateChannelMode(final int mode, final long handle) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    // The channel id is written first and the mode second, the reverse of the
                    // parameter order; case 50 swaps them back.
                    _data.writeLong(handle);
                    _data.writeInt(mode);
                    this.remote.transact(50, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final int sendData(final String sourceDeviceId, final String targetDeviceId, final long channelId, final int appCount) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    // The channel id goes ahead of the two strings, matching the read order of
                    // case 48.
                    _data.writeLong(channelId);
                    _data.writeString(sourceDeviceId);
                    _data.writeString(targetDeviceId);
                    _data.writeInt(appCount);
                    this.remote.transact(48, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final int closeChannel(final long channelId) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    _data.writeLong(channelId);
                    // Only the channel id is sent. The int reply is the service's result for
                    // closeChannel.
                    this.remote.transact(24, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final int writeBytes(final byte[] bytes, final long channelId) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    _data.writeLong(channelId);
                    // The bytes follow the id; a null array is written with length -1 and arrives
                    // as null. The trailing 0 fills the int that case 33 reads.
                    _data.writeByteArray(bytes);
                    _data.writeInt(0);
                    this.remote.transact(33, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final int releaseChannel(final long channelId) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    _data.writeLong(channelId);
                    // Only the channel id is sent under code 34.
                    this.remote.transact(34, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final int removeChannel(final long handle) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    _data.writeLong(handle);
                    // Only the channel id is sent under code 40.
                    this.remote.transact(40, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final int removeApp(final String packageName) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    // One string is sent. A null package name round-trips as null.
                    _data.writeString(packageName);
                    this.remote.transact(36, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final int closeThirdDevChannel(final String deviceId) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    // One string is sent under code 61, which case 61 reads inline.
                    _data.writeString(deviceId);
                    this.remote.transact(61, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final long[] getConnectionStatus(final long channelId, final boolean isNstackxChannel)
                    throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    _data.writeLong(channelId);
                    // The boolean crosses as 1 or 0.
                    _data.writeInt(isNstackxChannel ? 1 : 0);
                    this.remote.transact(62, _data, _reply, 0);
                    _reply.readException();
                    // createLongArray returns null when the service wrote a null array.
                    return _reply.createLongArray();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final String queryChannelInfo(final long channelId) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    _data.writeLong(channelId);
                    this.remote.transact(63, _data, _reply, 0);
                    _reply.readException();
                    // readString returns null when the service wrote a null string.
                    return _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final String getChannelName(final long handle) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    _data.writeLong(handle);
                    this.remote.transact(41, _data, _reply, 0);
                    _reply.readException();
                    // The name is read with readString, so a null name from the service comes back
                    // as null.
                    return _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final int registerChannelListener(final String targetDeviceId, final String action, final String channelName, final ChannelListener listener) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    _data.writeString(targetDeviceId);
                    _data.writeString(action);
                    _data.writeString(channelName);
                    // The cast admits only a ChannelListener.ChannelListenerStub or null; any
                    // other ChannelListener implementation throws ClassCastException here, before
                    // transact. A null listener is written as a null binder.
                    _data.writeStrongBinder((ChannelListener.ChannelListenerStub)listener);
                    this.remote.transact(59, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final int subscribe(final String target_pkg, final String service_pkg, final ChannelListener callback_pkg) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    _data.writeString(target_pkg);
                    _data.writeString(service_pkg);
                    // The same cast rule applies as in registerChannelListener: only a
                    // ChannelListenerStub or null can be sent.
                    _data.writeStrongBinder((ChannelListener.ChannelListenerStub)callback_pkg);
                    this.remote.transact(18, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final int setChannelState(final int state, final long channelId) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    // The channel id is written first and the state second, the reverse of the
                    // parameters; case 51 swaps them back.
                    _data.writeLong(channelId);
                    _data.writeInt(state);
                    this.remote.transact(51, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final int sendMessageTo(final long channelId, final StubMessage msg) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    _data.writeLong(channelId);
                    // As in sendMessage, marker 1 is unconditional, so msg must be non-null.
                    _data.writeInt(1);
                    msg.writeToParcel(_data, 0);
                    this.remote.transact(39, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final int getUid() throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    // getUid takes no argument, so the only field is a fixed string that case 42
                    // reads past.
                    _data.writeString("com.hihonor.calendar");
                    this.remote.transact(42, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            /**
             * Unlike the other Proxy methods, this one is not final. It keeps the interface's
             * throws clause, while Stub redeclares it without one.
             */
            public void addUserCloseChannelId(final long channelId) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    _data.writeLong(channelId);
                    this.remote.transact(44, _data, _reply, 0);
                    // No result follows, but readException still runs so that a service-side
                    // exception is rethrown here.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final int setTimeout(final int timeoutMs, final long channelId) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    _data.writeLong(channelId);
                    // The value follows the channel id, the same reversed order that case 57
                    // expects.
                    _data.writeInt(timeoutMs);
                    this.remote.transact(57, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final int sendBytes(final long channelId, final byte[] data, final String dstDeviceId) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    _data.writeLong(channelId);
                    // The bytes come before the string, matching case 35. The string is written
                    // even when the array is null.
                    _data.writeByteArray(data);
                    _data.writeString(dstDeviceId);
                    this.remote.transact(35, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final int addAlias(final String deviceId, final String channelName) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    _data.writeString(deviceId);
                    _data.writeString(channelName);
                    // The trailing int is fixed at 2, and case 29 reads it without passing it to
                    // addAlias.
                    _data.writeInt(2);
                    this.remote.transact(29, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final int transferFile(final com.hihonor.hwddmp.servicebus.FileChannel fileChannel) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    // Unlike sendMessage, a null fileChannel is allowed: it is sent as marker 0
                    // and reaches transferFile as null.
                    if (fileChannel != null) {
                        _data.writeInt(1);
                        fileChannel.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(27, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final int setLimit(final int limit, final long channelId) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    // The limit follows the channel id, the order that case 58 reads.
                    _data.writeLong(channelId);
                    _data.writeInt(limit);
                    this.remote.transact(58, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final long openSession(final String deviceId, final String address, final String name, final SessionAttribute attributes) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    _data.writeString(deviceId);
                    _data.writeString(address);
                    _data.writeString(name);
                    // A fourth string fills the slot that case 38 reads into _arg4_pkg. Removing
                    // it would shift every later read, starting with the marker.
                    _data.writeString("");
                    // The marker 1 is unconditional, so attributes must be non-null.
                    _data.writeInt(1);
                    attributes.writeToParcel(_data, 0);
                    this.remote.transact(38, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readLong();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final int batchSend(final long channelId, final List s, final List s1, final ArrayList param) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    _data.writeLong(channelId);
                    // The raw lists are cast for writeStringList, which casts each element to
                    // String. A null list is written with length -1.
                    _data.writeStringList((List)s);
                    _data.writeStringList((List)s1);
                    // This 0 fills the int that case 49 reads between the second list and the
                    // third.
                    _data.writeInt(0);
                    _data.writeStringList((List)param);
                    this.remote.transact(49, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final long[] getChannelIds(final long sessionId, final boolean includeAll) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    _data.writeLong(sessionId);
                    // The cast has no effect: true becomes 1 and false becomes 0.
                    _data.writeInt((int)(includeAll ? 1 : 0));
                    this.remote.transact(55, _data, _reply, 0);
                    _reply.readException();
                    // A null array written by the service comes back as null.
                    return _reply.createLongArray();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final int updateDeviceList(final long channelId, final List<String> listA, final List<String> listB) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    _data.writeLong(channelId);
                    // The first list is written before the second, the order in which case 47
                    // passes them to updateDeviceList.
                    _data.writeStringList((List)listA);
                    _data.writeStringList((List)listB);
                    this.remote.transact(47, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final int sendCharacteristic(final long channelId, final MLCharacteristic characteristic, final byte[] dstDeviceId) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    _data.writeLong(channelId);
                    // A null characteristic is allowed and travels as marker 0.
                    if (characteristic != null) {
                        _data.writeInt(1);
                        characteristic.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // The array named dstDeviceId is written as a byte array, followed by a fixed
                    // 0 that case 45 reads and does not pass on.
                    _data.writeByteArray(dstDeviceId);
                    _data.writeInt(0);
                    this.remote.transact(45, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            public final int checkChannel(final long channelId, final long sessionId) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IDataBus");
                    // The channel id is written before the session id, the order in which case 56
                    // passes them on.
                    _data.writeLong(channelId);
                    _data.writeLong(sessionId);
                    this.remote.transact(56, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            // The following calls have no remote counterpart in this proxy.
            public final int checkAccess() {
                // Case 16 answers this on the service side, but Proxy sends no request for it, so
                // a Proxy caller fails here with no IPC.
                throw new UnsupportedOperationException();
            }
            
            public final long connectToAddr() {
                // Case 32 serves this on the service side; from a Proxy it fails immediately.
                throw new UnsupportedOperationException();
            }
            
            public final long createChannel() {
                // Case 28 serves this on the service side; from a Proxy it fails immediately.
                throw new UnsupportedOperationException();
            }
            
            public final long createSession() {
                // Case 20 serves this on the service side; from a Proxy it fails immediately.
                throw new UnsupportedOperationException();
            }
            
            public final long getChannelId() {
                // Case 14 serves this on the service side; from a Proxy it fails immediately.
                throw new UnsupportedOperationException();
            }
            
            public final int getCount() {
                // Case 15 serves this on the service side.
                throw new UnsupportedOperationException();
            }
            
            public final String getServerName() {
                // Case 22 serves this on the service side.
                throw new UnsupportedOperationException();
            }
            
            public final int getChannelCount() {
                // Case 9 serves this on the service side.
                throw new UnsupportedOperationException();
            }
            
            public final String getPackageName() {
                // Case 21 serves this on the service side.
                throw new UnsupportedOperationException();
            }
            
            public final int getResult() {
                // Case 1 serves this on the service side.
                throw new UnsupportedOperationException();
            }
            
            public final int getSequence() {
                // Case 25 serves this on the service side.
                throw new UnsupportedOperationException();
            }
            
            public final int getWorkMode() {
                // Case 5 serves this on the service side.
                throw new UnsupportedOperationException();
            }
            
            public final int getErrorCode() {
                // Case 30 serves this on the service side.
                throw new UnsupportedOperationException();
            }
            
            public final int getFlags() {
                // Case 17 serves this on the service side.
                throw new UnsupportedOperationException();
            }
            
            public final long getLastActiveTime() {
                // Case 46 serves this on the service side.
                throw new UnsupportedOperationException();
            }
            
            public final int getLinkStatus() {
                // Case 53 serves this on the service side.
                throw new UnsupportedOperationException();
            }
            
            public final int getMode() {
                // Case 43 serves this on the service side.
                throw new UnsupportedOperationException();
            }
            
            public final long getDeviceId() {
                // Case 23 serves this on the service side.
                throw new UnsupportedOperationException();
            }
            
            public final List getDeviceList() {
                // Case 10 serves this on the service side.
                throw new UnsupportedOperationException();
            }
            
            public final int getNetworkType() {
                // Case 54 serves this on the service side.
                throw new UnsupportedOperationException();
            }
            
            public final TcpSession getSession() {
                // Case 3 serves this on the service side, with a 1/0 marker before the session.
                throw new UnsupportedOperationException();
            }
            
            public final SessionAttribute getSessionAttribute() {
                // Case 52 serves this on the service side, with a 1/0 marker before the attribute.
                throw new UnsupportedOperationException();
            }
            
            public final int getPort() {
                // Case 6 serves this on the service side.
                throw new UnsupportedOperationException();
            }
            
            public final int getRetryCount() {
                // Case 26 serves this on the service side.
                throw new UnsupportedOperationException();
            }
            
            public final int getRunningCount() {
                // Case 13 serves this on the service side.
                throw new UnsupportedOperationException();
            }
            
            public final long getTimestamp() {
                // Case 37 serves this on the service side.
                throw new UnsupportedOperationException();
            }
            
            public final String getVersionName() {
                // Case 11 serves this on the service side.
                throw new UnsupportedOperationException();
            }
            
            public final int getVersion() {
                // Case 2 serves this on the service side.
                throw new UnsupportedOperationException();
            }
            
            public final int getState() {
                // Case 7 serves this on the service side.
                throw new UnsupportedOperationException();
            }
            
            public final int getStatusCode() {
                // Case 8 serves this on the service side.
                throw new UnsupportedOperationException();
            }
            
            public final TcpSession getTcpSession() {
                // Case 4 serves this on the service side, with a 1/0 marker before the session.
                throw new UnsupportedOperationException();
            }
            
            public final boolean isConnected() {
                // Case 60 serves this on the service side as int 1 or 0.
                throw new UnsupportedOperationException();
            }
            
            public final int registerAuthChannel() {
                // Case 12 serves this on the service side; from a Proxy it fails immediately, like
                // every method in this group.
                throw new UnsupportedOperationException();
            }
        }
    }
}

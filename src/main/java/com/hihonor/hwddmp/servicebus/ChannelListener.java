/*
 * Defines the Binder callback contract for a service bus channel. A stub receives incoming
 * transactions, checks the interface token, reads the arguments from the parcel in the order they
 * were written and calls one of the abstract channel methods. It then writes the outcome into the
 * reply. Codes 1 to 34 each map to one method, and most replies hold a no-exception marker
 * followed by an int or string. A nested proxy wraps a remote IBinder and marshals only the QoS
 * callback (code 34), in the same layout the stub reads, so both sides must agree on the
 * descriptor string and the argument order.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

@SuppressWarnings(
        {"rawtypes", "unused"
        })
public interface ChannelListener extends IInterface
{
    // Base for local implementations: the object is itself the Binder, and subclasses supply the
    // channel methods that onTransact dispatches to.
    abstract class ChannelListenerStub extends Binder
            implements ChannelListener
    {
        @Override
        public final IBinder asBinder()
        {
            return this;
        }

        /**
         * Decodes one incoming call. Each known code first calls enforceInterface, so the call
         * fails if the sender wrote a different interface token. Arguments are then read strictly
         * in the order the sender wrote them, because Parcel reads are positional and one read out
         * of order shifts every later read. Returning true marks the code as handled.
         */
        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // For this one code the stub answers with its descriptor string and returns without
            // checking a token or reading arguments.
            if (code == 1598968902)
            {
                reply.writeString("com.hihonor.hwddmp.servicebus.IChannelListener");
                return true;
            }

            switch (code)
            {
                case 1:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    // An int flag comes before each object argument: 0 gives null, and any other
                    // value means the object's fields follow and are read by that type's CREATOR.
                    // The variable result declared here stays in scope for later cases of the same
                    // switch block, which reuse it.
                    int result = connectDirect(data.readLong(), data.readInt() != 0 ? DirectChannel.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;

                case 2:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    disconnect(data.readLong());
                    reply.writeNoException();
                    // disconnect returns nothing, so a constant 0 is written where callers read a
                    // status int; the other void methods below follow the same pattern.
                    reply.writeInt(0);
                    return true;

                case 3:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    int bindResult = bindStubChannel(data.readLong(), data.readInt() != 0 ? StubChannel.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(bindResult);
                    return true;

                case 4:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    int channelState = queryChannelState(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(channelState);
                    return true;

                case 5:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    // The long channel id comes before the byte array in the parcel even though
                    // sendBytes takes the array first, so the id is read into a variable
                    // beforehand.
                    long channelId = data.readLong();
                    int sendResult = sendBytes(data.createByteArray(), channelId);
                    reply.writeNoException();
                    reply.writeInt(sendResult);
                    return true;

                case 6:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    // Codes 6, 7 and 10 write nothing to reply, not even the no-exception marker.
                    removeService(data.readString());
                    return true;

                case 7:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    setServiceName(data.readString());
                    return true;

                case 8:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    result = attachFileChannel(data.readLong(), data.readInt() != 0 ? FileChannel.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;

                case 9:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    resetChannel(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;

                case 10:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    // The string sits before the int in the parcel, so it is read first and then
                    // passed as the second argument.
                    String triple = data.readString();
                    setSessionTag(data.readInt(), triple);
                    return true;

                case 11:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    putConfig(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;

                case 12:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    bindSheerChannel(data.readLong(), data.readInt() != 0 ? SheerChannel.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    // The reply is always -1 because bindSheerChannel returns void.
                    reply.writeInt(-1);
                    return true;

                case 13:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    closeChannel(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;

                case 14:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    channelId = data.readLong();
                    result = receiveBytes(data.createByteArray(), channelId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;

                case 15:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    bindResult = bindNstackxChannel(data.readLong(), data.readInt() != 0 ? NstackxStubChannel.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(bindResult);
                    return true;

                case 16:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    channelId = data.readLong();
                    // Java evaluates arguments left to right, so after the long the first readInt
                    // becomes timeout and the second becomes serviceId. For a parcel of long 7,
                    // int 500 and int 3, the call is readData(500, 7, 3).
                    result = readData(data.readInt(), channelId, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;

                case 17:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    channelId = data.readLong();
                    int serviceId = data.readInt();
                    result = sendDataWithFlag(data.createByteArray(), channelId, serviceId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;

                case 18:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    releaseChannel(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;

                case 19:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    result = sendCharacteristicData(data.readLong(), data.readInt() != 0 ? MLCharacteristic.CREATOR.createFromParcel(data) : null,
                            data.createByteArray());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;

                case 20:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    // Code 20 reads no arguments, and its reply holds the version string instead
                    // of an int.
                    String version = getServiceVersion();
                    reply.writeNoException();
                    reply.writeString(version);
                    return true;

                case 21:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    sendStrings(data.readLong(), data.createStringArray());
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;

                case 22:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    channelId = data.readLong();
                    notifyEvent(data.readInt(), data.readString(), channelId);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;

                case 23:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    // The three longs go to baseWindowSize, startSessionToken and maxWindowSize in
                    // the order they are read.
                    updateWindow(data.readLong(), data.readLong(), data.readLong());
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;

                case 24:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    channelId = data.readLong();
                    setChannelMode(data.readInt(), channelId);
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;

                case 25:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    String info = getChannelInfo(data.readLong(), data.readString());
                    reply.writeNoException();
                    reply.writeString(info);
                    return true;

                case 26:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    sendTriple(data.readLong(), data.readLong(), data.readLong());
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;

                case 27:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    channelId = data.readLong();
                    int eventId = data.readInt();
                    // Layout is long channel id, int event id, string, then int status; the string
                    // and status are read inside the argument list, in that order.
                    sendMessage(eventId, channelId, data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;

                case 28:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    channelId = data.readLong();
                    int dataSize = data.readInt();
                    // The int ahead of the list is passed as dataSize; createStringArrayList
                    // yields an ArrayList of String.
                    pushStrings(channelId, dataSize, data.createStringArrayList());
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;

                case 29:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    sendList(data.readLong(), data.readInt(), data.createStringArrayList(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;

                case 30:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    channelId = data.readLong();
                    int channelStatus = getChannelStatus(data.readInt(), channelId);
                    reply.writeNoException();
                    reply.writeInt(channelStatus);
                    return true;

                case 31:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    int openResult = openChannel(data.readLong(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(openResult);
                    return true;

                case 32:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    channelId = data.readLong();
                    // Codes 32, 33 and 34 write only the no-exception marker, with no result value
                    // after it.
                    setChannelFlag(data.readInt(), channelId);
                    reply.writeNoException();
                    return true;

                case 33:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    channelId = data.readLong();
                    setChannelPriority(data.readInt(), channelId);
                    reply.writeNoException();
                    return true;

                case 34:
                    data.enforceInterface("com.hihonor.hwddmp.servicebus.IChannelListener");
                    onSessionOverQosSpec(data.readLong());
                    reply.writeNoException();
                    return true;

                default:
                    // Any other code falls back to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Redeclared without the RemoteException clause, so stub subclasses implement it without
         * throwing that checked exception.
         */
        @Override
        public abstract void onSessionOverQosSpec(long session);

        // Only the QoS callback is marshalled here; the remaining methods are left to subclasses.
        private abstract static class ChannelListenerProxy
                implements ChannelListener
        {
            /**
             * The remote Binder that every proxied call is sent through; asBinder returns it.
             */
            private IBinder remote;

            ChannelListenerProxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder()
            {
                return remote;
            }

            /**
             * Builds the same layout that case 34 reads: the interface token, then the session
             * long. Flag 0 makes transact wait for the reply, and readException rethrows any
             * exception the remote side recorded. Both parcels come from the pool and are recycled
             * in finally, even when transact or readException throws.
             */
            @Override
            public void onSessionOverQosSpec(long session) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try
                {
                    data.writeInterfaceToken("com.hihonor.hwddmp.servicebus.IChannelListener");
                    data.writeLong(session);
                    remote.transact(34, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    // Called for code 8; the int it returns is written to the reply.
    int attachFileChannel(long channelId, FileChannel fileChannel);

    void bindSheerChannel(long channelId, SheerChannel channel);

    int bindNstackxChannel(long channelId, NstackxStubChannel channel);

    int bindStubChannel(long channelId, StubChannel stub);

    void closeChannel(long channelId);

    // Called for code 1 with a null channel when the flag int is 0; its return becomes the reply
    // value.
    int connectDirect(long channelId, DirectChannel channel);

    void disconnect(long channelId);

    // Called for code 30 with the int read after the channel id passed as timeout; its return goes
    // to the reply.
    int getChannelStatus(int timeout, long channelId);

    String getChannelInfo(long channelId, String key);

    String getServiceVersion();

    void notifyEvent(int eventId, String message, long channelId);

    int openChannel(long channelId, String packageName);

    // Receives the raw ArrayList built from the parcel's string list for code 28.
    void pushStrings(long channelId, int dataSize, ArrayList list);

    int queryChannelState(long session);

    int readData(int timeout, long channelId, int serviceId);

    int receiveBytes(byte[] data, long channelId);

    void releaseChannel(long channelId);

    void removeService(String serviceName);

    void resetChannel(long channel);

    void sendList(long channel, int dataSize, ArrayList list, int timeout);

    void sendMessage(int eventId, long channelId, String packageName, int status);

    int sendBytes(byte[] data, long channelId);

    // Called for code 17, whose parcel order is long, int, then bytes, unlike the parameter order
    // here.
    int sendDataWithFlag(byte[] data, long channelId, int serviceId);

    void sendStrings(long channelId, String[] strings);

    int sendCharacteristicData(long channelId, MLCharacteristic characteristic, byte[] sendBytes);

    void sendTriple(long channelId, long dataSize, long timeout);

    void setChannelFlag(int flag, long channelId);

    void setChannelMode(int channelMode, long channelId);

    void setChannelPriority(int channelPriority, long channelId);

    void setServiceName(String serviceName);

    // Called for code 10; the string read from the parcel lands in the parameter named timeout.
    void setSessionTag(int sessionTag, String timeout);

    void updateWindow(long baseWindowSize, long startSessionToken, long maxWindowSize);

    void putConfig(String packageName, String config);

    // The only method declared to throw RemoteException, since the proxy forwards it across
    // processes.
    void onSessionOverQosSpec(long session) throws RemoteException;
}

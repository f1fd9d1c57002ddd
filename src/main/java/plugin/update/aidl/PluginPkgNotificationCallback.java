/*
 * Carries a NotificationResult back across processes through a single Binder callback. Stub is the
 * receiving side: for transaction code 1 it checks the interface token, rebuilds the result from
 * the parcel and passes it to the subclass's onResult. Proxy is the sending side: it wraps a
 * remote IBinder and writes the token, a presence marker and the result in the same order that
 * Stub reads them. Because of this, both sides must be changed together.
 */
package plugin.update.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.zalmeren.pdk.update.plugin.data.NotificationResult;

/**
 * 插件包通知回调接口
 * 
 * 此接口用于返回插件包通知的处理结果，
 * 通过 AIDL 机制将结果反馈给调用方
 */
public interface PluginPkgNotificationCallback extends IInterface {

    /**
     * 通知结果回调
     * 
     * 当服务端完成插件包通知的处理后，通过此方法返回处理结果
     *
     * @param result 通知处理结果
     * @throws RemoteException 当远程调用失败时抛出
     */
    void onResult(NotificationResult result) throws RemoteException;

    /**
     * 存根类，用于在服务器端实现跨进程通信
     * 
     * 此类继承自Binder并实现了PluginPkgNotificationCallback接口，
     * 服务提供者需要继承此类并实现具体的回调处理逻辑
     */
    abstract class Stub extends Binder implements PluginPkgNotificationCallback {

        /**
         * Returns the Stub itself, since it is the Binder object that receives the transactions
         * handled in onTransact.
         */
        @Override
        public final IBinder asBinder() {
            return this;
        }

        /**
         * Binder事务处理方法
         * 
         * 处理来自客户端的远程调用请求，解析传入的数据并调用相应的onResult方法
         *
         * @param code 事务代码，标识调用的具体方法
         * @param data 输入参数包
         * @param reply 返回数据包
         * @param flags 操作标志
         * @return 如果事务已处理则返回true
         * @throws RemoteException 当远程调用失败时抛出
         */
        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The descriptor written here must match the token that Proxy writes and that
                // enforceInterface checks below.
                case 1598968902:
                    // INTERFACE_TRANSACTION 事务代码，返回接口描述符
                    reply.writeString("com.hihonor.zalmeren.pdk.update.plugin.IPluginPkgNotificationCallback");
                    return true;
                case 1:
                    // onResult 方法的事务代码
                    data.enforceInterface("com.hihonor.zalmeren.pdk.update.plugin.IPluginPkgNotificationCallback");
                    // 从Parcel中读取通知结果对象
                    NotificationResult result;
                    // A leading int of 0 marks a null result and 1 marks a present one, matching
                    // what Proxy writes. The object's fields follow only after a non-zero marker,
                    // so reading them after a 0 would misalign the parcel.
                    if (data.readInt() != 0) {
                        result = NotificationResult.CREATOR.createFromParcel(data);
                    } else {
                        result = null;
                    }
                    onResult(result);
                    // Writes the no-exception header that Proxy's readException consumes. If
                    // onResult throws, this line is skipped.
                    reply.writeNoException();
                    return true;
                default:
                    // Codes other than the two above go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Redeclared without throws RemoteException, so subclass implementations cannot declare
         * that checked exception.
         */
        @Override
        public abstract void onResult(NotificationResult result);

        /**
         * 远程代理类，用于客户端调用服务端方法
         * 
         * 此类实现了PluginPkgNotificationCallback接口，并通过Binder机制
         * 将方法调用转发给远程服务提供者
         */
        static final class Proxy implements PluginPkgNotificationCallback {

            /**
             * 远程Binder实例，用于跨进程通信
             */
            private IBinder remote;

            /**
             * Keeps the remote binder. Every call on this proxy goes through it, and asBinder
             * hands the same object back.
             */
            Proxy(IBinder proxy) {
                this.remote = proxy;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            /**
             * 远程方法调用
             * 
             * 创建Parcel对象并调用远程服务端的onResult方法，传递通知处理结果
             *
             * @param result 要传递的通知处理结果
             * @throws RemoteException 当远程调用失败时抛出
             */
            @Override
            public void onResult(NotificationResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come first because Stub's enforceInterface reads it before
                    // anything else in the parcel.
                    _data.writeInterfaceToken("com.hihonor.zalmeren.pdk.update.plugin.IPluginPkgNotificationCallback");
                    // 将通知结果对象写入Parcel
                    if (null != result) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // 通过Binder发起远程调用，方法ID为1
                    if (!remote.transact(1, _data, _reply, 0)) {
                        // 远程调用未处理时只读取默认值，不做其他处理
                        int unused = defaultCode;
                    }
                    // 读取服务端返回的异常信息
                    _reply.readException();
                } finally {
                    // Recycled in finally so both pooled parcels are returned even when transact
                    // or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * 远程调用未处理时读取的默认值
         */
        public static final int defaultCode = 0;
    }
}

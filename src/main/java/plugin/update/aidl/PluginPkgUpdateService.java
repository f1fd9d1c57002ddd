/*
 * Declares a three-call Binder service and implements its receiving side. The calls query plugin
 * packages, send a package notification and report that an install has finished. Stub.onTransact
 * maps codes 1, 2 and 3 to queryPluginPkg, notifyPluginPkg and completeInstall, checks the
 * interface token, decodes the arguments and writes the reply. Parcelable arguments use a leading
 * 0/1 presence marker. Callback arguments arrive as binders and are turned into
 * PluginPkgNotificationCallback objects, so the implementation can report results through
 * onResult. Only queryPluginPkg returns data; the other two reply with just the no-exception
 * header.
 */
package plugin.update.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.zalmeren.pdk.update.plugin.data.LocalPluginPkgNotification;
import com.hihonor.zalmeren.pdk.update.plugin.data.LocalPluginPkgQueryRequest;
import com.hihonor.zalmeren.pdk.update.plugin.data.LocalPluginPkgQueryResponse;

/**
 * 插件包更新服务接口
 * 
 * 此接口定义了插件包更新服务的核心功能，包括插件包查询、通知和安装完成通知。
 * 通过AIDL机制实现服务端与客户端之间的跨进程通信。
 */
public interface PluginPkgUpdateService extends IInterface {

    /**
     * 查询插件包信息
     * 
     * 根据查询请求获取插件包信息
     *
     * @param request 插件包查询请求对象
     * @return 查询响应结果
     */
    LocalPluginPkgQueryResponse queryPluginPkg(LocalPluginPkgQueryRequest request);

    /**
     * 通知插件包相关事件
     *
     * @param notification 插件包通知对象
     * @param callback 通知结果回调，用于接收处理结果
     */
    void notifyPluginPkg(LocalPluginPkgNotification notification, PluginPkgNotificationCallback callback);

    /**
     * 通知插件包安装完成
     * 
     * 当插件包安装过程完成后，通过此方法通知服务进行后续处理
     *
     * @param callback 安装完成通知的回调函数，用于接收处理结果反馈
     */
    void completeInstall(PluginPkgNotificationCallback callback);

    /**
     * 存根类，用于在服务器端实现跨进程通信
     * 
     * 此类继承自Binder并实现了PluginPkgUpdateService接口，
     * 服务提供者需要继承此类并实现具体的业务逻辑
     */
    public abstract class Stub extends Binder implements PluginPkgUpdateService {

        /**
         * Returns the Stub itself, the Binder that receives every transaction dispatched by
         * onTransact.
         */
        @Override
        public final IBinder asBinder() {
            return this;
        }

        /**
         * Binder事务处理方法
         * 
         * 处理来自客户端的远程调用请求，根据不同的事务代码调用相应的接口方法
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
                // The descriptor written here is also the token that every case below enforces, so
                // callers must write exactly this string first.
                case 1598968902:
                    // INTERFACE_TRANSACTION 事务代码，返回接口描述符
                    reply.writeString("com.hihonor.zalmeren.pdk.update.plugin.IPluginPkgUpdateService");
                    return true;
                case 1:
                    // queryPluginPkg 方法的事务代码
                    data.enforceInterface("com.hihonor.zalmeren.pdk.update.plugin.IPluginPkgUpdateService");
                    // 从Parcel中读取查询请求对象
                    LocalPluginPkgQueryRequest request;
                    // A 0 marker yields a null request, which is passed straight to
                    // queryPluginPkg, so implementations must accept null.
                    if (data.readInt() != 0) {
                        request = LocalPluginPkgQueryRequest.CREATOR.createFromParcel(data);
                    } else {
                        request = null;
                    }
                    // 调用实际的查询方法
                    LocalPluginPkgQueryResponse response = queryPluginPkg(request);
                    // The exception header goes before the payload, so the caller reads it first
                    // and then the 0/1 marker and the response.
                    reply.writeNoException();
                    // 将查询结果写入Parcel
                    if (null != response) {
                        reply.writeInt(1);
                        // Written with flag 1, unlike the 0 the callback proxy uses for arguments,
                        // which marks this parcelable as a return value.
                        response.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 2:
                    // notifyPluginPkg 方法的事务代码
                    data.enforceInterface("com.hihonor.zalmeren.pdk.update.plugin.IPluginPkgUpdateService");

                    // 从Parcel中读取通知对象
                    LocalPluginPkgNotification notification;
                    if (data.readInt() != 0) {
                        notification = LocalPluginPkgNotification.CREATOR.createFromParcel(data);
                    } else {
                        notification = null;
                    }
                    // 从Binder读取回调对象
                    PluginPkgNotificationCallback notificationCallback;
                    // The callback travels as a binder reference rather than a parcelable, so the
                    // service can call back into the sender through it.
                    IBinder callbackBinder = data.readStrongBinder();
                    if (callbackBinder != null) {
                        // If this binder has the callback interface attached locally, that object
                        // is used directly. Otherwise calls go through a Proxy that transacts over
                        // the binder.
                        IInterface iInterface = callbackBinder.queryLocalInterface("com.hihonor.zalmeren.pdk.update.plugin.IPluginPkgNotificationCallback");
                        if (iInterface != null && iInterface instanceof PluginPkgNotificationCallback) {
                            notificationCallback = (PluginPkgNotificationCallback) iInterface;
                        } else {
                            notificationCallback = new PluginPkgNotificationCallback.Stub.Proxy(callbackBinder);
                        }
                    } else {
                        // A null binder yields a null callback, which notifyPluginPkg receives
                        // unchanged.
                        notificationCallback = null;
                    }
                    // 调用实际的通知方法
                    notifyPluginPkg(notification, notificationCallback);
                    reply.writeNoException();
                    return true;
                case 3:
                    // completeInstall 方法的事务代码
                    data.enforceInterface("com.hihonor.zalmeren.pdk.update.plugin.IPluginPkgUpdateService");
                    // 从Binder读取回调对象
                    PluginPkgNotificationCallback exactCallback;
                    // Decoded the same way as the callback in case 2; this transaction carries no
                    // other argument.
                    IBinder oBinder = data.readStrongBinder();
                    if (oBinder != null) {
                        IInterface iInterface = oBinder.queryLocalInterface("com.hihonor.zalmeren.pdk.update.plugin.IPluginPkgNotificationCallback");
                        if (iInterface != null && iInterface instanceof PluginPkgNotificationCallback) {
                            exactCallback = (PluginPkgNotificationCallback) iInterface;
                        } else {
                            exactCallback = new PluginPkgNotificationCallback.Stub.Proxy(oBinder);
                        }
                    } else {
                        exactCallback = null;
                    }
                    // 调用实际的安装完成通知方法
                    completeInstall(exactCallback);
                    // Only the exception header is written, so any result for the caller has to
                    // travel through the callback's onResult.
                    reply.writeNoException();
                    return true;
                default:
                    // Other codes go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}

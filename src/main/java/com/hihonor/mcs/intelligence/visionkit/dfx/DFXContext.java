/*
 * Keeps the identifiers that prefix each log line of this kit: a client id, class and api names,
 * whether the context was made by the SDK or by the service side, and a client and a service
 * thread id. getDFXLogHeader joins them into one string for DfxLogger. toBundle and fromBundle
 * carry only the id, names and client thread id across processes; when fromBundle finds nothing
 * usable it builds a service-side context from a fallback context instead. Parcelling carries the
 * same four fields, so isSourceBySdk and serviceThreadId come back at their defaults of true and
 * 0.
 */
package com.hihonor.mcs.intelligence.visionkit.dfx;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * DFXContext 是用于进行DFX埋点的App端上下文，该类的主要功能：
 * 1.存储App端DFX日志输出所需要的信息；
 * 2.提供 getDFXLogHeader 接口来获取整个DFX日志的前缀部分；
 * 3.提供 updateServiceThreadId 接口来更新服务端的线程号，服务端需调用该接口；
 */
public class DFXContext extends DfxBaseContext implements Parcelable {
    public static final String BUNDLE_KEY_DFX_CONTEXT = "bundle_key_dfx_context";

    private static final String TAG = "DFXContext";

    /**
     * Flag written into the header by getDFXLogHeader: "1" for an SDK-made context, "0" otherwise.
     */
    private static final String CLIENT = "1";

    private static final String SERVICE = "0";

    // 解析Bundle时对应Key
    private static final String BUNDLE_KEY_CLIENT_ID = "bundle_key_client_id_for_dfx";
    private static final String BUNDLE_KEY_API_NAME = "bundle_key_api_name_for_dfx";
    private static final String BUNDLE_KEY_CLASS_NAME = "bundle_key_class_name_for_dfx";
    private static final String BUNDLE_KEY_THREAD_ID = "bundle_key_thread_id_for_dfx";

    /**
     * 标识本条DFXContext是否是由SDK建立，默认为true
     */
    private boolean isSourceBySdk = true;

    /**
     * API调用方的线程ID，可通过sdkUpdateDFXContext更新为当前线程ID
     */
    private long clientThreadId;

    /**
     * 服务端的线程ID，默认0，通过updateServiceThreadId更新
     */
    private long serviceThreadId = 0;

    public DFXContext(String clientId) {
        super(clientId, null, null);
    }

    public DFXContext(String clientId, String className, String apiName) {
        super(clientId, className, apiName);
    }

    /**
     * Reads fields in the order writeToParcel writes them; the two flags not written stay at their
     * defaults.
     */
    private DFXContext(Parcel in) {
        clientId = in.readString();
        apiName = in.readString();
        className = in.readString();
        clientThreadId = in.readLong();
    }

    /**
     * 为服务端构造一个DFXContext，一般用于Bundle解包失败调用
     *
     * @param oldDfxContext DfxBaseContext
     * @return DFXContext
     */
    private static DFXContext createDfxContextForService(DfxBaseContext oldDfxContext) {
        DFXContext dfxContext;
        // Reuses the fallback client id when it is non-empty, otherwise makes a random UUID so the
        // header still has an id.
        if (oldDfxContext != null && oldDfxContext.getClientId() != null && !oldDfxContext.getClientId().isEmpty()) {
            dfxContext = new DFXContext(oldDfxContext.getClientId());
        } else {
            dfxContext = new DFXContext(UUID.randomUUID().toString());
        }
        // Marks the context as service-made so its header flag is "0".
        dfxContext.setIsSourceByApk();
        // Missing names become empty strings rather than null, so the header shows no "null" text
        // for them.
        dfxContext.setServiceClassName(oldDfxContext == null || oldDfxContext.getClassName() == null ? ""
                : oldDfxContext.getClassName());
        dfxContext.setServiceApiName(oldDfxContext == null || oldDfxContext.getApiName() == null ? ""
                : oldDfxContext.getApiName());
        // The current thread id goes into clientThreadId, the same field the client side fills,
        // while serviceThreadId stays 0.
        dfxContext.setThreadId(Thread.currentThread().getId());
        return dfxContext;
    }

    /**
     * 从Bundle中获取DFXContext
     *
     * @param bundle     携带DFXContext的Bundle，一般是调用方建立之后传过来的
     * @param oldContext 构造的dfxContext优先级低于bundle
     * @return 返回从bundle解析出的DFXContext，如果解析失败的话，则返回为维护的默认DFXContext
     */
    public static DFXContext fromBundle(Bundle bundle, DfxBaseContext oldContext) {
        if (bundle == null) {
            return createDfxContextForService(oldContext);
        }
        // The context is expected as a nested Bundle under BUNDLE_KEY_DFX_CONTEXT, in the shape
        // toBundle produces.
        Bundle dfxContextBundle = bundle.getParcelable(BUNDLE_KEY_DFX_CONTEXT);
        if (dfxContextBundle == null) {
            return createDfxContextForService(oldContext);
        } else {
            String clientId = dfxContextBundle.getString(BUNDLE_KEY_CLIENT_ID);
            // An empty or missing client id counts as a failed parse and falls back as a missing
            // bundle does.
            if (clientId == null || clientId.isEmpty()) {
                return createDfxContextForService(oldContext);
            }
            // Contexts built here keep isSourceBySdk true, unlike those from the fallback path.
            DFXContext dfxContext = new DFXContext(clientId);
            dfxContext.setServiceApiName(dfxContextBundle.getString(BUNDLE_KEY_API_NAME));
            dfxContext.setServiceClassName(dfxContextBundle.getString(BUNDLE_KEY_CLASS_NAME));
            dfxContext.setThreadId(dfxContextBundle.getLong(BUNDLE_KEY_THREAD_ID));
            return dfxContext;
        }
    }

    private void setIsSourceByApk() {
        this.isSourceBySdk = false;
    }

    private void setServiceApiName(String apiName) {
        this.apiName = apiName;
    }

    private void setServiceClassName(String className) {
        this.className = className;
    }

    private void setThreadId(long threadId) {
        this.clientThreadId = threadId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Example: client id "abc", SDK-made, class "Ocr", client thread 12, service thread 0 and api
     * "run" give "abc-1_Ocr_12-0_run"; null names appear as "null".
     */
    protected String getDFXLogHeader() {
        String flag = isSourceBySdk ? CLIENT : SERVICE;
        StringBuilder dfxLogHeader = new StringBuilder();
        dfxLogHeader.append(clientId)
                .append("-")
                .append(flag)
                .append("_")
                .append(className)
                .append("_")
                .append(clientThreadId)
                .append("-")
                .append(serviceThreadId)
                .append("_")
                .append(apiName);
        return dfxLogHeader.toString();
    }

    /**
     * SDK调用BaseSDK的接口更新DFXContext
     *
     * @param className 更新className
     * @param apiName   更新API name
     */
    public void sdkUpdateDFXContext(String className, String apiName) {
        // 跨线程时，更新调用方的线程id
        this.clientThreadId = Thread.currentThread().getId();
        this.className = className;
        this.apiName = apiName;
    }

    /**
     * 将DFXContext转为Bundle对象，用于跨进程传递
     *
     * @return 返回Bundle对象
     */
    public Bundle toBundle() {
        // Records neither the service thread id nor the source flag, so fromBundle on the
        // receiving side cannot restore them.
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_CLIENT_ID, clientId);
        bundle.putString(BUNDLE_KEY_API_NAME, apiName);
        bundle.putString(BUNDLE_KEY_CLASS_NAME, className);
        bundle.putLong(BUNDLE_KEY_THREAD_ID, clientThreadId);
        return bundle;
    }

    /**
     * 更新服务端的调用线程id（服务端跨线程时，需要主动调用此方法进行更新）
     */
    protected void updateServiceThreadId() {
        // Records the thread running now, so it must be called on the thread that will log.
        this.serviceThreadId = Thread.currentThread().getId();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clientId);
        dest.writeString(apiName);
        dest.writeString(className);
        dest.writeLong(clientThreadId);
    }

    public static final Creator<DFXContext> CREATOR = new Creator<DFXContext>() {
        @Override
        public DFXContext createFromParcel(Parcel in) {
            return new DFXContext(in);
        }

        @Override
        public DFXContext[] newArray(int size) {
            return new DFXContext[size];
        }
    };
}

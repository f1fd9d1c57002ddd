/*
 * Wraps one static HnMaterialManager so that callers use the SDK's own callback and info types
 * instead of the media-material library's. init must run first, because it stores the manager, and
 * every other method checks for it. Until it is set, each of those methods logs and returns -1,
 * null or nothing, and never invokes the caller's callback. Each asynchronous call passes an
 * anonymous adapter that logs the result code and forwards it to the caller's callback. Query
 * results are filtered to the SDK subclasses by instanceof, so elements of any other type are
 * dropped before the caller sees them.
 */
package com.hihonor.osoperationsdk;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.hihonor.mediamaterial.CategoryQueryCallback;
import com.hihonor.mediamaterial.ForceUpdateCallback;
import com.hihonor.mediamaterial.HnMaterialManager;
import com.hihonor.mediamaterial.HnMaterialServiceListener;
import com.hihonor.mediamaterial.MaterialBasic;
import com.hihonor.mediamaterial.MaterialDownloadCallback;
import com.hihonor.mediamaterial.MaterialEventListener;
import com.hihonor.mediamaterial.MaterialQueryCallback;
import com.hihonor.mediamaterial.MaterialRequestInfo;
import com.hihonor.mediamaterial.MultiCategoryInfo;
import com.hihonor.osoperationsdk.common.LogUtils;
import com.hihonor.osoperationsdk.info.OsMaterialBasicV2;
import com.hihonor.osoperationsdk.info.OsMaterialRequestInfo;
import com.hihonor.osoperationsdk.info.OsMultiCategoryInfo;
import com.hihonor.osoperationsdk.listener.OsCategoryQueryCallback;
import com.hihonor.osoperationsdk.listener.OsForceUpdateCallback;
import com.hihonor.osoperationsdk.listener.OsMaterServiceListener;
import com.hihonor.osoperationsdk.listener.OsMaterialDownloadCallback;
import com.hihonor.osoperationsdk.listener.OsMaterialEventListener;
import com.hihonor.osoperationsdk.listener.OsMaterialQueryCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作系统页签资源管理对外接口类（基于媒体管理接口适配）
 *
 */
public class OsMaterialManage {
    /**
     * 操作系统资源默认类型
     */
    public static final int MATERIAL_DEFAULT_TYPE = 0x135;
    private static final String TAG = "OsMaterialManage";
    /**
     * Assigned only in init, from HnMaterialManager.init, and shared by every static method. It
     * stays null until init has run, and the null guards in the other methods test exactly that.
     */
    private static HnMaterialManager mHnMaterialManage = null;
    /**
     * Keeps the wrapper handed to register so that unregister can pass the same object back. Each
     * register call unregisters the previous wrapper before replacing it, so at most one wrapper
     * is registered through this class.
     */
    private static MaterialEventListener mMaterialEventListener;

    /**
     * 取消正在下载的请求
     *
     * @param uriStr 文件路径
     * @return 操作结果，管理器未初始化时返回 -1
     */
    public static int cancelDownload(String uriStr) {
        LogUtils.i(TAG, "cancelDownload start");
        // Without init the request never reaches the manager, and -1 is returned in place of the
        // manager's own result.
        if (mHnMaterialManage == null) {
            LogUtils.e(TAG, "cancelDownload mHnMaterialManage is null");
            return -1;
        }

        // The manager's return value is passed back unchanged.
        return mHnMaterialManage.cancelDownload(uriStr);
    }

    /**
     * SDK去初始化，所有资源将被释放
     *
     */
    public static void deInit() {
        LogUtils.i(TAG, "deInit start");
        if (mHnMaterialManage == null) {
            LogUtils.e(TAG, "deInit mHnMaterialManage is null");
            return;
        }

        // Only the manager's own deInit runs here; mHnMaterialManage and mMaterialEventListener
        // keep their values afterwards.
        mHnMaterialManage.deInit();
    }

    /**
     * 下载素材指定到路径
     *
     * @param type     类型
     * @param mediaId  资源id
     * @param filePath 资源url
     * @param callback 资源下载回调
     */
    public static void downloadMaterialResource(int type, String mediaId, String filePath, final OsMaterialDownloadCallback callback) {
        LogUtils.i(TAG, "downloadMaterialResource start");
        // When the manager is missing, the caller's callback is never invoked, so a caller waiting
        // on onResult or onFailure gets no answer at all.
        if (mHnMaterialManage == null) {
            LogUtils.e(TAG, "downloadMaterialResource mHnMaterialManage is null");
            return;
        }
        // The adapter forwards all three events. It logs the code on failure and on result, but
        // not on each progress step.
        mHnMaterialManage.downloadMaterialResource(type, mediaId, filePath, new MaterialDownloadCallback() {
            @Override
            public void onFailure(int code, String msg) {
                LogUtils.e(TAG, "downloadMaterialResource onFailure code:" + code);
                // callback is used without a null check, so a null callback passed in fails only
                // when the manager reports back.
                callback.onFailure(code, msg);
            }

            @Override
            public void onProcess(int progress) {
                callback.onProcess(progress);
            }

            @Override
            public void onResult(int code, String msg, Uri uri) {
                LogUtils.i(TAG, "downloadMaterialResource onResult code:" + code);
                callback.onResult(code, msg, uri);
            }
        });
    }

    /**
     * 下载素材到指定的uri和fd
     *
     * @param type     类型
     * @param mediaId  资源id
     * @param filePath 资源url
     * @param fd       用于描述下载的媒体资源的文件描述符，由调用方创建和管理
     * @param callback 资源下载回调
     */
    public static void downloadMaterialResourceToCustomPathByType(int type, String mediaId, String filePath, ParcelFileDescriptor fd, final OsMaterialDownloadCallback callback) {
        LogUtils.i(TAG, "downloadMaterialResourceToCustomPathByType start");
        // Same flow as downloadMaterialResource, except that the manager writes into fd; this
        // method neither opens nor closes the descriptor.
        if (mHnMaterialManage == null) {
            LogUtils.e(TAG, "downloadMaterialResourceToCustomPathByType mHnMaterialManage is null");
            return;
        }
        // The events are forwarded exactly as in downloadMaterialResource, with the same logging
        // of failure and result codes.
        mHnMaterialManage.downloadMaterialResourceToCustomPathByType(type, mediaId, filePath, fd, new MaterialDownloadCallback() {
            @Override
            public void onFailure(int code, String msg) {
                LogUtils.e(TAG, "downloadMaterialResourceToCustomPathByType onFailure code:" + code);
                callback.onFailure(code, msg);
            }

            @Override
            public void onProcess(int progress) {
                callback.onProcess(progress);
            }

            @Override
            public void onResult(int code, String msg, Uri uri) {
                LogUtils.i(TAG, "downloadMaterialResourceToCustomPathByType onResult code:" + code);
                callback.onResult(code, msg, uri);
            }
        });
    }

    /**
     * 刷新媒体资源
     *
     * @param materialType 类型
     * @param callback     回调
     */
    public static void forceUpdateMaterials(int materialType, final OsForceUpdateCallback callback) {
        LogUtils.i(TAG, "forceUpdateMaterials start");
        if (mHnMaterialManage == null) {
            LogUtils.e(TAG, "forceUpdateMaterials mHnMaterialManage is null");
            return;
        }
        // Only the result code is forwarded, and nothing is logged when the refresh completes.
        mHnMaterialManage.forceUpdateMaterials(materialType, new ForceUpdateCallback() {
            @Override
            public void onResult(int code) {
                callback.onResult(code);
            }
        });
    }

    /**
     * 获取作为用户凭证的临时URI的访问权限
     *
     * @param uriList uri列表
     * @return 返回操作结果
     */
    public static List<String> getUrisPermission(List<String> uriList) {
        LogUtils.i(TAG, "getUrisPermission start");
        // Returns null rather than an empty list when init has not run, so callers must check for
        // null.
        if (mHnMaterialManage == null) {
            LogUtils.e(TAG, "getUrisPermission mHnMaterialManage is null");
            return null;
        }
        // The list from the manager is returned as it is.
        return mHnMaterialManage.getUrisPermission(uriList);
    }

    /**
     * 素材初始化
     *
     * @param context  应用上下文
     * @param listener 连接监听类
     */
    public static void init(Context context, final OsMaterServiceListener listener) {
        LogUtils.i(TAG, "init start");
        // Replaces any manager stored by an earlier init call. Neither context nor listener is
        // checked for null here, and listener is used only when the service connects or
        // disconnects.
        mHnMaterialManage = HnMaterialManager.init(context, new HnMaterialServiceListener() {
            @Override
            public void onServiceConnected() {
                // The caller is notified before the log line is written.
                listener.onServiceConnected();
                LogUtils.i(TAG, "service connected");
            }

            @Override
            public void onServiceDisconnected() {
                listener.onServiceDisconnected();
                LogUtils.i(TAG, "service disconnected");
            }
        });

    }

    /**
     * 查询资源分类
     *
     * @param type     资源类型
     * @param callback 回调
     */
    public static void queryCategories(int type, final OsCategoryQueryCallback callback) {
        LogUtils.i(TAG, "queryCategories start");
        if (mHnMaterialManage == null) {
            LogUtils.e(TAG, "queryCategories mHnMaterialManage is null");
            return;
        }

        mHnMaterialManage.queryCategories(type, new CategoryQueryCallback() {
            @Override
            public void onResult(int code, List<MultiCategoryInfo> categories) {
                LogUtils.i(TAG, "queryCategories onResult code:" + code);
                // Only elements that are OsMultiCategoryInfo instances are kept. For example,
                // three categories of which one is that subclass reach the caller as a one-element
                // list. categories is iterated without a null check.
                ArrayList<OsMultiCategoryInfo> list = new ArrayList<>();
                for (MultiCategoryInfo info : categories) {
                    if (info instanceof OsMultiCategoryInfo) {
                        list.add((OsMultiCategoryInfo) info);
                    }
                }
                // The callback gets a newly built list, empty when nothing matched, together with
                // the manager's code unchanged.
                callback.onResult(code, list);
            }
        });
    }

    /**
     * 获取媒体资源基本信息
     *
     * @param type     类型
     * @param mediaIds 资源id列表
     * @param callback 回调报告
     */
    public static void queryMaterialDetails(int type, List<String> mediaIds, final OsMaterialQueryCallback callback) {
        LogUtils.i(TAG, "queryMaterialDetails start");
        if (mHnMaterialManage == null) {
            LogUtils.e(TAG, "queryMaterialDetails mHnMaterialManage is null");
            return;
        }
        mHnMaterialManage.queryMaterialDetails(type, mediaIds, new MaterialQueryCallback() {
            @Override
            public void onResult(int code, List<? extends MaterialBasic> materialBasic, int cursor) {
                LogUtils.i(TAG, "queryMaterialDetails onResult code:" + code);
                ArrayList<OsMaterialBasicV2> list = new ArrayList<>();
                // A null result list becomes an empty one, so the caller receives a list here
                // instead of null. cursor is passed through untouched for paging.
                if (materialBasic != null) {
                    for (MaterialBasic material : materialBasic) {
                        if (material instanceof OsMaterialBasicV2) {
                            list.add((OsMaterialBasicV2) material);
                        }
                    }
                }
                callback.onResult(code, list, cursor);
            }
        });
    }

    /**
     * 获取媒体资源的列表以及media的基本参数
     *
     * @param request  请求
     * @param callback 回调
     */
    public static void queryMaterials(OsMaterialRequestInfo request, final OsMaterialQueryCallback callback) {
        LogUtils.i(TAG, "queryMaterials start");
        if (mHnMaterialManage == null) {
            LogUtils.e(TAG, "queryMaterials mHnMaterialManage is null");
            return;
        }

        // The SDK request is copied field by field into the library's request type. Only type,
        // categories, page size and cursor are carried over.
        MaterialRequestInfo materialRequest = new MaterialRequestInfo();
        materialRequest.setType(request.getType());
        materialRequest.setCategories(request.getCategories());
        materialRequest.setPageSize(request.getPageSize());
        materialRequest.setCursor(request.getCursor());
        mHnMaterialManage.queryMaterials(materialRequest, new MaterialQueryCallback() {
            @Override
            public void onResult(int code, List<? extends MaterialBasic> materialBasic, int cursor) {
                LogUtils.i(TAG, "queryMaterials onResult code:" + code);
                ArrayList<OsMaterialBasicV2> list = new ArrayList<>();
                // The emptiness check also protects the get(0) call, which serves only to log the
                // first element.
                if (materialBasic != null && !materialBasic.isEmpty()) {
                    LogUtils.i(TAG, "queryMaterials onResult materialBasic:" + materialBasic.get(0).toString());
                    for (MaterialBasic material : materialBasic) {
                        if (material instanceof OsMaterialBasicV2) {
                            list.add((OsMaterialBasicV2) material);
                        }
                    }
                }
                callback.onResult(code, list, cursor);
            }
        });
    }

    /**
     * 注册素材变化监听
     *
     * @param listener 监听器
     * @return 注册结果，管理器未初始化时返回 -1
     */
    public static int registerMaterialEventListener(final OsMaterialEventListener listener) {
        LogUtils.i(TAG, "registerMaterialEventListener start");
        if (mHnMaterialManage == null) {
            LogUtils.e(TAG, "registerMaterialEventListener mHnMaterialManage is null");
            return -1;
        }

        // The result of this unregister call is ignored; only the new registration's result is
        // returned.
        if (mMaterialEventListener != null) {
            mHnMaterialManage.unregisterMaterialEventListener(mMaterialEventListener);
        }
        // The new wrapper is stored before registering. Even if registration returns a failure
        // code, a later unregister passes this object.
        mMaterialEventListener = new MaterialEventListener() {
            @Override
            public void onMaterialListCompleted(int type) {
                listener.onMaterialListCompleted(type);
            }

            @Override
            public void onMaterialListUpdate(int materialType) {
                // Only the list-update event is logged; the other two events are forwarded
                // silently.
                LogUtils.i(TAG, "onMaterialListUpdate");
                listener.onMaterialListUpdate(materialType);
            }

            @Override
            public void onMaterialRegionChanged() {
                listener.onMaterialRegionChanged();
            }
        };
        return mHnMaterialManage.registerMaterialEventListener(mMaterialEventListener);
    }

    /**
     * 注销素材变化监听
     *
     * @return 注销结果
     */
    public static int unregisterMaterialEventListener() {
        LogUtils.i(TAG, "unregisterMaterialEventListener start");
        // Also returns -1 when no listener was ever registered through this class.
        if (mHnMaterialManage == null || mMaterialEventListener == null) {
            LogUtils.e(TAG, "unregisterMaterialEventListener mHnMaterialManage or mMaterialEventListener is null");
            return -1;
        }
        // The field is not cleared after unregistering. A second call therefore passes the same
        // wrapper again, and the next register call unregisters it once more.
        return mHnMaterialManage.unregisterMaterialEventListener(mMaterialEventListener);
    }

    /**
     * 获取特定包名的媒体资源的列表以及media的基本参数
     *
     * @param request  请求
     * @param callback 回调
     */
    public static void queryMaterials(OsMaterialRequestInfo request, String pkgName, final OsMaterialQueryCallback callback) {
        LogUtils.i(TAG, "queryMaterials start");
        if (mHnMaterialManage == null) {
            LogUtils.e(TAG, "queryMaterials mHnMaterialManage is null");
            return;
        }
        // The request is copied the same way as in the two-argument overload, and pkgName is
        // passed straight to the manager.
        MaterialRequestInfo materialRequest = new MaterialRequestInfo();
        materialRequest.setType(request.getType());
        materialRequest.setCategories(request.getCategories());
        materialRequest.setPageSize(request.getPageSize());
        materialRequest.setCursor(request.getCursor());
        mHnMaterialManage.queryMaterials(materialRequest, pkgName, new MaterialQueryCallback() {
            @Override
            public void onResult(int code, List<? extends MaterialBasic> materialBasic, int cursor) {
                LogUtils.i(TAG, "queryMaterials onResult code:" + code);
                ArrayList<OsMaterialBasicV2> list = new ArrayList<>();
                // A null list becomes empty as in queryMaterialDetails, and no element is logged
                // on this path.
                if (materialBasic != null) {
                    for (MaterialBasic material : materialBasic) {
                        if (material instanceof OsMaterialBasicV2) {
                            list.add((OsMaterialBasicV2) material);
                        }
                    }
                }
                callback.onResult(code, list, cursor);
            }
        });
    }
}

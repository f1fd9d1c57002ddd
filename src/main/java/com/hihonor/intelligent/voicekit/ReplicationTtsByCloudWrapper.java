/*
 * Manages a user's cloud voice-replication TTS entries along two routes. Delete and rename
 * authenticate with PKI and then send a request to a ReplicationTtsByCloudImpl, whose headers
 * carry both the PKI token and the caller's own uid, app id and access token. Query and upgrade go
 * through one ReplicationTtsByKitImpl held in static fields and shared by every instance. The
 * first call creates and initializes it, later calls reuse it while sKitInited is true, and a kit
 * error drops it so the next call starts over. Most errors come back as code 2 for service or kit
 * failures, 3 for token failures, 5 for missing arguments and 12 when an upgrade is needed.
 */
package com.hihonor.intelligent.voicekit;

import app.eventdata.AppUtils;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.entity.DeleteReplicationTtsRequest;
import com.hihonor.intelligent.entity.QueryReplicationTtsListRequest;
import com.hihonor.intelligent.entity.QueryReplicationTtsListResponse;
import com.hihonor.intelligent.entity.RenameReplicationTtsRequest;
import com.hihonor.intelligent.entity.UpgradeReplicationTtsRequest;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.ReplicationTtsByCloud;
import com.hihonor.intelligent.tts.impl.ReplicationTtsByCloudImpl;
import com.hihonor.intelligent.tts.impl.ReplicationTtsByKitImpl;
import com.hihonor.intelligent.tts.request.ModifyReplicationTtsRequest;
import com.hihonor.intelligent.tts.request.QueryCloudReplicationTtsListRequest;
import com.hihonor.intelligent.tts.result.DeleteReplicationTtsResponse;
import com.hihonor.intelligent.tts.result.QueryCloudReplicationTtsListResponse;
import com.hihonor.intelligent.tts.result.RenameReplicationTtsResponse;
import com.hihonor.intelligent.tts.result.UpgradeReplicationTtsResponse;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.CommonUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voiceengine.impl.LocalCapabilityChecker;
import com.hihonor.intelligent.voiceengine.result.LocalStatuInfo;
import com.hihonor.voicekit.replicationtts.interfaces.InitListener;

import java.util.Locale;
import java.util.Map;

/**
 * ReplicationTtsByCloudApi
 */
public class ReplicationTtsByCloudWrapper implements ReplicationTtsByCloud {
    private static final String TAG = "ReplicationTtsByCloudWrapper";

    private static final String X_TOKEN = "x-token";

    private static final String BEARER = "Bearer ";

    /**
     * Replaced by a new instance for each cloud request; the auth callback in toQuery also writes
     * it.
     */
    private ReplicationTtsByCloudImpl replicationTtsByCloudImpl;

    private final VoiceKitConfig sdkConfig;

    /**
     * Instance-wide tag remembered between delete and rename calls; a call with a null Bundle
     * reuses the tag left by the previous call on this object.
     */
    private String businessTag;

    // Shared kit connection; dropped on any error so the next call creates and initializes it again
    private static ReplicationTtsByKitImpl sKitImpl;

    /**
     * True once init has succeeded on the current sKitImpl. Dropping the kit leaves the flag
     * unchanged, so it is reset to false wherever a new kit is created. It is read and written
     * only under the class lock.
     */
    private static boolean sKitInited = false;

    public ReplicationTtsByCloudWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }

    /**
     * Sends the delete with two tokens: x-token from PKI authentication and x-authorization from
     * the caller's request, plus x-auth-mode set to dualTokenMode, which rename does not set. The
     * tag arrives as a parameter captured before authentication, so a later call that changes
     * businessTag does not affect this request.
     */
    private void deleteWithAuth(DeleteReplicationTtsRequest deleteRequest, String tag,
        EventListener eventListener, IntelligentAccessAuthResp resp) {
        if (resp.getCode() == 0) {
            Map headers = resp.getRequestHeaders();
            headers.put(X_TOKEN, BEARER + resp.getAccessToken());
            RequestParams headerParams = new RequestParams();
            headerParams.setEndpoint(this.sdkConfig.getEndpoint());
            if (!TextUtils.isEmpty(tag)) {
                headers.put("x-business-tag", tag);
            }
            headers.put("x-uid", deleteRequest.getUid());
            headers.put("x-app-id", deleteRequest.getAppId());
            headers.put("x-authorization", BEARER + deleteRequest.getAccessToken());
            headers.put("x-auth-mode","dualTokenMode");
            headerParams.setHeaders(headers);
            this.replicationTtsByCloudImpl = new ReplicationTtsByCloudImpl(headerParams);
            // The entry is identified in the body by person code and hosting mode only; the uid,
            // app id and caller token travel in the headers.
            this.replicationTtsByCloudImpl.deleteReplicationTts(
                new com.hihonor.intelligent.tts.request.DeleteReplicationTtsRequest(deleteRequest.getPersonCode(),
                deleteRequest.getHostingMode()), new EventListener<DeleteReplicationTtsResponse>() {
                /**
                 * error
                 *
                 * @param code code
                 * @param msg msg
                 */
                @Override
                public void onError(int code, String msg) {
                    LogUtil.error("ReplicationTtsByCloudWrapper", "deleteReplicationTts error code:" + code + " msg:" + msg);
                    // The service's error code is only logged; the caller receives 2 with the
                    // service's message.
                    eventListener.onError(2, msg);
                }

                /**
                 * event
                 */
                @Override
                public void onEvent(DeleteReplicationTtsResponse data) {
                    LogUtil.debug("ReplicationTtsByCloudWrapper", "deleteReplicationTts result : " + new Gson().toJson(data));
                    eventListener.onEvent(data);
                }
            });
            return;
        }
        onAuthError(resp, eventListener);
    }

    /**
     * Sends the same headers as delete except x-auth-mode; the new voice name and person code go
     * in a ModifyReplicationTtsRequest.
     */
    private void renameWithAuth(RenameReplicationTtsRequest renameRequest, String tag,
        EventListener eventListener, IntelligentAccessAuthResp resp) {
        if (resp.getCode() == 0) {
            Map headers = resp.getRequestHeaders();
            headers.put(X_TOKEN, BEARER + resp.getAccessToken());
            RequestParams params = new RequestParams();
            params.setEndpoint(this.sdkConfig.getEndpoint());
            if (!TextUtils.isEmpty(tag)) {
                headers.put("x-business-tag", tag);
            }
            headers.put("x-uid", renameRequest.getUid());
            headers.put("x-app-id", renameRequest.getAppId());
            headers.put("x-authorization", BEARER + renameRequest.getAccessToken());
            params.setHeaders(headers);
            this.replicationTtsByCloudImpl = new ReplicationTtsByCloudImpl(params);
            this.replicationTtsByCloudImpl.modifyReplicationTts(new ModifyReplicationTtsRequest(renameRequest.getPersonCode(),
                renameRequest.getNewVoiceName()), new EventListener<RenameReplicationTtsResponse>() {
                /**
                 * error
                 *
                 * @param code code
                 * @param msg msg
                 */
                @Override
                public void onError(int code, String msg) {
                    LogUtil.error("ReplicationTtsByCloudWrapper", "modifyReplicationTts error code:" + code + " msg:" + msg);
                    eventListener.onError(2, msg);
                }

                /**
                 * event
                 */
                @Override
                public void onEvent(RenameReplicationTtsResponse executeResult) {
                    LogUtil.debug("ReplicationTtsByCloudWrapper", "modifyReplicationTts result : " + new Gson().toJson(executeResult));
                    eventListener.onEvent(executeResult);
                }
            });
            return;
        }
        onAuthError(resp, eventListener);
    }

    private void onAuthError(IntelligentAccessAuthResp resp, EventListener eventListener) {
        String msg = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
        LogUtil.error("ReplicationTtsByCloudWrapper", msg);
        eventListener.onError(3, msg);
    }

    /**
     * Second stage of a query, run once the kit is initialized. It reads the current shared kit,
     * asks it whether an upgrade is needed and, if not, authenticates and fetches the list from
     * the cloud. The callbacks clear sKitImpl only while it still refers to this kit, so a late
     * failure of an old kit does not discard a newer one created meanwhile.
     */
    private void toQuery(QueryReplicationTtsListRequest request, Bundle params,
        EventListener<QueryReplicationTtsListResponse> eventListener) {
        ReplicationTtsByKitImpl kit = sKitImpl;
        try {
            // Written into the caller's Bundle before the null check, so the Bundle is changed
            // even when the call fails with kit not ready.
            params.putString("businessTag", request.getBusinessTag());
            // Can be null when another call's failure dropped the kit between init and this point.
            if (kit == null) {
                eventListener.onError(2, "kit not ready");
                return;
            }
            kit.checkUpgradeIsOrNot(params, new InitListener() {
                @Override
                public void onError(int code, String msg) {
                    LogUtil.error(TAG, "toQuery checkUpgrade error:" + msg);
                    synchronized (ReplicationTtsByCloudWrapper.class) {
                        if (sKitImpl == kit) {
                            sKitImpl = null;
                        }
                    }
                    // Kit code 1 becomes 12, the code queryReplicationTtsList also uses when local
                    // support is missing; every other code becomes 2.
                    if (code == 1) {
                        eventListener.onError(12, msg);
                    } else {
                        eventListener.onError(2, msg);
                    }
                }

                @Override
                public void onSuccess() {
                   // Fetches a fresh PKI token for the list request; a failed token is reported as
                   // code 3 with the response description as the message.
                   AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), resp -> {
                        if (resp.getCode() != 0) {
                            eventListener.onError(3, resp.getDesc());
                            return;
                        }
                        Map headers = resp.getRequestHeaders();
                        headers.put(X_TOKEN, BEARER + resp.getAccessToken());
                        // Always sent, since queryReplicationTtsList refuses the call earlier when
                        // the business tag is reported null or empty.
                        headers.put("x-business-tag", request.getBusinessTag());
                        headers.put("x-uid", request.getUid());
                        headers.put("x-app-id", request.getAppId());
                        headers.put("x-authorization", BEARER + request.getAccessToken());
                        RequestParams params = new RequestParams();
                        params.setEndpoint(sdkConfig.getEndpoint());
                        params.setHeaders(headers);
                        replicationTtsByCloudImpl = new ReplicationTtsByCloudImpl(params);
                        // The list request itself carries no fields; the user is identified only
                        // by the headers.
                        replicationTtsByCloudImpl.queryReplicationTtsList(new QueryCloudReplicationTtsListRequest(),
                                new EventListener<QueryCloudReplicationTtsListResponse>() {
                                    /**
                                     * error
                                     *
                                     * @param code code
                                     * @param msg msg
                                     */
                                    @Override
                                    public void onError(int code, String msg) {
                                        LogUtil.error(TAG, "QueryCloudReplicationTtsListResponse error code:" + code + " msg:" + msg);
                                        eventListener.onError(2, msg);
                                    }

                                    /**
                                     * event
                                     */
                                    @Override
                                    public void onEvent(QueryCloudReplicationTtsListResponse data) {
                                        // Copies the code, message and result list from the cloud
                                        // response into the caller's response type.
                                        QueryReplicationTtsListResponse response = new QueryReplicationTtsListResponse();
                                        response.setCode(data.getCode());
                                        response.setMessage(data.getMessage());
                                        response.setReplicationTtsList(data.getResult());
                                        eventListener.onEvent(response);
                                    }
                                });
                    });

                }
            });
        } catch (RemoteException e) {
            synchronized (ReplicationTtsByCloudWrapper.class) {
                if (sKitImpl == kit) {
                    sKitImpl = null;
                }
            }
            eventListener.onError(2, "RemoteException");
            LogUtil.error(TAG, "toQuery RemoteException error:" + e.getMessage());
        }
    }

    /**
     * Second stage of an upgrade; it copies the caller's token, app id and uid into the kit's own
     * request type and asks the kit to perform the upgrade.
     */
    private void toUpgrade(UpgradeReplicationTtsRequest request, Bundle params,
                           EventListener<UpgradeReplicationTtsResponse> eventListener) {
        ReplicationTtsByKitImpl kit = sKitImpl;
        try {
            params.putString("businessTag", request.getBusinessTag());
            com.hihonor.voicekit.replicationtts.request.UpgradeReplicationTtsRequest ukRequest =
                new com.hihonor.voicekit.replicationtts.request.UpgradeReplicationTtsRequest();
            ukRequest.setAccessToken(request.getAccessToken());
            ukRequest.setAppId(request.getAppId());
            ukRequest.setUid(request.getUid());
            if (kit == null) {
                eventListener.onError(2, "kit not ready");
                return;
            }
            kit.upgradeReplicationTts(params, ukRequest, new InitListener() {
                @Override
                public void onError(int code, String msg) {
                    LogUtil.error(TAG, "toUpgrade upgrade error code:" + code + " msg:" + msg);
                    synchronized (ReplicationTtsByCloudWrapper.class) {
                        if (sKitImpl == kit) {
                            sKitImpl = null;
                        }
                    }
                    // Unlike toQuery, this passes the kit's error code through unchanged.
                    eventListener.onError(code, msg);
                }

                @Override
                public void onSuccess() {
                    // The kit reports success without data, so a response with code "0" and
                    // message "success" is built here.
                    UpgradeReplicationTtsResponse executeResult = new UpgradeReplicationTtsResponse();
                    executeResult.setCode("0");
                    executeResult.setMessage("success");
                    eventListener.onEvent(executeResult);
                }
            });
        } catch (RemoteException e) {
            synchronized (ReplicationTtsByCloudWrapper.class) {
                if (sKitImpl == kit) {
                    sKitImpl = null;
                }
            }
            eventListener.onError(2, e.getMessage());
        }
    }

    /**
     * deleteReplicationTts
     *
     * @param deleteReplicationTtsRequest deleteReplicationTtsRequest
     * @param bundle bundle
     * @param eventListener listener
     */
    @Override
    public void deleteReplicationTts(DeleteReplicationTtsRequest deleteReplicationTtsRequest, Bundle bundle,
                                     EventListener<DeleteReplicationTtsResponse> eventListener) {
        // A null request or listener ends with a NullPointerException from throw null, whereas
        // query and upgrade report code 5 instead.
        if (eventListener == null || deleteReplicationTtsRequest == null) {
            LogUtil.error("ReplicationTtsByCloudWrapper", "deleteReplicationTts error,request illegal");
            throw null;
        } else {
            if (bundle != null) {
                businessTag = bundle.getString("businessTag", "");
            }
            // Copied to a local so that the auth callback uses this call's tag even if a later
            // call overwrites the field.
            String tag = businessTag;
            AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(),
                resp -> deleteWithAuth(deleteReplicationTtsRequest, tag, eventListener, resp));
        }
    }

    /**
     * queryReplicationTtsList
     *  @param request request
     * @param bundle bundle
     * @param eventListener listener
     */
    @Override
    public void queryReplicationTtsList(QueryReplicationTtsListRequest request, Bundle bundle,
            EventListener<QueryReplicationTtsListResponse> eventListener) {
        // With a null listener there is nowhere to report the error, so the call just returns.
        if (request == null || eventListener == null) {
            if (eventListener != null) {
                eventListener.onError(5,"param null");
            }
            return;
        }
        // Uid, app id, access token and business tag are all required; the business tag is also
        // passed as packageName to kit init.
        if (AppUtils.isNullOrEmpty(request.getUid()) || AppUtils.isNullOrEmpty(request.getAppId())
                || AppUtils.isNullOrEmpty(request.getAccessToken())
                || AppUtils.isNullOrEmpty(request.getBusinessTag())) {
            eventListener.onError(5,"param missing");
            return;
        }
        // Checks the device's local replication_tts capability before touching the kit: no status
        // gives code 2, and unsupported gives 12.
        LocalStatuInfo localStatuInfo = LocalCapabilityChecker
                .getCurLocalCapabilityStatus("replication_tts");
        if (localStatuInfo == null) {
            eventListener.onError(2,"get version error");
            return;
        } else if (!localStatuInfo.isSupported()) {
            eventListener.onError(12,"need upgrade");
            return;
        }

        // The class lock makes creating the shared kit and choosing between init and a direct
        // query a single step across instances and threads.
        synchronized (ReplicationTtsByCloudWrapper.class) {
            if (sKitImpl == null) {
                Log.i(TAG, "init sKitImpl null");
                // A newly built kit has not been initialized, even if a dropped earlier kit left
                // the flag true.
                sKitInited = false;
                RequestParams params = new RequestParams();
                params.setEndpoint(sdkConfig.getEndpoint());
                sKitImpl = new ReplicationTtsByKitImpl(params);
            }
            Log.i(TAG, " sKitInited=" + sKitInited);

            if (sKitInited) {
                toQuery(request,bundle, eventListener);
            } else {
                // The init keys are written into the caller's Bundle, and the Bundle is then
                // handed to init through CommonUtil.bundleToMap.
                bundle.putString("packageName", request.getBusinessTag());
                bundle.putString("uid", request.getUid());
                bundle.putString("appId", request.getAppId());
                bundle.putString("accessToken", request.getAccessToken());
                // Captured so that the callbacks can tell whether sKitImpl still refers to the kit
                // they initialized.
                final ReplicationTtsByKitImpl kit = sKitImpl;
                kit.init(CommonUtil.bundleToMap(bundle), new InitListener() {
                    @Override
                    public void onError(int code, String msg) {
                        synchronized (ReplicationTtsByCloudWrapper.class) {
                            if (sKitImpl == kit) {
                                sKitImpl = null;
                            }
                        }
                        eventListener.onError(2,"init error: " + msg);
                    }

                    @Override
                    public void onSuccess() {
                        // Sets the flag only for the kit still in use; if that kit was dropped
                        // meanwhile, the next call creates and initializes a new one.
                        synchronized (ReplicationTtsByCloudWrapper.class) {
                            if (sKitImpl == kit) {
                                sKitInited = true;
                            }
                        }
                        // Runs outside the lock, and toQuery reads sKitImpl again, which may be
                        // null by then.
                        toQuery(request,bundle, eventListener);
                    }
                });
            }
        }
    }

    /**
     * renameReplicationTts
     *  @param renameReplicationTtsRequest renameReplicationTtsRequest
     * @param bundle bundle
     * @param eventListener listener
     */
    @Override
    public void renameReplicationTts(RenameReplicationTtsRequest renameReplicationTtsRequest, Bundle bundle,
                                     EventListener<RenameReplicationTtsResponse> eventListener) {
        // Same argument rules and tag handling as deleteReplicationTts, with the rename sent
        // through renameWithAuth.
        if (eventListener == null || renameReplicationTtsRequest == null) {
            LogUtil.error("ReplicationTtsByCloudWrapper", "queryReplicationTtsList error,request illegal");
            throw null;
        } else {
            if (bundle != null) {
                businessTag = bundle.getString("businessTag", "");
            }
            String tag = businessTag;
            AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(),
                resp -> renameWithAuth(renameReplicationTtsRequest, tag, eventListener, resp));
        }
    }

    /**
     * Follows the same create-then-init path as queryReplicationTtsList, but without the field
     * checks or the local capability check; the init keys are written into params.
     */
    @Override
    public void upgradeReplicationTts(UpgradeReplicationTtsRequest request, Bundle params,
                                      EventListener<UpgradeReplicationTtsResponse> eventListener) {
        if (request == null || eventListener == null) {
            if (eventListener != null) {
                eventListener.onError(5,"param null");
            }
            return;
        }

        synchronized (ReplicationTtsByCloudWrapper.class) {
            if (sKitImpl == null) {
                sKitInited = false;
                RequestParams requestParams = new RequestParams();
                requestParams.setEndpoint(sdkConfig.getEndpoint());
                sKitImpl = new ReplicationTtsByKitImpl(requestParams);
            }

            if (sKitInited) {
                toUpgrade(request,params, eventListener);
            } else {
                params.putString("packageName", request.getBusinessTag());
                params.putString("uid", request.getUid());
                params.putString("appId", request.getAppId());
                params.putString("accessToken", request.getAccessToken());
                final ReplicationTtsByKitImpl kit = sKitImpl;
                kit.init(CommonUtil.bundleToMap(params), new InitListener() {
                    @Override
                    public void onError(int code, String msg) {
                        synchronized (ReplicationTtsByCloudWrapper.class) {
                            if (sKitImpl == kit) {
                                sKitImpl = null;
                            }
                        }
                        // On init failure the caller gets code 2 with the kit's message; the kit's
                        // own code is only logged.
                        eventListener.onError(2, msg);
                        LogUtil.error(TAG, "upgradeReplicationTts init error code:" + code + " msg:" + msg);
                    }

                    @Override
                    public void onSuccess() {
                        synchronized (ReplicationTtsByCloudWrapper.class) {
                            if (sKitImpl == kit) {
                                sKitInited = true;
                            }
                        }
                        toUpgrade(request, params, eventListener);
                    }
                });
            }
        }
    }
}

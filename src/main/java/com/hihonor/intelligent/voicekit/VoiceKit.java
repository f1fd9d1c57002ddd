/*
 * Provides a process-wide singleton that sets up the SDK and creates ability wrappers. init must
 * run before the create methods, because it builds the VoiceKitConfig and stores it in
 * VoiceKitContext, where every create method reads it. Along the way init installs the TLS
 * settings, initializes audio focus, sets the access URL, may check the caller's package against a
 * whitelist, creates the reporter and finally requests a token, reporting outcomes through the
 * SdkInitCallBack. The listener can get two results from one init call: a whitelist result, then
 * the auth or skip result.
 */
package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intelligent.callback.SdkInitCallBack;
import com.hihonor.intelligent.context.SecureContext;
import com.hihonor.intelligent.interfaces.AiCapablilityEngine;
import com.hihonor.intelligent.interfaces.DeleteTranslation;
import com.hihonor.intelligent.interfaces.LlmAbility;
import com.hihonor.intelligent.interfaces.MmqaAbility;
import com.hihonor.intelligent.interfaces.PictureTranslation;
import com.hihonor.intelligent.interfaces.SpeechOfflineRecognizer;
import com.hihonor.intelligent.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.interfaces.SpeechTranslation;
import com.hihonor.intelligent.interfaces.SpeechWithDetectRecognizer;
import com.hihonor.intelligent.interfaces.TextTranslation;
import com.hihonor.intelligent.kit.ability.nlg.wrapper.NlgAbilityWrapper;
import com.hihonor.intelligent.kit.utils.BaseUtils;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.logger.LoggerFactoryIntern;
import com.hihonor.intelligent.player.AudioFocusManager;
import com.hihonor.intelligent.report.HAReporter;
import com.hihonor.intelligent.util.AccessUrlManager;
import com.hihonor.intelligent.util.AccessUrlUtil;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.StringUtil;
import com.hihonor.secure.android.common.ssl.SecureSSLSocketFactory;
import com.hihonor.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * VoiceKit类，用户获取AI能力实例和初始化。
 */
public class VoiceKit {

    private static final String VERSION = "4.1.73-MARKET";

    private static final String TAG = "VoiceKit";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile VoiceKit instance;

    private static final AtomicBoolean mmkvInited = new AtomicBoolean(false);

    private VoiceKit() {
    }

    /**
     * 获取VoiceKit实例
     *
     * @return 实例
     */
    public static VoiceKit getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (VoiceKit.class) {
                if (instance == null) {
                    instance = new VoiceKit();
                }
            }
        }
        return instance;
    }

    /**
     * VoiceKit的初始化
     *
     * @param context  必选上下文
     * @param extra    可选配置项
     * @param listener 初始化结果回调
     * @see SdkInitCallBack
     */
    public void init(Context context, Bundle extra, SdkInitCallBack listener) {
        // This runs before the null checks, so the logger factory is set even when init returns
        // early.
        LoggerFactoryImpl.setLoggerFactory(new LoggerFactoryIntern());
        LogUtil.info(TAG, "init, current version is :" + VERSION);
        // A null context returns without calling the listener, so the caller gets no result at
        // all.
        if (context == null) {
            LogUtil.error(TAG, "init context == null");
            return;
        }

        // With no listener, init stops before any setup, so nothing below is initialized.
        if (listener == null) {
            LogUtil.error(TAG, "ExecuteResult is null");
            return;
        }

        // 设置sslFactory,trustManager和hostnameVerifier
        setSecureContext(context);

        AudioFocusManager.getInstance().initialize(context);

        // 能力初始化。
        VoiceKitConfig config = VoiceKitConfig.creator(context, extra);
        // The create methods depend on this call having run, since each one builds its wrapper
        // from getSdkConfig on this context.
        VoiceKitContext.getInstance().initialize(context, config);

        // Core SDK初始化
        EnvironmentUtil.setAppContext(context);

        // 获取云端连接
        String accessUrl = AccessUrlManager.getInstance().getAccessUrl();
        // TextUtils.isEmpty is true for both null and "", and in either case AccessUrlUtil is left
        // untouched and only a debug line is logged.
        if (!TextUtils.isEmpty(accessUrl)) {
            AccessUrlUtil.setAccessUrl(accessUrl);
        } else {
            LogUtil.debug(TAG, "accessUrl is empty");
        }

        //安全认证
        if (extra != null) {
            // The whitelist check runs only when extra holds a non-empty packageName; otherwise no
            // whitelist result is sent and init goes on.
            String packageName = extra.getString("packageName");
            if (StringUtil.isNotEmpty(packageName)) {
                // The check reports through the listener but does not stop init: even after -100
                // or -99 the code continues to the reporter and the auth step.
                isInWhiteList(context, packageName, listener);
            }
        }

        // 初始化埋点
        HAReporter.create(context);
        //上云请求token
        if (extra != null && !extra.getBoolean("shouldPreAuth", true)) {
            // shouldPreAuth defaults to true when the key is absent, so only an explicit false
            // skips the token request; the reporter has already been created by this point.
            listener.result(0, "skip auth");
            return;
        }
        // When the cached token must be removed, both gateway tokens are reinitialized before the
        // PKI auth request is sent.
        if (BaseUtils.isNeedRemoveCachedToken("voiceGateway")) {
            BaseUtils.initAccessToken("openAiGateway");
            BaseUtils.initAccessToken("voiceGateway");
        }

        AuthUtil.authAsyncByPki(context, new IntelliAccessAuthCallback() {
            @Override
            public void onResult(IntelligentAccessAuthResp resp) {
                // Code 0 is logged as success and any other code as an error; in both cases the
                // raw code and description go to the listener unchanged.
                if (resp.getCode() == 0) {
                    LogUtil.debug(TAG, "request token success");
                } else {
                    LogUtil.error(TAG, "request token error:" + resp.getCode());
                }
                listener.result(resp.getCode(), resp.getDesc());
            }
        });
    }

    /**
     * 创建NLU(自然语言理解)
     *
     * @return NLU
     * @see NluAbilityWrapper
     */
    public NluAbilityWrapper createNluAbility(Bundle bundle) {
        // This wrapper receives the bundle, unlike most create methods below; each call returns a
        // new instance.
        return new NluAbilityWrapper(VoiceKitContext.getInstance().getSdkConfig(), bundle);
    }

    /**
     * 创建NLG(语义转文本)
     *
     * @return NLG
     * @see NlgAbilityWrapper
     */
    public NlgAbilityWrapper createNlgAbility(Bundle bundle) {
        // The bundle is ignored; only the shared config is used.
        return new NlgAbilityWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * 创建SpeechRecognizerMultiWrapper
     *
     * @return SpeechRecognizerMultiWrapper
     */
    public SpeechRecognizer createSpeechRecognizerMulti(Bundle bundle) {
        // The bundle is passed to the multi-recognizer wrapper along with the config.
        return new SpeechRecognizerMultiWrapper(VoiceKitContext.getInstance().getSdkConfig(), bundle);
    }

    /**
     * 创建AI能力资源管理
     *
     * @return AiCapabilityEngine
     * @see AiCapablilityEngine
     */
    public AiCapablilityEngine createCapabilityResMgt(Bundle bundle) {
        // The bundle is not passed on.
        return new AiCapabilityEngineWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * 创建语音合成能力
     *
     * @return SpeechSynthesizerPlayerWrapper
     * @see SpeechSynthesizerPlayerWrapper
     */
    public SpeechSynthesizerPlayerWrapper createSpeechSynthesizerPlayerWrapper(Bundle bundle) {
        // Both the config and the bundle go to the player wrapper.
        return new SpeechSynthesizerPlayerWrapper(VoiceKitContext.getInstance().getSdkConfig(), bundle);
    }


    /**
     * 创建语音合成能力
     *
     * @return SpeechSynthesizerStreamWrapper
     */
    public SpeechSynthesizerStreamWrapper createSpeechSynthesizerStreamWrapper(Bundle bundle) {
        // Both the config and the bundle go to the stream wrapper.
        return new SpeechSynthesizerStreamWrapper(VoiceKitContext.getInstance().getSdkConfig(), bundle);
    }

    /**
     * 创建后台纠错
     *
     * @return SpeechSynthesisDetectionWrapper
     */
    public SpeechSynthesisDetectionWrapper createSpeechSynthesisDetectionMgt(
        Bundle bundle) {
        // The bundle is ignored here.
        return new SpeechSynthesisDetectionWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * 创建离线asr能力
     *
     * @return SpeechOfflineRecognizer
     */
    public SpeechOfflineRecognizer createSpeechOfflineRecognizer(Bundle bundle) {
        // The bundle is ignored; each call creates a separate offline recognizer wrapper.
        return new SpeechOfflineRecognizerWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * 创建云端复刻语音合成管理
     *
     * @return ReplicationTtsByCloud
     */
    public ReplicationTtsByCloudWrapper createReplicationTtsMgt(Bundle bundle) {
        // The bundle is not passed on.
        return new ReplicationTtsByCloudWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * 创建语音合成能力
     *
     * @return SpeechSynthesizer
     * @see SpeechSynthesizerWrapper
     */
    @Deprecated
    public SpeechSynthesizer createSpeechSynthesizer(Bundle bundle) {
        return new SpeechSynthesizerWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * 创建语音识别能力
     *
     * @return SpeechRecognizer
     */
    public SpeechRecognizer createSpeechRecognizer(Bundle bundle) {
        return new SpeechRecognizerWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }


    /**
     * 创建SpeechWithDetectRecognizer能力
     *
     * @param bundle 配置参数
     * @return 返回创建出来的SpeechWithDetectRecognizer能力
     * @see SpeechWithDetectRecognizerWrapper
     */
    public SpeechWithDetectRecognizer createSpeechWithDetectRecognizer(Bundle bundle) {
        return new SpeechWithDetectRecognizerWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * 创建TextTranslation，用于文本翻译
     *
     * @param bundle 配置参数
     * @return 返回可用于创建文本翻译实例
     * @see TextTranslationWrapper
     */
    public TextTranslation createTextTranslation(Bundle bundle) {
        return new TextTranslationWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * 创建SpeechTranslation，用于语音翻译
     *
     * @param bundle 配置参数
     * @return 返回SpeechTranslation实例
     * @see SpeechTranslationWrapper
     */
    public SpeechTranslation createSpeechTranslation(Bundle bundle) {
        return new SpeechTranslationWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * 创建删除翻译历史记录
     *
     * @param bundle 配置参数
     * @return 返回删除翻译历史实例
     * @see DeleteTranslationWrapper 通过该类传入参数，创建删除翻译历史实例
     */
    public DeleteTranslation createDeleteTranslation(Bundle bundle) {
        return new DeleteTranslationWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * 创建PictureTranslation，用于图片翻译
     *
     * @param bundle 配置参数
     * @return 返回图片翻译的实例
     */
    public PictureTranslation createPictureTranslation(Bundle bundle) {
        return new PictureTranslationWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * 图文问答功能
     *
     * @param bundle 配置参数
     * @return 返回图文问答实例
     * @see MmqaAbilityWrapper
     */
    public MmqaAbility createMmqaAbility(Bundle bundle) {
        return new MmqaAbilityWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * 创建llm能力
     *
     * @param bundle 配置参数
     * @return 返回创建出来的llm能力
     * @see LlmAbilityWrapper
     */
    public LlmAbility createLlmAbility(Bundle bundle) {
        return new LlmAbilityWrapper(VoiceKitContext.getInstance().getSdkConfig());
    }

    /**
     * 设置安全加固入参。
     * @param context 入参context
     */
    private boolean setSecureContext(Context context){
        try {
            // If either construction throws, the exception is logged and false is returned before
            // any of the three SecureContext setters runs.
            SecureSSLSocketFactory sslSocketFactory = SecureSSLSocketFactory.getInstance((context));
            SecureX509TrustManager trustManager = new SecureX509TrustManager(context);
            SecureContext.getInstance().setSslSocketFactory(sslSocketFactory);
            SecureContext.getInstance().setTrustManager(trustManager);
            // The strict hostname verifier is stored in the same context as the factory and the
            // trust manager.
            SecureContext.getInstance().setHostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            LogUtil.debug(TAG, "SecureSSL init success");
        } catch (IOException | NoSuchAlgorithmException | CertificateException | KeyStoreException |
                 IllegalAccessException | KeyManagementException e) {
            // The message carries only the exception's class name; the exception itself is passed
            // as the throwable.
            LogUtil.error(TAG, "SecureSSL init: " + e.getClass().getSimpleName(), e);
            return false;
        }
        // true only when all three settings were stored.
        return true;
    }

    /**
     * 黑白名单
     */
    private void isInWhiteList(Context context, String callPkg, SdkInitCallBack listener) {
        try {
            // Reads meta-data from a fixed engine package, not from the caller; if that package is
            // not installed, NameNotFoundException leads to -99.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    "com.hihonor.voiceengine", PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // When the package has no meta-data at all, no whitelist result is reported.
            if (metaData != null) {
                String whiteList = metaData.getString("android.hihonor.whiteList");
                //如果没有配置白名单 则不限制引用该sdk
                if (StringUtil.isEmpty(whiteList)) {
                    // An empty or missing whitelist value reports -99, the same code as a missing
                    // package.
                    listener.result(-99, "PACKAGE NOT SUPPORT");
                    return;
                }
                // The whitelist is split into package names and callPkg must equal one of them
                // exactly to get code 100. A miss gives -100.
                if (Arrays.asList(whiteList.split("[^\\w.]+")).contains(callPkg)) {
                    listener.result(100, "PACKAGE IN WHITE");
                } else {
                    listener.result(-100, "PACKAGE NOT IN WHITE");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            listener.result(-99, "PACKAGE NOT SUPPORT");
        }
    }
}

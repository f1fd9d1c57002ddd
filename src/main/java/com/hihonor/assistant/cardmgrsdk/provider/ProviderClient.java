/*
 * Sends one call to a content provider and hands back the reply. Setters fill in the target URI,
 * an argument string, an extras Bundle and a class loader, and each returns this so they can be
 * chained. call() runs a sequence of checks: a resolver must exist, then the assistant package
 * check must pass on non-overseas builds, then a URI must be set. It then performs the provider
 * call through a short-lived unstable client. Any missing piece, null reply or caught exception
 * yields Optional.empty().
 */
package com.hihonor.assistant.cardmgrsdk.provider;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.assistant.cardmgr.utils.LogUtil;
import com.hihonor.assistant.cardmgr.utils.YOYOCardUtil;
import com.hihonor.assistant.cardmgrsdk.BuildConfig;

import java.util.ArrayList;
import java.util.Optional;

/**
 * cardmgr 通信类
 *
 */
public class ProviderClient {
    private static final String TAG = "CSDK_ProviderClient";

    /**
     * Stays null when the constructor gets a null context, which makes every call() return empty.
     */
    private ContentResolver mContentResolver;

    private Context mContext;

    private Bundle mExtras;

    private Uri mUri;

    private String mArgs;

    private ClassLoader mClassLoader;

    public ProviderClient setArgs(String args) {
        mArgs = args;
        return this;
    }

    public ProviderClient(Context context) {
        if (context == null) {
            LogUtil.err(TAG, "context is null cant resolver");
            return;
        }
        mContext = context;
        mContentResolver = context.getContentResolver();
    }

    /**
     * An empty string leaves any earlier URI in place, so if no URI was ever set, call() returns
     * empty.
     */
    public ProviderClient setUri(String contentUrl) {
        if (TextUtils.isEmpty(contentUrl)) {
            LogUtil.err(TAG, "contentUrl is null or empty");
            return this;
        }
        mUri = Uri.parse(contentUrl);
        return this;
    }

    /**
     * 添加参数信息
     */
    public ProviderClient addExtra(String key, Parcelable value) {
        // The Bundle is created lazily on first use; if setExtras supplied a Bundle, new keys are
        // written into that caller-owned object.
        if (mExtras == null) {
            mExtras = new Bundle();
        }
        mExtras.putParcelable(key, value);
        return this;
    }

    /**
     * 添加参数信息
     */
    public ProviderClient addExtra(String key, int value) {
        if (mExtras == null) {
            mExtras = new Bundle();
        }
        mExtras.putInt(key, value);
        return this;
    }

    /**
     * 添加参数信息 ArrayList
     */
    public ProviderClient addExtras(String key, ArrayList<? extends Parcelable> value) {
        if (mExtras == null) {
            mExtras = new Bundle();
        }
        mExtras.putParcelableArrayList(key, value);
        return this;
    }

    public ProviderClient setClassLoader(ClassLoader classLoader) {
        mClassLoader = classLoader;
        return this;
    }

    /**
     * Replaces the whole Bundle, discarding keys added earlier through addExtra or addExtras.
     */
    public ProviderClient setExtras(Bundle bundle) {
        mExtras = bundle;
        return this;
    }

    /**
     * 执行call调用
     *
     * @param method method function name
     * @return result bundle, or empty on failure
     */
    public Optional<Bundle> call(String method) {
        if (mContentResolver == null) {
            return Optional.empty();
        }
        // Overseas builds skip the package check entirely.
        if (!BuildConfig.isOverSeas && !YOYOCardUtil.checkAssistantPackage(mContext)) {
            LogUtil.err(TAG, "checkAssistantPackage ERROR!");
            return Optional.empty();
        }
        if (mUri == null) {
            return Optional.empty();
        }
        // With an unstable client, a provider crash surfaces as an exception rather than killing
        // this process; try-with-resources releases the client on every path.
        try (ContentProviderClient client = mContentResolver.acquireUnstableContentProviderClient(mUri)) {
            if (client != null) {
                Bundle bundle = client.call(method, mArgs, mExtras);
                if (bundle == null) {
                    return Optional.empty();
                }
                // Set before returning so that later Parcelable reads from the reply resolve
                // classes through the chosen loader.
                bundle.setClassLoader(mClassLoader);
                return Optional.of(bundle);
            }
        } catch (IllegalArgumentException e) {
            // Each caught exception is logged without its message, and control falls through to
            // the empty result.
            LogUtil.err(TAG, "call IllegalArgumentException");
        } catch (RemoteException e) {
            LogUtil.err(TAG, "call RemoteException");
        } catch (BadParcelableException e) {
            LogUtil.err(TAG, "call BadParcelableException");
        }
        return Optional.empty();
    }

}

/*
 * Installs language resources when the application starts and applies them again to each activity
 * as it is created. appOnCreate gives secondary processes their own WebView data directory. It
 * then runs the install chain either on the calling thread or on the shared executor, depending on
 * the current locale tag, and queues removal of split directories that belong to other version
 * codes. Finally it registers lifecycle callbacks whose only active hook, onActivityCreated, calls
 * activityInit.
 */
package com.hihonor.android.dynamicfeature.plugin.language;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;

import com.hihonor.android.dynamicfeature.plugin.language.utils.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LanguagePlugin extends Plugin {
    private static final String TAG = LanguagePlugin.class.getSimpleName();

    /**
     * Decoding, language install and compat install run in that order. An Exception from any step
     * skips the steps after it and is only logged, so startup continues.
     */
    private void installllanguage(final Application application) {
        try {
            Logger.i(TAG, "start try to decode package pressed by brotli");
            ResourceDecode.decodeSingleLang(application);
            Logger.d(TAG, "start install");
            new LanguageInstaller(application).installLanguages();
            Logger.d(TAG, "after Languages Installer");
            LanguageFeatureCompat.install(application);
            Logger.d(TAG, "after Language Feature Compat");
        } catch (Exception e) {
            Logger.w(TAG, "failed to install language feature at appOnCreate", e);
        }
    }

    /**
     * needAsync is auto-unboxed in the if below, so a null would throw NullPointerException. The
     * cleanup task is submitted to the executor in both branches.
     */
    private void onCreateInstalllanguage(final Application application, Boolean needAsync) {
        Logger.i(TAG, "start languageplugin. needAync=" + needAsync);
        if (needAsync) {
            LanguagePluginExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    installllanguage(application);
                }
            });
        } else {
            installllanguage(application);
        }
        LanguagePluginExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                LanguageStroageManager.getInstance(application, "hw").cleanOldVersionSplits();
            }
        });
        Logger.i(TAG, "onCreate install end");
    }

    /**
     * Matches this process's pid against the running app processes. Returns null when the context
     * is null or no entry matches.
     */
    private String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        String processName = null;
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            if (info.pid == android.os.Process.myPid()) {
                processName = info.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void appOnCreate(final Application application) {
        String processName = getProcessName(application);
        // Android does not let several processes share one WebView data directory. Only processes
        // whose name differs from the package name get a suffix, and it must be set before WebView
        // is used in that process.
        if (processName != null && !application.getPackageName().equals(processName)) {
            WebView.setDataDirectorySuffix(processName);
        }
        String languageTag = LanguageFeatureCompat.getCurrentLocaleString(application);
        // Async is chosen only for "zh" or "en". For "zh" the install runs on the executor, while
        // for "de" it runs on this thread before appOnCreate returns.
        onCreateInstalllanguage(application, (languageTag.equals("zh") || languageTag.equals("en")));
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                activityInit(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Initializes WebView as soon as one device tag is neither "zh" nor "en". For {"en","fr"} it
     * fires at "fr", while {"zh","en"} or an empty set does nothing. If the tag lookup fails, the
     * method logs and returns.
     */
    public static void ifNeedInitWebview(Context context) {
        Set<String> deviceLanguageTags;
        try {
            deviceLanguageTags = LanguageInstaller.getDeviceLanguageTags(context);
        } catch (Exception e) {
            Logger.e(TAG, "get device language failed");
            return;
        }
        for (String tag : deviceLanguageTags) {
            if (!(tag.equals("zh") || tag.equals("en"))) {
                WebviewManager.initWebview(context);
                break;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void activityInit(Activity activity) {
        // Three separate try blocks, so a failure in one step does not skip the later ones. Error
        // is caught only around the WebView step.
        try {
            ifNeedInitWebview(activity);
        } catch (Exception e) {
            Logger.e(TAG, "failed to init webview");
        } catch (Error e) {
            Logger.w(TAG, "failed to init webview because of system error", e);
        }
        try {
            LanguageFeatureCompat.install(activity);
        } catch (Exception e) {
            Logger.w(TAG, "activity init failed", e);
        }
        try {
            final ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(),
                PackageManager.GET_META_DATA);
            // A labelRes of 0 means the manifest gives no label resource. Otherwise the title is
            // looked up again by id through the activity after the install above.
            if (info.labelRes > 0) {
                activity.setTitle(info.labelRes);
            }
        } catch (Exception e) {
            Logger.w(TAG, "get activity info failed", e);
        }
    }

    /**
     * Intentionally empty; all setup happens in appOnCreate.
     */
    @Override
    public void appInit(Context context, Application application) {

    }
}

/*
 * Routes downloaded ContentItem objects to callbacks held in the static UpdateRegistry and decides
 * whether an update check is due. jobCache maps lists of item names to UpdateListener callbacks,
 * and pendingJobs holds DataSource callbacks for single items. notifyDownloadedFiles sends each
 * item whose name is in no jobCache key to every pending DataSource, then passes the whole list to
 * dispatchToGroups. shouldCheckUpdate compares the time since a timestamp stored in
 * PendingUpdateStore preferences with one of two BuildInfo intervals.
 */
package app.update3;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import listener.DataSource;

import scheduler.UpdateListener;

import app.update.PendingUpdateStore;

import app.content.ContentItem;

import logging.LogConfig;

import config.BuildInfo;

import app.util2.ContextHolder;

import update.UpdateConfig;

import update.UpdateRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class UpdateManager extends UpdateConfig {
    /**
     * list must be non-null and hold ContentItem elements, since its size is read and each element
     * is cast.
     */
    public static void dispatchToGroups(List list) {
        Map<List<String>, UpdateListener> map = UpdateRegistry.jobCache;
        if (map == null || map.size() <= 0) {
            int level = LogConfig.level;
            String tag = BuildInfo.TAG;
            return;
        }
        if (list.size() <= 0) {
            int level = LogConfig.level;
            String tag = BuildInfo.TAG;
            return;
        }
        list.size();
        UpdateRegistry.jobCache.size();
        int level = LogConfig.level;
        String tag = BuildInfo.TAG;
        for (Map.Entry<List<String>, UpdateListener> entry : UpdateRegistry.jobCache.entrySet()) {
            List<String> groupNames = entry.getKey();
            ArrayList matchedItems = null;
            // Keys that are null or empty collect nothing, and their listener is not called.
            if (groupNames != null && groupNames.size() > 0) {
                matchedItems = new ArrayList(groupNames.size());
                // Items keep list order, and the break stops an item being added twice when its
                // name repeats in the key. For example, key ["a","b","a"] with items named a, c, b
                // gives [a, b].
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < groupNames.size(); j++) {
                        if (TextUtils.equals(groupNames.get(j), ((ContentItem) list.get(i)).name)) {
                            matchedItems.add(list.get(i));
                            break;
                        }
                    }
                }
            }
            if (matchedItems != null && matchedItems.size() > 0) {
                matchedItems.size();
                String groupTag = BuildInfo.TAG;
                entry.getValue().onUpdate(matchedItems);
            }
        }
    }

    /**
     * Returns the entry names in uploadDir as a fixed-size list backed by the File.list array, or
     * null when the path is missing, not a directory, unreadable or empty.
     */
    public final List<String> listFileNames() {
        String[] list;
        File file = new File(this.uploadDir);
        if (file.exists() && file.isDirectory() && (list = file.list()) != null && list.length > 0) {
            return Arrays.asList(list);
        }
        return null;
    }

    @Override
    public void onResult(ContentItem contentItem) {
        if (contentItem != null) {
            try {
                throw null;
            } catch (Exception e) {
                e.toString();
                int level = LogConfig.level;
                String tag = BuildInfo.TAG;
            }
        }
    }

    /**
     * Calls every pending DataSource in registry order; with none registered it returns without
     * calling anything.
     */
    public final void notifyFileDownloaded(ContentItem contentItem) {
        List list = UpdateRegistry.pendingJobs;
        if (list == null || list.size() == 0) {
            int level = LogConfig.level;
            String tag = BuildInfo.TAG;
            return;
        }
        UpdateRegistry.pendingJobs.size();
        int level = LogConfig.level;
        String tag = BuildInfo.TAG;
        for (DataSource dataSource : UpdateRegistry.pendingJobs) {
            dataSource.onFileDownloaded(contentItem);
            String name = contentItem.name;
            String itemTag = BuildInfo.TAG;
            dataSource.toString();
        }
    }

    public final void notifyDownloadedFiles(List<ContentItem> list) {
        try {
            int level = LogConfig.level;
            String tag = BuildInfo.TAG;
            // An item whose name appears in any jobCache key skips straight to the next item,
            // leaving it to dispatchToGroups. For example, with key ["a"] and items a, c, only c
            // goes to the pending DataSources, and then the listener receives [a].
            items:
            for (ContentItem contentItem : list) {
                String name = contentItem.name;
                Map<List<String>, UpdateListener> map = UpdateRegistry.jobCache;
                if (map != null) {
                    Iterator<List<String>> iterator = map.keySet().iterator();
                    while (iterator.hasNext()) {
                        for (String groupName : iterator.next()) {
                            int groupLevel = LogConfig.level;
                            String groupTag = BuildInfo.TAG;
                            if (TextUtils.equals(name, groupName)) {
                                continue items;
                            }
                        }
                    }
                }
                notifyFileDownloaded(contentItem);
            }
            dispatchToGroups(list);
            String doneTag = BuildInfo.TAG;
        } catch (Exception e) {
            e.toString();
            int level = LogConfig.level;
            String tag = BuildInfo.TAG;
        }
    }

    public final boolean shouldCheckUpdate() {
        Context appContext = this.context.context;
        boolean shouldCheck = false;
        if (appContext != null) {
            boolean firstUpdate = PendingUpdateStore.getInstance(appContext).getPrefs().getBoolean("first_update_flag", true);
            long firstStartTime = PendingUpdateStore.getInstance(this.context.context).getPrefs().getLong("first_start_time", 0L);
            long currentTimeMillis = System.currentTimeMillis();
            if (firstUpdate && currentTimeMillis - firstStartTime < BuildInfo.FIRST_START_INTERVAL) {
                String tag = BuildInfo.TAG;
            }
            SharedPreferences prefs = PendingUpdateStore.getInstance(this.context.context).getPrefs();
            // A missing preference or stored time reads as 0, so elapsed becomes the current epoch
            // time in milliseconds.
            long lastTime = prefs != null ? prefs.getLong("local_current_time", 0L) : 0L;
            long elapsed = System.currentTimeMillis() - lastTime;
            // A negative gap means the stored time is ahead of the clock. The current time is then
            // recorded through storeUpdateIntervalTime, but elapsed stays negative, so this call
            // returns false.
            if (elapsed < 0L) {
                Context currentContext = this.context.context;
                if (currentContext != null) {
                    PendingUpdateStore.getInstance(currentContext).storeUpdateIntervalTime(System.currentTimeMillis());
                }
            }
            ContextHolder contextHolder = this.context;
            if (contextHolder != null) {
                Context holderContext = contextHolder.context;
                if (holderContext != null) {
                    SharedPreferences delayedPrefs = PendingUpdateStore.getInstance(holderContext).getPrefs();
                    // When a delayed update is flagged, DELAYED_UPDATE_INTERVAL alone decides the
                    // result and UPDATE_INTERVAL is not consulted.
                    if (delayedPrefs != null ? delayedPrefs.getBoolean("local_is_exist_delayed", false) : false) {
                        if (elapsed >= BuildInfo.DELAYED_UPDATE_INTERVAL) {
                            shouldCheck = true;
                        }
                        String tag = BuildInfo.TAG;
                        int level = LogConfig.level;
                        String delayedTag = BuildInfo.TAG;
                        return shouldCheck;
                    }
                }
            }
            if (elapsed >= BuildInfo.UPDATE_INTERVAL) {
                shouldCheck = true;
            }
            String tag = BuildInfo.TAG;
        }
        int level = LogConfig.level;
        String tag = BuildInfo.TAG;
        return shouldCheck;
    }

    /**
     * Declares no fields of its own, so context and uploadDir are inherited.
     */
    public UpdateManager(Context context) {
        super(context);
    }
}

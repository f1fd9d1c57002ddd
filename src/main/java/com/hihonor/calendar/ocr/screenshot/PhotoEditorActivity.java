/*
 * Hosts a screenshot editor that runs for one visit. onCreate reads the image Uri and launch
 * source from the intent, builds a ScreenShotsEditorView in the photo_editor container, and
 * registers a crop-mode callback with the static CropState and a receiver for close-system-dialogs
 * broadcasts. onResume gives the view the Uri and enters the editor, and onPause saves the current
 * crop mode to preferences. When the editor exits with a result Uri, a task is posted to the main
 * thread; openSmartScanActivity, reached through the static launchSmartScan, starts
 * SmartScanActivity and finishes. Saving goes through whatever controller was last passed to
 * registerExecutor, and onStop finishes the activity.
 */
package com.hihonor.calendar.ocr.screenshot;

import app.calendar.util.AppContextHolder;
import app.calendar.util.DisplayHelper;
import app.calendar.util.DisplayUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.b_2;
import androidx.core.content.res.PostedActionRunnable;

import com.android.calendar.event.DispatchClickListener;
import com.hihonor.adsdk.base.widget.web.f_2;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.ocr.screenshot.editor.controller.BaseUiController;
import com.hihonor.calendar.ocr.screenshot.editor.controller.ControllerExecutor;
import com.hihonor.calendar.ocr.screenshot.editor.controller.ExecutorRegistry;
import com.hihonor.calendar.ocr.screenshot.editor.pipeline.EditorPipeline;
import com.hihonor.calendar.ocr.screenshot.editor.tools.CropState;
import com.hihonor.calendar.ocr.screenshot.editor.ui.BaseEditorView;
import com.hihonor.calendar.ocr.screenshot.editor.ui.ScreenShotsEditorView;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import ui.state.UiStateCache;

public class PhotoEditorActivity
        extends BaseActivity
        implements BaseEditorView.EditorCallback, ExecutorRegistry {
    public static final int DEFAULT_VALUE = 0;
    private static final Object savingProgressLock = new Object();

    private ViewGroup editorContainer;
    private ScreenShotsEditorView editorView;
    /**
     * Starts false and becomes true after the first initEditor call; nothing in this class clears
     * it.
     */
    private boolean processingStopped = false;
    /**
     * Taken from the launching intent's data. onResume hands it to the editor view, and
     * openSmartScanActivity forwards it as the source_img_uri extra.
     */
    private Uri imageUri;
    /**
     * Must be registered, and must be a BaseUiController, before addEventToDatabase runs.
     */
    private ControllerExecutor executor;
    private HwToolbar toolbar;
    private final UiStateCache stateCache = new UiStateCache();
    /**
     * Starts as the system UI screenshot source and is replaced by a StartFrom extra when there is
     * one. It is passed to the editor view at creation and again on each entry in onResume.
     */
    private String startFrom = "com.android.systemui:screenshot";

    /**
     * Only reads and logs close-system-dialogs broadcasts and makes no state change. Any exception
     * thrown while reading the intent is caught and logged, not thrown on.
     */
    private BroadcastReceiver closeDialogsReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                CalendarLog.logInfoDetail("PhotoEditorActivity", "onReceive intent is null.");
                return;
            }

            try {
                String action = intent.getAction();
                if (action == null) {
                    CalendarLog.logInfoDetail("PhotoEditorActivity", "onReceive action is null.");
                    return;
                }

                CalendarLog.logInfoDetail("PhotoEditorActivity", "onReceive action:"
                        .concat(String.valueOf(action)));
                if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                    String stringExtra = intent.getStringExtra("reason");
                    if (stringExtra == null) {
                        CalendarLog.logInfoDetail("PhotoEditorActivity",
                                "onReceive reason is null");
                        return;
                    }
                    CalendarLog.logInfoDetail("PhotoEditorActivity",
                            "onReceive reason:".concat(String.valueOf(stringExtra)));

                    // The home key and the recent-apps gesture are logged in the same way.
                    if ("homekey".equals(stringExtra)
                            || "recentapps".equals(stringExtra)) {
                        CalendarLog.logInfoDetail("PhotoEditorActivity",
                                "homekey clicked or gesture home.");
                    }
                }
            } catch (BadParcelableException e) {
                CalendarLog.logError("PhotoEditorActivity", "onReceive BadParcelableException.");
            } catch (Exception e) {
                CalendarLog.logError("PhotoEditorActivity",
                        "onReceive  Exception:".concat(String.valueOf(e.getClass())));
            }
        }
    };

    /**
     * Static accessor that lets EditorCropModeCallback reach the private view. It returns null
     * before onCreate builds the view and after onDestroy clears it.
     */
    static BaseEditorView getEditorView(PhotoEditorActivity photoEditorActivity) {
        return photoEditorActivity.editorView;
    }

    /**
     * Saves through the registered controller, and the cast requires executor to be a
     * BaseUiController.
     */
    public static void addEventToDatabase(PhotoEditorActivity activity) {
        CalendarLog.logInfoDetail("PhotoEditorActivity", "add Event to dataBase");
        ((BaseUiController) activity.executor).saveEvent();
    }

    /**
     * Static entry to the private openSmartScanActivity, which starts the smart scan and then
     * finishes this activity.
     */
    public static void launchSmartScan(PhotoEditorActivity photoEditorActivity,
            EditorPipeline.ExitMode exitMode) {
        photoEditorActivity.openSmartScanActivity(exitMode);
    }

    /**
     * Returns the same cache on every call; it is created with the activity and never replaced.
     */
    public final UiStateCache getStateHolder() {
        return stateCache;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        CalendarLog.logInfoDetail("PhotoEditorActivity", "onConfigurationChanged.");
        super.onConfigurationChanged(newConfig);

        if (editorView != null) {
            editorView.onConfigurationChanged(newConfig);
        }

        // Portrait uses the editor app-bar colour for the navigation bar and landscape uses the
        // default colour. onCreate sets only the portrait colour.
        if (DisplayHelper.isPortrait(this)) {
            getWindow().setNavigationBarColor(
                    getResources().getColor(R.color.editor_appbar_background));
        } else {
            getWindow().setNavigationBarColor(
                    getResources().getColor(R.color.navigation_bar_color_default));
        }
        CalendarHelper2.setToolbarPadding(this);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        CalendarLog.logInfoDetail("PhotoEditorActivity", "onCreate.");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_editor);
        // The result is set before any other work, so the caller gets this code even when the
        // activity closes early because the Uri is missing.
        setResult(-1);
        CalendarLog.logInfoDetail("PhotoEditorActivity", "initDataParam.");
        AppContextHolder.initContext(getApplicationContext());
        DisplayUtils.initialize(getApplicationContext());
        // CropState is reached statically, and it is reset here before this instance registers its
        // callback further down.
        CropState.reset();
        try {
            Intent intent = getIntent();
            if (intent == null) {
                CalendarLog.logWarnMessage("PhotoEditorActivity", "getIntent is invalid.");
            } else {
                // Only an extra that is present replaces the default. A present but null value
                // still overwrites it with null, which skips the log but is still passed to the
                // editor view.
                if (intent.hasExtra("StartFrom")) {
                    startFrom = intent.getStringExtra("StartFrom");
                    if (startFrom != null) {
                        CalendarLog.logInfoDetail("PhotoEditorActivity",
                                "photo editor start from:".concat(String.valueOf(startFrom)));
                    }
                }

                imageUri = intent.getData();
                if (imageUri == null) {
                    CalendarLog.logWarnMessage("PhotoEditorActivity", "image url is invalid.");
                    // finish only schedules the close, so onCreate carries on and still builds the
                    // editor view. onResume then skips entering the editor because imageUri is
                    // null.
                    finish();
                } else {
                    CalendarLog.logInfoDetail("PhotoEditorActivity",
                            "mImageUri:".concat(String.valueOf(imageUri)));
                }
            }
        } catch (BadParcelableException e) {
            // Parcel errors while reading extras are logged, and creation continues with whatever
            // values were already read.
            CalendarLog.logError("PhotoEditorActivity", "initDataParam BadParcelableException.");
        } catch (Exception e) {
            CalendarLog.logError("PhotoEditorActivity",
                    "initDataParam Exception:".concat(String.valueOf(e.getClass())));
        }
        setupToolbar();
        CalendarLog.logInfoDetail("PhotoEditorActivity", "createEditorView.");
        editorContainer = findViewById(R.id.photo_editor);
        if (editorContainer != null) {
            CalendarLog.logInfoDetail("PhotoEditorActivity", "inEditorMode.");
            // On a fresh instance editorView is still null here, so this branch always runs from
            // onCreate.
            if (editorView == null || editorView.getVisibility() != 0) {
                ScreenShotsEditorView view;
                // Construction holds the lock on BaseEditorView.class, so it cannot overlap any
                // other code that synchronizes on that class.
                synchronized (BaseEditorView.class) {
                    view = new ScreenShotsEditorView(this, this);
                }
                editorView = view;
                StringBuilder builder = new StringBuilder("createEditorView setEditorStartFrom:");
                b_2.m(startFrom, "PhotoEditorActivity", builder);

                editorView.setEditorStartFrom(startFrom);
                // The container is read during onCreate, before it has been laid out, so its width
                // and height are typically still zero here.
                editorView.setFallbackSize(editorContainer.getWidth(), editorContainer.getHeight());

                // The guard ensures initEditor runs at most once per activity instance.
                if (!processingStopped) {
                    editorView.initEditor();
                    processingStopped = true;
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                editorView.setLayoutParams(layoutParams);
                // When the container is not a RelativeLayout, setParentLayout is skipped.
                if (editorContainer instanceof RelativeLayout) {
                    editorView.setParentLayout((RelativeLayout) editorContainer);
                }
            } else {
                CalendarLog.logWarnDetail("PhotoEditorActivity",
                        "createEditorView We are in editor already.");
            }
        }

        if (DisplayHelper.isPortrait(this)) {
            getWindow().setNavigationBarColor(
                    getResources().getColor(R.color.editor_appbar_background));
        }
        IntentFilter closeFilter = new IntentFilter();
        closeFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        // Broadcasts from senders that lack the inject-events permission are not delivered to this
        // receiver.
        registerReceiver(closeDialogsReceiver, closeFilter,
                "android.permission.INJECT_EVENTS", null, 2);
        // The callback holds this activity, so onDestroy must clear it from the static CropState.
        CropState.setCropModeCallBack(new EditorCropModeCallback(this));
        synchronized (savingProgressLock) {
            CalendarLog.logDebugPrefixed("PhotoEditorActivity",
                    "hideSavingProgress mSavingProgressDialog = null");
        }
    }

    @Override
    public final void onDestroy() {
        CalendarLog.logWarnDetail("PhotoEditorActivity", "onDestroy.");
        // Cleared so that the static CropState stops referring to this activity once it is
        // destroyed.
        CropState.setCropModeCallBack(null);
        // Pairs with the registration in onCreate. Android throws IllegalArgumentException when
        // asked to unregister a receiver that is not registered.
        unregisterReceiver(closeDialogsReceiver);

        if (editorView != null) {
            editorView.destroy();
        }
        // Set to null so that getEditorView returns null for any crop-mode callback that still
        // arrives after destruction.
        editorView = null;
        super.onDestroy();
    }

    @Override
    public void onLeaveEditorMode(EditorPipeline.ExitMode exitMode) {
        CalendarLog.logInfoDetail("PhotoEditorActivity", "onLeaveEditorMode.");
        // A result Uri goes on to the smart scan, posted to the main thread. An exit without one
        // (nothing was edited, so nothing was saved) closes the editor as its back key does.
        if (exitMode != null && exitMode.uri != null) {
            BackgroundTaskUtils.postMain(new PostedActionRunnable(5, this, exitMode));
        } else {
            finish();
        }
    }

    @Override
    protected final void onPause() {
        CalendarLog.logInfoDetail("PhotoEditorActivity", "onPause.");
        super.onPause();
        SharedPreferences.Editor editor;
        // The mode is stored as its enum ordinal, so reordering the CropMode constants changes
        // what an already stored value means.
        int modeValue = CropState.getCurrentMode().ordinal();
        boolean notch = DisplayUtils.hasNotch;
        if (!TextUtils.isEmpty("crop_mode")) {
            // apply writes to disk asynchronously, so onPause does not wait for the write.
            editor = getSharedPreferences("editor_preferences", 0).edit();
            editor.putInt("crop_mode", modeValue);
            editor.apply();
        }
    }

    @Override
    protected final void onResume() {
        CalendarLog.logInfoDetail("PhotoEditorActivity", "onResume.");
        super.onResume();
        CalendarLog.logInfoDetail("PhotoEditorActivity", "enterSimpleEditor.");

        CalendarLog.logInfoDetail("PhotoEditorActivity", "inEditorMode.");
        // A resume while the editor view is already visible only logs.
        if (editorView == null || editorView.getVisibility() != 0) {
            if (imageUri == null) {
                CalendarLog.logWarnDetail("PhotoEditorActivity",
                        "enterSimpleEditor image url is invalid.");
            } else {
                editorView.setImageUri(imageUri);
                editorView.enterEditor();
                editorView.requestLayout();
                StringBuilder builder = new StringBuilder("enterSimpleEditor setEditorStartFrom:");
                b_2.m(startFrom, "PhotoEditorActivity", builder);
                // The start source is passed again after every entry, not only at creation.
                editorView.setEditorStartFrom(startFrom);
            }

        } else {
            CalendarLog.logWarnDetail("PhotoEditorActivity",
                    "enterSimpleEditor We are in editor already.");
        }
    }

    @Override
    protected final void onStop() {
        super.onStop();
        // Because the activity finishes on every stop, leaving it by home, recents or another
        // activity on top ends it, and this instance is never resumed.
        finish();
    }

    @Override
    public void registerExecutor(ControllerExecutor executor) {
        // Keeps only the latest executor; each call replaces the one before it.
        this.executor = executor;
    }

    @Override
    public void setPageSupportKnuckles(CropState.CropMode mode) {
        // Ignores the mode and clears the same window flag for every mode.
        getWindow().clearFlags(4096);
    }

    /**
     * Does nothing when the layout has no toolbar view. Otherwise it installs the toolbar as the
     * action bar with an empty title, a back icon with a talkback description, and a confirm end
     * icon.
     */
    private void setupToolbar() {
        this.toolbar = (HwToolbar) findViewById(R.id.hntoolbar);
        if (this.toolbar == null) {
            return;
        }
        setActionBar(this.toolbar);
        this.toolbar.setTitle("");
        Drawable backDrawable = getDrawable(R.drawable.ic_back);
        this.toolbar.setNavigationIcon(backDrawable);
        this.toolbar.setNavigationContentDescription(R.string.calendar_talkback_action_bar_up);
        this.toolbar.setNavigationOnClickListener(new DispatchClickListener(this, 6));
        Drawable comfirmDrawable = getDrawable(R.drawable.icsvg_public_toolbar_comfirm);
        this.toolbar.setEndIcon(true, comfirmDrawable, new f_2(this, 3));
        ActionBarEx.setStartIcon(getActionBar(), this.toolbar, false, null, null);
        CalendarHelper2.setToolbarPadding(this);
    }

    /**
     * exitMode must be non-null, because its uri is read without a check.
     */
    private void openSmartScanActivity(EditorPipeline.ExitMode exitMode) {
        Intent intent = new Intent(this, SmartScanActivity.class);
        CalendarLog.logInfoDetail("PhotoEditorActivity", " result.uri " + exitMode.uri);
        // setFlags replaces every flag on the intent with this single combined value.
        intent.setFlags(268468224);
        intent.setData(exitMode.uri);
        // The edited result goes in as the intent data and the original image as an extra, so the
        // smart scan gets both.
        intent.putExtra("source_img_uri", imageUri);
        CalendarHelper2.startActivitySafely(this, "PhotoEditorActivity", intent);
        // Finishes after the start attempt, whatever its outcome.
        finish();
    }
}

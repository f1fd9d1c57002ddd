/*
 * Hosts a to-do detail fragment in one of three forms: the inward full-screen layout when folded
 * inward, a float window, or a plain full-screen window. Its static helpers build intents that
 * carry the task uuid, due date and source, and startMe, getPendingIntentToTaskDetail and
 * launchTaskDetail use them. onCreate chooses the layout and the matching fragment, gives the
 * fragment the due date as its begin time, and registers the card-transition notifiers that
 * onDestroy unregisters. Static fields hold the shared-element transition state for all instances;
 * SharedTransitionCallback exposes that state, and onCreate gives one static instance to the
 * transition. finish decides whether to play the card-closing animation.
 */
package com.hihonor.calendar.task.detail;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.calendar.ActivityCardAnimationHelper;
import com.android.calendar.ActivityNotifier;
import com.android.calendar.AnimTargetViewData;
import com.android.calendar.CalendarUtils;
import com.android.calendar.ActivityCardAnimUtil;
import com.android.calendar.SystemBarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.animation.CalendarCardSharedTransition;
import com.hihonor.calendar.animation.CloseAnimationNotifier;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.calendar.editevent.EditableWebView;
import com.hihonor.calendar.event.TaskEvent;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.calendar.task.common.ui.TaskScrollView;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.transitionengine.transition.common.CommonSharedTransition;

import app.log.ActionDispatcher;
import app.util.CommonUtils;
import calendar.analytics.LaunchStatistics;

import java.util.List;
import java.util.Map;

public class TaskDetailActivity extends FloatViewActivity {
    private View rootView;

    /**
     * Set by the transition engine through SharedTransitionCallback.onRemoteInfoReceived, and read
     * back through isReady.
     */
    private static boolean transitionReady;
    public static final int defaultSourceType = 0;
    /**
     * Static, so every instance sees the last bitmap stored by updateBackground.
     */
    private static Bitmap sharedBitmap = null;
    /**
     * Only markSharedDone sets this, and nothing in this class sets it back to false.
     */
    private static boolean sharedDone = false;
    private static CommonSharedTransition.BreakState transitionCallback;
    private CalendarCardSharedTransition sharedTransition;
    private TaskDetailFragmentBase infoFragment;
    /**
     * The inward-fold state seen by onCreate; onConfigurationChanged recreates the activity when
     * the current state differs.
     */
    private boolean fullScreenMode;
    /**
     * The display mode recorded in onCreate, which finish compares to decide whether the close
     * animation still fits.
     */
    private int screenOrientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * True only when created without saved state; the close animation is skipped after a restore.
     */
    private boolean firstLaunch;
    private ActivityNotifier activityNotifier;
    /**
     * Created only when card transitions are enabled, and passed to the toolbar listener.
     */
    private com.hihonor.dynamicanimation.interpolator.c_2 interpolator;
    private CloseAnimationNotifier cardTransitionNotifier;
    private boolean enableCardTransition = true;
    /**
     * Read from the "task_execute_animal" extra; finish turns it off while the fragment is in edit
     * mode.
     */
    private boolean executeAnimation;
    /**
     * Read from the "isMirrorAnnotation" extra and used only in the onCreate log.
     */
    private String activityHash;

    /**
     * Returns null for a null context or an empty uuid. The intent has only an action, so callers
     * set the class.
     */
    public static Intent createEditIntent(Context context, String uuid, boolean isFloatView) {
        if (context == null || TextUtils.isEmpty(uuid)) {
            return null;
        }
        Intent intent = new Intent("com.hihonor.calendar.task.edit");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("task_data_uuid", uuid);
        intent.putExtra("isFloatView", isFloatView);
        return intent;
    }

    /**
     * taskEvent must not be null. The due date it carries becomes the fragment's begin time in
     * onCreate.
     */
    public static Intent createEventIntent(TaskEvent taskEvent) {
        Intent intent = new Intent("com.hihonor.calendar.task.edit");
        intent.putExtra("task_data_uuid", taskEvent.getUuid());
        intent.putExtra("task_due_date", taskEvent.getTime());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Opens the detail of a to-do (no-op for an empty uuid).
     */
    public static void startMe(Context context, String uuid, boolean isFloatView) {
        Intent intent = createEditIntent(context, uuid, isFloatView);
        if (intent != null) {
            intent.setClass(context, TaskDetailActivity.class);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * The detail of a to-do as a PendingIntent, for callers that hand the launch to someone else
     * (one per uuid; null for an empty uuid).
     */
    public static PendingIntent getPendingIntentToTaskDetail(Context context, String uuid) {
        Intent intent = createEditIntent(context, uuid, false);
        if (intent == null) {
            return null;
        }
        intent.setClass(context, TaskDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is uuid.hashCode(), so a second call for the same uuid replaces the
        // extras of the first PendingIntent rather than adding another; two uuids with the same
        // hash would share one.
        return PendingIntent.getActivity(context, uuid.hashCode(), intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * A missing "from" extra falls back to "other" and gives false. Of the values launchTaskDetail
     * sets, source 1 ("calendarTabs") and source 3 ("myday") count, while source 2 ("taskTabs")
     * does not.
     */
    public static boolean isFromCalendarTabs(Intent intent) {
        String fromSource = IntentUtils
                .getStringExtraOrDefault(intent, "from", "other");
        return TextUtils.equals(fromSource, "myday") || TextUtils
                .equals(fromSource, "calendarTabs");
    }

    public static void launchTaskDetail(Context context, Intent intent, String taskData,
            long firstDateTime, int sourceType,
            boolean executeAnimation, ActivityOptions activityOptions) {
        // Does nothing for a null context or an empty uuid; intent itself must not be null.
        if (!(context == null || TextUtils.isEmpty(taskData))) {
            // SINGLE_TOP with REORDER_TO_FRONT brings an existing detail screen forward instead of
            // stacking a new one.
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("task_data_uuid", taskData);
            intent.putExtra("task_source_type", sourceType);
            intent.putExtra("task_due_date", firstDateTime);
            intent.putExtra("task_execute_animal", executeAnimation);
            switch (sourceType) {
                case 1:
                    intent.putExtra("from", "calendarTabs");
                    break;
                case 2:
                    intent.putExtra("from", "taskTabs");
                    break;
                case 3:
                    intent.putExtra("from", "myday");
                    break;
                default:
            }
            // Only launches from the calendar tabs (source 1) carry the translucent checkbox
            // color.
            if (sourceType == 1) {
                intent.putExtra("task_complete_check_color",
                        context.getColor(R.color.magic_color_10_translucent));
            }
            // This decision reads the "from" extra written just above, so the switch has to come
            // first.
            boolean isSupportFloat = FloatWindowUtil.isFloatLayoutNeeded(context,
                    isFromCalendarTabs(intent));
            intent.setClass(context,
                    isSupportFloat ? FloatTaskDetailActivity.class : TaskDetailActivity.class);
            // Transition options are passed only to the non-float activity; the float variant
            // starts without them.
            if (!isSupportFloat && activityOptions != null) {
                context.startActivity(intent, activityOptions.toBundle());
            } else {
                context.startActivity(intent);
            }
        }
    }

    @Override
    public final void observerFullScreen() {
        if (infoFragment.toolbarView != null) {
            infoFragment.toolbarView.setVisibility(View.GONE);
        }
        if (infoFragment.saveView != null) {
            infoFragment.saveView.setVisibility(View.GONE);
        }
        super.observerFullScreen();
    }

    @Override
    public final void finish() {
        // A task left in edit mode closes without the card animation.
        if (executeAnimation && infoFragment != null) {
            executeAnimation = !infoFragment.isEdit;
        }

        boolean displayUnchanged = false;
        // The display counts as unchanged only on a first launch, outside landscape, and with the
        // same display mode recorded in onCreate.
        if (firstLaunch && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE &&
                (screenOrientation == ValmeBexUtil.getDisplayMode())) {
            displayUnchanged = true;
        }

        // The card animation plays only for a non-float window and only when a target view has
        // been recorded.
        if (executeAnimation && displayUnchanged && !isFloatView()) {
            AnimTargetViewData event = ActivityCardAnimUtil.getTargetViewData();
            if (event != null) {
                int color = getResources().getColor(R.color.magic_listcard_bg);
                ActivityCardAnimUtil.playAnimation(event.getCenterX(), event.getCenterY(), true,
                        event.getCornerRadius(), color);
            }
        } else {
            CalendarLog.logDebug("TaskDetailActivity", "onBackPressed no need handle");
        }

        // insetsEnabled is computed before super.finish so that the finishing step sees the final
        // float and IME state.
        insetsEnabled = FloatWindowUtil.checkFloatState(isFloatView(), imeShown);
        super.finish();
    }

    @Override
    public final void observerIme(int imeHeight) {
        super.observerIme(imeHeight);
        EditableWebView description = findViewById(R.id.description);
        View rl = findViewById(R.id.description_group);
        TaskScrollView scrollView = findViewById(R.id.scroll_view);
        if (description == null || scrollView == null || rl == null) {
            CalendarLog.logErrorDetail("TaskDetailActivity", "view null");
        } else if (description.hasFocus()) {
            scrollView.scrollTo(0, rl.getTop());
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment sees the result first, and then its attachment helper, if there is one,
        // adds any attachment the result carries.
        if (infoFragment != null) {
            infoFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (infoFragment != null && infoFragment.getLocalAttachment() != null) {
            infoFragment.getLocalAttachment().addAttachmentResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // onCreate chooses the layout and fragment from the fold state, so a change in fold state
        // can only be handled by recreating.
        if (fullScreenMode != ValmeBexUtil.isInwardFolded()) {
            recreate();
        }
        if (!isFloatView) {
            CalendarClipUtils.updateFullScreenWindow(this);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // The status and navigation bars are set before super.onCreate, so the window is set up
        // before any content is added.
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        CalendarUtils.setNavigationBarColor(this, getWindow(), false, R.color.magic_color_bg_cardview);
        super.onCreate(savedInstanceState);
        firstLaunch = savedInstanceState == null;

        fullScreenMode = ValmeBexUtil.isInwardFolded();
        CalendarLog.logInfoDetail("TaskDetailActivity", "onCreate " + fullScreenMode);
        Intent intent = getIntent();
        if (fullScreenMode) {
            // Inward-fold path: portrait is locked and the inward layout with its own fragment id
            // is used.
            getWindow().setUiOptions(0);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.rotationAnimation = 3;
            getWindow().setAttributes(params);
            WindowManagerEx.LayoutParamsEx paramsEx = new WindowManagerEx.LayoutParamsEx(params);
            paramsEx.setDisplayDecoMode(1);

            setContentView(R.layout.layout_tododetail_register_inward);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            boolean fromCalendarTabs = isFromCalendarTabs(intent);
            CalendarLog.logInfo("TaskDetailActivity", "activity isSupportFloat" + fromCalendarTabs);
            // The float layout is used when FloatWindowUtil wants it and the "isFloatView" extra
            // is not false; the extra defaults to true, so intents from launchTaskDetail, which
            // does not set it, allow floating.
            if (FloatWindowUtil.isFloatLayoutNeeded(this, fromCalendarTabs) && IntentUtils
                    .getBooleanExtra(getIntent(), "isFloatView", true)) {
                initFloatView(R.layout.layout_tododetail_register, true);

                overridePendingTransition(R.anim.activity_float_card_in, 0);
            } else {
                // Non-float path: the flag is cleared, the window goes full screen and the theme
                // is looked up by resource name.
                isFloatView = false;
                CalendarClipUtils.updateFullScreenWindow(this);
                setTheme(getResources().getIdentifier("androidhnext:style/Theme.Magic.NoActionBar", null, null));
                setContentView(R.layout.layout_tododetail_register);
                CalendarClipUtils.applyCardBackground(this);
            }
        }
        rootView = findViewById(R.id.task_detail_activity);
        if (CalendarHelper2.isCardTransitionEnabled()) {
            interpolator = new com.hihonor.dynamicanimation.interpolator.c_2(200.0f, 26.0f);
        }

        if (intent != null) {
            activityHash = IntentUtils.getStringExtraOrDefault(intent, "isMirrorAnnotation", "");
            executeAnimation = IntentUtils.getBooleanExtra(intent, "task_execute_animal", false);
            ActionDispatcher.logBoolean("TaskDetailActivity",
                    new StringBuilder("activity hash = ").append(activityHash).append("mIsExecuteAnimal"),
                    executeAnimation);
        }
        sharedTransition = new CalendarCardSharedTransition(this);
        TransitionPauseListener listener = new TransitionPauseListener(this);
        // The shared transition gets a listener, then becomes the window's shared-element enter
        // transition.
        sharedTransition.addListener(listener);
        getWindow().setSharedElementEnterTransition(sharedTransition);

        NotchUtils.disableCutoutMode(this);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        // Recorded here for the comparison in finish.
        screenOrientation = ValmeBexUtil.getDisplayMode();
        // The due date extra defaults to 0 when absent and is passed to the fragment as its begin
        // time.
        long firstTime = IntentUtils.getLongExtra(getIntent(), "task_due_date", 0L);
        if (fullScreenMode) {
            // The cast must match the layout picked above; each layout declares its fragment under
            // a different id.
            infoFragment = (InwardTaskDetailFragment) getFragmentManager()
                    .findFragmentById(R.id.lyra_todo_detail_fragment_register_id);
        } else {
            infoFragment = (TaskDetailFragment) getFragmentManager()
                    .findFragmentById(R.id.todo_detail_fragment_register_id);
        }
        infoFragment.setBegin(firstTime);
        // The notifier registered here is unregistered and detached in onDestroy.
        if (CalendarHelper2.isCardTransitionEnabled()) {
            activityNotifier = ActivityCardAnimationHelper.getInstance(getApplicationContext())
                    .createToolbarListener(rootView, infoFragment.toolbar, interpolator);
            ActivityManagerEx.registerHwActivityNotifier(activityNotifier, "cardTransition");
        }
        if (isFloatView()) {
            // get SoftInput status
            setImeListener();
        }
        // bi startup source report
        LaunchStatistics.reportAppLaunchSource(intent);
        boolean isMultiWindowPhone = MultiWindowUtil.isMultiWindowPhone(this);
        // Card transitions also need a version that passes isWorAbove, no multi-window phone, and
        // enableCardTransition.
        if (HnUtils.isWorAbove() && !isMultiWindowPhone && enableCardTransition) {
            cardTransitionNotifier = new CloseAnimationNotifier(this);
            // The local variable shadows the field so that the static callback is attached to this
            // activity's transition.
            CommonSharedTransition sharedTransition = this.sharedTransition;
            if (sharedTransition != null) {
                sharedTransition.setTransitionListener(transitionCallback);
            }
            ActivityManagerEx.registerHwActivityNotifier(cardTransitionNotifier, "cardTransition");
            setEnterSharedElementCallback(new com.hihonor.transitionengine.transition.common.SharedElementEnterCallback(sharedTransition) {
                @Override
                public final void onMapSharedElements(List<String> list, Map<String, View> map) {
                    super.onMapSharedElements(list, map);
                    // Maps the fragment's title view to the "hntransition-content-title" key so
                    // that it takes part in the shared transition; when the title is missing, only
                    // a log is written.
                    if (TaskDetailActivity.this.infoFragment.titleText != null) {
                        map.put("hntransition-content-title",
                                TaskDetailActivity.this.infoFragment.titleText);
                    } else {
                        CalendarLog.logInfoDetail("TaskDetailActivity", "mInfoFragment.getTitleView() == null");
                    }
                }
            });

        }

        SystemBarUtils.setupSystemBars(this, null,
                false, !FloatWindowUtil.isFloatLayoutNeeded(this, true));
    }

    @Override
    protected final void onDestroy() {
        // Removing every child of the decor view drops the view tree before the notifiers and
        // callbacks are released.
        View decorView = getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            ((ViewGroup) decorView).removeAllViews();
        }
        if (CalendarHelper2.isCardTransitionEnabled()) {
            ActivityManagerEx.unregisterHwActivityNotifier(activityNotifier);
            if (activityNotifier != null) {
                activityNotifier.detach();
                activityNotifier = null;
            }
            ActivityCardAnimationHelper
                    .getInstance(getApplicationContext())
                    .clearCallback();
        }
        if (cardTransitionNotifier != null) {
            ActivityManagerEx.unregisterHwActivityNotifier(cardTransitionNotifier);
            cardTransitionNotifier = null;
        }
        // The enter callback is replaced with one built on null so that it no longer refers to
        // this activity's transition.
        if (HnUtils.isWorAbove() && enableCardTransition) {
            setEnterSharedElementCallback(new com.hihonor.transitionengine.transition.common.SharedElementEnterCallback(null));
        }
        super.onDestroy();
        // Set to null after super.onDestroy, so getFragment returns null from then on.
        infoFragment = null;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // 111 is KeyEvent.KEYCODE_ESCAPE, which acts as back; 47 is KEYCODE_S, which is forwarded
        // to the fragment. In both cases the superclass still gets the key.
        if (keyCode == 111) {
            onBackPressed();
        }
        if (keyCode == 47) {
            infoFragment.onKeyEvent(event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Whether the screen opened full screen (inward fold), which hides the full-screen action. */
    public boolean isFullScreenMode() {
        return fullScreenMode;
    }

    @Override
    public void startFullScreenAnime(View rootView) {
        CalendarLog.logInfoDetail("TaskDetailActivity", "startFullScreenAnime");
        // The keyboard is closed and the toolbar and save views are hidden before the superclass
        // animation starts.
        if (CommonUtils.isKeyboardVisible(this)) {
            CalendarClipUtils.hideKeyboard(this);
        }
        if (infoFragment.toolbarView != null) {
            infoFragment.toolbarView.setVisibility(View.GONE);
        }
        if (infoFragment.saveView != null) {
            infoFragment.saveView.setVisibility(View.GONE);
        }
        super.startFullScreenAnime(rootView);
    }

    /**
     * Exposes the static shared transition state to the transition engine.
     */
    private static final class SharedTransitionCallback implements CommonSharedTransition.BreakState {
        @Override
        public final boolean isReturnTransition() {
            return a();
        }

        public final boolean a() {
            return isSharedDone();
        }

        @Override
        public final void onRemoteInfoReceived(boolean success) {
            b(success);
        }

        public final void b(boolean success) {
            TaskDetailActivity.setTransitionReady(success);
        }

        @Override
        public final boolean isReady() {
            return c();
        }

        public final boolean c() {
            return isTransitionReady();
        }

        @Override
        public final Bitmap getWidgetScreenshot() {
            return d();
        }

        public final Bitmap d() {
            return TaskDetailActivity.getSharedBitmap();
        }

        @Override
        public final void updateBackground(Bitmap bitmap) {
            e(bitmap);
        }

        public final void e(Bitmap bitmap) {
            TaskDetailActivity.setSharedBitmap(bitmap);
        }
    }

    static boolean isTransitionReady() {
        return transitionReady;
    }

    static Bitmap getSharedBitmap() {
        return sharedBitmap;
    }

    static boolean isSharedDone() {
        return sharedDone;
    }

    static {
        // One callback is created when the class loads and shared by every instance; onCreate
        // attaches it to each activity's transition.
        transitionCallback = new TaskDetailActivity.SharedTransitionCallback();
    }

    /**
     * A one-way switch: once set, isReturnTransition reports true for every later instance in the
     * process.
     */
    static void markSharedDone() {
        sharedDone = true;
    }

    static void setSharedBitmap(Bitmap bitmap) {
        sharedBitmap = bitmap;
    }

    static void setTransitionReady(boolean ready) {
        transitionReady = ready;
    }

    /**
     * Returns null before onCreate has assigned the fragment and after onDestroy.
     */
    static TaskDetailFragmentBase getFragment(TaskDetailActivity activity) {
        return activity.infoFragment;
    }
}

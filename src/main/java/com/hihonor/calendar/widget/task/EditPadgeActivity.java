/*
 * Lets the user pick which task folder, or all tasks, a home-screen task widget shows. onCreate
 * reads the widget id from the intent, resolves the uuid stored for it, and falls back to the
 * empty "all tasks" uuid when nothing resolves. It then builds the tag adapter with that selection
 * and enqueues LoadFoldersTask to fill it. Each pick in the bottom-sheet list goes through
 * tagClickListener, which saves the choice through TaskPreferences at once and updates the label.
 * currentUuid is compared with initialUuid in onDestroy, so the widget is told to reload only when
 * the selection changed; stop, configuration change and dismissal all finish the activity.
 */
package com.hihonor.calendar.widget.task;

import android.animation.ObjectAnimator;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.calendar.support.DefaultDataInitializer;
import app.helper.CommonUtils;
import logging.LogHelper;
import app.threads.ThreadManager;
import folderview.FolderHeadItem;
import com.android.calendar.ClickDispatcher;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwCutoutUtil;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.clock.ring.ThemeHelper;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.common.util.TaskPreferences;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter.TaskListAdapter;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

public class EditPadgeActivity extends BaseCurvedScreenActivity implements View.OnClickListener {
    private static final String TAG = "EditPadgeActivity";
    private CardEditTagAdapter tagAdapter;
    private DefaultDataInitializer taskHelper;
    private HwRecyclerView recyclerView;
    private HwBottomSheet bottomSheet;
    private View bubbleLayout;
    private View columnBubbleContainer;
    /**
     * Time of the last accepted tap, shared by onSheetDismissRequest and onBackPressed, so a tap
     * on either path within 500 ms of an accepted one on the other path is also dropped.
     */
    private long lastClickTime;
    private EntityFolder currentFolder;
    /**
     * Indexed by adapter position in onFolderSelected to get the folder's uuid and display name
     * for the label.
     */
    private ArrayList<EntityFolder> folders = new ArrayList<>();
    /**
     * App widget id from the launching intent, or -1 when the extra is missing; it keys both the
     * saved preference and the widget notification in onDestroy.
     */
    private int cardId;
    private String tagTitle = "";
    private HwToolbar toolbar;
    private HwTextView centerTitle;
    private HwTextView cardDescription;
    private View space;
    private View cardInfo;
    private HwTextView tagName;
    private View sheetContainer;
    /**
     * Overwritten on every path through onCreate, either by the stored uuid or by "".
     */
    private String uuid = "5546611e$451b$4836$9100$171972052567";
    /**
     * Latest selection, where "" stands for all tasks; it is compared against initialUuid, the
     * value resolved in onCreate, to decide whether the widget needs a refresh.
     */
    private String currentUuid;
    private String initialUuid;
    private CardEditTagAdapter.CardEditListener tagClickListener = new CardEditTagAdapter.CardEditListener() {
        @Override
        public final void onFolderSelected(int position) {
            // A null here means the position holds no folder, so the tap changes nothing and the
            // sheet stays open.
            EntityFolder folder = tagAdapter.getVisibleFolder(position);
            if (folder == null) {
                return;
            }
            currentFolder = tagAdapter.getVisibleFolder(position);
            currentUuid = currentFolder.uuid;
            hideBottomSheet();
            // The label shown comes from localizeTagName, which is given the folder's uuid and its
            // stored display name.
            String folderName = DefaultDataInitializer.localizeTagName(getApplication(),
                    folders.get(position).uuid, folders.get(position).displayName);
            // The choice is written to preferences for this widget as soon as it is tapped, not
            // when the activity closes.
            TaskPreferences.saveTaskCardFlag(getApplicationContext(), folder.uuid, 100,
                    cardId);
            tagName.setText(folderName);
        }

        @Override
        public void onHeadItemClk(FolderHeadItem folderHeadItem) {
            // The head item selects all tasks, stored as the same empty uuid onCreate uses for
            // that case, so onDestroy compares like with like.
            currentFolder = tagAdapter.getVisibleFolder(0);
            currentUuid = "";
            hideBottomSheet();
            String folderName = getResources().getString(R.string.list_drawer_all_tasks);
            tagName.setText(folderName);
            TaskPreferences.saveTaskCardFlag(getApplicationContext(),
                    "", folderHeadItem.flag, cardId);
        }
    };

    /**
     * Debounced close request. A tap during DRAGGING does nothing; a HIDDEN sheet closes the
     * activity; any other state only hides the sheet. For example, taps at 0 ms and 300 ms run the
     * logic once, and a third at 600 ms runs it again.
     */
    public static void onSheetDismissRequest(EditPadgeActivity obj) {
        // ignore repeated taps within 500 ms
        if (System.currentTimeMillis() - obj.lastClickTime < 500L) {
            return;
        }
        obj.lastClickTime = System.currentTimeMillis();
        if (obj.bottomSheet != null
                && obj.bottomSheet.getSheetState() != HwBottomSheet.SheetState.DRAGGING) {
            if (obj.bottomSheet.getSheetState() == HwBottomSheet.SheetState.HIDDEN) {
                obj.finish();
            } else {
                obj.hideBottomSheet();
            }
        }
    }

    /**
     * Static accessors that give code elsewhere in this package access to the activity's private
     * fields.
     */
    static View getColumnBubbleContainer(EditPadgeActivity activity) {
        return activity.columnBubbleContainer;
    }

    static View getBubbleLayout(EditPadgeActivity activity) {
        return activity.bubbleLayout;
    }

    static int getCardId(EditPadgeActivity activity) {
        return activity.cardId;
    }

    static View getCardInfo(EditPadgeActivity activity) {
        return activity.cardInfo;
    }

    static String getTagTitle(EditPadgeActivity activity) {
        return activity.tagTitle;
    }

    static DefaultDataInitializer getTaskHelper(EditPadgeActivity activity) {
        return activity.taskHelper;
    }

    static HwBottomSheet getBottomSheet(EditPadgeActivity activity) {
        return activity.bottomSheet;
    }

    static View getSpace(EditPadgeActivity activity) {
        return activity.space;
    }

    static CardEditTagAdapter getTagAdapter(EditPadgeActivity activity) {
        return activity.tagAdapter;
    }

    static ArrayList<EntityFolder> getFolders(EditPadgeActivity activity) {
        return activity.folders;
    }

    static HwTextView getTagName(EditPadgeActivity activity) {
        return activity.tagName;
    }

    static HwToolbar getToolbar(EditPadgeActivity activity) {
        return activity.toolbar;
    }

    static void setCurrentFolder(EditPadgeActivity activity, EntityFolder folder) {
        activity.currentFolder = folder;
    }

    /**
     * Expands the sheet only from HIDDEN or COLLAPSED; in other states it is left as is. When
     * sheetContainer exists, its content slides from translationY equal to its measured height up
     * to 0 over 350 ms.
     */
    static void showBottomSheet(EditPadgeActivity activity) {
        HwBottomSheet sheet = activity.bottomSheet;
        if (sheet == null) {
            CalendarLog.logError(TAG, "mSheet is null");
        } else if (sheet.getSheetState() == HwBottomSheet.SheetState.HIDDEN
                || activity.bottomSheet.getSheetState() == HwBottomSheet.SheetState.COLLAPSED) {
            HwBottomSheet expandSheet = activity.bottomSheet;
            if (expandSheet != null) {
                expandSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
                View container = activity.sheetContainer;
                if (container != null) {
                    // slide the sheet content up from below its own height
                    ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationY",
                            new float[]{container.getMeasuredHeight(), 0.0F}).setDuration(350L);
                    animator.setInterpolator(AnimationUtils.loadInterpolator(activity, 34078883));
                    animator.start();
                }
            }
        }
    }

    static void requestHideBottomSheet(EditPadgeActivity activity) {
        activity.hideBottomSheet();
    }

    /**
     * Requires currentFolder to be set beforehand; a null folder here throws.
     */
    static void updateCurrentUuid(EditPadgeActivity activity) {
        activity.currentUuid = activity.currentFolder.uuid;
    }

    /**
     * Hides the sheet whether or not sheetContainer was found in onCreate; only a null sheet makes
     * this a no-op.
     */
    private void hideBottomSheet() {
        if (bottomSheet == null) {
            return;
        }
        if (sheetContainer != null) {
            if (bottomSheet != null) {
                bottomSheet.setSheetState(HwBottomSheet.SheetState.HIDDEN);
            }
        } else {
            bottomSheet.setSheetState(HwBottomSheet.SheetState.HIDDEN);
        }
    }

    /**
     * Acts only on a non-foldable device with a curved side display: it records both side widths
     * in CurvedScreenUtils and clears the bubble's horizontal margins. bubbleLayout must already
     * be set by onCreate.
     */
    @Override
    protected final void onCurvedSideWidths(int leftWidth, int rightWidth) {
        if (HwFoldScreenManagerEx.isFoldable()) {
            return;
        }
        if (!CurvedScreenUtils.isCurvedSideDisplay()) {
            return;
        }
        CurvedScreenUtils.setLeftSideWidth(leftWidth);
        CurvedScreenUtils.setRightSideWidthValue(rightWidth);
        final ViewGroup.LayoutParams lp = bubbleLayout.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
            marginLayoutParams.leftMargin = 0;
            marginLayoutParams.rightMargin = 0;
        }
        bubbleLayout.setLayoutParams(lp);
    }

    @Override
    public final void finish() {
        super.finish();
        // Applies the exit animation that pairs with the enter animation set in onCreate.
        overridePendingTransition(0, R.anim.activity_edit_card_out);
    }


    /**
     * Uses the same 500 ms debounce as onSheetDismissRequest. An EXPANDED or ANCHORED sheet is
     * hidden and the activity closed; otherwise the default back handling runs.
     */
    @Override
    public final void onBackPressed() {
        if (System.currentTimeMillis() - lastClickTime < 500L) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (bottomSheet != null
                && (bottomSheet.getSheetState() == HwBottomSheet.SheetState.EXPANDED
                || bottomSheet.getSheetState() == HwBottomSheet.SheetState.ANCHORED)) {
            hideBottomSheet();
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Taps on the bubble itself are ignored; any other registered view closes the activity only
     * while the sheet is HIDDEN or COLLAPSED. bottomSheet must be non-null here.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.bubble_layout) {
            if (bottomSheet.getSheetState() == HwBottomSheet.SheetState.HIDDEN
                    || bottomSheet.getSheetState() == HwBottomSheet.SheetState.COLLAPSED) {
                finish();
            }
        }
    }

    /**
     * Any configuration change closes the screen rather than re-laying it out for the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        CalendarLog.logInfo(TAG, "onConfigurationChanged");
        finish();
    }


    @Override
    protected final void onCreate(Bundle bundle) {
        CalendarLog.logInfo(TAG, "onCreate start");
        // The enter animation and no-title feature are set before super.onCreate and
        // setContentView, since a window feature must be requested before content is added.
        overridePendingTransition(R.anim.activity_edit_card_in, 0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setContentView(R.layout.task_widget_tags);
        // Locks orientation to the rotation current at launch; for example ROTATION_270 maps to
        // REVERSE_LANDSCAPE, and ROTATION_0 or any unmatched value maps to PORTRAIT.
        WindowManager wm = getSystemService(WindowManager.class);
        int rotation = wm.getDefaultDisplay().getRotation();
        int screenOrientation;
        switch (rotation) {
            case Surface.ROTATION_90:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_180:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case Surface.ROTATION_270:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            default:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        setRequestedOrientation(screenOrientation);
        // In landscape the layout does not extend behind the navigation bar; portrait adds
        // HIDE_NAVIGATION to the layout flags.
        if (getApplicationContext().getResources().getConfiguration().
                orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        getWindow().setNavigationBarColor(getColor(R.color.calendar_fragment_background_color));
        getWindow().setStatusBarColor(
                getResources().getColor(R.color.calendar_fragment_background_color));
        cardId = IntentUtils.getIntExtra(getIntent(),
                AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        Context ctx = getApplicationContext();
        // The stored uuid is looked up first through TaskListAdapter and then through CommonUtils;
        // if neither finds a folder, the widget is treated as showing all tasks.
        String uuid = TaskPreferences.getTaskCardTagUuid(cardId, ctx);
        this.uuid = uuid;
        if (!TextUtils.isEmpty(uuid)) {
            EntityFolder tagFolder = TaskListAdapter.getFolder(uuid);
            if (tagFolder == null) {
                tagFolder = CommonUtils.getFolderByUuid(uuid);
            }
            if (tagFolder != null) {
                this.tagTitle = tagFolder.getDisplayName();
            } else {
                this.uuid = "";
                this.tagTitle = getApplicationContext().getString(R.string.list_drawer_all_tasks);
            }
        } else {
            this.uuid = "";
            this.tagTitle = getApplicationContext().getString(R.string.list_drawer_all_tasks);
        }
        // Both start from the same resolved value, so onDestroy notifies the widget only after a
        // pick changes currentUuid.
        this.currentUuid = this.uuid;
        this.initialUuid = this.uuid;
        CalendarLog.logInfo(TAG, "initView");
        cardInfo = findViewById(R.id.card_info);
        tagName = findViewById(R.id.tag_name);
        centerTitle = findViewById(R.id.center_title);
        cardDescription = findViewById(R.id.card_description);
        bubbleLayout = findViewById(R.id.bubble_layout);
        recyclerView = findViewById(R.id.edittags_drag_list);
        HwScrollbarView scrollBar = findViewById(R.id.tag_edit_scroll_bar);
        HwScrollbarHelper.bindRecyclerView(recyclerView, scrollBar, false);
        taskHelper = new DefaultDataInitializer();
        bottomSheet = findViewById(R.id.edit_tag_root_view);
        bottomSheet.setIsShrinkToBottom(true);
        // The sheet stops 40dp plus the status bar height below the top; for example 120 px plus
        // an 80 px status bar gives a 200 px gap.
        bottomSheet.setHeightGap(getResources().getDimensionPixelSize(R.dimen.dimen_40dp)
                + CalendarClipUtils.getStatusBarHeight(this));
        View sheetIndicate = findViewById(R.id.sheet_indicate);
        sheetIndicate.setBackgroundColor(getResources().getColor(R.color.tips_bg_color, getTheme()));
        sheetIndicate.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        View drag = findViewById(R.id.dragView);
        // sheetContainer is the parent of the drag view; if that parent is not a View it stays
        // null and showBottomSheet skips its slide animation.
        if (drag.getParent() instanceof View) {
            sheetContainer = (View) drag.getParent();
        }
        cardInfo.setOnClickListener(new SaveClickListener(this));
        bottomSheet.addSheetSlideListener(new BottomSheetCallback(this));
        toolbar = findViewById(R.id.hwtoolbar);
        setActionBar(toolbar);
        toolbar.setTitle(R.string.widget_select_classify);
        Drawable backDrawable = getDrawable(R.drawable.ic_back);
        // Auto-mirroring flips the back arrow in right-to-left layouts.
        backDrawable.setAutoMirrored(true);
        toolbar.setNavigationIcon(backDrawable);
        toolbar.setNavigationContentDescription(R.string.calendar_talkback_action_bar_up);
        toolbar.setNavigationOnClickListener(new ConfirmClickListener(this));
        ActionBarEx.setStartIcon(getActionBar(), toolbar, false, null, null);
        centerTitle.setText(R.string.drawer_items_task);
        space = findViewById(R.id.space);
        // The resize runs later on the UI thread through the toolbar's message queue, after this
        // method returns.
        if (space.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            final RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) space.getLayoutParams();
            toolbar.post(new ResizeHeightRunnable(this, lp));
        }
        columnBubbleContainer = findViewById(R.id.column_bubble_container);
        if (columnBubbleContainer != null) {
            // The spoken description joins the app name, centre title and card description with no
            // separators.
            columnBubbleContainer.setContentDescription(
                    getString(R.string.app_name) + centerTitle.getText() + cardDescription.getText());
            columnBubbleContainer.setOnClickListener(new ClickDispatcher(this, 8));
        }
        bottomSheet.setAnchorPoint(1.0f);
        CalendarClipUtils.updateFullScreenWindow(this);
        // On screens that are not small, the bubble takes the 12-column suggested width and loses
        // its side margins.
        if (bubbleLayout != null
            && !CalendarClipUtils.isSmallScreen(this)
            && bubbleLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams bubbleLayoutLp =
                    (ViewGroup.MarginLayoutParams) bubbleLayout.getLayoutParams();
            bubbleLayoutLp.leftMargin = 0;
            bubbleLayoutLp.rightMargin = 0;
            bubbleLayoutLp.width = HwColumnSystem.getSuggestWidth(this, 12);
            bubbleLayout.setLayoutParams(bubbleLayoutLp);
        }
        boolean smallScreen = CalendarClipUtils.isSmallScreen(this);
        boolean navigationBarHidden = CalendarClipUtils.isNavbarHidden(this);
        // Bottom padding keeps the last list rows clear of the navigation bar. Without a
        // navigation bar the padding is a fixed 8dp. With one, the base padding depends on fold
        // state, screen size and rotation, and the navigation bar height is then added to it.
        View content = findViewById(R.id.list_container);
        if (content != null) {
            content.setFitsSystemWindows(HwCutoutUtil.isNavigationBarExist(this));
            if (HwCutoutUtil.isNavigationBarExist(this)) {
                View rootBg = findViewById(android.R.id.content);
                if (rootBg != null && rootBg.getParent() instanceof View) {
                    View bb = (View) rootBg.getParent();

                    bb.setOnApplyWindowInsetsListener(new InsetsListener(bb));
                    ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
                    if (HwFoldScreenManagerEx.isFoldable() || !smallScreen) {
                        // With no display attached, no padding is set at all.
                        if (getDisplay() != null) {
                            int paddingBottom = 0;
                            int rotation2 = getDisplay().getRotation();
                            // When the fold is expanded the base is 12dp, or 24dp if the bar is
                            // visible and has height. The content also gets a bottom margin of the
                            // bar height, but only at 90 or 270 degree rotations.
                            if (ValmeBexUtil.isFoldExpanded()) {
                                paddingBottom = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
                                if (!navigationBarHidden
                                        && ThemeHelper.getNavigationBarHeight(this) > 0) {
                                    paddingBottom = getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
                                }
                                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                                    int margin = 0;
                                    if (rotation2 != Surface.ROTATION_0 && rotation2 != Surface.ROTATION_180) {
                                        margin = ThemeHelper.getNavigationBarHeight(this);
                                    }
                                    ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, 0,
                                            margin);
                                }
                            } else {
                                // On a large unfolded screen at ROTATION_0 with the bar visible,
                                // with 24dp at 72 px and a 126 px bar, padding is 72 + 126 = 198
                                // px; at 90 degrees the base becomes 40dp.
                                if (!smallScreen) {
                                    paddingBottom = (rotation2 == Surface.ROTATION_0
                                            || rotation2 == Surface.ROTATION_180)
                                            ? getResources().getDimensionPixelSize(
                                                navigationBarHidden ? R.dimen.dimen_8dp : R.dimen.dimen_24dp)
                                            : getResources().getDimensionPixelSize(R.dimen.dimen_40dp);
                                } else if (!navigationBarHidden && ThemeHelper.getNavigationBarHeight(this) > 0) {
                                    paddingBottom = getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
                                }
                            }
                            recyclerView.setPaddingRelative(0, 0, 0,
                                    paddingBottom + ThemeHelper.getNavigationBarHeight(this));
                        }
                    } else {
                        // On a small non-foldable screen the padding is the bar height plus 24dp,
                        // or just the bar height when the bar is hidden.
                        recyclerView.setPaddingRelative(0, 0, 0,
                                ThemeHelper.getNavigationBarHeight(this) + (navigationBarHidden ? 0
                                        : getResources().getDimensionPixelSize(R.dimen.dimen_24dp)));
                    }
                }
            } else {
                recyclerView.setPaddingRelative(0, 0, 0,
                        getResources().getDimensionPixelSize(R.dimen.dimen_8dp));
            }
        }
        CalendarLog.logInfo(TAG, "start updateTaskTag");
        // The builder receives the resolved title and uuid so the adapter starts with the current
        // selection.
        CardEditTagAdapter.CardEditTagBuilder builder = new CardEditTagAdapter.CardEditTagBuilder(this);
        builder.setSelectedName(tagTitle);
        builder.setSelectedUuid(this.uuid);
        CardEditTagAdapter tagAdapterFetch = new CardEditTagAdapter(builder);
        this.tagAdapter = tagAdapterFetch;
        tagAdapterFetch.setItemClickListener(this.tagClickListener);
        this.tagAdapter.resetPaddings();
        HwRecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.setAdapter(this.tagAdapter);
            HwScrollbarView scrollBar1 = findViewById(R.id.tag_scroll_bar);
            HwScrollbarHelper.bindRecyclerView(this.recyclerView, scrollBar1, false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            this.recyclerView.setLayoutManager(linearLayoutManager);
        } else {
                CalendarLog.logInfo(TAG, "mRecylcerView is null");
            }
        if (this.tagAdapter == null) {
            CalendarLog.logError("updateTaskAdapterData",
                    "mTagAdapter == null:" + (this.tagAdapter == null));
        } else {
            // Folder loading is enqueued on the ThreadManager job queue instead of running inside
            // onCreate.
            ThreadManager.getInstance().enqueueJob(new LoadFoldersTask(this));
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        CalendarLog.logInfo(TAG, "onDestroy");
        if (TextUtils.equals(initialUuid, currentUuid)) {
            CalendarLog.logInfo(TAG, "notifyWidgetUpdate: no uuid changed,so return");
        } else {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
            LogHelper.appendAndLog(new StringBuilder("todo = false mCardId = "), cardId, TAG);
            widgetManager.notifyAppWidgetViewDataChanged(cardId, R.id.todos_list);
            initialUuid = currentUuid;
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
    }

    /**
     * Leaving the foreground always closes the screen, so it is never resumed from the background.
     */
    @Override
    protected final void onStop() {
        super.onStop();
        CalendarLog.logInfo(TAG, "onStop");
        finish();
    }
}

/*
 * Shows a list of conflicting events in a bottom sheet under a toolbar. onCreate reads the
 * "dataList" extra as an ArrayList, keeping an empty list if the extra is missing or of another
 * type, and binds it to ConflictListAdapter. The sheet opens expanded when there are more than two
 * conflicts or the device is in landscape, otherwise anchored, and its height is capped near 90%
 * of the space below the status bar. Landscape switches the window to full screen both at creation
 * and on a configuration change. The static hideBottomSheet lets other code with an instance hide
 * the sheet.
 */
package com.hihonor.calendar.editevent;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.calendar.ClickRouter;
import com.android.calendar.SystemBarUtils;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.clock.DeviceUtil;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.widget.CustomBottomSheet;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *     activity for time conflict
 */
public class TimeConflictActivity extends CalendarActivity {
    public static final int INITIAL_CAPACITY = 0;
    /**
     * Starts empty so the adapter gets a list even when the intent has no list extra.
     */
    private ArrayList conflicts = new ArrayList(0);
    private CustomBottomSheet bottomSheet;
    private int screenHeight;
    private ConflictListAdapter conflictAdapter;

    /**
     * True adds translucent status and navigation bars and full screen; false clears only the
     * full-screen flag, so the translucent flags stay set.
     */
    private void setFullScreen(boolean is) {
        if (is) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Full screen in landscape and windowed otherwise, applied before the superclass handles
        // the change.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen(true);
        } else {
            setFullScreen(false);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_conflict);
        // Lets the window's content extend into the display cutout area.
        getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.
                    LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        if (DeviceUtil.isLandscape(this)) {
            setFullScreen(true);
        } else {
            setFullScreen(false);
        }
        Serializable serial = IntentUtils.getSerializableExtra(getIntent(), "dataList");
        // Anything that is not an ArrayList is ignored, leaving the empty default.
        if (serial instanceof ArrayList) {
            conflicts = (ArrayList) serial;
        }

        HwToolbar toolbar = (HwToolbar) findViewById(R.id.conflict_toolbar);
        setActionBar(toolbar);
        toolbar.setFocusable(true);

        Drawable backIcon = getDrawable(R.drawable.ic_back);
        backIcon.setAutoMirrored(true);
        toolbar.setNavigationIcon(backIcon);
        // The back arrow is mirrored in right-to-left layouts, and its clicks go through
        // ClickRouter with this activity.
        toolbar.setNavigationOnClickListener(new ClickRouter(this, 7));

        ActionBarEx.setStartIcon(getActionBar(), toolbar, false, null, null);

        bottomSheet = (CustomBottomSheet) findViewById(R.id.conflict_sheet);
        bottomSheet.setIsShrinkToBottom(true);
        // More than two conflicts, or landscape, opens the sheet fully; otherwise it rests at its
        // anchored height.
        if ((conflicts != null && conflicts.size() > 2) || DeviceUtil.isLandscape(this)) {
            bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
        } else {
            bottomSheet.setSheetState(HwBottomSheet.SheetState.ANCHORED);
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        screenHeight = dm.heightPixels;
        final int statusBarHeight = CalendarHelper2.getStatusBarHeight(getResources());
        // The gap is the screen height minus 90% of the height below the status bar. For a 2400px
        // screen with a 100px status bar: 0.9 × 2300 = 2070, so the gap is 330px.
        bottomSheet.setHeightGap(
                screenHeight - (int) (0.9f * (screenHeight - statusBarHeight)));
        bottomSheet.addSheetSlideListener(new BottomSheetCallback(this));
        // Keyboard listening on the sheet is turned off.
        bottomSheet.setEnableKeyboardListen(false);
        bottomSheet.setDragViewBackgroundColor(getColor(R.color.magic_color_bg_cardview));

        conflictAdapter = new ConflictListAdapter(this, conflicts);
        ListView conflictList = (ListView) findViewById(R.id.conflict_list);
        conflictList.setAdapter(conflictAdapter);

        SystemBarUtils.setupSystemBars(this, null, false, false);
    }

    /**
     * Static, so callers pass the activity; it does nothing if the sheet has not been set up yet.
     */
    static void hideBottomSheet(TimeConflictActivity activity) {
        HwBottomSheet sheet = activity.bottomSheet;
        if (sheet != null) {
            sheet.setSheetState(HwBottomSheet.SheetState.HIDDEN);
        }
    }

}

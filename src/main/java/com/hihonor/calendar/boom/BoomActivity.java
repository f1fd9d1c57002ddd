/*
 * Shows a bottom-sheet page where text handed over in the launching intent is split into segments
 * by a SegmentController, alongside an editable title field. onCreate inflates the layout and
 * reads the text, segment boundaries, row boundaries and title from the intent. It then sizes the
 * sheet to the screen and passes the segmentation to the controller, finishing the page when the
 * controller reports failure. The static helpers take the activity as a parameter and reach its
 * private fields directly. finishWithTitle returns the title under "key_title_text" with
 * RESULT_OK, and dismiss returns RESULT_OK with no data.
 */
package com.hihonor.calendar.boom;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.calendar.ClickDispatcher;
import com.android.calendar.SwitchClickListener;
import com.android.calendar.SystemBarUtils;
import com.android.calendar.ViewClickDispatcher;
import com.android.calendar.event.DispatchClickListener;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.CalendarActivityTouchListener;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.countdown.CountdownBottomSheet;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import androidx.constraintlayout.motion.widget.d_2;

import crash.report.ButtonStyleHelper;

public class BoomActivity extends CalendarActivity {
    public static final int DEFAULT_FLAG = 0;
    private static final String TAG = "BoomActivity";
    private int screenHeight;
    private View rootView;
    private AutoCompleteTextView titleInput;
    /**
     * Created while the activity is constructed on the main thread, so deleteRepeater runs there;
     * onDestroy sets it to null.
     */
    private Handler handler = new Handler();
    private HwToolbar toolbar;
    /**
     * Row boundaries from the intent, passed unchanged to segmentText next to the per-segment
     * results; may be null if the extra is absent.
     */
    private int[] rowResults;
    private SegmentController segmentController;
    private CountdownBottomSheet bottomSheet;
    private HwImageView deleteButton;
    /**
     * Sends a full DEL key press (down, then up) to the title, then reschedules itself every 100
     * ms while text remains. For example, with three characters and the button held, deletions
     * happen at 0, 100 and 200 ms, and the run at 300 ms finds the field empty and stops.
     * handleTouch and onDestroy remove it earlier.
     */
    private Runnable deleteRepeater = new Runnable() {
        @Override
        public void run() {
            if (titleInput != null && titleInput.length() > 0) {
                titleInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                titleInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                handler.postDelayed(this, 100); // 设置连续删除时间间隔
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflating with no parent lets every view be looked up and configured before
        // setContentView is called later in this method.
        rootView = getLayoutInflater().inflate(R.layout.boom_activity_layout, null);
        titleInput = rootView.findViewById(R.id.header_title);
        if (titleInput != null) {
            ButtonStyleHelper.applyStyle(titleInput);
            // Turning off horizontal scrolling with a three-line cap lets long titles wrap. The
            // original background drawable is kept on the view's tag.
            titleInput.setHorizontallyScrolling(false);
            titleInput.setMaxLines(3);
            Drawable drawable = titleInput.getBackground();
            titleInput.setTag(drawable);
            // With focus disabled, tapping the field does not bring up the soft keyboard; text
            // changes here come from insertText and the delete helpers.
            titleInput.setFocusable(false);
            titleInput.setFocusableInTouchMode(false);
        }
        deleteButton = (HwImageView) rootView.findViewById(R.id.event_title_delete);
        if (deleteButton != null) {
            deleteButton.setOnClickListener(new ViewClickDispatcher(this, 8));
            deleteButton.setOnTouchListener(new CalendarActivityTouchListener(this, 1));
        }
        View dimBackground = rootView.findViewById(R.id.boom_page);
        if (dimBackground != null) {
            // A hardware layer lets the dimmed page be composited, for example during alpha
            // changes, without redrawing its children.
            dimBackground.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        Intent intent = getIntent();
        // These defaults hold only when there is no intent; getStringExtra and getIntArrayExtra
        // return null for missing extras, which the isEmpty and null checks below handle.
        String text = "";
        int[] results = new int[]{};
        if (intent != null) {
            text = intent.getStringExtra("ocrText");
            results = intent.getIntArrayExtra("ocrResults");
            rowResults = intent.getIntArrayExtra("rowResults");
            String eventTitle = intent.getStringExtra("eventTitle");
            if (titleInput != null) {
                // A null title leaves the field empty.
                titleInput.setText(eventTitle);
            }
        }
        if (titleInput != null) {
            // Placing the cursor at the end makes insertText append and deleteLastChar trim from
            // the end.
            int length = titleInput.getText().length();
            titleInput.setSelection(length);
        }
        bottomSheet = rootView.findViewById(R.id.boom_page_sheet);
        bottomSheet.setIsShrinkToBottom(true);
        bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
        DisplayMetrics screenMetrics = new DisplayMetrics();
        // Real metrics include the system bars. Example: a height of 2400 with a 100 px status bar
        // gives heightGap = (int)(2300 * 0.9) = 2070, so the gap passed to the sheet is 330.
        getWindowManager().getDefaultDisplay().getRealMetrics(screenMetrics);
        screenHeight = screenMetrics.heightPixels;
        final int statusHeight = CalendarHelper2.getStatusBarHeight(getResources());
        final int heightGap = (int) ((screenHeight - statusHeight) * 0.9f);
        bottomSheet.setHeightGap(screenHeight - heightGap);
        bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
        bottomSheet.setEnableKeyboardListen(false);
        bottomSheet.setTouchEnabled(false);
        ImageView indicateView = bottomSheet.getIndicateView();
        if (indicateView != null) {
            indicateView.setOnClickListener(new DispatchClickListener(this, 4));
        }
        bottomSheet.setDragViewBackgroundColor(getColor(R.color.magic_color_bg_cardview));
        // The controller is built on the inflated root before segmentText uses it below.
        segmentController = new SegmentController(this, rootView);
        setContentView(rootView);
        setupToolbar();
        // Without OCR text the page shows only the title and no segments.
        if (!TextUtils.isEmpty(text)) {
            if (!TextUtils.isEmpty(text)) {
                // For text "hello" the fallback pair is {0, 4}: the second value is the last
                // character's index, not the length.
                if (results == null) {
                    d_2.h("Segmentation fails for text=", text, TAG);
                    // Fall back to a single segment spanning the whole text
                    results = new int[] {0, text.length() - 1};
                }
                boolean success = segmentController.segmentText(results, rowResults, text);
                if (!success) {
                    CalendarLog.logInfoDetail(TAG, "return false");
                    final StringBuilder builder = new StringBuilder();
                    // Boundaries are joined as "a, b, " for the warning log only.
                    for (int i = 0; i < results.length; i++) {
                        builder.append(results[i] + ", ");
                    }
                    CalendarLog.logWarnMessage(TAG, "No words left after segment, input=" + text + ", output="
                            + builder);
                    // The toast appears only when the intent carries a "boom_image" extra.
                    if (getIntent().getStringExtra("boom_image") != null){
                        Toast.makeText(BoomActivity.this, "no words you are failed!", Toast.LENGTH_SHORT).show();
                    }
                    // finish() does not return from onCreate, so the setup below still runs before
                    // the activity closes.
                    finish();
                }
            }
        }
        CalendarHelper2.setToolbarPadding(this);
        // No enter animation; the closing uses activity_close.
        overridePendingTransition(0, R.anim.activity_close);
        SystemBarUtils.setupSystemBars(this, null, false, false);
    }


    /**
     * Returns silently when the layout has no toolbar. Otherwise it installs the toolbar as the
     * action bar, with a back icon that mirrors in right-to-left layouts, a navigation click
     * dispatcher and a confirm end icon.
     */
    private void setupToolbar() {
        toolbar = rootView.findViewById(R.id.hwtoolbar);
        if (toolbar == null) {
            return;
        }
        setActionBar(toolbar);
        toolbar.setFocusable(true);
        Drawable navigationContentDescription = getDrawable(R.drawable.ic_back);
        navigationContentDescription.setAutoMirrored(true);
        toolbar.setNavigationIcon(navigationContentDescription);
        toolbar.setNavigationContentDescription(R.string.calendar_talkback_action_bar_up);
        toolbar.setNavigationOnClickListener(new ClickDispatcher(this, 5));
        Drawable item = getDrawable(R.drawable.icsvg_public_toolbar_comfirm);
        toolbar.setEndIcon(true, item,
                new SwitchClickListener(this, 4));
        ActionBarEx.setStartIcon(getActionBar(), toolbar, false, null, null);
    }
    /**
     * Inserts at the selection start, so a selected range is kept and the text goes before it.
     * Null or empty text is ignored.
     */
    public void insertText(String text) {
        if (!TextUtils.isEmpty(text)) {
            // 使用insert方法在指定位置插入文本
            titleInput.getText().insert(titleInput.getSelectionStart(), text);
        }
    }

    @Override
    public void onBackPressed() {
        CalendarLog.logInfoDetail(TAG, "onBackPressed");
        if (bottomSheet != null) {
            bottomSheet.setSheetState(HwBottomSheet.SheetState.HIDDEN);
        }
        super.onBackPressed();
        finish();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // In multi-window mode the page closes once stopped instead of staying behind another
        // window.
        if (isInMultiWindowMode()) {
            finish();
        }
    }

    /**
     * A press starts deleteRepeater at once, and a release or cancel removes it. Other actions,
     * such as moves, leave it running.
     */
    public static void handleTouch(BoomActivity activity, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.handler.post(activity.deleteRepeater);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.handler.removeCallbacks(activity.deleteRepeater);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            activity.handler.removeCallbacks(activity.deleteRepeater);
        }
    }

    /**
     * Hides the sheet, then returns the title text with RESULT_OK, or an empty string when there
     * is no field or text.
     */
    public static void finishWithTitle(BoomActivity activity) {
        if (activity.bottomSheet != null) {
            activity.bottomSheet.setSheetState(HwBottomSheet.SheetState.HIDDEN);
        }
        Intent intent = new Intent();
        String titleText = "";
        if (activity.titleInput != null && activity.titleInput.getText() != null) {
            titleText = activity.titleInput.getText().toString();
        }
        intent.putExtra("key_title_text", titleText);
        activity.setResult(RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Deletes the one character before the cursor. Example: "abc" with the cursor at 3 calls
     * delete(2, 3), leaving "ab". A cursor at 0, or -1 with no selection, changes nothing.
     */
    public static void deleteLastChar(BoomActivity activity) {
        if (activity.titleInput != null) {
            Editable editable = activity.titleInput.getText();
            int cursorPosition = activity.titleInput.getSelectionStart();
            if (cursorPosition > 0) {
                editable.delete(cursorPosition - 1, cursorPosition);
            }
        }
    }

    /**
     * Acts only when the sheet exists; otherwise it sets no result and the activity stays open.
     */
    public static void dismiss(BoomActivity activity) {
        if (activity.bottomSheet != null) {
            if (activity.bottomSheet != null ) {
                activity.bottomSheet.setSheetState(HwBottomSheet.SheetState.HIDDEN);
            }
            activity.setResult(RESULT_OK);
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending repeater stops it from running against a destroyed activity.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(deleteRepeater);
            handler = null;
        }
    }
}

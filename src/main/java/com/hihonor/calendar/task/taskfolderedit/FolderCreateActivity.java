/*
 * Shows a bottom dialog in which the user creates a new task folder (tag) or edits an existing
 * one: a name field, eight color swatches, and save, cancel and delete actions. onCreate fills the
 * color list before initViews reads the intent, because a missing color extra picks a random entry
 * from that list. FolderNameWatcher keeps mFolderName, the save button and a length counter in
 * step with the text, and the swatch listener keeps mColorHex and the selection in step with
 * clicks. SaveFolderTask checks the name and color, then updates the row by uuid or inserts a new
 * one, and its onPostExecute either returns the result and finishes or marks the name as taken.
 * Package-level static helpers take the activity as an argument and read or change its private
 * fields.
 */
package com.hihonor.calendar.task.taskfolderedit;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.room.ActivityActionRunnable;

import app.helper.CommonUtils;
import app.log.LogHelper;
import taskcontract.FoldersContract;

import com.android.calendar.mapsdk.gaode.DialogConfirmClickListener;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.hwedittext.widget.HwEditText;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;

/**
 * Registers itself as a touch listener whose onTouch always returns false, so touches are never
 * consumed here.
 */
public class FolderCreateActivity extends CalendarActivity implements View.OnTouchListener {
    public static final int DEFAULT_STATE = 0;
    private static final String TAG = "FolderCreateActivity";
    /**
     * Value stored under "enter" in the swatch click map whenever the edit type is not "editTag".
     */
    private static final int DEFAULT_MODE = 1;
    /**
     * Index i here and index i in COLOR_VALUES describe the same swatch, so a view id and a hex
     * share one palette index from 0 to 7.
     */
    private static final int[] COLOR_VIEW_IDS = {R.id.tag_color_1, R.id.tag_color_2, R.id.tag_color_3,
            R.id.tag_color_4, R.id.tag_color_5, R.id.tag_color_6, R.id.tag_color_7, R.id.tag_color_8};
    private static final String[] COLOR_VALUES = {CommonUtils.normalizeColor("#FA2A2D"),
            CommonUtils.normalizeColor("#FF7500"), CommonUtils.normalizeColor("#FFBF00"),
            CommonUtils.normalizeColor("#47CC47"), CommonUtils.normalizeColor("#00BFC9"),
            CommonUtils.normalizeColor("#00AAEE"), CommonUtils.normalizeColor("#8A2BE2"),
            CommonUtils.normalizeColor("#3F56EA")};
    /**
     * Per-instance copies: colorIdToIndex and highlightColor scan mColorIds, and colorToIndex
     * scans mColorHexes.
     */
    private final int[] mColorIds = COLOR_VIEW_IDS.clone();
    private final String[] mColorHexes = COLOR_VALUES.clone();
    /**
     * Filled in onCreate in the same order as COLOR_VALUES; getIntent draws the random default
     * color from it.
     */
    private ArrayList<String> mColorList = new ArrayList<>();
    /**
     * Live text of the name field, written by the watcher and by trimToMaxLength and read by
     * SaveFolderTask; getIntent replaces the empty start value with the name extra, which may be
     * null.
     */
    private String mFolderName = "";
    private View mDialogView;
    private HwEditText mNameEdit;
    private HwTextView mTipsView;
    private Button mSaveButton;
    private AlertDialog mMainDialog;
    private String mParentId;
    private String mFolderUuid;
    /**
     * "#FFFFFF" marks that no color has been chosen; SaveFolderTask refuses to save with it and
     * returns -22.
     */
    private String mColorHex = "#FFFFFF";
    private String mEditType;
    /**
     * Set to this at the start of onCreate; the null checks on it in onRestoreInstanceState and
     * the watcher depend on that assignment.
     */
    private FolderCreateActivity mActivity;
    /**
     * Holds the uuid and a display name that afterTextChanged keeps synced with the field, falling
     * back to the original name when the field is empty.
     */
    private EntityFolder mCurrentFolder;
    private String mOriginalFolderName;
    private HwImageView mTagView;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Time of the last back press that was acted on, used for the 500 ms debounce in
     * onBackPressed.
     */
    private long mLastBackClickTime;
    // 标签名已存在时的红色文字提示
    private HwTextView mExistTextView;
    // 编辑框下部的分割线
    private View mDivider;
    /**
     * Created by showDeleteDialog and dismissed in onDestroy.
     */
    private AlertDialog mDeleteDialog;

    /**
     * 从 intent 中读取编辑类型、分组 id、标签 uuid、标签名和颜色
     *
     * @param intent intent
     */
    private void getIntent(Intent intent) {
        // A null intent leaves all fields at their defaults, including the "#FFFFFF" color.
        if (null == intent) {
            return;
        }

        // All intent fields are assigned while holding the static LOCK shared by every instance.
        synchronized (LOCK) {
            mEditType = IntentUtils.getStringExtra(intent, "edit_type");
            mParentId = IntentUtils.getStringExtra(intent, "FOLDER_PARENTID");
            mFolderUuid = IntentUtils.getStringExtra(intent, "KEY_FOLDER_UUID");

            mOriginalFolderName = IntentUtils.getStringExtra(intent, "KEY_FOLDER_NAME");
            // Starting mFolderName at the original name means a color click made before any typing
            // checks the save button against the existing name.
            mFolderName = mOriginalFolderName;
            if (IntentUtils.getStringExtra(intent, "KEY_TAG_COLOR") != null) {
                mColorHex = IntentUtils.getStringExtra(intent, "KEY_TAG_COLOR");
            } else {
                // With no color extra, a random index from 0 to 7 picks a palette color; the size
                // check skips this if mColorList has not been filled yet.
                SecureRandom random = new SecureRandom();
                int value = random.nextInt(8);
                if (mColorList.size() > value) {
                    mColorHex = mColorList.get(value);

                    // Called from initViews after the dialog view is inflated, so the swatches can
                    // be found; mTagView is still unassigned then, so initViews sets the tag
                    // background itself afterwards. The boolean tells whether mFolderUuid equals
                    // one fixed uuid.
                    highlightColor(colorToIndex(mColorHex));
                    if (mTagView != null) {
                        mTagView.setBackground(CalendarClipUtils.getTagDrawable(mActivity, mColorHex,
                                "5546611e$451b$4836$9100$171972052567".equalsIgnoreCase(mFolderUuid)));
                    }
                }
            }
        }
    }

    @Override
    public final void finish() {
        super.finish();
        // Uses no enter animation and activity_close as the exit animation whenever the activity
        // finishes.
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        CalendarLog.logInfo(TAG, "onActivityResult requestCode = " + requestCode + ",resultCode =" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        // A second back press within 500 ms of the last handled one is ignored; for example,
        // presses at 1000 ms and 1300 ms differ by 300, so the second returns here. The first
        // press always passes because mLastBackClickTime starts at 0.
        long time = System.currentTimeMillis() - mLastBackClickTime;
        if (time < 500L) {
            return;
        }
        mLastBackClickTime = System.currentTimeMillis();
        // When the main dialog exists it is dismissed and the activity finished at once, instead
        // of the default back handling.
        if (mMainDialog != null) {
            // 关闭主界面对话框后结束页面
            DialogUtils.safeDialogDismiss(this, mMainDialog);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        CalendarLog.logInfo(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Re-applies the full-screen window setup after rotation or any other configuration
        // change.
        CalendarClipUtils.updateFullScreenWindow(this);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        CalendarLog.logInfoDetail(TAG, "onCreate");
        // mActivity must be set before initViews, which inflates with it and passes it into tag
        // drawables.
        mActivity = this;
        super.onCreate(savedInstanceState);

        // The window feature is requested before any content is built, which the platform
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The list is cleared and refilled in palette order before initViews, because getIntent
        // indexes into it for the random color.
        mColorList.clear();

        mColorList.add(CommonUtils.normalizeColor("#FA2A2D"));
        mColorList.add(CommonUtils.normalizeColor("#FF7500"));
        mColorList.add(CommonUtils.normalizeColor("#FFBF00"));
        mColorList.add(CommonUtils.normalizeColor("#47CC47"));
        mColorList.add(CommonUtils.normalizeColor("#00BFC9"));
        mColorList.add(CommonUtils.normalizeColor("#00AAEE"));
        mColorList.add(CommonUtils.normalizeColor("#8A2BE2"));
        mColorList.add(CommonUtils.normalizeColor("#3F56EA"));

        initViews();
        CalendarClipUtils.updateFullScreenWindow(this);
        if (CurvedScreenUtils.isCurvedSideDisplay()) {
            CurvedScreenUtils.fitActivityToCurvedScreen(this);
        }
    }

    /**
     * Builds the dialog content, reads the intent, wires the name watcher and swatches, then shows
     * the AlertDialog with the save button disabled.
     */
    private void initViews() {
        CalendarLog.logInfo(TAG, "initViews");
        LayoutInflater inflater = LayoutInflater.from(mActivity);

        // Inflated without a parent because the view becomes the AlertDialog's content below.
        mDialogView = inflater.inflate(R.layout.bottom_add_newfolder, null, false);
        // 获取标签名和分组id
        getIntent(getIntent());

        mNameEdit = mDialogView.findViewById(R.id.tag_name);
        mTipsView = mDialogView.findViewById(R.id.tv_new_tags_tips);
        mTagView = mDialogView.findViewById(R.id.tag_view);

        mCurrentFolder = new EntityFolder();

        mCurrentFolder.displayName = mOriginalFolderName;
        mCurrentFolder.uuid = mFolderUuid;

        if (mNameEdit != null) {
            // An empty or null original name leaves the field blank and shows only the hint.
            if (!TextUtils.isEmpty(mOriginalFolderName)) {
                mNameEdit.setText(mOriginalFolderName);
            }
            mNameEdit.setHint(R.string.folder_name);
            mNameEdit.requestFocus();

            // The watcher is attached after the initial setText, so pre-filling the name does not
            // fire it; mFolderName already holds that name from getIntent.
            mNameEdit.addTextChangedListener(new FolderNameWatcher(mCurrentFolder, mOriginalFolderName, mNameEdit));
        }

        // Marks the swatch for the intent or random color and paints the preview, always with the
        // flag false here, unlike getIntent and swatch clicks.
        highlightColor(colorToIndex(mColorHex));
        if (mTagView != null) {
            mTagView.setBackground(
                    CalendarClipUtils.getTagDrawable(mActivity, mColorHex, false));
        }
        mExistTextView = mDialogView.findViewById(R.id.tag_exist_text);
        mDivider = mDialogView.findViewById(R.id.divider);
        int[] colorIds = {R.id.tag_color_1, R.id.tag_color_2, R.id.tag_color_3, R.id.tag_color_4, R.id.tag_color_5, R.id.tag_color_6, R.id.tag_color_7, R.id.tag_color_8};

        // Every swatch that exists in the layout shares mColorClickListener, which tells them
        // apart by view id.
        for (int i = 0; i < colorIds.length; i++) {
            HwImageView colorPanel = mDialogView.findViewById(colorIds[i]);
            if (colorPanel != null) {
                colorPanel.setOnClickListener(mColorClickListener);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View customTitleView = getLayoutInflater().inflate(R.layout.create_folder_dialog_custom_title, null);
        ImageView deleteTag = customTitleView.findViewById(R.id.tag_btn_delete);
        TextView viewTitle = customTitleView.findViewById(R.id.title_text);
        int titleText = 0;

        if (deleteTag != null) {
            // "newTag" hides the delete icon and uses the new-folder title; any other edit type,
            // including null, shows delete wired to ActionClickListener and uses the edit title.
            if ("newTag".equals(mEditType)) {
                deleteTag.setVisibility(View.GONE);
                titleText = R.string.task_folder_new_todo;
            } else {
                deleteTag.setVisibility(View.VISIBLE);
                deleteTag.setOnClickListener(new ActionClickListener(this));
                titleText = R.string.task_folder_edit_todo;
            }
        }
        if (viewTitle != null) {
            viewTitle.setText(titleText);
        }

        // The same builder sets the custom title, content, dismiss, cancel and negative listeners,
        // and the listener of the positive save button.
        builder.setCustomTitle(customTitleView).setView(mDialogView).setOnDismissListener(new DismissRefreshListener(this)).setPositiveButton(R.string.save_label, new StartDeleteFolderListener(this)).setOnCancelListener(new CancelDialogListener(this)).setNegativeButton(android.R.string.cancel, new DialogConfirmClickListener(this, 2));

        // Dismisses any dialog still showing from an earlier build before replacing the reference.
        if (mMainDialog != null && mMainDialog.isShowing() && !isFinishing()) {
            mMainDialog.dismiss();
        }
        mMainDialog = builder.create();

        if (mMainDialog != null && !isFinishing()) {
            // The positive button is fetched only after the dialog is shown, since AlertDialog
            // creates its buttons when shown.
            DialogUtils.safeDialogShow(this, mMainDialog, false, false);
            mSaveButton = mMainDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (mSaveButton != null) {
                // Save always starts disabled at 0.38 alpha, even with a pre-filled name; the
                // first text change or swatch click re-evaluates it.
                mSaveButton.setEnabled(false);
                mSaveButton.setAlpha(0.38f);
            }
            // Posts an ActivityActionRunnable for this activity to run 200 ms after the dialog is
            // shown.
            new Handler().postDelayed(new ActivityActionRunnable(this, 5), 200L);
        }
    }

    @Override
    protected final void onDestroy() {
        CalendarLog.logInfo(TAG, "onDestroy");
        // Dismisses the delete dialog so its window is not left attached to a destroyed activity.
        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            CalendarLog.logInfo(TAG, "esc key event occur");
            // Escape behaves like back, and the key is still passed on to the superclass.
            onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected final void onPause() {
        CalendarLog.logInfo(TAG, "onPause");
        int flag = PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE;
        // A lock created here has not been acquired, so it falls to the warning branch; a held
        // lock is released and the reference dropped.
        if (mWakeLock == null) {
            PowerManager powerManager = getSystemService(PowerManager.class);
            mWakeLock = powerManager.newWakeLock(flag, TAG);
        }
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        } else {
            CalendarLog.logWarn(TAG, "WakeLock is no change");
        }
        super.onPause();
    }

    @Override
    protected final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mActivity == null) {
            return;
        }

        // 恢复转屏前的标签名、保存按钮状态和颜色
        if (mNameEdit == null || mSaveButton == null || mTagView == null) {
            return;
        }
        // setText fires the watcher, which updates mFolderName and the save button; the saved
        // button state set next overrides that result.
        mNameEdit.setText(savedInstanceState.getString("KEY_LAST_FOLDER_NAME"));

        boolean isEnablled = savedInstanceState.getBoolean("KEY_LAST_SAVE_BUTTON_STATUS");
        mSaveButton.setEnabled(isEnablled);
        mSaveButton.setAlpha(isEnablled ? 1f : 0.38f);

        // Restores the raw saved color, then highlights it and repaints the preview with it.
        mColorHex = savedInstanceState.getString("KEY_LAST_FOLDER_COLOR");

        highlightColor(colorToIndex(mColorHex));
        mTagView.setBackground(CalendarClipUtils.getTagDrawable(mActivity, mColorHex, false));
    }

    @Override
    protected final void onResume() {
        CalendarLog.logInfo(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        CalendarLog.logInfo(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);

        // Without the views there is nothing to save, so only the superclass state is written.
        if (mNameEdit == null || mSaveButton == null) {
            return;
        }

        // 存储转屏前输入框的文字、保存按钮状态和颜色
        outState.putString("KEY_LAST_FOLDER_NAME", mNameEdit.getText().toString());
        outState.putBoolean("KEY_LAST_SAVE_BUTTON_STATUS", mSaveButton.isEnabled());
        outState.putString("KEY_LAST_FOLDER_COLOR", mColorHex);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Maps a stored color onto a palette index and returns -1 when it cannot be matched. Each
     * block turns known older values, given as strings or parsed ints, into a current palette hex.
     * When no block matches, tagColor stays "#FFFFFF" and the input itself is compared, so an
     * input equal to mColorHexes[3], ignoring case, returns 3. Dereferences color at once, so it
     * must not be null.
     */
    private int colorToIndex(String color) {
        int index = CommonUtils.parseColorValue(color);
        String colorString = color;
        String tagColor = "#FFFFFF";

        // 色值
        if (color.equals("#ffff5848") || index == -382419 || index == -42936 || index == -52448) {
            tagColor = CommonUtils.normalizeColor("#FA2A2D");
        }
        if (index == -35584) {
            tagColor = CommonUtils.normalizeColor("#FF7500");
        }
        if (color.equals("#fffdb126") || index == -16640 || index == -151258 || index == -17893) {
            tagColor = CommonUtils.normalizeColor("#FFBF00");
        }
        if (color.equals("#ff2ed19f") || index == -12071865 || index == -13708897 || index == -3934976) {
            tagColor = CommonUtils.normalizeColor("#47CC47");
        }
        if (color.equals("#ff3ed8ff") || index == -16728119) {
            tagColor = CommonUtils.normalizeColor("#00BFC9");
        }
        if (index == -16733458 || index == -12658433) {
            tagColor = CommonUtils.normalizeColor("#00AAEE");
        }
        if (index == -7722014 || index == -56684) {
            tagColor = CommonUtils.normalizeColor("#8A2BE2");
        }
        if (index == -12626198) {
            tagColor = CommonUtils.normalizeColor("#3F56EA");
        }

        // Returns -1 if normalizeColor gave an empty string for a matched block.
        if (TextUtils.isEmpty(tagColor)) {
            return -1;
        }
        if (!tagColor.equalsIgnoreCase("#FFFFFF")) {
            colorString = tagColor;
        }
        // Case-insensitive scan of the palette; the first equal entry gives the index.
        for (int i = 0; i < mColorHexes.length; i++) {
            if (colorString.equalsIgnoreCase(mColorHexes[i])) {
                return i;
            }
        }
        return -1;
    }

    // 选中指定序号的颜色，其余颜色取消选中
    private void highlightColor(int colorIndex) {
        // Out-of-range indexes, including the -1 that colorToIndex and colorIdToIndex return,
        // leave every swatch's selection unchanged.
        if (colorIndex < 0 || colorIndex >= mColorIds.length) {
            return;
        }

        // Exactly one swatch ends up selected and all others are cleared.
        for (int i = 0; i < mColorIds.length; i++) {
            View colorPanel = mDialogView.findViewById(mColorIds[i]);
            if (colorPanel != null) {
                if (i == colorIndex) {
                    colorPanel.setSelected(true);
                } else {
                    colorPanel.setSelected(false);
                }
            }
        }
    }

    /**
     * On a swatch click, sets the preview, the selection, the save button and mColorHex from the
     * clicked view's id.
     */
    private View.OnClickListener mColorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Any id not in the switch keeps this value, and colorIdToIndex then returns -1 for
            // it, so no swatch is highlighted.
            String color = "#9E000000";

            switch (viewId) {
                case R.id.tag_color_1:
                    color = "#FA2A2D";
                    break;
                case R.id.tag_color_2:
                    color = "#FF7500";
                    break;
                case R.id.tag_color_3:
                    color = "#FFBF00";
                    break;
                case R.id.tag_color_4:
                    color = "#47CC47";
                    break;
                case R.id.tag_color_5:
                    color = "#00BFC9";
                    break;
                case R.id.tag_color_6:
                    color = "#00AAEE";
                    break;
                case R.id.tag_color_7:
                    color = "#8A2BE2";
                    break;
                case R.id.tag_color_8:
                    color = "#3F56EA";
                    break;
                default:
                    break;
            }

            if (mTagView != null) {
                // The preview uses the raw hex, while mColorHex below stores the normalized form.
                mTagView.setBackground(CalendarClipUtils.getTagDrawable(mActivity, color, "5546611e$451b$4836$9100$171972052567".equalsIgnoreCase(mFolderUuid)));
            }

            int index = colorIdToIndex(FolderCreateActivity.this, v.getId());
            AbstractMap<String, Object> map = new LinkedHashMap<>();

            // "enter" is 0 when editing and DEFAULT_MODE (1) otherwise; "color" is the palette
            // index.
            if ("editTag".equals(mEditType)) {
                map.put("enter", 0);
                map.put("color", index);
            } else {
                map.put("enter", DEFAULT_MODE);
                map.put("color", index);
            }
            highlightColor(index);
            // 根据当前标签名刷新保存按钮状态
            updateSaveButton(FolderCreateActivity.this, mFolderName);
            mColorHex = CommonUtils.normalizeColor(color);
        }
    };

    /**
     * Text watcher that keeps mFolderName, the save button, the 45 to 50 character counter and
     * mCurrentFolder.displayName in step with the field.
     */
    private final class FolderNameWatcher implements TextWatcher {
        private EntityFolder mFolder;
        private String mDefaultName;
        // CHECKSTYLE:OFF
        private HwEditText mNameEdit;
        // CHECKSTYLE:ON

        public FolderNameWatcher(EntityFolder folder, String defaultName, HwEditText nameEdit) {
            mFolder = folder;
            mDefaultName = defaultName;
            mNameEdit = nameEdit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null) {
                int length = s.length();

                // mFolderName is updated on every edit, before the length check may shorten it.
                mFolderName = s.toString();

                // Over 50 characters a toast is shown and trimToMaxLength cuts the overflow out of
                // this edit; its setText calls this method again with the shortened text.
                if (length > 50 && mActivity != null) {
                    com.google.android.material.internal.c_2.showToast(R.string.str_desc_max_toast);

                    trimToMaxLength(FolderCreateActivity.this, s, start, mNameEdit, count, length);
                }
            }
            updateSaveButton(FolderCreateActivity.this, s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mFolder != null && s != null) {
                // An empty field falls back to the name the dialog opened with.
                mFolder.displayName = "".equals(mFolderName) ? mDefaultName : mFolderName;
                int inputLength = s.toString().length();

                if (mTipsView != null && mDivider != null) {
                    // From 45 characters a counter shows, for example "47/50" in gray; at 50 it
                    // turns red and the divider changes color. Below 45 the counter hides and the
                    // divider returns to its normal color.
                    if (inputLength >= 45) {
                        mTipsView.setVisibility(View.VISIBLE);
                        mTipsView.setText(inputLength + "/50");
                        mTipsView.setTextColor(inputLength >= 50 ? getResources().getColor(R.color.magic_functional_red) : getResources().getColor(R.color.magic_color_gray_5));
                        mDivider.setBackgroundColor(inputLength >= 50 ? getColor(33882523) : getColor(R.color.magic_color_divider_horizontal));
                    } else {
                        mTipsView.setVisibility(View.GONE);
                        mDivider.setBackgroundColor(getColor(R.color.magic_color_divider_horizontal));
                    }
                }
            }
        }
    }

    /**
     * Validates and saves the folder off the main thread, then reports the result on the main
     * thread through a weak reference so a finished activity is skipped.
     */
    final class SaveFolderTask extends AsyncTask<Void, Integer, Long> {
        private WeakReference<FolderCreateActivity> mWeakReference;

        SaveFolderTask() {
            mWeakReference = new WeakReference<>(FolderCreateActivity.this);
        }

        @Override
        protected Long doInBackground(Void... params) {
            FolderCreateActivity targetActivity = mWeakReference.get();

            // Result codes: -20 blank name or activity gone, -22 no color chosen, -21 reserved
            // name, 0 success, -1 failed insert, or a negative update count.
            long result = -20L;
            if (targetActivity == null) {
                return result;
            }

            // Names that are empty or only spaces are rejected before any database work.
            if (TextUtils.isEmpty(mFolderName) || TextUtils.isEmpty(mFolderName.trim())) {
                return -20L;
            }
            if (!TextUtils.isEmpty(mColorHex) && mColorHex.equalsIgnoreCase("#FFFFFF")) {
                return -22L;
            }
            String trimName = mFolderName.trim();

            // The trimmed name is compared with the three built-in list labels; a match returns
            // -21, which onPostExecute shows as "name exists". The saved value itself is the
            // untrimmed mFolderName.
            if (TextUtils.equals(targetActivity.getResources().getString(R.string.today), trimName) || TextUtils.equals(targetActivity.getResources().getString(R.string.list_drawer_importance), trimName)) {
                return -21L;
            } else if (TextUtils.equals(targetActivity.getResources().getString(R.string.list_drawer_all_tasks), trimName)) {
                return -21L;
            }
            final String flodername = mFolderName;

            // 判断当前操作为编辑还是新增
            if ("editTag".equals(mEditType)) {
                // Edit path: updates the row whose uuid matches and marks it dirty with a new
                // modify time; a count of zero or more gives 0, so no matching row still counts as
                // success.
                String[] selectionArgs = {mFolderUuid};
                ContentValues values = new ContentValues();
                values.put("display_name", flodername);
                values.put("dirty", 1);
                values.put("color", mColorHex);
                values.put("modify_time", System.currentTimeMillis());
                int count = CalendarHelper2.updateSafely(targetActivity.getContentResolver(), FoldersContract.FOLDERS_URI,
                        values, "uuid = ? ", selectionArgs);
                result = count < 0 ? count : 0L;
            } else {
                // New path: builds a type-2 folder under the local phone account with a fresh
                // random uuid and the parent id from the intent.
                EntityFolder newFolder = new EntityFolder();

                newFolder.displayName = flodername;
                newFolder.color = CommonUtils.normalizeColor(mColorHex);
                newFolder.type = 2;
                newFolder.accountUuid = "default_account_uuid";
                newFolder.parentUuid = mParentId;
                newFolder.uuid = UUID.randomUUID().toString();
                newFolder.accountName = "Phone";
                newFolder.accountType = "com.android.hihonor.phone";

                EntityFolder entity = null;
                Uri uri = FoldersContract.FOLDERS_URI;
                // 查询同一分组下排序最大的标签
                try (Cursor cursor = app.common.CommonUtils.getAppContext().getContentResolver().query(uri, EntityFolder.PROJECTION, "parent_uuid = ? ", new String[]{mParentId}, "user_order DESC LIMIT 1")) {
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            entity = EntityFolder.getEntityFolderByCursor(cursor, 0);
                            if (entity != null) {
                                break;
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    CalendarLog.logErrorDetail("FolderDataHelper", "getTasks long num occur NumberFormatException");
                } catch (SecurityException e) {
                    CalendarLog.logErrorDetail("FolderDataHelper", "Some permission error may happened!");
                } catch (Exception e) {
                    CalendarLog.logErrorDetail("FolderDataHelper", "getTasks cursor query occur Exception " + e.getMessage());
                }

                if (entity != null) {
                    LogHelper.appendAndLog(new StringBuilder("maxorder = "), entity.userOrder, TAG);
                }
                // The new folder is placed after the last one: a maximum of 4 gives 5. With no
                // sibling or a negative order, userOrder keeps the entity's default.
                if (entity != null && entity.userOrder >= 0) {
                    newFolder.userOrder = entity.userOrder + 1;
                }

                String uuid = String.valueOf(CommonUtils.insertFolder(newFolder));
                if (TextUtils.isEmpty(uuid)) {
                    result = -1L;
                } else {
                    // The id from insertFolder replaces mFolderUuid, so onPostExecute returns it
                    // to the caller.
                    mFolderUuid = uuid;
                    result = 0L;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Long result) {
            CalendarLog.logInfo(TAG, "SaveEditTag onPostExecute " + result);
            FolderCreateActivity targetActivity = mWeakReference.get();
            if (targetActivity == null) {
                return;
            }

            // A reserved or taken name shows the red message, colors the divider and disables
            // save, then returns without finishing or hiding the keyboard.
            if (result == -21L) {
                // 标签名已存在：显示提示，分割线标红
                mExistTextView.setVisibility(View.VISIBLE);
                mExistTextView.setText(targetActivity.getResources().getString(R.string.text_name_exists_todo));
                mDivider.setBackgroundColor(targetActivity.getResources().getColor(33882523));
                // 保存按钮置灰
                mSaveButton.setEnabled(false);
                mSaveButton.setAlpha(0.38f);
                return;
            }

            // On success the name, color and folder id go back to the caller: code 7 with
            // KEY_EDIT_RESULT 2 when editing, otherwise RESULT_OK with edit_type "newTag".
            if (result == 0L) {
                Intent data = new Intent();
                data.putExtra("tag_edit_name", mFolderName);
                data.putExtra("KEY_TAG_COLOR", mColorHex);
                data.putExtra("KEY_RESULT_FOLDERID", mFolderUuid);
                if ("editTag".equals(mEditType)) {
                    data.putExtra("KEY_EDIT_RESULT", 2);
                    targetActivity.setResult(7, data);
                } else {
                    data.putExtra("edit_type", "newTag");
                    targetActivity.setResult(RESULT_OK, data);
                }
                targetActivity.finish();
            } else {
                // Other codes are only logged, and the dialog stays open.
                CalendarLog.logError(TAG, "SaveEditTag other error: " + result);
            }
            // Runs for every code except -21 and a missing activity.
            CalendarClipUtils.hideKeyboard(targetActivity);
            CalendarReporter.reportEvent363();
        }
    }

    /**
     * Asks the input method to show the keyboard for the name field, if the field exists.
     */
    public static void showKeyboard(FolderCreateActivity folderCreateActivity) {
        if (folderCreateActivity.mNameEdit != null) {
            InputMethodManager imm = (InputMethodManager) folderCreateActivity.getSystemService(INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.showSoftInput(folderCreateActivity.mNameEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Finishes the activity held in mActivity, if set.
     */
    public static void finishHost(FolderCreateActivity folderCreateActivity) {
        if (folderCreateActivity.mActivity != null) {
            folderCreateActivity.mActivity.finish();
        }
    }

    public static void closeActivity(FolderCreateActivity folderCreateActivity) {
        finishHost(folderCreateActivity);
    }

    /**
     * The static getters and setters below give package code direct access to the activity's
     * private fields, with no checks or copies.
     */
    static Button getSaveButton(FolderCreateActivity folderCreateActivity) {
        return folderCreateActivity.mSaveButton;
    }

    static String getColorHex(FolderCreateActivity folderCreateActivity) {
        return folderCreateActivity.mColorHex;
    }

    static FolderCreateActivity getHostActivity(FolderCreateActivity folderCreateActivity) {
        return folderCreateActivity.mActivity;
    }

    static String getFolderName(FolderCreateActivity folderCreateActivity) {
        return folderCreateActivity.mFolderName;
    }

    static View getDivider(FolderCreateActivity folderCreateActivity) {
        return folderCreateActivity.mDivider;
    }

    static String getEditType(FolderCreateActivity folderCreateActivity) {
        return folderCreateActivity.mEditType;
    }

    static HwTextView getExistTextView(FolderCreateActivity folderCreateActivity) {
        return folderCreateActivity.mExistTextView;
    }

    static String getParentId(FolderCreateActivity folderCreateActivity) {
        return folderCreateActivity.mParentId;
    }

    static HwImageView getTagView(FolderCreateActivity folderCreateActivity) {
        return folderCreateActivity.mTagView;
    }

    static String getFolderUuid(FolderCreateActivity folderCreateActivity) {
        return folderCreateActivity.mFolderUuid;
    }

    static HwTextView getTipsView(FolderCreateActivity folderCreateActivity) {
        return folderCreateActivity.mTipsView;
    }

    static void setColorHex(FolderCreateActivity folderCreateActivity, String CommonString) {
        folderCreateActivity.mColorHex = CommonString;
    }

    static void setFolderName(FolderCreateActivity folderCreateActivity, String string) {
        folderCreateActivity.mFolderName = string;
    }

    static void setFolderUuid(FolderCreateActivity folderCreateActivity, String string) {
        folderCreateActivity.mFolderUuid = string;
    }

    /**
     * Linear scan of the swatch ids; a duplicate id would yield its last index, and an unknown id
     * yields -1.
     */
    static int colorIdToIndex(FolderCreateActivity folderCreateActivity, int colorId) {
        int index = -1;
        for (int j = 0; j < folderCreateActivity.mColorIds.length; j++) {
            if (folderCreateActivity.mColorIds[j] == colorId) {
                index = j;
            }
        }
        return index;
    }

    /**
     * Enables save only when the text has a non-space character: "  a " enables it, "   " disables
     * it. mSaveButton must already exist, so this may only run after initViews has shown the
     * dialog.
     */
    static void updateSaveButton(FolderCreateActivity folderCreateActivity, CharSequence charSequence) {
        // 空格显示处理
        if (!TextUtils.isEmpty(charSequence) && !TextUtils.isEmpty(charSequence.toString().trim())) {
            folderCreateActivity.mSaveButton.setEnabled(true);
            folderCreateActivity.mSaveButton.setAlpha(1.0f);
        } else {
            folderCreateActivity.mSaveButton.setEnabled(false);
            folderCreateActivity.mSaveButton.setAlpha(0.38f);
        }
    }

    // 输入超过 50 个字符时截掉本次输入中超出的部分，并调整光标位置
    static void trimToMaxLength(FolderCreateActivity folderCreateActivity, CharSequence charSequence, int start,
            HwEditText hwEditText, int count, int length) {
        // Example: 49 characters with "XYZ" pasted at the end give start 49, count 3, length 52.
        // overflow 2 keeps "X", so newName has 50 characters. With the cursor at 52 before
        // setText, 52 exceeds 50, so it is set to 50. If the overflow is larger than this edit,
        // the text is left as is.
        if (start < 0) {
            return;
        }
        int end = count + start;
        if (end > length) {
            return;
        }
        String inserted = charSequence.subSequence(start, end).toString();
        int insertedLength = inserted.length();
        int overflow = length - 50;
        if (overflow > insertedLength || hwEditText == null) {
            return;
        }
        int selectionStart = hwEditText.getSelectionStart();
        String kept = inserted.substring(0, insertedLength - overflow);
        String newName = charSequence.subSequence(0, start) + kept + charSequence.subSequence(end, length);
        folderCreateActivity.mFolderName = newName;
        // setText fires the watcher again with the shortened text, which updates mFolderName and
        // the save button.
        hwEditText.setText(newName);
        String folderName = folderCreateActivity.mFolderName;
        if (folderName != null && folderName.length() < 50) {
            hwEditText.setSelection(newName.length());
        } else {
            // Moves the cursor back by the number of characters dropped, or by the whole insert
            // when nothing was kept, capped at the new length.
            int selection = selectionStart
                    - (!TextUtils.isEmpty(kept) ? insertedLength - kept.length() : insertedLength);
            hwEditText.setSelection(selectionStart > newName.length() ? newName.length() : selection);
        }
    }

    /**
     * Builds and shows the delete confirmation: discard only closes it, and delete runs
     * DeleteFolderDialogListener. It is stored so onDestroy can dismiss it.
     */
    static void showDeleteDialog(FolderCreateActivity folderCreateActivity) {
        folderCreateActivity.mDeleteDialog = new AlertDialog.Builder(folderCreateActivity).setMessage(folderCreateActivity.getString(R.string.folder_delete_folder_tips)).setNegativeButton(folderCreateActivity.getString(R.string.discard_label), null).setPositiveButton(folderCreateActivity.getString(R.string.delete_label),
                new DeleteFolderDialogListener(folderCreateActivity)).create();
        DialogUtils.safeDialogShow(folderCreateActivity, folderCreateActivity.mDeleteDialog, true, true);
    }

    /**
     * Delegates to highlightColor, so an out-of-range index changes nothing.
     */
    static void selectColor(FolderCreateActivity folderCreateActivity, int i) {
        folderCreateActivity.highlightColor(i);
    }

    /**
     * Static, so every instance shares it; getIntent holds it while assigning the intent fields.
     */
    private static final Object LOCK = new Object();
}

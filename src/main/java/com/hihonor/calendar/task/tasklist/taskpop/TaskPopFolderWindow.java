/*
 * Shows a popup listing task header groups and folders, and turns row clicks into calls on an
 * OnPopupWindowClickLister plus a selection saved in preferences. The constructor inflates the
 * layout and binds the recycler view to its scrollbar; initTaskAdapter must then be called to
 * build the adapter and start loading. Loading runs as a background task that collects header and
 * folder rows and hands them to the adapter. It then refreshes the popup height on the main
 * thread, capped by the value given to setMaxHeight.
 */
package com.hihonor.calendar.task.tasklist.taskpop;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.TaskContract;
import com.hihonor.calendar.task.common.db.entity.EntityAccount;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.helper.FolderDataHelper;
import com.hihonor.calendar.task.common.thread.EventAsyncTask;
import com.hihonor.calendar.task.common.thread.ThreadManager;
import com.hihonor.calendar.task.common.util.PreferenceUtil;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.calendar.task.data.Constants;
import com.hihonor.calendar.task.folderdatacontroller.FolderDataController;
import com.hihonor.calendar.task.taskfolderedit.FoldersEditActivity;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;

import java.util.ArrayList;
import java.util.List;

/**
 * task popwindow list for Group and todo tag
 *
 */
public class TaskPopFolderWindow extends HwPopupWindow implements Constants {
    private static final String TAG = "TaskPopFolderWindow";
    private static final int HEADER_HEIGHT = 56;
    private static final int ITEM_BIG_HEIGHT = 56;
    private static final int BOTTOM_MARGIN = 18;

    private Context mContext;
    /**
     * Upper bound for the popup height in pixels. With the default 0, the height refresh resizes a
     * showing popup to 0, so setMaxHeight must be called before data arrives.
     */
    private int mMaxHeight = 0;
    private RelativeLayout mTagListViewContainer;
    private HwRecyclerView mTagListView;
    private TaskPopFolderAdapter mTodoTagAdapter;
    private String mCurrentTitle;
    private String mSelectedFolderId;
    private FolderDataController mFolderDataController;
    private OnPopupWindowClickLister mListener;
    private HwScrollbarView mListHnScrollbarView = null;
    private int mNotchDistance = 0;
    private int mCutoutEndPadding = 0;

    private TaskPopFolderAdapter.ItemClickListener mOnItemClkListener =
            new TaskPopFolderAdapter.ItemClickListener() {
                @Override
                public void onShowChildClk(int selectGroup) {
                    refreshPopWindowHeight();
                }

            /**
             * Callback method for folder item click
             * @param groupPos
             */
            @Override
            public void onFolderItemClk(int groupPos) {
                EntityFolder folder = mTodoTagAdapter.getItem(groupPos);
                if (folder == null) {
                    return;
                }
                // When no listener is set, the click is dropped and the folder uuid is not saved
                // either, because this check returns before the save.
                if (mListener == null) {
                    return;
                }
                mListener.onTaskPopFolderDidSelected(folder);
                // Folder selections are stored by uuid with type 100, while header clicks store an
                // empty uuid with the header's itemType.
                PreferenceUtil.saveSelectTagUUid(mContext, folder.uuid,
                    100);
            }

            @Override
            public void onHeadItemClk(HeadData headData) {
                onDrawerItemClick(headData);
                PreferenceUtil.saveSelectTagUUid(mContext, "", headData.itemType);
            }

            @Override
            public void onManagerClick() {
                launchManager();
            }
        };

    public TaskPopFolderWindow(Context context, String title,
            String currFolderId, int notchDistance, int cutoutEndPadding) {
        if (context == null) {
            return;
        }

        this.mNotchDistance = notchDistance;
        this.mCutoutEndPadding = cutoutEndPadding;
        mCurrentTitle = title;
        mSelectedFolderId = currFolderId;
        // mContext must be set before initTagListView runs, because that method builds the
        // LinearLayoutManager from it.
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_task_popwindow, null);
        initTagListView(inflater, view);
        setClippingEnabled(true);
        // Non-focusable, so the popup does not take input focus from the window beneath it.
        setFocusable(false);
        setContentView(view);
        mFolderDataController = new FolderDataController();
        mTagListViewContainer = view
            .findViewById(R.id.tag_listview_container);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    // Resizes the popup to fit its content, capped at the max height
    public void refreshPopWindowHeight() {
        // The adapter and its item count are read once here; the Runnable uses these captured
        // values even if mTodoTagAdapter is replaced before it runs.
        TaskPopFolderAdapter adapter = mTodoTagAdapter;
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        if (itemCount <= 0) {
            return;
        }
        BackgroundTaskUtils.postMain(new Runnable() {

            @Override
            public void run() {
                // header rows, folder rows, exchange type rows and bottom margin
                int result =
                    TaskUtils.dipToPx(mContext, HEADER_HEIGHT) *
                            adapter.getHeadDataSize()
                            + TaskUtils.dipToPx(mContext, ITEM_BIG_HEIGHT) * (itemCount - 1)
                            + TaskUtils.dipToPx(mContext, ITEM_BIG_HEIGHT)
                            * adapter.getExchangeTypeCount()
                            + TaskUtils.dipToPx(mContext, BOTTOM_MARGIN);
                // Example, assuming 56dp converts to 112px and 18dp to 36px, with 3 header rows, 5
                // items and 1 exchange type: 112*3 + 112*4 + 112*1 + 36 = 932, so a max height of
                // 800 gives 800.
                int tmpHeight = Math.min(result, mMaxHeight);
                // Only a popup that is currently showing is resized, and its current width is
                // kept.
                if (isShowing()) {
                    update(getWidth(), tmpHeight);
                }

            }
        });
    }

    private void initTagListView(LayoutInflater inflater, View view) {
        if (inflater == null || view == null) {
            Log.e(TAG, "initTagListView -  inflater or drawerGroup be null.");
            return;
        }

        mTagListView = view.findViewById(R.id.tag_listview);
        mTagListView.setLayoutManager(new LinearLayoutManager(mContext));
        mListHnScrollbarView = view.findViewById(R.id.tag_scroll_bar);
        HwScrollbarHelper.bindRecyclerView(mTagListView, mListHnScrollbarView, false);
    }

    private void onDrawerItemClick(HeadData headData) {
        if (mListener != null) {
            mListener.onTaskPopGroupDidSelected(headData.itemType);
        }
    }

    /**
     * init todo adapter
     */
    public void initTaskAdapter() {
        Log.i(TAG, "start updateTodoTag");
        mTodoTagAdapter = new TaskPopFolderAdapter.Builder(mContext)
            .setCurrentTitle(mCurrentTitle).setCurrentFolderId(mSelectedFolderId).build();

        mTodoTagAdapter.setItemClickListener(mOnItemClkListener);
        mTodoTagAdapter.setCutoutEndPadding(mCutoutEndPadding);
        if (mTagListView != null) {
            mTagListView.setAdapter(mTodoTagAdapter);
            // Only the start padding changes, to the notch distance; top, end and bottom keep
            // their existing values.
            mTagListView.setPaddingRelative(mNotchDistance,
                    mTagListView.getPaddingTop(), mTagListView.getPaddingEnd(),
                    mTagListView.getPaddingBottom());
            mTodoTagAdapter.setNotchHeight(0);
        }
        updateTodoAdapterData();
    }

    /**
     * launch Manager
     */
    private void launchManager() {
        if (mContext != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(mContext, FoldersEditActivity.class);
            // SINGLE_TOP and REORDER_TO_FRONT bring an existing folder editor to the front instead
            // of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                Log.warning(TAG, "intent get flag has null or activity not found");
            }
            // The popup is dismissed whether or not the activity started.
            dismiss();
        }

    }

    // set popup background color
    public void setBackground(int resid) {
        if (mContext != null && mContext.getResources() != null
            && mTagListViewContainer != null) {
            // resid is a color resource id, which is resolved to a color value before it is
            // applied to the container.
            mTagListViewContainer.setBackgroundColor(mContext
                .getResources().getColor(resid));
        }
    }

    public void setOnPopupWindowClickLister(
        OnPopupWindowClickLister onPopupWindowClickLister) {
        mListener = onPopupWindowClickLister;
    }

    public void updateTodoAdapterData() {
        // Without an adapter there is nowhere to put the rows, so nothing is loaded;
        // initTaskAdapter creates the adapter first.
        if (mTodoTagAdapter == null) {
            return;
        }
        ThreadManager.getInstance().enqueue(new EventAsyncTask<Void, Void, List<EntityFolder>>(new Void[0]) {
            // Filled during the background step by initTodoHeadData, then copied into a new list
            // when handed to the adapter.
            List<HeadData> mHeadData = new ArrayList<>();

            @Override
            protected List<EntityFolder> doInBackground(Void... params) {
                List<EntityFolder> items = new ArrayList<EntityFolder>();
                // With no controller, an empty list is returned, and it still reaches the adapter
                // in onPostExecute.
                if (mFolderDataController == null) {
                    return items;
                }
                List<EntityAccount> needShowLocals = mFolderDataController
                        .getAllAccountData();
                FolderDataController.initTodoHeadData(items, mHeadData,
                        mContext, false); // Assemble root node data
                // Folders are read in ascending user_order and passed with the accounts to
                // getAllSortData, whose result is appended after the rows added by
                // initTodoHeadData.
                List<EntityFolder> folders = FolderDataHelper.getEntityFolder(
                        TaskContract.Folders.CONTENT_URI, EntityFolder.PROJECTION, null,
                        null, "user_order ASC "); // Folder node data
                items.addAll(FolderDataController.getAllSortData(
                        mContext, needShowLocals, folders, false));

                return items;
            }

            @Override
            protected void onPostExecute(List<EntityFolder> items) {
                // The height is recomputed after every data load, because the row counts it uses
                // come from this data.
                mTodoTagAdapter.setData(items, new ArrayList<HeadData>(mHeadData));
                refreshPopWindowHeight();
            }
        });
    }
}

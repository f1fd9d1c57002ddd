/*
 * Shows task folders as a radio-button list grouped by account, built once from a folder cursor
 * and the account list. initData reads every row into an EntityFolder and sets its header title: a
 * local string for the default account, otherwise the account name. It marks each row whose
 * account differs from the row before as a group header, then buckets folders by account uuid.
 * Folders whose account has no bucket are dropped. mAllItems keeps the full result, setVisibleItem
 * rebuilds the visible mItems from it, and getView binds rows and forwards clicks to the listener.
 * Selection is only a position in mItems that callers set; clicks do not change it.
 */
package com.hihonor.calendar.editevent.taskitem.folder;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.calendar.ColorChipView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.db.entity.EntityAccount;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.calendar.task.folderdatacontroller.FolderDataController;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskFolderAdapter extends BaseAdapter {
    private final Context mContext;

    /**
     * Rows currently shown; every position this adapter takes or returns indexes this list, not
     * mAllItems.
     */
    private final ArrayList<EntityFolder> mItems = new ArrayList<>();

    private final ArrayList<EntityFolder> mAllItems = new ArrayList<>();

    private OnTaskFolderItemClickListener mItemClickListener;

    /**
     * Index into mItems; it is not reset when setVisibleItem changes the list.
     */
    private int mSelectedPosition = 0;
    private List<EntityAccount> mAccounts;

    public TaskFolderAdapter(Context context, Cursor cursor, List<EntityAccount> accounts) {
        mContext = context;
        mAccounts = accounts;
        initData(cursor);
    }

    private void initData(Cursor cursor) {
        // A null or empty cursor leaves both lists empty, so getCount returns 0.
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        }
        // Rewinds so the loop reads from the first row wherever the cursor was left.
        cursor.moveToPosition(-1);

        List<EntityFolder> folders = new ArrayList<>();
        while (cursor.moveToNext()) {
            EntityFolder folder = EntityFolder.getEntityFolderByCursor(cursor, 0);
            folders.add(folder);
        }

        Map<String, ArrayList<EntityFolder>> mapFolders = new HashMap<>();
        // Only accounts present now get a bucket; mAccounts must be non-null when the adapter is
        // constructed.
        for(EntityAccount account : mAccounts) {
            mapFolders.put(account.uuid, new ArrayList<>());
        }
        String lastAccountUuid = "";
        for (EntityFolder folder : folders) {
            if ("default_account_uuid".equals(folder.accountUuid)) {
                folder.titleName = mContext.getResources().getString(R.string.local_task);
            } else {
                folder.titleName = getAccountName(folder.accountUuid);
            }

            // Header flags rely on the cursor being ordered by account: accounts A, A, B give the
            // flags true, false, true.
            if (!lastAccountUuid.equals(folder.accountUuid)) {
                folder.isShowTitle = true;
                lastAccountUuid = folder.accountUuid;

            }

            // No bucket means the folder's account is not in mAccounts, so the folder is skipped.
            ArrayList<EntityFolder> items = mapFolders.get(folder.accountUuid);
            if (items != null) {
                items.add(folder);
            }
        }

        // HashMap key order is unspecified, so account groups can appear in any order, while
        // folders within a group keep their cursor order.
        for (String key : mapFolders.keySet()) {
            ArrayList<EntityFolder> folderItems = mapFolders.get(key);
            for (EntityFolder folder: folderItems) {
                mItems.add(folder);
            }
        }
        mAllItems.addAll(mItems);
    }

    /**
     * Linear search by uuid; returns "" when no account matches.
     */
    private String getAccountName(String uuid) {
        for(EntityAccount acc : mAccounts) {
            if (TextUtils.equals(uuid, acc.uuid)) {
                return acc.accountName;
            }
        }
        return "";
    }

    public void setAccounts(List<EntityAccount> accounts) {
        // Titles are computed only in initData, so replacing the accounts later does not relabel
        // rows already built.
        mAccounts = accounts;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public EntityFolder getItem(int position) {
        // Out-of-range positions give null rather than throwing; getSelectFolderName relies on
        // this.
        if (position < 0 || mItems.size() <= position) {
            return null;
        }
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取calendar_item
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.calendars_item, parent, false);
        }

        View calendarsView = convertView.findViewById(R.id.calendars);
        EntityFolder folder = mItems.get(position);
        // Captures this bind's position and folder; rebinding a recycled view replaces the
        // listener, so clicks always report the current row.
        final View.OnClickListener clickListener = (View view) -> {
            if (mItemClickListener != null) {
                mItemClickListener.onFolderClick(position, folder);
            }
        };
        calendarsView.setOnClickListener(clickListener);
        // 设置文件夹颜色
        View color = convertView.findViewById(R.id.color_task);
        color.setVisibility(View.VISIBLE);
        ColorChipView calendarColor = convertView.findViewById(R.id.color_calendar);
        calendarColor.setVisibility(View.GONE);
        // The chip drawable depends on the folder colour and on whether the folder is the default
        // one.
        Drawable drawable = TaskUtils.getToDoCategoryBigDrawable(mContext,
                folder.color, FolderDataController.isDefaultFolder(folder.uuid));
        color.setBackground(drawable);

        // 账号名
        HwTextView accountName = convertView.findViewById(R.id.account_name);
        accountName.setText(folder.titleName);
        // The account title is shown only on the first row of each group.
        if (folder.isShowTitle) {
            accountName.setVisibility(View.VISIBLE);
        } else {
            accountName.setVisibility(View.GONE);
        }
        HwTextView calendarName = convertView.findViewById(R.id.calendar_name);
        calendarName.setText(folder.getDisplayName());
        // 设置单选钮
        HwRadioButton selectCheckBox = convertView.findViewById(R.id.radio);
        selectCheckBox.setChecked(mSelectedPosition == position);

        // 分割线
        View divider = convertView.findViewById(R.id.line);
        View emptyDivider = convertView.findViewById(R.id.empty_divider);
        emptyDivider.setVisibility(View.GONE);
        // The last row has no divider, and a row just before a group header shows the empty
        // divider instead of the line; with three rows and a header at 2, row 1 gets the empty
        // divider and row 2 gets none.
        if (position == mItems.size() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            if (mItems.size() > position + 1 && mItems.get(position + 1).isShowTitle) {
                divider.setVisibility(View.GONE);
                emptyDivider.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    public OnTaskFolderItemClickListener getClickListener() {
        return mItemClickListener;
    }

    public void setClickListener(OnTaskFolderItemClickListener clickListener) {
        mItemClickListener = clickListener;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * 根据选中的列表获取选中的文件夹的名字
     *
     * @return 返回选中的文件夹的名字
     */
    public String getSelectFolderName() {
        // Returns null when the list is empty or the stored position is out of range.
        EntityFolder folder = getItem(mSelectedPosition);
        if (folder != null) {
            return folder.getDisplayName();
        }
        return null;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    public int getDefaultPositionForEdit(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            // An empty uuid falls back to this fixed folder uuid.
            uuid = "5546611e$451b$4836$9100$171972052567";
        }

        int position = 0;
        if (mItems.size() <= 0) {
            return position;
        }
        // The first match wins; when nothing matches, 0 is returned, the same as a match on the
        // first row.
        for (int i = 0; i < mItems.size(); i++) {
            if (TextUtils.equals(mItems.get(i).uuid, uuid)) {
                position = i;
                break;
            }
        }

        return position;
    }
    public void setVisibleItem(boolean isAIOrWms) {
        mItems.clear();
        // true keeps only folders of the default account; header flags are not recomputed, and
        // notifyDataSetChanged rebinds the visible rows.
        if (isAIOrWms) {
            for(EntityFolder folder : mAllItems) {
                if ("default_account_uuid".equals(folder.accountUuid)) {
                    mItems.add(folder);
                }
            }
        } else {
            mItems.addAll(mAllItems);
        }

        notifyDataSetChanged();
    }
}

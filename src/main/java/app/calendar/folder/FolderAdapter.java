/*
 * List adapter that shows task folders grouped by account, each row with a color tag, a folder
 * name, an optional account heading and a radio button marking the selected row. The constructor
 * reads every cursor row into an EntityFolder, labels it with its account name or a local-task
 * string, and groups the folders by the passed accounts into folders, with a copy in allFolders.
 * setLocalOnly later refilters folders from allFolders, and getView draws rows from folders, so
 * positions refer to the current filtered list. Row clicks reach the listener set with
 * setClickListener through notifyFolderClick.
 */
package app.calendar.folder;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;


import com.android.calendar.ColorChipView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.db.entity.EntityAccount;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FolderAdapter extends BaseAdapter {

    /**
     * Replaces an empty uuid when a position is looked up, and decides the last argument to
     * getTagDrawable by a case-insensitive match against a folder's uuid.
     */
    private static final String VIRTUAL_ROOT_FOLDER_ID = "5546611e$451b$4836$9100$171972052567";
    private final Context context;
    /**
     * Rows currently shown; after setLocalOnly(true) this is a subset of allFolders.
     */
    private final ArrayList<EntityFolder> folders = new ArrayList<>();
    private final ArrayList<EntityFolder> allFolders = new ArrayList<>();
    /**
     * Index into folders of the checked row; it is not range-checked, so getItem returns null for
     * an out-of-range value.
     */
    private int selectedPosition = 0;
    private FolderClickListener clickListener;
    /**
     * Raw list whose elements are cast to EntityAccount; its order does not decide the order of
     * the groups.
     */
    private ArrayList accounts;

    public FolderAdapter(Context context, Cursor cursor, ArrayList accounts) {
        this.context = context;
        this.accounts = accounts;
        // A null or empty cursor leaves both folder lists empty, so getCount returns 0.
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        }
        // Rewinds to before the first row so the loop reads every row, whatever position the
        // cursor was left at.
        cursor.moveToPosition(-1);
        ArrayList<EntityFolder> folderList = new ArrayList<>();
        while (cursor.moveToNext()) {
            folderList.add(EntityFolder.getEntityFolderByCursor(cursor, 0));
        }

        Map<String, ArrayList<EntityFolder>> accountFolderMap = new HashMap<>();
        // One empty bucket per account uuid; a folder whose account uuid has no bucket is dropped
        // below.
        for (EntityAccount tempAccount : (ArrayList<EntityAccount>) accounts) {
            accountFolderMap.put(tempAccount.uuid, new ArrayList<>());
        }
        String preFolderAccountUuid = "";
        for (EntityFolder entityFolder : folderList) {
            // Folders of the default local account get the local-task label; others take the
            // matching account's name, or an empty string if none matches.
            if (!"default_account_uuid".equals(entityFolder.accountUuid)) {
                String memberFolderAccountUuid = entityFolder.accountUuid;
                String accountDisplayName = "";
                int accountsSize = accounts.size();
                for (int i = 0; i < accountsSize; i++) {
                    EntityAccount nowAccount = (EntityAccount) accounts.get(i);
                    if (TextUtils.equals(memberFolderAccountUuid, nowAccount.uuid)) {
                        accountDisplayName = nowAccount.accountName;
                        break;
                    }
                }
                entityFolder.titleName = accountDisplayName;
            } else {
                entityFolder.titleName = context.getResources().getString(R.string.local_task);
            }
            // Flags a heading on the first folder of each run of equal account uuids in cursor
            // order; with cursor accounts A, A, B, only the first A and the B are flagged.
            if (!preFolderAccountUuid.equals(entityFolder.accountUuid)) {
                entityFolder.isShowTitle = true;
                preFolderAccountUuid = entityFolder.accountUuid;
            }
            ArrayList<EntityFolder> folderByAccountUuid = accountFolderMap.get(entityFolder.accountUuid);
            if (folderByAccountUuid != null) {
                folderByAccountUuid.add(entityFolder);
            }
        }
        // Groups are appended in the HashMap's iteration order of account uuids, while the folders
        // inside a group keep their cursor order.
        Iterator<String> accountListIt = accountFolderMap.keySet().iterator();
        while (accountListIt.hasNext()) {
            String accountUuid = accountListIt.next();
            for (EntityFolder folder : accountFolderMap.get(accountUuid)) {
                folders.add(folder);
            }
        }
        allFolders.addAll(folders);
    }

    public static void notifyFolderClick(FolderAdapter adapter, int position, EntityFolder entityFolder) {
        FolderClickListener listener = adapter.clickListener;
        if (listener != null) {
            listener.onFolderClick(position, entityFolder);
        }
    }

    /**
     * Returns the index of the folder with this uuid, or 0 when the list is empty or no folder
     * matches, so an unknown uuid selects the first row.
     */
    public final int getPositionByUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            uuid = VIRTUAL_ROOT_FOLDER_ID;
        }

        if (folders.size() <= 0) {
            return 0;
        }
        int size = folders.size();
        for (int i = 0; i < size; ++i) {
            EntityFolder entityFolder = folders.get(i);
            if (TextUtils.equals(entityFolder.uuid, uuid)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public final EntityFolder getItem(int position) {
        if (position >= 0 && folders.size() > position) {
            return folders.get(position);
        }
        return null;
    }

    public final String getSelectedDisplayName() {
        EntityFolder entityFolder = getItem(selectedPosition);
        if (entityFolder != null) {
            return entityFolder.getDisplayName();
        }
        return null;
    }

    public final void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Local-only keeps the folders of the default local account; selectedPosition is left
     * unchanged.
     */
    public final void setLocalOnly(boolean localOnly) {
        folders.clear();
        if (localOnly) {
            for (EntityFolder allFolder : allFolders) {
                if ("default_account_uuid".equals(allFolder.accountUuid)) {
                    folders.add(allFolder);
                }
            }
        } else {
            folders.addAll(allFolders);
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return folders.size();
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Context context = this.context;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.calendars_item, parent, false);
        }
        View calendarsItem = view.findViewById(R.id.calendars);
        EntityFolder entityFolder = folders.get(position);
        // Views are recycled, so the listener is reset on every bind to capture this row's
        // position and folder.
        calendarsItem.setOnClickListener(clicked -> notifyFolderClick(this, position, entityFolder));
        View colorTask = view.findViewById(R.id.color_task);
        colorTask.setVisibility(View.VISIBLE);
        ColorChipView colorCalendar = (ColorChipView) view.findViewById(R.id.color_calendar);
        colorCalendar.setVisibility(View.GONE);
        colorTask.setBackground(CalendarClipUtils.getTagDrawable(context, entityFolder.color, VIRTUAL_ROOT_FOLDER_ID.equalsIgnoreCase(entityFolder.uuid)));
        HwTextView accountName = (HwTextView) view.findViewById(R.id.account_name);
        accountName.setText(entityFolder.titleName);
        if (entityFolder.isShowTitle) {
            accountName.setVisibility(View.VISIBLE);
        } else {
            accountName.setVisibility(View.GONE);
        }
        HwTextView calendarName = (HwTextView) view.findViewById(R.id.calendar_name);
        calendarName.setText(entityFolder.getDisplayName());

        HwRadioButton radio = (HwRadioButton) view.findViewById(com.airbnb.lottie.R.id.radio);
        // Only the row at selectedPosition is checked.
        radio.setChecked(this.selectedPosition == position);
        View line = view.findViewById(R.id.line);
        int size = folders.size();
        View colorList = view.findViewById(R.id.empty_divider);
        colorList.setVisibility(View.GONE);
        // The last row hides its line, and a row followed by a new account group swaps its line
        // for the empty divider. Example with A1, A2, B1: row 0 shows the line, row 1 shows the
        // divider, and row 2 shows neither.
        if (position == size - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            if (folders.size() > position + 1 && folders.get(position + 1).isShowTitle) {
                line.setVisibility(View.GONE);
                colorList.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    public void setClickListener(FolderClickListener clickListener) {
        this.clickListener = clickListener;
    }
}

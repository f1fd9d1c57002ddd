/*
 * Shows a dialog of folders in which the user picks the destination for one or more tasks. Callers
 * set the folders, moving uuids, current folder id, title and listener before showing it.
 * onCreateDialog builds an AlertDialog around a RecyclerView with a single-select
 * FolderMoveAdapter that highlights the current folder. Tapping a row reports the moving uuids and
 * the chosen folder to the listener, shows a toast and closes the dialog. onSaveInstanceState and
 * onCreateDialog carry the state across recreation, and every dismissal is passed on to the
 * listener.
 */
package com.hihonor.calendar.task.tasklist.foldermove;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.google.android.material.internal.c_2;

import crash.report.ButtonStyleHelper;

import java.util.ArrayList;
import java.util.List;

public class TaskFolderDialogFragment extends DialogFragment {
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreateDialog.
     */
    private static final String KEY_IS_SAME = "key_is_same";
    private static final String KEY_LISTENER = "key_listener";
    private static final String KEY_LIST_DATA = "key_listdata";
    private static final String KEY_TAGID = "key_tagid";
    private static final String KEY_TITLE = "key_title";
    private static final String TAG = "AddTagDialogFragment";
    private FolderMoveAdapter adapter;
    private AlertDialog dialog;
    private List<EntityFolder> folders;
    private OnFolderSelectListener listener;
    /**
     * Uuids handed to the listener on selection; their count picks the singular or plural toast.
     */
    private ArrayList<String> movingUuids;
    private HwRecyclerView tagList;
    /**
     * Uuid of the folder the tasks are in now; the adapter highlights it, and tapping it reports
     * nothing.
     */
    private String tagId;
    private String title = "";
    /**
     * Selection is reported only when the fragment is attached, the moving uuids and listener are
     * set, and the row is not the current folder. The dialog is dismissed in every case.
     */
    private FolderMoveAdapter.ItemClickCallback itemClickListener = new FolderMoveAdapter.ItemClickCallback() {
        public final void onItemClick(int i) {
            TaskFolderDialogFragment fragment = TaskFolderDialogFragment.this;
            EntityFolder folder = (EntityFolder) fragment.adapter.getVisibleFolders().get(i);
            String displayName = ((EntityFolder) fragment.adapter.getVisibleFolders().get(i)).getDisplayName();
            if (fragment.getActivity() != null && fragment.isAdded() && fragment.movingUuids != null && fragment.listener != null && !TaskFolderDialogFragment.isCurrentFolder(fragment, folder)) {
                fragment.listener.onFolderSelected(fragment.movingUuids, folder);
                int size = fragment.movingUuids.size();
                String str = "";
                // More than one uuid picks the plural text; an empty display name leaves the toast
                // text empty.
                if (size > 1) {
                    if (!TextUtils.isEmpty(displayName)) {
                        str = String.format(fragment.getResources().getString(R.string.toast_move_tasks_to_folder), displayName);
                    }
                } else if (!TextUtils.isEmpty(displayName)) {
                    str = String.format(fragment.getResources().getString(R.string.toast_move_task_to_folder), displayName);
                }
                c_2.showToastMessage(str);
            }
            // dismiss throws IllegalStateException when state has already been saved, so the
            // failure is logged instead of crashing.
            try {
                fragment.dismiss();
            } catch (IllegalStateException e) {
                CalendarLog.logError(TAG, "IllegalStateException:");
            }
        }
    };
    /**
     * Carried through the bundle under KEY_IS_SAME.
     */
    private boolean sameTag = false;

    public interface OnFolderSelectListener {
        void onDismiss();

        void onFolderSelected(ArrayList<String> arrayList, EntityFolder entityFolder);
    }

    static boolean isCurrentFolder(TaskFolderDialogFragment taskFolderDialogFragment, EntityFolder entityFolder) {
        // A null or empty id on either side returns false, so a missing id never blocks a
        // selection.
        if (taskFolderDialogFragment.tagId == null || TextUtils.isEmpty(taskFolderDialogFragment.tagId) || entityFolder == null || TextUtils.isEmpty(entityFolder.uuid)) {
            return false;
        }
        return TextUtils.equals(taskFolderDialogFragment.tagId, entityFolder.uuid);
    }

    public final void setFolders(List<EntityFolder> list) {
        this.folders = list;
    }

    public final void setMovingUuids(ArrayList<String> arrayList) {
        this.movingUuids = arrayList;
    }

    public final void setSameTag(boolean z) {
        this.sameTag = z;
    }

    public final void setTagId(String str) {
        this.tagId = str;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        super.onCreateDialog(bundle);
        // A non-null bundle means the fragment was recreated, so the saved values are used for the
        // dialog.
        if (bundle != null) {
            try {
                this.folders = bundle.getParcelableArrayList(KEY_LIST_DATA);
            } catch (IndexOutOfBoundsException unused) {
                CalendarLog.logError(TAG, "Bundle IndexOutOfBoundsException in onCreateDialog");
            }
            StringBuilder sb = new StringBuilder();
            sb.append("mListData is null:");
            sb.append(this.folders == null);
            CalendarLog.logInfo(TAG, sb.toString());
            Parcelable parcelable = bundle.getParcelable(KEY_LISTENER);
            // The listener comes back only if it was Parcelable when saved; otherwise it stays
            // unset until setOnTagItemClickListener is called.
            if (parcelable instanceof OnFolderSelectListener) {
                this.listener = (OnFolderSelectListener) parcelable;
            }
            this.tagId = bundle.getString(KEY_TAGID);
            this.sameTag = bundle.getBoolean(KEY_IS_SAME);
            this.title = bundle.getString(KEY_TITLE, "");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(this.title);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit_tag_layout, null, false);
        this.tagList = (HwRecyclerView) inflate.findViewById(R.id.tag_list);
        this.adapter = new FolderMoveAdapter(getActivity(), this.itemClickListener);
        this.adapter.setFolders(this.folders);
        this.adapter.enableSingleSelect(true);
        this.adapter.setHighlightUuid(this.tagId);
        this.tagList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.tagList.addOnItemTouchListener(new FolderMoveTouchListener(this.tagList));
        this.tagList.setAdapter(this.adapter);
        builder.setView(inflate);
        // The cancel button has no handler, so it only closes the dialog, which still reaches
        // onDismiss.
        builder.setNegativeButton(android.R.string.cancel, (DialogInterface.OnClickListener) null);
        this.dialog = builder.create();
        // On a small screen in landscape the soft input mode is left as it is.
        if (getContext() != null && CalendarClipUtils.isSmallScreen(getContext()) && CalendarHelper2.isLandscape(getContext())) {
            CalendarLog.logInfo(TAG, "do nothing when is phone and land");
        } else {
            this.dialog.getWindow().setSoftInputMode(16);
        }
        this.dialog.getWindow().setFlags(1024, 1024);
        CalendarClipUtils.bindDialogTopPanel(getContext(), this.dialog);
        // The dialog's buttons exist only once it is shown, so their style is applied then.
        this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ButtonStyleHelper.applyButtonStyle(TaskFolderDialogFragment.this.getContext(), TaskFolderDialogFragment.this.dialog, true, false);
            }
        });
        return this.dialog;
    }

    @Override
    public final void onDestroy() {
        // Dismisses the dialog and drops the reference, so no dialog is left showing after the
        // fragment is destroyed.
        AlertDialog alertDialog = this.dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
            this.dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // The listener hears every dismissal, whether it follows a selection, a cancel or a tap
        // outside.
        if (this.listener != null) {
            getActivity();
            this.listener.onDismiss();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        if (bundle != null) {
            // Requires folders to be null or an ArrayList, as supplied through setFolders or
            // restored from the bundle.
            bundle.putParcelableArrayList(KEY_LIST_DATA, (ArrayList) this.folders);
            OnFolderSelectListener onFolderSelectListener = this.listener;
            if (onFolderSelectListener instanceof Parcelable) {
                bundle.putParcelable(KEY_LISTENER, (Parcelable) onFolderSelectListener);
            }
            bundle.putString(KEY_TAGID, this.tagId);
            bundle.putBoolean(KEY_IS_SAME, this.sameTag);
            bundle.putString(KEY_TITLE, this.title);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Only inside a float-view activity is the dialog width fitted to the task detail view and
        // the dialog handed to that activity; otherwise nothing more happens.
        if (!(getContext() instanceof FloatViewActivity) || !((FloatViewActivity) getContext()).isFloatView()) {
            return;
        }
        FloatWindowUtil.setDialogWidthForFloatActivity(this.dialog, ((FloatViewActivity) getContext()).findViewById(R.id.task_detail_activity), getContext());
        ((FloatViewActivity) getContext()).setDialog(this.dialog);
    }

    public void setOnTagItemClickListener(OnFolderSelectListener onFolderSelectListener) {
        this.listener = onFolderSelectListener;
    }
}

/*
 * View holder for one folder row in the drawer list. bind fills in the count, the selection
 * highlight, the name and the colour tag. The count comes from the cached values on the
 * EntityFolder, or from a FolderTaskCountLoader queued when count is -1, which later writes back
 * through getCountView. The edit entry is styled as an action, with no count.
 */
package com.hihonor.calendar.drawer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.tasklist.services.TaskListCacheHelper;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.threads.ThreadManager;

import java.util.Locale;

/**
 * 文件夹列表中子项
 *
 * @see RecyclerView.ViewHolder
 * @see SlideDrawerLayout
 */
public final class FolderViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    /**
     * 表示文件夹的圆点
     */
    private View tagColorView;

    /**
     * 文件夹名称view
     */
    private HwTextView nameView;

    /**
     * 文件夹子项布局
     */
    private View itemFrame;

    /**
     * 文件夹包含的任务条数
     */
    private HwTextView taskCountView;

    /**
     * 构造函数初始化holder
     *
     * @param itemView 文件夹自子项
     */
    public FolderViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        itemFrame = itemView.findViewById(R.id.folder_item);
        nameView = itemView.findViewById(R.id.folder_name);
        tagColorView = itemView.findViewById(R.id.tag_color_view);
        taskCountView = itemView.findViewById(R.id.folder_task_count);
    }

    /**
     * 获取文件夹条数
     *
     * @param folderView 文件夹视图
     * @return 条数视图
     */
    static HwTextView getCountView(FolderViewHolder folderView) {
        // Static accessor so that FolderTaskCountLoader can set the count text once its query
        // finishes.
        return folderView.taskCountView;
    }

    /**
     * 显示文件夹名称
     *
     * @param data 文件夹数据
     */
    public final void bind(EntityFolder data, String selectUuid, boolean realFolder) {
        if (data == null) {
            return;
        }
        HwTextView count = taskCountView;
        count.setVisibility(View.VISIBLE);
        // -1 means the count has not been loaded. The queued job fills data.count and the view
        // later on.
        if (data.count == -1) {
            ThreadManager.getInstance().enqueueJob(new FolderTaskCountLoader(this, new Void[0], data));
        } else {
            // With the filter on, the cached noCompleteCount is shown. For example,
            // noCompleteCount 3 and count 7 display "3".
            int total = TaskListCacheHelper.isFilterOn() ? data.noCompleteCount : data.count;
            count.setText(String.format(Locale.getDefault(), "%d", total));
        }
        // The count is handled before this check, so it is still updated when the context cannot
        // supply resources.
        if (context == null || context.getResources() == null) {
            return;
        }
        // Only real folders whose uuid equals selectUuid are highlighted. Head or pseudo entries
        // passed with realFolder false never are.
        boolean s = realFolder && TextUtils.equals(selectUuid, data.uuid); //选中的项高亮显示
        itemView.setSelected(s);
        // Clears the horizontal padding and keeps the vertical padding.
        itemFrame.setPaddingRelative(0, itemFrame.getPaddingTop(),
                0, itemFrame.getPaddingBottom());
        String displayName = data.getDisplayName(); //文件夹名称
        HwTextView folderTitle = nameView;
        folderTitle.setText(displayName);

        View actionView = itemView;
        // 选中 未选择区分背景，未选中背景清除
        if (s) {
            Drawable selectDrawable = context.getDrawable(R.drawable.item_select_bg_blue);
            actionView.setBackground(selectDrawable);
        } else {
            actionView.setBackgroundColor(context.getColor(R.color.transparent));
        }

        // The edit entry is recognised by its display name, the same test FolderClickHandler uses
        // to open the folder editor.
        if (context.getString(R.string.list_drawer_edit).equals(data.getDisplayName())) {
            count.setVisibility(View.GONE);
            folderTitle.setTextColor(context.getColor(R.color.magic_theme_color));
            // mutate() keeps the tint from changing other users of the same drawable.
            Drawable drawable = context.getDrawable(R.drawable.toolbar_status_edit).mutate();
            drawable.setTint(context.getColor(R.color.magic_theme_color));
            tagColorView.setBackground(drawable);
        } else {
            //是否为隐私文件夹
            boolean isPrivate = "5546611e$451b$4836$9100$171972052567".equalsIgnoreCase(data.uuid);
            tagColorView.setBackground(
                    CalendarClipUtils.getTagDrawable(context, data.color, isPrivate));
        }
    }
}

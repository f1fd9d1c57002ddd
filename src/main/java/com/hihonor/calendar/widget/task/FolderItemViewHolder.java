/*
 * Holds the views of one folder row and fills them from an EntityFolder. bind marks the row
 * selected, applies the caller's start and end padding, and shows the folder's display name and
 * colour tag drawable. clearBackground strips the row's background.
 */
package com.hihonor.calendar.widget.task;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class FolderItemViewHolder
        extends RecyclerView.ViewHolder {
    private View folderItem;
    private HwTextView folderNameView;
    private HwImageView folderColorView;
    private Context context;

    public FolderItemViewHolder(View itemView) {
        super(itemView);
        if (itemView == null) {
            return;
        }
        context = itemView.getContext();
        folderItem = itemView.findViewById(R.id.folder_item);
        folderNameView = itemView.findViewById(R.id.folder_name);
        folderColorView = itemView.findViewById(R.id.folder_color_img);
    }

    public final void bind(EntityFolder entityFolder, String source,
                           int startPadding, int endPadding, String accountUuid) {
        // All of bind is skipped when the constructor got no context, so the row keeps whatever it
        // showed before.
        if (context != null && context.getResources() != null) {
            // A row is selected only when both checks hold: the display name equals source and the
            // folder uuid equals accountUuid. source must be non-null, because equals is called on
            // it.
            boolean isSelected = source.equals(entityFolder.getDisplayName()) && accountUuid != null && accountUuid.equals(entityFolder.uuid);
            itemView.setSelected(isSelected);
            // Only the horizontal padding changes, and top and bottom keep their layout values.
            // Relative padding swaps start and end in right-to-left layouts.
            folderItem.setPaddingRelative(startPadding, folderItem.getPaddingTop(), endPadding, folderItem.getPaddingBottom());
            folderNameView.setText(entityFolder.getDisplayName());
            // The tag is drawn in the folder's color. The flag is true only when the folder uuid
            // matches the fixed identifier, ignoring case.
            Drawable drawable = CalendarClipUtils.getTagDrawable(context, entityFolder.color,
                    "5546611e$451b$4836$9100$171972052567".equalsIgnoreCase(entityFolder.uuid));
            folderColorView.setBackground(drawable);
        }
    }

    public final void clearBackground() {
        if (folderItem != null) {
            folderItem.setBackground(null);
        }
    }
}

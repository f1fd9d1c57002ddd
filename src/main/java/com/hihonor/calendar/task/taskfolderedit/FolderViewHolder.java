/*
 * Holds the views of one folder row and fills them from an EntityFolder. The constructor looks up
 * the row's views once. bindFolder sets the row's horizontal padding, hides the arrow, shows the
 * display name and sets a tag drawable built from the folder color. It shows a drag icon on every
 * row except the one whose uuid matches a fixed constant.
 */
package com.hihonor.calendar.task.taskfolderedit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.ImageView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class FolderViewHolder extends RecyclerView.ViewHolder {
   private Context context;
   private View colorView;
   private HwTextView nameView;
   public View dividerView;
   public ImageView folderIconView;
   public View itemLayout;
   public ImageView arrowView;

   public FolderViewHolder(View view) {
      super(view);
      // With a null view every field stays null, so bindFolder needs a holder built from an
      // inflated row.
      if (view != null) {
         this.context = view.getContext();
         this.colorView = view.findViewById(R.id.tag_color_view);
         this.dividerView = view.findViewById(R.id.small_divider);
         this.nameView = (HwTextView)view.findViewById(R.id.tag_name);
         this.folderIconView = (ImageView)view.findViewById(R.id.tag_folder_view);
         this.itemLayout = view.findViewById(R.id.item_view);
         this.arrowView = (ImageView)view.findViewById(R.id.arrow_img);
      }
   }

   public final void bindFolder(EntityFolder folder, int paddingStart, int paddingEnd) {
      // Only start and end padding change; top and bottom keep the layout's values, and relative
      // padding follows right-to-left layouts.
      this.itemLayout
         .setPaddingRelative(
            paddingStart,
            this.itemLayout.getPaddingTop(),
            paddingEnd,
            this.itemLayout.getPaddingBottom()
         );
      this.arrowView.setVisibility(8);
      String displayName = folder.getDisplayName();
      this.nameView.setText(displayName);
      String color = folder.color;
      // A case-insensitive match against the fixed uuid decides the last argument passed to
      // getTagDrawable.
      boolean isDefaultFolder = "5546611e$451b$4836$9100$171972052567".equalsIgnoreCase(folder.uuid);
      Context ctx = this.context;
      Drawable tagDrawable = CalendarClipUtils.getTagDrawable(ctx, color, isDefaultFolder);
      this.colorView.setBackground(tagDrawable);
      Drawable dragDrawable = ctx.getDrawable(R.drawable.ic_drag);
      ImageView iconView = this.folderIconView;
      iconView.setImageDrawable(dragDrawable);
      iconView.setScaleType(android.widget.ImageView.ScaleType.CENTER);
      iconView.setVisibility(0);
      // This comparison is case-sensitive, unlike the one above, so the drag icon is hidden only
      // for an exact-case match.
      if (TextUtils.equals(folder.uuid, "5546611e$451b$4836$9100$171972052567")) {
         iconView.setVisibility(8);
      }

   }
}

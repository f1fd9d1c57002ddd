/*
 * Holds the views of one row in the move-to-folder list and binds a folder into them. The
 * constructor looks up the color swatch, name, radio button, dividers and container. It also
 * stores the small divider's layout start margin and installs an accessibility delegate on the
 * container. bindFolder then sets the row's highlight background, tag drawable, padding, name,
 * radio check state and divider margin. It takes these from the folder and from the caller's
 * search key and selected id.
 */
package com.hihonor.calendar.task.tasklist.foldermove;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class TagFolderViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    public View itemContainer;
    public View smallDivider;
    public HwRadioButton radioButton;
    public HwTextView tagName;
    public View tagColorView;
    public View unclassifiedDivider;
    private int smallDividerMarginStart;

    public TagFolderViewHolder(View itemView) {
        super(itemView);
        if (itemView == null) {
            return;
        }
        this.context = itemView.getContext();
        this.tagColorView = itemView.findViewById(R.id.tag_color_view);
        this.unclassifiedDivider = itemView.findViewById(R.id.unclassified_divider);
        this.smallDivider = itemView.findViewById(R.id.small_divider);
        // The layout's own margin is kept so that non-root rows can restore it after a root bind
        // changed it on a recycled holder.
        if (this.smallDivider.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            this.smallDividerMarginStart = ((RelativeLayout.LayoutParams) this.smallDivider.getLayoutParams()).getMarginStart();
        }
        this.tagName = (HwTextView) itemView.findViewById(R.id.tag_name);
        this.radioButton = (HwRadioButton) itemView.findViewById(R.id.tag_radiobutton);
        this.itemContainer = itemView.findViewById(R.id.item_view);
        // Each time the node is built, the base values are filled first and then overridden. The
        // container is announced without its own description, hint or state, and it offers a click
        // action but no long click or focus action.
        this.itemContainer.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo accessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, accessibilityNodeInfo);
                accessibilityNodeInfo.setContentDescription(null);
                accessibilityNodeInfo.setHintText(null);
                accessibilityNodeInfo.setStateDescription(null);
                accessibilityNodeInfo.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
                accessibilityNodeInfo.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS);
                accessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                accessibilityNodeInfo.setClickable(false);
            }
        });
    }

    public final void bindFolder(boolean isRoot, EntityFolder folder, String searchKey, int rootPadding, int padding, String selectedId) {
        // Highlighting needs three things together: a non-empty search key equal to the display
        // name, and a selected id equal to the uuid. Every other case sets the background to
        // transparent, which also clears a highlight left by an earlier bind.
        if (!TextUtils.isEmpty(searchKey) && searchKey.equals(folder.getDisplayName()) && selectedId != null && selectedId.equals(folder.uuid)) {
            this.itemView.setBackgroundColor(this.context.getColor(R.color.attr_control_actived_alpha));
        } else {
            this.itemView.setBackgroundColor(this.context.getColor(R.color.transparent));
        }
        // The third argument is true only for the single folder whose uuid matches this fixed
        // string, compared without regard to case.
        Drawable tagDrawable = CalendarClipUtils.getTagDrawable(this.context, folder.color, "5546611e$451b$4836$9100$171972052567".equalsIgnoreCase(folder.uuid));
        this.tagColorView.setBackground(tagDrawable);
        if (isRoot) {
            // Root rows get 12dp of extra start padding. For example, a rootPadding of 48px
            // becomes 48px plus 12dp in pixels, while non-root rows use the padding as passed.
            rootPadding += CalendarClipUtils.dpToPx(this.context, 12.0f);
        }
        View view = this.itemContainer;
        view.setPaddingRelative(rootPadding, view.getPaddingTop(), padding, this.itemContainer.getPaddingBottom());
        this.tagName.setText(folder.getDisplayName());
        HwRadioButton hwRadioButton = this.radioButton;
        // The radio button reflects only the selected id, not the search key.
        if (selectedId != null && selectedId.equals(folder.uuid)) {
            hwRadioButton.setChecked(true);
        } else {
            hwRadioButton.setChecked(false);
        }
        View view2 = this.smallDivider;
        view2.setVisibility(View.VISIBLE);
        // Root rows move the small divider to a 40dp start margin; other rows keep the layout's margin.
        if (view2.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view2.getLayoutParams();
            layoutParams.setMarginStart(isRoot ? CalendarClipUtils.dpToPx(this.context, 40.0f) : this.smallDividerMarginStart);
            view2.setLayoutParams(layoutParams);
        }
    }
}

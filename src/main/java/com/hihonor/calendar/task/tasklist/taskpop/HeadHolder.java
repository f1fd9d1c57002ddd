/*
 * Holds a header row that shows a name, an expand arrow, a divider and padded content. The
 * constructor looks up the views, gives the arrow an ImageView role description and builds an
 * ExpandAnimHelper over the whole item view. initData sets the title from a folder or a plain
 * string and applies the relative padding. updateDivider hides the divider and the arrow when the
 * activity is in slide-on-phone task-tab mode.
 */
package com.hihonor.calendar.task.tasklist.taskpop;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.ImageView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.Utils;
import com.hihonor.calendar.expand.ExpandAnimHelper;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 代表每一项文件夹
 */
public class HeadHolder extends RecyclerView.ViewHolder {

    /**
     * 展开/折叠箭头
     */
    public View mFolderArrow;

    /**
     * 文件夹名字
     */
    private HwTextView mFolderView;

    public View mContentView;

    private View divider;

    public ExpandAnimHelper mExpandAnimHelper;

    public HeadHolder(View itemView) {
        super(itemView);
        if (itemView == null) {
            return;
        }
        mFolderArrow = itemView.findViewById(R.id.arrow_img);
        mFolderView = itemView.findViewById(R.id.tag_header);
        mContentView = itemView.findViewById(R.id.content_layout);
        divider = itemView.findViewById(R.id.subHeader_divider);

        // Accessibility services announce the arrow view as an image.
        Utils.setRoleDescription(mFolderArrow, ImageView.class.getName());
        // One animation helper per holder, built on the whole item view and exposed for callers to
        // drive.
        mExpandAnimHelper = new ExpandAnimHelper(itemView.getContext(), itemView);
    }

    /**
     * Uses the folder's displayName field directly; data must not be null.
     */
    public void initData(EntityFolder data, int paddingStartPixel, int paddingEndPixel) {
        mFolderView.setText(data.displayName);
        this.mContentView.setPaddingRelative(paddingStartPixel, this.mContentView.getPaddingTop(),
                paddingEndPixel, this.mContentView.getPaddingBottom());
    }

    public void initData(String data, int paddingStartPixel, int paddingEndPixel) {
        mFolderView.setText(data);
        this.mContentView.setPaddingRelative(paddingStartPixel, this.mContentView.getPaddingTop(),
                paddingEndPixel, this.mContentView.getPaddingBottom());
    }

    /**
     * 更新：更新divider和箭头是否展示
     */
    public void updateDivider(Context context) {
        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        boolean isPad = com.android.calendar.Utils.isSlideOnPhoneTaskTab((Activity) context);
        if (divider != null) {
            // INVISIBLE keeps the divider's space so the row height stays the same, while the
            // arrow below is removed from the layout with GONE.
            divider.setVisibility(isPad ? View.INVISIBLE : View.VISIBLE);
        }
        if (mFolderArrow != null) {
            mFolderArrow.setVisibility(isPad ? View.GONE : View.VISIBLE);
        }
    }
}

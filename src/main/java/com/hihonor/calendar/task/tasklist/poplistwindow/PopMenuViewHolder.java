/*
 * Caches the title text, confirm image and divider line of one title-row view, so the adapter can
 * rebind a recycled row without looking the views up again.
 */
package com.hihonor.calendar.task.tasklist.poplistwindow;

import android.view.View;

import com.hihonor.android.widget.ImageView;
import com.hihonor.calendar.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * PopMenuViewHolder
 *
 */
public class PopMenuViewHolder {
    private View mDivisionLine;
    private HwTextView mTaskPopMenuTitle;
    private ImageView mTaskPopMenuImageView;

    PopMenuViewHolder(View view) {
        mTaskPopMenuTitle = view.findViewById(R.id.task_pop_menu_title);
        mTaskPopMenuImageView = view.findViewById(R.id.task_pop_menu_confirm);
        mDivisionLine = view.findViewById(R.id.pop_line);
    }

    public void setTaskPopMenuTitle(String title) {
        if (mTaskPopMenuTitle == null) {
            return;
        }
        if (title == null) {
            return;
        }
        this.mTaskPopMenuTitle.setText(title);
    }

    /**
     * Unlike the title setter, this has no null check, so the inflated layout must contain the
     * pop_line view. showConfirmView likewise needs the task_pop_menu_confirm view.
     */
    public void showDivisionLine(boolean isShow) {
        mDivisionLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showConfirmView(boolean isShow) {
        mTaskPopMenuImageView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}

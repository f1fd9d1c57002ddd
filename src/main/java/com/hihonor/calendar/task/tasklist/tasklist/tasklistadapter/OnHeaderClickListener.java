/*
 * Callback for a tapped section header, receiving its position, title and arrow button.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter;

import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;

public interface OnHeaderClickListener {
    void onHeaderClick(int position, String title, HwImageButton imageButton);
}

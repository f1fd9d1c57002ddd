package com.hihonor.calendar.ocr.screenshot.smart;

/**
 * OnSubjectItemClickListener.
 */
public interface OnSubjectItemClickListener {
    /**
     * onSubjectClick
     *
     * @param position position
     */
    void onSubjectClick(int position);
}

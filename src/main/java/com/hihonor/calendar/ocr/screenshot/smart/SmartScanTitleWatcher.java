/*
 * Keeps the analysis data and the current event in step with the title as the user types. Each
 * change writes the title into the analysis data and redraws the expanded result row. When the
 * title is non-empty and differs from the current event's title, the first matched category
 * becomes the classify type for both and the type icon is updated. Nothing happens while the
 * analysis data or the text is null.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.hihonor.calendar.editevent.eventitem.SmartCreateTitleEditEventItem;

import java.util.ArrayList;

class SmartScanTitleWatcher implements TextWatcher {

    final SmartScanActivity activity;

    SmartScanTitleWatcher(SmartScanActivity smartScanActivity) {
        this.activity = smartScanActivity;
    }

    /**
     * Only onTextChanged acts; the before and after hooks do nothing.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        SmartScanActivity smartScanActivity = this.activity;
        if (SmartScanActivity.getAnalyzeData(smartScanActivity) != null && charSequence != null) {
            String title = charSequence.toString();
            SmartScanActivity.getAnalyzeData(smartScanActivity).setTitle(title);
            if (SmartScanActivity.getResultAdapter(smartScanActivity) != null) {
                // Only the expanded position is notified, not the whole list.
                SmartScanActivity.getResultAdapter(smartScanActivity).notifyItemChanged(SmartScanActivity.getResultAdapter(smartScanActivity).getExpandedPosition());
            }
            // Matching runs even for an empty title, although the result is used only in the
            // branch below.
            ArrayList matchCategories = SmartCreateTitleEditEventItem.matchCategories(title);
            if (!TextUtils.isEmpty(title) && !TextUtils.equals(title, SmartScanActivity.getCurrentEvent(smartScanActivity).mTitle)) {
                // Element 0 is read without a size check, so matchCategories must return at least
                // one entry for any non-empty title.
                String classifyType = (String) matchCategories.get(0);
                SmartScanActivity.getAnalyzeData(smartScanActivity).setEventClassifyType(classifyType);
                SmartScanActivity.getCurrentEvent(smartScanActivity).mEventClassifyType = classifyType;
                SmartScanActivity.requestUpdateEventTypeIcon(smartScanActivity, classifyType);
            }
        }
    }
}

/*
 * View click listener that picks its behaviour from an action code and casts the stored target to
 * match. Code 0 starts the attendees full-screen animation with a null argument, 4 finishes a
 * BoomActivity, and 5 runs the date picker's positive-button handler. Every other code finishes a
 * PhotoEditorActivity.
 */
package com.android.calendar.event;

import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.widget.download.HnDownloadButton;
import com.hihonor.calendar.boom.BoomActivity;
import com.hihonor.calendar.myday.view.DatePickerDialog;
import com.hihonor.calendar.ocr.screenshot.PhotoEditorActivity;

public final class DispatchClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public DispatchClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Codes 1 to 3 also reach the default branch, where a target that is not a
        // PhotoEditorActivity fails with ClassCastException.
        switch (action) {
            case 0:
                int i = AttendeesActivity.DEFAULT_POSITION;
                ((AttendeesActivity) target).startFullScreenAnime(null);
                break;
            case 4:
                BoomActivity boomActivity = (BoomActivity) target;
                int i2 = BoomActivity.DEFAULT_FLAG;
                boomActivity.finish();
                break;
            case 5:
                DatePickerDialog.onPositiveClick((DatePickerDialog) target);
                break;
            default:
                PhotoEditorActivity photoEditorActivity = (PhotoEditorActivity) target;
                photoEditorActivity.finish();
                break;
        }
    }
}

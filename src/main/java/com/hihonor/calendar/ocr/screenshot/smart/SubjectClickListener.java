/*
 * Row click handler that remembers one position and reports it to the adapter's selection listener
 * through SubjectAdapter.dispatchClick.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.view.View;

public final class SubjectClickListener implements View.OnClickListener {
    public final SubjectAdapter adapter;

    public final int position;

    public SubjectClickListener(SubjectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        SubjectAdapter.dispatchClick(adapter, position);
    }
}

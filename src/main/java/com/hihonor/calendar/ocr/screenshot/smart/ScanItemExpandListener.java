/*
 * Handles a tap on a scan result row: hides that row's checkbox, records the row as the adapter's
 * expanded position, notifies the click listener if one is set, and rebinds the whole list so
 * headers and checkboxes reflect the new expansion.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.view.View;

final class ScanItemExpandListener implements View.OnClickListener {
    final ScanResultAdapter adapter;

    final ScanResultAdapter.ScanResultViewHolder holder;

    final int position;

    ScanItemExpandListener(ScanResultAdapter adapter, ScanResultAdapter.ScanResultViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ScanResultAdapter.ScanResultViewHolder.getCheckBox(holder).setVisibility(View.GONE);
        ScanResultAdapter.applyExpandedPosition(adapter, position);
        if (ScanResultAdapter.getClickListener(adapter) != null) {
            ScanResultAdapter.getClickListener(adapter).onItemClick(position, view);
        }
        adapter.notifyDataSetChanged();
    }
}

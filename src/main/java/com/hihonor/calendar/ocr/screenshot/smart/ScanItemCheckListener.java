/*
 * Keeps an adapter's selected-position set and an item's selection flag in step with its checkbox,
 * then reports the toggle through the adapter's click listener. Each instance is bound to one
 * position and one AnalyzeData by onBindViewHolder.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.widget.CompoundButton;

import com.hihonor.calendar.smartScan.AnalyzeData;

final class ScanItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ScanResultAdapter adapter;

    final AnalyzeData data;

    final int position;

    ScanItemCheckListener(ScanResultAdapter adapter, int position, AnalyzeData data) {
        this.adapter = adapter;
        this.position = position;
        this.data = data;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AnalyzeData analyzeData = data;
        int pos = position;
        ScanResultAdapter scanResultAdapter = adapter;
        if (isChecked) {
            ScanResultAdapter.getSelectedSet(scanResultAdapter).add(pos);
            analyzeData.setIsItemSelect(true);
        } else {
            ScanResultAdapter.getSelectedSet(scanResultAdapter).remove(pos);
            analyzeData.setIsItemSelect(false);
        }
        // Called on every change, checked or not, and without a null check, so the adapter must
        // hold a listener.
        ScanResultAdapter.getClickListener(scanResultAdapter).onItemClick(pos, buttonView);
    }
}

/*
 * Item click listener bound to a fixed list. A click passes that list and the clicked position to
 * applyClassifyType, so the positions must index the same list the adapter shows. The row view and
 * id are ignored.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

public final class SmartScanItemClickListener implements AdapterView.OnItemClickListener {

    public final SmartScanActivity activity;

    public final List items;

    public SmartScanItemClickListener(SmartScanActivity smartScanActivity, List list) {
        this.activity = smartScanActivity;
        this.items = list;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        SmartScanActivity.applyClassifyType(this.activity, this.items, position);
    }
}

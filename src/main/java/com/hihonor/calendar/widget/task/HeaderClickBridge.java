/*
 * Wraps a HeaderListViewHolder.HeaderSelectListener so it can be stored as the header adapter's
 * click listener; handleHeaderClick reads callback back out.
 */
package com.hihonor.calendar.widget.task;

final class HeaderClickBridge implements WidgetHeaderAdapter.ItemClickListener {
    final HeaderListViewHolder.HeaderSelectListener callback;
    HeaderClickBridge(HeaderListViewHolder.HeaderSelectListener callback) {
        this.callback = callback;
    }
}

/*
 * Ends pull gestures on the given layout at once: a refresh calls finishRefresh(true) and a
 * load-more calls finishRefresh(false), so neither one loads data.
 */
package com.hihonor.calendar.myday.view;

import com.hihonor.calendar.myday.view.expandview.PTRLayoutView;

final class PullRefreshListener implements PTRLayoutView.OnRefreshListener {
    final PTRLayoutView refreshLayout;

    PullRefreshListener(PTRLayoutView view) {
        refreshLayout = view;
    }

    @Override
    public void onRefresh(PTRLayoutView view) {
        refreshLayout.finishRefresh(true);
    }

    @Override
    public void onLoadMore(PTRLayoutView view) {
        refreshLayout.finishRefresh(false);
    }
}

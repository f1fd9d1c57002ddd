/*
 * Clears both of the fragment's recommendation lists, and with them both pages' cards, when the
 * user dislikes a recommendation.
 */
package com.android.calendar.month;

import com.hihonor.calendar.hosex.HosexHelper;

class RecommendDislikeListener implements HosexHelper.DislikeListener {
    final MonthFragment fragment;

    RecommendDislikeListener(final MonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDislikeClick() {
        MonthFragment.clearRecommendLists(fragment);
    }
}

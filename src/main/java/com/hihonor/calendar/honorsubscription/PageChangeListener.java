/*
 * Keeps the holder's selected index in step with the pager: each page selection passes its index
 * to setSelectedIndex, while the scroll and scroll-state callbacks do nothing.
 */
package com.hihonor.calendar.honorsubscription;

import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

class PageChangeListener implements HwViewPager.OnPageChangeListener {
    final SubscriptionRecommendHolder holder;

    PageChangeListener(SubscriptionRecommendHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        SubscriptionRecommendHolder.setSelectedIndex(holder, position);
    }
}

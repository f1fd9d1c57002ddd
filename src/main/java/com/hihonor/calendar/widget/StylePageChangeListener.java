/*
 * Reports page selections from an HwViewPager to the activity as its selected tab; scroll events
 * are ignored.
 */
package com.hihonor.calendar.widget;

import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

class StylePageChangeListener implements HwViewPager.OnPageChangeListener {
    final EditPadgeActivity editActivity;

    StylePageChangeListener(EditPadgeActivity wgActivity) {
        editActivity = wgActivity;
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.HwViewPager.OnPageChangeListener
    public final void onPageScrollStateChanged(int state) {
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.HwViewPager.OnPageChangeListener
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.HwViewPager.OnPageChangeListener
    public final void onPageSelected(int position) {
        // The page position is passed unchanged as the tab index, so pager pages and tabs must
        // share the same order.
        EditPadgeActivity.setSelectedTabOf(editActivity, position);
    }
}

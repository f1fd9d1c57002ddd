// Stand-in for the UI kit view pager (vendor SDK, served by no registry): the androidx ViewPager.
package com.hihonor.uikit.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class HwViewPager extends ViewPager {
    public HwViewPager(Context context) {
        super(context);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Told of page scrolls and selections, as ViewPager's own listener. */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    @Override
    public HwPagerAdapter getAdapter() {
        PagerAdapter adapter = super.getAdapter();
        return adapter instanceof HwPagerAdapter ? (HwPagerAdapter) adapter : null;
    }
}

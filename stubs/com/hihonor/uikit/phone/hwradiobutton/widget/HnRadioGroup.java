// Stand-in for the UI kit radio group (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.phone.hwradiobutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

public class HnRadioGroup extends RadioGroup {
    public HnRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Checks the button of the page the pager shows, and shows the page of the checked button. The
     * buttons' own listeners do the paging, so the group's listener stays the caller's.
     */
    public void setViewPagerFragment(HwViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            int index = i;
            ((CompoundButton) getChildAt(i)).setOnCheckedChangeListener((button, checked) -> {
                if (checked && viewPager.getCurrentItem() != index) {
                    viewPager.setCurrentItem(index);
                }
            });
        }
        viewPager.addOnPageChangeListener(new HwViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position >= 0 && position < getChildCount()) {
                    check(getChildAt(position).getId());
                }
            }
        });
    }
}

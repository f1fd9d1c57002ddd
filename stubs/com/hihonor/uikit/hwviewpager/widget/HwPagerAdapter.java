// Stand-in for the UI kit pager adapter (vendor SDK, served by no registry): the androidx
// PagerAdapter.
package com.hihonor.uikit.hwviewpager.widget;

import androidx.viewpager.widget.PagerAdapter;

public abstract class HwPagerAdapter extends PagerAdapter {
}

/*
 * Window-insets listener for ImportSingleFragment. When the host activity has a notch, or the
 * device is a foldable in its expanded state, it asks the fragment to refresh its sections. The
 * insets are returned unchanged, so they are not consumed.
 */
package com.hihonor.calendar.event.importexport;

import android.view.View;
import android.view.WindowInsets;

import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.NotchUtils;

class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    final ImportSingleFragment owner;

    WindowInsetsListener(ImportSingleFragment owner) {
        this.owner = owner;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(final View v, final WindowInsets insets) {
        if (NotchUtils.isActivityNotchAvailable(ImportSingleFragment.getHostActivity(owner))
                || (ValmeBexUtil.isFoldable()
                && ValmeBexUtil.isFoldExpanded())) {
            ImportSingleFragment.refreshSections(owner);
        }
        return insets;
    }
}

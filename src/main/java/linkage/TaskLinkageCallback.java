package linkage;

import com.hihonor.uikit.hwoverscrolllayout.widget.HwLinkageViewInfoCallBack;

/**
 * The to-do list has no header view linked to the over-scroll layout.
 */
public final class TaskLinkageCallback implements HwLinkageViewInfoCallBack {
    @Override
    public boolean hasLinkageView() {
        return false;
    }

    @Override
    public int getLinkageViewState() {
        return 0;
    }

    @Override
    public int getLinkageViewHeight() {
        return 0;
    }
}

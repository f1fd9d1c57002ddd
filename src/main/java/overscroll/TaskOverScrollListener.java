package overscroll;

import com.hihonor.uikit.hwoverscrolllayout.widget.HwOnOverScrollListener;

/**
 * Over-scrolling the to-do list only gives the bounce; the list reacts to none of the edges.
 */
public final class TaskOverScrollListener implements HwOnOverScrollListener {
    @Override
    public void onTopOverScroll(int indexPx) {
    }

    @Override
    public void onBottomOverScroll(int indexPx) {
    }

    @Override
    public void onLeftOverScroll(int indexPx) {
    }

    @Override
    public void onRightOverScroll(int indexPx) {
    }
}

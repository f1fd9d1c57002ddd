/*
 * Describes one view taking part in a transition: the view itself, or a view id resolved later
 * against a parent, plus an anchor id and an order. Each id and the order use -1 to mean unset.
 * Instances come only from create(), and reverse and unlimitSize act on the inherited item list
 * and flags.
 */
package app.builder;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Optional;

import transition.SharedElementTransitions;

/**
 * view构造器
 */
public final class ViewBuilder extends BaseBuilder<ViewBuilder> {
    private int order;
    private int viewId;
    private View view;
    private int anchorId;

    private ViewBuilder() {
        // -1 is the unset marker that isUnset compares against.
        anchorId = -1;
        viewId = -1;
        order = -1;
    }

    /**
     * 动画视图构造器
     *
     * @return builder
     */
    public static ViewBuilder create() {
        return new ViewBuilder();
    }

    /**
     * 根据viewId查找view
     *
     * @param parent 父view
     * @return 根据viewId找到的view
     */
    public final Optional<View> findView(ViewGroup parent) {
        if (parent != null) {
            int resId = this.viewId;
            // An id that fails SharedElementTransitions.isValid yields empty without searching the
            // parent, and a lookup that finds nothing also yields empty through ofNullable.
            if (!SharedElementTransitions.isValid(resId)) {
                return Optional.empty();
            } else {
                return Optional.ofNullable(parent.findViewById(resId));
            }
        } else {
            return Optional.empty();
        }
    }

    /**
     * 获取order值
     *
     * @return order
     */
    public final int getOrder() {
        return order;
    }

    /**
     * 获取关联控件id
     *
     * @return 关联控件id
     */
    public final int getAnchorId() {
        return anchorId;
    }

    /**
     * 设置关联控件id
     */
    public final void setAnchorId(int anchorID) {
        this.anchorId = anchorID;
    }

    /**
     * 判断是否有viewId
     *
     */
    public final boolean hasViewId() {
        return SharedElementTransitions.isValid(viewId);
    }

    /**
     * 判断builder字段是否未填入值
     *
     */
    public final boolean isUnset() {
        // True only while anchorId, view and viewId are all at their defaults; order is not
        // checked, so a builder with only an order set still counts as unset.
        return anchorId == -1 && view == null && viewId == -1;
    }

    /**
     * 修改限制值
     */
    public final void unlimitSize() {
        BitFlags vp = super.getFlags();
        vp.setUnlimitedSize();
    }

    /**
     * Reverses the set: its animation items are created and started in the opposite order.
     */
    public final void reverse() {
        // Reverses the inherited list in place, because getItems returns the live list that the
        // builder itself holds.
        Collections.reverse(getItems());
    }

    /**
     * 获取设定的view
     *
     * @return view
     */
    public final View getView() {
        return view;
    }

    /**
     * 设置view
     */
    public final void setView(View view) {
        this.view = view;
    }
}

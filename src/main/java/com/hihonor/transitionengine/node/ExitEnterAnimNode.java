/*
 * Identifies the single view that an enter or exit animation applies to. The view can be given
 * directly, by its id, or as a child of a parent group (given as a View or an id) with an optional
 * child index. isViewMatched tests a candidate view against these in a fixed order, and
 * getGroupView resolves the parent group inside a container. The ImageView buffer size and the
 * copy-suppression flag are stored in the inherited AnimTypeInfo, and -1 marks any id or index
 * that is not set.
 */
package com.hihonor.transitionengine.node;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.hihonor.transitionengine.utils.Utils;

import java.util.Optional;

/**
 * 进出场动画节点信息类
 */
public class ExitEnterAnimNode extends AnimNodeBase<ExitEnterAnimNode> {
    /**
     * 要执行动画对应的View的Id
     */
    private int viewId = -1;

    /**
     * 要执行动画对应的View所属的Id
     */
    private int idOfGroup = -1;

    /**
     * 要执行动画对应的View的位置
     */
    private int indexOfGroupChild = -1;

    /**
     * 要执行动画的view
     */
    private View animationView;

    /**
     * 要执行动画对应的View所属的View
     */
    private View viewOfGroup;

    /**
     * 构造函数
     */
    private ExitEnterAnimNode() {
        super();
    }

    /**
     * 构建AnimNode
     *
     * @return AnimNode
     */
    public static ExitEnterAnimNode create() {
        // The constructor is private, so nodes are only built through this factory and then
        // configured by chained setters.
        return new ExitEnterAnimNode();
    }

    @Override
    public boolean isNodeEmpty() {
        // The child index is not checked here. A node with only groupChildIndex set still counts
        // as empty and so matches every view.
        return viewId == -1 && animationView == null && idOfGroup == -1 && viewOfGroup == null;
    }

    /**
     * 获取View的viewId
     *
     * @return viewId
     */
    public int id() {
        return viewId;
    }

    /**
     * 设置View的viewId
     *
     * @param value viewid
     * @return ExitEnterAnimNode自身
     */
    public ExitEnterAnimNode id(int value) {
        // Stored without validation. Passing -1 restores the unset state that isNodeEmpty tests
        // for.
        this.viewId = value;
        return this;
    }


    /**
     * 获取View的群组Id
     *
     * @return ViewGroupId
     */
    public int groupId() {
        return idOfGroup;
    }

    /**
     * 设置View的群组Id
     *
     * @param value 群组Id
     * @return ExitEnterAnimNode自身
     */
    public ExitEnterAnimNode groupId(int value) {
        this.idOfGroup = value;
        return this;
    }

    /**
     * 获取View的群组所属ViewGroup的Child Index
     *
     * @return childIndex
     */
    public int groupChildIndex() {
        return indexOfGroupChild;
    }

    /**
     * 设置View的群组所属ViewGroup的Child Index
     *
     * @param value childindex
     * @return ExitEnterAnimNode 自身
     */
    public ExitEnterAnimNode groupChildIndex(int value) {
        this.indexOfGroupChild = value;
        return this;
    }

    /**
     * 获取View
     *
     * @return View
     */
    public View view() {
        return animationView;
    }

    /**
     * 设置View
     *
     * @param value view
     * @return ExitEnterAnimNode 自身
     */
    public ExitEnterAnimNode view(View value) {
        this.animationView = value;
        return this;
    }

    /**
     * 获取要查找View的所支持的父布局
     *
     * @return 父布局
     */
    public View groupView() {
        return viewOfGroup;
    }

    /**
     * 设置要查找View的所支持的父布局
     *
     * @param value 父布局
     * @return ExitEnterAnimNode 自身
     */
    public ExitEnterAnimNode groupView(View value) {
        this.viewOfGroup = value;
        return this;
    }

    /**
     * groupView 是否有效
     *
     * @return group是否有效
     */
    public boolean isGroupValid() {
        // Either a group View or a group id passing Utils.isIdValid is enough. Unlike
        // ShareAnimNode, no valid child index is required.
        return viewOfGroup != null || Utils.isIdValid(idOfGroup);
    }

    /**
     * 获到Group的View
     *
     * @param activity 用于查找的父容器
     * @return Optional<View> View
     */
    public Optional<View> getGroupView(ViewGroup activity) {
        // A directly set group View takes priority over looking it up by id.
        if (viewOfGroup != null) {
            return Optional.of(viewOfGroup);
        }

        // Needs a non-null container and a valid group id. A failed findViewById gives null, which
        // becomes an empty Optional.
        if (activity != null && Utils.isIdValid(idOfGroup)) {
            return Optional.ofNullable(activity.findViewById(idOfGroup));
        }

        return Optional.empty();
    }

    /**
     * 判断View是否与节点匹配
     *
     * @param v 待判断View
     * @return View是否匹配
     */
    public boolean isViewMatched(View v) {
        // Null never matches, even on an empty node.
        if (v == null) {
            return false;
        }

        // An empty node acts as a wildcard and matches every non-null view.
        if (isNodeEmpty()) {
            return true;
        }

        // Reference comparison, so only the exact View instance given to view() passes this step.
        if (v == animationView) {
            return true;
        }

        // The candidate's own id must pass Utils.isIdValid before it is compared with viewId.
        if (Utils.isIdValid(v.getId()) && v.getId() == viewId) {
            return true;
        }

        // Fallback: the candidate's direct parent must be a ViewGroup that is the same object as
        // viewOfGroup or carries the id idOfGroup.
        boolean result = false;
        if (isGroupValid()) {
            ViewParent viewParent = v.getParent();
            if (viewParent instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) viewParent;
                if (viewOfGroup == vg || (Utils.isIdValid(idOfGroup) && vg.getId() == idOfGroup)) {
                    // With a valid index, only the child at that exact position matches. Without
                    // one, every direct child of the group matches. For example, with group id G
                    // and index 2, the child at position 2 of the group with id G matches and the
                    // child at position 1 does not.
                    if (Utils.isIdValid(indexOfGroupChild)) {
                        result = vg.getChildAt(indexOfGroupChild) == v;
                    } else {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 设置是否禁用viewcopy/drawableview动画
     *
     * @param v 是否禁用
     * @return ExitEnterAnimNode类型的自身
     */
    public ExitEnterAnimNode setIsSuppresCopyOrDrawableView(boolean v) {
        // Stored in the shared AnimTypeInfo. While it is true, getAnimType reports 0 whatever type
        // bits have been added.
        getAnimTypeInfo().setIsSuppresCopyOrDrawableView(v);
        return this;
    }

    /**
     * 获取是否禁用viewcopy/drawableview动画
     *
     * @return 是否禁用
     */
    public boolean getIsSuppresCopyOrDrawableView() {
        return getAnimTypeInfo().getIsSuppresCopyOrDrawableView();
    }

    /**
     * 设置imageview buffer的size
     *
     * @param v size
     * @return ExitEnterAnimNode类型的自身
     */
    public ExitEnterAnimNode setImageViewSize(int v) {
        // Stored as given, with no range check. The default in AnimTypeInfo is 1024*1024.
        getAnimTypeInfo().setImageViewSize(v);
        return this;
    }

    /**
     * 获取imageview buffer的size
     *
     * @return size
     */
    public int getImageViewSize() {
        return getAnimTypeInfo().getImageViewSize();
    }
}

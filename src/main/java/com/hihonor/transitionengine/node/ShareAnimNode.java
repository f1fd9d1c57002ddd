/*
 * Describes a shared-element pair: a "from" view and a "to" view. Each side can be identified by a
 * direct View, by an id, or by a parent group (ViewGroup or id) together with a child index. The
 * public getters wrap an Activity or a ViewGroup in a FuncGetView lookup and pass it to a private
 * resolver. Each resolver tries, in order, the direct reference, then the id lookup, then the
 * group's child. reverse swaps every from field with its to field in place, leaving the inherited
 * timing and creators untouched.
 */
package com.hihonor.transitionengine.node;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.transitionengine.utils.Utils;

import java.util.Optional;

/**
 * 共享元素动画节点信息类
 */
public class ShareAnimNode extends AnimNodeBase<ShareAnimNode> {
    /**
     * Log tag used only by the to-side lookups below.
     */
    private static final String TAG = "TransitionEngine";

    /**
     * 起始shared的ID
     */
    private int idOfFrom = -1;

    /***
     * 起始shared所属的group的Id
     */
    private int idOfFromGroup = -1;

    /***
     * 起始shared所属的group的子view布局的位置
     */
    private int indexOfFromGroupChild = -1;

    /**
     * 目标shared的ID
     */
    private int dstId = -1;

    /***
     * 目标shared所属的group的Id
     */
    private int idOfToGroup = -1;

    /***
     * 目标shared所属的group的子view布局的位置
     */
    private int indexOfToGroupChild = -1;

    /***
     * 起始View
     */
    private View viewOfFrom;

    /***
     * 目标View
     */
    private View dstView;

    /***
     * 起始ViewGroup
     */
    private ViewGroup viewOfFromGroup;

    /***
     * 目标ViewGroup
     */
    private ViewGroup viewOfToGroup;

    /***
     * 按资源Id查找View的接口
     */
    interface FuncGetView {
        /**
         * Lookup callback that lets one resolver serve both Activity and ViewGroup searches.
         * Implementations here return an empty Optional when the source is null or no view has the
         * id.
         */
        Optional<View> getView(int resId);
    }

    /***
     * 构造函数
     */
    private ShareAnimNode() {
        super();
    }

    /***
     * 构造ShareAnimNode
     *
     * @return ShareAnimNode
     */
    public static ShareAnimNode create() {
        // The constructor is private, so every node starts with all ids and indexes at -1 and all
        // views null, then is filled by the chained setters.
        return new ShareAnimNode();
    }

    @Override
    public boolean isNodeEmpty() {
        // Both flags start true and are cleared by any usable identification found on that side.
        boolean isFromIdEmpty = true;
        boolean isToIdEmpty = true;

        // 判断from的group信息是否为空
        if (!((idOfFromGroup == -1 && viewOfFromGroup == null) || indexOfFromGroupChild == -1)) {
            isFromIdEmpty = false;
        }

        // 判断from是否为空
        if (idOfFrom != -1 || isFromIdEmpty == false || viewOfFrom != null) {
            isFromIdEmpty = false;
        }

        // 判断to的group信息是否为空
        if (!((idOfToGroup == -1 && viewOfToGroup == null) || indexOfToGroupChild == -1)) {
            isToIdEmpty = false;
        }

        // 判断to是否为空
        if (dstId != -1 || isToIdEmpty == false || dstView != null) {
            isToIdEmpty = false;
        }

        // Empty only when neither side has any identification. One usable side is enough to make
        // the node non-empty.
        return isFromIdEmpty && isToIdEmpty;
    }

    /***
     * 获取动画的起始View的Id
     *
     * @return idOfFrom
     */
    public int fromId() {
        return idOfFrom;
    }

    /***
     * 设置动画的起始View的Id
     *
     * @param id View的Id
     * @return ShareAnimNode自身
     */
    public ShareAnimNode fromId(int id) {
        // Stored without validation. Passing -1 returns this field to the unset value that
        // isNodeEmpty compares against.
        this.idOfFrom = id;
        return this;
    }

    /***
     * 获取动画的目标View的Id
     *
     * @return idOfTo
     */
    public int toId() {
        return dstId;
    }

    /***
     * 设置动画的目标View的Id
     *
     * @param id View的Id
     * @return ShareAnimNode自身
     */
    public ShareAnimNode toId(int id) {
        this.dstId = id;
        return this;
    }

    /***
     * 获取动画的起始View对应父布局的Id
     *
     * @return 父布局的Id
     */
    public int fromGroupId() {
        return idOfFromGroup;
    }

    /***
     * 设置动画的起始View对应的父布局的Id
     *
     * @param idOfGroup 父布局的Id
     * @return ShareAnimNode 自身
     */
    public ShareAnimNode fromGroupId(int idOfGroup) {
        this.idOfFromGroup = idOfGroup;
        return this;
    }

    /***
     * 获取动画的起始View对应父布局的子view的index
     *
     * @return 子view的index
     */
    public int fromGroupChildIndex() {
        return indexOfFromGroupChild;
    }

    /***
     * 设置动画的起始View对应的父布局的Childindex
     *
     * @param index childIndex
     * @return ShareAnimNode 自身
     */
    public ShareAnimNode fromGroupChildIndex(int index) {
        // The index is later passed straight to getChildAt on the resolved group. It is only used
        // when isFromGroupValid holds.
        this.indexOfFromGroupChild = index;
        return this;
    }

    /***
     * 获取动画的目标View对应父布局的Id
     *
     * @return 父布局的Id
     */
    public int toGroupId() {
        return idOfToGroup;
    }

    /***
     * 设置动画的目标View对应的父布局的Id
     *
     * @param id 父布局的Id
     * @return ShareAnimNode 自身
     */
    public ShareAnimNode toGroupId(int id) {
        this.idOfToGroup = id;
        return this;
    }

    /***
     * 获取动画的目标View对应父布局的子view的index
     *
     * @return 子view的index
     */
    public int toGroupChildIndex() {
        return indexOfToGroupChild;
    }

    /***
     * 设置动画的目标View对应的父布局的Childindex
     *
     * @param index childIndex
     * @return ShareAnimNode 自身
     */
    public ShareAnimNode toGroupChildIndex(int index) {
        this.indexOfToGroupChild = index;
        return this;
    }

    /***
     * 获取动画的起始View
     *
     * @return View
     */
    public View fromView() {
        return viewOfFrom;
    }

    /***
     * 设置动画的起始View
     *
     * @param v View
     * @return ShareAnimNode 自身
     */
    public ShareAnimNode fromView(View v) {
        this.viewOfFrom = v;
        return this;
    }

    /***
     * 获取动画的目标View
     *
     * @return View
     */
    public View toView() {
        return dstView;
    }

    /***
     * 设置动画的目标View
     *
     * @param v View
     * @return ShareAnimNode 自身
     */
    public ShareAnimNode toView(View v) {
        this.dstView = v;
        return this;
    }

    /***
     * 获取动画的起始View对应的父布局
     *
     * @return ViewGroup
     */
    public ViewGroup fromGroupView() {
        return viewOfFromGroup;
    }

    /**
     * 设置动画的起始View对应的父布局
     *
     * @param value ViewGroup
     * @return ShareAnimNode 自身
     */
    public ShareAnimNode fromGroupView(ViewGroup value) {
        this.viewOfFromGroup = value;
        return this;
    }

    /**
     * 获取动画的目标View对应的父布局
     *
     * @return ViewGroup
     */
    public ViewGroup toGroupView() {
        return viewOfToGroup;
    }

    /**
     * 设置动画的目标View对应的父布局
     *
     * @param value ViewGroup
     * @return ShareAnimNode 自身
     */
    public ShareAnimNode toGroupView(ViewGroup value) {
        this.viewOfToGroup = value;
        return this;
    }

    /**
     * 反转该shareAnimNode
     *
     * @return 自身
     */
    public ShareAnimNode reverse() {
        // The from values are saved first because the chained setters overwrite each from field
        // before the matching to field is written.
        int oldFromId = this.fromId();
        int oldFromGroupId = this.fromGroupId();
        int oldFromGroupChildIndex = this.fromGroupChildIndex();
        View oldFromView = this.fromView();
        ViewGroup oldFromViewGroup = this.fromGroupView();

        // Each pair is swapped in turn. For example, fromId 5 and toId 9 become fromId 9 and toId
        // 5, and likewise for group ids, child indexes, views and group views.
        this.fromId(this.toId()).toId(oldFromId)
                .fromGroupId(this.toGroupId()).toGroupId(oldFromGroupId)
                .fromGroupChildIndex(this.toGroupChildIndex()).toGroupChildIndex(oldFromGroupChildIndex)
                .fromView(this.toView()).toView(oldFromView)
                .fromGroupView(this.toGroupView()).toGroupView(oldFromViewGroup);

        return this;
    }

    /**
     * 动画的起始View对应的父布局信息是否有效
     *
     * @return 是否有效
     */
    public boolean isFromGroupValid() {
        // Both parts are needed: a group (ViewGroup or valid id) and a child index that passes the
        // same Utils.isIdValid check.
        return (viewOfFromGroup != null || Utils.isIdValid(idOfFromGroup))
                && Utils.isIdValid(indexOfFromGroupChild);
    }

    /**
     * 动画的目标View对应的父布局信息是否有效
     *
     * @return 是否有效
     */
    public boolean isToGroupValid() {
        return (viewOfToGroup != null || Utils.isIdValid(idOfToGroup))
                && Utils.isIdValid(indexOfToGroupChild);
    }

    /***
     * 获取动画的起始View
     *
     * @param activity Activity
     * @return Optional<View> 起始View
     */
    public Optional<View> getFromView(Activity activity) {
        // A null activity gives an empty result instead of a call on null. Otherwise the search
        // covers the whole activity window.
        return getFromViewInternal(new FuncGetView() {
            @Override
            public Optional<View> getView(int resId) {
                if (activity == null) {
                    return Optional.empty();
                } else {
                    return Optional.ofNullable(activity.findViewById(resId));
                }
            }
        });
    }

    /***
     * 获取动画的起始View
     *
     * @param container ViewGroup
     * @return Optional<View> 起始View
     */
    public Optional<View> getFromView(ViewGroup container) {
        // Same as the Activity form, but findViewById only searches this container and its
        // descendants.
        return getFromViewInternal(new FuncGetView() {
            @Override
            public Optional<View> getView(int resId) {
                if (container == null) {
                    return Optional.empty();
                } else {
                    return Optional.ofNullable(container.findViewById(resId));
                }
            }
        });
    }

    /***
     * 获取动画的目标View
     *
     * @param activity Activity
     * @return Optional<View> 目标View
     */
    public Optional<View> getToView(Activity activity) {
        return getToViewInternal(new FuncGetView() {
            @Override
            public Optional<View> getView(int resId) {
                if (activity == null) {
                    return Optional.empty();
                } else {
                    return Optional.ofNullable(activity.findViewById(resId));
                }
            }
        });
    }

    /***
     * 获取动画的目标View
     *
     * @param container ViewGroup
     * @return Optional<View> 目标View
     */
    public Optional<View> getToView(ViewGroup container) {
        return getToViewInternal(new FuncGetView() {
            @Override
            public Optional<View> getView(int resId) {
                if (container == null) {
                    // Only this to-side container lookup logs: an error for a null container and a
                    // debug line for each search.
                    Log.e(TAG, "getToView container is null. resId: " + resId);
                    return Optional.empty();
                } else {
                    Log.d(TAG, " getView resId: " + resId);
                    return Optional.ofNullable(container.findViewById(resId));
                }
            }
        });
    }

    /***
     * 获取动画的起始View对应的父布局
     *
     * @param activity Activity
     * @return Optional<View> 父布局
     */
    public Optional<View> getFromGroupView(Activity activity) {
        return getFromGroupViewInternal(new FuncGetView() {
            @Override
            public Optional<View> getView(int resId) {
                if (activity == null) {
                    return Optional.empty();
                } else {
                    return Optional.ofNullable(activity.findViewById(resId));
                }
            }
        });
    }

    /***
     * 获取动画的起始View对应的父布局
     *
     * @param container ViewGroup
     * @return Optional<View> 父布局
     */
    public Optional<View> getFromGroupView(ViewGroup container) {
        return getFromGroupViewInternal(new FuncGetView() {
            @Override
            public Optional<View> getView(int resId) {
                if (container == null) {
                    return Optional.empty();
                } else {
                    return Optional.ofNullable(container.findViewById(resId));
                }
            }
        });
    }

    /***
     * 获取动画的目标View对应的父布局
     *
     * @param activity Activity
     * @return Optional<View> 父布局
     */
    public Optional<View> getToGroupView(Activity activity) {
        return getToGroupViewInternal(new FuncGetView() {
            @Override
            public Optional<View> getView(int resId) {
                if (activity == null) {
                    return Optional.empty();
                } else {
                    return Optional.ofNullable(activity.findViewById(resId));
                }
            }
        });
    }

    /***
     * 获取动画的目标View对应的父布局
     *
     * @param container ViewGroup
     * @return Optional<View> 父布局
     */
    public Optional<View> getToGroupView(ViewGroup container) {
        return getToGroupViewInternal(new FuncGetView() {
            @Override
            public Optional<View> getView(int resId) {
                if (container == null) {
                    return Optional.empty();
                } else {
                    return Optional.ofNullable(container.findViewById(resId));
                }
            }
        });
    }

    /**
     * Precedence is direct View, then id, then group child. A valid id whose lookup finds nothing
     * returns empty without trying the group.
     */
    private Optional<View> getFromViewInternal(FuncGetView curView) {
        if (viewOfFrom != null) {
            return Optional.of(viewOfFrom);
        }

        if (Utils.isIdValid(idOfFrom)) {
            return curView.getView(idOfFrom);
        }

        // The group path is only taken when both the group and the index are usable.
        if (!isFromGroupValid()) {
            return Optional.empty();
        }

        // A resolved group that is not a ViewGroup gives empty. If getChildAt returns null, map
        // also turns it into an empty Optional.
        Optional<View> viewOfGroup = getFromGroupViewInternal(curView);
        return viewOfGroup.filter(v -> v instanceof ViewGroup)
                .map(v -> ((ViewGroup) v).getChildAt(indexOfFromGroupChild));
    }

    /**
     * Same precedence as the from resolver, with a debug log whenever the id path is taken.
     */
    private Optional<View> getToViewInternal(FuncGetView curView) {
        if (dstView != null) {
            return Optional.of(dstView);
        }

        if (Utils.isIdValid(dstId)) {
            Log.d(TAG, "getToViewInternal: " + dstId);
            return curView.getView(dstId);
        }

        if (!isToGroupValid()) {
            return Optional.empty();
        }

        Optional<View> viewOfGroup = getToGroupViewInternal(curView);
        // As on the from side, a non-ViewGroup group or a null child yields an empty Optional.
        return viewOfGroup.filter(v -> v instanceof ViewGroup)
                .map(v -> ((ViewGroup) v).getChildAt(indexOfToGroupChild));
    }

    /**
     * A directly set ViewGroup wins. Otherwise idOfFromGroup goes to the lookup as stored, because
     * this method does no id check of its own. The view resolver guards it with isFromGroupValid,
     * but the public group getters do not.
     */
    private Optional<View> getFromGroupViewInternal(FuncGetView curView) {
        if (viewOfFromGroup != null) {
            return Optional.of(viewOfFromGroup);
        }

        return curView.getView(idOfFromGroup);
    }

    /**
     * Mirror of the from-group resolver: a direct ViewGroup first, otherwise idOfToGroup is passed
     * to the lookup unchecked.
     */
    private Optional<View> getToGroupViewInternal(FuncGetView curView) {
        if (viewOfToGroup != null) {
            return Optional.of(viewOfToGroup);
        }

        return curView.getView(idOfToGroup);
    }
}

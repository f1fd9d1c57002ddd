package com.hihonor.transitionengine.node;

/**
 * Anim: 动画参数描述类
 */
public class AnimTypeInfo {
    /**
     * 动画类型信息
     */
    private int animTypes = 0;

    /**
     * imageview 默认size 1M
     */
    private int imageViewSize = 1 * 1024 * 1024;

    /**
     * 是否禁用viewcopy或者drawableview，禁用时getAnimType返回0
     */
    private boolean isSuppresCopyOrDrawableView = false;

    /**
     * 增加animType
     *
     * @param type animtype
     */
    public void addAnimType(int type) {
        // Types combine as bit flags: adding a type already present changes nothing, and nothing
        // here removes a single type.
        animTypes |= type;
    }

    /**
     * 清除animType
     */
    public void clearAnimType() {
        animTypes = 0;
    }

    /**
     * 获取animType 合集
     *
     * @return animtype 合集
     */
    public int getAnimType() {
        // Suppression masks the result but keeps animTypes, so clearing the flag brings the
        // earlier set back.
        if (isSuppresCopyOrDrawableView) {
            return 0;
        }
        return animTypes;
    }

    /**
     * 更新imageview buffer的size
     *
     * @param size size
     */
    public void setImageViewSize(int size) {
        // Stored as given, with no range check; the default is 1 * 1024 * 1024 = 1048576.
        imageViewSize = size;
    }

    /***
     * imageview buffer 的size
     * @return size
     */
    public int getImageViewSize() {
        return imageViewSize;
    }

    /**
     * 获取isSuppresCopyOrDrawableView
     *
     * @return 是否为isSuppresCopyOrDrawableView
     */
    public boolean getIsSuppresCopyOrDrawableView() {
        return isSuppresCopyOrDrawableView;
    }

    /**
     * 设置是否禁用viewcopy 或者 drawableview
     *
     * @param v 是否设置
     */
    public void setIsSuppresCopyOrDrawableView(boolean v) {
        isSuppresCopyOrDrawableView = v;
    }
}

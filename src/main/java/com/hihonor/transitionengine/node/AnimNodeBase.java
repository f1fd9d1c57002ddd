/*
 * Abstract base for one animation node. It holds the timing settings (duration, delay and
 * interpolator) and a list of AnimCreator objects. Each creator added also ORs its type bits into
 * the node's AnimTypeInfo, so that object always holds the union of types. Setters return the node
 * cast to T so a subclass's fluent calls keep the subclass type. Subclasses override isNodeEmpty
 * to say whether they identify any target.
 */
package com.hihonor.transitionengine.node;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.hihonor.transitionengine.anim.AnimCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Anim节点基类，描述一个动画的节点。
 */
public abstract class AnimNodeBase<T extends AnimNodeBase> {
    /**
     * 无效值
     */
    public static final int NOT_SET = -1;

    /**
     * 默认Interpolator
     */
    public static final Interpolator DEFAULT_INTERPOLATOR = new LinearInterpolator();

    /**
     * 默认时长
     */
    public static final int DEFAULT_DURATION = 400;

    /**
     * 默认延时
     */
    public static final int DEFAULT_DELAY = 0;

    /**
     * 动画生成器列表
     */
    private List<AnimCreator> animCreatorList = new ArrayList<>();

    /**
     * 节点插值器
     */
    private Interpolator nodeInterpolator;

    /**
     * 节点时长
     */
    private long durationTime;

    /**
     * 节点延时
     */
    private long delayTime;

    /**
     * 动画类型信息
     */
    private AnimTypeInfo animTypeInfo;

    /**
     * 构造函数
     */
    public AnimNodeBase() {
        // The defaults pass every setter guard (400 and 0 are not negative, and the linear
        // interpolator is not null), so a new node starts at 400 ms, 0 ms and linear.
        duration(DEFAULT_DURATION);
        delay(DEFAULT_DELAY);
        interpolator(DEFAULT_INTERPOLATOR);
        // animTypeInfo must exist before addAnimCreator is called, because that method writes each
        // creator's type into it.
        animTypeInfo = new AnimTypeInfo();
    }

    /**
     * 获取delay时间
     *
     * @return 返回delay值. 默认0
     */
    public long delay() {
        return delayTime;
    }

    /**
     * 设置delay时间，负值被忽略
     *
     * @param delayInput 时间
     * @return T自身
     */
    @SuppressWarnings("unchecked")
    public T delay(long delayInput) {
        // A negative delay is dropped and the previous value kept. For example, delay(100) then
        // delay(-5) leaves 100. Zero is accepted.
        if (delayInput >= 0) {
            this.delayTime = delayInput;
        }
        // The unchecked cast holds because each subclass passes itself as T, as in
        // ExitEnterAnimNode extends AnimNodeBase<ExitEnterAnimNode>.
        return (T) this;
    }

    /**
     * 获取节点内默认插值器
     *
     * @return 节点 插值器
     */
    public Interpolator interpolator() {
        return nodeInterpolator;
    }

    /**
     * 设置节点插值器
     *
     * @param interpolator 动画插值器
     * @return T 节点类型本身
     */
    @SuppressWarnings("unchecked")
    public T interpolator(Interpolator interpolator) {
        // Null is ignored. Since the constructor sets the linear default and this is the only
        // writer, interpolator() never returns null.
        if (interpolator != null) {
            this.nodeInterpolator = interpolator;
        }
        return (T) this;
    }

    /**
     * 获取节点动画时长
     *
     * @return 节点动画时长, 默认400ms
     */
    public long duration() {
        return durationTime;
    }

    /**
     * 设置节点动画时长，负值被忽略
     *
     * @param durationV 动画时长，默认400ms
     * @return T 节点类型本身。
     */
    @SuppressWarnings("unchecked")
    public T duration(long durationV) {
        // Same rule as delay: negative values keep the previous duration, and 0 is allowed.
        if (durationV >= 0) {
            this.durationTime = durationV;
        }
        return (T) this;
    }

    /**
     * 获取动画生成器列表
     *
     * @return 动画生成器列表
     */
    public List<AnimCreator> getAnimCreatorList() {
        // Returns the field itself, not a copy. Entries added through it do not reach
        // animTypeInfo, because only addAnimCreator updates the flags.
        return animCreatorList;
    }

    /**
     * 节点增加动画 数据的配置
     *
     * @param animCreator 动画生成器
     * @return T 节点类型自身
     */
    @SuppressWarnings("unchecked")
    public T addAnimCreator(AnimCreator animCreator) {
        if (animCreator != null) {
            // A null creator is skipped entirely. Adding the same creator twice puts it in the
            // list twice, but ORing its type again leaves the flags unchanged.
            animCreatorList.add(animCreator);
            animTypeInfo.addAnimType(animCreator.getAnimType());
        }
        return (T) this;
    }

    /**
     * 判断是否有动画
     *
     * @return 是否没有动画
     */
    public boolean isAnimEmpty() {
        // Only checks for creators, and is separate from isNodeEmpty, which is about the target
        // views.
        return animCreatorList.isEmpty();
    }

    /**
     * 判断节点是否为空
     *
     * @return 是否为空
     */
    public boolean isNodeEmpty() {
        // The base class always reports empty. Each subclass replaces this with checks on its own
        // target fields.
        return true;
    }

    /**
     * 获取AnimTypeInfo
     *
     * @return 动画类型信息
     */
    public AnimTypeInfo getAnimTypeInfo() {
        return animTypeInfo;
    }
}

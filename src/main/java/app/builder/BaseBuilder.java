/*
 * Collects the animation items for an activity or fragment transition in insertion order and ORs
 * each item's type into a shared BitFlags, so callers can test which kinds of animation are
 * present. Duration starts at 400 ms and the interpolator starts as the shared linear one.
 * Subclasses add the details of the target view.
 */
package app.builder;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

import transition.anim.TransitionCreator;

/**
 * Activity or fragment 切换动效 构造器的父类
 */
public abstract class BaseBuilder<T extends BaseBuilder> {
    /**
     * Raw list of TransitionCreator items. getItems hands out this same list, so a caller that
     * reorders or edits it changes the builder.
     */
    private ArrayList items = new ArrayList();
    private long duration;
    private LinearInterpolator interpolator;
    public static final LinearInterpolator DEFAULT_INTERPOLATOR = new LinearInterpolator();

    private BitFlags flags;

    public BaseBuilder() {
        // Goes through the setter, which ignores negative values.
        setDuration(400L);
        LinearInterpolator defaultInterpolator = DEFAULT_INTERPOLATOR;
        if (defaultInterpolator != null) {
            interpolator = defaultInterpolator;
        }

        flags = new BitFlags();
    }

    /**
     * 将需要做动效的view依次添加到列表
     *
     * @param item 动效对象
     */
    public final void addItem(TransitionCreator item) {
        if (item != null) {
            items.add(item);
            // Bits only accumulate, so adding a second item of a type already seen leaves the
            // flags unchanged.
            flags.addFlag(item.getType());
        }
    }

    /**
     * 获取当前动画时长
     *
     * @return 动画时长
     */
    public final long getDuration() {
        return duration;
    }

    /**
     * Sets translation animation duration, in milliseconds
     *
     * @param duration 动画时长
     */
    public final void setDuration(long duration) {
        // A negative value is dropped silently and the previous duration is kept; zero is
        // accepted.
        if (duration >= 0) {
            this.duration = duration;
        }
    }

    /**
     * 获取列表中所有的动画控件
     *
     * @return 动画列表
     */
    public final ArrayList getItems() {
        return items;
    }

    /**
     * 获取动画类型集合
     * @return flags
     */
    public final BitFlags getFlags() {
        return flags;
    }

    /**
     * 获取插值器
     * @return Interpolator
     */
    public final Interpolator getInterpolator() {
        return interpolator;
    }

    /**
     * 判断动画构造器中是否有控件
     *
     * @return true则无控件
     */
    public final boolean isEmpty() {
        return items.isEmpty();
    }
}

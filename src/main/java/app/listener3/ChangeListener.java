package app.listener3;

/**
 * 状态发生变化时调用的接口
 */
public interface ChangeListener extends ChangeObserver {

    /**
     * 状态发生变化
     */
    void onChange();

}

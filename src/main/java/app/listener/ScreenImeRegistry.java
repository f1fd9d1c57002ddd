package app.listener;

/**
 * Implemented by ScreenImeNotifier, which skips null and duplicate listeners on add.
 */
public interface ScreenImeRegistry {

    /**
     * 添加监听
     */
    void addIme(ImeListener imeListener);

    /**
     * 删除监听
     */
    void removeIme(ImeListener imeListener);

    /**
     * 添加全面屏监听
     */
    void addFullScreen(FullScreenListener fullScreenListener);

    /**
     * 删除全面屏监听
     */
    void removeFullScreen(FullScreenListener fullScreenListener);
}

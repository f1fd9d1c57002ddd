package com.dorbebex.hosex.presentation.view;

/**
 * Package-private. AdPlayerContainerView calls it only when its width or height actually changes.
 */
interface SizeChangeListener {
    /**
     * view尺寸变化
     *
     * @param width  宽
     * @param height 高
     */
    void onSizeChanged(int width, int height);
}

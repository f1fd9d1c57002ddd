package com.hihonor.osoperationsdk.manager;

/**
 * The interface Size change listener.
 */
interface SizeChangeListener {
    /**
     * On size changed.
     *
     * @param width  the width
     * @param height the height
     */
    void onSizeChanged(int width, int height);
}

/*
 * Adds a single target view to the base builder; the private constructor means only this class can
 * create instances.
 */
package app.builder;

import android.view.View;

/**
 * 单view构造器
 */
public final class SimpleViewBuilder extends BaseBuilder<SimpleViewBuilder> {
    private View view;

    private SimpleViewBuilder() {
    }

    /**
     * 设置view
     */
    public final void setView(View view) {
        this.view = view;
    }

}

// Stand-in for the card engine's script loader (card-rendering SDK, served by no registry).
package com.huawei.fastengine.fastview;

public abstract class JSBundleLoader {
    private final String widgetId;

    protected JSBundleLoader(String widgetId) {
        this.widgetId = widgetId;
    }

    public abstract void execute(Runnable runnable);

    public abstract WidgetInfo loadWidget();

    public abstract String getScript(WidgetInfo widgetInfo);
}

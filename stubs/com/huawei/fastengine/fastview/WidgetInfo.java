// Stand-in for the card engine's widget description (card-rendering SDK, served by no registry).
package com.huawei.fastengine.fastview;

public class WidgetInfo {
    private String id;

    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}

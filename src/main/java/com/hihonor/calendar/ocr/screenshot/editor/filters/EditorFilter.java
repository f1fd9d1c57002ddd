package com.hihonor.calendar.ocr.screenshot.editor.filters;

/**
 * One filter of an edit step: a named, typed set of parameters that may leave the image as it is.
 */
public abstract class EditorFilter {
    private final String name;
    private final int type;

    protected EditorFilter(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public abstract boolean isIdentity();

    public abstract EditorFilter copy();

    /**
     * Takes over the parameters of another filter of the same kind.
     */
    public abstract void useParametersFrom(EditorFilter other);
}

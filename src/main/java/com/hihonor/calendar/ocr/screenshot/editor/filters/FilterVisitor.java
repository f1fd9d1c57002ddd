package com.hihonor.calendar.ocr.screenshot.editor.filters;

/**
 * Turns each filter of a step into a Filter2.
 */
public interface FilterVisitor {
    Filter2 visit(EditorFilter filter);
}

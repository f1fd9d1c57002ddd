package com.hihonor.calendar.ocr.screenshot.editor.filters;

/**
 * Turns each filter of a step into a FilterResult.
 */
public interface FilterVisitor {
    FilterResult visit(EditorFilter filter);
}

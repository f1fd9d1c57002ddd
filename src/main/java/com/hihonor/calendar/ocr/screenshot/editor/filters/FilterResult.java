package com.hihonor.calendar.ocr.screenshot.editor.filters;

/**
 * What a FilterVisitor makes of a filter.
 */
public interface FilterResult {
}

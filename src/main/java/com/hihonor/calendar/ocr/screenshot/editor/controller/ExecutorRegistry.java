/*
 * Declares one method through which a ControllerExecutor instance gets registered.
 */
package com.hihonor.calendar.ocr.screenshot.editor.controller;

public interface ExecutorRegistry {
    void registerExecutor(ControllerExecutor executor);
}

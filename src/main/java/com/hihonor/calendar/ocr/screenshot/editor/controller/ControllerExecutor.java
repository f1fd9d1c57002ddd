/*
 * Declares a single callback for handling a toolbar save click.
 */
package com.hihonor.calendar.ocr.screenshot.editor.controller;

public interface ControllerExecutor {
    void onClickToolbarSave();
}

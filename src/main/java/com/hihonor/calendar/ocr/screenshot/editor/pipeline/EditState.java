package com.hihonor.calendar.ocr.screenshot.editor.pipeline;

import app.editor.history.EditorStep;

import java.util.Stack;

/**
 * The edits made to an image: its edit steps, oldest first.
 */
public class EditState {
    private final Stack<EditorStep> editorSteps;

    public EditState(Stack<EditorStep> editorSteps) {
        this.editorSteps = editorSteps;
    }

    /**
     * A copy with copies of the steps, so later edits leave it as it is.
     */
    public EditState(EditState other) {
        editorSteps = new Stack<>();
        for (EditorStep step : other.editorSteps) {
            editorSteps.push(step.copy());
        }
    }

    public Stack<EditorStep> getEditorSteps() {
        return editorSteps;
    }
}

package androidx.core.content.res;

import com.hihonor.calendar.drawer.FolderSideAnimationUtils;
import com.hihonor.calendar.drawer.SlideDrawerLayout;
import com.hihonor.calendar.ocr.screenshot.PhotoEditorActivity;
import com.hihonor.calendar.ocr.screenshot.editor.pipeline.EditorPipeline;

/**
 * Runs one of several posted actions that take a target and an argument, selected by kind.
 */
public final class PostedActionRunnable implements Runnable {
    /**
     * 4 and 5 have their own branches; any other value does nothing.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public PostedActionRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Each branch casts target and argument to its own types, so a mismatched pairing throws
        // ClassCastException when run.
        switch (kind) {
            case 4:
                FolderSideAnimationUtils.onCloseSideAnimationStart((FolderSideAnimationUtils) target,
                        (SlideDrawerLayout) argument);
                return;
            case 5:
                PhotoEditorActivity.launchSmartScan((PhotoEditorActivity) target, (EditorPipeline.ExitMode) argument);
                return;
            default:
                return;
        }
    }
}

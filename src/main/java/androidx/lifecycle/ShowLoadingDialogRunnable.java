package androidx.lifecycle;

import com.hihonor.calendar.widget.EditPadgeActivity;

/**
 * Runs a posted single-target action, selected by kind: 5 shows the countdown card editor's
 * loading dialog. Any other value does nothing.
 */
public final class ShowLoadingDialogRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ShowLoadingDialogRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5:
                EditPadgeActivity.showLoadingDialog((EditPadgeActivity) target);
                return;
            default:
                return;
        }
    }
}

/*
 * Click handler for the net tip dialog's two buttons; it reads its inputs from an
 * UpdateDialogParams.
 */
package app.report2;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import app.info.AppInfo;
import com.dorbebex.updater.upsdk.UpdateSDKImpl;
import unnamed.CalendarHelper;

final class ForceUpdateClickListener extends ThrottledClickListener {

    final Button positiveButton;

    final UpdateDialogParams params;

    final AlertDialog dialog;

    final Button negativeButton;

    ForceUpdateClickListener(Button btGo, UpdateDialogParams params, AlertDialog dlg, Button btCancel) {
        super();
        this.positiveButton = btGo;
        this.params = params;
        this.dialog = dlg;
        this.negativeButton = btCancel;
    }

    @Override
    public final void onThrottledClick(View view) {
        AlertDialog dialogCopy = this.dialog;
        UpdateDialogParams params2 = this.params;
        CalendarHelper dialogCallback;
        if (this.positiveButton == view) {
            UpdateDialogs.dismissDialog(dialogCopy);
            if (params2.callback != null) {
                dialogCallback = params2.callback;
                dialogCallback.onNetTipDialogConfirmClick();
            }
            AppInfo updateInfo = params2.updateInfo;
            UpdateDialogs.startDownload(params2.activity, params2.forceUpdate, updateInfo, true, params2.callback);
        } else if (this.negativeButton == view) {
            UpdateDialogs.dismissDialog(dialogCopy);
            if (params2.callback != null) {
                dialogCallback = params2.callback;
                dialogCallback.onNetTipDialogCancelClick();
                UpdateSDKImpl.onInteractionEnd(dialogCallback, 3010);
            }
        }

    }

}

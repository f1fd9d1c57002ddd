// Stand-in for the vendor framework's progress dialog (ROM extension API, served by no registry):
// the platform ProgressDialog.
package com.hihonor.android.app;

import android.app.ProgressDialog;
import android.content.Context;

public class HwProgressDialog extends ProgressDialog {
    public HwProgressDialog(Context context) {
        super(context);
    }
}

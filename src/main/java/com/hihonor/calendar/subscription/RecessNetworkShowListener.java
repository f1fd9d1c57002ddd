/*
 * Styles the buttons of the AlertDialog held by a RecessNetworkDialog once that dialog is shown,
 * passing the flags true and false to ButtonStyleHelper.
 */
package com.hihonor.calendar.subscription;

import android.content.DialogInterface;

import dialog.ButtonStyleHelper;

/**
 * 网络弹框显示
 */
class RecessNetworkShowListener implements DialogInterface.OnShowListener {
    final RecessNetworkDialog dialog;

    RecessNetworkShowListener(RecessNetworkDialog recessNetworkDialog) {
        dialog = recessNetworkDialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The styling is done in onShow because an AlertDialog's buttons only exist after it has
        // been shown.
        ButtonStyleHelper.applyButtonStyle(dialog.getContext(),
                RecessNetworkDialog.getAlertDialog(dialog),
                true, false);
    }
}

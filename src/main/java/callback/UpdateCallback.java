package callback;

/**
 * The app's listener for an update interaction: the update dialog, the mobile-network tip dialog,
 * the toast, the jump to the app market, and the end of the interaction (MarketUpdateChecker
 * implements it; UpdateSDKImpl and the update dialogs call it).
 */
public interface UpdateCallback {
    void onUpdateDialogCancelClick();

    void onUpdateDialogShow();

    void onUpdateDialogConfirmClick();

    void onUpdateDialogDismiss();

    void onToastShow();

    void onNetTipDialogShow();

    void onNetTipDialogDismiss();

    void onAppStorePageStart();

    void onNetTipDialogCancelClick();

    void onNetTipDialogConfirmClick();

    void onInteractionEnd();
}

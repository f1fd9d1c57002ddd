/*
 * Shows a confirmation dialog with a message, a "show details" link and cancel/OK buttons, and
 * reports its exposure and each button click through SubReportHelper. Callers call init() to set
 * the service id and card date, then showCloseTipDialog(), which stores the OK listener and shows
 * the fragment on the main thread. onCreateDialog then builds an AlertDialog around a layout view
 * that is inflated once and reused. onClick routes each button to reporting, the caller's listener
 * or the detail page. The fragment closes itself when rotated to landscape, and when it resumes
 * without a listener.
 */
package com.hihonor.calendar.subscription.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.report.SubReportHelper;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.subscription.utils.JumpUrlUtils;
import com.hihonor.calendar.subscription.utils.SubUrlUtils;
import com.hihonor.calendar.subscription.utils.TrueSubscriptionUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class RecSubCloseDialogFragment extends SafeDialogFragment implements View.OnClickListener {
    private static final String TAG = RecSubCloseDialogFragment.class.getSimpleName();

    /**
     * Status codes passed to reportCloseDialogClickBtn so the report can tell a cancel click from
     * an OK click.
     */
    private static final int STATUS_CANCEL = 0;

    private static final int STATUS_AGREE = 1;

    /**
     * Inflated only on the first onCreateDialog; later builds reuse it after detaching it from its
     * old parent.
     */
    private View mView;

    private View mDialog;

    private HwTextView mDialogContent;

    private HwTextView mDialogNegative;

    private HwTextView mDialogPositive;

    private HwTextView mDialogGoToDetail;

    private String mRecommendServiceId;

    private String mCardDate;

    private int mHorizontalPaddingXl;

    private int mVerticalPaddingXl;

    private View.OnClickListener mPositiveClickListener;

    /**
     * The last dialog built; it is dismissed and cleared on rebuild, on destroy, and on resume
     * when no OK listener is set.
     */
    private Dialog mAlertDialog;

    /**
     * Must run before showCloseTipDialog; otherwise the exposure and click reports carry null ids.
     */
    public void init(String recommendServiceId, String cardDate) {
        mRecommendServiceId = recommendServiceId;
        mCardDate = cardDate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        // Without a context the paddings keep their previous values, which are 0 on a first build.
        if (context != null && context.getResources() != null) {
            mHorizontalPaddingXl =
                    context.getResources()
                            .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
            mVerticalPaddingXl =
                    context.getResources()
                            .getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
        }
        // Closes any dialog from an earlier build before a new one is created, so two dialogs
        // never hold the same view.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }

        // A view can have only one parent, so a reused view is removed from the previous dialog's
        // container before setView attaches it again.
        if (mView == null) {
            mView = View.inflate(context, R.layout.dialog_rec_sub_close, null);
            mDialog = mView.findViewById(R.id.dialog);
            mDialogContent = (HwTextView) mView.findViewById(R.id.dialog_content);
            mDialogGoToDetail = (HwTextView) mView.findViewById(R.id.dialog_go_to_detail);
            mDialogNegative = (HwTextView) mView.findViewById(R.id.dialog_nev);
            mDialogPositive = (HwTextView) mView.findViewById(R.id.dialog_pos);
        } else if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Texts and listeners are reapplied on every build, so a rebuilt dialog never keeps stale
        // state from the last one.
        initView();
        builder.setView(mView);

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog = alertDialog;
        return alertDialog;
    }

    private void initView() {
        // The bottom padding is 0, so only the sides and top get the large element spacing.
        mDialog.setPadding(
                mHorizontalPaddingXl,
                mVerticalPaddingXl,
                mHorizontalPaddingXl,
                0);
        mDialogContent.setGravity(Gravity.NO_GRAVITY);
        mDialogContent.setText(R.string.sub_recommend_off_dialog_msg);
        mDialogGoToDetail.setText(R.string.sub_recommend_off_show_details);
        mDialogNegative.setText(android.R.string.cancel);
        mDialogPositive.setText(android.R.string.ok);
        mDialogGoToDetail.setOnClickListener(this);
        mDialogNegative.setOnClickListener(this);
        mDialogPositive.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_go_to_detail:
                goToDetail();
                break;
            case R.id.dialog_nev:
                SubReportHelper.getInstance().reportCloseDialogClickBtn(getContext(),
                        mRecommendServiceId, mCardDate, STATUS_CANCEL);
                dismiss();
                break;
            case R.id.dialog_pos:
                // The agree click is reported only when a listener exists, but the dialog closes
                // either way.
                if (mPositiveClickListener != null) {
                    mPositiveClickListener.onClick(view);
                    SubReportHelper.getInstance().reportCloseDialogClickBtn(getContext(),
                            mRecommendServiceId, mCardDate, STATUS_AGREE);
                }
                dismiss();
                break;
            default:
                Log.i(TAG, "default click no response");
        }
    }

    /**
     * When offline, shows a toast, reports result -1 and returns without dismissing, so the dialog
     * stays open. When online, it dismisses first and then tags the management URL with
     * entryId=101: "?entryId=101" is appended when the URL has no query, "&entryId=101" when it
     * does. An empty URL is passed on unchanged, and the jump result is reported.
     */
    private void goToDetail() {
        // 前往详情界面，打开中心
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (!TrueSubscriptionUtils.isNetworkAvailableReal(context)) {
            Log.i(TAG, "goToDetail Need connect to network.");
            Toast.makeText(context, R.string.connect_network_to_use, Toast.LENGTH_SHORT).show();
            SubReportHelper.getInstance().reportGoToDetail(context,
                    mRecommendServiceId, mCardDate, -1);
            return;
        }
        dismiss();
        String manageUrl = SubUrlUtils.getServiceManagePageUrl(context);
        if (!TextUtils.isEmpty(manageUrl)) {
            Uri manageUri = Uri.parse(manageUrl);
            if (manageUri != null) {
                Uri.Builder uriBuild = manageUri.buildUpon();
                uriBuild.appendQueryParameter("entryId", "101");
                manageUrl = uriBuild.toString();
            }
        }
        int result = JumpUrlUtils.checkUrlAndJump(context, manageUrl, "goToDetail");
        SubReportHelper.getInstance().reportGoToDetail(context, mRecommendServiceId, mCardDate,
                result);
    }

    /**
     * Skips dismissing when the activity is gone or finishing. If the normal dismiss throws
     * IllegalStateException, as it can after the activity's state is saved, it falls back to
     * dismissAllowingStateLoss.
     */
    @Override
    public void dismiss() {
        try {
            FragmentActivity activity = getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                Log.i(TAG, "dismiss: activity == null "
                        + "|| activity.isFinishing() || activity.isDestroyed()");
                return;
            }
            super.dismiss();
        } catch (IllegalStateException ise) {
            dismissAllowingStateLoss();
            Log.i(TAG, "dismiss IllegalStateException");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotating to landscape closes the dialog; portrait changes leave it open.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dismiss();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The listener is only set through showCloseTipDialog and is not saved, so an instance
        // recreated by the system resumes without it and closes its dialog, since OK would do
        // nothing.
        if (mAlertDialog != null && mPositiveClickListener == null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The superclass onDestroy has already called dismissAllowingStateLoss; this also drops
        // the dialog reference.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    private void setPositiveClickListener(View.OnClickListener listener) {
        mPositiveClickListener = listener;
    }

    /**
     * showCloseTipDialog 提示关闭dialog
     *
     * @param activity host activity
     * @param listener called when the positive button is clicked
     */
    public void showCloseTipDialog(final FragmentActivity activity,
            final View.OnClickListener listener) {
        Log.i(TAG, "showCloseTipDialog");
        if (activity == null) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        // The listener is set inside the posted task and before show(), so it is in place by the
        // time onResume checks it. A state-loss IllegalStateException is only logged and nothing
        // is shown.
        BackgroundTaskUtils.postInMainThread(() -> {
            try {
                setPositiveClickListener(listener);
                FragmentManager manager = activity.getSupportFragmentManager();
                if (manager != null) {
                    show(manager, "close_recommend_sub_tip");
                    SubReportHelper.getInstance().reportCloseDialogExpose(activity.
                            getApplicationContext(), mRecommendServiceId, mCardDate);
                }
            } catch (IllegalStateException ise) {
                Log.i(TAG, "showCloseTipDialog IllegalStateException");
            }
        });
    }
}

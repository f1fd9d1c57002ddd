/*
 * Posts the feedback content and JSON through FeedbackUtils.post, then reports the outcome through
 * the submitter's fragment. A non-empty response shows a success message and finishes the activity
 * with RESULT_OK and feedbackResult set to true. An empty response shows a retry message.
 */
package com.android.calendar;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.calendar.R;

import org.json.JSONObject;

/**
 * 异步线程提交反馈数据
 */
final class FeedbackSubmitRunnable implements Runnable {
    final String content;

    final JSONObject json;
    final FeedbackUtils.FeedbackCallback listener;

    FeedbackSubmitRunnable(String content, JSONObject json, FeedbackUtils.FeedbackCallback listener) {
        this.content = content;
        this.json = json;
        this.listener = listener;
    }

    @Override
    public void run() {
        String resultStr = FeedbackUtils.post(content, json);
        // The listener must be a FeedbackSubmitter.SubmitCallback, because its outer submitter
        // supplies the fragment; any other callback type throws ClassCastException.
        FeedbackSubmitter submitter = ((FeedbackSubmitter.SubmitCallback) listener).outer;
        if (!TextUtils.isEmpty(resultStr)) {
            FeedBackFragment feedbackFragment = submitter.fragment;
            FeedBackFragment.showMessage(feedbackFragment,feedbackFragment.getString(R.string.feedback_success));
            Intent intent = new Intent();
            intent.putExtra("feedbackResult", true);
            Activity activity = submitter.fragment.getActivity();
            // When the fragment has no activity, only the success message is shown.
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK,intent);
                activity.finish();
            }
        } else {
            FeedBackFragment feedbackFragment = submitter.fragment;
            FeedBackFragment.showMessage(feedbackFragment,feedbackFragment.getString(R.string.feedback_retry_submit));
        }
    }
}

/*
 * Validates the feedback form when submit is clicked and, if the form passes, queues the
 * submission on a background thread. The checks run in a fixed order and stop at the first failure
 * with a message. A feeling type must be chosen, and a problem type is needed unless the type is
 * 1. The phone number must also pass the phone check.
 */
package com.android.calendar;

import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;

import org.json.JSONObject;

import app.threads.ThreadManager;

final class FeedBackSubmitListener implements View.OnClickListener {
    final FeedBackFragment fragment;

    FeedBackSubmitListener(FeedBackFragment feedBackFragment) {
        this.fragment = feedBackFragment;
    }

    @Override
    public void onClick(View view) {
        FeedBackFragment feedBackFragment = this.fragment;
        if (FeedBackFragment.getType(feedBackFragment) == -1) {
            FeedBackFragment.showMessage(feedBackFragment, feedBackFragment.getString(R.string.feedback_schedule_feel));
        } else if (FeedBackFragment.getIssue(feedBackFragment) == -1 && FeedBackFragment.getType(feedBackFragment) != 1) {
            FeedBackFragment.showMessage(feedBackFragment, feedBackFragment.getString(R.string.feedback_problem_type));
        } else {
            String string = FeedBackFragment.getPhoneNumber(feedBackFragment);
            if (!CalendarHelper2.isPhoneNumber(string)) {
                FeedBackFragment.showMessage(feedBackFragment, feedBackFragment.getString(R.string.feedback_contact_wrong));
                return;
            }
            String string2 = feedBackFragment.getString(R.string.ted_calendar_feedback);
            JSONObject jSONObjectBuildFeedbackJson = FeedBackFragment.buildFeedbackJson(feedBackFragment);
            FeedbackUtils.FeedbackCallback callback = new FeedbackSubmitter(feedBackFragment).new SubmitCallback();
            int code = FeedbackUtils.DEFAULT_VALUE;
            // The JSON body and callback are built here on the click, and only the submit runnable
            // is queued to the thread manager with a delay of 0.
            ThreadManager.getInstance().enqueueRunnable(new FeedbackSubmitRunnable(string2, jSONObjectBuildFeedbackJson, callback), 0);
        }
    }
}

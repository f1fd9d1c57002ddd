package com.android.calendar;

/**
 * Sends a feedback form for its fragment; the fragment shows the result when the post returns.
 */
final class FeedbackSubmitter {
    final FeedBackFragment fragment;

    FeedbackSubmitter(FeedBackFragment fragment) {
        this.fragment = fragment;
    }

    /** The callback FeedbackSubmitRunnable answers through. */
    final class SubmitCallback implements FeedbackUtils.FeedbackCallback {
        final FeedbackSubmitter outer = FeedbackSubmitter.this;
    }
}

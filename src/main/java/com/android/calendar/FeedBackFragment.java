/*
 * Shows an event's title and notes with personal details masked, collects a rating, a problem type
 * and a phone number, and builds the JSON payload for submit. onCreateView stars digits in the
 * argument text, shows it through updateMaskedText and queues an NluInitTask. When NluInitCallback
 * reports success, nluReady is set and updateMaskedText runs again, starring each name, phoneNum,
 * idNo and passportCode match that nluClient returns. The package-level static accessors let those
 * helpers and the listeners read and write the private fields.
 */
package com.android.calendar;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.hwtoggle.widget.HwToggleButton;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.threads.ThreadManager;

public class FeedBackFragment extends DialogFragment {
    private com.hihonor.voicekit.nlu.NluClient nluClient;
    private View rootView;
    private String phoneNumber;
    private String title;
    private String content;
    private String code;
    private HwTextView titleView;
    private HwTextView notesView;
    private View contentLayout;
    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * False until the connect callback succeeds; while false, updateMaskedText shows only
     * digit-masked text.
     */
    private boolean nluReady = false;
    /**
     * Set to 1 to 3 by the problem toggles, and -1 when none is checked.
     */
    private int issue = -1;
    private int type = -1;
    private int resultCode = 0;

    static com.hihonor.voicekit.nlu.NluClient getNluService(FeedBackFragment fragment) {
        return fragment.nluClient;
    }

    static String getPhoneNumber(FeedBackFragment fragment) {
        return fragment.phoneNumber;
    }

    static View getContentLayout(FeedBackFragment fragment) {
        return fragment.contentLayout;
    }

    static int getResultCode(FeedBackFragment fragment) {
        return fragment.resultCode;
    }

    static int getIssue(FeedBackFragment fragment) {
        return fragment.issue;
    }

    static int getType(FeedBackFragment fragment) {
        return fragment.type;
    }

    static void markNluReady(FeedBackFragment fragment) {
        fragment.nluReady = true;
    }

    // Masks every recognized original text in the content with asterisks
    private void getInformation(JSONArray array) {
        // Replaces every occurrence of each entity's oriText with as many asterisks. For example,
        // content "call Bob at home" with oriText "Bob" becomes "call *** at home".
        for (int i = 0; i < array.length(); i++) {
            String oriText = array.optJSONObject(i).optString("oriText");
            if (!TextUtils.isEmpty(oriText)) {
                String masked = this.content;
                if (!TextUtils.isEmpty(masked) && !TextUtils.isEmpty(oriText)) {
                    masked = masked.replace(oriText, "*".repeat(oriText.length()));
                }
                this.content = masked;
            }
        }
    }

    static void setNluService(FeedBackFragment fragment, com.hihonor.voicekit.nlu.NluClient client) {
        fragment.nluClient = client;
    }

    static void setPhoneNumber(FeedBackFragment fragment, String phoneNumber) {
        fragment.phoneNumber = phoneNumber;
    }

    private void initNlu(Context context) {
        // Once ready, no second client is created; otherwise the task is queued with zero delay.
        if (nluReady) {
            return;
        }
        ThreadManager.getInstance().enqueueRunnable(new NluInitTask(this, context), 0);
    }

    static void setResultCode(FeedBackFragment fragment, int resultCode) {
        fragment.resultCode = resultCode;
    }

    static void setIssue(FeedBackFragment fragment, int issue) {
        fragment.issue = issue;
    }

    static void setType(FeedBackFragment fragment, int type) {
        fragment.type = type;
    }

    // Shows title and content, with personal information masked when the NLU service is ready
    static void updateMaskedText(FeedBackFragment fragment) {
        if (!fragment.nluReady) {
            CalendarLog.logError("FeedBackFragment", "no initNlu");
            setTextSafely(fragment.notesView, fragment.content);
            setTextSafely(fragment.titleView, fragment.title);
        } else {
            JSONObject params = new JSONObject();
            try {
                params.put("text", fragment.content);
                // Each requested kind that is found comes back as an array under the same key
                // inside data.
                params.put("dstType", "location,name,phoneNum,idNo,passportCode");
            } catch (JSONException e) {
                CalendarLog.logError("FeedBackFragment", "params put fail");
                setTextSafely(fragment.notesView, fragment.content);
                setTextSafely(fragment.titleView, fragment.title);
                return;
            }
            // Compared before masking. When content fell back to the title in onCreateView, the
            // title view gets the masked content, so names in the title are starred too.
            boolean sameAsTitle = fragment.content.equals(fragment.title);
            // A result without a data object leaves both texts as they were.
            String result = fragment.nluClient.getEntity(params.toString());
            try {
                JSONObject data = new JSONObject(result).optJSONObject("data");
                if (data == null) {
                    setTextSafely(fragment.notesView, fragment.content);
                    setTextSafely(fragment.titleView, fragment.title);
                    return;
                }
                if (data.has("location")) {
                    data.getJSONObject("location");
                }
                if (data.has("name")) {
                    fragment.getInformation(data.getJSONArray("name"));
                }
                if (data.has("phoneNum")) {
                    fragment.getInformation(data.getJSONArray("phoneNum"));
                }
                if (data.has("idNo")) {
                    fragment.getInformation(data.getJSONArray("idNo"));
                }
                if (data.has("passportCode")) {
                    fragment.getInformation(data.getJSONArray("passportCode"));
                }
            } catch (JSONException e) {
                CalendarLog.logError("FeedBackFragment", "mlu info fail");
            }
            setTextSafely(fragment.notesView, fragment.content);
            if (sameAsTitle) {
                setTextSafely(fragment.titleView, fragment.content);
            } else {
                setTextSafely(fragment.titleView, fragment.title);
            }
        }
    }

    /**
     * content is starred again, so every digit and each Chinese numeral one to ten becomes an
     * asterisk; "Room 12" becomes "Room **". After a JSONException, the fields put so far are
     * still returned.
     */
    static JSONObject buildFeedbackJson(FeedBackFragment fragment) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", fragment.type);
            data.put("code", fragment.code);
            data.put("title", fragment.title);
            String content = fragment.content;
            data.put("content",
                    TextUtils.isEmpty(content) ? "" : content.replaceAll("[0-9一二三四五六七八九十]", "*"));
            data.put("phone", fragment.phoneNumber);
            // issue is sent only for type 2 and only when a problem toggle is checked.
            if (fragment.type == 2) {
                int issue = fragment.issue;
                if (issue != -1) {
                    data.put("issue", issue);
                }
            }
        } catch (JSONException e) {
            CalendarLog.logError("FeedBackFragment", "json put data error");
        }
        return data;
    }

    /**
     * One problem type at a time: checking one clears the other two.
     */
    private void selectIssue(int selected, boolean isChecked, HwToggleButton other1, HwToggleButton other2) {
        // Unchecking clears issue only if it held this selection. This matters because the
        // setChecked(false) calls on the other two fire their listeners, and without the check
        // they would wipe the new choice.
        if (isChecked) {
            this.issue = selected;
            other1.setChecked(false);
            other2.setChecked(false);
        } else if (this.issue == selected) {
            this.issue = -1;
        }
    }

    static void showMessage(FeedBackFragment fragment, String message) {
        ThreadManager.getInstance();
        // The toast runs directly on the main thread and is posted there from any other thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            com.google.android.material.internal.c_2.showToastMessage(message);
        } else {
            ThreadManager.getInstance().postToMain(() -> com.google.android.material.internal.c_2.showToastMessage(message));
        }
    }

    /**
     * Null views and empty text are ignored, leaving earlier text in place. Updates are posted to
     * the main thread because updateMaskedText is also reached from the connect callback.
     */
    private static void setTextSafely(HwTextView textView, String text) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            ThreadManager.getInstance();
            if (Looper.getMainLooper() == Looper.myLooper()) {
                textView.setText(text);
            } else {
                ThreadManager.getInstance().postToMain(new Runnable() {
                    @Override
                    public final void run() {
                        textView.setText(text);
                    }
                });
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.layout_fragment_feedback, container, false);
        Toolbar toolBar;
        if (getActivity() instanceof FeedBackActivity) {
            toolBar = ((FeedBackActivity) getActivity()).getToolbar();
        } else {
            toolBar = null;
        }
        if (toolBar != null) {
            toolBar.setTitle(R.string.feedback_title);
        }
        FeedbackUtils.setHeader(getActivity());
        Bundle args = getArguments();
        if (args != null) {
            String argContent = args.getString("content");
            String argTitle = args.getString("title");
            // Title defaults to an empty string and content falls back to the title, then both get
            // digits starred. With no content and title "Call 5", both become "Call *".
            this.title = TextUtils.isEmpty(argTitle) ? "" : argTitle;
            this.content = TextUtils.isEmpty(argContent) ? this.title : argContent;
            this.title = TextUtils.isEmpty(this.title) ? "" : this.title.replaceAll("[0-9一二三四五六七八九十]", "*");
            this.content = TextUtils.isEmpty(this.content) ? "" : this.content.replaceAll("[0-9一二三四五六七八九十]", "*");
            this.code = args.getString("code");
        }
        this.titleView = (HwTextView) this.rootView.findViewById(R.id.feedback_schedule_title_content);
        this.notesView = (HwTextView) this.rootView.findViewById(R.id.feedback_schedule_notes_content);
        this.contentLayout = this.rootView.findViewById(R.id.content_layout);
        LinearLayout questionLayout = (LinearLayout) this.rootView.findViewById(R.id.feedback_question_container);
        HwToggleButton good = (HwToggleButton) this.rootView.findViewById(R.id.feedback_thumbs_up);
        HwToggleButton bad = (HwToggleButton) this.rootView.findViewById(R.id.feedback_thumbs_down);
        // Each rating toggle's listener gets the opposite toggle, and the thumbs-down listener
        // also gets the question container.
        good.setOnCheckedChangeListener(new ToggleCheckedChangeListener(this, bad));
        bad.setOnCheckedChangeListener(new ToggleVisibilityListener(this, good, questionLayout));
        ((HwButton) this.rootView.findViewById(R.id.complaint_submit)).setOnClickListener(new FeedBackSubmitListener(this));
        HwToggleButton problem1 = (HwToggleButton) this.rootView.findViewById(R.id.feedback_question1);
        HwToggleButton problem2 = (HwToggleButton) this.rootView.findViewById(R.id.feedback_question2);
        HwToggleButton problem3 = (HwToggleButton) this.rootView.findViewById(R.id.feedback_question3);
        problem1.setOnCheckedChangeListener((buttonView, isChecked) -> selectIssue(1, isChecked, problem2, problem3));
        problem2.setOnCheckedChangeListener((buttonView, isChecked) -> selectIssue(2, isChecked, problem1, problem3));
        problem3.setOnCheckedChangeListener((buttonView, isChecked) -> selectIssue(3, isChecked, problem2, problem1));
        HwEditText feedbackPhone = (HwEditText) this.rootView.findViewById(R.id.feedback_phone);
        // The phone watcher and keyboard listener are installed only when the layout has the phone
        // field.
        if (feedbackPhone != null) {
            feedbackPhone.addTextChangedListener(new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(android.text.Editable editable) {
                    // Each edit stores the whole current field text, so submit reads the latest
                    // input; a null editable stores an empty string.
                    setPhoneNumber(FeedBackFragment.this, editable == null ? "" : editable.toString());
                }
            });
            // Drops any earlier listener before registering a new FeedBackKeyboardListener, so
            // only one is held.
            if (this.layoutListener != null && this.contentLayout != null && this.contentLayout.getViewTreeObserver() != null) {
                this.contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
                this.layoutListener = null;
            }
            this.layoutListener = new FeedBackKeyboardListener(this);
            if (this.contentLayout != null && this.contentLayout.getViewTreeObserver() != null) {
                this.contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
            }
        }
        // The first display uses digit masking only; entity masking comes later through
        // NluInitCallback.
        updateMaskedText(this);
        initNlu(getActivity());
        return this.rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        com.hihonor.voicekit.nlu.NluClient client = this.nluClient;
        if (client != null) {
            client.destroy();
            this.nluClient = null;
        }
    }

    @Override
    public final void onDestroyView() {
        // The layout listener is removed before super tears the view down.
        if (this.layoutListener != null && this.contentLayout != null && this.contentLayout.getViewTreeObserver() != null) {
            this.contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
            this.layoutListener = null;
        }
        super.onDestroyView();
    }
}

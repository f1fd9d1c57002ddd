/*
 * Drives the title row of the event editor: a text field whose typed prefix becomes the model
 * title, plus a clear button, a gallery-scan button, an event-type icon with a picker popup and a
 * one-row suggestion panel. Each focused edit updates the model and layout at once and asks the
 * voice NLU client for a start time. After 1000 ms without further edits, the title is classified
 * on a background task, first through the NluProxy model and otherwise through
 * SmartCreateTitleEditEventItem.matchCategories, and the chosen type code is posted back to the
 * main thread to redraw the icon. Suggestion rows arrive through bindCursor with token 6. A
 * day-count suffix is rebuilt from the presenter's start and end times, which needs eventModel
 * from setModel.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarUtils;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.hap.LunarDate;
import com.android.calendar.util.AnimUtils;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.TimeUtils;
import com.google.gson.JsonObject;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.view.CustomAutoCompleteTextView;
import com.hihonor.calendar.countdown.CountdownUtils;
import com.hihonor.calendar.editevent.template.TemplateData;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;
import com.hihonor.intelligent.voicekit.VoiceKit;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hnbubble.widget.HnBubbleView;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.voicekit.nlu.NluClient;
import com.hihonor.voicekit.nlu.NluServiceCallback;

import attachment.AttachmentUtils;
import app.log.ActionDispatcher;
import app.calendar.eventdata.EventDataHelper;
import llm.params.LlmParams;
import calendar.nlu.NluProxy;
import app.database.StringUtils2;
import style.ButtonStyleHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleEditEventItem extends EditEventItem {
    /**
     * Grid position of the cancel icon in the classify popup; picking it changes no type and only
     * closes the popup.
     */
    public static final int DEFAULT_TYPE_CODE = 0;

    private static final String TAG = "TitleEditEventItem";

    /**
     * Maps label strings that the NLU model hands back to the numeric type codes read by
     * updateEventTypeIcon. classifyTitleWithNlu applies a code only when the label is a key here;
     * otherwise the title goes to classifyTitleRemotely. Several labels share one code, so a code
     * does not identify a single label.
     */
    private static final Map<String, String> KEYWORD_TYPE_MAP = new HashMap<String, String>() {
        {
            // 1 交通
            put("\u822a\u73ed", "1");
            put("\u5feb\u9012", "6"); // 快递生活

            // 2 工作
            put("\u4f1a\u8bae", "2");
            put("\u533b\u7597", "10");

            // 3 行程
            put("\u666f\u70b9\u8ba2\u7968", "3");

            // 4 美食
            put("\u9910\u996e", "4");

            // 5 娱乐
            put("\u6f14\u51fa", "5");

            // 12 生日
            put("\u751f\u65e5", "12");
            put("\u4f53\u68c0", "10");
            put("\u9762\u8bd5", "2");
            put("\u4fdd\u9669", "9");
            put("\u6559\u80b2\u57f9\u8bad", "7");
            put("\u8f6e\u6e21", "1");
            put("\u6c7d\u8f66", "1");
            put("\u51fa\u5dee", "2");
            put("\u5a5a\u59fb", "6");
            put("\u4f53\u80b2\u6d3b\u52a8", "8");
            put("\u4f1a\u5458\u6743\u76ca", "9");
            put("\u8bdd\u8d39", "9");
            put("\u6d41\u91cf", "9");
            put("\u706b\u8f66", "1");
            put("\u8fdd\u7ae0", "9");
            put("\u751f\u6d3b\u7f34\u8d39", "9");
            put("\u5bbd\u5e26", "6");
            put("\u901a\u7528\u4e8b\u4ef6", "0");
            put("\u4ea4\u6613", "9");
            put("\u4f18\u60e0\u6d3b\u52a8", "6");
            put("\u8d2d\u7269", "9");
            put("\u5f69\u7968", "9");
        }
    };

    // 标题输入框
    private CustomAutoCompleteTextView titleEditText;

    /**
     * Opens the gallery with request code 103, and onActivityResult passes the chosen image on to
     * SmartScanActivity. It is shown only while the title prefix is empty and
     * updateSmartScanVisibility allows it.
     */
    private HwImageView smartScanButton;

    // 控件事件类型
    private View titleImageView;

    // 控件事件类型图标
    private View eventTypeIcon;

    // 清空按钮
    private View titleCancelButton;
    private View titleRow;
    /**
     * Current open or close animation of the suggestion panel. Every replacement first strips
     * update listeners from the old set's ValueAnimators, so callbacks from an old, still-running
     * set no longer fire on the shared views.
     */
    private AnimatorSet suggestAnimator = new AnimatorSet();

    // 联想列表容器
    private FrameLayout suggestContainer;

    // 字体大小缩放系数
    private float fontScale = 1.0f;
    /**
     * Model passed to setModel; it stays null until then, and onVisibilityChanged does nothing
     * while it is null.
     */
    private CalendarEventModel eventModel;
    /**
     * Event-type picker bubble, built lazily in showClassifyPopup and reused across shows; dropped
     * on configuration change so the next show recomputes its size and offset.
     */
    private HnBubbleView classifyPopup;
    /**
     * Main-thread handler for the classification debounce: afterTextChanged posts
     * pendingSearchTask 1000 ms later and onTextChanged cancels it, so a run happens only after a
     * second with no edits.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingSearchTask;
    private Activity activity;
    /**
     * Prefix text of the latest focused edit, handed to presenter.setFieldValue.
     */
    private String lastPrefixText;
    /**
     * Written through setSuggestShown; while true, onTextChanged treats every edit as an action
     * and collapses the suggestion panel instead of offering suggestions.
     */
    private boolean suggestShown;
    /**
     * Start time that parseNluTimeJson takes from the voice NLU answer; classifyTitleWithNlu
     * formats it and puts it in front of the keyword. An empty answer leaves the earlier value in
     * place.
     */
    private long suggestedStartMillis;
    /**
     * Keyword of the last classifyTitleRemotely call. Repeating the same keyword is skipped, which
     * also absorbs the second call when both onNluCallback and classifyTitleWithNlu fall back for
     * one title.
     */
    private String lastRemoteTitle;

    // 是否注册了语音nlu服务
    private boolean nluReady;
    /**
     * Voice NLU client connected from the constructor; onTextChanged calls getEntity on it to pull
     * time entities from the typed text. It stays null when getNluAndInit's conditions fail, and
     * then no time is parsed.
     */
    private NluClient voiceNluHelper;
    /**
     * Model client created once by initNluAbility; classifyTitleWithNlu initializes it for each
     * run and releases it when the run ends.
     */
    private NluProxy nluClient;

    /**
     * TitleEditEventItem
     *
     * @param activity activity
     */
    public TitleEditEventItem(Activity activity) {
        super(activity, null, 0, 0);
        // Starts the voice NLU connection here, before initView, so a connection can already be up
        // by the first edit.
        getNluAndInit();
        this.category = 1;
        this.itemId = 0;
        this.activity = activity;
    }

    private void getNluAndInit() {
        // Connects only in China, after the user has agreed to subscription auto update, and while
        // not yet ready; otherwise voiceNluHelper stays null and parseNluTimeJson receives an
        // empty answer.
        if (CalendarHelper2.isInChina() && !nluReady
                && CalendarHelper2.isSubscriptionAutoUpdateAgreed(context)) {
            voiceNluHelper = new NluClient();
            voiceNluHelper.connect(context.getApplicationContext(), new NluServiceCallback() {
                @Override
                public final void onServiceConnect(int code, String message) {
                    // The connect result is handled on a background task.
                    BackgroundTaskUtils.execute(() -> onVoiceNluConnected(code));
                }
            });
        }
    }

    // 隐藏联想框
    public final void hideSuggestList() {
        if (suggestContainer != null) {
            suggestContainer.setVisibility(GONE);
        }
        // Old update listeners are removed before the close animation replaces the set, so a
        // still-running open animation stops calling back.
        for (Animator animator: suggestAnimator.getChildAnimations()) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).removeAllUpdateListeners();
            }
        }
        suggestAnimator = AnimUtils.getCloseSuggestListAnimator(
                suggestContainer, context, titleRow);
        suggestAnimator.start();
    }

    /**
     * Returns early when the user has not agreed or nluClient already exists, so repeated calls
     * create a single client. Called at the end of initView on the main thread and lazily from
     * classifyTitleWithNlu on a background task.
     */
    public final void initNluAbility() {
        if (!CalendarHelper2.isSubscriptionAutoUpdateAgreed(context)) {
            return;
        }
        if (nluClient != null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("execStrategy", 2);
        // The init callback only logs its result code; nluClient is created right after, without
        // waiting for that callback.
        VoiceKit.getInstance().init(context, null,
                (code, desc) -> CalendarLog.logInfoDetail(TAG, "voicekit init result " + code));
        nluClient = new NluProxy(bundle);
    }

    @Override
    public final void onItemCreated() {
        // Nothing.
    }

    @Override
    public final void clearInputFocus(InputMethodManager imm) {
        // The keyboard is hidden with the field's window token before focus is dropped; a null imm
        // only skips the keyboard step.
        if (imm != null) {
            imm.hideSoftInputFromWindow(titleEditText.getWindowToken(), 0);
        }
        titleEditText.clearFocus();
    }

    @Override
    public final void onEventChanged(int eventType) {
        // The handled codes add up to 1825, the value of getSupportEvent: 1 closes the suggestion
        // panel, 32, 256 and 512 rebuild the day-count suffix, and 1024 reloads the title text
        // from the presenter.
        switch (eventType) {
            case 1:
                hideSuggestList();
                break;
            case 32:
            case 256:
            case 512:
                updateDayCountSuffix();
                break;
            case 1024:
                titleEditText.setText(presenter.getTitleText());
                break;
            default:
                break;
        }
    }

    @Override
    public final void initView() {
        // Inflates the title row into this item; every findViewById below depends on this layout.
        LayoutInflater.from(context).inflate(R.layout.edit_event_item_title, this, true);
        titleRow = findViewById(R.id.title_row);
        titleCancelButton = findViewById(R.id.event_title_cancel);
        titleCancelButton.setOnClickListener(v -> clearTitle());
        titleEditText = findViewById(R.id.header_title);
        eventTypeIcon = findViewById(R.id.event_title_image);

        // 标志事件类型控件
        titleImageView = findViewById(R.id.title_image_view);
        // Tapping the type marker opens the classify popup anchored on it.
        titleImageView.setOnClickListener(v -> showClassifyPopup(v));

        smartScanButton = findViewById(R.id.smart_scan_btn);
        smartScanButton.setOnClickListener(v -> {
            if (presenter == null) {
                return;
            }
            // Request code 103 is matched in onActivityResult to route the picked image.
            AttachmentUtils.openGallery(presenter.getActivity(), 103);
        });

        // Sets scan button visibility before any text arrives; onTextChanged later hides it
        // whenever the prefix is non-empty.
        updateSmartScanVisibility();
        titleEditText = findViewById(R.id.header_title);
        ButtonStyleHelper.apply(titleEditText);
        if (HnUtils.isSupportKeyBoard(context)) {
            titleEditText.setOnEditorActionListener(new DoneActionListener());
        }

        // 获取建议列表
        suggestContainer = findViewById(R.id.suggest_container);

        // 自适应不重叠逻辑
        titleEditText.setHorizontallyScrolling(false);
        titleEditText.setMaxLines(3);
        // The original background is kept in the tag so onVisibilityChanged can restore it after
        // disabling the field.
        titleEditText.setTag(titleEditText.getBackground());
        // In presenterMode 2 the birthday phrase sits in the field as infix text, apart from the
        // prefix that becomes the title.
        if (presenterMode == 2) {
            titleEditText.setInfixText(context.getString(R.string.somebody_birthday, ""));
        }
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Changes made while updatingText is false neither update the model nor schedule
                // classification.
                if (!titleEditText.updatingText) {
                    return;
                }

                // onTextChanged has just cancelled the previous task, so at most one
                // classification is pending. The text is read from the live Editable when the task
                // runs, not when it is posted.
                pendingSearchTask = new Runnable() {
                    @Override
                    public void run() {
                        String text = editable.toString();
                        // Classification waits on a latch, so it runs off the main thread.
                        BackgroundTaskUtils.execute(() -> classifyTitleWithNlu(text));
                    }
                };
                handler.postDelayed(pendingSearchTask, 1000);

                // The model title is the trimmed prefix text only. It is set before the delayed
                // task runs.
                presenter.getOriginalModel().mTitle = getTitle();
                // After the model title changes, the presenter redoes its layout.
                if (presenter != null) {
                    presenter.updateLayout();
                }
                // Without focus, such as after a programmatic setText, the caret is moved to the
                // end.
                if (!titleEditText.isFocused()) {
                    titleEditText.setSelection(titleEditText.getText().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0,
                                          int start, int before, int count) {
                if (titleEditText == null) {
                    return;
                }

                Layout layout = titleEditText.getLayout();
                // Returns early while the field has no layout or no text, because offset length
                // minus one must be a valid character index.
                if (layout == null || TextUtils.isEmpty(titleEditText.getText())) {
                    return;
                }
                final int length = titleEditText.getText().length();
                int[] location = new int[2];
                titleEditText.getLocationOnScreen(location);
                final int offset = length - 1;
                final int line = layout.getLineForOffset(offset);
                final float x = layout.getPrimaryHorizontal(offset);
                final int lineBottom = layout.getLineBaseline(line);
            }

            @Override
            public void onTextChanged(CharSequence charList,
                                      int start, int before, int count) {
                // Any change cancels the pending run, even one with updatingText false; only
                // changes with updatingText set schedule a new run in afterTextChanged.
                if (pendingSearchTask != null) {
                    handler.removeCallbacks(pendingSearchTask);
                }

                if (!titleEditText.updatingText) {
                    return;
                }
                final CharSequence prefixText = titleEditText.getPrefixText();
                if (presenter == null) {
                    return;
                }
                // The toast fires only when the prefix length is exactly 8000 while focused, so it
                // appears once at that length rather than on every keystroke.
                if (prefixText.length() == 8000
                        && titleEditText.isFocused()) {
                    Toast.makeText(context, R.string.str_desc_max_toast,
                            Toast.LENGTH_LONG).show();
                }
                // Cancel and scan buttons swap: a non-empty prefix shows cancel and hides scan; an
                // empty one hides cancel and recomputes scan visibility.
                if (!TextUtils.isEmpty(prefixText.toString())) {
                    titleCancelButton.setVisibility(VISIBLE);
                    smartScanButton.setVisibility(GONE);
                } else {
                    titleCancelButton.setVisibility(GONE);
                    updateSmartScanVisibility();
                }

                // The remaining steps run only for focused edits with a valid presenter and user
                // agreement.
                if (!titleEditText.isFocused()) {
                    return;
                }

                if (!presenter.isValid() || !PrivacyUtil.isUserAgreed()) {
                    return;
                }
                // Suggestions are withheld when the prefix is empty, a suggestion was already
                // shown, the presenter already has changes or the template is not the default. In
                // that case the panel animates with zero visible rows, its click is removed and
                // isSuggest becomes false.
                boolean isAction = suggestShown || presenter.hasChanges();
                boolean isSuggest = true;
                if (TextUtils.isEmpty(prefixText) || isAction || !TemplateData.isDefaultTemplate(
                        presenter.getRequestCode())) {
                    for (Animator animator: suggestAnimator.getChildAnimations()) {
                        if (animator instanceof ValueAnimator) {
                            ((ValueAnimator) animator).removeAllUpdateListeners();
                        }
                    }
                    suggestAnimator = AnimUtils.getOpenUpSuggestListAnimator(
                            suggestContainer, context,
                            0, titleRow);
                    suggestAnimator.start();
                    clearSuggestClick();
                    isSuggest = false;
                }
                // The NLU query carries the typed prefix and the presenter's start time as a
                // string timestamp; the answer, possibly empty, updates suggestedStartMillis
                // before the debounced classification reads it.
                if (!TextUtils.isEmpty(prefixText.toString())) {
                    JsonObject nluQuery = new JsonObject();
                    nluQuery.addProperty("text", prefixText.toString());
                    nluQuery.addProperty("timestamp", String.valueOf(presenter.getStartMillis()));
                    String input = nluQuery.toString();
                    String json = voiceNluHelper == null ? "" : voiceNluHelper.getEntity(input);
                    parseNluTimeJson(json);
                }
                lastPrefixText = prefixText.toString();
                // The prefix goes to the presenter with isSuggest, which is false whenever the
                // branch above collapsed the panel.
                presenter.setFieldValue(lastPrefixText, isSuggest);
            }
        });

        // Prefills the presenter's title and shows the cancel button for it; this setText also
        // passes through the watcher above.
        if (presenter.isValid()) {
            String title = presenter.getTitleText();
            if (!TextUtils.isEmpty(title)) {
                titleEditText.setText(title);
                titleCancelButton.setVisibility(VISIBLE);
            }
        }

        // Shows the same 8000-length toast when focus arrives while the prefix is at that length.
        titleEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (view == titleEditText && titleEditText.getPrefixText().length()
                        == 8000
                        && titleEditText.isFocused()) {
                    Toast.makeText(context,
                            R.string.str_desc_max_toast,
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // A subject extra on the launching intent replaces the title; read errors are logged and
        // ignored.
        Intent intent = presenter.getIntent();
        if (intent != null) {
            try {
                String subject = IntentUtils.getStringExtra(intent, "subject");
                if (!TextUtils.isEmpty(subject)) {
                    setTitle(subject);
                }
            } catch (RuntimeException e) {
                CalendarLog.logError(TAG, "mIntent.getStringExtra happened RuntimeException!");
            }
        }
        // nluClient is created last, once the views exist.
        initNluAbility();
    }

    private void clearTitle() {
        // The cancel button is hidden at once instead of waiting for the watcher, and setFullText
        // clears all of the field's text.
        this.titleCancelButton.setVisibility(View.GONE);
        if (titleEditText != null) {
            titleEditText.setFullText("");
        }
    }

    /**
     * Reads entity.time[0].normalTime.start.timestamp from the voice NLU answer and stores it in
     * suggestedStartMillis; a timestamp earlier than now falls back to the presenter's start.
     * Example: at 10:00, an answer of 09:00 today gives the presenter start, while 15:00 today is
     * kept.
     */
    private void parseNluTimeJson(String json) {
        // An empty answer returns before any assignment, so suggestedStartMillis keeps its earlier
        // value.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        // 初始化开始时间
        long startMillis = presenter.getStartMillis();

        long currentTimeMillis = System.currentTimeMillis();

        try {
            JSONObject jsonObj = new JSONObject(json);

            // 解析 entity
            if (jsonObj.has("entity")) {
                JSONObject entityObj = jsonObj.getJSONObject("entity");

                // 解析 location
                if (entityObj.has("location") && entityObj.get("location") instanceof JSONArray) {
                    JSONArray locationArray = (JSONArray) entityObj.get("location");
                    JSONObject locationObj = locationArray.getJSONObject(0);

                    if (locationObj != null && locationObj.has("oriText")) {
                        String locationText = locationObj.getString("oriText");

                        if (!TextUtils.isEmpty(locationText)) {
                            // 位置信息暂未使用
                        }
                    }
                }

                // 解析 time
                if (entityObj.has("time") && entityObj.get("time") instanceof JSONArray) {
                    JSONArray timeArray = (JSONArray) entityObj.get("time");
                    // getJSONObject(0) throws JSONException on an empty array; the catch then
                    // still stores whatever startMillis holds.
                    JSONObject timeObj = timeArray.getJSONObject(0);

                    if (timeObj != null && timeObj.has("normalTime")) {
                        JSONObject normalTimeObj = timeObj.getJSONObject("normalTime");

                        // 处理 start 时间
                        if (normalTimeObj != null && normalTimeObj.has("start")) {
                            JSONObject startObj = normalTimeObj.getJSONObject("start");

                            if (startObj != null && startObj.has("timestamp")) {
                                startMillis = startObj.getLong("timestamp");
                                // 非当前时间之后的时间丢弃
                                if (startMillis < currentTimeMillis) {
                                    startMillis = presenter.getStartMillis();
                                }
                            }
                        }

                        // 处理 end 时间
                        if (normalTimeObj != null && normalTimeObj.has("end")) {
                            JSONObject endObj = normalTimeObj.getJSONObject("end");

                            if (endObj != null && endObj.has("timestamp")) {
                                long endTimestamp = endObj.getLong("timestamp");

                                if (endTimestamp > startMillis && endTimestamp < currentTimeMillis) {
                                    // 结束时间暂不处理
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            CalendarLog.logInfoDetail(TAG, "Some Error in JSONException");
        }
        // Assigned after the try, so a parse error still sets the field to the presenter's start
        // or to the timestamp already read.
        suggestedStartMillis = startMillis;
    }

    /**
     * Runs on a background task started from the handler, and it waits up to 1000 ms on the latch
     * for the NLU answer. The formatted date of suggestedStartMillis goes before the keyword so the
     * model sees both.
     */
    private void classifyTitleWithNlu(String keyword) {
        // A missing client is created lazily; if agreement is still absent it stays null, and the
        // title goes to classifyTitleRemotely.
        if (nluClient == null) {
            CalendarLog.logInfoDetail(TAG, "nlp is null");
            initNluAbility();
        }
        if (nluClient == null) {
            CalendarLog.logWarnMessage(TAG, "nlp is still null.");
            classifyTitleRemotely(keyword);
            return;
        }
        LlmParams params = new LlmParams();
        // Numeric date by default, full date for RTL languages, and full date for English or
        // Chinese regardless of the RTL choice.
        int formatFlag = CalendarHelper2.isRtlLanguage()
                ? DateUtils.FORMAT_SHOW_DATE : DateUtils.FORMAT_NUMERIC_DATE;
        formatFlag = CalendarUtils.isEnglishOrChinese() ? DateUtils.FORMAT_SHOW_DATE : formatFlag;
        CalendarEventModel model = presenter.getOriginalModel();
        long startMillis = suggestedStartMillis;
        // Start and end are the same instant, so one date is formatted in the model's timezone.
        String itemText = String.valueOf(CalendarUtils.formatDateRange(
                context, startMillis, startMillis, formatFlag, model.mTimezone));
        params.putString("text", itemText + keyword);
        params.putString("business", "model");
        // The one-element array lets the callback hand the label back; it stays empty when the
        // callback has not written it before the wait ends.
        String[] strs = {""};
        CountDownLatch countDownLatch = new CountDownLatch(1);

        nluClient.init(CalendarUtils.getAppContext(),
                new EventItemSource(this, strs, params, keyword, countDownLatch));
        try {
            // Blocks this background thread for up to 1000 ms. Whether the wait ends by countdown,
            // timeout or interrupt, the label is whatever strs[0] holds, and the client is
            // released in every case.
            if (!countDownLatch.await(1000, TimeUnit.MILLISECONDS)) {
                CalendarLog.logError(TAG, "nluAbility timeout");
            }
        } catch (InterruptedException e) {
            CalendarLog.logError(TAG, "nluAbility init interrupted e: " + e.getMessage());
            // Restores the interrupt flag, which catching InterruptedException clears.
            Thread.currentThread().interrupt();
        } finally {
            nluClient.release();
        }
        String eventType = strs[0];

        // An empty or unknown label is not a key and goes to classifyTitleRemotely. A known label
        // sets the model type on this thread and redraws the icon on the main thread; for example,
        // a label mapped to "9" draws ic_payment_type.
        if (KEYWORD_TYPE_MAP.containsKey(eventType)) {
            // 获取匹配的 eventType
            String newEventType = KEYWORD_TYPE_MAP.get(eventType);

            presenter.getOriginalModel().mEventClassifyType = newEventType;
            BackgroundTaskUtils.postMain(() -> updateEventTypeIcon(newEventType));
        } else {
            classifyTitleRemotely(keyword);
        }
    }

    /**
     * The NLU service answered the connect of classifyTitleWithNlu: on success args[0] takes the
     * event label of params, otherwise the title is classified remotely. The latch is released
     * either way.
     */
    static void onNluCallback(TitleEditEventItem item, String[] args, LlmParams params, String query,
            CountDownLatch latch, int code, String message) {
        if (code == 0) {
            // Static method, so the model client is reached through the item passed in.
            args[0] = item.nluClient.queryEventLabel(params.toString());
        } else {
            CalendarLog.logInfoDetail(TAG, "onServiceConnct is failed and message is: " + message);
            item.classifyTitleRemotely(query);
        }
        // Counted down on both paths, so classifyTitleWithNlu stops waiting without running into
        // its timeout.
        latch.countDown();
    }

    /**
     * Package-private static accessors let other classes in this package read these fields and
     * replace suggestShown and suggestAnimator.
     */
    static void setSuggestShown(TitleEditEventItem item, boolean shown) {
        item.suggestShown = shown;
    }

    static CustomAutoCompleteTextView getTitleEditText(TitleEditEventItem item) {
        return item.titleEditText;
    }

    static AnimatorSet getSuggestAnimator(TitleEditEventItem item) {
        return item.suggestAnimator;
    }

    static void setSuggestAnimator(TitleEditEventItem item, AnimatorSet animator) {
        item.suggestAnimator = animator;
    }

    static FrameLayout getSuggestContainer(TitleEditEventItem item) {
        return item.suggestContainer;
    }

    static View getTitleRow(TitleEditEventItem item) {
        return item.titleRow;
    }

    /** Voice NLU connect result: 0 means ready; otherwise the client is given up. */
    private void onVoiceNluConnected(int code) {
        if (code == 0) {
            nluReady = true;
            CalendarLog.logInfoDetail(TAG, "nluService init success");
        } else if (voiceNluHelper != null) {
            nluReady = false;
            voiceNluHelper.destroy();
        }
    }

    /**
     * Takes the first category from SmartCreateTitleEditEventItem.matchCategories as the type
     * code, writes it to the model on the calling thread and redraws the icon on the main thread;
     * empty keywords and the previous call's keyword are skipped.
     */
    private void classifyTitleRemotely(String keyword) {
        if (TextUtils.isEmpty(keyword) || TextUtils.equals(keyword, lastRemoteTitle)) {
            return;
        }
        lastRemoteTitle = keyword;
        // get(0) needs matchCategories to return at least one entry.
        String type = SmartCreateTitleEditEventItem.matchCategories(keyword).get(0);
        presenter.getOriginalModel().mEventClassifyType = type;
        BackgroundTaskUtils.postMain(new Runnable() {
            @Override
            public void run() {
                updateEventTypeIcon(type);
            }
        });
    }

    private void updateSmartScanVisibility() {
        // 设备是否允许显示
        if (!HnUtils.isOcrAbilityAvailable()) {
            smartScanButton.setVisibility(GONE);
            return;
        }

        if (presenter == null) {
            smartScanButton.setVisibility(GONE);
            return;
        }

        // Without OCR ability or a presenter, the button is hidden. A valid presenter shows it
        // unless the template is the default one and the locale is Chinese. Otherwise it is shown
        // only in China.
        boolean bool = false;
        if (presenter.isValid()) {
            if (TemplateData.isDefaultTemplate(presenter.getRequestCode())
                    && CalendarUtils.isChineseLocale(context)) {
                bool = false;
            } else {
                bool = true;
            }
        } else {
            bool = CalendarHelper2.isInChina();
        }

        smartScanButton.setVisibility(bool ? VISIBLE : GONE);
    }

    /**
     * 设置标题框内容
     *
     * @param title title of str
     */
    public void setTitle(String title) {
        // title must be non-null, since its length places the caret; setFullText replaces all of
        // the field's text.
        titleEditText.setFullText(title);
        titleEditText.setSelection(title.length());
    }

    /**
     * 清除联想项的点击事件
     */
    private void clearSuggestClick() {
        // Only child 0 is used as the suggestion row; clearing its listener keeps a hidden or
        // outdated suggestion from being tapped.
        if (suggestContainer != null) {
            suggestContainer.getChildAt(0).setOnClickListener(null);
        }
    }

    /**
     * getEditText
     *
     * @return CustomAutoCompleteTextView
     */
    public CustomAutoCompleteTextView getEditText() {
        return titleEditText;
    }

    @Override
    public int getSupportEvent() {
        // 1825 = 1024 + 512 + 256 + 32 + 1, the event codes onEventChanged handles.
        return 1825;
    }

    @Override
    public final void onRelease() {
        // Tears down the voice client, the pending debounce run, the model client and the popup.
        if (voiceNluHelper != null) {
            voiceNluHelper.destroy();
        }
        if (handler != null) {
            handler.removeCallbacks(pendingSearchTask);
        }
        // 释放nlu服务
        if (nluClient != null) {
            nluClient.release();
        }
        // 伴随Activity销毁，页面对象销毁
        if (classifyPopup != null) {
            classifyPopup.dismiss();
        }
    }

    @Override
    public final void bindCursor(Cursor cursor, int token) {
        // Bound cursors go through the same handling as query results.
        onQueryComplete(cursor, token);
    }

    public final void onQueryComplete(Cursor cursor, int token) {
        // Only token 6 carries suggestion rows; other tokens leave the cursor untouched.
        if (token == 6) {
            if (cursor == null) {
                return;
            }
            HashMap<Integer, Event> suggestions = new HashMap<>();
            ArrayList<Event> events = new ArrayList<>();
            // Rewinds so the loop reads every row even if the cursor has already moved.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                TimeUtils.getCurrentGMTOff(context);
                Event event = EventDataHelper.generateEventFromCursor(context, cursor);
                // Duplicates, by Event equality, are dropped before sorting.
                if (!events.contains(event)) {
                    events.add(event);
                }
            }
            try {
                // A comparator that breaks its contract can make sort throw
                // IllegalArgumentException; the list is then used in whatever order it has.
                events.sort(new EventStartTimeComparator(this));
            } catch (IllegalArgumentException e) {
                CalendarLog.logWarnMessage(TAG, "Suggests sort exception");
            }
            int visibleCount = 0;
            // Only the first event becomes the suggestion, stored under key 0.
            if (events.size() != 0) {
                suggestions.put(0, events.get(0));
            }
            // The panel opens only with a container, non-empty title text and a suggestion;
            // otherwise its click is cleared and it closes.
            if (suggestContainer != null && !TextUtils.isEmpty(titleEditText.getText())
                    && !suggestions.isEmpty()) {
                View childAt = suggestContainer.getChildAt(0);
                Event event = suggestions.get(0);
                if (event == null) {
                    childAt.setVisibility(GONE);
                } else {
                    childAt.setVisibility(VISIBLE);
                    // Color bar height scales with the fontScale captured in onHostPause.
                    int colorHeight = (int) (getResources()
                            .getDimensionPixelSize(R.dimen.month_view_event_account_rect_height) * fontScale);
                    ImageView colorView = (HwImageView) childAt.findViewById(R.id.color);
                    ViewGroup.LayoutParams layoutParams = colorView.getLayoutParams();
                    layoutParams.height = colorHeight;
                    colorView.setLayoutParams(layoutParams);
                    childAt.setOnClickListener(new TitleSuggestClickListener(this, event));
                    TextView titleView = (HwTextView) childAt.findViewById(R.id.title);
                    String title = event.title;
                    titleView.setText(!TextUtils.isEmpty(title) ? title.replace('\n', ' ') : title);
                    int flags = CalendarUtils.getDateFormatFlags(context);
                    // timeRange is formatted from the event's original start and end, before they
                    // are shifted below.
                    String timeRange = CalendarUtils.formatTimeRange(context, event.startMillis,
                            event.endMillis, flags);
                    // Moves the suggested event to today at its original hour and minute, or to
                    // tomorrow if that time has passed. Example: at 15:00, an event starting at
                    // 09:30 becomes tomorrow 09:30, and a one-hour event then ends tomorrow at
                    // 10:30.
                    CalendarTime now = new CalendarTime();
                    now.set(System.currentTimeMillis());
                    CalendarTime startTime = new CalendarTime(event.timezone);
                    startTime.set(event.startMillis);
                    int hour = startTime.getHour();
                    int minute = startTime.getMinute();
                    startTime.setJulianDay(now.getJulianDay());
                    startTime.setHour(hour);
                    startTime.setMinute(minute);
                    startTime.setSecond(0);
                    boolean isToday;
                    // 今天的时间已过则推荐到明天
                    if (now.toMillis() > startTime.toMillis()) {
                        startTime.setJulianDay(now.getJulianDay() + 1);
                        isToday = false;
                    } else {
                        startTime.setJulianDay(now.getJulianDay());
                        isToday = true;
                    }
                    startTime.setHour(hour);
                    startTime.setMinute(minute);
                    startTime.setSecond(0);
                    long newStartMillis = startTime.toMillis();
                    // End moves by the same amount as start, which keeps the duration.
                    event.endMillis = event.endMillis - event.startMillis + newStartMillis;
                    event.startMillis = startTime.toMillis();
                    String dayLabel = isToday ? getResources().getString(R.string.today)
                            : getResources().getString(R.string.tomorrow);
                    String timeText;
                    // All-day suggestions show only the day label, without the time range.
                    if (event.allDay) {
                        timeText = dayLabel;
                    } else {
                        timeText = StringUtils2.concat(dayLabel, " ", timeRange);
                    }
                    // When a location exists, it follows a " | " separator with its newlines
                    // flattened.
                    String summary = !TextUtils.isEmpty(event.location)
                            ? StringUtils2.concat(timeText, " | ", event.location.replace('\n', ' '))
                            : timeText;
                    ((HwTextView) childAt.findViewById(R.id.summary)).setText(summary);
                    ((HwImageView) childAt.findViewById(R.id.color)).setColorFilter(event.color);
                    // visibleCount 1 opens the panel to show the row; it stays 0 when the stored
                    // suggestion is null.
                    visibleCount = 1;
                }
                for (Animator animator: suggestAnimator.getChildAnimations()) {
                    if (animator instanceof ValueAnimator) {
                        ((ValueAnimator) animator).removeAllUpdateListeners();
                    }
                }
                suggestAnimator = AnimUtils.getOpenUpSuggestListAnimator(
                        suggestContainer, context, visibleCount, titleRow);
                suggestAnimator.start();
            } else {
                clearSuggestClick();
                hideSuggestList();
            }
            // Closed only on the token 6 path with a non-null cursor.
            cursor.close();
        }
    }

    /**
     * 获取控件内容
     *
     * @return title of String
     */
    public String getTitle() {
        // Returns only the trimmed prefix, so infix and suffix text never reach the model title;
        // an unbound view gives an empty string.
        if (titleEditText == null) {
            CalendarLog.logError(TAG, "getTitle error mTitleTextView == null");
            return "";
        } else {
            return titleEditText.getPrefixText().toString().trim();
        }
    }

    @Override
    public final void onHostPause() {
        final Configuration config = context.getResources().getConfiguration();
        // fontScale is refreshed on pause and read by onQueryComplete for the color bar.
        fontScale = config.fontScale;
        // For all-day events the title takes focus again, except on an external display.
        if (presenter.isAllDay() && titleEditText != null && !DeviceUtils
                .isExternalDisplay(context)) {
            titleEditText.requestFocus();
        }
    }

    @Override
    public final void onScrollChanged(float dx, float dy) {
        if (classifyPopup != null) {
            classifyPopup.setTouchOutsideDismiss(dx, dy);
        }
    }

    @Override
    public final void onActivityResult(int requestcode, int resultcode, Intent data) {
        // Handles only OK results with request code 103, the gallery pick started by the scan
        // button; the image URI goes both as extra and as data, together with the template request
        // code.
        if (resultcode == Activity.RESULT_OK) {
            switch (requestcode) {
                case 103:
                    if (data == null || data.getData() == null) {
                        CalendarLog.logError(TAG, "open gallery return data is null");
                        return;
                    }
                    Uri sourceImgUri = data.getData();
                    if (sourceImgUri != null) {
                        Intent intent = new Intent(context, SmartScanActivity.class);
                        intent.putExtra("source_img_uri",
                                sourceImgUri);
                        intent.putExtra("template_type",
                                presenter.getRequestCode());
                        intent.setData(sourceImgUri);
                        CalendarHelper2.startActivitySafely(context, TAG, intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The popup's size and offset were fixed at creation, so it is dismissed and dropped, and
        // the next show rebuilds it.
        super.onConfigurationChanged(newConfig);
        if (classifyPopup != null) {
            classifyPopup.dismiss();
            classifyPopup = null;
        }
    }

    private void showClassifyPopup(View anchorView) {
        // Needs the activity, the anchor and the icon, whose screen position sets the bubble's
        // edge offset.
        if (activity == null || anchorView == null || eventTypeIcon == null) {
            CalendarLog.logError(TAG, "acitivity is null");
            return;
        }

        if (classifyPopup == null) {
            classifyPopup = (HnBubbleView) LayoutInflater.from(activity)
                    .inflate(R.layout.classify_popup_window_layout, null);
            int left = anchorView.getLeft();
            int margin = context.getResources()
                    .getDimensionPixelSize(R.dimen.magic_dimens_listcard_padding_start);
            int[] location = new int[2];
            eventTypeIcon.getLocationOnScreen(location);
            // Edge space is the icon's screen x minus the list-card start padding; for example, x
            // of 120 px with 48 px padding gives 72 px.
            int edgeSpace = location[0] - margin;
            // 设置X方向的偏移距离
            classifyPopup.setBubbleEdgeSpace(edgeSpace);

            // 设置大小
            int width = getWidth() - left;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            classifyPopup.setLayoutParams(params);
            classifyPopup.setMinWidth(width);
            classifyPopup.setMaxWidth(width);
            classifyPopup.setMinHeight(
                    CalendarClipUtils.dpToPx(activity, 206));
            classifyPopup.setAnchorView(anchorView)
                    .setArrowDirection(HnBubbleStyle.ArrowDirection.TOP);
            classifyPopup.setFocusable(true);
            classifyPopup.setActivityIsEmbedded(true);
        }

        // 设置图标点击键
        List<Integer> iconResources = Arrays.asList(R.drawable.ic_cancel_type, R.drawable.ic_traffic_type,
                R.drawable.ic_work_type, R.drawable.ic_payment_type, R.drawable.ic_trip_type,
                R.drawable.ic_birthday_type, R.drawable.ic_importantday_type,
                R.drawable.ic_rest_type, R.drawable.ic_sports_type, R.drawable.ic_health_type,
                R.drawable.ic_life_type, R.drawable.ic_food_type, R.drawable.ic_todo_type,
                R.drawable.ic_study_type, R.drawable.ic_default_type);

        // 设置GridView
        GridView gridView = classifyPopup.findViewById(R.id.grid_view);
        // 设置GridView消除默认点击色值
        gridView.setSelector(android.R.color.transparent);
        // The adapter is rebuilt on each show; grid positions index the 15 entries of
        // iconResources, with position 0 as the cancel icon.
        IconGridAdapter adapter = new IconGridAdapter(activity, iconResources);
        gridView.setAdapter(adapter);
        gridView.setColumnWidth(CalendarClipUtils.dpToPx(activity, 36));

        // 展示popup
        classifyPopup.show();

        // gridView点击事件
        gridView.setOnItemClickListener(
                (AdapterView<?> parent, View view, int position, long id) -> {
                    // 获取点击位置item的图标资源
                    int selectedIconResource = iconResources.get(position);
                    // Other positions set the icon from iconResources and a type code that
                    // updateEventTypeIcon maps back to the same drawable; for example, position 3,
                    // ic_payment_type, gives "9", which updateEventTypeIcon also draws as
                    // ic_payment_type.
                    if (position != DEFAULT_TYPE_CODE) {
                        // 更新控件图标
                        eventTypeIcon.setBackgroundResource(selectedIconResource);

                        // 更新事件类型
                        String newEventType = null;
                        switch (position) {
                            case 1:
                                newEventType = "1"; // 交通
                                break;
                            case 2:
                                newEventType = "2"; // 工作
                                break;
                            case 3:
                                newEventType = "9"; // 支付
                                break;
                            case 4:
                                newEventType = "3"; // 行程
                                break;
                            case 5:
                                newEventType = "12"; // 生日
                                break;
                            case 6:
                                newEventType = "11"; // 重要日子
                                break;
                            case 7:
                                newEventType = "5"; // 休假
                                break;
                            case 8:
                                newEventType = "8"; // 运动
                                break;
                            case 9:
                                newEventType = "10"; // 健康
                                break;
                            case 10:
                                newEventType = "6"; // 生活
                                break;
                            case 11:
                                newEventType = "4"; // 美食
                                break;
                            case 12:
                                newEventType = "13"; // Todo
                                break;
                            case 13:
                                newEventType = "7"; // 学习
                                break;

                            default: // 其他
                                newEventType = "0";
                                break;
                        }
                        // The code goes into the presenter's original model, the same field
                        // setModel reads, and the layout is refreshed.
                        if (presenter != null) {
                            presenter.getOriginalModel().mEventClassifyType = newEventType;
                            presenter.updateLayout();
                        }
                    }

                    // Dismissed after every pick, including position 0.
                    if (classifyPopup != null) {
                        classifyPopup.dismiss();
                    }
                });
    }

    /**
     * Codes "0" to "13" pick a type drawable and any other non-empty code shows ic_title_emoji;
     * empty codes are only logged.
     */
    private void updateEventTypeIcon(String eventType) {
        if (eventTypeIcon == null || TextUtils.isEmpty(eventType)) {
            CalendarLog.logError(TAG, "no eventType to update");
            return;
        }
        switch (eventType) {
            case "0":
                eventTypeIcon.setBackground(context.getDrawable(R.drawable.ic_default_type));
                break;
            case "1":
                eventTypeIcon.setBackground(context.getDrawable(R.drawable.ic_traffic_type));
                break;
            case "2":
                eventTypeIcon.setBackground(context.getDrawable(R.drawable.ic_work_type));
                break;
            case "3":
                eventTypeIcon.setBackground(context.getDrawable(R.drawable.ic_trip_type));
                break;
            case "4":
                eventTypeIcon.setBackground(context.getDrawable(R.drawable.ic_food_type));
                break;
            case "5":
                eventTypeIcon.setBackground(context.getDrawable(R.drawable.ic_rest_type));
                break;
            case "6":
                eventTypeIcon.setBackground(context.getDrawable(R.drawable.ic_life_type));
                break;
            case "7":
                eventTypeIcon.setBackground(context.getDrawable(R.drawable.ic_study_type));
                break;
            case "8":
                eventTypeIcon.setBackground(context.getDrawable(R.drawable.ic_sports_type));
                break;
            case "9":
                eventTypeIcon.setBackground(context.getDrawable(R.drawable.ic_payment_type));
                break;
            case "10":
                eventTypeIcon.setBackground(context.getDrawable(R.drawable.ic_health_type));
                break;
            case "11":
                eventTypeIcon.setBackground(context.getDrawable(R.drawable.ic_importantday_type));
                break;
            case "12":
                eventTypeIcon.setBackground(context.getDrawable(R.drawable.ic_birthday_type));
                break;
            case "13":
                eventTypeIcon.setBackground(context.getDrawable(R.drawable.ic_todo_type));
                break;
            default:
                eventTypeIcon.setBackground(context.getDrawable(R.drawable.ic_title_emoji));
                break;
        }
    }

    /**
     * Returns true for IME_ACTION_DONE so the TextView skips its own Done handling; it is attached
     * only when HnUtils.isSupportKeyBoard allows.
     */
    private static final class DoneActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
            // 监控IME_ACTION_DONE事件
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                return true;
            }
            return false;
        }
    }

    /**
     * 更新控件的可编辑状态
     *
     * @param mode mode of update
     */
    @Override
    public final void onVisibilityChanged(int mode) {
        // Does nothing until setModel has stored a model.
        if (eventModel == null) {
            return;
        }
        // Mode 0 or a non-editable model disables the field and removes its background; otherwise
        // it is enabled and the background saved in the tag during initView is put back.
        if (mode == 0 || !EventModelUtils.isEditable(eventModel)) {
            titleEditText.setEnabled(false);
            titleEditText.setBackground(null);
        } else {
            titleEditText.setEnabled(true);
            if (titleEditText.getTag() != null) {
                titleEditText.setBackground((Drawable) titleEditText.getTag());
            }
        }
    }

    /**
     * 设置实体类参数
     *
     * @param model model of update
     */
    @Override
    public void setModel(CalendarEventModel model) {
        // A null model is ignored and the previous one is kept.
        if (model == null) {
            return;
        }
        eventModel = model;
        if (model.mTitle != null) {
            setTitle(model.mTitle);
        }
        // Templates 1 and 2 get their own hints; any other value gets the default title label.
        if (eventModel.getEventTemplate() == 1) {
            titleEditText.setHint(context.getString(R.string.important_hint));
        } else if (eventModel.getEventTemplate() == 2) {
            titleEditText.setHint(context.getString(R.string.birthday_hint));
        } else {
            titleEditText.setHint(R.string.edit_event_title_label);
        }
        // The presenter's original model takes precedence for the type code, so a code set by
        // classification or the popup survives a new setModel.
        String eventType = eventModel.mEventClassifyType;
        if (presenter != null) {
            eventType = presenter.getOriginalModel().mEventClassifyType;
        }

        updateEventTypeIcon(eventType);

        updateDayCountSuffix();
    }

    /**
     * Builds the suffix shown after the title: for default-template add cards, birthdays and
     * important days it counts days between today and the event, and for anything else the suffix
     * is cleared. Relies on eventModel from setModel and on the presenter's start and end times.
     */
    private void updateDayCountSuffix() {
        final boolean isDefaultTemplate = TemplateData.isDefaultTemplate(presenterMode);
        // && binds before ||, so the default template counts only for add cards, while birthday
        // and important templates always do.
        final boolean addEvent =
                isDefaultTemplate && eventModel.isAddCard() || TemplateData.isBirthTemplate(
                        presenterMode) || TemplateData.isImportantTemplate(presenterMode);
        String birthdaySymbol = "";
        String daysCount;
        String time;
        String timeLabel;

        if (addEvent) {
            final boolean isBirthTemplate = TemplateData.isBirthTemplate(presenterMode);
            CalendarTime mStartTime = new CalendarTime();
            mStartTime.set(presenter.getStartTime());
            CalendarTime mEndTime = new CalendarTime();
            mEndTime.set(presenter.getEndTime());
            CalendarTime closeDay = new CalendarTime();
            closeDay.set(mStartTime);
            CalendarTime today = new CalendarTime();
            today.setToNow();
            // All-day times are compared with today in UTC, and when start and end fall on
            // different month days the end moves back one day; for example, a span stored as the
            // 5th to the 7th counts as the 5th to the 6th.
            if (eventModel.mAllDay) {
                today.switchTimezone(CalendarTime.UTC);
                if (mStartTime.getMonthDay() != mEndTime.getMonthDay()) {
                    mEndTime.addDays(-1);
                }
            } else {
                today.switchTimezone(CalendarUtils.getTimeZoneId(context, null));
            }
            long closeDate = mStartTime.toMillis();
            long closeEndDate = mEndTime.toMillis();
            // Signed day count from ImportantEventWidgetProvider using the model's rule and
            // calendar; whether it is positive, negative or zero picks the wording below.
            int accurateDaysCount = ImportantEventWidgetProvider.getDayCount(
                    closeDate, closeEndDate, eventModel.mRrule, eventModel.mEventCalendar);
            time = getResources().getString(R.string.today);
            // In presenterMode 0, an event that has already ended uses its end date as the
            // reference day for the year difference.
            if (presenterMode == 0 && mEndTime.before(today)) {
                closeDay.set(mEndTime);
            }
            int years = today.getYear() - closeDay.getYear();

            if (isBirthTemplate) {
                // Birthdays without a year count zero years. Otherwise years is the lunar-year
                // difference between the reference day and a point accurateDaysCount days,
                // 86400000 ms each, after a fresh CalendarTime.
                if (presenter.getOriginalModel().isNotHaveYear()) {
                    years = 0;
                } else {
                    LunarDate endLunarDate = new LunarDate();
                    endLunarDate.set(closeDay);
                    endLunarDate.lunarDate2SolarDate(true);

                    new CalendarTime().setDateTime(endLunarDate.solarYear,
                            endLunarDate.solarMonth - 1, endLunarDate.solarDay, 0, 0, 0);
                    CalendarTime currentOfAccurateDay = ActionDispatcher.timeFromMillis(
                            accurateDaysCount * 86400000L + new CalendarTime().toMillis());
                    LunarDate nowEndDate = new LunarDate();
                    nowEndDate.set(currentOfAccurateDay);
                    years = nowEndDate.lunarYear - endLunarDate.lunarYear;
                }
                // 没选年份的生日不显示几周年或还有多少天
                boolean noBirth =
                        !eventModel.isNotHaveYear() && (accurateDaysCount != 0 || years != 0);
                // With a known year and a nonzero count or year, a future start with zero years
                // gets the date-of-birth hint as infix and other cases clear the infix; without
                // those, the infix is reset to the birthday phrase.
                if (noBirth) {
                    if (years == 0 && mStartTime.toMillis() > today.toMillis()) {
                        String historyStatement =
                                getResources().getString(R.string.hint_date_of_birth);
                        titleEditText.replaceInfixText(historyStatement);
                    } else {
                        titleEditText.replaceInfixText("");
                    }
                } else {
                    titleEditText.replaceInfixText(
                            getResources().getString(R.string.somebody_birthday, ""));
                }

                // Years above zero put a birthday title from CountdownUtils, followed by " · ", in
                // front of the count.
                if (years > 0) {
                    birthdaySymbol = CountdownUtils.getBirthdayTitle(context, years) + " \u00b7 ";
                }
            }
            // A positive count uses the after-day-count plural, with 5 picking the plural form for
            // 5; a negative count uses the before-day-count plural with the sign dropped, unless a
            // non-birthday event with years above zero falls on today's month and day, which shows
            // an anniversary text; zero shows the today string.
            if (accurateDaysCount > 0) {
                daysCount = androidx.appcompat.graphics.drawable.a_2.h(birthdaySymbol).append(
                        (String) getResources().getQuantityString(
                                R.plurals.eu3_calendar_title_afterdaycount, accurateDaysCount,
                                accurateDaysCount)).toString();
            } else if (accurateDaysCount < 0) {
                if (years > 0 && !isBirthTemplate
                        && closeDay.getMonth() == today.getMonth()
                        && closeDay.getMonthDay() == today.getMonthDay()) {
                    daysCount = androidx.appcompat.graphics.drawable.a_2.h(birthdaySymbol)
                            .append(CountdownUtils.getCountdownAnniversary(context, years))
                            .toString();
                } else {
                    daysCount = androidx.appcompat.graphics.drawable.a_2.h(birthdaySymbol).append(
                            getResources().getQuantityString(R.plurals.calendar_title_beforedaycount,
                                    -accurateDaysCount, -accurateDaysCount)).toString();
                }
            } else {
                daysCount = androidx.appcompat.graphics.drawable.a_2.h(birthdaySymbol).append(time).toString();
            }

            // Birthday labels with years already contain " · " through birthdaySymbol, so only
            // other labels get a leading " · "; for example, a count of 3 on an important day
            // gives " · " plus the plural for 3.
            if (isBirthTemplate && years > 0) {
                timeLabel = daysCount;
            } else {
                timeLabel = " \u00b7 " + daysCount;
            }
        } else {
            // Other templates get an empty suffix, which also clears any earlier one.
            daysCount = "";
            timeLabel = daysCount;
        }
        titleEditText.setSuffixText(timeLabel);
    }

}

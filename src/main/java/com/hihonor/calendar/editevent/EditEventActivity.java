/*
 * Hosts the screen that creates a calendar event or edits an existing one, with the form itself
 * supplied by an EditEventFragment placed in main_frame. onCreate reads the intent (event id,
 * times, template, launch source) into a CalendarController.EventInfo and builds the list of
 * template tabs from subTabCount. It then either reuses a restored fragment or calls
 * setupFragment. It also configures the toolbar, sub tab, bottom sheet and an optional picker tip.
 * Choosing a sub tab, or calling switchTemplate, runs setupFragment again, which replaces the
 * fragment and carries the typed title across through fragmentState. Touches, keys, back presses,
 * activity and permission results are forwarded to the current fragment, and package-level static
 * accessors expose private state to helper listeners.
 */
package com.hihonor.calendar.editevent;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.CommonUtils;


import com.android.calendar.CalendarController;
import com.android.calendar.CalendarUtils;
import com.android.calendar.CharsetConfig;
import com.android.calendar.SystemBarUtils;
import com.android.calendar.event.CountdownHelper;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.attachment.LocalAttachment;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.HighlightLinkMovementMethod;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.calendar.countdown.BitmapCache;
import com.hihonor.calendar.editevent.template.BirthdayTemplateData;
import com.hihonor.calendar.editevent.template.DefaultTemplateData;
import com.hihonor.calendar.editevent.template.ImportantTemplateData;
import com.hihonor.calendar.editevent.template.TaskTemplateData;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwbottomsheet.widget.KeyBoardListenerHelper;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

/**
 * This Activity provides a UI for editing/creating an event.
 */
public class EditEventActivity extends FloatViewActivity
        implements EditEventFragment.OnFragmentViewReadyListener,
        CountdownHelper.CountdownIsBirthday, KeyBoardListenerHelper.OnKeyBoardChangeListener {

    /**
     * Used both as the animation resource for overridePendingTransition, where 0 means no
     * animation, and as tab position 0 in setupFragment.
     */
    public static final int defaultValue = 0;
    /**
     * Static, so the value is shared by every instance in the process; getCalendarEventId
     * overwrites it from the "TaskMode" extra whenever an intent is present, and a true value
     * keeps the sub tab hidden.
     */
    private static boolean taskMode;

    private HwTextView titleView;
    /**
     * Only read for the accessibility event text; the visible toolbar title is set from resource
     * ids instead.
     */
    private String createTitle, editTitle;
    /**
     * Taken from the "beginTime" extra and left at -1 when the extra is absent or unreadable;
     * exposed through getBeginTime.
     */
    private long beginTime;
    /**
     * Becomes true only after the last segment of the intent URI parses as a long; a failed parse
     * leaves it false.
     */
    private boolean eventIdFromUri = false;
    private View toolbarContainer;
    /**
     * Non-null only when the layout holds the bottom sheet view, which is what isBottomSheetMode
     * reports.
     */
    private HwBottomSheet mBottomSheet;

    private EditEventSubTab subTab;
    private EditEventFragment mEditFragment;
    private ImageView accessibilityIcon;
    /**
     * Holds the outgoing fragment's title while setupFragment swaps in a new fragment, so the text
     * can be copied onto the replacement.
     */
    private String fragmentState;
    public LocalAttachment attachmentHelper;
    /**
     * Filled in onCreate in tab order: with two tabs birthday then important, otherwise default,
     * birthday, important, task; the positions must match the ones setupFragment maps to
     * templates.
     */
    private ArrayList templateList = new ArrayList<>(8);
    /**
     * Set by setupFragment and true only while the birthday template is active; read through
     * isBirthday and getIsBirthday.
     */
    private boolean birthdayMode = false;
    private CalendarController.EventInfo eventInfo;
    /**
     * Read from "subtab_count_key" with a default of 4; only the value 2 changes the layout, and
     * any other value produces the four-tab layout.
     */
    private int subTabCount;

    @Override
    protected String getTrackId() {
        return "EditEventActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        super.onCreate(savedInstanceState);
        CalendarUtils.setNavigationBarColor(this, getWindow(), false, R.color.magic_color_bg_cardview);
        Intent fromIntent = getIntent();
        // Float layout with the second argument false for an explicit float request, with true for
        // calendarMode or all-in-one launches; when isFloatLayoutNeeded is false the activity uses
        // a normal full-screen window whatever the intent asks for.
        if (IntentUtils.getBooleanExtra(fromIntent, "isFloatView", false)
                && FloatWindowUtil.isFloatLayoutNeeded(this, true)) {
            initFloatView(R.layout.bottomsheet_edit_event, false);
        } else if (FloatWindowUtil.isFloatLayoutNeeded(this, true) && (IntentUtils.getBooleanExtra(fromIntent, "calendarMode", false) || IntentUtils.getBooleanExtra(fromIntent, "isFromAllInOne", false))) {
            initFloatView(R.layout.bottomsheet_edit_event, true);
        } else {
            isFloatView = false;
            // The theme is resolved by name at runtime; getIdentifier returns 0 when the style
            // does not exist.
            setTheme(getResources().getIdentifier("androidhnext:style/Theme.Magic.NoActionBar", null, null));
            setContentView(R.layout.bottomsheet_edit_event);
        }
        overridePendingTransition(defaultValue, defaultValue);
        CharsetConfig.init();
        CalendarLog.logVerboseDetail("EditEventActivity", "AlarmInitReceiver Config.exit_count: " + CharsetConfig.getExitCount());
        CalendarLog.logInfoDetail("EditEventActivity", "onCreate");

        CalendarController.EventInfo eventInfo = new CalendarController.EventInfo();
        Intent intent = getIntent();

        // Returns -1 for a new event; as a side effect it also sets the static taskMode, which the
        // sub tab visibility check later relies on.
        long eventId = getCalendarEventId(intent, savedInstanceState);
        boolean allDay = false;
        long beginTime = -1L;
        long endTime = -1L;
        int defaultTemplate = 0;
        // Defaults used when the intent is null: not all-day, both times -1, template 0.
        if (intent != null) {
            try {
                allDay = IntentUtils.getBooleanExtra(intent, "allDay", false);
                beginTime = IntentUtils.getLongExtra(intent, "beginTime", -1L);
                endTime = IntentUtils.getLongExtra(intent, "endTime", -1L);
                defaultTemplate = IntentUtils.getIntExtra(intent, "extra_event_template", 0);
            } catch (BadParcelableException ex) {
                CalendarLog.logErrorDetail("EditEventActivity", "getEventInfoFromIntent, BadParcelableException");
                defaultTemplate = 0;
            }
        }
        eventInfo.setEventTemplate(defaultTemplate);
        // A launch counts as from the launcher for the shortcut-edit action or when the widget
        // boolean extra is true.
        boolean isFromLauncher = intent != null &&
                (TextUtils.equals("android.intent.action.SHORTCUT_EDIT", intent.getAction()) ||
                        IntentUtils.getBooleanExtra(intent, "com.android.calendar.widget", false));
        eventInfo.setFromLauncher(isFromLauncher);
        // After this call getId() decides create versus edit everywhere below: -1 means create.
        eventInfo.updateEventInfoFromIntent(this, eventId, allDay, beginTime, endTime);

        this.beginTime = beginTime;
        this.eventInfo = eventInfo;
        // After the activity is recreated, the FragmentManager has already restored the form
        // fragment into main_frame, so it is reused instead of being built again.
        if (getFragmentManager().findFragmentById(R.id.main_frame) instanceof EditEventFragment) {
            mEditFragment = (EditEventFragment) getFragmentManager().findFragmentById(R.id.main_frame);
        }

        Resources res = getResources();
        createTitle = res.getString(R.string.event_create);
        editTitle = res.getString(R.string.event_edit);

        toolbarContainer = findViewById(R.id.toolbar_container);
        toolbar = findViewById(R.id.hntoolbar);
        titleView = findViewById(R.id.toolbar_title);
        if (toolbar != null && titleView != null) {
            toolbar.setBackgroundColor(this.getResources().getColor(R.color.scan_bottom_bg));
            boolean createMode = !(eventInfo != null && eventInfo.getId() != -1);
            titleView.setText(createMode ? R.string.event_create : R.string.event_edit);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

            toolbar.setTitle("");
            setActionBar(toolbar);
            ActionBarEx.setStartIcon(getActionBar(), toolbar, true,
                null, navClickListener);
            ActionBarEx.setEndIcon(getActionBar(), toolbar, true,
                null, navClickListener);
            // The framework id "icon2" is looked up inside the toolbar; when that view exists it
            // gets a role description made of two strings and is enabled.
            int accessibilityId = getResources().getIdentifier("icon2", "id", "android");
            accessibilityIcon = toolbar.findViewById(accessibilityId);
            if (accessibilityIcon != null) {
                CalendarUtils.setAccessibilityRole(accessibilityIcon,
                        getString(R.string.accessibility_button) + ","
                                + getString(R.string.accessibility_not_selectable));
                accessibilityIcon.setEnabled(true);
            }
        }

        subTabCount = getIntent().getIntExtra("subtab_count_key", 4);
        // Example: subTabCount 2 gives [Birthday, Important]; 3, 4 or any other value gives
        // [Default, Birthday, Important, Task].
        if (subTabCount == 2) {
            templateList.add(new BirthdayTemplateData(this));
            templateList.add(new ImportantTemplateData(this));
        } else {
            templateList.add(new DefaultTemplateData(this));
            templateList.add(new BirthdayTemplateData(this));
            templateList.add(new ImportantTemplateData(this));
            templateList.add(new TaskTemplateData(this));
        }

        // The starting position is the tab of the event's template from the intent.
        if (mEditFragment == null) {
            // Must run after subTabCount and templateList are set, because templateToPosition
            // depends on subTabCount; for example, template 1 with four tabs gives position 2, the
            // important template.
            setupFragment(templateToPosition(eventInfo.getEventTemplate()));
        } else {
            // A restored fragment gets a new ActivityFragmentBridge so its save-state callbacks
            // reach this activity instance.
            mEditFragment.setOnSaveStateChangeListener(new ActivityFragmentBridge(EditEventActivity.this));
        }

        subTab = findViewById(R.id.edit_subtab);
        if (subTab != null) {
            subTab.setData(templateList);
            subTab.setGridLayoutManagerSpanCount(subTabCount);
            if (eventInfo != null) {
                int template = eventInfo.getEventTemplate();
                // Highlights the same tab that the fragment was set up with above.
                subTab.setInitialPosition(templateToPosition(template));
            }
            // Phone landscape hides the tabs; PC display mode or an expanded fold keep them under
            // the rules below.
            if (!DeviceUtils.isPcDisplayMode() && !ValmeBexUtil.isFoldExpanded() && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                subTab.setVisibility(View.GONE);
            } else {
                if (taskMode) {
                    subTab.setVisibility(View.GONE);
                } else {
                    // Tabs are offered only for a new event (id -1); an existing event keeps its
                    // template.
                    boolean visibility = (eventInfo == null || eventInfo.getId() == -1);
                    subTab.setVisibility(visibility ? View.VISIBLE : View.GONE);
                    if (visibility) {
                        subTab.setOnSubTabSelectListener(new EditEventSubTab.OnSubTabSelectListener() {
                            @Override
                            public void onSubTabSelected(int position) {
                                // The title is read before setupFragment replaces mEditFragment
                                // and written onto the new fragment afterwards, so typed text
                                // survives a template switch.
                                fragmentState = mEditFragment.getTitle();
                                setupFragment(position);
                                mEditFragment.title = fragmentState;
                            }
                        });

                        // A value of 0 is skipped, leaving the position given by
                        // setInitialPosition.
                        int selected = getIntent().getIntExtra("subtab_default_selected_key", 0);
                        if (selected != 0) {
                            subTab.setPosition(selected);
                        }
                    }
                }
            }
        }

        mBottomSheet = findViewById(R.id.bottomsheet_edit_event);
        LinearLayout linearLayout = findViewById(R.id.drag_view);
        if (mBottomSheet != null && linearLayout != null) {
            mBottomSheet.setAnimateWhenCreate(true);
            mBottomSheet.setAnimateWhenExit(false);
            mBottomSheet.setEnableKeyboardListen(false);

            mBottomSheet.setTouchEnabled(true);
            mBottomSheet.setEnableMinibar(false);

            mBottomSheet.setBackgroundColor(Color.TRANSPARENT);
            mBottomSheet.setDragViewBackgroundColor(getColor(R.color.scan_bottom_bg));
            // In an explicit float window the bottom sheet's column layout is turned off.
            boolean isFloat = IntentUtils.getBooleanExtra(getIntent(), "isFloatView", false);
            if (isFloat && FloatWindowUtil.isFloatLayoutNeeded(EditEventActivity.this, true)) {
                if (mBottomSheet != null) {
                    mBottomSheet.setEnableColumn(false);
                }
            }

            // Both listeners receive the activity so they can reach it through the static
            // accessors at the end of the class.
            mBottomSheet.addSheetSlideListener(new BottomSheetCloseListener(EditEventActivity.this));
            mBottomSheet.setCloseTempListener(new TempCloseListener(EditEventActivity.this));
            KeyBoardListenerHelper keyBoardListenerHelper = new KeyBoardListenerHelper(this, true);
            // This activity is the listener, but its onKeyBoardChange does nothing;
            // keyboard-driven scrolling happens in observerIme.
            keyBoardListenerHelper.setOnKeyBoardChangeListener(this);
        }

        // The same preferences file stores the flag that decides whether the picker tip below is
        // shown.
        SharedPreferences locationPreference = getSharedPreferences("com.android.calendar_preferences", Context.MODE_PRIVATE);

        if (locationPreference != null) {
            // When the referrer is another package, or cannot be resolved, the sheet switches to
            // an alternate look: transparent toolbar and indicator, a different background, and
            // the drag view's padding moved onto the content.
            if (!isReferrerOwnPackage()) {

                if (subTab != null) {
                    subTab.setItemBackgroundEnabled(false);
                }
                View scrollContent = findViewById(R.id.real_content);
                View dragView = findViewById(R.id.drag_view);

                // The drag view's padding is copied before it is zeroed on the next line; in the
                // reverse order the content would receive zeros.
                scrollContent.setPadding(dragView.getPaddingLeft(), dragView.getPaddingTop(), dragView.getPaddingRight(), dragView.getPaddingBottom());
                findViewById(R.id.drag_view).setPadding(0, 0, 0, 0);
                findViewById(R.id.sheet_indicate).setBackgroundColor(Color.TRANSPARENT);
                ((ImageView) findViewById(R.id.drag_view_background)).setBackgroundResource(R.drawable.golden_standard_alliance_merged_bg);

                toolbar.setBackgroundColor(Color.TRANSPARENT);
            }
            boolean isSupportPicker = CalendarHelper2.isInChina() && !isReferrerOwnPackage()
                    && CalendarHelper2.hasJinbiaoPickerAbility();
            // Shown only in China, for an external referrer, with the picker ability present, and
            // while the preference flag is not false (it defaults to true).
            if (isSupportPicker && locationPreference.getBoolean("jinbiao_picker_tip_shown", true)) {
                TextView jbSubtitle = findViewById(R.id.golden_standard_alliance_subtitle);
                String baseString = this.getResources().getString(R.string.golden_standard_alliance_subtitle);
                String jbLinkString = this.getResources().getString(R.string.golden_standard_alliance_subtitle_link);
                String resultString = String.format(baseString, jbLinkString);
                SpannableString resultSpan = new SpannableString(resultString);
                PickerDescriptionSpan clickableSpan = new PickerDescriptionSpan(this);
                // The spans cover the last jbLinkString.length() characters, so they mark the link
                // only when the format string ends with its placeholder; for example, a
                // 30-character result with a 6-character link gives the range 24 to 30.
                int startIndex = resultString.length() - jbLinkString.length();
                resultSpan.setSpan(new ForegroundColorSpan(this.getColor(R.color.magic_color_text_primary)), startIndex, resultString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                resultSpan.setSpan(new StyleSpan(Typeface.BOLD), startIndex, resultString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                resultSpan.setSpan(clickableSpan, startIndex, resultString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                jbSubtitle.setText(resultSpan);
                // The movement method lets the clickable span in the text react to touches.
                jbSubtitle.setMovementMethod(HighlightLinkMovementMethod.getInstance(this));
                LinearLayout jbLayout = findViewById(R.id.golden_standard_alliance_layout);
                jbLayout.setVisibility(View.VISIBLE);
                ImageView jbCloseBtn = findViewById(R.id.golden_standard_alliance_close_btn);
                if (jbCloseBtn != null) {
                    // The listener gets the tip layout and the preferences.
                    jbCloseBtn.setOnClickListener(new PickerTipDismissListener(jbLayout, locationPreference));
                }
            }

        }

        // Built on the application context; onActivityResult passes every result to it.
        attachmentHelper = new LocalAttachment(getApplicationContext());

        // Preselect the sub tab requested by global search
        Intent mIntent = getIntent();
        if (mIntent != null) {
            String targetName = IntentUtils.getStringExtra(mIntent, "targetname");
            if (targetName != null && subTab != null) {
                if ("globalsearch_eventcreate".equals(targetName)) {
                    // The global-search targets map to fixed positions: create event 0, birthday
                    // 1, important 2, to-do 3.
                    subTab.setPosition(0);
                } else if ("globalsearch_createtodo".equals(targetName)) {
                    subTab.setPosition(3);
                } else if ("globalsearch_createbirthday".equals(targetName)) {
                    subTab.setPosition(1);
                } else if ("globalsearch_createimportant".equals(targetName)) {
                    subTab.setPosition(2);
                }
            }
        }

        // A float window only gets an 8dp top padding on the toolbar plus the IME listener; a
        // full-screen window gets notch padding and system bar setup instead.
        if (isFloatView()) {
            int dimenValue = (int) getResources().getDimension(R.dimen.dimen_8dp);
            if (toolbar != null) {
                toolbar.setPadding(toolbar.getPaddingLeft(), dimenValue, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            }
            setImeListener();
        } else {
            NotchUtils.disableCutoutMode(this);
            NotchUtils.applyNotchPadding(this, toolbarContainer);
            SystemBarUtils.setupSystemBars(this, null, false, false);
        }
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        // Counts as landscape only when the display is rotated and the configuration is landscape;
        // a landscape configuration at ROTATION_0 does not count.
        boolean landscapeMode = rotation != Surface.ROTATION_0
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        CalendarHelper2.applyFullscreenFlags(landscapeMode, getWindow(),
                getWindow().findViewById(R.id.hntoolbar), getApplicationContext());
    }

    // Compares the own package name with the referrer package
    private boolean isReferrerOwnPackage() {
        Context applicationContext = getApplicationContext();
        String packageName;
        if (applicationContext != null && !TextUtils.isEmpty(packageName = applicationContext.getPackageName())) {
            // Returns false when the application context or its package name is missing, so an
            // unresolved referrer is treated as foreign.
            return TextUtils.equals(packageName, CalendarHelper2.getReferrerByReflection(this));
        }
        return false;
    }

    // Maps a template id (0 default, 1 important, 2 birthday, 3 task) to its tab position
    private int templateToPosition(int template) {
        // Examples: template 1 maps to position 2 with four tabs and 1 with two; template 2 maps
        // to 1 or 0; template 3 with two tabs, or any unknown id, maps to 0.
        if (template == 1) {
            return subTabCount == 2 ? 1 : 2;
        }
        if (template == 2) {
            return subTabCount == 2 ? 0 : 1;
        }
        if (template == 3 && subTabCount != 2) {
            return 3;
        }
        return 0;
    }

    private void setupFragment(int position) {
        // Without eventInfo no fragment is created, so mEditFragment keeps its previous value.
        if (getFragmentManager() == null || eventInfo == null) {
            return;
        }
        // The cast assumes main_frame holds an EditEventFragment; executePendingTransactions
        // applies the removal synchronously before the new fragment is built.
        EditEventFragment fragment = (EditEventFragment) getFragmentManager().findFragmentById(R.id.main_frame);
        if (fragment != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
            getFragmentManager().executePendingTransactions();
        }

        Intent createIntent = null;
        // Only a new event passes the launching intent on to the fragment; when editing, the
        // argument is null.
        if (eventInfo.getId() == -1) {
            createIntent = getIntent();
        }

        mEditFragment = new EditEventFragment();

        // The tab position alone picks the template. With two tabs, a position other than 0 or 1
        // sets no template, and birthdayMode keeps its previous value.
        if (subTabCount == 2) {
            if (position == 1) {
                mEditFragment.setTemplate(1, new ImportantTemplateData(this));
                CalendarReporter.reportTypeMessageAlt(1);
                birthdayMode = false;
            } else if (position == defaultValue) {
                mEditFragment.setTemplate(2, new BirthdayTemplateData(this));
                CalendarReporter.reportTypeMessageAlt(2);
                birthdayMode = true;
            }
        } else {
            // Four-tab mapping: 2 important, 1 birthday, 3 task, and 0 or any other position falls
            // back to the default template, for example position 5 gives template 0.
            if (position == 2) {
                mEditFragment.setTemplate(1, new ImportantTemplateData(this));
                CalendarReporter.reportTypeMessageAlt(1);
                birthdayMode = false;
            } else if (position == 1) {
                mEditFragment.setTemplate(2, new BirthdayTemplateData(this));
                CalendarReporter.reportTypeMessageAlt(2);
                birthdayMode = true;
            } else if (position == 3) {
                mEditFragment.setTemplate(3, new TaskTemplateData(this));
                CalendarReporter.reportTypeMessageAlt(3);
                birthdayMode = false;
            } else {
                mEditFragment.setTemplate(0, new DefaultTemplateData(this));
                CalendarReporter.reportTypeMessageAlt(0);
                birthdayMode = false;
            }
        }
        // Each new fragment gets its own bridge, since the old fragment and its listener were
        // removed above.
        mEditFragment.setOnSaveStateChangeListener(new ActivityFragmentBridge(EditEventActivity.this));

        Bundle arguments = buildFragmentArguments(createIntent);
        mEditFragment.setArguments(arguments);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        if (fragmentTransaction != null) {
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Replaces whatever is in main_frame under the tag "editFragment"; committing goes
            // through CalendarUtils.safeCommit.
            fragmentTransaction.replace(R.id.main_frame,
                    mEditFragment,
                    "editFragment");
            fragmentTransaction.show(mEditFragment);
            CalendarUtils.safeCommit(fragmentTransaction);
        }
    }

    private Bundle buildFragmentArguments(Intent createIntent) {
        // The event info and the create intent (possibly null) go into the arguments even when the
        // activity has no intent.
        Bundle args = new Bundle();
        args.putParcelable("key_event_info", eventInfo);
        args.putParcelable("key_create_intent", createIntent);

        Intent intent = getIntent();
        if (intent == null) {
            return args;
        }

        try {
            String sender = IntentUtils.getStringExtra(intent,
                    "AddEventSender");
            // The sender decides the report: widget provider reports code 3; a shortcut or widget
            // launch reports code 4 and sets the long-press flag; anything else reports code 6
            // with the founder package or referrer, but only when one is found.
            if ("FromCalendarAppWidgetProvider".equals(sender)) {
                CalendarReporter.reportEnterNewEvent(3,
                        "FromCalendarAppWidgetProvider");
            } else if (TextUtils.equals("android.intent.action.SHORTCUT_EDIT", intent.getAction())
                    || IntentUtils.getBooleanExtra(intent,
                    "com.android.calendar.widget", false)) {
                CalendarReporter.reportEnterNewEvent(4,
                        "FromDeskLongPress");
                args.putBoolean("is_from_launcher_long_press", true);
            } else {
                String packageName = IntentUtils.getStringExtra(intent,
                        "founder_packagename");
                if (TextUtils.isEmpty(packageName)) {
                    packageName = CalendarHelper2.getReferrerByReflection(this);
                }

                if (!TextUtils.isEmpty(packageName)) {
                    CalendarReporter.reportEnterNewEvent(6, packageName);
                }
                // Stored even when no package was found, in which case the value is empty or null.
                args.putString("founder_package_name", packageName);
            }
            args.putString("key_new_event_sender", sender);

            boolean editMode = IntentUtils.getBooleanExtra(intent,
                    "editMode", false);
            args.putBoolean("editMode", editMode);

            reportWidgetClickAddEvent(intent);

            boolean isEditFromMonthView = IntentUtils.getBooleanExtra(intent,
                    "editFromMonthView", false);
            args.putBoolean("editFromMonthView", isEditFromMonthView);
        } catch (RuntimeException e) {
            CalendarLog.logErrorDetailWithException("EditEventActivity", "intent get extra has some exception", e);
        }
        return args;
    }

    private void reportWidgetClickAddEvent(Intent intent) {
        if (IntentUtils.getBooleanExtra(intent,
                "widget_view_event", false)) {
            // Reports only when the "widget_view_event" extra is true.
            CalendarReporter.reportEvent251();
        }
    }

    private long getCalendarEventId(Intent intent, Bundle savedInstanceState) {
        // Returns -1 when the intent is null, and in that case leaves the static taskMode
        // unchanged.
        final long eventId;
        if (intent != null) {
            final Uri data = intent.getData();
            IntentUtils.getBooleanExtra(intent, "calendarMode", false);
            taskMode = IntentUtils.getBooleanExtra(intent, "TaskMode", false);
            eventId = getEventIdFromUriOrBundle(data, savedInstanceState);
        } else {
            eventId = -1L;
        }
        return eventId;
    }

    private long getEventIdFromUriOrBundle(Uri uri, Bundle savedInstanceState) {
        final long eventId;
        // A URI wins over saved state; saved state is used only when it holds "key_event_id", and
        // otherwise the result is -1.
        if (uri != null) {
            eventId = getEventIdFromUri(uri);
        } else if (savedInstanceState != null && savedInstanceState.containsKey("key_event_id")) {
            eventId = CommonUtils.getLong(-1L, savedInstanceState, "key_event_id");
        } else {
            CalendarLog.logInfoDetail("EditEventActivity", "onCreate : no such case!");
            eventId = -1;
        }
        return eventId;
    }

    private long getEventIdFromUri(Uri uri) {
        long eventId = -1;
        try {
            // For example, a URI ending in "/events/42" gives 42; a non-numeric or missing last
            // segment throws NumberFormatException, leaving -1 and the flag false.
            eventId = Long.parseLong(uri.getLastPathSegment());
            eventIdFromUri = true;
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail("EditEventActivity", "parse eventId error!");
        }
        return eventId;
    }

    public final long getBeginTime() {
        return beginTime;
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Announces the edit title only when the id came from the URI, and the create title
        // otherwise.
        event.getText().add(eventIdFromUri ? editTitle : createTitle);
        return super.dispatchPopulateAccessibilityEvent(event);
    }

    // Passes the touch position on to the edit fragment
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (mEditFragment != null) {
            // The raw coordinates are passed on before normal dispatch, so the fragment sees each
            // touch, including those a child view consumes.
            mEditFragment.dispatchTouchPosition(ev.getX(), ev.getY());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void finish() {
        // insetsEnabled is recomputed from the float state and keyboard visibility before
        // finishing; onBackPressed does the same before running the default behavior.
        insetsEnabled = FloatWindowUtil.checkFloatState(isFloatView(), imeShown);
        super.finish();
    }

    @Override
    public final void observerIme(int keyboardHeight) {
        super.observerIme(keyboardHeight);
        EditableWebView contentContainer = findViewById(R.id.description_content);
        HwScrollView scrollView = findViewById(R.id.scroll_view);
        View descriptionView = findViewById(R.id.description_row);
        // Only when the description editor has focus does the scroll view move so the top of the
        // description row's parent sits at the top of the view.
        if (contentContainer != null && scrollView != null && descriptionView != null &&
                descriptionView.getParent() != null && contentContainer.hasFocus()) {
            scrollView.scrollTo(0, ((View) descriptionView.getParent()).getTop());
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On an external display in pad PC mode, PC mode is recomputed when returning from another
        // activity.
        if (DeviceUtils.isPadPcMode() && DeviceUtils.isExternalDisplay(this)) {
            DeviceUtils.setPcMode(CalendarUtils.isLandCapable(this));
        }
        // The fragment and the attachment helper both receive every result.
        if (mEditFragment != null) {
            mEditFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (attachmentHelper != null) {
            attachmentHelper.addAttachmentResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public final void onBackPressed() {
        // The fragment gets the back press first; the default behavior runs only when it returns
        // false or there is no fragment.
        if (mEditFragment == null) {
            insetsEnabled = FloatWindowUtil.checkFloatState(isFloatView(), imeShown);
            super.onBackPressed();
        } else if (!mEditFragment.handleBackPressed()) {
            insetsEnabled = FloatWindowUtil.checkFloatState(isFloatView(), imeShown);
            super.onBackPressed();
        }
    }

    /**
     * Forwards toolbar icon clicks to the edit fragment.
     */
    private final View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The start and end toolbar icons share this listener, and each passes its view id to
            // selectPage.
            mEditFragment.selectPage(v.getId());
        }
    };


    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (DeviceUtils.isPadPcMode() && DeviceUtils.isExternalDisplay(this)) {
            DeviceUtils.setPcMode(CalendarUtils.isLandCapable(this));
        }
        View toolbarView = getWindow().findViewById(R.id.hntoolbar);
        if (getWindow() != null && toolbarView != null) {
            // Toolbar padding is cleared on an external display, in PC display mode or on an
            // expanded fold; otherwise the fullscreen flags are reapplied using the same landscape
            // test as onCreate.
            if (DeviceUtils.isExternalDisplay(this)) {
                toolbarView.setPadding(0, 0, 0, 0);
            } else if (getWindowManager() != null && getWindowManager().getDefaultDisplay() != null) {
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                if (DeviceUtils.isPcDisplayMode() || ValmeBexUtil.isFoldExpanded()) {
                    toolbarView.setPadding(0, 0, 0, 0);
                } else {
                    boolean landscapeMode = rotation != Surface.ROTATION_0 &&
                            (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                    CalendarHelper2.applyFullscreenFlags(landscapeMode, getWindow(), toolbarView, getApplicationContext());
                }
            }
        }
        if (ValmeBexUtil.isFoldable() && ValmeBexUtil.isFoldExpanded()) {
            // An expanded foldable never keeps the fullscreen flag, even if it was just applied
            // above.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Applies the same tab visibility rule as onCreate and attaches the select listener again
        // each time the tabs are shown.
        if (!DeviceUtils.isPcDisplayMode() && !ValmeBexUtil.isFoldExpanded()
                && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (subTab != null) {
                subTab.setVisibility(View.GONE);
            }
        } else {
            if (!taskMode && (eventInfo == null || eventInfo.getId() == -1L)) {
                if (subTab != null) {
                    subTab.setVisibility(View.VISIBLE);
                    subTab.setOnSubTabSelectListener(new EditEventSubTab.OnSubTabSelectListener() {
                        @Override
                        public void onSubTabSelected(int position) {
                            fragmentState = mEditFragment.getTitle();
                            setupFragment(position);
                            mEditFragment.title = fragmentState;
                        }
                    });
                }
            } else {
                if (subTab != null) {
                    subTab.setVisibility(View.GONE);
                }
            }
        }
        // Repeats onCreate's split: notch padding for a full-screen window, 8dp toolbar top
        // padding for a float window.
        if (!isFloatView()) {
            NotchUtils.applyNotchPadding(this, toolbarContainer);
        } else {
            int dimenValue = (int) getResources().getDimension(R.dimen.dimen_8dp);
            toolbar.setPadding(toolbar.getPaddingLeft(), dimenValue, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // With keyboard support, every key except back and escape goes to the fragment, 1 for key
        // down and 2 for key up in onKeyUp, and the fragment's return value is the result.
        if (HnUtils.isSupportKeyBoard(this) && keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE) {
            return mEditFragment.handleKeyEvent(1, keyCode);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!HnUtils.isSupportKeyBoard(this)) {
            return super.onKeyUp(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        } else {
            return mEditFragment.handleKeyEvent(2, keyCode);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes to the calendar home screen rather than only finishing this activity.
                CalendarUtils.returnToCalendarHome(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mEditFragment != null) {
            mEditFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected final void onRestart() {
        super.onRestart();
        if (mEditFragment != null) {
            // When the activity comes back from the stopped state, the fragment's items are reset.
            mEditFragment.resetItems();
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Clears the shared singleton cache, which outlives this activity.
        BitmapCache.getInstance().clearBitmapList();
    }

    @Override
    public void onFragmentViewReady(View fragmentView) {
        if (mBottomSheet != null) {
            HwScrollView scrollView = fragmentView.findViewById(R.id.scroll_view);
            if (scrollView != null) {
                // The bottom sheet learns by id which view scrolls inside the fragment's form.
                mBottomSheet.setScrollableViewId(scrollView.getId());
            } else {
                CalendarLog.logErrorDetail("EditEventActivity", "ScrollView with id R.id.scroll_view not found in fragment view.");
            }
        }
    }

    public static void switchTemplate(final EditEventActivity activity,
            final int defaultPosition) {
        // Does the same as the tab listener: saves the title, rebuilds the fragment for the given
        // position, and copies the title back.
        activity.fragmentState = activity.mEditFragment.getTitle();
        activity.setupFragment(defaultPosition);
        activity.mEditFragment.title = activity.fragmentState;
    }

    @Override
    public void startFullScreenAnime(View view) {
        CalendarLog.logInfoDetail("EditEventActivity", "startFullScreenAnime");
        // If the keyboard is visible when the full-screen animation starts, the fragment is told
        // to show reminders; the animation itself always runs.
        if (CommonUtils.isKeyboardVisible(this)) {
            // Judge whether Fragment is EditEventFragment or not
            if (this.mEditFragment instanceof EditEventFragment) {
                mEditFragment.setShowReminders(true);
            } else {
                CalendarLog.logWarn("EditEventActivity", "mEditFragment is not an instance of EditEventFragment");
            }
        }
        super.startFullScreenAnime(view);
    }

    /**
     * True when the editor is shown in the bottom sheet of the floating window.
     */
    public final boolean isBottomSheetMode() {
        return mBottomSheet != null;
    }

    /**
     * The floating bottom sheet keeps clear of the keyboard itself, so the fragment adds no
     * keyboard padding there.
     */
    public final boolean shouldSkipKeyboardPadding() {
        return isFloatView();
    }

    @Override
    public final boolean getIsBirthday() {
        return isBirthday();
    }

    public final boolean isBirthday() {
        return birthdayMode;
    }

    @Override
    public final void onKeyBoardChange(boolean isShow, int keyboardHeight) {
    }

    /**
     * These static accessors let helper listeners in the package reach private state; getFragment
     * may return null before the first setupFragment.
     */
    static EditEventBaseFragment getFragment(EditEventActivity editEventActivity) {
        return editEventActivity.mEditFragment;
    }

    static HwBottomSheet getBottomSheet(EditEventActivity editEventActivity) {
        return editEventActivity.mBottomSheet;
    }

    static String getFragmentState(EditEventActivity editEventActivity) {
        return editEventActivity.fragmentState;
    }

    static boolean isEventIdFromUri(EditEventActivity editEventActivity) {
        return editEventActivity.eventIdFromUri;
    }

    static ImageView getAccessibilityIcon(EditEventActivity editEventActivity) {
        return editEventActivity.accessibilityIcon;
    }

    static void setFragmentState(EditEventActivity editEventActivity, String fragmentState) {
        editEventActivity.fragmentState = fragmentState;
    }

    static void setupFragmentFromTab(EditEventActivity editEventActivity, int position) {
        editEventActivity.setupFragment(position);
    }

    /** Whether the editor shares the screen with another window (split screen or freeform). */
    public boolean isSplitScreen() {
        return isInMultiWindowMode();
    }
}

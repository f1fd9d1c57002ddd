/*
 * Drives the desktop countdown card section of the event editor: a switch row when the host is
 * valid, otherwise an add-card container whose button comes from CountdownHelper. Both paths open
 * CountdownHelper's card style sheet with request code 1100 or 1104. Results return through
 * onActivityResult: 1100 applies the chosen background, and 1104 adds a launcher widget and hands
 * a WidgetDataInserter to the thread pool to store its row. bindCursor with token 3 loads an
 * existing widget row into the model, and onHostResume refreshes the add button from stored rows.
 * initView must run first, because it finds every view and creates mCountdownHelper, and it needs
 * presenter already set.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.event.AccountCardUpdateRunnable;
import com.android.calendar.event.CountdownHelper;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.countdown.BackgroundData;
import com.hihonor.calendar.countdown.CountDownConstant;
import com.hihonor.calendar.countdown.CountdownUtils;
import com.hihonor.calendar.editevent.EventEditHost;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.widget.ImportantWidgetUtils;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class CountdownEditEventItem extends EditEventItem {
    /**
     * Stays -1 until bindCursor reads a widget row; the value is then also stored on the model
     * through setLastWidgetId.
     */
    private int mWidgetId = -1;
    /**
     * Background last applied by setBackgroundData; it is passed to the style sheet as the current
     * choice, and an equal value passed again skips the image and model update.
     */
    private BackgroundData mBackgroundData;
    // 开关
    public HwSwitch mImportantSwitch;
    // 添加便签
    public HnListCardLayout mImportantEditContainer;
    private HwButton mAddImportantCardButton;
    // 背景风格
    private HnListCardLayout mBgStyleLayout;
    private HwImageView mBgStyleImage;
    /**
     * Created in initView, and again in the switch handler if null; the background row's click
     * does nothing while it is null.
     */
    private CountdownHelper mCountdownHelper;
    private HwTextView mCardText;
    private HwTextView mCardText1;
    /**
     * Built from the widget row in bindCursor and put straight on the model; it does not touch
     * mBackgroundData or the preview image.
     */
    private BackgroundData mPendingBackgroundData;

    /******************************* begin on create *************************************************/

    public CountdownEditEventItem(Context context) {
        this(context, null);
    }

    public CountdownEditEventItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every instance gets category 6 and itemId 11.
     */
    public CountdownEditEventItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        category = 6;
        itemId = 11;
    }

    /****************************** begin override *************************************************/

    @Override
    public void onItemCreated() {
    }

    @Override
    public void initView() {
        // Inflates into this view before any findViewById; presenter must already be set, since
        // this method calls getActivity, isValid and getOriginalModel on it.
        LayoutInflater.from(mContext).inflate(R.layout.edit_event_item_countdown, this, true);
        itemView = findViewById(R.id.important_card_container);
        mImportantSwitch = findViewById(R.id.is_important_card);
        mCardText = findViewById(R.id.card_text);
        mCardText1 = findViewById(R.id.card_text_1);
        itemName = mContext.getString(R.string.desktop_card);
        itemDrawable = mContext.getDrawable(R.drawable.ic_calendar_desktop_card);
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCountdownHelper == null) {
                    mCountdownHelper = new CountdownHelper(presenter.getActivity());
                }
                // 修改保存状态
                if (itemStatus == 2) {
                    // With itemStatus 2 the switch is forced on, so the handler always takes the
                    // checked branch below and opens the style sheet.
                    mImportantSwitch.setChecked(true);
                }
                boolean isOpen = mImportantSwitch.isChecked();
                // The model's add-card flag follows the switch state as read after that forcing.
                presenter.getOriginalModel().setAddCard(isOpen);

                if (null != mImportantSwitch && mImportantSwitch.isChecked()) {
                    // Checked: reopens the style sheet using the host's current start and end
                    // times.
                    updateCountdownEvent();
                } else {
                    // Unchecked: hides the background row; with itemStatus 1 the model's
                    // background is also cleared, so no style remains on the model.
                    mBgStyleLayout.setVisibility(GONE);
                    if (itemStatus == 1) {
                        updateVisibility();
                        presenter.getOriginalModel().setBackgroundData(null);
                    } else if (itemStatus == 4) {
                        int type = mImportantSwitch.isChecked() ? 1 : 0;
                        HnUtils.setCardType(itemView, type);
                    }
                }
                // Code 256 goes to the host after every click, whichever branch ran.
                presenter.onActivityResultData(256, null);
            }
        };
        mImportantSwitch.setOnClickListener(itemClickListener);

        // 创建便签
        mImportantEditContainer = findViewById(R.id.important_edit_container);
        mAddImportantCardButton = findViewById(R.id.add_important_card_edit);

        mBgStyleLayout = findViewById(R.id.countdown_bg_style);
        // Clicks on the background row reopen the style sheet, but only once mCountdownHelper
        // exists.
        mBgStyleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCountdownHelper == null) {
                    return;
                }
                updateCountdownEvent();
            }
        });
        mBgStyleImage = findViewById(R.id.countdown_bg_image);

        // The label choice reads the model's recurrence rule, so the model must be present on the
        // presenter here.
        updateCardLabel();

        if (!CalendarHelper2.isInChina()) {
            itemView.setVisibility(GONE);
            mImportantEditContainer.setVisibility(GONE);
        }
        // This check runs after the region check and sets itemView's visibility again. A valid
        // host shows the switch row; otherwise the add-card container is shown instead.
        if (!presenter.isValid()) {
            itemView.setVisibility(GONE);
            mImportantEditContainer.setVisibility(VISIBLE);
        } else {
            itemView.setVisibility(VISIBLE);
            mImportantEditContainer.setVisibility(GONE);
        }

        // A new helper replaces any earlier one; its add-card button callback leads to
        // onAddCardClick below.
        mCountdownHelper = new CountdownHelper(presenter.getActivity());
        mCountdownHelper.setOnAddCardBtnClickListener(new CountdownHelper.OnAddCardBtnClickListener() {
            @Override
            public void onAddCardBtnClick() {
                onAddCardClick();
            }

            public void onAddCardClick() {
                // Report type from presenterMode: 1 gives 3, 2 gives 4, any other mode gives 1.
                int operateType = presenterMode == 1 ? 3
                        : presenterMode == 2 ? 4 : 1;
                CalendarReporter.reportImportantCardOperate(operateType, 1);
                if (mCountdownHelper != null) {
                    CalendarEventModel model = presenter.getOriginalModel();
                    mCountdownHelper.mEventModel = model;
                    // For all-day events one day (86400000 ms) is taken off mEnd; an event stored
                    // from one midnight to the next reaches the sheet with equal start and end.
                    if (model.mAllDay) {
                        mCountdownHelper.showCardStyleEditSheet(presenter.getFragment(),
                                model.mTitle, model.mStart, model.mEnd - 86400000L,
                                mBackgroundData, 1104, -1);
                    } else {
                        mCountdownHelper.showCardStyleEditSheet(presenter.getFragment(),
                                model.mTitle, model.mStart, model.mEnd, mBackgroundData, 1104, -1);
                    }
                }
                // The add-card flag follows whether the add button is still enabled after the
                // sheet call.
                presenter.getOriginalModel().setAddCard(mAddImportantCardButton.isEnabled());
                presenter.onActivityResultData(256, null);
            }
        });
    }

    @Override
    public int getSupportEvent() {
        // Only event type 512 is subscribed; onEventChanged answers it by refreshing the card
        // label.
        return 512;
    }

    @Override
    public void onEventChanged(int type) {
        switch (type) {
            case 512:
                updateCardLabel();
                break;
            default:
                break;
        }
    }

    @Override
    public void bindCursor(Cursor cursor, int token) {
        // Only token 3 is handled, and only the first row of its cursor is read.
        switch (token) {
            case 3:
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    // Get the field values
                    mWidgetId = cursor.getInt(cursor.getColumnIndex("widget_id"));
                    int styleColor = cursor.getInt(cursor.getColumnIndex("style_color"));
                    String styleImage = cursor.getString(cursor.getColumnIndex("style_image"));
                    int layoutStyle = cursor.getInt(cursor.getColumnIndex("style_layout"));
                    int textColorId = cursor.getInt(cursor.getColumnIndex("widget_data2"));
                    int showAge = 0;
                    // Where the show_age column is absent, showAge stays 0 and the age flag ends
                    // up false.
                    if (cursor.getColumnIndex("show_age") != -1) {
                        showAge = cursor.getInt(cursor.getColumnIndex("show_age"));
                    }
                    // A row with no image gets the first preset image and color 0, so the card
                    // always has a drawable background.
                    if (styleImage == null) {
                        //初始化数据库时，数据库中没有背景图，设置为默认背景图，清除颜色信息
                        styleImage = CountDownConstant.BACKGROUND_PRESET_IMAGE_LIST.get(0);
                        styleColor = 0;
                    }
                    // The text color index comes from column widget_data2, and the age flag is
                    // true only when show_age is exactly 1.
                    mPendingBackgroundData = new BackgroundData(styleColor, styleImage, layoutStyle);
                    mPendingBackgroundData.setTextColorIndex(textColorId);
                    mPendingBackgroundData.setIsShowAge(showAge == 1);
                    {
                        // 设置Card显示状态
                        CalendarEventModel model = presenter.getOriginalModel();
                        model.setBackgroundData(mPendingBackgroundData);
                        model.setLastWidgetId(mWidgetId);
                        CountdownHelper helper = mCountdownHelper;
                        Activity activity = presenter.getActivity();
                        HwButton button = mAddImportantCardButton;
                        // The button update is posted to the main thread and skipped without an
                        // activity or button; true marks the card as already added.
                        if (activity != null && button != null) {
                            BackgroundTaskUtils.postMain(new AccountCardUpdateRunnable(helper, true, button));
                        }
                        if (getItemStatus() != 1) {
                            updateVisibility();
                        }
                        // 设置触发点已开启
                        presenter.getOriginalModel().setAddCard(true);
                    }
                } else {
                    // 设置Card显示状态
                    CountdownHelper helper = mCountdownHelper;
                    // With no row, the helper hears that no card exists and the model's add-card
                    // flag is cleared below.
                    Activity activity = presenter.getActivity();
                    HwButton button = mAddImportantCardButton;
                    if (activity != null && button != null) {
                        BackgroundTaskUtils.postMain(new AccountCardUpdateRunnable(helper, false, button));
                    }
                    // 设置触发点已关闭
                    presenter.getOriginalModel().setAddCard(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int type, int resultCode, Intent data) {
        // Results without an Intent are ignored; event_is_auto defaults to false when the extra is
        // absent.
        if (data == null) {
            return;
        }
        boolean isAutoAdd = IntentUtils.getBooleanExtra(data, "event_is_auto", false);
        // Code 1100 is the code updateCountdownEvent uses while the host is valid, and its Intent
        // carries the chosen background.
        if (type == 1100) {
            BackgroundData bgData = (BackgroundData) data.getSerializableExtra(
                    "event_background");
            if (itemStatus == 2) {
                // For itemStatus 2 an automatic add turns the card off and clears the flag instead
                // of applying the background.
                if (isAutoAdd) {
                    mImportantSwitch.setChecked(false);
                    presenter.getOriginalModel().setAddCard(false);
                } else {
                    updateVisibility();
                    if (bgData != null) {
                        setBackgroundData(bgData);
                    }
                }
            } else {
                if (bgData != null) {
                    setBackgroundData(bgData);
                }
            }
            // Every 1100 result gives the item row the top-card background drawable, whatever
            // branch ran above.
            itemView.setBackground(getContext().getDrawable(R.drawable.calendar_card_layout_top_background));
        } else if (type == 1104) {
            // Runs on the main thread, so presenter is checked again: it may be null by the time
            // the task runs.
            BackgroundTaskUtils.postMain(() -> {
                if (presenter == null) {
                    return;
                }
                if (itemStatus == 2) {
                    if (isAutoAdd) {
                        mImportantSwitch.setChecked(false);
                        presenter.getOriginalModel().setAddCard(false);
                    } else {
                        updateVisibility();
                    }
                }
                // Switches the section to the add-card container, hiding the switch row.
                itemView.setVisibility(GONE);
                mImportantEditContainer.setVisibility(VISIBLE);

                // 新建便签
                ImportantWidgetUtils widgetUtils = ImportantWidgetUtils.getInstance();
                int widgetId = widgetUtils.addWidgetToLauncher(presenter.getActivity());
                boolean hasPermission = CalendarHelper2.hasPermission(presenter.getActivity(),
                        Manifest.permission.READ_CALENDAR);
                // addWidgetToLauncher has already run; without READ_CALENDAR the task returns
                // here, so no row is written and the add button is left as it was.
                if (!hasPermission) {
                    CalendarLog.logError("CountdownEditEventItem", "has no read calendar permission");
                    return;
                }
                // The row insert runs on the thread pool with the result Intent; the button is
                // disabled straight away, without waiting for the insert.
                ThreadPoolManager.getInstance().execute(new WidgetDataInserter(
                        CountdownEditEventItem.this, widgetId, data));
                if (mAddImportantCardButton != null) {
                    mAddImportantCardButton.setEnabled(false);
                    mAddImportantCardButton.setText(R.string.account_added);
                }
            });
        }
    }

    @Override
    public void onVisibilityChanged(int preStatus) {
    }

    @Override
    public void setModel(CalendarEventModel model) {

    }

    @Override
    public void onHostResume() {
        // Each resume re-queries widget rows whose event_id matches this event's id, keeping the
        // add button in step with stored data.
        if (mCountdownHelper != null) {
            mCountdownHelper.updateAddCardBtn(presenter.getActivity(), mAddImportantCardButton,
                    "event_id=?",
                    new String[]{String.valueOf(presenter.getOriginalModel().mId)});
        }
    }

    /**************************************** begin public methods *****************************************/

    public void setBackgroundData(BackgroundData backgroundData) {
        // Needs RelativeLayout params. A copy of the item view's params is given to the container
        // with a bottom margin of 0.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // The item's params must be RelativeLayout.LayoutParams; otherwise nothing is applied, not
        // even the container or row visibility.
        if (!(params instanceof RelativeLayout.LayoutParams)) {
            CalendarLog.logErrorDetail("CountdownEditEventItem", "params not instanceof LinearLayout.LayoutParams");
            return;
        }
        RelativeLayout.LayoutParams newParams =
                new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) params);
        newParams.setMargins(newParams.leftMargin, newParams.topMargin, newParams.rightMargin, 0);
        mImportantEditContainer.setLayoutParams(newParams);
        // The container params and row visibility are set before the equality check, so they
        // change even for a repeated value.
        mBgStyleLayout.setVisibility(View.VISIBLE);
        // backgroundData must be non-null because equals is called on it.
        if (backgroundData.equals(mBackgroundData)) return;
        mBackgroundData = backgroundData;
        CalendarLog.logInfoDetail("CountdownEditEventItem", "setBackgroundData color: "
                + mBackgroundData.getColorIndex() + " image: " + mBackgroundData.getImage());
        CountdownUtils.setDrawableByBgData(mContext, mBackgroundData, mBgStyleImage, -1);
        presenter.getOriginalModel().setBackgroundData(mBackgroundData);
    }

    /**************************************** begin private methods *****************************************/

    private void updateCountdownEvent() {
        // Needs mCountdownHelper to exist, since it is used without a check further down.
        EventEditHost host = presenter;
        if (null == host) {
            return;
        }
        CalendarEventModel model = host.getOriginalModel();
        String timezone = model.mTimezone;

        CalendarTime startTime = new CalendarTime(host.getStartTime());
        CalendarTime endTime = new CalendarTime(host.getEndTime());

        long startLong = 0, endLong = 0;
        // All-day times are moved to midnight in UTC before conversion to milliseconds.
        if (model.mAllDay) {
            // clear the time of an all-day event
            timezone = CalendarTime.TIMEZONE_UTC;
            startTime.setHour(0);
            startTime.setMinute(0);
            startTime.setSecond(0);
            startTime.setTimezone(timezone);

            endTime.setHour(0);
            endTime.setMinute(0);
            endTime.setSecond(0);
        }
        startTime.setTimezone(timezone);
        endTime.setTimezone(timezone);
        startLong = startTime.toMillis();
        if (model.mAllDay) {
            // Example: start and end both on Jan 1 give endLong Jan 2 00:00, and the subtraction
            // below brings it back to Jan 1; an end already before the start ends up equal to the
            // start.
            endLong = endTime.normalizeMillis() + 86400000L;
            if (endLong < startLong) {
                endLong = startLong + 86400000L;
            }
        } else {
            endLong = endTime.toMillis();
        }
        presenter.setAllDay(true);
        String title = model.mTitle;

        // This code goes to the sheet and matches the two cases handled in onActivityResult.
        int requestCode = presenter.isValid() ? 1100 : 1104;
        if (model.mAllDay) {
            endLong = endLong - 86400000L;
        }
        mCountdownHelper.mEventModel = model;
        mCountdownHelper.showCardStyleEditSheet(title, startLong, endLong,
                mBackgroundData, requestCode, -1);
    }

    private void updateCardLabel() {
        // No recurrence rule gives the countdown/countup label and a recurring event gives the
        // important-card label; both text views always show the same string.
        if (presenter.getOriginalModel().mRrule == null) {
            mCardText.setText(R.string.add_countdown_countup_card_label);
            mCardText1.setText(R.string.add_countdown_countup_card_label);
        } else {
            mCardText.setText(R.string.add_important_card_label);
            mCardText1.setText(R.string.add_important_card_label);
        }
    }
}

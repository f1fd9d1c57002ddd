/*
 * Edits the background of a countdown card and keeps a live preview in step with each choice. The
 * constructor inflates the layout, and initView finds the preview views and hooks up five
 * selectors: style, image, colour, alignment and text colour. Each selector's listener writes into
 * the shared mBackgroundData and redraws the preview. setPreviewData fills the preview with the
 * title, date and day count from getDayCount, then loads the given data into the selectors.
 * getBackgroundData returns the result. The style index picks the preview: 0 and 1 use the classic
 * view, any other style shows the new-style container, and styles from 11 up also get a card
 * inflated into it. mBackgroundData stays null until setPreviewData runs or a style is picked, and
 * the image, colour, alignment, text-colour and gallery paths read it without a null check.
 */
package com.hihonor.calendar.countdown;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.graphics.drawable.a_2;
import androidx.appcompat.widget.b_2;
import androidx.appcompat.widget.c_2;
import androidx.constraintlayout.motion.widget.h_2;

import com.android.calendar.EventRecurrenceFormatter;
import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HnUtils;
import com.android.calendarcommon2.RecurrenceSet;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import java.util.HashMap;
import java.util.Map;

/**
 * 重要事件背景编辑类
 */
public class BackgroundSelectView extends LinearLayout {
    private static final String TAG = "BackgroundSelectView";

    /**
     * Context used to inflate layouts and to read strings, colours and dimensions.
     */
    private Context mContext;

    // 背景图片
    private BackgroundImageView mImageSelectLayout;

    // 对齐方式
    private BackgroundAlignView mAlignSelectLayout;

    // 纯色背景
    private BackgroundColorView mColorSelectLayout;

    // 卡片样式
    private BackgroundStyleView mStyleSelectLayout;

    // 文字颜色
    private BackgroundTextColorView mTextColorLayout;

    // 预览为空
    private View mPreviewEmpty;

    // 预览
    private View mPreviewContent;
    /**
     * Holds at most one inflated new-style card at a time. The setPre*TextView methods look up
     * their views inside it, so they change nothing until changeLayout has added a card.
     */
    private ViewGroup mPreviewContentNew;

    private HwTextView mPreviewDayText;

    private HwTextView mEmptyTitle;
    private HwTextView mPreviewTitle;
    private LinearLayout mPreviewCounts;
    private HwTextView mPreviewTime;
    private HwImageView mPreviewImage;
    private HwImageView mAddEventBtnBg;
    private HwImageView mAddEventBtnIcon;
    private HwSwitch mPreviewDisplayAge;
    private HwTextView mPreviewAge;
    private RelativeLayout mBackgroundShowAge;

    // 对齐方式选择布局
    private View mAlignView;
    /**
     * Cache of inflated new-style cards keyed by style index. changeLayout replaces an entry when
     * the layout id for that style changes.
     */
    private Map<Integer, View> mNewStyleViews;

    /**
     * Stays -1 until setPreviewData stores the id. Only the no-argument onBackgroundDataChange
     * passes it on.
     */
    private int mWidgetId = -1; // 正在编辑的微件id

    // 当前使用的背景数据
    private BackgroundData mBackgroundData;

    /**
     * When set, setTextViewColor colours only the empty-state title, and setPreviewData skips
     * filling the preview text.
     */
    private boolean mIsEmptyCard;

    /**
     * True while the background is a gallery image. It decides whether the text-colour selector is
     * visible and which colour table setTextViewColor indexes.
     */
    private boolean mIsGallerySelect;

    /**
     * -1 means no age is known. The age switch listener and setShowAge only show an age when this
     * is not -1.
     */
    private int mBirthdayAge = -1;

    private boolean mIsBirthday = false;

    private boolean mIsNoDateEvent = false;

    private boolean mIsLunarType = false;

    /**
     * setPreviewData rebuilds this for today and future dates only. For past dates it keeps
     * whatever an earlier call left in it.
     */
    private StringBuilder mAgeText = new StringBuilder(); // 天数生日龄显示编辑用

    /**
     * Layout id of the card changeLayout added last. changeLayout compares it with the newly
     * computed id to decide whether to inflate again.
     */
    private int mLayoutId;
    /**
     * Signed day difference from the last setPreviewData call. setPreTitleTextView picks the
     * wording by its sign: zero, negative (past) or positive (future).
     */
    private int mDayCount;
    /**
     * Template index. It is 0 until the style selector reports a choice, so the first
     * updateDiffView uses the style-0 layout.
     */
    private int mStyleIndex;
    private int mImageIndex;
    /**
     * The last day count, title and date texts, kept so changeLayout can put them into a freshly
     * inflated card.
     */
    private String mDayCountString;
    private String mTitleString;
    private String mTimeString;

    public BackgroundSelectView(Context context) {
        this(context, null);
    }

    public BackgroundSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The layout must be inflated into this view before initView, because every findViewById there
     * looks among its children.
     */
    public BackgroundSelectView(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        inflate(context, R.layout.background_select_view, this);
        initView();
    }

    /**
     * Only styles 11 and up use an inflated card. For style 5, for example, this returns at once.
     * For style 11 with image 2, it asks CountdownCardUtils for the layout id of (11, 2) and
     * inflates again only if no card is cached for 11 or the cached card came from a different id.
     * The card's own count_down_bg view is hidden. removeAllViews runs before addView, which
     * detaches a cached card that is still a child here; adding a view that already has a parent
     * would throw.
     */
    private void changeLayout(int image) {
        if (mStyleIndex < 11) {
            return;
        }
        View view = mNewStyleViews.get(mStyleIndex);
        int layoutId = CountdownCardUtils.getLayoutId(mStyleIndex, image, 0, false);
        if (view == null || mLayoutId != layoutId) {
            view = LayoutInflater.from(mContext).inflate(layoutId, null);
            view.findViewById(R.id.count_down_bg).setVisibility(GONE);
            mNewStyleViews.put(mStyleIndex, view);
        }
        mLayoutId = layoutId;
        if (mPreviewContentNew.getChildCount() != 0) {
            mPreviewContentNew.removeAllViews();
        }
        mPreviewContentNew.addView(view);
        setPreTitleTextView(mTitleString);
        setPreTimeTextView(mTimeString);
        setPreDayCountTextView(mDayCountString);
    }

    /**
     * Returns days from today to the start, with negative meaning past and 0 when the event covers
     * today. The result comes from the start and today alone when both are the same day. startCal
     * and endCal may be moved forward in place, and the caller sees that change.
     */
    private int getDayCount(
            CalendarTime startCal, CalendarTime endCal, CalendarTime today, BackgroundData backgroundData) {
        int daySpan = (int) ImportantEventWidgetProvider
                .getTimeDistance(startCal.getMillis(), endCal.getMillis());
        // 计算当前距几天
        int dayDiff = 0;
        if (startCal.isBefore(today)) {
            dayDiff = (int) ImportantEventWidgetProvider
                    .getTimeDistance(today.getMillis(), startCal.getMillis());
            // The start is past but the span still reaches today. For example, dayDiff -2 with
            // daySpan 3 gives 1, which is at least 0, so the result is 0.
            if ((dayDiff < 0) && ((dayDiff + daySpan) >= 0)) {
                dayDiff = 0;
            }
        } else if (startCal.isAfter(today)) {
            dayDiff = (int) ImportantEventWidgetProvider
                    .getTimeDistance(today.getMillis(), startCal.getMillis());
        }

        // A past recurring event moves to its next occurrence. Calendar type 1 asks the lunar rule
        // for the next date after today's midnight; any other type asks the solar rule.
        if ((dayDiff < 0) && (backgroundData.rRule != null)) {
            long nextDue;
            if (backgroundData.eventCalendar == 1) {
                RecurrenceSet recurrenceSet = new RecurrenceSet(backgroundData.rRule, null, null, null);
                nextDue = EventRecurrenceFormatter.getNextLunarDueTime(startCal.getMillis(),
                        ImportantEventWidgetProvider.getTodayZero(), recurrenceSet);
            } else {
                nextDue = EventRecurrenceFormatter.getNextSolarDueTime(
                        backgroundData.rRule, "", "", "", startCal.getMillis());
            }
            startCal.set(nextDue);
            startCal.normalize();
            // The end keeps the original length. With daySpan 2, the end becomes nextDue plus
            // 172800000 ms.
            endCal.set(nextDue + daySpan * 86400000L);
            dayDiff = (int) ImportantEventWidgetProvider
                    .getTimeDistance(today.getMillis(), startCal.getMillis());
            if ((dayDiff < 0) && ((dayDiff + daySpan) >= 0)) {
                dayDiff = 0;
            }
        }
        return dayDiff;
    }

    /**
     * Wrapper objects are built around the alignment and text-colour sub-layouts instead of being
     * found by id. The final updateDiffView sets visibility for the starting style 0 before any
     * data arrives.
     */
    private void initView() {
        mNewStyleViews = new HashMap<>();
        mPreviewImage = findViewById(R.id.preview_image);
        mPreviewEmpty = findViewById(R.id.select_preview_empty);
        mPreviewContent = findViewById(R.id.select_preview_content);
        mPreviewContentNew = findViewById(R.id.select_preview_content_new);
        mEmptyTitle = findViewById(R.id.empty_title);
        mPreviewCounts = findViewById(R.id.count_time_view);
        mPreviewTitle = findViewById(R.id.preview_title);
        mBackgroundShowAge = findViewById(R.id.background_show_age_layout);
        mPreviewAge = findViewById(R.id.preview_age);
        mPreviewDisplayAge = findViewById(R.id.is_show_age);
        mPreviewDayText = mPreviewCounts.findViewById(R.id.event_day_text);
        mPreviewTime = findViewById(R.id.preview_time);
        mImageSelectLayout = findViewById(R.id.image_select_layout);
        mStyleSelectLayout = findViewById(R.id.image_style_layout);
        mColorSelectLayout = findViewById(R.id.color_select_layout);
        mAlignView = findViewById(R.id.align_select_layout);
        mAlignSelectLayout = new BackgroundAlignView(mContext, mAlignView);
        // mBackgroundData may still be null when the first style is picked, so it starts as a copy
        // of the selector's data. The template, image and colour are then copied into it each
        // time.
        mStyleSelectLayout.setOnImageSelectListener(new BackgroundStyleView.OnStyleSelectListener() {
            @Override
            public void onStyleSelect(String imageName, int styleIndex) {
                mStyleIndex = styleIndex;
                BackgroundData data = mStyleSelectLayout.getSelectData();
                mImageSelectLayout.setStyleIndex(styleIndex, data.imageIndex);
                mColorSelectLayout.setStyleIndex(styleIndex, data.getColorIndex());
                if (mBackgroundData == null) {
                    mBackgroundData = data.copy();
                }
                mBackgroundData.setTemplateIndex(styleIndex);
                mBackgroundData.imageIndex = data.imageIndex;
                mBackgroundData.setColorIndex(data.getColorIndex());
                updateDiffView();
                // Only style 1 writes an image name into mBackgroundData and draws from it.
                // Leaving gallery mode here also resets the text colour. Other styles draw
                // straight from the selector's data.
                if (styleIndex == 1) {
                    mImageSelectLayout.setSelectColor(data.getColorIndex());
                    mBackgroundData.setImage(imageName);
                    onBackgroundDataChange();
                    if (mIsGallerySelect) {
                        setGallerySelectState(false);
                        setTextViewColor(mBackgroundData.getColorIndex());
                    }
                } else {
                    onBackgroundDataChange(mStyleSelectLayout.getSelectData());
                }
            }
        });
        // An empty image name leaves the stored image unchanged, but the index is still recorded.
        // For style 11 the card is rebuilt because its layout id depends on the image index.
        mImageSelectLayout.setImageSelectedListener(new BackgroundImageView.OnImageSelectListener() {
            @Override
            public void onImageSelect(String image, int imageIndex) {
                if (!TextUtils.isEmpty(image)) {
                    mBackgroundData.setImage(image);
                    onBackgroundDataChange();
                }
                mBackgroundData.imageIndex = imageIndex;
                if (null != mStyleSelectLayout) {
                    mStyleSelectLayout.setSelectImage(imageIndex);
                    onBackgroundDataChange(mStyleSelectLayout.getSelectData());
                }
                mImageIndex = imageIndex;
                if (mStyleIndex == 11) {
                    changeLayout(imageIndex);
                }
            }
        });
        // Picking a colour ends gallery mode and puts back the first preset image name, so the
        // colour shows instead of the photo. Style 16 re-applies the day count, because
        // setPreDayCountTextView takes its text colour from the selected colour.
        mColorSelectLayout.setOnColorSelectListener(new BackgroundColorView.OnColorSelectListener() {
            @Override
            public void onColorSelect(int color) {
                mBackgroundData.setColorIndex(color);
                if (mIsGallerySelect) {
                    setGallerySelectState(false);
                    mBackgroundData.setImage("preset_background_1");
                    if (null != mImageSelectLayout) {
                        mImageSelectLayout.setSelectData(mBackgroundData);
                    }
                }
                onBackgroundDataChange();
                if (null != mImageSelectLayout) {
                    mImageSelectLayout.setSelectColor(color);
                }
                if (mBackgroundData != null && mBackgroundData.getImage() != null) {
                    setTextViewColor(color);
                }
                if (null != mStyleSelectLayout) {
                    mStyleSelectLayout.setSelectColor(color);
                    onBackgroundDataChange(mStyleSelectLayout.getSelectData());
                }
                if (mStyleIndex == 16) {
                    setPreDayCountTextView(mDayCountString);
                }
            }
        });
        mAddEventBtnBg = findViewById(R.id.add_event_fab);
        mAddEventBtnIcon = findViewById(R.id.add_event_fab_icon);
        mAlignSelectLayout
                .setOnAlignSelectListener(new BackgroundAlignView.OnAlignSelectListener() {
                    @Override
                    public void onAlignSelect(int alignType) {
                        c_2.g(
                                alignType, "onAlignSelect alignType: ", TAG);
                        // The choice is saved to the data first, then the preview gravity is
                        // updated. That update has no effect for styles 11 and up.
                        mBackgroundData.setAlignType(alignType);
                        setAlignType(alignType);
                    }
                });

        mTextColorLayout = new BackgroundTextColorView(mContext,
                findViewById(R.id.text_color_layout));
        // The text-colour index chosen here is used only as an index into the gallery text-colour
        // table in setTextViewColor.
        mTextColorLayout.setOnTextColorSelectListener(new
                                                              BackgroundTextColorView
                                                                      .OnTextColorSelectListener() {
                                                              @Override
                                                              public void onTextColorSelect(int colorIndex) {
                                                                  mBackgroundData.setTextColorIndex(colorIndex);
                                                                  setTextViewColor(colorIndex);
                                                              }
                                                          });
        updateDiffView();
    }

    /**
     * Draws the current mBackgroundData and passes the widget id on.
     */
    private void onBackgroundDataChange() {
        CountdownUtils.setDrawableByBgData(mContext, mBackgroundData, mPreviewImage, mWidgetId);
    }

    /**
     * Draws the given data, not the field of the same name, and does not pass a widget id.
     */
    private void onBackgroundDataChange(BackgroundData mBackgroundData) {
        CountdownUtils.setDrawableByBgData(mContext, mBackgroundData, mPreviewImage);
    }

    /***
     * 设置天数、标题位置
     */
    private void setAlignType(int alignType) {
        // Only classic styles below 11 use these gravity rules. 0 gives START, 1 gives
        // CENTER_HORIZONTAL, and any other value, such as 2, gives END.
        if (mStyleIndex >= 11) {
            return;
        }
        int position;
        if (alignType == 0) {
            position = Gravity.START;
        } else if (alignType == 1) {
            position = Gravity.CENTER_HORIZONTAL;
        } else {
            position = Gravity.END;
        }
        mEmptyTitle.setGravity(position);
        mPreviewDayText.setGravity(position);
        mPreviewTitle.setGravity(position);
        mPreviewAge.setGravity(position);
        mPreviewTime.setGravity(position);
    }

    /**
     * The text-colour selector is shown only in gallery mode. Leaving that mode resets the
     * text-colour index to 0 in the data and in the selector, so mBackgroundData must not be null
     * here.
     */
    private void setGallerySelectState(boolean select) {
        mIsGallerySelect = select;
        if (null != mTextColorLayout) {
            mTextColorLayout.setVisibility(select ? VISIBLE : GONE);
        }
        if (!select) {
            mBackgroundData.setTextColorIndex(0);
            if (null != mTextColorLayout) {
                mTextColorLayout.setSelectColor(0);
            }
        }
    }

    /**
     * An empty string keeps the previously cached count but treats the count as 0, which shows the
     * "today" view. Non-empty text must be a plain integer, or Integer.parseInt throws
     * NumberFormatException.
     */
    private void setPreDayCountTextView(String dayCount) {
        int count = 0;
        if (!TextUtils.isEmpty(dayCount)) {
            mDayCountString = dayCount;
            count = Integer.parseInt(dayCount);
        }

        TextView previewTitle = mPreviewContentNew.findViewById(R.id.event_day_text_newStyle);
        TextView viewToday = mPreviewContentNew.findViewById(R.id.event_day_text_newStyle_today);
        if (previewTitle == null || viewToday == null) {
            return;
        }
        if (count == 0) {
            previewTitle.setVisibility(GONE);
            viewToday.setVisibility(VISIBLE);
        } else {
            previewTitle.setVisibility(VISIBLE);
            viewToday.setVisibility(GONE);
            previewTitle.setText(dayCount);
        }
        // Style 16 takes the day-count colour from the style and the selected colour index, not
        // from setTextViewColor.
        if (mStyleIndex == 16) {
            if (null != mStyleSelectLayout) {
                int color = CountdownCardUtils
                        .getColorIdByStyleAndSelect(16,
                                mStyleSelectLayout.getSelectData().getColorIndex());
                viewToday.setTextColor(mContext.getColor(color));
                previewTitle.setTextColor(mContext.getColor(color));
            }
        }
    }

    /**
     * The time is cached even when the current card has no date view, so changeLayout can apply it
     * later. The birthday suffix is added only when the age switch is on, the event is a birthday
     * and it has a date.
     */
    private void setPreTimeTextView(String time) {
        TextView previewTitle = mPreviewContentNew.findViewById(R.id.event_date_newStyle);
        mTimeString = time;
        if (null != previewTitle) {
            String finallyTime = CountdownCardUtils.getSimpleDate(mTimeString, mStyleIndex, mImageIndex);
            if (null != mPreviewDisplayAge
                    && mPreviewDisplayAge.isChecked() && mIsBirthday && !mIsNoDateEvent) {
                String age = mContext.getString(R.string.countdown_Nth_birthday, mBirthdayAge);
                finallyTime = mContext.getString(R.string.count_down_event_hyphen, finallyTime, age);
            }
            previewTitle.setText(finallyTime);
        }
    }

    /**
     * The title is wrapped in the birthday format unless it already holds that format's fixed
     * text. The format is filled with an empty argument to get that text, so an already-wrapped
     * cached title is not wrapped twice. title must not be null.
     */
    private void setPreTitleTextView(String title) {
        String sampleTitle = title;
        if (mIsBirthday && !title.contains(mContext.getString(R.string.somebody_birthday, ""))) {
            sampleTitle = mContext.getString(R.string.somebody_birthday, sampleTitle);
        }
        TextView previewTitle = mPreviewContentNew.findViewById(R.id.event_title_newStyle);
        TextView viewZh = mPreviewContentNew.findViewById(R.id.event_title_newStyle_last);
        if (previewTitle == null || viewZh == null) {
            return;
        }

        // In a Chinese locale the past or future wording goes in a separate view next to the
        // title. Other locales format it into the title text itself.
        boolean showZhTitle = CalendarUtils.isChineseLocale(mContext);
        viewZh.setVisibility(GONE);
        if (mDayCount == 0) {
            previewTitle.setText(sampleTitle);
        } else if (mDayCount < 0) {
            if (showZhTitle) {
                viewZh.setVisibility(VISIBLE);
                viewZh.setText(mContext.getString(R.string.count_down_time_past, ""));
                previewTitle.setText(sampleTitle);
            } else {
                previewTitle.setText(mContext.getString(R.string.count_down_time_past, sampleTitle));
            }
        } else {
            if (showZhTitle) {
                viewZh.setVisibility(VISIBLE);
                viewZh.setText(mContext.getString(R.string.count_down_time_future, ""));
                previewTitle.setText(sampleTitle);
            } else {
                previewTitle.setText(mContext.getString(R.string.count_down_time_future, sampleTitle));
            }
        }

        if (!TextUtils.isEmpty(sampleTitle)) {
            mTitleString = sampleTitle;
        }
    }

    /**
     * The work is posted so that mPreviewCounts has its measured width by the time it runs. The
     * count is measured at 48dp and the remaining text at 12dp. For example, with a width of 300
     * px, a count of 200 px and other text of 120 px, the total is 320, which is over 300, so the
     * count span drops to 32dp.
     */
    private void setPreviewDayText(
            SpannableStringBuilder sb, final String dayCount, final String str) {
        mPreviewCounts.post(new Runnable() {
            @Override
            public void run() {
                if (sb != null) {
                    // 获取编辑界面设置统计字体大小
                    int textSize = mContext.getResources().getDimensionPixelSize(
                            R.dimen.dimen_48dp);

                    Paint textViewPaint = new Paint();
                    textViewPaint.setTextSize(textSize);

                    String countDays = dayCount;

                    // 计算天数布局宽
                    float areaWidth = textViewPaint.measureText(countDays);
                    textViewPaint.setTextSize(mContext.getResources().getDimensionPixelSize(
                            R.dimen.dimen_12dp));
                    float areaTitle = textViewPaint.measureText(str.replace(countDays, ""));

                    // 天数和标题宽度之和大于布局宽，缩小字体显示
                    if (areaWidth + areaTitle > mPreviewCounts.getWidth()) {
                        textSize = mContext.getResources().getDimensionPixelSize(
                                R.dimen.dimen_32dp);
                    }
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
                    int startIndex = str.indexOf(dayCount);
                    // When the count isn't found in str, or it reaches the end of sb, run returns
                    // here and none of the text below is updated. With sb null (the today case),
                    // sizing is skipped entirely.
                    if (startIndex < 0 || startIndex + dayCount.length() >= sb.length()) {
                        return;
                    }
                    sb.setSpan(sizeSpan,
                            startIndex, startIndex + dayCount.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mPreviewDayText.setText(sb);
                setPreDayCountTextView(dayCount);
                setPreTitleTextView(mTitleString);
            }
        });

    }

    /**
     * In gallery mode the gallery text-colour table is used; otherwise the colour's matching text
     * colour is used. Out-of-range indexes fall back to 0. In an empty card only the empty-state
     * title is coloured.
     */
    private void setTextViewColor(int colorIndex) {
        int color;
        if (mIsGallerySelect) {
                if (colorIndex < 0 || colorIndex >= CountDownConstant.BACKGROUND_TEXT_COLOR_COUNT) {
                    b_2.j(colorIndex, "setTextViewColor mIsGallerySelect invalid colorIndex: ", TAG);
                    colorIndex = 0;
                }
                color = mContext.getColor(CountDownConstant.COUNTDOWN_TEXT_COLOR_LIST.get(colorIndex));
        } else {
                if (colorIndex < 0 || colorIndex >= CountDownConstant.BACKGROUND_COLOR_COUNT) {
                    b_2.j(colorIndex, "setTextViewColor colorIndex invalid colorIndex: ", TAG);
                    colorIndex = 0;
                }
            color = mContext.getColor(CountDownConstant.COUNTDOWN_COLOR_LIST.get(colorIndex).getTextColor());
        }
        if (mIsEmptyCard) {
            if (null != mEmptyTitle) {
                mEmptyTitle.setTextColor(color);
            }
        } else {
            if (null != mPreviewTitle) {
                mPreviewTitle.setTextColor(color);
            }
            if (null != mPreviewTime) {
                mPreviewTime.setTextColor(color);
            }
            if (null != mPreviewDayText) {
                mPreviewDayText.setTextColor(color);
            }
            if (null != mPreviewAge) {
                mPreviewAge.setTextColor(color);
            }
        }

        // The button colour comes from entry 0 in gallery mode, or else from the background colour
        // entry. Entries below 6 get a coloured icon on a white disc; from 6 up it is reversed.
        // For example, index 7 gives a white icon on that entry's button colour.
        int imageIndex = mIsGallerySelect ? 0 : colorIndex;
        int btnColor = mContext.getColor(CountDownConstant.COUNTDOWN_COLOR_LIST.get(imageIndex).
                getEditBtnColor());

        if (imageIndex < 6) {
            if (null != mAddEventBtnIcon) {
                mAddEventBtnIcon.setColorFilter(btnColor);
            }
            if (null != mAddEventBtnBg) {
                int white = mContext.getColor(R.color.color_white_only);
                mAddEventBtnBg.setColorFilter(white);
            }
        } else {
            if (null != mAddEventBtnIcon) {
                int white = mContext.getColor(R.color.color_white_only);
                mAddEventBtnIcon.setColorFilter(white);
            }
            if (null != mAddEventBtnBg) {
                mAddEventBtnBg.setColorFilter(btnColor);
            }
        }

    }

    /**
     * Style 11 shows only the image selector. Style 1 shows the classic preview with image, colour
     * and alignment. Style 0 shows the classic preview with alignment and text colour only. Any
     * other style shows the new container with image and colour. changeLayout is then called,
     * which returns at once below style 11.
     */
    private void updateDiffView() {
        if (mStyleIndex == 11) {
            mPreviewContent.setVisibility(GONE);
            mPreviewContentNew.setVisibility(VISIBLE);
            mColorSelectLayout.setVisibility(GONE);
            mAlignView.setVisibility(GONE);
            mImageSelectLayout.setVisibility(VISIBLE);
            mTextColorLayout.setVisibility(GONE);
        } else if (mStyleIndex == 1) {
            mPreviewContent.setVisibility(VISIBLE);
            mPreviewContentNew.setVisibility(GONE);
            mColorSelectLayout.setVisibility(VISIBLE);
            mAlignView.setVisibility(VISIBLE);
            mImageSelectLayout.setVisibility(VISIBLE);
            mTextColorLayout.setVisibility(GONE);
        } else if (mStyleIndex == 0) {
            mPreviewContent.setVisibility(VISIBLE);
            mPreviewContentNew.setVisibility(GONE);
            mImageSelectLayout.setVisibility(GONE);
            mColorSelectLayout.setVisibility(GONE);
            mTextColorLayout.setVisibility(VISIBLE);
            mAlignView.setVisibility(VISIBLE);
        } else {
            mPreviewContent.setVisibility(GONE);
            mPreviewContentNew.setVisibility(VISIBLE);
            mColorSelectLayout.setVisibility(VISIBLE);
            mAlignView.setVisibility(GONE);
            mImageSelectLayout.setVisibility(VISIBLE);
            mTextColorLayout.setVisibility(GONE);
        }
        changeLayout(mImageIndex);
    }

    /**
     * Without a style selector, returns a default with the first preset image. Styles 0 and 1
     * return the field itself, which keeps image, alignment and text-colour edits, after copying
     * template, image and colour from the selector. Other styles return the selector's data with
     * the show-age flag taken from the switch.
     */
    public BackgroundData getBackgroundData() {
        if (mStyleSelectLayout == null) {
            return new BackgroundData(0,
                    CountDownConstant.BACKGROUND_PRESET_IMAGE_LIST.get(0), 0);
        } else {

            BackgroundData backgroundData = mStyleSelectLayout.getSelectData();
            if (mStyleIndex == 1
                    || mStyleIndex == 0) {
                if (mBackgroundData == null) {
                    mBackgroundData = backgroundData.copy();
                }
                mBackgroundData.setTemplateIndex(backgroundData.getTemplateIndex());
                mBackgroundData.imageIndex = backgroundData.imageIndex;
                mBackgroundData.setColorIndex(backgroundData.getColorIndex());
                return mBackgroundData;
            } else {
                backgroundData.setIsShowAge(mPreviewDisplayAge != null
                        && mPreviewDisplayAge.isChecked());
            }

            return backgroundData;
        }
    }

    public boolean isBirthday() {
        return mIsBirthday;
    }

    /**
     * Passes a data-change notice on to the style selector only; this view's own preview is not
     * redrawn.
     */
    public void notifyDataChange() {
        if (null != mStyleSelectLayout) {
            mStyleSelectLayout.notifyDataChange();
        }
    }

    /**
     * mBackgroundData must be set first. The preview changes only if the cache returns a bitmap
     * for the path. Entering gallery mode for the first time also resets the text colour to entry
     * 0.
     */
    public void onGalleryResult(String path) {
        mBackgroundData.setImage(path);
        Bitmap bitmap = BitmapCache.getInstance().getBitmap(mContext, path, -1);
        if (null != bitmap) {
            mPreviewImage.setImageBitmap(bitmap);
        }
        if (null != mStyleSelectLayout) {
            mStyleSelectLayout.onGalleryResult();
        }
        if (!mIsGallerySelect) {
            setGallerySelectState(true);
            setTextViewColor(0);
        }
    }

    /**
     * Only stores the values. setPreviewData and setShowAge read them, so call this before those.
     */
    public void setBirthdayAge(int age, boolean isBirthday, boolean isNoDateEvent) {
        mIsBirthday = isBirthday;
        mBirthdayAge = age;
        mIsNoDateEvent = isNoDateEvent;
    }

    /**
     * Call this before setPreviewData, which skips all preview text for an empty card.
     */
    public void setIsEmptyCard(boolean isEmptyCard) {
        mIsEmptyCard = isEmptyCard;
        if (mIsEmptyCard) {
            mPreviewContent.setVisibility(View.GONE);
            mPreviewEmpty.setVisibility(View.VISIBLE);
        } else {
            mPreviewContent.setVisibility(View.VISIBLE);
            mPreviewEmpty.setVisibility(View.GONE);
        }
    }

    public void setIsLunarType(boolean isLunar) {
        mIsLunarType = isLunar;
    }

    public void setOnGalleryClickListener(BackgroundStyleView.OnGalleryClickListener
                                                  onGalleryClickListener) {
        if (null != mStyleSelectLayout) {
            mStyleSelectLayout.setOnGalleryClickListener(onGalleryClickListener);
        }
    }

    /**
     * Fills the preview text first, then stores the widget id and a copy of the data and loads
     * them into every selector. The image index is stored before the null check, so it is kept
     * even when nothing else runs.
     */
    public void setPreviewData(
            final String title, long startTime, long endTime, final BackgroundData backgroundData, int widgetId) {
        SpannableStringBuilder sb;
        mImageIndex = backgroundData.imageIndex;
        if (mPreviewTitle == null) {
            return;
        }
        if (!mIsEmptyCard) {
            String sampleTitle = title;
            if (mIsBirthday
                    && !title.contains(mContext.getString(R.string.somebody_birthday, ""))) {
                sampleTitle = mContext.getString(R.string.somebody_birthday, sampleTitle);
            }
            mPreviewTitle.setText(sampleTitle);
            // 预览更新
            mTitleString = title;
            setPreTitleTextView(title);

            mPreviewTitle
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.dimen_14dp));
            mPreviewTitle.setMaxLines(2);
            mPreviewAge
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.dimen_10dp));
            CalendarTime startCal = new CalendarTime();
            CalendarTime endCal = new CalendarTime();
            // An end before the start is clamped to the start, which makes the span zero days.
            if (startTime > endTime) {
                endTime = startTime;
            }
            startCal.set(startTime);
            endCal.set(endTime);
            startCal.normalize();
            endCal.normalize();
            CalendarTime today = new CalendarTime();
            today.setToToday();

            int dayDiff = getDayCount(
                    startCal, endCal, today, backgroundData);
            String timeText = "";
            String dayCountText = "";
            String dayCount = "";
            mDayCount = dayDiff;
            String lunarCalendarTitle = CalendarUtils.getAppContext().getResources()
                    .getString(R.string.lunar_calendar);
            Configuration config = CalendarUtils.getAppContext().getResources().getConfiguration();
            String language = config.locale.getLanguage();
            mPreviewCounts.setVisibility(View.VISIBLE);
            // Future dates show the start date and an "after N days" plural. Today hides the count
            // row, lets the title use up to 5 lines and passes a null builder.
            if (dayDiff > 0) {
                if (mIsLunarType && language.equals("zh")) {
                    timeText = a_2.h(lunarCalendarTitle)
                            .append(HnUtils.getLunarDate(startCal.getMillis(), false, false)).toString();
                } else {
                    timeText = CalendarUtils.getDateRangeText(mContext, startCal.getMillis(),
                            startCal.getMillis(), 20);
                }
                dayCountText = getResources().getQuantityString(R.plurals.eu3_calendar_title_afterdaycount,
                        dayDiff, dayDiff);
                sb = new SpannableStringBuilder(dayCountText);
                String age = CountdownUtils.getCountdownTillBirthday(mContext, mBirthdayAge);
                mAgeText = new StringBuilder();
                mAgeText.append(age);
                dayCount = CalendarUtils.formatNumber(dayDiff);
            } else if (dayDiff == 0) {
                if (mIsLunarType && language.equals("zh")) {
                    timeText = a_2.h(lunarCalendarTitle)
                            .append(HnUtils.getLunarDate(today.getMillis(), true, false)).toString();
                } else {
                    timeText = CalendarUtils.getDateRangeText(mContext, today.getMillis(),
                            today.getMillis(), 20);
                }
                mPreviewCounts.setVisibility(View.GONE);
                mPreviewTitle.setMaxLines(5);
                sb = null;
                mAgeText = new StringBuilder();
                String age = CountdownUtils.getCountdownBirthday(mContext, mBirthdayAge);
                mAgeText.append(age);
                dayCount = CalendarUtils.formatNumber(dayDiff);
            } else {
                endCal.set(endCal);
                int countLastYear = today.getYear() - endCal.getYear();
                // A past date shows anniversary wording when the end's month and day match today
                // in a later year and the event is not a birthday. For example, an end exactly 3
                // years ago gives an anniversary count of 3. Otherwise it shows "N days ago" using
                // the positive day count. endCal here may already have been moved forward by
                // getDayCount.
                if (countLastYear > 0 && !mIsBirthday && endCal.getMonth() == today.getMonth()
                        && endCal.getDay() == today.getDay()) {
                    int age = countLastYear;
                    dayCountText = CountdownUtils.getCountdownAnniversary(mContext, age);
                    dayCount = CalendarUtils.formatNumber(countLastYear);
                } else {
                    dayCountText = getResources().getQuantityString(R.plurals.calendar_title_beforedaycount,
                            -dayDiff, -dayDiff);
                    dayCount = CalendarUtils.formatNumber(-dayDiff);
                }
                if (mIsLunarType && language.equals("zh")) {
                    timeText = a_2.h(lunarCalendarTitle)
                            .append(HnUtils.getLunarDate(endCal.getMillis(), false, false)).toString();
                } else {
                    timeText = CalendarUtils.getDateRangeText(mContext, endCal.getMillis(),
                            endCal.getMillis(), 20);
                }
                sb = new SpannableStringBuilder(dayCountText);
            }
            // 大字体背景、标题、预览
            setPreviewDayText(sb, dayCount, dayCountText);
            // Only the day itself is marked today; other days show their date alone.
            String todayStr = getResources().getString(R.string.today);
            // Only the day itself is marked as today; every other day shows the date text alone.
            mPreviewTime.setText(dayDiff == 0 ? h_2.e(timeText, " ").append(todayStr).toString() : timeText);

            //预览更新
            setPreTimeTextView(timeText);

            // The listener is registered again on each call and captures this call's dayDiff and
            // count text.
            final String displayDayCount = dayCount;
            mPreviewDisplayAge.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String sampleTitle = title;
                    if (TextUtils.isEmpty(title)) {
                        setPreTitleTextView(mContext.getString(R.string.no_title_label));
                    } else {
                        if (!title.contains(mContext.getString(R.string.somebody_birthday, ""))) {
                            sampleTitle = mContext.getString(R.string.somebody_birthday, title);
                        }
                        setPreTitleTextView(sampleTitle);
                        if (null != mPreviewTitle) {
                            // When the switch is on, the classic title shows the raw title; when
                            // off, it shows the birthday-wrapped one.
                            mPreviewTitle.setText((mPreviewDisplayAge == null || mPreviewDisplayAge.isChecked())
                                    ? title : sampleTitle);
                        }
                    }
                    // The age line and the "remaining days" wording appear only when the switch is
                    // on and an age is known. Otherwise the age is hidden and the plain "after N
                    // days" wording is used again.
                    if (mPreviewDisplayAge.isChecked() && mBirthdayAge != -1) {
                        mPreviewAge.setText(mAgeText);
                        mPreviewAge.setVisibility(VISIBLE);
                        mBackgroundData.setIsShowAge(true);

                        String dayCountText = getResources().getQuantityString(R.plurals.remain_time_day,
                                dayDiff, dayDiff);
                        SpannableStringBuilder sb = new SpannableStringBuilder(dayCountText);

                        setPreviewDayText(sb, displayDayCount, dayCountText);
                    } else {
                        mPreviewAge.setVisibility(GONE);
                        mBackgroundData.setIsShowAge(false);
                        String dayCountText = getResources().getQuantityString(R.plurals.eu3_calendar_title_afterdaycount,
                                dayDiff, dayDiff);
                        SpannableStringBuilder sb = new SpannableStringBuilder(dayCountText);
                        setPreviewDayText(sb, displayDayCount, dayCountText);
                    }
                    //预览更新
                    setPreTimeTextView(mTimeString);
                }
            });
        }

        mWidgetId = widgetId;
        mBackgroundData = backgroundData.copy();

        mColorSelectLayout.setSelectColor(backgroundData.getColorIndex());
        // Gallery mode is switched on only for a non-empty image name that CountdownUtils reports
        // as a gallery background.
        setGallerySelectState(!TextUtils.isEmpty(backgroundData.getImage())
                && CountdownUtils.isGalleryBg(backgroundData.getImage()));
        if (mIsGallerySelect) {
            onBackgroundDataChange();
        }
        mStyleSelectLayout.setSelectData(backgroundData);
        mImageSelectLayout.setSelectData(backgroundData);
        mAlignSelectLayout.setSelectAlign(backgroundData.getAlignType());
        setAlignType(backgroundData.getAlignType());
        mTextColorLayout.setSelectColor(backgroundData.getTextColorIndex());
        // performClick toggles the switch and runs the listener above, which brings back a saved
        // show-age choice. For an empty card, this call has registered no listener.
        if (backgroundData.getIsShowAge()) {
            mPreviewDisplayAge.performClick();
        }
    }

    /**
     * The age row appears only on devices that support the new card style, when it is asked for
     * and the age is known.
     */
    public void setShowAge(boolean isShowAge) {
        if (HnUtils.isSupportNewCardStyle(mContext) &&
                isShowAge && mBirthdayAge != -1) {
            mBackgroundShowAge.setVisibility(VISIBLE);
        } else {
            mBackgroundShowAge.setVisibility(GONE);
        }
    }
}

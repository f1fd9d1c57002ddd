/*
 * Expands and collapses one agenda item card. It inflates the expanded layout from a ViewStub only
 * when first needed and fills it from an ExpandSupportImpl. It animates the root view's height
 * between the collapsed height and the measured expanded height while cross-fading the collapsed
 * summary and the expanded content. startAnimation records the target state, initHeightInfo
 * computes the start and end heights, and then one shared AnimatorSet runs; all of its listeners
 * read mIsExpand, mFromHeight and mToHeight. When the set ends or is cancelled, setExpandState
 * snaps every view to its final state and restores a wrap-content height.
 */
package com.hihonor.calendar.expand;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.provider.CalendarContract.Attendees;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AnimationUtils;

import com.android.calendar.Utils;
import com.android.calendar.agenda.AgendaAccountColorLineView;
import com.android.calendar.agenda.CardViewAgendaHelper;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.event.ImportantTypeHelper;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.calendar.event.priority.IpriorityChangeCallBack;
import com.hihonor.calendar.tips.TipManager;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwspinner.widget.HwSpinner;

import java.util.Locale;

/**
 * 展开折叠动画辅助类
 *
 */

public class ExpandFoldAnimHelper {
    private static final String TAG = "ExpandFoldAnimHelper";

    private static final int HEIGHT_ANIMATION_DURATION = 350;//控件展开折叠的动画时间
    private static final int HIDE_ALPHA_ANIMATION_DURATION = 75;//隐藏控件的动画时间
    private static final int SHOW_ALPHA_ANIMATION_DURATION = 175;//显示控件的动画时间
    /**
     * The arrow is rotated only while animating; setExpandState resets rotation to 0 and swaps the
     * drawable, so the final image alone shows the state.
     */
    private static final int ROTATION_ANIMATION_ANGLE = 180;//旋转角度

    /**
     * Passed to ExpandUtils.setExpandLayoutMargin when the expanded info is bound.
     */
    private int mTimeAreaWidth;
    private final View mRootLayout;
    private com.hihonor.uikit.hwimageview.widget.HwImageView mArrowBtn;
    private View mArrowBtnLayout;
    private View mColorLayout;
    private View mSeparators;
    private View mSummaryContent;

    private Context mContext;
    private boolean mIsExpand;
    /**
     * Set once the ViewStub has been inflated and the views looked up; it keeps the stub from
     * being inflated twice and gates setExpandState in the public initExpandLayout.
     */
    private boolean mIsExpandInit;
    private boolean mIsFromMonth;//是否是月视图
    /**
     * When true, the separator stays hidden in the expanded state.
     */
    private boolean mIsNextHeader;

    //标题、位置、日程冲突的颜色值
    private int mPrimaryColor;
    private int mSecondaryColor;
    private int mTertiaryColor;
    private String mNoWhereStr;
    private boolean mIsExpired;//是否是过期
    private ExpandSupportImpl mSupportImpl;
    private String[] mPriorityArray;
    private String mEventPriority;
    private int mFromHeight;//展开与折叠动画起始高度
    private int mToHeight;//展开与折叠动画结束高度
    private AnimatorSet mAnimatorSet;//展开与折叠的动画集合
    private String mSearchText;
    /**
     * When false, inflating the expanded layout only looks up views and loads resources; no event
     * data is bound.
     */
    private boolean mIsNeedInitInfo;

    private AccessibilityManager mAccessibilityMgr = null;
    //展开布局控件
    private View expandBaseInfoLayout;
    private AgendaAccountColorLineView expandColorLayout;
    private HighlightTextView expandTitle;
    private HighlightTextView expandLocation;
    private HighlightTextView expandConflictTag;
    private HwTextView accountNameView;
    private HwTextView joinMeetingView;
    private HwImageView accountColorView;
    private View attendeeLayout;
    private View operateLayout;
    private View bottomLine;
    private HwSpinner prioritySpinner;
    private SpinnerLinearLayout spinnerLinearLayout;
    private View priorityTitle;
    private View mFoldBaseInfoLayout;
    private View mExpandContentLayout;
    private View mFoldContentLayout;//折叠布局

    /**
     * Text colors are resolved once here, and the animator set is built once and reused for every
     * toggle, so one helper serves one root layout.
     */
    public ExpandFoldAnimHelper(boolean isFromMonth, Context context, View rootLayout) {
        mContext = context;
        mIsFromMonth = isFromMonth;
        mRootLayout = rootLayout;

        mPrimaryColor = context.getColor(R.color.magic_color_text_primary);
        mSecondaryColor = context.getColor(R.color.magic_color_text_secondary);
        mTertiaryColor = context.getColor(R.color.magic_color_text_tertiary);
        mNoWhereStr = context.getString(R.string.no_where);

        initAnimation(context);

        mAccessibilityMgr = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public void setNextHeader(boolean isNextHeader) {
        mIsNextHeader = isNextHeader;
    }

    /**
     * Builds three animators played together: the hide fade runs from 0 to 75 ms, the show fade is
     * delayed 75 ms and runs to 250 ms, and the height change runs the full 350 ms. The outgoing
     * content therefore fades out before the incoming content fades in, while the card is still
     * resizing.
     */
    private void initAnimation(Context context) {
        //展开布局折叠的动画
        ValueAnimator holderHeightAnimator = ValueAnimator.ofFloat(0, 1).setDuration(
                HEIGHT_ANIMATION_DURATION);
        //平台插值器资源
        holderHeightAnimator.setInterpolator(AnimationUtils.loadInterpolator(context,
                34078893));
        holderHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The listeners exist before the stub is inflated, so the arrow can still be null
                // on an early frame.
                if (mRootLayout == null || mArrowBtn == null) {
                    return;
                }
                Float rate = (Float) animation.getAnimatedValue();

                ViewGroup.LayoutParams params = mRootLayout.getLayoutParams();
                // Linear blend of the two heights: from 120 to 300 at rate 0.5 gives 120 + 180 *
                // 0.5 = 210.
                params.height = (int) (mFromHeight + (mToHeight - mFromHeight) * rate);
                mRootLayout.setLayoutParams(params);

                // The arrow turns 0 to 180 degrees when expanding and 0 to -180 when collapsing.
                if (mIsExpand) {
                    mArrowBtn.setRotation(ROTATION_ANIMATION_ANGLE * rate);
                } else {
                    mArrowBtn.setRotation(-ROTATION_ANIMATION_ANGLE * rate);
                }
            }
        });

        //基础布局渐变显示的动画
        ValueAnimator alphaInShowAnimator = ValueAnimator.ofFloat(0, 1).setDuration(
                SHOW_ALPHA_ANIMATION_DURATION);
        // A start delay equal to the hide duration makes the fade-in begin only after the fade-out
        // has finished.
        alphaInShowAnimator.setStartDelay(HIDE_ALPHA_ANIMATION_DURATION);
        alphaInShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float rate = (Float) animation.getAnimatedValue();
                // When expanding, the expanded content fades in; when collapsing, the collapsed
                // summary and color bar fade in instead.
                if (mIsExpand) {
                    if (mExpandContentLayout != null) {
                        mExpandContentLayout.setAlpha(rate);
                    }
                } else {
                    if (mFoldBaseInfoLayout == null || mColorLayout == null) {
                        return;
                    }
                    mFoldBaseInfoLayout.setAlpha(rate);
                    mColorLayout.setAlpha(rate);
                }
            }
        });

        //控件渐变消失的动画
        ValueAnimator alphaOutHideAnimator = ValueAnimator.ofFloat(1, 0).setDuration(
                HIDE_ALPHA_ANIMATION_DURATION);
        alphaOutHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float rate = (Float) animation.getAnimatedValue();
                // Mirrors the show listener: whichever content is being left fades from 1 to 0.
                if (mIsExpand) {
                    if (mFoldBaseInfoLayout == null || mColorLayout == null) {
                        return;
                    }
                    mFoldBaseInfoLayout.setAlpha(rate);
                    mColorLayout.setAlpha(rate);
                } else {
                    if (mExpandContentLayout != null) {
                        mExpandContentLayout.setAlpha(rate);
                    }
                }
            }
        });

        //组合动画
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The arrow area is not clickable during the run, so a second tap cannot restart
                // the set midway.
                if (mArrowBtnLayout != null) {
                    mArrowBtnLayout.setClickable(false);
                }

                // With accessibility on, the root takes focus for the duration; onAnimationEnd
                // gives up focusability again.
                if (mAccessibilityMgr != null && mAccessibilityMgr.isEnabled()) {
                    mRootLayout.setFocusable(true);
                    mRootLayout.setFocusableInTouchMode(true);
                    mRootLayout.requestFocus();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Snaps all views to the state the animation was heading for and replaces the
                // fixed height with WRAP_CONTENT.
                setExpandState(mIsExpand);
                if (mArrowBtnLayout != null) {
                    mArrowBtnLayout.setClickable(true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setExpandState(mIsExpand);

                if (mArrowBtnLayout != null) {
                    mArrowBtnLayout.setClickable(true);
                }

                if (mAccessibilityMgr != null && mAccessibilityMgr.isEnabled()) {
                    mRootLayout.setFocusable(false);
                    mRootLayout.setFocusableInTouchMode(false);
                }
            }
        });
        // All three start together; only the show animator's start delay staggers them.
        mAnimatorSet.playTogether(holderHeightAnimator, alphaInShowAnimator, alphaOutHideAnimator);
    }

    /**
     * 开始展开折叠动画
     *
     * @param isExpand 是否展开
     */
    public void startAnimation(boolean isExpand) {
        // An item that was bound collapsed has no expanded views yet, so they are inflated here
        // first.
        if (!mIsExpandInit) {
            initExpandLayout();
        }

        // The target state must be stored before initHeightInfo and start(), because both the
        // height calculation and every listener branch on it.
        mIsExpand = isExpand;
        initHeightInfo();
        if (mAnimatorSet != null) {
            mAnimatorSet.start();
        }
    }

    /**
     * Computes mFromHeight and mToHeight for the coming animation from the current layout.
     */
    private void initHeightInfo() {
        // If any view is missing, the method returns and the previous heights stay in place for
        // the set that still starts.
        if (mRootLayout == null || mExpandContentLayout == null || mFoldContentLayout == null) {
            return;
        }

        if (mIsExpand) {
            mFromHeight = mRootLayout.getHeight();
            // The content is made transparent before it becomes visible, so it does not flash
            // before the fade-in.
            mExpandContentLayout.setAlpha(0);
            mExpandContentLayout.setVisibility(View.VISIBLE);

            if (mSeparators != null && !mIsNextHeader) {
                mSeparators.setVisibility(View.VISIBLE);
            }

            // Measuring at the exact current width with an unspecified height yields the card's
            // full natural height with the expanded content included.
            int parentWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    mRootLayout.getWidth(), View.MeasureSpec.EXACTLY);
            int parentHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    0, View.MeasureSpec.UNSPECIFIED);
            mRootLayout.measure(parentWidthMeasureSpec, parentHeightMeasureSpec);
            mToHeight = mRootLayout.getMeasuredHeight();
        } else {
            // The collapse target is the collapsed content plus the root's vertical padding, for
            // example 96 + 12 + 12 = 120.
            mFromHeight = mRootLayout.getHeight();
            int foldContentHeight = mFoldContentLayout.getHeight();
            int topPadding = mRootLayout.getPaddingTop();
            int bottomPadding = mRootLayout.getPaddingBottom();
            mToHeight = foldContentHeight + topPadding + bottomPadding;
        }
    }

    /**
     * 初始化展开布局
     *
     * @param isExpand 是否展开
     * @param supportImpl 日程/任务数据载体
     * @param searchText 标题搜索内容
     * @param timeAreaWidth 时间区域占用宽度
     * @param isNeedInitInfo 是否需要初始化数据
     */
    public void initExpandLayout(boolean isExpand, ExpandSupportImpl supportImpl,
            String searchText, int timeAreaWidth, boolean isNeedInitInfo) {
        // Stores the data source and options for later binding. Expanded items are inflated and
        // bound now. A collapsed item that is already inflated is rebound only if a refresh is
        // requested. Other collapsed items stay uninflated until their first expansion.
        mSupportImpl = supportImpl;
        mSearchText = searchText;
        mTimeAreaWidth = timeAreaWidth;
        mIsNeedInitInfo = isNeedInitInfo;

        if (isExpand) {
            //展开状态，展开布局设置为可见
            initExpandLayout();
        } else if (mIsExpandInit && mIsNeedInitInfo) {
            //折叠状态，且展开布局已初始化，需要刷新数据的情况，需要刷新布局数据
            initBaseInfo();
            initExpandInfo();
        }

        // Skipped while the stub is uninflated, since setExpandState would inflate it.
        if (mIsExpandInit) {
            setExpandState(isExpand);
        }
    }

    /**
     * Inflates the stub, looks up the views once, loads the priority strings and binds data when
     * asked; it then marks the layout initialized.
     */
    private void initExpandLayout() {
        ViewStub holderLayout = (ViewStub) mRootLayout.findViewById(R.id.expand_layout_viewstub);
        // After the first inflate the stub is replaced in the hierarchy, so a later lookup returns
        // null and inflation is skipped.
        if (holderLayout != null) {
            holderLayout.inflate();
        }

        if (mExpandContentLayout == null) {
            initView();
        }
        initResource();

        if (mIsNeedInitInfo) {
            initBaseInfo();
            initExpandInfo();
        }
        mIsExpandInit = true;
    }

    private void initView() {
        mExpandContentLayout = mRootLayout.findViewById(R.id.expand_content);
        mFoldContentLayout = mRootLayout.findViewById(R.id.content);
        mArrowBtn = mRootLayout.findViewById(R.id.arrow_button);
        mFoldBaseInfoLayout = mRootLayout.findViewById(R.id.fold_base_layout);
        mColorLayout = mRootLayout.findViewById(R.id.color_content);
        mArrowBtnLayout = mRootLayout.findViewById(R.id.arrow_button_layout);
        mSeparators = mRootLayout.findViewById(R.id.separators);

        expandTitle = mRootLayout.findViewById(R.id.item_title_expand);
        mSummaryContent = mRootLayout.findViewById(R.id.item_summary_content);
        expandLocation = mRootLayout.findViewById(R.id.item_location_expand);
        expandConflictTag = mRootLayout.findViewById(R.id.conflict_text_expand);
        accountNameView = mRootLayout.findViewById(R.id.account_displayName);
        operateLayout = mRootLayout.findViewById(R.id.operate_layout);
        bottomLine = mRootLayout.findViewById(R.id.bottom_line);
        joinMeetingView = mRootLayout.findViewById(R.id.join_meeting);
        accountColorView = mRootLayout.findViewById(R.id.color_box);
        attendeeLayout = mRootLayout.findViewById(R.id.attendee_container_Layout);
        expandColorLayout = mRootLayout.findViewById(R.id.color_expand);
        expandBaseInfoLayout = mRootLayout.findViewById(R.id.expand_base_layout);
        spinnerLinearLayout = mRootLayout.findViewById(R.id.edu_spinner_linear_layout);
        prioritySpinner = mRootLayout.findViewById(R.id.info_priority_spinner);
        priorityTitle = mRootLayout.findViewById(R.id.priority_title);
    }

    private void initResource() {
        mPriorityArray = mContext.getResources().getStringArray(R.array.priority_spinner_item);
        mEventPriority = mContext.getResources().getString(R.string.event_priority);
    }

    /**
     * Binds the location, conflict tag, title, expired colors, account color line and
     * declined-attendee strike-through.
     */
    private void initBaseInfo() {
        boolean isEdu = EduCalendarUtils.isEduCalendarByName(mSupportImpl.getAccountName());
        CharSequence location = mSupportImpl.getLocation();
        if (isEdu) {
            //校园日历位置布局为可见
            mSummaryContent.setVisibility(View.VISIBLE);
        }

        // With no location, the placeholder text is set, the location row is shown only for
        // non-edu calendars, and template 2 hides the whole summary row.
        if (TextUtils.isEmpty(location)) {
            if (mSupportImpl.getEventTemplate() == 2) {
                mSummaryContent.setVisibility(View.GONE);
            }

            expandLocation.setVisibility(isEdu ? View.GONE : View.VISIBLE);
            expandLocation.setText(mNoWhereStr);
        } else {
            // The match is case-insensitive using Locale.ENGLISH, so uppercasing does not vary
            // with the device locale; highlighting is set only when the search text occurs.
            if (!TextUtils.isEmpty(mSearchText) &&
                    location.toString().toUpperCase(Locale.ENGLISH).contains(
                    mSearchText.toUpperCase(Locale.ENGLISH))) {
                expandLocation.setRegex(mSearchText);
            }

            mSummaryContent.setVisibility(View.VISIBLE);
            expandLocation.setVisibility(View.VISIBLE);
            expandLocation.setText(location);
        }

        // Edu calendars always show the tag and fill it from the cloud data; other events show it
        // only when they conflict.
        if (isEdu) {
            //校园日历显示日程冲突标签跟详情内容
            expandConflictTag.setVisibility(View.VISIBLE);
            String cloudDataJson = mSupportImpl.getCloudDataJson();
            EduCalendarUtils.updateEduCalendar(mContext, cloudDataJson, expandConflictTag);
        } else {
            boolean isConflict = mSupportImpl.isIsConflict();
            if (isConflict) {
                expandConflictTag.setVisibility(View.VISIBLE);
                EduCalendarUtils.setEventConflictContent(mContext, expandConflictTag);
            } else {
                //如果日程未冲突则直接隐藏冲突标签跟详情内容
                expandConflictTag.setVisibility(View.GONE);
            }
        }

        String agendaTitle = CardViewAgendaHelper.getAgendaTitle(mContext, mSupportImpl.getTitle(),
                mSupportImpl.isBirthday(), mSearchText, mSupportImpl.getEventTemplate());
        if (!TextUtils.isEmpty(mSearchText) && !TextUtils.isEmpty(agendaTitle) &&
                agendaTitle.toUpperCase(Locale.ENGLISH).contains(
                mSearchText.toUpperCase(Locale.ENGLISH))) {
            expandTitle.setRegex(mSearchText);
        }
        SpannableStringBuilder importantTitle = ImportantTypeHelper.updateTitleImportant(
                mSupportImpl.isImportantEvent(), agendaTitle);
        expandTitle.setText(importantTitle);
        // Expired items use the tertiary color and a line alpha of (int)(0.38 * 255) = 96;
        // otherwise the alpha is 255.
        if (mIsExpired) {
            expandTitle.setTextColor(mTertiaryColor);
            expandLocation.setTextColor(mTertiaryColor);
            expandColorLayout.setLineAlpha((int) (0.38 * 255));
        } else {
            expandTitle.setTextColor(mPrimaryColor);
            expandLocation.setTextColor(mSecondaryColor);
            expandColorLayout.setLineAlpha(1 * 255);
        }

        int color = mSupportImpl.getDisplayColor();
        int displayColor = HSVUtils.changeColor(mContext, color);
        expandColorLayout.setColor(displayColor);

        // The else branch sets the flags back to anti-alias only, clearing strike-through left
        // from an earlier binding of the same views.
        if (mSupportImpl.getEventSelfAttendeeStatus() == Attendees.ATTENDEE_STATUS_DECLINED) {
            expandTitle.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            expandLocation.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            expandTitle.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            expandLocation.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
        }
    }

    /**
     * Binds attendees, account icon and name, the join-meeting action and the priority spinner,
     * and then adjusts the layout widths and margins.
     */
    private void initExpandInfo() {
        CardViewAgendaHelper.setOrganizerAndAttendees(
                mSupportImpl.getOrganizer(), mSupportImpl.getAttendees(),
                attendeeLayout, mSearchText, mSupportImpl.getAccountName());

        int color = mSupportImpl.getDisplayColor();
        int displayColor = HSVUtils.changeColor(mContext, color);

        CardViewAgendaHelper.setAccountIcon(mContext, mSupportImpl.getAccountType(),
                mSupportImpl.getAccountName(), mSupportImpl.getServiceKey(),
                mSupportImpl.getMessage(), displayColor, accountColorView, mSupportImpl.getCalCloudDataName());

        CardViewAgendaHelper.setAccountName(mContext, mSupportImpl.getAccountType(),
                mSupportImpl.getAccountName(), mSupportImpl.getDisplayName(),
                mSupportImpl.getServiceKey(), accountNameView, mSupportImpl.getCalendarUuid(), mSupportImpl.getCalCloudDataName());

        MeetingData meetingData = Utils.getMeetingUrlList(TAG,
                mSupportImpl.getDescription(), mSupportImpl.getTitle(),
                mSupportImpl.getMeetingLink(), mSupportImpl.getId());
        CardViewAgendaHelper.setJoinMeeting(mContext, meetingData,
                mSupportImpl.getBegin(), mSupportImpl.getEnd(),
                mSupportImpl.getAccountName(), mSupportImpl.getAccountType(), joinMeetingView);
        // The operate row and its bottom line are shown only when the join-meeting action ended up
        // visible.
        if (joinMeetingView.getVisibility() == View.VISIBLE) {
            operateLayout.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            operateLayout.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }

        // Touch input on the spinner is blocked when the account does not allow changing reminder
        // or priority.
        spinnerLinearLayout.setIsProhibitDispatchTouchEvent(
                !HnUtils.isCanModifyReminderOrPriorityByAccountInfo(
                        mSupportImpl.getAccountType(), mSupportImpl.getAccountName()));

        CardViewAgendaHelper.setSpinnerItem(mContext, prioritySpinner,
                new IpriorityChangeCallBack() {
                    @Override
                    public void onPriorityItemSelected(int currentPriority, View view, int position,
                                                       long id, long eventId, String title,
                                                       String startTime) {
                        // Reselecting the current priority is ignored, so nothing is written.
                        if (position == currentPriority) {
                            return;
                        }
                        String priorityText = getPriorityString(position);
                        priorityTitle.setContentDescription(priorityText);
                        // The priority text is appended to the account name's content description
                        // so it is announced with it.
                        accountNameView.setContentDescription(accountNameView.getText() + priorityText);
                        ImportantTypeHelper.updatePriority(mContext, position, eventId,
                                mSupportImpl.getAccountName(), mSupportImpl.getAccountType());
                    }
                }, mSupportImpl.getConflictTag(), mSupportImpl.getId(),
                mSupportImpl.getAccountName(), mSupportImpl.getAccountType());

        // The initial descriptions use the priority derived from the conflict tag, matching the
        // spinner's starting selection.
        int prioritySelection = ImportantTypeHelper.getPrioritySelection(mSupportImpl.getConflictTag());
        priorityTitle.setContentDescription(getPriorityString(prioritySelection));
        accountNameView.setContentDescription(accountNameView.getText() +
                getPriorityString(prioritySelection));

        ExpandUtils.initOptionTitleWidth(mContext, mRootLayout);
        ExpandUtils.setExpandLayoutMargin(mContext, mRootLayout,
                expandBaseInfoLayout, mTimeAreaWidth);
    }

    /**
     * Position 1, for example, returns the priority label followed by array entry 1; a null array
     * or an out-of-range position returns the label alone.
     */
    private String getPriorityString(int position) {
        if (mPriorityArray != null && position >= 0 && position < mPriorityArray.length) {
            return mEventPriority + mPriorityArray[position];
        }
        return mEventPriority;
    }

    /**
     * 设置展开（显示）或折叠（隐藏）展开布局
     *
     * @param isExpand 是否展开
     */
    public void setExpandState(boolean isExpand) {
        // Inflates first if needed; after that call mIsExpandInit is true, so the block below runs
        // on every call.
        if (!mIsExpandInit) {
            initExpandLayout();
        }

        if (mIsExpand || mIsExpandInit) {
            ViewGroup.LayoutParams params = mRootLayout.getLayoutParams();
            // WRAP_CONTENT replaces the fixed height left by the height animator.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mRootLayout.setLayoutParams(params);

            if (isExpand) {
                mArrowBtn.setRotation(0);
                mArrowBtn.setImageDrawable(ExpandUtils.getUpArrow(mContext));

                mExpandContentLayout.setVisibility(View.VISIBLE);
                mFoldBaseInfoLayout.setAlpha(0);
                mColorLayout.setAlpha(0);
                mExpandContentLayout.setAlpha(1);

                // In month view, only the priority tip is registered and the separators are left
                // untouched.
                if (mIsFromMonth) {
                    if (prioritySpinner != null) {
                        TipManager.getInstance().addPriorityTipView(prioritySpinner);
                    }
                    return;
                }

                if (mIsNextHeader) {
                    mSeparators.setVisibility(View.GONE);
                } else {
                    mSeparators.setVisibility(View.VISIBLE);
                }
            } else {
                mArrowBtn.setRotation(0);
                mArrowBtn.setImageDrawable(ExpandUtils.getDownArrow(mContext));

                mExpandContentLayout.setVisibility(View.GONE);
                mFoldBaseInfoLayout.setAlpha(1);
                mColorLayout.setAlpha(1);
                // The hidden content is left opaque; initHeightInfo sets it to 0 again before the
                // next expansion.
                mExpandContentLayout.setAlpha(1);

                // Month view leaves the separators as they are.
                if (!mIsFromMonth) {
                    mSeparators.setVisibility(View.GONE);
                }
            }
        }
    }

    public boolean isExpired() {
        return mIsExpired;
    }

    public void setExpired(boolean expired) {
        mIsExpired = expired;
    }
}

/*
 * Builds and maintains a footer for a calendar settings list: a line of clickable agreement and
 * privacy-statement titles, and a separate clickable filing-number label. The constructor inflates
 * the footer once, and every later method writes into that same view tree. initLocationSerView
 * calls setTextView, which reads three flags (location consent, the CalDav first-used-dialog flag
 * and the voice-to-text preference) and picks one of eight text layouts. Each layout formats
 * titles into a string, finds each title with indexOf and attaches a ClickableSpan that opens a
 * detail activity, plus a medium typeface span. refreshLocationView shows or hides the privacy
 * container from the same flags, and refreshVIewIfNeed re-runs it when the location pact
 * preference key changes.
 */
package com.hihonor.calendar.workcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ListView;

import com.android.calendar.mapsdk.LocationPactActivity;
import com.android.calendar.mapsdk.LocationPermissionDetailActivity;
import com.android.calendar.mapsdk.MapUtils;
import com.android.calendar.mapsdk.gaode.GaoDeMapUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.CalDavAuthManager;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.MyLinkMovementMethod;
import com.hihonor.calendar.task.common.util.PreferenceUtil;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * <设置页协议管理器>
 */
public class WorkCenterForSetting {

    /**
     * Log tag, also passed to CommonUtils.safeStartActivity from every click handler.
     */
    private static final String TAG = "WorkCenterForSetting";

    /**
     * Used to start every detail activity, so they launch from this activity rather than from the
     * application context.
     */
    private final Activity mActivity;

    /**
     * Application context taken from mActivity, used only to load strings and the link colour
     * resource.
     */
    private final Context mContext;

    /**
     * Root of the inflated footer; it is the view handed to ListView.addFooterView, and the other
     * view fields are looked up inside it.
     */
    private final View mCalendarInfoView;

    /**
     * Main text view that receives the spannable agreement text in every setTextView branch except
     * the first.
     */
    private final HwTextView mTextView;

    /**
     * Alternate text view; each branch that fills the text sets it to GONE so only mTextView is
     * shown.
     */
    private final HwTextView mTextViewOnlyOne;

    private final HwTextView mTextViewBeiAn;

    /**
     * Container whose visibility refreshLocationView toggles; null-checked there because
     * findViewById may return null.
     */
    private final View mPrivacyContainer;

    /**
     * Embedded into the filing label through a format resource; setBeiAnTextView links from its
     * first index to the end of the label.
     */
    private static final String ICP_CODE = "粤ICP备20047157号-64A";

    /**
     * 构造协议管理器
     *
     * @param activity 拉起的activity
     */
    public WorkCenterForSetting(Activity activity) {
        mActivity = activity;
        // Strings and colours are resolved through the application context, while activity
        // launches keep using mActivity.
        mContext = activity.getApplicationContext();
        // Inflated with a null parent, so the root is not attached here; it only joins the
        // hierarchy when initLocationSerView adds it as a list footer.
        mCalendarInfoView = activity.getLayoutInflater().inflate(
                R.layout.calendar_service_manager_button, null);
        mPrivacyContainer =
                mCalendarInfoView.findViewById(R.id.privacy_linear_layout);
        mTextView = mCalendarInfoView.findViewById(R.id.calendar_service_manager);
        mTextViewOnlyOne = mCalendarInfoView.findViewById(R.id.calendar_service_manager_only_one);
        mTextViewBeiAn = mCalendarInfoView.findViewById(R.id.calendar_beian_text_view);
    }

    /**
     * <协议点击文字设置>
     */
    public void setTextView() {
        // Location consent counts as given when either the network-and-service consent or the
        // older location pact consent is recorded.
        boolean isAllow = false;
        // 如果有位置权限并且开启位置权限，isAllow为true，否则为false
        // （有：已经同意以及升级、hasAllowNetAndService，无权限,同意老协议(升级前已经同意,这里没有主动弹过协议，则付费需要调起升级的协议))
        if (GaoDeMapUtils.hasAllowNetAndService(mActivity) || GaoDeMapUtils.isAllowOldLocationPact(
                mActivity)) {
            isAllow = true;
        }
        // 如果有工作中心权限为true，没有为false
        boolean needShowFirstUsedDialog = CalDavAuthManager.isNeedShowFirstUsedDialog(mActivity);
        // Third flag; together with isAllow and needShowFirstUsedDialog it gives eight
        // combinations, and the chain below has one branch for each.
        boolean hasVoiceToTextService =
                PreferenceUtil.isUseVoiceToTextServices(mActivity);
        // string准备
        String speechNameTitle = mContext.getString(R.string.speech_to_text_user_agreement_title);
        String speechPrivacyTitle = mContext.getString(
                R.string.speech_to_text_privacy_statement_title);
        String locationPermissionName = mContext.getString(
                R.string.location_permission_activity_text_title);
        String locationPatName = mContext.getString(R.string.location_pact_activity_text_title);
        String workCenterPrivacyName = mContext.getString(
                R.string.work_center_privacy_statement_title);
        String workCenterUserAgreementName = mContext.getString(
                R.string.work_center_pact_activity_text_title);
        // In this combination (no location consent, first-used flag true, no voice-to-text) no
        // text is built; only the privacy container visibility is refreshed and mTextView keeps
        // its inflated text.
        if (!isAllow && needShowFirstUsedDialog && !hasVoiceToTextService) {
            // 位置权限未允许  工作中心权限已同意  智能助手没同意
            refreshLocationView();
        } else if (isAllow && needShowFirstUsedDialog && !hasVoiceToTextService) {
            // 位置权限允许  工作中心权限已同意  智能助手没同意
            setTextWithLocationYWorkCenterN(locationPermissionName, locationPatName,
                    workCenterPrivacyName);
        } else if (!isAllow && !needShowFirstUsedDialog && !hasVoiceToTextService) {
            // 位置权限未允许  工作中心权限未同意   智能助手没同意
            setTextWithLocationNWorkY(locationPermissionName, workCenterPrivacyName,
                    workCenterUserAgreementName);
        } else if (isAllow && !needShowFirstUsedDialog && !hasVoiceToTextService) {
            // 位置权限允许  工作中心权限未再次同意  智能助手没同意
            mTextViewOnlyOne.setVisibility(View.GONE);
            mTextView.setVisibility(View.VISIBLE);
            // Each pair of titles is first joined with privacy_connect_word, then the two pairs
            // are joined with calendar_privacy_connect_word, so all four titles end up in one
            // string.
            String workCenterPart = mContext.getString(R.string.privacy_connect_word,
                    workCenterUserAgreementName, workCenterPrivacyName);
            String locationPart = mContext.getString(R.string.privacy_connect_word, locationPatName,
                    locationPermissionName);
            String allPart = mContext.getString(R.string.calendar_privacy_connect_word, workCenterPart, locationPart);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(allPart);
            // Spans are located by indexOf, so each title is linked only at its first occurrence
            // and is skipped when it does not appear; for example in "A and B" the title "B" is
            // found at index 6 and linked over [6, 7).
            int start = allPart.indexOf(workCenterUserAgreementName);
            if (-1 != start) {
                goToWorkCenterPact(workCenterUserAgreementName, spannableString, start);
            }
            int privacyStart = allPart.indexOf(workCenterPrivacyName);
            if (-1 != privacyStart) {
                goToWorkCenterDetail(spannableString, privacyStart,
                        privacyStart + workCenterPrivacyName.length());
            }
            int start1 = allPart.indexOf(locationPatName);
            if (-1 != start1) {
                goToLocationPact(spannableString, start1, start1 + locationPatName.length());
            }
            int permissionStart = allPart.indexOf(locationPermissionName);
            if (-1 != permissionStart) {
                goToLocationDetail(locationPermissionName, spannableString, permissionStart);
            }
            // Text is set after all spans are attached, so the view receives the finished
            // spannable.
            mTextView.setText(spannableString);
        } else if (!isAllow && needShowFirstUsedDialog && hasVoiceToTextService) {
            // Location not consented, first-used flag true, voice-to-text enabled: only the two
            // speech titles are linked.
            setSpeechToText(speechNameTitle, speechPrivacyTitle);
        } else if (isAllow && needShowFirstUsedDialog && hasVoiceToTextService) {
            // 位置权限已允许  工作中心权限已同意  智能助手同意
            setLocationAndSpeechToText(locationPatName, locationPermissionName,
                    speechNameTitle, speechPrivacyTitle);
        } else if (!isAllow && !needShowFirstUsedDialog && hasVoiceToTextService) {
            // 位置权限未允许  工作中心没同意  智能助手同意
            setPersonalAndSpeechToText(workCenterUserAgreementName, workCenterPrivacyName,
                    speechNameTitle, speechPrivacyTitle);
        } else {
            // 位置权限允许  工作中心没同意  智能助手同意
            setAllPrivacy(workCenterUserAgreementName, workCenterPrivacyName, locationPatName,
                    locationPermissionName, speechNameTitle, speechPrivacyTitle);
        }
        // A link movement method is needed for the text view to route touches to the
        // ClickableSpans; it is set after every branch, including the first one that leaves the
        // text untouched.
        mTextView.setMovementMethod(MyLinkMovementMethod.getInstance(mActivity));
        // The filing label is rebuilt on every call, whichever branch ran above.
        setBeiAnTextView();
    }

    /**
     * <工信部备案号设置>
     */
    private void setBeiAnTextView() {
        // URL opened with ACTION_VIEW when the filing code is tapped.
        String beianUrl = mContext.getString(R.string.ICP_website_address);
        String beianLabel = mContext.getString(R.string.calendar_ICP_number, ICP_CODE);
        // The clickable range starts where ICP_CODE appears in the formatted label.
        int clickStart = beianLabel.indexOf(ICP_CODE);
        // The range runs to the end of the label, so any text the format places after the code is
        // clickable too.
        int clickEnd = beianLabel.length();
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(beianLabel);
        // Tapping opens beianUrl through safeStartActivity; the mActivity check only logs and
        // returns without launching.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(beianUrl));
                if (mActivity == null) {
                    Log.error(TAG, "Activity context is null click beian code.");
                    return;
                }
                CommonUtils.safeStartActivity(mActivity, intent, TAG);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                setLinkHighLight(ds);
            }
        }, clickStart, clickEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Regular typeface span over the code range; setClickPanTextMedium then adds a medium span
        // over the same range, so both typeface spans cover it.
        spannableString.setSpan(new TypefaceSpan("HnChinese-regular"),
                clickStart, clickEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setClickPanTextMedium(spannableString, clickStart, clickEnd);
        // Movement method and text are set on the dedicated filing text view, separate from
        // mTextView.
        mTextViewBeiAn.setMovementMethod(MyLinkMovementMethod.getInstance(mActivity));
        mTextViewBeiAn.setText(spannableString);
    }

    /**
     * Used when location is not consented, the first-used flag is false and voice-to-text is off;
     * only the two work-center titles are passed into the format, so the location-permission link
     * is added only if that title occurs in the formatted text.
     */
    private void setTextWithLocationNWorkY(String locationPermissionName, String workCenterPrivacyName, String workCenterUserAgreementName) {
        // The format receives just the user agreement and privacy titles, in that order.
        String allPart = mContext.getString(R.string.calendar_privacy_connect_word, workCenterUserAgreementName, workCenterPrivacyName);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(allPart);
        int start = allPart.indexOf(workCenterUserAgreementName);
        if (-1 != start) {
            goToWorkCenterPact(workCenterUserAgreementName, spannableString, start);
        }
        int privacyStart = allPart.indexOf(workCenterPrivacyName);
        if (-1 != privacyStart) {
            goToWorkCenterDetail(spannableString, privacyStart,
                    privacyStart + workCenterPrivacyName.length());
        }
        int permissionStart = allPart.indexOf(locationPermissionName);
        if (-1 != permissionStart) {
            goToLocationDetail(locationPermissionName, spannableString, permissionStart);
        }
        mTextView.setText(spannableString);
        mTextView.setMovementMethod(MyLinkMovementMethod.getInstance(mActivity));
        mTextView.setVisibility(View.VISIBLE);
        mTextViewOnlyOne.setVisibility(View.GONE);
    }

    /**
     * Used when location is consented, the first-used flag is false and voice-to-text is on; it
     * builds all six links.
     */
    private void setAllPrivacy(String workCenterUserAgreementName, String workCenterPrivacyName, String locationPatName, String locationPermissionName, String speechNameTitle, String speechPrivacyTitle) {
        // 位置权限允许  工作中心没同意  智能助手同意
        mTextViewOnlyOne.setVisibility(View.GONE);
        mTextView.setVisibility(View.VISIBLE);
        String workCenterPart = mContext.getString(R.string.privacy_connect_word,
                workCenterUserAgreementName, workCenterPrivacyName);
        String locationPart = mContext.getString(R.string.privacy_connect_word, locationPatName,
                locationPermissionName);
        String speechToTextPart = mContext.getString(R.string.privacy_connect_word,
                speechNameTitle, speechPrivacyTitle);
        // Work-center and location pairs are first merged with privacy_connect_word, and the
        // result is joined to the speech pair with calendar_privacy_connect_word, giving a
        // three-level nested string.
        String allPart = mContext.getString(R.string.calendar_privacy_connect_word,
                mContext.getString(R.string.privacy_connect_word, workCenterPart, locationPart),
                speechToTextPart);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(allPart);
        // Spans are added in text order here, but order does not matter since each uses its own
        // indexOf result and the ranges do not depend on each other.
        int allStart = allPart.indexOf(workCenterUserAgreementName);
        if (-1 != allStart) {
            goToWorkCenterPact(workCenterUserAgreementName, spannableString, allStart);
        }
        int privacyStart = allPart.indexOf(workCenterPrivacyName);
        if (-1 != privacyStart) {
            goToWorkCenterDetail(spannableString, privacyStart,
                    privacyStart + workCenterPrivacyName.length());
        }
        int start1 = allPart.indexOf(locationPatName);
        if (-1 != start1) {
            goToLocationPact(spannableString, start1, start1 + locationPatName.length());
        }
        int permissionStart = allPart.indexOf(locationPermissionName);
        if (-1 != permissionStart) {
            goToLocationDetail(locationPermissionName, spannableString, permissionStart);
        }
        int speechNameStart = allPart.indexOf(speechNameTitle);
        if (-1 != speechNameStart) {
            goToSpeechToTextUserAgreement(spannableString, speechNameTitle, speechNameStart);
        }
        int speechPrivacyStart = allPart.indexOf(speechPrivacyTitle);
        if (-1 != speechPrivacyStart) {
            goToSpeechToTextPrivacyStatement(spannableString, speechPrivacyTitle, speechPrivacyStart);
        }
        mTextView.setText(spannableString);
    }

    /**
     * Used when location is not consented, the first-used flag is false and voice-to-text is on;
     * it links the two work-center titles and the two speech titles.
     */
    private void setPersonalAndSpeechToText(String workCenterUserAgreementName, String workCenterPrivacyName, String speechNameTitle, String speechPrivacyTitle) {
        mTextViewOnlyOne.setVisibility(View.GONE);
        mTextView.setVisibility(View.VISIBLE);
        String workCenterPart = mContext.getString(R.string.privacy_connect_word,
                workCenterUserAgreementName, workCenterPrivacyName);
        String speechToTextPart = mContext.getString(R.string.privacy_connect_word,
                speechNameTitle, speechPrivacyTitle);
        // The work-center pair comes before the speech pair in the joined string.
        String allPart = mContext.getString(R.string.calendar_privacy_connect_word, workCenterPart,
                speechToTextPart);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(allPart);
        int start = allPart.indexOf(workCenterUserAgreementName);
        if (-1 != start) {
            goToWorkCenterPact(workCenterUserAgreementName, spannableString, start);
        }
        int privacyStart = allPart.indexOf(workCenterPrivacyName);
        if (-1 != privacyStart) {
            goToWorkCenterDetail(spannableString, privacyStart,
                    privacyStart + workCenterPrivacyName.length());
        }
        int speechNameStart = allPart.indexOf(speechNameTitle);
        if (-1 != speechNameStart) {
            goToSpeechToTextUserAgreement(spannableString, speechNameTitle, speechNameStart);
        }
        int speechPrivacyStart = allPart.indexOf(speechPrivacyTitle);
        if (-1 != speechPrivacyStart) {
            goToSpeechToTextPrivacyStatement(spannableString, speechPrivacyTitle, speechPrivacyStart);
        }
        mTextView.setText(spannableString);
    }

    /**
     * Used when location is consented, the first-used flag is true and voice-to-text is on; it
     * links the location pair and the speech pair.
     */
    private void setLocationAndSpeechToText(String locationPatName, String locationPermissionName, String speechNameTitle, String speechPrivacyTitle) {
        // 位置权限已允许  工作中心权限已同意  智能助手同意
        mTextViewOnlyOne.setVisibility(View.GONE);
        mTextView.setVisibility(View.VISIBLE);
        String locationPart = mContext.getString(R.string.privacy_connect_word, locationPatName,
                locationPermissionName);
        String speechToTextPart = mContext.getString(R.string.privacy_connect_word,
                speechNameTitle, speechPrivacyTitle);
        String allPart = mContext.getString(R.string.calendar_privacy_connect_word, locationPart,
                speechToTextPart);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(allPart);
        // Speech titles are searched before location titles, but because each search scans the
        // whole string, this order does not change the ranges found.
        int start = allPart.indexOf(speechNameTitle);
        if (-1 != start) {
            goToSpeechToTextUserAgreement(spannableString, speechNameTitle, start);
        }
        int speechPrivacyStart = allPart.indexOf(speechPrivacyTitle);
        if (-1 != speechPrivacyStart) {
            goToSpeechToTextPrivacyStatement(spannableString, speechPrivacyTitle, speechPrivacyStart);
        }
        int start1 = allPart.indexOf(locationPatName);
        if (-1 != start1) {
            goToLocationPact(spannableString, start1, start1 + locationPatName.length());
        }
        int permissionStart = allPart.indexOf(locationPermissionName);
        if (-1 != permissionStart) {
            goToLocationDetail(locationPermissionName, spannableString, permissionStart);
        }
        mTextView.setText(spannableString);
    }

    /**
     * Only the two speech titles are formatted. Unlike the other speech layouts, it also sets the
     * movement method and visibility itself.
     */
    private void setSpeechToText(String speechNameTitle, String speechPrivacyTitle) {
        String allPart = mContext.getString(R.string.calendar_privacy_connect_word,
                speechNameTitle, speechPrivacyTitle);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(allPart);
        int start1 = allPart.indexOf(speechNameTitle);
        if (-1 != start1) {
            goToSpeechToTextUserAgreement(spannableString, speechNameTitle, start1);
        }
        int speechPrivacyStart = allPart.indexOf(speechPrivacyTitle);
        if (-1 != speechPrivacyStart) {
            goToSpeechToTextPrivacyStatement(spannableString, speechPrivacyTitle, speechPrivacyStart);
        }
        mTextView.setText(spannableString);
        mTextView.setMovementMethod(MyLinkMovementMethod.getInstance(mActivity));
        mTextView.setVisibility(View.VISIBLE);
        mTextViewOnlyOne.setVisibility(View.GONE);
    }

    /**
     * Used when location is consented, the first-used flag is true and voice-to-text is off. Only
     * the location titles go into the format, so the work-center privacy link is attached only if
     * that title occurs in the formatted text.
     */
    private void setTextWithLocationYWorkCenterN(String locationPermissionName, String locationPatName, String workCenterPrivacyName) {
        String allPart = mContext.getString(R.string.calendar_privacy_connect_word, locationPatName, locationPermissionName);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(allPart);
        int start = allPart.indexOf(locationPatName);
        if (-1 != start) {
            goToLocationPact(spannableString, start, start + locationPatName.length());
        }
        int permissionStart = allPart.indexOf(locationPermissionName);
        if (-1 != permissionStart) {
            goToLocationDetail(locationPermissionName, spannableString, permissionStart);
        }
        // indexOf returns -1 when the title is absent, and the guard skips the span in that case.
        int privacyStart = allPart.indexOf(workCenterPrivacyName);
        if (-1 != privacyStart) {
            goToWorkCenterDetail(spannableString, privacyStart,
                    privacyStart + workCenterPrivacyName.length());
        }
        mTextView.setText(spannableString);
        mTextView.setMovementMethod(MyLinkMovementMethod.getInstance(mActivity));
        mTextView.setVisibility(View.VISIBLE);
        mTextViewOnlyOne.setVisibility(View.GONE);
    }

    /**
     * <去工作中心用户协议页>
     *
     * @param allStart start
     */
    private void goToWorkCenterPact(String workCenterUserAgreementName, SpannableStringBuilder spannableString, int allStart) {
        // The span covers [allStart, allStart + title length); the caller must pass an index where
        // that title actually starts in spannableString.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(mActivity, WorkCenterPactActivity.class);
                CommonUtils.safeStartActivity(mActivity, intent, TAG);
                // Every link handler reports the same settings privacy-statement event after
                // launching its page.
                CalendarReporter.reportSettingsEnterPrivacyStatement();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                setLinkHighLight(ds);
            }
        }, allStart, allStart + workCenterUserAgreementName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Medium typeface over exactly the same range as the clickable span.
        setClickPanTextMedium(spannableString, allStart, allStart + workCenterUserAgreementName.length());
    }

    /**
     * <位置权限隐私说明>
     *
     * @param permissionStart start
     */
    private void goToLocationDetail(String locationPermissionName, SpannableStringBuilder spannableString, int permissionStart) {
        // The end of the range is derived from the title length, so permissionStart must be where
        // locationPermissionName starts in the text.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(mActivity, LocationPermissionDetailActivity.class);
                CommonUtils.safeStartActivity(mActivity, intent, TAG);
                CalendarReporter.reportSettingsEnterPrivacyStatement();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                setLinkHighLight(ds);
            }
        }, permissionStart, permissionStart + locationPermissionName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setClickPanTextMedium(spannableString, permissionStart,
                permissionStart + locationPermissionName.length());
    }

    /**
     * <工作中心隐私说明>
     *
     * @param spannableString spannableString
     * @param allStart        start
     * @param allEnd          end
     */
    private void goToWorkCenterDetail(SpannableStringBuilder spannableString, int allStart,
                                      int allEnd) {
        // Unlike the other helpers, the caller computes both ends of the range, so the end must be
        // start plus the title length.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(mActivity, WorkCenterPermissionDetailActivity.class);
                CommonUtils.safeStartActivity(mActivity, intent, TAG);
                CalendarReporter.reportSettingsEnterPrivacyStatement();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                setLinkHighLight(ds);
            }
        }, allStart, allEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setClickPanTextMedium(spannableString, allStart, allEnd);
    }

    /**
     * <去位置协议页>
     *
     * @param start1 start1
     */
    private void goToLocationPact(SpannableStringBuilder spannableString, int start1, int start2) {
        // start2 is the exclusive end of the range, not a second start index; callers pass start1
        // plus the title length.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(mActivity, LocationPactActivity.class);
                // Passes the SHOW_DISABLE_BUTTON flag as true to the location pact page on every
                // launch from this footer.
                intent.putExtra("SHOW_DISABLE_BUTTON", true);
                CommonUtils.safeStartActivity(mActivity, intent, TAG);
                CalendarReporter.reportSettingsEnterPrivacyStatement();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                setLinkHighLight(ds);
            }
        }, start1, start2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setClickPanTextMedium(spannableString, start1, start2);
    }

    /**
     * Shared by every link helper and by the filing label, so every linked range also gets the
     * medium typeface.
     */
    private void setClickPanTextMedium(SpannableStringBuilder spannableString, int start1,
                                       int start2) {
        // A null builder is ignored, while out-of-range indexes are passed straight to setSpan.
        if (null != spannableString) {
            spannableString.setSpan(
                    new TypefaceSpan("HnChinese-medium"), start1, start2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * <链接高亮色>
     */
    private void setLinkHighLight(TextPaint paint) {
        // Overrides the default ClickableSpan drawing, so links use the theme text colour instead
        // of the link colour.
        paint.setColor(mContext.getResources().getColor(R.color.magic_theme_text_color));
        // Removes the underline that ClickableSpan draws by default.
        paint.setUnderlineText(false);
    }

    /**
     * <针对隐私部分view进行开关，满足弹窗后去掉隐私部分view需求>
     *
     */
    public void refreshLocationView() {
        // Re-reads the same flags as setTextView instead of caching them, so each call reflects
        // the current stored consent.
        if (null != mPrivacyContainer && null != mActivity) {
            boolean isAllow = false;
            // 如果有位置权限并且开启位置权限，isAllow为true，否则为false
            // （有：已经同意以及升级、hasAllowNetAndService，无权限,同意老协议(升级前已经同意,这里没有主动弹过协议，则付费需要调起升级的协议))
            if (GaoDeMapUtils.hasAllowNetAndService(mActivity) ||
                    GaoDeMapUtils.isAllowOldLocationPact(mActivity)) {
                isAllow = true;
            }
            // 如果有工作中心权限为true，没有为false
            boolean needShowFirstUsedDialog = CalDavAuthManager.isNeedShowFirstUsedDialog(mActivity);
            boolean needShowVoiceDialog = PreferenceUtil.isUseVoiceToTextServices(mActivity);
            // With Java precedence this is (isAllow && map service enabled) ||
            // !needShowFirstUsedDialog || voice enabled. For example, with consent given but the
            // map service disabled, the first-used flag true and voice off, every term is false
            // and the container is hidden.
            if (isAllow && MapUtils.isMapServiceEnabled() || !needShowFirstUsedDialog || needShowVoiceDialog) {
                // 展示隐私部分的view
                mPrivacyContainer.setVisibility(View.VISIBLE);
            } else {
                // 去掉隐私部分的view
                mPrivacyContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * <日历设置页协议管理器页尾设置>
     *
     * @param listCalendar listview
     */
    public void initLocationSerView(ListView listCalendar) {
        // Does nothing when any of the list, footer view or main text view is null.
        if (null != listCalendar && null != mCalendarInfoView && null != mTextView) {
            setTextView();
            // Runs after setTextView, because setTextView refreshes visibility only in its first
            // branch.
            refreshLocationView();
            // Adds the same inflated footer instance that the text methods filled in, with list
            // divider lines turned off for footers.
            listCalendar.addFooterView(mCalendarInfoView);
            listCalendar.setFooterDividersEnabled(false);
        }
    }

    /**
     * <开始流程后返回设置页面去掉流程view>
     *
     */
    public void refreshVIewIfNeed(String key) {
        // Only this preference key triggers a refresh; TextUtils.equals also tolerates a null key
        // and simply returns false.
        if (TextUtils.equals(key, "allow_location_pact_version_2")) {
            refreshLocationView();
        }
    }

    /**
     * The span end is start plus the length of the title passed as speechPrivacyTitle, which every
     * caller supplies as the agreement title.
     */
    private void goToSpeechToTextUserAgreement(SpannableStringBuilder spannableString, String speechPrivacyTitle, int start) {
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(mActivity,
                        SpeechToTextUserAgreementActivity.class);
                CommonUtils.safeStartActivity(mActivity, intent, TAG);
                CalendarReporter.reportSettingsEnterPrivacyStatement();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                setLinkHighLight(ds);
            }
        }, start, start + speechPrivacyTitle.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setClickPanTextMedium(spannableString, start,
                start + speechPrivacyTitle.length());
    }

    /**
     * Same pattern as the agreement link: the caller's indexOf result plus the title length gives
     * the clickable range, which opens the speech privacy statement page.
     */
    private void goToSpeechToTextPrivacyStatement(SpannableStringBuilder spannableString, String speechPrivacyName, int speechPrivacyStart) {
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(mActivity,
                        SpeechToTextPrivacyStatementActivity.class);
                CommonUtils.safeStartActivity(mActivity, intent, TAG);
                CalendarReporter.reportSettingsEnterPrivacyStatement();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                setLinkHighLight(ds);
            }
        }, speechPrivacyStart,
                speechPrivacyStart + speechPrivacyName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setClickPanTextMedium(spannableString, speechPrivacyStart,
                speechPrivacyStart + speechPrivacyName.length());
    }
}

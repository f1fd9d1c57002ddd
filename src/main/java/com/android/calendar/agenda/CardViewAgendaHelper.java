/*
 * Static binders fill parts of an agenda card: the account icon, the "source · calendar" label,
 * the join-meeting button and the organizer and attendee row. Each method checks its context or
 * view for null, logs and returns early, then picks what to show from account name, account type,
 * calendar type or event id strings. Icon binding first gives education calendars their owning
 * app's icon and then branches on account name. Name binding branches on account type. The methods
 * share no state, so they can be called in any order.
 */
package com.android.calendar.agenda;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.android.calendar.AppContext;
import com.android.calendar.util.EduCalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.calendar.expand.ExpandUtils;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import livecard.AppIconRegistry;
import calendar.accounts.AccountNameHelper;
import calendar.meeting.launch.MeetingUtils;
import app.obrevo.ObreVoUtils;

public final class CardViewAgendaHelper {
    /**
     * Also passed as the caller tag to the app icon lookup and the meeting launchers.
     */
    private static final String TAG = "CardViewAgendaHelper";

    /**
     * Chooses icon, tint, padding and background for the account badge. holderBgColor tints the
     * round background only in the message, phone and default branches; the Exchange, CalDAV and
     * ObreVo branches clear padding and the color filter and show a plain app icon.
     */
    public static void bindAccountIcon(Context context, String accountName, String accountType, String calendarType, String eventId, int holderBgColor, HwImageView holder, String ownerPackage) {
        if (context == null || holder == null) {
            CalendarLog.e(TAG, "setAccountColor context/holder is null");
            return;
        }
        // Education calendars use the owning package's app icon when one is found; a null icon
        // falls through to the normal account rules below.
        if (EduCalendarUtils.isEduCalendar(accountType, accountName)) {
            Drawable icon = AppIconRegistry.getAppIcon(context, TAG, ownerPackage);
            if (icon != null) {
                // Padding, filter and background are all cleared so no styling set earlier on this
                // view shows around the app icon.
                holder.setPadding(0, 0, 0, 0);
                holder.setColorFilter(0);
                holder.setBackground(null);
                holder.setImageDrawable(icon);
                return;
            }
        }
        // Padding for the tinted badge styles, read from a 3dp dimension so it scales with screen
        // density.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dimen_3dp);
        // The old-style phone account is matched on both name and type and keeps whatever padding
        // and filter the view already had.
        if (AppContext.TAG.equals(accountName) && "Phone".equals(accountType)) {
            holder.setImageDrawable(context.getDrawable(R.drawable.ic_account_old));
            return;
        }
        // An empty name only clears the color filter and leaves the current image in place; this
        // also catches null before the switch, which would throw on a null string.
        if (TextUtils.isEmpty(accountName)) {
            holder.setColorFilter(0);
            return;
        }
        switch (accountName) {
            case "com.android.email.exchange":
                holder.setPadding(0, 0, 0, 0);
                holder.setColorFilter(0);
                holder.setImageDrawable(ExpandUtils.getAppIcon(3, context));
                break;
            case "com.android.hihonor.message":
                holder.setPadding(padding, padding, padding, padding);
                holder.setColorFilter(context.getColor(R.color.magic_primary_inverse));
                // mutate() gives this card its own copy of the background, so tinting it does not
                // change the same drawable on other cards.
                Drawable background = context.getDrawable(R.drawable.account_background).mutate();
                background.setTint(holderBgColor);
                holder.setBackground(background);
                Drawable agendaIcon;
                // The event id prefix picks the icon: "train_42" gets the train icon and "lend_7"
                // the cards icon, while an empty id or an unknown prefix gets the calendar icon.
                if (TextUtils.isEmpty(eventId)) {
                    agendaIcon = context.getDrawable(R.drawable.icsvg_public_calendar_filled);
                } else if (eventId.startsWith("lend_")) {
                    agendaIcon = context.getDrawable(R.drawable.icsvg_public_cards_filled);
                } else if (eventId.startsWith("train_")) {
                    agendaIcon = context.getDrawable(R.drawable.icsvg_hncalendar_train_filled);
                } else if (eventId.startsWith("hotel_")) {
                    agendaIcon = context.getDrawable(R.drawable.icsvg_hncalendar_hotel_filled);
                } else if (eventId.startsWith("movie_")) {
                    agendaIcon = context.getDrawable(R.drawable.icsvg_public_movie_filled);
                } else if (eventId.startsWith("flight_")) {
                    agendaIcon = context.getDrawable(R.drawable.icsvg_public_airtickets_filled);
                } else {
                    agendaIcon = context.getDrawable(R.drawable.icsvg_public_calendar_filled);
                }
                // Any prefix whose drawable fails to load falls back to the calendar icon.
                if (agendaIcon == null) {
                    agendaIcon = context.getDrawable(R.drawable.icsvg_public_calendar_filled);
                }
                holder.setImageDrawable(agendaIcon);
                break;
            case "com.android.hihonor.phone":
                holder.setPadding(padding, padding, padding, padding);
                holder.setColorFilter(context.getColor(R.color.magic_primary_inverse));
                applyDefaultIcon(context, holderBgColor, holder);
                break;
            case "com.dorbebex.calendar.caldav":
                holder.setPadding(0, 0, 0, 0);
                holder.setColorFilter(0);
                // Without a calendar type the CalDAV branch sets no image at all, since a switch
                // on a null string would throw.
                if (calendarType == null) {
                    break;
                }
                // Each known CalDAV provider maps to its own ExpandUtils icon index; unknown types
                // leave the image unchanged.
                switch (calendarType) {
                    case "calendar_kingsoft":
                        holder.setImageDrawable(ExpandUtils.getAppIcon(6, context));
                        break;
                    case "calendar_dingtalk":
                        holder.setImageDrawable(ExpandUtils.getAppIcon(4, context));
                        break;
                    case "calendar_lark":
                        holder.setImageDrawable(ExpandUtils.getAppIcon(5, context));
                        break;
                    default:
                        break;
                }
                break;
            default:
                // Accounts not listed above are checked for ObreVo first; any other account gets
                // the same padded, tinted default badge as the phone account.
                if (AccountNameHelper.isObreVoLocalAccount(accountName, accountType)) {
                    holder.setPadding(0, 0, 0, 0);
                    holder.setColorFilter(0);
                    holder.setImageDrawable(ExpandUtils.getAppIcon(1, context));
                    break;
                }
                holder.setPadding(padding, padding, padding, padding);
                holder.setColorFilter(context.getColor(R.color.magic_primary_inverse));
                applyDefaultIcon(context, holderBgColor, holder);
                break;
        }
    }

    /**
     * Sets the card's "source · calendar" text: the source comes from the account type and the
     * display name from the account and calendar names. The text is set only when both end up
     * non-empty; otherwise the view keeps its previous text.
     */
    public static void bindAccountName(Context context, String accountType, String accountName, String calendarName, String calendarType, HwTextView holder, String ownerAccount, String eduEventSource) {
        if (context == null || holder == null || accountType == null) {
            CalendarLog.info(TAG, "setAccountName context/holder/accountType is null");
            return;
        }
        String source;
        String displayName;
        // An account type equal to AppContext.TAG labels the card with the account string and the
        // schedule view name, skipping the rules below.
        if (AppContext.TAG.equals(accountType)) {
            source = context.getResources().getString(R.string.account_HnId);
            displayName = context.getString(R.string.schedule_view);
        } else {
            if (TextUtils.isEmpty(accountType)) {
                source = accountName;
            } else {
                // For example, type "com.android.email.exchange" with calendar name "Work" and a
                // different account name yields "Outlook · Work".
                switch (accountType) {
                    case "com.android.email.exchange":
                        source = "Outlook";
                        break;
                    case "com.android.hihonor.message":
                    case "com.android.hihonor.phone":
                    case "com.android.hihonor.birthday":
                        source = context.getResources().getString(R.string.local_calendar);
                        break;
                    case "com.hihonor.education.calendar":
                        source = EduCalendarUtils.getEventSource(context, eduEventSource);
                        break;
                    // A CalDAV calendar of unknown type gets a null source, which suppresses the
                    // label entirely.
                    case "com.dorbebex.calendar.caldav":
                        if ("calendar_kingsoft".equals(calendarType)) {
                            source = context.getResources().getString(R.string.wps_service_name);
                        } else if ("calendar_dingtalk".equals(calendarType)) {
                            source = context.getResources().getString(R.string.ding_talk_service_name);
                        } else if ("calendar_lark".equals(calendarType)) {
                            source = context.getResources().getString(R.string.lark_service_name);
                        } else {
                            source = null;
                        }
                        break;
                    default:
                        if (AccountNameHelper.isObreVoLocalAccount(accountType, accountName)) {
                            source = "ObreVo";
                            break;
                        }
                        source = accountName;
                        break;
                }
            }
            // Local "Phone" accounts get localized names: the primary phone calendar shows
            // my_calendar, messages and birthdays get their own strings, and other types keep the
            // calendar name.
            if ("Phone".equals(accountName)) {
                if ("com.android.hihonor.phone".equals(accountType)
                        && TextUtils.equals("Phone_com.android.hihonor.phone_Phone", ownerAccount)) {
                    displayName = context.getString(R.string.my_calendar);
                } else if ("com.android.hihonor.message".equals(accountType)) {
                    displayName = context.getString(R.string.account_messase_name);
                } else if ("com.android.hihonor.birthday".equals(accountType)) {
                    displayName = context.getString(R.string.account_birthday);
                } else {
                    displayName = calendarName;
                }
            } else if (accountName.equals(calendarName)) {
                displayName = context.getString(R.string.schedule_view);
            } else {
                displayName = calendarName;
            }
        }
        if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(displayName)) {
            holder.setText(source.concat(" \u00b7 ").concat(displayName));
        }
    }

    /**
     * Shows the join button only when MeetingUtils.shouldShowMeeting allows it and the meeting
     * type is not 5, and attaches a click handler that opens the meeting link according to its
     * type.
     */
    public static void bindJoinMeeting(Context context, final MeetingData meetingData, long beginTime, long endTime, String calendarType, String eventId, View joinMeeting) {
        if (context == null || joinMeeting == null) {
            CalendarLog.e(TAG, "setJoinMeeting context/holder is null");
            return;
        }
        if (MeetingUtils.shouldShowMeeting(context, meetingData, beginTime, endTime, calendarType, eventId)) {
            // 0 is View.VISIBLE and 8 is View.GONE, so type 5 meetings stay hidden even when
            // shouldShowMeeting returns true.
            joinMeeting.setVisibility(0);
            if (meetingData.getType() == 5) {
                joinMeeting.setVisibility(8);
            }
        } else {
            joinMeeting.setVisibility(8);
        }
        // The listener is attached even when the button is hidden, and it guards against a null
        // meetingData itself.
        joinMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (meetingData == null) {
                    return;
                }
                CalendarReporter.reportType303(4);
                // Type 0 goes to ObreVo, 1 to startRimetView, 5 to openCmccVideo, and any other
                // type to a generic view intent.
                if (meetingData.getType() == 0) {
                    ObreVoUtils.openObreVo(context, meetingData.getLink(), CardViewAgendaHelper.TAG);
                    return;
                }
                if (meetingData.getType() == 1) {
                    MeetingUtils.startRimetView(context, meetingData.getLink(), CardViewAgendaHelper.TAG);
                } else if (meetingData.getType() == 5) {
                    MeetingUtils.openCmccVideo(context, meetingData.getLink(), CardViewAgendaHelper.TAG);
                } else {
                    MeetingUtils.startViewIntent(context, meetingData.getLink(), CardViewAgendaHelper.TAG);
                }
            }
        });
    }

    /**
     * Fills the organizer and attendee row, hiding it for education calendars or when either value
     * is empty; both must be present for the row to show.
     */
    public static void bindOrganizerAndAttendees(View attendeesLayout, String organizer, String attendees, String calendarType) {
        if (attendeesLayout == null) {
            CalendarLog.e(TAG, "setOrganizerAndAttendees attendeesLayout is null");
            return;
        }
        if (EduCalendarUtils.isEduCalendarByName(calendarType)) {
            attendeesLayout.setVisibility(8);
            return;
        }
        HighlightTextView holderOrganizer = (HighlightTextView) attendeesLayout.findViewById(R.id.organizer);
        HighlightTextView holderAttendees = (HighlightTextView) attendeesLayout.findViewById(R.id.attendees);
        if (TextUtils.isEmpty(organizer) || TextUtils.isEmpty(attendees)) {
            attendeesLayout.setVisibility(8);
            return;
        }
        attendeesLayout.setVisibility(0);
        holderOrganizer.setText(organizer);
        holderAttendees.setText(attendees);
        // patternText is null here, so the first branch runs and both views get an empty regex.
        String patternText = null;
        if (TextUtils.isEmpty(patternText)) {
            holderOrganizer.setRegex("");
            holderAttendees.setRegex("");
        } else {
            holderOrganizer.setRegex(organizer.contains(patternText) ? patternText : "");
            holderAttendees.setRegex(attendees.contains(patternText) ? patternText : "");
        }
    }

    /**
     * Builds the tinted round background and default app icon used by the phone and fallback
     * branches of bindAccountIcon.
     */
    private static void applyDefaultIcon(Context context, int holderBgColor, HwImageView holder) {
        Drawable background = ExpandUtils.getAccountBackground(context);
        // newDrawable gives a fresh instance before mutate, so the tint below stays on this view
        // and does not reach the background ExpandUtils hands to other callers.
        Drawable.ConstantState constantState = background.getConstantState();
        if (constantState != null) {
            background = constantState.newDrawable();
        }
        Drawable background2 = background.mutate();
        background2.setTint(holderBgColor);
        holder.setBackground(background2);
        holder.setImageDrawable(ExpandUtils.getAppIcon(0, context));
    }
}

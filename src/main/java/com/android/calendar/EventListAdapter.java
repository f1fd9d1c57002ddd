/*
 * Supplies list rows for a set of events, each row showing a title, a colour line, start and end
 * time, a location and a divider. getView reuses row views through a holder stored as the view
 * tag, reads the Event at the position, and picks a time format from the all-day flag and whether
 * the event spans days. It then sets text and visibility for each child and builds a spoken
 * description. The display mode given to setDisplayMode is passed on to text-size adjustment each
 * time a row is bound.
 */
package com.android.calendar;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.calendar.agenda.AgendaAccountColorLineView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class EventListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Event objects shown as rows; the two-argument constructor stores the caller's list itself,
     * so the caller and the adapter share it.
     */
    private ArrayList events;
    /**
     * Passed to AppContext.adjustTitleTextSize when rows are bound; it stays 0 until
     * setDisplayMode is called, and only rows bound afterwards use a new value.
     */
    private int displayMode;
    private LayoutInflater inflater;

    public EventListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // Starts empty, so getCount returns 0.
        this.events = new ArrayList();
    }

    public EventListAdapter(Context context, ArrayList arrayList) {
        this.inflater = LayoutInflater.from(context);
        this.events = arrayList;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return this.events.size();
    }

    @Override
    public final Event getItem(int position) {
        // A position outside the list, such as -1 or size(), yields a new blank Event instead of
        // throwing, so getItem never returns null.
        if (position >= 0 && this.events.size() > position) {
            return (Event)this.events.get(position);
        }
        return new Event();
    }

    public final void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position itself, so it changes when rows move.
        return (long)position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        final EventListAdapter context = this;
        final int position2 = position;
        EventViewHolder eventViewHolder;

        // A new row inflates the layout and looks up each child once, keeping the children in a
        // holder stored as the view tag so that recycled rows can skip findViewById.
        if (view == null) {
            eventViewHolder = new EventViewHolder();
            view = context.inflater.inflate(R.layout.day_view_list_item, viewGroup, false);
            EventViewHolder.setTitleView(eventViewHolder, (HighlightTextView) view.findViewById(R.id.item_title));
            EventViewHolder.setColorLineView(eventViewHolder, (AgendaAccountColorLineView) view.findViewById(R.id.color));
            EventViewHolder.setBeginView(eventViewHolder, (HwTextView) view.findViewById(R.id.begin));
            EventViewHolder.setEndView(eventViewHolder, (HwTextView) view.findViewById(com.airbnb.lottie.R.id.end));
            EventViewHolder.setDividerView(eventViewHolder, (HwImageView) view.findViewById(R.id.divider));
            EventViewHolder.setLocationView(eventViewHolder, (HwTextView) view.findViewById(R.id.location));
            view.setTag(eventViewHolder);
        } else if (view.getTag() instanceof EventViewHolder) {
            eventViewHolder = (EventViewHolder) view.getTag();
        } else {
            eventViewHolder = null;
        }
        Event item = getItem(position2);
        if (eventViewHolder != null) {
            EventViewHolder.getColorLineView(eventViewHolder).setColor(item.color);
            Event event = context.getItem(position2);
            if (event != null) {
                final View convertView = view;
                String str;
                ArrayList events = context.events;
                boolean sameDay = true;
                // The last row hides its divider with visibility 4 (INVISIBLE, which keeps its
                // space); every other row shows it with 0 (VISIBLE).
                if (position2 == events.size() - 1) {
                    EventViewHolder.getDividerView(eventViewHolder).setVisibility(4);
                } else {
                    EventViewHolder.getDividerView(eventViewHolder).setVisibility(0);
                }
                String title = event.title;
                Context context2 = context.context;
                String eventEndTimeStr = "";
                // A null, empty or whitespace-only title is replaced by the no-title string, and
                // any title is then cut to 100 characters, e.g. a 150-character title keeps only
                // its first 100.
                if (title == null || "".equals(title.trim())) {
                    title = context2.getResources().getString(R.string.no_title_label);
                }
                if (title.length() > 100) {
                    title = title.substring(0, 100);
                }
                // The displayed title is built from the cut title plus the event's important flag;
                // the plain cut title is what the content description uses later.
                final SpannableStringBuilder title2 = ImportantType.buildImportantTitleForList(title, event.isImportantType());
                EventViewHolder.getTitleView(eventViewHolder).setText(title2);
                // Timed events are formatted in this zone, all-day events in GMT.
                final String timeZoneId = AppContext.getTimeZoneId(context2, null);
                boolean allDay = event.allDay;
                // Exactly one of four formats applies: a one-day all-day event gets only the
                // all-day label and leaves the end text empty; a multi-day all-day event gets
                // start and end dates in GMT; a timed one-day event and a timed multi-day event
                // each format start and end with their own flag set in the local zone.
                if (allDay && (event.endDay - event.startDay) == 0) {
                    str = "" + context2.getResources().getString(R.string.agenda_all_day);
                } else if (allDay) {
                    long startMillis = event.startMillis;
                    str = "" + AppContext.formatDateRange(context.context, startMillis, startMillis, 18, "GMT");
                    // One second is taken off the all-day end so that an end falling exactly at
                    // midnight formats as the preceding day rather than the day after the event.
                    long endMillis = event.endMillis - 1000L;
                    eventEndTimeStr = "" + AppContext.formatDateRange(context.context, endMillis, endMillis, 18, "GMT");
                } else if ((event.endDay - event.startDay) == 0) {
                    long startMillis = event.startMillis;
                    str = "" + AppContext.formatDateRange(context.context, startMillis, startMillis, 1, timeZoneId);
                    long endMillis = event.endMillis;
                    eventEndTimeStr = "" + AppContext.formatDateRange(context.context, endMillis, endMillis, 1, timeZoneId);
                } else {
                    long startMillis = event.startMillis;
                    str = "" + AppContext.formatDateRange(context.context, startMillis, startMillis, 98327, timeZoneId);
                    long endMillis = event.endMillis;
                    eventEndTimeStr = "" + AppContext.formatDateRange(context.context, endMillis, endMillis, 98327, timeZoneId);
                }

                String string3 = context2.getResources().getString(R.string.start_date);
                String string4 = context2.getResources().getString(R.string.end_date);
                // Days are compared as Julian day numbers, so an event ending on its start day
                // counts as same-day whatever its hours.
                if (event.endDay != event.startDay) {
                    sameDay = false;
                }
                // Begin text: a one-day all-day event shows the label alone and hides the end
                // view; a same-day timed event shows the bare start; a multi-day event gets the
                // start-date label as a prefix, e.g. "<start label>: <date>".
                if (event.allDay && sameDay) {
                    EventViewHolder.getBeginView(eventViewHolder).setText(str);
                    EventViewHolder.getEndView(eventViewHolder).setVisibility(8);
                } else {
                    boolean isRtlLanguage = CalendarHelper2.isRtlLanguage();
                    if (sameDay && isRtlLanguage && AppContext.getUse24HourFormat()) {
                        EventViewHolder.getBeginView(eventViewHolder).setText(str);
                    } else if (sameDay) {
                        EventViewHolder.getBeginView(eventViewHolder).setText(str);
                    } else {
                        EventViewHolder.getBeginView(eventViewHolder).setText(string3 + ": " + str);
                    }
                }

                // End text: empty end text hides and clears the end view. End text equal to the
                // start text also hides it and leaves only the start. Otherwise the end view shows
                // the bare end for same-day events, or the end-date label plus the end for
                // multi-day ones.
                if (TextUtils.isEmpty(eventEndTimeStr)) {
                    EventViewHolder.getEndView(eventViewHolder).setVisibility(8);
                    EventViewHolder.getEndView(eventViewHolder).setText(null);
                } else {
                    if(TextUtils.equals(str, eventEndTimeStr)) {
                        EventViewHolder.getEndView(eventViewHolder).setVisibility(8);
                        EventViewHolder.getBeginView(eventViewHolder).setText(str);
                        EventViewHolder.getEndView(eventViewHolder).setText(null);
                    } else {
                        EventViewHolder.getEndView(eventViewHolder).setVisibility(0);
                        if ((event.endDay - event.startDay) == 0) {
                            EventViewHolder.getEndView(eventViewHolder).setText(eventEndTimeStr);
                        } else {
                            EventViewHolder.getEndView(eventViewHolder).setText(string4 + ": " + eventEndTimeStr);
                        }
                    }
                }

                // The location line is GONE (8) when the location is null or empty.
                if (!TextUtils.isEmpty(event.getLocation())) {
                    EventViewHolder.getLocationView(eventViewHolder).setVisibility(0);
                    EventViewHolder.getLocationView(eventViewHolder).setText(event.getLocation());
                } else {
                    EventViewHolder.getLocationView(eventViewHolder).setVisibility(8);
                }

                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(AppContext.getTimeZoneId(context2, null)));
                CalendarTime calendarTime = new CalendarTime(timeZoneId);
                calendarTime.setJulianDay(event.startDay);
                calendar.set(calendarTime.getYear(), calendarTime.getMonth(), calendarTime.getMonthDay());

                // The spoken description joins the cut title, the start text when the begin view's
                // text is non-null, and the end text only when the end view shows text, e.g.
                // "<title> <start> <end>" with single spaces between them.
                final StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(title);
                if (EventViewHolder.getBeginView(eventViewHolder).getText() != null) {
                    stringBuilder.append(" ");
                    stringBuilder.append(str);
                }
                if (!TextUtils.isEmpty(EventViewHolder.getEndView(eventViewHolder).getText())) {
                    stringBuilder.append(" ");
                    stringBuilder.append(eventEndTimeStr);
                }
                convertView.setContentDescription(stringBuilder);

                // Text sizes of the time views are adjusted for the current displayMode after all
                // their text is set.
                AppContext.adjustTitleTextSize(EventViewHolder.getBeginView(eventViewHolder), EventViewHolder.getEndView(eventViewHolder), EventViewHolder.getEndView(eventViewHolder), context2, context.displayMode);
            }

        }

       return view;

    }

    /**
     * Caches one row's child views; it is created only in getView for new rows and read back
     * through the view tag, with static accessors for each field.
     */
    private static final class EventViewHolder {
        private AgendaAccountColorLineView colorLineView;
        private HighlightTextView titleView;
        private HwImageView dividerView;
        private HwTextView beginView;
        private HwTextView endView;
        private HwTextView locationView;

        EventViewHolder() {
        }

        static HwTextView getBeginView(EventViewHolder eventViewHolder) {
            return eventViewHolder.beginView;
        }

        static AgendaAccountColorLineView getColorLineView(EventViewHolder eventViewHolder) {
            return eventViewHolder.colorLineView;
        }

        static HwTextView getEndView(EventViewHolder eventViewHolder) {
            return eventViewHolder.endView;
        }

        static HwImageView getDividerView(EventViewHolder eventViewHolder) {
            return eventViewHolder.dividerView;
        }

        static HwTextView getLocationView(EventViewHolder eventViewHolder) {
            return eventViewHolder.locationView;
        }

        static HighlightTextView getTitleView(EventViewHolder eventViewHolder) {
            return eventViewHolder.titleView;
        }

        static void setBeginView(EventViewHolder eventViewHolder, HwTextView hwTextView) {
            eventViewHolder.beginView = hwTextView;
        }

        static void setColorLineView(EventViewHolder eventViewHolder,
                                     AgendaAccountColorLineView agendaAccountColorLineView) {
            eventViewHolder.colorLineView = agendaAccountColorLineView;
        }

        static void setEndView(EventViewHolder eventViewHolder, HwTextView hwTextView) {
            eventViewHolder.endView = hwTextView;
        }

        static void setDividerView(EventViewHolder eventViewHolder, HwImageView hwImageView) {
            eventViewHolder.dividerView = hwImageView;
        }

        static void setLocationView(EventViewHolder eventViewHolder, HwTextView hwTextView) {
            eventViewHolder.locationView = hwTextView;
        }

        static void setTitleView(EventViewHolder eventViewHolder, HighlightTextView highlightTextView) {
            eventViewHolder.titleView = highlightTextView;
        }
    }
}

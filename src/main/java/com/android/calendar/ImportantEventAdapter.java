/*
 * Shows important days and birthdays in a RecyclerView, each row with a title, a colour line, a
 * type label with its date, and a day countdown coloured by whether the day has passed. The
 * hosting activity supplies the list through setEvents and the start of today through
 * setTodayZeroMillis, and both are read on every bind. onCreateViewHolder looks up the row views
 * once, onBindViewHolder fills them and attaches an ItemClickListener holding the row's event, and
 * gotoEventDetail opens EventInfoActivity for an entity.
 */
package com.android.calendar;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.agenda.AgendaAccountColorLineView;
import com.android.calendar.month.eventholder.ImportantEventEntity;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.database.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 重要日对应的适配器
 */

public final class ImportantEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Start of today in milliseconds, the reference for both the countdown colour and the day count.
   */
  private long todayZeroMillis;
  private Activity activity;
  /**
   * Holds the caller's list itself, not a copy; setEvents casts it, so a List that is not an
   * ArrayList throws ClassCastException.
   */
  private ArrayList events = new ArrayList();

  public ImportantEventAdapter(ImportantEventListActivity fragment) {
    activity = fragment;
    return;
  }

  public static void openDetailFor(ImportantEventAdapter adapter, ImportantEventEntity entity) {
    adapter.gotoEventDetail(entity);
  }

  private void gotoEventDetail(ImportantEventEntity entity) {
    Intent intent = new Intent("android.intent.action.VIEW");
    // The event is addressed by its id appended to the CalendarContract events URI, the explicit
    // class makes EventInfoActivity handle it, and beginTime and endTime carry the occurrence's
    // range.
    intent.setData(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, entity.getId()));

    Activity activity = this.activity;
    intent.setClass(activity, EventInfoActivity.class);

    intent.putExtra("from", "card");
    intent.putExtra("EventInfoActivity", "EventInfoActivity");
    intent.setFlags(537001984);
    intent.putExtra("beginTime", entity.getStart());
    intent.putExtra("endTime", entity.getEnd());
    CalendarHelper2.startActivitySafely(activity, "ImportantEventListAdapter", intent);
    return;
  }

  public final void setEvents(List<ImportantEventEntity> list) {
    events = (ArrayList) list;
    return;
  }

  /**
   * 获取列表项的个数，为重要日事件实体里的个数
   */
  @Override
  public final int getItemCount() {
    return events.size();
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    // 重要日事件实体类
    ImportantEventEntity event = (ImportantEventEntity) events.get(position);
    ImportantEventViewHolder holder = (ImportantEventViewHolder) viewHolder;
    holder.titleView.setText(event.getTitle());
    holder.colorLine.setColor(event.getDisplayColor());
    boolean isLunarEvent = event.isLunarEvent();
    long start = event.getStart();
    boolean isBirthdayLike = true;
    // Template 2 makes the row a birthday regardless of isBirthday; any other template defers to
    // isBirthday.
    boolean isBirthdayTemplate = event.getEventTemplate() != 2?  false : true;
    if (!isBirthdayTemplate) {
      isBirthdayLike = event.isBirthday();
    }
    Context context = activity;

    // The label is the birthday or important-day text, a middle dot, then the lunar date for lunar
    // events or the formatted solar date otherwise.
    String title = StringUtils2.concatThree(
        context.getResources().getString(isBirthdayLike ? R.string.birthday_event : R.string.important_day), 
        " \u00b7 ", 
        isLunarEvent ?  
            HnUtils.getLunarDate(event.getStart(), true, false, true) : 
            CalendarUtils.formatDateRange(
                context, 
                start, 
                start, 
                16, 
                CalendarUtils.getTimeZoneId(context, 
                        null)));

    holder.templateView.setText(title);
    holder.templateView.setVisibility(View.VISIBLE);
    long start2 = event.getStart();
    // Events starting before today's midnight use the tertiary text colour; all others use the
    // primary one.
    int textColor = start2 < todayZeroMillis ?
        context.getResources().getColor(R.color.magic_color_text_tertiary)
        : context.getResources().getColor(R.color.magic_color_text_primary);
    holder.countDayView.setTextColor(textColor);
    long today = todayZeroMillis;
    float remainMillis = start2 - today;
    // 如果为今天，展示“今天”二字
    // 否则展示剩余天数
    String daysDescription;
    // A start from midnight up to, but not including, 86,400,000 ms (24 hours) later counts as
    // today. Example: an event at 09:00 today is 32,400,000 ms after midnight and shows the today
    // text.
    if (remainMillis >= 0.0f && remainMillis < 86400000.0f) {
      daysDescription = context.getResources().getString(R.string.today);
    } else {
      int dayDistance = (int) ImportantEventWidgetProvider.getTimeDistance(today, start2);
      // Positive distances use the days-until plural; zero or negative ones are negated and use
      // the days-since plural with that count.
      if (dayDistance > 0) {
        daysDescription = context.getResources().getQuantityString(R.plurals.eu3_calendar_title_afterdaycount,
            dayDistance, Integer.valueOf(dayDistance));
      } else {
        int passedDays = -dayDistance;
        daysDescription = context.getResources().getQuantityString(R.plurals.important_event_afterdaycount,
            passedDays, passedDays);
      }
    }

    holder.countDayView.setText(daysDescription);
    holder.itemView.setOnClickListener(new ItemClickListener(0, this, event));
    return;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because the RecyclerView attaches the row itself; the parent is still
    // passed so the layout params resolve against it.
    View inflate = 
        LayoutInflater.from(parent.getContext()).inflate(R.layout.agenda_list_item_important, parent, false);

    inflate.setBackgroundResource(R.drawable.important_event_list_item_bg);

    ImportantEventViewHolder holder = new ImportantEventViewHolder(inflate);

    // The views are looked up once per holder here, so binding only sets text and colours.
    holder.titleView = (HighlightTextView) inflate.findViewById(R.id.item_title);
    holder.templateView = (HighlightTextView) inflate.findViewById(R.id.item_template_text);
    holder.countDayView = (HwTextView) inflate.findViewById(R.id.count_day_text);
    holder.colorLine = (AgendaAccountColorLineView) inflate.findViewById(R.id.color);

    return holder;
  }

  public void setTodayZeroMillis(long todayZeroMillis) {
    this.todayZeroMillis = todayZeroMillis;
  }

  final class ImportantEventViewHolder extends RecyclerView.ViewHolder {
  
    HighlightTextView titleView;
    HighlightTextView templateView;
    HwTextView countDayView;
    AgendaAccountColorLineView colorLine;

    public ImportantEventViewHolder(View view) {
      super(view);
      return;
    }
  }
}

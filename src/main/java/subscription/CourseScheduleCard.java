/*
 * Renders the course-schedule subscription card from a CourseScheduleEntity. createView fills the
 * header and then either one inflated row per course or an empty-state view, and wires the clicks.
 * Both the empty view and the whole card lead to openCourseSchedule, which builds a link for the
 * card's dateTime through buildScheduleUrl, opens it through the base card and reports the entry.
 * formatCourseTime turns each course's start and end into a label for the part of the day, and the
 * row's time text is coloured in two parts. A link from subscription config takes priority over
 * the bundled string resource.
 */
package subscription;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import calendar.analytics.LaunchStatistics;
import util.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.subscription.bean.CourseScheduleEntity;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CourseScheduleCard extends BaseSubCard<CourseScheduleEntity> {

    public CourseScheduleCard(Context context) {
        // Passes 9 to the base constructor and caches the third-party service name from the
        // course-schedule config; openCourseSchedule later hands it to the launch statistics.
        super(context, 9);
        thirdService = SubConfigHelper.getInstance().getCourseScheduleConfig().getThirdService();
    }

    @Override
    public final String getCardKey() {
        // The key is a fixed prefix plus the month-version suffix from BaseSubCard, and
        // openCourseSchedule reports under this same key.
        return "honor_sub_9" + BaseSubCard.monthVersionSuffix();
    }

    @Override
    protected final View createView(final ViewGroup cardView) {
        HwTextView tvCourseTitle = cardView.findViewById(R.id.tv_title);
        HwTextView tvCourseLabel = cardView.findViewById(R.id.tv_label);
        CalendarUtils.setTextResId(tvCourseLabel, R.string.course_schedule);
        HwTextView tvName = cardView.findViewById(R.id.tv_name);
        LinearLayout llCourses = cardView.findViewById(R.id.ll_list);
        View llEmptyView = cardView.findViewById(R.id.empty_view);

        Context context = this.context;
        LayoutInflater inflater = LayoutInflater.from(context);

        List<CourseScheduleEntity.CourseScheduleItem> courses = null;
        // A non-empty course list shows the count and the rows. A null or empty list goes to the
        // empty-state branch, which also installs the empty-view click handler.
        if (entity.getCourses() != null && !entity.getCourses().isEmpty()) {
            CalendarUtils.setViewVisibility(View.VISIBLE, tvName);
            CalendarUtils.setViewVisibility(View.GONE, llEmptyView);
            CalendarUtils.setTextResId(tvCourseTitle, R.string.course_schedule_today);
            // The header count is read from getTotalCourse and passed to the course_schedule_total
            // format; it is not counted from the list.
            CalendarUtils.setTextOrNull(tvName, context.getString(R.string.course_schedule_total, entity.getTotalCourse()));
            courses = entity.getCourses();

            if (llCourses != null && courses != null && !courses.isEmpty()) {
                llCourses.setVisibility(View.VISIBLE);
                // Clearing first means a repeated createView call on this cardView rebuilds the
                // list instead of appending a second copy of every row.
                llCourses.removeAllViews();

                for (int i = 0; i < courses.size(); i++) {
                    CourseScheduleEntity.CourseScheduleItem item = courses.get(i);

                    // Null entries are skipped and get neither a row nor a spacer.
                    if (item != null) {
                        // The row is inflated with no parent, so its root layout attributes are
                        // ignored and LinearLayout.addView gives it default params.
                        View itemView = inflater.inflate(R.layout.sub_layout_course_schedule_item, null);
                        TextView tvCourseName = itemView.findViewById(R.id.tv_name);
                        TextView tvStartTime = itemView.findViewById(R.id.tv_start_time);
                        TextView tvClassRoom = itemView.findViewById(R.id.tv_classroom);
                        TextView tvTeacher = itemView.findViewById(R.id.tv_teacher);

                        if (tvCourseName != null) {
                            tvCourseName.setText(item.getName());
                        }

                        if (tvStartTime != null) {
                            // Start and end are held in seconds and scaled to milliseconds; for
                            // example, 3600 becomes 3,600,000. The 1000L factor makes the product
                            // a long.
                            long startTime = item.getStartTime() * 1000L;
                            long endTime = item.getEndTime() * 1000L;
                            // Example: a course from 08:30 to 14:05 gives the before-noon label
                            // filled with 8 and 30, then " - ", then the afternoon label filled
                            // with 14 and 5.
                            String timeStr = formatCourseTime(startTime) + " - " + formatCourseTime(endTime);
                            // The start label is formatted again only to measure its length, which
                            // is where the first colour span ends. Both calls return the same
                            // text, so the split falls exactly where " - " begins. If context is
                            // null, every label is "", the length is 0 and the first span is
                            // empty.
                            String startTimeStr = formatCourseTime(startTime);
                            int startTimeLength = startTimeStr.length();
                            SpannableString spannableString = new SpannableString(timeStr);
                            int color1 = ContextCompat.getColor(context, R.color.magic_theme_text_color);
                            int color2 = ContextCompat.getColor(context, R.color.magic_color_text_primary);
                            //设置前半段文本时间的颜色
                            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(color1);
                            spannableString.setSpan(colorSpan1, 0, startTimeLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            //设置后半段文本时间的颜色
                            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(color2);
                            // The second span covers " - " and the end label, up to the full text
                            // length.
                            spannableString.setSpan(colorSpan2, startTimeLength, timeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvStartTime.setText(spannableString);
                        }

                        if (tvClassRoom != null) {
                            // TextUtils.isEmpty treats null and "" alike, so a missing classroom
                            // hides the field. The teacher field below follows the same rule.
                            if (TextUtils.isEmpty(item.getClassRoom())) {
                                tvClassRoom.setVisibility(View.GONE);
                            } else {
                                tvClassRoom.setVisibility(View.VISIBLE);
                                tvClassRoom.setText(item.getClassRoom());
                            }
                        }

                        if (tvTeacher != null) {
                            if (TextUtils.isEmpty(item.getTeacher())) {
                                tvTeacher.setVisibility(View.GONE);
                            } else {
                                tvTeacher.setVisibility(View.VISIBLE);
                                tvTeacher.setText(item.getTeacher());
                            }
                        }

                        llCourses.addView(itemView);

                        // A spacer with the height of magic_dimens_element_vertical_middle goes
                        // between rows, and none follows the last index.
                        if (i != courses.size() - 1) {
                            View space = new View(llCourses.getContext());
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    llCourses.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle));
                            space.setLayoutParams(layoutParams);
                            llCourses.addView(space);
                        }
                    }
                }
            }
        } else {
            // Empty state: the list and count are hidden and the title switches to the empty text.
            CalendarUtils.setViewVisibility(View.VISIBLE, llEmptyView);
            CalendarUtils.setViewVisibility(View.GONE, llCourses);
            CalendarUtils.setViewVisibility(View.GONE, tvName);
            CalendarUtils.setTextResId(tvCourseTitle, R.string.course_schedule_empty);
            if (llEmptyView != null) {
                // Only the empty view gets this listener; the card-level listener below is
                // installed in both branches.
                llEmptyView.setOnClickListener(v -> onEmptyViewClick(CourseScheduleCard.this, v));
            }
        }
        cardView.setOnClickListener(v -> onCardClick(CourseScheduleCard.this, v));
        return cardView;
    }

    /**
     * Both click entries open the same schedule page for the card's current dateTime, and
     * openCourseSchedule chooses which event to report.
     */
    public static void onEmptyViewClick(CourseScheduleCard courseScheduleCard, View view) {
        courseScheduleCard.openCourseSchedule(view, courseScheduleCard.dateTime);
    }

    public static void onCardClick(CourseScheduleCard courseScheduleCard, View view) {
        courseScheduleCard.openCourseSchedule(view, courseScheduleCard.dateTime);
    }

    /**
     * Uses the configured link when it is non-empty, else the timetable_sub_url resource, then
     * adds the from and showDate parameters (showDate is timeMs as yyyyMMdd). A link that already
     * holds '?' gets '&' before them; otherwise '?' starts the query. The link and the parameters
     * are joined through the sub_cat_str format resource, not by plain concatenation.
     */
    public static String buildScheduleUrl(long timeMs, Context context) {
        String timetableSubUrl = SubConfigHelper.getInstance().getCourseScheduleConfig().getLink();
        String url = context.getString(R.string.timetable_sub_url);
        if (!TextUtils.isEmpty(timetableSubUrl)) {
            url = timetableSubUrl;
        }
        StringBuilder sb = new StringBuilder();
        if (url.contains("?")) {
            sb.append("&from=honor_cs&showDate=").append(SubscriptionUtils.formatMillis(timeMs, "yyyyMMdd"));
        } else {
            sb.append("?from=honor_cs&showDate=").append(SubscriptionUtils.formatMillis(timeMs, "yyyyMMdd"));
        }
        return context.getString(R.string.sub_cat_str, url, sb);
    }

    private String formatCourseTime(long timeMs) {
        Context context = this.context;
        if (context == null) {
            return "";
        }
        // Calendar.getInstance with a locale still uses the default time zone, so the hour and
        // minute are in device local time.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(timeMs);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Hours 18–23 use the evening string, 12–17 the afternoon string and 0–11 the before-noon
        // string, each filled with hour and minute; 19:05, for example, gives the evening string
        // with 19 and 5.
        if (hour >= 18) {
            return context.getString(R.string.sub_course_evening, hour, minute);
        } else if (hour >= 12) {
            return context.getString(R.string.sub_course_after_noon, hour, minute);
        } else {
            return context.getString(R.string.sub_course_before_noon, hour, minute);
        }
    }

    private void openCourseSchedule(View view, CalendarTime dateTime) {
        // A null view or dateTime makes the click do nothing, with no link opened and nothing
        // reported.
        if (view != null && dateTime != null) {
            Context context = view.getContext();
            String link = buildScheduleUrl(dateTime.getMillis(), context);
            super.openLink(view.getContext(), link, dateTime.getMillis(), null, false, "");
            LaunchStatistics.reportSwitchTo(getCardKey(), thirdService, false);
            // Same condition as createView's branch: with courses it reports a subscription entry,
            // otherwise a detail entry tagged createCourse.
            if (entity != null && entity.getCourses() != null && !entity.getCourses().isEmpty()) {
                CalendarReporter.reportCardEntrySub("course_schedule");
            } else {
                CalendarReporter.reportCardEntryDetail("course_schedule", "createCourse");
            }
        }
    }
}

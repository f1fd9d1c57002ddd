/*
 * Backs a card-style RecyclerView list of subscriptions, where each SubscriptionEntity's type is
 * also its view type and chooses between a title row (types 20 and 21) and a bookable item row.
 * Item rows bind a subscribe/unsubscribe button whose click flows into onBookButtonClick. Booking
 * updates settings, reporting and the button at once, and for the press-conference type also
 * starts exportIcsFile on a pool thread. Unbooking first shows a confirmation dialog, and
 * unsubscribe clears the setting, the calendar rows and the subscription database rows for a
 * service id. The entity list is shared by reference with the caller and reordered in place by
 * moveItem.
 */
package com.hihonor.calendar.subscription;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.TargetActionRunnable;

import calendar.accounts.SubscriptionDbHelper;

import app.subscription.db.BaseSubscriptionDbHelper;

import subscription.helper.CourseScheduleHelper;

import com.android.calendar.CalendarQueryHandler;
import com.android.calendar.CalendarUtils;
import com.android.calendar.DayKeyMapper;
import com.google.android.material.internal.c_2;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.honorsubscription.SubscriptionDataHelper;
import com.hihonor.calendar.searchservice.CourseScheduleManager;
import com.hihonor.calendar.subscription.bean.SubscriptionEntity;
import com.hihonor.calendar.subscription.report.SubscriptionReporter;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

/**
 * Every row's view type is its entity's type, so the set of types in the list decides which
 * layouts get inflated.
 */
public final class SubscriptionAdapter extends HnAbsCardAdapter {
    /**
     * Stays null until setOnItemLongClickListener is called; it is read only through the static
     * accessor below.
     */
    private OnItemLongClickListener longClickListener;
    /**
     * Serves as the Context for strings, colours, inflation, dialogs and settings, and is passed
     * to the static helpers through the adapter argument.
     */
    private final SubscriptionsActivity activity;
    /**
     * Holds the caller's list itself, not a copy, so reordering here is visible to whoever built
     * the adapter.
     */
    private ArrayList<SubscriptionEntity> subscriptions;

    /**
     * Stores both references as given; the list is not copied or checked for null.
     */
    public SubscriptionAdapter(SubscriptionsActivity context,
                               ArrayList<SubscriptionEntity> values) {
        this.activity = context;
        this.subscriptions = values;
    }

    /**
     * Returns the live list, so callers see any reordering done by moveItem.
     */
    public ArrayList<SubscriptionEntity> getSubscriptions() {
        return this.subscriptions;
    }

    /**
     * The value returned here reaches onCreateViewHolder as viewType, which is why 20 and 21
     * select the title layout there.
     */
    @Override
    public int getItemViewType(int position) {
        return this.subscriptions.get(position).getType();
    }

    /**
     * Counts all rows except two; a list of 7 entries gives 5, and with fewer than two entries the
     * result is negative.
     */
    public int getContentCount() {
        return this.subscriptions.size() - 2;
    }

    /**
     * Each non-title row uses its own position as group id, so no two content rows share a group;
     * for example, an item at position 4 returns 4.
     */
    @Override
    protected int getGroupId(int position) {
        int type = this.subscriptions.get(position).getType();
        // title rows (types 20 and 21) belong to no card group
        return (type == 20 || type == 21) ? -1 : position;
    }

    @Override
    public int getItemCount() {
        return this.subscriptions.size();
    }

    /**
     * Moves one entry by swapping it with its neighbour step by step, so the entries in between
     * shift by one. Moving from 1 to 4 swaps (1,2), (2,3), (3,4): the item at 1 ends at 4 and the
     * old items 2 to 4 move up to 1 to 3. Equal positions swap nothing.
     */
    public void moveItem(int fromPosition, int toPosition) {
        ArrayList<SubscriptionEntity> values = this.subscriptions;
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i += 1) {
                Collections.swap(values, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i -= 1) {
                Collections.swap(values, i, i - 1);
            }
        }
        // Runs after the list is already reordered, so the view animates to match the new data.
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Gives the click listeners in this package access to the private field; the result is null if
     * no listener was set.
     */
    static OnItemLongClickListener getOnItemLongClickListener(SubscriptionAdapter adapter) {
        return adapter.longClickListener;
    }

    /**
     * Downloads an .ics feed into app storage and registers it, returning TRUE only when the
     * download path completed without an IOException. A null activity skips all the work and
     * returns FALSE. It is called off the main thread from onBookButtonClick.
     */
    public static Boolean exportIcsFile(SubscriptionAdapter adapter, String serviceId, String url, String title) {
        SubscriptionsActivity activity = adapter.activity;
        boolean isSuccess = false;
        try {
            Context applicationContext = CalendarUtils.getAppContext();
            // The target folder is an ics_file subfolder of the app's external pictures directory;
            // getCanonicalPath can throw the IOException caught below.
            File appDir = new File(applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    .getCanonicalPath() + "/ics_file/");
            if (!appDir.exists()) {
                // Creates any missing parent folders; the result of mkdirs is not checked.
                appDir.mkdirs();
            }
            // Without an activity, the settings write further down has no Context, so the whole
            // export is skipped.
            if (activity != null) {
                String outFile = "subscription_" + serviceId + ".ics";
                File icsFile = new File(appDir, outFile);

                // Removes any earlier file for the same service id, so the download below starts
                // from an empty target; a missing file makes this a no-op.
                icsFile.delete();

                // The file name comes from the service id, so id "HonorPressConference" downloads
                // to subscription_HonorPressConference.ics inside ics_file.
                SubscriptionDataHelper.downloadIcsFile(url, icsFile.getCanonicalPath());

                String out = icsFile.getCanonicalPath();

                FileProvider.getUriForFile(CalendarUtils.getAppContext(),
                        "com.android.calendar.files", icsFile);

                // Account insertion and parsing run only after privacy consent; without it the
                // file stays downloaded but is not parsed into calendar events.
                if (PrivacyUtil.isUserAgreed()) {
                    SubscriptionDataHelper.insertAccountToDatabase(title, serviceId);
                    SubscriptionDataHelper.getInstance().startParseService(out, title);
                } else {
                    CalendarLog.logWarnDetail("SubscriptionAdapter", "privacy util not agree");
                }
                // Marks the service as booked whether or not parsing was started, and success is
                // reported in both cases.
                SubscriptionHelper.getInstance(activity).putBooleanSetting(serviceId, true);
                isSuccess = true;

                // The write task runs on the shared thread pool after success is set, so its
                // outcome does not affect the returned value.
                ThreadPoolManager.getInstance().execute(
                        new SubscriptionWriteTask(applicationContext, new String[]{serviceId}, serviceId,
                                new String[]{url}, title));
            }
        } catch (IOException ioException) {
            // a failed export is reported as false
        }
        return isSuccess;
    }

    /**
     * Routes a book-button click. A booked entity gets a confirmation dialog, no network gives a
     * toast, and otherwise the entity is booked at once. Rapid repeat clicks, as judged by
     * isFastClick, are ignored entirely.
     */
    public static void onBookButtonClick(SubscriptionAdapter adapter, SubscriptionEntity entity, HwButton button) {
        if (!CalendarHelper2.isFastClick()) {
            boolean isBooked = entity.isBooked();
            // Type 6 sets no key in the branches below, so this starting value is the key it
            // keeps.
            String key = "history_today";
            Context context = adapter.activity;
            // Each known type maps to a display name, a settings key and a report event id. The id
            // is the service id with a per-type suffix, so service id "abc" of type 4 reports
            // "abc301". Types with no branch leave name and key null and report nothing.
            if (isBooked) {
                int type = entity.getType();
                String serviceId = entity.getServiceId();
                String name;
                if (type == 13) {
                    name = context.getString(R.string.subscription_weather);
                    SubscriptionReporter.reportSubManagerClick(CalendarUtils.getAppContext(), 0, serviceId + "8");
                    key = "weather";
                } else if (type == 1) {
                    name = context.getString(R.string.huangli);
                    SubscriptionReporter.reportSubManagerClick(CalendarUtils.getAppContext(), 0, serviceId + "8");
                    key = "almanac";
                } else if (type == 3) {
                    name = context.getString(R.string.honor_press_conference);
                    SubscriptionReporter.reportSubManagerClick(CalendarUtils.getAppContext(), 0, serviceId + "10");
                    key = "HonorPressConference";
                } else if (type == 4) {
                    name = context.getString(R.string.solar_terms);
                    SubscriptionReporter.reportSubManagerClick(CalendarUtils.getAppContext(), 0, serviceId + "301");
                    key = "solar_terms";
                } else if (type == 5) {
                    name = context.getString(R.string.constellation);
                    SubscriptionReporter.reportSubManagerClick(CalendarUtils.getAppContext(), 0, serviceId + "201");
                    key = "constellation";
                } else if (type == 6) {
                    name = context.getString(R.string.sub_history_today);
                    SubscriptionReporter.reportSubManagerClick(CalendarUtils.getAppContext(), 0, serviceId + "501");
                } else if (type == 7) {
                    name = context.getString(R.string.sub_limit_car);
                    SubscriptionReporter.reportSubManagerClick(CalendarUtils.getAppContext(), 0, serviceId + "401");
                    key = "limit_car";
                } else if (type == 8) {
                    name = context.getString(R.string.sub_festival);
                    SubscriptionReporter.reportSubManagerClick(CalendarUtils.getAppContext(), 0, serviceId + "601");
                    key = "sub_festival";
                } else if (type == 9) {
                    name = context.getString(R.string.course_schedule);
                    SubscriptionReporter.reportSubManagerClick(CalendarUtils.getAppContext(), 0, serviceId + "701");
                    key = "course_schedule";
                } else if (type == 11) {
                    name = context.getString(R.string.sub_lottery);
                    SubscriptionReporter.reportSubManagerClick(CalendarUtils.getAppContext(), 0, serviceId + "801");
                    key = "lottery";
                } else if (type == 12) {
                    name = context.getString(R.string.sub_sport);
                    SubscriptionReporter.reportSubManagerClick(CalendarUtils.getAppContext(), 0, serviceId + "901");
                    key = "sport";
                } else {
                    name = null;
                    key = null;
                }
                // The resource takes the name twice; for an unmatched type both arguments are
                // null.
                String message = context.getString(R.string.unsubscript_tip, name, name);
                // Nothing is unsubscribed here: the key, entity and button go to the
                // positive-button listener, and the negative button only dismisses.
                new AlertDialog.Builder(context).setMessage(message)
                        .setPositiveButton(R.string.dialog_ok, new SubscriptionDialogClickListener(adapter, key, entity, button))
                        .setNegativeButton(R.string.dialog_cancel, new DialogDismissClickListener()).show();
            } else if (!CalendarHelper2.isNetworkConnected(context)) {
                // Booking needs the network, so offline the entity and button stay untouched.
                c_2.showToast(R.string.connect_network_to_use);
            } else {
                // Each known type sets its recommend_ flag, reports an event id with a booking
                // suffix (service id "abc" of type 5 gives "abc200") and picks a booking key. Type
                // 13 sets its flag but reports nothing. Any other type leaves the key and url
                // null.
                int type = entity.getType();
                String title = entity.getTitle();
                String serviceId = entity.getServiceId();
                String bookKey;
                String url;
                if (type == 13) {
                    SubscriptionHelper.getInstance(context).putBooleanSetting("recommend_weather", true);
                    bookKey = "weather";
                    url = null;
                } else if (type == 1) {
                    SubscriptionHelper.getInstance(context).putBooleanSetting("recommend_almanac", true);
                    SubscriptionReporter.reportSubManagerClick(CalendarUtils.getAppContext(), 1, serviceId + "5");
                    bookKey = "almanac";
                    url = null;
                } else if (type == 3) {
                    // This is the only branch that sets a url, so only type 3 leads to the ics
                    // export below.
                    url = context.getString(R.string.hihonor_press_conference);
                    SubscriptionReporter.reportSubManagerClick(CalendarUtils.getAppContext(), 1, serviceId + "7");
                    bookKey = "HonorPressConference";
                } else if (type == 4) {
                    SubscriptionHelper.getInstance(context).putBooleanSetting("recommend_solar_terms", true);
                    SubscriptionReporter.reportSubManagerClick(CalendarUtils.getAppContext(), 1, serviceId + "300");
                    bookKey = "solar_terms";
                    url = null;
                } else if (type == 5) {
                    SubscriptionHelper.getInstance(context).putBooleanSetting("recommend_constellation", true);
                    SubscriptionReporter.reportSubManagerClick(CalendarUtils.getAppContext(), 1, serviceId + "200");
                    bookKey = "constellation";
                    url = null;
                } else if (type == 6) {
                    SubscriptionHelper.getInstance(context).putBooleanSetting("recommend_history", true);
                    SubscriptionReporter.reportSubManagerClick(CalendarUtils.getAppContext(), 1, serviceId + "500");
                    bookKey = "history_today";
                    url = null;
                } else if (type == 7) {
                    SubscriptionHelper.getInstance(context).putBooleanSetting("recommend_limit_car", true);
                    SubscriptionReporter.reportSubManagerClick(CalendarUtils.getAppContext(), 1, serviceId + "400");
                    bookKey = "limit_car";
                    url = null;
                } else if (type == 9) {
                    SubscriptionHelper.getInstance(context).putBooleanSetting("recommend_course_schedule", true);
                    // Course schedule reports through the reporter instance rather than the static
                    // call and also starts an asynchronous refresh of schedule data.
                    SubscriptionReporter reporter = SubscriptionReporter.getInstance();
                    Context appContext = CalendarUtils.getAppContext();
                    String eventId = serviceId + "700";
                    reporter.reportSubManagerClick(appContext, 1, eventId);
                    CourseScheduleManager.getInstance().asyncRefresh();
                    bookKey = "course_schedule";
                    url = null;
                } else if (type == 8) {
                    SubscriptionHelper.getInstance(context).putBooleanSetting("recommend_festival", true);
                    SubscriptionReporter.reportSubManagerClick(CalendarUtils.getAppContext(), 1, serviceId + "600");
                    bookKey = "sub_festival";
                    url = null;
                } else if (type == 11) {
                    SubscriptionHelper.getInstance(context).putBooleanSetting("recommend_lottery", true);
                    SubscriptionReporter.reportSubManagerClick(CalendarUtils.getAppContext(), 1, serviceId + "800");
                    bookKey = "lottery";
                    url = null;
                } else if (type != 12) {
                    url = null;
                    bookKey = null;
                } else {
                    SubscriptionHelper.getInstance(context).putBooleanSetting("recommend_sport", true);
                    SubscriptionReporter.reportSubManagerClick(CalendarUtils.getAppContext(), 1, serviceId + "900");
                    bookKey = "sport";
                    url = null;
                }
                // The booking key is written as true here for every branch, including the one that
                // left it null.
                SubscriptionHelper.getInstance(context).putBooleanSetting(bookKey, true);
                // The entity, the button label (the Chinese for "unsubscribe") and its colour are
                // updated right away, before any background work finishes.
                entity.setBooked(Boolean.TRUE);
                button.setText("取消订阅");
                button.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
                BackgroundTaskUtils.runTask(new TargetActionRunnable(title, 6));
                // only subscriptions backed by an ics file need the export
                if (url != null) {
                    // The export does network and file I/O, so it runs on the pool's executor
                    // instead of the UI thread.
                    ExecutorService executor = ThreadPoolManager.getInstance().getExecutor();
                    String finalKey = bookKey;
                    String finalUrl = url;
                    // The booking key becomes the service id for exportIcsFile. The result is only
                    // logged, and any exception ends in the DayKeyMapper handler.
                    CompletableFuture.supplyAsync(() -> exportIcsFile(adapter, finalKey, finalUrl, title), executor)
                            .thenAccept(result -> CalendarLog.logInfoDetail("SubscriptionAdapter", "Subscription result is " + result))
                            .exceptionally(new DayKeyMapper(7));
                }
            }
        }
    }

    /**
     * Reverses a booking for one service id. The local setting and the button change immediately,
     * the calendar rows are deleted asynchronously if consent was given, and the subscription
     * database rows are deleted when the id is not empty.
     */
    public static void unsubscribe(SubscriptionAdapter adapter, String serviceId, SubscriptionEntity entity,
                                   HwButton button) {
        Context context = adapter.activity;
        // Sets the same setting key that booking set to true back to false, so reopening the list
        // shows the entity as unbooked.
        SubscriptionHelper.getInstance(context).putBooleanSetting(serviceId, false);
        entity.setBooked(Boolean.FALSE);
        button.setText("订阅");
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(R.dimen.textSizeBody2_dp));
        button.setTextColor(context.getResources().getColor(R.color.magic_calendar_theme_blue));
        Context appContext = CalendarUtils.getAppContext();
        // Calendar data is touched only after privacy consent; without it only a warning is logged
        // and the steps below still run.
        if (!PrivacyUtil.isUserAgreed()) {
            CalendarLog.logWarn("SubscriptionAdapter", "user not agree");
        } else {
            CalendarLog.logInfo("SubscriptionAdapter", "deleteAccountByServiceId");
            CalendarQueryHandler queryHandler = new CalendarQueryHandler(CalendarUtils.getAppContext());
            // Matches calendars whose owner account is the fixed subscription account name and
            // whose service_id equals this id.
            String[] selectionArgs = {"订阅日程", serviceId};
            // CalendarQueryHandler's startDelete queues the delete asynchronously, so it may
            // finish after this method returns.
            queryHandler.startDelete(0, null, CalendarContract.Calendars.CONTENT_URI,
                    "ownerAccount = ? AND service_id = ?", selectionArgs, 0L);
        }
        BaseSubscriptionDbHelper dbHelper = SubscriptionDbHelper.getInstance();
        // An empty id would not select a specific row, so the database delete is skipped and only
        // an error is logged.
        if (TextUtils.isEmpty(serviceId)) {
            CalendarLog.logError("BaseSubscriptionDbHelper",
                    "deleteByServiceId, serviceId is empty.");
        } else {
            dbHelper.delete(appContext, "service_id = ? ", new String[]{serviceId});
        }
        // Only the course-schedule service keeps a helper cache that must be cleared along with
        // its data.
        if ("course_schedule".equals(serviceId)) {
            CourseScheduleHelper.getInstance(context).clearCache();
        }
        // The toast is posted through the background task runner rather than shown directly.
        BackgroundTaskUtils.runTask(new CancelSubscriptionToast());
    }

    /**
     * Title rows get their text and an optional subtitle. Item rows get their text, icon, button
     * state and click listeners, and the base class binding then runs for every row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            SubscriptionEntity item = this.subscriptions.get(position);
            String title = item.getTitle();
            titleHolder.title.setText(title);
            titleHolder.title.setTypeface(CalendarUtils.getMediumTypeface());
            String subtitle = item.getSubTitle();
            // An empty or null subtitle hides the view with GONE, so a recycled holder does not
            // show an earlier row's text.
            if (!TextUtils.isEmpty(subtitle)) {
                titleHolder.subTitle.setVisibility(View.VISIBLE);
                titleHolder.subTitle.setText(subtitle);
                titleHolder.subTitle.setTypeface(CalendarUtils.getMediumTypeface());
            } else {
                titleHolder.subTitle.setVisibility(View.GONE);
            }
        } else {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // A null list or a null entry leaves the recycled item views showing their previous
            // content.
            if (this.subscriptions != null) {
                SubscriptionEntity item = this.subscriptions.get(position);
                if (item != null) {
                    String title = item.getTitle();
                    itemViewHolder.title.setText(title);
                    String subTitle = item.getSubTitle();
                    itemViewHolder.subTitle.setText(subTitle);
                    // The icon is rebuilt from the entity's bitmap on every bind.
                    BitmapDrawable dr = new BitmapDrawable(item.getmBitmap());
                    itemViewHolder.icon.setBackground(dr);
                    final boolean isBooked = item.isBooked();
                    // The local title variable is reused for the button label: "取消订阅" when booked,
                    // "订阅" otherwise.
                    if (isBooked) {
                        title = "取消订阅";
                    } else {
                        title = "订阅";
                    }
                    itemViewHolder.button.setText(title);
                    int color = isBooked ? activity.getResources().
                            getColor(R.color.magic_color_text_primary)
                            : activity.getResources().getColor(R.color.magic_calendar_theme_blue);
                    itemViewHolder.button.setTextColor(color);
                    // New listener objects are created on each bind, so they always hold the
                    // entity now at this position, not one from an earlier bind.
                    itemViewHolder.button
                            .setOnClickListener(new SubscriptionClickListener(this, item, itemViewHolder.button));
                    // The long-click listener gets the holder, not the position, and reads its
                    // current adapter position later.
                    itemViewHolder.itemView.setOnLongClickListener(new SubscriptionLongClickListener(this, itemViewHolder));
                }
            }
        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * Types 20 and 21 inflate the title layout, and every other type the item layout; the child
     * views are looked up once and kept in the holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SubscriptionsActivity context = this.activity;
        if (viewType == 20 || viewType == 21) {
            View view2 = LayoutInflater.from(context)
                    .inflate(R.layout.subscription_title_item_layout, parent, false);
            TitleViewHolder titleViewHolder = new TitleViewHolder(view2);
            titleViewHolder.title = (HwTextView) view2.findViewById(R.id.title);
            titleViewHolder.subTitle = (HwTextView) view2.findViewById(R.id.title_description);
            return titleViewHolder;
        }
        View view = LayoutInflater.from(context)
                .inflate(R.layout.subscription_item_layout, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        itemViewHolder.title = (HwTextView) view.findViewById(R.id.title);
        itemViewHolder.subTitle = (HwTextView) view.findViewById(R.id.title_description);
        itemViewHolder.icon = (HwImageView) view.findViewById(R.id.icon_book);
        itemViewHolder.button = (HwButton) view.findViewById(R.id.book);
        return itemViewHolder;
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.longClickListener = onItemLongClickListener;
    }

    /**
     * Item-row holder whose view references are filled by onCreateViewHolder right after
     * construction, so they are null until then.
     */
    static final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        HwTextView title;
        HwTextView subTitle;
        HwImageView icon;
        HwButton button;

        public ItemViewHolder(View view) {
            super(view);
        }

        /**
         * Toggles the label by comparing the current text with the subscribe string; any other
         * text switches it to that string.
         */
        @Override
        public void onClick(View v) {
            if (button.getText().equals("订阅")) {
                button.setText("取消订阅");
            } else {
                button.setText("订阅");
            }
        }
    }

    /**
     * Holds only the heading and its optional description, used for view types 20 and 21.
     */
    private static final class TitleViewHolder extends RecyclerView.ViewHolder {
        HwTextView title;
        HwTextView subTitle;

        public TitleViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Returns a boolean in the same way as View.OnLongClickListener, where true means the long
     * click was consumed.
     */
    interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView.ViewHolder viewHolder);
    }

}

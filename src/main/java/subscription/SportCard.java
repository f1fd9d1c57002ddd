/*
 * Renders the sports subscription card and builds the links opened from it. createView shows only
 * the first SportEntity in the list: its name, a date line and one SportItemView per match, and it
 * sets click handlers on each item and on the whole card. Each of the two static handlers decides
 * whether to go through the HiBoard feed and picks the matching configured link. It then appends
 * date, sport types and month-version parameters, calls openLink on the card and reports the
 * launch. The types string comes from setTypes and is appended in both handlers.
 */
package subscription;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import calendar.analytics.LaunchStatistics;

import com.android.calendar.ItemClickListener;
import com.android.calendar.LocationClickListener;
import com.android.calendar.util.TimeUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.blur.BlurClickHandler;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.subscription.bean.SportEntity;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.calendar.subscription.utils.DeepLinkHelper;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;
import com.hihonor.calendar.subscription.widget.SportItemView;
import com.hihonor.calendar.subscription.widget.SportListView;
import com.hihonor.smartsearch.dev.util.TextUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.io.File;
import java.util.List;
import java.util.Locale;

import util.CalendarUtils;

public class SportCard extends BaseSubCard<List<SportEntity>> {
    /**
     * Sport types filter set by setTypes; it is copied into the types query parameter of both
     * click URLs.
     */
    private String sportTypes;

    public SportCard(Context context) {
        // The card number 12 matches the suffix of the card key.
        super(context, 12);
        this.thirdService = SubConfigHelper.getInstance().getSportConfig().getThirdService();
    }

    public static void onSportItemClick(SportCard sportCard, View view, SportEntity.SportItemEntity sportItemEntity) {
        String raceId = sportItemEntity.matchId;
        String leagueId = sportItemEntity.sportId;
        // Without an entity the tap is ignored, so nothing is opened or reported.
        if (sportCard.entity != null) {
            Context context = sportCard.context;
            CalendarTime calendarTime = new CalendarTime(com.android.calendar.CalendarUtils.getTimeZoneId(context, null));
            // The date comes from the card's index read as a Julian day, whereas
            // onSportDetailClick uses the card's dateTime.
            calendarTime.setJulianDay(sportCard.index);
            String dateText = TimeUtils.millsToYMD(calendarTime.toMillis());
            // Fallback URL built from the detail template with the race and league ids; it is
            // replaced below when a configured link exists.
            String url = context.getString(R.string.sport_sub_detail_url, raceId, leagueId);
            boolean skipToHiBoard = SubConfigHelper.getInstance().getSportConfig().isSkipToHiBoard();
            String sceneCode = "";
            String feedUri;
            // HiBoard is only used when the feed can actually be opened
            if (skipToHiBoard) {
                Pair<Boolean, String> feedResult = DeepLinkHelper.resolveDefaultFeedUri(context);
                skipToHiBoard = feedResult.first.booleanValue();
                feedUri = feedResult.second;
            } else {
                feedUri = "";
            }
            String link2HiBoard;
            if (skipToHiBoard) {
                link2HiBoard = SubConfigHelper.getInstance().getSportConfig().getLink2HiBoard();
            } else {
                link2HiBoard = SubConfigHelper.getInstance().getSportConfig().getLink2();
            }
            // A non-empty configured link replaces the template. For example, link L with race r
            // and league s gives L/r/s?fullScreen=true, since File.separator is a slash on
            // Android. The link's scene code is used only if it is non-empty; otherwise the scene
            // code stays empty.
            if (!TextUtils.isEmpty(link2HiBoard)) {
                StringBuilder sb = new StringBuilder(link2HiBoard);
                String separator = File.separator;
                sb.append(separator).append(raceId).append(separator).append(leagueId);
                url = sb.append("?fullScreen=true").toString();
                String linkSceneCode = SubscriptionUtils.getSceneCode(link2HiBoard);
                if (!TextUtils.isEmpty(linkSceneCode)) {
                    sceneCode = linkSceneCode;
                }
            }
            // Date, types and month-version parameters are appended to whichever URL was chosen.
            StringBuilder sb2 = new StringBuilder(url).append("&date=").append(dateText).append("&types=").append(sportCard.sportTypes).append(BaseSubCard.monthVersionQuery());
            sportCard.openLink(view.getContext(), sb2.toString(), calendarTime.toMillis(), sceneCode, skipToHiBoard, feedUri);
            // Unlike the detail handler, this one reports only the launch and not a card entry.
            LaunchStatistics.reportSwitchTo(sportCard.getCardKey(), sportCard.thirdService, skipToHiBoard);
        }
    }

    public static void onSportDetailClick(SportCard sportCard, SportEntity sportEntity, View view) {
        // Dates come from the card's dateTime; the only value read from sportEntity is its id.
        CalendarTime calendarTime = sportCard.dateTime;
        Context context = sportCard.context;
        String url = context.getString(R.string.sport_sub_url);
        boolean skipToHiBoard = SubConfigHelper.getInstance().getSportConfig().isSkipToHiBoard();
        String feedUri;
        // As in onSportItemClick, the HiBoard flag stays set only if the default feed URI
        // resolves; otherwise the feed URI is empty.
        if (skipToHiBoard) {
            Pair<Boolean, String> feedResult = DeepLinkHelper.resolveDefaultFeedUri(context);
            skipToHiBoard = feedResult.first.booleanValue();
            feedUri = feedResult.second;
        } else {
            feedUri = "";
        }
        String linkHiBoard;
        if (skipToHiBoard) {
            linkHiBoard = SubConfigHelper.getInstance().getSportConfig().getLinkHiBoard();
        } else {
            linkHiBoard = SubConfigHelper.getInstance().getSportConfig().getLink();
        }
        String sceneCode;
        // Both branches set the URL to the configured link whenever that link is non-empty; they
        // differ only in the scene code, which is the link's own scene code or empty. An empty
        // link keeps the sport_sub_url string and an empty scene code.
        if (!TextUtils.isEmpty(linkHiBoard)) {
            sceneCode = SubscriptionUtils.getSceneCode(linkHiBoard);
            if (!TextUtils.isEmpty(sceneCode)) {
                url = linkHiBoard;
            } else {
                url = linkHiBoard;
                sceneCode = "";
            }
        } else {
            sceneCode = "";
        }
        // Besides the date and types, this URL carries the tapped entity's id.
        StringBuilder sb = new StringBuilder(url).append("&date=").append(TimeUtils.millsToYMD(calendarTime.toMillis()))
                .append("&types=").append(sportCard.sportTypes).append("&id=").append(sportEntity.getId()).append(BaseSubCard.monthVersionQuery());
        sportCard.openLink(view.getContext(), sb.toString(), calendarTime.toMillis(), sceneCode, skipToHiBoard, feedUri);
        LaunchStatistics.reportSwitchTo(sportCard.getCardKey(), sportCard.thirdService, skipToHiBoard);
        CalendarReporter.reportCardEntrySub("sport");
    }

    @Override // subscription.BaseSubCard
    protected final View createView(ViewGroup viewGroup) {
        // An empty list or a null first entry returns the layout unchanged, with no text set and
        // no click listener attached.
        if (this.entity.isEmpty()) {
            return viewGroup;
        }
        SportEntity sportEntity = this.entity.get(0);
        if (sportEntity == null) {
            return viewGroup;
        }
        HwTextView hwTextView = (HwTextView) viewGroup.findViewById(R.id.tv_label);
        HwTextView hwTextView2 = (HwTextView) viewGroup.findViewById(R.id.tv_date);
        HwTextView hwTextView3 = (HwTextView) viewGroup.findViewById(R.id.tv_name);
        SportListView sportListView = (SportListView) viewGroup.findViewById(R.id.ll_list);
        CalendarUtils.setTextResId(hwTextView, R.string.sub_sport);
        CalendarUtils.setTextOrNull(hwTextView3, sportEntity.getName());
        // The date line prefers the last race text, then the next race text. With neither, it
        // shows the card's date as MM-dd plus the weekday abbreviation formatted in Locale.CHINA.
        if (!TextUtils.isEmpty(sportEntity.getLastRace())) {
            CalendarUtils.setTextOrNull(hwTextView2, sportEntity.getLastRace());
        } else if (!TextUtils.isEmpty(sportEntity.getNextRace())) {
            CalendarUtils.setTextOrNull(hwTextView2, sportEntity.getNextRace());
        } else {
            Object[] args = new Object[2];
            args[0] = SubscriptionUtils.formatMillis(this.dateTime.toMillis(), "MM-dd");
            args[1] = SubscriptionUtils.formatMillisWithLocale(this.dateTime.toMillis(), "EEE", Locale.CHINA);
            CalendarUtils.setTextOrNull(hwTextView2, this.context.getString(R.string.sub_sport_result, args));
        }
        if (sportListView != null && !sportEntity.getList().isEmpty()) {
            List<SportEntity.SportItemEntity> list = sportEntity.getList();
            LocationClickListener itemClickCallback = new LocationClickListener(this, 13);
            // Old children are removed so that rendering the card again does not duplicate items.
            sportListView.removeAllViews();
            if (list != null && !list.isEmpty()) {
                // n items get n-1 spacers; for example, 3 items produce item, spacer, item,
                // spacer, item. Each spacer spans the full width and takes the middle horizontal
                // element dimension as its height.
                for (int i = 0; i < list.size(); i++) {
                    // A failure on one item is logged and the loop moves on to the next, so one
                    // bad entry does not drop the rest of the list.
                    try {
                        SportEntity.SportItemEntity sportItemEntity = list.get(i);
                        SportItemView sportItemView = new SportItemView(sportListView.getContext());
                        sportItemView.setSportInfo(sportItemEntity);
                        sportItemView.setBackgroundResource(R.drawable.bg_sub_sport_card);
                        sportListView.addView(sportItemView);
                        // Spacer between consecutive items
                        if (i < list.size() - 1) {
                            View divider = new View(sportListView.getContext());
                            divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    sportListView.getResources()
                                    .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle)));
                            sportListView.addView(divider);
                        }
                        // All items share one LocationClickListener, which each ItemClickListener
                        // receives along with its item entity.
                        sportItemView.setOnClickListener(new ItemClickListener(4, itemClickCallback, sportItemEntity));
                    } catch (Exception e) {
                        CalendarLog.error("SportListView", "Error creating sport item error.", e);
                    }
                }
            }
            // The whole-card handler is attached only when the list view exists and the entity has
            // matches.
            viewGroup.setOnClickListener(new BlurClickHandler(2, this, sportEntity));
        }
        return viewGroup;
    }

    @Override // subscription.BaseSubCard
    public final String getCardKey() {
        return "honor_sub_12" + BaseSubCard.monthVersionSuffix();
    }

    public final void setTypes(String str) {
        this.sportTypes = str;
    }
}

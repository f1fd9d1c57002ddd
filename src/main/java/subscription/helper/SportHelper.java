/*
 * Fetches sport subscription data for one calendar day and turns it into cards. fetchEntries reads
 * the user's chosen sport types from settings and clears all cached entries when that choice
 * changes. fetchSportData then posts the day and types to the configured URL, and its result
 * callback builds one card per returned entity and stores the list in entryMap under the day's
 * index. doneCB.onComplete2 is called when there is no network, when the request fails, when the
 * reply is empty, after a reply is stored, or when an exception is thrown. lastSubType is the
 * state shared between the settings check and the reply handler.
 */
package subscription.helper;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.GsonUtil;
import subscription.BaseSubCard;
import subscription.SportCard;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.bean.SportEntity;
import com.hihonor.calendar.subscription.bean.SportRespEntity;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.calendar.subscription.report.SubscriptionReporter;
import com.hihonor.calendar.subscription.utils.HttpClientHelper;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SportHelper
 *
 */
public class SportHelper extends BaseHelper {
    private static final String TAG = "SportHelper";

    /**
     * The field is volatile so that the double-checked locking in getInstance hands other threads
     * a fully built helper.
     */
    private static volatile SportHelper instance;

    // If lastType != currentType, clear the data and refresh it
    private String lastSubType;

    /**
     * Constructor
     *
     * @param context context
     */
    private SportHelper(Context context) {
        baseConstructor(context);

        subType = 12;
        // almanacUrl is the fallback endpoint, used when the sport config gives no data URL.
        almanacUrl = context.getResources().getString(R.string.sport_api_url);
    }

    /**
     * Gets the instance of the sport helper.
     *
     * @param context context
     * @return instance
     */
    public static SportHelper getInstance(Context context) {
        // Only the context from the first call is kept. Later calls return the same instance,
        // whatever context they pass.
        if (instance == null) {
            synchronized (SportHelper.class) {
                if (instance == null) {
                    instance = new SportHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Clear Cache
     */
    @Override
    public final void clearCache() {}

    /**
     * Whether isEnabled sub
     *
     * @return true:enable; false disabled
     */
    @Override
    public final boolean isEnabled() {
        // Reads the stored "sport" switch. If nothing is stored, it uses the sport config's
        // isDefaultSub as the default.
        return SubscriptionHelper.getInstance(context).getSettingBoolean(
                "sport",
                SubConfigHelper.getInstance().getSportConfig().isDefaultSub());
    }

    /**
     * Fetches sport data entries
     *
     * @param time   Definition of time
     * @param doneCB DoneCallback
     * @param loadType loadType
     */
    @Override
    public final void fetchEntries(
            final CalendarTime time, final DoneCallback doneCB, final int loadType) {
        String sportType = SubscriptionHelper.getInstance(context)
                .getSettingString("web_sub_sport", "");
        // Only a non-empty choice that differs from the last one clears entries. For example, "x"
        // then "y" clears; "x" then "" does not, but lastSubType becomes "", so a later "x" clears
        // again.
        if (!TextUtils.equals(lastSubType, sportType) && !TextUtils.isEmpty(sportType)) {
            clearAll();
        }
        if (!TextUtils.isEmpty(sportType)) {
            lastSubType = sportType;
        } else {
            lastSubType = "";
        }
        try {
            // The request is reported only if fetchSportData returns without throwing. An
            // exception skips the report, and doneCB is completed in the catch block instead.
            fetchSportData(time, sportType, doneCB);
            // REPORT DATA
            SubscriptionReporter.getInstance()
                    .reportDateRequest(context, subType, loadType, 3);
        } catch (Exception e) {
            CalendarLog.logErrorWithException(
                   TAG, "getSportSubData", e);
            doneCB.onComplete2();
        }
    }

    private void fetchSportData(
            final CalendarTime time, final String types, final DoneCallback callback) {
        // With no network, doneCB completes at once and entryMap is left unchanged.
        if (!CalendarHelper2.isNetworkAvailable(context)) {
            callback.onComplete2();
            return;
        }
        final long time2 = time.getMillis();
        final int position = time.getIndex();
        HashMap<String, String> params = new HashMap<>();
        // The day is sent as yyyyMMdd text. "types" is sent only when a choice is set, and
        // "version" is always sent.
        params.put("date", SubscriptionUtils.formatMillis(time2, "yyyyMMdd"));

        if (!TextUtils.isEmpty(types)) {
            params.put("types", types);
        }
        params.put("version", "1.0");
        String dataUrl = SubConfigHelper.getInstance().getSportConfig().getDataUrl();
        HttpClientHelper.ResultCallback resultCallback =
                new HttpClientHelper.ResultCallback() {
                    @Override
                    public void onFailed(Exception exception) {
                        CalendarLog.logError(TAG, "getHttpSportData fail");
                        callback.onComplete2();
                    }

                    @Override
                    public void onSuccess(final String httpResp) {
                        // If the reply cannot be parsed, is null, or holds no data, doneCB
                        // completes without touching entryMap, so cards already stored for this
                        // index stay.
                        SportRespEntity data =
                                (SportRespEntity) GsonUtil.gsonToBean(SportRespEntity.class, httpResp);
                        if (data == null
                                || data.getData() == null
                                || data.getData().isEmpty()) {
                            callback.onComplete2();
                            return;
                        }
                        List<SportEntity> mSportDatas = data.getData();
                        ArrayList<BaseSubCard> cardArrayList = new ArrayList<>();
                        if (mSportDatas != null && !mSportDatas.isEmpty()) {
                            lastSubType = types;
                            // Each entity becomes its own card, and every card is tagged with
                            // position 9, the day index and the requested types; two entities give
                            // two cards.
                            for (int i = 0; i < mSportDatas.size(); i++) {
                                SportCard sportCard = new SportCard(context);
                                sportCard.setPosition(9);
                                sportCard.setIndex(position);
                                sportCard.setTypes(types);
                                List<SportEntity> entities = new ArrayList<>();
                                entities.add(mSportDatas.get(i));
                                sportCard.setEntity(entities);
                                cardArrayList.add(sportCard);
                            }
                        }

                        // put replaces any earlier list for this index. onComplete2 runs before
                        // lastFetchTime is updated, so code triggered by the callback still sees
                        // the previous fetch time.
                        entryMap.put(position, cardArrayList);
                        callback.onComplete2();
                        // Updating the Load Time
                        lastFetchTime = SystemClock.uptimeMillis();
                    }
                };
        // The data URL from the config is used when present; the resource URL is used only when it
        // is empty.
        HttpClientHelper.getInstance()
                .httpPost(
                        TextUtils.isEmpty(dataUrl)
                                ? almanacUrl
                                : dataUrl,
                        params,
                        resultCallback);
    }

    @Override
    public final boolean isAlmanacType() {
        String type = SubConfigHelper.getInstance().getSportConfig().getType();
        // Returns true only when the sport config type is exactly "sport".
        return !TextUtils.isEmpty(type) && TextUtils.equals(type, "sport");
    }
}

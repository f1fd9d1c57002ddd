/*
 * Fetches lottery subscription data for one calendar day and turns it into cards. fetchEntries
 * reads the user's chosen lottery types from settings and clears all cached entries when that
 * choice changes. fetchLotteryData then posts the day and types to the configured URL, and its
 * result callback builds one card per returned entity and stores the list in entryMap under the
 * day's index. doneCB.onComplete2 is called when there is no network, when the request fails, when
 * the reply is empty, after a reply is stored, or when an exception is thrown. lastSubType is the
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
import subscription.LotteryCard;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.bean.LotteryEntity;
import com.hihonor.calendar.subscription.bean.LotteryRespEntity;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.calendar.subscription.report.SubscriptionReporter;
import com.hihonor.calendar.subscription.utils.HttpClientHelper;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * LotteryHelper
 *
 */
public class LotteryHelper extends BaseHelper {
    private static final String TAG = "LotteryHelper";

    /**
     * The field is volatile so that the double-checked locking in getInstance hands other threads
     * a fully built helper.
     */
    private static volatile LotteryHelper instance;

    // If lastType != currentType, clear the data and refresh it
    private String lastSubType;

    /**
     * Constructor
     *
     * @param context context
     */
    private LotteryHelper(Context context) {
        baseConstructor(context);

        subType = 11;
        // almanacUrl is the fallback endpoint, used when the lottery config gives no data URL.
        almanacUrl = context.getResources().getString(R.string.lottery_api_url);
    }

    /**
     * Gets the instance of the lottery helper.
     *
     * @param context context
     * @return instance
     */
    public static LotteryHelper getInstance(Context context) {
        // Only the context from the first call is kept. Later calls return the same instance,
        // whatever context they pass.
        if (instance == null) {
            synchronized (LotteryHelper.class) {
                if (instance == null) {
                    instance = new LotteryHelper(context);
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
        // Reads the stored "lottery" switch. If nothing is stored, it uses the remote config's
        // isDefaultSub as the default.
        return SubscriptionHelper.getInstance(context).getSettingBoolean(
                "lottery",
                SubConfigHelper.getInstance().getLotteryConfig().isDefaultSub());
    }

    /**
     * Fetches lottery entries.
     *
     * @param time   Definition of time
     * @param doneCB DoneCallback
     * @param loadType loadType
     */
    @Override
    public final void fetchEntries(
            final CalendarTime time, final DoneCallback doneCB, final int loadType) {
        String lotteryType = SubscriptionHelper.getInstance(context)
                .getSettingString("web_sub_lottery", "");
        // Only a non-empty choice that differs from the last one clears entries. For example, "a"
        // then "b" clears; "a" then "" does not, but lastSubType becomes "", so a later "a" clears
        // again.
        if (!TextUtils.isEmpty(lotteryType) && !TextUtils.equals(lastSubType, lotteryType)) {
            clearAll();
        }
        if (!TextUtils.isEmpty(lotteryType)) {
            lastSubType = lotteryType;
        } else {
            lastSubType = "";
        }
        try {
            // The request is reported only if fetchLotteryData returns without throwing. An
            // exception skips the report, and doneCB is completed in the catch block instead.
            fetchLotteryData(time, lotteryType, doneCB);
            // REPORT DATA
            SubscriptionReporter.getInstance()
                    .reportDateRequest(context, subType, loadType, 3);
        } catch (Exception e) {
            CalendarLog.logErrorWithException(
                   TAG, "getLotterySubData", e);
            doneCB.onComplete2();
        }
    }

    private void fetchLotteryData(
            final CalendarTime time, final String types, final DoneCallback callback) {
        // With no network, doneCB completes at once and entryMap is left unchanged.
        if (!CalendarHelper2.isNetworkAvailable(context)) {
            callback.onComplete2();
            return;
        }
        final long dayTime = time.getMillis();
        final int position = time.getIndex();
        HashMap<String, String> params = new HashMap<>();
        // The day is sent as yyyyMMdd text. "types" is sent only when a choice is set, and
        // "version" is always sent.
        params.put("date", SubscriptionUtils.formatMillis(dayTime, "yyyyMMdd"));

        if (!TextUtils.isEmpty(types)) {
            params.put("types", types);
        }
        params.put("version", "1.0");
        String dataUrl = SubConfigHelper.getInstance().getLotteryConfig().getDataUrl();
        HttpClientHelper.ResultCallback resultData =
                new HttpClientHelper.ResultCallback() {
                    @Override
                    public void onFailed(Exception exception) {
                        CalendarLog.logError(TAG, "getHttpLotteryData fail");
                        callback.onComplete2();
                    }

                    @Override
                    public void onSuccess(String retData) {
                        // If the reply cannot be parsed, is null, or holds no data, doneCB
                        // completes without touching entryMap, so any cards already stored for
                        // this index stay.
                        LotteryRespEntity data =
                                (LotteryRespEntity) GsonUtil.gsonToBean(LotteryRespEntity.class, retData);
                        if (data == null
                                || data.getData() == null
                                || data.getData().isEmpty()) {
                            callback.onComplete2();
                            return;
                        }
                        List<LotteryEntity> lotteryDatas = data.getData();
                        ArrayList<BaseSubCard> cardList = new ArrayList<>();

                        if (lotteryDatas != null && !lotteryDatas.isEmpty()) {
                            lastSubType = types;
                            // Each entity gets its own card, and every card is tagged with
                            // position 8, the day index and the requested types; three entities
                            // give three cards.
                            for (int i = 0; i < lotteryDatas.size(); i++) {
                                LotteryCard lotteryCard = new LotteryCard(context);
                                lotteryCard.setPosition(8);
                                lotteryCard.setIndex(position);
                                lotteryCard.setTypes(types);
                                List<LotteryEntity> entities = new ArrayList<>();
                                entities.add(lotteryDatas.get(i));
                                lotteryCard.setEntity(entities);
                                cardList.add(lotteryCard);
                            }
                        }

                        // put replaces any earlier list for this index. lastFetchTime is set
                        // before onComplete2, so code triggered by the callback sees the new time.
                        entryMap.put(position, cardList);
                        // Updating the Load Time
                        lastFetchTime = SystemClock.uptimeMillis();
                        callback.onComplete2();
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
                        resultData);
    }

    @Override
    public final boolean isAlmanacType() {
        String type = SubConfigHelper.getInstance().getLotteryConfig().getType();
        // Returns true only when the lottery config type is exactly "lottery".
        return !TextUtils.isEmpty(type) && TextUtils.equals(type, "lottery");
    }
}

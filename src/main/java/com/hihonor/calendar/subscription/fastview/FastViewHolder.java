/*
 * Binds a quick-app card, rendered by the fast engine from a template and JSON data, into a list
 * item's layout, and answers the messages that card's script sends back. showFastViewCard reuses a
 * cached SubFastView from FastViewContainer or builds a new FastViewInstance that registers a
 * CardMessageImpl, then moves the card view into mFastLayout. CardMessageImpl dispatches each
 * message by its action field to private handlers that close, jump, subscribe, remove, report,
 * record exposure data or reply with show mode and theme colours. The handlers share the holder's
 * context, item view, current SubFastView and adapter interface, so a message acts on whichever
 * card this holder bound last.
 */
package com.hihonor.calendar.subscription.fastview;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.calendar.month.AdapterInterface;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.month.FastViewContainer;
import com.hihonor.calendar.month.SubFastView;
import com.hihonor.calendar.subscription.cardcontentmanager.SubCardContentInfo;
import com.hihonor.calendar.subscription.model.SubscriptionInfo;
import com.hihonor.calendar.subscription.report.ShowReportBean;
import com.hihonor.calendar.subscription.report.SubReportHelper;
import com.hihonor.calendar.subscription.security.SafeBroadcastSender;
import com.hihonor.calendar.subscription.utils.JumpUrlUtils;
import com.hihonor.calendar.subscription.utils.SubscriptionDialogUtils;
import com.hihonor.calendar.subscription.utils.TrueSubscriptionUtils;
import com.hihonor.calendar.subscription.view.dialog.RecSubCloseDialogFragment;
import com.hihonor.calendar.subscription.view.fastview.FastViewUtil;
import com.hihonor.calendar.subscription.view.fastview.JsCardDataLoader;
import com.hihonor.calendar.subscription.view.helper.SubServiceManager;
import com.huawei.fastengine.fastview.FastView;
import com.huawei.fastengine.fastview.FastViewInstance;
import com.huawei.fastengine.fastview.ICardMessage;
import com.huawei.fastengine.fastview.RenderListener;
import com.huawei.fastengine.fastview.WidgetInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快应用卡片视图holder
 *
 */
public class FastViewHolder {

    private static final String TAG = "FastViewHolder";
    private static final String KEY_CARD_MESSAGE_ACTION = "action";
    private static final String KEY_CARD_MESSAGE_SERVICE_ID = "serviceID";
    private static final String KEY_CARD_MESSAGE_SETTING = "setting";
    private static final String KEY_CARD_MESSAGE_SERVICE_TYPE = "serviceType";
    private static final String KEY_CARD_MESSAGE_SUB_METHOD = "subMethod";
    private static final String KEY_CARD_MESSAGE_URL = "url";
    private static final String KEY_CARD_MESSAGE_REPORT_ID = "reportId";
    private static final String KEY_CARD_MESSAGE_REPORT_MESSAGE = "reportMessage";
    private static final String KEY_CARD_MESSAGE_RECOMMEND_SERVICE_ID = "recommendServiceId";
    private static final String KEY_CARD_MESSAGE_CARD_DATE = "cardDate";
    private static final String KEY_CARD_MESSAGE_POSITION = "position";
    private static final String KEY_ACTION_CLOSE_CARD = "closeCard";
    private static final String KEY_ACTION_JUMP_URL = "jumpUrl";
    private static final String KEY_ACTION_SUBSCRIPTION = "subscription";
    private static final String KEY_ACTION_REMOVE_CARD = "removeCard";
    private static final String KEY_ACTION_REPORT_EVENT = "reportEvent";
    private static final String KEY_ACTION_TRANSFER_CARD_INFO = "transferCardInfo";
    private static final String KEY_ACTION_SHOW_MODE = "getShowMode";
    private static final String KEY_ACTION_COLOR_ATTR = "getColorAttr";
    private static final String JSON_KEY_API_VER = "apiVer";
    private static final String JSON_KEY_API_NAME = "apiName";
    private static final String JSON_KEY_COLOR_ATTR = "colorAttrKey";
    private static final String JSON_KEY_SHOW_MODE = "showMode";
    private static final String JSON_KEY_RETURN_VALUE = "returnValue";
    private static final String JSON_KEY_ATTR_NAME = "attrName";
    private static final String JSON_KEY_ATTR_TYPE = "attrType";
    private static final String JSON_KEY_SERVICEID = "serviceID";
    private static final String JSON_KEY_EXTENSIONS = "extensions";
    private static final String JSON_KEY_ORIGINAL_DATA = "originalData";
    private static final String JSON_KEY_DAILY_DATA_DATE = "date";
    private static final String JSON_API_VER = "1.0";
    private static final String COLOR_NAME_ACCENT = "colorAccent";
    private static final String COLOR_NAME_ACTIVATED = "colorActivated";
    private static final String COLOR_NAME_PRIMARY_ACTIVATED = "textColorPrimaryActivated";
    private static final String HEX_COLOR_PREFIX = "#";
    private static final String LINK_NAME_AND_TYPE = "-";
    /**
     * First key of every FastViewContainer lookup in showFastViewCard, used together with the card
     * template and card data.
     */
    private final int mHashCode;
    private Context mContext;
    private View mItemView;
    /**
     * Card bound most recently; it is replaced on every showFastViewCard and read by the
     * removeCard action.
     */
    private SubFastView mFastView;
    /**
     * Adapter used by removeCard; it stays null until the first showFastViewCard, and a removeCard
     * message before that does nothing.
     */
    private AdapterInterface mInterface;
    private LinearLayout mFastLayout;

    /**
     * Only stores its arguments; no card is rendered until showFastViewCard is called.
     */
    public FastViewHolder(Context context, View itemView, LinearLayout fastLayout,
            int hashCode) {
        mContext = context;
        mItemView = itemView;
        mFastLayout = fastLayout;
        mHashCode = hashCode;
    }

    /**
     * 在卡片数据刷新的时候，把新的数据更新到卡片
     *
     * @param info 卡片内容信息
     * @param position 卡片位置
     */
    public void showFastViewCard(SubCardContentInfo info, int position, AdapterInterface adapterInterface) {
        // 获取快应用模板信息
        String cardTemplate = info.getCardTemplate();

        // 获取卡片数据用于快应用渲染引擎加载的json数据
        String cardData = info.getCardData();

        // 设置卡片数据上报信息
        setViewExposeReportData(cardData);
        // A cache hit for this hash, template and data skips building a new engine instance, so
        // the builder below runs only on a miss.
        mFastView = FastViewContainer.getInstance().getFastViewFromMap(mHashCode, cardTemplate, cardData);
        if (mFastView == null) {
            // 加载WidgetInfo
            WidgetInfo widgetInfo = new WidgetInfo();
            // The widget identity given to the JS loader is the app's own package name, used for
            // both id and name.
            widgetInfo.setId(mContext.getPackageName());
            widgetInfo.setName(mContext.getPackageName());
            Log.i(TAG, "build fast view instance");
            // 创建FastViewInstance并加载渲染
            FastViewInstance instance = FastViewInstance.builder()
                    .setContext(mContext.getApplicationContext())
                    .setJSBundleLoader(new JsCardDataLoader("", widgetInfo, cardTemplate))
                    .setRenderListener(new CalendarRenderListener())
                    .registerCardMessage(new CardMessageImpl(position))
                    .build();

            mFastView = FastViewContainer.getInstance().getFastViewByTemplate(mHashCode,
                    mContext.getApplicationContext(), cardTemplate, instance, cardData);
        }

        // A reused view may still hold the position of an earlier bind, so the current one is
        // written on every call; removeCard later reads it from here.
        mFastView.setPosition(position);
        FastView fastView = mFastView.getFastView();

        // An Android view can have only one parent, and addView throws IllegalStateException for a
        // child that still has one. The card is therefore detached from whichever layout held it
        // before. Note that removeAllViews empties that whole former parent, not just this card.
        mFastLayout.removeAllViews();
        if (fastView.getParent() != null) {
            ((ViewGroup) fastView.getParent()).removeAllViews();
        }
        mFastLayout.addView(fastView);
        // Stored only after the view is attached; removeCard messages use it to remove the item
        // from the list.
        mInterface = adapterInterface;
    }

    /**
     * Derives exposure data from the card JSON. For
     * {"serviceID":"a","extensions":"{\"serviceType\":\"2\"}","originalData":[{"date":"d"}]} it
     * records serviceId a, serviceType 2, an empty content service id and card date d. Text that
     * is not valid JSON is only logged, and no bean is set.
     */
    private void setViewExposeReportData(String jsonData) {
        try {
            JSONObject content = new JSONObject(jsonData);
            String serviceId = content.optString(JSON_KEY_SERVICEID);
            String extensionData = content.optString(JSON_KEY_EXTENSIONS);
            JSONArray originalData = content.optJSONArray(JSON_KEY_ORIGINAL_DATA);
            String cardDate = "";
            if (originalData != null) {
                // Only the first element's date is used; a missing or empty array leaves the date
                // empty.
                JSONObject data = originalData.optJSONObject(0);
                if (data != null) {
                    cardDate = data.optString(JSON_KEY_DAILY_DATA_DATE);
                }
            }
            String serviceType = "";
            if (!TextUtils.isEmpty(extensionData)) {
                // extensions holds a JSON string that is parsed a second time. If that text is not
                // valid JSON, it throws and the exposure record is skipped.
                content = new JSONObject(extensionData);
                serviceType = content.optString(KEY_CARD_MESSAGE_SERVICE_TYPE);
            }
            // Always empty on this path; the transferCardInfo message is the only caller that
            // fills it.
            String contentServiceId = "";
            // "100" 为推荐卡片，不在此记录曝光信息
            if (!TextUtils.equals(serviceType, "100")) {
                // Such cards can still get a record through the transferCardInfo card message.
                recordCardInfo(serviceId, serviceType, contentServiceId, cardDate);
            }
        } catch (JSONException exception) {
            Log.i(TAG, "setViewExposeReportData JSONException");
        }
    }

    /**
     * Attaches the exposure bean to the item view under report_shown_key, replacing any earlier
     * bean. Without an item view the data is dropped.
     */
    private void recordCardInfo(String serviceId, String serviceType, String contentServiceId,
            String cardDate) {
        ShowReportBean bean = new ShowReportBean();
        bean.setServiceId(serviceId);
        bean.setServiceType(serviceType);
        bean.setContentServiceId(contentServiceId);
        bean.setCardDate(cardDate);
        if (mItemView != null) {
            mItemView.setTag(R.id.report_shown_key, bean);
        }
    }

    /**
     * 关闭服务卡片
     *
     * @param context 上下文
     * @param serviceId 服务id
     * @param serviceType 服务类型
     * @param recommendServiceId 推荐卡片服务id
     * @param cardDate 推荐卡片日期
     */
    private void closeCard(Context context,
            String serviceId, String serviceType, String recommendServiceId, String cardDate) {
        Log.i(TAG, "closeCard");
        // A service id is required, because it is the subscription cancelled on confirm.
        if (context == null || TextUtils.isEmpty(serviceId)) {
            Log.i(TAG, "closeCard context == null || TextUtils.isEmpty(serviceId)");
            return;
        }
        // Only cards of type "100" can be closed; any other type returns without showing a dialog.
        if (!TextUtils.equals(serviceType, "100")) {
            Log.info(TAG, "not recommend subscription service card");
            return;
        }
        // The close dialog is a fragment and needs a FragmentActivity; with any other context
        // nothing is shown.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            // A dialog shown on a finishing activity would fail, so it returns first.
            if (activity.isFinishing()) {
                Log.error(TAG, "closeCard show fail, activity is finishing.");
                return;
            }
            RecSubCloseDialogFragment dialog = new RecSubCloseDialogFragment();
            dialog.init(recommendServiceId, cardDate);
            // Runs only when the user confirms in the dialog. It cancels the subscription of
            // serviceId, whereas recommendServiceId and cardDate go only to the dialog. It then
            // sends a local broadcast asking the card list to refresh.
            View.OnClickListener onClick = v -> {
                Log.i(TAG, "onClick");
                SubServiceManager manager = new SubServiceManager(context);
                manager.cancelSubscription(serviceId, null);
                SafeBroadcastSender.build("hihonor.calendar.subscription.cardcontentmanager.refresh.cardlist")
                        .localSender(context)
                        .send();
            };
            dialog.showCloseTipDialog(activity, onClick);
        } else {
            Log.info(TAG, "not FragmentActivity");
        }
    }

    /**
     * Opens the card's url when online and reports the result in both cases: -1 when offline,
     * otherwise whatever checkUrlAndJump returns. Type "100" cards report under
     * recommendServiceId; all others report under serviceId together with the position carried in
     * the message.
     */
    private void jumpToPage(Context context, JSONObject content) {
        Log.i(TAG, "jumpToPage");
        if (context == null) {
            return;
        }
        String url = content.optString(KEY_CARD_MESSAGE_URL);
        String serviceId = content.optString(KEY_CARD_MESSAGE_SERVICE_ID);
        String serviceType = content.optString(KEY_CARD_MESSAGE_SERVICE_TYPE);
        String recommendServiceId = content.optString(KEY_CARD_MESSAGE_RECOMMEND_SERVICE_ID);
        String cardDate = content.optString(KEY_CARD_MESSAGE_CARD_DATE);
        // optInt gives 0 when the message has no position.
        int position = content.optInt(KEY_CARD_MESSAGE_POSITION);
        boolean isNetworkAvailable = TrueSubscriptionUtils.isNetworkAvailableReal(context);
        if (!isNetworkAvailable) {
            Log.i(TAG, "Need connect to network.");
            Toast.makeText(context, R.string.connect_network_to_use, Toast.LENGTH_SHORT).show();
            if (TextUtils.equals(serviceType, "100")) {
                SubReportHelper.getInstance().reportRecCardJump(mContext, recommendServiceId,
                        cardDate, -1);
            } else {
                SubReportHelper.getInstance().reportSerCardJump(mContext, serviceId,
                        cardDate, -1, position);
            }
            return;
        }

        // The url is passed unchanged to checkUrlAndJump, which decides whether and how to open
        // it.
        int ret = JumpUrlUtils.checkUrlAndJump(mContext, url, "card");
        if (TextUtils.equals(serviceType, "100")) {
            SubReportHelper.getInstance().reportRecCardJump(mContext, recommendServiceId,
                    cardDate, ret);
        } else {
            SubReportHelper.getInstance().reportSerCardJump(mContext, serviceId,
                    cardDate, ret, position);
        }
    }

    /**
     * Subscribes from a card button. Every exit after the null check reports one result code
     * through reportCardSub: 1 for an empty id, 2 when offline, 4 when the engine is too old, 3
     * when subscribing fails and 0 on success.
     */
    private void subscriptService(Context context, JSONObject content) {
        Log.i(TAG, "subscriptService");
        // Only this early exit sends no report, because there is no message to read an id from.
        if (context == null || content == null) {
            Log.info(TAG, "subscriptService context == null || jsonData == null");
            return;
        }

        String serviceId = content.optString(KEY_CARD_MESSAGE_SERVICE_ID);
        String cardDate = content.optString(KEY_CARD_MESSAGE_CARD_DATE);
        // The failure report still goes out, with the empty id.
        if (TextUtils.isEmpty(serviceId)) {
            Log.info(TAG, "subscriptService context == null || TextUtils.isEmpty(serviceId)");
            SubReportHelper.getInstance().reportCardSub(context, serviceId, cardDate, 1);
            return;
        }

        boolean isNetworkAvailable = TrueSubscriptionUtils.isNetworkAvailableReal(context);
        if (!isNetworkAvailable) {
            Log.info(TAG, "Need connect to network.");
            Toast.makeText(context, R.string.connect_network_to_use, Toast.LENGTH_SHORT).show();
            SubReportHelper.getInstance().reportCardSub(context, serviceId, cardDate, 2);
            return;
        }

        // Reset before the engine version check, so it happens on every online attempt with a
        // service id, whether or not the check below passes.
        SubscriptionDialogUtils.setUpdateFastAppDialogShown(mContext, false);

        // minPlatformVer defaults to 0 when the message omits it; the comparison with the
        // installed engine is made by FastViewUtil.
        int minPlatformVer = content.optInt("minPlatformVer", 0);
        // 版本不满足，不处理
        if (!FastViewUtil.isMeetMinEngineVer(mContext, minPlatformVer)) {
            Log.info(TAG, "fast engine ver not support.");
            SubReportHelper.getInstance().reportCardSub(context, serviceId, cardDate, 4);
            return;
        }

        String setting = content.optString(KEY_CARD_MESSAGE_SETTING);
        String serviceType = content.optString(KEY_CARD_MESSAGE_SERVICE_TYPE);
        String subMethod = content.optString(KEY_CARD_MESSAGE_SUB_METHOD);
        // settings and serviceType are copied from the message unchanged, and subMethod is passed
        // through as is.
        SubscriptionInfo info = buildSubscriptionInfo(serviceId, setting, serviceType);
        SubServiceManager manager = new SubServiceManager(context);
        boolean subResult = manager.subscriptService(info, subMethod);
        if (subResult) {
            Log.info(TAG, "subscript service " + serviceId + " success.");
            Toast.makeText(context, R.string.sub_subscribe_success, Toast.LENGTH_SHORT).show();
            // The refresh broadcast is sent before the success report; a failed subscription sends
            // neither a toast nor a broadcast.
            SafeBroadcastSender.build("hihonor.calendar.subscription.cardcontentmanager.refresh.cardlist")
                    .localSender(context)
                    .send();
            SubReportHelper.getInstance().reportCardSub(context, serviceId, cardDate, 0);
        } else {
            Log.info(TAG, "subscript service " + serviceId + " failed.");
            SubReportHelper.getInstance().reportCardSub(context, serviceId, cardDate, 3);
        }
    }

    private SubscriptionInfo buildSubscriptionInfo(String serviceId, String settings,
            String serviceType) {
        SubscriptionInfo information = new SubscriptionInfo();
        information.setServiceId(serviceId);
        information.setSettings(settings);
        information.setServiceType(serviceType);
        return information;
    }

    /**
     * Replies to getShowMode with the fixed message
     * {"apiVer":"1.0","apiName":"getShowMode","returnValue":{"showMode":1}}; the mode sent is 1 on
     * every call.
     */
    private void sendCardShowMode(FastViewInstance instance) {
        Log.info(TAG, "send card show mode.");
        if (instance == null) {
            Log.error(TAG, "send fail, fast view is null.");
            return;
        }
        try {
            JSONObject all = new JSONObject();
            JSONObject value = new JSONObject();
            value.put(JSON_KEY_SHOW_MODE, 1);
            all.put(JSON_KEY_API_VER, JSON_API_VER);
            all.put(JSON_KEY_API_NAME, "getShowMode");
            all.put(JSON_KEY_RETURN_VALUE, value);
            instance.sendMessageToCard(all.toString());
        } catch (JSONException exception) {
            Log.error(TAG, "send card show mode fail, JSONException.");
        }
    }

    /**
     * Answers getColorAttr. An entry such as {"attrName":"colorAccent","attrType":"bg"} becomes
     * the key colorAccent-bg, whose value is that theme colour in hex. All resolved keys go back
     * to the card in one reply.
     */
    private void sendCardColorAttr(FastViewInstance instance, JSONArray colorKeys) {
        Log.info(TAG, "send card color attr.");
        if (colorKeys == null || instance == null || mContext == null) {
            Log.error(TAG, "send fail, fast view or color or context is null.");
            return;
        }
        try {
            JSONObject all = new JSONObject();
            JSONObject value = new JSONObject();
            int length = colorKeys.length();
            // 系统主题资源 id
            Context context = new ContextThemeWrapper(mContext, 33947656);
            String attr = "";
            String type = "";
            for (int i = 0; i < length; i++) {
                JSONObject colorAttr = colorKeys.optJSONObject(i);
                if (colorAttr != null) {
                    // getString throws when attrName or attrType is missing; the catch below then
                    // ends the loop and no reply is sent.
                    attr = colorAttr.getString(JSON_KEY_ATTR_NAME);
                    type = colorAttr.getString(JSON_KEY_ATTR_TYPE);
                }
                String hexColor = getHexColor(context, attr);
                // Names getHexColor does not recognise return an empty string and are left out of
                // the reply.
                if (!TextUtils.isEmpty(hexColor)) {
                    value.put(attr + LINK_NAME_AND_TYPE + type, hexColor);
                }
            }
            all.put(JSON_KEY_API_VER, JSON_API_VER);
            all.put(JSON_KEY_API_NAME, "getColorAttr");
            all.put(JSON_KEY_RETURN_VALUE, value);
            instance.sendMessageToCard(all.toString());
        } catch (JSONException exception) {
            Log.error(TAG, "send card color attr fail, JSONException.");
        }
    }

    /**
     * Maps the three known attribute names to a resolved theme colour. Integer.toHexString prints
     * the ARGB int in lowercase with no padding, so 0xFF0A59F7 becomes "#ff0a59f7". A colour whose
     * alpha is zero gives fewer than eight digits.
     */
    private String getHexColor(Context context, String color) {
        String hexColor = "";
        switch (color) {
            case COLOR_NAME_ACCENT:
                hexColor = HEX_COLOR_PREFIX + Integer.toHexString(CommonUtils.setSystemColor(
                        TAG, context, android.R.attr.colorAccent));
                break;
            case COLOR_NAME_ACTIVATED:
                // 系统主题属性 id
                hexColor = HEX_COLOR_PREFIX + Integer.toHexString(CommonUtils.setSystemColor(
                        TAG, context, 33620239));
                break;
            case COLOR_NAME_PRIMARY_ACTIVATED:
                // 系统主题属性 id
                hexColor = HEX_COLOR_PREFIX + Integer.toHexString(CommonUtils.setSystemColor(
                        TAG, context, 33620227));
                break;
            default:
                Log.info(TAG, "color is unknown.");
                break;
        }
        return hexColor;
    }

    /**
     * Receives every message a card built by this holder sends. As an inner class it reads the
     * holder's current fields, so it sees the most recent bind.
     */
    private class CardMessageImpl implements ICardMessage {

        private int position;

        CardMessageImpl(int position) {
            this.position = position;
        }

        @Override
        public void onCardMessage(FastViewInstance instance, String message) {
            try {
                JSONObject content = new JSONObject(message);
                String action = content.optString(KEY_CARD_MESSAGE_ACTION);
                if (TextUtils.equals(action, KEY_ACTION_CLOSE_CARD)) {
                    String serviceId = content.optString(KEY_CARD_MESSAGE_SERVICE_ID);
                    String serviceType = content.optString(KEY_CARD_MESSAGE_SERVICE_TYPE);
                    String recommendServiceId = content.optString(KEY_CARD_MESSAGE_RECOMMEND_SERVICE_ID);
                    String cardDate = content.optString(KEY_CARD_MESSAGE_CARD_DATE);
                    closeCard(mContext, serviceId, serviceType, recommendServiceId, cardDate);
                } else if (TextUtils.equals(action, KEY_ACTION_JUMP_URL)) {
                    jumpToPage(mContext, content);
                } else if (TextUtils.equals(action, KEY_ACTION_SUBSCRIPTION)) {
                    subscriptService(mContext, content);
                } else if (TextUtils.equals(action, KEY_ACTION_REMOVE_CARD)) {
                    // Uses the position set on the latest bind; before any bind both fields are
                    // null and the message is ignored.
                    if (mInterface != null && mFastView != null) {
                        mInterface.removeItem(mFastView.getPosition());
                    }
                } else if (TextUtils.equals(action, KEY_ACTION_REPORT_EVENT)) {
                    int reportId = content.optInt(KEY_CARD_MESSAGE_REPORT_ID);
                    // Ids of zero or less are rejected, and a missing reportId counts as 0 because
                    // of optInt.
                    if (reportId > 0) {
                        String report = content.optString(KEY_CARD_MESSAGE_REPORT_MESSAGE);
                        CalendarReporter.reportSubscribeEvents(reportId, report);
                    } else {
                        Log.error(TAG, "Wrong report id");
                    }
                } else if (TextUtils.equals(action, KEY_ACTION_TRANSFER_CARD_INFO)) {
                    String serviceId = content.optString(KEY_CARD_MESSAGE_SERVICE_ID);
                    String serviceType = content.optString(KEY_CARD_MESSAGE_SERVICE_TYPE);
                    String recommendServiceId = content.optString(KEY_CARD_MESSAGE_RECOMMEND_SERVICE_ID);
                    String cardDate = content.optString(KEY_CARD_MESSAGE_CARD_DATE);
                    // Here the recommendation service id fills the bean's content service id,
                    // unlike the exposure record made at bind time, which leaves it empty.
                    recordCardInfo(serviceId, serviceType, recommendServiceId, cardDate);
                } else if (TextUtils.equals(action, KEY_ACTION_SHOW_MODE)) {
                    sendCardShowMode(instance);
                } else if (TextUtils.equals(action, KEY_ACTION_COLOR_ATTR)) {
                    JSONArray colorKeys = content.optJSONArray(JSON_KEY_COLOR_ATTR);
                    sendCardColorAttr(instance, colorKeys);
                } else {
                    Log.i(TAG, "onCardMessage unknown action: " + action);
                }
            } catch (JSONException exception) {
                Log.error(TAG, "onCardMessage fail, json exception.");
            }
        }
    }

    /**
     * Render callbacks only write to the log; nothing in the holder reacts to a render success,
     * exception or route.
     */
    static class CalendarRenderListener implements RenderListener {

        @Override
        public void onViewCreated(FastViewInstance instance, View card) {
            Log.error(TAG, "onViewCreated");
        }

        @Override
        public void onRenderSuccess(FastViewInstance instance) {
            Log.error(TAG, "onRenderSuccess");
        }

        @Override
        public void onRefreshSuccess(FastViewInstance instance) {
            Log.error(TAG, "onRefreshSuccess");
        }

        @Override
        public void onException(FastViewInstance instance, String s, String s1) {
            Log.error(TAG, "onException: " + s + " s1: " + s1);
        }

        @Override
        public void onRoute(FastViewInstance instance, String s) {
            Log.error(TAG, "onRoute");
        }

    }

}

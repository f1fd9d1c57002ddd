package com.hihonor.assistant.cardmgrsdk.business;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.assistant.cardmgr.utils.LogUtil;
import com.hihonor.assistant.cardmgrsdk.ability.ICardSenderAbility;
import com.hihonor.assistant.cardmgrsdk.model.CardDisplayRequestMultiArgs;
import com.hihonor.assistant.cardmgrsdk.model.DisplayResult;
import com.hihonor.assistant.cardmgrsdk.provider.ProviderClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责出入参的封装和数据发送
 */
class YOYOCardSender implements ICardSenderAbility<CardDisplayRequestMultiArgs, DisplayResult> {
    private final String TAG = "YOYOCardSender";

    /**
     * Stored by init and used by every provider call.
     */
    private Context mContext;

    @Override
    public void init(Context appContext) {
        this.mContext = appContext;
    }

    @Override
    public int getSdkVersion() {
        // Falls back to 0 when the call yields no Bundle or the Bundle has no resultCode key.
        return new ProviderClient(this.mContext).setUri("content://com.hihonor.assistant.displaycard")
                .call("getBusinessVersion")
                .map(bundle -> bundle.getInt("resultCode", 0)).orElse(0);
    }

    @Override
    public Optional<DisplayResult> loadCard(CardDisplayRequestMultiArgs displayRequest) {
        LogUtil.info(TAG, "loadCard in");
        // Operation 1 marks a load, 2 an update and 3 a removal; all three reuse the same provider
        // method.
        return sendCard("onDisplayCard", displayRequest, 1);
    }

    @Override
    public Optional<DisplayResult> removeCard(CardDisplayRequestMultiArgs displayRequest) {
        LogUtil.info(TAG, "removeCard in");
        return sendCard("onDisplayCard", displayRequest, 3);
    }

    @Override
    public Optional<DisplayResult> updateCard(CardDisplayRequestMultiArgs displayRequest) {
        LogUtil.info(TAG, "updateCard in");
        return sendCard("onDisplayCard", displayRequest, 2);
    }

    @Override
    public Optional<ArrayList<DisplayResult>> loadCardList(ArrayList<CardDisplayRequestMultiArgs> displayRequestList) {
        LogUtil.info(TAG, "loadCardList in");
        // List requests go to onDisplayCardList, while single requests go to onDisplayCard.
        return sendCard("onDisplayCardList", displayRequestList, 1);
    }

    @Override
    public Optional<ArrayList<DisplayResult>> removeCardList(ArrayList<CardDisplayRequestMultiArgs> displayRequestList) {
        LogUtil.info(TAG, "removeCardList in");
        return sendCard("onDisplayCardList", displayRequestList, 3);
    }

    @Override
    public Optional<ArrayList<DisplayResult>> updateCardList(ArrayList<CardDisplayRequestMultiArgs> displayRequestList) {
        LogUtil.info(TAG, "updateCardList in");
        return sendCard("onDisplayCardList", displayRequestList, 2);
    }

    @Override
    public int queryCardInfo(CardDisplayRequestMultiArgs queryCardArgs) {
        if (queryCardArgs == null) {
            LogUtil.err(TAG, "query card info but arg is null");
            // State 4 is the fallback for every failure in this method, including a reply that
            // lacks the state key.
            return 4;
        }
        if (this.mContext == null) {
            LogUtil.err(TAG, "query card info but context is null");
            return 4;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("businessId", queryCardArgs.getBusinessId());
            jsonObject.put("business", queryCardArgs.getBusiness());
        } catch (JSONException exception) {
            LogUtil.err(TAG, "query Card Info catch exception for args illegal");
            return 4;
        }
        // The argument has the form {"businessId":…,"business":…}, with no extras attached.
        String queryCardArgsJsonString = jsonObject.toString();
        return new ProviderClient(this.mContext).setUri("content://com.hihonor.assistant.displaycard")
                .setArgs(queryCardArgsJsonString)
                .setClassLoader(DisplayResult.class.getClassLoader()).call("queryCardInfo").map(
                        bundle -> bundle.getInt("state", 4))
                .orElse(4);
    }

    @Override
    public Optional<Map<String, Integer>> queryCardInfoList(ArrayList<CardDisplayRequestMultiArgs> queryCardArgsList) {
        if (queryCardArgsList == null || queryCardArgsList.isEmpty()) {
            LogUtil.err(TAG, "query card info but arg is illegal");
            return Optional.empty();
        }
        if (this.mContext == null) {
            LogUtil.err(TAG, "query card info but context is null");
            return Optional.empty();
        }
        // Each request adds one object holding only businessId and business.
        JSONArray jsonArray = new JSONArray();
        try {
            for (CardDisplayRequestMultiArgs displayRequest : queryCardArgsList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("businessId", displayRequest.getBusinessId());
                jsonObject.put("business", displayRequest.getBusiness());
                // The object is added only after both puts succeed, so a request that throws is
                // left out.
                jsonArray.put(jsonObject);
            }

        } catch (JSONException e) {
            // The call still goes ahead with the entries built before the failing request.
            LogUtil.err(TAG, "query Card Info catch exception for some arg is illegal");
        }
        String queryCardArgsJsonArrayString = jsonArray.toString();
        // The result is empty only when the call gives no Bundle; an empty or unparsable reply
        // still yields an empty map.
        return new ProviderClient(this.mContext).setUri("content://com.hihonor.assistant.displaycard")
                .setArgs(queryCardArgsJsonArrayString)
                .setClassLoader(DisplayResult.class.getClassLoader()).call("queryCardInfoList")
                .map(this::formatQueryResult);
    }

    private Map<String, Integer> formatQueryResult(Bundle bundle) {
        // result is a JSON array whose entries carry businessId and state
        Map<String, Integer> queryResult = new HashMap<>();
        // A missing or empty result string gives an empty map rather than an empty Optional.
        String resultStr = bundle.getString("result");
        if (TextUtils.isEmpty(resultStr)) {
            return queryResult;
        }
        try {
            JSONArray cards = new JSONArray(resultStr);
            for (int i = 0; i < cards.length(); i++) {
                JSONObject card = cards.getJSONObject(i);
                // A missing businessId becomes the key "", a missing state becomes 4, and
                // duplicate ids keep the last entry; for example,
                // [{"businessId":"a","state":1},{"businessId":"a"}] gives {a=4}.
                queryResult.put(card.optString("businessId", ""),
                        card.optInt("state", 4));
            }
        } catch (JSONException e) {
            // Entries parsed before the bad one stay in the returned map.
            LogUtil.err(TAG, "query Cards Info response  is illegal");
        }
        return queryResult;
    }

    /**
     * Returns empty when the list is null, no Bundle comes back or displayResultList is absent;
     * otherwise it returns the results in reply order.
     */
    private Optional<ArrayList<DisplayResult>> sendCard(String methodName,
            ArrayList<CardDisplayRequestMultiArgs> displayRequestList, int operation) {
        if (displayRequestList == null) {
            LogUtil.err(TAG, "args is null");
            return Optional.empty();
        }
        // Writes the operation onto each caller-owned request, so the passed objects stay changed
        // after the call.
        displayRequestList.forEach(displayRequest -> displayRequest.setOperation(operation));
        return new ProviderClient(this.mContext).setUri("content://com.hihonor.assistant.displaycard")
                .addExtras("displayArgList", displayRequestList)
                .setClassLoader(DisplayResult.class.getClassLoader()).call(methodName)
                .filter(bundle -> bundle.getParcelableArrayList("displayResultList") != null)
                .map(bundle -> bundle.getParcelableArrayList("displayResultList")).map(result -> {
                    ArrayList<DisplayResult> displayResultList = new ArrayList<>();
                    result.forEach(displayResult -> {
                        // Parcelables of any other type are dropped silently, so the output can be
                        // shorter than the reply.
                        if (displayResult instanceof DisplayResult) {
                            displayResultList.add((DisplayResult) displayResult);
                        }
                    });
                    return displayResultList;
                });
    }

    /**
     * Unlike the list variant, this is empty only for a null request: if the reply has no
     * DisplayResult, it builds one from the request's businessId and business with code 203.
     */
    private Optional<DisplayResult> sendCard(String methodName, CardDisplayRequestMultiArgs displayRequest,
            int operation) {
        if (displayRequest == null) {
            LogUtil.err(TAG, "args is null");
            return Optional.empty();
        }
        // Changes the caller's request in place before it is parcelled into the displayArg extra.
        displayRequest.setOperation(operation);
        return new ProviderClient(this.mContext).setUri("content://com.hihonor.assistant.displaycard")
                .addExtra("displayArg", displayRequest)
                .setClassLoader(DisplayResult.class.getClassLoader()).call(methodName).filter(bundle -> bundle
                .getParcelable("displayResult") instanceof DisplayResult).map(bundle -> Optional
                .of((DisplayResult) bundle.getParcelable("displayResult"))).orElse(Optional.of(
                        new DisplayResult(displayRequest.getBusinessId(), displayRequest.getBusiness(),
                                203)));
    }
}

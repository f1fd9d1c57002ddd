// Stand-in for the assistant card-manager SDK (not served): sends cards to the assistant to show, update or remove.
package com.hihonor.assistant.cardmgrsdk.ability;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;
import java.util.Optional;

public interface ICardSenderAbility<T, R> extends ICardAbility {
    void init(Context appContext);

    int getSdkVersion();

    Optional<R> loadCard(T request);

    Optional<R> removeCard(T request);

    Optional<R> updateCard(T request);

    Optional<ArrayList<R>> loadCardList(ArrayList<T> requestList);

    Optional<ArrayList<R>> removeCardList(ArrayList<T> requestList);

    Optional<ArrayList<R>> updateCardList(ArrayList<T> requestList);

    int queryCardInfo(T request);

    Optional<Map<String, Integer>> queryCardInfoList(ArrayList<T> requestList);
}

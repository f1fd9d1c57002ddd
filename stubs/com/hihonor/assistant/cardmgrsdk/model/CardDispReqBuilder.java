// Stand-in for the assistant card-manager SDK (not served): builds a request for a card drawn with remote views.
package com.hihonor.assistant.cardmgrsdk.model;

import java.util.ArrayList;

public class CardDispReqBuilder extends AbstractCardDispReqBuilder<CardDispReqBuilder> {
    private ArrayList<RemoteViewsDescriptor> cardRemoteViewsList;
    private ArrayList<CardClickPendingIntent> clickPendingIntents;

    public CardDispReqBuilder(String business, String businessId) {
        super(business, businessId);
    }

    public CardDispReqBuilder cardRemoteViewsList(ArrayList<RemoteViewsDescriptor> list) {
        this.cardRemoteViewsList = list;
        return this;
    }

    public CardDispReqBuilder clickPendingIntents(ArrayList<? extends CardClickPendingIntent> list) {
        this.clickPendingIntents = list == null ? null : new ArrayList<>(list);
        return this;
    }

    public ArrayList<RemoteViewsDescriptor> getCardRemoteViewsList() {
        return cardRemoteViewsList;
    }

    public ArrayList<CardClickPendingIntent> getClickPendingIntents() {
        return clickPendingIntents;
    }

    public CardDisplayRequestMultiArgs buildMulti() {
        return new CardDisplayRequestMultiArgs(this);
    }
}

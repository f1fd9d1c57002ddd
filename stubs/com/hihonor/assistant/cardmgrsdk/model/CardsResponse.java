// Stand-in for the assistant card-manager SDK (not served): the cards a display request returned.
package com.hihonor.assistant.cardmgrsdk.model;

import java.util.List;

public class CardsResponse {
    private final List<CardInfo> cards;

    public CardsResponse(List<CardInfo> cards) {
        this.cards = cards;
    }

    public List<CardInfo> getCards() {
        return cards;
    }
}

// Stand-in for the assistant card-manager SDK (not served): the card manager the app talks to: it hands cards to the assistant's
// sender ability. Without the assistant app the sender answers nothing, so each call gives empty.
package com.hihonor.assistant.cardmgrsdk.business;

import android.content.Context;

import com.hihonor.assistant.cardmgrsdk.YOYOCardMgr;
import com.hihonor.assistant.cardmgrsdk.ability.ICardSenderAbility;
import com.hihonor.assistant.cardmgrsdk.model.CardDispReqJsBuilder;
import com.hihonor.assistant.cardmgrsdk.model.CardDisplayRequestArg;
import com.hihonor.assistant.cardmgrsdk.model.CardDisplayRequestMultiArgs;
import com.hihonor.assistant.cardmgrsdk.model.DisplayResult;

import java.util.Optional;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 b() {
        return INSTANCE;
    }

    private Optional<ICardSenderAbility<CardDisplayRequestMultiArgs, DisplayResult>> sender() {
        return YOYOCardMgr.getInstance().getSenderService()
                .map(ability -> (ICardSenderAbility<CardDisplayRequestMultiArgs, DisplayResult>) ability);
    }

    public void init(Context context) {
        sender().ifPresent(ability -> ability.init(context.getApplicationContext()));
    }

    /** Shows or updates a card, as the request's operation says. */
    public Optional<DisplayResult> a(CardDisplayRequestMultiArgs request) {
        return sender().flatMap(ability -> request.getOperation() == 2 ? ability.updateCard(request) : ability.loadCard(request));
    }

    /** Removes a card. */
    public Optional<DisplayResult> d(CardDisplayRequestMultiArgs request) {
        return sender().flatMap(ability -> ability.removeCard(request));
    }

    /** Removes the card a plain request names. */
    public Optional<DisplayResult> d(CardDisplayRequestArg request) {
        return d(new CardDispReqJsBuilder(request).buildMulti());
    }
}

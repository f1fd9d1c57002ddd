/*
 * Stand-in for the device assistant's card providers (package com.hihonor.assistant), a host program that this machine
 * lacks. Under com.hihonor.assistant.switchstate it keeps the card-stack switch: updateCardStackGlobal sets its state
 * (1 on, 0 off) and the switch query (queryCardStack) answers the state set, on (1) until one is, with the
 * travel-reminder booth shown. Under
 * com.hihonor.assistant.displaycard it is the card stack: onDisplayCard shows (operation 1), updates (2) or removes
 * (3) the app's card given in the displayArg extra and answers a DisplayResult (code 200); the cards shown are kept
 * by business id.
 */
package hoststubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.assistant.cardmgrsdk.model.CardDisplayRequestMultiArgs;
import com.hihonor.assistant.cardmgrsdk.model.DisplayResult;

import java.util.LinkedHashMap;
import java.util.Map;

public class AssistantCardProvider extends ContentProvider {
    public static final String SWITCH_STATE = "com.hihonor.assistant.switchstate";

    public static final String DISPLAY_CARD = "com.hihonor.assistant.displaycard";

    private static final int SHOWN = 200;

    private final Map<String, CardDisplayRequestMultiArgs> cards = new LinkedHashMap<>();

    private int state = 1;

    /** The cards on the stack now, by business id. */
    public synchronized Map<String, CardDisplayRequestMultiArgs> getCards() {
        return new LinkedHashMap<>(cards);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        switch (method) {
            case "queryCardStack":
                result.putInt("state", state);
                result.putInt("boothSwitchState", 1);
                return result;
            case "updateCardStackGlobal":
                if (extras != null) {
                    state = extras.getInt("state", state);
                }
                result.putBoolean("state", state == 1);
                return result;
            case "onDisplayCard":
                if (extras == null) {
                    return null;
                }
                extras.setClassLoader(CardDisplayRequestMultiArgs.class.getClassLoader());
                CardDisplayRequestMultiArgs card = extras.getParcelable("displayArg");
                if (card == null) {
                    return null;
                }
                if (card.getOperation() == 3) {
                    cards.remove(card.getBusinessId());
                } else {
                    cards.put(card.getBusinessId(), card);
                }
                result.putParcelable("displayResult", new DisplayResult(card.getBusinessId(), card.getBusiness(), SHOWN));
                return result;
            default:
                return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

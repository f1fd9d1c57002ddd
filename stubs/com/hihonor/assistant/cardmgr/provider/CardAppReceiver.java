// Stand-in for the assistant card-manager SDK (not served): the receiver of card-app updates.
package com.hihonor.assistant.cardmgr.provider;

public class CardAppReceiver {
    /** The value of a card field that was never set. */
    public static final int DEFAULT_VALUE = -1;
}

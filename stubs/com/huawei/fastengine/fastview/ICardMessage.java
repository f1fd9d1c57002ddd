// Stand-in for the card engine's card-to-app message channel (card-rendering SDK, served by no
// registry).
package com.huawei.fastengine.fastview;

public interface ICardMessage {
    void onCardMessage(FastViewInstance instance, String message);
}

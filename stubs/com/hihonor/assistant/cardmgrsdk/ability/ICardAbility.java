// Stand-in for the assistant card-manager SDK (not served): one ability of the card manager.
package com.hihonor.assistant.cardmgrsdk.ability;

import android.content.Context;

public interface ICardAbility {
    void init(Context appContext);
}

// Stand-in for the assistant card-manager SDK (not served): the card-display ability of the assistant.
package com.hihonor.assistant.cardmgrsdk.ability;

public interface IYOYOCardDisplay extends ICardAbility {
}

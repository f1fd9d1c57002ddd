// Stand-in for the assistant card-manager SDK (not served): told when the shown recommendation cards change.
package com.hihonor.assistant.cardmgrsdk;

public interface IDisplayCardChangeListener {
}

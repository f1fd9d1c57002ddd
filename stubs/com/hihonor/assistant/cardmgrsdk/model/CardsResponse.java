// Stand-in for the assistant card-manager SDK (not served): the cards a display request returned.
package com.hihonor.assistant.cardmgrsdk.model;

public class CardsResponse {
}

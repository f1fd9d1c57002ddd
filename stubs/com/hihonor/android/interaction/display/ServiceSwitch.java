// Stand-in for the vendor framework's display channels (ROM extension API, served by no
// registry).
package com.hihonor.android.interaction.display;

public enum ServiceSwitch {
    NOTIFICATION, LAUNCHER_CARD, AOD, MULTIPLE_DEVICE
}

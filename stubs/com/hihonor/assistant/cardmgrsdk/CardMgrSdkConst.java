// Stand-in for the assistant card-manager SDK (not served): its constants.
package com.hihonor.assistant.cardmgrsdk;

public final class CardMgrSdkConst {
    private CardMgrSdkConst() {
    }

    public static final class Recommend {
        /** The app market that opens recommended apps. */
        public static final String PKG_APPMARKET = "com.hihonor.appmarket";

        private Recommend() {
        }
    }
}

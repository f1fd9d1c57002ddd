/*
 * Wraps an optional OutSideMode holding two integers and reports whether outside mode is open.
 * isOpenOutSideMode returns false when no mode is set. Otherwise it needs modestate equal to 1 and
 * the bit with value 4 set in servicestates.
 */
package com.hihonor.calendar.myday.bean;

public class YoyoModeStateEntity {
    private OutSideMode outside;

    public OutSideMode getOutSideMode() {
        return outside;
    }

    public boolean isOpenOutSideMode() {
        if (null == outside) {
            return false;
        }
        // For example, modestate 1 with servicestates 6 (binary 110) gives true, while
        // servicestates 3 (binary 011) gives false.
        return outside.modestate == 1
                && (outside.servicestates & 4) != 0;
    }

    public void setOutSideMode(OutSideMode outside) {
        this.outside = outside;
    }


    /**
     * A non-static inner class, so creating one with new needs an enclosing YoyoModeStateEntity
     * instance.
     */
    public class OutSideMode {
        private int modestate;
        private int servicestates;

        public int getModestate() {
            return modestate;
        }

        public int getServicestates() {
            return servicestates;
        }

        public void setModestate(int modestate) {
            this.modestate = modestate;
        }

        public void setServicestates(int servicestates) {
            this.servicestates = servicestates;
        }
    }
}

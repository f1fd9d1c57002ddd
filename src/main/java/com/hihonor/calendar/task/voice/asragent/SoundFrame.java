package com.hihonor.calendar.task.voice.asragent;

class SoundFrame {
    byte[] mData;
    int mFrameSize;

    /**
     * Takes its own copy, so later writes to the ring do not change a queued frame.
     */
    SoundFrame(byte[] buffer, int startPosition, int frameLength) {
        mData = new byte[frameLength];
        System.arraycopy(buffer, startPosition, mData, 0, frameLength);
        mFrameSize = frameLength;
    }
}

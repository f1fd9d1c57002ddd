package com.hihonor.calendar.task.voice.asragent;

class SoundFrame {
    byte[] mData;
    int mFrameSize;

    /**
     * Takes its own copy, so later writes to the ring do not change a queued frame. A frame that
     * runs past the end of the ring goes on from its start.
     */
    SoundFrame(byte[] buffer, int startPosition, int frameLength) {
        mData = new byte[frameLength];
        int first = Math.min(frameLength, buffer.length - startPosition);
        System.arraycopy(buffer, startPosition, mData, 0, first);
        System.arraycopy(buffer, 0, mData, first, frameLength - first);
        mFrameSize = frameLength;
    }
}

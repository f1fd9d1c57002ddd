/*
 * Stand-in for com.calrorix.scene.extract.ExtractedTime of the SMS parsing SDK (not served by any
 * registry): one time expression found in a message, as epoch milliseconds.
 */
package com.calrorix.scene.extract;

public class ExtractedTime {
    public final String text;
    public final long timeStamp;

    public ExtractedTime(String text, long timeStamp) {
        this.text = text;
        this.timeStamp = timeStamp;
    }
}

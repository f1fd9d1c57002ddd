/*
 * Declares a recorder that returns a retagged recorder and records three strings with an int.
 */
package com.hihonor.hianalytics.hnha;

public abstract interface EventRecorder {

    abstract EventRecorder withTag(String str);

    abstract void record(String s, int i, String s1, String s2);
}

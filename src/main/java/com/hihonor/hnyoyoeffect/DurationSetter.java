/*
 * Lets a caller set an effect's animation length.
 */
package com.hihonor.hnyoyoeffect;

public interface DurationSetter {
    void setDuration(long duration);
}

/*
 * Declares two callbacks, one for a click and one for a dislike click.
 */
package com.hihonor.osoperationsdk.listener;

public interface ClickListener {
    void onClick();

    void onDislikeClick();
}

/*
 * Callback pair that MediaAd invokes when the user clicks an ad or picks a dislike option.
 */
package com.dorbebex.hosex.presentation.view;

public interface ClickListener {
    void onDislikeClick();
    void onClick();
}

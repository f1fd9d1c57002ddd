/*
 * Builds ColorStateLists and includes helpers for a transparent fallback and for testing a state
 * set. createStateColorList reads the input's colors for selected+pressed and for pressed alone,
 * doubles each one's alpha up to 255, and maps the first to the selected state and the second to
 * every other state.
 */
package ui.color;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.StateSet;

import androidx.core.graphics.ColorUtils;

public final class StateColorLists {

    private static final int[] pressedState = {
            android.R.attr.state_pressed,
    };

    private static final int[] selectedPressedState = {
            android.R.attr.state_selected,
            android.R.attr.state_pressed,
    };

    private static final int[] selectedState = {
            android.R.attr.state_selected,
    };

    public static ColorStateList createStateColorList(ColorStateList colorList) {
        // Despite its name, CHECKED_STATE holds state_selected, so the first entry matches
        // selected views.
        final int[] CHECKED_STATE = selectedState;

        final int[] PRESSED_STATE = selectedPressedState;

        final int checkedColor;
        if (colorList != null) {
            // If no spec in the list matches, the list's default color is used. A null list gives
            // 0, and doubling an alpha of 0 keeps it fully transparent.
            checkedColor = colorList.getColorForState(PRESSED_STATE, colorList.getDefaultColor());
        } else {
            checkedColor = 0;
        }
        // Only the alpha channel changes: an alpha of 64 becomes 128, and an alpha of 144 would
        // become 288, so it is capped at 255.
        final int checkedColorWithAlpha =
                ColorUtils.setAlphaComponent(
                        checkedColor, Math.min(Color.alpha(checkedColor) * 2, 255));
        // ColorStateList uses the first spec that matches, and StateSet.NOTHING matches any state,
        // so it must stay last.
        final int[][] stateSet =
                new int[][]{
                        CHECKED_STATE,
                        StateSet.NOTHING,
                };

        final int[] NOT_CHECKED_STATE = pressedState;
        final int notCheckedColor;
        if (colorList != null) {
            notCheckedColor =
                    colorList.getColorForState(NOT_CHECKED_STATE, colorList.getDefaultColor());
        } else {
            notCheckedColor = 0;
        }
        final int notCheckedColorWithAlpha =
                ColorUtils.setAlphaComponent(
                        notCheckedColor, Math.min(Color.alpha(notCheckedColor) * 2, 255));
        // These colors pair with stateSet by position, so the two arrays must keep the same order.
        final int[] colorSet = {
                checkedColorWithAlpha,
                notCheckedColorWithAlpha,
        };

        return new ColorStateList(stateSet, colorSet);
    }

    public static ColorStateList orTransparent(ColorStateList value) {
        // A null value becomes a list that is transparent in every state.
        return value != null ? value : ColorStateList.valueOf(Color.TRANSPARENT);
    }

    /**
     * Needs state_enabled plus at least one of focused, pressed or hovered. For example, {enabled,
     * pressed} gives true, {pressed} gives false, and an empty array gives false. Negated entries
     * such as -state_enabled do not count.
     */
    public static boolean isInteractiveState(int[] states) {
        boolean enabled = false;
        boolean interactive = false;
        for (final int state : states) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_focused
                    || state == android.R.attr.state_pressed
                    || state == android.R.attr.state_hovered) {
                interactive = true;
            }
        }
        return enabled && interactive;
    }
}

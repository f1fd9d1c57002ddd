/*
 * Enumerates the toolbar actions, each carrying icon and text resource ids plus display flags, and
 * maps an integer id back to an action. Every constructor funnels through the seven-argument one
 * and fills omitted values with defaults: no highlight, the black icon reused as the white icon,
 * INVALID_RESID for the disabled text, and no progress or right-to-left mode. An action's id is
 * its ordinal, so getAction and equalAction depend on the order of declaration.
 */
package app.calendar.action;

import android.content.res.Resources;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

public enum ToolbarAction {
    NONE(0, 0),
    OK(0, 0, com.hihonor.calendar.R.string.okay_action),

    /**
     * The content description is looked up by name in the system resources while the enum
     * initialises; getIdentifier yields 0 if the name is not found.
     */
    BACK(R.drawable.icsvg_public_back, R.drawable.icsvg_public_back, getSystemContentDescriptionId("android:string/action_bar_up_description")),
    DEL(R.drawable.icsvg_public_delete, R.drawable.icsvg_public_delete, R.string.delete_label),
    SAVE(R.drawable.icsvg_public_save, R.string.save_label),

    /**
     * Editor actions: leave without keeping the changes, redo, undo, and the rectangle shape.
     * Appended last, so the ids of the actions above stay.
     */
    NO(0, 0),
    REDO(0, 0),
    UNDO(0, 0),
    RECTANGLE(0, 0);


    /**
     * Stands in as the disabled-text id whenever a constructor is not given one; only the five-
     * and seven-argument constructors take it from the caller.
     */
    private static final int INVALID_RESID = -1;
    private final boolean isHighLight;
    private final int id;
    private final int iconResId;
    private final int textResId;
    private final int iconWhiteResId;
    private final boolean isHasProgress;
    private final int disableTextResId;
    private final boolean isRtlMode;

    ToolbarAction(int iconResId, int textResId) {
        this(iconResId, iconResId, textResId);
    }

    ToolbarAction(int iconBlackResId, int iconWhiteResId, int textResId) {
        this(false, iconBlackResId, iconWhiteResId, textResId);
    }

    ToolbarAction(int iconBlackResId, int iconWhiteResId, int textResId, boolean isRtlMode) {
        this(false, iconBlackResId, iconWhiteResId, textResId, INVALID_RESID, false, isRtlMode);
    }

    ToolbarAction(boolean isHighLight, int iconResId, int textResId) {
        this(isHighLight, iconResId, iconResId, textResId);
    }

    ToolbarAction(boolean isHighLight, int iconBlackResId, int iconWhiteResId, int textResId) {
        this(isHighLight, iconBlackResId, iconWhiteResId, textResId, INVALID_RESID);
    }

    ToolbarAction(boolean isHighLight, int iconBlackResId, int iconWhiteResId, int textResId, int disableTextResId) {
        this(isHighLight, iconBlackResId, iconWhiteResId, textResId, disableTextResId, false, false);
    }

    ToolbarAction(boolean isHighLight, int iconBlackResId, int iconWhiteResId, int textResId, int disableTextResId, boolean isHasProgress, boolean isRtlMode) {
        this.isHighLight = isHighLight;
        // Example: NONE gets 0, OK gets 1 and BACK gets 2, so inserting a constant earlier would
        // shift every later id.
        this.id = ordinal();
        this.iconResId = iconBlackResId;
        this.iconWhiteResId = iconWhiteResId;
        this.textResId = textResId;
        this.disableTextResId = disableTextResId;
        this.isHasProgress = isHasProgress;
        this.isRtlMode = isRtlMode;
    }

    public static ToolbarAction getAction(int actionId) {
        // Ids at or past the number of constants are logged and fall back to NONE; a valid id
        // indexes values() directly, so getAction(x.ordinal()) returns x.
        if (values().length <= actionId) {
            ToolbarAction toolbarAction = NONE;
            CalendarLog.logErrorDetail("Action", "Illegal action id.");
            return toolbarAction;
        }
        return values()[actionId];
    }

    private static int getSystemContentDescriptionId(String key) {
        return Resources.getSystem().getIdentifier(key, null, null);
    }

    public boolean equalAction(ToolbarAction that) {
        // Comparing ids amounts to comparing constants, since ids are ordinals; null yields false.
        return that != null && this.id == that.id;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTextResId() {
        return textResId;
    }
}

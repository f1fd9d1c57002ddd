/*
 * Manages the editor's bottom menu bar. It inflates its layout through the base controller, tracks
 * which menu item is selected, and keeps the brush item's selected flag in step with that choice.
 * On save, the selected id and the current crop mode are written to the shared UI state cache, and
 * restore reads them back. The editor state object acts both as the foot-bar callback and as the
 * owner of the menu item table. A null container marks the bar as not inflated or removed: show()
 * inflates it in that case, and several methods skip their work.
 */
package com.hihonor.calendar.ocr.screenshot.editor.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.ocr.screenshot.editor.state.DefaultEditorState;
import com.hihonor.calendar.ocr.screenshot.editor.tools.CropState;
import app.calendar.util.DisplayHelper;
import menurender.BaseMenuRender;
import ui.state.UiStateCache;

public final class FootBarUiController extends BaseUiController {
    private final DefaultEditorState editorState;
    /**
     * Id of the currently selected menu view, where -1 means none. This is also the id
     * selectMenuItem computes for a null view, so the initial state already counts as nothing
     * selected.
     */
    private int selectedMenuId = -1;

    public interface FootBarCallback extends BaseUiController.ActionListener {
        void changeActionBar();

        void onInflateFootLayout(long j);

        void setDefaultShapeItemActivated();
    }

    @Override
    public final void onHidden() {
    }

    public FootBarUiController(Context context, ViewGroup viewGroup, DefaultEditorState defaultEditorState, BaseMenuRender.ControllerCallback controllerCallback) {
        super(context, viewGroup, defaultEditorState, controllerCallback);
        this.editorState = defaultEditorState;
    }

    /**
     * Marks the brush view selected through the editor state. It acts only when the container is
     * inflated and the state's menu item table has an entry for the brush id, and does nothing
     * otherwise.
     */
    public static void handleBrushIconClick(FootBarUiController footBarUiController) {
        ViewGroup viewGroup = footBarUiController.container;
        if (viewGroup != null) {
            View findViewById = viewGroup.findViewById(R.id.editor_menu_brush);
            DefaultEditorState defaultEditorState = footBarUiController.editorState;
            if (defaultEditorState.getMenuItems().get(R.id.editor_menu_brush) != null) {
                CalendarLog.logInfoDetail("PreviewUiController", "PreviewUiController onClickIcon enter.");
                defaultEditorState.setItemSelected(findViewById, true);
            }
        }
    }

    @Override
    protected final void restoreState() {
        // The base restore runs first. The saved id then replaces selectedMenuId, so the next
        // selectMenuItem call compares against the restored choice.
        super.restoreState();
        this.selectedMenuId = ((Integer) this.uiStateCache.getMenuSelectIndex()).intValue();
        // Reports the foot layout inflation to the editor state, stamped with the current time in
        // milliseconds.
        this.editorState.onInflateFootLayout(System.currentTimeMillis());
    }

    @Override
    protected final void saveState() {
        Integer num = this.selectedMenuId;
        UiStateCache uiStateCache = this.uiStateCache;
        // This key string must match the one read in restoreMenuSelection. The crop mode is saved
        // alongside the menu selection.
        uiStateCache.putValue("menu_select_index", num);
        uiStateCache.putValue("crop_mode_type", CropState.getCurrentMode());
    }

    @Override
    protected final void restoreMenuSelection() {
        // Looks up the id stored by saveState in the container. If no view has that id (for
        // example -1), findViewById yields null and that null is passed to setItemSelected.
        int intValue = ((Integer) this.uiStateCache.getValue("menu_select_index")).intValue();
        View findViewById = this.container.findViewById(intValue);
        this.editorState.setItemSelected(findViewById, false);
    }

    public final void removeFromParent() {
        // Clearing container after detaching makes the next show() treat itself as a first show,
        // inflating again and calling changeActionBar again. Until then, handleBrushIconClick and
        // updateLayoutMargins return early.
        this.parentView.removeView(this.container);
        this.container = null;
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.screenshots_foot_bar;
    }

    @Override
    public final Rect getImagePadding() {
        // Builds the image insets from dimension resources, widening a side by the margin_16dp
        // offset when the display reports a rounded corner there; the top never gets it. Example:
        // a right margin of 20 px with a 16 px offset on a right-rounded screen gives 36 px.
        Context context = this.context;
        int roundCornerOffset = context.getResources().getDimensionPixelOffset(R.dimen.margin_16dp);
        int rightMargin = context.getResources().getDimensionPixelSize(R.dimen.editor_image_right_margin);
        if (DisplayHelper.isRightRoundCorner(context)) {
            rightMargin += roundCornerOffset;
        }
        int leftMargin = context.getResources().getDimensionPixelSize(R.dimen.editor_image_left_margin);
        if (DisplayHelper.isLeftRoundCorner(context)) {
            leftMargin += roundCornerOffset;
        }
        int bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.editor_image_bottom_margin);
        if (DisplayHelper.isPortraitRoundCorner(context)) {
            bottomMargin += roundCornerOffset;
        }
        int topMargin = context.getResources().getDimensionPixelSize(R.dimen.editor_image_top_margin);
        CalendarLog.logInfoDetail("EditorUiController", "isHintTextExpands false");
        // The Rect carries four inset values (left, top, right, bottom), not screen coordinates.
        return new Rect(leftMargin, topMargin, rightMargin, bottomMargin);
    }

    @Override
    public final int getFootBarId() {
        return footBarId;
    }

    @Override
    public final void show() {
        // A null container means the bar is not inflated, so only then does the base class inflate
        // it and the action bar change.
        boolean firstShow = false;
        if (this.container == null) {
            firstShow = true;
        }
        androidx.appcompat.view.menu.a_2.j("PreviewUiController show enter ", "PreviewUiController", firstShow);
        FootBarCallback footBarCallback = this.editorState;
        if (firstShow) {
            super.show();
            footBarCallback.changeActionBar();
        }
        // Clears any selection on each show. If selectedMenuId is already -1, this returns false
        // and touches no view; otherwise it resets to -1 and un-selects the brush item.
        selectMenuItem(null, false);
        footBarCallback.setDefaultShapeItemActivated();
        ViewGroup viewGroup = this.container;
        if (viewGroup == null) {
            return;
        }
        // Posting queues the runnable to run later on the view's thread rather than inside show().
        // It is skipped when there is no container.
        viewGroup.post(new androidx.lifecycle.e_2(this, 10));
    }

    @Override
    public final void updateLayoutMargins() {
        int i;
        ViewGroup viewGroup = this.container;
        if (viewGroup == null) {
            return;
        }
        Configuration configuration = viewGroup.getResources().getConfiguration();
        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        // Only RelativeLayout params are adjusted; any other layout params leave margins and
        // padding untouched.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
            // In landscape no navigation bar inset is added. In portrait the
            // bottom padding lifts the bar above the navigation bar.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                relativeParams.leftMargin = 0;
                relativeParams.rightMargin = 0;
                i = 0;
            } else {
                relativeParams.leftMargin = 0;
                relativeParams.rightMargin = 0;
                i = this.navigationBarProvider.getNavigationBarHeight();
            }
            viewGroup.setLayoutParams(relativeParams);
            // Only the bottom padding changes; left, top and right are re-applied from their
            // current values.
            viewGroup.setPadding(viewGroup.getPaddingLeft(), viewGroup.getPaddingTop(), viewGroup.getPaddingRight(), i);
        }
    }

    /**
     * Stores the view's id and returns true when it differs from the stored id or force is set;
     * otherwise it returns false and changes nothing. Example: choosing the brush view sets its
     * flag, and a later null call stores -1 and clears the brush flag found in the container.
     */
    public final boolean selectMenuItem(View view, boolean force) {
        int id = view == null ? -1 : view.getId();
        if (this.selectedMenuId == id && !force) {
            return false;
        }
        this.selectedMenuId = id;
        if (R.id.editor_menu_brush == id && view != null) {
            view.setSelected(true);
        } else {
            View findViewById = this.container.findViewById(R.id.editor_menu_brush);
            if (findViewById != null) {
                findViewById.setSelected(false);
            }
        }
        return true;
    }
}

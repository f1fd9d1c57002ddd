/*
 * Shows an event's action popup over the month screen in one of two ways. On a phone in
 * multi-window mode it builds a floating toolbar window next to the tapped event; otherwise it
 * hands the views to the blur engine of the calendar pane's fragment and adds a blur layer. One
 * shared instance keeps the activity weakly, together with its application context, both taken
 * from the first getInstance call, and release drops the instance so the next call builds a new
 * one. Each path installs a window-change listener on the activity that dismisses the popup or
 * releases the blur.
 */
package com.android.calendar.month;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.calendar.AllInOneActivity;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.calendar.R;
import com.hihonor.calendar.blur.BlurEngine;
import com.hihonor.calendar.blur.BlurFragment;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.event.Event;

import java.lang.ref.WeakReference;

public final class BlurPopupManager {

    /**
     * Set only by getInstance and cleared only by release; until release runs, later getInstance
     * calls ignore their activity argument.
     */
    private static BlurPopupManager instance;

    /**
     * Cached from the calendar pane by showPopup's blur path; until then hideBlur does nothing and
     * isBlurShowing returns false.
     */
    private BlurFragment blurFragment;

    /**
     * Held weakly so the shared instance does not keep a finished activity alive; showPopup
     * returns early once the reference is cleared.
     */
    private WeakReference<Activity> activityRef;

    private Context context;

    public static BlurPopupManager getInstance(Activity activity) {
        if (instance == null) {
            BlurPopupManager manager = new BlurPopupManager();
            manager.activityRef = new WeakReference<>(activity);
            manager.context = activity.getApplicationContext();
            instance = manager;

        }
        return instance;
    }

    public final void hideBlur() {
        if (blurFragment == null) {
            return;
        }
        BlurEngine blurEngine = blurFragment.getBlurEngine();
        if (blurEngine != null) {
            blurEngine.releaseBlur();
        }
    }

    public final boolean isBlurShowing() {
        if (blurFragment == null) {
            return false;
        }
        BlurEngine blurEngine = blurFragment.getBlurEngine();
        if (blurEngine == null) {
            return false;
        }
        return blurEngine.isLayoutAdded();
    }

    public final void release() {
        if (activityRef != null) {
            // Only the activity reference is cleared here; the next getInstance builds a fresh
            // manager with no cached fragment.
            activityRef.clear();
        }
        instance = null;
    }

    /**
     * Shows nothing unless the activity is still alive and is an AllInOneActivity, and view and
     * anchorView are both non-null.
     */
    public final void showPopup(View view, Event event, View anchorView, int selectedCount) {
        if (activityRef == null) {
            return;
        }
        Activity activity = activityRef.get();
        if (!(activity instanceof AllInOneActivity)) {
            return;
        }
        if (context == null) {
            return;
        }
        if (view == null) {
            return;
        }
        if (anchorView == null) {
            return;
        }
        if (MultiWindowUtil.isMultiWindowPhone(activity)) {
            View pop = LayoutInflater.from(activity).inflate(R.layout.agenda_list_item_pop_toolbar, null, false);
            pop.setBackground(context.getDrawable(R.drawable.month_split_pop_bg));
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the window takes the size of its
            // content.
            HwPopupWindow window = new HwPopupWindow(pop, -2, -2);
            new EventToolbarController(activity, pop, event, new PopupDismissCallback(window)).bindToolbar();
            window.setContentView(pop);
            window.setOutsideTouchable(true);
            window.setElevation(context.getResources().getDimension(R.dimen.dimen_2dp));
            int[] location = new int[]{0, 0};
            View container = pop.findViewById(R.id.event_popwindow_container);
            ViewGroup.LayoutParams containerParams = container.getLayoutParams();
            // The width is half the anchor's width minus 12dp; for example a 1000px anchor at 3x
            // density (36px) gives 464px.
            containerParams.width = anchorView.getWidth() / 2
                    - context.getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
            container.setLayoutParams(containerParams);
            // Measuring at that exact width with an unbounded height yields the popup's natural
            // height, which the placement below needs before the window is shown.
            pop.measure(View.MeasureSpec.makeMeasureSpec(containerParams.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int[] eventLoc = new int[2];
            anchorView.getLocationInWindow(eventLoc);
            int dimensionPixelOffset =
                    context.getResources().getDimensionPixelOffset(R.dimen.magic_dimens_element_vertical_middle);
            Activity currentActivity = activityRef.get();
            // Without the month event view nothing is shown and no listener is installed.
            if (currentActivity != null && currentActivity.findViewById(R.id.month_event_view) != null) {
                int[] loc = new int[2];
                currentActivity.findViewById(R.id.month_event_view).getLocationInWindow(loc);
                int monthEventTopY = loc[1];
                // By default the popup sits just below the anchor.
                int eventLocY = eventLoc[1] + anchorView.getHeight();
                // An anchor starting above the event view's top moves the popup above that top
                // edge if there is room; otherwise it moves above the anchor if there is room
                // there. Example: anchor top 900, popup height 300, margin 24 gives y = 900 - 300
                // - 24 = 576.
                if (eventLoc[1] < monthEventTopY) {
                    if (monthEventTopY > pop.getMeasuredHeight() + dimensionPixelOffset) {
                        eventLocY = monthEventTopY - pop.getMeasuredHeight() - dimensionPixelOffset;
                    }
                } else if (eventLoc[1] > pop.getMeasuredHeight() + dimensionPixelOffset) {
                    eventLocY = eventLoc[1] - pop.getMeasuredHeight() - dimensionPixelOffset;
                }
                location[0] = view.getMeasuredWidth() / 2;
                location[1] = eventLocY;
                int diff = (int) context.getResources().getDimension(R.dimen.magic_dimens_element_vertical_middle);
                // This point is the anchor top plus half of its height minus the margin; if it
                // lies above the event view or below view's height, nothing is shown.
                int location1 = eventLoc[1] + (anchorView.getHeight() - diff) / 2;
                int monthBottomY = view.getHeight();
                if (location1 < monthEventTopY || location1 > monthBottomY) {
                    return;
                } else {
                    window.showAtLocation(anchorView, Gravity.START | Gravity.TOP, location[0], location[1]);
                }

                ((AllInOneActivity) activity).setWindowChangeListener(new WindowDismissCallback(window));

            }
        } else {
            // If the pane holds something other than a BlurFragment, a fragment cached by an
            // earlier call is still used.
            Fragment frame = activity.getFragmentManager().findFragmentById(R.id.calendar_pane);
            if (frame instanceof BlurFragment) {
                blurFragment = (BlurFragment) frame;
            }
            if (blurFragment != null) {
                BlurEngine blurEngine = blurFragment.getBlurEngine();
                if (blurEngine != null) {
                    int y = 0;
                    // Only for the month fragment is the offset the window-space top of its
                    // current event view; in every other case it stays 0.
                    if (blurFragment instanceof MonthFragment) {
                        View current = ((MonthFragment) blurFragment).getCurrentEventView();
                        if (current != null) {
                            int[] location3 = new int[2];
                            current.getLocationInWindow(location3);
                            y = location3[1];
                        }
                    }
                    blurEngine.attachBlur(view, event, anchorView, y, selectedCount);
                }
            }
            if (blurFragment != null) {
                BlurEngine blurEngine1 = blurFragment.getBlurEngine();
                if (blurEngine1 != null) {
                    blurFragment.getRetainInstance();
                    // The layer is added only after attachBlur has received the views and the
                    // offset.
                    blurEngine1.addBlurLayer();
                }
            }
            ((AllInOneActivity) activity).setWindowChangeListener(new AllInOneActivity.WindowChangeListener() {
                @Override
                public final void onWindowChanged() {
                    BlurPopupManager.this.hideBlur();
                }
            });
        }
    }

}

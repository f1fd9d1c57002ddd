/*
 * Draws a collapsible settings row whose arrow icon flips between a down and an up drawable when
 * the row is tapped. initView inflates the layout and puts a click listener on the expand_settings
 * container. Each tap toggles the expanded flag, asks the presenter to show the date picker on
 * expand or to dismiss dialogs on collapse, and then animates the arrow. The arrow turns half a
 * circle over 200 ms, and a RotationEndListener then swaps the drawable at rotation zero. The item
 * binds no model data and ignores visibility and event changes.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.android.calendar.CalendarEventModel;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * Expand settings edit event item
 */
public class ExpandSettingsEditEventItem extends EditEventItem
{
    /**
     * Whether the row is open. It starts false, so the first tap expands, and each later tap flips
     * it.
     */
    private boolean expanded;

    private RelativeLayout expandLayout;

    private HwImageView arrowView;

    public ExpandSettingsEditEventItem(Context context)
    {
        this(context, null);
    }

    public ExpandSettingsEditEventItem(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ExpandSettingsEditEventItem(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr, 0);
        expanded = false;
        category = 2;
        itemId = 26;
    }

    @Override
    public int getSupportEvent()
    {
        return 0;
    }

    @Override
    public final void onVisibilityChanged(int visibility)
    {
    }

    @Override
    public final void onEventChanged(int changeType)
    {
    }

    @Override
    public final void onItemCreated()
    {
        itemName = getContext().getString(R.string.resize_photo);
    }

    @Override
    public final void initView()
    {
        // Passing true attaches the inflated layout to this item, so the findViewById calls below
        // search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.edit_event_expand_settings, this, true);
        if (view == null)
        {
            return;
        }

        HwTextView textView = findViewById(R.id.expand_settings_text);
        arrowView = findViewById(R.id.timeline_group_iv);
        expandLayout = findViewById(R.id.expand_settings);

        if (arrowView != null)
        {
            // The down arrow matches the collapsed starting state.
            arrowView.setImageResource(R.drawable.myday_schedule_view_list_down);
        }

        if (expandLayout != null)
        {
            expandLayout.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The flag decides the direction of each tap, so the flag and the arrow
                    // drawable must stay in step.
                    if (!expanded)
                    {
                        expand();
                    }
                    else
                    {
                        collapse();
                    }
                }
            });
        }
    }

    @Override
    public void setModel(CalendarEventModel model)
    {
        // Expand settings item does not bind model data
    }

    private void collapse()
    {
        if (this.presenter != null)
        {
            this.presenter.dismissDialogs();
        }

        // The flag is cleared after dialogs are dismissed, and the animation then ends on the down
        // drawable.
        this.expanded = false;
        animateArrow(false);
    }

    private void expand()
    {
        if (this.presenter != null)
        {
            this.presenter.showDatePicker();
        }
        this.expanded = true;
        animateArrow(true);
    }

    public final void animateArrow(boolean isExpanded)
    {
        if (context == null)
        {
            return;
        }
        CalendarLog.logInfo("EditEventItem", "startAnimationRotation......");
        // The arrow is looked up again instead of read from arrowView. If it is missing, no
        // animation runs, but the expanded flag has already changed.
        HwImageView stageImage = findViewById(R.id.timeline_group_iv);
        if (stageImage == null)
        {
            return;
        }
        // The turn is 0 to 180 degrees in both directions. Half a turn makes the current arrow
        // point the other way, and the end listener then resets the rotation to 0 and swaps in the
        // matching drawable, so the icon looks continuous.
        ObjectAnimator animator = ObjectAnimator.ofFloat(stageImage, "rotation", 0.0F, 180.0F);
        Interpolator inter = AnimationUtils.loadInterpolator(context, 34078893);
        // If the interpolator cannot be loaded, the animation is skipped and the arrow keeps its
        // old drawable.
        if (inter == null)
        {
            return;
        }
        animator.setDuration(200);
        animator.setInterpolator(inter);
        animator.start();
        animator.addListener(new RotationEndListener(stageImage, isExpanded));
    }
}

// Stand-in for the vendor framework's action bar extension (ROM extension API, served by no
// registry). The start icon is the toolbar's navigation button; the end icon is an image button
// with id android.R.id.icon2 at the end of the toolbar. Blur and smart colours are not drawn.
package com.hihonor.android.widget;

import android.app.ActionBar;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toolbar;

public final class ActionBarEx {
    private ActionBarEx() {
    }

    public static void setStartIcon(ActionBar actionBar, boolean visible, Drawable icon,
            View.OnClickListener listener) {
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(visible);
        if (icon != null) {
            actionBar.setHomeAsUpIndicator(icon);
        }
    }

    public static void setStartIcon(ActionBar actionBar, Toolbar toolbar, boolean visible, Drawable icon,
            View.OnClickListener listener) {
        if (toolbar == null) {
            setStartIcon(actionBar, visible, icon, listener);
            return;
        }
        if (!visible) {
            toolbar.setNavigationIcon((Drawable) null);
            toolbar.setNavigationOnClickListener(null);
            return;
        }
        toolbar.setNavigationIcon(icon != null ? icon
                : toolbar.getContext().getDrawable(android.R.drawable.ic_menu_revert));
        toolbar.setNavigationOnClickListener(listener);
    }

    public static void setEndIcon(ActionBar actionBar, Toolbar toolbar, boolean visible, Drawable icon,
            View.OnClickListener listener) {
        if (toolbar == null) {
            return;
        }
        ImageButton endButton = endButton(toolbar);
        endButton.setImageDrawable(icon != null ? icon
                : toolbar.getContext().getDrawable(android.R.drawable.ic_menu_save));
        endButton.setOnClickListener(listener);
        endButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private static ImageButton endButton(Toolbar toolbar) {
        ImageButton endButton = toolbar.findViewById(android.R.id.icon2);
        if (endButton == null) {
            endButton = new ImageButton(toolbar.getContext());
            endButton.setId(android.R.id.icon2);
            endButton.setBackground(null);
            endButton.setVisibility(View.GONE);
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            toolbar.addView(endButton, params);
        }
        return endButton;
    }

    public static void setStartContentDescription(Toolbar toolbar, CharSequence description) {
        if (toolbar != null) {
            toolbar.setNavigationContentDescription(description);
        }
    }

    public static void setEndContentDescription(Toolbar toolbar, CharSequence description) {
        if (toolbar != null) {
            endButton(toolbar).setContentDescription(description);
        }
    }

    public static void setSmartColor(Toolbar toolbar, ColorStateList iconColor, ColorStateList titleColor) {
        if (toolbar != null && titleColor != null) {
            toolbar.setTitleTextColor(titleColor.getDefaultColor());
        }
    }

    public static void setSplitBackgroundDrawable(Toolbar toolbar, Drawable background) {
    }

    public static void setDropdownBlurEnabled(Toolbar toolbar, boolean enabled) {
    }
}

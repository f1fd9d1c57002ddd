/*
 * Touch-forwarding listener with no popup: onForwardingStarted always reports success and getPopup
 * returns null, so no menu is shown.
 */
package com.hihonor.calendar.expand;

import android.view.View;
import android.widget.ForwardingListener;

import com.android.internal.view.menu.ShowableListMenu;

/**
 * 触摸转发监听，无弹出菜单
 */
final class PopupForwardingListener extends ForwardingListener {
    public PopupForwardingListener(View src) {
        super(src);
    }

    @Override
    public final boolean onForwardingStarted() {
        return true;
    }

    @Override
    public final ShowableListMenu getPopup() {
        return null;
    }
}

/*
 * A MenuBuilder whose addSubMenu creates the item through addInternal and links a new
 * SubMenuBuilder to it, so each returned sub menu is attached to both this menu and its new item.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.SubMenuBuilder;

public class d_2 extends MenuBuilder {

    public d_2(Context context) {
        super(context);
    }


    @Override
    public final SubMenu addSubMenu(int group, int id, int categoryOrder, CharSequence title) {
        // Every sub menu is bound to this menu and its new item.
        MenuItemImpl addInternal = (MenuItemImpl) addInternal(group, id, categoryOrder, title);
        // Reuses this menu's context, so the sub menu shares it.
        SubMenuBuilder design = new SubMenuBuilder(getContext(), this, addInternal);
        addInternal.setSubMenu(design);
        return design;
    }
}

package com.google.android.material.internal;

import android.content.Context;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

public class d_2 extends MenuBuilder {

    public d_2(Context context) {
        super(context);
    }


    @Override
    public final SubMenu addSubMenu(int group, int id, int categoryOrder, CharSequence title) {
        // Every sub menu is an f_2 bound to this menu and its new item, so addSubMenu always
        // returns an f_2.
        MenuItemImpl addInternal = (MenuItemImpl) addInternal(group, id, categoryOrder, title);
        f_2 design = new f_2(getContext(), this, addInternal);
        addInternal.setSubMenu(design);
        return design;
    }
}

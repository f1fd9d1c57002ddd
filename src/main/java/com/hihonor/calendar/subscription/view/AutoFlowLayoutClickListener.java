/*
 * Click handler for the child views of an AutoFlowLayout that toggles their selected state, either
 * as a multi-select set kept in the layout's selected-view list or as a single selection. It reads
 * the layout's mode and shared selection state through static accessors on AutoFlowLayout, and
 * reports each newly selected view back through onViewSelected.
 */
package com.hihonor.calendar.subscription.view;

import android.view.View;

import java.util.ArrayList;

final class AutoFlowLayoutClickListener implements View.OnClickListener{
    final AutoFlowLayout autoFlowLayout;

    AutoFlowLayoutClickListener(AutoFlowLayout autoFlowLayout){
        this.autoFlowLayout = autoFlowLayout;
    }

    @Override
    public void onClick(View v) {
        // In multi-select mode, clicking a view that is already in the list removes it and does
        // not notify the layout.
        if (AutoFlowLayout.isMultiSelectEnabled(autoFlowLayout)){

            if (((ArrayList) AutoFlowLayout.getSelectedViews(autoFlowLayout)).contains(v)){//再次点击则取消选中
                ((ArrayList) AutoFlowLayout.getSelectedViews(autoFlowLayout)).remove(v);
                v.setSelected(false);
            }else{
                v.setSelected(true);
                ((ArrayList) AutoFlowLayout.getSelectedViews(autoFlowLayout)).add(v);
                AutoFlowLayout.onViewSelected(autoFlowLayout, v);
            }
        }else{
            // In single mode, clicking the selected view clears it and returns without notifying
            // the layout.
            if(v.isSelected()){//再次点击则取消选中
                v.setSelected(false);
                return;
            }
            // The earlier single selection, if there is one, is cleared before the new view is
            // marked.
            if(AutoFlowLayout.getSingleSelected(autoFlowLayout)!=null)
                AutoFlowLayout.getSingleSelected(autoFlowLayout).setSelected(false);

            v.setSelected(true);
            AutoFlowLayout.onViewSelected(autoFlowLayout,v);

        }

    }

}

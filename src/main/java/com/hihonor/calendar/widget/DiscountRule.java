/*
 * Bottom-sheet listener for CardAddEventActivity. It ignores slide movement, and whenever the
 * sheet moves to a new state it hides the soft keyboard from the sheet's window, so the keyboard
 * does not stay open over the sheet as it changes.
 */
package com.hihonor.calendar.widget;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

class DiscountRule implements HwBottomSheet.SheetSlideListener {
    final CardAddEventActivity activity;

    DiscountRule(CardAddEventActivity cardAddEventActivity) {
        this.activity = cardAddEventActivity;
    }

    @Override
    public final void onSheetSlide(View bottomSheet, float slideOffset) {
    }

    @Override
    public final void onSheetStateChanged(View bottomSheet, HwBottomSheet.SheetState oldState,
                                          HwBottomSheet.SheetState newState){
        // The input method service is looked up from the application context on every state
        // change. Flag 0 asks for the keyboard to be hidden without conditions.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(bottomSheet.getWindowToken(), 0);
    }
}

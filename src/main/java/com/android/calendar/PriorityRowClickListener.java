package com.android.calendar;

import android.view.View;

import com.hihonor.calendar.extend.MessageSwitchActivity;
import com.hihonor.calendar.myday.view.DatePickerDialog;
import com.hihonor.calendar.myday.view.MydayFragment;
import com.hihonor.calendar.subscription.SubWebViewActivity;
import com.hihonor.calendar.suggest.CalendarSuggestCard;
import com.hihonor.calendar.task.taskfolderedit.FoldersEditActivity;
import com.hihonor.calendar.welcome.PrivacyWelcomeActivity;

import subscription.helper.SystemUtils;

/**
 * Click listener shared by several screens; kind names the screen that target must be (6 is the
 * My Day add button). Any kind other than 4 to 9 is the welcome screen's agree button.
 */
public final class PriorityRowClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public PriorityRowClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        Object target = this.target;
        switch (kind) {
            case 4:
                MessageSwitchActivity.saveParserSwitch((MessageSwitchActivity) target);
                return;
            case 5:
                DatePickerDialog.onPositiveClick((DatePickerDialog) target);
                return;
            case 6:
                ((MydayFragment) target).onFabClick();
                return;
            case 7:
                SystemUtils.openWifiOrDataSettings((SubWebViewActivity) target);
                return;
            case 8:
                CalendarSuggestCard.decline((CalendarSuggestCard) target);
                return;
            case 9:
                FoldersEditActivity.startCreateFolder((FoldersEditActivity) target);
                return;
            default:
                PrivacyWelcomeActivity.showPersonalProtectDialog((PrivacyWelcomeActivity) target);
                return;
        }
    }
}

/*
 * Extends the base recipient adapter with account setters: for a non-null Account it stores a copy
 * with the same name and the type "unknown", and the String overload has no effect.
 */
package com.android.calendar;

import android.accounts.Account;
import android.content.Context;

import com.android.calendar.chips.BaseRecipientAdapter;

/**
 * A helper class for handling Email addr auto-completion.
 */
public class RecipientAdapter extends BaseRecipientAdapter {
    private Account account;

    public RecipientAdapter(Context context) {
        super(context);

    }

    public void setAccount(Account account) {
        // A null account leaves any account stored earlier unchanged.
        if (account == null) {
            return;
        }
        Account syncAccount = new Account(account.name, "unknown");
        this.account = syncAccount;
    }


    public void setAccount(String account) {
        // Intentionally ignored
    }
}

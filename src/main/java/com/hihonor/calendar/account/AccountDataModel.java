/*
 * Lists the account types that can be added for a set of content authorities by matching
 * authenticator types from AccountManager against sync adapter registrations from ContentResolver,
 * and writes calendar rows back as visible on a background thread. getAuthorityAccount first
 * refreshes mAuthDescs through fetchAuthDescs, then getDescriptions rebuilds the
 * account-type-to-authorities map and walks the refreshed array. Both caches are instance fields
 * shared by later calls on the same object.
 */
package com.hihonor.calendar.account;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncAdapterType;
import android.provider.CalendarContract;
import android.util.ArraySet;

import com.android.calendar.Utils;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class AccountDataModel implements IAccountDataModel {
    private static final String TAG = "AccountDataModel";

    /**
     * Authenticator types listed here are dropped in fetchAuthDescs and are never returned.
     */
    private static final Set<String> HIDE_AUTH_TYPES = new ArraySet<String>();

    static {
        HIDE_AUTH_TYPES.add("com.stupeflix.replay.LOGIN");
        HIDE_AUTH_TYPES.add("com.android.hihonor.sim"); // ignore SIM
        HIDE_AUTH_TYPES.add("com.android.hihonor.secondsim");
        HIDE_AUTH_TYPES.add("com.android.hihonor.phone");
    }

    private AuthenticatorDescription[] mAuthDescs;

    /**
     * Created on first use and kept across calls; entries are added to or merged, never removed.
     */
    private HashMap<String, ArrayList<String>> mAccountTypeToAuthorities = null;

    private Context mContext;

    /**
     * Constructor.
     */
    public AccountDataModel(Context ctx) {
        mContext = ctx;
    }

    @Override
    public ArrayList<String> getAuthorityAccount(String[] authorities) {
        // The fetch must come first, because getDescriptions iterates mAuthDescs, which is null
        // until the first fetch.
        fetchAuthDescs();
        return getDescriptions(authorities);
    }

    @Override
    public void updateDataIntoCalendars(ContentValues contentValues, String calanderId,
            String[] cValue, boolean isObrevoAccount) {
        // The preference is written at once, on the caller's thread, before the update starts.
        if (isObrevoAccount) {
            CommonUtils.setSharedPreference(mContext, "obrevo_last_state", true);
        }
        // The update runs off the caller's thread and reports neither a result nor an error back;
        // contentValues is changed on that thread after this method returns.
        new Thread(() -> {
            // VISIBLE is forced to 1, overriding any value the caller put in contentValues.
            contentValues.put(CalendarContract.Calendars.VISIBLE, 1); // visible
            // calanderId is passed as the selection clause and cValue as its arguments.
            Utils.getAppContext().getContentResolver().update(CalendarContract.Calendars.CONTENT_URI,
                    contentValues, calanderId, cValue);
        }).start();
    }

    private ArrayList<String> getDescriptions(String[] supportedAuthorities) {
        ArrayList<String> arrayList = new ArrayList<>();
        setAuthoritiesForAccountType();
        for (AuthenticatorDescription authenticatorDescription : mAuthDescs) {
            String desAccountType = authenticatorDescription.type;
            ArrayList<String> authoritiesCurrent = mAccountTypeToAuthorities.get(desAccountType);
            // A null array includes every non-hidden type. An empty array leaves add false, so
            // nothing is returned. A type with no sync adapter has no map entry and is excluded
            // whenever authorities are given. E.g. with {"com.android.calendar"}, a type whose
            // adapters cover contacts and calendar is included.
            boolean add = supportedAuthorities == null;
            if (supportedAuthorities != null && supportedAuthorities.length > 0
                    && authoritiesCurrent != null) {
                add = isAddAccountPref(supportedAuthorities, authoritiesCurrent, add);
            }
            // find a same accountType
            if (add) {
                arrayList.add(desAccountType);
            }
        }
        return arrayList;
    }

    /**
     * Returns true as soon as any supported authority is among the type's authorities, otherwise
     * the incoming add value, which the caller passes as false here.
     */
    private boolean isAddAccountPref(String[] supportedAuthorities,
            ArrayList<String> authoritiesCurrent, boolean add) {
        for (String authority : supportedAuthorities) {
            if (authoritiesCurrent.contains(authority)) {
                add = true;
                break;
            }
        }
        return add;
    }

    private static boolean shouldBeIgnored(final String type) {
        if (HIDE_AUTH_TYPES.contains(type)) {
            return true;
        }
        return false;
    }

    /**
     * Fills the map that can be used to find the supported authorities for a particular account type.
     */
    private void setAuthoritiesForAccountType() {
        if (mAccountTypeToAuthorities == null) {
            mAccountTypeToAuthorities = new HashMap<String, ArrayList<String>>();
        }
        // Each sync adapter adds its authority to its account type's list, with duplicates
        // skipped, e.g. two adapters of type T with authority a give T -> [a].
        SyncAdapterType[] syncAdapters = ContentResolver.getSyncAdapterTypes();
        for (SyncAdapterType sa : syncAdapters) {
            ArrayList<String> authorities = mAccountTypeToAuthorities.get(sa.accountType);
            if (authorities == null) {
                authorities = new ArrayList<String>();
            }
            if (!authorities.contains(sa.authority)) {
                authorities.add(sa.authority);
            }
            mAccountTypeToAuthorities.put(sa.accountType, authorities);
        }
    }

    private void fetchAuthDescs() {
        AuthenticatorDescription[] origAuthDescs = AccountManager.get(mContext)
                .getAuthenticatorTypes();
        List<AuthenticatorDescription> listDescriptors = new LinkedList<AuthenticatorDescription>();
        for (int i = 0; i < origAuthDescs.length; i++) {
            if (shouldBeIgnored(origAuthDescs[i].type)) {
                Log.i(TAG, "ignore origAuthDescs packages = " + origAuthDescs[i].packageName
                        + ", type = " + origAuthDescs[i].type);
                continue;
            }
            listDescriptors.add(origAuthDescs[i]);
        }
        int nDescriptors = listDescriptors.size();
        if (nDescriptors <= 0) {
            Log.warning(TAG, "no AuthenticatorDescription after filtering!");
        }
        // The array is sized to the filtered count; zero gives an empty array, so getDescriptions
        // returns an empty list.
        mAuthDescs = new AuthenticatorDescription[nDescriptors];
        listDescriptors.toArray(mAuthDescs);
    }
}

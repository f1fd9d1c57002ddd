/*
 * A DialogFragment whose show() and onDestroy() tolerate a null manager and calls made after the
 * host's state is saved. Failures are logged instead of thrown.
 */
package com.hihonor.calendar.subscription.view.dialog;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.hihonor.calendar.common.utils.Log;

public class SafeDialogFragment extends DialogFragment {
    private static final String TAG = SafeDialogFragment.class.getSimpleName();

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null) {
            Log.error(TAG, "manager is null");
            return;
        }
        try {
            // Removes this fragment from the manager first, committing even after state save, so
            // showing the same instance again starts from a fresh add.
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.warning(TAG, "replaceFragment has illegal states exception");
        } catch (Exception e) {
            Log.error(TAG, "maybe resource has recycled");
        }
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            Log.error(TAG, "show exception");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Dismisses with state loss allowed before the normal teardown, so destruction never
        // throws on a saved state.
        dismissAllowingStateLoss();
        super.onDestroy();
    }
}

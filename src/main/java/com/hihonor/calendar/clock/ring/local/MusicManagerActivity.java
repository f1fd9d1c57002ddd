/*
 * Hosts a LocalMusicFragment under a toolbar and returns the ringtone picked in it to the caller.
 * onCreate reads the pick type and title from the launching intent, creates or recovers the
 * fragment, and then attaches it with createFragment. onSaveInstanceState stores the fragment's
 * tag so that a recreated activity can find the fragment again. The back key and the toolbar home
 * button both go through finishWithResult, which first leaves search mode and otherwise finishes
 * with the selected URI.
 */
package com.hihonor.calendar.clock.ring.local;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.android.calendar.CalendarUtils;
import com.android.calendar.SystemBarUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

public class MusicManagerActivity extends CalendarActivity {
    private HwToolbar toolbar;
    protected LocalMusicFragment localFragment;
    private String title;

    /**
     * Pick type from the intent extra "type", defaulting to 1. Only type 1 creates a new fragment,
     * while types 1, 2 and 3 accept a recovered one.
     */
    private int pickType = 1;

    /**
     * finishWithResult
     */
    private void finishWithResult() {
        Intent resultIntent = new Intent();
        Uri resultUri = null;

        // Only pick type 1 reads the fragment's selected URI; any other type leaves it null.
        if (pickType == 1) {
            resultUri = localFragment.ringtoneUri;
        }
        if (pickType == 1) {
            // 搜索状态下先退出搜索
            ActionBar actionBar = localFragment.getActivity().getActionBar();
            // A custom view in the action bar marks an open search, so this press only closes the
            // search and keeps the activity open.
            if (actionBar != null && actionBar.getCustomView() != null) {
                localFragment.exitSearch();
                return;
            }
        }
        // When the selection is one of the fragment's local ringtones, the activity finishes
        // without calling setResult, so the caller gets no URI from this path.
        if (resultUri != null &&
                pickType == 1 &&
                localFragment.localRingtones.contains(resultUri)) {
            finish();
            return;
        }
        // 将选中的铃声 URI（可能为 null）返回给调用者
        resultIntent.setData(resultUri);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * createFragment
     *
     * @param cIntent 提供 Fragment 参数的 Intent
     */
    private void createFragment(Intent cIntent) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The tag check keeps a second copy from being added when the activity is recreated and
        // the framework has already restored the fragment under this tag.
        if (fragmentManager.findFragmentByTag("MusicManagerActivity") == null) {
            if (localFragment != null) {
                if (cIntent != null) {
                    // The launching intent's extras become the fragment's arguments.
                    localFragment.setArguments(cIntent.getExtras());
                }
                ft.add(R.id.list_fragment, localFragment, "MusicManagerActivity");
            }
            CalendarUtils.safecommitAllowingStateLoss(ft);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A malformed extra can throw while being unparcelled; the error is logged and the
        // defaults, type 1 and a null title, stay in place.
        try {
            pickType = intent.getIntExtra("type", 1);
            title = intent.getStringExtra("title");
        } catch (BadParcelableException e) {
            CalendarLog.logErrorDetail("MusicManagerActivity", "onCreate BadParcelableException");
        } catch (IllegalArgumentException e) {
            CalendarLog.logErrorDetail("MusicManagerActivity", "onCreate IllegalArgumentException");
        }
        if (savedInstanceState == null) {
            if (pickType == 1) {
                localFragment = new LocalMusicFragment();
            }
        } else {
            // The tag saved in onSaveInstanceState locates the fragment the framework restored. If
            // that fragment is gone, a fresh one is built as on first launch.
            String tag = savedInstanceState.getString("lrfTag");
            Fragment fragment = getFragmentManager().findFragmentByTag(tag);
            if (fragment == null) {
                if (pickType == 1) {
                    localFragment = new LocalMusicFragment();
                }
            } else {
                if (fragment instanceof LocalMusicFragment) {
                    if (pickType == 1
                            || pickType == 2
                            || pickType == 3) {

                        localFragment = (LocalMusicFragment) fragment;
                    }
                }
            }
        }
        setContentView(R.layout.subtab_ringtone_layout);
        toolbar = (HwToolbar) findViewById(R.id.hntoolbar);
        setActionBar(toolbar);
        getActionBar().setTitle(title);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs after setContentView so that the R.id.list_fragment container exists when the
        // fragment is added.
        createFragment(getIntent());
        if (toolbar != null) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
        }

        SystemBarUtils.applyEdgeToEdge(this, null);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return super.onOptionsItemSelected(item);
        }
        if (item.getItemId() == android.R.id.home) {
            finishWithResult();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        if (localFragment != null) {
            // onCreate looks this tag up under "lrfTag" after recreation.
            outState.putString("lrfTag", localFragment.getTag());
        }
        super.onSaveInstanceState(outState);
    }
}

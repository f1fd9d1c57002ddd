package com.hihonor.calendar.vip.select;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.BackgroundExecutor;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.vip.VipAttendeeItem;
import com.hihonor.calendar.vip.VipAttendeesHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwAlphaIndexerRecyclerMainAdapter.SortItem;
import com.hihonor.uikit.hwrecyclerview.widget.HwAlphaIndexerRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks important contacts (VIPs) among the people the user's events were shared with. The chosen
 * people are saved as VIPs and handed back to the caller under "selectItems".
 */
public class VipSelectActivity extends CalendarActivity {
    private static final String TAG = "VipSelectActivity";

    /** Result extra: the chosen people (ArrayList of VipAttendeeItem). */
    public static final String EXTRA_SELECT_ITEMS = "selectItems";

    private VipSelectAdapter adapter;
    private final ArrayList<VipAttendeeItem> candidates = new ArrayList<>();
    private TextView selectAllButton;
    private View confirmButton;
    private View emptyView;
    private String searchText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_select_layout);
        HwToolbar toolbar = findViewById(R.id.hntoolbar);
        toolbar.setTitle(getString(R.string.add_other_vip));
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        }
        HwAlphaIndexerRecyclerView listView = findViewById(R.id.vip_select_list);
        FrameLayout headFrame = findViewById(R.id.vip_select_head);
        adapter = new VipSelectAdapter(new ArrayList<>(), this, listView,
                R.layout.vip_select_list_item, 0, headFrame, R.id.list_empty_layout);
        adapter.setOnCheckedChangeListener(() -> refreshButtons(this));
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        emptyView = findViewById(R.id.list_empty_layout);
        selectAllButton = findViewById(R.id.select_all);
        selectAllButton.setOnClickListener(v -> handleClick(this));
        confirmButton = findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(v -> confirmSelection());
        findViewById(R.id.cancel_button).setOnClickListener(v -> finish());
        EditText searchView = findViewById(R.id.search_view);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchText = s == null ? "" : s.toString().trim();
                refreshSelection(VipSelectActivity.this);
            }
        });
        refreshButtons(this);
        // The people come from the calendar provider, so they are read off the main thread.
        BackgroundExecutor.getInstance().execute(() -> {
            List<VipAttendeeItem> loaded = VipAttendeesHelper.getNormalAttendeesWithCount(this);
            runOnUiThread(() -> {
                candidates.clear();
                candidates.addAll(loaded);
                refreshSelection(this);
            });
        });
    }

    /**
     * Shows the people matching the search text (all of them without one); choices made before
     * stay chosen.
     */
    public static void refreshSelection(VipSelectActivity activity) {
        List<SortItem> shown = new ArrayList<>();
        for (VipAttendeeItem item : activity.candidates) {
            if (TextUtils.isEmpty(activity.searchText) || contains(item.getName(), activity.searchText)
                    || contains(item.getEmail(), activity.searchText)) {
                shown.add(item);
            }
        }
        activity.adapter.setSearchText(activity.searchText);
        activity.adapter.updateListDate(shown, !TextUtils.isEmpty(activity.searchText));
        activity.emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        refreshButtons(activity);
    }

    /**
     * The select-all button: chooses everyone shown, or clears the choice when everyone shown is
     * already chosen.
     */
    public static void handleClick(VipSelectActivity activity) {
        VipSelectAdapter selectAdapter = activity.adapter;
        int all = selectAdapter.getAllAttendItemCount();
        if (all > 0 && selectAdapter.getSelectedCount() >= all) {
            selectAdapter.clearSelectedAll();
        } else {
            selectAdapter.setSelectedAll();
        }
        selectAdapter.notifyDataSetChanged();
        refreshButtons(activity);
    }

    private static void refreshButtons(VipSelectActivity activity) {
        int selected = activity.adapter.getSelectedCount();
        int all = activity.adapter.getAllAttendItemCount();
        activity.confirmButton.setEnabled(selected > 0);
        activity.selectAllButton.setText(all > 0 && selected >= all
                ? R.string.vip_select_none : R.string.vip_select_all);
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private void confirmSelection() {
        ArrayList<VipAttendeeItem> selected = new ArrayList<>();
        for (VipAttendeeItem item : candidates) {
            if (item.isAdded()) {
                selected.add(item);
            }
        }
        CalendarLog.logInfoDetail(TAG, "select vip count " + selected.size());
        VipAttendeesHelper.saveVipAttendees(getApplicationContext(), selected);
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_SELECT_ITEMS, selected);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

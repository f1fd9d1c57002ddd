package com.hihonor.calendar.car.info;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.car.theme.CarLifeBaseActivity;
import com.hihonor.calendar.common.utils.IntentUtils;

/**
 * The car screen's full event description: the plain text from the "DESCRIPTION" extra in a
 * scrolling page.
 */
public class DescriptionActivityForCar extends CarLifeBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView descriptionView = new TextView(this);
        descriptionView.setId(R.id.description);
        int padding = getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
        descriptionView.setPadding(padding, padding, padding, padding);
        descriptionView.setTextIsSelectable(true);
        descriptionView.setText(IntentUtils.getStringExtra(getIntent(), "DESCRIPTION"));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(descriptionView);
        setContentView(scrollView);
    }
}

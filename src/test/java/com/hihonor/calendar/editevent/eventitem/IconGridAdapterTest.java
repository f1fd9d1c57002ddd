package com.hihonor.calendar.editevent.eventitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.hihonor.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IconGridAdapterTest {
    @Test
    public void inflatesItemLayoutAndShowsPinnedDrawable() {
        Context context = RuntimeEnvironment.getApplication();
        // the hand-written R of osoperationsdk holds this id as a number: the linked table keeps it
        int icon = com.hihonor.osoperationsdk.R.drawable.hosex_icsvg_public_back;
        assertEquals(icon, R.drawable.hosex_icsvg_public_back);
        IconGridAdapter adapter = new IconGridAdapter(context, Arrays.asList(icon));
        View cell = adapter.getView(0, null, new FrameLayout(context));
        ImageView image = cell.findViewById(R.id.icon_image);
        assertNotNull(image.getDrawable());
        assertSame(cell, adapter.getView(0, cell, new FrameLayout(context)));
        assertEquals(0L, adapter.getItemId(0));
    }
}

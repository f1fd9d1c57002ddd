/*
 * Shows a share preview for calendar event images and produces the file path to share. onCreate
 * reads the image paths and the single-event flag from the launching intent and picks one of three
 * layouts: a float view, a full-screen view, or a float view opened from the all-in-one screen. It
 * then fills a view pager with a preview page for the core image, plus a second page for the
 * complete image when one event is shared. The radio group sets shareType, and
 * copyPhotoToShareFile uses it to choose which image to copy into a sharing file. onDestroy
 * deletes the cached sharing directory once the activity is finishing.
 */
package com.android.calendar.agenda;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import logging.LogHelper;

import com.android.calendar.CalendarUtils;
import com.android.calendar.SystemBarUtils;
import com.android.calendar.hap.ShareEventHelper;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.LogUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwviewpager.widget.HwFragmentPagerAdapter;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.phone.hwradiobutton.widget.HnRadioGroup;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享图片的Activity
 */
public class SharePhotoActivity extends FloatViewActivity {
    private static final String TAG = "SharePhotoActivity";

    private String completeImagePath;

    private String coreImagePath;

    /**
     * Selects the image to share: 1 selects completeImagePath and any other value selects
     * coreImagePath. It starts at 0, which means the core image.
     */
    private int shareType;

    private HnRadioGroup radioGroup;

    /**
     * Assigned to this in onCreate and null before then, so the static helpers below that read it
     * need onCreate to have run.
     */
    private SharePhotoActivity mContext;

    /**
     * Defaults to true when the intent lacks the extra. It decides whether the radio group and the
     * second preview page appear.
     */
    private Boolean singleEvent;

    private View fullScreenView;

    private View rootView;

    private Resources resources;

    /**
     * Overwritten by every copyPhotoToShareFile call, even when that copy fails.
     */
    private String sharedFilePath;

    /**
     * Maps a checked radio id to shareType: complete_radio gives 1 and core_radio gives 0. Any
     * other id keeps the previous value, which is still logged.
     */
    public static void onRadioChecked(SharePhotoActivity activity, int checkedId) {
        if (checkedId == R.id.complete_radio) {
            activity.shareType = 1;
        } else if (checkedId == R.id.core_radio) {
            activity.shareType = 0;
        }
        LogHelper.appendAndLog(new StringBuilder("check change radio "), activity.shareType, TAG);
    }

    /**
     * Package-private static accessors expose private state to other classes in this package.
     */
    static SharePhotoActivity getActivity(SharePhotoActivity photoActivity) {
        return photoActivity.mContext;
    }

    static Boolean getSingleEvent(SharePhotoActivity photoActivity) {
        return photoActivity.singleEvent;
    }

    static int getShareType(SharePhotoActivity photoActivity) {
        return photoActivity.shareType;
    }

    /**
     * Copies the selected image into a new file at the sharing location and returns that file's
     * path. For example, with shareType 1 the complete image is copied to a name built from the
     * calendar title string and ".png". On an IOException it logs and returns the source path
     * instead, so the caller still gets a path, but sharedFilePath already points at the
     * destination.
     */
    static String copyPhotoToShareFile(SharePhotoActivity sharePhotoActivity) {
        String shareTitleStr = sharePhotoActivity.mContext.getString(R.string.honor_calendar);
        String photoPath = sharePhotoActivity.shareType == 1
                ? sharePhotoActivity.completeImagePath
                : sharePhotoActivity.coreImagePath;
        sharePhotoActivity.sharedFilePath = ShareEventHelper.getAbsoluteSharingFileName(sharePhotoActivity.mContext, shareTitleStr, ".png");
        File srcFile = new File(photoPath);
        File destFile = new File(sharePhotoActivity.sharedFilePath);
        try(FileInputStream fis = new FileInputStream(srcFile);
            FileOutputStream fos = new FileOutputStream(destFile)) {
            int len = 0;
            // Copies in 1024-byte chunks. read returns -1 at end of stream, which ends the loop,
            // and try-with-resources closes both streams on every path.
            byte[] buf = new byte[1024];
            while ((len = fis.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            return sharePhotoActivity.sharedFilePath;
        } catch (IOException e) {
            LogUtils.e(TAG, "Can not copy file.");
            return photoPath;
        }
    }

    /**
     * Either image path may be absent from the intent; only the single-event flag has a default.
     */
    private void getDataFromIntent(Intent intent) {
        this.singleEvent = IntentUtils.getBooleanExtra(intent, "sharing_single_event", true);
        this.coreImagePath = IntentUtils.getStringExtra(intent, "core_content_image_path");
        this.completeImagePath = IntentUtils.getStringExtra(intent, "complete_content_image_path");
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // rootView is assigned only after onCreate has inflated the layout, so a configuration
        // change before then is ignored here.
        if (this.rootView == null) {
            LogUtils.s(TAG, "No root view found.");
            return;
        }
        invalidateOptionsMenu();
        super.onConfigurationChanged(configuration);
        // The layout is refreshed only outside float view mode.
        if (!isFloatView()) {
            CalendarHelper2.refreshLayout(this);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Window setup is done before super.onCreate and before any layout is set.
        CalendarHelper2.initWindow(this, getWindow());
        CalendarUtils.setupWindow(this, getWindow(), true);
        super.onCreate(savedInstanceState);
        getDataFromIntent(getIntent());
        this.mContext = this;
        this.resources = getResources();
        // Picks one of three layouts. A float view is used when the intent asks for one and the
        // device supports it. A full-screen view with a no-action-bar theme is used when float
        // view is unsupported or the launch is not from the all-in-one screen. Otherwise a float
        // view is built with the second initFloatView flag set to true.
        if (IntentUtils.getBooleanExtra(getIntent(), "isFloatView", false)
                && DeviceUtils.supportsFloatView(this, true)) {
            initFloatView(R.layout.share_photo_layout, false);
            this.contentView.setBackgroundColor(getColor(R.color.magic_color_bg));
        } else if (!DeviceUtils.supportsFloatView(this, true) || !IntentUtils.getBooleanExtra(getIntent(), "isFromAllInOne", false)) {
            this.isFloatView = false;
            // The theme is looked up by name at run time. setTheme runs before setContentView so
            // the inflated views use it.
            int defStyleIdentifier = getResources().getIdentifier("androidhnext:style/Theme.Magic.NoActionBar", null, null);
            setTheme(defStyleIdentifier);
            setContentView(R.layout.share_photo_layout);
            findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
        } else {
            initFloatView(R.layout.share_photo_layout, true);
            this.contentView.setBackgroundColor(getColor(R.color.magic_color_bg));
        }
        this.rootView = findViewById(R.id.share_photo_preview_layout);
        setActionBar(this.toolbar = (HwToolbar) findViewById(R.id.hntoolbar));
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(this.resources.getString(R.string.share_preview));
            ActionBarEx.setStartIcon(actionBar, true, null, null);
            // 12 is DISPLAY_HOME_AS_UP (4) plus DISPLAY_SHOW_TITLE (8). It shows the title and the
            // up arrow that onOptionsItemSelected handles.
            actionBar.setDisplayOptions(12);
        }
        CalendarHelper2.refreshLayout(this);
        this.radioGroup = (HnRadioGroup) findViewById(R.id.share_radio_group);
        // Choosing between images only applies to a single event; otherwise the group is hidden
        // and shareType stays 0.
        this.radioGroup.setVisibility(this.singleEvent ? View.VISIBLE : View.GONE);
        // The first child is checked as the default before the listener is attached, so this
        // initial check triggers no listener.
        HwRadioButton coreRadio = (HwRadioButton) this.radioGroup.getChildAt(0);
        if (coreRadio != null) {
            coreRadio.setChecked(true);
            coreRadio.onSaveInstanceState();
        }
        this.radioGroup.setOnCheckedChangeListener(new SharePhotoTabListener(this));
        HwViewPager photo_sharing_viewpager = (HwViewPager) findViewById(R.id.photo_sharing_viewpager);
        ArrayList<PhotoPreviewFragment> photoPreviewFragments = new ArrayList<>();
        // After recreation the fragment manager already holds the restored preview fragments. They
        // are reused by index (0 for core, 1 for complete) instead of adding duplicates, and their
        // arguments are reset with the current paths.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        PhotoPreviewFragment photoPreviewFragment;
        if (fragments.size() != 0) {
            photoPreviewFragment = (PhotoPreviewFragment) fragments.get(0);
        } else {
            photoPreviewFragment = new PhotoPreviewFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("image_path", this.coreImagePath);
        photoPreviewFragment.setArguments(bundle);
        photoPreviewFragments.add(photoPreviewFragment);
        PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), photoPreviewFragments);
        if (this.singleEvent) {
            PhotoPreviewFragment photoPreviewFragment2;
            if (fragments.size() >= 2) {
                photoPreviewFragment2 = (PhotoPreviewFragment) fragments.get(1);
            } else {
                photoPreviewFragment2 = new PhotoPreviewFragment();
            }
            Bundle bundle2 = new Bundle();
            bundle2.putString("image_path", this.completeImagePath);
            photoPreviewFragment2.setArguments(bundle2);
            photoPreviewFragments.add(photoPreviewFragment2);
            // The adapter is rebuilt over the same list, which now holds two pages.
            // PhotoPagerAdapter.getCount relies on singleEvent, so the list must have two entries
            // whenever it is true.
            photoPagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), photoPreviewFragments);
        }
        photo_sharing_viewpager.setAdapter(photoPagerAdapter);
        this.radioGroup.setViewPagerFragment(photo_sharing_viewpager);
        ((HwButton) findViewById(R.id.photo_share_button)).setOnClickListener(new SharePhotoClickListener(this));
        // The full-screen button is only set up in float view mode.
        if (isFloatView()) {
            this.fullScreenView = findViewById(R.id.enter_full_screen);
            setupFullScreenButton(this.fullScreenView);
        }
        // The last flag is true only on devices without float view support.
        SystemBarUtils.setupSystemBars(this, null, false, !DeviceUtils.supportsFloatView(this, true));
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the activity is only recreated, for example on rotation. The
        // copied sharing files therefore survive recreation and are deleted only when the activity
        // really ends.
        if (isFinishing()) {
            ShareEventHelper.deleteCachedSharingFileDir(this.mContext);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem == null) {
            return false;
        }
        // This id comes from the up arrow enabled in onCreate.
        if (menuItem.getItemId() == android.R.id.home) {
            CalendarHelper2.finishActivity(this, TAG);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private final class PhotoPagerAdapter extends HwFragmentPagerAdapter {

        private ArrayList<PhotoPreviewFragment> pages;

        @Override
        public final int getCount() {
            // The page count follows singleEvent, not pages.size(): it is 2 for a single event and
            // otherwise 1.
            return (SharePhotoActivity.getSingleEvent(SharePhotoActivity.this).booleanValue()) ? 2 : 1;
        }

        @Override
        public final Fragment getItem(int i) {
            return this.pages.get(i);
        }

        public PhotoPagerAdapter(FragmentManager fragmentManager, ArrayList<PhotoPreviewFragment> arrayList) {
            super(fragmentManager);
            this.pages = arrayList;
        }
    }
}

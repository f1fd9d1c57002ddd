/*
 * Custom row view that shows one sports match: its time, match phase, both team names, icons and
 * scores, and a status label. Each constructor inflates the layout into the view and caches the
 * child views. setSportInfo then fills them from a SportItemEntity and hands the scores, the
 * status text and the Glide icon loads to helper methods. Status labels come from a string array
 * indexed by status code and are kept in a static map shared by all instances.
 */
package com.hihonor.calendar.subscription.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.calendar.CalendarUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.subscription.bean.SportEntity;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.HashMap;

public class SportItemView extends ConstraintLayout {

    /**
     * Static, so every new instance refills it from resources in initViews; key i maps to item i
     * of R.array.sport_resp_desc, and each refill overwrites the same keys.
     */
    private static final HashMap<Integer, String> statusDescriptions = new HashMap<>();
    private HwImageView ivLeft, ivRight;
    private HwTextView leftScore, rightScore, tvStatus, tvMatch, tvTime, tvLeft, tvRight;

    public SportItemView(Context context) {
        super(context);
        initViews();
    }

    public SportItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SportItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated children become direct children of this
        // ConstraintLayout and the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.sub_layout_sport_item, this, true);
        int padding = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2);
        setPadding(padding, padding, padding, padding);

        // Initialize status descriptions
        String[] status = getContext().getResources().getStringArray(R.array.sport_resp_desc);
        if (status.length > 0) {
            for (int i = 0; i < status.length; i++) {
                statusDescriptions.put(i, status[i]);
            }
        }

        // Find views
        tvTime = findViewById(R.id.tv_time);
        tvStatus = findViewById(R.id.tv_status);
        tvMatch = findViewById(R.id.tv_match);
        ivLeft = findViewById(R.id.iv_left);
        ivRight = findViewById(R.id.iv_right);
        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);
        leftScore = findViewById(R.id.left_score);
        rightScore = findViewById(R.id.right_score);

        // Apply typeface
        applyTypeface(tvTime, CalendarUtils.getMediumTypeface());
        applyTypeface(tvStatus, CalendarUtils.getMediumTypeface());
        applyTypeface(tvMatch, CalendarUtils.getRegularTypeface());
        applyTypeface(tvLeft, CalendarUtils.getMediumTypeface());
        applyTypeface(tvRight, CalendarUtils.getMediumTypeface());
        applyTypeface(leftScore, CalendarUtils.getMediumTypeface());
        applyTypeface(rightScore, CalendarUtils.getMediumTypeface());
    }

    /**
     * Does nothing if the view is missing from the layout or the typeface is null.
     */
    private static void applyTypeface(HwTextView view, Typeface typeface) {
        if (null != view && null != typeface) {
            view.setTypeface(typeface);
        }
    }

    /**
     * The entity must be non-null. Icons are passed to Glide as they are, and
     * DiskCacheStrategy.ALL stores both the source data and the decoded result on disk.
     */
    private void loadTeamIcons(SportEntity.SportItemEntity entity) {
        // 加载左队图标
        if (null != ivLeft && entity.leftIcon != null) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(entity.leftIcon);
            ((RequestBuilder<?>) requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(ivLeft);
        }

        // 加载右队图标
        if (null != ivRight && entity.rightIcon != null) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(entity.rightIcon);
            ((RequestBuilder<?>) requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(ivRight);
        }
    }

    /**
     * Returns silently if either score view is missing from the layout.
     */
    private void setScores(SportEntity.SportItemEntity entity) {
        if (null == leftScore || null == rightScore) {
            return;
        }
        // Scores are shown only for status 1 and 2
        boolean status = (1 == entity.status)
                || (2 == entity.status);
        // Example: status 1 with leftScore " 2 " and an empty rightScore shows "2" and "0"; status
        // 0 or 3 shows "-" on both sides.
        String leftScoreText = status ?
                (TextUtils.isEmpty(entity.leftScore) ? "0" : entity.leftScore.trim())
                : "-";
        String rightScoreText = status ?
                (TextUtils.isEmpty(entity.rightScore) ? "0" : entity.rightScore.trim())
                : "-";
        leftScore.setText(leftScoreText);
        rightScore.setText(rightScoreText);
    }

    private void setStatus(SportEntity.SportItemEntity entity) {
        if (null == tvStatus) {
            return;
        }
        // The status code is used directly as an index into statusDescriptions; for example, code
        // 7 against a four-item array, or any negative code, finds no entry.
        int status = entity.status;
        String description;
        // With no context, the label is set to empty text.
        if (null == getContext()) {
            description = "";
        } else {
            description = statusDescriptions.get(status);
            // Codes with no array entry show the R.string.sub_others text.
            if (null == description) {
                description = getContext().getString(R.string.sub_others);
            }
        }
        tvStatus.setText(description);
    }

    /**
     * Fills every part of the row from the entity; a null entity is logged and leaves the row
     * unchanged.
     */
    public void setSportInfo(SportEntity.SportItemEntity entity) {
        if (null == entity) {
            CalendarLog.logError("SportItemViewTwo", "setSportInfo entity is null");
            return;
        }
        // An exception in any step is logged, and the steps after the failing one, such as the
        // icon loads, are skipped.
        try {
            // Set time
            if (null != tvTime) {
                // entity.time is formatted as 24-hour hours and minutes through SubscriptionUtils.
                tvTime.setText(SubscriptionUtils.formatMillis(entity.time, "HH:mm"));
            }
            // Set team names
            if (null != tvLeft) {
                tvLeft.setText(entity.leftTeam);
            }
            if (null != tvRight) {
                tvRight.setText(entity.rightTeam);
            }
            // Set match name
            if (null != tvMatch && !TextUtils.isEmpty(entity.phaseName)) {
                tvMatch.setText(entity.phaseName);
            }
            setScores(entity);
            setStatus(entity);
            loadTeamIcons(entity);
        } catch (Exception e) {
            CalendarLog.logErrorWithException("SportItemViewTwo", "setSportInfo error.", e);
        }
    }
}

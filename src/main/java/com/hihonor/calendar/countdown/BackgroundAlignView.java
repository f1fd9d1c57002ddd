/*
 * Wraps an inflated layout holding three alignment choices (left, center and right) and shows a
 * selection ring on one of them. The constructor looks up each choice's image and ring children
 * once. Each click handler first calls setSelectAlign with the choice's position and then reports
 * that same position to the registered listener. Positions 0, 1 and 2 mean left, center and right
 * in both the click handlers and setSelectAlign. Taps do nothing until setOnAlignSelectListener
 * has supplied a listener.
 */
package com.hihonor.calendar.countdown;

import android.content.Context;
import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

/**
 * This is BackgroundAlignView.
 */
public class BackgroundAlignView {
    private static final String TAG = "BackgroundAlignView";

    private final Context mContext;

    private final View mAlignRootLayout;

    /**
     * Receives the position of a tapped choice; while it is null, taps neither move the ring nor
     * report anything.
     */
    private OnAlignSelectListener mAlignSelectListener;

    /**
     * The ring views are assigned only in initView and are read by setSelectAlign to show exactly
     * one of them.
     */
    private View mLeftRingView;

    private View mCenterRingView;

    private View mRightRingView;

    /**
     * construction.
     *
     * @param context   context
     * @param alignRoot alignRoot
     */
    public BackgroundAlignView(Context context, View alignRoot) {
        mContext = context;
        mAlignRootLayout = alignRoot;
        // Runs once, so the view lookups are cached here and setSelectAlign can later toggle the
        // stored rings directly.
        initView();
    }

    private void initView() {
        // With a null root or context nothing is wired up, and all three ring fields stay null.
        if (mAlignRootLayout == null || mContext == null) {
            CalendarLog.e(TAG, "initView view or mContext is null!");
            return;
        }

        // 左侧对齐view
        View leftAlignView = mAlignRootLayout.findViewById(R.id.align_layout_left);
        HwImageView imageLeft = leftAlignView.findViewById(R.id.image_cell);
        // The left cell gets its drawable as image content, while the center and right cells set
        // theirs as the background.
        imageLeft.setImageDrawable(mContext.getDrawable(R.drawable.align_left_bg));
        leftAlignView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlignSelectListener != null) {
                    // The ring is updated before the listener runs, so the listener already sees
                    // the new selection on screen; 0 means left.
                    setSelectAlign(0);
                    mAlignSelectListener.onAlignSelect(0);
                }
            }
        });
        mLeftRingView = leftAlignView.findViewById(R.id.image_ring);

        // 居中对齐view
        View centerAlignView = mAlignRootLayout.findViewById(R.id.align_layout_center);
        HwImageView imageCenter = centerAlignView.findViewById(R.id.image_cell);
        imageCenter.setBackground(mContext.getDrawable(R.drawable.align_center_bg));
        centerAlignView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlignSelectListener != null) {
                    // 1 means center, matching case 1 of setSelectAlign.
                    setSelectAlign(1);
                    mAlignSelectListener.onAlignSelect(1);
                }
            }
        });
        mCenterRingView = centerAlignView.findViewById(R.id.image_ring);

        // 右侧对齐view
        View rightAlignView = mAlignRootLayout.findViewById(R.id.align_layout_right);
        HwImageView imageRight = rightAlignView.findViewById(R.id.image_cell);
        imageRight.setBackground(mContext.getDrawable(R.drawable.align_right_bg));
        rightAlignView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlignSelectListener != null) {
                    // 2 means right, matching case 2 of setSelectAlign.
                    setSelectAlign(2);
                    mAlignSelectListener.onAlignSelect(2);
                }
            }
        });
        mRightRingView = rightAlignView.findViewById(R.id.image_ring);
    }

    /**
     * Only affects clicks made after the call.
     */
    public void setOnAlignSelectListener(OnAlignSelectListener alignSelectListener) {
        mAlignSelectListener = alignSelectListener;
    }

    /**
     * setSelectAlign.
     *
     * @param selectPosition selectPosition
     */
    public void setSelectAlign(int selectPosition) {
        // Example: selectPosition 1 shows the center ring and sets the left and right rings to
        // GONE. Any value outside 0 to 2 leaves all three rings as they were.
        switch (selectPosition) {
            case 0:
                mLeftRingView.setVisibility(View.VISIBLE);
                mCenterRingView.setVisibility(View.GONE);
                mRightRingView.setVisibility(View.GONE);
                break;
            case 1:
                mLeftRingView.setVisibility(View.GONE);
                mCenterRingView.setVisibility(View.VISIBLE);
                mRightRingView.setVisibility(View.GONE);
                break;
            case 2:
                mLeftRingView.setVisibility(View.GONE);
                mCenterRingView.setVisibility(View.GONE);
                mRightRingView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * interface.
     */
    public interface OnAlignSelectListener {
        /**
         * interface.
         *
         * @param alignType alignType
         */
        void onAlignSelect(int alignType);
    }
}

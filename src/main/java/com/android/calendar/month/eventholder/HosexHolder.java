/*
 * Hosts a recommendation view that HosexHelper keeps for this holder's key, moving it into
 * hosex_view_layout when RecommendResult data is bound; the bound data is only type-checked, and
 * item clicks do nothing.
 */
package com.android.calendar.month.eventholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.calendar.month.OnRangeSelectedListener;
import com.hihonor.calendar.R;
import com.hihonor.calendar.hosex.HosexHelper;
import com.hihonor.osoperationsdk.info.RecommendResult;

/**
 * HOSEX服务卡片
 *
 */
public class HosexHolder extends BaseHolder {

     /**
     * 唯一ID
     */
    private int mHashCode;
    /**
     * 承载HOSEX服务卡片的父层LAYOUT
     */
    private LinearLayout mFastLayout;

    /**
     * 构造函数
     *
     * @param mContext
     *            上下文
     * @param view
     *            view
     * @param type
     *            差异性
     */
    public HosexHolder(Context mContext, View view, int type, int hashCode) {
        super(mContext, view, type);
        if (mContext == null || view == null) {
            return;
        }
        // hashCode is both the lookup key for HosexHelper and the tag written on the placed view.
        mHashCode = hashCode;
        mFastLayout = view.findViewById(R.id.hosex_view_layout);
    }

    @Override
    public void bindViewHolder(Object mItemData, int startCode,
                               String selectedFirstDate,
                               OnRangeSelectedListener onRangeSelectedListener) {
        if (!(mItemData instanceof RecommendResult)) {
            return;
        }
        View viewTmp = HosexHelper.getInstance().findRecommendView(mHashCode);
        if (viewTmp == null) {
            return;
        }
        ViewGroup vp = (ViewGroup) viewTmp.getParent();
        // A view that already has a parent or any tag is left alone, so each view is placed at
        // most once; the tag set below marks it as placed.
        if (null != vp || null != viewTmp.getTag()) {
            return;
        }
        // 主要作用是 删除当前LAYOUT内新增的VIEW
        if (0 != mFastLayout.getChildCount()) {
            mFastLayout.removeView(mFastLayout.getChildAt(0));
        }
        mFastLayout.addView(viewTmp);
        viewTmp.setTag(mHashCode);
    }

    @Override
    public void processItemClick(View view, int type, Object content) {
        return;
    }
}

/*
 * Builds the RecyclerView holder for a month agenda item from an integer view type. Each branch
 * inflates the matching layout against parent without attaching it and wraps it in the holder
 * class for that type. The subscription card types 8 to 13, 15 to 17 and 21 all use SubHonorHolder
 * with a layout from ViewUtils.getViewId, type 7 also receives the listener and holderType, and
 * type 3 is delegated to an object created through HwCustUtils.createObj and cached in a static
 * field. Simple and task cards get their horizontal padding adjusted for the fold state, and any
 * unmatched type yields null.
 */
package com.android.calendar.month.eventholder;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hihonor.calendar.subscription.view.ViewUtils;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.honorsubscription.SubscriptionRecommendHolder;
import com.hihonor.calendar.subscription.bean.SubscriptionEntity;

/**
 * 事件卡片工厂类
 *
 */
public class EventHolderFactory {
    private static final String TAG = "EventHolderFactory";

    /**
     * Created lazily by setIndiaHolder and then shared by every later call, since it is static.
     */
    private static HwCustEventHolderFactory mCust;

    /**
     * Private and empty, so the class is used only through its static methods.
     */
    private EventHolderFactory(Context context) {
    }

    /**
     * 根据类型创建事件卡片 Holder
     *
     * @param parent
     *            根节点
     * @param context
     *            上下文
     * @param type
     *            差异显示
     * @param colorPos
     *            由于不同类型差异化，需要额外参数
     * @param listener
     *            由于不同类型差异化，需要额外参数
     * @param holderType
     *            传给订阅推荐卡片的参数
     * @return BaseHolder
     */
    public static BaseHolder buildViewHolder(ViewGroup parent, Context context, int type, int colorPos,
                                             IOnCancelClick listener, int holderType) {
        // Stays null for any type no branch matches, so callers must handle a null holder.
        BaseHolder baseHolder = null;
        // Type 0 is an ordinary event card; its root_content is cast to FrameLayout, and a missing
        // root_content is skipped by updateInwardDevicePadding.
        if (type == 0) {
            // With attachToRoot false, parent only supplies layout params and the RecyclerView
            // attaches the view itself.
            View view = LayoutInflater.from(context).inflate(R.layout.agenda_list_item_content_month,
                    parent, false);
            updateInwardDevicePadding((FrameLayout) view.findViewById(R.id.root_content), view);
            baseHolder = new SimpleEventHolder(context, view);
        } else if (type == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.spacing_event_item, parent, false);
            // The spacing row gets no padding adjustment.
            baseHolder = new SpacingHolder(context, view, type);
        } else if (type == 21) {
            // Subscription card types share SubHonorHolder, with the layout chosen by
            // ViewUtils.getViewId(type). The colorPos value is passed through.
            View view = LayoutInflater.from(context).inflate(ViewUtils.getViewId(21),
                    parent, false);
            baseHolder = new SubHonorHolder(context, view, type, colorPos);
        } else if (type == 4) {
            // The task card's root is a LinearLayout padded like the simple card, and the holder
            // is given the literal type 4.
            View view = LayoutInflater.from(context).inflate(R.layout.task_event_item, parent, false);
            LinearLayout rootView = view.findViewById(R.id.root_content);
            updateInwardDevicePadding(rootView, view);
            baseHolder = new TaskHolder(context, view, 4);
        } else if (type == 7) {
            View view = LayoutInflater.from(context).inflate(ViewUtils.getViewId(7), parent, false);
            // Only this branch uses listener and holderType; every other branch ignores them.
            baseHolder = new SubscriptionRecommendHolder(context, view,
                    type, listener, holderType);
        } else if (type == 14) {
            View view = LayoutInflater.from(context).inflate(R.layout.hosex_event_item, parent, false);
            // colorPos is passed as HosexHolder's hashCode argument, which that holder uses as the
            // key to look up its recommendation view.
            baseHolder = new HosexHolder(context, view, type, colorPos);
        } else if (type == 3) {
            // This result can still be null when no customization object is created or when that
            // object builds no holder.
            baseHolder = setIndiaHolder(parent, context, baseHolder);
        } else if (type == 8) {
            View view = LayoutInflater.from(context).inflate(
                    ViewUtils.getViewId(8), parent,
                    false);
            baseHolder = new SubHonorHolder(context, view, type, colorPos);
        } else if (type == 9) {
            View view = LayoutInflater.from(context).inflate(
                    ViewUtils.getViewId(9), parent,
                    false);
            baseHolder = new SubHonorHolder(context, view, type, colorPos);
        } else if (type == 10) {
            View view = LayoutInflater.from(context).inflate(
                    ViewUtils.getViewId(10), parent,
                    false);
            baseHolder = new SubHonorHolder(context, view, type, colorPos);
        } else if (type == 11) {
            View view = LayoutInflater.from(context).inflate(
                    ViewUtils.getViewId(11), parent,
                    false);
            baseHolder = new SubHonorHolder(context, view, type, colorPos);
        } else if (type == 12) {
            View view = LayoutInflater.from(context).inflate(
                    ViewUtils.getViewId(12), parent,
                    false);
            baseHolder = new SubHonorHolder(context, view, type, colorPos);
        } else if (type == 13) {
            View view = LayoutInflater.from(context).inflate(
                    ViewUtils.getViewId(13),
                    parent, false);
            baseHolder = new SubHonorHolder(context, view, type, colorPos);
        } else if (type == 15) {
            View view = LayoutInflater.from(context).inflate(
                    ViewUtils.getViewId(15),
                    parent, false);
            baseHolder = new SubHonorHolder(context, view, type, colorPos);
        } else if (type == 16) {
            View view = LayoutInflater.from(context).inflate(
                    ViewUtils.getViewId(16),
                    parent, false);
            baseHolder = new SubHonorHolder(context, view, type, colorPos);
        } else if (type == 17) {
            View view = LayoutInflater.from(context).inflate(
                    ViewUtils.getViewId(17),
                    parent, false);
            baseHolder = new SubHonorHolder(context, view, type, colorPos);
        } else if (type == 18) {
            View view = LayoutInflater.from(context).inflate(R.layout.agenda_list_item_important_month,
                    parent, false);
            baseHolder = new ImportantEventHolder(context, view);
        } else if (type == 19) {
            View view = LayoutInflater.from(context).inflate(R.layout.holiday_card_event_item,
                    parent, false);
            baseHolder = new HolidayCardEventHolder(context, view);
        }
        return baseHolder;
    }

    private static BaseHolder setIndiaHolder(ViewGroup parent, Context context, BaseHolder baseHolder) {
        // createObj is called once to test the result's type and again to keep it; after the first
        // success the cached mCust is reused and no further objects are created.
        if (mCust == null && HwCustUtils.createObj(HwCustEventHolderFactory.class, new Object[]{context}) instanceof HwCustEventHolderFactory) {
            mCust = (HwCustEventHolderFactory) HwCustUtils.createObj(HwCustEventHolderFactory.class, new Object[]{context});
        }
        if (mCust != null) {
            // When mCust is null the incoming holder, null as passed from buildViewHolder, is
            // returned unchanged.
            baseHolder = mCust.buildIndiaViewHolder(parent, context);
        }
        return baseHolder;
    }

    private static void updateInwardDevicePadding(final ViewGroup viewGroup, final View view) {
        if (viewGroup == null) {
            return;
        }
        Resources res = view.getResources();
        int padding24 = res.getDimensionPixelOffset(R.dimen.magic_dimens_element_horizontal_large);
        int padding16 = res.getDimensionPixelOffset(R.dimen.magic_dimens_element_horizontal_middle_2);
        // Only the start padding is compared; whenever padding is applied, end gets the same value
        // and top and bottom are reset to 0.
        int startPadding = viewGroup.getPaddingStart();
        // On an inward-folded screen the middle_2 size is applied if the start padding differs
        // from it. On other screens the large size is applied if the start padding differs from it.
        if (ValmeBexUtil.isInwardFolded()) {
            if (startPadding != padding16) {
                // Example: on an inward-folded screen a start padding already equal to middle_2
                // leaves all padding untouched, while any other value is replaced on both sides.
                viewGroup.setPadding(padding16, 0, padding16, 0);
            }
        } else if (startPadding != padding24) {
            viewGroup.setPadding(padding24, 0, padding24, 0);
        }
    }

    /**
     * 设置退订点击监听器
     */
    public interface IOnCancelClick {
        /**
         * 行为退订点击事件
         *
         * @param subscriptionId
         *            行为订阅卡片subscriptionId
         * @param subscriptionAction
         *            行为状态，用于打点
         * @param subscriptionEntity
         *            行为实体
         */
        void onCancelClick(int subscriptionId, int subscriptionAction, SubscriptionEntity subscriptionEntity);
    }
}

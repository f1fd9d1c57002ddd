/*
 * Feeds the add-account card list. Each row shows one IntServiceInfo from serviceInfos, with a
 * display name and an icon chosen by its service key, and a tap hands that item back to the
 * activity. Names come from local strings for three keys and from the server name otherwise. Icons
 * come from bundled drawables, from an installed app's icon through AppIconRegistry, or are null
 * for unknown keys. Divider insets are computed once in the constructor, and every row reports
 * group id 1.
 */
package com.hihonor.calendar.account;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.intelligent.model.IntServiceInfo;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

import livecard.AppIconRegistry;

/**
 * 添加账户 Activity 的 Adapter
 *
 */
public final class AddAccountAdapter extends HnAbsCardAdapter {
    /**
     * 添加账户 Activity
     */
    private AddAccountActivity activity;

    /**
     * 分割线的起始内边距
     */
    private int dividerPaddingStart;

    /**
     * 分割线的结束内边距
     */
    private int dividerPaddingEnd;

    /**
     * Must be set before any row is tapped and must be an AddAccountActivity, because each click
     * casts it.
     */
    private OnItemClickListener itemClickListener;

    /**
     * 列表的每项View
     */
    private View itemView;

    /**
     * 从服务端获取的账户来源列表
     */
    private ArrayList serviceInfos;

    /**
     * 默认的账户来源图标，当 activity 或 serviceKey 为空时使用它
     */
    private Drawable defaultIcon;

    @Override
    protected int getGroupId(int position) {
        return 1;
    }

    /**
     * 构造函数
     *
     * @param activity 展示列表的添加账户 activity
     * @param list 从服务端获取的 IntServiceInfo 列表
     */
    public AddAccountAdapter(AddAccountActivity activity, ArrayList list) {
        this.activity = activity;
        serviceInfos = list;
        // Loaded once and reused for every row whose service key is empty.
        defaultIcon = activity.getDrawable(R.drawable.ic_account_mail);
        Resources resources = activity.getResources();
        // The start inset is the sum of three dimension resources, fixed for the adapter's
        // lifetime.
        dividerPaddingStart = resources.getDimensionPixelSize(R.dimen.magic_dimens_max_start)
            + resources.getDimensionPixelSize(R.dimen.dimen_40dp)
            + resources.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
        dividerPaddingEnd = resources.getDimensionPixelSize(R.dimen.magic_dimens_max_end);
    }

    /**
     * 设置 list
     *
     * @param list list
     */
    public void setServiceInfos(List<IntServiceInfo> list) {
        // Only swaps the reference; the caller must notify the adapter to redraw. The list must be
        // an ArrayList, or this cast throws ClassCastException.
        this.serviceInfos = (ArrayList) list;
    }

    @Override
    public int getDividerPaddingEnd(int position) {
        return dividerPaddingEnd;
    }

    @Override
    public int getDividerPaddingStart(int position) {
        return dividerPaddingStart;
    }

    @Override
    public int getItemCount() {
        return serviceInfos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddAccountAdapter.AddAccountViewHolder viewHolder = (AddAccountAdapter.AddAccountViewHolder) holder;
        // A negative position or a null list binds nothing, not even the base class binding.
        if (position < 0 || serviceInfos == null) {
            return;
        }
        // A position beyond the list still gets the base binding but no title, icon or click
        // handler.
        if (serviceInfos.size() <= position) {
            super.onBindViewHolder(holder, position);
            return;
        }
        IntServiceInfo serviceInfo = (IntServiceInfo) serviceInfos.get(position);
        // A null entry returns early, so a recycled row keeps its previous title, icon and click
        // handler.
        if (serviceInfo == null) {
            return;
        }
        String serviceKey = serviceInfo.getServiceKey();
        viewHolder.titleView.setText(mapToShowServiceName(serviceInfo.getServiceName(), serviceKey, activity));
        Drawable drawable;
        // An empty key or null activity gives defaultIcon. classic_id, calendar_icloud,
        // calendar_caldav and honor_id use bundled drawables, six keys use an installed app's
        // icon, and any other key sets a null drawable, which clears the image.
        if (activity != null && !TextUtils.isEmpty(serviceKey)) {
            if (TextUtils.equals("classic_id", serviceKey)) {
                drawable = activity.getDrawable(R.drawable.ic_account_hawei);
            } else {
                String str;
                // This switch only maps a key to an app package; the second switch uses it for the
                // six app-backed keys, so a new app-backed key needs a case in both.
                switch (serviceKey) {
                    case "calendar_honor_E":
                        str = "com.hihonor.superapp.pre";
                        break;
                    case "calendar_exchange":
                        str = "com.hihonor.email";
                        break;
                    case "calendar_iqiyi":
                        str = "com.qiyi.video";
                        break;
                    case "calendar_kingsoft":
                        str = "cn.wps.moffice_eng";
                        break;
                    case "calendar_dingtalk":
                        str = "com.alibaba.android.rimet";
                        break;
                    case "calendar_lark":
                        str = "com.ss.android.lark";
                        break;
                    default:
                        str = "";
                        break;
                }
                switch (serviceKey) {
                    case "calendar_icloud":
                        drawable = activity.getDrawable(R.drawable.ic_account_icloud);
                        break;
                    case "calendar_caldav":
                        drawable = activity.getDrawable(R.drawable.ic_account_caldav);
                        break;
                    case "honor_id":
                        drawable = activity.getDrawable(R.drawable.ic_account_honor);
                        break;
                    case "calendar_honor_E":
                    case "calendar_exchange":
                    case "calendar_iqiyi":
                    case "calendar_kingsoft":
                    case "calendar_dingtalk":
                    case "calendar_lark":
                        drawable = AppIconRegistry.getAppIcon(activity, "AccountAdapter", str);
                        break;
                    default:
                        drawable = null;
                        break;
                }
            }
        } else {
            CalendarLog.logError("AccountAdapter", "the icon is error");
            drawable = defaultIcon;
        }
        viewHolder.iconView.setImageDrawable(drawable);
        // serviceInfo is captured per bind, so a tap reports the item bound at this position when
        // the row was last bound.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AddAccountActivity) itemClickListener).onAccountItemClick(serviceInfo);
            }
        };
        viewHolder.itemView.setOnClickListener(clickListener);
        super.onBindViewHolder(holder, position);
    }

    /**
     * 将金山、钉钉、飞书的服务名替换为本地资源中的名称，其余保持原服务名
     *
     * @param serviceName 服务端返回的服务名
     * @param serviceKey 服务标识
     * @param context context
     * @return 展示的服务名
     */
    private static String mapToShowServiceName(String serviceName, String serviceKey, Context context) {
        // Without a context no resources can be read, so the server name is returned.
        if (context == null || TextUtils.isEmpty(serviceKey)) {
            return serviceName;
        }
        switch (serviceKey) {
            case "calendar_kingsoft":
                return context.getResources().getString(R.string.wps_service_name);
            case "calendar_dingtalk":
                return context.getResources().getString(R.string.ding_talk_service_name);
            case "calendar_lark":
                return context.getResources().getString(R.string.lark_service_name);
            default:
                return serviceName;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // itemView is overwritten on each inflate, so it refers only to the row created most
        // recently.
        itemView = LayoutInflater.from(activity).inflate(R.layout.account_add_item, parent, false);
        AddAccountAdapter.AddAccountViewHolder viewHolder = new AddAccountAdapter.AddAccountViewHolder(itemView);
        // The holder declares its own itemView field, which hides the one in
        // RecyclerView.ViewHolder, so it is assigned here explicitly.
        viewHolder.itemView = itemView;
        viewHolder.titleView = itemView.findViewById(R.id.text_view);
        viewHolder.iconView = itemView.findViewById(R.id.account_icon);
        return viewHolder;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Has no methods; clicks reach the activity by casting the listener to AddAccountActivity.
     */
    public interface OnItemClickListener {

    }

    static final class AddAccountViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        /**
         * 账号来源的 icon
         */
        HwImageView iconView;

        /**
         * 账号来源的标题
         */
        HwTextView titleView;

        public AddAccountViewHolder(View itemView) {
            super(itemView);
        }
    }
}

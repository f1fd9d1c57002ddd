/*
 * Binds a list of IntServiceInfo entries to card-style list rows, each showing a display name and
 * an icon chosen from the entry's service key, and passes row taps to a registered
 * OnItemClickListener together with the tapped entry. The list comes from the constructor and can
 * be swapped with setData. The constructor also reads dimension resources once to fix the divider
 * insets shared by all rows. Name and icon lookup both fall back when the context is null or the
 * key is empty: the name falls back to the entry's own service name, the icon to a default mail
 * drawable.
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
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.intelligent.model.IntServiceInfo;
import com.hihonor.calendar.myday.scheduleItem.ThirdPartyIconUtils;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.List;

public class AccountAdapter extends HnAbsCardAdapter {
    private static final String TAG = "AccountAdapter";

    /**
     * CLASSIC_ACCOUNT.
     */
    public static final String CLASSIC_SERVICE_KEY = "classic_id";

    /**
     * HONOR_ACCOUNT.
     */
    public static final String HONOR_SERVICE_KEY = "honor_id";

    /**
     * METRO_WPS.
     */
    public static final String CALENDAR_KING_SOFT = "calendar_kingsoft";

    /**
     * METRO_DING_TALK.
     */
    public static final String CALENDAR_DING_TALK = "calendar_dingtalk";

    /**
     * METRO_LARK.
     */
    public static final String CALENDAR_LARK = "calendar_lark";

    /**
     * Common IQIYI.
     */
    public static final String CALENDAR_IQIYI = "calendar_iqiyi";

    /**
     * AccountManager Exchange.
     */
    public static final String CALENDAR_EXCHANGE = "calendar_exchange";

    /**
     * AccountManager HONOR.
     */
    public static final String CALENDAR_HONOR_E = "calendar_honor_E";

    /**
     * Used for layout inflation, string lookup and drawable lookup; the helper methods fall back
     * when it is null.
     */
    private Context mContext;

    /**
     * The backing list; its size is the item count and its indexes are the adapter positions.
     */
    private List<IntServiceInfo> mIntServiceInfo;

    /**
     * Divider start inset in pixels, the sum of three dimension resources; e.g. if they resolve to
     * 24, 40 and 16 px the divider starts 80 px in.
     */
    private int mLineStart;

    private int mLineEnd;

    /**
     * Receives the entry captured when a row was bound; set through setOnItemClickListener.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Loaded once in the constructor and returned when no context or key is available for icon
     * lookup.
     */
    private Drawable defaultIconDraw;

    /**
     * Holds only the most recently inflated row; each onCreateViewHolder call overwrites it.
     */
    private View mView;

    /**
     * AccountAdapter Constructor.
     *
     * @param context            context
     * @param mIntServiceInfoLis List<IntServiceInfo>
     */
    public AccountAdapter(Context context, List<IntServiceInfo> mIntServiceInfoLis) {
        this.mContext = context;
        this.mIntServiceInfo = mIntServiceInfoLis;
        defaultIconDraw = context.getDrawable(R.drawable.ic_account_mail);
        Resources resources = context.getResources();
        mLineStart = resources.getDimensionPixelSize(R.dimen.magic_dimens_max_start)
                + resources.getDimensionPixelSize(R.dimen.dimen_40dp)
                + resources.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
        mLineEnd = resources.getDimensionPixelSize(R.dimen.magic_dimens_max_end);
    }

    /**
     * set mIntServiceInfoData.
     *
     * @param mIntServiceInfoData List<IntServiceInfo>
     */
    public void setData(List<IntServiceInfo> mIntServiceInfoData) {
        // Only the reference is replaced; this method does not notify the adapter, so callers must
        // do that themselves for rows to refresh.
        this.mIntServiceInfo = mIntServiceInfoData;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches row views itself.
        mView = LayoutInflater.from(mContext)
                .inflate(R.layout.account_add_item, parent, false);
        return new AccountViewHolder(mView);
    }

    /**
     * RecycleViewOnClickListener.
     *
     * @param onItemClickListener interface.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AccountViewHolder accountViewHolder = (AccountViewHolder) holder;
        // These early returns, and the null entry check below, skip the base-class binding at the
        // end of the method.
        if (position < 0 || mIntServiceInfo == null) {
            return;
        }
        // A non-negative position past the end of the list leaves the row content untouched but
        // still reaches the base-class binding.
        if (mIntServiceInfo.size() > position) {
            IntServiceInfo info = mIntServiceInfo.get(position);
            if (info == null) {
                return;
            }
            String serviceKey = info.getServiceKey();
            String serviceText = info.getServiceName();
            accountViewHolder.textView.setText(getAccountName(serviceKey, serviceText));
            accountViewHolder.accountIcon.setImageDrawable(getAccountDrawable(serviceKey));
            accountViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (info != null) {
                        // The entry captured at bind time is passed, so a tap reports what the row
                        // showed even if setData has since replaced the list.
                        mOnItemClickListener.onItemClick(view, info);
                        return;
                    }
                    Log.error(TAG, "item setOnClickListener error");
                }
            });
        }
        // The card base class binds after the row content has been set.
        super.onBindViewHolder(holder, position);
    }

    private String getAccountName(String serviceKey, String serviceText) {
        // Without a context or a key, the name stored in the entry is shown unchanged.
        if (mContext == null || TextUtils.isEmpty(serviceKey)) {
            return serviceText;
        }
        // Only three keys get names from string resources; every other key, including the account
        // keys, keeps the entry's own name.
        switch (serviceKey) {
            case CALENDAR_KING_SOFT:
                serviceText = mContext.getResources().getString(R.string.wps_service_name);
                break;
            case CALENDAR_DING_TALK:
                serviceText = mContext.getResources().getString(R.string.ding_talk_service_name);
                break;
            case CALENDAR_LARK:
                serviceText = mContext.getResources().getString(R.string.lark_service_name);
                break;
            default:
                break;
        }
        return serviceText;
    }

    private Drawable getAccountDrawable(String serviceKey) {
        Drawable result = null;
        if (mContext == null || TextUtils.isEmpty(serviceKey)) {
            Log.e(TAG, "the icon is error");
            return defaultIconDraw;
        }
        // The classic key is checked before the switch and returns its drawable at once.
        if (TextUtils.equals(CLASSIC_SERVICE_KEY, serviceKey)) {
            return mContext.getDrawable(R.drawable.ic_account_hawei);
        }
        switch (serviceKey) {
            case HONOR_SERVICE_KEY:
                result = mContext.getDrawable(R.drawable.ic_account_honor);
                break;
            case CALENDAR_KING_SOFT:
                result = mContext.getDrawable(R.drawable.ic_account_jinshan);
                break;
            case CALENDAR_DING_TALK:
                result = mContext.getDrawable(R.drawable.ic_account_dingding);
                break;
            case CALENDAR_LARK:
                result = mContext.getDrawable(R.drawable.ic_account_feishu);
                break;
            case CALENDAR_IQIYI:
                // Two keys take the icon of an installed app, looked up by package name through
                // ThirdPartyIconUtils, instead of a bundled drawable.
                result = ThirdPartyIconUtils.getIconDrawable(TAG, mContext, "com.qiyi.video");
                break;
            case CALENDAR_EXCHANGE:
                result = mContext.getDrawable(R.drawable.ic_account_mail);
                break;
            case CALENDAR_HONOR_E:
                result = ThirdPartyIconUtils.getIconDrawable(TAG, mContext, "com.hihonor.superapp.pre");
                break;
            default:
                break;
        }
        // A key that matches no case returns null rather than the default icon, and
        // setImageDrawable(null) leaves the row with no image.
        return result;
    }

    @Override
    public int getItemCount() {
        return mIntServiceInfo.size();
    }

    @Override
    public int getDividerPaddingStart(int position) {
        // Every position gets the same insets, so all dividers line up.
        return mLineStart;
    }

    @Override
    public int getDividerPaddingEnd(int position) {
        return mLineEnd;
    }

    @Override
    protected int getGroupId(int position) {
        // Every position reports group id 1.
        return 1;
    }

    /**
     * OnItemClickListener.
     */
    public interface OnItemClickListener {
        /**
         * onItemClick.
         * @param view  view.
         * @param info  IntServiceInfo.
         */
        void onItemClick(View view, IntServiceInfo info);
    }

    /**
     * AccountViewHolder.
     */
    static class AccountViewHolder extends RecyclerView.ViewHolder {

        View rootView;

        HwTextView textView;

        HwImageView accountIcon;

        /**
         * AccountViewHolder.
         * @param itemView itemView.
         */
        public AccountViewHolder(View itemView) {
            super(itemView);
            // The whole row is kept so the bind step can make the entire row clickable, not only
            // the text or the icon.
            rootView = itemView;
            textView = (HwTextView) itemView.findViewById(R.id.text_view);
            accountIcon = (HwImageView) itemView.findViewById(R.id.account_icon);
        }
    }
}

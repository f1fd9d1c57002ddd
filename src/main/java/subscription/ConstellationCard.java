/*
 * Shows the user's constellation reading: name, tag, star rating, color, guiren sign, and the
 * index placed in two views. The choice between wide and compact layouts is deferred to
 * ConstellationLayoutRunnable, posted on the container. A click goes to
 * ConstellationClickListener, with the bind time frozen as a string.
 */
package subscription;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.calendar.R;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.bean.ConstellationEntity;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;
import com.hihonor.calendar.subscription.view.StarBarView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import util.CalendarUtils;

/**
 * 星座运势
 *
 */
public class ConstellationCard extends BaseSubCard<ConstellationEntity> {

    /**
     * Only stored and returned here, and nothing in this class reads it.
     */
    private boolean enabled;

    public ConstellationCard(Context context) {
        // Type 5 goes to the base class, and thirdService is read from config once.
        super(context, 5);
        thirdService = SubConfigHelper.getInstance().getConstellationConfig().getThirdService();
    }

    @Override
    protected final View createView(ViewGroup container) {
        HwTextView nameView = container.findViewById(R.id.tv_name);
        HwTextView timeView = container.findViewById(R.id.tv_tag);
        StarBarView ratingBar = container.findViewById(R.id.rating_bar);
        HwTextView colorView = container.findViewById(R.id.tv_color);
        HwTextView guiRenView = container.findViewById(R.id.tv_gui);
        HwTextView numberView = container.findViewById(R.id.tv_count);
        View divider1 = container.findViewById(R.id.divider2);
        View divider2 = container.findViewById(R.id.divider3);
        View divider3 = container.findViewById(R.id.divider4);

        HwTextView headView = container.findViewById(R.id.tv_label);
        HwTextView numberViewHead = container.findViewById(R.id.tv_temp_count);
        CalendarUtils.setTextResId(headView, R.string.constellation);
        nameView.setText(context.getString(R.string.constellation_index,
            entity.getConstellation()));
        // With the settings default of -1 returned, the entity's index is forced to 0.
        int constellationIndex = SubscriptionHelper.getInstance(context).getSettingInt(-1, "constellation_index");
        if (constellationIndex == - 1) {
            entity.setConstellationIndex(0);
        }
        // The same text goes into both number views, and the layout runnable later shows only one
        // of them.
        numberView.setText(context.getString(R.string.constellation_num, entity.getN())); // 星运指数
        numberViewHead.setText(context.getString(R.string.constellation_num, entity.getN()));
        colorView.setText(context.getString(R.string.constellation_color, entity.getColor())); // 幸运色
        guiRenView.setText(context.getString(R.string.constellation_guiren, entity.getGuiConstellation())); // 贵人星座
        timeView.setText(entity.getTag());
        ratingBar.setRate(entity.getG()); // 几颗星级
        // Posting defers the width check to a later turn of the UI thread, after this bind has
        // finished.
        container.post(new ConstellationLayoutRunnable(this, container, colorView, divider2, divider1, divider3,
            numberViewHead, numberView, guiRenView));
        // Fixed now at second precision, fourteen digits, so the click link carries the bind time,
        // not the click time.
        String time = SubscriptionUtils.formatMillis(dateTime.toMillis(), "yyyyMMddHHmmss");
        container.setOnClickListener(new ConstellationClickListener(this,time));
        return container;
    }

    @Override
    public final String getCardKey() {
        return "honor_sub_5" + monthVersionSuffix();
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


}

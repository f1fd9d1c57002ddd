/*
 * Overlay for the in-page web content that shows a loading prompt, a network error or a server
 * error, and hides itself in the NORMAL state. setState records the state and toggles visibility,
 * then updateNoticeView switches between the progress bar and the icon and sets the message text.
 * Taps on the icon or anywhere on the overlay go through onClick, which drops double clicks and
 * the NORMAL and LOADING states. It forwards the current error state to the registered
 * NoticeViewClickListener. The view starts GONE until a non-NORMAL state is set.
 */
package com.hihonor.osoperationsdk.webview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.hihonor.osoperationsdk.R;
import com.hihonor.osoperationsdk.common.LogUtils;
import com.hihonor.osoperationsdk.databinding.HosexDeepWidgetNoticeViewBinding;
import com.hihonor.osoperationsdk.utils.DoubleClickUtils;

/**
 * 图文广告应用推广页面中控制设备中断页面的提示control view
 *
 */
public class NoticeView extends FrameLayout implements View.OnClickListener {
    /**
     * These look like bit flags, but they are compared only with equality. A combined value such
     * as 0x03 would make the view visible, leave its content unchanged, and still be forwarded on
     * click.
     */
    public static final int NOTICE_VIEW_LOADING = 0x01;
    public static final int NOTICE_VIEW_NETWORK_ERROR = 0x02;
    public static final int NOTICE_VIEW_SERVER_ERROR = 0x04;
    public static final int NORMAL = 0x0;
    private static final String TAG = "NoticeView";
    /**
     * Read by onClick to decide whether a tap is forwarded.
     */
    private int state = NORMAL;
    private HosexDeepWidgetNoticeViewBinding binding;
    private NoticeViewClickListener clickListener;

    /**
     * 图文广告应用推广页面中控制设备中断页面的提示control view
     *
     * @param context Context
     */
    public NoticeView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 图文广告应用推广页面中控制设备中断页面的提示control view
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 图文广告应用推广页面中控制设备中断页面的提示control view
     *
     * @param context  Context
     * @param attrs    AttributeSet
     * @param defStyle int
     */
    public NoticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 图文广告应用推广页面中控制设备中断页面的提示control view
     *
     * @param context    Context
     * @param attrs      AttributeSet
     * @param defStyle   int
     * @param defStyleRs int
     */
    public NoticeView(Context context, AttributeSet attrs, int defStyle, int defStyleRs) {
        super(context, attrs, defStyle, defStyleRs);
        init(context);
    }

    private void init(Context context) {
        LogUtils.d(TAG, "init inflate");
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied;
        // addView then gives it this FrameLayout's default params.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.hosex_deep_widget_notice_view,
                null, false);
        addView(binding.getRoot());
        // Both the icon and the container forward taps to onClick, so tapping anywhere on the
        // overlay can trigger a retry.
        binding.imageView.setOnClickListener(this);
        this.setOnClickListener(this);
        setVisibility(View.GONE);
    }

    /**
     * Values outside the three prompt states fall to default and change no child view.
     */
    private void updateNoticeView(int state) {
        switch (state) {
            case NOTICE_VIEW_LOADING:
                this.state = NOTICE_VIEW_LOADING;
                binding.progressBar.setVisibility(VISIBLE);
                binding.imageView.setVisibility(GONE);
                binding.textView.setText(getResources().getString(R.string.hosex_loading));
                break;
            case NOTICE_VIEW_NETWORK_ERROR:
                this.state = NOTICE_VIEW_NETWORK_ERROR;
                binding.progressBar.setVisibility(GONE);
                binding.imageView.setVisibility(VISIBLE);
                loadImageUrl();
                binding.textView.setText(getResources().getString(R.string.hosex_network_disconnected));
                break;
            case NOTICE_VIEW_SERVER_ERROR:
                this.state = NOTICE_VIEW_SERVER_ERROR;
                binding.progressBar.setVisibility(GONE);
                binding.imageView.setVisibility(VISIBLE);
                loadImageUrl();
                binding.textView.setText(getResources().getString(R.string.hosex_server_screen_disconnected));
                break;
            default:
                break;
        }
    }

    /**
     * 加载提示图标，子类可重写
     */
    protected void loadImageUrl() {
        // Glide loads the WLAN icon resource, and the load follows the lifecycle of this view's
        // context. Both error states show this same icon unless a subclass overrides it.
        Glide.with(getContext())
                .as(Drawable.class)
                .load(R.drawable.hosex_ic_wlan)
                .into(binding.imageView);
    }

    @Override
    public void onClick(View v) {
        // The double-click check runs before the state check, so a quick second tap is dropped
        // even in an error state.
        if (DoubleClickUtils.isDoubleClick()) {
            LogUtils.d(TAG, "is double click");
            return;
        }
        // In NORMAL and LOADING, taps are consumed and not forwarded, so a retry cannot be started
        // while a load is already showing.
        if (state == NORMAL || state == NOTICE_VIEW_LOADING) {
            return;
        }
        if (clickListener != null) {
            // -1 is passed as itemType because this view has no item position.
            clickListener.onRealClick(v, -1, state);
        }

    }

    /**
     * 设置NoticeViewClickListener 点击进行响应
     *
     * @param noticeViewClickListener NoticeViewClickListener
     */
    public void setNoticeViewClickListener(NoticeViewClickListener noticeViewClickListener) {
        clickListener = noticeViewClickListener;
    }

    /**
     * 更新 NoticeView 的展示的状态
     *
     * @param state NORMAL 隐藏；NOTICE_VIEW_LOADING NOTICE_VIEW_NETWORK_ERROR
     *              NOTICE_VIEW_SERVER_ERROR 显示对应提示
     */
    public void setState(int state) {
        // The state is stored before the branch, so setting NORMAL also stops onClick from
        // forwarding taps.
        this.state = state;
        if (state == NORMAL) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            updateNoticeView(state);
        }
    }

}

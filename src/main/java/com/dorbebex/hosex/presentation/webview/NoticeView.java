/*
 * Overlay that covers the web page with a loading spinner or an error icon and message, and
 * reports taps back to its owner. setState picks what is shown from an integer code (0 hidden, 1
 * loading, 2 network disconnected, 4 server error) and keeps that code in state. onClick uses the
 * stored code to decide whether a tap reaches the registered NoticeViewClickListener. Taps on the
 * icon and on the whole view go through the same onClick, which first drops repeats through the
 * shared DoubleClickUtils timer.
 */
package com.dorbebex.hosex.presentation.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.dorbebex.hosex.R;
import com.dorbebex.hosex.utils.DoubleClickUtils;
import com.dorbebex.hosex.utils.Logger;

import com.hihonor.osoperationsdk.databinding.HosexDeepWidgetNoticeViewBinding;

import listener.NoticeViewClickListener;

public class NoticeView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "NoticeView";

    public HosexDeepWidgetNoticeViewBinding binding;
    /**
     * Last code passed to setState; it starts at 0, which matches the GONE visibility set in
     * initView.
     */
    public int state = 0;
    public NoticeViewClickListener clickListener;

    public NoticeView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public NoticeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NoticeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NoticeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void initView(Context context) {
        Logger.d(TAG, "init inflate");
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout root's own layout_ attributes are not applied,
        // and addView gives it the FrameLayout's default params.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.hosex_deep_widget_notice_view, null, false);
        addView(binding.getRoot());
        binding.imageView.setOnClickListener(this);
        this.setOnClickListener(this);
        // Starts hidden whatever the layout root says; callers reveal it through setState or
        // setVisibility.
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // The window is one static timestamp shared by every caller of DoubleClickUtils, so a tap
        // here within 800 ms of any accepted call elsewhere is dropped too.
        if (DoubleClickUtils.isDoubleClick()) {
            Logger.d(TAG, "is double click");
            return;
        }
        // Clicks are only forwarded while an error state is shown (not hidden, not loading)
        if (clickListener != null && state != 0 && state != 1) {
            // v is either the image view or this NoticeView, depending on where the tap landed.
            clickListener.onNoticeViewClick(state, v);
        }
    }

    public void setNoticeViewClickListener(NoticeViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setState(int state) {
        // The code is stored before the switch, so an unlisted code such as 3 is kept as well and
        // makes later taps forwardable.
        this.state = state;
        switch (state) {
            case 0: // hidden
                setVisibility(GONE);
                break;
            case 1: // loading
                this.state = state;
                setVisibility(VISIBLE);
                binding.progressBar.setVisibility(View.VISIBLE);
                binding.imageView.setVisibility(View.GONE);
                binding.textView.setText(getResources().getString(R.string.hosex_loading));
                break;
            case 2: // network disconnected
                this.state = state;
                setVisibility(VISIBLE);
                binding.progressBar.setVisibility(View.GONE);
                binding.imageView.setVisibility(View.VISIBLE);
                // Glide loads the drawable into the image view asynchronously; states 2 and 4 use
                // the same icon and differ only in text.
                Glide.with(this.getContext()).load(R.drawable.hosex_ic_wlan).into(binding.imageView);
                binding.textView.setText(getResources().getString(R.string.hosex_network_disconnected));
                break;
            case 4: // server error
                this.state = state;
                setVisibility(VISIBLE);
                binding.progressBar.setVisibility(View.GONE);
                binding.imageView.setVisibility(View.VISIBLE);
                Glide.with(this.getContext()).load(R.drawable.hosex_ic_wlan).into(binding.imageView);
                binding.textView.setText(getResources().getString(R.string.hosex_server_screen_disconnected));
                break;
            // Other codes only make the overlay visible and leave the spinner, icon and text as
            // the previous state set them.
            default:
                setVisibility(VISIBLE);
                break;
        }
    }
}

// Stand-in for the bundled ad SDK's "not interested" menu listener (ad SDK, served by no
// registry).
package com.hihonor.adsdk.base.callback;

import android.view.View;

import com.hihonor.adsdk.base.bean.DislikeInfo;

public interface DislikeItemClickListener {
    void onShow();

    void onCancel();

    void onFeedItemClick(int position, DislikeInfo dislikeInfo, View view);
}

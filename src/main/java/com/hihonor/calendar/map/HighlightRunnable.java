/*
 * Builds a highlighted copy of an address text and hands it to the activity's message handler for
 * display. The text is the first keyword, and the highlighted word is the MapInfo's tag. The
 * finished span travels in a Message addressed to the view holder's detail view.
 */
package com.hihonor.calendar.map;

import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.android.calendar.mapsdk.MapInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//关键字高亮加载
public final class HighlightRunnable implements Runnable {
    public final LocationActivity.AddressAdapter owner;
    public final String[] keywords;
    public final MapInfo info;
    public final LocationActivity.AddressViewHolder callback;//回调对象

    public HighlightRunnable(LocationActivity.AddressAdapter owner, String[] keywords, MapInfo info,
            LocationActivity.AddressViewHolder callback) {
        this.owner = owner;
        this.keywords = keywords;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void run() {
        Bundle data = new Bundle();
        LocationActivity activity = owner.outer;
        int color = LocationActivity.getActiveColor(activity);
        String text = keywords[0];
        String tag = info.getTag();
        SpannableString spanStr = new SpannableString(text);
        // Each literal match of the tag gets the activity colour. For example, text "Park Park Rd"
        // with tag "Park" gets spans at [0,4) and [5,9). Pattern.quote stops characters such as
        // "." in the tag from acting as regex syntax.
        if (text.contains(tag)) {
            // colour every occurrence of the tag in the text
            Matcher matcher = Pattern.compile(Pattern.quote("" + tag)).matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of a
                // match is not coloured.
                spanStr.setSpan(new ForegroundColorSpan(color), start, end, 33);
            }
        }
        data.putCharSequence("hilight_span_msg", spanStr);

        // Message 1025 gives the receiving handler the target view in obj and the span under the
        // hilight_span_msg key.
        Message message = Message.obtain();
        message.what = 1025;
        message.obj = callback.detailView;
        message.setData(data);
        LocationActivity.getMessageHandler(activity).sendMessage(message);
    }
}

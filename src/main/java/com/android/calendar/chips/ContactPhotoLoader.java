/*
 * Loads a contact photo off the UI thread and hands the bytes to a chip. Non-null bytes are also
 * cached by URI in the adapter's photo cache, and the adapter is then refreshed so its views
 * redraw with the photo.
 */
package com.android.calendar.chips;

import android.net.Uri;
import android.os.AsyncTask;

import app.chip.RecipientChip;

// 后台加载联系人照片
final class ContactPhotoLoader extends AsyncTask {

    // 字段
    final RecipientAdapter adapter;
    final Uri uri;
    final RecipientChip callback;

    ContactPhotoLoader(RecipientAdapter adapter, Uri uri, RecipientChip callback) {
        this.adapter = adapter;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfVoid) {
        return RecipientAdapter.loadPhotoBytes(this.adapter, this.uri);
    }

    @Override
    protected final void onPostExecute(Object paramObject) {
        // The chip gets the result even when it is null, so a failed load still reaches the
        // callback.
        this.callback.setPhotoBytes((byte[])paramObject);
        // Only real bytes are cached and trigger a refresh, so a failed load leaves the cache and
        // list unchanged.
        if (paramObject != null) {
            RecipientAdapter.getPhotoCache(this.adapter).put(this.uri, (byte[])paramObject);
            this.adapter.notifyDataSetChanged();
        }
    }

}

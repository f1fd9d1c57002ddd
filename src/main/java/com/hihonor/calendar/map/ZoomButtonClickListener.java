package com.hihonor.calendar.map;

import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.maplibapi.HnMap;
import com.hihonor.maplibapi.model.HnCameraPosition;
import com.hihonor.maplibapi.model.HnLatLng;

public final class ZoomButtonClickListener implements View.OnClickListener {
    public final GaoMapViewWrapper mapWrapper;

    public ZoomButtonClickListener(GaoMapViewWrapper wrapper) {
        this.mapWrapper = wrapper;
    }

    @Override
    public final void onClick(View v) {
        HnMap map = this.mapWrapper.map;
        if (map == null) {
            return;
        }

        // 获取当前视图
        HnCameraPosition pos = map.getCameraPosition();
        HnLatLng target = pos.getTarget();
        float zoom = pos.getZoom();
        // location_zoom_out raises the zoom level by one and location_zoom_in lowers it. Any other
        // id keeps the current zoom.
        switch (v.getId()) {
            case R.id.location_zoom_out:
                zoom++;
                break;
            case R.id.location_zoom_in:
                zoom--;
                break;
            default:
                break;
        }
        // 设定边界样式
        if (Float.compare(zoom, 19.0F) >= 0) {
            this.mapWrapper.zoomOutButton.setEnabled(false);
            this.mapWrapper.zoomOutButton.setAlpha(0.3f);
        } else if (Float.compare(zoom, 3.0F) <= 0) {
            this.mapWrapper.zoomInButton.setEnabled(false);
            this.mapWrapper.zoomInButton.setAlpha(0.3f);
        } else {
            if (!this.mapWrapper.zoomOutButton.isEnabled()) {
                this.mapWrapper.zoomOutButton.setEnabled(true);
                this.mapWrapper.zoomOutButton.setAlpha(1f);
            }
            if (!this.mapWrapper.zoomInButton.isEnabled()) {
                this.mapWrapper.zoomInButton.setEnabled(true);
                this.mapWrapper.zoomInButton.setAlpha(1f);
            }
        }
        // The camera still moves to the computed zoom, even right after a button is disabled.
        this.mapWrapper.map.animateCamera(target, zoom);
    }
}

// Stand-in for the map SDK's location client (served by no registry). It hands on to the platform LocationManager:
// the last known fix of the enabled providers at once, then the updates they report (none, unless something sets a
// location, as a test does through the LocationManager shadow). With no fix it reports an error code.
package com.hihonor.maplibapi.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class HnMapLocationClient {
    private final Context mContext;

    private final LocationManager mLocationManager;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final LocationListener mPlatformListener = this::deliver;

    private HnMapLocationListener mListener;

    private HnMapLocationClientOption mOption = new HnMapLocationClientOption();

    private boolean mIsStarted;

    public HnMapLocationClient(Context context) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(HnMapLocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    public void setLocationListener(HnMapLocationListener listener) {
        mListener = listener;
    }

    public void unRegisterLocationListener(HnMapLocationListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    public void startLocation() {
        stopLocation();
        mIsStarted = true;
        Location lastFix = null;
        int error = HnMapLocation.ERROR_CODE_FAILURE_LOCATION;
        if (mLocationManager != null) {
            try {
                for (String provider : mLocationManager.getProviders(true)) {
                    Location fix = mLocationManager.getLastKnownLocation(provider);
                    if (fix != null && (lastFix == null || fix.getTime() > lastFix.getTime())) {
                        lastFix = fix;
                    }
                    mLocationManager.requestLocationUpdates(provider, mOption.getInterval(), 0.0F, mPlatformListener,
                            Looper.getMainLooper());
                }
            } catch (SecurityException e) {
                error = HnMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION;
            }
        }
        final Location first = lastFix;
        final int errorCode = error;
        mHandler.post(() -> {
            if (first != null) {
                deliver(first);
            } else if (mIsStarted && mListener != null) {
                mListener.onLocationChanged(new HnMapLocation(null, errorCode));
            }
        });
    }

    private void deliver(Location fix) {
        if (!mIsStarted) {
            return;
        }
        HnMapLocation location = new HnMapLocation(fix, HnMapLocation.LOCATION_SUCCESS);
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    location.setAddress(address.getAddressLine(0), address.getLocality(), address.getFeatureName());
                }
            } catch (IOException | IllegalArgumentException e) {
                location.setAddress(null, null, null);
            }
        }
        if (mOption.isOnceLocation()) {
            stopLocation();
        }
        if (mListener != null) {
            mListener.onLocationChanged(location);
        }
    }

    public void stopLocation() {
        mIsStarted = false;
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mPlatformListener);
        }
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }
}

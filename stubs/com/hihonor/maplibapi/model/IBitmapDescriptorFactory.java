// Stand-in for the map library's icon factory contract (map SDK, served by no registry).
package com.hihonor.maplibapi.model;

import android.graphics.Bitmap;
import android.view.View;

public interface IBitmapDescriptorFactory {
    HnBitmapDescriptor fromBitmap(Bitmap bitmap);

    HnBitmapDescriptor fromView(View view);

    Object getBitmapDescriptorFactory();
}

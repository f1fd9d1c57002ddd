// Stand-in for the map library's icon contract (map SDK, served by no registry).
package com.hihonor.maplibapi;

import android.graphics.Bitmap;

public interface IBitmapDescriptor {
    Bitmap getBitmap();

    Object getBitmapDescriptor();
}

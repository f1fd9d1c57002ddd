// Stand-in for the media material service SDK (not served): the base of a material record; the app's subclass carries and parcels all the fields.
package com.hihonor.mediamaterial;

import android.os.Parcel;

public class MaterialBasic {
    public MaterialBasic() {
    }

    protected MaterialBasic(Parcel in) {
    }

    public void writeToParcel(Parcel dest, int flags) {
    }
}

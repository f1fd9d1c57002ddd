package com.hihonor.mcs.intelligence.visionkit.data.preloadcode;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Detected codes cross a Parcel unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class PreLoadCodeResultsTest {
    @Test
    public void codesSurviveAParcelRoundTrip() {
        Bundle code = new Bundle();
        code.putString("preloadCodeInfoDecodeStr", "https://example.com/t");
        code.putInt("preloadCodeInfoCodeType", 1);
        code.putIntArray("preloadCodeInfoCodePosition", new int[] {1, 2, 3, 4, 5, 6, 7, 8});
        ArrayList<PreLoadCodeInfo> codes = new ArrayList<>();
        codes.add(PreLoadCodeInfo.fromBundle(code));
        PreLoadCodeResults results = new PreLoadCodeResults();
        results.setPreloadCodeInfoArrayList(codes);

        Parcel parcel = Parcel.obtain();
        results.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PreLoadCodeResults read = PreLoadCodeResults.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(1, read.getPreloadCodeInfoArrayList().size());
        PreLoadCodeInfo info = read.getPreloadCodeInfoArrayList().get(0);
        assertEquals("https://example.com/t", info.getDecodeStr());
        assertEquals(1, info.getCodeType());
        assertEquals(7, info.getMBottomLeft().x);
    }
}

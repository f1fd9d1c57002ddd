package com.hihonor.osoperationsdk.info;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OsAigcMusicRequestInfoTest {

    /** A music request passed through a parcel comes back with its tags and used songs. */
    @Test
    public void parcelKeepsTagsAndUsedSongs() {
        OsAigcMusicRequestInfo.MaterialTagInfo tagInfo = new OsAigcMusicRequestInfo.MaterialTagInfo();
        tagInfo.setMaterialType(2);
        OsAigcMusicRequestInfo info = new OsAigcMusicRequestInfo();
        info.setThemeId(7);
        info.setMaterialTagInfos(Collections.singletonList(tagInfo));
        info.setUsedSongIds(Arrays.asList("song-1", "song-2"));

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        OsAigcMusicRequestInfo back = OsAigcMusicRequestInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(7, back.getThemeId());
        assertEquals(Arrays.asList("song-1", "song-2"), back.getUsedSongIds());
        assertEquals(1, back.getMaterialTagInfos().size());
        assertEquals(2, back.getMaterialTagInfos().get(0).getMaterialType());
    }
}

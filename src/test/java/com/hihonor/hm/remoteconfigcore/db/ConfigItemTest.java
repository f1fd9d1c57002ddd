package com.hihonor.hm.remoteconfigcore.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigItemTest {
    /** A config entry without its value is read as an empty item, as malformed JSON is. */
    @Test
    public void entryWithoutValueGivesEmptyItem() {
        assertEquals("", ConfigItem.Companion.fromJson("{\"key\":\"theme\"}").getKey());
    }
}

package com.hihonor.rcmsdk.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

/**
 * Removing one stored token sequence leaves the others that share its first token.
 */
public class SpamDfaFilterTest {
    @Test
    public void removingTwoTokenSequenceKeepsSiblingsWithSameFirstToken() {
        SpamDfaFilter filter = new SpamDfaFilter();
        filter.add(Arrays.asList("free", "gift"), "gift", "spam");
        filter.add(Arrays.asList("free", "money"), "money", "spam");

        filter.remove(Arrays.asList("free", "gift"));

        assertTrue(filter.match(Arrays.asList("free", "gift")).isEmpty());
        assertEquals("spam", filter.match(Arrays.asList("free", "money")).get("money"));
    }
}

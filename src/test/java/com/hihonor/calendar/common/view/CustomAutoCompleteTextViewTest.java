package com.hihonor.calendar.common.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomAutoCompleteTextViewTest {
    /** Without a suffix, a second gray infix replaces the first one and the typed title stays as typed. */
    @Test
    public void secondInfixReplacesTheFirst() {
        CustomAutoCompleteTextView title = new CustomAutoCompleteTextView(RuntimeEnvironment.getApplication());
        title.setFullText("Anna");
        title.replaceInfixText(" hint");
        title.replaceInfixText(" birthday");
        assertEquals("Anna birthday", title.getText().toString());
        assertEquals("Anna", title.getPrefixText());
    }
}

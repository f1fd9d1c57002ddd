// Stand-in for the on-device search SDK (not served): a stored field results can be sorted and grouped by.
package com.hihonor.smartsearch.dev.index;

public class SortedFieldForm extends IndexForm {
    public SortedFieldForm(String name) {
        super(name, false, true, 0x00000181);
    }
}

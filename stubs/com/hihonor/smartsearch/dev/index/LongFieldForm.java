// Stand-in for the on-device search SDK (not served): a whole-number field.
package com.hihonor.smartsearch.dev.index;

public class LongFieldForm extends IndexForm {
    public LongFieldForm(String name, Search search) {
        super(name, false, search == Search.YES, 0x00000081);
    }
}

// Stand-in for the on-device search SDK (not served): a field that is only stored and returned, never searched.
package com.hihonor.smartsearch.dev.index;

public class StoreFieldForm extends IndexForm {
    public StoreFieldForm(String name) {
        super(name, false, false, 0x00000080);
    }
}

// Stand-in for the on-device search SDK (not served): the field that identifies a document.
package com.hihonor.smartsearch.dev.index;

public class PrimaryKeyFieldForm extends IndexForm {
    public PrimaryKeyFieldForm(String name) {
        super(name, true, true, 0x00000081);
    }
}

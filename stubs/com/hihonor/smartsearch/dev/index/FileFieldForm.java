// Stand-in for the on-device search SDK (not served): a field holding a file.
package com.hihonor.smartsearch.dev.index;

public class FileFieldForm extends IndexForm {
    public FileFieldForm(String name) {
        super(name, false, false, 0x00000280);
    }
}

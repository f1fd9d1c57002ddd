// Stand-in for the on-device search SDK (not served): a field holding an embedding vector for nearest-neighbour search.
package com.hihonor.smartsearch.dev.index;

public class VectorFieldForm extends IndexForm {
    public VectorFieldForm(String name, Store store, Search search) {
        super(name, false, search == Search.YES, 0x00000001 | (store == Store.YES ? 0x00000080 : 0));
    }
}

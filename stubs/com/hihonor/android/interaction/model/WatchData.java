// Stand-in for the vendor framework's watch card data (ROM extension API, served by no registry).
package com.hihonor.android.interaction.model;

public class WatchData {
    private byte[] data;

    public void setData(byte[] data) {
        this.data = data == null ? null : data.clone();
    }

    public byte[] getData() {
        return data == null ? null : data.clone();
    }
}

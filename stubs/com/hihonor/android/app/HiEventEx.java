// Stand-in for the vendor framework's extended event record (ROM extension API, served by no
// registry).
package com.hihonor.android.app;

public class HiEventEx extends HiEvent {
    public HiEventEx(int id) {
        super(id);
    }
}

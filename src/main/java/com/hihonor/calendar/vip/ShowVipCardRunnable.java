/*
 * Main-thread task that asks its manager to show the VIP cards; setVipCardsVisible may still hide
 * them.
 */
package com.hihonor.calendar.vip;

public final class ShowVipCardRunnable implements Runnable {
    public final VipCardManager manager;

    public ShowVipCardRunnable(VipCardManager vipManager) {
        manager = vipManager;
    }

    @Override
    public final void run() {
        VipCardManager.setVipCardsVisibleFor(manager, true);
    }
}

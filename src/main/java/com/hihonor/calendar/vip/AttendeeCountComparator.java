/*
 * Orders attendee items by count, highest first, by subtracting counts: 9 sorts before 4.
 */
package com.hihonor.calendar.vip;

import java.util.Comparator;

/**
 * 按参会次数降序排列联系人
 */
final class AttendeeCountComparator implements Comparator<VipAttendeeItem> {
    @Override
    public int compare(VipAttendeeItem o1, VipAttendeeItem o2) {
        return o2.getCount() - o1.getCount();
    }
}

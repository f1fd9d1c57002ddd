// Stand-in for the vendor framework's display channel choice (ROM extension API, served by no
// registry).
package com.hihonor.android.interaction.display;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class ServiceSwitchInfo {
    private final String serviceName;

    private final EnumSet<ServiceSwitch> opened = EnumSet.noneOf(ServiceSwitch.class);

    private final Set<ServiceSwitch> closed = EnumSet.noneOf(ServiceSwitch.class);

    public ServiceSwitchInfo(String serviceName) {
        this.serviceName = serviceName;
    }

    public void addOpenedSwitch(ServiceSwitch[] switches) {
        opened.addAll(Arrays.asList(switches));
        closed.removeAll(Arrays.asList(switches));
    }

    public void addClosedSwitch(ServiceSwitch[] switches) {
        closed.addAll(Arrays.asList(switches));
        opened.removeAll(Arrays.asList(switches));
    }
}

// Stand-in for the vendor framework's app-clip slot value (ROM extension API, served by no
// registry).
package com.hihonor.android.appclip;

public class ParameterValue {
    public String slotName;

    public Object value;

    public ParameterValue() {
    }

    public ParameterValue(String slotName, Object value) {
        this.slotName = slotName;
        this.value = value;
    }
}

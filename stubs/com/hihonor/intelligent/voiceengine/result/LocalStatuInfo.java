// Stand-in for the voice kit SDK (not served): the state of one on-device capability.
package com.hihonor.intelligent.voiceengine.result;

import android.os.Bundle;

public class LocalStatuInfo {
    private String name;
    private boolean supported;
    private Bundle extraInfo;
    private String version;

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

// Stand-in for the voice kit SDK (not served): the state of one on-device capability.
package com.hihonor.intelligent.voiceengine.result;

import android.os.Bundle;

public class LocalStatuInfo {
    private String name;
    private boolean supported;
    private Bundle extraInfo;
    private String version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

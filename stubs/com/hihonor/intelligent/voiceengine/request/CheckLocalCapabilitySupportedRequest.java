// Stand-in for the voice kit SDK (not served): asks whether an on-device capability is supported.
package com.hihonor.intelligent.voiceengine.request;

public class CheckLocalCapabilitySupportedRequest {
}
